// Stand-in for the YouTube player API (not served): the player and the callbacks the app uses.
package com.google.android.youtube.player;

public interface YouTubePlayer {

    /** Loads a video by id; it plays once started. */
    void loadVideo(String videoId);

    void play();

    void seekToMillis(int millis);

    void setFullscreen(boolean fullscreen);

    void setOnFullscreenListener(OnFullscreenListener listener);

    void setPlayerStateChangeListener(PlayerStateChangeListener listener);

    /** Receives the player once initialised, or the reason it failed. */
    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    /** What initialises players. */
    interface Provider {
    }

    interface OnFullscreenListener {
        void onFullscreen(boolean fullscreen);
    }

    interface PlayerStateChangeListener {
        void onLoading();

        void onLoaded(String videoId);

        void onAdStarted();

        void onVideoStarted();

        void onVideoEnded();

        void onError(ErrorReason reason);
    }

    /**
     * Only UNKNOWN here; the YouTube player API lists many reasons.
     */
    enum ErrorReason {
        UNKNOWN
    }
}
