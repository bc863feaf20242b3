/*
 * Drives the message centre, feedback, system settings, the home hotline shortcut and the back-key
 * exit through Robolectric. It checks both what the screens show and what portal records. Each
 * test opens the next screen by clicking in the current one, then takes the intent that click
 * started and builds the target activity from it, so extras arrive as the app set them.
 * Server-side effects are read back from portal's messages, feedbacks, counters and uploads, and
 * waitUntil holds back the steps that depend on a reply. Private helpers find message rows by
 * title in the view tree, drive the picture picker and send key presses.
 */
package com.belretra.baijinka;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belretra.baijinka.activity.ActivityDetailActivity;
import com.belretra.baijinka.activity.BandCreditCardActivity;
import com.belretra.baijinka.activity.ExpressDetailActivity;
import com.belretra.baijinka.activity.FeedBackActivity;
import com.belretra.baijinka.activity.MainActivity;
import com.belretra.baijinka.activity.MessageActivity;
import com.belretra.baijinka.activity.SystemSettingActivity;
import com.belretra.baijinka.constants.Constants;
import com.belretra.baijinka.util.IOUtil;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Messages, feedback, settings, the hotline, exit. */
public class MessagesSettingsTest extends AppTestBase {

    @Test
    public void messagesByTypeOpeningOneMarksItReadAndTheHomeDotFollows() {
        logIn();
        ActivityController<MainActivity> mainCtl = launchMain();
        final View bell = mainCtl.get().findViewById(R.id.message_btn);
        // The bell's background is identified by the resource it was created from. It switches to
        // the unread drawable only after home learns of an unread message, so the click waits for
        // that.
        waitUntil("the unread dot", () -> resId(bell.getBackground()) == R.drawable.message_new);
        bell.performClick();
        Intent open = next(MessageActivity.class);
        // Home is paused and stopped here so that restart().resume() at the end runs its return
        // path, which is where the bell is expected to refresh.
        mainCtl.pause().stop();
        final Activity messages = Robolectric.buildActivity(MessageActivity.class, open).setup().get();

        // system messages: the unread one has the dot until its text is opened
        waitUntil("the system messages", () -> row(messages, "系统升级通知") != null && row(messages, "欢迎加入") != null);
        // In the system list one message starts unread and the other starts read, so only the
        // first shows the dot.
        assertEquals(View.VISIBLE, row(messages, "系统升级通知").findViewById(R.id.red_spot_img).getVisibility());
        assertEquals(View.GONE, row(messages, "欢迎加入").findViewById(R.id.red_spot_img).getVisibility());
        // Tapping the row's text clears its dot on screen at once. The server's read flag is
        // checked separately below because it is set through a request.
        row(messages, "系统升级通知").findViewById(R.id.moreTv).performClick();
        assertEquals(View.GONE, row(messages, "系统升级通知").findViewById(R.id.red_spot_img).getVisibility());
        // isRead looks the message up by id in portal's stored messages, so this passes only after
        // the app has reported the read.
        waitUntil("message 2 read", () -> isRead(2));

        // logistic messages open the shipment
        ViewPager pager = (ViewPager) messages.findViewById(R.id.message_pager);
        // Page 1 of the pager holds logistic messages and page 2 holds discount messages.
        // Switching pages loads that type's list before its rows can be found.
        pager.setCurrentItem(1);
        waitUntil("the logistic messages", () -> row(messages, "订单已签收") != null);
        // tap goes through the ListView's item click rather than the row view, because opening the
        // shipment is driven by the list.
        tap(messages, "订单已签收");
        // The tracking number travels as the "number" extra of the started intent.
        assertEquals("605099138750", next(ExpressDetailActivity.class).getStringExtra("number"));
        waitUntil("message 4 read", () -> isRead(4));

        // discount messages open what they announce
        pager.setCurrentItem(2);
        waitUntil("the discount messages", () -> row(messages, "沙龙报名开启") != null);
        tap(messages, "沙龙报名开启");
        // getLongExtra falls back to 0, so a missing activityId fails the check against 1.
        assertEquals(1, next(ActivityDetailActivity.class).getLongExtra("activityId", 0));
        waitUntil("message 5 read", () -> isRead(5));

        // back on home, nothing unread is left
        messages.finish();
        // Restarting home after the messages screen finishes matches a return by back. Once every
        // unread message has been read, the bell must fall back to the plain drawable.
        mainCtl.restart().resume();
        waitUntil("the plain bell", () -> resId(bell.getBackground()) == R.drawable.message);
    }

