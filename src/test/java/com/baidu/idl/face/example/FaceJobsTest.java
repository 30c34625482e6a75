/*
 * Drives the face checks behind login, the scanned live code, the forgotten password, password and
 * phone changes, and the raise to level four. A test chooses whose photo CameraDevice will show
 * through face(), then triggers the check. The face screen comes up as the next started activity,
 * and when the face matches, the target screen follows it. backOut instead hands a cancelled
 * result back to the starting screen. account() logs in by password and waits for the account data
 * to load.
 */
package com.baidu.idl.face.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.baidu.hdxl.R;
import com.baidu.idl.face.example.widget.ImagePress;

import org.junit.Test;

import standin.host.AppHost;
import standin.host.CameraDevice;

/**
 * Every face check, through the face SDK stand-ins and faceCheckSync: the camera is shown the
 * person's photo (or another one).
 */
public class FaceJobsTest extends AppTestBase {
    /**
     * A passport-type number, logged in with idtype position 1, unlike the 18-digit WANG.
     */
    static final String CHEN = "E00000004";

    /**
     * Loads /photos/<idcard>.jpg from the test resources. A missing photo makes
     * getResourceAsStream return null, so readAllBytes throws NullPointerException.
     */
    static void face(String idcard) throws Exception {
        try (java.io.InputStream in = FaceJobsTest.class.getResourceAsStream("/photos/" + idcard + ".jpg")) {
            CameraDevice.show(in.readAllBytes());
        }
    }

    /**
     * idtypeIndex picks the document type on the login spinner: 0 for ID numbers such as WANG, 1
     * for passports such as CHEN.
     */
    static Activity account(String id, String password, int idtypeIndex) {
        Activity login = AppHost.launch();
        select(login, R.id.idtype, idtypeIndex);
        type(login, R.id.userId, id);
        type(login, R.id.login_pass, password);
        click(login, R.id.login);
        Activity info = awaitNext(login);
        AppHost.waitFor(() -> !AccountJobsTest.text(info, R.id.userinfo_realname).isEmpty());
        return info;
    }

    /** The user backs out of the face check that a started: Android hands back no data. */
    static void backOut(Activity a) {
        // Waits until the face screen has been started, then takes its intent and answers it with
        // RESULT_CANCELED and no data, as Android does when the user backs out.
        AppHost.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        AppHost.idle();
    }

    @Test
    public void backingOutOfTheFaceCheckKeepsEachScreen() throws Exception {
        // Backing out is tried from four starting points: the login screen with an ID number, the
        // same screen with a passport, the ID input after the live QR code, and the level screen.
        // None of them may finish.
        Activity login = AppHost.launch();
        type(login, R.id.userId, WANG);
        click(login, R.id.live);
        backOut(login);
        select(login, R.id.idtype, 1);
        type(login, R.id.userId, CHEN);
        click(login, R.id.live);
        backOut(login);

        CameraDevice.show(qr("web9;live"));
        click(login, R.id.saomiao);
        AppHost.next(login);
        Activity input = AppHost.next(login);
        type(input, R.id.idcard, CHEN);
        click(input, R.id.next);
        backOut(input);

        Activity info = account(CHEN, PASSWORD, 1);
        click(info, R.id.uplavel);
        Activity level = AppHost.next(info);
        click(level, R.id.livetv);
        backOut(level);
        assertFalse(login.isFinishing() || input.isFinishing() || level.isFinishing());
    }

