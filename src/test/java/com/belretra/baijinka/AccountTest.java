/*
 * Robolectric tests that use the account screens as a user does: they type into fields, click
 * views and read the latest toast, then check the login state kept by IOUtil and the user records
 * that portal holds. Replies from the server arrive later, so outcomes that need it are awaited
 * with waitUntil, while a toast asserted right after a click was decided by the screen with no
 * round trip. Robolectric only records a started activity, so each test builds the next screen
 * from the recorded intent and hands results back with receiveResult, in the order the real
 * screens would finish.
 */
package com.belretra.baijinka;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.EditText;

import com.belretra.baijinka.activity.ForgetPasswordActivity;
import com.belretra.baijinka.activity.ForgetPasswordConfirmActivity;
import com.belretra.baijinka.activity.LoginActivity;
import com.belretra.baijinka.activity.MainActivity;
import com.belretra.baijinka.activity.MineSettingActivity;
import com.belretra.baijinka.activity.RegisiterActivity;
import com.belretra.baijinka.activity.SystemSettingActivity;
import com.belretra.baijinka.util.Encryption;
import com.belretra.baijinka.util.IOUtil;
import com.google.gson.JsonObject;
import com.igexin.sdk.PushManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account: register, log in, reset and change the password, log out, edit the profile and avatar. */
public class AccountTest extends AppTestBase {

    // ---------------------------------------------------------------- log in

