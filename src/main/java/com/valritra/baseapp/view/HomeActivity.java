/*
 * Builds the app's main screen: a toolbar with search, a side drawer, a bottom tab bar over four
 * tab fragments, and optional banner, interstitial and exit-dialog ads, all driven by values read
 * through AppUtils.getSettingString. onCreate does all the wiring, and it must create exitDialog
 * (through initExitDialog or showEndPopup) before onBackPressed can use it. The tab listener and
 * onCreate share currentFragment so that exactly one tab is visible. A submitted search query goes
 * to searchYoutube, which turns the API results into a playlist for PlayerActivity. The activity
 * is registered on the event bus from onCreate until onDestroy.
 */
package com.valritra.baseapp.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.customtabs.CustomTabsIntent;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.adsupport.request.AdRequestFactory;
import com.bumptech.glide.Glide;
import com.valritra.baseapp.AppUtils;
import com.valritra.baseapp.BaseActivity;
import com.valritra.baseapp.BaseApplication;
import com.valritra.baseapp.BusProvider;
import com.valritra.baseapp.fragment.HotFragment;
import com.valritra.baseapp.fragment.LikesFragment;
import com.valritra.baseapp.fragment.MusicListFragment;
import com.valritra.baseapp.fragment.SettingFragment;
import com.valritra.baseapp.server.MusicItem;
import com.valritra.baseapp.server.NetWorkApi;
import com.valritra.baseapp.server.YoutubeResult;
import com.valritra.kimyonglim.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fields hold views and ad objects that onCreate creates and that later callbacks, listeners
 * and dialogs reuse.
 */
public class HomeActivity extends BaseActivity {

    private NavigationView navigationView;
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    private BottomNavigationView bottomNavigation;

    /**
     * Taken when the activity object is constructed; every tab transaction in onCreate and
     * bottomNavListener goes through this one manager.
     */
    private FragmentManager fragmentManager = getSupportFragmentManager();
    private Fragment homeFragment;
    private Fragment hotFragment;
    private Fragment likesFragment;
    private Fragment settingFragment;
    /**
     * The tab shown right now; bottomNavListener hides it before showing the next tab, so it has
     * to be set by the end of onCreate.
     */
    private Fragment currentFragment;

    private InterstitialAd interstitialAd;
    /**
     * Written from the "adshow" extra in onNewIntent and set to true when the interstitial opens;
     * onNewIntent reads it to decide whether to show the ad.
     */
    private boolean adShown;

    private Toolbar toolbar;

    private AlertDialog.Builder dialogBuilder;
    /**
     * Shown by onBackPressed. It is built either by initExitDialog or by showEndPopup, and the
     * last one built replaces the previous one.
     */
    private AlertDialog exitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the fade animations for the transition into this screen.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

        // The layout depends on whether the fixed package string contains "enka". For the string
        // shown here it does not, so activity_home is used. The same test chooses the first
        // visible tab further down.
        if("com.example.musicplayer".indexOf("enka") != -1) {
            setContentView(R.layout.activity_home_enka);
        }else{
            setContentView(R.layout.activity_home);
        }
        // Matched by the unregister call in onDestroy, so the bus stops holding this activity once
        // it is destroyed.
        BusProvider.getBus().register(this);

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        bottomNavigation = (BottomNavigationView) findViewById(R.id.navigation);
        bottomNavigation.setOnNavigationItemSelectedListener(bottomNavListener);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationView = (NavigationView) findViewById(R.id.main_drawer_view);
        navigationView.inflateHeaderView(R.layout.nav_header);

