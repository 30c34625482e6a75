package com.solvetec.eid.simchannel.imp;

import android.content.Context;
import android.se.omapi.Channel;
import android.se.omapi.Reader;
import android.se.omapi.SEService;
import android.se.omapi.Session;

import com.solvetec.eid.callback.StatusCallback;
import com.solvetec.eid.simchannel.SimChannel;
import com.solvetec.eid.utils.FCharUtils;

import java.util.concurrent.Executors;

/**
 * OMA通道（Android 9起）：经系统的android.se.omapi服务打开SIM卡上的逻辑通道。
 */
public class SESSystemHelper extends SimChannel {
    private SEService service;
    private Channel channel;

    public SESSystemHelper(Context context, StatusCallback callback) {
        super(context, callback);
    }

    @Override
    public void initSimHelper() {
        service = new SEService(context, Executors.newSingleThreadExecutor(), this::onConnected);
    }

    private void onConnected() {
        try {
            for (Reader reader : service.getReaders()) {
                if (reader.getName().startsWith("SIM") && reader.isSecureElementPresent()) {
                    Session session = reader.openSession();
                    channel = session.openLogicalChannel(FCharUtils.hexStr2Bytes(aid));
                    if (channel != null) {
                        selectResponse = channel.getSelectResponse();
                        callback.onResult(true, reader.getName());
                        return;
                    }
                }
            }
            callback.onResult(false, "SIM卡上没有eID应用");
        } catch (Exception e) {
            callback.onResult(false, e.toString());
        }
    }

    @Override
    protected byte[] transmit(byte[] apdu) throws Exception {
        if (channel == null) {
            throw new IllegalStateException("OMA channel not open");
        }
        return channel.transmit(apdu);
    }

    @Override
    public void close() {
        if (channel != null) {
            channel.close();
            channel = null;
        }
        if (service != null) {
            service.shutdown();
            service = null;
        }
    }
}
