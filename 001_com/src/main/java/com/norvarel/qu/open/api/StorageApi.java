/*
 * Lets a web page store and read string values by key through the host's locale bridge, passing
 * the page's HybridContext with each key. setStorage answers success after the write attempt.
 * getStorage answers success only when a non-empty value comes back.
 */
package com.norvarel.qu.open.api;

import android.text.TextUtils;

import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.qu.open.IH5LocaleBridge;
import com.norvarel.qu.open.QApp;
import com.norvarel.qu.open.api.model.ApiRequest;
import com.norvarel.qu.open.api.model.ApiResponse;
import com.norvarel.qu.open.web.HybridContext;
import com.norvarel.framework.annotation.JavascriptApi;
import com.norvarel.qu.open.web.bridge.AbstractApiHandler;
import com.norvarel.framework.web.bridge.basic.CompletionHandler;

public class StorageApi extends AbstractApiHandler {
    @JavascriptApi
    public void setStorage(Object params, CompletionHandler handler) {
        IH5LocaleBridge bridge = QApp.getInstance().getH5LocaleBridge();
        HybridContext context = this.getHybridContext();
        if (params != null) {
            ApiRequest.SetStorageItem options = JSONUtils.toObj(params.toString(), ApiRequest.SetStorageItem.class);
            if (bridge != null) {
                bridge.setStorage(context, options.key, options.value);
            }
        }
        // Reached whether or not the bridge was called, since a null params or bridge skips the
        // write but still falls through to here.
        handler.onSuccess(successResponse());
    }

    @JavascriptApi
    public void getStorage(Object params, CompletionHandler handler) {
        IH5LocaleBridge bridge = QApp.getInstance().getH5LocaleBridge();
        HybridContext context = this.getHybridContext();
        ApiResponse.StorageData data = null;
        if (params != null) {
            ApiRequest.GetStorageItem options = JSONUtils.toObj(params.toString(), ApiRequest.GetStorageItem.class);
            if (bridge != null) {
                data = bridge.getStorage(context, options.key);
            }
        }
        // TextUtils.isEmpty treats null and "" alike, so a key holding an empty string gets the
        // same -1 answer as a missing key or an absent bridge. data is still attached and may be
        // null.
        if (data == null || TextUtils.isEmpty(data.value)) {
            handler.onSuccess(this.buildResponse(-1, "获取失败", data));
            return;
        }
        handler.onSuccess(successResponse(data));
    }
}
