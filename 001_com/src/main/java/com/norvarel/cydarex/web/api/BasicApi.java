/*
 * Exposes native app functions to JavaScript running in the web page. Each annotated method takes
 * the page's raw params and, where needed, turns them into a typed request model with parseParams.
 * It then looks up the IH5LocaleBridge registered for this handler's bridgeKey through
 * QKServiceManager and hands the work to it. Methods that return a value wrap it with getResp,
 * either as an ApiResponse model or as whatever the locale bridge returned; void methods send
 * nothing back. The handler keeps no state of its own; getBridge() is the only shared input,
 * supplying both the bridge key and the Android context for calls that open screens.
 */
package com.norvarel.cydarex.web.api;

import com.norvarel.framework.annotation.JavascriptApi;
import com.norvarel.framework.annotation.JavascriptNameSpace;
import com.norvarel.framework.core.service.QKServiceManager;
import com.norvarel.framework.web.bridge.AbstractApiHandler;
import com.norvarel.cydarex.web.IH5LocaleBridge;
import com.norvarel.cydarex.web.IH5LocaleBridgeList;
import com.norvarel.cydarex.web.api.model.ApiRequest;
import com.norvarel.cydarex.web.api.model.ApiResponse;
import com.selvirel.sdk.video.model.VideoItemModel;

/**
 * @Descr App信息
 */
@JavascriptNameSpace
public class BasicApi extends AbstractApiHandler {

    @JavascriptApi
    public Object getTk(Object params) {
        // The locale bridge is fetched again on every call rather than cached, so each request
        // uses whatever IH5LocaleBridgeList maps to the current bridgeKey at that moment.
        IH5LocaleBridge localeBridge = QKServiceManager.get(IH5LocaleBridgeList.class).getLocaleBridge(getBridge().bridgeKey);
        return getResp(new ApiResponse.TKResult(localeBridge.getTk()));
    }

    @JavascriptApi
    public Object getToken(Object params) {
        IH5LocaleBridge localeBridge = QKServiceManager.get(IH5LocaleBridgeList.class).getLocaleBridge(getBridge().bridgeKey);
        return getResp(new ApiResponse.TokenResult(localeBridge.getToken()));
    }

    @JavascriptApi
    public void copyToClipboard(Object params) {
        ApiRequest.CopyToClipboard request = parseParams(params, ApiRequest.CopyToClipboard.class);
        // Only copyText is read from the parsed request; any other keys the page sends are
        // ignored.
        QKServiceManager.get(IH5LocaleBridgeList.class).getLocaleBridge(getBridge().bridgeKey).copyToClipboard(request.copyText);
    }

    @JavascriptApi
    public void openSpecifiedPage(Object params) {
        ApiRequest.PageSegue request = parseParams(params, ApiRequest.PageSegue.class);
        // The whole PageSegue is passed on, so the locale bridge can read destClass, needLogin and
        // params from it together.
        QKServiceManager.get(IH5LocaleBridgeList.class).getLocaleBridge(getBridge().bridgeKey).openPage(getBridge().getContext(), request);
    }

    @JavascriptApi
    public Object jsGetAppInfo(Object params) {
        IH5LocaleBridge localeBridge = QKServiceManager.get(IH5LocaleBridgeList.class).getLocaleBridge(getBridge().bridgeKey);
        return getResp(new ApiResponse.AppVersionResult(localeBridge.getVersion()));
    }

    @JavascriptApi
    public void jsGetAppLocalPhoto(Object params) {
        ApiRequest.JsCallLocalPhoto request = parseParams(params, ApiRequest.JsCallLocalPhoto.class);
        // The request carries only callbackName and this method returns nothing, so any photo
        // result has to reach the page through that named callback.
        QKServiceManager.get(IH5LocaleBridgeList.class).getLocaleBridge(getBridge().bridgeKey).openLocalPhoto(getBridge().getContext(), request);
    }

    @JavascriptApi
    public Object jsGetAppHasNew(Object params) {
        IH5LocaleBridge localeBridge = QKServiceManager.get(IH5LocaleBridgeList.class).getLocaleBridge(getBridge().bridgeKey);
        return getResp(new ApiResponse.AppVersionHasNewResult(localeBridge.hasNewVersion(), localeBridge.getChannelId()));
    }

    @JavascriptApi
    public void JsCallShare(Object params) {
        ApiRequest.JsCallShare request = parseParams(params, ApiRequest.JsCallShare.class);
        // All share fields, including the callbackName, reach the locale bridge in one request
        // object together with the current context.
        QKServiceManager.get(IH5LocaleBridgeList.class).getLocaleBridge(getBridge().bridgeKey).share(getBridge().getContext(), request);
    }

