/*
 * Robolectric tests that drive the bank-card screens, the home grid's bank services and the bank
 * service portal against the backend replacement, which each test restarts from its seed. The
 * helpers at the end log in, launch the home screen and wait for it to cache a card number, open
 * card screens from the drawer, read the form that a bind screen writes into its WebView, and play
 * the bank's page by calling the screen's "handler" JavaScript interface through reflection.
 * Started activities are not shown on their own: each test takes the intent from the app's queue
 * of starts with started() and builds the screen with open(). Because started() drops non-matching
 * starts from that queue, taps and started() calls must come in the order the app makes its
 * starts.
 */
package com.belretra.baijinka;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import com.belretra.baijinka.activity.ActivityDetailActivity;
import com.belretra.baijinka.activity.BandCreditCardActivity;
import com.belretra.baijinka.activity.BankCardManagementActivity;
import com.belretra.baijinka.activity.CompletedActivity;
import com.belretra.baijinka.activity.ICBCArticleActivity;
import com.belretra.baijinka.activity.ICBCServiceActivity;
import com.belretra.baijinka.activity.LoginActivity;
import com.belretra.baijinka.constants.Constants;
import com.belretra.baijinka.util.IOUtil;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Bank cards, binding through the bank's page, the home grid's bank services, the service portal. */
public class BankCardTest extends AppTestBase {
    /**
     * The address that signedText requires as the form's action on every bind and service screen
     * checked here.
     */
    static final String BIND_URL = "http://web.zj.icbc.com.cn/mobile/Bjzx.do?scene=bjzx";

    /** Each test starts from the seed: the demo user with the one platinum card "1234". */
    @Before
    public void freshPortal() throws Exception {
        // Cards that an earlier test added or deleted would otherwise still be on the server and
        // change the list counts asserted below.
        restartPortal();
    }

