/*
 * Writes error-level logs under one tag, but only when the client environment is set and is not
 * RELEASE. logJson splits long text into pieces so logcat does not cut it short.
 */
package com.brinotia.innotechchat.utils;

import android.util.Log;

import com.brinotia.innotechchat.ITMessageClient;
import com.brinotia.innotechchat.callback.IAppEnvironment;

public class LogUtils {

    public static final String TAG = "it_chat";

    public static void logError(String msg) {
        if (isLogEnabled()) {
            Log.e(TAG, msg);
        }
    }

    private static boolean isLogEnabled() {
        // With no environment configured, logging stays off.
        if (ITMessageClient.getEnvironment() == null) {
            return false;
        }
        return ITMessageClient.getEnvironment() != IAppEnvironment.Environment.RELEASE;
    }

    /**
     * 打印json request或response，防止内容太多截断
     */
    public static void logJson(String data) {
        // Checked first so disabled builds skip the chunking work.
        if (!isLogEnabled()) {
            return;
        }
        int max_str_length = 4000;
        //大于最大值分段打印
        if (data.length() > max_str_length) {
            int start = 0;
            // Pieces are at most 4000 characters, so a 9000-character string logs as 4000, 4000
            // and 1000.
            while (start < data.length()) {
                if (start + max_str_length < data.length()) {
                    logError("getJsonByData：" + data.substring(start, start + max_str_length));
                } else {
                    logError("getJsonByData：" + data.substring(start, data.length()));
                }
                start += max_str_length;
            }
        } else {
            //data的长度小于最大值，一次打印
            logError("getJsonByData：" + data);
        }
    }
}
