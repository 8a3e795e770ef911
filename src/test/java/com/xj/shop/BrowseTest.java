/*
 * Drives the shop's browsing screens under Robolectric against the fake server held by the
 * ShopServerRule field: the launcher's home feed and category tab, the category goods list, the
 * activity landing page, the web page with its script bridge, and the shop page with its follow
 * button. Each test builds an activity, taps its views, reads the Intent that a tap starts, and
 * uses that Intent to build the next screen, so navigation is checked in the order a user takes
 * it. Tests change the server's answers through shop.server.route and read its stored records back
 * through shop.server.data(). Every read that depends on a reply comes after a waitUntil on a
 * visible result.
 */
package com.xj.shop;

import static com.xj.shop.ShopServerRule.loadMoreUntil;
import static com.xj.shop.ShopServerRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.taobao.weex.WXSDKEngine;
import com.xj.shop.Adapter.Adapter_GridView_Shop;
import com.xj.shop.Adapter.Adapter_Home;
import com.xj.shop.Adapter.Adapter_Home_Other;
import com.xj.shop.Adapter.Adapter_GridView_Shop2;
import com.xj.shop.Utils.UrlTask;
import com.xj.shop.dao.CategoryDao;
import com.xj.shop.entity.CategoryInfo;
import com.xj.shop.entity.GoodsInfo;
import com.xj.shop.entity.HomePageInfo;
import com.xj.shop.entity.UserInfo;
import com.xj.shop.server.ApiException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/** Categories, category goods, activity page, web page and shop page, reached as a user reaches them. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
    /**
     * JUnit builds a new test instance, and so a new rule, for each test. Routes a test replaces
     * and servers it stops therefore belong to that test alone.
     */
    @Rule
    public ShopServerRule shop = new ShopServerRule();

    /** The launcher with its feed loaded and the pop-up ad it opens set aside. */
    private Main_XJ launch() {
        // setup() takes the launcher through create, start and resume before the feed is looked
        // up.
        Main_XJ main = Robolectric.buildActivity(Main_XJ.class).setup().get();
        ListView feed = (ListView) main.findViewById(R.id.lv_home);
        // Waits for both the feed rows and the Intent of the pop-up ad. peek leaves that Intent
        // queued so that the next line can take it.
        waitUntil(() -> feed.getCount() > 0 && shadowOf(main).peekNextStartedActivity() != null);
        // Drops the pop-up's Intent. Without this, a test's first getNextStartedActivity would
        // return the ad instead of the screen its own tap opened.
        shadowOf(main).getNextStartedActivity();
        return main;
    }

    /** Taps the item at index of the home feed's hotspot row; returns the screen it opens (null: none). */
    private static Intent tapHotspot(Main_XJ main, int index) {
        ListView feed = (ListView) main.findViewById(R.id.lv_home);
        // The feed's adapter is one of two types, depending on which home layout is shown. Both
        // hand out their HomePageInfo rows through getData.
        List<HomePageInfo> rows = feed.getAdapter() instanceof Adapter_Home
                ? ((Adapter_Home) feed.getAdapter()).getData() : ((Adapter_Home_Other) feed.getAdapter()).getData();
        // Scrolls the feed to the AdHotspot row so that its grid gets inflated. If there are
        // several such rows, the last one found wins.
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).getHomeItemType() == HomePageInfo.HOMETYPE.AdHotspot) {
                feed.setSelection(i);
            }
        }
        waitUntil(() -> feed.findViewById(R.id.home_hotspot_gv) != null);
        ((GridView) feed.findViewById(R.id.home_hotspot_gv)).performItemClick(null, index, 0);
        // Null when the tap started nothing. The category test relies on this for hotspots that
        // switch tabs instead of opening a screen.
        return shadowOf(main).getNextStartedActivity();
    }

    /** Taps the first page of the banner with this id. */
    private static void tapBanner(Activity screen, int id) {
        waitUntil(() -> screen.findViewById(id) != null);
        // The banner id names a container whose first child is the ViewPager. The second wait lets
        // the pager fill in its pages before the first one is clicked.
        ViewPager pager = (ViewPager) ((ViewGroup) screen.findViewById(id)).getChildAt(0);
        waitUntil(() -> pager.getChildCount() > 0);
        pager.getChildAt(0).performClick();
    }

    /** Opens the 分类 tab and waits for the right side of the selected category. */
    private static ViewGroup classTab(Main_XJ main) {
        // The tab click comes before groupsShown, so that ll_class3 is read only once the right
        // side is visible.
        main.findViewById(R.id.tab_class).performClick();
        return groupsShown(main);
    }

    private static ViewGroup groupsShown(Main_XJ main) {
        // The visibility of ll_class_right_data is the signal that the selected category's groups
        // were drawn. Callers wait on it again after each tap on the left side.
        waitUntil(() -> main.findViewById(R.id.ll_class_right_data).getVisibility() == View.VISIBLE);
        return (ViewGroup) main.findViewById(R.id.ll_class3);
    }

    /**
     * Returns one name per child of the group container, in on-screen order, so the assertions
     * check the order as well as the names.
     */
    private static List<String> groupNames(ViewGroup groups) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < groups.getChildCount(); i++) {
            names.add(((TextView) groups.getChildAt(i).findViewById(R.id.tv_c3_type_name)).getText().toString());
        }
        return names;
    }

    private static List<String> ids(List<GoodsInfo> goods) {
        List<String> ids = new ArrayList<>();
        for (GoodsInfo g : goods) {
            ids.add(g.getProductId());
        }
        return ids;
    }

    /**
     * Checks that the Intent targets the expected activity before reading the extra.
     * String.valueOf turns a numeric extra into its digits and a missing one into the text "null",
     * so tests always compare strings.
     */
    private static String extra(Intent intent, Class<?> screen, String key) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return String.valueOf(intent.getExtras().get(key));
    }

    /**
     * Puts a user with the given token straight into Application_XJ's static state, without any
     * login request. The server then sees whatever token the test chose, such as an expired one.
     */
    private void login(String token) {
        UserInfo user = new UserInfo();
        user.setUserbaseId("9001");
        user.setToken(token);
        Application_XJ.USERINFO = user;
        Application_XJ.setLoginState(true);
    }

    // ---- #13, #14: categories and their goods ----

    @Test
    public void categoryTabShowsGroupsAndOpensAThirdLevelCategory() {
        Main_XJ main = launch();
        ViewGroup groups = classTab(main);
        // A tab has nothing to go back to.
        assertEquals(View.GONE, ((View) main.findViewById(R.id.list_c1).getParent().getParent()).findViewById(R.id.ll_top_back).getVisibility());
        ListView left = (ListView) main.findViewById(R.id.list_c1);
        // There are four top-level categories on the left. The first is selected on entry, and its
        // two groups are the names checked next.
        assertEquals(4, left.getCount());
        assertEquals(Arrays.asList("女装", "男鞋"), groupNames(groups));

        // Selecting the second category reloads the right side, so groupsShown waits again before
        // the names are read.
        left.performItemClick(null, 1, 0);
        assertEquals(Arrays.asList("手机通讯", "生活电器"), groupNames(groupsShown(main)));

        // groups is the ll_class3 view fetched before the switch, and it is read again afterwards.
        // c3_type_ft holds a group's third-level categories, and its first child is clicked.
        ViewGroup phones = (ViewGroup) groups.getChildAt(0).findViewById(R.id.c3_type_ft);
        phones.getChildAt(0).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals("20101", extra(intent, ClassGoods.class, "categoryId"));
        // The started Intent builds ClassGoods, which shows the category's name as its title and
        // requests its goods.
        ClassGoods goods = Robolectric.buildActivity(ClassGoods.class, intent).setup().get();
        assertEquals("手机", ((TextView) goods.findViewById(R.id.tv_top_txtTitle)).getText().toString());
        ListView list = (ListView) goods.findViewById(R.id.lv_cg);
        // There is one list row: ClassGoods puts goods two to a row, and this category has a
        // single goods.
        waitUntil(() -> list.getCount() == 1);
        assertEquals(Arrays.asList("100005"), ids(((Adapter_GridView_Shop2) list.getAdapter()).getData().get(0)));
    }

    @Test
    public void categoryGoodsFromABannerComeTwoARowAndARowOpensItsFirstGoods() {
        Main_XJ main = launch();
        classTab(main);
        tapBanner(main, R.id.imgs_class_photo);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals("101", extra(intent, ClassGoods.class, "categoryId"));

        ClassGoods screen = Robolectric.buildActivity(ClassGoods.class, intent).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.lv_cg);
        // Three goods fill two rows, a full pair and a row holding one, as the two id lists below
        // show.
        waitUntil(() -> list.getCount() == 2);
        Adapter_GridView_Shop2 rows = (Adapter_GridView_Shop2) list.getAdapter();
        assertEquals(Arrays.asList("100001", "100002"), ids(rows.getData().get(0)));
        assertEquals(Arrays.asList("100003"), ids(rows.getData().get(1)));
        // Position 1 is the second row, and clicking a row opens its first goods, 100003.
        list.performItemClick(null, 1, 0);
        assertEquals("100003", extra(shadowOf(screen).getNextStartedActivity(), GoodsInfoPage_XJ.class, "productId"));
    }

    @Test
    public void categoryWithoutSubcategoriesShowsOnceAndAFailedRequestIsTold() {
        Main_XJ main = launch();
        classTab(main);
        ListView left = (ListView) main.findViewById(R.id.list_c1);
        // The fourth category has no subcategories. The right side shows no groups and the loading
        // view is hidden.
        left.performItemClick(null, 3, 0);
        assertEquals(0, groupsShown(main).getChildCount());
        assertEquals(View.GONE, main.findViewById(R.id.ll_class_right_load).getVisibility());

        shop.server.route("Category/v2/getSubnodeAndCarouselFigure", r -> null);  // a reply that can't be read
        // Selecting the third category with an unreadable reply ends in exactly one toast.
        left.performItemClick(null, 2, 0);
        waitUntil(() -> ShadowToast.shownToastCount() == 1);
        // Once the server is stopped, the next request fails at the connection. That failure also
        // gives a toast, and the loading view is left showing.
        shop.server.stop();
        left.performItemClick(null, 1, 0);
        waitUntil(() -> ShadowToast.shownToastCount() == 2);
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_class_right_load).getVisibility());
    }

    @Test
    public void unreadableCategoryShopAndGoodsRepliesAreFailures() {
        // Counts the requests that reach each replaced route. A route that returns
        // asked.incrementAndGet() answers with a bare number instead of the object the screen
        // reads.
        AtomicInteger asked = new AtomicInteger();
        shop.server.route("product/v2/seller", r -> asked.incrementAndGet());  // no seller, no goods
        Robolectric.buildActivity(Shop_XJ.class, new Intent().putExtra("shopId", "3003")).setup();
        shop.server.route("Category/v2/getProductinfoList", r -> {
            asked.incrementAndGet();
            return new JsonParser().parse("{list: [{}]}");  // goods without images
        });
        Robolectric.buildActivity(ClassGoods.class, new Intent().putExtra("categoryId", 101L)).setup();
        // Both screens were built before this wait, so their two requests may arrive in either
        // order. Only the total is checked.
        waitUntil(() -> asked.get() == 2);

        shop.server.route("ad/v2/recommended", r -> asked.incrementAndGet());  // the cart's goods feed
        shop.server.route("Category/v2/getProductCategoryList", r -> null);
        // The launcher uses the default routes except the two replaced here, and the
        // product-category request gets an empty reply.
        Main_XJ main = launch();
        main.findViewById(R.id.tab_card).performClick();
        // Opening the cart tab sends the recommended-goods request, which is the third one
        // counted.
        waitUntil(() -> asked.get() == 3);
        main.findViewById(R.id.tab_class).performClick();
        // Any toast is taken as the category tab reporting that it could not read its list.
        waitUntil(() -> ShadowToast.getLatestToast() != null);

        shop.server.route("landingPage/desc/{activityId}", r -> null);
        Activity_XJ page = Robolectric.buildActivity(Activity_XJ.class, new Intent().putExtra("activityId", "7001")).setup().get();
        // The activity page still hides its loading view when its reply cannot be read.
        waitUntil(() -> page.findViewById(R.id.activity_load).getVisibility() == View.GONE);
    }

    @Test
    public void categoriesAreStoredInPlaceOfTheOldOnes() {
        CategoryInfo info = new CategoryInfo();
        info.setName("女装");
        // The same CategoryInfo is inserted twice, and then once.
        CategoryDao.getInstance(RuntimeEnvironment.getApplication()).insertCategoryList(Arrays.asList(info, info));
        CategoryDao.getInstance(RuntimeEnvironment.getApplication()).insertCategoryList(Collections.singletonList(info));
        // The table is read straight from category.db through DatabaseUtils, not through
        // CategoryDao. One row remains after the second insert.
        assertEquals(1, DatabaseUtils.queryNumEntries(
                RuntimeEnvironment.getApplication().openOrCreateDatabase("category.db", 0, null), "tp_goods_category"));
    }

    @Test
    public void categoryTabIsRestoredAfterRotation() {
        ActivityController<Main_XJ> c = Robolectric.buildActivity(Main_XJ.class).setup();
        classTab(c.get());
        // recreate() destroys and rebuilds the activity, as on a configuration change. c.get()
        // then returns the new instance, so groupsShown reads the rebuilt views.
        c.recreate();
        assertEquals(Arrays.asList("女装", "男鞋"), groupNames(groupsShown(c.get())));
    }

    /**
     * Replaces the route with one that records the page asked for and fails but for the answer at
     * index ok, a page of one goods.
     */
    private List<String> pagesAsked(String path, String page, int ok) {
        // A CopyOnWriteArrayList is used because the route adds to the list on the server side
        // while the test thread reads it.
        List<String> pages = new CopyOnWriteArrayList<>();
        shop.server.route(path, r -> {
            pages.add(r.param("page"));
            // pages.size() - 1 is the index of the request just recorded. With ok = 1, the first
            // request fails, the second gets the one-goods page, and every later one fails with
            // 500.
            if (pages.size() - 1 != ok) {
                throw new ApiException(500, "系统繁忙");
            }
            return new JsonParser().parse(page);
        });
        return pages;
    }

    @Test
    public void failedCategoryGoodsAreToldAndTheFailedPageIsAskedForAgain() {
        // The refresh fails, a page then comes before any list, a load fails: each pull asks for page 2.
        List<String> pages = pagesAsked("Category/v2/getProductinfoList", "{list:[{mainUrl:[],mainBannerUrl:[]}]}", 1);
        Intent intent = new Intent().putExtra("categoryId", 101L).putExtra("categoryName", "女装");
        ClassGoods screen = Robolectric.buildActivity(ClassGoods.class, intent).setup().get();
        // The first request, for page 1, fails, and its message is shown as a toast.
        waitUntil(() -> "系统繁忙".equals(ShadowToast.getTextOfLatestToast()));
        // Keeps pulling to load more until four pages have been asked for. With ok = 1 they run:
        // page 1 fails, page 2 is answered, page 2 fails, page 2 fails.
        loadMoreUntil(screen.findViewById(R.id.pcl_cg), pages, 4);
        assertEquals(Arrays.asList("1", "2", "2", "2"), pages);
    }

    @Test
    public void moreHotspotAndWeexOpenClassJumpToThatCategory() {
        Main_XJ main = launch();
        assertNull(tapHotspot(main, 5));  // the first tab's feed takes its code 0 as no link
        ((GridView) main.findViewById(R.id.gv_home_class)).performItemClick(null, 1, 0);
        assertNull(tapHotspot(main, 5));
        assertEquals(Arrays.asList("休闲零食", "茶饮冲调"), groupNames(groupsShown(main)));

        // Calls the openClass method of the weex module registered as home, passing index 1 as a
        // string. The tab then shows the second category's groups.
        WXSDKEngine.callModuleMethod("home", "openClass", Collections.singletonMap("index", "1"));
        assertEquals(Arrays.asList("手机通讯", "生活电器"), groupNames(groupsShown(main)));
    }

    // ---- #17: activity page ----

    @Test
    public void homeBannerOpensTheActivityPageWhoseGoodsOpenTheirDetail() {
        Main_XJ main = launch();
        tapBanner(main, R.id.home_banner);
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The home banner's first page carries activity 7001.
        assertEquals("7001", extra(intent, Activity_XJ.class, "activityId"));

        // A third goods closes the page's last run.
        JsonObject odd = new JsonObject();
        odd.addProperty("type", 2);
        odd.addProperty("spuId", "100005");
        // The stored landing page is changed before the activity is built, so the page's own
        // request returns the added entry.
        shop.server.data().find("landingPages", "landingPageId", "7001").getAsJsonArray("content").add(odd);
        Activity_XJ page = Robolectric.buildActivity(Activity_XJ.class, intent).setup().get();
        ListView list = (ListView) page.findViewById(R.id.lv_activity);
        // The adapter is set once the reply has been handled, which makes it the signal to read
        // the title and the rows.
        waitUntil(() -> list.getAdapter() != null);
        assertEquals("夏日焕新专场", ((TextView) page.findViewById(R.id.tv_top_txtTitle)).getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.activity_load).getVisibility());
        assertEquals(7, list.getCount());  // head, 2 goods images, image, goods image, a pair of goods, the third
        // Position 6 holds the list of goods for the last row, and that list contains only the
        // third goods.
        assertEquals(1, ((List<?>) list.getItemAtPosition(6)).size());
        // Scrolls to position 5, the pair row, so that its views exist. home_ll_goods2 is the
        // second goods of that pair.
        list.setSelection(5);
        waitUntil(() -> list.findViewById(R.id.home_ll_goods2) != null);
        list.findViewById(R.id.home_ll_goods2).performClick();
        assertEquals("100002", extra(shadowOf(page).getNextStartedActivity(), GoodsInfoPage_XJ.class, "productId"));
    }

    // ---- #18: web page and its bridge ----

    private static ShadowWebView loaded(Activity screen) {
        // Pages are handed to the WebView through loadDataWithBaseURL, so the HTML is checked as
        // given. The bridge script must be written into the page itself, not referenced as
        // xj_bridge.js.
        ShadowWebView web = shadowOf((WebView) screen.findViewById(R.id.web_view));
        waitUntil(() -> web.getLastLoadDataWithBaseURL() != null);
        String html = web.getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("window.xjJSBridge") && !html.contains("xj_bridge.js"));
        assertTrue(html.contains("</title>\n"));  // the page keeps its line breaks
        // A hidden loading view shows that the fetch finished before the shadow is returned.
        assertEquals(View.GONE, screen.findViewById(R.id.load_view).getVisibility());
        return web;
    }

    @Test
    public void guideHotspotOpensTheWebPageWhoseBridgeOpensGoodsAndLogin() {
        Main_XJ main = launch();
        Intent intent = tapHotspot(main, 4);
        // The guide hotspot passes the page's absolute URL on the fake server as the url extra.
        assertEquals(shop.server.data().absoluteUrl("web/guide.html"), extra(intent, Web_XJ.class, "url"));

        Web_XJ page = Robolectric.buildActivity(Web_XJ.class, intent).setup().get();
        ShadowWebView web = loaded(page);
        assertTrue(web.getLastLoadDataWithBaseURL().data.contains("新手指南"));
        // The object registered under the name xj is the one the page's script calls. The test
        // calls its methods directly instead.
        Web_XJ.XjInterFace xj = (Web_XJ.XjInterFace) web.getJavascriptInterface("xj");
        xj.ToGoodsInfo("100002");
        assertEquals("100002", extra(shadowOf(page).getNextStartedActivity(), GoodsInfoPage_XJ.class, "productId"));
        xj.loginUser();
        assertEquals(Login_XJ.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void qrAuthorisationAsksForLoginThenHandsThePageACiphertextTheServerAccepts() throws Exception {
        Intent intent = new Intent().putExtra("url", shop.server.data().absoluteUrl("web/auth.html?qrCodeId=qrBrowse1"));
        ActivityController<Web_XJ> controller = Robolectric.buildActivity(Web_XJ.class, intent).setup();
        Web_XJ page = controller.get();
        ShadowWebView web = loaded(page);

        ((Web_XJ.XjInterFace) web.getJavascriptInterface("xj")).touchCip("qrBrowse1");
        waitUntil(() -> shadowOf(page).peekNextStartedActivity() != null);
        assertEquals(Login_XJ.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        shop.login();
        // After the server-side login, a pause and resume makes the page try again. The result
        // reaches the page as a javascript: URL that calls xjJSBridge.setCiphertext.
        controller.pause().resume();
        String js = web.getLastLoadedUrl();
        assertTrue(js, js.startsWith("javascript:xjJSBridge.setCiphertext('"));
        // The ciphertext is everything between the URL's first and last single quotes.
        String cip = js.substring(js.indexOf('\'') + 1, js.lastIndexOf('\''));

        // Posts the ciphertext as a URL-encoded form field to web/authorize. A reply with code 0
        // and the user's nickname means the server accepted it.
        JsonObject reply = post(shop.server.url() + "web/authorize",
                "qrCodeId=qrBrowse1&ciphertext=" + URLEncoder.encode(cip, "UTF-8"));
        assertEquals(0, reply.get("code").getAsInt());
        assertEquals("小明", reply.getAsJsonObject("result").get("nickname").getAsString());
        // The stored QR record now has state 1 and the logged-in user's id, 9001.
        JsonObject qr = shop.server.data().find("qrAuthorizations", "qrCodeId", "qrBrowse1");
        assertEquals(1, qr.get("state").getAsInt());
        assertEquals("9001", qr.get("userbaseId").getAsString());
    }

    @Test
    public void web3LoadsThroughUrlTaskWithItsBridge() {
        Intent intent = new Intent().putExtra("url", shop.server.data().absoluteUrl("web/guide.html?bridge=task"));
        // Web3_XJ fetches its page through UrlTask, whose own XjInterFace is the object registered
        // as xj.
        Web3_XJ page = Robolectric.buildActivity(Web3_XJ.class, intent).setup().get();
        ShadowWebView web = loaded(page);
        ((UrlTask.XjInterFace) web.getJavascriptInterface("xj")).ToGoodsInfo("100002");
        assertEquals("100002", extra(shadowOf(page).getNextStartedActivity(), GoodsInfoPage_XJ.class, "productId"));
        // touchCip produces a ciphertext only for a logged-in user, so shop.login() comes first.
        // The wait ends once the page is handed one.
        shop.login();
        ((UrlTask.XjInterFace) web.getJavascriptInterface("xj")).touchCip("qrBrowse1");
        waitUntil(() -> String.valueOf(web.getLastLoadedUrl()).startsWith("javascript:xjJSBridge.setCiphertext('"));
    }

    @Test
    public void aWebPageThatCannotBeFetchedStopsLoadingAndSaysSo() {
        Intent intent = new Intent().putExtra("url", shop.server.data().absoluteUrl("web/guide.html"));
        // The URL is built while the server is running. Stopping the server then makes the page's
        // fetch fail, which leaves 加载失败 as the title.
        shop.server.stop();
        Web_XJ page = Robolectric.buildActivity(Web_XJ.class, intent).setup().get();
        waitUntil(() -> page.findViewById(R.id.load_view).getVisibility() == View.GONE);
        assertEquals("加载失败", ((TextView) page.findViewById(R.id.tv_top_txtTitle)).getText().toString());
    }

    /**
     * A plain HttpURLConnection POST with a form-encoded body. getInputStream throws on an error
     * status, so a refused request fails the test.
     */
    private static JsonObject post(String url, String form) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = http.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner in = new Scanner(http.getInputStream(), "UTF-8")) {
            // The \A delimiter makes Scanner.next() return the whole reply as one token, which is
            // then parsed as a JSON object.
            return new JsonParser().parse(in.useDelimiter("\\A").next()).getAsJsonObject();
        }
    }

    // ---- #19: shop page, follow / unfollow ----

    private static Shop_XJ openShop(Intent intent) {
        Shop_XJ screen = Robolectric.buildActivity(Shop_XJ.class, intent).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.lv_shop);
        // tv_shop_num sits in the list's header, so its presence shows that the shop reply has
        // been drawn.
        waitUntil(() -> list.findViewById(R.id.tv_shop_num) != null);
        return screen;
    }

    private static String shown(Activity screen, int id) {
        // Looks the id up inside the shop list, because the header views live there and not
        // directly in the activity.
        return ((TextView) screen.findViewById(R.id.lv_shop).findViewById(id)).getText().toString();
    }

    @Test
    public void snackHotspotOpensTheShopWithItsTabsAndFollowCountsTheUser() {
        shop.login();
        Main_XJ main = launch();
        // Hotspot 2 opens shop 3003, whose header and first goods rows are checked next.
        Intent intent = tapHotspot(main, 2);
        assertEquals("3003", extra(intent, Shop_XJ.class, "shopId"));
        Shop_XJ screen = openShop(intent);
        assertEquals("山野食品专营店", shown(screen, R.id.tv_shop_name));
        assertEquals("在售商品4个", shown(screen, R.id.tv_goods_num));
        ListView list = (ListView) screen.findViewById(R.id.lv_shop);
        Adapter_GridView_Shop rows = (Adapter_GridView_Shop) list.getAdapter();
        assertEquals(3, rows.getCount());  // header, two rows of two

        list.findViewById(R.id.ll_tab3).performClick();  // by price
        // rows.getData().get(1) is the first goods row, right after the header. The wait ends when
        // 100010 leads it, which is the order the price tab gives.
        waitUntil(() -> "100010".equals(((GoodsInfo) ((List<?>) rows.getData().get(1)).get(0)).getProductId()));
        // The struck-out old price is the market price.
        assertEquals("¥58.0", ((TextView) rows.getView(1, null, list).findViewById(R.id.home_tv_goods_prices_old_1)).getText().toString());

        assertEquals("收藏89人", shown(screen, R.id.tv_shop_num));
        // Each tap toggles the follow. The count goes from 89 to 90 and back, and the server's
        // concerns for shop 3003 go from one to none.
        screen.findViewById(R.id.ll_shop_collect).performClick();
        waitUntil(() -> "收藏90人".equals(shown(screen, R.id.tv_shop_num)));
        assertEquals(1, shop.server.data().filter("concerns", "shopId", "3003").size());
        screen.findViewById(R.id.ll_shop_collect).performClick();
        waitUntil(() -> "收藏89人".equals(shown(screen, R.id.tv_shop_num)));
        assertEquals(0, shop.server.data().filter("concerns", "shopId", "3003").size());

        shop.server.route("saveConcernShop", r -> null);  // a reply without the new count
        // After the reply that cannot be read, a toast is shown and the count stays at 89.
        screen.findViewById(R.id.ll_shop_collect).performClick();
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("收藏89人", shown(screen, R.id.tv_shop_num));
    }

    @Test
    public void followNeedsALoginAndAnExpiredOneLogsOut() {
        Intent intent = new Intent().putExtra("shopId", "3003");
        Shop_XJ screen = openShop(intent);
        // With nobody logged in, the follow tap only opens Login_XJ.
        screen.findViewById(R.id.ll_shop_collect).performClick();
        assertEquals(Login_XJ.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        login("expired");
        // With an expired token, the follow tap shows 请重新登录, opens Login_XJ and clears the login
        // state. The count and the stored concerns stay unchanged.
        screen.findViewById(R.id.ll_shop_collect).performClick();
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals(Login_XJ.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertFalse(Application_XJ.isLoginState());
        assertEquals("收藏89人", shown(screen, R.id.tv_shop_num));
        assertEquals(0, shop.server.data().array("concerns").size());
    }

    @Test
    public void aFailedShopPageIsAskedForAgain() {
        // As for category goods: the refresh fails, a page comes before any list, a load fails.
        List<String> pages = pagesAsked("product/v2/seller", "{productlist:{list:[{mainUrl:[],mainBannerUrl:[]}]},seller:{}}", 1);
        Shop_XJ screen = Robolectric.buildActivity(Shop_XJ.class, new Intent().putExtra("shopId", "3003")).setup().get();
        // Waits for the first request before pulling, so the failed refresh is recorded as page 1
        // before any load-more request.
        waitUntil(() -> pages.size() == 1);
        loadMoreUntil(screen.findViewById(R.id.pcl_shop), pages, 4);
        assertEquals(Arrays.asList("1", "2", "2", "2"), pages);
    }

}
