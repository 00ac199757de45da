// Stand-in for the host app's fourth common helper name; hands on to CommonUtils.
package com.zaltatro.common.utils;

import android.content.Context;

public class AppUtils {
    public static int dipToPx(Context context, float dp) {
        return CommonUtils.dipToPx(context, dp);
    }

    public static boolean isNetworkAvailable(Context context) {
        return CommonUtils.isNetworkAvailable(context);
    }

    public static String getRomVersion() {
        return CommonUtils.getRomVersion();
    }
}
