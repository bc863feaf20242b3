/*
 * Robolectric tests drive the goods-order screens against the seeded test portal: the state tabs
 * of the order list, the order detail's buttons, deleting an unpaid order, confirming receipt, and
 * the shipment-tracking screen. Each tab check builds the expected rows from the portal's data
 * with lines() and reads the rows on screen with shownRows(). Both give "orderId/goodsTitle"
 * strings in the same newest-first order, so plain list equality decides the check. orderDetail()
 * and express() build the detail screens straight from the intent extras the app passes, so tests
 * can reach them without walking the list.
 */
package com.belretra.baijinka;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belretra.baijinka.activity.ExpressDetailActivity;
import com.belretra.baijinka.activity.MyOrderActivity;
import com.belretra.baijinka.activity.OrderDetailActivity;
import com.belretra.baijinka.adapter.MyGoodOrderAdapter;
import com.belretra.baijinka.entity.OrderItemBean;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static com.belretra.baijinka.MallTest.confirm;
import static com.belretra.baijinka.MallTest.drawer;
import static com.belretra.baijinka.MallTest.home;
import static com.belretra.baijinka.MallTest.open;
import static com.belretra.baijinka.MallTest.row;
import static com.belretra.baijinka.MallTest.waitForAdapter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Goods orders by state, delete and confirm receipt; tracking a shipment. */
public class OrdersTest extends AppTestBase {

    /** Each test starts from the seed. */
    @Before
    public void freshPortal() throws Exception {
        // Runs before every test, so changes one test makes to the portal, such as deleting order
        // 1 below, don't carry into the next.
        restartPortal();
    }

    @Test
    public void ordersListByStateAndUnpaidOneIsDeleted() throws Exception {
        logIn();
        final Activity main = home();
        final Activity orders = open(main, MyOrderActivity.class, () -> drawer(main, R.id.menu_my_order));
        orders.findViewById(R.id.order_detail_tab2).performClick();
        // The list must match lines(0), which holds every order's line items, newest first.
        waitUntil("all orders", () -> lines(0).equals(shownRows(orders)));
        int[] tabs = {R.id.my_order_unpaid_rl, R.id.my_order_paid_rl, R.id.my_order_sended_rl};
        // Walks the states from 3 down to 1, e.g. state 3 clicks tabs[2], the sent tab. It ends on
        // the unpaid tab, whose list the delete step below reads.
        for (int state = 3; state >= 1; state--) {
            orders.findViewById(tabs[state - 1]).performClick();
            // The lambda needs an effectively final copy of the loop variable.
            final int s = state;
            waitUntil("the orders of state " + s, () -> lines(s).equals(shownRows(orders)));
        }

        // the unpaid order: delete
        final ListView unpaid = waitForAdapter(orders, MyGoodOrderAdapter.class);
        // Opens the first unpaid row, which the wait below expects to be order 1.
        final Activity detail = open(orders, OrderDetailActivity.class, () -> unpaid.performItemClick(row(unpaid, 0), 0, 0));
        waitUntil("the order and its address", () -> "订单编号：1".equals(text(detail, R.id.order_detail_orderid_tv))
                && "文三路100号".equals(text(detail, R.id.order_detail_address_tv)));
        detail.findViewById(R.id.order_detail_delete_tv).performClick();
        confirm();
        waitUntil("the delete reply", () -> detail.isFinishing());
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // The order row is gone from the portal's orders table, so the lookup finds nothing.
        assertNull(row("orders", "orderId", 1));
    }

    @Test
    public void orderStateDecidesButtonsAndConfirmReceiptOnlyCloses() throws Exception {
        logIn();
        // Order 2 opened with state 2: its action button reads "确认收货", and neither the delete
        // button nor the trace row is shown.
        final Activity paid = orderDetail(2, 2);
        assertEquals("确认收货", text(paid, R.id.order_detail_goto_pay_tv));
        assertFalse(paid.findViewById(R.id.order_detail_delete_tv).isShown());
        assertFalse(paid.findViewById(R.id.order_detail_check_trace_rl).isShown());
        paid.findViewById(R.id.order_detail_goto_pay_tv).performClick();
        assertTrue(paid.isFinishing());
        // Confirming receipt only finishes the screen; the portal still holds state 2 for the
        // order.
        assertEquals(2, row("orders", "orderId", 2).get("orderState").getAsInt());

        // State 6 shows "已收货" on the same button, and the button can't be clicked.
        Activity received = orderDetail(4, 6);
        assertEquals("已收货", text(received, R.id.order_detail_goto_pay_tv));
        assertFalse(received.findViewById(R.id.order_detail_goto_pay_tv).isClickable());
    }

