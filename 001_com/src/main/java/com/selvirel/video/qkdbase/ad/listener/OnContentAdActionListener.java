/*
 * All five outcomes default to no-ops, so a listener overrides only those it reacts to.
 */
package com.selvirel.video.qkdbase.ad.listener;

/** Outcome of an ad shown inside content (detail, small video): failed, closed, folded. */
public interface OnContentAdActionListener {
    default void onAdFailed() {
    }

    default void onAdClose() {
    }

    default void onAdClosed() {
    }

    default void onAdInvalid() {
    }

    default void onAdFold() {
    }
}
