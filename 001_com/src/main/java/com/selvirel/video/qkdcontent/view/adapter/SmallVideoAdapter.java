/*
 * Binds two item types from one VideoItemModel list. Video cells get a title, a watch count and a
 * cover. Ad cells are handed to AdManager2 along with a map of download listeners that all binds
 * share. Every click goes through click() to one listener with a numeric type, the data index and
 * the holder. Every bind also reports the cell to the optional VideoCallback. The map lasts as
 * long as the adapter unless clearDownloadListeners empties it.
 */
package com.selvirel.video.qkdcontent.view.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bdtt.sdk.wmsdk.TTAppDownloadListener;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.util.LoadImageUtil;
import com.selvirel.util.TextUtil;
import com.selvirel.video.qkdbase.ad.AdManager2;
import com.selvirel.video.qkdbase.ad.pangolin.view.IAdActionView;
import com.selvirel.video.qkdbase.util.AdSmallVideoHolder;
import com.selvirel.video.qkdcontent.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Two-column grid of small videos with ad cells. Clicks report a view type: 1 open the video,
 * 2 dislike a video, 3 dislike an ad.
 */
public class SmallVideoAdapter extends BaseMultiItemQuickAdapter<VideoItemModel, SmallVideoAdapter.SmallVideoViewHolder> {
    private final Context context;
    /**
     * The same map is passed to every ad bind, so entries keyed by ad view outlive single binds;
     * only clearDownloadListeners empties it.
     */
    private final Map<IAdActionView, TTAppDownloadListener> downloadListeners = new HashMap<>();
    private OnSmallVideoItemClickListener itemClickListener;
    private VideoCallback videoCallback;

    public interface OnSmallVideoItemClickListener {
        void onClick(int viewType, int position, SmallVideoViewHolder holder);
    }

    public interface VideoCallback {
        void onItemShow(SmallVideoViewHolder holder, int position);
    }

    public SmallVideoAdapter(Context context, List<VideoItemModel> data) {
        super(data);
        this.context = context;
        // Each item's getItemType picks one of these layouts, and both use SmallVideoViewHolder,
        // so the holder's lookups return null for ids that a layout does not contain.
        addItemType(VideoItemModel.TYPE_VIDEO_DATA, R.layout.item_small_video);
        addItemType(VideoItemModel.TYPE_AD, R.layout.item_small_video_ad);
    }

    public void setOnItemClickListener(OnSmallVideoItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setVideoCallback(VideoCallback videoCallback) {
        this.videoCallback = videoCallback;
    }

    /** Ad cells are bound again, so a tab shown again refreshes their state. */
    public void notifyVisibleAdViews() {
        // notifyItemChanged takes adapter positions while the loop walks data indices, hence the
        // added header count; with one header, data index 4 is adapter item 5.
        for (int i = 0; i < getData().size(); i++) {
            if (getData().get(i).getItemType() == VideoItemModel.TYPE_AD) {
                notifyItemChanged(i + getHeaderLayoutCount());
            }
        }
    }

    public void clearDownloadListeners() {
        downloadListeners.clear();
    }

    @Override
    protected void convert(final SmallVideoViewHolder helper, VideoItemModel item) {
        // Taken once per bind and captured by the click lambdas below, so a cell that moves
        // without being rebound still reports the index it had when bound.
        final int position = helper.getLayoutPosition() - getHeaderLayoutCount();
        if (item.getItemType() == VideoItemModel.TYPE_AD) {
            AdManager2.getInstance().bindSmallVideoAd(item.getAdFrom(), helper, item, downloadListeners, null, item.getAdSaveFromEX());
            // Only ad layouts that contain the ad-more view get a dislike listener; for other
            // layouts the holder's lookup gave null.
            if (helper.getDislikeView() != null) {
                helper.getDislikeView().setOnClickListener(v -> click(3, position, helper));
            }
        } else {
            helper.titleView.setText(item.getTitle());
            helper.watchView.setText(TextUtil.formatWatchNum(item.getWatchNum()));
            LoadImageUtil.loadImage(helper.coverView, item.getCoverImgUrl());
            helper.itemView.setOnClickListener(v -> click(1, position, helper));
            // This is the video layout's dislike view; ad cells use getDislikeView instead, so the
            // two dislike types (2 and 3) never share a view.
            helper.dislikeView.setOnClickListener(v -> click(2, position, helper));
        }
        // Runs for both ad and video cells on every bind, including the rebinds triggered by
        // notifyVisibleAdViews.
        if (videoCallback != null) {
            videoCallback.onItemShow(helper, position);
        }
    }

    /**
     * A click is dropped when no listener is set.
     */
    private void click(int viewType, int position, SmallVideoViewHolder holder) {
        if (itemClickListener != null) {
            itemClickListener.onClick(viewType, position, holder);
        }
    }

    public static class SmallVideoViewHolder extends AdSmallVideoHolder {
        public View dislikeView;
        SimpleDraweeView coverView;
        TextView titleView;
        TextView watchView;
        /**
         * Kept apart from the public dislikeView, so a single holder class carries both dislike
         * targets and each layout fills only its own.
         */
        private final View adDislikeView;

        public SmallVideoViewHolder(View itemView) {
            super(itemView);
            dislikeView = itemView.findViewById(R.id.iv_small_video_dislike);
            coverView = itemView.findViewById(R.id.iv_small_video_cover);
            titleView = itemView.findViewById(R.id.tv_small_video_title);
            watchView = itemView.findViewById(R.id.tv_small_video_watch);
            adDislikeView = itemView.findViewById(R.id.iv_ad_more);
        }

        /** The dislike button of an ad cell. */
        public View getDislikeView() {
            return adDislikeView;
        }
    }
}
