package cn.telvotec.mobile.opensdk.defines;

public class HashResult {
    /**
     * Digest bytes. This is an empty array, not null, until it is filled.
     */
    public byte[] hash = new byte[0];
}
