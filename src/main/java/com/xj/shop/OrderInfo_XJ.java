/*
 * Shows one order's details, fetched by its id, and lets the buyer confirm receipt of a shipped
 * order. initView binds the views and reads the "orderId" extra, then loadOrder fetches the order
 * with the user's token. upDataView fills every field from the stored orderInfo. confirmReceipt
 * posts the confirmation and, on a zero result code, marks the order signed and redraws. The
 * static helpers getStateText, formatTime, addGoodsViews and onFailure keep no instance state, and
 * the refund screens reuse them.
 */
package com.xj.shop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.barlibrary.ImmersionBar;
import com.xj.shop.Utils.FrescoUtil;
import com.xj.shop.entity.OrderGoodsInfo;
import com.xj.shop.entity.OrderInfo;
import com.xj.shop.http.FailuredListener;
import com.xj.shop.http.OrderRequest;
import com.xj.shop.http.SuccessListener;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 功能:订单详情, 已发货的订单可以确认收货
 */
public class OrderInfo_XJ extends Activity implements View.OnClickListener {
    private LinearLayout ll_load, ll_goods, ll_btn;
    private TextView tv_state, tv_name, tv_phone, tv_address, tv_shop, tv_amount, tv_coupon;
    private TextView tv_id, tv_time, tv_remark, tv_logistics, tv_confirm;
    private SimpleDraweeView sdv_shop;
    private String orderId;
    /**
     * Set only when the fetch returns an OrderInfo; upDataView reads it and confirmReceipt changes
     * its status in place.
     */
    private OrderInfo orderInfo;
    /**
     * Kept so onDestroy can release the status-bar helper.
     */
    protected ImmersionBar mImmersionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_info_xj);
        initView();
    }

    private void initView() {
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarDarkFont(true).init();

        ((TextView) findViewById(R.id.tv_top_txtTitle)).setText("订单详情");
        findViewById(R.id.ll_top_back).setOnClickListener(this);
        ll_load = (LinearLayout) findViewById(R.id.order_info_load);
        ll_goods = (LinearLayout) findViewById(R.id.ll_order_info_goods);
        ll_btn = (LinearLayout) findViewById(R.id.ll_order_info_btn);
        tv_state = (TextView) findViewById(R.id.tv_order_info_state);
        tv_name = (TextView) findViewById(R.id.tv_order_info_name);
        tv_phone = (TextView) findViewById(R.id.tv_order_info_phone);
        tv_address = (TextView) findViewById(R.id.tv_order_info_address);
        sdv_shop = (SimpleDraweeView) findViewById(R.id.sdv_order_info_shop);
        tv_shop = (TextView) findViewById(R.id.tv_order_info_shop);
        tv_amount = (TextView) findViewById(R.id.tv_order_info_amount);
        tv_coupon = (TextView) findViewById(R.id.tv_order_info_coupon);
        tv_id = (TextView) findViewById(R.id.tv_order_info_id);
        tv_time = (TextView) findViewById(R.id.tv_order_info_time);
        tv_remark = (TextView) findViewById(R.id.tv_order_info_remark);
        tv_logistics = (TextView) findViewById(R.id.tv_order_info_logistics);
        tv_confirm = (TextView) findViewById(R.id.tv_order_info_confirm);
        tv_confirm.setOnClickListener(this);

        // The starting Intent must carry an "orderId" extra; the same id is sent with both the
        // fetch and the confirm request.
        orderId = getIntent().getExtras().getString("orderId");
        loadOrder();
    }

    private void loadOrder() {
        // The ll_load overlay is shown before each request and hidden first in both of its
        // callbacks.
        showLoadingToast();
        OrderRequest.getOrderInfo(Application_XJ.USERINFO.getToken(), orderId, new SuccessListener() {
            @Override
            public void onRespone(String msg, Object obj) {
                hideLoadingToast();
                // A success with any other object type only hides the loader and leaves the views
                // as they were.
                if (obj instanceof OrderInfo) {
                    orderInfo = (OrderInfo) obj;
                    upDataView();
                }
            }
        }, new FailuredListener() {
            @Override
            public void onRespone(String msg, int code) {
                hideLoadingToast();
                onFailure(OrderInfo_XJ.this, msg, code);
            }
        });
    }

    private void upDataView() {
        tv_state.setText(getStateText(orderInfo));
        tv_name.setText("收货人:" + orderInfo.getBuyerName());
        tv_phone.setText(orderInfo.getBuyerPhone());
        // Province, city, area, street and detail are joined with no separators between them.
        tv_address.setText("收货地址:" + orderInfo.getPrivince() + orderInfo.getCity() + orderInfo.getArea()
                + orderInfo.getStreet() + orderInfo.getAddressDesc());
        tv_shop.setText(orderInfo.getSellerName());
        // The shop logo is decoded at no more than 100 x 100 px.
        FrescoUtil.setFrescoImage(sdv_shop, Uri.parse(orderInfo.getSellerLogo()), 100, 100);
        // addGoodsViews clears the container first, so the redraw after confirming replaces the
        // goods rows instead of adding more.
        addGoodsViews(this, ll_goods, orderInfo);
        tv_amount.setText("合计:¥" + orderInfo.getOrderAmount());
        tv_coupon.setText("优惠:¥" + orderInfo.getCouponPrice());
        tv_id.setText("订单编号:" + orderInfo.getOrderId());
        tv_time.setText("下单时间:" + formatTime(orderInfo.getCreateTime()));
        tv_remark.setText("买家留言:" + orderInfo.getPayRemark());
        // An empty logistics id hides the line; otherwise the firm name and the id are shown with
        // one space between them.
        if (orderInfo.getLogisticsId().isEmpty()) {
            tv_logistics.setVisibility(View.GONE);
        } else {
            tv_logistics.setVisibility(View.VISIBLE);
            tv_logistics.setText("物流:" + orderInfo.getLogisticsFirmName() + " " + orderInfo.getLogisticsId());
        }
        // 只有卖家已发货且没有退货的订单可以确认收货
        if (orderInfo.getOrderStatus() == 3 && orderInfo.getPayStatus() == 0) {
            ll_btn.setVisibility(View.VISIBLE);
        } else {
            ll_btn.setVisibility(View.GONE);
        }
    }

    /**
     * 确认收货
     */
    private void confirmReceipt() {
        showLoadingToast();
        OrderRequest.alreadyShipped(Application_XJ.USERINFO.getToken(), orderId, new SuccessListener() {
            @Override
            public void onRespone(String msg, Object obj) {
                hideLoadingToast();
                // Even on success, obj carries a result code: any value other than 0 shows the
                // server's message and leaves the order unchanged.
                if ((int) obj != 0) {
                    Toast.makeText(OrderInfo_XJ.this, msg, Toast.LENGTH_SHORT).show();
                    return;
                }
                Toast.makeText(OrderInfo_XJ.this, "已确认收货", Toast.LENGTH_SHORT).show();
                // Setting status 1 locally, without a refetch, makes getStateText return 已签收, and
                // because the status is no longer 3, upDataView hides the confirm button.
                orderInfo.setOrderStatus(1);
                upDataView();
            }
        }, new FailuredListener() {
            @Override
            public void onRespone(String msg, int code) {
                hideLoadingToast();
                onFailure(OrderInfo_XJ.this, msg, code);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_top_back:
                finish();
                break;
            case R.id.tv_order_info_confirm:
                confirmReceipt();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mImmersionBar != null)
            mImmersionBar.destroy();
    }

    public void showLoadingToast() {
        ll_load.setVisibility(View.VISIBLE);
    }

    public void hideLoadingToast() {
        ll_load.setVisibility(View.GONE);
    }

    /**
     * 订单状态: 0 未发货, 3 卖家已发货, 1 已签收; 有退货时为退货/售后
     */
    static String getStateText(OrderInfo order) {
        // A nonzero payStatus wins over orderStatus; for example, status 3 with payStatus 1 shows
        // 退货/售后 instead of 卖家已发货.
        if (order.getPayStatus() != 0) {
            return "退货/售后";
        }
        switch (order.getOrderStatus()) {
            case 0:
                return "未发货";
            case 3:
                return "卖家已发货";
            case 1:
                return "已签收";
            // Any status other than 0, 3 or 1 falls through to 交易关闭.
            default:
                return "交易关闭";
        }
    }

    static String formatTime(long time) {
        // Takes epoch milliseconds and formats them in the device's default time zone, to the
        // minute.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
    }

    /**
     * 一个商品一行(item_item_order), 规格 skustr 是 [{"颜色":"红"},{"尺码":"L"}] 这样的 JSON
     */
    static void addGoodsViews(Context context, LinearLayout ll_list, OrderInfo order) {
        // Clearing first means repeated calls on the same container replace the rows instead of
        // appending to them.
        ll_list.removeAllViews();
        // The anonymous TypeToken subclass keeps the generic List<Map<String, String>> type, which
        // Gson needs in order to build maps.
        Type listType = new TypeToken<List<Map<String, String>>>() {
        }.getType();
        for (OrderGoodsInfo goods : order.getOrderGoodsInfoList()) {
            // Inflated against the list so the row gets LinearLayout params, but not attached;
            // addView then appends it at the end.
            View item = LayoutInflater.from(context).inflate(R.layout.item_item_order, ll_list, false);
            ((TextView) item.findViewById(R.id.item_item_order_name)).setText(goods.getProductName());
            ((TextView) item.findViewById(R.id.item_item_order_num)).setText("x" + goods.getProductQuantity());
            ((TextView) item.findViewById(R.id.item_item_order_price)).setText("¥" + goods.getProductPrice());
            // For [{"颜色":"红"},{"尺码":"L"}], the two one-entry maps give "颜色:红 尺码:L " with a
            // trailing space. Gson returns null for a null or empty string, and that leaves the
            // spec text empty.
            List<Map<String, String>> list = new Gson().fromJson(goods.getSkustr(), listType);
            String skustr = "";
            if (list != null) {
                for (Map<String, String> map : list) {
                    for (Map.Entry<String, String> entry : map.entrySet()) {
                        skustr = skustr + entry.getKey() + ":" + entry.getValue() + " ";
                    }
                }
            }
            ((TextView) item.findViewById(R.id.item_item_order_size)).setText(skustr);
            FrescoUtil.setFrescoImage((SimpleDraweeView) item.findViewById(R.id.item_item_order_img),
                    Uri.parse(goods.getProductIcon()), 200, 200);
            ll_list.addView(item);
        }
    }

    /**
     * 82: 登录失效, 去登录并关闭本页; 其他错误提示服务器的信息
     */
    static void onFailure(Activity activity, String msg, int code) {
        // Code 82 clears the login state, opens Login_XJ and finishes the calling screen; the
        // server message is toasted in every case, this one included.
        if (code == 82) {
            Application_XJ.setLoginState(false);
            activity.startActivity(new Intent(activity, Login_XJ.class));
            activity.finish();
        }
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }
}
