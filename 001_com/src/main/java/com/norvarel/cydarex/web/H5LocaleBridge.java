/*
 * Answers web-page calls on the native side. Each override either reads account, device or app
 * state through static helpers, or passes an action to the hosting activity, the router, shared
 * preferences or EventBus. The bridge keeps its QkdWebView only through a weak reference. Every
 * method that needs the view re-reads viewRef and returns quietly when the view is gone or has no
 * JS callback. Asynchronous answers go back through awaitResult on the view and then
 * callJsFunction, which wraps the payload via buildResult and buildJsonResult into JSON and runs
 * it as a script call.
 */
package com.norvarel.cydarex.web;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.norvarel.framework.router.RouterUtil;
import com.norvarel.cydarex.web.api.model.ApiRequest;
import com.selvirel.sdk.QkdDBApi;
import com.selvirel.sdk.TestEnvironmentUtil;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.http.BizConfig;
import com.selvirel.sdk.http.HttpManager;
import com.selvirel.sdk.user.model.UserModel;
import com.selvirel.sdk.user.model.db.UserMessageEntity;
import com.selvirel.sdk.util.OSUtil;
import com.selvirel.sdk.util.ShareEnableManager;
import com.selvirel.sdk.video.HighLightEvent;
import com.selvirel.share.SocialUtils;
import com.selvirel.share.model.BusinessBody;
import com.selvirel.util.AppUtil;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.DeviceUtil;
import com.selvirel.util.NetworkUtil;
import com.selvirel.util.SpUtil;
import com.selvirel.util.location.LocationResolver;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.activity.WebActivity;
import com.selvirel.video.qkdbase.common.utils.PermissionManager;
import com.selvirel.video.qkdbase.common.utils.PhoneUtils;
import com.selvirel.video.qkdbase.model.CommonMsgModel;
import com.selvirel.video.qkdbase.model.H5ToNativeKeyTaskModel;
import com.selvirel.video.qkdbase.presenter.impl.VersionCheckPresenter;
import com.selvirel.video.qkdbase.util.JSONUtils;
import com.selvirel.video.qkdbase.util.NotificationPageHelper;
import com.selvirel.video.qkdbase.util.OperationWriteCalendarManager;
import com.selvirel.video.qkdbase.util.SocialKeyManager;
import com.selvirel.video.qkdbase.view.IWebActionView;

import java.lang.ref.WeakReference;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Native提供给h5调用
 *
 */

public class H5LocaleBridge extends IH5LocaleBridge {

    private static final String TAG = "H5LocaleBridge";
    /**
     * Weak so the bridge does not keep the web view reachable after its page is gone; get() may
     * return null at any later call.
     */
    private WeakReference<QkdWebView> viewRef;

    /**
     * 记得采用弱引用
     *
     * @param view
     */
    public H5LocaleBridge(QkdWebView view) {
        viewRef = new WeakReference<>(view);
    }

    /**
     * Compares identity, not equality: true only when the given WebView is the same instance this
     * bridge was built with and it is still reachable.
     */
    public boolean isCurrentView(WebView view) {
        if (viewRef == null || viewRef.get() == null || view == null) {
            return false;
        }
        return viewRef.get() == view;
    }

    /**
     * 获取tk
     *
     * @return
     */
    @Override
    public String getTk() {
        // Without an application context this returns null rather than throwing; getToken below
        // follows the same pattern.
        Context context = ContextUtil.getContext();
        if (context == null) {
            return null;
        }
        return OSUtil.loadTuid(context);
    }

    @Override
    public String getToken() {
        Context context= ContextUtil.getContext();
        if (context==null){
            return null;
        }
        return OSUtil.getToken(context);
    }

    @Override
    public void copyToClipboard(String url) {
        Context context = ContextUtil.getContext();
        if (context == null) {
            return;
        }
        PhoneUtils.copyToClipboard(context, url);
    }

    @Override
    public void openPage(Activity activity, ApiRequest.PageSegue pageSegue) {
        RouterUtil.openSpecifiedPage(activity, pageSegue);
    }

    @Override
    public String getChannelId() {
        // Returns the static field as it stands at call time; nothing in this class fills it.
        return VersionCheckPresenter.versionStr;
    }

