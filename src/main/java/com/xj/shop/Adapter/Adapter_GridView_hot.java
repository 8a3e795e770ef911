/*
 * Shows a grid of hot goods, one product per cell, from a flat list. getView inflates a cell only
 * when none is recycled and keeps its image and two text views in a HolderView tag. It then fills
 * the first main image, the title and the price for the position.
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
import com.xj.shop.entity.GoodsInfo;

import java.util.List;

public class Adapter_GridView_hot extends BaseAdapter {
	private Context context;
	private List<GoodsInfo> data;

	public Adapter_GridView_hot(Context context, List<GoodsInfo> data) {
		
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

		HolderView holder_view = null;
		if(convertView==null){
			holder_view = new HolderView();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_grid_hot_home, null);
			holder_view.iv_pic = (SimpleDraweeView) convertView.findViewById(R.id.goods_item_photo);
			holder_view.tv_name = (TextView) convertView.findViewById(R.id.goods_item_name);
			holder_view.tv_price= (TextView) convertView.findViewById(R.id.goods_item_price);
			convertView.setTag(holder_view);
		}else{
			holder_view = (HolderView) convertView.getTag();
		}
		
		// Falls back to an empty string when the product has no main images or the first URL is
		// null, so Uri.parse always gets a non-null value.
		String url = data.get(position).getMainUrl().size()==0?"":data.get(position).getMainUrl().get(0).getUrl();
		if(url==null){
			url = "";
		}
		FrescoUtil.setFrescoImage(holder_view.iv_pic,
				Uri.parse(url));
		holder_view.tv_name.setText(data.get(position).getTitle());
		// The price is shown as bare text, without the currency sign the two-per-row adapter adds.
		holder_view.tv_price.setText(""+data.get(position).getPriceScale()+"");		
		return convertView;
	}
	public class HolderView{
		private SimpleDraweeView iv_pic;
		private TextView tv_name,tv_price;
	}

}
