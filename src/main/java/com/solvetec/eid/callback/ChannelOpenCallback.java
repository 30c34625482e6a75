package com.solvetec.eid.callback;

public interface ChannelOpenCallback {
    /**
     * @param channelType CardConnState：1 UICC，2 OMA，0 失败
     */
    void onChannelOpen(boolean isOpenSuccess, int channelType, String message);
}
