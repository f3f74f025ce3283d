/*
 * Mutable state of one route call, filled by RealRouter and read when the route opens; only the
 * uri is fixed.
 */
package com.norvarel.framework.router;

import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/** What a route call carries: the uri, extras, flags, request code and named interceptors. */
public class RouteRequest {
    private final Uri uri;
    private final Bundle extras = new Bundle();
    private int flags;
    /**
     * -1 means no result is wanted; go() starts for a result only when the code is zero or more.
     */
    private int requestCode = -1;
    private final List<String> interceptors = new ArrayList<>();

    public RouteRequest(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    public Bundle getExtras() {
        return extras;
    }

    public int getFlags() {
        return flags;
    }

    public void addFlags(int flags) {
        // Flags accumulate, so addFlags(A) then addFlags(B) sends A | B.
        this.flags |= flags;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    /**
     * Returns the live list, so callers append names to it directly.
     */
    public List<String> getInterceptors() {
        return interceptors;
    }
}
