/*
 * Shows a grid of drawable icons with labels, taking resource ids and texts from two parallel
 * arrays indexed by position.
 */
package com.xj.shop.Adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.xj.shop.R;

public class Adapter_ImageAndText extends BaseAdapter {

    private Context context;
    private int[] data;
    private String[] strs;

    public Adapter_ImageAndText(Context context, int[] data, String[] strs) {
        this.context = context;
        this.data = data;
        this.strs = strs;
    }

    @Override
    public int getCount() {
        // The count comes from data alone, so strs needs at least as many entries, or getView
        // throws on the missing label.
        return data.length;
    }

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
        HolderView h = null;
        if (convertView == null) {
            h = new HolderView();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_grid_it, null);
            h.iv_pic = convertView.findViewById(R.id.iv_adapter_it_pic);
            h.tv_name = convertView.findViewById(R.id.tv_adapter_it_name);
            convertView.setTag(h);
        } else {
            h = (HolderView) convertView.getTag();
        }

        // Each position looks up a drawable resource id and sets it as the background, which
        // stretches it to the ImageView's bounds.
        Drawable drawable = context.getResources().getDrawable(data[position]);
        h.iv_pic.setBackground(drawable);
        h.tv_name.setText(strs[position]);
        return convertView;
    }

    public class HolderView {
        private ImageView iv_pic;
        private TextView tv_name;
    }
}
