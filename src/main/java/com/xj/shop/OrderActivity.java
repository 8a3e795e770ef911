/*
 * My orders screen: five tab labels with underline views above a ViewPager of OrderListFragment
 * pages, one page per tab. Tapping a tab moves the pager. Each page change recolours the tabs, so
 * the labels follow both taps and swipes. The first page comes from the "orderType" extra, which
 * defaults to 0.
 */
package com.xj.shop;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.xj.shop.fragment.OrderListFragment;

/**
 * 功能:我的订单 (全部/待发货/待收货/已签收/退货/售后), opened on the "orderType" tab.
 */
public class OrderActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Index i of tabs and lines belongs to pager page i.
     */
    private TextView[] tabs = new TextView[5];
    private View[] lines = new View[5];
    private ViewPager viewPager;
    protected ImmersionBar mImmersionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        initView();
    }

    private void initView() {
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarDarkFont(true).init();

        ((TextView) findViewById(R.id.tv_top_txtTitle)).setText("我的订单");
        findViewById(R.id.ll_top_back).setOnClickListener(this);

        tabs[0] = (TextView) findViewById(R.id.tv_order_tab0);
        tabs[1] = (TextView) findViewById(R.id.tv_order_tab1);
        tabs[2] = (TextView) findViewById(R.id.tv_order_tab2);
        tabs[3] = (TextView) findViewById(R.id.tv_order_tab3);
        tabs[4] = (TextView) findViewById(R.id.tv_order_tab4);
        lines[0] = findViewById(R.id.view_order_tab0);
        lines[1] = findViewById(R.id.view_order_tab1);
        lines[2] = findViewById(R.id.view_order_tab2);
        lines[3] = findViewById(R.id.view_order_tab3);
        lines[4] = findViewById(R.id.view_order_tab4);
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }

        viewPager = (ViewPager) findViewById(R.id.vp_order);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // The page position is the order-list index that the fragment is built with.
                return OrderListFragment.newInstance(position);
            }

            @Override
            public int getCount() {
                // The page count follows the tab array, so there are five pages.
                return tabs.length;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setOrderTag(position);
            }
        });

        int orderType = getIntent().getIntExtra("orderType", 0);
        // Switches without animation. setOrderTag is called directly because, when orderType is 0,
        // the pager is already on page 0 and onPageSelected does not fire.
        viewPager.setCurrentItem(orderType, false);
        setOrderTag(orderType);
    }

    /**
     * 选中的标签红字红线, 其他黑字白线
     */
    private void setOrderTag(int orderType) {
        for (int i = 0; i < tabs.length; i++) {
            // The selected tab gets red text and a red underline; the others get black text and a
            // white underline.
            tabs[i].setTextColor(getResources().getColor(i == orderType ? R.color.tv_Red : R.color.tv_Black));
            lines[i].setBackgroundColor(getResources().getColor(i == orderType ? R.color.tv_Red : R.color.tv_White));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_top_back) {
            finish();
            return;
        }
        // Tapping the tab that is already current sets the same page, which does not change
        // anything.
        for (int i = 0; i < tabs.length; i++) {
            if (v == tabs[i]) {
                viewPager.setCurrentItem(i);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mImmersionBar != null)
            mImmersionBar.destroy();
    }
}
