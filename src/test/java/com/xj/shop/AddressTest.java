/*
 * Robolectric tests of the address book: the list reached from the user tab and from checkout,
 * paging, setting a default, deleting, adding and editing through the region picker, input checks,
 * and replies that lack a result. Child activities are built by hand from the Intent the parent
 * started, copied through a Parcel as between real activities, and their results are handed back
 * with receiveResult. Data comes from the rule's ShopServer, logged in as a user whose two
 * addresses load first; routes are replaced to force failures or empty replies. Requests finish
 * asynchronously, so checks wait with waitUntil or idle the main looper.
 */
package com.xj.shop;

import static com.xj.shop.ShopServerRule.drag;
import static com.xj.shop.ShopServerRule.loadMoreUntil;
import static com.xj.shop.ShopServerRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.xj.shop.entity.AddressInfo;
import com.xj.shop.json.CardItem;
import com.xj.shop.json.CardItems;
import com.xj.shop.server.ApiException;
import com.xj.shop.server.ShopData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class AddressTest {
    @Rule
    public ShopServerRule shop = new ShopServerRule();

    private static ListView list(Activity a) {
        return (ListView) a.findViewById(R.id.address_listv);
    }

    /**
     * Waits until the adapter holds exactly rows items and at least one row view exists, so row()
     * can read it.
     */
    private static Address_XJ loaded(Address_XJ a, int rows) {
        waitUntil(() -> list(a).getCount() == rows && list(a).getChildCount() > 0);
        return a;
    }

    /** The address list as the user tab and checkout open it, loaded. */
    private Address_XJ openList(Intent intent, int rows) {
        return loaded(Robolectric.buildActivity(Address_XJ.class, intent).setup().get(), rows);
    }

    private static View row(ListView list, int position) {
        // getChildAt counts from the first visible row, so adapter position 10 with row 7 first
        // visible is child 3; an off-screen row gives null.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The intent as the other activity gets it: its extras copied through a Parcel, as between activities. */
    private static Intent parcelled(Intent intent) {
        // A round trip through a Parcel makes the Parcelable extras come back as new objects, as
        // the receiving activity would get them.
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // Reading starts back at 0, where writing began.
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    /** The next started activity of this class (skipping others, like Main_XJ's popup). */
    private static Intent started(Activity from, Class<?> cls) {
        Intent next;
        // Each call consumes one Intent, so starts of other classes are skipped for good; if none
        // matches, next ends as null.
        do {
            next = shadowOf(from).getNextStartedActivity();
        } while (next != null && !next.getComponent().getClassName().equals(cls.getName()));
        return parcelled(next);
    }

    /** Hands the finished child's result back to the activity that started it. */
    private static void returnResult(Activity parent, Activity child) {
        // Only a finished child has a result to hand back.
        assertTrue(child.isFinishing());
        // The child's own Intent stands in as the request, and the result Intent is parcelled like
        // any extras crossing activities.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
                parcelled(shadowOf(child).getResultIntent()));
    }

    private static void waitForRow(Address_XJ a, int position, int id, String expected) {
        // The null check covers the moments after a reload when the row is not laid out yet.
        waitUntil(() -> row(list(a), position) != null && expected.equals(text(row(list(a), position), id)));
    }

    /** Taps the region row of AddressE_XJ (or Buy_XJ's city row) and picks the list positions level by level. */
    private static Address_City_XJ pickRegion(Activity from, int regionView, int... positions) {
        from.findViewById(regionView).performClick();
        Address_City_XJ city = Robolectric.buildActivity(Address_City_XJ.class, started(from, Address_City_XJ.class))
                .setup().get();
        ListView regions = (ListView) city.findViewById(R.id.lv_city);
        for (int p : positions) {
            // Idling before each pick lets the previous level's list load before its position is
            // clicked.
            shadowOf(getMainLooper()).idle();
            shadowOf(regions).performItemClick(p);
        }
        shadowOf(getMainLooper()).idle();
        // The picker finishes by itself only after a complete pick; otherwise it stays open for
        // the test to drive.
        if (city.isFinishing()) {
            returnResult(from, city);
        }
        // Returned so the test can keep using the picker when it stays open.
        return city;
    }

    private static AddressE_XJ fill(AddressE_XJ edit, String name, String phone, String address) {
        ((EditText) edit.findViewById(R.id.consignee_name_edtv)).setText(name);
        ((EditText) edit.findViewById(R.id.consignee_mobile_edtv)).setText(phone);
        ((EditText) edit.findViewById(R.id.consignee_address_edtv)).setText(address);
        // Returned for chaining a tap on save.
        return edit;
    }

    /** Taps save and hands the result back to the list. */
    private static void save(Address_XJ list, AddressE_XJ edit) {
        edit.findViewById(R.id.submit_btn).performClick();
        // The edit screen finishing means the save reply came; only then is its result passed to
        // the list.
        waitUntil(edit::isFinishing);
        returnResult(list, edit);
    }

    @Test
    public void userTabOpensTheAddressListWithTheDefaultFirst() {
        // Logged in before Main_XJ opens so the user tab shows account entries.
        shop.login();
        Main_XJ main = Robolectric.buildActivity(Main_XJ.class).setup().get();
        main.findViewById(R.id.tab_user).performClick();
        ListView menu = (ListView) main.findViewById(R.id.lv_user);
        waitUntil(() -> menu.getChildCount() > 2);
        GridView services = null;
        // The services grid is the one with exactly five cells; the last match wins.
        for (int i = 0; i < menu.getChildCount(); i++) {
            GridView g = (GridView) menu.getChildAt(i).findViewById(R.id.gridView_menu);
            if (g != null && g.getCount() == 5) {
                services = g;
            }
        }
        // Cell 3 of the services grid opens the address list.
        services.performItemClick(null, 3, 0);

        // started() skips Pop_XJ, which Main_XJ starts by itself.
        Address_XJ addresses = openList(started(main, Address_XJ.class), 2);
        View first = row(list(addresses), 0);
        assertEquals("张小明", text(first, R.id.address_consignee_txtv));
        // The detail line joins the region parts and the street address with underscores.
        assertEquals("北京市_市辖区_东城区_东华门街道_东华门大街12号院3号楼502", text(first, R.id.address_detail_txtv));
        assertEquals("李小红", text(row(list(addresses), 1), R.id.address_consignee_txtv));
    }

    @Test
    public void pullingUpLoadsTheNextPageOfAddresses() {
        shop.login();
        // Nine copies of address 8002, with ids 810 to 818, make 11 addresses: one full first page
        // of 10 plus one more.
        for (int i = 0; i < 9; i++) {
            JsonObject more = (JsonObject) ShopData.copy(shop.server.data().find("addresses", "addressId", "8002"));
            more.addProperty("addressId", "81" + i);
            shop.server.data().array("addresses").add(more);
        }
        Address_XJ addresses = openList(new Intent(), 10);
        ListView list = list(addresses);
        // Scrolling to row 9 puts the list at its end, where dragging up asks for the next page.
        list.setSelection(9);
        waitUntil(() -> list.getLastVisiblePosition() == 9);
        drag(addresses.findViewById(R.id.address_list_pcl), -400);
        // Page 2 brings the 11th address.
        waitUntil(() -> list.getCount() == 11);

        // A next page that fails is asked for again, not skipped.
        List<Integer> pages = new ArrayList<>();
        // Every later request fails and records the page it asked for.
        shop.server.route("showaddresslist", r -> {
            pages.add(r.intParam("page", 1));
            throw new ApiException(500, "服务器繁忙");
        });
        list.setSelection(10);
        waitUntil(() -> list.getLastVisiblePosition() == 10);
        loadMoreUntil(addresses.findViewById(R.id.address_list_pcl), pages, 2);
        // Page 3 is asked for twice: a failed page is not counted as loaded.
        assertEquals(Arrays.asList(3, 3), pages);
    }

    @Test
    public void pullingUpAfterAFailedLoadAtCheckoutKeepsTheScreen() {
        shop.login();
        List<Integer> pages = new ArrayList<>();
        shop.server.route("showaddresslist", r -> {
            pages.add(r.intParam("page", 1));
            // Only the first request fails; later ones return no addresses.
            if (pages.size() == 1) {
                throw new ApiException(500, "服务器繁忙");
            }
            return new JsonArray();
        });
        // The addressId extra opens the list for picking, as checkout does.
        Address_XJ addresses = Robolectric.buildActivity(Address_XJ.class, new Intent().putExtra("addressId", "8001")).setup().get();
        waitUntil(() -> pages.size() == 1);
        // Each pull-up after the failure asks for page 1 again rather than page 2.
        loadMoreUntil(addresses.findViewById(R.id.address_list_pcl), pages, 3);
        // The first page is asked for until it comes.
        assertEquals(Arrays.asList(1, 1, 1), pages);
        // Empty replies leave the list empty and the screen open.
        assertEquals(0, list(addresses).getCount());
    }

    @Test
    public void settingAnotherDefaultMovesItFirst() {
        shop.login();
        Address_XJ addresses = openList(new Intent(), 2);
        // The second row's default control makes it the default, and the list reloads with it
        // first.
        row(list(addresses), 1).findViewById(R.id.address_default).performClick();
        waitUntil(() -> "李小红".equals(((AddressInfo) list(addresses).getItemAtPosition(0)).getAddressee()));
        // The server stores the new default with addressDefault 1.
        assertEquals(1, shop.server.data().find("addresses", "addressId", "8002").get("addressDefault").getAsInt());
    }

    private static void delete(Address_XJ addresses, int position, int button) {
        row(list(addresses), position).findViewById(R.id.address_delete_btn).performClick();
        // The confirmation is found as the latest dialog shown.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定删除该地址吗", text(confirm.getWindow().getDecorView(), R.id.tv_confirm_message));
        // Either button closes the dialog; only ok goes on to delete.
        confirm.findViewById(button).performClick();
        assertFalse(confirm.isShowing());
    }

    @Test
    public void deletingAsksFirstThenShowsTheRemainingAddresses() {
        shop.login();
        Address_XJ addresses = openList(new Intent(), 2);
        delete(addresses, 1, R.id.tv_confirm_cancel);
        // Idling lets any pending work run, showing that cancel changed nothing.
        shadowOf(getMainLooper()).idle();
        assertEquals(2, list(addresses).getCount());

        delete(addresses, 1, R.id.tv_confirm_ok);
        // After the delete the reload leaves only the default address.
        loaded(addresses, 1);
        assertEquals("张小明", text(row(list(addresses), 0), R.id.address_consignee_txtv));
    }

    @Test
    public void repliesWithoutTheirResultAreToldAsFailures() {
        shop.login();
        Address_XJ addresses = openList(new Intent(), 2);
        AtomicBoolean asked = new AtomicBoolean();
        // Replies with null, so the app gets a reply with no result for the reload.
        shop.server.route("showaddresslist", r -> {
            asked.set(true);
            return null;
        });
        // A downward drag pulls to refresh.
        drag(addresses.findViewById(R.id.address_list_pcl), 400);
        waitUntil(asked::get);
        // A delete reply without a result gives one toast and keeps both rows.
        shop.server.route("delectAddress", r -> null);
        delete(addresses, 1, R.id.tv_confirm_ok);
        waitUntil(() -> ShadowToast.shownToastCount() == 1);
        assertEquals(2, list(addresses).getCount());

        // A save reply without a result gives a second toast, and the edit screen stays open.
        shop.server.route("saveorupdateaddress", r -> null);
        AddressE_XJ edit = Robolectric.buildActivity(AddressE_XJ.class).setup().get();
        // Positions 0, 0, 0 pick the first province, city and district, so the region is complete.
        pickRegion(edit, R.id.consignee_region_txtv, 0, 0, 0);
        fill(edit, "王小华", "13700000000", "东华门大街1号").findViewById(R.id.submit_btn).performClick();
        waitUntil(() -> ShadowToast.shownToastCount() == 2);
        assertFalse(edit.isFinishing());
    }

    @Test
    public void addingAnAddressWithAPickedRegionShowsItInTheList() {
        shop.login();
        Address_XJ addresses = openList(new Intent(), 2);
        addresses.findViewById(R.id.add_address_btn).performClick();
        AddressE_XJ edit = Robolectric.buildActivity(AddressE_XJ.class, started(addresses, AddressE_XJ.class)).setup().get();
        // Opened with no address to edit, the screen is titled for adding.
        assertEquals("添加地址", text(edit.getWindow().getDecorView(), R.id.tv_top_txtTitle));
        fill(edit, "王小华", "13700000000", "科技园1号");
        pickRegion(edit, R.id.consignee_region_txtv, 3, 1, 2); // 广东省 深圳市 南山区
        // Picked parts are shown joined by two spaces.
        assertEquals("广东省  深圳市  南山区", text(edit.getWindow().getDecorView(), R.id.consignee_region_txtv));

        save(addresses, edit);
        // The new address lands at position 1, after the default.
        waitForRow(addresses, 1, R.id.address_detail_txtv, "广东省_深圳市_南山区_科技园1号");
        assertEquals(3, list(addresses).getCount());
        assertEquals("王小华", text(row(list(addresses), 1), R.id.address_consignee_txtv));
    }

    @Test
    public void editingAnAddressChangesItsRowInPlace() {
        shop.login();
        Address_XJ addresses = openList(new Intent(), 2);
        row(list(addresses), 1).findViewById(R.id.address_edit_btn).performClick();
        AddressE_XJ edit = Robolectric.buildActivity(AddressE_XJ.class, started(addresses, AddressE_XJ.class)).setup().get();
        // An address being edited opens with its region parts joined by single spaces.
        assertEquals("上海市 市辖区 黄浦区", text(edit.getWindow().getDecorView(), R.id.consignee_region_txtv));
        // Another province alone is not a whole region: the old city and district do not go with it;
        // nor do they when the province or city tab is opened again.
        for (int tab : new int[]{R.id.rb_province, R.id.rb_city}) {
            Address_City_XJ city = pickRegion(edit, R.id.consignee_region_txtv);
            city.findViewById(tab).performClick();
            city.findViewById(R.id.tv_top_right).performClick();
            assertEquals("地址信息不完整", ShadowToast.getTextOfLatestToast());
            // ll_top_back closes the picker without a result.
            city.findViewById(R.id.ll_top_back).performClick();
        }
        Address_City_XJ city = pickRegion(edit, R.id.consignee_region_txtv, 0); // 北京市
        // The province alone is refused.
        city.findViewById(R.id.tv_top_right).performClick();
        assertEquals("地址信息不完整", ShadowToast.getTextOfLatestToast());
        city.findViewById(R.id.ll_top_back).performClick();
        fill(edit, "李小红", "13900000001", "西单北大街1号");
        pickRegion(edit, R.id.consignee_region_txtv, 0, 0, 1); // 北京市 市辖区 西城区

        save(addresses, edit);
        // The street of the old district does not go with the new one.
        waitForRow(addresses, 1, R.id.address_detail_txtv, "北京市_市辖区_西城区_西单北大街1号");
        assertEquals("13900000001", text(row(list(addresses), 1), R.id.address_mobile_txtv));
        assertEquals("110102", shop.server.data().find("addresses", "addressId", "8002").get("areaid").getAsString());
    }

    @Test
    public void anEmptyNameOrPhoneIsNotSaved() {
        shop.login();
        AddressE_XJ edit = Robolectric.buildActivity(AddressE_XJ.class).setup().get();
        // A complete region, so only the empty name or phone can cause each refusal.
        pickRegion(edit, R.id.consignee_region_txtv, 0, 0, 0);
        fill(edit, "", "13700000000", "东华门大街1号").findViewById(R.id.submit_btn).performClick();
        assertEquals("请输入收货人姓名", ShadowToast.getTextOfLatestToast());
        fill(edit, "王小华", "", "东华门大街1号").findViewById(R.id.submit_btn).performClick();
        assertEquals("请输入联系方式", ShadowToast.getTextOfLatestToast());
        // Idling shows that no save runs later.
        shadowOf(getMainLooper()).idle();
        assertFalse(edit.isFinishing());
        // The user still has only the two starting addresses.
        assertEquals(2, shop.server.data().filter("addresses", "userId", "9001").size());
    }

    @Test
    public void aCityWithoutDistrictsIsConfirmedOnItsOwn() {
        shop.login();
        AddressE_XJ edit = Robolectric.buildActivity(AddressE_XJ.class).setup().get();
        Address_City_XJ city = pickRegion(edit, R.id.consignee_region_txtv);
        // The district tab is refused before a province and city are picked.
        city.findViewById(R.id.rb_district).performClick();
        assertEquals("请选择上级地区", ShadowToast.getTextOfLatestToast());
        ListView regions = (ListView) city.findViewById(R.id.lv_city);
        shadowOf(regions).performItemClick(3); // 广东省, still a province pick
        shadowOf(getMainLooper()).idle();
        city.findViewById(R.id.tv_top_right).performClick();
        assertEquals("地址信息不完整", ShadowToast.getTextOfLatestToast());
        shadowOf(regions).performItemClick(2); // 东莞市
        shadowOf(getMainLooper()).idle();
        // A city with no districts gives an empty district list, and the picker then accepts the
        // city alone.
        assertEquals(0, regions.getCount());
        city.findViewById(R.id.tv_top_right).performClick();
        returnResult(edit, city);
        // The empty district slot leaves the trailing spaces.
        assertEquals("广东省  东莞市  ", text(edit.getWindow().getDecorView(), R.id.consignee_region_txtv));

        fill(edit, "王小华", "13700000000", "东城路1号").findViewById(R.id.submit_btn).performClick();
        waitUntil(edit::isFinishing);
        assertEquals(104, shadowOf(edit).getResultCode());
    }

    /** Checkout of one T-shirt, as 立即购买 on its detail page opens it. */
    private ActivityController<Buy_XJ> checkout() {
        CardItem item = new CardItem();
        item.setItemId("100001");
        item.setSkuId("200012");
        item.setItemSpec(";1:11;2:22;");
        item.setItemSum("1");
        item.setShopId("3001");
        item.setShoppingCartId("");
        CardItems items = new CardItems();
        items.setItems(Collections.singletonList(item));
        ActivityController<Buy_XJ> controller = Robolectric.buildActivity(Buy_XJ.class,
                new Intent().putExtra("cardItems", items).putExtra("price", 59.0)).setup();
        ViewGroup goods = (ViewGroup) controller.get().findViewById(R.id.ll_buy_list);
        // Goods rows appear once the order data has loaded.
        waitUntil(() -> goods.getChildCount() > 0);
        return controller;
    }

    @Test
    public void checkoutPicksAnotherSavedAddress() {
        shop.login();
        ActivityController<Buy_XJ> controller = checkout();
        Buy_XJ buy = controller.get();
        // Checkout starts with the default address filled in.
        assertEquals("张小明", text(buy.getWindow().getDecorView(), R.id.tv_buy_name));

        buy.findViewById(R.id.buy_sel_address).performClick();
        Address_XJ addresses = openList(started(buy, Address_XJ.class), 2);
        // Opened from checkout, the list shows a 确定 button and marks the current address.
        assertEquals("确定", text(addresses.getWindow().getDecorView(), R.id.tv_top_right));
        assertEquals(View.VISIBLE, row(list(addresses), 0).findViewById(R.id.view_address_sel).getVisibility());
        // Tapping row 1 chooses it without closing the list.
        shadowOf(list(addresses)).performItemClick(1);
        // A pull-down reload keeps the tapped address chosen.
        Object before = list(addresses).getItemAtPosition(1);
        drag(addresses.findViewById(R.id.address_list_pcl), 400);
        // A new object at position 1 means the reload replaced the rows.
        waitUntil(() -> list(addresses).getItemAtPosition(1) != before);
        addresses.findViewById(R.id.tv_top_right).performClick();
        assertTrue(addresses.isFinishing());

        // No result is handed back here; Buy_XJ shows the chosen address after a pause and resume.
        controller.pause().resume();
        assertEquals("李小红", text(buy.getWindow().getDecorView(), R.id.tv_buy_name));
    }
}
