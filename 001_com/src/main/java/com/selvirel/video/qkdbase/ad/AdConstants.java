/*
 * Holds shared ad constants: the placements an ad can fill, image versus video type codes, numeric
 * source codes, preference keys for per-placement load counts, app and game identifiers, and two
 * mutable global switches.
 */
package com.selvirel.video.qkdbase.ad;

public class AdConstants {

    public static final int MAX_LOAD_TIMES = 3;
    public static final String VIDEO_FEED_LOAD_TIMES_KEY = "key_ad_video_feed_load_times";
    public static final String SMALL_FEED_LOAD_TIMES_KEY = "key_ad_small_feed_load_times";
    public static final String SMALL_DETAIL_LOAD_TIMES_KEY = "key_ad_small_detail_load_times";

    /**
     * Plain static fields with no synchronization; both start false until some caller assigns
     * them.
     */
    public static boolean adsEnabled;
    public static boolean adsDebug;

    public enum AdPlot {
        UNKNOWN,
        VIDEO_FEED,
        VIDEO_DETAIL,
        SMALL_VIDEO_FEED,
        SMALL_VIDEO_DETAIL,
        VIDEO_END_FEED,
        VIDEO_END_DETAIL,
        SMALL_VIDEO_CONTENT,
        VIDEO_STRIPE,
        SPLASH
    }

    public final static class AppKey {
        public static final String APP_ID = "YOUR_APP_ID";
        public static final String SECRET_ID = "YOUR_SECRET_ID";
    }

    public final static class AdType {
        public static final int TYPE_IMAGE = 1;
        public static final int TYPE_VIDEO = 2;
    }

    public final static class AdFrom {
        /**
         * Callers compare these as strings: FROM_NONE + "" yields "-99", and CpcSplashAdManager
         * then sends null as the extra source in its reports.
         */
        public static final int FROM_PRIMARY = 1;
        public static final int FROM_SECONDARY = 2;
        public static final int FROM_TERTIARY = 3;
        public static final int FROM_FALLBACK = -88;
        public static final int FROM_NONE = -99;
    }

    public final static class PglGame {
        public static final String GAME_SDK_URL = "https://game-sdk.example";
        public static final String GAME_ID  = "YOUR_GAME_ID";
    }
}
