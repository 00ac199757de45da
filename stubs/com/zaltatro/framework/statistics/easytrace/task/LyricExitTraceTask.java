// Stand-in for the host app's lyric maker exit trace task.
package com.zaltatro.framework.statistics.easytrace.task;

import android.content.Context;

public class LyricExitTraceTask extends AbsTraceTask<LyricExitTraceTask> {
    public LyricExitTraceTask(Context context, Object event) {
        super(context, event);
    }

    public LyricExitTraceTask setStep(String v) { return put("step", v); }
    public LyricExitTraceTask setSaved(boolean v) { return put("saved", v); }
    public LyricExitTraceTask setSongName(String v) { return put("songName", v); }
    public LyricExitTraceTask setHash(String v) { return put("hash", v); }
    public LyricExitTraceTask setDuration(String v) { return put("duration", v); }
    public LyricExitTraceTask setLyricSource(String v) { return put("lyricSource", v); }
    public LyricExitTraceTask setLyricType(String v) { return put("lyricType", v); }
    public LyricExitTraceTask setEntrance(String v) { return put("entrance", v); }
}
