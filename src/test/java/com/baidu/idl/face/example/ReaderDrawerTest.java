/*
 * Covers the reading screen's side drawer and the Bluetooth reader. drawer() opens the NFC screen
 * and its menu, and item() clicks a drawer row by position. The positions used here are 0 to view
 * the log, 1 to delete it, 2 for the result log, 4 for the server dialog and 5 to share the log.
 * The Bluetooth tests pair a reader, pick Bluetooth mode and the device, and then press read. The
 * log tests depend on the switch R.id.get_switch being on before lines are written.
 */
package com.baidu.idl.face.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;

import com.baidu.hdxl.R;
import com.baidu.idl.face.example.aideWindow.BluetoothPopWindow;
import com.baidu.idl.face.example.wxapi.WxShare;
import com.solsatec.util.LOGUtil;
import com.solsatec.util.SPUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import standin.decode.DecodeServer;
import standin.host.AppHost;

/**
 * GetIdcardActivity's side drawer (read mode, logs, server setting, sharing) and the Bluetooth
 * reader.
 */
public class ReaderDrawerTest extends AppTestBase {

    /**
     * Builds the row view from the adapter so performItemClick has a view, then idles the looper
     * so work posted by the click runs before the caller asserts.
     */
    static void item(Activity reading, int position) {
        ListView list = (ListView) reading.findViewById(R.id.left_list);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        AppHost.idle();
    }

    /**
     * Fails at once if the menu view is not VISIBLE after the open-menu click.
     */
    static Activity drawer() {
        Activity reading = NfcJobsTest.nfcScreen();
        click(reading, R.id.open_menu);
        assertEquals(View.VISIBLE, reading.findViewById(R.id.left_menu).getVisibility());
        return reading;
    }

