/*
 * Relays a share request from a web page to the host's locale bridge and answers the page only
 * when the bridge calls back. The JSON params are mapped onto ShareItem and passed to the bridge
 * with the page's HybridContext. The ShareInfo that comes back becomes either a success response
 * or a response built from its error code and message.
 */
package com.norvarel.qu.open.api;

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
 * 分享
 */

public class ShareApi extends AbstractApiHandler {
    @JavascriptApi
    public void share(Object params, final CompletionHandler handler) {
        IH5LocaleBridge bridge = QApp.getInstance().getH5LocaleBridge();
        if (params != null) {
            ApiRequest.ShareItem options = JSONUtils.toObj(params.toString(), ApiRequest.ShareItem.class);
            HybridContext context = getHybridContext();
            if (bridge != null) {
                bridge.share(context, options, new ICallback() {
                    @Override
                    public void action(Object data) {
                        sendShareResult((ApiResponse.ShareInfo) data);
                    }

                    public void sendShareResult(ApiResponse.ShareInfo data) {
                        // A missing error and an error with code 0 both count as success, so the
                        // data goes back unchanged.
                        if (data.error == null || data.error.code == 0) {
                            handler.onSuccess(successResponse(data));
                        } else {
                            int code = data.error.code;
                            String msg = data.error.message;
                            // Cleared after its code and message are copied, so with code 3 and
                            // message "failed" the page gets 3 and "failed" as the response's own
                            // fields, and the error is not repeated inside the data.
                            data.error = null;
                            handler.onSuccess(buildResponse(code, msg, data));
                        }
                    }
                });
            }
        }
    }
}
