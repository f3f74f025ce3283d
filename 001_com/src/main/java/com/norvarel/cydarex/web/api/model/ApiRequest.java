/*
 * Plain data holders for the arguments web pages send through the JavaScript bridge. BasicApi
 * parses each call's raw params into one of these nested types, and the locale bridge reads their
 * public fields. A field's name is the JSON key the page must send, except where @SerializedName
 * maps a different key such as needLogin or qrcode_xysize. PageSegue is also built by
 * WebViewClientWrapper from URL query parameters, and it has small helpers for reading its params
 * map.
 */
package com.norvarel.cydarex.web.api.model;

import com.google.gson.annotations.SerializedName;
import com.selvirel.sdk.user.model.db.UserMessageEntity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * js请求客户端参数
 */
public class ApiRequest {

    public static class CopyToClipboard {
        public String copyText;
    }

    public static class PageSegue implements Serializable {
        /**
         * Keys looked up in params by getActivityId and getFrom below.
         */
        public static final String ACTIVITY_ID = "activity_id";
        public static final String FROM = "from";
        public static final String VERSION = "version";
        public static final String DEST_DATA = "destData";
        /**
         * 目标componentName
         */
        public String destClass;

        /**
         * The JSON key needLogin fills isNeedLogin; a page that sends isNeedLogin instead leaves
         * it false.
         */
        @SerializedName("needLogin")
        public boolean isNeedLogin;
        /**
         * When built by WebViewClientWrapper, every value here is a URL-decoded String taken from
         * the query, with the target key left out.
         */
        public HashMap<String, Object> params;
        public boolean isFormH5;
        public int version;

        private HashMap<String, Object> toHashMap(JSONObject jsonObject) {
            if (jsonObject == null) {
                return null;
            }
            HashMap<String, Object> map = new HashMap<>();
            Iterator<String> stringIterator = jsonObject.keys();
            String key;
            while (stringIterator.hasNext()) {
                key = String.valueOf(stringIterator.next());
                try {
                    map.put(key, jsonObject.get(key));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return map;
        }

        /**
         * Lets a caller clear the login requirement on a request that has already been parsed.
         */
        public void disAbleLogin() {
            this.isNeedLogin = false;
        }

        /**
         * Returns "" only when params itself is null. If params exists but has no "from" key,
         * String.valueOf(null) gives the four-character text "null".
         */
        public String getFrom() {
            if (params != null) {
                return String.valueOf(params.get(FROM));
            }
            return "";
        }

        /**
         * Same rule as getFrom: "" for a null map, but the text "null" when the activity_id key is
         * missing.
         */
        public String getActivityId() {
            if (params != null) {
                return String.valueOf(params.get(ACTIVITY_ID));
            }
            return "";
        }
    }

    public static class JsCallLocalPhoto {
        public String callbackName;
    }

    public static class JsCallShare {
        public String callbackName;
        public String channel;
        public String style;
        public String title;
        public String desc;
        public String url;
        public String policy;
        public String icon;
        public String image;
        /**
         * These snake_case JSON keys map onto the camelCase fields that follow them.
         */
        @SerializedName("qrcode_xysize")
        public String qrcodeXysize;
        public String source;
        @SerializedName("origin_url")
        public String originUrl;
        @SerializedName("origin_image")
        public String originImage;
    }

    public static class GetSelfMessage {
        public String page;
    }

    public static class SetSelfMessage {
        public List<UserMessageEntity> list;
    }

    public static class BooleanRequest {
        public boolean value;
    }

    public static class StringRequest {
        public String keyStr;
    }

    public static class JsAddBookShelf {
        public String name;
        public int action;
        public int from;
    }
}
