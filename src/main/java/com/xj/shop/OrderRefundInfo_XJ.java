/*
 * Shows the return request of one order. It fetches the order by the "orderId" extra, as the order
 * detail screen does, and fills the refund fields from that order. Failure handling (including the
 * login redirect), time formatting and the goods rows all come from OrderInfo_XJ's static helpers.
 * The fetched order is not kept: it goes straight to upDataView.
 */
package com.xj.shop;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.xj.shop.entity.OrderInfo;
import com.xj.shop.http.FailuredListener;
import com.xj.shop.http.OrderRequest;
import com.xj.shop.http.SuccessListener;

/**
 * 功能:退货详情. The order's detail carries the return: its reasons, the contact phone (buyerPhone)
 * and the time it was filed (updateTime).
 */
public class OrderRefundInfo_XJ extends Activity implements View.OnClickListener {
    private LinearLayout ll_load;
    private String orderId;
    protected ImmersionBar mImmersionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_refund_info_xj);
        initView();
    }

    private void initView() {
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarDarkFont(true).init();

        ((TextView) findViewById(R.id.tv_top_txtTitle)).setText("退货详情");
        findViewById(R.id.ll_top_back).setOnClickListener(this);
        ll_load = (LinearLayout) findViewById(R.id.refund_info_load);

        orderId = getIntent().getExtras().getString("orderId");
        // The loader is shown before the request, and each callback hides it first.
        ll_load.setVisibility(View.VISIBLE);
        OrderRequest.getOrderInfo(Application_XJ.USERINFO.getToken(), orderId, new SuccessListener() {
            @Override
            public void onRespone(String msg, Object obj) {
                ll_load.setVisibility(View.GONE);
                // Only an OrderInfo result fills the views; any other result leaves them as laid
                // out.
                if (obj instanceof OrderInfo) {
                    upDataView((OrderInfo) obj);
                }
            }
        }, new FailuredListener() {
            @Override
            public void onRespone(String msg, int code) {
                ll_load.setVisibility(View.GONE);
                OrderInfo_XJ.onFailure(OrderRefundInfo_XJ.this, msg, code);
            }
        });
    }

    /**
     * Views are looked up on each call instead of being held in fields. A payStatus of 1 gives the
     * waiting text, and any other value, 0 included, gives the in-progress text. The filing time
     * comes from updateTime.
     */
    private void upDataView(OrderInfo order) {
        // payStatus 1: 已申请, 商家还没处理
        ((TextView) findViewById(R.id.tv_refund_info_state)).setText(
                order.getPayStatus() == 1 ? "退货申请已提交，等待商家处理" : "退货/售后处理中");
        ((TextView) findViewById(R.id.tv_refund_info_reasons)).setText("退货原因:" + order.getReasons());
        ((TextView) findViewById(R.id.tv_refund_info_phone)).setText("联系电话:" + order.getBuyerPhone());
        ((TextView) findViewById(R.id.tv_refund_info_time)).setText("申请时间:" + OrderInfo_XJ.formatTime(order.getUpdateTime()));
        ((TextView) findViewById(R.id.tv_refund_info_id)).setText("订单编号:" + order.getOrderId());
        ((TextView) findViewById(R.id.tv_refund_info_amount)).setText("退款金额:¥" + order.getOrderAmount());
        ((TextView) findViewById(R.id.tv_refund_info_shop)).setText(order.getSellerName());
        // The goods rows flatten each item's spec JSON the same way the detail screen does.
        OrderInfo_XJ.addGoodsViews(this, (LinearLayout) findViewById(R.id.ll_refund_info_goods), order);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_top_back) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mImmersionBar != null)
            mImmersionBar.destroy();
    }
}
