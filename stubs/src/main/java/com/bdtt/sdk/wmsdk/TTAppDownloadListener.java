// Stand-in for the ByteDance "TT" (Pangle) ad SDK under its renamed package (not served here): only the members the app calls.
package com.bdtt.sdk.wmsdk;

/** Progress of the app download that a download ad starts. */
public interface TTAppDownloadListener {
    void onIdle();

    void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName);

    void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName);

    void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName);

    void onDownloadFinished(long totalBytes, String fileName, String appName);

    void onInstalled(String fileName, String appName);
}
