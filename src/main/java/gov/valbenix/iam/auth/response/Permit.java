/*
 * Lombok @Data generates getters, setters, equals, hashCode and toString for these five
 * certificate string fields.
 */
package gov.valbenix.iam.auth.response;

import lombok.Data;

@Data
public class Permit {
    // 证照ID
    private String certificateID;
    // 证照类型
    private String certificateType;
    // 发证机关
    private String issueDept;
    // 证照编号
    private String certificateNumber;
    // 证照有效期
    private String issueDate;
}
