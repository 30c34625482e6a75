package com.solvetec.eid.utils;

import android.util.Log;

/**
 * SDK日志：级别大于0时输出。
 */
public class TMKeyLog {
    private static int outputLogLevel = 1;

    public static void setOutputLogLevel(int level) {
        outputLogLevel = level;
    }

    public static void d(String tag, String msg) {
        if (outputLogLevel > 0) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (outputLogLevel > 0) {
            Log.e(tag, msg);
        }
    }
}
