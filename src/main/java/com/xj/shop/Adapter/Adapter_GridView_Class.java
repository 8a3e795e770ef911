/*
 * Shows a flat list of goods in a grid, one cell per GoodsInfo, each with its first main image,
 * its title and its price. getView keeps a HolderView in each cell's tag so that recycled cells
 * skip the findViewById lookups.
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

public class Adapter_GridView_Class extends BaseAdapter {
    private Context context;
    private List<GoodsInfo> data;

    public Adapter_GridView_Class(Context context, List<GoodsInfo> data) {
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
        HolderView tag;
        View view;
        if (convertView == null) {
            // The outer class fills the holder's private fields directly, which Java permits for
            // an inner class.
            tag = new HolderView();
            view = LayoutInflater.from(context).inflate(R.layout.adapter_grid_hot_home, null);
            tag.iv_pic = (SimpleDraweeView) view.findViewById(R.id.goods_item_photo);
            tag.tv_name = (TextView) view.findViewById(R.id.goods_item_name);
            tag.tv_price = (TextView) view.findViewById(R.id.goods_item_price);
            view.setTag(tag);
        }else{
            tag = (HolderView) convertView.getTag();
            view=convertView;
        }
        // An empty string is used when the goods has no main image or its url is null, so
        // Uri.parse is not given null.
        String url="";
        if(data.get(position).getMainUrl().size()!=0)
            url=data.get(position).getMainUrl().get(0).getUrl();
        if(url==null) url="";
        FrescoUtil.setFrescoImage(tag.iv_pic,Uri.parse(url));
        tag.tv_name.setText(data.get(position).getTitle());
        // The price is shown in its plain string form, with no currency sign.
        tag.tv_price.setText( data.get(position).getPriceScale()+"");
        return view;
    }


    public class HolderView {
        private TextView tv_name, tv_price;
        private SimpleDraweeView iv_pic;

    }
}
