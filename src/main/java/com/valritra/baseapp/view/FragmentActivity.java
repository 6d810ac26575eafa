/*
 * Sets the toolbar title to the "title" extra and picks the fragment by comparing that extra with
 * the main_song_info and main_app_info strings; any other value, including null or the news and
 * concert titles, gets NewsListFragment. Home as up finishes the activity.
 */
package com.valritra.baseapp.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.valritra.baseapp.BaseActivity;
import com.valritra.baseapp.fragment.AlbumFragment;
import com.valritra.baseapp.fragment.AppListFragment;
import com.valritra.baseapp.fragment.NewsListFragment;
import com.valritra.kimyonglim.R;

/**
 * Hosts one drawer screen under a toolbar; the "title" extra picks the fragment: songs the albums,
 * news and concert the news list, app the app list.
 */
public class FragmentActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);

        String title = getIntent().getStringExtra("title");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(title);

        Fragment fragment;
        // Calling equals on the resource string keeps a missing extra from throwing
        // NullPointerException.
        if (getString(R.string.main_song_info).equals(title))
            fragment = AlbumFragment.newInstance();
        else if (getString(R.string.main_app_info).equals(title))
            fragment = AppListFragment.newInstance();
        else
            fragment = NewsListFragment.newInstance();
        // After recreation the fragment manager restores the earlier fragment, so adding again
        // would stack a second copy; the instance built above is then left unused.
        if (savedInstanceState == null)
            replaceFragment(R.id.main_frame, fragment, title, false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
