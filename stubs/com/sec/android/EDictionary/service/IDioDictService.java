/*
 * Stand-in for com.sec.android.EDictionary.service.IDioDictService, the remote interface of the
 * dictionary app's service, written out by hand as its AIDL compiler output would be. The IME
 * binds that service on dictionary fields and tells it the dictionary type (0 English, 1 Korean).
 * The transaction code is this stand-in's own.
 */
package com.sec.android.EDictionary.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IDioDictService extends IInterface {
    void changeDicType(int type) throws RemoteException;

    abstract class Stub extends Binder implements IDioDictService {
        private static final String DESCRIPTOR = "com.sec.android.EDictionary.service.IDioDictService";
        static final int TRANSACTION_changeDicType = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The service object itself when it is in this process, else a proxy to it; null for null. */
        public static IDioDictService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            final IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IDioDictService) {
                return (IDioDictService) local;
            }
            return new Proxy(obj);
        }

        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_changeDicType) {
                data.enforceInterface(DESCRIPTOR);
                changeDicType(data.readInt());
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IDioDictService {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            public IBinder asBinder() {
                return mRemote;
            }

            public void changeDicType(int type) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(type);
                    mRemote.transact(TRANSACTION_changeDicType, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
