/*
 * Drives the collection and search screens under Robolectric against the seeded portal, then
 * checks both what the screens show and the collection records the portal holds. The collection
 * tests log in and tap collect on good detail screens. They use collected and count to read the
 * portal's records by itemType and itemId. The search tests open the search screen from the market
 * or club tab and use search to type a keyword and wait for rows. titles reads the rows as
 * "type:title" strings, and openRow taps one and returns the intent it started.
 */
package com.belretra.baijinka;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.belretra.baijinka.activity.ArticleDetailActivity;
import com.belretra.baijinka.activity.CollectionActivity;
import com.belretra.baijinka.activity.GoodDetailActivity;
import com.belretra.baijinka.activity.InfomationSearchActivity;
import com.belretra.baijinka.adapter.CollectActivityAdapter;
import com.belretra.baijinka.adapter.CollectGoodAdapter;
import com.belretra.baijinka.adapter.CollectReadAdapter;
import com.belretra.baijinka.adapter.HotListAdapter;
import com.belretra.baijinka.net.response.HotAndNewResponseBean;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static com.belretra.baijinka.MallTest.drawer;
import static com.belretra.baijinka.MallTest.goodDetail;
import static com.belretra.baijinka.MallTest.home;
import static com.belretra.baijinka.MallTest.open;
import static com.belretra.baijinka.MallTest.waitForAdapter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Collections (the collect button, the four tabs, deleting) and search. */
public class CollectSearchTest extends AppTestBase {

    /** Each test starts from the seed. */
    @Before
    public void freshPortal() throws Exception {
        // Resetting first keeps the counts asserted below independent of earlier tests, since a
        // collect left behind by another test would change results such as collected(3, 2).
        restartPortal();
    }

    @Test
    public void collectButtonAddsThenCancels() throws Exception {
        // Logs in before tapping collect. Collecting a good is then stored with itemType 3 and the
        // good's id, which is what collected(3, 2) counts.
        logIn();
        final Activity detail = goodDetail(2);
        detail.findViewById(R.id.good_detail_collection_rl).performClick();
        // The reply is asynchronous, so this waits on the toast text; only after it has arrived
        // can the portal's record be counted.
        waitUntil("the collect reply", () -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, collected(3, 2));

        // back on the detail later: it shows the collected state, and a tap cancels it
        final Activity again = goodDetail(2);
        // ImageView exposes no resource id, so the shadow's creating resource id identifies the
        // pressed icon. The wait lets the detail's own load of the collected flag finish.
        waitUntil("the collected icon", () -> shadowOf(((ImageView) again.findViewById(R.id.good_detail_collection_iv)).getDrawable())
                .getCreatedFromResId() == R.drawable.white_back_collection_pressed);
        again.findViewById(R.id.good_detail_collection_rl).performClick();
        waitUntil("the cancel reply", () -> "取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        // Cancelling removes the record, so the count for the same type and id falls back to zero
        // rather than gaining a second entry.
        assertEquals(0, collected(3, 2));
    }

    @Test
    public void collectionTabsListEachTypeAndDeleteOneThenSeveral() throws Exception {
        logIn();
        for (long goodId = 2; goodId <= 3; goodId++) {
            goodDetail(goodId).findViewById(R.id.good_detail_collection_rl).performClick();
            // The lambda cannot capture the changing loop variable, so each pass copies goodId
            // into the final g.
            final long g = goodId;
            waitUntil("good " + g + " collected", () -> collected(3, g) == 1);
        }
        final Activity main = home();
        Activity collections = open(main, CollectionActivity.class, () -> drawer(main, R.id.menu_my_collection));
        // Each page's list length is compared with the portal's count for one itemType. The page
        // shown first is type 1, page 3 is type 2 and page 2 is type 5; page 1 holds the goods,
        // which are type 3.
        assertEquals(count(1), waitForAdapter(collections, CollectActivityAdapter.class).getAdapter().getCount());
        ViewPager pager = (ViewPager) collections.findViewById(R.id.collection_pager_read);
        pager.setCurrentItem(3);
        assertEquals(count(2), waitForAdapter(collections, CollectReadAdapter.class).getAdapter().getCount());
        pager.setCurrentItem(2);
        assertEquals(count(5), waitForAdapter(collections, CollectActivityAdapter.class).getAdapter().getCount());

        pager.setCurrentItem(1);
        final ListView goods = waitForAdapter(collections, CollectGoodAdapter.class);
        // Three goods means the two just collected plus one already in the seed, which is why
        // count(3) later drops from 3 to 2 and then to 0.
        waitUntil("three goods", () -> goods.getAdapter().getCount() == 3);
        // The title's edit button switches the page into edit mode and relabels itself "完成". A
        // delete with nothing selected then only shows a toast.
        collections.findViewById(R.id.title_editable_edit).performClick();
        assertEquals("完成", text(collections, R.id.title_editable_edit));
        collections.findViewById(R.id.collect_good_delete_rl).performClick();
        assertEquals("什么都没选呢", ShadowToast.getTextOfLatestToast());

        // one: tap a row in edit mode, delete
        goods.performItemClick(null, 0, 0);
        collections.findViewById(R.id.collect_good_delete_rl).performClick();
        // Both the portal record and the list refresh arrive asynchronously, so the wait needs
        // both to reach 2.
        waitUntil("one deleted", () -> count(3) == 2 && goods.getAdapter().getCount() == 2);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // several: choose all, delete
        collections.findViewById(R.id.collect_good_choose_all_iv).performClick();
        collections.findViewById(R.id.collect_good_delete_rl).performClick();
        waitUntil("all deleted", () -> count(3) == 0 && goods.getAdapter().getCount() == 0);
        assertTrue(collections.findViewById(R.id.collect_good_nothing_rl).isShown());
        assertEquals(1, count(1));
    }

    @Test
    public void marketSearchFindsGoodsAndStoresAndOpensAGood() throws Exception {
        final Activity main = home();
        // The tab chosen before opening search sets which hint the search screen shows, here
        // "臻品、乐享" for the market.
        main.findViewById(R.id.id_tab_bottom_market).performClick();
        final Activity search = open(main, InfomationSearchActivity.class, () -> main.findViewById(R.id.toolbar_search_iv).performClick());
        assertEquals("臻品、乐享", text(search, R.id.search_info_content_tv));
        ListView list = search(search, "茶", 2);
        List<String> titles = titles(list);
        assertTrue(titles.contains("3:骨瓷茶具套装") && titles.contains("5:江南茶馆"));
        // The row is found by its "type:title" string. The started intent carries goodId 1,
        // whereas the leading 3 in the row string is the item's type, not its id.
        Intent good = openRow(search, list, "3:骨瓷茶具套装");
        assertEquals(GoodDetailActivity.class.getName(), good.getComponent().getClassName());
        assertEquals(1, good.getLongExtra("goodId", 0));
    }

    @Test
    public void clubSearchFindsEventsAndArticlesAndOpensAnArticle() throws Exception {
        final Activity main = home();
        main.findViewById(R.id.id_tab_bottom_club).performClick();
        final Activity search = open(main, InfomationSearchActivity.class, () -> main.findViewById(R.id.toolbar_search_iv).performClick());
        assertEquals("报名、资讯", text(search, R.id.search_info_content_tv));
        ListView list = search(search, "沙龙", 2);
        List<String> titles = titles(list);
        assertTrue(titles.contains("1:春季会员沙龙") && titles.contains("7:会员沙龙回顾"));
        Intent article = openRow(search, list, "7:会员沙龙回顾");
        assertEquals(ArticleDetailActivity.class.getName(), article.getComponent().getClassName());
        // The article intent carries both the id and articleType 7, the same type that prefixes
        // the tapped row.
        assertEquals(1, article.getLongExtra("articleId", 0));
        assertEquals(7, article.getIntExtra("articleType", 0));
    }

    @Test
    public void blankKeywordIsRefusedAndNoHitIsSaid() throws Exception {
        final Activity main = home();
        main.findViewById(R.id.id_tab_bottom_market).performClick();
        final Activity search = open(main, InfomationSearchActivity.class, () -> main.findViewById(R.id.toolbar_search_iv).performClick());
        EditText input = (EditText) search.findViewById(R.id.search_info_input_et);
        // A keyword of only spaces is refused from the search button and from the keyboard's
        // search action alike. ShadowToast.reset clears the first toast so that the second assert
        // proves the keyboard path shows its own.
        input.setText("  ");
        search.findViewById(R.id.info_search_search_rl).performClick();
        assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());

        // A keyword with no hits shows the no-result view, with the keyword quoted inside the
        // message.
        input.setText("无此物");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil("the no-hit text", () -> search.findViewById(R.id.search_info_nothing_comeback_tv).isShown());
        assertEquals("未找到与“ 无此物 ”有关内容", text(search, R.id.search_info_nothing_comeback_tv));
    }

