/*
 * Backs a shop page list in which each data entry is either null, drawn as the shop header, or a
 * list of goods drawn as a row of up to two product cells. getView inflates a new layout on every
 * call and hands it to a holder, ProductView or ShopInfoView. Each holder sizes its images from
 * the screen width and then binds data. The header holder reads seller data from the Shop_XJ
 * activity's pageInfo, writes the tab views into that activity and toggles the shop's collected
 * state through GoodsInfoRequest. Product cells open GoodsInfoPage_XJ with the product's id.
 */
package com.xj.shop.Adapter;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.xj.shop.Application_XJ;
import com.xj.shop.GoodsInfoPage_XJ;
import com.xj.shop.Login_XJ;
import com.xj.shop.R;
import com.xj.shop.Shop_XJ;
import com.xj.shop.Utils.FrescoUtil;
import com.xj.shop.entity.GoodsInfo;
import com.xj.shop.http.FailuredListener;
import com.xj.shop.http.GoodsInfoRequest;
import com.xj.shop.http.SuccessListener;

import java.util.ArrayList;
import java.util.List;

public class Adapter_GridView_Shop extends BaseAdapter {
    /**
     * Kept as the Shop_XJ activity rather than a plain Context, because ShopInfoView reads its
     * pageInfo, assigns its tabView fields, calls initTab2 and the loading-toast methods, and
     * registers it as the tab click listener.
     */
    private Shop_XJ context;
    /**
     * A null entry selects the header layout; any other entry is cast to ArrayList<GoodsInfo>, so
     * other element types fail with a ClassCastException in getView.
     */
    private ArrayList<Object> data;
    WindowManager wm;
    private int width;
    private int height;

    public ArrayList<Object> getData() {
        return data;
    }

