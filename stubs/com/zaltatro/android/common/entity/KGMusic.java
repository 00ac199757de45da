// Stand-in for the host app's second song entity name: a song to save or play (the player takes it as a KGSong).
package com.zaltatro.android.common.entity;

public class KGMusic {
    private String source;
    private String songName;
    private String singerName;
    private String displayName;
    private String hash;
    private long duration;

    public void setSource(String source) { this.source = source; }
    public String getSongName() { return songName; }
    public void setSongName(String songName) { this.songName = songName; }
    public String getSingerName() { return singerName; }
    public void setSingerName(String singerName) { this.singerName = singerName; }
    public void setDisplayName(String displayName) { this.displayName = displayName; }
    public String getHash() { return hash; }
    public void setHash(String hash) { this.hash = hash; }
    public long getDuration() { return duration; }
    public void setDuration(long duration) { this.duration = duration; }
}
