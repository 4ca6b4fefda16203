/*
 * Carries group chat session events across a Binder: the start and end of a session, and each
 * participant added or deleted. A caller holding an IBinder gets a listener from Stub.asInterface.
 * That returns the local object when the Binder lives in this process and a Proxy otherwise. Proxy
 * writes each call into a Parcel under DESCRIPTOR and transacts it with the matching code.
 * Stub.onTransact checks the same token, reads any participant back and calls the abstract handler
 * on the receiving side, so the four codes must agree on both sides.
 */
package com.huawei.rcs.message;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface reporting the start and end of a group chat session and its member changes.
 */
public interface IGroupChatEventListener extends IInterface {

    public abstract static class Stub extends Binder implements IGroupChatEventListener {
        private static final String DESCRIPTOR = "com.huawei.rcs.message.IGroupChatEventListener";

        /**
         * Transaction codes run consecutively from FIRST_CALL_TRANSACTION, and onTransact
         * dispatches on them, so sender and receiver stay in step only while these values are
         * unchanged.
         */
        static final int TRANSACTION_handleSessionStarted = IBinder.FIRST_CALL_TRANSACTION;

        static final int TRANSACTION_handleSessionTerminated = IBinder.FIRST_CALL_TRANSACTION + 1;

        static final int TRANSACTION_handleParticipantAdded = IBinder.FIRST_CALL_TRANSACTION + 2;

        static final int TRANSACTION_handleParticipantDeleted = IBinder.FIRST_CALL_TRANSACTION + 3;

        /**
         * Client side used when the listener lives in another process; it holds only the remote
         * Binder.
         */
        private static class Proxy implements IGroupChatEventListener {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Builds and sends one call and waits for the reply. A non-null participant is written
             * as the flag 1 followed by its parcel. For the two participant calls, a null one is
             * written as the flag 0, which onTransact turns back into a null argument. The session
             * calls write only the interface token. reply.readException rethrows any exception the
             * receiving side reported, and both parcels are recycled even when transact or that
             * rethrow fails.
             */
            private void call(int code, Participant participant) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (participant != null) {
                        data.writeInt(1);
                        participant.writeToParcel(data, 0);
                    } else if (code == TRANSACTION_handleParticipantAdded || code == TRANSACTION_handleParticipantDeleted) {
                        data.writeInt(0);
                    }
                    // Flags 0 makes this a two-way call that blocks until the other side replies.
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void handleSessionStarted() throws RemoteException {
                call(TRANSACTION_handleSessionStarted, null);
            }

            @Override
            public void handleSessionTerminated() throws RemoteException {
                call(TRANSACTION_handleSessionTerminated, null);
            }

            @Override
            public void handleParticipantAdded(Participant participant) throws RemoteException {
                call(TRANSACTION_handleParticipantAdded, participant);
            }

            @Override
            public void handleParticipantDeleted(Participant participant) throws RemoteException {
                call(TRANSACTION_handleParticipantDeleted, participant);
            }
        }

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IGroupChatEventListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A same-process Binder answers this query with the Stub itself, so calls skip
            // parcelling; any other Binder is wrapped in a Proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IGroupChatEventListener) {
                return (IGroupChatEventListener) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_handleSessionStarted:
                    data.enforceInterface(DESCRIPTOR);
                    handleSessionStarted();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_handleSessionTerminated:
                    data.enforceInterface(DESCRIPTOR);
                    handleSessionTerminated();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_handleParticipantAdded:
                    data.enforceInterface(DESCRIPTOR);
                    handleParticipantAdded(data.readInt() != 0 ? Participant.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_handleParticipantDeleted:
                    data.enforceInterface(DESCRIPTOR);
                    handleParticipantDeleted(data.readInt() != 0 ? Participant.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }

    void handleSessionStarted() throws RemoteException;

    void handleSessionTerminated() throws RemoteException;

    void handleParticipantAdded(Participant participant) throws RemoteException;

    void handleParticipantDeleted(Participant participant) throws RemoteException;
}
