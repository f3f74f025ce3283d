/*
 * Intercepts navigation in the app's WebView so that URLs tagged with a target query parameter
 * start native actions instead of loading. For openview, the other query parameters become a
 * PageSegue that is routed to the web page screen. For adGotoSdk, an ad deep-link intent is
 * launched, carrying the signed-in user's token and id. A getToken URL is swallowed. Every other
 * URL, and any exception, falls through to the base class. createUrlParams and createUrlRewriter
 * supply this app's UrlParams and DefaultUrlRewriter to the base wrapper.
 */
package com.norvarel.cydarex.web.basic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.elvenor.advlib.ui.front.ADBrowser;
import com.norvarel.framework.router.RouterUtil;
import com.norvarel.framework.web.base.AbsUrlRewriter;
import com.norvarel.framework.web.base.BaseUrlParams;
import com.norvarel.framework.web.base.BaseWebViewClientWrapper;
import com.norvarel.framework.web.base.BaseWebViewManager;
import com.norvarel.cydarex.web.api.model.ApiRequest;
import com.norvarel.qu.open.basic.UrlParams;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.user.model.UserModel;
import com.tencent.bugly.crashreport.CrashReport;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Set;

/**
 * @Name WebViewClientWrapper
 * @Descr WebViewClient包裹
 */
public class WebViewClientWrapper extends BaseWebViewClientWrapper {

    /**
     * Kept for the wrapper's lifetime. It starts intents, and when it is an Activity it is also
     * the router's source screen.
     */
    private Context hostContext;

    public WebViewClientWrapper(BaseWebViewManager webViewManager, Context context) {
        super(webViewManager);
        hostContext = context;
    }

    @Override
    public BaseUrlParams createUrlParams(String url) {
        // The url argument is ignored; both overloads return a new, empty UrlParams.
        return new UrlParams();
    }

    @Override
    protected BaseUrlParams createUrlParams() {
        return new UrlParams();
    }

    @Override
    protected AbsUrlRewriter createUrlRewriter() {
        return new DefaultUrlRewriter(webViewManager);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Any parsing or launching failure is reported to CrashReport, and the URL then goes to
        // the base class instead of ending this callback with an exception.
        try {
            if (!TextUtils.isEmpty(url)) {
                Uri uri = Uri.parse(url);
                if (uri != null) {
                    String target = uri.getQueryParameter("target");
                    // The match is exact and case-sensitive. For example,
                    // ...?target=openview&from=home produces params {from=home}.
                    if (TextUtils.equals("openview", target)) {
                        // target=openview时，走webview openview跳转逻辑
                        ApiRequest.PageSegue pageSegue = new ApiRequest.PageSegue();
                        Set<String> paramsSet = uri.getQueryParameterNames();
                        if (paramsSet != null && !paramsSet.isEmpty()) {
                            for (String key : paramsSet) {
                                // target is left out so the routing marker does not end up among
                                // the page's params.
                                if (TextUtils.equals(key, "target")) {
                                    continue;
                                }
                                if (pageSegue.params == null) {
                                    pageSegue.params = new HashMap<>();
                                }
                                try {
                                    // getQueryParameter already decodes once, so this is a second
                                    // pass. For example, a%252Bb becomes a%2Bb and then a+b. A
                                    // decode failure skips only that key.
                                    pageSegue.params.put(key, URLDecoder.decode(uri.getQueryParameter(key), "UTF-8"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // With no params besides target, or with a non-Activity context, nothing
                        // opens, yet the URL is still consumed by the return true below.
                        if (pageSegue.params != null && !pageSegue.params.isEmpty() && hostContext instanceof Activity) {
                            // 当参数不为空时，才调用原生跳转
                            pageSegue.destClass = "web_activity";
                            RouterUtil.openSpecifiedPage((Activity) hostContext, pageSegue);
                        }
                        return true;
                    }
                    if (TextUtils.equals("adGotoSdk", target)) {
                        String apkUrl = uri.getQueryParameter("value");
                        // Both a non-empty value and a context are required; otherwise the URL is
                        // consumed without doing anything.
                        if (!TextUtils.isEmpty(apkUrl) && hostContext != null) {
                            Intent intent = ADBrowser.getAiclkDpIntent(hostContext, apkUrl);
                            if (intent != null) {
                                UserModel userModel = AccountUtil.getInstance().getUserModel();
                                // The token and member id are attached only when an account model
                                // exists, while coin_type is always 1.
                                if (userModel != null) {
                                    intent.putExtra("qu_user_token", userModel.getToken());
                                    intent.putExtra("qu_user_id", userModel.getMemberId());
                                }
                                intent.putExtra("coin_type", 1);
                                hostContext.startActivity(intent);
                            }
                        }

                        return true;
                    }
                    // getToken URLs are consumed without any action, so the WebView never loads
                    // them.
                    if (TextUtils.equals("getToken", target)) {
                        // getToken请求直接拦截
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
        // Reached for empty URLs, other targets, and after any caught exception.
        return super.shouldOverrideUrlLoading(view, url);
    }
}
