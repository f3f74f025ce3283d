/*
 * The contract for looking up, adding and removing an H5LocaleBridge by bridge key, reached
 * through QKServiceManager.
 */
package com.norvarel.cydarex.web;

/** The H5LocaleBridge of each open page, by the page's bridge key. */
public interface IH5LocaleBridgeList {
    IH5LocaleBridge getLocaleBridge(String bridgeKey);

    void addLocaleBridge(String bridgeKey, IH5LocaleBridge bridge);

    void removeLocaleBridge(String bridgeKey);
}
