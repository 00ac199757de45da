// Stand-in for the host app's lyric file table: the status of a lyric file kept in the shared store.
package com.zaltatro.framework.database;

import android.content.ContentValues;

public class LyricDbHelper {
    public static void setLyricStatus(String path, long status) {
        ContentValues values = new ContentValues();
        values.put("status", status);
        SongDatabaseHelper.getInstance().getWritableDatabase().update("lyric_record", values, "path = ?", new String[]{path});
    }
}
