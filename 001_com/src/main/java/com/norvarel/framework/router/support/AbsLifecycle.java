/*
 * Subclasses put their one-time setup in init(), which takes no arguments.
 */
package com.norvarel.framework.router.support;

/** A module component that the router starts once at setup. */
public abstract class AbsLifecycle {
    public abstract void init();
}
