package cn.telvotec.mobile.opensdk.core.eseid;

/**
 * eSE签名结果（十六进制）。
 */
public class SignResult {
    public String signedData = "";
}
