package com.huawei.rcs.message;

import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.utils.logger.Logger;

/**
 * File transfer session
 */
public class FileTransferSession extends IFileTransferSession.Stub {
    /**
     * Status: ready
     */
    public static final int STATUS_READY = 0x00;

    /**
     * Status: accepted
     */
    public static final int STATUS_ACCEPTED = 0x01;

    /**
     * Status: transferring
     */
    public static final int STATUS_TRANSFERRING = 0x02;

    /**
     * Status: completed
     */
    public static final int STATUS_COMPLETED = 0x03;

    /**
     * Status: canceled
     */
    public static final int STATUS_CANCELED = 0x04;

    /**
     * Status: rejected
     */
    public static final int STATUS_REJECTED = 0x05;

    /**
     * Status: terminated
     */
    public static final int STATUS_TERMINATED = 0x06;

    /**
     * Status: failed
     */
    public static final int STATUS_FAILED = 0x07;

    /**
     * Error: network is abnormal.
     */
    public static final int ERROR_NETWORK_ERROR = 0x01;

    /**
     * Error: for unknown reason.
     */
    public static final int ERROR_UNKNOWN_REASON = 0x09;

    /**
     * Chat type: single chat
     */
    public static final int CHAT_TYPE_SINGLE = 0x01;

    /**
     * Chat type: group chat
     */
    public static final int CHAT_TYPE_GROUP = 0x02;

    /**
     * Chat type: mass
     */
    public static final int CHAT_TYPE_MASS = 0x03;

    /**
     * Logger.
     */
    private Logger logger = Logger.getLogger(getClass().getName());

    /**
     * Session event listener list.
     */
    private final RemoteCallbackList<IFileTransferEventListener> mCallbacks = new RemoteCallbackList<IFileTransferEventListener>();

   
    /**
     * Session ID
     */
    private long sessionId;

    /**
     * ID of file transfer record.
     */
    private long recordId;
    
    /**
     * ID of file transfer message.
     */
    private long messageId;
    
    /**
     * File transfer manager listener.
     */
    private FileTransferSessionListener mSessionListener;

    /**
     * File name (with path).
     */
    private String filename;

    /**
     * File size in bytes.
     */
    private long filesize;

    /**
     * Path of compressed file.
     */
    private String compressImage;
    
    /**
     * File type.
     */
    private int filetype;

    /**
     * Remote contact.
     */
    private String remoteContact;

    /**
     * Session status.
     */
    private int sessionState = STATUS_READY;

    /**
     * True for a received session, false for a sent session.
     */
    private boolean isReceivedSession = false;

    /**
     * Chat type
     */
    private int chattype = CHAT_TYPE_SINGLE;

    /**
     * Waiting status.
     */
    private boolean isWaiting = false;

    /**
     * Message id which this msg replies to.
     */
    private String replyTo;
    
    /**
     * ContributionId of msg which it reply to.
     */
    private String replyToContId;
    
    /**
     * contribution/message id.
     */
    private String contributionId;
    
    /**
     * Constructor with session Id.
     * @param sessionId session Id.
     * @param mSessionListener The session event listener
     */
    public FileTransferSession(long sessionId,
            FileTransferSessionListener mSessionListener) {
        // messageId starts at 0 until setMessageID is called, and every notify* broadcast sends
        // whatever messageId holds at that moment.
        this.sessionId = sessionId;
        this.messageId = 0;
        this.mSessionListener = mSessionListener;
    }

    /**
     * Constructor of FileTransferSession.
     * @param sessionListener The session event listener
     */
    FileTransferSession(FileTransferSessionListener sessionListener) {
        // Package-private; the session ID stays 0 until setSessionId, and accept, cancel and
        // reject forward that ID to the listener.
        this.mSessionListener = sessionListener;
    }

