/*
 * Exercises the mall screens under Robolectric against a portal that is reset before each test:
 * goods list and detail, the SKU sheet, the cart with its totals, stepper and deletes, checkout
 * from the cart or through buy-now with an address and a coupon, and the coupon centre. Screens
 * are chained by taking the intent the previous activity started from its shadow and building the
 * next activity from it. For screens started for a result, openForResult only peeks at the
 * request, and returnResult later takes it and delivers the child's result code and intent back to
 * the caller. Assertions compare screen text with rows read from portal tables through row(String,
 * String, long).
 */
package com.belretra.baijinka;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belretra.baijinka.activity.CommentsActivity;
import com.belretra.baijinka.activity.CouponActivity;
import com.belretra.baijinka.activity.CouponChooseActivity;
import com.belretra.baijinka.activity.GenerateOrderActivity;
import com.belretra.baijinka.activity.GoodDetailActivity;
import com.belretra.baijinka.activity.GoodStackChooseActivity;
import com.belretra.baijinka.activity.LoginActivity;
import com.belretra.baijinka.activity.OrderDetailActivity;
import com.belretra.baijinka.activity.ReceiveAddressManagementActivity;
import com.belretra.baijinka.activity.TrolleyActivity;
import com.belretra.baijinka.activity.WebviewActivity;
import com.belretra.baijinka.adapter.CouponListAdapter;
import com.belretra.baijinka.adapter.CouponListOverAdapter;
import com.belretra.baijinka.adapter.GoodsGrideAdapter;
import com.belretra.baijinka.adapter.ReceiveAddressManagementAdapter;
import com.belretra.baijinka.adapter.TrolleyAdapter;
import com.belretra.baijinka.entity.ReceiveAddressManagementWithDefault;
import com.belretra.baijinka.net.response.CouponDetailResponse;
import com.belretra.baijinka.util.IOUtil;
import com.belretra.baijinka.view.cloudtag.TagCloudLayout;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The mall: goods list and detail, add to cart, the cart, checkout with address and coupon, coupons. */
public class MallTest extends AppTestBase {

    /** Each test starts from the seed. */
    @Before
    public void freshPortal() throws Exception {
        // Without this, rows changed by one test, such as cart lines, new orders and coupon
        // status, would carry over into the next test.
        restartPortal();
    }

