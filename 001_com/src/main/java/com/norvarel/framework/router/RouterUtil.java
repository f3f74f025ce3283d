/*
 * Turns a link into an ApiRequest.PageSegue and opens it through Router, going to the login route
 * first when the link asks for login and no account token exists.
 */
package com.norvarel.framework.router;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.norvarel.cydarex.web.api.model.ApiRequest;
import com.selvirel.sdk.account.AccountUtil;

import java.util.HashMap;
import java.util.Map;

/** Opens pages named by links: "qkan://app/<route>?k=v" or a web url (shown in web_activity). */
public class RouterUtil {
    private static final String PREFIX = "qkan://app/";

    public static ApiRequest.PageSegue parseUri(Uri uri) {
        // Non-hierarchical uris such as "mailto:x", and relative ones without a scheme, give null.
        if (uri == null || !uri.isHierarchical() || TextUtils.isEmpty(uri.getScheme())) {
            return null;
        }
        ApiRequest.PageSegue segue = new ApiRequest.PageSegue();
        segue.params = new HashMap<>();
        String scheme = uri.getScheme();
        if ("http".equals(scheme) || "https".equals(scheme)) {
            segue.destClass = "web_activity";
            // Web links keep the whole url, query included, as one extra; needLogin is not read
            // for them.
            segue.params.put("extra_web_url", uri.toString());
            return segue;
        }
        if (!"qkan".equals(scheme) || TextUtils.isEmpty(uri.getPath())) {
            return null;
        }
        segue.destClass = uri.getPath().substring(1);
        for (String name : uri.getQueryParameterNames()) {
            segue.params.put(name, uri.getQueryParameter(name));
        }
        // Only the exact lower-case "true" asks for login.
        segue.isNeedLogin = "true".equals(uri.getQueryParameter("needLogin"));
        return segue;
    }

    public static boolean openSpecifiedPage(Activity activity, Uri uri) {
        return openSpecifiedPage(activity, parseUri(uri));
    }

    /** from: the source number handed to the page as its "from" extra when the link names none. */
    public static boolean openSpecifiedPage(Activity activity, Uri uri, int from) {
        ApiRequest.PageSegue segue = parseUri(uri);
        // A "from" already in the link wins over the argument.
        if (segue != null && !segue.params.containsKey(ApiRequest.PageSegue.FROM)) {
            segue.params.put(ApiRequest.PageSegue.FROM, String.valueOf(from));
        }
        return openSpecifiedPage(activity, segue);
    }

    public static boolean openSpecifiedPage(Activity activity, ApiRequest.PageSegue segue) {
        if (activity == null || segue == null || TextUtils.isEmpty(segue.destClass)) {
            return false;
        }
        if (segue.isNeedLogin && TextUtils.isEmpty(AccountUtil.getInstance().getToken())) {
            // the login page opens the destination itself once signed in
            return Router.build(PREFIX + "account_login").with(ApiRequest.PageSegue.DEST_DATA, segue).go(activity);
        }
        IRouter router = Router.build(segue.destClass.contains("://") ? segue.destClass : PREFIX + segue.destClass);
        if (segue.params != null) {
            for (Map.Entry<String, Object> e : segue.params.entrySet()) {
                // Values go through with(), so strings from the link reach the page as strings.
                router.with(e.getKey(), e.getValue());
            }
        }
        return router.go(activity);
    }
}
