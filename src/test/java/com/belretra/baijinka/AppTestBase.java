package com.belretra.baijinka;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;

import com.belretra.baijinka.activity.LoginActivity;
import com.belretra.baijinka.activity.MainActivity;
import com.belretra.baijinka.util.IOUtil;

import org.junit.AfterClass;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import portal.Portal;

import static org.junit.Assert.assertNotNull;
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
    /**
     * Static: one backend per test class, started by startPortal and replaced by restartPortal.
     */
    protected static Portal portal;

    @BeforeClass
    public static void startPortal() throws Exception {
        // Port 0 lets the system choose a free port; portal.port() reports which one.
        portal = Portal.start(0);
        // HttpURLConnection reads these properties for each new connection, so plain-HTTP requests
        // to any host go to the backend.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(portal.port()));
        // The default list passes localhost and 127.* around the proxy; emptying it sends every
        // host through the backend.
        System.setProperty("http.nonProxyHosts", "");
    }

    @AfterClass
    public static void stopPortal() {
        portal.stop();
    }

    /** Runs the steps with the phone offline: the proxy setting points at a port nothing listens on. */
    public static void offline(Runnable steps) {
        String port = System.getProperty("http.proxyPort");
        // Connections to port 1 on loopback are refused, so requests fail as they would with no
        // network.
        System.setProperty("http.proxyPort", "1");
        try {
            steps.run();
        } finally {
            // Restored even when the steps throw, so later tests reach the backend again.
            System.setProperty("http.proxyPort", port);
        }
    }

    /** Starts the backend again from its seed, for classes whose tests each start from the seed. */
    public static void restartPortal() throws Exception {
        // Stop before start; the new backend gets a new port, and startPortal points the proxy
        // setting at it.
        stopPortal();
        startPortal();
    }

    /**
     * Each test is a phone with the app newly installed: IOUtil keeps the context of the first
     * Application it saw (and so an earlier test's preferences: token, pop-up shown today...);
     * dropping it after each test makes the next test's app read its own preferences.
     */
    @After
    public void freshInstall() throws Exception {
        // Found by name: renaming the field in IOUtil makes this throw NoSuchFieldException after
        // every test.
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
        // Either sign ends the wait: the stored status, or the screen closing itself; with
        // neither, the wait fails after 20 s.
        waitUntil("the login reply", () -> "true".equals(io.getLoginStatus()) || login.isFinishing());
        return login;
    }

    /** Logs in as the seeded demo user. */
    public static Activity logIn() {
        return logIn(DEMO_PHONE, DEMO_PASSWORD);
    }

    /** Builds and shows the screen that the launcher intent names, as a phone's launcher would. */
    public static ActivityController<MainActivity> launchMain() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class is fixed to MainActivity; the launcher intent only supplies what the activity
        // reads from getIntent().
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    /** Waits until the app starts an activity of that class (other starts before it are passed over); returns its intent. */
    public static Intent started(final Class<?> type) {
        // An array, because the lambda can only capture effectively final locals.
        final Intent[] found = new Intent[1];
        waitUntil("the start of " + type.getSimpleName(), () -> {
            Intent intent;
            // Starts of other classes are taken off the queue and lost to later calls; the
            // found[0] test stops the loop at the match, so starts queued after it stay.
            while (found[0] == null && (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                    found[0] = intent;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The same for a start by that activity (Robolectric keeps one queue of the app's starts). */
    public static Intent started(Activity from, Class<?> type) {
        return started(type);
    }

    /** The next start already made of an activity of that class (earlier ones, such as the home pop-up, are passed over); fails if there is none. */
    public static Intent next(Class<?> type) {
        Intent intent;
        // Does not wait: if nothing matches it drains the whole queue, then throws.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                return intent;
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " started");
    }

    /** The same for a start by that activity (one queue, as above). */
    public static Intent next(Activity from, Class<?> type) {
        return next(type);
    }

    /** Lets the main looper run until the condition holds (replies arrive from Volley's threads). */
    public static void waitUntil(String what, BooleanSupplier condition) {
        // A wall-clock limit of 20 s for each wait, settle included.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Runs the main-thread tasks due within the next 50 ms of the looper's clock and
            // advances that clock.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
            for (String name : windows.getViewRootNames()) {
                // Nothing draws frames here, so scrollers are stepped by hand each round.
                computeScroll(windows.getRootView(name));
            }
            // Checked after idling, so results posted to the main thread are already applied.
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                // Gives Volley's threads real time to deliver before the next round.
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
        // Fails with "timed out waiting for nothing" if millis is more than the 20 s limit.
        waitUntil("nothing", () -> System.currentTimeMillis() > end);
    }

    /** The texts of every TextView below the view that shows on screen, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A hidden view hides its whole subtree, so its children are skipped too.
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

    /** The text of the TextView with that id in the activity. */
    public static String text(Activity activity, int id) {
        // Throws NullPointerException if no view has that id, and ClassCastException if that view
        // is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text of the TextView with that id below the view (a row, a header). */
    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Types the value into the EditText with that id. */
    public static void fill(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    /** Clicks the first view below root that shows exactly this text on screen; fails if none does. */
    public static void clickText(View root, String text) {
        View v = shownText(root, text);
        assertNotNull("no view shows " + text, v);
        v.performClick();
    }

    private static View shownText(View view, String text) {
        // isShown checks this view and every ancestor for VISIBLE, not whether the view lies on
        // screen; the first match in depth-first order wins.
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View v = shownText(((ViewGroup) view).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** The first view of that class below the view (itself included), or null. */
    public static <T extends View> T findView(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T v = findView(((ViewGroup) view).getChildAt(i), type);
                if (v != null) return v;
            }
        }
        return null;
    }
}
