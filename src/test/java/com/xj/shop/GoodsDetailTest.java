/*
 * Robolectric tests for the goods detail screen GoodsInfoPage_XJ, each opened with a productId
 * extra and waited on until its title is filled in from the server. SKU tags are found by
 * searching the view tree (tag()) and tapped together with the quantity, cart and buy buttons. The
 * results are then checked in several places: the local cart through CardDao for guests, the
 * server's cart, collection and coupon records for a signed-in user, and the intents the screen
 * starts for checkout, sharing, login and other goods. Some tests replace server routes to check
 * how the screen handles missing or empty replies.
 */
package com.xj.shop;

import static com.xj.shop.ShopServerRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.xj.shop.dao.CardDao;
import com.xj.shop.fragment.GoodsDetailFragment;
import com.xj.shop.fragment.GoodsInfoFragment;
import com.xj.shop.entity.CardGoods;
import com.xj.shop.entity.CardShop;
import com.xj.shop.json.CardItem;
import com.xj.shop.json.CardItems;
import com.xj.shop.server.ShopData;
import com.xj.shop.view.FlowTagLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/** Goods detail: SKU choice, add to cart, buy now, share, recommended goods and the coupon strip. */
@RunWith(RobolectricTestRunner.class)
public class GoodsDetailTest {
    /**
     * Gives access to the test server and its data; login() signs in the user whose records are
     * filtered by userbaseId 9001 below.
     */
    @Rule
    public ShopServerRule shop = new ShopServerRule();

