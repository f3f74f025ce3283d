/*
 * Builds and returns ready-to-run Retrofit calls for the video endpoints without executing any of
 * them. Each static method starts from a fresh getCommonParams() map and adds its own keys. Most
 * keys are only added when their value is set. It then passes the map through encryptParams and
 * hands the result, with UrlConstants.API_HOST, to a single lazily created IVideoService proxy.
 * reportVideo66 is the one exception: it signs with appendReSign and targets
 * UrlConstants.SIM_SWITCH_HOST. Every key must be in the map before the encryption step, because
 * only the returned map is sent.
 */
package com.selvirel.sdk.video.service;

import android.text.TextUtils;

import com.selvirel.sdk.BaseQkdHttpService;
import com.selvirel.sdk.Response;
import com.selvirel.sdk.UrlConstants;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.network.CacheableCall;
import com.selvirel.sdk.network.HttpConnector;
import com.selvirel.sdk.video.model.AlbumHotResponse;
import com.selvirel.sdk.video.model.ChannelListResponse;
import com.selvirel.sdk.video.model.VideoDetailResponse;
import com.selvirel.sdk.video.model.VideoEndAdResponse;
import com.selvirel.sdk.video.model.VideoListResponse;
import com.selvirel.sdk.video.model.VideoStripeAdResponse;
import com.weiqi.slog.SLog;

import java.io.File;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;

public class VideoService extends BaseQkdHttpService {

    private static final String KEY_TIP_TYPE = "tip_type";
    private static final String KEY_TIP_CONTENT = "tip_content";
    private static final String KEY_EXTEND = "extend";
    private static final String KEY_LABEL_ID = "label_id";
    private static final String KEY_TITLE = "title";
    private static final String KEY_VIDEO_FILE = "video_file";
    private static final String KEY_POSITION = "position";
    private static final String KEY_AUTO_REFRESH = "auto_refresh";
    private static final String KEY_IS_AUTO = "is_auto";
    private static final String KEY_REPLAY = "replay";
    private static final String KEY_SECOND = "second";
    private static final String KEY_SHOW_VIEW = "show_view";
    private static final String KEY_CID = "cid";
    private static final String KEY_PV_ID = "pv_id";
    private static final String KEY_TIMESTAMP = "timestamp";
    private static final String KEY_VIDEO_EXTEND = "video_extend";
    private static final String KEY_LIMIT = "limit";
    private static final String KEY_PROGRESS = "progress";
    private static final String KEY_LAST_VIDEO_ID = "last_video_id";
    private static final String KEY_FROM_VIEW = "from_view";

    /**
     * Sentinel for "no category". When categoryId in getVideoList, or cid in reportPlayProgress,
     * equals -9999, the corresponding key is left out of the request entirely rather than sent.
     */
    public static final int NO_CATEGORY_ID = -9999;
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int TYPE_3 = 3;
    public static final int TYPE_4 = 4;
    public static final int TYPE_5 = 5;
    public static final int TYPE_0 = 0;
    /**
     * The videoListType switch in getVideoList compares against these values. 2 selects category,
     * 3 small, 4 album and 5 follow. Any other value, 1 and 6 included, falls through to the feed
     * endpoint.
     */
    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
    public static final int TYPE_THREE = 3;
    public static final int TYPE_FOUR = 4;
    public static final int TYPE_FIVE = 5;
    public static final int TYPE_SIX = 6;


    private static final String KEY_CONTENT_TYPE = "content_type";
    private static final String KEY_CATEGORY_ID = "category_id";

    private static final String KEY_PAGE = "page";
    private static final String KEY_TOTAL_PAGE = "total_page";

    private static final String KEY_OP = "op";

    private static final String KEY_FROM = "from";

    private static final String KEY_VIDEO_ID = "video_id";
    private static final String KEY_ALBUM_ID = "album_id";
    private static final String KEY_EPISODE = "episode";

    private static final String KEY_SIMILAR_TYPE = "similartype";

    private static final String KEY_TARGET_PAGE = "target_page";


    Map<String, Object> baseParams = getCommonParams();

    /**
     * Holder idiom: Java initializes this nested class only on first access to
     * InstanceHolder.service. The proxy is therefore created once, thread-safely, after
     * HttpConnector's Retrofit instance is available.
     */
    private static class InstanceHolder {
        private static final IVideoService service = HttpConnector.InstanceHolder.retrofit.create(IVideoService.class);
    }

