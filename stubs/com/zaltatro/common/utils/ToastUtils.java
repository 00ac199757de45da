// Stand-in for the host app's second toast helper name; hands on to ToastUtil.
package com.zaltatro.common.utils;

import android.content.Context;

public class ToastUtils {
    public static void show(Context context, String text) {
        ToastUtil.show(context, text);
    }
}
