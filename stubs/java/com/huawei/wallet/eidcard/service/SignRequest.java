/* Stand-in for the phone wallet's eID service types (the wallet app is another company's, not served). */
package com.huawei.wallet.eidcard.service;

public class SignRequest {
    private final String serviceId;
    private final String data;

    public SignRequest(String serviceId, String data) {
        this.serviceId = serviceId;
        this.data = data;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getData() {
        return data;
    }
}
