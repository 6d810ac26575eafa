/*
 * Opens FragmentActivity with a drawer title as the "title" extra, then checks the fragment it
 * places in main_frame: the paged album list, the news lists and the app list. open() builds the
 * screen, runs the main looper for three seconds and finds the list. Tests then wait for row
 * counts and tap rows after scrolling them into view. AlbumFragment's page, loading and items
 * fields are read by reflection to follow its paging state.
 */
package com.valritra.baseapp.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.valritra.baseapp.App;
import com.valritra.baseapp.BaseApplication;
import com.valritra.baseapp.fragment.AlbumFragment;
import com.valritra.baseapp.fragment.NewsListFragment;
import com.valritra.baseapp.server.AlbumResult;
import com.valritra.kimyonglim.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

/** The drawer's screens: albums, news and concert news, the app list. */
@RunWith(RobolectricTestRunner.class)
public class FragmentActivityTest {

    private FragmentActivity screen;
    private RecyclerView list;

    /**
     * The extra carries the resolved string, not the resource id.
     */
    private void open(int title) {
        String name = RuntimeEnvironment.getApplication().getString(title);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentActivity.class).putExtra("title", name);
        screen = Robolectric.buildActivity(FragmentActivity.class, intent).setup().visible().get();
        // Three seconds of looper time let delayed posts from setup run before the list is looked
        // up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        list = (RecyclerView) screen.findViewById(R.id.recyclerView);
    }

    private Fragment fragment() {
        return screen.getSupportFragmentManager().findFragmentById(R.id.main_frame);
    }

    /**
     * The field is read by reflection from AlbumFragment itself, so this works only while the
     * current fragment is an AlbumFragment; for any other fragment, Field.get throws
     * IllegalArgumentException.
     */
    private Object field(String name) throws Exception {
        Field field = AlbumFragment.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(fragment());
    }

    private void waitForRows(int count) {
        // The adapter can still be null just after open, so it is checked before its count is
        // read.
        App.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
    }

    private void tap(int row) {
        // Scrolling and idling first lets the row bind, because findViewHolderForAdapterPosition
        // returns null for a position that is not laid out.
        list.scrollToPosition(row);
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
    }

    @Test
    public void albumsPageInAsTheListScrollsAndATapPlaysTheAlbum() throws Exception {
        App.launch();
        open(R.string.main_song_info);
        waitForRows(10);
        // A 100-pixel scroll loads nothing more, and the count stays 10.
        list.scrollBy(0, 100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(10, list.getAdapter().getItemCount());
        // Scrolling to the end brings the second page, for 13 rows. A further scroll leaves page
        // at 4 and loading true without adding rows.
        list.scrollBy(0, 10000);
        waitForRows(13);
        list.scrollBy(0, 10000);
        App.waitFor(() -> {
            try {
                return field("page").equals(4) && field("loading").equals(true);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        assertEquals(13, list.getAdapter().getItemCount());

        tap(0);
        Intent player = App.next(screen);
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        // An album tap sets the backstack extra and puts the album's song at the head of the
        // playlist.
        assertTrue(player.getBooleanExtra("backstack", false));
        assertEquals("김용임 - 사랑의 밧줄", BaseApplication.getPlaylist().get(0).getTitle());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void pagingStopsPast300Albums() throws Exception {
        open(R.string.main_song_info);
        waitForRows(10);
        List<Object> items = (List<Object>) field("items");
        // Blank AlbumInfo entries pad the fragment's own list to 300, and notifyDataSetChanged
        // makes the adapter count them before the scroll.
        while (items.size() < 300)
            items.add(new AlbumResult.AlbumInfo());
        list.getAdapter().notifyDataSetChanged();
        list.scrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(true, field("loading"));
        assertEquals(3, field("page"));
    }

    @Test
    public void aFailedPageLetsScrollingRetry() throws Exception {
        open(R.string.main_song_info);
        waitForRows(10);
        App.offline(() -> {
            list.scrollBy(0, 10000);
            App.waitFor(() -> screen.getString(R.string.network_error).equals(ShadowToast.getTextOfLatestToast()));
        });
        // After the failed page, loading is false again. That lets a small upward scroll ask for
        // the page once more and reach 13 rows.
        assertEquals(false, field("loading"));
        list.scrollBy(0, -50);
        waitForRows(13);
    }

    @Test
    public void aServerErrorOnTheFirstAlbumPageShowsTheEmptyView() throws Exception {
        // A server error on the first page shows the included empty view and hides the list.
        App.serverError(() -> {
            open(R.string.main_song_info);
            App.waitFor(() -> fragment().getView().findViewById(R.id.include).getVisibility() == View.VISIBLE);
        });
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void newsListsTheSingersItemsAndATapOpensTheLink() {
        // Concert news also gives a NewsListFragment. Opening news then builds a new activity,
        // replacing screen and list.
        open(R.string.main_concert_info);
        assertTrue(fragment() instanceof NewsListFragment);
        open(R.string.main_News_info);
        waitForRows(3);
        tap(1);
        // The second news item's link becomes the data of the started intent.
        assertEquals("http://news.example/articles/2", shadowOf(screen).getNextStartedActivity().getDataString());
    }

    @Test
    public void newsWithNothingFoundShowsTheEmptyView() {
        App.offline(() -> {
            open(R.string.main_News_info);
            App.waitFor(() -> fragment().getView().findViewById(R.id.include).getVisibility() == View.VISIBLE);
        });
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void appListShowsThisPackagesAppsAndATapOpensTheStore() {
        open(R.string.main_app_info);
        waitForRows(2);
        tap(0);
        // The store is opened through a market: URI naming the tapped app's package.
        assertEquals("market://details?id=com.valritra.trotradio", shadowOf(screen).getNextStartedActivity().getDataString());
    }

    @Test
    public void leavingTheAppListBeforeItLoadsStillShowsAFailedLoad() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentActivity.class)
                .putExtra("title", RuntimeEnvironment.getApplication().getString(R.string.main_app_info));
        // The activity is destroyed while offline, before its load completes; the network-error
        // toast is still expected.
        screen = Robolectric.buildActivity(FragmentActivity.class, intent).setup().pause().stop().destroy().get();
        App.offline(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            App.waitFor(() -> screen.getString(R.string.network_error).equals(ShadowToast.getTextOfLatestToast()));
        });
    }
}
