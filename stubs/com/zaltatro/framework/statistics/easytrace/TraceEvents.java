// Stand-in for the host app's trace event names.
package com.zaltatro.framework.statistics.easytrace;

public class TraceEvents {
    public static final String LYRIC_EDIT_PAGE_SHOW = "LYRIC_EDIT_PAGE_SHOW";
    public static final String LYRIC_EDIT_SONG_INFO_CLICK = "LYRIC_EDIT_SONG_INFO_CLICK";
    public static final String LYRIC_EDIT_NEXT_CLICK = "LYRIC_EDIT_NEXT_CLICK";
    public static final String LYRIC_MAKER_EXIT = "LYRIC_MAKER_EXIT";
    public static final String LYRIC_MAKER_SCROLL_ROW = "LYRIC_MAKER_SCROLL_ROW";
    public static final String LYRIC_MAKER_BACK_TO_EDIT = "LYRIC_MAKER_BACK_TO_EDIT";
    public static final String LYRIC_MAKER_PREVIEW = "LYRIC_MAKER_PREVIEW";
    public static final String LYRIC_MAKER_PLAY_BUTTON_CLICK = "LYRIC_MAKER_PLAY_BUTTON_CLICK";
    public static final String LYRIC_HELP_CLICK = "LYRIC_HELP_CLICK";
    public static final String LYRIC_MAKE_EXIT = "LYRIC_MAKE_EXIT";
    public static final String LYRIC_MAKER_LINE_SCROLLED = "LYRIC_MAKER_LINE_SCROLLED";
    public static final String LYRIC_MAKER_MORE_MENU_CLICK = "LYRIC_MAKER_MORE_MENU_CLICK";
    public static final String LYRIC_MAKER_DELETE_LINE = "LYRIC_MAKER_DELETE_LINE";
    public static final String LYRIC_MAKER_TUTORIAL = "LYRIC_MAKER_TUTORIAL";
    public static final String LYRIC_MAKER_PLAY_SPEED_CHANGED = "LYRIC_MAKER_PLAY_SPEED_CHANGED";
    public static final String LYRIC_PLAY_SPEED_CHANGED = "LYRIC_PLAY_SPEED_CHANGED";
}
