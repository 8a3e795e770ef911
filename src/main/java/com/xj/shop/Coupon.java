/*
 * Shows the signed-in user's coupons in a pull-to-refresh list with two tabs, kept in nowType as 1
 * or 2. Choosing a tab sets nowType and starts an automatic refresh, which loads page 1 for that
 * type and replaces couponUsers. Pulling up asks for the next page and appends to couponUsers.
 * Both paths go through upDataView, which creates the adapter once and afterwards hands it the
 * current list. couponUsers and page are shared by the refresh, load-more and item-click handlers,
 * so a tapped position indexes the list last handed to the adapter.
 */
package com.xj.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.xj.shop.Adapter.Adapter_Coupon;
import com.xj.shop.entity.CouponUser;
import com.xj.shop.http.CouponRequest;
import com.xj.shop.http.FailuredListener;
import com.xj.shop.http.SuccessListener;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.Date;

public class Coupon extends Activity implements View.OnClickListener {
	private LinearLayout load_view;
	private LinearLayout btn_back,ll_use;
	private ListView lv_coupon;
	private TextView tv_title,tv_tab1,tv_tab2;
	private View view_tab1,view_tab2;
	PtrClassicFrameLayout ptrClassicFrameLayout;
	protected ImmersionBar mImmersionBar;
	private ArrayList<CouponUser> couponUsers = new ArrayList<CouponUser>();
	/**
	 * Starts at 0 so the first clickTab(1) from initView is not taken as a repeat and does load.
	 */
	private int nowType=0;//当前要显示的cupon类型
	/**
	 * Last page loaded; refresh sets it to 1 and load-more moves it up or back by one.
	 */
	int page=0;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mImmersionBar != null)
			mImmersionBar.destroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coupon_xj);
		initView();
	}
	
	void initView(){
		//设置沉浸栏
		mImmersionBar=ImmersionBar.with(this);
		if (ImmersionBar.isSupportStatusBarDarkFont()) {
			mImmersionBar
					.statusBarDarkFont(true)
					.keyboardEnable(true)
					.navigationBarWithKitkatEnable(false)
					.init();
		} else {
			// 如果不支持设置深色风格 为了兼容总不能让状态栏白白的看不清, 于是设置一个状态栏颜色为半透明,
			// 这样半透明+白=灰, 状态栏的文字能看得清
			mImmersionBar
					.statusBarColor("#33000000")
					.statusBarDarkFont(true)
					.keyboardEnable(true)
					.navigationBarWithKitkatEnable(false)
					.init();
		}
		//findview
		load_view=(LinearLayout)findViewById(R.id.coupon_load);
		btn_back=(LinearLayout)findViewById(R.id.ll_top_back);		
		lv_coupon=(ListView)findViewById(R.id.lv_coupon);
		tv_title=(TextView)findViewById(R.id.tv_top_txtTitle);
		tv_title.setText("我的优惠券");
		//监听事件
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(this);
		tv_tab1=(TextView)findViewById(R.id.tv_coupon_tab_1);
		tv_tab2=(TextView)findViewById(R.id.tv_coupon_tab_2);
		tv_tab1.setOnClickListener(this);
		tv_tab2.setOnClickListener(this);
		view_tab1=findViewById(R.id.view_coupon_tab_1);
		view_tab2=findViewById(R.id.view_coupon_tab_2);
		ll_use=(LinearLayout)findViewById(R.id.ll_coupon_use);
		ll_use.setOnClickListener(this);
		// Must be found before clickTab(1) below, which posts autoRefresh on it; that call is
		// delayed 200 ms, so setPtrHandler is installed by the time the refresh fires.
		ptrClassicFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.pcl_coupon);
		//加载默认页面
		clickTab(1);
		//刷新
		ptrClassicFrameLayout .setPtrHandler(new PtrDefaultHandler2() {
			@Override
			public void onLoadMoreBegin(final PtrFrameLayout frame) {
				// Incremented before the request so the next page is asked for; on failure it
				// steps back, so a later load-more asks for the same page again.
				page++;
				// With no stored user info an empty token is sent, so the request still goes out.
				CouponRequest.getUserCouponList(Application_XJ.USERINFO == null ? "" : Application_XJ.USERINFO.getToken(), nowType, page, new SuccessListener() {					
					@Override
					public void onRespone(String msg, Object obj) {
						if(obj!=null){
							ArrayList<CouponUser> coupons=(ArrayList<CouponUser>)obj;
							if(coupons.size()==0){
								page--;//没数据则不增加页数
							}else{
								// Appends to the list built by refresh, or to the empty one
								// when no refresh has brought any.
								for(CouponUser couponUser:coupons){
									couponUsers.add(couponUser);
								}
							}						
							upDataView();
						}						
						frame.refreshComplete();
						ptrClassicFrameLayout.refreshComplete();
					}
				}, new FailuredListener() {					
					@Override
					public void onRespone(String msg, int resultCode) {
						page--;
						// For result code 82 the login state is cleared and the login screen
						// opened; the list keeps what it already shows.
						if (resultCode == 82) {
							//提示登陆失效
							Application_XJ.setLoginState(false);
							Intent intent = new Intent(Coupon.this,Login_XJ.class);
							startActivity(intent);
						}
						frame.refreshComplete();
						ptrClassicFrameLayout.refreshComplete();
					}
				});
			}
			
			@Override
			public void onRefreshBegin(final PtrFrameLayout frame) {
				// The request runs 200 ms after the pull starts and always asks for page 1 of the
				// current nowType.
				frame.postDelayed(new Runnable() {
					@Override
					public void run() {
						CouponRequest.getUserCouponList(Application_XJ.USERINFO == null ? "" : Application_XJ.USERINFO.getToken(), nowType, 1, new SuccessListener() {
									@Override
									public void onRespone(String msg, Object obj) {
										if(obj!=null){
											// Page is reset only on success, so a failed refresh
											// keeps both the old page count and the old list.
											page=1;//页数重置为1
											// The reference is replaced rather than the old list
											// cleared, and upDataView passes the new list to the
											// adapter; e.g. after three pages on tab 1, switching
											// to tab 2 shows only tab 2's first page.
											couponUsers=(ArrayList<CouponUser>)obj;
											upDataView();
										}
										frame.refreshComplete();
										ptrClassicFrameLayout.refreshComplete();
									}
								}, new FailuredListener() {
									@Override
									public void onRespone(String msg, int resultCode) {
										if (resultCode == 82) {
											//提示登陆失效
											Application_XJ.setLoginState(false);
											Intent intent = new Intent(Coupon.this,Login_XJ.class);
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
		
		
		//listview监听
		lv_coupon.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The failure time is read as epoch milliseconds; a tapped coupon whose time is
				// already past does nothing, any other opens CouponInfo with its couponId.
				Date date=new Date(couponUsers.get(position).getFailureTime());
				if(date.getTime()<new Date().getTime()){
					//已过期
					return;
				}
				//跳转
				Intent intent = new Intent(Coupon.this,CouponInfo.class);
				Bundle bundle=new Bundle();
				bundle.putString("couponId", couponUsers.get(position).getCouponId());
				intent.putExtras(bundle);
				startActivity(intent);
				Application_XJ.addActivity(Coupon.this);
			}
		});
	}
	
	
	
	//试图更新
	Adapter_Coupon adapter;
	/**
	 * Creates the adapter on first data and afterwards only swaps its list.
	 */
	void upDataView(){
		if(couponUsers!=null)
		{
			
			if(adapter==null){
				adapter=new Adapter_Coupon(this, couponUsers);
				lv_coupon.setAdapter(adapter);
			}else{
				adapter.setData(couponUsers);
			}
			// Runs in both branches, so a freshly created adapter and one given a swapped list
			// both redraw.
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 显示正在加载
	 */
	public void showLoadingToast() {
		load_view.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏正在加载
	 */
	public void hideLoadingToast() {
		load_view.setVisibility(View.GONE);
	}

	
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_top_back:
			finish();
			break;
		case R.id.tv_coupon_tab_1:
			clickTab(1);
			break;
		case R.id.tv_coupon_tab_2:
			clickTab(2);
			break;
		case R.id.ll_coupon_use:
			// Passes the tab shown now, 1 or 2 once initView has run, to CouponUse under the key
			// "type".
			Intent intent=new Intent(this, CouponUse.class);
			Bundle bundle=new Bundle();
			bundle.putInt("type", nowType);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 标签切换
	 * @param index
	 */
	public void clickTab(int index){
		// Tapping the tab that is already shown returns here, so it neither recolours nor reloads.
		if(index==nowType){
			return;//防止重复加载
		}
		nowType=index;
		switch (nowType) {
		case 1:
			// The chosen tab gets the highlight text colour and a visible underline view; the
			// other gets black text and an INVISIBLE underline, which still keeps its layout
			// space.
			tv_tab1.setTextColor(0xffea3217);
			view_tab1.setVisibility(View.VISIBLE);
			tv_tab2.setTextColor(0xff000000);
			view_tab2.setVisibility(View.INVISIBLE);
			break;
		case 2:
			tv_tab1.setTextColor(0xff000000);
			view_tab1.setVisibility(View.INVISIBLE);
			tv_tab2.setTextColor(0xffea3217);
			view_tab2.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
		// autoRefresh(true) starts onRefreshBegin, which reloads page 1 for the new nowType; until
		// that succeeds, the previous tab's coupons stay in the list.
		ptrClassicFrameLayout.postDelayed(new Runnable() {		
			@Override
			public void run() {
				//自动刷新				
				ptrClassicFrameLayout.autoRefresh(true);				
			}
		}, 200);
	}
}
