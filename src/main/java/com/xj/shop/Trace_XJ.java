/*
 * Shows the delivery tracking screen for one order: a seller header row, one row per ordered
 * product, the delivery address and a list of tracking events. The order comes from the launching
 * intent's "orderInfo" extra or, when that is null, is fetched using the "orderId" extra. Once the
 * order is known, loadOrderInfo builds the product rows and upDataView loads the tracking page.
 * upDataView runs in two passes: with no tracePage it shows the loading panel and requests one,
 * and the success callback stores it, sorts it and calls upDataView again to fill the views.
 */
package com.xj.shop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.barlibrary.ImmersionBar;
import com.xj.shop.Adapter.Adapter_Trace;
import com.xj.shop.Utils.FrescoUtil;
import com.xj.shop.entity.OrderGoodsInfo;
import com.xj.shop.entity.OrderInfo;
import com.xj.shop.entity.Trace;
import com.xj.shop.entity.TracePage;
import com.xj.shop.http.FailuredListener;
import com.xj.shop.http.OrderRequest;
import com.xj.shop.http.SuccessListener;
import com.xj.shop.widget.MyListView;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Trace_XJ extends Activity implements View.OnClickListener {
    private LinearLayout ll_load, ll_trace;
    private LinearLayout ll_data;
    private LinearLayout ll_back;
    private OrderInfo orderInfo;
    private TextView tv_address;
    private TextView tv_trace, tv_title;
    private MyListView lv_data;
    /**
     * Null until a trace request succeeds; upDataView checks it to decide between sending a
     * request and rendering.
     */
    private TracePage tracePage;
    /**
     * Created on the first render and reused after that through setData.
     */
    private Adapter_Trace adapter;
    protected ImmersionBar mImmersionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.trace_xj);
        initView();
    }

    private void initView() {

        mImmersionBar = ImmersionBar.with(this);
        // Dark status bar text is set here, and the bar is released in onDestroy.
        mImmersionBar.statusBarDarkFont(true).init();

        ll_load = findViewById(R.id.trace_load);
        ll_data = findViewById(R.id.ll_trace_goods);
        tv_address = findViewById(R.id.tv_trace_address);
        lv_data = findViewById(R.id.lv_trace);
        tv_trace = findViewById(R.id.trace_id);
        ll_trace = findViewById(R.id.ll_trace);
        tv_title = findViewById(R.id.tv_top_txtTitle);
        ll_back = findViewById(R.id.ll_top_back);

        tv_title.setText("查看物流");
        ll_back.setVisibility(View.VISIBLE);
        ll_back.setOnClickListener(this);


        // The loading panel is visible from the start and is hidden only by hideLoadingToast. Its
        // clicks reach onClick, which acts only on the back button's id.
        ll_load.setVisibility(View.VISIBLE);
        ll_load.setOnClickListener(this);
        orderInfo = (OrderInfo) this.getIntent().getExtras().getSerializable("orderInfo");
        tv_address.setText("[收货地址]");
        // Cleared before loadOrderInfo appends its rows.
        ll_data.removeAllViews();
        if (orderInfo != null) {
            loadOrderInfo();
            upDataView();
        } else {
            // Fallback path: the order is fetched with the global user's token, and rows and trace
            // are built only when the response carries an object.
            String orderId = this.getIntent().getExtras().getString("orderId");
            OrderRequest.getOrderInfo(Application_XJ.USERINFO.getToken(), orderId, new SuccessListener() {
                @Override
                public void onRespone(String string, Object obj) {
                    if (obj != null) {
                        orderInfo = (OrderInfo) obj;
                        loadOrderInfo();
                        upDataView();
                    }
                }
            }, new FailuredListener() {
                @Override
                public void onRespone(String error, int errorCode) {
                }
            });
        }
    }

    /**
     * Needs a non-null orderInfo. It appends to ll_data, so each call adds a full set of rows.
     */
    void loadOrderInfo() {
        // Header row for the seller; its click opens the shop page with the seller id and
        // registers this activity with Application_XJ.
        View holder = LayoutInflater.from(this).inflate(R.layout.item_goods, null);
        ItemGoods goods = new ItemGoods();
        goods.tv_title = holder.findViewById(R.id.tv_item_goods_title);
        goods.img_shopIcon = holder.findViewById(R.id.img_shop);
        goods.tv_title.setText(orderInfo.getSellerName());
        FrescoUtil.setFrescoImage(goods.img_shopIcon, Uri.parse(orderInfo.getSellerLogo()), 100, 100);
        holder.setTag(goods);
        holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Trace_XJ.this, Shop_XJ.class);
                Bundle data = new Bundle();
                data.putString("shopId", orderInfo.getSellerId());
                intent.putExtras(data);
                startActivity(intent);
                Application_XJ.addActivity(Trace_XJ.this);
            }
        });
        ll_data.addView(holder);

        // One item_buy row per ordered product, in list order.
        for (int j = 0; j < orderInfo.getOrderGoodsInfoList().size(); j++) {
            holder = LayoutInflater.from(this).inflate(R.layout.item_buy, null);
            // A final copy of the index is captured by the listener, which reads the product id
            // from orderInfo when the row is clicked.
            final int finalJ = j;
            holder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Trace_XJ.this, GoodsInfoPage_XJ.class);
                    Bundle data = new Bundle();
                    data.putString("productId",orderInfo.getOrderGoodsInfoList().get(finalJ).getProdectId());
                    intent.putExtras(data);
                    Trace_XJ.this.startActivity(intent);
                    Application_XJ.addActivity(Trace_XJ.this);
                }
            });
            ItemBuy itemBuy = new ItemBuy();
            itemBuy.simpleDraweeView = holder.findViewById(R.id.img_item_by_photo);
            itemBuy.tv_title = holder.findViewById(R.id.tv_item_buy_title);
            itemBuy.tv_num = holder.findViewById(R.id.tv_item_buy_num);
            itemBuy.tv_price = holder.findViewById(R.id.tv_item_buy_price);
            itemBuy.tv_sku = holder.findViewById(R.id.tv_item_buy_type);

            FrescoUtil.setFrescoImage(itemBuy.simpleDraweeView, Uri.parse(orderInfo.getOrderGoodsInfoList().get(j).getProductIcon()));
            itemBuy.tv_title.setText(orderInfo.getOrderGoodsInfoList().get(j).getProductName());
            // Quantity 2 shows as "x2", and price 9.9 shows as "¥9.9".
            itemBuy.tv_num.setText("x" + orderInfo.getOrderGoodsInfoList().get(j).getProductQuantity());
            itemBuy.tv_price.setText("¥" + orderInfo.getOrderGoodsInfoList().get(j).getProductPrice());
            Gson gson = new Gson();
            List<Map<String, String>> lm = null;
            Type type = new TypeToken<List<Map<String, String>>>() {
            }.getType();
            // The SKU string is parsed as a JSON list of maps; every key and value pair is joined
            // as "key:value " into one line, e.g. [{"color":"red"},{"size":"L"}] gives "color:red
            // size:L ". A null or empty SKU string parses to null and gives an empty line.
            lm = gson.fromJson(orderInfo.getOrderGoodsInfoList().get(j).getSkustr(), type);
            String skustr = "";
            if (lm != null) {
                for (Map<String, String> map : lm) {
                    Set<Map.Entry<String, String>> entrySet = map.entrySet();
                    for (Map.Entry<String, String> w : entrySet) {
                        skustr = skustr + w.getKey() + ":" + w.getValue() + " ";
                    }
                }
            }
            itemBuy.tv_sku.setText(skustr);
            holder.setTag(itemBuy);
            ll_data.addView(holder);
        }

    }

    /**
     * View holder for the seller row, stored as the row's tag.
     */
    class ItemGoods {
        SimpleDraweeView img_shopIcon;
        private TextView tv_title;
    }

    /**
     * View holder for a product row, stored as the row's tag.
     */
    class ItemBuy {
        private SimpleDraweeView simpleDraweeView;
        private TextView tv_title;
        private TextView tv_num;
        private TextView tv_price;
        private TextView tv_sku;
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled; clicks on the loading panel do nothing.
        if (v.getId() == R.id.ll_top_back) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers destruction before initView has set the bar.
        if (mImmersionBar != null)
            mImmersionBar.destroy();
    }

    /**
     * Second pass (tracePage set): hides loading and fills the address, carrier line and event
     * list. First pass (tracePage null): requests the trace for the order id.
     */
    private void upDataView() {
        if (tracePage != null) {
            hideLoadingToast();
            tv_address.setText("[收货地址]" + tracePage.getAddress());
            // An empty logistic code hides the carrier row, but its text is still set below.
            if (tracePage.getLogisticCode().isEmpty()) {
                ll_trace.setVisibility(View.GONE);
            } else {
                ll_trace.setVisibility(View.VISIBLE);
            }
            // Joined as "name:code".
            tv_trace.setText(tracePage.getLogisticName() + ":" + tracePage.getLogisticCode());
            // The first render creates and attaches the adapter; later renders hand the new list
            // to the existing adapter.
            if (adapter == null) {
                adapter = new Adapter_Trace(this, tracePage.getTraces());
                lv_data.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } else {
                adapter.setData(tracePage.getTraces());
            }
        } else {
            showLoadingToast();
            String orderNumber = orderInfo.getOrderId();
            OrderRequest.getTrace(Application_XJ.USERINFO.getToken(), orderNumber, new SuccessListener() {
                @Override
                public void onRespone(String string, Object obj) {
                    if (obj != null) {
                        tracePage = (TracePage) obj;
                        // newest trace first
                        Collections.sort(tracePage.getTraces(), new Comparator<Trace>() {
                            @Override
                            public int compare(Trace trace, Trace t1) {
                                // Equal times compare as 0; otherwise the larger time comes first,
                                // so times 5 and 9 are ordered 9, 5.
                                if (trace.getTraceTime() == t1.getTraceTime()) {
                                    return 0;
                                }
                                return trace.getTraceTime() > t1.getTraceTime() ? -1 : 1;
                            }
                        });
                        // tracePage is now set, so this call takes the rendering branch.
                        upDataView();
                    }
                    // Runs even when the response has no object, which leaves the screen without
                    // trace data and without the loading panel.
                    hideLoadingToast();
                }
            }, new FailuredListener() {
                @Override
                public void onRespone(String error, int errorCode) {
                    // Failure only hides the loading panel; tracePage stays null.
                    hideLoadingToast();
                }
            });
        }
    }


    /**
     * Shows the full loading panel; it does not post a system toast.
     */
    public void showLoadingToast() {
        ll_load.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the loading panel with GONE, so it takes no layout space.
     */
    public void hideLoadingToast() {
        ll_load.setVisibility(View.GONE);
    }

}
