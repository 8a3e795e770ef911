/*
 * Builds a two-pane category browser. The left list holds top-level categories, and the right pane
 * holds the selected category's banner carousel and its sections of sub-categories. refreshData
 * moves forward in steps: it fetches whatever is still missing (first the left list, then the
 * right data), returns, and is called again from the reply until it can render. A left-row click
 * resets the right pane to its loader, and selectLeftClass fetches that category's data and calls
 * refreshData to redraw it. Banner clicks are routed by click to one of five screens. Sub-category
 * chips open ClassGoods with that category's id and name.
 */
package com.xj.shop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.donkingliang.banner.CustomBanner;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gyf.barlibrary.ImmersionBar;
import com.xj.shop.Adapter.ClassLeftAdapter;
import com.xj.shop.Adapter.PropeyClassAdapter;
import com.xj.shop.Utils.FrescoUtil;
import com.xj.shop.entity.CategoryInfo;
import com.xj.shop.entity.Class2Info;
import com.xj.shop.entity.Class3Info;
import com.xj.shop.entity.ClassInfo;
import com.xj.shop.http.ClassRequest;
import com.xj.shop.http.FailuredListener;
import com.xj.shop.http.SuccessListener;
import com.xj.shop.view.FlowClassLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类
 */
@SuppressLint("ValidFragment")
public class Class_XJ extends Fragment implements View.OnClickListener {
    TextView titleTxtv;
    private ListView mClassLeftListView;
    private ScrollView ll_class_right_data;
    private LinearLayout ll_class_right_load;
    private LinearLayout ll_class3;

    /**
     * Banners and subnodes for mLeftClass. Once it is non-null, refreshData renders it instead of
     * requesting it again; selectLeftClass replaces it when a reply arrives.
     */
    private Class2Info mRightClassData;

    TextView rightText;

    /**
     * Top-level categories. While this is null or empty, refreshData only requests them.
     */
    private List<ClassInfo> mLeftClassList;

    /**
     * The left category whose right-pane data is shown or being requested.
     */
    ClassInfo mLeftClass;

    ClassLeftAdapter mLeftAdapter;

    /**
     * The left row marked as selected. refreshData resets it to 0 when it is past the end of the
     * list.
     */
    private int nowIndex = 0;

    /**
     * The system re-creates the fragment (rotation, process death) through this constructor; it
     * starts at the first left category.
     */
    public Class_XJ() {
    }

    /**
     * A non-default constructor; nowIndex is the left category to select first.
     */
    @SuppressLint("ValidFragment")
    public Class_XJ(int index) {
        nowIndex = index;
    }

    protected ImmersionBar mImmersionBar;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mImmersionBar = ImmersionBar.with(Class_XJ.this.getActivity());
        // The chain calls statusBarDarkFont(true) twice with the same value.
        mImmersionBar.statusBarDarkFont(true).statusBarDarkFont(true).keyboardEnable(true).navigationBarWithKitkatEnable(false).init();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Re-applies the bar settings each time the fragment becomes visible again after being
        // hidden.
        if (!hidden && mImmersionBar != null) {
            mImmersionBar.init();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
    }

