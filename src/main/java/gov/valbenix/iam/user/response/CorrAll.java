package gov.valbenix.iam.user.response;

import java.util.List;

import lombok.Data;

/**
 * 所有证件号码
 * 
 */
@Data
public class CorrAll {
    /**
     * 中文
     */
    private String chnName;
    /**
     * 英文
     */
    private String engName;
    /**
     * 出生日期
     */
    private String birthDate;
    /**
     * 证件信息
     */
    private List<IdDetailData> idDetails;
}
