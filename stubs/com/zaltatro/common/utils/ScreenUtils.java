// Stand-in for the host app's screen helper; hands on to DisplayUtil.
package com.zaltatro.common.utils;

import android.content.Context;

public class ScreenUtils {
    public static int getScreenWidth(Context context) {
        return DisplayUtil.getScreenWidth(context);
    }
}
