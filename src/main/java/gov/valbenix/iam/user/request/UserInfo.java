/*
 * A serializable bean of optional profile details, such as contact handles, addresses, education,
 * nationality, social-insurance data and a user type code. Each is stored as a string. It has only
 * the default constructor and no behaviour beyond a getter and setter per field.
 */
package gov.valbenix.iam.user.request;

import java.io.Serializable;

public class UserInfo implements Serializable {

    /**
     * Kept fixed, so Java serialization still reads older streams after fields are added; fields
     * missing from a stream come back null.
     */
    private static final long serialVersionUID = 4323021560803653476L;

    private String userAlipay; // 支付宝号码

    /**
     * Kept as a string, so a value like 19760303 is stored exactly as given, with no date parsing
     * or range check.
     */
    private String userBirthday; // 生日 如19760303

    private String userCountry; // 国籍

    private String userEdu; // 学历 初，高，专，本，双，研，博中专高硕士博士教育部门专设

    /**
     * Nothing here chooses between the certificate and residence address; whoever fills the bean
     * supplies the final value.
     */
    private String userHomeAddress; // 家庭地址(如果证件能解析出来为证件地址否则为居住地址)

    private String userLifeAddress; // 居住地址

    private String userMail; // 邮箱

    /**
     * Stored as text, so nothing here checks the value against any list of codes.
     */
    private String userNation; // 民族 中国56民族代码

    private String userOrg; // 企业客户的出资人及企事业单位的真实名称

    private String userOthMobile; // 其他联系方式

    /**
     * Stored as text; nothing here enforces that the value is 1 or 0.
     */
    private String userSex; // 1或0(证件没有则取居住地址算出来的)

    private String userSsiNo; // 社保账号

    private String userSsiLocation; // 社保城市

    /**
     * String codes keep their leading zero: "04" stays two characters, whereas an integer field
     * would turn it into 4.
     */
    private String userType; // 04 自然人 05公积金 06个体工商营业执照 07企事业单位

    private String userWeixin; // 微信号

    private String userWork; // 工作地址

    /**
     * Accessors follow a different order from the fields, but each of the sixteen fields has
     * exactly one getter and one setter.
     */
    public String getUserBirthday() {
        return userBirthday;
    }

    public void setUserBirthday(String userBirthday) {
        this.userBirthday = userBirthday;
    }

    public String getUserSex() {
        return userSex;
    }

    public void setUserSex(String userSex) {
        this.userSex = userSex;
    }

    public String getUserEdu() {
        return userEdu;
    }

    public void setUserEdu(String userEdu) {
        this.userEdu = userEdu;
    }

    public String getUserMail() {
        return userMail;
    }

    public void setUserMail(String userMail) {
        this.userMail = userMail;
    }

    public String getUserAlipay() {
        return userAlipay;
    }

    public void setUserAlipay(String userAlipay) {
        this.userAlipay = userAlipay;
    }

    public String getUserWeixin() {
        return userWeixin;
    }

    public void setUserWeixin(String userWeixin) {
        this.userWeixin = userWeixin;
    }

    public String getUserHomeAddress() {
        return userHomeAddress;
    }

    public void setUserHomeAddress(String userHomeAddress) {
        this.userHomeAddress = userHomeAddress;
    }

    public String getUserLifeAddress() {
        return userLifeAddress;
    }

    public void setUserLifeAddress(String userLifeAddress) {
        this.userLifeAddress = userLifeAddress;
    }

    public String getUserWork() {
        return userWork;
    }

    public void setUserWork(String userWork) {
        this.userWork = userWork;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getUserOrg() {
        return userOrg;
    }

    public void setUserOrg(String userOrg) {
        this.userOrg = userOrg;
    }

    public String getUserSsiNo() {
        return userSsiNo;
    }

    public void setUserSsiNo(String userSsiNo) {
        this.userSsiNo = userSsiNo;
    }

    public String getUserSsiLocation() {
        return userSsiLocation;
    }

    public void setUserSsiLocation(String userSsiLocation) {
        this.userSsiLocation = userSsiLocation;
    }

    public String getUserNation() {
        return userNation;
    }

    public void setUserNation(String userNation) {
        this.userNation = userNation;
    }

    public String getUserCountry() {
        return userCountry;
    }

    public void setUserCountry(String userCountry) {
        this.userCountry = userCountry;
    }

    /**
     * Like every setter here, this one accepts any string, null included, without validation.
     */
    public String getUserOthMobile() {
        return userOthMobile;
    }

    public void setUserOthMobile(String userOthMobile) {
        this.userOthMobile = userOthMobile;
    }

   
}