        // A non-empty end_popup_link takes priority: the promo dialog becomes the exit dialog and
        // none of the ads in the else branch are set up. Otherwise, showad equal to "true" turns
        // on the banner, the exit dialog with an ad, the interstitial and AdActivity; any other
        // value gives a plain exit dialog.
        if (!AppUtils.getSettingString(HomeActivity.this, "end_popup_link").isEmpty()) {
            showEndPopup();
        }else {
            if (AppUtils.getSettingString(HomeActivity.this, "showad").equals("true")) {
                FrameLayout adLayer = (FrameLayout) findViewById(R.id.BannerView);
                // The banner frame is made visible and filled only when a banner key is
                // configured; without a key it keeps whatever visibility the layout gives it.
                if (AppUtils.getSettingString(this, "ad_banner_key") != null &&
                        !AppUtils.getSettingString(this, "ad_banner_key").isEmpty()) {
                    adLayer.setVisibility(View.VISIBLE);
                    final AdView adView = new AdView(this);
                    final AdRequest adRequest = new AdRequest.Builder().build();
                    adView.setAdUnitId(AppUtils.getSettingString(this, "ad_banner_key"));
                    adView.setAdSize(AdSize.BANNER);
                    adLayer.addView(adView);
                    adView.loadAd(adRequest);
                }
                initExitDialog(true);
                // The interstitial is preloaded only when end_ad is empty. loadInterstitialAd also
                // returns early when ad_full_key is empty.
                if (AppUtils.getSettingString(HomeActivity.this, "end_ad") == null ||
                        AppUtils.getSettingString(HomeActivity.this, "end_ad").isEmpty()) {
                    loadInterstitialAd();
                }
                // AdActivity starts on top of this screen whenever a full-screen ad key exists.
                // Separately, onNewIntent shows the preloaded interstitial when a later intent to
                // this activity carries adshow set to true.
                if (AppUtils.getSettingString(this, "ad_full_key") != null &&
                        !AppUtils.getSettingString(this, "ad_full_key").isEmpty()) {
                    Intent intent = new Intent(this, AdActivity.class);
                    startActivity(intent);

                }
            } else {
                initExitDialog(false);
            }
        }

