/*
 * Covers the privileges screen with its digital-coupon tab and the gifts centre. It then covers
 * the lottery banner, which needs a login, shows its rules first and needs a bank card. Screens
 * are reached as a user reaches them, through the navigation menu or a home banner. Each next
 * activity is built from the intent the previous one started, so the checks see the extras and
 * urls the app put in. Helpers find the gifts list by its adapter and page the banner carousel to
 * a title taken from portal's banners table.
 */
package com.belretra.baijinka;

import android.app.Activity;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.belretra.baijinka.activity.BandCreditCardActivity;
import com.belretra.baijinka.activity.ExpressDetailActivity;
import com.belretra.baijinka.activity.GiftsCenterActivity;
import com.belretra.baijinka.activity.GiftsGoodsDetailActivity;
import com.belretra.baijinka.activity.LoginActivity;
import com.belretra.baijinka.activity.LotteryActivity;
import com.belretra.baijinka.activity.LotteryRulesActivity;
import com.belretra.baijinka.activity.MyAuthorityActivity;
import com.belretra.baijinka.activity.WebviewActivity;
import com.belretra.baijinka.adapter.GiftsGoodsAdapter;
import com.belretra.baijinka.constants.Constants;
import com.belretra.baijinka.util.IOUtil;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static com.belretra.baijinka.StoresTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Privileges, digital coupons and the gifts centre; the lottery, the card check and the rules before it. */
public class PrivilegesLotteryTest extends AppTestBase {

    @Test
    public void showsPrivilegesDigitalCouponsAndGifts() throws Exception {
        Activity mine = myAuthority();
        String token = IOUtil.getInstance(mine).getToken();
        ListView privileges = (ListView) mine.findViewById(R.id.my_authority_lv);
        privileges.performItemClick(privileges.getChildAt(0), 0, 0); // the header row opens nothing
        // Privilege rows start at position 1, after the header. The first one loads the coupon
        // page with the stored token and status 0, and counts one access under id 1.
        privileges.performItemClick(privileges.getChildAt(1), 1, 1);
        assertEquals(Constants.shareUrl + "/coupon.html?token=" + token + "&status=0",
                started(mine, WebviewActivity.class).getStringExtra("url"));
        waitUntil("the visit counted", () -> portal.counter(Constants.TYPE_MY_AUTHORITY, 1, Constants.OPERATE_ACCESS) == 1);

        click(mine, "电子券");
        waitUntil("the digital coupons", () -> texts(mine).contains("咖啡兑换券") && texts(mine).contains("围巾代金券"));
        ListView coupons = (ListView) mine.findViewById(R.id.my_authority_digital_lv);
        coupons.performItemClick(coupons.getChildAt(1), 1, 1);
        // The tapped coupon's code is passed, with 0 and 1, to getDigitalCouponUrl to build the
        // expected url.
        assertEquals(Constants.getDigitalCouponUrl(token, "DC20240001", 0, 1), started(mine, WebviewActivity.class).getStringExtra("url"));

        mine.findViewById(R.id.title_bar_authority_gifts_center_rl).performClick();
        Activity gifts = Robolectric.buildActivity(GiftsCenterActivity.class, started(mine, GiftsCenterActivity.class)).setup().get();
        click(gifts, "物品");
        waitUntil("the gifts", () -> texts(gifts).contains("生日礼盒"));
        // The goods list is found by its adapter, because other ListViews share the window's tree.
        ListView goods = giftList(gifts.getWindow().getDecorView());
        goods.performItemClick(goods.getChildAt(0), 0, 0);
        goods.performItemClick(goods.getChildAt(1), 1, 1);
        Activity gift = Robolectric.buildActivity(GiftsGoodsDetailActivity.class, started(gifts, GiftsGoodsDetailActivity.class)).setup().get();
        assertEquals("青瓷茶杯一对", text(gift, R.id.list_item_gifts_goods_confirm_subtitle));
        // The delivery address arrives after the detail screen opens, so the name is waited for
        // before the address is read.
        waitUntil("the delivery address", () -> "张三".equals(text(gift, R.id.order_detail_name_tv)));
        assertEquals("文三路100号", text(gift, R.id.order_detail_address_tv));
        gift.findViewById(R.id.order_detail_check_trace_rl).performClick();
        assertEquals("SF2002", started(gift, ExpressDetailActivity.class).getStringExtra("number"));
    }

