// Stand-in for the host app's second log helper; hands on to DebugLog.
package com.zaltatro.common.utils;

public class LogUtil {
    public static boolean isDebug = DebugLog.isDebug;
    public static boolean DEBUG = DebugLog.isDebug;

    public static void log(String tag, String msg) {
        DebugLog.d(tag, msg);
    }

    public static void debug(String tag, String msg) {
        DebugLog.d(tag, msg);
    }

    public static void debug(String msg) {
        DebugLog.log(msg);
    }

    public static void d(String tag, String msg) {
        DebugLog.d(tag, msg);
    }
}
