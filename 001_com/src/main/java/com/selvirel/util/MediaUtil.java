/*
 * Asks the media scanner to index one file by broadcasting through the application context, which
 * ContextUtil must already hold.
 */
package com.selvirel.util;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class MediaUtil {

    /**
     * Tells the media scanner about a new file so galleries list it.
     */
    public static void scanFile(File file) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file));
        ContextUtil.getContext().sendBroadcast(intent);
    }
}
