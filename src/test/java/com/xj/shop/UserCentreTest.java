/*
 * Drives the user tab, the profile screen and the settings screens against the server started by
 * ShopServerRule, which gives each test fresh data. Helpers from AccountTest and FavouritesTest
 * register the user, open screens, tap views and switch the server off and on. Each test checks
 * both what the screens show and what the server's data records. Bottom sheets are found through
 * the latest popup window. Results of screens opened for a result are handed back with
 * receiveResult.
 */
package com.xj.shop;

import static com.xj.shop.AccountTest.PHONE;
import static com.xj.shop.AccountTest.header;
import static com.xj.shop.AccountTest.next;
import static com.xj.shop.AccountTest.open;
import static com.xj.shop.AccountTest.register;
import static com.xj.shop.AccountTest.started;
import static com.xj.shop.AccountTest.tap;
import static com.xj.shop.AccountTest.text;
import static com.xj.shop.AccountTest.type;
import static com.xj.shop.AccountTest.userTab;
import static com.xj.shop.AccountTest.waitForToast;
import static com.xj.shop.FavouritesTest.offline;
import static com.xj.shop.FavouritesTest.online;
import static com.xj.shop.FavouritesTest.pullUp;
import static com.xj.shop.FavouritesTest.pullUpUntil;
import static com.xj.shop.ShopServerRule.drag;
import static com.xj.shop.ShopServerRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.cache.common.WriterCallbacks;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.gson.JsonObject;
import com.xj.shop.entity.GoodsInfo;
import com.xj.shop.server.ShopData;
import com.xj.shop.view.SwitchButtonView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.locks.LockSupport;

/** The 我的 tab, the profile with its avatar, settings and the push switch. */
@RunWith(RobolectricTestRunner.class)
public class UserCentreTest {
    @Rule
    public ShopServerRule shop = new ShopServerRule();

    @Before
    public void framesFollowTheClock() {
        // With the choreographer paused, frame callbacks run only as the main looper's clock
        // moves, which the idleFor steps inside waitUntil provide.
        ShadowChoreographer.setPaused(true);
    }

    private JsonObject account() {
        // Reads the registered PHONE's record straight from the server data, so the assertions
        // check what the requests stored, not only what the screen shows.
        return shop.server.data().userByPhone(PHONE);
    }

