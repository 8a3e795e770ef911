/*
 * Weex module that lets page scripts drive native navigation. openClass forwards a numeric index
 * to the main activity. handleLink maps a type code and a content string onto one of six screens,
 * passing content as that screen's extra: an id, or the URL for the web page. Both navigation
 * methods run on the UI thread and read their arguments from a string map supplied by the script,
 * while the two remaining script methods have empty bodies.
 */
package com.xj.shop.model;

import android.content.Intent;
import android.os.Bundle;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;
import com.xj.shop.Activity_XJ;
import com.xj.shop.Application_XJ;
import com.xj.shop.ClassGoods;
import com.xj.shop.CouponGet;
import com.xj.shop.GoodsInfoPage_XJ;
import com.xj.shop.Shop_XJ;
import com.xj.shop.Web_XJ;

import java.util.Map;

public class HomeModule extends WXModule {
    /**
     * Running on the UI thread matters because the call reaches into the main activity.
     */
    @JSMethod(uiThread = true)
    public void openClass(Map<String, String> params) {
        // A missing index key throws NullPointerException here, and a non-numeric value throws
        // NumberFormatException at the parse below; "2" is passed on as the int 2.
        String index = params.get("index").toString();

        // When no main activity is registered, the request is dropped without any error.
        if (Application_XJ.getMainActivity() != null) {
            Application_XJ.getMainActivity().jumpClass(Integer.parseInt(index));
        }
    }

    @JSMethod(uiThread = true)
    public void handleLink(Map<String, String> params) {
        String type = params.get("type");
        String content = params.get("content");
        String categoryName = params.get("categoryName");

        Intent intent;
        Bundle bundle;

        // Switching on a null type throws NullPointerException; a type outside "1" to "6" matches
        // no case and starts nothing.
        switch (type) {
            case "1":
                // Every case starts its screen from the application context rather than the
                // calling page, so in a new task.
                intent = new Intent(Application_XJ.getInstance().getApplicationContext(), ClassGoods.class);
                bundle = new Bundle();
                // The category id must parse as a long, so content "15" is stored as 15L while
                // "abc" throws NumberFormatException; the other cases keep content as a string.
                bundle.putLong("categoryId", Long.valueOf(content));
                // A null or empty name falls back to the fixed label 分类, so the screen always gets
                // a non-empty categoryName.
                bundle.putString("categoryName", categoryName == null || categoryName.isEmpty() ? "分类" : categoryName);
                intent.putExtras(bundle);
                // Android requires this flag when an activity is started from a non-activity
                // context such as the application context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Application_XJ.getInstance().getApplicationContext().startActivity(intent);
                break;
            case "2":
                intent = new Intent(Application_XJ.getInstance().getApplicationContext(), GoodsInfoPage_XJ.class);
                bundle = new Bundle();
                bundle.putString("productId", content);
                intent.putExtras(bundle);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Application_XJ.getInstance().getApplicationContext().startActivity(intent);
                break;
            case "3":
                intent = new Intent(Application_XJ.getInstance().getApplicationContext(), Shop_XJ.class);
                bundle = new Bundle();
                bundle.putString("shopId", content);
                intent.putExtras(bundle);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Application_XJ.getInstance().getApplicationContext().startActivity(intent);
                break;
            case "4":
                // webview
                intent = new Intent(Application_XJ.getInstance().getApplicationContext(), Web_XJ.class);
                bundle = new Bundle();
                bundle.putString("url", content);
                intent.putExtras(bundle);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Application_XJ.getInstance().getApplicationContext().startActivity(intent);
                break;
            case "5":
                intent = new Intent(Application_XJ.getInstance().getApplicationContext(), Activity_XJ.class);
                bundle = new Bundle();
                bundle.putString("activityId", content);
                intent.putExtras(bundle);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Application_XJ.getInstance().getApplicationContext().startActivity(intent);
                break;
            case "6":
                // 优惠券
                intent = new Intent(Application_XJ.getInstance().getApplicationContext(), CouponGet.class);
                bundle = new Bundle();
                bundle.putString("couponId", content);
                intent.putExtras(bundle);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Application_XJ.getInstance().getApplicationContext().startActivity(intent);
                break;
        }
    }

    @JSMethod(uiThread = false)
    public void addParams(String text) {

    }

    @JSMethod(uiThread = false)
    public void fireEventSyncCall() {

    }
}
