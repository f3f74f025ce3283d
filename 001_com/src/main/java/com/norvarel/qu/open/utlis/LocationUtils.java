/*
 * Gets the device's best cached location and reports it, or an error, to one static callback. When
 * neither location permission is granted, it requests both and stops. The activity must then
 * forward the permission result to onRequestPermissionsResult, which either retries the lookup or
 * reports a permission error. setCallback must be called before either path reports a result.
 */
package com.norvarel.qu.open.utlis;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.support.annotation.NonNull;
import android.widget.Toast;

import com.norvarel.framework.core.callback.ICallback;
import com.norvarel.qu.open.api.model.ApiResponse;
import com.norvarel.qu.open.web.support.PermissionHelper;

import java.util.List;
import java.util.Locale;

public class LocationUtils {

    /**
     * Request code that marks the permission result as belonging to this class; other codes are
     * ignored.
     */
    public static final int REQUEST_CODE_LOCATION = 1001;

    /**
     * One callback shared by all callers; each setCallback call replaces the previous one.
     */
    private static ICallback<ApiResponse.PositionInfo> callback;

    public static void requestLocation(Activity context) {
        ApiResponse.PositionInfo info = new ApiResponse.PositionInfo();
        // Holding either fine or coarse permission is enough to go on; only when both are missing
        // is a request made.
        if (!PermissionHelper.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                && !PermissionHelper.hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            PermissionHelper.requestPermissions(
                    context,
                    REQUEST_CODE_LOCATION,
                    new String[]{
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION
                    });
            // No result is reported yet; it arrives after onRequestPermissionsResult runs.
            return;
        }
        Location location = getLastKnownLocation(context);
        // No provider has a cached fix, which is reported as error code -1.
        if (location == null) {
            info.error = new ApiResponse.ErrorInfo();
            info.error.code = -1;
            info.error.message = "获取位置信息失败";
            callback.action(info);
            return;
        }
        info.coord = new ApiResponse.CoordInfo();
        info.coord.latitude = String.valueOf(location.getLatitude());
        info.coord.longitude = String.valueOf(location.getLongitude());
        info.coord.speed = String.valueOf(location.getSpeed());
        info.coord.accuracy = String.valueOf(location.getAccuracy());
        // Both accuracy fields hold the same getAccuracy value.
        info.coord.horizontalAccuracy = String.valueOf(location.getAccuracy());
        // The timestamp is when this report is built, not when the fix was taken.
        info.timestamp = System.currentTimeMillis();
        callback.action(info);
    }

    public static void setCallback(ICallback callback) {
        LocationUtils.callback = callback;
    }

    private static List<Address> geocode(Context context, double longitude, double latitude) {
        List<Address> addresses = null;
        try {
            Geocoder geocoder = new Geocoder(context, Locale.getDefault());
            addresses = geocoder.getFromLocation(latitude, longitude, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return addresses;
    }

    private static Location getLastKnownLocation(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Every provider is asked, whether or not it is enabled, and only cached fixes are read;
        // no new fix is requested.
        List<String> providers = locationManager.getAllProviders();
        Location bestLocation = null;
        for (String provider : providers) {
            Location l = locationManager.getLastKnownLocation(provider);
            if (l == null) {
                continue;
            }
            // keep the most accurate fix among all providers
            if (bestLocation == null
                    || l.getAccuracy() < bestLocation.getAccuracy()) {
                bestLocation = l;
            }
        }
        // For cached fixes with accuracies of 50 m and 12 m, the 12 m fix is returned; the result
        // is null when no provider has one.
        return bestLocation;
    }

    public static void onRequestPermissionsResult(
            Activity context, int requestCode,
            @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        ApiResponse.PositionInfo info = new ApiResponse.PositionInfo();
        if (requestCode == REQUEST_CODE_LOCATION) {
            // Either permission being granted is enough; requestLocation then passes its own
            // permission check and reports the location.
            if ((grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    || (grantResults.length > 1
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                requestLocation(context);
            } else {
                // Denial shows a short toast and reports error code -2 through the callback.
                Toast.makeText(context, "没有定位权限", Toast.LENGTH_SHORT).show();
                info.error = new ApiResponse.ErrorInfo();
                info.error.code = -2;
                info.error.message = "没有定位权限";
                callback.action(info);
            }
        }
    }
}
