// Stand-in for the host app's lyric page exit trace task.
package com.zaltatro.framework.statistics.easytrace.task;

import android.content.Context;

public class EasyTraceExitTask extends AbsTraceTask<EasyTraceExitTask> {
    public EasyTraceExitTask(Context context, Object event) {
        super(context, event);
    }

    public EasyTraceExitTask setSource(String v) { return put("source", v); }
    public EasyTraceExitTask setResult(boolean v) { return put("result", v); }
    public EasyTraceExitTask setHash(String v) { return put("hash", v); }
    public EasyTraceExitTask setSongName(String v) { return put("songName", v); }
    public EasyTraceExitTask setDuration(String v) { return put("duration", v); }
    public EasyTraceExitTask setStatus(String v) { return put("status", v); }
    public EasyTraceExitTask setLyricId(String v) { return put("lyricId", v); }
    public EasyTraceExitTask setEnabledLyricId(String v) { return put("enabledLyricId", v); }
}
