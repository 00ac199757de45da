// Stand-in for the host app's parsed lyric: per line its start, length and words with their offsets and durations.
package com.zaltatro.framework.lyric;

import java.util.Map;

public class LyricData {
    private final Map<String, String> tags;
    private final String[][] words;
    private final long[] rowBeginTime;
    private final long[] rowDelayTime;
    private final long[][] wordBeginTime;
    private final long[][] wordDelayTime;

    public LyricData(Map<String, String> tags, String[][] words, long[] rowBeginTime, long[] rowDelayTime,
                     long[][] wordBeginTime, long[][] wordDelayTime) {
        this.tags = tags;
        this.words = words;
        this.rowBeginTime = rowBeginTime;
        this.rowDelayTime = rowDelayTime;
        this.wordBeginTime = wordBeginTime;
        this.wordDelayTime = wordDelayTime;
    }

    /** A header tag such as "ar", "ti" or "language", or null. */
    public String getTag(String name) {
        return tags.get(name);
    }

    public String[][] getWords() {
        return words;
    }

    public long[] getRowBeginTime() {
        return rowBeginTime;
    }

    public long[] getRowDelayTime() {
        return rowDelayTime;
    }

    public long[][] getWordBeginTime() {
        return wordBeginTime;
    }

    public long[][] getWordDelayTime() {
        return wordDelayTime;
    }

    /** The line playing at the position: the last line that has begun, -1 before the first. */
    public int getLineAt(long position) {
        int line = -1;
        for (int i = 0; i < rowBeginTime.length; i++) {
            if (rowBeginTime[i] <= position) {
                line = i;
            }
        }
        return line;
    }
}
