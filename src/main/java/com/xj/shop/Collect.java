/*
 * Shows the signed-in user's favourites in a pull-to-refresh list and lets them open a product, or
 * select rows and remove them from favourites. Refresh and load-more fetch favourite pages into
 * the shared data list. Once a page comes back with fewer than 10 items, loadGoods appends shop
 * recommendation pages to the same list. Every change to data goes through upDataView, which hands
 * the list to the adapter and shows or hides the edit controls. Edit mode is driven by the
 * top-right label text, which both onClick and the row-click handler read.
 */
package com.xj.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.gyf.barlibrary.ImmersionBar;
import com.xj.shop.Adapter.Adapter_ListView_Collect;
import com.xj.shop.entity.CollectInfo;
import com.xj.shop.entity.GoodsInfo;
import com.xj.shop.http.FailuredListener;
import com.xj.shop.http.GoodsInfoRequest;
import com.xj.shop.http.SuccessListener;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for the back button, the edit label, the cancel-favourite button
 * and the select-all box, all dispatched in onClick by view id.
 */
public class Collect extends Activity implements View.OnClickListener{
	private ListView lv_collect;
	Adapter_ListView_Collect adapter;
	private TextView tv_title;
	private TextView tv_right; 
	private TextView tv_del;
	private LinearLayout btn_back;
	PtrClassicFrameLayout ptrClassicFrameLayout;
	/**
	 * Frame of the latest pull, kept so loadGoods can close its indicator.
	 */
	PtrFrameLayout myframe = null;
	private LinearLayout load_view;
	private CheckBox allSelect;
	private LinearLayout ll_del;
	/**
	 * Mixed rows: CollectInfo favourites, an Integer 0 placeholder when there are none, and
	 * ArrayList<Object> groups of recommended goods appended by loadGoods; the adapter is given
	 * this same list.
	 */
	private ArrayList<Object> data=new ArrayList<Object>();   //暂时只放分页

	/**
	 * page counts favourite pages, morePage counts shop recommendation pages; both reset when a
	 * refresh succeeds.
	 */
	int page=0,morePage=0;//page：记录页码 morePage:记商店推荐得页码 
	/**
	 * Once true, every further load-more goes straight to loadGoods; only a successful refresh
	 * sets it back to false.
	 */
	boolean isMore=false;//是否已转为加载商店推荐
 
