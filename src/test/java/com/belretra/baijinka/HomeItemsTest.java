/*
 * Drives home's promoted items under Robolectric. It launches the app, taps banners, hot items,
 * grid cells and the "more" list, and checks which activity each tap started and with which
 * extras. Other tests cover the once-a-day pop-up and the apk update dialog. The Traffic rule
 * records the Volley URLs queued and finished during each test, so tests can wait for a reply
 * count or prove a request was never sent. The update tests raise the portal's apk version to 36
 * and always restore 35 in finally, so later tests see no update.
 */
package com.belretra.baijinka;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.belretra.baijinka.activity.ADDialogActivity;
import com.belretra.baijinka.activity.ActivityDetailActivity;
import com.belretra.baijinka.activity.GoodDetailActivity;
import com.belretra.baijinka.activity.HotMoreListActivity;
import com.belretra.baijinka.activity.LifeDetailActivity;
import com.belretra.baijinka.activity.MainActivity;
import com.belretra.baijinka.activity.SystemSettingActivity;
import com.belretra.baijinka.activity.WebviewActivity;
import com.belretra.baijinka.net.VolleyUtil;
import com.belretra.baijinka.view.HorizontalProgressBarWithNumber;
import com.belretra.baijinka.constants.Constants;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home's promoted items (banners, hot, new, "more"), the daily pop-up and the app update. */
public class HomeItemsTest extends AppTestBase {
    /**
     * As a rule, Traffic registers on the app's request queue before each test and unregisters
     * after it, so its counts cover one test only.
     */
    @Rule
    public final Traffic traffic = new Traffic();

    @Test
    public void bannerTapOpensItsItemAndIsCountedOnTheServer() throws Exception {
        Activity main = AppStart.launch();
        AppStart.waitForHome(main);
        // Banners are read from the portal's table. The first three open an activity, a good and a
        // web page, and each tap must be counted exactly once under TYPE_BANNER with
        // OPERATE_ACCESS.
        List<JsonObject> banners = portal.table("banners");
        clickBanner(main, 0);
        assertEquals(1L, started(main, ActivityDetailActivity.class).getLongExtra("activityId", 0));
        clickBanner(main, 1);
        assertEquals(1L, started(main, GoodDetailActivity.class).getLongExtra("goodId", 0));
        clickBanner(main, 2);
        assertEquals(banners.get(2).get("bannerUrl").getAsString(), started(main, WebviewActivity.class).getStringExtra("url"));
        for (final JsonObject banner : banners.subList(0, 3)) {
            // The server counts a tap asynchronously, so each banner gets its own wait.
            waitUntil("the tap on banner " + banner.get("bannerId") + " counted",
                    () -> portal.counter(Constants.TYPE_BANNER, banner.get("bannerId").getAsLong(), Constants.OPERATE_ACCESS) == 1);
        }
    }

    @Test
    public void hotNewAndMoreItemsOpenTheirScreens() throws Exception {
        Activity main = AppStart.launch();
        AppStart.waitForHome(main);
        main.findViewById(R.id.hot_one).performClick();
        assertEquals(1L, started(main, ActivityDetailActivity.class).getLongExtra("activityId", 0));
        main.findViewById(R.id.hot_two).performClick();
        assertEquals(1L, started(main, LifeDetailActivity.class).getLongExtra("lifeID", 0));
        main.findViewById(R.id.hot_three).performClick();
        assertEquals(1L, started(main, GoodDetailActivity.class).getLongExtra("goodId", 0));
        AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.gridview);
        clickRow(grid, 3);
        assertEquals(3L, started(main, GoodDetailActivity.class).getLongExtra("goodId", 0));

