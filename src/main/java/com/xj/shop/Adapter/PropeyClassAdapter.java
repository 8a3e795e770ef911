/*
 * Fills a list or grid with one cell per Class3Info entry, showing its name and a square image
 * loaded through FrescoUtil. The adapter reads a list owned by the caller; getCount treats a null
 * list as empty, while getItem and getView index it directly. Each cell carries its Class3Info as
 * the view tag, so a click handler can read the entry back from the view.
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
import com.xj.shop.entity.Class3Info;

import java.util.List;

public class PropeyClassAdapter extends BaseAdapter {

    private Context mContext;
    private List<Class3Info> mDataList;

    /**
     * Keeps the caller's list reference rather than a copy, so later changes to that list are what
     * the adapter reads.
     */
    public PropeyClassAdapter(Context mContext, List<Class3Info> mDataList) {
        this.mContext = mContext;
        this.mDataList = mDataList;
    }

    @Override
    public int getCount() {
        int count = 0;
        if (mDataList != null) {
            count = mDataList.size();
        }
        return count;
    }

    @Override
    public Object getItem(int i) {
        return mDataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new cell is inflated on every call; the recycled view passed in is not reused.
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.class3_item, null);
        TextView tvName = (TextView) convertView.findViewById(R.id.tv_c3_name);
        SimpleDraweeView simpleDraweeView = (SimpleDraweeView) convertView.findViewById(R.id.img_c3_icon);
        Class3Info info = mDataList.get(i);
        tvName.setText(info.getName());
        // A null image URL becomes an empty string before Uri.parse; the image is requested at 84
        // dp on each side.
        String url = info.getImageUrl() == null ? "" : info.getImageUrl();
        FrescoUtil.setFrescoImage(simpleDraweeView, Uri.parse(url), FrescoUtil
                .dip2px(mContext, 84), FrescoUtil.dip2px(mContext, 84));
        convertView.setTag(info);
        return convertView;
    }
}
