/*
 * Carries the JS-to-native bridge. One interface object named _dsbridge is injected on
 * construction, and every page call goes through callApi. callApi finds its target in a namespace
 * map of registered objects, or else asks JSApiResolver for one. Registered AbstractApiHandlers
 * are handed to the bridge manager for setup, whether they arrive before or after
 * setBridgeManager. Results return as the call's string, or later through evaluateJs, which moves
 * onto the main thread. callHandler goes the other way and pushes a message to a page function.
 */
package com.norvarel.framework.web.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.norvarel.framework.annotation.JavascriptApi;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.framework.web.bridge.AbstractApiHandler;
import com.norvarel.framework.web.bridge.BaseBridgeManager;
import com.norvarel.framework.web.bridge.JSApiResolver;
import com.norvarel.framework.web.bridge.basic.CompletionHandler;
import com.norvarel.framework.web.bridge.model.WebEvent;

import org.json.JSONObject;
import org.json.JSONTokener;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * WebView with the app's JS bridge. A page calls {@code _dsbridge.call("ns.method", argJson)}, argJson
 * being {"data": params, "_dscbstub": "callbackName"}. The call reaches the @JavascriptApi method of
 * the object added under that namespace (or one JSApiResolver knows): {@code m(Object)} answers at once,
 * {@code m(Object, CompletionHandler)} answers later through window[callbackName]. The answer is
 * {"code":0,"data":..} or, for an unknown method or bad parameters, {"code":-1,"msg":..}.
 */
public class BaseWebView extends WebView {
    /**
     * A call with exactly this name is a page event for the bridge manager, not a method lookup.
     */
    private static final String EVENT_METHOD = "_dsb.dispatchEvent";
    /**
     * Namespace to api object. It is concurrent because bridge calls run on a WebView background
     * thread, not on the thread that registers objects.
     */
    private final Map<String, Object> apis = new ConcurrentHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Null until setBridgeManager. While null, handlers stay uninitialised and every page event
     * answers false.
     */
    private BaseBridgeManager bridgeManager;

    public BaseWebView(Context context) {
        super(context);
        init();
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BaseWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        super.addJavascriptInterface(new Bridge(), "_dsbridge");
    }

    public void setBridgeManager(BaseBridgeManager bridgeManager) {
        this.bridgeManager = bridgeManager;
        // Objects added before any manager existed are initialised here; calling this a second
        // time initialises every handler again.
        for (Object api : apis.values()) {
            initApi(api);
        }
    }

    public void addJavascriptObject(Object api) {
        addJavascriptObjectWithNamespace(api, "");
    }

    public void addJavascriptObjectWithNamespace(Object api, String namespace) {
        if (api != null) {
            // A null namespace goes to the default entry, and a second object under the same
            // namespace replaces the first.
            apis.put(namespace == null ? "" : namespace, api);
            initApi(api);
        }
    }

    public void register(Object api, String namespace) {
        addJavascriptObjectWithNamespace(api, namespace);
    }

    public void removeJavascriptObject(String namespace) {
        // Only the map entry is removed; calls to that namespace then fall through to
        // JSApiResolver.
        apis.remove(namespace == null ? "" : namespace);
    }

    private void initApi(Object api) {
        if (bridgeManager != null && api instanceof AbstractApiHandler) {
            bridgeManager.initApiHandler((AbstractApiHandler) api);
        }
    }

