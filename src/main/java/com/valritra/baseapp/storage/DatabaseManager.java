/*
 * Wraps a SQLite table named data that stores saved songs keyed by Hash. Every operation opens the
 * database through openDatabase and releases it through closeDatabase. A synchronized reference
 * count closes the shared helper only when the last open is matched, so overlapping users keep one
 * connection between them. insertSong skips a Hash that already has a row, and getAllSongs returns
 * every row, newest idx first.
 */
package com.valritra.baseapp.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.valritra.baseapp.server.MusicItem;

import java.util.ArrayList;

public class DatabaseManager {

    private Context context;
    private DatabaseHelper helper;
    /**
     * Number of opens not yet matched by a close. The helper is closed when this returns to zero.
     */
    private int openCount = 0;

    public DatabaseManager(Context context) {
        this.context = context;
    }

    public synchronized SQLiteDatabase openDatabase() {
        // One helper serves every open, so closeDatabase closes the database that they share.
        if (helper == null)
            helper = new DatabaseHelper(context);
        // getWritableDatabase returns the helper's cached database while it is open, so concurrent
        // opens share one connection.
        SQLiteDatabase db = helper.getWritableDatabase();
        openCount++;
        return db;
    }

    public synchronized void closeDatabase(SQLiteDatabase db) {
        openCount--;
        // For example, two opens followed by one close leave the count at 1, so the database stays
        // open for the other user. The second close drops it to 0 and closes it.
        if (openCount == 0) {
            if (helper != null)
                helper.close();
            // helper.close already closes its database, so the isOpen check stops db.close from
            // running on it again.
            if (db != null && db.isOpen())
                db.close();
        }
    }

    /**
     * Removes every row with this Hash. Errors are swallowed, and the database is still released
     * afterwards.
     */
    public void deleteByHash(String Hash) {
        SQLiteDatabase db = openDatabase();
        try {
            db.execSQL("DELETE from data where Hash=?", new Object[]{String.valueOf(Hash)});
        } catch (Exception e) {
        }
        closeDatabase(db);
    }

    public boolean insertSong(String Hash, String Title, String Cat, String Subcat, String Image, String Date, String Regdate) {
        // A failed count query returns "", which is treated like "0", so the insert is still
        // attempted. The count query runs a second time whenever the first result is not empty.
        if (getCountByHash(Hash).isEmpty() || getCountByHash(Hash).equals("0")) {
            SQLiteDatabase db = openDatabase();
            try {
                try {
                    // The transaction commits only if setTransactionSuccessful is reached. An
                    // exception before that point makes endTransaction roll it back.
                    db.beginTransaction();
                    ContentValues values = new ContentValues();
                    values.put("Hash", Hash);
                    values.put("Title", Title);
                    values.put("Cat", Cat);
                    values.put("Subcat", Subcat);
                    values.put("Image", Image);
                    // SQLite matches column names without regard to case, so "date" here and
                    // "Date" in getAllSongs refer to one column.
                    values.put("date", Date);
                    values.put("Regdate", Regdate);
                    db.insert("data", null, values);
                    db.setTransactionSuccessful();
                } catch (SQLiteException e) {

                } finally {
                    db.endTransaction();
                }
            } catch (Exception e) {
            }
            closeDatabase(db);
        }
        // Returns true whether the row was inserted, already existed, or failed to insert.
        return true;
    }


    /**
     * Returns the count as text, for example "1", or "" if the query throws. count(*) yields one
     * row, so the loop body runs once.
     */
    public String getCountByHash(String Hash) {
        String cnt = "";
        SQLiteDatabase db = openDatabase();
        try {
            Cursor cursor = db.rawQuery("Select count(*) as cnt from data where Hash=?", new String[]{String.valueOf(Hash)});
            if (cursor.moveToFirst()) {
                do {
                    cnt = cursor.getString(cursor.getColumnIndex("cnt"));
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
        }
        closeDatabase(db);
        return cnt;
    }

    public ArrayList<MusicItem> getAllSongs() {
        SQLiteDatabase db = openDatabase();
        ArrayList<MusicItem> list = new ArrayList<>();
        // Rows come back newest first, ordered by descending idx.
        Cursor cursor = db.rawQuery("Select * from data order by idx DESC", null);
        if (cursor.moveToFirst()) {
            do {
                MusicItem item = new MusicItem();
                item.setIdx(cursor.getString(cursor.getColumnIndex("idx")));
                item.setHash(cursor.getString(cursor.getColumnIndex("Hash")));
                item.setTitle(cursor.getString(cursor.getColumnIndex("Title")));
                item.setCat(cursor.getString(cursor.getColumnIndex("Cat")));
                item.setSubcat(cursor.getString(cursor.getColumnIndex("Subcat")));
                item.setImage(cursor.getString(cursor.getColumnIndex("Image")));
                item.setDate(cursor.getString(cursor.getColumnIndex("Date")));
                item.setRegdate(cursor.getString(cursor.getColumnIndex("Regdate")));
                list.add(item);
            } while (cursor.moveToNext());
        }
        cursor.close();
        closeDatabase(db);
        return list;
    }
}
