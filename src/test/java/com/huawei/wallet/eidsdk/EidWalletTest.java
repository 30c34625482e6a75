/*
 * Exercises EIDAuthApi and TeIDSignEngine against WalletEidService. Each test prepares the phone
 * and a fresh EIDAuthApi. Wallet calls go through call(), which runs them on another thread via
 * AppHost.offMain while the main looper delivers the service binding. Tests install the wallet (or
 * leave it out), then check result codes, the decoded carrier and app codes, and an ECDSA
 * signature checked against the public key in EID.
 */
package com.huawei.wallet.eidsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.telvotec.mobile.opensdk.core.common.CommonUtils;
import cn.telvotec.mobile.opensdk.openapi.TeIDSignEngine;
import cn.telvotec.mobile.opensdk.openapi.req.ReqParams;
import cn.telvotec.mobile.opensdk.openapi.req.TeIDChannelSelectPolicy;
import cn.telvotec.mobile.opensdk.openapi.resp.StringResult;
import cn.telvotec.mobile.opensdk.openapi.resp.TeIDChannel;
import cn.telvotec.mobile.opensdk.openapi.resp.TeIDChannelList;
import cn.telvotec.mobile.opensdk.openapi.resp.TeIDResultCode;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.Properties;
import java.util.concurrent.Callable;

import standin.host.AppHost;
import standin.wallet.WalletEidService;

/**
 * EIDAuthApi's calls and TeIDSignEngine on the wallet channel, against the wallet stand-in. The
 * calls run off the main thread, as the app runs them, while the main looper delivers the binding.
 */
@RunWith(RobolectricTestRunner.class)
public class EidWalletTest {
    /**
     * Holds the wallet's expected values, including carrier, public_key and appeidcode; the
     * assertions compare results against these.
     */
    static final Properties EID = WalletEidService.load();
    EIDAuthApi api;

    @Before
    public void phone() throws Exception {
        AppHost.preparePhone();
        api = new EIDAuthApi(RuntimeEnvironment.getApplication());
    }

    /**
     * Runs a blocking wallet call off the main thread and returns its value.
     */
    static <T> T call(Callable<T> c) throws Exception {
        return AppHost.offMain(c);
    }

    @Test
    public void eachCallReturnsWhatTheWalletComputed() throws Exception {
        AppHost.installWallet(false);
        // eIDAvailable goes from 1 to 2 once createeID returns 0.
        assertEquals(1, (int) call(api::eIDAvailable));
        assertEquals(0, (int) call(api::createeID));
        assertEquals(2, (int) call(api::eIDAvailable));

        SigneIDApplyResult apply = call(() -> api.signApply(new SigneIDApplyRequest("svc")));
        assertEquals("0", apply.getResultCode());
        assertEquals(EID.getProperty("carrier"),
                new String(Base64.getDecoder().decode(apply.geteIDInfo().getIdcarrier()), StandardCharsets.UTF_8));

        // signCmd is a hex string; the signature must verify over its bytes 0A 0B 0C with
        // SHA256withECDSA.
        SigneIDResult signed = call(() -> api.sign(new SigneIDRequest("svc", "{\"signCmd\":\"0A0B0C\"}")));
        assertEquals("0", signed.getResultCode());
        Signature v = Signature.getInstance("SHA256withECDSA");
        v.initVerify(KeyFactory.getInstance("EC").generatePublic(
                new X509EncodedKeySpec(Base64.getDecoder().decode(EID.getProperty("public_key")))));
        v.update(new byte[] {0x0A, 0x0B, 0x0C});
        // The signature arrives as hex and is turned back into bytes before verifying.
        assertTrue(v.verify(CommonUtils.hexToBytes(signed.getSignResultData())));

        String code = call(() -> api.getAppeIDCode(new AppeIDCodeRequest("svc"))).getAppeIDCodeEncryptData();
        assertEquals(EID.getProperty("appeidcode"), new String(Base64.getDecoder().decode(code), StandardCharsets.UTF_8));
        assertEquals("0", call(() -> api.authAppeIDCode(new AppeIDCodeAuthRequest("svc", EID.getProperty("appeidcode")))).getResultCode());
        // An app code other than the stored one is refused with 1006.
        assertEquals("1006", call(() -> api.authAppeIDCode(new AppeIDCodeAuthRequest("svc", "other"))).getResultCode());
        assertEquals(1, (int) call(api::eIDSupportImageCompress));
        assertEquals("10.0.0.stand-in", call(api::getWalletVersion).getResultDesc());
    }

    @Test
    public void withoutTheWalletOrOnAnotherPhone() throws Exception {
        // With no manufacturer set, the API reports a phone it does not support; after setting the
        // manufacturer it reports the wallet missing, and sign returns 1000.
        assertEquals(EIDAuthApi.RETURN_CODE_ERROR_NOT_HUAWEI_PHONE, (int) call(api::eIDAvailable));
        ShadowBuild.setManufacturer("HUAWEI");
        assertEquals(EIDAuthApi.RETURN_CODE_ERROR_NOT_INSTALL_WALLET, (int) call(api::eIDAvailable));
        assertEquals("1000", call(() -> api.sign(new SigneIDRequest("svc", "{}"))).getResultCode());
    }