        main.findViewById(R.id.require_more).performClick();
        // The started intent is only recorded, not launched, so the "more" screen is built from it
        // by hand.
        Activity more = Robolectric.buildActivity(HotMoreListActivity.class, started(main, HotMoreListActivity.class)).setup().get();
        final AdapterView<?> list = (AdapterView<?>) more.findViewById(R.id.hot_more_list_lv);
        // The list is complete when its length equals the portal's hot table size.
        waitUntil("the hot list", () -> list.getCount() == portal.table("hot").size());
        clickRow(list, 1);
        assertEquals(1L, started(more, LifeDetailActivity.class).getLongExtra("lifeID", 0));
    }

    @Test
    public void dailyPopupShowsOnceADayAndOpensItsItem() throws Exception {
        Activity main = AppStart.launch();
        // The first launch starts the pop-up with itemType 1, and tapping its picture opens
        // activity 1.
        Intent popup = started(main, ADDialogActivity.class);
        // The portal's apk version is still the app's own, so no update dialog may be shown.
        assertNull("no update offered for the same version", updateDialog());
        assertEquals(1, popup.getIntExtra("itemType", 0));
        Activity ad = Robolectric.buildActivity(ADDialogActivity.class, popup).setup().get();
        ad.findViewById(R.id.advertisement_dialog_iv).performClick();
        assertEquals(1L, started(ad, ActivityDetailActivity.class).getLongExtra("activityId", 0));
        // Opening the item also finishes the pop-up.
        assertTrue(ad.isFinishing());

        Activity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The second launch is judged only once its pop-up check has been answered. Every intent
        // it started is then drained, and none may be the pop-up.
        waitUntil("the second pop-up check", () -> traffic.answered("/card/attention/today") == 2);
        Intent next;
        while ((next = shadowOf(again).getNextStartedActivity()) != null) {
            assertFalse("pop-up shown twice a day", next.getComponent().getClassName().equals(ADDialogActivity.class.getName()));
        }
    }

    @Test
    public void newerApkIsOfferedAndDownloadedThenCheckedBeforeInstall() throws Exception {
        // Version 36 is newer than the restored 35, so launch offers an update.
        portal.setApk(36, "修复已知问题");
        try {
            MainActivity main = (MainActivity) AppStart.launch();
            waitUntil("the update dialog", () -> updateDialog() != null);
            Dialog dialog = updateDialog();
            assertEquals("36", text(dialog, R.id.dialog_apk_update_version_code));
            assertEquals("修复已知问题", text(dialog, R.id.dialog_apk_update_version_latest_content));
            // Tapping this button starts the download and relabels the install text "下载中...".
            dialog.findViewById(R.id.activity_detail_pay_online_btn_tv).performClick();
            assertEquals("下载中...", text(dialog, R.id.dialog_apk_update_install_tv));
            // The download reaches 100 percent, but the package fails the signature check. The
            // file is then removed and no ACTION_VIEW install intent is started.
            waitUntil("the downloaded package checked", () -> "安装包校验失败".equals(ShadowToast.getTextOfLatestToast()));
            HorizontalProgressBarWithNumber progress = (HorizontalProgressBarWithNumber) dialog.findViewById(R.id.dialog_apk_update_progress);
            assertEquals(100, progress.getProgress());
            File apk = new File(Environment.getExternalStorageDirectory(), "baijinka/apk/baijinka.apk");
            assertEquals(apk.getAbsolutePath(), main.apkInstallFilePath);
            assertFalse("a package not signed like the app is deleted", apk.exists());
            Intent next;
            while ((next = shadowOf(main).getNextStartedActivity()) != null) {
                assertFalse("the installer started", Intent.ACTION_VIEW.equals(next.getAction()));
            }
        } finally {
            portal.setApk(35, "");
        }
    }

    @Test
    public void mandatoryUpdateBlocksAndSettingsCheckReportsTheVersion() throws Exception {
        portal.setApk(36, "必须更新后使用");
        try {
            AppStart.launch();
            waitUntil("the update dialog", () -> updateDialog() != null);
            Dialog dialog = updateDialog();
            assertEquals("必须更新后使用", ShadowToast.getTextOfLatestToast());
            // A mandatory update hides this button, ignores a full back-key press, and keeps the
            // daily pop-up request from ever being queued.
            assertEquals(View.GONE, dialog.findViewById(R.id.activity_detail_apply_btn_tv).getVisibility());
            dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            assertTrue("back does not close a mandatory update", dialog.isShowing());
            assertEquals("no pop-up over a mandatory update", 0, traffic.sent("/card/attention/today"));

            // Built while version 36 is still set, so the settings screen's version label starts
            // with "有新版本".
            final SystemSettingActivity settings = Robolectric.buildActivity(SystemSettingActivity.class).setup().get();
            waitUntil("the version label", () -> text(settings, R.id.system_setting_version_tv).startsWith("有新版本"));
        } finally {
            portal.setApk(35, "");
        }
        // After the portal is back at 35, a manual check from settings reports the latest version.
        SystemSettingActivity settings = Robolectric.buildActivity(SystemSettingActivity.class).setup().get();
        settings.findViewById(R.id.system_setting_search_update_rl).performClick();
        waitUntil("the manual check", () -> "当前为最新版本".equals(ShadowToast.getTextOfLatestToast()));
    }

    // ---------------------------------------------------------------- helpers (EventsTest uses them too)

    /** The URLs the app's Volley queue sent and those whose reply was handed to the app, during each test. */
    static class Traffic extends ExternalResource implements RequestQueue.RequestEventListener {
        /**
         * Copy-on-write lists let the listener append while a wait loop iterates over them.
         */
        final List<String> sent = new CopyOnWriteArrayList<>();
        final List<String> answered = new CopyOnWriteArrayList<>();

        @Override
        protected void before() {
            VolleyUtil.getRequestQueue().addRequestEventListener(this);
        }

        @Override
        protected void after() {
            VolleyUtil.getRequestQueue().removeRequestEventListener(this);
        }

        @Override
        public void onRequestEvent(Request<?> request, int event) {
            // Queued means add() accepted the request; finished means its handling ended.
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) sent.add(request.getUrl());
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) answered.add(request.getUrl());
        }

        int sent(String part) {
            return count(sent, part);
        }

        int answered(String part) {
            return count(answered, part);
        }

        /**
         * Matches by substring, so a path such as "/card/attention/today" counts any URL
         * containing it, whatever its host or query.
         */
        private static int count(List<String> urls, String part) {
            int n = 0;
            for (String url : urls) {
                if (url.contains(part)) n++;
            }
            return n;
        }
    }

    /**
     * Returns the first showing dialog that contains the version-code view, or null when none is
     * up.
     */
    private static Dialog updateDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.dialog_apk_update_version_code) != null) return dialog;
        }
        return null;
    }

    /** Taps the banner page at the position, as a finger on that picture does. */
    private static void clickBanner(Activity main, int position) {
        // The pager is ad_view's first child. It jumps without scrolling, then waits for layout to
        // place a page whose left edge equals position times its width, e.g. left 2160 for
        // position 2 on a 1080-wide pager. A width of 0 means it is not laid out yet.
        final ViewPager pager = (ViewPager) ((ViewGroup) main.findViewById(R.id.ad_view)).getChildAt(0);
        pager.setCurrentItem(position, false);
        // A one-element array lets the lambda hand the found page back out.
        final View[] page = new View[1];
        waitUntil("banner page " + position, () -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                if (pager.getWidth() > 0 && pager.getChildAt(i).getLeft() == position * pager.getWidth()) {
                    page[0] = pager.getChildAt(i);
                }
            }
            return page[0] != null;
        });
        page[0].performClick();
    }

    /** Taps the row of an adapter view (its laid-out child when there is one). */
    static void clickRow(final AdapterView<?> list, final int position) {
        // Waits until the adapter has the row. getChildAt with position minus the first visible
        // position gives the laid-out child, or null when that row is off screen.
        waitUntil("row " + position, () -> list.getCount() > position);
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    static String text(Dialog dialog, int id) {
        // The dialog counterpart of the activity text helper the other tests use.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