        // Four drawer items open FragmentActivity with a title string. The privacy item opens the
        // configured URL in a Custom Tab, and the review item opens the store page. Each case
        // swallows its exceptions, so a bad URL or a missing target just leaves the drawer to
        // close.
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                Intent intent;
                switch (menuItem.getItemId()) {
                    case R.id.action_song:
                        try {
                            intent = new Intent(HomeActivity.this, FragmentActivity.class);
                            intent.putExtra("title", getResources().getString(R.string.main_song_info));
                            startActivity(intent);
                        } catch (Exception ex) {
                        }
                        break;
                    case R.id.action_news:
                        try {
                            intent = new Intent(HomeActivity.this, FragmentActivity.class);
                            intent.putExtra("title", getResources().getString(R.string.main_News_info));
                            startActivity(intent);
                        } catch (Exception ex) {
                        }
                        break;
                    case R.id.action_concert:
                        try {
                            intent = new Intent(HomeActivity.this, FragmentActivity.class);
                            intent.putExtra("title", getResources().getString(R.string.main_concert_info));
                            startActivity(intent);
                        } catch (Exception ex) {
                        }
                        break;
                    case R.id.action_app:
                        try {
                            intent = new Intent(HomeActivity.this, FragmentActivity.class);
                            intent.putExtra("title", getResources().getString(R.string.main_app_info));
                            startActivity(intent);
                        } catch (Exception ex) {
                        }
                        break;
                    case R.id.action_agree:
                        try {
                            Uri webpage = Uri.parse(AppUtils.getSettingString(HomeActivity.this, "privacy"));
                            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                            CustomTabsIntent customTabsIntent = builder.build();
                            builder.setToolbarColor(getResources().getColor(R.color.colorPrimary));
                            customTabsIntent.launchUrl(HomeActivity.this, webpage);

                        } catch (Exception ex) {
                        }
                        break;
                    case R.id.action_review:
                        try {
                            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.musicplayer"));
                            startActivity(intent);
                        } catch (Exception ex) {
                        }
                        break;
                }
                if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                    drawerLayout.closeDrawer(GravityCompat.START);
                }
                // Returning false leaves the tapped item unchecked in the drawer.
                return false;
            }
        });

        setSupportActionBar(toolbar);
        // The toggle links the toolbar's menu icon to the drawer. syncState makes the icon match
        // the drawer's current open or closed state.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.app_name, R.string.app_name);
        drawerLayout.setDrawerListener(drawerToggle);
        drawerToggle.syncState();

        // All tab fragments are added once and later only hidden or shown, so each keeps its
        // state. Exactly one is left visible, and currentFragment must name that one, because the
        // tab listener hides currentFragment first. A recreated activity takes back the ones that
        // the fragment manager restored.
        if (savedInstanceState != null) {
            homeFragment = fragmentManager.findFragmentByTag("Main");
            hotFragment = fragmentManager.findFragmentByTag("Hot");
            likesFragment = fragmentManager.findFragmentByTag("Likes");
            settingFragment = fragmentManager.findFragmentByTag("Setting");
            // When more than one fragment is not hidden, the last one in the order home, hot,
            // likes, setting becomes currentFragment.
            for (Fragment fragment : new Fragment[]{homeFragment, hotFragment, likesFragment, settingFragment})
                if (!fragment.isHidden())
                    currentFragment = fragment;
        } else {
            homeFragment = MusicListFragment.newInstance();
            hotFragment = HotFragment.newInstance();
            likesFragment = LikesFragment.newInstance();
            settingFragment = SettingFragment.newInstance();

            // Each fragment is added in its own transaction under the tag that the restore path
            // looks up. Setting and likes start hidden. In the default branch hot is also hidden
            // and home is the visible current tab. In the "enka" branch hot is visible, and
            // homeFragment is created but never added.
            fragmentManager.beginTransaction().add(R.id.main_frame, settingFragment, "Setting").hide(settingFragment).commit();
            fragmentManager.beginTransaction().add(R.id.main_frame, likesFragment, "Likes").hide(likesFragment).commit();
            if("com.example.musicplayer".indexOf("enka") != -1) {
                currentFragment = hotFragment;
                fragmentManager.beginTransaction().add(R.id.main_frame, hotFragment, "Hot").commit();
            } else {
                currentFragment = homeFragment;
                fragmentManager.beginTransaction().add(R.id.main_frame, hotFragment, "Hot").hide(hotFragment).commit();
                fragmentManager.beginTransaction().add(R.id.main_frame, homeFragment, "Main").commit();
            }
        }

        // Each optional drawer entry is visible only when its setting is exactly "true"; any other
        // value, including an empty one, hides it. This runs on every creation, so a changed
        // setting takes effect when the screen is recreated.
        if (!AppUtils.getSettingString(HomeActivity.this,"menu_song").isEmpty() && AppUtils.getSettingString(HomeActivity.this,"menu_song").equals("true")) {
            navigationView.getMenu().findItem(R.id.action_song).setVisible(true);
        }else{
            navigationView.getMenu().findItem(R.id.action_song).setVisible(false);
        }

        if (!AppUtils.getSettingString(HomeActivity.this,"menu_news").isEmpty() &&  AppUtils.getSettingString(HomeActivity.this,"menu_news").equals("true")) {
            navigationView.getMenu().findItem(R.id.action_news).setVisible(true);
        }else{
            navigationView.getMenu().findItem(R.id.action_news).setVisible(false);
        }

        if (!AppUtils.getSettingString(HomeActivity.this,"menu_concert").isEmpty() &&  AppUtils.getSettingString(HomeActivity.this,"menu_concert").equals("true")) {
            navigationView.getMenu().findItem(R.id.action_concert).setVisible(true);
        }else{
            navigationView.getMenu().findItem(R.id.action_concert).setVisible(false);
        }

        if (!AppUtils.getSettingString(HomeActivity.this,"menu_app").isEmpty() &&  AppUtils.getSettingString(HomeActivity.this,"menu_app").equals("true")) {
            navigationView.getMenu().findItem(R.id.action_app).setVisible(true);
        }else{
            navigationView.getMenu().findItem(R.id.action_app).setVisible(false);
        }

    }

    /**
     * Each tab case hides currentFragment, shows the chosen fragment in the same transaction and
     * then records it as current. Returning true marks the tab as selected; an unknown id returns
     * false and changes nothing.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener bottomNavListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            switch (item.getItemId()){
                case R.id.navigation_home:
                    fragmentManager.beginTransaction().hide(currentFragment).show(homeFragment).commit();
                    currentFragment = homeFragment;
                    return true;
                case R.id.navigation_hot:
                    fragmentManager.beginTransaction().hide(currentFragment).show(hotFragment).commit();
                    currentFragment = hotFragment;
                    return true;
                case R.id.navigation_likes:
                    fragmentManager.beginTransaction().hide(currentFragment).show(likesFragment).commit();
                    currentFragment = likesFragment;
                    return true;
                case R.id.navigation_setting:
                    fragmentManager.beginTransaction().hide(currentFragment).show(settingFragment).commit();
                    currentFragment = settingFragment;
                    return true;
            }
            return false;
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Only a non-empty submitted query starts a search; typing alone does nothing. Returning
        // false from the submit handler lets SearchView run its default submit behaviour as well.
        final SearchView search = (SearchView)menu.findItem(R.id.menu_search).getActionView();
        search.setQueryHint(getString(R.string.search_hint));
        search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                if(query != null && !query.isEmpty()){
                    searchYoutube(query);
                }
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns false for every item, so no menu item is consumed here.
        return false;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Restyles the SearchView by looking up its internal appcompat view ids: it swaps the
        // search icon and sets the hint colour. This runs each time the menu is prepared.
        final SearchView search = (SearchView)menu.findItem(R.id.menu_search).getActionView();
        ImageView searchIcon = (ImageView) search.findViewById(android.support.v7.appcompat.R.id.search_button);
        EditText searchText = (EditText) search.findViewById(android.support.v7.appcompat.R.id.search_src_text);

        searchIcon.setImageResource(R.mipmap.search_icon);
        searchText.setHintTextColor(getResources().getColor(R.color.colorToolbar));
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy so that no bus events reach a destroyed activity.
        BusProvider.getBus().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer. Otherwise it only shows the exit dialog, so the screen
        // finishes through that dialog's exit button and never directly. If the drawer check
        // throws, the dialog is still shown.
        try {
            if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                drawerLayout.closeDrawer(GravityCompat.START);
            } else {
                exitDialog.show();
            }
        } catch (Exception ex) {
            exitDialog.show();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if(AppUtils.getSettingString(HomeActivity.this,"showad").equals("true")) {
            // Only when ads are enabled is the adshow extra read and the interstitial shown. The
            // try also absorbs the case where no interstitial was created because ad_full_key was
            // empty or end_ad was set.
            adShown = intent.getExtras().getBoolean("adshow");
            try {
                if (adShown) {
                    interstitialAd.show();
                }
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Creates a new InterstitialAd for each load. onAdClosed calls this method again, so a fresh
     * ad is loading as soon as one is dismissed, and onAdOpened records that an ad has been shown.
     * The other callbacks only pass through to the base listener.
     */
    private void loadInterstitialAd() {
        if(AppUtils.getSettingString(HomeActivity.this,"ad_full_key") == null ||
                AppUtils.getSettingString(HomeActivity.this,"ad_full_key").isEmpty()) return;
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(AppUtils.getSettingString(HomeActivity.this,"ad_full_key"));
        interstitialAd.loadAd(AdRequestFactory.create(this));
        interstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdClosed(){
                super.onAdClosed();
                loadInterstitialAd();
            }
            @Override
            public void onAdFailedToLoad(int error){
                super.onAdFailedToLoad(error);
            }
            @Override
            public void onAdLeftApplication(){
                super.onAdLeftApplication();
            }
            @Override
            public void onAdLoaded(){
                super.onAdLoaded();
            }
            @Override
            public void onAdOpened(){
                super.onAdOpened();
                adShown = true;
            }
        });
    }

    /**
     * Inflates ad_item with no parent, which is why the lint warning is suppressed. When showAd is
     * true, a medium-rectangle banner is added if a key exists, and the frame is hidden if not.
     * The dialog's buttons are exit (finish), cancel (just dismisses) and review (opens the store
     * page, ignoring failures). Being cancelable, it can also be dismissed with back or an outside
     * tap.
     */
    private void initExitDialog(boolean showAd) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") LinearLayout ad_item = (LinearLayout) inflater.inflate(R.layout.ad_item, null);
        if(showAd) {
            FrameLayout adLayer = (FrameLayout) ad_item.findViewById(R.id.BannerView);
            if (AppUtils.getSettingString(this, "ad_banner_key") != null &&
                    !AppUtils.getSettingString(this, "ad_banner_key").isEmpty()) {
                adLayer.setVisibility(View.VISIBLE);
                final AdView adView = new AdView(this);
                final AdRequest adRequest = new AdRequest.Builder().build();
                adView.setAdUnitId(AppUtils.getSettingString(this, "ad_banner_key"));
                adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
                adLayer.addView(adView);
                adView.loadAd(adRequest);
            } else {
                adLayer.setVisibility(View.GONE);
            }
        }

        dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setView(ad_item);
        dialogBuilder.setCancelable(true);
        dialogBuilder.setPositiveButton(getResources().getText(R.string.exit_txt), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        dialogBuilder.setNegativeButton(getResources().getText(R.string.cancel_txt), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dialogBuilder.setNeutralButton(getResources().getText(R.string.review_txt), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    Intent pp = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.musicplayer"));
                    startActivity(pp);
                } catch (Exception ex) {
                }
            }
        });

        exitDialog = dialogBuilder.create();
    }

    /**
     * Builds the promo dialog that takes the place of the exit dialog when end_popup_link is set.
     * It shows the end_popup_image picture, and tapping the picture opens end_popup_link in a
     * viewer; the buttons are the same three as in initExitDialog. Any exception anywhere in the
     * body is swallowed, and exitDialog then keeps its previous value.
     */
    private void showEndPopup() {
        try {
            dialogBuilder = new AlertDialog.Builder(this);

            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            @SuppressLint("InflateParams") View adView = inflater.inflate(R.layout.dialog_ad, null);
            final ImageView adImage = (ImageView) adView.findViewById(R.id.ad_image);
            TextView adTextView = (TextView) adView.findViewById(R.id.ad_text);
            // Glide first loads a thumbnail at 60% of full size, then the full image, cropped to
            // fill the view.
            Glide.with(this)
                    .load(AppUtils.getSettingString(HomeActivity.this,"end_popup_image"))
                    .thumbnail(0.6f)
                    .centerCrop()
                    .into(adImage);

            // Whether the text shows depends on the menu_hot setting being non-empty; the text
            // itself is end_popup_title rendered as HTML.
            if (AppUtils.getSettingString(HomeActivity.this,"menu_hot").isEmpty()) {
                adTextView.setVisibility(View.GONE);
            } else {
                adTextView.setVisibility(View.VISIBLE);
                adTextView.setText(Html.fromHtml(AppUtils.getSettingString(HomeActivity.this,"end_popup_title")));
            }

            adImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Uri webpage = Uri.parse(AppUtils.getSettingString(HomeActivity.this,"end_popup_link"));
                    Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                    startActivity(intent);
                }
            });
            // A fresh builder replaces the one made at the start of the method, and only this one
            // gets the view and buttons.
            dialogBuilder = new AlertDialog.Builder(this);
            dialogBuilder.setView(adView);
            dialogBuilder.setCancelable(true);
            dialogBuilder.setPositiveButton(getResources().getText(R.string.exit_txt), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            dialogBuilder.setNegativeButton(getResources().getText(R.string.cancel_txt), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            dialogBuilder.setNeutralButton(getResources().getText(R.string.review_txt), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        Intent pp = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.musicplayer"));
                        startActivity(pp);
                    } catch (Exception ex) {
                    }
                }
            });

            exitDialog = dialogBuilder.create();
        } catch (Exception ex) {
        }
    }

    /**
     * Adds a fixed keyword prefix to the query. The two literals compared here differ, so the
     * prefix is always added: a query "x" becomes the keyword, a space, then "x". The search is
     * sent asynchronously through Retrofit. On success each result becomes a MusicItem, the list
     * is stored in BaseApplication, and PlayerActivity starts at position 0. An empty result list
     * still starts the player, with an empty playlist.
     */
    private void searchYoutube(String searchTxt) {
        String searchKey = searchTxt;
        // Prefix the query with the app's keyword unless the keyword is "전체" (all)
        if (!"김용임".equals("전체")) {
            searchKey = "김용임 " + searchTxt;
        }
        // Sets up youtubeRetrofit, which is not declared in this class, for the API base URL
        // before each search.
        initYoutubeRetrofit("https://www.googleapis.com/youtube/v3/");
        // Passes the query, the API key from settings, "relevance" as the ordering value and an
        // empty final argument to NetWorkApi.YoutubeSearch.
        youtubeRetrofit.create(NetWorkApi.class)
                .YoutubeSearch(searchKey, AppUtils.getSettingString(this,"key"),"relevance","")
                .enqueue(new Callback<YoutubeResult>() {
                    @Override
                    public void onResponse(Call<YoutubeResult> call, Response<YoutubeResult> response) {
                        try {
                            ArrayList<MusicItem> playlist = new ArrayList<>();
                            for (int i = 0; i < response.body().getItems().size(); i++) {
                                MusicItem mItem = new MusicItem();
                                // Every search result gets the same fixed category and subcategory
                                // tags.
                                mItem.setCat("bbongmusic");
                                mItem.setSubcat("김용임");
                                // Takes the medium thumbnail URL, the video id as the hash and the
                                // snippet title. A missing part in any result, or a null body on
                                // an error response, throws and ends up in the catch below.
                                mItem.setImage(response.body().getItems().get(i).getSnippet().getThumbnails().getMedium().getUrl());
                                mItem.setHash(response.body().getItems().get(i).getId().getVideoId());
                                mItem.setTitle(response.body().getItems().get(i).getSnippet().getTitle());
                                playlist.add(mItem);
                            }
                            BaseApplication.setPlaylist(playlist);
                            Intent playerIntent = new Intent(HomeActivity.this, PlayerActivity.class);
                            playerIntent.putExtra("position",0);
                            startActivity(playerIntent);
                        } catch (Exception ex) {
                            // Any failure while building the playlist shows the network-error
                            // toast and does not start the player.
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }

                    @Override
                    public void onFailure(Call<YoutubeResult> call, Throwable t) {
                        // Transport failures, such as no connection, show the same toast as a
                        // response that cannot be parsed.
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
