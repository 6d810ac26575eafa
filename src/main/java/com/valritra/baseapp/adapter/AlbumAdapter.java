/*
 * Binds a list of album entries to card rows. onCreateViewHolder inflates item_card,
 * onBindViewHolder fills the title and loads the image with Glide, and each CardHolder reports
 * taps to the listener with the row's position and item. The list is untyped and read only through
 * title and image, which cast each item to AlbumResult.AlbumInfo; a subclass overrides the two to
 * reuse the same rows for another item type. The adapter keeps the caller's list reference rather
 * than a copy, so the caller must notify it after changing that list.
 */
package com.valritra.baseapp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valritra.baseapp.server.AlbumResult;
import com.valritra.kimyonglim.R;

import java.util.List;

/**
 * Image and title rows, one per album.
 */
public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.CardHolder> {

    public interface OnAlbumClickListener {
        void onAlbumClick(View view, int position, Object item);
    }

    private final Context context;
    private final List<Object> items;
    private final OnAlbumClickListener listener;

    public AlbumAdapter(Context context, List<Object> items, OnAlbumClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    /**
     * Any item that is not an AlbumInfo throws ClassCastException here unless a subclass overrides
     * this method.
     */
    protected String title(Object item) {
        return ((AlbumResult.AlbumInfo) item).getTitle();
    }

    protected String image(Object item) {
        return ((AlbumResult.AlbumInfo) item).getImage();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public CardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CardHolder(LayoutInflater.from(context).inflate(R.layout.item_card, parent, false));
    }

    @Override
    public void onBindViewHolder(CardHolder holder, int position) {
        Object item = items.get(position);
        holder.title.setText(title(item));
        // Glide cancels any earlier load into the same recycled ImageView, so a reused row does
        // not end up with the previous item's image; the thumb placeholder shows while the new one
        // loads.
        Glide.with(context).load(image(item)).placeholder(R.drawable.thumb).into(holder.image);
    }

    class CardHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        final ImageView image;
        final TextView title;

        CardHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.card_img);
            title = (TextView) view.findViewById(R.id.card_title);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition gives NO_POSITION while the row is being removed or a data change
            // is not yet laid out; skipping such taps avoids reading items at an index that no
            // longer matches.
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION)
                listener.onAlbumClick(v, position, items.get(position));
        }
    }
}
