/*
 * Shows friend requests as rows with an avatar, name, message and a status label chosen by the
 * request's type. Incoming requests get a blue "同意" (accept) label. Tapping it calls
 * FriendshipManagerPresenter.acceptFriendRequest, and on success the item becomes the decided type
 * and the list redraws, so the row then reads "已接受" (accepted). Outgoing requests show the waiting
 * text. Rows are recycled through the ViewHolder tag.
 */
package com.xj.shop.Adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.sns.TIMFriendResult;
import com.tencent.imsdk.ext.sns.TIMFutureFriendType;
import com.tencent.qcloud.presentation.presenter.FriendshipManagerPresenter;
import com.xj.shop.Application_XJ;
import com.xj.shop.R;
import com.xj.shop.Utils.FrescoUtil;
import com.xj.shop.model.FriendFuture;

import java.util.List;

public class FriendManageMessageAdapter extends ArrayAdapter<FriendFuture> {
    private int resourceId;
    /**
     * Both fields hold only the row from the latest getView call and are overwritten on each call.
     */
    private ViewHolder viewHolder;
    private View view;
    //自定义视图对象
    public FriendManageMessageAdapter(Context context, int textViewResourceId,
                                    List<FriendFuture> objects){
        super(context,textViewResourceId,objects);
        resourceId = textViewResourceId;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView != null) {
            view = convertView;
            viewHolder = (ViewHolder)view.getTag();
        } else {
            //动态加载自定义布局
            view = LayoutInflater.from(getContext()).inflate(resourceId,null);
            viewHolder = new ViewHolder();
            viewHolder.avatar = (SimpleDraweeView) view.findViewById(R.id.avatar);
            viewHolder.name = (TextView) view.findViewById(R.id.name);
            viewHolder.des = (TextView) view.findViewById(R.id.description);
            viewHolder.status = (TextView) view.findViewById(R.id.status);
            view.setTag(viewHolder);
        }
        Resources res = getContext().getResources();
        //获取当前对象
        final FriendFuture data = getItem(position);
        SharedPreferences p = Application_XJ.getInstance().getApplicationContext().getSharedPreferences("txy", Context.MODE_PRIVATE);
        // A stored head image URI under the identify plus "head" key wins; an empty value falls
        // back to the bundled default icon.
        String shead = p.getString(data.getIdentify()+"head","");
        if (shead.equals("")){
            FrescoUtil.setFrescoImage(viewHolder.avatar, R.mipmap.default_head_icon);
        }else {
            FrescoUtil.setFrescoImage(viewHolder.avatar, Uri.parse(shead));
        }
        viewHolder.name.setText(data.getName());
        viewHolder.des.setText(data.getMessage());
        // The grey color and the null listener are reset before the switch because rows are
        // recycled. Without this, a reused row could keep the blue color and accept handler from
        // an incoming request.
        viewHolder.status.setTextColor(res.getColor(R.color.text_gray1));
        viewHolder.status.setOnClickListener(null);
        switch (data.getType()) {

            case TIM_FUTURE_FRIEND_PENDENCY_IN_TYPE:
                viewHolder.status.setText("同意");
                viewHolder.status.setTextColor(res.getColor(R.color.text_blue1));
                viewHolder.status.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) { // 接受好友
                        // On error nothing changes, so the item stays incoming and its label can
                        // be tapped again.
                        FriendshipManagerPresenter.acceptFriendRequest(data.getIdentify(), new TIMValueCallBack<TIMFriendResult>() {
                            @Override
                            public void onError(int code, String desc) {

                            }

                            @Override
                            public void onSuccess(TIMFriendResult result) {
                                // The type is changed on the local item, and notifyDataSetChanged
                                // then rebinds the row so it shows the accepted text.
                                data.setType(TIMFutureFriendType.TIM_FUTURE_FRIEND_DECIDE_TYPE);
                                notifyDataSetChanged();
                            }
                        });
                    }
                });
                break;
            case TIM_FUTURE_FRIEND_PENDENCY_OUT_TYPE:
                viewHolder.status.setText("等待验证");
                break;
            case TIM_FUTURE_FRIEND_DECIDE_TYPE:
                viewHolder.status.setText("已接受");
                break;
            default:
                break;
        }
        return view;
    }
    //自定义视图类
    public class ViewHolder{
        SimpleDraweeView avatar;
        TextView name;
        TextView des;
        TextView status;
    }
}