    @Test
    public void drawerListsCardsAndLongPressDeletesOne() throws Exception {
        portal.addCard(DEMO_PHONE, "5678", 0, 1);
        BankCardManagementActivity cards = openCardsFromDrawer();
        final ListView list = (ListView) cards.findViewById(R.id.card_management_lv);
        // The card list comes from a server reply, so the count is polled rather than read once
        // after opening.
        waitUntil("both cards listed", () -> list.getAdapter().getCount() == 2);
        List<String> shown = texts(cards);
        assertTrue(shown.toString(), shown.contains("尾号1234") && shown.contains("中国工商银行白金卡")
                && shown.contains("尾号5678") && shown.contains("中国工商银行畅通卡"));

        // Calls the list's long-click listener directly on the row showing 尾号5678; dialogWith then
        // finds the confirmation among shown dialogs, newest first.
        longPress(list, "5678");
        button(dialogWith("确认删除这张银行卡么？"), DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the list reloaded", () -> list.getAdapter().getCount() == 1);
        assertEquals("删除成功!", ShadowToast.getTextOfLatestToast());
        // numbers renders the server's stored card numbers as a list string, so "[1234]" shows the
        // delete reached the backend and left only the seed card.
        assertEquals("[1234]", numbers(portal.cards()));
        assertTrue(texts(cards).contains("尾号1234"));
    }

    @Test
    public void addCardPostsSignedFormToBankAndShowsBound() throws Exception {
        Activity main = homeWithCardCached("1234");
        BankCardManagementActivity cards = cardsFromDrawer(main);
        cards.findViewById(R.id.card_management_add_card_rl).performClick();
        // Tapping the add row must start the bind screen; other starts queued before it, such as a
        // home pop-up, are skipped by started().
        BandCreditCardActivity bind = open(BandCreditCardActivity.class, started(BandCreditCardActivity.class));
        signedText(bankForm(bind), BIND_URL);
        assertEquals("添加银行卡", ((TextView) bind.findViewById(R.id.title)).getText().toString());

        // The card is added before the bank's callback so that the list reloaded after returning
        // already has two cards.
        portal.addCard(DEMO_PHONE, "8888", 1, 0); // the bank tells the portal, then shows its result page
        // A body whose JSON code is 300 counts as success: the bind screen finishes and starts
        // CompletedActivity, titled with the message.
        bankAnswers(bind, "<div class=\"result\">{\"code\":\"300\",\"msg\":\"绑定成功\"}</div>");
        assertTrue(bind.isFinishing());
        Intent done = started(CompletedActivity.class);
        CompletedActivity completed = open(CompletedActivity.class, done);
        assertEquals("绑定成功", ((TextView) completed.findViewById(R.id.title)).getText().toString());
        TextView next = (TextView) completed.findViewById(R.id.complete_turn_to_tv);
        assertEquals("返回继续操作", next.getText().toString());
        next.performClick();
        assertTrue(completed.isFinishing());
        // Only the completed screen closes; a new management screen is then opened from the
        // drawer, and row() throws unless its reload shows 尾号8888.
        assertFalse(cards.isFinishing());
        final ListView list = (ListView) cardsFromDrawer(main).findViewById(R.id.card_management_lv);
        waitUntil("the new card listed", () -> list.getAdapter().getCount() == 2);
        row(list, "8888");
    }

    @Test
    public void bankRefusalsCloseTheBindScreenWithTheirMessage() throws Exception {
        logIn();
        // Emptying the queue of starts lets the final assertion prove that neither refusal starts
        // any screen.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        String[][] cases = {{"612", "该卡已被别的用户绑定"}, {"611", "请不要重复绑定这张卡"}};
        for (String[] c : cases) {
            BandCreditCardActivity bind = open(BandCreditCardActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                    BandCreditCardActivity.class).putExtra("pickId", 0).putExtra("pickName", "添加银行卡"));
            bankForm(bind);
            // A body with no JSON code is the bank's entry page: the screen stays open and waits
            // for a later callback.
            bankAnswers(bind, "<form name=\"card\"><input name=\"cardNo\"/></form>"); // the bank's entry page: no result yet
            assertFalse(bind.isFinishing());
            // Codes 612 and 611 each close the bind screen and toast their own message, taken from
            // the cases table.
            bankAnswers(bind, "<p>{\"code\":\"" + c[0] + "\"}</p>");
            assertTrue(c[0], bind.isFinishing());
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
        }
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void homeServicesOpenTheBankPageWithTheServersSignedText() throws Exception {
        Activity main = homeWithCardCached("1234");
        tapGrid(main, "机场贵宾");
        Intent airport = started(BandCreditCardActivity.class);
        // The airport tile starts the bind screen with pickId 11 and the card number that the home
        // screen cached.
        assertEquals(11, airport.getIntExtra("pickId", 0));
        assertEquals("1234", airport.getStringExtra("cardNumber"));
        BandCreditCardActivity page = open(BandCreditCardActivity.class, airport);
        signedText(bankForm(page), BIND_URL);
        assertEquals("机场贵宾", ((TextView) page.findViewById(R.id.title)).getText().toString());

        JsonObject tile = portal.table("icbcbuttons").get(1); // the second shortcut tile: 私人预约, pickId 999
        main.findViewById(R.id.index_icbc_btn_two_rl).performClick();
        BandCreditCardActivity subscribe = open(BandCreditCardActivity.class, started(BandCreditCardActivity.class));
        signedText(bankForm(subscribe), BIND_URL);
        assertEquals(tile.get("buttonTitle").getAsString(), ((TextView) subscribe.findViewById(R.id.title)).getText().toString());
        // The tile tap is also reported to the server; the wait passes once the portal has counted
        // one access for that button's id.
        waitUntil("the tap counted", () -> portal.counter(Constants.TYPE_ICBC_BUTTON, tile.get("buttonId").getAsLong(), Constants.OPERATE_ACCESS) == 1);
        main.findViewById(R.id.index_icbc_btn_three_rl).performClick(); // 用卡指南, pickId 888: the bank's articles
        // The third shortcut starts the article screen instead of a bind screen.
        started(ICBCArticleActivity.class);
    }

    @Test
    public void homeServicesAskForLoginThenACardThenAPlatinumCard() throws Exception {
        // No logIn() here: the base class drops the preferences after each test, so this launch
        // runs logged out and the tile asks for a login.
        Activity main = AppStart.launch();
        AppStart.waitForHome(main);
        tapGrid(main, "机场贵宾");
        started(LoginActivity.class);

        portal.addCard(DEMO_PHONE, "5678", 0, 1); // two cards: none is cached, so the user picks one
        // With two cards on the server the start caches an empty number, so a bank service first
        // asks the user to choose a card.
        main = homeWithCardCached("");
        // 账单查询 is only found after 更多 is tapped, which is why the two taps come in this order.
        tapGrid(main, "更多");
        tapGrid(main, "账单查询");
        BankCardManagementActivity choose = open(BankCardManagementActivity.class, started(BankCardManagementActivity.class));
        ListView list = (ListView) choose.findViewById(R.id.card_management_lv);
        waitUntil("the cards", () -> list.getAdapter().getCount() == 2);
        // Choosing 5678 starts the bind screen with pickId 1 and that card's number.
        click(list, "5678");
        Intent chosen = started(BandCreditCardActivity.class);
        assertEquals(1, chosen.getIntExtra("pickId", 0));
        assertEquals("5678", chosen.getStringExtra("cardNumber"));
        signedText(bankForm(open(BandCreditCardActivity.class, chosen)), BIND_URL);

        longPress(list, "1234"); // left with the 畅通卡 only, the airport service needs a platinum card
        button(dialogWith("确认删除这张银行卡么？"), DialogInterface.BUTTON_POSITIVE).performClick();
        // The wait is on the server's table, since the deleting screen's list is not read again.
        waitUntil("the card deleted", () -> portal.cards().size() == 1);
        main = homeWithCardCached("5678");
        tapGrid(main, "机场贵宾");
        // With only the 畅通卡 left, the airport tile opens the card list with BJKonly set instead of
        // a bind screen, and that screen shows the platinum-only dialog.
        Intent only = started(BankCardManagementActivity.class);
        assertTrue(only.getBooleanExtra("BJKonly", false));
        open(BankCardManagementActivity.class, only);
        assertTrue(dialogWith("本功能仅限工行白金卡用户尊享").isShowing());
    }

    @Test
    public void servicePortalOpensWithTokenAndHandsItsLinksOn() throws Exception {
        Activity main = homeWithCardCached("1234");
        main.findViewById(R.id.icbc_service_more).performClick();
        ICBCServiceActivity service = open(ICBCServiceActivity.class, started(ICBCServiceActivity.class));
        // The screen holds the SDK's WebView wrapper; its getView() is cast to the platform
        // WebView so that Robolectric's shadow can record the loaded URL and the client.
        WebView web = (WebView) ((com.tencent.smtt.sdk.WebView) service.findViewById(R.id.icbc_service_webView)).getView();
        ShadowWebView shadow = shadowOf(web);
        assertEquals(Constants.shareUrl + "/ICBC_index.html?token=" + IOUtil.getInstance(service).getToken(), shadow.getLastLoadedUrl());
        WebViewClient client = shadow.getWebViewClient();

        client.shouldOverrideUrlLoading(web, Constants.shareUrl + "/enrol.html?activityId=1");
        assertEquals(1L, started(ActivityDetailActivity.class).getLongExtra("activityId", 0));

        // A tel: link shows a call dialog; the short settle lets the dialog appear before its
        // texts are read.
        client.shouldOverrideUrlLoading(web, "tel:95588");
        settle(100);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("拨打 95588 "));

        // Finishing a card detail page makes the screen fetch that card's type; the share button
        // becomes visible once the reply has filled service.bean.
        client.onPageFinished(web, Constants.shareUrl + "/ICBC_cardDetail.html?cardId=1");
        final View share = service.findViewById(R.id.title_bar_activity_detail_forward_rl);
        waitUntil("the card type from the server", () -> share.getVisibility() == View.VISIBLE);
        assertEquals(portal.table("cardtypes").get(0).get("name").getAsString(), service.bean.getData().getName());
    }

