/*
 * Chooses each cell's layout from the item's type and fills the title, formatted watch count and
 * cover the same way for both layouts, so both must hold those ids. Every bind is also passed to
 * the optional callback.
 */
package com.selvirel.video.qkdcontent.view.adapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.util.LoadImageUtil;
import com.selvirel.util.TextUtil;
import com.selvirel.video.qkdcontent.R;

import java.util.List;

/**
 * An author's videos in a grid: small videos (type 1, tall cells) or videos (type 3).
 */
public class AuthorVideoAdapter extends BaseMultiItemQuickAdapter<VideoItemModel, BaseViewHolder> {
    private VideoCallback videoCallback;

    public interface VideoCallback {
        void onVideoBind(VideoItemModel model);
    }

    public AuthorVideoAdapter(List<VideoItemModel> data) {
        super(data);
        // Only type 1 and TYPE_VIDEO_DATA get layouts here.
        addItemType(1, R.layout.item_author_small_video);
        addItemType(VideoItemModel.TYPE_VIDEO_DATA, R.layout.item_author_video);
    }

    public void setVideoCallback(VideoCallback videoCallback) {
        this.videoCallback = videoCallback;
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoItemModel item) {
        helper.setText(R.id.tv_author_video_title, item.getTitle());
        helper.setText(R.id.tv_author_video_watch, TextUtil.formatWatchNum(item.getWatchNum()));
        LoadImageUtil.loadImage((SimpleDraweeView) helper.getView(R.id.iv_author_video_cover), item.getCoverImgUrl());
        // Called on every bind, so an item scrolled back into view is reported again.
        if (videoCallback != null) {
            videoCallback.onVideoBind(item);
        }
    }
}
