// Stand-in for the host app's fourth lyric record name; hands on to the second (lyric.data.LyricRecord). What only the
// host reads (modified, display name, source, self-made, official, make type) is not kept.
package com.zaltatro.framework.lyric.model;

import com.zaltatro.framework.lyric.protocol.LyricAuthorBean;

import java.util.ArrayList;

public class LyricRecord extends com.zaltatro.framework.lyric.data.LyricRecord {
    public void setId(int id) { setLyricId(id); }
    public void setAddTime(String time) { setTimestamp(time); }
    public void setSingerName(String singer) { setArtist(singer); }
    public void setAuthors(ArrayList<LyricAuthorBean> authors) { setAuthorList(authors); }
    public ArrayList<LyricAuthorBean> getAuthors() { return getAuthorList(); }
    public void setModified(boolean modified) { }
    public void setDisplayName(String displayName) { }
    public void setSourceType(int sourceType) { }
    public void setCreateTime(String time) { setAddTime(time); }
    public void setTrackName(String trackName) { setSongName(trackName); }
    public void setArtistName(String artist) { setSingerName(artist); }
    public void setSelfMade(boolean selfMade) { }
    public void setOfficial(boolean official) { }
    public void setMakeType(int makeType) { }
}
