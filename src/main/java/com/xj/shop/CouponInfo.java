/*
 * Shows one coupon's details: the seller's logo and name, the validity period, the value, the
 * spending threshold, the coupon kind and the goods it covers. onCreate builds the views through
 * initView, which ends by calling upDataView. On that first call couponInfoData is still null, so
 * upDataView shows the loading view and requests the coupon by the "couponId" extra. Its success
 * callback stores the result and calls upDataView again to fill the views. Tapping a goods row
 * opens that product's page and tapping the shop row opens the seller's shop; both read the loaded
 * couponInfoData.
 */
package com.xj.shop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.gyf.barlibrary.ImmersionBar;
import com.xj.shop.Adapter.Adapter_CouponGoods;
import com.xj.shop.Utils.FrescoUtil;
import com.xj.shop.entity.CouponInfoData;
import com.xj.shop.http.CouponRequest;
import com.xj.shop.http.FailuredListener;
import com.xj.shop.http.SuccessListener;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CouponInfo extends Activity implements View.OnClickListener {
	private LinearLayout btn_back, load_view, ll_shop;
	private ListView lv_goods;
	private TextView tv_title, tv_type, tv_shop, tv_shop2, tv_time, tv_price, tv_if;
	private SimpleDraweeView img_shop, img_shop2;
	/**
	 * Created on the first upDataView call that has data and reused afterwards, so later loads
	 * only swap its product list.
	 */
	Adapter_CouponGoods adapter;
	private CouponInfoData couponInfoData;
	protected ImmersionBar mImmersionBar;

	// ---------------页面生命周期-------------------------------------------------------------//
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mImmersionBar != null)
			mImmersionBar.destroy(); // 防止内存泄漏
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coupon_info);
		initView();
	}

	void initView() {
		// -----动态设置状态栏背景-----//
		mImmersionBar = ImmersionBar.with(this);
		// Both branches turn on dark status-bar text; when dark text isn't supported, a
		// translucent status-bar colour is set first.
		if (ImmersionBar.isSupportStatusBarDarkFont()) {
			mImmersionBar.statusBarDarkFont(true).keyboardEnable(true).navigationBarWithKitkatEnable(false).init();
		} else {
			mImmersionBar.statusBarColor("#33000000").statusBarDarkFont(true).keyboardEnable(true).navigationBarWithKitkatEnable(false).init();
		}
		// ---------1-----------初始化控件
		load_view = (LinearLayout) findViewById(R.id.coupon_load);
		btn_back = (LinearLayout) findViewById(R.id.ll_top_back);
		lv_goods = (ListView) findViewById(R.id.lv_goods);
		tv_title = (TextView) findViewById(R.id.tv_top_txtTitle);
		tv_title.setText("优惠券详情");
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(this);

		tv_type = (TextView) findViewById(R.id.tv_coupon_type);
		tv_shop = (TextView) findViewById(R.id.tv_coupon_shop);
		tv_shop2 = (TextView) findViewById(R.id.tv_coupon_shop2);
		tv_time = (TextView) findViewById(R.id.tv_coupon_time);
		tv_price = (TextView) findViewById(R.id.tv_coupon_price);
		tv_if = (TextView) findViewById(R.id.tv_coupon_if);
		ll_shop = (LinearLayout) findViewById(R.id.ll_shop);
		ll_shop.setOnClickListener(this);

		img_shop = (SimpleDraweeView) findViewById(R.id.img_coupon_shop);
		img_shop2 = (SimpleDraweeView) findViewById(R.id.img_coupon_shop2);
		// ---------2-----------为控件注册事件
		// 点击商品监听
		lv_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(CouponInfo.this, GoodsInfoPage_XJ.class);
				Bundle mBundle = new Bundle();
				// position indexes straight into the loaded product list, which is the same list
				// the adapter was built from, so rows exist only once couponInfoData is set.
				mBundle.putString("productId", couponInfoData.getProductInfos().get(position).getProductId());
				intent.putExtras(mBundle);
				startActivity(intent);
				Application_XJ.addActivity(CouponInfo.this);
			}
		});
		// ---------3-----------初始化数据
		upDataView();
	}

	/**
	 * Fills the views from couponInfoData or, while it is null, fetches it; the fetch callback
	 * calls this method again, so a successful load fills the views once per request.
	 */
	void upDataView() {
		if (couponInfoData != null) {
			FrescoUtil.setFrescoImage(img_shop, Uri.parse(couponInfoData.getCouponUser().getSellerLogo()), 100, 100);
			FrescoUtil.setFrescoImage(img_shop2, Uri.parse(couponInfoData.getCouponUser().getSellerLogo()), 100, 100);
			tv_shop.setText(couponInfoData.getCouponUser().getSellerName());
			tv_shop2.setText(couponInfoData.getCouponUser().getSellerName());
			// The period is shown as two yyyy-MM-dd dates joined by "-", with the start from
			// getTimeInForce and the end from getFailureTime.
			tv_time.setText(transferLongToDate("yyyy-MM-dd", couponInfoData.getCouponUser().getTimeInForce()) + "-"
					+ transferLongToDate("yyyy-MM-dd", couponInfoData.getCouponUser().getFailureTime()));
			tv_price.setText("" + couponInfoData.getCouponUser().getCouponPrice());
			// For example, a threshold of 100 gives the text 满100使用.
			tv_if.setText("满" + couponInfoData.getCouponUser().getCouponThreshold() + "使用");
			// Category 1 is labelled as a shop coupon and any other value as a goods coupon.
			if (couponInfoData.getCouponUser().getCouponCategory() == 1) {
				tv_type.setText("店铺券");
			} else {
				tv_type.setText("商品券");
			}
			if (adapter == null) {
				adapter = new Adapter_CouponGoods(this, couponInfoData.getProductInfos(), couponInfoData.getCouponUser());
				lv_goods.setAdapter(adapter);
			} else {
				adapter.setData(couponInfoData.getProductInfos());
			}
			adapter.notifyDataSetChanged();
		} else {
			showLoadingToast();
			// Asks for page 1 using the couponId extra from the launching intent; that intent must
			// carry extras, or getExtras() returns null here.
			CouponRequest.getCouponGoodsList(this.getIntent().getExtras().getString("couponId"), 1, new SuccessListener() {

				@Override
				public void onRespone(String data, Object obj) {
					// A null result leaves couponInfoData null, so the views stay empty while the
					// loading view is still hidden below.
					if (obj != null) {
						couponInfoData = (CouponInfoData) obj;
						upDataView();
					}
					hideLoadingToast();
				}
			}, new FailuredListener() {

				@Override
				public void onRespone(String data, int code) {
					// Failure code 82 clears the app's login state and opens the login screen;
					// every failure hides the loading view.
					if (code == 82) {
						Application_XJ.setLoginState(false);
						Intent intent = new Intent(CouponInfo.this, Login_XJ.class);
						startActivity(intent);
					}
					hideLoadingToast();
				}
			});
		}
	}

	/**
	 * millSec is unboxed into the Date, so it must not be null; the date is formatted in the
	 * device's default time zone and locale.
	 */
	private String transferLongToDate(String dateFormat, Long millSec) {
		SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
		Date date = new Date(millSec);
		return sdf.format(date);
	}

	// -------------------------功能函数
	// -------------------------------------------------------------//
	public void showLoadingToast() {
		load_view.setVisibility(View.VISIBLE);
	}

	public void hideLoadingToast() {
		load_view.setVisibility(View.GONE);
	}

	// -----Button按钮监听----//
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_top_back:// 返回按钮
			CouponInfo.this.finish();
			break;
		case R.id.ll_shop: {
			// The shop is known only once the coupon data has loaded; before that the row opens
			// nothing.
			if (couponInfoData == null) {
				break;
			}
			Intent intent = new Intent(this, Shop_XJ.class);
			Bundle mBundle = new Bundle();
			mBundle.putString("shopId", couponInfoData.getCouponUser().getSellerId());
			intent.putExtras(mBundle);
			startActivity(intent);
			Application_XJ.addActivity(this);
			break;
		}
		default:
			break;
		}
	}
}
