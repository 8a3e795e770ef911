/*
 * Lists the user's browsing history page by page with pull-to-refresh and pull-up loading. When a
 * history page comes back with fewer than 10 entries, loading switches to shop recommendation rows
 * added to the same list. The list holds FootInfo entries, an Integer 0 placeholder for an empty
 * history, and ArrayList rows of recommended goods. In edit mode each history row can be ticked
 * and deleted; with 全选 ticked the server clears the whole history. The list reloads on every
 * return to the screen.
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
import com.xj.shop.Adapter.Adapter_ListView_Foot;
import com.xj.shop.entity.FootInfo;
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
 * 用户中心_浏览记录: the goods the user opened, newest first, then the shop recommendations.
 * 编辑 shows the checkboxes; 删除 removes the selected entries, or the whole history when
 * 全选 is ticked.
 */
public class Footprint extends Activity implements View.OnClickListener{
	private ListView lv_foot;
	Adapter_ListView_Foot adapter;
	private TextView tv_title;
	private TextView tv_right;
	private TextView tv_del;
	private LinearLayout btn_back;
	PtrClassicFrameLayout ptrClassicFrameLayout;
	PtrFrameLayout myframe = null;
	private LinearLayout load_view;
	private CheckBox allSelect;
	private LinearLayout ll_del;
	/**
	 * Mixed list: FootInfo history entries, an Integer 0 placeholder when there is no history, and
	 * ArrayList<Object> rows of recommended goods. Only FootInfo entries count as history or can
	 * be selected.
	 */
	private ArrayList<Object> data;

