/*
 * Turns feed video items into download checks, offline download records and bound list cells. The
 * download check and the conversion both pick a resource through getUsableVideoRes with
 * downloadable set, which defers to the model's own selection. Only isVideoDownloadable also
 * insists on an mp4 file. bindVideoItem instead picks its resource through PlayerUtils, then fills
 * a SocialAdapter holder's cover, title, counts, duration and like state.
 */
package com.selvirel.video.social.commom;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.sdk.video.model.VideoModel;
import com.selvirel.sdk.video.model.db.OfflineVideoEntity;
import com.selvirel.util.LoadImageUtil;
import com.selvirel.util.NumberUtil;
import com.selvirel.util.ScreenUtil;
import com.selvirel.util.TextUtil;
import com.selvirel.video.qkdbase.video.PlayerUtils;
import com.selvirel.video.social.view.adapter.SocialAdapter;

public class SocialVideoUtil {
    /**
     * True only when the item has a non-empty id and title and the chosen resource has a URL and a
     * file type of exactly "mp4". The comparison is case-sensitive.
     */
    public static boolean isVideoDownloadable(VideoItemModel model) {
        if (model == null || TextUtils.isEmpty(model.getId()) || TextUtils.isEmpty(model.getTitle())) {
            return false;
        }
        VideoModel.VideoRes videoRes = getUsableVideoRes(model.getVideoInfo(), true);
        if (videoRes == null || TextUtils.isEmpty(videoRes.getUrl())
                || !TextUtils.equals(videoRes.getFileType(), "mp4")) {
            return false;
        }
        return true;
    }

    public static VideoModel.VideoRes getUsableVideoRes(VideoModel videoInfo, boolean downloadable) {
        if (videoInfo == null) {
            return null;
        }
        return videoInfo.getUsableVideoResDependOnNewWork(downloadable);
    }

    /**
     * Returns null on the same missing fields as isVideoDownloadable but accepts any file type.
     * The record starts at a current size of 0.0 with its total taken from the resource size, and
     * folderVisible is stored as the small-video flag.
     */
    public static OfflineVideoEntity toOfflineVideoEntity(VideoItemModel itemModel, boolean folderVisible) {
        if (itemModel == null || TextUtils.isEmpty(itemModel.getId()) || TextUtils.isEmpty(itemModel.getTitle())) {
            return null;
        }
        VideoModel.VideoRes videoRes = getUsableVideoRes(itemModel.getVideoInfo(), true);
        if (videoRes == null || TextUtils.isEmpty(videoRes.getUrl())) {
            return null;
        }
        OfflineVideoEntity offlineVideoEntity = new OfflineVideoEntity();
        offlineVideoEntity.setVideoId(itemModel.getId());
        offlineVideoEntity.setUrl(videoRes.getUrl());
        offlineVideoEntity.setTitle(itemModel.getTitle());
        offlineVideoEntity.setCoverImage(itemModel.getCoverImgUrl());
        offlineVideoEntity.setDuration(itemModel.getDuration());
        offlineVideoEntity.setCurrentSize(0.0);
        offlineVideoEntity.setTotalSize(parseSize(videoRes.getSize()));
        offlineVideoEntity.setWidth(videoRes.getWidth());
        offlineVideoEntity.setSmallVideo(folderVisible);
        offlineVideoEntity.setHeight(videoRes.getHeight());
        return offlineVideoEntity;
    }

    // the size string ends with a unit character, which is stripped before parsing
    private static Double parseSize(String size) {
        // For example, "12.5M" becomes "12.5" and parses to 12.5. An empty or one-character string
        // gives 0.0, and 0 is the fallback passed for text that can't be parsed.
        if (!TextUtils.isEmpty(size) && size.length() > 1) {
            return NumberUtil.parseDouble(size.substring(0, size.length() - 1), 0d);
        }
        return 0.0;
    }

    /**
     * itemModel is dereferenced at once, so it must be non-null. Every holder view except
     * titleView3 is used without a null check.
     */
    public static void bindVideoItem(Context context, SocialAdapter.SocialViewHolder holder, VideoItemModel itemModel,
                                     boolean isfavorite, boolean showWorks) {
        String cover = itemModel.getCoverImgUrl();
        itemModel.getGifImgUrl();

        if (!TextUtils.isEmpty(cover)) {
            String url = LoadImageUtil.buildWebpUrl(cover);
            LoadImageUtil.loadImageBySize(
                    holder.coverImageView, url, ScreenUtil.dp2px(0));
        }
        holder.loadingWheel.setVisibility(View.GONE);
        /**
         * Set video item title
         */
        if (!TextUtils.isEmpty(itemModel.getTitle())) {
            if (holder.titleView3 != null) {
                PlayerUtils.setVideoTitle(context,
                        holder.titleView3, itemModel.isVideoAlbum(), itemModel.getTag(), itemModel.getEpisode(), itemModel.getTitle());
            }
        }

        /**
         * Set play count View
         */
        VideoModel.VideoRes usableVideoRes = PlayerUtils.getUsableVideoRes(itemModel.getVideoInfo());
        // Without a usable resource the method stops here, leaving the watch count, duration,
        // comment and like views as they were.
        if (usableVideoRes == null) {
            return;
        }
        // An empty or "0" watch count shows blank text; other values go to formatCountText as
        // strings.
        if (!TextUtils.isEmpty(itemModel.getWatchNum()) && !"0".equals(itemModel.getWatchNum())) {
            holder.watchCountView.setText(TextUtil.formatCountText(itemModel.getWatchNum()));
        } else {
            holder.watchCountView.setText("");
        }

        /**
         * Set video duration
         */
        if (TextUtils.isEmpty(usableVideoRes.getDuration()) || "0".equals(itemModel.getDuration())) {
            holder.durationView.setVisibility(View.GONE);
        } else {
            holder.durationView.setVisibility(View.VISIBLE);
            holder.durationView.setText(itemModel.getDuration());
        }

        itemModel.getAuthor();

        // An empty, "0" or literal "null" count gives blank text. Otherwise the string is parsed
        // as a long, with 0 as the fallback. This method only ever sets the view to VISIBLE, never
        // hides it.
        if (TextUtils.isEmpty(itemModel.getCommentNum())
                || TextUtils.equals(itemModel.getCommentNum(), "0")
                || TextUtils.equals(itemModel.getCommentNum(), "null")) {
            holder.commentCountView.setText("");
        } else {
            holder.commentCountView.setText(TextUtil.formatCount(NumberUtil.parseLong(itemModel.getCommentNum(), 0l)));
            holder.commentCountView.setVisibility(View.VISIBLE);
        }
        PlayerUtils.applyCommentStyle(holder.commentCountView, holder.commentStyleView);

        // The like view is always made visible, with blank text when no count is present.
        if (TextUtils.isEmpty(itemModel.getThumbsNum())) {
            holder.likeView2.setText("");
        } else {
            holder.likeView2.setText(TextUtil.formatCount(NumberUtil.parseLong(itemModel.getThumbsNum(), 0l)));
        }
        holder.likeView2.setVisibility(View.VISIBLE);

        // The like view is selected only when the flag is exactly 1.
        boolean hasThumbs = itemModel.getHasThumbs() == 1;
        holder.likeView2.setSelected(hasThumbs);
    }
}
