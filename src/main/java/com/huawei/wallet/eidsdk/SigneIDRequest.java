package com.huawei.wallet.eidsdk;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 签名请求：服务ID和JSON格式的待签名数据。
 */
@Getter
@AllArgsConstructor
public class SigneIDRequest {
    private final String serviceId;
    /**
     * signData holds JSON as text. Constructor order is serviceId, then signData.
     */
    private final String signData;
}
