/*
 * Gives callers one shared client for the TACS identity authentication calls. Each instance method
 * passes a fixed operation name and its request to a DoUtil helper, which returns the matching
 * result type or throws TacsException. Auth calls go through doAuthCommon, and the back-office
 * logins and the activation check go through doUserCommon or doCorpCommon. Static helpers sign
 * with the inherited accessKey, verify signatures the same way and hand encryption to the parent
 * class.
 */
package gov.valbenix.iam.auth.client;

import gov.valbenix.iam.auth.request.AuthRequest;
import gov.valbenix.iam.auth.response.AuthResult;
import gov.valbenix.iam.client.TacsHttpClient;
import gov.valbenix.iam.comm.ClientEncryUtil;
import gov.valbenix.iam.comm.ClientSignUtil;
import gov.valbenix.iam.comm.DoUtil;
import gov.valbenix.iam.comm.StringUtils;
import gov.valbenix.iam.corp.request.CorpRequest;
import gov.valbenix.iam.corp.response.CorpResult;
import gov.valbenix.iam.exception.TacsException;
import gov.valbenix.iam.user.request.UserRequest;
import gov.valbenix.iam.user.response.UserResult;

import java.util.Map;

/**
 * TACS 身份认证 SDK 入口类.
 */
public class TacsAuthClient extends TacsHttpClient {

    /**
     * Holder idiom: INSTANCE is created only when getInstance first loads this class, and JVM
     * class initialisation runs that construction once even when the first calls come from several
     * threads at the same time.
     */
    private static class LazyHolder {
        private static final TacsAuthClient INSTANCE = new TacsAuthClient();

    }

    public static TacsAuthClient getInstance() {
        return LazyHolder.INSTANCE;
    }


    /**
     * The auth methods differ only in the literal passed to doAuthCommon, so that string, not the
     * Java method name, is what tells the calls apart.
     */
    public AuthResult getTicket(AuthRequest authRequest) throws TacsException {
        return DoUtil.doAuthCommon("getTicket", authRequest);
    }

    public AuthResult getTokenWithTicket(AuthRequest authRequest) throws TacsException {
        return DoUtil.doAuthCommon("getTokenWithTicket", authRequest);
    }

    public AuthResult delayToken(AuthRequest authRequest) throws TacsException {
        return DoUtil.doAuthCommon("delayToken", authRequest);
    }

    public AuthResult getNaturalUser(AuthRequest authRequest) throws TacsException {
        return DoUtil.doAuthCommon("getNaturalUser", authRequest);
    }

    public AuthResult getCorpUser(AuthRequest authRequest) throws TacsException {
        return DoUtil.doAuthCommon("getCorpUser", authRequest);
    }

    public AuthResult getCorpUserAccount(AuthRequest authRequest) throws TacsException {
        return DoUtil.doAuthCommon("getCorpUserAccount", authRequest);
    }

    public AuthResult getElePermits(AuthRequest authRequest) throws TacsException {
        return DoUtil.doAuthCommon("getElePermits", authRequest);
    }

    public AuthResult getLicence(AuthRequest authRequest) throws TacsException {
        return DoUtil.doAuthCommon("getLicence", authRequest);
    }

    public AuthResult immiCheck(AuthRequest authRequest) throws TacsException {
        return DoUtil.doAuthCommon("immiCheck", authRequest);
    }

    public AuthResult immiFace(AuthRequest authRequest) throws TacsException {
        return DoUtil.doAuthCommon("immiFace", authRequest);
    }

    public AuthResult shzzhy(AuthRequest authRequest) throws TacsException {
        return DoUtil.doAuthCommon("shzzhy", authRequest);
    }

    /**
     * 生成签名
     *
     * @param input 请求参数
     * @return String
     */
    public static String getSign(Map<String, String> input) {
        // The signature depends on the class-level accessKey as well as on every entry of input,
        // so it changes whenever that key is set differently.
        return ClientSignUtil.sign(accessKey, input);
    }

    /**
     * 检查接口返回值签名
     *
     * @param input 请求参数
     * @param sign  签名
     * @return boolean
     */
    public static boolean checkSign(Map<String, String> input, String sign) {
        // Recomputes the signature over input with the same accessKey and requires an exact string
        // match; sign is dereferenced directly, so it must not be null.
        return sign.equals(ClientSignUtil.sign(accessKey, input));
    }

    /**
     * 加密请求参数
     *
     * @param input 参数
     * @return Map<String, String>
     */
    public static Map<String, String> encrypt(Map<String, String> input) {
        // The qualified call reaches the parent's static encrypt, because an unqualified call here
        // would resolve to this method and recurse.
        return TacsHttpClient.encrypt(input);
    }

    /**
     * 解密接口返回值中的手机号和证件号
     *
     * @param input 请求参数
     * @return Map<String, String>
     */
    private static Map<String, String> deEncrypt(Map<String, String> input) {
        // Decrypts in place: each of mobile, certNo and cert_no that is non-empty is replaced by
        // its SM4 plaintext under accessSecret, absent or empty keys are left alone, and the same
        // map is returned, so input must be mutable.
        String mobile = input.get("mobile");
        if (StringUtils.isNotEmpty(mobile)) {
            input.put("mobile", ClientEncryUtil.decryptSM4(mobile, accessSecret));
        }

        String certNo = input.get("certNo");
        if (StringUtils.isNotEmpty(certNo)) {
            input.put("certNo", ClientEncryUtil.decryptSM4(certNo, accessSecret));
        }

        String realCertNo = input.get("cert_no");
        if (StringUtils.isNotEmpty(realCertNo)) {
            input.put("cert_no", ClientEncryUtil.decryptSM4(realCertNo, accessSecret));
        }

        return input;
    }

    /**
     * 后台 法人登录
     */
    public CorpResult corpBackLogin(CorpRequest corpRequest) throws TacsException {
        // The operation names sent for the two back-office logins, cpBackLogin and naBackLogin,
        // differ from the Java method names.
        return DoUtil.doCorpCommon("cpBackLogin", corpRequest);
    }

    /**
     * 后台 自然人登录
     */
    public UserResult natuBackLogin(UserRequest userRequest) throws TacsException {
        return DoUtil.doUserCommon("naBackLogin", userRequest);
    }

    /**
     * 检查用户是否激活
     */
    public UserResult userActive(UserRequest userRequest) throws TacsException {
        // The activation check shares doUserCommon with the natural-person back login, so both
        // take a UserRequest and return a UserResult.
        return DoUtil.doUserCommon("userActive", userRequest);
    }

    public AuthResult epbCheck(AuthRequest authRequest) throws TacsException {
        return DoUtil.doAuthCommon("epbCheck", authRequest);
    }
}
