// Stand-in for the PRDownloader library (not served here): only the members the app calls.
package com.downloader;

/** Why a download failed: the server answered with an error status, or the connection failed. */
public class Error {

    /**
     * Unlike the library, no getters here; flags show only through toString.
     */
    private final boolean serverError;
    private final boolean connectionError;
    private final String message;

    Error(boolean serverError, boolean connectionError, String message) {
        this.serverError = serverError;
        this.connectionError = connectionError;
        this.message = message;
    }

    @Override
    public String toString() {
        return "Error{serverError=" + serverError + ", connectionError=" + connectionError + ", message=" + message + "}";
    }
}
