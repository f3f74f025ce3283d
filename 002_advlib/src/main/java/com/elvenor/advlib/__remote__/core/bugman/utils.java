/*
 * Renders a Throwable's full stack trace, causes included, as a string for exception reports; null
 * gives an empty string.
 */
package com.elvenor.advlib.__remote__.core.bugman;

import java.io.PrintWriter;
import java.io.StringWriter;

/** Helpers of the exception reports. */
class utils {
    static String exceptionToString(Throwable t) {
        if (t == null) return "";
        StringWriter sw = new StringWriter();
        t.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }
}
