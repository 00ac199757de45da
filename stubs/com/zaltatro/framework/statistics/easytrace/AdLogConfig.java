// Stand-in for the host app's second trace event names.
package com.zaltatro.framework.statistics.easytrace;

public class AdLogConfig {
    public static final String LINK_STANDARD_LYRIC = "LINK_STANDARD_LYRIC";
    public static final String LYRIC_CHECKEDIT_BUTTON = "LYRIC_CHECKEDIT_BUTTON";
}
