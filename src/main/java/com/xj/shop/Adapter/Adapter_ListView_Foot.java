/*
 * Binds a browsing-history list holding entries of different kinds to ListView rows. For each
 * position getView checks the entry's exact class. A FootInfo is shown as one viewed-product row
 * by GoodsView, an ArrayList of GoodsInfo as a row with up to two product cards by ProductView,
 * and any other entry as a no-browsing-records message. No row is recycled; each call inflates a
 * new one. GoodsView reads the adapter's isEdit flag while binding, so a call to setEdit appears
 * only once the rows are rebuilt.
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
import com.xj.shop.entity.FootInfo;
import com.xj.shop.entity.GoodsInfo;

import java.util.ArrayList;
import java.util.List;

// 我的足迹
public class Adapter_ListView_Foot extends BaseAdapter {

    /**
     * Holds FootInfo entries, ArrayList<GoodsInfo> groups and any other object meant for the
     * empty-state row. setData swaps the reference without copying.
     */
    private List<Object> data;
    private Context context;
    /**
     * Shared with GoodsView; when true, each history row shows its checkbox the next time it is
     * bound.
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


    public Adapter_ListView_Foot(Context context, List<Object> data) {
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
     * Always 0, so row ids carry no meaning for this list.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Matching is by exact class with ==, so a FootInfo subclass or a List other than
     * java.util.ArrayList ends up in the empty-state branch.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 按条目数据的类型选择布局，每次都重新创建视图
        if (data.get(position).getClass()== FootInfo.class){
            GoodsView view;
            View cacheView;
            cacheView=LayoutInflater.from(context).inflate(R.layout.adapter_list_collect, null);
            view= new GoodsView(cacheView);
            cacheView.setTag(view);
            view.loadData((FootInfo) data.get(position));
            return cacheView;
        }else if(data.get(position).getClass()== ArrayList.class){
            // Group entries go to a two-slot row. The ProductView constructor fixes the image size
            // and hides both slots until loadData runs.
            ProductView view;
            View cacheView;
            cacheView=LayoutInflater.from(context).inflate(R.layout.item_more_goods, null);
            view= new ProductView(cacheView);
            cacheView.setTag(view);
            view.loadData((ArrayList<GoodsInfo>) data.get(position));
            return cacheView;
        }else{
            // Any other entry gets the empty-history text and image, tagged with the Integer 0
            // rather than a holder.
            TextView tv_null;
            ImageView img_null;
            View cacheView;
            cacheView= LayoutInflater.from(context).inflate(R.layout.null_data, null);
            tv_null= (TextView) cacheView.findViewById(R.id.tv_null);
            img_null= (ImageView) cacheView.findViewById(R.id.img_null);
            tv_null.setText("您还没有浏览记录");
            img_null.setBackgroundResource(R.drawable.foodnull);
            cacheView.setTag(0);
            return cacheView;
        }

    }

    /**
     * Holder for a single history row built from adapter_list_collect. Its checkbox is public and
     * can be reached through the row's tag.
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

        //加载数据
        public void loadData(final FootInfo footInfo){
            // The checkbox shows only in edit mode and takes its checked state from
            // footInfo.isSelect(), so selection is stored on the FootInfo itself.
            if (isEdit) {
                cb_select.setVisibility(View.VISIBLE);
            } else {
                cb_select.setVisibility(View.GONE);
            }
            String uri =footInfo.getItemImg();
            // An item with no image yields an empty string, since Uri.parse rejects null.
            if (uri == null) {
                uri = "";
            }
            FrescoUtil.setFrescoImage(iv_pic, Uri.parse(uri));
            tv_name.setText(footInfo.getItemName());
            // The yuan sign is prefixed to getItemPrice's text, so a price of 99 reads ¥99.
            tv_price.setText("¥"+footInfo.getItemPrice());
            cb_select.setChecked(footInfo.isSelect());

        }
    }



    /**
     * Two-slot row holder. Index i of every list refers to slot i, which loadData fills from item
     * i of the group.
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
         * Target pixel size passed to Fresco for both slot images, taken from the first image's
         * layout params after resizing.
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
            // Each image is half the screen wide less a 20-dip margin. With a 720-pixel screen and
            // dip2px(20) returning 40, w starts at 720 / 2 - 40 = 320 pixels, then goes to dip and
            // back to pixels for lp.width.
            int w= wm.getDefaultDisplay().getWidth() / 2 - FrescoUtil.dip2px(context, 20);
            w= FrescoUtil.px2dip(context,w);

            double h = Double.valueOf(FrescoUtil.dip2px(context, 185));
            double y = Double.valueOf(FrescoUtil.dip2px(context, 185));
            // Both operands come from the same dip2px(context, 185) call, so temp is 1 and the
            // height equals the rounded width, leaving the image square.
            double temp = h / y;

            lp.width = FrescoUtil.dip2px(context, w);
            lp.height = FrescoUtil.dip2px(context, (int) (w * temp+0.5));
            img1.setLayoutParams(lp);

            // The same sizing is repeated for the second image, so the two slots match.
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

            // INVISIBLE rather than GONE, so an unused slot still holds its half of the row.
            for(int i=0;i<ll_list.size();i++){
                ll_list.get(i).setVisibility(View.INVISIBLE);
            }
        }


        /**
         * Expects one or two goods, because get(0) throws on an empty group and only two slots
         * exist. isFrist on the first item toggles the row's header section.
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

                // Uses the first entry of getMainUrl. No entries or a null URL leave an empty
                // string for Uri.parse.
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
                // setFlags overwrites the paint's flags, leaving strike-through and anti-aliasing,
                // so the market price appears crossed out.
                priceold.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG| Paint.ANTI_ALIAS_FLAG );
                price.setText("¥"+list.get(i).getPriceScale());

                // Final copy of i for the listener, which reads list.get(index) at tap time.
                final int index=i;

                // A tap starts GoodsInfoPage_XJ with the product id stored under "productId".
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
