/*
 * Builds the rows of a conversation list. Positions 0 to 2 are fixed header rows, and position 3
 * onward shows Conversation items. getView picks a layout by position. Position 0 is a banner
 * whose pages come from the fragment's noticeBanners list. Positions 1 and 2 are notification
 * entries whose badges read the static counters Application_XJ.notIndex and
 * Application_XJ.logIndex. Later positions fill a ViewHolder from getItem at the same position, so
 * the first three list entries are never drawn as conversations. Tapping a banner page goes
 * through click, which starts an activity chosen by that banner's type code.
 */
package com.xj.shop.Adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.donkingliang.banner.CustomBanner;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.xj.shop.Activity_XJ;
import com.xj.shop.Application_XJ;
import com.xj.shop.ClassGoods;
import com.xj.shop.ConversationFragment;
import com.xj.shop.CouponGet;
import com.xj.shop.GoodsInfoPage_XJ;
import com.xj.shop.R;
import com.xj.shop.Shop_XJ;
import com.xj.shop.Utils.FrescoUtil;
import com.xj.shop.Utils.TimeUtil;
import com.xj.shop.Web_XJ;
import com.xj.shop.entity.NoticeBanner;
import com.xj.shop.model.Conversation;
import com.xj.shop.view.CusConvenientBanner;

import java.util.ArrayList;
import java.util.List;

