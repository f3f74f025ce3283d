/*
 * Declares the listener interfaces the host implements: one receives the result of an ad request,
 * the other follows a banner's display, delivery and events.
 */
package com.elvenor.advlib.core;

import android.os.Bundle;

/** Callbacks of the ad library towards the host. */
public class ICliUtils {

    /** Gets the result of AdRequest.InvokeADV. */
    public interface AdContentListener {
        void onContentDelivered(ICliBundle bundle);
    }

    /** Follows an ADBanner: shown, delivered, and its other events. */
    public interface BannerStateListener {
        void onADShown();

        /**
         * ADBanner passes an empty message on success; otherwise it passes "null" when there is no
         * bundle, or the bundle's lastError.
         */
        void onADDeliveredResult(boolean success, String message);

        void onADEventTriggered(int event, Bundle bundle);
    }
}
