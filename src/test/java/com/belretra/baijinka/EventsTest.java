/*
 * Drives the club's event screens under Robolectric and checks them against the portal's stored
 * rows: the event list and its paging, the detail screen's apply button, collect toggle and
 * comment box, the apply form with its seat stepper and field checks, the comments screen, and the
 * user's reservations with one cancellation. Each step builds the next activity from the intent
 * the previous screen started. Because replies arrive later, each step polls with waitUntil until
 * the screen shows the expected text. The helpers at the bottom find rows in the portal's
 * activities, collections, applies and comments by id, so assertions can compare screen text with
 * stored data.
 */
package com.belretra.baijinka;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.belretra.baijinka.activity.ActivityDetailActivity;
import com.belretra.baijinka.activity.ApplyActivity;
import com.belretra.baijinka.activity.ApplyInfoActivity;
import com.belretra.baijinka.activity.BankCardManagementActivity;
import com.belretra.baijinka.activity.CommentsActivity;
import com.belretra.baijinka.activity.CompletedActivity;
import com.belretra.baijinka.activity.LoginActivity;
import com.belretra.baijinka.activity.MainActivity;
import com.belretra.baijinka.activity.MyOrderActivity;
import com.belretra.baijinka.adapter.ClubMainListAdapter;
import com.belretra.baijinka.adapter.MySubscribeAdapter;
import com.belretra.baijinka.util.IOUtil;
import com.belretra.baijinka.constants.Constants;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.belretra.baijinka.HomeItemsTest.clickRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Events: browse and detail, apply, comments, reservations. */
public class EventsTest extends AppTestBase {
    /**
     * A JUnit rule field, applied around each test. The paging, collect and apply checks compare
     * its per-path answered and sent figures with request counts.
     */
    @Rule
    public final HomeItemsTest.Traffic traffic = new HomeItemsTest.Traffic();

    @Test
    public void clubTabListsEventsPagesOnAndOpensTheDetail() throws Exception {
        // Logged out: nothing here needs a user, and the visit counter is still expected to rise.
        Activity main = AppStart.launch();
        main.findViewById(R.id.id_tab_bottom_club).performClick();
        final ListView list = (ListView) main.findViewById(R.id.club_main_listview);
        // Every seeded activity must be on the first page, because the wait compares the list's
        // row count with the full size of this list.
        final List<JsonObject> events = portal.activities();
        waitUntil("the event list", () -> list.getCount() == events.size());
        // A one-slot array holds the poll count, because the lambda can only capture effectively
        // final locals.
        final int[] step = {0};
        waitUntil("the second page", () -> {
            // Drags only on polls 0, 20, 40 and so on, not on every poll, so gestures do not pile
            // up while the page-2 request is still in flight.
            if (step[0]++ % 20 == 0) dragUp(list);
            // Done once exactly one request for page 2 has been answered. The row count must not
            // change afterwards.
            return traffic.answered("/card/activity?currentPage=2") == 1;
        });
        assertEquals("an empty last page adds nothing", events.size(), list.getCount());

        // Read before the row is opened, so the last wait can require exactly one more visit.
        final int visits = portal.counter(Constants.TYPE_ACTIVITY, 1, Constants.OPERATE_ACCESS);
        // The row is found by activity id, not by position, so this works whatever order the
        // portal lists events in.
        clickRow(list, rowOf(list, 1));
        // The detail screen is built from the intent that the list click started, so it gets the
        // same extras the app passes.
        ActivityDetailActivity detail = Robolectric.buildActivity(ActivityDetailActivity.class,
                started(main, ActivityDetailActivity.class)).setup().get();
        final JsonObject event = event(1);
        waitUntil("the detail", () -> "春季会员沙龙".equals(text(detail, R.id.activity_detail_name)));
        assertEquals(event.get("activityAddress").getAsString(), text(detail, R.id.activity_detail_address));
        assertEquals("50人", text(detail, R.id.activity_detail_format));
        assertEquals(event.get("applyNumber").getAsInt() + " 人", text(detail, R.id.activity_detail_applyed_num));
        assertEquals("会员专享", text(detail, R.id.activity_detail_price));
        assertEquals("报名", text(detail, R.id.activity_detail_apply_btn_tv));
        // Built from the portal's comments on event 1 plus the 条 suffix; for example, 3 stored
        // comments give "3条".
        final String comments = comments(1).size() + "条";
        waitUntil("the comment count", () -> comments.equals(text(detail, R.id.activity_detail_comments_count)));
        // The detail screen's load is what raises the access counter for this event by one.
        waitUntil("the visit counted", () -> portal.counter(Constants.TYPE_ACTIVITY, 1, Constants.OPERATE_ACCESS) == visits + 1);
    }

