/*
 * Implements IH5LocaleBridge with the host app's own services. Storage goes to the H5 storage data
 * source, and track builds a DataTracker event. openNativePage and share always answer their
 * callback, setting an error in the info on failure. The view methods post their changes to the UI
 * thread. Calls that need an Activity take it from the HybridContext and do nothing, or fail, when
 * it is null.
 */
package com.norvarel.qu.open;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.norvarel.cydarex.lib.Modules;
import com.norvarel.cydarex.lib.datasource.db.entities.H5StorageModel;
import com.norvarel.framework.core.callback.ICallback;
import com.norvarel.framework.router.RouterUtil;
import com.norvarel.platform.datatracker.DataTracker;
import com.norvarel.qu.open.api.model.ApiRequest;
import com.norvarel.qu.open.api.model.ApiResponse;
import com.norvarel.qu.open.web.HybridContext;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.user.model.UserModel;
import com.selvirel.sdk.util.ShareEnableManager;
import com.selvirel.share.SocialSDK;
import com.selvirel.share.SocialUtils;
import com.selvirel.share.model.BusinessBody;

/**
 * The app's side of the qu.open apis when the host sets no other: storage in the H5 storage table,
 * tracking through the data tracker, native pages through the router, sharing through the app's share.
 */
public class DefaultH5LocaleBridge implements IH5LocaleBridge {

    @Override
    public void setStorage(HybridContext context, String key, String value) {
        H5StorageModel model = new H5StorageModel();
        model.localeKey = key;
        model.localeValue = value;
        // A new model is inserted on every call; whether a repeated key replaces the earlier value
        // is up to the data source.
        Modules.getDataSourceModule(QApp.getInstance().getContext()).getH5StorageDataSource().insert(model);
    }

    @Override
    public ApiResponse.StorageData getStorage(HybridContext context, String key) {
        ApiResponse.StorageData data = new ApiResponse.StorageData();
        // A missing key comes back as the data source reports it, with no error set.
        data.value = Modules.getDataSourceModule(QApp.getInstance().getContext()).getH5StorageDataSource().findValueByKey(key);
        return data;
    }

    @Override
    public void track(HybridContext context, ApiRequest.TrackerData data) {
        // Uses track rather than trackImmediate, so the event waits for the delayed service unless
        // the default strategy is instant.
        DataTracker.newEvent().event(data.event).page(data.page).topic(data.topic).extendInfo(data.extendInfo).track();
    }

    @Override
    public void share(HybridContext context, ApiRequest.ShareItem item, ICallback callback) {
        ApiResponse.ShareInfo info = new ApiResponse.ShareInfo();
        Activity activity = context == null ? null : context.getContext();
        UserModel user = AccountUtil.getInstance().getUser();
        // the app's share path, as the app's own H5 bridge (H5LocaleBridge.share) takes it; its result is the answer
        if (item == null || !TextUtils.equals("1", item.channel) && !ShareEnableManager.getInstance().isShareEnabled()
                || !SocialSDK.share(activity, "qu_open", null, item.source, item.link, item.title, item.desc, user.getMemberId(), item.imageUrl, SocialUtils.getShareChannels(item.channel),
                new BusinessBody().copy(item.link).nickName(user.getNickname()).avatar(user.getAvatar()).isBeautiful(false).channel(item.channel))) {
            // && binds tighter than ||, so there are three ways to fail. There is no item, or
            // sharing is off and the channel is not 1, or SocialSDK.share returns false. The share
            // is only attempted in the last case.
            info.error = error(-1, "share failed");
        }
        // The callback fires once in every case, with error left null on success.
        callback.action(info);
    }

    @Override
    public void openNativePage(HybridContext context, ApiRequest.OpenNativePageItem item, ICallback callback) {
        ApiResponse.OpenNativePageInfo info = new ApiResponse.OpenNativePageInfo();
        Activity activity = context == null ? null : context.getContext();
        // Fails for a missing item or url, or when the router reports it could not open the page.
        if (item == null || item.url == null || !RouterUtil.openSpecifiedPage(activity, Uri.parse(item.url))) {
            info.error = error(-1, "page not found");
        }
        callback.action(info);
    }

    @Override
    public void setWebViewOptions(HybridContext context, ApiRequest.WebViewOptions options) {
        Activity activity = context == null ? null : context.getContext();
        // Only the title is read here, and nothing happens without an activity.
        if (activity != null && options != null && options.title != null) {
            // Run on the UI thread, whatever thread the api call came from.
            activity.runOnUiThread(() -> activity.setTitle(options.title));
        }
    }

    @Override
    public void show(HybridContext context) {
        visible(context, true);
    }

    @Override
    public void dismiss(HybridContext context) {
        visible(context, false);
    }

    private void visible(HybridContext context, boolean show) {
        if (context != null && context.webView != null) {
            // INVISIBLE keeps the view's layout space, so dismiss does not shift the views around
            // it.
            context.webView.post(() -> context.webView.setVisibility(show ? android.view.View.VISIBLE : android.view.View.INVISIBLE));
        }
    }

    @Override
    public void refresh(HybridContext context) {
        if (context != null && context.webView != null) {
            // post runs the reload on the view's UI thread after this call returns.
            context.webView.post(context.webView::reload);
        }
    }

    @Override
    public void setNavigationBarColor(HybridContext context, int frontColor, int backgroundColor) {
        Activity activity = context == null ? null : context.getContext();
        if (activity != null) {
            // backgroundColor is applied to the window's status bar.
            activity.runOnUiThread(() -> activity.getWindow().setStatusBarColor(backgroundColor));
        }
    }

    /**
     * Builds the error shape that share and openNativePage place in their info.
     */
    private static ApiResponse.ErrorInfo error(int code, String message) {
        ApiResponse.ErrorInfo e = new ApiResponse.ErrorInfo();
        e.code = code;
        e.message = message;
        return e;
    }
}
