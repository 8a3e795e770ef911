/*
 * Robolectric tests drive the coupon screens (the coupon list, usage history, coupon detail and
 * claim-by-link screen) against the fake shop server that ShopServerRule provides, seeding its
 * data or overriding its routes per test. Most tests log in through the rule first, open a screen,
 * then poll with waitUntil because loading is asynchronous, and finally check adapters, label
 * texts, started intents or how many claims the server holds. Helpers shared with FavouritesTest
 * open screens, tap rows and await toasts; the local helpers count claims, add duplicate claims so
 * lists need two pages, and end the session while a list is being pulled up.
 */
package com.xj.shop;

import static com.xj.shop.FavouritesTest.openService;
import static com.xj.shop.FavouritesTest.started;
import static com.xj.shop.FavouritesTest.tapRow;
import static com.xj.shop.FavouritesTest.waitToast;
import static com.xj.shop.ShopServerRule.drag;
import static com.xj.shop.ShopServerRule.loadMoreUntil;
import static com.xj.shop.ShopServerRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.xj.shop.entity.CouponUser;
import com.xj.shop.server.ApiException;
import com.xj.shop.server.ShopData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** My coupons (by kind, usage history, detail) from the user tab, and claiming one from its link. */
@RunWith(RobolectricTestRunner.class)
public class CouponTest {
    /**
     * JUnit requires a rule field to be public; a new rule instance is built for each test, and
     * its server backs every request the screens make.
     */
    @Rule
    public ShopServerRule shop = new ShopServerRule();

    /**
     * Casts without checking, so an id that names no view or a non-TextView fails the test with an
     * exception rather than an assertion message.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** CouponGet as link code 6 opens it, with its header drawn. */
    private static ActivityController<CouponGet> couponGet(String couponId) {
        // The explicit component plus the couponId extra is all the screen reads; other tests
        // reuse a bare intent with the same extra.
        Intent link = new Intent(RuntimeEnvironment.getApplication(), CouponGet.class).putExtra("couponId", couponId);
        ActivityController<CouponGet> controller = Robolectric.buildActivity(CouponGet.class, link).setup();
        // Polls until the state label can be found, so callers can read it or click the claim
        // button straight after this returns.
        waitUntil(() -> controller.get().findViewById(R.id.tv_coupon_state) != null);
        return controller;
    }

    /**
     * Counts every userCoupons row of user 9001, including rows tests add; the seeded data gives
     * 3, so one successful claim makes it 4.
     */
    private long claims() {
        return shop.server.data().filter("userCoupons", "userbaseId", "9001").size();
    }

    @Test
    public void myCouponsByKindOpenTheDetailOfAValidOne() {
        shop.login();
        Coupon screen = openService(4, Coupon.class);
        ListView list = (ListView) screen.findViewById(R.id.lv_coupon);
        // Two drawn rows means both seeded shop coupons are on screen, not just that the adapter
        // exists.
        waitUntil(() -> list.getAdapter() != null && list.getChildCount() == 2);
        // Shop coupons: the valid one first, then the expired one, which opens nothing.
        assertEquals("5001", ((CouponUser) list.getAdapter().getItem(0)).getCouponId());
        assertEquals("5003", ((CouponUser) list.getAdapter().getItem(1)).getCouponId());
        assertEquals("店铺券", ((TextView) list.getChildAt(0).findViewById(R.id.tv_coupon_type)).getText().toString());
        // The expired row is tapped first; the detail intent checked next must still carry 5001,
        // the valid row's id.
        tapRow(list, 1);
        tapRow(list, 0);
        Intent detail = started(screen, CouponInfo.class);
        assertEquals("5001", detail.getExtras().getString("couponId"));
        CouponInfo info = Robolectric.buildActivity(CouponInfo.class, detail).setup().get();
        ListView goods = (ListView) info.findViewById(R.id.lv_goods);
        waitUntil(() -> goods.getAdapter() != null);
        assertEquals("优品服饰旗舰店", text(info, R.id.tv_coupon_shop));
        assertEquals("满199使用", text(info, R.id.tv_coupon_if));
        // The seeded coupon lists four goods.
        assertEquals(4, goods.getAdapter().getCount());
        info.findViewById(R.id.ll_shop).performClick();
        // The shop row opens the shop of that coupon, 3001.
        assertEquals("3001", started(info, Shop_XJ.class).getExtras().getString("shopId"));

        // Goods coupons: the only one was used, so none is left to show.
        screen.findViewById(R.id.tv_coupon_tab_2).performClick();
        // The goods-coupon tab reloads the same list view, so the wait is on its adapter becoming
        // empty.
        waitUntil(() -> list.getAdapter().getCount() == 0);
    }

