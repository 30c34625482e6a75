/*
 * Builds the parameters for each remote identity, messaging, hashing, sync, lookup and
 * verification call, sends them through ClientUtil.req and wraps the returned Result in a
 * call-specific result type. Each public method is static and follows one pattern: take the map
 * from TacsHttpClient.getDefaultParam(), add the call's fields and usually a vl entry, append an
 * endpoint path to a base URL from Constants.ReqestUrl, make one request, then wrap the response.
 * Dispatching methods pick their branch by comparing a method name string. getCorpJason is the one
 * private helper, shared by the two enterprise methods that send their fields as one nested JSON
 * string.
 */
package gov.valbenix.iam.comm;

import com.alibaba.fastjson.JSON;

import gov.valbenix.iam.auth.request.AuthRequest;
import gov.valbenix.iam.auth.response.AuthResult;
import gov.valbenix.iam.client.TacsHttpClient;
import gov.valbenix.iam.corp.request.CorpRequest;
import gov.valbenix.iam.corp.response.CorpResult;
import gov.valbenix.iam.data.request.CorpCodeType;
import gov.valbenix.iam.data.request.EnterpriseRequest;
import gov.valbenix.iam.data.request.NaturalQueryRequest;
import gov.valbenix.iam.data.response.EnterpriseQueryResult;
import gov.valbenix.iam.data.response.NaturalQueryResult;
import gov.valbenix.iam.data.response.SydwResult;
import gov.valbenix.iam.exception.TacsException;
import gov.valbenix.iam.hash.request.HashRequest;
import gov.valbenix.iam.hash.result.HashResult;
import gov.valbenix.iam.heart.result.HeartResult;
import gov.valbenix.iam.real.request.NaturalRequest;
import gov.valbenix.iam.real.request.NaturalVerifyRequest;
import gov.valbenix.iam.real.response.EnterpriseResult;
import gov.valbenix.iam.real.response.NaturalVerifyResult;
import gov.valbenix.iam.real.response.RealResult;
import gov.valbenix.iam.response.Result;
import gov.valbenix.iam.sms.request.SmsRequest;
import gov.valbenix.iam.sms.response.SmsResult;
import gov.valbenix.iam.user.request.UserRequest;
import gov.valbenix.iam.user.response.UserResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 最后调用方法.统一组装请求参数,调用客户端,处理响应
 *
 */
public class DoUtil {

