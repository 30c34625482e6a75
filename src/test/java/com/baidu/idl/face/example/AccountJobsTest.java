/*
 * Exercises the account flows end to end through the screens: password logins by ID number or by
 * username, the personal and corporate account screens, registration with an SMS code, a corporate
 * sign-up and the raise to level three. Each test starts at AppHost.launch(), types into fields
 * and clicks, then follows started activities with AppHost.next or awaitNext. It waits for text
 * that the back end fills in later, because those answers arrive asynchronously. The account
 * screens count down in a private field recLen, which the timeout helpers shorten by reflection.
 * The text helper is also used by EidJobsTest and FaceJobsTest.
 */
package com.baidu.idl.face.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.baidu.hdxl.R;
import com.baidu.hdxl.Upgrade3Activity;

import org.junit.Test;

import standin.host.AppHost;

/**
 * Registration, password logins, the account screens and raising the level to 3, from the app's
 * start against the back-end stand-in.
 */
public class AccountJobsTest extends AppTestBase {

    /**
     * Reads the current text of a TextView; the cast throws ClassCastException if the id belongs
     * to some other kind of view.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Logs in with an ID number and password, using the login screen's default login type. It
     * returns the screen the login starts once that screen has appeared, since the login answer
     * comes back asynchronously.
     */
    static Activity loginWithPassword(String id, String password) {
        Activity login = AppHost.launch();
        type(login, R.id.userId, id);
        type(login, R.id.login_pass, password);
        click(login, R.id.login);
        return awaitNext(login);
    }

    /**
     * Position 1 of the logintype spinner switches the login to a username, as the corporate
     * logins in these tests use.
     */
    static Activity loginWithUsername(String username, String password) {
        Activity login = AppHost.launch();
        select(login, R.id.logintype, 1);
        type(login, R.id.userId, username);
        type(login, R.id.login_pass, password);
        click(login, R.id.login);
        return awaitNext(login);
    }

    @Test
    public void personalLoginShowsTheAccountAndLogsOut() {
        Activity info = loginWithPassword(WANG, PASSWORD);
        assertTrue(info instanceof UserinfoActivity);
        // Account data arrives after the screen opens, so the test waits for the real name before
        // checking the level and the masked phone. For example, 139****0001 keeps the first three
        // and last four digits.
        AppHost.waitFor(() -> "王小明".equals(text(info, R.id.userinfo_realname)));
        assertEquals("三级", text(info, R.id.userinfo_rztype));
        assertEquals("139****0001", text(info, R.id.userinfo_phonenumber));
        assertEquals(View.VISIBLE, info.findViewById(R.id.regfr).getVisibility());

        click(info, R.id.loginout);
        assertTrue(AppHost.next(info) instanceof LoginActivity);
        // Logging out leaves the idcard preference set to an empty string rather than removing it,
        // so getString returns "" and not the null default.
        assertEquals("", info.getSharedPreferences("hdxl", Context.MODE_PRIVATE).getString("idcard", null));
    }

