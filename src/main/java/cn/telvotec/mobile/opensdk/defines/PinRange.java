package cn.telvotec.mobile.opensdk.defines;

/**
 * PIN的长度范围。
 */
public class PinRange {
    /**
     * Both default to 0 until assigned.
     */
    public int minLength;
    public int maxLength;
}
