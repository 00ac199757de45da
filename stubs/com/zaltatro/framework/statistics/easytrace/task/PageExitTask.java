// Stand-in for the host app's page exit trace task.
package com.zaltatro.framework.statistics.easytrace.task;

import android.content.Context;

public class PageExitTask extends AbsTraceTask<PageExitTask> {
    public PageExitTask(Context context, Object event) {
        super(context, event);
    }

    public PageExitTask setPageName(String v) { return put("pageName", v); }
    public PageExitTask setCompleted(boolean v) { return put("completed", v); }
    public PageExitTask setSongName(String v) { return put("songName", v); }
    public PageExitTask setMusicId(String v) { return put("musicId", v); }
    public PageExitTask setDuration(String v) { return put("duration", v); }
    public PageExitTask setMakeMode(int v) { return put("makeMode", v); }
    public PageExitTask setEnterSource(String v) { return put("enterSource", v); }
    public PageExitTask setExtraInfo(String v) { return put("extraInfo", v); }
}
