package cn.telvotec.mobile.opensdk.openapi.asyn.defines;

/**
 * PIN校验结果：卡片状态字，以及剩余尝试次数（未知时为-1）。
 */
public class PinResult {
    public int sw;
    /**
     * -1 marks an unknown count, so 0 means no attempts are left, not unknown.
     */
    public int retries = -1;
}
