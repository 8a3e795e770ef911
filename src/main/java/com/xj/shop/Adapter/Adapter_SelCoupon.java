/*
 * Feeds coupon rows into a list view and checks each coupon against the order amounts held by the
 * CardShop passed to the constructor. getView builds each row's text from the coupon's threshold,
 * discount and type. It then greys the row out and hides its selection icon when the order amount
 * is below the threshold or the coupon's start time is still ahead. setData swaps the list without
 * calling notifyDataSetChanged.
 */
package com.xj.shop.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.xj.shop.R;
import com.xj.shop.entity.CardShop;
import com.xj.shop.entity.CouponSel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class Adapter_SelCoupon extends BaseAdapter {

	private Context context;
	private List<CouponSel> data;
	private CardShop cardShop;

	public List<CouponSel> getData() {
		return data;
	}

	public void setData(List<CouponSel> data) {
		this.data = data;
	}

	public Adapter_SelCoupon(Context context, List<CouponSel> data,
			CardShop cardShop) {
		super();
		this.context = context;
		this.data = data;
		this.cardShop = cardShop;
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
	
	public class HolderView {
		private TextView tv_title;
		private ImageView iv_sel;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled: the holder caches both child views on first inflation and is read
		// back from the view's tag after that.
		HolderView holderView;
		if(convertView == null){
			holderView = new HolderView();
			convertView = LayoutInflater.from(context).inflate(R.layout.select_coupon_item, null);
			holderView.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holderView.iv_sel = (ImageView) convertView.findViewById(R.id.iv_sel);
			convertView.setTag(holderView);
		}else{
			holderView = (HolderView) convertView.getTag();
		}
		
		// A threshold of 0 marks the row for going without a coupon. Otherwise a threshold of 100,
		// a discount of 10 and type 1 read as spend 100, save 10, shop coupon.
		if(data.get(position).getIfprice() == 0){
			holderView.tv_title.setText("不使用优惠券");
		}else{
			String couponDes = "满" + data.get(position).getIfprice() + "减" + data.get(position).getPrice() + "元：" + (data.get(position).getType() == 1? "店铺优惠券" : "商品优惠券");
			holderView.tv_title.setText(couponDes);
		}
		
		// Visibility is reset here because a recycled row may still be GONE from an earlier
		// coupon.
		holderView.iv_sel.setVisibility(View.VISIBLE);
		
		double payGoodsPrice;
		//根据优惠券类型 计算出当前订单购买目标商品的总价
		if(data.get(position).getType() == 1){//店铺优惠券
			payGoodsPrice = cardShop.getGoodsPrice();
		}else{//商品优惠券
			//查找当前优惠券关联商品的总价
			payGoodsPrice = cardShop.getGoodsPrice2(data.get(position).getCouponDes());
			
		}

		if(data.get(position).getIfprice() <= payGoodsPrice){
			// The start time is in epoch milliseconds. A time at or before now means the coupon is
			// usable; a later time appends the start date in red and disables the row.
			if(data.get(position).getTime() <= new Date().getTime()){
				holderView.tv_title.setTextColor(Color.BLACK);
			}else{
				// not yet valid: show the start date
				holderView.tv_title.setText(Html.fromHtml(holderView.tv_title.getText() + "(<font color = '#E6211B'>" + transferLongToDate("yyyy.MM.dd", data.get(position).getTime()) + "</font>)" + "开始使用"));
				holderView.tv_title.setTextColor(0xffb5b5b5);
				holderView.iv_sel.setVisibility(View.GONE);
			}
		}else{
			holderView.tv_title.setText(holderView.tv_title.getText());
			holderView.tv_title.setTextColor(Color.GRAY);
			holderView.iv_sel.setVisibility(View.GONE);
		}
		
		// The icon background follows isSel even when the icon is hidden.
		if(data.get(position).isSel()){
			holderView.iv_sel.setBackgroundResource(R.mipmap.icon_trace_item_over);
		}else{
			holderView.iv_sel.setBackgroundResource(R.mipmap.icon_trace_item_item);
		}
		
		return convertView;
	}
	
	
	/**
	 * Formats epoch milliseconds with the given pattern, using the default locale and time zone.
	 */
	private String transferLongToDate(String dateFormat,Long millSec){
        SimpleDateFormat sdf= new SimpleDateFormat(dateFormat);
        Date date= new Date(millSec);
        return sdf.format(date);
    }

}