    @JavascriptApi
    public void openDetailRecommend(Object params) {
        // Params are parsed straight into the SDK's VideoItemModel rather than an ApiRequest type,
        // so the page must send keys that match that model.
        VideoItemModel request = parseParams(params, VideoItemModel.class);
        QKServiceManager.get(IH5LocaleBridgeList.class).getLocaleBridge(getBridge().bridgeKey).openDetailRecommend(request);
    }

    @JavascriptApi
    public Object jsGetSelfMessage(Object params) {
        ApiRequest.GetSelfMessage request = parseParams(params, ApiRequest.GetSelfMessage.class);
        // Whatever the locale bridge returns for the requested page is wrapped by getResp
        // unchanged, with no ApiResponse model in between.
        return getResp(QKServiceManager.get(IH5LocaleBridgeList.class).getLocaleBridge(getBridge().bridgeKey).getSelfMessage(request));
    }

    @JavascriptApi
    public Object jsSetSelfMessage(Object params) {
        ApiRequest.SetSelfMessage request = parseParams(params, ApiRequest.SetSelfMessage.class);
        return getResp(QKServiceManager.get(IH5LocaleBridgeList.class).getLocaleBridge(getBridge().bridgeKey).setSelfMessage(request));
    }

    @JavascriptApi
    public void detailThumbs(Object params) {
        ApiRequest.BooleanRequest request = parseParams(params, ApiRequest.BooleanRequest.class);
        // If parsing never sets value, it keeps Java's boolean default of false, so a missing key
        // is passed on as false.
        QKServiceManager.get(IH5LocaleBridgeList.class).getLocaleBridge(getBridge().bridgeKey).notifyThumbs(request.value);
    }

    @JavascriptApi
    public Object getAsyData(Object params) {
        ApiRequest.StringRequest request = parseParams(params, ApiRequest.StringRequest.class);
        // keyStr is passed on as the lookup key, and the bridge's answer goes back to the page as
        // it is.
        return getResp(QKServiceManager.get(IH5LocaleBridgeList.class).getLocaleBridge(getBridge().bridgeKey).requestData(request.keyStr));
    }

    @JavascriptApi
    public Object getCommonMsg(Object params) {
        return getResp(QKServiceManager.get(IH5LocaleBridgeList.class).getLocaleBridge(getBridge().bridgeKey).getCommonMsg());
    }

    @JavascriptApi
    public void jsAddBookShelf(Object params) {
        ApiRequest.JsAddBookShelf request = parseParams(params, ApiRequest.JsAddBookShelf.class);
        QKServiceManager.get(IH5LocaleBridgeList.class).getLocaleBridge(getBridge().bridgeKey).addBookShelf(getBridge().getContext(), request);
    }

    @JavascriptApi
    public void jsGetAwardOrTask(Object keyTask) {
        // This method skips parseParams: the raw parameter is used directly.
        IH5LocaleBridge localeBridge = QKServiceManager.get(IH5LocaleBridgeList.class).getLocaleBridge(getBridge().bridgeKey);
        // A null parameter is dropped silently. Any other value, whether a string or an object, is
        // forwarded as its toString() text.
        if (keyTask != null) {
            localeBridge.submitKeyTask(keyTask.toString());
        }
    }

    @JavascriptApi
    public void jsFinishPage(Object params) {
        QKServiceManager.get(IH5LocaleBridgeList.class).getLocaleBridge(getBridge().bridgeKey).finishActivity(getBridge().getContext());
    }

    @JavascriptApi
    public Object jsGetAppPermisstionStatus(Object params) {
        return getResp(QKServiceManager.get(IH5LocaleBridgeList.class).getLocaleBridge(getBridge().bridgeKey).getPermissionStatus());
    }

    @JavascriptApi
    public void jsJumpToSystemPermissionPage(Object pageType) {
        // As with jsGetAwardOrTask, the raw parameter is forwarded as text rather than parsed into
        // a model.
        QKServiceManager.get(IH5LocaleBridgeList.class).getLocaleBridge(getBridge().bridgeKey).showNotificationPage(pageType.toString());
    }

    @JavascriptApi
    public void jsWriteCalendarForCheckin() {
        // Unlike the other methods, this one takes no params at all, and the page gets nothing
        // back.
        QKServiceManager.get(IH5LocaleBridgeList.class).getLocaleBridge(getBridge().bridgeKey).writeCalendar();
    }
}
