/*
 * Robolectric tests of the receive-address screens, driven through their views while portal holds
 * the server's address records. The list screen is kept in a controller and paused while the add
 * or edit screen is in front; once that screen finishes, its result is handed back, the list is
 * resumed, and the test waits for the rows to reload. Records are compared as one pipe-joined
 * string built by fields, and rows are found by receiver name among the list's visible children.
 */
package com.belretra.baijinka;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belretra.baijinka.activity.MineSettingActivity;
import com.belretra.baijinka.activity.ReceiveAddressAddActivity;
import com.belretra.baijinka.activity.ReceiveAddressDetailActivity;
import com.belretra.baijinka.activity.ReceiveAddressManagementActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Receive addresses from the profile (add with the city picker, default, edit, delete) and from checkout. */
public class AddressTest extends AppTestBase {

    @Test
    public void addSetDefaultEditAndDeleteFromTheProfile() throws Exception {
        // Logs in before the main screen starts, so the drawer header opens the profile.
        logIn();
        Activity main = AppStart.launch();
        AppStart.waitForHome(main);
        ((NavigationView) main.findViewById(R.id.navigation_view)).getHeaderView(0).performClick();
        // Each screen is built from the intent its predecessor recorded.
        Activity profile = Robolectric.buildActivity(MineSettingActivity.class, next(MineSettingActivity.class)).setup().get();
        profile.findViewById(R.id.mine_setting_receive_address_relativelayout).performClick();
        ActivityController<ReceiveAddressManagementActivity> listCtl =
                Robolectric.buildActivity(ReceiveAddressManagementActivity.class, next(ReceiveAddressManagementActivity.class)).setup();
        final Activity list = listCtl.get();
        final ListView lv = (ListView) list.findViewById(R.id.receive_address_management_lv);
        // The seeded records hold two receivers, and the first is already the default.
        waitUntil("the seeded addresses", () -> row(lv, "张三") != null && row(lv, "李四") != null);
        assertEquals("默认地址", text(row(lv, "张三"), R.id.receive_address_management_default_tv));

        // add, with a region picked in the city picker
        list.findViewById(R.id.receive_address_management_add_address_tv).performClick();
        Intent addIntent = next(ReceiveAddressAddActivity.class);
        // Paused while the add screen is in front and resumed only after its result is delivered.
        listCtl.pause();
        Activity add = Robolectric.buildActivity(ReceiveAddressAddActivity.class, addIntent).setup().get();
        ((EditText) add.findViewById(R.id.receive_address_add_name_et)).setText("王五");
        ((EditText) add.findViewById(R.id.receive_address_add_phone_et)).setText("13700000000");
        ((EditText) add.findViewById(R.id.receive_address_add_detail_address_et)).setText("南京路1号");
        add.findViewById(R.id.receive_address_add_address_rl).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        LinearLayout cities = (LinearLayout) picker.findViewById(R.id.citypicker);
        // The picker's first child lists provinces and its third lists districts; position 1 in
        // both gives the region asserted below.
        ListView provinces = (ListView) cities.getChildAt(0);
        provinces.performItemClick(null, 1, 1);
        ListView districts = (ListView) cities.getChildAt(2);
        districts.performItemClick(null, 1, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs work the dialog button posted to the main thread before the text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("上海市 上海市 徐汇区",
                ((TextView) add.findViewById(R.id.receive_address_add_address_tv)).getText().toString());
        add.findViewById(R.id.receive_address_add_btn_textview).performClick();
        waitUntil("the address created", add::isFinishing);
        assertEquals("新地址创建成功", ShadowToast.getTextOfLatestToast());
        JsonObject created = address("王五");
        // Order is province, city, district, detail, phone, addressId, isDefault; a new address
        // starts as not default.
        assertEquals("上海市|上海市|徐汇区|南京路1号|13700000000|310104|0", fields(created));
        shadowOf(list).receiveResult(addIntent, Activity.RESULT_OK, null);
        listCtl.resume();
        waitUntil("the new address listed", () -> row(lv, "王五") != null);
        // Gives any further reload time to run, then checks that no address is listed twice.
        settle(500);
        assertEquals(3, lv.getAdapter().getCount()); // each address once
        assertEquals("上海市-上海市-徐汇区-南京路1号", text(row(lv, "王五"), R.id.receive_address_management_address_tv));

        // set it as the default: the only one
        row(lv, "王五").findViewById(R.id.receive_address_management_default_ll).performClick();
        waitUntil("the default moved", () -> address("王五").get("isDefault").getAsInt() == 1);
        // Only the new address is default; every other record holds 0.
        for (JsonObject a : portal.addresses()) {
            String who = a.get("receiverName").getAsString();
            assertEquals(who, "王五".equals(who) ? 1 : 0, a.get("isDefault").getAsInt());
        }
        assertEquals("默认地址", text(row(lv, "王五"), R.id.receive_address_management_default_tv));
        assertEquals("设为默认", text(row(lv, "张三"), R.id.receive_address_management_default_tv));

        // edit it
        row(lv, "王五").findViewById(R.id.receive_address_management_edit_rl).performClick();
        Intent editIntent = next(ReceiveAddressDetailActivity.class);
        listCtl.pause();
        final Activity edit = Robolectric.buildActivity(ReceiveAddressDetailActivity.class, editIntent).setup().get();
        final EditText detail = (EditText) edit.findViewById(R.id.receive_address_detail_detail_address_et);
        waitUntil("the address loaded", () -> detail.getText().toString().equals("南京路1号"));
        assertEquals("上海市 上海市 徐汇区", ((TextView) edit.findViewById(R.id.receive_address_detail_address_tv)).getText().toString());
        detail.setText("南京路2号");
        edit.findViewById(R.id.receive_address_detail_address_rl).performClick();
        picker = (AlertDialog) ShadowDialog.getLatestDialog();
        cities = (LinearLayout) picker.findViewById(R.id.citypicker);
        ((ListView) cities.getChildAt(0)).performItemClick(null, 1, 1);
        ((ListView) cities.getChildAt(2)).performItemClick(null, 2, 2);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        edit.findViewById(R.id.receive_address_detail_btn_textview).performClick();
        waitUntil("the update", edit::isFinishing);
        assertEquals("更新成功", ShadowToast.getTextOfLatestToast());
        // The edit keeps the default flag at 1.
        assertEquals("上海市|上海市|长宁区|南京路2号|13700000000|310105|1", fields(address("王五")));
        shadowOf(list).receiveResult(editIntent, Activity.RESULT_OK, null);
        listCtl.resume();
        waitUntil("the edited row", () -> text(row(lv, "王五"), R.id.receive_address_management_address_tv).equals("上海市-上海市-长宁区-南京路2号"));
        settle(500);
        assertEquals(3, lv.getAdapter().getCount());

        // delete it after confirming
        row(lv, "王五").findViewById(R.id.receive_address_management_delete_rl).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确认删除？", ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Only visible rows are counted, so two rows remain after the delete.
        waitUntil("the row gone", () -> row(lv, "王五") == null && lv.getChildCount() == 2);
        assertNull(address("王五"));
    }

    @Test
    public void checkoutChoosesAnAddress() {
        logIn();
        Intent choose = new Intent(RuntimeEnvironment.getApplication(), ReceiveAddressManagementActivity.class);
        // Opens the list in choosing mode, where tapping a row returns it as the result.
        choose.putExtra("isChoosing", true);
        Activity list = Robolectric.buildActivity(ReceiveAddressManagementActivity.class, choose).setup().get();
        final ListView lv = (ListView) list.findViewById(R.id.receive_address_management_lv);
        waitUntil("the addresses", () -> row(lv, "李四") != null);
        View row = row(lv, "李四");
        lv.performItemClick(row, lv.indexOfChild(row), 0);
        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        Intent data = shadowOf(list).getResultIntent();
        assertTrue(data.getBooleanExtra("isChoose", false));
        // 2 is the id of the record chosen.
        assertEquals(2, data.getLongExtra("receiveId", 0));
        assertEquals("李四 13900000000 浙江省 - 杭州市 - 上城区 - 解放路20号",
                data.getStringExtra("name") + " " + data.getStringExtra("phone") + " " + data.getStringExtra("address"));
    }

    @Test
    public void incompleteFormsAreRefusedBeforeSending() {
        logIn();
        // Kept to show at the end that no refused form created a record.
        int before = portal.addresses().size();
        Activity add = Robolectric.buildActivity(ReceiveAddressAddActivity.class).setup().get();
        EditText name = (EditText) add.findViewById(R.id.receive_address_add_name_et);
        EditText phone = (EditText) add.findViewById(R.id.receive_address_add_phone_et);
        EditText detail = (EditText) add.findViewById(R.id.receive_address_add_detail_address_et);
        View save = add.findViewById(R.id.receive_address_add_btn_textview);
        // Each row fixes the fields before the failing one, so the toasts show the add screen
        // checks name, phone presence, phone pattern, detail, then region.
        String[][] steps = {
                {"", "", "", "姓名不能为空"},
                {"王五", "", "", "手机号不能为空"},
                {"王五", "1370000000", "", "手机号格式不正确"},
                {"王五", "12700000000", "", "手机号格式不正确"},
                {"王五", "13700000000", "", "详细地址不正确"},
                {"王五", "13700000000", "南京路1号", "请选择地区"},
        };
        for (String[] step : steps) {
            name.setText(step[0]);
            phone.setText(step[1]);
            detail.setText(step[2]);
            save.performClick();
            assertEquals(step[3], ShadowToast.getTextOfLatestToast());
        }

        // the edit screen checks the same fields, the mobile pattern last
        Intent editIntent = new Intent().putExtra("receiveId", 2L);
        final Activity edit = Robolectric.buildActivity(ReceiveAddressDetailActivity.class, editIntent).setup().get();
        final EditText editName = (EditText) edit.findViewById(R.id.receive_address_detail_name_et);
        waitUntil("the address loaded", () -> editName.getText().toString().equals("李四"));
        EditText editPhone = (EditText) edit.findViewById(R.id.receive_address_detail_phone_et);
        // A bad phone alone gives the format toast; once the name is also emptied, the name toast
        // wins, so the name is checked first.
        editPhone.setText("12900000000");
        edit.findViewById(R.id.receive_address_detail_btn_textview).performClick();
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        editName.setText("");
        edit.findViewById(R.id.receive_address_detail_btn_textview).performClick();
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        // Nothing was added and the edited record is unchanged on the server.
        assertEquals(before, portal.addresses().size());
        assertEquals("浙江省|杭州市|上城区|解放路20号|13900000000|330102|0", fields(address("李四")));
    }

    private static View row(ListView lv, String text) {
        // A ListView's children are only the rows on screen; returns null if no visible row has
        // that name.
        for (int i = 0; i < lv.getChildCount(); i++) {
            if (text(lv.getChildAt(i), R.id.receive_address_management_name_tv).equals(text)) {
                return lv.getChildAt(i);
            }
        }
        return null;
    }

    private static JsonObject address(String name) {
        // Returns the first record with that receiver name, or null if there is none.
        for (JsonObject a : portal.addresses()) {
            if (a.get("receiverName").getAsString().equals(name)) {
                return a;
            }
        }
        return null;
    }

    private static String fields(JsonObject a) {
        return a.get("province").getAsString() + "|" + a.get("city").getAsString() + "|" + a.get("district").getAsString()
                + "|" + a.get("detilAddress").getAsString() + "|" + a.get("receiverPhone").getAsString()
                + "|" + a.get("addressId").getAsLong() + "|" + a.get("isDefault").getAsInt();
    }
}
