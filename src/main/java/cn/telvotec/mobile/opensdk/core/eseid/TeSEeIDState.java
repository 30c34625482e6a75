package cn.telvotec.mobile.opensdk.core.eseid;

/**
 * eSE eID状态，数值与钱包服务的返回码一致。
 */
public enum TeSEeIDState {
    TEID_SUCCESS(0),
    TEID_NOT_AVAILABLE(1),
    TEID_EID_AND_EID_DIGID(2),
    TEID_USER_CANNCELED(1009);

    private final long value;

    TeSEeIDState(long value) {
        this.value = value;
    }

    public long getValue() {
        return value;
    }
}
