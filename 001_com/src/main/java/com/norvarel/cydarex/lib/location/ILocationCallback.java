package com.norvarel.cydarex.lib.location;

import android.os.IBinder;

public interface ILocationCallback extends android.os.IInterface {

    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends android.os.Binder implements ILocationCallback {

        private static final java.lang.String DESCRIPTOR = "com.norvarel.cydarex.lib.location.ILocationCallback";

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.norvarel.cydarex.lib.location.ILocationCallback
         * interface,
         * generating a proxy if needed.
         */
        public static ILocationCallback asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof ILocationCallback))) {
                return ((ILocationCallback) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags)
                throws android.os.RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onLocation: {
                    data.enforceInterface(DESCRIPTOR);
                    MapLocationModel _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = MapLocationModel.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.onLocation(_arg0);
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        static final int TRANSACTION_onLocation = (IBinder.FIRST_CALL_TRANSACTION + 0);

        private static class Proxy implements ILocationCallback {

            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onLocation(MapLocationModel lbsInfo) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((lbsInfo != null)) {
                        _data.writeInt(1);
                        lbsInfo.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_onLocation, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

        }
    }

    void onLocation(MapLocationModel lbsInfo) throws android.os.RemoteException;
}