    /** Ten more claims like the user's of this coupon: with it, two pages. */
    private void tenMoreLike(String couponId) {
        for (int i = 0; i < 10; i++) {
            // Copies the first claim found for that coupon; each copy gets a distinct id, 730 to
            // 739, making eleven claims with the seeded one, more than the ten rows of a first
            // page.
            JsonObject claim = (JsonObject) ShopData.copy(shop.server.data().find("userCoupons", "couponId", couponId));
            claim.addProperty("id", "73" + i);
            shop.server.data().array("userCoupons").add(claim);
        }
    }

    /**
     * The session ends as the screen opens; still logged out, with no user left (as after a password reset), the
     * user pulls up; then logs in again and pulls up.
     */
    private void pullUpAcrossALogin(Activity screen, int pull) {
        // Revoking the token server-side makes the screen's first load fail as unauthorised, which
        // is expected to open the login screen.
        shop.server.dropToken(Application_XJ.USERINFO.getToken());
        loginOpened(screen);
        // With no user at all, the pull-up must also send the user to login instead of loading a
        // page.
        Application_XJ.USERINFO = null;
        drag(screen.findViewById(pull), -400);
        loginOpened(screen);
        // After logging in again the second pull-up is the one whose result the callers check.
        shop.login();
        drag(screen.findViewById(pull), -400);
    }

    private static void loginOpened(Activity screen) {
        waitUntil(() -> {
            // getNextStartedActivity removes the intent it returns, so any other started screens
            // are consumed and skipped while polling.
            Intent next = shadowOf(screen).getNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(Login_XJ.class.getName());
        });
    }

    @Test
    public void myCouponsPulledUpAfterTheSessionEndedShowOnceLoggedInAgain() {
        shop.login();
        tenMoreLike("5001");
        Coupon screen = openService(4, Coupon.class);
        pullUpAcrossALogin(screen, R.id.pcl_coupon);
        ListView list = (ListView) screen.findViewById(R.id.lv_coupon);
        // The first page, not the second.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // Ten rows out of eleven claims shows that the pull after re-login loaded page 1 afresh
        // rather than appending page 2 to nothing.
        assertEquals(10, list.getAdapter().getCount());
    }

