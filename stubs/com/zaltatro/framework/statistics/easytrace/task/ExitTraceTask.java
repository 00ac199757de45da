// Stand-in for the host app's page exit trace task.
package com.zaltatro.framework.statistics.easytrace.task;

import android.content.Context;

public class ExitTraceTask extends AbsTraceTask<ExitTraceTask> {
    public ExitTraceTask(Context context, Object event) {
        super(context, event);
    }

    public ExitTraceTask setPageName(String v) { return put("pageName", v); }
    public ExitTraceTask setAction(String v) { return put("action", v); }
    public ExitTraceTask setSuccess(boolean v) { return put("success", v); }
    public ExitTraceTask setCompleted(boolean v) { return put("completed", v); }
    public ExitTraceTask setUploaded(boolean v) { return put("uploaded", v); }
    public ExitTraceTask setSongName(String v) { return put("songName", v); }
    public ExitTraceTask setDisplayName(String v) { return put("displayName", v); }
    public ExitTraceTask setHashValue(String v) { return put("hash", v); }
    public ExitTraceTask setHash(String v) { return put("hash", v); }
    public ExitTraceTask setDuration(String v) { return put("duration", v); }
    public ExitTraceTask setStatus(String v) { return put("status", v); }
    public ExitTraceTask setKrcId(String v) { return put("krcId", v); }
    public ExitTraceTask setOriginalKrcId(String v) { return put("originalKrcId", v); }
    public ExitTraceTask setLyricId(String v) { return put("lyricId", v); }
}
