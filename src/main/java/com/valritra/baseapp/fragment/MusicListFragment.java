/*
 * Shows a list of tracks for one fixed artist, fetched from a remote service with Retrofit and
 * drawn by MusicListAdapter over the shared items list. The select bar marks or unmarks every row,
 * and the play bar plays every unmarked row. A plain row click plays the whole list from that row.
 * Both build the playlist in BaseApplication and then open PlayerActivity. Row buttons save or
 * remove a track in the activity's database, share it, or flip its mark. The fragment joins the
 * Otto bus in onCreateView and leaves it in onDestroy.
 */
package com.valritra.baseapp.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.valritra.baseapp.BaseApplication;
import com.valritra.baseapp.BaseFragment;
import com.valritra.baseapp.BusProvider;
import com.valritra.baseapp.adapter.MusicListAdapter;
import com.valritra.baseapp.server.BusResult;
import com.valritra.baseapp.server.MusicItem;
import com.valritra.baseapp.server.MusicListResult;
import com.valritra.baseapp.server.NativeAdsResult;
import com.valritra.baseapp.server.NetWorkApi;
import com.valritra.baseapp.server.ThumbResult;
import com.valritra.baseapp.view.PlayerActivity;
import com.valritra.kimyonglim.R;
import com.google.gson.reflect.TypeToken;
import com.squareup.otto.Subscribe;

import java.lang.reflect.Type;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@SuppressLint("ValidFragment")
public class MusicListFragment extends BaseFragment {

    private View includeView;
    private RecyclerView recyclerView;

    private LinearLayoutManager layoutManager;
    protected MusicListAdapter adapter;
    /**
     * The adapter holds this same list object, so every change here is made in place and followed
     * by notifyDataSetChanged. Rows are MusicItem objects, and the click code also allows
     * NativeAdsResult rows.
     */
    protected ArrayList<Object> items;

    private LinearLayout playLinear, selectLinear;
    private ImageView checkImage;
    /**
     * True means the check icon shows the "on" color and rows are wanted in the playlist. The
     * select bar flips it and writes the inverse into each row's removal flag.
     */
    private boolean checkOn;

    private String artist;
    private boolean loading;

    @SuppressLint("ValidFragment")
    public MusicListFragment() {
    }

    public static MusicListFragment newInstance() {
        MusicListFragment fragment = new MusicListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The list is emptied at once and stays empty until the response arrives. items and adapter
     * must already exist, so this is only called at the end of onCreateView.
     */
    protected void loadMusic() {
        items.clear();

        // The base URL has to be set before serverRetrofit is used on the next line.
        activity.initServerRetrofit("http://api.tracks.example/youtube/api/");
        // The artist field, set in onCreateView just before loadMusic, is passed as one query
        // argument; the other arguments are fixed.
        Call<MusicListResult> call = activity.serverRetrofit.create(NetWorkApi.class).PlayResult("bbongmusic", artist, "전체", "0", "view");
        call.enqueue(new Callback<MusicListResult>() {
            @Override
            public void onResponse(Call<MusicListResult> call, Response<MusicListResult> response) {
                // Any exception while building items, such as a null body or an empty thumbnail
                // list, is swallowed; rows added before the failing row stay and are shown.
                try {
                    for (int i = 0; i < response.body().getList().size(); i++) {
                        Type type = new TypeToken<ArrayList<ThumbResult>>() {
                        }.getType();
                        // Each entry's pimage holds a JSON array of thumbnails, and only the first
                        // path becomes the row image.
                        ArrayList<ThumbResult> thlist = activity.gson.fromJson(response.body().getList().get(i).getPimage(), type);

                        MusicItem item = new MusicItem();
                        item.setCat("bbongmusic");
                        item.setSubcat("김용임");
                        item.setImage(thlist.get(0).getPath());
                        item.setHash(response.body().getList().get(i).getPhash());
                        item.setTitle(response.body().getList().get(i).getPtitle());
                        items.add(item);
                    }

                    // The adapter is notified once, after every row is added.
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<MusicListResult> call, Throwable t) {
                // On a network failure only a toast is shown, and the list stays empty because it
                // was cleared before the call.
                Toast.makeText(activity, activity.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Otto calls this for each posted BusResult while the fragment is registered. Any type except
     * "music" redraws the rows, and exceptions from the redraw are ignored.
     */
    @Subscribe
    public void BusResult(BusResult result) {
        if (!result.getType().equals("music"))
            try {
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
            }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_list, container, false);
        // This registration is paired with the unregister call in onDestroy.
        BusProvider.getBus().register(this);

        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
        includeView = v.findViewById(R.id.include);

        playLinear = (LinearLayout) v.findViewById(R.id.play_linear);
        selectLinear = (LinearLayout) v.findViewById(R.id.select_linear);
        checkImage = (ImageView) v.findViewById(R.id.check_img);

        checkOn = true;
        checkImage.setColorFilter(ContextCompat.getColor(activity, R.color.colorCheckOn), PorterDuff.Mode.MULTIPLY);

        selectLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkOn)
                    checkImage.setColorFilter(ContextCompat.getColor(activity, R.color.colorCheckOff), PorterDuff.Mode.MULTIPLY);
                else
                    checkImage.setColorFilter(ContextCompat.getColor(activity, R.color.colorCheckOn), PorterDuff.Mode.MULTIPLY);

                checkOn = !checkOn;

                // For example, after the first click checkOn is false, so every MusicItem gets
                // removelist true and the play button then finds nothing to play.
                for (int i = 0; i < items.size(); i++)
                    if (items.get(i) instanceof MusicItem)
                        ((MusicItem) items.get(i)).setRemovelist(!checkOn);

                adapter.notifyDataSetChanged();
            }
        });

        playLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only unmarked MusicItem rows are collected. The playlist is stored even when it
                // is empty, and the player opens at index 0 only if it is not.
                ArrayList<MusicItem> playlist = new ArrayList<MusicItem>();
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i) instanceof MusicItem) {
                        MusicItem tItem = (MusicItem) items.get(i);

                        if (!tItem.isRemovelist())
                            playlist.add(tItem);
                    }
                }

