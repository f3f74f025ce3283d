/*
 * Callers receive the text on success or a message on failure.
 */
package com.norvarel.framework.web.pool;

/** Result of fetching a page resource as text. */
public interface IHtmlCallback {
    void onSuccess(String content);

    void onFailed(String message);
}
