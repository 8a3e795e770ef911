/*
 * Main screen hosting five bottom tabs in fl_main. Each tab's fragment is made by newTab on first
 * use, added once, and then only hidden and shown, so it keeps its state. showTab also colours the
 * selected tab red. While alive, the activity registers itself as Application_XJ.mainActivity.
 * jumpClass rebuilds the category fragment on a chosen category. getBox fetches the popup ad,
 * saves it as JSON in shared preferences and starts Pop_XJ.
 */
package com.xj.shop;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.xj.shop.entity.BombBox;
import com.xj.shop.http.FailuredListener;
import com.xj.shop.http.GoodsInfoRequest;
import com.xj.shop.http.SuccessListener;

/**
 * 主页: 首页, 分类, 消息, 购物车 and 我的 tabs.
 */
public class Main_XJ extends FragmentActivity implements View.OnClickListener {
    /**
     * Index 0 home, 1 category, 2 messages, 3 cart, 4 user; each entry stays null until that tab
     * is first shown.
     */
    private Fragment[] fragments = new Fragment[5];
    private TextView[] tabs = new TextView[5];
    /**
     * -1 means no tab has been shown yet, so the first showTab has nothing to hide.
     */
    private int nowTab = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_xj);
        Application_XJ.mainActivity = this;
        tabs[0] = (TextView) findViewById(R.id.tab_home);
        tabs[1] = (TextView) findViewById(R.id.tab_class);
        tabs[2] = (TextView) findViewById(R.id.tab_news);
        tabs[3] = (TextView) findViewById(R.id.tab_card);
        tabs[4] = (TextView) findViewById(R.id.tab_user);
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
        showTab(0);
        getBox();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the reference only if it still points to this instance, so a newer Main_XJ that
        // registered itself is kept.
        if (Application_XJ.mainActivity == this) {
            Application_XJ.mainActivity = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab_home:
                showTab(0);
                break;
            case R.id.tab_class:
                showTab(1);
                break;
            case R.id.tab_news:
                showTab(2);
                break;
            case R.id.tab_card:
                showTab(3);
                break;
            case R.id.tab_user:
                showTab(4);
                break;
        }
    }

    /**
     * 跳转分类: opens the category tab with the left category at index selected.
     */
    public void jumpClass(int index) {
        if (fragments[1] != null) {
            // commitNow removes the old fragment at once, before showTab adds the new one.
            getSupportFragmentManager().beginTransaction().remove(fragments[1]).commitNow();
            if (nowTab == 1) {
                // Without this reset, showTab(1) would return early while the category tab is
                // current. For example, jumpClass(3) on tab 1 sets nowTab to -1, so the new
                // fragment is added.
                nowTab = -1;
            }
        }
        fragments[1] = new Class_XJ(index);
        showTab(1);
    }

    private void showTab(int index) {
        if (index == nowTab) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The tab being left is hidden, not removed, so its views and data stay.
        if (nowTab >= 0 && fragments[nowTab] != null) {
            ft.hide(fragments[nowTab]);
        }
        if (fragments[index] == null) {
            fragments[index] = newTab(index);
        }
        // On a fragment's first showing it is added to fl_main; later it is only shown.
        if (fragments[index].isAdded()) {
            ft.show(fragments[index]);
        } else {
            ft.add(R.id.fl_main, fragments[index]);
        }
        // commitNow applies the change synchronously, so nowTab and the fragments agree as soon as
        // this returns.
        ft.commitNow();
        for (int i = 0; i < tabs.length; i++) {
            // 0xFFFF2842 is an opaque red for the selected tab; the rest are black.
            tabs[i].setTextColor(i == index ? 0xFFFF2842 : Color.BLACK);
        }
        nowTab = index;
    }

    private Fragment newTab(int index) {
        switch (index) {
            case 1:
                return new Class_XJ(0);
            case 2:
                return new ConversationFragment();
            case 3:
                return new Card_XJ();
            case 4:
                return new User_XJ();
            // Index 0, and any index outside 1 to 4, gives the home fragment.
            default:
                return new Home_XJ();
        }
    }

    /**
     * 弹窗广告: keeps the box where Pop_XJ reads it, then shows it.
     */
    private void getBox() {
        GoodsInfoRequest.getBox(new SuccessListener() {
            @Override
            public void onRespone(String msg, Object data) {
                if (data instanceof BombBox) {
                    // apply writes to disk in the background but updates the in-memory preferences
                    // immediately, so Pop_XJ can read the saved box as soon as it starts.
                    getSharedPreferences("boxInfo", Context.MODE_PRIVATE).edit().putString("boxJson", new Gson().toJson(data)).apply();
                    startActivity(new Intent(Main_XJ.this, Pop_XJ.class));
                }
            }
        }, new FailuredListener() {
            // A failed box request is ignored without any message.
            @Override
            public void onRespone(String msg, int code) {
            }
        });
    }
}
