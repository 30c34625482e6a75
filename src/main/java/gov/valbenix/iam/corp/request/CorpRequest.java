/*
 * Carries the fields of a corporate account request and validates them separately for each
 * operation. The fields include login and password values, sub-account details, a token number and
 * a nested Corporator. Each check method reads only the fields its operation uses, in a fixed
 * order. It throws TacsException with a message for the first field that StringUtils.isEmpty
 * reports empty or that is malformed, and otherwise returns true. Callers fill the fields through
 * setters and then call the matching check, since no method here calls another.
 */
package gov.valbenix.iam.corp.request;

import gov.valbenix.iam.comm.CommonUtils;
import gov.valbenix.iam.comm.StringUtils;
import gov.valbenix.iam.exception.TacsException;

import java.io.Serializable;

public class CorpRequest implements Serializable {

    /**
     * Fixes the version of the serialized form; changing it makes instances serialized under the
     * old value fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 5884205013452701722L;

    
    /**法人安全信息工作站生成的加密结果
     * */
    private String corpKey;

    /**法人实体类型
     * */
    private String corpType;

    // 真实身份认证得到的唯一标识
    private String certKey;
    /**
     * 账户类型
     */
    private String accountType;

    /**
     * Only checkCRParams and checkCUpdateParams read this field, and both call its getters
     * directly. It must be set before either runs, or they throw NullPointerException.
     */
    private Corporator corporator;

    /**
     * Optional for checkCRParams, checkCInfoParams and checkCUpdateParams, which test its format
     * only when it is non-empty. checkRCPParams requires it to be present but does not test its
     * format.
     */
    private String mobile;
    /**
     * 令牌号
     */
    private String tokenSNO;

    /**
     * Only checkCorpToken requires this field, together with certKey.
     */
    private String authCode;

    /**
     * 当前登录法人账号
     */
    private String currentLoginNo;

    /**
     * 被授权人身份证hash
     */
    private String authorizedCertKey;

    /**
     * 被授权人关联子账号
     */
    private String subAccountLoginNo;

    /**
     * 子账号类型
     */
    private String subAccountType;

    /**
     * 子账号性质描述
     */
    private String subAccountDesc;

    /**
     * 旧子账号登陆密码
     */
    private String oldSubAccountLoginPwd;

    /**
     * 新子账号登陆密码
     */
    private String newSubAccountLoginPwd;

    /**
     * 被删除的子账号
     */
    private String deletedSubAccountLoginNo;

    /**
     * 密码
     */
    private String corpPwd;

    /**
     * 社会信用代码
     */
    private String certificateSNO;

    /**
     * 用户名
     */
    private String corpNO;

    /**
     * No check method in this class examines this field.
     */
    private String userNO;

    /**
     * 短信验证码
     */
    private String code;
    /**
     * 旧密码
     */
    private String oldCorpPwd;
    /**
     * 新密码
     */
    private String newCorpPwd;

    public String getCorpKey() {
        return corpKey;
    }

    public void setCorpKey(String corpKey) {
        this.corpKey = corpKey;
    }

    public String getCorpType() {
        return corpType;
    }