    // ---------------------------------------------------------------- helpers (PayTest uses them too)

    /** Logs in, starts the app and waits until the home screen has cached the user's card number (the server's cards). */
    static Activity homeWithCardCached(String number) throws Exception {
        logIn();
        final IOUtil io = IOUtil.getInstance(RuntimeEnvironment.getApplication());
        io.saveCardNumber("-"); // a mark: the card list reply that the start asks for overwrites it
        Activity main = AppStart.launch();
        AppStart.waitForHome(main);
        waitUntil("the card list reply", () -> !"-".equals(io.getCardNumber()));
        // A null number skips the check, so callers can open the home screen whatever the server's
        // cards are.
        if (number != null) assertEquals(number, io.getCardNumber());
        return main;
    }

    static BankCardManagementActivity openCardsFromDrawer() throws Exception {
        return cardsFromDrawer(homeWithCardCached(null));
    }

    static BankCardManagementActivity cardsFromDrawer(Activity main) {
        NavigationView nav = (NavigationView) main.findViewById(R.id.navigation_view);
        // Runs the drawer menu item's action as a tap on it would.
        nav.getMenu().performIdentifierAction(R.id.menu_bank_card_manage, 0);
        return open(BankCardManagementActivity.class, started(BankCardManagementActivity.class));
    }

