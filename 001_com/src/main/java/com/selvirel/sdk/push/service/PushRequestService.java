/*
 * Builds signed Retrofit calls for the push relation endpoints: register, alias bind and tag
 * reset. Each call builder first points the shared UrlConstants.relationPushHost at the current
 * host. It then serializes the identifying fields to JSON, signs that JSON together with the
 * endpoint URL through sign, and wraps the signature in buildHeaders. A separate parameter map,
 * which also reports whether notifications are enabled, is passed to the lazily created service.
 * formatTimestamp gives both the signature and the X-TIMESTAMP header the same seconds-resolution
 * text form.
 */
package com.selvirel.sdk.push.service;

import android.content.Context;
import android.os.Build;

import com.norvarel.framework.core.utils.DeviceUtil;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.framework.core.utils.NotificationUtil;
import com.norvarel.framework.push.support.common.PushUtil;
import com.norvarel.framework.push.support.common.Sha256Utils;
import com.norvarel.framework.push.support.controller.InternalManager;
import com.norvarel.framework.push.support.model.TagReqItem;
import com.selvirel.sdk.BaseQkdHttpService;
import com.selvirel.sdk.Response;
import com.selvirel.sdk.UrlConstants;
import com.selvirel.sdk.network.HttpConnector;
import com.selvirel.sdk.util.OSUtil;
import com.selvirel.util.ContextUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class PushRequestService extends BaseQkdHttpService {

    private static final String KEYNAME_KEY = "keyname";
    private static final String REGISTER_KEY = "register";
    private static final String STATUS_KEY = "status";
    private static final String ALIAS_KEY = "alias";
    private static final String TAG_CATEGORIES_KEY = "tag_categories";
    private static final String TAG_VALUES_KEY = "tag_values";

    /**
     * Both values are read once, when this class is initialized, so later changes to
     * InternalManager's appId are not seen here.
     */
    public static String appKey = InternalManager.getInstance().appId;
    public static String appId = InternalManager.getInstance().appId;

    /**
     * The Retrofit service is created from HttpConnector's shared instance the first time
     * InstanceHolder.service is read, and class initialization makes that happen only once.
     */
    private static class InstanceHolder {
        private static final IPushRequestService service = HttpConnector.InstanceHolder.retrofit.create(IPushRequestService.class);
    }

    public static Call<Response> registerCall(String keyName, String registerId) {
        // Reassigned on every call, so the signed URL and the base URL passed to the service come
        // from the same current host value.
        UrlConstants.relationPushHost = UrlConstants.host();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(KEYNAME_KEY, keyName);
            jsonObject.put(REGISTER_KEY, registerId);
        } catch (JSONException e) {
            e.printStackTrace();

        }

        String url = UrlConstants.relationPushHost + "/v1/relationRegister/open";
        // The signed text uses this JSON, which holds only keyname and register; the status field
        // added to params below is not part of it.
        final String sign = sign(appId, url, jsonObject.toString());
        HashMap<String, String> headers = buildHeaders(appId, sign);
        HashMap<String, Object> params = new HashMap<>();
        params.put(KEYNAME_KEY, keyName);
        params.put(REGISTER_KEY, registerId);
        // status is "valid" when notifications are enabled for the app context, otherwise
        // "noperm".
        params.put(STATUS_KEY, NotificationUtil.isNotificationEnabled(ContextUtil.getContext()) ? "valid" : "noperm");
        return InstanceHolder.service.register(UrlConstants.relationPushHost, params, headers);
    }

    public static Call<Response> bindAliasCall(String keyName, String registerId, String alias) {
        UrlConstants.relationPushHost = UrlConstants.host();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(KEYNAME_KEY, keyName);
            jsonObject.put(REGISTER_KEY, registerId);
            jsonObject.put(ALIAS_KEY, alias);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = UrlConstants.relationPushHost + "/v1/relationAlias/bind";
        final String sign = sign(appId, url, jsonObject.toString());
        HashMap<String, String> headers = buildHeaders(appId, sign);
        HashMap<String, Object> params = new HashMap<>();
        params.put(KEYNAME_KEY, keyName);
        params.put(REGISTER_KEY, registerId);
        params.put(ALIAS_KEY, alias);
        params.put(STATUS_KEY, NotificationUtil.isNotificationEnabled(ContextUtil.getContext()) ? "valid" : "noperm");
        return InstanceHolder.service.bindAlias(UrlConstants.relationPushHost, params, headers);
    }

    public static Call<Response> resetTagsCall(String keyName, String registerId, List<String> tags) {
        UrlConstants.relationPushHost = UrlConstants.host();
        // Null and empty tags both become an empty list, so the loops below run zero times and
        // empty tag arrays are sent.
        if (tags == null || tags.isEmpty()) {
            tags = new ArrayList<>();
        }

        // Every tag gets the category "default", which keeps the two lists the same length: tags
        // [a, b] give tag_values [a, b] and tag_categories [default, default].
        List<String> tagCategories = new ArrayList<>();
        for (int i = 0; i < tags.size(); i++) {
            tagCategories.add("default");
        }

        TagReqItem tagReqItem = new TagReqItem();
        tagReqItem.keyname = keyName;
        tagReqItem.register = registerId;
        List<String> tagValues = new ArrayList<>();
        List<String> tagCategoriesReq = new ArrayList<>();
        for (int i = 0; i < tags.size(); i++) {
            tagValues.add(tags.get(i));
            tagCategoriesReq.add(tagCategories.get(i));
        }
        tagReqItem.tag_categories = tagCategoriesReq;
        tagReqItem.tag_values = tagValues;

        String url = UrlConstants.relationPushHost + "/v1/relationTag/reset";
        // Unlike the other two calls, the signed body here is the TagReqItem serialized by
        // JSONUtils.toJSON, not a JSONObject.
        final String sign = sign(appId, url, JSONUtils.toJSON(tagReqItem));
        HashMap<String, String> headers = buildHeaders(appId, sign);
        HashMap<String, Object> params = new HashMap<>();
        params.put(TAG_CATEGORIES_KEY, tagCategoriesReq);
        params.put(TAG_VALUES_KEY, tagValues);
        params.put(KEYNAME_KEY, keyName);
        params.put(REGISTER_KEY, registerId);
        params.put(STATUS_KEY, NotificationUtil.isNotificationEnabled(ContextUtil.getContext()) ? "valid" : "noperm");
        return InstanceHolder.service.resetTags(UrlConstants.relationPushHost, params, headers);
    }

    /**
     * Returns a new map on each call. The app, timestamp and signature headers are always set, but
     * the D- device headers are added only when ContextUtil has a context, so with a null context
     * no device code, UUID or tags are sent.
     */
    public static HashMap<String, String> buildHeaders(String appid, String sign) {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("X-APP", appid);
        // 时间戳
        String timestamp = String.valueOf(System.currentTimeMillis());
        // The raw millisecond count is replaced by local date-time text, and the header becomes
        // "0" if formatting fails.
        timestamp = formatTimestamp(timestamp);

        headers.put("X-TIMESTAMP", timestamp);

        headers.put("X-ACCESSKEY", "");
        // 加密串
        headers.put("X-SIGNATURE", sign);
        headers.put("Content-Type", "application/json");


        Context context = ContextUtil.getContext();
        if (context != null) {
            // 设备id
            headers.put("D-DC", DeviceUtil.getDeviceCode(context));
            headers.put("D-UUID", DeviceUtil.getUUID(context));
            headers.put("D-TK", OSUtil.loadInnoInfo(context));
            List<String> tags = new ArrayList<>();
            // 来自android
            tags.add("ON_android");
            // 系统版本
            tags.add("OV_" + Build.VERSION.RELEASE);
            // app Version
            tags.add("AV_" + InternalManager.getInstance().appVersion);
            // sdk Version
            tags.add("BV_" + InternalManager.getInstance().sdkVersion.replace("-", "_").replace(".", "_"));
            // 设备制造商
            tags.add("MA_" + Build.MANUFACTURER.replace(" ", ""));
            // 设备品牌
            tags.add("BR_" + Build.BRAND.replace(" ", ""));
            // 设备型号
            tags.add("MO_" + Build.MODEL.replace(" ", "").replace("-", "_"));
            // D-TAGS is one comma-joined string; before joining, spaces are removed and some
            // separators become underscores, so sdkVersion "1.2-rc" becomes "BV_1_2_rc" and model
            // "Ab C-1" becomes "MO_AbC_1".
            headers.put("D-TAGS", PushUtil.join(",", tags.toArray()));
        }
        return headers;
    }

    /**
     * Turns epoch milliseconds given as text into "yyyy-MM-dd HH:mm:ss" in the device's default
     * time zone, dropping the milliseconds. Input "0" is returned as is, and text that is not a
     * valid long, such as "abc", also yields "0" because the parse exception is caught.
     */
    public static String formatTimestamp(String timestamp) {
        if ("0".equals(timestamp)) {
            return "0";
        } else {
            try {
                SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Long time = new Long(timestamp);
                String res = dateTimeFormat.format(new java.util.Date(time));
                return res;
            } catch (Exception e) {
                return "0";
            }
        }
    }

    /**
     * Builds the three-line string described below, taking its timestamp from its own clock
     * reading, and returns the Sha256Utils.encode result. If encoding throws, the empty string is
     * returned and becomes the X-SIGNATURE header.
     */
    public static String sign(String appid, String url, String requestBody) {
        //signature方法说明方法名需要改成大写的get、post；
        //第一行为：方法名 空格 请求的url 换行；
        //第二行：appid 空格 timestamp 换行；
        //第三行：下面json的格式为一行，而不是多行；
        String signature = "POST " + url + "\n" +
                appid + " " + formatTimestamp(String.valueOf(System.currentTimeMillis())) + "\n" +
                requestBody;
        try {
            return Sha256Utils.encode(signature, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


}
