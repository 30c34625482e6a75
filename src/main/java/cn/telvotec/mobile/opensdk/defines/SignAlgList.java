package cn.telvotec.mobile.opensdk.defines;

import cn.telvotec.mobile.opensdk.openapi.asyn.defines.TeIDSignAlg;

import java.util.ArrayList;
import java.util.List;

public class SignAlgList {
    /**
     * Starts empty, so no supported algorithms means an empty list, not null.
     */
    public List<TeIDSignAlg> algs = new ArrayList<>();
}
