// Stand-in for the host app's background service: traces are recorded and logged, nothing more.
package com.zaltatro.framework.service.util;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class BackgroundServiceUtil {
    private static final List<String> traces = new ArrayList<>();

    public static void trace(Object task) {
        traces.add(String.valueOf(task));
        Log.d("trace", String.valueOf(task));
    }

    public static void traceEvent(Object event) {
        trace(event);
    }

    public static void traceTask(Object task) {
        trace(task);
    }

    public static List<String> getTraces() {
        return traces;
    }
}
