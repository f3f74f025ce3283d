/*
 * Callback contract for reporting VideoCache errors: an HTTP failure with its exception, or a
 * rejected command with its text.
 */
package com.elvenor.advlib.__remote__.core.clicache.videocache.listener;

import com.elvenor.advlib.__remote__.core.clicache.videocache.VideoCache;

public interface VideoCacheEventListener {

    void onHTTPError(final VideoCache ve, final Exception ex);

    void onIllegalCommandError(final VideoCache ve, final String command);

}