    /** Runs one bridge call; see the class comment. */
    public String callApi(String methodName, String argJson) {
        JSONObject ret = new JSONObject();
        try {
            // An empty argJson means no data and no callback. Malformed JSON throws and becomes a
            // code -1 answer.
            JSONObject arg = TextUtils.isEmpty(argJson) ? new JSONObject() : new JSONObject(argJson);
            Object data = arg.opt("data");
            final String callback = arg.optString("_dscbstub", null);
            // A missing or JSON-null data gives null. Anything else is passed as its JSON text, so
            // {"a":1} arrives as the string {"a":1} and 3 as "3".
            String params = data == null || data == JSONObject.NULL ? null : data.toString();
            if (EVENT_METHOD.equals(methodName)) {
                WebEvent event = JSONUtils.toObj(params, WebEvent.class);
                ret.put("code", 0);
                ret.put("data", bridgeManager != null && event != null && bridgeManager.handleWebEvent(event));
                return ret.toString();
            }
            // The name is split at the last dot: "ui.toast.show" gives namespace "ui.toast" and
            // name "show", while a bare "show" uses the default namespace.
            int dot = methodName == null ? -1 : methodName.lastIndexOf('.');
            String namespace = dot < 0 ? "" : methodName.substring(0, dot);
            String name = dot < 0 ? methodName : methodName.substring(dot + 1);
            Object api = apis.get(namespace);
            Method method = find(api, name);
            // The created object is never stored in apis, so each such call asks the resolver
            // again and runs initApi again.
            if (method == null) {
                api = JSApiResolver.createApi(namespace, name);
                initApi(api);
                method = find(api, name);
            }
            if (method == null) {
                return error(ret, "method not found: " + methodName);
            }
            // In the async form the immediate answer carries only code 0; the real result reaches
            // the page later through the callback stub.
            if (method.getParameterTypes().length == 2) {
                CompletionHandler<Object> handler = result -> answer(callback, result);
                method.invoke(api, params, handler);
                ret.put("code", 0);
            } else {
                Object result = method.invoke(api, params);
                ret.put("code", 0);
                if (result != null) {
                    // The result is serialised and parsed back, so data holds a JSON value rather
                    // than a quoted string; a map {x=1} becomes {"x":1}.
                    ret.put("data", new JSONTokener(JSONUtils.toJSON(result)).nextValue());
                }
            }
            return ret.toString();
        } catch (InvocationTargetException e) {
            return error(ret, "bad call " + methodName + ": " + e.getCause());
        } catch (Exception e) {
            return error(ret, "bad call " + methodName + ": " + e);
        }
    }

    private static String error(JSONObject ret, String msg) {
        try {
            ret.put("code", -1);
            ret.put("msg", msg);
        } catch (Exception ignored) {
        }
        return ret.toString();
    }

    private static Method find(Object api, String name) {
        if (api == null || name == null) {
            return null;
        }
        // The first public method, inherited ones included, with a matching name and shape wins.
        // Overloads are not told apart by argument, and getMethods gives no fixed order.
        for (Method m : api.getClass().getMethods()) {
            int n = m.getParameterTypes().length;
            // The first argument is always a String or null, so a method whose first parameter
            // cannot take a String fails in invoke and answers code -1.
            if (m.getName().equals(name) && m.isAnnotationPresent(JavascriptApi.class)
                    && (n == 1 || (n == 2 && m.getParameterTypes()[1] == CompletionHandler.class))) {
                return m;
            }
        }
        return null;
    }

    private void answer(String callback, Object result) {
        if (TextUtils.isEmpty(callback)) {
            return;
        }
        String json = result == null ? "null" : JSONUtils.toJSON(result);
        // The page function is deleted after its first call, so a second complete finds nothing
        // and the catch silences the error.
        evaluateJs("try{window['" + callback + "'](" + json + ");delete window['" + callback + "'];}catch(e){}");
    }

    /** Calls a function the page registered for the app: window._handleMessageFromNative. */
    public void callHandler(String method, Object[] args) {
        // args become a JSON array and are then quoted again, so the page receives data as a
        // string: ["a",1] arrives as "[\"a\",1]".
        String data = args == null ? "[]" : JSONUtils.toJSON(args);
        evaluateJs("window._handleMessageFromNative&&window._handleMessageFromNative({method:"
                + JSONObject.quote(method) + ",data:" + JSONObject.quote(data) + "})");
    }

    /** Runs a script in the page, on the main thread. */
    public void evaluateJs(final String script) {
        Runnable r = () -> evaluateJavascript(script, null);
        // evaluateJavascript must run on the UI thread; calls from other threads are posted and
        // run later, in post order.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mainHandler.post(r);
        }
    }

    /**
     * Only call is exposed to the page, and WebView runs it on its bridge thread rather than the
     * main thread.
     */
    private class Bridge {
        @JavascriptInterface
        public String call(String methodName, String argJson) {
            return callApi(methodName, argJson);
        }
    }
}