    @Test
    public void goodsListOpensDetailAndAddsChosenSkuToCart() throws Exception {
        logIn();
        final Activity main = home();
        main.findViewById(R.id.id_tab_bottom_market).performClick();
        // Waits until the goods grid is shown with laid-out cells, so that getChildAt(0) is a real
        // view.
        final GridView grid = waitForAdapter(main, GoodsGrideAdapter.class);
        // Taps the first cell, which opens good 1.
        final Activity detail = open(main, GoodDetailActivity.class, () -> grid.performItemClick(grid.getChildAt(0), 0, 0));
        waitUntil("good 1 with its SKUs and comments", () -> texts(detail).contains("骨瓷茶具套装")
                && "白色".equals(text(detail, R.id.good_detail_test_stack_amount))
                && "共1条评论".equals(text(detail, R.id.good_detail_test_comments)));

        // the comment count opens this good's comments; a link in the detail page opens the good it names
        detail.findViewById(R.id.good_detail_test_comments_rl).performClick();
        // The intent carries type 3 and itemId 1, the good's own id.
        Intent comments = shadowOf(detail).getNextStartedActivity();
        assertEquals(CommentsActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals(3, comments.getIntExtra("type", 0));
        assertEquals(1, comments.getLongExtra("itemId", 0));
        // The detail page's WebView is handed a link carrying id=2. The shadow's client is called
        // directly, so no page load is needed.
        WebView page = findView(detail.getWindow().getDecorView(), WebView.class);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://test.vendor.example/bcard/brandDetail.html?id=2");
        // The good's id is taken from the link and passed on as the goodId extra.
        assertEquals(2, shadowOf(detail).getNextStartedActivity().getLongExtra("goodId", 0));

        // the sheet: second SKU, count 3
        Activity sheet = openForResult(detail, GoodStackChooseActivity.class, R.id.add_to_trolley_tv);
        ((TagCloudLayout) sheet.findViewById(R.id.stack_choose_test_cloud_tag_container)).getChildAt(1).performClick();
        // From the starting count of one, two taps give three.
        sheet.findViewById(R.id.good_stack_choose_plus_iv).performClick();
        sheet.findViewById(R.id.good_stack_choose_plus_iv).performClick();
        assertEquals("3", text(sheet, R.id.stack_choose_number));
        sheet.findViewById(R.id.good_stack_choose_confirm_tv).performClick();
        // The detail only applies the sheet's choice once the result is delivered; the SKU label
        // and count checks below rely on it.
        returnResult(detail, sheet);
        waitUntil("the add reply", () -> "加入购物车成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("青色", text(detail, R.id.good_detail_test_stack_amount));
        assertEquals("x3", text(detail, R.id.good_detail_test_stack_amount_number));
        // The server's cart gains a line for SKU 2 with num 3.
        assertEquals(3, row("cart", "skuId", 2).get("num").getAsInt());

        // back home, the drawer's cart badge counts the lines
        main.findViewById(R.id.id_tab_bottom_index).performClick();
        // Opens the drawer so the cart item's action view, with its msg badge, can be read.
        main.findViewById(R.id.toolbar_iv).performClick();
        final TextView badge = (TextView) ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu()
                .findItem(R.id.menu_my_cart).getActionView().findViewById(R.id.msg);
        waitUntil("the badge", () -> "3".equals(badge.getText().toString()));
    }

    @Test
    public void cartSumFollowsSelectionCountsAndEditDelete() throws Exception {
        logIn();
        final Activity main = home();
        final Activity cart = open(main, TrolleyActivity.class, () -> drawer(main, R.id.menu_my_cart));
        final ListView list = waitForAdapter(cart, TrolleyAdapter.class);
        // The seed holds two cart lines.
        assertEquals(2, list.getAdapter().getCount());
        // Nothing is selected when the cart opens, so the total starts at zero.
        assertEquals("￥ 0.00", text(cart, R.id.trolley_whole_price_tv));
        cart.findViewById(R.id.trolley_chooseall_ll).performClick();
        assertEquals("￥ 377.00", text(cart, R.id.trolley_whole_price_tv));

        // edit mode: "+" on line 1 (199 x1)
        cart.findViewById(R.id.title_editable_edit).performClick();
        // In edit mode the buy button turns into a delete button.
        assertEquals("删除", text(cart, R.id.trolley_buy_tv));
        row(list, 0).findViewById(R.id.list_item_trolley_count_plus_iv).performClick();
        assertEquals("￥ 576.00", text(cart, R.id.trolley_whole_price_tv));
        // The count change is also written to the server's cart row.
        waitUntil("the count on the server", () -> row("cart", "id", 1).get("num").getAsInt() == 2);

        // unselect line 1, delete the rest
        row(list, 0).findViewById(R.id.list_item_trolley_choose_rl).performClick();
        assertEquals("￥ 178.00", text(cart, R.id.trolley_whole_price_tv));
        cart.findViewById(R.id.trolley_buy_tv).performClick();
        // Accepts the delete confirmation dialog.
        confirm();
        // Waits for both the server and the adapter, so neither can lag behind the other.
        waitUntil("line 2 deleted", () -> portal.cart().size() == 1 && list.getAdapter().getCount() == 1);
        assertEquals(1, portal.cart().get(0).get("id").getAsInt());
        // The remaining line was unselected, so the total drops back to zero.
        assertEquals("￥ 0.00", text(cart, R.id.trolley_whole_price_tv));
    }

    @Test
    public void cartRulesOnSelectionStockAndLastPiece() throws Exception {
        logIn();
        final Activity main = home();
        main.findViewById(R.id.id_tab_bottom_market).performClick();
        // This test enters the cart from the market tab's button instead of the drawer.
        Activity cart = open(main, TrolleyActivity.class, () -> main.findViewById(R.id.message_btn).performClick());
        final ListView list = waitForAdapter(cart, TrolleyAdapter.class);
        // With nothing selected, buying is refused with a toast.
        cart.findViewById(R.id.trolley_buy_tv).performClick();
        assertEquals("请选择要购买的商品", ShadowToast.getTextOfLatestToast());
        cart.findViewById(R.id.title_editable_edit).performClick();
        cart.findViewById(R.id.trolley_buy_tv).performClick();
        // In edit mode, deleting with nothing selected gets its own toast.
        assertEquals("请选择要删除的商品", ShadowToast.getTextOfLatestToast());

        // line 2 (x2, stock 10): "+" stops at the stock
        for (int n = 3; n <= 10; n++) {
            row(list, 1).findViewById(R.id.list_item_trolley_count_plus_iv).performClick();
            final int num = n;
            waitUntil("count " + n, () -> row("cart", "id", 2).get("num").getAsInt() == num);
        }
        // An eleventh tap is refused at stock 10, and the shown count stays at 10.
        row(list, 1).findViewById(R.id.list_item_trolley_count_plus_iv).performClick();
        assertEquals("数量不能超过限量哦", ShadowToast.getTextOfLatestToast());
        assertEquals("10", ((TextView) row(list, 1).findViewById(R.id.list_item_trolley_count_edit_tv)).getText().toString());

        // line 1 (x1): "-" asks before deleting the last piece
        row(list, 0).findViewById(R.id.list_item_trolley_count_min_iv).performClick();
        assertEquals("这是最后一件商品了，确认删除么？",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        confirm();
        // After confirming, the server row is gone and the list shows a single line.
        waitUntil("line 1 deleted", () -> row("cart", "id", 1) == null && list.getAdapter().getCount() == 1);
    }

    @Test
    public void checkoutFromCartWithCouponCreatesUnpaidOrderAndEmptiesCart() throws Exception {
        logIn();
        final Activity main = home();
        final Activity cart = open(main, TrolleyActivity.class, () -> drawer(main, R.id.menu_my_cart));
        waitForAdapter(cart, TrolleyAdapter.class);
        cart.findViewById(R.id.trolley_chooseall_ll).performClick();
        // With everything selected, the buy button opens the order screen.
        final Activity order = open(cart, GenerateOrderActivity.class, () -> cart.findViewById(R.id.trolley_buy_tv).performClick());
        // The default address is loaded separately, so the test waits for it.
        waitUntil("the default address", () -> "收件人: 张三".equals(text(order, R.id.generate_order_receive_name_tv)));
        // The same 199 + 178 as in the cart.
        assertEquals("总价：￥ 377.00", text(order, R.id.generate_order_price_amount));
        assertNull(order.findViewById(R.id.stack_choose_number)); // the stepper is buy-now's only

        // coupon 2: 50 off over 200
        Activity coupons = openForResult(order, CouponChooseActivity.class, R.id.order_detail_coupon_rl);
        ListView list = waitForAdapter(coupons, CouponListAdapter.class);
        assertEquals(2, list.getAdapter().getCount());
        // A null view is passed; only the adapter position matters to the click listener.
        list.performItemClick(null, ticketPosition(list, 2), 0);
        returnResult(order, coupons);
        assertEquals("-50.0", text(order, R.id.order_detail_coupon_choose_tv));
        // 377 − 50 = 327. The total shows one decimal once a coupon applies and two decimals
        // before, and both formats are asserted.
        assertEquals("总价：￥ 327.0", text(order, R.id.generate_order_price_amount));

        order.findViewById(R.id.generate_order_confirm_tv).performClick();
        // The order screen finishes itself once the order is created.
        waitUntil("the order", () -> order.isFinishing());
        // The new order is looked up as id 5.
        JsonObject created = row("orders", "orderId", 5);
        // The order screen starts the order detail with the new id.
        Intent detail = shadowOf(order).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(5, detail.getLongExtra("orderId", 0));
        // The order is stored with orderState 1, total 327, both cart lines and ticket 2.
        assertEquals(1, created.get("orderState").getAsInt());
        assertEquals(327.0, created.get("orderCount").getAsDouble(), 0.001);
        assertEquals(2, created.getAsJsonArray("lines").size());
        assertEquals(2, created.get("ticketId").getAsInt());
        // The coupon used is stored with status 1.
        assertEquals(1, row("coupons", "ticketId", 2).get("status").getAsInt());
        // Checkout from the cart removes every cart line.
        assertTrue(portal.cart().isEmpty());
    }

    @Test
    public void buyNowWithAChosenAddressOrdersTheCountWithoutTouchingTheCart() throws Exception {
        logIn();
        // Good 1's detail, already showing its first SKU.
        Activity detail = goodDetail(1);
        // the SKU row's sheet: second SKU (259), "buy now"
        Activity sheet = openForResult(detail, GoodStackChooseActivity.class, R.id.good_detail_test_stack_choose_rl);
        ((TagCloudLayout) sheet.findViewById(R.id.stack_choose_test_cloud_tag_container)).getChildAt(1).performClick();
        // The sheet returns a buy-now result, and the detail then starts the order screen.
        sheet.findViewById(R.id.stack_choose_buy_right_now_tv).performClick();
        returnResult(detail, sheet);
        // Built from the intent the detail started after it received the sheet's result.
        final Activity order = Robolectric.buildActivity(GenerateOrderActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        waitUntil("the default address", () -> "收件人: 张三".equals(text(order, R.id.generate_order_receive_name_tv)));
        // Unlike the cart checkout, buy-now's order screen has its own stepper.
        order.findViewById(R.id.good_stack_choose_plus_iv).performClick();
        assertEquals("2", text(order, R.id.stack_choose_number));
        // Two of SKU 2 at 259: 2 × 259 = 518.
        assertEquals("总价：￥ 518.00", text(order, R.id.generate_order_price_amount));

        // address 2 from the address list
        Activity addresses = openForResult(order, ReceiveAddressManagementActivity.class, R.id.generate_order_receive_rl);
        ListView list = waitForAdapter(addresses, ReceiveAddressManagementAdapter.class);
        // Taps the address whose receiveId is 2, wherever it sits in the list.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((ReceiveAddressManagementWithDefault) list.getAdapter().getItem(i)).getData().getReceiveId() == 2) {
                list.performItemClick(null, i, 0);
            }
        }
        returnResult(order, addresses);
        // The chosen address replaces the default one.
        assertEquals("李四", text(order, R.id.generate_order_receive_name_tv));

        order.findViewById(R.id.generate_order_confirm_tv).performClick();
        waitUntil("the order", () -> order.isFinishing());
        JsonObject created = row("orders", "orderId", 5);
        // Buy-now creates a single line with the chosen SKU and count.
        JsonObject line = created.getAsJsonArray("lines").get(0).getAsJsonObject();
        assertEquals(2, line.get("skuId").getAsInt());
        assertEquals(2, line.get("count").getAsInt());
        assertEquals(518.0, created.get("orderCount").getAsDouble(), 0.001);
        assertEquals(2, created.get("receiveId").getAsInt());
        // The cart keeps both seeded lines, because buy-now does not touch it.
        assertEquals(2, portal.cart().size());
    }

    @Test
    public void checkoutRulesOnCountAndCouponThreshold() throws Exception {
        logIn();
        Activity detail = goodDetail(2);
        // The buy-now button opens the sheet; confirming it with the defaults leads to the order
        // screen.
        Activity sheet = openForResult(detail, GoodStackChooseActivity.class, R.id.buy_immediately_tv);
        sheet.findViewById(R.id.good_stack_choose_confirm_tv).performClick();
        returnResult(detail, sheet);
        final Activity order = Robolectric.buildActivity(GenerateOrderActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        waitUntil("the default address", () -> "收件人: 张三".equals(text(order, R.id.generate_order_receive_name_tv)));
        // Minus at one is refused with a toast.
        order.findViewById(R.id.good_stack_choose_min_iv).performClick();
        assertEquals("数量不能小于1", ShadowToast.getTextOfLatestToast());
        // Ten taps from one stop at the stock of 10. The toast text differs from the sheet's.
        for (int i = 0; i < 10; i++) order.findViewById(R.id.good_stack_choose_plus_iv).performClick();
        assertEquals("只有这么多能选了", ShadowToast.getTextOfLatestToast());
        assertEquals("10", text(order, R.id.stack_choose_number));

        // 2 x 89 = 178 is under coupon 2's threshold of 200; 3 x 89 = 267 is over it
        for (int i = 0; i < 8; i++) order.findViewById(R.id.good_stack_choose_min_iv).performClick();
        Activity coupons = openForResult(order, CouponChooseActivity.class, R.id.order_detail_coupon_rl);
        ListView list = waitForAdapter(coupons, CouponListAdapter.class);
        list.performItemClick(null, ticketPosition(list, 2), 0);
        // The refused chooser stays open and does not finish.
        assertEquals("该优惠券不符合使用条件，请重新选择", ShadowToast.getTextOfLatestToast());
        assertFalse(coupons.isFinishing());
        // The request is consumed here so that the next returnResult pairs with the second
        // chooser's request, not this one.
        shadowOf(order).getNextStartedActivityForResult(); // the refused chooser is left behind
        order.findViewById(R.id.good_stack_choose_plus_iv).performClick();
        assertEquals("总价：￥ 267.00", text(order, R.id.generate_order_price_amount));
        // A fresh chooser is opened for the new total of 267.
        coupons = openForResult(order, CouponChooseActivity.class, R.id.order_detail_coupon_rl);
        list = waitForAdapter(coupons, CouponListAdapter.class);
        list.performItemClick(null, ticketPosition(list, 2), 0);
        returnResult(order, coupons);
        // 267 − 50 = 217.
        assertEquals("总价：￥ 217.0", text(order, R.id.generate_order_price_amount));
        // the stepper keeps the coupon's cut: 4 x 89 - 50
        order.findViewById(R.id.good_stack_choose_plus_iv).performClick();
        assertEquals("总价：￥ 306.00", text(order, R.id.generate_order_price_amount));
        // Back to 3, so the order must be stored at 217.
        order.findViewById(R.id.good_stack_choose_min_iv).performClick();
        order.findViewById(R.id.generate_order_confirm_tv).performClick();
        waitUntil("the order", () -> order.isFinishing());
        assertEquals(217.0, row("orders", "orderId", 5).get("orderCount").getAsDouble(), 0.001);
    }

    @Test
    public void detailAndSheetRulesWhenLoggedOut() throws Exception {
        Activity detail = goodDetail(1);
        // Collecting while logged out shows a toast and starts the login screen.
        detail.findViewById(R.id.good_detail_collection_rl).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        // the SKU row opens the sheet without a login; its count stays within 1..stock
        Activity sheet = openForResult(detail, GoodStackChooseActivity.class, R.id.good_detail_test_stack_choose_rl);
        // The sheet's minus is refused at one, as on the order screen.
        sheet.findViewById(R.id.good_stack_choose_min_iv).performClick();
        assertEquals("数量不能小于1", ShadowToast.getTextOfLatestToast());
        for (int i = 0; i < 10; i++) sheet.findViewById(R.id.good_stack_choose_plus_iv).performClick();
        // Ten taps from one stop at 10.
        assertEquals("只有这么多了", ShadowToast.getTextOfLatestToast());
        assertEquals("10", text(sheet, R.id.stack_choose_number));
        // Adding to the cart from the sheet while logged out starts the login screen, and the
        // sheet stays open.
        sheet.findViewById(R.id.stack_choose_add_2_trolley_tv).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(sheet).getNextStartedActivity().getComponent().getClassName());
        assertFalse(sheet.isFinishing());
    }

    @Test
    public void detailTapsAndDragBeforeItLoadsDoNothing() throws Exception {
        logIn();
        // Offline, the detail never gets its data, so its buttons have nothing to act on.
        offline(() -> {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodDetailActivity.class).putExtra("goodId", 1L);
            Activity detail = Robolectric.buildActivity(GoodDetailActivity.class, intent).setup().get();
            settle(200);
            // Neither button starts an activity before the good has loaded.
            detail.findViewById(R.id.add_to_trolley_tv).performClick();
            detail.findViewById(R.id.buy_immediately_tv).performClick();
            assertNull(shadowOf(detail).getNextStartedActivity());
            // the top page scrolled to its end, then pulled up to the details below
            findView(detail.findViewById(R.id.good_detail_fragment_first), ScrollView.class).scrollTo(0, 100000);
            View pages = detail.findViewById(R.id.flipLayout);
            // The drag goes from 80% of the height through 70% up to 20%.
            int h = pages.getHeight();
            ViewsTest.touch(pages, MotionEvent.ACTION_DOWN, 100, h * 0.8f);
            ViewsTest.touch(pages, MotionEvent.ACTION_MOVE, 100, h * 0.7f);
            ViewsTest.touch(pages, MotionEvent.ACTION_MOVE, 100, h * 0.2f);
            ViewsTest.touch(pages, MotionEvent.ACTION_UP, 100, h * 0.2f);
            settle(200);
            // A scroll past half the height means the container moved to its lower page.
            assertTrue("on the second page", pages.getScrollY() > h / 2);
        });
    }

    @Test
    public void couponCentreListsUnusedAndUsedTabs() throws Exception {
        logIn();
        // nothing in the app starts this screen; built as a caller would
        Activity centre = Robolectric.buildActivity(CouponActivity.class).setup().get();
        // The unused tab shows two coupons.
        ListView unused = waitForAdapter(centre, CouponListAdapter.class);
        assertEquals(2, unused.getAdapter().getCount());
        ((ViewPager) centre.findViewById(R.id.coupon_pager_read)).setCurrentItem(1);
        // waitForAdapter only accepts shown views, so it finds the list on the page now in front.
        ListView used = waitForAdapter(centre, CouponListOverAdapter.class);
        assertEquals(1, used.getAdapter().getCount());
        // The one used coupon is ticket 3.
        assertEquals(3, ((CouponDetailResponse) used.getAdapter().getItem(0)).getTicketId());
        centre.findViewById(R.id.coupon_add_btn).performClick();
        Intent web = shadowOf(centre).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), web.getComponent().getClassName());
        // The web page's url ends with coupon.html?token= followed by the stored token.
        assertTrue(web.getStringExtra("url").endsWith("coupon.html?token=" + IOUtil.getInstance(centre).getToken()));
    }

    // ------------------------------------------------------------------ helpers (also used by OrdersTest, CollectSearchTest)

    static Activity home() throws Exception {
        // Launches the app and waits until the home screen is ready.
        Activity main = AppStart.launch();
        AppStart.waitForHome(main);
        return main;
    }

    static void drawer(Activity main, int item) {
        ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(item, 0);
    }

    /** Goods detail as the goods list opens it; waits for its SKUs. */
    static Activity goodDetail(long goodId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodDetailActivity.class).putExtra("goodId", goodId);
        final Activity detail = Robolectric.buildActivity(GoodDetailActivity.class, intent).setup().get();
        // Done once the SKU label has any text.
        waitUntil("the SKUs", () -> text(detail, R.id.good_detail_test_stack_amount).length() > 0);
        return detail;
    }

    /** Runs the click, then builds the activity it started (which must be of the given class). */
    static <T extends Activity> T open(Activity from, Class<T> type, Runnable click) {
        click.run();
        // Takes the intent from the shadow's queue, so a later call sees the next intent instead.
        Intent next = shadowOf(from).getNextStartedActivity();
        // Fails if the click started a screen of another class.
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Clicks the view, builds the activity it started for a result. */
    static <T extends Activity> T openForResult(Activity from, Class<T> type, int clickId) {
        from.findViewById(clickId).performClick();
        // Peeks instead of taking, so the request stays queued for returnResult to pair with the
        // child's result.
        Intent next = shadowOf(from).peekNextStartedActivityForResult().intent;
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Waits until the started activity finishes and hands its result to the caller. */
    static void returnResult(Activity caller, final Activity started) {
        waitUntil(started.getClass().getSimpleName() + " finishing", () -> started.isFinishing());
        // Takes the oldest request still queued; any request left over from an earlier chooser
        // must be consumed first.
        Intent request = shadowOf(caller).getNextStartedActivityForResult().intent;
        // Delivers the child's result code and intent to the caller as the answer to that request.
        shadowOf(caller).receiveResult(request, shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
    }

    /** Presses the positive button of the dialog on screen. */
    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The server's row of the table whose key is id, or null. */
    static JsonObject row(String table, String key, long id) {
        // Reads the named table from the portal and compares the key column as a long; returns
        // null if no row matches.
        for (JsonObject r : portal.table(table)) {
            if (r.get(key).getAsLong() == id) return r;
        }
        return null;
    }

    /** The list's row view for an adapter position. */
    static View row(ListView list, int position) {
        // getChildAt only covers laid-out rows, so the position is made relative to the first
        // visible one; for example, position 5 with row 3 first visible is child 2.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    static int ticketPosition(ListView list, long ticketId) {
        // Matches coupons by ticketId and fails the test if none is found.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((CouponDetailResponse) list.getAdapter().getItem(i)).getTicketId() == ticketId) return i;
        }
        throw new AssertionError("no coupon " + ticketId);
    }

    /** Waits for the shown list or grid whose adapter is of that type to have laid-out rows. */
    static <T extends AdapterView<?>> T waitForAdapter(final Activity activity, final Class<?> adapterType) {
        // Holds the latest search result, because the lambda cannot assign a local.
        final Object[] found = new Object[1];
        waitUntil(adapterType.getSimpleName() + " with rows", () -> {
            AdapterView<?> v = findAdapterView(activity.getWindow().getDecorView(), adapterType);
            found[0] = v;
            // The adapter must have items and the view must have laid-out children before rows can
            // be clicked.
            return v != null && v.getAdapter().getCount() > 0 && v.getChildCount() > 0;
        });
        // The cast is unchecked; the caller's declared type must match the view that was found.
        @SuppressWarnings("unchecked") T t = (T) found[0];
        return t;
    }

    static AdapterView<?> findAdapterView(View view, Class<?> adapterType) {
        // Hidden views are skipped, so a list on a pager page that is not showing never matches.
        if (view instanceof AdapterView && view.isShown() && adapterType.isInstance(((AdapterView<?>) view).getAdapter())) {
            return (AdapterView<?>) view;
        }
        // Searches depth first in child order and returns the first match.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                AdapterView<?> v = findAdapterView(((ViewGroup) view).getChildAt(i), adapterType);
                if (v != null) return v;
            }
        }
        return null;
    }
}
