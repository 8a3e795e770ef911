/*
 * Robolectric tests that drive Main_XJ's home screen against the in-process shop server held by
 * ShopServerRule. Each test first edits that server's data where it needs to, then builds the
 * activity, so the first request already sees the change. launch() waits until the home list has
 * rows, so assertions never run against the empty list shown before the asynchronous feed answers.
 * The tests cover the feed's block types and loading more goods, switching classify tabs between
 * Adapter_Home and Adapter_Home_Other, the stored pop-up box and its coupon link, a weex module
 * call, and a server that is down.
 */
package com.xj.shop;

import static com.xj.shop.ShopServerRule.drag;
import static com.xj.shop.ShopServerRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.xj.shop.Adapter.Adapter_Home;
import com.xj.shop.Adapter.Adapter_Home_Other;
import com.xj.shop.entity.AdProduct;
import com.xj.shop.entity.HomePageInfo;
import com.xj.shop.server.ShopData;
import com.xj.shop.view.FrescoImageView;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.component.WXComponent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * JUnit needs rule fields to be public; the tests reach the server through its server field.
     */
    @Rule
    public ShopServerRule shop = new ShopServerRule();

    private Main_XJ launch() {
        // setup() runs create, start and resume, which sends the feed request; waiting for at
        // least one row means the first answer has been applied.
        Main_XJ main = Robolectric.buildActivity(Main_XJ.class).setup().get();
        final ListView feed = (ListView) main.findViewById(R.id.lv_home);
        waitUntil(() -> feed.getCount() > 0);
        return main;
    }

    /**
     * Adds up the goods of every AdProduct entry and skips the other block types, so two AdProduct
     * blocks of 2 goods each give 4; an empty list gives 0.
     */
    private static int products(List<HomePageInfo> data) {
        int n = 0;
        for (HomePageInfo info : data) {
            if (info instanceof AdProduct) {
                n += ((AdProduct) info).getGoodsInfoList().size();
            }
        }
        return n;
    }

    @Test
    public void homeFeedShowsTheBlocksAndLoadsMoreGoods() {
        // A third thematic block, of one tile.
        JsonArray thematics = shop.server.data().array("homeFeed").get(2).getAsJsonObject().getAsJsonArray("AdThematicActivity");
        // The new block is built from the second thematic block, with the second entry of its
        // description list removed.
        JsonObject one = (JsonObject) ShopData.copy(thematics.get(1));
        one.getAsJsonArray("adThematicActivityDescDOList").remove(1);
        thematics.add(one);
        Main_XJ main = launch();
        ListView feed = (ListView) main.findViewById(R.id.lv_home);
        Adapter_Home adapter = (Adapter_Home) feed.getAdapter();
        // The classify block becomes the tab strip; the others are rows.
        assertEquals(HomePageInfo.HOMETYPE.AdBanner, adapter.getData().get(0).getHomeItemType());
        // Four classify entries fill the tab strip, and the first page carries 4 goods; after
        // loading more this count reaches 8.
        assertEquals(4, ((GridView) main.findViewById(R.id.gv_home_class)).getCount());
        assertEquals(4, products(adapter.getData()));
        // Thematic rows 1-3 (3, 2 and 1 tiles) drawn in one row, as a scrolled list reuses it.
        assertEquals(HomePageInfo.HOMETYPE.AdThematicActivity, adapter.getData().get(3).getHomeItemType());
        // Each call passes the same row back as convertView, so every bind must reset what the
        // previous block changed. Binding 2 tiles after 3 must hide the third tile, and binding 2
        // tiles again after the 1-tile block must show home_thematic_ll_only once more.
        View row = adapter.getView(1, null, feed);
        adapter.getView(2, row, feed);
        assertEquals(View.GONE, row.findViewById(R.id.home_thematic_ll_3).getVisibility());
        adapter.getView(3, row, feed);
        adapter.getView(2, row, feed);
        assertEquals(View.VISIBLE, row.findViewById(R.id.home_thematic_ll_only).getVisibility());

        // Selecting the last row and waiting until it is really laid out puts the list at its end;
        // only then does an upward drag of 400 on the pull container ask for the next page.
        feed.setSelection(feed.getCount() - 1);
        waitUntil(() -> feed.getLastVisiblePosition() == feed.getCount() - 1);
        drag(main.findViewById(R.id.pcl_home), -400);
        waitUntil(() -> products(adapter.getData()) == 8);
    }

    @Test
    public void otherClassifyTabsShowBannerHotspotAndGoodsOnly() {
        Main_XJ main = launch();
        GridView tabs = (GridView) main.findViewById(R.id.gv_home_class);
        // Clicking item 1 picks the second tab. The adapter swap and its data arrive later, so the
        // wait covers both; with empty data the loop below would pass without checking anything.
        tabs.performItemClick(null, 1, 0);
        ListView feed = (ListView) main.findViewById(R.id.lv_home);
        waitUntil(() -> feed.getAdapter() instanceof Adapter_Home_Other && !((Adapter_Home_Other) feed.getAdapter()).getData().isEmpty());
        Adapter_Home_Other other = (Adapter_Home_Other) feed.getAdapter();
        for (HomePageInfo info : other.getData()) {
            assertTrue(info.getHomeItemType() == HomePageInfo.HOMETYPE.AdBanner
                    || info.getHomeItemType() == HomePageInfo.HOMETYPE.AdHotspot
                    || info.getHomeItemType() == HomePageInfo.HOMETYPE.product);
        }
        // The assertion follows the click with no wait, so switching back to tab 0 must restore
        // Adapter_Home at once.
        tabs.performItemClick(null, 0, 0);
        assertTrue(feed.getAdapter() instanceof Adapter_Home);
    }

    @Test
    public void bombBoxIsStoredAndShownThenLinksToItsCoupon() {
        Main_XJ main = launch();
        // After launch, the first activity started must be the pop-up. The box JSON is saved under
        // boxInfo/boxJson and holds the id 5001 that the coupon link carries later.
        Intent pop = shadowOf(main).getNextStartedActivity();
        assertEquals(Pop_XJ.class.getName(), pop.getComponent().getClassName());
        assertTrue(main.getSharedPreferences("boxInfo", 0).getString("boxJson", "").contains("5001"));

        // The pop-up is built from the captured intent, so it gets exactly the extras Main_XJ
        // sent.
        Pop_XJ popup = Robolectric.buildActivity(Pop_XJ.class, pop).setup().get();
        popup.findViewById(R.id.pop_photo).performClick();
        Intent coupon = shadowOf(popup).getNextStartedActivity();
        assertEquals(CouponGet.class.getName(), coupon.getComponent().getClassName());
        assertEquals("5001", coupon.getExtras().getString("couponId"));
    }

    @Test
    public void withoutABombBoxNothingPopsUp() {
        // With no bombBox in the data, nothing is started and boxJson is never written, so
        // getString returns the default it was given.
        shop.server.data().root().remove("bombBox");
        Main_XJ main = launch();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("", main.getSharedPreferences("boxInfo", 0).getString("boxJson", ""));
    }

    @Test
    public void weexPageOpensNativeScreensAndShowsImagesThroughFresco() {
        Main_XJ main = launch();
        Map<String, String> link = new HashMap<>();
        link.put("type", "2");
        link.put("content", "100001");
        // The call to the home module's handleLink, with type 2 and a goods id, must open the
        // goods detail. Other screens such as the pop-up may start first, so the loop skips
        // intents until GoodsInfoPage_XJ; if none is found, the loop ends on a null intent and
        // throws.
        WXSDKEngine.callModuleMethod("home", "handleLink", link);
        Intent started;
        do {
            started = shadowOf(main).getNextStartedActivity();
        } while (!started.getComponent().getClassName().equals(GoodsInfoPage_XJ.class.getName()));
        assertEquals("100001", started.getExtras().getString("productId"));

        // Creating the component registered as "image" checks that its host view is a
        // FrescoImageView.
        WXComponent<?> image = WXSDKEngine.createComponent("image", new WXSDKInstance(main), null, null);
        assertTrue(image.getHostView() instanceof FrescoImageView);
    }

    @Test
    public void feedFailureIsToldAndLeavesTheScreenUsable() {
        // The server is stopped before the build and launch() is not used, because its wait for
        // rows would never be met; the toast is the only sign of failure, and the list stays
        // empty.
        shop.server.stop();
        Main_XJ main = Robolectric.buildActivity(Main_XJ.class).setup().get();
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(0, ((ListView) main.findViewById(R.id.lv_home)).getCount());
    }
}