    /**
     * 认证最后调用方法.统一组装请求参数,调用客户端,处理响应（单点登录,令牌获取,外国人核验等）
     * @param method
     * @param request
     * @return
     * @throws TacsException
     */
    public static AuthResult doAuthCommon(String method, AuthRequest request) throws TacsException {
        // Each branch below is a separate if rather than an else-if. Because the method names all
        // differ, at most one branch runs. An unmatched name skips every branch, so no request is
        // made.
        Map<String, String> params = TacsHttpClient.getDefaultParam();
        AuthResult authResult = null;
        //单点登录
        if("getTicket".equals(method)) {
            // checkToken runs before tokenSNO is read, so a request the check rejects throws
            // TacsException before anything is sent.
            request.checkToken();
            params.put("tokenSNO", request.getTokenSNO());

            // The vl value is set per endpoint. The ticket, token, permit, licence, immigration
            // and shzzhy calls send 2.0, while getNaturalUser, getCorpUser, getCorpUserAccount and
            // epbCheck send 3.0. Keep each value paired with its path when editing.
            params.put("vl", "2.0");
            // The reply is handled in two steps: AuthResult is constructed from the raw Result,
            // then a branch-specific deal method is called with that same Result. The deal
            // method's return value is what the branch keeps.
            Result v2Result = ClientUtil.req(Constants.ReqestUrl.AGENT_URL+"/agent/getTicket", params);
            // 处理返回的请求结果
            authResult = new AuthResult(v2Result).dealTicket(v2Result);
        }

        //第三方页面用户登录授权
        if("getTokenWithTicket".equals(method)) {
            // The token exchange starts from a ticket rather than a token, so checkTicket takes
            // the place of checkToken here.
            request.checkTicket();
            params.put("ticketSNO", request.getTicketSNO());

            params.put("vl", "2.0");
            Result v2Result = ClientUtil.req(Constants.ReqestUrl.AGENT_URL+"/agent/getTokenWithTicket", params);
            // 处理返回的请求结果
            authResult = new AuthResult(v2Result).dealToken(v2Result);
        }

        //使用刷新令牌延长令牌
        if("delayToken".equals(method)){
            // The refresh path handles its reply with dealToken, the same handler
            // getTokenWithTicket uses, so both produce a token-shaped result.
            request.checkRefreshToken();
            params.put("refreshToken", request.getRefreshToken());

            params.put("vl", "2.0");
            Result v2Result = ClientUtil.req(Constants.ReqestUrl.AGENT_URL+"/agent/delayToken", params);
            // 处理返回的请求结果
            authResult = new AuthResult(v2Result).dealToken(v2Result);
        }

        //个人用户信息授权获取
        if("getNaturalUser".equals(method)){
            // This branch and the next two share the checkToken and tokenSNO setup. They differ
            // only in path and in which deal method is applied to the reply.
            request.checkToken();
            params.put("tokenSNO", request.getTokenSNO());

            params.put("vl", "3.0");
            Result v2Result = ClientUtil.req(Constants.ReqestUrl.AGENT_URL+"/agent/getNaturalUser", params);
            // 处理返回的请求结果
            authResult = new AuthResult(v2Result).dealNaturalUser(v2Result);
        }

        //企业信息及经办人信息获取入口
        if("getCorpUser".equals(method)){
            request.checkToken();
            params.put("tokenSNO", request.getTokenSNO());

            params.put("vl", "3.0");
            Result v2Result = ClientUtil.req(Constants.ReqestUrl.AGENT_URL+"/agent/getCorpUser", params);
            // 处理返回的请求结果
            authResult = new AuthResult(v2Result).dealCorpUser(v2Result);
        }

        //企业账号相关授权信息获取
        if("getCorpUserAccount".equals(method)){
            request.checkToken();
            params.put("tokenSNO", request.getTokenSNO());

            params.put("vl", "3.0");
            Result v2Result = ClientUtil.req(Constants.ReqestUrl.AGENT_URL+"/agent/getCorpUserAccount", params);
            // 处理返回的请求结果
            authResult = new AuthResult(v2Result).dealCorpUserAccount(v2Result);
        }

        //用户授权电子证照类别
        if("getElePermits".equals(method)){
            request.checkToken();
            params.put("tokenSNO", request.getTokenSNO());

            params.put("vl", "2.0");
            Result v2Result = ClientUtil.req(Constants.ReqestUrl.AGENT_URL+"/agent/getElePermits", params);
            // 处理返回的请求结果
            authResult = new AuthResult(v2Result).dealPermits(v2Result);
        }

        //获取证照信息
        if("getLicence".equals(method)){
            request.checkToken();
            params.put("tokenSNO", request.getTokenSNO());

            params.put("vl", "2.0");
            Result v2Result = ClientUtil.req(Constants.ReqestUrl.AGENT_URL+"/agent/getLicence", params);
            // 处理返回的请求结果
            authResult = new AuthResult(v2Result).dealLicence(v2Result);
        }

        //外国人标准照比对
        if("immiFace".equals(method)){
            // checkImmi guards both immigration branches. Both send the same four identity fields,
            // and only immiFace adds a picture.
            request.checkImmi();
            params.put("idType", request.getIdType());
            params.put("idNumber", request.getIdNumber());
            params.put("name", request.getName());
            params.put("nation", request.getNation());
            // Every newline and carriage return is removed from the picture, so a value broken
            // across lines is sent as one line. A null picture would throw NullPointerException at
            // replaceAll.
            params.put("picture", request.getPicture().replaceAll("\n","").replaceAll("\r",""));

            params.put("vl", "2.0");
            // The immigration and verification branches from here to the end of the method wrap
            // the reply in a plain AuthResult, with no deal method applied.
            Result v2Result = ClientUtil.req(Constants.ReqestUrl.AGENT_URL+"/agent/immiFace", params);
            // 处理返回的请求结果
            authResult = new AuthResult(v2Result);
        }

        //外国人信息核验
        if("immiCheck".equals(method)){
            request.checkImmi();
            params.put("idType", request.getIdType());
            params.put("idNumber", request.getIdNumber());
            params.put("name", request.getName());
            params.put("nation", request.getNation());

            params.put("vl", "2.0");
            // immiCheck is sent to a /rest/1.0/res path instead of an /agent path, on the same
            // base URL.
            Result v2Result = ClientUtil.req(Constants.ReqestUrl.AGENT_URL+"/rest/1.0/res/realCheck", params);
            // 处理返回的请求结果
            authResult = new AuthResult(v2Result);
        }

        //资质互认
        if("shzzhy".equals(method)){
            // Neither this branch nor epbCheck calls a check method, so their fields are put into
            // the map exactly as the request returns them.
            params.put("credit", request.getCredit());
            params.put("corpName", request.getCorpName());
            params.put("name", request.getName());
            params.put("certNo", request.getCertNo());
            params.put("certType", request.getCertType());

            params.put("vl", "2.0");
            Result v2Result = ClientUtil.req(Constants.ReqestUrl.AGENT_URL+"/rest/1.0/res/shzzhy", params);
            // 处理返回的请求结果
            authResult = new AuthResult(v2Result);
        }

        //经办人核验
        if("epbCheck".equals(method)){
            params.put("name", request.getName());
            params.put("certNo", request.getCertNo());
            params.put("epbno", request.getEpbno());

            params.put("vl", "3.0");
            Result v2Result = ClientUtil.req(Constants.ReqestUrl.AGENT_URL+"/rest/1.0/res/epbopercheck", params);
            // 处理返回的请求结果
            authResult = new AuthResult(v2Result);
        }

        // Still null when method matched none of the twelve names above, because no branch
        // assigned it.
        return authResult;
    }