    @Test
    public void shipmentOfASentOrderIsTracked() throws Exception {
        logIn();
        final Activity sent = orderDetail(3, 3);
        // The sent order's trace row starts the express screen, and open() returns that screen.
        final Activity express = open(sent, ExpressDetailActivity.class,
                () -> sent.findViewById(R.id.order_detail_check_trace_rl).performClick());
        waitUntil("the trace", () -> "运单编号：SF1001".equals(text(express, R.id.express_id)));
        assertEquals("承运公司：顺丰快递", text(express, R.id.express_name));
        assertEquals("物流状态：在途中", text(express, R.id.express_state));
        assertEquals("快件到达【杭州转运中心】", text(express, R.id.state1));
        // The seeded shipment has two trace records in the list.
        assertEquals(2, ((ListView) express.findViewById(R.id.listView)).getAdapter().getCount());
    }

    @Test
    public void unknownNumberAndSelfPickupShowNoTrace() throws Exception {
        // A number the tracking service doesn't know yields error code 205, shown in the first
        // state line.
        final Activity unknown = express("XX0000", "EMS");
        waitUntil("the reply", () -> text(unknown, R.id.state1).startsWith("查询错误"));
        assertEquals("查询错误：205", text(unknown, R.id.state1));

        final Activity untracked = express("EMS3003", "EMS");
        // A known number with no records still fills in the number and status and raises no toast.
        waitUntil("the reply with no records yet", () -> "运单编号：EMS3003".equals(text(untracked, R.id.express_id)));
        assertEquals("物流状态：在途中", text(untracked, R.id.express_state));
        assertNull("no failure shown", ShadowToast.getTextOfLatestToast());

        // With no number and the self-pickup company, the screen fills in the unknown placeholders
        // at once, with no wait.
        Activity pickup = express("", "自提");
        assertEquals("物流状态：未知", text(pickup, R.id.express_state));
        assertEquals("运单编号：无", text(pickup, R.id.express_id));
        settle(200);
        // settle(200) gives any request time to finish, after which no loading dialog may remain.
        assertNull("no loading dialog left up", pickup.getFragmentManager().findFragmentByTag("LoadingDialogFragment"));
    }

    /** The order detail as the order list opens it, once loaded. */
    static Activity orderDetail(long orderId, int state) {
        // The same extras the order list puts: the id as a long and the state as an int.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class)
                .putExtra("orderId", orderId).putExtra("orderState", state);
        final Activity detail = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        // setup() returns before the order loads, so this waits for the header to show this
        // order's id.
        waitUntil("the order", () -> ("订单编号：" + orderId).equals(text(detail, R.id.order_detail_orderid_tv)));
        return detail;
    }

    static Activity express(String number, String company) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExpressDetailActivity.class)
                .putExtra("number", number).putExtra("company", company);
        // No wait here; each caller waits for the reply it expects.
        return Robolectric.buildActivity(ExpressDetailActivity.class, intent).setup().get();
    }

    /** "orderId/goodsTitle" of every line of the user's orders in a state (0 = all), newest first. */
    static List<String> lines(int state) {
        List<JsonObject> all = portal.orders();
        // Sorts by createTime, largest first, matching the order the app lists them in.
        all.sort((a, b) -> Long.compare(b.get("createTime").getAsLong(), a.get("createTime").getAsLong()));
        List<String> out = new ArrayList<>();
        for (JsonObject o : all) {
            // State 0 keeps every order.
            if (state != 0 && o.get("orderState").getAsInt() != state) continue;
            // One string per line item, so an order with two goods adds two entries, as the
            // adapter shows one row per item.
            for (JsonElement l : o.getAsJsonArray("lines")) {
                out.add(o.get("orderId").getAsLong() + "/" + l.getAsJsonObject().get("goodsTitle").getAsString());
            }
        }
        return out;
    }

    /** "orderId/goodsTitle" of the rows of the order list on screen. */
    static List<String> shownRows(Activity orders) {
        // findAdapterView may return null before the list exists; the loop guard then returns an
        // empty list, which fails the equality wait until the list appears.
        AdapterView<?> list = MallTest.findAdapterView(orders.getWindow().getDecorView(), MyGoodOrderAdapter.class);
        List<String> out = new ArrayList<>();
        for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
            OrderItemBean b = (OrderItemBean) list.getAdapter().getItem(i);
            // Each bean pairs an order with one of its line items, giving the same "id/title" form
            // as lines().
            out.add(b.getOrderModel().getOrderId() + "/" + b.getDetailOrderModels().getGoodsTitle());
        }
        return out;
    }
}
