package gov.valbenix.iam.user.response;

import lombok.Data;

/**
 * 进度查询结果
 * 
 */
@Data
public class ApplyProgress {
    /**
     * 业务流水号
     */
    private String ywbh;
    /**
     * 证件种类代码
     */
    private String zjzl;
    /**
     * 办证进度
     */
    private int bzjd;
    /**
     * 办证进度描述
     */
    private String bzjd_text;
    /**
     * 快递单号
     */
    private String emsdh;
    /**
     * 取证人
     */
    private String xm;
    /**
     * 申领日期
     */
    private String slrq;
}
