/*
 * Robolectric tests for the club and read tabs of MainActivity, checked against the data and the
 * counters that portal reports. Each test opens MainActivity, clicks a bottom tab and waits with
 * waitUntil until a fragment's list fills. A tapped item's intent, taken with next, is rebuilt
 * into the detail activity with Robolectric.buildActivity(...).setup(), because Robolectric only
 * records started activities and never launches them. The fields lifeShown and visits are filled
 * by openLife and read afterwards by the life tests, so openLife must run before they are used.
 */
package com.belretra.baijinka;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belretra.baijinka.activity.ActivityDetailActivity;
import com.belretra.baijinka.activity.ArticleDetailActivity;
import com.belretra.baijinka.activity.BookActivity;
import com.belretra.baijinka.activity.CommentsActivity;
import com.belretra.baijinka.activity.ImageRecycleActivity;
import com.belretra.baijinka.activity.InfomationSearchActivity;
import com.belretra.baijinka.activity.LifeDetailActivity;
import com.belretra.baijinka.activity.LoginActivity;
import com.belretra.baijinka.activity.MainActivity;
import com.belretra.baijinka.activity.PhotoActivity;
import com.belretra.baijinka.fragment.ActivityApplyFragment;
import com.belretra.baijinka.fragment.ActivityArticleFragment;
import com.belretra.baijinka.fragment.BookFragment;
import com.belretra.baijinka.fragment.LifeArticleFragment;
import com.belretra.baijinka.fragment.LifeFragment;
import com.belretra.baijinka.fragment.PictureFragment;
import com.belretra.baijinka.net.response.ActivityDetailResponseBean;
import com.belretra.baijinka.net.response.ArticleResponseBean;
import com.belretra.baijinka.net.response.LifeResponseBean;
import com.belretra.baijinka.util.IOUtil;
import com.belretra.baijinka.constants.Constants;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The club and reading tabs: events and articles, life stories, the e-book page, full-screen pictures. */
public class ReadingTest extends AppTestBase {

    /**
     * The events list must show exactly as many ids as the activities rows, each one among them.
     * The event-articles tab must list every article of type 7, and the search icon must ask for
     * search type 1.
     */
    @Test
    public void clubTabListsEventsAndEventArticles() throws Exception {
        Activity main = AppStart.launch();
        AppStart.waitForHome(main);
        main.findViewById(R.id.id_tab_bottom_club).performClick();
        // Both club tabs use the id club_main_listview, so list needs the fragment class to pick
        // the right one. The count is read only after waitUntil, because the list is empty until
        // the events arrive.
        final AdapterView<?> events = list(main, ActivityApplyFragment.class, R.id.club_main_listview);
        waitUntil("the events", () -> events.getCount() > 0);
        List<Long> ids = new ArrayList<>();
        for (int i = 0; i < events.getCount(); i++) {
            ids.add(((ActivityDetailResponseBean) events.getItemAtPosition(i)).getActivityId());
        }
        // Equal size plus containsAll ties the shown ids to the activity rows. For example, rows
        // 1,2,3 shown as 3,1,2 pass, while a list of only 1,2 fails on size.
        assertEquals(column(portal.activities(), "activityId").size(), ids.size());
        assertTrue(column(portal.activities(), "activityId").containsAll(ids));

        // clickText picks the tab titled 资讯 inside club_tabs, which brings up
        // ActivityArticleFragment.
        clickText(main.findViewById(R.id.club_tabs), "资讯");
        final AdapterView<?> articles = list(main, ActivityArticleFragment.class, R.id.club_main_listview);
        waitUntil("the event articles", () -> articles.getCount() > 0);
        List<String> titles = new ArrayList<>();
        // Only rows of type 7 belong in the event-articles list, so its length must equal how many
        // of them there are.
        for (JsonObject a : portal.table("articles")) {
            if (a.get("type").getAsInt() == 7) titles.add(a.get("title").getAsString());
        }
        assertEquals(titles.size(), articles.getCount());
        // Only the first item's title is checked against the texts the list shows.
        assertTrue(texts(articles).contains(((ArticleResponseBean) articles.getItemAtPosition(0)).getTitle()));

        main.findViewById(R.id.club_search_iv).performClick();
        // The intent is only inspected and never launched; -1 is the fallback, so a missing extra
        // fails the assert.
        assertEquals(1, next(main, InfomationSearchActivity.class).getIntExtra("searchType", -1));
    }