    /** The account screen's timeout comes once, and its button goes to the login. */
    static void timesOutOnce(Activity info) throws Exception {
        // recLen is private to the account screen, so reflection sets it to 1, which makes the
        // countdown run out within the wait below.
        java.lang.reflect.Field seconds = info.getClass().getDeclaredField("recLen");
        seconds.setAccessible(true);
        seconds.setInt(info, 1);
        // The dialog title "登录超时" marks the timeout, and waiting for it also shows that the
        // countdown has run.
        AppHost.waitFor(() -> "登录超时".equals(String.valueOf(org.robolectric.Shadows.shadowOf(
                org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        android.app.AlertDialog timeout = (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        // After 2.5 s more, the latest dialog must still be the same one, which shows that no
        // second timeout dialog was raised.
        long later = System.currentTimeMillis() + 2500;
        AppHost.waitFor(() -> System.currentTimeMillis() > later);
        assertSame(timeout, org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog());
        // The positive button must open the login screen and finish the account screen, so the
        // timed-out screen cannot be returned to.
        timeout.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        assertTrue(AppHost.next(info) instanceof LoginActivity);
        assertTrue(info.isFinishing());
    }

    /** Leaving an account screen with the back key stops its timer: no timeout comes later. */
    static void noTimeoutAfterBack(Activity info) throws Exception {
        // Waiting for the name lets the screen finish loading before recLen is cut. Back is then
        // pressed, and 2.5 s later the latest dialog must still be the one from before.
        AppHost.waitFor(() -> !text(info, R.id.userinfo_realname).isEmpty());
        java.lang.reflect.Field seconds = info.getClass().getDeclaredField("recLen");
        seconds.setAccessible(true);
        seconds.setInt(info, 1);
        android.app.Dialog before = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        AppHost.back(info);
        long later = System.currentTimeMillis() + 2500;
        AppHost.waitFor(() -> System.currentTimeMillis() > later);
        assertSame(before, org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void leavingTheAccountScreensWithBackStopsTheirTimeout() throws Exception {
        noTimeoutAfterBack(loginWithPassword(WANG, PASSWORD));
        noTimeoutAfterBack(loginWithUsername("hdxl_corp", PASSWORD));
    }

    @Test
    public void theAccountScreenTimesOutOnceAfterComingBack() throws Exception {
        Activity info = loginWithPassword(WANG, PASSWORD);
        AppHost.waitFor(() -> !text(info, R.id.userinfo_realname).isEmpty());
        // The code "web9;app_smrz" sends the account screen through the scanner and on to another
        // screen. Going back from that screen must return to the same info instance, whose timer
        // must then fire just once.
        standin.host.CameraDevice.show(qr("web9;app_smrz"));
        click(info, R.id.saomiao);
        AppHost.next(info);
        assertSame(info, AppHost.back(AppHost.next(info)));
        timesOutOnce(info);
    }

    @Test
    public void loginRefusesEmptyInvalidAndWrongInput() {
        Activity login = AppHost.launch();
        // The checks run in order: empty ID, invalid ID, then empty password. Each is refused on
        // the phone with a toast shown at once, while only the wrong password needs the back end,
        // so that toast is awaited.
        click(login, R.id.login);
        assertEquals("身份证号不能为空", toast());
        // This number differs from WANG only in its last digit and is refused as invalid.
        type(login, R.id.userId, "110105198503151231");
        click(login, R.id.login);
        assertEquals("身份证号无效", toast());
        type(login, R.id.userId, WANG);
        click(login, R.id.login);
        assertEquals("密码不能为空", toast());
        type(login, R.id.login_pass, "Wrong0pass");
        click(login, R.id.login);
        awaitToast("身份证或密码错误");
    }

    @Test
    public void corporateLogin() throws Exception {
        // A username login of hdxl_corp opens the corporate account screen. Its enterprise code
        // shows masked, keeping characters five to ten and the last four.
        Activity fr = loginWithUsername("hdxl_corp", PASSWORD);
        assertTrue(fr instanceof FrUserinfoActivity);
        AppHost.waitFor(() -> "北京示例科技有限公司".equals(text(fr, R.id.userinfo_realname)));
        assertEquals("****0000MA****0001", text(fr, R.id.userinfo_qycode));

        // "web8;login" authorizes a web login from the app. "web8;app_smrz" leads through two
        // screens to the level screen, which is started with WANG's ID and an rztype of "3".
        standin.host.CameraDevice.show(qr("web8;login"));
        click(fr, R.id.saomiao);
        AppHost.next(fr);
        awaitToast("授权登录成功");

        standin.host.CameraDevice.show(qr("web8;app_smrz"));
        click(fr, R.id.saomiao);
        AppHost.next(fr);
        Activity level = AppHost.next(fr);
        assertTrue(level instanceof UpdateLevelTypeActivity);
        assertEquals(WANG, level.getIntent().getStringExtra("idcard"));
        assertEquals("3", level.getIntent().getStringExtra("rztype"));
        assertSame(fr, AppHost.back(level));
        timesOutOnce(fr);
    }

    /** Fills the registration form of a passport holder with the phone 13700000009. */
    static void fillRegistration(Activity reg, String realname, String passport, String pass2) {
        // Position 1 of idtype brings up the passport field qtzz. pass2 is a parameter so that a
        // test can first submit a mismatch.
        type(reg, R.id.realname, realname);
        select(reg, R.id.idtype, 1);
        type(reg, R.id.qtzz, passport);
        type(reg, R.id.phonenumber, "13700000009");
        type(reg, R.id.email, "reg@example.com");
        type(reg, R.id.newuser_pass1, "Newpass123");
        type(reg, R.id.newuser_pass2, pass2);
    }

    /** Has the SMS code sent to 13700000009 and types it in. */
    static void typeSmsCode(Activity reg) {
        // Clearing the codes first makes the wait below see only the code sent by this click, not
        // one left over from an earlier registration.
        AppHost.backend.codes.clear();
        click(reg, R.id.send);
        AppHost.waitFor(() -> AppHost.backend.codes.containsKey("13700000009"));
        type(reg, R.id.code, AppHost.backend.codes.get("13700000009"));
    }

    @Test
    public void registerWithPassportThenRaiseToLevelThree() {
        Activity login = AppHost.launch();
        click(login, R.id.newuser);
        Activity reg = AppHost.next(login);
        fillRegistration(reg, "赵小刚", "E88776655", "Newpass124");
        // The first submit lacks the SMS code and gets that message before the password mismatch
        // is reported. This shows the code is checked before the match, and the mismatching
        // "Newpass124" stays in the form until the second submit.
        click(reg, R.id.register);
        assertEquals("手机验证码不能为空", toast());
        typeSmsCode(reg);
        click(reg, R.id.register);
        assertEquals("两次输入不一致", toast());
        type(reg, R.id.newuser_pass2, "Newpass123");
        click(reg, R.id.register);
        awaitToast("注册成功");
        Activity again = AppHost.next(reg);

        click(again, R.id.newuser);
        Activity twice = AppHost.next(again);
        // A second registration with another passport but the same phone, 13700000009, is refused
        // because the phone is already registered.
        fillRegistration(twice, "钱小二", "E11223344", "Newpass123");
        typeSmsCode(twice);
        click(twice, R.id.register);
        awaitToast("手机号已经注册");
        AppHost.back(twice);

        // On the login screen started after registration, the new passport account logs in with
        // idtype position 1 and starts at level one.
        select(again, R.id.idtype, 1);
        type(again, R.id.userId, "E88776655");
        type(again, R.id.login_pass, "Newpass123");
        click(again, R.id.login);
        Activity info = awaitNext(again);
        AppHost.waitFor(() -> "一级".equals(text(info, R.id.userinfo_rztype)));
        assertEquals("137****0009", text(info, R.id.userinfo_phonenumber));

        click(info, R.id.uplavel);
        Activity up = AppHost.next(info);
        assertTrue(up instanceof Upgrade3Activity);
        type(up, R.id.realname, "赵小刚");
        // Raising to level three takes an 18-digit ID number and certificate dates. Afterwards the
        // account shows level three and the ID as fourteen asterisks followed by its last four
        // digits, 3452.
        type(up, R.id.idcard, "110105199208083452");
        type(up, R.id.certEffDate, "20200101");
        type(up, R.id.certExpDate, "20400101");
        click(up, R.id.register);
        Activity raised = awaitNext(up);
        AppHost.waitFor(() -> "三级".equals(text(raised, R.id.userinfo_rztype)));
        assertEquals("**************3452", text(raised, R.id.userinfo_idcard));
    }

    @Test
    public void registerACorporateAccountFromTheAccountScreen() {
        Activity info = loginWithPassword(WANG, PASSWORD);
        AppHost.waitFor(() -> info.findViewById(R.id.regfr).getVisibility() == View.VISIBLE);
        // The first submit leaves fr_pass2 empty and gets the empty-password toast. After
        // registering, the new username logs in and shows 91110000MA00000099 masked as
        // ****0000MA****0099.
        click(info, R.id.regfr);
        Activity fr = AppHost.next(info);
        type(fr, R.id.fr_username, "wang_corp");
        type(fr, R.id.fr_qycode, "91110000MA00000099");
        type(fr, R.id.fr_pass1, "Corpass123");
        click(fr, R.id.fr_register);
        assertEquals("密码不能为空", toast());
        type(fr, R.id.fr_pass2, "Corpass123");
        click(fr, R.id.fr_register);
        awaitToast("注册成功");

        Activity corp = loginWithUsername("wang_corp", "Corpass123");
        AppHost.waitFor(() -> "****0000MA****0099".equals(text(corp, R.id.userinfo_qycode)));
    }
}
