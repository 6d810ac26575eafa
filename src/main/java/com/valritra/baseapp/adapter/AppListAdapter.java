/*
 * Reuses AlbumAdapter's card rows for app entries: title and image are overridden to cast to
 * AppListResult.AppInfo, and the app listener is wrapped in an album listener that forwards each
 * tap unchanged.
 */
package com.valritra.baseapp.adapter;

import android.content.Context;
import android.view.View;

import com.valritra.baseapp.server.AppListResult;

import java.util.List;

/**
 * Image and title rows, one per app, laid out like the album rows.
 */
public class AppListAdapter extends AlbumAdapter {

    public interface OnAppClickListener {
        void onAppClick(View view, int position, Object item);
    }

    public AppListAdapter(Context context, List<Object> items, final OnAppClickListener listener) {
        // The wrapper is needed because the parent accepts only an OnAlbumClickListener; listener
        // is final so the anonymous class can capture it.
        super(context, items, new OnAlbumClickListener() {
            @Override
            public void onAlbumClick(View view, int position, Object item) {
                listener.onAppClick(view, position, item);
            }
        });
    }

    @Override
    protected String title(Object item) {
        return ((AppListResult.AppInfo) item).getTitle();
    }

    @Override
    protected String image(Object item) {
        return ((AppListResult.AppInfo) item).getImage();
    }
}
