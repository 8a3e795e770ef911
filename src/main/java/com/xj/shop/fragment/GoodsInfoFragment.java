/*
 * Shows one product's detail page inside GoodsInfoPage_XJ, with banner, prices, a spec picker,
 * coupons, recommended goods, a detail child fragment and share, collect, cart, buy and chat
 * actions. onCreateView only binds views and listeners; the host must then call initDate, which
 * fills every section and starts the coupon and goods requests. The choice for each attribute is
 * kept in typeStute as "pid:vid" or null, and SKUs are found by matching skuMap keys such as
 * ";1:5;2:7;" against a pattern built from the selected tags. That match sets the shown price, the
 * quantity limit, which tags stay editable, and the SKU used to buy or add to the cart.
 */
package com.xj.shop.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.donkingliang.banner.CustomBanner;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tencent.imsdk.TIMConversationType;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.xj.shop.Adapter.Adapter_Goods;
import com.xj.shop.Adapter.CouponAdapter;
import com.xj.shop.Adapter.ProperyTagAdapter;
import com.xj.shop.Application_XJ;
import com.xj.shop.Buy_XJ;
import com.xj.shop.Card_Activity;
import com.xj.shop.ChatActivity;
import com.xj.shop.GoodsInfoPage_XJ;
import com.xj.shop.Login_XJ;
import com.xj.shop.R;
import com.xj.shop.Shop_XJ;
import com.xj.shop.Utils.FrescoUtil;
import com.xj.shop.Utils.MobileConstants;
import com.xj.shop.dao.CardDao;
import com.xj.shop.entity.CardGoods;
import com.xj.shop.entity.CardShop;
import com.xj.shop.entity.CouponItem;
import com.xj.shop.entity.CustomerInfo;
import com.xj.shop.entity.GoodsInfo;
import com.xj.shop.entity.TagInfo;
import com.xj.shop.entity.product.ProductDes;
import com.xj.shop.entity.product.ProductType;
import com.xj.shop.entity.product.SkuInfo;
import com.xj.shop.http.CardRequest;
import com.xj.shop.http.CouponRequest;
import com.xj.shop.http.FailuredListener;
import com.xj.shop.http.GoodsInfoRequest;
import com.xj.shop.http.NewsRequest;
import com.xj.shop.http.SuccessListener;
import com.xj.shop.json.CardItem;
import com.xj.shop.json.CardItems;
import com.xj.shop.view.FlowTagLayout;
import com.xj.shop.view.ObservableScrollView;
import com.xj.shop.view.ScrollViewListener;
import com.xj.shop.widget.SlideDetailsLayout;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/*
* 商品详情Fragment
* */
public class GoodsInfoFragment extends Fragment implements View.OnClickListener, SlideDetailsLayout.OnSlideDetailsListener {
    private SimpleDraweeView iv_pic, icon_top;
    public LinearLayout ll_good_save, ll_good_shop, ll_good_call, ll_good_card,ll_good_btn_shop;
    public TextView tv_good_buy, tv_good_car, tv_good_shop;
    /**
     * Last page requested by loadGoods; raised before each request and lowered again when the
     * request fails or a later page comes back empty, so the next tap asks for the same page
     * again.
     */
    int page = 0;
    public CustomBanner vp_item_goods_img;
    /**
     * True while a loadGoods request is in flight; the more-button click shows a wait toast
     * instead of starting a second request.
     */
    boolean isMore = false;
    private List<String> imageInfo_list;
    public LinearLayout ll_goods_type;
    private LinearLayout ll_top, ll_info, ll_untype;//切换界面的top
    private LinearLayout ll_coupon;
    private TextView tv_tab1, tv_tab2, tv_coupon;
    private ImageView img_arrow, icon_back1, icon_back2;
    private View tab1, tab2;
    private LinearLayout load_view;
    private List<String[]> goodsTypeData;
    public LinearLayout ll_current_goods;
    public TextView tv_goods_title, tv_new_price, tv_current_goods, tv_month_num;
    Adapter_Goods adapter;
    View view_more;
    private GridView gv_coupon;
    LinearLayout ll_more_view;
    /**
     * Lists returned by getGoodsList; replaced on page 1 and extended with each later non-empty
     * page.
     */
    private ArrayList<ArrayList<GoodsInfo>> data;
    CouponAdapter coupon_adapter;
    private ObservableScrollView sv_goods_info;
    private FloatingActionButton fab_up_slide;
    TextView tv_more;
    private ArrayList<CouponItem> couponList;
    private TextView tv_ms, tv_old_price;
    private ImageView btn_share1, btn_share2;
    private List<TextView> tabTextList;
    private LayoutInflater inflater;
    /**
     * Image resize target handed to the banner loader in setLoopView; first set in initView from
     * the banner layout, then overwritten by initData, which runs after it in onCreateView.
     */
    private int width, height;
    public FrameLayout fl_content;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private List<Fragment> fragmentList = new ArrayList<>();
    public GoodsInfoWebFragment goodsInfoWebFragment;
    /**
     * Child fragment currently placed in fl_content; set by setDetailData and compared against in
     * switchFragment.
     */
    private Fragment nowFragment;
    private float fromX;
    private int nowIndex;
    ProductDes productDes;
    String productId;
    /**
     * Set when a coupon tap sends a logged-out user to the login screen, so onResume reloads the
     * coupon list once on return.
     */
    private boolean isCoupon = false;
    private String strType;
    public GoodsInfoPage_XJ activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast means this fragment can only be attached to GoodsInfoPage_XJ; any other host
        // throws ClassCastException here. The loading indicator and most toasts go through this
        // reference.
        activity = (GoodsInfoPage_XJ) context;
    }

    /**
     * Plays a 300 ms fade-in together with a slide from one full view height below its place up to
     * its place; both run at once because the set starts with both animations added.
     */
    private void showAnimation(View view) {
        AnimationSet animationSet = new AnimationSet(false);
        AlphaAnimation alpha = new AlphaAnimation(0.0f, 1.0f);
        alpha.setDuration(300);
        TranslateAnimation translate = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        translate.setDuration(300);
        animationSet.addAnimation(alpha);
        animationSet.addAnimation(translate);
        view.startAnimation(animationSet);
    }


    private void showBottomShare() {
        //设置contentView
        View contentView = View.inflate(getContext(), R.layout.select_share, null);
        showAnimation(contentView);
        mPopWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));

        contentView.findViewById(R.id.btn_share_wechat).setOnClickListener(this);
        contentView.findViewById(R.id.btn_share_qq).setOnClickListener(this);
        contentView.findViewById(R.id.btn_share_sina).setOnClickListener(this);
        contentView.findViewById(R.id.btn_share_wx).setOnClickListener(this);
        contentView.findViewById(R.id.btn_share_mail).setOnClickListener(this);
        contentView.findViewById(R.id.btn_share_msg).setOnClickListener(this);
        // 设置PopupWindow外部区域是否可触摸
        mPopWindow.setOutsideTouchable(true);
        mPopWindow.setFocusable(true);
        mPopWindow.update();
        //弹出时调暗窗体背景
        final WindowManager.LayoutParams lp;
        lp = getActivity().getWindow().getAttributes();
        lp.alpha = 0.7f;
        getActivity().getWindow().setAttributes(lp);
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                lp.alpha = 1f;
                getActivity().getWindow().setAttributes(lp);
            }
        });

        //获取WindowManager
        WindowManager wm = getActivity().getWindowManager();
        //获取DisplayMetrics
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        //显示PopupWindow
        Rect rect = new Rect();
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

        // The popup's top edge is placed dip2px(160) above the bottom of the visible window frame;
        // for a visible height of 1920 and a dip2px(160) of 480 it is shown at y = 1440.
        mPopWindow.showAtLocation(contentView, Gravity.NO_GRAVITY, 0, rect.height() - FrescoUtil.dip2px(getContext(), 160));
    }

    @Nullable
    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.inflater = inflater;
        View view = inflater.inflate(R.layout.fragment_goods_info2, null);
        initView(view);
        initListener();
        initData();
        return view;
    }

    /**
     * Slide status changes are ignored.
     */
    @Override
    public void onStatucChanged(SlideDetailsLayout.Status status) {

    }


    /**
     * Callback given to every ShareAction in this class; all four handlers are empty, so share
     * outcomes give no feedback.
     */
    private UMShareListener shareListener = new UMShareListener() {
        /**
         * @descrption 分享开始的回调
         * @param platform 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {

        }

        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {

        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {

        }
    };
    /**
     * Builds the same share content as onClick: a web card linking to MobileConstants.URL +
     * "share/" + productId, with the first main image as thumbnail. SINA gets title and link as
     * text plus the image, EMAIL and SMS get text only, QQ and both WEIXIN variants get the web
     * card; any other platform does nothing.
     */
    private ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {
        @Override
        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
            String imgUrl = productDes.getMainUrl().get(0).getUrl();
            UMImage image = new UMImage(getActivity(), imgUrl);//网络图片
            image.compressStyle = UMImage.CompressStyle.SCALE;
            UMWeb web = new UMWeb(MobileConstants.URL + "share/" + productId);
            web.setTitle(productDes.getTitle());//标题
            web.setThumb(image);  //缩略图
            web.setDescription(productDes.getTitleDesc());//描述
            switch (share_media) {
                case SINA:
                    new ShareAction(getActivity()).setPlatform(share_media)
                            .withText(productDes.getTitle() + " " + MobileConstants.URL + "share/" + productId)
                            .withMedia(image)
                            .setCallback(shareListener)
                            .share();

                    break;
                case QQ:
                    new ShareAction(getActivity()).setPlatform(share_media)
                            .withMedia(web)
                            .setCallback(shareListener)
                            .share();
                    break;
                case WEIXIN:
                    new ShareAction(getActivity()).setPlatform(share_media)
                            .withMedia(web)
                            .setCallback(shareListener)
                            .share();
                    break;
                case WEIXIN_CIRCLE:
                    new ShareAction(getActivity()).setPlatform(share_media)
                            .withMedia(web)
                            .setCallback(shareListener)
                            .share();
                    break;
                case EMAIL:
                    new ShareAction(getActivity()).setPlatform(share_media)
                            .withText(productDes.getTitle() + " " + MobileConstants.URL + "share/" + productId)
                            .setCallback(shareListener).share();
                    break;
                case SMS:
                    new ShareAction(getActivity()).setPlatform(share_media)
                            .withText(productDes.getTitle() + " " + MobileConstants.URL + "share/" + productId)
                            .setCallback(shareListener).share();
                    break;
            }

        }
    };

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void initView(View view) {
        ll_good_save = view.findViewById(R.id.goods_ll_collect);

        fab_up_slide = view.findViewById(R.id.fab_up_slide);
        sv_goods_info = view.findViewById(R.id.sv_goods_info);
        vp_item_goods_img = view.findViewById(R.id.vp_item_goods_img);
        WindowManager windowManager = (WindowManager)
                getContext().getSystemService(Context.WINDOW_SERVICE);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) vp_item_goods_img.getLayoutParams();
        // width is px2dip of the display width; i and j come from identical calls, so j / i is 1
        // and the height argument is just width rounded, giving a square banner as wide as the
        // width value.
        int width = FrescoUtil.px2dip(getContext(), windowManager.getDefaultDisplay().getWidth());
        double i = Double.valueOf(FrescoUtil.dip2px(getContext(), 185));
        double j = Double.valueOf(FrescoUtil.dip2px(getContext(), 185));
        layoutParams.width = FrescoUtil.dip2px(getContext(), width);
        layoutParams.height = FrescoUtil.dip2px(getContext(), (int) (width * (j / i) + 0.5));
        vp_item_goods_img.setLayoutParams(layoutParams);
        // These values are replaced by initData right after initView returns, so they hold only
        // between the two calls.
        this.width = layoutParams.width;
        this.height = layoutParams.height;
        ll_more_view = view.findViewById(R.id.ll_more_view);
        tv_month_num = view.findViewById(R.id.tv_month_num);
        fl_content = (FrameLayout) view.findViewById(R.id.fl_content);//商品详情
        ll_current_goods = view.findViewById(R.id.ll_current_goods);
        tv_goods_title = view.findViewById(R.id.tv_goods_title);
        tv_new_price = view.findViewById(R.id.tv_new_price);
        tv_current_goods = view.findViewById(R.id.tv_current_goods);

        tv_good_buy = view.findViewById(R.id.tv_good_detail_buy);
        tv_good_car = view.findViewById(R.id.tv_good_detail_car);
        tv_good_shop = view.findViewById(R.id.tv_good_shop_title);
        ll_good_shop = view.findViewById(R.id.tv_good_shop);
        iv_pic = view.findViewById(R.id.img_shop_photo);
        ll_good_btn_shop = view.findViewById(R.id.goods_ll_shop);
        ll_good_call = view.findViewById(R.id.goods_ll_call);
        ll_good_card = view.findViewById(R.id.goods_ll_card);

        ll_top = view.findViewById(R.id.ll_top);
        ll_info = (LinearLayout) view.findViewById(R.id.ll_info);
        ll_untype = (LinearLayout) view.findViewById(R.id.ll_untype);
        icon_top = (SimpleDraweeView) view.findViewById(R.id.icon_top_photo);
        icon_back1 = (ImageView) view.findViewById(R.id.icon_back1);
        icon_back2 = (ImageView) view.findViewById(R.id.icon_back2);
        tab1 = view.findViewById(R.id.view_tab1);
        tab2 = view.findViewById(R.id.view_tab2);
        tv_tab1 = (TextView) view.findViewById(R.id.tv_tab1);
        tv_tab2 = (TextView) view.findViewById(R.id.tv_tab2);
        btn_share1 = (ImageView) view.findViewById(R.id.btn_share1);
        btn_share2 = (ImageView) view.findViewById(R.id.btn_share2);
        tv_ms = (TextView) view.findViewById(R.id.goods_sale_month);
        tv_old_price = (TextView) view.findViewById(R.id.goods_old_price);
        // Strike-through plus anti-aliasing marks the market price as the old price next to the
        // current one.
        tv_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);


        ll_goods_type = (LinearLayout) view.findViewById(R.id.ll_goods_type);
        img_arrow = (ImageView) view.findViewById(R.id.btn_arrow);
        // The arrow follows the spec panel's visibility from the layout: down when it starts
        // hidden, up when shown; the ll_current_goods click later flips both together.
        if (ll_goods_type.getVisibility() == View.GONE) {
            img_arrow.setBackgroundResource(R.mipmap.btn_arrow_down);
        } else {
            img_arrow.setBackgroundResource(R.mipmap.btn_arrow_up);
        }
        lv_goods = view.findViewById(R.id.lv_goods);
        tv_more = view.findViewById(R.id.tv_more);
        view_more = view.findViewById(R.id.ll_more);
        view_more.setOnClickListener(this);

        gv_coupon = view.findViewById(R.id.gv_coupon);
        tv_coupon = view.findViewById(R.id.tv_good_coupon_num);
        ll_coupon = view.findViewById(R.id.ll_good_coupon);
        ll_coupon.setVisibility(View.GONE);
        gv_coupon.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                Log.e("error??itemClick>>>", "" + i);
                final int position = i;
                // A missing user or an empty token counts as logged out: the login screen opens
                // and isCoupon makes onResume reload the coupons after the user returns.
                String token = Application_XJ.USERINFO == null ? "" : Application_XJ.USERINFO.getToken();
                if (token.equals("")) {
                    Application_XJ.setLoginState(false);
                    Intent intent = new Intent(getActivity(), Login_XJ.class);
                    getActivity().startActivity(intent);
                    isCoupon = true;
                    return;
                }
                // A coupon can be claimed only while confineNum exceeds userGetNum; for example a
                // limit of 2 with 2 already claimed shows the limit toast without sending a
                // request.
                if (couponList.get(position).getConfineNum() - couponList.get(position).getUserGetNum() > 0) {
                    showLoadingToast();
                    CouponRequest.getCoupon(Application_XJ.USERINFO.getToken(), couponList.get(position).getCouponId(), new SuccessListener() {
                        @Override
                        public void onRespone(String str, Object obj) {
                            hideLoadingToast();
                            Toast.makeText(activity, str, Toast.LENGTH_SHORT).show();
                            // A result object of 0 means the claim succeeded; the local userGetNum
                            // is raised by one so the limit check above stays correct without
                            // reloading the list.
                            if (obj != null && (int) obj == 0) {
                                couponList.get(i).setUserGetNum(couponList.get(i).getUserGetNum() + 1);
                                coupon_adapter.setListData(couponList);
                                coupon_adapter.notifyDataSetChanged();
                            }
                        }
                    }, new FailuredListener() {
                        @Override
                        public void onRespone(String str, int code) {
                            // Failure code 82 clears the login state and opens the login screen;
                            // the server message is toasted for every failure.
                            if (code == 82) {
                                Application_XJ.setLoginState(false);
                                Intent intent = new Intent(getActivity(), Login_XJ.class);
                                getActivity().startActivity(intent);
                            }
                            Toast.makeText(activity, str, Toast.LENGTH_SHORT).show();
                            hideLoadingToast();
                        }
                    });
                } else {
                    Toast.makeText(activity, "领取超过上限", Toast.LENGTH_SHORT).show();
                }

            }
        });
        tv_tab1.setOnClickListener(this);
        tv_tab2.setOnClickListener(this);
        // Initial header state matches scroll position 0: the first back and share icons fully
        // visible, the second pair and the top image fully transparent.
        icon_back1.getBackground().setAlpha(255);
        icon_back2.getBackground().setAlpha(0);
        btn_share1.getBackground().setAlpha(255);
        btn_share2.getBackground().setAlpha(0);
        icon_top.getDrawable().setAlpha(0);
        view.findViewById(R.id.ll_back).setOnClickListener(this);
        view.findViewById(R.id.tv_top_right).setFocusable(true);
        view.findViewById(R.id.tv_top_right).setOnClickListener(this);
        // The back-to-top button stays hidden until the scroll listener passes its threshold.
        fab_up_slide.hide();

        ivCollect = view.findViewById(R.id.iv_good_detai_collect_select);
        ivUnCollect = view.findViewById(R.id.iv_good_detai_collect_unselect);

        ll_good_save.setOnClickListener(this);
        tv_good_buy.setOnClickListener(this);
        tv_good_car.setOnClickListener(this);
        ll_good_shop.setOnClickListener(this);
        ll_good_btn_shop.setOnClickListener(this);
        ll_good_call.setOnClickListener(this);
        ll_good_card.setOnClickListener(this);
        ll_current_goods.setOnClickListener(this);
        sv_goods_info.setScrollViewListener(new ScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView,
                                        int x, int y, int oldx, int oldy) {


                // The threshold sits dip2px(46) above the bottom of ll_info, so the tab2 underline
                // and the back-to-top button appear as the detail section nears the header.
                if (y > ll_info.getHeight() - FrescoUtil.dip2px(getContext(), 46)) {
                    fab_up_slide.show();
                    tab2.setVisibility(View.VISIBLE);
                    tab1.setVisibility(View.INVISIBLE);

                } else {
                    fab_up_slide.hide();
                    tab1.setVisibility(View.VISIBLE);
                    tab2.setVisibility(View.INVISIBLE);
                }
                // At the very top both tabs are disabled, matching their fully transparent text
                // there.
                if (y <= 0) {
                    tv_tab1.setEnabled(false);
                    tv_tab2.setEnabled(false);
                } else {
                    tv_tab1.setEnabled(true);
                    tv_tab2.setEnabled(true);
                }
                try {
                    if (y <= 0) {   //设置标题的背景颜色
                        icon_back1.getBackground().setAlpha(255);
                        icon_back2.getBackground().setAlpha(0);

                        btn_share1.getBackground().setAlpha(255);
                        btn_share2.getBackground().setAlpha(0);
                        icon_top.getDrawable().setAlpha(0);

                        ll_top.setBackgroundColor(Color.argb(0, 255, 255, 255));
                        tab1.setBackgroundColor(Color.argb(0, 234, 50, 23));
                        tab2.setBackgroundColor(Color.argb(0, 234, 50, 23));
                        tv_tab1.setTextColor(Color.argb(0, 0, 0, 0));
                        tv_tab2.setTextColor(Color.argb(0, 0, 0, 0));
                    } else if (y > 0 && y <= 400) {
                        // Between 0 and 400 the header fades in linearly: y = 100 gives scale 0.25
                        // and titleAlpha 63. The icon pairs cross over at 200: y = 100 sets the
                        // first pair to 127, y = 300 sets the second pair to 127.
                        float scale = (float) y / 400;//算出滑动距离比例
                        int titleAlpha = (int) (255 * scale);
                        //前200淡出第一组图标，后200淡入第二组图标
                        if (y > 0 && y <= 200) {
                            int iconAlpha = (int) ((1 - y / 200f) * 255);
                            icon_back1.getBackground().setAlpha(iconAlpha);
                            btn_share1.getBackground().setAlpha(iconAlpha);
                        } else {
                            int iconAlpha = (int) ((y - 200) / 200f * 255);
                            btn_share2.getBackground().setAlpha(iconAlpha);
                            icon_back2.getBackground().setAlpha(iconAlpha);
                        }
                        icon_top.getDrawable().setAlpha(titleAlpha);
                        ll_top.setBackgroundColor(Color.argb(titleAlpha, 255, 255, 255));
                        tab1.setBackgroundColor(Color.argb(titleAlpha, 234, 50, 23));
                        tab2.setBackgroundColor(Color.argb(titleAlpha, 234, 50, 23));
                        tv_tab1.setTextColor(Color.argb(titleAlpha, 0, 0, 0));
                        tv_tab2.setTextColor(Color.argb(titleAlpha, 0, 0, 0));


                    } else {
                        icon_back1.getBackground().setAlpha(0);
                        icon_back2.getBackground().setAlpha(255);
                        btn_share1.getBackground().setAlpha(0);
                        btn_share2.getBackground().setAlpha(255);
                        icon_top.getDrawable().setAlpha(255);
                        ll_top.setBackgroundColor(Color.argb(255, 255, 255, 255));
                        tab1.setBackgroundColor(Color.argb(255, 234, 50, 23));
                        tab2.setBackgroundColor(Color.argb(255, 234, 50, 23));
                        tv_tab1.setTextColor(Color.argb(255, 0, 0, 0));
                        tv_tab2.setTextColor(Color.argb(255, 0, 0, 0));
                    }
                } catch (NullPointerException npe) {
                    npe.printStackTrace();
                }
            }

        });
        tvPrice = (TextView) view.findViewById(R.id.tv_shop_price);
        tvNum = (TextView) view.findViewById(R.id.tv_shop_num);
        btnCut = (Button) view.findViewById(R.id.btn_shop_cut);
        btnAdd = (Button) view.findViewById(R.id.btn_shop_add);
        btnCut.setOnClickListener(this);
        btnAdd.setOnClickListener(this);
        // Quantity starts at 1, and the selection collections are created here so that setTypeView
        // can fill them when initDate runs.
        shopNum = 1;
        properyTagAdapters = new ArrayList<>();
        mapType = new HashMap<>();
        typeViews = new ArrayList<>();
    }

    private void initListener() {
        fab_up_slide.setOnClickListener(this);
        ll_current_goods.setOnClickListener(this);
    }

    /**
     * 属性有关
     */
    private HashMap<String, TagInfo> mapType;//type与属性对应

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared first, so coupons reload at most once per login detour, and only if
        // the login actually succeeded.
        if (isCoupon) {
            isCoupon = false;
            if (Application_XJ.isLoginState()) {
                loadCoupon();
            }

        }

    }

    /**
     * Holds one attribute row: its name label and the single-choice tag layout of that attribute's
     * values.
     */
    public class TypeView {
        public TextView tv_typeName;
        public FlowTagLayout ftl_typeInfo;
    }

    private List<ProperyTagAdapter> properyTagAdapters;

    /**
     * Builds one tag row per product attribute and appends it to ll_goods_type, then auto-selects
     * rows with a single value, restores selections already held in typeStute, and refreshes
     * price, stock and editable flags. typeStute must already hold one entry per attribute, which
     * setDetailData ensures because initDate calls it first.
     */
    public void setTypeView() {
        for (int i = 0; i < productDes.getAttrs().size(); i++) {
            final int typePos = i;
            final ProductType type = productDes.getAttrs().get(i);
            TypeView typeView = new TypeView();
            final View view = LayoutInflater.from(getActivity()).inflate(R.layout.tga_type_item, null);
            typeView.tv_typeName = (TextView) view.findViewById(R.id.tag_type_name);
            typeView.ftl_typeInfo = (FlowTagLayout) view.findViewById(R.id.tga_type_ft);
            typeView.tv_typeName.setText(type.getName());

            List<TagInfo> infos = new ArrayList<>();
            for (int j = 0; j < type.getValues().size(); j++) {
                TagInfo info = new TagInfo(type.getValues().get(j).getName(), type.getValues().get(j).getVid() + "");
                infos.add(info);
                // Key format matches typeStute entries and the parts of skuMap keys; pid 3 and vid
                // 12 give "3:12".
                mapType.put(type.getPid() + ":" + type.getValues().get(j).getVid(), info);
            }
            final ProperyTagAdapter adapter = new ProperyTagAdapter(getActivity(), infos);
            typeView.ftl_typeInfo.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            properyTagAdapters.add(adapter);
            typeView.ftl_typeInfo.setTagCheckedMode(FlowTagLayout.FLOW_TAG_CHECKED_SINGLE);
            typeView.ftl_typeInfo.setOnTagSelectListener(new FlowTagLayout.OnTagSelectListener() {
                @Override
                public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
                    // Price and stock are recomputed from the tags' isSelect flags rather than
                    // from typeStute, so this works before typeStute is updated below.
                    List<SkuInfo> productSpecList = getProductSpecList();
                    tvPrice.setText(getPrice(productSpecList));
                    nowNum = getNum(productSpecList);
                    setTagStute();
                    // The tag at the layout's selectPositon is the one just tapped; if it is no
                    // longer selected, the tap cleared it and the row's entry becomes null.
                    TagInfo tagInfos = (TagInfo) parent.getChildAt(parent.selectPositon).getTag();
                    if (tagInfos.isSelect()) {
                        typeStute.set(typePos, type.getPid() + ":" + tagInfos.getKey());
                    } else {
                        typeStute.set(typePos, null);
                    }
                    // The summary is the getStrType text followed by the quantity and a unit
                    // character, and num is synced to shopNum for the buy and cart handlers.
                    typeStr = getStrType() + shopNum + "个";
                    num = shopNum;
                    tv_current_goods.setText(typeStr);


                }
            });

            typeViews.add(typeView);
            ll_goods_type.addView(view, i);
        }
        for (int i = 0; i < typeViews.size(); i++) {
            // A row with exactly one value gets its first editable tag selected; setTagStute runs
            // first so a value without stock is not picked, and setting j ends the inner loop.
            if (typeViews.get(i).ftl_typeInfo.getChildCount() == 1) {
                //只有一个可选项时自动选中，设置typeStr stute
                List<SkuInfo> productSpecList = getProductSpecList();
                tvPrice.setText(getPrice(productSpecList));
                nowNum = getNum(productSpecList);
                setTagStute();
                for (int j = 0; j < typeViews.get(i).ftl_typeInfo.getChildCount(); j++) {
                    TagInfo tagInfo = (TagInfo) typeViews.get(i).ftl_typeInfo.getChildAt(j).getTag();
                    if (tagInfo.isEditable()) {
                        typeStute.set(i, productDes.getAttrs().get(i).getPid() + ":" + tagInfo.getKey());
                        tagInfo.setSelect(true);
                        j = typeViews.get(i).ftl_typeInfo.getChildCount();
                    }
                }

                typeStr = getStrType() + shopNum + "个";
                num = shopNum;
                tv_current_goods.setText(typeStr);
            }
        }
        // Final recount after auto-selection; shopNum takes num so a quantity chosen earlier is
        // kept in the counter.
        List<SkuInfo> productSpecList = getProductSpecList();
        tvPrice.setText(getPrice(productSpecList));
        nowNum = getNum(productSpecList);

        shopNum = num;
        tvNum.setText(shopNum + "");


        // Reselects the tags for entries already present in typeStute; mapType.get returns the
        // TagInfo built above for that key.
        for (int i = 0; i < typeStute.size(); i++) {
            if (typeStute.get(i) != null) {
                mapType.get(typeStute.get(i)).setSelect(true);
            }
        }
        for (int i = 0; i < typeViews.size(); i++) {
            typeViews.get(i).ftl_typeInfo.upData();
        }
        setTagStute();
    }


    /**
     * Marks each tag editable only if some SKU with stock exists for that value combined with the
     * other rows' current selections, then redraws every row.
     */
    private void setTagStute() {
        for (int i = 0; i < typeViews.size(); i++) {
            FlowTagLayout tagLayout = typeViews.get(i).ftl_typeInfo;
            for (int j = 0; j < tagLayout.getChildCount(); j++) {
                TagInfo tagInfo = (TagInfo) tagLayout.getChildAt(j).getTag();
                tagInfo.setEditable(isTag(i, tagInfo));
            }
        }
        for (int i = 0; i < typeViews.size(); i++) {
            typeViews.get(i).ftl_typeInfo.upData();
        }
    }

    /**
     * Builds a pattern from the candidate tag at curPos and each other row's selected value, with
     * "*" for rows without one, and sums the stock of matching skuMap entries. For pids 1 and 2,
     * candidate vid 5 and row 1 unselected, str is "1:5;*" and the pattern is
     * ";1:5;[1-9]\d*:[1-9]\d*;", which matches a key ";1:5;2:7;". Returns true when the stock
     * total is above zero.
     */
    private boolean isTag(int curPos, TagInfo curTagInfo) {
        String str = "";
        for (int i = 0; i < typeViews.size(); i++) {
            FlowTagLayout tagLayout = typeViews.get(i).ftl_typeInfo;
            if (curPos == i) {//查询项
                str += productDes.getAttrs().get(i).getPid() + ":" + curTagInfo.getKey();
            } else {//选中项
                TagInfo tagInfo = (TagInfo) tagLayout.getChildAt(tagLayout.selectPositon).getTag();
                if (tagInfo.isSelect()) {
                    str += productDes.getAttrs().get(i).getPid() + ":" + tagInfo.getKey();
                } else {
                    str += "*";
                }
            }
            if (i < typeViews.size() - 1) {
                str += ";";
            }
        }
        String[] split = str.split(";");
        String regEx = "";

        for (int i = 0; i < split.length; i++) {
            if (split[i].equals("*")) {
                // The wildcard matches any pair of whole numbers written without a leading zero.
                split[i] = "[1-9]\\d*:[1-9]\\d*";
            }
            if (i < split.length - 1) {
                regEx += split[i] + ";";
            } else {
                regEx += split[i];
            }
        }
        // Keys start and end with a semicolon, so the pattern is wrapped the same way;
        // String.matches compares the whole key. With no rows str is empty and the pattern becomes
        // ";;".
        regEx = ";" + regEx + ";";
        //遍历map找符合的table
        List<SkuInfo> list = new ArrayList<>();
        Set<Map.Entry<String, SkuInfo>> entrySet = productDes.getSkuMap().entrySet();
        for (Map.Entry<String, SkuInfo> entry : entrySet) {
            String key = entry.getKey();
            SkuInfo skuInfo = entry.getValue();
            if (key.matches(regEx)) {
                list.add(skuInfo);
            }
        }

        int size = 0;
        for (int i = 0; i < list.size(); i++) {
            size += list.get(i).getQuantity();
        }
        return size > 0;
    }

    /**
     * Same pattern as isTag but built from current selections only; with nothing selected every
     * row is a wildcard and every key with that many pairs matches. The matching SKUs come back in
     * map iteration order.
     */
    private List<SkuInfo> getProductSpecList() {
        List<SkuInfo> list = new ArrayList<>();
        String str = "";
        for (int i = 0; i < typeViews.size(); i++) {
            FlowTagLayout tagLayout = typeViews.get(i).ftl_typeInfo;
            TagInfo tagInfo = (TagInfo) tagLayout.getChildAt(tagLayout.selectPositon).getTag();
            if (tagInfo.isSelect()) {
                str += productDes.getAttrs().get(i).getPid() + ":" + tagInfo.getKey();
            } else {
                str += "*";
            }
            if (i < typeViews.size() - 1) {
                str += ";";
            }
        }
        String[] split = str.split(";");
        String regEx = "";

        for (int i = 0; i < split.length; i++) {
            if (split[i].equals("*")) {
                split[i] = "[1-9]\\d*:[1-9]\\d*";
            }
            if (i < split.length - 1) {
                regEx += split[i] + ";";
            } else {
                regEx += split[i];
            }
        }
        regEx = ";" + regEx + ";";
        //遍历map找符合的table
        Set<Map.Entry<String, SkuInfo>> entrySet = productDes.getSkuMap().entrySet();
        for (Map.Entry<String, SkuInfo> entry : entrySet) {
            String key = entry.getKey();
            SkuInfo skuInfo = entry.getValue();
            if (key.matches(regEx)) {
                list.add(skuInfo);
            }
        }
        return list;
    }


    /**
     * Total stock across the given SKUs; it becomes nowNum, the upper bound for the quantity
     * counter.
     */
    private int getNum(List<SkuInfo> list) {
        int size = 0;
        for (int i = 0; i < list.size(); i++) {
            size += list.get(i).getQuantity();
        }
        return size;
    }

    /**
     * Sorts the list in place by getPriceScale and shows the lowest and highest: prices 20.0 and
     * 12.5 give "¥12.5-¥20.0", equal ends give "¥12.5", and an empty list gives "¥0".
     */
    private String getPrice(List<SkuInfo> list) {
        String str = "";
        if (list.size() > 0) {
            Collections.sort(list, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    Double price1 = new Double(((SkuInfo) o1).getPriceScale());
                    Double price2 = new Double(((SkuInfo) o2).getPriceScale());
                    return (price1.compareTo(price2));
                }
            });
            if (list.get(0).getPriceScale() == list.get(list.size() - 1).getPriceScale()) {
                str = "¥" + list.get(0).getPriceScale();
            } else {
                str = "¥" + list.get(0).getPriceScale() + "-¥" + list.get(list.size() - 1).getPriceScale();
            }
        } else {
            str = "¥0";
        }
        return str;
    }

    /**
     * A price from getPrice times the quantity. The leading "¥" is stripped before parsing and each
     * end is multiplied with BigDecimal, so for example "¥12.5" × 3 gives "¥37.5" and
     * "¥12.5-¥20.0" × 3 gives "¥37.5-¥60.0".
     */
    private String getTotalPrice(String price, int count) {
        // For the empty-list price "¥0" the loop runs once and returns "¥0.0".
        String total = "";
        for (String end : price.substring(1, price.length()).split("-¥")) {
            BigDecimal bd = new BigDecimal(end);
            total += (total.isEmpty() ? "¥" : "-¥") + bd.multiply(new BigDecimal(count + "")).doubleValue();
        }
        return total;
    }

    /**
     * Overwrites the width and height set in initView: width becomes the raw display width and
     * height dip2px(345), which setLoopView then uses. fragmentList is replaced by a new empty
     * list.
     */
    private void initData() {
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        width = windowManager.getDefaultDisplay().getWidth();
        height = FrescoUtil.dip2px(getContext(), 345);
        fragmentList = new ArrayList<>();
        tabTextList = new ArrayList<>();
    }

    /**
     * Fetches coupons for this seller and product, sending an empty token when no user is stored;
     * productDes must already be set.
     */
    void loadCoupon() {
        CouponRequest.getCouponList(Application_XJ.USERINFO == null ? "" : Application_XJ.USERINFO.getToken(), productDes.getSellerId(), productId, new SuccessListener() {
            @Override
            public void onRespone(String str, Object obj) {
                if (obj != null) {
                    ll_coupon.setVisibility(View.VISIBLE);
                    couponList = (ArrayList<CouponItem>) obj;
                    coupon_adapter = new CouponAdapter(activity, couponList.size());
                    coupon_adapter.setListData(couponList);
                    gv_coupon.setAdapter(coupon_adapter);

                    // The grid is laid out as a single row: its width is count × dip2px(145) with
                    // one column per coupon, so 3 coupons give 3 columns across 3 × dip2px(145).
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(coupon_adapter.getCount() * FrescoUtil.dip2px(activity, 145), LinearLayout.LayoutParams.WRAP_CONTENT);
                    gv_coupon.setLayoutParams(params);
                    gv_coupon.setColumnWidth(FrescoUtil.dip2px(activity, 145));
                    gv_coupon.setStretchMode(GridView.NO_STRETCH);
                    int columnNum = coupon_adapter.getCount();
                    gv_coupon.setNumColumns(columnNum);
                    tv_coupon.setText("优惠券" + "(" + columnNum + ")");
                    // An empty list hides the coupon bar again right after it was shown.
                    if (couponList.size() == 0) {
                        ll_coupon.setVisibility(View.GONE);
                    }
                } else {
                    ll_coupon.setVisibility(View.GONE);
                }

            }
        }, new FailuredListener() {
            @Override
            public void onRespone(String str, int code) {
                // A failed coupon request only scrolls the page back to the top.
                sv_goods_info.smoothScrollTo(0, 0);
            }
        });
    }

    ListView lv_goods;

    /**
     * Requests the next page of recommended goods. Page 1 replaces data and later pages append; an
     * empty later page rolls page back and sets tv_more to its end text.
     */
    void loadGoods() {
        isMore = true;
        String token = Application_XJ.USERINFO == null ? "" : Application_XJ.USERINFO.getToken();

        page++;
        GoodsInfoRequest.getGoodsList(token, page, new SuccessListener() {
            @Override
            public void onRespone(String str, Object obj) {
                if (obj != null) {
                    // The end text on tv_more also acts as a flag: once set, any later successful
                    // response returns here without changing the list.
                    if (tv_more.getText().equals("再点也没有了@v@")) {
                        return;
                    }
                    // Only an exact ArrayList result is used; comparing getClass with
                    // ArrayList.class rejects subclasses.
                    if (obj.getClass() == ArrayList.class) {
                        if (page == 1) {
                            data = (ArrayList<ArrayList<GoodsInfo>>) obj;
                        } else {
                            ArrayList<ArrayList<GoodsInfo>> l = (ArrayList<ArrayList<GoodsInfo>>) obj;
                            if (l.size() == 0) {
                                page--;
                                tv_more.setText("再点也没有了@v@");
                            } else {
                                for (ArrayList<GoodsInfo> item : l) {
                                    data.add(item);
                                }
                            }
                        }
                        if (adapter == null) {
                            adapter = new Adapter_Goods(activity, data);
                        } else {
                            adapter.setData(data);
                        }
                        // The whole recommendation section is hidden while the list is empty.
                        if (data.size() == 0) {
                            ll_more_view.setVisibility(View.GONE);
                        } else {
                            ll_more_view.setVisibility(View.VISIBLE);
                        }
                        lv_goods.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }
                }
                // Only the first page scrolls back to the top; later pages keep the current
                // position.
                if (page == 1) {
                    sv_goods_info.smoothScrollTo(0, 0);
                }
                hideLoadingToast();
                isMore = false;
            }
        }, new FailuredListener() {
            @Override
            public void onRespone(String str, int code) {
                // A failed request releases the loading flag and undoes the page increment so the
                // same page is requested next time.
                isMore = false;
                page--;
                hideLoadingToast();
                sv_goods_info.smoothScrollTo(0, 0);
            }
        });
    }

    /**
     * isCollection 1 shows the collected view; any other value shows the uncollected one.
     */
    private void setCollect() {
        if (productDes.getIsCollection() == 1) {
            ivCollect.setVisibility(View.VISIBLE);
            ivUnCollect.setVisibility(View.GONE);
        } else {
            ivCollect.setVisibility(View.GONE);
            ivUnCollect.setVisibility(View.VISIBLE);
        }
    }

    private LinearLayout ivCollect, ivUnCollect;

    /**
     * Prepares typeStute and the detail child fragment. typeStute is created only once, with one
     * null per attribute, so selections survive a repeated call, and setTypeView depends on it.
     */
    public void setDetailData() {

        //设置图片
        List<String> list = new ArrayList<>();
        for (int i = 0; i < productDes.getDetailImages().size(); i++) {
            list.add(productDes.getDetailImages().get(i).getUrl());
        }

        if (typeStute == null) {
            typeStute = new ArrayList<>();
            for (int i = 0; i < productDes.getAttrs().size(); i++) {
                typeStute.add(null);
            }
        }


        // The detail fragment replaces whatever is in fl_content; commitAllowingStateLoss lets the
        // commit go through even after the host's state is saved.
        goodsInfoWebFragment = new GoodsInfoWebFragment(productDes.getDetailImages());
        fragmentList.add(goodsInfoWebFragment);
        nowFragment = goodsInfoWebFragment;
        fragmentManager = getChildFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.fl_content, nowFragment).commitAllowingStateLoss();
    }

    /**
     * Returns the price of the first SKU, in map iteration order, whose spuId equals id, or 0 when
     * none does.
     */
    private double getProductPrice(String id) {
        double price = 0;
        Set<Map.Entry<String, SkuInfo>> entrySet = productDes.getSkuMap().entrySet();
        for (Map.Entry<String, SkuInfo> entry : entrySet) {
            String key = entry.getKey();
            SkuInfo skuInfo = entry.getValue();
            if (skuInfo.getSpuId().equals(id)) {
                return skuInfo.getPriceScale();
            }
        }
        return price;
    }

    @Override
    public void onClick(View view) {
        final UMWeb web;
        final UMImage image;
        // Until initDate has supplied productDes only the back button responds; every other click
        // is ignored.
        if (productDes == null) {
            if (view.getId() == R.id.ll_back) {
                getActivity().finish();
            }
            return;
        } else {
            // The share image and web card are built on every click, whatever was tapped; a null
            // main-image list gives an empty image URL, while a non-null list must have at least
            // one entry.
            String imgUrl = productDes.getMainUrl() == null ? "" : productDes.getMainUrl().get(0).getUrl();
            image = new UMImage(getActivity(), imgUrl);//网络图片
            image.compressStyle = UMImage.CompressStyle.SCALE;
            web = new UMWeb(MobileConstants.URL + "share/" + productId);
            web.setTitle(productDes.getTitle());//标题
            web.setThumb(image);  //缩略图
            web.setDescription(productDes.getTitleDesc());//描述
        }
        switch (view.getId()) {
            case R.id.fab_up_slide:
                sv_goods_info.smoothScrollTo(0, 0);
                break;
            case R.id.tv_top_right:
                showBottomShare();
                break;
            case R.id.ll_back:
                getActivity().finish();
                break;
            case R.id.ll_more:
                if (isMore) {
                    Toast.makeText(activity, "慢慢来~我还在加载中", Toast.LENGTH_SHORT).show();
                } else {
                    loadGoods();
                }
                break;
            case R.id.ll_current_goods:
                if (ll_goods_type.getVisibility() == View.GONE) {
                    ll_goods_type.setVisibility(View.VISIBLE);
                    img_arrow.setBackgroundResource(R.mipmap.btn_arrow_up);

                } else {
                    ll_goods_type.setVisibility(View.GONE);
                    img_arrow.setBackgroundResource(R.mipmap.btn_arrow_down);
                }
                break;
            case R.id.btn_share_qq://qq
                // On API 23 and above WRITE_EXTERNAL_STORAGE is requested with code 123; the share
                // starts right after the request without waiting for the answer.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    String[] mPermissionList = new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                    };
                    ActivityCompat.requestPermissions(activity, mPermissionList, 123);
                }

                new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.QQ)
                        .withMedia(web)
                        .setCallback(shareListener)
                        .share();
                break;
            case R.id.btn_share_sina://sina
                new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.SINA)
                        .withText(productDes.getTitle() + " " + MobileConstants.URL + "share/" + productId).withMedia(image)
                        .setCallback(shareListener)
                        .share();
                break;
            case R.id.btn_share_wechat://wechat
                new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.WEIXIN)
                        .withMedia(web)
                        .setCallback(shareListener)
                        .share();
                break;
            case R.id.btn_share_wx://wx
                new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .withMedia(web)
                        .setCallback(shareListener)
                        .share();
                break;
            case R.id.btn_share_mail://mail
                new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.EMAIL)
                        .withText(productDes.getTitle() + " " + MobileConstants.URL + "share/" + productId)
                        .setCallback(shareListener).share();
                break;
            case R.id.btn_share_msg://message
                new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.SMS)
                        .withText(productDes.getTitle() + " " + MobileConstants.URL + "share/" + productId)
                        .setCallback(shareListener).share();
                break;
            //选择购物属性
            case R.id.btn_shop_cut: {
                // Quantity can't drop below 1; the price line then shows the unit price or range
                // times shopNum, so "¥8.0" at quantity 2 shows "¥16.0".
                if (shopNum > 1) {
                    shopNum--;
                } else {
                    Toast.makeText(getActivity(), "最少要有一个", Toast.LENGTH_SHORT).show();
                }
                tvNum.setText(shopNum + "");
                typeStr = getStrType() + shopNum + "个";
                num = shopNum;
                tv_current_goods.setText(typeStr);
                tvPrice.setText(getTotalPrice(getPrice(getProductSpecList()), shopNum));
                break;
            }
            case R.id.btn_shop_add: {
                // The upper bound is nowNum, the summed stock of SKUs matching the current
                // selection; with stock 5 and shopNum 5 a further tap only shows the stock toast.
                if (shopNum < nowNum) {
                    shopNum++;
                } else {
                    Toast.makeText(getActivity(), "库存不足", Toast.LENGTH_SHORT).show();
                }
                tvNum.setText(shopNum + "");
                typeStr = getStrType() + shopNum + "个";
                num = shopNum;
                tv_current_goods.setText(typeStr);
                tvPrice.setText(getTotalPrice(getPrice(getProductSpecList()), shopNum));
                break;
            }
            case R.id.tv_tab1:
                sv_goods_info.smoothScrollTo(0, 0);
                break;
            case R.id.tv_tab2:
                // Scrolls just past the threshold the scroll listener uses, ll_info height minus
                // dip2px(46), so the tab2 underline appears once scrolling settles.
                sv_goods_info.smoothScrollTo(0, ll_info.getHeight() + FrescoUtil.dip2px(getContext(), 46) + 1);
                break;
            case R.id.goods_ll_collect://收藏
                // Collecting needs a login; status 0 in the reply flips isCollection locally
                // between 0 and 1 and refreshes the icons without reloading the product.
                if (Application_XJ.isLoginState()) {
                    showLoadingToast();
                    String token = Application_XJ.USERINFO == null ? "" : Application_XJ.USERINFO.getToken();
                    GoodsInfoRequest.Collection(productId, token, new SuccessListener() {
                        @Override
                        public void onRespone(String str, Object obj) {
                            hideLoadingToast();
                            int status = (int) obj;
                            if (status == 0) {
                                productDes.setIsCollection(productDes.getIsCollection() == 0 ? 1 : 0);
                                setCollect();
                            }
                        }
                    }, new FailuredListener() {
                        @Override
                        public void onRespone(String str, int code) {
                            hideLoadingToast();
                            if (code == 82) {
                                Application_XJ.setLoginState(false);
                                Intent intent = new Intent(getActivity(), Login_XJ.class);
                                getActivity().startActivity(intent);
                            }
                            Toast.makeText(activity, str, Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    startActivity(new Intent(activity, Login_XJ.class));
                }
                break;
            //购物车
            case R.id.goods_ll_card:
                startActivity(new Intent(activity, Card_Activity.class));
                break;
            //立即购买
            case R.id.tv_good_detail_buy:


                // Buying needs a value chosen in every row. The spec key is typeStute joined and
                // wrapped, such as ";1:5;2:7;", and must be a skuMap key; price and skuId come
                // from that entry and the total is num × price.
                if (isBuy()) {
                    String proId = getProductId();
                    String proSpec = ";" + getSku() + ";";
                    String cardNum = num + "";
                    String proShopId = productDes.getSellerId();
                    double price = productDes.getSkuMap().get(proSpec).getPriceScale();
                    double totalPrice = num * price;

                    CardItems cardItems = new CardItems();
                    CardItem item = new CardItem();
                    item.setItemId(proId);
                    item.setItemSpec(proSpec);
                    item.setItemSum(cardNum);
                    item.setShopId(proShopId);
                    Log.e("加入信息>>>", proId + ">>>>>" + proSpec);
                    item.setSkuId(productDes.getSkuMap().get(proSpec).getSkuId());
                    item.setShoppingCartId("");
                    List<CardItem> list = new ArrayList<>();
                    list.add(item);
                    cardItems.setItems(list);
                    Intent intent = new Intent(getActivity(), Buy_XJ.class);
                    intent.putExtra("cardItems", cardItems);
                    intent.putExtra("price", totalPrice);
                    // Started for result from the host activity with request code 0, so the host
                    // receives the result; the host is also registered through
                    // Application_XJ.addActivity.
                    getActivity().startActivityForResult(intent, 0);
                    Application_XJ.addActivity(getActivity());
                } else {
                    Toast.makeText(activity, "请选择商品规格", Toast.LENGTH_SHORT).show();
                    // Without a full selection the page scrolls to ll_untype height minus
                    // dip2px(98) after the toast.
                    sv_goods_info.smoothScrollTo(0, ll_untype.getHeight()  - FrescoUtil.dip2px(getContext(), 98));
                }
                break;
            //加入购物车
            case R.id.tv_good_detail_car:
                // Logged-in users add the item through CardRequest; otherwise it is written to the
                // local cart through CardDao.
                if (isBuy()) {
                    showLoadingToast();
                    String proId = getProductId();
                    String proSpec = ";" + getSku() + ";";
                    String cardNum = num + "";
                    String proShopId = productDes.getSellerId();
                    double pirice = getProductPrice(proId);//单价
                    double TotalPrice = num * pirice;
                    CardItems cardItems = new CardItems();
                    CardItem item = new CardItem();
                    item.setItemId(proId);
                    item.setItemSpec(proSpec);
                    item.setItemSum(cardNum);
                    item.setShopId(proShopId);
                    Log.e("加入信息>>>", proId + ">>>>>" + proSpec);
                    item.setSkuId(productDes.getSkuMap().get(proSpec).getSkuId());
                    item.setShoppingCartId("");
                    List<CardItem> list = new ArrayList<>();
                    list.add(item);
                    cardItems.setItems(list);


                    if (Application_XJ.isLoginState()) {
                        CardRequest.addCard(Application_XJ.USERINFO.getToken(), CardRequest.getAddCardJson(cardItems), new SuccessListener() {
                            @Override
                            public void onRespone(String str, Object obj) {
                                hideLoadingToast();
                                int status = (int) obj;
                                if (status == 0) {
                                    Toast.makeText(activity, "加入购物车成功", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }, new FailuredListener() {
                            @Override
                            public void onRespone(String str, int code) {
                                // Code 82 clears the login state, opens the login screen and
                                // returns at once; other failures hide the indicator and toast the
                                // message.
                                if (code == 82) {
                                    Application_XJ.setLoginState(false);
                                    Intent intent = new Intent(activity, Login_XJ.class);
                                    activity.startActivity(intent);
                                    return;
                                }
                                hideLoadingToast();
                                Toast.makeText(activity, str, Toast.LENGTH_SHORT).show();
                            }
                        });

                    } else {
                        // Offline, a CardShop for this seller is written locally: each SKU whose
                        // props equal the spec key, such as ";1:5;2:7;", becomes one CardGoods
                        // with num items and the selected value text.
                        CardDao dao = new CardDao(activity);
                        CardShop cardShop = new CardShop();
                        cardShop.setShopId(productDes.getSellerId());
                        cardShop.setShopName(productDes.getSellerName());
                        cardShop.setShopImg("");
                        List<CardGoods> cardGoodsList = new ArrayList<>();
                        Set<Map.Entry<String, SkuInfo>> entrySet = productDes.getSkuMap().entrySet();
                        for (Map.Entry<String, SkuInfo> entry : entrySet) {
                            String key = entry.getKey();
                            SkuInfo value = entry.getValue();
                            String thisKey = ";" + getSku() + ";";
                            thisKey = thisKey.trim();
                            if (value.getProps().trim().equals(thisKey)) {
                                CardGoods goods = new CardGoods();
                                goods.setItemId(value.getSpuId());
                                goods.setItemName(productDes.getTitle());
                                goods.setItemImg(productDes.getMainUrl().get(0).getUrl());
                                goods.setShoppingCartId("");
                                goods.setItemPrice("" + value.getPriceScale());
                                goods.setItemSum(num + "");
                                goods.setSkuId(value.getSkuId());
                                goods.setItemSpec(value.getProps());
                                goods.setItemSpecStr(getStrType());
                                goods.setUserbaseid("");
                                cardGoodsList.add(goods);
                            }
                        }
                        cardShop.setCardGoodsList(cardGoodsList);
                        dao.addCard(cardShop);
                        hideLoadingToast();
                        Toast.makeText(activity, "加入购物车成功", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(activity, "请选择商品规格", Toast.LENGTH_SHORT).show();
                    sv_goods_info.smoothScrollTo(0, ll_untype.getHeight() - FrescoUtil.dip2px(getContext(), 98));
                }
                break;

            case R.id.goods_ll_shop:
            case R.id.tv_good_shop:
                // The seller id is the only extra the shop screen receives; the host is registered
                // through Application_XJ.addActivity.
                Intent shopIntent = new Intent(getActivity(), Shop_XJ.class);
                Bundle data=new Bundle();
                data.putString("shopId",productDes.getSellerId());
                shopIntent.putExtras(data);
                getActivity().startActivity(shopIntent);
                Application_XJ.addActivity(getActivity());
                break;


            case R.id.goods_ll_call://联系商家
                // Needs a login; the reply's head image and nickname are stored in the "txy"
                // preferences under the userbaseid plus "head" or "nick" before opening a C2C chat
                // with that userbaseid.
                if (Application_XJ.isLoginState()) {
                    showLoadingToast();
                    NewsRequest.getCustomer(Application_XJ.USERINFO.getToken(), productDes.getSellerId(), new SuccessListener() {
                        @Override
                        public void onRespone(String str, Object obj) {
                            hideLoadingToast();
                            if (obj != null) {
                                CustomerInfo item = (CustomerInfo) obj;
                                SharedPreferences.Editor editor = getActivity().getSharedPreferences("txy", Context.MODE_PRIVATE).edit();
                                editor.putString(item.getUserbaseid() + "head", item.getHeadImage());
                                editor.putString(item.getUserbaseid() + "nick", item.getCusName());
                                editor.commit();
                                Intent intent = new Intent(getActivity(), ChatActivity.class);
                                intent.putExtra("identify", item.getUserbaseid());
                                intent.putExtra("type", TIMConversationType.C2C);
                                startActivity(intent);
                            }
                        }
                    }, new FailuredListener() {
                        @Override
                        public void onRespone(String str, int code) {
                            if (code == 82) {
                                Application_XJ.setLoginState(false);
                                Intent intent = new Intent(getActivity(), Login_XJ.class);
                                getActivity().startActivity(intent);
                            }
                            hideLoadingToast();
                        }
                    });
                } else {
                    startActivity(new Intent(activity, Login_XJ.class));
                }
                break;
        }
    }

    /**
     * Feeds the carousel image URLs to the banner; each page is a centered image view loaded with
     * the width and height set by initData.
     */
    public void setLoopView() {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < productDes.getCarouselFigure().size(); i++) {
            list.add(productDes.getCarouselFigure().get(i).getUrl());
        }
        vp_item_goods_img.setPages(new CustomBanner.ViewCreator<String>() {
            @Override
            public View createView(Context context, int position) {
                SimpleDraweeView simpleDraweeView = new SimpleDraweeView(context);
                simpleDraweeView.setScaleType(SimpleDraweeView.ScaleType.CENTER);
                return simpleDraweeView;
            }

            @Override
            public void updateUI(Context context, View view, int position, String data) {
                FrescoUtil.setFrescoImage((SimpleDraweeView) view, Uri.parse(data), width, height);
            }
        }, list);


    }

    /**
     * Entry point once the view exists: stores the product, runs setDetailData before setTypeView
     * so typeStute is ready, fills the text fields, loads the images and starts the coupon and
     * goods requests.
     */
    public void initDate(ProductDes pd, String id) {
        this.productId = id;
        this.productDes = pd;
        setDetailData();
        setLoopView();

        setCollect();
        setTypeView();
        tv_goods_title.setText(productDes.getTitle());
        tv_new_price.setText(productDes.getPriceScale() + "");
        tv_old_price.setText("¥" + productDes.getMarketPriceScale());
        tv_month_num.setText("月销" + productDes.getMonthlySales() + "笔");
        tv_good_shop.setText(productDes.getSellerName());
        String url = productDes.getSellerImg() == null ? "" : productDes.getSellerImg();
        FrescoUtil.setFrescoImage(iv_pic, Uri.parse(url));
        // The placeholder label is used only when no single-value row set typeStr during
        // setTypeView.
        if (typeStr.equals("")) {
            tv_current_goods.setText("产品规格");
        }
        // The header image uses the first main image, so getMainUrl must be non-empty at this
        // point.
        FrescoUtil.setFrescoImage(icon_top, Uri.parse(productDes.getMainUrl().get(0).getUrl()));
        loadCoupon();
        // loadGoods raises page before requesting, so the first call after creation asks for page
        // 1.
        loadGoods();
        sv_goods_info.smoothScrollTo(0, 0);
    }

    /**
     * Hides from and either adds to into fl_content on first use or shows it if already added;
     * when to is already nowFragment nothing happens.
     */
    private void switchFragment(Fragment from, Fragment to) {
        if (nowFragment != to) {
            fragmentTransaction = fragmentManager.beginTransaction();
            if (!to.isAdded()) { // 先判断是否被add过
                // 隐藏当前的fragment，add下一个到Activity中
                fragmentTransaction
                        .hide(from)
                        .add(R.id.fl_content, to)
                        .commitAllowingStateLoss();
            } else {
                // 隐藏当前的fragment，显示下一个
                fragmentTransaction
                        .hide(from)
                        .show(to)
                        .commitAllowingStateLoss();
            }
        }
    }

    /**
     * Loading indicators are owned by the host activity; these two methods only delegate to it.
     */
    public void showLoadingToast() {
        activity.showLoadingToast();
    }

    public void hideLoadingToast() {
        activity.hideLoadingToast();
    }


    /**
     * Selected value per attribute row, as "pid:vid" or null, index-aligned with
     * productDes.getAttrs() and typeViews; joined by getSku to form the spec key.
     */
    public List<String> typeStute;
    public List<TypeView> typeViews = new ArrayList<>();

    /**
     * Selection and quantity summary shown in tv_current_goods; stays empty until a tag is chosen
     * or a single-value row is auto-selected.
     */
    public String typeStr = "";
    /**
     * Quantity used by the buy and cart handlers; every handler that changes shopNum copies it
     * here.
     */
    public int num = 1;

    /**
     * True only when there are at least as many rows as attributes and every row's tag at its
     * selectPositon is selected.
     */
    private boolean isBuy() {
        boolean isTrue = true;
        if (typeViews.size() < productDes.getAttrs().size()) {
            return false;
        }
        for (int i = 0; i < typeViews.size(); i++) {
            FlowTagLayout tagLayout = typeViews.get(i).ftl_typeInfo;
            TagInfo tagInfo = (TagInfo) tagLayout.getChildAt(tagLayout.selectPositon).getTag();
            if (!tagInfo.isSelect()) {
                isTrue = false;
            }
        }
        return isTrue;
    }

    PopupWindow mPopWindow;
    private TextView tvPrice, tvNum;
    private Button btnCut, btnAdd;
    private int shopNum = 1;
    /**
     * Summed stock of the SKUs matching the current selection; the plus button stops at it.
     */
    private int nowNum = 0;

    /**
     * Concatenates each selected value's text with a trailing colon, skipping rows without a
     * selection; values "Red" and "XL" give "Red:XL:".
     */
    private String getStrType() {
        String str = "";
        for (int i = 0; i < typeViews.size(); i++) {
            FlowTagLayout tagLayout = typeViews.get(i).ftl_typeInfo;
            TagInfo tagInfo = (TagInfo) tagLayout.getChildAt(tagLayout.selectPositon).getTag();
            if (tagInfo.isSelect()) {
                str += tagInfo.getText() + ":";
            }
        }
        return str;
    }

    /**
     * spuId of the SKU whose props equal the wrapped spec key; an empty string when none matches,
     * and the last match in iteration order when several do.
     */
    private String getProductId() {
        String str = "";
        String proSpec = ";" + getSku() + ";";
        Set<Map.Entry<String, SkuInfo>> entrySet = productDes.getSkuMap().entrySet();
        for (Map.Entry<String, SkuInfo> entry : entrySet) {
            String key = entry.getKey();
            SkuInfo value = entry.getValue();
            if (proSpec.equals(value.getProps())) {
                str = value.getSpuId();
            }
        }
        return str;
    }

    /**
     * Joins typeStute with semicolons; a null entry is written as the text "null", so ["1:5",
     * null] gives "1:5;null".
     */
    private String getSku() {
        String str = "";
        for (int i = 0; i < typeStute.size(); i++) {
            str += typeStute.get(i);
            if (i < typeStute.size() - 1) {
                str += ";";
            }
        }
        return str;
    }
}