    static void tapGrid(Activity main, final String title) {
        final ViewGroup grid = (ViewGroup) main.findViewById(R.id.draggable_grid_view_pager);
        final View[] cell = new View[1];
        // Grid cells appear after the home data arrives, so the search is repeated; when several
        // cells share the title, the last one found is clicked.
        waitUntil("the grid showing " + title, () -> {
            for (int i = 0; i < grid.getChildCount(); i++) {
                TextView tv = (TextView) grid.getChildAt(i).findViewById(R.id.tv_icbc_button);
                if (title.equals(tv.getText().toString())) cell[0] = grid.getChildAt(i);
            }
            return cell[0] != null;
        });
        cell[0].performClick();
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // views and replies behave as on screen.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The form the screen wrote into its WebView once the server's text arrived. */
    static String bankForm(Activity screen) {
        final ShadowWebView web = shadowOf((WebView) screen.findViewById(R.id.icbc_band_webview));
        // Waiting for both the loaded form and the "handler" interface means bankAnswers can call
        // the page's callback straight after.
        waitUntil("the bank form", () -> web.getLastLoadDataWithBaseURL() != null && web.getJavascriptInterface("handler") != null);
        return web.getLastLoadDataWithBaseURL().data;
    }

    /** Checks the form posts to the bank's address and returns the server's signed text in it (not a refusal). */
    static String signedText(String form, String action) {
        assertTrue(form, form.contains("<form name=\"info\" method=\"post\" action=\"" + action + "\">"));
        assertTrue(form, form.contains("name=\"companyCis\" value=\"bjzx\""));
        Matcher m = Pattern.compile("name=\"merSignMsg\" value=\"([^\"]*)\"").matcher(form);
        assertTrue(form, m.find());
        // The length check rejects an empty signature, and the brace check rejects a JSON body
        // written in its place.
        assertTrue(form, m.group(1).length() > 0 && !m.group(1).startsWith("{"));
        return m.group(1);
    }

    /** The bank's page calling back: window.handler.show(document.body.innerHTML). */
    static void bankAnswers(Activity screen, String body) throws Exception {
        Object handler = shadowOf((WebView) screen.findViewById(R.id.icbc_band_webview)).getJavascriptInterface("handler");
        assertNotNull(handler);
        Method show = handler.getClass().getMethod("show", String.class);
        // getMethod only finds a public show(String), but the handler's class may itself not be
        // public, and invoke would then fail without this.
        show.setAccessible(true);
        show.invoke(handler, body);
    }

    static View row(ListView list, String number) {
        // Only rows currently laid out as list children are searched, not every adapter item, and
        // a match needs the text 尾号 plus the number.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i).findViewById(R.id.card_management_card_number)).getText().toString().equals("尾号" + number)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no card " + number + " in " + texts(list));
    }

    static void click(ListView list, String number) {
        View row = row(list, number);
        // The row view is mapped back to its adapter position so the item click carries the same
        // position and id that a real tap would.
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    static void longPress(ListView list, String number) {
        View row = row(list, number);
        int position = list.getPositionForView(row);
        list.getOnItemLongClickListener().onItemLongClick(list, row, position, list.getItemIdAtPosition(position));
    }

    /** The last dialog shown whose views show that text. */
    static Dialog dialogWith(String text) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Searching from the end returns the newest matching dialog, so an older one with the same
        // text is not picked.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (hasText(shown.get(i).getWindow().getDecorView(), text)) return shown.get(i);
        }
        throw new AssertionError("no dialog shows " + text);
    }

    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    static View button(Dialog dialog, int which) {
        // The cast to the support AlertDialog gives access to its buttons by the DialogInterface
        // constants, such as BUTTON_POSITIVE.
        return ((android.support.v7.app.AlertDialog) dialog).getButton(which);
    }

    static String numbers(List<JsonObject> cards) {
        List<String> out = new ArrayList<>();
        for (JsonObject c : cards) out.add(c.get("cardNumber").getAsString());
        return out.toString();
    }
}
