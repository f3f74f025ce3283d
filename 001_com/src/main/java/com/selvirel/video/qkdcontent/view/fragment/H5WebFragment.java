/*
 * Web fragment that opens a URL with the device id and OS version added to its query, and with the
 * loading progress bar hidden. newInstance builds that URL through appendDeviceInfo and stores it
 * under "extra_web_url" for BaseWebFragment. initEvents reads the news pvid from the route
 * parameters. handleCameraResult refreshes the page and posts a LoadFinishEvent.
 */
package com.selvirel.video.qkdcontent.view.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.norvarel.framework.annotation.Route;
import com.norvarel.framework.router.support.RouteParams;
import com.norvarel.cydarex.web.fragment.BaseWebFragment;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.DeviceUtil;
import com.selvirel.video.qkdbase.event.LoadFinishEvent;

import java.util.Set;

import org.greenrobot.eventbus.EventBus;

@Route("qkan://app/fragment/h5_web_fragment")
public class H5WebFragment extends BaseWebFragment {
    private String newsPvId;

    @Override
    protected void initView(View view) {
        super.initView(view);
        // The inherited progress bar is hidden once the base view is set up, so page loads show no
        // progress indicator.
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    public static H5WebFragment newInstance(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("extra_web_url", appendDeviceInfo(url));
        H5WebFragment fragment = new H5WebFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 向url末尾添加缺少的dc和os_version参数
     */
    private static String appendDeviceInfo(String url) {
        // Adds dc and os_version only when they are missing from the query. For a URL that is
        // empty or null, the result is "". For "page" with no query, the result is
        // "page?dc=D&os_version=V". For "page?a=1", the result is "page?a=1&dc=D&os_version=V".
        // For "page?dc=X", only "&os_version=V" is added.
        if (TextUtils.isEmpty(url)) return "";
        Uri uri = Uri.parse(url);
        if (uri == null) return "";

        StringBuilder newUrlBuilder = new StringBuilder();
        newUrlBuilder.append(url);
        Set<String> paramNames = uri.getQueryParameterNames();
        if (paramNames == null || paramNames.isEmpty()) {
            // With no query parameters, dc starts a query with "?" unless the URL already contains
            // "?". os_version always follows with "&".
            appendQueryParam("dc", DeviceUtil.getDeviceId2(ContextUtil.getContext()), newUrlBuilder, url.contains("?"));
            appendQueryParam("os_version", DeviceUtil.getOsVersion(), newUrlBuilder);
        } else {
            if (!paramNames.contains("dc")) {
                appendQueryParam("dc", DeviceUtil.getDeviceId2(ContextUtil.getContext()), newUrlBuilder);
            }
            if (!paramNames.contains("os_version")) {
                appendQueryParam("os_version", DeviceUtil.getOsVersion(), newUrlBuilder);
            }
        }
        return newUrlBuilder.toString();
    }

    private static void appendQueryParam(@NonNull String key, Object value, @NonNull StringBuilder builder) {
        appendQueryParam(key, value, builder, true);
    }

    /**
     * hasQueryParam picks the separator. The value is appended through String.valueOf without URL
     * encoding, so a null value becomes the text "null".
     */
    private static void appendQueryParam(@NonNull String key, Object value, @NonNull StringBuilder builder, boolean hasQueryParam) {
        builder.append(hasQueryParam ? "&" : "?");
        builder.append(key).append("=").append(value);
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        // The pvid comes from the route parameters rather than from the arguments set by
        // newInstance.
        newsPvId = RouteParams.getInstance(getArguments()).getString("extra_news_pv_id");
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Starts an automatic pull-to-refresh on the inherited refresh layout and posts a
     * LoadFinishEvent right away, without waiting for the reload to finish.
     */
    public void handleCameraResult() {
        mSrlRefresh.autoRefresh();
        EventBus.getDefault().post(new LoadFinishEvent());
    }

    @Override
    protected boolean isPullRefreshEnabled() {
        return true;
    }
}
