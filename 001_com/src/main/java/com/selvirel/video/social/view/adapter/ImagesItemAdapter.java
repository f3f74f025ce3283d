/*
 * Binds each image item of a RecyclerView list to a SimpleDraweeView and forwards taps to a
 * registered listener. convert hands every item to bindItem, which first sets the raw URL, then
 * loads either the animated variant or a size-adapted static image. The animated path depends on a
 * flag fixed at construction and on the current network.
 */
package com.selvirel.video.social.view.adapter;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.selvirel.sdk.video.model.ImageItemModel;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.LoadImageUtil;
import com.selvirel.util.NetworkUtil;
import com.selvirel.util.ScreenUtil;
import com.selvirel.video.social.R;

import java.util.List;

public class ImagesItemAdapter extends BaseMultiItemQuickAdapter<ImageItemModel, ImagesItemAdapter.ImagesViewHolder> {
    private OnItemClickListener onItemClickListener;
    private boolean gifAutoLoad;

    public ImagesItemAdapter(List<ImageItemModel> data, boolean gifAutoPlay) {
        super(data);
        // Only view type 0 is registered, and it maps to the item_image layout.
        addItemType(0, R.layout.item_image);
        gifAutoLoad = gifAutoPlay;
    }

    @Override
    protected void convert(ImagesViewHolder helper, ImageItemModel item) {
        bindItem(helper, item);
    }

    protected void bindItem(ImagesViewHolder holder, ImageItemModel item) {
        // The position is read once at bind time, so a click reports the position the holder had
        // when it was last bound.
        final int position = holder.getAdapterPosition();
        // This raw URL is shown first, and one of the loaders below may replace it. If both URLs
        // are empty, this is all that is shown.
        holder.imageView.setImageURI(item.getUrl());
        final String url = item.getUrl();
        final String gifImgUrl = item.getGifImgUrl();
        // Load the animated version only when enabled and on Wi-Fi; otherwise load the static image
        if (gifAutoLoad && NetworkUtil.isWifi(ContextUtil.getContext()) && !TextUtils.isEmpty(gifImgUrl)) {
            LoadImageUtil.loadImageWithResizeOptions(holder.imageView, LoadImageUtil.buildImageUrl(gifImgUrl, "gif")
                    , R.color.color_aaaaaa, new ResizeOptions(ScreenUtil.dp2px(0), ScreenUtil.dp2pxHeight(0)), ScalingUtils.ScaleType.CENTER_CROP, 0);
        } else if (!TextUtils.isEmpty(url)) {
            // This branch also runs when GIFs are enabled but the device is off Wi-Fi or gifImgUrl
            // is empty.
            LoadImageUtil.loadImageBySize(holder.imageView, LoadImageUtil.buildAdaptiveUrl(url), ScreenUtil.dp2px(0));
        }
        holder.itemView.setOnClickListener(v -> {
            // The listener is looked up when the click happens, so it can be set or replaced after
            // items are bound.
            if (onItemClickListener != null) {
                onItemClickListener.onClick(position, item, holder.imageView);
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public class ImagesViewHolder extends BaseViewHolder {

        public SimpleDraweeView imageView;

        public ImagesViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.aimg_images);
        }
    }

    public interface OnItemClickListener {

        void onClick(int position, ImageItemModel model, SimpleDraweeView imageView);

    }
}
