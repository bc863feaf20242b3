/*
 * Robolectric tests for three custom views: the pull-to-load list wrapper, the province, city and
 * district picker dialog, and the draggable home grid. Each test builds or launches a screen,
 * drives it with synthetic touches or clicks through the helpers at the bottom, and asserts on a
 * listener count or on visible texts. The helpers idle the main looper before and after input so
 * that posted work runs in order. The grid test also reads the saved button order back through
 * IOUtil and compares it with the grid.
 */
package com.belretra.baijinka;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belretra.baijinka.activity.ReceiveAddressAddActivity;
import com.belretra.baijinka.util.IOUtil;
import com.belretra.baijinka.view.RefreshLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The rules of the custom views that the screens rely on. */
public class ViewsTest extends AppTestBase {

    @Test
    public void refreshLayoutAsksNextPageOnlyAtListEndWhenIdle() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RefreshLayout refresh = new RefreshLayout(activity);
        ListView list = new ListView(activity);
        refresh.addView(list);
        activity.setContentView(refresh);
        // A one-element array lets the anonymous listener raise a count that the test then reads;
        // each onLoad call adds one.
        final int[] loads = {0};
        refresh.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                loads[0]++;
            }
        });
        // Pull distances are set relative to the platform touch slop, so the thresholds hold at
        // any screen density.
        int slop = ViewConfiguration.get(activity).getScaledTouchSlop();
        ArrayAdapter<String> page = rows(activity, 3);
        list.setAdapter(page);
        // Three rows fit on screen, so the last row is visible; a pull of slop - 1 stays below the
        // threshold, and the next pull of exactly slop triggers one load.
        pull(refresh, slop - 1);
        assertEquals("pulled less than the touch slop", 0, loads[0]);
        pull(refresh, slop);
        assertEquals("at the end, pulled up", 1, loads[0]);
        // The layout is still loading because setLoading(false) has not been called yet, so this
        // pull must not call onLoad again.
        pull(refresh, slop);
        assertEquals("already loading", 1, loads[0]);
        // Adding a row, clearing the loading flag and idling mimics a page arriving; the count
        // must stay at 1 because no finger moved.
        page.add("arrived");
        refresh.setLoading(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("the page's arrival is no new pull", 1, loads[0]);
        refresh.setRefreshing(true);
        pull(refresh, slop);
        assertEquals("refreshing", 1, loads[0]);
        refresh.setRefreshing(false);
        // With 100 rows the last one is off screen, so even a pull of three times the slop gives
        // no load.
        list.setAdapter(rows(activity, 100));
        pull(refresh, slop * 3);
        assertEquals("last row not visible", 1, loads[0]);
    }

    @Test
    public void cityPickerStartsOnTheFirstsAndResetsOnANewProvince() {
        Activity add = Robolectric.buildActivity(ReceiveAddressAddActivity.class).setup().get();
        TextView region = (TextView) add.findViewById(R.id.receive_address_add_address_tv);
        AlertDialog dialog = openPicker(add);
        confirm(dialog);
        assertEquals("北京市 北京市 东城区", region.getText().toString());
        openPicker(add);
        ViewGroup picker = (ViewGroup) dialog.findViewById(R.id.citypicker);
        // Children 0, 1 and 2 of the picker are the province, city and district lists.
        tapRow(picker, 0, 2); // 广东省
        tapRow(picker, 1, 1); // 深圳市
        tapRow(picker, 2, 2); // 南山区
        // Picking another province after a district must reset the city and the district to the
        // new province's first entries.
        tapRow(picker, 0, 1); // 上海市
        confirm(dialog);
        assertEquals("上海市 上海市 黄浦区", region.getText().toString());
    }

    @Test
    public void homeGridReordersByLongPressAndDragOnlyWhenExpanded() throws Exception {
        Activity main = AppStart.launch();
        AppStart.waitForHome(main);
        final ViewGroup grid = (ViewGroup) main.findViewById(R.id.draggable_grid_view_pager);
        final List<String> t = new ArrayList<>();
        // Expected titles come from the server's table in row order, so t.get(i) is the title of
        // the i-th button.
        for (JsonObject button : portal.table("icbcbuttons")) {
            t.add(button.get("buttonTitle").getAsString());
        }
        // While collapsed, the grid shows the first four titles followed by a fifth cell that
        // expands it.
        waitUntil("the server's buttons in the grid", () -> cells(grid).equals(Arrays.asList(t.get(0), t.get(1), t.get(2), t.get(3), "更多")));
        // Dragging cell 0 onto cell 3 while collapsed must leave the order unchanged.
        drag(grid, 0, cx(grid.getChildAt(3)), cy(grid.getChildAt(3)));
        assertEquals("collapsed: no drag", Arrays.asList(t.get(0), t.get(1), t.get(2), t.get(3), "更多"), cells(grid));
        // Clicking the fifth cell expands the grid, and settle gives the change time to finish
        // before the next gesture.
        grid.getChildAt(4).performClick();
        settle(600);
        // Cell 0 is dropped on the centre of cell 6, so t0 lands at index 6 and the titles before
        // it shift left by one. The toggle cell keeps index 4, so t4 moves in front of it and t5
        // behind it.
        drag(grid, 0, cx(grid.getChildAt(6)), cy(grid.getChildAt(6)));
        assertEquals(Arrays.asList(t.get(1), t.get(2), t.get(3), t.get(4), "收起", t.get(5), t.get(0), t.get(6), t.get(7)), cells(grid));
        // A drop point 200 px below the grid's bottom edge lies outside every cell, so the dragged
        // t1 goes to the end.
        drag(grid, 0, cx(grid.getChildAt(0)), grid.getHeight() + 200);
        assertEquals("dropped below the grid: the last cell",
                Arrays.asList(t.get(2), t.get(3), t.get(4), t.get(5), "收起", t.get(0), t.get(6), t.get(7), t.get(1)), cells(grid));
        List<String> saved = new ArrayList<>();
        // The saved order is stored as a JSON array of buttons; it must match the grid minus the
        // toggle cell.
        for (JsonElement button : new JsonParser().parse(IOUtil.getInstance(main).getICBC()).getAsJsonArray()) {
            saved.add(button.getAsJsonObject().get("buttonTitle").getAsString());
        }
        assertEquals(Arrays.asList(t.get(2), t.get(3), t.get(4), t.get(5), t.get(0), t.get(6), t.get(7), t.get(1)), saved);
    }

    private static ArrayAdapter<String> rows(Activity activity, int count) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1);
        for (int i = 0; i < count; i++) {
            adapter.add("row " + i);
        }
        return adapter;
    }

    /** A finger moved up by dy and lifted. */
    static void pull(View view, int dy) {
        // Runs pending main-looper tasks first, so queued layout and posts are done before the
        // gesture starts at the view's centre.
        shadowOf(Looper.getMainLooper()).idle();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_MOVE, x, y - dy);
        touch(view, MotionEvent.ACTION_UP, x, y - dy);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Long press on the grid's cell, then drag to (x, y) in the grid and lift. */
    private static void drag(ViewGroup grid, int from, float x, float y) {
        View cell = grid.getChildAt(from);
        touch(grid, MotionEvent.ACTION_DOWN, cx(cell), cy(cell));
        // Advances the looper clock past the long-press timeout, with a 200 ms margin, so the long
        // press fires before the finger moves.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
        touch(grid, MotionEvent.ACTION_MOVE, x, y);
        touch(grid, MotionEvent.ACTION_UP, x, y);
        settle(100);
    }

    private static float cx(View cell) {
        // Gives the centre in the grid's coordinates, because getLeft is relative to the parent; a
        // cell at left 100 with width 80 gives 140.
        return cell.getLeft() + cell.getWidth() / 2f;
    }

    private static float cy(View cell) {
        return cell.getTop() + cell.getHeight() / 2f;
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both set to now, and a metaState of 0 means no modifier
        // keys are held.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // The event returns to the pool after dispatch, so views must not keep a reference to it.
        event.recycle();
    }

    private static List<String> cells(ViewGroup grid) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Each cell's text is read from its tv_icbc_button child, in child order.
            out.add(((TextView) grid.getChildAt(i).findViewById(R.id.tv_icbc_button)).getText().toString());
        }
        return out;
    }

    private static AlertDialog openPicker(Activity add) {
        add.findViewById(R.id.receive_address_add_address_rl).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The picker is a dialog, so the newest dialog that Robolectric has shown is taken.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void confirm(AlertDialog dialog) {
        // Clicking the positive button writes the chosen region into the text view, and idling
        // lets any posted work finish.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tapRow(ViewGroup picker, int list, int row) {
        ListView lv = (ListView) picker.getChildAt(list);
        shadowOf(Looper.getMainLooper()).idle();
        // Child views exist only for visible rows, so the adapter position is shifted by the first
        // visible position; for example, row 2 with first visible 0 is child 2.
        lv.performItemClick(lv.getChildAt(row - lv.getFirstVisiblePosition()), row, lv.getItemIdAtPosition(row));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
