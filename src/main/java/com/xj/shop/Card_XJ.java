/*
 * Shows the shopping cart as an expandable list backed by one shared list, groups, which holds
 * CardShop entries, an Integer 0 when there is no shop, and then pages of GoodsInfo lists. A
 * pull-down refresh reloads the cart, from CardRequest when logged in or from CardDao for a guest,
 * then loadGoods fetches goods page 1 and initEvents binds or rebinds the adapter; a pull-up
 * appends further goods pages. ShopcatAdapter calls back into the check, quantity and delete
 * handlers. These change groups, write the change to the server or the local store, and call
 * calulate to refresh the total, the checked count and the title count. The 管理 button toggles an
 * edit mode that shows the delete and collect row, and settlement hands the checked lines to
 * Buy_XJ.
 */
package com.xj.shop;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gyf.barlibrary.ImmersionBar;
import com.xj.shop.Adapter.ShopcatAdapter;
import com.xj.shop.Utils.UtilTool;
import com.xj.shop.Utils.UtilsLog;
import com.xj.shop.dao.CardDao;
import com.xj.shop.entity.CardGoods;
import com.xj.shop.entity.CardShop;
import com.xj.shop.entity.GoodsInfo;
import com.xj.shop.http.CardRequest;
import com.xj.shop.http.FailuredListener;
import com.xj.shop.http.GoodsInfoRequest;
import com.xj.shop.http.SuccessListener;
import com.xj.shop.json.CardItem;
import com.xj.shop.json.CardItems;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 购物车类
 */
