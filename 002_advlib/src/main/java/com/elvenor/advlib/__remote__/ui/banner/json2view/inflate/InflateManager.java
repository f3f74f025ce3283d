/*
 * Declares startInflate, the single method an InflateView's manager implements.
 */
package com.elvenor.advlib.__remote__.ui.banner.json2view.inflate;

/** Fills an InflateView of a json2view layout with its own content. */
public interface InflateManager {
    void startInflate();
}
