// Stand-in for the host app's second song entity name: a song to save or play (the player takes it as a KGSong).
package com.zaltatro.android.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class KGMusic implements Parcelable {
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

    /** A page can be handed a song to play in its arguments. */
    public static final Creator<KGMusic> CREATOR = new Creator<KGMusic>() {
        @Override
        public KGMusic createFromParcel(Parcel in) {
            KGMusic music = new KGMusic();
            music.source = in.readString();
            music.songName = in.readString();
            music.singerName = in.readString();
            music.displayName = in.readString();
            music.hash = in.readString();
            music.duration = in.readLong();
            return music;
        }

        @Override
        public KGMusic[] newArray(int size) {
            return new KGMusic[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(source);
        out.writeString(songName);
        out.writeString(singerName);
        out.writeString(displayName);
        out.writeString(hash);
        out.writeLong(duration);
    }
}
