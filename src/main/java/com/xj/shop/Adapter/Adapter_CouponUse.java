/*
 * Feeds an ExpandableListView whose groups are header strings and whose children are the coupons
 * listed under each header. groups and children are parallel lists: children.get(i) holds the
 * coupons of groups.get(i), so children needs at least as many entries as groups. Group and child
 * views follow the holder pattern, inflating once and then reusing the holder tagged on a recycled
 * view. setData swaps both lists together and redraws.
 */
package com.xj.shop.Adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.xj.shop.R;
import com.xj.shop.Utils.FrescoUtil;
import com.xj.shop.entity.CouponUser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class Adapter_CouponUse extends BaseExpandableListAdapter {
    public ArrayList<String> groups;
    /**
     * Indexed by group position; every inner list must be non-null, because getChildrenCount reads
     * its size.
     */
    public ArrayList<ArrayList<CouponUser>> children;
    private Context context;

    public void setData(ArrayList<String> groups, ArrayList<ArrayList<CouponUser>> children) {
        this.groups = groups;
        this.children = children;
        this.notifyDataSetChanged();
    }

    public Adapter_CouponUse(Context context, ArrayList<String> groups, ArrayList<ArrayList<CouponUser>> children) {
        this.context = context;
        this.groups = groups;
        this.children = children;
    }

    @Override
    public Object getGroup(int i) {
        return groups.get(i);
    }

    @Override
    public Object getChild(int i, int i1) {
        return children.get(i).get(i1);
    }

    /**
     * Ids are the positions themselves; a child id is its index within its group, so children in
     * different groups share ids.
     */
    @Override
    public long getGroupId(int i) {
        return i;
    }

    @Override
    public long getChildId(int i, int i1) {
        return i1;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int i) {
        return children.get(i).size();
    }

    @Override
    public View getGroupView(int i, boolean b, View view, ViewGroup viewGroup) {
        CouponGroupView groupView;
        // The recycled view's tag is cast without a check, so this relies on recycled group views
        // having been built by this method.
        if(view==null) {
            view = LayoutInflater.from(context).inflate(R.layout.coupon_use_group, null);
            groupView=new CouponGroupView(view);
            view.setTag(groupView);
        }else {
            groupView= (CouponGroupView) view.getTag();
        }
        groupView.LoadData(groups.get(i));
        return view;
    }

    @Override
    public View getChildView(int i, int i1, boolean b, View view, ViewGroup viewGroup) {
        CouponView childView;
        if(view==null) {
            view = LayoutInflater.from(context).inflate(R.layout.coupon_item, null);
            childView=new CouponView(view);
            view.setTag(childView);
        }else {
            childView= (CouponView) view.getTag();
        }
        // Every field is rebound on each call, so a recycled child row keeps nothing from the
        // coupon it showed before.
        childView.LoadData(children.get(i).get(i1));
        return view;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        // Every child reports itself selectable, so taps on coupons reach the list's child click
        // handling.
        return true;
    }




    public class CouponGroupView {
        private TextView tv_group;

        public CouponGroupView(View view) {
            tv_group = (TextView) view.findViewById(R.id.tv_coupon_group);
        }
        public void LoadData(String s ){
            tv_group.setText(s);
        }
    }
    public class CouponView{
        private LinearLayout ll_coupon;
        private TextView tv_shopName, tv_type, tv_time,tv_price,tv_if;
        private SimpleDraweeView img_shopIcon;
        private View view_line,view_bottom_line;

        public CouponView(View view){
            ll_coupon=(LinearLayout) view.findViewById(R.id.ll_coupon_item);
            tv_type = (TextView) view.findViewById(R.id.tv_coupon_type);
            img_shopIcon = (SimpleDraweeView) view.findViewById(R.id.img_coupon_shop);
            tv_shopName = (TextView) view.findViewById(R.id.tv_coupon_shop);
            tv_time = (TextView) view.findViewById(R.id.tv_coupon_time);
            tv_price = (TextView) view.findViewById(R.id.tv_coupon_price);
            tv_if = (TextView) view.findViewById(R.id.tv_coupon_if);
            view_line=view.findViewById(R.id.view_line);
            view_bottom_line=view.findViewById(R.id.view_bottom_line);
        }

        public void LoadData(CouponUser data){
            // Category 1 gets the shop-coupon label; any other value gets the goods-coupon label.
            if(data.getCouponCategory()==1)
                tv_type.setText("店铺券");
            else
                tv_type.setText("商品券");

            // Both divider lines, the background and the shop name color are set on every bind
            // rather than left to the layout, so all rows look the same even after recycling.
            view_line.setVisibility(View.GONE);
            view_bottom_line.setVisibility(View.GONE);
            ll_coupon.setBackgroundResource(R.mipmap.bg_coupon_my2);
            FrescoUtil.setFrescoImage(img_shopIcon, Uri.parse(data.getSellerLogo()),100,100);
            tv_shopName.setTextColor(0xffef4623);
            tv_shopName.setText(data.getSellerName());
            // Shows the validity window as start date, a dash, then end date, both yyyy-MM-dd;
            // either value being null would throw when unboxed in transferLongToDate.
            tv_time.setText(transferLongToDate("yyyy-MM-dd", data.getTimeInForce())+"-"+transferLongToDate("yyyy-MM-dd", data.getFailureTime()));
            tv_price.setText(data.getCouponPrice()+"");
            tv_if.setText("满"+data.getCouponThreshold()+"使用");
        }
    }

    /**
     * Formats epoch milliseconds in the device's default locale and time zone; the Long must be
     * non-null for the Date constructor.
     */
    private String transferLongToDate(String dateFormat, Long millSec) {
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        Date date = new Date(millSec);
        return sdf.format(date);
    }
}
