/*
 * Reads the device's last cached fix without requesting a new one: the private last method tries
 * the network provider, then gps. getLocation wraps the fix in a LocationItem or returns null,
 * while getBDLocation returns a two-element array.
 */
package com.norvarel.framework.core.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.norvarel.framework.core.common.App;

/** The device's last known location (network, then gps), when the app may read it. */
public class LocationResolver {

    public static LocationItem getLocation() {
        Location l = last(App.get());
        if (l == null) {
            // Null when neither provider has a fix or the lookup failed, so callers must check
            // before reading fields.
            return null;
        }
        LocationItem item = new LocationItem();
        item.Latitude = l.getLatitude();
        item.Longitude = l.getLongitude();
        return item;
    }

    /** {latitude, longitude}, zeros when unknown. */
    public static double[] getBDLocation(Context context) {
        Location l = last(context);
        // Never null: with no fix the array is {0, 0}.
        return l == null ? new double[]{0, 0} : new double[]{l.getLatitude(), l.getLongitude()};
    }

    private static Location last(Context context) {
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location l = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            // Without location permission this throws a SecurityException, which lands in the
            // catch and gives null like a missing fix.
            return l != null ? l : lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        } catch (Exception e) {
            return null;
        }
    }
}
