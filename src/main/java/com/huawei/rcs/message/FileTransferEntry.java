package com.huawei.rcs.message;

import android.content.Context;

/**
 * File transfer entry.
 */ 
public class FileTransferEntry {
    /**
     * Status of incoming transfer is: ready
     */
    public static final int STATUS_READY = 0;
    
    /**
     * Status of incoming transfer is: accepted
     */
    public static final int STATUS_ACCEPTED = 1;
    
    /**
     * Status of incoming transfer is: transferring
     */
    public static final int STATUS_TRANSFERRING = 2;
    
    /**
     * Status of incoming transfer is: completed
     */
    public static final int STATUS_COMPLETED = 3;
    
    /**
     * Status of incoming transfer is: canceled
     */
    public static final int STATUS_CANCELED = 4;
    
    /**
     * Status of incoming transfer is: rejected
     */
    public static final int STATUS_REJECTED = 5;
    
    /**
     * Status of incoming transfer is: terminated
     */
    public static final int STATUS_TERMINATED = 6;
    
    /**
     * Status of incoming transfer is: failed
     */
    public static final int STATUS_FAILED = 7;
    
    /**
     * Type of the file: image
     */
    public static final int FILE_TYPE_IMAGE = 0;
    
    /**
     * Type of the file: ptt audio message
     */
    public static final int FILE_TYPE_PTT = 1;
    
    /**
     * Type of the file: generic
     */
    public static final int FILE_TYPE_GENERIC = 2;
    
    /**
     * Type of the file transfer: incoming transfer.
     */
    public static final int TYPE_INCOMING = 1;
    
    /**
     * Type of the file transfer: outgoing transfer.
     */
    public static final int TYPE_OUTGOING = 2;
    
    /**
     * Application context.
     */
    private Context mContext;
    
    /**
     * Global transfered id.
     */
    private String globalTransId;
    
    /**
     * Global message id.
     */
    private String globalMsgId;
    
    /**
     * Global message date.
     */
    private String globalDate;
    
    /**
     * ID of the file transfer record in local DB.
     */
    private long recordId;
    
    /**
     * Shared message id for this transfer via messaging API.
     */
    private long messageId;
    
    /**
     * ID of the file thread ID in local DB.
     */
    private long threadId;
    
    /**
     * ID of transfer returned by engine.
     */
    private long transferId;
    
    /**
     * Type of the file transfer: outgoing or incoming.
     */
    private int transferType;
    
    /**
     * Name (with path) of the transferred file.
     */
    private String filename;
    
    /**
     * Path of compressed transferred file.
     */
    private String compressPath;
    
    /**
     * Size of the transferred file in bytes.
     */
    private long filesize;
    
    /**
     * Progress of the transferred file in bytes.
     */
    private long progress;
    
    /**
     * The url to download the transferred file.
     */
    private String fileDownloadUrl;
    
    /**
     * The validity (in seconds) of the uploaded file on server.
     */
    private long fileValidity;
    
    /**
     * Type of the file. image/jpeg/etc.
     */
    private String filetype;
    
    /**
     * Hash of the file. include: algorithm(SHA1), value.
     */
    private String filehash;
    
    /**
     * ID(HTTP URL) of the transferred file.
     */
    private String fileId;
    
    /**
     * The text content of the file. include: filename, fileUri, filetype.
     */
    private String fileContent;
    
    /**
     * Text of file transfer.
     */
    private String text;
    
    /**
     * Need display.
     */
    private boolean needDisplay;
    
    /**
     * Who this msg reply to(messageId@Uri).
     */
    private String replyTo;
    
    /**
     * Who this msg reply to(ContributionId).
     */
    private String replyToContId;
    
    /**
     * Display name of file transfer peer.
     */
    private String peerName;
    
    /**
     * URI of file transfer peer.
     */
    private String peerUri;
    
    /**
     * Duration with seconds of audio or video file.
     */
    private int duration;
    
    /**
     * Types of this message.
     */
    private int serviceKind;
    
    /**
     * state code, only valid in group chat msg
     */
    private long stateCode;
    
