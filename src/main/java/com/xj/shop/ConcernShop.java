/*
 * Shows the user's followed shops in a pull-to-refresh list, where a tap opens a shop or, in edit
 * mode, marks shops to unfollow. GoodsInfoRequest.getShop fills csInfo on pull-down and appends
 * the next page on pull-up. upDataView then hands csInfo's list to Adapter_ListView_Shop, creating
 * the adapter on first use. The text of tv_right doubles as the edit-mode flag that onClick and
 * the item listener both read, and the items' select flags hold the selection used by the
 * all-select box, isCollect and the unfollow request. A request failing with status 82 clears the
 * login state and opens Login_XJ.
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
import com.xj.shop.Adapter.Adapter_ListView_Shop;
import com.xj.shop.entity.ConcernShopPageInfo;
import com.xj.shop.entity.ShopInfo;
import com.xj.shop.http.FailuredListener;
import com.xj.shop.http.GoodsInfoRequest;
import com.xj.shop.http.SuccessListener;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户中心_关注店铺
 *
 */
public class ConcernShop extends Activity implements View.OnClickListener{

    /**
     * Overlay shown while an unfollow request runs and hidden again by either of its callbacks.
     */
    private LinearLayout load_view;
    //返回键
    private LinearLayout btn_back;
    //编辑
    private TextView  tv_right;
    //ListView
    private ListView lv_collect;
    /**
     * Null until upDataView first runs with data; tv_right stays GONE until then, which keeps the
     * edit toggle from reaching a null adapter.
     */
    Adapter_ListView_Shop adapter;

    /**
     * Null until the first successful load; a pull-down replaces it, while a pull-up fills it if
     * it is null or otherwise appends to its list.
     */
    private ConcernShopPageInfo csInfo;//关注界面的对象

    PtrClassicFrameLayout ptrClassicFrameLayout;
    //标题
    private TextView tv_title;
    private CheckBox allSelect;
    private TextView tv_del;
    private LinearLayout ll_del;

    /**
     * Set up in initView and released in onDestroy.
     */
    protected ImmersionBar mImmersionBar;

    /**
     * Because this starts at 0, a pull-up before any successful refresh increments it and asks for
     * page 1.
     */
    int page = 0;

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


    void initView() {
        mImmersionBar = ImmersionBar.with(this);
        // Where dark status bar icons are supported, the bar keeps its own color; otherwise an
        // explicit status bar color is set as well.
        if (ImmersionBar.isSupportStatusBarDarkFont()) {
            mImmersionBar.statusBarDarkFont(true).keyboardEnable(true).navigationBarWithKitkatEnable(false).init();
        } else {
            mImmersionBar.statusBarColor("#33000000").statusBarDarkFont(true).keyboardEnable(true).navigationBarWithKitkatEnable(false).init();
        }

        load_view = (LinearLayout) findViewById(R.id.collect_load);

        btn_back = (LinearLayout) findViewById(R.id.ll_top_back);
        tv_right = (TextView) findViewById(R.id.tv_top_right);
        lv_collect = (ListView) findViewById(R.id.lv_collect);
        tv_title = (TextView) findViewById(R.id.tv_top_txtTitle);
        allSelect = (CheckBox) findViewById(R.id.collect_all_checkBox);
        tv_del = (TextView) findViewById(R.id.tv_collect_del);
        ll_del = (LinearLayout) findViewById(R.id.ll_collect_del);

        tv_right.setText("编辑");
        // The edit button stays hidden until upDataView finds at least one real shop in the list.
        tv_right.setVisibility(View.GONE);
        tv_title.setText("关注店铺");
        tv_del.setText("取消关注");
        btn_back.setVisibility(View.VISIBLE);
        btn_back.setOnClickListener(this);

        tv_right.setOnClickListener(this);
        tv_del.setOnClickListener(this);
        allSelect.setOnClickListener(this);


        ptrClassicFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.pcl_collect);