    @Test
    public void usageHistoryPulledUpAfterTheSessionEndedShowsOnceLoggedInAgain() {
        shop.login();
        tenMoreLike("5002");
        // Type 2 is the same extra the goods tab passes to the history screen, as the next test
        // asserts.
        CouponUse screen = Robolectric.buildActivity(CouponUse.class, new Intent().putExtra("type", 2)).setup().get();
        pullUpAcrossALogin(screen, R.id.pcl_coupon);
        ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.elv_coupon);
        waitUntil(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 0);
        // The first month group holds the first page of ten uses.
        assertEquals(10, list.getExpandableListAdapter().getChildrenCount(0));
    }

    @Test
    public void usageHistoryKeepsOneMonthAcrossPages() {
        shop.login();
        // Ten more uses of the goods coupon in the month of the seeded use: two pages of history.
        for (int i = 0; i < 10; i++) {
            JsonObject used = new JsonObject();
            used.addProperty("id", "72" + i);
            used.addProperty("userbaseId", "9001");
            used.addProperty("couponId", "5002");
            used.addProperty("state", 2);
            used.addProperty("createTime", 1714521600000L);
            // Use times step back one minute per record, so all eleven uses, with the seeded one,
            // stay in one month group and sort newest first.
            used.addProperty("useTime", 1715774400000L - i * 60000L);
            shop.server.data().array("userCoupons").add(used);
        }
        Coupon coupons = openService(4, Coupon.class);
        coupons.findViewById(R.id.tv_coupon_tab_2).performClick();
        coupons.findViewById(R.id.ll_coupon_use).performClick();
        Intent history = started(coupons, CouponUse.class);
        assertEquals(2, history.getExtras().getInt("type"));
        CouponUse screen = Robolectric.buildActivity(CouponUse.class, history).setup().get();
        ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.elv_coupon);
        // More than one drawn child means the month header and at least one use row are on screen.
        waitUntil(() -> list.getExpandableListAdapter() != null && list.getChildCount() > 1);
        ExpandableListAdapter months = list.getExpandableListAdapter();
        assertEquals("2024年05月", months.getGroup(0));
        assertEquals(10, months.getChildrenCount(0));
        // Child 1 is the first use row under the month header at child 0.
        assertEquals("商品券", ((TextView) list.getChildAt(1).findViewById(R.id.tv_coupon_type)).getText().toString());

        // The list must show its last row before the drag counts as a pull-up for the next page.
        list.setSelection(list.getCount() - 1);
        waitUntil(() -> list.getLastVisiblePosition() == list.getCount() - 1);
        drag(screen.findViewById(R.id.pcl_coupon), -400);
        waitUntil(() -> months.getChildrenCount(0) == 11);
        // The eleventh use joins the existing month instead of adding a second group with the same
        // month.
        assertEquals(1, months.getGroupCount());
    }

    @Test
    public void couponPagesWhoseGoodsFailedToLoadRecover() {
        shop.login();
        // The server fails the coupon's goods three times, then answers with one.
        List<Integer> pages = new ArrayList<>();
        shop.server.route("coupon/v2/getbycouponid/{couponId}", r -> {
            // Records the page each request asks for, defaulting to 1 when absent, so the order of
            // requests can be checked below.
            pages.add(r.intParam("page", 1));
            if (pages.size() <= 3) {
                throw new ApiException(500, "服务器繁忙");
            }
            JsonObject coupon = new JsonObject();
            coupon.add("productInfosII", new JsonArray());
            coupon.getAsJsonArray("productInfosII").add(shop.server.data().goodsJson(shop.server.data().goods("100001")));
            return coupon;
        });
        Intent link = new Intent().putExtra("couponId", "5001");
        CouponInfo info = Robolectric.buildActivity(CouponInfo.class, link).setup().get();
        // The detail screen's single request is the first failure; its loader must still hide.
        waitUntil(() -> info.findViewById(R.id.coupon_load).getVisibility() == View.GONE);
        info.findViewById(R.id.ll_shop).performClick();
        // With the coupon never loaded, the shop row starts nothing.
        assertNull(shadowOf(info).getNextStartedActivity());

        CouponGet get = Robolectric.buildActivity(CouponGet.class, link).setup().get();
        waitUntil(() -> get.findViewById(R.id.coupon_load).getVisibility() == View.GONE);
        ListView list = (ListView) get.findViewById(R.id.lv_goods);
        loadMoreUntil(get.findViewById(R.id.pcl_coupon), pages, 4);
        waitUntil(() -> list.getAdapter() != null);
        // The failed next page is asked for again; once it answers, the first page is loaded first.
        assertEquals(Arrays.asList(1, 1, 2, 2, 1), pages);
        // One good from the retried page 2 plus one from page 1.
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void unreadableCouponListsAndCouponGoodsAreFailures() {
        shop.login();
        AtomicInteger asked = new AtomicInteger();
        // Each route answers with a number instead of a list or object, so the screens get bodies
        // they cannot read.
        shop.server.route("coupon/user/getMyCouponByExpiredAndNoOverdue", r -> asked.incrementAndGet());  // no list
        shop.server.route("coupon/user/myCoupon", r -> asked.incrementAndGet());
        shop.server.route("coupon/v2/getbycouponid/{couponId}", r -> asked.incrementAndGet());
        Robolectric.buildActivity(Coupon.class).setup();
        Robolectric.buildActivity(CouponUse.class, new Intent().putExtra("type", 2)).setup();
        CouponInfo info = Robolectric.buildActivity(CouponInfo.class, new Intent().putExtra("couponId", "5001")).setup().get();
        // Passing means all three screens made their request and the detail's loader hid, treating
        // the bad body as a failure.
        waitUntil(() -> asked.get() == 3 && info.findViewById(R.id.coupon_load).getVisibility() == View.GONE);
    }

    @Test
    public void claimingFromTheLinkUntilTheUsersLimit() {
        shop.login();
        CouponGet screen = couponGet("5001").get();
        assertEquals("立即领券", text(screen, R.id.tv_coupon_state));
        // The claim screen lists five goods for this coupon.
        assertEquals(5, ((ListView) screen.findViewById(R.id.lv_goods)).getAdapter().getCount());
        screen.findViewById(R.id.ll_coupon_btn).performClick();
        waitToast("领取成功");
        // The user held one already and may hold two.
        assertEquals("券已领取", text(screen, R.id.tv_coupon_state));
        assertEquals(4, claims());
    }

    @Test
    public void expiredGoneOrAlreadyClaimedCouponsAreRefused() {
        shop.login();
        // Each pair is a coupon id and the reason the server gives, which appears both after the
        // failure prefix in the toast and as the state label.
        String[][] cases = {{"5003", "券已过期"}, {"5004", "券已领完"}, {"5002", "券已领取"}};
        for (String[] c : cases) {
            CouponGet screen = couponGet(c[0]).get();
            screen.findViewById(R.id.ll_coupon_btn).performClick();
            waitToast("领取失败：" + c[1]);
            assertEquals(c[1], text(screen, R.id.tv_coupon_state));
        }
        // Still 3: no refused claim adds a row.
        assertEquals(3, claims());
    }

    @Test
    public void claimingWhileLoggedOutLogsInThenClaims() {
        // No login here, so tapping the claim button cannot claim yet.
        ActivityController<CouponGet> controller = couponGet("5005");
        controller.get().findViewById(R.id.ll_coupon_btn).performClick();
        started(controller.get(), Login_XJ.class);
        shop.login();
        // Pausing and resuming stands in for returning from the login screen, which is when the
        // pending claim is sent.
        controller.pause().resume();
        waitToast("领取成功");
        // Two more of this one may still be claimed.
        assertEquals("立即领券", text(controller.get(), R.id.tv_coupon_state));
        // The claim is made once, taking the user from 3 claims to 4.
        assertEquals(4, claims());
    }
}
