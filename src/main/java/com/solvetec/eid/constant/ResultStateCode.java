/*
 * Defines the four-digit state codes placed in Result and maps each failure code to its Chinese
 * message through getResult.
 */
package com.solvetec.eid.constant;

/**
 * Description: Result返回值状态.
 *
 */
public class ResultStateCode {
    /**
     * 通信成功
     */
    public static final String STATE_OK = "0000";
    /**
     * 通道未打开
     */
    public static final String STATE_FAIL_OPEN_CHANNEL = "0001";
    /**
     * 发送数据失败
     */
    public static final String STATE_FAIL_SEND_DATA = "0002";

    /**
     * 发送数据格式错误
     */
    public static final String STATE_FAIL_SEND_DATA_ERROR = "0003";

    /**
     * 接收失败
     */
    public static final String STATE_FAIL_RECEIVE_DATA = "0004";

    /**
     * 通信通道选择错误
     */
    public static final String STATE_FAIL_SELECT_CHANNEL_ERROR = "0005";

    /**
     * STATE_OK and any unmatched code fall through to the receive-failure text, so
     * getResult("0002") gives "发送数据失败" while getResult("0000") gives "接收数据失败". A null stateCode
     * throws NullPointerException, because a String switch calls hashCode on its argument.
     */
    public static String getResult(String stateCode) {

        String result = STATE_FAIL_RECEIVE_DATA_STR;
        switch (stateCode) {
            case STATE_FAIL_OPEN_CHANNEL:
                result = STATE_FAIL_OPEN_CHANNEL_STR;
                break;
            case STATE_FAIL_SEND_DATA:
                result = STATE_FAIL_SEND_DATA_STR;
                break;
            case STATE_FAIL_SEND_DATA_ERROR:
                result = STATE_FAIL_SEND_DATA_ERROR_STR;
                break;
            case STATE_FAIL_RECEIVE_DATA:
                result = STATE_FAIL_RECEIVE_DATA_STR;
                break;
            case STATE_FAIL_SELECT_CHANNEL_ERROR:
                result = STATE_FAIL_SELECT_CHANNEL_ERROR_STR;
                break;
        }
        return result;
    }

    /**
     * These texts are compile-time constants, so declaring them after getResult does not affect
     * the values the switch assigns.
     */
    public static final String STATE_FAIL_OPEN_CHANNEL_STR = "通道未打开";
    public static final String STATE_FAIL_SEND_DATA_STR = "发送数据失败";
    public static final String STATE_FAIL_SEND_DATA_ERROR_STR = "发送数据格式错误";
    public static final String STATE_FAIL_RECEIVE_DATA_STR = "接收数据失败";
    public static final String STATE_FAIL_SELECT_CHANNEL_ERROR_STR = "通信通道选择错误";
}