    public static Call<ChannelListResponse> getChannelList(String from) {
        Map<String, Object> baseParams = getCommonParams();
        baseParams.put(KEY_FROM, from);
        Map<String, Object> map = encryptParams(baseParams);
        return InstanceHolder.service.getChannelList(UrlConstants.API_HOST, map);
    }


    /**
     * Builds one query for the feed and the typed list endpoints. The value of videoListType picks
     * the path, while the parameters stay identical across all of them.
     */
    public static CacheableCall<VideoListResponse> getVideoList(int contentType,
                                                                int categoryId,
                                                                int page,
                                                                int totalPage,
                                                                int op,
                                                                String lastVideoId,
                                                                int targetPage,
                                                                String extend,
                                                                int videoListType,
                                                                boolean needAutoRefresh) {
        Map<String, Object> baseParams = getCommonParams();
        // category_id, last_video_id and extend are optional. Example: categoryId -9999, an empty
        // lastVideoId, a null extend and needAutoRefresh false give only the common params plus
        // content_type, page, total_page, op and target_page.
        if (NO_CATEGORY_ID != categoryId) {
            baseParams.put(KEY_CATEGORY_ID, categoryId);
        }
        if (!TextUtils.isEmpty(lastVideoId)) {
            baseParams.put(KEY_LAST_VIDEO_ID, lastVideoId);
        }
        baseParams.put(KEY_CONTENT_TYPE, contentType);
        baseParams.put(KEY_PAGE, page);
        baseParams.put(KEY_TOTAL_PAGE, totalPage);
        baseParams.put(KEY_OP, op);
        baseParams.put(KEY_TARGET_PAGE, targetPage);
        if (!TextUtils.isEmpty(extend)) {
            baseParams.put(KEY_EXTEND, extend);
        }
        // auto_refresh is either present with the value 1 or absent. False is never sent as 0.
        if (needAutoRefresh) {
            baseParams.put(KEY_AUTO_REFRESH, 1);
        }
        Map<String, Object> map = encryptParams(baseParams);
        // Example: a videoListType of 3 returns getSmallVideos. A videoListType of 0 returns
        // getVideoFeed.
        switch (videoListType) {
            case TYPE_TWO:
                return InstanceHolder.service.getCategoryVideos(UrlConstants.API_HOST, map);
            case TYPE_THREE:
                return InstanceHolder.service.getSmallVideos(UrlConstants.API_HOST, map);
            case TYPE_FOUR:
                return InstanceHolder.service.getAlbumVideos(UrlConstants.API_HOST, map);
            case TYPE_FIVE:
                return InstanceHolder.service.getFollowVideos(UrlConstants.API_HOST, map);
            default:
                return InstanceHolder.service.getVideoFeed(UrlConstants.API_HOST, map);
        }
    }

    public static CacheableCall<VideoListResponse> getLabelVideos(int page, int op, String labelId) {
        Map<String, Object> baseParams = getCommonParams();
        baseParams.put(KEY_PAGE, page);
        baseParams.put(KEY_OP, op);
        baseParams.put(KEY_LABEL_ID, labelId);
        Map<String, Object> map = encryptParams(baseParams);
        return InstanceHolder.service.getLabelVideos(UrlConstants.API_HOST, map);
    }

    public static CacheableCall<VideoListResponse> getSubCateVideos(int page, int categoryId) {
        Map<String, Object> baseParams = getCommonParams();
        baseParams.put(KEY_PAGE, page);
        baseParams.put(KEY_CATEGORY_ID, categoryId);
        Map<String, Object> map = encryptParams(baseParams);
        return InstanceHolder.service.getSubCateVideos(UrlConstants.API_HOST, map);
    }


    public static CacheableCall<VideoListResponse> getSmallRecommendVideos(String videoId, int page) {
        Map<String, Object> baseParams = getCommonParams();
        baseParams.put(KEY_VIDEO_ID, videoId);
        baseParams.put(KEY_PAGE, page);
        Map<String, Object> map = encryptParams(baseParams);
        return InstanceHolder.service.getSmallRecommendVideos(UrlConstants.API_HOST, map);
    }

    /**
     * Unlike getSmallRecommendVideos, this request always carries similartype fixed at 4.
     */
    public static CacheableCall<VideoListResponse> getShortRecommendVideos(String videoId, int page) {
        Map<String, Object> baseParams = getCommonParams();
        baseParams.put(KEY_SIMILAR_TYPE, 4);
        baseParams.put(KEY_VIDEO_ID, videoId);
        baseParams.put(KEY_PAGE, page);
        Map<String, Object> map = encryptParams(baseParams);
        return InstanceHolder.service.getShortRecommendVideos(UrlConstants.API_HOST, map);
    }

