/*
 * Shows the personal-center fragment: a header with avatar and settings button above a ListView
 * whose first three rows are null entries, with pages of goods groups appended after them. A
 * pull-to-refresh frame starts a refresh 200 ms after the view is built. Refresh reloads page 1
 * and rebuilds data, while load-more raises page and appends, lowering page again on an empty,
 * null or failed result. A scroll listener records row heights to estimate the scroll distance and
 * fades in the top bar over the first 108 dp. onResume redraws the list and sets the avatar from
 * Application_XJ's login state.
 */
package com.xj.shop;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.gyf.barlibrary.ImmersionBar;
import com.xj.shop.Adapter.Adapter_User;
import com.xj.shop.Utils.FrescoUtil;
import com.xj.shop.entity.GoodsInfo;
import com.xj.shop.http.FailuredListener;
import com.xj.shop.http.GoodsInfoRequest;
import com.xj.shop.http.SuccessListener;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;

/**
 * 个人中心
 */
public class User_XJ extends Fragment implements View.OnClickListener{
    LinearLayout btn_setting;
    SimpleDraweeView img_head;
    LinearLayout ll_top;
    /**
     * Created in initView; upDataView hands it the current data list, which matters because a
     * refresh replaces data with a new ArrayList.
     */
    Adapter_User adapter;
    private ListView lv_user;
    private ArrayList<Object> data;
    protected ImmersionBar mImmersionBar;
    PtrClassicFrameLayout ptrClassicFrameLayout;//下拉刷新
    /**
     * Holds the frame passed to the most recent refresh or load-more callback.
     */
    PtrFrameLayout myframe = null;//下拉刷新
    /**
     * Number of the last page appended: set to 1 by a successful refresh, raised before each
     * load-more request and lowered again if that request appends nothing.
     */
    int page = 0;//页数
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's XML layout params are not resolved against
        // container.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.user_xj,null);
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Bound to the host activity and initialised again in onHiddenChanged each time this
        // fragment becomes visible.
        mImmersionBar = ImmersionBar.with(getActivity());
        mImmersionBar.keyboardEnable(true).navigationBarWithKitkatEnable(false)
                .init();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (mImmersionBar != null)
                mImmersionBar.init();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mImmersionBar != null)
            mImmersionBar.destroy();
    }

    /**
     * Reuses the adapter when it exists and gives it the data field, which a refresh may have
     * replaced with a new list.
     */
    private void upDataView() {
        if (adapter == null) {
            adapter = new Adapter_User(getContext(),data);
        }else{
            adapter.setData(data);
        }
        adapter.notifyDataSetChanged();
    }
    private void initView(View view){
        ll_top = (LinearLayout) view.findViewById(R.id.ll_user_top);
        img_head = (SimpleDraweeView) view.findViewById(R.id.user_photo);
        btn_setting = (LinearLayout) view.findViewById(R.id.btn_setting);
        img_head.setOnClickListener(this);
        btn_setting.setOnClickListener(this);
        ll_top.setOnClickListener(this);
        lv_user = (ListView) view.findViewById(R.id.lv_user);
        // Three null entries fill positions 0 to 2 before any goods groups are appended.
        data = new ArrayList();
        data.add(null);
        data.add(null);
        data.add(null);
        adapter = new Adapter_User(getContext(),data);
        lv_user.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        //初始化下拉刷新
        ptrClassicFrameLayout = (PtrClassicFrameLayout) view.findViewById(R.id.user_list_pcl);
        // Triggers a refresh 200 ms later, so the first data load runs through onRefreshBegin.
        ptrClassicFrameLayout.postDelayed(new Runnable()
        {
            @Override
            public void run() {
                ptrClassicFrameLayout.autoRefresh(true);
            }
        }, 200);
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onLoadMoreBegin(final PtrFrameLayout frame) {
                myframe = frame;
                //加载下一页
                page++;
                // page is raised before the request and every outcome that appends nothing lowers
                // it again, so after a refresh the first load-more asks for page 2; an empty token
                // is sent when no user is stored.
                GoodsInfoRequest.getGoodsList((Application_XJ.USERINFO==null?"":Application_XJ.USERINFO.getToken()), page, new SuccessListener() {
                    @Override
                    public void onRespone(String msg, Object obj) {
                        if (obj != null){
                            ArrayList<ArrayList<GoodsInfo>> list_arr = (ArrayList<ArrayList<GoodsInfo>>) obj;
                            // An empty result means there is no further page, so page returns to
                            // the last one appended.
                            if (list_arr.size()==0){
                                page--;
                                frame.refreshComplete();
                                ptrClassicFrameLayout.refreshComplete();
                            }else {
                                for (ArrayList<GoodsInfo> listgoods : list_arr){
                                    // Each group's first item is flagged through setFrist: false
                                    // for pages above 1, true otherwise.
                                    if (page > 1){
                                        listgoods.get(0).setFrist(false);
                                    }else{
                                        listgoods.get(0).setFrist(true);
                                    }
                                    data.add(listgoods);
                                }
                                upDataView();
                                frame.refreshComplete();
                                ptrClassicFrameLayout.refreshComplete();
                            }
                        }else{
                            // A null result is handled like an empty page.
                            page--;
                            frame.refreshComplete();
                            ptrClassicFrameLayout.refreshComplete();
                        }
                    }
                }, new FailuredListener() {
                    @Override
                    public void onRespone(String msg, int errorCode) {
                        page--;
                        frame.refreshComplete();
                        ptrClassicFrameLayout.refreshComplete();
                    }
                });
            }

            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                myframe = frame;
                //刷新原有List
                frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A refresh asks for page 1 and builds a new list. Paging counts upward
                        // from there.
                        GoodsInfoRequest.getGoodsList((Application_XJ.USERINFO==null?"":Application_XJ.USERINFO.getToken()), 1, new SuccessListener() {
                            @Override
                            public void onRespone(String msg, Object obj) {
                                if (obj != null){
                                    // The list and its page are replaced only on success, so a
                                    // failed refresh keeps the old rows and the page they reach.
                                    page = 1;
                                    data = new ArrayList();
                                    data.add(null);
                                    data.add(null);
                                    data.add(null);
                                    // Refreshed groups are appended without passing through
                                    // setFrist, unlike groups added by load-more.
                                    ArrayList<ArrayList<GoodsInfo>> list_arr = (ArrayList<ArrayList<GoodsInfo>>) obj;
                                    for (int i=0; i<list_arr.size();i++){
                                        data.add(list_arr.get(i));
                                    }
                                    upDataView();
                                    frame.refreshComplete();
                                    ptrClassicFrameLayout.refreshComplete();
                                }else{
                                    frame.refreshComplete();
                                    ptrClassicFrameLayout.refreshComplete();
                                }
                            }
                        }, new FailuredListener() {
                            @Override
                            public void onRespone(String msg, int errorCode) {
                                frame.refreshComplete();
                                ptrClassicFrameLayout.refreshComplete();
                            }
                        });
                    }
                }, 200);
            }
        });
        //ListView item切换监听滑动事件
        lv_user.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            // Index up to which getScrollY adds recorded row heights.
            private int mCurrentfirstVisibleItem = 0;
            // Maps a list position to the last height and top offset measured while that row was
            // the first visible child.
            private SparseArray recordSp = new SparseArray(0);
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                View firstView = view.getChildAt(0);
                if (null != firstView) {

                    // An existing record for this position is reused, so each position keeps one
                    // entry that is updated in place.
                    ItemRecod itemRecord = (ItemRecod) recordSp.get(firstVisibleItem);
                    if (null == itemRecord) {
                        itemRecord = new ItemRecod();
                    }
                    itemRecord.height = firstView.getHeight();
                    itemRecord.top = firstView.getTop();
                    recordSp.append(firstVisibleItem, itemRecord);
                    int y = getScrollY();//滑动距离
                    Log.e("y>>>>>>>>>",""+y);
                    try {
                        // The fade range is 108 dp converted to pixels; getContext returns null
                        // once the fragment is detached, and the NullPointerException catch covers
                        // that.
                        int mybar = FrescoUtil.dip2px(getContext(),108);
                        // Example: with the range at 324 px, y = 162 gives alpha 0.5, y = 0 hides
                        // the bar, and any y above 324 keeps it fully opaque.
                        if (y<=0) {
                            ll_top.setAlpha(0);
                            ll_top.setVisibility(View.GONE);
                        } else if (y>0&&y<=mybar) {
                            ll_top.setVisibility(View.VISIBLE);
                            float scale = (float) y/mybar;
                            ll_top.setAlpha(scale);
                        } else {
                            ll_top.setVisibility(View.VISIBLE);
                            ll_top.setAlpha(1);
                        }
                    }catch (NullPointerException e){
                        e.printStackTrace();
                    }
                }
            }
            private int getScrollY() {
                int height = 0;
                // Adds up the recorded heights of every row before mCurrentfirstVisibleItem.
                for (int i = 0; i < mCurrentfirstVisibleItem; i++) {
                    ItemRecod itemRecod = (ItemRecod) recordSp.get(i);

                    height += itemRecod.height;
                }
                ItemRecod itemRecod = (ItemRecod) recordSp.get(mCurrentfirstVisibleItem);
                if (null == itemRecod) {
                    itemRecod = new ItemRecod();
                }
                // Subtracting top adds the part of the current row already scrolled off: heights
                // 200 and 300 above it and a top of -50 give 550.
                return height - itemRecod.top;
            }
            class ItemRecod {
                int height = 0;
                int top = 0;
            }

        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_setting://设置
                Intent intent = new Intent(getContext(),Setting_XJ.class);
                startActivity(intent);
                break;
            case R.id.user_photo://头像
                // The avatar opens the profile when logged in and the login screen otherwise;
                // ll_top also uses this listener but has no case here.
                if (Application_XJ.isLoginState()){
                    intent = new Intent(getContext(), UserInfo_XJ.class);
                    startActivity(intent);
                }else {
                    intent = new Intent(getContext(), Login_XJ.class);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            // Redraws the rows each time the fragment resumes.
            adapter.notifyDataSetChanged();
        }
        if (Application_XJ.isLoginState()){
            // USERINFO is read whenever the login flag is set, so the flag must only be set
            // together with a stored user, as the login screen does.
            if (Application_XJ.USERINFO.getHeadImage() != null){
                Uri uri = Uri.parse(Application_XJ.USERINFO.getHeadImage());
                // The avatar image is requested at 32 dp square.
                FrescoUtil.setFrescoImage(img_head, uri, FrescoUtil.dip2px(getContext(), 32), FrescoUtil.dip2px(getContext(), 32));
            }
        }else{
            FrescoUtil.setFrescoImage(img_head, R.mipmap.default_head_icon);
        }
    }
}
