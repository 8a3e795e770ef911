/*
 * Shows the user's shipping addresses in a pull-to-refresh list, loads them page by page through
 * AddressRequest, and lets the user delete, edit, add or set a default address. The shared
 * consignees list is replaced on a pull-down refresh or a delete, appended on load-more, and
 * reordered on set-default; every path ends in refreshData, which passes it to the adapter. When
 * the starting intent carries an "addressId" extra the screen runs in select mode: tapping a row
 * highlights it, and the top-right button stores nowAddressInfo through
 * Application_XJ.setAddressInfo before finishing. onCreate must call initView first, because
 * initSubViews and initData use the views it looks up.
 */
package com.xj.shop;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dingmouren.paletteimageview.PaletteImageView;
import com.gyf.barlibrary.ImmersionBar;
import com.xj.shop.Adapter.Adapter_AddressList;
import com.xj.shop.Utils.ConfirmDialog;
import com.xj.shop.Utils.FrescoUtil;
import com.xj.shop.Utils.LoadingDialog;
import com.xj.shop.entity.AddressInfo;
import com.xj.shop.http.AddressRequest;
import com.xj.shop.http.FailuredListener;
import com.xj.shop.http.SuccessListener;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 *需要判断上个页面是不是查看地址列表，是否有传入地址id
 *考虑进入该页面是选择地址的时候，需要被选中
 *
 */

public class Address_XJ extends Activity implements Adapter_AddressList.AddressListListener, ConfirmDialog.ConfirmDialogListener, View.OnClickListener {

    /**
     * Backing list for the adapter. It is handed to mAdapter only through refreshData, so each
     * change must be followed by refreshData before it shows.
     */
    List<AddressInfo> consignees = new ArrayList<AddressInfo>();

    ListView addressLstv;

    private LinearLayout load_view;//加载

    private PaletteImageView paletteImageView;

    /**
     * Null until a row is tapped in select mode or refreshData finds nowSelAddressId. The
     * top-right button stores it as it is, including null.
     */
    private AddressInfo nowAddressInfo; //当前设置的地址

    /**
     * True only when the intent has the "addressId" extra; decides whether taps select rows and
     * whether refreshData marks the selection.
     */
    private boolean isSelAddress; //判断是否是选择地址进来的

    /**
     * Empty string outside select mode. A tap updates it so that later refreshes keep the same row
     * chosen.
     */
    private String nowSelAddressId;

    //下拉刷新
    PtrClassicFrameLayout ptrClassicFrameLayout;

    //当前页数
    int page = 0;

    LoadingDialog mLoadingDialog;

    /**
     * Holds the row between onItemDelete and clickOk, because the dialog callback passes only the
     * action type and not the address.
     */
    AddressInfo selectConsignee;

    Adapter_AddressList mAdapter;

    /**
     * Built in initView and released in onDestroy.
     */
    protected ImmersionBar mImmersionBar;

