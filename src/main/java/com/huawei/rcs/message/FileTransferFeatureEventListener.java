package com.huawei.rcs.message;

/**
 * File transfer feature event listener.
 */
public interface FileTransferFeatureEventListener {    
    /**
     * Type of the file: image
     */
    int FILE_TYPE_IMAGE = 0;
    
    /**
     * Type of the file: ptt audio message
     */
    int FILE_TYPE_PTT = 1;
    
    /**
     * Type of the file: vcard contact
     */
    int FILE_TYPE_VCARD = 2;
    
    /**
     * Type of the file: generic
     */
    int FILE_TYPE_GENERIC = 3;
    
    /**
     * Type of the file: video
     */
    int FILE_TYPE_VIDEO = 4;
    
    /**
     * Type of the file: location
     */
    int FILE_TYPE_LOCATION = 5;

    
    /**
     * Create file transfer record.
     * The event is received when create file transfer record.
    * @param recordId ID of transfer record
     */
    void handleFileStarted(long recordId);
    
    /**
     * File transfer is accepted.
      * The event is received when file transfer is accepted.
    * @param recordId ID of transfer record
    * @param msgId ID of transfer message
     */
    void onFileTransferAccepted(long recordId, long msgId);
    
    /**
     * File transfer is canceled.
      * The event is received when file transfer is canceled.
    * @param recordId ID of transfer record
    * @param msgId ID of transfer message
     */
    void onFileTransferCanceled(long recordId, long msgId);
    
    /**
     * File transfer is completed.
      * The event is received when file transfer is completed.
    * @param recordId ID of transfer record
    * @param msgId ID of transfer message
     */
    void onFileTransferCompleted(long recordId, long msgId);
    
    /**
     * File transfer failed.
      * The event is received when file transfer failed.
    * @param recordId ID of transfer record
    * @param msgId ID of transfer message
    * @param errorCode Error code
     */
    void onFileTransferFailed(long recordId, long msgId, long errorCode);
    
    /**
     * File transfer is rejected.
      * The event is received when file transfer is rejected.
    * @param recordId ID of transfer record
    * @param msgId ID of transfer message
    * @param errorCode Error code
     */
    void onFileTransferRejected(long recordId, long msgId, long errorCode);
    
    /**
     * File transfer is terminated.
      * The event is received when file transfer is terminated.
    * @param recordId ID of transfer record
    * @param msgId ID of transfer message
     */
    void onFileTransferTerminated(long recordId, long msgId);
    
    /**
     * Http thumb download ok.
     * @param contentID Content ID of thumb nail
     * @param thumbName File name of thumb nail
     */
    void onHttpThumbDownloadOk(String contentID, String thumbName);
    
    /**
     * Receive incoming file transfer.
      * The even is received when a new incoming file transfer.
    * @param messageId Message ID
     * @param fileName File name
     * @param fileSize File size
     * @param fileType File type
     * @param fileId Transfer File ID
     */
    void onReceiveFileTransfer(long messageId, String peerUri, String peerDisplayName, 
            String contributionId, int chatType, String fileName, String fileType, String fileHash, String fileId, 
            String fileDownloadUrl, long fileSize, int duration, String fileContent, String text, boolean needDisplay,
            String globalmsgid, int serviceKind, long validity, String replyToContId);
        
    /**
     * Receive group file transfer.
     * The even is received when a new incoming group file transfer.
    * @param messageId Message ID
     * @param fileName File name
     * @param fileSize File size
     * @param fileType File type
     * @param fileId Transfer File ID
     */
    void onReceiveGroupFileTransfer(long messageId, String conversationId, String contributionId, String peerUri, String peerDisplayName, 
            String fileName, String fileType, long fileSize, String fileId, 
            String fileDownloadUrl, String thumbnailUrl, long fileValidity, String remoteGlobalMsgId, 
            String replyToContributionId, long stateCode, int codeType, String content, 
            String text, String globalmsgid, String globalDate, long codeTxt);
    
    /**
     * Receive group image file transfer.
     * The even is received when a new incoming group image transfer.
    * @param messageId Message ID
     * @param fileName File name
     * @param fileSize File size
     * @param fileType File type
     * @param fileId Transfer File ID
     */
    void onReceiveGroupImageTransfer(long messageId, String conversationId,
            String contributionId, String peerUri, String peerDisplayName, String fileName, 
            String fileType, long fileSize, String fileId, String fileDownloadUrl,
            String thumbnailUrl, long fileValidity, String remoteGlobalMsgId, String replyToContributionId, 
            long stateCode, int codeType, String content, String text, String globalmsgid, String globalDate);
    
    /**
     * Receive group ptt file transfer.
     * The even is received when a new incoming group ptt transfer.
    * @param messageId Message ID
     * @param fileName File name
     * @param fileSize File size
     * @param fileType File type
     * @param fileId Transfer File ID
     */
    void onReceiveGroupPttTransfer(long messageId, String conversationId,
            String contributionId, String peerUri, String peerDisplayName, String fileName, 
            String fileType, long fileSize, long duration, String fileId, 
            String fileDownloadUrl, String thumbnailUrl, long fileValidity, String remoteGlobalMsgId,
            long stateCode, int codeType, String content, String text, String globalmsgid, String globalDate);
    
