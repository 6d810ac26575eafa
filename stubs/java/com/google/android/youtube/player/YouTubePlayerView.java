// Stand-in for the YouTube player API (not served): a black box showing the video id and time. It
// "plays" a loaded video for VIDEO_MILLIS on the main looper and then reports its end, so the
// app's next-track rules run. A tap on it stands for the player's full-screen button.
package com.google.android.youtube.player;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class YouTubePlayerView extends TextView implements YouTubePlayer.Provider {

    public static final int VIDEO_MILLIS = 30000;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
    }

    /** Initialises a player and hands it to the listener. */
    public void initialize(String developerKey, final YouTubePlayer.OnInitializedListener listener) {
        // The developer key is ignored and initialisation always succeeds with wasRestored false,
        // whereas the YouTube player API can report failures such as a missing service or an
        // invalid developer key.
        handler.post(new Runnable() {
            @Override
            public void run() {
                final Player player = new Player();
                setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        player.setFullscreen(!player.fullscreen);
                    }
                });
                listener.onInitializationSuccess(YouTubePlayerView.this, player, false);
            }
        });
    }

    private class Player implements YouTubePlayer, Runnable {

        private YouTubePlayer.OnFullscreenListener fullscreenListener;
        private YouTubePlayer.PlayerStateChangeListener state;
        private String videoId;
        private int startMillis;
        private boolean fullscreen;

        @Override
        public void loadVideo(final String id) {
            handler.removeCallbacks(this);
            videoId = id;
            startMillis = 0;
            setText(id);
            // Only loading and loaded are reported, and nothing plays until play() is called,
            // unlike the YouTube player API, where loadVideo also starts playback.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (id.equals(videoId) && state != null) {
                        state.onLoading();
                        state.onLoaded(id);
                    }
                }
            });
        }

        @Override
        public void play() {
            if (videoId == null)
                return;
            handler.removeCallbacks(this);
            handler.postDelayed(this, Math.max(0, VIDEO_MILLIS - startMillis));
            if (state != null)
                state.onVideoStarted();
        }

        @Override
        public void seekToMillis(int millis) {
            startMillis = millis;
            setText(videoId + " " + millis / 1000 + "s");
            if (handler.hasCallbacks(this)) {
                handler.removeCallbacks(this);
                handler.postDelayed(this, Math.max(0, VIDEO_MILLIS - millis));
            }
        }

        @Override
        public void setFullscreen(boolean fullscreen) {
            if (this.fullscreen == fullscreen)
                return;
            this.fullscreen = fullscreen;
            if (fullscreenListener != null)
                fullscreenListener.onFullscreen(fullscreen);
        }

        @Override
        public void setOnFullscreenListener(YouTubePlayer.OnFullscreenListener listener) {
            fullscreenListener = listener;
        }

        @Override
        public void setPlayerStateChangeListener(YouTubePlayer.PlayerStateChangeListener listener) {
            state = listener;
        }

        /** The video has played to its end. */
        @Override
        public void run() {
            if (state != null)
                state.onVideoEnded();
        }
    }
}
