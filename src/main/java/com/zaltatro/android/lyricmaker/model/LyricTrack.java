/*
 * Holds an ordered list of LyricLine objects with a line start time, a cursor and an offset. reset
 * puts those three back to -1, 0 and 0 and clears the times of every line, but keeps the lines
 * themselves.
 */
package com.zaltatro.android.lyricmaker.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 歌词轨道实体
 */
public class LyricTrack {

    private List<LyricLine> lines = new ArrayList<>();
    /**
     * -1 means the line has no start time yet; hasLineStart and reset rely on this value.
     */
    private long lineStart = -1;
    /**
     * cursor and offset have no accessors here; only reset writes them.
     */
    private int cursor;
    private long offset;

    public long getLineStart() {
        return lineStart;
    }

    public void setLineStart(long lineStart) {
        this.lineStart = lineStart;
    }

    public void addLine(LyricLine line) {
        lines.add(line);
    }

    public LyricLine getLine(int index) {
        // Uses ArrayList.get, so an index outside 0 to size minus 1 throws
        // IndexOutOfBoundsException.
        return lines.get(index);
    }

    public List<LyricLine> getLines() {
        return lines;
    }

    public boolean hasLineStart() {
        return lineStart != -1;
    }

    public void reset() {
        lineStart = -1;
        offset = 0;
        cursor = 0;
        for (LyricLine line : lines) {
            line.clear();
        }
    }
}
