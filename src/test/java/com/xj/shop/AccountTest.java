/*
 * Robolectric tests that drive the account screens through taps and typing against a ShopServer
 * held by ShopServerRule. They cover logging out and in, registering by both routes, resetting a
 * forgotten password, and the refusals for bad input or a lost session. Shared static steps chain
 * screens together: a tap starts an activity, started() checks which class the recorded Intent
 * names, and next() builds that activity from the same Intent. Server replies arrive
 * asynchronously, so every check after a request waits with waitUntil or waitForToast. Login state
 * is read from Application_XJ's static fields.
 */
package com.xj.shop;

import static com.xj.shop.ShopServerRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.xj.shop.server.ShopServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

/** Log in, register (both routes), reset the password, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * The phone number for every account these tests create.
     */
    static final String PHONE = "13912345678";

    @Rule
    public ShopServerRule shop = new ShopServerRule();

    /** UserLogin_XJ resizes its keyboard spacer on every layout pass: frames run only as the clock moves. */
    @Before
    public void framesFollowTheClock() {
        ShadowChoreographer.setPaused(true);
    }

    // ---- shared steps (UserCentreTest uses them too) ----

    /** The screen the app just opened, set up as the system would. */
    static <T extends Activity> T next(Class<T> type) {
        // setup() runs the activity through create, start and resume, so its views and first
        // requests exist before the test touches them.
        return Robolectric.buildActivity(type, started(type)).setup().get();
    }

    /** The Intent the app just sent to open that screen. */
    static Intent started(Class<? extends Activity> type) {
        // getNextStartedActivity removes the Intent from the application's queue, so two calls
        // read two successive starts.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static <T extends Activity> T open(Class<T> type) {
        // For a screen the test opens directly, with an empty Intent rather than one the app sent.
        return Robolectric.buildActivity(type).setup().get();
    }

    /**
     * Sets the text directly, without key events.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void tap(Activity a, int id) {
        // performClick runs the view's click listener synchronously.
        a.findViewById(id).performClick();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Only the latest toast is compared, so a matching toast followed by any other does not count.
     */
    static void waitForToast(String text) {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Taps the screen's 获取验证码 and types the code the server sent to the phone. */
    static void smsCode(ShopServer server, Activity a, int button, int field, String phone) {
        // The previous code is kept so the wait below needs a fresh code, not one left from an
        // earlier request for this phone.
        String before = server.smsCode(phone);
        tap(a, button);
        // A null code means none has been sent to this phone yet.
        waitUntil(() -> server.smsCode(phone) != null && !server.smsCode(phone).equals(before));
        type(a, field, server.smsCode(phone));
    }

    /** 登录 → 手机号密码登录 (UserLogin_XJ). */
    static UserLogin_XJ loginScreen(Login_XJ entry) {
        tap(entry, R.id.btn_login);
        return next(UserLogin_XJ.class);
    }

    /**
     * Submits without waiting; callers check the toast or the login state.
     */
    private static void logIn(UserLogin_XJ login, String phone, String password) {
        type(login, R.id.user_login_phone, phone);
        type(login, R.id.user_login_pw, password);
        tap(login, R.id.user_login_btn);
    }

    /** Fills FindPw_XJ (register or reset) and submits it. */
    static void fillFindPw(ShopServer server, FindPw_XJ find, String phone, String password) {
        // The phone is typed before the code is requested, because the server keeps codes by
        // phone.
        type(find, R.id.find_phone, phone);
        smsCode(server, find, R.id.find_btn_code, R.id.find_code, phone);
        type(find, R.id.find_pw, password);
        tap(find, R.id.find_btn);
    }

    /** A new account registered through 登录 → 注册 (FindPw_XJ pwtype 1); the user is then logged in. */
    static void register(ShopServer server, String phone, String password) {
        // Starts from a fresh Login_XJ, since the register link is on the phone-and-password
        // screen.
        tap(loginScreen(open(Login_XJ.class)), R.id.login_create);
        fillFindPw(server, next(FindPw_XJ.class), phone, password);
        // Waits for both the login flag and the stored user info, which later steps read.
        waitUntil(() -> Application_XJ.isLoginState() && Application_XJ.USERINFO != null);
    }

    /** Main_XJ on its 我的 tab, with the home feed's pop-up ad already opened (and set aside). */
    static Main_XJ userTab() {
        // Main_XJ opens Pop_XJ by itself; the wait and the assert consume that start, so the next
        // started() sees the screen the test opens.
        Main_XJ main = open(Main_XJ.class);
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(Pop_XJ.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.tab_user).performClick();
        ListView list = (ListView) main.findViewById(R.id.lv_user);
        // The header row must be laid out before header() reads child 0.
        waitUntil(() -> list.getCount() > 3 && list.getChildCount() > 0);
        return main;
    }

    /** The user tab's header row (item_user_info). */
    static View header(Main_XJ main) {
        // Child 0 is the header only while the list is scrolled to the top.
        return ((ListView) main.findViewById(R.id.lv_user)).getChildAt(0);
    }

    // ---- the jobs ----

    @Test
    public void logOutInSettingsThenLogInFromTheUserTab() {
        register(shop.server, PHONE, "secret1");
        // Kept so the test can check below that logging out ends it on the server.
        String token = Application_XJ.USERINFO.getToken();
        Main_XJ main = userTab();
        header(main).findViewById(R.id.btn_setting).performClick();
        Setting_XJ setting = next(Setting_XJ.class);
        tap(setting, R.id.btn_logout);
        waitUntil(() -> !Application_XJ.isLoginState());
        assertEquals(View.GONE, setting.findViewById(R.id.btn_logout).getVisibility());
        // Logout also ends the session on the server: the old token no longer finds a user.
        assertNull(shop.server.userForToken(token));

        // Logged out, tapping the photo leads to Login_XJ.
        header(main).findViewById(R.id.user_photo).performClick();
        UserLogin_XJ login = loginScreen(next(Login_XJ.class));
        logIn(login, PHONE, "secret1");
        waitForToast("登录成功");
        assertEquals(PHONE, Application_XJ.USERINFO.getMobile());
        // A successful login closes the login screen.
        assertTrue(login.isFinishing());
    }

    @Test
    public void registerWithPhoneThenCodeAndPassword() {
        // No account is registered yet, so the photo leads to the login entry.
        Main_XJ main = userTab();
        header(main).findViewById(R.id.user_photo).performClick();
        tap(next(Login_XJ.class), R.id.btn_create);
        Create1_XJ create1 = next(Create1_XJ.class);
        type(create1, R.id.create_phone, PHONE);
        tap(create1, R.id.create_btn_next);
        Create2_XJ create2 = next(Create2_XJ.class);
        // The phone typed on the first step is carried to the second.
        assertEquals(PHONE, text(create2, R.id.create2_phone));
        smsCode(shop.server, create2, R.id.create2_btn_code, R.id.create2_code, PHONE);
        type(create2, R.id.create2_pw, "secret12");
        tap(create2, R.id.create2_btn);
        waitUntil(() -> Application_XJ.USERINFO != null);
        assertTrue(Application_XJ.isLoginState());
        assertEquals(PHONE, Application_XJ.USERINFO.getMobile());
        // Both registration steps close once the account exists.
        assertTrue(create1.isFinishing() && create2.isFinishing());
    }

    @Test
    public void forgottenPasswordIsResetAndTheNewOneLogsIn() {
        register(shop.server, PHONE, "secret1");
        UserLogin_XJ login = loginScreen(open(Login_XJ.class));
        tap(login, R.id.login_forget);
        FindPw_XJ find = next(FindPw_XJ.class);
        fillFindPw(shop.server, find, PHONE, "newpass1");
        // ll_ok appearing means the reset succeeded.
        waitUntil(() -> find.findViewById(R.id.ll_ok).getVisibility() == View.VISIBLE);
        // The reset leaves the user logged out, although registration had logged them in, and
        // closes the old login screen.
        assertFalse(Application_XJ.isLoginState());
        assertTrue(login.isFinishing());
        // btn_ok opens Login_XJ, where the new password is tried.
        tap(find, R.id.btn_ok);

        logIn(loginScreen(next(Login_XJ.class)), PHONE, "newpass1");
        waitForToast("登录成功");
    }

    // ---- the rules ----

    @Test
    public void loginRefusesAShortOrWrongPassword() {
        UserLogin_XJ login = loginScreen(open(Login_XJ.class));
        logIn(login, "13800000000", "12345");
        // The length check runs before any request: the toast is immediate and the loading view
        // never shows.
        assertEquals("密码长度应不少于6位！", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, login.findViewById(R.id.user_login_load).getVisibility());

        logIn(login, "13800000000", "654321");
        waitForToast("帐号或密码错误");
        assertFalse(Application_XJ.isLoginState());
        assertFalse(login.isFinishing());

        // Three toasts in all: the short password, the wrong password and this reply without a
        // token; the screen stays open.
        shop.server.route("login", r -> null);  // a reply without its token
        logIn(login, "13800000000", "654321");
        waitUntil(() -> ShadowToast.shownToastCount() == 3);
        assertFalse(login.isFinishing());
    }

    @Test
    public void registrationRefusesAnEmptyPhoneAShortPasswordAndAWrongCode() {
        // An empty phone is refused on the device, and no next screen starts.
        Create1_XJ create1 = open(Create1_XJ.class);
        tap(create1, R.id.create_btn_next);
        assertEquals("请输入手机号码！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(create1).getNextStartedActivity());

        type(create1, R.id.create_phone, PHONE);
        tap(create1, R.id.create_btn_next);
        Create2_XJ create2 = next(Create2_XJ.class);
        smsCode(shop.server, create2, R.id.create2_btn_code, R.id.create2_code, PHONE);
        type(create2, R.id.create2_pw, "secret1");
        tap(create2, R.id.create2_btn);
        // Registration needs 8 characters while login needs 6, so the 7-character secret1 fails
        // here.
        assertEquals("密码长度应不少于8位！", ShadowToast.getTextOfLatestToast());

        // Any code other than the one sent: 000000, or 111111 if 000000 happens to be the real
        // code.
        type(create2, R.id.create2_code, "000000".equals(shop.server.smsCode(PHONE)) ? "111111" : "000000");
        type(create2, R.id.create2_pw, "secret12");
        tap(create2, R.id.create2_btn);
        waitForToast("验证码错误");
        assertFalse(Application_XJ.isLoginState());
        // No user was created for the phone.
        assertNull(shop.server.data().userByPhone(PHONE));
    }

    @Test
    public void anExpiredSessionSendsTheUserToLogin() {
        register(shop.server, PHONE, "secret1");
        // Dropping the token on the server makes the next request that uses it fail as expired.
        shop.server.dropToken(Application_XJ.USERINFO.getToken());
        UserInfo_XJ info = open(UserInfo_XJ.class);
        waitForToast("请重新登录");
        assertFalse(Application_XJ.isLoginState());
        assertTrue(info.isFinishing());
        // started() asserts that the screen started next is Login_XJ.
        started(Login_XJ.class);
    }
}
