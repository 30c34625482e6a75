package gov.valbenix.iam.user.response;

import lombok.Data;

/**
 * @Description 证件信息
 */
@Data
public class IdDetailData {
    /**
     * 证件种类
     */
    private String idType;

    /**
     * 证件号码
     */
    private String idNumber;

    /**
     * 签发日期
     */
    private String dateOfIssue;

    /**
     * 证件有效期
     */
    private String expireDate;

    /**
     * 签发地点
     */
    private String placeOfIssue;

    /**
     * 证件显示挂失标识
     */
    private String isLost;
    /**
     * 证件挂失注销日期
     */
    private String lostDate;
    /**
     * 是否过期
     */
    private String isExpired;

    /**
     * 变更次数
     */
    private int changeNumber;
    /**
     * 二维码版本
     */
    private String version;
    /**
     * 签注信息对象实体类
     */
    private VisaValidNumberAppResult visaValidNumberAppResult;

}
