/*
 * Shows a push-notification settings screen with a single on/off switch. initView sets up the
 * status bar and title, then restores the switch from the "plus" entry in the "setting"
 * preferences, where "1" or a missing entry means on. A tap on the switch asks the push service to
 * open or close its channel. The preference is written only from the success callback, so it
 * records the last state the service accepted.
 */
package com.xj.shop;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.gyf.barlibrary.ImmersionBar;
import com.xj.shop.view.SwitchButtonView;

/**
 * 功能: 消息推送设置
 */
public class Plus_XJ extends Activity implements View.OnClickListener{

    private TextView tv_title;// 标题

    /**
     * The switch whose current status decides which push call onClick makes.
     */
    private SwitchButtonView btn_oc;

    // 导航栏
    protected ImmersionBar mImmersionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plus_xj);
        initView();
    }

    /**
     * Releases the status bar helper created in initView; the null check covers a destroy before
     * initView has assigned it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
    }

    private void initView() {
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarDarkFont(true).init();
        tv_title = (TextView) findViewById(R.id.tv_top_txtTitle);
        tv_title.setText("消息推送设置");//title名
        findViewById(R.id.ll_top_back).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_top_back).setOnClickListener(this);

        btn_oc = (SwitchButtonView) findViewById(R.id.switch_button);
        // Any stored value other than "1" shows the switch closed.
        SharedPreferences sp = getSharedPreferences("setting",Context.MODE_PRIVATE);
        String plus = sp.getString("plus","1");
        if (plus.equals("1")) {
            btn_oc.openButton();
        } else {
            btn_oc.closeButton();
        }
        btn_oc.setOnClickListener(this);

        upDataView();
    }

    /***
     * 获取APP版本名
     * @return 版本名，获取失败时为空串
     */
    public String getAppVersionName() {
        // Starts as an empty string so that an exception from the package lookup, which the empty
        // catch swallows, still yields "" rather than null.
        String versionName="";
        try {
            // ---get the package info---
            PackageManager pm = getPackageManager();
            PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
            versionName = pi.versionName;
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
        }
        return versionName;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.ll_top_back:
                finish();
                break;
            case R.id.switch_button:
                // The push SDK is initialised with the application context on every tap, before
                // the service is fetched from the factory.
                PushServiceFactory.init(Application_XJ.getInstance().getApplicationContext());
                CloudPushService pushService = PushServiceFactory.getCloudPushService();
                // A status of 1 requests turning the channel on; any other status requests turning
                // it off.
                if (btn_oc.getCurrentStatus() == 1) {
                    pushService.turnOnPushChannel(new CommonCallback() {
                        @Override
                        public void onSuccess(String s) {
                            SharedPreferences sp = getSharedPreferences("setting",Context.MODE_PRIVATE);
                            SharedPreferences.Editor myeditor  = sp.edit();
                            // commit writes synchronously, so the stored value is in place before
                            // the toast shows.
                            myeditor.putString("plus","1");
                            myeditor.commit();
                            Toast.makeText(Plus_XJ.this,"打开推送",Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onFailed(String s, String s1) {
                            // On failure the switch's changeStatus is called and the stored
                            // preference is left as it was.
                            btn_oc.changeStatus();
                        }
                    });
                } else {
                    pushService.turnOffPushChannel(new CommonCallback() {
                        @Override
                        public void onSuccess(String s) {
                            SharedPreferences sp = getSharedPreferences("setting",Context.MODE_PRIVATE);
                            SharedPreferences.Editor myeditor  = sp.edit();
                            myeditor.putString("plus","0");
                            myeditor.commit();
                            Toast.makeText(Plus_XJ.this,"关闭推送",Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onFailed(String s, String s1) {
                            // Same failure handling as the turn-on path; "0" is stored only after
                            // a successful turn-off.
                            btn_oc.changeStatus();
                        }
                    });
                }
                break;
        }
    }

    /**
     * 刷新界面
     */
    private void upDataView() {

    }

}
