/*
 * Pays with a bank card from several entry points. Each test opens BankCardManagementActivity with
 * the extras a paying screen puts in, picks a card, and checks what BandCreditCardActivity posts
 * to the bank's pay page. The bank's reply is fed in through bankAnswers once portal.paid has
 * marked the item paid, and the CompletedActivity that follows is inspected. Form, dialog and list
 * helpers come from BankCardTest. Before each test the portal is restarted and the user logged in,
 * so orders and cards start from the same fixture every time.
 */
package com.belretra.baijinka;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belretra.baijinka.activity.BandCreditCardActivity;
import com.belretra.baijinka.activity.BankCardManagementActivity;
import com.belretra.baijinka.activity.CompletedActivity;
import com.belretra.baijinka.activity.StorePayActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.belretra.baijinka.BankCardTest.bankAnswers;
import static com.belretra.baijinka.BankCardTest.bankForm;
import static com.belretra.baijinka.BankCardTest.button;
import static com.belretra.baijinka.BankCardTest.click;
import static com.belretra.baijinka.BankCardTest.dialogWith;
import static com.belretra.baijinka.BankCardTest.open;
import static com.belretra.baijinka.BankCardTest.signedText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Paying with a bank card for an event sign-up, a goods order, a store bill and a product order. */
public class PayTest extends AppTestBase {
    /**
     * The address the pay form must post to; signedText checks the form against it.
     */
    static final String PAY_URL = "http://web.zj.icbc.com.cn/mobile/Pay.do?scene=pay";

    @Before
    public void freshPortal() throws Exception {
        // Restarting resets the paid flags and created orders that earlier payments changed.
        restartPortal();
        logIn();
    }

    @Test
    public void paysEventSignUpThroughTheBankPage() throws Exception {
        // as the sign-up (ApplyActivity / ApplyInfoActivity) opens it for the unpaid sign-up 2
        BankCardManagementActivity cards = chooser(new Intent().putExtra("isPay", true).putExtra("type", "apply")
                .putExtra("itemId", 2L).putExtra("isChooseCard", true));
        BandCreditCardActivity pay = payWith(cards, "1234");
        // The same activity that hosts the agreement page gets the payment title here.
        assertEquals("支付", ((TextView) pay.findViewById(R.id.title)).getText().toString());

        portal.paid("apply", 2); // the bank tells the portal, then shows its result page
        // A reply with code 222 closes the pay screen and starts the completion page.
        bankAnswers(pay, "<div>{\"code\":\"222\",\"msg\":\"支付成功\"}</div>");
        assertTrue(pay.isFinishing());
        CompletedActivity done = open(CompletedActivity.class, started(CompletedActivity.class));
        assertEquals("支付成功", ((TextView) done.findViewById(R.id.title)).getText().toString());
        TextView next = (TextView) done.findViewById(R.id.complete_turn_to_tv);
        assertEquals("查看订单", next.getText().toString());
        // The order link closes both the completion page and the card chooser.
        next.performClick();
        assertTrue(done.isFinishing());
        assertTrue(cards.isFinishing());
    }

    @Test
    public void paysStoreBillFromTheStoreScreen() throws Exception {
        // A discount of 0.95 on an entered 100 gives the 95.0 price of the store bill created on
        // confirm. The chooser receives that bill's id as itemId.
        StorePayActivity store = open(StorePayActivity.class, new Intent(RuntimeEnvironment.getApplication(), StorePayActivity.class)
                .putExtra("ServiceName", "湖畔咖啡").putExtra("ServiceId", 1L).putExtra("discount", 0.95));
        ((EditText) store.findViewById(R.id.store_pay_input_et)).setText("100");
        store.findViewById(R.id.store_pay_confirm_tv).performClick();
        Intent choose = started(BankCardManagementActivity.class);
        JsonObject bill = portal.mallOrders().get(0);
        assertEquals(95.0, bill.get("price").getAsDouble(), 0.001);
        assertEquals(bill.get("id").getAsLong(), choose.getLongExtra("itemId", 0));

        BandCreditCardActivity pay = payWith(open(BankCardManagementActivity.class, choose), "1234");
        portal.paid("mall", bill.get("id").getAsLong());
        bankAnswers(pay, "<div>{\"code\":\"222\"}</div>");
        CompletedActivity done = open(CompletedActivity.class, started(CompletedActivity.class));
        // For a store bill the completion page gets payState 1 and hides its follow-up link.
        assertEquals(1, done.getIntent().getIntExtra("payState", 0));
        assertEquals(View.INVISIBLE, done.findViewById(R.id.complete_turn_to_tv).getVisibility());
    }