    /**
     * Opens a screen chosen by a banner's code and passes content as that screen's key. Code 1 is
     * a category, 2 a product, 3 a shop, 4 a web url and 5 an activity page. Any other code does
     * nothing. For code 1, content is parsed with Long.valueOf, which throws NumberFormatException
     * on non-numeric text.
     */
    private void click(int type, String content) {
        switch (type) {
            case 1:
                Intent intent1 = new Intent(getContext(), ClassGoods.class);
                Bundle bundle1 = new Bundle();
                bundle1.putLong("categoryId", Long.valueOf(content));
                // The goods page gets the fixed title "分类" here, not the category's own name.
                bundle1.putString("categoryName", "分类");
                intent1.putExtras(bundle1);
                getContext().startActivity(intent1);
                break;
            case 2:
                Intent intent2 = new Intent(getContext(), GoodsInfoPage_XJ.class);
                Bundle bundle2 = new Bundle();
                bundle2.putString("productId", content);
                intent2.putExtras(bundle2);
                getContext().startActivity(intent2);
                break;
            case 3:
                Intent intent3 = new Intent(getContext(), Shop_XJ.class);
                Bundle bundle3 = new Bundle();
                bundle3.putString("shopId", content);
                intent3.putExtras(bundle3);
                getContext().startActivity(intent3);
                break;
            case 4:
                // web页面
                Intent intent4 = new Intent(getContext(), Web_XJ.class);
                Bundle bundle4 = new Bundle();
                bundle4.putString("url", content);
                intent4.putExtras(bundle4);
                getContext().startActivity(intent4);
                break;
            case 5:
                // 活动页面
                Intent intent5 = new Intent(getContext(), Activity_XJ.class);
                Bundle bundle5 = new Bundle();
                bundle5.putString("activityId", content);
                intent5.putExtras(bundle5);
                getContext().startActivity(intent5);
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run before initEvent and initData, because both use the views it looks up.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.class_xj, null);
        initView(view);
        initEvent();
        initData();
        return view;
    }

    public CustomBanner imgs_class_photo;

    @Override
    public void onClick(View v) {

    }

    private void initView(View view) {
        titleTxtv = (TextView) view.findViewById(R.id.tv_top_txtTitle);
        titleTxtv.setText("分类");
        view.findViewById(R.id.ll_top_back).setVisibility(View.GONE);

        rightText = (TextView) view.findViewById(R.id.tv_top_right);

        mClassLeftListView = (ListView) view.findViewById(R.id.list_c1);
        imgs_class_photo = (CustomBanner) view.findViewById(R.id.imgs_class_photo);

        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        // Banner width is three quarters of the screen minus 26 dp, with integer division first.
        // On a 1080 px screen where 26 dp is 78 px, that is 1080/4*3 - 78 = 732 px. At density 3
        // this becomes 244 dp.
        int width = wm.getDefaultDisplay().getWidth() / 4 * 3 - FrescoUtil.dip2px(getContext(), 26f);
        width = FrescoUtil.px2dip(getContext(), width);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imgs_class_photo.getLayoutParams();
        int imgWidth = FrescoUtil.dip2px(getContext(), 253f);
        int imgHeight = FrescoUtil.dip2px(getContext(), 103f);
        // Height keeps the 253:103 ratio, rounded. At density 3 the ratio is 309/759, so 244 *
        // 0.407 + 0.5 = 99.8, which gives 99 dp. Both sizes are then turned back into pixels.
        long targetHeight = (long) (width * ((double) imgHeight / imgWidth) + 0.5);
        layoutParams.width = FrescoUtil.dip2px(getContext(), width);
        layoutParams.height = FrescoUtil.dip2px(getContext(), (int) targetHeight);
        imgs_class_photo.setLayoutParams(layoutParams);

        // Kept for updateUI, which loads each banner image at this pixel size.
        this.width = layoutParams.width;
        this.height = layoutParams.height;

        ll_class_right_load = (LinearLayout) view.findViewById(R.id.ll_class_right_load);
        ll_class_right_data = (ScrollView) view.findViewById(R.id.ll_class_right_data);
        ll_class3 = (LinearLayout) view.findViewById(R.id.ll_class3);

        // The loader stays up until refreshData has right-pane data to show.
        ll_class_right_load.setVisibility(View.VISIBLE);
        ll_class_right_data.setVisibility(View.GONE);

        // Automatic turning starts with 3600, the same value used to resume after a manual drag.
        imgs_class_photo.startTurning(3600);
        imgs_class_photo.setScrollDuration(500);
    }

    private int width;

    private int height;