    /** Opens the goods with the Intent a goods row sends (Adapter_Goods) and waits for it to show. */
    private static ActivityController<GoodsInfoPage_XJ> open(String productId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsInfoPage_XJ.class);
        Bundle bundle = new Bundle();
        bundle.putString("productId", productId);
        intent.putExtras(bundle);
        return show(intent);
    }

    private static ActivityController<GoodsInfoPage_XJ> show(Intent intent) {
        // The title is filled in only once the product has loaded, so an empty title means the
        // page is still waiting.
        ActivityController<GoodsInfoPage_XJ> c = Robolectric.buildActivity(GoodsInfoPage_XJ.class, intent).setup();
        TextView title = (TextView) c.get().findViewById(R.id.tv_goods_title);
        waitUntil(() -> title.getText().length() > 0);
        return c;
    }

    /** The SKU tag showing this text. */
    private static TextView tag(View root, String text) {
        // Matches only TextViews whose direct parent is a FlowTagLayout, so a title or price with
        // the same text is never taken for a tag; the search is depth-first and returns the first
        // match, or null.
        if (root instanceof TextView && root.getParent() instanceof FlowTagLayout
                && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = tag(((ViewGroup) root).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    private static void tap(GoodsInfoPage_XJ page, String... tags) {
        for (String t : tags) {
            // An unknown tag text makes tag() return null, and the click then throws.
            tag(page.findViewById(R.id.ll_goods_type), t).performClick();
        }
    }

    private static void tap(GoodsInfoPage_XJ page, int id) {
        page.findViewById(id).performClick();
    }

    private static String text(GoodsInfoPage_XJ page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private int claimed(String couponId) {
        int n = 0;
        // Counts the coupons held by user 9001 with this couponId; a second claim of coupon 5001
        // raises the count from 1 to 2.
        for (JsonObject uc : shop.server.data().filter("userCoupons", "userbaseId", "9001")) {
            n += uc.get("couponId").getAsString().equals(couponId) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void guestChoosesSkuAndAddsItToTheLocalCart() {
        GoodsInfoPage_XJ page = open("100001").get();
        assertEquals("碎花雪纺连衣裙", text(page, R.id.tv_goods_title));
        assertEquals("¥129.0-¥139.0", text(page, R.id.tv_shop_price));
        assertEquals("产品规格", text(page, R.id.tv_current_goods));
        // Before a SKU is chosen the price is a range: each end counts the quantity.
        tap(page, R.id.btn_shop_add);
        // With no SKU chosen both ends scale with the quantity: 2 × 129 = 258 and 2 × 139 = 278.
        assertEquals("¥258.0-¥278.0", text(page, R.id.tv_shop_price));
        // Brings the quantity back to 1, so the single add after choosing the SKU makes it 2.
        tap(page, R.id.btn_shop_cut);

        tap(page, "白色", "M");
        tap(page, R.id.btn_shop_add);
        assertEquals("白色:M:2个", text(page, R.id.tv_current_goods));
        // Once a SKU is chosen the price is that SKU's: 2 × 129 = 258.
        assertEquals("¥258.0", text(page, R.id.tv_shop_price));
        tap(page, R.id.tv_good_detail_car);

        assertEquals("加入购物车成功", ShadowToast.getTextOfLatestToast());
        // A guest's cart goes into the local database, grouped by shop.
        List<CardShop> cart = new CardDao(page).selCard();
        assertEquals("3001", cart.get(0).getShopId());
        CardGoods goods = cart.get(0).getCardGoodsList().get(0);
        assertEquals("200012", goods.getSkuId());
        assertEquals(";1:11;2:22;", goods.getItemSpec());
        assertEquals("2", goods.getItemSum());
    }

    @Test
    public void loggedInUserAddsToTheServerCartAndTheHeartStays() {
        shop.login();
        GoodsInfoPage_XJ page = open("100001").get();
        tap(page, "蓝色", "S");
        tap(page, R.id.tv_good_detail_car);
        waitUntil(() -> "加入购物车成功".equals(ShadowToast.getTextOfLatestToast()));

        JsonObject line = null;
        for (JsonObject c : shop.server.data().filter("carts", "userbaseId", "9001")) {
            // The last matching cart line is kept; if none matches, line stays null and the next
            // assertion throws.
            line = c.get("skuId").getAsString().equals("200014") ? c : line;
        }
        assertEquals(1, line.get("itemSum").getAsInt());
        // A signed-in user's add goes to the server and leaves the local cart empty.
        assertTrue(new CardDao(page).selCard().isEmpty());
        // Adding to the cart does not collect the goods: ♥ then collects them.
        tap(page, R.id.goods_ll_collect);
        waitUntil(() -> page.findViewById(R.id.iv_good_detai_collect_select).getVisibility() == View.VISIBLE);
        assertEquals("100001", shop.server.data().filter("collections", "userbaseId", "9001").get(0).get("productId").getAsString());
    }

    @Test
    public void buyNowOpensCheckoutWithTheChosenItem() {
        GoodsInfoPage_XJ page = open("100001").get();
        tap(page, "蓝色", "S");
        tap(page, R.id.btn_shop_add);
        tap(page, R.id.tv_good_detail_buy);

        Intent buy = shadowOf(page).getNextStartedActivity();
        assertEquals(Buy_XJ.class.getName(), buy.getComponent().getClassName());
        CardItem item = ((CardItems) buy.getSerializableExtra("cardItems")).getItems().get(0);
        assertEquals("100001", item.getItemId());
        assertEquals("200014", item.getSkuId());
        assertEquals(";1:12;2:21;", item.getItemSpec());
        assertEquals("2", item.getItemSum());
        assertEquals("3001", item.getShopId());
        // The price passed on is the quantity times the SKU price: 2 × 139 = 278.
        assertEquals(278.0, buy.getDoubleExtra("price", 0), 0.001);
    }

    @Test
    public void outOfStockSkuCannotBeChosenNorMoreThanTheStock() {
        GoodsInfoPage_XJ page = open("100001").get();
        tap(page, "蓝色");
        // Blue in size L has no stock, so its tag is disabled once blue is chosen.
        assertFalse(tag(page.findViewById(R.id.ll_goods_type), "L").isEnabled());
        tap(page, "L");
        // Tapping the disabled tag changes nothing: only the colour is chosen.
        assertEquals("蓝色:1个", text(page, R.id.tv_current_goods));

        tap(page, "M");
        for (int i = 0; i < 5; i++) {
            // Starting from 1, four adds reach 5 and the fifth is refused, so this SKU's stock is
            // 5.
            tap(page, R.id.btn_shop_add);
        }
        assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
        assertEquals("蓝色:M:5个", text(page, R.id.tv_current_goods));
    }

    @Test
    public void unchosenAttributeStopsCartAndBuy() {
        GoodsInfoPage_XJ page = open("100001").get();
        tap(page, "白色");
        tap(page, R.id.tv_good_detail_car);
        assertEquals("请选择商品规格", ShadowToast.getTextOfLatestToast());
        // Cleared so that the buy check below cannot pass on the cart's toast.
        ShadowToast.reset();
        tap(page, R.id.tv_good_detail_buy);
        assertEquals("请选择商品规格", ShadowToast.getTextOfLatestToast());
        assertTrue(new CardDao(page).selCard().isEmpty());
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void shareHandsTitleAndLinkToTheShareSheet() {
        GoodsInfoPage_XJ page = open("100001").get();
        tap(page, R.id.tv_top_right);
        PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(panel.isShowing());
        // The share panel is a popup window, so its button is reached through the popup's content
        // view.
        panel.getContentView().findViewById(R.id.btn_share_wechat).performClick();

        Intent chooser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The shared text sits in the intent wrapped inside the chooser, not in the chooser
        // itself.
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("碎花雪纺连衣裙") && text.contains(shop.server.url() + "share/100001"));
    }

    @Test
    public void recommendedGoodsLoadMoreAndOpenTheirDetail() {
        // A 13th goods leaves the second page a row of one.
        JsonObject odd = (JsonObject) ShopData.copy(shop.server.data().goods("100012"));
        odd.addProperty("spuId", "100013");
        shop.server.data().goodsList().add(odd);
        GoodsInfoPage_XJ page = open("100001").get();
        ListView goods = (ListView) page.findViewById(R.id.lv_goods);
        // Five rows of two goods each show at first.
        waitUntil(() -> goods.getAdapter() != null && goods.getAdapter().getCount() == 5);
        tap(page, R.id.ll_more);
        // The second page brings three goods: one full row and one row of a single goods, making
        // seven.
        waitUntil(() -> goods.getAdapter().getCount() == 7);
        tap(page, R.id.ll_more);
        // A third tap finds nothing more and only changes the label.
        waitUntil(() -> text(page, R.id.tv_more).equals("再点也没有了@v@"));

        View row = goods.getAdapter().getView(5, null, goods);
        // Row 5 holds goods 11 and 12; its second slot is 100012.
        row.findViewById(R.id.home_ll_goods2).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        GoodsInfoPage_XJ other = show(next).get();
        assertEquals("100012", next.getStringExtra("productId"));
        assertEquals(text(other, R.id.tv_goods_title),
                ((TextView) row.findViewById(R.id.home_tv_goods_name_2)).getText().toString());
        // The struck-out old price is the market price.
        assertEquals("¥69.0", ((TextView) row.findViewById(R.id.home_tv_goods_prices_old_2)).getText().toString());
        // The row of one, drawn in that row as a scrolled list reuses it, shows no second goods.
        goods.getAdapter().getView(6, row, goods);
        // Reusing row 5's view for the single-goods row hides the leftover second slot instead of
        // showing its old goods.
        assertEquals(View.INVISIBLE, row.findViewById(R.id.home_ll_goods2).getVisibility());
    }

    @Test
    public void couponStripClaimsUpToTheLimit() {
        shop.login();
        GoodsInfoPage_XJ page = open("100001").get();
        GridView strip = (GridView) page.findViewById(R.id.gv_coupon);
        waitUntil(() -> strip.getAdapter() != null);
        // The strip counts the goods' two coupons.
        assertEquals("优惠券(2)", text(page, R.id.tv_good_coupon_num));

        // 5002: limit 1, already held.
        strip.performItemClick(null, 1, 0);
        assertEquals("领取超过上限", ShadowToast.getTextOfLatestToast());
        // 5001: limit 2, one held.
        strip.performItemClick(null, 0, 0);
        waitUntil(() -> "成功".equals(ShadowToast.getTextOfLatestToast()));
        // One claim was already held, so a successful claim makes two.
        assertEquals(2, claimed("5001"));
        strip.performItemClick(null, 0, 0);
        assertEquals("领取超过上限", ShadowToast.getTextOfLatestToast());
        assertEquals(2, claimed("5001"));

        AtomicBoolean asked = new AtomicBoolean();
        // The coupon list now answers with nothing; opening the page again must still get as far
        // as asking for it and showing the title.
        shop.server.route("coupon/list", r -> {
            asked.set(true);
            return null;  // no coupon list
        });
        open("100001");
        waitUntil(asked::get);
    }

    @Test
    public void guestCouponTapGoesToLoginAndTheStripReloadsOnReturn() {
        ActivityController<GoodsInfoPage_XJ> c = open("100001");
        GridView strip = (GridView) c.get().findViewById(R.id.gv_coupon);
        waitUntil(() -> strip.getAdapter() != null);
        strip.performItemClick(null, 0, 0);
        // A guest cannot claim, so the tap starts the login screen instead.
        assertEquals(Login_XJ.class.getName(), shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());

        ListAdapter before = strip.getAdapter();
        shop.login();
        c.pause().resume();
        // Compared by identity: resuming after login builds a new adapter for the strip.
        waitUntil(() -> strip.getAdapter() != before);
        View first = strip.getAdapter().getView(0, null, strip);
        // The reloaded strip reflects the signed-in user's holdings.
        assertEquals("已领券", ((TextView) first.findViewById(R.id.coupon_item_state)).getText().toString());
    }

    /** The detail images the page (GoodsInfoFragment: 商品, GoodsDetailFragment: 详情) of this type shows. */
    private static ViewGroup images(GoodsInfoPage_XJ page, Class<?> type) {
        // Returns the image list of the first fragment of this type, or null when none is
        // attached.
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (ViewGroup) f.getView().findViewById(R.id.ll_goods_imglist);
            }
        }
        return null;
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void detailImagesSpanTheScreenAndStayAfterRotation() {
        ActivityController<GoodsInfoPage_XJ> c = open("100001");
        ViewGroup detail = images(c.get(), GoodsDetailFragment.class);
        waitUntil(() -> detail.getChildCount() == 2);
        int screen = c.get().getResources().getDisplayMetrics().widthPixels;
        // Each detail image is sized to the full screen width in pixels at the xhdpi density set
        // for this test.
        assertEquals(screen, detail.getChildAt(0).findViewById(R.id.goods_info_image_fresco).getLayoutParams().width);

        // After recreation both fragments show their two images again without the test waiting for
        // another load.
        c.recreate();
        assertEquals(2, images(c.get(), GoodsInfoFragment.class).getChildCount());
        assertEquals(2, images(c.get(), GoodsDetailFragment.class).getChildCount());
    }
}