public class ConversationAdapter extends ArrayAdapter<Conversation>{
    private int resourceId;
    /**
     * These three fields hold only the row built by the latest getView call, and each call
     * overwrites them, so they carry no per-row state between calls.
     */
    private ViewHolder viewHolder;
    private View view;
    private ViewNews viewNews;
    /**
     * Owning fragment; getView reads its noticeBanners list every time it builds the banner row.
     */
    private ConversationFragment cf;
    //自定义视图对象
    public ConversationAdapter(ConversationFragment mConversationFragment, int textViewResourceId,
                                    List<Conversation> objects){
        // The context comes from the fragment, and textViewResourceId is the conversation row
        // layout, which is inflated only for positions 3 and up.
        super(mConversationFragment.getContext(),textViewResourceId,objects);
        resourceId = textViewResourceId;
        cf=mConversationFragment;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is never reused in this method, so every call inflates a new row whatever
        // its type, and header and conversation layouts are never mixed up by recycling.
        if(position>=3){
            view = LayoutInflater.from(getContext()).inflate(resourceId,null);
            viewHolder = new ViewHolder();
            viewHolder.tvName = (TextView) view.findViewById(R.id.name);
            viewHolder.avatar = (SimpleDraweeView) view.findViewById(R.id.avatar);
            viewHolder.lastMessage = (TextView) view.findViewById(R.id.last_message);
            viewHolder.time = (TextView) view.findViewById(R.id.message_time);
            viewHolder.unread = (TextView) view.findViewById(R.id.unread_num);
            view.setTag(viewHolder);
            //获取当前对象
            Conversation conversation = getItem(position);
            //设置文本
            viewHolder.tvName.setText(conversation.getName());
            SharedPreferences p = Application_XJ.getInstance().getApplicationContext().getSharedPreferences("txy", Context.MODE_PRIVATE);
            // The empty default means no stored head image, and then the conversation's own avatar
            // is used; a non-empty value is parsed as a URI and takes priority.
            String shead = p.getString(conversation.getIdentify()+"head","");
            if (shead.equals("")){
                FrescoUtil.setFrescoImage(viewHolder.avatar, conversation.getAvatar());
            }else{
                FrescoUtil.setFrescoImage(viewHolder.avatar, Uri.parse(shead));
            }
            viewHolder.lastMessage.setText(conversation.getLastMessageSummary());
            viewHolder.time.setText(TimeUtil.getTimeStr(conversation.getLastMessageTime()));
            long unread = conversation.getUnreadNum();
            // A count of zero or less hides the badge with INVISIBLE rather than GONE, so the
            // badge still takes up its space in the row.
            if (unread <= 0){
                viewHolder.unread.setVisibility(View.INVISIBLE);
            }else{
                viewHolder.unread.setVisibility(View.VISIBLE);
                String sunread=String.valueOf(unread);
                // Single digits get the point1 background and larger counts get point2, with
                // anything over 99 shown as "99+". For example, 7 shows "7" on point1, 42 shows
                // "42" on point2, and 150 shows "99+" on point2.
                if (unread < 10){
                    viewHolder.unread.setBackground(getContext().getResources().getDrawable(R.drawable.point1));
                }else{
                    viewHolder.unread.setBackground(getContext().getResources().getDrawable(R.drawable.point2));
                    if (unread>99){sunread="99+";}
                }
                viewHolder.unread.setText(sunread);
            }
            return view;
        }else {
            // The banner row is rebuilt on every call: BannerView sizes it and starts it turning,
            // then loadData binds the fragment's current banners.
            if (position==0){
                view = LayoutInflater.from(getContext()).inflate(R.layout.item_banner, null);
                new BannerView(view).loadData(cf.noticeBanners);
                return  view;
            }
            // Positions 1 and 2 share this layout. The badge starts GONE and becomes visible only
            // when the matching static counter is positive.
            view = LayoutInflater.from(getContext()).inflate(R.layout.news_item_notificatio,null);
            viewNews = new ViewNews();
            viewNews.ll_not = (LinearLayout) view.findViewById(R.id.ll_not);
            viewNews.view_not_red = (TextView) view.findViewById(R.id.tv_not_num);
            viewNews.view_not_red.setVisibility(View.GONE);
            viewNews.view_line = view.findViewById(R.id.view_not_line);
            viewNews.view_line2 = view.findViewById(R.id.view_not_line2);
            viewNews.iv_icon = (ImageView) view.findViewById(R.id.iv_not_icon);
            viewNews.tv_title = (TextView) view.findViewById(R.id.tv_not_title);
            // The notification row shows the top divider and hides the bottom one. Its badge uses
            // notIndex with the same 10 and 99 thresholds as the conversation badge.
            if (position==1){
                viewNews.view_line.setVisibility(View.VISIBLE);
                viewNews.view_line2.setVisibility(View.GONE);
                viewNews.iv_icon.setBackgroundResource(R.mipmap.news_notification);
                if (Application_XJ.notIndex > 0){
                    viewNews.view_not_red.setVisibility(View.VISIBLE);
                    String sunread=String.valueOf(Application_XJ.notIndex);
                    if (Application_XJ.notIndex < 10){
                        viewNews.view_not_red.setBackground(getContext().getResources().getDrawable(R.drawable.point1));
                    }else{
                        viewNews.view_not_red.setBackground(getContext().getResources().getDrawable(R.drawable.point2));
                        if (Application_XJ.notIndex>99){sunread="99+";}
                    }
                    viewNews.view_not_red.setText(sunread);
                }else {
                    viewNews.view_not_red.setVisibility(View.GONE);
                }
                viewNews.tv_title.setText("消息通知");
            }
            // The logistics row mirrors position 1 with the dividers swapped and logIndex as its
            // counter.
            if (position==2){
                viewNews.view_line.setVisibility(View.GONE);
                viewNews.view_line2.setVisibility(View.VISIBLE);
                viewNews.iv_icon.setBackgroundResource(R.mipmap.news_logistics);
                viewNews.tv_title.setText("交易物流");
                if (Application_XJ.logIndex > 0){
                    viewNews.view_not_red.setVisibility(View.VISIBLE);
                    String sunread=String.valueOf(Application_XJ.logIndex);
                    if (Application_XJ.logIndex < 10){
                        viewNews.view_not_red.setBackground(getContext().getResources().getDrawable(R.drawable.point1));
                    }else{
                        viewNews.view_not_red.setBackground(getContext().getResources().getDrawable(R.drawable.point2));
                        if (Application_XJ.logIndex>99){sunread="99+";}
                    }
                    viewNews.view_not_red.setText(sunread);
                }else {
                    viewNews.view_not_red.setVisibility(View.GONE);
                }
            }
            view.setTag(viewNews);
        }
        return view;
    }
    /**
     * Maps a banner's type code to a destination activity and passes jump as that activity's
     * extra. Type 1 parses jump as a long category id, so non-numeric text throws
     * NumberFormatException. Types 2 to 6 pass jump unchanged as a string id or URL, and any other
     * type does nothing.
     */
    private void click(int type,String jump){
        switch (type){
            //分类
            case 1:
                Intent intent_class=new Intent(getContext(), ClassGoods.class);
                Bundle bundle_class=new Bundle();
                bundle_class.putLong("categoryId",Long.valueOf(jump));
                // The category name is the same fixed label for every category banner and is not
                // taken from the banner data.
                bundle_class.putString("categoryName","分类");
                intent_class.putExtras(bundle_class);
                getContext().startActivity(intent_class);
                break;
            //商品
            case 2:
                Intent intent_goods=new Intent(getContext(), GoodsInfoPage_XJ.class);
                Bundle bundle_goods=new Bundle();
                bundle_goods.putString("productId",jump);
                intent_goods.putExtras(bundle_goods);
                getContext().startActivity(intent_goods);
                break;
            //商铺
            case 3:
                Intent intent_shop=new Intent(getContext(), Shop_XJ.class);
                Bundle bundle_shop=new Bundle();
                bundle_shop.putString("shopId",jump);
                intent_shop.putExtras(bundle_shop);
                getContext().startActivity(intent_shop);
                break;
            //URL
            case 4:
                Intent intent_web=new Intent(getContext(), Web_XJ.class);
                Bundle bundle_web=new Bundle();
                bundle_web.putString("url",jump);
                intent_web.putExtras(bundle_web);
                getContext().startActivity(intent_web);
                break;
            //活动
            case 5:
                Intent intent_act=new Intent(getContext(), Activity_XJ.class);
                Bundle bundle_act=new Bundle();
                bundle_act.putString("activityId",jump);
                intent_act.putExtras(bundle_act);
                getContext().startActivity(intent_act);
                break;
            case 6:
                Intent intent_coupon=new Intent(getContext(), CouponGet.class);
                Bundle bundle_coupon=new Bundle();
                bundle_coupon.putString("couponId",jump);
                intent_coupon.putExtras(bundle_coupon);
                getContext().startActivity(intent_coupon);
                break;
            default:
                break;
        }
    }
    /**
     * Views of the header rows at positions 1 and 2; getView sets it as the row tag but never
     * reads it back.
     */
    public class ViewNews{
        public LinearLayout ll_not;
        public TextView view_not_red;
        public View view_line;
        public View view_line2;
        public ImageView iv_icon;
        public TextView tv_title;
    }
    //自定义视图类
    public class ViewHolder{
        public TextView tvName;
        public SimpleDraweeView avatar;
        public TextView lastMessage;
        public TextView time;
        public TextView unread;
    }

