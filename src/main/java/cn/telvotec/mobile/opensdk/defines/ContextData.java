/*
 * Holds the app credentials, access token, session tag, device id, nonce and timestamp for a
 * request, and can test or clear them together. reset sets the strings to empty rather than null,
 * which isComplete still treats as incomplete.
 */
package cn.telvotec.mobile.opensdk.defines;

public class ContextData {
    public String appId;
    public String appSecret;
    public String accessToken;

    public FciTag session;
    public String deviceId;
    public String nonce;
    public String timestamp;

    public boolean isComplete() {
        boolean isComplete = false;
        // Every string must be non-null and non-empty; session is only checked for null.
        if ((null != appId && null != appSecret && null != session && null != accessToken && null != deviceId && null != nonce && null != timestamp)
                &&
                (
                        !("".equals(appId)) &&
                                !("".equals(appSecret)) &&
                                !("".equals(accessToken)) &&
                                !("".equals(deviceId)) &&
                                !("".equals(nonce)) &&
                                !("".equals(timestamp))
                )
                ) {
            isComplete = true;
        }
        return isComplete;
    }

    public void reset() {
        appId = "";
        appSecret = "";
        session = null;
        accessToken = "";
        deviceId = "";
        nonce = "";
        timestamp = "";
    }
}
