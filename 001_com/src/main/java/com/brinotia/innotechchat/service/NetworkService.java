/*
 * Makes the chat client's HTTP calls: a blocking fetch of the long-connection address, plus queued
 * requests for message open, message recall, file upload and cs online status. Each queued request
 * first checks the stored api token with getTokenState. Only state 1 sends the request, with the
 * token as the Authorization header. Any other state asks SocketCmdService.refreshToken for a new
 * token, then re-enters the same method with the same arguments. If the refresh fails, the
 * caller's callback gets an IOException through failRequest. All URLs are getBaseUrl plus a fixed
 * path, and all calls share ITMessageClient.httpClient.
 */
package com.brinotia.innotechchat.service;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.brinotia.innotechchat.ITMessageClient;
import com.brinotia.innotechchat.callback.IAppEnvironment;
import com.brinotia.innotechchat.callback.TCallback;
import com.brinotia.innotechchat.core.IMReport;
import com.brinotia.innotechchat.data.MsgSetOpenInput;
import com.brinotia.innotechchat.data.MsgSetRecallInput;
import com.brinotia.innotechchat.data.Peer;
import com.brinotia.innotechchat.utils.LogUtils;
import com.brinotia.innotechchat.utils.SPUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkService {

    private static HashMap<IAppEnvironment.Environment, String> baseUrls = new HashMap<>();
    /**
     * Shared media type for the JSON bodies of the open, recall and online requests.
     */
    private static final MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");

    static {
        baseUrls.put(IAppEnvironment.Environment.TEST, "http://im-test.example/api/");
        baseUrls.put(IAppEnvironment.Environment.RELEASE, "http://im.example/api/");
    }

    /**
     * 获取长连地址
     *
     * @return 成功时为响应内容，异常为null
     */
    public static String fetchLongConnAddr() {
        // The query carries the app id and the current uid. The call runs synchronously on the
        // caller's thread, so this must not be called on the Android main thread.
        Request request = new Request.Builder().url(getSocketAddr() + "?app=" + ITMessageClient.getAppId() + "&uid=" + ITMessageClient.getUid()).get().build();
        Call call = ITMessageClient.httpClient.newCall(request);
        try {
            Response response = call.execute();
            // Any status other than 200, or an IOException, is reported through IMReport and
            // returns null, so callers must treat null as no address.
            if (response.code() == 200) {
                return response.body().string();
            } else {
                IMReport.getInstance().report("获取长连接出现异常，code:" + response.code());
                return null;
            }
        } catch (IOException e) {
            IMReport.getInstance().report("获取长连接出现异常，E:" + e.getMessage());
            return null;
        }
    }

    /**
     * 用户是否查看过用户消息
     */
    public static void requestMsgOpen(final Context context, Peer peerFrom, Peer peerTo, long v2v, final okhttp3.Callback callback) {
        // States 0 (no token) and 2 (expired or unreadable claims) both take the refresh path
        // below.
        if (getTokenState() == 1) {
            MsgSetOpenInput input = new MsgSetOpenInput(peerFrom, peerTo, v2v);
            RequestBody requestBody = RequestBody.create(jsonMediaType, new Gson().toJson(input));
            Request request = new Request.Builder().url(getMsgOpenUrl())
                    .addHeader("Authorization", SPUtils.get(context, "api_token", ""))
                    .post(requestBody).build();
            Call call = ITMessageClient.httpClient.newCall(request);
            call.enqueue(callback);
        } else {
            //token过期，自动刷新token
            SocketCmdService.refreshToken(new TCallback() {

                @Override
                public void onResult(Object o) {
                    onTokenRefreshed((String) o);
                }

                @Override
                public void onError(String msg) {
                    LogUtils.logError("刷新api token失败，原因：" + msg);
                    // Fails the caller's callback so that its onFailure runs instead of the
                    // request silently never being made.
                    failRequest(callback, getMsgOpenUrl(), msg);
                }

                public void onTokenRefreshed(String token) {
                    LogUtils.logError("刷新api token成功，自动再次请求接口");
                    // Retries with the same arguments. The retry checks the token state again, so
                    // it sends only if a valid token is now stored.
                    requestMsgOpen(context, peerFrom, peerTo, v2v, callback);
                }

            });
        }
    }

    /**
     * 用户是否撤回用户消息
     */
    public static void requestMsgRecall(final Context context, Peer peerFrom, Peer peerTo, long v2v, final okhttp3.Callback callback) {
        if (getTokenState() == 1) {
            String device = ITMessageClient.getDevice();
            // With an empty device string no request is built and the callback is not called.
            if (!TextUtils.isEmpty(device)) {
                // The recall input adds the device to the same peers and v2v that requestMsgOpen
                // sends.
                MsgSetRecallInput input = new MsgSetRecallInput(peerFrom, peerTo, v2v, device);
                RequestBody requestBody = RequestBody.create(jsonMediaType, new Gson().toJson(input));
                Request request = new Request.Builder().url(getMsgRecallUrl())
                        .addHeader("Authorization", SPUtils.get(context, "api_token", ""))
                        .post(requestBody).build();
                Call call = ITMessageClient.httpClient.newCall(request);
                call.enqueue(callback);
            }
        } else {
            //token过期，自动刷新token
            SocketCmdService.refreshToken(new TCallback() {

                @Override
                public void onResult(Object o) {
                    onTokenRefreshed((String) o);
                }

                @Override
                public void onError(String msg) {
                    LogUtils.logError("刷新api token失败，原因：" + msg);
                    failRequest(callback, getMsgRecallUrl(), msg);
                }

                public void onTokenRefreshed(String token) {
                    LogUtils.logError("刷新api token成功，自动再次请求接口");
                    requestMsgRecall(context, peerFrom, peerTo, v2v, callback);
                }

            });
        }
    }

    /**
     * 上传消息文件
     */
    public static void uploadFile(final Context context, final File file, final int type, final String resizes, final Callback callback) {
        if (getTokenState() == 1) {
            // The file is sent as the "stuff" part with the current time in milliseconds as its
            // filename, plus "type" and "resizes" text parts. CsChatClient passes type 0 and an
            // empty resizes.
            RequestBody uploadFileRequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            RequestBody fileRequestBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("stuff", String.valueOf(System.currentTimeMillis()), uploadFileRequestBody)
                    .addFormDataPart("type", String.valueOf(type))
                    .addFormDataPart("resizes", resizes)
                    .build();
            Request request = new Request.Builder().url(getUploadUrl())
                    .addHeader("Authorization", SPUtils.get(context, "api_token", ""))
                    .post(fileRequestBody).build();
            Call call = ITMessageClient.httpClient.newCall(request);
            call.enqueue(callback);
        } else {
            //token过期，自动刷新token
            SocketCmdService.refreshToken(new TCallback() {

                @Override
                public void onResult(Object o) {
                    onTokenRefreshed((String) o);
                }

                @Override
                public void onError(String msg) {
                    LogUtils.logError("上传消息文件失败，原因：" + msg);
                    failRequest(callback, getUploadUrl(), msg);
                }

                public void onTokenRefreshed(String token) {
                    LogUtils.logError("上传消息文件成功，自动再次请求接口");
                    // Re-enters with the same file and callback, so the upload goes out only once
                    // the token state reads 1.
                    uploadFile(context, file, type, resizes, callback);
                }

            });
        }
    }

    /**
     * 拉取客服在线状态
     */
    public static void requestOnlineStatus(final Context context, final String csid, final Callback callback) {
        if (getTokenState() == 1) {
            JsonObject params = new JsonObject();
            // The body is a JSON object with one field, for example {"csid":"c1"} for csid c1.
            params.addProperty("csid", csid);
            RequestBody requestBody = RequestBody.create(jsonMediaType, params.toString());
            Request request = new Request.Builder().url(getOnlineUrl()).addHeader("Authorization", SPUtils.get(context, "api_token", ""))
                    .post(requestBody)
                    .build();
            Call call = ITMessageClient.httpClient.newCall(request);
            call.enqueue(callback);
        } else {
            //token过期，自动刷新token
            SocketCmdService.refreshToken(new TCallback() {
                @Override
                public void onResult(Object o) {
                    onTokenRefreshed((String) o);
                }

                @Override
                public void onError(String msg) {
                    LogUtils.logError("拉取客服在线状态失败，原因：" + msg);
                    failRequest(callback, getOnlineUrl(), msg);
                }

                public void onTokenRefreshed(String token) {
                    LogUtils.logError("拉取客服在线状态成功，自动再次请求接口");
                    // Retries the status request with the same csid and callback after a
                    // successful refresh.
                    requestOnlineStatus(context, csid, callback);
                }

            });
        }
    }

    public static String getSocketAddr() {
        // Public so other classes can get the address. It is the URL fetchLongConnAddr queries,
        // without the query string.
        return getBaseUrl() + "socket_addr";
    }

    /** The setting qkd.chat.host points the chat client at this machine, whatever the environment's host. */
    private static String getBaseUrl() {
        // Every endpoint is built by appending a relative path to this value, so it must end with
        // a slash. The default applies when the property is unset.
        return System.getProperty("qkd.chat.host", "http://localhost:18090/api/");
    }

    private static String getUploadUrl() {
        return getBaseUrl() + "c2s/upload";
    }

    private static String getOnlineUrl() {
        return getBaseUrl() + "c2s/cs/online";
    }

    /** A token that could not be refreshed fails the request that waited for it. */
    private static void failRequest(Callback callback, String url, String msg) {
        // Builds a new, never-executed Call for the endpoint URL only so onFailure has a Call
        // argument. The refresh error message becomes the IOException message.
        callback.onFailure(ITMessageClient.httpClient.newCall(new Request.Builder().url(url).build()), new IOException(msg));
    }

    private static String getMsgOpenUrl() {
        return getBaseUrl() + "c2s/msg/open";
    }

    private static String getMsgRecallUrl() {
        return getBaseUrl() + "c2s/msg/recall";
    }

    /**
     * Returns 0 when there is no app context or the stored token is empty, 1 while the token's
     * expire_at is still ahead, and 2 otherwise.
     */
    private static int getTokenState() {
        //0:无效，1：有效，2：过期
        if (ITMessageClient.appContext == null) return 0;
        String token = SPUtils.get(ITMessageClient.appContext, "api_token", "");
        if (TextUtils.isEmpty(token)) {
            return 0;
        } else {
            // split takes a regex, so the dot is escaped. A token like a.b.c gives three parts and
            // is decoded; a.b gives two and falls to state 2.
            String[] parts = token.split("\\.");
            if (parts.length == 3) {
                // The middle part is Base64-decoded and parsed as a JSON object of claims.
                byte[] bytes = Base64.decode(parts[1], Base64.DEFAULT);
                String claimsString = new String(bytes);
                try {
                    JSONObject claims = new JSONObject(claimsString);
                    if (claims.opt("expire_at") != null) {
                        long expire_at = (int) claims.opt("expire_at");
                        long now = System.currentTimeMillis();
                        // expire_at is in seconds and now is in milliseconds, hence the factor
                        // 1000. With expire_at 1700 the state is 1 before 1,700,000 ms and 2 from
                        // then on.
                        return now < expire_at * 1000 ? 1 : 2;
                    }
                } catch (JSONException e) {
                }
            }
            // Reached when the token does not have three parts, the claims do not parse, or
            // expire_at is absent; all of these count as expired.
            return 2;
        }
    }
}