    /**
     * Accept file transfer.
     */
    public void acceptSession() throws RemoteException {
        // With no session listener the call does nothing and raises no error, so the caller cannot
        // tell that the transfer was not accepted.
        if (mSessionListener != null) {
            try {
                mSessionListener.acceptFileTransferSession(sessionId);
            } catch (Exception e) {
                // Any exception from the listener is logged and then turned into a bare
                // RemoteException with no message or cause, so the binder caller sees only a
                // generic failure and the details are only in the log.
                LogApi.e("accept file transfer exception:", e.getMessage());
                throw new RemoteException();
            }
        }
    }

    /**
     * Add a session event listener.
     * @param listener Session event listener
     */
    public void addSessionListener(IFileTransferEventListener listener)
            throws RemoteException {
        // A null listener is ignored. RemoteCallbackList does not add a binder that is already
        // registered and drops it on its own once its process dies.
        if (listener != null) {
            mCallbacks.register(listener);
        }
    }

    /**
     * Cancel file transfer.
     */
    public void cancelSession() throws RemoteException {
        // Same rules as acceptSession: no listener means a silent no-op, and a failure reaches the
        // caller only as an empty RemoteException.
        if (mSessionListener != null) {
            try {
                mSessionListener.cancelFileTransferSession(sessionId);
            } catch (Exception e) {
                LogApi.e("cancel file transfer exception:", e.getMessage());
                throw new RemoteException();
            }
        }
    }

    /**
     * Get chat type
     * @return chat type
     */
    public int getChatType() {
        return chattype;
    }
    
    /**
     * Get compress path.
     * @return Compress image path
     */
    public String getCompressImage() {
        return compressImage;
    }

    /**
     * Get contribution/message id
     * @return contribution/message id
     */
    public String getContributionId() {
        return contributionId;
    }

    /**
     * Get file name (with path).
     * @return File name
     */
    public String getFileName() throws RemoteException {
        return filename;
    }

    /**
     * Get file size in bytes.
     * @return File size
     */
    public long getFilesize() throws RemoteException {
        return filesize;
    }

    /**
     * Get file type.
     * @return File type
     */
    public int getFiletype() throws RemoteException {
        return filetype;
    }

    /**
     * Get shared message id.
     * @return Shared message id
     */
    public long getMessageID() throws RemoteException {
        return messageId;
    }

    /**
     * Get file transfer record Id.
     * @return Record id
     */
    public long getRecordId() {
        return recordId;
    }

    /**
     *  Get remoteContact which this message will send to later.
     * @return remoteContact
     */
    public String getRemoteContact() throws RemoteException {
        return remoteContact;
    }

    /**
     * Get which message id this msg reply to.
     * @return ReplyTo
     */
    public String getReply() {
        return replyTo;
    }
    
    /**
     * Get ContributionId of msg which it reply to.
     * @return ContributionId
     */
    public String getReplyToContId() {
        return replyToContId;
    }

    /**
     * Get session ID.
     * @return Session ID
     */
    public long getSessionId() throws RemoteException {
        return sessionId;
    }

    /**
     * Get session status.
     * @return Session status
     */
    public int getSessionState() throws RemoteException {
        return sessionState;
    }

    /**
     * Get waiting status
     * @return waiting status
     */
    public boolean getWaiting() {
        return isWaiting;
    }

    /**
     * Is a received session.
     * @return True for 'received' session
     * @throws RemoteException
     */
    public boolean isReceivedSession() throws RemoteException {
        return isReceivedSession;
    }

    /**
     * Notify file transfer is accepted.
     */
    public void notifyFileTransferAccepted() {
        // The state is set before the broadcast, so a listener that calls getSessionState from its
        // callback already sees the new value.
        sessionState = STATUS_ACCEPTED;
        // beginBroadcast must always be paired with finishBroadcast, and only one broadcast may
        // run on the list at a time, so notify* calls on the same session must not overlap.
        final int n = mCallbacks.beginBroadcast();
        logger.debug("notifyFileTransferAccepted n = " + n);
        for (int i = 0; i < n; i++) {
            try {
                // Acceptance reaches listeners as handleSessionStarted, keyed by messageId rather
                // than by sessionId or recordId.
                mCallbacks.getBroadcastItem(i).handleSessionStarted(messageId);
            } catch (RemoteException e) {
                // A listener that fails is logged and skipped, so the remaining listeners still
                // get the event.
                logger.error("Can't notify session event listener", e);
            }
        }
        mCallbacks.finishBroadcast();
    }

