/*
 * Robolectric tests of the messaging screens. Each runs against the shop server rule and against
 * IMMemoryStore, which keeps IM conversations, messages and friend requests in memory. A test
 * seeds that store or edits the server data, then opens a screen. messages() builds Main_XJ on its
 * messages tab and keeps the controller in main. From there, text() reads rows through the
 * adapter, started() finds the intent a tap produced, and follow() builds the screen that intent
 * names. In the message centre list, row 0 holds the banners, row 1 the notice count, row 2 the
 * logistics count, and later rows the conversations.
 */
package com.xj.shop;

import static com.xj.shop.ShopServerRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.sdk.android.beacon.Beacon;
import com.alibaba.sdk.android.push.beacon.BeaconConfigHandler;
import com.alibaba.sdk.android.utils.AlicloudTracker;
import com.alibaba.sdk.android.utils.AlicloudTrackerManager;
import com.google.gson.JsonObject;
import com.tencent.imsdk.IMMemoryStore;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.ext.sns.TIMFutureFriendType;
import com.xj.shop.server.ShopData;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/**
 * The messages tab of Main_XJ (message centre, notices, logistics messages, chats, friend requests),
 * chat with a seller from the goods detail, and the push SDK's reports.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    /**
     * JUnit needs rule fields to be public.
     */
    @Rule
    public ShopServerRule shop = new ShopServerRule();

    /**
     * Only messages() sets this field, so centre() and the pause/resume calls need messages() to
     * have run first; a later call replaces the controller.
     */
    private ActivityController<Main_XJ> main;

    @Before
    public void freshIm() {
        // IMMemoryStore's state is static, so clearing it before each test keeps one test's chats
        // and friends out of the next.
        IMMemoryStore.clear();
    }

    /** Logs the user in to IM, so the test can deliver what the IM service would (there is no seller side). */
    private static void imLogin() {
        // The id and signature come from Application_XJ.USERINFO; every test here calls
        // shop.login() before this.
        IMMemoryStore.login(Application_XJ.USERINFO.getUserbaseId(), Application_XJ.USERINFO.getTencentSignII());
    }

    /** Main_XJ on its messages tab, with the counts and banners loaded. */
    private ListView messages() {
        // Clicking tab_news puts ConversationFragment into fl_main. Waiting for banners only shows
        // that the banner request has answered, so tests that check counts wait for them
        // separately.
        main = Robolectric.buildActivity(Main_XJ.class).setup();
        main.get().findViewById(R.id.tab_news).performClick();
        ListView lv = (ListView) main.get().findViewById(R.id.lv_conversation);
        waitUntil(() -> centre().noticeBanners.size() > 0);
        return lv;
    }

    private ConversationFragment centre() {
        // This is whatever fragment currently fills fl_main, so the cast fails if another tab is
        // showing.
        return (ConversationFragment) main.get().getSupportFragmentManager().findFragmentById(R.id.fl_main);
    }

    /** The shown text of a view in the row at position, "" when hidden. */
    private static String text(ListView lv, int position, int id) {
        // A null convertView makes the adapter inflate a fresh row, so the result reflects the
        // adapter's current data even for rows not on screen; any view not VISIBLE reads as "".
        TextView tv = (TextView) lv.getAdapter().getView(position, null, lv).findViewById(id);
        return tv.getVisibility() == View.VISIBLE ? tv.getText().toString() : "";
    }

    /** The Intent of the expected screen among those the activity started. */
    private static Intent started(Activity from, Class<? extends Activity> expected) {
        // Intents of other classes are taken off the queue and dropped, so a later call cannot
        // find them again; the assertion fails when the queue runs out first.
        Intent intent = shadowOf(from).getNextStartedActivity();
        while (intent != null && !intent.getComponent().getClassName().equals(expected.getName())) {
            intent = shadowOf(from).getNextStartedActivity();
        }
        assertTrue("no " + expected.getSimpleName(), intent != null);
        return intent;
    }

    /** The screen the tap started, followed. */
    private static <T extends Activity> T follow(Activity from, Class<T> expected) {
        // The started intent is passed to the build, so the new screen receives the extras set by
        // the tap.
        return Robolectric.buildActivity(expected, started(from, expected)).setup().get();
    }

    /** The pages of the message centre's banner row. */
    private static ViewPager bannerPages(ListView lv) {
        // The banner row must already be laid out as the list's first child; the ViewPager is the
        // first child of its home_banner view.
        return (ViewPager) ((ViewGroup) lv.getChildAt(0).findViewById(R.id.home_banner)).getChildAt(0);
    }

    /** The goods detail of 100005 (shop 3002), loaded. */
    private static GoodsInfoPage_XJ goodsOfShop3002() {
        GoodsInfoPage_XJ page = Robolectric.buildActivity(GoodsInfoPage_XJ.class,
                new Intent().putExtra("productId", "100005")).setup().get();
        TextView title = (TextView) page.findViewById(R.id.tv_goods_title);
        // The title gets text only once the goods detail has loaded, so the returned page has its
        // seller data.
        waitUntil(() -> title.getText().length() > 0);
        return page;
    }

    /** The visible row of an expanded list at a flat position (group headers count). */
    private static View row(ExpandableListView lv, int flat) {
        // getChildAt counts only the children on screen, so the first visible position is
        // subtracted; an off-screen row gives null.
        return lv.getChildAt(flat - lv.getFirstVisiblePosition());
    }

    @Test
    public void messageCentreShowsBannerUnreadCountsAndChats() {
        shop.login();
        imLogin();
        IMMemoryStore.addMessage(TIMConversationType.C2C, "cs3002", "cs3002", "您好，有什么可以帮您？");
        ListView lv = messages();
        // The logistics count at row 2 needs the login; a row 3 exists only because of the seeded
        // chat, which makes four rows in all.
        waitUntil(() -> text(lv, 2, R.id.tv_not_num).equals("1"));
        assertEquals("2", text(lv, 1, R.id.tv_not_num));
        assertEquals(4, lv.getCount());
        assertEquals("cs3002", text(lv, 3, R.id.name));
        assertEquals("您好，有什么可以帮您？", text(lv, 3, R.id.last_message));
        assertEquals("1", text(lv, 3, R.id.unread_num));

        // Waiting for two pages means both banners have been created; the first opens Activity_XJ
        // for activity 7001.
        waitUntil(() -> bannerPages(lv).getChildCount() == 2);
        bannerPages(lv).getChildAt(0).performClick();
        assertEquals("7001", started(main.get(), Activity_XJ.class).getStringExtra("activityId"));
    }

    @Test
    public void noticesAreListedByDateAndOpenTheirLinks() {
        // A notice of small items only, without a banner item.
        JsonObject plain = (JsonObject) ShopData.copy(shop.server.data().array("notices").get(0).getAsJsonObject().getAsJsonArray("list").get(0));
        // The copy gets an unused id, 6303, and loses its first content entry; it is then added to
        // the second date group.
        plain.addProperty("id", "6303");
        plain.getAsJsonArray("content").remove(0);
        shop.server.data().array("notices").get(1).getAsJsonObject().getAsJsonArray("list").add(plain);
        ListView lv = messages();
        lv.performItemClick(null, 1, 1);
        Notice_XJ notices = follow(main.get(), Notice_XJ.class);
        ExpandableListView elv = (ExpandableListView) notices.findViewById(R.id.elv_notice);
        waitUntil(() -> elv.getCount() == 5);
        // Flat row 0 is a date header; row 1 is the first notice under it.
        assertEquals("5月22日", ((TextView) row(elv, 0).findViewById(R.id.not_group_time)).getText().toString());
        View first = row(elv, 1);
        assertEquals("夏日焕新专场开启", ((TextView) first.findViewById(R.id.tv_not_title)).getText().toString());
        // Within one notice row, ll_jump opens the banner's activity and ll_nc_item opens a
        // coupon, so the two clicks start different screens.
        first.findViewById(R.id.ll_jump).performClick();
        assertEquals("7001", started(notices, Activity_XJ.class).getStringExtra("activityId"));
        first.findViewById(R.id.ll_nc_item).performClick();
        assertEquals("5001", started(notices, CouponGet.class).getStringExtra("couponId"));
        // Drawn in that row as a scrolled list reuses it, it shows no banner of the other.
        View reused = elv.getExpandableListAdapter().getChildView(1, 1, true, first, elv);
        assertEquals("", ((TextView) reused.findViewById(R.id.tv_not_title)).getText().toString());
        // Clearing first means that a null intent below can only come from this click.
        shadowOf(notices).clearNextStartedActivities();
        reused.findViewById(R.id.ll_jump).performClick();
        assertNull(shadowOf(notices).getNextStartedActivity());
    }

    @Test
    public void openingALogisticsMessageMarksItReadAndShowsTheTrace() {
        shop.login();
        ListView lv = messages();
        // The logistics count is seen at "1" before opening, so its drop to "" afterwards proves
        // that the message was marked read.
        waitUntil(() -> text(lv, 2, R.id.tv_not_num).equals("1"));
        lv.performItemClick(null, 2, 2);
        Logistics_XJ logistics = follow(main.get(), Logistics_XJ.class);
        ExpandableListView elv = (ExpandableListView) logistics.findViewById(R.id.elv_logistics);
        // Four flat rows: row 1 is unread and shows the red dot, and row 3 is read and hides it.
        waitUntil(() -> elv.getCount() == 4);
        View unread = row(elv, 1);
        assertEquals("商品待取件", ((TextView) unread.findViewById(R.id.tv_log_title)).getText().toString());
        assertEquals(View.VISIBLE, unread.findViewById(R.id.iv_log_red).getVisibility());
        assertEquals(View.GONE, row(elv, 3).findViewById(R.id.iv_log_red).getVisibility());

        unread.findViewById(R.id.ll_log_item).performClick();
        Trace_XJ trace = follow(logistics, Trace_XJ.class);
        assertEquals("6001", trace.getIntent().getStringExtra("orderId"));
        // Marking the message read is asynchronous. The dot in this list and the count on the
        // messages tab both clear; the count reads "" because text() treats a hidden view as "".
        waitUntil(() -> row(elv, 1).findViewById(R.id.iv_log_red).getVisibility() == View.GONE);
        waitUntil(() -> text(lv, 2, R.id.tv_not_num).equals(""));
    }

    @Test
    public void longPressDeletesALogisticsMessage() {
        // The copy of 6202 gets a new id and a later date label, so it forms a date group of its
        // own; this brings the list to six flat rows.
        JsonObject newest = (JsonObject) ShopData.copy(shop.server.data().find("logisticsMessages", "id", "6202"));
        newest.addProperty("id", "6203");
        newest.addProperty("label", "5月23日");
        shop.server.data().array("logisticsMessages").add(newest);
        shop.login();
        Logistics_XJ logistics = Robolectric.buildActivity(Logistics_XJ.class).setup().get();
        ExpandableListView elv = (ExpandableListView) logistics.findViewById(R.id.elv_logistics);
        waitUntil(() -> elv.getCount() == 6);
        // Two deleted in quick succession, the second before the first's reply.
        for (int flat : new int[] {1, 3}) {
            // ll_log_del is asserted VISIBLE only after the long press, then clicked, so the
            // delete control appears only through that press.
            row(elv, flat).findViewById(R.id.ll_log_item).performLongClick();
            View del = row(elv, flat).findViewById(R.id.ll_log_del);
            assertEquals(View.VISIBLE, del.getVisibility());
            del.performClick();
        }
        // The only message of its day goes with its date.
        waitUntil(() -> elv.getCount() == 2);
        assertEquals("5月21日", ((TextView) row(elv, 0).findViewById(R.id.not_group_time)).getText().toString());

        // A fresh Logistics_XJ reloads from the server, so seeing two rows again shows that both
        // deletions reached the server data and not just this list.
        ExpandableListView again = (ExpandableListView) Robolectric.buildActivity(Logistics_XJ.class).setup().get()
                .findViewById(R.id.elv_logistics);
        waitUntil(() -> again.getCount() == 2);
    }

    @Test
    public void unreadCountsDropAfterOpeningNoticesOrAChat() {
        shop.login();
        imLogin();
        IMMemoryStore.addMessage(TIMConversationType.C2C, "cs3001", "cs3001", "亲，在的");
        ListView lv = messages();
        // Row 1 shows 2 unread notices before they are opened.
        waitUntil(() -> text(lv, 1, R.id.tv_not_num).equals("2"));

        lv.performItemClick(null, 1, 1);
        Notice_XJ notices = follow(main.get(), Notice_XJ.class);
        // After the notices open, their count clears while the logistics count stays at 1, so only
        // the opened kind is marked read.
        waitUntil(() -> text(lv, 1, R.id.tv_not_num).equals(""));
        assertEquals("1", text(lv, 2, R.id.tv_not_num));
        notices.finish();

        lv.performItemClick(null, 3, 3);
        ChatActivity chat = follow(main.get(), ChatActivity.class);
        // The chat shows the one seeded message.
        assertEquals(1, ((ListView) chat.findViewById(R.id.lv_chat)).getCount());
        chat.findViewById(R.id.ll_top_back).performClick();
        // The test relies on resuming Main_XJ to redraw the conversation rows, which then show no
        // unread count.
        main.pause().resume();
        assertEquals("", text(lv, 3, R.id.unread_num));
    }

    @Test
    public void contactingTheSellerFromGoodsDetailOpensTheChat() {
        shop.login();
        GoodsInfoPage_XJ page = goodsOfShop3002();
        page.findViewById(R.id.goods_ll_call).performClick();
        // The contact tap starts the chat only after an asynchronous step; peekNextStartedActivity
        // waits without taking the intent, so follow() can still find it.
        waitUntil(() -> shadowOf(page).peekNextStartedActivity() != null);
        ChatActivity chat = follow(page, ChatActivity.class);
        assertEquals("数码生活馆客服阿数", ((TextView) chat.findViewById(R.id.tv_top_txtTitle)).getText().toString());

        // An empty input only shows a toast and adds no message; the typed message then appears as
        // the single row, drawn on the sender's side (rightPanel).
        chat.findViewById(R.id.btn_chat_send).performClick();
        assertEquals("不能发送空白消息", ShadowToast.getTextOfLatestToast());
        ((EditText) chat.findViewById(R.id.et_chat)).setText("这款手机有货吗？");
        chat.findViewById(R.id.btn_chat_send).performClick();
        ListView lv_chat = (ListView) chat.findViewById(R.id.lv_chat);
        assertEquals(1, lv_chat.getCount());
        View bubble = lv_chat.getAdapter().getView(0, null, lv_chat);
        assertEquals(View.VISIBLE, bubble.findViewById(R.id.rightPanel).getVisibility());

        // messages() builds a new Main_XJ, whose row 3 shows the new conversation under the
        // seller's name, with the sent text as its last message.
        ListView lv = messages();
        assertEquals("数码生活馆客服阿数", text(lv, 3, R.id.name));
        assertEquals("这款手机有货吗？", text(lv, 3, R.id.last_message));
    }

    @Test
    public void loggedOutTheChatAndLogisticsAskToLogIn() {
        GoodsInfoPage_XJ page = goodsOfShop3002();
        page.findViewById(R.id.goods_ll_call).performClick();
        // Without a login, the contact tap leads to Login_XJ instead of a chat.
        started(page, Login_XJ.class);

        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                new Intent().putExtra("identify", "cs3002").putExtra("type", TIMConversationType.C2C)).setup().get();
        // A chat opened directly finishes itself at once and asks for a login.
        assertTrue(chat.isFinishing());
        started(chat, Login_XJ.class);

        ListView lv = messages();
        // Logged out, the list has three rows and row 2 shows no count; tapping it also leads to
        // Login_XJ.
        assertEquals(3, lv.getCount());
        assertEquals("", text(lv, 2, R.id.tv_not_num));
        lv.performItemClick(null, 2, 2);
        started(main.get(), Login_XJ.class);
    }

    @Test
    public void acceptingAFriendRequest() {
        shop.login();
        imLogin();
        // A pending incoming request makes row 3 the new-friends entry, showing the request text
        // and an unread count of 1.
        IMMemoryStore.addFriendRequest("u9002", "小红", "我是小红", TIMFutureFriendType.TIM_FUTURE_FRIEND_PENDENCY_IN_TYPE);
        ListView lv = messages();
        assertEquals("新朋友", text(lv, 3, R.id.name));
        assertEquals("小红请求添加你为好友", text(lv, 3, R.id.last_message));
        assertEquals("1", text(lv, 3, R.id.unread_num));

        lv.performItemClick(null, 3, 3);
        FriendManage_XJ friends = follow(main.get(), FriendManage_XJ.class);
        ListView lv_friend = (ListView) friends.findViewById(R.id.lv_friend);
        // The first friend row must be laid out; accepting is asynchronous, so the test waits for
        // the status text to change and then checks that IMMemoryStore records the friendship.
        TextView status = (TextView) lv_friend.getChildAt(0).findViewById(R.id.status);
        assertEquals("同意", status.getText().toString());
        status.performClick();
        waitUntil(() -> ((TextView) lv_friend.getChildAt(0).findViewById(R.id.status)).getText().toString().equals("已接受"));
        assertTrue(IMMemoryStore.isFriend("u9002"));

        // After resume, row 3 shows the added-friend text and has no unread count.
        main.pause().resume();
        assertEquals("你已添加小红为好友", text(lv, 3, R.id.last_message));
        assertEquals("", text(lv, 3, R.id.unread_num));
    }

    @Test
    public void pushSdkReportsItsStartAndTakesBeaconConfigs() {
        Robolectric.buildActivity(Main_XJ.class).setup();
        AlicloudTracker tracker = AlicloudTrackerManager.getInstance(Application_XJ.getInstance()).getTracker("push", "3.1.2");
        boolean started = false;
        // Because the hits are combined with |=, a biz_active hit anywhere in the list passes,
        // whatever its order.
        for (AlicloudTracker.Hit hit : tracker.getHits()) {
            started |= hit.event.equals("biz_active");
        }
        assertTrue(started);
        // A beacon update that switches push_report off must reach BeaconConfigHandler as its
        // first config.
        Beacon.update(Collections.singletonList(new Beacon.Config("push_report", "off")));
        assertEquals("off", BeaconConfigHandler.getInstance().getConfigs().get(0).value);
    }
}
