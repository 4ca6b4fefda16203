package com.huawei.rcs.message;

import com.huawei.rcs.common.PeerInfo;

import java.util.List;

/**
 * File transfer manager event listener.
 */
public interface FileTransferManagerEventListener {    
    /**
     * File transfer is accepted.
     * @param msgId ID of message
     */
    void onFileTransferAccepted(long msgId);
    
    /**
     * File transfer is canceled.
     * @param msgId ID of message
     */
    void onFileTransferCanceled(long msgId);
    
    /**
     * File transfer is completed.
     * @param msgId ID of message
     */
    void onFileTransferCompleted(long msgId);
    
    /**
     * File transfer failed.
     * @param msgId ID of message
     */
    void onFileTransferFailed(long msgId);
    
    /**
     * File transfer is rejected.
     * @param msgId ID of message
     */
    void onFileTransferRejected(long msgId);
    
    /**
     * File transfer is terminated.
     * @param msgId ID of message
     */
    void onFileTransferTerminated(long msgId);

    /**
     * Receive incoming file transfer.
     * @param msgId ID of message
     * @param threadId ID of thread
     * @param fileName File name
     * @param fileSize File size
     * @param uuid of transfer
     */
    void onReceiveIncomingFileTransfer(long msgId, long threadId, long sessionId, 
    		int chatType, String remoteContact, String fileName, int fileSize, String uuid);
    
    /**
     * Receive incoming group file transfer.
     * @param msgId ID of message
     * @param threadId ID of thread
     * @param uuid of transfer
     */
    void onReceiveIncomingGroupTransfer(long msgId, long threadId, String remoteContact, String contribution, 
    		int chatType, String uuid);
    
    /**
     * Receive incoming ptt file transfer.
     * @param msgId ID of message
     * @param threadId ID of thread
     * @param fileName File name
     * @param fileSize File size
     * @param uuid of transfer
     */
    void onReceiveIncomingPttFileTransfer(long msgId, long threadId, long sessionId, 
    		String remoteContact, String fileName, int fileSize, int ptttime, String uuid);
    
    /**
     * Receive incoming image file transfer.
     * @param msgId ID of message
     * @param threadId ID of thread
     * @param fileName File name
     * @param fileSize File size
     * @param uuid of transfer
     */
    void onReceiveIncomingImageFileTransfer(long msgId, long threadId, long sessionId, 
    		String remoteContact, String fileName, int fileSize, String uuid);    
    
    /**
     * Receive incoming video file transfer.
     * @param msgId ID of message
     * @param threadId ID of thread
     * @param fileName File name
     * @param fileSize File size
     * @param uuid of transfer
     */
    void onReceiveIncomingVideoFileTransfer(long msgId, long threadId, long sessionId, 
    		String remoteContact, String fileName, int fileSize, String uuid);
    
    /**
     * File transfer progress.
     * @param MessageID ID of message
     * @param progress Process of file transfer
     * @param totalSize File size
     */
    void onUpdateFileTransferProgress(long MessageID, int progress, int totalSize);    
    
    /**
     * Create file transfer record
     * @param msgId ID of message.
     */
    void handleFileStarted(long msgId);    

    /**
     * Group Chat File Partp Infomation Change 
     * @param contributionId	chatfile's id
     * @param status	status of the change
     * @param partp	partp of create group
     */
	void onFileChatGroupPartpInfoChange(String contributionId, int status,
			List<PeerInfo> partp);

}
