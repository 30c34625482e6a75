package com.huawei.wallet.eidsdk;

import lombok.Data;

/**
 * 钱包中eID的信息，由|分隔的七项解析而来。
 */
@Data
public class SigneIDInfo {
    /**
     * All seven fields stay null until filled.
     */
    private String issuerOrg;
    private String idcarrier;
    private String carrierType;
    private String cosVersion;
    private String fwVersion;
    private String developer;
    private String appletVersion;
}
