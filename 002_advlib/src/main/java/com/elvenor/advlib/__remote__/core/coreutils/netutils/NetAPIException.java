/*
 * Network API exception that can stash the HttpURLConnection under the key conn and adds the
 * connection's description to its message.
 */
package com.elvenor.advlib.__remote__.core.coreutils.netutils;

import com.elvenor.advlib.__remote__.core.bugman.BugMan;
import com.elvenor.advlib.__remote__.core.coreutils.ADBaseException;

import java.net.HttpURLConnection;
import java.util.AbstractMap;

public class NetAPIException extends ADBaseException {

    public NetAPIException(String message, HttpURLConnection conn, Throwable cause) {
        super(message, cause, new AbstractMap.SimpleEntry<String, Object>("conn", conn));
    }

    public NetAPIException(String message, HttpURLConnection conn) {
        super(message, null, new AbstractMap.SimpleEntry<String, Object>("conn", conn));
    }

    public NetAPIException(String message) {
        super(message);
    }

    public NetAPIException() {
        super();
    }

    @Override
    public String getMessage() {
        // String.valueOf turns a null message into the text null. A stashed connection turns
        // "timeout" into "timeout [connection text]", while a null conn fails the instanceof check
        // and adds nothing.
        StringBuilder sb = new StringBuilder(String.valueOf(super.getMessage()));
        try {
            Object conn = getStashObject("conn");
            if (conn instanceof HttpURLConnection) {
                sb.append(' ');
                sb.append('[');
                sb.append(String.valueOf(conn.toString()));
                sb.append(']');
            }
        } catch (Exception ex) {
            BugMan.asyncReportException(this, "exp_NetAPIException_getMessage", String.valueOf(ex.getMessage()), ex);
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        // Leaves out the class name that Throwable.toString would add in front, so logs show only
        // the message and the connection.
        return getMessage();
    }

}
