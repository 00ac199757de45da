// Stand-in for the host app's third lyric record name; hands on to the second (lyric.data.LyricRecord). What only the
// host reads (user-made, hidden) is not kept.
package com.zaltatro.framework.lyric.record;

public class LyricRecord extends com.zaltatro.framework.lyric.data.LyricRecord {
    private String trackName;

    public void setId(int id) { setLyricId(id); }
    public void setFilePath(String path) { setPath(path); }
    public void setUpdateTime(String time) { setTimestamp(time); }
    public void setArtistName(String artist) { setArtist(artist); }
    public void setLyricType(int type) { setFormat(type); }
    public void setTrackName(String trackName) { this.trackName = trackName; }
    /** The store's song name is the track name; this name's own song name is the display or file name. */
    @Override
    public String getSongName() { return trackName != null ? trackName : super.getSongName(); }
    public void setUserMade(boolean userMade) { }
    public void setHidden(boolean hidden) { }
}
