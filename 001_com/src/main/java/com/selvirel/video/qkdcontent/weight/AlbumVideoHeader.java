/*
 * Keeps three parts of a vertical header in step: a banner fed from a banner model, a sideways
 * list of watched albums backed by the history list, and a sideways list of hot albums. setData
 * replaces all three at once. addHistory, removeItem and updateCurrentVideo change the history and
 * then rebuild or redraw its list. The resume, pause and idle calls start, stop and restart the
 * banner's auto scroll, and both action views report to one listener with a boolean.
 */
package com.selvirel.video.qkdcontent.weight;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvarel.framework.router.Router;
import com.selvirel.sdk.video.model.AlbumBannerModel;
import com.selvirel.sdk.video.model.AlbumHotModel;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.video.qkdcontent.R;
import com.selvirel.video.qkdcontent.view.adapter.AlbumVideoAdapter;
import com.selvirel.video.qkdcontent.weight.banner.BannerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Header of the album channel: the album banner, the recently watched albums and the hot albums
 * with "change" and "all albums" actions. The list pages call the same actions by several names.
 */
public class AlbumVideoHeader extends LinearLayout {
    private final BannerView bannerView;
    private final View historyLayout;
    private final RecyclerView historyList;
    private final RecyclerView hotList;
    /**
     * The only store of watched albums, which the history adapter reads directly, so every change
     * must be followed by refreshHeader or a redraw to show.
     */
    private final List<VideoItemModel> history = new ArrayList<>();
    private OnAlbumHeaderClickListener clickListener;
    /**
     * Index in history of the album marked as current, or -1 for none; the adapter selects the row
     * at this index.
     */
    private int currentPosition = -1;

    /** isAlbum true: change the hot albums; false: open the list of all albums. */
    public interface OnAlbumHeaderClickListener {
        void onClick(boolean isAlbum);
    }

    public AlbumVideoHeader(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.layout_album_video_header, this, true);
        bannerView = findViewById(R.id.album_header_banner);
        historyLayout = findViewById(R.id.album_header_history_layout);
        historyList = findViewById(R.id.album_header_history_list);
        historyList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        hotList = findViewById(R.id.album_header_hot_list);
        hotList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        findViewById(R.id.album_header_hot_change).setOnClickListener(v -> click(true));
        findViewById(R.id.album_header_all).setOnClickListener(v -> click(false));
    }

    private void click(boolean isAlbum) {
        if (clickListener != null) {
            clickListener.onClick(isAlbum);
        }
    }

    public void setOnAlbumHeaderClickListener(OnAlbumHeaderClickListener listener) {
        clickListener = listener;
    }

    public void setData(List<VideoItemModel> historyData, AlbumHotModel hotModel, AlbumBannerModel bannerModel) {
        // The entries are copied into the header's own list, so later changes to historyData do
        // not show; null counts as empty.
        history.clear();
        if (historyData != null) {
            history.addAll(historyData);
        }
        refreshHeader();
        setHotData(true, hotModel);
        // With no banner model, the banner gets no new list and is only asked to check its empty
        // state.
        if (bannerModel != null) {
            bannerView.setBannerSucc(bannerModel.getList());
        } else {
            bannerView.checkEmptyState();
        }
    }

    public void bindData(List<VideoItemModel> historyData, AlbumHotModel hotModel, AlbumBannerModel bannerModel) {
        setData(historyData, hotModel, bannerModel);
    }

    /** The hot albums; refresh is false when only the hot part changes. */
    public void setHotData(boolean refresh, AlbumHotModel hotModel) {
        List<VideoItemModel> hot = hotModel == null ? null : hotModel.getList();
        // A null model or list gives an empty list with a count of 0. Otherwise the adapter gets
        // the model's own list and its size.
        hotList.setAdapter(new AlbumVideoAdapter(hot == null ? new ArrayList<>() : hot, hot == null ? 0 : hot.size()));
    }

    public void setAlbumHotData(boolean refresh, AlbumHotModel hotModel) {
        setHotData(refresh, hotModel);
    }

    public void refreshHeader() {
        // A fresh adapter replaces the old one rather than notifying it, so every row is rebound
        // from history. The history part shows only if it holds at least one album.
        HistoryAdapter adapter = new HistoryAdapter();
        historyList.setAdapter(adapter);
        setHistoryDataVisibility(!history.isEmpty());
    }

    public void setHistoryDataVisibility(boolean visible) {
        // An empty history always hides the part, even when visible is true.
        historyLayout.setVisibility(visible && !history.isEmpty() ? VISIBLE : GONE);
    }

    public boolean isHistoryVisible() {
        return historyLayout.getVisibility() == VISIBLE;
    }

    public boolean isExpanded() {
        return isHistoryVisible();
    }

    public boolean isHistoryShown() {
        return isHistoryVisible();
    }

    /** Marks the album playing in the feed; current false clears the mark. */
    public void updateCurrentVideo(boolean current, int position, VideoItemModel model) {
        // indexOf compares by equals, so a model not in history gives -1 and no row is marked. The
        // whole list is redrawn so the old mark is cleared too.
        currentPosition = current ? history.indexOf(model) : -1;
        if (historyList.getAdapter() != null) {
            historyList.getAdapter().notifyDataSetChanged();
        }
    }

    public void updateItem(boolean current, int position, VideoItemModel model) {
        updateCurrentVideo(current, position, model);
    }

    public void updateHistory(boolean current, int position, VideoItemModel model) {
        updateCurrentVideo(current, position, model);
    }

    /** A newly watched album goes to the front of the history. */
    public void addHistory(VideoItemModel model) {
        // Removing first keeps each album once: with history A, B, C, adding B gives B, A, C, and
        // adding a new D gives D, A, B, C.
        history.remove(model);
        history.add(0, model);
        refreshHeader();
    }

    public void addVideo(VideoItemModel model) {
        addHistory(model);
    }

    public void removeItem(VideoItemModel model) {
        // Only the first equal entry is removed; a model not in history changes nothing, but the
        // list is still rebuilt.
        history.remove(model);
        refreshHeader();
    }

    public void removeHistoryItem(VideoItemModel model) {
        removeItem(model);
    }

    /** Shown again (tab or page back in view): the banner turns again. */
    public void onResume() {
        bannerView.startAutoScroll();
    }

    public void resume() {
        onResume();
    }

    public void resumeAutoScroll() {
        onResume();
    }

    public void onPause() {
        bannerView.stopAutoScroll();
    }

    public void pause() {
        onPause();
    }

    public void pauseAutoScroll() {
        onPause();
    }

    /** The list came to rest with the header in view. */
    public void onScrollIdle() {
        bannerView.restartAutoScroll();
    }

    public void reportShow() {
        onScrollIdle();
    }

    /**
     * An inner class, so it reads this header's history and currentPosition directly. Each row's
     * root must be a TextView, or the cast in onBindViewHolder throws.
     */
    private class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(android.view.ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_album_episode, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final VideoItemModel model = history.get(position);
            TextView textView = (TextView) holder.itemView;
            textView.setText(model.getTitle());
            // Only one row is selected: with currentPosition 1, only the second row shows as
            // selected.
            textView.setSelected(position == currentPosition);
            // A tap opens the video detail route with this row's model as extra_news_item_model,
            // started from the header's context.
            textView.setOnClickListener(v -> Router.build("qkan://app/video_detail").with("extra_news_item_model", model).go(getContext()));
        }

        @Override
        public int getItemCount() {
            return history.size();
        }
    }
}
