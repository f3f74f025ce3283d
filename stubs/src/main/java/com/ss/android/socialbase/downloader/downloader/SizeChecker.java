// Stand-in for the ByteDance socialbase downloader (the parts not in the tree; not served here): only the members the app calls.
package com.ss.android.socialbase.downloader.downloader;

/** Checks a download's total size before it starts; 0 lets it go on, any other value stops it. */
public interface SizeChecker {
    int checkSize(long maxSize);
}
