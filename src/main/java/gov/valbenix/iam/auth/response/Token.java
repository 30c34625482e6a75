/*
 * Carries the string attributes of an access token and its subject, read and written through plain
 * getters and setters. It is Serializable, and each token field is a String, so codes and dates
 * keep the exact text form they are given.
 */
package gov.valbenix.iam.auth.response;

import java.io.Serializable;

public class Token implements Serializable {

	/**
	 * A fixed version ID keeps earlier serialized instances readable after compatible class
	 * changes; altering it makes them fail to deserialize.
	 */
	private static final long serialVersionUID = -4802138469764470519L;
	 private String refreshToken;//刷新token
	 /**
	  * Type codes are kept as text, so a check must compare against the string, for example "31"
	  * rather than the number 31.
	  */
	 private String corpType;// 法人:31，个人:11
	 private String accountType;//法定代表人：1，企业管理员：2，经办人：3
	 private String corpKey;//企业的免登码
	 private String tokenSNO;//当前ACCESS_TOKEN的唯一编号，该编号变化则会触发单点登录
	 private String subjectSNO;//用户标识 法人：统一社会信用代码 个人：证件号
	 private String subjectType;//用户证件类型：统一社会信用代码 身份证
	 private String termType;//可漫游区域
	 private String effDate;//生效时间
	 private String expDate;//失效时间
	 
	public String getRefreshToken() {
		return refreshToken;
	}
	/**
	 * Setters store values unchecked; null and empty strings are kept as given.
	 */
	public void setRefreshToken(String refreshToken) {
		this.refreshToken = refreshToken;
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
	public String getCorpKey() {
		return corpKey;
	}
	public void setCorpKey(String corpKey) {
		this.corpKey = corpKey;
	}
	public String getTokenSNO() {
		return tokenSNO;
	}
	public void setTokenSNO(String tokenSNO) {
		this.tokenSNO = tokenSNO;
	}
	public String getSubjectSNO() {
		return subjectSNO;
	}
	public void setSubjectSNO(String subjectSNO) {
		this.subjectSNO = subjectSNO;
	}
	public String getSubjectType() {
		return subjectType;
	}
	public void setSubjectType(String subjectType) {
		this.subjectType = subjectType;
	}
	public String getTermType() {
		return termType;
	}
	public void setTermType(String termType) {
		this.termType = termType;
	}
	public String getEffDate() {
		return effDate;
	}
	public void setEffDate(String effDate) {
		this.effDate = effDate;
	}
	public String getExpDate() {
		return expDate;
	}
	public void setExpDate(String expDate) {
		this.expDate = expDate;
	}
	 
}
