/*
 * Wraps a stored file-transfer message and loads its file details lazily from MessageTable. Most
 * getters test their field for an unloaded marker (-1, null or empty) and then call init(). init()
 * fetches the row by key id and chat type and copies it in through setters that turn negatives
 * into 0 and nulls into empty strings. accept, cancel, reject and reSend first check the current
 * status, then hand the work to Messaging or a FileTransferManager. update() refreshes the base
 * message before running init() again, and the read state is cached in isRead and kept in step by
 * markRead and read.
 */
package com.huawei.rcs.message;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.huawei.rcs.client.ClientApi;
import com.huawei.rcs.common.PeerInfo;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.system.SysApi;
import com.huawei.sci.SciLog;

public class FileMessage extends Message{
    
    private static final long serialVersionUID = 416449232779527309L;
    
    public final static int  STATE_CODE_SERVER_DISK_FULL = 27; //   ServerDiskFull    
   
   
    /**
     * -1 means not yet loaded; after init() the setter stores at least 0, so the getter stops
     * querying.
     */
    private long fileTotalSize = -1;
    
    private long fileCurSize = -1;
    
    protected String fileName = null;
    
    private String preViewfile = null;
    
    private int duration = -1;
    
    /**
     * Status read from the database for received messages; senders use the base status instead,
     * see getStatus.
     */
    private int fileStatus = -1;
    
    /**
     * Tri-state cache: -1 unknown, 0 unread, 1 read.
     */
    private int isRead = -1;
    
    private int backupId = -1;
    
    private String fileId = null;
    
    /**
     * Not loaded by init(); holds only what setStateCode stores, 0 by default.
     */
    private long stateCode = 0;
    
    /**
     * Stored as it comes, so a -1 read from the row leaves getFileValidity querying again on every
     * call.
     */
    private long fileValidity = -1;
    
    private String text = null;
    
    private static final long FILE_VALIDITY_DEFAULT = -1;
    public static final long FILE_VALIDITY_OVERTIME = -2;
    
    public static final int FILE_MESSAGE_DURATION_DEFAULT = -1;

    public static final String FILE_MESSAGE_DURATION = "fileDuration";
    
    protected FileMessage(long keyId, boolean isSender, PeerInfo peer, String subject, String textContent, int chatType, int type) {
        super(keyId, isSender, peer, subject, textContent, chatType, type);
    }
    
    protected FileMessage(long keyId, boolean isSender, PeerInfo peer, String subject, String textContent, int chatType, int type, String fileId) {
        super(keyId, isSender, peer, subject, textContent, chatType, type);
        this.fileId = fileId;
    }
    
    
    /**
     * Runs on ClientApi.mSAHandler, so the caller returns before the refresh and the accept
     * happen; update() re-reads the row first so the status test sees the stored state rather than
     * a cached one.
     */
    public void accept() {
        ClientApi.mSAHandler.post(new Runnable() {
            public void run() {
                update();
                SciLog.logApi(TAG, "accept keyId : " + getKeyId() + " chatType : " + chatType + " status : " + getStatus());
                SciLog.logQoePrint("FileTransfer_downloadAccept");
                // no new accept while the transfer is already running
                if((4 == getStatus()) || (32 == getStatus()))
                {
                }
                else
                {
                    Messaging.getInstance().acceptFileTransfer(keyId, chatType);
                }
            }
        });
    }
    
    /**
     * Runs synchronously; only status 32, which reSend logs as in progress, leads to a cancel
     * request, and any other status makes this a no-op apart from the log.
     */
    public void cancel() {
        update();
        SciLog.logApi(TAG, "cancel keyId:" + getKeyId() + " chatType : " + chatType + " status : " + getStatus());
        if (getStatus() == 32) {
          Messaging.getInstance().cancelFileTransferSession(keyId, chatType);  
        }
    }
    
    @Override
    public boolean equals(Object o) {
        return super.equals(o);
    }
    
    
    public int getDuration() {
        // init() fills duration only for types 4, 6 and 7, so for other types it stays -1 and each
        // call queries again.
        if (duration == -1) {
            init();
        }
        return duration;
    }
    
    public long getFileCurSize() {
        if (fileCurSize == -1) {
            init();
        }
        return fileCurSize;
    }
    