    public void setCorpType(String corpType) {
        this.corpType = corpType;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public String getNewCorpPwd() {
        return newCorpPwd;
    }

    public void setNewCorpPwd(String newCorpPwd) {
        this.newCorpPwd = newCorpPwd;
    }

    public String getSubAccountType() {
        return subAccountType;
    }

    public void setSubAccountType(String subAccountType) {
        this.subAccountType = subAccountType;
    }

    public String getOldSubAccountLoginPwd() {
        return oldSubAccountLoginPwd;
    }

    public void setOldSubAccountLoginPwd(String oldSubAccountLoginPwd) {
        this.oldSubAccountLoginPwd = oldSubAccountLoginPwd;
    }

    public String getNewSubAccountLoginPwd() {
        return newSubAccountLoginPwd;
    }

    public void setNewSubAccountLoginPwd(String newSubAccountLoginPwd) {
        this.newSubAccountLoginPwd = newSubAccountLoginPwd;
    }

    /**
     * Backs a field declared further down the class; where a field sits in the class has no effect
     * on its accessors.
     */
    public String getSubAccountLoginPwd() {
        return subAccountLoginPwd;
    }

    public void setSubAccountLoginPwd(String subAccountLoginPwd) {
        this.subAccountLoginPwd = subAccountLoginPwd;
    }

    public String getSubAccountDesc() {
        return subAccountDesc;
    }

    public void setSubAccountDesc(String subAccountDesc) {
        this.subAccountDesc = subAccountDesc;
    }

    public String getDeletedSubAccountLoginNo() {
        return deletedSubAccountLoginNo;
    }

    public void setDeletedSubAccountLoginNo(String deletedSubAccountLoginNo) {
        this.deletedSubAccountLoginNo = deletedSubAccountLoginNo;
    }

    public String getSubAccountLoginNo() {
        return subAccountLoginNo;
    }

    public void setSubAccountLoginNo(String subAccountLoginNo) {
        this.subAccountLoginNo = subAccountLoginNo;
    }

    /**
     * 被授权人关联子账号密码
     */
    private String subAccountLoginPwd;

    public String getAuthorizedCertKey() {
        return authorizedCertKey;
    }

    public void setAuthorizedCertKey(String authorizedCertKey) {
        this.authorizedCertKey = authorizedCertKey;
    }

    public String getCurrentLoginNo() {
        return currentLoginNo;
    }

    public void setCurrentLoginNo(String currentLoginNo) {
        this.currentLoginNo = currentLoginNo;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getOldCorpPwd() {
        return oldCorpPwd;
    }

    public void setOldCorpPwd(String oldCorpPwd) {
        this.oldCorpPwd = oldCorpPwd;
    }

    /**
     * Static accessor for the serialization version constant; JavaBeans introspection does not
     * treat a static getter as an instance property.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public String getTokenSNO() {
        return tokenSNO;
    }

    public void setTokenSNO(String tokenSNO) {
        this.tokenSNO = tokenSNO;
    }

    public String getCertKey() {
        return certKey;
    }

    public void setCertKey(String certKey) {
        this.certKey = certKey;
    }

    public String getUserNO() {
        return userNO;
    }

    public void setUserNO(String userNO) {
        this.userNO = userNO;
    }

    public String getCertificateSNO() {
        return certificateSNO;
    }

    public void setCertificateSNO(String certificateSNO) {
        this.certificateSNO = certificateSNO;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getCorpNO() {
        return corpNO;
    }

    public void setCorpNO(String corpNO) {
        this.corpNO = corpNO;
    }

    public Corporator getCorporator() {
        return corporator;
    }

    public void setCorporator(Corporator corporator) {
        this.corporator = corporator;
    }

    public String getCorpPwd() {
        return corpPwd;
    }

    public void setCorpPwd(String corpPwd) {
        this.corpPwd = corpPwd;
    }

    /**
     * 校验法人补充信息所需信息公开对象
     * 
     * @return
     * @throws TacsException 
     */
    public boolean checkCRPParams() throws TacsException {
        return true;
    }

    /**
     * 校验法人登陆
     * 
     * @return
     * @throws TacsException 
     */
    public boolean checkCLNParams() throws TacsException {
        // Only corpNO is required here; unlike checkCLoginParams, this check examines no password.
        if (StringUtils.isEmpty(corpNO)) {
            throw new TacsException("法人用户名为空");
        }
        return true;
    }

    /**
     * 校验在法人库中注册
     * 
     * @return
     * @throws TacsException 
     */
    public boolean checkCRParams() throws TacsException {

        // The credit code is tested first, so a request missing it and other Corporator fields
        // reports only the credit code. corporator must be non-null, or this line throws
        // NullPointerException.
        if (StringUtils.isEmpty(corporator.getCertificateSno())) {
            throw new TacsException("法人社会信用代码");
        }
        // The phone is optional, but when present it must be 11 digits, starting with 1 and with a
        // second digit from 3 to 9. For example, 13912345678 passes, 12912345678 fails on its
        // second digit and 1391234567 fails with only ten digits.
        if (!StringUtils.isEmpty(mobile)) {
            boolean flag = false;
            // Any exception from CommonUtils.regExForStr is reported with the same format message
            // as a failed match, so a caller cannot tell the two apart.
            try {
                flag = CommonUtils.regExForStr("^1[3-9][0-9]{9}$", mobile);
            } catch (Exception e) {
                throw new TacsException("手机号格式不正确");
            }
            if (!flag) {
                throw new TacsException("手机号格式不正确");
            }
        }
        // The remaining Corporator fields are tested in the order login, name, type, legal name
        // and legal certificate number, and only the first empty one is reported.
        if (StringUtils.isEmpty(corporator.getCorpLoginNo())) {
            throw new TacsException("法人用户名为空");
        }
        if (StringUtils.isEmpty(corporator.getCorpName())) {
            throw new TacsException("法人名称为空");
        }
        if (StringUtils.isEmpty(corporator.getCorpType())) {
            throw new TacsException("法人类型为空");
        }
        if (StringUtils.isEmpty(corporator.getLegalName())) {
            throw new TacsException("法定代表人姓名为空");
        }
        if (StringUtils.isEmpty(corporator.getLegalCertNo())) {
            throw new TacsException("法定代表人身份证号为空");
        }
        if (StringUtils.isEmpty(corporator.getLegalCertnoBeginDate())) {
        }
        if (StringUtils.isEmpty(corporator.getLegalCertnoEndDate())) {
        }
        return true;
    }

    /**
     * 校验法人登陆
     * 
     * @return
     * @throws TacsException 
     */
    public boolean checkCLoginParams() throws TacsException {
        // Both the login name and the password are required; unlike checkCInfoParams,
        // certificateSNO cannot stand in for corpNO here.
        if (StringUtils.isEmpty(corpNO)) {
            throw new TacsException("法人社会信用代码和用户名为空");
        }
        if (StringUtils.isEmpty(corpPwd)) {
            throw new TacsException("法人登陆密码为空");
        }
        return true;
    }

    /**
     * 校验信息公开对象
     * 
     * @return
     * @throws TacsException 
     */
    public boolean checkCInfoParams() throws TacsException {
        // Either identifier is enough. An empty certificateSNO with corpNO set passes, and the
        // check throws only when both are empty.
        if (StringUtils.isEmpty(certificateSNO) && StringUtils.isEmpty(corpNO)) {
            throw new TacsException("法人社会信用代码和用户名为空");
        }
        if (!StringUtils.isEmpty(mobile)) {
            boolean flag = false;
            try {
                flag = CommonUtils.regExForStr("^1[3-9][0-9]{9}$", mobile);
            } catch (Exception e) {
                // The stack trace is printed to standard error before the TacsException replaces
                // the exception, and the new exception carries no cause. The original error is
                // therefore visible only in that printed output.
                e.printStackTrace();
                throw new TacsException("手机号格式不正确");
            }
            if (!flag) {
                throw new TacsException("手机号格式不正确");
            }
        }
        return true;
    }

    /**
     * 校验授权子账号信息
     * 
     * @return
     * @throws TacsException 
     */
    public boolean checkAuthorized() throws TacsException {
        // Granting requires five fields, checked in this order: certKey, subAccountLoginNo,
        // authorizedCertKey, currentLoginNo and tokenSNO.
        if (StringUtils.isEmpty(certKey)) {
            throw new TacsException("身份证hash为空");
        }
        if (StringUtils.isEmpty(subAccountLoginNo)) {
            throw new TacsException("被授权人关联子账号为空");
        }
        if (StringUtils.isEmpty(authorizedCertKey)) {
            throw new TacsException("被授权人身份证号hash为空");
        }
        if (StringUtils.isEmpty(currentLoginNo)) {
            throw new TacsException("当前登录法人账号/管理员账号为空");
        }
        if (StringUtils.isEmpty(tokenSNO)) {
            throw new TacsException("令牌号为空");
        }

        return true;
    }

    /**
     * 校验取消授权子账号信息
     * 
     * @return
     * @throws TacsException 
     */
    public boolean checkUnauthorized() throws TacsException {
        // Same order as checkAuthorized, except authorizedCertKey is not required, so revoking
        // needs four fields.
        if (StringUtils.isEmpty(certKey)) {
            throw new TacsException("身份证hash为空");
        }
        if (StringUtils.isEmpty(subAccountLoginNo)) {
            throw new TacsException("被授权人关联子账号为空");
        }
        if (StringUtils.isEmpty(currentLoginNo)) {
            throw new TacsException("当前登录法人账号/管理员账号为空");
        }
        if (StringUtils.isEmpty(tokenSNO)) {
            throw new TacsException("令牌号为空");
        }
        return true;
    }

    /**
     * 校验查询法人下子账号
     * 
     * @return
     * @throws TacsException 
     */
    public boolean checkQuertSubAccounts() throws TacsException {
        // Querying sub-accounts requires only the current corporate or administrator login.
        if (StringUtils.isEmpty(currentLoginNo)) {
            throw new TacsException("当前登录法人账号/管理员账号为空");
        }
        return true;
    }

    /**
     * 校验删除指定子账号
     * 
     * @return
     * @throws TacsException 
     */
    public boolean checkDeleteSubAccount() throws TacsException {
        // Both the acting account and the sub-account being deleted must be non-empty, checked in
        // that order.
        if (StringUtils.isEmpty(currentLoginNo)) {
            throw new TacsException("当前登录法人账号/管理员账号为空");
        }
        if (StringUtils.isEmpty(deletedSubAccountLoginNo)) {
            throw new TacsException("被删除子账号为空");
        }
        return true;
    }

    /**
     * 校验法人下添加子账号
     * 
     * @return
     * @throws TacsException 
     */
    public boolean checkAddCorpSubAccount() throws TacsException {
        // Adding a sub-account requires its login, password and description. Unlike the grant and
        // revoke checks, this one does not test currentLoginNo or tokenSNO.
        if (StringUtils.isEmpty(subAccountLoginNo)) {
            throw new TacsException("被授权人关联子账号为空");
        }
        if (StringUtils.isEmpty(subAccountLoginPwd)) {
            throw new TacsException("被授权人关联子账号密码为空");
        }
        if (StringUtils.isEmpty(subAccountDesc)) {
            throw new TacsException("子账号性质为空");
        }
        return true;
    }

    /**
     * 校验修改子账号密码
     * 
     * @return
     * @throws TacsException 
     */
    public boolean checkUpdateSubAccountLoginPwd() throws TacsException {
        if (StringUtils.isEmpty(subAccountLoginNo)) {
            throw new TacsException("被授权人关联子账号为空");
        }
        if (StringUtils.isEmpty(oldSubAccountLoginPwd)) {
            throw new TacsException("被授权人关联子账号旧密码为空");
        }
        if (StringUtils.isEmpty(newSubAccountLoginPwd)) {
            throw new TacsException("被授权人关联子账号新密码为空");
        }
        return true;
    }

    /**
     * 校验法人修改登陆信息
     * 
     * @return
     */
    public boolean checkCUpdateParams() throws TacsException {
        // Unlike checkCRParams, this check tests the phone format before the credit code. A
        // request with a bad phone and no credit code therefore reports the phone error.
        if (!StringUtils.isEmpty(mobile)) {
            boolean flag = false;
            try {
                flag = CommonUtils.regExForStr("^1[3-9][0-9]{9}$", mobile);
            } catch (Exception e) {
                e.printStackTrace();
                throw new TacsException("手机号格式不正确");
            }
            if (!flag) {
                throw new TacsException("手机号格式不正确");
            }
        }
        // corporator must be set before this call, because its credit code is read whatever the
        // phone holds.
        if (StringUtils.isEmpty(corporator.getCertificateSno())) {
            throw new TacsException("法人社会信用代码");
        }
        return true;
    }

    /**
     * 校验修改法人登陆信息
     * 
     * @return
     * @throws TacsException 
     */
    public boolean checkUCLParams() throws TacsException {
        // Checks certKey, then the new password, then the old one, stopping at the first that is
        // empty.
        if (StringUtils.isEmpty(certKey)) {
            throw new TacsException("证件类型为空");
        }
        if (StringUtils.isEmpty(newCorpPwd)) {
            throw new TacsException("用户密码为空");
        }
        if (StringUtils.isEmpty(oldCorpPwd)) {
            throw new TacsException("用户密码为空");
        }
        return true;
    }

    /**
     * 校验法人注册
     * 
     * @return
     * @throws TacsException 
     */
    public boolean checkRCPParams() throws TacsException {
        // Registration requires certKey, corpPwd and a non-empty mobile. Unlike the checks where
        // the phone is optional, this one does not test the mobile format.
        if (StringUtils.isEmpty(certKey)) {
            throw new TacsException("证件类型为空");
        }
        if (StringUtils.isEmpty(corpPwd)) {
            throw new TacsException("用户密码为空");
        }
        if (StringUtils.isEmpty(mobile)) {
            throw new TacsException("手机号为空");
        }
        return true;
    }

    /**
     * 校验获取法人token
     * 
     * @return
     * @throws TacsException 
     */
    public boolean checkCorpToken() throws TacsException {
        // A token request needs certKey and authCode only; the check reads no other field.
        if (StringUtils.isEmpty(certKey)) {
            throw new TacsException("证件类型为空");
        }
        if (StringUtils.isEmpty(authCode)) {
            throw new TacsException("认证授权码为空");
        }
        return true;
    }

}
