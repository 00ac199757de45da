/*
 * Singleton facade over PlaybackServiceUtil. Each instance method forwards directly to the
 * matching static call and returns its result unchanged, so callers reach playback through
 * getInstance() and do not touch the utility class. The private constructor keeps the eagerly
 * built instance the only one.
 */
package com.zaltatro.android.common;

import com.zaltatro.framework.service.util.PlaybackServiceUtil;

/**
 * 播放控制 - 提供统一的播放控制接口
 */
public class PlaybackController {

    private PlaybackController() {}

    /**
     * Built when the class loads and never reassigned here, so getInstance never returns null and
     * needs no locking.
     */
    private static volatile PlaybackController instance = new PlaybackController();

    public static PlaybackController getInstance() {
        return instance;
    }

    /**
     * 开始播放
     */
    public void play() {
        PlaybackServiceUtil.play();
    }

    /**
     * 暂停
     */
    public void pause() {
        PlaybackServiceUtil.pause();
    }

    /**
     * 停止
     */
    public void stop() {
        PlaybackServiceUtil.stop();
    }

    /**
     * 拖动
     */
    public void seekTo(int value) {
        // The value goes straight to seek in whatever unit PlaybackServiceUtil uses. The lyric
        // edit page calls this with 0 to rewind to the start.
        PlaybackServiceUtil.seek(value);
    }

    /**
     * 获取当前播放进度
     */
    public long getCurrentPosition() {
        return PlaybackServiceUtil.getCurrentPosition();
    }

    /**
     * 获取播放状态
     *
     * @return 播放状态
     */
    public boolean isPlaying() {
        return PlaybackServiceUtil.isPlaying();
    }

    /**
     * 获取当前歌曲名称
     */
    public String getTrackName() {
        return PlaybackServiceUtil.getTrackName();
    }

    /**
     * 获取当前歌手
     */
    public String getArtistName() {
        return PlaybackServiceUtil.getArtistName();
    }

    /**
     * 获取播放歌曲的全名
     */
    public String getDisplayName() {
        return PlaybackServiceUtil.getDisplayName();
    }

    /**
     * 获取当前HashValue
     */
    public String getPlayingHashvalue() {
        return PlaybackServiceUtil.getPlayingHashvalue();
    }

    /**
     * 获得当前曲目的时间长度
     */
    public long getDuration() {
        return PlaybackServiceUtil.getDuration();
    }
}
