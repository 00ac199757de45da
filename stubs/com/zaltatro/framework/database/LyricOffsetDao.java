// Stand-in for the host app's lyric offset table; hands on to LyricDbHelper (the status kept per lyric file).
package com.zaltatro.framework.database;

public class LyricOffsetDao {
    public static void saveOffset(String path, long offset) {
        LyricDbHelper.setLyricStatus(path, offset);
    }

    public static void setOffset(String path, long offset) {
        saveOffset(path, offset);
    }
}
