// Stand-in for the host app's lyric page trace task.
package com.zaltatro.framework.statistics.easytrace.task;

import android.content.Context;

public class EasyTraceLyricTask extends AbsTraceTask<EasyTraceLyricTask> {
    public EasyTraceLyricTask(Context context, Object event) {
        super(context, event);
    }

    public EasyTraceLyricTask setFo(String v) { return put("fo", v); }
    public EasyTraceLyricTask setFs(String v) { return put("fs", v); }
    public EasyTraceLyricTask setSvar1(String v) { return put("svar1", v); }
    public EasyTraceLyricTask setSvar2(String v) { return put("svar2", v); }
    public EasyTraceLyricTask setHash(String v) { return put("hash", v); }
    public EasyTraceLyricTask setSongName(String v) { return put("songName", v); }
    public EasyTraceLyricTask setDisplayName(String v) { return put("displayName", v); }
    public EasyTraceLyricTask setDuration(String v) { return put("duration", v); }
    public EasyTraceLyricTask setSongId(String v) { return put("songId", v); }
    public EasyTraceLyricTask setLyricId(String v) { return put("lyricId", v); }
    public EasyTraceLyricTask setEnabledLyricId(String v) { return put("enabledLyricId", v); }
}
