/*
 * Binds chat Message items to a row layout that contains both a left and a right panel. Each
 * Message's showMessage decides which panels and widgets are visible. The adapter then fills the
 * avatar of each visible panel. The left avatar comes from the "txy" shared preferences under the
 * identify value plus "head", and the right one from the current user info held in Application_XJ.
 * Rows are recycled through a ViewHolder kept in each row's tag, and row ids are positions that
 * hasStableIds declares stable.
 */
package com.xj.shop.Adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.xj.shop.Application_XJ;
import com.xj.shop.R;
import com.xj.shop.Utils.FrescoUtil;
import com.xj.shop.model.Message;

import java.util.List;

public class ChatAdapter extends ArrayAdapter<Message> {
    private final String TAG = "ChatAdapter";

    /**
     * Holds the row last built or reused; it is reassigned on every getView call and read only
     * within it.
     */
    private View view;

    private int resourceId;
    /**
     * Prefix of the preference key for the left avatar: identify "abc" reads the key "abchead".
     */
    private String identify;


    public ChatAdapter(Context context, int textViewResourceId,
            List<Message> objects,String identify) {
        super(context, textViewResourceId, objects);
        this.resourceId = textViewResourceId;
        this.identify = identify;
    }

    @Override
    public long getItemId(int position){
        // Each message's own id is its position: messages are only ever added after the last.
        return position;
    }
    
    

    /**
     * Public because Message.showMessage receives it and sets these widgets' visibility and
     * content.
     */
    public class ViewHolder{
        public RelativeLayout leftMessage;
        public RelativeLayout rightMessage;
        public RelativeLayout leftPanel;
        public RelativeLayout rightPanel;
        
        public SimpleDraweeView leftavatar;
        public SimpleDraweeView rightavatar;
        public ProgressBar sending;
        public ImageView error;
        public TextView sender;
        public TextView rightDesc;
        public TextView systemMessage;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        final ViewHolder viewHolder;
        // A recycled row already carries its holder in its tag, so the findViewById lookups below
        // run once per inflated row only.
        if(convertView!=null){
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }else{
            view = LayoutInflater.from(getContext()).inflate(resourceId,null);
            viewHolder = new ViewHolder();
            viewHolder.leftMessage = (RelativeLayout) view.findViewById(R.id.leftMessage);
            viewHolder.rightMessage = (RelativeLayout) view.findViewById(R.id.rightMessage);

            viewHolder.leftPanel = (RelativeLayout) view.findViewById(R.id.leftPanel);
            viewHolder.rightPanel = (RelativeLayout) view.findViewById(R.id.rightPanel);
            
            viewHolder.leftavatar = (SimpleDraweeView) view.findViewById(R.id.leftAvatar);
            viewHolder.rightavatar = (SimpleDraweeView) view.findViewById(R.id.rightAvatar);

            viewHolder.sending = (ProgressBar) view.findViewById(R.id.sending);
            viewHolder.error = (ImageView) view.findViewById(R.id.sendError);
            viewHolder.sender = (TextView) view.findViewById(R.id.sender);
            viewHolder.rightDesc = (TextView) view.findViewById(R.id.rightDesc);
            viewHolder.systemMessage = (TextView) view.findViewById(R.id.systemMessage);
            view.setTag(viewHolder);
        }
        // A position at or past getCount returns the row without binding it.
        if(position < getCount())
        {
            // Must run before the visibility checks below, because showMessage is what shows or
            // hides the left and right panels.
            getItem(position).showMessage(viewHolder, getContext());
            
            if (viewHolder.leftPanel.getVisibility() == View.VISIBLE)
            {
                String headImage = Application_XJ
                        .getInstance()
                        .getApplicationContext()
                        .getSharedPreferences("txy",
                                Context.MODE_PRIVATE)
                        .getString(identify + "head", "");
                // The empty-string default means no head image is stored for this identify, so the
                // default icon is shown.
                if (headImage.equals(""))
                {
                    FrescoUtil.setFrescoImage(viewHolder.leftavatar, R.mipmap.default_head_icon);
                } else
                {
                    FrescoUtil.setFrescoImage(viewHolder.leftavatar,
                            Uri.parse(headImage));
                }
            }
            if (viewHolder.rightPanel.getVisibility() == View.VISIBLE)
            {
                // A null head image is turned into "" so the equals check below cannot throw and
                // the default icon is used.
                String headImage1 = Application_XJ.USERINFO.getHeadImage()==null ? "" : Application_XJ.USERINFO.getHeadImage();
                if (headImage1.equals(""))
                {
                    FrescoUtil.setFrescoImage(viewHolder.rightavatar, R.mipmap.default_head_icon);
                } else
                {
                    FrescoUtil.setFrescoImage(viewHolder.rightavatar,
                            Uri.parse(headImage1));
                }
            }
        }
        return view;
    }

    /**
     * Paired with getItemId, which returns the position, so each position reports the same id
     * across refreshes.
     */
    @Override
    public boolean hasStableIds() {
        return true;
    }
    
}
