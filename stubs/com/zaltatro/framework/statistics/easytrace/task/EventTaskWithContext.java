// Stand-in for the host app's event trace task.
package com.zaltatro.framework.statistics.easytrace.task;

import android.content.Context;

public class EventTaskWithContext extends AbsTraceTask<EventTaskWithContext> {
    public EventTaskWithContext(Context context, Object event) {
        super(context, event);
    }

    public EventTaskWithContext setSongName(String v) { return put("songName", v); }
    public EventTaskWithContext setMusicId(String v) { return put("musicId", v); }
    public EventTaskWithContext setDuration(String v) { return put("duration", v); }
    public EventTaskWithContext setExtraInfo(String v) { return put("extraInfo", v); }
    public EventTaskWithContext setFo(String v) { return put("fo", v); }
    public EventTaskWithContext setFs(String v) { return put("fs", v); }
}
