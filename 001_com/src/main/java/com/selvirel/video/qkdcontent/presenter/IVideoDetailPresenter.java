/*
 * Declares the contract for a video detail presenter. One init call carries the video, channel,
 * album and start options; it is followed by playback control, recommendation and album lookups,
 * like and collect toggles, follow actions and report events. The request methods return an
 * EMRequest handle, so a caller can compare its requestId with events that arrive later, as the
 * presenters in this package do.
 */
package com.selvirel.video.qkdcontent.presenter;

import android.content.Context;
import android.view.ViewGroup;

import com.selvirel.sdk.network.EMRequest;
import com.selvirel.sdk.video.model.ChannelModel;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.sdk.video.model.db.OfflineVideoEntity;

import java.util.List;

public interface IVideoDetailPresenter {

    /**
     * startPosition is a long here, while resumeAtPosition and onPlayStateUpdated take an int
     * position.
     */
    void init(VideoItemModel videoItem, String pvId, ChannelModel channel, boolean fromEmpty, String videoId, String albumId, int from, boolean firstPlay, boolean autoPlay, long startPosition, boolean skipPrefetch);

    boolean isFromEmpty();

    boolean isAlbum();

    String getAlbumId();

    void setFeedPosition(int positionId);

    void reportVideoClick(String viewId, String from);

    void requestSpeechToken();

    void applyPlayerSetting(boolean autoNextSetting);

    void startPlay(Context context, ViewGroup viewContainer, boolean autoNextSetting, boolean currentAutoNext);

    void replay();

    void playVideoUrl(VideoItemModel videoItem);

    void pausePlayer();

    void resumeAtPosition(int position);

    void onPlayStateUpdated(boolean playing, int position);

    void onDestroy();

    void releasePlayer();

    VideoItemModel getCurrentVideo();

    List<VideoItemModel> getRecommendList();

    VideoItemModel getNextVideo();

    EMRequest requestCurrentVideo();

    /**
     * requestPlayVideo and requestAlbumPlay take an explicit videoId and albumId.
     * requestCurrentVideo and requestCurrentAlbum take no arguments.
     */
    EMRequest requestPlayVideo(String videoId, String albumId);

    EMRequest requestCurrentAlbum();

    EMRequest requestAlbumPlay(String videoId, String albumId);

    void thumbsUp();

    void cancelThumbs();

    String getPvId();

    ChannelModel getChannel();

    void collect();

    void cancelCollect();

    void requestRecommend();

    void reportDetailAction();

    void reportRefresh(String position);

    void reportFeatureClick(String from, String type, String style, String action);

    void reportCollect();

    void reportCancelCollect();

    void reportDownload();

    void reportThumbs(String from, String action);

    boolean isOfflineAvailable();

    OfflineVideoEntity getOfflineEntity();

    void follow(String authorId);

    void unfollow(String authorId);

    VideoItemModel getVideoEndAd();

    void resetFirstPlay();
}
