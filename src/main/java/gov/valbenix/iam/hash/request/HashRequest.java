/*
 * Holds the identifier fields of a hash request, with validators a caller picks to match the kind
 * of identifier sent. Each check method returns true only when its required fields pass
 * StringUtils.isEmpty. Otherwise it throws TacsException with a Chinese message, so none of them
 * ever returns false. Lombok @Data supplies the accessors and @ToString supplies the string form.
 */
package gov.valbenix.iam.hash.request;

import gov.valbenix.iam.comm.StringUtils;
import gov.valbenix.iam.exception.TacsException;
import lombok.Data;
import lombok.ToString;

/**
 * 哈希请求对象类
 */
@Data
@ToString
public class HashRequest {

    private String certNo;
    private String mobile;
    /**
     * 港澳通行证号码
     */
    private String gA;
    private String sT;
    /**
     * 台湾身份证号码
     */
    private String tW;
    /**
     * 军官证号码
     */
    private String jG;
    /**
     * 护照
     */
    private String hZ;
    private String sY;
    /**
     * 统一社会信用代码
     */
    private String certificateSno;
    /**
     * 用户名
     */
    private String loginNo;
    /**
     * 工商注册号
     */
    private String gS;
    /**
     * 政务人员账号
     */
    private String staffNo;
    /**
     * 政务人员组织
     */
    private String staffOrg;
    /**
     * Read only by checkCertHashWithMobile and checkCertHashWithMail, which require it together
     * with a mobile or email.
     */
    private String province;
    private String email;
    /**
     * The only field that checkInput requires.
     */
    private String common;
    /**
     * Required together with certNo by checkCertNo.
     */
    private String userName;

    /**
     * Requires both certNo and userName, testing certNo first. An empty value in either field
     * raises the same message text.
     */
    public boolean checkCertNo() throws TacsException {
        if (StringUtils.isEmpty(certNo)) {
            throw new TacsException("证件号码不能为空");
        }
        if (StringUtils.isEmpty(userName)) {
            throw new TacsException("证件号码不能为空");
        }
        return true;
    }

    /**
     * Checks only mobile. Unlike checkCertHashWithMobile, it does not require province.
     */
    public boolean checkMobile() throws TacsException {
        if (StringUtils.isEmpty(mobile)) {
            throw new TacsException("手机号为空");
        }
        return true;
    }

    public boolean checkEmail() throws TacsException {
        if (StringUtils.isEmpty(email)) {
            throw new TacsException("邮箱为空");
        }
        return true;
    }

    public boolean checkGA() throws TacsException {
        if (StringUtils.isEmpty(gA)) {
            throw new TacsException("港澳通行证号为空");
        }
        return true;
    }

    public boolean checkTW() throws TacsException {
        if (StringUtils.isEmpty(tW)) {
            throw new TacsException("台湾身份证号为空");
        }
        return true;
    }

    public boolean checkJG() throws TacsException {
        if (StringUtils.isEmpty(jG)) {
            throw new TacsException("军官证号为空");
        }
        return true;
    }

    public boolean checkHZ() throws TacsException {
        if (StringUtils.isEmpty(hZ)) {
            throw new TacsException("护照为空");
        }
        return true;
    }

    public boolean checkCreditCode() throws TacsException {
        if (StringUtils.isEmpty(certificateSno)) {
            throw new TacsException("统一社会信用代码为空");
        }
        return true;
    }

    public boolean checkLgoinNo() throws TacsException {
        if (StringUtils.isEmpty(loginNo)) {
            throw new TacsException("用户名为空");
        }
        return true;
    }

    public boolean checkGS() throws TacsException {
        if (StringUtils.isEmpty(gS)) {
            throw new TacsException("工商注册号为空");
        }
        return true;
    }

    /**
     * Tests staffNo before staffOrg, so when both are empty the caller sees only the account
     * message.
     */
    public boolean checkStaffNo() throws TacsException {
        if (StringUtils.isEmpty(staffNo)) {
            throw new TacsException("政务人员账号为空");
        }
        if (StringUtils.isEmpty(staffOrg)) {
            throw new TacsException("政务人员组织为空");
        }
        return true;
    }

    /**
     * Tests mobile and then province. A request with both empty reports only the missing phone
     * number.
     */
    public boolean checkCertHashWithMobile() throws TacsException {
        if (StringUtils.isEmpty(mobile)) {
            throw new TacsException("手机号为空");
        }
        if (StringUtils.isEmpty(province)) {
            throw new TacsException("省份为空");
        }
        return true;
    }

    /**
     * Follows the same order as checkCertHashWithMobile but with email, so an empty email is
     * reported before an empty province.
     */
    public boolean checkCertHashWithMail() throws TacsException {
        if (StringUtils.isEmpty(email)) {
            throw new TacsException("邮箱为空");
        }
        if (StringUtils.isEmpty(province)) {
            throw new TacsException("省份为空");
        }
        return true;
    }

    public boolean checkInput() throws TacsException {
        if (StringUtils.isEmpty(common)) {
            throw new TacsException("输入为空");
        }
        return true;
    }

    /**
     * Uses the same message as checkInput, so the exception text alone does not show whether sT or
     * common was empty.
     */
    public boolean checkST() throws TacsException {
        if (StringUtils.isEmpty(sT)) {
            throw new TacsException("输入为空");
        }
        return true;
    }
}
