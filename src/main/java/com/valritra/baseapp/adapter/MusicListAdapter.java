/*
 * Shows a mixed list in which MusicItem entries become song rows and any other entry becomes an
 * empty row. getItemViewType picks 0 or 1, onCreateViewHolder builds the matching holder, and
 * onBindViewHolder fills only song rows: title, playing highlight, save label from the database
 * count, check tint from the removelist flag, and thumbnail. Taps on the row and on its save,
 * share and check controls all go to one listener, which tells them apart by the view passed in.
 * Rows read the caller's list and the database at bind time, so refresh redraws every row after
 * either changes.
 */
package com.valritra.baseapp.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valritra.baseapp.server.MusicItem;
import com.valritra.baseapp.storage.DatabaseManager;
import com.valritra.kimyonglim.R;

import java.util.List;

/**
 * Song rows with thumbnail, title, save, share and check; rows that are not songs (ad rows) stay
 * empty. In the player the playing row is marked.
 */
public class MusicListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View v, int position, MusicItem item);
    }

    /**
     * When false the playing highlight is never drawn, even for an item flagged playnow.
     */
    private final boolean player;
    private final Context context;
    private final DatabaseManager database;
    private final List<?> items;
    private final OnItemClickListener listener;

    public MusicListAdapter(boolean player, Context context, DatabaseManager database, List<?> items,
                            OnItemClickListener listener) {
        this.player = player;
        this.context = context;
        this.database = database;
        this.items = items;
        this.listener = listener;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is a song row and type 1 anything else; onCreateViewHolder and onBindViewHolder
        // both rely on these two values.
        return items.get(position) instanceof MusicItem ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Non-song rows get a bare View with nothing to bind, which onBindViewHolder then skips by
        // its holder type.
        if (viewType == 1)
            return new RecyclerView.ViewHolder(new View(context)) {
            };
        return new SongHolder(LayoutInflater.from(context).inflate(R.layout.item_music, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (!(holder instanceof SongHolder))
            return;
        SongHolder song = (SongHolder) holder;
        MusicItem item = (MusicItem) items.get(position);
        song.title.setText(item.getTitle());
        song.itemView.setBackgroundColor(ContextCompat.getColor(context,
                player && item.isPlaynow() ? R.color.colorPlaying : android.R.color.transparent));
        String count = database.getCountByHash(item.getHash());
        // getCountByHash returns text: an empty string or "0" means the hash is not saved and the
        // row offers save_txt; any other count, such as "2", shows saved_txt.
        song.save.setText(count.isEmpty() || count.equals("0") ? R.string.save_txt : R.string.saved_txt);
        // MULTIPLY tints the check icon with the off color for items left out of playback and the
        // on color otherwise.
        song.check.setColorFilter(ContextCompat.getColor(context,
                item.isRemovelist() ? R.color.colorCheckOff : R.color.colorCheckOn), PorterDuff.Mode.MULTIPLY);
        Glide.with(context).load(item.getImage()).placeholder(R.drawable.thumb).into(song.thumb);
    }

    private class SongHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        final ImageView thumb, check;
        final TextView title, save;

        SongHolder(View view) {
            super(view);
            thumb = (ImageView) view.findViewById(R.id.thumb_img);
            check = (ImageView) view.findViewById(R.id.row_check);
            title = (TextView) view.findViewById(R.id.title_text);
            save = (TextView) view.findViewById(R.id.save_text);
            view.setOnClickListener(this);
            save.setOnClickListener(this);
            view.findViewById(R.id.share_text).setOnClickListener(this);
            view.findViewById(R.id.check_frame).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // The cast holds because only song rows have a SongHolder and so a click listener;
            // empty rows never reach here.
            if (position != RecyclerView.NO_POSITION)
                listener.onItemClick(v, position, (MusicItem) items.get(position));
        }
    }
}
