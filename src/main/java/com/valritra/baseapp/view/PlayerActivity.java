/*
 * Plays a playlist of YouTube videos, taken from BaseApplication.getPlaylist, in a YouTube player
 * shown above a RecyclerView list of the same items. onCreate reads the start index and resume
 * time from the intent and calls setupPlayer, which builds the adapter and initializes the player.
 * Once the player is initialized, its listeners drive playback: onLoaded marks the playing row and
 * stores its index, and onVideoEnded picks the next track from the items not flagged removelist,
 * following the shuffle and repeat toggles. currentHash is the state these callbacks share, naming
 * the track last sent to the player, and closing the screen opens HomeActivity unless it was
 * started with the backstack flag.
 */
package com.valritra.baseapp.view;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valritra.baseapp.BaseApplication;
import com.valritra.baseapp.BusProvider;
import com.valritra.baseapp.adapter.MusicListAdapter;
import com.valritra.baseapp.server.BusResult;
import com.valritra.baseapp.server.MusicItem;
import com.valritra.baseapp.storage.DatabaseManager;
import com.valritra.kimyonglim.R;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Random;

public class PlayerActivity extends YouTubeBaseActivity {

    /**
     * Mirrors the player's full-screen state through the listener set in onInitializationSuccess;
     * onBackPressed reads it to decide whether back leaves full screen or the screen.
     */
    public boolean isFullscreen;
    public Gson gson;

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private MusicListAdapter adapter;
    /**
     * Local library store; the save button in a row inserts or deletes a song here by its hash.
     */
    public DatabaseManager musicStore;
    private YouTubePlayerView playerView;
    /**
     * Null until initialization succeeds, so every use outside the player callbacks checks it
     * first.
     */
    private YouTubePlayer player;
    /**
     * The list from BaseApplication; the adapter, the select-all toggle and the player callbacks
     * all read and change the same MusicItem objects in it.
     */
    private ArrayList<MusicItem> musicItems;
    /**
     * Hash of the video last passed to loadVideo; onLoaded and onVideoEnded find the current track
     * by comparing each item's hash against it.
     */
    private String currentHash;
    /**
     * position is the index in musicItems of the playing track, first taken from the "position"
     * extra and later set by onLoaded; currentTime is a resume point in seconds, applied once when
     * the first video starts.
     */
    private int position, currentTime;
    /**
     * The toggles start with shuffle off, repeat off and select-all on; showAds is passed to
     * HomeActivity in finish.
     */
    private boolean fromBackstack, showAds, repeat, shuffle, selectAll;
    private LinearLayout repeatLayout, shuffleLayout, selectLayout;
    private TextView repeatText, shuffleText;
    private ImageView checkImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
        setContentView(R.layout.activity_player);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        playerView = (YouTubePlayerView) findViewById(R.id.player);
        selectLayout = (LinearLayout) findViewById(R.id.select_linear);
        repeatLayout = (LinearLayout) findViewById(R.id.repeat_linear);
        shuffleLayout = (LinearLayout) findViewById(R.id.shuffle_linear);
        checkImage = (ImageView) findViewById(R.id.check_img);
        shuffleText = (TextView) findViewById(R.id.shuffle_text);
        repeatText = (TextView) findViewById(R.id.repeat_text);

        // Bus
        BusProvider.getBus().register(this);

        // 백스택 여부
        fromBackstack = getIntent().getBooleanExtra("backstack", false);

        gson = new Gson();
        musicStore = new DatabaseManager(this.getApplicationContext());

        shuffle = false;
        repeat = false;
        selectAll = true;
        showAds = true;

       // The initial tints match the starting flags: the check mark uses the on colour because
       // selectAll is true, and both labels use the off colour because shuffle and repeat are
       // false.
       checkImage.setColorFilter(ContextCompat.getColor(PlayerActivity.this, R.color.colorCheckOn), PorterDuff.Mode.MULTIPLY);
        shuffleText.setTextColor(getResources().getColor(R.color.colorToolbar));
        repeatText.setTextColor(getResources().getColor(R.color.colorToolbar));

