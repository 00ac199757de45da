/*
 * Rebuilds timed lyrics after the user edits their text, reusing the original timings from a
 * LyricData. The constructor captures the original per-line and per-word arrays once. getLyricText
 * gives the plain text to edit. correctLyric splits the edited text into lines, parses them into
 * sentences, gives each sentence timings from the original line at the same position, then
 * serialises everything as tag headers plus timed lines and passes that text to KrcWriter.save.
 */
package com.zaltatro.android.lyricmaker.correct;

import android.text.TextUtils;

import com.zaltatro.android.lyricmaker.editor.KrcWriter;
import com.zaltatro.android.lyricmaker.editor.LyricParser;
import com.zaltatro.android.lyricmaker.state.LyricSentence;
import com.zaltatro.android.lyricmaker.state.LyricWord;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.framework.lyric.LyricData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @Description : 歌词校正器
 */
public class LyricCorrector {

    private KrcWriter writer = new KrcWriter();
    private final LyricData lyricData;
    /**
     * Snapshots read once in the constructor: index [i] is an original line and [i][j] is its j-th
     * word, so the five arrays are read in parallel by line and word index.
     */
    private final long[] lineStarts;
    private final long[] lineDurations;
    private final long[][] charStarts;
    private final long[][] charDurations;
    private final String[][] charTexts;

    /**
     * Lyric proofreading
     *
     * @param lyricData The
     *                  LyricData of Lyrics
     */
    public LyricCorrector(LyricData lyricData) {
        this.lyricData = lyricData;
        this.lineStarts = this.lyricData.getLineStartTimes();
        this.lineDurations = this.lyricData.getLineDurations();
        this.charStarts = this.lyricData.getWordStartTimes();
        this.charDurations = this.lyricData.getWordDurations();
        this.charTexts = this.lyricData.getWords();
    }

    /**
     * Joins each original line's words with no separator and the lines with "\n", with no trailing
     * newline; returns "" when the data has no words. For lines {"ab","c"} and {"d"} the result is
     * "abc\nd".
     */
    public String getLyricText() {
        String result = "";
        String[][] contents = lyricData.getWords();
        if (contents != null) {
            // This first pass only sums the lengths so the builder can be sized once; the +16 is
            // spare room.
            int size = 0;
            for (int i = 0; i < contents.length; i++) {
                for (int j = 0; j < contents[i].length; j++) {
                    size += contents[i][j].length();
                }
                if (i != contents.length - 1) {
                    size += "\n".length();
                }
            }
            StringBuilder builder = new StringBuilder(size + 16);
            for (int i = 0; i < contents.length; i++) {
                for (int j = 0; j < contents[i].length; j++) {
                    builder.append(contents[i][j]);
                }
                if (i != contents.length - 1) {
                    builder.append("\n");
                }
            }
            result = builder.toString();
        }
        return result;
    }

    /**
     * Corrected lyrics
     *
     * @param lyrics The edited lyric text
     * @return The result of the lyric writer
     */
    public String correctLyric(String lyrics) {
        // Blank lines are dropped, so edited line i is matched against original line i by position
        // after blanks are removed.
        List<String> lineTexts = splitLines(lyrics);
        List<LyricSentence> lines = new LyricParser().parseLines(lineTexts);
        alignLines(lines);
        return writeLyric(lines);
    }

    private String writeLyric(List<LyricSentence> lines) {
        String content = buildLyricText(lines);
        return writer.save(content);
    }

    private String buildLyricText(List<LyricSentence> lines) {
        StringBuilder builder = new StringBuilder();
        HashMap<String, String> tags = lyricData.getTags();
        // Tags are written as "[key:value]" lines in HashMap iteration order, which need not match
        // the order they were read in.
        for (String tag : tags.keySet()) {
            String text = tags.get(tag);
            builder.append("[").append(tag).append(":").append(text).append("]").append("\r\n");
        }
        StringBuilder sbLine = new StringBuilder();
        for (LyricSentence line : lines) {
            // Each line header is "[start,duration]", since alignLines stores the duration through
            // setEndTime.
            sbLine.append("[");
            sbLine.append(line.getStartTime());
            sbLine.append(",");
            sbLine.append(line.getEndTime());
            sbLine.append("]");
            for (LyricWord word : line.getWords()) {
                sbLine.append("<");
                sbLine.append(word.getStartTime());//字offset
                sbLine.append(",");
                sbLine.append(word.getEndTime());//字duration
                sbLine.append(",");
                // The third field of each word entry is always written as 0.
                sbLine.append("0");
                sbLine.append(">");
                sbLine.append(word.getText());//字内容
            }
            sbLine.append("\r\n");
            builder.append(sbLine.toString());
            // Reusing one builder: clearing it here keeps the next line from carrying this line's
            // text.
            sbLine.setLength(0);
        }
        return builder.toString();
    }

