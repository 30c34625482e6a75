/*
 * A serializable bean that carries a natural person's login, certificate, contact and real-name
 * verification details as plain strings. It has no behaviour beyond its constructors and
 * accessors.
 */
package gov.valbenix.iam.user.request;

import java.io.Serializable;

public class NaturalUser implements Serializable {
	/**
	 * Kept fixed, so Java serialization still reads older streams after fields are added; fields
	 * missing from a stream come back null.
	 */
	private static final long serialVersionUID = -3781461256603185790L;
	private String loginNo;
	private String userName;
	private String certType;
	private String certNo;
	private String certKey;
	private String userMobile;
	private String userRealLvl;
	/**
	 * This date, like certEffDate and certExpDate, is a plain string, so no format is checked
	 * anywhere in this class.
	 */
	private String userRealDate;
	private String loginPwd;
	private String certEffDate;
	private String certExpDate;
	private String mobileKey;
	/**
	 * 信任凭证
	 */
	private String trustKey;

	/**
	 * Lets the bean be built empty and filled through setters alone.
	 */
	public NaturalUser() {

	}

	/**
	 * Sets every field except mobileKey and trustKey, which stay null until their setters run. All
	 * eleven parameters are Strings, so passing certNo and certKey in swapped order still
	 * compiles; check the argument order against the parameter list.
	 */
	public NaturalUser(String loginNo, String userName, String certType, String certNo, String certKey,
			String userMobile, String userRealLvl, String userRealDate, String loginPwd, String certEffDate,
			String certExpDate) {
		super();
		this.loginNo = loginNo;
		this.userName = userName;
		this.certType = certType;
		this.certNo = certNo;
		this.certKey = certKey;
		this.userMobile = userMobile;
		this.userRealLvl = userRealLvl;
		this.userRealDate = userRealDate;
		this.loginPwd = loginPwd;
		this.certEffDate = certEffDate;
		this.certExpDate = certExpDate;
	}

	public String getLoginNo() {
		return loginNo;
	}

	public String getTrustKey() {
		return trustKey;
	}

	public void setTrustKey(String trustKey) {
		this.trustKey = trustKey;
	}

	public void setLoginNo(String loginNo) {
		this.loginNo = loginNo;
	}

	public String getMobileKey() {
		return mobileKey;
	}

	public void setMobileKey(String mobileKey) {
		this.mobileKey = mobileKey;
	}

	public String getCertEffDate() {
		return certEffDate;
	}

	public void setCertEffDate(String certEffDate) {
		this.certEffDate = certEffDate;
	}

	public String getCertExpDate() {
		return certExpDate;
	}

	public void setCertExpDate(String certExpDate) {
		this.certExpDate = certExpDate;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getCertType() {
		return certType;
	}

	public void setCertType(String certType) {
		this.certType = certType;
	}

	public String getCertNo() {
		return certNo;
	}

	public void setCertNo(String certNo) {
		this.certNo = certNo;
	}

	public String getCertKey() {
		return certKey;
	}

	public void setCertKey(String certKey) {
		this.certKey = certKey;
	}

	public String getUserMobile() {
		return userMobile;
	}

	public void setUserMobile(String userMobile) {
		this.userMobile = userMobile;
	}

	public String getUserRealLvl() {
		return userRealLvl;
	}

	public void setUserRealLvl(String userRealLvl) {
		this.userRealLvl = userRealLvl;
	}

	public String getUserRealDate() {
		return userRealDate;
	}

	public void setUserRealDate(String userRealDate) {
		this.userRealDate = userRealDate;
	}

	public String getLoginPwd() {
		return loginPwd;
	}

	public void setLoginPwd(String loginPwd) {
		this.loginPwd = loginPwd;
	}

}