    @Test
    public void logInFromDrawerHeaderShowsUsersName() {
        // Kept as a controller so the test can pause and resume the main screen later and watch
        // its header change.
        ActivityController<MainActivity> home = launchMain();
        View header = header(home.get());
        // The header starts with the logged-out label, and a click on it leads to login.
        assertEquals("未登录", text(header, R.id.name));
        header.performClick();
        Activity login = open(home.get(), LoginActivity.class);
        // This tap toggles remembering the password; the stored flag is checked after the login.
        login.findViewById(R.id.remember_password_relativelayout).performClick();
        fill(login, R.id.phone_input_edittext, DEMO_PHONE);
        fill(login, R.id.password_input_edittext, DEMO_PASSWORD);
        login.findViewById(R.id.login_btn_relativelayout).performClick();
        // A successful login finishes the screen; the reply is asynchronous, so this polls.
        waitUntil("the login", login::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        IOUtil io = IOUtil.getInstance(login);
        assertEquals("true", io.getLoginStatus());
        assertEquals(DEMO_PHONE, io.getPhone());
        assertEquals("false", io.getIsRemember()); // the app starts with it on; the tap turned it off
        final String cid = PushManager.getInstance().getClientid(login);
        // The device's push client id must reach the server's record for this user.
        waitUntil("the push id on the server", () -> cid.equals(portal.user(DEMO_PHONE).get("cid").getAsString()));

        // After pause and resume the header must show the name stored on the server, read from
        // portal rather than fixed here.
        home.pause().resume();
        final String name = portal.user(DEMO_PHONE).get("userName").getAsString();
        waitUntil("the drawer showing the user's name", () -> name.equals(text(header, R.id.name)));
    }

    @Test
    public void logInChecksItsFieldsAndRefusesWrongPassword() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Each row is phone, password and expected toast; since the toast is asserted at once, all
        // four checks happen before any request. The second phone has eleven digits and is still
        // refused.
        String[][] cases = {
                {"", "123456", "请输入手机号"},
                {"23800000000", "123456", "手机号不正确"},
                {DEMO_PHONE, "", "请输入密码"},
                {DEMO_PHONE, "12345", "密码不能少于6位"}};
        for (String[] c : cases) {
            fill(login, R.id.phone_input_edittext, c[0]);
            fill(login, R.id.password_input_edittext, c[1]);
            login.findViewById(R.id.login_btn_relativelayout).performClick();
            // The message names the input pair that failed.
            assertEquals(c[0] + "/" + c[1], c[2], ShadowToast.getTextOfLatestToast());
        }
        // The phone field still holds DEMO_PHONE from the last row, so only the wrong password
        // reaches the server.
        fill(login, R.id.password_input_edittext, "654321");
        login.findViewById(R.id.login_btn_relativelayout).performClick();
        waitUntil("the refusal", () -> "手机号或密码不正确".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        // A refused login leaves the stored status at false.
        assertEquals("false", IOUtil.getInstance(login).getLoginStatus());

        fill(login, R.id.password_input_edittext, DEMO_PASSWORD);
        // The right password with the network down must show the network error and keep the screen
        // open.
        offline(() -> {
            login.findViewById(R.id.login_btn_relativelayout).performClick();
            waitUntil("the network error", () -> "网络出错咯".equals(ShadowToast.getTextOfLatestToast()));
        });
        assertFalse(login.isFinishing());
    }

    // ---------------------------------------------------------------- register

    @Test
    public void registerWithSmsCaptchaThenLogsInAutomatically() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.register_textview).performClick();
        // The register screen is started for a result, and that result later drives the automatic
        // login.
        ShadowActivity.IntentForResult toRegister = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(RegisiterActivity.class.getName(), toRegister.intent.getComponent().getClassName());
        Activity register = Robolectric.buildActivity(RegisiterActivity.class, toRegister.intent).setup().get();
        // A number no other test registers, so the registration cannot clash with an existing
        // user.
        final String phone = "13912340001";
        fill(register, R.id.register_phone_input_edittext, phone);
        register.findViewById(R.id.send_captcha_register_textview).performClick();
        waitUntil("the captcha sent", () -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // The captcha is read from portal, the value the server issued for this number.
        fill(register, R.id.register_captcha_input_edittext, portal.captchaFor(phone));
        fill(register, R.id.register_password_input_edittext, "secret1");
        register.findViewById(R.id.register_done_relativelayout).performClick();
        waitUntil("the registration", register::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        JsonObject user = portal.user(phone);
        // The server keeps the MD5 of the password, not the password itself.
        assertEquals(Encryption.md5("secret1"), user.get("password").getAsString());
        assertTrue(user.get("userName").getAsString().startsWith("bjzx"));

        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        // Hands the register screen's result to the login screen, as the system would when
        // register finished.
        shadowOf(login).receiveResult(toRegister.intent, Activity.RESULT_OK, shadowOf(register).getResultIntent());
        waitUntil("the automatic login", login::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        final String cid = PushManager.getInstance().getClientid(login);
        // The push id check only passes once the new user is logged in on this device.
        waitUntil("the new user's token in use", () -> cid.equals(portal.user(phone).get("cid").getAsString()));
    }

    @Test
    public void registerChecksItsFieldsInOrder() {
        Activity register = Robolectric.buildActivity(RegisiterActivity.class).setup().get();
        View send = register.findViewById(R.id.send_captcha_register_textview);
        // Empty, ten digits, and eleven digits starting with 12 are each refused before any
        // request.
        String[][] sendCases = {{"", "手机号不能为空"}, {"1391234000", "手机号格式不正确"}, {"12912340002", "手机号格式不正确"}};
        for (String[] c : sendCases) {
            fill(register, R.id.register_phone_input_edittext, c[0]);
            send.performClick();
            assertEquals(c[0], c[1], ShadowToast.getTextOfLatestToast());
        }
        fill(register, R.id.register_phone_input_edittext, DEMO_PHONE);
        send.performClick();
        waitUntil("the registered number refused", () -> "手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        // No captcha is issued to a number that is already registered.
        assertNull(portal.captchaFor(DEMO_PHONE));

        View done = register.findViewById(R.id.register_done_relativelayout);
        // The rows show the order of the done button's checks: each row fills the fields before
        // the failing one correctly, so the toast names the first field in error.
        String[][] doneCases = {
                {"", "1234", "secret1", "请输入手机号"},
                {"1391234000", "1234", "secret1", "手机号不正确"},
                {"13912340002", "", "secret1", "请输入验证码"},
                {"13912340002", "1234", "", "密码不能为空"},
                {"13912340002", "1234", "12345", "请设置6位以上登录密码"}};
        for (String[] c : doneCases) {
            fill(register, R.id.register_phone_input_edittext, c[0]);
            fill(register, R.id.register_captcha_input_edittext, c[1]);
            fill(register, R.id.register_password_input_edittext, c[2]);
            done.performClick();
            assertEquals(Arrays.toString(c), c[3], ShadowToast.getTextOfLatestToast());
        }
        fill(register, R.id.register_password_input_edittext, "secret1");
        // The agreement starts ticked, so this tap unticks it; the tap further down ticks it
        // again.
        register.findViewById(R.id.is_read_agreement_view).performClick();
        done.performClick();
        assertEquals("请勾选同意用户协议", ShadowToast.getTextOfLatestToast());
        register.findViewById(R.id.is_read_agreement_view).performClick();
        // An invite code of this form is refused locally.
        fill(register, R.id.register_custom_manager_edittext, "经理-1");
        done.performClick();
        assertEquals("请输入正确的邀请码", ShadowToast.getTextOfLatestToast());
        fill(register, R.id.register_custom_manager_edittext, "");
        // Every local check now passes, so the request is sent and the server refuses the captcha.
        done.performClick(); // no captcha was sent to this number
        waitUntil("the refusal", () -> "注册失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(register.isFinishing());
    }

    // ---------------------------------------------------------------- reset a forgotten password

    @Test
    public void resetForgottenPasswordLogsInWithTheNewOne() {
        String phone = "13912340003";
        // Creates the user through the register screen so the reset starts from a known password.
        register(phone, "oldpass1");
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.forget_password_textview).performClick();
        ShadowActivity.IntentForResult toForget = shadowOf(login).getNextStartedActivityForResult();
        Activity forget = Robolectric.buildActivity(ForgetPasswordActivity.class, toForget.intent).setup().get();
        View send = forget.findViewById(R.id.send_captcha_forget_password_textview);
        fill(forget, R.id.forget_phone_input_edittext, "1391234000");
        send.performClick();
        // A short number is refused locally, while an unknown number is refused only after asking
        // the server.
        assertEquals("手机号不正确", ShadowToast.getTextOfLatestToast());
        fill(forget, R.id.forget_phone_input_edittext, "13912349999");
        send.performClick();
        waitUntil("the unknown number refused", () -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));

        fill(forget, R.id.forget_phone_input_edittext, phone);
        send.performClick();
        waitUntil("the captcha sent", () -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        String captcha = portal.captchaFor(phone);
        // Picks a captcha that cannot be right: 1111 if the issued one is 0000, otherwise 0000.
        fill(forget, R.id.forget_captcha_input_edittext, captcha.equals("0000") ? "1111" : "0000");
        forget.findViewById(R.id.forget_password_next_relativelayout).performClick();
        waitUntil("the wrong captcha refused", () -> "验证码不正确".equals(ShadowToast.getTextOfLatestToast()));
        fill(forget, R.id.forget_captcha_input_edittext, captcha);
        // The phone is changed after the captcha was sent; the assertions below expect the confirm
        // screen to get the number the captcha went to.
        fill(forget, R.id.forget_phone_input_edittext, DEMO_PHONE); // edited after the captcha was sent
        forget.findViewById(R.id.forget_password_next_relativelayout).performClick();
        final ShadowActivity forgetShadow = shadowOf(forget);
        // A one-element array lets the lambda keep the intent it found, since captured locals must
        // be effectively final.
        final ShadowActivity.IntentForResult[] toConfirm = new ShadowActivity.IntentForResult[1];
        waitUntil("the confirm screen", () -> (toConfirm[0] = forgetShadow.getNextStartedActivityForResult()) != null);
        assertEquals(ForgetPasswordConfirmActivity.class.getName(), toConfirm[0].intent.getComponent().getClassName());
        assertEquals(phone, toConfirm[0].intent.getStringExtra("phone"));

        Activity confirm = Robolectric.buildActivity(ForgetPasswordConfirmActivity.class, toConfirm[0].intent).setup().get();
        View ok = confirm.findViewById(R.id.forget_password_confirm_relativelayout);
        // Rows are new password, confirmation and expected toast, checked as empty, too short,
        // then mismatched.
        String[][] cases = {{"", "", "请输入新密码"}, {"new12", "new12", "请设置6位以上新密码"}, {"newpass1", "newpass2", "新密码与确认密码不一致"}};
        for (String[] c : cases) {
            fill(confirm, R.id.forget_password_input_edittext, c[0]);
            fill(confirm, R.id.forget_password_confirm_input_edittext, c[1]);
            ok.performClick();
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        // The new password field still holds newpass1 from the last row, so only the confirmation
        // is corrected.
        fill(confirm, R.id.forget_password_confirm_input_edittext, "newpass1");
        ok.performClick();
        waitUntil("the password reset", confirm::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Encryption.md5("newpass1"), portal.user(phone).get("password").getAsString());

        // Results flow back in turn: confirm's result finishes the forget screen, whose result
        // then logs the user in on the login screen.
        forgetShadow.receiveResult(toConfirm[0].intent, Activity.RESULT_OK, shadowOf(confirm).getResultIntent());
        assertTrue(forget.isFinishing());
        shadowOf(login).receiveResult(toForget.intent, Activity.RESULT_OK, forgetShadow.getResultIntent());
        waitUntil("the automatic login", login::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());

        // A fresh login screen shows the old password no longer works.
        Activity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        fill(again, R.id.phone_input_edittext, phone);
        fill(again, R.id.password_input_edittext, "oldpass1");
        again.findViewById(R.id.login_btn_relativelayout).performClick();
        waitUntil("the old password refused", () -> "手机号或密码不正确".equals(ShadowToast.getTextOfLatestToast()));
    }

    // ---------------------------------------------------------------- change the password in settings

    @Test
    public void changePasswordInSettings() {
        String phone = "13912340004";
        register(phone, "oldpass1");
        ActivityController<MainActivity> home = launchMain();
        logIn(phone, "oldpass1");
        home.get().findViewById(R.id.setting_ll).performClick();
        Activity settings = open(home.get(), SystemSettingActivity.class);
        settings.findViewById(R.id.system_setting_modify_password_rl).performClick();
        Dialog fetch = ShadowDialog.getLatestDialog();
        EditText phoneField = (EditText) fetch.findViewById(R.id.dialog_fetch_captcha_et);
        // The captcha dialog is prefilled with the logged-in phone and the field is locked.
        assertEquals(phone, phoneField.getText().toString());
        assertFalse(phoneField.isEnabled());
        fetch.findViewById(R.id.dialog_fetch_captcha_btn_tv).performClick();
        waitUntil("the captcha sent", () -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        String captcha = portal.captchaFor(phone);
        EditText captchaField = (EditText) fetch.findViewById(R.id.dialog_fetch_captcha_captcha_et);
        // Same wrong-captcha choice as in the reset test.
        captchaField.setText(captcha.equals("0000") ? "1111" : "0000");
        fetch.findViewById(R.id.dialog_fatch_captcha_confirm_tv).performClick();
        waitUntil("the wrong captcha refused", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        captchaField.setText(captcha);
        fetch.findViewById(R.id.dialog_fatch_captcha_confirm_tv).performClick();
        // The password dialog replaces the captcha dialog, seen as a different latest dialog.
        waitUntil("the new password dialog", () -> ShadowDialog.getLatestDialog() != fetch);

        Dialog update = ShadowDialog.getLatestDialog();
        EditText password = (EditText) update.findViewById(R.id.dialog_update_password_et);
        View submit = update.findViewById(R.id.dialog_update_password_confirm_tv);
        // Empty and then five characters are both refused by the dialog before any request.
        submit.performClick();
        assertEquals("请输入新密码", ShadowToast.getTextOfLatestToast());
        password.setText("new12");
        submit.performClick();
        assertEquals("密码不能小于6位", ShadowToast.getTextOfLatestToast());
        password.setText("newpass2");
        submit.performClick();
        // A successful change closes settings, which then opens the login screen, checked by next.
        waitUntil("the password changed", settings::isFinishing);
        assertEquals("密码更新成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Encryption.md5("newpass2"), portal.user(phone).get("password").getAsString());
        next(settings, LoginActivity.class);
    }

    // ---------------------------------------------------------------- log out

    @Test
    public void logOutInSettingsThenDrawerSendsToLogin() {
        ActivityController<MainActivity> home = launchMain();
        logIn();
        home.pause().resume();
        final View header = header(home.get());
        // Waits until the header shows any name other than the logged-out label.
        waitUntil("the drawer showing the user", () -> !"未登录".equals(text(header, R.id.name)));
        home.get().findViewById(R.id.setting_ll).performClick();
        Activity settings = open(home.get(), SystemSettingActivity.class);
        settings.findViewById(R.id.system_setting_exit_rl).performClick();
        // The cast gives access to the support dialog's positive button.
        android.support.v7.app.AlertDialog confirm = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the settings closed", settings::isFinishing);
        IOUtil io = IOUtil.getInstance(settings);
        assertEquals("false", io.getLoginStatus());
        // Logging out stores the status false and an empty token.
        assertEquals("", io.getToken());

        home.pause().resume();
        assertEquals("未登录", text(header, R.id.name));
        // Clears starts recorded earlier so next sees only the one caused by the menu action.
        drainStarted(home.get());
        ((NavigationView) home.get().findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.menu_my_collection, 0);
        next(home.get(), LoginActivity.class);

        // Opened while logged out, settings hides both the change-password and log-out rows.
        Activity loggedOut = Robolectric.buildActivity(SystemSettingActivity.class).setup().get();
        assertEquals(View.GONE, loggedOut.findViewById(R.id.system_setting_modify_password_rl).getVisibility());
        assertEquals(View.GONE, loggedOut.findViewById(R.id.system_setting_exit_rl).getVisibility());
    }

    // ---------------------------------------------------------------- profile and avatar

    @Test
    public void editProfileAndAvatarAreSavedAndShownAgain() throws Exception {
        ActivityController<MainActivity> home = launchMain();
        logIn();
        home.pause().resume();
        header(home.get()).performClick();
        final Activity mine = open(home.get(), MineSettingActivity.class);
        final JsonObject before = portal.user(DEMO_PHONE);
        // Waits for the profile request; the nickname must match the server record.
        waitUntil("the profile", () -> before.get("userName").getAsString().equals(text(mine, R.id.mine_setting_nickname_textview)));
        assertEquals(DEMO_PHONE, text(mine, R.id.mine_setting_phone_textview));
        assertEquals("男", text(mine, R.id.mine_setting_gender_textview));
        assertEquals(before.get("email").getAsString(), text(mine, R.id.mine_setting_email_textview));

        mine.findViewById(R.id.mine_setting_nickname_relativelayout).performClick();
        final Dialog nick = ShadowDialog.getLatestDialog();
        // An empty value is refused with a toast and the dialog stays open, so the same dialog is
        // used for the next value.
        editDialog(nick, "");
        assertEquals("新昵称不能为空", ShadowToast.getTextOfLatestToast());
        editDialog(nick, "白金会员");
        waitUntil("the name dialog closed on success", () -> !nick.isShowing());
        assertEquals("更新成功", ShadowToast.getTextOfLatestToast());
        assertEquals("白金会员", text(mine, R.id.mine_setting_nickname_textview));
        assertEquals("白金会员", portal.user(DEMO_PHONE).get("userName").getAsString());

        mine.findViewById(R.id.mine_setting_gender_relativelayout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_update_gender_female).performClick();
        waitUntil("the gender shown", () -> "女".equals(text(mine, R.id.mine_setting_gender_textview)));
        // The server stores the female choice as 2.
        assertEquals(2, portal.user(DEMO_PHONE).get("gender").getAsInt());

        mine.findViewById(R.id.mine_setting_email_relativelayout).performClick();
        final Dialog email = ShadowDialog.getLatestDialog();
        editDialog(email, "");
        assertEquals("email不能为空", ShadowToast.getTextOfLatestToast());
        // A domain without a dot is refused.
        editDialog(email, "member@example");
        assertEquals("email格式不正确", ShadowToast.getTextOfLatestToast());
        editDialog(email, "member@example.com");
        waitUntil("the e-mail dialog closed on success", () -> !email.isShowing());
        assertEquals("member@example.com", portal.user(DEMO_PHONE).get("email").getAsString());

        // the avatar: the gallery asks for the storage permission first
        mine.findViewById(R.id.mine_setting_head_icon_imageview).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.local_btn).performClick();
        // Denying the storage permission only shows a toast; the second attempt grants it and
        // reaches the gallery pick.
        answerPermission(mine, PackageManager.PERMISSION_DENIED);
        assertEquals("抱歉，您未授予读取本地图片的权限", ShadowToast.getTextOfLatestToast());
        mine.findViewById(R.id.mine_setting_head_icon_imageview).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.local_btn).performClick();
        answerPermission(mine, PackageManager.PERMISSION_GRANTED);
        ShadowActivity.IntentForResult pick = shadowOf(mine).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Writes known bytes to a temporary file and returns its Uri as the pick result, so the
        // upload can be compared byte for byte.
        File photo = File.createTempFile("avatar", ".jpg");
        byte[] bytes = "a picture from the gallery".getBytes("UTF-8");
        Files.write(photo.toPath(), bytes);
        shadowOf(mine).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // headPic stays empty until the upload has finished.
        waitUntil("the avatar saved", () -> !portal.user(DEMO_PHONE).get("headPic").getAsString().isEmpty());
        assertArrayEquals(bytes, portal.upload(portal.user(DEMO_PHONE).get("headPic").getAsString()));

        // A new profile screen loads from the server, so it shows these values only if they were
        // stored.
        final Activity again = Robolectric.buildActivity(MineSettingActivity.class).setup().get();
        waitUntil("the saved profile shown again", () -> "白金会员".equals(text(again, R.id.mine_setting_nickname_textview)));
        assertEquals("女", text(again, R.id.mine_setting_gender_textview));
        assertEquals("member@example.com", text(again, R.id.mine_setting_email_textview));
        final View header = header(home.get());
        home.pause().resume();
        waitUntil("the drawer showing the new name", () -> "白金会员".equals(text(header, R.id.name)));
    }

    // ---------------------------------------------------------------- helpers

    private static View header(Activity main) {
        return ((NavigationView) main.findViewById(R.id.navigation_view)).getHeaderView(0);
    }

    /** Builds the screen that the activity started last of the given class, as the system would. */
    private static <T extends Activity> T open(Activity from, Class<T> type) {
        return Robolectric.buildActivity(type, next(from, type)).setup().get();
    }

    private static void drainStarted(Activity from) {
        // Each call removes one recorded start; the loop ends when none remain.
        while (shadowOf(from).getNextStartedActivity() != null) {
            // skip what was started before
        }
    }

    /** Registers through the register screen as a user does (the setup of the password tests). */
    private static void register(String phone, String password) {
        Activity register = Robolectric.buildActivity(RegisiterActivity.class).setup().get();
        fill(register, R.id.register_phone_input_edittext, phone);
        register.findViewById(R.id.send_captcha_register_textview).performClick();
        // Waits for the captcha to appear in portal instead of for a toast.
        waitUntil("the captcha for " + phone, () -> portal.captchaFor(phone) != null);
        fill(register, R.id.register_captcha_input_edittext, portal.captchaFor(phone));
        fill(register, R.id.register_password_input_edittext, password);
        register.findViewById(R.id.register_done_relativelayout).performClick();
        waitUntil("the registration of " + phone, register::isFinishing);
    }

    /** Answers the permission request the activity made last, as the system's dialog would. */
    private static void answerPermission(Activity activity, int result) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertNotNull("no permission asked", request);
        // The gallery path must have asked for write access to external storage.
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        // Every requested permission gets the same answer.
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, result);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /**
     * The nickname and e-mail dialogs use the same view ids as the password dialog.
     */
    private static void editDialog(Dialog dialog, String value) {
        ((EditText) dialog.findViewById(R.id.dialog_update_password_et)).setText(value);
        dialog.findViewById(R.id.dialog_update_password_confirm_tv).performClick();
    }
}