    @Test
    public void feedbackWithAPictureReachesTheServer() throws Exception {
        logIn();
        MainActivity main = launchMain().get();
        // The visit counter is read before the click, so the wait expects exactly one more access
        // whatever earlier tests left.
        final int visits = portal.counter(Constants.TYPE_FEEDBACK, 0, Constants.OPERATE_ACCESS);
        main.findViewById(R.id.suggestion_ll).performClick();
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class, next(FeedBackActivity.class)).setup().get();
        waitUntil("the visit counted", () -> portal.counter(Constants.TYPE_FEEDBACK, 0, Constants.OPERATE_ACCESS) == visits + 1);
        // Granting storage first lets the gallery choice in addPicture start the picker directly
        // instead of asking for permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        final String url = addPicture(feedback);
        EditText text = (EditText) feedback.findViewById(R.id.feed_back_et);
        text.setText("希望增加更多活动");
        // Counting feedbacks before sending makes the size check independent of entries from
        // earlier tests.
        int before = portal.feedbacks().size();
        feedback.findViewById(R.id.feed_back_tv).performClick();
        waitUntil("the thanks", () -> "感谢您的宝贵意见".equals(ShadowToast.getTextOfLatestToast()));
        // A successful send empties the text box.
        assertEquals("", text.getText().toString());
        List<JsonObject> all = portal.feedbacks();
        assertEquals(before + 1, all.size());
        // The newest feedback is the last entry. It must carry the typed text, the logged-in phone
        // and the uploaded url as the first imgList item.
        JsonObject sent = all.get(all.size() - 1);
        assertEquals("希望增加更多活动", sent.get("feedbackDetail").getAsString());
        assertEquals(DEMO_PHONE, sent.get("feedbackPhone").getAsString());
        assertEquals(url, sent.getAsJsonArray("imgList").get(0).getAsJsonObject().get("pic").getAsString());
    }

    @Test
    public void feedbackRefusesEmptyTextADeniedGalleryAndANinthPicture() throws Exception {
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        int before = portal.feedbacks().size();
        feedback.findViewById(R.id.feed_back_tv).performClick();
        // Sending with empty text is refused by a toast before anything reaches the server.
        assertEquals("总要写点什么吧", ShadowToast.getTextOfLatestToast());

        // the gallery without the storage permission
        GridView grid = (GridView) feedback.findViewById(R.id.feed_back_gv);
        // While the grid holds no picture, position 0 is the add cell, so this tap opens the
        // source dialog.
        grid.performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.local_btn).performClick();
        // Choosing the local gallery without permission asks only for external-storage write. The
        // denial is fed back through onRequestPermissionsResult as the system would deliver it.
        ShadowActivity.PermissionsRequest asked = shadowOf(feedback).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, asked.requestedPermissions);
        feedback.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("抱歉，您未授予读取本地图片的权限", ShadowToast.getTextOfLatestToast());
        // startedActions drains every start queued so far, so this also shows that no pick intent
        // was started earlier.
        assertFalse(startedActions().contains(Intent.ACTION_PICK));

        // eight pictures at most
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Eight uploads fill the grid, each through the same dialog and picker path a user takes.
        for (int i = 0; i < 8; i++) {
            addPicture(feedback);
        }
        grid.performItemClick(null, 0, 0);
        // With eight pictures in place, tapping the first cell yields the limit toast instead of
        // the source dialog. The feedback count proves nothing was sent during the whole test.
        assertEquals("最多只能上传8张图片", ShadowToast.getTextOfLatestToast());
        assertEquals(before, portal.feedbacks().size());
    }

    @Test
    public void settingsKeepThePushChoiceClearTheCacheOpenTheAgreementAndShowTheVersion() throws Exception {
        MainActivity main = launchMain().get();
        main.findViewById(R.id.setting_ll).performClick();
        Intent open = next(SystemSettingActivity.class);
        Activity settings = Robolectric.buildActivity(SystemSettingActivity.class, open).setup().get();
        ImageView push = (ImageView) settings.findViewById(R.id.system_setting_new_message_icon_iv);
        // Push starts enabled, and its state is read from the mipmap the icon was created from.
        assertEquals(R.mipmap.on, resId(push.getDrawable()));
        push.performClick();
        assertEquals(R.mipmap.off, resId(push.getDrawable()));
        // A second screen built from the same intent shows off, so the choice is stored and not
        // just held by the first view. The next tap turns push back on, stored as the string
        // "true".
        Activity again = Robolectric.buildActivity(SystemSettingActivity.class, open).setup().get();
        ImageView pushAgain = (ImageView) again.findViewById(R.id.system_setting_new_message_icon_iv);
        assertEquals(R.mipmap.off, resId(pushAgain.getDrawable()));
        pushAgain.performClick();
        assertEquals("true", IOUtil.getInstance(again).getPushMessage());

        // clear the cache
        Context app = RuntimeEnvironment.getApplication();
        // A 4096-byte file in the cache directory keeps the prompt's size above 0 KB, whatever
        // else is cached.
        File cached = new File(app.getCacheDir(), "pictures/p1.bin");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[4096]);
        }
        settings.findViewById(R.id.system_setting_data_clean_rl).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        String title = dialogTitle(ask);
        // Only the prompt's shape is checked, because the exact KB figure depends on everything
        // else in the cache.
        assertTrue(title, title.startsWith("您有 ") && title.endsWith("KB 缓存，是否清除?") && !title.equals("您有 0KB 缓存，是否清除?"));
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs work the confirm button posted before the file is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(cached.exists());
        // A second prompt after clearing must report 0 KB.
        settings.findViewById(R.id.system_setting_data_clean_rl).performClick();
        assertEquals("您有 0KB 缓存，是否清除?", dialogTitle((AlertDialog) ShadowDialog.getLatestDialog()));

        // the agreement page
        settings.findViewById(R.id.system_setting_user_agreement_rl).performClick();
        // The agreement opens in BandCreditCardActivity with its own title and the agreement url
        // loaded in the WebView.
        Activity agreement = Robolectric.buildActivity(BandCreditCardActivity.class, next(BandCreditCardActivity.class)).setup().get();
        assertEquals("用户协议", ((TextView) agreement.findViewById(R.id.title)).getText().toString());
        assertEquals(Constants.getAgreementUrl(),
                shadowOf((WebView) agreement.findViewById(R.id.icbc_band_webview)).getLastLoadedUrl());

        // the version, and a newer one on the server
        assertEquals("v 2.1.8", ((TextView) settings.findViewById(R.id.system_setting_version_tv)).getText().toString());
        // With a newer apk entry on portal, a freshly built settings screen puts the new-version
        // notice before the label once its check returns. finally restores the entry, so later
        // tests see the old state even if the wait fails.
        portal.setApk(36, "修复问题");
        try {
            final Activity later = Robolectric.buildActivity(SystemSettingActivity.class, open).setup().get();
            final TextView laterVersion = (TextView) later.findViewById(R.id.system_setting_version_tv);
            waitUntil("the newer version", () -> laterVersion.getText().toString().equals("有新版本  v 2.1.8"));
        } finally {
            portal.setApk(35, "");
        }
    }

    @Test
    public void hotlineAsksForThePhonePermissionThenDials() {
        final MainActivity main = launchMain().get();
        final TextView first = (TextView) main.findViewById(R.id.index_icbc_btn_one_tv);
        // The first home shortcut takes its label from the server, so the click waits until the
        // label reads as the hotline.
        waitUntil("the hotline shortcut", () -> "客服热线".equals(first.getText().toString()));
        main.findViewById(R.id.index_icbc_btn_one_rl).performClick();
        AlertDialog call = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog title carries the number with its dashes and ends in a space.
        assertEquals("拨打 400-123-4567 ", dialogTitle(call));
        // Confirming without CALL_PHONE only requests that permission, and no call intent is
        // started.
        call.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE}, shadowOf(main).getLastRequestedPermission().requestedPermissions);
        assertFalse(startedActions().contains(Intent.ACTION_CALL));

        // With the permission granted the same taps start the call. Any other intents started
        // meanwhile are skipped until the ACTION_CALL one.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        main.findViewById(R.id.index_icbc_btn_one_rl).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent dial = shadowOf(main).getNextStartedActivity();
        while (!Intent.ACTION_CALL.equals(dial.getAction())) {
            dial = shadowOf(main).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        // The dialled uri holds only the digits, with the dashes removed.
        assertEquals(Uri.parse("tel:4001234567"), dial.getData());
    }

    @Test
    public void backTwiceOnHomeExitsAfterClosingTheDrawer() {
        MainActivity main = launchMain().get();
        AppStart.waitForHome(main);
        final DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        // The drawer opens without animation, so the first back arrives while it is fully open.
        drawer.openDrawer(GravityCompat.START, false);
        // This first back only closes the drawer and shows no toast.
        back(main);
        waitUntil("the drawer closed", () -> !drawer.isDrawerOpen(GravityCompat.START));
        assertNull(ShadowToast.getLatestToast());

        // The next back shows the exit hint instead of finishing.
        back(main);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // Waiting 2100 ms lets the 2-second window lapse. The following back then counts as a
        // first press again and shows a second hint rather than exiting.
        settle(2100);
        back(main);
        assertFalse("a press after 2 s only hints again", main.isFinishing());
        assertEquals(2, ShadowToast.shownToastCount());
        // A back within the window after a hint finishes home.
        back(main);
        assertTrue(main.isFinishing());
    }

    /** Picks a picture in the gallery as the user does and waits for its upload; returns its url. */
    private static String addPicture(final FeedBackActivity feedback) throws Exception {
        final GridView grid = (GridView) feedback.findViewById(R.id.feed_back_gv);
        // The last cell is the add button; its item is the string "btn" while there is still room.
        final int count = grid.getAdapter().getCount();
        // Clicking the add cell and then the local button starts activities for a result. Entries
        // are skipped until the ACTION_PICK one, because that is the one the result must answer.
        grid.performItemClick(null, count - 1, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.local_btn).performClick();
        Intent pick = shadowOf(feedback).getNextStartedActivityForResult().intent;
        while (!Intent.ACTION_PICK.equals(pick.getAction())) {
            pick = shadowOf(feedback).getNextStartedActivityForResult().intent;
        }
        // A four-byte temp file with a .jpg name is returned as the picked uri.
        File picture = File.createTempFile("pick", ".jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        }
        shadowOf(feedback).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The upload is done once the grid has grown or the former add cell holds something else.
        // For example, with count 1 the grid is [btn] and becomes [url, btn], so the url sits at
        // count - 1. The second test covers a grid that does not grow because the add cell itself
        // became the url.
        waitUntil("the upload", () -> grid.getAdapter().getCount() > count
                || !"btn".equals(grid.getAdapter().getItem(count - 1)));
        String url = (String) grid.getAdapter().getItem(count - 1);
        // portal.upload must know the url, which proves the file reached the server.
        assertTrue(url, portal.upload(url) != null);
        return url;
    }

    /** The actions of the activities started since the last look. */
    private static List<String> startedActions() {
        List<String> actions = new ArrayList<>();
        // Reads from the application's shadow and removes each intent it returns, so a later call
        // sees only newer starts.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            actions.add(i.getAction());
        }
        return actions;
    }

    private static void back(Activity activity) {
        // Sends a full press, down then up, through dispatchKeyEvent as the window would.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private static int resId(Drawable drawable) {
        // Robolectric records the resource id a drawable was created from, which is how the tests
        // tell drawables apart.
        return shadowOf(drawable).getCreatedFromResId();
    }

    private static String dialogTitle(AlertDialog dialog) {
        // An appcompat AlertDialog's title view has the support library's alertTitle id.
        return ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString();
    }

    /**
     * Returns false when the id is absent, so a wait on it keeps polling instead of failing.
     */
    private static boolean isRead(long id) {
        for (JsonObject m : portal.messages()) {
            if (m.get("messageId").getAsLong() == id) {
                return m.get("isRead").getAsInt() == 1;
            }
        }
        return false;
    }

    /** The message row with that title, among the rows on screen in the message pages. */
    private static View row(Activity activity, String title) {
        return find(activity.getWindow().getDecorView(), title);
    }

    private static View find(View view, String title) {
        // Depth-first search: the first TextView with the message_title id and the exact text
        // wins, and its grandparent is returned as the row. Returns null when no such row is on
        // screen, which lets row serve as a wait condition.
        if (view.getId() == R.id.message_title && title.equals(((TextView) view).getText().toString())) {
            return (View) view.getParent().getParent();
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), title);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the list row that shows the message (the rows of a sticky list sit in its wrapped list). */
    private static void tap(Activity activity, String title) {
        View row = row(activity, title);
        View parent = row;
        // Climbs from the row until its parent is a ListView; in a sticky list that is the wrapped
        // list holding the row. Position and id come from that list, so the item click gets the
        // values its adapter expects.
        while (!(parent.getParent() instanceof ListView)) {
            parent = (View) parent.getParent();
        }
        ListView list = (ListView) parent.getParent();
        int position = list.getPositionForView(parent);
        list.performItemClick(parent, position, list.getItemIdAtPosition(position));
    }
}
