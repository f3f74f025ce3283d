/*
 * Callback through which a task centre page reports whether its reload succeeded.
 */
package com.elvenor.advlib.ui.front;

/** Told when a task centre page has reloaded its data. */
public interface TaskCenterRefreshListener {
    void onRefreshFinished(boolean success);
}