    /**
     * Notify file transfer is canceled.
     */
    public void notifyFileTransferCanceled() {
        sessionState = STATUS_CANCELED;
        final int n = mCallbacks.beginBroadcast();
        for (int i = 0; i < n; i++) {
            try {
                // Cancel, reject and terminate all reach listeners as handleSessionTerminated.
                // Only getSessionState (4, 5 or 6) tells them apart.
                mCallbacks.getBroadcastItem(i).handleSessionTerminated(messageId);
            } catch (RemoteException e) {
                logger.error("Can't notify session event listener", e);
            }
        }
        mCallbacks.finishBroadcast();
    }
    
    /**
     * Notify file transfer is completed.
     */
    public void notifyFileTransferCompleted() {
        sessionState = STATUS_COMPLETED;
        final int n = mCallbacks.beginBroadcast();
        logger.debug("notifyFileTransferCompleted n = " + n);
        for (int i = 0; i < n; i++) {
            try {
                // The filename sent to listeners is whatever setFileName last stored, which may be
                // null if it was never set.
                mCallbacks.getBroadcastItem(i).handleFileTransfered(messageId, filename);
            } catch (RemoteException e) {
                logger.error("Can't notify session event listener", e);
            }
        }
        mCallbacks.finishBroadcast();        
    }
    
    /**
     * Notify file transfer is failed.
     */
    public void notifyFileTransferFailed() {
        sessionState = STATUS_FAILED;
        final int n = mCallbacks.beginBroadcast();
        logger.debug("notifyFileTransferFailed n = " + n);
        for (int i = 0; i < n; i++) {
            try {
                // The reported error is always ERROR_UNKNOWN_REASON (9); this method never sends
                // ERROR_NETWORK_ERROR.
                mCallbacks.getBroadcastItem(i).handleTransferError(messageId, ERROR_UNKNOWN_REASON);
            } catch (RemoteException e) {
                logger.error("Can't notify session event listener", e);
            }
        }
        mCallbacks.finishBroadcast();        
    }

    /**
     * Notify file transfer progress.
     * @param total Total size of file transfer
     * @param currentsize Size of file transfer
     */
    public void notifyFileTransferProgress(int total, int currentsize) {
        // Every progress update moves the state back to STATUS_TRANSFERRING, even after an earlier
        // accepted state.
        sessionState = STATUS_TRANSFERRING;
        final int n = mCallbacks.beginBroadcast();
        for (int i = 0; i < n; i++) {
            try {
                // The int values are passed on in the order total, then current size. Being int,
                // they cover about 2 GiB, while filesize is a long.
                mCallbacks.getBroadcastItem(i).handleTransferProgress(messageId, total, currentsize);
            } catch (RemoteException e) {
                logger.error("Can't notify session event listener", e);
                }
            }
    	mCallbacks.finishBroadcast();
    }
    
    /**
     * Notify file transfer is rejected.
     */
    public void notifyFileTransferRejected() {
        sessionState = STATUS_REJECTED;
        final int n = mCallbacks.beginBroadcast();
        for (int i = 0; i < n; i++) {
            try {
                mCallbacks.getBroadcastItem(i).handleSessionTerminated(messageId);
            } catch (RemoteException e) {
                logger.error("Can't notify session event listener", e);
            }
        }
        mCallbacks.finishBroadcast();
    }
    
