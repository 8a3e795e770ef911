/*
 * Fills a hotspot grid with one cell per AdHotspotItem, and each cell shows an icon and a title.
 * Cells reuse recycled views through a HolderView tag. The item list is read from the AdHotspot
 * again on each getView call.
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
import com.xj.shop.entity.AdHotspot;
import com.xj.shop.entity.AdHotspotItem;

public class Adapter_Hotspot extends BaseAdapter {

    private Context context;
    private AdHotspot adHotspot;

    public Adapter_Hotspot(final Context context, AdHotspot adHotspot) {
        this.context = context;
        this.adHotspot = adHotspot;
    }

    @Override
    public int getCount() {
        // The cell count follows the AdHotspot's list at the moment of asking, so it tracks that
        // list without a copy.
        return adHotspot.getAdHotspotList().size();
    }

    @Override
    public Object getItem(int position) {
        // getItem returns null, so callers read items from the AdHotspot directly, as the home
        // adapter's click listener does.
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_item_hotspot, null);
            h.iv_pic = convertView.findViewById(R.id.home_hotspot_item_icon);
            h.tv_name = convertView.findViewById(R.id.home_hotspot_item_title);
            convertView.setTag(h);
        } else {
            h = (HolderView) convertView.getTag();
        }

        String pic = adHotspot.getAdHotspotList().get(position).getImage();
        if (pic == null) {
            pic = "";
        }
        // A null or empty image URL shows the bundled icon_class_more picture instead of loading
        // from the network.
        if (pic.equals("")) {
            FrescoUtil.setFrescoImage(h.iv_pic, R.mipmap.icon_class_more);
        } else {
            FrescoUtil.setFrescoImage(h.iv_pic, Uri.parse(pic));
        }
        h.tv_name.setText(adHotspot.getAdHotspotList().get(position).getTitle());
        return convertView;
    }

    public class HolderView {
        private SimpleDraweeView iv_pic;
        private TextView tv_name;
    }
}