    @Test
    public void lifeStoryOpensAndIsCollectedThenUncollected() throws Exception {
        // Logging in first lets the collect button store a collection instead of sending the user
        // to LoginActivity, as happens in the logged-out test below.
        logIn();
        Activity life = openLife();
        final LifeResponseBean story = lifeShown;
        assertTrue(texts(life).contains(story.getLifeSubtitle()));
        // openLife read visits before the story was tapped, so exactly one access must be counted
        // for opening the detail.
        waitUntil("the visit counted", () -> portal.counter(Constants.TYPE_LIFE, story.getLifeId(), Constants.OPERATE_ACCESS) == visits + 1);

        life.findViewById(R.id.title_bar_detail_collect_rl).performClick();
        // The toast text and the stored collection are checked in one condition, so the wait ends
        // only when both hold.
        waitUntil("收藏成功", () -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()) && collected(story.getLifeId()));
        final ImageView icon = (ImageView) life.findViewById(R.id.title_bar_activity_detail_collect_black_iv);
        // The icon is identified by the drawable resource it was created from, which the
        // Robolectric shadow records.
        waitUntil("the collected icon", () ->
                shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.white_back_collection_pressed);

        // A second tap on the same button must undo the collection.
        life.findViewById(R.id.title_bar_detail_collect_rl).performClick();
        waitUntil("取消收藏", () -> "取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(collected(story.getLifeId()));
    }

    @Test
    public void lifeCollectWhenLoggedOutAsksToLogIn() throws Exception {
        Activity life = openLife();
        int before = portal.collections().size();
        // The counter for collect taps is read before the tap; below it must rise by one even
        // though no collection row is added.
        final int taps = portal.counter(Constants.TYPE_LIFE, lifeShown.getLifeId(), Constants.OPERATE_COLLECTION);
        life.findViewById(R.id.title_bar_detail_collect_rl).performClick();
        // Without a login the tap must lead to LoginActivity.
        next(life, LoginActivity.class);
        waitUntil("the tap counted", () -> portal.counter(Constants.TYPE_LIFE, lifeShown.getLifeId(), Constants.OPERATE_COLLECTION) == taps + 1);
        assertEquals(before, portal.collections().size());
    }

    @Test
    public void lifeArticleOpensAndTakesAComment() throws Exception {
        logIn();
        Activity main = AppStart.launch();
        AppStart.waitForHome(main);
        main.findViewById(R.id.id_tab_bottom_read).performClick();
        // 生活资讯 is the read tab's page backed by LifeArticleFragment.
        clickText(main.findViewById(R.id.read_tabs), "生活资讯");
        final AdapterView<?> articles = list(main, LifeArticleFragment.class, R.id.club_main_listview);
        waitUntil("the life articles", () -> articles.getCount() > 0);
        final ArticleResponseBean first = (ArticleResponseBean) articles.getItemAtPosition(0);
        // The access counter is read before the click, so the detail screen's visit shows up as
        // exactly +1.
        final int visits = portal.counter(Constants.TYPE_LIFE_ARTICLE, first.getId(), Constants.OPERATE_ACCESS);
        articles.performItemClick(articles.getChildAt(0), 0, 0);
        final Activity article = Robolectric.buildActivity(ArticleDetailActivity.class,
                next(main, ArticleDetailActivity.class)).setup().get();
        waitUntil("the article", () -> texts(article).contains(first.getTitle()));
        waitUntil("the visit counted", () -> portal.counter(Constants.TYPE_LIFE_ARTICLE, first.getId(), Constants.OPERATE_ACCESS) == visits + 1);

        article.findViewById(R.id.article_detail_comments_rl).performClick();
        final Activity comments = Robolectric.buildActivity(CommentsActivity.class,
                next(article, CommentsActivity.class)).setup().get();
        ((EditText) comments.findViewById(R.id.article_detail_comment_confirm_et)).setText("写得真好");
        comments.findViewById(R.id.article_detail_comment_confirm_tv).performClick();
        waitUntil("the new comment in the list", () -> texts(comments.findViewById(R.id.comments_main_list_lv)).contains("写得真好"));
        boolean stored = false;
        // Any comment row with itemType 9, the first article's id and the typed text passes; |=
        // keeps a match once found.
        for (JsonObject c : portal.comments()) {
            stored |= c.get("itemType").getAsInt() == 9 && c.get("itemId").getAsLong() == first.getId()
                    && c.get("commentContent").getAsString().equals("写得真好");
        }
        assertTrue(stored);
    }

    @Test
    public void bookTabAsksToLogInThenShowsTheBook() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // MainActivity is built from the launch intent through its own controller instead of
        // AppStart.launch, so the test can pause, stop, restart and resume it around the login
        // screen.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())).setup();
        Activity main = controller.get();
        AppStart.waitForHome(main);
        main.findViewById(R.id.id_tab_bottom_read).performClick();
        clickText(main.findViewById(R.id.read_tabs), "电子书");
        final View book = fragment((FragmentActivity) main, BookFragment.class).getView();
        final WebView web = (WebView) book.findViewById(R.id.webView);
        // Logged out, the book page shows the login prompt and keeps the WebView hidden.
        waitUntil("the login prompt", () -> texts(book).contains("登录后即可阅读"));
        assertEquals(View.GONE, web.getVisibility());

