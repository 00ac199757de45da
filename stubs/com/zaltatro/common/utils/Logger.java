// Stand-in for the host app's third log helper name; hands on to DebugLog.
package com.zaltatro.common.utils;

public class Logger {
    public static boolean DEBUG = DebugLog.isDebug;

    public static void debug(String tag, String msg) {
        DebugLog.d(tag, msg);
    }
}
