/*
 * The default strategy when the app supplies none, which makes TrackerServiceManager choose the
 * delayed service.
 */
package com.norvarel.platform.datatracker.service;

import com.norvarel.platform.datatracker.IStrategy;

/** Stores events and sends them in batches. */
public class DelayTrackerStrategy implements IStrategy {
    @Override
    public boolean isInstant() {
        return false;
    }
}
