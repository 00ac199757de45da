// Stand-in for the host app's song database: one store that every lyric record name of the host shares.
package com.zaltatro.framework.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.framework.lyric.data.LyricRecord;

import java.util.ArrayList;
import java.util.List;

public class SongDatabaseHelper extends SQLiteOpenHelper {
    private static SongDatabaseHelper instance;
    private final Context context = KGCommonApplication.getContext();

    private SongDatabaseHelper() {
        super(KGCommonApplication.getContext(), "host_songs.db", null, 1);
    }

    public static synchronized SongDatabaseHelper getInstance() {
        if (instance == null || instance.context != KGCommonApplication.getContext()) { // the running app's store
            instance = new SongDatabaseHelper();
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE lyric_record (_id INTEGER PRIMARY KEY AUTOINCREMENT, path TEXT UNIQUE, hash TEXT,"
                + " type INTEGER, uploaded INTEGER, local INTEGER, timestamp TEXT, format INTEGER, status INTEGER,"
                + " authors TEXT, lyric_id INTEGER, song_name TEXT, artist TEXT, duration INTEGER, upload_state INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The id of the newest lyric record kept for the song; hands on to SongDbUtil. */
    public static long queryIdByHash(String hash) {
        return SongDbUtil.getIdByHash(hash);
    }

    /** The parent lyric id an upload names: as SongDbUtil.getLyricCountByHash. */
    public static int getSingerId(String hash) {
        return SongDbUtil.getLyricCountByHash(hash);
    }

    public static com.zaltatro.framework.lyric.record.LyricRecord queryLyricRecord(String path) {
        return query("path = ?", path, new com.zaltatro.framework.lyric.record.LyricRecord());
    }

    public static com.zaltatro.framework.lyric.model.LyricRecord queryByPath(String path) {
        return query("path = ?", path, new com.zaltatro.framework.lyric.model.LyricRecord());
    }

    public static com.zaltatro.framework.lyric.model.LyricRecord queryById(int lyricId) {
        return query("lyric_id = ?", String.valueOf(lyricId), new com.zaltatro.framework.lyric.model.LyricRecord());
    }

    public static void deleteLyricRecord(String path) {
        SongDbUtil.deleteLyricRecord(path);
    }

    public static void deleteByPath(String path) {
        deleteLyricRecord(path);
    }

    /** Saves the record (as SongDbUtil does) with the song and upload state it carries. */
    public static void insertLyricRecord(LyricRecord record) {
        SongDbUtil.saveLyricRecord(record);
        ContentValues values = new ContentValues();
        values.put("lyric_id", record.getLyricId());
        values.put("song_name", record.getSongName());
        values.put("artist", record.getArtist());
        values.put("duration", record.getDuration());
        values.put("upload_state", record.getUploadState());
        getInstance().getWritableDatabase().update("lyric_record", values, "path = ?", new String[]{record.getPath()});
    }

    public static void insert(LyricRecord record) {
        insertLyricRecord(record);
    }

    public static void updateUploadState(String path, int state) {
        ContentValues values = new ContentValues();
        values.put("upload_state", state);
        values.put("uploaded", state == 2 ? 1 : 0);
        getInstance().getWritableDatabase().update("lyric_record", values, "path = ?", new String[]{path});
    }

    /** The lyrics made here and saved without uploading, newest first. */
    public static List<LyricRecord> getMadeLyrics() {
        List<LyricRecord> records = new ArrayList<>();
        try (Cursor c = getInstance().getWritableDatabase().rawQuery(
                "SELECT * FROM lyric_record WHERE upload_state = ? ORDER BY _id DESC", new String[]{"4"})) {
            while (c.moveToNext()) {
                records.add(read(c, new LyricRecord()));
            }
        }
        return records;
    }

    private static <T extends LyricRecord> T query(String where, String value, T record) {
        try (Cursor c = getInstance().getWritableDatabase().rawQuery("SELECT * FROM lyric_record WHERE " + where,
                new String[]{value})) {
            return c.moveToFirst() ? read(c, record) : null;
        }
    }

    private static <T extends LyricRecord> T read(Cursor c, T record) {
        record.setLyricId(c.getInt(c.getColumnIndexOrThrow("lyric_id")));
        record.setSongName(c.getString(c.getColumnIndexOrThrow("song_name")));
        record.setArtist(c.getString(c.getColumnIndexOrThrow("artist")));
        record.setDuration(c.getLong(c.getColumnIndexOrThrow("duration")));
        record.setUploadState(c.getInt(c.getColumnIndexOrThrow("upload_state")));
        // The shared columns last, so the stored "uploaded" flag stands over the one setUploadState derives.
        return SongDbUtil.read(c, record);
    }
}
