/*
 * Drives a coupon detail list whose first row is a header for one coupon and whose later rows are
 * goods priced against that coupon. getView picks the layout by position alone: position 0 is cast
 * to CouponUser and bound through CouponTopView, and every other position is cast to GoodsInfo and
 * bound through GoodsView. GoodsView reads the coupon field to work out each after-coupon price,
 * so setData replaces rows and coupon together. The header's shop area and claim button call back
 * into the CouponGet activity, which is also the Context used for inflation and navigation.
 */
package com.xj.shop.Adapter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.xj.shop.Application_XJ;
import com.xj.shop.CouponGet;
import com.xj.shop.R;
import com.xj.shop.Shop_XJ;
import com.xj.shop.Utils.FrescoUtil;
import com.xj.shop.entity.CouponUser;
import com.xj.shop.entity.GoodsInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class Adapter_CouponGoodsPage extends BaseAdapter {
    /**
     * Mixed list: index 0 must hold a CouponUser and every later index a GoodsInfo, or the casts
     * in getView throw ClassCastException.
     */
    private ArrayList<Object> data;
    private CouponGet context;
    private CouponUser coupon;

    public ArrayList<Object> getData() {
        return data;
    }

    /**
     * Swaps the rows and the pricing coupon in one step before notifyDataSetChanged, so no goods
     * row is redrawn against the previous coupon's threshold and price.
     */
    public void setData(ArrayList<Object> data, CouponUser coupon) {
        this.coupon=coupon;
        this.data = data;
        this.notifyDataSetChanged();

    }
    public Adapter_CouponGoodsPage(CouponGet context, ArrayList<Object> data,CouponUser coupon) {
        this.context = context;
        this.data = data;
        this.coupon=coupon;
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
        // Every row reports id 0, so ids carry no meaning for this list.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // Each call inflates a fresh layout and never reuses convertView, so a goods row and the
        // header never share a recycled view of the other type.
        if(position!=0) {
            view = LayoutInflater.from(context).inflate(R.layout.coupon_goods, null);
            GoodsView tag = new GoodsView(view);
            view.setTag(tag);
            tag.LoadData((GoodsInfo) data.get(position));
        }
        else {
            view = LayoutInflater.from(context).inflate(R.layout.coupon_top, null);
            // The header holder is stored in couponTopView and replaced each time position 0 is
            // drawn, so the field refers to the most recently built header row.
            couponTopView=new CouponTopView(view);
            view.setTag(couponTopView);
            couponTopView.LoadData((CouponUser) data.get(position));
        }
        return view;
    }

    public CouponTopView couponTopView;

    public class CouponTopView{
        public LinearLayout ll_get_btn,ll_coupon_bg;
        public TextView tv_price, tv_type, tv_state,tv_time,tv_if,tv_shop,tv_shop2;
        public SimpleDraweeView img_shop,img_shop2;
        public LinearLayout ll_shop;

        public CouponTopView(View view){
            tv_type = (TextView) view.findViewById(R.id.tv_coupon_name);
            tv_shop = (TextView) view.findViewById(R.id.tv_coupon_shop);
            tv_shop2 = (TextView) view.findViewById(R.id.tv_coupon_shop2);
            tv_time = (TextView) view.findViewById(R.id.tv_coupon_time);
            tv_price = (TextView) view.findViewById(R.id.tv_coupon_price);
            tv_if = (TextView) view.findViewById(R.id.tv_coupon_if);
            ll_shop= (LinearLayout) view.findViewById(R.id.ll_shop);
            ll_get_btn= (LinearLayout) view.findViewById(R.id.ll_coupon_btn);
            tv_state= (TextView) view.findViewById(R.id.tv_coupon_state);
            ll_coupon_bg=(LinearLayout) view.findViewById(R.id.ll_coupon_item);
            img_shop= (SimpleDraweeView) view.findViewById(R.id.img_coupon_shop);
            img_shop2= (SimpleDraweeView) view.findViewById(R.id.img_coupon_shop2);
        }
        public void LoadData(final CouponUser data){
            FrescoUtil.setFrescoImage(img_shop, Uri.parse(data.getSellerLogo()),100,100);
            FrescoUtil.setFrescoImage(img_shop2, Uri.parse(data.getSellerLogo()),100,100);
            tv_shop.setText(data.getSellerName());
            tv_shop2.setText(data.getSellerName());
            tv_time.setText(transferLongToDate("yyyy-MM-dd", data.getFailureTime())+"后到期");
            tv_price.setText(data.getCouponPrice()+"");
            tv_if.setText("满"+data.getCouponThreshold()+"元可用");
            // Category 1 is labelled as a shop coupon; any other value falls to the goods-coupon
            // label.
            if(data.getCouponCategory()==1)
                tv_type.setText("店铺券");
            else
                tv_type.setText("商品券");

            // Statuses 0 to 3 each set text and background, red for 0 and 3 and gray for 1 and 2;
            // any other value leaves both as the freshly inflated layout has them.
            switch (data.getCouponEnumStatus()){
                case 0:tv_state.setText("立即领券");
                    ll_coupon_bg.setBackgroundResource(R.mipmap.bg_coupon_get_red);break;
                case 1:tv_state.setText("券已过期");
                    ll_coupon_bg.setBackgroundResource(R.mipmap.bg_coupon_get_gray);break;
                case 2:tv_state.setText("券已领完");
                    ll_coupon_bg.setBackgroundResource(R.mipmap.bg_coupon_get_gray);break;
                case 3:tv_state.setText("券已领取");
                    ll_coupon_bg.setBackgroundResource(R.mipmap.bg_coupon_get_red);break;
            }
            // Opens Shop_XJ with the coupon's sellerId under the "shopId" key, then passes this
            // activity to Application_XJ.addActivity.
            ll_shop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, Shop_XJ.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("shopId", data.getSellerId());
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                    Application_XJ.addActivity(context);
                }
            });
            // The claim button calls CouponGet.getCoupon whatever status the header currently
            // shows.
            ll_get_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.getCoupon();
                }
            });
        }

    }


    public class GoodsView {
        private TextView tv_name, tv_price, tv_now_price;
        private SimpleDraweeView img_goods;

        public GoodsView(View view){
            img_goods = (SimpleDraweeView) view.findViewById(R.id.img_goods);
            tv_name = (TextView) view.findViewById(R.id.tv_goods_name);
            tv_price = (TextView) view.findViewById(R.id.tv_price);
            tv_now_price = (TextView) view.findViewById(R.id.tv_now_price);
        }
        public void LoadData(GoodsInfo data){
            // Only the first main image is used, so getMainUrl must hold at least one entry; the
            // image is requested at 113 dp square, converted through FrescoUtil.dip2px.
            FrescoUtil.setFrescoImage(img_goods, Uri.parse(data.getMainUrl().get(0).getUrl()),
                    FrescoUtil.dip2px(context, 113), FrescoUtil.dip2px(context, 113));
            tv_name.setText(data.getTitle());
            tv_price.setText("现价¥"+data.getPriceScale());
            // The coupon price is subtracted only when the goods price reaches the threshold: with
            // threshold 99 and coupon price 10, a price of 100 shows 100 - 10 = 90, a price of
            // exactly 99 shows 89, and a price of 50 shows 50 unchanged.
            if(data.getPriceScale()>=coupon.getCouponThreshold())
                tv_now_price.setText(""+(data.getPriceScale()-coupon.getCouponPrice()));
            else
                tv_now_price.setText(data.getPriceScale()+"");
        }
    }

    /**
     * Formats epoch milliseconds with SimpleDateFormat in the device's default locale and time
     * zone; millSec must not be null, since new Date unboxes it.
     */
    private String transferLongToDate(String dateFormat, Long millSec) {
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        Date date = new Date(millSec);
        return sdf.format(date);
    }

}
