/*
 * Lists the eID channels a response can report, each with a one-character code from getValue;
 * these codes differ from the TeIDChannelSelectPolicy codes.
 */
package cn.telvotec.mobile.opensdk.openapi.resp;

public enum TeIDChannel {
    CH_NFC("1"), //!<NFC短帧通道
    CH_SMS("2"), //!<短信通道
    CH_OMA("3"), //!<NFC OMA BIP通道
    CH_ESE("4"), //!< ESE通道
    CH_UICC("5"); //!<UICC(SIM/USIM)通道
    ;
    private String value;
    TeIDChannel(String value) {
        this.value = value;
    }
    public String getValue() {
        return value;
    }
}
