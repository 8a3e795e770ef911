/*
 * Binds a list of followed shops to ListView rows, one ShopInfo per row, reusing recycled rows
 * through a HolderView kept in each row's tag. A null entry is drawn as a no-followed-shops
 * message instead. The isEdit flag controls whether each row shows its selection checkbox and is
 * read only at bind time.
 */
package com.xj.shop.Adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.xj.shop.R;
import com.xj.shop.Utils.FrescoUtil;
import com.xj.shop.entity.ShopInfo;

import java.util.List;

public class Adapter_ListView_Shop extends BaseAdapter {

    /**
     * May contain null entries, each of which renders as the empty-state row. The list is kept by
     * reference, not copied.
     */
    private List<ShopInfo> data;
    private Context context;
    private boolean isEdit;

    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    public List<ShopInfo> getData() {
        return data;
    }

    public void setData(List<ShopInfo> data) {
        this.data = data;
    }


    public Adapter_ListView_Shop(Context context, List<ShopInfo> data) {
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
        // 空条目显示空数据提示，其余条目复用带HolderView的缓存视图
        if (data.get(position) != null) {
            HolderView holderView;
            View cacheView;
            // Placeholder rows are tagged with the Integer 0, so a recycled placeholder fails the
            // instanceof check and a fresh item_shop row is inflated instead of being cast to
            // HolderView.
            if (convertView==null || !(convertView.getTag() instanceof HolderView)) {
                //没有缓存
                holderView = new HolderView();
                cacheView = LayoutInflater.from(context).inflate(R.layout.item_shop, null);
                holderView.iv_pic = (SimpleDraweeView) cacheView.findViewById(R.id.img_shop_photo);
                holderView.tv_name = (TextView) cacheView.findViewById(R.id.tv_shop_title);
                holderView.cb_select = (CheckBox) cacheView.findViewById(R.id.cb_list_shop_checkBox);
                //把组件缓存SetTag到缓存View上
                cacheView.setTag(holderView);
            }else{
                //有缓存
                cacheView=convertView;
                holderView= (HolderView) cacheView.getTag();
            }
            // Visibility and checked state are set on every bind because a recycled row still
            // carries whatever the previous shop left on it.
            if (isEdit) {
                holderView.cb_select.setVisibility(View.VISIBLE);
            } else {
                holderView.cb_select.setVisibility(View.GONE);
            }
            // A null seller image becomes an empty string so Uri.parse gets a value.
            String uri = data.get(position).getSellerImage();
            if (uri == null) {
                uri = "";
            }
            FrescoUtil.setFrescoImage(holderView.iv_pic, Uri.parse(uri));
            holderView.tv_name.setText(data.get(position).getSellerName());
            holderView.cb_select.setChecked(data.get(position).isSelect());

            return cacheView;
        } else {
            // The placeholder is inflated anew each time and never reuses convertView.
            ImageView img_null;
            TextView tv_null;
            View cacheView;
            cacheView= LayoutInflater.from(context).inflate(R.layout.null_data, null);
            tv_null= (TextView) cacheView.findViewById(R.id.tv_null);
            img_null= (ImageView) cacheView.findViewById(R.id.img_null);
            tv_null.setText("您暂时没有关注店铺哦");
            img_null.setBackgroundResource(R.mipmap.shopnull);
            cacheView.setTag(0);
            return cacheView;
        }
    }

    /**
     * Caches the three child views of an item_shop row so a reused row skips the findViewById
     * lookups.
     */
    public class HolderView {
        private SimpleDraweeView iv_pic;
        private TextView tv_name;
        public CheckBox cb_select;
    }
}
