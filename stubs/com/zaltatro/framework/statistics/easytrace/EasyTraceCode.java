// Stand-in for the host app's trace codes of the result page.
package com.zaltatro.framework.statistics.easytrace;

public class EasyTraceCode {
    public static final String TRACE_UPLOAD_CLICK = "TRACE_UPLOAD_CLICK";
    public static final String TRACE_RETURN_EDIT = "TRACE_RETURN_EDIT";
    public static final String TRACE_CONTINUE_COMPLETE = "TRACE_CONTINUE_COMPLETE";
    public static final String TRACE_LYRIC_EXIT = "TRACE_LYRIC_EXIT";
}
