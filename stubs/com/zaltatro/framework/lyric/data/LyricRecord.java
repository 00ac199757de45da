// Stand-in for the host app's second lyric record name: a LyricRecord with the song it belongs to and its upload state.
package com.zaltatro.framework.lyric.data;

public class LyricRecord extends com.zaltatro.framework.lyric.entity.LyricRecord {
    private int lyricId;
    private String songName;
    private String artist;
    private long duration;
    private int uploadState;

    /** The lyric's id on the lyric server (0 for one made here and not downloaded). */
    public int getLyricId() { return lyricId; }
    public void setLyricId(int lyricId) { this.lyricId = lyricId; }
    public String getSongName() { return songName; }
    public void setSongName(String songName) { this.songName = songName; }
    public String getArtist() { return artist; }
    public void setArtist(String artist) { this.artist = artist; }
    public long getDuration() { return duration; }
    public void setDuration(long duration) { this.duration = duration; }
    /** 2: uploaded, 4: saved here only. */
    public int getUploadState() { return uploadState; }

    public void setUploadState(int uploadState) {
        this.uploadState = uploadState;
        setUploaded(uploadState == 2);
    }

    public String getCreateTime() {
        return getTimestamp();
    }

    /** The stand-in store keeps no audio id: the result pages save none. */
    public long getAudioId() {
        return 0;
    }
}
