/*
 * A process-wide singleton that holds the lyric being worked on: its non-blank lines, the make
 * mode, the source id and translation flags, an offset, a remark and the tips already shown. Song
 * and singer names are not kept here but pass through to LyricData2. clear() resets every one of
 * these, names included, before a new session.
 */
package com.zaltatro.android.lyricmaker.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class SongInfoHolder {

    private List<String> lyricLines = new ArrayList<>();

    private boolean hasTranslation = false;
    private boolean hasSource = false;

    private String sourceId;

    private String remark;
    private int offset = 0;

    /**
     * Tips are keyed by string, so marking the same tip twice has no further effect.
     */
    private HashSet<String> shownTips = new HashSet<>();

    private int makeMode = 0;

    private SongInfoHolder() {
    }

    private static class StoreHolder {
        private static final SongInfoHolder INSTANCE = new SongInfoHolder();
    }

    public static SongInfoHolder getInstance() {
        return StoreHolder.INSTANCE;
    }


    /**
     * Replaces the lines with each trimmed, non-blank line of the text, so "  a\n\n b " gives
     * ["a", "b"]; null or empty text leaves the previous lines unchanged.
     */
    public void setLyrics(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        lyricLines.clear();
        String[] split = text.split("\\n");
        for (int i = 0; i < split.length; i++) {
            String line = split[i];
            String trimLine = line.trim();
            if (TextUtils.isEmpty(trimLine)) {
                continue;
            }
            lyricLines.add(trimLine);
        }
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it change the held lines.
     */
    public List<String> getLyricLines() {
        return lyricLines;
    }

    // The song and singer names are the ones SongInfoEditFragment edits, kept in LyricData2.
    public String getSongName() {
        return LyricData2.getInstance().getSongTitle();
    }

    public void setSongName(String songName) {
        LyricData2.getInstance().setSongTitle(songName);
    }

    public String getSingerName() {
        return LyricData2.getInstance().getSinger();
    }

    public void setSingerName(String singerName) {
        LyricData2.getInstance().setSinger(singerName);
    }

    /**
     * What the user is doing: 1 making a lyric, 4 correcting one.
     */
    public int getMakeMode() {
        return makeMode;
    }

    public void setMakeMode(int makeMode) {
        this.makeMode = makeMode;
    }


    public void addShownTip(String tip) {
        shownTips.add(tip);
    }

    public boolean hasShownTip(String tip) {
        return shownTips.contains(tip);
    }

    public void clear() {
        lyricLines.clear();
        // Setting the names to null also clears them in LyricData2, which holds the shared song
        // info.
        setSingerName(null);
        setSongName(null);
        makeMode = 0;
        hasSource = false;
        hasTranslation = false;
        sourceId = null;
        offset = 0;
        remark = null;
        shownTips.clear();
    }

    public void setHasSource(boolean haveSource) {
        this.hasSource = haveSource;
    }

    public boolean hasSource() {
        return hasSource;
    }

    //获取id，取不到就返回0
    public String getSourceIdOrDefault() {
        // Without a source this gives "0" whatever sourceId holds; with a source it gives
        // sourceId, even if that is null.
        return hasSource ? sourceId : "0";
    }

    public void setHasTranslation(boolean hasTranslation) {
        this.hasTranslation = hasTranslation;
    }

    /**
     * Encodes three states: "0" when there is no source, "1" for a source without a translation
     * and "2" for one with it; hasTranslation is ignored when there is no source.
     */
    public String getTranslationState() {
        return hasSource ? (hasTranslation ? "2" : "1") : "0";
    }

    public void setSourceId(String id) {
        this.sourceId = id;
    }

    public String getSourceId() {
        return sourceId;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
