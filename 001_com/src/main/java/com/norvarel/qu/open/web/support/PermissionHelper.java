/*
 * Thin static wrappers over the support-library permission calls.
 */
package com.norvarel.qu.open.web.support;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/** Runtime permission checks and requests. */
public class PermissionHelper {
    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Takes the request code before the permissions, unlike ActivityCompat. The outcome arrives
     * later in the activity's onRequestPermissionsResult with that same code.
     */
    public static void requestPermissions(Activity activity, int requestCode, String[] permissions) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}
