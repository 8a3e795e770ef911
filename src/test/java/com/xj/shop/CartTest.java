/*
 * Exercises the cart and checkout against the fake server in ShopServerRule. It covers a logged-in
 * user, whose cart lives on the server, and a guest, whose cart is kept on the device through
 * CardDao. The cart is reached either as Main_XJ's Card_XJ tab or as the Card_Activity screen.
 * Both paths end in loaded(), which sets the host and list fields; together with cart, these are
 * what the row, tap and checkOut helpers read, so one of those paths must run first. checkOut
 * carries on to the Buy_XJ order page and keeps its controller in order, so a test can pause and
 * resume the page after picking an address.
 */
package com.xj.shop;

import static com.xj.shop.ShopServerRule.drag;
import static com.xj.shop.ShopServerRule.loadMoreUntil;
import static com.xj.shop.ShopServerRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xj.shop.dao.CardDBHelper;
import com.xj.shop.dao.CardDao;
import com.xj.shop.entity.AddressInfo;
import com.xj.shop.entity.CardGoods;
import com.xj.shop.entity.CardShop;
import com.xj.shop.server.ApiException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class CartTest {
    @Rule
    public ShopServerRule shop = new ShopServerRule();

    /**
     * The screen the cart sits in, set by loaded(). started() looks here for screens the cart
     * opened.
     */
    private Activity host;
    /**
     * Root view of the cart: the Card_XJ fragment's view, or a Card_Activity's decor view. It must
     * be set before loaded() runs, because the list is looked up inside it.
     */
    private View cart;
    /**
     * The cart's expandable list, set by loaded(). It also takes the recommended goods loaded
     * below the cart, so its group count grows as pages arrive.
     */
    private ExpandableListView list;
    /**
     * Controller of the order page built by checkOut, kept so that a test can pause and resume
     * that page.
     */
    private ActivityController<Buy_XJ> order;

    /** A guest's cart line as the goods page keeps it. */
    private void guestLine(String shopId, String shopName, String itemId, String name, String skuId, String spec, String price, int sum) {
        CardGoods goods = new CardGoods();
        goods.setItemId(itemId);
        goods.setItemName(name);
        goods.setItemImg("");
        goods.setShoppingCartId("");
        goods.setItemPrice(price);
        goods.setItemSum(sum + "");
        goods.setSkuId(skuId);
        goods.setItemSpec(spec);
        goods.setItemSpecStr("");
        goods.setUserbaseid("");
        CardShop cardShop = new CardShop();
        cardShop.setShopId(shopId);
        cardShop.setShopName(shopName);
        cardShop.setShopImg("");
        cardShop.setCardGoodsList(new ArrayList<>(Collections.singletonList(goods)));
        new CardDao(RuntimeEnvironment.getApplication()).addCard(cardShop);
    }

    private void guestCart() {
        // Two shops with one line each: 129.0 × 1 plus 39.9 × 2 gives the same 208.8 total that
        // the server's cart gives the logged-in tests.
        guestLine("3001", "优品服饰旗舰店", "100001", "碎花雪纺连衣裙", "200012", ";1:11;2:22;", "129.0", 1);
        guestLine("3003", "山野食品专营店", "100010", "手工黄油曲奇", "200101", ";6:61;", "39.9", 2);
    }

    /** Main_XJ's cart tab, loaded. */
    private void openCart() {
        Main_XJ main = Robolectric.buildActivity(Main_XJ.class).setup().get();
        main.findViewById(R.id.tab_card).performClick();
        // Picks the cart fragment out of those the tab click added. If none is a Card_XJ, cart
        // stays null and loaded() cannot find the list.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof Card_XJ) {
                cart = f.getView();
            }
        }
        loaded(main);
    }

    private void loaded(Activity page) {
        host = page;
        list = (ExpandableListView) cart.findViewById(R.id.listView);
        // Waits until an adapter is set and at least one row has been laid out, so row() has
        // children to search.
        waitUntil(() -> list.getExpandableListAdapter() != null && list.getChildCount() > 0);
    }

    /**
     * Dispatches on the root's type, because Activity, Dialog and View each declare their own
     * findViewById. Any other root is cast to View.
     */
    private static View find(Object root, int id) {
        return root instanceof Activity ? ((Activity) root).findViewById(id)
                : root instanceof Dialog ? ((Dialog) root).findViewById(id) : ((View) root).findViewById(id);
    }

    private static String text(Object root, int id) {
        return ((TextView) find(root, id)).getText().toString();
    }

    /** The shown row holding this text (a shop or a goods line). */
    private View row(String shown) {
        // The condition is already met, so this is a single waitUntil pass before the children are
        // searched.
        waitUntil(() -> true);
        // Only rows that are currently laid out are searched. A row scrolled off screen is not
        // found, and null is returned.
        for (int i = 0; i < list.getChildCount(); i++) {
            ArrayList<View> found = new ArrayList<>();
            list.getChildAt(i).findViewsWithText(found, shown, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static void tap(Object root, int id) {
        find(root, id).performClick();
        waitUntil(() -> true);
    }

    private void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> true);
    }

    private Intent started(Activity from, Class<?> cls) {
        // Takes Intents off the started-activity queue until one targets cls. Any Intents for
        // other screens before it are dropped, so later calls never see them.
        for (Intent i = shadowOf(from).getNextStartedActivity(); i != null; i = shadowOf(from).getNextStartedActivity()) {
            if (i.getComponent().getClassName().equals(cls.getName())) {
                return i;
            }
        }
        throw new AssertionError("not started: " + cls.getSimpleName());
    }

    /** Selects all, taps 结算 and confirms; the order page, loaded. */
    private Buy_XJ checkOut() {
        // all_checkBox toggles, so calling checkOut with every line already checked would clear
        // the checks first.
        tap(cart, R.id.all_checkBox);
        tap(cart, R.id.go_pay);
        confirm();
        Intent intent = started(host, Buy_XJ.class);
        // The total shown in the cart must exactly equal the price extra handed to Buy_XJ. A
        // missing extra reads as -1 and fails.
        assertEquals(Double.parseDouble(text(cart, R.id.total_price)), intent.getDoubleExtra("price", -1), 0);
        order = Robolectric.buildActivity(Buy_XJ.class, intent).setup();
        Buy_XJ buy = order.get();
        // The order page is ready once ll_buy_list holds at least one shop block.
        waitUntil(() -> ((ViewGroup) buy.findViewById(R.id.ll_buy_list)).getChildCount() > 0);
        return buy;
    }

    private String shopInfo(Activity buy, String shopId, int id) {
        // Each shop's block in ll_buy_list is tagged with its shop id, and the text is read from
        // inside that block.
        return text(buy.findViewById(R.id.ll_buy_list).findViewWithTag(shopId), id);
    }

    private int cartLines() {
        // Counts the cart lines the server stores for user 9001.
        return shop.server.data().filter("carts", "userbaseId", "9001").size();
    }

    @Test
    public void loggedInCartShowsShopsAndSelectAllTotals() {
        shop.login();
        openCart();
        assertEquals("购物车(2)", text(cart, R.id.tv_top_txtTitle));
        // A tab has nothing to go back to.
        assertEquals(View.GONE, cart.findViewById(R.id.ll_top_back).getVisibility());
        assertNotNull(row("优品服饰旗舰店"));
        assertNotNull(row("手工黄油曲奇"));
        tap(cart, R.id.all_checkBox);
        // Selecting all sums both lines, 129.0 + 39.9 × 2 = 208.8, and 结算 counts two lines. A
        // second tap unchecks everything and the total drops to 0.0.
        assertEquals("208.8", text(cart, R.id.total_price));
        assertEquals("结算(2)", text(cart, R.id.go_pay));
        tap(cart, R.id.all_checkBox);
        assertEquals("0.0", text(cart, R.id.total_price));
    }

    @Test
    public void quantityGoesUpAndDownOnTheServerButNotBelowOne() {
        shop.login();
        openCart();
        View line = row("碎花雪纺连衣裙");
        tap(line, R.id.increase_goods_Num);
        waitUntil(() -> "2".equals(text(row("碎花雪纺连衣裙"), R.id.goods_Num)));
        // 7201 is the dress's cart line on the server, so the count is checked where it is stored
        // as well as on screen.
        assertEquals(2, shop.server.data().find("carts", "shoppingCartId", "7201").get("itemSum").getAsInt());
        tap(row("碎花雪纺连衣裙"), R.id.reduce_goodsNum);
        waitUntil(() -> "1".equals(text(row("碎花雪纺连衣裙"), R.id.goods_Num)));
        // At a count of 1, reduce changes nothing, either on screen or on the server.
        tap(row("碎花雪纺连衣裙"), R.id.reduce_goodsNum);
        assertEquals("1", text(row("碎花雪纺连衣裙"), R.id.goods_Num));
        assertEquals(1, shop.server.data().find("carts", "shoppingCartId", "7201").get("itemSum").getAsInt());
        // An emptied count changes nothing.
        typeQuantity("");
        assertEquals("1", text(row("碎花雪纺连衣裙"), R.id.goods_Num));

        // 36 is refused with 库存不足, and 3 is accepted.
        typeQuantity("36");
        waitUntil(() -> "库存不足".equals(ShadowToast.getTextOfLatestToast()));
        typeQuantity("3");
        waitUntil(() -> "3".equals(text(row("碎花雪纺连衣裙"), R.id.goods_Num)));
        assertEquals(3, shop.server.data().find("carts", "shoppingCartId", "7201").get("itemSum").getAsInt());
        tap(cart, R.id.all_checkBox);
        // Three dresses at 129.0 plus two at 39.9 gives 387.0 + 79.8 = 466.8.
        assertEquals("466.8", text(cart, R.id.total_price));
    }

    @Test
    public void aQuantitySentAsADecimalIsTypedOverAsAWholeNumber() {
        // The dress's line as a server may send it, its quantity "1.0".
        JsonElement cart = new JsonParser().parse("[{shopId: '3001', shopName: '优品服饰旗舰店', shopImg: '', shoplist: [{shoppingCartId: '7201',"
                + " itemId: '100001', itemName: '碎花雪纺连衣裙', itemSpec: ';1:11;2:22;', itemSpecStr: '', itemSum: '1.0', itemPrice: '129.0',"
                + " itemImg: '', userbaseid: '9001', skuId: '200012'}]}]");
        shop.server.route("getShoppingCartlist", r -> cart);
        shop.login();
        openCart();
        typeQuantity("3");
        waitUntil(() -> "3".equals(text(row("碎花雪纺连衣裙"), R.id.goods_Num)));
        assertEquals(3, shop.server.data().find("carts", "shoppingCartId", "7201").get("itemSum").getAsInt());
    }

    /** Types a quantity for the dress in the count dialog and confirms. */
    private void typeQuantity(String count) {
        // Tapping the dress's count opens the dialog. The text is typed exactly as given,
        // including an empty string, and then the dialog's positive button is tapped.
        tap(row("碎花雪纺连衣裙"), R.id.goods_Num);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) find(dialog, R.id.dialog_num)).setText(count);
        tap(dialog, R.id.dialog_Pbutton);
    }

    @Test
    public void deletingAShopsLastLineDropsTheShopThenTheCartIsEmpty() {
        shop.login();
        openCart();
        // The line's own 删除 deletes it from the server's cart too.
        tap(row("手工黄油曲奇"), R.id.del_goods);
        confirm();
        // The shop's row disappears once its only line has been deleted.
        waitUntil(() -> row("山野食品专营店") == null);
        assertEquals(1, cartLines());
        assertEquals("购物车(1)", text(cart, R.id.tv_top_txtTitle));

        // tv_top_right is tapped before the actions on checked lines in share_info, here the bulk
        // delete.
        tap(cart, R.id.tv_top_right);
        tap(cart, R.id.all_checkBox);
        tap(cart.findViewById(R.id.share_info), R.id.del_goods);
        confirm();
        // Once the cart is emptied, the placeholder row shows, the server holds no lines and
        // ll_card is hidden.
        waitUntil(() -> row("您购物车还空着呢") != null);
        assertEquals(0, cartLines());
        assertEquals(View.GONE, cart.findViewById(R.id.ll_card).getVisibility());
    }

    @Test
    public void movingToFavouritesNeedsAnAccount() {
        shop.login();
        openCart();
        tap(cart, R.id.tv_top_right);
        tap(row("碎花雪纺连衣裙"), R.id.single_checkBox);
        tap(cart, R.id.collect_goods);
        waitUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // The first collection stored for user 9001 is the dress, 100001.
        assertEquals("100001", shop.server.data().filter("collections", "userbaseId", "9001").get(0).get("productId").getAsString());
    }

    /** The goods below the cart fail from now on; the pages asked for. */
    private List<Integer> failGoodsPages() {
        // A CopyOnWriteArrayList is used because the route adds pages on the server side while the
        // test reads them.
        List<Integer> pages = new CopyOnWriteArrayList<>();
        shop.server.route("ad/v2/recommended", r -> {
            // Records the page that was asked for, or 0 if the request carries none, and then
            // fails every request.
            pages.add(r.intParam("page", 0));
            throw new ApiException(1, "服务器繁忙");
        });
        return pages;
    }

    /** Pulls up at the end of the list until two more pages are asked for: a failed page is asked for again. */
    private void pullUpTwice(List<Integer> pages) {
        int asked = pages.size();
        // Scrolls to the last row so that the pull reaches the load-more end of the list.
        list.setSelection(list.getCount() - 1);
        // asked + 2 counts from the pages asked before this call, so the helper also works after
        // earlier pulls.
        loadMoreUntil(cart.findViewById(R.id.card_list_pcl), pages, asked + 2);
        assertEquals(pages.get(asked), pages.get(asked + 1));
    }

    @Test
    public void theGoodsPagesCartKeepsItsChecksWhileMoreGoodsLoad() {
        shop.login();
        Card_Activity page = Robolectric.buildActivity(Card_Activity.class).setup().get();
        cart = page.getWindow().getDecorView();
        loaded(page);
        // One line is checked before more goods load. The 129.0 total read afterwards shows that
        // the check survived the load.
        tap(row("碎花雪纺连衣裙"), R.id.single_checkBox);
        int shown = list.getExpandableListAdapter().getGroupCount();
        list.setSelection(list.getCount() - 1);
        // Waits until the last row is visible, then drags the pull container by -400 to load the
        // next goods page.
        waitUntil(() -> list.getLastVisiblePosition() == list.getCount() - 1);
        drag(cart.findViewById(R.id.card_list_pcl), -400);
        // A group count higher than before means the goods page was added to the list.
        waitUntil(() -> list.getExpandableListAdapter().getGroupCount() > shown);
        assertEquals("129.0", text(cart, R.id.total_price));
        pullUpTwice(failGoodsPages());
    }

    @Test
    public void theCartShowsWhenTheGoodsBelowItFail() {
        // The goods route fails from the very start, so the cart must show with no goods below it.
        List<Integer> pages = failGoodsPages();
        shop.login();
        openCart();
        assertEquals("购物车(2)", text(cart, R.id.tv_top_txtTitle));
        // With no goods page yet, pulling up asks for page 1 again and keeps the checks.
        tap(row("碎花雪纺连衣裙"), R.id.single_checkBox);
        pullUpTwice(pages);
        assertEquals("129.0", text(cart, R.id.total_price));
        // The same checks on a new Card_Activity, where the dress has to be checked again.
        Card_Activity page = Robolectric.buildActivity(Card_Activity.class).setup().get();
        cart = page.getWindow().getDecorView();
        loaded(page);
        tap(row("碎花雪纺连衣裙"), R.id.single_checkBox);
        pullUpTwice(pages);
        assertEquals("129.0", text(cart, R.id.total_price));
    }

    @Test
    public void guestCartIsKeptOnTheDeviceAndAsksToLogInToCollect() {
        guestCart();
        guestLine("3002", "数码生活馆", "100008", "负离子吹风机", "200081", ";1:16;", "159.0", 1);
        // A shop kept without an image.
        new CardDBHelper(RuntimeEnvironment.getApplication()).getWritableDatabase().execSQL("update shoptable set shopImg = null where shopId = '3002'");
        openCart();
        assertNotNull(row("优品服饰旗舰店"));
        tap(row("手工黄油曲奇"), R.id.increase_goods_Num);
        assertEquals("3", text(row("手工黄油曲奇"), R.id.goods_Num));
        // Increase changes the device copy: selCard().get(1), the second stored shop, now holds
        // the cookie line with a count of 3.
        assertEquals("3", new CardDao(host).selCard().get(1).getCardGoodsList().get(0).getItemSum());

        tap(cart, R.id.tv_top_right);
        tap(row("碎花雪纺连衣裙"), R.id.single_checkBox);
        tap(cart, R.id.collect_goods);
        // As a guest, collecting opens Login_XJ instead of storing anything.
        started(host, Login_XJ.class);
        // The bulk delete of the checked dress tells 删除成功 and leaves two shops on the device.
        tap(cart.findViewById(R.id.share_info), R.id.del_goods);
        confirm();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(2, new CardDao(host).selCard().size());
        // A line's own 删除 deletes it on the device too, on the cart tab and on the goods page's cart.
        tap(row("负离子吹风机"), R.id.del_goods);
        confirm();
        assertEquals(1, new CardDao(host).selCard().size());
        // The goods page's Card_Activity reads the same device store, so deleting its last line
        // there empties the store.
        Card_Activity page = Robolectric.buildActivity(Card_Activity.class).setup().get();
        cart = page.getWindow().getDecorView();
        loaded(page);
        tap(row("手工黄油曲奇"), R.id.del_goods);
        confirm();
        assertEquals(0, new CardDao(host).selCard().size());
    }

    @Test
    public void emptyCartShowsThePlaceholderAndCannotCheckOut() {
        // Index 1 is removed before index 0 so that the first removal does not shift the second.
        // Both stored cart lines go.
        shop.server.data().array("carts").remove(1);
        shop.server.data().array("carts").remove(0);
        shop.login();
        openCart();
        assertNotNull(row("您购物车还空着呢"));
        assertEquals("购物车(0)", text(cart, R.id.tv_top_txtTitle));
        // With nothing checked, 结算 only shows a toast.
        tap(cart, R.id.go_pay);
        assertEquals("请选择要结算的商品", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void checkoutPlacesOneOrderPerShopAndShowsThem() {
        // The count taken beforehand lets the check after ordering see the two new orders, one per
        // shop.
        int orders = shop.server.data().array("orders").size();
        shop.login();
        openCart();
        Buy_XJ buy = checkOut();
        assertEquals("张小明", text(buy, R.id.tv_buy_name));
        assertEquals("立即下单(¥208.8)", text(buy, R.id.tv_buy_price2));
        waitUntil(() -> shopInfo(buy, "3001", R.id.tv_coupon_title).equals("不使用优惠券"));
        tap(buy, R.id.buy_sel_address);
        // The address list opens from the order page. Picking the second address and tapping
        // tv_top_right returns to the order page.
        Address_XJ addresses = Robolectric.buildActivity(Address_XJ.class, started(buy, Address_XJ.class)).setup().get();
        ListView rows = (ListView) addresses.findViewById(R.id.address_listv);
        waitUntil(() -> rows.getCount() == 2);
        rows.performItemClick(null, 1, 0);
        tap(addresses, R.id.tv_top_right);
        // A pause and resume of the order page makes it show the chosen address, so the consignee
        // name changes.
        order.pause().resume();
        assertEquals("李小红", text(buy, R.id.tv_buy_name));
        ((EditText) buy.findViewById(R.id.ll_buy_list).findViewWithTag("3003").findViewById(R.id.edit_ba_remark)).setText("周末送");
        tap(buy, R.id.btn_buy);
        waitUntil(buy::isFinishing);
        Intent done = started(buy, BuySuccess.class);
        // The page finishes with result code 1078, and the server then holds the two orders, the
        // remark with address 8002, and an empty cart.
        assertEquals(1078, shadowOf(buy).getResultCode());
        assertEquals(orders + 2, shop.server.data().array("orders").size());
        assertEquals("8002", shop.server.data().filter("orders", "payRemark", "周末送").get(0).get("addressId").getAsString());
        assertEquals(0, cartLines());

        // BuySuccess is built from the Intent the order page started, and it shows the total and
        // each shop's remark.
        BuySuccess success = Robolectric.buildActivity(BuySuccess.class, done).setup().get();
        assertEquals("208.8", text(success, R.id.success_info));
        assertEquals("周末送", shopInfo(success, "3003", R.id.edit_ba_remark));
        tap(success, R.id.success_order);
        assertEquals(1, started(success, OrderActivity.class).getIntExtra("orderType", 0));
        // A shop whose order the reply does not mark placed is not shown; the next keeps its remark.
        Application_XJ.orderSuccess.getOrderMasters().get(0).setCache(false);
        BuySuccess partly = Robolectric.buildActivity(BuySuccess.class, done).setup().get();
        assertEquals("周末送", shopInfo(partly, "3003", R.id.edit_ba_remark));
    }

    @Test
    public void aShopCouponIsPickedOnceItsThresholdIsReachedAndCanBeDropped() {
        // One line at 33.3, in a shop whose coupon takes 5 off from 30.
        shop.server.data().array("carts").remove(1);
        shop.server.data().goods("100001").getAsJsonObject("skuMap").getAsJsonObject(";1:11;2:22;").addProperty("priceScale", 33.3);
        // Coupon 5001 becomes 5 off at a threshold of 30. Since 33.3 ≥ 30 it is picked, and the
        // total is 33.3 − 5 = 28.3.
        shop.server.data().coupon("5001").addProperty("couponPrice", 5);
        shop.server.data().coupon("5001").addProperty("couponThreshold", 30);
        shop.login();
        openCart();
        Buy_XJ buy = checkOut();
        waitUntil(() -> shopInfo(buy, "3001", R.id.tv_coupon_title).equals("满30减5元：店铺优惠券"));
        assertEquals("¥28.3(已减免5)", shopInfo(buy, "3001", R.id.tv_buy_info_price2));
        assertEquals("立即下单(¥28.3)", text(buy, R.id.tv_buy_price2));

        // Opens the shop's coupon dialog. Position 1 drops the coupon and returns the total to
        // 33.3, and position 0 picks it again before ordering.
        buy.findViewById(R.id.ll_buy_list).findViewWithTag("3001").findViewById(R.id.ll_coupon).performClick();
        ListView coupons = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_coupon);
        coupons.performItemClick(null, 1, 0);
        assertEquals("不使用优惠券", shopInfo(buy, "3001", R.id.tv_coupon_title));
        assertEquals("立即下单(¥33.3)", text(buy, R.id.tv_buy_price2));
        coupons.performItemClick(null, 0, 0);
        tap(buy, R.id.btn_buy);
        waitUntil(buy::isFinishing);
        BuySuccess success = Robolectric.buildActivity(BuySuccess.class, started(buy, BuySuccess.class)).setup().get();
        assertEquals("¥28.3(已减免5)", shopInfo(success, "3001", R.id.tv_buy_info_price2));
        // Once the order is placed, the user's coupon 7101 is stored with state 2.
        assertEquals(2, shop.server.data().find("userCoupons", "id", "7101").get("state").getAsInt());
    }

    @Test
    public void aCouponBelowItsThresholdCannotBeChosen() {
        shop.login();
        openCart();
        Buy_XJ buy = checkOut();
        waitUntil(() -> shopInfo(buy, "3001", R.id.tv_coupon_title).equals("不使用优惠券"));
        // Shop 3003 has no coupon to offer at all, and shows 无可用优惠券.
        assertEquals("无可用优惠券", shopInfo(buy, "3003", R.id.tv_coupon_title));
        buy.findViewById(R.id.ll_buy_list).findViewWithTag("3001").findViewById(R.id.ll_coupon).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_coupon)).performItemClick(null, 0, 0);
        assertEquals("不使用优惠券", shopInfo(buy, "3001", R.id.tv_coupon_title));
        assertEquals("立即下单(¥208.8)", text(buy, R.id.tv_buy_price2));
    }

    @Test
    public void aFailedOrderPreviewShowsWhyAndOrdersNothing() {
        // The preview request fails with this message, which the order page shows after 失败原因：.
        shop.server.route("order/v2/saveOrderAgo", r -> {
            throw new ApiException(1, "商品已下架");
        });
        int orders = shop.server.data().array("orders").size();
        shop.login();
        openCart();
        tap(cart, R.id.all_checkBox);
        tap(cart, R.id.go_pay);
        confirm();
        Buy_XJ buy = Robolectric.buildActivity(Buy_XJ.class, started(host, Buy_XJ.class)).setup().get();
        waitUntil(() -> buy.findViewById(R.id.ll_order_error).getVisibility() == View.VISIBLE);
        assertEquals("失败原因：商品已下架", text(buy, R.id.tv_order_error));
        // The address row still opens the address list; 立即下单 orders nothing without the preview.
        tap(buy, R.id.buy_sel_address);
        started(buy, Address_XJ.class);
        // Without a preview, 立即下单 neither finishes the page nor stores an order.
        tap(buy, R.id.btn_buy);
        assertFalse(buy.isFinishing());
        assertEquals(orders, shop.server.data().array("orders").size());
    }

    @Test
    public void unreadableCartCheckoutAndOrderRepliesAreFailures() {
        shop.login();
        openCart();
        AtomicInteger asked = new AtomicInteger();
        shop.server.route("coupon/user/list", r -> asked.incrementAndGet());  // no coupon list
        Buy_XJ buy = checkOut();
        waitUntil(() -> asked.get() == 1);
        // Then creatOrder answers with nothing at all.
        shop.server.route("creatOrder", r -> null);
        tap(buy, R.id.btn_buy);
        // Waiting for either outcome means that a wrong finish ends the wait at once and fails the
        // assertion below, instead of leaving the wait to run on.
        waitUntil(() -> ShadowToast.shownToastCount() == 1 || buy.isFinishing());
        assertFalse(buy.isFinishing());

        shop.server.route("order/v2/saveOrderAgo", r -> null);
        // The lines are still checked from checkOut, so 结算 goes straight to the confirm dialog.
        tap(cart, R.id.go_pay);
        confirm();
        Buy_XJ again = Robolectric.buildActivity(Buy_XJ.class, started(host, Buy_XJ.class)).setup().get();
        waitUntil(() -> again.findViewById(R.id.ll_order_error).getVisibility() == View.VISIBLE);

        shop.server.route("getShoppingCartlist", r -> {
            asked.incrementAndGet();
            return new JsonParser().parse("[{}]");  // a shop without its lines
        });
        // The pull ends: the next one asks again.
        waitUntil(() -> {
            drag(cart.findViewById(R.id.card_list_pcl), 400);
            return asked.get() == 3;
        });
    }

    @Test
    public void guestOrdersWithRegionStreetAndSmsCodeAndIsLoggedIn() {
        guestCart();
        openCart();
        Buy_XJ buy = checkOut();
        // A guest has no stored address, so the address form in buy_unsel_address shows.
        assertEquals(View.VISIBLE, buy.findViewById(R.id.buy_unsel_address).getVisibility());
        ((EditText) buy.findViewById(R.id.edit_ba_name)).setText("王小二");
        ((EditText) buy.findViewById(R.id.edit_ba_phone)).setText("13700000000");
        ((EditText) buy.findViewById(R.id.edit_ba_address)).setText("东华门大街1号");
        tap(buy, R.id.tv_ba_city);
        AddressInfo region = new AddressInfo();
        region.setPrivince("北京市");
        region.setPrivinceid("110000");
        region.setCity("市辖区");
        region.setCityid("110100");
        region.setArea("东城区");
        region.setAreaid("110101");
        // Delivers a result to the started city picker's request, with code 100 and the region as
        // the consignee extra.
        shadowOf(buy).receiveResult(started(buy, Address_City_XJ.class), 100, new Intent().putExtra("consignee", region));
        assertEquals("北京市  市辖区  东城区", text(buy, R.id.tv_ba_city));
        tap(buy, R.id.tv_ba_street);
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ArrayList<View> found = new ArrayList<>();
        picker.findViewsWithText(found, "确定", View.FIND_VIEWS_WITH_TEXT);
        // Clicks the first 确定 view in the street picker, which leaves the street shown when it
        // opened.
        found.get(0).performClick();
        assertEquals("东华门街道", text(buy, R.id.tv_ba_street));
        // Another district: its street is still to be chosen, and the old one is not sent.
        tap(buy, R.id.tv_ba_city);
        region.setArea("西城区");
        region.setAreaid("110102");
        shadowOf(buy).receiveResult(started(buy, Address_City_XJ.class), 100, new Intent().putExtra("consignee", region));
        assertEquals("选填", text(buy, R.id.tv_ba_street));

        // Ordering without an SMS code is refused with a toast.
        tap(buy, R.id.btn_buy);
        assertEquals("请输入验证码！", ShadowToast.getTextOfLatestToast());
        tap(buy, R.id.tv_ba_code);
        // The fake server keeps the code it sent to the phone, and the test reads it back and
        // types it in.
        waitUntil(() -> shop.server.smsCode("13700000000") != null);
        ((EditText) buy.findViewById(R.id.edit_ba_code)).setText(shop.server.smsCode("13700000000"));
        tap(buy, R.id.btn_buy);
        waitUntil(buy::isFinishing);
        started(buy, BuySuccess.class);
        // Placing the order logs the guest in and creates a user for the phone. The order's
        // address carries the second district, 110102, with no street id, and the device cart is
        // cleared.
        waitUntil(Application_XJ::isLoginState);
        assertNotNull(shop.server.data().userByPhone("13700000000"));
        JsonObject address = shop.server.data().find("orders", "buyerPhone", "13700000000").getAsJsonObject("address");
        assertEquals("110102", address.get("areaid").getAsString());
        assertFalse(address.has("streetid") && address.get("streetid").getAsString().length() > 0);
        assertEquals(0, new CardDao(host).selCard().size());
    }

    @Test
    public void theGoodsPagesCartScreenShowsTheCartAndChecksOut() {
        shop.login();
        Card_Activity page = Robolectric.buildActivity(Card_Activity.class,
                new Intent(RuntimeEnvironment.getApplication(), Card_Activity.class)).setup().get();
        cart = page.getWindow().getDecorView();
        loaded(page);
        assertEquals("购物车(2)", text(cart, R.id.tv_top_txtTitle));
        // checkOut selects all and confirms here too, and the order page shows the cart's 208.8
        // total.
        assertEquals("立即下单(¥208.8)", text(checkOut(), R.id.tv_buy_price2));
        // 合计：¥ is the label's; the total is the bare number.
        assertEquals("208.8", text(cart, R.id.total_price));
        tap(row("手工黄油曲奇"), R.id.del_goods);
        confirm();
        // Waits for both the server and the list, because the line has to be removed from each.
        waitUntil(() -> cartLines() == 1 && row("手工黄油曲奇") == null);
        // Unlike the cart tab, this screen shows a back row, and tapping it finishes the screen.
        tap(cart, R.id.ll_top_back);
        assertTrue(page.isFinishing());
    }
}
