/*
 * TrackerServiceManager reads it on every send to choose the service.
 */
package com.norvarel.platform.datatracker;

/** How tracked events are sent: true sends each at once, false stores them for a batch. */
public interface IStrategy {
    boolean isInstant();
}
