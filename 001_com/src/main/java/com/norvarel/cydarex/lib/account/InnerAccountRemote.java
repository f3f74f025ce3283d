/*
 * Performs the member account calls over HTTP, as form posts through a shared OkHttp client. Every
 * method funnels into post, which builds the form, checks the HTTP status and the answer's code,
 * and hands back the data part as text. The Rx methods wrap that blocking call so it runs only
 * when subscribed, and the user-returning ones parse the text into UserModel with Gson.
 */
package com.norvarel.cydarex.lib.account;

import com.google.gson.Gson;
import com.norvarel.cydarex.lib.account.model.UserModel;
import com.norvarel.framework.core.utils.NameValueUtils;
import com.norvarel.framework.http.basic.OkHttpManager;

import org.json.JSONObject;

import java.io.IOException;
import java.util.List;

import io.reactivex.Completable;
import io.reactivex.Single;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The account calls of the member API (host: the qkd.api.host setting). An answer is
 * {"code":0,"data":...}; another code or a transport failure is an error.
 */
class InnerAccountRemote {
    private static final InnerAccountRemote INSTANCE = new InnerAccountRemote();
    private final Gson gson = new Gson();

    static InnerAccountRemote getInstance() {
        return INSTANCE;
    }

    /**
     * The host comes from a JVM system property, read on every call, with a local default when it
     * is unset.
     */
    private static String host() {
        return System.getProperty("qkd.api.host", "http://localhost:18080");
    }

    /** Posts the form fields (pairs of name, value) and returns the answer's data as text. */
    private String post(String path, List<NameValueUtils.NameValuePair> params, String... pairs) throws IOException {
        FormBody.Builder form = new FormBody.Builder();
        // Caller params go into the form before the fixed pairs, and null values are sent as empty
        // strings.
        if (params != null) {
            for (NameValueUtils.NameValuePair p : params) {
                form.add(p.getName(), p.getValue() == null ? "" : p.getValue());
            }
        }
        // Pairs are read two at a time, name then value, and a trailing odd name is dropped. For
        // example ("token", t, "tk", null) adds token=t and an empty tk.
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            form.add(pairs[i], pairs[i + 1] == null ? "" : pairs[i + 1]);
        }
        Request request = new Request.Builder().url(HttpUrl.parse(host() + path)).post(form.build()).build();
        try (Response response = OkHttpManager.getInstance().getSimpleClient().newCall(request).execute()) {
            // The body is read before the status check, and try-with-resources closes the response
            // on every path, including the throws below.
            String body = response.body() == null ? "" : response.body().string();
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " " + path);
            }
            try {
                JSONObject json = new JSONObject(body);
                // A missing code counts as -1 and so fails; the message field, when present,
                // becomes the exception text.
                if (json.optInt("code", -1) != 0) {
                    throw new IOException(json.optString("message", "code " + json.optInt("code")));
                }
                Object data = json.opt("data");
                // An absent or JSON null data yields an empty string, which Gson parses to null in
                // the callers.
                return data == null || data == JSONObject.NULL ? "" : data.toString();
            } catch (org.json.JSONException e) {
                throw new IOException("bad answer of " + path, e);
            }
        }
    }

    private Single<UserModel> user(final String path, final List<NameValueUtils.NameValuePair> params, final String... pairs) {
        // A null parse result makes RxJava 2's fromCallable signal an error instead of emitting a
        // value.
        return Single.fromCallable(() -> gson.fromJson(post(path, params, pairs), UserModel.class));
    }

    Completable logout(String token, String innoInfo) {
        return Completable.fromAction(() -> post("/member/logout", null, "token", token, "tk", innoInfo));
    }

    Completable modifyInfo(String token, String field, String value, String innoInfo) {
        return Completable.fromAction(() -> modifyInfoBlocking(token, field, value, innoInfo));
    }

    String modifyInfoBlocking(String token, String field, String value, String innoInfo) throws IOException {
        return post("/member/modify", null, "token", token, "field", field, "value", value, "tk", innoInfo);
    }

    Completable modifyPasswordBySms(String deviceId, String password, String mobile, String token, String innoInfo) {
        return Completable.fromAction(() -> post("/member/modifyPasswordBySms", null, "device_id", deviceId,
                "password", password, "telephone", mobile, "token", token, "tk", innoInfo));
    }

    Completable findPassword(String deviceId, String smsCode, String mobile, String innoInfo) {
        return Completable.fromAction(() -> post("/member/findPassword", null, "device_id", deviceId,
                "captcha", smsCode, "telephone", mobile, "tk", innoInfo));
    }

    Single<UserModel> strictLogin(List<NameValueUtils.NameValuePair> params) {
        return user("/member/strictLogin", params);
    }

    Single<UserModel> loginV2(List<NameValueUtils.NameValuePair> params) {
        return user("/member/loginV2", params);
    }

    Single<UserModel> bindThirdParty(int type, List<NameValueUtils.NameValuePair> params) {
        return user("/member/bindThirdParty", params, "type", String.valueOf(type));
    }

    /** Blocking; null when the call fails. */
    UserModel getMemberInfo(String token, String accessToken) {
        // Unlike the Rx methods, this runs on the caller's thread and hides every failure (HTTP,
        // answer code or parse) behind a null return.
        try {
            return gson.fromJson(post("/member/getMemberInfo", null, "token", token, "access_token", accessToken), UserModel.class);
        } catch (Exception e) {
            return null;
        }
    }
}
