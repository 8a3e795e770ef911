/*
 * Robolectric tests of the order list and the screens it opens: order detail, logistics trace,
 * return request and return detail. Each test runs logged in against the shop server rule, and
 * seeds or reroutes server data before building a screen. OrderActivity pages through tabs in a
 * ViewPager, and each page's fragment holds a RecyclerView with an Adapter_OrderList. In the
 * tests, that adapter's rows mix OrderInfo orders with other rows, such as the empty-order row and
 * goods-feed rows that are ArrayLists. The helpers find the current page's fragment, scroll a card
 * into view and idle the main looper so its holder exists, and pull through drag on the recycler's
 * parent: negative offsets pull up for more, positive ones pull down to reload.
 */
package com.xj.shop;

import static com.xj.shop.FavouritesTest.offline;
import static com.xj.shop.FavouritesTest.online;
import static com.xj.shop.ShopServerRule.drag;
import static com.xj.shop.ShopServerRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.xj.shop.Adapter.Adapter_OrderList;
import com.xj.shop.entity.OrderInfo;
import com.xj.shop.entity.Trace;
import com.xj.shop.server.ApiException;
import com.xj.shop.server.ShopData;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/** Orders of user 9001 (seed: 6001 shipped, 6002 not shipped, 6003 received, 6004 closed). */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {
    /**
     * JUnit needs rule fields to be public.
     */
    @Rule
    public ShopServerRule shop = new ShopServerRule();

    /** Logged in as the login screens leave it: the profile getUserInfo delivers for a session of 9001. */
    @Before
    public void login() {
        // The rule wraps @Before methods, so the server is already running when this login
        // happens.
        shop.login();
    }

    /**
     * The controller is returned so tests can pause and resume the list; the wait accepts any row,
     * including the empty-order row.
     */
    private ActivityController<OrderActivity> orders(int orderType) {
        ActivityController<OrderActivity> c = Robolectric.buildActivity(OrderActivity.class,
                new Intent().putExtra("orderType", orderType)).setup();
        waitUntil(() -> list(c.get()).getItemCount() > 0);
        return c;
    }

    private static RecyclerView recycler(OrderActivity a) {
        int tab = ((ViewPager) a.findViewById(R.id.vp_order)).getCurrentItem();
        // This is the tag FragmentPagerAdapter gives each page's fragment, built from the pager id
        // and the page index. A page that has not been created gives a null fragment.
        Fragment f = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_order + ":" + tab);
        return (RecyclerView) f.getView().findViewById(R.id.swipe_target);
    }

    private static Adapter_OrderList list(OrderActivity a) {
        return (Adapter_OrderList) recycler(a).getAdapter();
    }

    /**
     * Non-order rows are skipped, so the ids come in list order, but their indices count orders
     * only.
     */
    private static List<String> ids(OrderActivity a) {
        List<String> ids = new ArrayList<>();
        for (Object row : list(a).getData()) {
            if (row instanceof OrderInfo) {
                ids.add(((OrderInfo) row).getOrderId());
            }
        }
        return ids;
    }

    /** The card of the order, scrolled into view. */
    private static View card(OrderActivity a, String orderId) {
        // The order's index is used as the adapter position, which holds only while no non-order
        // row comes before the orders; an order not in the list gives -1 and no holder. Idling the
        // looper runs the layout, so the holder exists after the scroll.
        int position = ids(a).indexOf(orderId);
        RecyclerView rv = recycler(a);
        rv.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Scrolls to the end of the list and pulls up, until more rows show. */
    private static void loadMore(OrderActivity a) {
        // Any new row ends the wait, goods-feed rows included, so a call can return with no new
        // orders.
        int before = list(a).getItemCount();
        recycler(a).scrollToPosition(before - 1);
        shadowOf(Looper.getMainLooper()).idle();
        drag((View) recycler(a).getParent(), -400);
        waitUntil(() -> list(a).getItemCount() > before);
    }

    /** Scrolls to the end of the list and pulls up once. */
    private static void pullUp(OrderActivity a) {
        // Math.max keeps the scroll at 0 for an empty list, where count minus 1 would be -1.
        recycler(a).scrollToPosition(Math.max(0, list(a).getItemCount() - 1));
        shadowOf(Looper.getMainLooper()).idle();
        drag((View) recycler(a).getParent(), -400);
    }

    /** Pulls up until done holds, as a user pulls again while nothing more shows. */
    private static void pullUpUntil(OrderActivity a, BooleanSupplier done) {
        // Each poll pulls again while the condition fails, so a pull lost to a failed or
        // still-running load is retried; the condition is checked again after the pull.
        waitUntil(() -> {
            if (!done.getAsBoolean()) {
                pullUp(a);
            }
            return done.getAsBoolean();
        });
    }

    /** Twenty more orders not yet shipped: 24 orders, on pages of 10, 10 and 4. */
    private void twentyMoreOrders() {
        for (int i = 0; i < 20; i++) {
            // Each copy of order 6002 gets an id from 7000 to 7019, so the copies sort and page
            // like the seed's order that is not yet shipped.
            JsonObject copy = (JsonObject) ShopData.copy(order("6002"));
            copy.addProperty("orderId", String.valueOf(7000 + i));
            shop.server.data().array("orders").add(copy);
        }
    }

    private static TextView text(View parent, int id) {
        return (TextView) parent.findViewById(id);
    }

    private static TextView text(Activity screen, int id) {
        return (TextView) screen.findViewById(id);
    }

    private JsonObject order(String orderId) {
        // The lookup runs anew on each call, so it shows what the app changed through the server,
        // and it gives null once an order is deleted.
        return shop.server.data().find("orders", "orderId", orderId);
    }

    /** The next screen the activity started, of that class, set up. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // Unlike a search through all started intents, only the very next one is taken, and it
        // must be of the given class.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void userTabShortcutsOpenTheOrderListOnTheirTab() {
        Main_XJ main = Robolectric.buildActivity(Main_XJ.class).setup().get();
        main.findViewById(R.id.tab_user).performClick();
        // Idling the looper lays out the user tab. Clearing the queue drops intents started during
        // launch, so each one read below comes from a menu tap.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(main).clearNextStartedActivities();
        ListView user = (ListView) main.findViewById(R.id.lv_user);
        View menu = null;
        // Rows without a user_menu_name give a null title and are skipped; if no row matches, menu
        // stays null and the next line throws.
        for (int i = 0; i < user.getChildCount(); i++) {
            TextView title = text(user.getChildAt(i), R.id.user_menu_name);
            if (title != null && title.getText().toString().equals("我的订单")) {
                menu = user.getChildAt(i);
            }
        }
        // The "all" shortcut opens type 0, and grid items 0 to 3 open types 1 to 4.
        menu.findViewById(R.id.user_menu_all).performClick();
        assertEquals(0, shadowOf(main).getNextStartedActivity().getIntExtra("orderType", -1));
        GridView grid = (GridView) menu.findViewById(R.id.gridView_menu);
        Intent[] opened = new Intent[4];
        for (int i = 0; i < 4; i++) {
            grid.performItemClick(null, i, 0);
            opened[i] = shadowOf(main).getNextStartedActivity();
            assertEquals(i + 1, opened[i].getIntExtra("orderType", -1));
        }
        // 待发货 opens the list on its tab, with the order not yet shipped.
        OrderActivity orders = Robolectric.buildActivity(OrderActivity.class, opened[0]).setup().get();
        // orderType 1 opens the pager on page 1.
        assertEquals(1, ((ViewPager) orders.findViewById(R.id.vp_order)).getCurrentItem());
        waitUntil(() -> list(orders).getItemCount() > 0);
        assertEquals(List.of("6002"), ids(orders));
        assertEquals("未发货", text(card(orders, "6002"), R.id.item_order_state).getText().toString());
    }

    @Test
    public void eachTabListsItsOrderStatus() {
        OrderActivity orders = orders(0).get();
        // The all tab lists the four seed orders in this order.
        assertEquals(List.of("6002", "6001", "6003", "6004"), ids(orders));
        int[] tabs = {R.id.tv_order_tab1, R.id.tv_order_tab2, R.id.tv_order_tab3, R.id.tv_order_tab4};
        List<List<String>> expected = List.of(List.of("6002"), List.of("6001"), List.of("6003"), List.of());
        for (int i = 0; i < tabs.length; i++) {
            orders.findViewById(tabs[i]).performClick();
            int tab = i + 1;
            // Each tab's fragment loads its own list, so the wait covers both the page change and
            // its rows. Tab 4 passes through its empty-order row even though it lists no ids.
            waitUntil(() -> ((ViewPager) orders.findViewById(R.id.vp_order)).getCurrentItem() == tab
                    && list(orders).getItemCount() > 0);
            assertEquals(expected.get(i), ids(orders));
        }
        // No returns yet: the 退货/售后 tab starts with the empty-order row.
        assertEquals("您暂时没有订单呢", text(recycler(orders).findViewHolderForAdapterPosition(0).itemView, R.id.tv_null).getText().toString());
    }

    @Test
    public void remindTheSellerOnceThenItShowsReminded() {
        OrderActivity orders = orders(1).get();
        // On the tab not yet shipped, the second button of 6002 is the remind action.
        TextView remind = text(card(orders, "6002"), R.id.item_order_btn2);
        assertEquals("提醒卖家发货", remind.getText().toString());
        remind.performClick();
        waitUntil(() -> text(card(orders, "6002"), R.id.item_order_btn2).getText().toString().equals("已提醒"));
        // The first click saves isremind as 1 on the server, and the button now reads as reminded;
        // a second click only shows a toast.
        assertEquals(1, order("6002").get("isremind").getAsInt());
        text(card(orders, "6002"), R.id.item_order_btn2).performClick();
        assertEquals("已提醒", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void onlyAClosedOrderCanBeDeleted() {
        // 20 more orders not yet shipped put the closed 6004 last, on a short third page.
        twentyMoreOrders();
        // A 13th goods leaves the feed's second page a row of one.
        JsonObject odd = (JsonObject) ShopData.copy(shop.server.data().goods("100012"));
        odd.addProperty("spuId", "100013");
        shop.server.data().goodsList().add(odd);
        OrderActivity orders = orders(0).get();
        // Two more loads fetch pages 2 and 3 (10 and 4 orders), so all 24 orders are listed and
        // the goods feed follows the last one.
        loadMore(orders);
        loadMore(orders);
        // The last page's orders show, then the goods feed follows them.
        List<Object> rows = list(orders).getData();
        waitUntil(() -> rows.get(rows.size() - 1) instanceof ArrayList);
        assertEquals(24, ids(orders).size());
        // 7019 is the last added copy; none of these cards shows the delete control.
        for (String id : List.of("6002", "7019", "6001", "6003")) {
            assertEquals(View.GONE, card(orders, id).findViewById(R.id.item_order_del).getVisibility());
        }
        // Its card, reused from an order not shipped, still shows the closed look.
        View closed = card(orders, "6004");
        assertEquals("交易关闭", text(closed, R.id.item_order_state).getText().toString());
        assertEquals(View.VISIBLE, closed.findViewById(R.id.item_order_del).getVisibility());
        assertEquals(View.GONE, closed.findViewById(R.id.item_order_btn_ll).getVisibility());
        // Deleting removes the order both from the list and from the server data.
        closed.findViewById(R.id.item_order_del).performClick();
        waitUntil(() -> !ids(orders).contains("6004"));
        assertNull(order("6004"));

        // The row of one, in a row reused from one of two, shows no second goods.
        loadMore(orders);
        int last = rows.size() - 1;
        recycler(orders).scrollToPosition(last);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, recycler(orders).findViewHolderForAdapterPosition(last).itemView.findViewById(R.id.home_ll_goods2).getVisibility());
    }

    @Test
    public void ordersPullAgainAfterFailedLoads() {
        twentyMoreOrders();
        // The first load runs while the server is offline, so the list starts with no orders.
        offline(shop);
        OrderActivity orders = Robolectric.buildActivity(OrderActivity.class, new Intent().putExtra("orderType", 0)).setup().get();
        online(shop);
        // The first load failed: pulling up loads the first page.
        pullUpUntil(orders, () -> ids(orders).size() > 0);
        // The first successful pull gives page 1: 10 orders, starting with 6002.
        assertEquals("6002", ids(orders).get(0));
        assertEquals(10, ids(orders).size());
        // A next page that failed is asked for again.
        offline(shop);
        // This pull runs offline and fails. Ending at exactly 20 shows that page 2 was asked for
        // again; skipping to page 3 would have given 14.
        pullUp(orders);
        online(shop);
        pullUpUntil(orders, () -> ids(orders).size() > 10);
        assertEquals(20, ids(orders).size());
    }

    @Test
    public void ordersShowWhenTheGoodsFeedFails() {
        // Every goods-feed request fails with an ApiException, while the orders themselves still
        // load.
        shop.server.route("ad/v2/recommended", r -> {
            throw new ApiException(1, "系统繁忙");
        });
        OrderActivity orders = orders(0).get();
        assertEquals(List.of("6002", "6001", "6003", "6004"), ids(orders));
        // The pull ended: the next one drops the order deleted meanwhile.
        shop.server.data().array("orders").remove(order("6004"));
        // A positive drag pulls down, which reloads from the first page and so leaves out the
        // order just removed from the server data.
        drag((View) recycler(orders).getParent(), 400);
        waitUntil(() -> !ids(orders).contains("6004"));
    }

    @Test
    public void unreadableOrderListOrderAndTraceRepliesAreFailures() {
        AtomicInteger lists = new AtomicInteger(), orders = new AtomicInteger();
        // The routes answer with a bare number or null, which these screens cannot read. The
        // counters show that each request was made, and trace_load turning GONE shows that
        // Trace_XJ ended its loading state after a null reply.
        shop.server.route("order/v2/orderlist/user", r -> lists.incrementAndGet());  // no page object
        Robolectric.buildActivity(OrderActivity.class, new Intent().putExtra("orderType", 0)).setup();
        shop.server.route("Logistics/getOrderTracesByJson", r -> null);
        Trace_XJ trace = Robolectric.buildActivity(Trace_XJ.class, new Intent().putExtra("orderId", "6001")).setup().get();
        waitUntil(() -> lists.get() > 0 && trace.findViewById(R.id.trace_load).getVisibility() == View.GONE);
        // Only the second Trace_XJ meets this route, so exactly one detail request must arrive.
        shop.server.route("order/v2/order/desc", r -> orders.incrementAndGet());
        Robolectric.buildActivity(Trace_XJ.class, new Intent().putExtra("orderId", "6001")).setup();
        waitUntil(() -> orders.get() == 1);
    }

    @Test
    public void returnsLoadTheirNextPageWithTheFirstPagesFilter() {
        // Eleven orders with a return being handled (payStatus 3): a full page and one more.
        for (int i = 0; i < 11; i++) {
            JsonObject copy = (JsonObject) ShopData.copy(order("6003"));
            copy.addProperty("orderId", String.valueOf(7000 + i));
            // payStatus 3 puts the copies on the returns tab. Seed 6003 keeps payStatus 0, so the
            // tab holds just these 11: a page of 10 and one more.
            copy.addProperty("payStatus", 3);
            shop.server.data().array("orders").add(copy);
        }
        OrderActivity orders = orders(4).get();
        assertEquals(10, ids(orders).size());
        loadMore(orders);
        List<Object> rows = list(orders).getData();
        waitUntil(() -> rows.get(rows.size() - 1) instanceof ArrayList);
        // Reaching 11 shows that page 2 was asked for with the same filter; without it, page 2
        // would not be limited to these returns.
        assertEquals(11, ids(orders).size());
    }

    @Test
    public void logisticsOfAShippedOrderShowNewestFirst() {
        OrderActivity orders = orders(2).get();
        TextView logistics = text(card(orders, "6001"), R.id.item_order_btn2);
        // On the shipped tab, the second button of 6001 opens its logistics.
        assertEquals("查看物流", logistics.getText().toString());
        // Its first line as goods without a spec come: with no SKU string.
        for (Object row : list(orders).getData()) {
            if (row instanceof OrderInfo && ((OrderInfo) row).getOrderId().equals("6001")) {
                ((OrderInfo) row).getOrderGoodsInfoList().get(0).setSkustr(null);
            }
        }
        // Its card, drawn again, shows the line without a spec.
        list(orders).notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", text(((ViewGroup) card(orders, "6001").findViewById(R.id.ll_order_item_ll)).getChildAt(0), R.id.item_item_order_size).getText().toString());
        logistics = text(card(orders, "6001"), R.id.item_order_btn2);
        logistics.performClick();
        Trace_XJ trace = next(orders, Trace_XJ.class);
        ListView steps = (ListView) trace.findViewById(R.id.lv_trace);
        waitUntil(() -> steps.getAdapter() != null);
        assertEquals("顺丰速运:SF1234567890", text(trace, R.id.trace_id).getText().toString());
        assertEquals("[收货地址]北京市北京市东城区东华门街道东华门大街12号院3号楼502",
                text(trace, R.id.tv_trace_address).getText().toString());
        // The five trace steps come newest first: index 0 is the latest arrival and index 4 is the
        // order's submission.
        assertEquals(5, steps.getCount());
        assertEquals("快件已到达【北京顺义集散中心】", ((Trace) steps.getItemAtPosition(0)).getTraceDesc());
        assertEquals("您的订单已提交", ((Trace) steps.getItemAtPosition(4)).getTraceDesc());
        // Child 0 of the goods container is the shop row, and child 1 is the first goods line.
        ViewGroup goods = (ViewGroup) trace.findViewById(R.id.ll_trace_goods);
        assertEquals("", text(goods.getChildAt(1), R.id.tv_item_buy_type).getText().toString());
        // The shop's row above the goods opens the shop.
        goods.getChildAt(0).performClick();
        assertEquals("3001", shadowOf(trace).getNextStartedActivity().getStringExtra("shopId"));
    }

    @Test
    public void detailOfAShippedOrderConfirmsReceipt() {
        OrderActivity orders = orders(2).get();
        // Clicking the card opens the detail, which loads its state asynchronously.
        card(orders, "6001").performClick();
        OrderInfo_XJ detail = next(orders, OrderInfo_XJ.class);
        TextView state = text(detail, R.id.tv_order_info_state);
        waitUntil(() -> state.getText().length() > 0);
        assertEquals("卖家已发货", state.getText().toString());
        assertEquals("物流:顺丰速运 SF1234567890", text(detail, R.id.tv_order_info_logistics).getText().toString());
        // Confirming receipt shows the confirmation toast, changes the state text, hides the
        // button bar, and stores orderStatus 1 on the server.
        detail.findViewById(R.id.tv_order_info_confirm).performClick();
        waitUntil(() -> "已确认收货".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已签收", state.getText().toString());
        assertEquals(View.GONE, detail.findViewById(R.id.ll_order_info_btn).getVisibility());
        assertEquals(1, order("6001").get("orderStatus").getAsInt());
    }

    @Test
    public void anOrderNotShippedHasNoLogisticsYet() {
        OrderActivity orders = orders(1).get();
        card(orders, "6002").performClick();
        OrderInfo_XJ detail = next(orders, OrderInfo_XJ.class);
        TextView state = text(detail, R.id.tv_order_info_state);
        waitUntil(() -> state.getText().length() > 0);
        // For an order not yet shipped, the detail hides both the logistics line and the button
        // bar.
        assertEquals("未发货", state.getText().toString());
        assertEquals(View.GONE, detail.findViewById(R.id.tv_order_info_logistics).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.ll_order_info_btn).getVisibility());
        // A logistics message names only the order (Adapter_Logistics): its goods show, the trace panel does not.
        Trace_XJ trace = Robolectric.buildActivity(Trace_XJ.class, new Intent().putExtra("orderId", "6002")).setup().get();
        waitUntil(() -> trace.findViewById(R.id.trace_load).getVisibility() == View.GONE);
        assertEquals(3, ((ViewGroup) trace.findViewById(R.id.ll_trace_goods)).getChildCount());
        assertEquals(View.GONE, trace.findViewById(R.id.ll_trace).getVisibility());
        assertEquals(0, ((ListView) trace.findViewById(R.id.lv_trace)).getCount());
    }

    private OrderRefund_XJ applyForReturn(OrderActivity orders) {
        // On the received tab, the first button of 6003 requests a return; the refund screen must
        // be the very next one started.
        TextView apply = text(card(orders, "6003"), R.id.item_order_btn1);
        assertEquals("申请退货", apply.getText().toString());
        apply.performClick();
        return next(orders, OrderRefund_XJ.class);
    }

    @Test
    public void aReturnIsRequestedThenItsDetailShows() {
        // The controller is kept so the list can be paused and resumed once the refund screen
        // closes.
        ActivityController<OrderActivity> c = orders(3);
        OrderRefund_XJ refund = applyForReturn(c.get());
        // The phone field comes filled from the logged-in profile.
        assertEquals("13800000000", text(refund, R.id.et_refund_phone).getText().toString());
        text(refund, R.id.et_refund_reasons).setText("尺码不合适");
        refund.findViewById(R.id.tv_refund_submit).performClick();
        waitUntil(refund::isFinishing);
        assertEquals("退货申请已提交", ShadowToast.getTextOfLatestToast());
        // Back on the list, it reloads: the order now offers its return's detail.
        c.pause().resume();
        waitUntil(() -> text(card(c.get(), "6003"), R.id.item_order_btn2).getText().toString().equals("查看详情"));
        text(card(c.get(), "6003"), R.id.item_order_btn2).performClick();
        OrderRefundInfo_XJ info = next(c.get(), OrderRefundInfo_XJ.class);
        TextView reasons = text(info, R.id.tv_refund_info_reasons);
        waitUntil(() -> reasons.getText().length() > 0);
        // The detail shows the submitted reason and the state of a request still waiting for the
        // seller.
        assertEquals("退货原因:尺码不合适", reasons.getText().toString());
        assertEquals("退货申请已提交，等待商家处理", text(info, R.id.tv_refund_info_state).getText().toString());
    }

    @Test
    public void aReturnWithoutAReasonIsNotSent() {
        OrderRefund_XJ refund = applyForReturn(orders(3).get());
        // Submitting with no reason shows a toast, keeps the screen open, and leaves payStatus at
        // 0 on the server.
        refund.findViewById(R.id.tv_refund_submit).performClick();
        assertEquals("请填写退货原因", ShadowToast.getTextOfLatestToast());
        assertFalse(refund.isFinishing());
        assertEquals(0, order("6003").get("payStatus").getAsInt());
    }
}
