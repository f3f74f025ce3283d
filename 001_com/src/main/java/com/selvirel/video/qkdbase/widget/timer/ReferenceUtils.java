/*
 * Treats a null Reference and a cleared one alike, returning true for either.
 */
package com.selvirel.video.qkdbase.widget.timer;

import java.lang.ref.Reference;

/** True when a reference or its referent is gone. */
public class ReferenceUtils {

    public static boolean checkNull(Reference<?> reference) {
        return reference == null || reference.get() == null;
    }
}
