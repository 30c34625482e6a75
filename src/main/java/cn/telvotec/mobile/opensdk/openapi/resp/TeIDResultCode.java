/*
 * Maps numeric result codes 0 to 12 to enum constants, each with a message, and getEnum finds the
 * constant for a code.
 */
package cn.telvotec.mobile.opensdk.openapi.resp;

/**
 * 将所有返回的错误码统一处理；
 */
public enum TeIDResultCode {
    RC_00(0, "操作成功"),
    RC_01(1, "参数错误"),
    RC_02(2, "获取eID载体相关信息失败"),
    RC_03(3, "eID签名失败"),
    RC_04(4, "用户已取消"),
    RC_05(5, "请先获取eID载体相关信息"),
    RC_06(6, "signCmd无效"),
    RC_07(7, "不支持的通道"),
    RC_08(8, "开通eID失败"),
    RC_09(9, "eID指令透传操作被占用"),
    RC_0A(10, "无可用的通道"),
    RC_0B(11, "UICC通道不支持"),
    RC_0C(12, "UICC通道未检测卡或者hash值不匹配"),
    ;
    private String meaning;
    private long index;
    TeIDResultCode(long index, String mean) {
        this.index = index;
        setMeaning(mean);
    }

    public long getIndex() {
        return index;
    }

    public String getMeaning() {
        return meaning;
    }

    /**
     * Changes the code on the shared enum constant, so every later getEnum lookup sees the new
     * value.
     */
    public void setIndex(long index) {
        this.index = index;
    }

    public void setMeaning(String meaning) {
        this.meaning = meaning;
    }

    /**
     * Searches values() in order and returns the first match, or null for a code with no constant,
     * e.g. getEnum(13).
     */
    public static TeIDResultCode getEnum(long index) {
        for (TeIDResultCode e : TeIDResultCode.values()) {
            if (e.getIndex() == index) {
                return e;
            }
        }
        return null;

    }
}
