/*
 * Carries a person's name, ID number, card validity dates, photo, DN data, stream number and
 * client control versions, and validates them per mode. Fields are filled through the constructors
 * or setters. Each check method then inspects only the fields its mode needs, throwing
 * TacsException with a message for the first missing or malformed one and otherwise returning
 * true. checkDnParams builds on checkPictureParams, which builds on checkNormalParams, and the Two
 * variants skip the date checks. No check reads areaCode, cardNo, picType or tracsSNO.
 */
package gov.valbenix.iam.real.request;

import gov.valbenix.iam.comm.CommonUtils;
import gov.valbenix.iam.comm.DateUtils;
import gov.valbenix.iam.comm.StringUtils;
import gov.valbenix.iam.exception.TacsException;

import java.io.Serializable;

/**
 * 实人认证请求类
 */
public class NaturalRequest implements Serializable {

	/**
	 * Fixed so serialized instances stay readable after compatible changes to the class.
	 */
	private static final long serialVersionUID = 2972789933526458905L;
	private String areaCode;
	private String cardNo;
	private String picType;
	private String tracsSNO;
	private String pictureControlsVersion;// 人像控件版本号
	private String idCardControlsVersion;// 读卡控件版本号
	private String userName;
	private String certNo;
	private String effDate;
	private String expDate;
	/**
	 * Set by both setPictureFile and setFile; an empty value fails the picture checks as a missing
	 * photo.
	 */
	private String pictureFile;// 照片
	private String dn;
	private String streamNum;

	public void setPictureFile(String pictureFile) {
		this.pictureFile = pictureFile;
	}

