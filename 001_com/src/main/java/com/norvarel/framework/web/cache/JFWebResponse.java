/*
 * Gives WebView clients one place to decide whether a resource request can be answered locally.
 * Only network URLs are considered, and only when the manager has both caching and JavaScript
 * enabled. It then asks a fresh DynamicCacheResolver whether the URL is cacheable and for its
 * response. A null result means the WebView loads the resource itself. A local file can also be
 * wrapped as a response.
 */
package com.norvarel.framework.web.cache;

import android.annotation.TargetApi;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.norvarel.framework.web.base.BaseWebViewManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Web请求响应处理
 */
public class JFWebResponse {

    private static JFWebResponse instance;

    /**
     * Lazy singleton without locking; the object holds no state besides this reference.
     */
    public static JFWebResponse getInstance() {
        if (instance == null) {
            instance = new JFWebResponse();
        }
        return instance;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public WebResourceResponse getResponseForUrl(BaseWebViewManager manager, WebView view, String url) {
        //只处理网络请求
        if (!manager.isNetworkUrl(url)) {
            return null;
        }
        Uri uri = Uri.parse(url);
        return getCacheResponse(manager, view, uri);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public WebResourceResponse getResponseForRequest(BaseWebViewManager manager, WebView view, WebResourceRequest request) {
        // Same network-URL filter as the URL-based overload, applied to the request's URL.
        if (!manager.isNetworkUrl(request.getUrl().toString())) {
            return null;
        }
        return getCacheResponse(manager, view, request.getUrl());
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public WebResourceResponse getFileResponse(BaseWebViewManager manager, String filePath) {
        if (!manager.isCacheEnabled()) { //没有动态缓存
            return null;
        }
        FileInputStream fis = null;
        WebResourceResponse response = null;
        try {
            // The open stream is handed to the response for the WebView to read; a missing file
            // throws FileNotFoundException, an IOException, so null is returned.
            fis = new FileInputStream(new File(filePath));
            response = new WebResourceResponse("", "UTF-8", fis);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }

    public WebResourceResponse getCacheResponse(BaseWebViewManager manager, WebView view, Uri uri) {
        if (!manager.isCacheEnabled() || !manager.isJavaScriptEnabled()) {
            return null; //没有动态缓存，直接调用系统的
        }
        // Each request gets a new resolver, but they all share the static index in
        // DynamicCacheResolver.
        DynamicCacheResolver resolver = DynamicCacheResolver.newInstance();
        if (!resolver.isCacheable(uri)) {
            return null;
        }
        return resolver.getResponse();
    }

    /**
     * Builds a response with a null data stream; a construction failure is logged and yields null.
     */
    private WebResourceResponse createEmptyResponse() {
        WebResourceResponse response = null;
        try {
            response = new WebResourceResponse("", "UTF-8", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }



}
