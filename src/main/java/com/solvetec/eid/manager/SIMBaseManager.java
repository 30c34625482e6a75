/*
 * Shared base for SIM channel managers: it holds up to three channels, the last response and
 * state, and sends every command through sendDataApdu. sendDataApdu sends nothing while
 * channelType is CARDCONN_FAIL or while the APDU's instruction byte is not on isValidApdu's
 * allow-list. Otherwise it transmits on primaryChannel and hands the received list to
 * parseReceiveData. checkChannel uses this same path to SELECT the AID and stores the reply in the
 * static cardInfo. channelType must move away from CARDCONN_FAIL, and primaryChannel must be
 * assigned, before any send can reach the card.
 */
package com.solvetec.eid.manager;

import android.os.ConditionVariable;
import android.text.TextUtils;

import com.solvetec.eid.bean.Result;
import com.solvetec.eid.constant.CardConnState;
import com.solvetec.eid.constant.ResultStateCode;
import com.solvetec.eid.simchannel.SimChannel;
import com.solvetec.eid.simchannel.imp.UICCHelper;
import com.solvetec.eid.utils.FCharUtils;
import com.solvetec.eid.utils.TMKeyLog;

import java.io.IOException;
import java.util.List;

public abstract class SIMBaseManager {
    private static final String TAG = "SolvetecEID_SIMBaseManager";
    /**
     * 卡片信息（选择应用时的响应）
     */
    public static String cardInfo = "";
    /**
     * 主通道
     */
    protected SimChannel primaryChannel;
    /**
     * 备用通道
     */
    protected SimChannel secondaryChannel;
    /**
     * 三级通道
     */
    protected SimChannel tertiaryChannel;
    /**
     * 国密接口
     */
    protected UICCHelper uiccHelper;
    /**
     * 最近一次异常
     */
    protected Exception lastException;
    /**
     * 通道初始化状态
     */
    protected boolean channelOpened = false;
    /**
     * 接收到数据返回
     */
    protected boolean dataReceived = false;
    /**
     * 通道类型，见CardConnState
     */
    protected int channelType = CardConnState.CARDCONN_FAIL;
    /**
     * 状态码，0为成功
     */
    private String lastStateCode = ResultStateCode.STATE_OK;
    /**
     * 接受到的数据
     */
    protected String receivedData = "";
    /**
     * 返回结果
     */
    protected Result lastResult = null;
    /**
     * 等待接收数据回调
     */
    protected ConditionVariable receiveCondition = new ConditionVariable();
    /**
     * 通信AID
     */
    protected String aid = "";


    /**
     * 允许发送的指令字节
     */
    private String[] allowedInstructions = {
            "A4",    // SELECT - 选择文件
            "B0",    // READ BINARY - 读取二进制数据
            "F0",
            "CF"
    };

    /**
     * 校验接口指令格式
     *
     * @param apduHex apdu指令
     * @return true-成功，false-指令不在允许列表中
     */
    private boolean isValidApdu(String apduHex) {
        // Only the INS byte (hex characters 2 and 3, uppercased) is checked, so "00a40400…" yields
        // "A4" and passes, while "00D6…" yields "D6" and fails. CLA, parameters and length are not
        // examined.
        boolean isValid = false;
        // Fewer than four hex characters cannot hold both CLA and INS, so null, empty or short
        // input is rejected before substring could throw.
        if (TextUtils.isEmpty(apduHex) || apduHex.length() < 4) {
            return isValid;
        }
        // 提取指令字节
        String instructionByte = apduHex.substring(2, 4).toUpperCase();
        // 检查是否在允许的指令列表中
        for (int i = 0; i < allowedInstructions.length; i++) {
            String instruction = allowedInstructions[i];
            if (instruction.equals(instructionByte)) {
                return true;
            }
        }
        return isValid;
    }