    public static Call<String> getVideoDetail(String videoId, int from) {
        Map<String, Object> baseParams = getCommonParams();
        baseParams.put(KEY_VIDEO_ID, videoId);
        SLog.d("VideoService", "from=" + from);
        // from is sent only when it is exactly -1. Any other value, for example 0, is logged above
        // and then dropped from the request.
        if (from == -1) {
            baseParams.put(KEY_FROM, from);
        }
        Map<String, Object> map = encryptParams(baseParams);
        return InstanceHolder.service.getVideoDetail(UrlConstants.API_HOST, map);
    }

    public static Call<VideoDetailResponse> getAlbumDetail(String videoId, String albumId, int from) {
        Map<String, Object> baseParams = getCommonParams();
        baseParams.put(KEY_VIDEO_ID, videoId);
        baseParams.put(KEY_ALBUM_ID, albumId);
        SLog.d("VideoService", "album from=" + from);
        // Same rule as getVideoDetail: only from == -1 is forwarded.
        if (from == -1) {
            baseParams.put(KEY_FROM, from);
        }
        Map<String, Object> map = encryptParams(baseParams);
        return InstanceHolder.service.getAlbumDetail(UrlConstants.API_HOST, map);
    }


    /**
     * Reports playback through the /video/view endpoint. replay, second and progress are passed
     * through as strings without any parsing.
     */
    public static Call<Response> reportPlayProgress(int isAuto, String replay, String second, String progress, String videoId, int showView, int cid, String pvId, String videoExtend) {
        Map<String, Object> baseParams = getCommonParams();
        baseParams.put(KEY_IS_AUTO, isAuto);
        baseParams.put(KEY_REPLAY, replay);
        baseParams.put(KEY_SECOND, second);
        baseParams.put(KEY_VIDEO_ID, videoId);
        baseParams.put(KEY_SHOW_VIEW, showView);
        baseParams.put(KEY_PROGRESS, progress);
        // The timestamp is taken when the map is built. If the returned Call is executed or
        // retried later, it still carries this earlier time.
        baseParams.put(KEY_TIMESTAMP, System.currentTimeMillis());
        // cid is dropped when it equals NO_CATEGORY_ID. pv_id and video_extend are dropped when
        // they are null or empty.
        if (NO_CATEGORY_ID != cid) {
            baseParams.put(KEY_CID, cid);
        }
        if (!TextUtils.isEmpty(pvId)) {
            baseParams.put(KEY_PV_ID, pvId);
        }
        if (!TextUtils.isEmpty(videoExtend)) {
            baseParams.put(KEY_VIDEO_EXTEND, videoExtend);
        }
        Map<String, Object> map = encryptParams(baseParams);
        return InstanceHolder.service.reportView(UrlConstants.API_HOST, map);
    }


    public static Call<Response> reportRead(String videoId, String videoExtend) {
        Map<String, Object> baseParams = getCommonParams();
        baseParams.put(KEY_VIDEO_ID, videoId);
        if (!TextUtils.isEmpty(videoExtend)) {
            baseParams.put(KEY_VIDEO_EXTEND, videoExtend);
        }
        Map<String, Object> map = encryptParams(baseParams);
        return InstanceHolder.service.reportRead(UrlConstants.API_HOST, map);
    }

    /**
     * page and fromView are strings here, unlike the int page of the list methods. They are sent
     * unchecked.
     */
    public static Call<VideoEndAdResponse> getEndAd(String videoId, String page , String fromView) {
        Map<String, Object> baseParams = getCommonParams();
        baseParams.put(KEY_VIDEO_ID, videoId);
        baseParams.put(KEY_PAGE, page);
        baseParams.put(KEY_FROM_VIEW, fromView);
        Map<String, Object> map = encryptParams(baseParams);
        return InstanceHolder.service.getEndAd(UrlConstants.API_HOST, map);
    }


    public static Call<VideoStripeAdResponse> getStripeAd(String videoId, String page,String fromView) {
        Map<String, Object> baseParams = getCommonParams();
        baseParams.put(KEY_VIDEO_ID, videoId);
        baseParams.put(KEY_PAGE, page);
        baseParams.put(KEY_FROM_VIEW, fromView);
        Map<String, Object> map = encryptParams(baseParams);
        return InstanceHolder.service.getStripeAd(UrlConstants.API_HOST, map);
    }

