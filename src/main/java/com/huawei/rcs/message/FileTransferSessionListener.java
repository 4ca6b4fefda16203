package com.huawei.rcs.message;

/**
 * File transfer session listener.
 */
public interface FileTransferSessionListener {
    /**
     * Accept file transfer.
     *
     * @param sessionId Session ID
     * @exception Exception
     */
    void acceptFileTransferSession(long sessionId) throws Exception;

    /**
     * Cancel file transfer.
     *
     * @param sessionId Session ID
     * @exception Exception
     */
    void cancelFileTransferSession(long sessionId) throws Exception;

    /**
     * Reject file transfer.
     *
     * @param sessionId session Id
     * @param fileType file type of the session
     * @exception Exception
     */
    void rejectFileTransferSession(long sessionId, int fileType) throws Exception;
}
