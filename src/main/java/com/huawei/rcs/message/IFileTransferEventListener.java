/*
 * Defines a Binder interface for file transfer events, covering start, progress, completion,
 * termination and error of a session identified by a long id. Proxy turns each call into a waiting
 * transaction with its own code and a Parcel holding the interface token and arguments.
 * Stub.onTransact decodes the code, checks the token, reads the arguments back in the same order
 * and invokes the matching method on the implementation. asInterface returns the local Stub when
 * one exists in this process and a Proxy otherwise.
 */
package com.huawei.rcs.message;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IFileTransferEventListener extends IInterface {

    public abstract static class Stub extends Binder implements IFileTransferEventListener {
        private static final String DESCRIPTOR = "com.huawei.rcs.message.IFileTransferEventListener";

        /**
         * Transaction codes count up from FIRST_CALL_TRANSACTION; Proxy and onTransact must agree
         * on them, so renumbering on one side alone routes calls to the wrong handler.
         */
        static final int TRANSACTION_handleSessionStarted = IBinder.FIRST_CALL_TRANSACTION;

        static final int TRANSACTION_handleTransferProgress = IBinder.FIRST_CALL_TRANSACTION + 1;

        static final int TRANSACTION_handleFileTransfered = IBinder.FIRST_CALL_TRANSACTION + 2;

        static final int TRANSACTION_handleSessionTerminated = IBinder.FIRST_CALL_TRANSACTION + 3;

        static final int TRANSACTION_handleTransferError = IBinder.FIRST_CALL_TRANSACTION + 4;

        private static class Proxy implements IFileTransferEventListener {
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
            public void handleFileTransfered(final long sessionId, final String filename)
                    throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Writes the id and then the name; onTransact reads a long and then a string
                    // in that order.
                    _data.writeLong(sessionId);
                    _data.writeString(filename);
                    mRemote.transact(Stub.TRANSACTION_handleFileTransfered, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void handleSessionStarted(final long sessionId) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Start and termination events send only the session id.
                    _data.writeLong(sessionId);
                    mRemote.transact(Stub.TRANSACTION_handleSessionStarted, _data, _reply,
                            0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void handleSessionTerminated(final long sessionId) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(sessionId);
                    mRemote.transact(Stub.TRANSACTION_handleSessionTerminated, _data,
                            _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void handleTransferError(final long sessionId, final int errorCode)
                    throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(sessionId);
                    // The error code travels as an int after the id.
                    _data.writeInt(errorCode);
                    mRemote.transact(Stub.TRANSACTION_handleTransferError, _data, _reply,
                            0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void handleTransferProgress(final long sessionId, final long progress,
                    final long total) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Three longs in a fixed order: id, progress, total. A Parcel carries no field
                    // names, so swapping these writes would silently swap the values on the
                    // receiving side.
                    _data.writeLong(sessionId);
                    _data.writeLong(progress);
                    _data.writeLong(total);
                    mRemote.transact(Stub.TRANSACTION_handleTransferProgress, _data, _reply,
                            0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        public Stub() {
            // attachInterface registers this object under DESCRIPTOR so queryLocalInterface can
            // return it to callers in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        public static IFileTransferEventListener asInterface(final IBinder obj) {
            // A null binder gives null; an object found locally is returned as it is, so
            // in-process calls skip marshalling entirely.
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IFileTransferEventListener) {
                return (IFileTransferEventListener) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(final int code, final android.os.Parcel data,
                final android.os.Parcel reply, final int flags) throws RemoteException {
            String descriptor = DESCRIPTOR;
            switch (code) {
                // Answers a descriptor query with the interface name, so a client can check which
                // interface it is talking to.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                // enforceInterface rejects a parcel whose token is not this DESCRIPTOR before any
                // argument is read.
                case TRANSACTION_handleSessionStarted: {
                    data.enforceInterface(descriptor);
                    long _arg0 = data.readLong();
                    handleSessionStarted(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_handleTransferProgress: {
                    data.enforceInterface(descriptor);
                    // Reads in the order Proxy wrote: a call handleTransferProgress(3, 512, 2048)
                    // arrives as _arg0 3, _arg1 512 and _arg2 2048.
                    long _arg0 = data.readLong();
                    long _arg1 = data.readLong();
                    long _arg2 = data.readLong();
                    handleTransferProgress(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }

                // The cases are in a different order from the constants, which does no harm
                // because dispatch goes by code value.
                case TRANSACTION_handleFileTransfered: {
                    data.enforceInterface(descriptor);
                    long _arg0 = data.readLong();
                    String _arg1 = data.readString();
                    handleFileTransfered(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_handleSessionTerminated: {
                    data.enforceInterface(descriptor);
                    long _arg0 = data.readLong();
                    handleSessionTerminated(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_handleTransferError: {
                    data.enforceInterface(descriptor);
                    long _arg0 = data.readLong();
                    int _arg1 = data.readInt();
                    handleTransferError(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // Other codes go to Binder's default handling, which returns false for codes it
                // does not recognise.
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }
    }

    void handleFileTransfered(long sessionid, String name) throws RemoteException;

    void handleSessionStarted(long sessionid) throws RemoteException;

    void handleSessionTerminated(long sessionid) throws RemoteException;

    void handleTransferError(long sessionid, int error) throws RemoteException;

    /**
     * The parameter names differ from the proxy's progress and total, but only position is
     * preserved across the parcel.
     */
    void handleTransferProgress(long sessionid, long currentSize, long totalSize)
            throws RemoteException;

}
