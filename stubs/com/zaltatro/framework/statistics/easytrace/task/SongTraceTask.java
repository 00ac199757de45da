// Stand-in for the host app's song trace task.
package com.zaltatro.framework.statistics.easytrace.task;

import android.content.Context;

public class SongTraceTask extends AbsTraceTask<SongTraceTask> {
    public SongTraceTask(Context context, Object event) {
        super(context, event);
    }

    public SongTraceTask setSongName(String v) { return put("songName", v); }
    public SongTraceTask setHash(String v) { return put("hash", v); }
    public SongTraceTask setDuration(String v) { return put("duration", v); }
    public SongTraceTask setLyricId(String v) { return put("lyricId", v); }
}
