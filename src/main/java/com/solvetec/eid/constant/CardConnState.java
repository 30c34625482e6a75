package com.solvetec.eid.constant;

/**
 * Description: 卡连接状态.
 *
 */
public class CardConnState {
    /** 成功打开UICC通信通道 */
    public static  final int CARDCONN_SUCCESS_UICC = 1;
    /** 成功打开OMA通信通道 */
    public static  final int CARDCONN_SUCCESS_OMA = 2;
    /** 通道打开失败 */
    public static  final int CARDCONN_FAIL = 0;
}
