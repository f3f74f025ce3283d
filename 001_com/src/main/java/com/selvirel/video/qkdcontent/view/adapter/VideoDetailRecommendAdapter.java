/*
 * Binds the recommendation list on a video detail page, which has three row kinds: plain videos,
 * albums and small-picture ads. The constructor maps each kind to its own layout. The base adapter
 * builds every holder through createBaseViewHolder as a RecViewHolder, and convert hands it to
 * dispatchBind, which switches on the view type to one bind method. Video and album rows pass taps
 * to the single listener set by setOnItemClickListener, while ad rows are handed to AdManager2.
 */
package com.selvirel.video.qkdcontent.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selvirel.sdk.video.model.AlbumModel;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.util.LoadImageUtil;
import com.selvirel.util.TextUtil;
import com.selvirel.video.qkdbase.ad.AdManager2;
import com.selvirel.video.qkdbase.ad.widget.FeedSmallPicAdView;
import com.selvirel.video.qkdbase.widget.MsgView;
import com.selvirel.video.qkdcontent.R;

import java.util.List;

/**
 * 视频详情页推荐适配器
 */
public class VideoDetailRecommendAdapter extends BaseMultiItemQuickAdapter<VideoItemModel, BaseViewHolder> {

    /**
     * Read when a row is tapped, not when it is bound, so a listener set later still gets clicks;
     * while null, taps do nothing.
     */
    private OnItemClickListener listener;

    public VideoDetailRecommendAdapter(Context context, List<VideoItemModel> data) {
        super(data);
        mContext = context;
        // The base adapter picks a row's layout by matching its item type against these
        // registrations.
        addItemType(VideoItemModel.TYPE_VIDEO_DATA, R.layout.layout_detail_recommend);
        addItemType(VideoItemModel.TYPE_VIDEO_ALBUM, R.layout.layout_detail_album_recommend);
        addItemType(VideoItemModel.TYPE_AD, R.layout.layout_feed_ad_small_pic);
    }

    @Override
    protected BaseViewHolder createBaseViewHolder(View view) {
        // Every holder is a RecViewHolder, which extends FeedSmallPicAdView, so one holder class
        // serves both content rows and the ad binder.
        return new RecViewHolder(view);
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoItemModel item) {
        // The cast holds because createBaseViewHolder builds RecViewHolder instances; a plain
        // BaseViewHolder here would throw ClassCastException.
        dispatchBind((RecViewHolder) helper, item);
    }

    /**
     * Only the three registered types are bound; any other type falls through with no binding.
     */
    protected void dispatchBind(RecViewHolder holder, VideoItemModel model) {
        switch (holder.getItemViewType()) {
            case VideoItemModel.TYPE_VIDEO_DATA:
                bindVideoItem(holder, model);
                break;
            case VideoItemModel.TYPE_VIDEO_ALBUM:
                bindAlbumItem(holder, model);
                break;
            case VideoItemModel.TYPE_AD:
                bindAdItem(holder, model);
                break;
        }
    }

    private void bindVideoItem(RecViewHolder holder, VideoItemModel model) {
        // Captured at bind time and passed to the listener on tap.
        final int position = holder.getAdapterPosition();
        LoadImageUtil.loadImage(holder.cover, LoadImageUtil.formatImageUrl(model.getCoverImgUrl()));
        // Views are recycled, so an empty title, duration, nickname or watch count clears the
        // previous row's text.
        if (!TextUtils.isEmpty(model.getTitle())) {
            holder.title.setVisibility(View.VISIBLE);
            holder.title.setText(model.getTitle());
        } else {
            holder.title.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(model.getDuration())) {
            holder.duration.setText(model.getDuration());
        } else {
            holder.duration.setText("");
        }
        // The author object can be null, so it is checked before its nickname is read.
        if (model.getAuthor() != null && !TextUtils.isEmpty(model.getAuthor().getNickname())) {
            holder.nickName.setText(model.getAuthor().getNickname());
        } else {
            holder.nickName.setText("");
        }
        if (!TextUtils.isEmpty(model.getWatchNum())) {
            // The raw watch count string is passed through TextUtil.formatCount before display.
            holder.watchNum.setText(TextUtil.formatCount(model.getWatchNum()));
        } else {
            holder.watchNum.setText("");
        }
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(position, model);
            }
        });
    }

    private void bindAlbumItem(RecViewHolder holder, VideoItemModel model) {
        final int position = holder.getAdapterPosition();
        AlbumModel albumModel = model.getAlbum();
        // With no album data the method returns before binding anything, including the click
        // handler.
        if (albumModel == null) return;
        int updateEp = albumModel.getUpdateEpValue();
        int totalEp = albumModel.getTotalEpValue();
        LoadImageUtil.loadImage(holder.cover, LoadImageUtil.formatImageUrl(albumModel.getCoverImage()));
        // The album title goes into the duration view, which shows the time on video rows.
        holder.duration.setText(albumModel.getTitle());
        // Example: updateEp 12 and totalEp 12 gives "12集全" (all 12 episodes); updateEp 5 and
        // totalEp 12 gives "更新至第5集" (updated to episode 5); updateEp 1 or less clears the text.
        if (updateEp > 1) {
            if (updateEp == totalEp) {
                holder.updateText.setText(String.format("%s集全", updateEp));
            } else {
                holder.updateText.setText(String.format("更新至第%s集", updateEp));
            }
        } else {
            holder.updateText.setText("");
        }
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(position, model);
            }
        });
    }

    private void bindAdItem(RecViewHolder holder, VideoItemModel model) {
        if (model == null) {
            return;
        }
        // An adFrom of -99 skips ad binding for the row.
        if (model.getAdFrom() == -99) {
            return;
        }
        // The holder itself is passed as the ad view, which works because RecViewHolder is a
        // FeedSmallPicAdView.
        AdManager2.getInstance().bindSmallPicAd(model.getAdFrom(), model.getAdData(), holder, model.getAdSaveFromEX());
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the position captured at bind time and the row's model.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, VideoItemModel model);
    }

    public class RecViewHolder extends FeedSmallPicAdView {

        SimpleDraweeView cover;
        MsgView duration;
        TextView title;
        TextView nickName;
        TextView watchNum;
        TextView updateText;

        /**
         * Looks up all six views once per holder, whatever the layout; each bind method uses only
         * the fields it needs.
         */
        public RecViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.img_recommend_item_video);
            duration = itemView.findViewById(R.id.tv_recommend_item_video_time);
            title = itemView.findViewById(R.id.tv_recommend_item_title);
            nickName = itemView.findViewById(R.id.tv_recommend_item_nick_name);
            watchNum = itemView.findViewById(R.id.tv_recommend_item_watch_num);
            updateText = itemView.findViewById(R.id.tv_recommend_item_update);
        }
    }
}
