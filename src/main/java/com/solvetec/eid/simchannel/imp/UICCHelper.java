package com.solvetec.eid.simchannel.imp;

import android.content.Context;
import android.telephony.IccOpenLogicalChannelResponse;
import android.telephony.TelephonyManager;

import com.solvetec.eid.callback.StatusCallback;
import com.solvetec.eid.constant.UICCState;
import com.solvetec.eid.simchannel.SimChannel;
import com.solvetec.eid.utils.FCharUtils;

/**
 * UICC通道：经TelephonyManager的逻辑通道与SIM卡通信。
 */
public class UICCHelper extends SimChannel {
    public static UICCState uicc_support_state = UICCState.UICC_UNKNOWN;
    private final TelephonyManager telephony;
    private int channel = -1;

    public UICCHelper(Context context, StatusCallback callback) {
        super(context, callback);
        telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * 有SIM卡就绪时支持。
     */
    public boolean isSupport() {
        boolean ok = telephony != null && telephony.getSimState() == TelephonyManager.SIM_STATE_READY;
        uicc_support_state = ok ? UICCState.UICC_SUPPORTED : UICCState.UICC_NOT_SUPPORTED;
        return ok;
    }

    @Override
    public void initSimHelper() {
        open();
    }

    public boolean open() {
        try {
            IccOpenLogicalChannelResponse r = telephony.iccOpenLogicalChannel(aid, 0x00);
            if (r == null || r.getStatus() != IccOpenLogicalChannelResponse.STATUS_NO_ERROR) {
                return false;
            }
            channel = r.getChannel();
            selectResponse = r.getSelectResponse() == null ? new byte[0] : r.getSelectResponse();
            return true;
        } catch (SecurityException e) {
            uicc_support_state = UICCState.UICC_NOT_SUPPORTED;
            return false;
        }
    }

    @Override
    protected byte[] transmit(byte[] apdu) throws Exception {
        if (channel < 0) {
            throw new IllegalStateException("UICC channel not open");
        }
        int lc = apdu.length > 4 ? apdu[4] & 0xFF : -1;
        String data = apdu.length > 5 ? FCharUtils.bytesToHexStr(java.util.Arrays.copyOfRange(apdu, 5, apdu.length)) : "";
        String resp = telephony.iccTransmitApduLogicalChannel(channel, apdu[0] & 0xFF, apdu[1] & 0xFF,
                apdu[2] & 0xFF, apdu[3] & 0xFF, lc, data);
        if (resp == null || resp.length() < 4) {
            throw new IllegalStateException("no UICC response");
        }
        return FCharUtils.hexStr2Bytes(resp);
    }

    @Override
    public void close() {
        if (channel >= 0) {
            telephony.iccCloseLogicalChannel(channel);
            channel = -1;
        }
    }
}
