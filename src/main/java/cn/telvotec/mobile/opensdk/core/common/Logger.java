package cn.telvotec.mobile.opensdk.core.common;

import android.util.Log;

/**
 * SDK日志：使能时以设定的标签输出调试日志。
 */
public class Logger {
    private static boolean enabled = false;
    private static String tag = "eID";

    public static void setEnabled(boolean bEnabled, String strTag) {
        enabled = bEnabled;
        tag = strTag;
    }

    public static void log(String message) {
        if (enabled) {
            Log.d(tag, message);
        }
    }
}
