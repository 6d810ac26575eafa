/*
 * Shows a paged album list for a fixed search term and plays an album's songs when one is tapped.
 * onCreateView builds the list and adapter, then after a one-second delay sets page to 1 and
 * requests the first page. Later pages are requested by the scroll listener as the list nears its
 * end, with the loading flag preventing overlapping requests. Tapping an album searches videos by
 * its title and turns the results into MusicItems. It stores them as BaseApplication's shared
 * playlist and opens PlayerActivity at position 0.
 */
package com.valritra.baseapp.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.valritra.baseapp.AppUtils;
import com.valritra.baseapp.BaseApplication;
import com.valritra.baseapp.BaseFragment;
import com.valritra.baseapp.BusProvider;
import com.valritra.baseapp.adapter.AlbumAdapter;
import com.valritra.baseapp.server.AlbumResult;
import com.valritra.baseapp.server.MusicItem;
import com.valritra.baseapp.server.NetWorkApi;
import com.valritra.baseapp.server.YoutubeResult;
import com.valritra.baseapp.view.PlayerActivity;
import com.valritra.kimyonglim.R;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@SuppressLint("ValidFragment")
public class AlbumFragment extends BaseFragment {

    private AlbumAdapter adapter;

    private ArrayList<Object> items;

    private RecyclerView recyclerView;

    private LinearLayoutManager layoutManager;

    private LinearLayout baseLayout;

    private View emptyView;

    /**
     * Next page to request. It starts at 1 and grows by one after each successful page.
     */
    private int page;

    /**
     * True while a request is in flight, or once paging should stop. The scroll listener only
     * requests when it is false.
     */
    private boolean loading;

    /**
     * Refreshed from the layout manager on every scroll event.
     */
    private int firstVisibleItem, visibleItemCount, totalItemCount;

    @SuppressLint("ValidFragment")
    public AlbumFragment() {

    }

    /**
     * The arguments bundle is empty; the fragment takes no parameters.
     */
    public static AlbumFragment newInstance() {
        AlbumFragment fragment = new AlbumFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Prefixes the album title with a fixed search term. It sends that with the API key stored
     * under "key" in the string settings, or an empty key if none was saved.
     */
    private void searchSongs(String title) {

        String keyword = "김용임 " + title;

        // Rebuilding the client before each search ensures youtubeRetrofit is set for the call
        // below.
        activity.initYoutubeRetrofit("https://www.googleapis.com/youtube/v3/");

        activity.youtubeRetrofit.create(NetWorkApi.class).SongInfoResult(keyword, AppUtils.getSettingString(activity, "key"),
                "relevance", "").enqueue(new Callback<YoutubeResult>() {
            @Override
            public void onResponse(Call<YoutubeResult> call, Response<YoutubeResult> response) {
                try {
                    ArrayList<MusicItem> playlist = new ArrayList<>();
                    // Any missing part of the response, such as the null body of an error status,
                    // throws inside this loop and is reported by the catch below as a network
                    // error.
                    for (int i = 0; i < response.body().getItems().size(); i++) {
                        MusicItem musicItem = new MusicItem();
                        musicItem.setCat("bbongmusic");
                        musicItem.setSubcat("김용임");
                        musicItem.setImage(response.body().getItems().get(i).getSnippet().getThumbnails().getMedium().getUrl());
                        musicItem.setHash(response.body().getItems().get(i).getId().getVideoId());
                        musicItem.setTitle(response.body().getItems().get(i).getSnippet().getTitle());
                        playlist.add(musicItem);
                    }
                    // The playlist is passed through BaseApplication's static field; the intent
                    // carries only the start position and a backstack flag.
                    BaseApplication.setPlaylist(playlist);
                    Intent intent = new Intent(activity, PlayerActivity.class);
                    intent.putExtra("position", 0);
                    intent.putExtra("backstack", true);
                    startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(activity, activity.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<YoutubeResult> call, Throwable t) {
                Toast.makeText(activity, activity.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Setting loading before the request stops scroll events during the call from starting a
     * second request for the same page.
     */
    private void loadAlbums() {
        loading = true;
        // The album client is rebuilt on every request, replacing the activity's previous one.
        activity.initAlbumRetrofit("http://api.service-two.example/api/music/");
        activity.albumRetrofit.create(NetWorkApi.class).AlbumResult("김용임", page).enqueue(new Callback<AlbumResult>() {
            @Override
            public void onResponse(Call<AlbumResult> call, Response<AlbumResult> response) {
                // The status is compared against the exact server string "SUCESS"; an error status
                // gives a null body, which is handled like any other status.
                if (response.body() != null && response.body().getStatus().equals("SUCESS")) {
                    for (int i = 0; i < response.body().getList().size(); i++)
                        items.add(response.body().getList().get(i));
                    adapter.notifyDataSetChanged();
                    // Loading is cleared only after the items are added, and page then advances.
                    // For example, once page 1 succeeds, page becomes 2 and the next qualifying
                    // scroll fetches it.
                    loading = false;
                    page++;
                } else {
                    // Leaving loading true here stops any further page requests from scrolling.
                    loading = true;
                    // The empty view is shown only when the first page, sent as page 1, has nothing.
                    if (page == 1) {
                        emptyView.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(Call<AlbumResult> call, Throwable t) {
                // A failure clears loading without advancing page, so the next qualifying scroll
                // retries the same page.
                loading = false;
                Toast.makeText(activity, activity.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_list, container, false);
        BusProvider.getBus().register(this);

        baseLayout = (LinearLayout) view.findViewById(R.id.base_linear);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        emptyView = view.findViewById(R.id.include);
        // The base layout stays hidden, so the screen shows either the list or the empty view.
        baseLayout.setVisibility(View.GONE);

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // layoutManager is assigned later in onCreateView, but before the list can scroll,
                // so it is set when this runs.
                firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                totalItemCount = layoutManager.getItemCount();
                visibleItemCount = layoutManager.getChildCount();

                // Load the next page once 90% of the list has been scrolled, up to 300 albums
                if (!loading && firstVisibleItem + visibleItemCount >=
                        (int) (totalItemCount * 0.9f)) {
                    // Worked example: with 40 items the threshold is (int)(40 * 0.9f) = 36. A load
                    // starts once the first visible position plus the visible count reaches 36,
                    // for example 30 + 6.
                    try {
                        if (items.size() < 300) {
                            loadAlbums();
                        } else {
                            // From 300 items on, loading stays true, so this listener never
                            // requests again.
                            loading = true;
                        }
                    } catch (Exception e) {

                    }
                }
            }
        });

        // items is the adapter's own list, so loadAlbums appends to it and then only needs
        // notifyDataSetChanged.
        items = new ArrayList<>();
        adapter = new AlbumAdapter(activity, items, new AlbumAdapter.OnAlbumClickListener() {
            @Override
            public void onAlbumClick(View view, int position, Object item) {
                // items is filled only by loadAlbums, from the album result list.
                AlbumResult.AlbumInfo info = (AlbumResult.AlbumInfo) item;
                searchSongs(info.getTitle());
            }
        });

        layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // Setting page to 1 right before the first request makes the empty-view check in
        // loadAlbums apply to this response.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                page = 1;
                loadAlbums();
            }
        }, 1000);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
