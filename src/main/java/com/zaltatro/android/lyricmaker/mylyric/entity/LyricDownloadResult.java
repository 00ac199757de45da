/*
 * Plain mutable bean with a no-argument constructor. A producer sets the flag and either the saved
 * path and song or a message, and LyricUploadView.playLyric receives the filled object.
 */
package com.zaltatro.android.lyricmaker.mylyric.entity;

import com.zaltatro.android.common.entity.KGMusic;

/**
 * The outcome of downloading an uploaded lyric: where it was saved and the song to play with it, or
 * the message to show.
 */
public class LyricDownloadResult {
    /**
     * This is false and the other fields are null until their setters run, so a reader checks this
     * flag before using path or music.
     */
    private boolean success;
    private String message;
    private String path;
    private KGMusic music;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public KGMusic getMusic() {
        return music;
    }

    public void setMusic(KGMusic music) {
        this.music = music;
    }
}
