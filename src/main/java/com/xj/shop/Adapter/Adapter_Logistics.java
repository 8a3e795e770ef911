/*
 * Backs a two-level expandable list of logistics messages. groups holds each section's header
 * text, and children holds that section's LogisticsItem rows at the same index, so the two lists
 * must stay the same length and in step. Group rows show the header, and child rows show an image,
 * a status title chosen by type, an unread marker and the content. Tapping a row marks it read on
 * the server when it is unread and opens Trace_XJ for its order. A long press toggles a delete
 * button, and a successful delete removes the item from these shared lists, along with its section
 * once that section is empty.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.xj.shop.Application_XJ;
import com.xj.shop.R;
import com.xj.shop.Trace_XJ;
import com.xj.shop.Utils.FrescoUtil;
import com.xj.shop.entity.LogisticsItem;
import com.xj.shop.http.FailuredListener;
import com.xj.shop.http.NewsRequest;
import com.xj.shop.http.SuccessListener;

import java.util.ArrayList;

public class Adapter_Logistics extends BaseExpandableListAdapter {

    private Context context;

    /**
     * Public and stored by reference, then changed in place by the delete callback, so anything
     * else holding these same lists sees rows vanish after a successful delete.
     */
    public ArrayList<String> groups;
    public ArrayList<ArrayList<LogisticsItem>> children;

    public Adapter_Logistics(Context context, ArrayList<String> groups,
                             ArrayList<ArrayList<LogisticsItem>> children) {
        super();
        this.context = context;
        this.groups = groups;
        this.children = children;
    }

    /**
     * Swaps in new lists by reference and redraws; groups.get(i) must pair with children.get(i),
     * or the getters below index past the end of one list.
     */
    public void setData(ArrayList<String> groups,
                        ArrayList<ArrayList<LogisticsItem>> children){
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
        // Recycled rows arrive with their NoticeGroupView already in the tag, so findViewById runs
        // only once per inflated row.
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

        LogisticsView logisticsView;

        // Same holder pattern as the group rows; the LogisticsView kept in the tag is rebound to
        // the new item on every call.
        if(convertView == null){
            convertView = LayoutInflater.from(context).
                    inflate(R.layout.logistics_children, null);
            logisticsView = new LogisticsView(convertView);
            convertView.setTag(logisticsView);
        }else{
            logisticsView = (LogisticsView) convertView.getTag();
        }

        logisticsView.LoadData(children.get(groupPosition).get(childPosition),groupPosition,childPosition);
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

    public class LogisticsView{
        private TextView tv_title,tv_content;
        private SimpleDraweeView iv_icon;
        private LinearLayout ll_item,ll_del;
        private ImageView iv_red;
        WindowManager wm;

        public LogisticsView(View view){
            ll_item = (LinearLayout)view.findViewById(R.id.ll_log_item);//数据条目根布局
            tv_title = (TextView)view.findViewById(R.id.tv_log_title);//标题
            tv_content = (TextView)view.findViewById(R.id.tv_log_content);//内容
            iv_icon = (SimpleDraweeView) view.findViewById(R.id.iv_log_icon);//图片
            ll_del = (LinearLayout)view.findViewById(R.id.ll_log_del);//删除按钮根布局
            iv_red = (ImageView) view.findViewById(R.id.iv_log_red);
        }

        /**
         * Rebinds every widget and replaces all three listeners on each call, so a recycled row
         * never acts on the item it showed before; the listeners capture data itself rather than
         * its positions.
         */
        public void LoadData(final LogisticsItem data,final int groupPosition,final int childPosition){

            String logInfo = data.getImage();
            // Uri.parse is given an empty string instead of null when the item has no image.
            if (logInfo==null){
                logInfo="";
            }
            Uri uri = Uri.parse(logInfo);
            // The image is requested at 66 dp square, converted to pixels for both sides.
            FrescoUtil.setFrescoImage(iv_icon, uri, FrescoUtil.dip2px(context, 66.0F),
                    FrescoUtil.dip2px(context, 66.0F));
            tv_title.setText(getLogStatus(data.getType()));//消息类型
            // Unread items (isread 0) show the red marker; any other value hides it.
            iv_red.setVisibility(data.getIsread() == 0 ? View.VISIBLE:View.GONE);
            tv_content.setText(data.getContent());//消息内容

            // Hidden on every bind so that a delete button opened by a long press on another item
            // does not stay visible after the row is recycled.
            ll_del.setVisibility(View.GONE);
            // Tapping sends the read request only for unread items, and it starts Trace_XJ
            // straight away without waiting for that request.
            ll_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {//点击消息

                    //打开这条消息
                    if (data.getIsread() == 0){
                        NewsRequest.openLog(Application_XJ.USERINFO.getToken(), data.getOrderId(),
                                new SuccessListener() {
                                    @Override
                                    public void onRespone(String message, Object result) {
                                        // Only a result of 0 counts as success: the item is
                                        // flagged read and the list is redrawn so the red marker
                                        // disappears. On failure nothing changes and the item
                                        // stays unread.
                                        if ((Integer) result == 0){
                                            data.setIsread(1);
                                            notifyDataSetChanged();
                                            Application_XJ.getNotNum();
                                        }
                                    }
                                }, new FailuredListener() {
                                    @Override
                                    public void onRespone(String message, int code) {

                                    }
                                });
                    }

                    // Trace_XJ receives the item's order id under the key "orderId".
                    Intent intent = new Intent(context, Trace_XJ.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("orderId",data.getOrderId());
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });
            // Each long press flips the delete button between shown and hidden; returning true
            // consumes the press.
            ll_item.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {//长按消息
                    //显示删除按钮
                    if (ll_del.getVisibility() == View.GONE){
                        ll_del.setVisibility(View.VISIBLE);
                    }else {
                        ll_del.setVisibility(View.GONE);
                    }

                    return true;
                }
            });
            // A null token is sent as an empty string, and the item is identified by its id, not
            // by its order id.
            ll_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {//删除消息
                    //点击删除按钮
                    NewsRequest.delLog(Application_XJ.USERINFO.getToken() == null ?
                                    "":Application_XJ.USERINFO.getToken(),
                            data.getId(), new SuccessListener() {
                                @Override
                                public void onRespone(String message, Object result) {
                                    // Success is a result of 0; any other result, or a failed
                                    // request, leaves the lists untouched.
                                    if ((Integer) result == 0){
                                        // The message is looked up now, not at its bind-time
                                        // positions: another delete may have moved it since.
                                        for (int group = 0; group < children.size(); group++) {
                                            if (!children.get(group).contains(data)) {
                                                continue;
                                            }
                                            // A section holding only this item loses both its
                                            // header and its list at the same index, which keeps
                                            // groups and children aligned; for example, groups [A,
                                            // B] with children [[x], [y, z]] become [B] and [[y,
                                            // z]] when x is deleted.
                                            if (children.get(group).size() == 1){
                                                //最后一条消息被删除时连同分组一起移除
                                                groups.remove(group);
                                                children.remove(group);
                                            }else {
                                                // remove(data) drops the first element equal to
                                                // data, the same match that contains used.
                                                children.get(group).remove(data);
                                            }
                                            // Stops at the first section containing the item.
                                            break;
                                        }
                                        // Runs on every success even if the item was no longer
                                        // found, which just redraws the unchanged list.
                                        notifyDataSetChanged();
                                    }
                                }
                            }, new FailuredListener() {
                                @Override
                                public void onRespone(String message, int code) {

                                }
                            });
                }
            });
        }
    }

    /**
     * Types 1, 2 and 3 get their own shipped, awaiting-pickup and signed titles; every other
     * value, including 0 and negatives, gets the general logistics-notice title.
     */
    private String getLogStatus(int type){
        String status;
        switch (type){
            case 1:
                status = "商品已发货";
                break;
            case 2:
                status = "商品待取件";
                break;
            case 3:
                status = "商品已签收";
                break;
            default:
                status = "商品物流通知";
        }
        return status;
    }
}
