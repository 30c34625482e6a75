package cn.telvotec.mobile.opensdk.openapi.asyn.defines;

/**
 * eID证书：DER编码及其主要字段。
 */
public class TeIDCertInfo {
    /**
     * All fields default to empty, not null, until a certificate is filled in.
     */
    public byte[] der = new byte[0];
    public String serialNumber = "";
    public String issuer = "";
    public String subject = "";
}
