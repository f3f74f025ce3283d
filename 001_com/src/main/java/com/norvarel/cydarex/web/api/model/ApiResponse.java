/*
 * Result objects that BasicApi wraps with getResp before returning them to the page. Each one is
 * an immutable-looking holder filled only through its constructor, and its public field names
 * become the keys the page reads. Whatever the constructor receives is stored unchanged, so null
 * inputs reach the page as null fields.
 */
package com.norvarel.cydarex.web.api.model;

/**
 * 客户端接收数据模型
 */
public class ApiResponse {

    public static class AppVersionResult {
        public String appVersion;

        public AppVersionResult(String version) {
            this.appVersion = version;
        }
    }

    // JSBridge接口返回tk
    public static class TKResult {
        public String tk;

        public TKResult(String tk) {
            this.tk = tk;
        }
    }

    // JSBridge接口返回token
    public static class TokenResult {
        public String token;

        public TokenResult(String token) {
            this.token = token;
        }
    }

    public static class LocalPhotoResult {
        public String data;

        public LocalPhotoResult(String data) {
            this.data = data;
        }
    }

    public static class AppVersionHasNewResult {
        public boolean isHasNew;
        public String serverVersion;

        /**
         * Both arguments are stored as given, with no check or conversion.
         */
        public AppVersionHasNewResult(boolean hasNew, String version) {
            this.isHasNew = hasNew;
            this.serverVersion = version;
        }
    }
}