    /**
     * Sms最后调用方法.统一组装请求参数,调用客户端,处理响应（发送短信）
     * @param request
     * @return
     * @throws TacsException
     */
    public static SmsResult doSmsCommon(SmsRequest request) throws TacsException{
        // The template params object is serialized by fastjson into one JSON string under the
        // params key, so a nested structure travels as a single text value beside mobile and
        // bizCode.
        Map<String, String> params = TacsHttpClient.getDefaultParam();
        params.put("mobile", request.getMobile());
        params.put("bizCode", request.getBizCode());
        params.put("params", JSON.toJSONString(request.getParams()));

        params.put("vl", "3.0");
        Result v2Result = ClientUtil.req(Constants.ReqestUrl.AGENT_URL+"/agent/sendMessage", params);
        // 处理返回的请求结果
        return new SmsResult(v2Result);
    }

    /**
     * 企业最后调用方法.统一组装请求参数,调用客户端,处理响应（企业token,cp后台授权）
     * @param method
     * @param request
     * @return
     * @throws TacsException
     */
    public static CorpResult doCorpCommon(String method, CorpRequest request) throws TacsException {
        // Both branches post to the same /agent/getCorpToken path but on different bases:
        // getCorpToken uses AGENT_URL and cpBackLogin uses TRUST_URL.
        Map<String, String> params = TacsHttpClient.getDefaultParam();
        CorpResult corpResult = null;

        //获取企业token
        if("getCorpToken".equals(method)) {
            // Only this branch validates, through checkCorpToken, and only this branch sends
            // authCode. cpBackLogin sends the other four keys without a check call.
            request.checkCorpToken();
            params.put("certKey", request.getCertKey());
            params.put("authCode", request.getAuthCode());
            params.put("accountType", request.getAccountType());
            params.put("corpKey", request.getCorpKey());
            params.put("corpType", request.getCorpType());

            params.put("vl", "2.0");
            Result v2Result = ClientUtil.req(Constants.ReqestUrl.AGENT_URL +"/agent/getCorpToken", params);
            // 处理返回的请求结果
            corpResult = new CorpResult(v2Result).dealCorpToken(v2Result);
        }

        //cp后台授权
        if("cpBackLogin".equals(method)) {
            params.put("certKey", request.getCertKey());
            params.put("accountType", request.getAccountType());
            params.put("corpKey", request.getCorpKey());
            params.put("corpType", request.getCorpType());

            params.put("vl", "2.0");
            // Both replies pass through dealCorpToken, so callers get the same result shape from
            // either entry point.
            Result v2Result = ClientUtil.req(Constants.ReqestUrl.TRUST_URL+"/agent/getCorpToken", params);
            // 处理返回的请求结果
            corpResult = new CorpResult(v2Result).dealCorpToken(v2Result);
        }

        // Null for any method name other than the two handled above.
        return corpResult;
    }

    /**
     * HASH最后调用方法.统一组装请求参数,调用客户端,处理响应（获取各字段hash值,等）
     * @param method
     * @param request
     * @return
     * @throws TacsException
     */
    public static HashResult doHashCommon(String method, HashRequest request) throws TacsException {
        // Unlike the other dispatchers, the branches here only choose the fields and the path. A
        // single request at the end serves every hash method, so the request and wrapping code is
        // shared.
        Map<String, String> params = TacsHttpClient.getDefaultParam();
        // Holds the path set by whichever branch matches.
        String url = null;
        // Set once before branching, so every hash endpoint receives vl 2.0.
        params.put("vl", "2.0");

        if("genCertHash".equals(method)) {
            // Each hash branch first calls its own check method, so invalid input throws
            // TacsException before the request is sent.
            request.checkCertNo();
            params.put("certNo", request.getCertNo());
            params.put("userName", request.getUserName());
            url = "/agent/genCertHash";
        }

        if("genMobileHash".equals(method)) {
            request.checkMobile();
            params.put("mobile", request.getMobile());
            url = "/agent/genMobileHash";
        }

        if("genMailHash".equals(method)) {
            request.checkEmail();
            params.put("email", request.getEmail());
            url = "/agent/genMailHash";
        }

        if("genGAHash".equals(method)) {
            request.checkGA();
            params.put("gA", request.getGA());
            url = "/agent/genGAHash";
        }

        if("genTWHash".equals(method)) {
            request.checkTW();
            params.put("tW", request.getTW());
            url = "/agent/genTWHash";
        }

        if("genJGHash".equals(method)) {
            request.checkJG();
            params.put("jG", request.getJG());
            url = "/agent/genJGHash";
        }

        if("genHZHash".equals(method)) {
            request.checkHZ();
            params.put("hZ", request.getHZ());
            url = "/agent/genHZHash";
        }

        if("genCreditCodeHash".equals(method)) {
            request.checkCreditCode();
            // The credit code branch sends its value under the key certificateSno.
            params.put("certificateSno", request.getCertificateSno());
            url = "/agent/genCreditCodeHash";
        }

        if("genLoginNoHash".equals(method)) {
            request.checkLgoinNo();
            params.put("loginNo", request.getLoginNo());
            url = "/agent/genLoginNoHash";
        }

        if("genGSHash".equals(method)) {
            request.checkGS();
            params.put("gS", request.getGS());
            url = "/agent/genGSHash";
        }

        if("genStaffHash".equals(method)) {
            request.checkStaffNo();
            params.put("staffNo", request.getStaffNo());
            params.put("staffOrg", request.getStaffOrg());
            url = "/agent/genStaffHash";
        }

        if("genCertHashWithMobile".equals(method)) {
            // The two certificate-hash variants send a province along with the mobile or email.
            // They use their own check methods rather than checkMobile or checkEmail.
            request.checkCertHashWithMobile();
            params.put("mobile", request.getMobile());
            params.put("province", request.getProvince());
            url = "/agent/genCertHashWithMobile";
        }

        if("genCertHashWithMail".equals(method)) {
            request.checkCertHashWithMail();
            params.put("email", request.getEmail());
            params.put("province", request.getProvince());
            url = "/agent/genCertHashWithMail";
        }

        if("genCommon".equals(method)) {
            request.checkInput();
            // genCommon sends the request's common value under the key input.
            params.put("input", request.getCommon());
            url = "/agent/genCommon";
        }

        // The chosen path is appended to AGENT_URL, and the reply is wrapped in HashResult without
        // a deal step.
        Result v2Result = ClientUtil.req(Constants.ReqestUrl.AGENT_URL + url, params);
        // 处理返回的请求结果
        return new HashResult(v2Result);
    }