    /**
     * Replaces the list outright, and notifyDataSetChanged makes the attached view ask getView
     * again for every visible position.
     */
    public void setData(ArrayList<Object> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public Adapter_GridView_Shop(Shop_XJ context, ArrayList<Object> data) {
        super();
        this.context = context;
        this.data = data;
        wm = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
    }

    @Override
    public int getCount() {
        // Null header entries count as positions too, so a header plus three goods rows gives a
        // count of 4.
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is never reused, so each call builds a fresh layout and holder and binds it
        // from scratch; inflating with a null parent means the XML root's layout_ attributes are
        // not applied.
        View view = null;
        if (data.get(position) == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_shop_info, null);
            ShopInfoView infoView = new ShopInfoView(view);
            view.setTag(infoView);
            infoView.loadData();
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.item_more_goods, null);
            ProductView viewHolder = new ProductView(view);
            view.setTag(viewHolder);
            // Unchecked cast; a non-null entry must be an ArrayList<GoodsInfo> with one or two
            // elements, because loadData reads element 0 and there are only two cells.
            viewHolder.loadData((ArrayList<GoodsInfo>) data.get(position));
        }
        return view;
    }

    /**
     * 商品item
     */
    public class ProductView {
        /**
         * Header above the goods, shown only when the row's first item reports isFrist; the lists
         * below are parallel, with index 0 the left cell and index 1 the right cell.
         */
        private LinearLayout first;
        private List<LinearLayout> ll_list;
        private List<SimpleDraweeView> img_list;
        private List<TextView> title_list;
        private List<TextView> price_list;
        private List<TextView> desc_list;
        private List<TextView> priceold_list;
        private List<ImageButton> btn_list;

        /**
         * Pixel size of the product image, passed to FrescoUtil.setFrescoImage as the load size
         * for both cells.
         */
        private int width;
        private int height;

        @SuppressWarnings("deprecation")
        public ProductView(View itemView) {
            WindowManager wm = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
            first = (LinearLayout) itemView.findViewById(R.id.home_goods_first);
            ll_list = new ArrayList<>();
            img_list = new ArrayList<>();
            title_list = new ArrayList<>();
            price_list = new ArrayList<>();
            desc_list = new ArrayList<>();
            priceold_list = new ArrayList<>();
            btn_list = new ArrayList<>();
            LinearLayout ll1 = (LinearLayout) itemView.findViewById(R.id.home_ll_goods1);
            LinearLayout ll2 = (LinearLayout) itemView.findViewById(R.id.home_ll_goods2);

            ll_list.add(ll1);
            ll_list.add(ll2);

            SimpleDraweeView img1 = (SimpleDraweeView) itemView.findViewById(R.id.home_img_goods_icon_1);
            SimpleDraweeView img2 = (SimpleDraweeView) itemView.findViewById(R.id.home_img_goods_icon_2);
            img_list.add(img1);
            img_list.add(img2);

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) img1.getLayoutParams();
            // Each image is half the screen width less 20 dp, taken in dp; the height uses the
            // ratio dip2px(185)/dip2px(185), which is exactly 1.0, so a width of 160 dp gives 160
            // * 1.0 + 0.5 = 160.5, truncated to 160, a square image.
            int px2dip = FrescoUtil.px2dip(context, wm.getDefaultDisplay().getWidth() / 2 - FrescoUtil.dip2px(context, 20));
            double width1 = Double.valueOf(FrescoUtil.dip2px(context,185));
            double height1 = Double.valueOf(FrescoUtil.dip2px(context,185));
            double width3 = px2dip;
            Double ratio = height1 / width1;
            double height3 = width3 * ratio + 0.5;

            // The dp values are turned back into pixels, because layout params take pixels.
            layoutParams.width = FrescoUtil.dip2px(context, px2dip);
            layoutParams.height = FrescoUtil.dip2px(context, (int) (height3));
            img1.setLayoutParams(layoutParams);

            // The right image repeats the left image's arithmetic, using the same ratio, so both
            // cells end up the same size.
            LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) img2.getLayoutParams();
            int px2dip1 = FrescoUtil.px2dip(context, wm.getDefaultDisplay().getWidth() / 2 - FrescoUtil.dip2px(context, 20));
            Double width2 = Double.valueOf(FrescoUtil.dip2px(context,185));
            Double height2 = Double.valueOf(FrescoUtil.dip2px(context,185));
            double width4 = px2dip1;
            Double ratio1 = height1 / width1;
            double height4 = width4 * ratio1 + 0.5;
            layoutParams1.width = FrescoUtil.dip2px(context, px2dip1);
            layoutParams1.height = FrescoUtil.dip2px(context, (int) (height4));
            img2.setLayoutParams(layoutParams1);

            // Taken from the left image only, which is valid because both images share one size.
            width = layoutParams.width;
            height = layoutParams.height;

            TextView tv_title1 = (TextView) itemView.findViewById(R.id.home_tv_goods_name_1);
            TextView tv_title2 = (TextView) itemView.findViewById(R.id.home_tv_goods_name_2);
            title_list.add(tv_title1);
            title_list.add(tv_title2);

            TextView tv_price1 = (TextView) itemView.findViewById(R.id.home_tv_goods_prices_1);
            TextView tv_price2 = (TextView) itemView.findViewById(R.id.home_tv_goods_prices_2);
            price_list.add(tv_price1);
            price_list.add(tv_price2);

            ImageButton btn1 = (ImageButton) itemView.findViewById(R.id.home_btn_goods_collect_1);
            ImageButton btn2 = (ImageButton) itemView.findViewById(R.id.home_btn_goods_collect_2);
            btn_list.add(btn1);
            btn_list.add(btn2);

            TextView tv_desc1 = (TextView) itemView.findViewById(R.id.home_tv_goods_desc_1);
            TextView tv_desc2 = (TextView) itemView.findViewById(R.id.home_tv_goods_desc_2);
            desc_list.add(tv_desc1);
            desc_list.add(tv_desc2);

            TextView tv_priceold1 = (TextView) itemView.findViewById(R.id.home_tv_goods_prices_old_1);
            TextView tv_priceold2 = (TextView) itemView.findViewById(R.id.home_tv_goods_prices_old_2);
            priceold_list.add(tv_priceold1);
            priceold_list.add(tv_priceold2);
            // Cells start INVISIBLE rather than GONE, so a row with one product keeps the empty
            // right cell's space in the layout.
            for (int i = 0; i < ll_list.size(); i++) {
                ll_list.get(i).setVisibility(View.INVISIBLE);
            }
        }

        /**
         * list must hold at least one item, because get(0) decides the header, and at most two,
         * because ll_list has only two entries; a third item would throw
         * IndexOutOfBoundsException.
         */
        public void loadData(final ArrayList<GoodsInfo> list) {
            if (list.get(0).isFrist()) {
                first.setVisibility(View.VISIBLE);
            } else {
                first.setVisibility(View.GONE);
            }
            for (int i = 0; i < list.size(); i++) {
                // Only the cells with data become visible, so the second cell stays hidden in a
                // one-item row.
                ll_list.get(i).setVisibility(View.VISIBLE);
                SimpleDraweeView img = img_list.get(i);
                TextView title = title_list.get(i);
                TextView price = price_list.get(i);
                ImageButton button = btn_list.get(i);
                TextView desc = desc_list.get(i);
                TextView priceold = priceold_list.get(i);

                // The first main image is used; with no images, or a null url, the string falls
                // back to empty, so Uri.parse is never given null.
                String url = list.get(i).getMainUrl().size() == 0 ? "" : list.get(i).getMainUrl().get(0).getUrl();
                url = url == null ? "" : url;
                FrescoUtil.setFrescoImage(img, Uri.parse(url), width, height);
                title.setText(list.get(i).getTitle());
                desc.setText(list.get(i).getTitleDesc());
                // The struck-through old price is the market price, beside the current price.
                priceold.setText("\u00a5" + list.get(i).getMarketPriceScale());
                // setFlags replaces the paint's flags as a whole, so this leaves only
                // strike-through and anti-aliasing set.
                priceold.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

                // Current and old prices both get the ¥ sign as a prefix.
                price.setText("\u00a5" + list.get(i).getPriceScale());

                // A final copy of the index, because the anonymous listener cannot capture the
                // loop variable; at click time it reads the product id from the same list passed
                // to loadData.
                final int index = i;
                ll_list.get(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, GoodsInfoPage_XJ.class);
                        Bundle b = new Bundle();
                        b.putString("productId", list.get(index).getProductId());
                        intent.putExtras(b);
                        context.startActivity(intent);
                    }
                });

            }

        }

    }

    /**
     * 店铺item
     */
    public class ShopInfoView {
        /**
         * img_bg is the shop's background image and img_bg_1 a second view sized exactly like it.
         */
        private SimpleDraweeView img_bg;
        private View img_bg_1;
        private SimpleDraweeView img_icon;
        private TextView tv_name;
        private TextView tv_num;
        private TextView tv_goods_num;
        private LinearLayout llTab1;
        private LinearLayout llTab2;
        private LinearLayout llTab3;
        private LinearLayout ll_collect;
        private ImageView img_collect;

        /**
         * Pixel size of the background image, used as its load size in loadData.
         */
        private int width;
        private int height;

        @SuppressWarnings("deprecation")
        public ShopInfoView(View view) {
            img_bg = (SimpleDraweeView) view.findViewById(R.id.img_shop_backgroud);
            img_bg_1 = view.findViewById(R.id.img_shop_backgroud1);
            WindowManager wm = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) img_bg.getLayoutParams();
            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) img_bg_1.getLayoutParams();
            // The background spans the full screen width in dp, with its height scaled by
            // dip2px(162)/dip2px(375), near 0.432; a 360 dp width gives about 360 * 0.432 + 0.5 =
            // 156.02, truncated to 156 dp, and the + 0.5 makes the cast round to the nearest
            // integer.
            int px2dip = FrescoUtil.px2dip(context, wm.getDefaultDisplay().getWidth());
            double width1 = Double.valueOf(FrescoUtil.dip2px(context,375));
            double height1 = Double.valueOf(FrescoUtil.dip2px(context,162));
            double width2 = px2dip;
            Double ratio = height1 / width1;
            double height2 = width2 * ratio + 0.5;

            layoutParams.width = FrescoUtil.dip2px(context, px2dip);
            layoutParams.height = FrescoUtil.dip2px(context, (int) (height2));

            width = layoutParams.width;
            height = layoutParams.height;

            layoutParams1.width = FrescoUtil.dip2px(context, px2dip);
            layoutParams1.height = FrescoUtil.dip2px(context, (int) (height2));

            img_bg.setLayoutParams(layoutParams);
            img_bg_1.setLayoutParams(layoutParams1);

            img_icon = (SimpleDraweeView) view.findViewById(R.id.img_shop_icon);
            tv_name = (TextView) view.findViewById(R.id.tv_shop_name);
            tv_num = (TextView) view.findViewById(R.id.tv_shop_num);
            tv_goods_num = (TextView) view.findViewById(R.id.tv_goods_num);
            // The activity's tab fields are pointed at this header's views before initTab2 runs,
            // so initTab2 works on the tabs currently shown; each new header replaces the
            // references.
            context.tabView1 = view.findViewById(R.id.view_shop_tab1);
            context.tabView2 = view.findViewById(R.id.view_shop_tab2);
            context.tabView3 = view.findViewById(R.id.view_shop_tab3);
            context.initTab2();

            llTab1 = (LinearLayout) view.findViewById(R.id.ll_tab1);
            llTab2 = (LinearLayout) view.findViewById(R.id.ll_tab2);
            llTab3 = (LinearLayout) view.findViewById(R.id.ll_tab3);
            // The activity handles all three tab clicks itself, which requires Shop_XJ to
            // implement View.OnClickListener.
            llTab1.setOnClickListener(context);
            llTab2.setOnClickListener(context);
            llTab3.setOnClickListener(context);
            ll_collect = (LinearLayout) view.findViewById(R.id.ll_shop_collect);
            img_collect = (ImageView) view.findViewById(R.id.img_shop_collect);

            // The collect toggle works only when logged in: the token comes from USERINFO, the
            // seller id from the activity's "shopId" extra, and the stored flag picks between
            // saving and removing the collection.
            ll_collect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Application_XJ.isLoginState()) {
                        String token = "";
                        if (Application_XJ.USERINFO != null) {
                            token = Application_XJ.USERINFO.getToken().toString();
                        }
                        String sellerId = context.getIntent().getExtras().getString("shopId");
                        // Only the exact string "0" starts a save; any other value, including "1",
                        // goes to the removal branch.
                        if (context.pageInfo.getSeller().getSellerIsCollect().equals("0")) { //0未收藏  1已收藏
                            context.showLoadingToast();
                            //收藏
                            GoodsInfoRequest.ShopSaveCollect(sellerId, token, new SuccessListener() {
                                @Override
                                public void onRespone(String msg, Object result) {
                                    // A non-null result is taken as the new collector count, so
                                    // the flag, the icon and the count text change together; a
                                    // null result leaves them as they were.
                                    if (result != null) {
                                        context.pageInfo.getSeller().setSellerIsCollect("1");
                                        img_collect.setBackgroundResource(R.mipmap.icon_shop_save_on);
                                        context.pageInfo.getSeller().setSellerSum(result.toString());
                                        tv_num.setText("收藏" + context.pageInfo.getSeller().getSellerSum() + "人");
                                    }
                                    // The loading toast is hidden whether or not a result came
                                    // back.
                                    context.hideLoadingToast();
                                }
                            }, new FailuredListener() {
                                @Override
                                public void onRespone(String msg, int code) {
                                    context.hideLoadingToast();
                                    // Code 82 marks the login as expired, clears the login state
                                    // and opens the login screen; the server message is shown as a
                                    // toast for every failure code.
                                    if (code == 82) {//登陆失效
                                        Application_XJ.setLoginState(false);
                                        Intent intent = new Intent(context, Login_XJ.class);
                                        context.startActivity(intent);
                                    }
                                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                                }
                            });
                        } else {
                            context.showLoadingToast();
                            //取消收藏
                            GoodsInfoRequest.ShopUCollect(sellerId, token, new SuccessListener() {
                                @Override
                                public void onRespone(String msg, Object result) {
                                    if (result != null) {
                                        context.pageInfo.getSeller().setSellerIsCollect("0");
                                        img_collect.setBackgroundResource(R.mipmap.icon_shop_save);
                                        context.pageInfo.getSeller().setSellerSum(result.toString());
                                        tv_num.setText("收藏" + context.pageInfo.getSeller().getSellerSum() + "人");
                                    }
                                    context.hideLoadingToast();
                                }
                            }, new FailuredListener() {
                                @Override
                                public void onRespone(String msg, int code) {
                                    context.hideLoadingToast();
                                    if (code == 82) {//登陆失效
                                        Application_XJ.setLoginState(false);
                                        Intent intent = new Intent(context, Login_XJ.class);
                                        context.startActivity(intent);
                                    }
                                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    } else {
                        // Without a login no request is sent, and the login screen opens instead.
                        Intent intent = new Intent(context, Login_XJ.class);
                        context.startActivity(intent);
                    }

                }

            });

        }

        /**
         * Runs right after construction in getView, so a header rebinds each time it is
         * re-inflated; when pageInfo is null the header keeps the layout's defaults.
         */
        private void loadData() {
            if (context.pageInfo != null) {
                // A null background url becomes an empty string before parsing, so Uri.parse
                // always gets a non-null value.
                String sellerImage = context.pageInfo.getSeller().getSellerImage() == null ? "" : context.pageInfo.getSeller().getSellerImage();
                FrescoUtil.setFrescoImage(img_bg, Uri.parse(sellerImage), width, height);

                String sellerLogo = context.pageInfo.getSeller().getSellerLogo() == null ? "" : context.pageInfo.getSeller().getSellerLogo();
                // The logo is loaded at a 60 dp square, converted to pixels.
                FrescoUtil.setFrescoImage(img_icon, Uri.parse(sellerLogo), FrescoUtil.dip2px(context, 60), FrescoUtil.dip2px(context, 60));

                tv_name.setText(context.pageInfo.getSeller().getSellerName());
                tv_num.setText("收藏" + context.pageInfo.getSeller().getSellerSum() + "人");

                // Html.fromHtml renders the font tag, so only the goods total is shown in red.
                String txt = "在售商品<font color=\"#FF2842\">" + context.pageInfo.getProdductlist().getTotal() + "</font>个";
                tv_goods_num.setText(Html.fromHtml(txt));
                //0未收藏  1已收藏
                if (context.pageInfo.getSeller().getSellerIsCollect().equals("1")) {
                    img_collect.setBackgroundResource(R.mipmap.icon_shop_save_on);
                } else {
                    img_collect.setBackgroundResource(R.mipmap.icon_shop_save);
                }

            }

        }

    }
}
