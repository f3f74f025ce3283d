/*
 * Base for JavaScript bridge API handlers. It decodes call parameters from JSON, builds
 * ResponseItem results with a status code, message and data, and registers completion callbacks on
 * the bound bridge context. setContext must run before registCallback, or the callbacks are not
 * stored. It also caches reflective checks for whether a class declares a given method name.
 */
package com.norvarel.framework.web.bridge;

import android.text.TextUtils;

import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.framework.web.bridge.basic.CompletionHandler;
import com.norvarel.framework.web.bridge.model.BaseBridgeContext;
import com.norvarel.framework.web.bridge.model.ResponseItem;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class AbstractApiHandler {

    /**
     * Status codes placed in ResponseItem.code; the getResp overloads that take no code use
     * SUCCESS.
     */
    public static final int SUCCESS=1;
    public static final int FAIL=2;
    public static final int COMPLETE=3;
    public static final int CANCEL=4;

    private BaseBridgeContext bridge;

    /**
     * Caches hasRealize results by method name, so the reflection scan runs once per name.
     */
    private Map<String,Boolean> maps=new ConcurrentHashMap<>();
    protected <T> T parseParams(Object params, java.lang.Class<T> cls) {
        if (params == null) {
            return null;
        }
        // Any object is accepted as long as its toString yields JSON; a null object or an empty
        // string gives null.
        String json = params.toString();
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return JSONUtils.toObj(json, cls);
    }

    protected <T> void registCallback(String function, CompletionHandler<T> completionHandler){
        // With no bridge set, the handler is dropped without any signal.
        if(this.bridge!=null){
            this.bridge.callbackMap.put(function,completionHandler);
        }
    }

    protected ResponseItem getResp(){
        return getResp(SUCCESS,null);
    }

    protected ResponseItem getResp(int code,Object data){
        // Uses an empty message; getResp() goes through this with SUCCESS and null data.
        return getResp(code,"",data);
    }

    protected ResponseItem getResp(Object data){
        return getResp(SUCCESS,"",data);
    }

    protected  ResponseItem getResp(int code,String msg,Object data){
        ResponseItem item=new ResponseItem();
        item.code=code;
        item.msg=msg;
        item.data=data;
        return item;
    }

    public BaseBridgeContext getBridge() {
        return bridge;
    }

    public void setContext(BaseBridgeContext bridge) {
        this.bridge = bridge;
    }

    protected boolean hasRealize(Class superClass, String methodName){
        if(maps.containsKey(methodName)){
            return maps.get(methodName);
        }
        boolean has=false;
        try {
            // getDeclaredMethods lists only methods the class itself declares, not inherited ones,
            // and any overload with the name counts.
            Method[] methods=superClass.getDeclaredMethods();
            for(Method method:methods){
                if(method.getName().equals(methodName)){
                    has=true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        maps.put(methodName,has);
        return has;
    }
}
