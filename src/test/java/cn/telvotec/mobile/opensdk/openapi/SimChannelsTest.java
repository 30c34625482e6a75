package cn.telvotec.mobile.opensdk.openapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.telvotec.mobile.opensdk.openapi.asyn.defines.HashDataFrom;
import cn.telvotec.mobile.opensdk.openapi.asyn.defines.PinResult;
import cn.telvotec.mobile.opensdk.openapi.asyn.defines.SignResult;
import cn.telvotec.mobile.opensdk.openapi.asyn.defines.TeIDCertInfo;
import cn.telvotec.mobile.opensdk.openapi.asyn.defines.TeIDSignAlg;
import cn.telvotec.mobile.opensdk.openapi.asyn.nfc.DeviceReader;
import cn.telvotec.mobile.opensdk.openapi.req.ReqParams;
import cn.telvotec.mobile.opensdk.openapi.req.TeIDChannelSelectPolicy;
import cn.telvotec.mobile.opensdk.openapi.req.TeIDSignResult;
import cn.telvotec.mobile.opensdk.openapi.resp.SignRequiringData;
import cn.telvotec.mobile.opensdk.openapi.resp.StringResult;
import cn.telvotec.mobile.opensdk.openapi.resp.TeIDChannel;
import cn.telvotec.mobile.opensdk.openapi.resp.TeIDChannelList;
import cn.telvotec.mobile.opensdk.openapi.resp.TeIDResultCode;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import standin.eidcard.EidCardStandIn;
import standin.host.AppHost;
import standin.host.SimCardDevice;

/**
 * TeIDSignEngine on the SIM channels (OMA, UICC, AUTO) and on SMS and NFC, with the back end's
 * signature.do and sign.do as the other side.
 */
@RunWith(RobolectricTestRunner.class)
public class SimChannelsTest {
    static final long OK = TeIDResultCode.RC_00.getIndex();
    TeIDSignEngine engine;

    @Before
    public void phone() throws Exception {
        AppHost.startServers();
        AppHost.preparePhone();
        engine = TeIDSignEngine.eID_GetInstance(RuntimeEnvironment.getApplication());
    }

    @After
    public void stop() {
        AppHost.stopServers();
    }

    static JSONObject post(String service, JSONObject params) throws Exception {
        String body = new OkHttpClient().newCall(new Request.Builder().url("http://127.0.0.1:18080/hdxl/" + service)
                .post(new FormBody.Builder().add("params", params.toJSONString()).build()).build()).execute().body().string();
        return JSON.parseObject(body).getJSONObject("data");
    }

    static JSONObject packet(String base64) {
        return JSON.parseObject(new String(Base64.getDecoder().decode(base64), StandardCharsets.UTF_8));
    }

    /** GetInfo on the policy, the back end's sign command, the sign, and the back end's verdict. */
    String round(ReqParams params, TeIDChannel channel) throws Exception {
        StringResult info = new StringResult();
        assertEquals(engine.eID_GetLastError(), OK, (long) AppHost.offMain(() -> engine.eID_GetInfo(params, info)));
        assertEquals(channel, engine.eID_GetUsedChannel());
        JSONObject req = new JSONObject();
        req.put("idcarrier", info.data);
        req.put("data_to_sign", "待签名数据");
        JSONObject cmd = post("signature.do", req);
        assertEquals("00", cmd.getString("result"));
        StringResult signed = new StringResult();
        assertEquals(engine.eID_GetLastError(), OK, (long) AppHost.offMain(() -> engine.eID_PerformSign(cmd.getString("sign_cmd"), signed)));
        JSONObject verify = new JSONObject();
        verify.put("verify_type", "1");
        verify.put("sign_packet", signed.data);
        verify.put("biz_id", cmd.getString("biz_id"));
        return post("sign.do", verify).getString("result");
    }

    @Test
    public void channelListShowsWhatTheSimOffers() throws Exception {
        SimCardDevice.insert(true, true, true);
        TeIDChannelList list = new TeIDChannelList();
        assertTrue(AppHost.offMain(() -> engine.eID_ChannelAvailable(list)));
        assertTrue(list.channels.toString(), list.channels.contains(TeIDChannel.CH_OMA));
        assertTrue(list.channels.contains(TeIDChannel.CH_UICC));
        assertTrue(list.channels.contains(TeIDChannel.CH_SMS));
    }

    @Test
    public void signedOverOma() throws Exception {
        SimCardDevice.insert(true, false, true);
        assertEquals("00", round(new ReqParams().seteIDChannelSelectPolicy(TeIDChannelSelectPolicy.CH_OMA), TeIDChannel.CH_OMA));
    }

    @Test
    public void signedOverUicc() throws Exception {
        SimCardDevice.insert(false, true, true);
        assertEquals("00", round(new ReqParams().seteIDChannelSelectPolicy(TeIDChannelSelectPolicy.CH_UICC), TeIDChannel.CH_UICC));
    }

