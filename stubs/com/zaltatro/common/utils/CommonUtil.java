// Stand-in for the host app's common helper; hands on to DisplayUtil.
package com.zaltatro.common.utils;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

public class CommonUtil {
    public static int dp2px(Context context, float dp) {
        return DisplayUtil.dip2px(context, dp);
    }

    public static boolean isHardwareEnabled() {
        return true;
    }

    public static boolean isNetworkConnected(Context context) {
        return DisplayUtil.isNetworkAvailable(context);
    }

    public static void openWifiSettings(Context context) {
        context.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }
}
