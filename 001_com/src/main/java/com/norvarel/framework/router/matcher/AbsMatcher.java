/*
 * Subclasses turn a route's class, which may be null, into an Intent or fragment instance;
 * supportedType is fixed at construction and only read back by getSupportedType.
 */
package com.norvarel.framework.router.matcher;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.Nullable;

/** Builds the target of a route: an Intent for an activity, an instance for a fragment. */
public abstract class AbsMatcher {
    private final int supportedType;

    public AbsMatcher(int supportedType) {
        this.supportedType = supportedType;
    }

    public int getSupportedType() {
        return supportedType;
    }

    public abstract Object generate(Context context, Uri uri, @Nullable Class<?> destCls);
}