    /**
     * Sets each sentence's index and timings from the original line at the same index, choosing
     * the first matching case: identical text, same word count, word-by-word matching, or no
     * original line at all.
     */
    private void alignLines(List<LyricSentence> lines) {
        for (int i = 0; i < lines.size(); i++) {
            LyricSentence line = lines.get(i);
            line.setIndex(i);
            // Assumes the start, duration and word timing arrays have an entry wherever charTexts
            // has one.
            if (i < charTexts.length) {
                LogUtil.d("correct lyric", "line no new line");
                line.setStartTime(lineStarts[i]);
                line.setEndTime(lineDurations[i]);
                List<LyricWord> words = line.getWords();
                // Compares the joined text only, so a line with the same characters but split into
                // different words still counts as the same and gets the original word split back.
                if (isSameContent(charTexts[i], words)) {
                    LogUtil.d("correct lyric", "line content isSame");
                    //if line equals use original time
                    words.clear();
                    for (int j = 0; j < charTexts[i].length; j++) {
                        LyricWord word = new LyricWord();
                        word.setStartTime(charStarts[i][j]);
                        word.setEndTime(charDurations[i][j]);
                        word.setText(charTexts[i][j]);
                        words.add(word);
                    }
                } else if (words.size() == charTexts[i].length) {
                    LogUtil.d("correct lyric", "line is exact same just fit");
                    //If the length is exactly the same, assign the values of all characters in turn
                    for (int j = 0; j < words.size(); j++) {
                        LyricWord word = words.get(j);
                        word.setStartTime(charStarts[i][j]);
                        word.setEndTime(charDurations[i][j]);
                    }
                } else {
                    //If the length is not the same
                    int lastMatchIndex = 0;
                    String[] srcLineChars = charTexts[i];
                    for (int j = 0; j < words.size(); j++) {
                        LyricWord word = words.get(j);
                        boolean isMatch = false;
                        for (int k = lastMatchIndex; k < srcLineChars.length; k++) {
                            if (word.getText().equals(charTexts[i][k])) {
                                word.setStartTime(charStarts[i][k]);
                                word.setEndTime(charDurations[i][k]);
                                isMatch = true;
                                // Moving past the matched index keeps the matches in order and
                                // uses each original word at most once.
                                lastMatchIndex = ++k;
                                break;
                            }
                        }
                        if (!isMatch) {
                            LogUtil.d("correct lyric", "line is not match " + word.getText());
                            //No matching word left in the original line
                            if (j == 0) {
                                //The first word starts at 0 with a duration of 1
                                word.setStartTime(0L);
                                word.setEndTime(1L);
                            } else {
                                //Start right after the previous word, with a duration of 1
                                LyricWord previousWord = words.get(j - 1);
                                // With previous start 1200 and duration 300, this word starts at
                                // 1500 with duration 1.
                                word.setStartTime(previousWord.getStartTime() + previousWord.getEndTime());
                                word.setEndTime(1L);
                            }
                        }
                    }
                }
            } else {
                //Lines beyond the original lyrics start after the previous line, with line and word times set to 0
                LogUtil.d("correct lyric", "line is more");
                // Extra lines start where the previous line ends (the first at 0), with duration 0
                // and all word times 0.
                LyricSentence lastLine = i > 0 ? lines.get(i - 1) : null;
                // If the previous line starts at 5000 with duration 2000, this line starts at
                // 7000; chained extra lines all share that start because their duration is 0.
                line.setStartTime(lastLine == null ? 0L : lastLine.getStartTime() + lastLine.getEndTime());
                line.setEndTime(0L);
                for (LyricWord word : line.getWords()) {
                    word.setStartTime(0L);
                    word.setEndTime(0L);
                }
            }
        }
    }

    /**
     * True when both sides join to the same string; two empty lines also count as equal.
     */
    private boolean isSameContent(String[] contents, List<LyricWord> words) {
        StringBuilder builder = new StringBuilder();
        for (String content : contents) {
            builder.append(content);
        }
        String sourceLineText = builder.toString();
        builder.setLength(0);
        for (LyricWord word : words) {
            builder.append(word.getText());
        }
        return sourceLineText.equals(builder.toString());
    }

    private List<String> splitLines(String wholeText) {
        List<String> lines = new ArrayList<>();
        // trim also strips any "\r" left from "\r\n" endings, and lines that are only whitespace
        // are skipped.
        String[] rawLines = wholeText.split("\\n");
        for (int i = 0; i < rawLines.length; i++) {
            if (!TextUtils.isEmpty(rawLines[i].trim())) {
                lines.add(rawLines[i].trim());
            }
        }
        return lines;
    }
}
