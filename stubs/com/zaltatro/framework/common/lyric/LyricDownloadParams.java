// Stands in for the host app's lyric download parameters: which uploaded lyric to fetch.
package com.zaltatro.framework.common.lyric;

public class LyricDownloadParams {
    private String lyricId;
    private String lyricKey;
    private String singerName;
    private String songName;
    private String displayName;
    private String hash;
    private boolean forceRefresh;

    public String getLyricId() {
        return lyricId;
    }

    public void setLyricId(String lyricId) {
        this.lyricId = lyricId;
    }

    public String getLyricKey() {
        return lyricKey;
    }

    public void setLyricKey(String lyricKey) {
        this.lyricKey = lyricKey;
    }

    public void setSingerName(String singerName) {
        this.singerName = singerName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public void setForceRefresh(boolean forceRefresh) {
        this.forceRefresh = forceRefresh;
    }
}