    /**
     * message ID of IM, especial in group chat msg
     */
    private String contributionId;
    
    /**
     * Chat Type
     */
    private int chattype;
    
    /**
     * Status of the file transfer record
     * The status should be one of the STATUS_* values.
     */
    private int status;
    
    /**
     * Type of the file transfer
     * The type should be one of the values:FILE_TYPE_IMAGE/FILE_TYPE_PTT/FILE_TYPE_GENERIC
     */
    private int type;

    /**
     * Constructor No Args of FileTransferEntry.
     */
    public FileTransferEntry() {
        
    }

    /**
     * Constructor of FileTransferEntry.
     * @param context Application context
     */
    public FileTransferEntry(Context context) {
        // The context is kept only when this constructor is used; the no-argument constructor
        // leaves mContext null.
        mContext = context;
    }
    
    /**
     * Check equal.
     * @param o Object
     * @return True for equal, otherwise for not equal
     */
    public boolean equals(Object o) {
        // Identity is decided by recordId alone: the same instance is always equal, any
        // non-FileTransferEntry (including null, which fails instanceof) is never equal, and two
        // entries with the same recordId are equal whatever their other fields hold.
        boolean equalFlag = true;
        // Comparing with itself skips the field check, so an entry is always equal to itself even
        // before a record ID is set.
        if (o != this) {
            if (!(o instanceof FileTransferEntry)) {
                equalFlag = false;
            } else {
                FileTransferEntry entry = (FileTransferEntry) o;
                // Two fresh entries both keep the default recordId of 0, so they compare equal
                // until setRecordId gives them different values.
                if (recordId != entry.getRecordId()) {
                    equalFlag = false;
                }
            }
        }
        
        return equalFlag;
    }

    /**
     * Get chat type
     * @return chat type
     */
    public int getChatType() {
        return chattype;
    }
    
    /**
     * Get compress path of transferred file.
     * @return Compress path
     */
    public String getCompressPath() {
        return compressPath;
    }

    /**
     * Get message id of IM, especial in group chat msg
     * @return message id
     */
    public String getContributionId() {
        return contributionId;
    }

    /**
     * Get duration with seconds of audio or video file.
     * @return Duration
     */
    public int getDuration() {
        return duration;
    }

    /**
     * Get text content of file.
     * @return Text content
     */
    public String getFileContent() {
        return fileContent;
    }

    /**
     * Get the url to download the transferred file.
     * @return Download url
     */
    public String getFileDownloadUrl() {
        return fileDownloadUrl;
    }

    /**
     * Get HTTP URL.
     * @return HTTP URL
     */
    public String getFileId() {
        return fileId;
    }

    /**
     * Get name of file transfer.
     * @return File name
     */
    public String getFileName() {
        return filename;
    }

    /**
     * Get the validity (in seconds) of the uploaded file on server.
     * @return File validity
     */
    public long getFileValidity() {
        return fileValidity;
    }

    /**
     * Get the file hash.
     * @return file hash
     */
    public String getFilehash() {
        return filehash;
    }

    /**
     * Get size of file transfer.
     * @return File size
     */
    public long getFilesize() {
        return filesize;
    }

    /**
     * Get type of file transfer.
     * @return File type
     */
    public String getFiletype() {
        return filetype;
    }

    /**
     * Get date of this msg(if slm).
     * @return date of this msg
     */
    public String getGlobalDate() {
        return globalDate;
    }
    
    /**
     * Get global message Id.
     * @return Global message Id
     */
    public String getGlobalMsgId() {
        return globalMsgId;
    }
    
    /**
     * Get global transfer Id.
     * @return Global transfer Id
     */
    public String getGlobalTransId() {
        return globalTransId;
    }
    
    /**
     * Get shared message id between this transfer and messaging.
     * @return Shared message id
     */
    public long getMessageID() {
        return messageId;
    }
    
    /**
     * Get need display.
     * @return Need display
     */
    public boolean getNeedDisplay() {
        return needDisplay;
    }
    
    /**
     * Get display name of file transfer peer.
     * @return Display name of file transfer peer
     */
    public String getPeerName() {
        return peerName;
    }

