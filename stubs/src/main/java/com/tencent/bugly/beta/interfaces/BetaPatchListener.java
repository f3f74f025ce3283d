// Stand-in for the Bugly upgrade/hot-fix library crashreport_upgrade (not served here): only the members the app calls.
package com.tencent.bugly.beta.interfaces;

/** Progress of a hot-fix patch: received, downloaded, applied or rolled back. */
public interface BetaPatchListener {
    void onPatchReceived(String patchFile);

    void onDownloadReceived(long savedLength, long totalLength);

    void onDownloadSuccess(String msg);

    void onDownloadFailure(String msg);

    void onApplySuccess(String msg);

    void onApplyFailure(String msg);

    void onPatchRollback();
}
