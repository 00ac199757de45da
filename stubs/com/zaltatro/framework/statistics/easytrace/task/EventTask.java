// Stand-in for the host app's event trace task without a context.
package com.zaltatro.framework.statistics.easytrace.task;

public class EventTask extends AbsTraceTask<EventTask> {
    public EventTask(Object event) {
        super(null, event);
    }

    public EventTask setSvar1(String v) { return put("svar1", v); }
    public EventTask setIvar1(String v) { return put("ivar1", v); }
}
