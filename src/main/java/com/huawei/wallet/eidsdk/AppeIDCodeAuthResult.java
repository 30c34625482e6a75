package com.huawei.wallet.eidsdk;

import lombok.Data;

/**
 * 应用eID标识码鉴权结果。
 */
@Data
public class AppeIDCodeAuthResult {
    private String resultCode;
    private String resultDesc;
}
