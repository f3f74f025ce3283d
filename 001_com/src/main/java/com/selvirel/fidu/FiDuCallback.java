/*
 * Abstract listener for one download: subclasses must handle success and failure, while onProgress
 * is optional because its default body does nothing.
 */
package com.selvirel.fidu;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Result of a FiDu download, called on the main thread. The response's body is already written
 * to the file and closed.
 */
public abstract class FiDuCallback {

    public abstract void onSuccess(Response response);

    public abstract void onFailure(Request request, Exception e);

    /**
     * @param progress percent done, 0 to 100; called only when it changes and the size is known
     */
    public void onProgress(int progress) {
    }
}
