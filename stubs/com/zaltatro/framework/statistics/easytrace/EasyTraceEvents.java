// Stand-in for the host app's second trace event class of the lyric pages.
package com.zaltatro.framework.statistics.easytrace;

public class EasyTraceEvents {
    public static final String LYRIC_USE_LOCALLY = "LYRIC_USE_LOCALLY";
    public static final String LYRIC_REMAKE = "LYRIC_REMAKE";
}
