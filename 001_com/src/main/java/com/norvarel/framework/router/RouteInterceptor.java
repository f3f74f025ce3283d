/*
 * Gets the source object and the full request, so it can inspect the uri and extras before
 * deciding.
 */
package com.norvarel.framework.router;

/** Runs before a route opens; returning true stops the route. */
public interface RouteInterceptor {
    boolean intercept(Object from, RouteRequest request);
}
