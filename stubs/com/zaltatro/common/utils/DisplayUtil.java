// Stands in for the host app's display and device helper.
package com.zaltatro.common.utils;

import android.content.Context;

public class DisplayUtil {
    /** The version code of the context's package, 0 if unknown. */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }
}
