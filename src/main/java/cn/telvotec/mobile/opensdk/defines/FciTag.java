package cn.telvotec.mobile.opensdk.defines;

/**
 * 选择eID应用时卡片返回的FCI（文件控制信息）：原始字节及其中的应用标识（标签84）。
 */
public class FciTag {
    public byte[] raw = new byte[0];
    public String aid = "";

    /**
     * Starting at index 2 skips the 6F tag and its one-byte length. aid stays empty when no 0x84
     * byte is found, and raw shares the caller's array.
     */
    public static FciTag parse(byte[] fci) {
        FciTag tag = new FciTag();
        tag.raw = fci;
        // 6F L { 84 L AID ... }
        for (int i = 2; i + 1 < fci.length; i++) {
            if (fci[i] == (byte) 0x84) {
                int len = fci[i + 1] & 0xFF;
                StringBuilder sb = new StringBuilder();
                // Stops at the array end when the length byte claims more bytes than remain.
                for (int j = i + 2; j < i + 2 + len && j < fci.length; j++) {
                    sb.append(String.format("%02X", fci[j]));
                }
                tag.aid = sb.toString();
                break;
            }
        }
        return tag;
    }
}
