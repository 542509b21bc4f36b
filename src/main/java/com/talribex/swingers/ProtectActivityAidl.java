/*
 * Declares a Binder interface with one call, protect, taking a package name, and an abstract Stub
 * that a service subclasses to receive that call from other processes. The Stub registers itself
 * under a fixed descriptor and answers the standard interface query with that descriptor. It maps
 * transaction code 1 to protect and passes every other code to Binder's default handling.
 */
package com.talribex.swingers;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ProtectActivityAidl extends IInterface {
    abstract class Stub extends Binder implements ProtectActivityAidl {
        private static final String DESCRIPTOR = "com.talribex.swingers.IProtectActivityAidlInterface";
        static final int TRANSACTION_protect = 1;


        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }


        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_protect: {
                    // Throws SecurityException unless the caller wrote this same descriptor into
                    // the parcel first.
                    data.enforceInterface(DESCRIPTOR);
                    protect(data.readString());
                    reply.writeNoException();
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

    }

    public void protect(String packageName) throws RemoteException;

}
