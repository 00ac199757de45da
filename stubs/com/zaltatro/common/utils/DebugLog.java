// Stand-in for the host app's debug log switch; messages go to android.util.Log.
package com.zaltatro.common.utils;

import android.util.Log;

public class DebugLog {
    public static boolean isDebug = true;
    public static boolean enabled = isDebug;
    public static boolean DEBUG = isDebug;

    public static void log(String msg) {
        d("lyricmaker", msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