    /**
     * 同步用户数据最后调用方法.组装请求参数,调用客户端,处理响应（同步自然人，法人，经办人）
     * @param method
     * @param data
     * @return
     * @throws TacsException
     */
    public static Result doSyncCommon(String method,String data) throws TacsException{
        // Validation happens before the default map is fetched. Empty data therefore fails at once
        // with TacsException and makes no request.
        if (StringUtils.isEmpty(data)) {
            throw new TacsException("同步数据为空");
        }
        Map<String, String> params = TacsHttpClient.getDefaultParam();
        // The caller's data string is sent as-is under data_str. This method neither parses nor
        // serializes it.
        params.put("data_str", data);
        params.put("vl", "3.0");
        // Stays null unless method is na, cp or sf, which select the natural, corp and staff sync
        // paths. Any other value returns null with no request, and the raw Result is returned
        // without wrapping.
        Result v2Result = null ;
        //自然人同步
        if("na".equals(method)){
            v2Result = ClientUtil.req(Constants.ReqestUrl.AGENT_URL + "/rest/1.0/data/sync/natural", params);
        }
        //法人同步
        if("cp".equals(method)){
            v2Result = ClientUtil.req(Constants.ReqestUrl.AGENT_URL + "/rest/1.0/data/sync/corp", params);
        }
        //经办人同步
        if("sf".equals(method)){
            v2Result = ClientUtil.req(Constants.ReqestUrl.AGENT_URL + "/rest/1.0/data/sync/staff", params);
        }

        return v2Result;
    }