                BaseApplication.setPlaylist(playlist);

                if (playlist.size() > 0) {
                    Intent i = new Intent(activity, PlayerActivity.class);
                    i.putExtra("position", 0);
                    startActivity(i);
                } else
                    Toast.makeText(activity, activity.getResources().getString(R.string.music_empty), Toast.LENGTH_SHORT).show();
            }
        });

        items = new ArrayList<Object>();
        // The listener picks its action by the id of the clicked child view, and each branch ends
        // in one shared redraw.
        adapter = new MusicListAdapter(false, activity, activity.database, items, new MusicListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position, final MusicItem item) {
                Intent i;

                switch (v.getId()) {
                    case R.id.save_text:
                        // A null, empty or "0" count means not saved, so the click saves; any
                        // other value deletes, making this a toggle.
                        String count = activity.database.getCountByHash(item.getHash());

                        if (count == null || count.isEmpty() || count.equals("0"))
                            activity.database.insertSong(item.getHash(), item.getTitle(), "bbongmusic", "김용임", item.getImage(), "", "");
                        else
                            activity.database.deleteByHash(item.getHash());

                        // The saved state changed, so a "music" event is posted for other
                        // subscribers. This fragment's own handler skips that type and relies on
                        // the redraw at the end of onItemClick.
                        BusResult result = new BusResult();
                        result.setType("music");
                        BusProvider.getBus().post(result);
                        break;
                    case R.id.share_text:
                        i = new Intent();
                        i.setAction(Intent.ACTION_SEND);
                        // The shared text holds the title, a watch link built from the item hash,
                        // the app name and a store link built from the package string resource.
                        i.putExtra(Intent.EXTRA_TEXT, item.getTitle() + "\nhttps://www.youtube.com/watch?v=" + item.getHash() + "\n\n" + getResources().getText(R.string.app_name) + "\nhttps://play.google.com/store/apps/details?id=" + getResources().getText(R.string.pakeage));
                        i.setType("text/plain");
                        startActivity(Intent.createChooser(i, getResources().getText(R.string.app_name)));
                        break;
                    case R.id.check_frame:
                        // This flips only this row's flag, which decides whether the play bar
                        // includes the row.
                        if (item.isRemovelist())
                            item.setRemovelist(false);
                        else
                            item.setRemovelist(true);
                        break;
                    default:
                        // Example: items [M0, Ad, M1, M2] with position 2. The ad at index 1 is
                        // before 2, so addposition is 1 and the playlist is [M0, M1, M2]. The
                        // player gets position 1, which is M1. Any row that is not an ad is cast
                        // to MusicItem.
                        ArrayList<MusicItem> playlist = new ArrayList<MusicItem>();
                        int addposition = 0;

                        // ad rows before the clicked row shift its index in the playlist
                        for (int i2 = 0; i2 < items.size(); i2++)
                            if (items.get(i2) instanceof NativeAdsResult) {
                                if (position > i2)
                                    addposition++;
                            } else
                                playlist.add((MusicItem) items.get(i2));

                        BaseApplication.setPlaylist(playlist);

                        i = new Intent(activity, PlayerActivity.class);
                        i.putExtra("position", position - addposition);
                        startActivity(i);
                        break;
                }

                // This runs after every branch, so save labels and check marks reflect the change
                // just made.
                adapter.notifyDataSetChanged();
            }
        });
        layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // The artist has to be set before loadMusic because the request reads it.
        artist = "김용임";
        loading = false;
        loadMusic();

        return v;
    }

    @Override
    public void onDestroy() {
        // Leaving the bus here stops events from reaching this fragment after it is destroyed.
        BusProvider.getBus().unregister(this);
        super.onDestroy();
    }
}
