/*
 * Pairs an interface class with the object implementing it, in the form QKServiceManager.add
 * stores.
 */
package com.norvarel.framework.core.service;

/** A service implementation registered under its interface. */
public class QKServiceInfo {
    public final Class<?> api;
    public final Object impl;

    public QKServiceInfo(Class<?> api, Object impl) {
        this.api = api;
        this.impl = impl;
    }
}
