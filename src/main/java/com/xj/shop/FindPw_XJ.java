/*
 * A password-reset and phone-registration screen, chosen by the "pwtype" extra: 0 resets a
 * password, any other value registers. The phone, code and password fields gate the submit button
 * through text watchers, and onClick validates input before calling UserRequest. A background
 * thread and the handler share smsCountdown to run the resend countdown on the code button. A
 * successful reset shows the ll_ok panel and logs the user out through Application_XJ; a
 * successful registration fetches the user's profile and closes the screen.
 */
package com.xj.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gyf.barlibrary.ImmersionBar;
import com.xj.shop.entity.UserInfo;
import com.xj.shop.entity.UserToken;
import com.xj.shop.http.FailuredListener;
import com.xj.shop.http.SuccessListener;
import com.xj.shop.http.UserRequest;

/**
 * Serves as the single click listener for every button, with onClick dispatching on the view id.
 */
public class FindPw_XJ extends Activity implements View.OnClickListener {

    private LinearLayout find_back;

    private EditText find_phone;
    private EditText find_pw;
    private EditText find_code;
    private TextView find_btn_code;

    private TextView find_title;
    private Button find_btn;

    /**
     * Read once in initView; 0 selects password reset, anything else selects registration, which
     * decides the titles and which request onClick sends.
     */
    private int type;

    /**
     * Seconds left before the code can be resent. The countdown thread decrements it and the
     * handler reads it for the label, so the two share it across threads.
     */
    int smsCountdown = 60;

    /**
     * Overlay shown while a request is in flight; showLoadingToast and hideLoadingToast toggle it.
     */
    private LinearLayout load_view;

    /**
     * Confirmation panel, hidden at start and shown only after a successful password reset; its
     * visibility later tells the back and OK handler whether to open the login screen.
     */
    private LinearLayout ll_ok;
    private Button btn_ok;