    @Override
    public void openLocalPhoto(Activity activity, final ApiRequest.JsCallLocalPhoto jsCallLocalPhoto) {
        if (activity == null) {
            return;
        }
        // This runs before the view checks, so it happens even when the wait below is then
        // skipped.
        if (activity instanceof WebActivity) {
            ((WebActivity) activity).forwardNextResult();
        }
        QkdWebView view = viewRef.get();
        if (view == null || view.getJsCallback() == null) {
            return;
        }
        // The answer is deferred: when the view delivers the image for the openLocalPhoto key, the
        // value is prefixed as a PNG data URL and sent to the page's named callback. For example,
        // a delivered abc becomes {"base64":"data:image/png;base64,abc"}.
        view.awaitResult("openLocalPhoto", new QkdWebView.QkdBridgeCallback() {
            @Override
            public void onResult(Object base64) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("base64", "data:image/png;base64," + base64);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Success is always reported as true; a JSONException is only logged, so the data
                // object may then lack the base64 key.
                callJsFunction(jsCallLocalPhoto.callbackName, true, jsonObject);
            }
        });
    }

    /**
     * 是否有新版本
     *
     * @return
     */
    @Override
    public boolean hasNewVersion() {
        return VersionCheckPresenter.versionValid;
    }

    @Override
    public void share(Activity activity, final ApiRequest.JsCallShare jsCallShare) {
        // Sharing goes ahead when the channel is exactly "1", or otherwise only when sharing is
        // enabled globally. TextUtils.equals treats a null channel as not "1".
        if (!TextUtils.equals("1", jsCallShare.channel) && !ShareEnableManager.getInstance().isShareEnabled()) {
            return;
        }
        // A logged-in user is required because the member id, nickname and avatar all go into the
        // share payload.
        UserModel userModel = AccountUtil.getInstance().getUser();
        if (userModel == null) {
            return;
        }
        // Only activities implementing IWebActionView can share. source must parse as an int, or
        // Integer.parseInt throws NumberFormatException.
        if (activity instanceof IWebActionView) {
            ((IWebActionView) activity).share(jsCallShare.policy, Integer.parseInt(jsCallShare.source), jsCallShare.url, jsCallShare.title, jsCallShare.desc, userModel.getMemberId(), jsCallShare.icon, SocialUtils.getShareChannels(jsCallShare.channel), new BusinessBody().copy(jsCallShare.url).nickName(userModel.getNickname()).avatar(userModel.getAvatar()).isBeautiful(false).channel(jsCallShare.channel).extra(new String[]{null, "13"}));
        }
    }

    @Override
    public void openDetailRecommend(Object o) {
        QkdWebView view = viewRef.get();
        if (view == null || view.getJsCallback() == null) {
            return;
        }
        view.getJsCallback().invoke("openDetailRecommend", o);
    }

    @Override
    public void notifyThumbs(boolean isThumbs) {
        QkdWebView view = viewRef.get();
        if (view == null || view.getJsCallback() == null) {
            return;
        }
        // The page-side event name is addThumbs, not the bridge method's name.
        view.getJsCallback().invoke("addThumbs", isThumbs);
    }

    @Override
    public String getSelfMessage(ApiRequest.GetSelfMessage getSelfMessage) {
        List<UserMessageEntity> entities = QkdDBApi.getUserMessageRepository().getAllUserMessagesInToList();
        // A null result and an empty store both yield null, not an empty JSON array.
        if (entities == null || entities.size() == 0) {
            return null;
        }
        return JSONUtils.toJson(entities);
    }

    @Override
    public boolean setSelfMessage(ApiRequest.SetSelfMessage setSelfMessage) {
        // A null request, null list or empty list saves nothing, yet true is returned in every
        // case.
        if (setSelfMessage != null && setSelfMessage.list != null && setSelfMessage.list.size() != 0) {
            QkdDBApi.getUserMessageRepository().saveUserMessages(setSelfMessage.list);
        }
        return true;
    }

    @Override
    public String requestData(String api) {
        // The result is whatever HttpManager.encryptString gives for the key name in BizConfig's
        // secure settings.
        return HttpManager.encryptString(api, BizConfig.getInstance().secure.keyName);
    }

    @Override
    public Object getCommonMsg() {
        Context context = ContextUtil.getContext();
        if (context == null) {
            return null;
        }
        // Each call builds a fresh CommonMsgModel from account, device, network, location and
        // channel helpers.
        String memberId = AccountUtil.getInstance().getUser().getMemberId();
        String tk = OSUtil.loadTuid(context);
        String token = OSUtil.getToken(context);
        // Latitude is read from index 0 and longitude from index 1. City info is read as province,
        // city and city code at indices 0, 1 and 2.
        double[] lonlat=LocationResolver.getLatLng();
        String[] provinceAndCity=LocationResolver.getCityInfo();
        CommonMsgModel msgModel = new CommonMsgModel();
        msgModel.setMemberId(memberId);
        msgModel.setAppName(context.getString(R.string.app_name));
        msgModel.setPackageName(ContextUtil.getContext().getPackageName());
        msgModel.setOsVersion(DeviceUtil.getOsVersion());
        // Version code and name are fixed literals matching getVersion below, not read from
        // AppUtil as the base class does.
        msgModel.setVersionCode(29000);
        msgModel.setVersionName("2.9.0");
        msgModel.setNetwork(NetworkUtil.getNetwork(context));
        msgModel.setWifiMacAddress(NetworkUtil.getWifiMac());
        msgModel.setModel(DeviceUtil.getModel());
        msgModel.setDeviceCode(DeviceUtil.getDeviceCode(context));
        msgModel.setUuid(DeviceUtil.getUuid(context));
        msgModel.setBrand(DeviceUtil.getBrand());
        msgModel.setToken(token);
        msgModel.setTk(tk);
        msgModel.setLat(String.valueOf(lonlat[0]));
        msgModel.setLon(String.valueOf(lonlat[1]));
        msgModel.setProvince(provinceAndCity[0]);
        msgModel.setCity(provinceAndCity[1]);
        msgModel.setCityCode(provinceAndCity[2]);
        msgModel.setDtu(AppUtil.getChannel(context));
        // Epoch milliseconds as decimal text, taken anew on every call.
        msgModel.setTime(String.valueOf(System.currentTimeMillis()));
        msgModel.setInnoVersion(OSUtil.getInnoVersion());
        msgModel.setPlatform("1");
        msgModel.setManufacturer(DeviceUtil.getManufacturer());
        //测试环境
        msgModel.setEnvironment(TestEnvironmentUtil.getPlainEnvironmentName());
        return msgModel;
    }

    @Override
    public void addBookShelf(Activity activity, final ApiRequest.JsAddBookShelf jsAddBookShelf) {
        // Counts adds that come from source 1 and stops after the third. With the stored count at
        // 2, the write makes it 3; from then on count < 3 fails and neither key changes again. The
        // flag is set to true each time the count grows.
        if(jsAddBookShelf != null && jsAddBookShelf.from == 1 && jsAddBookShelf.action == 1){
            int count = SpUtil.getInt("key_intro_novel_add_book_shelf_count", 0);
            if(count < 3){
                SpUtil.putData("key_intro_novel_add_book_shelf_count", Integer.valueOf(count + 1));
                SpUtil.putData("key_intro_novel_add_book_shelf", Boolean.valueOf(true));
            }
        }
        // Any action 1, whatever its source, posts a HighLightEvent of type 5 with data 99 to the
        // default EventBus. A null request does nothing.
        if(jsAddBookShelf != null && jsAddBookShelf.action == 1){
            EventBus.getDefault().post(new HighLightEvent().type(5).data(99));
        }
    }

    public void callJsFunction(String callbackName, boolean success, JSONObject jsonObject) {
        // Builds name('json') with an empty message. For example, a success for cb gives
        // cb('{"msg":"","code":1,"data":{...}}').
        String callbackResult = callbackName + "('" + buildResult(success, "", jsonObject) + "')";
        // The script is built first and then dropped without error if the view is no longer
        // reachable.
        if (viewRef == null) {
            return;
        }
        QkdWebView view = viewRef.get();
        if (view == null) {
            return;
        }
        view.runScript(callbackResult);
    }

    protected String buildResult(boolean success, String content, JSONObject data) {
        // Maps success to code 1 and failure to 0.
        return buildJsonResult(success ? 1 : 0, content, data);
    }

    /**
     * org.json's put with a null value removes the key, so a null data gives an object with only
     * msg and code.
     */
    protected String buildJsonResult(int code, String message, JSONObject data) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("msg", message);
            jsonObject.put("code", code);
            jsonObject.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @Override
    public void submitKeyTask(String model) {
        // Null or empty text is ignored. Only a parsed, non-null model with a nonzero event type
        // reaches SocialKeyManager.
        if (!TextUtils.isEmpty(model)) {
            H5ToNativeKeyTaskModel taskModel = H5ToNativeKeyTaskModel.fromJson(model);
            if (taskModel == null || taskModel.getEventType() == 0) {
                return;
            }
            SocialKeyManager.getInstance().handleH5KeyEvent(taskModel);
        }
    }

    @Override
    public void finishActivity(Activity activity) {
        // Skips an activity that is already finishing, so finish is not requested twice.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.finish();
    }

    @Override
    public String getPermissionStatus() {
        return PermissionManager.getPermissionStatusJson();

    }

    @Override
    public void showNotificationPage(String type) {
        // Only "notify" opens the system notification settings; "float" and any other value do
        // nothing.
        switch (type) {
            case "notify":
                NotificationPageHelper.openNotificationSetting(ContextUtil.getContext());
                break;
            case "float":
                break;
        }
    }

    @Override
    public void writeCalendar() {
        OperationWriteCalendarManager.getInstance().checkAndRequestCalendar();
    }

    @Override
    public String getVersion() {
        // Returns the fixed version name instead of the base class's version code.
        return "2.9.0";
    }

    /**
     * Receives a string key together with a value of the caller's chosen type.
     */
    public interface QkdClientCallback<T> {
        void onCallback(String key, T value);
    }
}
