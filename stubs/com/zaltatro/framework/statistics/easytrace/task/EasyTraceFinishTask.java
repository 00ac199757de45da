// Stand-in for the host app's translate page finish trace task.
package com.zaltatro.framework.statistics.easytrace.task;

import android.content.Context;

public class EasyTraceFinishTask extends AbsTraceTask<EasyTraceFinishTask> {
    public EasyTraceFinishTask(Context context, Object event) {
        super(context, event);
    }

    public EasyTraceFinishTask setSource(String v) { return put("source", v); }
    public EasyTraceFinishTask setResult(boolean v) { return put("result", v); }
}
