/*
 * Builds the rows of a home-page list from HomePageInfo entries, and each entry is a banner, a
 * hotspot grid or a pair of products. getView picks an inner holder class by the entry's HOMETYPE.
 * It reuses a recycled row only when the holder tagged on that row has the same type, then calls
 * the holder's loadData with the entry cast to its subtype. The holders size their images from the
 * screen width when they are built and share the adapter's context. Banner pages and hotspot cells
 * send taps to click, which maps a numeric code to the screen to open; product cells open the
 * goods detail page directly.
 */
package com.xj.shop.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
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
import com.xj.shop.Main_XJ;
import com.xj.shop.R;
import com.xj.shop.Shop_XJ;
import com.xj.shop.Utils.FrescoUtil;
import com.xj.shop.Web_XJ;
import com.xj.shop.entity.AdBanner;
import com.xj.shop.entity.AdBannerItem;
import com.xj.shop.entity.AdHotspot;
import com.xj.shop.entity.AdHotspotItem;
import com.xj.shop.entity.AdProduct;
import com.xj.shop.entity.GoodsInfo;
import com.xj.shop.entity.HomePageInfo;
import com.xj.shop.entity.ImageData;
import com.xj.shop.view.CusConvenientBanner;
import com.xj.shop.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("ALL")
public class Adapter_Home_Other extends BaseAdapter {

    /**
     * Used for inflating layouts, reading screen metrics and starting activities. The hotspot
     * "more" tap casts it to Main_XJ, so that path needs a Main_XJ context.
     */
    private Context context;
    private List<HomePageInfo> data;
    private boolean isEdit;

    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    public List<HomePageInfo> getData() {
        return data;
    }