    /**
     * Receive group video file transfer.
     * The even is received when a new incoming group video transfer.
    * @param messageId Message ID
     * @param fileName File name
     * @param fileSize File size
     * @param fileType File type
     * @param fileId Transfer File ID
     */
    void onReceiveGroupVideoTransfer(long messageId, String conversationId, 
            String contributionId, String peerUri, String peerDisplayName, String fileName, 
            String fileType, long fileSize, long duration, String fileId, 
            String fileDownloadUrl, String thumbnailUrl, long fileValidity, String remoteGlobalMsgId, 
            String replyToContributionId, long stateCode, int codeType, String content, 
            String text, String globalmsgid, String globalDate);
    
    /**
     * Receive group location transfer.
     * The even is received when a new incoming group location transfer.
    * @param messageId Message ID
     * @param fileName File name
     * @param fileSize File size
     * @param fileType File type
     * @param fileId Transfer File ID
     */
    void onReceiveGroupLocationTransfer(long messageId, String conversationId, 
            String contributionId, String peerUri, String peerDisplayName, String fileName, 
            String fileType, long fileSize, String fileId, 
            String fileDownloadUrl, String thumbnailUrl, long fileValidity, String remoteGlobalMsgId, 
            long stateCode, int codeType, String content, String text, String globalmsgid, String globalDate);

    
    /**
     * Receive ptt file transfer.
     *  The even is received when a new incoming ptt transfer.
    * @param messageId Message ID
     * @param fileName File name
     * @param fileSize File size
     * @param fileType File type
     * @param fileId Transfer File ID
     */
    void onReceivePttFileTransfer(long messageId, String peerUri, String peerDisplayName,
             String contributionId, int chatType, long duration, String fileName, String fileType,
             String fileId, String fileDownloadUrl, long fileSize, int codeType,
             String content, String text, boolean needDisplay, int serviceKind);
    
    /**
     * Receive video file Transfer.
      * The even is received when a new incoming video file transfer.
    * @param messageId Message ID
     * @param fileName File name
     * @param fileSize File size
     * @param fileType File type
     * @param fileId Transfer File ID
     */
    void onReceiveVideoFileTransfer(long messageId, 
            String peerUri, String peerDisplayName, String contributionId, int chatType, 
            String fileName, String fileType, String fileHash, long duration,
            String fileId, String fileDownloadUrl, long fileSize, int codeType,
            String content, String text, boolean needDisplay, int serviceKind);
    
    /**
     * Receive image file transfer.
      * The even is received when a new incoming image transfer.
    * @param messageId Message ID
     * @param fileName File name
     * @param fileSize File size
     * @param fileType File type
     * @param fileId Transfer File ID
     */
    void onReceiveImageFileTransfer(long messageId, String peerUri,
            String peerDisplayName, String contributionId, int chatType, String fileName, String fileType,
            String fileHash, String fileId, String fileDownloadUrl, long fileSize, int codeType,
            String content, String text, boolean needDisplay, int serviceKind, String replyToContId);

    /**
     * Receive location file transfer.
      * The even is received when a new incoming location transfer.
    * @param messageId Message ID
     * @param fileName File name
     * @param fileSize File size
     * @param fileType File type
     * @param fileId Transfer File ID
     */
    void onReceiveLocationTransfer(long messageId, String peerUri, String peerDisplayName,
            String contributionId, int chatType, String fileName, String fileType, String fileHash,
            String fileId, String fileDownloadUrl, long fileSize, int codeType, String content, String text,
            boolean needDisplay, int serviceKind);
    
    /**
     * Receive vcard transfer.
     * The even is received when a new incoming vcard file transfer.
    * @param messageId Message ID
     * @param fileName File name
     * @param fileSize File size
     * @param fileType File type
     * @param fileId Transfer File ID
     */
    void onReceiveVcardTransfer(long messageId, String peerUri, String peerDisplayName, 
            String contributionId, int chatType, String fileName, String fileType, String fileHash, 
            String fileId, String fileDownloadUrl, long fileSize, int codeType, 
            String content, String text, boolean needDisplay, int serviceKind);
    
    /**
     * File transfer progress.
     *  The event is received when transfer progress is updated.
    * @param recordId ID of transfer record
    * @param msgId ID of transfer message
    * @param progress Progress of transfer record
    * @param total Total size for transfer record
     */
    void onUpdateFileTransferProgress(long recordId, long msgId, int progress, int total);
    
    /**
     * Query file transfer record id by transfer id.
    * @param transferId ID of file transfer
     */
    long queryFileTransferRecordId(long transferId);
    
    /**
     * query file status.
     *
     * @param fileId file id
     * @return long file status
     */
    long queryFileStatus(String fileId);
    
    /**
     * query file msgId.
     *
     * @param fileId fileId
     * @return long msgId
     */
    long queryFileMsgId(String fileId);
    
    /**
     * Save global message id of file transfer.
     * @param recordId ID of transfer record in local DB 
     * @param globalMsgId Global message id of file transfer
     */
    long saveGlobalMsgId(long recordId, String globalMsgId);
    
    /**
     * Save transfer id of file transfer.
     * @param recordId ID of transfer record in local DB 
     * @param transferId ID of file transfer session for API
     */
    boolean saveFileTransferId(long recordId, long transferId);
    
    /**
     * Save global transfer Id of file transfer.
     * @param recordId ID of transfer record in local DB 
     * @param globalTransferId Global transfer Id 
     */
    boolean saveFileGlobalTransferId(long recordId, String globalTransferId);
}
