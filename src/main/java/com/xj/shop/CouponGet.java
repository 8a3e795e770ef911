/*
 * Shows one coupon, taken from the couponId extra of the starting intent, as a header row followed
 * by the goods it applies to, and lets the user claim it. couponInfoData holds the coupon and its
 * goods; upDataView flattens it into one list with the coupon first or, while it is still null,
 * shows the loading view and requests page 1. Pull-down refresh reloads page 1 and replaces
 * couponInfoData, and pull-up fetches the next page and appends its goods. Claiming goes through
 * getCoupon, which sends a logged-out user to login and is retried from onResume, then updates the
 * adapter's header views from the server's answer.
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
import android.widget.Toast;

import com.gyf.barlibrary.ImmersionBar;
import com.xj.shop.Adapter.Adapter_CouponGoodsPage;
import com.xj.shop.entity.CouponInfoData;
import com.xj.shop.entity.GoodsInfo;
import com.xj.shop.http.CouponRequest;
import com.xj.shop.http.FailuredListener;
import com.xj.shop.http.SuccessListener;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CouponGet extends Activity implements View.OnClickListener {
	private LinearLayout load_view;
	private LinearLayout btn_back;// 返回
	private ListView lv_goods;
	private CouponInfoData couponInfoData;//显示界面数据
	private TextView tv_title;
	PtrClassicFrameLayout ptrClassicFrameLayout;
	protected ImmersionBar mImmersionBar;
	/**
	 * Last goods page loaded; set to 1 by the first load and by each refresh.
	 */
	int page=0;
	/**
	 * Cleared once the coupon can no longer be claimed, after which getCoupon returns before
	 * sending any request.
	 */
	boolean isGet=true;
	/**
	 * Set when getCoupon opened the login screen, so onResume knows to retry the claim on return.
	 */
	boolean isStartLogin=false;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mImmersionBar != null)
			mImmersionBar.destroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coupon_get);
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
		lv_goods=(ListView)findViewById(R.id.lv_goods);
		tv_title=(TextView)findViewById(R.id.tv_top_txtTitle);
		tv_title.setText("优惠券");
		//监听事件
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(this);
		ptrClassicFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.pcl_coupon);
		//刷新
		ptrClassicFrameLayout .setPtrHandler(new PtrDefaultHandler2() {
			@Override
			public void onLoadMoreBegin(final PtrFrameLayout frame) {
				page++;
				// Every request reads couponId from the intent extras, so the activity depends on
				// that extra being present.
				CouponRequest.getCouponGoodsList(getIntent().getExtras().getString("couponId"), page,new SuccessListener() {					
					@Override
					public void onRespone(String msg, Object obj) {
						if(obj!=null){
							CouponInfoData coupons=(CouponInfoData)obj;
							ArrayList<GoodsInfo> goodsInfos=coupons.getProductInfos();
							// Before a first page has loaded, upDataView below asks for it
							// instead of this one.
							if(goodsInfos.size()==0||couponInfoData==null){
								page--;//没数据则不增加页数
							}else{
								for(GoodsInfo goodsInfo:goodsInfos){
									// Appends to the list held by couponInfoData, which the first
									// load in upDataView has set.
									couponInfoData.getProductInfos().add(goodsInfo);
								}
							}						
							// Rebuilds the whole flattened list from couponInfoData even when this
							// page added nothing.
							upDataView();
						}						
						frame.refreshComplete();
						ptrClassicFrameLayout.refreshComplete();
					}
				}, new FailuredListener() {					
					@Override
					public void onRespone(String msg, int resultCode) {
						// Only steps page back; unlike the first load, there is no login handling
						// here.
						page--;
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
						// Page is reset before the request, so after a failed refresh page is 1
						// while goods from later pages stay shown.
						page=1;//页数重置为1
						CouponRequest.getCouponGoodsList(getIntent().getExtras().getString("couponId"), page,new SuccessListener() {
							@Override
							public void onRespone(String msg, Object obj) {
								if(obj!=null){
									// Replacing the object drops goods appended by earlier
									// load-more calls.
									couponInfoData=(CouponInfoData)obj;
									upDataView();
								}
								hideLoadingToast();
								frame.refreshComplete();
								ptrClassicFrameLayout.refreshComplete();
							}
						}, new FailuredListener() {
							@Override
							public void onRespone(String msg, int resultCode) {
								frame.refreshComplete();
								ptrClassicFrameLayout.refreshComplete();
							}
						});						
					}
				}, 200);
			}
		});	
		//listview监听
		lv_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row 0 is the coupon header that upDataView puts first, so goods rows are offset
				// by one: tapping position 3 opens the goods at index 2.
				if(position==0){
					//优惠券数据
					return;
				}
				//跳转
				Intent intent = new Intent(CouponGet.this,GoodsInfoPage_XJ.class);
				Bundle bundle=new Bundle();
				bundle.putString("productId", couponInfoData.getProductInfos().get(position-1).getProductId());
				intent.putExtras(bundle);
				startActivity(intent);
				Application_XJ.addActivity(CouponGet.this);
			}
		});
		// At this point couponInfoData is still null, so this call starts the initial load rather
		// than drawing.
		upDataView();
	}
	
	
	
	//试图更新
	Adapter_CouponGoodsPage adapter;
	void upDataView(){
		if(couponInfoData!=null)
		{
			// Header first, then each goods item; a coupon with 4 goods gives 5 rows.
			ArrayList<Object> objects=new ArrayList<Object>();
			objects.add(couponInfoData.getCouponUser());
			for(int i=0;i<couponInfoData.getProductInfos().size();i++){
				objects.add(couponInfoData.getProductInfos().get(i));
			}		
			if(adapter==null){
				adapter=new Adapter_CouponGoodsPage(this, objects,couponInfoData.getCouponUser());
				lv_goods.setAdapter(adapter);
			}else{
				// A new list is built on each call and passed together with the coupon user that
				// feeds the header row.
				adapter.setData(objects,couponInfoData.getCouponUser());
			}
			adapter.notifyDataSetChanged();
		}else{
			//显示加载条
			showLoadingToast();
			//请求数据
			page=1;
			CouponRequest.getCouponGoodsList(getIntent().getExtras().getString("couponId"), page,new SuccessListener() {					
				@Override
				public void onRespone(String msg, Object obj) {
					// The exact-class check guards the cast; any other result only hides the
					// loading view.
					if(obj!=null&&obj.getClass()==CouponInfoData.class){
						couponInfoData=(CouponInfoData)obj;
						upDataView();
					}
					hideLoadingToast();
				}
			}, new FailuredListener() {					
				@Override
				public void onRespone(String msg, int resultCode) {
					// Result code 82 clears the login state and opens the login screen.
					if (resultCode == 82) {
						//登陆失效
						Application_XJ.setLoginState(false);
						Intent intent = new Intent(CouponGet.this,Login_XJ.class);
						startActivity(intent);
					}
					hideLoadingToast();
				}
			});
		}
		
	}
	
	//格式化时间
	private String transferLongToDate(String dateFormat,Long millSec){       
		// Formats epoch milliseconds with the given pattern; SimpleDateFormat here uses the
		// device's default locale and time zone.
		SimpleDateFormat sdf= new SimpleDateFormat(dateFormat);  
		Date date= new Date(millSec);  
		return sdf.format(date);  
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
	protected void onResume() {
		super.onResume();
		// Retries only when getCoupon itself opened login and the user is now logged in: tapping
		// claim while logged out, logging in and coming back sends the claim automatically.
		if(isStartLogin&&Application_XJ.isLoginState()){
			//更新领取信息
			getCoupon();
		}
	}

	//领取优惠券
	public void getCoupon(){
		// Cleared first so that one return from login triggers at most one retry.
		isStartLogin=false;
		//登录验证
		if(!Application_XJ.isLoginState()){
			Application_XJ.setLoginState(false);
			Intent intent=new Intent(CouponGet.this, Login_XJ.class);
			startActivity(intent);
			isStartLogin=true;//标记为已被跳转登陆
			return;
		}else if(!isGet){
			return;//该券被领取完了，不继续领取
		}
		//显示加载条
		showLoadingToast();
		// The token is read straight from USERINFO; this point is reached only when the login
		// state is true.
		CouponRequest.getCouponUser(Application_XJ.USERINFO.getToken(), getIntent().getExtras().getString("couponId"), new SuccessListener() {
			@Override
			public void onRespone(String msg, Object obj) {
				if(obj!=null){
					//判断是否领取成功
					Integer type=(Integer)obj;
					if(type==0){
						//领取成功
						if(adapter==null){
							return;
						}else{
							//更新头部界面
							adapter.couponTopView.ll_coupon_bg.setBackgroundResource(R.mipmap.bg_coupon_get_red);
							// On success msg decides the header: "0" shows the coupon as claimed
							// in grey and blocks further claims, any other value keeps the red
							// button so the user may claim again.
							if(msg.equals("0")){
								adapter.couponTopView.tv_state.setText("券已领取");
								adapter.couponTopView.ll_coupon_bg.setBackgroundResource(R.mipmap.bg_coupon_get_gray);
								isGet=false;//标记为领取完成，不能继续领取
							}else{
								adapter.couponTopView.tv_state.setText("立即领券");
							}						
						}
						Toast.makeText(CouponGet.this, "领取成功", Toast.LENGTH_SHORT).show();
					}else{
						// Any non-zero status blocks further claims; a status other than 1, 2 or 3
						// changes only the background to grey.
						isGet=false;//标记为领取完成，不能继续领取
						adapter.couponTopView.ll_coupon_bg.setBackgroundResource(R.mipmap.bg_coupon_get_gray);
						switch (type) {
						case 1:
							Toast.makeText(CouponGet.this, "领取失败：券已过期", Toast.LENGTH_SHORT).show();
							adapter.couponTopView.tv_state.setText("券已过期");
							break;
						case 2:
							Toast.makeText(CouponGet.this, "领取失败：券已领完", Toast.LENGTH_SHORT).show();
							adapter.couponTopView.tv_state.setText("券已领完");
							break;
						case 3:
							Toast.makeText(CouponGet.this, "领取失败：券已领取", Toast.LENGTH_SHORT).show();
							adapter.couponTopView.tv_state.setText("券已领取");
							break;
						default:
							break;
						}
					}
				}
				hideLoadingToast();
			}
		}, new FailuredListener() {					
			@Override
			public void onRespone(String msg, int resultCode) {
				hideLoadingToast();
			}
		});
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_top_back:
			finish();
			break;
		case R.id.ll_coupon_btn:
			getCoupon();
			break;
			case R.id.ll_shop:
				Intent intent = new Intent(CouponGet.this, Shop_XJ.class);
				Bundle bundle = new Bundle();
				// Opens the shop of the coupon's seller, taken from the coupon user held in
				// couponInfoData.
				bundle.putString("shopId", couponInfoData.getCouponUser().getSellerId());
				intent.putExtras(bundle);
				startActivity(intent);
				Application_XJ.addActivity(CouponGet.this);
				break;
		default:
			break;
		}
	}
}
