/*
 * Shows text tags from TagInfo items, inflating a new view for each position without recycling.
 * The enabled state follows whether the tag is editable, and text color follows its flags.
 * isSelect enforces a single selection by clearing every item's flag and then setting one; callers
 * must refresh the list themselves to see the change.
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
import com.xj.shop.entity.TagInfo;

import java.util.List;

import rx.Observable;

public class ProperyTagAdapter extends BaseAdapter {
    private Context mContext;
    private List<TagInfo> mDataList;

    public ProperyTagAdapter(Context mContext, List<TagInfo> mDataList) {
        this.mContext = mContext;
        this.mDataList = mDataList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, giving zero rows.
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.tag_item,null);
        TextView tvTag = (TextView) view.findViewById(R.id.tv_tag);
        TagInfo tagInfo = mDataList.get(position);

        //是否可编辑,不可编辑样式
        tvTag.setEnabled(tagInfo.isEditable());
        if (tvTag.isEnabled()) {
            tvTag.setTextColor(Color.parseColor("#000000"));
        } else {
            tvTag.setTextColor(Color.parseColor("#B7B7B7"));
        }

        //选中样式
        if (tagInfo.isSelect()) {
            tvTag.setTextColor(Color.parseColor("#ffffff"));
        } else {
            tvTag.setTextColor(Color.parseColor("#000000"));
        }

        tvTag.setText(tagInfo.getText());
        // The row is tagged with its TagInfo so that click handlers can read the item straight
        // from the view.
        view.setTag(tagInfo);
        return view;
    }

    /**
     * 选中指定数据
     */
    public void isSelect(int position){
        // Observable.from walks the list synchronously here, so every flag is cleared before the
        // next line sets one. An out-of-range position throws only after all flags have been
        // cleared.
        Observable.from(mDataList)
                .subscribe(tagInfo -> tagInfo.setSelect(false));
        //选中指定position
        mDataList.get(position).setSelect(true);
    }

    /**
     * position 偶数的为选中
     */
    public boolean isSelectedPosition(int position){
        // The result depends only on position parity, with 0, 2 and 4 giving true, and not on any
        // TagInfo's stored selection.
        return position % 2 == 0;
    }
}
