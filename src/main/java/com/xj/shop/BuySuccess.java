/*
 * Shows the order-placed screen: it reads the cart, coupon choices, coupons and seller remarks
 * from the starting Intent. It draws one block per shop into ll_buy_list, fills each shop's
 * summary block with coupon and remark text, and pages recommended goods into lv_goods. upDataView
 * must run before upDataCoupon, because it builds buyInfos, whose index i matches cardShops,
 * couponSels and the order masters in Application_XJ.orderSuccess. loadGoods shares page, data and
 * isMore with the ll_more tap handler, so a tap while a request is pending starts no new one, and
 * pages accumulate in data.
 */
package com.xj.shop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.gyf.barlibrary.ImmersionBar;
import com.xj.shop.Adapter.Adapter_Goods;
import com.xj.shop.Utils.FrescoUtil;
import com.xj.shop.entity.BuyInfo;
import com.xj.shop.entity.CouponSel;
import com.xj.shop.entity.CouponUseItem;
import com.xj.shop.entity.GoodsInfo;
import com.xj.shop.entity.RemarkOrder;
import com.xj.shop.http.FailuredListener;
import com.xj.shop.http.GoodsInfoRequest;
import com.xj.shop.http.SuccessListener;
import com.xj.shop.view.ObservableScrollView;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BuySuccess extends Activity implements View.OnClickListener {

    private LinearLayout ll_buy_list;
    private TextView success_title;
    private LinearLayout success_back;
    private ObservableScrollView sv_goods_info;
    /**
     * Sum of the order amounts of the shops drawn by upDataView; it stays 0 when
     * Application_XJ.orderSuccess is null.
     */
    private BigDecimal sumPrice;
    //orderSuccess 获取订单编号和订单创建时间
    private TextView success_info,success_order,success_home;
    private BuyInfo buyInfo;
    private ArrayList<View> buyInfos;
    private ArrayList<TextView> tv_prices;
    private List<CouponUseItem> couponItems;

    /**
     * Coupon options per shop, indexed like buyInfo.getCardShops(); the selected option in each
     * list decides the discount shown.
     */
    private ArrayList<ArrayList<CouponSel>> couponSels;
    /**
     * Payment remarks matched to shops by seller id in upDataCoupon, which reads its size, so it
     * must be non-null there.
     */
    ArrayList<RemarkOrder> remarkInfo;
    ListView lv_goods;
    TextView tv_more;
    View view_more;
    /**
     * Last requested page of recommendations: 0 before the first load, raised before each request
     * and lowered again on failure or on an empty later page.
     */
    int page = 0;
	/**
	 * Recommended goods loaded so far; page 1 replaces the list and later pages append their
	 * groups to it.
	 */
	private ArrayList<ArrayList<GoodsInfo>> data;
	Adapter_Goods adapter;
	/**
	 * True while a recommendation request is pending; onClick refuses to start another load while
	 * it is set.
	 */
	boolean isMore = false;
    protected ImmersionBar mImmersionBar;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mImmersionBar != null)
            mImmersionBar.destroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_top_back:
                finish();
                break;
            case R.id.success_order:
                finish();
                Application_XJ.closeAll();
                Intent intent = new Intent(BuySuccess.this, OrderActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("orderType", 1);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            // Unlike success_order, this path opens no new screen after closeAll and finish.
            case R.id.success_home:
                Application_XJ.closeAll();
                finish();
                break;
	        case R.id.ll_more :
	        	// A tap while a load is pending only shows a toast, so page is not raised twice
	        	// for one response.
	        	if(isMore){
	        		Toast.makeText(BuySuccess.this, "慢慢来~我还在加载中", Toast.LENGTH_SHORT).show();
	        		return ;
	        	}
	        	loadGoods();
		        break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buy_success);
	    mImmersionBar = ImmersionBar.with(this);
	    // Devices that can darken status-bar text just get dark text; the others also get a
	    // semi-transparent black status bar (ARGB, alpha 0x33).
	    if (ImmersionBar.isSupportStatusBarDarkFont()) {
		    mImmersionBar.statusBarDarkFont(true).keyboardEnable(true).navigationBarWithKitkatEnable(false).init();

	    } else {
		    mImmersionBar.statusBarColor("#33000000")
				    .statusBarDarkFont(true)
				    .keyboardEnable(true)
				    .navigationBarWithKitkatEnable(false)
				    .init();
	    }
        success_title = (TextView) findViewById(R.id.tv_top_txtTitle);
        success_back = (LinearLayout) findViewById(R.id.ll_top_back);
        ll_buy_list = (LinearLayout) findViewById(R.id.ll_buy_list);
	     sv_goods_info = (ObservableScrollView) findViewById(R.id.sv_goods_info);
        success_info = (TextView) findViewById(R.id.success_info);
        success_order = (TextView) findViewById(R.id.success_order);
        success_home = (TextView) findViewById(R.id.success_home);
        success_title.setText("下单成功");
        success_back.setVisibility(View.VISIBLE);
        success_back.setOnClickListener(this);
        success_order.setOnClickListener(this);
        success_home.setOnClickListener(this);
        lv_goods = (ListView) findViewById(R.id.lv_goods);
        tv_more = (TextView)findViewById(R.id.tv_more);
        view_more = findViewById(R.id.ll_more);
        view_more.setOnClickListener(this);
        // All four extras are cast unchecked from the Intent; getExtras must not be null, and
        // orderInfo must be present because upDataView reads it at once.
        couponSels = (ArrayList<ArrayList<CouponSel>>) getIntent().getExtras().getSerializable("couponSel");
        buyInfo = (BuyInfo) getIntent().getExtras().getSerializable("orderInfo");
        couponItems = (List<CouponUseItem>) getIntent().getExtras().getSerializable("couponInfo");
        remarkInfo = (ArrayList<RemarkOrder>)getIntent().getExtras().getSerializable("remarkInfo");
        // upDataView fills buyInfos, which upDataCoupon walks, so these two calls must stay in
        // this order.
        upDataView();
        upDataCoupon();
	     loadGoods();
    }


    /**
     * For each shop, rebuilds ll_buy_list with a title row and one row per cart item. When
     * orderSuccess is present it adds the order id and time, then a price summary block whose view
     * is kept in buyInfos for upDataCoupon. Calling it again clears the list and restarts sumPrice
     * from 0.
     */
    void upDataView() {
        sumPrice = new BigDecimal(0);
        ll_buy_list.removeAllViews();
        View buyView, shopView, allView;
        tv_prices = new ArrayList<TextView>();
        buyInfos = new ArrayList<View>();
        for (int i = 0; i < buyInfo.getCardShops().size(); i++) {
            // A shop is drawn when there is no orderSuccess, or when its order master at the same
            // index reports isCache(); orderSuccess must then hold an order master for every shop
            // index.
            if(Application_XJ.orderSuccess == null || Application_XJ.orderSuccess.getOrderMasters().get(i).isCache()){
                shopView = LayoutInflater.from(this).inflate(R.layout.item_goods, null);
                ItemGoods itemGoods = new ItemGoods();
                itemGoods.tv_title = (TextView) shopView.findViewById(R.id.tv_item_goods_title);
                itemGoods.tv_title.setText(buyInfo.getCardShops().get(i).getShopName());
                shopView.setTag(itemGoods);
                ll_buy_list.addView(shopView);

                for (int j = 0; j < buyInfo.getCardShops().get(i).getCardGoodsList().size(); j++) {
                    buyView = LayoutInflater.from(this).inflate(R.layout.item_buy, null);
                    ItemBuy itemBuy = new ItemBuy();
                    itemBuy.simpleDraweeView = (SimpleDraweeView) buyView.findViewById(R.id.img_item_by_photo);
                    itemBuy.tv_title = (TextView) buyView.findViewById(R.id.tv_item_buy_title);
                    itemBuy.tv_num = (TextView) buyView.findViewById(R.id.tv_item_buy_num);
                    itemBuy.tv_price = (TextView) buyView.findViewById(R.id.tv_item_buy_price);
                    itemBuy.tv_sku = (TextView) buyView.findViewById(R.id.tv_item_buy_type);
                    // Images are requested at 70dp square, converted to pixels for this screen.
                    FrescoUtil.setFrescoImage(itemBuy.simpleDraweeView, Uri.parse(buyInfo.getCardShops().get(i).getCardGoodsList().get(j).getItemImg()), FrescoUtil.dip2px(this, 70), FrescoUtil.dip2px(this, 70));
                    itemBuy.tv_title.setText(buyInfo.getCardShops().get(i).getCardGoodsList().get(j).getItemName());
                    // The quantity is parsed as a double and truncated to int, so 2.0 shows as x2.
                    itemBuy.tv_num.setText("x" + Double.valueOf(buyInfo.getCardShops().get(i).getCardGoodsList().get(j).getItemSum()).intValue());
                    itemBuy.tv_price.setText("¥" + buyInfo.getCardShops().get(i).getCardGoodsList().get(j).getItemPrice());
                    itemBuy.tv_sku.setText(buyInfo.getCardShops().get(i).getCardGoodsList().get(j).getItemSpecStr());
                    buyView.setTag(itemBuy);
                    ll_buy_list.addView(buyView);
                }
                if(Application_XJ.orderSuccess != null) {
                    allView = LayoutInflater.from(this).inflate(R.layout.buy_order, null);
                    TextView tv_order_id = (TextView) allView.findViewById(R.id.tv_order_id);
                    TextView tv_crow_time = (TextView) allView.findViewById(R.id.tv_order_time);
                    tv_order_id.setText(Application_XJ.orderSuccess.getOrderMasters().get(i).getOrderId());
                    tv_crow_time.setText(transferLongToDate("yyyy-MM-dd  HH:mm:ss", Application_XJ.orderSuccess.getOrderMasters().get(i).getOrderCreateTime()));
                    ll_buy_list.addView(allView);
                    // The amount goes through its string form into BigDecimal so the sum stays
                    // exact: 0.1 and 0.2 add to 0.3, not the double result 0.30000000000000004.
                    BigDecimal price = new BigDecimal("" + Application_XJ.orderSuccess.getOrderMasters().get(i).getAmountPrice());
                    sumPrice = sumPrice.add(price);
                }

                allView = LayoutInflater.from(this).inflate(R.layout.buy_info, null);
                TextView tv_buy_info_price = (TextView)allView.findViewById(R.id.tv_buy_info_price);
                TextView tv_buy_info_price2 = (TextView)allView.findViewById(R.id.tv_buy_info_price2);
                TextView tv_coupon_title = (TextView)allView.findViewById(R.id.tv_coupon_title);
                RelativeLayout rl_coupon_more = (RelativeLayout)allView.findViewById(R.id.rl_coupon_more);
                // Both price fields start at the shop's goods price; upDataCoupon may later
                // rewrite the second one with the discount.
                tv_buy_info_price.setText("¥" + buyInfo.getCardShops().get(i).getGoodsPrice());
                tv_buy_info_price2.setText("¥" + buyInfo.getCardShops().get(i).getGoodsPrice());
                // This title is a placeholder; upDataCoupon overwrites it for every drawn shop.
                tv_coupon_title.setText("无法使用优惠券");
                rl_coupon_more.setVisibility(View.GONE);
                tv_prices.add(tv_buy_info_price);
                ll_buy_list.addView(allView);
                // The shop id is kept as the tag, and each summary view is added to buyInfos at
                // its shop's index, so upDataCoupon can address it by index.
                allView.setTag(buyInfo.getCardShops().get(i).getShopId());
                buyInfos.add(allView);
            } else {
                // A shop not drawn keeps its place in buyInfos, without a view.
                buyInfos.add(null);
            }
        }
        // Shows the exact sum as a double, e.g. 0.3; with no orderSuccess it shows 0.0.
        success_info.setText("" + sumPrice.doubleValue());
    }

    /**
     * Formats epoch milliseconds with the given pattern in the device's default time zone; a null
     * millSec throws NullPointerException when unboxed.
     */
    private String transferLongToDate(String dataFormat, Long millSec) {
        SimpleDateFormat sdf = new SimpleDateFormat(dataFormat);
        Date date = new Date(millSec);
        return sdf.format(date);
    }
    /** 加载数据  推荐*/
    void loadGoods(){
    	// Set before the request, so taps on ll_more are refused until a callback clears it.
    	isMore = true;
    	String token = Application_XJ.USERINFO == null ?  "" : Application_XJ.USERINFO.getToken();
    	// The page is raised up front; the failure callback and an empty later page lower it
    	// again, so the next tap asks for the same page.
    	page++;

		GoodsInfoRequest.getGoodsList(token, page, new SuccessListener() {
			@Override
			public void onRespone(String tag, Object obj) {
				if(obj != null){
					// Once the end text is shown, a further response is dropped here before isMore
					// is cleared, so later taps on ll_more only get the loading toast.
					if(tv_more.getText().equals("再点也没有了@v@")){
						return;
					}else{
						if(page == 1)
							data = (ArrayList<ArrayList<GoodsInfo>>)obj;
						else{
							ArrayList<ArrayList<GoodsInfo>> list = (ArrayList<ArrayList<GoodsInfo>>)obj;
							// An empty later page marks the end: e.g. after pages 1 and 2, an
							// empty page 3 puts page back to 2 and shows the end text.
							if(list.size() == 0){
								page--;
								tv_more.setText("再点也没有了@v@");
							}else{
								for(ArrayList<GoodsInfo> i : list){
									data.add(i);
								}
							}
						}
					}
					// The adapter is made once and then given the grown list; setAdapter is called
					// again each time with the same adapter.
					if(adapter == null)
						adapter = new Adapter_Goods(BuySuccess.this, data);
					else
						adapter.setData(data);
					lv_goods.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				}
				// Only the first page scrolls the outer scroll view back to the top, also when obj
				// is null.
				if(page == 1)
					sv_goods_info.smoothScrollTo(0, 0);
				isMore = false;
			}
		}, new FailuredListener(){
			@Override
			public void onRespone(String tag, int statusCode) {
				isMore = false;
				// Undoes the increment so the next tap asks for the same page again.
				page--;
			}
		});
    }

    /**
     * Fills each drawn summary block with its shop's payment remark, shown read-only. When
     * couponInfo was passed, it also shows the chosen coupon and the discounted price.
     */
    public void upDataCoupon() {
        if(couponItems != null) {
            TextView tv_coupon_title, tv_buy_info_price, tv_buy_info_price2;
            RelativeLayout rl_coupon_more;
            LinearLayout ll_coupon;
            // Index i lines up buyInfos with cardShops and couponSels; a shop upDataView did not
            // draw has no view and is skipped.
            for (int i = 0; i < buyInfos.size(); i++) {
                if (buyInfos.get(i) == null) {
                    continue;
                }
                ll_coupon = (LinearLayout) buyInfos.get(i).findViewById(R.id.ll_coupon);
                tv_coupon_title = (TextView) buyInfos.get(i).findViewById(R.id.tv_coupon_title);
                tv_buy_info_price = (TextView) buyInfos.get(i).findViewById(R.id.tv_buy_info_price);
                tv_buy_info_price2 = (TextView) buyInfos.get(i).findViewById(R.id.tv_buy_info_price2);
                tv_coupon_title.setText("无可用优惠券");
                rl_coupon_more = (RelativeLayout) buyInfos.get(i).findViewById(R.id.rl_coupon_more);
                rl_coupon_more.setVisibility(View.GONE);

                String cus = "";
                // The last remark whose seller id equals the shop id wins; with no match cus stays
                // empty and the placeholder text is shown.
                for (int j = 0; j < remarkInfo.size(); j++) {
                    if (remarkInfo.get(j).getSellerId().equals(buyInfo.getCardShops().get(i).getShopId())) {
                        cus = remarkInfo.get(j).getPayRemark();
                    }
                }
                EditText tv_ba = (EditText) buyInfos.get(i).findViewById(R.id.edit_ba_remark);
                tv_ba.setText(cus);
                if (cus.equals("")) {
                    tv_ba.setText("（未留言）");
                }
                tv_ba.setTextColor(Color.BLACK);
                tv_ba.setHintTextColor(Color.BLACK);
                // Disabling the field makes the remark display-only.
                tv_ba.setEnabled(false);

                // Coupon text is shown only when a shop has more than one option; with one or none
                // the title stays 无可用优惠券 and both prices keep the goods price. couponSels must
                // hold a list for every drawn shop index.
                if (couponSels.get(i).size() > 1) {
                    for (int j = 0; j < couponSels.get(i).size(); j++) {
                        if (couponSels.get(i).get(j).isSel()) {
                            couponSels.get(i).get(j).getPrice();
                            // With double prices 100.0 and 10.0, the second field reads
                            // ¥90.0(已减免10.0); if several options are selected, the last one sets
                            // the text.
                            tv_buy_info_price.setText("¥" + buyInfo.getCardShops().get(i).getGoodsPrice());
                            tv_buy_info_price2.setText("¥" + BigDecimal.valueOf(buyInfo.getCardShops().get(i).getGoodsPrice()).subtract(BigDecimal.valueOf(couponSels.get(i).get(j).getPrice())) + "(已减免" + couponSels.get(i).get(j).getPrice() + ")");
                            // An option with Ifprice 0 is the no-coupon choice; the others read
                            // 满X减Y元 and are labelled as a shop coupon for type 1 and as a goods
                            // coupon otherwise.
                            if (couponSels.get(i).get(j).getIfprice() == 0){
                                tv_coupon_title.setText("不使用优惠券");
                            }else {
                                tv_coupon_title.setText("满" + couponSels.get(i).get(j).getIfprice() + "减" + couponSels.get(i).get(j).getPrice() + "元：" + (couponSels.get(i).get(j).getType() == 1 ? "店铺优惠券" : "商品优惠券"));
                            }
                        }
                    }
                }
            }
        } else {
            // Without couponInfo, couponSels is not read; only the remark and the no-coupon title
            // are set, and the price fields keep what upDataView wrote.
            TextView tv_coupon_title, tv_buy_info_price;
            RelativeLayout rl_coupon_more;
            LinearLayout ll_coupon;
            for (int i = 0; i < buyInfos.size(); i++) {
                if (buyInfos.get(i) == null) {
                    continue;
                }
                ll_coupon = (LinearLayout) buyInfos.get(i).findViewById(R.id.ll_coupon);
                tv_coupon_title = (TextView) buyInfos.get(i).findViewById(R.id.tv_coupon_title);
                tv_buy_info_price = (TextView) buyInfos.get(i).findViewById(R.id.tv_buy_info_price);
                tv_coupon_title.setText("无可用优惠券");
                rl_coupon_more = (RelativeLayout) buyInfos.get(i).findViewById(R.id.rl_coupon_more);
                rl_coupon_more.setVisibility(View.GONE);

                String cus = "";
                for (int j = 0; j < remarkInfo.size(); j++) {
                    if (remarkInfo.get(j).getSellerId().equals(buyInfo.getCardShops().get(i).getShopId())) {
                        cus = remarkInfo.get(j).getPayRemark();
                    }
                }
                EditText tv_ba = (EditText) buyInfos.get(i).findViewById(R.id.edit_ba_remark);
                tv_ba.setText(cus);
                if (cus.equals("")) {
                    tv_ba.setText("（未留言）");
                }
                tv_ba.setTextColor(Color.BLACK);
                tv_ba.setHintTextColor(Color.BLACK);
                tv_ba.setEnabled(false);
            }
        }
    }

    /**
     * Holds the title view of a shop row and is stored as that row's tag.
     */
    class ItemGoods {
        private TextView tv_title ;
    }

    /**
     * Holds the views of one cart item row and is stored as that row's tag.
     */
    class ItemBuy {
        private SimpleDraweeView simpleDraweeView;
        private TextView tv_title;
        private TextView tv_num;
        private TextView tv_price;
        private TextView tv_sku;
    }
}
