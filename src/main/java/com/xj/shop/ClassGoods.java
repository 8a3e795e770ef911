/*
 * Shows the goods of one category as a pull-to-refresh list with two goods per row. The category
 * id and title come from the starting Intent's extras. A refresh loads page 1 and replaces
 * goodsPageInfo. A load-more fetches page+1 and appends to that same list. After either one,
 * upDataView regroups the whole list into pairs for the adapter. Tapping a row opens the detail
 * page for the row's first goods. The three tabs only move the indicator and start a new refresh.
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
import com.xj.shop.Adapter.Adapter_GridView_Shop2;
import com.xj.shop.Utils.LoadingDialog;
import com.xj.shop.entity.GoodsInfo;
import com.xj.shop.entity.GoodsPageInfo;
import com.xj.shop.http.ClassRequest;
import com.xj.shop.http.FailuredListener;
import com.xj.shop.http.SuccessListener;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;

/**
 * 分类中商品列表
 */
public class ClassGoods extends Activity implements View.OnClickListener{
    private ListView lv_shop;
    private LinearLayout btn_back;
    private TextView tv_title;

    /**
     * tabViewN is the indicator shown only while tabType is N; the matching llTabN is the touch
     * target that selects it.
     */
    private View tabView1;
    private View tabView2;
    private View tabView3;
    private LinearLayout llTab1;
    private LinearLayout llTab2;
    private LinearLayout llTab3;


    /**
     * Goods loaded so far. Each successful refresh replaces it and each load-more appends to its
     * list. It stays null until the first refresh succeeds, and while it is null, load-more pages
     * are thrown away.
     */
    private GoodsPageInfo goodsPageInfo;
    /**
     * Created on the first upDataView call. Later calls pass the regrouped rows to it through
     * setData.
     */
    Adapter_GridView_Shop2 adapter;

    PtrClassicFrameLayout ptrClassicFrameLayout;

    /**
     * Holds only the dialog from the latest showLoadingToast call.
     */
    LoadingDialog mLoadingDialog;

