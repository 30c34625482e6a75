package com.solvetec.eid.simchannel.imp;

import android.content.Context;

import com.solvetec.eid.callback.StatusCallback;
import com.solvetec.eid.simchannel.SimChannel;
import com.solvetec.eid.utils.FCharUtils;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * OMA通道（Android 9以前）：经SIMAlliance的org.simalliance.openmobileapi服务。该服务只在装有
 * 它的设备上存在，因此通过反射调用。
 */
public class SESDefaultHelper extends SimChannel {
    private static final String PKG = "org.simalliance.openmobileapi.";
    private int initSeCount = 0;
    private Object service;
    private Object channel;

    public SESDefaultHelper(Context context, StatusCallback callback) {
        super(context, callback);
    }

    public void deleteInitSeCount() {
        if (initSeCount > 0) {
            initSeCount--;
        }
    }

    public int getInitSeCount() {
        return initSeCount;
    }

    @Override
    public void initSimHelper() {
        initSeCount++;
        try {
            Class<?> serviceClass = Class.forName(PKG + "SEService");
            Class<?> callBack = Class.forName(PKG + "SEService$CallBack");
            Object listener = Proxy.newProxyInstance(callBack.getClassLoader(), new Class<?>[] {callBack},
                    (proxy, method, args) -> {
                        if ("serviceConnected".equals(method.getName())) {
                            onConnected();
                        }
                        return null;
                    });
            service = serviceClass.getConstructor(Context.class, callBack).newInstance(context, listener);
        } catch (Exception e) {
            callback.onResult(false, e.toString());
        }
    }

    private void onConnected() {
        try {
            Object readers = call(service, "getReaders");
            for (int i = 0; i < Array.getLength(readers); i++) {
                Object reader = Array.get(readers, i);
                if (((String) call(reader, "getName")).startsWith("SIM")) {
                    Object session = call(reader, "openSession");
                    Method open = session.getClass().getMethod("openLogicalChannel", byte[].class);
                    channel = open.invoke(session, (Object) FCharUtils.hexStr2Bytes(aid));
                    if (channel != null) {
                        selectResponse = (byte[]) call(channel, "getSelectResponse");
                        callback.onResult(true, "SIMAlliance");
                        return;
                    }
                }
            }
            callback.onResult(false, "SIM卡上没有eID应用");
        } catch (Exception e) {
            callback.onResult(false, e.toString());
        }
    }

    private static Object call(Object target, String name) throws Exception {
        return target.getClass().getMethod(name).invoke(target);
    }

    @Override
    protected byte[] transmit(byte[] apdu) throws Exception {
        if (channel == null) {
            throw new IllegalStateException("OMA channel not open");
        }
        return (byte[]) channel.getClass().getMethod("transmit", byte[].class).invoke(channel, (Object) apdu);
    }

    @Override
    public void close() {
        try {
            if (channel != null) {
                call(channel, "close");
            }
            if (service != null) {
                call(service, "shutdown");
            }
        } catch (Exception ignored) {
            // the service is gone already
        }
        channel = null;
        service = null;
    }
}
