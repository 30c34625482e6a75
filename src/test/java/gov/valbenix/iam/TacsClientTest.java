/*
 * Runs each Tacs client against TacsStandIn over HTTP. start() launches the server on a free port
 * and points TacsHttpClient.init at it. Every test shares that static setup, so tests that change
 * TacsHttpClient's key or base URL restore it in finally. Requests are built, sent through each
 * client's getInstance(), and checked by result code and data. Some tests call the encryption and
 * signing helpers directly. certKey() is a prerequisite for the corp and natural tests: it gets a
 * certificate hash from the server.
 */
package gov.valbenix.iam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import gov.valbenix.iam.auth.client.TacsAuthClient;
import gov.valbenix.iam.auth.request.AuthRequest;
import gov.valbenix.iam.auth.response.AuthResult;
import gov.valbenix.iam.client.TacsHttpClient;
import gov.valbenix.iam.comm.ClientEncryUtil;
import gov.valbenix.iam.comm.ClientSignUtil;
import gov.valbenix.iam.comm.DoUtil;
import gov.valbenix.iam.corp.client.TacsCorpClient;
import gov.valbenix.iam.corp.request.CorpRequest;
import gov.valbenix.iam.corp.response.CorpResult;
import gov.valbenix.iam.data.client.TacsDataClient;
import gov.valbenix.iam.data.request.EnterpriseRequest;
import gov.valbenix.iam.data.response.EnterpriseQueryResult;
import gov.valbenix.iam.dict.client.TacsDictClient;
import gov.valbenix.iam.dict.request.UrlRequest;
import gov.valbenix.iam.dict.response.UrlResult;
import gov.valbenix.iam.exception.TacsException;
import gov.valbenix.iam.hash.client.TacsHashClient;
import gov.valbenix.iam.hash.request.HashRequest;
import gov.valbenix.iam.hash.result.HashResult;
import gov.valbenix.iam.heart.client.TacsHeartClient;
import gov.valbenix.iam.real.client.TacsRealClient;
import gov.valbenix.iam.real.request.NaturalRequest;
import gov.valbenix.iam.real.request.NaturalVerifyRequest;
import gov.valbenix.iam.real.response.NaturalVerifyResult;
import gov.valbenix.iam.real.response.RealResult;
import gov.valbenix.iam.response.Result;
import gov.valbenix.iam.sms.client.TacsSmsClient;
import gov.valbenix.iam.sms.request.SmsRequest;
import gov.valbenix.iam.user.client.TacsNaturalClient;
import gov.valbenix.iam.user.request.UserRequest;
import gov.valbenix.iam.user.response.UserResult;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.tacs.TacsStandIn;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Each client of the library against the identity-server stand-in, through TacsHttpClient and
 * DoUtil as a caller uses them.
 */
public class TacsClientTest {
    /**
     * Passed as the first argument to every TacsHttpClient.init call here.
     */
    static final String CER_DIR = "/Users/devuser/互联网+/zs/zj";
    static final String ZHANG = "110101199001010011";
    static final String WANG = "110101199003030033";
    static TacsStandIn server;

