/*
 * Holds the app-wide state in static fields: the logged-in user and login flag, the last order
 * result, the unread counts, a chosen address and a list of screens to close together. onCreate
 * starts the image, Weex and push libraries and restores the user from the "user" preferences.
 * setLoginState writes the user back, and getNotNum fetches the unread counts and pushes them to
 * any ConversationFragment in the main activity. The static methods that use instance, such as
 * setLoginState, need onCreate to have run first.
 */
package com.xj.shop;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.gson.Gson;
import com.taobao.weex.WXSDKEngine;
import com.xj.shop.Adapter.FrescoImageComponent;
import com.xj.shop.Utils.ToastUtils;
import com.xj.shop.entity.AddressInfo;
import com.xj.shop.entity.OrderSuccess;
import com.xj.shop.entity.UserInfo;
import com.xj.shop.http.FailuredListener;
import com.xj.shop.http.NewsRequest;
import com.xj.shop.http.SuccessListener;
import com.xj.shop.model.HomeModule;

import java.util.ArrayList;
import java.util.List;

/**
 * 全局: the logged-in user, the screens to close together, hand-offs between screens, and the
 * libraries' start-up.
 */
public class Application_XJ extends Application {
    public static boolean isDebug = BuildConfig.DEBUG;
    /** 登录用户, null when logged out */
    public static UserInfo USERINFO;
    /** 最近一次下单结果 */
    public static OrderSuccess orderSuccess;
    /** 未读: 消息通知 / 交易物流 */
    public static int notIndex;
    public static int logIndex;

    private static Application_XJ instance;
    /**
     * No method here assigns this. While it is null, showNotNum returns without redrawing.
     */
    static Main_XJ mainActivity;
    private static boolean loginState;
    private static AddressInfo addressInfo;
    /**
     * Activities added through addActivity, kept until closeAll finishes them.
     */
    private static List<Activity> activityList = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Fresco.initialize(this);
        ToastUtils.init(this);
        WXSDKEngine.registerModule("home", HomeModule.class);
        WXSDKEngine.registerComponent("image", FrescoImageComponent.class);
        PushServiceFactory.init(this);
        CloudPushService pushService = PushServiceFactory.getCloudPushService();
        pushService.register(this, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                Log.i("Application_XJ", "push init: " + response);
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                Log.e("Application_XJ", "push init failed: " + errorCode + " " + errorMessage);
            }
        });
        //恢复登录状态
        String json = getSharedPreferences("user", Context.MODE_PRIVATE).getString("userinfo", "");
        // An empty stored string means nobody is logged in. Otherwise the JSON written by
        // setLoginState is read back, and loginState follows from whether a user came out.
        USERINFO = json.isEmpty() ? null : new Gson().fromJson(json, UserInfo.class);
        loginState = USERINFO != null;
    }

    public static Application_XJ getInstance() {
        return instance;
    }

    public static Main_XJ getMainActivity() {
        return mainActivity;
    }

    public static boolean isLoginState() {
        return loginState;
    }

    /**
     * Keeps the state, with USERINFO, across restarts.
     */
    public static void setLoginState(boolean state) {
        loginState = state;
        SharedPreferences.Editor editor = instance.getSharedPreferences("user", Context.MODE_PRIVATE).edit();
        // Saving with state true but a null USERINFO removes the stored user, so the next start
        // comes up logged out.
        if (state && USERINFO != null) {
            editor.putString("userinfo", new Gson().toJson(USERINFO));
        } else {
            editor.remove("userinfo");
        }
        editor.apply();
    }

    public static AddressInfo getAddressInfo() {
        return addressInfo;
    }

    public static void setAddressInfo(AddressInfo info) {
        addressInfo = info;
    }

    /**
     * 未读数: fetches notIndex and logIndex (both 0 when logged out), then redraws the messages tab.
     */
    public static void getNotNum() {
        // When logged out, both counts are zeroed and redrawn without a request.
        if (!loginState || USERINFO == null) {
            notIndex = 0;
            logIndex = 0;
            showNotNum();
            return;
        }
        NewsRequest.getNotNum(USERINFO.getToken(), new SuccessListener() {
            @Override
            public void onRespone(String msg, Object data) {
                // The reply must be an int array: index 0 goes to notIndex (消息通知) and index 1 to
                // logIndex (交易物流). Any other reply, or a failure, leaves the old counts.
                if (data instanceof int[]) {
                    notIndex = ((int[]) data)[0];
                    logIndex = ((int[]) data)[1];
                    showNotNum();
                }
            }
        }, new FailuredListener() {
            @Override
            public void onRespone(String msg, int code) {
            }
        });
    }

    private static void showNotNum() {
        // Only fragments already attached to the main activity are redrawn.
        // ConversationFragment.upDataNum then renotifies its adapter.
        List<Fragment> fragments = mainActivity == null ? null : mainActivity.getSupportFragmentManager().getFragments();
        if (fragments == null) {
            return;
        }
        for (Fragment fragment : fragments) {
            if (fragment instanceof ConversationFragment) {
                ((ConversationFragment) fragment).upDataNum();
            }
        }
    }

    public static void addActivity(Activity activity) {
        // Adding the same activity twice keeps a single entry.
        if (!activityList.contains(activity)) {
            activityList.add(activity);
        }
    }

    /**
     * 关闭已登记的页面
     */
    public static void closeAll() {
        // Activities that are already finishing are skipped. The list is then emptied, so finished
        // screens are not held or finished again.
        for (Activity activity : activityList) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activityList.clear();
    }
}
