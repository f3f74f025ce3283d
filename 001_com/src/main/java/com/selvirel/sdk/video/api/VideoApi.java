/*
 * Turns the actions of the video screens into Retrofit calls from VideoService and hands them to
 * BaseApi's enqueue helpers together with an int event type, returning the EMRequest whose id tags
 * the posted answer. Many public methods are thin aliases that reach the same helper with the same
 * type, so their answers carry identical types. The list helper chooses between cached and
 * uncached delivery, the detail helper parses the text body itself, and the favourite calls borrow
 * SocialService calls and post SocialEvent instead.
 */
package com.selvirel.sdk.video.api;

import com.selvirel.sdk.BaseApi;
import com.selvirel.sdk.network.BaseNetworkEvent;
import com.selvirel.sdk.network.CacheableCall;
import com.selvirel.sdk.network.EMRequest;
import com.selvirel.sdk.video.VideoEvent;
import com.selvirel.sdk.video.model.ChannelListResponse;
import com.selvirel.sdk.video.model.VideoItemResponse;
import com.selvirel.sdk.video.model.VideoListResponse;
import com.selvirel.sdk.video.service.VideoService;

import retrofit2.Call;

/**
 * Video requests of the screens; answers arrive as VideoEvent (1 channel list, 2 video list).
 */
public class VideoApi extends BaseApi {

    /**
     * Only types 1 and 2 have names; the other methods pass bare numbers, which subscribers must
     * match by value.
     */
    public static final int TYPE_CHANNEL_LIST = 1;
    public static final int TYPE_VIDEO_LIST = 2;

    @Override
    protected BaseNetworkEvent createEvent() {
        return new VideoEvent();
    }

    public EMRequest getChannelList(String from) {
        Call<ChannelListResponse> call = VideoService.getChannelList(from);
        return enqueue(call, TYPE_CHANNEL_LIST);
    }

    /**
     * The same request as getChannelList with from fixed to video, but answered under type 15;
     * fetchMenu sends it again under 23, so each caller gets its own type.
     */
    public EMRequest requestChannelList() {
        return enqueue(VideoService.getChannelList("video"), 15);
    }

    public EMRequest fetchMenu() {
        return enqueue(VideoService.getChannelList("video"), 23);
    }

    /**
     * Answers under type 19, while fetchVideoList reaches the same helper under TYPE_VIDEO_LIST.
     */
    public EMRequest getVideoList(int contentType, int categoryId, int page, int totalPage, int op,
                                  boolean autoRefresh, String extend, int videoListType) {
        return videoList(contentType, categoryId, page, totalPage, op, autoRefresh, extend, videoListType, 19);
    }

    /**
     * Example: videoListType 2, categoryId 7 and op 2 are cached under video_list_2_7_2, while op
     * 1 on the same list goes through plain enqueue.
     */
    private EMRequest videoList(int contentType, int categoryId, int page, int totalPage, int op,
                                boolean autoRefresh, String extend, int videoListType, int type) {
        // page fills two arguments of VideoService.getVideoList, with null placed just before the
        // second.
        CacheableCall<VideoListResponse> call = VideoService.getVideoList(contentType, categoryId, page, totalPage, op,
                null, page, extend, videoListType, autoRefresh);
        // Only a refresh (op 2) answers from the cache first: the key names no page, so a next page would repeat the last.
        return op == 2 ? enqueueCached(call, "video_list_" + videoListType + "_" + categoryId + "_" + op, type) : enqueue(call, type);
    }

    /**
     * Maps channelId to categoryId, refresh to op and key to extend, then calls videoList with
     * TYPE_VIDEO_LIST.
     */
    public EMRequest fetchVideoList(int contentType, int channelId, int page, int totalPage, int refresh,
                                    boolean autoRefresh, String refreshConfig, int listType, String key,
                                    int entrance, boolean reloadPending) {
        return videoList(contentType, channelId, page, totalPage, refresh, autoRefresh, key, listType, TYPE_VIDEO_LIST);
    }

    /**
     * Fixes contentType at 1, reuses page as totalPage, sends no extend and uses
     * VideoService.TYPE_TWO as the list type; only refresh 2 goes through the cache.
     */
    public EMRequest fetchVideoListByChannel(int page, int refresh, int channelId) {
        return videoList(1, channelId, page, page, refresh, false, null, VideoService.TYPE_TWO, TYPE_VIDEO_LIST);
    }

    /**
     * Unlike videoList, this key includes refresh and page, so each page is cached separately:
     * title t, refresh 1 and page 3 give video_list_label_t_1_3.
     */
    public EMRequest fetchVideoListByTitle(int page, int refresh, String title) {
        return enqueueCached(VideoService.getLabelVideos(page, refresh, title), "video_list_label_" + title + "_" + refresh + "_" + page, TYPE_VIDEO_LIST);
    }

