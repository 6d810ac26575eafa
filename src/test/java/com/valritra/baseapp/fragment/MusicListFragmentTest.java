/*
 * Exercises Home's song lists through HomeActivity: loading rows, checking and playing, tapping
 * rows, saving to and removing from the library, sharing, and a load that fails after its fragment
 * is gone. Fragments are found by tag. The tests read a fragment's items and adapter directly, and
 * also the BaseApplication playlist that is handed to the player. Started activities are taken
 * from Home's Robolectric shadow.
 */
package com.valritra.baseapp.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.valritra.baseapp.App;
import com.valritra.baseapp.BaseApplication;
import com.valritra.baseapp.server.MusicItem;
import com.valritra.baseapp.server.NativeAdsResult;
import com.valritra.baseapp.view.HomeActivity;
import com.valritra.baseapp.view.PlayerActivity;
import com.valritra.kimyonglim.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Home's song list: rows from the tracks server, picking, playing, saving, sharing; the Likes tab. */
@RunWith(RobolectricTestRunner.class)
public class MusicListFragmentTest {

    /**
     * Set by homeRows or by a test directly; fragment() reads it, so it must be set first.
     */
    private HomeActivity home;

    private MusicListFragment fragment(String tag) {
        return (MusicListFragment) home.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Builds a fresh Home, stores it in home, and returns the list of the fragment tagged "Main".
     */
    private RecyclerView homeRows() {
        home = App.home();
        return App.rows(App.list(home, "Main"));
    }

    @Test
    public void homeListsTheSingersTracksMostViewedFirst() {
        RecyclerView list = homeRows();
        // Six tracks are expected, most viewed first; the first item's image URL carries its hash,
        // kyi0000003.
        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals("훨훨훨", App.texts(list, R.id.title_text).get(0));
        assertEquals("http://api.tracks.example/img/kyi0000003.png", ((MusicItem) fragment("Main").items.get(0)).getImage());
    }

    @Test
    public void aLoadThatFailsAfterTheListIsGoneShowsNetworkError() {
        home = App.home();
        MusicListFragment main = fragment("Main");
        // The fragment is removed before loading, so the failure arrives with no view attached,
        // and the network-error toast must still appear.
        home.getSupportFragmentManager().beginTransaction().remove(main).commitNow();
        App.offline(() -> {
            main.loadMusic();
            App.waitFor(() -> home.getString(R.string.network_error).equals(ShadowToast.getTextOfLatestToast()));
        });
    }

    @Test
    public void playKeepsTheCheckedRowsAndARowTapOpensThePlayerThere() {
        RecyclerView list = homeRows();
        // Tapping row 1's check frame leaves 5 of the 6 songs to play. Play starts at position 0,
        // and playlist entry 1 is then the song from the third row.
        list.getChildAt(1).findViewById(R.id.check_frame).performClick();
        fragment("Main").getView().findViewById(R.id.play_linear).performClick();
        Intent player = shadowOf(home).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(0, player.getIntExtra("position", -1));
        assertEquals(5, BaseApplication.getPlaylist().size());
        assertEquals("부초같은 인생", BaseApplication.getPlaylist().get(1).getTitle());

        // The wait for layout makes getChildAt(2) the third row. A row tap opens the player at
        // that index, 2, with all 6 songs, ignoring the earlier check.
        App.waitFor(() -> !list.isLayoutRequested());
        list.getChildAt(2).performClick();
        player = shadowOf(home).getNextStartedActivity();
        assertEquals(2, player.getIntExtra("position", -1));
        assertEquals(6, BaseApplication.getPlaylist().size());
    }

    @Test
    public void playWithEveryRowUncheckedShowsMusicEmpty() {
        homeRows();
        // With every row unchecked, play starts nothing, shows the empty-music toast and leaves
        // the playlist empty.
        fragment("Main").getView().findViewById(R.id.select_linear).performClick();
        fragment("Main").getView().findViewById(R.id.play_linear).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(home.getString(R.string.music_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(BaseApplication.getPlaylist().isEmpty());
    }

    @Test
    public void tapBelowAdRowsOpensThePlayerAtTheShiftedPosition() {
        RecyclerView list = homeRows();
        MusicListFragment main = fragment("Main");
        // Ad items are inserted at indexes 0 and 2, which gives ad, s0, ad, s1, and so on. Adapter
        // position 3 is therefore s1, and the player gets position 1 because ads are left out of
        // the playlist.
        main.items.add(0, new NativeAdsResult());
        main.items.add(2, new NativeAdsResult());
        main.adapter.notifyDataSetChanged();
        App.waitFor(() -> list.findViewHolderForAdapterPosition(3) != null);
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        Intent player = shadowOf(home).getNextStartedActivity();
        assertEquals(1, player.getIntExtra("position", -1));
        assertEquals("사랑의 밧줄", BaseApplication.getPlaylist().get(1).getTitle());
    }

    @Test
    public void saveTogglesTheLibraryAndLikesReloads() {
        RecyclerView list = homeRows();
        TextView save = (TextView) list.getChildAt(0).findViewById(R.id.save_text);
        // Saving the first row stores its hash once, and the Likes list reloads with that song.
        // The row's own label turns to the saved text only later, hence the wait.
        save.performClick();
        assertEquals("1", home.database.getCountByHash("kyi0000003"));
        RecyclerView likes = App.list(home, "Likes");
        assertEquals(1, likes.getAdapter().getItemCount());
        assertEquals("훨훨훨", ((MusicItem) fragment("Likes").items.get(0)).getTitle());
        App.waitFor(() -> ((TextView) list.getChildAt(0).findViewById(R.id.save_text)).getText().equals(home.getString(R.string.saved_txt)));

        ((BottomNavigationView) home.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_likes);
        // Tapping the Likes row opens the player with the saved song as the first playlist entry.
        App.rows(likes).getChildAt(0).performClick();
        assertEquals(PlayerActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals("kyi0000003", BaseApplication.getPlaylist().get(0).getHash());

        App.waitFor(() -> !likes.isLayoutRequested());
        // A second save tap on the Likes row deletes the song from the table and empties that
        // list.
        likes.getChildAt(0).findViewById(R.id.save_text).performClick();
        assertEquals("0", home.database.getCountByHash("kyi0000003"));
        assertEquals(0, likes.getAdapter().getItemCount());
    }

    @Test
    public void shareOpensAChooserWithTitleAndLinks() {
        RecyclerView list = homeRows();
        list.getChildAt(0).findViewById(R.id.share_text).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // The text is the title, a newline, the watch link for the hash, and at the end the store
        // link for this package.
        assertTrue(text.startsWith("훨훨훨\nhttps://www.youtube.com/watch?v=kyi0000003"));
        assertTrue(text.endsWith("https://play.google.com/store/apps/details?id=com.valritra.kimyonglim"));
    }
}
