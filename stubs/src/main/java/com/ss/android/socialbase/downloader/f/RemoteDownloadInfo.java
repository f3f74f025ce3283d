// Stand-in for the ByteDance socialbase downloader (the parts not in the tree; not served here): only the members the app calls.
package com.ss.android.socialbase.downloader.f;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.ss.android.socialbase.downloader.c.RemoteDownloadListener;
import com.ss.android.socialbase.downloader.c.RemoteErrorHandler;
import com.ss.android.socialbase.downloader.c.RemotePauseChecker;
import com.ss.android.socialbase.downloader.c.RemoteSizeChecker;
import com.ss.android.socialbase.downloader.c.RemoteSpeedCounter;

/** A DownloadInfo as it crosses a binder; RemoteDownloadInfoStub is the local side. */
public interface RemoteDownloadInfo extends IInterface {

    DownloadStatus getDownloadStatus() throws RemoteException;

    RemoteSizeChecker getSizeChecker() throws RemoteException;

    RemoteDownloadListener getMainThreadListener() throws RemoteException;

    RemoteDownloadListener getBackgroundListener() throws RemoteException;

    RemoteDownloadListener getExtraMainThreadListener() throws RemoteException;

    RemotePauseChecker getPauseChecker() throws RemoteException;

    RemoteErrorHandler getErrorHandler() throws RemoteException;

    RemoteSpeedCounter getSpeedCounter() throws RemoteException;

    abstract class RemoteDownloadInfoStub extends Binder implements RemoteDownloadInfo {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
