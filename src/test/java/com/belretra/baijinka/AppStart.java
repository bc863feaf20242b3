package com.belretra.baijinka;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowInstrumentation;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;

/**
 * The start: launches the manifest's launcher intent against the backend replacement, waits until the
 * home tab has its data, prints the texts on screen for each tab and writes screenshots under target/.
 * Not a test; run it by name (README).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

    /** Builds and shows the activity that the launcher intent names, as a phone's launcher would. */
    public static Activity launch() throws Exception {
        // Touch mode decides whether views take focus on start, which changes what is highlighted
        // in the screenshots.
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true); // as a phone is
        Context context = RuntimeEnvironment.getApplication();
        // Null if the manifest names no launcher activity, and the next line then throws
        // NullPointerException.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Throws ClassCastException if the launcher names a class that is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits until the home tab shows the first hot item's title from the server. */
    public static void waitForHome(final Activity activity) {
        waitUntil("the home tab's data", () -> {
            TextView hot = (TextView) activity.findViewById(R.id.hot_one_title);
            // Null until the home fragment's view is inflated; an empty title means the reply has
            // not arrived yet.
            return hot != null && hot.getText().length() > 0;
        });
    }

    @Test
    public void start() throws Exception {
        Activity main = launch();
        waitForHome(main);
        show(main, "home");
        String[] tabs = {"club", "market", "read"};
        // Parallel to tabs: same length and order, since the loop indexes both by i.
        int[] ids = {R.id.id_tab_bottom_club, R.id.id_tab_bottom_market, R.id.id_tab_bottom_read};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(ids[i]).performClick();
            // A new tab's data has no marker to wait on, so it gets a fixed 1.5 s.
            settle(1500);
            show(main, tabs[i]);
        }
    }

    private static void show(Activity activity, String name) throws Exception {
        List<String> texts = texts(activity);
        System.out.println("== " + name + " ==");
        for (String text : texts) {
            System.out.println(text);
        }
        System.out.println("-- further down the page --");
        for (Fragment page : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            // Only the page the user sees is printed; pages not yet inflated have no view.
            if (page.getUserVisibleHint() && page.getView() != null) {
                printBelow(page.getView(), texts);
            }
        }
        View decor = activity.getWindow().getDecorView();
        // The decor must be laid out: a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        drawAsFrame(decor, new Canvas(bitmap)); // starts the rows' fade-in
        settle(1000);
        // Drawn again with a frame time 1 s later, so the rows show as they stand after the fade
        // rather than at its start.
        drawAsFrame(decor, new Canvas(bitmap));
        // Relative to the working directory; made absolute so that getParentFile is not null.
        File file = new File("target/start-" + name + ".png").getAbsoluteFile();
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file);
    }

    /** Draws as a phone's frame does: first sets the window's frame time, which view animations read. */
    private static void drawAsFrame(View decor, Canvas canvas) throws Exception {
        // Hidden fields: a renamed field throws NoSuchFieldException, and a decor that is not
        // attached has no AttachInfo, so the next lookup throws NullPointerException.
        Field attachInfo = View.class.getDeclaredField("mAttachInfo");
        attachInfo.setAccessible(true);
        Object info = attachInfo.get(decor);
        Field drawingTime = info.getClass().getDeclaredField("mDrawingTime");
        drawingTime.setAccessible(true);
        // Under Robolectric, uptimeMillis is the clock that the looper's idleFor advances, so the
        // settle between the two draws moves this frame time on.
        drawingTime.setLong(info, SystemClock.uptimeMillis());
        decor.draw(canvas);
    }

    /** Prints the shown texts of the page that a user would scroll to, those on screen left out. */
    private static void printBelow(View view, List<String> onScreen) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0
                && !onScreen.contains(((TextView) view).getText().toString())) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printBelow(((ViewGroup) view).getChildAt(i), onScreen);
            }
        }
    }
}
