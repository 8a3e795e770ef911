/*
 * Shows one filtered list of the user's orders in a pull-to-refresh RecyclerView and, once the
 * orders run out, appends pages of goods below them. A pull down fetches order page 1 and replaces
 * opInfo. A pull up fetches the next order page and appends it, until a page of fewer than 10
 * orders sets isMore, after which each pull up calls loadGoods instead. Every successful load
 * hands the whole accumulated opInfo list to mPresenter.loadMore with the fragment's type. The
 * fields page, morePage, isMore, opInfo and myframe are shared by all of these network callbacks,
 * and adapter callbacks handle deleting, reminding and opening other screens.
 */
package com.xj.shop.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.xj.shop.Adapter.Adapter_OrderList;
import com.xj.shop.Application_XJ;
import com.xj.shop.Login_XJ;
import com.xj.shop.OrderInfo_XJ;
import com.xj.shop.OrderRefundInfo_XJ;
import com.xj.shop.OrderRefund_XJ;
import com.xj.shop.R;
import com.xj.shop.Trace_XJ;
import com.xj.shop.base.BaseFragment;
import com.xj.shop.entity.GoodsInfo;
import com.xj.shop.entity.OrderInfo;
import com.xj.shop.entity.OrderPageInfo;
import com.xj.shop.http.FailuredListener;
import com.xj.shop.http.GoodsInfoRequest;
import com.xj.shop.http.OrderRequest;
import com.xj.shop.http.SuccessListener;
import com.xj.shop.model.OrderListPresenter;
import com.xj.shop.model.OrderModel;
import com.xj.shop.view.recyclerview.MyRecyclerView;
import com.xj.shop.view.recyclerview.SpaceItemDecoration;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class OrderListFragment extends BaseFragment<OrderListPresenter, OrderModel> {

    MyRecyclerView swipeTarget;
    public PtrClassicFrameLayout ptrClassicFrameLayout;
    /**
     * Holds whichever frame started the latest refresh or load-more, so that loadGoods, which has
     * no frame parameter, can complete it later.
     */
    PtrFrameLayout myframe = null;
    /**
     * Last order page appended to opInfo; 1 after a successful refresh, moved up by one for each
     * page of at least 10 orders loaded by a pull up.
     */
    int page = 0;
    /**
     * Last goods page appended by loadGoods; 0 means no goods loaded yet, so the next goods
     * request asks for page 1.
     */
    int morePage = 0;
    /**
     * Once true, pull ups stop asking for orders and only page through goods; only a successful
     * refresh sets it back to false.
     */
    boolean isMore = false;
    Adapter_OrderList adapter;
    public int type;
    /**
     * Accumulated list shown in the RecyclerView: orders first, then goods pages; null until a
     * refresh or load-more has succeeded.
     */
    OrderPageInfo opInfo;
    private LinearLayout load_view;
    /**
     * Becomes true at the end of initView, so setUserVisibleHint does not reach the presenter
     * before the views and adapter exist.
     */
    private boolean isPrepared = false;
    /**
     * Set when the return-request screen is opened, so onResume reloads the list when the user
     * comes back to this fragment.
     */
    private boolean isTuiHuo = false;
    @Override
    protected View initViewPre(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_order_list, container, false);
        ptrClassicFrameLayout = (PtrClassicFrameLayout) view.findViewById(R.id.pcl_order);
        load_view = (LinearLayout) view.findViewById(R.id.order_load);
        swipeTarget = (MyRecyclerView) view.findViewById(R.id.swipe_target);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes once after the user returns from the return-request screen, then clears the
        // flag so that later resumes do not refresh again.
        if(isTuiHuo){
            ptrClassicFrameLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ptrClassicFrameLayout.autoRefresh(true);
                }
            }, 200);
            isTuiHuo = false;
        }
    }

    @Override
    public void initView(View view) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // newInstance stores the type as a decimal string, which is parsed back here; without
            // arguments type stays 0, the unfiltered list.
            type = Integer.valueOf(bundle.getString("type"));
        }

        adapter = new Adapter_OrderList(activity);
        adapter.setOnItemClickListener(new Adapter_OrderList.onItemClickListener() {
            @Override
            public void onItemClick(View view, int postion, OrderInfo order) {
                Intent intent = new Intent(getContext(), OrderInfo_XJ.class);
                Bundle bundle = new Bundle();
                bundle.putString("orderId", order.getOrderId());
                intent.putExtras(bundle);
                startActivity(intent);
                Application_XJ.addActivity(getActivity());
            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder holder, View view, int postion) {
            }
        });
        adapter.setDelClickListener(new Adapter_OrderList.DelClickListener() {
            @Override
            public void onClick(final int position, OrderInfo order) {
                showLoadingToast();
                OrderRequest.delOrder(Application_XJ.USERINFO.getToken(), order.getOrderId(), new SuccessListener() {
                    @Override
                    public void onRespone(String respDespInfo, Object data) {
                        hideLoadingToast();
                        // The success payload is cast to int, and only 0 removes the row; any
                        // other value leaves the list untouched.
                        if ((int) data != 0)
                            return;
                        adapter.delOrderItemDate(position);
                    }
                }, new FailuredListener() {
                    @Override
                    public void onRespone(String respDespInfo, int intFlag) {
                        hideLoadingToast();
                        // Flag 82 clears the login state, opens Login_XJ and finishes the host
                        // activity; the toast with the server message below is still shown in
                        // every failure case.
                        if (intFlag == 82) {
                            Application_XJ.setLoginState(false);
                            Intent intent = new Intent(getActivity(), Login_XJ.class );
                            getActivity().startActivity(intent);
                            getActivity().finish();
                        }
                        Toast.makeText(getActivity(), respDespInfo, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        adapter.setButtonClickListener1(new Adapter_OrderList.Button1ClickListener1() {
            @Override
            public void onClick(int postion, final OrderInfo orderInfo, String text) {
                if (text.equals("申请退货")) {
                    Intent intent = new Intent(getContext(), OrderRefund_XJ.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("orderInfo", orderInfo);
                    intent.putExtras(bundle);
                    getContext().startActivity(intent);
                    Application_XJ.addActivity(getActivity());
                    // Set after the screen is started, so the next onResume of this fragment
                    // triggers the reload.
                    isTuiHuo = true;
                }
            }
        });
        adapter.setButtonClickListener2(new Adapter_OrderList.Button1ClickListener2() {
            @Override
            public void onClick(final int position, final OrderInfo data, String text) {
                if (text.equals("已提醒")) {
                    Toast.makeText(getActivity(), "已提醒", Toast.LENGTH_SHORT).show();
                } else if (text.equals("提醒卖家发货")) {
                    showLoadingToast();
                    OrderRequest.updateisremind(Application_XJ.USERINFO.getToken(), data.getOrderId(), new SuccessListener() {
                        @Override
                        public void onRespone(String respDespInfo, Object result) {
                            hideLoadingToast();
                            // Only a result of 0 marks the order as reminded; the local copy is
                            // then updated and the row rebound, without reloading the list.
                            if ((int) result != 0)
                                return;
                            data.setIsremind(1);
                            adapter.setOrderItemDate(position, data);
                        }
                    }, new FailuredListener() {
                        @Override
                        public void onRespone(String respDespInfo, int intFlag) {
                            hideLoadingToast();
                            if (intFlag == 82){
                                Application_XJ.setLoginState(false);
                                Intent intent = new Intent(getActivity(), Login_XJ.class );
                                getActivity().startActivity(intent);
                                getActivity().finish();
                            }
                            Toast.makeText(getActivity(), respDespInfo, Toast.LENGTH_SHORT).show();
                        }
                    });
                } else if (text.equals("查看物流")) {
                    Intent intent = new Intent(getContext(), Trace_XJ.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("orderInfo", data);
                    intent.putExtras(bundle);
                    getContext().startActivity(intent);
                    Application_XJ.addActivity(getActivity());
                } else if (text.equals("再买一次")) {

                } else if (text.equals("查看详情")) {
                    Intent intent = new Intent(getContext(), OrderRefundInfo_XJ.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("orderId", data.getOrderId());
                    intent.putExtras(bundle);
                    getContext().startActivity(intent);
                    Application_XJ.addActivity(getActivity());
                }
            }
        });
        swipeTarget.setAdapter(adapter);
        swipeTarget.setHasFixedSize(true);
        swipeTarget.setEmptyView(view.findViewById(R.id.layout_empty));
        swipeTarget.setLayoutManager(new LinearLayoutManager(activity));
        swipeTarget.addItemDecoration(new SpaceItemDecoration(activity, 5));
        // Starts the first load automatically 200 ms after setup, through the same onRefreshBegin
        // path a pull down uses.
        ptrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrClassicFrameLayout.autoRefresh(true);
            }
        }, 200);
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onLoadMoreBegin(final PtrFrameLayout frame) {
                frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        myframe = frame;
                        // Example: after a refresh page is 1; a pull up asks for page 2, and if 7
                        // orders come back page drops back to 1 and isMore is set.
                        if (!isMore) {
                            page += 1;
                            String paistatus = getNowType();
                            String seastatus = "";
                            // Type 4 sends "1,2,3,4,5,6" as seastatus, as a refresh for the same type
                            // does, so later pages use the first page's filter.
                            if(getType() == 4){
                                seastatus = "1,2,3,4,5,6";
                            }
                            OrderRequest.getOrderList(Application_XJ.USERINFO.getToken(), page, paistatus, seastatus, new SuccessListener() {
                                @Override
                                public void onRespone(String respDespInfo, Object data) {
                                    if (data != null) {
                                        OrderPageInfo orderPageInfo = (OrderPageInfo) data;
                                        if (opInfo == null) {
                                            // No refresh has succeeded yet: this page starts the list.
                                            opInfo = new OrderPageInfo();
                                            opInfo.setOrderInfos(new ArrayList<Object>());
                                        }
                                        // A page of fewer than 10 orders is taken as the last one:
                                        // its orders join opInfo, then the goods feed follows.
                                        if(orderPageInfo.getOrderInfos().size() < 10){
                                            opInfo.getOrderInfos().addAll(orderPageInfo.getOrderInfos());
                                            isMore = true;
                                            // Drops page back because the short page will not be
                                            // requested again; isMore now routes further pulls to
                                            // loadGoods until the next refresh.
                                            page -= 1;
                                            loadGoods();
                                        }else {
                                            // Appends to the list built by the last refresh and
                                            // the pages loaded since.
                                            for (Object order : orderPageInfo.getOrderInfos()) {
                                                opInfo.getOrderInfos().add(order);
                                            }
                                            // The presenter always receives the full list so far,
                                            // not just the new page.
                                            mPresenter.loadMore(getType(), opInfo.getOrderInfos());
                                            frame.refreshComplete();
                                            ptrClassicFrameLayout.refreshComplete();
                                        }
                                    }else {
                                        frame.refreshComplete();
                                        ptrClassicFrameLayout.refreshComplete();
                                    }
                                }
                            }, new FailuredListener() {
                                @Override
                                public void onRespone(String respDespInfo, int intFlag) {
                                    // The failed page is asked for again on the next pull.
                                    page -= 1;
                                    frame.refreshComplete();
                                    ptrClassicFrameLayout.refreshComplete();
                                }
                            });
                        } else {
                            // Orders are exhausted: each further pull up only appends the next
                            // goods page.
                            loadGoods();
                        }
                    }
                }, 200);
            }

            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        myframe = frame;
                        // A refresh that succeeds resets every paging counter: orders start again
                        // from page 1, and morePage goes back to 0 so the goods feed restarts from
                        // page 1 as well. A failed one keeps those of the rows still shown.
                        String paistatus = getNowType();
                        String seastatus = "";
                        if(getType() == 4){
                            seastatus = "1,2,3,4,5,6";
                        }
                        // Uses an empty token when no user info is held, which the load-more and
                        // row-action paths do not guard against.
                        OrderRequest.getOrderList(Application_XJ.USERINFO == null ? "":Application_XJ.USERINFO.getToken(), 1, paistatus, seastatus, new SuccessListener() {
                            @Override
                            public void onRespone(String respDespInfo, Object data) {
                                if (data != null) {
                                    // These resets happen only on a non-null result, so a refresh
                                    // that returns no data keeps the current paging state.
                                    isMore = false;
                                    page = 1;
                                    morePage = 0;
                                    opInfo = (OrderPageInfo) data;
                                    // A first page of fewer than 10 orders means there are no more
                                    // orders, so goods are appended right away instead of waiting
                                    // for a pull up.
                                    if(opInfo.getOrderInfos().size() < 10){
                                        if(opInfo.getOrderInfos().size() == 0){
                                            // An empty page gets a single Integer 0 entry, so the
                                            // list handed on holds one item even when no orders
                                            // came back.
                                            opInfo.getOrderInfos().add(0);
                                        }
                                        loadGoods();
                                    }else {
                                        mPresenter.loadMore(getType(), opInfo.getOrderInfos());
                                        frame.refreshComplete();
                                        ptrClassicFrameLayout.refreshComplete();
                                    }
                                }else {
                                    frame.refreshComplete();
                                    ptrClassicFrameLayout.refreshComplete();
                                }
                            }
                        }, new FailuredListener() {
                            @Override
                            public void onRespone(String respDespInfo, int intFlag) {
                                frame.refreshComplete();
                                ptrClassicFrameLayout.refreshComplete();
                            }
                        });
                    }
                }, 200);
            }
        });
        // Set last, after the adapter, recycler and handler are ready.
        isPrepared = true;
    }

    /**
     * Builds the fragment with its filter type stored as a string argument; initView reads it back
     * into type.
     */
    public static OrderListFragment newInstance(int pageType) {
        Bundle bundle = new Bundle();
        bundle.putString("type", String.valueOf(pageType));
        OrderListFragment rf = new OrderListFragment();
        rf.setArguments(bundle);
        return rf;
    }

    /**
     * Shows the overlay layout over the list during a row action request; hideLoadingToast removes
     * it from layout.
     */
    public void showLoadingToast() {
        load_view.setVisibility(View.VISIBLE);
    }

    public void hideLoadingToast() {
        load_view.setVisibility(View.GONE);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Replaces the adapter's data with the given list.
     */
    public void returnList(List<Object> list) {
        adapter.flush(list);
    }

    /**
     * Runs when the fragment becomes visible to the user after initView has finished, through
     * setUserVisibleHint.
     */
    public void fresh() {
        mPresenter.refresh();
    }

    /**
     * 获取当前类型的值
     *
     * @return 返回类型值
     */
    private String getNowType() {

        String pastay = "";
        // Maps the fragment type to the first status filter sent with getOrderList: type 1 gives
        // "0", 2 gives "3" and 3 gives "1", while 0, 4 and any other value give an empty string.
        switch (getType()) {
            case 0:
                pastay = "";
                break;
            case 1:
                pastay = "0";
                break;
            case 2:
                pastay = "3";
                break;
            case 3:
                pastay = "1";
                break;
            case 4:
                pastay = "";
                break;
        }
        return pastay;
    }

    /**
     * 刷新指定类型的订单列表数据
     */
    public static void firstGetData(int pageType, List<Object> list) {
        // Delegates straight to OrderModel.refreshList with the same type and list; no fragment
        // instance is involved.
        OrderModel.refreshList(pageType, list);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Both conditions are needed: visibility can be reported before initView has run, when the
        // presenter refresh would be too early.
        if (isVisibleToUser && isPrepared) {
            fresh();
        }
    }

    /**
     * Appends the next goods page to opInfo and hands the list on; every caller has already made
     * opInfo non-null, since isMore is only set after a load has succeeded.
     */
    void loadGoods() {
        // Set again here because the refresh path reaches this method without having set isMore,
        // so later pull ups also page through goods.
        isMore = true;
        String token = Application_XJ.USERINFO == null ? "" : Application_XJ.USERINFO.getToken();
        // The counter is raised before the request so it names the page being asked for; an empty
        // result or a failure takes it back down.
        morePage++;
        GoodsInfoRequest.getGoodsList(token, morePage, new SuccessListener() {
            @Override
            public void onRespone(String respDespInfo, Object data) {
                if(data != null){
                    ArrayList datas = (ArrayList) data;
                    // An empty page means no more goods: the counter drops back, so the next pull
                    // asks for the same page again.
                    if(datas.size() == 0){
                        morePage -= 1;
                    }else {
                        for (Object gl : datas) {
                            // Every goods page after the first has the first item of each appended
                            // group marked false, so only groups on page 1 keep that flag as it
                            // was.
                            if(morePage > 1){
                                ((ArrayList<GoodsInfo>)gl).get(0).setFrist(false);
                            }
                            opInfo.getOrderInfos().add(gl);
                        }
                    }
                    // The list is handed on even when nothing was appended, so the adapter is
                    // refreshed and the pull is always ended.
                    mPresenter.loadMore(getType(), opInfo.getOrderInfos());
                }
                // Uses the frame stored by the last refresh or load-more.
                myframe.refreshComplete();
                ptrClassicFrameLayout.refreshComplete();
            }
        }, new FailuredListener() {
            @Override
            public void onRespone(String respDespInfo, int intFlag) {
                // A failed goods page still shows the orders, ends the pull and is asked for
                // again on the next one.
                morePage -= 1;
                // The orders already in opInfo are still passed on, so a goods failure after a
                // refresh leaves those orders shown.
                mPresenter.loadMore(getType(), opInfo.getOrderInfos());
                myframe.refreshComplete();
                ptrClassicFrameLayout.refreshComplete();
            }
        });
    }
}
