/*
 * Holds one API object per area in static fields created when the class loads and hands them out
 * through static getters, so every caller shares the same instances. social() is a second name for
 * getSocialApi(), and requestAdConfig delegates to the shared ConfigApi.
 */
package com.selvirel.sdk;

import com.selvirel.sdk.account.api.AccountApi;
import com.selvirel.sdk.author.api.AuthorApi;
import com.selvirel.sdk.config.api.ConfigApi;
import com.selvirel.sdk.push.api.PushRequestApiImpl;
import com.selvirel.sdk.share.api.ShareApi;
import com.selvirel.sdk.social.api.SocialApi;
import com.selvirel.sdk.user.api.UserApi;
import com.selvirel.sdk.video.api.VideoApi;

/**
 * Entry point of the API layer: one shared instance of each API.
 */
public class QkdApi {

    /**
     * The instance holds no state of its own; it serves callers that go through getInstance(),
     * such as requestAdConfig.
     */
    private static final QkdApi INSTANCE = new QkdApi();
    private static final VideoApi VIDEO = new VideoApi();
    private static final SocialApi SOCIAL = new SocialApi();
    private static final AuthorApi AUTHOR = new AuthorApi();
    private static final UserApi USER = new UserApi();
    private static final ShareApi SHARE = new ShareApi();
    private static final ConfigApi CONFIG = new ConfigApi();
    private static final AccountApi ACCOUNT = new AccountApi();
    private static final PushRequestApiImpl PUSH = new PushRequestApiImpl();

    public static QkdApi getInstance() {
        return INSTANCE;
    }

    public static VideoApi getVideoApi() {
        return VIDEO;
    }

    public static SocialApi getSocialApi() {
        return SOCIAL;
    }

    public static SocialApi social() {
        return SOCIAL;
    }

    public static AuthorApi getAuthorApi() {
        return AUTHOR;
    }

    public static UserApi getUserApi() {
        return USER;
    }

    public static ShareApi getShareApi() {
        return SHARE;
    }

    public static ConfigApi getConfigApi() {
        return CONFIG;
    }

    public static AccountApi getAccountApi() {
        return ACCOUNT;
    }

    public static PushRequestApiImpl getPushApi() {
        return PUSH;
    }

    /**
     * The only instance method, with the same result as getConfigApi().requestAdConfig().
     */
    public com.selvirel.sdk.network.EMRequest requestAdConfig() {
        return CONFIG.requestAdConfig();
    }
}
