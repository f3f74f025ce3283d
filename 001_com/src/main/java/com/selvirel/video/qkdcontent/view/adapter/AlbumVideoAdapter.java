/*
 * Shows at most maxCount titles from the list, always followed by one cell that only calls the
 * more listener. The view type picks the cell by comparing its position with the number of titles
 * shown, and both types use the same TextView layout.
 */
package com.selvirel.video.qkdcontent.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.video.qkdcontent.R;

import java.util.List;

/**
 * Other episodes of an album under a feed item, followed by a "more" cell that opens the album.
 */
public class AlbumVideoAdapter extends RecyclerView.Adapter<AlbumVideoAdapter.AlbumHolder> {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_MORE = 1;
    private final List<VideoItemModel> items;
    /**
     * Cap on title cells; with 5 items and maxCount 3, positions 0 to 2 show titles and position 3
     * is the more cell.
     */
    private final int maxCount;
    private OnItemClickListener moreClickListener;

    public interface OnItemClickListener {
        void onMoreClick();
    }

    public AlbumVideoAdapter(List<VideoItemModel> items, int maxCount) {
        this.items = items;
        this.maxCount = maxCount;
    }

    public void setOnMoreClickListener(OnItemClickListener listener) {
        moreClickListener = listener;
    }

    private int shownCount() {
        // A null list shows no titles, leaving only the more cell.
        return items == null ? 0 : Math.min(items.size(), maxCount);
    }

    @Override
    public int getItemViewType(int position) {
        // Every position past the shown titles is the more cell; getItemCount allows just one.
        return position < shownCount() ? TYPE_ITEM : TYPE_MORE;
    }

    @Override
    public AlbumHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AlbumHolder((TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_album_episode, parent, false));
    }

    @Override
    public void onBindViewHolder(AlbumHolder holder, int position) {
        if (getItemViewType(position) == TYPE_MORE) {
            holder.textView.setText(R.string.album_more);
            holder.textView.setOnClickListener(v -> {
                if (moreClickListener != null) {
                    moreClickListener.onMoreClick();
                }
            });
        } else {
            VideoItemModel item = items.get(position);
            holder.textView.setText(item.getTitle());
            // Title cells have no tap action.
            holder.textView.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        // One more than the shown titles for the trailing cell.
        return shownCount() + 1;
    }

    static class AlbumHolder extends RecyclerView.ViewHolder {
        final TextView textView;

        AlbumHolder(TextView itemView) {
            super(itemView);
            textView = itemView;
        }
    }
}
