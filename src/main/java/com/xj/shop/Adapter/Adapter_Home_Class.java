/*
 * Backs a list of classification names from one AdClassify and highlights a single selected row.
 * curSelectRow holds the selected position, with -1 meaning none has been chosen yet; getView
 * treats that as row 0, so the first row shows as selected by default. Neither setter refreshes
 * the views, so a caller that changes data or selection has to call notifyDataSetChanged itself.
 */
package com.xj.shop.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.xj.shop.R;
import com.xj.shop.entity.AdClassify;
import com.xj.shop.entity.AdClassifyItem;

public class Adapter_Home_Class extends BaseAdapter {
	private int curSelectRow = -1;

	private AdClassify adClassify;

	class ViewHolder {
		TextView tv_name;
	}

	private Context mContext;

	public Adapter_Home_Class(Context context) {
		super();
		this.mContext = context;
	}

	/**
	 * Unlike setIndex, this sets the selection even before any data has been given.
	 */
	public void setSelectIndex(int index) {
		this.curSelectRow = index;
	}

	/**
	 * A null argument is ignored, so the previous data and count stay in place.
	 */
	public void setData(AdClassify adClassify) {
		if (adClassify == null) {
			return;
		}
		this.adClassify = adClassify;
	}
	
	public void setIndex(int index)
	{
		if (adClassify == null) {
			return;
		}
		this.curSelectRow = index;
	}

	@Override
	public int getCount() {
		// With no data the count is zero, so getView is never asked for a row and needs no null
		// check of its own.
		if (adClassify == null) {
			return 0;
		}
		return adClassify.getAdClassifyItems().size();
	}

	@Override
	public Object getItem(int position) {
		if (adClassify == null) {
			return null;
		}
		return adClassify.getAdClassifyItems().get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(this.mContext).inflate(
					R.layout.home_class_item, parent, false);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_c1_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		if (curSelectRow == -1) {
			curSelectRow = 0;
		}
		// The selected row gets opaque red text at 14 sp and every other row black text at 12 sp;
		// both branches set color and size because a recycled view keeps the previous row's style.
		if (curSelectRow == position) {
			holder.tv_name.setTextColor(0xFFFF2842);
			holder.tv_name.setTextSize(14);
		} else {
			holder.tv_name.setTextColor(Color.BLACK);
			holder.tv_name.setTextSize(12);
		}
		
		AdClassifyItem adClassifyItem = adClassify.getAdClassifyItems().get(position);
		holder.tv_name.setText(adClassifyItem.getText());
		return convertView;
	}

}