	public String getAreaCode() {
		return areaCode;
	}

	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}

	public String getPicType() {
		return picType;
	}

	public void setPicType(String picType) {
		this.picType = picType;
	}

	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	/**
	 * 无参构造.
	 * 
	 */
	public NaturalRequest() {
	}

	/**
	 * 构造.
	 * 
	 * @param pictureControlsVersion
	 * @param idCardControlsVersion
	 */
	public NaturalRequest(String pictureControlsVersion, String idCardControlsVersion) {
		// Fills exactly the two fields checkStreamParams requires.
		this.pictureControlsVersion = pictureControlsVersion;
		this.idCardControlsVersion = idCardControlsVersion;
	}

	/**
	 * 构造.
	 * 
	 * @param userName
	 * @param certNo
	 * @param effDate
	 * @param expDate
	 */
	public NaturalRequest(String userName, String certNo, String effDate, String expDate) {
		// Fills the four fields checkNormalParams reads; checkNormalTwoParams needs only the name
		// and ID number.
		this.userName = userName;
		this.certNo = certNo;
		this.effDate = effDate;
		this.expDate = expDate;
	}

	/**
	 * 构造.
	 * 
	 * @param userName
	 * @param certNo
	 * @param effDate
	 * @param expDate
	 * @param pictureControlsVersion
	 * @param file
	 */
	public NaturalRequest(String userName, String certNo, String effDate, String expDate, String pictureControlsVersion,
						  String file) {
		this.userName = userName;
		this.certNo = certNo;
		this.effDate = effDate;
		this.expDate = expDate;
		this.pictureControlsVersion = pictureControlsVersion;
		// Stored as pictureFile, so this request can pass checkPictureParams if the other values
		// are well formed.
		this.pictureFile = file;
	}

	/**
	 * 构造.
	 * 
	 * @param userName
	 * @param certNo
	 * @param effDate
	 * @param expDate
	 * @param pictureControlsVersion
	 * @param file
	 * @param idCardControlsVersion
	 * @param dn
	 * @param streamNum
	 */
	public NaturalRequest(String userName, String certNo, String effDate, String expDate, String pictureControlsVersion,
						  String file, String idCardControlsVersion, String dn, String streamNum) {
		this.userName = userName;
		this.certNo = certNo;
		this.effDate = effDate;
		this.expDate = expDate;
		this.pictureControlsVersion = pictureControlsVersion;
		this.pictureFile = file;
		this.idCardControlsVersion = idCardControlsVersion;
		this.dn = dn;
		// With all nine values set, every field checkDnParams reads is present.
		this.streamNum = streamNum;
	}

	/**
	 * 校验必要的参数-01-获取流水号
	 * 
	 * @return
	 * @throws TacsException
	 */
	public boolean checkStreamParams() throws TacsException {
		// Checks run in order and the first empty version throws, so only one problem is reported
		// per call.
		if (StringUtils.isEmpty(this.pictureControlsVersion)) {
			throw new TacsException("人像控件版本号为空");
		}
		if (StringUtils.isEmpty(this.idCardControlsVersion)) {
			throw new TacsException("读卡控件版本号为空");
		}
		return true;
	}

	/**
	 * 校验必要的参数-02-简单模式
	 * 
	 * @return
	 * @throws TacsException
	 */
	public boolean checkNormalParams() throws TacsException {
		if (StringUtils.isEmpty(this.userName)) {
			throw new TacsException("姓名为空");
		}
		if (StringUtils.isEmpty(this.certNo)) {
			throw new TacsException("身份证号为空");
		}
		// Accepts eighteen characters: a non-zero digit and five digits, a year starting 18, 19 or
		// 2x/3x, month 01-12, day 01-31, three digits and a final digit or X; e.g.
		// 123456200001011234 splits as 123456, 2000, 01, 01, 123, 4.
		boolean flag = CommonUtils
				.regExForStr("^[1-9]\\d{5}(18|19|([23]\\d))\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}[0-9Xx]$", this.certNo);
		if (!flag) {
			throw new TacsException("身份证号格式不正确");
		}
		if (StringUtils.isEmpty(this.effDate)) {
			throw new TacsException("身份证有效起始日期为空");
		}
		// Emptiness is tested first so a blank date reports the empty message, not the format one.
		if (!DateUtils.isValidStrDate(this.effDate)) {
			throw new TacsException("日期格式不正确");
		}
		if (StringUtils.isEmpty(this.expDate)) {
			throw new TacsException("身份证有效结束日期为空");
		}
		// 身份证有效期允许长期
		if (!DateUtils.isValidStrDate(this.expDate) && !"00000000".equals(this.expDate)) {
			throw new TacsException("日期格式不正确");
		}
		// Reaching here means every field passed; failures never return false.
		return true;
	}

	/**
	 * 校验必要的参数-03-简单模式(回传照片)
	 * 
	 * @return
	 * @throws TacsException
	 */
	public boolean checkPictureParams() throws TacsException {
		// Normal checks run first, so a request with neither name nor photo reports the missing
		// name.
		boolean checkNormalParams = checkNormalParams();
		// checkNormalParams returns true or throws, so this block always runs when reached.
		if (checkNormalParams) {
			if (StringUtils.isEmpty(this.pictureControlsVersion)) {
				throw new TacsException("人像控件版本号为空");
			}
			if (StringUtils.isEmpty(this.pictureFile)) {
				throw new TacsException("照片为空");
			}
		}
		return true;
	}

	/**
	 * 校验必要的参数-04-简单模式(回传DN结果和照片)
	 * 
	 * @return
	 * @throws TacsException
	 */
	public boolean checkDnParams() throws TacsException {
		// The chain checks name, ID, dates, picture version and photo before the DN-specific
		// fields.
		boolean checkPictureParams = checkPictureParams();
		if (checkPictureParams) {
			if (StringUtils.isEmpty(this.idCardControlsVersion)) {
				throw new TacsException("读卡控件版本号为空");
			}
			if (StringUtils.isEmpty(this.dn)) {
				throw new TacsException("dn数据为空");
			}
			if (StringUtils.isEmpty(this.streamNum)) {
				throw new TacsException("流水号为空");
			}
		}
		return true;
	}

	/**
	 * 校验必要的参数-01-简单模式
	 * 
	 * @return
	 * @throws TacsException
	 */
	public boolean checkNormalTwoParams() throws TacsException {
		if (StringUtils.isEmpty(this.userName)) {
			throw new TacsException("姓名为空");
		}
		if (StringUtils.isEmpty(this.certNo)) {
			throw new TacsException("身份证号为空");
		}
		// Same pattern as checkNormalParams; keep both in step or the two modes will accept
		// different ID numbers.
		boolean flag = CommonUtils
				.regExForStr("^[1-9]\\d{5}(18|19|([23]\\d))\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}[0-9Xx]$", this.certNo);
		if (!flag) {
			throw new TacsException("身份证号格式不正确");
		}
		return true;
	}

	/**
	 * 校验必要的参数-02-简单模式(回传照片)
	 * 
	 * @return
	 * @throws TacsException
	 */
	public boolean checkTwoPictureParams() throws TacsException {
		// Builds on checkNormalTwoParams, so unlike checkPictureParams no validity dates are
		// required.
		boolean checkNormalParams = checkNormalTwoParams();
		if (checkNormalParams) {
			if (StringUtils.isEmpty(this.pictureControlsVersion)) {
				throw new TacsException("人像控件版本号为空");
			}
			if (StringUtils.isEmpty(this.pictureFile)) {
				throw new TacsException("照片为空");
			}
		}
		return true;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getCertNo() {
		return certNo;
	}

	public void setCertNo(String certNo) {
		this.certNo = certNo;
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

	public String getPictureControlsVersion() {
		return pictureControlsVersion;
	}

	public void setPictureControlsVersion(String pictureControlsVersion) {
		this.pictureControlsVersion = pictureControlsVersion;
	}

	public String getPictureFile() {
		return pictureFile;
	}

	/**
	 * Writes the same field as setPictureFile; by JavaBeans naming it exposes a write-only
	 * property called file.
	 */
	public void setFile(String pictureFile) {
		this.pictureFile = pictureFile;
	}

	public String getIdCardControlsVersion() {
		return idCardControlsVersion;
	}

	public void setIdCardControlsVersion(String idCardControlsVersion) {
		this.idCardControlsVersion = idCardControlsVersion;
	}

	public String getDn() {
		return dn;
	}

	public void setDn(String dn) {
		this.dn = dn;
	}

	public String getStreamNum() {
		return streamNum;
	}

	public void setStreamNum(String streamNum) {
		this.streamNum = streamNum;
	}

	public String getTracsSNO() {
		return tracsSNO;
	}

	public void setTracsSNO(String tracsSNO) {
		this.tracsSNO = tracsSNO;
	}

}
