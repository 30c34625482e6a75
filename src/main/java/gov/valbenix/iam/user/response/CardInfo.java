package gov.valbenix.iam.user.response;

import java.util.List;

import lombok.Data;

/**
 * 证件信息实体
 * 
 */
@Data
public class CardInfo {
    /**
     * 中文名称
     */
    private String chnName;
    /**
     * 英文名称
     */
    private String engName;
    /**
     * 生日
     */
    private String birthDate;
    /**
     * 证件详情
     */
    private List<Detail> idDetails;
}
