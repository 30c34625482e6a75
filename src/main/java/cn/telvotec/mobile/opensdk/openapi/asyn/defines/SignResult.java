package cn.telvotec.mobile.opensdk.openapi.asyn.defines;

/**
 * 签名值。
 */
public class SignResult {
    /**
     * Empty array, not null, until a signature is written.
     */
    public byte[] signature = new byte[0];
}
