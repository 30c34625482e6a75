package cn.telvotec.mobile.opensdk.core.stdeid;

import cn.telvotec.mobile.opensdk.core.common.CommonUtils;
import cn.telvotec.mobile.opensdk.core.solsalia.SolsaLiaManager;
import cn.telvotec.mobile.opensdk.defines.AbilityInfo;
import cn.telvotec.mobile.opensdk.defines.ApduResult;
import cn.telvotec.mobile.opensdk.defines.AppInfo;
import cn.telvotec.mobile.opensdk.defines.FciTag;
import cn.telvotec.mobile.opensdk.defines.FinancialCardInfo;
import cn.telvotec.mobile.opensdk.defines.HashAlg;
import cn.telvotec.mobile.opensdk.defines.HashAlgList;
import cn.telvotec.mobile.opensdk.defines.HashResult;
import cn.telvotec.mobile.opensdk.defines.PinRange;
import cn.telvotec.mobile.opensdk.defines.RandomLen;
import cn.telvotec.mobile.opensdk.defines.SignAlgList;
import cn.telvotec.mobile.opensdk.defines.VerifyResult;
import cn.telvotec.mobile.opensdk.openapi.asyn.defines.HashDataFrom;
import cn.telvotec.mobile.opensdk.openapi.asyn.defines.PinResult;
import cn.telvotec.mobile.opensdk.openapi.asyn.defines.SignResult;
import cn.telvotec.mobile.opensdk.openapi.asyn.defines.TeIDCertInfo;
import cn.telvotec.mobile.opensdk.openapi.asyn.defines.TeIDSignAlg;
import cn.telvotec.mobile.opensdk.openapi.asyn.reader.CardReader;
import cn.telvotec.mobile.opensdk.openapi.resp.StringResult;
import cn.telvotec.mobile.opensdk.openapi.resp.TeIDResultCode;

import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;

/**
 * 标准eID卡（经调用方的读卡器）：每个操作是一次或几次ISO 7816交互——SELECT、VERIFY、
 * CHANGE REFERENCE DATA、MSE SET、PSO HASH与COMPUTE DIGITAL SIGNATURE、GET CHALLENGE、
 * READ BINARY/RECORD。返回TeIDResultCode的值：参数错误RC_01，读取失败RC_02，卡片拒绝（PIN、
 * 签名）RC_03，不支持的算法RC_07，被占用RC_09。
 */
public class EidApi {
    static final int SW_OK = 0x9000;
    /** 证书文件 */
    static final byte[] CERT_FILE = {(byte) 0xC0, 0x01};
    /** 银联借记/贷记应用 */
    static final String BANK_AID = "A000000333010101";
    private static final int CHUNK = 0xE0;

    private CardReader reader;
    private boolean session;
    private boolean locked;
    private byte[] fci = new byte[0];
    private final ByteArrayOutputStream data = new ByteArrayOutputStream();
    private HashAlg hashAlg;
    private TeIDSignAlg signAlg;
    private HashDataFrom dataFrom;
    private byte[] signatureToVerify;
    private int lastSw;

    private static long rc(TeIDResultCode code) {
        return code.getIndex();
    }

    /** 一次交互；应答数据写入out（可为null），返回状态字。 */
    private int exchange(byte[] apdu, ApduResult out) throws IOException {
        byte[] resp = reader.transmit(apdu);
        if (resp == null || resp.length < 2) {
            throw new IOException("no response");
        }
        lastSw = ((resp[resp.length - 2] & 0xFF) << 8) | (resp[resp.length - 1] & 0xFF);
        if (out != null) {
            out.data = Arrays.copyOf(resp, resp.length - 2);
        }
        return lastSw;
    }

