/*
 * Creates a random 32-hex-digit id on first use and returns the stored one after that.
 */
package com.norvarel.platform.quid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/** The install's distinct id: made once, then kept in preferences. */
public class QuidUtils {
    private static final String KEY = "platform_quid";

    /**
     * Synchronized so that two first calls in one process cannot create and store different ids.
     */
    public static synchronized String getQuid(Context context) {
        SharedPreferences sp = context.getSharedPreferences("platform_quid", Context.MODE_PRIVATE);
        String quid = sp.getString(KEY, null);
        if (quid == null) {
            quid = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(KEY, quid).apply();
        }
        return quid;
    }
}
