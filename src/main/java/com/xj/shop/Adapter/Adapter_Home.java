/*
 * Builds the rows of a home-page list from a list of HomePageInfo items, each being one of five
 * kinds: an image carousel, a hotspot grid, themed tiles, a single recommendation or a pair of
 * products. getView picks the kind from getHomeItemType and inflates the matching layout. It wraps
 * that layout in a holder subclass of AdView, whose stored type lets a recycled row be reused only
 * for the same kind. Each holder sizes its images from the screen width, then its loadData fills
 * text and images through FrescoUtil and attaches click handlers. Most handlers pass a numeric
 * code and a content string to click, which opens one of six screens with the content as an extra.
 */
package com.xj.shop.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.donkingliang.banner.CustomBanner;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.xj.shop.Activity_XJ;
import com.xj.shop.ClassGoods;
import com.xj.shop.CouponGet;
import com.xj.shop.GoodsInfoPage_XJ;
import com.xj.shop.R;
import com.xj.shop.Shop_XJ;
import com.xj.shop.Utils.FrescoUtil;
import com.xj.shop.Web_XJ;
import com.xj.shop.entity.AdBanner;
import com.xj.shop.entity.AdBannerItem;
import com.xj.shop.entity.AdHotspot;
import com.xj.shop.entity.AdHotspotItem;
import com.xj.shop.entity.AdProduct;
import com.xj.shop.entity.AdRecommend;
import com.xj.shop.entity.AdThematic;
import com.xj.shop.entity.AdThematicDescItem;
import com.xj.shop.entity.GoodsInfo;
import com.xj.shop.entity.HomePageInfo;
import com.xj.shop.entity.ImageData;
import com.xj.shop.view.CusConvenientBanner;
import com.xj.shop.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class Adapter_Home extends BaseAdapter {
    /**
     * Used to inflate rows, to read the window service for screen width, and to start every screen
     * that click and the product slots open.
     */
    private Context context;
    /**
     * Backing list, indexed directly by getCount, getItem and getView, so it must not be null.
     * Each element's runtime class must match its getHomeItemType, or the casts in getView throw
     * ClassCastException.
     */
    private List<HomePageInfo> data;
    private boolean isEdit;//是否编辑

    public void setEdit(boolean isEdit) {
        this.isEdit = isEdit;
    }

    public List<HomePageInfo> getData() {
        return data;
    }

    /**
     * Stores the given list reference itself, with no copy, and asks attached views to redraw.
     */
    public void setData(List<HomePageInfo> data) {
        this.data = data;
        this.notifyDataSetChanged();
    }

    /**
     * Keeps the list reference like setData, but does not call notifyDataSetChanged.
     */
    public Adapter_Home(Context context, List<HomePageInfo> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        switch (data.get(position).getHomeItemType()) {
            case AdBanner: {
                AdBannerView viewBanner;
                if (convertView == null || ((AdView) convertView.getTag()).getType() != HomePageInfo.HOMETYPE.AdBanner) {
                    // Inflating with a null parent means the layout's root is not given layout
                    // params from the list at inflation time.
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_banner, null);
                    viewBanner = new AdBannerView(convertView);
                    convertView.setTag(viewBanner);
                } else {
                    viewBanner = (AdBannerView) convertView.getTag();
                }
                viewBanner.loadData((AdBanner) data.get(position));
                break;
            }
            case AdHotspot: {
                AdHotspotView viewHotspot;
                if (convertView == null || ((AdView) convertView.getTag()).getType() != HomePageInfo.HOMETYPE.AdHotspot) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_hotspot, null);
                    viewHotspot = new AdHotspotView(convertView);
                    convertView.setTag(viewHotspot);
                } else {
                    viewHotspot = (AdHotspotView) convertView.getTag();
                }
                viewHotspot.loadData((AdHotspot) data.get(position));
                break;
            }
            case AdThematicActivity: {
                AdThematicView viewActivity;
                if (convertView == null || ((AdView) convertView.getTag()).getType() != HomePageInfo.HOMETYPE.AdThematicActivity) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_thematic, null);
                    viewActivity = new AdThematicView(convertView);
                    convertView.setTag(viewActivity);
                } else {
                    viewActivity = (AdThematicView) convertView.getTag();
                }
                viewActivity.loadData((AdThematic) data.get(position));
                break;
            }
            case AdRecommend: {
                AdRecommendView viewRecommend;
                if (convertView == null || ((AdView) convertView.getTag()).getType() != HomePageInfo.HOMETYPE.AdRecommend) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_recommend, null);
                    viewRecommend = new AdRecommendView(convertView);
                    convertView.setTag(viewRecommend);
                } else {
                    viewRecommend = (AdRecommendView) convertView.getTag();
                }
                viewRecommend.loadData((AdRecommend) data.get(position));
                break;
            }
            case product: {
                // Product rows never reuse convertView. ProductView's constructor state, with both
                // slots INVISIBLE, is therefore fresh whenever loadData runs, so the second slot
                // stays hidden when only one product is given.
                convertView = LayoutInflater.from(context).inflate(R.layout.item_home_goods, null);
                ProductView viewProduct = new ProductView(convertView);
                convertView.setTag(viewProduct);
                viewProduct.loadData((AdProduct) data.get(position));
                break;
            }
        }
        return convertView;
    }

    /**
     * 跳转
     */
    private void click(int code, String data) {
        switch (code) {
            case 1: {//分类
                Intent in = new Intent(context, ClassGoods.class);
                Bundle bundle = new Bundle();
                // Code 1 needs a numeric string, because Long.valueOf throws NumberFormatException
                // on text such as "abc" or on null. The category name extra is always the fixed
                // label, whatever the data.
                bundle.putLong("categoryId", Long.valueOf(data));
                bundle.putString("categoryName", "分类");
                in.putExtras(bundle);
                context.startActivity(in);
                break;
            }
            case 2: {//商品
                Intent in = new Intent(context, GoodsInfoPage_XJ.class);
                Bundle bundle = new Bundle();
                bundle.putString("productId", data);
                in.putExtras(bundle);
                context.startActivity(in);
                break;
            }
            case 3: {//商铺
                Intent in = new Intent(context, Shop_XJ.class);
                Bundle bundle = new Bundle();
                bundle.putString("shopId", data);
                in.putExtras(bundle);
                context.startActivity(in);
                break;
            }
            case 4: {//h5
                Intent in = new Intent(context, Web_XJ.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", data);
                in.putExtras(bundle);
                context.startActivity(in);
                break;
            }
            case 5: {//活动
                Intent in = new Intent(context, Activity_XJ.class);
                Bundle bundle = new Bundle();
                bundle.putString("activityId", data);
                in.putExtras(bundle);
                context.startActivity(in);
                break;
            }
            case 6: {//优惠券
                Intent in = new Intent(context, CouponGet.class);
                Bundle bundle = new Bundle();
                bundle.putString("couponId", data);
                in.putExtras(bundle);
                context.startActivity(in);
                break;
            }
        }
    }

    /**
     * 母类
     */
    public class AdView {
        private HomePageInfo.HOMETYPE type;

        public HomePageInfo.HOMETYPE getType() {
            return type;
        }

        public void setType(HomePageInfo.HOMETYPE type) {
            this.type = type;
        }
    }

    /**
     * 图片轮播
     */
    public class AdBannerView extends AdView {
        private CusConvenientBanner home_banner;
        /**
         * Pixel size of the banner after the constructor's sizing; every page image is loaded at
         * this target size.
         */
        private int width;
        private int height;

        public AdBannerView(View view) {
            home_banner = (CusConvenientBanner) view.findViewById(R.id.home_banner);
            //自动翻页
            home_banner.startTurning(3600);    //start turning
            setType(HomePageInfo.HOMETYPE.AdBanner);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) home_banner.getLayoutParams();
            WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = manager.getDefaultDisplay();
            // Screen width in px is turned into dp, the height is scaled from it, and both are
            // turned back into px for the layout params.
            int width = FrescoUtil.px2dip(context, display.getWidth());//获取手机屏幕的宽度节点能有多大
            double widthold = Double.valueOf(FrescoUtil.dip2px(context, 376));
            double heightold = Double.valueOf(FrescoUtil.dip2px(context, 169));
            double widthnew = width;
            // Height keeps the ratio of the two converted reference sizes, 169 to 376, and adding
            // 0.5 before the int cast rounds to nearest. If that ratio stays 169/376, a 360 dp
            // width gives 360 × 0.4495 = 161.8, plus 0.5 = 162.3, cast to 162.
            double heightnew = widthnew * (heightold / widthold) + 0.5;
            params.width = FrescoUtil.dip2px(context, width);
            params.height = FrescoUtil.dip2px(context, (int) heightnew);
            this.width = params.width;
            this.height = params.height;
            home_banner.setLayoutParams(params);
        }

        /**
         * Collects each banner item's image string in list order, so page i matches
         * getAdBannerList item i, which the page click listener relies on. The listeners capture
         * this adBanner, so they are set again on every bind.
         */
        public void loadData(final AdBanner adBanner) {
            List<String> imgs = new ArrayList<>();
            for (int i = 0; i < adBanner.getAdBannerList().size(); i++) {
                imgs.add(adBanner.getAdBannerList().get(i).getImage());
            }
            home_banner.setPages(new CustomBanner.ViewCreator<String>() {
                @Override
                public View createView(Context context, int position) {
                    // Each page gets a fresh drawee scaled with FIT_XY, which stretches the image
                    // to fill the banner box whatever its own ratio.
                    SimpleDraweeView view = new SimpleDraweeView(context);
                    GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(context.getResources());
                    builder.setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
                    view.setHierarchy(builder.build());
                    return view;
                }

                @Override
                public void updateUI(Context context, View view, int position, String data) {
                    // data is the page's image string; it is parsed as a Uri and loaded at the
                    // banner's stored pixel size.
                    FrescoUtil.setFrescoImage((SimpleDraweeView) view, Uri.parse(data), width, height);
                }
            }, imgs);
            home_banner.setOnPageClickListener(new CustomBanner.OnPageClickListener<String>() {
                @Override
                public void onPageClick(int position, String data) {
                    // position indexes the banner list directly, and that item's code and content
                    // go to click.
                    click(adBanner.getAdBannerList().get(position).getCode(), adBanner.getAdBannerList().get(position).getContent());
                }
            });
            home_banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    // Dragging stops auto paging so it does not move pages under the finger; any
                    // other state, idle or settling, restarts it with the same 3600 argument.
                    if (state == ViewPager.SCROLL_STATE_DRAGGING) {//手指开始动
                        home_banner.stopTurning();
                    } else {
                        home_banner.startTurning(3600);    //start turning
                    }
                }
            });
        }

        /**
         * Holder for the convenientbanner library. It creates a FIT_XY drawee and loads into it at
         * the outer banner's size. UpdateUI writes to the imageView set by createView, so
         * createView must run first on the same instance. loadData uses CustomBanner's ViewCreator
         * instead.
         */
        public class NetworkImageHolderView implements Holder<String> {
            private SimpleDraweeView imageView;

            @Override
            public View createView(Context context) {
                imageView = new SimpleDraweeView(context);
                GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(context.getResources());
                builder.setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
                imageView.setHierarchy(builder.build());
                return imageView;
            }

            @Override
            public void UpdateUI(Context context, int position, String data) {
                FrescoUtil.setFrescoImage(imageView, Uri.parse(data), width, height);
            }
        }
    }

    /**
     * 热区
     */
    public class AdHotspotView extends AdView {
        private MyGridView gv_hot;
        private SimpleDraweeView img_bg;
        private Adapter_Hotspot adapter;

        public AdHotspotView(View view) {
            gv_hot = (MyGridView) view.findViewById(R.id.home_hotspot_gv);
            img_bg = (SimpleDraweeView) view.findViewById(R.id.home_hotspot_bg);
            setType(HomePageInfo.HOMETYPE.AdHotspot);
        }

        public void loadData(final AdHotspot adHotspot) {
            // A new Adapter_Hotspot is made on every bind, so a recycled holder never shows a
            // previous row's cells.
            adapter = new Adapter_Hotspot(context, adHotspot);
            gv_hot.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            //跳转
            gv_hot.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // position indexes getAdHotspotList, so the grid is expected to show one cell
                    // per list entry in the same order.
                    click(adHotspot.getAdHotspotList().get(position).getCode(), adHotspot.getAdHotspotList().get(position).getContent());
                }
            });
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) img_bg.getLayoutParams();
            WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = manager.getDefaultDisplay();
            int width = FrescoUtil.px2dip(context, display.getWidth());//获取手机屏幕的宽度节点能有多大
            double widthold = Double.valueOf(FrescoUtil.dip2px(context, 375));
            double heightold = Double.valueOf(FrescoUtil.dip2px(context, 146));
            double widthnew = width;
            // Background height uses the 146 to 375 reference ratio. If the ratio holds, a 360 dp
            // width gives 140.2, plus 0.5 = 140.7, cast to 140.
            double heightnew = widthnew * (heightold / widthold) + 0.5;
            params.width = FrescoUtil.dip2px(context, width);
            params.height = FrescoUtil.dip2px(context, (int) heightnew);
            img_bg.setLayoutParams(params);
            String url = adHotspot.getBgUrl();
            // A missing background URL becomes an empty string, so Uri.parse is never handed null.
            if (url == null) {
                url = "";
            }
            FrescoUtil.setFrescoImage(img_bg, Uri.parse(url), params.width, params.height);
        }
    }

    /**
     * 专题
     */
    public class AdThematicView extends AdView {
        private LinearLayout ll_only;
        private SimpleDraweeView home_thematic_ll_bg;
        private List<SimpleDraweeView> img_list;
        private List<LinearLayout> ll_list;
        private List<TextView> tv_list;
        /**
         * Last computed pixel size. loadData overwrites it first with the background size and then
         * once per tile, and each image load uses the values set just before it.
         */
        private int width;
        private int height;

        public AdThematicView(View view) {
            setType(HomePageInfo.HOMETYPE.AdThematicActivity);
            ll_list = new ArrayList<>();
            img_list = new ArrayList<>();
            tv_list = new ArrayList<>();
            ll_only = (LinearLayout) view.findViewById(R.id.home_thematic_ll_only);
            LinearLayout ll_1 = (LinearLayout) view.findViewById(R.id.home_thematic_ll_1);
            LinearLayout ll_2 = (LinearLayout) view.findViewById(R.id.home_thematic_ll_2);
            LinearLayout ll_3 = (LinearLayout) view.findViewById(R.id.home_thematic_ll_3);
            LinearLayout ll_4 = (LinearLayout) view.findViewById(R.id.home_thematic_ll_4);
            ll_list.add(ll_1);
            ll_list.add(ll_2);
            ll_list.add(ll_3);
            ll_list.add(ll_4);
            SimpleDraweeView img_1 = (SimpleDraweeView) view.findViewById(R.id.home_thematic_img_1);
            SimpleDraweeView img_2 = (SimpleDraweeView) view.findViewById(R.id.home_thematic_img_2);
            SimpleDraweeView img_3 = (SimpleDraweeView) view.findViewById(R.id.home_thematic_img_3);
            SimpleDraweeView img_4 = (SimpleDraweeView) view.findViewById(R.id.home_thematic_img_4);
            img_list.add(img_1);
            img_list.add(img_2);
            img_list.add(img_3);
            img_list.add(img_4);
            TextView tv_1 = (TextView) view.findViewById(R.id.home_thematic_title_1);
            TextView tv_2 = (TextView) view.findViewById(R.id.home_thematic_title_2);
            TextView tv_3 = (TextView) view.findViewById(R.id.home_thematic_title_3);
            TextView tv_4 = (TextView) view.findViewById(R.id.home_thematic_title_4);
            tv_list.add(tv_1);
            tv_list.add(tv_2);
            tv_list.add(tv_3);
            tv_list.add(tv_4);
            // All four tiles start GONE; loadData shows as many as its item list has.
            for (int i = 0; i < ll_list.size(); i++) {
                ll_list.get(i).setVisibility(View.GONE);
            }
            home_thematic_ll_bg = (SimpleDraweeView) view.findViewById(R.id.home_thematic_ll_bg);
        }

        /**
         * The description list may hold at most four items, because index i reads the four-entry
         * tile lists; a fifth item makes ll_list.get(4) throw IndexOutOfBoundsException.
         */
        public void loadData(final AdThematic adThematic) {
            final List<AdThematicDescItem> descList = adThematic.getAdThematicActivityDescDOList();
            // With only one item, ll_only is hidden; other counts show it again, so a recycled
            // holder does not keep it hidden.
            if (descList.size() == 1) {
                ll_only.setVisibility(View.GONE);
            } else {
                ll_only.setVisibility(View.VISIBLE);
            }
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) home_thematic_ll_bg.getLayoutParams();
            WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = manager.getDefaultDisplay();
            int screenWidth = FrescoUtil.px2dip(context, display.getWidth());//获取手机屏幕的宽度节点能有多大
            double widthold = Double.valueOf(FrescoUtil.dip2px(context, 375));
            double heightold = Double.valueOf(FrescoUtil.dip2px(context, 196));
            double widthnew = screenWidth;
            // Background height uses the 196 to 375 reference ratio. A 360 dp width gives 188.2,
            // plus 0.5, cast to 188.
            double heightnew = widthnew * (heightold / widthold) + 0.5;
            params.width = FrescoUtil.dip2px(context, screenWidth);
            params.height = FrescoUtil.dip2px(context, (int) heightnew);
            this.width = params.width;
            this.height = params.height;
            home_thematic_ll_bg.setLayoutParams(params);
            String url = adThematic.getBgUrl();
            if (url == null) {
                url = "";
            }
            FrescoUtil.setFrescoImage(home_thematic_ll_bg, Uri.parse(url), width, height);
            // Tiles past the end of the list are hidden again, as in a new holder.
            for (int i = descList.size(); i < ll_list.size(); i++) {
                ll_list.get(i).setVisibility(View.GONE);
            }
            // Each shown tile gets its title and a click listener that captures its index and the
            // current descList, so a tap forwards that item's code and content to click.
            for (int i = 0; i < descList.size(); i++) {
                ll_list.get(i).setVisibility(View.VISIBLE);
                SimpleDraweeView img = img_list.get(i);
                TextView tv = tv_list.get(i);
                String img_url = descList.get(i).getImage();
                if (img_url == null) {
                    img_url = "";
                }
                tv.setText(descList.get(i).getTitle());
                final int index = i;
                ll_list.get(index).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        click(descList.get(index).getCode(), descList.get(index).getContent());
                    }
                });
                // Tile size depends on the item count. One item fills the screen width at 196/375,
                // and two sit at half width with 196/188. With three, the first is a tall half and
                // the rest are short halves at 98/188. With four, every tile uses the short 98/188
                // size.
                if (descList.size() == 1) {//一行一个
                    RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) img.getLayoutParams();
                    WindowManager manager1 = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                    Display display1 = manager1.getDefaultDisplay();
                    int width1 = FrescoUtil.px2dip(context, display1.getWidth());//获取手机屏幕的宽度节点能有多大
                    double widthold1 = Double.valueOf(FrescoUtil.dip2px(context, 375));
                    double heightold1 = Double.valueOf(FrescoUtil.dip2px(context, 196));
                    double widthnew1 = width1;
                    double heightnew1 = widthnew1 * (heightold1 / widthold1) + 0.5;
                    params1.width = FrescoUtil.dip2px(context, width1);
                    params1.height = FrescoUtil.dip2px(context, (int) heightnew1);
                    this.width = params1.width;
                    this.height = params1.height;
                    img.setLayoutParams(params1);
                    FrescoUtil.setFrescoImage(img, Uri.parse(img_url), width, height);
                } else if (descList.size() == 2) {
                    RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) img.getLayoutParams();
                    WindowManager manager1 = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                    Display display1 = manager1.getDefaultDisplay();
                    // Half the screen width is taken in px before conversion to dp. On a 360 dp
                    // screen with the ratio near 196/188, 180 × 1.043 = 187.7, plus 0.5 = 188.2,
                    // cast to 188, about as tall as the background.
                    int width1 = FrescoUtil.px2dip(context, display1.getWidth() / 2);//获取手机屏幕的宽度节点能有多大
                    double widthold1 = Double.valueOf(FrescoUtil.dip2px(context, 188));
                    double heightold1 = Double.valueOf(FrescoUtil.dip2px(context, 196));
                    double widthnew1 = width1;
                    double heightnew1 = widthnew1 * (heightold1 / widthold1) + 0.5;
                    params1.width = FrescoUtil.dip2px(context, width1);
                    params1.height = FrescoUtil.dip2px(context, (int) heightnew1);
                    this.width = params1.width;
                    this.height = params1.height;
                    img.setLayoutParams(params1);
                    FrescoUtil.setFrescoImage(img, Uri.parse(img_url), width, height);
                } else if (descList.size() == 3) {
                    // With three items only the first tile gets the full 196 reference height;
                    // tiles 1 and 2 use 98.
                    if (i == 0) {
                        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) img.getLayoutParams();
                        WindowManager manager1 = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                        Display display1 = manager1.getDefaultDisplay();
                        int width1 = FrescoUtil.px2dip(context, display1.getWidth() / 2);//获取手机屏幕的宽度节点能有多大
                        double widthold1 = Double.valueOf(FrescoUtil.dip2px(context, 188));
                        double heightold1 = Double.valueOf(FrescoUtil.dip2px(context, 196));
                        double widthnew1 = width1;
                        double heightnew1 = widthnew1 * (heightold1 / widthold1) + 0.5;
                        params1.width = FrescoUtil.dip2px(context, width1);
                        params1.height = FrescoUtil.dip2px(context, (int) heightnew1);
                        this.width = params1.width;
                        this.height = params1.height;
                        img.setLayoutParams(params1);
                        FrescoUtil.setFrescoImage(img, Uri.parse(img_url), width, height);
                    } else {
                        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) img.getLayoutParams();
                        WindowManager manager1 = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                        Display display1 = manager1.getDefaultDisplay();
                        int width1 = FrescoUtil.px2dip(context, display1.getWidth() / 2);//获取手机屏幕的宽度节点能有多大
                        double widthold1 = Double.valueOf(FrescoUtil.dip2px(context, 188));
                        double heightold1 = Double.valueOf(FrescoUtil.dip2px(context, 98));
                        double widthnew1 = width1;
                        double heightnew1 = widthnew1 * (heightold1 / widthold1) + 0.5;
                        params1.width = FrescoUtil.dip2px(context, width1);
                        params1.height = FrescoUtil.dip2px(context, (int) heightnew1);
                        this.width = params1.width;
                        this.height = params1.height;
                        img.setLayoutParams(params1);
                        FrescoUtil.setFrescoImage(img, Uri.parse(img_url), width, height);
                    }
                } else {
                    RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) img.getLayoutParams();
                    WindowManager manager1 = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                    Display display1 = manager1.getDefaultDisplay();
                    int width1 = FrescoUtil.px2dip(context, display1.getWidth() / 2);//获取手机屏幕的宽度节点能有多大
                    double widthold1 = Double.valueOf(FrescoUtil.dip2px(context, 188));
                    double heightold1 = Double.valueOf(FrescoUtil.dip2px(context, 98));
                    double widthnew1 = width1;
                    double heightnew1 = widthnew1 * (heightold1 / widthold1) + 0.5;
                    params1.width = FrescoUtil.dip2px(context, width1);
                    params1.height = FrescoUtil.dip2px(context, (int) heightnew1);
                    this.width = params1.width;
                    this.height = params1.height;
                    img.setLayoutParams(params1);
                    FrescoUtil.setFrescoImage(img, Uri.parse(img_url), width, height);
                }
            }
        }
    }

    /**
     * 推荐
     */
    public class AdRecommendView extends AdView {
        private TextView first;
        private TextView firstbg;
        private SimpleDraweeView img;
        private SimpleDraweeView img_bg;
        private LinearLayout ll_view;
        private TextView title;
        private TextView desc;
        private TextView price;
        /**
         * The constructor sets these to the product image size and each loadData to the background
         * size. The product image load in loadData uses whatever they hold when it runs.
         */
        private int width;
        private int height;

        public AdRecommendView(View view) {
            WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = manager.getDefaultDisplay();
            setType(HomePageInfo.HOMETYPE.AdRecommend);
            first = (TextView) view.findViewById(R.id.home_recommend_first);
            firstbg = (TextView) view.findViewById(R.id.home_recommend_first_bg);
            img = (SimpleDraweeView) view.findViewById(R.id.home_recommend_img);
            img_bg = (SimpleDraweeView) view.findViewById(R.id.home_recommend_img_bg);
            ll_view = (LinearLayout) view.findViewById(R.id.home_recommend_ll_info);
            //商品详情
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) img.getLayoutParams();
            int width = FrescoUtil.px2dip(context, display.getWidth());//获取手机屏幕的宽度节点能有多大
            double widthold = Double.valueOf(FrescoUtil.dip2px(context, 376));
            double heightold = Double.valueOf(FrescoUtil.dip2px(context, 169));
            double widthnew = width;
            double heightnew = widthnew * (heightold / widthold) + 0.5;
            params.width = FrescoUtil.dip2px(context, width);
            params.height = FrescoUtil.dip2px(context, (int) heightnew);
            img.setLayoutParams(params);
            this.width = params.width;
            this.height = params.height;
            title = (TextView) view.findViewById(R.id.home_recommend_title);
            desc = (TextView) view.findViewById(R.id.home_recommend_desc);
            price = (TextView) view.findViewById(R.id.home_recommend_price);
            setType(HomePageInfo.HOMETYPE.AdRecommend);
        }

        public void loadData(final AdRecommend adRecommend) {
            // Both branches set visibility on the label and its background, so a recycled holder
            // never keeps the previous row's state.
            if (adRecommend.getAdRecommendItem().isFirst()) {
                first.setVisibility(View.VISIBLE);
                firstbg.setVisibility(View.VISIBLE);
            } else {
                first.setVisibility(View.GONE);
                firstbg.setVisibility(View.GONE);
            }
            String url = adRecommend.getAdRecommendItem().getImage();
            if (url == null) {
                url = "";
            }
            // Loaded before the background is resized, so it uses the width and height fields as
            // they stand from the constructor or from the previous bind.
            FrescoUtil.setFrescoImage(img, Uri.parse(url), width, height);
            //背景
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) img_bg.getLayoutParams();
            WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = manager.getDefaultDisplay();
            int width = FrescoUtil.px2dip(context, display.getWidth());//获取手机屏幕的宽度节点能有多大
            double widthold;
            // getTitle must not be null, since equals is called on it. An empty title hides the
            // info block, but both branches use 169, so the background height does not depend on
            // the title.
            if (adRecommend.getAdRecommendItem().getTitle().equals("")) {
                ll_view.setVisibility(View.GONE);
                widthold = Double.valueOf(FrescoUtil.dip2px(context, 169));
            } else {
                ll_view.setVisibility(View.VISIBLE);
                widthold = Double.valueOf(FrescoUtil.dip2px(context, 169));
            }
            double heightold = Double.valueOf(FrescoUtil.dip2px(context, 375));
            double widthnew = width;
            // The names are swapped here: widthold holds the 169 height reference and heightold
            // the 375 width reference, so height = width × 169/375 + 0.5. A 360 dp width gives
            // 162.2 + 0.5, cast to 162.
            double heightnew = widthnew * (widthold / heightold) + 0.5;
            params.width = FrescoUtil.dip2px(context, width);
            params.height = FrescoUtil.dip2px(context, (int) heightnew);
            this.width = params.width;
            this.height = params.height;
            img_bg.setLayoutParams(params);
            url = adRecommend.getBgUrl();
            if (url == null) {
                url = "";
            }
            FrescoUtil.setFrescoImage(img_bg, Uri.parse(url), this.width, this.height);
            title.setText(adRecommend.getAdRecommendItem().getTitle());
            desc.setText(adRecommend.getAdRecommendItem().getTitleDesc());
            // The price shows as ¥, the value and a trailing 起, so a value of 99 displays as ¥99起.
            price.setText("¥" + adRecommend.getAdRecommendItem().getRecommendPrice() + "起");
            // Only the product image is clickable; a tap forwards the item's code and content to
            // click.
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    click(adRecommend.getAdRecommendItem().getCode(), adRecommend.getAdRecommendItem().getContent());
                }
            });
        }
    }

    /**
     * 商品
     */
    public class ProductView extends AdView {
        private LinearLayout first;
        private List<LinearLayout> ll_list;
        private List<SimpleDraweeView> img_list;
        private List<TextView> title_list;
        private List<TextView> price_list;
        private List<TextView> desc_list;
        private List<TextView> priceold_list;
        private List<ImageButton> btn_list;
        /**
         * Pixel size of the first slot's image, used as the load size for both slots.
         */
        private int width;
        private int height;


        public ProductView(View view) {
            WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = manager.getDefaultDisplay();
            setType(HomePageInfo.HOMETYPE.product);
            first = (LinearLayout) view.findViewById(R.id.home_goods_first);
            ll_list = new ArrayList<>();
            img_list = new ArrayList<>();
            title_list = new ArrayList<>();
            price_list = new ArrayList<>();
            desc_list = new ArrayList<>();
            priceold_list = new ArrayList<>();
            btn_list = new ArrayList<>();
            LinearLayout ll_goods_1 = (LinearLayout) view.findViewById(R.id.home_ll_goods1);
            LinearLayout ll_goods_2 = (LinearLayout) view.findViewById(R.id.home_ll_goods2);
            ll_list.add(ll_goods_1);
            ll_list.add(ll_goods_2);
            SimpleDraweeView home_img_goods_icon_1 = (SimpleDraweeView) view.findViewById(R.id.home_img_goods_icon_1);
            SimpleDraweeView home_img_goods_icon_2 = (SimpleDraweeView) view.findViewById(R.id.home_img_goods_icon_2);
            img_list.add(home_img_goods_icon_1);
            img_list.add(home_img_goods_icon_2);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) home_img_goods_icon_1.getLayoutParams();
            // Each slot image is half the screen width less dip2px(20) px, kept square by the
            // 185/185 ratio. On a 1080 px screen where dip2px(20) is 60, that is 540 − 60 = 480
            // px, converted to dp and back.
            int width = FrescoUtil.px2dip(context, display.getWidth() / 2 - FrescoUtil.dip2px(context, 20));
            double widthold = Double.valueOf(FrescoUtil.dip2px(context, 185));
            double heightold = Double.valueOf(FrescoUtil.dip2px(context, 185));
            double widthnew = width;
            double heightnew = widthnew * (heightold / widthold) + 0.5;
            params.width = FrescoUtil.dip2px(context, width);
            params.height = FrescoUtil.dip2px(context, (int) heightnew);
            home_img_goods_icon_1.setLayoutParams(params);
            // The second slot repeats the same computation, so both images get the same size.
            LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) home_img_goods_icon_2.getLayoutParams();
            width = FrescoUtil.px2dip(context, display.getWidth() / 2 - FrescoUtil.dip2px(context, 20));
            widthold = Double.valueOf(FrescoUtil.dip2px(context, 185));
            heightold = Double.valueOf(FrescoUtil.dip2px(context, 185));
            widthnew = width;
            heightnew = widthnew * (heightold / widthold) + 0.5;
            params1.width = FrescoUtil.dip2px(context, width);
            params1.height = FrescoUtil.dip2px(context, (int) heightnew);
            home_img_goods_icon_2.setLayoutParams(params1);
            this.width = params.width;
            this.height = params.height;

            TextView tv_goods_1 = (TextView) view.findViewById(R.id.home_tv_goods_name_1);
            TextView tv_goods_2 = (TextView) view.findViewById(R.id.home_tv_goods_name_2);
            title_list.add(tv_goods_1);
            title_list.add(tv_goods_2);
            TextView tv_price_1 = (TextView) view.findViewById(R.id.home_tv_goods_prices_1);
            TextView tv_price_2 = (TextView) view.findViewById(R.id.home_tv_goods_prices_2);
            price_list.add(tv_price_1);
            price_list.add(tv_price_2);
            TextView tv_desc_1 = (TextView) view.findViewById(R.id.home_tv_goods_desc_1);
            TextView tv_desc_2 = (TextView) view.findViewById(R.id.home_tv_goods_desc_2);
            desc_list.add(tv_desc_1);
            desc_list.add(tv_desc_2);
            TextView tv_priceold_1 = (TextView) view.findViewById(R.id.home_tv_goods_prices_old_1);
            TextView tv_priceold_2 = (TextView) view.findViewById(R.id.home_tv_goods_prices_old_2);
            priceold_list.add(tv_priceold_1);
            priceold_list.add(tv_priceold_2);
            ImageButton btn_goods_1 = (ImageButton) view.findViewById(R.id.home_btn_goods_collect_1);
            ImageButton btn_goods_2 = (ImageButton) view.findViewById(R.id.home_btn_goods_collect_2);
            btn_list.add(btn_goods_1);
            btn_list.add(btn_goods_2);
            for (int i = 0; i < ll_list.size(); i++) {
                // INVISIBLE rather than GONE keeps an unfilled slot's space in the layout.
                ll_list.get(i).setVisibility(View.INVISIBLE);
            }
        }

        /**
         * Fills one slot per product. The list may hold at most two items, since a third would
         * index past the two-entry slot lists. Slots are only made visible here, which works
         * because getView builds a new ProductView for every product row.
         */
        public void loadData(final AdProduct adProduct) {
            final List<GoodsInfo> goodsList = adProduct.getGoodsInfoList();
            if (adProduct.isFirst()) {
                first.setVisibility(View.VISIBLE);
            } else {
                first.setVisibility(View.GONE);
            }
            for (int i = 0; i < goodsList.size(); i++) {
                ll_list.get(i).setVisibility(View.VISIBLE);
                SimpleDraweeView img = img_list.get(i);
                TextView title = title_list.get(i);
                TextView price = price_list.get(i);
                TextView desc = desc_list.get(i);
                TextView priceold = priceold_list.get(i);
                ImageButton btn = btn_list.get(i);
                String img_url;
                // Only the first main image is shown. An empty image list and a null URL both
                // become an empty string before Uri.parse.
                if (goodsList.get(i).getMainUrl().size() == 0) {
                    img_url = "";
                } else {
                    img_url = goodsList.get(i).getMainUrl().get(0).getUrl();
                }
                if (img_url == null) {
                    img_url = "";
                }
                FrescoUtil.setFrescoImage(img, Uri.parse(img_url), width, height);
                title.setText(goodsList.get(i).getTitle());
                desc.setText(goodsList.get(i).getTitleDesc());
                priceold.setText("¥" + goodsList.get(i).getMarketPriceScale());
                // setFlags replaces the paint's flags with strike-through plus anti-alias, so the
                // old price is drawn crossed out.
                priceold.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                price.setText("¥" + goodsList.get(i).getPriceScale());
                final int index = i;
                // Product taps skip click and open the goods page directly, with the product id
                // read through the captured index.
                ll_list.get(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent in = new Intent(context, GoodsInfoPage_XJ.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("productId", goodsList.get(index).getProductId());
                        in.putExtras(bundle);
                        context.startActivity(in);
                    }
                });
            }
        }
    }
}
