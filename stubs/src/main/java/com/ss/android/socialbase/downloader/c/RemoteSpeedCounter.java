// Stand-in for the ByteDance socialbase downloader (the parts not in the tree; not served here): only the members the app calls.
package com.ss.android.socialbase.downloader.c;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;


/** The speed counter as it crosses a binder; Stub is the local side. */
public interface RemoteSpeedCounter extends IInterface {
    long compute(int chunkCount, int chunkBytes) throws RemoteException;

    abstract class Stub extends Binder implements RemoteSpeedCounter {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
