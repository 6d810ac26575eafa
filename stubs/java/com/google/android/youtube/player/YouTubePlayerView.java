// Stand-in for the YouTube player API (not served): a black box showing the video id and time. It
// "plays" a loaded video for VIDEO_MILLIS on the main looper and then reports its end, so the
// app's next-track rules run.
package com.google.android.youtube.player;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class YouTubePlayerView extends TextView implements YouTubePlayer.d {

    public static final int VIDEO_MILLIS = 30000;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
    }

    /** Initialises a player and hands it to the listener. */
    public void a(String developerKey, final YouTubePlayer.b listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.a(YouTubePlayerView.this, new Player(), false);
            }
        });
    }

    private class Player implements YouTubePlayer, Runnable {

        private YouTubePlayer.a playback;
        private YouTubePlayer.c state;
        private String videoId;
        private int startMillis;

        @Override
        public void a(final String id) {
            handler.removeCallbacks(this);
            videoId = id;
            startMillis = 0;
            setText(id);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (id.equals(videoId) && state != null) {
                        state.a();
                        state.a(id);
                    }
                }
            });
        }

        @Override
        public void a() {
            if (videoId == null)
                return;
            handler.removeCallbacks(this);
            handler.postDelayed(this, Math.max(0, VIDEO_MILLIS - startMillis));
            if (playback != null)
                playback.a(true);
            if (state != null)
                state.c();
        }

        @Override
        public void a(int millis) {
            startMillis = millis;
            setText(videoId + " " + millis / 1000 + "s");
            if (handler.hasCallbacks(this)) {
                handler.removeCallbacks(this);
                handler.postDelayed(this, Math.max(0, VIDEO_MILLIS - millis));
            }
        }

        @Override
        public void a(boolean unused) {
            handler.removeCallbacks(this);
            if (playback != null)
                playback.a(false);
        }

        @Override
        public void a(YouTubePlayer.a playbackEventListener) {
            playback = playbackEventListener;
        }

        @Override
        public void a(YouTubePlayer.c playerStateChangeListener) {
            state = playerStateChangeListener;
        }

        /** The video has played to its end. */
        @Override
        public void run() {
            if (playback != null)
                playback.a(false);
            if (state != null)
                state.d();
        }
    }
}
