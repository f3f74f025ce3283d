/*
 * Binds each episode into a single TextView whose text and selected state come from the item, and
 * routes a tap to the listener matching the mode given at construction. The adapter keeps the
 * caller's list and only reads it, so changes to it need the usual notify calls.
 */
package com.selvirel.video.qkdcontent.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.video.qkdcontent.R;

import java.util.List;

/**
 * Episodes of an album: a horizontal strip on the detail header (DETAIL) or the grid of the
 * episode list (LIST). The playing episode is marked.
 */
public class AlbumDetailItemsAdapter extends RecyclerView.Adapter<AlbumDetailItemsAdapter.EpisodeHolder> {
    public enum From {
        DETAIL, LIST
    }

    /**
     * Fixed per adapter; decides both the cell text and which listener a tap reaches.
     */
    private final From from;
    private final List<VideoItemModel> items;
    private OnItemClickListener itemClickListener;
    private OnItemSelectListener itemSelectListener;

    /** Detail strip: the episode's video id, album id and cover. */
    public interface OnItemClickListener {
        void onItemClick(View itemView, int position, String videoId, String albumId, String cover);
    }

    /** Episode list: as the detail strip (the detail switches to the picked episode's video and album). */
    public interface OnItemSelectListener {
        void onItemSelect(View itemView, int position, String videoId, String albumId, String cover);
    }

    public AlbumDetailItemsAdapter(From from, List<VideoItemModel> items) {
        this.from = from;
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        itemSelectListener = listener;
    }

    @Override
    public EpisodeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout's root must be a TextView, as it is cast to one.
        return new EpisodeHolder((TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_album_episode, parent, false));
    }

    @Override
    public void onBindViewHolder(final EpisodeHolder holder, int position) {
        final VideoItemModel item = items.get(position);
        // DETAIL shows only the episode; LIST adds a space and the title, so episode 3 with title
        // Intro reads "3 Intro".
        holder.episodeView.setText(from == From.DETAIL ? item.getEpisode() : item.getEpisode() + " " + item.getTitle());
        // The playing episode is shown selected and every other cell is cleared, so a recycled
        // view never keeps an old mark.
        holder.episodeView.setSelected(item.isCurAlbumPlaying());
        holder.episodeView.setOnClickListener(v -> {
            // Read at tap time because the bound position can be stale after the list changes; it
            // is NO_POSITION if the holder is no longer bound.
            int index = holder.getAdapterPosition();
            // Only the listener for this mode is called; a listener set for the other mode, or
            // none, makes the tap do nothing.
            if (from == From.DETAIL && itemClickListener != null) {
                itemClickListener.onItemClick(v, index, item.getId(), item.getAlbumId(), item.getCoverImgUrl());
            } else if (from == From.LIST && itemSelectListener != null) {
                itemSelectListener.onItemSelect(v, index, item.getId(), item.getAlbumId(), item.getCoverImgUrl());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    static class EpisodeHolder extends RecyclerView.ViewHolder {
        final TextView episodeView;

        EpisodeHolder(TextView itemView) {
            super(itemView);
            episodeView = itemView;
        }
    }
}
