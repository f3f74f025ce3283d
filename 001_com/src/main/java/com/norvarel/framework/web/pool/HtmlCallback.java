/*
 * Subclasses implement only onSuccess; a failure goes to the debug log and nothing more.
 */
package com.norvarel.framework.web.pool;

/** IHtmlCallback for callers that only need the content; a failure is logged. */
public abstract class HtmlCallback implements IHtmlCallback {
    @Override
    public void onFailed(String message) {
        com.norvarel.framework.core.log.Logger.d("html fetch failed: " + message);
    }
}
