/*
 * Forwards a tracking event from a web page to the host's locale bridge after JSONUtils maps the
 * params onto TrackerData.
 */
package com.norvarel.qu.open.api;

import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.qu.open.IH5LocaleBridge;
import com.norvarel.qu.open.QApp;
import com.norvarel.qu.open.api.model.ApiRequest;
import com.norvarel.qu.open.web.HybridContext;
import com.norvarel.framework.annotation.JavascriptApi;
import com.norvarel.qu.open.web.bridge.AbstractApiHandler;
import com.norvarel.framework.web.bridge.basic.CompletionHandler;

public class TrackerApi extends AbstractApiHandler {
    @JavascriptApi
    public void trackEvent(Object params, CompletionHandler handler) {
        IH5LocaleBridge bridge = QApp.getInstance().getH5LocaleBridge();
        HybridContext context = getHybridContext();
        if (params != null) {
            ApiRequest.TrackerData trackerData = JSONUtils.toObj(params.toString(), ApiRequest.TrackerData.class);
            if (bridge != null) {
                bridge.track(context, trackerData);
            }
        }
        // Sent after track returns, and also when params or bridge is null, so the page learns
        // nothing about the tracking outcome.
        handler.onSuccess(successResponse());
    }
}
