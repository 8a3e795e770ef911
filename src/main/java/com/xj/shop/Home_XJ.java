/*
 * Home tab: a grid of class tabs over a pull-to-refresh feed list. getData loads one page of the
 * feed. Page 1 replaces the data, and its AdClassify entry fills the grid instead of the list;
 * later pages are appended. upDataView then picks what the list shows from nowClass. Tab 0 shows
 * every item through Adapter_Home. Any other tab shows only the banner, hotspot and product items
 * through Adapter_Home_Other. Switching tabs re-filters the loaded data without a new request.
 */
package com.xj.shop;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Toast;

import com.xj.shop.Adapter.Adapter_Home;
import com.xj.shop.Adapter.Adapter_Home_Class;
import com.xj.shop.Adapter.Adapter_Home_Other;
import com.xj.shop.entity.AdClassify;
import com.xj.shop.entity.HomePageInfo;
import com.xj.shop.http.FailuredListener;
import com.xj.shop.http.GoodsInfoRequest;
import com.xj.shop.http.SuccessListener;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页: the classify tabs over the home feed. The first tab shows the whole feed; the others show
 * its banner, hotspot and goods rows.
 */
public class Home_XJ extends Fragment {
    private GridView gv_class;
    private ListView lv_home;
    private PtrClassicFrameLayout ptrClassicFrameLayout;//下拉刷新
    private Adapter_Home_Class classAdapter;
    private Adapter_Home adapter;
    private Adapter_Home_Other otherAdapter;
    private List<HomePageInfo> data = new ArrayList<>();
    /**
     * The last page that came back with items. Load-more asks for page + 1, and page only moves
     * forward when a page is non-empty, so an empty page is asked for again next time.
     */
    private int page = 1;//页数
    /**
     * The selected class tab; 0 means the whole feed.
     */
    private int nowClass = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.home_xj, null);
        gv_class = (GridView) view.findViewById(R.id.gv_home_class);
        lv_home = (ListView) view.findViewById(R.id.lv_home);
        classAdapter = new Adapter_Home_Class(getActivity());
        gv_class.setAdapter(classAdapter);
        gv_class.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                nowClass = position;
                classAdapter.setSelectIndex(position);
                classAdapter.notifyDataSetChanged();
                upDataView();
            }
        });
        adapter = new Adapter_Home(getActivity(), data);
        // Starts empty and is only given data by upDataView when a tab other than 0 is chosen.
        otherAdapter = new Adapter_Home_Other(getActivity(), new ArrayList<HomePageInfo>());
        lv_home.setAdapter(adapter);
        ptrClassicFrameLayout = (PtrClassicFrameLayout) view.findViewById(R.id.pcl_home);
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onLoadMoreBegin(final PtrFrameLayout frame) {
                // With page 3 already loaded, this asks for page 4.
                getData(page + 1, frame);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                getData(1, frame);
            }
        });
        // Starts the first load 200 ms after the view is built. autoRefresh goes through
        // onRefreshBegin, so it loads page 1.
        ptrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrClassicFrameLayout.autoRefresh(true);
            }
        }, 200);
        return view;
    }

    private void getData(final int nowPage, final PtrFrameLayout frame) {
        GoodsInfoRequest.getHomeData(nowPage, new SuccessListener() {
            @Override
            public void onRespone(String msg, Object obj) {
                // Called before any other check, so the refresh header or load-more footer stops
                // on every kind of response.
                frame.refreshComplete();
                // Anything that is not a List, null included, counts as a failed load and only
                // shows msg.
                if (!(obj instanceof List)) {
                    Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                    return;
                }
                List<HomePageInfo> list = (List<HomePageInfo>) obj;
                // Page 1 builds a fresh list, so a pull-to-refresh drops the earlier pages instead
                // of duplicating them.
                if (nowPage == 1) {
                    data = new ArrayList<>();
                    for (HomePageInfo info : list) {
                        // 分类标签不在列表中显示
                        if (info.getHomeItemType() == HomePageInfo.HOMETYPE.AdClassify) {
                            classAdapter.setData((AdClassify) info);
                            // One column per class entry: five classes give a five-column single
                            // row.
                            gv_class.setNumColumns(classAdapter.getCount());
                            classAdapter.notifyDataSetChanged();
                        } else {
                            data.add(info);
                        }
                    }
                } else if (list.size() > 0) {
                    // Later pages are appended as they come, with no class filtering.
                    data.addAll(list);
                }
                // At page 2, a request for page 3 that returns nothing leaves page at 2.
                if (list.size() > 0) {
                    page = nowPage;
                }
                upDataView();
            }
        }, new FailuredListener() {
            @Override
            public void onRespone(String msg, int code) {
                frame.refreshComplete();
                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void upDataView() {
        if (nowClass == 0) {
            adapter.setData(data);
            // The adapter is only swapped when the tab group changes. Otherwise setData alone
            // refreshes the list, so switching between non-zero tabs keeps otherAdapter in place.
            if (lv_home.getAdapter() != adapter) {
                lv_home.setAdapter(adapter);
            }
            return;
        }
        List<HomePageInfo> other = new ArrayList<>();
        for (HomePageInfo info : data) {
            // Item types other than these three, including the class entry, are left out of the
            // filtered tabs.
            switch (info.getHomeItemType()) {
                case AdBanner:
                case AdHotspot:
                case product:
                    other.add(info);
                    break;
                default:
                    break;
            }
        }
        otherAdapter.setData(other);
        if (lv_home.getAdapter() != otherAdapter) {
            lv_home.setAdapter(otherAdapter);
        }
    }
}
