package cn.telvotec.mobile.opensdk.core.eseid;

/**
 * eSE eID的载体信息（Base64编码）。
 */
public class EseIDInfo {
    public String idCarrier = "";
}
