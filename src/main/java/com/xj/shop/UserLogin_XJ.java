/*
 * Runs a phone-and-password login screen: onCreate records the screen height, attaches a
 * global-layout listener that sizes a spacer view to the soft keyboard and notifies registered
 * keyboard listeners, then initView binds the widgets and the text watchers that enable the login
 * button. onClick checks the input, shows the loading overlay and calls UserRequest.doLogin. The
 * token it returns goes to getUserInfo, whose success stores the user in Application_XJ, sets the
 * login state, calls Application_XJ.closeAll and finishes this activity. The listener list is
 * created before the layout listener is attached because every layout pass reads it, and onDestroy
 * removes that layout listener again.
 */
package com.xj.shop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gyf.barlibrary.ImmersionBar;
import com.umeng.socialize.UMShareAPI;
import com.xj.shop.entity.UserInfo;
import com.xj.shop.entity.UserToken;
import com.xj.shop.http.FailuredListener;
import com.xj.shop.http.SuccessListener;
import com.xj.shop.http.UserRequest;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class UserLogin_XJ extends Activity implements View.OnClickListener{
    private LinearLayout user_login_back;
    private Button user_login_btn;
    private LinearLayout user_login_eyes;
    private TextView btn_forget,btn_create;
    private LinearLayout load_view;
    /**
     * True while the password is shown as plain text; each tap on the eye control flips it.
     */
    boolean isEyes = false;
    private EditText user_login_phone,user_login_pw;
    protected ImmersionBar mImmersionBar;
    private LinearLayout btn_close;
    /**
     * Spacer that the layout listener resizes to the keyboard height less the status bar height,
     * and to 0 while the keyboard is hidden.
     */
    private View view_key;
    private ViewTreeObserver.OnGlobalLayoutListener mLayoutChangeListener;
    /**
     * Last keyboard state reported to listeners; each layout pass compares the new measurement
     * with it, so listeners hear only transitions.
     */
    private boolean mIsSoftKeyboardShowing;
    private ArrayList<Login_XJ.OnSoftKeyboardStateChangedListener> mKeyboardStateListeners;
    /**
     * Read once in onCreate from the default display; whatever part of it the visible window frame
     * does not cover is treated as keyboard height.
     */
    int screenHeight = 0;//屏幕高度
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_login2);
        WindowManager wm = (WindowManager) this
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        //获取屏幕的高度
        screenHeight = metrics.heightPixels;
        mIsSoftKeyboardShowing = false;
        mKeyboardStateListeners = new ArrayList<>();
        mLayoutChangeListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //判断窗口可见区域大小
                Rect r = new Rect();
                // 获取当前页面窗口的显示范围
                getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                // Example: with screenHeight 1920 and a visible frame from top 60 to bottom 1160,
                // r_height is 1920 - 1100 = 820.
                int r_height = screenHeight-(r.bottom - r.top);//键盘的高度
                // The one-third threshold separates a keyboard from smaller gaps: 820 > 1920 / 3 =
                // 640, so the example counts as shown, while a gap of 200 would not.
                int r_is_Showing = r_height > screenHeight / 3 ? View.VISIBLE : View.GONE ;//键盘是否弹出
                // The current params are copied through MarginLayoutParams into
                // LinearLayout.LayoutParams, which assumes view_key sits inside a LinearLayout.
                ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(view_key.getLayoutParams());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(layoutParams);
                if(r_is_Showing == View.VISIBLE) {//键盘显示的时候获取键盘的高度设置view高度
                    int statusBarHeight = 0;
                    try {
                        // The status bar height is read through reflection from the platform's
                        // internal dimen resource; if any step throws, statusBarHeight stays 0 and
                        // the spacer takes the full keyboard height.
                        Class<?> c = Class.forName("com.android.internal.R$dimen");
                        Object obj = c.newInstance();
                        Field field = c.getField("status_bar_height");
                        int x = Integer.parseInt(field.get(obj).toString());
                        statusBarHeight = getResources().getDimensionPixelSize(x);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    // Continuing the example, a 60-pixel status bar gives a spacer height of 820 -
                    // 60 = 760.
                    lp.height = r_height-statusBarHeight;
                }else{//键盘隐藏的时候设置view高度为0
                    lp.height = 0;
                }
                view_key.setLayoutParams(lp);//无论键盘是否弹出，都要设置view_key的高度
                // True only when the measured state differs from mIsSoftKeyboardShowing, so
                // repeated layout passes with the keyboard still up, or still down, notify nobody.
                if ((mIsSoftKeyboardShowing && r_is_Showing==View.VISIBLE == false) || (mIsSoftKeyboardShowing == false && r_is_Showing==View.VISIBLE)) {
                    mIsSoftKeyboardShowing = r_is_Showing==View.VISIBLE;
                    for (int i = 0; i < mKeyboardStateListeners.size(); i++) {
                        // Listeners get the new state and r_height; when the keyboard hides,
                        // r_height is whatever gap remains, at most a third of the screen, not
                        // necessarily zero.
                        mKeyboardStateListeners.get(i).OnSoftKeyboardStateChanged(mIsSoftKeyboardShowing, r_height);
                    }
                }
            }
        };
        // 添加layout大小发生改变监听器
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(mLayoutChangeListener);
        initView();

    }
    private void initView(){
        // Both branches ask for dark status bar icons; where dark icons are not supported, a
        // status bar colour is also set before init.
        mImmersionBar = ImmersionBar.with(this);
        if (ImmersionBar.isSupportStatusBarDarkFont()){
            mImmersionBar.statusBarDarkFont(true).navigationBarWithKitkatEnable(false).init();
        }else{
            mImmersionBar.statusBarColor("#33000000").statusBarDarkFont(true).navigationBarWithKitkatEnable(false).init();
        }
        load_view = (LinearLayout) findViewById(R.id.user_login_load);
        user_login_back = (LinearLayout) findViewById(R.id.btn_back);
        btn_close = (LinearLayout) findViewById(R.id.btn_close);
        user_login_phone = (EditText) findViewById(R.id.user_login_phone);
        user_login_pw = (EditText) findViewById(R.id.user_login_pw);
        user_login_btn = (Button) findViewById(R.id.user_login_btn);
        user_login_eyes = (LinearLayout) findViewById(R.id.user_login_eyes);
        btn_forget = (TextView) findViewById(R.id.login_forget);
        btn_create = (TextView) findViewById(R.id.login_create);
        user_login_back.setVisibility(View.VISIBLE);
        view_key =findViewById(R.id.view_key);
        btn_close.setOnClickListener(this);
        user_login_back.setOnClickListener(this);
        user_login_btn.setOnClickListener(this);
        user_login_eyes.setOnClickListener(this);
        btn_forget.setOnClickListener(this);
        btn_create.setOnClickListener(this);
        load_view.setOnClickListener(this);
        // Sets the starting enabled state for any text already in the fields; both watchers below
        // repeat this same both-non-empty test after every edit.
        if (user_login_phone.getText().toString().length()>0 && user_login_pw.getText().toString().length()>0 ){
            //登陆按钮是否能够点击
            user_login_btn.setEnabled(true);
        }else{
            user_login_btn.setEnabled(false);
        }
        //手机号
        user_login_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                // Each field's watcher checks both fields, so clearing either one disables the
                // button no matter which field changed.
                if (user_login_phone.getText().toString().length()>0 && user_login_pw.getText().toString().length()>0 ){
                    //登陆按钮是否能够点击
                    user_login_btn.setEnabled(true);
                }else{
                    user_login_btn.setEnabled(false);
                }
            }
        });
        //登陆密码
        user_login_pw.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (user_login_phone.getText().toString().length()>0 && user_login_pw.getText().toString().length()>0 ){
                    //登陆按钮是否能够点击
                    user_login_btn.setEnabled(true);
                }else{
                    user_login_btn.setEnabled(false);
                }
            }

        });
    }
    /**
     * 显示对话框
     */
    public void showLoadingToast() {
        // Hides the keyboard before showing the overlay. load_view also has this activity as its
        // click listener, and onClick has no case for its id, so taps on the overlay do nothing.
        closeKeyboard();
        load_view.setVisibility(View.VISIBLE);
    }

    /**
     * 取消对话框显示
     */
    public void hideLoadingToast() {
        load_view.setVisibility(View.GONE);
    }

    //关闭系统软件盘
    private void closeKeyboard(){
        // peekDecorView gives null while the window has no decor yet, and then there is no window
        // token to hide the keyboard from.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
    @Override
    public void onClick(View view) {

        // Both fields are read on every click, though only the login case uses them.
        String phone = user_login_phone.getText().toString();
        String password = user_login_pw.getText().toString();
        Intent i;
        switch (view.getId()){
            case R.id.btn_close://退出
                finish();
                break;
            case R.id.btn_back://登录返回被去注册
                // Back opens Login_XJ and finishes this activity, so the login screen replaces
                // this one instead of stacking over it.
                i = new Intent(this,Login_XJ.class);
                startActivity(i);
                finish();
                break;
            case R.id.user_login_eyes://小眼睛
                isEyes = !isEyes;
                if (isEyes){
                    user_login_pw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());// 显示密码
                } else {
                    user_login_pw.setTransformationMethod(PasswordTransformationMethod.getInstance());// 隐藏密码
                }
                break;
            case R.id.user_login_btn://登录
                // Empty checks run first so the toast names the missing field; after that a
                // 5-character password is rejected by isPassword before any request is sent.
                if (phone.isEmpty()){
                    Toast.makeText(this,"请输入帐号或手机号码！",Toast.LENGTH_SHORT).show();
                    return;
                }
                if (password.isEmpty()){
                    Toast.makeText(this,"请输入密码！",Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!isPassword(password)){
                    Toast.makeText(this,"密码长度应不少于6位！",Toast.LENGTH_SHORT).show();
                    return;
                }
                showLoadingToast();
                // On success with a null object the overlay is hidden and nothing else happens;
                // otherwise the object is cast to UserToken and its token is used to fetch the
                // profile.
                UserRequest.doLogin(phone, password, "",new SuccessListener() {
                    @Override
                    public void onRespone(String msg, Object obj) {
                        hideLoadingToast();
                        if (obj != null){
                            UserToken userToken = (UserToken) obj;
                            getUserInfo(userToken.getToken());
                        }
                    }
                }, new FailuredListener() {
                    @Override
                    public void onRespone(String msg, int errorCode) {
                        // The server's message is shown and the user stays on this screen to try
                        // again.
                        hideLoadingToast();
                        Toast.makeText(UserLogin_XJ.this,msg,Toast.LENGTH_SHORT).show();
                    }
                });
                break;
            case R.id.login_forget://忘记密码
                // Forgot-password and create-password both open FindPw_XJ, told apart by pwtype 0
                // or 1; this activity is registered through Application_XJ.addActivity and stays
                // open.
                i = new Intent(UserLogin_XJ.this,FindPw_XJ.class);
                Bundle bd = new Bundle();
                bd.putInt("pwtype",0);
                i.putExtras(bd);
                startActivity(i);
                Application_XJ.addActivity(this);
                break;
            case R.id.login_create://设置密码
                i = new Intent(UserLogin_XJ.this,FindPw_XJ.class);
                Bundle bd1 = new Bundle();
                bd1.putInt("pwtype",1);
                i.putExtras(bd1);
                startActivity(i);
                Application_XJ.addActivity(this);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // removeOnGlobalLayoutListener exists from API 16 on, and older versions only have
        // removeGlobalOnLayoutListener; removing the listener stops layout callbacks from reaching
        // this destroyed activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(mLayoutChangeListener);
        } else {
            getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(mLayoutChangeListener);
        }
        super.onDestroy();
        // Releases the ImmersionBar set up in initView.
        if (mImmersionBar != null)
            mImmersionBar.destroy();
    }

    private void getUserInfo(String token){
        // Second step of login: the token from doLogin is exchanged for the user profile.
        UserRequest.doUserInfo(token, new SuccessListener() {
            @Override
            public void onRespone(String msg, Object obj) {
                hideLoadingToast();
                // Login state is stored only when a UserInfo arrives; any other result just hides
                // the overlay and leaves the user on this screen.
                if (obj != null && obj instanceof UserInfo){
                    Application_XJ.USERINFO = (UserInfo) obj;
                    Application_XJ.setLoginState(true);
                    Toast.makeText(UserLogin_XJ.this,"登录成功",Toast.LENGTH_SHORT).show();
                    Application_XJ.closeAll();
                    finish();
                }
            }
        }, new FailuredListener() {
            @Override
            public void onRespone(String msg, int errorCode) {
                // A failed profile fetch hides the overlay without a message, and no login state
                // is stored even though a token was issued.
                hideLoadingToast();
            }
        });

    }

    /**
     * 检查密码规则：长度不少于6位
     */
    private boolean isPassword(String pw) {
        // Only the length is checked: 6 or more characters pass, so "123456" is accepted and
        // "12345" rejected.
        if (pw.length() < 6) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Passes the saved state to the UMeng share API as well as to the activity.
        UMShareAPI.get(this).onSaveInstanceState(outState);
    }

    /**
     * @描述 注册软键盘状态改变监听
     * @参数 @param changedListener
     * @返回值 void
     */
    public void addSoftKeyboardChangedListener(Login_XJ.OnSoftKeyboardStateChangedListener changedListener) {
        // Null is ignored; a listener added twice is stored twice and called twice per change.
        if (changedListener != null) {
            mKeyboardStateListeners.add(changedListener);
        }
    }

    /**
     * @描述 注销软键盘状态改变监听
     * @参数 @param changedListener
     * @返回值 void
     */
    public void removeSoftKeyboardChangedListener(Login_XJ.OnSoftKeyboardStateChangedListener changedListener) {
        if (changedListener != null) {
            // ArrayList.remove drops only the first matching entry, so a listener added twice must
            // be removed twice.
            mKeyboardStateListeners.remove(changedListener);
        }
    }
    /**
     * @描述 软键盘状态改变监听
     */
    public interface OnSoftKeyboardStateChangedListener {

        /**
         * @描述 软键盘显示状态改变
         * @参数 @param shown 软键盘的显示状态
         * @参数 @param height 软键盘的高度
         * @返回值 void
         */
        void OnSoftKeyboardStateChanged(boolean shown, int height);
    }
}
