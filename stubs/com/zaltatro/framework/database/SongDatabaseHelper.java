// Stand-in for the host app's song database: one store that every lyric record name of the host shares.
package com.zaltatro.framework.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zaltatro.common.app.KGCommonApplication;

public class SongDatabaseHelper extends SQLiteOpenHelper {
    private static SongDatabaseHelper instance;

    private SongDatabaseHelper() {
        super(KGCommonApplication.getContext(), "host_songs.db", null, 1);
    }

    public static synchronized SongDatabaseHelper getInstance() {
        if (instance == null) {
            instance = new SongDatabaseHelper();
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE lyric_record (_id INTEGER PRIMARY KEY AUTOINCREMENT, path TEXT UNIQUE, hash TEXT,"
                + " type INTEGER, uploaded INTEGER, local INTEGER, timestamp TEXT, format INTEGER, status INTEGER,"
                + " authors TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
