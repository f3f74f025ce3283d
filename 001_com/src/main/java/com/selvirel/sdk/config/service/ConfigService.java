/*
 * Static entry points for the config HTTP requests, each returning a Retrofit Call that is not run
 * until the caller executes or enqueues it. Most methods start from getCommonParams(), add their
 * own keys, pass the map through encryptParams, and hand the result with UrlConstants.API_HOST to
 * the IConfigService proxy. postRaw and postWithHeaders skip both the common params and
 * encryptParams and take their endpoint from the caller. The proxy is built once, on first use,
 * through the nested holder class.
 */
package com.selvirel.sdk.config.service;

import android.text.TextUtils;

import com.selvirel.sdk.BaseQkdHttpService;
import com.selvirel.sdk.EmptyResponse;
import com.selvirel.sdk.Response;
import com.selvirel.sdk.UrlConstants;
import com.selvirel.sdk.config.model.AdConfigResponse;
import com.selvirel.sdk.config.model.CardResponse;
import com.selvirel.sdk.config.model.ColdStartResponse;
import com.selvirel.sdk.config.model.HeartResponse;
import com.selvirel.sdk.config.model.VersionCheckResponse;
import com.selvirel.sdk.network.HttpConnector;
import com.selvirel.sdk.util.BodyFormatUtil;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;

public class ConfigService extends BaseQkdHttpService {

    /**
     * These strings are the parameter names placed in the request map, so renaming one changes
     * what the server receives.
     */
    private static final String myVersionKey = "myversion";
    private static final String appListKey = "applist";
    private static final String clientVersionKey = "client_version";
    private static final String deviceKey = "device";
    private static final String osVersionKey = "OSVersion";
    private static final String positionKey = "position";
    private static final String lastTuidKey = "last_tuid";
    private static final String versionFromKey = "version_from";

    // 更新获取
    public static Call<VersionCheckResponse> checkAppVersion(String myVersion, int versionFrom) {
        Map<String, Object> params = getCommonParams();
        params.put(myVersionKey, myVersion);
        params.put(versionFromKey, versionFrom);
        // encryptParams is called after every key is added, and its returned map replaces params,
        // so a key put into the old map after this line would not be sent.
        params = encryptParams(params);
        return InstanceHolder.service.checkAppVersion(UrlConstants.API_HOST, params);
    }

    // 应用列表上报
    public static Call<Response> reportAppList(String appList) {
        Map<String, Object> params = getCommonParams();
        params.put(appListKey, appList);
        params = encryptParams(params);
        // Unlike the GET calls, the encrypted map goes into a form-urlencoded POST body, encoded
        // as UTF-8 and formatted by BodyFormatUtil, rather than into the query string.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded; charset=utf-8"), BodyFormatUtil.format(params));
        return InstanceHolder.service.reportAppList(UrlConstants.API_HOST, requestBody);
    }

    // shot 上报
    public static Call<Response> reportShot() {
        Map<String, Object> params = getCommonParams();
        params = encryptParams(params);
        return InstanceHolder.service.reportShot(UrlConstants.API_HOST, params);
    }

    // 冷启动
    public static Call<ColdStartResponse> coldStart(String clientVersion, String device, String OSVersion, String lastTuid) {
        // coldStart is the only call here that passes true to getCommonParams; every other method
        // uses the no-argument form.
        Map<String, Object> params = getCommonParams(true);
        params.put(clientVersionKey, clientVersion);
        params.put(deviceKey, device);
        params.put(osVersionKey, OSVersion);
        // A null or empty lastTuid leaves the last_tuid key out of the map entirely rather than
        // sending it blank.
        if (!TextUtils.isEmpty(lastTuid)) {
            params.put(lastTuidKey, lastTuid);
        }
        params = encryptParams(params);
        return InstanceHolder.service.coldStart(UrlConstants.API_HOST, params);
    }

    // 心跳
    public static Call<HeartResponse> getHeart() {
        Map<String, Object> params = getCommonParams();
        params = encryptParams(params);
        return InstanceHolder.service.getHeart(UrlConstants.API_HOST, params);
    }

    // 获取弹窗
    public static Call<CardResponse> getPopup(String position) {
        Map<String, Object> params = getCommonParams();
        params.put(positionKey, position);
        params = encryptParams(params);
        return InstanceHolder.service.getPopup(UrlConstants.API_HOST, params);
    }

    // 获取退出弹窗
    public static Call<CardResponse> getQuitPopup() {
        Map<String, Object> params = getCommonParams();
        params = encryptParams(params);
        return InstanceHolder.service.getQuitPopup(UrlConstants.API_HOST, params);
    }

    // 获取广告配置
    public static Call<AdConfigResponse> getAdConfig() {
        Map<String, Object> params = getCommonParams();
        params = encryptParams(params);
        return InstanceHolder.service.getAdConfig(UrlConstants.API_HOST, params);
    }

    // 上报
    public static Call<EmptyResponse> postRaw(String endpoint, String body) {
        // The endpoint is used as the whole path, inserted without encoding, and the body is sent
        // as given, without common params or encryptParams.
        return InstanceHolder.service.postRaw(endpoint, body);
    }

    // 上报
    public static Call<EmptyResponse> postWithHeaders(String endpoint, Map<String, String> headers, String body) {
        // Same as postRaw, but each entry of headers is also sent as a request header.
        return InstanceHolder.service.postWithHeaders(endpoint, headers, body);
    }

    // shot 上报（带参数）
    public static Call<Response> reportShotWithParams(Map<String, Object> params) {
        // The caller's params are merged after the common ones, so a caller entry with the same
        // key replaces the common value before encryption.
        Map<String, Object> commonParams = getCommonParams();
        commonParams.putAll(params);
        commonParams = encryptParams(commonParams);
        return InstanceHolder.service.reportShotWithParams(UrlConstants.API_HOST, commonParams);
    }

    /**
     * The JVM initialises this holder only when service is first read, so the Retrofit proxy is
     * created once, thread-safely, on the first request. HttpConnector.InstanceHolder.retrofit
     * must be usable by that time.
     */
    private static class InstanceHolder {
        private static final IConfigService service = HttpConnector.InstanceHolder.retrofit.create(IConfigService.class);
    }
}
