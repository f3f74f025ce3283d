/*
 * Every call carries the HybridContext of the page that asked, so an implementation can act on
 * that page's own view and activity.
 */
package com.norvarel.qu.open;

import com.norvarel.framework.core.callback.ICallback;
import com.norvarel.qu.open.api.model.ApiRequest;
import com.norvarel.qu.open.api.model.ApiResponse;
import com.norvarel.qu.open.web.HybridContext;

/** What the host app does for the qu.open JS apis. */
public interface IH5LocaleBridge {
    void setStorage(HybridContext context, String key, String value);

    ApiResponse.StorageData getStorage(HybridContext context, String key);

    void track(HybridContext context, ApiRequest.TrackerData data);

    /**
     * Share and openNativePage report their outcome through the callback rather than a return
     * value, so the result can arrive after the call returns.
     */
    void share(HybridContext context, ApiRequest.ShareItem item, ICallback callback);

    void openNativePage(HybridContext context, ApiRequest.OpenNativePageItem item, ICallback callback);

    void setWebViewOptions(HybridContext context, ApiRequest.WebViewOptions options);

    void show(HybridContext context);

    void dismiss(HybridContext context);

    void refresh(HybridContext context);

    void setNavigationBarColor(HybridContext context, int frontColor, int backgroundColor);
}
