// Stand-in for the host app's parsed lyric: per line its start, length and words with their offsets and durations.
package com.zaltatro.framework.lyric;

import android.util.Base64;

import com.zaltatro.framework.lyric.entity.language.LyricLanguage;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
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

    /** The languages the lyric holds: the original, and its translation when the language tag carries one. */
    public List<LyricLanguage> getLanguage() {
        List<LyricLanguage> languages = new ArrayList<>();
        languages.add(LyricLanguage.ORIGIN);
        if (getTranslations() != null) {
            languages.add(LyricLanguage.TRANSLATION);
        }
        return languages;
    }

    /**
     * The translation of each line from the [language:] tag (Base64 of {"content":[{"type":1,"lyricContent":
     * [["line 1"],...]}]}), or null when the tag holds none.
     */
    public String[] getTranslations() {
        String tag = getTag("language");
        if (tag == null || tag.isEmpty()) {
            return null;
        }
        try {
            JSONArray content = new JSONObject(new String(Base64.decode(tag, Base64.DEFAULT), StandardCharsets.UTF_8))
                    .getJSONArray("content");
            for (int i = 0; i < content.length(); i++) {
                JSONObject entry = content.getJSONObject(i);
                if (entry.optInt("type") == 1) {
                    JSONArray lines = entry.getJSONArray("lyricContent");
                    String[] translations = new String[words.length];
                    for (int line = 0; line < translations.length; line++) {
                        StringBuilder sb = new StringBuilder();
                        JSONArray parts = line < lines.length() ? lines.getJSONArray(line) : new JSONArray();
                        for (int p = 0; p < parts.length(); p++) {
                            sb.append(parts.getString(p));
                        }
                        translations[line] = sb.toString();
                    }
                    return translations;
                }
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    public String[][] getWords() {
        return words;
    }

    public HashMap<String, String> getTags() {
        return new LinkedHashMap<>(tags);
    }

    public String[][] getLyricWords() {
        return getWords();
    }

    public long[] getLineStartTimes() {
        return getRowBeginTime();
    }

    public long[] getLineDurations() {
        return getRowDelayTime();
    }

    public long[][] getWordStartTimes() {
        return getWordBeginTime();
    }

    public long[][] getWordDurations() {
        return getWordDelayTime();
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
