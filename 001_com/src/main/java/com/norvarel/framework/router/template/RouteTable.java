/*
 * Implementations add their route uris and target classes to the given map.
 */
package com.norvarel.framework.router.template;

import java.util.Map;

/** A module's route uris and the classes they open. */
public interface RouteTable {
    void handle(Map<String, Class<?>> routeMap);
}