    /**
     * Shared by the report and unlock calls below, so all of their answers post under 100.
     */
    public static final int TYPE_REPORT = 100;

    /** Detail answers come as text: a video item list, else a plain error answer. */
    private EMRequest enqueueDetail(Call<String> call, final int type) {
        // Created before enqueueing, so the callback, which runs later, posts under this request's
        // id.
        final EMRequest request = new EMRequest();
        call.enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(Call<String> call, retrofit2.Response<String> response) {
                Object data = null;
                try {
                    // The body is parsed first as a plain Response to test success(), and only
                    // then parsed again as VideoItemResponse. A failed answer posts the plain
                    // Response. A body that is null or not JSON leaves data null, which is still
                    // posted as a result rather than as an error.
                    com.selvirel.sdk.Response plain = new com.google.gson.Gson().fromJson(response.body(), com.selvirel.sdk.Response.class);
                    data = plain != null && plain.success()
                            ? new com.google.gson.Gson().fromJson(response.body(), VideoItemResponse.class) : plain;
                } catch (Exception ignored) {
                }
                postNoCacheResult(request.requestId, type, data);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Only transport failures take the default error path; failed answers arrive
                // through onResponse.
                postDefaultError(request.requestId, type);
            }
        });
        return request.attachCall(call);
    }

    public EMRequest fetchVideoDetail(String videoId, int from) {
        // Detail answers post under type 3; getVideoDetail is an alias.
        return enqueueDetail(VideoService.getVideoDetail(videoId, from), 3);
    }

    public EMRequest getVideoDetail(String videoId, int from) {
        return fetchVideoDetail(videoId, from);
    }

    public EMRequest fetchAlbumDetail(String videoId, String albumId, int from) {
        // Album detail uses the standard enqueue, unlike video detail, and posts under 7.
        return enqueue(VideoService.getAlbumDetail(videoId, albumId, from), 7);
    }

    public EMRequest fetchAlbumHot(int categoryId, int page) {
        // Hot albums post under 9.
        return enqueue(VideoService.getRecommendAlbums(categoryId, page), 9);
    }

    /**
     * Every recommendation variant ends up here: the trailing 0 is always passed to
     * VideoService.getRecommendVideos, and only the event type differs.
     */
    private EMRequest recommend(String cid, String videoId, int limit, String pvId, String albumId, String episode, int similarType, int type) {
        return enqueue(VideoService.getRecommendVideos(cid, videoId, limit, pvId, albumId, episode, similarType, 0), type);
    }

    /**
     * fetchRecommendVideos, getRecommendVideos and requestContinueRecommend send the same request
     * under type 11.
     */
    public EMRequest fetchRecommendVideos(String cid, String videoId, int limit, String pvId, String albumId, String episode, int similarType) {
        return recommend(cid, videoId, limit, pvId, albumId, episode, similarType, 11);
    }

    public EMRequest getRecommendVideos(String cid, String videoId, int limit, String pvId, String albumId, String episode, int similarType) {
        return recommend(cid, videoId, limit, pvId, albumId, episode, similarType, 11);
    }

    public EMRequest requestContinueRecommend(String cid, String videoId, int limit, String pvId, String albumId, String episode, int similarType) {
        return recommend(cid, videoId, limit, pvId, albumId, episode, similarType, 11);
    }

    /**
     * The same request posted as 12, so insert results do not reach type-11 subscribers.
     */
    public EMRequest fetchInsertVideos(String cid, String videoId, int limit, String pvId, String albumId, String episode, int similarType) {
        return recommend(cid, videoId, limit, pvId, albumId, episode, similarType, 12);
    }

    /**
     * The same request again, posted as 24.
     */
    public EMRequest fetchHotInsertVideos(String cid, String videoId, int limit, String pvId, String albumId, String episode, int similarType) {
        return recommend(cid, videoId, limit, pvId, albumId, episode, similarType, 24);
    }

    /**
     * requestRecommend and requestVideoList both post under 6.
     */
    public EMRequest requestRecommend(String cid, String videoId, int limit, String pvId, String albumId, String episode, int similarType) {
        return recommend(cid, videoId, limit, pvId, albumId, episode, similarType, 6);
    }

    public EMRequest requestVideoList(String cid, String videoId, int limit, String pvId, String albumId, String episode, int similarType) {
        return recommend(cid, videoId, limit, pvId, albumId, episode, similarType, 6);
    }

    /**
     * Posts under 25 as a VideoEvent.
     */
    public EMRequest fetchMoreVideoList(String previousId, int page) {
        return enqueue(VideoService.getShortRecommendVideos(previousId, page), 25);
    }

    /**
     * Posts under 19, the same type as getVideoList, so a type-19 subscriber receives both
     * answers.
     */
    public EMRequest getRelatedVideoList(String videoId, int page) {
        return enqueue(VideoService.getSmallRecommendVideos(videoId, page), 19);
    }

    /**
     * Type 16; getVideoEndAd is an alias.
     */
    public EMRequest fetchVideoEndAd(String videoId, String page, String fromView) {
        return enqueue(VideoService.getEndAd(videoId, page, fromView), 16);
    }

    public EMRequest getVideoEndAd(String videoId, String page, String fromView) {
        return fetchVideoEndAd(videoId, page, fromView);
    }

    /**
     * extra fills the page argument and fromView is fixed to the string 2. The answer posts under
     * 26, as do requestVideoEndAdByCount and fetchVideoStripeAd.
     */
    public EMRequest requestVideoEndAd(String videoId, String extra) {
        return enqueue(VideoService.getEndAd(videoId, extra, "2"), 26);
    }

    public EMRequest requestVideoEndAdByCount(String videoId, String count, String fromView) {
        return enqueue(VideoService.getEndAd(videoId, count, fromView), 26);
    }

    public EMRequest fetchVideoStripeAd(String videoId, String page, String fromView) {
        return enqueue(VideoService.getStripeAd(videoId, page, fromView), 26);
    }

    /** Favourites are answered as SocialEvent 25 (added) / 26 (removed), like the social API's. */
    public EMRequest collect(String videoId, int from) {
        // This four-argument enqueue also takes from and SocialEvent.class. collect and
        // collectAlbum post 25 and cancelCollect posts 26, all as SocialEvent, which keeps them
        // apart from this API's VideoEvent answers of 25 and 26.
        return enqueue(com.selvirel.sdk.social.service.SocialService.collect("", videoId, null), 25, from,
                com.selvirel.sdk.social.SocialEvent.class);
    }

    /**
     * Same as collect, with the album id filled in.
     */
    public EMRequest collectAlbum(String videoId, String albumId, int from) {
        return enqueue(com.selvirel.sdk.social.service.SocialService.collect("", videoId, albumId), 25, from,
                com.selvirel.sdk.social.SocialEvent.class);
    }

    public EMRequest cancelCollect(String videoId, int from) {
        return enqueue(com.selvirel.sdk.social.service.SocialService.cancelCollect(videoId, null), 26, from,
                com.selvirel.sdk.social.SocialEvent.class);
    }

    public EMRequest reportClick(String videoId, String extend) {
        // The answer posts under TYPE_REPORT; reportPlayStart and postPlayStart are aliases.
        return enqueue(VideoService.reportRead(videoId, extend), TYPE_REPORT);
    }

    public EMRequest reportPlayStart(String videoId, String extend) {
        return reportClick(videoId, extend);
    }

    public EMRequest postPlayStart(String videoId, String extend) {
        return reportClick(videoId, extend);
    }

    public EMRequest reportPlay(int isAuto, String replay, String second, String progress, String videoId, int showView, int cid, String pvId, String extend) {
        // All nine arguments go to VideoService.reportPlayProgress in the same order;
        // postPlayTime, reportPlayDuration and reportWatch forward here unchanged.
        return enqueue(VideoService.reportPlayProgress(isAuto, replay, second, progress, videoId, showView, cid, pvId, extend), TYPE_REPORT);
    }

    public EMRequest postPlayTime(int isAuto, String replay, String second, String progress, String videoId, int showView, int cid, String pvId, String extend) {
        return reportPlay(isAuto, replay, second, progress, videoId, showView, cid, pvId, extend);
    }

    public EMRequest reportPlayDuration(int isAuto, String replay, String second, String progress, String videoId, int showView, int cid, String pvId, String extend) {
        return reportPlay(isAuto, replay, second, progress, videoId, showView, cid, pvId, extend);
    }

    public EMRequest reportWatch(int isAuto, String replay, String second, String progress, String videoId, int showView, int cid, String pvId, String extend) {
        return reportPlay(isAuto, replay, second, progress, videoId, showView, cid, pvId, extend);
    }

    public EMRequest unlockVideoMask(String videoId) {
        // Also answers under TYPE_REPORT, so its result shares type 100 with the play reports.
        return enqueue(VideoService.logFilterForMember(videoId), TYPE_REPORT);
    }

    public EMRequest uploadVideo(String title, String videoPath) {
        // Upload answers post under 40.
        return enqueue(VideoService.uploadVideo(title, videoPath), 40);
    }
}
