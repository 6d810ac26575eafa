// Stand-in for the YouTube player API (not served): why a player could not start.
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    /**
     * Only one value here; the YouTube player API has more.
     */
    SERVICE_MISSING
}
