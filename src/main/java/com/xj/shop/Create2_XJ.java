/*
 * Second step of phone registration: shows the phone number passed in by the previous screen and
 * collects an SMS code and a password, then registers and logs the user in. onClick validates
 * input and sends UserRequest calls, with load_view covering the screen until a callback hides it.
 * A background thread counts down the resend delay in the shared countdown field and posts
 * messages to handler, which updates the resend button on the main thread. After a successful
 * registration, getUserInfo stores the profile in Application_XJ while this screen and the others
 * are closed.
 */
package com.xj.shop;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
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

//填写验证码界面
public class Create2_XJ extends Activity implements View.OnClickListener {

    private TextView create2_title;
    private LinearLayout create2_back;

    private TextView create2_phone;                     //手机号
    private EditText create2_pw;                        //密码
    private EditText create2_code;                      //验证码
    private TextView create2_btn_code;                  //获取验证码按钮
    private Button create2_btn;                         //完成按钮
    private LinearLayout create2_eyes;                  //眼睛

    /**
     * Loading overlay shown during requests; giving it this click listener makes it clickable so
     * it absorbs taps while visible, and onClick has no case for it.
     */
    private LinearLayout load_view;

    /**
     * Seconds left before the code can be resent, decremented by the countdown thread and read by
     * handler; the first round starts at 60 and the handler resets it to 30 for later rounds.
     */
    int countdown = 60;                      //倒计时
    /**
     * Whether the password is currently shown as plain text; flipped on each tap of the eye view.
     */
    boolean isEyes = false;
    protected ImmersionBar mImmersionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_create_2);
        initView();
    }

    private void initView() {

        mImmersionBar = ImmersionBar.with(this);
        if (ImmersionBar.isSupportStatusBarDarkFont()) {
            mImmersionBar.statusBarDarkFont(true).navigationBarWithKitkatEnable(false).init();
        } else {
            mImmersionBar.statusBarColor("#33000000").statusBarDarkFont(true).navigationBarWithKitkatEnable(false).init();
        }

        load_view = (LinearLayout) findViewById(R.id.create2_load);

        create2_title = (TextView) findViewById(R.id.tv_top_txtTitle);
        create2_back = (LinearLayout) findViewById(R.id.ll_top_back);

        create2_phone = (TextView) findViewById(R.id.create2_phone);
        create2_pw = (EditText) findViewById(R.id.create2_pw);
        create2_code = (EditText) findViewById(R.id.create2_code);
        create2_btn_code = (TextView) findViewById(R.id.create2_btn_code);
        create2_btn = (Button) findViewById(R.id.create2_btn);
        create2_eyes = (LinearLayout) findViewById(R.id.create2_eyes);

        create2_back.setVisibility(View.VISIBLE);
        create2_title.setText("注册");
        // The phone number must arrive as the "phoneNums" string extra, and getExtras() must not
        // be null here or setup fails.
        create2_phone.setText(this.getIntent().getExtras().getString("phoneNums"));

        load_view.setOnClickListener(this);
        create2_back.setOnClickListener(this);
        create2_btn_code.setOnClickListener(this);
        create2_btn.setOnClickListener(this);
        create2_eyes.setOnClickListener(this);
    }

    /**
     * Hides the soft keyboard before showing the overlay so the overlay is not partly covered.
     */
    public void showLoadingToast() {
        closeKeyboard();
        load_view.setVisibility(View.VISIBLE);
    }

    public void hideLoadingToast() {
        load_view.setVisibility(View.GONE);
    }

    private void closeKeyboard() {
        // peekDecorView returns null if the window has no decor view yet, in which case there is
        // no window token to hide the keyboard from.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onClick(View view) {
        // All three fields are read on every click, including the eye and back taps, but only the
        // complete and resend cases use them.
        String phoneNums = create2_phone.getText().toString();
        String codeNums = create2_code.getText().toString();
        String pw = create2_pw.getText().toString();

        switch (view.getId()) {
            case R.id.create2_btn:          //完成
                // Checks run in order (code present, password present, password at least 8
                // characters), and the first failing one shows its toast and stops without any
                // request.
                if (codeNums.isEmpty()) {
                    Toast.makeText(this, "请输入验证码！", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (pw.isEmpty()) {
                    Toast.makeText(this, "请输入密码！", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!isPassword(pw)) {
                    Toast.makeText(this, "密码长度应不少于8位！", Toast.LENGTH_SHORT).show();
                    return;
                }
                showLoadingToast();
                // The phone sent here is the label text set from the intent extra, not re-checked
                // with judgePhoneNums.
                UserRequest.doRegister(phoneNums, codeNums, pw, new SuccessListener() {
                    @Override
                    public void onRespone(String next, Object data) {
                        hideLoadingToast();
                        // A success with null data only hides the overlay and leaves the screen
                        // open with no message.
                        if (data != null) {
                            UserToken token = (UserToken) data;
                            // Fetches the profile with the new token asynchronously; its callback
                            // writes to Application_XJ static state, so it does not depend on this
                            // activity still being open.
                            getUserInfo(token.getToken());
                            // Closes the other tracked activities before finishing this one, so
                            // the user does not land back on the earlier registration steps.
                            Application_XJ.closeAll();
                            Create2_XJ.this.finish();
                        }
                    }
                }, new FailuredListener() {
                    @Override
                    public void onRespone(String msg, int code) {
                        hideLoadingToast();
                        Toast.makeText(Create2_XJ.this, msg, Toast.LENGTH_SHORT).show();
                    }
                });
                break;
            case R.id.create2_btn_code:              //获取验证码
                // judgePhoneNums shows its own toast on failure, so this branch just returns.
                if (!judgePhoneNums(phoneNums)) {
                    return;
                }
                showLoadingToast();
                // On success only the overlay is hidden; failures show the server message.
                UserRequest.sendSMSRegCode(phoneNums, new SuccessListener() {
                    @Override
                    public void onRespone(String next, Object data) {
                        hideLoadingToast();
                    }
                }, new FailuredListener() {
                    @Override
                    public void onRespone(String msg, int code) {
                        hideLoadingToast();
                        Toast.makeText(Create2_XJ.this, msg, Toast.LENGTH_SHORT).show();
                    }
                });
                //获取验证码后，按钮设置
                create2_btn_code.setClickable(false);
                // The countdown starts right after the request is sent, whatever its result; the
                // button is made unclickable first so a second thread cannot start until the
                // handler re-enables it.
                create2_btn_code.setText("重新发送(" + countdown + ")");
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // With countdown 60, the thread posts -9, sleeps one second and
                        // decrements, so the label reads 60, 59, … 1 over about 60 seconds before
                        // the loop ends at 0.
                        while (countdown > 0) {
                            Message msg = new Message();
                            msg.what = -9;
                            handler.sendEmptyMessage(msg.what);
                            if (countdown <= 0) {
                                break;
                            }
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            countdown--;
                        }
                        // Sent once the loop ends, telling the handler to restore the button.
                        handler.sendEmptyMessage(-8);
                    }
                }).start();
                break;
            case R.id.create2_eyes:             //查看密码
                // Toggles between plain-text and masked display of the password field.
                isEyes = !isEyes;
                if (isEyes) {
                    create2_pw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    create2_pw.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                break;
            case R.id.ll_top_back:
                this.finish();
                break;
        }
    }

    /**
     * Created on the main thread, so handleMessage runs there and may touch views that the
     * counting thread cannot.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == -9) {
                create2_btn_code.setText("重新发送("+countdown+")");
            } else if (msg.what == -8) {
                create2_btn_code.setText("获取验证码");
                create2_btn_code.setClickable(true);
                // Sets the next round's starting value; because this runs only after the count
                // reached 0, every resend after the first counts from 30.
                countdown = 30;
            }
        }
    };

    /**
     * Fire-and-forget profile fetch; a failure is ignored, leaving the login state unchanged.
     */
    private void getUserInfo(String token) {
        UserRequest.doUserInfo(token, new SuccessListener() {
            @Override
            public void onRespone(String next, Object data) {
                // The instanceof check makes the cast safe and also rejects null.
                if (data != null && data instanceof UserInfo) {
                    Application_XJ.USERINFO = (UserInfo) data;
                    Application_XJ.setLoginState(true);
                }
            }
        }, new FailuredListener() {
            @Override
            public void onRespone(String next, int code) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
    }

    /**
     * Only the length is checked, so any 8-character string passes, for example "aaaaaaaa".
     */
    private boolean isPassword(String pw) {
        if (pw.length() < 8) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Requires exactly 11 characters and the mobile pattern; any failure shows one shared error
     * toast.
     */
    private boolean judgePhoneNums(String phoneNums) {
        if (isMatchLength(phoneNums, 11)
                && isMobileNO(phoneNums)) {
            return true;
        }
        Toast.makeText(this, "手机号码输入有误！", Toast.LENGTH_SHORT).show();
        return false;
    }

    /**
     * Returns false for an empty string even when length is 0; otherwise compares lengths.
     */
    public static boolean isMatchLength(String str, int length) {
        if (str.isEmpty()) {
            return false;
        } else {
            return str.length() == length ? true : false;
        }
    }

    /**
     * The pattern needs a leading 1, one more digit and nine further digits, so 11 digits in all;
     * String.matches must match the whole string, so longer input fails.
     */
    public static boolean isMobileNO(String mobileNums) {
        if (TextUtils.isEmpty(mobileNums))
            return false;
        else
            return mobileNums.matches("[1][0-9]\\d{9}");
    }

}
