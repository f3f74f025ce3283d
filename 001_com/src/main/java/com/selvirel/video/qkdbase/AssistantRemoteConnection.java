/*
 * Binder interface in AIDL form with one call, getData, which returns a String. The serving side
 * extends Stub and implements getData, and onTransact checks the interface token and writes the
 * result after writeNoException. A client turns an IBinder into the interface with asInterface,
 * which gives back the local object in the same process or a Proxy that marshals the call across
 * processes.
 */
package com.selvirel.video.qkdbase;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** Binder interface (AIDL form) between the keep-alive assistant and the resident service. */
public interface AssistantRemoteConnection extends IInterface {

    String getData() throws RemoteException;

    abstract class Stub extends Binder implements AssistantRemoteConnection {
        private static final String DESCRIPTOR = "com.selvirel.video.qkdbase.AssistantRemoteConnection";
        /**
         * The only transaction code. Proxy and onTransact must agree on it and on DESCRIPTOR.
         */
        static final int TRANSACTION_getData = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface finds it in the
            // same process.
            attachInterface(this, DESCRIPTOR);
        }

        public static AssistantRemoteConnection asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // In the same process the binder is the Stub itself, which is returned with no
            // marshalling.
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof AssistantRemoteConnection) {
                return (AssistantRemoteConnection) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_getData) {
                // Throws SecurityException if the caller's token differs from DESCRIPTOR.
                data.enforceInterface(DESCRIPTOR);
                String result = getData();
                reply.writeNoException();
                reply.writeString(result);
                return true;
            }
            // Any other code goes to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements AssistantRemoteConnection {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public String getData() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getData, data, reply, 0);
                    // Rethrows an exception written by the remote side, so reads follow the write
                    // order: writeNoException, then writeString.
                    reply.readException();
                    return reply.readString();
                } finally {
                    // Both parcels come from a pool and are always recycled, even when transact
                    // throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
