package cn.telvotec.mobile.opensdk.defines;

import cn.telvotec.mobile.opensdk.openapi.asyn.defines.TeIDSignAlg;

import java.util.ArrayList;
import java.util.List;

/**
 * 卡片能力：支持的签名算法和摘要算法。
 */
public class AbilityInfo {
    /**
     * Both lists start empty, so a card reporting no algorithms gives empty lists, not null.
     */
    public List<TeIDSignAlg> signAlgs = new ArrayList<>();
    public List<HashAlg> hashAlgs = new ArrayList<>();
}
