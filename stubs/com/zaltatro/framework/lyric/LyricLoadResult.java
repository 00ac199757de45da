// Stand-in for the host app's lyric load result.
package com.zaltatro.framework.lyric;

public class LyricLoadResult {
    public boolean success;
    public boolean failed;
    public boolean hasError;
    public LyricData lyricData;
    public LyricData lyricContent;

    LyricLoadResult(LyricData data) {
        success = data != null;
        failed = !success;
        hasError = failed;
        lyricData = data;
        lyricContent = data;
    }
}
