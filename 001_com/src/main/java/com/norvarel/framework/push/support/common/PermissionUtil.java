/*
 * Checks whether the app process holds a permission by asking the App.get() context with the
 * current process id and user id. Two helpers wrap this check for write-settings and
 * read-external-storage.
 */
package com.norvarel.framework.push.support.common;

import android.content.pm.PackageManager;

import com.norvarel.framework.core.common.App;

public class PermissionUtil {

    public static boolean hasWriteSettingsPermission(){
        return hasPermission("android.permission.WRITE_SETTINGS");
    }

    public static boolean hasReadExternalStoragePermission(){
        return hasPermission("android.permission.READ_EXTERNAL_STORAGE");
    }

    public static boolean hasPermission(String permission){
        // True only for PERMISSION_GRANTED; any other result counts as not held.
        return App.get().checkPermission(permission,android.os.Process.myPid(),android.os.Process.myUid())== PackageManager.PERMISSION_GRANTED;
    }

}
