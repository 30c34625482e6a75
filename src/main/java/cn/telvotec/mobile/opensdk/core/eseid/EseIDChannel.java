package cn.telvotec.mobile.opensdk.core.eseid;

/**
 * eSE eID通道：查询状态、开通、读取载体信息、签名；失败原因见getMessage。
 */
public interface EseIDChannel {
    /** @return TeSEeIDState的值或通道自身的错误码 */
    long checkEIDAvailable();

    long createEID();

    /** @return 0成功 */
    long fetchEIDInfo(EseIDInfo info);

    /** @return 0成功 */
    long sign(String apdu, SignResult result);

    String getMessage();
}
