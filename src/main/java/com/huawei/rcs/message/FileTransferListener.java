package com.huawei.rcs.message;

/**
 * File transfer listener.
 */
public interface FileTransferListener {
        
    /**
     * Create file transfer record
     * @param recordId ID of transfer record.
     */
    void handleFileStarted(long recordId);
}
