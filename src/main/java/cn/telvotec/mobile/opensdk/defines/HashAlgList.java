package cn.telvotec.mobile.opensdk.defines;

import java.util.ArrayList;
import java.util.List;

public class HashAlgList {
    /**
     * Starts empty, so a reply with no algorithms gives an empty list, not null.
     */
    public List<HashAlg> algs = new ArrayList<>();
}
