/*
 * Checks the AppUtils value stores and DatabaseManager's song table against the application
 * Robolectric builds for each test. Writing one key into each store shows that the stores are
 * separate per value type. The table tests cover duplicate inserts, newest-first order, counts,
 * deletion, cursor closing, and how the shared database handle counts its opens and closes.
 */
package com.valritra.baseapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.valritra.baseapp.server.MusicItem;
import com.valritra.baseapp.storage.DatabaseManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCloseGuard;

import java.util.List;

/** The settings stores and the saved-songs table. */
@RunWith(RobolectricTestRunner.class)
public class StorageTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void eachValueTypeHasItsOwnStoreAndAnUnsetStringIsEmpty() {
        // The same key "x" is written four ways; each read returning its own value shows that no
        // write overwrote another.
        AppUtils.putSettingInt(app, "x", 1);
        AppUtils.putTimerInt(app, "x", 2);
        AppUtils.putSettingString(app, "x", "three");
        AppUtils.putSettingBoolean(app, "x", true);
        assertEquals(1, AppUtils.getSettingInt(app, "x", 0));
        assertEquals(2, AppUtils.getTimerInt(app, "x", 0));
        assertEquals("three", AppUtils.getSettingString(app, "x"));
        assertTrue(AppUtils.getSettingBoolean(app, "x", false));
        // A key that was never written reads back as the empty string, not null.
        assertEquals("", AppUtils.getSettingString(app, "y"));
    }

    @Test
    public void songsAreSavedOnceListedNewestFirstCountedAndDeleted() {
        DatabaseManager database = new DatabaseManager(app);
        database.insertSong("a", "A", "bbongmusic", "김용임", "http://img/a.png", "", "");
        database.insertSong("b", "B", "bbongmusic", "김용임", "http://img/b.png", "", "");
        // The second insert with hash "a" changes nothing: the list keeps the first title and
        // image, and the count stays 1.
        database.insertSong("a", "A again", "bbongmusic", "김용임", "", "", "");
        List<MusicItem> songs = database.getAllSongs();
        assertEquals(2, songs.size());
        // B was inserted after A, so newest-first order puts it at index 0.
        assertEquals("B", songs.get(0).getTitle());
        assertEquals("A", songs.get(1).getTitle());
        assertEquals("http://img/a.png", songs.get(1).getImage());
        // The count comes back as a String, "1", not as a number.
        assertEquals("1", database.getCountByHash("a"));
        database.deleteByHash("a");
        assertEquals("0", database.getCountByHash("a"));
        assertEquals(1, database.getAllSongs().size());
    }

    @Test
    public void queriesCloseTheirCursors() {
        DatabaseManager database = new DatabaseManager(app);
        database.insertSong("a", "A", "bbongmusic", "김용임", "", "", "");
        database.getAllSongs();
        // ShadowCloseGuard holds the reports of objects released without being closed; a report
        // that names a Cursor means a query left one open.
        for (Throwable error : ShadowCloseGuard.getErrors())
            assertFalse(error.getMessage(), error.getMessage().contains("Cursor"));
    }

    @Test
    public void theDatabaseClosesOnlyOnTheLastClose() {
        DatabaseManager database = new DatabaseManager(app);
        // Two opens are matched by two closes: closing the second handle still leaves the first
        // open, and only the last close shuts it.
        SQLiteDatabase first = database.openDatabase();
        SQLiteDatabase second = database.openDatabase();
        database.closeDatabase(second);
        assertTrue(first.isOpen());
        database.closeDatabase(first);
        assertFalse(first.isOpen());
    }
}
