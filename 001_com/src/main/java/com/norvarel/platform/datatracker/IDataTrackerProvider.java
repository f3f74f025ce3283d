/*
 * Returning null makes DataTracker fall back to DelayTrackerStrategy.
 */
package com.norvarel.platform.datatracker;

/** The app's choices for the data tracker. */
public interface IDataTrackerProvider {
    IStrategy getTrackerStrategy();
}
