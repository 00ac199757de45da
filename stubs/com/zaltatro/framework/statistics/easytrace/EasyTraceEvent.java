// Stand-in for the host app's trace event names of the lyric pages.
package com.zaltatro.framework.statistics.easytrace;

public class EasyTraceEvent {
    public static final String CLICK_UPLOADED_LYRIC = "CLICK_UPLOADED_LYRIC";
    public static final String EDIT_SONG_INFO = "EDIT_SONG_INFO";
    public static final String LOCAL_LYRIC_CLICK = "LOCAL_LYRIC_CLICK";
    public static final String LYRIC_BACK_TO_EDIT = "LYRIC_BACK_TO_EDIT";
    public static final String LYRIC_CONTINUE_MAKING = "LYRIC_CONTINUE_MAKING";
    public static final String LYRIC_GUIDE_EXPOSURE = "LYRIC_GUIDE_EXPOSURE";
    public static final String LYRIC_MAKER_EXIT = "LYRIC_MAKER_EXIT";
    public static final String LYRIC_SAVE_LOCAL = "LYRIC_SAVE_LOCAL";
    public static final String LYRIC_TRANSLATE_EXIT = "LYRIC_TRANSLATE_EXIT";
    public static final String LYRIC_UPLOAD = "LYRIC_UPLOAD";
    public static final String LYRIC_UPLOAD_CLICK = "LYRIC_UPLOAD_CLICK";
    public static final String LYRIC_UPLOAD_RESULT = "LYRIC_UPLOAD_RESULT";
    public static final String MY_LYRIC_CLICK = "MY_LYRIC_CLICK";
    public static final String SAVE_UPLOADED_LYRIC = "SAVE_UPLOADED_LYRIC";
    public static final String TRANSLATE_LYRIC_CLICK = "TRANSLATE_LYRIC_CLICK";
    public static final String TRANSLATE_LYRIC_ENTER = "TRANSLATE_LYRIC_ENTER";
    public static final String TRANSLATE_LYRIC_EXIT = "TRANSLATE_LYRIC_EXIT";
}
