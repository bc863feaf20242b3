/*
 * Robolectric tests cover the market's "乐享" features: paying a store bill at the merchant's
 * discount, pull-to-refresh when the list fails, amount-input rules, buying a local-store product,
 * paging products, purchase rules, and the product-order list with ticket use, cancel and delete.
 * Navigation is followed screen by screen. After a click, started() gives the intent the screen
 * launched, and Robolectric.buildActivity(...).setup() builds the next activity from that intent.
 * Results are checked both on screen and in the test portal's records (mall orders, product
 * orders, product tickets, cards). Private helpers at the end open common screens and find the
 * visible order list in the view tree.
 */
package com.belretra.baijinka;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belretra.baijinka.activity.BankCardManagementActivity;
import com.belretra.baijinka.activity.LocalStoreDetailListActivity;
import com.belretra.baijinka.activity.LocalStoreProductDetailActivity;
import com.belretra.baijinka.activity.LoginActivity;
import com.belretra.baijinka.activity.MyOrderActivity;
import com.belretra.baijinka.activity.MyP2PGenerateOrderActivity;
import com.belretra.baijinka.activity.MyP2POrderDetailActivity;
import com.belretra.baijinka.activity.StoreDetailActivity;
import com.belretra.baijinka.activity.StorePayActivity;
import com.belretra.baijinka.adapter.LocalStoreProductAdapter;
import com.belretra.baijinka.adapter.MyP2POrderAdapter;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Stores and paying a store bill; local-store products, their orders and e-tickets. */
public class StoresTest extends AppTestBase {

    @Test
    public void paysStoreBillAtTheMerchantsDiscount() throws Exception {
        Activity main = marketStores();
        ListView stores = (ListView) main.findViewById(R.id.store_listview);
        waitUntil("the merchants", () -> stores.getAdapter().getCount() > 0);
        // Opens the first merchant, whose detail below shows a 90% discount ("9折").
        stores.performItemClick(stores.getChildAt(0), 0, 0);
        Activity detail = Robolectric.buildActivity(StoreDetailActivity.class, started(main, StoreDetailActivity.class)).setup().get();
        waitUntil("the merchant", () -> texts(detail).contains("9折"));
        detail.findViewById(R.id.store_detail_pay_tv).performClick();
        Activity pay = Robolectric.buildActivity(StorePayActivity.class, started(detail, StorePayActivity.class)).setup().get();
        assertTrue(texts(pay).contains("云上西餐厅"));
        // The pay screen shows the discount it was handed, formatted as "9.0 折".
        assertEquals("9.0 折", text(pay, R.id.store_pay_discount_tv));
        ((EditText) pay.findViewById(R.id.store_pay_input_et)).setText("100");
        ((EditText) pay.findViewById(R.id.store_pay_input_no_discount_et)).setText("20");
        // Total before discount: 100 discountable plus 20 not discountable = 120.00.
        assertEquals("￥ 120.00", text(pay, R.id.store_pay_real_amount_price_tv));
        // Only the discountable part is cut: 100 × 0.9 + 20 = 110.00.
        assertEquals("￥ 110.00", text(pay, R.id.store_pay_real_amount_price_aftercut_tv));
        pay.findViewById(R.id.store_pay_confirm_tv).performClick();
        Intent toBank = started(pay, BankCardManagementActivity.class);
        // payState 1 marks a store bill; the product order below sends 3.
        assertEquals(1, toBank.getIntExtra("payState", 0));
        // The newest mall order, which the confirm just created.
        JsonObject order = last(portal.mallOrders());
        assertEquals(order.get("id").getAsLong(), toBank.getLongExtra("itemId", 0));
        // mallId 3 is the merchant opened from the first row.
        assertEquals(3, order.get("mallId").getAsLong());
        // The order keeps the price after discount and both amounts as entered.
        assertEquals(110.0, order.get("price").getAsDouble(), 0);
        assertEquals(100.0, order.get("disPrice").getAsDouble(), 0);
        assertEquals(20.0, order.get("nodisPrice").getAsDouble(), 0);
        // The order is created at status 0 before any payment is made.
        assertEquals(0, order.get("status").getAsInt());
    }

