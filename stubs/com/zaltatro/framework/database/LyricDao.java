// Stand-in for the host app's fourth song database name; hands on to SongDatabaseHelper.
package com.zaltatro.framework.database;

public class LyricDao {
    public static long queryLyricId(String hash) {
        return SongDatabaseHelper.queryIdByHash(hash);
    }
}
