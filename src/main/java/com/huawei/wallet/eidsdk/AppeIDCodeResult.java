package com.huawei.wallet.eidsdk;

import lombok.Data;

/**
 * 应用eID标识码（加密）。
 */
@Data
public class AppeIDCodeResult {
    private String resultCode;
    private String resultDesc;
    /**
     * The encrypted payload is kept as text. It is null until set.
     */
    private String appeIDCodeEncryptData;
}
