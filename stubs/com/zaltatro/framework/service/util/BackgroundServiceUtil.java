// Stand-in for the host app's background service: traces are logged, nothing more.
package com.zaltatro.framework.service.util;

import android.util.Log;

public class BackgroundServiceUtil {
    public static void trace(Object task) {
        Log.d("trace", String.valueOf(task));
    }

    public static void traceEvent(Object event) {
        trace(event);
    }

    public static void traceTask(Object task) {
        trace(task);
    }
}