	/**
	 * Both are raised before a request. morePage is rolled back when a request brings nothing.
	 */
	int page=0,morePage=0;//page：记录页码 morePage:记商店推荐得页码
	/**
	 * Once true, pull-up loads recommendations only, until the next refresh sets it false.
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
		// Goods opened from here move to the top of the history, so the list reloads on return.
		ptrClassicFrameLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				ptrClassicFrameLayout.autoRefresh(true);
			}
		}, 200);
	}

	void initView(){
		mImmersionBar = ImmersionBar.with(this);
		if (ImmersionBar.isSupportStatusBarDarkFont()) {
			mImmersionBar.statusBarDarkFont(true).keyboardEnable(true).navigationBarWithKitkatEnable(false)
					.init();
		} else {
			mImmersionBar.statusBarColor("#33000000").statusBarDarkFont(true).keyboardEnable(true).navigationBarWithKitkatEnable(false).init();
		}

		load_view=(LinearLayout)findViewById(R.id.collect_load);
		btn_back = (LinearLayout) findViewById(R.id.ll_top_back);
		tv_right=(TextView)findViewById(R.id.tv_top_right);
		lv_foot=(ListView)findViewById(R.id.lv_collect);
		tv_title=(TextView) findViewById(R.id.tv_top_txtTitle);
		allSelect=(CheckBox)findViewById(R.id.collect_all_checkBox);
		tv_del=(TextView)findViewById(R.id.tv_collect_del);
		ll_del=(LinearLayout)findViewById(R.id.ll_collect_del);
		tv_right.setText("编辑");
		tv_right.setVisibility(View.GONE);
		tv_title.setText("浏览记录");
		tv_del.setText("删除");
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(this);
		tv_right.setOnClickListener(this);
		tv_del.setOnClickListener(this);
		allSelect.setOnClickListener(this);

		ptrClassicFrameLayout=(PtrClassicFrameLayout)findViewById(R.id.pcl_collect);
		ptrClassicFrameLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				ptrClassicFrameLayout.autoRefresh(true);
			}
		}, 200);
		ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler2() {
			//上拉加载更多
			@Override
			public void onLoadMoreBegin(final PtrFrameLayout frame) {
				// Kept so loadGoods can end this pull when its reply arrives.
				myframe = frame;
				if(!isMore){//还在加载浏览记录
					page++;
					GoodsInfoRequest.getFoot(Application_XJ.USERINFO.getToken(), page, new SuccessListener() {

						@Override
						public void onRespone(String msg, Object obj) {
							if(obj instanceof List){
								@SuppressWarnings("unchecked")
								List<FootInfo> newList=(List<FootInfo>)obj;
								// A page of fewer than 10 is the last one: its entries are added and
								// loading switches to the shop recommendations.
								for(FootInfo fi:newList){
									data.add(fi);
								}
								// A short page is the last one. For example, 7 entries are
								// appended and then recommendations load. With 0 entries, page is
								// rolled back to the last page that had entries.
								if(newList.size()<10){
									if(newList.size()==0){
										page--;
									}
									loadGoods();
								}else{
									// A full page of 10 may have more after it, so only this page
									// is shown and the pull ends.
									upDataView();
									frame.refreshComplete();
									ptrClassicFrameLayout.refreshComplete();
								}
							}else{
								frame.refreshComplete();
								ptrClassicFrameLayout.refreshComplete();
							}
						}
					}, listFailure(frame));
				}else{
					// After the history is finished, each pull-up fetches the next recommendation
					// page.
					loadGoods();
				}
			}
			@Override
			public void onRefreshBegin(final PtrFrameLayout frame) {
				myframe = frame;
				frame.postDelayed(new Runnable() {
					public void run() {
						// A refresh starts over: history page 1 and no recommendation pages
						// loaded.
						isMore=false;
						page=1;
						morePage=0;//商店推荐栏目页码清空

						GoodsInfoRequest.getFoot(Application_XJ.USERINFO==null?"":Application_XJ.USERINFO.getToken(), page, new SuccessListener() {

							@SuppressWarnings("unchecked")
							@Override
							public void onRespone(String msg, Object obj) {
								if(obj instanceof List){
									// Replaces the whole list, so earlier pages and
									// recommendations are dropped.
									data=new ArrayList<Object>((List<FootInfo>) obj);
									if(data.size()<10){
										if(data.size()==0){
											// The Integer 0 stands in for an empty history so the
											// adapter can draw that state. countFoot skips it.
											data.add(0); //占位，表示没有浏览记录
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
						}, listFailure(frame));
					}
				}, 200);
			}
		});
		lv_foot.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				//如果是浏览记录的位置
				if (view.getTag() instanceof Adapter_ListView_Foot.GoodsView) {
					FootInfo fi = (FootInfo) adapter.getData().get(position);
					// The right button reads 完成 only while in edit mode, so a tap toggles the
					// row's tick instead of opening the goods page.
					if (tv_right.getText().toString().equals("完成")) {
						Adapter_ListView_Foot.GoodsView gv = (Adapter_ListView_Foot.GoodsView) view.getTag();
						CheckBox cb = gv.cb_select;
						cb.setChecked(!cb.isChecked());
						fi.setSelect(cb.isChecked());
						// 全选 stays ticked only when every history entry is selected. With 3 of 3
						// ticked it is checked; with 2 of 3 it is cleared.
						int selectCount = 0, total = 0;
						for (Object o : adapter.getData()) {
							if (o instanceof FootInfo) {
								if (((FootInfo) o).isSelect()) {
									selectCount++;
								}
								total++;
							}
						}
						allSelect.setChecked(selectCount == total);
						adapter.notifyDataSetChanged();
					} else {
						Intent intent = new Intent(Footprint.this, GoodsInfoPage_XJ.class);
						Bundle bundle = new Bundle();
						bundle.putString("productId", fi.getItemId());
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
	void upDataView(){
		if(data!=null){
			// Each reload clears 全选, so a later delete removes only rows that are still ticked.
			allSelect.setChecked(false);
			if(adapter==null){
				adapter=new Adapter_ListView_Foot(Footprint.this, data);
				lv_foot.setAdapter(adapter);
			}else{
				adapter.setData(data);
			}
			adapter.notifyDataSetChanged();
			//没有浏览记录就隐藏右上角的编辑按钮
			if(countFoot()>0){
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
		// Set before the request, so further pull-ups keep asking for recommendations even if this
		// page fails.
		isMore = true;
		String userToken = Application_XJ.USERINFO==null?"":
								Application_XJ.USERINFO.getToken();
		// Raised first and rolled back on an empty list, a non-list reply or a failure, so the
		// next pull asks for the same page again.
		morePage++;
		GoodsInfoRequest.getGoodsList(userToken, morePage, new SuccessListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onRespone(String msg, Object obj) {
				if (obj instanceof ArrayList) {
					ArrayList<ArrayList<Object>> newList = (ArrayList<ArrayList<Object>>) obj;
					if (newList.size() == 0) {//没有更多数据，页码退回
						morePage--;
					} else {
						for (ArrayList<Object> ao : newList) {
							// On pages after the first, the first goods of each row has its
							// first-item flag cleared with setFrist(false).
							if (morePage > 1) {//不是第一页时取消首项标记
								((GoodsInfo) ao.get(0)).setFrist(false);
							}
							data.add(ao);
						}
					}
				} else {
					morePage--;
				}
				upDataView();
				// myframe is the frame from the pull that started this load.
				myframe.refreshComplete();
				ptrClassicFrameLayout.refreshComplete();
			}
		}, new FailuredListener() {
			@Override
			public void onRespone(String msg, int state) {
				morePage--;
				upDataView();
				myframe.refreshComplete();
				ptrClassicFrameLayout.refreshComplete();
			}
		});
	}
	/**
	 * A failed page ends the pull; an expired login (82) goes to Login_XJ first.
	 */
	private FailuredListener listFailure(final PtrFrameLayout frame) {
		return new FailuredListener() {
			@Override
			public void onRespone(String msg, int state) {
				// 82 marks an expired login: the saved user is removed and the login screen opens.
				// The pull is ended either way.
				if (state==82) {
					Application_XJ.setLoginState(false);
					Intent intent = new Intent(Footprint.this, Login_XJ.class);
					startActivity(intent);
				}
				frame.refreshComplete();
				ptrClassicFrameLayout.refreshComplete();
			}
		};
	}