    @Test
    public void aLargeFacePictureIsScaledDown() throws Exception {
        java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
        // A blank 1200×900 JPEG, Base64-encoded as getSmallBitmap expects, must come back at most
        // 600 pixels wide.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(1200, 900, java.awt.image.BufferedImage.TYPE_INT_RGB),
                "jpg", jpeg);
        android.graphics.Bitmap small = ImagePress.getSmallBitmap(java.util.Base64.getEncoder().encodeToString(jpeg.toByteArray()));
        assertTrue(String.valueOf(small.getWidth()), small.getWidth() <= 600);
    }

    @Test
    public void faceLoginWithTheIdCard() throws Exception {
        face(WANG);
        Activity login = AppHost.launch();
        type(login, R.id.userId, WANG);
        click(login, R.id.live);
        AppHost.waitFor(() -> org.robolectric.Shadows.shadowOf(login).peekNextStartedActivity() != null);
        // The liveness screen is started first and the account screen second, both from the login
        // screen.
        assertTrue(AppHost.next(login) instanceof FaceLivenessExpActivity);
        Activity info = AppHost.next(login);
        assertTrue(info instanceof UserinfoActivity);
        AppHost.waitFor(() -> "王小明".equals(AccountJobsTest.text(info, R.id.userinfo_realname)));
    }

    @Test
    public void faceLoginWithAnotherDocumentAndAFaceThatDoesNotMatch() throws Exception {
        // WANG's photo against CHEN's passport gives the face-mismatch toast. With CHEN's photo,
        // the same click starts the face screen and then CHEN's account.
        face(WANG);
        Activity login = AppHost.launch();
        select(login, R.id.idtype, 1);
        type(login, R.id.userId, CHEN);
        click(login, R.id.live);
        awaitNext(login);
        awaitToast("人脸对比失败，请重新验证");

        face(CHEN);
        click(login, R.id.live);
        awaitNext(login);
        Activity info = awaitNext(login);
        AppHost.waitFor(() -> "陈大文".equals(AccountJobsTest.text(info, R.id.userinfo_realname)));
    }

    @Test
    public void liveCodeThenIdNumberThenFace() throws Exception {
        Activity login = AppHost.launch();
        // "web9;live" opens the scanner and then an ID input. After the face matches, the back end
        // records WANG as logged in on web9.
        CameraDevice.show(qr("web9;live"));
        click(login, R.id.saomiao);
        AppHost.next(login);
        Activity input = AppHost.next(login);
        face(WANG);
        type(input, R.id.idcard, WANG);
        click(input, R.id.next);
        awaitNext(input);
        Activity info = awaitNext(input);
        AppHost.waitFor(() -> "王小明".equals(AccountJobsTest.text(info, R.id.userinfo_realname)));
        assertEquals(WANG, AppHost.backend.webLogins.get("web9"));
    }

    @Test
    public void forgotPasswordThenLoginWithTheNewOne() throws Exception {
        Activity login = AppHost.launch();
        click(login, R.id.forgetpass);
        Activity forget = AppHost.next(login);
        click(forget, R.id.scanet);
        // The name is checked first. After a successful face scan, the scan button's text changes
        // to say the image was taken.
        assertEquals("姓名不能为空", toast());
        type(forget, R.id.forget_name, "王小明");
        type(forget, R.id.userId, WANG);
        face(WANG);
        click(forget, R.id.scanet);
        AppHost.next(forget);
        assertEquals("已获取人脸图像", AccountJobsTest.text(forget, R.id.scanet));
        click(forget, R.id.next);
        Activity reset = AppHost.next(forget);
        type(reset, R.id.resetpass_pass1, "Reset1pass");
        // The second entry differs only in case and gets the password-rule message. With equal
        // entries, the reset returns to the login screen and the new password works.
        type(reset, R.id.resetpass_pass2, "reset1pass");
        click(reset, R.id.resetpass_next);
        assertEquals("密码必须由8-16位字符，包含数字、大写字母、小写字母三种类型", toast());
        type(reset, R.id.resetpass_pass2, "Reset1pass");
        click(reset, R.id.resetpass_next);
        assertTrue(awaitNext(reset) instanceof LoginActivity);
        assertTrue(account(WANG, "Reset1pass", 0) instanceof UserinfoActivity);
    }

    @Test
    public void changePasswordWithAnotherDocument() throws Exception {
        Activity info = account(CHEN, PASSWORD, 1);
        click(info, R.id.editpas_layout);
        Activity edit = AppHost.next(info);
        type(edit, R.id.editpass_pass1, "Chenpass9");
        type(edit, R.id.editpass_pass2, "Chenpass9");
        // Submitting before a face scan gets the rescan toast. Once the face is taken and the
        // button text changes, the change goes through and the new password logs in.
        click(edit, R.id.editpass_next);
        assertEquals("请重新扫描人脸", toast());
        face(CHEN);
        click(edit, R.id.editpass_scanet);
        AppHost.next(edit);
        AppHost.waitFor(() -> "已获取人脸图像".equals(AccountJobsTest.text(edit, R.id.editpass_scanet)));
        click(edit, R.id.editpass_next);
        assertTrue(awaitNext(edit) instanceof LoginActivity);
        assertTrue(account(CHEN, "Chenpass9", 1) instanceof UserinfoActivity);
    }

    @Test
    public void changePhoneAfterTheFaceCheck() throws Exception {
        Activity info = account(WANG, PASSWORD, 0);
        click(info, R.id.editph_layout);
        Activity edit = AppHost.next(info);
        face(WANG);
        click(edit, R.id.editphone_scanet);
        AppHost.next(edit);
        // The new phone is saved only after the face scan, and the test reads it back from WANG's
        // record in the back end.
        type(edit, R.id.editphone_newphone, "13612345678");
        click(edit, R.id.editphone_save);
        awaitNext(edit);
        assertEquals("13612345678", AppHost.backend.find("idcard", WANG, "0").getString("phonenumber"));
    }

    @Test
    public void raiseLevelThreeToFourByFace() throws Exception {
        Activity info = account(WANG, PASSWORD, 0);
        click(info, R.id.uplavel);
        Activity level = AppHost.next(info);
        assertTrue(level instanceof UpdateLevelTypeActivity);
        // The face shown is WANG's own, so the check passes and the account comes back at level
        // four.
        face(WANG);
        click(level, R.id.livetv);
        AppHost.next(level);
        Activity raised = awaitNext(level);
        AppHost.waitFor(() -> "四级".equals(AccountJobsTest.text(raised, R.id.userinfo_rztype)));
    }
}