    @Test
    public void autoTakesTheSimWithoutAWallet() throws Exception {
        SimCardDevice.insert(true, false, true);
        assertEquals("00", round(new ReqParams().seteIDChannelSelectPolicy(TeIDChannelSelectPolicy.CH_AUTO), TeIDChannel.CH_OMA));
    }

    @Test
    public void aSimWithoutTheAppletEndsInTheEnginesError() throws Exception {
        SimCardDevice.insert(true, false, false);
        ReqParams oma = new ReqParams().seteIDChannelSelectPolicy(TeIDChannelSelectPolicy.CH_OMA);
        assertEquals(TeIDResultCode.RC_02.getIndex(), (long) AppHost.offMain(() -> engine.eID_GetInfo(oma, new StringResult())));
        SimCardDevice.insert(false, true, false);
        ReqParams uicc = new ReqParams().seteIDChannelSelectPolicy(TeIDChannelSelectPolicy.CH_UICC);
        assertEquals(TeIDResultCode.RC_0B.getIndex(), (long) AppHost.offMain(() -> engine.eID_GetInfo(uicc, new StringResult())));
        assertTrue(engine.eID_GetLastError(), engine.eID_GetLastError().startsWith("UICC通道不支持"));
    }

    @Test
    public void smsCarriesTheRelationOnly() throws Exception {
        StringResult info = new StringResult();
        assertEquals(TeIDResultCode.RC_01.getIndex(), engine.eID_GetInfo(
                new ReqParams().seteIDChannelSelectPolicy(TeIDChannelSelectPolicy.CH_SMS).setMobileNo("12345"), info));
        assertEquals(OK, engine.eID_GetInfo(
                new ReqParams().seteIDChannelSelectPolicy(TeIDChannelSelectPolicy.CH_SMS).setMobileNo("13900000001"), info));
        assertEquals("13900000001", packet(info.data).getString("mobile"));
        JSONObject req = new JSONObject();
        req.put("idcarrier", info.data);
        req.put("data_to_sign", "x");
        JSONObject cmd = post("signature.do", req);
        StringResult signed = new StringResult();
        assertEquals(OK, engine.eID_PerformSign(cmd.getString("sign_cmd"), signed));
        JSONObject out = packet(signed.data);
        assertEquals(2, out.getIntValue("type"));
        assertEquals(cmd.getString("biz_id"), out.getString("relation_id"));
    }

    @Test
    public void nfcSignsWithTheCallersCard() throws Exception {
        StringResult info = new StringResult();
        assertEquals(OK, engine.eID_GetInfo(new ReqParams().seteIDChannelSelectPolicy(TeIDChannelSelectPolicy.CH_NFC), info));
        assertEquals(1, packet(info.data).getIntValue("type"));
        JSONObject req = new JSONObject();
        req.put("idcarrier", info.data);
        req.put("data_to_sign", "x");
        JSONObject cmd = post("signature.do", req);
        SignRequiringData toSign = new SignRequiringData();
        assertEquals(OK, engine.eID_ParseSignRequiringData(cmd.getString("sign_cmd"), toSign));
        assertEquals(cmd.getString("biz_id"), toSign.getRelationId());
        assertEquals(TeIDResultCode.RC_07.getIndex(), engine.eID_PerformSign(cmd.getString("sign_cmd"), new StringResult()));

        DeviceReader reader = new DeviceReader(new EidCardStandIn("target/eid-card.p12", "123456"));
        reader.openDevice();
        reader.login("123456", new PinResult());
        reader.signInit(TeIDSignAlg.TEID_ALG_SHA1_WITH_RSA, HashDataFrom.ORIGINAL);
        reader.signUpdate(toSign.getDataToSign().getBytes(StandardCharsets.UTF_8));
        SignResult signature = new SignResult();
        reader.signFinal(signature);
        TeIDCertInfo cert = new TeIDCertInfo();
        reader.getCert(cert);
        StringBuilder hex = new StringBuilder();
        for (byte b : signature.signature) {
            hex.append(String.format("%02X", b));
        }
        TeIDSignResult result = new TeIDSignResult().setRelationId(toSign.getRelationId()).seteIDSign(hex.toString())
                .seteIDSignAlg(TeIDSignAlg.TEID_ALG_SHA1_WITH_RSA.getValue()).seteIDCertSN(cert.serialNumber)
                .seteIDCertIssuer(cert.issuer).seteIDCertIssuerSN(cert.serialNumber);
        StringResult signed = new StringResult();
        assertEquals(OK, engine.eID_PerformSign(result, signed));
        JSONObject out = packet(signed.data);
        assertEquals(hex.toString(), out.getString("sign"));
        assertEquals(cert.serialNumber, out.getString("cert_sn"));
        assertEquals(TeIDResultCode.RC_01.getIndex(), engine.eID_PerformSign(result.seteIDSignAlg("MD5withRSA"), signed));
    }
}
