package cn.telvotec.mobile.opensdk.defines;

/**
 * eID应用信息：选择应用时卡片返回的FCI。
 */
public class AppInfo {
    /**
     * Both fields default to empty rather than null, so they can be printed or compared before
     * being filled.
     */
    public String aid = "";
    public byte[] fci = new byte[0];
}
