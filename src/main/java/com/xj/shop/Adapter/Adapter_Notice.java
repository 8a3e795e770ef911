/*
 * Backs a two-level expandable list of notices: groups holds the section headers, and children
 * holds that section's NoticeInfo entries at the same index. Each child row turns one NoticeInfo's
 * content list into a banner, filled from the item marked mostly 1, plus a stack of small rows
 * inflated for every other item. Tapping the banner or a small row passes that item's type and
 * jump value to click, which opens one of six screens with the value as its extra. The banner's
 * pixel size is computed once per row holder from the screen width and reused for every image it
 * loads.
 */
package com.xj.shop.Adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.xj.shop.Activity_XJ;
import com.xj.shop.ClassGoods;
import com.xj.shop.CouponGet;
import com.xj.shop.GoodsInfoPage_XJ;
import com.xj.shop.R;
import com.xj.shop.Shop_XJ;
import com.xj.shop.Utils.FrescoUtil;
import com.xj.shop.Web_XJ;
import com.xj.shop.entity.NoticeInfo;
import com.xj.shop.entity.NoticeItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class Adapter_Notice extends BaseExpandableListAdapter {

    private Context context;

    /**
     * Stored by reference; the getters expect groups.get(i) to pair with children.get(i).
     */
    public ArrayList<String> groups;
    public ArrayList<ArrayList<NoticeInfo>> children;

    public Adapter_Notice(Context context, ArrayList<String> groups,
                          ArrayList<ArrayList<NoticeInfo>> children) {
        super();
        this.context = context;
        this.groups = groups;
        this.children = children;
    }

    /**
     * Replaces both lists by reference and redraws the whole list.
     */
    public void setData(ArrayList<String> groups,
                        ArrayList<ArrayList<NoticeInfo>> children){
        this.groups = groups;
        this.children = children;
        notifyDataSetChanged();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        //返回子项的数据
        return children.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        //返回子项的id
        return childPosition;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        //返回子项的数量
        return children.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        //返回父项数据
        return groups.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        //返回父项id
        return groupPosition;
    }

    @Override
    public int getGroupCount() {
        //返回父项数量
        return groups.size();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        //显示父项中View

        NoticeGroupView groupView;
        // Recycled rows carry their NoticeGroupView in the tag, so view lookups happen only when a
        // row is first inflated.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).
                    inflate(R.layout.notice_group, null);
            groupView = new NoticeGroupView(convertView);
            convertView.setTag(groupView);
        } else {
            groupView = (NoticeGroupView) convertView.getTag();
        }

        groupView.LoadData(groups.get(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        //显示子项中View

        NoticeView noticeView;

        // The NoticeView in the tag keeps the banner size computed when the row was inflated;
        // LoadData then rebuilds its contents for this notice.
        if(convertView == null){
            convertView = LayoutInflater.from(context).
                    inflate(R.layout.notice_children, null);
            noticeView = new NoticeView(convertView);
            convertView.setTag(noticeView);
        }else{
            noticeView = (NoticeView) convertView.getTag();
        }

        noticeView.LoadData(children.get(groupPosition).get(childPosition));

        return convertView;
    }

    public class NoticeGroupView{
        private TextView tv_group;
        public NoticeGroupView(View view){

            tv_group = (TextView)view.findViewById(R.id.not_group_time);
        }

        public void LoadData(String group){
            tv_group.setText(group);
        }

    }

    public class NoticeView{
        private TextView tv_title,tv_info;
        private SimpleDraweeView iv_icon;
        private LinearLayout ll_add,ll_jump;
        WindowManager wm;
        /**
         * Banner size in pixels, fixed in the constructor and reused so that every banner image
         * load requests the same dimensions.
         */
        private int width,height;

        public NoticeView(View view){
            ll_add = (LinearLayout)view.findViewById(R.id.ll_not_add);
            ll_jump = (LinearLayout)view.findViewById(R.id.ll_jump);
            tv_title = (TextView)view.findViewById(R.id.tv_not_title);
            tv_info = (TextView)view.findViewById(R.id.tv_not_info);
            iv_icon = (SimpleDraweeView) view.findViewById(R.id.iv_not_icon);
            WindowManager windowManager = (WindowManager)context.getSystemService(
                    Context.WINDOW_SERVICE);

            LinearLayout.LayoutParams linearParams= (LinearLayout.LayoutParams) iv_icon.getLayoutParams();

            //按321:128的比例计算大图尺寸
            int x = FrescoUtil.px2dip(context,windowManager.getDefaultDisplay().getWidth()-FrescoUtil.dip2px(context,54.0F));
            // x is the usable width in dp, the screen width less 54 dp, and h/w is about 128/321,
            // so the height keeps the 321:128 banner ratio; for example, an x of 306 gives 306 ×
            // 0.399 ≈ 122.0, plus 0.5 and truncated to 122 dp.
            double w = FrescoUtil.dip2px(context,321.0F);
            double h = FrescoUtil.dip2px(context,128.0F);
            // Both sides go back to pixels before being set, and the same values are kept in width
            // and height for later image loads.
            linearParams.width = FrescoUtil.dip2px(context,x);
            linearParams.height = FrescoUtil.dip2px(context,(int)(x*(h/w)+0.5));
            width = linearParams.width;
            height = linearParams.height;
            iv_icon.setLayoutParams(linearParams);
        }

        /**
         * The content list must not be null, since its size is read directly; an empty list leaves
         * a cleared banner and no small rows.
         */
        public void LoadData(final NoticeInfo data){

            // Clears the small rows and the banner left from the notice this recycled view last
            // showed.
            ll_add.removeAllViews();
            // An empty Uri is loaded at the banner size to clear the previous image.
            FrescoUtil.setFrescoImage(iv_icon, Uri.parse(""), width, height);
            tv_title.setText("");
            tv_info.setText("");
            // With the listener removed, tapping the banner of a notice with no banner item does
            // nothing.
            ll_jump.setOnClickListener(null);

            for (int i=0;i<data.getContent().size();i++){
                // Items with mostly equal to 1 fill the banner; if several do, the last one wins,
                // and if none do, the banner stays empty.
                if (data.getContent().get(i).getMostly() == 1){
                    String noticeInfo = data.getContent().get(i).getImage_big();
                    if (noticeInfo==null){
                        noticeInfo="";
                    }
                    Uri uri = Uri.parse(noticeInfo);
                    FrescoUtil.setFrescoImage(iv_icon, uri, width, height);
                    tv_title.setText(data.getContent().get(i).getTitle());
                    tv_info.setText(data.getContent().get(i).getContent());
                    // The index is captured rather than the item, so the click reads
                    // data.getContent() again at tap time.
                    final int nows = i;

                    ll_jump.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            click(data.getContent().get(nows).getType(),data.getContent().get(nows).getJump());
                        }
                    });
                }else {
                    // A fresh small row is inflated for each non-banner item on every bind; ll_add
                    // was emptied above, so rows do not pile up across rebinds.
                    View view = LayoutInflater.from(context).
                            inflate(R.layout.notice_children_item, null);
                    TextView tv_item = (TextView) view.findViewById(R.id.tv_nc_item);
                    SimpleDraweeView iv_item = (SimpleDraweeView) view.findViewById(R.id.img_nc_item);
                    LinearLayout ll_item = (LinearLayout) view.findViewById(R.id.ll_nc_item);
                    tv_item.setText(data.getContent().get(i).getTitle());
                    String info = data.getContent().get(i).getImage_small();
                    if (info == null) {
                        info = "";
                    }
                    Uri uri = Uri.parse(info);
                    // Small-row images are requested at 46 dp square.
                    FrescoUtil.setFrescoImage(iv_item, uri, FrescoUtil.dip2px(context, 46.0F),
                            FrescoUtil.dip2px(context, 46.0F));
                    final int now = i;
                    ll_item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            click(data.getContent().get(now).getType(),data.getContent().get(now).getJump());
                        }
                    });

                    ll_add.addView(view);
                }
            }
        }
    }

    /**
     * Opens the screen that matches type, passing value under that screen's key; types outside 1
     * to 6 start nothing.
     */
    private void click(int type,String value){
        Intent intent;
        Bundle bundle;
        switch (type){
            case 1://跳转到商品分类
                intent = new Intent(context,ClassGoods.class);
                bundle = new Bundle();
                // For this type, value must be a decimal number, or Long.valueOf throws
                // NumberFormatException; the category name passed is always the same fixed text.
                bundle.putLong("categoryId",Long.valueOf(value));
                bundle.putString("categoryName","分类");
                intent.putExtras(bundle);
                context.startActivity(intent);
                break;
            case 2://跳转到商品详情
                intent = new Intent(context,GoodsInfoPage_XJ.class);
                bundle = new Bundle();
                bundle.putString("productId",value);
                intent.putExtras(bundle);
                context.startActivity(intent);
                break;
            case 3://跳转到商家店铺
                intent = new Intent(context,Shop_XJ.class);
                bundle = new Bundle();
                bundle.putString("shopId",value);
                intent.putExtras(bundle);
                context.startActivity(intent);
                break;
            case 4://跳转到H5页面
                intent = new Intent(context,Web_XJ.class);
                bundle = new Bundle();
                bundle.putString("url",value);
                intent.putExtras(bundle);
                context.startActivity(intent);
                break;
            case 5://跳转到活动详情
                intent = new Intent(context, Activity_XJ.class);
                bundle = new Bundle();
                bundle.putString("activityId",value);
                intent.putExtras(bundle);
                context.startActivity(intent);
                break;
            case 6://跳转到领取优惠券
                intent = new Intent(context, CouponGet.class);
                bundle = new Bundle();
                bundle.putString("couponId",value);
                intent.putExtras(bundle);
                context.startActivity(intent);
                break;
        }


    }

    /**
     * 将时间戳按指定格式转换为字符串
     */
    private String transferLongToDate(String pattern,Long dateDate){

        // Formats epoch milliseconds with the given pattern in the device's default locale and
        // time zone; a null dateDate throws when it is unboxed for new Date.
        SimpleDateFormat uploadTimeSimpleDateFormat = new SimpleDateFormat(pattern);
        return uploadTimeSimpleDateFormat.format(new Date(dateDate));
    }
}
