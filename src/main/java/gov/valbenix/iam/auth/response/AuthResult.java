/*
 * Turns a generic service Result into an authentication response: the constructor copies the
 * status fields, then the deal methods each parse the result's resultData JSON into one typed
 * field and return this, so calls can be chained. Those for the natural person, the legal
 * representative and the corporate account also decrypt the identity number and mobile with
 * ClientEncryUtil before storing them. A method whose key is absent or whose data is empty leaves
 * its field as it was.
 */
package gov.valbenix.iam.auth.response;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import gov.valbenix.iam.comm.ClientEncryUtil;
import gov.valbenix.iam.comm.StringUtils;
import gov.valbenix.iam.corp.request.Corporator;
import gov.valbenix.iam.response.Result;
import gov.valbenix.iam.user.request.NaturalUser;

import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;
import java.util.List;

/**
 * 认证服务返回的实体类
 */
@Getter
@Setter
public class AuthResult extends Result implements Serializable {
    private static final long serialVersionUID = -4943713546925147968L;
    private NaturalUser user;//个人实名认证信息
    private UcInfoUser ucInfoUser;
    private String licence;//营业执照信息
    private Token token;//token信息
    private String ticket;//SSO信息
    private Corporator corp;//法人
    /**
     * Filled only by dealPermits, from the dzzz array.
     */
    private List<Permit> permis;//许可证信息
    private String code;//返回码
    private String msg;//返回信息

    /**
     * These overrides read and write this class's own code and msg fields, which the constructor
     * fills from the source Result.
     */
    @Override
    public String getCode() {
        return code;
    }

    @Override
    public void setCode(String code) {
        this.code = code;
    }

    @Override
    public String getMsg() {
        return msg;
    }

    @Override
    public void setMsg(String msg) {
        this.msg = msg;
    }

    private CorpAccount corpAccount;

    public CorpAccount getCorpAccount() {
        return corpAccount;
    }

    public void setCorpAccount(CorpAccount corpAccount) {
        this.corpAccount = corpAccount;
    }

    /**
     * Only code, msg and serviceSn are copied. resultData is not kept, so each deal method has to
     * be given the Result again.
     */
    public AuthResult(Result result) {
        this.code = result.getCode();
        this.msg = result.getMsg();
        this.serviceSn = result.getServiceSn();
    }

    /**
     * Reads the ticketSNO property from the resultData object. When resultData is empty, nothing
     * is parsed and ticket keeps its previous value.
     */
    public AuthResult dealTicket(Result result) {
        if (StringUtils.isNotEmpty(result.getResultData())) {
            String ticket = JSON.parseObject(result.getResultData()).getString("ticketSNO");
            this.setTicket(ticket);
        }
        return this;
    }

    /**
     * The whole resultData object is mapped onto Token, so its property names must match Token's
     * fields.
     */
    public AuthResult dealToken(Result result) {
        if (StringUtils.isNotEmpty(result.getResultData())) {
            this.setToken(JSON.parseObject(result.getResultData(), Token.class));
        }
        return this;
    }

    /**
     * Stores resultData as raw text with no parsing. dealPermits can later replace it with its
     * dyyzz value.
     */
    public AuthResult dealLicence(Result result) {
        if (StringUtils.isNotEmpty(result.getResultData())) {
            this.setLicence(result.getResultData());
        }
        return this;
    }

    public AuthResult dealNaturalUser(Result result) {
        if (StringUtils.isNotEmpty(result.getResultData())) {
            // The user entry is read as a string and parsed a second time, because it holds a
            // nested JSON object.
            String userJson = JSON.parseObject(result.getResultData()).getString("user");
            if (StringUtils.isNotEmpty(userJson)) {
                NaturalUser naturalUser = JSON.parseObject(userJson, NaturalUser.class);
                // certKey is set from trustKey, so callers can read the trust key through either
                // property.
                naturalUser.setCertKey(naturalUser.getTrustKey());
                String certNo = naturalUser.getCertNo();
                String userMobile = naturalUser.getUserMobile();
                String version = "2.0";
                if ("2.0".equals(version)) {
                    // certNo and userMobile arrive encrypted and are replaced in place by their
                    // decrypted values.
                    naturalUser.setCertNo(ClientEncryUtil.decrypt(certNo));
                    naturalUser.setUserMobile(ClientEncryUtil.decrypt(userMobile));
                } else {
                    naturalUser.setCertNo(certNo);
                    naturalUser.setUserMobile(userMobile);
                }
                this.setUser(naturalUser);
            }
        }
        return this;
    }

    public AuthResult dealPermits(Result result) {
        if (StringUtils.isNotEmpty(result.getResultData())) {
            JSONObject data = JSON.parseObject(result.getResultData());
            if (data.containsKey("dzzz")) {
                String dzzz = data.getString("dzzz");
                // If the array is missing or empty, permis keeps its earlier value rather than
                // being cleared.
                JSONArray array = JSON.parseArray(dzzz);
                if (array != null && array.size() > 0) {
                    this.setPermis(array.toJavaList(Permit.class));
                }
            }
            // A non-empty dyyzz overwrites any licence already set, for example by dealLicence, so
            // the call order decides which value remains.
            if (data.containsKey("dyyzz")) {
                String dyyzz = data.getString("dyyzz");
                if (StringUtils.isNotEmpty(dyyzz)) {
                    this.setLicence(dyyzz);
                }
            }
        }
        return this;
    }

    public AuthResult dealCorpUser(Result result) {
        if (StringUtils.isNotEmpty(result.getResultData())) {
            JSONObject data = JSON.parseObject(result.getResultData());
            if (data.containsKey("identity")) {
                String identityStr = data.getString("identity");
                // The identity entry is parsed as a nested JSON object into Corporator.
                Corporator corporator = JSON.parseObject(identityStr, Corporator.class);
                String certNo = corporator.getLegalCertNo();
                String mobile = corporator.getLegalMobile();
                String version = "2.0";
                if ("2.0".equals(version)) {
                    certNo = ClientEncryUtil.decrypt(certNo);
                    mobile = ClientEncryUtil.decrypt(mobile);
                    corporator.setLegalCertNo(certNo);
                    corporator.setLegalMobile(mobile);
                } else {
                    corporator.setLegalCertNo(certNo);
                    corporator.setLegalMobile(mobile);
                }
                // certKey is copied from trustKey only after decryption, and it is set on both
                // branches.
                corporator.setCertKey(corporator.getTrustKey());
                this.setCorp(corporator);
            }
        }
        return this;
    }

    public AuthResult dealCorpUserAccount(Result result) {
        if (StringUtils.isNotEmpty(result.getResultData())) {
            JSONObject acc = JSON.parseObject(result.getResultData());
            if (acc.containsKey("account")) {
                // The account entry is parsed into CorpAccount, whose agentCert and agentMobile
                // are then decrypted in place before the object is stored.
                CorpAccount corpAccount=JSON.parseObject(acc.getString("account"), CorpAccount.class);
                String certNo = corpAccount.getAgentCert();
                String mobile = corpAccount.getAgentMobile();
                String version = "2.0";
                if ("2.0".equals(version)) {
                    certNo = ClientEncryUtil.decrypt(certNo);
                    mobile = ClientEncryUtil.decrypt(mobile);
                    corpAccount.setAgentCert(certNo);
                    corpAccount.setAgentMobile(mobile);
                } else {
                    corpAccount.setAgentCert(certNo);
                    corpAccount.setAgentMobile(mobile);
                }
                this.setCorpAccount(corpAccount);
            }
        }
        return this;
    }
}
