/*
 * Groups the models that bridge calls map their JSON params onto, one nested class per call, each
 * with public fields matching the JSON keys except where SerializedName renames one. ShareItem
 * nests PicsInfo and ImageInfo for pictures.
 */
package com.norvarel.qu.open.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class ApiRequest {
    public static class TrackerData {
        public String app;
        public String page;
        public String module;
        public String event;
        public String element;
        public String action;
        public String topic;
        public String referer;
        /**
         * Maps the snake_case key "extend_info" onto this camelCase field for automatic mapping.
         * TrackerSdkApi instead fills the field by hand.
         */
        @SerializedName("extend_info")
        public HashMap<String, Object> extendInfo;
    }

    public static class ShareItem {
        public String source;
        public String title;
        public String desc;
        public String link;
        public String imageUrl;
        /**
         * Primitive, so when the key is absent the field keeps Java's default of 0 instead of
         * null.
         */
        public int shareType;
        public String channel;
        public PicsInfo[] pics;
    }

    public static class ImageInfo {
        /**
         * A separate class from PicsInfo.Pos despite the shared name: this one holds four edges,
         * that one a left/top point plus an index.
         */
        private static class Pos {
            float left;
            float top;
            float right;
            float bottom;
        }

        public String url;
        public Pos pos;
        public boolean cropped;
    }

    public static class PicsInfo {
        private static class Pos {
            float left;
            float top;
            int index;
        }

        public String id;
        public String type;
        public ImageInfo image;
        public String path;
        public Pos crop;
    }

    public static class SetStorageItem {
        public String key;
        public String value;
    }


    public static class GetStorageItem {
        public String key;
    }


    public static class GetWxInfoItem {
        public String scope;
    }

    public static class WebViewOptions {
        public static final int SHOW_MODE_SHOW = 1;
        public static final int SHOW_MODE_HIDE = 2;

        public static final int STYLE_LIGHT = 1;
        public static final int STYLE_DARK = 2;

        public String title;
        public String url;
        /** 2 opens the page in QApp's web activity, anything else in QWebViewActivity. */
        public int containerType;
        /**
         * Start as SHOW_MODE_SHOW and STYLE_LIGHT, so a mapper that leaves absent keys untouched
         * keeps these values.
         */
        public int showMode = SHOW_MODE_SHOW;
        public int style = STYLE_LIGHT;

        @Override
        public String toString() {
            // Leaves out url and containerType. A null title prints as "null", giving for example
            // "null 1, 1".
            return String.format("%s %d, %d",
                    title, showMode, style);
        }
    }

    public static class NavigationBarColor {
        public String frontColor;
        public String backgroundColor;
    }

    /* 打开原生页面 */
    public static class OpenNativePageItem {
        public String url;
        /**
         * Values are untyped Objects, so their kinds are whatever the JSON held and are not
         * checked here.
         */
        public HashMap<String, Object> params;
    }

    public static class CheckAppExistItem {
        public String packageName;

    }

    public static class SocialLoginItem {
        public String platform;

    }

    public static class SetClipboardDataItem {
        public String data;

    }
}
