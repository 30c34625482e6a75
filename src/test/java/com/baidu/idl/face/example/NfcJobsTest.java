/*
 * Drives the NFC identity-card read on GetIdcardActivity from the login screen through to the
 * account screen. card() builds a card from fixed text fields and a photo pattern, and nfcScreen()
 * opens the reading screen. Each test holds a card to that screen and checks where the read ends:
 * the account screen, a raised level, or a failure toast for a damaged card, a non-ID card or an
 * unreachable decode server.
 */
package com.baidu.idl.face.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.nfc.Tag;

import com.baidu.hdxl.R;
import com.solsatec.util.SPUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import standin.host.AppHost;
import standin.host.IdCardDevice;

/**
 * Reading an ID card over NFC in GetIdcardActivity: NfcCardReader, the newnfcjni stand-in, the
 * decode server stand-in and the card held to the phone.
 */
public class NfcJobsTest extends AppTestBase {

    /**
     * The nine fields go to IdCardDevice.present in a fixed order, with the card number sixth. The
     * damaged flag makes the decode server refuse the card, as
     * aCardTheServerCannotReadGetsTheReadersMessage expects.
     */
    static Tag card(String number, boolean damaged) throws Exception {
        byte[] photo = new byte[1024];
        // Fills the 1024-byte photo with a repeating ramp: i % 32 * 8 gives 0, 8, …, 248 and then
        // starts over, so i = 33 gives 8.
        for (int i = 0; i < photo.length; i++) {
            photo[i] = (byte) (i % 32 * 8);
        }
        return IdCardDevice.present(new String[] {"王小明", "1", "01", "19850315", "北京市西城区示例路1号", number,
            "北京市公安局西城分局", "20150101", "20350101"}, photo, damaged);
    }

    /**
     * Opening the reading screen must show the NFC-initialised toast; tests that hold a card call
     * this first.
     */
    static Activity nfcScreen() {
        Activity login = AppHost.launch();
        click(login, R.id.nfc);
        Activity reading = AppHost.next(login);
        assertTrue(reading instanceof GetIdcardActivity);
        assertEquals("NFC初始化成功", toast());
        return reading;
    }

    @Test
    public void cardLogsItsPersonIn() throws Exception {
        Activity reading = nfcScreen();
        AppHost.holdCard(reading, card(WANG, false));
        Activity info = awaitNext(reading);
        assertTrue(info instanceof UserinfoActivity);
        AppHost.waitFor(() -> "王小明".equals(AccountJobsTest.text(info, R.id.userinfo_realname)));
        assertEquals(1, AppHost.decodeServer.records.size());
        // Checks that the read reaches the decode server exactly once and that no log message
        // contains the card number.
        assertFalse(org.robolectric.shadows.ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains(WANG)));
    }

    @Test
    public void cardRaisesTheLevelToFive() throws Exception {
        // Starts from an account logged in at level 0 and raises it through the level screen's NFC
        // option.
        Activity info = FaceJobsTest.account(WANG, PASSWORD, 0);
        click(info, R.id.uplavel);
        Activity level = AppHost.next(info);
        click(level, R.id.nfctv);
        Activity reading = AppHost.next(level);
        AppHost.holdCard(reading, card(WANG, false));
        Activity raised = awaitNext(reading);
        AppHost.waitFor(() -> "五级".equals(AccountJobsTest.text(raised, R.id.userinfo_rztype)));
    }

    @Test
    public void aCardTheServerCannotReadGetsTheReadersMessage() throws Exception {
        Activity reading = nfcScreen();
        AppHost.holdCard(reading, card(WANG, true));
        awaitToast("69 86：读取卡片错误");
    }

    @Test
    public void aCardThatIsNotAnIdCardFailsTheRead() throws Exception {
        Activity reading = nfcScreen();
        AppHost.holdCard(reading, IdCardDevice.presentOther());
        awaitToast("读卡失败：出现错误需要重试！");
    }

    @Test
    public void anUnreachableServerFailsTheRead() throws Exception {
        // The remote server is saved before the reading screen opens, so this read is sent to a
        // loopback port that the test expects to refuse the connection.
        new SPUtil(RuntimeEnvironment.getApplication()).putRemoteServer("127.0.0.1", 1);
        Activity reading = nfcScreen();
        AppHost.holdCard(reading, card(WANG, false));
        awaitToast("读卡失败：服务器连接失败！");
    }
}
