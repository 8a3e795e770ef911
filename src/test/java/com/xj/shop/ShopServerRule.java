package com.xj.shop;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.xj.shop.Utils.MobileConstants;
import com.xj.shop.entity.UserInfo;
import com.xj.shop.http.SuccessListener;
import com.xj.shop.http.UserRequest;
import com.xj.shop.server.ShopServer;

import org.junit.rules.ExternalResource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Starts the stand-in server in-process for each test, with fresh data, and points the app at it.
 */
public class ShopServerRule extends ExternalResource {
    public ShopServer server;

    @Override
    protected void before() {
        server = ShopServer.start();
        // Set before any screen is built, so all the app's requests reach this test's server.
        MobileConstants.URL = server.url();
    }

    /**
     * Lets the app's background work end inside this test, so none of it reaches the next one:
     * pending requests answer, and the screens' SMS countdown threads are woken until they finish.
     */
    @Override
    protected void after() {
        // Ten seconds at most; past it the server is stopped anyway, with any threads still
        // running.
        long deadline = System.currentTimeMillis() + 10000;
        List<Thread> busy;
        while (!(busy = appThreads()).isEmpty() && System.currentTimeMillis() < deadline) {
            // Request threads (in com.loopj. code) are never interrupted; they are left to answer,
            // and the idle below delivers it.
            for (Thread thread : busy) {
                // A countdown sleeps a second a tick: it is woken tick by tick until it ends.
                while (thread.isAlive() && !running(thread, "com.loopj.") && System.currentTimeMillis() < deadline) {
                    thread.interrupt();
                    SystemClock.sleep(1);
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
            SystemClock.sleep(5);
        }
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }

    /** Threads running a request or the app's own code, but for this one and the server's. */
    private static List<Thread> appThreads() {
        List<Thread> busy = new ArrayList<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread != Thread.currentThread() && !running(thread, "com.xj.shop.server.")
                    && (running(thread, "com.loopj.android.http.AsyncHttpRequest") || running(thread, "com.xj.shop."))) {
                busy.add(thread);
            }
        }
        return busy;
    }

    /**
     * True if any frame of the stack starts with the prefix; a thread that has ended has an empty
     * stack and gives false.
     */
    private static boolean running(Thread thread, String code) {
        for (StackTraceElement frame : thread.getStackTrace()) {
            if (frame.getClassName().startsWith(code)) {
                return true;
            }
        }
        return false;
    }

    /** Logs the seeded user 9001 in as the login screens leave it: USERINFO from getUserInfo, then the state. */
    public void login() {
        UserRequest.doUserInfo(server.issueToken(server.data().user("9001")), new SuccessListener() {
            @Override
            public void onRespone(String msg, Object data) {
                Application_XJ.USERINFO = (UserInfo) data;
                Application_XJ.setLoginState(true);
            }
        }, null);
        // Delivered on the main looper, which waitUntil drives; a missing answer fails the wait
        // after 15 s.
        waitUntil(Application_XJ::isLoginState);
    }

    /**
     * Runs the main looper, its clock moving with real time, until the condition holds (the app's
     * requests answer on it).
     */
    public static void waitUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            // idleFor moves the looper clock 10 ms; the sleep lets real request threads run
            // meanwhile.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Pulls up on the frame until the server has been asked for n pages. */
    public static void loadMoreUntil(View frame, List<?> pages, int n) {
        waitUntil(() -> {
            // Compared with ==: a load that passes n pages at once never ends the wait, which then
            // times out.
            if (pages.size() == n) {
                return true;
            }
            drag(frame, -400);
            return false;
        });
    }

    /** Drags a finger over the view by dy px: down (dy > 0) pulls to refresh, up loads more. */
    public static void drag(View view, float dy) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        // Starts 10 px inside the edge it leaves: on an 800 px view, dy -400 goes from y 790 to
        // 390.
        float y = dy > 0 ? 10 : view.getHeight() - 10;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y + dy / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x, y + dy, 0));
    }
}
