/*
 * Lists one seller's goods in a pull-to-refresh list. A pull down, or the automatic refresh fired
 * 200 ms after creation or a tab change, loads page 1 into pageInfo. A pull up requests the next
 * page and appends its goods to pageInfo. tabType, page and pageInfo are shared by both pull
 * handlers. upDataView rebuilds the adapter's rows from pageInfo after every completed request.
 * The activity must be started with a "shopId" string extra, which both handlers read on each
 * request.
 */
package com.xj.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.xj.shop.Adapter.Adapter_GridView_Shop;
import com.xj.shop.entity.GoodsInfo;
import com.xj.shop.entity.ShopPageInfo;
import com.xj.shop.http.FailuredListener;
import com.xj.shop.http.GoodsInfoRequest;
import com.xj.shop.http.SuccessListener;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;

public class Shop_XJ extends Activity implements View.OnClickListener{
    private TextView tv_title;
    private LinearLayout btn_back;
    private LinearLayout load_view;
    private ListView lv_shop;
    /**
     * Tab indicator views toggled by initTab and initTab2. They must be non-null before either
     * method runs.
     */
    public View tabView1,tabView2,tabView3;
    Adapter_GridView_Shop adapter;
    PtrClassicFrameLayout ptrClassicFrameLayout;
    /**
     * Selected tab, 1 to 3, sent as the first argument of every getSeller request.
     */
    int tabType = 1;
    /**
     * Last page-1 result with any loaded-more goods appended to its list. It stays null until a
     * refresh succeeds with a non-null result.
     */
    public ShopPageInfo pageInfo;
    /**
     * Highest page loaded. A refresh resets it to 1, and each load-more attempt raises it by one.
     */
    int page = 0;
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
        setContentView(R.layout.shop_xj);
        initView();
    }
     void initView(){
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarDarkFont(true).init();
        load_view=(LinearLayout)findViewById(R.id.shop_load);
        btn_back = (LinearLayout)findViewById(R.id.ll_top_back);
        btn_back.setVisibility(View.VISIBLE);
        tv_title = (TextView) this.findViewById(R.id.tv_top_txtTitle);
        tv_title.setText("商品列表");
         lv_shop = (ListView)findViewById(R.id.lv_shop);
        btn_back.setOnClickListener(this);

         ptrClassicFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.pcl_shop);
         // Starts the first refresh 200 ms after setup, which drives onRefreshBegin below.
         ptrClassicFrameLayout.postDelayed(new Runnable() {
             @Override
             public void run() {
                 ptrClassicFrameLayout.autoRefresh(true);
             }
         }, 200);

         ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler2() {
             @Override
             public void onRefreshBegin(final PtrFrameLayout frame) {
                 // The request is sent only after a 2000 ms delay. Page is reset to 1, so a later
                 // load-more asks for page 2 whatever page was reached before.
                 frame.postDelayed(new Runnable() {
                     @Override
                     public void run() {
                         page = 1;
                         // An empty token is sent when no user info is held.
                         String token = Application_XJ.USERINFO!=null?Application_XJ.USERINFO.getToken().toString():"";
                         String shopeId = getIntent().getExtras().getString("shopId");
                         GoodsInfoRequest.getSeller(tabType,token, shopeId, page, new SuccessListener() {
                             @Override
                             public void onRespone(String failuredMsg, Object o) {
                                 // A null result keeps the previous pageInfo and list. A non-null
                                 // result replaces pageInfo completely, dropping goods appended by
                                 // earlier load-more requests.
                                 if (o!=null) {
                                     pageInfo = (ShopPageInfo) o;
                                     upDataView();
                                 }
                                 // Both success and failure end the refresh animation, so the
                                 // header never stays stuck in the refreshing state.
                                 frame.refreshComplete();
                                 ptrClassicFrameLayout.refreshComplete();
                             }
                         }, new FailuredListener() {
                             @Override
                             public void onRespone(String failuredMsg, int statusCode) {
                                 // Status code 82 clears the login flag and opens the login
                                 // screen; any other failure only ends the refresh.
                                 if (statusCode == 82) {
                                     Application_XJ.setLoginState(false);
                                     Intent i = new Intent(Shop_XJ.this, Login_XJ.class);
                                     startActivity(i);
                                 }
                                 frame.refreshComplete();
                                 ptrClassicFrameLayout.refreshComplete();
                             }
                         });
                     }
                 }, 2000);
             }

             @Override
             public void onLoadMoreBegin(final PtrFrameLayout frame) {
                 // The page number is raised before the request and lowered again if that page
                 // comes back empty, fails, or has no refreshed list to join, so the next pull asks
                 // for the same page.
                 page ++;
                 String token = Application_XJ.USERINFO!=null?Application_XJ.USERINFO.getToken().toString():"";
                 String shopeId = getIntent().getExtras().getString("shopId");
                 GoodsInfoRequest.getSeller(tabType,token, shopeId, page, new SuccessListener() {
                     @Override
                     public void onRespone(String failuredMsg, Object successInfo) {
                         if (successInfo!=null) {
                            // Only a ShopPageInfo result is merged; its goods are appended to the
                            // list from the last refresh, and dropped while none has loaded yet.
                            if(successInfo.getClass() == ShopPageInfo.class){
                                ShopPageInfo nextPage = (ShopPageInfo)successInfo;
                                if(pageInfo == null || nextPage.getProdductlist().getList().size()==0) {
                                    page --;
                                } else {
                                    for  (GoodsInfo goods : nextPage.getProdductlist().getList()) {
                                        pageInfo.getProdductlist().getList().add(goods);
                                    }
                                }
                            }
                            // Runs for every non-null result, even when nothing was appended,
                            // which rebuilds identical rows. A null result skips the rebuild but
                            // still ends the load-more animation.
                            upDataView();
                         }
                         frame.refreshComplete();
                         ptrClassicFrameLayout.refreshComplete();
                     }
                 }, new FailuredListener() {
                     @Override
                     public void onRespone(String s, int statusCode) {
                         // Undoing the increment means the next pull up retries the same page.
                         page --;
                         if (statusCode == 82) {
                             Application_XJ.setLoginState(false);
                             Intent i = new Intent(Shop_XJ.this, Login_XJ.class);
                             startActivity(i);
                         }
                         frame.refreshComplete();
                         ptrClassicFrameLayout.refreshComplete();
                     }
                 });
             }
         });
    }
    /**
     * Flattens pageInfo's goods into adapter rows. The title is set to the seller's name, and a
     * leading null entry comes first so that position 0 holds no goods. The first call creates and
     * attaches the adapter; later calls hand the new list to setData. Nothing changes while
     * pageInfo is null.
     */
    void upDataView() {
       if(pageInfo!=null) {
           tv_title.setText(pageInfo.getSeller().getSellerName());

           ArrayList<Object> data = new ArrayList<Object>();
           ArrayList<Object> rows = new ArrayList<Object>();

           data.add(null);


           for (int i = 0;i < pageInfo.getProdductlist().getList().size();i++) {

               // Groups goods two per row. Example: five goods produce [null, [g0, g1], [g2, g3],
               // [g4]], and the last row holds one item when the count is odd.
               if(rows.size() == 2||rows.size() == 0) {
                   rows = new ArrayList<Object>();
                   data.add(rows);
               }
               rows.add(pageInfo.getProdductlist().getList().get(i));

           }
           if (adapter == null) {
               adapter = new Adapter_GridView_Shop(this, data);
               lv_shop.setAdapter(adapter);
               adapter.notifyDataSetChanged();
           } else {

               adapter.setData(data);
           }
       }

    }
    public void showLoadingToast() {
        load_view.setVisibility(View.VISIBLE);
    }
    public void hideLoadingToast() {
        load_view.setVisibility(View.GONE);
    }
    /**
     * Shows only the indicator matching tabType and then schedules an automatic refresh after 200
     * ms, so the list reloads from page 1 for the new tab.
     */
    public void initTab() {

        switch (tabType) {
            case 1:
                tabView1.setVisibility(View.VISIBLE);
                tabView2.setVisibility(View.INVISIBLE);
                tabView3.setVisibility(View.INVISIBLE);

                break;
            case 2:
                tabView1.setVisibility(View.INVISIBLE);
                tabView2.setVisibility(View.VISIBLE);
                tabView3.setVisibility(View.INVISIBLE);

                break;
            case 3:
                tabView1.setVisibility(View.INVISIBLE);
                tabView2.setVisibility(View.INVISIBLE);
                tabView3.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        ptrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrClassicFrameLayout.autoRefresh(true);
            }
        }, 200);
    }
    /**
     * Same indicator update as initTab, but with no refresh, so the list keeps its current goods.
     */
    public void initTab2() {

        switch (tabType) {
            case 1:
                tabView1.setVisibility(View.VISIBLE);
                tabView2.setVisibility(View.INVISIBLE);
                tabView3.setVisibility(View.INVISIBLE);

                break;
            case 2:
                tabView1.setVisibility(View.INVISIBLE);
                tabView2.setVisibility(View.VISIBLE);
                tabView3.setVisibility(View.INVISIBLE);

                break;
            case 3:
                tabView1.setVisibility(View.INVISIBLE);
                tabView2.setVisibility(View.INVISIBLE);
                tabView3.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_top_back:
                finish();
                break;
            case R.id.ll_tab1:
                // Tapping the tab that is already selected returns early, avoiding a duplicate
                // refresh.
                if (tabType == 1) return;
                tabType = 1;
                initTab();
                break;
            case R.id.ll_tab2:
                if (tabType == 2) return;
                tabType = 2;
                initTab();
                break;
            case R.id.ll_tab3:
                if (tabType == 3) return;
                tabType = 3;
                initTab();
                break;
        }
    }
}