    @Test
    public void theUserCancelsOnThePhone() throws Exception {
        WalletEidService wallet = AppHost.installWallet(true);
        // cancelNext makes the wallet answer the next request as cancelled by the user, so the
        // result code is USER_CANCELED.
        wallet.cancelNext = true;
        assertEquals(String.valueOf(WalletEidService.USER_CANCELED),
                call(() -> api.sign(new SigneIDRequest("svc", "{\"signCmd\":\"00\"}"))).getResultCode());
    }

    @Test
    public void aCallWaitingForTheWalletEndsWhenInterrupted() throws Exception {
        AppHost.installWallet(true);
        // Binding to the wallet action cannot succeed, so the sign call waits until it is
        // interrupted.
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable(WalletEidService.ACTION);
        SigneIDResult[] signed = new SigneIDResult[1];
        boolean[] interrupted = new boolean[1];
        Thread caller = new Thread(() -> {
            signed[0] = api.sign(new SigneIDRequest("svc", "{}"));
            interrupted[0] = Thread.currentThread().isInterrupted();
        });
        caller.start();
        // The interrupt is sent only after the caller is parked, so it lands during the wait.
        AppHost.waitFor(() -> caller.getState() == Thread.State.WAITING);
        caller.interrupt();
        // Bounded by five seconds; afterwards sign must have returned 1000 and kept the thread's
        // interrupt flag set.
        caller.join(5000);
        assertEquals("1000", signed[0].getResultCode());
        assertTrue(interrupted[0]);
    }

    @Test
    public void logsSwitchedOffBeforeTheEngineStayOff() throws Exception {
        // Logging is switched off before the engine instance is taken, and switched back on in
        // finally because the flag is static and shared with the other tests.
        TeIDSignEngine.eID_EnableLog(false);
        try {
            TeIDSignEngine engine = TeIDSignEngine.eID_GetInstance(RuntimeEnvironment.getApplication());
            engine.eID_GetInfo(new ReqParams().seteIDChannelSelectPolicy(TeIDChannelSelectPolicy.CH_ESE), new StringResult());
            assertTrue(org.robolectric.shadows.ShadowLog.getLogsForTag("eID-Sign-Engine").isEmpty());
        } finally {
            TeIDSignEngine.eID_EnableLog(true);
        }
    }

    @Test
    public void engineOnTheWalletChannel() throws Exception {
        AppHost.installWallet(true);
        TeIDSignEngine engine = TeIDSignEngine.eID_GetInstance(RuntimeEnvironment.getApplication());
        assertEquals("v3.1.14.5", TeIDSignEngine.eID_GetVersion());
        assertEquals(TeIDResultCode.RC_05.getIndex(), engine.eID_PerformSign("x", new StringResult()));
        // A null params object gives RC_01 and the matching last-error text; params without a
        // service id also give RC_01.
        assertEquals(TeIDResultCode.RC_01.getIndex(), engine.eID_GetInfo(null, new StringResult()));
        assertEquals("参数错误(参数params为空)", engine.eID_GetLastError());
        ReqParams noService = new ReqParams().seteIDChannelSelectPolicy(TeIDChannelSelectPolicy.CH_ESE);
        assertEquals(TeIDResultCode.RC_01.getIndex(), engine.eID_GetInfo(noService, new StringResult()));

        StringResult packet = new StringResult();
        ReqParams ese = new ReqParams().seteIDChannelSelectPolicy(TeIDChannelSelectPolicy.CH_ESE).setServiceId("svc");
        // GetInfo blocks on the wallet, so it runs through call(). The packet data is Base64 JSON
        // whose type field is 4.
        assertEquals(TeIDResultCode.RC_00.getIndex(), (long) call(() -> engine.eID_GetInfo(ese, packet)));
        assertEquals(TeIDChannel.CH_ESE, engine.eID_GetUsedChannel());
        JSONObject json = new JSONObject(new String(Base64.getDecoder().decode(packet.data), StandardCharsets.UTF_8));
        assertEquals(4, json.getInt("type"));
        // A Base64 string the test expects to be refused with RC_06.
        assertEquals(TeIDResultCode.RC_06.getIndex(), engine.eID_PerformSign("bm90IGpzb24=", new StringResult()));

        TeIDChannelList list = new TeIDChannelList();
        // Channel discovery also goes through call(), and the list must include both SMS and ESE.
        assertTrue(call(() -> engine.eID_ChannelAvailable(list)));
        assertTrue(list.channels.contains(TeIDChannel.CH_SMS));
        assertTrue(list.channels.contains(TeIDChannel.CH_ESE));
    }
}
