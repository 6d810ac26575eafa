/*
 * Robolectric tests that drive the app through the App helpers: launch runs SplashActivity and
 * returns the Home intent it starts, home builds a visible Home from that intent, and waitFor
 * idles the main looper until a condition holds. Tests that need particular settings write them
 * with AppUtils.putSettingString after launch and before Home is built, because launch stores the
 * server's settings and would overwrite earlier values.
 */
package com.valritra.baseapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.valritra.baseapp.view.AdActivity;
import com.valritra.baseapp.view.FragmentActivity;
import com.valritra.baseapp.view.HomeActivity;
import com.valritra.baseapp.view.PlayerActivity;
import com.valritra.kimyonglim.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

/** The launcher, Home's tabs, search, drawer, ads and exit. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void launcherStoresServerSettingsAndOpensHome() {
        // launch returns only once SplashActivity starts Home, which happens after the settings
        // callback, so the key checked below is already stored.
        Intent home = App.launch();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("stub-youtube-key", AppUtils.getSettingString(RuntimeEnvironment.getApplication(), "key"));
    }

    @Test
    public void failedSettingsLoadShowsNetworkErrorAndStillOpensHome() {
        // offline routes every connection through a proxy on port 1, so the settings call ends in
        // onFailure and the launcher still opens Home.
        App.offline(() -> {
            Intent home = App.launch();
            assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        });
        // The toast shown by onFailure is checked after offline returns and the default proxy
        // selector is back.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
        // No setting was stored, and getSettingString is expected to give an empty string for it.
        assertEquals("", AppUtils.getSettingString(RuntimeEnvironment.getApplication(), "key"));
    }

    @Test
    public void hotTabListsTheHomeTracks() {
        HomeActivity home = App.home();
        // rows waits until Main has laid out rows, so its track load has finished.
        RecyclerView main = App.rows(App.list(home, "Main"));
        RecyclerView hot = App.list(home, "Hot");
        // HotFragment overrides nothing, so it is expected to load the same six tracks as Main;
        // the wait reads its adapter count.
        App.waitFor(() -> hot.getAdapter().getItemCount() == 6);
        assertEquals(6, main.getAdapter().getItemCount());
    }

    @Test
    public void tabsShowTheirFragmentAndKeepState() {
        HomeActivity home = App.home();
        RecyclerView main = App.rows(App.list(home, "Main"));
        BottomNavigationView tabs = (BottomNavigationView) home.findViewById(R.id.navigation);
        tabs.setSelectedItemId(R.id.navigation_setting);
        // waitFor with an always-true condition idles the main looper once, running the pending
        // fragment transaction.
        App.waitFor(() -> true);
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("Main").isHidden());
        assertFalse(home.getSupportFragmentManager().findFragmentByTag("Setting").isHidden());
        tabs.setSelectedItemId(R.id.navigation_home);
        App.waitFor(() -> true);
        assertFalse(home.getSupportFragmentManager().findFragmentByTag("Main").isHidden());
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("Setting").isHidden());
        // The same RecyclerView instance shows Main was hidden and shown again, not replaced and
        // rebuilt.
        assertEquals(main, App.list(home, "Main"));
        assertEquals(6, main.getAdapter().getItemCount());
    }

    @Test
    public void recreatedHomeKeepsOneOfEachTabAndTheTabsStillSwitch() {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, App.launch()).setup();
        // recreate destroys Home and rebuilds it from saved state, which restores the tab
        // fragments.
        controller.recreate();
        HomeActivity home = controller.get();
        // Four fragments in main_frame means the restore kept one of each tab and onCreate added
        // no second set.
        assertEquals(4, home.getSupportFragmentManager().getFragments().stream().filter(tab -> tab.getId() == R.id.main_frame).count());
        ((BottomNavigationView) home.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_setting);
        App.waitFor(() -> true);
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("Main").isHidden());
        assertFalse(home.getSupportFragmentManager().findFragmentByTag("Setting").isHidden());
    }

    @Test
    public void searchOpensThePlayerOnTheResultsAndIgnoresAnEmptyQuery() {
        HomeActivity home = App.home();
        Toolbar toolbar = (Toolbar) home.findViewById(R.id.toolbar);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.menu_search).getActionView();
        // The empty query is submitted first; the final assertNull checks that it started nothing.
        search.setQuery("", true);
        search.setQuery("사랑", true);
        // next waits for the player that the non-empty query starts.
        Intent player = App.next(home);
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        // The player is expected to start at the first search result.
        assertEquals(0, player.getIntExtra("position", -1));
        // The results are expected in BaseApplication's playlist by the time the player starts.
        assertEquals("김용임 - 사랑의 밧줄", BaseApplication.getPlaylist().get(0).getTitle());
        assertEquals("kyi0000001", BaseApplication.getPlaylist().get(0).getHash());
        App.waitFor(() -> true);
        // After idling no further activity was started, so the empty submit did not open a second
        // player.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void drawerEntriesOpenTheirScreensAndLinksThenClose() {
        HomeActivity home = App.home();
        DrawerLayout drawer = (DrawerLayout) home.findViewById(R.id.drawer_layout);
        NavigationView nav = (NavigationView) home.findViewById(R.id.main_drawer_view);
        // screens and titles are parallel arrays: each drawer entry must open FragmentActivity
        // with the matching title extra, which FragmentActivity uses to pick its fragment.
        int[] screens = {R.id.action_song, R.id.action_news, R.id.action_concert, R.id.action_app};
        int[] titles = {R.string.main_song_info, R.string.main_News_info, R.string.main_concert_info, R.string.main_app_info};
        for (int i = 0; i < screens.length; i++) {
            assertTrue(nav.getMenu().findItem(screens[i]).isVisible());
            // performIdentifierAction runs the same selection callback as a tap on the entry.
            nav.getMenu().performIdentifierAction(screens[i], 0);
            Intent screen = shadowOf(home).getNextStartedActivity();
            assertEquals(FragmentActivity.class.getName(), screen.getComponent().getClassName());
            assertEquals(home.getString(titles[i]), screen.getStringExtra("title"));
        }
        // The drawer is opened before the link entries so the test can check that choosing an
        // entry closes it.
        drawer.openDrawer(GravityCompat.START);
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        nav.getMenu().performIdentifierAction(R.id.action_agree, 0);
        // The link entries are expected to start a view intent whose data is the configured
        // address.
        assertEquals("http://api.service-one.example/privacy.html", shadowOf(home).getNextStartedActivity().getDataString());
        nav.getMenu().performIdentifierAction(R.id.action_review, 0);
        assertEquals("market://details?id=com.example.musicplayer", shadowOf(home).getNextStartedActivity().getDataString());
        // settle runs the close slide started by the entry's handler.
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
    }

    /** Runs the drawer's slide to its end; Robolectric does not draw, which would run it. */
    private static void settle(DrawerLayout drawer) {
        // The clock moves past the slide's duration, computeScroll is called by hand in place of
        // the draw pass, and the last idle runs what that posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void menuEntryShowsOnlyForTrue() {
        Intent intent = App.launch();
        // These values are written after launch so the server's settings do not overwrite them;
        // "false" and an empty value are both expected to hide their entries.
        AppUtils.putSettingString(RuntimeEnvironment.getApplication(), "menu_news", "false");
        AppUtils.putSettingString(RuntimeEnvironment.getApplication(), "menu_app", "");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        NavigationView nav = (NavigationView) home.findViewById(R.id.main_drawer_view);
        assertFalse(nav.getMenu().findItem(R.id.action_news).isVisible());
        assertFalse(nav.getMenu().findItem(R.id.action_app).isVisible());
        // menu_concert is left as launch stored it and is expected to stay visible.
        assertTrue(nav.getMenu().findItem(R.id.action_concert).isVisible());
    }

    @Test
    public void backClosesTheDrawerBeforeThePlainExitDialog() {
        HomeActivity home = App.home();
        DrawerLayout drawer = (DrawerLayout) home.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START);
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // The first Back only closes the open drawer, so no dialog exists yet.
        home.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertNull(ShadowDialog.getLatestDialog());
        // The second Back, with the drawer closed, opens the exit dialog.
        home.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // No showad setting was written in this test, and the banner is expected to stay hidden.
        assertEquals(View.GONE, home.findViewById(R.id.BannerView).getVisibility());
    }

    @Test
    public void adsShowBannersAndTheFullScreenAd() throws Exception {
        Intent intent = App.launch();
        // showad and ad_full_key are written after launch and before Home is built, so Home reads
        // them when it is set up.
        AppUtils.putSettingString(RuntimeEnvironment.getApplication(), "showad", "true");
        AppUtils.putSettingString(RuntimeEnvironment.getApplication(), "ad_full_key", "full-unit-1");
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        HomeActivity home = controller.get();
        assertEquals(View.VISIBLE, home.findViewById(R.id.BannerView).getVisibility());
        // With ads on, AdActivity is expected to be the first activity Home starts.
        assertEquals(AdActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.onBackPressed();
        // The exit dialog carries its own BannerView, which is also expected to show.
        View banner = ShadowDialog.getLatestDialog().findViewById(R.id.BannerView);
        assertEquals(View.VISIBLE, banner.getVisibility());

        // Back from the player shows the loaded interstitial; closing it loads the next one.
        Field interstitial = HomeActivity.class.getDeclaredField("interstitialAd");
        // interstitialAd is private in HomeActivity, so reflection reads it.
        interstitial.setAccessible(true);
        Object shown = interstitial.get(home);
        // newIntent delivers the adshow extra to the running Home; idling runs what that posts,
        // and a different object afterwards means a new ad was built to load next.
        controller.newIntent(new Intent().putExtra("adshow", true));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(shown, interstitial.get(home));

        // The test only waits for AdActivity to finish, which its listener does on onAdClosed or
        // onAdFailedToLoad.
        AdActivity ad = Robolectric.buildActivity(AdActivity.class).setup().get();
        App.waitFor(ad::isFinishing);
    }

    @Test
    public void endPopupLinkMakesTheExitDialogThePopup() {
        Intent intent = App.launch();
        // A non-empty end_popup_link is expected to turn the exit dialog into the popup whose
        // ad_image opens that link.
        AppUtils.putSettingString(RuntimeEnvironment.getApplication(), "end_popup_link", "http://api.service-one.example/new-app");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        home.onBackPressed();
        View image = ShadowDialog.getLatestDialog().findViewById(R.id.ad_image);
        // performClick runs the image's click listener, which is expected to start a view intent
        // for the stored link.
        image.performClick();
        assertEquals("http://api.service-one.example/new-app", shadowOf(home).getNextStartedActivity().getDataString());
    }
}