    /**
     * Configured in initView and released in onDestroy.
     */
    protected ImmersionBar mImmersionBar;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
    }

    /**
     * Number of the last page that produced data. It is 0 before the first refresh, is set back to
     * 1 by every refresh and rises by one for each load-more that appends goods.
     */
    int page = 0;

    /**
     * 当前选中的 TAB（1、2、3）
     */
    int tabType = 1;

    /**
     * Shows only the selected tab's indicator, then starts the same delayed refresh as initView,
     * which reloads from page 1. The request takes no tab value, so every tab gets the same
     * category query. A value outside 1 to 3 leaves the indicators unchanged but still refreshes.
     */
    private void initTab() {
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because initView looks up every view in it.
        setContentView(R.layout.class_goods);
        initView();
    }

    void initView() {
        mImmersionBar = ImmersionBar.with(this);
        // When dark status-bar icons are supported, the bar keeps its own color. Otherwise it is
        // also given the color #33000000.
        if(ImmersionBar.isSupportStatusBarDarkFont()){
            mImmersionBar.statusBarDarkFont(true).keyboardEnable(true).navigationBarWithKitkatEnable(false).init();
        } else {
            mImmersionBar.statusBarColor("#33000000").statusBarDarkFont(true).keyboardEnable(true).navigationBarWithKitkatEnable(false).init();
        }
        btn_back = (LinearLayout) findViewById(R.id.ll_top_back);
        lv_shop = (ListView) findViewById(R.id.lv_cg);
        tv_title = (TextView) findViewById(R.id.tv_top_txtTitle);

        // Needs extras on the starting Intent. categoryName sets the title here, and categoryId is
        // read again on every request below.
        tv_title.setText(getIntent().getExtras().getString("categoryName"));
        btn_back.setVisibility(View.VISIBLE);

        tabView1 = findViewById(R.id.view_shop_tab1);
        tabView2 = findViewById(R.id.view_shop_tab2);
        tabView3 = findViewById(R.id.view_shop_tab3);

        llTab1 = (LinearLayout) findViewById(R.id.ll_tab1);
        llTab2 = (LinearLayout) findViewById(R.id.ll_tab2);
        llTab3 = (LinearLayout) findViewById(R.id.ll_tab3);
        llTab1.setOnClickListener(this);
        llTab2.setOnClickListener(this);
        llTab3.setOnClickListener(this);

        btn_back.setOnClickListener(this);

        //跳转至商品详情页面
        lv_shop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                Intent intent = new Intent(ClassGoods.this, GoodsInfoPage_XJ.class);
                Bundle bundle = new Bundle();
                // Position i is a row of two goods (upDataView), so the row's first goods is item 2*i.
                bundle.putString("productId", goodsPageInfo.getList().get(i * 2).getProductId());
                intent.putExtras(bundle);
                ClassGoods.this.startActivity(intent);
                Application_XJ.addActivity(ClassGoods.this);
            }
        });

        ptrClassicFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.pcl_cg);
        // The first load: 200 ms after setup the layout starts a refresh, which runs
        // onRefreshBegin below.
        ptrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrClassicFrameLayout.autoRefresh(true);
            }
        }, 200);

        // This one handler serves both pull-down refresh and pull-up load-more. Each branch waits
        // another 200 ms before it sends its request.
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onLoadMoreBegin(final PtrFrameLayout frame) {
                frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Incremented before the request so the call fetches the next page. The
                        // rollbacks below undo this when no data is appended.
                        page++;
                        ClassRequest.getGoodsList(getIntent().getExtras().getLong("categoryId"), page, new SuccessListener() {
                            @Override
                            public void onRespone(String result, Object obj) {
                                // With a null result nothing is appended, so the else branch rolls
                                // the page back the same way.
                                if (obj != null) {
                                    GoodsPageInfo goodsPageInfoNew = (GoodsPageInfo) obj;
                                    if(goodsPageInfo != null && goodsPageInfoNew.getList().size() > 0) {
                                        for (int i = 0; i < goodsPageInfoNew.getList().size(); i++) {
                                            // Appends into the list of the last refresh.
                                            goodsPageInfo.getList().add(goodsPageInfoNew.getList().get(i));
                                        }
                                    } else {
                                        // An empty page means the end of the data; a page with no
                                        // refreshed list to join yet is dropped. Rolling back
                                        // keeps page pointing at the last non-empty page, so
                                        // repeated pulls keep asking for page+1 instead of moving
                                        // past it.
                                        page--;
                                    }

                                    // Runs even when nothing was added, which rebuilds the same
                                    // rows.
                                    upDataView();
                                } else {
                                    page--;
                                }
                                // Both frame and the layout are completed, here and on failure.
                                frame.refreshComplete();
                                ptrClassicFrameLayout.refreshComplete();
                            }
                        }, new FailuredListener() {
                            @Override
                            public void onRespone(String result, int code) {
                                // Unlike a failed refresh, a failed load-more shows no toast; it
                                // only undoes the page increment.
                                page--;
                                frame.refreshComplete();
                                ptrClassicFrameLayout.refreshComplete();
                            }
                        });
                    }
                }, 200);
            }

            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Every refresh starts again at page 1. Its result replaces goodsPageInfo,
                        // so pages appended earlier are dropped.
                        page = 1;
                        ClassRequest.getGoodsList(getIntent().getExtras().getLong("categoryId"), page, new SuccessListener() {
                            @Override
                            public void onRespone(String result, Object obj) {
                                // A null result keeps the previous list on screen and still ends
                                // the refresh animation.
                                if (obj != null) {
                                    goodsPageInfo = (GoodsPageInfo) obj;
                                    upDataView();
                                }
                                frame.refreshComplete();
                                ptrClassicFrameLayout.refreshComplete();
                            }
                        }, new FailuredListener() {
                            @Override
                            public void onRespone(String result, int code) {
                                // Shows the failure's result string as a short toast. The list
                                // keeps what it had.
                                Toast.makeText(ClassGoods.this, result, Toast.LENGTH_SHORT).show();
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
     * Regroups the full goods list into rows of two each time. For example, 5 goods become rows
     * [0,1], [2,3] and [4], so row i starts with goods 2*i. It does nothing while goodsPageInfo is
     * null.
     */
    void upDataView() {
        if (goodsPageInfo != null) {
            ArrayList<ArrayList<GoodsInfo>> goodList = new ArrayList<ArrayList<GoodsInfo>>();
            ArrayList<GoodsInfo> nodeList = null;
            for (int i = 0; i < goodsPageInfo.getList().size(); i++) {
                // 每行两个商品，当前行为空或已满2个时新建一行
                if (nodeList == null || nodeList.size() == 2) {
                    nodeList = new ArrayList<GoodsInfo>();
                    goodList.add(nodeList);
                }

                nodeList.add(goodsPageInfo.getList().get(i));
            }
            if (adapter == null) {
                adapter = new Adapter_GridView_Shop2(ClassGoods.this, goodList);
                lv_shop.setAdapter(adapter);
                // The adapter is only created on this first call; later calls reach it through
                // setData.
                adapter.notifyDataSetChanged();
            } else {
                adapter.setData(goodList);
            }
        }
    }

    public void showLoadingToast(String msg) {
        // Each call makes a new dialog and replaces the field, so hideLoadingToast dismisses only
        // the most recent one.
        mLoadingDialog = new LoadingDialog(ClassGoods.this, msg);
        mLoadingDialog.setCanceledOnTouchOutside(false);
        mLoadingDialog.show();
    }

    public void hideLoadingToast() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // Back closes the activity. Tapping the tab that is already selected returns early, so it
        // does not start another refresh.
        switch (v.getId()) {
            case R.id.ll_top_back:
                finish();
                break;
            case R.id.ll_tab1:
                if (tabType == 1) {
                    return;
                }
                tabType = 1;
                initTab();
                break;
            case R.id.ll_tab2:
                if (tabType == 2) {
                    return;
                }
                tabType = 2;
                initTab();
                break;
            case R.id.ll_tab3:
                if (tabType == 3) {
                    return;
                }
                tabType = 3;
                initTab();
                break;
            default:
                break;
        }
    }
}
