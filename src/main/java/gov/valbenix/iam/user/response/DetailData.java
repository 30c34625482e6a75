package gov.valbenix.iam.user.response;

import lombok.Data;

/**
 * @Description 停留签注信息，登记信息 DTO
 */
@Data
public class DetailData {

    /**
     * 签注有效期
     */
    private String expireDate;

    /**
     * 签注号码
     */
    private String visaNumber;

    /**
     * 目的地（国家）
     */
    private String destination;

    /**
     * 有效剩余次数
     */
    private int remainCount;

    /**
     * 字母型签注代码
     */
    private String visaTypeCode;

    /**
     * 签注类型说明
     */
    private String visaTypeRemark;
}
