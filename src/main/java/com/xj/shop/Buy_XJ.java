/*
 * Builds and submits an order for the cart items passed in the "cardItems" intent extra, with a
 * coupon choice per shop, a delivery address and a remark per shop. onCreate binds views in
 * initView and then calls upDataView; with no buyInfo yet, upDataView requests an order preview
 * through OrderRequest.buyOrder and calls itself again with the result to inflate one header, its
 * goods rows and one info block per shop into ll_buy_list. For logged-in users upDataCoupon first
 * fetches coupons into couponSels and then calls itself to draw them; guests instead fill an
 * inline address form, choosing a region in another activity, a street from a picker and entering
 * an SMS code. The buy button gathers the address, the items, the selected coupons and the remarks
 * into JSON for OrderRequest.saveOrder. buyInfo, buyInfos, couponSels and consignee are shared
 * between these steps, and their per-shop lists use the same index order as
 * buyInfo.getCardShops().
 */
package com.xj.shop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.OptionsPickerView;
import com.dingmouren.paletteimageview.PaletteImageView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gyf.barlibrary.ImmersionBar;
import com.xj.shop.Utils.FrescoUtil;
import com.xj.shop.Utils.SoftHideKeyBoardUtil;
import com.xj.shop.Utils.StringUtils;
import com.xj.shop.dao.CardDao;
import com.xj.shop.entity.AddressInfo;
import com.xj.shop.entity.BuyInfo;
import com.xj.shop.entity.CouponJson;
import com.xj.shop.entity.CouponSel;
import com.xj.shop.entity.CouponUseItem;
import com.xj.shop.entity.OrderItem;
import com.xj.shop.entity.RegionModel;
import com.xj.shop.entity.RemarkOrder;
import com.xj.shop.entity.UserInfo;
import com.xj.shop.http.AddressRequest;
import com.xj.shop.http.CardRequest;
import com.xj.shop.http.CouponRequest;
import com.xj.shop.http.FailuredListener;
import com.xj.shop.http.OrderRequest;
import com.xj.shop.http.SuccessListener;
import com.xj.shop.http.UserRequest;
import com.xj.shop.json.CardItems;
import com.xj.shop.json.OrderBuy;
import com.xj.shop.view.CouponSelView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The activity is the click listener for its own views, and onClick dispatches on the view id.
 */
