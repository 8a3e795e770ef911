/*
 * Shows an order screen with four tab labels and a matching bar view for each, and keeps one tab
 * highlighted at a time. onCreate inflates the layout, and initView wires the views and highlights
 * the tab whose index arrives in the launching intent's "orderType" extra. Tapping a tab calls
 * setOrderTag with that tab's index, the same method used at startup, so the selection is held
 * only in the view colors and never in a field. The top-left label finishes the activity.
 */
package com.xj.shop;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * 功能:订单信息
 */
public class Order_XJ extends Activity implements View.OnClickListener{
    /**
     * Tab labels in index order 0 to 3; setOrderTag and onClick both rely on this order.
     */
    private TextView tv_order_all,tv_order_loss,tv_order_unsend,tv_order_end;
    /**
     * One view per tab label, in the same order; only its background color changes, red for the
     * selected tab and white for the rest.
     */
    private View show_order_all,show_order_loss,show_order_unsend,show_order_end;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_xj);
        initView();
    }

    /**
     * Must run after setContentView, because every findViewById here looks up views in the
     * inflated layout.
     */
    private void initView() {
        ((TextView)findViewById(R.id.tv_top_left)).setText("返回");
        ((TextView)findViewById(R.id.tv_top_txtTitle)).setText("订单信息");

        tv_order_all = (TextView) findViewById(R.id.tv_order_all);
        tv_order_loss = (TextView) findViewById(R.id.tv_order_loss);
        tv_order_unsend = (TextView) findViewById(R.id.tv_order_unsend);
        tv_order_end = (TextView) findViewById(R.id.tv_order_end);

        show_order_all = findViewById(R.id.show_order_all);
        show_order_loss = findViewById(R.id.show_order_loss);
        show_order_unsend = findViewById(R.id.show_order_unsend);
        show_order_end = findViewById(R.id.show_order_end);

        // All four labels share this activity as their listener, and onClick tells them apart by
        // view id.
        tv_order_all.setOnClickListener(this);
        tv_order_loss.setOnClickListener(this);
        tv_order_unsend.setOnClickListener(this);
        tv_order_end.setOnClickListener(this);

        findViewById(R.id.tv_top_left).setOnClickListener(this);

        // The "orderType" int in the extras picks the starting tab; getInt returns 0 when the key
        // is absent, which selects the first tab.
        Bundle bundle = getIntent().getExtras();
        setOrderTag(bundle.getInt("orderType"));
    }

    /**
     * 设置顶部按钮
     * 0 全部
     * 1 loss
     * 2 unsend
     * 3 end
     */
    private void setOrderTag(int orderType) {
        // Each case writes all eight colors rather than just the new selection, so moving from any
        // tab to any other leaves no stale highlight; for example index 2 paints the third label
        // and bar red, the other labels black and the other bars white. An index outside 0 to 3
        // matches no case and leaves the current colors as they are.
        switch (orderType){
            case 0:
                tv_order_all.setTextColor(getResources().getColor(R.color.tv_Red));
                tv_order_loss.setTextColor(getResources().getColor(R.color.tv_Black));
                tv_order_unsend.setTextColor(getResources().getColor(R.color.tv_Black));
                tv_order_end.setTextColor(getResources().getColor(R.color.tv_Black));

                show_order_all.setBackgroundColor(getResources().getColor(R.color.tv_Red));
                show_order_loss.setBackgroundColor(getResources().getColor(R.color.tv_White));
                show_order_unsend.setBackgroundColor(getResources().getColor(R.color.tv_White));
                show_order_end.setBackgroundColor(getResources().getColor(R.color.tv_White));
                break;
            case 1:
                tv_order_all.setTextColor(getResources().getColor(R.color.tv_Black));
                tv_order_loss.setTextColor(getResources().getColor(R.color.tv_Red));
                tv_order_unsend.setTextColor(getResources().getColor(R.color.tv_Black));
                tv_order_end.setTextColor(getResources().getColor(R.color.tv_Black));

                show_order_all.setBackgroundColor(getResources().getColor(R.color.tv_White));
                show_order_loss.setBackgroundColor(getResources().getColor(R.color.tv_Red));
                show_order_unsend.setBackgroundColor(getResources().getColor(R.color.tv_White));
                show_order_end.setBackgroundColor(getResources().getColor(R.color.tv_White));
                break;
            case 2:
                tv_order_all.setTextColor(getResources().getColor(R.color.tv_Black));
                tv_order_loss.setTextColor(getResources().getColor(R.color.tv_Black));
                tv_order_unsend.setTextColor(getResources().getColor(R.color.tv_Red));
                tv_order_end.setTextColor(getResources().getColor(R.color.tv_Black));

                show_order_all.setBackgroundColor(getResources().getColor(R.color.tv_White));
                show_order_loss.setBackgroundColor(getResources().getColor(R.color.tv_White));
                show_order_unsend.setBackgroundColor(getResources().getColor(R.color.tv_Red));
                show_order_end.setBackgroundColor(getResources().getColor(R.color.tv_White));
                break;
            case 3:
                tv_order_all.setTextColor(getResources().getColor(R.color.tv_Black));
                tv_order_loss.setTextColor(getResources().getColor(R.color.tv_Black));
                tv_order_unsend.setTextColor(getResources().getColor(R.color.tv_Black));
                tv_order_end.setTextColor(getResources().getColor(R.color.tv_Red));

                show_order_all.setBackgroundColor(getResources().getColor(R.color.tv_White));
                show_order_loss.setBackgroundColor(getResources().getColor(R.color.tv_White));
                show_order_unsend.setBackgroundColor(getResources().getColor(R.color.tv_White));
                show_order_end.setBackgroundColor(getResources().getColor(R.color.tv_Red));
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Maps each tab label's id to its index for setOrderTag, while the top-left label closes
        // the screen; any other id is ignored.
        switch (v.getId()){
            case R.id.tv_top_left:
                finish();
                break;
            case R.id.tv_order_all:
                setOrderTag(0);
                break;
            case R.id.tv_order_loss:
                setOrderTag(1);
                break;
            case R.id.tv_order_unsend:
                setOrderTag(2);
                break;
            case R.id.tv_order_end:
                setOrderTag(3);
                break;
        }
    }
}
