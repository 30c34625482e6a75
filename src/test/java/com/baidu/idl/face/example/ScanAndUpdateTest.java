/*
 * Checks QR scanning through CaptureActivity and the update offer. The camera is given a code
 * before the scan button is pressed. At login, a code of the form id;action opens
 * InpuIdcardActivity with the id as htmlid, and a code without the separator gives the
 * invalid-code toast. On the account screen a code authorises a web login, recorded in the backend
 * under the id. At launch, accepting the update dialog hands an APK with versionCode 2 to the
 * installer.
 */
package com.baidu.idl.face.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.baidu.hdxl.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.host.AppHost;
import standin.host.CameraDevice;

/**
 * QR codes scanned with the camera at login and on the account screen, and the update offered at
 * the start.
 */
public class ScanAndUpdateTest extends AppTestBase {

    @Test
    public void scanAtLoginOpensTheScreenTheCodeNames() throws Exception {
        Activity login = AppHost.launch();
        CameraDevice.show(qr("web7;live"));
        click(login, R.id.saomiao);
        // The scan runs in CaptureActivity, and the screen the code names is the next activity
        // started from login.
        assertTrue(AppHost.next(login) instanceof CaptureActivity);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(InpuIdcardActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("web7", next.getStringExtra("htmlid"));

        // Text without a semicolon cannot be split into id and action, so no screen opens and the
        // toast is shown instead.
        CameraDevice.show(qr("no separator"));
        click(login, R.id.saomiao);
        AppHost.next(login);
        assertEquals("不是有效的二维码", toast());
    }

    @Test
    public void scanOnTheAccountScreenAuthorisesAWebLogin() throws Exception {
        Activity login = AppHost.launch();
        type(login, R.id.userId, WANG);
        type(login, R.id.login_pass, PASSWORD);
        click(login, R.id.login);
        Activity info = awaitNext(login);
        // Waits until the account screen shows a real name, so the scan runs with the login
        // complete.
        AppHost.waitFor(() -> !AccountJobsTest.text(info, R.id.userinfo_realname).isEmpty());
        CameraDevice.show(qr("web42;login"));
        click(info, R.id.saomiao);
        AppHost.next(info);
        awaitToast("授权登录成功");
        // The backend maps the code's id to the account that scanned it.
        assertEquals(WANG, AppHost.backend.webLogins.get("web42"));
    }

    @Test
    public void startOffersTheNewerVersionAndHandsItToTheInstaller() {
        AppHost.launch();
        AppHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog offer = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("版本升级", shadowOf(offer).getTitle().toString());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The installer intent is started from the application, possibly after a download, so the
        // test waits for it.
        AppHost.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().getPath().endsWith("app_release.apk"));
        // The downloaded archive must parse as a package with versionCode 2.
        assertEquals(2, RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageArchiveInfo(install.getData().getPath(), 0).versionCode);
    }
}
