/*
 * Singleton that keeps at most one pending hand-over. continuePlay first calls stop, then
 * registers a one-shot scroll listener and starts a smooth scroll. When the list goes idle, the
 * listener removes itself and passes the target holder to the caller. stop detaches whatever is
 * still pending, so a new request replaces an older one. isEnabled reads from the A/B config
 * whether the feature runs at all.
 */
package com.selvirel.video.qkdcontent.util;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.config.model.AbTestConfig;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.video.qkdcontent.view.adapter.VideoAdapter;

/**
 * Feed continue-play: when a video ends, the list scrolls the next item to the top and hands its
 * holder to the page to play in place.
 */
public class ContinuePlayUtil {
    /**
     * The list the pending listener is attached to, kept so stop can detach it; both fields are
     * null whenever nothing is pending.
     */
    private RecyclerView scrollingList;
    private RecyclerView.OnScrollListener scrollListener;

    /** The pages name the callbacks differently; each default hands on to the next name. */
    public interface OnFeedContinuePlayListener {
        default void onContinuePlay(VideoAdapter.VideoViewHolder holder, int position, VideoItemModel itemModel) {
            onPlay(holder, position, itemModel);
        }

        default void onPlay(VideoAdapter.VideoViewHolder holder, int position, VideoItemModel itemModel) {
        }

        default void onContinueEnd() {
            onFinish();
        }

        default void onFinish() {
            onScrollFinish();
        }

        default void onScrollFinish() {
        }
    }

    private static class Holder {
        private static final ContinuePlayUtil INSTANCE = new ContinuePlayUtil();
    }

    public static ContinuePlayUtil getInstance() {
        return Holder.INSTANCE;
    }

    public boolean isEnabled() {
        AbTestConfig config = AbTestManager.getInstance().getConfig();
        // A missing config counts as disabled.
        return config != null && config.isFeedContinuePlay();
    }

    public boolean isContinuePlayEnabled() {
        return isEnabled();
    }

    /** A new load or a new video drops the previous video's pending hand-over. */
    public void resetFeedAdContinue() {
        stop();
    }

    public void playNext(RecyclerView recyclerView, VideoAdapter adapter, int position, OnFeedContinuePlayListener listener) {
        continuePlay(recyclerView, adapter, position, listener);
    }

    /** Scrolls position (a data index) to the top; once the list rests, its holder is handed on. */
    public void continuePlay(final RecyclerView recyclerView, final VideoAdapter adapter, final int position,
                             final OnFeedContinuePlayListener listener) {
        stop();
        // A missing view, missing adapter or out-of-range position ends the request quietly after
        // the previous one was dropped, and the listener is never called.
        if (recyclerView == null || adapter == null || position < 0 || position >= adapter.getData().size()) {
            return;
        }
        // The adapter counts header rows before the data: with 1 header, data index 3 is adapter
        // position 4.
        final int adapterPosition = position + adapter.getHeaderLayoutCount();
        scrollingList = recyclerView;
        scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Detaches first, so this callback acts only once even if the list goes idle
                    // again later.
                    stop();
                    RecyclerView.ViewHolder holder = view.findViewHolderForAdapterPosition(adapterPosition);
                    // If the row is not bound, or its holder is of another type, onContinuePlay is
                    // skipped, but onContinueEnd below still runs.
                    if (holder instanceof VideoAdapter.VideoViewHolder) {
                        listener.onContinuePlay((VideoAdapter.VideoViewHolder) holder, position, adapter.getData().get(position));
                    }
                    listener.onContinueEnd();
                }
            }
        };
        recyclerView.addOnScrollListener(scrollListener);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            // Scrolling by the row's top offset brings it to the top of the list; other layout
            // managers only scroll the row into view.
            recyclerView.smoothScrollBy(0, topOffset(recyclerView, (LinearLayoutManager) layoutManager, adapterPosition));
        } else {
            recyclerView.smoothScrollToPosition(adapterPosition);
        }
    }

    private int topOffset(RecyclerView recyclerView, LinearLayoutManager layoutManager, int adapterPosition) {
        // A row whose top is 420 px gives a scroll of 420; a row that is not laid out yet falls
        // back to one full list height.
        android.view.View view = layoutManager.findViewByPosition(adapterPosition);
        return view != null ? view.getTop() : recyclerView.getHeight();
    }

    /** Drops a pending hand-over (the user scrolled, or the page stops). */
    public void stop() {
        if (scrollingList != null && scrollListener != null) {
            scrollingList.removeOnScrollListener(scrollListener);
        }
        scrollingList = null;
        scrollListener = null;
    }

    public void cancel() {
        stop();
    }
}
