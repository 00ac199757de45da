/*
 * Holds one made lyric for the local list: display strings, the file path, and the LyricRecord it
 * came from, which upload and playback read hash, duration and audio id from.
 */
package com.zaltatro.android.lyricmaker.mylyric.entity;

import com.zaltatro.framework.lyric.data.LyricRecord;

public class LyricFileItem {
    private String songName;
    private String artist;
    /**
     * Already formatted for display; empty when the record's creation time could not be used.
     */
    private String time;
    private String path;

    private LyricRecord lyricInfo;

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public LyricRecord getLyricInfo() {
        return lyricInfo;
    }

    public void setLyricInfo(LyricRecord lyricInfo) {
        this.lyricInfo = lyricInfo;
    }
}
