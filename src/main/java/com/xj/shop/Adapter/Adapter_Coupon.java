/*
 * Shows a user's coupons, with a type label, shop logo and name, the valid date range, the amount
 * and the minimum spend. Coupons whose failure time has passed get a different background and shop
 * name color. Thin separator lines appear where a still-valid coupon sits next to an expired one.
 * The adapter needs a non-null list from the constructor or setData before it is asked for its
 * count.
 */
package com.xj.shop.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.xj.shop.R;
import com.xj.shop.Utils.FrescoUtil;
import com.xj.shop.entity.CouponUser;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 优惠券适配器
 */

public class Adapter_Coupon extends BaseAdapter {
    private Context context;
    private List<CouponUser> data;
    public void setData(List<CouponUser> list) {

        data = list;
        notifyDataSetChanged();
    }
    public Adapter_Coupon(Context context, List<CouponUser> data) {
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
        CouponView holder;
        // Rows are reused through a CouponView holder kept in the view tag, and LoadData rebinds
        // every field.
        if(convertView==null)
        {
            convertView=LayoutInflater.from(this.context).inflate(R.layout.coupon_item,null);
            holder=new CouponView(convertView);
            convertView.setTag(holder);
        }
        else
        {
            holder=(CouponView) convertView.getTag();
        }

        // The position is passed along so that LoadData can look at the neighboring coupons.
        holder.LoadData(data.get(position),position);


        return convertView;
    }



    public class CouponView {
        private View view_line,view_bottom_line;
        private LinearLayout ll_coupon;
        private TextView tv_type;
        private SimpleDraweeView img_shopIcon;
        private TextView tv_shopName;

        private TextView tv_time;

        private TextView tv_price;
        private TextView tv_if;


        public CouponView(View view) {
            ll_coupon = (LinearLayout) view.findViewById(R.id.ll_coupon_item);
            tv_type = (TextView) view.findViewById(R.id.tv_coupon_type);
            img_shopIcon = (SimpleDraweeView) view.findViewById(R.id.img_coupon_shop);

            tv_shopName = (TextView) view.findViewById(R.id.tv_coupon_shop);

            tv_time = (TextView) view.findViewById(R.id.tv_coupon_time);

            tv_price = (TextView) view.findViewById(R.id.tv_coupon_price);

            tv_if = (TextView) view.findViewById(R.id.tv_coupon_if);
            view_line = view.findViewById(R.id.view_line);
            view_bottom_line = view.findViewById(R.id.view_bottom_line);

        }

        public void LoadData(CouponUser data,int position) {
            // Category 1 is labelled a shop coupon, and every other category a goods coupon.
            if (data.getCouponCategory()==1) {
                tv_type.setText("店铺券");
            }
            else
            {
                tv_type.setText("商品券");
            }


            // Both lines are hidden first, since a reused row may still show them.
            view_line.setVisibility(View.GONE);
            view_bottom_line.setVisibility(View.GONE);
            // A coupon is expired when its failure time in milliseconds is earlier than now,
            // because new Date(t).getTime() is t itself.
            if (new Date(data.getFailureTime()).getTime() < new Date().getTime()) {
                if(position>0) {
                    // The top line is shown on an expired coupon only when the coupon before it is
                    // still valid, which marks the first expired entry after a valid run.
                    if (new Date(Adapter_Coupon.this.data.get(position - 1).getFailureTime()).getTime() < new Date().getTime()) {
                        view_line.setVisibility(View.GONE);
                    } else {
                        view_line.setVisibility(View.VISIBLE);
                    }
                }

                ll_coupon.setBackgroundResource(R.mipmap.bg_uncoupon_my2);
                tv_shopName.setTextColor(Color.BLACK);
            }
            else
            {
                // The bottom line is shown on a valid coupon that is not last when the coupon
                // after it is expired. For example, [valid, expired] gives row 0 a bottom line and
                // row 1 a top line.
                if(position<Adapter_Coupon.this.data.size()-1) {
                    if (new Date(Adapter_Coupon.this.data.get(position + 1).getFailureTime()).getTime() < new Date().getTime()) {
                        view_bottom_line.setVisibility(View.VISIBLE);
                    } else {
                        view_bottom_line.setVisibility(View.GONE);
                    }
                }

                ll_coupon.setBackgroundResource(R.mipmap.bg_coupon_my2);
                tv_shopName.setTextColor(0xffef4623);
            }
            if(position ==Adapter_Coupon.this.data.size())
            {
                view_bottom_line.setVisibility(View.VISIBLE);
            }
            FrescoUtil.setFrescoImage(img_shopIcon, Uri.parse(data.getSellerLogo()),
                    100, 100);
            tv_shopName.setText(data.getSellerName());
            // The range shows start and failure dates as yyyy-MM-dd joined by "-".
            tv_time.setText( transferLongToDate("yyyy-MM-dd",data.getTimeInForce())+"-"+
                    transferLongToDate("yyyy-MM-dd",data.getFailureTime()));
            tv_price.setText(data.getCouponPrice()+"");
            tv_if.setText("满"+data.getCouponThreshold()+"使用");

        }


    }

    /**
     * Formats epoch milliseconds with the given pattern, using SimpleDateFormat's default locale
     * and time zone.
     */
    private String transferLongToDate(String dateFormat, Long millSec) {
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        Date date = new Date(millSec);
        return sdf.format(date);
    }
}