    public String getFileId() {
        return fileId;
    }
    
    public String getFileName() {
        // An empty string also counts as unloaded, so a row with no name, stored as "", triggers a
        // query on every call.
        if (TextUtils.isEmpty(fileName)) {
            init();
        }
        return fileName;
    }
    
    public long getFileTotalSize() {
        if (fileTotalSize == -1) {
            init();
        }
        return fileTotalSize;
    }
    
    /**
     * Not cached; each call queries MessageTable.
     */
    public String getFileTransId() {
        return MessageTable.getFileTransferIddMessageId(keyId, chatType);
    }
    
    public long getFileValidity() {
        if (fileValidity == -1) {
            init();
        }
        return fileValidity;
    }
    
    /**
     * Falls back, for type 5 only, to the file itself when the preview path does not exist;
     * returns null when neither file exists.
     */
    public Bitmap getPreviewImage() {
        Bitmap bitmap = null;
        String previewfile = getPreviewfile();
        boolean isExist = SysApi.FileUtils.isFileExist(previewfile);
        if (false == isExist) {
            if (5 == getType()) {
                previewfile = getFileName();
                isExist = SysApi.FileUtils.isFileExist(previewfile);
            }
        }   
        if (true == isExist) {
            bitmap = SysApi.BitmapUtils.createBitMap(MessagingApi.mContext, previewfile);
        }
        return bitmap;
    }

    public String getPreviewfile() {
        // Only null triggers loading; when no row exists init() sets this only for types 5 and 7,
        // so for other types it stays null and every call queries.
        if (preViewfile == null) {
            init();
        }
        return preViewfile;
    }
    
    public int getServiceKind() {
        // serviceKind is inherited, and 0 counts as unloaded.
        if (serviceKind == 0) {
            init();
        }
        return serviceKind;
    }
    
    public long getStateCode() {
        return stateCode;
    }
    
    /**
     * Senders take the base-class status; receivers use fileStatus, which init() fills only when
     * the row exists, so a missing row keeps it at -1 and each call queries again.
     */
    public int getStatus() {
        if (isSender) {
            return super.getStatus();
        }
        else {
            if (fileStatus == -1) {
                init();
            }
            return fileStatus;
        }
    }
    
    public String getText() {
        // setText stores null unchanged, so empty or missing text triggers a query on every call.
        if (TextUtils.isEmpty(text)) {
            init();
        }
        return text;
    }
    
    @Override
    public int hashCode() {
        return super.hashCode();
    }
    
    /**
     * Returns the loaded row, or null when none exists; in that case sizes and validity become 0
     * and the name becomes "", which stops their getters from querying again.
     */
    protected FileMessage init() {
        MessageTable messageTable = MessageTable.getInstance();
        FileMessage fileMessage = messageTable.getFileMessageByMessageId(getKeyId(), getChatType());
        LogApi.d(TAG, "init() keyid:" + getKeyId()  + ", fileMessage:" + fileMessage );
        if (fileMessage != null) {
            LogApi.d(TAG, "init() fileMessage.getStatus:" + fileMessage.getStatus());
            setFileCurSize(fileMessage.fileCurSize);
            setFileTotalSize(fileMessage.fileTotalSize);
            setFileName(fileMessage.fileName);
            setFileValidity(fileMessage.fileValidity);
            // Goes through setFileStatus so the base status and fileStatus stay equal.
            setFileStatus(fileMessage.getStatus());
            setServiceKind(fileMessage.serviceKind);
            setPreViewfile(fileMessage.preViewfile);
            setText(fileMessage.text);
            
            if (6 == type
                    || 7 == type 
                    || 4 == type) {
                setDuration(fileMessage.duration);
            }
            
        }
        else {
            setFileCurSize(0);
            setFileTotalSize(0);
            setFileValidity(0);
            setFileName(null);

            if (5 == type 
                    || 7 == type) {
                setPreViewfile(null);
            }
            
            if (6 == type
                    || 7 == type 
                    || 4 == type) {
                setDuration(0);
            }
        }
        return fileMessage;
    }
    
