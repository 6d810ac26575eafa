package com.valritra.baseapp.server;

/**
 * An ad row in a song list; the list skips it when building the playlist.
 */
public class NativeAdsResult {
}
