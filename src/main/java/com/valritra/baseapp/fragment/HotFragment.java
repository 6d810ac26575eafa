package com.valritra.baseapp.fragment;

import android.os.Bundle;

/**
 * The Hot tab: the track list as MusicListFragment builds it.
 */
public class HotFragment extends MusicListFragment {

    public static HotFragment newInstance() {
        HotFragment fragment = new HotFragment();
        // The fragment gets an arguments bundle even though nothing is put in it.
        fragment.setArguments(new Bundle());
        return fragment;
    }
}