    /** Types the keyword, taps search, waits for the rows of both replies. */
    static ListView search(Activity search, String keyword, final int rows) {
        ((EditText) search.findViewById(R.id.search_info_input_et)).setText(keyword);
        search.findViewById(R.id.info_search_search_rl).performClick();
        // waitForAdapter returns the list once it carries a HotListAdapter. The wait then holds
        // until the row count equals rows, e.g. 2 for "茶".
        final ListView list = waitForAdapter(search, HotListAdapter.class);
        waitUntil(rows + " rows", () -> list.getAdapter().getCount() == rows);
        return list;
    }

    /** "type:title" of each result row. */
    static List<String> titles(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each item is cast to HotAndNewResponseBean. The type prefix keeps two results with
            // the same title but different types apart.
            HotAndNewResponseBean b = (HotAndNewResponseBean) list.getAdapter().getItem(i);
            out.add(b.getType() + ":" + b.getTitle());
        }
        return out;
    }

    static Intent openRow(Activity search, ListView list, String row) {
        // The position is that row string's index in titles(list). The intent is read from the
        // activity's shadow, so the target screen is captured, not launched.
        list.performItemClick(null, titles(list).indexOf(row), 0);
        return shadowOf(search).getNextStartedActivity();
    }

    /**
     * Counts portal collection records matching both itemType and itemId. Zero means none, and a
     * repeated collect of the same item would count above 1.
     */
    static int collected(long itemType, long itemId) {
        int n = 0;
        for (JsonObject c : portal.collections()) {
            if (c.get("itemType").getAsLong() == itemType && c.get("itemId").getAsLong() == itemId) n++;
        }
        return n;
    }

    /**
     * Counts every record of one itemType whatever its itemId, as each collection page lists one
     * type.
     */
    static int count(long itemType) {
        int n = 0;
        for (JsonObject c : portal.collections()) {
            if (c.get("itemType").getAsLong() == itemType) n++;
        }
        return n;
    }
}
