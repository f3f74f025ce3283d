/*
 * Gives a web page control over its container by forwarding each call to the host's locale bridge
 * with the page's HybridContext. setWebViewOptions, setNavigationBarColor and openNativePage first
 * map JSON params onto request models, while dismiss, show and refresh need none. Most methods
 * answer right after the bridge call. setNavigationBarColor answers -1 when a colour cannot be
 * parsed. openNativePage answers only from the bridge's callback, where a non-zero error code in
 * OpenNativePageInfo becomes the response's code and message.
 */
package com.norvarel.qu.open.api;

import android.graphics.Color;
import android.util.Log;

import com.norvarel.framework.core.callback.ICallback;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.qu.open.IH5LocaleBridge;
import com.norvarel.qu.open.QApp;
import com.norvarel.qu.open.api.model.ApiRequest;
import com.norvarel.qu.open.api.model.ApiResponse;
import com.norvarel.qu.open.web.HybridContext;
import com.norvarel.framework.annotation.JavascriptApi;
import com.norvarel.qu.open.web.bridge.AbstractApiHandler;
import com.norvarel.framework.web.bridge.basic.CompletionHandler;

/**
 * WebView相关接口
 */

public class UIApi extends AbstractApiHandler {
    /**
     * As in the other setters, a null params or bridge changes nothing and still reports success.
     */
    @JavascriptApi
    public void setWebViewOptions(Object params, CompletionHandler handler) {
        IH5LocaleBridge bridge = QApp.getInstance().getH5LocaleBridge();
        HybridContext context = getHybridContext();
        // Bridge and params are checked together before mapping, so nothing is parsed or logged
        // when there is no bridge.
        if (params != null && bridge != null) {
            ApiRequest.WebViewOptions options = JSONUtils.toObj(params.toString(), ApiRequest.WebViewOptions.class);
            // Logs only title, showMode and style through WebViewOptions.toString, under the tag
            // "WebViewOptions".
            Log.i("WebViewOptions", options.toString());
            bridge.setWebViewOptions(context, options);
        }
        handler.onSuccess(successResponse());
    }

    @JavascriptApi
    public void dismiss(Object params, CompletionHandler handler) {
        IH5LocaleBridge bridge = QApp.getInstance().getH5LocaleBridge();
        HybridContext context = getHybridContext();
        if (bridge != null) {
            // dismiss answers success with or without a bridge, whereas show and refresh below
            // answer only after reaching the bridge.
            bridge.dismiss(context);
        }
        handler.onSuccess(successResponse());
    }

    @JavascriptApi
    public void show(Object params, CompletionHandler handler) {
        IH5LocaleBridge bridge = QApp.getInstance().getH5LocaleBridge();
        HybridContext context = getHybridContext();
        if (bridge != null) {
            // The success answer sits inside the bridge check, so it is sent only after show has
            // been called.
            bridge.show(context);
            handler.onSuccess(successResponse());
        }
    }

    @JavascriptApi
    public void refresh(Object params, CompletionHandler handler) {
        IH5LocaleBridge bridge = QApp.getInstance().getH5LocaleBridge();
        HybridContext context = getHybridContext();
        if (bridge != null) {
            // As in show, the answer is sent only once the bridge has been called.
            bridge.refresh(context);
            handler.onSuccess(successResponse());
        }
    }

    @JavascriptApi
    public void setNavigationBarColor(Object params, CompletionHandler handler) {
        IH5LocaleBridge bridge = QApp.getInstance().getH5LocaleBridge();
        HybridContext context = getHybridContext();
        if (params != null) {
            ApiRequest.NavigationBarColor options = JSONUtils.toObj(params.toString(), ApiRequest.NavigationBarColor.class);
            if (bridge != null) {
                // Both colours go through Color.parseColor, which accepts forms like "#RRGGBB" or
                // "#AARRGGBB" and throws on a null or unrecognised string; a bad value is answered
                // with code -1.
                try {
                    // Both colours are parsed before the bridge method runs, so if either one
                    // fails the bar is left untouched rather than half changed.
                    bridge.setNavigationBarColor(context, Color.parseColor(options.frontColor), Color.parseColor(options.backgroundColor));
                } catch (RuntimeException e) {
                    handler.onSuccess(buildResponse(-1, "invalid color", null));
                    // Returning here stops the success answer at the end from being sent as a
                    // second reply.
                    return;
                }
            }
        }
        handler.onSuccess(successResponse());
    }

    @JavascriptApi
    public void openNativePage(Object params, final CompletionHandler handler) {
        IH5LocaleBridge bridge = QApp.getInstance().getH5LocaleBridge();
        HybridContext context = getHybridContext();
        if (params != null) {
            ApiRequest.OpenNativePageItem options = JSONUtils.toObj(params.toString(), ApiRequest.OpenNativePageItem.class);
            if (bridge != null) {
                bridge.openNativePage(context, options, new ICallback() {
                    @Override
                    public void action(Object data) {
                        sendOpenNativePageResult((ApiResponse.OpenNativePageInfo) data);
                    }

                    public void sendOpenNativePageResult(ApiResponse.OpenNativePageInfo data) {
                        // A null error or code 0 is success, and the data is returned as it came.
                        if (data.error == null || data.error.code == 0) {
                            handler.onSuccess(successResponse(data));
                        } else {
                            int code = data.error.code;
                            String msg = data.error.message;
                            // Cleared after its code and message are copied, so the failure is
                            // reported once, through the response's own fields, and not again
                            // inside the data.
                            data.error = null;
                            handler.onSuccess(buildResponse(code, msg, data));
                        }
                    }
                });
            }
        }
    }
}
