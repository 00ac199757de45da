// Stand-in for the host app's song entity: what the player stand-in plays.
package com.zaltatro.android.common.entity;

public class KGSong {
    private final String name;
    private final String singer;
    private final String hash;
    private final long duration;
    private final String filePath;
    private String lyricPath;
    private long bufferedDuration;

    public KGSong(String name, String singer, String hash, long duration, String filePath) {
        this.name = name;
        this.singer = singer;
        this.hash = hash;
        this.duration = duration;
        this.filePath = filePath;
    }

    public String getName() {
        return name;
    }

    public String getSinger() {
        return singer;
    }

    public String getHash() {
        return hash;
    }

    public long getDuration() {
        return duration;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getLyricPath() {
        return lyricPath;
    }

    public void setLyricPath(String lyricPath) {
        this.lyricPath = lyricPath;
    }

    /** The stand-in's songs have no id in the host's song table. */
    public long getSongId() {
        return 0;
    }

    /** How much of the song (ms) is cached from the net. */
    public long getBufferedDuration() {
        return bufferedDuration;
    }

    public void setBufferedDuration(long bufferedDuration) {
        this.bufferedDuration = bufferedDuration;
    }

    public String getDisplayName() {
        return singer + " - " + name;
    }

    public String getSongKey() {
        return hash;
    }
}
