package com.solvetec.eid.utils;

import android.os.Build;

public class SystemUtil {
    public static String getMODEL() {
        return Build.MODEL;
    }
}