    @Test
    public void bluetoothReaderReadsTheCardShowsItAndLogsIn() throws Exception {
        // It is afternoon here (15:00 on the phone's clock); the result log starts empty and the
        // record log is open.
        java.util.TimeZone zone = java.util.TimeZone.getDefault();
        // Picks a GMT offset that puts the local clock at 15:00. For example, UTC hour 3 gives 15
        // - 3 = 12, so GMT+12:00; UTC hour 0 gives 15, which is above 14, so 15 - 24 = -9,
        // GMT-09:00, which is also 15:00 local. The format %+03d yields strings such as +12 or
        // -09.
        int offset = 15 - java.time.ZonedDateTime.now(java.time.ZoneOffset.UTC).getHour();
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone(String.format("GMT%+03d:00", offset > 14 ? offset - 24 : offset)));
        try {
            bluetoothRead();
        } finally {
            // The default time zone is JVM-wide, so it is restored even if the read fails.
            java.util.TimeZone.setDefault(zone);
        }
    }

    void bluetoothRead() throws Exception {
        // The third argument says whether the reader has a card on it; aReaderWithoutACardSaysSo
        // passes false.
        AppHost.pairReader("YS-Reader", "00:11:22:33:44:55", true);
        // Presents the card that the paired reader will read; the returned Tag is not needed here.
        NfcJobsTest.card(WANG, false);
        Activity reading = drawer();
        item(reading, 3);
        ((Switch) reading.findViewById(R.id.get_switch)).setChecked(true);
        click(reading, R.id.chose_module);
        // Item 0 of the mode dialog is Bluetooth mode. Choosing it saves read flag 1, shows the
        // mode name and closes the drawer.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        AppHost.idle();
        assertEquals("蓝牙读取模式", AccountJobsTest.text(reading, R.id.show_method));
        assertEquals(1, new SPUtil(reading).getReadFlag());
        assertEquals(View.GONE, reading.findViewById(R.id.left_menu).getVisibility());

        // Choosing Bluetooth mode opens the device picker; its first row is the reader paired
        // above.
        BluetoothPopWindow pick = (BluetoothPopWindow) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pick.isShowing());
        ListView devices = (ListView) pick.getContentView().findViewById(R.id.bluetoothDevice_list);
        devices.performItemClick(devices.getAdapter().getView(0, null, devices), 0, 0);
        AppHost.idle();
        assertEquals("YS-Reader", AccountJobsTest.text(reading, R.id.curr_BTName));

        // After the read, the card's name and formatted birth date stay on the reading screen, the
        // account screen opens, and the read button is enabled again.
        click(reading, R.id.read_bt);
        Activity info = awaitNext(reading);
        assertEquals("王小明", AccountJobsTest.text(reading, R.id.person_name));
        assertEquals("1985年03月15日", AccountJobsTest.text(reading, R.id.person_birth));
        assertTrue(info instanceof UserinfoActivity);
        assertTrue(reading.findViewById(R.id.read_bt).isEnabled());
        AppHost.waitFor(() -> AppHost.decodeServer.records.size() == 1);

        // The result log has its own stamps: 24-hour time to the second.
        item(reading, 2);
        String results = AccountJobsTest.text(AppHost.next(reading), R.id.log_content);
        // Accepts hour 15 or 16 so that a read crossing the hour boundary still matches; the stamp
        // is followed by four spaces and the Bluetooth-read label.
        assertTrue(results, java.util.regex.Pattern.compile("\\d{4}-\\d\\d-\\d\\d 1[5-6]:\\d\\d:\\d\\d    蓝牙读取 ").matcher(results).find());
    }

    /** Chooses the Bluetooth mode and the paired reader. */
    static void chooseReader(Activity reading) {
        click(reading, R.id.chose_module);
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        AppHost.idle();
        ListView devices = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.bluetoothDevice_list);
        devices.performItemClick(devices.getAdapter().getView(0, null, devices), 0, 0);
    }

    @Test
    public void aReaderWithoutACardSaysSo() throws Exception {
        AppHost.pairReader("YS-Reader", "00:11:22:33:44:66", false);
        Activity reading = drawer();
        chooseReader(reading);
        click(reading, R.id.read_bt);
        awaitToast("读卡失败：未找到身份证！");
    }

    @Test
    public void aReadPastTheWatchdogEndsWithItsTimeoutAlone() throws Exception {
        AppHost.pairReader("YS-Reader", "00:11:22:33:44:77", true);
        NfcJobsTest.card(WANG, false);
        // Delays the reader's answer so that the read outlasts the watchdog, as the test name
        // says.
        standin.host.BluetoothReaderDevice.answerDelay = 700;
        Activity reading = drawer();
        chooseReader(reading);
        click(reading, R.id.read_bt);
        AppHost.waitFor(() -> reading.findViewById(R.id.read_bt).isEnabled());
        // Waits one more second after the button comes back, so a late answer from the reader
        // would have time to change the toast or start an activity.
        long later = System.currentTimeMillis() + 1000;
        AppHost.waitFor(() -> System.currentTimeMillis() > later);
        assertTrue(toast(), toast().startsWith("读卡失败"));
        assertNull(shadowOf(reading).peekNextStartedActivity());
    }

    @Test
    public void logsArePagedViewedAndDeleted() {
        Activity reading = drawer();
        item(reading, 0);
        assertEquals("当前日志未开启", toast());
        ((Switch) reading.findViewById(R.id.get_switch)).setChecked(true);
        for (int i = 1; i <= 1200; i++) {
            LOGUtil.writeLOG("line " + i);
        }
        item(reading, 0);
        Activity log = AppHost.next(reading);
        String first = AccountJobsTest.text(log, R.id.log_content);
        assertTrue(first, first.contains("line 1\n") && first.contains("line 500\n") && !first.contains("line 501\n"));
        click(log, R.id.page_down);
        String second = AccountJobsTest.text(log, R.id.log_content);
        // The substring up to the first space is the page's leading token, so this startsWith is
        // always true; the real checks are the page boundaries at 501 and 1000.
        assertTrue(second, second.startsWith(second.substring(0, second.indexOf(' '))) && second.contains("line 501\n")
                && second.contains("line 1000\n") && !second.contains("line 1001\n"));
        click(log, R.id.page_up);
        assertEquals(first, AccountJobsTest.text(log, R.id.log_content));
        click(log, R.id.page_up);
        assertEquals("已是第一页", toast());
        click(log, R.id.page_down);
        assertEquals(second, AccountJobsTest.text(log, R.id.log_content));
        // From page two, the first down goes to page three and the second gives the last-page
        // toast.
        click(log, R.id.page_down);
        click(log, R.id.page_down);
        assertEquals("已是最后一页", toast());
        click(log, R.id.page_up);
        assertEquals(second, AccountJobsTest.text(log, R.id.log_content));
        click(log, R.id.page_up);
        assertEquals(first, AccountJobsTest.text(log, R.id.log_content));

        item(reading, 1);
        assertEquals("日志已删除", toast());
        // Deleting the log leaves the file path empty, which is also what the share test reads as
        // the stream path.
        assertEquals("", LOGUtil.getFilePath());
    }

    @Test
    public void serverSettingChangesTheAddressOfTheNextRead() throws Exception {
        // Saves a loopback server that the test expects to refuse connections, so the card read at
        // the end only succeeds if the dialog's address is used.
        new SPUtil(RuntimeEnvironment.getApplication()).putRemoteServer("127.0.0.1", 1);
        Activity reading = drawer();
        item(reading, 4);
        Dialog settings = ShadowDialog.getLatestDialog();
        ((EditText) settings.findViewById(R.id.serverIp)).setText("");
        settings.findViewById(R.id.server_okBtn).performClick();
        assertEquals("ip不可为空", toast());
        ((EditText) settings.findViewById(R.id.serverIp)).setText("127.0.0.1");
        ((EditText) settings.findViewById(R.id.serverPort)).setText("99999999999");
        settings.findViewById(R.id.server_okBtn).performClick();
        assertEquals("端口无效", toast());
        assertTrue(settings.isShowing());
        ((EditText) settings.findViewById(R.id.serverPort)).setText(String.valueOf(DecodeServer.PORT));
        settings.findViewById(R.id.server_okBtn).performClick();
        assertFalse(settings.isShowing());

        AppHost.holdCard(reading, NfcJobsTest.card(WANG, false));
        assertTrue(awaitNext(reading) instanceof UserinfoActivity);
    }

    @Test
    public void theLogIsSharedWithTheChatApp() {
        Activity reading = drawer();
        ((Switch) reading.findViewById(R.id.get_switch)).setChecked(true);
        LOGUtil.writeLOG("a line to share");
        item(reading, 5);
        // Sharing starts an ACTION_SEND addressed to WxShare.CHAT_PACKAGE, whose stream URI points
        // at the current log file.
        Intent share = shadowOf(reading).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(WxShare.CHAT_PACKAGE, share.getPackage());
        assertEquals(LOGUtil.getFilePath(), ((android.net.Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
    }
}