        book.findViewById(R.id.book_activity_nothing_tv_confirm).performClick();
        Intent toLogin = next(main, LoginActivity.class);
        // Pausing and stopping main stands for LoginActivity covering it; restart and resume later
        // bring it back, and the book page must load at that point.
        controller.pause().stop();
        final Activity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        ((EditText) login.findViewById(R.id.phone_input_edittext)).setText(DEMO_PHONE);
        ((EditText) login.findViewById(R.id.password_input_edittext)).setText(DEMO_PASSWORD);
        login.findViewById(R.id.login_btn_relativelayout).performClick();
        // The login counts as done once LoginActivity finishes itself.
        waitUntil("the login", login::isFinishing);
        controller.restart().resume();

        waitUntil("the book page", () -> shadowOf(web).getLastLoadedUrl() != null);
        assertEquals(View.VISIBLE, web.getVisibility());
        // The loaded url must end with the token that IOUtil stored for the new session.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("token=" + IOUtil.getInstance(main).getToken()));

        String link = "http://www.portal.example/test/book.html?id=1";
        // Calling the WebView client directly stands for a tap on a link in the book page; the app
        // must open BookActivity, which loads that same link.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
        Activity page = Robolectric.buildActivity(BookActivity.class, next(main, BookActivity.class)).setup().get();
        assertEquals(link, shadowOf((WebView) page.findViewById(R.id.book_wv)).getLastLoadedUrl());
    }

    @Test
    public void eventPicturesOpenFullScreenAndSwipe() throws Exception {
        Activity main = AppStart.launch();
        AppStart.waitForHome(main);
        main.findViewById(R.id.id_tab_bottom_club).performClick();
        final AdapterView<?> events = list(main, ActivityApplyFragment.class, R.id.club_main_listview);
        waitUntil("the events", () -> events.getCount() > 0);
        for (int i = 0; i < events.getCount(); i++) {
            // The event is picked by activityId 2 rather than by position, and performItemClick is
            // given a null view.
            if (((ActivityDetailResponseBean) events.getItemAtPosition(i)).getActivityId() == 2) {
                events.performItemClick(null, i, i);
            }
        }
        final FragmentActivity event = Robolectric.buildActivity(ActivityDetailActivity.class,
                next(main, ActivityDetailActivity.class)).setup().get();
        final List<String> pics = new ArrayList<>();
        // The expected pictures come from row 1 of the activities table, so the test relies on
        // that row being activity 2.
        for (JsonElement p : portal.table("activities").get(1).getAsJsonArray("imgList")) {
            pics.add(p.getAsJsonObject().get("pic").getAsString());
        }
        // fragment skips fragments that have no view yet, so this waits until the picture pager is
        // shown.
        waitUntil("the event's pictures", () -> fragment(event, PictureFragment.class) != null);
        fragment(event, PictureFragment.class).getView().findViewById(R.id.fragment_picture_view).performClick();
        Intent full = next(event, ImageRecycleActivity.class);
        // The full-screen viewer must get the event's whole imgList in the same order.
        assertEquals(pics, full.getStringArrayListExtra("imageUrls"));

        Activity viewer = Robolectric.buildActivity(ImageRecycleActivity.class, full).setup().get();
        final TextView count = (TextView) viewer.findViewById(R.id.image_recycle_count_tv);
        // The counter reads position / total: the first of the event's two pictures.
        assertEquals("1 / 2", count.getText().toString());
        swipeLeft(viewer.findViewById(R.id.image_recycle_vp));
        waitUntil("the second picture", () -> "2 / 2".equals(count.getText().toString()));
        // Each page of the viewer's pager is tagged with its image url, so the second url must be
        // found after the swipe.
        assertNotNull(viewer.findViewById(R.id.image_recycle_vp).findViewWithTag(pics.get(1)));
    }

    @Test
    public void lifeStoryPictureOpensFullScreen() throws Exception {
        Activity main = AppStart.launch();
        AppStart.waitForHome(main);
        main.findViewById(R.id.id_tab_bottom_read).performClick();
        final AdapterView<?> grid = list(main, LifeFragment.class, R.id.gridview);
        waitUntil("the life stories", () -> grid.getCount() > 0);
        int withPicture = 0;
        while (!((LifeResponseBean) grid.getItemAtPosition(withPicture)).getLifeContent().contains("<img")) withPicture++;
        final LifeResponseBean story = (LifeResponseBean) grid.getItemAtPosition(withPicture);
        grid.performItemClick(grid.getChildAt(withPicture), withPicture, withPicture);
        final Activity life = Robolectric.buildActivity(LifeDetailActivity.class,
                next(main, LifeDetailActivity.class)).setup().get();
        final WebView page = findView(life.findViewById(R.id.lifeContent), WebView.class);
        waitUntil("the story's page", () -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        // The greedy (?s).* prefix makes this take the last img src. For example, <p>a</p><img
        // src="x.png"/> gives x.png.
        String pic = story.getLifeContent().replaceAll("(?s).*<img src=\"([^\"]+)\".*", "$1");
        // a tap on the picture: the page's script sets location.href to its src
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, pic);
        Intent full = next(life, ImageRecycleActivity.class);
        // A picture tapped in a story opens the viewer with just that one url.
        assertEquals(Collections.singletonList(pic), full.getStringArrayListExtra("imageUrls"));
        Activity viewer = Robolectric.buildActivity(ImageRecycleActivity.class, full).setup().get();
        assertEquals("1 / 1", ((TextView) viewer.findViewById(R.id.image_recycle_count_tv)).getText().toString());
    }

    @Test
    public void messagePictureOpensFullScreen() throws Exception {
        // Uses the picture of the third message row; the viewer receives it as the url extra.
        final String pic = portal.messages().get(2).get("messagePic").getAsString();
        Activity photo = Robolectric.buildActivity(PhotoActivity.class, new Intent().putExtra("url", pic)).setup().get();
        // The image view in photo_vp is tagged with its url; a non-null drawable means the picture
        // has loaded.
        final ImageView image = (ImageView) photo.findViewById(R.id.photo_vp).findViewWithTag(pic);
        waitUntil("the picture", () -> image.getDrawable() != null);
    }

    /**
     * The story openLife opened, kept for the test that called it.
     */
    private LifeResponseBean lifeShown;
    /**
     * The story's access count from just before openLife tapped it.
     */
    private int visits;

    /** Read tab, first life story of the grid: its detail screen once it shows the title. */
    private Activity openLife() throws Exception {
        Activity main = AppStart.launch();
        AppStart.waitForHome(main);
        main.findViewById(R.id.id_tab_bottom_read).performClick();
        final AdapterView<?> grid = list(main, LifeFragment.class, R.id.gridview);
        waitUntil("the life stories", () -> grid.getCount() > 0);
        // Always the first story of the grid; lifeShown and visits are set here for the caller to
        // check against.
        lifeShown = (LifeResponseBean) grid.getItemAtPosition(0);
        visits = portal.counter(Constants.TYPE_LIFE, lifeShown.getLifeId(), Constants.OPERATE_ACCESS);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        final Activity life = Robolectric.buildActivity(LifeDetailActivity.class,
                next(main, LifeDetailActivity.class)).setup().get();
        // Returns only once the detail shows the story's title, so callers can tap its buttons
        // straight away.
        waitUntil("the life story", () -> texts(life).contains(lifeShown.getLifeTitle()));
        return life;
    }

    /**
     * True when user "1" has a collection of itemType 2 for that story; userId is compared as
     * text.
     */
    private static boolean collected(long lifeId) {
        for (JsonObject c : portal.collections()) {
            if (c.get("userId").getAsString().equals("1") && c.get("itemType").getAsInt() == 2
                    && c.get("itemId").getAsLong() == lifeId) return true;
        }
        return false;
    }

    /**
     * The key's value of every row, as longs, in row order.
     */
    private static List<Long> column(List<JsonObject> rows, String key) {
        List<Long> out = new ArrayList<>();
        for (JsonObject row : rows) out.add(row.get(key).getAsLong());
        return out;
    }

    /**
     * The view with that id inside the first fragment of that type that has a view; main must be a
     * FragmentActivity.
     */
    static AdapterView<?> list(Activity main, Class<? extends Fragment> type, int id) {
        return (AdapterView<?>) fragment((FragmentActivity) main, type).getView().findViewById(id);
    }

    /** The fragment of that class anywhere below the activity (tabs host their pages as child fragments). */
    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        return find(activity.getSupportFragmentManager(), type);
    }

    /**
     * Depth first: each fragment is checked before its own children, and a fragment without a view
     * is skipped so that callers can wait for it. A null fragment list gives null.
     */
    private static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        if (manager.getFragments() == null) return null;
        for (Fragment f : manager.getFragments()) {
            if (f == null) continue;
            if (type.isInstance(f) && f.getView() != null) return type.cast(f);
            T inner = find(f.getChildFragmentManager(), type);
            if (inner != null) return inner;
        }
        return null;
    }

    /** A finger dragged from the right to the left across most of the view. */
    private static void swipeLeft(View view) {
        long t = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f, from = view.getWidth() * 0.9f, to = view.getWidth() * 0.1f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        for (int i = 1; i <= 8; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, from + (to - from) * i / 8, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, to, y, 0));
    }
}
