// Stand-in for the ByteDance socialbase downloader (the parts not in the tree; not served here): only the members the app calls.
package com.ss.android.socialbase.downloader.c;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;


/** The pause check as it crosses a binder; Stub is the local side. */
public interface RemotePauseChecker extends IInterface {
    boolean shouldPause() throws RemoteException;

    abstract class Stub extends Binder implements RemotePauseChecker {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
