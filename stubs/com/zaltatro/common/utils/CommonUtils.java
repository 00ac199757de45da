// Stand-in for the host app's third common helper name; hands on to DisplayUtil.
package com.zaltatro.common.utils;

import android.content.Context;
import android.os.Build;

public class CommonUtils {
    public static int dipToPx(Context context, float dp) {
        return DisplayUtil.dip2px(context, dp);
    }

    public static boolean isNetworkAvailable(Context context) {
        return DisplayUtil.isNetworkAvailable(context);
    }

    /** The device's ROM name and version (the host fixes line spacing on one of them). */
    public static String getRomVersion() {
        return Build.DISPLAY;
    }

    public static void showOnlyWifiDialog(Context context) {
        DisplayUtil.showWifiOnlyDialog(context);
    }
}
