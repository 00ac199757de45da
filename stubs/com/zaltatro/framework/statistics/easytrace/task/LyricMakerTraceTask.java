// Stand-in for the host app's lyric maker trace task.
package com.zaltatro.framework.statistics.easytrace.task;

import android.content.Context;

public class LyricMakerTraceTask extends AbsTraceTask<LyricMakerTraceTask> {
    public LyricMakerTraceTask(Context context, Object event) {
        super(context, event);
    }

    public LyricMakerTraceTask setSongName(String v) { return put("songName", v); }
    public LyricMakerTraceTask setHash(String v) { return put("hash", v); }
    public LyricMakerTraceTask setDuration(String v) { return put("duration", v); }
    public LyricMakerTraceTask setEntrance(String v) { return put("entrance", v); }
    public LyricMakerTraceTask setSvar1(String v) { return put("svar1", v); }
    public LyricMakerTraceTask setFs(String v) { return put("fs", v); }
}
