/*
 * Shows coupons as rows with a name, price, spend threshold and expiry date, recycling rows
 * through a CouponItemView tag. The row count is fixed in the constructor and is separate from the
 * data list, while getView indexes dataList by position. The list therefore needs at least count
 * items by the time rows are drawn. Each row switches text colors and background depending on
 * whether the user has already taken the coupon.
 */
package com.xj.shop.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xj.shop.R;
import com.xj.shop.entity.CouponItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CouponAdapter extends BaseAdapter {
    List<CouponItem> dataList = new ArrayList<>();
    private Context context;
    /**
     * Number of rows reported to the list; setListData does not change it.
     */
    int count;

    public CouponAdapter(Context context, int couponCount) {
        this.context = context;
        this.count = couponCount;
    }

    public List<CouponItem> getListData() {
        return dataList;
    }

    /**
     * Replaces the list reference only; it does not refresh the view by itself.
     */
    public void setListData(List<CouponItem> couponItems) {
        this.dataList = couponItems;
    }

    @Override
    public int getCount() {
        return count;
    }

    /**
     * Items are not exposed through the adapter: every position returns null and id 0.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CouponItemView couponItemView = null;
        View view = null;
        // A new row is inflated only when there is no view to recycle; otherwise the holder is
        // taken back from the recycled view's tag.
        if(convertView == null) {
            couponItemView = new CouponItemView();
            view = LayoutInflater.from(context).inflate(R.layout.goods_coupon_item,null);
            couponItemView.couponName = (TextView)view.findViewById(R.id.coupon_item_name);
            couponItemView.couponPrice = (TextView)view.findViewById(R.id.coupon_item_price);
            couponItemView.couponPrice1 = (TextView)view.findViewById(R.id.coupon_item_price1);
            couponItemView.couponIf = (TextView)view.findViewById(R.id.coupon_item_if);
            couponItemView.couponTimeout = (TextView) view.findViewById(R.id.coupon_item_timeout);
            couponItemView.couponState = (TextView) view.findViewById(R.id.coupon_item_state);
            couponItemView.couponBg = (LinearLayout) view.findViewById(R.id.coupon_item_bg);
            view.setTag(couponItemView);
        }else {
            view = convertView;
            couponItemView = (CouponItemView)view.getTag();
        }
        couponItemView.couponName.setText(dataList.get(position).getCouponName());
        couponItemView.couponPrice.setText(dataList.get(position).getCouponPrice()+"");
        couponItemView.couponIf.setText("满"+dataList.get(position).getCouponThreshold()+"元可用");
        // The failure time is parsed with Long.valueOf as epoch milliseconds, formatted as
        // yyyy-MM-dd, and followed by the text for "expires after".
        couponItemView.couponTimeout.setText(transferLongToDate("yyyy-MM-dd",Long.valueOf(dataList.get(position).getFailureTime()))+"后到期");
        // Both branches set the background and every color, so a recycled row never keeps the look
        // of the other state. A taken coupon (take count above 0) is shown in grey, and an untaken
        // one in red.
        if (dataList.get(position).getUserGetNum()>0){
            couponItemView.couponState.setText("已领券");
            couponItemView.couponBg.setBackgroundResource(R.mipmap.coupon_get_item_bg);
            couponItemView.couponName.setTextColor(0xffa0a0a0);
            couponItemView.couponPrice.setTextColor(0xff9b9b9b);
            couponItemView.couponPrice1.setTextColor(0xff9b9b9b);
            couponItemView.couponIf.setTextColor(0xff9b9b9b);
            couponItemView.couponTimeout.setTextColor(0xff9b9b9b);
        }else {
            couponItemView.couponState.setText("领券");
            couponItemView.couponBg.setBackgroundResource(R.mipmap.coupon_item_bg);
            couponItemView.couponName.setTextColor(0xffef4623);
            couponItemView.couponPrice.setTextColor(0xffea3217);
            couponItemView.couponPrice1.setTextColor(0xffea3217);
            couponItemView.couponIf.setTextColor(0xffef4623);
            couponItemView.couponTimeout.setTextColor(0xff4a4a4a);
        }
        return view;
    }

    /**
     * Creates a new SimpleDateFormat on each call, which uses the device's default time zone and
     * locale.
     */
    private String transferLongToDate(String dateFormat, Long millSec) {
        SimpleDateFormat sdf= new SimpleDateFormat(dateFormat);
        Date date= new Date(millSec);
        return sdf.format(date);
    }

    public class CouponItemView {
        public TextView couponName;
        public TextView couponPrice;
        public TextView couponPrice1;
        public TextView couponIf;
        public TextView couponTimeout;
        public TextView couponState;
        public LinearLayout couponBg;
    }
}