    @Test
    public void goodsAndProductOrdersGetTheirOwnSignedText() throws Exception {
        // as OrderDetailActivity opens it for the unpaid goods order 1, and MyP2POrderDetailActivity for product order 1
        Intent[] callers = {
                new Intent().putExtra("isPay", true).putExtra("isChooseCard", true).putExtra("itemId", 1L).putExtra("payGood", true),
                new Intent().putExtra("isChooseCard", true).putExtra("isPay", true).putExtra("itemId", 1L).putExtra("payGood", true)
                        .putExtra("payState", 3).putExtra("payCardLimited", "0000")};
        // The second caller adds payState and payCardLimited as a product order does. In both
        // cases the signed form must be posted and the pay screen must stay open.
        for (Intent caller : callers) {
            BandCreditCardActivity pay = payWith(chooser(caller), "1234");
            assertFalse(pay.isFinishing());
        }
    }

    @Test
    public void cardLimitsRefusalsAndGivingUp() throws Exception {
        // A second card makes the list hold two, so the one the product does not allow can be
        // picked and refused.
        portal.addCard(DEMO_PHONE, "5678", 0, 1);
        // product order 3 is for product 4, which only a 白金卡 may pay; the order is no longer payable
        BankCardManagementActivity cards = chooser(new Intent().putExtra("isChooseCard", true).putExtra("isPay", true)
                .putExtra("itemId", 3L).putExtra("payGood", true).putExtra("payState", 3).putExtra("payCardLimited", "1000"));
        final ListView list = (ListView) cards.findViewById(R.id.card_management_lv);
        waitUntil("both cards", () -> list.getAdapter().getCount() == 2);
        // Clearing started activities first lets the null check below prove that the refused card
        // opened nothing.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        click(list, "5678");
        assertEquals("该商品仅限白金卡购买，请您选择白金卡支付该订单", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        click(list, "1234");
        final BandCreditCardActivity pay = open(BandCreditCardActivity.class, started(BandCreditCardActivity.class));
        // The pay screen closes on the server's answer that the order can no longer be paid.
        waitUntil("the server's refusal", () -> pay.isFinishing());
        assertEquals("订单已取消或已支付", ShadowToast.getTextOfLatestToast());

        // Back on the chooser asks for confirmation instead of closing. The negative button is the
        // one that gives up and closes it.
        cards.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(cards.isFinishing());
        button(dialogWith("确认要放弃付款？"), DialogInterface.BUTTON_NEGATIVE).performClick();
        waitUntil("the chooser closed", () -> cards.isFinishing());
    }

    /** The card chooser opened with the extras a paying screen puts in, once its list has arrived. */
    private static BankCardManagementActivity chooser(Intent extras) {
        // setClass changes the given intent in place, so callers only supply the extras.
        BankCardManagementActivity cards = open(BankCardManagementActivity.class,
                extras.setClass(RuntimeEnvironment.getApplication(), BankCardManagementActivity.class));
        final ListView list = (ListView) cards.findViewById(R.id.card_management_lv);
        waitUntil("the cards", () -> list.getAdapter().getCount() > 0);
        return cards;
    }

    /** Picks the card; the pay screen posts the server's signed text to the bank's pay page. */
    private static BandCreditCardActivity payWith(BankCardManagementActivity cards, String number) {
        final ListView list = (ListView) cards.findViewById(R.id.card_management_lv);
        waitUntil("the cards", () -> list.getAdapter().getCount() > 0);
        click(list, number);
        Intent intent = started(BandCreditCardActivity.class);
        // pickId must be set to -1 explicitly, because a missing extra reads as 0 here.
        assertEquals(-1, intent.getIntExtra("pickId", 0));
        BandCreditCardActivity pay = open(BandCreditCardActivity.class, intent);
        // bankForm reads what the pay screen posted, and signedText checks that it went to
        // PAY_URL.
        signedText(bankForm(pay), PAY_URL);
        return pay;
    }
}
