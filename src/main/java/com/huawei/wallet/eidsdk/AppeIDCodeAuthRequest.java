package com.huawei.wallet.eidsdk;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 应用eID标识码鉴权请求。
 */
@Getter
@AllArgsConstructor
public class AppeIDCodeAuthRequest {
    /**
     * Lombok builds a constructor taking (serviceId, authData) in field order. Reordering the
     * fields reorders its parameters.
     */
    private final String serviceId;
    private final String authData;
}
