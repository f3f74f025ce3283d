/*
 * Shows an author's video works in a grid, with a cover image and a formatted watch count in each
 * cell. Each bind first forces the cell height to a fixed fraction of the screen width, then fills
 * in the data and notifies an optional VideoCallback of the holder and position. A tap prefetches
 * the first cover at a reduced size before calling the click listener. hasMore compares loaded
 * items with the total count set through IAdapterLoadMoreView.
 */
package com.selvirel.video.social.view.adapter;

import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.util.LoadImageUtil;
import com.selvirel.util.ScreenUtil;
import com.selvirel.util.TextUtil;
import com.selvirel.video.qkdbase.base.IAdapterLoadMoreView;
import com.selvirel.video.qkdbase.util.AdSmallVideoHolder;
import com.selvirel.video.social.R;

import java.util.List;

public class SocialWorksAdapter extends BaseMultiItemQuickAdapter<VideoItemModel, SocialWorksAdapter.SocialWorksViewHolder> implements IAdapterLoadMoreView {

    public static final int TYPE_SOCIAL_WORKS_VIDEO = 3;

    /**
     * Cell height is 4/9 of the screen width; a 1080px-wide screen gives 480px, and a cell built
     * without params gets a width of 320px (2/3 of the height).
     */
    private int itemHeight = ScreenUtil.getScreenWidth() * 4 / 9;

    /**
     * Total available items, set through setTotalCount. It starts at 0, so hasMore is false until
     * it is set, unless the data list is null.
     */
    private int totalCount;
    private ResizeOptions coverResizeOptions;
    private OnSocialWorksItemClickListener itemClickListener;
    private VideoCallback videoCallback;

    public SocialWorksAdapter(List<VideoItemModel> list) {
        super(list);
        // Resize target for prefetched cover URLs: a third of the screen width by a quarter of the
        // screen height, e.g. 360 by 480 on a 1080 by 1920 screen.
        coverResizeOptions = new ResizeOptions(ScreenUtil.getScreenWidth() / 3, ScreenUtil.getScreenHeight() / 4);
        addItemType(TYPE_SOCIAL_WORKS_VIDEO, R.layout.item_socila_works_video);
    }

    protected void convertVideo(final SocialWorksViewHolder helper, final VideoItemModel value) {
        adjustItemHeight(helper);
        bindVideoItem(helper, value);

    }

    private void bindVideoItem(final SocialWorksViewHolder helper, final VideoItemModel value) {
        // A null item leaves the recycled cell as it was and fires no callback.
        if (value == null) return;
        if (videoCallback != null) {
            videoCallback.onBind(helper, helper.getAdapterPosition());
        }
        String cover = value.getCoverImgUrl();
        // Uses the first cover when the main cover is empty; if both are empty, no image load is
        // started.
        if (TextUtils.isEmpty(cover)) {
            cover = value.getFirstCoverImgUrl();
        }
        if (!TextUtils.isEmpty(cover)) {
            // Requests a 375 by 604 variant of the cover URL and loads it at the size
            // ScreenUtil.getImageSize(0) gives.
            LoadImageUtil.loadImageBySize(helper.coverImage3, LoadImageUtil.buildSizedUrl(cover, 375, 604), ScreenUtil.getImageSize(0));
        }
        // Hidden rather than left blank when there is no watch count.
        if (!TextUtils.isEmpty(value.getWatchNum())) {
            helper.watchCountView.setText(TextUtil.formatCount(value.getWatchNum()));
            helper.watchCountView.setVisibility(View.VISIBLE);
        } else {
            helper.watchCountView.setVisibility(View.GONE);
        }
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // Prefetches only when a listener is set, and always uses the first-cover URL
                    // even if the cell showed the main cover.
                    prefetchCover(LoadImageUtil.buildSizedUrl(value.getFirstCoverImgUrl(), coverResizeOptions.width, coverResizeOptions.height));
                    itemClickListener.onClick(helper.getAdapterPosition(), helper);
                }
            }
        });
    }

    /**
     * Parses the URL and prefetches it with a square resize of ScreenUtil.getImageSize(0) on each
     * side and no callback.
     */
    public void prefetchCover(String url) {
        Uri uri = Uri.parse(url);
        ImageRequest request = ImageRequestBuilder
                .newBuilderWithSource(uri)
                .setResizeOptions(new ResizeOptions(ScreenUtil.getImageSize(0), ScreenUtil.getImageSize(0)))
                .build();
        LoadImageUtil.prefetchImage(request, null);
    }

    /**
     * Layout position minus header views; layout position 3 with one header gives 2.
     */
    private int getRealPosition(AdSmallVideoHolder holder) {
        int position = holder.getLayoutPosition() - getHeaderLayoutCount();
        return position;
    }

    /**
     * Existing params only get their height changed and keep their width. Missing params are
     * created at itemHeight tall and two thirds of that wide.
     */
    private void adjustItemHeight(final BaseViewHolder helper) {
        GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) helper.itemView.getLayoutParams();
        if (lp != null) {
            if (lp.height != itemHeight) {
                lp.height = itemHeight;
            }
        } else {
            lp = new GridLayoutManager.LayoutParams(itemHeight * 2 / 3, itemHeight);
            helper.itemView.setLayoutParams(lp);
        }
    }

    public void setItemClickListener(OnSocialWorksItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setVideoCallback(VideoCallback playingCallback) {
        this.videoCallback = playingCallback;
    }

    public interface VideoCallback {
        void onBind(SocialWorksViewHolder holder, int position);
    }

    public interface OnSocialWorksItemClickListener {
        void onClick(int position, SocialWorksViewHolder holder);
    }

    @Override
    public void setTotalCount(int count) {
        this.totalCount = count;
    }

    @Override
    public boolean hasMore() {
        // Null data counts as having more; 20 loaded items with a total of 45 gives true, and 45
        // gives false.
        return getData() == null ? true : getData().size() < totalCount;
    }

    /**
     * Views are looked up by id and marked nullable, because a layout may lack them.
     */
    public class SocialWorksViewHolder extends AdSmallVideoHolder {

        @Nullable
        public SimpleDraweeView coverImage3;

        @Nullable
        TextView watchCountView;

        public SocialWorksViewHolder(View itemView) {
            super(itemView);
            coverImage3 = itemView.findViewById(R.id.sdv_cover);
            watchCountView = itemView.findViewById(R.id.tv_watch);
        }

    }

    @Override
    protected void convert(SocialWorksViewHolder helper, VideoItemModel item) {
        convertVideo(helper, item);
    }
}
