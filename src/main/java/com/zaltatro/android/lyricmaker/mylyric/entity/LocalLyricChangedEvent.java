package com.zaltatro.android.lyricmaker.mylyric.entity;

/**
 * Posted when a lyric is saved to or removed from the local lyric store.
 */
public class LocalLyricChangedEvent {
}
