// Stand-in for the host app's second device helper name; hands on to DisplayUtil.
package com.zaltatro.common.utils;

import android.app.Activity;
import android.content.Context;

public class SystemUtils {
    public static int dip2px(Context context, float dp) {
        return DisplayUtil.dip2px(context, dp);
    }

    public static int getStatusBarHeight(Activity activity) {
        return DisplayUtil.getStatusBarHeight(activity);
    }

    public static int getVersionCode(Context context) {
        return DisplayUtil.getVersionCode(context);
    }
}