    /**
     * The order matters: initView reads the intent and finds the views that initSubViews and
     * initData use.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_address_list);
        initView();
        initSubViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
    }

    private void initView() {
        // Select mode depends only on the extra being present, not on its value.
        isSelAddress = getIntent().hasExtra("addressId");
        nowSelAddressId = isSelAddress ? getIntent().getExtras().getString("addressId") : "";
        mImmersionBar = ImmersionBar.with(this);
        // Both branches turn on dark status-bar text. Where dark text is unsupported, a
        // semi-transparent black status bar is also set.
        if (ImmersionBar.isSupportStatusBarDarkFont()) {
            mImmersionBar.statusBarDarkFont(true)
                    .keyboardEnable(true)
                    .navigationBarWithKitkatEnable(false)
                    .init();
        } else {
            mImmersionBar.statusBarColor("#33000000")
                    .statusBarDarkFont(true)
                    .keyboardEnable(true)
                    .navigationBarWithKitkatEnable(false)
                    .init();
        }
        findViewById(R.id.ll_top_back).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tv_top_txtTitle)).setText("地址管理");

        // The right button is relabelled only in select mode. Its click listener, set below, is
        // attached in both modes.
        if (isSelAddress)
            ((TextView) findViewById(R.id.tv_top_right)).setText("确定");
        load_view = (LinearLayout) findViewById(R.id.address_load);
        addressLstv = (ListView) findViewById(R.id.address_listv);
        ptrClassicFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.address_list_pcl);
        findViewById(R.id.ll_top_back).setOnClickListener(this);
        paletteImageView = (PaletteImageView) findViewById(R.id.add_address_btn);
        FrescoUtil.setBtnPalette(Address_XJ.this, paletteImageView);
        paletteImageView.setOnClickListener(this);
        findViewById(R.id.tv_top_right).setOnClickListener(this);
    }

    public void initSubViews() {
        addressLstv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (isSelAddress) {
                    // Clicks only change the highlighted row in select mode; otherwise rows are
                    // handled by the adapter callbacks. A reload keeps the tapped address chosen.
                    nowSelAddressId = consignees.get(i).getAddressId();
                    mAdapter.nowSelAddressId = consignees.get(i).getAddressId();
                    nowAddressInfo = consignees.get(i);
                    // This matches refreshData, which gives index 0 the value -1. A tapped row at
                    // any other index keeps the default value it already has.
                    if (i == 0) {//排在第一的是默认地址
                        nowAddressInfo.setAddressDefault(-1L);
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    public void initData() {
        // Clears any stored address first, so leaving through the back button leaves nothing
        // chosen from this screen.
        Application_XJ.setAddressInfo(null); //初始化为空地址
        mAdapter = new Adapter_AddressList(this, this);
        // The adapter gets the starting selected id and the mode only in select mode. Otherwise it
        // keeps its own values.
        if (isSelAddress) {
            mAdapter.nowSelAddressId = nowSelAddressId;
            mAdapter.isSelAddress = isSelAddress;
        }
        addressLstv.setAdapter(mAdapter);

        // The automatic refresh runs 200 ms later. By then the handler set below is installed, so
        // this first pull reaches onRefreshBegin and makes the first request.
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
                        // page is bumped before the request and stepped back when the page comes
                        // back empty or the request fails, so repeated pulls at the end keep
                        // asking for the same next page. Example: page 1 loaded, pull up makes it
                        // 2, an empty reply sets it back to 1.
                        page++;
                        //获取数据
                        AddressRequest.doGetAddressList(Application_XJ.USERINFO == null ? "" : Application_XJ.USERINFO.getToken(),
                                page, new SuccessListener() {
                                    @Override
                                    public void onRespone(String msg, Object obj) {
                                        // A null reply changes neither the page nor the list, but
                                        // the refresh footer is still completed.
                                        if (obj != null) {
                                            List<AddressInfo> lst = (List<AddressInfo>) obj;
                                            if (lst.size() == 0) {
                                                page--;
                                            } else {
                                                for (AddressInfo info : lst) {
                                                    consignees.add(info);
                                                }
                                            }
                                            refreshData();
                                        }
                                        frame.refreshComplete();
                                        ptrClassicFrameLayout.refreshComplete();
                                    }
                                }, new FailuredListener() {
                                    @Override
                                    public void onRespone(String msg, int state) {
                                        page--;
                                        frame.refreshComplete();
                                        // State 82 clears the login flag, opens Login_XJ and
                                        // closes this screen.
                                        if (state == 82) {
                                            Application_XJ.setLoginState(false);
                                            Intent intent = new Intent(Address_XJ.this, Login_XJ.class);
                                            startActivity(intent);
                                            finish();
                                        }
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
                        // A pull-down restarts paging at 1 and replaces consignees wholesale in
                        // the success callback, so items appended by earlier load-more calls are
                        // dropped; a failed one keeps the page the shown list reaches.
                        // When not logged in no request is made, so the refresh header is never
                        // completed here and consignees stays as it was.
                        if (Application_XJ.isLoginState()) {
                            // A refresh always asks for page 1, whatever page load-more has
                            // reached.
                            AddressRequest.doGetAddressList(Application_XJ.USERINFO.getToken(), 1,
                                    new SuccessListener() {
                                        @Override
                                        public void onRespone(String msg, Object obj) {
                                            page = 1;
                                            // The reply list becomes the new backing list rather
                                            // than being copied into the old one.
                                            consignees = (List<AddressInfo>) obj;
                                            refreshData();
                                            frame.refreshComplete();
                                            ptrClassicFrameLayout.refreshComplete();
                                        }
                                    }, new FailuredListener() {
                                        @Override
                                        public void onRespone(String msg, int state) {
                                            if (state == 82) {
                                                Application_XJ.setLoginState(false);
                                                Intent intent = new Intent(Address_XJ.this, Login_XJ.class);
                                                startActivity(intent);
                                                finish();
                                            }
                                            frame.refreshComplete();
                                            ptrClassicFrameLayout.refreshComplete();
                                        }
                                    });
                        }
                    }
                }, 1000);
            }
        });
    }

    /**
     * In select mode it scans for the entry whose id equals nowSelAddressId, makes it
     * nowAddressInfo, and sets its default value to -1 if it is at index 0, else 0. For example, a
     * match at index 2 gets 0. If nothing matches, nowAddressInfo keeps its previous value. The
     * list then goes to the adapter.
     */
    public void refreshData() {
        if (isSelAddress) {
            for (int i = 0; i < consignees.size(); i++) {
                if (consignees.get(i).getAddressId().equals(nowSelAddressId)) {
                    nowAddressInfo = consignees.get(i);
                    if (i == 0) {
                        nowAddressInfo.setAddressDefault(-1L);
                    } else {
                        nowAddressInfo.setAddressDefault(0L);
                    }

                }
            }
        }
        mAdapter.setData(consignees);
        // This also stops a refresh header left running by callers that don't complete it
        // themselves.
        ptrClassicFrameLayout.refreshComplete();
    }