    @Test
    public void detailButtonFollowsTheApplyStatusAndLoginIsAskedFirst() throws Exception {
        // Logged out, event 3 reads 已过期 and its button cannot be tapped.
        ActivityDetailActivity ended = detail(3);
        waitUntil("the ended event", () -> "已过期".equals(text(ended, R.id.activity_detail_apply_btn_tv)));
        assertFalse(ended.findViewById(R.id.activity_detail_apply_btn_relativelayout).isClickable());
        ActivityDetailActivity open = detail(2);
        waitUntil("the open event", () -> "报名".equals(text(open, R.id.activity_detail_apply_btn_tv)));
        // While logged out, tapping the apply button on an open event starts the login screen
        // instead of the form.
        open.findViewById(R.id.activity_detail_apply_btn_relativelayout).performClick();
        started(open, LoginActivity.class);
        ((EditText) open.findViewById(R.id.activity_detail_comment_confirm_et)).setText("你好");
        open.findViewById(R.id.activity_detail_comment_confirm_tv).performClick();
        assertEquals("登陆之后才能评论", ShadowToast.getTextOfLatestToast());
        started(open, LoginActivity.class);

        // After login, the same event 3 reads 已报名, so the status shown depends on the user as well
        // as on the event.
        logIn();
        ActivityDetailActivity applied = detail(3);
        waitUntil("the applied event", () -> "已报名".equals(text(applied, R.id.activity_detail_apply_btn_tv)));
        assertFalse(applied.findViewById(R.id.activity_detail_apply_btn_relativelayout).isClickable());
        // Waits for the first collect-state reply before tapping, so that the toggle starts from
        // the state the server reported.
        waitUntil("the collect state", () -> traffic.answered("/card/collect/item") == 1);
        applied.findViewById(R.id.title_bar_activity_detail_collect_rl).performClick();
        // Waits for both the stored collection row and a second answered /card/collect/item
        // request before reading the toast.
        waitUntil("the event collected", () -> collected(3) && traffic.answered("/card/collect/item") == 2);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        // A second tap on the same control removes the collection row again.
        applied.findViewById(R.id.title_bar_activity_detail_collect_rl).performClick();
        waitUntil("the collection removed", () -> "取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(collected(3));
    }

    @Test
    public void applyingForAFreeEventStoresItRaisesTheCountAndIsRefusedTwice() throws Exception {
        // The demo user must be logged in for the form to open and be prefilled.
        ActivityController<MainActivity> main = loggedInMain();
        main.get().findViewById(R.id.id_tab_bottom_club).performClick();
        final ListView list = (ListView) main.get().findViewById(R.id.club_main_listview);
        waitUntil("the event list", () -> list.getCount() == portal.activities().size());
        clickRow(list, rowOf(list, 1));
        final ActivityDetailActivity detail = Robolectric.buildActivity(ActivityDetailActivity.class,
                started(main.get(), ActivityDetailActivity.class)).setup().get();
        // the status reply can set 报名 before the event itself has arrived, so its title is waited for too
        waitUntil("the open event", () -> "报名".equals(text(detail, R.id.activity_detail_apply_btn_tv))
                && detail.findViewById(R.id.activity_detail_apply_btn_relativelayout).isClickable()
                && texts(detail).contains(event(1).get("activityTitle").getAsString()));
        // The event's total seat count before this apply; the stored total must grow by the seats
        // taken, for example 10 becomes 12 for 2 seats.
        int before = event(1).get("applyNumber").getAsInt();
        detail.findViewById(R.id.activity_detail_apply_btn_relativelayout).performClick();
        // Kept so that a second ApplyActivity can be built from the same intent later and the
        // duplicate refusal can be checked.
        Intent applyIntent = started(detail, ApplyActivity.class);
        ApplyActivity apply = Robolectric.buildActivity(ApplyActivity.class, applyIntent).setup().get();
        // The form is prefilled with the logged-in user's name and phone.
        assertEquals("测试用户", text(apply, R.id.apply_input_name_edittext));
        assertEquals(DEMO_PHONE, text(apply, R.id.apply_input_phone_edittext));
        // The seat stepper starts at one; one tap makes two.
        apply.findViewById(R.id.apply_plus_image).performClick();
        assertEquals("2", text(apply, R.id.apply_crowd_number_amount_textview));
        ((EditText) apply.findViewById(R.id.apply_input_comments_edittext)).setText("两位");
        apply.findViewById(R.id.apply_btn_relativelayout).performClick();
        // A free event goes straight to the completed screen, with a toast, and the form finishes
        // itself.
        Intent done = started(apply, CompletedActivity.class);
        assertEquals("申请成功", ShadowToast.getTextOfLatestToast());
        assertTrue(apply.isFinishing());
        // The stored apply keeps the chosen seat count and the remark typed into the form.
        JsonObject stored = myApply(1);
        assertEquals(2, stored.get("applyNumber").getAsInt());
        assertEquals("两位", stored.get("applyRemark").getAsString());
        assertEquals(before + 2, event(1).get("applyNumber").getAsInt());

        Activity completed = Robolectric.buildActivity(CompletedActivity.class, done).setup().get();
        assertEquals("报名成功", text(completed, R.id.title));
        completed.findViewById(R.id.complete_turn_to_tv).performClick();
        started(completed, MyOrderActivity.class);

        // A fresh detail screen must show the applied state and the raised total, here before + 2.
        ActivityDetailActivity again = detail(1);
        waitUntil("the applied event", () -> "已报名".equals(text(again, R.id.activity_detail_apply_btn_tv)));
        assertEquals((before + 2) + " 人", text(again, R.id.activity_detail_applyed_num));
        // Rebuilt from the kept intent. Submitting again is refused with a dialog, and the stored
        // total stays where it was.
        ApplyActivity twice = Robolectric.buildActivity(ApplyActivity.class, applyIntent).setup().get();
        twice.findViewById(R.id.apply_btn_relativelayout).performClick();
        waitUntil("the refusal", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).containsAll(Arrays.asList("您已报名该活动", "去绑卡")));
        assertEquals(before + 2, event(1).get("applyNumber").getAsInt());
    }

