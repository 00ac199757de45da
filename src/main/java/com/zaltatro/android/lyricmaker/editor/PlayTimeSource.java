/*
 * Supplies the editor's clock: the current position of the shared playback controller.
 */
package com.zaltatro.android.lyricmaker.editor;

import com.zaltatro.android.common.PlaybackController;

public class PlayTimeSource {
	/**
	 * 获取播放时间
	 * @return long类型的时间
	 */
	public long getTime() {
		return PlaybackController.getInstance().getCurrentPosition();
	}
}