public class Card_XJ extends Fragment implements View.OnClickListener, ShopcatAdapter.CheckInterface, ShopcatAdapter.ModifyCountInterface,
        ShopcatAdapter.GroupEditorListener {
    /**
     * Set to the host activity in initData and used for the adapter, the dialogs and the toasts.
     */
    private Context mcontext;       // 全局Context
    protected ImmersionBar mImmersionBar;

    private CheckBox allCheckBox;   // 全选Checkbox
    private TextView totalPice;     // 总价格
    private TextView goPay;         // 去支付

    private TextView delGoods;      // 删除商品
    private TextView collectGoods;  //收藏商品
    private TextView actionBarEdit; // 操作按钮
    /**
     * Title bar text, reused to show 购物车(n), where n is the number of cart lines.
     */
    private TextView shoppingcatNum;
    /**
     * Overlay shown while a cart request is running.
     */
    private LinearLayout load_view;

    private ExpandableListView listView; // ExpandableListView控件

    /**
     * Created by the first initEvents call and reused by later reloads through setData; until then
     * it is null.
     */
    private ShopcatAdapter adapter;     // 适配器

    /**
     * Every loop over this list tests getClass() == CardShop.class, so only exact CardShop entries
     * count as cart data. The 0 marker and the goods pages are skipped.
     */
    private ArrayList<Object> groups;    // 组元素数据列表

    private LinearLayout orderInfo;     // 包含价格的布局
    private LinearLayout shareInfo;     // 包含分享、删除、收藏的布局

    /**
     * Total of the checked lines, rebuilt by calulate and null until calulate first runs. The
     * settlement dialog and the Buy_XJ extra read it only when mtotalCount is non-zero, and only
     * calulate sets mtotalCount.
     */
    private BigDecimal mtotalPrice;
    private LinearLayout ll_back, ll_card;
    /**
     * Number of checked lines, not units, from the last calulate; go_pay, del_goods and
     * collect_goods stop with a toast while it is 0.
     */
    private int mtotalCount = 0;
    /**
     * True while in edit mode; tv_top_right toggles it and setVisiable applies it.
     */
    private boolean flag = false;
    /**
     * The frame last handed to the pull handler; both handler callbacks set it before loadGoods
     * runs, so loadGoods can complete it.
     */
    PtrFrameLayout myframe = null;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The bar is bound to the host activity's window, so this setup is repeated in
        // onHiddenChanged when the fragment is shown again and is released in onDestroy.
        mImmersionBar = ImmersionBar.with(getActivity());
        if (ImmersionBar.isSupportStatusBarDarkFont()) {
            mImmersionBar
                    .statusBarDarkFont(true)  //状态栏字体是深色
                    .keyboardEnable(true)  //解决软键盘与底部输入框冲突问题
                    .navigationBarWithKitkatEnable(false)  // 是否可以修改安卓4.4和emui3.1手机的导航栏颜色
                    .init();

        } else {
            // 如果不支持状态栏深色字体，则加黑色半透明矩形条，防止状态栏和 toolbar 混在一起
            mImmersionBar.statusBarColor("#33000000").statusBarDarkFont(true).keyboardEnable(true).navigationBarWithKitkatEnable(false).init();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment is shown again, a refresh is scheduled 200 ms later so the cart
        // is read afresh; hiding it does nothing here.
        if (!hidden) {
            ptrClassicFrameLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ptrClassicFrameLayout.autoRefresh(true);
                }
            }, 200);
        }
        if (!hidden && mImmersionBar != null) {
            if (ImmersionBar.isSupportStatusBarDarkFont()) {
                mImmersionBar
                        .statusBarDarkFont(true)  //状态栏字体是深色
                        .keyboardEnable(true)  //解决软键盘与底部输入框冲突问题
                        .navigationBarWithKitkatEnable(false)  // 是否可以修改安卓4.4和emui3.1手机的导航栏颜色
                        .init();

            } else {
                // 如果不支持状态栏深色字体，则加黑色半透明矩形条，防止状态栏和 toolbar 混在一起
                mImmersionBar.statusBarColor("#33000000").statusBarDarkFont(true).keyboardEnable(true).navigationBarWithKitkatEnable(false).init();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume also schedules an auto refresh, which runs onRefreshBegin and so reloads
        // the cart and goods page 1 from scratch.
        ptrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrClassicFrameLayout.autoRefresh(true);
            }
        }, 200);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the root's layout params are not resolved against
        // container.
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.card_xj, null);
        // Order matters: initView finds ptrClassicFrameLayout, which initPtrFrame needs, and
        // initData sets groups and mcontext before any refresh or adapter uses them.
        initView(v);
        initData();
        initPtrFrame();
        return v;
    }

    /**
     * Assigned in initView; onResume and onHiddenChanged post to it, which relies on onCreateView
     * having already run.
     */
    PtrClassicFrameLayout ptrClassicFrameLayout;

    private void initView(View v) {
        load_view = (LinearLayout) v.findViewById(R.id.card_load);
        listView = (ExpandableListView) v.findViewById(R.id.listView);
        allCheckBox = (CheckBox) v.findViewById(R.id.all_checkBox);
        totalPice = (TextView) v.findViewById(R.id.total_price);
        goPay = (TextView) v.findViewById(R.id.go_pay);
        orderInfo = (LinearLayout) v.findViewById(R.id.order_info);
        delGoods = (TextView) v.findViewById(R.id.del_goods);
        collectGoods = (TextView) v.findViewById(R.id.collect_goods);
        shareInfo = (LinearLayout) v.findViewById(R.id.share_info);
        ll_card = (LinearLayout) v.findViewById(R.id.ll_card);
        ptrClassicFrameLayout = (PtrClassicFrameLayout) v.findViewById(R.id.card_list_pcl);

        shoppingcatNum = (TextView) v.findViewById(R.id.tv_top_txtTitle);
        // The shared title bar's back control is hidden, and the 管理 button stays hidden until
        // setCartNum finds at least one cart line.
        v.findViewById(R.id.ll_top_back).setVisibility(View.GONE);
        actionBarEdit = (TextView) v.findViewById(R.id.tv_top_right);
        actionBarEdit.setVisibility(View.GONE);
        actionBarEdit.setText("管理");

        allCheckBox.setOnClickListener(this);
        actionBarEdit.setOnClickListener(this);
        goPay.setOnClickListener(this);
        delGoods.setOnClickListener(this);
        collectGoods.setOnClickListener(this);
    }

    private void initPtrFrame() {
        // PtrDefaultHandler2 handles both directions: pulling down calls onRefreshBegin and
        // pulling up calls onLoadMoreBegin.
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler2() {
                                                @Override
                                                public void onLoadMoreBegin(PtrFrameLayout frame) {
                                                    myframe = frame;
                                                    // A load-more appends the next goods page without
                                                    // rebuilding, because cartReloaded is false once the
                                                    // reload's first page has been requested.
                                                    loadGoods();
                                                }

                                                @Override
                                                public void onRefreshBegin(final PtrFrameLayout frame) {
                                                    myframe = frame;
                                                    // The reload runs 200 ms after the pull starts;
                                                    // morePage is reset so that the following loadGoods
                                                    // asks for page 1.
                                                    frame.postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            morePage = 0;
                                                            //请求数据
                                                            if (Application_XJ.isLoginState()) {
                                                                CardRequest.getCardList(Application_XJ.USERINFO.getToken(), new SuccessListener() {
                                                                    @Override
                                                                    public void onRespone(String msg, Object object) {
                                                                        if (object != null) {
                                                                            // A non-null response becomes the new groups list
                                                                            // itself, so goods pages from the previous load are
                                                                            // dropped along with the old shops.
                                                                            groups = (ArrayList<Object>) object;
                                                                        } else {
                                                                            groups = new ArrayList<>();
                                                                        }
                                                                        // An empty cart gets an Integer 0 as its only entry
                                                                        // before any goods page; delete() puts the same
                                                                        // marker in front when the last line is removed.
                                                                        if (groups.size() == 0)
                                                                            groups.add(0);
                                                                        // Set just before loadGoods so that this first page,
                                                                        // and only it, rebuilds; loadGoods clears it at
                                                                        // once, so a load-more started meanwhile appends
                                                                        // instead.
                                                                        cartReloaded = true;
                                                                        loadGoods();
                                                                    }
                                                                }, new FailuredListener() {
                                                                    @Override
                                                                    public void onRespone(String msg, int code) {
                                                                        // After a cart failure no goods page is loaded and
                                                                        // groups keeps the previous list; only the pull
                                                                        // indicators are stopped.
                                                                        frame.refreshComplete();
                                                                        ptrClassicFrameLayout.refreshComplete();
                                                                    }
                                                                });
                                                            } else {
                                                                // A fresh list on each guest reload, so no goods
                                                                // pages from the previous load stay behind.
                                                                groups = new ArrayList<>();
                                                                CardDao cardDao = new CardDao(getContext());
                                                                ArrayList<CardShop> cardShops = cardDao.selCard();
                                                                for (int i = 0; i < cardShops.size(); i++) {
                                                                    groups.add(cardShops.get(i));
                                                                }
                                                                if (groups.size() == 0)
                                                                    groups.add(0);
                                                                cartReloaded = true;
                                                                loadGoods();
                                                            }
                                                        }
                                                    }, 200);


                                                }
                                            }
        );
    }

    int morePage = 0;
    // Set until the goods page after a new cart list (or the first one) has rebuilt the list.
    boolean cartReloaded = true;

    /**
     * Each call raises morePage before requesting, so after a refresh the first call asks for page
     * 1 and each load-more asks for the next page.
     */
    void loadGoods() {
        String token = "";
        if (Application_XJ.USERINFO != null)
            token = Application_XJ.USERINFO.getToken();
        morePage++;
        // The page after a new cart list rebuilds the list, clearing the checks; a further page keeps them.
        final boolean reload = cartReloaded;
        cartReloaded = false;
        GoodsInfoRequest.getGoodsList(token, morePage, new SuccessListener() {
            @Override
            public void onRespone(String msg, Object object) {
                if (object != null) {
                    // Each inner list becomes one entry of groups, so a page adds as many entries
                    // as it holds lists.
                    ArrayList<ArrayList<GoodsInfo>> list = (ArrayList<ArrayList<GoodsInfo>>) object;
                    if (list.size() == 0) {
                        // An empty page undoes the increment: at morePage 3 it drops back to 2,
                        // and the next load-more asks for page 3 again.
                        morePage--;
                    } else {
                        for (ArrayList<GoodsInfo> o : list) {
                            // On pages after the first, the first item of every list has its flag
                            // cleared; page 1 keeps the value the request delivered.
                            if (morePage > 1) {
                                o.get(0).setFrist(false);
                            }
                            groups.add(o);
                        }
                    }
                    // setCartNum runs first to show or hide the title count, the edit button and
                    // the bottom bar; initEvents then binds groups and clears every check.
                    if (reload) {
                        setCartNum();
                        initEvents();
                    } else {
                        // A plain load-more only notifies the adapter, so the total and the counts
                        // from calulate stay as they were.
                        adapter.notifyDataSetChanged();
                    }
                }
                // Both the frame passed to the handler and the field are completed, here and in
                // the failure listener below.
                myframe.refreshComplete();
                ptrClassicFrameLayout.refreshComplete();
            }
        }, new FailuredListener() {
            @Override
            public void onRespone(String msg, int code) {
                // A failed page is asked for again by the next load-more; the reloaded cart still
                // shows, without goods below it.
                morePage--;
                // Without this the reloaded cart would never be bound after a failed first page,
                // since only the rebuilding page runs initEvents.
                if (reload) {
                    setCartNum();
                    initEvents();
                }
                myframe.refreshComplete();
                ptrClassicFrameLayout.refreshComplete();
            }
        });
    }

    /**
     * The first call creates the adapter and wires its listeners; later calls reuse the same
     * adapter with the new list.
     */
    private void initEvents() {
        // allCheckBox is unchecked first, so doCheckAll below receives false: every shop and line
        // check is cleared and calulate resets the total to 0 and the button to 结算(0).
        if (adapter != null) {
            // 取消全选
            allCheckBox.setChecked(false);
            // 重新赋值数据
            adapter.setData(groups);
            // 展开所有组
            for (int i = 0; i < adapter.getGroupCount(); i++) {
                // Every group is expanded so the shop lines show without a tap.
                listView.expandGroup(i);
            }
            // 重新计算控件的值
            doCheckAll(allCheckBox.isChecked());
            adapter.notifyDataSetChanged();
            return;
        }
        adapter = new ShopcatAdapter(groups, mcontext);
        // The fragment itself answers the adapter's check, quantity and group-edit callbacks.
        adapter.setCheckInterface(this);
        adapter.setModifyCountInterface(this);
        adapter.setGroupEditorListener(this);
        // Removes the default expand arrow; the groups are expanded programmatically instead.
        listView.setGroupIndicator(null);
        listView.setAdapter(adapter);
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            listView.expandGroup(i);
        }

        // The scroll listener only logs positions and changes no state.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisiableItem, int visibleItemcount, int totalItemCount) {
                int fistVisiablePosition = view.getFirstVisiblePosition();
                View firstView = view.getChildAt(firstVisiableItem);
                UtilsLog.i("childCount=" + view.getChildCount());
                int top = -1;
                if (firstView != null)
                    top = firstView.getTop();
                UtilsLog.i("firstVisiableItem=" + firstVisiableItem + ",fistVisiablePosition=" + fistVisiablePosition + ",firstView=" + firstView + ",top=" + top);
            }
        });
    }

    /**
     * 　 * 初始化数据源
     */
    private void initData() {
        // getActivity() is available here because this runs from onCreateView.
        mcontext = getActivity();
        groups = new ArrayList<>();
    }

    /**
     * Refreshes the title count and the bottom bar from the number of cart lines, not the number
     * of checked lines.
     */
    private void setCartNum() {
        int selItem = 0;
        for (int i = 0; i < groups.size(); i++) {
            if (groups.get(i).getClass() != CardShop.class)
                continue;
            CardShop item = (CardShop) groups.get(i);
            // Each shop's own check is also set to the state of the select-all box, overwriting
            // what checkGroup or checkChild set; the lines' checks are left alone.
            item.setChoosed(allCheckBox.isChecked());
            List<CardGoods> list = item.getCardGoodsList();
            for (CardGoods c : list) {
                selItem++;
            }
        }
        // With no line at all, for example only the 0 marker plus goods pages, clearCart hides the
        // cart controls.
        if (selItem == 0) {
            clearCart();
        } else {
            shoppingcatNum.setText("购物车(" + setCartSun() + ")");
            ll_card.setVisibility(View.VISIBLE);
            // The delete and collect row stays visible only while the edit button reads 完成.
            if (actionBarEdit.getText().toString().equals("管理")) {
                shareInfo.setVisibility(View.GONE);
            } else {
                shareInfo.setVisibility(View.VISIBLE);
            }
            actionBarEdit.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Counts each cart line once, whatever its quantity: shops holding 2 and 3 lines give 5.
     */
    private int setCartSun() {
        int selItem = 0;
        for (int i = 0; i < groups.size(); i++) {
            if (groups.get(i).getClass() != CardShop.class)
                continue;
            CardShop item = (CardShop) groups.get(i);
            List<CardGoods> list = item.getCardGoodsList();
            for (CardGoods c : list) {
                selItem++;
            }
        }
        return selItem;
    }

    /**
     * Resets the button text to 管理, so a later non-empty cart starts with the delete and collect
     * row hidden.
     */
    private void clearCart() {
        shoppingcatNum.setText("购物车(" + 0 + ")");
        actionBarEdit.setText("管理");
        actionBarEdit.setVisibility(View.GONE);
        shareInfo.setVisibility(View.GONE);
        ll_card.setVisibility(View.GONE);
    }

    /**
     * 　　计算总价格
     */
    private void calulate() {
        // Sums price × quantity over the checked lines in BigDecimal, while goodsCount counts
        // lines. For example, checked lines at 12.5 × 2 and 3 × 1 give 28.0 and 结算(2).
        mtotalPrice = new BigDecimal(0);
        int goodsCount = 0;
        // Any exception, such as a price or quantity that BigDecimal rejects, ends the summing
        // early; the total keeps what was added before it and nothing is shown to the user.
        try {
            for (int i = 0; i < groups.size(); i++) {
                if (groups.get(i).getClass() != CardShop.class)
                    continue;
                CardShop shoppingCartTable = (CardShop) groups.get(i);
                List<CardGoods> childItems = shoppingCartTable.getCardGoodsList();
                for (int j = 0; j < childItems.size(); j++) {
                    CardGoods child = childItems.get(j);
                    if (child.isChoosed()) {
                        goodsCount++;
                        BigDecimal itemPrice = new BigDecimal(child.getItemPrice());
                        BigDecimal itemQuantity = new BigDecimal(child.getItemSum());
                        mtotalPrice = mtotalPrice.add(itemPrice.multiply(itemQuantity));
                    }
                }
            }
        } catch (Exception e) {

        }
        // Shown through doubleValue, so a sum of 28.00 appears as 28.0.
        totalPice.setText("" + mtotalPrice.doubleValue());
        goPay.setText("结算(" + goodsCount + ")");
        mtotalCount = goodsCount;
        // With nothing checked setCartNum runs, which may hide the cart bar and resets each shop's
        // check to the select-all state; otherwise only the title count is refreshed.
        if (mtotalCount == 0) {
            setCartNum();
        } else {
            shoppingcatNum.setText("购物车(" + setCartSun() + ")");
        }
    }

    /**
     * Edit mode shows the delete and collect row and labels the button 完成; normal mode hides the
     * row and shows 管理.
     */
    private void setVisiable() {
        if (flag) {
            shareInfo.setVisibility(View.VISIBLE);
            actionBarEdit.setText("完成");
        } else {
            shareInfo.setVisibility(View.GONE);
            actionBarEdit.setText("管理");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_top_right://编辑按钮
                flag = !flag;
                setVisiable();
                break;
            case R.id.all_checkBox:
                // The box has already toggled when the click arrives, so isChecked() is the new
                // state, applied to every shop and line.
                doCheckAll(allCheckBox.isChecked());
                break;
            case R.id.go_pay:
                if (mtotalCount == 0) {
                    UtilTool.toast(mcontext, "请选择要结算的商品");
                    return;
                }
                final AlertDialog dialog = new AlertDialog.Builder(mcontext).create();
                // mtotalCount is the number of checked lines. mtotalPrice prints through
                // BigDecimal's toString, which keeps its scale, so the text can differ in trailing
                // zeros from the bar's doubleValue text.
                dialog.setMessage("总计:" + mtotalCount + "种商品，" + mtotalPrice + "元");
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Built at confirm time from the current checks: one CardItem per checked
                        // line, carrying the shop id of the group the line sits in.
                        List<CardItem> cItems = new ArrayList<>();
                        for (int i = 0; i < groups.size(); i++) {
                            if (groups.get(i).getClass() != CardShop.class)
                                continue;
                            CardShop item = (CardShop) groups.get(i);
                            List<CardGoods> cards = item.getCardGoodsList();
                            for (int j = 0; j < cards.size(); j++) {
                                CardGoods cardGoods = cards.get(j);
                                if (cardGoods.isChoosed()) {
                                    CardItem cItem = new CardItem();
                                    cItem.setItemId(cardGoods.getItemId());
                                    cItem.setItemSpec(cardGoods.getItemSpec());
                                    cItem.setItemSum(cardGoods.getItemSum());
                                    cItem.setSkuId(cardGoods.getSkuId());
                                    cItem.setShopId(((CardShop) groups.get(i)).getShopId());
                                    cItem.setShoppingCartId(cardGoods.getShoppingCartId());
                                    cItems.add(cItem);
                                }
                            }
                        }
                        CardItems cardItems = new CardItems();
                        cardItems.setItems(cItems);
                        Intent intent = new Intent(getActivity(), Buy_XJ.class);
                        // Passing CardItems through putExtra compiles only if it is Serializable
                        // or Parcelable.
                        intent.putExtra("cardItems", cardItems);
                        // Passes the total built by the last calulate call as a double, the
                        // type Buy_XJ reads. The dialog message shows that same value.
                        intent.putExtra("price", mtotalPrice.doubleValue());
                        // Started from the activity, so Buy_XJ's result reaches the activity's
                        // onActivityResult and not this fragment's.
                        getActivity().startActivityForResult(intent, 0);
                    }
                });
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                dialog.show();
                break;
            case R.id.del_goods:
                if (mtotalCount == 0) {
                    UtilTool.toast(mcontext, "请选择要删除的商品");
                    return;
                }
                final AlertDialog dialog1 = new AlertDialog.Builder(mcontext).create();
                dialog1.setMessage("确认要删除该商品吗?");
                dialog1.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // getDelete() supplies copies holding the checked lines for the store
                        // call; once the store confirms, doDelete removes the checked entries from
                        // groups itself.
                        delete(getDelete(), new Runnable() {
                            @Override
                            public void run() {
                                doDelete();
                            }
                        });
                    }
                });
                dialog1.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                dialog1.show();
                break;
            case R.id.collect_goods:
                if (mtotalCount == 0) {
                    UtilTool.toast(mcontext, "请选择要收藏的商品");
                    return;
                }
                if (Application_XJ.isLoginState()) {
                    // Uses item ids, not cart ids, joined by commas with no trailing comma: ids 1,
                    // 2 and 3 give 1,2,3.
                    List<CardShop> collectList = getDelete();
                    String itemIds = "";
                    for (int j = 0; j < collectList.size(); j++) {
                        for (int f = 0; f < collectList.get(j).getCardGoodsList().size(); f++) {
                            if (j == collectList.size() - 1 && f == collectList.get(j).getCardGoodsList().size() - 1) {
                                itemIds = itemIds + collectList.get(j).getCardGoodsList().get(f).getItemId();
                            } else {
                                itemIds = itemIds + collectList.get(j).getCardGoodsList().get(f).getItemId() + ",";
                            }
                        }
                    }
                    showLoadingToast();
                    GoodsInfoRequest.Collections(itemIds, Application_XJ.USERINFO == null ? "" : Application_XJ.USERINFO.getToken(), new SuccessListener() {
                        @Override
                        public void onRespone(String msg, Object object) {
                            hideLoadingToast();
                            // The success object is read as an Integer result code, and only 0
                            // shows the success toast.
                            Integer i = (Integer) object;
                            if (i == 0) {
                                Toast.makeText(getContext(), "收藏成功", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, new FailuredListener() {
                        @Override
                        public void onRespone(String msg, int code) {
                            hideLoadingToast();
                            // Code 82 is handled as a lost login: the state is cleared and the
                            // login screen opened, and the server message is still shown.
                            if (code == 82) {
                                Application_XJ.setLoginState(false);
                                Intent intent = new Intent(getActivity(), Login_XJ.class);
                                getActivity().startActivity(intent);
                            }
                            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    // Guests cannot collect and are sent to the login screen instead.
                    startActivity(new Intent(getActivity(), Login_XJ.class));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void checkGroup(int groupPosition, boolean isChecked) {
        // Every line of the shop takes isChecked. isCheckAll then reads only the shops' own flags
        // to decide the select-all box.
        List<CardGoods> childItem = ((CardShop) groups.get(groupPosition)).getCardGoodsList();
        for (int i = 0; i < childItem.size(); i++) {
            childItem.get(i).setChoosed(isChecked);
        }
        if (isCheckAll()) {
            allCheckBox.setChecked(true);
        } else {
            allCheckBox.setChecked(false);
        }
        adapter.notifyDataSetChanged();
        calulate();
    }

    /**
     * True when every exact CardShop entry is checked; other entries are ignored, so a list
     * holding only the 0 marker or goods pages gives true.
     */
    private boolean isCheckAll() {
        for (Object group : groups) {
            if (group.getClass() == CardShop.class)
                if (!((CardShop) group).isChoosed()) {
                    return false;
                }
        }
        return true;
    }

    /**
     * @param groupPosition 组元素位置
     * @param childPosition 子元素位置
     * @param isChecked     子元素选中与否
     */
    @Override
    public void checkChild(int groupPosition, int childPosition, boolean isChecked) {
        boolean isAllCheckInGroup = true;   // 判断该组下面的所有子元素是否全选
        CardShop shoppingCartTable = (CardShop) groups.get(groupPosition);
        List<CardGoods> childItems = shoppingCartTable.getCardGoodsList();
        // The loop includes the line at childPosition, so its flag must already hold isChecked.
        // Checking the last unchecked of 3 lines makes all agree and checks the shop; unchecking
        // any line unchecks the shop.
        for (int i = 0; i < childItems.size(); i++) {
            if (childItems.get(i).isChoosed() != isChecked) {
                isAllCheckInGroup = false;
                break;
            }
        }
        if (isAllCheckInGroup) {
            shoppingCartTable.setChoosed(isChecked);
        } else {
            shoppingCartTable.setChoosed(false);
        }

        if (isCheckAll()) {
            allCheckBox.setChecked(true);
        } else {
            allCheckBox.setChecked(false);
        }
        adapter.notifyDataSetChanged();
        calulate();
    }

    /**
     * @param groupPosition 组元素的位置
     * @param childPosition 子元素的位置
     * @param showCountView 要show出的数量控件
     * @param isChecked     该子元素是否选中
     */
    @Override
    public void doIncrease(int groupPosition, int childPosition, View showCountView, boolean isChecked) {
        CardGoods childItem = (CardGoods) adapter.getChild(groupPosition, childPosition);
        CardShop shop = (CardShop) adapter.getGroup(groupPosition);
        // Reading through Double accepts a sum written as 2.0 as well as 2, and the cast truncates
        // it to the whole count.
        int currentCount = (int) Double.valueOf(childItem.getItemSum()).doubleValue();
        showLoadingToast();
        if (Application_XJ.isLoginState()) {
            String token = Application_XJ.USERINFO.getToken();
            String itemId = childItem.getItemId();
            String itemSpec = childItem.getItemSpec();
            String shopId = shop.getShopId();
            CardItems data = new CardItems();
            CardItem item = new CardItem();
            item.setItemId(itemId);
            item.setItemSpec(itemSpec);
            // The server receives a change of +1, not the new quantity. The local sum is raised
            // only after the reply code is 0, so a failure leaves the count as it was.
            item.setItemSum("1");
            item.setSkuId(childItem.getSkuId());
            item.setShopId(shopId);
            item.setShoppingCartId(childItem.getShoppingCartId());
            List<CardItem> cardItems = new ArrayList<>();
            cardItems.add(item);
            data.setItems(cardItems);
            // The same request shape serves increase, decrease and typed updates, differing only
            // in the signed sum carried by the single CardItem.
            CardRequest.addCard(token, CardRequest.getAddCardJson(data), new SuccessListener() {
                @Override
                public void onRespone(String msg, Object object) {
                    hideLoadingToast();
                    Integer o = (Integer) object;
                    if (o == 0) {
                        childItem.setItemSum((currentCount + 1) + "");
                        // 数据源的数据也要改变
                        ((TextView) showCountView).setText(String.valueOf(currentCount + 1));
                        adapter.notifyDataSetChanged();
                        calulate();
                    }
                }
            }, new FailuredListener() {
                @Override
                public void onRespone(String msg, int code) {
                    hideLoadingToast();
                    Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            CardDao cardDao = new CardDao(getContext());
            CardGoods card = new CardGoods();
            // 先写入数量的增量，保存后再设为实际数量
            childItem.setItemSum("1");
            cardDao.updateGoodsInfo(shop.getShopId(), childItem, true);
            // Setting the real count right after the store write matters; without it the line
            // would keep the delta of 1 as its quantity and the total would be wrong.
            childItem.setItemSum((currentCount + 1) + "");
            // 数据源的数据也要改变
            ((TextView) showCountView).setText(String.valueOf(currentCount + 1));
            adapter.notifyDataSetChanged();
            calulate();
            hideLoadingToast();
        }
    }

    /**
     * @param groupPosition 组元素的位置
     * @param childPosition 子元素的位置
     * @param showCountView 要show出的数量控件
     * @param isChecked     该子元素是否选中
     */
    @Override
    public void doDecrease(int groupPosition, int childPosition, View showCountView, boolean isChecked) {
        CardGoods childItem = (CardGoods) adapter.getChild(groupPosition, childPosition);
        CardShop shop = (CardShop) adapter.getGroup(groupPosition);
        int currentCount = (int) Double.valueOf(childItem.getItemSum()).doubleValue();
        // A count of 1 is the floor: the tap is ignored with no request and no overlay, so lines
        // leave the cart only through the delete paths.
        if (currentCount == 1) {
            return;
        }
        showLoadingToast();
        if (Application_XJ.isLoginState()) {
            String token = Application_XJ.USERINFO.getToken();
            String itemId = childItem.getItemId();
            String itemSpec = childItem.getItemSpec();
            String shopId = shop.getShopId();
            CardItems data = new CardItems();
            CardItem item = new CardItem();
            item.setItemId(itemId);
            item.setItemSpec(itemSpec);
            // Sends -1 as the change; on success a count of 3 becomes 2 in the model and the view.
            item.setItemSum("-1");
            item.setShopId(shopId);
            item.setSkuId(childItem.getSkuId());
            item.setShoppingCartId(childItem.getShoppingCartId());
            List<CardItem> cardItems = new ArrayList<>();
            cardItems.add(item);
            data.setItems(cardItems);
            CardRequest.addCard(token, CardRequest.getAddCardJson(data), new SuccessListener() {
                @Override
                public void onRespone(String msg, Object object) {
                    hideLoadingToast();
                    Integer o = (Integer) object;
                    if (o == 0) {
                        childItem.setItemSum((currentCount - 1) + "");
                        // 数据源的数据也要改变
                        ((TextView) showCountView).setText(currentCount - 1 + "");
                        adapter.notifyDataSetChanged();
                        calulate();
                    }
                }
            }, new FailuredListener() {
                @Override
                public void onRespone(String msg, int code) {
                    hideLoadingToast();
                    Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            CardDao cardDao = new CardDao(getContext());
            CardGoods card = new CardGoods();
            // 先写入数量的增量，保存后再设为实际数量
            childItem.setItemSum("-1");
            cardDao.updateGoodsInfo(shop.getShopId(), childItem, true);
            childItem.setItemSum((currentCount - 1) + "");
            // 数据源的数据也要改变
            ((TextView) showCountView).setText(currentCount - 1 + "");
            adapter.notifyDataSetChanged();
            calulate();
            hideLoadingToast();
            // Only the guest path confirms with a toast; the logged-in path updates without one on
            // success.
            Toast.makeText(getActivity(), "编辑数量成功", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * @param groupPosition 组元素的位置
     * @param childPosition 子元素的位置
     * @param showCountView 要show出的数量控件
     * @param isChecked     该子元素是否选中
     */
    @Override
    public void doUpdate(int groupPosition, int childPosition, View showCountView, boolean isChecked) {
        CardGoods childItem = (CardGoods) adapter.getChild(groupPosition, childPosition);
        CardShop shop = (CardShop) adapter.getGroup(groupPosition);

        // Here the item sum already holds the newly typed quantity, and the view's tag holds the
        // quantity from before the edit; Integer.valueOf accepts only a whole number.
        int currentCount = Integer.valueOf(childItem.getItemSum());
        UtilsLog.i("进行更新数据，数量" + currentCount);
        showLoadingToast();
        if (Application_XJ.isLoginState()) {
            String token = Application_XJ.USERINFO.getToken();
            String itemId = childItem.getItemId();
            String itemSpec = childItem.getItemSpec();
            // The request carries the difference: a tag of 3 and a new sum of 5 send 2, while a
            // tag of 5 and a sum of 2 send -3.
            String itemSum = (currentCount - Integer.valueOf(showCountView.getTag().toString())) + "";
            String shopId = shop.getShopId();
            CardItems data = new CardItems();
            CardItem item = new CardItem();
            item.setItemId(itemId);
            item.setItemSpec(itemSpec);
            item.setItemSum(itemSum);
            item.setShopId(shopId);
            item.setSkuId(childItem.getSkuId());
            item.setShoppingCartId(childItem.getShoppingCartId());
            List<CardItem> cardItems = new ArrayList<>();
            cardItems.add(item);
            data.setItems(cardItems);
            CardRequest.addCard(token, CardRequest.getAddCardJson(data), new SuccessListener() {
                @Override
                public void onRespone(String msg, Object object) {
                    hideLoadingToast();
                    Integer o = (Integer) object;
                    if (o == 0) {
                        // The quantity is rewritten on success to keep the model and the view text
                        // in sync.
                        childItem.setItemSum(currentCount + "");
                        // 数据源的数据也要改变
                        ((TextView) showCountView).setText(currentCount + "");
                        adapter.notifyDataSetChanged();
                        calulate();
                    }
                }
            }, new FailuredListener() {
                @Override
                public void onRespone(String msg, int code) {
                    hideLoadingToast();
                    // On failure the quantity from before the edit is put back.
                    childItem.setItemSum(showCountView.getTag().toString());
                    Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            CardDao cardDao = new CardDao(getContext());
            CardGoods card = new CardGoods();
            // 先写入数量的增量，保存后再设为实际数量
            childItem.setItemSum((currentCount - Integer.valueOf(showCountView.getTag().toString())) + "");
            cardDao.updateGoodsInfo(shop.getShopId(), childItem, true);
            childItem.setItemSum(currentCount + "");
            // 数据源的数据也要改变
            ((TextView) showCountView).setText(currentCount + "");
            adapter.notifyDataSetChanged();
            calulate();
            hideLoadingToast();
        }
    }

    @Override
    public void childDelete(final int groupPosition, final int childPosition) {
        // The line is deleted where it is kept, as 管理 → 删除 deletes the checked ones.
        CardShop line = new CardShop();
        line.setShopId(((CardShop) groups.get(groupPosition)).getShopId());
        // subList is only a view, so it is copied into a new list; the copy passed to delete()
        // then does not share the shop's own list.
        line.setCardGoodsList(new ArrayList<>(((CardShop) groups.get(groupPosition)).getCardGoodsList().subList(childPosition, childPosition + 1)));
        List<CardShop> deleteList = new ArrayList<>();
        deleteList.add(line);
        delete(deleteList, new Runnable() {
            @Override
            public void run() {
                // Uses the positions captured at the tap; the shop is dropped from groups once its
                // last line is gone.
                List<CardGoods> childItem = ((CardShop) groups.get(groupPosition)).getCardGoodsList();
                childItem.remove(childPosition);
                if (childItem.size() == 0) {
                    groups.remove(groupPosition);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Deletes the lines of deleteList where the cart is kept (the server's cart when logged in,
     * card.db for a guest); removeLines then takes them off the screen.
     */
    private void delete(List<CardShop> deleteList, final Runnable removeLines) {
        // One shop id is appended per line, so position n in shopIds matches position n in
        // itemIds. Shop S1 with lines c1 and c2 plus shop S2 with c3 give c1,c2,c3 and S1,S1,S2.
        String itemIds = "";
        String shopIds = "";
        for (int j = 0; j < deleteList.size(); j++) {
            for (int f = 0; f < deleteList.get(j).getCardGoodsList().size(); f++) {
                if (j == deleteList.size() - 1 && f == deleteList.get(j).getCardGoodsList().size() - 1) {
                    itemIds = itemIds + deleteList.get(j).getCardGoodsList().get(f).getShoppingCartId();
                    shopIds = shopIds + deleteList.get(j).getShopId();
                } else {
                    itemIds = itemIds + deleteList.get(j).getCardGoodsList().get(f).getShoppingCartId() + ",";
                    shopIds = shopIds + deleteList.get(j).getShopId() + ",";
                }
            }
        }
        showLoadingToast();
        if (Application_XJ.isLoginState()) {
            CardRequest.delCard(Application_XJ.USERINFO == null ? "" : Application_XJ.USERINFO.getToken(), itemIds, shopIds, "", new SuccessListener() {
                @Override
                public void onRespone(String msg, Object object) {
                    hideLoadingToast();
                    Integer o = (Integer) object;
                    // Lines leave the screen and the total changes only when the server returns 0;
                    // the empty check and the refresh below run in either case.
                    if (o == 0) {
                        removeLines.run();
                        calulate();
                    }
                    // When no cart line is left, the 0 marker is put in front of any goods pages,
                    // as a refresh of an empty cart would place it.
                    if (setCartSun() == 0) {
                        groups.add(0, 0);
                    }
                    if (adapter != null)
                        adapter.notifyDataSetChanged();
                }
            }, new FailuredListener() {
                @Override
                public void onRespone(String msg, int code) {
                    hideLoadingToast();
                    if (code == 82) {
                        Application_XJ.setLoginState(false);
                        startActivity(new Intent(getActivity(), Login_XJ.class));
                    }
                    Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            CardDao cardDao = new CardDao(getContext());
            for (int i = 0; i < deleteList.size(); i++) {
                for (int j = 0; j < deleteList.get(i).getCardGoodsList().size(); j++) {
                    // Guest rows are matched by shop id, item id and spec, whereas the server path
                    // uses the cart ids.
                    cardDao.deleteGoods(deleteList.get(i).getShopId(),
                            deleteList.get(i).getCardGoodsList().get(j).getItemId(),
                            deleteList.get(i).getCardGoodsList().get(j).getItemSpec());
                }
            }
            // The guest path has no failure branch: lines leave the screen right after the store
            // calls.
            removeLines.run();
            calulate();
            hideLoadingToast();
            Toast.makeText(getContext(), "删除成功", Toast.LENGTH_SHORT).show();
            if (setCartSun() == 0)
                groups.add(0, 0);
            if (adapter != null)
                adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void groupEditor(int groupPosition) {

    }

    /**
     * @param isCheckAll 全选checkBox的状态
     */
    private void doCheckAll(boolean isCheckAll) {
        // Applies one state to every shop and every line, then recalculates; with false this also
        // resets the total to 0 and the button to 结算(0).
        for (int i = 0; i < groups.size(); i++) {
            if (groups.get(i).getClass() != CardShop.class)
                continue;
            CardShop item = (CardShop) groups.get(i);
            item.setChoosed(isCheckAll);
            List<CardGoods> childItem = item.getCardGoodsList();
            for (int j = 0; j < childItem.size(); j++) {
                childItem.get(j).setChoosed(isCheckAll);
            }
        }

        // Needs the adapter to exist; initEvents calls this only on its reuse branch, where
        // adapter is non-null.
        adapter.notifyDataSetChanged();
        calulate();
    }

    /**
     * 　　删除操作
     * 1.不要边遍历边删除，容易出现数组越界的情况
     * 2.现将要删除的对象放进相应的列表容器中，待遍历完后，以removeAll的方式进行删除
     */
    private void doDelete() {
        List<Object> toBeDeleteGroups = new ArrayList<>(); // 待删除的组元素列表
        for (int i = 0; i < groups.size(); i++) {
            if (groups.get(i).getClass() != CardShop.class)
                continue;
            CardShop item = (CardShop) groups.get(i);
            // A checked shop is removed whole, while an unchecked shop keeps its unchecked lines
            // and may be left with none.
            if (item.isChoosed()) {
                toBeDeleteGroups.add(item);
            }
            List<CardGoods> toBeDeleteChilds = new ArrayList<>(); // 待删除的子元素列表
            List<CardGoods> childs = item.getCardGoodsList();
            // 保存将要删除的子元素
            for (int j = 0; j < childs.size(); j++) {
                if (childs.get(j).isChoosed()) {
                    toBeDeleteChilds.add(childs.get(j));
                }
            }
            // 执行删除
            childs.removeAll(toBeDeleteChilds);
        }
        groups.removeAll(toBeDeleteGroups);
        // setCartNum hides the cart bar if no line remains; the caller, delete(), runs calulate
        // right after this.
        setCartNum();
        adapter.notifyDataSetChanged();
    }

    /**
     * 获取选中商品的店铺副本，每个副本只保留选中的商品
     */
    private List<CardShop> getDelete() {
        List<CardShop> toBeDeleteGroups = new ArrayList<>(); // 待删除的组元素列表
        List<CardShop> deletes = new ArrayList<>();

        try {
            for (Object go : groups) {
                if (go.getClass() == CardShop.class) {
                    // clone() may throw, and the catch keeps the copies made before the failure.
                    CardShop newShop = (CardShop) ((CardShop) go).clone();
                    deletes.add(newShop);
                }
            }
        } catch (Exception ex) {
        }
        // Each copy is cut down to its checked lines; a copy with none is left out unless the shop
        // itself is checked, in which case it keeps its full list.
        for (int i = 0; i < deletes.size(); i++) {
            CardShop item = deletes.get(i);
            if (deletes.get(i).isChoosed()) {
                toBeDeleteGroups.add(item);
            }
            List<CardGoods> toBeDeleteChilds = new ArrayList<>(); // 待删除的子元素列表
            List<CardGoods> childs = item.getCardGoodsList();
            // 保存将要删除的子元素
            for (int j = 0; j < childs.size(); j++) {
                if (childs.get(j).isChoosed()) {
                    toBeDeleteChilds.add(childs.get(j));
                }
            }
            if (toBeDeleteChilds.size() > 0) {
                item.setCardGoodsList(toBeDeleteChilds);
                toBeDeleteGroups.add(item);
            }
        }
        return toBeDeleteGroups;
    }

    /**
     * Every request path above pairs this with hideLoadingToast in both its success and its
     * failure listener.
     */
    public void showLoadingToast() {
        load_view.setVisibility(View.VISIBLE);
    }

    public void hideLoadingToast() {
        load_view.setVisibility(View.GONE);
    }

}
