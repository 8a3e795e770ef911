/*
 * Shows the shop app's settings screen and handles each of its actions: opening other screens,
 * clearing Fresco's image cache, logging out, and sharing a download link through the Umeng share
 * library. One onClick method handles every click. It serves the activity's own rows and also the
 * buttons inside the two bottom popups, because every view registers this activity as its
 * listener. upDataView runs on create and again on restart. It refreshes the cache size label and
 * shows or hides the rows that depend on login state. The mPopWindow field holds whichever popup
 * was shown last, so the popup button cases can dismiss it.
 */
package com.xj.shop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.gyf.barlibrary.ImmersionBar;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.xj.shop.Utils.FrescoUtil;
import com.xj.shop.http.FailuredListener;
import com.xj.shop.http.SuccessListener;
import com.xj.shop.http.UserRequest;

import java.text.DecimalFormat;

public class Setting_XJ extends Activity implements View.OnClickListener{
    private LinearLayout btn_puls,btn_clean,btn_suggest,btn_about,btn_share,btn_logout,btn_edit_pw;
    private TextView tv_title,tv_clean;
    /**
     * Overlay shown while a logout request is pending and during the two seconds after the cache
     * is cleared.
     */
    private LinearLayout load_view;

    /**
     * Created and initialised in initView and released in onDestroy.
     */
    protected ImmersionBar mImmersionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_xj);
        initView();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mImmersionBar != null)
            mImmersionBar.destroy();
    }
    public void showLoadingToast() {
        load_view.setVisibility(View.VISIBLE);
    }
    public void hideLoadingToast() {
        load_view.setVisibility(View.GONE);
    }
    /**
     * Must run after setContentView, because every lookup here goes through findViewById on the
     * inflated layout. It ends with upDataView, so the first frame already shows the cache size
     * and the login-dependent rows.
     */
    private void initView(){
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarDarkFont(true).init();
        load_view=(LinearLayout)findViewById(R.id.seting_load);
        tv_title = (TextView) this.findViewById(R.id.tv_top_txtTitle);
        tv_title.setText("设置");
        this.findViewById(R.id.ll_top_back).setVisibility(View.VISIBLE);
        this.findViewById(R.id.ll_top_back).setOnClickListener(this);

        btn_puls = (LinearLayout)findViewById(R.id.btn_puls);
        btn_clean = (LinearLayout)findViewById(R.id.btn_clean);
        btn_suggest = (LinearLayout)findViewById(R.id.btn_suggest);
        btn_about = (LinearLayout)findViewById(R.id.btn_about);
        btn_share = (LinearLayout)findViewById(R.id.btn_share);
        btn_logout = (LinearLayout)findViewById(R.id.btn_logout);
        btn_edit_pw = (LinearLayout)findViewById(R.id.btn_edit_pw);
        tv_clean = (TextView) findViewById(R.id.tv_setting_clean);

        btn_puls.setOnClickListener(this);
        btn_clean.setOnClickListener(this);
        btn_suggest.setOnClickListener(this);
        btn_about.setOnClickListener(this);
        btn_share.setOnClickListener(this);
        btn_logout.setOnClickListener(this);
        // onClick has no case for the overlay's id, so a click on it does nothing. Registering the
        // listener makes the overlay clickable, which keeps touches from reaching the rows beneath
        // it while it is visible.
        load_view.setOnClickListener(this);
        btn_edit_pw.setOnClickListener(this);

        upDataView();
    }
    /**
     * Called from initView, onRestart and both logout callbacks. The logout and change-password
     * rows are shown only while Application_XJ reports a logged-in user.
     */
    private void upDataView() {
        showCacheSize();
        if (Application_XJ.isLoginState()) {
            btn_logout.setVisibility(View.VISIBLE);
            btn_edit_pw.setVisibility(View.VISIBLE);
        } else {
            btn_logout.setVisibility(View.GONE);
            btn_edit_pw.setVisibility(View.GONE);
        }
    }
    @Override
    public void onClick(View view) {
        // Activity rows and popup buttons all land here, so each id must be unique across
        // setting_xj, select_clean and select_share.
        switch (view.getId()) {
            case R.id.ll_top_back:
                finish();
                break;
            case R.id.btn_clean:
                showBottomClean();
                break;
            case R.id.btn_suggest:
                Intent intent = new Intent(this, Complaint_XJ.class);
                startActivity(intent);
                break;
            case R.id.btn_puls:
                intent = new Intent(this,Plus_XJ.class);
                startActivity(intent);
                break;
            case R.id.btn_about:
                intent = new Intent(this,About_XJ.class);
                startActivity(intent);
                break;
            case R.id.btn_share:
                showBottomShare();
                break;
            case R.id.btn_logout:

                // The overlay stays up until either callback hides it. Login state is cleared only
                // on the two outcomes checked below, so any other result leaves the user logged
                // in.
                showLoadingToast();
                UserRequest.quit(Application_XJ.USERINFO.getToken(), new SuccessListener() {
                    @Override
                    public void onRespone(String failuredMsg, Object successInfo) {
                        hideLoadingToast();
                        // The success result is cast to int, and only 0 counts as a completed
                        // logout. In that case the local login flag is cleared and upDataView
                        // hides the logout and change-password rows.
                        if ((int) successInfo == 0) {
                            Application_XJ.setLoginState(false);
                            upDataView();
                        }
                    }
                }, new FailuredListener() {
                    @Override
                    public void onRespone(String failuredMsg, int statusCode) {
                        hideLoadingToast();
                        // A failure with status code 82 is treated the same way as a successful
                        // logout. Any other failure code only hides the overlay.
                        if (statusCode == 82) {
                            Application_XJ.setLoginState(false);
                            upDataView();
                        }
                    }
                });

                break;
            case R.id.btn_edit_pw:

                // The password screen receives "pwtype" = 0 in its extras bundle.
                intent = new Intent(this,FindPw_XJ.class);
                Bundle bundle = new Bundle();
                bundle.putInt("pwtype",0);
                intent.putExtras(bundle);
                startActivity(intent);

                break;

            // Clears Fresco's caches, closes the clean popup and shows the overlay. After 2000 ms
            // the size label is re-read and the overlay hidden, so the label shows the size as it
            // stands after that delay.
            case R.id.select_item2:
                Fresco.getImagePipeline().clearCaches();
                mPopWindow.dismiss();
                showLoadingToast();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showCacheSize();
                        hideLoadingToast();
                    }},
                        2000);
                break;
            case R.id.select_cancel:
                mPopWindow.dismiss();

                break;
            // All share cases attach the same shareListener. The QQ case sends a web card built
            // from a UMWeb with a title and description, while the other platforms receive the
            // same plain text that contains the link.
            case R.id.btn_share_wechat:
                new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN)
                        .withText("下载优选APP https://www.shop.example/v1/redirect/download.html")//分享内容
                        .setCallback(shareListener)//回调监听器
                        .share();
                break;
            case R.id.btn_share_qq:
                UMWeb xjCod = new UMWeb("https://www.shop.example/v1/redirect/download.html");
                xjCod.setTitle("优选APP");//标题
                xjCod.setDescription("立即下载即可有机会1元购");//描述
                new ShareAction(this).setPlatform(SHARE_MEDIA.QQ)
                        .withMedia(xjCod)
                        .setCallback(shareListener)//回调监听器
                        .share();
                break;
            case R.id.btn_share_sina:
                new ShareAction(this).setPlatform(SHARE_MEDIA.SINA)
                        .withText("下载优选APP https://www.shop.example/v1/redirect/download.html")//分享内容
                        .setCallback(shareListener)//回调监听器
                        .share();
                break;
            case R.id.btn_share_wx:
                new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .withText("下载优选APP https://www.shop.example/v1/redirect/download.html")//分享内容
                        .setCallback(shareListener)//回调监听器
                        .share();
                break;
            case R.id.btn_share_mail:
                new ShareAction(this).setPlatform(SHARE_MEDIA.EMAIL)
                        .withText("下载优选APP https://www.shop.example/v1/redirect/download.html")//分享内容
                        .setCallback(shareListener)//回调监听器
                        .share();
                break;
            case R.id.btn_share_msg:
                new ShareAction(this).setPlatform(SHARE_MEDIA.SMS)
                        .withText("下载优选APP https://www.shop.example/v1/redirect/download.html")//分享内容
                        .setCallback(shareListener)//回调监听器
                        .share();
                break;
        }
    }
    /**
     * Every callback is empty, so the start, success, failure or cancellation of a share changes
     * nothing on this screen.
     */
    private UMShareListener shareListener = new UMShareListener() {
        /**
         * @descrption 分享开始的回调
         * @param platform 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
        }

        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };

    /**
     * Runs when the user comes back from a screen opened here, such as the password screen, so the
     * login-dependent rows and the cache size are brought up to date.
     */
    @Override
    protected void onRestart() {
        super.onRestart();

        upDataView();
    }

    /**
     * Fades the popup content in from alpha 0 to 1 while sliding it up from one of its own heights
     * below to its resting place, both over 300 ms. The false flag lets each child animation keep
     * its own interpolator.
     */
    private void showAnimation(View popupview) {
        AnimationSet set = new AnimationSet(false);

        AlphaAnimation animation = new AlphaAnimation(0, 1);
        animation.setDuration(300);
        TranslateAnimation appearTrans = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);

        appearTrans.setDuration(300);

        set.addAnimation(animation);
        set.addAnimation(appearTrans);
        popupview.startAnimation(set);
    }
    /**
     * Shared by showBottomShare and showBottomClean; each call replaces it with a new window. The
     * select_item2, select_cancel cases dismiss whatever it currently holds.
     */
    PopupWindow mPopWindow;
    /**
     * Inflates select_share, starts the slide-in, and wires the six platform buttons to onClick.
     * It then dims the activity to 70% alpha and shows the popup. Dismissal by an outside touch or
     * the back key goes through the dismiss listener, which restores full alpha.
     */
    private void showBottomShare() {
        // 一个自定义的布局，作为显示的内容
        View contentView = LayoutInflater.from(this).inflate(R.layout.select_share, null);

        showAnimation(contentView);

        mPopWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // A transparent background drawable is set so that, together with setOutsideTouchable and
        // setFocusable, touches outside the popup and the back key close it.
        Drawable dw = new ColorDrawable(0x00000000);
        mPopWindow.setBackgroundDrawable(dw);
        // 设置按钮的点击事件

        contentView.findViewById(R.id.btn_share_wechat).setOnClickListener(this);
        contentView.findViewById(R.id.btn_share_qq).setOnClickListener(this);
        contentView.findViewById(R.id.btn_share_sina).setOnClickListener(this);
        contentView.findViewById(R.id.btn_share_wx).setOnClickListener(this);
        contentView.findViewById(R.id.btn_share_mail).setOnClickListener(this);
        contentView.findViewById(R.id.btn_share_msg).setOnClickListener(this);

        mPopWindow.setOutsideTouchable(true);
        mPopWindow.setFocusable(true);
        mPopWindow.update();

        // Dims the whole activity window behind the popup; the matching onDismiss below resets
        // alpha to 1f.
        LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.7f;
        getWindow().setAttributes(lp);

        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });

        WindowManager wm = this.getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);

        Rect frame = new Rect();
        this.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // Despite its name, statusBarHeight holds the height of the visible display frame. The
        // popup's top edge is placed 160 dp above that height. Example: with a 1800 px frame and
        // 160 dp converting to 480 px, the popup is shown at y = 1320.
        int statusBarHeight = frame.height();
        mPopWindow.showAtLocation(contentView, Gravity.NO_GRAVITY, 0, statusBarHeight - FrescoUtil.dip2px(this, 160));
    }

    /**
     * Same construction as showBottomShare, but with the select_clean layout and its two buttons:
     * select_item2 clears the cache and select_cancel only dismisses.
     */
    private void showBottomClean() {
        // 一个自定义的布局，作为显示的内容
        View contentView = LayoutInflater.from(this).inflate(R.layout.select_clean, null);

        showAnimation(contentView);

        mPopWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        Drawable dw = new ColorDrawable(0x00000000);
        mPopWindow.setBackgroundDrawable(dw);
        // 设置按钮的点击事件

        contentView.findViewById(R.id.select_item2).setOnClickListener(this);
        contentView.findViewById(R.id.select_cancel).setOnClickListener(this);

        mPopWindow.setOutsideTouchable(true);
        mPopWindow.setFocusable(true);
        mPopWindow.update();

        LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.7f;
        getWindow().setAttributes(lp);

        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });

        WindowManager wm = this.getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);

        Rect frame = new Rect();
        this.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.height();
        mPopWindow.showAtLocation(contentView, Gravity.NO_GRAVITY, 0, statusBarHeight - FrescoUtil.dip2px(this, 160));
    }

    /**
     * Reads the byte size of Fresco's main disk cache and writes it to tv_clean in B, KB or MB.
     * Example: 5,000,000 bytes gives cl = 4882, kb = 4882.0 and mb = 4882 / 1024 = 4 by integer
     * division, so the label reads "4.0MB". With 500 bytes, cl = 0 and kb = 0, so the label reads
     * "500B".
     */
    private void showCacheSize() {
        long cacheSize = Fresco.getImagePipelineFactory().getMainDiskStorageCache().getSize();

        if (cacheSize > 0) {
            long cl = cacheSize / 1024;
            float kb = changToTwoDecimal(Math.round(cl));
            float mb = changToTwoDecimal(Math.round(cl / 1024));

            // kb falls below 1 only when cl is 0, that is, under 1024 bytes; the raw byte count is
            // shown then.
            if(kb < 1) {
                tv_clean.setText(cacheSize+"B");
            } else if (kb >= 1 && mb < 1) {
                tv_clean.setText(kb+"KB");
            } else if (mb >= 1) {
                tv_clean.setText(mb+"MB");
            }
        } else {
            // A size of 0 or less is shown as the fixed text "0.00B".
            tv_clean.setText("0.00B");
        }
    }
    /**
     * Rounds to at most two decimals by formatting with the "0.00" pattern and parsing the text
     * back. For example 1.234f becomes "1.23" and then 1.23f. The returned float prints without
     * trailing zeros, so 4f is shown as "4.0".
     */
    static float changToTwoDecimal(float f){
        DecimalFormat decimalFormat = new java.text.DecimalFormat("0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足.

        return Float.parseFloat(decimalFormat.format(f));
    }
}
