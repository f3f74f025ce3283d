/*
 * Static registry of bridge API classes: one map from method name to handler class, and one from
 * class to JavaScript namespace. registerApis first invokes init and nameSpace on a class looked
 * up by name, then creates a new instance of each class in apiNamespaces and attaches it to the
 * given web view, with a namespace only when one is set. Both maps are plain static HashMaps that
 * all callers share.
 */
package com.norvarel.framework.web.bridge;

import android.text.TextUtils;

import com.norvarel.framework.core.utils.ClassUtil;
import com.norvarel.framework.web.base.BaseWebView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class JSApiResolver {

    public static final Map<String, Class<?>> apiClasses = new HashMap<>();

    public static final Map<Class<?>, String> apiNamespaces = new HashMap<>();

    public static Class<?> findApiClass(String methodName) {

        // An unknown name gives null, and so does a name registered with a null class.
        if (apiClasses.containsKey(methodName)) {
            return apiClasses.get(methodName);
        }

        return null;
    }

    public static Object createApi(String namespace, String methodName) {
        // A non-empty namespace always gives null; otherwise each call creates a new instance,
        // which needs a no-argument constructor.
        if (TextUtils.isEmpty(namespace)) {
            Class<?> apiCls = findApiClass(methodName);
            if (apiCls != null) {
                try {
                    return apiCls.newInstance();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    public static void registerApis(BaseWebView webView) {

        try {
            ClassUtil.invoke("com.norvarel.cydarex.web.JSApiManager", "init");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The second call has its own try block, so a failure in init does not skip it.
        try {
            ClassUtil.invoke("com.norvarel.cydarex.web.JSApiManager", "nameSpace");
        } catch (Exception e) {
            e.printStackTrace();
        }

        Iterator<Map.Entry<Class<?>, String>> namespaceIterator = apiNamespaces.entrySet().iterator();
        while (namespaceIterator.hasNext()) {
            Map.Entry<Class<?>, String> entry = namespaceIterator.next();
            Class<?> cls = entry.getKey();
            try {
                // A failure for one class is printed and skipped, so the remaining classes still
                // register.
                Object object = cls.newInstance();
                // A null or empty namespace attaches the object without one.
                if (TextUtils.isEmpty(entry.getValue())) {
                    webView.addJavascriptObject(object);
                } else {
                    webView.addJavascriptObjectWithNamespace(object, entry.getValue());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void registerApiClass(String methodName, Class<?> cls) {
        // Registering the same method name again replaces the earlier class.
        apiClasses.put(methodName, cls);
    }

    public static void registerApiNamespace(Class<?> cls, String namespace) {
        apiNamespaces.put(cls, namespace);
    }
}