        // Triggers a pull-down shortly after setup, and that refresh performs the first load
        // through onRefreshBegin.
        ptrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {

                ptrClassicFrameLayout.autoRefresh(true);
            }
        }, 200);

        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler2() {

            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {

                frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // A pull-down always restarts from page 1 and replaces csInfo with the
                        // fresh result; page begins at 0 only until a refresh succeeds, and a
                        // failed one keeps the page the shown list reaches.

                        GoodsInfoRequest.getShop(Application_XJ.USERINFO.getToken(), 1,
                                new SuccessListener() {
                                    @Override
                                    public void onRespone(String msg, Object result) {
                                        // A null result leaves csInfo and the list untouched, but
                                        // the refresh animation is still ended.
                                        if (result != null) {
                                            page = 1;
                                            csInfo = (ConcernShopPageInfo) result;
                                            upDataView();
                                        }
                                        frame.refreshComplete();
                                        ptrClassicFrameLayout.refreshComplete();
                                    }

                                }, new FailuredListener() {

                                    @Override
                                    public void onRespone(String msg, int status) {
                                           frame.refreshComplete();
                                        // Status 82 clears the login state and sends the user to
                                        // the login screen, in both the refresh and load-more
                                        // paths.
                                        if (status == 82) {
                                            Application_XJ.setLoginState(false);
                                            Intent intent = new Intent(ConcernShop.this, Login_XJ.class);
                                            startActivity(intent);
                                        }
                                        ptrClassicFrameLayout.refreshComplete();
                                    }

                                });

                    }
                }, 200);
            }

            @Override
            public void onLoadMoreBegin(final PtrFrameLayout frame) {
                // The page is advanced before the request is sent. If the server returns an empty
                // page, or the request fails, it is stepped back, so the next pull asks for the
                // same page again instead of skipping it.
                page++;

                GoodsInfoRequest.getShop(Application_XJ.USERINFO.getToken(), page,
                        new SuccessListener() {
                            @Override
                            public void onRespone(String msg, Object result) {
                                if (result != null) {
                                    ConcernShopPageInfo add = (ConcernShopPageInfo) result;
                                    if (csInfo == null) {
                                        // No refresh has succeeded yet: this page starts the list.
                                        csInfo = add;
                                    } else if (add.getList().size() == 0) {
                                        page--;
                                    } else {
                                        // Each shop of the new page is appended after the shops
                                        // already held, in the order the server sent them.
                                        for (ShopInfo temp : add.getList()) {
                                            csInfo.getList().add(temp);
                                         }
                                    }
                                    // upDataView also unchecks the all-select box, so newly added
                                    // rows never show the list as fully selected.
                                    upDataView();
                                }
                                frame.refreshComplete();
                                ptrClassicFrameLayout.refreshComplete();
                            }

                        }, new FailuredListener() {

                            @Override
                            public void onRespone(String msg, int status) {
                                page--;
                                frame.refreshComplete();
                                if (status == 82) {
                                    Application_XJ.setLoginState(false);
                                    Intent intent = new Intent(ConcernShop.this, Login_XJ.class);
                                    startActivity(intent);
                                }
                                ptrClassicFrameLayout.refreshComplete();
                            }

                        });
            }
        });

        lv_collect.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The null placeholder row that upDataView inserts for an empty list ignores taps.
                if (csInfo.getList().get(position) == null) {
                    return;
                }
                // tv_right reading 完成 means edit mode is on, so a tap toggles the row's selection
                // instead of opening the shop.
                if (tv_right.getText().toString().equals("完成")) {
                    // The row view's tag is read as the adapter's HolderView to reach the checkbox
                    // shown in this row.
                    Adapter_ListView_Shop.HolderView hv = (Adapter_ListView_Shop.HolderView) view.getTag();

                    CheckBox cb = hv.cb_select;
                    if (cb.isChecked()) {
                        cb.setChecked(false);
                    } else {
                        cb.setChecked(true);
                    }
                    // The new check state is copied into the data item so that isCollect, the
                    // delete loop and the all-select count see it.
                    adapter.getData().get(position).setSelect(cb.isChecked());

                    // Counts the selected items to sync the all-select box: with 3 rows, 3
                    // selected checks it, while 0, 1 or 2 selected clear it.
                    int num = 0;
                    for (int i = 0; i < adapter.getData().size(); i++) {
                        if (adapter.getData().get(i).isSelect()) {
                            num++;
                        }
                    }
                    if (num == 0) {
                        allSelect.setChecked(false);
                    } else if (num == adapter.getData().size()) {
                        allSelect.setChecked(true);
                    } else {
                        allSelect.setChecked(false);
                    }

                    adapter.notifyDataSetChanged();
                } else {
                    // Outside edit mode, the tap opens Shop_XJ with the row's seller id under the
                    // extra key shopId.
                    Intent intent = new Intent(ConcernShop.this, Shop_XJ.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("shopId", adapter.getData().get(position).getSellerid());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }

        });

    }

    /**
     * Pushes csInfo into the list view and sets the edit controls to match, and does nothing while
     * csInfo is null. An empty list gets one null entry, and that null at index 0 hides the edit
     * button, leaves edit mode and hides the unfollow bar.
     */
    void upDataView(){
        if(csInfo!=null){
            // Only the all-select box is cleared here; each item's select flag is left as it was.
            allSelect.setChecked(false);
            if(csInfo.getList().size()==0){
                csInfo.getList().add(null);
            }
        // The first call creates and attaches the adapter, and later calls only give it the
        // current list.
        if(adapter==null){
            adapter = new Adapter_ListView_Shop(this,csInfo.getList());
            lv_collect.setAdapter(adapter);
        }else{
            adapter.setData(csInfo.getList());
        }
        adapter.notifyDataSetChanged();

            if (csInfo.getList().get(0) == null) {
                tv_right.setVisibility(View.GONE);
                tv_right.setText("编辑");
                ll_del.setVisibility(View.GONE);
                adapter.setEdit(false);
            } else {
                tv_right.setVisibility(View.VISIBLE);
            }
    }
    }

    /**
     * Shows the load_view overlay; hideLoadingToast below hides it again.
     */
    public void showLoadingToast(){
        load_view.setVisibility(View.VISIBLE);
    }
    public void hideLoadingToast(){
        load_view.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_top_back:
                this.finish();
                break;
            case R.id.tv_top_right:
                // The button label is the mode: 编辑 switches into edit mode and shows the unfollow
                // bar, and 完成 switches back and hides it.
                if (tv_right.getText().toString().equals("编辑")) {
                    ll_del.setVisibility(View.VISIBLE);
                    tv_right.setText("完成");
                    adapter.setEdit(true);
                } else {
                    ll_del.setVisibility(View.GONE);
                    tv_right.setText("编辑");
                    adapter.setEdit(false);
                }
                adapter.notifyDataSetChanged();
                break;
            // The checkbox has already changed state when the click arrives, so its new value is
            // copied to every item in csInfo.
            case R.id.collect_all_checkBox:
                if(csInfo==null)return;
                if (csInfo.getList().size() > 0) {
                    for (ShopInfo temp : csInfo.getList()) {
                        temp.setSelect(allSelect.isChecked());
                    }
                    adapter.setData(csInfo.getList());
                    adapter.notifyDataSetChanged();
                }

                break;
            case R.id.tv_collect_del:
                // With nothing selected, a toast says so and no request is sent.
                if(!isCollect()){
                    Toast.makeText(this,"未选中",Toast.LENGTH_SHORT).show();
                    return;
                }
                 showLoadingToast();
                String shopId = "";
                final List<ShopInfo> cis = new ArrayList<>();
                for (int i = 0; i < adapter.getData().size(); i++) {
                    if (adapter.getData().get(i).isSelect()) {
                        // Joins the selected seller ids with commas and no leading comma, so
                        // selected ids 7 and 9 give "7,9".
                        shopId += (shopId.isEmpty() ? "" : ",") + adapter.getData().get(i).getSellerid();
                        // cis keeps the selected items so the success callback can match them by
                        // seller id.
                        cis.add(adapter.getData().get(i));
                    }
                }
                // Sends the joined ids with the user's token; the local list is changed only in
                // the success callback.
                GoodsInfoRequest.ShopUCollect( shopId,Application_XJ.USERINFO.getToken(),new SuccessListener() {
                    @Override
                    public void onRespone(String msg, Object result) {
                        hideLoadingToast();
                        // Removes from csInfo's list the rows whose seller id matches a sent item.
                        // upDataView then refreshes the view and inserts the placeholder if no
                        // shops remain.
                        for (int i = 0; i < adapter.getData().size(); i++) {
                            for (int y = 0; y < cis.size(); y++) {
                                if (cis.get(y).getSellerid().equals(adapter.getData().get(i).getSellerid())) {
                                    csInfo.getList().remove(i);
                                }
                            }
                        }
                        upDataView();
                        Toast.makeText(ConcernShop.this, "删除成功", Toast.LENGTH_SHORT).show();
                    }

                }, new FailuredListener() {
                    @Override
                    public void onRespone(String msg, int status) {
                        // On failure the list and the selection stay as they were, and the
                        // server's message is shown.
                        hideLoadingToast();
                        if (status == 82) {
                            Application_XJ.setLoginState(false);
                            Intent intent = new Intent(ConcernShop.this, Login_XJ.class);
                            startActivity(intent);
                        }
                        Toast.makeText(ConcernShop.this, msg, Toast.LENGTH_SHORT).show();
                    }
                });

                break;
        }
    }

    /**
     * Returns true when at least one non-null item is selected, skipping the null placeholder. It
     * returns false while there is no adapter, so the unfollow button only shows the "未选中" toast
     * before a load.
     */
    private boolean isCollect(){
        boolean isc = false;
        if(adapter==null)return isc;
        for(ShopInfo temp : adapter.getData()){
            if(temp!=null) {
                if (temp.isSelect()){
                    isc = true;
                }
            }
        }
        return isc;
    }


}