    /**
     * USER最后调用方法.统一组装请求参数,调用客户端,处理响应（查询个人信息,等）
     * @param method
     * @param request
     * @return
     * @throws TacsException
     */
    public static UserResult doUserCommon(String method, UserRequest request) throws TacsException {
        // Several check methods here are shared across branches, so changing one check changes the
        // validation of every branch that calls it.
        Map<String, String> params = TacsHttpClient.getDefaultParam();
        UserResult userResult = null;

        //自然人登录
        if("getNaturalToken".equals(method)) {
            // getNaturalToken validates first, then sends certKey together with authCode to
            // AGENT_URL.
            request.checkNaturalToken();
            params.put("certKey", request.getCertKey());
            params.put("authCode", request.getAuthCode());

            params.put("vl", "2.0");
            Result v2Result = ClientUtil.req(Constants.ReqestUrl.AGENT_URL+"/agent/getNaturalToken", params);
            // 处理返回的请求结果
            userResult = new UserResult(v2Result).dealToken(v2Result);
        }

        //自然人后台授权
        if("naBackLogin".equals(method)) {
            // naBackLogin hits the same getNaturalToken path, but on TRUST_URL, with only certKey
            // and no check call. It uses the same dealToken handler for the reply.
            params.put("certKey", request.getCertKey());

            params.put("vl", "2.0");
            Result v2Result = ClientUtil.req(Constants.ReqestUrl.TRUST_URL+"/agent/getNaturalToken", params);
            // 处理返回的请求结果
            userResult = new UserResult(v2Result).dealToken(v2Result);
        }

        //用户注销自然人标准登录
        if("logout".equals(method)) {
            // checkNLogoutParams is shared by logout, getQrCode, checkQrCode, getInOutCardInfo and
            // getInOutInfo, and each of them sends tokenSNO.
            request.checkNLogoutParams();
            params.put("tokenSNO", request.getTokenSNO());

            params.put("vl", "2.0");
            Result v2Result = ClientUtil.req(Constants.ReqestUrl.AGENT_URL+"/agent/natrualLogout", params);
            // 处理返回的请求结果
            userResult = new UserResult(v2Result);
        }

        //获取二维码
        if("getQrCode".equals(method)) {
            request.checkNLogoutParams();
            params.put("tokenSNO", request.getTokenSNO());
            // businessType is fixed at 10000 for every QR code request and cannot be set through
            // the request.
            params.put("businessType","10000");

            params.put("vl", "2.0");
            Result v2Result = ClientUtil.req(Constants.ReqestUrl.AGENT_URL+"/agent/getQrCode", params);
            // 处理返回的请求结果
            userResult = new UserResult(v2Result).dealQrCode(v2Result);
        }

        //获取当前令牌用户的认证等级
        if("checkQrCode".equals(method)) {
            request.checkNLogoutParams();
            params.put("tokenSNO", request.getTokenSNO());

            params.put("vl", "2.0");
            // The reply from checkQrCode is handled by dealRealLvl rather than by the QR code
            // handler.
            Result v2Result = ClientUtil.req(Constants.ReqestUrl.AGENT_URL+"/agent/checkQrCode", params);
            // 处理返回的请求结果
            userResult = new UserResult(v2Result).dealRealLvl(v2Result);
        }

        //查询出入境证件信息
        if("getInOutCardInfo".equals(method)) {
            request.checkNLogoutParams();
            params.put("tokenSNO", request.getTokenSNO());

            params.put("vl", "2.0");
            Result v2Result = ClientUtil.req(Constants.ReqestUrl.AGENT_URL+"/agent/getInOutCardInfo", params);
            // 处理返回的请求结果
            userResult = new UserResult(v2Result).dealCardInfo(v2Result);
        }

        //查询出入境信息
        if("getInOutInfo".equals(method)) {
            request.checkNLogoutParams();
            params.put("tokenSNO", request.getTokenSNO());
            // getInOutInfo adds the date range and the identity fields to tokenSNO. All of them
            // are read from the request after checkNLogoutParams.
            params.put("effDate", request.getEffDate());
            params.put("expDate", request.getExpDate());
            params.put("idNumber", request.getIdNumber());
            params.put("idType", request.getIdType());

            params.put("vl", "2.0");
            Result v2Result = ClientUtil.req(Constants.ReqestUrl.AGENT_URL+"/agent/getInOutInfo", params);
            // 处理返回的请求结果
            userResult = new UserResult(v2Result).dealInOutInfo(v2Result);
        }

        //查询证件信息及证件张数
        if("certsInfoAndNum".equals(method)) {
            // checkApplyProgress guards certsInfoAndNum, applyProgress and corrAll.
            request.checkApplyProgress();
            params.put("tokenSNO", request.getTokenSNO());
            params.put("idType", request.getIdType());
            params.put("idNumber", request.getIdNumber());

            params.put("vl", "2.0");
            Result v2Result = ClientUtil.req(Constants.ReqestUrl.AGENT_URL+"/agent/certsInfoAndNum", params);
            // 处理返回的请求结果
            userResult = new UserResult(v2Result).dealCertsInfoAndNum(v2Result);
        }

        //根据省份查询申请进度
        if("applyProgress".equals(method)) {
            request.checkApplyProgress();
            params.put("tokenSNO", request.getTokenSNO());
            params.put("province", request.getProvince());

            params.put("vl", "2.0");
            Result v2Result = ClientUtil.req(Constants.ReqestUrl.AGENT_URL+"/agent/applyProgress", params);
            // 处理返回的请求结果
            userResult = new UserResult(v2Result).dealApplyProgress(v2Result);
        }

        //获取当前证照整改信息列表
        if("corrAll".equals(method)) {
            request.checkApplyProgress();
            params.put("tokenSNO", request.getTokenSNO());

            params.put("vl", "2.0");
            Result v2Result = ClientUtil.req(Constants.ReqestUrl.AGENT_URL+"/agent/corrAll", params);
            // 处理返回的请求结果
            userResult = new UserResult(v2Result).dealCorrAll(v2Result);
        }

        //用户激活
        if("userActive".equals(method)) {
            // userActive pairs certKey with mobile and returns a UserResult with no deal step.
            request.checkUserActive();
            params.put("certKey", request.getCertKey());
            params.put("mobile", request.getMobile());

            params.put("vl", "2.0");
            Result v2Result = ClientUtil.req(Constants.ReqestUrl.AGENT_URL+"/agent/userActive", params);
            // 处理返回的请求结果
            userResult = new UserResult(v2Result);
        }

        // Null when method matches none of the eleven names above.
        return userResult;
    }

    /**
     * 多查询自然人相关信息，返回多个自然人信息
     * @param naturalList
     * @return
     * @throws TacsException
     */
    public static NaturalQueryResult doFindNa(List<NaturalQueryRequest> naturalList) throws TacsException{

        // The whole list is sent as one JSON array string under the jason key. An empty list
        // becomes [] and still makes a request.
        Map<String, String> params = TacsHttpClient.getDefaultParam();

        String naturalListJson = JSON.toJSONString(naturalList);

        params.put("jason", naturalListJson);
        params.put("vl", "3.0");

        // One request covers every entry in the list, and the combined reply is processed by
        // NaturalQueryResult.dealData.
        Result v2Result = ClientUtil.req(Constants.ReqestUrl.AGENT_URL + "/rest/1.0/resourceShare/resourceShareBasicIn", params);
        // 处理返回的请求结果
        return new NaturalQueryResult(v2Result).dealData(v2Result);

    }

