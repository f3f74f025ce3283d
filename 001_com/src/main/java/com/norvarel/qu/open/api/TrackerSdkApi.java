/*
 * Forwards an SDK tracking event from a web page to the host's locale bridge, pairing the
 * TrackerData it builds with the page's HybridContext. The page is answered with success whether
 * the params parsed, were null, or found no bridge.
 */
package com.norvarel.qu.open.api;

import com.google.gson.reflect.TypeToken;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.qu.open.IH5LocaleBridge;
import com.norvarel.qu.open.QApp;
import com.norvarel.qu.open.api.model.ApiRequest;
import com.norvarel.qu.open.web.HybridContext;
import com.norvarel.framework.annotation.JavascriptApi;
import com.norvarel.qu.open.web.bridge.AbstractApiHandler;
import com.norvarel.framework.web.bridge.basic.CompletionHandler;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Builds TrackerData field by field from the raw JSON instead of mapping it automatically, reading
 * "extend_info" as JSON text of its own.
 */
public class TrackerSdkApi extends AbstractApiHandler {
    @JavascriptApi
    public void trackSdkEvent(Object params, CompletionHandler handler) {
        IH5LocaleBridge bridge = QApp.getInstance().getH5LocaleBridge();
        HybridContext context = getHybridContext();
        if (params != null) {
            ApiRequest.TrackerData trackerData;
            try {
                trackerData = new ApiRequest.TrackerData();
                String data = params.toString();
                // Throws if the params text is not a JSON object, which sends control to the catch
                // below.
                JSONObject dataObj = new JSONObject(data);
                // optString returns "" for an absent key, so a missing field reaches the bridge as
                // an empty string.
                String app = dataObj.optString("app");
                String page = dataObj.optString("page");
                String module = dataObj.optString("module");
                String event = dataObj.optString("event");
                String element = dataObj.optString("element");
                String action = dataObj.optString("action");
                String topic = dataObj.optString("topic");
                String referer = dataObj.optString("referer");
                // Both a nested object and a string holding JSON text work here, because optString
                // turns a nested JSONObject back into its JSON text before JSONUtils parses it as
                // a map.
                HashMap<String, Object> extendInfo = JSONUtils.toObj(dataObj.optString("extend_info"),
                        new TypeToken<HashMap<String, Object>>() {
                        }.getType());
                trackerData.app = app;
                trackerData.page = page;
                trackerData.module = module;
                trackerData.event = event;
                trackerData.element = element;
                trackerData.action = action;
                trackerData.topic = topic;
                trackerData.referer = referer;
                trackerData.extendInfo = extendInfo;
            } catch (Exception e) {
                e.printStackTrace();
                trackerData = null;
            }
            if (bridge != null) {
                bridge.track(context, trackerData);
            }
        }
        handler.onSuccess(successResponse());
    }
}
