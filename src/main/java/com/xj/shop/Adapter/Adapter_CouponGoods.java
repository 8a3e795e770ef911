/*
 * Lists the goods a coupon applies to, each with an image, a title, the current price and a price
 * after the coupon. The coupon is fixed at construction, while setData replaces only the goods
 * list. Rows are reused through a GoodsView holder kept in the view tag.
 */
package com.xj.shop.Adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.xj.shop.R;
import com.xj.shop.Utils.FrescoUtil;
import com.xj.shop.entity.CouponUser;
import com.xj.shop.entity.GoodsInfo;

import java.util.ArrayList;

/**
 * 优惠券商品展示
 */

public class Adapter_CouponGoods extends BaseAdapter {
    private Context context;
    private ArrayList<GoodsInfo> data;
    private CouponUser coupon;
    public void setData(ArrayList<GoodsInfo> list) {
        data = list;
        notifyDataSetChanged();
    }
    public Adapter_CouponGoods(Context context, ArrayList<GoodsInfo> data, CouponUser coupon) {
        this.context = context;
        this.data = data;
        this.coupon = coupon;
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
        GoodsView holder;
        if(convertView==null)
        {
            convertView=LayoutInflater.from(this.context).inflate(R.layout.coupon_goods,null);
            holder=new GoodsView(convertView);
            convertView.setTag(holder);
        }
        else
        {
            holder=(GoodsView) convertView.getTag();
        }
        holder.LoadData(data.get(position));


        return convertView;
    }


    public class GoodsView {
        private SimpleDraweeView img_goods ;
        private TextView tv_name ;
        private TextView tv_price ;
        private TextView tv_now_price ;

        public GoodsView(View view) {
            img_goods = (SimpleDraweeView) view.findViewById(R.id.img_goods);
            tv_name = (TextView) view.findViewById(R.id.tv_goods_name);

            tv_price = (TextView) view.findViewById(R.id.tv_price);

            tv_now_price = (TextView) view.findViewById(R.id.tv_now_price);

        }

        public void LoadData(GoodsInfo data) {
            // Uses the first main image, so each goods item needs at least one. The image is
            // loaded square at 113 dp converted to pixels.
            FrescoUtil.setFrescoImage(img_goods, Uri.parse(data.getMainUrl().get(0).getUrl()),
                    FrescoUtil.dip2px(context,113f),FrescoUtil.dip2px(context,113f));
            tv_name.setText(data.getTitle());
            tv_price.setText("现价\u00a5"+data.getPriceScale());
            // The discount applies only when the price reaches the coupon threshold. For example,
            // a price of 120 with threshold 100 and coupon 20 shows 100, while a price of 80 shows
            // 80. The subtraction runs before the string concatenation.
            if(data.getPriceScale()>=coupon.getCouponThreshold()) {
                tv_now_price.setText(data.getPriceScale() -coupon.getCouponPrice()+"");
            }
            else
            {
                tv_now_price.setText(data.getPriceScale()+"");
            }
        }





    }
}
