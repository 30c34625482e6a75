package cn.telvotec.mobile.opensdk.openapi.asyn.defines;

/**
 * 签名数据的来源：原文（由SDK计算摘要），或调用方已算好的摘要。
 */
public enum HashDataFrom {
    /**
     * With ORIGINAL the SDK computes the digest itself. With HASHED the caller's digest is passed
     * through.
     */
    ORIGINAL,
    HASHED
}
