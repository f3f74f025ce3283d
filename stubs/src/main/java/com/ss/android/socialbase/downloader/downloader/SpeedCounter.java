// Stand-in for the ByteDance socialbase downloader (the parts not in the tree; not served here): only the members the app calls.
package com.ss.android.socialbase.downloader.downloader;

/** Works out the current speed from the chunks read so far and the size of the last one. */
public interface SpeedCounter {
    long compute(int chunkCount, int chunkBytes);
}
