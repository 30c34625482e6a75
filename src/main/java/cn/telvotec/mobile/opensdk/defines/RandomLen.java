package cn.telvotec.mobile.opensdk.defines;

/**
 * 随机数长度。
 */
public enum RandomLen {
    /**
     * getLength gives the plain count, 8 or 16. Only these two lengths are offered.
     */
    LEN_8(8),
    LEN_16(16);

    private final int length;

    RandomLen(int length) {
        this.length = length;
    }

    public int getLength() {
        return length;
    }
}
