/*
 * Samples LyricMaker's timestamps from the PlaybackController singleton's current playback
 * position.
 */
package com.zaltatro.android.lyricmaker.export;

import com.zaltatro.android.common.PlaybackController;

public class ProgressClock {
	public long getPosition() {
		return PlaybackController.getInstance().getCurrentPosition();
	}
}