    // 设置成默认，删除和设置默认都依赖列表的数据
    public void setDefault(String consignee_id) {
        // Moves each matching entry to index 0, because the list and refreshData treat the first
        // row as the default. With ids [A, B, C] and C matching at index 2, removing it and
        // inserting it at 0 gives [C, A, B]. The entries before it shift up by one, so the loop's
        // next index is unaffected.
        for (int i = 0; i < consignees.size(); i++) {
            if (consignees.get(i).getAddressId() == consignee_id) {
                AddressInfo consignee = new AddressInfo();
                consignee = consignees.get(i);
                consignees.remove(i);
                consignees.add(0, consignee);
            }
        }
        refreshData();
    }


    //点击删除
    @Override
    public void onItemDelete(final AddressInfo consigneeAddress) {
        // Only remembered here; the request happens in clickOk after the user confirms.
        selectConsignee = consigneeAddress;
        // clickOk ignores the action type 1 passed here and always deletes selectConsignee.
        showConfirmDialog("确定删除该地址吗", "删除提醒", this, 1);
    }

    //点击编辑
    @Override
    public void onItemEdit(AddressInfo consignee) {
        // Request code 101 is sent, but onActivityResult checks only the result code.
        Intent it = new Intent(this, AddressE_XJ.class);
        it.putExtra("consignee", consignee);
        startActivityForResult(it, 101);
    }

