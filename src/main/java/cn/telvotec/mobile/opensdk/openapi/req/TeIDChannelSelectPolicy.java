package cn.telvotec.mobile.opensdk.openapi.req;

/**
 * eID通道选择策略
 */

public enum TeIDChannelSelectPolicy {
    /**
     * Each value is a two-character hex-style code; CH_NONE uses FF.
     */
    CH_AUTO("00"), //!< 自动适配
    CH_ESE("01"), //!< 本地
    CH_UICC("02"), //!< UICC(SIM/USIM)通道
    CH_OMA("03"), //!< NFC OMA BIP通道
    CH_NFC("04"), //!< NFC短帧通道
    CH_SMS("05"), //!< 短信通道
    CH_NONE("FF");
    private String value;
    TeIDChannelSelectPolicy(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
