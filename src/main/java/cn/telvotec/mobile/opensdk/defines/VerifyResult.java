package cn.telvotec.mobile.opensdk.defines;

public class VerifyResult {
    /**
     * Defaults to false, so an unset result reads as not verified.
     */
    public boolean result;
}
