/*
 * Single shared holder, created lazily through Holder, for the lyric being made: its text lines,
 * singer, song title, an enabled flag, a shared flag and a krc id. The two flags together give the
 * status code, and the enabled flag decides which id getKrcIdIfEnabled returns; reset returns
 * every field to its starting value.
 */
package com.zaltatro.android.lyricmaker.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class LyricData2 {

    private List<String> lines = new ArrayList<>();

    // 歌曲信息
    private String singer;
    private String songTitle;

    private boolean lyricEnabled = false;
    private boolean shared = false;
    private String krcId;

    public static LyricData2 getInstance() {
        return Holder.INSTANCE;
    }

    private LyricData2() {
    }

    public void parseLyricText(String str) {
        // A null or empty input returns early, so the previously parsed lines are kept rather than
        // cleared.
        if (TextUtils.isEmpty(str)) return;
        lines.clear();
        // Lines are trimmed and blank ones dropped, e.g. "a\r\n  \n b " gives ["a", "b"]; trim
        // also removes a trailing \r.
        String[] linesArrays = str.split("\\n");
        for (int i = 0; i < linesArrays.length; i++) {
            if (TextUtils.isEmpty(linesArrays[i].trim())) continue;
            lines.add(linesArrays[i].trim());
        }
    }

    /**
     * Returns the list field itself, so callers see later parses and resets and their own edits
     * change the model.
     */
    public List<String> getLines() {
        return lines;
    }

    public String getSongTitle() {
        return songTitle;
    }

    public void setSongTitle(String songTitle) {
        this.songTitle = songTitle;
    }

    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public void reset() {
        lines.clear();
        singer = null;
        songTitle = null;
        lyricEnabled = false;
        shared = false;
        krcId = null;
    }

    public void setLyricEnabled(boolean lyricEnabled) {
        this.lyricEnabled = lyricEnabled;
    }

    public boolean isLyricEnabled() {
        return lyricEnabled;
    }

    public String getKrcIdIfEnabled() {
        // Returns "0" instead of the stored id while lyrics are disabled; when enabled it returns
        // krcId, which may still be null.
        return lyricEnabled ? krcId : "0";
    }

    public void setShared(boolean shared) {
        this.shared = shared;
    }

    public String getStatus() {
        // Enabled and shared gives "2", enabled but not shared gives "1", and disabled gives "0"
        // whatever the shared flag holds.
        return lyricEnabled ? shared ? "2" : "1" : "0";
    }

    public void setKrcId(String krcId) {
        this.krcId = krcId;
    }

    public String getKrcId() {
        return krcId;
    }

    /**
     * The holder class is initialised on the first getInstance call, which creates the single
     * instance then.
     */
    private static class Holder {
        private static final LyricData2 INSTANCE = new LyricData2();
    }
}
