package gov.valbenix.iam.user.request;

import gov.valbenix.iam.comm.CommonUtils;
import gov.valbenix.iam.comm.Constants;
import gov.valbenix.iam.comm.StringUtils;
import gov.valbenix.iam.exception.TacsException;

import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;

/**
 * Request data for natural-person operations. Each check* method checks only the fields its own
 * operation needs and throws TacsException at the first missing or bad one.
 */
@Getter
@Setter
public class UserRequest implements Serializable {
    private static final long serialVersionUID = -6312830960413425166L;

    // 真实身份认证得到的唯一标识
    private String certKey;

    private String authCode;

    /**
     * 令牌号
     */
    private String tokenSNO;

    private String mobile;

    private String province;

    private String idType;

    private String idNumber;

    private String effDate;

    private String expDate;

    /**
     * 校验获取自然人token
     */
    public boolean checkNaturalToken() throws TacsException {
        if (StringUtils.isEmpty(certKey)) {
            throw new TacsException(Constants.CERTKEY_NULL);
        }
        if (StringUtils.isEmpty(authCode)) {
            throw new TacsException(Constants.AUTH_CODE_NULL);
        }
        return true;
    }

    /**
     * 校验自然人注销（及只需令牌的查询）
     */
    public boolean checkNLogoutParams() throws TacsException {
        if (StringUtils.isEmpty(tokenSNO)) {
            throw new TacsException(Constants.TOKEN_SNO_NULL);
        }
        return true;
    }

    /**
     * 校验查询申请进度
     */
    public boolean checkApplyProgress() throws TacsException {
        if (StringUtils.isEmpty(tokenSNO)) {
            throw new TacsException(Constants.TOKEN_SNO_NULL);
        }
        return true;
    }

    /**
     * 校验用户激活
     */
    public boolean checkUserActive() throws TacsException {
        if (StringUtils.isEmpty(certKey)) {
            throw new TacsException(Constants.CERTKEY_NULL);
        }
        if (StringUtils.isEmpty(mobile)) {
            throw new TacsException(Constants.USER_MOBILE_NULL);
        }
        if (!CommonUtils.regExForStr(Constants.USER_MOBILE_REGEX, mobile)) {
            throw new TacsException(Constants.MOBILE_ERROR_FORMAT);
        }
        return true;
    }
}
