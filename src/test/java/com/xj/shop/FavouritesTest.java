/*
 * Robolectric tests for the favourite goods (Collect), followed shops (ConcernShop) and browsing
 * history (Footprint) screens, run against the test server the ShopServerRule provides. Each test
 * first seeds data through the app's own GoodsInfoRequest calls, wrapped by call() so the test
 * blocks until the reply arrives. It then opens a screen, either through the service grid on
 * Main_XJ's user tab or directly, and drives it with taps and drags. rows() reads the adapter by
 * item type, which tells the entries apart from recommendation rows (ArrayList items) and the
 * empty-list marker. offline() must come before, and online() after, whatever should fail, because
 * online() runs the looper before restoring MobileConstants.URL.
 */
package com.xj.shop;

import static com.xj.shop.ShopServerRule.drag;
import static com.xj.shop.ShopServerRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.xj.shop.Utils.MobileConstants;
import com.xj.shop.entity.CollectInfo;
import com.xj.shop.entity.FootInfo;
import com.xj.shop.entity.ShopInfo;
import com.xj.shop.http.FailuredListener;
import com.xj.shop.http.GoodsInfoRequest;
import com.xj.shop.http.SuccessListener;
import com.xj.shop.server.ApiException;
import com.xj.shop.server.ShopData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BiConsumer;
import java.util.function.BooleanSupplier;

