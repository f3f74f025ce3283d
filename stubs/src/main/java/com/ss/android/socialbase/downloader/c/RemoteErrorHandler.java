// Stand-in for the ByteDance socialbase downloader (the parts not in the tree; not served here): only the members the app calls.
package com.ss.android.socialbase.downloader.c;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.ss.android.socialbase.downloader.d.DownloadException;
import com.ss.android.socialbase.downloader.f.DownloadStatus;

/** The error handler as it crosses a binder; Stub is the local side. */
public interface RemoteErrorHandler extends IInterface {
    void handleError(DownloadStatus status, DownloadException error, int curBytes) throws RemoteException;

    abstract class Stub extends Binder implements RemoteErrorHandler {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
