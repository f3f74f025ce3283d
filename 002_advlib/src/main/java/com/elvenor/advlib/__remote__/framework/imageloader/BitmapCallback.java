/*
 * onLoadFailed does nothing by default, so callers override only onResourceReady unless failures
 * matter to them.
 */
package com.elvenor.advlib.__remote__.framework.imageloader;

/** Gets a loaded resource (a Bitmap) on the main thread. */
public abstract class BitmapCallback<T> {
    public abstract void onResourceReady(T content);

    public void onLoadFailed(Exception e) {
    }
}
