/*
 * Plain holder of one coordinate pair in degrees, filled by LocationResolver.getLocation.
 */
package com.norvarel.framework.core.location;

/** A latitude/longitude pair. */
public class LocationItem {
    public double Latitude;
    public double Longitude;
}
