package com.solvetec.eid.constant;

/**
 * UICC逻辑通道是否可用：尚未检测、支持、不支持。
 */
public enum UICCState {
    UICC_UNKNOWN,
    UICC_SUPPORTED,
    UICC_NOT_SUPPORTED
}
