/*
 * Base fragment that caches its host as a BaseActivity in onCreate. activity is null before
 * onCreate, and a host of any other type throws ClassCastException.
 */
package com.valritra.baseapp;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public abstract class BaseFragment extends Fragment {

    protected BaseActivity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = (BaseActivity) getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
