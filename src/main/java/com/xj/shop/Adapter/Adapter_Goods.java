/*
 * Lays out goods two per row: each element of data is one row holding zero, one or two GoodsInfo
 * objects, and getView hands that inner list to an AdProductView holder cached in the row's tag.
 * The holder sizes both image slots once, from the display width, when a row is first inflated,
 * and keeps parallel two-entry widget lists so loadData can address slot i by index. loadData then
 * shows or hides slots by how many goods the row holds, fills images and text, and wires each slot
 * to open GoodsInfoPage_XJ with that goods' product id.
 */
package com.xj.shop.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.xj.shop.GoodsInfoPage_XJ;
import com.xj.shop.R;
import com.xj.shop.Utils.FrescoUtil;
import com.xj.shop.entity.GoodsInfo;

import java.util.ArrayList;
import java.util.List;

public class Adapter_Goods extends BaseAdapter {

    /**
     * Outer list is rows, inner list is the goods in one row; an inner list longer than two runs
     * past the two-entry widget lists in loadData and throws.
     */
    private ArrayList<ArrayList<GoodsInfo>> data;
    private Context context;

    public ArrayList<ArrayList<GoodsInfo>> getData() {
        return data;
    }

    public void setData(ArrayList<ArrayList<GoodsInfo>> data) {
        this.data = data;
        this.notifyDataSetChanged();
    }
    public Adapter_Goods(Context context, ArrayList<ArrayList<GoodsInfo>> data) {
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
        // All rows report id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        AdProductView viewTag;
        View view;
        // First use inflates the row and builds its holder, so the display-width sizing runs once
        // per inflated view; recycled rows reuse the holder stored in the tag.
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_about_goods, null);
            viewTag = new AdProductView(view);
            view.setTag(viewTag);
        }
        else {
            view = convertView;
            viewTag = (AdProductView) view.getTag();
        }

        viewTag.loadData(data.get(position));
        return view;
    }

    public class AdProductView {

        /**
         * Container that loadData hides with GONE on every bind.
         */
        private LinearLayout first;
        /**
         * Pixel size taken from the first image's computed layout params and passed to Fresco as
         * the requested image size for both slots.
         */
        private int width, height;
        /**
         * Each widget list holds exactly two entries, index 0 for the left goods and 1 for the
         * right, added in the constructor in that order.
         */
        private List<SimpleDraweeView> img_list;
        private List<LinearLayout> ll_list;
        private List<TextView> title_list;
        private List<TextView> price_list;
        private List<ImageButton> btn_list;
        private List<TextView> desc_list;
        private List<TextView> priceold_list;

        public AdProductView(View view) {

            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

            first = (LinearLayout) view.findViewById(R.id.home_goods_first);
            ll_list = new ArrayList<>();
            img_list = new ArrayList<>();
            title_list = new ArrayList<>();
            price_list = new ArrayList<>();
            desc_list = new ArrayList<>();
            priceold_list = new ArrayList<>();
            btn_list = new ArrayList<>();

            LinearLayout ll1 = (LinearLayout) view.findViewById(R.id.home_ll_goods1);
            LinearLayout ll2 = (LinearLayout) view.findViewById(R.id.home_ll_goods2);
            ll_list.add(ll1);
            ll_list.add(ll2);

            SimpleDraweeView img1 = (SimpleDraweeView) view.findViewById(R.id.home_img_goods_icon_1);
            SimpleDraweeView img2 = (SimpleDraweeView) view.findViewById(R.id.home_img_goods_icon_2);
            img_list.add(img1);
            img_list.add(img2);

            LinearLayout.LayoutParams linearParams2 = (LinearLayout.LayoutParams) img1.getLayoutParams(); //取控件当前的布局参数
            // Slot width is half the display width minus FrescoUtil.dip2px(context, 20), passed
            // through px2dip here and back through dip2px when stored in the params.
            int dmScale = FrescoUtil.px2dip(context, (wm.getDefaultDisplay().getWidth() / 2 - FrescoUtil.dip2px
                    (context, 20.0f)));
            // Dividing dip2px of 185 by itself gives 1.0, and since dmScale is an int, adding 0.5
            // and truncating gives dmScale back, so the height set below equals the width and the
            // image is square.
            double dmScaleXY = Double.valueOf(FrescoUtil.dip2px(context, 185.0f)) / Double.valueOf
                    (FrescoUtil.dip2px(context, 185.0f));
            linearParams2.width = FrescoUtil.dip2px(context, dmScale);// 控件的宽强制设成DMScale
            linearParams2.height = FrescoUtil.dip2px(context, (int) (dmScale * dmScaleXY + 0.5));// 控件的高强制设成height
            img1.setLayoutParams(linearParams2); //使设置好的布局参数应用到控件image1上

            // The second slot repeats the same calculation, so both images end up with identical
            // sizes.
            LinearLayout.LayoutParams linearParams3 = (LinearLayout.LayoutParams) img2.getLayoutParams(); //取控件当前的布局参数
            int dmScale2 = FrescoUtil.px2dip(context, (wm.getDefaultDisplay().getWidth() / 2 - FrescoUtil.dip2px
                    (context, 20.0f)));
            double dmScaleXY2 = Double.valueOf(FrescoUtil.dip2px(context, 185.0f)) / Double.valueOf
                    (FrescoUtil.dip2px(context, 185.0f));
            linearParams3.width = FrescoUtil.dip2px(context, dmScale2);// 控件的宽强制设成DMScale
            linearParams3.height = FrescoUtil.dip2px(context, (int) (dmScale2 * dmScaleXY2 + 0.5));// 控件的高强制设成height
            img2.setLayoutParams(linearParams3);

            // Read from the first slot only, which holds for both because they were sized
            // identically.
            width = linearParams2.width;
            height = linearParams2.height;

            TextView tv1 = (TextView) view.findViewById(R.id.home_tv_goods_name_1);
            TextView tv2 = (TextView) view.findViewById(R.id.home_tv_goods_name_2);
            title_list.add(tv1);
            title_list.add(tv2);

            TextView tv_p1 = (TextView) view.findViewById(R.id.home_tv_goods_prices_1);
            TextView tv_p2 = (TextView) view.findViewById(R.id.home_tv_goods_prices_2);
            price_list.add(tv_p1);
            price_list.add(tv_p2);

            ImageButton btn1 = (ImageButton) view.findViewById(R.id.home_btn_goods_collect_1);
            ImageButton btn2 = (ImageButton) view.findViewById(R.id.home_btn_goods_collect_2);
            btn_list.add(btn1);
            btn_list.add(btn2);

            TextView tv_d1 = (TextView) view.findViewById(R.id.home_tv_goods_desc_1);
            TextView tv_d2 = (TextView) view.findViewById(R.id.home_tv_goods_desc_2);
            desc_list.add(tv_d1);
            desc_list.add(tv_d2);

            TextView tv_po1 = (TextView) view.findViewById(R.id.home_tv_goods_prices_old_1);
            TextView tv_po2 = (TextView) view.findViewById(R.id.home_tv_goods_prices_old_2);
            priceold_list.add(tv_po1);
            priceold_list.add(tv_po2);


            // Slots start INVISIBLE so they keep their space in the row until loadData shows them.
            for (int i = 0; i < ll_list.size(); i++) {
                ll_list.get(i).setVisibility(View.INVISIBLE);
            }

        }

        public void loadData(final ArrayList<GoodsInfo> list) {
            first.setVisibility(View.GONE);

            // An empty list removes both slots from the layout; a single item hides the second
            // slot, as in a new row, so a recycled row shows no old second goods.
            if(list.size()==0){
                ll_list.get(0).setVisibility(View.GONE);
                ll_list.get(1).setVisibility(View.GONE);
            }else if(list.size()==1){
                ll_list.get(1).setVisibility(View.INVISIBLE);
            }
            // Only slots that have goods are made VISIBLE; with one item the loop touches slot 0
            // only and leaves slot 1 as set above.
            for (int i = 0; i < list.size(); i++) {
                ll_list.get(i).setVisibility(View.VISIBLE);
                SimpleDraweeView img = img_list.get(i);
                TextView tv = title_list.get(i);
                TextView tv_price = price_list.get(i);
                ImageButton btn = btn_list.get(i);
                TextView tv_desc = desc_list.get(i);
                TextView tv_o_price = priceold_list.get(i);
                // Falls back to an empty string when the goods has no main image or its url is
                // null, so Uri.parse is never given null.
                String url="";
                if(list.get(i).getMainUrl().size()!=0)
                    url=list.get(i).getMainUrl().get(0).getUrl();
                if(url==null) url="";
                FrescoUtil.setFrescoImage(img, Uri.parse(url), width, height);
                tv_desc.setText(list.get(i).getTitleDesc());
                tv_o_price.setText("¥" + list.get(i).getMarketPriceScale());
                // setFlags replaces the paint's flags with strike-through plus anti-aliasing,
                // crossing out the market price on every bind.
                tv_o_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                tv.setText(list.get(i).getTitle());
                tv_price.setText("¥" + list.get(i).getPriceScale());

                // The anonymous listener can only capture effectively final locals, hence this
                // copy of i and the final list parameter.
                final int finalI = i;
                // A new listener replaces the old one on each bind, so a recycled slot opens the
                // goods it currently shows, passed as the productId extra.
                ll_list.get(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, GoodsInfoPage_XJ.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("productId", list.get(finalI).getProductId());
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                });

            }

        }
    }


}