    protected ImmersionBar mImmersionBar;
	@Override
	protected void onDestroy() {
		super.onDestroy();
        if (mImmersionBar != null)
            mImmersionBar.destroy();
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collect);
		initView();
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		ptrClassicFrameLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				ptrClassicFrameLayout.autoRefresh(true);
			}
		}, 200);
	}
	/**
	 * 控件初始化方法
	 */
	void initView(){
        mImmersionBar = ImmersionBar.with(this);
        // When dark status-bar icons are supported the bar colour is left alone; otherwise a
        // colour is also set on the bar before init.
        if (ImmersionBar.isSupportStatusBarDarkFont()) {
            mImmersionBar.statusBarDarkFont(true).keyboardEnable(true).navigationBarWithKitkatEnable(false)
                    .init();
        } else {
            mImmersionBar.statusBarColor("#33000000").statusBarDarkFont(true).keyboardEnable(true).navigationBarWithKitkatEnable(false).init();
        }
        
		load_view=(LinearLayout)findViewById(R.id.collect_load);
		btn_back = (LinearLayout) findViewById(R.id.ll_top_back);
		tv_right=(TextView)findViewById(R.id.tv_top_right);
		lv_collect=(ListView)findViewById(R.id.lv_collect);
		tv_title=(TextView) findViewById(R.id.tv_top_txtTitle);
		allSelect=(CheckBox)findViewById(R.id.collect_all_checkBox);
		tv_del=(TextView)findViewById(R.id.tv_collect_del);
		ll_del=(LinearLayout)findViewById(R.id.ll_collect_del);
		tv_right.setText("编辑");
		// The edit label stays hidden until upDataView finds at least one favourite row.
		tv_right.setVisibility(View.GONE);
		tv_title.setText("收藏列表");
		tv_del.setText("取消收藏");
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(this);
		tv_right.setOnClickListener(this);
		tv_del.setOnClickListener(this);
		allSelect.setOnClickListener(this);
		
		ptrClassicFrameLayout=(PtrClassicFrameLayout)findViewById(R.id.pcl_collect);
		// First load: autoRefresh runs onRefreshBegin, which waits another 200 ms before
		// requesting page 1.
		ptrClassicFrameLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				ptrClassicFrameLayout.autoRefresh(true);
			}
		}, 200);
		ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler2() {
			//上拉加载更多
			@Override
			public void onLoadMoreBegin(PtrFrameLayout frame) {
				// Saved so loadGoods, which gets no frame parameter, can close this pull's
				// indicator.
				myframe = frame;
				if(!isMore){//还在加载收藏栏目
					// page is advanced before the request; the failure callback steps it back,
					// while a null result leaves it advanced and only closes the indicator.
					page++;
					GoodsInfoRequest.getCollect(Application_XJ.USERINFO.getToken(), page, new SuccessListener() {
						
						@Override
						public void onRespone(String msg, Object obj) {
							if(obj!=null){
								@SuppressWarnings("unchecked")
								List<CollectInfo> newList=(List<CollectInfo>)obj;
								for(CollectInfo cd:newList){
									data.add(cd);
								}
								// A page shorter than 10 items is taken as the last page of
								// favourites; page is stepped back and loading switches to shop
								// recommendations.
								if(newList.size()<10){
									isMore=true;
									page--;
									// loadGoods closes the indicator itself, so this branch does
									// not.
									loadGoods();
								}else{
									upDataView();
									frame.refreshComplete();
									ptrClassicFrameLayout.refreshComplete();
								}
							}else{
								frame.refreshComplete();
								ptrClassicFrameLayout.refreshComplete();
							}
							
						}
					}, new FailuredListener() {
						
						@Override
						public void onRespone(String msg, int state) {
							// State 82 marks the user as logged out and opens the login screen;
							// the pull indicator is still closed afterwards, and the failed page is
							// asked for again on the next pull.
							page--;
							if (state==82) {
								Application_XJ.setLoginState(false);
                                Intent intent = new Intent(Collect.this, Login_XJ.class);
                                startActivity(intent);
							}
							frame.refreshComplete();
							ptrClassicFrameLayout.refreshComplete();
						}
					});
				}else{
					// In recommendation mode each pull fetches the next recommendation page.
					loadGoods();
				}
			}
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				myframe = frame;
				// The request is held back by 200 ms; page resets to 1 and morePage to 0 when
				// it succeeds, so both counters restart together and a failed refresh keeps
				// those of the rows still shown.
				frame.postDelayed(new Runnable() {
					public void run() {
						
						// A null USERINFO sends an empty token.
						GoodsInfoRequest.getCollect(Application_XJ.USERINFO==null?"":Application_XJ.USERINFO.getToken(), 1, new SuccessListener() {
							
							@SuppressWarnings("unchecked")
							@Override
							public void onRespone(String msg, Object obj) {
								if(obj!=null){
									isMore=false;
									page=1;
									morePage=0;//商店推荐栏目页码清空
									// The reply replaces data outright, dropping any favourites
									// and recommendation groups loaded earlier; upDataView then
									// passes the new list to the adapter.
									data=(ArrayList<Object>) obj;
									// Fewer than 10 favourites, e.g. 3, means there is no second
									// page, so recommendations from morePage 1 are appended right
									// after them.
									if(data.size()<10){
										if(data.size()==0){
											data.add(0); //占位，表示没有收藏
										}
										loadGoods();
									}else{
										upDataView();
										frame.refreshComplete();
										ptrClassicFrameLayout.refreshComplete();
									}
								}else{
									frame.refreshComplete();
									ptrClassicFrameLayout.refreshComplete();
								}

							}
						}, new FailuredListener() {
							
							@Override
							public void onRespone(String msg, int state) {
								if (state==82) {
									Application_XJ.setLoginState(false);
	                                Intent intent = new Intent(Collect.this, Login_XJ.class);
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
		lv_collect.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
                //如果是商品位置
                if (view.getTag().getClass() == Adapter_ListView_Collect.GoodsView.class) {
                    // In edit mode (label reads 完成) a tap toggles the row's selection; otherwise
                    // it opens the goods page.
                    if (tv_right.getText().toString().equals("完成")) {
                        Adapter_ListView_Collect.GoodsView gv = (Adapter_ListView_Collect.GoodsView) view.getTag();
                        CheckBox cb = gv.cb_select;
                        cb.setChecked(!cb.isChecked());
                        ((CollectInfo) adapter.getData().get(position)).setSelect(cb.isChecked());
                        // Counts favourites and selected favourites to keep the select-all box in
                        // step: it is checked only when every favourite is selected, e.g. 4 of 4,
                        // while 0 of 4 or 2 of 4 leaves it unchecked.
                        int selectCount = 0, total = 0;
                        for (int i = 0; i < adapter.getData().size(); i++) {
                            if (adapter.getData().get(i).getClass() == CollectInfo.class) {
                                if (((CollectInfo) adapter.getData().get(i)).isSelect()) {
                                    selectCount++;
                                }
                                total++;
                            }
                        }
                        if (selectCount == 0) {
                        	//全不选
                            allSelect.setChecked(false);
                        } else if (selectCount == total) {
                        	//全部选中
                            allSelect.setChecked(true);
                        } else {
                        	//部分选中
                            allSelect.setChecked(false);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        Intent intent = new Intent(Collect.this, GoodsInfoPage_XJ.class);
                        Bundle bundle = new Bundle();
                        // The product id is the only extra passed to GoodsInfoPage_XJ, under the
                        // key productId.
                        bundle.putString("productId", ((CollectInfo) adapter.getData().get(position)).getProductId());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
			}
		});
	}
	/**
	 * 刷新数据
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	void upDataView(){
		if(data!=null){
			allSelect.setChecked(false);
			if(adapter==null){
				adapter=new Adapter_ListView_Collect(Collect.this, data);
				lv_collect.setAdapter(adapter);
			}else{
				adapter.setData(data);
			}
			adapter.notifyDataSetChanged();
			//判断有没有收藏的数据，没有就隐藏右上角的编辑按钮
			int count=0;
			for(int i=0;i<data.size();i++){
				if(data.get(i).getClass()==CollectInfo.class){
					count++;
				}
			}
			if(count>0){
				tv_right.setVisibility(View.VISIBLE);
			}else{
				tv_right.setVisibility(View.GONE);
				tv_right.setText("编辑");
				ll_del.setVisibility(View.GONE);
				adapter.setEdit(false);
			}
		}
	}
	/**
	 * 获取商店推荐数据
	 */
	void loadGoods(){
		isMore = true;
		String userToken = Application_XJ.USERINFO==null?"":
                                Application_XJ.USERINFO.getToken();
		// morePage is raised before the request and lowered again on an empty reply or a failure,
		// so that page is asked for again on the next pull.
		morePage++;
		GoodsInfoRequest.getGoodsList(userToken, morePage, new SuccessListener() {
            @SuppressWarnings("unchecked")
			@Override
            public void onRespone(String msg, Object obj) {

                if (obj != null) {
                    // Each element is one group of goods whose first entry is a GoodsInfo carrying
                    // a first-item flag.
                    ArrayList<ArrayList<Object>> newList = (ArrayList<ArrayList<Object>>) obj;
                    if (newList.size() == 0) {//没有更多数据，页码退回
                        morePage--;
                    } else {
                        for (ArrayList<Object> ao : newList) {
                            if (morePage > 1) {//不是第一页时取消首项标记
                                ((GoodsInfo) ao.get(0)).setFrist(false);
                            }
                            data.add(ao);
                        }
                    }
                    // Runs even when nothing was added, so an empty reply still refreshes the
                    // view.
                    upDataView();
                }
                myframe.refreshComplete();
                ptrClassicFrameLayout.refreshComplete();
            }
        }, new FailuredListener() {
            @Override
            public void onRespone(String msg, int state) {
                morePage--;
                // Still calls upDataView, so favourites placed in data before this call are shown
                // even when the recommendation request fails.
                upDataView();
                myframe.refreshComplete();
                ptrClassicFrameLayout.refreshComplete();
            }
        });
	}
	/**
     * 显示加载视图
     */
    public void showLoadingToast() {
        // Shown while the cancel-favourite request runs; both of its callbacks hide it again.
        load_view.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏加载视图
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
		case R.id.tv_top_right:
			// The label only becomes visible after upDataView has created adapter, so adapter is
			// set by the time this runs.
			if(tv_right.getText().toString().equals("编辑")){
				ll_del.setVisibility(View.VISIBLE);
				tv_right.setText("完成");
				adapter.setEdit(true);
			}else{
				ll_del.setVisibility(View.GONE);
				tv_right.setText("编辑");
				adapter.setEdit(false);
			}
			adapter.notifyDataSetChanged();
			break;
		case R.id.tv_collect_del:
			//判断是否有收藏的选项
			if(!isCollect()){
				Toast.makeText(this, "未选中", Toast.LENGTH_SHORT).show();
				return;
			}
			showLoadingToast();
			final List<CollectInfo> cis=new ArrayList<CollectInfo>();
			// Selected ids are joined with a trailing comma, e.g. "12,34,", which the substring
			// call trims to "12,34"; isCollect has already ensured at least one id, so the string
			// is not empty here.
			String productIds="";
			for (int i = 0; i < adapter.getData().size(); i++) {
                if (adapter.getData().get(i).getClass() == CollectInfo.class) {
                    if (((CollectInfo) adapter.getData().get(i)).isSelect()) {
                        productIds += ((CollectInfo) adapter.getData().get(i)).getProductId() + ",";
                        cis.add((CollectInfo) adapter.getData().get(i));
                    }
                }
            }
			GoodsInfoRequest.Collection(productIds.substring(0, productIds.length()-1), Application_XJ.USERINFO.getToken(), new SuccessListener() {
				
				@Override
				public void onRespone(String msg, Object obj) {
					hideLoadingToast();
					// A result of 0 is taken as success; any other value only hides the loading
					// view.
					if((int)obj==0){
						//从列表中删除已取消收藏的项
							for(int k=0;k<adapter.getData().size();k++){
								if(adapter.getData().get(k).getClass()==CollectInfo.class){
									for(int j=0;j<cis.size();j++){
										if(cis.get(j).getProductId().equals((((CollectInfo) adapter.getData().get(k)).getProductId()))){
											data.remove(k);
										}
									}
								}
							}
						//在次计算有几个收藏的
						int count=0;
						for(int i=0;i<data.size();i++){
							if(data.get(i).getClass()==CollectInfo.class){
								count++;
							}
						}
						// With no favourite left, the placeholder goes to the front, ahead of any
						// recommendation groups.
						if(count==0){
							data.add(0,0);//占位，表示没有收藏
						}
						upDataView();
						Toast.makeText(Collect.this, "删除成功", Toast.LENGTH_SHORT).show();
					}
					
				}
			}, new FailuredListener() {
				
				@Override
				public void onRespone(String msg, int state) {
					if (state==82) {
                        Application_XJ.setLoginState(false);
                        Intent intent = new Intent(Collect.this, Login_XJ.class);
                        startActivity(intent);
                    }
					hideLoadingToast();
					Toast.makeText(Collect.this, msg, Toast.LENGTH_SHORT).show();
				}
			});
			
			break;
		case R.id.collect_all_checkBox:
			// Copies the box's new checked state onto every favourite; placeholder and
			// recommendation entries are skipped.
			if (data != null && data.size() > 0) {
                for (Object temp:data) {
                    if (temp.getClass() == CollectInfo.class) {
                        ((CollectInfo) temp).setSelect(allSelect.isChecked());
                    }
                }
                adapter.setData(data);
                adapter.notifyDataSetChanged();
            }
			break;
		}
	}
	//判断是否有收藏的选项
	private boolean isCollect(){
		if(adapter==null){
			return false;
		}
		boolean isCollect=false;
		for(Object temp:adapter.getData()){
			if(temp.getClass()==CollectInfo.class){
				if(((CollectInfo) temp).isSelect()){
					isCollect=true;
				}
			}
		}
		return isCollect;
	}
	
}