    /**
     * Notify file transfer is terminated.
     */
    public void notifyFileTransferTerminated() {
        sessionState = STATUS_TERMINATED;
        final int n = mCallbacks.beginBroadcast();
        logger.debug("notifyFileTransferTerminated n = " + n);
        for (int i = 0; i < n; i++) {
            try {
                mCallbacks.getBroadcastItem(i).handleSessionTerminated(messageId);
            } catch (RemoteException e) {
                logger.error("Can't notify session event listener", e);
            }
        }
        mCallbacks.finishBroadcast();        
    }

    /**
     * Reject file transfer.
     */
    public void rejectSession() throws RemoteException {
        if (mSessionListener != null) {
            try {
                // The stored file type goes with the session ID, so setFiletype should be called
                // before rejecting.
                mSessionListener.rejectFileTransferSession(sessionId,filetype);
            } catch (Exception e) {
                LogApi.e("reject file transfer exception:", e.getMessage());
                // As with accept and cancel, the cause is only in the log; the RemoteException
                // thrown here has no message.
                throw new RemoteException();
            }
        }
    }

    /**
     * Remove a session event listener.
     * @param listener Session event listener
     */
    public void removeSessionListener(IFileTransferEventListener listener)
    	throws RemoteException {
    	// Null is ignored. Unregistering a listener that was never registered simply has no
    	// effect.
    	if (listener != null) {
            mCallbacks.unregister(listener);
        }
    }

    /**
     * Set chat type
     * @param chatType chat type
     */
    public void setChatType(int chatType) {
        this.chattype = chatType;
    }
    
    /**
     * Set compress path.
     * @param imagecompress Compress image path
     */
    public void setCompressImage(String imagecompress) {
    	this.compressImage = imagecompress;
    }

    /**
     * Set contribution/message id
     * @param contId contribution/message id
     */
    public void setContributionId(String contId) {
        this.contributionId = contId;
    }
    
    /**
     * Set file name (with path).
     * @param filename1 File name
     */
    public void setFileName(String filename1)  {
        this.filename = filename1;
    }

    /**
     * Set file size in bytes.
     * @param fileSize File size
     */
    public void setFilesize(long fileSize) {
        this.filesize = fileSize;
    }

    /**
     * Set file type.
     * @param fileType File type
     */
    public void setFiletype(int fileType) {
        this.filetype = fileType;
    }

    /**
     * Set shared message id.
     * @param msgId Shared message id 
     */
    public void setMessageID(long msgId) {
        this.messageId = msgId;
    }

    /**
     * Set session type : if true, 'received' session; if false, 'send' session.
     * @param isreceived Is received session
     */
    public void setReceivedSession(boolean isreceived){
        this.isReceivedSession = isreceived;
    }
    
    /**
     * Set file transfer record Id.
     * @param recordId1 Record Id
     */
    public void setRecordId(long recordId1) {
        this.recordId = recordId1;
    }

    /**
     * Set remoteContact.
     * @param contact remoteContact which this message will send to later
     */
    public void setRemoteContact(String contact) {
        this.remoteContact = contact;
    }
    
    /**
     * Set which message id this msg reply to.
     * @param replyto ReplyTo
     */
    public void setReplyTo(String replyto) {
        this.replyTo = replyto;
    }

    /**
     * Set ContributionId of msg which it reply to.
     * @param replyToContId ReplyTo
     */
    public void setReplyToContId(String replyToContId) {
        this.replyToContId = replyToContId;
    }
    
    /**
     * Set session ID.
     * @param sessionId1 Session ID
     */
    public void setSessionId(long sessionId1) {
        this.sessionId = sessionId1;
    }

    /**
     * Set session status.
     * @param state Session status
     */
    public void setSessionState(int state) {
        // Any int is stored without checks; the notify* methods overwrite it on the next event.
        this.sessionState = state;
    }
    
    /**
     * Set waiting status.
     * @param iswating Waiting status
     */
    public void setWaiting(boolean iswating) {
    	this.isWaiting = iswating;
    }
}
