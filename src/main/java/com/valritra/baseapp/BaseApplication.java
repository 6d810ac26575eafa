/*
 * Application class holding one process-wide playlist in a static list. getPlaylist returns that
 * same instance, so any change a caller makes to it is seen by every reader.
 */
package com.valritra.baseapp;

import android.support.multidex.MultiDexApplication;

import com.valritra.baseapp.server.MusicItem;

import java.util.ArrayList;

public class BaseApplication extends MultiDexApplication {

    public static ArrayList<MusicItem> playlist = new ArrayList<>();

    public static ArrayList<MusicItem> getPlaylist() {
        return playlist;
    }

    public static void setPlaylist(ArrayList<MusicItem> playlist) {
        BaseApplication.playlist = playlist;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

}
