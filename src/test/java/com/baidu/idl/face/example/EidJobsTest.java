/*
 * Checks eID login, eID binding and the raise from level four to five, with a wallet installed
 * through AppHost.installWallet. Each test first sets WANG's back-end record, with or without an
 * eidcode equal to APPEIDCODE, and with sfsmrz "4" where a level raise is tested. It then drives
 * the screens. A bound code logs in or raises the level directly, while an unbound one goes
 * through EidRegisterActivity first. A signature that does not verify must leave each screen where
 * it is.
 */
package com.baidu.idl.face.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.baidu.hdxl.R;

import org.junit.Test;

import standin.host.AppHost;
import standin.wallet.WalletEidService;

/**
 * eID login, binding and level 5 through TeIDSignEngine on the wallet channel (CH_ESE) and the
 * back end's signature.do / sign.do / realname.do.
 */
public class EidJobsTest extends AppTestBase {
    /**
     * The eID code the wallet reports, read once from the wallet's properties. Putting it into a
     * record binds that eID to the account.
     */
    static final String APPEIDCODE = WalletEidService.load().getProperty("appeidcode");

    /**
     * Returns WANG's back-end record, which the tests change directly to set up binding and level.
     */
    static JSONObject wang() {
        return AppHost.backend.find("idcard", WANG, "0");
    }

    @Test
    public void eidLoginOfAUserWithABoundEid() throws Exception {
        AppHost.installWallet(true);
        wang().put("eidcode", APPEIDCODE);
        Activity login = AppHost.launch();
        click(login, R.id.eid);
        Activity info = awaitNext(login);
        assertTrue(info instanceof UserinfoActivity);
        AppHost.waitFor(() -> "王小明".equals(AccountJobsTest.text(info, R.id.userinfo_realname)));
    }

    @Test
    public void eidLoginWithoutAnAccountBindsTheEid() throws Exception {
        AppHost.installWallet(true);
        Activity login = AppHost.launch();
        click(login, R.id.eid);
        Activity bind = awaitNext(login);
        assertTrue(bind instanceof EidRegisterActivity);
        type(bind, R.id.eid_realname, "王小明");
        type(bind, R.id.eid_idcard, WANG);
        click(bind, R.id.eid_next);
        Activity info = awaitNext(bind);
        assertTrue(info instanceof UserinfoActivity);
        assertEquals(APPEIDCODE, wang().getString("eidcode"));
    }

    @Test
    public void raiseLevelFourToFiveByEid() throws Exception {
        AppHost.installWallet(true);
        wang().put("eidcode", APPEIDCODE);
        // sfsmrz "4" sets up the level-four account, whose level screen offers the eID raise
        // through eidtv.
        wang().put("sfsmrz", "4");
        Activity info = FaceJobsTest.account(WANG, PASSWORD, 0);
        click(info, R.id.uplavel);
        Activity level = AppHost.next(info);
        click(level, R.id.eidtv);
        Activity raised = awaitNext(level);
        AppHost.waitFor(() -> "五级".equals(AccountJobsTest.text(raised, R.id.userinfo_rztype)));
    }

    @Test
    public void raiseLevelFourToFiveBindsAnUnboundEidFirst() throws Exception {
        AppHost.installWallet(true);
        wang().put("sfsmrz", "4");
        Activity info = FaceJobsTest.account(WANG, PASSWORD, 0);
        click(info, R.id.uplavel);
        Activity level = AppHost.next(info);
        click(level, R.id.eidtv);
        Activity bind = AppHost.next(level);
        assertTrue(bind instanceof EidRegisterActivity);
        type(bind, R.id.eid_realname, "王小明");
        type(bind, R.id.eid_idcard, WANG);
        click(bind, R.id.eid_next);
        Activity raised = awaitNext(bind);
        AppHost.waitFor(() -> "五级".equals(AccountJobsTest.text(raised, R.id.userinfo_rztype)));
        assertEquals(APPEIDCODE, wang().getString("eidcode"));
        // each sign and verify thread ends with its work
        AppHost.waitFor(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getName().equals("SignThread") || t.getName().equals("VerifyThread")));
    }

    @Test
    public void aSignatureThatDoesNotVerifyIsRefused() throws Exception {
        WalletEidService wallet = AppHost.installWallet(true);
        wang().put("eidcode", APPEIDCODE);
        // damageNext makes the wallet spoil its next signature. The test waits until the flag is
        // cleared, which shows the signature was made, then until the back end has no pending
        // request, and only then checks that no screen was started.
        wallet.damageNext = true;
        Activity login = AppHost.launch();
        click(login, R.id.eid);
        AppHost.waitFor(() -> !wallet.damageNext);
        AppHost.waitFor(() -> AppHost.backend.pending.isEmpty());
        AppHost.idle();
        assertNull(shadowOf(login).peekNextStartedActivity());

        wang().put("sfsmrz", "4");
        Activity info = FaceJobsTest.account(WANG, PASSWORD, 0);
        click(info, R.id.uplavel);
        Activity level = AppHost.next(info);
        // On the level screen the same refusal must close the progress dialog and leave the level
        // screen open.
        wallet.damageNext = true;
        click(level, R.id.eidtv);
        AppHost.waitFor(() -> !wallet.damageNext);
        AppHost.waitFor(() -> AppHost.backend.pending.isEmpty());
        AppHost.waitFor(() -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        assertFalse(level.isFinishing());
        assertNull(shadowOf(level).peekNextStartedActivity());
    }
}
