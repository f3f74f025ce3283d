package com.norvarel.framework.http.napi;

import com.norvarel.framework.http.napi.handler.StringRequestHandler;

import java.util.Map;

/** Plain HTTP calls of the framework modules. */
public interface INAPIModule {
    /** Posts a JSON body; params go into the url's query. */
    HttpRequest postString(String url, Map<String, String> params, String body, StringRequestHandler handler);
}
