/*
 * Robolectric tests that open detail screens straight from an intent carrying the item's id and
 * press their share button. share builds the screen and waits for its title. It then reads
 * portal's forward counter, taps, and checks that the started intent is a chooser wrapping an
 * ACTION_SEND with the title as subject and the text plus link as body. It also checks the toast
 * and that the counter rose by one. shareTooSoon taps right after setup and expects nothing to be
 * started.
 */
package com.belretra.baijinka;

import android.app.Activity;
import android.content.Intent;

import com.belretra.baijinka.activity.ActivityDetailActivity;
import com.belretra.baijinka.activity.ArticleDetailActivity;
import com.belretra.baijinka.activity.GoodDetailActivity;
import com.belretra.baijinka.activity.LifeDetailActivity;
import com.belretra.baijinka.activity.LocalStoreProductDetailActivity;
import com.belretra.baijinka.constants.Constants;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sharing an event, a life story, goods and an article hands the title, text and link to Android's share chooser. */
public class ShareTest extends AppTestBase {

    @Test
    public void eachDetailSharesItsTitleTextAndLinkAndCountsTheShare() throws Exception {
        // Each call pairs a table row with the id put in the intent, so they must name the same
        // item: row 0 of activities is id 1.
        JsonObject event = portal.table("activities").get(0);
        share(ActivityDetailActivity.class, new Intent().putExtra("activityId", 1L),
                R.id.title_bar_activity_detail_forward_rl, event.get("activityTitle").getAsString(),
                event.get("activitySubtitle").getAsString(), Constants.getActivityUrl(1), Constants.TYPE_ACTIVITY, 1);

        JsonObject life = portal.table("lives").get(0);
        share(LifeDetailActivity.class, new Intent().putExtra("lifeID", 1L),
                R.id.title_bar_activity_detail_forward_rl, life.get("lifeTitle").getAsString(),
                life.get("lifeSubtitle").getAsString(), Constants.getLifeUrl(1), Constants.TYPE_LIFE, 1);

        JsonObject good = portal.table("goods").get(0);
        share(GoodDetailActivity.class, new Intent().putExtra("goodId", 1L),
                R.id.good_detail_forward_rl, good.get("goodsTitle").getAsString(),
                good.get("goodsSubtitle").getAsString(), Constants.getGoodUrl(1), Constants.TYPE_SHOP, 1);

        // Row 4 of articles is article 5, opened as a life article.
        JsonObject article = portal.table("articles").get(4);
        share(ArticleDetailActivity.class, new Intent().putExtra("articleId", 5L).putExtra("articleType", Constants.TYPE_LIFE_ARTICLE),
                R.id.title_bar_activity_detail_forward_rl, article.get("title").getAsString(),
                article.get("subtitle").getAsString(), Constants.getArticleUrl(5), Constants.TYPE_LIFE_ARTICLE, 5);
    }

    @Test
    public void shareBeforeTheDetailHasArrivedDoesNothing() {
        // Inside offline each screen's share is tapped straight after setup, before any detail is
        // shown.
        offline(() -> {
            shareTooSoon(ActivityDetailActivity.class, new Intent().putExtra("activityId", 1L), R.id.title_bar_activity_detail_forward_rl);
            shareTooSoon(LifeDetailActivity.class, new Intent().putExtra("lifeID", 1L), R.id.title_bar_activity_detail_forward_rl);
            shareTooSoon(GoodDetailActivity.class, new Intent().putExtra("goodId", 1L), R.id.good_detail_forward_rl);
            shareTooSoon(LocalStoreProductDetailActivity.class, new Intent().putExtra("id", 1L), R.id.title_bar_activity_detail_forward_rl);
        });
    }

    private static void shareTooSoon(Class<? extends Activity> screen, Intent extras, int shareButton) {
        // setClass gives the bare extras intent its target screen, since it was built without a
        // component.
        Activity detail = Robolectric.buildActivity(screen, extras.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
        detail.findViewById(shareButton).performClick();
        // A null next started activity means the tap opened neither a chooser nor any other
        // screen.
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    /** Opens the detail as its list does, waits for its title, taps share and checks the chooser, toast and count. */
    private static void share(Class<? extends Activity> screen, Intent extras, int shareButton, String title,
                              String text, String link, int type, long id) {
        final Activity detail = Robolectric.buildActivity(screen, extras.setClass(RuntimeEnvironment.getApplication(), screen))
                .setup().get();
        waitUntil(title, () -> texts(detail).contains(title));
        // Read after the title shows and before the tap, so only the share itself can raise this
        // counter.
        int before = portal.counter(type, id, Constants.OPERATE_FORWARD);
        detail.findViewById(shareButton).performClick();

        // getNextStartedActivity takes the first intent the detail started off Robolectric's
        // queue.
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(title, send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The body is the text, a newline, then the link.
        assertEquals(text + "\n" + link, send.getStringExtra(Intent.EXTRA_TEXT));
        // Only the ending of the toast is fixed.
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("分享成功啦"));
        waitUntil("the share counted", () -> portal.counter(type, id, Constants.OPERATE_FORWARD) == before + 1);
    }
}
