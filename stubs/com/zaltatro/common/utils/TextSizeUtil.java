// Stand-in for the host app's text size helper.
package com.zaltatro.common.utils;

import android.content.Context;

public class TextSizeUtil {
    public static float sp2px(Context context, float sp) {
        return sp * context.getResources().getDisplayMetrics().scaledDensity;
    }
}
