// Stand-in for the Inno secure library (the maker's own native .so, not served here): only the members the app calls.
package com.inno.innosecure;

import android.content.Context;

import java.nio.charset.StandardCharsets;

/**
 * Plain stand-in for the native request sealing: it holds no key, so secureSo hands back the
 * content's UTF-8 bytes unchanged (the app Base64-encodes them) and getSign gives no signature.
 */
public final class InnoSecureUtils {

    private InnoSecureUtils() {
    }

    public static byte[] secureSo(Context context, String content, String packageName) {
        return content == null ? null : content.getBytes(StandardCharsets.UTF_8);
    }

    public static String getSign(Context context) {
        return "";
    }
}
