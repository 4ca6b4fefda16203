/*
 * Represents a file offer exchanged through the Messaging extension calls, identified by a fileId
 * and described by path, name, size and status. The static helpers parse a text body of the form
 * "<path> size:<bytes>" and hand a stored file to Messaging for sending. The instance methods
 * accept, reject or cancel a transfer through the Messaging singleton, using the peer URI and
 * fileId. setFileTimerTask arms a one-shot check that marks a still-pending file invalid in
 * MessageTable and announces it with a local broadcast, which needs the shared Context to have
 * been set through setContext beforehand.
 */
package com.huawei.rcs.message;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.huawei.rcs.common.PeerInfo;
import com.huawei.rcs.log.LogApi;

import java.util.Timer;
import java.util.TimerTask;

public class FileMessageExt extends TextMessage {
    protected static final String TAG = "IM_" + FileMessageExt.class.getSimpleName();
    private static final long serialVersionUID = 1L;
    
    private String fileName;  
    private long fileSize;
    private String filePath; 
    private String fileId;
    private int fileStatus; // 8 (FILE_TYPE_INVALID) is set locally when the file expires
    /**
     * Created on each setFileTimerTask call and cancelled by its own task after it runs.
     */
    private Timer timer;

    /**
     * Return codes of accept, reject and cancel; sendFileExt returns the same values as literals.
     */
    protected final static int ZOK = 0;
    protected final static int ZFAILED = 1;
    
    /**
     * 20 000 ms, i.e. 20 seconds, before the pending-status check runs.
     */
    private static final long DELAY = 1000 * 20;
    /**
     * Static and shared by every instance; null until setContext is called, and
     * broadcastFileDisabled passes it to LocalBroadcastManager.
     */
    private static Context mContext = null;
    public static final String EVENT_FILE_DISABLED = "EVENT_FILE_DISABLED";
    public static final String PARAM_FILE_ID = "PARAM_FILE_ID";
    public static final String PARAM_IS_SENDER = "PARAM_IS_SENDER";
    public static final int FILE_TYPE_REQUEST = 0;      //收到文件
    public static final int FILE_TYPE_ACCEPT = 1;       //文件接收
    public static final int FILE_TYPE_REJECT = 2;       //文件拒绝
    public static final int FILE_TYPE_CANCEL = 3;       //文件取消
    public static final int FILE_TYPE_SEND_OK = 4;      //文件发送消息
    public static final int FILE_TYPE_SEND_FAILED = 5;  //文件发送失败 
    public static final int FILE_TYPE_RECV_OK = 6;      //文件接收消息
    public static final int FILE_TYPE_RECV_FAILED = 7;  //文件接收失败 
    public static final int FILE_TYPE_INVALID = 8;      //文件失效
    
    protected FileMessageExt(long keyId, boolean isSender, PeerInfo peer, String subject, String textContent, int chatType, int type) {
        super(keyId, isSender, peer, subject, textContent, chatType, type);
    }
    
    /**
     * The file name is derived from the path here, so the two stay in step unless setFileName
     * later replaces the name.
     */
    protected FileMessageExt(long keyId, boolean isSender, PeerInfo peer, String subject, String textContent, int chatType, int type, 
            String filePath, long fileSize, String fileId, int fileStatus) {
        super(keyId, isSender, peer, subject, textContent, chatType, type);
        this.filePath = filePath;
        this.fileSize = fileSize;
        this.fileId = fileId;
        this.fileStatus = fileStatus;
        
        this.fileName = getFileNameFromFilePath(filePath);
    }
    
    /**
     * Takes key id, direction and peer from msg but always uses chat type 25 and type 1, with null
     * subject and text.
     */
    protected FileMessageExt(Message msg, String filePath, long fileSize, String fileId, int fileStatus) {
        super(msg.getKeyId(), msg.isSender(), msg.getPeer(), null, null, 25, 1);
        this.filePath = filePath;
        this.fileSize = fileSize;
        this.fileId = fileId;
        this.fileStatus = fileStatus;
        
        this.fileName = getFileNameFromFilePath(filePath);
    }
    
