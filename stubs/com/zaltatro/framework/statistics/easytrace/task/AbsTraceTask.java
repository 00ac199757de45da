// Stand-in for the host app's trace task base: an event and its fields, recorded by BackgroundServiceUtil.trace.
package com.zaltatro.framework.statistics.easytrace.task;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class AbsTraceTask<T extends AbsTraceTask<T>> {
    private final Object event;
    private final Map<String, Object> fields = new LinkedHashMap<>();

    protected AbsTraceTask(Context context, Object event) {
        this.event = event;
    }

    @SuppressWarnings("unchecked")
    protected T put(String key, Object value) {
        fields.put(key, value);
        return (T) this;
    }

    @Override
    public String toString() {
        return event + " " + fields;
    }
}
