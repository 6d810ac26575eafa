package com.valritra.baseapp.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.valritra.baseapp.BaseFragment;
import com.valritra.baseapp.BusProvider;
import com.valritra.baseapp.adapter.AppListAdapter;
import com.valritra.baseapp.server.AppListResult;
import com.valritra.baseapp.server.NetWorkApi;
import com.valritra.kimyonglim.R;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@SuppressLint("ValidFragment")
public class AppListFragment extends BaseFragment {

    private AppListAdapter adapter;

    private ArrayList<Object> items;

    private RecyclerView recyclerView;

    private LinearLayoutManager layoutManager;

    private LinearLayout baseLayout;

    private View emptyView;

    @SuppressLint("ValidFragment")
    public AppListFragment() {

    }

    public static AppListFragment newInstance() {
        AppListFragment fragment = new AppListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Rebuilds the server client with the default base URL, replacing the one built in
     * BaseActivity.onCreate.
     */
    private void loadAppList() {
        activity.initServerRetrofit("http://api.service-one.example/youtube/api/");
        // The package name sent is a fixed literal, not read from the context.
        activity.serverRetrofit.create(NetWorkApi.class).AppListInfo("com.valritra.kimyonglim").enqueue(new Callback<AppListResult>() {
            @Override
            public void onResponse(Call<AppListResult> call, Response<AppListResult> response) {
                try {
                    if (response.body() != null && response.body().getStatus().equals("SUCESS")) {
                        for (int i = 0; i < response.body().getData().size(); i++) {
                            items.add(response.body().getData().get(i));
                        }
                        // The adapter holds this same items list, so notifying it is enough to
                        // show the appended rows.
                        adapter.notifyDataSetChanged();
                    } else {
                        // Any other status, or an error status with no body, hides the list and
                        // shows the empty view; other exceptions are silently ignored.
                        emptyView.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onFailure(Call<AppListResult> call, Throwable t) {
                // On failure the list stays visible and empty; the empty view is not shown and
                // nothing retries.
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

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        emptyView = view.findViewById(R.id.include);
        baseLayout = (LinearLayout) view.findViewById(R.id.base_linear);
        // The base layout stays hidden, so only the list or the empty view appears.
        baseLayout.setVisibility(View.GONE);

        items = new ArrayList<>();
        adapter = new AppListAdapter(activity, items, new AppListAdapter.OnAppClickListener() {
            @Override
            public void onAppClick(View view, int position, Object item) {
                // Every item came from the response's data list in loadAppList.
                AppListResult.AppInfo info = (AppListResult.AppInfo) item;
                Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
                        + info.getPkg()));
                startActivity(in);
            }
        });

        layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // The list loads 2.5 seconds after the view is created, even if the fragment is gone by
        // then; the callbacks take resources from the activity.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadAppList();
            }
        }, 2500);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