    public void initEvent() {

        mClassLeftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Updating nowIndex makes later refreshData calls keep this row selected.
                mLeftAdapter.setSelectIndex(position);
                nowIndex = position;
                mLeftAdapter.notifyDataSetChanged();

                mLeftClass = (ClassInfo) mLeftAdapter.getItem(position);

                // The right pane shows the loader until selectLeftClass's reply calls refreshData,
                // which switches back to the data view.
                ll_class_right_load.setVisibility(View.VISIBLE);
                ll_class_right_data.setVisibility(View.GONE);
                selectLeftClass(mLeftClass);
            }
        });
    }

    public void initData() {
        refreshData();
    }

    /**
     * Each call does the first step that is still missing. If there is no left list, it requests
     * one and returns. If there is no right data, it requests it for mLeftClass and returns.
     * Otherwise it renders. Each successful reply calls this method again. A failed request only
     * shows a toast, so the right pane keeps showing its loader.
     */
    public void refreshData() {
        if (mLeftClassList == null || mLeftClassList.size() < 1) {
            ClassRequest.getClass1(new SuccessListener() {
                @Override
                public void onRespone(String result, Object class1List) {
                    if (class1List != null) {
                        mLeftClassList = (List<ClassInfo>) class1List;
                        refreshData();
                    }
                }
            }, new FailuredListener() {
                @Override
                public void onRespone(String result, int code) {
                    Toast.makeText(getActivity(), result, Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }

        if (mLeftAdapter == null) {
            mLeftAdapter = new ClassLeftAdapter(getContext());
        }
        // The adapter is reused, but it is re-bound to the list on every call.
        mLeftAdapter.setSelectIndex(nowIndex);
        mLeftAdapter.setData(mLeftClassList);
        mClassLeftListView.setAdapter(mLeftAdapter);

        if (mLeftClass == null) {
            // mLeftClass is picked from nowIndex only when none is set yet. For example, nowIndex
            // 5 with 3 categories falls back to row 0.
            if (nowIndex >= mLeftAdapter.getCount())
                nowIndex = 0;
            mLeftClass = (ClassInfo) mLeftAdapter.getItem(nowIndex);
        }

        // Right data is requested once; a category with no subnodes shows just its banners.
        if (mRightClassData == null) {
            ll_class_right_load.setVisibility(View.VISIBLE);
            ll_class_right_data.setVisibility(View.GONE);

            // mLeftClass is non-null here because of the step above, unless the adapter returned
            // null for that row.
            ClassRequest.getClass2(mLeftClass.getId(), new SuccessListener() {
                @Override
                public void onRespone(String result, Object class2Info) {
                    if (class2Info != null) {
                        mRightClassData = (Class2Info) class2Info;
                        refreshData();
                    }
                }
            }, new FailuredListener() {
                @Override
                public void onRespone(String result, int code) {
                    Toast.makeText(getActivity(), result, Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }
        ll_class_right_load.setVisibility(View.GONE);
        ll_class_right_data.setVisibility(View.VISIBLE);

        // The URLs follow the order of getBanner(), so a page position also indexes the matching
        // banner in the click listener.
        final List<String> urlList = new ArrayList<>();
        for(int i = 0; i < mRightClassData.getBanner().size(); i++) {
            urlList.add(mRightClassData.getBanner().get(i).getImageUrl());
        }

        // Each page is a drawee scaled FIT_XY, and its image is loaded at the stored width and
        // height.
        imgs_class_photo.setPages(new CustomBanner.ViewCreator<String>() {
            @Override
            public View createView(Context context, int position) {
                SimpleDraweeView imageView = new SimpleDraweeView(context);
                GenericDraweeHierarchyBuilder builder =
                        new GenericDraweeHierarchyBuilder(Class_XJ.this.getResources());
                builder.setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
                imageView.setHierarchy(builder.build());
                return imageView;
            }

            @Override
            public void updateUI(Context context, View view, int position, String data) {
                FrescoUtil.setFrescoImage((SimpleDraweeView) view, Uri.parse(data), width, height);
            }
        }, urlList);
        // With no banners the carousel is hidden entirely.
        if (urlList.size() == 0) {
            imgs_class_photo.setVisibility(View.GONE);
        } else {
            imgs_class_photo.setVisibility(View.VISIBLE);
        }

        imgs_class_photo.setOnPageClickListener(new CustomBanner.OnPageClickListener<String>() {
            @Override
            public void onPageClick(int position, String data) {
                // The banner is looked up in mRightClassData when the click happens, so it always
                // matches the data currently shown.
                click(mRightClassData.getBanner().get(position).getCode(), mRightClassData.getBanner().get(position).getContent());
            }
        });
        imgs_class_photo.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {


            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageScrollStateChanged(int state) {
                //手动拖动时停止自动轮播
                if(state == ViewPager.SCROLL_STATE_DRAGGING){
                    // Any state other than dragging, such as idle or settling, falls to the else
                    // branch and restarts turning.
                    imgs_class_photo.stopTurning();
                }else{
                    //恢复自动轮播
                    imgs_class_photo.startTurning(3600);
                }
            }

            @Override
            public void onPageSelected(int position) {
            }
        });


        // Old sections are cleared first, so switching categories does not pile new sections on
        // top of old ones.
        ll_class3.removeAllViews();
        for (int i = 0; i < mRightClassData.getSubnode().size(); i++) {
            // Each subnode becomes a section: its name as a header above a flow layout of its
            // grandchild categories.
            final Class3Info class3Info = mRightClassData.getSubnode().get(i);
            TypeView typeView = new TypeView();

            View v = LayoutInflater.from(getActivity()).inflate(R.layout.c3_type_item, null);
            typeView.tv_typeName = (TextView) v.findViewById(R.id.tv_c3_type_name);

            typeView.ftl_typeInfo = (FlowClassLayout) v.findViewById(R.id.c3_type_ft);
            typeView.tv_typeName.setText(class3Info.getName());
            PropeyClassAdapter typeAdpater = new PropeyClassAdapter(getActivity(),
                    class3Info.getGrandsonNodeList());

            typeView.ftl_typeInfo.setAdapter(typeAdpater);
            typeAdpater.notifyDataSetChanged();
            // 单击事件
            typeView.ftl_typeInfo.setOnC3ClickListener(new FlowClassLayout.OnC3ClickListener() {

                @Override
                public void onItemClick(FlowClassLayout parent, View view, int position) {
                    // ClassGoods reads categoryId for its requests and categoryName for its title.
                    Intent intent = new Intent(Class_XJ.this.getActivity(), ClassGoods.class);
                    Bundle bundle = new Bundle();
                    bundle.putLong("categoryId", class3Info.getGrandsonNodeList()
                            .get(position).getCategoryId());
                    bundle.putString("categoryName", class3Info.getGrandsonNodeList()
                            .get(position).getName());
                    intent.putExtras(bundle);
                    Class_XJ.this.getActivity().startActivity(intent);
                }
            });

            // Adding at index i keeps the sections in subnode order.
            ll_class3.addView(v, i);
        }
    }

    public void selectLeftClass(ClassInfo leftclass) {
        // A null category is ignored. Otherwise the previous right data is kept until a reply
        // replaces it. On failure there is only a toast, and the loader set by the click stays
        // visible.
        if (leftclass == null) {
            return;
        }
        mLeftClass = leftclass;
        ClassRequest.getClass2(mLeftClass.getId(), new SuccessListener() {
            @Override
            public void onRespone(String result, Object class2Info) {
                if (class2Info != null) {
                    mRightClassData = (Class2Info) class2Info;
                    refreshData();
                }
            }
        }, new FailuredListener() {
            @Override
            public void onRespone(String result, int code) {
                Toast.makeText(getActivity(), result, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void startupActivity(CategoryInfo info) {
    }

    /**
     * Holds one section's header and flow layout, used only while that section is being built.
     */
    public class TypeView {
        public TextView tv_typeName;
        public FlowClassLayout ftl_typeInfo;
    }
}
