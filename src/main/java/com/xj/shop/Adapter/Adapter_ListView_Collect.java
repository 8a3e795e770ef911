/*
 * Binds a favourites list whose entries are of mixed kinds to ListView rows. getView looks at each
 * entry's exact class. A CollectInfo becomes a single product row through GoodsView, an ArrayList
 * of GoodsInfo becomes a row of up to two product cards through ProductView, and any other entry
 * becomes an empty-state message. Every row is inflated afresh on each call, so convertView is
 * never reused. GoodsView reads the shared isEdit flag only while a row binds, so setEdit shows on
 * screen only after the list asks for its views again.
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
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.xj.shop.GoodsInfoPage_XJ;
import com.xj.shop.R;
import com.xj.shop.Utils.FrescoUtil;
import com.xj.shop.entity.CollectInfo;
import com.xj.shop.entity.GoodsInfo;

import java.util.ArrayList;
import java.util.List;

// 我的收藏
public class Adapter_ListView_Collect extends BaseAdapter {

    /**
     * Holds CollectInfo entries, ArrayList<GoodsInfo> groups and any other object meant for the
     * empty-state row. setData stores the caller's list by reference, without copying it.
     */
    private List<Object> data;
    private Context context;
    /**
     * When true, each collected row shows its selection checkbox, but rows already bound keep
     * their old visibility until they are rebuilt.
     */
    private boolean isEdit;

    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    public List<Object> getData() {
        return data;
    }

    public void setData(List<Object> data) {
        this.data = data;
    }



    public Adapter_ListView_Collect(Context context, List<Object> data) {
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

    /**
     * Every position reports id 0, so callers cannot tell rows apart by id.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * The checks use getClass() with ==, so only exact CollectInfo and java.util.ArrayList
     * instances match; a subclass or another List type falls through to the empty-state branch.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 按条目数据的类型选择布局，每次都重新创建视图
        if (data.get(position).getClass()== CollectInfo.class){
            GoodsView view;
            View cacheView;
            cacheView=LayoutInflater.from(context).inflate(R.layout.adapter_list_collect, null);
            view= new GoodsView(cacheView);
            cacheView.setTag(view);
            view.loadData((CollectInfo) data.get(position));
            return cacheView;
        }else if(data.get(position).getClass()== ArrayList.class){
            // A group entry becomes a row of product cards. ProductView's constructor sizes the
            // images and hides both slots before loadData fills them.
            ProductView view;
            View cacheView;
            cacheView=LayoutInflater.from(context).inflate(R.layout.item_more_goods, null);
            view= new ProductView(cacheView);
            cacheView.setTag(view);
            view.loadData((ArrayList<GoodsInfo>) data.get(position));
            return cacheView;
        }else{
            // Fallback row for any other entry, showing the no-favourites text and image. Its tag
            // is the Integer 0 instead of a holder.
            TextView tv_null;
            ImageView img_null;
            View cacheView;
            cacheView= LayoutInflater.from(context).inflate(R.layout.null_data, null);
            tv_null= (TextView) cacheView.findViewById(R.id.tv_null);
            img_null= (ImageView) cacheView.findViewById(R.id.img_null);
            tv_null.setText("您暂时没有收藏商品哦");
            img_null.setBackgroundResource(R.drawable.goodsnull);
            cacheView.setTag(0);
            return cacheView;
        }
    }

    /**
     * Holder for one collected-product row, with its views looked up once from
     * adapter_list_collect. cb_select is public, so code holding this holder through the row's tag
     * can reach the checkbox.
     */
    public class GoodsView {
        private SimpleDraweeView iv_pic;
        private TextView tv_name;
        private TextView tv_price;
        public CheckBox cb_select;

        public GoodsView(View view) {
            iv_pic = (SimpleDraweeView) view.findViewById(R.id.img_grid_collect_icon);
            tv_name = (TextView) view.findViewById(R.id.tv_grid_collect_name);
            tv_price = (TextView) view.findViewById(R.id.tv_grid_collect_prices);
            cb_select = (CheckBox) view.findViewById(R.id.cb_grid_collect_checkBox);

        }

        /**
         * Checkbox visibility is set on every bind from the adapter's current isEdit, and its
         * checked state mirrors collectInfo.isSelect(), so selection lives on the entry object.
         */
        public void loadData(final CollectInfo collectInfo){
            if (isEdit) {
                cb_select.setVisibility(View.VISIBLE);
            } else {
                cb_select.setVisibility(View.GONE);
            }
            String uri = collectInfo.getProductImage();
            // A null image address becomes an empty string because Uri.parse rejects null.
            if (uri == null) {
                uri = "";
            }
            FrescoUtil.setFrescoImage(iv_pic, Uri.parse(uri));
            tv_name.setText(collectInfo.getProductName());
            // The yuan sign is prefixed to whatever getProductPrice returns, e.g. 12.5 shows as
            // ¥12.5.
            tv_price.setText("¥"+collectInfo.getProductPrice());
            cb_select.setChecked(collectInfo.isSelect());

        }
    }

    /**
     * Holder for a row with two product slots. The parallel lists keep slot i's container, image,
     * title, price, button, description and old price at index i, so loadData can fill slot i from
     * list item i.
     */
    public class ProductView{

        private LinearLayout first;
        private List<LinearLayout> ll_list;
        private List<SimpleDraweeView> img_list;
        private List<TextView> title_list;
        private List<TextView> price_list;
        private List<ImageButton> btn_list;
        private List<TextView> desc_list;
        private List<TextView> priceold_list;

        /**
         * Pixel size of the slot images, copied from the first image's layout params and passed to
         * Fresco as the target size.
         */
        private int width;
        private int height;

        public ProductView(View v){

            WindowManager wm = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            first= (LinearLayout) v.findViewById(R.id.home_goods_first);
            ll_list=new ArrayList<LinearLayout>();
            img_list=new ArrayList<SimpleDraweeView>();
            title_list=new ArrayList<TextView>();
            price_list=new ArrayList<TextView>();
            btn_list=new ArrayList<ImageButton>();
            desc_list=new ArrayList<TextView>();
            priceold_list=new ArrayList<TextView>();

            LinearLayout ll1=(LinearLayout) v.findViewById(R.id.home_ll_goods1);
            LinearLayout ll2=(LinearLayout) v.findViewById(R.id.home_ll_goods2);

            ll_list.add(ll1);
            ll_list.add(ll2);

            SimpleDraweeView img1= (SimpleDraweeView) v.findViewById(R.id.home_img_goods_icon_1);
            SimpleDraweeView img2= (SimpleDraweeView) v.findViewById(R.id.home_img_goods_icon_2);

            img_list.add(img1);
            img_list.add(img2);

            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) img1.getLayoutParams();
            // Half the screen width minus a 20-dip margin, in pixels, then converted to dip and
            // scaled back below. For example, a 1080-pixel screen where dip2px(20) is 60 gives
            // 1080 / 2 - 60 = 480 pixels before conversion.
            int w= wm.getDefaultDisplay().getWidth() / 2 - FrescoUtil.dip2px(context, 20);
            w= FrescoUtil.px2dip(context,w);

            double h = Double.valueOf(FrescoUtil.dip2px(context, 185));
            double y = Double.valueOf(FrescoUtil.dip2px(context, 185));
            // h and y come from identical calls, so temp works out to 1 and the height is built
            // from the same w as the width, giving a square image. The + 0.5 rounds w * temp to
            // the nearest whole dip.
            double temp = h / y;

            lp.width = FrescoUtil.dip2px(context, w);
            lp.height = FrescoUtil.dip2px(context, (int) (w * temp+0.5));
            img1.setLayoutParams(lp);

            // The second slot repeats the same calculation, so both images get the same size.
            LinearLayout.LayoutParams lpp = (LinearLayout.LayoutParams) img2.getLayoutParams();
            int ww= wm.getDefaultDisplay().getWidth() / 2 - FrescoUtil.dip2px(context, 20);
            ww= FrescoUtil.px2dip(context,ww);

            double hh = Double.valueOf(FrescoUtil.dip2px(context, 185));
            double yy = Double.valueOf(FrescoUtil.dip2px(context, 185));
            double tempp = hh / yy;

            lpp.width = FrescoUtil.dip2px(context, ww);
            lpp.height = FrescoUtil.dip2px(context, (int) (ww * tempp+0.5));
            img2.setLayoutParams(lpp);

            width=lp.width;
            height=lp.height;



            TextView title1= (TextView) v.findViewById(R.id.home_tv_goods_name_1);
            TextView title2= (TextView) v.findViewById(R.id.home_tv_goods_name_2);

            title_list.add(title1);
            title_list.add(title2);

            TextView price1= (TextView) v.findViewById(R.id.home_tv_goods_prices_1);
            TextView price2= (TextView) v.findViewById(R.id.home_tv_goods_prices_2);

            price_list.add(price1);
            price_list.add(price2);

            ImageButton btn1= (ImageButton) v.findViewById(R.id.home_btn_goods_collect_1);
            ImageButton btn2= (ImageButton) v.findViewById(R.id.home_btn_goods_collect_2);

            btn_list.add(btn1);
            btn_list.add(btn2);

            TextView des1= (TextView) v.findViewById(R.id.home_tv_goods_desc_1);
            TextView des2= (TextView) v.findViewById(R.id.home_tv_goods_desc_2);

            desc_list.add(des1);
            desc_list.add(des2);

            TextView pro_old1= (TextView) v.findViewById(R.id.home_tv_goods_prices_old_1);
            TextView pro_old2= (TextView) v.findViewById(R.id.home_tv_goods_prices_old_2);
            priceold_list.add(pro_old1);
            priceold_list.add(pro_old2);

            // Both slots start INVISIBLE, which keeps their space in the row; loadData makes
            // visible only the slots it has items for.
            for(int i=0;i<ll_list.size();i++){
                ll_list.get(i).setVisibility(View.INVISIBLE);
            }

        }


        /**
         * The list must hold one or two items, because get(0) fails on an empty list and there are
         * only two slots to fill. The first item's isFrist flag decides whether the header section
         * is shown for this row.
         */
        public void loadData(final ArrayList<GoodsInfo> list){

            if(list.get(0).isFrist()){

                first.setVisibility(View.VISIBLE);

            }else{

                first.setVisibility(View.GONE);

            }

            for(int i=0;i<list.size();i++){
                ll_list.get(i).setVisibility(View.VISIBLE);

                SimpleDraweeView img=img_list.get(i);
                TextView title=title_list.get(i);
                TextView price=price_list.get(i);
                ImageButton btn=btn_list.get(i);
                TextView des=desc_list.get(i);
                TextView priceold=priceold_list.get(i);

                String uri="";

                // Only the first main image is used. An empty image list or a null URL leaves an
                // empty string, so Uri.parse always gets a value.
                if(list.get(i).getMainUrl().size()==0){

                    uri="";
                }else{

                    uri=list.get(i).getMainUrl().get(0).getUrl();
                }

                if (uri == null) {
                    uri = "";
                }
                FrescoUtil.setFrescoImage(img, Uri.parse(uri), width, height);

                title.setText(list.get(i).getTitle());
                des.setText(list.get(i).getTitleDesc());

                priceold.setText("¥"+list.get(i).getMarketPriceScale());
                // setFlags replaces all paint flags with strike-through plus anti-aliasing, so the
                // market price is drawn crossed out.
                priceold.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG| Paint.ANTI_ALIAS_FLAG );
                price.setText("¥"+list.get(i).getPriceScale());

                // The loop index is copied into a final local so the click listener can read it.
                // The listener looks up the item in list when tapped, not when bound.
                final int index=i;

                // Tapping a slot opens GoodsInfoPage_XJ with the item's productId in the extras
                // bundle under the key "productId".
                ll_list.get(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, GoodsInfoPage_XJ.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("productId", list.get(index).getProductId());
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                });
            }
        }
    }




}