    @Test
    public void storesPullToRefreshEndsWhenTheListFails() throws Exception {
        Activity main = marketStores();
        ListView stores = (ListView) main.findViewById(R.id.store_listview);
        waitUntil("the merchants", () -> stores.getAdapter().getCount() > 0);
        // The refresh layout is the direct parent of the store list's scroll view.
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) main.findViewById(R.id.store_list_scrollview).getParent();
        // With the network off, the refresh's reload fails.
        offline(() -> {
            // Down at y=10, then moves to 60 and 500, a drag far enough for the layout to start
            // refreshing on release.
            ViewsTest.touch(swipe, MotionEvent.ACTION_DOWN, 100, 10);
            ViewsTest.touch(swipe, MotionEvent.ACTION_MOVE, 100, 60);
            ViewsTest.touch(swipe, MotionEvent.ACTION_MOVE, 100, 500);
            ViewsTest.touch(swipe, MotionEvent.ACTION_UP, 100, 500);
            assertTrue("pulled down", swipe.isRefreshing());
            // the spinner tells its listener from the view's own onAnimationEnd, which Robolectric does not call
            listener(swipe).onRefresh();
            // The failed reload must still stop the spinner.
            waitUntil("the spinner stopped", () -> !swipe.isRefreshing());
        });
    }

    /**
     * Reads the private listener field by reflection; if the support library names it otherwise,
     * the lookup fails and the test fails with an AssertionError.
     */
    private static SwipeRefreshLayout.OnRefreshListener listener(SwipeRefreshLayout swipe) {
        try {
            Field field = SwipeRefreshLayout.class.getDeclaredField("mListener");
            field.setAccessible(true);
            return (SwipeRefreshLayout.OnRefreshListener) field.get(swipe);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void storeBillAmountsAreCheckedAndTidied() throws Exception {
        logIn();
        // Kept to prove below that no refused amount creates an order.
        int orders = portal.mallOrders().size();
        // the extras StoreDetailActivity's "买单" builds
        Intent intent = new Intent().putExtra("ServiceName", "湖畔咖啡").putExtra("ServiceId", 1L).putExtra("discount", 0.95);
        Activity pay = Robolectric.buildActivity(StorePayActivity.class, intent).setup().get();
        // With no amount entered, confirming only shows a toast.
        pay.findViewById(R.id.store_pay_confirm_tv).performClick();
        assertEquals("请输入您消费的金额", ShadowToast.getTextOfLatestToast());
        EditText amount = (EditText) pay.findViewById(R.id.store_pay_input_et);
        // Input is cut to two decimals: "12.345" becomes "12.34", and 12.34 × 0.95 = 11.723 shows
        // as 11.72.
        amount.setText("12.345");
        assertEquals("12.34", amount.getText().toString());
        assertEquals("￥ 11.72", text(pay, R.id.store_pay_real_amount_price_aftercut_tv));
        // A lone "." is turned into "0.".
        amount.setText(".");
        assertEquals("0.", amount.getText().toString());
        // "05" is reduced to "0", which still counts as no amount on confirm.
        amount.setText("05");
        assertEquals("0", amount.getText().toString());
        pay.findViewById(R.id.store_pay_confirm_tv).performClick();
        assertEquals("请输入您消费的金额", ShadowToast.getTextOfLatestToast());
        // Gives any request started by the confirm time to run before the count is compared.
        settle(300);
        assertEquals(orders, portal.mallOrders().size());
    }

    @Test
    public void buysLocalStoreProductUnpaid() throws Exception {
        Activity main = marketStores();
        ListView locals = (ListView) main.findViewById(R.id.store_list_local_discount);
        waitUntil("the local stores", () -> locals.getAdapter().getCount() > 0);
        locals.performItemClick(locals.getChildAt(0), 0, 0);
        Activity list = Robolectric.buildActivity(LocalStoreDetailListActivity.class, started(main, LocalStoreDetailListActivity.class)).setup().get();
        ListView products = (ListView) list.findViewById(R.id.local_store_list_lv);
        waitUntil("the products", () -> products.getAdapter().getCount() > 0);
        products.performItemClick(products.getChildAt(0), 0, 0);
        Activity detail = Robolectric.buildActivity(LocalStoreProductDetailActivity.class, started(list, LocalStoreProductDetailActivity.class)).setup().get();
        waitUntil("the product", () -> texts(detail).contains("立即购买") && !text(detail, R.id.local_store_product_detail_title_tv).isEmpty());
        // The first local store's first product is "双人下午茶".
        assertEquals("双人下午茶", text(detail, R.id.local_store_product_detail_title_tv));
        detail.findViewById(R.id.local_store_product_detail_buy_tv).performClick();
        Activity order = Robolectric.buildActivity(MyP2PGenerateOrderActivity.class, started(detail, MyP2PGenerateOrderActivity.class)).setup().get();
        // Plus raises the count from 1 to 2, so the total 136.00 is twice 68.00.
        order.findViewById(R.id.p2p_products_generate_order_plus_iv).performClick();
        assertEquals("136.00", text(order, R.id.p2p_generate_order_product_whole_count));
        order.findViewById(R.id.generate_order_confirm_tv).performClick();
        // Confirming creates the order and opens its detail screen.
        Intent toDetail = started(order, MyP2POrderDetailActivity.class);
        // The newest product order carries the product, the count of 2 and the sum 136.00.
        JsonObject created = last(portal.productOrders());
        assertEquals(1, created.get("productId").getAsLong());
        assertEquals(2, created.get("count").getAsInt());
        assertEquals(136.0, created.get("sumPrice").getAsDouble(), 0);
        assertEquals(0, created.get("status").getAsInt());
        Activity orderDetail = Robolectric.buildActivity(MyP2POrderDetailActivity.class, toDetail).setup().get();
        Intent toBank = started(orderDetail, BankCardManagementActivity.class);
        // The product order's detail goes on to the bank-card screen with payState 3, the
        // product-order case.
        assertEquals(3, toBank.getIntExtra("payState", 0));
        assertEquals(created.get("id").getAsLong(), toBank.getLongExtra("itemId", 0));
        // The order stays unpaid ("待付款") after creation.
        waitUntil("the order detail", () -> "待付款".equals(text(orderDetail, R.id.my_p2p_order_status_tv)));
        assertEquals("136.00", text(orderDetail, R.id.my_p2p_order_detail_whole_price_tv));
    }

    @Test
    public void storeProductsLoadPageByPage() {
        // the extras the 乐享 tab's local-store list builds; store 2 has eleven products, one more than a page
        Intent intent = new Intent().putExtra("id", 2L).putExtra("title", "周末去哪儿");
        Activity list = Robolectric.buildActivity(LocalStoreDetailListActivity.class, intent).setup().get();
        ListView products = (ListView) list.findViewById(R.id.local_store_list_lv);
        // The first page holds ten of the store's eleven products.
        waitUntil("the first page", () -> products.getAdapter().getCount() == 10);
        // Selecting row 9 puts the list at the bottom of the first page; settle lets the layout
        // run before the drag.
        products.setSelection(9);
        settle(100);
        // ViewsTest.pull drags the refresh layout by the touch-slop distance, which requests the
        // next page.
        ViewsTest.pull(list.findViewById(R.id.local_store_list_rfl), ViewConfiguration.get(list).getScaledTouchSlop());
        waitUntil("the second page", () -> products.getAdapter().getCount() == 11);
        // The eleventh product, at index 10, comes from the second page.
        assertEquals("周末套餐14", ((LocalStoreProductAdapter) products.getAdapter()).getItem(10).getTitle());
    }

    @Test
    public void productPurchaseRules() throws Exception {
        // not logged in
        Activity onSale = product(1);
        onSale.findViewById(R.id.local_store_product_detail_buy_tv).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        started(onSale, LoginActivity.class);
        logIn();
        // Product 2 is not yet on sale: the button shows a countdown, and a click only shows a
        // toast.
        Activity preSale = product(2);
        assertTrue(text(preSale, R.id.local_store_product_detail_buy_tv).startsWith("距开抢 "));
        preSale.findViewById(R.id.local_store_product_detail_buy_tv).performClick();
        assertEquals("还未开始抢购", ShadowToast.getTextOfLatestToast());
        // Product 3 is sold out: a click only shows a toast and starts nothing.
        Activity soldOut = product(3);
        assertEquals("已抢光", text(soldOut, R.id.local_store_product_detail_buy_tv));
        soldOut.findViewById(R.id.local_store_product_detail_buy_tv).performClick();
        assertEquals("已抢完", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(soldOut).getNextStartedActivity());
        // Reusing the on-sale product page opened earlier: after the login, buying opens the order
        // screen.
        onSale.findViewById(R.id.local_store_product_detail_buy_tv).performClick();
        Activity order = Robolectric.buildActivity(MyP2PGenerateOrderActivity.class, started(onSale, MyP2PGenerateOrderActivity.class)).setup().get();
        // At a count of 1, minus is refused and the count stays at 1.
        order.findViewById(R.id.p2p_products_generate_order_min_iv).performClick();
        assertEquals("至少购买一份", ShadowToast.getTextOfLatestToast());
        assertEquals("1", text(order, R.id.stack_choose_number));
        int orders = portal.productOrders().size();
        // with no bound card the server refuses, and the screen offers to bind one
        deleteCards(AppStart.launch());
        order.findViewById(R.id.generate_order_confirm_tv).performClick();
        waitUntil("the refusal", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("请先绑定工商银行信用卡", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // button1 is the dialog's positive button; it leads to the bank-card screen.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        started(order, BankCardManagementActivity.class);
        // The refused order left no product order behind.
        assertEquals(orders, portal.productOrders().size());
        portal.addCard(DEMO_PHONE, "1234", 1, 0); // the bank binds a card again, for the other tests
        // An empty product extra makes the order screen show "内部异常" and finish.
        Activity noProduct = Robolectric.buildActivity(MyP2PGenerateOrderActivity.class, new Intent().putExtra("productModelStr", "")).setup().get();
        assertEquals("内部异常", ShadowToast.getTextOfLatestToast());
        assertTrue(noProduct.isFinishing());
    }

    @Test
    public void listsOrdersByStateAndUsesTicketsWithTheCode() throws Exception {
        Activity orders = p2pOrders();
        int[] tabs = {R.id.my_p2p_order_all_rl, R.id.my_p2p_order_unpaid_rl, R.id.my_p2p_order_paid_rl, R.id.my_p2p_order_sended_rl};
        for (int i = 0; i < tabs.length; i++) {
            orders.findViewById(tabs[i]).performClick();
            // Tab index minus one gives the status numbers() filters on: tab 0 (all) → -1, unpaid
            // → 0, paid → 1, sent → 2.
            final List<String> expected = numbers(i - 1);
            waitUntil("tab " + i + " showing " + expected, () -> expected.equals(shownOrders(orders)));
        }
        // The paid tab lists orders whose tickets can be used, each with a "去使用" button.
        orders.findViewById(R.id.my_p2p_order_paid_rl).performClick();
        waitUntil("the unused orders", () -> texts(orders).contains("去使用"));
        click(orders, "去使用");
        Activity detail = Robolectric.buildActivity(MyP2POrderDetailActivity.class, started(orders, MyP2POrderDetailActivity.class)).setup().get();
        // The opened order has two tickets.
        waitUntil("the tickets", () -> ((ListView) detail.findViewById(R.id.my_p2p_order_coupon_list_lv)).getAdapter().getCount() == 2);
        detail.findViewById(R.id.my_p2p_order_use_coupon_tv).performClick();
        Dialog list = ShadowDialog.getLatestDialog();
        View use = list.findViewById(R.id.dialog_product_ticket_use_tv);
        use.performClick();
        // With no ticket chosen, "use" leaves the same dialog showing.
        assertEquals("nothing chosen, nothing happens", list, ShadowDialog.getLatestDialog());
        ListView useable = (ListView) list.findViewById(R.id.dialog_product_ticket_useable_ticket_lv);
        // Lets the ticket list lay out, so its first child row exists for the click.
        settle(200);
        useable.performItemClick(useable.getChildAt(0), 0, 0);
        use.performClick();
        Dialog captcha = ShadowDialog.getLatestDialog();
        // The code dialog names the phone by its last four digits.
        assertTrue(((TextView) captcha.findViewById(R.id.dialog_product_ticket_captcha_attention)).getText().toString().contains("尾号0000的手机"));
        // The portal records the SMS code it sent, which the test then reads.
        waitUntil("the SMS", () -> portal.ticketCaptchaFor(DEMO_PHONE) != null);
        String right = portal.ticketCaptchaFor(DEMO_PHONE);
        EditText code = (EditText) captcha.findViewById(R.id.dialog_product_ticket_captcha_input_edittext);
        View confirm = captcha.findViewById(R.id.dialog_product_ticket_use_tv);
        confirm.performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        // Dropping the first character leaves three digits, which fails the length check.
        code.setText(right.substring(1));
        confirm.performClick();
        assertEquals("请输入4位验证码", ShadowToast.getTextOfLatestToast());
        // A four-digit code sure to differ from the right one.
        code.setText(right.equals("1234") ? "4321" : "1234");
        confirm.performClick();
        waitUntil("the refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong code leaves ticket 1 unused.
        assertEquals(0, ticket(1).get("status").getAsInt());
        code.setText(right);
        confirm.performClick();
        waitUntil("the use", () -> "优惠券已使用".equals(ShadowToast.getTextOfLatestToast()));
        // Only the chosen ticket, ticket 1, is used; ticket 2 keeps status 0.
        assertEquals(1, ticket(1).get("status").getAsInt());
        assertEquals(0, ticket(2).get("status").getAsInt());
        waitUntil("the used ticket shown", () -> texts(detail).contains("已使用"));
    }

    @Test
    public void cancelsThenDeletesAnUnpaidOrder() throws Exception {
        Activity orders = p2pOrders();
        orders.findViewById(R.id.my_p2p_order_unpaid_rl).performClick();
        // The unpaid tab must list exactly the portal's status-0 orders.
        waitUntil("the unpaid orders", () -> numbers(0).equals(shownOrders(orders)));
        ListView list = shownOrderList(orders);
        // The first unpaid row is order 1, as the checks below expect.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Activity detail = Robolectric.buildActivity(MyP2POrderDetailActivity.class, started(orders, MyP2POrderDetailActivity.class)).setup().get();
        waitUntil("the order and its countdown", () -> "取消订单".equals(text(detail, R.id.my_p2p_order_operate_tv))
                && text(detail, R.id.my_p2p_order_count_down_tv).startsWith("剩余支付时间 "));
        detail.findViewById(R.id.my_p2p_order_operate_tv).performClick();
        // Confirms the cancel dialog with its positive button.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        waitUntil("the cancelled order", () -> "已取消".equals(text(detail, R.id.my_p2p_order_status_tv)));
        assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());
        // Status 3 is the cancelled state in the portal.
        assertEquals(3, order(1).get("status").getAsInt());
        // Once cancelled, the same button turns into delete.
        assertEquals("删除订单", text(detail, R.id.my_p2p_order_operate_tv));
        detail.findViewById(R.id.my_p2p_order_operate_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        waitUntil("the deletion", detail::isFinishing);
        assertEquals("订单已删除", ShadowToast.getTextOfLatestToast());
        // The deleted order is gone from the portal, so the lookup returns null.
        assertNull(order(1));
    }

    /** Logs in, starts the app and opens Market → 乐享. */
    private static Activity marketStores() throws Exception {
        logIn();
        Activity main = AppStart.launch();
        // Waits for the home screen before clicking the market tab, so the tab's views exist.
        AppStart.waitForHome(main);
        main.findViewById(R.id.id_tab_bottom_market).performClick();
        click(main, "乐享");
        return main;
    }

    /** Logs in and opens drawer → 我的订单 → 乐享订单. */
    private static Activity p2pOrders() throws Exception {
        logIn();
        Activity main = AppStart.launch();
        AppStart.waitForHome(main);
        ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.menu_my_order, 0);
        // The drawer entry starts the order screen, which is built from that intent.
        Activity orders = Robolectric.buildActivity(MyOrderActivity.class, started(main, MyOrderActivity.class)).setup().get();
        // The third tab holds the local-product orders.
        orders.findViewById(R.id.order_detail_tab3).performClick();
        // Waits until a visible list backed by the product-order adapter exists.
        waitUntil("the local-product orders", () -> shownOrderList(orders) != null);
        return orders;
    }

    /** The product page as the store's product list opens it. */
    private static Activity product(long id) {
        Intent intent = new Intent().putExtra("id", id);
        Activity detail = Robolectric.buildActivity(LocalStoreProductDetailActivity.class, intent).setup().get();
        // Waits until the product's title has loaded.
        waitUntil("product " + id, () -> text(detail, R.id.local_store_product_detail_title_tv).length() > 0);
        return detail;
    }

    /** Deletes the user's bank cards through drawer → bank cards, long-press, confirm. */
    static void deleteCards(Activity main) {
        ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.menu_bank_card_manage, 0);
        Activity cards = Robolectric.buildActivity(BankCardManagementActivity.class, started(main, BankCardManagementActivity.class)).setup().get();
        ListView list = (ListView) cards.findViewById(R.id.card_management_lv);
        waitUntil("the cards", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // Long-presses only the first row through its listener, so the final wait holds when the
        // user has a single card.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        waitUntil("no cards left", () -> portal.cards().isEmpty());
    }

    private static ListView shownOrderList(Activity activity) {
        List<ListView> found = new ArrayList<>();
        collectOrderLists(activity.getWindow().getDecorView(), found);
        // The first visible product-order list in tree order, or null when none is found.
        return found.isEmpty() ? null : found.get(0);
    }

    private static void collectOrderLists(View view, List<ListView> out) {
        // isShown() skips lists on hidden tabs, so only the current tab's list counts.
        if (view instanceof ListView && ((ListView) view).getAdapter() instanceof MyP2POrderAdapter && view.isShown()) {
            out.add((ListView) view);
        }
        if (view instanceof ViewGroup) {
            // Depth-first, children in index order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectOrderLists(((ViewGroup) view).getChildAt(i), out);
        }
    }

    private static List<String> shownOrders(Activity activity) {
        List<String> out = new ArrayList<>();
        ListView list = shownOrderList(activity);
        // A missing list yields an empty result rather than an error.
        for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
            out.add(((MyP2POrderAdapter) list.getAdapter()).getItem(i).getNumber());
        }
        return out;
    }

    /** Numbers of the server's product orders in that status (-1: all), newest first. */
    private static List<String> numbers(int status) {
        List<JsonObject> rows = portal.productOrders();
        // Newest first by createTime, as the app lists them.
        rows.sort((a, b) -> Long.compare(b.get("createTime").getAsLong(), a.get("createTime").getAsLong()));
        List<String> out = new ArrayList<>();
        for (JsonObject o : rows) {
            // A negative status keeps every order.
            if (status < 0 || o.get("status").getAsInt() == status) out.add(o.get("number").getAsString());
        }
        return out;
    }

    private static JsonObject order(long id) {
        // Returns null when no order has that id, e.g. after deletion.
        for (JsonObject o : portal.productOrders()) if (o.get("id").getAsLong() == id) return o;
        return null;
    }

    private static JsonObject ticket(long id) {
        for (JsonObject t : portal.productTickets()) if (t.get("id").getAsLong() == id) return t;
        return null;
    }

    private static JsonObject last(List<JsonObject> rows) {
        // The final row, which the tests treat as the record just created; an empty list throws.
        return rows.get(rows.size() - 1);
    }

    /** Clicks the view on screen that shows exactly this text. */
    static void click(Activity activity, String text) {
        // Searches the whole window's view tree, starting from the decor view.
        clickText(activity.getWindow().getDecorView(), text);
    }
}
