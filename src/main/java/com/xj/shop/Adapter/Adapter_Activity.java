/*
 * Turns a list of landing-page items into rows for a list view, where items of type 0 or 1 become
 * full-width image rows and every other type is packed into rows of at most two goods. setData
 * builds the mixed row list and getView checks each entry's class to decide which row to bind.
 * Both row binders send taps through click, which opens the product detail screen.
 */
package com.xj.shop.Adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.xj.shop.Activity_XJ;
import com.xj.shop.ClassGoods;
import com.xj.shop.CouponGet;
import com.xj.shop.GoodsInfoPage_XJ;
import com.xj.shop.R;
import com.xj.shop.Shop_XJ;
import com.xj.shop.Utils.FrescoUtil;
import com.xj.shop.Web_XJ;
import com.xj.shop.entity.ImageData;
import com.xj.shop.entity.LandingItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动页适配器
 */
public class Adapter_Activity extends BaseAdapter {

    /**
     * Each entry is either a single LandingItem, shown as an image row, or an ArrayList of one or
     * two goods items, shown as a goods row. Only setData creates this list, so setData must be
     * called before the adapter is asked for its count or views.
     */
    private ArrayList<Object> nowdata;//装填数据
    private Context context;

    /**
     * 装载数据
     *
     * @param data
     */
    public void setData(ArrayList<LandingItem> data) {
        this.nowdata = new ArrayList<>();
        ArrayList<LandingItem> list = new ArrayList<>();
        // i is -1 when no goods pair is open, and otherwise counts how many goods have gone into
        // the current pair.
        int i = -1;
        for (int x = 0; x < data.size(); x++) {
            // Any type other than 0 or 1 is a goods item. The first goods item after a reset opens
            // a new list with i=0, and the pre-increment brings i to 1.
            if (data.get(x).getType() != 0 && data.get(x).getType() != 1) {
                if (i == -1) {
                    list = new ArrayList<>();
                    i = 0;
                }
                // The second goods item makes ++i reach 2, which closes the pair and resets i to
                // -1. For example, types [0,2,2,2,1] give rows [item0, [g1,g2], [g3], item4].
                if (++i == 2) {
                    list.add(data.get(x));
                    nowdata.add(list);
                    list = new ArrayList<>();
                    i = -1;
                    continue;
                }
                list.add(data.get(x));
                continue;
            }


            // When an image item arrives, a pending single goods item is flushed as its own row
            // first, so the goods order is kept and no pair spans an image.
            if (list.size() > 0) {
                nowdata.add(list);
                list = new ArrayList<>();
            }
            nowdata.add(data.get(x));
            i = -1;


        }
        // A trailing single goods item still in list is added as a row of its own, so an odd
        // goods run at the end of the data keeps its last item.
        if (list.size() > 0) {
            nowdata.add(list);
        }
        notifyDataSetChanged();
    }

    public Adapter_Activity(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return nowdata.size();
    }

    @Override
    public Object getItem(int position) {
        return nowdata.get(position);
    }

    /**
     * Every row reports id 0.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // The exact-class check tells a single image item apart from a goods list. A new row is
        // inflated on every call.
        if (nowdata.get(position).getClass() == LandingItem.class) {
            view = LayoutInflater.from(context).inflate(R.layout.item_image, null);
            new ActivityImageView(view, (LandingItem) nowdata.get(position));
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.item_goods_activity, null);
            new ActivityGoodsView(view, (ArrayList< LandingItem >) nowdata.get(position));
        }


        return view;
    }

    /**
     * 活动图片的展示界面
     */
    public class ActivityImageView {

        private SimpleDraweeView img;
        private int height, width;