    /**
     * 查单个企业信息
     * @param request
     * @return
     * @throws TacsException
     */
    public static EnterpriseQueryResult doFindCp(EnterpriseRequest request) throws TacsException {

        // getCorpJason validates the request and builds the complete parameter map, so this method
        // only chooses the getCorpInfo path and the handler.
        Result v2Result = ClientUtil.req(Constants.ReqestUrl.AGENT_URL + "/rest/1.0/res/corp/getCorpInfo", getCorpJason(request));
        // 处理返回的请求结果
        return new EnterpriseQueryResult(v2Result).dealData(v2Result);

    }

    /**
     * 国家发改委企业信息查询
     * @param codeType
     * @param code
     */
    public static gov.valbenix.iam.data.response.CorpResult doGetCorpInfo(CorpCodeType codeType, String code) throws TacsException{
        
        // Enum constants are compared with ==, which works because each constant is a single
        // instance. For example, CorpCodeType.regcode yields the string regcode.
        String codeTypeStr = null;
        if(codeType == CorpCodeType.credcode){ codeTypeStr = "credcode";}
        else if(codeType == CorpCodeType.entname) {codeTypeStr = "entname";}
        else if(codeType == CorpCodeType.regcode) {codeTypeStr = "regcode";}

        // A null codeType, or any constant other than the three mapped above, leaves codeTypeStr
        // null, and that null is still put into the map under codeType.
        Map<String, String> params = TacsHttpClient.getDefaultParam();
        params.put("code",code);
        params.put("codeType", codeTypeStr);
        params.put("vl", "2.0");

        // The return type is written fully qualified because the imported name CorpResult already
        // refers to the corp.response class used by doCorpCommon.
        Result v2Result = ClientUtil.req(Constants.ReqestUrl.AGENT_URL + "/rest/1.0/res/resourceShareNdrc/resourceShareNDRC", params);
        // 处理返回的请求结果
        return new gov.valbenix.iam.data.response.CorpResult(v2Result).dealData(v2Result);

    }

    /**
     * 实名认证最后调用方法.统一组装请求参数,调用客户端,处理响应（简单非联网认证,带照验证,自然人实名相关）
     * @param method
     * @param request
     * @return
     * @throws TacsException
     */
    public static RealResult doRealCommon(String method, NaturalRequest request) throws TacsException {
        // All branches send vl 3.0 with snake_case keys. Each one validates through its own check
        // method before reading any fields.
        Map<String, String> params = TacsHttpClient.getDefaultParam();
        RealResult realResult= null ;

        //简单（非联网）模式
        if("simple".equals(method)) {
            request.checkNormalParams();
            params.put("user_name", request.getUserName());
            params.put("cert_no", request.getCertNo());
            params.put("eff_date", request.getEffDate());
            params.put("exp_date", request.getExpDate());
            // tracsSNO is sent only by the simple and simpleWithPic branches.
            params.put("tracsSNO", request.getTracsSNO());

            params.put("vl", "3.0");
            Result v2Result = ClientUtil.req(Constants.ReqestUrl.AGENT_URL+"/agent/simplePattern", params);
            // 处理返回的请求结果
            realResult = new RealResult(v2Result).dealData(v2Result);
        }

        //带照简单（非联网）模式
        if("simpleWithPic".equals(method)) {
            request.checkPictureParams();
            params.put("user_name", request.getUserName());
            params.put("cert_no", request.getCertNo());
            params.put("eff_date", request.getEffDate());
            params.put("exp_date", request.getExpDate());
            params.put("picture_controls_version", request.getPictureControlsVersion());
            // Line breaks are removed from the picture file, as in the other picture branches, so
            // the value is sent on one line.
            params.put("picture", request.getPictureFile().replaceAll("\n","").replaceAll("\r",""));
            params.put("tracsSNO", request.getTracsSNO());

            params.put("vl", "3.0");
            Result v2Result = ClientUtil.req(Constants.ReqestUrl.AGENT_URL+"/agent/simplePatternWithPicture", params);
            // 处理返回的请求结果
            realResult = new RealResult(v2Result).dealData(v2Result);
        }

        //获取流水号
        if("getSn".equals(method)) {
            // getSn sends only the two control version strings and no identity data.
            request.checkStreamParams();
            params.put("picture_controls_version", request.getPictureControlsVersion());
            params.put("idcard_controls_version", request.getIdCardControlsVersion());

            params.put("vl", "3.0");
            Result v2Result = ClientUtil.req(Constants.ReqestUrl.AGENT_URL+"/agent/getStreamNum", params);
            // 处理返回的请求结果
            realResult = new RealResult(v2Result).dealData(v2Result);
        }

        //带照和DN的简单（非联网）模式
        if("simpleWithPicAndDn".equals(method)) {
            // simpleWithPicAndDn sends both control versions plus dn and stream_num. All of them
            // are taken from the request, with stream_num read from the request rather than
            // fetched here.
            request.checkDnParams();
            params.put("user_name", request.getUserName());
            params.put("cert_no", request.getCertNo());
            params.put("eff_date", request.getEffDate());
            params.put("exp_date", request.getExpDate());
            params.put("picture_controls_version", request.getPictureControlsVersion());
            params.put("idcard_controls_version", request.getIdCardControlsVersion());
            params.put("dn", request.getDn());
            params.put("stream_num", request.getStreamNum());
            params.put("picture", request.getPictureFile().replaceAll("\n","").replaceAll("\r",""));

            params.put("vl", "3.0");
            Result v2Result = ClientUtil.req(Constants.ReqestUrl.AGENT_URL+"/agent/simplePatternWithDN", params);
            // 处理返回的请求结果
            realResult = new RealResult(v2Result).dealData(v2Result);
        }

        //姓名和证件号两项核验（简单模式）
        if("simpleTwo".equals(method)) {
            // The two-field variants leave out the dates and tracsSNO. They send only the name and
            // certificate number, with or without a picture.
            request.checkNormalTwoParams();
            params.put("user_name", request.getUserName());
            params.put("cert_no", request.getCertNo());

            params.put("vl", "3.0");
            Result v2Result = ClientUtil.req(Constants.ReqestUrl.AGENT_URL+"/agent/simpleTwoPattern", params);
            // 处理返回的请求结果
            realResult = new RealResult(v2Result).dealData(v2Result);
        }

        //姓名和证件号两项核验（带照模式）
        if("simpleTwoWithPic".equals(method)) {
            request.checkTwoPictureParams();
            params.put("user_name", request.getUserName());
            params.put("cert_no", request.getCertNo());
            params.put("picture_controls_version", request.getPictureControlsVersion());
            params.put("picture", request.getPictureFile().replaceAll("\n","").replaceAll("\r",""));

            params.put("vl", "3.0");
            Result v2Result = ClientUtil.req(Constants.ReqestUrl.AGENT_URL+"/agent/simpleTwoPatternWithPicture", params);
            // 处理返回的请求结果
            realResult = new RealResult(v2Result).dealData(v2Result);
        }

        // Null when method matches none of the six names above.
        return realResult;
    }