    public static Call<VideoListResponse> getRecommendVideos(String cid,String videoId, int limit, String pvId, String albumId, String episode,int similarType,int position) {
        Map<String, Object> baseParams = getCommonParams();
        // cid, video_id, album_id and episode are always present: null or empty inputs become "",
        // so the server always sees these four keys. limit and similartype are also always sent.
        baseParams.put(KEY_CID, TextUtils.isEmpty(cid) ? "" : cid);
        baseParams.put(KEY_VIDEO_ID, TextUtils.isEmpty(videoId) ? "" : videoId);
        baseParams.put(KEY_ALBUM_ID, TextUtils.isEmpty(albumId) ? "" : albumId);
        baseParams.put(KEY_EPISODE, TextUtils.isEmpty(episode) ? "" : episode);
        baseParams.put(KEY_LIMIT, limit);
        baseParams.put(KEY_SIMILAR_TYPE, similarType);
        // pv_id is omitted when empty. position is sent only when it is strictly positive, so 0
        // and negative values leave the key out.
        if (!TextUtils.isEmpty(pvId)) {
            baseParams.put(KEY_PV_ID, pvId);
        }
        if (position >0) {
            baseParams.put(KEY_POSITION, position);
        }
        Map<String, Object> map = encryptParams(baseParams);
        return InstanceHolder.service.getRecommendVideos(UrlConstants.API_HOST, map);
    }

    public static Call<AlbumHotResponse> getRecommendAlbums(int categoryId, int page) {
        Map<String, Object> baseParams = getCommonParams();
        baseParams.put(KEY_CATEGORY_ID, categoryId);
        baseParams.put(KEY_PAGE, page);
        Map<String, Object> map = encryptParams(baseParams);
        return InstanceHolder.service.getRecommendAlbums(UrlConstants.API_HOST, map);
    }

    public static Call<Response> logFilterForMember(String videoId) {
        Map<String, Object> baseParams = getCommonParams();
        baseParams.put(KEY_VIDEO_ID, videoId);
        Map<String, Object> map = encryptParams(baseParams);
        return InstanceHolder.service.logFilterForMember(UrlConstants.API_HOST, map);
    }

    /**
     * Sends nothing beyond the common parameters.
     */
    public static Call<Response> reportWelfareChannelActive(){
        Map<String, Object> baseParams = getCommonParams();
        Map<String, Object> map = encryptParams(baseParams);
        return InstanceHolder.service.reportWelfareChannelActive(UrlConstants.API_HOST,map);
    }

    /**
     * Note the argument order: content comes first, then type. This is the reverse of the order in
     * which they are put into the map.
     */
    public static Call<Response> setTip(String tipContent, String tipType) {
        Map<String, Object> baseParams = getCommonParams();
        baseParams.put(KEY_TIP_TYPE, tipType);
        baseParams.put(KEY_TIP_CONTENT, tipContent);
        Map<String, Object> map = encryptParams(baseParams);
        return InstanceHolder.service.setTip(UrlConstants.API_HOST, map);
    }

    /**
     * The title goes with the common parameters; the file at videoPath goes as the multipart part
     * video_file.
     */
    public static Call<Response> uploadVideo(String title, String videoPath) {
        Map<String, Object> baseParams = getCommonParams();
        baseParams.put(KEY_TITLE, title);
        Map<String, Object> map = encryptParams(baseParams);
        // RequestBody.create with a File reads the file only when the request body is written,
        // that is, when the call runs. A missing or unreadable path therefore fails at execution,
        // not here. file.getName() becomes the filename of the video_file form part.
        File file = new File(videoPath);
        MultipartBody.Part part = MultipartBody.Part.createFormData(KEY_VIDEO_FILE, file.getName(), RequestBody.create(MediaType.parse("multipart/form-data"), file));
        return InstanceHolder.service.uploadVideo(UrlConstants.API_HOST, map, part);
    }

    /**
     * Builds the report for the alternate host.
     */
    public static Call<Response> reportVideo66() {
        Map<String, Object> baseParams = getCommonParams();
        String memberId = "";
        // memberid falls back to "" when the user is not logged in, or when the account's member
        // id is null or empty. The key is therefore always present.
        if (AccountUtil.getInstance().isLogin()) {
            memberId = AccountUtil.getInstance().getAccount().getMemberId();
        }
        baseParams.put("memberid", TextUtils.isEmpty(memberId) ? "" : memberId);
        // This map goes through appendReSign instead of encryptParams and is sent to
        // SIM_SWITCH_HOST. It is the only method here that uses neither API_HOST nor the
        // encryption step.
        return InstanceHolder.service.reportVideo66(UrlConstants.SIM_SWITCH_HOST, appendReSign(baseParams));
    }

}
