package com.valritra.baseapp.fragment;

import android.os.Bundle;

import com.squareup.otto.Subscribe;
import com.valritra.baseapp.server.BusResult;

/**
 * The Likes tab: the saved songs, newest first, listed and played like the Home tab's tracks and
 * reloaded whenever the library changes.
 */
public class LikesFragment extends MusicListFragment {

    public static LikesFragment newInstance() {
        LikesFragment fragment = new LikesFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    protected void loadMusic() {
        // The list is cleared and refilled in place so the adapter keeps the same list object it
        // was built with.
        items.clear();
        items.addAll(activity.database.getAllSongs());
        adapter.notifyDataSetChanged();
    }

    /**
     * Every library change reloads the list, whatever screen the event's type names.
     */
    @Subscribe
    @Override
    public void BusResult(BusResult result) {
        loadMusic();
    }
}
