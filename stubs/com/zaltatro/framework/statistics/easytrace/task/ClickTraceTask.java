// Stand-in for the host app's click trace task.
package com.zaltatro.framework.statistics.easytrace.task;

import android.content.Context;

public class ClickTraceTask extends AbsTraceTask<ClickTraceTask> {
    public ClickTraceTask(Context context, Object event) {
        super(context, event);
    }

    public ClickTraceTask setSongName(String v) { return put("songName", v); }
    public ClickTraceTask setDisplayName(String v) { return put("displayName", v); }
    public ClickTraceTask setHashValue(String v) { return put("hash", v); }
    public ClickTraceTask setHash(String v) { return put("hash", v); }
    public ClickTraceTask setDuration(String v) { return put("duration", v); }
    public ClickTraceTask setLyricId(String v) { return put("lyricId", v); }
    public ClickTraceTask setKrcId(String v) { return put("krcId", v); }
    public ClickTraceTask setSongId(String v) { return put("songId", v); }
    public ClickTraceTask setSvar1(String v) { return put("svar1", v); }
    public ClickTraceTask setFs(String v) { return put("fs", v); }
    public ClickTraceTask setFo(String v) { return put("fo", v); }
}
