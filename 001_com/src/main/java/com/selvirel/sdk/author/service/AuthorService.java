/*
 * Builds the three author requests, each static method following the same steps. It starts from
 * the common parameters, adds its own keys and passes the map through encryptParams. The result
 * goes to the Retrofit interface with UrlConstants.API_HOST as the path prefix. The Call objects
 * are returned without being executed, so the caller decides when to enqueue or execute them.
 */
package com.selvirel.sdk.author.service;

import com.selvirel.sdk.BaseQkdHttpService;
import com.selvirel.sdk.Response;
import com.selvirel.sdk.UrlConstants;
import com.selvirel.sdk.author.model.AuthorInfoResponse;
import com.selvirel.sdk.network.HttpConnector;
import com.selvirel.sdk.video.model.VideoListResponse;

import java.util.Map;

import retrofit2.Call;

/**
 * Author page requests: info, follow / unfollow (op 1 / 0), videos of a tab after a video id.
 */
public class AuthorService extends BaseQkdHttpService {

    /**
     * Holder idiom: the Retrofit proxy is created once, on the first call to any method here,
     * under the JVM's class-initialisation lock.
     */
    private static class InstanceHolder {
        private static final IAuthorService service = HttpConnector.InstanceHolder.retrofit.create(IAuthorService.class);
    }

    public static Call<AuthorInfoResponse> getAuthorInfo(String authorId) {
        Map<String, Object> params = getCommonParams();
        params.put("author_id", authorId);
        return InstanceHolder.service.getAuthorInfo(UrlConstants.API_HOST, encryptParams(params));
    }

    public static Call<Response> followAuthor(String authorId, boolean follow) {
        Map<String, Object> params = getCommonParams();
        params.put("author_id", authorId);
        params.put("op", follow ? 1 : 0);
        return InstanceHolder.service.followAuthor(UrlConstants.API_HOST, encryptParams(params));
    }

    public static Call<VideoListResponse> getAuthorVideos(String authorId, int tabId, String videoId) {
        Map<String, Object> params = getCommonParams();
        params.put("author_id", authorId);
        params.put("tab_id", tabId);
        // Unlike the other keys, the last video id goes through putNonEmptyString rather than a
        // plain put.
        putNonEmptyString(params, "last_video_id", videoId);
        return InstanceHolder.service.getAuthorVideos(UrlConstants.API_HOST, encryptParams(params));
    }
}
