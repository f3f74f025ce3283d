// Stand-in for the ByteDance socialbase downloader (the parts not in the tree; not served here): only the members the app calls.
package com.ss.android.socialbase.downloader.c;

/** Asked between chunks whether the download should pause. */
public interface PauseChecker {
    boolean shouldPause();
}