        // 전체 선택 토글
       selectLayout.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               if (selectAll) {
                   checkImage.setColorFilter(ContextCompat.getColor(PlayerActivity.this, R.color.colorToolbar), PorterDuff.Mode.MULTIPLY);
               } else {
                   checkImage.setColorFilter(ContextCompat.getColor(PlayerActivity.this, R.color.colorCheckOn), PorterDuff.Mode.MULTIPLY);
               }
               selectAll = !selectAll;

               for (int i = 0; i < musicItems.size(); i++) {
                   musicItems.get(i).setRemovelist(!selectAll);
               }
               // No adapter is made for an empty playlist.
               if (adapter != null)
                   adapter.refresh();
           }
        });

       // Only flips the flag and its label colour; onVideoEnded reads shuffle the next time a
       // video finishes.
       shuffleLayout.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               if (shuffle) {
                   shuffleText.setTextColor(getResources().getColor(R.color.colorToolbar));
               } else {
                   shuffleText.setTextColor(getResources().getColor(R.color.colorCheckOn));
               }
              shuffle = !shuffle;
           }
       });

       // Likewise for repeat, which only changes what happens after the last selected track ends.
       repeatLayout.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               if (repeat) {
                   repeatText.setTextColor(getResources().getColor(R.color.colorToolbar));
               } else {
                   repeatText.setTextColor(getResources().getColor(R.color.colorCheckOn));
               }
               repeat = !repeat;
           }
       });

        // setHasFixedSize tells the RecyclerView that its own size does not depend on the adapter
        // contents.
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

            // Read before setupPlayer, which needs it; an empty list skips creating the adapter
            // and the player.
            musicItems = BaseApplication.getPlaylist();

        // Both values come from getExtras(), which returns null for an intent with no extras; a
        // missing key gives 0, which means the first item and no seek.
        position = getIntent().getExtras().getInt("position");
        currentTime = getIntent().getExtras().getInt("ctime");

        setupPlayer();
    }

    /**
     * When the screen was not reached from the back stack, opens HomeActivity on the "chatroom"
     * tab with the adshow flag; the fade transition applies in both cases.
     */
    @Override
    public void finish() {
        super.finish();

        // 백스택이 아니면 홈으로 이동
        if (!fromBackstack) {
            Intent returnActivity = new Intent(this, HomeActivity.class);
            // 탭 설정
            returnActivity.putExtra("bo_table", "chatroom");
            returnActivity.putExtra("adshow", showAds);
            startActivity(returnActivity);
        }

        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    // 플레이어 설정
    private void setupPlayer() {

        // With an empty playlist neither the adapter nor the player is created; onResume catches
        // the refresh that then throws.
        if (musicItems.size() > 0) {

            // Every tapped view inside a row reaches this listener, which branches on the view id;
            // all branches end at adapter.refresh() so the rows redraw with the changed flags.
            adapter = new MusicListAdapter(true, this, musicStore, musicItems, new MusicListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View v, int position, MusicItem item) {
                    switch (v.getId()) {
                        // Toggles the row's removelist flag, which decides whether onVideoEnded
                        // includes the track when it builds its list of tracks to play next.
                        case R.id.check_frame:
                            // 재생목록에서 추가 체크
                           if (item.isRemovelist()) {
                               musicItems.get(position).setRemovelist(false);
                           } else {
                               musicItems.get(position).setRemovelist(true);
                           }
                            break;
                        case R.id.save_text:
                            // 라이브러리 추가 체크
                            String count = musicStore.getCountByHash(musicItems.get(position).getHash());

                            // getCountByHash returns a String; null, empty or "0" means the song
                            // is not stored yet, so it is inserted, and any other count deletes
                            // it, making the button a toggle.
                            if (count == null || count.isEmpty() || count.equals("0")) {
                                musicStore.insertSong(musicItems.get(position).getHash(), musicItems.get(position).getTitle(), "bbongmusic", "김용임", musicItems.get(position).getImage(), "", "");
                            } else {
                                musicStore.deleteByHash(musicItems.get(position).getHash());
                            }
                            // Posts a BusResult of type "player" on the shared bus after either
                            // change.
                            BusResult result = new BusResult();
                            result.setType("player");
                            BusProvider.getBus().post(result);
                            break;
                        case R.id.share_text:

                            // Shares plain text made of the title, the video's watch address built
                            // from its hash, the app name, and the store address built from the
                            // pakeage string, through a chooser titled with the app name.
                            Intent share = new Intent();
                            share.setAction(Intent.ACTION_SEND);
                            share.putExtra(Intent.EXTRA_TEXT, musicItems.get(position).getTitle() + "\n" + "https://www.youtube.com/watch?v=" + musicItems.get(position).getHash() + "\n" + "\n" + getResources().getText(R.string.app_name) + "\nhttps://play.google.com/store/apps/details?id=" + getResources().getText(R.string.pakeage));
                            share.setType("text/plain");
                            startActivity(Intent.createChooser(share, getResources().getText(R.string.app_name)));
                            break;
                        default:
                            // Only currentHash changes here; the highlighted row and position are
                            // updated in the load callback. Until the player is ready the tap is
                            // ignored.
                            if (player != null) {
                                player.loadVideo(item.getHash());
                                currentHash = item.getHash();
                            }
                            break;
                    }
                    adapter.refresh();
                }
            });

            // Initialization is asynchronous: the player field and the first loadVideo are set
            // only in onInitializationSuccess, and on failure player stays null, which the row-tap
            // and back-press checks allow for.
            playerView.initialize("YOUR_DEVELOPER_KEY", new YouTubePlayer.OnInitializedListener() {

                @Override
                public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {

                    // Kept in the field so the row-tap handler, onBackPressed and the state
                    // listener can reach it.
                    player = youTubePlayer;
                    player.setOnFullscreenListener(new YouTubePlayer.OnFullscreenListener() {
                        @Override
                        public void onFullscreen(boolean fullscreen) {
                            isFullscreen = fullscreen;
                        }
                    });
                    // Starts at the index from the intent; the hash is stored right after so that
                    // onLoaded can match this track.
                    player.loadVideo(musicItems.get(position).getHash());
                    currentHash = musicItems.get(position).getHash();
                    // Scrolls to two rows past the current one when that index exists, else to the
                    // current row: position 3 of 10 items scrolls to 5, but of 5 items it scrolls
                    // to 3.
                    try {
                        if (position + 2 < musicItems.size()) {
                            recyclerView.scrollToPosition(position + 2);
                        } else {
                            recyclerView.scrollToPosition(position);
                        }
                    } catch (Exception e) {

                    }

                    player.setPlayerStateChangeListener(new YouTubePlayer.PlayerStateChangeListener() {
                        @Override
                        public void onLoading() {

                        }

                        @Override
                        public void onAdStarted() {

                        }

                        @Override
                        public void onVideoStarted() {
                            // Applies the resume time once: a ctime of 75 seeks to 75000 ms, then
                            // currentTime is cleared so later tracks start from the beginning.
                            if (currentTime != 0) {
                                player.seekToMillis(currentTime * 1000);
                                currentTime = 0;
                            }
                        }

                        @Override
                        public void onVideoEnded() {

                            // Builds items, the selected tracks in playlist order, and
                            // nowposition, the finished track's index among them.
                            ArrayList<MusicItem> items = new ArrayList<>();
                            int nowposition = 0;

                            // Example: tracks A, B, C, D with B unchecked and B finished give
                            // items A, C, D and nowposition 0, so C plays next; if A is unchecked
                            // and finished, nowposition is -1 and items[0] plays; if no hash
                            // matches, nowposition stays 0.
                            for (int i = 0; i < musicItems.size(); i++) {

                                if (musicItems.get(i).getHash().equals(currentHash)) {
                                    // If the finished track was unchecked, this is the index of the
                                    // last selected track before it, so the next one follows it.
                                    nowposition = items.size() - 1;
                                }

                                if (!musicItems.get(i).isRemovelist()) {

                                    items.add(musicItems.get(i));

                                    if (musicItems.get(i).getHash().equals(currentHash)) {
                                        nowposition = items.size() - 1;
                                    }
                                }
                            }

                            // 재생할 곡이 없으면 종료
                            if (items.isEmpty()) {
                                return;
                            }

                            Random random = new Random();

                            // 셔플
                            int playposition = 0;
                            // Shuffle is checked before repeat and picks any selected index, the
                            // finished track included: with 3 items nextInt gives 0, 1 or 2.
                            if (shuffle) {
                                playposition = random.nextInt(items.size());
                                player.loadVideo(items.get(playposition).getHash());
                                currentHash = items.get(playposition).getHash();
                                return;
                            }

                            // Before the last selected track, repeat and no repeat both advance to
                            // nowposition + 1; they differ only at the end.
                            if (repeat) {
                                if (nowposition < items.size() - 1) {
                                    player.loadVideo(items.get(nowposition + 1).getHash());
                                    currentHash = items.get(nowposition + 1).getHash();
                                    return;
                                }
                            }

                            // Without repeat, playback stops after the last selected track.
                            if (!repeat) {
                                if (nowposition < items.size() - 1) {
                                    try {
                                        player.loadVideo(items.get(nowposition + 1).getHash());
                                        currentHash = items.get(nowposition + 1).getHash();
                                        return;
                                    } catch (Exception e) {
                                        player.loadVideo(items.get(nowposition).getHash());
                                        currentHash = items.get(nowposition).getHash();
                                        return;
                                    }
                                } else {
                                    return;
                                }
                            }

                            // Reached only with repeat on and nowposition at the last index;
                            // playposition is still 0, so the first selected track plays.
                            if (repeat) {
                                // 마지막 곡이면 처음부터 다시 재생
                                player.loadVideo(items.get(playposition).getHash());
                                currentHash = items.get(playposition).getHash();
                            }
                        }

                        @Override
                        public void onLoaded(String vkey) {
                            // Plays the video as soon as it loads, then sets playnow on each row
                            // whose hash equals currentHash and records its index in position (the
                            // last such row if several match), so the highlight follows whichever
                            // path requested the video.
                            player.play();

                            for (int i = 0; i < musicItems.size(); i++) {

                                if (musicItems.get(i).getHash().equals(currentHash)) {
                                    musicItems.get(i).setPlaynow(true);
                                    position = i;
                                } else {
                                    musicItems.get(i).setPlaynow(false);
                                }
                            }
                            adapter.refresh();
                        }

                        @Override
                        public void onError(YouTubePlayer.ErrorReason errorReason) {

                        }
                    });
                }

                @Override
                public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
                }
            });

            // recyclerview 에 adapter 추가
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void onBackPressed() {
        // In full screen, back only leaves full screen; otherwise it leaves the player.
        if (player != null && isFullscreen) {
            player.setFullscreen(false);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Inflates no menu resource and returns true.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * The toolbar's home item goes through finish, so it too may open HomeActivity.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                finish();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Refreshes the list each time the screen returns to the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();

        try {
            adapter.refresh();
        } catch (Exception e) {

        }
    }

    /**
     * Unregisters from the bus this activity joined in onCreate, so the bus no longer holds this
     * instance once it is destroyed.
     */
    @Override
    public void onDestroy() {
        BusProvider.getBus().unregister(this);
        super.onDestroy();
    }
}