    /**
     * 法人实名最后调用方法.统一组装请求参数,调用客户端,处理响应（法人验证）
     * @param request
     * @return
     * @throws TacsException
     */
    public static EnterpriseResult doCorpRealCommon(EnterpriseRequest request) throws TacsException {

        // Uses the same parameter map as doFindCp. Only the verifyCorpInfo path and the
        // EnterpriseResult handler differ.
        Result v2Result = ClientUtil.req(Constants.ReqestUrl.AGENT_URL + "/rest/1.0/res/corp/verifyCorpInfo", getCorpJason(request));
        // 处理返回的请求结果
        return new EnterpriseResult(v2Result).dealData(v2Result);

    }


    /**
     * 企业信息验证：企业名称+统一社会信用代码，经办人名称+证件号码
     * @param request
     * @return
     * @throws TacsException
     */
    public static EnterpriseResult doCorpRealCommon_4(EnterpriseRequest request) throws TacsException {

        // Unlike getCorpJason, these four fields go straight into the default map with camel-case
        // keys. No check method runs and no vl entry is added.
        Map<String, String> params = TacsHttpClient.getDefaultParam();

        params.put("entName",request.getEntName());
        params.put("uniscId",request.getUniscId());
        params.put("name",request.getName());
        params.put("certNo",request.getCertNo());

        Result v2Result = ClientUtil.req(Constants.ReqestUrl.AGENT_URL + "/rest/1.0/res/corp/companySysCheck", params);
        // The reply is wrapped without a dealData call.
        return new EnterpriseResult(v2Result);

    }

    private static Map<String, String> getCorpJason(EnterpriseRequest request) throws TacsException {

        // checkParams runs first, so a rejected request throws TacsException before either map is
        // built.
        request.checkParams();

        // Two maps are kept apart. pa carries the default parameters and the outer vl and jason
        // keys, while params holds only the fourteen enterprise fields that become the JSON
        // string.
        Map<String, String> pa = TacsHttpClient.getDefaultParam();
        Map<String, String> params = new HashMap<>();

        // Keys such as entname and uniscid are spelled differently from the entName and uniscId
        // keys that doCorpRealCommon_4 sends, so each endpoint's key set must stay as written.
        params.put("entname",request.getEntName());
        params.put("uniscid",request.getUniscId());
        params.put("regno",request.getRegno());
        params.put("enttypeCn",request.getEnttypeCn());
        params.put("regcap",request.getRegcap());
        params.put("regcapcurCn",request.getRegcapcurCn());
        params.put("estdate",request.getEstdate());
        params.put("apprdate",request.getApprdate());
        params.put("regstateCn",request.getRegstateCn());
        params.put("regorgCn",request.getRegorgCn());
        params.put("opfrom",request.getOpfrom());
        params.put("opto",request.getOpto());
        params.put("dom",request.getDom());
        params.put("opscope",request.getOpscope());

        pa.put("vl", "2.0");
        // The enterprise map is serialized into a single string under jason, so the request
        // carries one nested JSON value instead of fourteen separate parameters.
        pa.put("jason", JSON.toJSONString(params));
        return pa;

    }

