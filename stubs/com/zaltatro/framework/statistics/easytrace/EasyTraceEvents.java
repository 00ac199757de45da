// Stand-in for the host app's second trace event class name; hands on to EasyTraceEvent's naming.
package com.zaltatro.framework.statistics.easytrace;

public class EasyTraceEvents {
    public static final String LYRIC_USE_LOCALLY = EasyTraceEvent.LYRIC_SAVE_LOCAL;
    public static final String LYRIC_REMAKE = "LYRIC_REMAKE";
}
