/*
 * Data for one lyric line: its text, index, length and start and end times. A time of -1 means the
 * time is not set yet, which hasStartTime and hasEndTime test for and clear restores.
 */
package com.zaltatro.android.lyricmaker.model;

public class LyricLine {

    /**
     * Both times start at -1, so a new line reports no start and no end time.
     */
    private long startTime = -1;
    private long endTime = -1;
    /**
     * index and length have setters but no getters in this class.
     */
    private int index;
    private int length;
    private String text;

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean hasEndTime() {
        return endTime != -1;
    }

    public boolean hasStartTime() {
        return startTime != -1;
    }

    /**
     * Only the times are reset; text, index and length keep their values.
     */
    public void clear() {
        startTime = -1;
        endTime = -1;
    }
}