	/**
	 * 显示加载视图
	 */
	public void showLoadingToast() {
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
			final List<FootInfo> selected = new ArrayList<FootInfo>();
			String footprintsIds = "";
			if (adapter != null) {
				for (Object o : adapter.getData()) {
					// Selected ids are joined with commas, e.g. ids 12 and 34 give "12,34". The
					// same entries are kept to remove them locally later.
					if (o instanceof FootInfo && ((FootInfo) o).isSelect()) {
						// 足迹id以逗号分隔，例如 "12,34"
						footprintsIds += (footprintsIds.length() == 0 ? "" : ",") + ((FootInfo) o).getId();
						selected.add((FootInfo) o);
					}
				}
			}
			if(selected.size()==0){
				Toast.makeText(this, "未选中", Toast.LENGTH_SHORT).show();
				return;
			}
			SuccessListener deleted = new SuccessListener() {
				@Override
				public void onRespone(String msg, Object obj) {
					hideLoadingToast();
					// Only a reply equal to Integer 0 counts as deleted. Any other reply hides the
					// loading view and changes nothing.
					if(Integer.valueOf(0).equals(obj)){
						//从列表中删除已删除的记录
						data.removeAll(selected);
						if(countFoot()==0){
							data.add(0,0);//占位，表示没有浏览记录
						}
						upDataView();
						Toast.makeText(Footprint.this, "删除成功", Toast.LENGTH_SHORT).show();
					}
				}
			};
			FailuredListener failed = new FailuredListener() {
				@Override
				public void onRespone(String msg, int state) {
					if (state==82) {
						Application_XJ.setLoginState(false);
						Intent intent = new Intent(Footprint.this, Login_XJ.class);
						startActivity(intent);
					}
					hideLoadingToast();
					Toast.makeText(Footprint.this, msg, Toast.LENGTH_SHORT).show();
				}
			};
			showLoadingToast();
			// 全选时清空全部浏览记录（包括还没加载的页）
			if(allSelect.isChecked()){
				GoodsInfoRequest.delFootAll(Application_XJ.USERINFO.getToken(), deleted, failed);
			}else{
				GoodsInfoRequest.delFoot(footprintsIds, Application_XJ.USERINFO.getToken(), deleted, failed);
			}
			break;
		case R.id.collect_all_checkBox:
			// Ticks or unticks every loaded history entry to match the checkbox. Other rows are
			// skipped.
			if (data != null) {
				for (Object o : data) {
					if (o instanceof FootInfo) {
						((FootInfo) o).setSelect(allSelect.isChecked());
					}
				}
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
			break;
		}
	}
	//浏览记录的条数
	private int countFoot(){
		int count=0;
		// Counts only FootInfo entries, so the placeholder and recommendation rows do not count.
		// Called only after data is set.
		for(Object o:data){
			if(o instanceof FootInfo){
				count++;
			}
		}
		return count;
	}

}
