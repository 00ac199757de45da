// Stand-in for the host app's third song database name; hands on to SongDatabaseHelper (the one shared store).
package com.zaltatro.framework.database;

import com.zaltatro.framework.lyric.data.LyricRecord;

public class DatabaseUtils {
    /** The id of the newest lyric record kept for the song, by its key (the stand-in keys songs by hash). */
    public static int getLyricId(String songKey) {
        return (int) SongDatabaseHelper.queryIdByHash(songKey);
    }

    public static void deleteByPath(String path) {
        SongDatabaseHelper.deleteByPath(path);
    }

    public static void insert(LyricRecord record) {
        SongDatabaseHelper.insert(record);
    }
}