    /**
     * Senders always count as read. For receivers the database flag is fetched once and cached;
     * chat types other than 1 and 2 leave the cache at -1, so the result is false and the lookup
     * repeats.
     */
    public boolean isRead() {
        if (isSender) {
            return true;
        }
        
        boolean result = false;
        
        if (-1 == isRead) {
            if (getChatType() == 1) {
                isRead = (0 != MessageTable.getReadStatusByMsgId(getKeyId())) ? 1 : 0;
            }
            else if(getChatType() == 2){
                isRead = (0 != MessageTable.getGroupReadStatusByMsgId(getKeyId())) ? 1 : 0;
            }
        }
        
        if (1 == isRead) {
            result = true;
        }
        
        return result;
    }
    
    /**
     * Only incoming single-chat messages (chat type 1) with a non-negative key id are marked; both
     * the text and SMS-extension rows are updated, then the cache is set so isRead() needs no
     * query.
     */
    public void markRead() {
        SciLog.logApi(TAG, "markRead isSender : " + isSender + " chatType : " + chatType + " keyId : " + keyId);
        if (isSender) {
            LogApi.e(TAG, "markRead send by self, should ignore");
            return;
        }
        else if (chatType != 1 || keyId < 0) {
            return;
        }
        
        MessageTable.getInstance().markIncomingTextMessageAsRead(keyId);
        MessageTable.getInstance().markSmsExtMessageAsRead(keyId);
        setIsRead(true);
    }
    
    /**
     * Skips while the status is 32 and needs a positive message id. Chat type 1 resends to the
     * peer number, chat type 2 to the group name found through the thread id (nothing happens if
     * no name is found), chat type 3 to all members of the thread's group; other chat types do
     * nothing.
     */
    @Override
    public void reSend(Context context) {
        SciLog.logApi(TAG, "reSend keyId : " + getKeyId() + " chatType : " + chatType);
        if (getStatus() == 32) {
            SciLog.logApi(TAG, "reSend now is progressing, so return.");
            return;
        }
        long msgId = this.getMsgId();
        this.getGlobalMsgId();
        Messaging messaging = Messaging.getInstance();
        if (msgId > 0 && messaging != null) {
            switch (getChatType()) {
                case 1:
                    String To = getPeer().getNumber();
                    String filePath = getFileName();
                    String file_preview = getPreviewfile();
                    int serviceKind = getServiceKind();
                    int duration = getDuration();
                    // Service kinds 6 and 7 go through retransferLocationFile, all others through
                    // transferFile.
                    if (serviceKind != 6 &&
                            serviceKind != 7) { 
                        messaging.transferFile(To, filePath, msgId, file_preview, serviceKind, duration, null);
                    }
                    else {
                        messaging.retransferLocationFile(To, filePath, msgId, file_preview, serviceKind, duration);
                    }
                    break;
                case 2:
                    String groupName = GroupChatTable.getChatGroupNameByThreadId(context, GroupMessageTable.getGroupThreadIdByMsgId(context, msgId));
                    // Group and mass resends use the file record id rather than the message id.
                    long recordId2 = MessageTable.queryFileRecordIdByMsgId(Long.toString(msgId), 2);
                    if (groupName != null) {
                        if (getServiceKind() == 6) {
                            messaging.retransferGroupLocationFile(groupName, getFileName(), recordId2, 
                                    getPreviewfile(), getDuration());
                        }
                        else {
                            messaging.transferGroupFile(groupName, getFileName(), recordId2, getPreviewfile(), getDuration());
                        }
                    }
                    break;
                case 3:
                    long groupId = GroupMessageTable.getGroupThreadIdByMsgId(context, msgId);
                    long recordId3 = MessageTable.queryFileRecordIdByMsgId(Long.toString(msgId), 3);
                    messaging.transferMassFile(groupId, GroupMessageTable.getGroupMemberNumbers(groupId), getFileName(), recordId3, 
                            getPreviewfile(), getDuration());
                    break;

            }

        }
    }
    
    /**
     * Marks the base message read and updates the cache so isRead() returns true without a query.
     */
    public void read() {
        SciLog.logApi(TAG, "read keyId:" + getKeyId() + " chatType : " + chatType + " status : " + getStatus());
        SciLog.logQoePrint("FileTransfer_displayed");
        super.read();
        setIsRead(true);
    }
    
