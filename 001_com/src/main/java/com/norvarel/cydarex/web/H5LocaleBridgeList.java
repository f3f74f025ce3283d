/*
 * A process-wide registry that maps a page's bridge key to its H5LocaleBridge. A concurrent map
 * backs it, so pages can register and unregister from any thread, and a lookup never returns null.
 */
package com.norvarel.cydarex.web;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The app's IH5LocaleBridgeList; an unknown key gets a bridge that does nothing. */
public class H5LocaleBridgeList implements IH5LocaleBridgeList {
    private static final H5LocaleBridgeList INSTANCE = new H5LocaleBridgeList();
    /**
     * An anonymous implementation with no overrides; it relies entirely on the interface's default
     * methods.
     */
    private static final IH5LocaleBridge NONE = new IH5LocaleBridge() {
    };
    private final Map<String, IH5LocaleBridge> bridges = new ConcurrentHashMap<>();

    public static H5LocaleBridgeList getInstance() {
        return INSTANCE;
    }

    @Override
    public IH5LocaleBridge getLocaleBridge(String bridgeKey) {
        // The null check is needed because ConcurrentHashMap.get throws on a null key.
        IH5LocaleBridge b = bridgeKey == null ? null : bridges.get(bridgeKey);
        return b == null ? NONE : b;
    }

    @Override
    public void addLocaleBridge(String bridgeKey, IH5LocaleBridge bridge) {
        // ConcurrentHashMap throws NullPointerException for a null key or bridge; a second put
        // under the same key replaces the first bridge.
        bridges.put(bridgeKey, bridge);
    }

    @Override
    public void removeLocaleBridge(String bridgeKey) {
        bridges.remove(bridgeKey);
    }
}
