/*
 * Stand-in for the identity server (tacs-agent-web, app-trust-agent, tacs-heart) that the
 * gov.valbenix.iam client talks to. It is a plain replacement for a sign-in service that cannot be
 * had here: it checks the access id and the request's sign, SM4-decrypts the fields the client
 * encrypts, and computes each answer from what it is sent and from the small data file
 * tacs-data.json (people, enterprises, tokens). Start: java standin.tacs.TacsStandIn PORT [KEYSTORE]
 * with stubs/tacs on the classpath; with a keystore it speaks HTTPS.
 */
package standin.tacs;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import gov.valbenix.iam.comm.ClientEncryUtil;
import gov.valbenix.iam.comm.ClientSignUtil;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.function.Function;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class TacsStandIn {
    public static final String CER = "/Users/devuser/互联网+/zs/zj/tacs.cer";
    static final String OK = "0";

    private final Properties cer = new Properties();
    private final JSONObject db;
    private final Map<String, Function<Map<String, String>, Object>> routes = new HashMap<>();
    private final Map<String, JSONObject> tokens = new HashMap<>();
    private final Map<String, String> tickets = new HashMap<>();
    private final Map<String, Integer> synced = new HashMap<>();
    private HttpServer server;

    /** A refusal: the reply carries this code and message and no data. */
    static class Fail extends RuntimeException {
        final String code;

        Fail(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    public TacsStandIn() throws IOException {
        try (InputStream in = TacsStandIn.class.getResourceAsStream(CER)) {
            cer.load(new java.io.InputStreamReader(in, StandardCharsets.UTF_8));
        }
        try (InputStream in = TacsStandIn.class.getResourceAsStream("/tacs-data.json")) {
            db = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        for (Object t : db.getJSONArray("tokens")) {
            tokens.put(((JSONObject) t).getString("tokenSNO"), (JSONObject) t);
        }
        routes();
    }

    public static void main(String[] args) throws Exception {
        TacsStandIn s = new TacsStandIn();
        s.start(Integer.parseInt(args[0]), args.length > 1 ? args[1] : null);
        System.out.println("identity-server stand-in on port " + s.port());
    }

    public TacsStandIn start(int port, String keystore) throws Exception {
        InetSocketAddress addr = new InetSocketAddress("127.0.0.1", port);
        if (keystore == null) {
            server = HttpServer.create(addr, 0);
        } else {
            char[] pass = "changeit".toCharArray();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(keystore)) {
                ks.load(in, pass);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pass);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            HttpsServer https = HttpsServer.create(addr, 0);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            server = https;
        }
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> p = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        JSONObject result = new JSONObject(true);
        try {
            Function<Map<String, String>, Object> route = routes.get(path.substring(path.indexOf('/', 1)));
            if (route == null || !"POST".equals(ex.getRequestMethod())) {
                throw new Fail("404", "无此服务:" + path);
            }
            checkCaller(p);
            Object data = route.apply(p);
            result.put("code", OK);
            result.put("msg", "成功");
            if (data != null) {
                result.put("data", data);
            }
        } catch (Fail f) {
            result.put("code", f.code);
            result.put("msg", f.getMessage());
        }
        JSONObject reply = new JSONObject(true);
        reply.put("serviceSn", UUID.randomUUID().toString().replace("-", ""));
        reply.put("result", result);
        byte[] body = reply.toJSONString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** The fields of a URL-encoded form body. */
    public static Map<String, String> form(String body) {
        Map<String, String> p = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return p;
    }

    /** The access id must be ours; vl 3.0 fields are decrypted, then vl 2.0/3.0 signs verified. */
    private void checkCaller(Map<String, String> p) {
        if (!cer.getProperty("access_id").equals(p.get("accessId"))) {
            throw new Fail("1001", "accessId无效");
        }
        String vl = p.get("vl");
        if ("3.0".equals(vl)) {
            for (String k : new String[] {"mobile", "certNo", "cert_no"}) {
                if (p.get(k) != null && !p.get(k).isEmpty()) {
                    try {
                        p.put(k, ClientEncryUtil.decryptSM4(p.get(k), cer.getProperty("access_secret")));
                    } catch (RuntimeException e) {
                        throw new Fail("80061", "解密失败");
                    }
                }
            }
        }
        if (("2.0".equals(vl) || "3.0".equals(vl))
                && !ClientSignUtil.sign(cer.getProperty("access_key"), p).equals(p.get("sign"))) {
            throw new Fail("80060", "验签失败");
        }
    }

    // ---- data look-ups ----

    private JSONObject person(String certNo) {
        for (Object o : db.getJSONArray("people")) {
            if (((JSONObject) o).getString("certNo").equals(certNo)) {
                return (JSONObject) o;
            }
        }
        throw new Fail("2001", "查无此人");
    }

    private JSONObject person(String certNo, String name) {
        JSONObject person = person(certNo);
        if (!person.getString("name").equals(name)) {
            throw new Fail("2002", "姓名与证件号不一致");
        }
        return person;
    }

    private JSONObject personByKey(String certKey) {
        for (Object o : db.getJSONArray("people")) {
            if (hash(((JSONObject) o).getString("certNo")).equals(certKey)) {
                return (JSONObject) o;
            }
        }
        throw new Fail("2001", "查无此人");
    }

    private JSONObject enterprise(String name, String uniscId) {
        for (Object o : db.getJSONArray("enterprises")) {
            JSONObject e = (JSONObject) o;
            if ((name == null || e.getString("entName").equals(name))
                    && (uniscId == null || e.getString("uniscId").equals(uniscId))
                    && (name != null || uniscId != null)) {
                return e;
            }
        }
        throw new Fail("3001", "查无此企业");
    }

    private JSONObject token(String tokenSNO) {
        JSONObject t = tokens.get(tokenSNO);
        if (t == null) {
            throw new Fail("4001", "令牌无效");
        }
        return t;
    }

    private JSONObject issueToken(String certNo, String uniscId) {
        JSONObject t = new JSONObject(true);
        t.put("tokenSNO", "TK-" + UUID.randomUUID().toString().replace("-", ""));
        t.put("refreshToken", "RT-" + UUID.randomUUID().toString().replace("-", ""));
        t.put("certNo", certNo);
        if (uniscId != null) {
            t.put("uniscId", uniscId);
        }
        tokens.put(t.getString("tokenSNO"), t);
        return tokenView(t);
    }

    private JSONObject tokenView(JSONObject t) {
        JSONObject v = new JSONObject(true);
        v.put("tokenSNO", t.getString("tokenSNO"));
        v.put("refreshToken", t.getString("refreshToken"));
        boolean corp = t.containsKey("uniscId");
        v.put("subjectSNO", corp ? t.getString("uniscId") : t.getString("certNo"));
        v.put("subjectType", corp ? "统一社会信用代码" : "身份证");
        v.put("corpType", corp ? "31" : "11");
        v.put("effDate", "20260101");
        v.put("expDate", "20271231");
        return v;
    }

    public static String hash(String text) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : d) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private String enc(String plain) {
        return ClientEncryUtil.encryptSM4(plain, cer.getProperty("access_secret"));
    }

    private static String need(Map<String, String> p, String key) {
        String v = p.get(key);
        if (v == null || v.isEmpty()) {
            throw new Fail("1002", "缺少参数:" + key);
        }
        return v;
    }

    private static JSONObject pick(JSONObject from, String... keys) {
        JSONObject o = new JSONObject(true);
        for (String k : keys) {
            o.put(k, from.get(k));
        }
        return o;
    }

    private JSONObject real(JSONObject person) {
        JSONObject d = new JSONObject(true);
        d.put("realLevel", person.getString("realLvl"));
        d.put("streamNumber", hash(person.getString("certNo") + System.nanoTime()).substring(0, 20));
        return d;
    }

    // ---- the services ----

    private void routes() {
        routes.put("/heart", p -> null);
        routes.put("/agent/getServiceUrl", p -> {
            Object urls = db.getJSONObject("urls").get(need(p, "keyType"));
            if (urls == null) {
                throw new Fail("5001", "无此服务地址码");
            }
            return urls;
        });
        // SSO
        routes.put("/agent/getTicket", p -> {
            token(need(p, "tokenSNO"));
            String ticket = "TI-" + hash(p.get("tokenSNO") + System.nanoTime()).substring(0, 24);
            tickets.put(ticket, p.get("tokenSNO"));
            JSONObject d = new JSONObject();
            d.put("ticketSNO", ticket);
            return d;
        });
        routes.put("/agent/getTokenWithTicket", p -> {
            String tokenSNO = tickets.remove(need(p, "ticketSNO"));
            if (tokenSNO == null) {
                throw new Fail("4002", "票据无效");
            }
            return tokenView(token(tokenSNO));
        });
        routes.put("/agent/delayToken", p -> {
            for (JSONObject t : tokens.values()) {
                if (t.getString("refreshToken").equals(need(p, "refreshToken"))) {
                    return tokenView(t);
                }
            }
            throw new Fail("4003", "刷新令牌无效");
        });
        routes.put("/agent/getNaturalUser", p -> {
            JSONObject person = person(token(need(p, "tokenSNO")).getString("certNo"));
            JSONObject user = pick(person, "loginNo");
            user.put("userName", person.getString("name"));
            user.put("certType", "111");
            user.put("certNo", enc(person.getString("certNo")));
            user.put("userMobile", enc(person.getString("mobile")));
            user.put("userRealLvl", person.getString("realLvl"));
            user.put("trustKey", hash(person.getString("certNo")));
            JSONObject d = new JSONObject();
            d.put("user", user);
            return d;
        });
        routes.put("/agent/getCorpUser", p -> {
            JSONObject t = corpToken(p);
            JSONObject e = enterprise(null, t.getString("uniscId"));
            JSONObject legal = legal(e);
            JSONObject c = new JSONObject(true);
            c.put("corpName", e.getString("entName"));
            c.put("certificateSno", e.getString("uniscId"));
            c.put("corpType", "31");
            c.put("legalName", legal.getString("name"));
            c.put("legalCertNo", enc(legal.getString("certNo")));
            c.put("legalMobile", enc(legal.getString("mobile")));
            c.put("trustKey", hash(e.getString("uniscId")));
            JSONObject d = new JSONObject();
            d.put("identity", c);
            return d;
        });
        routes.put("/agent/getCorpUserAccount", p -> {
            JSONObject t = corpToken(p);
            JSONObject agent = person(t.getString("certNo"));
            JSONObject a = new JSONObject(true);
            a.put("acctType", legal(enterprise(null, t.getString("uniscId"))) == agent ? "1" : "3");
            a.put("acctNo", t.getString("uniscId"));
            a.put("agentName", agent.getString("name"));
            a.put("agentCert", enc(agent.getString("certNo")));
            a.put("agentMobile", enc(agent.getString("mobile")));
            a.put("agentCertkey", hash(agent.getString("certNo")));
            a.put("corpStatus", "1");
            JSONObject d = new JSONObject();
            d.put("account", a);
            return d;
        });
        routes.put("/agent/getElePermits", p -> {
            JSONObject t = token(need(p, "tokenSNO"));
            JSONObject person = person(t.getString("certNo"));
            JSONObject permit = new JSONObject(true);
            permit.put("certificateID", hash("permit" + person.getString("certNo")).substring(0, 16));
            permit.put("certificateType", "居民身份证");
            permit.put("issueDept", person.getString("homePlace1") + "公安厅");
            permit.put("certificateNumber", person.getString("certNo"));
            permit.put("issueDate", "20200101");
            JSONObject d = new JSONObject(true);
            d.put("dzzz", new JSONArray(java.util.List.of(permit)));
            if (t.containsKey("uniscId")) {
                d.put("dyyzz", licence(enterprise(null, t.getString("uniscId"))));
            }
            return d;
        });
        routes.put("/agent/getLicence", p -> licence(enterprise(null, corpToken(p).getString("uniscId"))));
        // checks that answer with a code only
        Function<Map<String, String>, Object> immi = p -> {
            person(need(p, "idNumber"), need(p, "name"));
            return null;
        };
        routes.put("/rest/1.0/res/realCheck", immi);
        routes.put("/agent/immiFace", p -> {
            need(p, "picture");
            return immi.apply(p);
        });
        routes.put("/rest/1.0/res/shzzhy", p -> {
            JSONObject e = enterprise(need(p, "corpName"), need(p, "credit"));
            checkActsFor(e, person(need(p, "certNo"), need(p, "name")));
            return null;
        });
        routes.put("/rest/1.0/res/epbopercheck", p -> {
            person(need(p, "certNo"), need(p, "name"));
            need(p, "epbno");
            return null;
        });
        routes.put("/agent/sendMessage", p -> {
            if (!need(p, "mobile").matches("^1[3-9][0-9]{9}$")) {
                throw new Fail("6001", "手机号格式不正确");
            }
            need(p, "bizCode");
            return null;
        });
        // corporate and natural tokens
        Function<Map<String, String>, Object> corpToken = p -> {
            JSONObject person = personByKey(need(p, "certKey"));
            JSONObject e = enterprise(null, need(p, "corpKey"));
            checkActsFor(e, person);
            return issueToken(person.getString("certNo"), e.getString("uniscId"));
        };
        routes.put("/agent/getCorpToken", p -> {
            if (p.containsKey("authCode")) {
                need(p, "authCode");
            }
            return corpToken.apply(p);
        });
        routes.put("/agent/getNaturalToken", p -> issueToken(personByKey(need(p, "certKey")).getString("certNo"), null));
        routes.put("/agent/natrualLogout", p -> {
            token(need(p, "tokenSNO"));
            tokens.remove(p.get("tokenSNO"));
            return null;
        });
        routes.put("/agent/getQrCode", p -> {
            JSONObject person = person(token(need(p, "tokenSNO")).getString("certNo"));
            String qrid = hash(p.get("tokenSNO") + p.get("businessType")).substring(0, 16);
            JSONObject qr = new JSONObject(true);
            qr.put("qrid", qrid);
            qr.put("businessType", p.get("businessType"));
            qr.put("base64", java.util.Base64.getEncoder().encodeToString(
                    (qrid + ";" + person.getString("name")).getBytes(StandardCharsets.UTF_8)));
            JSONObject download = new JSONObject();
            download.put("base64", java.util.Base64.getEncoder().encodeToString(
                    ("download;" + qrid).getBytes(StandardCharsets.UTF_8)));
            JSONObject d = new JSONObject(true);
            d.put("qrCode", qr);
            d.put("downloadCode", download);
            return d;
        });
        routes.put("/agent/checkQrCode", p -> {
            JSONObject d = new JSONObject(true);
            d.put("realLvl", person(token(need(p, "tokenSNO")).getString("certNo")).getString("realLvl"));
            d.put("qrid", hash(p.get("tokenSNO") + "10000").substring(0, 16));
            return d;
        });
        routes.put("/agent/getInOutCardInfo", p -> travel(p, "idDetails"));
        routes.put("/agent/corrAll", p -> travel(p, "idDetails"));
        routes.put("/agent/getInOutInfo", p -> {
            JSONObject person = person(token(need(p, "tokenSNO")).getString("certNo"));
            JSONArray trips = new JSONArray();
            for (Object o : person.getJSONArray("trips") == null ? new JSONArray() : person.getJSONArray("trips")) {
                JSONObject trip = (JSONObject) o;
                String date = trip.getString("exitEntryDate");
                if ((p.get("idNumber") == null || p.get("idNumber").equals(trip.getString("idNumber")))
                        && (p.get("effDate") == null || date.compareTo(p.get("effDate")) >= 0)
                        && (p.get("expDate") == null || date.compareTo(p.get("expDate")) <= 0)) {
                    trips.add(trip);
                }
            }
            JSONObject d = new JSONObject(true);
            d.put("name", person.getString("name"));
            d.put("exitEntryList", trips);
            return d;
        });
        routes.put("/agent/certsInfoAndNum", p -> {
            JSONObject person = person(token(need(p, "tokenSNO")).getString("certNo"));
            JSONObject d = new JSONObject(true);
            d.put("name", person.getString("name"));
            d.put("idNumber", person.getString("certNo"));
            d.put("detailData", person.getJSONArray("documents"));
            return d;
        });
        routes.put("/agent/applyProgress", p -> {
            JSONObject person = person(token(need(p, "tokenSNO")).getString("certNo"));
            JSONArray list = new JSONArray();
            for (Object o : person.getJSONArray("applications") == null ? new JSONArray() : person.getJSONArray("applications")) {
                JSONObject a = (JSONObject) ((JSONObject) o).clone();
                a.put("xm", person.getString("name"));
                list.add(a);
            }
            JSONObject d = new JSONObject();
            d.put("list", list);
            return d;
        });
        routes.put("/agent/userActive", p -> {
            JSONObject person = personByKey(need(p, "certKey"));
            if (!person.getString("mobile").equals(p.get("mobile"))) {
                throw new Fail("2003", "手机号与实名信息不一致");
            }
            return null;
        });
        // hashes
        String[][] hashes = {{"genCertHash", "certNo"}, {"genMobileHash", "mobile"}, {"genMailHash", "email"},
            {"genGAHash", "gA"}, {"genTWHash", "tW"}, {"genJGHash", "jG"}, {"genHZHash", "hZ"},
            {"genCreditCodeHash", "certificateSno"}, {"genLoginNoHash", "loginNo"}, {"genGSHash", "gS"},
            {"genStaffHash", "staffNo"}, {"genCertHashWithMobile", "mobile"}, {"genCertHashWithMail", "email"},
            {"genCommon", "input"}};
        for (String[] h : hashes) {
            routes.put("/agent/" + h[0], p -> hash(need(p, h[1])
                    + (p.get("staffOrg") == null ? "" : p.get("staffOrg"))
                    + (p.get("province") == null ? "" : p.get("province"))));
        }
        // data sync
        for (String kind : new String[] {"natural", "corp", "staff"}) {
            routes.put("/rest/1.0/data/sync/" + kind, p -> {
                int n = JSON.parseArray(need(p, "data_str")).size();
                synced.merge(kind, n, Integer::sum);
                JSONObject d = new JSONObject(true);
                d.put("received", n);
                d.put("total", synced.get(kind));
                return d;
            });
        }
        // registries
        routes.put("/rest/1.0/resourceShare/resourceShareBasicIn", p -> {
            JSONArray out = new JSONArray();
            for (Object o : JSON.parseArray(need(p, "jason"))) {
                JSONObject q = (JSONObject) o;
                out.add(naturalData(person(q.getString("certNo"), q.getString("userName"))));
            }
            return out;
        });
        routes.put("/rest/1.0/resourceShare/resourceShareRealName", p -> {
            JSONArray out = new JSONArray();
            for (Object o : JSON.parseArray(need(p, "jason"))) {
                JSONObject q = (JSONObject) o;
                JSONObject d = new JSONObject(true);
                d.put("certNo", q.getString("certNo"));
                d.put("name", q.getString("userName"));
                try {
                    d = naturalData(person(q.getString("certNo"), q.getString("userName")));
                    d.put("existFlag", "1");
                } catch (Fail f) {
                    d.put("existFlag", "0");
                }
                out.add(d);
            }
            return out;
        });
        routes.put("/rest/1.0/res/corp/getCorpInfo", p -> {
            JSONObject q = JSON.parseObject(need(p, "jason"));
            JSONObject e = enterprise(q.getString("entname"), q.getString("uniscid"));
            JSONArray out = new JSONArray();
            out.add(pick(e, "entName", "uniscId", "regno", "enttypeCn", "regcap", "regcapcurCn", "estdate",
                    "regstateCn", "regorgCn", "dom", "opscope"));
            return out;
        });
        routes.put("/rest/1.0/res/corp/verifyCorpInfo", p -> {
            JSONObject q = JSON.parseObject(need(p, "jason"));
            enterprise(q.getString("entname"), q.getString("uniscid"));
            return "一致";
        });
        routes.put("/rest/1.0/res/corp/companySysCheck", p -> {
            checkActsFor(enterprise(need(p, "entName"), need(p, "uniscId")), person(need(p, "certNo"), need(p, "name")));
            return "一致";
        });
        routes.put("/rest/1.0/res/resourceShareNdrc/resourceShareNDRC", p -> {
            String type = need(p, "codeType");
            String code = need(p, "code");
            JSONObject e = enterprise("entname".equals(type) ? code : null, "credcode".equals(type) ? code : null);
            JSONObject d = new JSONObject(true);
            d.put("entName", e.getString("entName"));
            d.put("regCode", e.getString("uniscId"));
            d.put("address", e.getString("dom"));
            d.put("legalper", e.getString("legalper"));
            d.put("comdep", e.getString("regorgCn"));
            d.put("regDate", e.getString("estdate"));
            return d;
        });
        Function<Map<String, String>, Object> checkCorp = p -> {
            JSONObject e = enterprise(need(p, "entname"), need(p, "code"));
            if (!e.getString("legalper").equals(p.get("legalper"))) {
                throw new Fail("3002", "法定代表人不一致");
            }
            return "一致";
        };
        routes.put("/rest/1.0/resourceShareNdrc/resourceShareCheckNDRC", checkCorp);
        routes.put("/rest/1.0/res/corp/checkSydwCorpInfo", checkCorp);
        routes.put("/rest/1.0/res/corp/getSydwCorpInfo", p -> {
            JSONArray list = new JSONArray();
            for (Object o : db.getJSONArray("enterprises")) {
                JSONObject e = (JSONObject) o;
                if (e.getBooleanValue("sydw") && e.getString("entName").contains(need(p, "ssxx"))) {
                    JSONObject s = new JSONObject(true);
                    s.put("unifyCode", e.getString("uniscId"));
                    s.put("sydwmc", e.getString("entName"));
                    s.put("fddbr", e.getString("legalper"));
                    s.put("address", e.getString("dom"));
                    s.put("jbdwmc", e.getString("jbdwmc"));
                    s.put("jfly", e.getString("jfly"));
                    s.put("kbzj", e.getString("regcap"));
                    s.put("zzhywfw", e.getString("opscope"));
                    list.add(s);
                }
            }
            JSONObject d = new JSONObject(true);
            d.put("COUNT", String.valueOf(list.size()));
            d.put("DATALIST", list);
            return d;
        });
        // real-name checks
        Function<Map<String, String>, Object> simple = p -> real(person(need(p, "cert_no"), need(p, "user_name")));
        routes.put("/agent/simplePattern", simple);
        routes.put("/agent/simpleTwoPattern", simple);
        Function<Map<String, String>, Object> withPicture = p -> {
            need(p, "picture");
            return simple.apply(p);
        };
        routes.put("/agent/simplePatternWithPicture", withPicture);
        routes.put("/agent/simpleTwoPatternWithPicture", withPicture);
        routes.put("/agent/simplePatternWithDN", p -> {
            need(p, "dn");
            need(p, "stream_num");
            return withPicture.apply(p);
        });
        routes.put("/agent/getStreamNum", p -> {
            JSONObject d = new JSONObject(true);
            d.put("streamNumber", hash(need(p, "picture_controls_version") + System.nanoTime()).substring(0, 20));
            d.put("randomData", hash(p.get("nonce")).substring(0, 16));
            return d;
        });
        routes.put("/rest/1.0/res/mollss/realNameMolss", p -> real(person(need(p, "certNo"), need(p, "userName"))));
        routes.put("/rest/1.0/res/mollss/realPeopleMolss", p -> {
            need(p, "pictureFile");
            return real(person(need(p, "certNo"), need(p, "userName")));
        });
        routes.put("/rest/1.0/res/mollss/realCardMolss", p -> {
            for (Object o : db.getJSONArray("people")) {
                if (need(p, "cardNo").equals(((JSONObject) o).getString("cardNo"))) {
                    return real((JSONObject) o);
                }
            }
            throw new Fail("2004", "查无此卡");
        });
    }

    private JSONObject corpToken(Map<String, String> p) {
        JSONObject t = token(need(p, "tokenSNO"));
        if (!t.containsKey("uniscId")) {
            throw new Fail("4004", "非法人令牌");
        }
        return t;
    }

    private JSONObject legal(JSONObject e) {
        for (Object o : db.getJSONArray("people")) {
            if (((JSONObject) o).getString("name").equals(e.getString("legalper"))) {
                return (JSONObject) o;
            }
        }
        throw new Fail("2001", "查无此人");
    }

    /** The person must be the enterprise's legal representative or its registered agent. */
    private void checkActsFor(JSONObject e, JSONObject person) {
        if (!person.getString("name").equals(e.getString("legalper"))
                && !person.getString("certNo").equals(e.getString("agentCertNo"))) {
            throw new Fail("3003", "非该企业法人或经办人");
        }
    }

    private static String licence(JSONObject e) {
        return JSON.toJSONString(pick(e, "entName", "uniscId", "regno", "legalper", "dom", "estdate", "regorgCn"));
    }

    private static JSONObject naturalData(JSONObject person) {
        return pick(person, "certNo", "name", "gender", "nation", "birthday", "homePlace1", "homePlace2");
    }

    private JSONObject travel(Map<String, String> p, String key) {
        JSONObject person = person(token(need(p, "tokenSNO")).getString("certNo"));
        JSONObject d = new JSONObject(true);
        d.put("chnName", person.getString("name"));
        d.put("engName", person.getString("engName"));
        d.put("birthDate", person.getString("birthday"));
        d.put(key, person.getJSONArray("documents"));
        return d;
    }
}
