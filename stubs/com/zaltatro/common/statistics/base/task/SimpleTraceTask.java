// Stand-in for the host app's second simple trace task name.
package com.zaltatro.common.statistics.base.task;

import android.content.Context;

import com.zaltatro.framework.statistics.easytrace.task.AbsTraceTask;

public class SimpleTraceTask extends AbsTraceTask<SimpleTraceTask> {
    public SimpleTraceTask(Context context, Object event) {
        super(context, event);
    }

    public SimpleTraceTask setSvar1(String v) { return put("svar1", v); }
}
