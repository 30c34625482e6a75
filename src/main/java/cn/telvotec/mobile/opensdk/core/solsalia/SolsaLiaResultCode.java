package cn.telvotec.mobile.opensdk.core.solsalia;

public enum SolsaLiaResultCode {
    RC_00(0, "操作成功"),
    RC_01(1, "未检测到SIM卡eID应用"),
    RC_02(2, "所选通道不可用"),
    RC_03(3, "指令发送失败"),
    RC_04(4, "卡片返回错误");

    private final long index;
    private final String meaning;

    SolsaLiaResultCode(long index, String meaning) {
        this.index = index;
        this.meaning = meaning;
    }

    public long getIndex() {
        return index;
    }

    public String getMeaning() {
        return meaning;
    }
}
