/*
 * Declares the Binder contract for one file transfer session: accepting, rejecting or cancelling
 * it, registering event listeners, and reading its file name, size, type, message id, remote
 * contact, session id, state and direction. Stub is the local base class a session extends, so
 * that the Binder can hand back the session object itself.
 */
package com.huawei.rcs.message;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface of one file transfer session; FileTransferSession is its local implementation.
 */
public interface IFileTransferSession extends IInterface {

    public abstract static class Stub extends Binder implements IFileTransferSession {
        private static final String DESCRIPTOR = "com.huawei.rcs.message.IFileTransferSession";

        public Stub() {
            // Registering under DESCRIPTOR lets queryLocalInterface on this Binder return the
            // object itself within the same process.
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    public void acceptSession() throws RemoteException;

    public void addSessionListener(IFileTransferEventListener listener) throws RemoteException;

    public void cancelSession() throws RemoteException;

    public String getFileName() throws RemoteException;

    public long getFilesize() throws RemoteException;

    public int getFiletype() throws RemoteException;

    public long getMessageID() throws RemoteException;

    public String getRemoteContact() throws RemoteException;

    public long getSessionId() throws RemoteException;

    public int getSessionState() throws RemoteException;

    public boolean isReceivedSession() throws RemoteException;

    public void rejectSession() throws RemoteException;

    public void removeSessionListener(IFileTransferEventListener listener) throws RemoteException;
}
