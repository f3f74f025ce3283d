/*
 * Guards routes on sign-in state. intercept resolves a Context from the sender, and when no
 * account token is stored it opens the login route with from=1. It returns true when there is no
 * sender, no usable Context or no token, and false only when a token is present.
 */
package com.selvirel.video.qkduser.router;

import android.app.Fragment;
import android.content.Context;
import android.text.TextUtils;

import com.norvarel.framework.annotation.Interceptor;
import com.norvarel.framework.router.RouteInterceptor;
import com.norvarel.framework.router.RouteRequest;
import com.norvarel.framework.router.Router;
import com.selvirel.sdk.account.AccountUtil;

/**
 * 登录拦截器
 */
@Interceptor("qkan://appLoginInterceptor")
public class LoginInterceptor implements RouteInterceptor {
    @Override
    public boolean intercept(Object from, RouteRequest request) {
        if (from == null) {
            return true;
        }

        Context context = getContext(from);
        if (context == null) {
            return true;
        }

        if (TextUtils.isEmpty(AccountUtil.getInstance().getToken())) {
            Router.build("qkan://app/account_login").with("from", "1").go(context);
            return true;
        }
        return false;
    }

    /**
     * Takes a Context directly, else the activity of a platform or support Fragment; returns null
     * for any other object or for a Fragment not attached to an activity.
     */
    private static Context getContext(Object object) {
        Context context = null;
        if (object instanceof Context) {
            context = (Context)object;
        }

        if (context == null) {
            if (object instanceof Fragment) {
                context = ((Fragment)object).getActivity();
            }

            if (context == null && object instanceof android.support.v4.app.Fragment) {
                context = ((android.support.v4.app.Fragment)object).getActivity();
            }
        }

        return context;
    }
}
