/*
 * Binds a phone number to the logged-in account. The code button checks the number, asks the
 * server to send an SMS code and locks itself for 60 seconds behind a countdown. The bind button
 * sends the token, phone and code. A zero reply stores the phone in USERINFO, saves it through
 * setLoginState and closes the screen with RESULT_OK. Failure code 82 logs the user out and opens
 * Login_XJ. The screen needs a logged-in USERINFO.
 */
package com.xj.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.gyf.barlibrary.ImmersionBar;
import com.xj.shop.http.FailuredListener;
import com.xj.shop.http.SuccessListener;
import com.xj.shop.http.UserRequest;

/**
 * 绑定手机 (functionName "bd"): phone + SMS code; on success USERINFO shows the phone.
 */
public class Binding_XJ extends Activity implements View.OnClickListener {
    private EditText et_phone, et_code;
    private TextView btn_code;
    private Button btn_bind;
    private CountDownTimer timer;
    protected ImmersionBar mImmersionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.binding_xj);
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarDarkFont(true).init();
        ((TextView) findViewById(R.id.tv_top_txtTitle)).setText("绑定手机");
        et_phone = (EditText) findViewById(R.id.bd_phone);
        et_code = (EditText) findViewById(R.id.bd_code);
        btn_code = (TextView) findViewById(R.id.bd_btn_code);
        btn_bind = (Button) findViewById(R.id.bd_btn);
        findViewById(R.id.ll_top_back).setOnClickListener(this);
        btn_code.setOnClickListener(this);
        btn_bind.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so it does not update the button after the screen is gone.
        if (timer != null)
            timer.cancel();
        if (mImmersionBar != null)
            mImmersionBar.destroy();
    }

    @Override
    public void onClick(View v) {
        // Both fields are read on every click, back included. phone is final because the bind
        // callback stores it.
        final String phone = et_phone.getText().toString();
        String code = et_code.getText().toString();
        switch (v.getId()) {
            case R.id.ll_top_back:
                finish();
                break;
            case R.id.bd_btn_code://获取验证码
                // The number must be 11 characters long and pass Create1_XJ.isMobileNO before any
                // code is sent.
                if (!Create1_XJ.isMatchLength(phone, 11) || !Create1_XJ.isMobileNO(phone)) {
                    Toast.makeText(this, "手机号码输入有误！", Toast.LENGTH_SHORT).show();
                    return;
                }
                UserRequest.sendSMSRegCode(phone, new SuccessListener() {
                    @Override
                    public void onRespone(String msg, Object obj) {
                    }
                }, new FailuredListener() {
                    @Override
                    public void onRespone(String msg, int code) {
                        Toast.makeText(Binding_XJ.this, msg, Toast.LENGTH_SHORT).show();
                    }
                });
                // The button is locked as soon as the request goes out, whatever its result. It
                // unlocks only when the timer ends, so a failed send still waits the full 60
                // seconds.
                btn_code.setClickable(false);
                timer = new CountDownTimer(60 * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Shows the remaining time in whole seconds, e.g. 42500 ms left reads
                        // 重新发送(42).
                        btn_code.setText("重新发送(" + (millisUntilFinished / 1000) + ")");
                    }

                    @Override
                    public void onFinish() {
                        btn_code.setText("获取验证码");
                        btn_code.setClickable(true);
                    }
                }.start();
                break;
            case R.id.bd_btn://绑定
                if (!Create1_XJ.isMatchLength(phone, 11) || !Create1_XJ.isMobileNO(phone)) {
                    Toast.makeText(this, "手机号码输入有误！", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (code.isEmpty()) {
                    Toast.makeText(this, "请输入验证码！", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Disabled while the request runs so a second tap cannot send it twice. Both
                // callbacks enable it again.
                btn_bind.setEnabled(false);
                UserRequest.bindPhone(Application_XJ.USERINFO.getToken(), phone, code, new SuccessListener() {
                    @Override
                    public void onRespone(String msg, Object obj) {
                        btn_bind.setEnabled(true);
                        // Only an Integer 0 counts as bound. Any other reply leaves the screen
                        // open with the button enabled.
                        if (obj instanceof Integer && (Integer) obj == 0) {
                            Application_XJ.USERINFO.setMobile(phone);
                            // Saving with state true writes the updated USERINFO, with its new
                            // mobile, to preferences.
                            Application_XJ.setLoginState(true);
                            Toast.makeText(Binding_XJ.this, "绑定成功", Toast.LENGTH_SHORT).show();
                            setResult(RESULT_OK);
                            finish();
                        }
                    }
                }, new FailuredListener() {
                    @Override
                    public void onRespone(String msg, int code) {
                        btn_bind.setEnabled(true);
                        // 82 ends the login: the stored user is removed and the login screen
                        // opens. The server message is still shown.
                        if (code == 82) {
                            Application_XJ.setLoginState(false);
                            startActivity(new Intent(Binding_XJ.this, Login_XJ.class));
                            finish();
                        }
                        Toast.makeText(Binding_XJ.this, msg, Toast.LENGTH_SHORT).show();
                    }
                });
                break;
        }
    }
}
