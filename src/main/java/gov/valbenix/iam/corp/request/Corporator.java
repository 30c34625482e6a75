/*
 * Holds the registration data of a corporate entity: login, credit code, name and type, plus the
 * legal representative's name, certificate number and validity dates. It also holds a legalUser
 * value, a phone and three key fields. The ten-argument constructor fills every field except
 * certKey, trustKey and certificateKey, which only their setters set, and the no-argument
 * constructor leaves all fields null. CorpRequest.checkCRParams requires the login, credit code,
 * name, type, legal name and legal certificate number to be non-empty. checkCUpdateParams requires
 * the credit code.
 */
package gov.valbenix.iam.corp.request;

import java.io.Serializable;

public class Corporator implements Serializable {

    /**
     * Fixes the version of the serialized form; changing it makes previously serialized instances
     * fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -2905464915463497822L;

    public String getCertKey() {
		return certKey;
	}

	public void setCertKey(String certKey) {
		this.certKey = certKey;
	}

	public String getTrustKey() {
		return trustKey;
	}

	public void setTrustKey(String trustKey) {
		this.trustKey = trustKey;
	}

	/**
     * 法人安全信息工作站生成
     */
    private String certKey;
	/**
     * 信任工作站生成的 hash
     */
    private String trustKey;
	
	/**
     * 经营者，统一个人会员号
     */
    private String certificateKey;

    /**
     * 法定代表人或负责人姓名
     */
    private String legalName;

    /**
     * 下列证件号码
     */
    private String legalCertNo;

    /**
     * 下列证件发证（生效）日期
     */
    private String legalCertnoBeginDate;

    /**
     * 下列证件失效日期
     */
    private String legalCertnoEndDate;

    /**
     * 出资人
     */
    private String legalUser;

    /**
     * 联系电话
     */
    private String legalMobile;

    /**
     * 用户名/用户账号
     */
    private String corpLoginNo;

    /**
     * 法人社会信用代码
     */
    private String certificateSno;

    /**
     * 法人名称
     */
    private String corpName;

    /**
     * 法人类型
     */
    private String corpType;

    public Corporator() {
    }

    /**
     *
     * @param corpLoginNo
     *            法人账号
     * @param certificateSno
     *            法人社会信用代码
     * @param corpName
     *            法人名称
     * @param corpType
     *            法人类型
     * @param legalUser
     *            法定代表人或负责人姓名（个人独资时取个人姓名）
     * @param legalUserMobile
     *            法定代表人或负责人移动电话
     * @param legalUserName
     *            法定代表人或负责人姓名
     * @param legalUserCert
     *            法定代表人或负责人证件号码
     * @param legalCertBeginDate
     *            法定代表人或负责人证件有效开始日期
     * @param legalCertEndDate
     *            法定代表人或负责人证件有效结束日期
     */
    public Corporator(String corpLoginNo, String certificateSno, String corpName, String corpType, String legalUser, String legalUserMobile, String legalUserName, String legalUserCert, String legalCertBeginDate, String legalCertEndDate) {
        // Arguments map by position, and some names differ from their fields: legalUserMobile goes
        // to legalMobile, legalUserName to legalName and legalUserCert to legalCertNo. legalUser
        // is a separate field, so swapping the fifth and seventh arguments swaps the two stored
        // names without any error.
        this.corpLoginNo = corpLoginNo;
        this.certificateSno = certificateSno;
        this.corpName = corpName;
        this.corpType = corpType;
        this.legalUser = legalUser;
        this.legalMobile = legalUserMobile;
        this.legalName = legalUserName;
        this.legalCertNo = legalUserCert;
        this.legalCertnoBeginDate = legalCertBeginDate;
        this.legalCertnoEndDate = legalCertEndDate;
    }

    public String getLegalMobile() {
        return legalMobile;
    }

    public void setLegalMobile(String legalMobile) {
        this.legalMobile = legalMobile;
    }

    public String getLegalName() {
        return legalName;
    }

    public void setLegalName(String legalName) {
        this.legalName = legalName;
    }

    public String getLegalCertNo() {
        return legalCertNo;
    }

    public void setLegalCertNo(String legalCertNo) {
        this.legalCertNo = legalCertNo;
    }

    public String getLegalCertnoBeginDate() {
        return legalCertnoBeginDate;
    }

    public void setLegalCertnoBeginDate(String legalCertnoBeginDate) {
        this.legalCertnoBeginDate = legalCertnoBeginDate;
    }

    public String getLegalCertnoEndDate() {
        return legalCertnoEndDate;
    }

    public void setLegalCertnoEndDate(String legalCertnoEndDate) {
        this.legalCertnoEndDate = legalCertnoEndDate;
    }

    public String getCorpName() {
        return corpName;
    }

    public void setCorpName(String corpName) {
        this.corpName = corpName;
    }

    public String getCorpLoginNo() {
        return corpLoginNo;
    }

    public void setCorpLoginNo(String corpLoginNo) {
        this.corpLoginNo = corpLoginNo;
    }

    public String getCertificateSno() {
        return certificateSno;
    }

    public void setCertificateSno(String certificateSno) {
        this.certificateSno = certificateSno;
    }

    public String getCorpType() {
        return corpType;
    }

    public void setCorpType(String corpType) {
        this.corpType = corpType;
    }

    public String getLegalUser() {
        return legalUser;
    }

    public void setLegalUser(String legalUser) {
        this.legalUser = legalUser;
    }

    /**
     * Neither constructor sets certificateKey, so it stays null until this setter is called.
     */
    public String getCertificateKey() {
        return certificateKey;
    }

    public void setCertificateKey(String certificateKey) {
        this.certificateKey = certificateKey;
    }
}
