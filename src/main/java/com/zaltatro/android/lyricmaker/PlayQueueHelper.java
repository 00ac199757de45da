/*
 * Keeps one eagerly created shared instance whose two methods drive PlaybackServiceUtil:
 * pausePlayback saves the play queue and then reports it saved, while restorePlayback recovers the
 * queue, broadcasts a lyric-change intent and only then reports the recovery.
 */
package com.zaltatro.android.lyricmaker;

import android.content.Intent;

import com.zaltatro.common.broadcast.BroadcastUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;

public class PlayQueueHelper {

    private static PlayQueueHelper instance = new PlayQueueHelper();

    public static PlayQueueHelper getInstance() {
        return instance;
    }

    /**
     * 保存当前播放列表
     */
    public void pausePlayback() {
        PlaybackServiceUtil.savePlayQueue(false);
        PlaybackServiceUtil.onPlayQueueSaved();
    }

    /**
     * 恢复保存的播放列表
     */
    public void restorePlayback() {
        PlaybackServiceUtil.recoverPlayQueue();
        // 广播歌词变更
        BroadcastUtil.sendBroadcast(new Intent("com.zaltatro.android.music.musicservicecommand.change_lyr"));
        PlaybackServiceUtil.onPlayQueueRecovered();
    }
}
