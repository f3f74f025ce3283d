/*
 * Both callbacks default to no-ops, so a host overrides only the ones it handles.
 */
package com.selvirel.video.qkdbase.ad.listener;

/** Actions of a feed ad that the list hosting it carries out. */
public interface OnAdActionListener {
    default void onOpenUrl(String url) {
    }

    default void onAdAction(String uri) {
    }
}
