package gov.valbenix.iam.auth.response;

import java.io.Serializable;

/**
 * 自然人用户信息
 * userAlipay 支付宝号 String 否
 * userBirthday 出生日期 String 否
 * userCountry 国家 String 否
 * userEdu 学历 String 否
 * userHomeAddress 家庭住址 String 否
 * userLifeAddress 生活地址 String 否
 * userMail E-MAIL String 否
 * userNation 民族 String 否
 * userOrg 所属单位 String 否
 * userOthMobile 其它手机号 String 否
 * userSex 性别 String 否
 * userSsiLocation 社保缴费机构 String 否
 * userSsiNo 社保号 String 否
 * userType 自然人类型 String 否
 * userWeixin 微信号/QQ 号 String 否
 * userWork 工作职责 String 否
 */
public class UcInfoUser implements Serializable{
	/**
	 * A fixed serialVersionUID keeps previously serialized users deserializable when fields
	 * change. Altering it breaks reading of stored instances. Java serialization matches fields by
	 * name, so reordering the declarations below is harmless.
	 */
	private static final long serialVersionUID = 2187226917661461561L;

	/**
	 * The field order here differs from the list in the class Javadoc, and nothing depends on it.
	 * Every field is marked optional (否) there, so any getter may return null or an empty string.
	 * Callers must handle absence for each value. The setters accept any String without checking
	 * its format, so values such as userBirthday, userSex or userMail are stored exactly as
	 * received. Nothing here enforces a date pattern, sex code or mail syntax. Any validation has
	 * to happen where the data is read or used.
	 */
	private String userSex;
	private String userSsiNo;
	private String userAlipay;
	private String userBirthday;
	private String userCountry;
	private String userEdu;
	private String userHomeAddress;
	private String userLifeAddress;
	private String userMail;
	private String userNation;
	private String userOrg;
	private String userOthMobile;
	private String userSsiLocation;
	private String userType;
	private String userWeixin;
	private String userWork;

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

	public String getUserOthMobile() {
		return userOthMobile;
	}

	public void setUserOthMobile(String userOthMobile) {
		this.userOthMobile = userOthMobile;
	}

}