    @Test
    public void expiredLoginClosesPrivileges() throws Exception {
        Activity mine = myAuthority();
        // Replacing the stored token after the screen has loaded sends the next privilege tap down
        // the expired-login path, which toasts and closes the screen.
        IOUtil.getInstance(mine).saveToken("");
        ListView privileges = (ListView) mine.findViewById(R.id.my_authority_lv);
        privileges.performItemClick(privileges.getChildAt(1), 1, 1);
        assertEquals("登录信息已经失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertTrue(mine.isFinishing());
    }

    @Test
    public void lotteryNeedsLoginAndACardAndGetsTheToken() throws Exception {
        Activity main = AppStart.launch();
        AppStart.waitForHome(main);
        // Without a login the banner only opens the login screen.
        clickBanner(main, "春季抽奖");
        started(main, LoginActivity.class);

        logIn();
        clickBanner(main, "春季抽奖");
        Activity rules = Robolectric.buildActivity(LotteryRulesActivity.class, started(main, LotteryRulesActivity.class)).setup().get();
        // The rules page uses the platform WebView, while the lottery page uses the library
        // WebView imported above.
        assertEquals(Constants.getLotteryRulesUrl(), ((android.webkit.WebView) rules.findViewById(R.id.webView_rules)).getUrl());
        rules.findViewById(R.id.lottery_rules_confirm_btn_rl).performClick();
        assertTrue(rules.isFinishing());
        ActivityController<LotteryActivity> controller = Robolectric.buildActivity(LotteryActivity.class, started(rules, LotteryActivity.class)).setup();
        Activity lottery = controller.get();
        String token = IOUtil.getInstance(lottery).getToken();
        WebView page = (WebView) lottery.findViewById(R.id.webView);
        assertEquals(Constants.shareUrl + "/fareDraw.html?token=" + token, page.getUrl());
        // the page's links: login.html opens the login and the page reloads on return; the share index closes it
        page.getWebViewClient().shouldOverrideUrlLoading(page, Constants.shareUrl + "/login.html");
        started(lottery, LoginActivity.class);
        page.loadUrl("about:blank");
        // After the page is replaced by a blank one, pausing and resuming reloads the draw url
        // with the token. That is the reload expected on return from login.
        controller.pause().resume();
        assertEquals(Constants.shareUrl + "/fareDraw.html?token=" + token, page.getUrl());
        page.getWebViewClient().shouldOverrideUrlLoading(page, Constants.shareUrl + "/index.html");
        assertTrue(lottery.isFinishing());

        StoresTest.deleteCards(main);
        clickBanner(main, "春季抽奖");
        // With every card deleted, the banner goes to the bank page with pickId 0. The -1 default
        // makes a missing extra fail the check.
        assertEquals(0, started(main, BandCreditCardActivity.class).getIntExtra("pickId", -1));
    }

    private static Activity myAuthority() throws Exception {
        logIn();
        Activity main = AppStart.launch();
        AppStart.waitForHome(main);
        ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.menu_bank_my_authority, 0);
        Activity mine = Robolectric.buildActivity(MyAuthorityActivity.class, started(main, MyAuthorityActivity.class)).setup().get();
        // Both privileges must be listed before the screen is handed back.
        waitUntil("the privileges", () -> texts(mine).contains("生日礼遇") && texts(mine).contains("机场贵宾厅"));
        return mine;
    }

    /** The gifts centre's "物品" list. */
    private static ListView giftList(View view) {
        // Matches a ListView whose adapter wraps a GiftsGoodsAdapter inside a
        // HeaderViewListAdapter. The search is depth-first and the first match wins.
        if (view instanceof ListView && ((HeaderViewListAdapter) ((ListView) view).getAdapter()).getWrappedAdapter() instanceof GiftsGoodsAdapter) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView l = giftList(((ViewGroup) view).getChildAt(i));
                if (l != null) return l;
            }
        }
        return null;
    }

    /** Pages the home carousel to the banner with that title (as the server lists them) and taps it. */
    private static void clickBanner(Activity main, String title) {
        int index = 0;
        while (!portal.table("banners").get(index).get("bannerTitle").getAsString().equals(title)) index++;
        ViewPager pager = (ViewPager) ((ViewGroup) main.findViewById(R.id.ad_view)).getChildAt(0);
        // The page is set without smooth scrolling, and settle then gives layout time to place the
        // pages.
        pager.setCurrentItem(index, false);
        settle(100);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The page on screen is the child whose left edge equals the pager's scroll offset.
            // For example, with pages 1080 px wide and index 2, that is the child at left 2160.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                pager.getChildAt(i).performClick();
                return;
            }
        }
        // Reached only when no laid-out child sits at the scroll offset.
        throw new AssertionError("banner " + title + " not shown");
    }
}
