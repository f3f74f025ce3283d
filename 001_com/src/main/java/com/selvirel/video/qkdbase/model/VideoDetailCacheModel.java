package com.selvirel.video.qkdbase.model;

import com.selvirel.sdk.video.model.CommentItemModel;
import com.selvirel.sdk.video.model.VideoItemModel;

import java.util.ArrayList;
import java.util.List;

/** What a video detail page showed (video, recommendations, first comments), kept for going back. */
public class VideoDetailCacheModel {

    private VideoItemModel detailModel;
    private List<VideoItemModel> recommendList;
    private List<CommentItemModel> commentList;

    /** A copy with its own lists, so later changes of the page's lists do not reach the cache. */
    public static VideoDetailCacheModel replace(VideoDetailCacheModel model) {
        VideoDetailCacheModel copy = new VideoDetailCacheModel();
        copy.detailModel = model.detailModel;
        copy.recommendList = model.recommendList == null ? null : new ArrayList<>(model.recommendList);
        copy.commentList = model.commentList == null ? null : new ArrayList<>(model.commentList);
        return copy;
    }

    public VideoItemModel getDetailModel() {
        return detailModel;
    }

    public void setDetailModel(VideoItemModel detailModel) {
        this.detailModel = detailModel;
    }

    public List<VideoItemModel> getRecommendList() {
        return recommendList;
    }

    public void setRecommendList(List<VideoItemModel> recommendList) {
        this.recommendList = recommendList;
    }

    public List<CommentItemModel> getCommentList() {
        return commentList;
    }

    public void setCommentList(List<CommentItemModel> commentList) {
        this.commentList = commentList;
    }
}
