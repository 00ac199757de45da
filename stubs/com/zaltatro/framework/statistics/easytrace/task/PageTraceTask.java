// Stand-in for the host app's page trace task.
package com.zaltatro.framework.statistics.easytrace.task;

import android.content.Context;

public class PageTraceTask extends AbsTraceTask<PageTraceTask> {
    public PageTraceTask(Context context, Object event) {
        super(context, event);
    }

    public PageTraceTask(Object event) {
        super(null, event);
    }

    public PageTraceTask setSvar1(String v) { return put("svar1", v); }
    public PageTraceTask setPageName(String v) { return put("pageName", v); }
    public PageTraceTask setCompleted(boolean v) { return put("completed", v); }
}