    @BeforeClass
    public static void start() throws Exception {
        // Port 0 lets the server pick a free port; the base URL is built from server.port().
        server = new TacsStandIn().start(0, null);
        TacsHttpClient.init(CER_DIR, "http://127.0.0.1:" + server.port() + "/tacs-agent-web");
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    /**
     * Asks the server for the hash of a certificate number and name, which the corp and natural
     * requests take as their cert key.
     */
    static String certKey(String certNo, String name) throws Exception {
        HashRequest h = new HashRequest();
        h.setCertNo(certNo);
        h.setUserName(name);
        return TacsHashClient.getInstance().genCertHash(h).getData();
    }

    @Test
    public void authTicketTokenAndNaturalUser() throws Exception {
        AuthRequest req = new AuthRequest();
        req.setTokenSNO("TK-NATURAL-0001");
        AuthResult ticket = TacsAuthClient.getInstance().getTicket(req);
        // The ticket from the first call is set on the same request to exchange it for the token.
        req.setTicketSNO(ticket.getTicket());
        AuthResult token = TacsAuthClient.getInstance().getTokenWithTicket(req);
        assertEquals("TK-NATURAL-0001", token.getToken().getTokenSNO());

        AuthResult user = TacsAuthClient.getInstance().getNaturalUser(req);
        assertEquals(ZHANG, user.getUser().getCertNo());
        assertEquals("13800000001", user.getUser().getUserMobile());
        // For the natural user, the trust key and cert key come back equal.
        assertEquals(user.getUser().getTrustKey(), user.getUser().getCertKey());
    }

    @Test
    public void corpTokenForTheLegalRepresentativeOnly() throws Exception {
        CorpRequest req = new CorpRequest();
        req.setCertKey(certKey(WANG, "王五"));
        req.setAuthCode("AC01");
        req.setCorpKey("91220202MA1783ME18");
        CorpResult ok = TacsCorpClient.getInstance().getCorpToken(req);
        assertEquals("0", ok.getCode());
        assertEquals("91220202MA1783ME18", ok.getToken().getSubjectSNO());

        req.setCertKey(certKey(ZHANG, "张三"));
        CorpResult refused = TacsCorpClient.getInstance().getCorpToken(req);
        // Only the legal representative gets a corp token; another person gets code 3003 and no
        // token.
        assertEquals("3003", refused.getCode());
        assertNull(refused.getToken());
    }

    @Test
    public void naturalTokenQrCodeAndLogout() throws Exception {
        UserRequest req = new UserRequest();
        req.setCertKey(certKey(ZHANG, "张三"));
        req.setAuthCode("AC01");
        UserResult token = TacsNaturalClient.getInstance().getNaturalToken(req);
        req.setTokenSNO(token.getToken().getTokenSNO());

        assertNotNull(TacsNaturalClient.getInstance().getQrCode(req).getQrCode().getQrid());
        assertEquals("3", TacsNaturalClient.getInstance().checkQrCode(req).getRealLevel());
        assertEquals("0", TacsNaturalClient.getInstance().logout(req).getCode());
        // The first logout succeeds with 0; the same token again gives 4001.
        assertEquals("4001", TacsNaturalClient.getInstance().logout(req).getCode());
    }

    @Test
    public void userChecksStopARequestBeforeItIsSent() throws Exception {
        try {
            // corrAll throws before sending because the request has no token number.
            TacsNaturalClient.getInstance().corrAll(new UserRequest());
            fail();
        } catch (TacsException e) {
            assertEquals("令牌号为空", e.getMessage());
        }
        UserRequest active = new UserRequest();
        active.setCertKey("key");
        active.setMobile("19912345678");
        assertTrue(active.checkUserActive());
        // A pipe character makes the mobile number fail the format check, which throws rather than
        // returning false.
        active.setMobile("1|912345678");
        try {
            active.checkUserActive();
            fail();
        } catch (TacsException e) {
            assertEquals(gov.valbenix.iam.comm.Constants.MOBILE_ERROR_FORMAT, e.getMessage());
        }
    }

    @Test
    public void hashOfTheSameInputIsStable() throws Exception {
        HashRequest h = new HashRequest();
        h.setMobile("13800000001");
        HashResult first = TacsHashClient.getInstance().genMobileHash(h);
        assertEquals("0", first.getCode());
        // The same mobile hashes the same way twice, and a different mobile hashes differently.
        assertEquals(first.getData(), TacsHashClient.getInstance().genMobileHash(h).getData());
        h.setMobile("13800000002");
        assertTrue(!first.getData().equals(TacsHashClient.getInstance().genMobileHash(h).getData()));
    }

    @Test
    public void heartBeat() throws Exception {
        assertEquals("0", TacsHeartClient.getInstance().getHeart().getCode());
    }

    @Test
    public void smsIsSentEncrypted() throws Exception {
        SmsRequest sms = new SmsRequest();
        sms.setMobile("13800000001");
        sms.setBizCode("LOGIN");
        sms.setParams(new HashMap<>(Map.of("code", "123456")));
        assertEquals("0", TacsSmsClient.getInstance().sendSms(sms).getCode());
    }

    @Test
    public void dictUrlsAsListOrAddress() throws Exception {
        UrlRequest req = new UrlRequest();
        req.setKeyType("URLS00");
        UrlResult list = TacsDictClient.getInstance().getUrls(req);
        // URLS00 returns a list whose first entry has the login code; URLS01 returns a single
        // address.
        assertEquals("login", list.getUrls().get(0).getUrlCode());
        req.setKeyType("URLS01");
        assertEquals("/tacs-agent-web/agent/getServiceUrl", TacsDictClient.getInstance().getUrls(req).getUrlAddress());
    }

    @Test
    public void dataEnterpriseQuery() throws Exception {
        EnterpriseRequest req = new EnterpriseRequest();
        req.setEntName("吉林市城乡规划研究院");
        EnterpriseQueryResult r = TacsDataClient.getInstance().getEnterpriseInfo(req);
        assertEquals("0", r.getCode());
        assertEquals("12220200316762204Q", r.getData().get(0).getUniscId());
        try {
            // An empty request throws because neither an entity name nor a credit code is set.
            TacsDataClient.getInstance().getEnterpriseInfo(new EnterpriseRequest());
            fail();
        } catch (TacsException e) {
            assertEquals("主体名称和统一社会信用代码至少填写一项", e.getMessage());
        }
    }

    @Test
    public void dataNaturalQuery() throws Exception {
        gov.valbenix.iam.data.request.NaturalQueryRequest q = new gov.valbenix.iam.data.request.NaturalQueryRequest();
        q.setCertNo(ZHANG);
        q.setUserName("张三");
        assertEquals("张三", TacsDataClient.getInstance().getNaturalInfo(Arrays.asList(q)).getData().get(0).getName());
    }

    @Test
    public void realNameChecks() throws Exception {
        NaturalRequest two = new NaturalRequest();
        two.setUserName("赵六");
        two.setCertNo("110101199004040044");
        RealResult rs = TacsRealClient.getInstance().simpleTwoPatternRs(two);
        assertEquals("1", rs.getData().getRealLevel());
        assertEquals("1", TacsRealClient.getInstance().simpleTwoPattern(two).getData().getRealLevel());

        NaturalVerifyRequest known = new NaturalVerifyRequest();
        known.setCertNo("110101199002020022");
        known.setUserName("李四");
        NaturalVerifyRequest wrongName = new NaturalVerifyRequest();
        wrongName.setCertNo("110101199002020022");
        wrongName.setUserName("王二");
        // Results follow request order: the matching name gives existFlag 1 and the wrong name
        // gives 0.
        NaturalVerifyResult v = TacsRealClient.getInstance().verifyNaturalInfo(Arrays.asList(known, wrongName));
        assertEquals("1", v.getData().get(0).getExistFlag());
        assertEquals("0", v.getData().get(1).getExistFlag());
    }

    @Test
    public void encryptionRoundTripAndAuthClientEncrypt() {
        String secret = TacsHttpClient.accessSecret;
        String cipher = ClientEncryUtil.encryptSM4("110101199001010011", secret);
        // The cipher must not contain the plain digits. decryptSM4 with the same secret, and the
        // one-argument decrypt, both recover the plain value.
        assertTrue(!cipher.contains("1101"));
        assertEquals("110101199001010011", ClientEncryUtil.decryptSM4(cipher, secret));
        assertEquals("13800000001", ClientEncryUtil.decrypt(ClientEncryUtil.encryptSM4("13800000001", secret)));

        Map<String, String> p = new HashMap<>(Map.of("mobile", "13800000001", "other", "x"));
        // encrypt encrypts the mobile entry and leaves the other entry unchanged.
        Map<String, String> out = TacsAuthClient.encrypt(p);
        assertEquals("13800000001", ClientEncryUtil.decrypt(out.get("mobile")));
        assertEquals("x", out.get("other"));
    }

    @Test
    public void signCoversEveryValueAndSkipsNulls() {
        Map<String, String> p = new HashMap<>();
        p.put("a", "1");
        p.put("b", null);
        // A map with a null value still signs. getSign matches signing with
        // TacsHttpClient.accessKey, changing a value breaks checkSign, and another key gives
        // another signature.
        String s = ClientSignUtil.sign(TacsHttpClient.accessKey, p);
        assertEquals(s, TacsAuthClient.getSign(p));
        assertTrue(TacsAuthClient.checkSign(p, s));
        p.put("a", "2");
        assertTrue(!TacsAuthClient.checkSign(p, s));
        assertTrue(!s.equals(ClientSignUtil.sign("other-key", p)));
    }

    @Test
    public void serverRefusesAWrongSign() throws Exception {
        String key = TacsHttpClient.accessKey;
        // accessKey is static and shared, so it is restored in finally; the server then refuses
        // the wrong-key request with 80060 and accepts the same request afterwards.
        TacsHttpClient.accessKey = "not-the-key";
        try {
            Result r = DoUtil.checkNDRC("吉林市同冶商贸有限公司", "91220202MA1783ME18", "王五");
            assertEquals("80060", r.getCode());
        } finally {
            TacsHttpClient.accessKey = key;
        }
        assertEquals("0", DoUtil.checkNDRC("吉林市同冶商贸有限公司", "91220202MA1783ME18", "王五").getCode());
    }

    @Test
    public void getResultErrorPaths() throws Exception {
        // A response without result, or with a result but no code, throws the bad-data error.
        for (String bad : new String[] {"{\"serviceSn\":\"1\"}", "{\"result\":{\"msg\":\"x\"}}"}) {
            try {
                TacsHttpClient.getResult(bad);
                fail(bad);
            } catch (TacsException e) {
                assertEquals("服务返回数据异常", e.getMessage());
            }
        }
        // A result with only a code still parses; msg and resultData stay null.
        Result r = TacsHttpClient.getResult("{\"serviceSn\":\"7\",\"result\":{\"code\":\"0\"}}");
        assertEquals("7", r.getServiceSn());
        assertNull(r.getMsg());
        assertNull(r.getResultData());
    }

    @Test
    public void unreachableServerIsACallFailure() throws Exception {
        // Points the client at a loopback port that the test expects to refuse, so the heartbeat
        // fails with the remote-call error. The finally block points it back at the server for the
        // other tests.
        TacsHttpClient.init(CER_DIR, "http://127.0.0.1:1/tacs-agent-web");
        try {
            DoUtil.doHeartBeat();
            fail();
        } catch (TacsException e) {
            assertEquals("调用远程服务失败", e.getMessage());
        } finally {
            TacsHttpClient.init(CER_DIR, "http://127.0.0.1:" + server.port() + "/tacs-agent-web");
        }
    }
}
