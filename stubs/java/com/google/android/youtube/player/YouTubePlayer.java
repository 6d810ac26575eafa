// Stand-in for the YouTube player API (not served): the player and its callbacks under the names
// the app calls.
package com.google.android.youtube.player;

public interface YouTubePlayer {

    /** Loads a video by id; it plays once started. */
    void a(String videoId);

    /** Starts playback. */
    void a();

    /** Seeks to a time in milliseconds. */
    void a(int millis);

    /** Pauses playback. */
    void a(boolean unused);

    void a(a playbackEventListener);

    void a(c playerStateChangeListener);

    /** Receives the player once initialised, or the reason it failed. */
    interface b {
        void a(d provider, YouTubePlayer player, boolean wasRestored);

        void a(d provider, YouTubeInitializationResult result);
    }

    /** What initialises players. */
    interface d {
    }

    /** Playback events. */
    interface a {
        void a(boolean playing);
    }

    /** State changes: a() loading, a(id) loaded, b() ad started, c() video started, d() ended. */
    interface c {
        void a();

        void a(String videoId);

        void b();

        void c();

        void d();

        void a(ErrorReason reason);
    }

    enum ErrorReason {
        UNKNOWN
    }
}
