/*
 * Builds the rows of the personal-center list from a mixed list. A null entry at position 0
 * becomes a user header, any other null entry becomes a menu grid, and every other entry becomes a
 * pair of goods cards. getView inflates a fresh layout on each call and hands it to one of three
 * inner holder classes: the constructor looks up the views and loadData fills them. The holders
 * read the login state and user profile from Application_XJ when they bind. Their click handlers
 * start screens through the adapter's context, and most of them open the login screen instead when
 * nobody is logged in.
 */
package com.xj.shop.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.xj.shop.Address_XJ;
import com.xj.shop.Application_XJ;
import com.xj.shop.Collect;
import com.xj.shop.ConcernShop;
import com.xj.shop.Coupon;
import com.xj.shop.Footprint;
import com.xj.shop.GoodsInfoPage_XJ;
import com.xj.shop.Login_XJ;
import com.xj.shop.OrderActivity;
import com.xj.shop.R;
import com.xj.shop.Setting_XJ;
import com.xj.shop.UserInfo_XJ;
import com.xj.shop.Utils.FrescoUtil;
import com.xj.shop.entity.GoodsInfo;
import com.xj.shop.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心页面适配器
 */

public class Adapter_User extends BaseAdapter {
    /**
     * Used both to inflate every row and to start each activity opened from a click inside any
     * row.
     */
    private Context context;
    private boolean isEdit;
    public void setEdit(boolean b){
        isEdit = b;
    }
    /**
     * Returns the same list the adapter reads, so changes made through it show up on the next
     * redraw.
     */
    public List<Object> getData() {
        return data;
    }

    /**
     * Row types depend on position and on whether an entry is null, so a replacement list must
     * keep its null placeholders at the positions that should show the header and menus.
     */
    public void setData(List<Object> data) {
        this.data = data;
    }

    private List<Object> data;

