package com.huawei.wallet.eidsdk;

import lombok.Data;

/**
 * 签名申请结果：钱包中eID的信息。
 */
@Data
public class SigneIDApplyResult {
    private String resultCode;
    private String resultDesc;
    private SigneIDInfo eIDInfo;

    /**
     * Accessors are hand-written as geteIDInfo and seteIDInfo so the bean property stays eIDInfo.
     */
    public SigneIDInfo geteIDInfo() {
        return eIDInfo;
    }

    public void seteIDInfo(SigneIDInfo eIDInfo) {
        this.eIDInfo = eIDInfo;
    }
}
