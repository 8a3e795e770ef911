/*
 * Shows a bottom dialog listing coupons and lets the user pick one that applies to the current
 * purchase. LoadData stores the activity, coupon list and card info, then calls showDialog, which
 * styles the status bar, inflates the layout, binds the list adapter and shows the dialog. Tapping
 * a usable coupon makes it the only selected entry and calls the activity's upDataCoupon; the
 * close button dismisses the dialog.
 */
package com.xj.shop.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.gyf.barlibrary.ImmersionBar;
import com.xj.shop.Adapter.Adapter_SelCoupon;
import com.xj.shop.Buy_XJ;
import com.xj.shop.R;
import com.xj.shop.entity.CardShop;
import com.xj.shop.entity.CouponSel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class CouponSelView implements View.OnClickListener, Serializable {

    private View contentView;
    private Button btn_close;
    private ListView lv_coupon;
    private Buy_XJ mActivity;
    private ArrayList<CouponSel> data;
    private Adapter_SelCoupon adapter;
    private CardShop cardShop;

    /**
     * Must run before showDialog, because showDialog and the item click handler read the three
     * fields set here.
     */
    public void LoadData(Buy_XJ buy_xj,ArrayList<CouponSel> Data,CardShop card){
       mActivity = buy_xj;
        data = Data;
        cardShop = card;

        showDialog();

    }
    public GoodsDialog mBottomSheetDialog;

    protected ImmersionBar mImmersionBar;
    public void showDialog() {

        // 设置状态栏黑色字体，在沉浸式的基础上
        mImmersionBar = ImmersionBar.with(mActivity);
        if (ImmersionBar.isSupportStatusBarDarkFont()) {
            mImmersionBar.statusBarDarkFont(true)//状态栏字体是深色，不写默认为亮色
                    .keyboardEnable(true)
                    .navigationBarWithKitkatEnable(false)
                    .init();
        } else {
            // 不支持沉浸式，则使用变色的方法
            mImmersionBar.statusBarColor("#33000000")//若不使用沉浸式，则状态栏显示深色
                    .statusBarDarkFont(true)//状态栏字体是深色，不写默认为亮色
                    .keyboardEnable(true)
                    .navigationBarWithKitkatEnable(false)
                    .init();
        }
        // Each call builds a new dialog and adapter, replacing the previous references.
        mBottomSheetDialog = new GoodsDialog(mActivity, R.style.GoodDialog);
        mBottomSheetDialog.outDuration(100);
        mBottomSheetDialog.inDuration(100);
        mBottomSheetDialog.heightParam(WindowManager.LayoutParams.WRAP_CONTENT);
        contentView = LayoutInflater.from(mActivity).inflate(R.layout.select_coupon, null);
        mBottomSheetDialog.setContentView(contentView);

        lv_coupon = (ListView) contentView.findViewById(R.id.lv_coupon);
        btn_close = (Button) contentView.findViewById(R.id.btn_close);

        adapter = new Adapter_SelCoupon(mActivity,data,cardShop);
        lv_coupon.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        btn_close.setOnClickListener(this);
        mBottomSheetDialog.show();
        lv_coupon.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The price checked against the coupon threshold depends on the coupon type: type
                // 1 uses getGoodsPrice(), and any other type passes the coupon's description to
                // getGoodsPrice2.
                double goodsPrice;
                if (data.get(i).getType() == 1){
                     goodsPrice = cardShop.getGoodsPrice();
                }else{
                     goodsPrice = cardShop.getGoodsPrice2(data.get(i).getCouponDes()); }


                // Coupons that don't apply are ignored and the selection stays unchanged. For
                // example, a threshold of 100 against a goods price of 80 returns here, as does a
                // coupon whose time is later than the current clock in milliseconds.
                if (data.get(i).getIfprice() > goodsPrice) return;
                if (data.get(i).getTime() > new Date().getTime()) return;
                // Clearing every flag first leaves exactly one coupon selected before the adapter
                // redraws and the activity is notified.
                for (int y = 0; y < data.size(); y++) {
                    data.get(y).setSel(false);
                }
                data.get(i).setSel(true);
                adapter.notifyDataSetChanged();
                mActivity.upDataCoupon();
            }
        });




    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_close) {
             mBottomSheetDialog.dismiss();
        }
    }
}
