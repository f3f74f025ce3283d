package com.selvirel.video.qkdcontent.presenter;

import android.content.Context;
import android.view.ViewGroup;

import com.selvirel.sdk.user.model.Pager;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.sdk.video.model.db.OfflineVideoEntity;
import com.selvirel.video.qkdbase.video.VideoPlayerInfo;
import com.selvirel.video.qkdbase.video.VideoReportInfo;
import com.selvirel.video.qkdcontent.manager.SmallVideoPlayerManager;

import java.util.List;

/**
 * Presenter for the small-video detail pager. It holds the video list, the current index, paging
 * state, play control, ads, likes and report ids for one detail screen.
 */
public interface ISmallVideoDetailPresenter {
    void onDestroy();

    /**
     * True until the first load of the detail list has run.
     */
    boolean isFirstLoad();

    void followAuthor(String vuid);
    void unfollowAuthor(String vuid);

    /**
     * The toId and sceneId pair passed here travels with the ids used in later reports.
     */
    void updateToId(String toId, String sceneId);

    void refresh();
    void retry();

    int getFromType();

    String getFromTag();

    void reportPlayStart(VideoReportInfo videoReportInfo);
    void reportPlayEnd(VideoReportInfo videoReportInfo);

    void updateFromId(String fromId, String sceneId);

    void updatePvId(String pvId, String fromId, String toId, String sceneId);

    void updatePrePvId(String prePvId);

    void reportPageClose();

    /**
     * Forwards a player action with its event name so the report can carry fromId and sceneId.
     */
    void onPlayerAction(SmallVideoPlayerManager.Action action, String event, String fromId, String sceneId);

    /**
     * Loads an ad for the page at position out of total into adParentView.
     */
    void loadAd(Context context, int position, int total, ViewGroup adParentView);

    void onShare(String type);

    List<VideoItemModel> getVideoList();
    VideoItemModel getCurrentVideo();
    int getVideoCount();
    /**
     * Called when the pager settles on a new page; the current video follows this index.
     */
    void onPageSelected(int position);
    int getCurrentIndex();
    void setCurrentPosition(int position);

    boolean hasMore();
    boolean isRefreshing();

    void loadMore();

    boolean isLiked();

    /**
     * Seeds the screen with the opening video and its pager, the origin tag and type, reward and
     * pass-back settings. It must be called before the list, play or report methods are used.
     */
    void init(VideoItemModel videoItemModel, Pager pager, boolean showRead, String tag, int fromType, int needReward, String comeFrom, String passbackType, String advType, String direct);

    void setShowRead(boolean showRead);
    boolean isShowRead();

    VideoPlayerInfo getVideoPlayerInfo();

    String getPvId();

    OfflineVideoEntity getOfflineVideo();

    void likeVideo();
    void unlikeVideo();

    void startPlay();
    void stopPlay();

    void pauseVideo();

    String getChannelId();

    void setFromTag(String fromTag);

    void setExtraId(String extraId);

    void setImei(String imei);

    void onAdDownload(String downloadId, int adType);

    void resumeVideo();

    void onPreAdComplete();

    void replayVideo();

    void setVideoId(String videoId);

    void reportEvent(String event, int type, int position, String extra);

    void loadVideoInfo(String videoId);

    void release();
}