    public Adapter_User(Context context, List<Object> data){
        super();
        this.context = context;
        this.data = data;
    }
    @Override
    public int getCount() {
        // Null placeholders count as rows too, so a list with three nulls and two goods pairs
        // yields five rows.
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * Holds the header row's views; clicks are wired once in the constructor, while texts and
     * images are set only when loadData runs.
     */
    public class UserInfoView {
        private SimpleDraweeView user_photo;
        private TextView user_nick;
        private TextView user_phone;
        private LinearLayout btn_setting;
        private LinearLayout ll_unload;
        public UserInfoView(View view) {
            user_nick = (TextView) view.findViewById(R.id.user_nick_tv);
            user_phone = (TextView) view.findViewById(R.id.tv_phone);
            user_photo = (SimpleDraweeView) view.findViewById(R.id.user_photo);
            btn_setting = (LinearLayout) view.findViewById(R.id.btn_setting);
            ll_unload = (LinearLayout) view.findViewById(R.id.ll_unload);
            // The not-logged-in strip and the avatar route the same way: to the profile page when
            // logged in, otherwise to the login page.
            ll_unload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (Application_XJ.isLoginState()) {
                        Intent intent = new Intent(context, UserInfo_XJ.class);
                        context.startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, Login_XJ.class);
                        context.startActivity(intent);
                    }
                }
            });
            user_photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (Application_XJ.isLoginState()) {
                        Intent intent = new Intent(context, UserInfo_XJ.class);
                        context.startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, Login_XJ.class);
                        context.startActivity(intent);
                    }
                }
            });
            // Settings opens without any login check, unlike the other entries in this adapter.
            btn_setting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, Setting_XJ.class);
                    context.startActivity(intent);
                }
            });
        }

        /**
         * Reads the login state each time it runs, so a row built after login or logout shows the
         * current profile without extra wiring.
         */
        private void loadData() {
            if (Application_XJ.isLoginState()) {
                // A null head-image address leaves whatever image the layout already shows; only a
                // non-null one is loaded, at 80 dp by 80 dp.
                if (Application_XJ.USERINFO.getHeadImage() != null) {
                    Uri uri = Uri.parse(Application_XJ.USERINFO.getHeadImage());
                    FrescoUtil.setFrescoImage(user_photo, uri, FrescoUtil.dip2px(context, 80), FrescoUtil.dip2px(context, 80));
                }
                user_nick.setText("昵称：" + Application_XJ.USERINFO.getNickname());
                // Both null and empty mobile numbers fall through to the "未绑定" text.
                if (Application_XJ.USERINFO.getMobile() != null && !Application_XJ.USERINFO.getMobile().isEmpty()) {
                    user_phone.setText("手机号："+Application_XJ.USERINFO.getMobile());
                }else{
                    user_phone.setText("手机号：未绑定");
                }
                // The login prompt strip is hidden while logged in and shown otherwise; the
                // nickname and phone texts are not touched in the logged-out branch, so they keep
                // the layout's defaults.
                ll_unload.setVisibility(View.GONE);
            } else {
                FrescoUtil.setFrescoImage(user_photo, R.mipmap.default_head_icon);
                ll_unload.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Holds one menu row; type selects the order grid when it is 1 and the service grid for any
     * other value.
     */
    public class UserMenuView {
        private Adapter_ImageAndText menu_ag;
        private MyGridView user_GridView_menu;
        private TextView tv_title;
        private TextView tv_all;
        private int type;
        /**
         * Icons and titles are paired index for index (four for orders, five for services), and
         * the grid click handler below maps the same indexes to screens.
         */
        private int[] pic_order_path = {R.mipmap.icon_order1, R.mipmap.icon_order2, R.mipmap.icon_order3,
                R.mipmap.icon_order4};
        private int[] pic_tools_path = {R.mipmap.icon_itoos1, R.mipmap.icon_itoos2, R.mipmap.icon_itoos3,
                R.mipmap.icon_itoos4, R.mipmap.icon_itoos5};
        private String[] title_order_path = {"待发货", "待收货", "已签收", "退货/售后"};
        private String[] title_tools_path = {"收藏商品", "关注店铺", "浏览记录", "收货地址", "优惠券"};

        public UserMenuView(View view, int type) {
            this.type = type;
            user_GridView_menu = (MyGridView) view.findViewById(R.id.gridView_menu);
            tv_title = (TextView) view.findViewById(R.id.user_menu_name);
            tv_all = (TextView) view.findViewById(R.id.user_menu_all);
        }

        public void loadData() {
            // type is the row's list position, so only the null entry at position 1 gets the order
            // menu.
            if (this.type == 1) {
                menu_ag = new Adapter_ImageAndText(context, pic_order_path, title_order_path);
                tv_title.setText("我的订单");
                tv_all.setVisibility(View.VISIBLE);
            } else {
                menu_ag = new Adapter_ImageAndText(context, pic_tools_path, title_tools_path);
                tv_title.setText("我的服务");
                tv_all.setVisibility(View.GONE);
            }
            // The listener is attached in both cases, but the "all" link is only visible on the
            // order menu, where it opens the order screen.
            tv_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!Application_XJ.isLoginState()) {
                        Intent intent = new Intent(context, Login_XJ.class);
                        context.startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, OrderActivity.class);
                        Bundle b = new Bundle();
                        // orderType 0 asks the order screen for all orders; grid taps below send 1
                        // and above.
                        b.putInt("orderType", 0);
                        intent.putExtras(b);
                        context.startActivity(intent);
                    }
                }
            });
            user_GridView_menu.setAdapter(menu_ag);
            user_GridView_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    if (type == 1) {
                        if (!Application_XJ.isLoginState()) {
                            Intent intent = new Intent(context, Login_XJ.class);
                            context.startActivity(intent);
                        } else {
                            Intent intent = new Intent(context, OrderActivity.class);
                            Bundle b = new Bundle();
                            // The grid index is shifted by one so it follows the all-orders value:
                            // tapping "待收货" at index 1 sends orderType 2.
                            b.putInt("orderType", i + 1);
                            intent.putExtras(b);
                            context.startActivity(intent);

                        }


                    } else {
                        if (!Application_XJ.isLoginState()) {
                            Intent intent = new Intent(context, Login_XJ.class);
                            context.startActivity(intent);
                        } else {
                            // Indexes 0 to 4 follow the order of title_tools_path; any other index
                            // starts nothing.
                            if (i == 0) {
                                // 收藏商品
                                Intent intent = new Intent(context, Collect.class);
                                context.startActivity(intent);
                            }
                            // 关注店铺
                            if (i == 1) {
                                Intent intent = new Intent(context, ConcernShop.class);
                                context.startActivity(intent);
                            }
                            // 浏览记录
                            if (i == 2) {
                                Intent intent = new Intent(context, Footprint.class);
                                context.startActivity(intent);
                            }
                            // 收货地址
                            if (i == 3) {
                                Intent intent = new Intent(context, Address_XJ.class);
                                context.startActivity(intent);
                            }
                            // 优惠卷
                            if (i == 4) {
                                Intent intent = new Intent(context, Coupon.class);
                                context.startActivity(intent);
                            }
                        }
                    }

                }
            });
        }
    }

    /**
     * Binds one row holding up to two goods cards; the parallel lists hold, at index 0 and 1, the
     * views of the first and second card.
     */
    public class ProductView {
        private LinearLayout first;
        private List<SimpleDraweeView> img_list;
        private List<TextView> title_list;
        private List<TextView> price_list;
        private List<ImageButton> btn_list;
        private List<TextView> desc_list;
        private List<TextView> priceold_list;
        private List<LinearLayout> ll_list;
        /**
         * Pixel size of the first card's image, reused when loading the picture into either card.
         */
        private int width;
        private int height;

        public ProductView(View view) {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            first = (LinearLayout) view.findViewById(R.id.home_goods_first);
            ll_list = new ArrayList<LinearLayout>();
            img_list = new ArrayList<SimpleDraweeView>();
            title_list = new ArrayList<TextView>();
            price_list = new ArrayList<TextView>();
            desc_list = new ArrayList<TextView>();
            priceold_list = new ArrayList<TextView>();
            btn_list = new ArrayList<ImageButton>();
            LinearLayout ll_goods_1 = (LinearLayout) view.findViewById(R.id.home_ll_goods1);
            LinearLayout ll_goods_2 = (LinearLayout) view.findViewById(R.id.home_ll_goods2);

            ll_list.add(ll_goods_1);
            ll_list.add(ll_goods_2);

            SimpleDraweeView img_icon_1 = (SimpleDraweeView) view.findViewById(R.id.home_img_goods_icon_1);
            SimpleDraweeView img_icon_2 = (SimpleDraweeView) view.findViewById(R.id.home_img_goods_icon_2);

            img_list.add(img_icon_1);
            img_list.add(img_icon_2);

            // 第一张图片：半屏宽减去边距，按 185:185 比例计算高度
            LinearLayout.LayoutParams paramsImg1 = (LinearLayout.LayoutParams) img_icon_1.getLayoutParams();
            Display display = windowManager.getDefaultDisplay();
            // Each card gets half the screen width minus 20 dp of margin. With a 1080 px screen
            // and a density factor of 3, that is 540 - 60 = 480 px, or about 160 dp.
            int screenWidth = display.getWidth() / 2;
            int widthDp = FrescoUtil.px2dip(context, screenWidth - FrescoUtil.dip2px(context, 20));
            double aDouble = Double.valueOf(FrescoUtil.dip2px(context, 185));
            double bDouble = Double.valueOf(FrescoUtil.dip2px(context, 185));

            double c = widthDp;
            // The ratio 185/185 is 1, so the height equals the width and each image is square: 160
            // dp becomes 160 + 0.5, cast to 160, then 480 px.
            double heightPro = bDouble / aDouble;
            double cHeight = c * heightPro;
            paramsImg1.width = FrescoUtil.dip2px(context, widthDp);
            paramsImg1.height = FrescoUtil.dip2px(context, (int) (cHeight + 0.5));
            img_icon_1.setLayoutParams(paramsImg1);
            // 第二张图片
            LinearLayout.LayoutParams paramsImg2 = (LinearLayout.LayoutParams) img_icon_2.getLayoutParams();
            // The second image repeats the same steps on the same inputs, so it comes out the same
            // size as the first.
            int screenWidth2 = display.getWidth() / 2;
            int widthDp2 = FrescoUtil.px2dip(context, screenWidth2 - FrescoUtil.dip2px(context, 20));
            double aDouble2 = Double.valueOf(FrescoUtil.dip2px(context, 185));
            double bDouble2 = Double.valueOf(FrescoUtil.dip2px(context, 185));

            double c2 = widthDp2;
            double heightPro2 = bDouble2 / aDouble2;
            double cHeight2 = c2 * heightPro2;
            paramsImg2.width = FrescoUtil.dip2px(context, widthDp2);
            paramsImg2.height = FrescoUtil.dip2px(context, (int) (cHeight2 + 0.5));
            img_icon_2.setLayoutParams(paramsImg2);
            // Because both images share one size, storing image one's size is enough for loading
            // either picture.
            width = paramsImg1.width;
            height = paramsImg1.height;
            //---标题
            TextView tv_title_1 = (TextView) view.findViewById(R.id.home_tv_goods_name_1);
            TextView tv_title_2 = (TextView) view.findViewById(R.id.home_tv_goods_name_2);
            title_list.add(tv_title_1);
            title_list.add(tv_title_2);
            //---价格
            TextView tv_price_1 = (TextView) view.findViewById(R.id.home_tv_goods_prices_1);
            TextView tv_price_2 = (TextView) view.findViewById(R.id.home_tv_goods_prices_2);
            price_list.add(tv_price_1);
            price_list.add(tv_price_2);
            TextView tv_desc_1 = (TextView) view.findViewById(R.id.home_tv_goods_desc_1);
            TextView tv_desc_2 = (TextView) view.findViewById(R.id.home_tv_goods_desc_2);
            desc_list.add(tv_desc_1);
            desc_list.add(tv_desc_2);
            //---原价
            TextView tv_price_old_1 = (TextView) view.findViewById(R.id.home_tv_goods_prices_old_1);
            TextView tv_price_old_2 = (TextView) view.findViewById(R.id.home_tv_goods_prices_old_2);
            priceold_list.add(tv_price_old_1);
            priceold_list.add(tv_price_old_2);
            //---收藏按钮
            ImageButton btn_1 = (ImageButton) view.findViewById(R.id.home_btn_goods_collect_1);
            ImageButton btn_2 = (ImageButton) view.findViewById(R.id.home_btn_goods_collect_2);
            btn_list.add(btn_1);
            btn_list.add(btn_2);
            // Both cards start invisible and loadData reveals only as many as it has goods for.
            // INVISIBLE keeps the space, so a single item still takes half the row.
            for (int i = 0; i < ll_list.size(); i++) {
                ll_list.get(i).setVisibility(View.INVISIBLE);
            }

        }

        /**
         * The list must hold at least one item, since item 0 is read first, and at most two, since
         * each index picks a card from the two-element view lists.
         */
        public void loadData(final ArrayList<GoodsInfo> list) {
            // Whether the "first" header shows depends only on the first item's flag.
            if (list.get(0).isFrist()) {
                first.setVisibility(View.VISIBLE);
            } else {
                first.setVisibility(View.GONE);
            }
            for (int i = 0; i < list.size(); i++) {
                ll_list.get(i).setVisibility(View.VISIBLE);
                final SimpleDraweeView imgView = img_list.get(i);
                final TextView tv_title = title_list.get(i);
                final TextView tv_price = price_list.get(i);
                final ImageButton btn_select = btn_list.get(i);
                final TextView tv_desc = desc_list.get(i);
                final TextView tv_priceold = priceold_list.get(i);
                // With no main image, or a null address, an empty string is parsed, so the image
                // view still gets a Uri.
                String url = (list.get(i).getMainUrl().size() == 0) ? "" : list.get(i).getMainUrl().get(0).getUrl();
                if(url==null){
                    url="";
                }
                FrescoUtil.setFrescoImage(imgView, Uri.parse(url), width, height);
                tv_title.setText(list.get(i).getTitle());
                tv_desc.setText(list.get(i).getTitleDesc());
                tv_priceold.setText("¥" + list.get(i).getMarketPriceScale());
                // setFlags replaces every paint flag with strike-through plus anti-aliasing, which
                // draws the old price crossed out.
                tv_priceold.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //中划线
                tv_price.setText("¥" + list.get(i).getPriceScale());

                // Copies the loop index into a final local so the click listener can read it, and
                // looks up the product id from the list when the card is tapped.
                final int finalI = i;
                ll_list.get(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, GoodsInfoPage_XJ.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("productId", list.get(finalI).getProductId());
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                });
            }
        }
    }

    /**
     * Ignores the recycled view it is given and inflates a new layout on every call, so each
     * holder is built and bound from scratch.
     */
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Null entries act as placeholders for the fixed header and menus; their content comes
        // from the login state, not from the list.
        if (data.get(i) == null) {
            //设置用户信息
            if (i == 0) {
                view = LayoutInflater.from(context).inflate(R.layout.item_user_info, null);
                UserInfoView userInfoView = new UserInfoView(view);
                view.setTag(userInfoView);
                userInfoView.loadData();
            } else {
                //设置订单和工具
                view = LayoutInflater.from(context).inflate(R.layout.item_user_menu, null);
                // Passes the position as the menu type: position 1 gives the order menu, and any
                // other null position gives the service menu.
                UserMenuView userMenuView = new UserMenuView(view, i);
                view.setTag(userMenuView);
                userMenuView.loadData();
            }
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.item_more_goods, null);
            ProductView productView = new ProductView(view);
            view.setTag(productView);
            // Any non-null entry must be an ArrayList of GoodsInfo with one or two items, as
            // ProductView.loadData requires.
            productView.loadData((ArrayList<GoodsInfo>) data.get(i));
        }
        return view;
    }
}
