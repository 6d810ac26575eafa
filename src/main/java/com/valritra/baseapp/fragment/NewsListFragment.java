/*
 * Shows news for a fixed artist query by fetching an RSS search feed off the main thread with an
 * AsyncTask. The task starts two seconds after the view is created. RssParser turns the feed into
 * RssItem rows. When the rows arrive, the list gets a new RssListAdapter whose clicks open the
 * article in a Chrome Custom Tab. A null or empty result shows the include view in place of the
 * list.
 */
package com.valritra.baseapp.fragment;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.customtabs.CustomTabsIntent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.valritra.baseapp.BaseFragment;
import com.valritra.baseapp.adapter.RssListAdapter;
import com.valritra.baseapp.util.RssItem;
import com.valritra.baseapp.util.RssParser;
import com.valritra.kimyonglim.R;

import java.net.URLEncoder;
import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class NewsListFragment extends BaseFragment {

    private LinearLayout baseLinear;

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private View includeView;

    @SuppressLint("ValidFragment")
    public NewsListFragment() {

    }

    public static NewsListFragment newInstance() {
        NewsListFragment fragment = new NewsListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_list, container, false);

        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
        includeView = v.findViewById(R.id.include);

        baseLinear = (LinearLayout) v.findViewById(R.id.base_linear);
        // The base_linear block of the shared fragment_list layout is hidden on this screen.
        baseLinear.setVisibility(View.GONE);

        // The Handler is created on the main thread, so the task is started there after 2000 ms,
        // and AsyncTask.execute must be called on that thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                new NewsLoadTask().execute("김용임");
            }
        }, 2000);

        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public class NewsLoadTask extends AsyncTask<String, Void, ArrayList<RssItem>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * The result is null when the query is empty or when any exception occurs while encoding,
         * fetching or parsing, and onPostExecute treats null the same as an empty list.
         */
        protected ArrayList<RssItem> doInBackground(String... strings) {
            ArrayList<RssItem> list = null;

            try {
                if (!strings[0].isEmpty()) {
                    // A fixed prefix word and a space come before the query, and the whole term is
                    // URL-encoded as UTF-8. parseFeed gets the raw query as its second argument.
                    String url = "http://newssearch.naver.com/search.naver?where=rss&query=" + URLEncoder.encode("가수 " + strings[0], "utf-8");
                    list = RssParser.parseFeed(url, strings[0]);
                }
            } catch (Exception e) {
            }

            return list;
        }

        protected void onPostExecute(ArrayList<RssItem> result) {
            super.onPostExecute(result);

            // On success the list is shown, the empty view is hidden, and a new adapter and layout
            // manager are attached for this result.
            if (result != null && result.size() > 0) {
                includeView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);

                RssListAdapter adapter = new RssListAdapter(activity, result, new RssListAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View v, int position, RssItem item) {
                        Uri uri = Uri.parse(item.getLink());

                        // The Custom Tab toolbar uses the app's primary color.
                        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                        builder.setToolbarColor(getResources().getColor(R.color.colorPrimary));
                        CustomTabsIntent customTabsIntent = builder.build();
                        customTabsIntent.launchUrl(activity, uri);
                    }
                });
                layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(adapter);
            } else {
                // The include view serves as the empty or error state.
                includeView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        }

        protected void onCancelled(ArrayList<RssItem> result) {
            super.onCancelled(result);
        }
    }
}
