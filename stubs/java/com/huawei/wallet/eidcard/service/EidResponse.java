/* Stand-in for the phone wallet's eID service types (the wallet app is another company's, not served). */
package com.huawei.wallet.eidcard.service;

public class EidResponse {
    private final int resultCode;
    private final String resultDesc;
    private final String data;

    public EidResponse(int resultCode, String resultDesc, String data) {
        this.resultCode = resultCode;
        this.resultDesc = resultDesc;
        this.data = data;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getResultDesc() {
        return resultDesc;
    }

    public String getData() {
        return data;
    }
}
