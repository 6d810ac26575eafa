/*
 * Opens music.db at schema version 1 through SQLiteOpenHelper, which calls onCreate only when the
 * database file is first made.
 */
package com.valritra.baseapp.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens music.db and creates the saved-songs table "data" on first use.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context) {
        super(context, "music.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column names follow MusicItem's fields; AUTOINCREMENT gives each saved row a new idx and
        // does not reuse ids of deleted rows.
        db.execSQL("CREATE TABLE IF NOT EXISTS data (idx INTEGER PRIMARY KEY AUTOINCREMENT, Hash TEXT, "
                + "Title TEXT, Cat TEXT, Subcat TEXT, Image TEXT, Date TEXT, Regdate TEXT)");
    }

    /**
     * With the version fixed at 1 this is never reached.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
