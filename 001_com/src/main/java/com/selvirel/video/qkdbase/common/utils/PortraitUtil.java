/*
 * All three getters return the same drawable id, so callers may use any of them.
 */
package com.selvirel.video.qkdbase.common.utils;

import com.selvirel.video.qkdbase.R;

/** The default avatar shown when a user has none. */
public class PortraitUtil {

    public static int getDefaultPortraitResId() {
        return R.drawable.icon_avatar_default;
    }

    public static int getDefaultPortrait() {
        return getDefaultPortraitResId();
    }

    public static int getPortraitResId() {
        return getDefaultPortraitResId();
    }
}
