package com.huawei.wallet.eidsdk;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * The field is final, so Lombok gives only getServiceId and a one-argument constructor.
 */
@Getter
@AllArgsConstructor
public class AppeIDCodeRequest {
    private final String serviceId;
}