    /**
     * 检测通道是否正确
     *
     * @return 0-成功，1-失败
     */
    protected int checkChannel() {
        // Starts at 1 (failure) and becomes 0 only when the SELECT returns a non-null Result whose
        // flag is true.
        int flag = 1;
        String cmdHeader = "00A40400";
        Result sendResult;
        try {
            // Builds SELECT by name, 00 A4 04 00, followed by the aid as wrapped by
            // FCharUtils.hexStr2LV. A4 is on the allow-list, so the command passes isValidApdu.
            sendResult = sendDataApdu(cmdHeader + FCharUtils.hexStr2LV(aid));
            if (sendResult != null && sendResult.isFlag()) {
                // cardInfo is static, so every instance shares it and each successful check
                // overwrites it.
                cardInfo = sendResult.getMessage();//获取卡信息
                TMKeyLog.d(TAG, "checkChannel>>>initCardInfoStr:" + cardInfo);
                flag = 0;
            }
        } catch (Exception e) {
            // Exceptions are swallowed, so callers see failure only as the returned 1, never as a
            // throw.
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * 发送transmitApdu，并接收卡片数据
     *
     * @param dataStr 发送数据
     * @return Result 返回数据的包装实体类
     */
    public Result sendDataApdu(String dataStr) throws IOException {
        // lastStateCode and receivedData are reset first, so a rejected or failed send never
        // leaves values from the previous exchange behind.
        TMKeyLog.e(TAG, "sendDataApdu");
        lastStateCode = ResultStateCode.STATE_OK;
        receivedData = "";
        Result result = new Result();
        // Checks run in order: channel open (0001), null command (0003), instruction allow-list
        // (0003), transmit (0002), then receive (0000 or 0004). The first failure is returned
        // without touching the card.
        if (getChannelType() == CardConnState.CARDCONN_FAIL) {
            TMKeyLog.d(TAG, "sendDataApdu>>>getChannelType() == CardConnState.CARDCONN_FAIL");
            TmKeyManager.recordTrace(Thread.currentThread().getStackTrace(),"通道未成功打开");
            result.setFlag(false);
            result.setStateCode(ResultStateCode.STATE_FAIL_OPEN_CHANNEL);
            result.setMessage(ResultStateCode.getResult(ResultStateCode.STATE_FAIL_OPEN_CHANNEL));
        } else {
            /*判断dataStr合法有效性*/
            if (dataStr == null) {
                TMKeyLog.d(TAG, "sendDataApdu>>>dataStr == null");
                TmKeyManager.recordTrace(Thread.currentThread().getStackTrace(),"指令格式错误-->"+dataStr);
                result.setFlag(false);
                // A null command and a disallowed instruction both report 0003, the format error.
                result.setStateCode(ResultStateCode.STATE_FAIL_SEND_DATA_ERROR);
                result.setMessage(ResultStateCode.getResult(ResultStateCode.STATE_FAIL_SEND_DATA_ERROR));
            } else {
                boolean verifyApdu = isValidApdu(dataStr);
                if (!verifyApdu) {
                    TMKeyLog.d(TAG, "sendDataApdu>>>verifyApdu is false");
                    TmKeyManager.recordTrace(Thread.currentThread().getStackTrace(),"指令格式错误-->"+dataStr);
                    result.setFlag(false);
                    result.setStateCode(ResultStateCode.STATE_FAIL_SEND_DATA_ERROR);
                    result.setMessage(ResultStateCode.getResult(ResultStateCode.STATE_FAIL_SEND_DATA_ERROR));
                } else {
                    TMKeyLog.e(TAG, "==dataStr==" + dataStr);
                    boolean sendResult = primaryChannel.transmitData(dataStr);
                    TMKeyLog.d(TAG, "sendDataApdu>>>sendResult:" + sendResult);
                    // A false from transmitData maps to 0002, and nothing is read back in that
                    // case.
                    if (!sendResult) {
                        result.setFlag(false);
                        result.setStateCode(ResultStateCode.STATE_FAIL_SEND_DATA);
                        result.setMessage(ResultStateCode.getResult(ResultStateCode.STATE_FAIL_SEND_DATA));
                    } else {
                        // The reply is read only after a successful transmit, and parseReceiveData
                        // builds the final Result from it.
                        List<String> receiveData = primaryChannel.receiveData();
                        result = parseReceiveData(receiveData);
                    }
                }
            }
        }
        return result;
    }


    /**
     * 解析接受数据
     *
     * @param responseData 接受到的数据
     * @return 解析结果
     */
    public Result parseReceiveData(List<String> responseData) {
        TMKeyLog.d(TAG, "parseReceiveData");
        Result result = new Result();
        // Only the first element is used, so a list of two strings gives a Result whose message is
        // the first one. A null or empty list becomes failure 0004 and clears receivedData.
        if (responseData != null && responseData.size() != 0) {
            String revData = responseData.get(0);
            receivedData = revData;
            result.setFlag(true);
            result.setStateCode(ResultStateCode.STATE_OK);
            result.setMessage(receivedData);
            TMKeyLog.d(TAG, "parseReceiveData>>>revData:" + revData);
        } else {
            receivedData = "";
            result.setFlag(false);
            result.setStateCode(ResultStateCode.STATE_FAIL_RECEIVE_DATA);
            result.setMessage(ResultStateCode.getResult(ResultStateCode.STATE_FAIL_RECEIVE_DATA));

        }
        return result;
    }


    /**
     * 获取通道类型
     *
     * @return 通道类型，见CardConnState
     */
    public int getChannelType() {
        // Holds CARDCONN_FAIL (0) until something in the class hierarchy sets channelType, and
        // sendDataApdu refuses to send while it does.
        return channelType;
    }


}
