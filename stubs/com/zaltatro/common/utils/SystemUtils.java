// Stands in for the host app's system helper; hands on to DisplayUtil.
package com.zaltatro.common.utils;

import android.content.Context;

public class SystemUtils {
    public static int getVersionCode(Context context) {
        return DisplayUtil.getVersionCode(context);
    }
}
