// Stand-in for the ByteDance socialbase downloader (the parts not in the tree; not served here): only the members the app calls.
package com.ss.android.socialbase.downloader.c;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.ss.android.socialbase.downloader.d.DownloadException;
import com.ss.android.socialbase.downloader.f.DownloadStatus;

/** The listener as it crosses a binder; Stub is the local side. */
public interface RemoteDownloadListener extends IInterface {
    void onPrepare(DownloadStatus status) throws RemoteException;

    void onStart(DownloadStatus status) throws RemoteException;

    void onProgress(DownloadStatus status) throws RemoteException;

    void onPause(DownloadStatus status) throws RemoteException;

    void onSuccess(DownloadStatus status) throws RemoteException;

    void onFailed(DownloadStatus status, DownloadException error) throws RemoteException;

    void onCanceled(DownloadStatus status) throws RemoteException;

    void onFirstStart(DownloadStatus status) throws RemoteException;

    void onFirstSuccess(DownloadStatus status) throws RemoteException;

    void onRetry(DownloadStatus status, DownloadException error) throws RemoteException;

    void onRetryDelay(DownloadStatus status, DownloadException error) throws RemoteException;

    abstract class Stub extends Binder implements RemoteDownloadListener {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
