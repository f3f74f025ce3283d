/*
 * Turns a URL's query string into a map from each name to its decoded value.
 */
package com.selvirel.util;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class UrlUtil {

    /**
     * The query parameters of a URL, decoded; empty for a URL without any.
     */
    public static Map<String, String> parseParams(String url) {
        Map<String, String> params = new HashMap<>();
        if (url == null) {
            return params;
        }
        Uri uri = Uri.parse(url);
        // An opaque URI such as mailto: would make getQueryParameterNames throw.
        if (uri.isOpaque()) {
            return params;
        }
        for (String name : uri.getQueryParameterNames()) {
            // A repeated name keeps only its first value.
            params.put(name, uri.getQueryParameter(name));
        }
        return params;
    }
}
