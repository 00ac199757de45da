package com.zaltatro.android.lyricmaker.mylyric.entity;

/**
 * Posted when a lyric has been uploaded, so the uploaded list reloads.
 */
public class LyricUploadedEvent {
}