    @Test
    public void applyFormChecksItsFieldsThenAPaidApplyGoesToPayment() throws Exception {
        // Only the login side effect is needed; the form is opened directly with its extras.
        loggedInMain();
        JsonObject event = event(2);
        // Built by hand with the extras the form reads: event 2's id, title, price, end time and
        // maximum apply count.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ApplyActivity.class)
                .putExtra("activityId", 2L).putExtra("activityTitle", event.get("activityTitle").getAsString())
                .putExtra("price", event.get("activityPrice").getAsDouble())
                .putExtra("endTime", event.get("endTime").getAsLong())
                .putExtra("maxApplyCount", event.get("maxApply").getAsInt());
        ApplyActivity apply = Robolectric.buildActivity(ApplyActivity.class, intent).setup().get();
        // The minus control is disabled while the count is at its minimum of one.
        assertFalse("− is off at one", apply.findViewById(R.id.apply_min_image).isEnabled());
        // The second tap is refused: the toast names a limit of 2 for this event, and the count
        // stays there.
        apply.findViewById(R.id.apply_plus_image).performClick();
        apply.findViewById(R.id.apply_plus_image).performClick();
        assertEquals("本活动最多允许 2 人报名", ShadowToast.getTextOfLatestToast());
        // The amount shown once the stepper is at its limit.
        assertEquals("￥200.00", text(apply, R.id.apply_amount_price_tv));
        // Each row is name, phone, email and the expected toast. Each row breaks one field, in
        // this order: empty name, empty phone, malformed email, short phone. The fourth row has an
        // empty email, so an empty email passes the check.
        String[][] cases = {
                {"", DEMO_PHONE, "", "请填写联系人姓名"},
                {"张三", "", "", "联系电话不能为空"},
                {"张三", DEMO_PHONE, "zhang@", "邮箱格式不正确"},
                {"张三", "1380000", "", "手机格式不正确"},
        };
        // All three fields are refilled every round, so a bad value from the previous row cannot
        // decide this row's toast.
        for (String[] c : cases) {
            fill(apply, R.id.apply_input_name_edittext, c[0]);
            fill(apply, R.id.apply_input_phone_edittext, c[1]);
            fill(apply, R.id.apply_input_email_edittext, c[2]);
            apply.findViewById(R.id.apply_btn_relativelayout).performClick();
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        // None of the refused submissions reached the apply endpoint.
        assertEquals("nothing sent", 0, traffic.sent("/card/apply?token"));

        // Only the phone needs restoring, because the last row left a valid name and an empty
        // email.
        fill(apply, R.id.apply_input_phone_edittext, DEMO_PHONE);
        apply.findViewById(R.id.apply_btn_relativelayout).performClick();
        // A priced event goes to the bank card screen for payment instead of the completed screen.
        Intent pay = started(apply, BankCardManagementActivity.class);
        JsonObject stored = myApply(2);
        // The payment intent refers to the stored apply by its applyId, with type "apply" and
        // isPay set.
        assertEquals(stored.get("applyId").getAsLong(), pay.getLongExtra("itemId", 0));
        assertEquals("apply", pay.getStringExtra("type"));
        assertTrue(pay.getBooleanExtra("isPay", false));
        assertEquals(200.0, stored.get("applyPrice").getAsDouble(), 0);
        // The apply is stored with its price but marked as unpaid.
        assertEquals(0, stored.get("isPay").getAsInt());
    }

    @Test
    public void commentsArePostedFromTheDetailAndTheCommentsScreen() throws Exception {
        loggedInMain();
        final ActivityDetailActivity detail = detail(1);
        waitUntil("the detail", () -> "春季会员沙龙".equals(text(detail, R.id.activity_detail_name)));
        // Submitting with an empty box is refused with a toast.
        detail.findViewById(R.id.activity_detail_comment_confirm_tv).performClick();
        assertEquals("讲点什么吧", ShadowToast.getTextOfLatestToast());
        fill(detail, R.id.activity_detail_comment_confirm_et, "我也报名了");
        detail.findViewById(R.id.activity_detail_comment_confirm_tv).performClick();
        // After posting, the new text appears in the detail's comment preview slot.
        waitUntil("the comment preview", () -> "我也报名了".equals(text(detail, R.id.activity_detail_items_article_detail_tv)));
        assertEquals("发表评论成功", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(detail, R.id.activity_detail_comment_confirm_et));
        // The count is recomputed from the portal after the post, so it includes the new comment.
        assertEquals(comments(1).size() + "条", text(detail, R.id.activity_detail_comments_count));

        detail.findViewById(R.id.activity_detail_comments_readmore_tv).performClick();
        final Activity all = Robolectric.buildActivity(CommentsActivity.class, started(detail, CommentsActivity.class)).setup().get();
        final ListView list = (ListView) all.findViewById(R.id.comments_main_list_lv);
        // The comments screen's header reads 共 N 条评论, with N taken from the portal.
        waitUntil("the comments", () -> ("共 " + comments(1).size() + " 条评论").equals(text(all, R.id.article_detail_comments_count)));
        // Header views are subtracted, so only comment rows are compared with the stored comments.
        assertEquals(comments(1).size(), list.getAdapter().getCount() - list.getHeaderViewsCount());
        fill(all, R.id.article_detail_comment_confirm_et, "几点开始？");
        all.findViewById(R.id.article_detail_comment_confirm_tv).performClick();
        waitUntil("the list with the new comment", () -> texts(list).contains("几点开始？"));
        assertEquals("", text(all, R.id.article_detail_comment_confirm_et));
        // The newest comment is the last in portal order, because comments() keeps the oldest
        // first.
        assertEquals("几点开始？", comments(1).get(comments(1).size() - 1).get("commentContent").getAsString());
    }

    @Test
    public void reservationsListTheUsersAppliesAndOneIsCancelled() throws Exception {
        ActivityController<MainActivity> main = loggedInMain();
        ((NavigationView) main.get().findViewById(R.id.navigation_view)).getMenu()
                .performIdentifierAction(R.id.menu_my_order, 0);
        Activity orders = Robolectric.buildActivity(MyOrderActivity.class, started(main.get(), MyOrderActivity.class)).setup().get();
        final ListView list = (ListView) orders.findViewById(R.id.subscribe_lv);
        // The number of the demo user's applies; the list must show exactly that many.
        final int mine = mine().size();
        waitUntil("the reservations", () -> list.getCount() == mine);
        MySubscribeAdapter adapter = (MySubscribeAdapter) list.getAdapter();
        // Finds apply 2 by its id, because the row order depends on the adapter.
        int unpaid = -1;
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i).getApplyId() == 2) unpaid = i;
        }
        // Scrolls so the row is laid out; texts(list) can only see rows that have been drawn.
        list.setSelection(unpaid);
        waitUntil("the unpaid row drawn", () -> texts(list).containsAll(Arrays.asList("亲子烘焙课", "未付款")));

        clickRow(list, unpaid);
        Activity info = Robolectric.buildActivity(ApplyInfoActivity.class, started(orders, ApplyInfoActivity.class)).setup().get();
        assertEquals("亲子烘焙课", text(info, R.id.apply_info_title_tv));
        // The state line shows the price and the payment state, separated by two spaces.
        assertEquals("￥80.00  未付款", text(info, R.id.apply_info_state_tv));
        assertEquals("unpaid within 30 minutes", View.VISIBLE, info.findViewById(R.id.apply_info_pay_tv).getVisibility());
        // Event 4's total before the cancellation; cancelling must lower it by one.
        int taken = event(4).get("applyNumber").getAsInt();
        info.findViewById(R.id.apply_info_cancel_tv).performClick();
        // The info screen finishes itself once the cancel reply arrives.
        waitUntil("the cancellation", () -> info.isFinishing());
        assertEquals("预约已取消", ShadowToast.getTextOfLatestToast());
        // The cancelled apply is removed from the user's stored applies.
        assertEquals(mine - 1, mine().size());
        assertEquals(taken - 1, event(4).get("applyNumber").getAsInt());
    }

    // ---------------------------------------------------------------- helpers

    /** The launcher screen with the demo user logged in through the login screen, back in front. */
    private static ActivityController<MainActivity> loggedInMain() {
        // The main screen is started first, then the login runs, and pause/resume brings the main
        // screen back to the front so it reacts to the login.
        ActivityController<MainActivity> main = launchMain();
        logIn();
        main.pause().resume();
        final IOUtil io = IOUtil.getInstance(RuntimeEnvironment.getApplication());
        // Waits until IOUtil holds the demo user's name, which the apply form's prefill later
        // relies on.
        waitUntil("the user's details", () -> "测试用户".equals(io.getUserName()));
        return main;
    }

    /** The event's detail screen, opened with the extra the list and home items give it. */
    private static ActivityDetailActivity detail(long id) {
        // Only activityId is given, as in the tests that open detail(3) and detail(1) without
        // going through the list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityDetailActivity.class).putExtra("activityId", id);
        return Robolectric.buildActivity(ActivityDetailActivity.class, intent).setup().get();
    }

    /**
     * Fails with an AssertionError rather than returning -1, so a missing event stops the test at
     * this point.
     */
    private static int rowOf(ListView list, long activityId) {
        ClubMainListAdapter adapter = (ClubMainListAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i).getActivityId() == activityId) return i;
        }
        throw new AssertionError("event " + activityId + " not listed");
    }

    /**
     * Returns null when no activity has that id; callers then fail on the following get().
     */
    private static JsonObject event(long id) {
        for (JsonObject a : portal.activities()) {
            if (a.get("activityId").getAsLong() == id) return a;
        }
        return null;
    }

    /**
     * Matches collection rows with itemType 1 and the given itemId.
     */
    private static boolean collected(long activityId) {
        for (JsonObject c : portal.collections()) {
            if (c.get("itemType").getAsInt() == 1 && c.get("itemId").getAsLong() == activityId) return true;
        }
        return false;
    }

    /**
     * The demo user is matched by the string userId "1".
     */
    private static List<JsonObject> mine() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : portal.applies()) {
            if (a.get("userId").getAsString().equals("1")) out.add(a);
        }
        return out;
    }

    /** The demo user's apply for the event (the newest), or fails. */
    private static JsonObject myApply(long activityId) {
        // The loop keeps overwriting found, so the last match in portal order is returned;
        // assertNotNull fails the test if there is none.
        JsonObject found = null;
        for (JsonObject a : mine()) {
            if (a.get("activityId").getAsLong() == activityId) found = a;
        }
        assertNotNull("no apply stored for event " + activityId, found);
        return found;
    }

    /** The comments on the event, oldest first. */
    private static List<JsonObject> comments(long activityId) {
        // Comment rows with itemType 1 and this itemId, in the portal's order.
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : portal.comments()) {
            if (c.get("itemType").getAsInt() == 1 && c.get("itemId").getAsLong() == activityId) out.add(c);
        }
        return out;
    }

    /** A finger drawn up over the list, as when scrolling to its end. */
    private static void dragUp(View view) {
        // One timestamp t serves as the down time of every event, so the down, moves and up form a
        // single gesture.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        // Starts at 80% of the height; for a 1000 px view that is y = 800.
        float y = view.getHeight() * 0.8f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Six moves, 16 ms apart, each 60 px higher than the last; from 800 they reach 440.
        for (int i = 1; i <= 6; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x, y - i * 60, 0));
        }
        // Lifts 360 px above the start, matching the last move, so the list sees a finished upward
        // fling toward its end.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y - 360, 0));
    }
}
