package com.huawei.wallet.eidsdk;

import lombok.Data;

/**
 * 钱包调用的结果码和说明。
 */
@Data
public class BaseResult {
    /**
     * Unlike the other results, resultCode is an int here, and it defaults to 0.
     */
    private int resultCode;
    private String resultDesc;
}
