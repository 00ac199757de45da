// Stand-in for the host app's second click trace task name.
package com.zaltatro.common.statistics.trace.task;

import android.content.Context;

import com.zaltatro.framework.statistics.easytrace.task.AbsTraceTask;

public class ClickTraceTask extends AbsTraceTask<ClickTraceTask> {
    public ClickTraceTask(Context context, Object event) {
        super(context, event);
    }

    public ClickTraceTask setSvar1(String v) { return put("svar1", v); }
}
