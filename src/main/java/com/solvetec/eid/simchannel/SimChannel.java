package com.solvetec.eid.simchannel;

import android.content.Context;

import com.solvetec.eid.callback.StatusCallback;
import com.solvetec.eid.utils.FCharUtils;
import com.solvetec.eid.utils.TMKeyLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 到SIM卡eID应用的一条通道：打开时选择AID，之后按十六进制收发APDU。
 */
public abstract class SimChannel {
    private static final String TAG = "SolvetecEID_SimChannel";
    protected static String aid = "";
    protected final Context context;
    protected final StatusCallback callback;
    protected byte[] selectResponse = new byte[0];
    private final List<String> received = new ArrayList<>();

    protected SimChannel(Context context, StatusCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public static void setAID(String appletAid) {
        aid = appletAid;
    }

    public abstract void initSimHelper();

    public abstract void close();

    /**
     * 发送一条APDU，返回卡片应答（数据加状态字）。
     */
    protected abstract byte[] transmit(byte[] apdu) throws Exception;

    public boolean transmitData(String apduHex) {
        received.clear();
        try {
            received.add(FCharUtils.bytesToHexStr(transmit(FCharUtils.hexStr2Bytes(apduHex))));
            return true;
        } catch (Exception e) {
            TMKeyLog.e(TAG, "transmitData>>>" + e);
            return false;
        }
    }

    public List<String> receiveData() {
        return new ArrayList<>(received);
    }

    public byte[] getSelectResponse() {
        return selectResponse;
    }
}
