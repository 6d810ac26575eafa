/*
 * Lists RSS items as news rows holding the title and publication date, inflated from item_news; a
 * tap on a row passes its position and RssItem to the listener. The adapter keeps the caller's
 * list rather than a copy, so changes to it show only after the caller notifies the adapter.
 */
package com.valritra.baseapp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valritra.baseapp.util.RssItem;
import com.valritra.kimyonglim.R;

import java.util.List;

/**
 * News rows: title and publication date.
 */
public class RssListAdapter extends RecyclerView.Adapter<RssListAdapter.NewsHolder> {

    public interface OnItemClickListener {
        void onItemClick(View v, int position, RssItem item);
    }

    private final Context context;
    private final List<RssItem> items;
    private final OnItemClickListener listener;

    public RssListAdapter(Context context, List<RssItem> items, OnItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public NewsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NewsHolder(LayoutInflater.from(context).inflate(R.layout.item_news, parent, false));
    }

    @Override
    public void onBindViewHolder(NewsHolder holder, int position) {
        holder.title.setText(items.get(position).getTitle());
        // The date is shown as the feed's own text, since RssParser stores pubDate only trimmed
        // and never parsed.
        holder.date.setText(items.get(position).getPubDate());
    }

    class NewsHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        final TextView title, date;

        NewsHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.news_title);
            date = (TextView) view.findViewById(R.id.news_date);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // NO_POSITION comes back while the row is being removed or before a pending change is
            // laid out; skipping it keeps items.get from using an index that no longer matches.
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION)
                listener.onItemClick(v, position, items.get(position));
        }
    }
}
