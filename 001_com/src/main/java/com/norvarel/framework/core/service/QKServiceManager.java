/*
 * Keeps a process-wide map from interface class to implementation. add replaces any earlier entry
 * for the same interface, and get returns null for one never added.
 */
package com.norvarel.framework.core.service;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Looks up service implementations by interface. */
public class QKServiceManager {
    /**
     * ConcurrentHashMap lets registration and lookup happen from any thread; it rejects null keys
     * and values, so add throws on a null api or impl.
     */
    private static final Map<Class<?>, Object> services = new ConcurrentHashMap<>();

    public static void add(QKServiceInfo info) {
        services.put(info.api, info.impl);
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(Class<T> api) {
        return (T) services.get(api);
    }
}