    /**
     * 验证自然人相关信息是否匹配
     * @param naturalList
     * @return
     * @throws TacsException
     */
    public static NaturalVerifyResult verifyNaturalInfo(List<NaturalVerifyRequest> naturalList) throws TacsException {
        // The whole list of verification requests is serialized into one JSON array under jason
        // and checked in a single call.
        Map<String, String> params = TacsHttpClient.getDefaultParam();

        params.put("jason", JSON.toJSONString(naturalList));
        params.put("vl", "3.0");

        Result result = ClientUtil.req(Constants.ReqestUrl.AGENT_URL + "/rest/1.0/resourceShare/resourceShareRealName", params);
        // 处理返回的请求结果
        return new NaturalVerifyResult(result).dealData(result);
    }

    /**
     * 事业单位信息查询
     * @param ssxx
     * @return
     * @throws TacsException
     */
    public static SydwResult dosSydwCheck(String ssxx) throws TacsException {
        // ssxx is passed through unchanged with no check, and the reply is processed by dealSydw.
        Map<String, String> params = TacsHttpClient.getDefaultParam();
        params.put("ssxx", ssxx);
        params.put("vl", "2.0");

        Result result = ClientUtil.req(Constants.ReqestUrl.AGENT_URL + "/rest/1.0/res/corp/getSydwCorpInfo", params);
        return new SydwResult(result).dealSydw(result);
    }

    /**
     * 发改委企业信息核验
     * @param entName
     * @param code
     * @param legalper
     * @return
     * @throws TacsException
     */
    public static Result checkNDRC(String entName, String code, String legalper) throws TacsException {
        // This check and checkSydwCorpInfo below send identical keys and differ only in path. Both
        // return the raw Result without wrapping it in a result type.
        Map<String, String> params = TacsHttpClient.getDefaultParam();
        params.put("entname",entName);
        params.put("code", code);
        params.put("legalper", legalper);
        params.put("vl", "2.0");

        Result result = ClientUtil.req(Constants.ReqestUrl.AGENT_URL + "/rest/1.0/resourceShareNdrc/resourceShareCheckNDRC",params);

        return result;
    }

    /**
     * 事业单位信息核验
     * @param entName
     * @param code
     * @param legalper
     * @return
     * @throws TacsException
     */
    public static Result checkSydwCorpInfo(String entName, String code, String legalper) throws TacsException {
        Map<String, String> params = TacsHttpClient.getDefaultParam();
        params.put("entname",entName);
        params.put("code", code);
        params.put("legalper", legalper);
        params.put("vl", "2.0");

        Result result = ClientUtil.req(Constants.ReqestUrl.AGENT_URL + "/rest/1.0/res/corp/checkSydwCorpInfo",params);

        return result;
    }

    /**
     * 实名请求方法
     * @param method
     * @param naturalRequest
     * @return
     */
    public static RealResult doRs(String method, NaturalRequest naturalRequest) throws TacsException{

        // No branch here adds a vl entry or calls a check method. The camel-case fields go out
        // exactly as the request returns them, unlike the snake_case keys of doRealCommon.
        Map<String, String> params = TacsHttpClient.getDefaultParam();
        RealResult realResult = null;


        if("two".equals(method)) {

            params.put("userName",naturalRequest.getUserName());
            params.put("certNo", naturalRequest.getCertNo());

            // two sends the name and certificate number. pic adds picture file, picture type and
            // area code. card sends only card number and area code. All three wrap the reply with
            // RealResult.dealData.
            Result v2Result = ClientUtil.req(Constants.ReqestUrl.AGENT_URL + "/rest/1.0/res/mollss/realNameMolss",params);

            realResult = new RealResult(v2Result).dealData(v2Result);

        }

        if("pic".equals(method)) {

            params.put("userName",naturalRequest.getUserName());
            params.put("certNo", naturalRequest.getCertNo());
            // The picture file is sent with its line breaks intact here, unlike the picture
            // branches of doRealCommon, which strip them.
            params.put("pictureFile", naturalRequest.getPictureFile());
            params.put("picType", naturalRequest.getPicType());
            params.put("areaCode", naturalRequest.getAreaCode());
            Result v2Result = ClientUtil.req(Constants.ReqestUrl.AGENT_URL + "/rest/1.0/res/mollss/realPeopleMolss", params);
            realResult = new RealResult(v2Result).dealData(v2Result);
        }

        if("card".equals(method)) {

            params.put("cardNo",naturalRequest.getCardNo());
            params.put("areaCode",naturalRequest.getAreaCode());
            Result v2Result = ClientUtil.req(Constants.ReqestUrl.AGENT_URL + "/rest/1.0/res/mollss/realCardMolss", params);
            realResult = new RealResult(v2Result).dealData(v2Result);
        }


        // Null when method is not two, pic or card.
        return realResult;
    }

    /**
     * 健康检查
     * @return
     */
    public static HeartResult doHeartBeat() throws  TacsException {

        // The health check uses HEART_URL rather than AGENT_URL and sends vl 1.0 with only the
        // default parameters.
        Map<String, String> params = TacsHttpClient.getDefaultParam();
        params.put("vl","1.0");
        Result result = ClientUtil.req(Constants.ReqestUrl.HEART_URL + "/heart", params);

        return new HeartResult(result);
    }




}
