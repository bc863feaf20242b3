package com.belretra.baijinka;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;

import com.belretra.baijinka.activity.LoginActivity;
import com.belretra.baijinka.util.IOUtil;

import org.junit.AfterClass;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import portal.Portal;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the backend replacement on a free loopback port and points the app at it through the JVM's
 * proxy setting, so the addresses the code names reach it. Shared by the tests and the start class.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    public static final String DEMO_PHONE = "13800000000";
    public static final String DEMO_PASSWORD = "123456";
    protected static Portal portal;

    @BeforeClass
    public static void startPortal() throws Exception {
        portal = Portal.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(portal.port()));
        System.setProperty("http.nonProxyHosts", "");
    }

    @AfterClass
    public static void stopPortal() {
        portal.stop();
    }

    /**
     * Each test is a phone with the app newly installed: IOUtil keeps the context of the first
     * Application it saw (and so an earlier test's preferences: token, pop-up shown today...);
     * dropping it after each test makes the next test's app read its own preferences.
     */
    @After
    public void freshInstall() throws Exception {
        Field instance = IOUtil.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Logs in through LoginActivity as a user does; returns the finished login screen. */
    public static Activity logIn(String phone, String password) {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.phone_input_edittext)).setText(phone);
        ((EditText) login.findViewById(R.id.password_input_edittext)).setText(password);
        login.findViewById(R.id.login_btn_relativelayout).performClick();
        final IOUtil io = IOUtil.getInstance(login);
        waitUntil("the login reply", () -> "true".equals(io.getLoginStatus()) || login.isFinishing());
        return login;
    }

    /** Logs in as the seeded demo user. */
    public static Activity logIn() {
        return logIn(DEMO_PHONE, DEMO_PASSWORD);
    }

    /** Lets the main looper run until the condition holds (replies arrive from Volley's threads). */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
            for (String name : windows.getViewRootNames()) {
                computeScroll(windows.getRootView(name));
            }
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** What a phone's next frame does for scrollers (a pager's page change, a fling) that only advance while drawn. */
    private static void computeScroll(View view) {
        view.computeScroll();
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                computeScroll(group.getChildAt(i));
            }
        }
    }

    /** Lets the main looper run for the given wall-clock time, for replies that nothing else waits on. */
    public static void settle(long millis) {
        final long end = System.currentTimeMillis() + millis;
        waitUntil("nothing", () -> System.currentTimeMillis() > end);
    }

    /** The texts of every TextView below the view that shows on screen, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0
                && view.getGlobalVisibleRect(new Rect())) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }
}