    protected ImmersionBar mImmersionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.findpassword_xj);
        initView();
    }

    private void initView() {

        // Dark status-bar text is used where supported; otherwise a tinted status bar colour is
        // added so the dark text stays readable.
        mImmersionBar = ImmersionBar.with(this);
        if (ImmersionBar.isSupportStatusBarDarkFont()) {
            mImmersionBar.statusBarDarkFont(true)
                    .navigationBarWithKitkatEnable(false).init();
        } else {
            mImmersionBar.statusBarColor("#33000000")
                    .statusBarDarkFont(true)
                    .navigationBarWithKitkatEnable(false).init();
        }

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // getExtras is read without a fallback, so the screen expects to be started with a bundle
        // holding "pwtype".
        type = bundle.getInt("pwtype");

        load_view = (LinearLayout) findViewById(R.id.find_load);

        find_title = (TextView) findViewById(R.id.tv_top_txtTitle);
        find_back = (LinearLayout) findViewById(R.id.ll_top_back);

        find_phone = (EditText) findViewById(R.id.find_phone);
        find_pw = (EditText) findViewById(R.id.find_pw);
        find_code = (EditText) findViewById(R.id.find_code);
        find_btn_code = (TextView) findViewById(R.id.find_btn_code);
        find_btn = (Button) findViewById(R.id.find_btn);

        ll_ok = (LinearLayout) findViewById(R.id.ll_ok);
        btn_ok = (Button) findViewById(R.id.btn_ok);


        find_back.setVisibility(View.VISIBLE);

        // The overlay gets a listener but matches no case in onClick, so it takes taps that would
        // otherwise reach the form beneath it.
        load_view.setOnClickListener(this);
        find_back.setOnClickListener(this);
        find_btn_code.setOnClickListener(this);
        find_btn.setOnClickListener(this);

        ll_ok.setVisibility(View.GONE);
        btn_ok.setOnClickListener(this);


        // Only the visible text changes here; the request itself is chosen again by type in
        // onClick.
        if (type == 0) {
            find_title.setText("找回密码");
            find_btn.setText("确定修改");
        } else {
            find_title.setText("注册手机帐号");
            find_btn.setText("立即注册");
        }

        // Sets the starting state of the submit button, which is disabled while any of the three
        // fields is empty.
        if (find_phone.getText().toString().length() > 0 && find_pw.getText().toString().length() > 0
                && find_code.getText().toString().length() > 0) {
            find_btn.setEnabled(true);
        } else {
            find_btn.setEnabled(false);
        }

        // Each of the three watchers re-checks all three fields, so editing any one can enable or
        // disable the submit button.
        find_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (find_phone.getText().toString().length() > 0 && find_pw.getText().toString().length() > 0
                        && find_code.getText().toString().length() > 0) {
                    find_btn.setEnabled(true);
                } else {
                    find_btn.setEnabled(false);
                }
            }
        });

        find_pw.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (find_phone.getText().toString().length() > 0 && find_pw.getText().toString().length() > 0
                        && find_code.getText().toString().length() > 0) {
                    find_btn.setEnabled(true);
                } else {
                    find_btn.setEnabled(false);
                }
            }
        });

        find_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (find_phone.getText().toString().length() > 0 && find_pw.getText().toString().length() > 0
                        && find_code.getText().toString().length() > 0) {
                    find_btn.setEnabled(true);
                } else {
                    find_btn.setEnabled(false);
                }
            }
        });
    }

    /**
     * Hides the keyboard first so it does not cover the overlay.
     */
    public void showLoadingToast() {
        closeKeyboard();
        load_view.setVisibility(View.VISIBLE);
    }

    public void hideLoadingToast() {
        load_view.setVisibility(View.GONE);
    }

    /**
     * peekDecorView returns null if the window has no decor view yet, and the keyboard is left
     * alone in that case.
     */
    private void closeKeyboard() {
        // 隐藏输入法
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onClick(View v) {

        // All three fields are read on every click, even though only the submit and code buttons
        // use them.
        String strPhone = find_phone.getText().toString();
        String strCode = find_code.getText().toString();
        String strPw = find_pw.getText().toString();

        switch (v.getId()) {
            case R.id.ll_top_back:
            // Back and OK share one path: once a reset has succeeded, the panel is visible and the
            // login screen opens before this screen finishes.
            case R.id.btn_ok: {
                if (ll_ok.getVisibility() == View.VISIBLE) {
                    startActivity(new Intent(this, Login_XJ.class));
                }

                finish();
            }
            break;
            case R.id.find_btn: {

                // Checks run in a fixed order and stop at the first failure, each with its own
                // toast: phone empty, phone format, code empty, password empty, password only
                // spaces, password too short. For example, "   " passes the empty check but fails
                // the trim check.
                if (strPhone.isEmpty()) {
                    Toast.makeText(FindPw_XJ.this, "请输入手机号码！", Toast.LENGTH_SHORT).show();
                    return;
                } else if (!judgePhoneNums(strPhone)) {
                    return;
                } else if (strCode.isEmpty()) {
                    Toast.makeText(FindPw_XJ.this, "请输入验证码！", Toast.LENGTH_SHORT).show();
                    return;
                } else if (strPw.isEmpty()) {
                    Toast.makeText(FindPw_XJ.this, "请输入密码！", Toast.LENGTH_SHORT).show();
                    return;
                } else if (strPw.trim().isEmpty()) {
                    Toast.makeText(FindPw_XJ.this, "密码不能为空！", Toast.LENGTH_SHORT).show();
                    return;
                } else if (!isPassword(strPw)) {
                    Toast.makeText(FindPw_XJ.this, "密码长度应不少于6位！", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The overlay stays up until one of the listeners below hides it.
                showLoadingToast();

                if (type == 0) {
                    UserRequest.upDatepw(strPhone, strCode, strPw, new SuccessListener() {
                        @Override
                        public void onRespone(String url, Object o) {

                            FindPw_XJ.this.hideLoadingToast();

                            // The reset counts as done only when the response object is the
                            // Integer 0; any other value just hides the overlay with no message.
                            if (o != null && (Integer) o == 0) {
                                ll_ok.setVisibility(View.VISIBLE);

                                //修改密码，退出登录。
                                Application_XJ.USERINFO = null;
                                // The password has changed, so the stored user is cleared and the
                                // login state dropped before other screens are closed.
                                Application_XJ.setLoginState(false);
                                Application_XJ.closeAll();
                            }
                        }
                    }, new FailuredListener() {
                        @Override
                        public void onRespone(String msg, int errorcode) {
                            FindPw_XJ.this.hideLoadingToast();

                            Toast.makeText(FindPw_XJ.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    UserRequest.doRegister(strPhone, strCode, strPw, new SuccessListener() {
                        @Override
                        public void onRespone(String url, Object o) {

                            FindPw_XJ.this.hideLoadingToast();

                            // The token from registration starts an asynchronous profile fetch,
                            // and this screen finishes at once without waiting for it.
                            if (o != null) {
                                UserToken token = (UserToken) o;
                                getUserInfo(token.getToken());
                                Application_XJ.closeAll();
                                FindPw_XJ.this.finish();
                            }
                        }
                    }, new FailuredListener() {
                        @Override
                        public void onRespone(String msg, int errorcode) {
                            FindPw_XJ.this.hideLoadingToast();

                            Toast.makeText(FindPw_XJ.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
            break;
            case R.id.find_btn_code: {

                if (!judgePhoneNums(strPhone)) {
                    return;
                }

                showLoadingToast();

                UserRequest.sendSMSRegCode(strPhone, new SuccessListener() {
                    @Override
                    public void onRespone(String url, Object o) {

                        FindPw_XJ.this.hideLoadingToast();
                    }
                }, new FailuredListener() {
                    @Override
                    public void onRespone(String msg, int errorcode) {

                        FindPw_XJ.this.hideLoadingToast();

                        Toast.makeText(FindPw_XJ.this, msg, Toast.LENGTH_SHORT).show();
                    }
                });

                // The button is locked and the countdown started straight after the request is
                // sent, not on its reply, so a failed send still locks it.
                find_btn_code.setClickable(false);
                find_btn_code.setText("重新发送(" + smsCountdown + ")");
                // Trace from 60: the thread posts -9 so the label shows 60, sleeps one second,
                // drops to 59, and repeats; when the value reaches 0 the loop ends and -8 unlocks
                // the button, about 60 seconds in all.
                new Thread(new Runnable() {
                    public void run() {
                        while (smsCountdown > 0) {
                            handler.sendEmptyMessage(-9);
                            if (smsCountdown <= 0) {
                                break;
                            }
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            smsCountdown--;
                        }
                        handler.sendEmptyMessage(-8);
                    }
                }).start();
            }
            break;
        }
    }

    //查询个人信息
    private void getUserInfo(String userToken) {
        // Only updates Application_XJ statics, so it still works after the screen has finished; a
        // failed fetch is ignored and the user stays logged out.
        UserRequest.doUserInfo(userToken, new SuccessListener() {
            @Override
            public void onRespone(String url, Object o) {
                if (o != null && o instanceof UserInfo) {
                    Application_XJ.USERINFO = (UserInfo) o;
                    Application_XJ.setLoginState(true);
                }
            }
        }, new FailuredListener() {
            @Override
            public void onRespone(String url, int errorcode) {

            }
        });
    }

    /**
     * Created as a field on the main thread, so it runs messages on the UI thread, where the
     * countdown thread cannot touch views itself. -9 refreshes the label and -8 ends the
     * countdown.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == -9) {
                find_btn_code.setText("重新发送(" + smsCountdown + ")");
            } else if (msg.what == -8) {
                find_btn_code.setText("获取验证码");
                find_btn_code.setClickable(true);
                // Later countdowns start at 30, not the first run's 60.
                smsCountdown = 30;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
    }

    /**
     * Counts every character, spaces included, so " a b c" with six characters passes.
     */
    private boolean isPassword(String pw) {
        if (pw.length() < 6) {
            return false;
        }
        return true;
    }

    /**
     * 判断手机格式是否正确
     */
    private boolean judgePhoneNums(String phone) {
        // Both checks must pass; a failure shows its toast here, so callers only return.
        if (isMatchLength(phone, 11) && isMobileNO(phone)) {
            return true;
        }
        Toast.makeText(FindPw_XJ.this, "手机号码输入有误！", Toast.LENGTH_SHORT).show();
        return false;
    }

    /**
     * 验证手机号码位数是否符合要求
     */
    public static boolean isMatchLength(String str, int length) {
        if (str.isEmpty()) {
            return false;
        } else {
            // Requires the exact length: with length 11, a 10- or 12-character string gives false.
            return str.length() == length ? true : false;
        }
    }

    /**
     * 判断手机格式是否正确
     */
    public static boolean isMobileNO(String mobiles) {

        if (TextUtils.isEmpty(mobiles))
            return false;
        // A 1, then any digit, then nine more digits, for 11 digits in all; "12345678901" matches.
        String telRegex = "[1][0-9]\\d{9}";
        return mobiles.matches(telRegex);
    }
}
