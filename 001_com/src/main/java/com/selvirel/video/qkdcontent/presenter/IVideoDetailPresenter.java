package com.selvirel.video.qkdcontent.presenter;

import android.content.Context;
import android.view.ViewGroup;

import com.selvirel.sdk.network.EMRequest;
import com.selvirel.sdk.video.model.ChannelModel;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.sdk.video.model.db.OfflineVideoEntity;

import java.util.List;

/**
 * Presenter for the long-video detail page: playback, comments, like and follow, recommended and
 * related lists, ads and page reports.
 */
public interface IVideoDetailPresenter {

    boolean isFromPush();

    void onDestroy();

    String getVideoId();

    void reportPageClose();

    void followUser(String userId);

    void likeVideo(String id, String scene);

    void dislikeVideo(String id, String scene);

    void playNext();

    void setPlayStatus(int status);

    void sendComment(String content);

    boolean isFollowing();

    boolean isLiked();

    void collectVideo(String id);

    void loadData();

    void loadMoreData();

    void retry();

    void pausePlay();

    void resumePlay();

    void startPlay();

    String getPvId();

    void showComments();

    void downloadVideo();

    void initAd(Context context, ViewGroup viewGroup, boolean isVisible, boolean isFirst);

    void hideComments();

    void stopPlay();

    void shareVideo();

    ChannelModel getChannel();

    void release();

    VideoItemModel getVideoItem();


    OfflineVideoEntity getOfflineVideo();

    VideoItemModel getPlayingVideo();

    /**
     * Request methods return the EMRequest so callers can match replies by request id.
     */
    EMRequest requestRecommendVideos();

    void refreshRecommend(boolean auto, int type);

    /**
     * Sets up the page from the opening video, channel, scene and ids; pvId is a long here but a
     * String in updatePvId.
     */
    void init(VideoItemModel videoItemModel, String scene, ChannelModel channelModel, boolean isRedirect, String fromId, String toId, int index, boolean needAd, boolean showMiniVideo, long pvId, boolean isOpenPush);

    List<VideoItemModel> getRecommendList();

    VideoItemModel getNextVideo();

    void setShowRead(boolean showRead);

    EMRequest requestRelatedVideos(String scene, String needAd);

    EMRequest requestMoreRelatedVideos(String scene, String needAd);

    EMRequest requestVideoDetail();

    /**
     * Passes on the login result so an action that needed login can go on.
     */
    void onLoginResult(int resultCode);

    void setVideoItem(VideoItemModel videoItemModel);

    void updatePvId(String pvId, String fromId, String toId, String sceneId);
}
