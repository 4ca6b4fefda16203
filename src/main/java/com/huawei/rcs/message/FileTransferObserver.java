package com.huawei.rcs.message;

/**
 * file transfer observer.
 */
public interface FileTransferObserver  {
    /**
     * The callback of responsible for the file transfer status.
     */
    void onFileTransferInfoChange();
}
