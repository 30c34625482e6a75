package gov.valbenix.iam.auth.response;

import lombok.Data;

/**
 * Lombok generates accessors, equals, hashCode and toString. After dealCorpUserAccount, agentCert
 * and agentMobile hold decrypted values, while all dates stay as unparsed strings.
 */
@Data
public class CorpAccount {
    private String acctType; // acctType 账户类型
    private String trustAcctNo; // trustAcctNo 可信账号
    private String trustAcctNoKey; // trustAcctNo 可信账号key
    private String agentMobile; // agentMobile 领办人手机号
    private String agentName; // agentName 领办人姓名
    private String agentCert; // agentCert 证件号
    private String agentCertBeginDate; // agentCertBeginDate 证件有效开始时间
    private String agentCertEndDate; // agentCertEndDate 证件有效结束时间
    private String corpStatus; // corpStatus 企业账户状态
    private String agentChannel; // agentChannel 认证渠道
    private String agentCertkey; // 领办人证件号Key
    private String corporatorStatus; // corporatorStatus 法人账户状态
    private String acctNo; // acctNo 法人账户号
    private String acctNoKey; // acctNoKey 法人账户号Key
    private String trustKey; // trustKey 法人可信身份标识
    private String validateDate; // 领办人认证时间
}
