/*
 * Defines a Binder interface with one call reporting whether a contact is composing, using the
 * Binder Stub and Proxy pattern. Stub receives transactions on the service side, and Proxy
 * marshals calls from a client. asInterface picks between them: a caller in the same process gets
 * the Stub object directly, while a remote caller gets a Proxy that writes the arguments into a
 * Parcel.
 */
package com.huawei.rcs.message;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IComposingStatusEventListener extends IInterface {

    public abstract static class Stub extends Binder implements
            IComposingStatusEventListener {

        /**
         * Proxy writes this as the interface token and onTransact checks it with enforceInterface,
         * so both sides must use the same string.
         */
        private static final String DESCRIPTOR = "com.huawei.rcs.message.IComposingStatusEventListener";

        static final int TRANSACTION_handleIsComposingEvent = IBinder.FIRST_CALL_TRANSACTION;

        private static class Proxy implements IComposingStatusEventListener {
            private IBinder mRemote;

            Proxy(final IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void
                    handleIsComposingEvent(final String contact,
                            final boolean isComposing)
                            throws RemoteException {
                // Parcels come from the pool and are recycled in finally, so they go back even if
                // transact throws. The boolean travels as an int, 1 or 0. Flags 0 make the call
                // wait for the reply, and readException rethrows an exception the remote side
                // wrote into it.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(contact);
                    _data.writeInt(isComposing ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_handleIsComposingEvent,
                            _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IComposingStatusEventListener asInterface(
                final IBinder obj) {
            // A null binder yields null; queryLocalInterface finds the Stub only when it lives in
            // this process, so local calls skip marshalling.
            if (obj == null) {
                return null;
            }
            IInterface iin = obj
                    .queryLocalInterface(DESCRIPTOR);
            if (iin != null
                    && iin instanceof IComposingStatusEventListener) {
                return (IComposingStatusEventListener) iin;
            }
            return new Proxy(
                    obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(final int code, final android.os.Parcel data,
                final android.os.Parcel reply, final int flags)
                throws RemoteException {
            boolean ret = true;
            String descriptor = DESCRIPTOR;
            switch (code) {
            case INTERFACE_TRANSACTION: {
                reply.writeString(descriptor);
                break;
            }
            case TRANSACTION_handleIsComposingEvent: {
                // Arguments are read in the order Proxy wrote them; any nonzero int becomes true.
                data.enforceInterface(descriptor);
                String _arg0 = data.readString();
                boolean _arg1 = (0 != data.readInt());
                handleIsComposingEvent(_arg0, _arg1);
                reply.writeNoException();
                break;
            }
            default: {
                ret = super.onTransact(code, data, reply, flags);
            }
            }
            return ret;
        }
    }

    void handleIsComposingEvent(String contact, boolean isComposing) throws RemoteException;
}