    /**
     * Get URI of file transfer peer.
     * @return URI of file transfer peer
     */
    public String getPeerUri() {
        return peerUri;
    }

    /**
     * Get progress of file transfer in bytes.
     * @return Progress of file transfer
     */
    public long getProgress() {
        return progress;
    }
    
    /**
     * Get record Id of file transfer.
     * @return Record Id
     */
    public long getRecordId() {
        // equals reads this value on the other entry, so the record ID is the whole basis of entry
        // equality.
        return recordId;
    }

    /**
     * Get who this msg reply to(messageId@Uri).
     * @return who this msg reply to
     */
    public String getReplyTo() {
        return replyTo;
    }
    
    /**
     * Get ContributionId if reply.
     * @return ReplyToContributionId
     */
    public String getReplyToContId() {
        return replyToContId;
    }
    
    /**
     * Get types of this message.
     * @return types of this message
     */
    public int getServiceKind() {
        return serviceKind;
    }
    
    /**
     * Get state code, only valid in group chat msg.
     * @return State code
     */
    public long getStateCode() {
        return stateCode;
    }
    
    /**
     * Get status of the file transfer.
     * @return Status of file transfer
     */
    public int getStatus() {
        return status;
    }
    
    /**
     * Get text of file transfer.
     * @return Text of file transfer
     */
    public String getText() {
        return text;
    }
    
    /**
     * Get thread ID.
     * @return Thread ID
     */
    public long getThreadId() {
        return threadId;
    }
    
    /**
     * Get file transfer ID returned by engine.
     * @return Transfer ID
     */
    public long getTransferId() {
        return transferId;
    }
    
    /**
     * Get file transfer type: outgoing or incoming.
     * @return Type of file transfer
     */
    public int getTransferType() {
        return transferType;
    }
    
    /**
     * Get type of file transfer.
     * @return File type
     */
    public int getType() {
        return type;
    }

    
    /**
     * Get hashCode of the transfer record.
     * @return HashCode
     */
    public int hashCode() {
        // Derived from recordId alone, matching equals.
        return (int) (recordId ^ (recordId >>> 32));
    }    
    
    /**
     * Set chat type
     * @param value chat type
     */
    public void setChatType(int value) {
        chattype = value;
    }

    /**
     * Set the compress path of transferred file.
     * @param value compress path of transferred file
     */
    public void setCompressPath(String value) {
        compressPath = value;
    }

    /**
     * Set contribution id of IM msg
     * @param value id of msg
     */
    public void setContributionId(String value) {
        contributionId = value;
    }

    /**
     * Set duration with seconds of audio or video file.
     * @param value Duration
     */
    public void setDuration(int value) {
        duration = value;
    }

    /**
     * Set text content of file.
     * @param value Text content of file
     */
    public void setFileContent(String value) {
        fileContent = value;
    }

    /**
     * Set the url to download the transferred file.
     * @param value Download url
     */
    public void setFileDownloadUrl(String value) {
        fileDownloadUrl = value;
    }

    /**
     * Set HTTP URL.
     * @param value HTTP URL
     */
    public void setFileId(String value) {
        fileId = value;
    }
    
    /**
     * Set the name (with path) of the transferred file.
     * @param value File name
     */
    public void setFileName(String value) {
        filename = value;
    }

    /**
     * Set the validity (in seconds) of the uploaded file on server.
     * @param value File validity
     */
    public void setFileValidity(long value) {
        // Seconds, not milliseconds; for example 86400 means the uploaded file stays valid on the
        // server for one day.
        fileValidity = value;
    }

    /**
     * Set the file hash.
     * @param value File hash
     */
    public void setFilehash(String value) {
        filehash = value;
    }

    /**
     * Set the size of the transferred file in bytes.
     * @param value File size
     */
    public void setFilesize(long value) {
        filesize = value;
    }

    /**
     * Set type of the file. image/jpeg/etc.
     * @param value File type
     */
    public void setFiletype(String value) {
        filetype = value;
    }
    
    /**
     * Set global transfer date.
     * @param value Global transfer date
     */
    public void setGlobalDate(String value) {
        globalDate = value;
    }

