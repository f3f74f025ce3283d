/*
 * Builds the parameter maps for the user endpoints and returns ready-to-run Retrofit calls. Each
 * method starts from getCommonParams, adds its own keys, passes the map through encryptParams and
 * hands the result to the shared IUserService proxy with UrlConstants.apiHost as the path prefix.
 * Where a call targets one item, the entity type chooses whether the id goes under the video key
 * or the album key.
 */
package com.selvirel.sdk.user.service;

import com.selvirel.sdk.BaseQkdHttpService;
import com.selvirel.sdk.Response;
import com.selvirel.sdk.UrlConstants;
import com.selvirel.sdk.network.HttpConnector;
import com.selvirel.sdk.user.model.HistoryVideoResponse;
import com.selvirel.util.StringUtils;

import java.util.Map;

import retrofit2.Call;

public class UserService extends BaseQkdHttpService {

    /**
     * Entity types sent as entity_type; only TYPE_VIDEO is tested in the branches below, so
     * TYPE_ALBUM and TYPE_OTHER both take the album-key path.
     */
    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_ALBUM = 2;
    public static final int TYPE_OTHER = 3;

    // 分页大小
    private static final String KEY_PAGE_SIZE = "page_size";

    // 视频最后一项ID
    private static final String KEY_LAST_VIDEO_ID = "last_video_id";

    private static final String KEY_ENTITY_TYPE = "entity_type";

    // 图集最后一项ID
    private static final String KEY_LAST_ALBUM_ID = "last_album_id";

    //删除视频
    private static final String KEY_VIDEO_ID = "video_id";
    //删除图集
    private static final String KEY_ALBUM_ID = "album_id";

    private static final String KEY_CONTENT = "content";
    private static final String KEY_TYPE = "type";
    private static final String KEY_TERM = "term";

    private static final String KEY_MODE_STATUS = "mode_status";


    /**
     * The holder class is loaded on first use, so the Retrofit proxy is created only when the
     * first request is built.
     */
    private static class InstanceHolder {
        private static final IUserService service = HttpConnector.InstanceHolder.retrofit.create(IUserService.class);
    }

    /**
     * Pages history by cursor: lastId is the id of the last item already shown, and null becomes
     * an empty string.
     */
    public static Call<HistoryVideoResponse> getHistoryList(int type, String lastId, int size) {
        Map<String, Object> params = getCommonParams();
        params.put(KEY_ENTITY_TYPE, type);
        // Both cursor keys are always sent and the unused one is empty. For example, type 2 with
        // lastId "88" gives last_video_id "" and last_album_id "88".
        if (type == TYPE_VIDEO) {
            params.put(KEY_LAST_VIDEO_ID, StringUtils.getOrDefault(lastId, ""));
            params.put(KEY_LAST_ALBUM_ID, "");
        } else {
            params.put(KEY_LAST_VIDEO_ID, "");
            params.put(KEY_LAST_ALBUM_ID, StringUtils.getOrDefault(lastId, ""));
        }
        params.put(KEY_PAGE_SIZE, size);

        // Every key must be put before this step so that it passes through encryptParams; params
        // then refers to the map that encryptParams returned.
        params = encryptParams(params);
        return InstanceHolder.service.getHistoryList(UrlConstants.apiHost, params);
    }

    /**
     * Builds the same parameters as getHistoryList; only the endpoint differs.
     */
    public static Call<HistoryVideoResponse> getFavoriteList(int type, String lastId, int size) {
        Map<String, Object> params = getCommonParams();
        params.put(KEY_ENTITY_TYPE, type);
        if (type == TYPE_VIDEO) {
            params.put(KEY_LAST_VIDEO_ID, StringUtils.getOrDefault(lastId, ""));
            params.put(KEY_LAST_ALBUM_ID, "");
        } else {
            params.put(KEY_LAST_VIDEO_ID, "");
            params.put(KEY_LAST_ALBUM_ID, StringUtils.getOrDefault(lastId, ""));
        }
        params.put(KEY_PAGE_SIZE, size);

        params = encryptParams(params);
        return InstanceHolder.service.getFavoriteList(UrlConstants.apiHost, params);
    }

    /**
     * Removes one history entry; id goes under video_id for TYPE_VIDEO and under album_id for any
     * other type, and the other key is sent empty.
     */
    public static Call<Response> clearHistory(int type, String id) {
        Map<String, Object> params = getCommonParams();
        params.put(KEY_ENTITY_TYPE, type);
        if (type == TYPE_VIDEO) {
            params.put(KEY_VIDEO_ID, StringUtils.getOrDefault(id, ""));
            params.put(KEY_ALBUM_ID, "");
        } else {
            params.put(KEY_VIDEO_ID, "");
            params.put(KEY_ALBUM_ID, StringUtils.getOrDefault(id, ""));
        }

        params = encryptParams(params);
        return InstanceHolder.service.clearHistory(UrlConstants.apiHost, params);
    }

    /**
     * This overload sends entity_type with no id keys at all, unlike the one above, which sends
     * both keys.
     */
    public static Call<Response> clearHistory(int type) {
        Map<String, Object> params = getCommonParams();
        params.put(KEY_ENTITY_TYPE, type);

        params = encryptParams(params);
        return InstanceHolder.service.clearHistory(UrlConstants.apiHost, params);
    }

    public static Call<Response> cancelFavorite(int type, String id) {
        Map<String, Object> params = getCommonParams();
        params.put(KEY_ENTITY_TYPE, type);
        if (type == TYPE_VIDEO) {
            params.put(KEY_VIDEO_ID, StringUtils.getOrDefault(id, ""));
            params.put(KEY_ALBUM_ID, "");
        } else {
            params.put(KEY_VIDEO_ID, "");
            params.put(KEY_ALBUM_ID, StringUtils.getOrDefault(id, ""));
        }

        params = encryptParams(params);
        return InstanceHolder.service.cancelFavorite(UrlConstants.apiHost, params);
    }

    /**
     * Like the single-argument clearHistory, this sends only entity_type with no video_id or
     * album_id.
     */
    public static Call<Response> cancelFavorite(int type) {
        Map<String, Object> params = getCommonParams();
        params.put(KEY_ENTITY_TYPE, type);

        params = encryptParams(params);
        return InstanceHolder.service.cancelFavorite(UrlConstants.apiHost, params);
    }

    /**
     * The three values are put into the map as given, with no defaulting of null.
     */
    public static Call<Response> addAllege(String content,String type,String term) {
        Map<String, Object> params = getCommonParams();
        params.put(KEY_CONTENT, content);
        params.put(KEY_TYPE, type);
        params.put(KEY_TERM, term);

        params = encryptParams(params);
        return InstanceHolder.service.addAllege(UrlConstants.apiHost, params);
    }
    /**
     * The boolean is sent as a string flag, so true gives mode_status "1" and false gives "0".
     */
    public static Call<Response> setJuniorMode(boolean status) {
        Map<String, Object> params = getCommonParams();
        if (status)
            params.put(KEY_MODE_STATUS, "1" );
        else
            params.put(KEY_MODE_STATUS, "0");
        params = encryptParams(params);
        return InstanceHolder.service.setJuniorMode(UrlConstants.apiHost, params);
    }

}
