/*
 * Login entry screen with close, login and register buttons. Login opens UserLogin_XJ and closes
 * this screen. Register opens Create1_XJ but keeps this screen, passing it to
 * Application_XJ.addActivity. ImmersionBar sets a dark-font status bar in onCreate and is
 * destroyed in onDestroy. The screen also declares a listener interface for soft keyboard show and
 * hide events with the keyboard height.
 */
package com.xj.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.gyf.barlibrary.ImmersionBar;

/**
 * 登录入口: opens the phone + password login (UserLogin_XJ) or the registration (Create1_XJ).
 */
public class Login_XJ extends Activity implements View.OnClickListener {
    private LinearLayout btn_close;
    private Button btn_login, btn_create;
    protected ImmersionBar mImmersionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_xj);
        mImmersionBar = ImmersionBar.with(this);
        // Dark status bar text on this screen; the KitKat navigation bar setting is left off.
        mImmersionBar.statusBarDarkFont(true).navigationBarWithKitkatEnable(false).init();
        btn_close = (LinearLayout) findViewById(R.id.btn_close);
        btn_login = (Button) findViewById(R.id.btn_login);
        btn_create = (Button) findViewById(R.id.btn_create);
        btn_close.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        btn_create.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_close://退出
                finish();
                break;
            case R.id.btn_login://手机号密码登录, its back button opens this screen again
                startActivity(new Intent(this, UserLogin_XJ.class));
                // Finishing here drops this screen from the back stack while the login screen is
                // open.
                finish();
                break;
            case R.id.btn_create://注册, closed with the other registered screens once registered
                startActivity(new Intent(this, Create1_XJ.class));
                // Unlike login, this screen stays open under the registration flow, so it is
                // registered with Application_XJ for later closing.
                Application_XJ.addActivity(this);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // ImmersionBar keeps per-activity state, which is released here.
        if (mImmersionBar != null)
            mImmersionBar.destroy();
    }

    /**
     * @描述 软键盘状态改变监听
     */
    public interface OnSoftKeyboardStateChangedListener {

        /**
         * @参数 shown 软键盘的显示状态
         * @参数 height 软键盘的高度
         */
        void OnSoftKeyboardStateChanged(boolean shown, int height);
    }
}
