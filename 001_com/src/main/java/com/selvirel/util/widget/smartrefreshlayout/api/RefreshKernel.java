/*
 * Gives a header a way back to the RefreshLayout that holds it.
 */
package com.selvirel.util.widget.smartrefreshlayout.api;

/**
 * What the layout hands its header at start.
 */
public interface RefreshKernel {
    RefreshLayout getRefreshLayout();
}
