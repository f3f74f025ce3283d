/*
 * Defines the payloads a host bridge hands back for web-page calls, one nested class per kind of
 * result, with public fields that are returned to the page. Every class except ErrorInfo and
 * CoordInfo carries an ErrorInfo. ShareApi and UIApi read that field from ShareInfo and
 * OpenNativePageInfo and treat a null error or code 0 as success. StorageApi looks only at
 * StorageData.value.
 */
package com.norvarel.qu.open.api.model;

import org.json.JSONObject;

/**
 * js bridge response
 */

public class ApiResponse {
    public static class ErrorInfo {
        /**
         * Where the handlers check it, 0 means success, and any other value is moved into the
         * response's own code, with message as its text.
         */
        public int code;
        public String message;
    }

    /* share component response */
    public static class ShareInfo {
        public int channel;
        /**
         * Held as an org.json JSONObject rather than a model class, so its keys are whatever the
         * bridge supplies.
         */
        public JSONObject data;
        public int resultCode;
        public ErrorInfo error;
    }

    /* 获取微信用户信息 */
    public static class WxInfo {
        public String nickname;
        public String city;
        public String province;
        public String avatarUrl;
        public String country;
        public String language;
        public ErrorInfo error;
    }

    /* 获取定位response */
    public static class PositionInfo {
        public long time;
        public CoordInfo coord;
        public ErrorInfo error;
        public long timestamp;
    }

    /**
     * Coordinates, speed and accuracies are kept as strings, so any numeric parsing is left to the
     * reader.
     */
    public static class CoordInfo {
        public String latitude;
        public String longitude;
        public String name;
        public String address;
        public String cityName;
        public String speed;
        public String accuracy;
        public String horizontalAccuracy;

    }

    /* 获取用户信息 response */
    public static class UserInfo {
        public String userId;
        public String nickname;
        public String avatar;
        public String phone;
        public String sex;
        public ErrorInfo error;
    }

    /* 获取应用信息 response */
    public static class AppInfo {
        public String appId;
        public String appName;
        public String versionName;
        public String versionCode;
        public String channel;
        public String packageName;
        public String buildTime;
        public ErrorInfo error;
        public String network;
        public String latitude;
        public String longitude;
    }

    /* 获取设备信息 response */
    public static class SystemInfo {
        public String model;
        public String brand;
        public String systemVersion;
        public String platform;
        public String appVersion;
        /**
         * Screen size is in whole units, while pixelRatio and density are floats.
         */
        public int screenWidth;
        public int screenHeight;
        public float pixelRatio;
        public String language;
        public ErrorInfo error;
        public String osName;
        public String phoneModel;
        public String deviceBrand;
        public float density;
        public String deviceCode;
        public String dtu;
    }

    public static class LoginInfo {
        public int code;
        public ErrorInfo error;
    }

    public static class BindPhoneInfo {
        public int code;
        public ErrorInfo error;
    }

    public static class AppExitInfo {
        public int code;
        public ErrorInfo error;
    }

    public static class AppBuToken {
        public String token;
        public String userId;
        public ErrorInfo error;
    }

    public static class OAuthData {
        public String code;
        public String state;
        public ErrorInfo error;
    }

    public static class StorageData {
        public String value;
        /**
         * StorageApi judges a read only by whether value is empty, so this error is passed along
         * inside the data but never checked there.
         */
        public ErrorInfo error;
    }

    public static class ClipboardData {
        public String text;
        public ErrorInfo error;
    }

    public static class OpenNativePageInfo {
        /**
         * Separate from error.code: UIApi decides success from error alone, and this code is
         * returned untouched inside the data.
         */
        public int code;
        public ErrorInfo error;
    }
}