        public ActivityImageView(View view, final LandingItem data) {

            ImageData item;

            WindowManager wm = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            // Type 0 always uses the first entry of getImage. Other types prefer the first banner
            // image and fall back to the first image when the banner list is empty. Either list
            // must be non-empty for the chosen path.
            if (data.getType() == 0) {
                item = data.getImage().get(0);
            } else {
                if (data.getImageBanner().size() > 0) {
                    item = data.getImageBanner().get(0);
                } else {
                    item = data.getImage().get(0);
                }
            }
            img = (SimpleDraweeView) view.findViewById(R.id.item_image_sdv);
            LinearLayout.LayoutParams mLayoutParams = (LinearLayout.LayoutParams) img
                    .getLayoutParams();
            // The row width is the screen width in dp, and the height keeps the image's own
            // height/width ratio c. For example, x=360 and an image of 750×375 give c=0.5, a
            // height of (int)(360*0.5+0.5)=180 dp, and then both values are converted back for the
            // layout params.
            int x = FrescoUtil.px2dip(context, wm.getDefaultDisplay().getWidth());//屏幕宽度转换为dp
            double a = Double.valueOf(FrescoUtil.dip2px(context, Float.valueOf(item.getWidth() + ""))); //真实图片的宽度
            double b = Double.valueOf(FrescoUtil.dip2px(context, Float.valueOf(item.getHeight() + "")));//真实图片的高度
            double c = b / a;//算出真实的高宽比
            mLayoutParams.width = FrescoUtil.dip2px(context, x);
            mLayoutParams.height = FrescoUtil.dip2px(context, (int) (x * c + 0.5));
            img.setLayoutParams(mLayoutParams);

            width = mLayoutParams.width;
            height = mLayoutParams.height;
            FrescoUtil.setFrescoImage(img, Uri.parse(item.getUrl()), width, height);
            // Only type 1 images can be tapped, and a tap opens the product detail page for that
            // item.
            if (data.getType() == 1) {
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        click(2, data.getProductId());
                    }
                });
            }


        }
    }


    /**
     * 活动商品的展示界面
     */
    public class ActivityGoodsView {

        private List<LinearLayout> ll_list;
        private List<SimpleDraweeView> img_list;
        private List<TextView> price_list;
        private int height, width;

        /**
         * data holds one or two goods from setData. Slot i uses layout i, image i and price text
         * i.
         */
        public ActivityGoodsView(View view, final ArrayList<LandingItem> data) {


            WindowManager wm = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            ll_list = new ArrayList<>();
            img_list = new ArrayList<>();
            price_list = new ArrayList<>();
            LinearLayout ll_add_1, ll_add_2;
            ll_add_1 = (LinearLayout) view.findViewById(R.id.home_ll_goods1);
            ll_add_2 = (LinearLayout) view.findViewById(R.id.home_ll_goods2);
            ll_list.add(ll_add_1);
            ll_list.add(ll_add_2);
            SimpleDraweeView img1, img2;
            img1 = (SimpleDraweeView) view.findViewById(R.id.home_img_goods_icon_1);
            img2 = (SimpleDraweeView) view.findViewById(R.id.home_img_goods_icon_2);
            img_list.add(img1);
            img_list.add(img2);
            LinearLayout.LayoutParams mLayoutParams1 = (LinearLayout.LayoutParams) img1
                    .getLayoutParams();
            // Each slot is half the screen width. Because the width and height both come from 185,
            // c is 1 and the images are square.
            int x = FrescoUtil.px2dip(context, wm.getDefaultDisplay().getWidth() / 2);//半屏宽度转换为dp
            double a = Double.valueOf(FrescoUtil.dip2px(context, 185f)); //真实图片的宽度
            double b = Double.valueOf(FrescoUtil.dip2px(context, 185f));//真实图片的高度
            double c = b / a;//算出真实的高宽比
            mLayoutParams1.width = FrescoUtil.dip2px(context, x);
            mLayoutParams1.height = FrescoUtil.dip2px(context, (int) (x * c + 0.5));
            img1.setLayoutParams(mLayoutParams1);
            LinearLayout.LayoutParams mLayoutParams2 = (LinearLayout.LayoutParams) img2
                    .getLayoutParams();
            int y = FrescoUtil.px2dip(context, wm.getDefaultDisplay().getWidth() / 2);//半屏宽度转换为dp
            double o = Double.valueOf(FrescoUtil.dip2px(context, 185f)); //真实图片的宽度
            double p = Double.valueOf(FrescoUtil.dip2px(context, 185f));//真实图片的高度
            mLayoutParams2.width = FrescoUtil.dip2px(context, y);
            mLayoutParams2.height = FrescoUtil.dip2px(context, (int) (y * c + 0.5));
            img2.setLayoutParams(mLayoutParams2);
            width = mLayoutParams1.width;
            height = mLayoutParams1.height;

            TextView tv_1, tv_2;
            tv_1 = (TextView) view.findViewById(R.id.home_tv_goods_prices_1);
            tv_2 = (TextView) view.findViewById(R.id.home_tv_goods_prices_2);

            price_list.add(tv_1);
            price_list.add(tv_2);


            // All slots start INVISIBLE rather than GONE, so a row with a single goods item keeps
            // the second slot's space and the first item stays half width.
            for (int i = 0; i < ll_list.size(); i++) {
                ll_list.get(i).setVisibility(View.INVISIBLE);
            }

            for (int i = 0; i < data.size(); i++) {

                ll_list.get(i).setVisibility(View.VISIBLE);
                SimpleDraweeView img = img_list.get(i);
                TextView price = price_list.get(i);

                data.get(i).getImage();


                String url = data.get(i).getImage().get(0).getUrl();
                // A null url becomes an empty string so that Uri.parse gets a value. The image is
                // requested at width×width to match the square slot.
                if (url == null) url = "";
                FrescoUtil.setFrescoImage(img,
                        Uri.parse(url), width, width);
                price.setText(data.get(i).getPrice() + "元");


                // The index is copied into a final local so that each slot's listener opens its
                // own product.
                final int finalI = i;
                ll_list.get(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        click(2, data.get(finalI).getProductId());
                    }
                });

            }


        }


    }

    /**
     * Maps a target type to a screen and passes param under that screen's key: 1 category, 2
     * product, 3 shop, 4 web url, 5 activity, 6 coupon. Any other type does nothing.
     */
    private void click(int type, String param) {


        Intent intent;
        Bundle mBundle;
        switch (type) {

            case 1:
                intent = new Intent(context, ClassGoods.class);
                mBundle = new Bundle();
                // Long.valueOf throws NumberFormatException when param is not numeric, so type 1
                // needs a numeric category id.
                mBundle.putLong("categoryId", Long.valueOf(param));
                mBundle.putString("categoryName", "分类");

                intent.putExtras(mBundle);
                context.startActivity(intent);
                break;

            case 2:
                intent = new Intent(context, GoodsInfoPage_XJ.class);
                mBundle = new Bundle();
                mBundle.putString("productId", param);
                intent.putExtras(mBundle);
                context.startActivity(intent);
                break;
            case 3:
                intent = new Intent(context, Shop_XJ.class);
                mBundle = new Bundle();
                mBundle.putString("shopId", param);
                intent.putExtras(mBundle);
                context.startActivity(intent);
                break;

            case 4:
                intent = new Intent(context, Web_XJ.class);
                mBundle = new Bundle();
                mBundle.putString("url", param);
                intent.putExtras(mBundle);
                context.startActivity(intent);
                break;

            case 5:
                intent = new Intent(context, Activity_XJ.class);
                mBundle = new Bundle();
                mBundle.putString("activityId", param);
                intent.putExtras(mBundle);
                context.startActivity(intent);
                break;
            case 6:
                intent = new Intent(context, CouponGet.class);
                mBundle = new Bundle();
                mBundle.putString("couponId", param);
                intent.putExtras(mBundle);
                context.startActivity(intent);
                break;
            default:

                break;
        }
    }
}