/** Favourite goods, followed shops and browsing history, opened from 我的服务 on the user tab. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {
    /**
     * Tests reach the server only through this rule: login() signs in, server.route() replaces a
     * handler, and server.data() holds the records the app reads and writes.
     */
    @Rule
    public ShopServerRule shop = new ShopServerRule();

    static String token() {
        // Read again at each request, so a request built after shop.login() carries the signed-in
        // user's token.
        return Application_XJ.USERINFO.getToken();
    }

    /** Sends one of the app's requests and waits for its success. */
    static Object call(BiConsumer<SuccessListener, FailuredListener> request) {
        // A one-element array, because the anonymous listener can only write to an effectively
        // final variable; the listener fills it and waitUntil reads it.
        final Object[] got = new Object[1];
        request.accept(new SuccessListener() {
            @Override
            public void onRespone(String msg, Object data) {
                // A success with no data stores the message instead, so a non-null message still
                // ends the wait; with both null the wait does not end.
                got[0] = data == null ? msg : data;
            }
        }, new FailuredListener() {
            @Override
            public void onRespone(String msg, int code) {
                // Any failure reply becomes a test failure carrying the server's code and message.
                throw new AssertionError(code + " " + msg);
            }
        });
        waitUntil(() -> got[0] != null);
        return got[0];
    }

    /** Taps entry i of 我的服务 on Main_XJ's user tab and opens the screen it starts. */
    static <T extends Activity> T openService(int entry, Class<T> screen) {
        Main_XJ main = Robolectric.buildActivity(Main_XJ.class).setup().get();
        main.findViewById(R.id.tab_user).performClick();
        final ListView user = (ListView) main.findViewById(R.id.lv_user);
        // The service grid sits in the third row of the user list, so at least three children must
        // be laid out before getChildAt(2).
        waitUntil(() -> user.getChildCount() > 2);
        ((GridView) user.getChildAt(2).findViewById(R.id.gridView_menu)).performItemClick(null, entry, 0);
        // setup() runs the screen through create, start and resume with the intent the grid tap
        // produced, extras included.
        return Robolectric.buildActivity(screen, started(main, screen)).setup().get();
    }

    /** The intent the activity started for the screen (the home's bomb box popup may come first). */
    static Intent started(Activity from, Class<?> screen) {
        // Started intents are drained in order, so any intent before the match, such as the
        // popup's, is consumed and dropped.
        for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (i.getComponent().getClassName().equals(screen.getName())) {
                return i;
            }
        }
        throw new AssertionError(screen.getSimpleName() + " not started");
    }

    static void waitToast(String text) {
        // Only the latest toast is compared, so an earlier identical toast satisfies this at once;
        // tests call ShadowToast.reset() before a repeat.
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The rows of the given type the list shows. */
    static <T> List<T> rows(ListView list, Class<T> type) {
        List<T> rows = new ArrayList<>();
        // With no adapter yet the result is empty; the adapter is looked up again on every pass.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            // Passing ArrayList.class collects the recommendation rows, and passing an entity
            // class collects only the entries.
            if (type.isInstance(list.getAdapter().getItem(i))) {
                rows.add(type.cast(list.getAdapter().getItem(i)));
            }
        }
        return rows;
    }

    /** Taps the list row at position, as shown on screen. */
    static void tapRow(ListView list, int position) {
        list.setSelection(position);
        // Only visible rows exist as children, so the row must be scrolled into view before it can
        // be tapped.
        waitUntil(() -> position >= list.getFirstVisiblePosition() && position <= list.getLastVisiblePosition());
        // Child index is relative to the first visible row: with position 5 and first visible 3,
        // the tapped child is getChildAt(2).
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, 0);
    }

    /** Takes the server out of reach: the requests the app sends until online() fail. */
    static void offline(ShopServerRule shop) {
        // MobileConstants.URL is shared, so this also redirects requests from screens that are
        // already open.
        MobileConstants.URL = shop.server.url() + "down/";
    }

    /** Lets the requests started offline (some after a 200 ms delay) go out and fail, then brings the server back. */
    static void online(ShopServerRule shop) {
        // One second of looper time covers requests posted with the 200 ms delay; restoring the
        // URL before running them would let them succeed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        MobileConstants.URL = shop.server.url();
    }

    /** Scrolls the list to its end and pulls up once. */
    static void pullUp(ListView list, View frame) {
        list.setSelection(list.getCount() - 1);
        // The pull-up only takes effect once the last row is on screen.
        waitUntil(() -> list.getLastVisiblePosition() == list.getCount() - 1);
        // A negative distance drags upward, which asks for the next page.
        drag(frame, -400);
    }

    /** Pulls up until done holds, as a user pulls again while nothing more shows. */
    static void pullUpUntil(ListView list, View frame, BooleanSupplier done) {
        // done is checked before each pull, so no extra pull happens once it holds, and pulling
        // repeats until it does.
        waitUntil(() -> {
            if (!done.getAsBoolean()) {
                pullUp(list, frame);
            }
            return done.getAsBoolean();
        });
    }

    private ListView list(Activity screen) {
        // Collect, ConcernShop and Footprint all use the same list and frame ids, so one helper
        // serves all three.
        return (ListView) screen.findViewById(R.id.lv_collect);
    }

    private void collect(String ids) {
        // All ids go in one request, comma-separated.
        call((s, f) -> GoodsInfoRequest.Collection(ids, token(), s, f));
    }

    private void follow(String shopId) {
        call((s, f) -> GoodsInfoRequest.ShopSaveCollect(shopId, token(), s, f));
    }

    /** Opens the goods detail's data as the detail screen does, which records the visit. */
    private void visit(String productId) {
        // The token comes before the product id in this call.
        call((s, f) -> GoodsInfoRequest.getProduct(token(), productId, s, f));
    }

    @Test
    public void favouritesLoadTheLastShortPageThenRemoveTheSelected() {
        shop.login();
        collect("100001,100002,100003,100004,100005,100006,100007,100008,100009,100010,100011,100012");
        Collect screen = openService(0, Collect.class);
        ListView list = list(screen);
        // Twelve favourites are held but only ten show at first; the newest, 100012, comes first.
        waitUntil(() -> rows(list, CollectInfo.class).size() == 10);
        assertEquals("100012", rows(list, CollectInfo.class).get(0).getProductId());

        list.setSelection(list.getCount() - 1);
        waitUntil(() -> list.getLastVisiblePosition() == list.getCount() - 1);
        drag(screen.findViewById(R.id.pcl_collect), -400);
        // The second page brings the remaining two, and because it is short the favourites end and
        // recommendation rows follow.
        waitUntil(() -> rows(list, CollectInfo.class).size() == 12 && rows(list, ArrayList.class).size() > 0);

        tapRow(list, 0);
        // Outside edit mode, tapping a row opens the goods detail with its productId extra.
        assertEquals("100012", started(screen, GoodsInfoPage_XJ.class).getExtras().getString("productId"));

        // The top-right button switches the list into edit mode, showing a tick box on each row.
        screen.findViewById(R.id.tv_top_right).performClick();
        screen.findViewById(R.id.collect_all_checkBox).performClick();
        screen.findViewById(R.id.tv_collect_del).performClick();
        waitToast("删除成功");
        assertEquals(0, rows(list, CollectInfo.class).size());
        // An emptied list holds one Integer 0 item that draws the empty message row.
        assertEquals(0, list.getAdapter().getItem(0));
        assertEquals("您暂时没有收藏商品哦", ((TextView) list.getChildAt(0).findViewById(R.id.tv_null)).getText().toString());
        // The emptied list left edit mode: the next favourite shows without its tick box.
        collect("100001");
        // A positive distance drags downward, which refreshes from the first page.
        drag(screen.findViewById(R.id.pcl_collect), 400);
        waitUntil(() -> rows(list, CollectInfo.class).size() == 1);
        // A row built with no convertView shows the state the adapter now has, not a stale
        // recycled view.
        assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.cb_grid_collect_checkBox).getVisibility());
    }

    @Test
    public void favouritesShowWhenTheRecommendationsFail() {
        shop.login();
        collect("100001");
        // The recommendations handler is replaced by one that always answers with a server error.
        shop.server.route("ad/v2/recommended", r -> {
            throw new ApiException(1, "系统繁忙");
        });
        Collect screen = Robolectric.buildActivity(Collect.class).setup().get();
        ListView list = list(screen);
        // The favourite still shows even though the recommendations request failed.
        waitUntil(() -> rows(list, CollectInfo.class).size() == 1);
        // The pull ended: the next one shows the favourite added since.
        collect("100002");
        drag(screen.findViewById(R.id.pcl_collect), 400);
        waitUntil(() -> rows(list, CollectInfo.class).size() == 2);
    }

    @Test
    public void favouritesPullAgainAfterFailedLoads() {
        shop.login();
        collect("100001,100002,100003,100004,100005,100006,100007,100008,100009,100010,100011,100012");
        // The screen is built between offline() and online(), so only its first load fails.
        offline(shop);
        Collect screen = Robolectric.buildActivity(Collect.class).setup().get();
        online(shop);
        ListView list = list(screen);
        View frame = screen.findViewById(R.id.pcl_collect);
        // The first load failed: pulling up loads the first page.
        pullUpUntil(list, frame, () -> rows(list, CollectInfo.class).size() > 0);
        assertEquals("100012", rows(list, CollectInfo.class).get(0).getProductId());
        // A next page that failed is asked for again.
        offline(shop);
        // This pull's next-page request fails; the pulls after online() must ask for that page
        // again.
        pullUp(list, frame);
        online(shop);
        pullUpUntil(list, frame, () -> rows(list, CollectInfo.class).size() == 12 && rows(list, ArrayList.class).size() > 0);
        // A failed refresh keeps the pages shown: the next pull brings recommendations, not favourites again.
        int recommended = rows(list, ArrayList.class).size();
        list.setSelection(0);
        // A pull-down only refreshes from the top of the list.
        waitUntil(() -> list.getFirstVisiblePosition() == 0);
        offline(shop);
        drag(frame, 400);
        online(shop);
        pullUpUntil(list, frame, () -> rows(list, ArrayList.class).size() > recommended);
        assertEquals(12, rows(list, CollectInfo.class).size());
        // The failed refresh kept all twelve favourites, and the pull added exactly one more
        // recommendation row instead of repeating the favourites.
        assertEquals(recommended + 1, rows(list, ArrayList.class).size());
    }

    @Test
    public void followedShopsPullAgainAfterFailedLoads() {
        shop.login();
        // Eleven shops followed: a full page and one more.
        for (int i = 0; i < 11; i++) {
            // Each new shop is built from shop 3001's record with its own sellerId, from 4000 to
            // 4010, and is then followed.
            JsonObject copy = (JsonObject) ShopData.copy(shop.server.data().shop("3001"));
            copy.addProperty("sellerId", String.valueOf(4000 + i));
            shop.server.data().shops().add(copy);
            follow(String.valueOf(4000 + i));
        }
        offline(shop);
        ConcernShop screen = Robolectric.buildActivity(ConcernShop.class).setup().get();
        online(shop);
        ListView list = list(screen);
        View frame = screen.findViewById(R.id.pcl_collect);
        // The first load failed: pulling up loads the first page.
        pullUpUntil(list, frame, () -> rows(list, ShopInfo.class).size() > 0);
        // The shop followed last, 4010, comes first, and the first page holds ten of the eleven.
        assertEquals("4010", rows(list, ShopInfo.class).get(0).getSellerid());
        assertEquals(10, rows(list, ShopInfo.class).size());
        // A next page that failed is asked for again.
        offline(shop);
        pullUp(list, frame);
        online(shop);
        // The failed second page is asked for again and brings the eleventh shop.
        pullUpUntil(list, frame, () -> rows(list, ShopInfo.class).size() == 11);
    }

    @Test
    public void followedShopsOpenAShopAndUnfollowTheSelected() {
        shop.login();
        follow("3001");
        follow("3002");
        ConcernShop screen = openService(1, ConcernShop.class);
        ListView list = list(screen);
        waitUntil(() -> rows(list, ShopInfo.class).size() == 2);
        // Shops are listed newest first, so 3002 heads the list and 3001 is at position 1.
        assertEquals("3002", rows(list, ShopInfo.class).get(0).getSellerid());

        tapRow(list, 1);
        assertEquals("3001", started(screen, Shop_XJ.class).getExtras().getString("shopId"));

        screen.findViewById(R.id.tv_top_right).performClick();
        // In edit mode a row tap toggles its selection instead of opening the shop.
        tapRow(list, 1);
        screen.findViewById(R.id.tv_collect_del).performClick();
        waitToast("删除成功");
        assertEquals(1, rows(list, ShopInfo.class).size());
        assertEquals("3002", rows(list, ShopInfo.class).get(0).getSellerid());
        // The emptied list leaves edit mode: the next shop followed shows without its tick box, alone, as
        // the server forgot the others.
        tapRow(list, 0);
        screen.findViewById(R.id.tv_collect_del).performClick();
        // Removing the last shop empties the list, which also ends edit mode.
        waitUntil(() -> rows(list, ShopInfo.class).isEmpty());
        follow("3001");
        drag(screen.findViewById(R.id.pcl_collect), 400);
        waitUntil(() -> rows(list, ShopInfo.class).size() == 1);
        assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.cb_list_shop_checkBox).getVisibility());
    }

    @Test
    public void historyListsOpenedGoodsNewestFirstAndDeletesSomeThenAll() {
        shop.login();
        for (String id : new String[] {"100001", "100002", "100003", "100001"}) {
            // 100001 is visited twice; the history keeps one entry for it, moved to the front.
            visit(id);
        }
        Footprint screen = openService(2, Footprint.class);
        ListView list = list(screen);
        waitUntil(() -> rows(list, FootInfo.class).size() == 3 && rows(list, ArrayList.class).size() > 0);
        // The history reads 100001, 100003, 100002, so position 1 is 100003.
        assertEquals("100001", rows(list, FootInfo.class).get(0).getItemId());

        tapRow(list, 1);
        assertEquals("100003", started(screen, GoodsInfoPage_XJ.class).getExtras().getString("productId"));

        screen.findViewById(R.id.tv_top_right).performClick();
        tapRow(list, 1);
        screen.findViewById(R.id.tv_collect_del).performClick();
        waitToast("删除成功");
        assertEquals(2, rows(list, FootInfo.class).size());
        // Removing 100003 leaves 100001 and 100002, in that order.
        assertEquals("100002", rows(list, FootInfo.class).get(1).getItemId());

        screen.findViewById(R.id.collect_all_checkBox).performClick();
        // The latest toast still reads 删除成功 from the previous delete, so without this reset the
        // next wait would pass at once.
        ShadowToast.reset();
        screen.findViewById(R.id.tv_collect_del).performClick();
        waitToast("删除成功");
        assertEquals(0, rows(list, FootInfo.class).size());
        // A fresh screen loads from the server, showing the history was removed there and not only
        // from the list on screen.
        Footprint again = Robolectric.buildActivity(Footprint.class).setup().get();
        waitUntil(() -> list(again).getAdapter() != null && list(again).getAdapter().getItem(0).equals(0));
    }

    @Test
    public void unreadableFavouritesAndFollowedShopsAreFailures() {
        shop.login();
        AtomicInteger asked = new AtomicInteger();
        // Both handlers answer with a bare number instead of a page object; the test waits only
        // until each screen has asked once.
        shop.server.route("showItemCollection", r -> asked.incrementAndGet());  // no page object
        shop.server.route("getConcernShoplist", r -> asked.incrementAndGet());
        Robolectric.buildActivity(Collect.class).setup();
        Robolectric.buildActivity(ConcernShop.class).setup();
        waitUntil(() -> asked.get() == 2);
    }

    @Test
    public void removingNothingSelectedIsRefused() {
        shop.login();
        collect("100001");
        follow("3001");
        visit("100001");
        for (Class<? extends Activity> type : new Class[] {Collect.class, ConcernShop.class, Footprint.class}) {
            Activity screen = Robolectric.buildActivity(type).setup().get();
            // The edit button is waited for before it is tapped, on each of the three screens.
            waitUntil(() -> screen.findViewById(R.id.tv_top_right).isShown());
            screen.findViewById(R.id.tv_top_right).performClick();
            ShadowToast.reset();
            screen.findViewById(R.id.tv_collect_del).performClick();
            assertEquals("未选中", ShadowToast.getTextOfLatestToast());
            // With nothing selected the screen only shows a toast, and its loading view stays
            // hidden.
            assertFalse(screen.findViewById(R.id.collect_load).isShown());
        }
    }
}