    private static byte[] apdu(int cla, int ins, int p1, int p2, byte[] body, Integer le) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(cla);
        b.write(ins);
        b.write(p1);
        b.write(p2);
        if (body != null && body.length > 0) {
            b.write(body.length);
            b.write(body, 0, body.length);
        }
        if (le != null) {
            b.write(le);
        }
        return b.toByteArray();
    }

    public long connect(CardReader cardReader) {
        if (cardReader == null) {
            return rc(TeIDResultCode.RC_01);
        }
        reader = cardReader;
        return rc(TeIDResultCode.RC_00);
    }

    public long disconnect() {
        reader = null;
        session = false;
        return rc(TeIDResultCode.RC_00);
    }

    /** 选择eID应用。 */
    public long openSession() {
        if (reader == null) {
            return rc(TeIDResultCode.RC_01);
        }
        try {
            ApduResult r = new ApduResult();
            if (exchange(apdu(0x00, 0xA4, 0x04, 0x00, CommonUtils.hexToBytes(SolsaLiaManager.AID), 0), r) != SW_OK) {
                return rc(TeIDResultCode.RC_02);
            }
            fci = r.data;
            session = true;
            return rc(TeIDResultCode.RC_00);
        } catch (IOException e) {
            return rc(TeIDResultCode.RC_02);
        }
    }

    public long closeSession() {
        session = false;
        data.reset();
        return rc(TeIDResultCode.RC_00);
    }

    public long reset() {
        closeSession();
        return openSession();
    }

    public long lock() {
        synchronized (this) {
            if (locked) {
                return rc(TeIDResultCode.RC_09);
            }
            locked = true;
            return rc(TeIDResultCode.RC_00);
        }
    }

    public long unlock() {
        synchronized (this) {
            locked = false;
            return rc(TeIDResultCode.RC_00);
        }
    }

    /** 把卡片的PIN校验应答写入pinRet：63Cx表示还剩x次。 */
    private long pinAnswer(int sw, PinResult pinRet) {
        if (pinRet != null) {
            pinRet.sw = sw;
            pinRet.retries = (sw & 0xFFF0) == 0x63C0 ? sw & 0x0F : (sw == 0x6983 ? 0 : -1);
        }
        return sw == SW_OK ? rc(TeIDResultCode.RC_00) : rc(TeIDResultCode.RC_03);
    }

    public long login(String pin, PinResult pinRet) {
        if (!session || !CommonUtils.isValid(pin)) {
            return rc(TeIDResultCode.RC_01);
        }
        try {
            return pinAnswer(exchange(apdu(0x00, 0x20, 0x00, 0x01, pin.getBytes("US-ASCII"), null), null), pinRet);
        } catch (IOException e) {
            return rc(TeIDResultCode.RC_02);
        }
    }

    /** 清除PIN的已校验状态（VERIFY，P1=FF）。 */
    public long logout() {
        if (!session) {
            return rc(TeIDResultCode.RC_01);
        }
        try {
            return exchange(apdu(0x00, 0x20, 0xFF, 0x01, null, null), null) == SW_OK
                    ? rc(TeIDResultCode.RC_00) : rc(TeIDResultCode.RC_03);
        } catch (IOException e) {
            return rc(TeIDResultCode.RC_02);
        }
    }

    public long changePin(String oldPin, String newPin, PinResult pinRet) {
        if (!session || !CommonUtils.isValid(oldPin) || !CommonUtils.isValid(newPin)) {
            return rc(TeIDResultCode.RC_01);
        }
        try {
            byte[] body = (oldPin + newPin).getBytes("US-ASCII");
            return pinAnswer(exchange(apdu(0x00, 0x24, 0x00, 0x01, body, null), null), pinRet);
        } catch (IOException e) {
            return rc(TeIDResultCode.RC_02);
        }
    }

    /** 卡片接受6至12位数字PIN。 */
    public long getPinRange(PinRange pinRange) {
        pinRange.minLength = 6;
        pinRange.maxLength = 12;
        return rc(TeIDResultCode.RC_00);
    }

    public long getRandom(RandomLen random, ApduResult param) {
        if (!session) {
            return rc(TeIDResultCode.RC_01);
        }
        try {
            return exchange(apdu(0x00, 0x84, 0x00, 0x00, null, random.getLength()), param) == SW_OK
                    ? rc(TeIDResultCode.RC_00) : rc(TeIDResultCode.RC_02);
        } catch (IOException e) {
            return rc(TeIDResultCode.RC_02);
        }
    }

    public long getAppInfo(AppInfo appInfo) {
        if (!session) {
            return rc(TeIDResultCode.RC_01);
        }
        appInfo.fci = fci;
        appInfo.aid = FciTag.parse(fci).aid;
        return rc(TeIDResultCode.RC_00);
    }

    public long iseIDCard(VerifyResult isEcard) {
        isEcard.result = openSession() == rc(TeIDResultCode.RC_00);
        return rc(TeIDResultCode.RC_00);
    }

    public long getHashAlgs(HashAlgList hashAlgList) {
        hashAlgList.algs.clear();
        hashAlgList.algs.addAll(Arrays.asList(HashAlg.values()));
        return rc(TeIDResultCode.RC_00);
    }

    public long getSignAlgs(SignAlgList signAlgList) {
        signAlgList.algs.clear();
        signAlgList.algs.addAll(Arrays.asList(TeIDSignAlg.values()));
        return rc(TeIDResultCode.RC_00);
    }

    public long getAbilityInfo(AbilityInfo param) {
        param.signAlgs = Arrays.asList(TeIDSignAlg.values());
        param.hashAlgs = Arrays.asList(HashAlg.values());
        return rc(TeIDResultCode.RC_00);
    }

    static byte[] digest(HashAlg alg, byte[] input) {
        if (alg == HashAlg.SM3) {
            SM3Digest sm3 = new SM3Digest();
            sm3.update(input, 0, input.length);
            byte[] out = new byte[sm3.getDigestSize()];
            sm3.doFinal(out, 0);
            return out;
        }
        try {
            return MessageDigest.getInstance(alg.getAlgorithm()).digest(input);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public long hashInit(HashAlg alg, HashDataFrom from) {
        if (alg == null) {
            return rc(TeIDResultCode.RC_01);
        }
        hashAlg = alg;
        dataFrom = from;
        data.reset();
        return rc(TeIDResultCode.RC_00);
    }

    public long hashUpdate(byte[] input) {
        if (input == null) {
            return rc(TeIDResultCode.RC_01);
        }
        data.write(input, 0, input.length);
        return rc(TeIDResultCode.RC_00);
    }

    public long hashFinal(HashResult hashResult) {
        if (hashAlg == null) {
            return rc(TeIDResultCode.RC_01);
        }
        hashResult.hash = dataFrom == HashDataFrom.HASHED ? data.toByteArray() : digest(hashAlg, data.toByteArray());
        data.reset();
        return rc(TeIDResultCode.RC_00);
    }

    private static HashAlg hashOf(TeIDSignAlg alg) {
        return alg == TeIDSignAlg.TEID_ALG_SM3_WITH_SM2 ? HashAlg.SM3 : HashAlg.SHA1;
    }

    public long signInit(TeIDSignAlg alg, HashDataFrom from, boolean useCertSn) {
        if (!session || alg == null) {
            return rc(TeIDResultCode.RC_01);
        }
        signAlg = alg;
        return hashInit(hashOf(alg), from);
    }

    public long signUpdate(byte[] input) {
        return signAlg == null ? rc(TeIDResultCode.RC_01) : hashUpdate(input);
    }

    /**
     * MSE SET选择算法（01 SHA1withRSA，02 SM3withSM2），PSO HASH交给卡片摘要，再由PSO
     * COMPUTE DIGITAL SIGNATURE取得签名。
     */
    public long signFinal(SignResult signResult) {
        if (signAlg == null || signResult == null) {
            return rc(TeIDResultCode.RC_01);
        }
        HashResult hash = new HashResult();
        hashFinal(hash);
        byte[] mse = {(byte) 0x80, 0x01, (byte) (signAlg == TeIDSignAlg.TEID_ALG_SM3_WITH_SM2 ? 0x02 : 0x01)};
        byte[] pso = new byte[hash.hash.length + 2];
        pso[0] = (byte) 0x90;
        pso[1] = (byte) hash.hash.length;
        System.arraycopy(hash.hash, 0, pso, 2, hash.hash.length);
        try {
            ApduResult sig = new ApduResult();
            if (exchange(apdu(0x00, 0x22, 0x41, 0xB6, mse, null), null) != SW_OK) {
                return rc(TeIDResultCode.RC_07);
            }
            if (exchange(apdu(0x00, 0x2A, 0x90, 0xA0, pso, null), null) != SW_OK
                    || exchange(apdu(0x00, 0x2A, 0x9E, 0x9A, null, 0), sig) != SW_OK) {
                return rc(TeIDResultCode.RC_03);
            }
            signResult.signature = sig.data;
            return rc(TeIDResultCode.RC_00);
        } catch (IOException e) {
            return rc(TeIDResultCode.RC_02);
        } finally {
            signAlg = null;
        }
    }

    public long verifyInit(SignResult result, HashDataFrom from, boolean useCertSn) {
        if (result == null) {
            return rc(TeIDResultCode.RC_01);
        }
        signatureToVerify = result.signature;
        dataFrom = from;
        data.reset();
        return rc(TeIDResultCode.RC_00);
    }

    public long verifyUpdate(byte[] input) {
        return signatureToVerify == null ? rc(TeIDResultCode.RC_01) : hashUpdate(input);
    }

    /** 用卡片证书的公钥验证签名（原文按证书的密钥算法摘要）。 */
    public long verifyFinal(VerifyResult verifyResult) {
        TeIDCertInfo info = new TeIDCertInfo();
        long ret = getCert(info);
        if (ret != rc(TeIDResultCode.RC_00) || signatureToVerify == null) {
            return ret != rc(TeIDResultCode.RC_00) ? ret : rc(TeIDResultCode.RC_01);
        }
        try {
            X509Certificate cert = certificate(info.der);
            boolean rsa = "RSA".equals(cert.getPublicKey().getAlgorithm());
            Signature v = rsa ? Signature.getInstance("SHA1withRSA")
                    : Signature.getInstance("SM3withSM2", new BouncyCastleProvider());
            v.initVerify(cert.getPublicKey());
            v.update(data.toByteArray());
            verifyResult.result = v.verify(signatureToVerify);
            return rc(TeIDResultCode.RC_00);
        } catch (GeneralSecurityException e) {
            verifyResult.result = false;
            return rc(TeIDResultCode.RC_00);
        } finally {
            data.reset();
            signatureToVerify = null;
        }
    }

    private static X509Certificate certificate(byte[] der) throws GeneralSecurityException {
        return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(der));
    }

    /** 选择证书文件，READ BINARY读到文件尾。 */
    public long getCert(ApduResult apduResult) {
        if (!session) {
            return rc(TeIDResultCode.RC_01);
        }
        try {
            if (exchange(apdu(0x00, 0xA4, 0x02, 0x0C, CERT_FILE, null), null) != SW_OK) {
                return rc(TeIDResultCode.RC_02);
            }
            ByteArrayOutputStream der = new ByteArrayOutputStream();
            ApduResult chunk = new ApduResult();
            int sw;
            do {
                int offset = der.size();
                sw = exchange(apdu(0x00, 0xB0, offset >> 8, offset & 0xFF, null, CHUNK), chunk);
                der.write(chunk.data, 0, chunk.data.length);
            } while (sw == SW_OK && chunk.data.length == CHUNK);
            if (der.size() == 0 || (sw != SW_OK && sw != 0x6B00 && sw != 0x6282)) {
                return rc(TeIDResultCode.RC_02);
            }
            apduResult.data = der.toByteArray();
            return rc(TeIDResultCode.RC_00);
        } catch (IOException e) {
            return rc(TeIDResultCode.RC_02);
        }
    }

    public long getCert(TeIDCertInfo certInfo) {
        ApduResult raw = new ApduResult();
        long ret = getCert(raw);
        if (ret != rc(TeIDResultCode.RC_00)) {
            return ret;
        }
        try {
            X509Certificate cert = certificate(raw.data);
            certInfo.der = raw.data;
            certInfo.serialNumber = cert.getSerialNumber().toString(16).toUpperCase();
            certInfo.issuer = cert.getIssuerX500Principal().getName();
            certInfo.subject = cert.getSubjectX500Principal().getName();
            return rc(TeIDResultCode.RC_00);
        } catch (GeneralSecurityException e) {
            return rc(TeIDResultCode.RC_02);
        }
    }

    /** 选择银行卡应用，READ RECORD读第一条记录，取卡号（5A）和有效期（5F24）。 */
    public long getFinancialCardInfo(FinancialCardInfo info) {
        if (reader == null) {
            return rc(TeIDResultCode.RC_01);
        }
        try {
            ApduResult record = new ApduResult();
            if (exchange(apdu(0x00, 0xA4, 0x04, 0x00, CommonUtils.hexToBytes(BANK_AID), 0), null) != SW_OK
                    || exchange(apdu(0x00, 0xB2, 0x01, 0x0C, null, 0), record) != SW_OK) {
                return rc(TeIDResultCode.RC_02);
            }
            info.cardNo = tag(record.data, 0x5A).replace("F", "");
            info.expiryDate = tag(record.data, 0x5F24);
            return info.cardNo.isEmpty() ? rc(TeIDResultCode.RC_02) : rc(TeIDResultCode.RC_00);
        } catch (IOException e) {
            return rc(TeIDResultCode.RC_02);
        } finally {
            session = false;
        }
    }

    public long getCardBankNO(StringResult bankNO) {
        FinancialCardInfo info = new FinancialCardInfo();
        long ret = getFinancialCardInfo(info);
        bankNO.data = info.cardNo;
        return ret;
    }

    /** 在BER-TLV记录中找一个标签的值（十六进制）；记录外层的70模板会展开。 */
    static String tag(byte[] tlv, int wanted) {
        int i = 0;
        while (i < tlv.length) {
            int tag = tlv[i++] & 0xFF;
            if ((tag & 0x1F) == 0x1F && i < tlv.length) {
                tag = (tag << 8) | (tlv[i++] & 0xFF);
            }
            if (i >= tlv.length) {
                break;
            }
            int len = tlv[i++] & 0xFF;
            if (len == 0x81 && i < tlv.length) {
                len = tlv[i++] & 0xFF;
            }
            if (tag == wanted) {
                StringBuilder sb = new StringBuilder();
                for (int j = i; j < i + len && j < tlv.length; j++) {
                    sb.append(String.format("%02X", tlv[j]));
                }
                return sb.toString();
            }
            if (tag != 0x70) {
                i += len;
            }
        }
        return "";
    }
}
