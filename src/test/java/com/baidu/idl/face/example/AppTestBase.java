/*
 * Provides the Robolectric setup and the screen helpers that the app test classes here extend.
 * Before each test AppHost starts its servers and prepares the phone, and after each test it stops
 * the servers. type, click and select act on views found by id. click and select then run
 * AppHost.idle so that posted work completes before the next check. The await helpers poll with
 * AppHost.waitFor for results that arrive from other threads.
 */
package com.baidu.idl.face.example;

import android.app.Activity;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import standin.host.AppHost;

/**
 * Runs the app from its launcher against the stand-ins, as a user would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase {
    /**
     * WANG and LI are the ID numbers, and PASSWORD the password, that the tests log in with.
     */
    static final String WANG = "110105198503151230";
    static final String LI = "110105199006202345";
    static final String PASSWORD = "Passw0rd1";

    @Before
    public void startStandIns() throws Exception {
        AppHost.startServers();
        AppHost.preparePhone();
    }

    @After
    public void stopStandIns() {
        AppHost.stopServers();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        AppHost.idle();
    }

    static void select(Activity a, int id, int position) {
        ((Spinner) a.findViewById(id)).setSelection(position);
        AppHost.idle();
    }

    /** A JPEG picture of a QR code holding text, as the camera would take it. */
    static byte[] qr(String text) throws Exception {
        // The QR code is drawn pixel by pixel onto a 240×240 RGB image, black for set modules and
        // white otherwise, then written as a JPEG, the form a camera picture would take.
        com.google.zxing.common.BitMatrix m = new com.google.zxing.qrcode.QRCodeWriter()
                .encode(text, com.google.zxing.BarcodeFormat.QR_CODE, 240, 240);
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(240, 240, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 240; x++) {
                img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "jpg", out);
        return out.toByteArray();
    }

    /**
     * Returns the latest toast shown so far, which can be an older one if the last action showed
     * none.
     */
    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for the next toast with this text. */
    static void awaitToast(String text) {
        // Polls because toasts that depend on back-end answers appear later; a toast with the same
        // text shown earlier also satisfies the wait.
        AppHost.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits until from has started another activity, then shows it. */
    static Activity awaitNext(Activity from) {
        // Peeking leaves the started intent in place, so AppHost.next can then take it and bring
        // up that activity.
        AppHost.waitFor(() -> org.robolectric.Shadows.shadowOf(from).peekNextStartedActivity() != null);
        return AppHost.next(from);
    }
}
