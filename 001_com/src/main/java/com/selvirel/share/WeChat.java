/*
 * Keeps one process-wide OpenSDK handle registered under the current WeChat app id, and builds and
 * registers a new one whenever ThirdKeyUtil reports a different id.
 */
package com.selvirel.share;

import com.selvirel.ThirdKeyUtil;
import com.selvirel.util.ContextUtil;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The WeChat OpenSDK entry, registered with the app id.
 */
public class WeChat {

    private static IWXAPI api;
    private static String registeredId;

    /**
     * Made again when the app id has changed (the cold-start config can set it).
     */
    public static synchronized IWXAPI getApi() {
        String appId = ThirdKeyUtil.getWxAppId();
        // equals is called on appId, so ThirdKeyUtil must return a non-null id; synchronized keeps
        // two callers from creating and registering at once.
        if (api == null || !appId.equals(registeredId)) {
            api = WXAPIFactory.createWXAPI(ContextUtil.getContext(), appId, true);
            api.registerApp(appId);
            registeredId = appId;
        }
        return api;
    }
}
