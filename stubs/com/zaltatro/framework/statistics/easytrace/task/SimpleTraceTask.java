// Stand-in for the host app's simple trace task.
package com.zaltatro.framework.statistics.easytrace.task;

public class SimpleTraceTask extends AbsTraceTask<SimpleTraceTask> {
    public SimpleTraceTask(Object event) {
        super(null, event);
    }

    public SimpleTraceTask setSvar1(String v) { return put("svar1", v); }
    public SimpleTraceTask setIvar1(String v) { return put("ivar1", v); }
}
