/*
 * Looks up a color through the application context held by ContextUtil.
 */
package com.selvirel.util;

import android.support.v4.content.ContextCompat;

public class ResourcesUtils {

    public static int getColor(int colorRes) {
        return ContextCompat.getColor(ContextUtil.getContext(), colorRes);
    }
}
