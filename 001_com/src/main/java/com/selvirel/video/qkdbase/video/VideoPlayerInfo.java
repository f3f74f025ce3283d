/*
 * Holds one playable video's data for the player in public fields: ids, stream url and size,
 * cover, dimensions and orientation, counts and flags. newInstance builds it from a VideoItemModel
 * when a usable stream resource exists. replace makes a new instance field by field, so a holder
 * can keep values apart from the player's object. percent and currentPosTime start at 0 from
 * newInstance and are carried over by replace.
 */
package com.selvirel.video.qkdbase.video;

import android.text.TextUtils;

import com.selvirel.sdk.util.OSUtil;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.sdk.video.model.VideoModel;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.NumberUtil;

import java.io.Serializable;

public class VideoPlayerInfo implements Serializable {

    /**
     * Orientation derived in newInstance from the stream's height and width.
     */
    public enum VideoOrientation {
        PORTRAIT,
        LANDSPACE
    }

    public String token;
    public String contentId;
    public String ablumId;
    public String episode;

    public int percent;
    public long currentPosTime;
    public int position;

    public VideoOrientation mVideoOrientation = VideoOrientation.PORTRAIT;
    public int mVideoHeight;
    public int mVideoWidth;
    public String coverImg;
    /**
     * Starts at 1 and is overwritten with the resource's type by newInstance.
     */
    public int mVideoResType = 1;

    public boolean isCollected;
    public String durationOrigin;
    public int p2pType;
    public int category;
    public String tag;
    public boolean isOfflineCache;
    /**
     * True unless a caller turns it off through the chained setter; replace carries it over.
     */
    private boolean isSupportFullScreen = true;
    public String title;
    public String url;
    public String size;
    public String wonderfulPoint;
    public boolean isDetailFeedTop = false;
    private boolean isSubChannel = false;

    public long likeNum;
    public long commentNum;

    public boolean isLike;

    /**
     * An album id counts only when it is non-empty and not "0": null, "" and "0" give false, and
     * "12" gives true.
     */
    public boolean isVideoAlbum() {
        return !TextUtils.isEmpty(ablumId) && !TextUtils.equals(ablumId, "0");
    }

    public static VideoPlayerInfo newInstance(VideoItemModel videoItemModel) {
        return newInstance(videoItemModel, 0);
    }

