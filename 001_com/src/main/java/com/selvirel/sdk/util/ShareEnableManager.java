/*
 * Reports whether sharing is on from a stored int, cached in a singleton, where only the value 1
 * means enabled.
 */
package com.selvirel.sdk.util;

import com.selvirel.util.SpUtil;

public class ShareEnableManager {

    private static class Holder {
        private static ShareEnableManager instance = new ShareEnableManager();
    }

    /**
     * -1 means not loaded yet; if storage also lacks the key, it stays -1 and the next call reads
     * again.
     */
    private int cachedEnableState = -1;

    public static ShareEnableManager getInstance() {
        return ShareEnableManager.Holder.instance;
    }

    public boolean isShareEnabled() {
        if (cachedEnableState == -1) {
            cachedEnableState = SpUtil.getData("key_share_enable_config", -1);
        }
        return cachedEnableState == 1;
    }

    /**
     * Forces the next isShareEnabled call to reread storage.
     */
    public void reset() {
        cachedEnableState = -1;
    }


    public boolean isEnabled() {
        return isShareEnabled();
    }
}