    /**
     * Set global message Id.
     * @param value Global message Id
     */
    public void setGlobalMsgId(String value) {
        globalMsgId = value;
    }
    
    /**
     * Set global transfer Id.
     * @param value Global transfer Id
     */
    public void setGlobalTransId(String value) {
        globalTransId = value;
    }
    
    /**
     * Set shared message id between this transfer and messaging.
     * @param value Shared message id
     */
    public void setMessageID(long value) {
        messageId = value;
    }
    
    /**
     * Set need display.
     * @param value Need display
     */
    public void setNeedDisplay(boolean value) {
        needDisplay = value;
    }
    
    /**
     * Set display name of file transfer peer.
     * @param value Peer name
     */
    public void setPeerName(String value) {
        peerName = value;
    }

    /**
     * Set URI of file transfer peer.
     * @param value Peer URI
     */
    public void setPeerUri(String value) {
        peerUri = value;
    }

    /**
     * Set progress of file transfer in bytes. 
     * @param value Progress of file transfer
     */
    public void setProgress(long value) {
        // Bytes already moved, stored as given and not checked against filesize; for example 512
        // of a 2048-byte file is a quarter done.
        progress = value;
    }

    /**
     * Set record ID.
     * @param value The record ID
     */
    public void setRecordId(long value) {
        // Changing the record ID changes which entries this one is equal to, so it should not
        // change while the entry sits in a collection that relies on equals.
        recordId = value;
    }

    /**
     * Set who this msg reply to
     * @param value The 'replyTo' value.
     */
    public void setReplyTo(String value) {
        replyTo = value;
    }
    
    /**
     * Set ID if reply.
     * @param value ContributionId
     */
    public void setReplyToContId(String value) {
        replyToContId = value;
    }
    
    /**
     * Set types of this message.
     * @param value The type of message.
     */
    public void setServiceKind(int value) {
        serviceKind = value;
    }
    
    /**
     * Set Message code, only valid in group chat msg.
     * @param value code of message
     */
    public void setStateCode(long value) {
        stateCode = value;
    }
    
    /**
     * Set status of the file transfer record.
     * @param value The status of file transfer.
     */
    public void setStatus(int value) {
        // Any int is stored without checks; the expected range is STATUS_READY (0) to
        // STATUS_FAILED (7), the same numbers FileTransferSession uses for its session states.
        status = value;
    }

    /**
     * Set text of file transfer.
     * @param value The text of file transfer.
     */
    public void setText(String value) {
        text = value;
    }
    
    /**
     * Set thread ID.
     * @param value The thread ID
     */
    public void setThreadId(long value) {
        threadId = value;
    }
    
    /**
     * Set file transfer ID returned by engine.
     * @param value The file transfer ID
     */
    public void setTransferId(long value) {
        transferId = value;
    }
    
    /**
     * Set file transfer type: outgoing or incoming.
     * @param value The outgoing or incoming.
     */
    public void setTransferType(int value) {
        // Expected to be TYPE_INCOMING (1) or TYPE_OUTGOING (2); the default 0 matches neither
        // until this is called.
        transferType = value;
    }

    /**
     * Set the type of the file transfer record.
     * @param value The type of the file transfer record.
     */
    public void setType(int value) {
        // Uses this class's FILE_TYPE_* numbering, where generic is 2.
        // FileTransferFeatureEventListener numbers vcard as 2 and generic as 3, so values from
        // that interface must be mapped before they are stored here.
        type = value;
    }
    
    /**
     * toString.
     * @return string
     */
    public String toString() {
        // Only IDs, name, size, progress, download URL, validity and transfer type are printed;
        // peer, text, hash and status are left out.
        return "FileTransferEntry: " 
            + "recordId=" + recordId + "; "
            + "threadId=" + threadId + "; "
            + "transferId=" + transferId + "; "
            + "filename=" + filename + "; "
            + "filesize=" + filesize + ";"
            + "progress=" + progress + "; "
            + "downloadUrl=" + fileDownloadUrl + ";"
            + "validity=" + fileValidity + "; "
            + "transferType=" + transferType;
    }
}
