// Stand-in for the ByteDance socialbase downloader (the parts not in the tree; not served here): only the members the app calls.
package com.ss.android.socialbase.downloader.c;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;


/** The size check as it crosses a binder; Stub is the local side. */
public interface RemoteSizeChecker extends IInterface {
    int checkSize(long maxSize) throws RemoteException;

    abstract class Stub extends Binder implements RemoteSizeChecker {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