    /**
     * Returns null when PlayerUtils finds no usable resource in the video's info, so callers must
     * check the result; position is stored as given.
     */
    public static VideoPlayerInfo newInstance(VideoItemModel videoItemModel, int position) {
        VideoPlayerInfo videoPlayerInfo = null;
        VideoModel.VideoRes videoRes = PlayerUtils.getUsableVideoRes(videoItemModel.getVideoInfo());
        if (videoRes != null) {
            videoPlayerInfo = new VideoPlayerInfo();
            videoPlayerInfo.isOfflineCache = !TextUtils.isEmpty(videoItemModel.getOfflineCachePath());
            videoPlayerInfo.token = OSUtil.getAccountName(ContextUtil.getContext());
            videoPlayerInfo.contentId = videoItemModel.getId();
            videoPlayerInfo.ablumId = videoItemModel.getAlbumId();
            videoPlayerInfo.title = videoItemModel.getTitle();
            // A non-empty offline cache path is used in place of the stream url, and
            // isOfflineCache records that choice.
            videoPlayerInfo.url = videoPlayerInfo.isOfflineCache ? videoItemModel.getOfflineCachePath() : videoRes.getUrl();
            videoPlayerInfo.size = videoRes.getSize();
            videoPlayerInfo.position = position;
            videoPlayerInfo.coverImg = videoItemModel.getCoverImgUrl();
            videoPlayerInfo.mVideoResType = videoRes.getVideoResType();
            videoPlayerInfo.isCollected = videoItemModel.isFavorite();
            videoPlayerInfo.episode = videoItemModel.getEpisode();
            videoPlayerInfo.durationOrigin = videoRes.getDurationOrigin();
            videoPlayerInfo.p2pType = videoItemModel.getP2pType();
            videoPlayerInfo.tag = videoItemModel.getTag();
            videoPlayerInfo.category = videoItemModel.getCategory();
            videoPlayerInfo.isDetailFeedTop = videoItemModel.getItemType() == VideoItemModel.TYPE_VIDEO_DETAIL_HEADER;
            videoPlayerInfo.wonderfulPoint = videoItemModel.getWonderfulPoint();
            // Liked only when hasThumbs is exactly 1.
            videoPlayerInfo.isLike = videoItemModel.getHasThumbs() == 1;
            // Like and comment counts are parsed with NumberUtil, passing 0 as the default.
            videoPlayerInfo.likeNum = NumberUtil.toLong(videoItemModel.getThumbsNum(),0L);
            videoPlayerInfo.commentNum = NumberUtil.toLong(videoItemModel.getCommentNum(),0L);
            // Height and width arrive as text. If either fails to parse, the exception is printed
            // and the defaults remain: orientation stays PORTRAIT, and any dimension not yet
            // parsed stays 0.
            try {
                videoPlayerInfo.mVideoHeight = Integer.valueOf(videoRes.getHeight());
                videoPlayerInfo.mVideoWidth = Integer.valueOf(videoRes.getWidth());
                // Height equal to or above width counts as portrait: 720 wide by 1280 high and a
                // 720 by 720 square are PORTRAIT, while 1280 wide by 720 high is LANDSPACE.
                videoPlayerInfo.mVideoOrientation = videoPlayerInfo.mVideoHeight >= videoPlayerInfo.mVideoWidth ? VideoOrientation.PORTRAIT : VideoOrientation.LANDSPACE;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return videoPlayerInfo;
    }

    /**
     * Returns this so the setter can be chained after newInstance.
     */
    public VideoPlayerInfo setSupportFullScreen(boolean supportFullScreen) {
        isSupportFullScreen = supportFullScreen;
        return this;
    }

    public boolean isSupportFullScreen() {
        return isSupportFullScreen;
    }

    public boolean isSubChannel() {
        return isSubChannel;
    }

    public VideoPlayerInfo setSubChannel(boolean isSubChannel) {
        this.isSubChannel = isSubChannel;
        return this;
    }

    /**
     * Builds a new instance and copies the listed fields one by one; a field added to the class is
     * not copied unless a line is added here. Strings and the enum are immutable, so sharing them
     * does not tie the two objects together.
     */
    public VideoPlayerInfo replace() {
        VideoPlayerInfo videoPlayerInfo = new VideoPlayerInfo();
        videoPlayerInfo.token = this.token;
        videoPlayerInfo.contentId = this.contentId;
        videoPlayerInfo.ablumId = this.ablumId;
        videoPlayerInfo.percent = this.percent;
        videoPlayerInfo.currentPosTime = this.currentPosTime;
        videoPlayerInfo.title = this.title;
        videoPlayerInfo.url = this.url;
        videoPlayerInfo.size = this.size;
        videoPlayerInfo.position = this.position;
        videoPlayerInfo.mVideoOrientation = this.mVideoOrientation;
        videoPlayerInfo.mVideoHeight = this.mVideoHeight;
        videoPlayerInfo.mVideoWidth = this.mVideoWidth;
        videoPlayerInfo.coverImg = this.coverImg;
        videoPlayerInfo.mVideoResType = this.mVideoResType;
        videoPlayerInfo.isCollected = this.isCollected;
        videoPlayerInfo.episode = this.episode;
        videoPlayerInfo.durationOrigin = this.durationOrigin;
        videoPlayerInfo.p2pType = this.p2pType;
        videoPlayerInfo.category = this.category;
        videoPlayerInfo.tag = this.tag;
        videoPlayerInfo.isOfflineCache = this.isOfflineCache;
        videoPlayerInfo.isSupportFullScreen = this.isSupportFullScreen;
        videoPlayerInfo.wonderfulPoint = this.wonderfulPoint;
        videoPlayerInfo.isLike = this.isLike;
        videoPlayerInfo.likeNum = this.likeNum;
        videoPlayerInfo.commentNum = this.commentNum;
        videoPlayerInfo.isSubChannel = this.isSubChannel;
        return videoPlayerInfo;
    }
}