    /** The bottom sheet the screen just showed. */
    private static View sheet(int id) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // If no sheet is showing, the test fails here instead of clicking a view of a popup that
        // is no longer on screen.
        assertTrue(popup.isShowing());
        return popup.getContentView().findViewById(id);
    }

    private static AdapterView<?> grid(ListView list, int row) {
        // The row index picks which menu grid of the user list is used; the cast holds only when
        // that row's view contains gridView_menu.
        return (AdapterView<?>) list.getChildAt(row).findViewById(R.id.gridView_menu);
    }

    @Test
    public void userTabShowsTheUserMenusAndRecommendedGoods() {
        register(shop.server, PHONE, "secret1");
        Main_XJ main = userTab();
        ListView list = (ListView) main.findViewById(R.id.lv_user);
        TextView nick = (TextView) header(main).findViewById(R.id.user_nick_tv);
        assertEquals("昵称：" + Application_XJ.USERINFO.getNickname(), nick.getText().toString());
        // Position 1 in the row-1 grid must open OrderActivity with orderType 2, and position 3 in
        // the row-2 grid must open Address_XJ; started asserts the launch.
        grid(list, 1).performItemClick(null, 1, 0);
        assertEquals(2, started(OrderActivity.class).getIntExtra("orderType", 0));
        grid(list, 2).performItemClick(null, 3, 0);
        started(Address_XJ.class);

        // Row 3 holds a list of goods; getView builds that row so its first goods cell can be
        // clicked, and the productId sent to the goods page must equal the first item's.
        List<?> goods = (List<?>) list.getAdapter().getItem(3);
        list.getAdapter().getView(3, null, list).findViewById(R.id.home_ll_goods1).performClick();
        assertEquals(((GoodsInfo) goods.get(0)).getProductId(), started(GoodsInfoPage_XJ.class).getStringExtra("productId"));
    }

    @Test
    public void userTabGoodsPullAgainAfterFailedLoads() {
        // Ten goods more: 22 recommended, on pages of 10, 10 and 2 (rows of two).
        for (int i = 0; i < 10; i++) {
            // Copies goods 100001 ten times with spuIds 200000 to 200009, which gives the 22 goods
            // of the comment above.
            JsonObject copy = (JsonObject) ShopData.copy(shop.server.data().goods("100001"));
            copy.addProperty("spuId", String.valueOf(200000 + i));
            shop.server.data().goodsList().add(copy);
        }
        Main_XJ main = userTab();
        ListView list = (ListView) main.findViewById(R.id.lv_user);
        View frame = main.findViewById(R.id.user_list_pcl);
        // 3 + 5 means three fixed rows plus the first page of 10 goods in 5 rows of two. After
        // page two the count is 3 + 10, and the 2 goods of page three add one row, giving 3 + 11.
        assertEquals(3 + 5, list.getCount());
        // A next page that failed is asked for again.
        offline(shop);
        // The server is off during this pull, so the next-page request fails. pullUpUntil then
        // keeps pulling until rows are added, which shows the failed page is asked for again.
        pullUp(list, frame);
        online(shop);
        pullUpUntil(list, frame, () -> list.getCount() > 3 + 5);
        assertEquals(3 + 10, list.getCount());
        // A failed refresh keeps the pages shown: the next pull brings the third page, not the second again.
        list.setSelection(0);
        waitUntil(() -> list.getFirstVisiblePosition() == 0);
        offline(shop);
        drag(frame, 400);
        online(shop);
        pullUpUntil(list, frame, () -> list.getCount() > 3 + 10);
        assertEquals(3 + 11, list.getCount());
    }

    @Test
    public void profileFromTheUserTabEditsSexAndNickname() {
        register(shop.server, PHONE, "secret1");
        Main_XJ main = userTab();
        header(main).findViewById(R.id.user_photo).performClick();
        UserInfo_XJ info = next(UserInfo_XJ.class);
        // Waiting for the phone field means the user info request has answered before anything is
        // edited.
        waitUntil(() -> text(info, R.id.tv_phone).equals(PHONE));

        tap(info, R.id.set_sex_ll);
        sheet(R.id.select_item2).performClick();
        waitUntil(() -> text(info, R.id.tv_sex).equals("女"));
        // The second sheet item must show 女 and store gender 2 on the server.
        assertEquals(2, account().get("gender").getAsInt());

        tap(info, R.id.set_nick_ll);
        // The for-result intent is only peeked, so next can still take the nickname screen. The
        // kept intent later delivers RESULT_OK back to info once Nick_XJ has finished, and that
        // result must show the new nickname.
        ShadowActivity.IntentForResult edit = shadowOf(info).peekNextStartedActivityForResult();
        Nick_XJ nick = next(Nick_XJ.class);
        type(nick, R.id.et_value, "小红");
        tap(nick, R.id.tv_top_right);
        waitUntil(nick::isFinishing);
        shadowOf(info).receiveResult(edit.intent, Activity.RESULT_OK, null);
        assertEquals("小红", text(info, R.id.tv_nick));
        assertEquals("小红", account().get("nickname").getAsString());
    }

    @Test
    public void avatarIsPickedCroppedAndUploaded() throws Exception {
        register(shop.server, PHONE, "secret1");
        UserInfo_XJ info = open(UserInfo_XJ.class);
        waitUntil(() -> text(info, R.id.tv_phone).equals(PHONE));
        // A 64x48 PNG is written to the cache dir and returned as the picked image's file Uri.
        File picked = new File(info.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        tap(info, R.id.set_photo_ll);
        sheet(R.id.select_item1).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The pick result makes the screen start the crop for a result. That intent is peeked
        // before next takes Crop_XJ, and the crop's own result intent is then handed back to info.
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ShadowActivity.IntentForResult cropping = shadowOf(info).peekNextStartedActivityForResult();
        Crop_XJ crop = next(Crop_XJ.class);
        // Runs the crop screen's posted work before its confirm view is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        tap(crop, R.id.tv_top_right);
        shadowOf(info).receiveResult(cropping.intent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());

        Bitmap cropped = BitmapFactory.decodeFile(new File(info.getCacheDir(), "cropImage.jpeg").getPath());
        // A 64x48 input must come out as a 48x48 JPEG in the cache dir.
        assertEquals("48x48", cropped.getWidth() + "x" + cropped.getHeight());
        // The upload answers later on the main looper. Once USERINFO's headImage contains
        // img/head/, the server record must hold the same path.
        waitUntil(() -> Application_XJ.USERINFO.getHeadImage().contains("img/head/"));
        assertEquals(Application_XJ.USERINFO.getHeadImage(), account().get("headImage").getAsString());
    }

    @Test
    public void aCameraPhotoIsCroppedOnceStorageAccessIsGranted() throws Exception {
        register(shop.server, PHONE, "secret1");
        UserInfo_XJ info = open(UserInfo_XJ.class);
        // Only CAMERA is granted, so the capture starts but reading storage afterwards needs a
        // permission request.
        shadowOf(info.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        tap(info, R.id.set_photo_ll);
        sheet(R.id.select_item2).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The user answers the storage dialog a moment after the photo: the screen must not wait for it.
        Thread user = new Thread(() -> {
            LockSupport.parkNanos(2_000_000_000L);
            shadowOf(info.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        });
        user.start();
        shadowOf(info).receiveResult(capture.intent, Activity.RESULT_OK, null);
        assertEquals(2, shadowOf(info).getLastRequestedPermission().requestCode);
        // Drains every started activity; none may have a component, so none is the crop screen.
        for (Intent asked; (asked = shadowOf(info).getNextStartedActivity()) != null; ) {
            assertNull(asked.getComponent()); // the permission dialog, no crop yet
        }
        // After the grant, the permission result for code 2 is delivered by hand, and only then
        // must Crop_XJ be started.
        user.join();
        info.onRequestPermissionsResult(2, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        started(Crop_XJ.class);
    }

    @Test
    public void settingsShowAndClearTheImageCache() throws Exception {
        // 3000 bytes in Fresco's main disk cache make the size label end in KB. Cleaning through
        // the sheet's second item must show 0.00B once the loading view is gone.
        Fresco.getImagePipelineFactory().getMainDiskStorageCache()
                .insert(new SimpleCacheKey("img"), WriterCallbacks.from(new byte[3000]));
        Setting_XJ setting = open(Setting_XJ.class);
        assertTrue(text(setting, R.id.tv_setting_clean).endsWith("KB"));
        tap(setting, R.id.btn_clean);
        sheet(R.id.select_item2).performClick();
        waitUntil(() -> setting.findViewById(R.id.seting_load).getVisibility() == View.GONE);
        assertEquals("0.00B", text(setting, R.id.tv_setting_clean));
    }

    @Test
    public void settingsShareTheApp() {
        Setting_XJ setting = open(Setting_XJ.class);
        tap(setting, R.id.btn_share);
        sheet(R.id.btn_share_qq).performClick();
        // The started intent wraps the send intent in EXTRA_INTENT; its text must end with the
        // download link.
        Intent send = shadowOf(setting).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://www.shop.example/v1/redirect/download.html"));
    }

    @Test
    public void settingsAboutCopiesTheWechatId() {
        tap(open(Setting_XJ.class), R.id.btn_about);
        About_XJ about = next(About_XJ.class);
        assertEquals("当前版本：" + BuildConfig.VERSION_NAME, text(about, R.id.tv_vname));
        tap(about, R.id.btn_about);
        // Confirming the dialog must put the id on the clipboard and start an activity of the
        // package checked below.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_btn_rigth).performClick();
        ClipboardManager clipboard = (ClipboardManager) about.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("示例商城", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("com.tencent.mm", shadowOf(about).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void settingsSendAComplaint() {
        register(shop.server, PHONE, "secret1");
        tap(open(Setting_XJ.class), R.id.btn_suggest);
        Complaint_XJ complaint = next(Complaint_XJ.class);
        type(complaint, R.id.et_complaint, "发货太慢");
        tap(complaint, R.id.btn_complaint);
        waitForToast("提交成功，感谢您的反馈");
        // The first entry of the server's complaints array is the one just sent, tied to the
        // registered user's userbaseId.
        JsonObject sent = shop.server.data().array("complaints").get(0).getAsJsonObject();
        assertEquals("发货太慢", sent.get("content").getAsString());
        assertEquals(Application_XJ.USERINFO.getUserbaseId(), sent.get("userbaseId").getAsString());
    }

    @Test
    public void pushSwitchTurnsThePushChannelOffAndOn() {
        tap(open(Setting_XJ.class), R.id.btn_puls);
        Plus_XJ plus = next(Plus_XJ.class);
        SwitchButtonView button = (SwitchButtonView) plus.findViewById(R.id.switch_button);
        // Status 1 is on. Each click calls the push channel, whose answer arrives on the main
        // looper, so waitForToast waits for it; the setting prefs' plus key goes to "0" and then
        // back to "1".
        assertEquals(1, button.getCurrentStatus());
        button.performClick();
        waitForToast("关闭推送");
        assertEquals("0", plus.getSharedPreferences("setting", 0).getString("plus", ""));
        button.performClick();
        waitForToast("打开推送");
        assertEquals("1", plus.getSharedPreferences("setting", 0).getString("plus", ""));
    }
}