    private void broadcastFileDisabled(String fileId, boolean isSender) {
        LogApi.d(TAG, "broadcastFileDisabled fileId : " + fileId + " isSender : " + isSender);
        Intent intent = new Intent(EVENT_FILE_DISABLED);
        intent.putExtra(PARAM_FILE_ID, fileId);
        intent.putExtra(PARAM_IS_SENDER, isSender);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }
    
    /**
     * Returns the part after the last slash, e.g. "/sdcard/doc/a.txt" gives "a.txt"; a path with
     * no slash, an empty string or null is returned unchanged.
     */
    protected static String getFileNameFromFilePath(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            int index = filePath.lastIndexOf("/");
            if (-1 != index) {
                filePath = filePath.substring(index + 1);
            }
            else {
                LogApi.e(TAG, "getFileNameFromFilePath fileName not found");
            }
        }
        return filePath;
    }
    
    /**
     * Returns everything before the first " size:", e.g. "/sdcard/a.jpg size:2048" gives
     * "/sdcard/a.jpg"; returns null when the body is empty, lacks the marker or starts with it.
     */
    protected static String getFilePathFromBody(String body) {
        String filePath = null;
        if (TextUtils.isEmpty(body)) {
            LogApi.e(TAG, "getFilePathFromBody body is empty");
            return filePath;
        }
        
        int begin = 0;
        int end = body.indexOf(" size:");
        if (-1 == end) {
            LogApi.e(TAG, "getFilePathFromBody body is error");
            return filePath;
        }
        
        filePath = body.substring(begin, end);
        if (TextUtils.isEmpty(filePath)) {
            LogApi.e(TAG, "getFilePathFromBody filePath is empty");
            filePath = null;
        }
        
        return filePath;
    }
    
    /**
     * Returns the number after the first " size:", e.g. "/sdcard/a.jpg size:2048" gives 2048;
     * returns -1 when the body is empty, lacks the marker, has no path before it or nothing after
     * it, or when the rest is not a plain long such as "2 KB".
     */
    protected static long getFileSizeFromBody(String body) {
        long fileSize = -1;
        if (TextUtils.isEmpty(body)) {
            LogApi.e(TAG, "getFileSizeFromBody body is empty");
            return fileSize;
        }
        
        int begin = 0;
        int end = body.indexOf(" size:");
        if (-1 == end) {
            LogApi.e(TAG, "getFileSizeFromBody body is error");
            return fileSize;
        }
        
        String fileName = body.substring(begin, end);
        if (TextUtils.isEmpty(fileName)) {
            LogApi.e(TAG, "getFileSizeFromBody fileName is empty");
            return fileSize;
        }
        
        int split = end + " size:".length();
        String strFileSize = body.substring(split);
        if (TextUtils.isEmpty(strFileSize)) {
            LogApi.e(TAG, "getFileSizeFromBody strFileSize is empty");
            return fileSize;
        }
        
        try {
            fileSize = Long.parseLong(strFileSize);
        } catch (NumberFormatException e) {
            LogApi.e(TAG, "getFileSizeFromBody parseLong");
        }
        return fileSize;
    }
    
    /**
     * Returns 1 when Messaging is unavailable, the path fails checkShareFileError or no message id
     * is stored for fileId; otherwise starts the transfer and returns 0 without waiting for its
     * outcome.
     */
    protected static int sendFileExt(String peerUri, String filePath, String fileId) {
        Messaging messaging = Messaging.getInstance();
        if (messaging == null) {
            LogApi.e(TAG, "sendFileExt instance is empty");
            return 1;
        }
        
        if (MessagingApi.checkShareFileError(filePath, false)) {
            LogApi.e(TAG, "sendFileExt filePath is error");
            return 1;
        }
        
        long msgId = MessageTable.queryMsgIdByFileId(fileId);
        if (msgId < 0) {
            LogApi.e(TAG, "sendFileExt msgId is error");
            return 1;
        }
        
        messaging.transferFileExt(peerUri, filePath, msgId, fileId);
        return 0;
    }
    
    protected static void setContext(Context context) {
        FileMessageExt.mContext = context;
    }
    
    /**
     * Only the receiving side may accept; ZFAILED is also returned when Messaging is unavailable.
     */
    public int accept() {
        if (isSender()) {
            LogApi.e(TAG, "sender is not permit to accept");
            return ZFAILED;
        }
        
        Messaging messaging = Messaging.getInstance();
        if (null != messaging) {
            messaging.acceptFileExt(peer.getUri(), null, 
                    fileId, null);
            return ZOK;
        }
        
        return ZFAILED;
    }
    
    /**
     * Has no sender check. After the extension cancel, the underlying session is cancelled by the
     * message id stored for fileId; an exception there is only logged, so ZOK is returned once the
     * first call was made.
     */
    public int cancel() {
        Messaging messaging = Messaging.getInstance();
        if (null == messaging) {
            return ZFAILED;
        }
        
        messaging.cancelFileExt(peer.getUri(), fileId, null);
        long msgId = MessageTable.queryMsgIdByFileId(fileId);
        LogApi.i(TAG, "cancel msgId : " + msgId + " fileId : " + fileId);
        try {
            messaging.cancelFileTransferSession(msgId);
        } catch (Exception e) {
            LogApi.i(TAG, "cancel cancelFileTransferSession exception msgId : " + msgId);
        }
                
        return ZOK;
    }
    
    public String getFileId() {
        return fileId;
    }

    public String getFileName() {
        return fileName;
    }
    
    public String getFilePath() {
        return filePath;
    }

    public long getFileSize() {
        return fileSize;
    }
    
    public int getFileStatus() {
        return fileStatus;
    }
    
    /**
     * Same rules as accept.
     */
    public int reject() {
        if (isSender()) {
            LogApi.e(TAG, "sender is not permit to reject");
            return ZFAILED;
        }
        
        Messaging messaging = Messaging.getInstance();
        if (null != messaging) {
            messaging.rejectFileExt(peer.getUri(), fileId, null);
            return ZOK;
        }
       
        return ZFAILED;
    }
    
    protected void setFileId(String fileId) {
        this.fileId = fileId;
    }
    
    protected void setFileName(String fileName) {
        this.fileName = fileName;
    }

    protected void setFilePath(String filePath) {
        this.filePath = filePath;
    }
    
    protected void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }
    
    protected void setFileStatus(int fileStatus) {
        this.fileStatus = fileStatus;
    }
    
    /**
     * Only a status of 0 arms the check. The task runs once after DELAY and re-reads the status
     * from the database rather than this object's field; if it is still 0 it stores
     * FILE_TYPE_INVALID and broadcasts EVENT_FILE_DISABLED. Both branches cancel the timer so its
     * thread ends.
     */
    protected void setFileTimerTask() {
        if (fileStatus != 0) {
            LogApi.i(TAG, "setFileTimerTask fileId : " + fileId + " fileStatus : " + fileStatus);
            return;
        }
        else {
            LogApi.i(TAG, "setFileTimerTask fileId : " + fileId + " isSender : " + isSender);
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    int fileStatusDB = MessageTable.getInstance().queryFileStatusByFileId(fileId);
                    if (fileStatusDB == 0) {
                        LogApi.i(TAG, "setFileTimerTask broadcastFileDisabled fileId : " + fileId + " fileStatusDB : " + fileStatusDB + " isSender : " + isSender);
                        // The status is written before the broadcast, so receivers of the event
                        // already see 8 when they query the row.
                        MessageTable.getInstance().saveFileStatusByFileId(fileId, FILE_TYPE_INVALID);
                        broadcastFileDisabled(fileId, isSender);
                        timer.cancel();
                    }
                    else {
                        LogApi.i(TAG, "setFileTimerTask fileId : " + fileId + " fileStatusDB : " + fileStatusDB);
                        timer.cancel();
                    }
                }
            }, DELAY);
        }
    }
}
