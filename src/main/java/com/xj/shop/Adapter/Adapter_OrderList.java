/*
 * Drives a RecyclerView list that mixes three kinds of rows: order cards, rows of up to two
 * suggested goods, and a placeholder shown for any other entry. getItemViewType picks the row kind
 * from the exact runtime class of each data entry, and onCreateViewHolder, the NewsListHolder
 * constructor and onBindViewHolder all branch on that same kind. Each order card is filled from
 * one OrderInfo: it gets one inflated row per ordered product, and showButton picks the status
 * text and action buttons. Button, delete and card clicks are passed to listeners the host sets,
 * together with the current position and order. setOrderItemDate and delOrderItemDate change the
 * data and then redraw the whole list.
 */
package com.xj.shop.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xj.shop.GoodsInfoPage_XJ;
import com.xj.shop.R;
import com.xj.shop.Utils.FrescoUtil;
import com.xj.shop.base.BaseRecyclerViewAdapter;
import com.xj.shop.entity.GoodsInfo;
import com.xj.shop.entity.ImageData;
import com.xj.shop.entity.OrderGoodsInfo;
import com.xj.shop.entity.OrderInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Adapter_OrderList extends BaseRecyclerViewAdapter<Object, Adapter_OrderList.NewsListHolder> {
    public Context mContext;
    private onItemClickListener mOnItemClickListener;
    private Button1ClickListener1 mButtonClickListener1;
    private Button1ClickListener2 mButtonClickListener2;
    private DelClickListener mDelClickListener;

    /**
     * The Activity is kept as mContext and used to inflate every layout, look up the window size
     * and start the goods page.
     */
    public Adapter_OrderList(Activity context) {
        mContext = context;
    }

    /**
     * Gives the same list as getDataList, so setOrderItemDate and delOrderItemDate change the
     * adapter's own entries through it.
     */
    public List<Object> getData() {
        return getDataList();
    }

    /**
     * item点击回调函数，外部使用
     */
    public interface onItemClickListener {
        /**
         * Only order cards report clicks, and the listener gets the OrderInfo found at the clicked
         * position when the click happens.
         */
        public void onItemClick(View view, int position,OrderInfo orderInfo);

        public void onItemLongClick(RecyclerView.ViewHolder holder, View view, int position);
    }

    /**
     * 按钮1点击回调函数，外部使用
     */
    public interface Button1ClickListener1 {
        /**
         * btnText is the label the button shows when it is clicked; showButton gives tv_btn2
         * several labels, so the text is what tells those actions apart.
         */
        public void onClick(int position,OrderInfo orderInfo, String btnText);
    }

    /**
     * Called from the second button of an order card, with the same arguments as
     * Button1ClickListener1.
     */
    public interface Button1ClickListener2 {
        public void onClick(int position,OrderInfo orderInfo, String btnText);
    }

    public interface DelClickListener {
        /**
         * Called from the card's delete area, which showButton shows only for the closed look.
         */
        public void onClick(int position, OrderInfo itemData);
    }


    //外部调用的 onItemClickListener
    public void setOnItemClickListener(onItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    //外部调用的 Button1ClickListener1
    public void setButtonClickListener1(Button1ClickListener1 listener) {
        mButtonClickListener1 = listener;
    }

    //外部调用的 DelClickListener
    public void setDelClickListener(DelClickListener listener) {
        mDelClickListener = listener;
    }

    //外部调用的 Button1ClickListener2
    public void setButtonClickListener2(Button1ClickListener2 listener) {
        mButtonClickListener2= listener;
    }


    /**
     * 设置item类型，在onCreateViewHolder中使用它来加载不同布局
     */
    @Override
    public int getItemViewType(int position) {
        // The class check is exact: a subclass of ArrayList, or any other List type, gets -1 and
        // the empty-orders placeholder.
        if(getDataList().get(position).getClass() == OrderInfo.class){
            return 0;
        }
        if(getDataList().get(position).getClass() == ArrayList.class){
            return 1;
        }
        return -1;
    }

    @Override
    public NewsListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View v;
        // getItemViewType returns only 0, 1 or -1, so every row gets one of these three layouts;
        // the holder then looks up the views that belong to that layout.
        switch (viewType){
            case 0:
                v = LayoutInflater.from(mContext).inflate(R.layout.item_order, parent, false);
                break;
            case 1:
                v = LayoutInflater.from(mContext).inflate(R.layout.item_more_goods, parent, false);
                break;
            case -1:
                v = LayoutInflater.from(mContext).inflate(R.layout.null_data, parent, false);
                break;
            default:
                v = null;
        }
        return new NewsListHolder(v, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(NewsListHolder holder, final int position) {
        // Uses the same exact class test as getItemViewType, so each branch only runs on a holder
        // built with the matching views.
        Class itemClass = getDataList().get(position).getClass();
        if(itemClass == OrderInfo.class){
            OrderInfo  itemData = (OrderInfo) getDataList().get(position);
            // The divider above a card is hidden on the top row only, so the list does not start
            // with a line.
            if(position == 0){
                holder.view_line.setVisibility(View.GONE);
            }else {
                holder.view_line.setVisibility(View.VISIBLE);
            }
            holder.tv_name.setText(itemData.getSellerName());
            FrescoUtil.setFrescoImage(holder.img_shopIcon, Uri.parse(itemData.getSellerLogo()),100,100);
            // showNum adds up product quantities: goods with quantities 2 and 3 give "共5件商品 合计:¥"
            // followed by the order amount; a null goods list gives -1.
            holder.tv_price.setText("共"+showNum(itemData.getOrderGoodsInfoList()) + "件商品 合计:¥"+ itemData.getOrderAmount());
            showButton(holder,itemData);
            // Holders are reused, so the product rows of the last order bound to this card are
            // removed first; without this they would pile up.
            holder.ll_list.removeAllViews();
            // A null goods list adds no rows, as showNum allows.
            for (int i = 0; itemData.getOrderGoodsInfoList() != null && i < itemData.getOrderGoodsInfoList().size(); i++) {
                // With a null parent the row root's XML layout attributes are not applied, and
                // addView gives the row ll_list's default layout params.
                final View item = LayoutInflater.from(mContext).inflate(R.layout.item_item_order, null);
                OrderListItem itemChild = new OrderListItem(item);
                itemChild.tv_name.setText(itemData.getOrderGoodsInfoList().get(i).getProductName());
                itemChild.tv_num.setText("x"+itemData.getOrderGoodsInfoList().get(i).getProductQuantity());
                itemChild.tv_price.setText("¥"+ itemData.getOrderGoodsInfoList().get(i).getProductPrice());
                Gson gson = new Gson() ;
                // The anonymous TypeToken subclass keeps the generic type
                // List<Map<String,String>>, which Gson needs to build the maps.
                Type listType = new TypeToken<List<Map<String, String>>>(){}.getType();
                // getSkustr is read as a JSON array of string maps, e.g. [{"颜色":"红"},{"尺码":"L"}];
                // a null or empty one parses to null and gives an empty text.
                List<Map<String,String>> list = gson.fromJson(itemData.getOrderGoodsInfoList().get(i).getSkustr(),listType);
                // Each entry becomes "key:value " in order, so the example input shows as "颜色:红
                // 尺码:L " with a trailing space.
                String skuText = "";
                if (list != null) {
                    for (Map<String,String> map:list) {
                        Set set = map.entrySet() ;
                        Iterator it = set.iterator() ;
                        while (it.hasNext()) {
                            Map.Entry entry = (Map.Entry) it.next() ;
                            skuText = skuText + entry.getKey() + ":" + entry.getValue()+" ";
                        }
                    }
                }
                itemChild.tv_size.setText(skuText);
                FrescoUtil.setFrescoImage(itemChild.sdv_image, Uri.parse(itemData.getOrderGoodsInfoList().get(i).getProductIcon()),200,200);
                holder.ll_list.addView(item);
            }
        }else if(itemClass == ArrayList.class){
            // Each entry of this list is used as a GoodsInfo; the first entry's flag decides
            // whether the row shows the "first" header.
            final List<GoodsInfo> list = (List<GoodsInfo>) getDataList().get(position);
            if (list.get(0).isFrist()) {
                holder.first.setVisibility(View.VISIBLE);
            } else {
                holder.first.setVisibility(View.GONE);
            }

            // Slots past the end of the list are hidden again, as in a new holder, so a reused
            // holder shows no goods of an earlier row.
            for (int i = list.size(); i < holder.ll_lists.size(); i++) {
                holder.ll_lists.get(i).setVisibility(View.INVISIBLE);
            }
            // Goods i fills slot i of the holder's parallel view lists, which have two slots.
            for (int i = 0; i <list.size(); i++) {
                holder.ll_lists.get(i).setVisibility(View.VISIBLE);

                SimpleDraweeView img = holder.img_list.get(i);
                TextView title = holder.title_list.get(i);
                TextView price = holder.price_list.get(i);
                TextView desc = holder.desc_list.get(i);
                TextView price_old = holder.priceold_list.get(i);
                ImageButton btn = holder.btn_list.get(i);

                // The first main image is used; no images, or a null URL, both become an empty
                // string before parsing.
                String url = list.get(i).getMainUrl().size()==0?"":list.get(i).getMainUrl().get(0).getUrl();
                if (null==url){
                    url="";
                }
                // The image is requested at the pixel size worked out for the first icon in the
                // holder constructor.
                FrescoUtil.setFrescoImage(img, Uri.parse(url), holder.width, holder.height);



                title.setText(list.get(i).getTitle());
                desc.setText(list.get(i).getTitleDesc());
                price_old.setText("¥"+list.get(i).getMarketPriceScale());
                // setFlags replaces every paint flag with these two, giving a strike-through old
                // price with anti-aliasing.
                price_old.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //中划线加抗锯齿
                price.setText("¥" + list.get(i).getPriceScale());

                // The listener reads the goods through finalI and the final list, because an inner
                // class can only use final locals.
                final int finalI = i;
                holder.ll_lists.get(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, GoodsInfoPage_XJ.class);
                        Bundle bundle = new Bundle();
                        // The goods page gets only the product id, under the key "productId".
                        bundle.putString("productId",list.get(finalI).getProductId());
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    }
                });
            }

        }
    }




    @Override
    public int getItemCount() {
        return getDataList().size();
    }

    /**
     * Replaces the entry at position, for example after an order's status changes, and then
     * rebinds every visible row.
     */
    public void setOrderItemDate(int position, OrderInfo itemDate) {
        getData().set(position, itemDate);
        notifyDataSetChanged();
    }


    /**
     * Removing an entry moves every later entry up by one; the full refresh rebinds them, so the
     * card now at position 0 also loses its divider.
     */
    public void delOrderItemDate(int position) {
        getData().remove(position);
        notifyDataSetChanged();
    }


    /**
     * Holds the views of any of the three row kinds; only the fields that belong to the view type
     * given to the constructor are set, and the rest stay null.
     */
    class NewsListHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        SimpleDraweeView img_shopIcon;
        TextView tv_name;
        TextView tv_state;
        LinearLayout ll_del;
        TextView tv_price;
        LinearLayout ll_btn;
        TextView tv_btn1;
        TextView tv_btn2;
        LinearLayout ll_list;
        View view_line;

        /**
         * Pixel size of the first goods icon, set once in the constructor and used in
         * onBindViewHolder to resize the images Fresco loads.
         */
        private int width;
        private int height;
        private LinearLayout first;
        /**
         * These lists line up by index: index 0 holds the views of the left goods and index 1
         * those of the right goods.
         */
        private List<LinearLayout> ll_lists;
        private List<SimpleDraweeView> img_list;
        private List<TextView> title_list;
        private List<TextView> price_list;
        private List<ImageButton> btn_list;
        private List<TextView> desc_list;
        private List<TextView> priceold_list;


        public NewsListHolder(View view, int viewType) {
            super(view);
            // Looked up for every view type, before the switch.
            img_shopIcon = (SimpleDraweeView) view.findViewById(R.id.img_shop);

            switch (viewType){
                case -1: {
                    TextView tv_null = (TextView) view.findViewById(R.id.tv_null);
                    ImageView img_null = (ImageView) view.findViewById(R.id.img_null);
                    // The placeholder layout is given the empty-orders text and image here, once,
                    // because nothing is bound to it later.
                    tv_null.setText("您暂时没有订单呢");
                    img_null.setBackgroundResource(R.drawable.dingdankong);
                    view.setTag(0);
                    break;
                }
                case 0:
                    tv_name = (TextView) view.findViewById(R.id.item_order_name);
                    tv_state = (TextView) view.findViewById(R.id.item_order_state);
                    ll_del = (LinearLayout) view.findViewById(R.id.item_order_del);
                    tv_price = (TextView) view.findViewById(R.id.item_order_price);
                    ll_btn = (LinearLayout) view.findViewById(R.id.item_order_btn_ll);
                    tv_btn1 = (TextView) view.findViewById(R.id.item_order_btn1);
                    tv_btn2 = (TextView) view.findViewById(R.id.item_order_btn2);
                    ll_list = (LinearLayout) view.findViewById(R.id.ll_order_item_ll);
                    view_line = view.findViewById(R.id.view_order_line);
                    view.setOnClickListener(this);
                    view.setOnLongClickListener(this);
                    // The position is read when the click happens, not when the holder is built,
                    // so after an insert or delete the listener still gets the order now shown in
                    // this card.
                    tv_btn1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mButtonClickListener1 != null){
                                mButtonClickListener1.onClick(getAdapterPosition(),(OrderInfo) getDataList().get(getAdapterPosition()), tv_btn1.getText().toString());
                            }
                        }
                    });
                    tv_btn2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mButtonClickListener2 != null){
                                mButtonClickListener2.onClick(getAdapterPosition(),(OrderInfo) getDataList().get(getAdapterPosition()), tv_btn2.getText().toString());
                            }
                        }
                    });
                    ll_del.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mDelClickListener != null){
                                mDelClickListener.onClick(getAdapterPosition(),(OrderInfo) getDataList().get(getAdapterPosition()));
                            }
                        }
                    });
                    break;
                case 1:
                    // Each goods icon takes half the screen width less 20dp, as a dp value; its
                    // height follows the 185:185 ratio.
                    WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
                    first = (LinearLayout) view.findViewById(R.id.home_goods_first);
                    ll_lists = new ArrayList<>();
                    img_list = new ArrayList<>();
                    title_list = new ArrayList<>();
                    price_list = new ArrayList<>();
                    btn_list = new ArrayList<>();
                    desc_list=new ArrayList<>();
                    priceold_list=new ArrayList<>();

                    LinearLayout ll_goods_1 = (LinearLayout) view.findViewById(R.id.home_ll_goods1);
                    LinearLayout ll_goods_2 = (LinearLayout) view.findViewById(R.id.home_ll_goods2);
                    ll_lists.add(ll_goods_1);
                    ll_lists.add(ll_goods_2);

                    SimpleDraweeView img_goods_icon_1 = (SimpleDraweeView) view.findViewById(R.id.home_img_goods_icon_1);
                    SimpleDraweeView img_goods_icon_2 = (SimpleDraweeView) view.findViewById(R.id.home_img_goods_icon_2);
                    img_list.add(img_goods_icon_1);
                    img_list.add(img_goods_icon_2);
                    LinearLayout.LayoutParams set = (LinearLayout.LayoutParams) img_goods_icon_1.getLayoutParams();
                    // The half width is turned from px into dp here; set.width turns it back into
                    // px.
                    int display_W = FrescoUtil.px2dip(mContext,wm.getDefaultDisplay().getWidth()/2-FrescoUtil.dip2px(mContext,20));
                    double iconWidth = Double.valueOf(FrescoUtil.dip2px(mContext, 185));
                    double iconHeight = Double.valueOf(FrescoUtil.dip2px(mContext, 185));
                    // iconHeight and iconWidth are the same, so sNum is 1.0 and the icon is
                    // square.
                    double sNum= iconHeight/iconWidth;
                    // Adding 0.5 before the int cast rounds to the nearest whole dp, for example
                    // 160.4 becomes 160 and 160.6 becomes 161.
                    double s = display_W*sNum+0.5;
                    set.width = FrescoUtil.dip2px(mContext, display_W);
                    set.height = FrescoUtil.dip2px(mContext, (int)s);
                    img_goods_icon_1.setLayoutParams(set);

                    LinearLayout.LayoutParams set1 = (LinearLayout.LayoutParams) img_goods_icon_2.getLayoutParams();
                    // The second icon gets the same size as the first, worked out again from the
                    // screen width.
                    int display_W1 = FrescoUtil.px2dip(mContext, wm.getDefaultDisplay().getWidth()/2-FrescoUtil.dip2px(mContext,20));
                    double iconWidth1 = Double.valueOf(FrescoUtil.dip2px(mContext, 185));
                    double iconHeight1 = Double.valueOf(FrescoUtil.dip2px(mContext, 185));
                    set1.width = FrescoUtil.dip2px(mContext, display_W1);
                    set1.height = FrescoUtil.dip2px(mContext, (int)(display_W1*sNum+0.5));
                    img_goods_icon_2.setLayoutParams(set1);

                    // Only the first icon's size is kept; both icons have the same size, so it
                    // serves for both slots.
                    width = set.width;
                    height = set.height;


                    TextView tv_goods_name_1 = (TextView) view.findViewById(R.id.home_tv_goods_name_1);
                    TextView tv_goods_name_2 = (TextView) view.findViewById(R.id.home_tv_goods_name_2);
                    title_list.add(tv_goods_name_1);
                    title_list.add(tv_goods_name_2);

                    TextView tv_goods_prices_1 = (TextView) view.findViewById(R.id.home_tv_goods_prices_1);
                    TextView tv_goods_prices_2 = (TextView) view.findViewById(R.id.home_tv_goods_prices_2);
                    price_list.add(tv_goods_prices_1);
                    price_list.add(tv_goods_prices_2);

                    ImageButton tv_goods_btn_1 = (ImageButton) view.findViewById(R.id.home_btn_goods_collect_1);
                    ImageButton tv_goods_btn_2 = (ImageButton) view.findViewById(R.id.home_btn_goods_collect_2);
                    btn_list.add(tv_goods_btn_1);
                    btn_list.add(tv_goods_btn_2);

                    TextView tv_goods_desc_1 = (TextView) view.findViewById(R.id.home_tv_goods_desc_1);
                    TextView tv_goods_desc_2 = (TextView) view.findViewById(R.id.home_tv_goods_desc_2);
                    desc_list.add(tv_goods_desc_1);
                    desc_list.add(tv_goods_desc_2);

                    TextView tv_goods_prices_old_1 = (TextView) view.findViewById(R.id.home_tv_goods_prices_old_1);
                    TextView tv_goods_prices_old_2 = (TextView) view.findViewById(R.id.home_tv_goods_prices_old_2);
                    priceold_list.add(tv_goods_prices_old_1);
                    priceold_list.add(tv_goods_prices_old_2);
                    // Both slots start INVISIBLE, which keeps their space in the row; binding
                    // shows one slot per goods entry.
                    for (int i = 0; i < ll_lists.size(); i++) {
                        ll_lists.get(i).setVisibility(View.INVISIBLE);
                    }
                    break;
            }


        }

        /**
         * 点击事件
         *
         * @param v
         */
        @Override
        public void onClick(View v) {
            // Only order cards report a click; the Toast shows when no listener is set.
            if (getDataList().get(getAdapterPosition()).getClass() == OrderInfo.class) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, getAdapterPosition(),(OrderInfo)getDataList().get(getAdapterPosition()));
                } else {
                    Toast.makeText(mContext, "item click pos:" + getAdapterPosition(), Toast.LENGTH_SHORT).show();
                }
            }
        }

        /**
         * 长按事件
         *
         * @param v
         */
        @Override
        public boolean onLongClick(View v) {
            if (getDataList().get(getAdapterPosition()).getClass() == OrderInfo.class) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemLongClick(this, v, getAdapterPosition());
                } else {
                    Toast.makeText(mContext, "item long click pos:" + getAdapterPosition(), Toast.LENGTH_SHORT).show();
                }
            }
            // Returning false leaves the long press unhandled, so Android can still send this view
            // a click when the finger is lifted.
            return false;
        }

    }

        /**
         * Finds the views of one product row of an order card; a new one is made for each row as
         * it is inflated and is not kept.
         */
        public class OrderListItem {
            private TextView tv_name;
            private TextView tv_price;
            private TextView tv_num;
            private SimpleDraweeView sdv_image;
            private TextView tv_size;


            public OrderListItem(View view) {
                tv_name = (TextView) view.findViewById(R.id.item_item_order_name);
                tv_price = (TextView) view.findViewById(R.id.item_item_order_price);
                tv_num = (TextView) view.findViewById(R.id.item_item_order_num);
                sdv_image = (SimpleDraweeView) view.findViewById(R.id.item_item_order_img);
                tv_size = view.findViewById(R.id.item_item_order_size);
            }
        }

    /**
     * Adds up getProductQuantity over all goods: an empty list gives 0, and a null list gives -1.
     */
    private int showNum(List<OrderGoodsInfo> list){
        if (null!=list){
            int num = 0;
            for (int i = 0; i < list.size(); i++) {
                num+=list.get(i).getProductQuantity();
            }
            return num;
        }else {
            return -1;
        }

    }

    /**
     * The checks run in order and later ones overwrite earlier ones, for example an order with
     * status 3 and a nonzero payStatus ends up showing only "查看详情".
     */
    private void showButton(NewsListHolder holder,OrderInfo itemData) {
        // Every card starts from the closed look of item_order.xml, so a reused holder keeps none
        // of the last order's state; status 2 (closed) stays so.
        holder.tv_state.setVisibility(View.VISIBLE);
        holder.tv_state.setText("交易关闭");
        holder.ll_del.setVisibility(View.VISIBLE);
        holder.ll_btn.setVisibility(View.GONE);
        // Status 0 returns at once, so for unshipped orders payStatus is never checked; whether
        // tv_btn2 reads "已提醒" depends on getIsremind being 1.
        if (itemData.getOrderStatus() == 0) {
            holder.ll_del.setVisibility(View.GONE);
            holder.tv_state.setVisibility(View.VISIBLE);
            holder.tv_state.setText("未发货");
            holder.ll_btn.setVisibility(View.VISIBLE);
            holder.tv_btn1.setVisibility(View.GONE);
            holder.tv_btn2.setVisibility(View.VISIBLE);
            if (itemData.getIsremind()==1){
                holder.tv_btn2.setText("已提醒");
            }else {
                holder.tv_btn2.setText("提醒卖家发货");
            }
            return;
        }
        // Status 3 shows "卖家已发货" and a logistics button, unless the payStatus check below replaces
        // them.
        if (itemData.getOrderStatus() == 3) {
            holder.ll_del.setVisibility(View.GONE);
            holder.tv_state.setVisibility(View.VISIBLE);
            holder.tv_state.setText("卖家已发货");
            holder.ll_btn.setVisibility(View.VISIBLE);
            holder.tv_btn1.setVisibility(View.GONE);
            holder.tv_btn2.setVisibility(View.VISIBLE);
            holder.tv_btn2.setText("查看物流");
        }

        // tv_btn2 is made visible and then hidden again, so status 1 ends with only "申请退货" showing
        // and no status text.
        if (itemData.getOrderStatus() == 1) {
            holder.ll_del.setVisibility(View.GONE);
            holder.tv_state.setVisibility(View.GONE);
            holder.ll_btn.setVisibility(View.VISIBLE);
            holder.tv_btn1.setVisibility(View.VISIBLE);
            holder.tv_btn2.setVisibility(View.VISIBLE);
            holder.tv_btn1.setText("申请退货");
            holder.tv_btn2.setText("再买一次");
            holder.tv_btn2.setVisibility(View.GONE);
        }

        // Any payStatus other than 0 turns every status that reaches this check, including the
        // closed look, into a single "查看详情" button with no status text and no delete area.
        if (itemData.getPayStatus() == 0) {
        } else {
            holder.ll_del.setVisibility(View.GONE);
            holder.tv_state.setVisibility(View.GONE);
            holder.ll_btn.setVisibility(View.VISIBLE);
            holder.tv_btn1.setVisibility(View.GONE);
            holder.tv_btn2.setVisibility(View.VISIBLE);
            holder.tv_btn2.setText("查看详情");
        }
    }
}
