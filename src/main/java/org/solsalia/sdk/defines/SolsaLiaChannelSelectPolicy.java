package org.solsalia.sdk.defines;

/**
 * SIM卡eID通道选择策略：自动（先OMA后UICC）、只用OMA、只用UICC。
 */
public enum SolsaLiaChannelSelectPolicy {
    CH_AUTO,
    CH_OMA,
    CH_UICC
}
