package com.solvetec.eid.constant;

/**
 * 与SIM卡eID应用通信的通道。
 */
public enum ChannelType {
    CHANNEL_OMA,
    CHANNEL_UICC
}
