/*
 * Lets the buyer file a return for an order passed in as the "orderInfo" serializable extra. The
 * screen shows the shop, goods and amount, prefills the phone, then validates the phone and
 * reasons and submits them. The order is not fetched again, so everything shown comes from the
 * extra. A zero result code toasts a confirmation and closes the screen, and failures go through
 * OrderInfo_XJ.onFailure.
 */
package com.xj.shop;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gyf.barlibrary.ImmersionBar;
import com.xj.shop.entity.OrderInfo;
import com.xj.shop.http.FailuredListener;
import com.xj.shop.http.OrderRequest;
import com.xj.shop.http.SuccessListener;

/**
 * 功能:申请退货, 填写联系电话和退货原因
 */
public class OrderRefund_XJ extends Activity implements View.OnClickListener {
    private LinearLayout ll_load;
    private EditText et_phone, et_reasons;
    /**
     * The order handed over by the caller; its id is what the refund request sends.
     */
    private OrderInfo orderInfo;
    protected ImmersionBar mImmersionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_refund_xj);
        initView();
    }

    private void initView() {
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarDarkFont(true).keyboardEnable(true).init();

        ((TextView) findViewById(R.id.tv_top_txtTitle)).setText("申请退货");
        findViewById(R.id.ll_top_back).setOnClickListener(this);
        findViewById(R.id.tv_refund_submit).setOnClickListener(this);
        ll_load = (LinearLayout) findViewById(R.id.refund_load);
        et_phone = (EditText) findViewById(R.id.et_refund_phone);
        et_reasons = (EditText) findViewById(R.id.et_refund_reasons);

        orderInfo = (OrderInfo) getIntent().getExtras().getSerializable("orderInfo");
        ((TextView) findViewById(R.id.tv_refund_shop)).setText(orderInfo.getSellerName());
        OrderInfo_XJ.addGoodsViews(this, (LinearLayout) findViewById(R.id.ll_refund_goods), orderInfo);
        ((TextView) findViewById(R.id.tv_refund_amount)).setText("退款金额:¥" + orderInfo.getOrderAmount());
        // The order's phone is only a default: submit sends whatever the field holds at that
        // moment.
        et_phone.setText(orderInfo.getBuyerPhone());
    }

    private void submit() {
        // Both inputs are trimmed, so text that is only whitespace counts as empty and is rejected
        // before any request.
        String phone = et_phone.getText().toString().trim();
        String reasons = et_reasons.getText().toString().trim();
        if (phone.isEmpty()) {
            Toast.makeText(this, "请输入联系电话", Toast.LENGTH_SHORT).show();
            return;
        }
        if (reasons.isEmpty()) {
            Toast.makeText(this, "请填写退货原因", Toast.LENGTH_SHORT).show();
            return;
        }
        ll_load.setVisibility(View.VISIBLE);
        // The argument order here is order id, phone, reasons, then token, unlike the other
        // requests, which take the token first.
        OrderRequest.refund(orderInfo.getOrderId(), phone, reasons, Application_XJ.USERINFO.getToken(), new SuccessListener() {
            @Override
            public void onRespone(String msg, Object obj) {
                ll_load.setVisibility(View.GONE);
                // A nonzero code shows the server's message and keeps the screen open with the
                // form still filled.
                if ((int) obj != 0) {
                    Toast.makeText(OrderRefund_XJ.this, msg, Toast.LENGTH_SHORT).show();
                    return;
                }
                Toast.makeText(OrderRefund_XJ.this, "退货申请已提交", Toast.LENGTH_SHORT).show();
                finish();
            }
        }, new FailuredListener() {
            @Override
            public void onRespone(String msg, int code) {
                ll_load.setVisibility(View.GONE);
                OrderInfo_XJ.onFailure(OrderRefund_XJ.this, msg, code);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_top_back:
                finish();
                break;
            case R.id.tv_refund_submit:
                submit();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mImmersionBar != null)
            mImmersionBar.destroy();
    }
}
