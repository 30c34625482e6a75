package com.huawei.wallet.eidsdk;

import lombok.Data;

/**
 * 签名结果：signResultData为十六进制签名。
 */
@Data
public class SigneIDResult {
    private String resultCode;
    private String resultDesc;
    /**
     * The signature as hex text. It is null until the result is filled in.
     */
    private String signResultData;
}