public class Buy_XJ extends Activity implements View.OnClickListener {
    private LinearLayout load_view, ll_back;
    private LinearLayout ll_buy_list;
    private LinearLayout ll_sel_address, ll_unsel_address;
    private TextView tv_name;
    private TextView tv_default;
    private TextView tv_phone;
    private TextView tv_address;
    private TextView tv_price2;
    private PaletteImageView btn_buy;
    private TextView tv_title;
    /**
     * Stays null until the preview request succeeds; the buy button and the address chooser both
     * check it.
     */
    private BuyInfo buyInfo;
    /**
     * Holds each shop's undiscounted price label, in shop order; upDataView rebuilds it on every
     * render.
     */
    private ArrayList<TextView> tv_prices;
    /**
     * Holds one info view per shop at the same index as buyInfo.getCardShops(); each view's tag is
     * that shop's id, which upDataCoupon uses to group coupons by shop.
     */
    private ArrayList<View> buyInfos;
    private LinearLayout ll_code;
    private EditText edit_ba_name, edit_ba_phone, edit_ba_addess, edit_ba_code;
    private TextView tv_ba_city, tv_ba_street, tv_ba_code;
    /**
     * The address being built for an order without a saved address: the region result fills
     * province, city and area, the street picker fills the street, and checkData fills name, phone
     * and detail. When the preview carries an address, the buy handler replaces this object with
     * it.
     */
    private AddressInfo consignee;
    OptionsPickerView pvOptions;
    /**
     * Street list from the last street request; the picker callback indexes it by the chosen
     * option.
     */
    ArrayList<RegionModel> rmList;
    /**
     * One list per shop in shop order; as built by upDataCoupon, each list ends with an empty-id
     * "no coupon" entry, and exactly one entry per shop is marked selected. Stays null for guests.
     */
    private ArrayList<ArrayList<CouponSel>> couponSels;
    /**
     * Raw coupons from the server; null means they are not fetched yet, and upDataCoupon uses this
     * to choose between fetching and drawing.
     */
    private ArrayList<CouponUseItem> couponItems;
    private LinearLayout ll_error;
    private TextView tv_error;
    /**
     * One coupon chooser per shop, at the same index as buyInfos.
     */
    private ArrayList<CouponSelView> couponSelViews;
    protected ImmersionBar mImmersionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buy_direct);
        // Both branches ask for dark status-bar text with keyboard handling on; the fallback also
        // paints a translucent status-bar colour.
        mImmersionBar = ImmersionBar.with(this);
        if (ImmersionBar.isSupportStatusBarDarkFont()) {
            mImmersionBar.statusBarDarkFont(true).keyboardEnable(true).navigationBarWithKitkatEnable(false).init();
        } else {
            mImmersionBar.statusBarColor("#33000000").statusBarDarkFont(true).keyboardEnable(true).navigationBarWithKitkatEnable(false).init();
        }

        // Both branches render the same way; the flag only decides which address panel initView
        // shows before the preview arrives.
        if (Application_XJ.isLoginState()) {
            initView(true);
            upDataView();
        } else {
            initView(false);
            upDataView();
        }
        SoftHideKeyBoardUtil.assisActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
    }

    /**
     * Must run before upDataView, which writes into the views bound here; it also creates the
     * street picker and the empty consignee.
     */
    private void initView(boolean isLogin) {
        load_view = (LinearLayout) findViewById(R.id.buy_load);
        tv_name = (TextView) findViewById(R.id.tv_buy_name);
        tv_default = (TextView) findViewById(R.id.tv_buy_isDefault);
        tv_phone = (TextView) findViewById(R.id.tv_buy_phone);
        tv_address = (TextView) findViewById(R.id.tv_buy_address);
        tv_price2 = (TextView) findViewById(R.id.tv_buy_price2);
        ll_buy_list = (LinearLayout) findViewById(R.id.ll_buy_list);
        btn_buy = (PaletteImageView) findViewById(R.id.btn_buy);
        FrescoUtil.setBtnPalette(this, btn_buy);

        ll_sel_address = (LinearLayout) findViewById(R.id.buy_sel_address);
        ll_unsel_address = (LinearLayout) findViewById(R.id.buy_unsel_address);
        btn_buy.setOnClickListener(this);
        ll_sel_address.setOnClickListener(this);
        ll_unsel_address.setOnClickListener(this);

        load_view = (LinearLayout) findViewById(R.id.buy_load);

        tv_ba_city = (TextView) findViewById(R.id.tv_ba_city);
        tv_ba_street = (TextView) findViewById(R.id.tv_ba_street);
        edit_ba_addess = (EditText) findViewById(R.id.edit_ba_address);
        edit_ba_name = (EditText) findViewById(R.id.edit_ba_name);
        edit_ba_phone = (EditText) findViewById(R.id.edit_ba_phone);
        edit_ba_code = (EditText) findViewById(R.id.edit_ba_code);
        tv_ba_code = (TextView) findViewById(R.id.tv_ba_code);
        ll_code = (LinearLayout) findViewById(R.id.ll_code);
        // The SMS code row is shown only to guests, and checkData requires a code only while this
        // row is visible.
        if (Application_XJ.isLoginState()) {
            ll_code.setVisibility(View.GONE);
        } else {
            ll_code.setVisibility(View.VISIBLE);
        }
        tv_ba_city.setOnClickListener(this);
        tv_ba_street.setOnClickListener(this);
        tv_ba_code.setOnClickListener(this);
        // This is only a first guess at the address panel; upDataView switches it once the preview
        // says whether a saved address exists.
        if (isLogin) {
            ll_sel_address.setVisibility(View.VISIBLE);
            ll_unsel_address.setVisibility(View.GONE);
        } else {
            ll_sel_address.setVisibility(View.GONE);
            ll_unsel_address.setVisibility(View.VISIBLE);
        }

        // options1 indexes rmList as it stood when the picker was last filled, and the chosen
        // street's name and region id are copied into consignee.
        pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                tv_ba_street.setText(rmList.get(options1).getAreaname());
                // The placeholder text is drawn grey and a real street name black.
                if (tv_ba_street.getText().toString().equals("选填")) {
                    tv_ba_street.setTextColor(0xff909090);
                } else {
                    tv_ba_street.setTextColor(0xff000000);
                }
                consignee.setStreet(rmList.get(options1).getAreaname());
                consignee.setStreetid(rmList.get(options1).getRegionID());
            }
        }).setSubmitText("确定").setCancelText("取消").setTitleText("街道选择").setSubCalSize(18).setTitleSize(20).setTitleColor(Color.parseColor("#000000")).setSubmitColor
                (Color.parseColor("#000000")).setCancelColor(Color.parseColor("#d8d8d8")).setTitleBgColor(Color.parseColor("#ffffff")).setBgColor(0xffffffff).setContentTextSize
                (18).isCenterLabel(false).setCyclic(false, false, false).setSelectOptions(0).setOutSideCancelable(false).isDialog(false).build();
        // Only user actions on the form use consignee, so creating it after the picker is built is
        // early enough for the callback.
        consignee = new AddressInfo();


        tv_title = (TextView) findViewById(R.id.tv_top_txtTitle);
        ll_back = (LinearLayout) findViewById(R.id.ll_top_back);
        tv_title.setText("立即下单");
        ll_back.setVisibility(View.VISIBLE);
        ll_back.setOnClickListener(this);

        ll_error = (LinearLayout) findViewById(R.id.ll_order_error);
        ll_error.setVisibility(View.GONE);
        tv_error = (TextView) findViewById(R.id.tv_order_error);
        // onClick has no case for the overlay's id, so while it is visible taps land on it and do
        // nothing instead of reaching the form beneath.
        load_view.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_buy:
                // Without the order preview (still loading, or failed with its reason shown) there
                // is nothing to order yet.
                if (buyInfo == null) {
                    return;
                }
                // A visible inline form means there is no saved address, so the typed fields must
                // pass checkData, which also copies them into consignee.
                if (ll_unsel_address.getVisibility() == View.VISIBLE) {
                    if (!checkData()) {
                        return;
                    }
                }
                showLoadingToast();
                // The same cart extra that produced the preview supplies the items to order.
                CardItems cardItems = (CardItems) getIntent().getSerializableExtra("cardItems");
                String token = "";
                if (null != Application_XJ.USERINFO) {
                    token = Application_XJ.USERINFO.getToken();
                }
                String code = "";
                // A saved address from the preview takes precedence; the SMS code is sent only
                // when the typed address is used.
                if (buyInfo.getAddressInfo() != null) {
                    consignee = buyInfo.getAddressInfo();
                } else {
                    code = edit_ba_code.getText().toString();
                }
                //订单地址
                OrderBuy order = new OrderBuy();
                order.setAddress(consignee.getAddress());
                order.setAddressee(consignee.getAddressee());
                order.setAddressId(consignee.getAddressId());
                order.setAddressPhone(consignee.getAddressPhone());
                order.setArea(consignee.getArea());
                order.setAreaid(consignee.getAreaid());
                order.setCity(consignee.getCity());
                order.setCityid(consignee.getCityid());
                order.setCode(code);
                order.setPrivince(consignee.getPrivince());
                order.setPrivinceid(consignee.getPrivinceid());
                order.setStreet(consignee.getStreet());
                order.setStreetid(consignee.getStreetid());
                order.setToken(token);
                // One OrderItem per cart item, in cart order, with its quantity, product, cart
                // row, sku text, shop and sku id.
                List<OrderItem> orderItems = new ArrayList<>();
                for (int i = 0; i < cardItems.getItems().size(); i++) {
                    OrderItem orderItem = new OrderItem();
                    orderItem.setNum(cardItems.getItems().get(i).getItemSum());
                    orderItem.setProductId(cardItems.getItems().get(i).getItemId());
                    orderItem.setShoppingCartId(cardItems.getItems().get(i).getShoppingCartId());
                    orderItem.setSku(cardItems.getItems().get(i).getItemSpec());
                    orderItem.setShopId(cardItems.getItems().get(i).getShopId());
                    orderItem.setSkuId(cardItems.getItems().get(i).getSkuId());
                    orderItems.add(orderItem);
                }
                order.setProducts(orderItems);

                //优惠券参数
                String couponStr = "";
                List<CouponJson> couponJsons = new ArrayList<>();
                // Coupons are sent only for logged-in users. For each shop the first selected
                // entry decides: the empty-id "no coupon" entry adds nothing, while a real coupon
                // adds its shop id and user coupon id. Example: shop A with coupon c1 selected and
                // shop B with "no coupon" gives one CouponJson {A, c1} and couponStr "c1,".
                if (Application_XJ.isLoginState()) {
                    if (couponSels != null) {
                        for (int i = 0; i < buyInfos.size(); i++) {
                            boolean isKey = false;
                            for (int j = 0; j < couponSels.get(i).size(); j++) {
                                if (couponSels.get(i).get(j).isSel()) {
                                    isKey = true;
                                    if (couponSels.get(i).get(j).getId() == "") {
                                        isKey = false;
                                        continue;
                                    }
                                    CouponJson couponJson = new CouponJson();
                                    couponJson.setSellerId(buyInfo.getCardShops().get(i).getShopId());
                                    couponJson.setUserCouponId(couponSels.get(i).get(j).getId());
                                    couponJsons.add(couponJson);
                                    couponStr += couponSels.get(i).get(j).getId();
                                    break;
                                }
                            }
                            if (isKey) {
                                couponStr += ",";
                            }
                        }
                    }
                }
                // Drops the trailing comma, so "c1," becomes "c1"; couponStr only feeds the log
                // line below, while the request carries couponJsons.
                if (couponStr != "") {
                    couponStr = couponStr.substring(0, couponStr.length() - 1);
                }
                //备注参数
                String remarkStr = "";
                ArrayList<RemarkOrder> remarkOrders = new ArrayList<>();
                // Reads the remark box in each shop's info view and keeps only non-empty ones,
                // keyed by the shop id at the same index; with no remarks remarkStr stays empty.
                for (int i = 0; i < buyInfos.size(); i++) {
                    View viewItem = buyInfos.get(i);
                    EditText tv_remark = (EditText) viewItem.findViewById(R.id.edit_ba_remark);
                    if (!tv_remark.getText().toString().equals("")) {
                        RemarkOrder remarkOrder = new RemarkOrder();
                        remarkOrder.setSellerId(buyInfo.getCardShops().get(i).getShopId());
                        remarkOrder.setPayRemark(tv_remark.getText().toString());
                        remarkOrders.add(remarkOrder);
                    }
                }
                if (remarkOrders.size() > 0) {
                    remarkStr = OrderRequest.getAddOrderJson(remarkOrders);
                }

                Log.e("下单参数>>>>", couponStr + ">>>>>" + remarkStr);
                // The order, the coupon list (possibly an empty list) and the remarks go as
                // separate JSON strings.
                OrderRequest.saveOrder("xj_default", OrderRequest.getAddOrderJson(order), OrderRequest.getAddOrderJson(couponJsons), remarkStr, new SuccessListener() {
                    @Override
                    public void onRespone(String type, Object object) {
                        hideLoadingToast();
                        // A null response ends with the overlay hidden and the page left open.
                        if (object != null) {
                            Intent it = new Intent(Buy_XJ.this, BuySuccess.class);
                            Bundle bd = new Bundle();
                            // The success page gets the preview total with a ¥ prefix, plus the
                            // preview, coupon choices and remarks for display.
                            if (buyInfo != null) {
                                bd.putString("successInfo", "¥" + buyInfo.getAllmonery());
                            } else {
                                double price = getIntent().getDoubleExtra("price", 0.00);
                                bd.putString("successInfo", "¥" + price);
                            }
                            bd.putSerializable("orderInfo", buyInfo);
                            bd.putSerializable("couponSel", couponSels);
                            bd.putSerializable("couponInfo", couponItems);
                            bd.putSerializable("remarkInfo", remarkOrders);
                            it.putExtras(bd);
                            startActivity(it);
                            //删除购物车
                            CardDao cardDao = new CardDao(Buy_XJ.this);
                            // A guest's cart lives locally in CardDao, so each ordered product is
                            // deleted from it by shop id, product id and sku text.
                            if (!Application_XJ.isLoginState()) {
                                for (int i = 0; i < order.getProducts().size(); i++) {
                                    cardDao.deleteGoods(order.getProducts().get(i).getShopId(), order.getProducts().get(i).getProductId(), order.getProducts().get(i).getSku());
                                }
                            }
                            // Refreshes the cached user from the token in
                            // Application_XJ.orderSuccess when one is set.
                            if (Application_XJ.orderSuccess != null) {
                                getUserInfo(Application_XJ.orderSuccess.getToken());
                            }
                            // Result code 1078 tells the calling screen that an order was placed.
                            Buy_XJ.this.setResult(1078, null);
                            closeKeyboard();
                            finish();
                        }
                    }
                }, new FailuredListener() {
                    @Override
                    public void onRespone(String msg, int errorCode) {
                        hideLoadingToast();
                        // Error code 82 clears the login state, opens the login screen and closes
                        // this one; the message toast is still shown.
                        if (errorCode == 82) {
                            Application_XJ.setLoginState(false);
                            Intent it = new Intent(Buy_XJ.this, Login_XJ.class);
                            startActivity(it);
                            finish();
                        }
                        showToast(msg);
                    }
                });
                break;
            case R.id.buy_sel_address:
                // The chosen address comes back through Application_XJ.getAddressInfo, which
                // onResume reads, not through an activity result.
                Intent addressIntent = new Intent(Buy_XJ.this, Address_XJ.class);
                Bundle bundle = new Bundle();
                // Without the order preview no address is marked as the chosen one.
                bundle.putString("addressId", buyInfo == null ? "" : buyInfo.getAddressInfo().getAddressId());
                addressIntent.putExtras(bundle);
                startActivity(addressIntent);
                break;
            case R.id.tv_ba_code:
                String phone = edit_ba_phone.getText().toString();
                // The number must pass the 11-digit check first; judgePhoneNums shows its own
                // toast when it fails.
                if (!judgePhoneNums(phone)) {
                    return;
                }
                showLoadingToast();
                // A successful send only hides the overlay; a failure also shows the server
                // message.
                UserRequest.sendSMSRegCode(phone, new SuccessListener() {
                    @Override
                    public void onRespone(String type, Object object) {
                        hideLoadingToast();
                    }
                }, new FailuredListener() {
                    @Override
                    public void onRespone(String msg, int errorCode) {
                        hideLoadingToast();
                        showToast(msg);
                    }
                });

                // The button is disabled and the countdown starts at once, without waiting for the
                // SMS response.
                tv_ba_code.setClickable(false);
                tv_ba_code.setText("重新发送(" + countdownSeconds + ")");
                // The worker counts countdownSeconds down once per second and sends -9 on each
                // tick so the handler redraws the label on the main thread, then sends -8 when it
                // reaches zero. A first countdown starts at 60, so it runs about 60 seconds; later
                // ones start from the handler's reset value.
                new Thread(new Runnable() {  //开启新线程命令，让获取验证码按钮开始倒数
                    @Override
                    public void run() {
                        for (; countdownSeconds > 0; countdownSeconds--) {
                            handler.sendEmptyMessage(-9);
                            if (countdownSeconds <= 0) {
                                break;
                            }
                            try {
                                Thread.sleep(1000); //睡眠一秒钟
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        handler.sendEmptyMessage(-8); //倒数结束后发消息通知按钮更改状态
                    }
                }).start();
                break;
            case R.id.tv_ba_city:
                // The region picker receives the current consignee and answers with request code
                // 100, which onActivityResult handles.
                Intent cityIntent = new Intent(this, Address_City_XJ.class);
                cityIntent.putExtra("consignee", consignee);
                startActivityForResult(cityIntent, 100);
                break;
            case R.id.tv_ba_street:
                // Streets are listed per area, so an area must be chosen first.
                if (consignee.getAreaid() == null || consignee.getAreaid().toString().equals("")) {
                    Toast.makeText(Buy_XJ.this, "请选择城市", Toast.LENGTH_SHORT).show();
                    return;
                }
                showLoadingToast();
                AddressRequest.getStreet(consignee.getAreaid(), "4", new SuccessListener() {
                    @Override
                    public void onRespone(String type, Object object) {
                        hideLoadingToast();
                        if (object != null) {
                            rmList = (ArrayList<RegionModel>) object;
                            // An empty street list shows a toast and does not open the picker.
                            if (rmList.size() == 0) {
                                Toast.makeText(Buy_XJ.this, "无街道信息", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            pvOptions.setPicker(rmList);
                            // Selects the previously chosen street by region id; if several match,
                            // the last one wins.
                            if (consignee.getStreetid() != null) {
                                for (int i = 0; i < rmList.size(); i++) {
                                    if (rmList.get(i).getRegionID().equals(consignee.getStreetid())) {
                                        pvOptions.setSelectOptions(i);
                                    }
                                }
                            }
                            pvOptions.show();
                        }
                    }
                }, new FailuredListener() {
                    @Override
                    public void onRespone(String msg, int errorCode) {
                        hideLoadingToast();
                    }
                });
                break;

            case R.id.ll_top_back:
                closeKeyboard();
                finish();
                break;
        }
    }

    /**
     * Refreshes the cached user after an order; only a UserInfo response replaces
     * Application_XJ.USERINFO and sets the login state, and failures are ignored.
     */
    private void getUserInfo(String token) {
        UserRequest.doUserInfo(token, new SuccessListener() {
            @Override
            public void onRespone(String type, Object object) {
                if (object != null && object instanceof UserInfo) {
                    Application_XJ.USERINFO = (UserInfo) object;
                    Application_XJ.setLoginState(true);
                }
            }
        }, new FailuredListener() {
            @Override
            public void onRespone(String msg, int errorCode) {

            }
        });
    }

    /**
     * 验证手机格式
     */
    private boolean judgePhoneNums(String phoneNums) {
        // Both checks must pass; on failure a toast is shown here, so callers only return.
        if (isMatchLength(phoneNums, 11) && isMobileNO(phoneNums)) {
            return true;
        }
        Toast.makeText(this, "手机号码输入有误！", Toast.LENGTH_SHORT).show();
        return false;
    }

    /**
     * 判断一个字符串的位数
     */
    public static boolean isMatchLength(String str, int length) {
        // str must not be null. Example: a 10-digit string against length 11 gives false.
        if (str.isEmpty()) {
            return false;
        } else {
            return str.length() == length ? true : false;
        }
    }

    /**
     * 验证手机号码
     */
    public static boolean isMobileNO(String mobile) {
        if (TextUtils.isEmpty(mobile))
            return false;
        // Matches exactly 11 digits starting with 1, for example "1" followed by ten digits;
        // matches() requires the whole string to fit.
        Pattern p = Pattern.compile("[1][0-9]\\d{9}");
        Matcher m = p.matcher(mobile);
        return m.matches();
    }

    public void showToast(String toast) {
        Toast.makeText(Buy_XJ.this, toast, Toast.LENGTH_SHORT).show();
    }

    private boolean checkData() {
        // Checks run in a fixed order and stop at the first failure with a toast. Name and phone
        // are written into consignee as they pass, and the detail address only after every field
        // check; the street is optional.
        if (StringUtils.isEmpty(edit_ba_name.getText().toString())) {
            showToast("请输入姓名");
            return false;
        }
        consignee.setAddressee(edit_ba_name.getText().toString());
        if (StringUtils.isEmpty(edit_ba_phone.getText().toString())) {
            showToast("请输入联系方式");
            return false;
        }
        consignee.setAddressPhone(edit_ba_phone.getText().toString());
        if (StringUtils.isEmpty(edit_ba_addess.getText().toString())) {
            showToast("请输入详细地址");
            return false;
        }
        // The region counts as unchosen while its label still shows the placeholder text.
        if (tv_ba_city.getText().toString().equals("请选择所在地区")) {
            showToast("请选择所在地区");
            return false;
        }
        if (ll_code.getVisibility() == View.VISIBLE) {
            if (StringUtils.isEmpty(edit_ba_code.getText().toString())) {
                showToast("请输入验证码！");
                return false;
            }
        }
        consignee.setAddress(edit_ba_addess.getText().toString());

        // The phone format is checked last, after the field is known to be non-empty.
        return judgePhoneNums(edit_ba_phone.getText().toString());
    }

    /**
     * With couponItems null this fetches coupons and builds couponSels, then calls itself to draw
     * them; otherwise it redraws every shop's coupon label, discounted price and the bottom total
     * from the current selections.
     */
    public void upDataCoupon() {
        if (couponItems != null) {
            double allPrice = 0;
            for (int i = 0; i < buyInfos.size(); i++) {
                LinearLayout ll_coupon = (LinearLayout) buyInfos.get(i).findViewById(R.id.ll_coupon);
                TextView tv_couponItem = (TextView) buyInfos.get(i).findViewById(R.id.tv_coupon_title);
                TextView tv_buy_info_price = (TextView) buyInfos.get(i).findViewById(R.id.tv_buy_info_price);
                TextView tv_buy_info_price2 = (TextView) buyInfos.get(i).findViewById(R.id.tv_buy_info_price2);
                // Each shop starts from the "no coupon available" label; a list holding only the
                // "no coupon" entry has size 1 and keeps it, with the arrow hidden.
                tv_couponItem.setText("无可用优惠券");
                tv_couponItem.setTextColor(0xFF000000);
                RelativeLayout rl_coupon_more = (RelativeLayout) buyInfos.get(i).findViewById(R.id.rl_coupon_more);
                rl_coupon_more.setVisibility(View.GONE);
                if (couponSels.get(i).size() > 1) {
                    rl_coupon_more.setVisibility(View.VISIBLE);
                    for (int j = 0; j < couponSels.get(i).size(); j++) {
                        if (couponSels.get(i).get(j).isSel()) {
                            // The selected entry's price adds to the total discount. Example: shop
                            // goods 100 with a 10 coupon shows ¥100 and ¥90, with 10 noted as
                            // deducted.
                            allPrice += couponSels.get(i).get(j).getPrice();
                            tv_buy_info_price.setText("¥" + buyInfo.getCardShops().get(i).getGoodsPrice());
                            tv_buy_info_price2.setText("¥" + BigDecimal.valueOf(buyInfo.getCardShops().get(i).getGoodsPrice()).subtract(BigDecimal.valueOf(couponSels.get(i).get(j).getPrice())) + "(已减免" + couponSels.get(i).get(j).getPrice() + ")");
                            // A threshold of 0 marks the "no coupon" entry; a real coupon shows
                            // its threshold and amount, with type 1 labelled a shop coupon and
                            // other types a product coupon.
                            if (couponSels.get(i).get(j).getIfprice() == 0) {
                                tv_couponItem.setText("不使用优惠券");
                            } else {
                                tv_couponItem.setTextColor(0xFFFF2843);
                                tv_couponItem.setText("满" + couponSels.get(i).get(j).getIfprice() + "减" + couponSels.get(i).get(j).getPrice() + "元：" + (couponSels.get(i).get(j).getType
                                        () == 1 ? "店铺优惠券" : "商品优惠券"));
                            }
                        }
                    }
                }

                // The listener captures the shop index; an empty list does nothing, and otherwise
                // the keyboard is closed and that shop's chooser opens with its entries and shop
                // data.
                final int finalI = i;
                ll_coupon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (couponSels.get(finalI).size() == 0) {
                            return;
                        }
                        Buy_XJ.this.closeKeyboard();
                        couponSelViews.get(finalI).LoadData(Buy_XJ.this, couponSels.get(finalI), buyInfo.getCardShops().get(finalI));
                    }
                });
            }
            // Subtracts via BigDecimal.valueOf so the total prints as a decimal difference: 0.3
            // minus 0.1 prints 0.2, where double subtraction would give 0.19999999999999998.
            tv_price2.setText("立即下单(¥" + BigDecimal.valueOf(buyInfo.getAllmonery()).subtract(BigDecimal.valueOf(allPrice)) + ")");
        } else {
            // couponItems becomes non-null before the request, so later calls take the drawing
            // branch.
            couponItems = new ArrayList<>();
            String token = "";
            String pids = "", sids = "";
            if (null != Application_XJ.USERINFO) {
                token = Application_XJ.USERINFO.getToken();
            }
            // pids joins every item id across shops and sids every shop id. Example: shop S1 with
            // items a and b and shop S2 with item c gives pids "a,b,c" after the trailing comma is
            // trimmed, and sids "S1,S2".
            for (int i = 0; i < buyInfo.getCardShops().size(); i++) {
                for (int j = 0; j < buyInfo.getCardShops().get(i).getCardGoodsList().size(); j++) {
                    pids += buyInfo.getCardShops().get(i).getCardGoodsList().get(j).getItemId() + ",";
                }
                if (buyInfo.getCardShops().size() - 1 == i) {
                    sids += buyInfo.getCardShops().get(i).getShopId();
                } else {
                    sids += buyInfo.getCardShops().get(i).getShopId() + ",";
                }
            }
            if (pids != "") {
                pids = pids.substring(0, pids.length() - 1);
            }
            CouponRequest.getCouponBuyList(token, sids, pids, new SuccessListener() {
                @Override
                public void onRespone(String msg, Object object) {
                    hideLoadingToast();
                    if (object != null) {
                        couponItems = (ArrayList<CouponUseItem>) object;
                        couponSels = new ArrayList<>();
                        // Coupons are grouped per shop by matching their seller id to the shop id
                        // stored as each info view's tag; all start unselected.
                        for (int i = 0; i < buyInfos.size(); i++) {
                            ArrayList<CouponSel> items = new ArrayList<>();
                            for (int j = 0; j < couponItems.size(); j++) {
                                if (couponItems.get(j).getSellerId().equals(buyInfos.get(i).getTag().toString())) {
                                    CouponSel couponSel = new CouponSel();
                                    couponSel.setId(couponItems.get(j).getId());
                                    couponSel.setPrice(couponItems.get(j).getCouponPrice());
                                    couponSel.setIfprice(couponItems.get(j).getCouponThreshold());
                                    couponSel.setTime(couponItems.get(j).getTimeInForce());
                                    couponSel.setSel(false);
                                    couponSel.setType(couponItems.get(j).getCouponCategory());
                                    couponSel.setCouponDes(couponItems.get(j).getProductCouponDescDOList());
                                    items.add(couponSel);
                                }
                            }
                            couponSels.add(items);
                        }
                        for (int i = 0; i < couponSels.size(); i++) {
                            // A shop with no coupons gets only the "no coupon" entry, already
                            // selected.
                            if (couponSels.get(i).size() == 0) {
                                CouponSel cs = new CouponSel();
                                cs.setId("");
                                cs.setPrice(0);
                                cs.setIfprice(0);
                                cs.setTime(0L);
                                cs.setSel(true);
                                cs.setType(0);
                                cs.setCouponDes(new ArrayList<>());
                                couponSels.get(i).add(cs);
                            } else {
                                // The first coupon in server order that qualifies is selected: a
                                // shop coupon (type 1) needs its threshold within the shop's goods
                                // price, any other type within getGoodsPrice2 for its described
                                // products, and its time value must not be later than now.
                                // Example: goods 80 with thresholds 100 then 50 selects the
                                // second.
                                int listKey = -1;
                                for (int j = 0; j < couponSels.get(i).size(); j++) {
                                    if (couponSels.get(i).get(j).getType() == 1) {
                                        if (couponSels.get(i).get(j).getIfprice() <= buyInfo.getCardShops().get(i).getGoodsPrice() && couponSels.get(i).get(j).getTime() <= new Date()
                                                .getTime()) {
                                            couponSels.get(i).get(j).setSel(true);
                                            listKey = j;
                                            break;
                                        }
                                    } else if (couponSels.get(i).get(j).getIfprice() <= buyInfo.getCardShops().get(i).getGoodsPrice2(couponSels.get(i).get(j).getCouponDes()) && couponSels.get
                                            (i).get(j).getTime() <= new Date().getTime()) {
                                        couponSels.get(i).get(j).setSel(true);
                                        listKey = j;
                                        break;
                                    }
                                }
                                // The "no coupon" entry is appended last and selected only when no
                                // coupon qualified, keeping one selection per shop.
                                CouponSel cs = new CouponSel();
                                cs.setId("");
                                cs.setPrice(0);
                                cs.setIfprice(0);
                                cs.setTime(0L);
                                cs.setSel(listKey == -1 ? true : false);
                                cs.setType(0);
                                cs.setCouponDes(new ArrayList<>());
                                couponSels.get(i).add(cs);
                            }
                        }
                        // couponItems is non-null now, so this call draws the labels and totals.
                        upDataCoupon();
                        hideLoadingToast();
                    }
                }
            }, new FailuredListener() {
                @Override
                public void onRespone(String msg, int errorCode) {
                    hideLoadingToast();
                }
            });
        }
    }


    /**
     * Called from onResume when another screen chose an address; it switches to the saved-address
     * panel and shows name, phone and the joined region and detail.
     */
    private void upDataAddress() {
        ll_sel_address.setVisibility(View.VISIBLE);
        ll_unsel_address.setVisibility(View.GONE);
        tv_name.setText(buyInfo.getAddressInfo().getAddressee());
        tv_phone.setText(buyInfo.getAddressInfo().getAddressPhone());
        tv_address.setText(buyInfo.getAddressInfo().getPrivince() + buyInfo.getAddressInfo().getCity() + buyInfo.getAddressInfo().getArea() + buyInfo.getAddressInfo().getAddress());
        if (buyInfo.getAddressInfo().getAddressDefault() != -1) {
            tv_default.setVisibility(View.GONE);
        } else {
            tv_default.setVisibility(View.GONE);
        }
    }

    /**
     * With a preview it rebuilds the whole list and the per-shop lists from scratch; without one
     * it requests the preview and calls itself again on success.
     */
    private void upDataView() {
        if (buyInfo != null) {
            if (buyInfo.getAddressInfo() != null) {
                ll_sel_address.setVisibility(View.VISIBLE);
                ll_unsel_address.setVisibility(View.GONE);
                tv_name.setText(buyInfo.getAddressInfo().getAddressee());
                tv_phone.setText(buyInfo.getAddressInfo().getAddressPhone());
                tv_address.setText(buyInfo.getAddressInfo().getPrivince() + buyInfo.getAddressInfo().getCity() + buyInfo.getAddressInfo().getArea() + buyInfo.getAddressInfo().getAddress());
                if (buyInfo.getAddressInfo().getAddressDefault() != -1) {
                    tv_default.setVisibility(View.GONE);
                } else {
                    tv_default.setVisibility(View.GONE);
                }
            } else {
                ll_sel_address.setVisibility(View.GONE);
                ll_unsel_address.setVisibility(View.VISIBLE);
            }

            // Undiscounted total; upDataCoupon later replaces it with the discounted one.
            tv_price2.setText("立即下单(¥" + buyInfo.getAllmonery() + ")");
            ll_buy_list.removeAllViews();

            tv_prices = new ArrayList<>();
            buyInfos = new ArrayList<>();
            couponSelViews = new ArrayList<>();
            for (int i = 0; i < buyInfo.getCardShops().size(); i++) {
                // Each shop adds, in order, a header row, one row per item and an info block with
                // its prices, coupon label and remark box.
                View plView = LayoutInflater.from(Buy_XJ.this).inflate(R.layout.item_goods, null);
                ItemGoods holder = new ItemGoods();
                holder.tv_title = (TextView) plView.findViewById(R.id.tv_item_goods_title);
                holder.img_shop = (SimpleDraweeView) plView.findViewById(R.id.img_shop);
                FrescoUtil.setFrescoImage(holder.img_shop, Uri.parse(buyInfo.getCardShops().get(i).getShopImg()), 100, 100);
                holder.tv_title.setText(buyInfo.getCardShops().get(i).getShopName());
                plView.setTag(holder);
                ll_buy_list.addView(plView);
                //商品信息
                for (int j = 0; j < buyInfo.getCardShops().get(i).getCardGoodsList().size(); j++) {
                    View itemView = LayoutInflater.from(Buy_XJ.this).inflate(R.layout.item_buy, null);
                    ItemBuy item = new ItemBuy();
                    item.simpleDraweeView = (SimpleDraweeView) itemView.findViewById(R.id.img_item_by_photo);
                    item.tv_title = (TextView) itemView.findViewById(R.id.tv_item_buy_title);
                    item.tv_num = (TextView) itemView.findViewById(R.id.tv_item_buy_num);
                    item.tv_price = (TextView) itemView.findViewById(R.id.tv_item_buy_price);
                    item.tv_sku = (TextView) itemView.findViewById(R.id.tv_item_buy_type);
                    FrescoUtil.setFrescoImage(item.simpleDraweeView, Uri.parse(buyInfo.getCardShops().get(i).getCardGoodsList().get(j).getItemImg()), FrescoUtil.dip2px(this, 70), FrescoUtil.dip2px
                            (this, 70));
                    item.tv_title.setText(buyInfo.getCardShops().get(i).getCardGoodsList().get(j).getItemName());
                    // The quantity is shown as a whole number, so 2.0 becomes "x2".
                    item.tv_num.setText("x" + Double.valueOf(buyInfo.getCardShops().get(i).getCardGoodsList().get(j).getItemSum()).intValue());
                    item.tv_price.setText("¥" + buyInfo.getCardShops().get(i).getCardGoodsList().get(j).getItemPrice());
                    item.tv_sku.setText(buyInfo.getCardShops().get(i).getCardGoodsList().get(j).getItemSpecStr());
                    itemView.setTag(item);
                    ll_buy_list.addView(itemView);
                }
                //备注
                View bankView = LayoutInflater.from(Buy_XJ.this).inflate(R.layout.buy_info, null);
                TextView tv_buy_info_price = (TextView) bankView.findViewById(R.id.tv_buy_info_price);
                TextView tv_buy_info_price2 = (TextView) bankView.findViewById(R.id.tv_buy_info_price2);
                TextView tv_coupon_title = (TextView) bankView.findViewById(R.id.tv_coupon_title);
                RelativeLayout rl_coupon_more = (RelativeLayout) bankView.findViewById(R.id.rl_coupon_more);
                tv_buy_info_price.setText("¥" + buyInfo.getCardShops().get(i).getGoodsPrice());
                tv_buy_info_price2.setText("¥" + buyInfo.getCardShops().get(i).getGoodsPrice());
                // Starts as "cannot use coupons", which stays for guests since only logged-in
                // users reach upDataCoupon.
                tv_coupon_title.setText("无法使用优惠券");
                rl_coupon_more.setVisibility(View.GONE);
                tv_prices.add(tv_buy_info_price);
                ll_buy_list.addView(bankView);

                // The shop id tag is how fetched coupons are matched to this block.
                bankView.setTag(buyInfo.getCardShops().get(i).getShopId());
                buyInfos.add(bankView);
                couponSelViews.add(new CouponSelView());
            }
            // Guests skip coupons, leaving couponSels null, which the buy handler checks before
            // reading it.
            if (Application_XJ.isLoginState()) {
                upDataCoupon();
            }
        } else {
            showLoadingToast();
            CardItems cardItems = (CardItems) getIntent().getSerializableExtra("cardItems");
            // Guests send an empty token; the cart is posted as the same JSON CardRequest builds
            // for the cart.
            OrderRequest.buyOrder(Application_XJ.USERINFO == null ? "" : Application_XJ.USERINFO.getToken(), CardRequest.getAddCardJson(cardItems), new SuccessListener() {
                @Override
                public void onRespone(String type, Object object) {
                    hideLoadingToast();
                    if (object != null) {
                        buyInfo = (BuyInfo) object;
                        // The preview's saved address gets -1 as its default flag before it is
                        // drawn.
                        if (buyInfo.getAddressInfo() != null) {
                            buyInfo.getAddressInfo().setAddressDefault(-1L);
                        }
                        // The page is drawn before the token flag is read, so when isToken is
                        // false the logged-out state applies only after this render, including its
                        // coupon step.
                        upDataView();
                        if (!buyInfo.isToken()) {
                            Application_XJ.setLoginState(false);
                        }
                        hideLoadingToast();
                    }
                }
            }, new FailuredListener() {
                @Override
                public void onRespone(String msg, int errorCode) {
                    hideLoadingToast();
                    // Error code 82 sends the user to login; any other failure shows the reason
                    // and leaves buyInfo null, so the buy button does nothing.
                    if (errorCode == 82) {
                        Application_XJ.setLoginState(false);
                        Intent it = new Intent(Buy_XJ.this, Login_XJ.class);
                        startActivity(it);
                        finish();
                    } else {
                        ll_error.setVisibility(View.VISIBLE);
                        tv_error.setText("失败原因：" + msg);
                    }
                }
            });
        }
    }


    /**
     * Holds a shop header's views; it is stored as that row's tag.
     */
    class ItemGoods {
        private SimpleDraweeView img_shop;
        private TextView tv_title;
    }

    /**
     * Holds one item row's views; it is stored as that row's tag.
     */
    class ItemBuy {
        private SimpleDraweeView simpleDraweeView;
        private TextView tv_title;
        private TextView tv_price;
        private TextView tv_sku;
        private TextView tv_num;
    }

    /**
     * Closes the keyboard and shows the overlay; the null check covers calls made before initView
     * binds the overlay.
     */
    public void showLoadingToast() {
        closeKeyboard();
        if (load_view == null) {
            return;
        }
        load_view.setVisibility(View.VISIBLE);
    }

    /**
     * Only sets visibility, so repeated calls, as several callbacks make, do no harm.
     */
    public void hideLoadingToast() {
        if (load_view == null) {
            return;
        }
        load_view.setVisibility(View.GONE);
    }

    private void closeKeyboard() {
        // peekDecorView returns null until the window's decor exists, in which case there is no
        // keyboard to hide.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * For logged-in users this picks up an address chosen in the address list; on the first resume
     * buyInfo is usually still null, so nothing happens. The new address replaces the preview's,
     * and the buy handler sends that one.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (Application_XJ.isLoginState()) {
            if (Application_XJ.getAddressInfo() != null && buyInfo != null) {
                buyInfo.setAddressInfo(Application_XJ.getAddressInfo());
                upDataAddress();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the region picker uses request code 100; a missing result or missing consignee
        // leaves the form unchanged.
        if (requestCode == 100) {
            if (tv_ba_city != null) {
                if (data == null) {
                    return;
                }
                if (data.getSerializableExtra("consignee") == null) {
                    return;
                }
                AddressInfo addressInfo = (AddressInfo) data.getSerializableExtra("consignee");
                // Province, city and area are joined with two spaces for the label, and their
                // names and ids are copied into consignee.
                String addressStr = addressInfo.getPrivince() + "  " + addressInfo.getCity() + "  " + addressInfo.getArea();
                tv_ba_city.setText(addressStr);
                if (addressStr == "请选择所在地区") {
                    tv_ba_city.setTextColor(0xff909090);
                } else {
                    tv_ba_city.setTextColor(0xff000000);
                }
                consignee.setPrivince(addressInfo.getPrivince());
                consignee.setCity(addressInfo.getCity());
                consignee.setArea(addressInfo.getArea());
                consignee.setPrivinceid(addressInfo.getPrivinceid());
                consignee.setCityid(addressInfo.getCityid());
                consignee.setAreaid(addressInfo.getAreaid());
                // Changing the region resets the street, whose label shows the optional placeholder.
                tv_ba_street.setText("选填");
                consignee.setStreet(null);
                consignee.setStreetid(null);
            }
        }
    }

    /**
     * Shared by the countdown thread, which decrements it, and the handler, which reads it and
     * resets it to 30 when a countdown ends, so only the first countdown starts at 60.
     */
    int countdownSeconds = 60;
    /**
     * Created during construction on the main thread, so this no-argument Handler runs its
     * messages there and can update the label.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // -9 redraws the remaining seconds; -8 restores the label, re-enables the button and
            // resets the counter.
            if (msg.what == -9) {
                tv_ba_code.setText("重新发送(" + countdownSeconds + ")");
            } else if (msg.what == -8) {
                tv_ba_code.setText("获取验证码");
                tv_ba_code.setClickable(true);
                countdownSeconds = 30;
            }
        }
    };

}
