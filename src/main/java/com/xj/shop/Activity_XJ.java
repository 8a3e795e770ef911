/*
 * Shows a list for the id passed in the intent extra "activityId". upDataView either renders data
 * already loaded or, when none is held yet, shows the loading overlay and requests it through
 * GoodsInfoRequest. The success callback stores the result and calls upDataView again, which then
 * takes the render branch. The adapter is created once and reused on later renders.
 */
package com.xj.shop;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.xj.shop.Adapter.Adapter_Activity;
import com.xj.shop.entity.LandingData;
import com.xj.shop.http.FailuredListener;
import com.xj.shop.http.GoodsInfoRequest;
import com.xj.shop.http.SuccessListener;

public class Activity_XJ extends Activity implements OnClickListener {
    private TextView tv_title;
    private ListView lv_activity;
    private LinearLayout ll_top_back, ll_load;

    /**
     * Stays null until a request succeeds; its nullness decides whether upDataView fetches or
     * renders.
     */
    private LandingData data;
    Adapter_Activity adapter;

    protected ImmersionBar mImmersionBar;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
    }

    public void showLoadingToast() {
        ll_load.setVisibility(View.VISIBLE);

    }

    public void hideLoadingToast() {
        ll_load.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xj);
        initView();
    }

    private void initView() {
        //初始化，并设置状态栏
        mImmersionBar = ImmersionBar.with(this);
        // Devices that cannot darken the status-bar font also get a translucent black status-bar
        // colour; otherwise both branches apply the same options.
        if (ImmersionBar.isSupportStatusBarDarkFont()) {
            mImmersionBar.statusBarDarkFont(true).keyboardEnable(true).navigationBarWithKitkatEnable(false).init();
        } else {
            mImmersionBar.statusBarColor("#33000000").statusBarDarkFont(true).keyboardEnable(true).navigationBarWithKitkatEnable(false).init();
        }

        ll_load = (LinearLayout) findViewById(R.id.activity_load);
        lv_activity = (ListView) findViewById(R.id.lv_activity);
        ll_top_back = (LinearLayout) findViewById(R.id.ll_top_back);
        findViewById(R.id.ll_top_back).setVisibility(View.VISIBLE);
        tv_title = (TextView) findViewById(R.id.tv_top_txtTitle);
        // Placeholder title, replaced by the data's own title once it has loaded.
        tv_title.setText("活动页");

        ll_top_back.setOnClickListener(this);
        upDataView();
    }

    void upDataView() {
        if (data != null) {
            tv_title.setText(data.getTitle());
            if (adapter == null) {
                adapter = new Adapter_Activity(this);
            }
            // The items are set before the adapter is attached and notified, so a reused adapter
            // shows the current list.
            adapter.setData(data.getLandingItems());
            lv_activity.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else {
            showLoadingToast();
            // Requires intent extras holding "activityId". A failure only hides the overlay, which
            // leaves data null, the list empty and no retry.
            GoodsInfoRequest.getActivityData(getIntent().getExtras().getString("activityId"), new SuccessListener() {

                @Override
                public void onRespone(String message, Object objData) {
                    // A null payload leaves data null and does not call upDataView, so no second
                    // request starts. The overlay is hidden in both cases.
                    if (objData != null) {
                        data = (LandingData) objData;
                        upDataView();
                    }
                    hideLoadingToast();
                }
            }, new FailuredListener() {
                @Override
                public void onRespone(String message, int status) {
                    hideLoadingToast();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_top_back:
                finish();
                break;

        }

    }
}
