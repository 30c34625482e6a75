/*
 * Data holder for one exit or entry record of an identity document; Lombok's @Data generates its
 * accessors, equals, hashCode and toString.
 */
package gov.valbenix.iam.user.response;

import lombok.Data;

@Data
public class ExitEntry {
    /**
     * 证件种类
     */
    private String idType;
    /**
     * 证件号码
     */
    private String idNumber;
    /**
     * 进出标识
     */
    private String exitOrEntry;
    /**
     * 进出日期时间
     */
    private String exitEntryDate;
    /**
     * 口岸
     */
    private String seaPort;
    /**
     * 交通工具
     */
    private String traTool;
}
