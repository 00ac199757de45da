// Stand-in for the host app's dp helper under another name; hands on to DisplayUtil.
package com.zaltatro.common.utils;

import android.content.Context;

public class DisplayUtils {
    public static int dipToPx(Context context, float dp) {
        return DisplayUtil.dip2px(context, dp);
    }
}
