package cn.telvotec.mobile.opensdk.defines;

/**
 * 卡片应答数据（不含状态字）。
 */
public class ApduResult {
    /**
     * Defaults to an empty array rather than null, and never holds the status word.
     */
    public byte[] data = new byte[0];
}