    /**
     * Sizes the banner to the full screen width at the 376:169 design ratio and keeps the
     * resulting pixel size for image loading. Auto-turning starts in the constructor, before
     * loadData sets any pages.
     */
    public class BannerView{
        private CusConvenientBanner home_banner;
        private int width;
        private int height;
        public BannerView(View itemView) {
            home_banner = (CusConvenientBanner) itemView.findViewById(R.id.home_banner);
            home_banner.startTurning(3600);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) home_banner.getLayoutParams();
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            // The screen width is turned into dp. The two design sizes are turned into px, but
            // only their ratio is used, which is about 169/376.
            int widthDp = FrescoUtil.px2dip(getContext(),wm.getDefaultDisplay().getWidth());
            double designWidth = FrescoUtil.dip2px(getContext(),376);
            double designHeight = FrescoUtil.dip2px(getContext(),169);
            double bannerWidth = widthDp;

            layoutParams.width = FrescoUtil.dip2px(getContext(),widthDp);
            // Height in dp is the width in dp times the ratio, rounded by adding 0.5, then
            // converted to px. For example, a 360 dp wide screen gives 360 × 169 / 376 ≈ 161.8,
            // which becomes 162 dp.
            layoutParams.height = FrescoUtil.dip2px(getContext(),(int)((bannerWidth*(designHeight/designWidth))+0.5));

            // These are pixel sizes that updateUI passes to Fresco as the target size of every
            // banner image.
            width = layoutParams.width;
            height = layoutParams.height;
            home_banner.setLayoutParams(layoutParams);
        }

        /**
         * Collects the image URLs in the same order as data, so a page position also indexes data
         * in the click listener. An empty list gets one "" placeholder page so the banner still
         * shows something.
         */
        public void loadData(ArrayList<NoticeBanner> data){
            final List<String> urls = new ArrayList<>();
            for (int i=0;i<data.size();i++){
                urls.add(data.get(i).getImage());
            }
            if(urls.size() == 0){
                urls.add("");
            }
            home_banner.setPages(new CustomBanner.ViewCreator<String>() {
                @Override
                public View createView(Context context, int position) {
                    SimpleDraweeView v = new SimpleDraweeView(context);
                    GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(context.getResources());
                    builder.setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
                    GenericDraweeHierarchy hierarchy = builder.build();
                    v.setHierarchy(hierarchy);
                    return v;
                }

                @Override
                public void updateUI(Context context, View view, int position, String url) {
                    // The placeholder page loads the local default shop image instead of parsing a
                    // URL.
                    if(url.equals("")){
                        FrescoUtil.setFrescoImage((SimpleDraweeView) view, R.mipmap.bg_default_shop, width, height);
                    }else{
                        FrescoUtil.setFrescoImage((SimpleDraweeView) view, Uri.parse(url), width, height);

                    }
                }
            },urls);
            home_banner.setOnPageClickListener(new CustomBanner.OnPageClickListener<String>() {
                @Override
                public void onPageClick(int position, String item) {
                    // The placeholder page has no banner entry behind it, so returning here keeps
                    // data.get(position) from running on an empty list.
                    if(item.equals("")){
                        return;
                    }
                    click(data.get(position).getType(), data.get(position).getJump());
                }
            });
            home_banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    // Dragging by hand stops auto-turning, and any other state (idle or settling)
                    // starts it again.
                    if (state == ViewPager.SCROLL_STATE_DRAGGING){
                        home_banner.stopTurning();
                    }else {
                        home_banner.startTurning(3600);
                    }
                }
            });
        }

        /**
         * Holder that creates a FIT_XY drawee and, in UpdateUI, loads the page's URL into the view
         * it last created, resized to the banner's pixel size.
         */
        public class NetworkImageHolderView implements Holder<String> {
            private SimpleDraweeView imageView;

            @Override
            public View createView(Context context) {
                imageView = new SimpleDraweeView(context);
                GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(context.getResources());
                builder.setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
                GenericDraweeHierarchy hierarchy = builder.build();
                imageView.setHierarchy(hierarchy);
                return imageView;
            }

            @Override
            public void UpdateUI(Context context, int position, String data) {
                FrescoUtil.setFrescoImage(imageView, Uri.parse(data),width,height);
            }
        }
    }
}