    /**
     * When a file record id is found for the global message id (chat type 1), the session is
     * rejected through FileTransferManager and the stored status is set to 5; when the lookup
     * returns -1 the reject goes to Messaging by key id and chat type instead.
     */
    public void reject() {
        FileTransferManager fileTransferManager = ManagerFactory.createFileTransferManager();
        long reocrdId = MessageTable.queryFileRecordIdByGlobalMsgId(getGlobalMsgId(), 1);
        SciLog.logApi(TAG, "reject keyId :" + getKeyId() + " chatType : " + chatType + " recordId : " + reocrdId);
        if (-1 != reocrdId) {
            fileTransferManager.rejectFileTransferSession(reocrdId, getType());
            MessageTable.getInstance().updateFileTransferStatusBymsgId(getGlobalMsgId(),
                    5);
        }
        else {
            SciLog.logApi(TAG, "else reject() messageId:" + getKeyId() + ",chatType:"+chatType);
            Messaging.getInstance().rejectFileTransfer(keyId, chatType);
        }
    }
    
    /**
     * Returns 0 on success and 1 on an empty path or a negative update result; the cached path is
     * replaced before the database write, so it holds the new path either way.
     */
    public int replacePreviewFile(String filePath) {
        SciLog.logApi(TAG, "replacePreviewFile keyId : " + getKeyId() + " chatType : " + getChatType()
         + " filePath : " + filePath);
        if (TextUtils.isEmpty(filePath)) {
            LogApi.e(TAG, "replacePreviewFile filePath is empty");
            return 1;
        }
        
        this.preViewfile = filePath;
        if (MessageTable.getInstance().updateThumbPathByMsgId(getKeyId(), filePath, getChatType()) >= 0) {
            return 0;
        }
        else {
            return 1;
        }
    }
    
    /**
     * Works only for single chat with a peer and a non-negative key id, returning 1 otherwise;
     * after sending the display notice it sets the status to 0 locally and returns 0.
     */
    public int sendLike() {
        SciLog.logApi(TAG, "sendLike " + isSender + " keyId : " + keyId);
        if (peer == null) {
            LogApi.e(TAG, "sendLike peer is null");
            return 1;
        }
        else if (chatType != 1 || keyId < 0) {
            return 1;
        }
        
        Messaging.getInstance().sendDisplay(keyId, peer.getNumber());
        setFileStatus(0);
        return 0;
    }
    
    
    /**
     * The setters below turn negatives and zero into 0, e.g. -1 is stored as 0, which marks the
     * field as loaded.
     */
    protected void setDuration(int duration) {
        this.duration = duration > 0 ? duration : 0;
    }
    
    protected void setFileCurSize(long fileCurSize) {
        this.fileCurSize = fileCurSize > 0 ? fileCurSize : 0;
    }
    
    protected void setFileName(String fileName) {
        this.fileName = fileName != null ? fileName : "";
    }
    
    /**
     * Keeps the base status and fileStatus identical.
     */
    protected void setFileStatus(int status) {
        super.setStatus(status);
        this.fileStatus = status;
    }
    
    protected void setFileTotalSize(long fileTotalSize) {
        this.fileTotalSize = fileTotalSize > 0 ? fileTotalSize : 0;
    }
    
    protected void setFileValidity(long fileValidity) {
        this.fileValidity = fileValidity;
    }
    
    protected void setIsRead(boolean isRead) {
        this.isRead = isRead ? 1 : 0;
    }
    
    protected void setPreViewfile(String preViewfile) {
        this.preViewfile = preViewfile != null ? preViewfile : "";
    }
    
    protected void setServiceKind(int serviceKind) {
        super.setServiceKind(serviceKind);
    }
    
    protected void setStateCode(long stateCode) {
        this.stateCode = stateCode;
    }
    
    protected void setText(String text) { 
        this.text = text;
    }

    /**
     * The log's getStatus() may itself call init() before super.update(); the final init() then
     * copies in the refreshed row.
     */
    @Override
    public void update() {
        SciLog.logApi(TAG, "update keyId:" + getKeyId() + " chatType : " + chatType + " status : " + getStatus());
        super.update();
        init();
    }
    
}
