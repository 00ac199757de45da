// Stand-in for the host app's song database helper: lyric records in the shared store.
package com.zaltatro.framework.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zaltatro.framework.lyric.entity.LyricRecord;
import com.zaltatro.framework.lyric.protocol.LyricAuthorBean;

import java.util.ArrayList;

public class SongDbUtil {
    private static SQLiteDatabase db() {
        return SongDatabaseHelper.getInstance().getWritableDatabase();
    }

    /** The id of the newest lyric record kept for the song, 0 when there is none. */
    public static long getIdByHash(String hash) {
        try (Cursor c = db().rawQuery("SELECT _id FROM lyric_record WHERE hash = ? ORDER BY _id DESC LIMIT 1", new String[]{hash})) {
            return c.moveToFirst() ? c.getLong(0) : 0;
        }
    }

    public static int getLyricCountByHash(String hash) {
        try (Cursor c = db().rawQuery("SELECT COUNT(*) FROM lyric_record WHERE hash = ?", new String[]{hash})) {
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    public static LyricRecord getLyricRecord(String path) {
        try (Cursor c = db().rawQuery("SELECT * FROM lyric_record WHERE path = ?", new String[]{path})) {
            return c.moveToFirst() ? read(c, new LyricRecord()) : null;
        }
    }

    public static void deleteLyricRecord(String path) {
        db().delete("lyric_record", "path = ?", new String[]{path});
    }

    public static long saveLyricRecord(LyricRecord record) {
        ContentValues values = new ContentValues();
        values.put("path", record.getPath());
        values.put("hash", record.getHash());
        values.put("type", record.getType());
        values.put("uploaded", record.isUploaded() ? 1 : 0);
        values.put("local", record.isLocal() ? 1 : 0);
        values.put("timestamp", record.getTimestamp());
        values.put("format", record.getFormat());
        values.put("authors", new Gson().toJson(record.getAuthorList()));
        return db().insertWithOnConflict("lyric_record", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Fills the record with the columns every lyric record name shares. */
    static <T extends LyricRecord> T read(Cursor c, T record) {
        record.setPath(c.getString(c.getColumnIndexOrThrow("path")));
        record.setHash(c.getString(c.getColumnIndexOrThrow("hash")));
        record.setType(c.getInt(c.getColumnIndexOrThrow("type")));
        record.setUploaded(c.getInt(c.getColumnIndexOrThrow("uploaded")) == 1);
        record.setLocal(c.getInt(c.getColumnIndexOrThrow("local")) == 1);
        record.setTimestamp(c.getString(c.getColumnIndexOrThrow("timestamp")));
        record.setFormat(c.getInt(c.getColumnIndexOrThrow("format")));
        ArrayList<LyricAuthorBean> authors = new Gson().fromJson(c.getString(c.getColumnIndexOrThrow("authors")),
                new TypeToken<ArrayList<LyricAuthorBean>>() { }.getType());
        record.setAuthorList(authors);
        return record;
    }
}
