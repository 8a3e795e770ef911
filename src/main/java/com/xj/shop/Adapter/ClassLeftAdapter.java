/*
 * Left-hand category list adapter that shows each ClassInfo's text and highlights one selected
 * row. Callers supply data with setData and the highlighted row with setSelectIndex. getView
 * styles the selected row and falls back to the first row when none has been chosen.
 */
package com.xj.shop.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.xj.shop.R;
import com.xj.shop.entity.ClassInfo;

import java.util.List;

public class ClassLeftAdapter extends BaseAdapter {

	/**
	 * -1 means nothing chosen yet; getView replaces it with 0 on first draw.
	 */
	private int curSelectRow = -1;// 当前选中行

	private List<ClassInfo> classInfos;
	private Context mContext;

	public ClassLeftAdapter(Context context) {
		this.mContext = context;
	}

	// 设置选中行
	public void setSelectIndex(int i) {
		// Only updates state; the highlight changes the next time rows are drawn.
		curSelectRow = i;
	}

	// 设置记录数据
	public void setData(List<ClassInfo> list) {
		// A null list is ignored, so the previous data and count stay in place.
		if (list == null) {
			return;
		}
		classInfos = list;
	}

	@Override
	public int getCount() {
		if (classInfos == null) {
			return 0;
		}
		return classInfos.size();
	}

	@Override
	public Object getItem(int position) {
		if (classInfos == null) {
			return null;
		}
		return classInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.class_1_item, parent, false);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_c1_name);
			holder.view_select = convertView
					.findViewById(R.id.view_c1_select);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if(this.curSelectRow == -1){
			this.curSelectRow = 0;
		}
		// The selected row is disabled with its indicator shown and 14sp red text; other rows are
		// enabled with 12sp black text and no indicator.
		if (this.curSelectRow == position) {
			convertView.setEnabled(false);
			holder.view_select.setVisibility(View.VISIBLE);
			holder.tv_name.setTextColor(0xFFFF2842);
			holder.tv_name.setTextSize(14);
		} else {
			convertView.setEnabled(true);
			holder.view_select.setVisibility(View.GONE);
			holder.tv_name.setTextColor(0xFF000000);
			holder.tv_name.setTextSize(12);
		}
		// classInfos is non-null here because getView is only reached when getCount is above zero.
		ClassInfo classInfo = classInfos.get(position);
		holder.tv_name.setText(classInfo.getText());

		return convertView;
	}

	class ViewHolder {
		TextView tv_name;
		View view_select;
	}
}
