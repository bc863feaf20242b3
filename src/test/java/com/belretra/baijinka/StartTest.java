/*
 * Robolectric tests that start the app, wait for the home tab and compare its texts with rows from
 * portal's tables, then click the club, market and read tabs in turn until each shows one of its
 * table's titles.
 */
package com.belretra.baijinka;

import android.app.Activity;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The app starts to its home tab filled from the server, and each tab opens with its data. */
public class StartTest extends AppTestBase {

    @Test
    public void startsToHomeTabFilledFromServer() throws Exception {
        Activity main = AppStart.launch();
        AppStart.waitForHome(main);
        JsonObject hot = portal.table("hot").get(0);
        // The first hot row's title must fill the first hot slot.
        assertEquals(hot.get("title").getAsString(), ((TextView) main.findViewById(R.id.hot_one_title)).getText().toString());
        assertTrue(titles("icbcbuttons", "buttonTitle").contains(
                ((TextView) main.findViewById(R.id.index_icbc_btn_one_tv)).getText().toString()));
    }

    @Test
    public void eachTabOpensWithItsData() throws Exception {
        Activity main = AppStart.launch();
        AppStart.waitForHome(main);
        int[] tabs = {R.id.id_tab_bottom_club, R.id.id_tab_bottom_market, R.id.id_tab_bottom_read};
        // Parallel to tabs: tabs[i] must show the field expected[i][1] of table expected[i][0].
        String[][] expected = {{"activities", "activityTitle"}, {"goods", "goodsTitle"}, {"lives", "lifeTitle"}};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            final List<String> titles = titles(expected[i][0], expected[i][1]);
            // Passes as soon as any shown text equals any title of that table.
            waitUntil("tab " + i + " showing one of " + titles, () -> !Collections.disjoint(texts(main), titles));
        }
    }

    /**
     * The field of every row of the table, as strings, in table order.
     */
    private static List<String> titles(String table, String field) {
        List<String> out = new ArrayList<>();
        for (JsonObject row : portal.table(table)) {
            out.add(row.get(field).getAsString());
        }
        return out;
    }
}