    /**
     * Stores the caller's list reference as given rather than a copy, then redraws, so later
     * changes to that list appear after the next notify.
     */
    public void setData(List<HomePageInfo> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public Adapter_Home_Other(Context context, List<HomePageInfo> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        // data is read directly with no null check, so it must be non-null before the list asks
        // for a count.
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        switch (data.get(position).getHomeItemType()) {
            case AdBanner:
                AdBannerView view;
                // getTag is cast to AdView, which holds because every row built here is tagged
                // with an AdView subclass. A recycled row of another type falls through to a fresh
                // inflate.
                if (convertView != null&& ((AdView)convertView.getTag()).getType()==HomePageInfo.HOMETYPE.AdBanner) {
                     view= (AdBannerView) convertView.getTag();
                }else{
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_banner, null);
                    view=new AdBannerView(convertView);
                    convertView.setTag(view);
                }
                view.loadData((AdBanner) data.get(position));
                break;
            case AdHotspot:
                AdHotspotView viewhot;
                if (convertView != null&& ((AdView)convertView.getTag()).getType()==HomePageInfo.HOMETYPE.AdHotspot) {
                    viewhot= (AdHotspotView) convertView.getTag();
                }else{
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_hotspot, null);
                    viewhot = new AdHotspotView(convertView);
                    convertView.setTag(viewhot);
                }
                viewhot.loadData((AdHotspot) data.get(position));
                break;
            case product:
                // Product rows are never reused: a new layout and holder are built on every call,
                // so ProductView's constructor, which hides both cells, always runs before
                // loadData.
                convertView = LayoutInflater.from(context).inflate(R.layout.item_home_goods, null);
                ProductView pv = new ProductView(convertView);
                convertView.setTag(pv);
                pv.loadData((AdProduct) data.get(position));
                break;

        }
        // For a HOMETYPE not handled above, the incoming convertView is returned unchanged.
        return convertView;
    }

    /**
     * Base of the row holders. The stored type is what getView compares to decide whether a
     * recycled row's holder fits the entry at hand.
     */
    public class AdView{
        private HomePageInfo.HOMETYPE type;

        public HomePageInfo.HOMETYPE getType() {
            return type;
        }
        public void setType(HomePageInfo.HOMETYPE type) {
            this.type = type;
        }
    }

    // Banner
    public class AdBannerView extends AdView {
        private CusConvenientBanner home_banner;
        /**
         * Pixel size of the banner after the constructor sizes it; passed to Fresco for every page
         * image.
         */
        private int width,height;

        public AdBannerView(View v) {
            home_banner = (CusConvenientBanner) v.findViewById(R.id.home_banner);
            // Autoplay starts as soon as the holder exists, with the same 3600 value the drag
            // listener restores.
            home_banner.startTurning(3600);
            setType(HomePageInfo.HOMETYPE.AdBanner);
            LinearLayout.LayoutParams layoutParams= (LinearLayout.LayoutParams) home_banner.getLayoutParams();
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            // Display width in pixels, converted to dp so the height can be scaled in dp and
            // converted back.
            int px_width = wm.getDefaultDisplay().getWidth();
            int width = FrescoUtil.px2dip(context,px_width);

            double imgw =Double.valueOf(FrescoUtil.dip2px(context,376));
            double imgh =Double.valueOf(FrescoUtil.dip2px(context,169));
            // Height-to-width ratio of about 169/376. Both sides pass through dip2px first, so
            // rounding can shift it slightly.
            double mult=imgh/imgw;

            layoutParams.width=FrescoUtil.dip2px(context,width);
            // The height is the width times the ratio, rounded to the nearest dp. On a 360 dp
            // screen, 360 × 0.449 ≈ 161.8, plus 0.5 gives 162.3, truncated to 162 dp.
            layoutParams.height=FrescoUtil.dip2px(context,(int) (width * mult +0.5));
            this.width=layoutParams.width;
            this.height=layoutParams.height;
            home_banner.setLayoutParams(layoutParams);
        }

        /**
         * Collects each item's image URL in list order, so page position i maps back to
         * getAdBannerList().get(i) in the click listener.
         */
        public void loadData(final AdBanner adBanner) {
            // 网络加载图片路径
            List<String> networkImages = new ArrayList<>();
            for(int i=0;i<adBanner.getAdBannerList().size();i++){
                networkImages.add(adBanner.getAdBannerList().get(i).getImage());
            }

            CustomBanner.ViewCreator<String> viewCreator = new CustomBanner.ViewCreator<String>() {
                @Override
                public View createView(Context context, int position) {
                    // Each page is a SimpleDraweeView scaled FIT_XY, so the image fills the
                    // banner's fixed box even when its own ratio differs.
                    SimpleDraweeView sdv = new SimpleDraweeView(context);
                    GenericDraweeHierarchyBuilder builder =new  GenericDraweeHierarchyBuilder(context.getResources());
                    builder.setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
                    sdv.setHierarchy(builder.build());
                    return sdv;
                }

                @Override
                public void updateUI(Context context, View view, int position, String content) {
                    // content is this page's URL string from networkImages, loaded at the banner's
                    // pixel size.
                    FrescoUtil.setFrescoImage((SimpleDraweeView) view, Uri.parse(content),width,height);
                }
            };
            home_banner.setPages(viewCreator, networkImages);
            home_banner.setOnPageClickListener(new CustomBanner.OnPageClickListener<String>() {
                @Override
                public void onPageClick(int position, String content) {
                    // Every banner tap passes "分类" as the title, which click uses only for code 1,
                    // as the category name.
                    click(adBanner.getAdBannerList().get(position).getCode(),adBanner.getAdBannerList().get(position).getContent(),"分类");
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
                    // Autoplay pauses while the user drags and restarts for any other scroll
                    // state, idle or settling.
                    if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                        //用户正在拖动
                        home_banner.stopTurning();
                    } else {
                        home_banner.startTurning(3600);
                    }
                }
            });

        }

        /**
         * Page holder in the ConvenientBanner Holder style. createView keeps the one view it makes
         * in a field, so UpdateUI must follow createView on the same instance.
         */
        public class NetworkImageHolderView implements Holder<String> {
            private SimpleDraweeView imageView;

            @Override
            public View createView(Context context) {
                //你可以通过layout文件来创建，也可以像我一样用代码创建，不一定是Image，任何控件都可以进行翻页
                imageView = new SimpleDraweeView(context);
                GenericDraweeHierarchyBuilder builder =new  GenericDraweeHierarchyBuilder(context.getResources());
                builder.setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
                imageView.setHierarchy(builder.build());
                return imageView;
            }

            @Override
            public void UpdateUI(Context context, int position, String data) {
                // Uses the enclosing banner's width and height as the image size.
                FrescoUtil.setFrescoImage(imageView,Uri.parse(data),width,height);
            }
        }
    }

    //热点专区
    public class AdHotspotView extends AdView {
        private MyGridView gv_hot;
        private SimpleDraweeView img_bg;
        /**
         * Rebuilt on every loadData, so a recycled hotspot row gets a fresh adapter bound to the
         * new AdHotspot.
         */
        private Adapter_Hotspot adapter;

        public AdHotspotView(View v) {
            gv_hot = (MyGridView) v.findViewById(R.id.home_hotspot_gv);
            img_bg= (SimpleDraweeView) v.findViewById(R.id.home_hotspot_bg);
            setType(HomePageInfo.HOMETYPE.AdHotspot);
        }

        public void loadData(final AdHotspot adHotspot) {
            adapter=new Adapter_Hotspot(context,adHotspot);
            gv_hot.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            gv_hot.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, android.view.View view, int position, long id) {
                    // An item whose content is the literal "more" jumps to a class tab by its
                    // index instead of going through click.
                    if (adHotspot.getAdHotspotList().get(position).getContent().equals("more")){
                        ((Main_XJ)context).jumpClass(adHotspot.getAdHotspotList().get(position).getIndex());
                    }else{
                        // Every other item routes by its own code, content and title.
                        click(adHotspot.getAdHotspotList().get(position).getCode(),adHotspot.getAdHotspotList().get(position).getContent(),adHotspot.getAdHotspotList().get(position).getTitle());
                    }
                }
            });

            RelativeLayout.LayoutParams layoutParams= (RelativeLayout.LayoutParams) img_bg.getLayoutParams();
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            int px_width = wm.getDefaultDisplay().getWidth();
            int width = FrescoUtil.px2dip(context,px_width);

            // The background height basis is 146 dp when there are more than five items and 73 dp
            // otherwise, each set against a 375 dp design width.
            int dp = adHotspot.getAdHotspotList().size() > 5 ? 146 : 73;

            double imgw =Double.valueOf(FrescoUtil.dip2px(context,375));
            double imgh =Double.valueOf(FrescoUtil.dip2px(context,dp));
            double mult=imgh/imgw;

            layoutParams.width = FrescoUtil.dip2px(context,width);
            // On a 360 dp screen with six items, 360 × 146/375 ≈ 140.2, plus 0.5 gives 140.7,
            // truncated to 140 dp. With five items, 360 × 73/375 ≈ 70.1 gives 70 dp.
            layoutParams.height=FrescoUtil.dip2px(context,(int) (width * mult +0.5));
            img_bg.setLayoutParams(layoutParams);
            String uri =adHotspot.getBgUrl();
            // A null background URL becomes empty, so Uri.parse is never given null.
            if(uri==null){
                uri="";
            }
            // The background is requested at the same pixel size just set on its layout params.
            FrescoUtil.setFrescoImage(img_bg,Uri.parse(uri),layoutParams.width,layoutParams.height);
        }
    }

    //product
    public class ProductView extends AdView {
        private LinearLayout first;
        /**
         * Parallel lists indexed by cell, where index 0 is the left product and index 1 the right.
         * Each holds exactly two views, so loadData can show at most two goods.
         */
        private List<LinearLayout> ll_list;
        private List<SimpleDraweeView> img_list;
        private List<TextView> title_list;
        private List<TextView> price_list;
        private List<TextView> desc_list;
        private List<TextView> priceold_list;
        private List<ImageButton> btn_list;
        /**
         * Pixel size of the first image, used as the Fresco size for both cells.
         */
        private int width;
        private int height;

        public ProductView(View v) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            setType(HomePageInfo.HOMETYPE.product);
            first = v.findViewById(R.id.home_goods_first);
            ll_list = new ArrayList<>();
            img_list = new ArrayList<>();
            title_list = new ArrayList<>();
            price_list = new ArrayList<>();
            desc_list = new ArrayList<>();
            priceold_list = new ArrayList<>();
            btn_list = new ArrayList<>();

            LinearLayout ll_1 = v.findViewById(R.id.home_ll_goods1);
            LinearLayout ll_2 = v.findViewById(R.id.home_ll_goods2);
            ll_list.add(ll_1);
            ll_list.add(ll_2);

            SimpleDraweeView sdv_1 = v.findViewById(R.id.home_img_goods_icon_1);
            SimpleDraweeView sdv_2 = v.findViewById(R.id.home_img_goods_icon_2);
            img_list.add(sdv_1);
            img_list.add(sdv_2);
            LinearLayout.LayoutParams layoutParams_1 = (LinearLayout.LayoutParams) sdv_1.getLayoutParams();
            // Half the screen width less 20 dp, expressed in dp: on a 360 dp screen, 180 − 20 =
            // 160 dp.
            int width_1 = FrescoUtil.px2dip(context, wm.getDefaultDisplay().getWidth() / 2 - FrescoUtil.dip2px(context, 20));

            double imgw_1 =Double.valueOf(FrescoUtil.dip2px(context,185));
            double imgh_1 =Double.valueOf(FrescoUtil.dip2px(context,185));
            // 185 by 185 gives a ratio of 1, so the image is square, 160 × 160 dp in that example.
            double mult_1=imgh_1/imgw_1;

            layoutParams_1.width = FrescoUtil.dip2px(context,width_1);
            layoutParams_1.height = FrescoUtil.dip2px(context,(int) (width_1 * mult_1 +0.5));
            sdv_1.setLayoutParams(layoutParams_1);

            LinearLayout.LayoutParams layoutParams_2 = (LinearLayout.LayoutParams) sdv_2.getLayoutParams();
            int width_2 = FrescoUtil.px2dip(context, wm.getDefaultDisplay().getWidth() / 2 - FrescoUtil.dip2px(context, 20));

            double imgw_2 =Double.valueOf(FrescoUtil.dip2px(context,185));
            double imgh_2 =Double.valueOf(FrescoUtil.dip2px(context,185));
            double mult_2=imgh_2/imgw_2;

            layoutParams_2.width = FrescoUtil.dip2px(context,width_2);
            layoutParams_2.height = FrescoUtil.dip2px(context,(int) (width_2 * mult_1 +0.5));
            sdv_2.setLayoutParams(layoutParams_2);
            width=layoutParams_1.width;
            height=layoutParams_1.height;

            TextView tv_1 = v.findViewById(R.id.home_tv_goods_name_1);
            TextView tv_2 = v.findViewById(R.id.home_tv_goods_name_2);
            title_list.add(tv_1);
            title_list.add(tv_2);

            TextView price_1 = v.findViewById(R.id.home_tv_goods_prices_1);
            TextView price_2 = v.findViewById(R.id.home_tv_goods_prices_2);
            price_list.add(price_1);
            price_list.add(price_2);

            TextView desc_1 = v.findViewById(R.id.home_tv_goods_desc_1);
            TextView desc_2 = v.findViewById(R.id.home_tv_goods_desc_2);
            desc_list.add(desc_1);
            desc_list.add(desc_2);


            TextView priceold_1 = v.findViewById(R.id.home_tv_goods_prices_old_1);
            TextView priceold_2 = v.findViewById(R.id.home_tv_goods_prices_old_2);
            priceold_list.add(priceold_1);
            priceold_list.add(priceold_2);


            ImageButton btn_1 = v.findViewById(R.id.home_btn_goods_collect_1);
            ImageButton btn_2 = v.findViewById(R.id.home_btn_goods_collect_2);
            btn_list.add(btn_1);
            btn_list.add(btn_2);


            // Both cells start hidden, and INVISIBLE keeps their space. loadData reveals only as
            // many cells as there are goods, so with one product the right half stays blank.
            for (int i = 0; i < ll_list.size(); i++) {
                ll_list.get(i).setVisibility(View.INVISIBLE);
            }
        }

        public void loadData(final AdProduct adProduct) {
            final List<GoodsInfo> goodsInfos = adProduct.getGoodsInfoList();
            // The section header shows only for the product row flagged as first.
            if (adProduct.isFirst()) {
                first.setVisibility(View.VISIBLE);
            } else {
                first.setVisibility(View.GONE);
            }

            // goodsInfos must hold at most two entries; a third index would run past the
            // two-element view lists.
            for (int i = 0; i < goodsInfos.size(); i++) {
                ll_list.get(i).setVisibility(View.VISIBLE);
                SimpleDraweeView sdv = img_list.get(i);
                TextView ts = title_list.get(i);
                TextView pri = price_list.get(i);
                TextView dsc = desc_list.get(i);
                TextView pri_old = priceold_list.get(i);
                ImageButton btn = btn_list.get(i);
                String url;
                // Uses the first main image. An empty image list and a null URL both end as an
                // empty string.
                if (goodsInfos.get(i).getMainUrl().size()==0){
                    url = "";
                }else{
                    url = goodsInfos.get(i).getMainUrl().get(0).getUrl();
                }
                if (url == null) {
                    url = "";
                }
                FrescoUtil.setFrescoImage(sdv,Uri.parse(url),width,height);
                ts.setText(goodsInfos.get(i).getTitle());
                dsc.setText(goodsInfos.get(i).getTitleDesc());
                pri_old.setText("¥" + goodsInfos.get(i).getMarketPriceScale());
                // setFlags replaces every paint flag with just strike-through and anti-aliasing,
                // so the old price is drawn crossed out.
                pri_old.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                pri.setText("¥" + goodsInfos.get(i).getPriceScale());


                // Copies the loop index so the anonymous listener can capture it; each cell opens
                // the product at its own index.
                final int finalI = i;
                ll_list.get(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, GoodsInfoPage_XJ.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("productId", goodsInfos.get(finalI).getProductId());
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                });
            }
        }

    }

    // 一堆 item Of item
    private void click(int code,String content,String title) {
        // Codes 1 to 6 open the category, product, shop, web page, activity and coupon screens,
        // with content as the id or URL. Any other code does nothing.
        switch (code) {
            case 1:
                Intent intent_class = new Intent(context, ClassGoods.class);
                Bundle bundle_class = new Bundle();
                // Only this branch parses content: it must be a decimal long, or Long.valueOf
                // throws NumberFormatException. title travels along as the category name.
                bundle_class.putLong("categoryId", Long.valueOf(content));
                bundle_class.putString("categoryName", title);
                intent_class.putExtras(bundle_class);
                context.startActivity(intent_class);
                break;
            case 2:
                Intent intent = new Intent(context, GoodsInfoPage_XJ.class);
                Bundle bundle = new Bundle();
                bundle.putString("productId", content);
                intent.putExtras(bundle);
                context.startActivity(intent);
                break;
            case 3:
                Intent intent_shop = new Intent(context, Shop_XJ.class);
                Bundle bundle_shop = new Bundle();
                bundle_shop.putString("shopId", content);
                intent_shop.putExtras(bundle_shop);
                context.startActivity(intent_shop);
                break;
            case 4:
                Intent intent_web = new Intent(context, Web_XJ.class);
                Bundle bundle_web = new Bundle();
                bundle_web.putString("url", content);
                intent_web.putExtras(bundle_web);
                context.startActivity(intent_web);
                break;
            case 5:
                Intent intent_activity = new Intent(context, Activity_XJ.class);
                Bundle bundle_activity = new Bundle();
                bundle_activity.putString("activityId", content);
                intent_activity.putExtras(bundle_activity);
                context.startActivity(intent_activity);
                break;
            case 6:
                Intent intent_coupon = new Intent(context, CouponGet.class);
                Bundle bundle_coupon = new Bundle();
                bundle_coupon.putString("couponId", content);
                intent_coupon.putExtras(bundle_coupon);
                context.startActivity(intent_coupon);
                break;
        }
    }


}
