/*
 * Exception for a third-party stub class asked to do something it does not support. Both
 * constructors build the same message from the stub's simple class name and an optional reason,
 * and the second also chains a cause.
 */
package com.elvenor.advlib.__remote__.misc.trdparty.throwable;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.elvenor.advlib.__remote__.core.coreutils.ADBaseException;

public class ThirdPartyNotSupportedException extends ADBaseException {
    public ThirdPartyNotSupportedException(@NonNull Class<?> clazz, String reason) {
        super(ThirdPartyNotSupportedException.getDescription(clazz, reason));
    }

    public ThirdPartyNotSupportedException(@NonNull Class<?> clazz, String reason, Throwable cause) {
        super(ThirdPartyNotSupportedException.getDescription(clazz, reason), cause);
    }

    private static String getDescription(@NonNull Class<?> clazz, String reason) {
        // A null or empty reason drops the whole reason suffix, so the message then ends right
        // after "not support yet".
        return "Third-party stub '" + clazz.getSimpleName() + "' not support yet" + (!TextUtils.isEmpty(reason) ? ", reason: \"" + reason + "\"" : "");
    }
}
