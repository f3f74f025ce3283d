/*
 * Registers each web-callable method name with the static JSApiResolver, all mapped to BasicApi,
 * and gives BasicApi an empty namespace. init and nameSpace only touch the resolver's registry.
 * getClass instead reads a private static map kept in this class, separate from that registry.
 */
package com.norvarel.cydarex.web;

import com.norvarel.framework.web.bridge.JSApiResolver;
import com.norvarel.cydarex.web.api.BasicApi;

import java.util.HashMap;
import java.util.Map;

public class JSApiManager {

    /**
     * Static, so every JSApiManager instance shares the same map.
     */
    private static final Map<String,Class<?>> maps=new HashMap<>();

    /**
     * Returns null for a name with no entry; because containsKey is checked first, a name mapped
     * to null also yields null.
     */
    public Class<?> getClass(String name){
        if(maps.containsKey(name)){
            return maps.get(name);
        }
        return  null;
    }

    public void init() {
        // Every name is bound to the same BasicApi class, so exposing a new page call means adding
        // one more registration here with its exact name.
        JSApiResolver.registerApiClass("jsGetAppHasNew", BasicApi.class);
        JSApiResolver.registerApiClass("jsGetAwardOrTask", BasicApi.class);
        JSApiResolver.registerApiClass("jsSetSelfMessage", BasicApi.class);
        JSApiResolver.registerApiClass("getAsyData", BasicApi.class);
        JSApiResolver.registerApiClass("jsJumpToSystemPermissionPage", BasicApi.class);
        JSApiResolver.registerApiClass("openDetailRecommend", BasicApi.class);
        JSApiResolver.registerApiClass("jsGetSelfMessage", BasicApi.class);
        JSApiResolver.registerApiClass("jsGetAppLocalPhoto", BasicApi.class);

        JSApiResolver.registerApiClass("jsAddBookShelf", BasicApi.class);
        JSApiResolver.registerApiClass("jsGetAppPermisstionStatus", BasicApi.class);

        JSApiResolver.registerApiClass("jsGetAppInfo", BasicApi.class);
        JSApiResolver.registerApiClass("jsWriteCalendarForCheckin", BasicApi.class);

        JSApiResolver.registerApiClass("getTk", BasicApi.class);
        JSApiResolver.registerApiClass("detailThumbs", BasicApi.class);
        JSApiResolver.registerApiClass("jsFinishPage", BasicApi.class);
        JSApiResolver.registerApiClass("getToken", BasicApi.class);
        JSApiResolver.registerApiClass("openSpecifiedPage", BasicApi.class);
        JSApiResolver.registerApiClass("copyToClipboard", BasicApi.class);
        JSApiResolver.registerApiClass("JsCallShare", BasicApi.class);
        JSApiResolver.registerApiClass("getCommonMsg", BasicApi.class);

    }

    public void nameSpace() {
        //设置命令空间
        JSApiResolver.registerApiNamespace(BasicApi.class, "");
    }
}
