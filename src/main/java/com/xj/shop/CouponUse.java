/*
 * Lists the user's coupon-use records as groups, each with its own child rows, in an expandable
 * list that refreshes from page 1 and loads further pages on demand. About 200 ms after the views
 * are built, the layout starts an automatic refresh. onRefreshBegin waits another 200 ms and then
 * requests page 1, while onLoadMoreBegin requests the page after the last one merged. Both
 * handlers share the page counter and couponUseData, and both feed upDataView, which binds the
 * groups and children to one adapter and expands every group. Each request sends the user's token,
 * or an empty string when no user is stored, together with the "type" extra from the launching
 * intent.
 */
package com.xj.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.xj.shop.Adapter.Adapter_CouponUse;
import com.xj.shop.entity.CouponUseData;
import com.xj.shop.http.CouponRequest;
import com.xj.shop.http.FailuredListener;
import com.xj.shop.http.SuccessListener;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;

public class CouponUse extends Activity implements View.OnClickListener {
	private LinearLayout btn_back, load_view;
	private TextView tv_title;
	private ExpandableListView elv_coupon;
	private CouponUseData couponUseData;
	PtrClassicFrameLayout ptrClassicFrameLayout;
	Adapter_CouponUse adapter;
	/**
	 * Number of the last page merged into couponUseData: 0 until the first refresh succeeds, 1
	 * after each refresh, and one more for each non-empty load-more page.
	 */
	int page = 0;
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
		setContentView(R.layout.coupon_use);
		initView();
	}

	void initView() {
		// -----动态设置状态栏背景-----//
		mImmersionBar = ImmersionBar.with(this);
		if (ImmersionBar.isSupportStatusBarDarkFont()) {
			mImmersionBar.statusBarDarkFont(true).keyboardEnable(true).navigationBarWithKitkatEnable(false).init();
		} else {
			mImmersionBar.statusBarColor("#33000000").statusBarDarkFont(true).keyboardEnable(true).navigationBarWithKitkatEnable(false).init();
		}
		// ---------1-----------初始化控件
		load_view = (LinearLayout) findViewById(R.id.coupon_load);
		btn_back = (LinearLayout) findViewById(R.id.ll_top_back);
		elv_coupon = (ExpandableListView) findViewById(R.id.elv_coupon);
		tv_title = (TextView) findViewById(R.id.tv_top_txtTitle);
		tv_title.setText("使用记录");
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(this);

		// ---------2-----------为控件注册事件
		elv_coupon.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// Returning true consumes every group click, so groups can't be collapsed and stay
				// as upDataView expanded them.
				return true;
			}
		});

		ptrClassicFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.pcl_coupon);
		ptrClassicFrameLayout.postDelayed(new Runnable() {

			@Override
			public void run() {
				// autoRefresh starts the handler's onRefreshBegin below, which makes the first
				// request.
				ptrClassicFrameLayout.autoRefresh(true);
			}
		}, 200);
		// 下拉刷新 / 加载更多回调
		ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler2() {

			@Override
			public void onLoadMoreBegin(final PtrFrameLayout frame) {
				// Raised before the request so the page number sent is the one after the last
				// merged page.
				page++;
				// Load-more asks for the next page first; if that page comes back with no groups or
				// fails, the counter is moved back so the next pull asks for the same page again.
				CouponRequest.getUseCouponList(Application_XJ.USERINFO == null ? "" : Application_XJ.USERINFO.getToken(), CouponUse.this.getIntent().getExtras()
						.getInt("type"), page, new SuccessListener() {

					@Override
					public void onRespone(String data, Object obj) {
						if (obj != null) {
							CouponUseData pageData = (CouponUseData) obj;
							if (pageData.getGroups().size() == 0) {
								// For example, after a refresh page is 1; load-more raises it to
								// 2, and an empty page 2 brings it back to 1.
								page--;
							} else if (couponUseData == null) {
								// No refresh has brought a page: this one starts the list.
								couponUseData = pageData;
							} else {
								// New groups are appended with their own child lists, so getChildren()
								// keeps one inner list per group; a month continuing from the last
								// group joins it.
								for (int i = 0; i < pageData.getGroups().size(); i++) {
									// For example, with kept groups [A, B] and page groups [B, C],
									// B's children join the last kept group and C is added with
									// its child list, giving [A, B, C]; groups are compared with
									// equals.
									int last = couponUseData.getGroups().size() - 1;
									if (last >= 0 && couponUseData.getGroups().get(last).equals(pageData.getGroups().get(i))) {
										couponUseData.getChildren().get(last).addAll(pageData.getChildren().get(i));
									} else {
										couponUseData.getGroups().add(pageData.getGroups().get(i));
										couponUseData.getChildren().add(pageData.getChildren().get(i));
									}
								}
							}
							upDataView();
						}
						// The pull indicator is completed on every response, including null or
						// empty pages.
						frame.refreshComplete();
						ptrClassicFrameLayout.refreshComplete();
					}
				}, new FailuredListener() {

					@Override
					public void onRespone(String data, int code) {
						// Undoes the increment made before this request, so a failed request for
						// page 3 leaves page at 2.
						page--;
						if (code == 82) {
							Application_XJ.setLoginState(false);
							Intent intent = new Intent(CouponUse.this, Login_XJ.class);
							startActivity(intent);
						}
						frame.refreshComplete();
						ptrClassicFrameLayout.refreshComplete();
					}
				});
			}

			@Override
			public void onRefreshBegin(final PtrFrameLayout frame) {
				frame.postDelayed(new Runnable() {
					@Override
					public void run() {
						// A pull-to-refresh asks for page 1; once it has come, page is reset to 1
						// and couponUseData replaced completely, dropping every page loaded before.
						CouponRequest.getUseCouponList(Application_XJ.USERINFO == null ? "" : Application_XJ.USERINFO.getToken(), CouponUse.this.getIntent().getExtras()
								.getInt("type"), 1, new SuccessListener() {

							@Override
							public void onRespone(String data, Object obj) {
								if (obj != null) {
									page = 1;
									couponUseData = (CouponUseData) obj;
									upDataView();
								}
								frame.refreshComplete();
								ptrClassicFrameLayout.refreshComplete();
							}
						}, new FailuredListener() {

							@Override
							public void onRespone(String data, int code) {
								// Same code-82 handling as load-more; page and couponUseData keep
								// their previous values.
								if (code == 82) {
									Application_XJ.setLoginState(false);
									Intent intent = new Intent(CouponUse.this, Login_XJ.class);
									startActivity(intent);
								}
								frame.refreshComplete();
								ptrClassicFrameLayout.refreshComplete();
							}
						});
					}
				}, 200);
			}
		});
	}

	/**
	 * Groups and children are passed as two parallel lists, so child list i must belong to group
	 * i; after each bind every group is expanded again, including newly appended ones.
	 */
	void upDataView() {
		if (couponUseData != null) {
			if (adapter == null) {
				adapter = new Adapter_CouponUse(CouponUse.this, couponUseData.getGroups(), couponUseData.getChildren());
				elv_coupon.setAdapter(adapter);
			} else
				adapter.setData(couponUseData.getGroups(), couponUseData.getChildren());
			for (int i = 0; i < couponUseData.getGroups().size(); i++) {
				elv_coupon.expandGroup(i);
			}
			adapter.notifyDataSetChanged();
		}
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
			CouponUse.this.finish();
			break;
		default:
			break;
		}
	}
}
