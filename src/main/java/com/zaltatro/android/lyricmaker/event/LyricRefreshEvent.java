/*
 * Empty marker event; SongInfoEditFragment posts it after saving song info.
 */
package com.zaltatro.android.lyricmaker.event;

public class LyricRefreshEvent {
}
