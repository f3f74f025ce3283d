/*
 * Sends JSON POST requests asynchronously through the shared OkHttpManager client and maps
 * OkHttp's callback onto the three StringRequestHandler calls. postString builds the url and body,
 * enqueues the call and returns an HttpRequest wrapping it at once; the handler is called later on
 * an OkHttp worker thread.
 */
package com.norvarel.framework.http.napi;

import com.norvarel.framework.http.basic.OkHttpManager;
import com.norvarel.framework.http.napi.handler.StringRequestHandler;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** INAPIModule over the shared OkHttp client. */
public class NAPIModule implements INAPIModule {
    private static final NAPIModule INSTANCE = new NAPIModule();
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public static INAPIModule napi() {
        return INSTANCE;
    }

    @Override
    public HttpRequest postString(String url, Map<String, String> params, String body, final StringRequestHandler handler) {
        HttpUrl parsed = HttpUrl.parse(url);
        // An unparseable url never reaches the network: the handler gets onFailed with a null
        // request and the caller gets null back, so callers must check the return value.
        if (parsed == null) {
            handler.onFailed(null, "bad url " + url, new IllegalArgumentException(url));
            return null;
        }
        HttpUrl.Builder b = parsed.newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                // Pairs are added as encoded query parameters after any query the url already has.
                b.addQueryParameter(e.getKey(), e.getValue());
            }
        }
        // A null body is sent as an empty JSON body.
        Request request = new Request.Builder().url(b.build()).post(RequestBody.create(JSON, body == null ? "" : body)).build();
        Call call = OkHttpManager.getInstance().getSimpleClient().newCall(request);
        final HttpRequest httpRequest = new HttpRequest(url, call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Cancelling through HttpRequest also ends in onFailure, so the canceled flag is
                // what separates onCancel from a real failure.
                if (call.isCanceled()) {
                    handler.onCancel(httpRequest);
                } else {
                    handler.onFailed(httpRequest, e.getMessage(), e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String text = response.body() == null ? "" : response.body().string();
                // Every HTTP status, including 4xx and 5xx, arrives here and not in onFailed, so
                // the handler must check statusCode.
                handler.onResponse(httpRequest, response.code(), text);
            }
        });
        return httpRequest;
    }
}
