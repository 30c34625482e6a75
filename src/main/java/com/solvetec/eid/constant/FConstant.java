package com.solvetec.eid.constant;

/**
 * 常量类
 */

public class FConstant {
    /**
     * Prefix joined with a class name to build log tags, as in "SolvetecEID_" + "VCardApi_FFT".
     */
    public static final String LOG_TAG = "SolvetecEID_";
    //卡锁时间 5分钟--5*60*1000=300000ms
    public static final long LOCKTIME = 300000;
    /**发送数据语句间隔时间*/
    public static final long TRANSMITTINGTIME = 200;
}