    //点击设置默认
    @Override
    public void onItemSetDefault(final AddressInfo consigneeAddress) {
        showLoadingToast();
        AddressRequest.setDefault(Application_XJ.USERINFO.getToken(), consigneeAddress.getAddressId(), new SuccessListener() {
            @Override
            public void onRespone(String msg, Object obj) {
                hideLoadingToast();
                // The reply is cast to int, and only 0 triggers the local reorder. Any other value
                // just hides the loading view and leaves the list as it was.
                if ((int) obj == 0) {
                    setDefault(consigneeAddress.getAddressId());
                }
            }
        }, new FailuredListener() {
            @Override
            public void onRespone(String msg, int state) {
                if (state == 82) {
                    Application_XJ.setLoginState(false);
                    Intent intent = new Intent(Address_XJ.this, Login_XJ.class);
                    startActivity(intent);
                    finish();
                }
                hideLoadingToast();
                // The server message is shown after the loading view is hidden, whatever the
                // state.
                Toast.makeText(Address_XJ.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    // 提示窗口
    public void showConfirmDialog(String msg, String title, ConfirmDialog.ConfirmDialogListener confirmDialogListener,
                                  final int actionType) { //actionType动作类型
        // The listener is copied to a final local variable so the anonymous button handler can
        // call it.
        final ConfirmDialog.ConfirmDialogListener customConfirmDialogListener = confirmDialogListener;
        ConfirmDialog.Builder builder = new ConfirmDialog.Builder(this);
        builder.setMessage(msg);
        builder.setTitle(title);
        // OK dismisses the dialog and then reports actionType to the listener, if one was given.
        // Cancel only dismisses.
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (customConfirmDialogListener != null) {
                            customConfirmDialogListener.clickOk(actionType);
                        }
                    }
                });
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * 接收消息
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 103 carries an edited address: each entry with the same id is replaced by it,
        // then the list is redrawn. A missing or null extra is ignored.
        if (resultCode == 103) {
            if (data != null) {
                if (data.getSerializableExtra("consignee") != null) {
                    AddressInfo consignee = (AddressInfo) data.getSerializableExtra("consignee");
                    for (int i = 0; i < consignees.size(); i++) {
                        if (consignees.get(i).getAddressId().equals(consignee.getAddressId())) {
                            consignees.set(i, consignee);
                        }
                    }
                    refreshData();
                }
            }
        }
        // Result 104 reloads everything through the same delayed auto-refresh used at startup, so
        // paging restarts at 1.
        if (resultCode == 104) {
            ptrClassicFrameLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ptrClassicFrameLayout.autoRefresh(true);
                }
            }, 200);
        }
    }

    /**
     * 显示Loding框
     */
    public void showLoadingToast() {
        // Only shows the in-page loading view; it does not block input.
        load_view.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏Loding框
     */
    public void hideLoadingToast() {
        load_view.setVisibility(View.GONE);
    }

    @Override
    public void clickOk(int actionType) {
        showLoadingToast();
        // The success reply is the remaining address list, which replaces consignees as a whole
        // instead of one entry being removed locally.
        AddressRequest.delAddress(Application_XJ.USERINFO.getToken(), selectConsignee.getAddressId(), new SuccessListener() {
            @Override
            public void onRespone(String msg, Object obj) {
                hideLoadingToast();
                consignees = (List<AddressInfo>) obj;
                refreshData();
            }
        }, new FailuredListener() {
            @Override
            public void onRespone(String msg, int state) {
                if (state == 82) {
                    Application_XJ.setLoginState(false);
                    Intent intent = new Intent(Address_XJ.this, Login_XJ.class);
                    startActivity(intent);
                    finish();
                }
                hideLoadingToast();
                Toast.makeText(Address_XJ.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Adding opens the same edit screen without a consignee extra, also with request code
            // 101.
            case R.id.add_address_btn: //添加收货地址
                startActivityForResult(new Intent(this, AddressE_XJ.class), 101);
                break;
            case R.id.ll_top_back:
                finish();
                break;
            // Stores the current selection, which can be null if nothing was chosen, before
            // closing.
            case R.id.tv_top_right:
                Application_XJ.setAddressInfo(nowAddressInfo);
                finish();
                break;
        }
    }
}
