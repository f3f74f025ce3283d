/*
 * Each builder call returns the router so calls chain; nothing opens until go() or getFragment()
 * is called.
 */
package com.norvarel.framework.router;

import android.os.Bundle;

/** A route being built: extras and options, then go() or getFragment(). */
public interface IRouter {
    IRouter with(Bundle bundle);

    /**
     * The value's type decides how it is stored, so the page should read it with the matching type
     * or through RouteParams.
     */
    IRouter with(String key, Object value);

    IRouter requestCode(int requestCode);

    IRouter addFlags(int flags);

    IRouter addInterceptors(String... names);

    /** Opens the route's activity from a Context or a (support) Fragment; false when nothing opened. */
    boolean go(Object from);

    /** A new instance of the route's fragment with the extras as arguments, or null. */
    Object getFragment(Object from);
}
