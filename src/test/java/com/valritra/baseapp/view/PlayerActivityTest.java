/*
 * Drives PlayerActivity over a playlist set in BaseApplication, in which song i has hash vi, and
 * follows which item is flagged playing. Each test sets the playlist and starts the activity with
 * position, ctime and backstack extras. Advancing the main looper by
 * YouTubePlayerView.VIDEO_MILLIS ends one video. The TextView with id player shows the current
 * hash, plus the seconds when a start time applies. The tests cover checking, saving, sharing,
 * repeat, shuffle, select-all, full screen and how leaving returns to Home.
 */
package com.valritra.baseapp.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubePlayerView;
import com.squareup.otto.Subscribe;
import com.valritra.baseapp.BaseApplication;
import com.valritra.baseapp.BusProvider;
import com.valritra.baseapp.server.BusResult;
import com.valritra.baseapp.server.MusicItem;
import com.valritra.kimyonglim.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The player: where it starts, the rows, and which track follows when a video ends. */
@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {

    private PlayerActivity player;
    private RecyclerView rows;

    /**
     * The playlist always has four songs. The looper is idled once so that work posted during
     * setup runs before the rows are read.
     */
    private void start(int position, int ctime, boolean backstack) {
        player = Robolectric.buildActivity(PlayerActivity.class, intent(4, position, ctime, backstack)).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        rows = (RecyclerView) player.findViewById(R.id.recyclerView);
    }

    /** Sets a playlist of the given number of songs and returns the player's intent. */
    private Intent intent(int songs, int position, int ctime, boolean backstack) {
        // Hash, title and image all come from the index: song 2 has hash v2, title "song 2" and
        // image v2.png.
        ArrayList<MusicItem> list = new ArrayList<>();
        for (int i = 0; i < songs; i++) {
            MusicItem item = new MusicItem();
            item.setHash("v" + i);
            item.setTitle("song " + i);
            item.setImage("http://api.tracks.example/img/v" + i + ".png");
            list.add(item);
        }
        BaseApplication.setPlaylist(list);
        return new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class)
                .putExtra("position", position).putExtra("ctime", ctime).putExtra("backstack", backstack);
    }

    /**
     * Returns the hash of the first item flagged playing, or null if no item is.
     */
    private String playing() {
        for (MusicItem item : BaseApplication.getPlaylist())
            if (item.isPlaynow())
                return item.getHash();
        return null;
    }

    private String screen() {
        return ((TextView) player.findViewById(R.id.player)).getText().toString();
    }

    private void videoEnds() {
        // Advancing the looper by exactly one video's length ends the current video once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(YouTubePlayerView.VIDEO_MILLIS));
    }

    /** Taps the view with the id in the row, or the row itself for id 0. */
    private void click(int row, int id) {
        rows.scrollToPosition(row);
        shadowOf(Looper.getMainLooper()).idle();
        View view = rows.findViewHolderForAdapterPosition(row).itemView;
        (id == 0 ? view : view.findViewById(id)).performClick();
    }

    @Test
    public void playsFromThePositionSeeksToCtimeOnceAndGoesOn() {
        // ctime 10 applies only to the first video: v1 shows "v1 10s", and when it ends, v2
        // follows and shows its bare hash.
        start(1, 10, false);
        assertEquals("v1", playing());
        assertEquals("v1 10s", screen());
        videoEnds();
        assertEquals("v2", playing());
        assertEquals("v2", screen());
    }

    @Test
    public void rowsCheckSaveShareAndPlay() {
        start(0, 0, false);
        List<String> events = new ArrayList<>();
        // An Otto subscriber is registered only around the save click; it records each BusResult
        // type, and exactly one, "player", is expected.
        Object listener = new Object() {
            @Subscribe
            public void on(BusResult result) {
                events.add(result.getType());
            }
        };
        BusProvider.getBus().register(listener);
        click(1, R.id.save_text);
        BusProvider.getBus().unregister(listener);
        assertEquals("1", player.musicStore.getCountByHash("v1"));
        assertEquals(List.of("player"), events);
        // Tapping a row's check frame flags it isRemovelist, which the next-track tests below
        // treat as skipped.
        click(1, R.id.check_frame);
        assertTrue(BaseApplication.getPlaylist().get(1).isRemovelist());
        click(2, R.id.share_text);
        Intent share = shadowOf(player).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("song 2\nhttps://www.youtube.com/watch?v=v2"));
        // A tap on the row itself switches playback to that row once the looper runs.
        click(3, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("v3", playing());
        // Select-all from this state flags every item isRemovelist.
        player.findViewById(R.id.select_linear).performClick();
        for (MusicItem item : BaseApplication.getPlaylist())
            assertTrue(item.isRemovelist());
    }

    @Test
    public void nextSkipsUncheckedRowsAndStopsAfterTheLastWithoutRepeat() {
        // With v1 flagged, v0's end moves to v2 and then to v3; after v3, with repeat off, v3
        // stays playing.
        start(0, 0, false);
        click(1, R.id.check_frame);
        videoEnds();
        assertEquals("v2", playing());
        videoEnds();
        assertEquals("v3", playing());
        videoEnds();
        assertEquals("v3", playing());
    }

    @Test
    public void uncheckedFinishedTrackIsFollowedByTheNextCheckedOne() {
        // The finished track being flagged itself does not stop the advance to the next unflagged
        // one.
        start(1, 0, false);
        click(1, R.id.check_frame);
        videoEnds();
        assertEquals("v2", playing());
    }

    @Test
    public void aRowTappedBeforeThePlayerIsReadyIsIgnored() {
        // Only create, start and resume are run, not the visible and idle steps of setup. The rows
        // are measured and laid out by hand so row 0 exists to tap, and the tap leaves position 2
        // playing.
        player = Robolectric.buildActivity(PlayerActivity.class, intent(4, 2, 0, false)).create().start().resume().get();
        rows = (RecyclerView) player.findViewById(R.id.recyclerView);
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 800);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("v2", playing());
    }

    @Test
    public void selectAllOnAnEmptyPlaylistChangesNothing() {
        // With an empty playlist, select-all must not throw, and the list stays empty.
        player = Robolectric.buildActivity(PlayerActivity.class, intent(0, 0, 0, false)).setup().get();
        player.findViewById(R.id.select_linear).performClick();
        assertTrue(BaseApplication.getPlaylist().isEmpty());
    }

    @Test
    public void repeatWrapsAfterTheLastAndShufflePicksAmongTheChecked() {
        // Starting at v3 with repeat on, the end wraps to v0.
        start(3, 0, false);
        player.findViewById(R.id.repeat_linear).performClick();
        videoEnds();
        assertEquals("v0", playing());

        // v0, v1 and v2 are flagged, repeat is turned off and shuffle on. That leaves v3 as the
        // only candidate, which keeps the shuffle result fixed.
        click(0, R.id.check_frame);
        click(1, R.id.check_frame);
        click(2, R.id.check_frame);
        player.findViewById(R.id.repeat_linear).performClick();
        player.findViewById(R.id.shuffle_linear).performClick();
        videoEnds();
        assertEquals("v3", playing());
    }

    @Test
    public void nothingCheckedPlaysNothing() {
        start(0, 0, false);
        // Select-all flags every row, so when v0 ends no new item is marked and v0 stays playing.
        player.findViewById(R.id.select_linear).performClick();
        videoEnds();
        assertEquals("v0", playing());
    }

    @Test
    public void backLeavesFullScreenThenLeavesToHomeWithAdshowUnlessFromBackstack() {
        start(0, 0, false);
        // A click on the player view enters full screen; the first back only leaves full screen,
        // and the second back finishes.
        player.findViewById(R.id.player).performClick();
        assertTrue(player.isFullscreen);
        player.onBackPressed();
        assertFalse(player.isFullscreen);
        assertFalse(player.isFinishing());
        player.onBackPressed();
        assertTrue(player.isFinishing());

        start(0, 0, false);
        // finish() starts Home with adshow true when backstack is false; with backstack true, it
        // starts nothing.
        player.finish();
        Intent home = shadowOf(player).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("adshow", false));

        start(0, 0, true);
        player.finish();
        assertNull(shadowOf(player).getNextStartedActivity());
    }
}
