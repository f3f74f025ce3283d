/*
 * Holds a process-wide set of objects by name and adds them all, under those names, to any web
 * view passed in.
 */
package com.elvenor.advlib.__remote__.framework.Ch4omeFw;

import java.util.LinkedHashMap;
import java.util.Map;

/** JavaScript objects the host app gives every landing page (by name). */
public class JSBridgeRegister {
    /**
     * Registering a name again swaps its object but keeps the name's first insertion position.
     */
    private static final Map<String, Object> sInterfaces = new LinkedHashMap<>();

    public static synchronized void register(String name, Object jsInterface) {
        sInterfaces.put(name, jsInterface);
    }

    public static synchronized void addAppJavascriptInterfaces(IChromeLike webView) {
        for (Map.Entry<String, Object> e : sInterfaces.entrySet()) webView.addJsInterface(e.getValue(), e.getKey());
    }
}
