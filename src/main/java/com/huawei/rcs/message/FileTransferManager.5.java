package com.huawei.rcs.message;
import android.content.Context;
import android.text.TextUtils;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.system.SysApi;
import com.huawei.rcs.utils.logger.Logger;
import com.huawei.sci.SciCfg;
import com.huawei.sci.SciIm;
import com.huawei.sci.SciLog;
import com.huawei.sci.SciShare;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FileTransferManager implements FileTransferFeatureEventListener {
    private static final String DEFAULT_FILE_STORED_LOCATION = SysApi.DEFAULT_FILE_STORED_LOCATION;
    private static final List<FileTransferManagerEventListener> mFtmListeners = new ArrayList<FileTransferManagerEventListener>();
    private static Context mContext = null;
    private static ResendManager mResendManager = null;

    // per file type transfer autoAccept
    private boolean mImageShareAutoAccept = true;
    private boolean mVideoShareAutoAccept = true;
    private boolean mGroupFileAutoAccept = true;
    private static boolean bFtIsSupportUndelivered = false;
    private boolean mSupGroupLocationViaFt = false;

    private Logger logger = Logger.getLogger("IM_FileTransferManager");
    private NodeSciAdapter mMessagingProcesser = null;
    private boolean bIsVcardNotToAnalysis = false;

    public void acceptFileTransferSession(FileTransferEntry fileTransferEntry, boolean isAutoAccept) {
        if (fileTransferEntry == null) {
            logger.debug("acceptFileTransferSession() fileTransferEntry is null ");
            return;
        }

        logger.debug("acceptFileTransferSession() Get transfer Id from database: recordId = " + fileTransferEntry.getRecordId() + " transferId = " + fileTransferEntry.getTransferId() + " acceptName = " + fileTransferEntry
                .getFileName() + ",msgId:" + fileTransferEntry.getMessageID());

        long transferId = fileTransferEntry.getTransferId();
        if (transferId == -1) {
            return;
        }

        if (!getNetAndImsStatus()) {
            markFileAsFailedAndBroadCast(fileTransferEntry.getRecordId());
            return;
        }

        int fileType = getSciFileTypeByFileServiceCenterType(fileTransferEntry.getFiletype());
        String newName = fileTransferEntry.getFileName();
        LogApi.i("IM_FileTransferManager", "acceptFileTransferSession db newName : " + newName);
        if ((newName != null) && (!newName.contains("/")) && (!newName.contains("\\"))) {
            newName = getAcceptFilePath(fileTransferEntry.getFileName(), fileType);
        }
        LogApi.d("IM_FileTransferManager", "acceptFileTransferSession() newName = " + newName);

        if (TextUtils.isEmpty(newName)) {
            LogApi.e("IM_FileTransferManager", "acceptFileTransferSession() newName is empty");
            return;
        }

        final File dir = new File(newName);
        if (!dir.exists()) {
            if (!dir.getParentFile().mkdirs()) {
                LogApi.i("IM_FileTransferManager", "acceptFileTransferSession() mkdirs.");
            }
        }

        boolean result = MessageTable.getInstance().updateFileTransferFullFileName(fileTransferEntry.getRecordId(), newName);
        MessageTable.getInstance().updateFileTransferStatus(fileTransferEntry.getRecordId(), 1);
        updateMessageStatus(fileTransferEntry, 1);
        if ((fileTransferEntry.getMessageID() > 0)
                && (fileType != 5)) {
            FileMessage fileMessage = getFileMessageByFileEntry(fileTransferEntry);
            broadCastMessageStatusChangeEvent(fileMessage, 32);
        }

        boolean noIconMode = TextUtils.isEmpty(fileTransferEntry.getCompressPath());
        logger.debug("acceptFileTransferSession() Update full file name: _id=" + fileTransferEntry.getRecordId() + ", isMainVersion" + SciCfg.getSdkVersion()
                + ", transferId=" + fileTransferEntry.getTransferId() + ", fullFileName=" + newName + ", result=" + result + ", isAutoAccept = " + isAutoAccept + ", noIconMode:" + noIconMode + ", transferType:" + fileTransferEntry
                .getTransferType());
        if (0 == fileType) {
            SciLog.logQoePrint("ImageShare_downloadstart");
        }
        if (fileTransferEntry.getTransferType() == 1) {
            String fileUrl = fileTransferEntry.getFileDownloadUrl();
            LogApi.i("IM_FileTransferManager", "acceptFileTransferSession download http file, fileUrl : " + fileUrl);
            if (!TextUtils.isEmpty(fileUrl)) {
                fileTransferEntry.setGlobalTransId(fileUrl);
            }
            downloadFile(fileTransferEntry, fileType, newName);
        } else {
            if (isAutoAccept || noIconMode) {
                if (getNetAndImsStatus()) {
                    mMessagingProcesser.acceptFileTransfer(fileTransferEntry.getRecordId(), fileTransferEntry.getTransferId(), newName, fileType);
                }
            } else {
                downloadFile(fileTransferEntry, fileType, newName);
            }
        }
    }

    public String acceptFileTransferSessionExt(FileTransferEntry fileTransferEntry, boolean isAutoAccept) {
        String newName = null;
        if (fileTransferEntry == null) {
            logger.debug("acceptFileTransferSession() fileTransferEntry is null ");
            return newName;
        }

        logger.debug("acceptFileTransferSession() Get transfer Id from database: recordId = " + fileTransferEntry.getRecordId() + " transferId = " + fileTransferEntry.getTransferId() + " acceptName = " + fileTransferEntry
                .getFileName() + ",msgId:" + fileTransferEntry.getMessageID());

        long transferId = fileTransferEntry.getTransferId();
        if (transferId == -1) {
            return newName;
        }

        if (!getNetAndImsStatus()) {
            markFileAsFailedAndBroadCast(fileTransferEntry.getRecordId());
            return newName;
        }

        int fileType = getSciFileTypeByFileServiceCenterType(fileTransferEntry.getFiletype());

        newName = fileTransferEntry.getFileName();
        if ((newName != null) && (!newName.contains(DEFAULT_FILE_STORED_LOCATION))) {
            newName = getAcceptFilePath(fileTransferEntry.getFileName(), fileType);
        } else if ((newName != null) && !isInStoredLocation(newName)) {
            LogApi.e("IM_FileTransferManager", "acceptFileTransferSession() newName is outside the stored location");
            return null;
        }
        LogApi.d("IM_FileTransferManager", "acceptFileTransferSession() newName = " + newName);

        if (TextUtils.isEmpty(newName)) {
            newName = null;
            LogApi.e("IM_FileTransferManager", "acceptFileTransferSession() newName is empty");
            return newName;
        }

        final File dir = new File(newName);
        if (!dir.exists()) {
            if (!dir.getParentFile().mkdirs()) {
                LogApi.i("IM_FileTransferManager", "acceptFileTransferSession() mkdirs.");
            }
        }

        boolean result = MessageTable.getInstance().updateFileTransferFullFileName(fileTransferEntry.getRecordId(), newName);
        MessageTable.getInstance().updateFileTransferStatus(fileTransferEntry.getRecordId(), 1);
        if ((fileTransferEntry.getMessageID() > 0)
                && (fileType != 5)) {
            FileMessage fileMessage = getFileMessageByFileEntry(fileTransferEntry);
            broadCastMessageStatusChangeEvent(fileMessage, 32);
        }

        boolean noIconMode = TextUtils.isEmpty(fileTransferEntry.getCompressPath());
        logger.debug("acceptFileTransferSession() Update full file name: _id=" + fileTransferEntry.getRecordId() + ", isMainVersion" + SciCfg.getSdkVersion()
                + ", transferId=" + fileTransferEntry.getTransferId() + ", fullFileName=" + newName + ", result=" + result + ", isAutoAccept = " + isAutoAccept + ", noIconMode:" + noIconMode + ", transferType:" + fileTransferEntry
                .getTransferType());
        if (0 == fileType) {
            SciLog.logQoePrint("ImageShare_downloadstart");
        }
        if (fileTransferEntry.getTransferType() == 1) {
            downloadFile(fileTransferEntry, fileType, newName);
        } else {
            if (isAutoAccept || noIconMode) {
                if (getNetAndImsStatus()) {
                    mMessagingProcesser.acceptFileTransfer(fileTransferEntry.getRecordId(), fileTransferEntry.getTransferId(), newName, fileType);
                }
            } else {
                downloadFile(fileTransferEntry, fileType, newName);
            }
        }

        return newName;
    }

    private static boolean isInStoredLocation(String path) {
        try {
            String base = new File(DEFAULT_FILE_STORED_LOCATION).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    public void addListener(FileTransferManagerEventListener listener) {
        if (null != mFtmListeners) {
            mFtmListeners.add(listener);
        }
    }

    public  long addTransferGroupFileToDb(String groupName, String fileUrl, int disposition, int fileSize, long[] id, String fileName, String mimeType, String groupThumbPath, String groupThumbUrl) {
        ChatGroupEntry chatGroupEntry = MessageTable.getInstance().getChatGroupEntryByGroupName(groupName);
        if (null == chatGroupEntry) {
            return 0L;
        }
        String globalTransId = SciShare.genGlobalTransferId();
        if (mResendManager != null) {
            mResendManager.addToResendList(globalTransId, 4, 2);
        }

        return addTransferGroupFileToDb(chatGroupEntry, fileUrl, disposition, fileSize, id, fileName, globalTransId, mimeType, groupThumbPath, groupThumbUrl);
    }

    public long addTransferGroupFileToDbAsFail(String groupName, String fileUrl, int disposition, int fileSize, long[] id, String fileName) {
        ChatGroupEntry chatGroupEntry = MessageTable.getInstance().getChatGroupEntryByGroupName(groupName);
        if (null == chatGroupEntry) {
            return 0L;
        }

        long recordId = addTransferGroupFileToDb(chatGroupEntry, fileUrl, disposition, fileSize, id, fileName, SciShare.genGlobalTransferId(), SciIm.imGenerateGlobalGrpId(), null, null);
        if (0 >= recordId) {
            return 0L;
        }

        MessageTable.getInstance().markGroupMessageStatus(id[0], 4);
        MessageTable.getInstance().updateFileTransferStatus(recordId, 7);
        return recordId;
    }

    public long addTransferGroupLocationFileViaFtToDb(String groupName, String locPath, int disposition, int fileSize, long[] id, String fileName, String mimeType, String groupThumbPath, String groupThumbUrl, String locInfo) {
        ChatGroupEntry chatGroupEntry = MessageTable.getInstance().getChatGroupEntryByGroupName(groupName);
        if (null == chatGroupEntry) {
            return 0L;
        }

        String longitude = null;
        String label = null;
        String latitude = null;
        String accuracy = null;

        String globalTransId = SciShare.genGlobalTransferId();

        try {
            JSONObject json = new JSONObject(locInfo);
            longitude = json.getString("longitude");
            if (TextUtils.isEmpty(longitude)) {
                LogApi.e("transferGroupLocationFile", "longitude is null");
            }
            label = json.optString("body", "");
            latitude = json.optString("latitude", "");
            accuracy = json.optString("accuracy", "0");
            LogApi.d("IM_FileTransferManager", "transferGroupLocationFile" + " longitude:" + longitude + ",latitude:" + latitude + ",accuracy:" + accuracy);
        } catch (JSONException e) {
            LogApi.e("transferGroupLocationFile", "longitude is null");
        }

        SciShare.saveRcsLocFile(label, longitude, latitude, accuracy, locPath, globalTransId);

        if (mResendManager != null) {
            mResendManager.addToResendList(globalTransId, 4, 2);
        }

        // the location info is stored in place of the file name
        return addTransferGroupFileToDb(chatGroupEntry, locPath, disposition, fileSize, id, locInfo, globalTransId, mimeType, groupThumbPath, groupThumbUrl);
    }

    public void attachResendManager() {
        mResendManager = ManagerFactory.getResendManagerInstance();
        mResendManager.setContext(mContext);
        mResendManager.setFtCallback(mCallback);
    }

    public void cancelFileTransferSession(long recordId) {
        long transferId = MessageTable.getInstance().queryFileTransferId(recordId);
        logger.debug("cancelFileTransferSession() Get transfer Id from database: recordId = " + recordId + ", result:transferId = " + transferId);
        if (transferId == -1) {
            return;
        }

        if (getNetAndImsStatus()) {
            mMessagingProcesser.cancelFileTransfer(recordId, transferId);
        }
    }

    public void cancelFileTransferSession(long msgId, int chatType) {
        FileTransferEntry fileTransferEntry = MessageTable.getInstance().getFileTransferEntryByMsgId(msgId, chatType);

        if (fileTransferEntry == null) {
            logger.error("cancelFileTransferSession fileTransferEntry is null");
            return;
        }
        logger.debug("cancelFileTransferSession() msgId:" + msgId + ", chatType = " + chatType + ",transferId:" + fileTransferEntry.getTransferId());
        if (fileTransferEntry.getTransferId() != -1) {
            MessageTable.getInstance().updateFileTransferStatus(fileTransferEntry.getRecordId(), 4);
            if (fileTransferEntry.getMessageID() > 0) {
                FileMessage fileMessage = getFileMessageByFileEntry(fileTransferEntry);
                broadCastMessageStatusChangeEvent(fileMessage, 64);
            }
            mMessagingProcesser.cancelFileTransfer(fileTransferEntry.getRecordId(), fileTransferEntry.getTransferId());
        }
    }

    public void exitGroupFileTransfer(String groupName, long recordId, int type, long msgId, boolean bRevoke) {
        MessageTable.getInstance().markSendingGroupMessageStatusAsFailed(msgId);
        if (bRevoke) {
            cancelFileTransferSession(recordId);
        }
    }

    public boolean getGroupFileAutoAccept() {
        logger.debug("get GroupFileAutoAccept GroupFileAutoAccept = " + mGroupFileAutoAccept);
        return mGroupFileAutoAccept;
    }

    public boolean getImageShareAutoAccept() {
        logger.debug("get ImageShareAutoAccept mImageShareAutoAccept = " + mImageShareAutoAccept);
        return mImageShareAutoAccept;
    }

    public boolean getIsSupGroupLocationViaFt() {
        logger.debug("get getIsSupGroupLocationViaFt mSupGroupLocationViaFt = " + mSupGroupLocationViaFt);
        return mSupGroupLocationViaFt;
    }

    public int getSciShareTypeBySaShareType(int type) {
        // anything not listed is sent as a plain file
        int ShareType = 1;
        switch (type) {
            case 0:
                ShareType = 0;
                break;
            case 1:
                ShareType = 2;
                break;
            case 4:
                ShareType = 6;
                break;
            case 5:
                ShareType = 7;
                break;
            default:
                break;
        }

        return ShareType;
    }

    public int getSciShareTypeBySaShareTypeString(String type) {
        int shareType = 1;
        if ("rcs.video".equals(type)) {
            shareType = 6;
        } else if ("rcs.image".equals(type)) {
            shareType = 0;
        } else if ("rcs.ptt".equals(type)) {
            shareType = 2;
        } else if ("rcs.vcard".equals(type)) {
            shareType = 1;
        } else if ("rcs.file".equals(type)) {
            shareType = 1;
        } else if ("rcs.im".equals(type)) {
            shareType = 7;
        }

        return shareType;
    }

    public boolean getVideoShareAutoAccept() {
        logger.debug("get VideoShareAutoAccept mVideoShareAutoAccept = " + mVideoShareAutoAccept);
        return mVideoShareAutoAccept;
    }

    @Override
    public void handleFileStarted(long recordId) {
        logger.debug("handleFileStarted= " + recordId);
        Iterator<FileTransferManagerEventListener> iter = mFtmListeners.iterator();
        while (iter.hasNext()) {
            FileTransferManagerEventListener listener = iter.next();
            listener.handleFileStarted(recordId);
        }
    }

    public boolean isVcardNotToAnaylyze() {
        return bIsVcardNotToAnalysis;
    }

    @Override
    public void onFileTransferAccepted(long recordId, long transferId) {
        FileTransferEntry fileTransferEntry = MessageTable.getInstance().getFileTransferEntryByRecordId(recordId);
        if (null == fileTransferEntry) {
            logger.debug("onFileTransferAccepted Error recordId = " + recordId + " transferId = " + transferId);
            fileTransferEntry = MessageTable.getInstance().getFileTransferEntryByTransferId(transferId);
            if (null == fileTransferEntry) {
                logger.debug("onFileTransferAccepted getFileTransferEntryByTransferId Error ");
                return;
            }
        }
        boolean result = MessageTable.getInstance().updateFileTransferStatus(recordId, 1);

        Iterator<FileTransferManagerEventListener> iter = mFtmListeners.iterator();
        while (iter.hasNext()) {
            FileTransferManagerEventListener listener = iter.next();
            listener.onFileTransferAccepted(recordId);
        }

        logger.debug("Update file transfer status to ACCEPTED: _id=" + recordId + ", transferId=" + transferId + ", result=" + result);
        updateMessageStatus(fileTransferEntry, 1);
        if (!fileTransferEntry.getFiletype().equals("rcs.im")) {
            FileMessage fileMessage = MessageTable.getInstance().getFileMessageByRecordId(recordId);
            broadCastMessageStatusChangeEvent(fileMessage, 32);
        }
    }

    @Override
    public void onFileTransferCanceled(long recordId, long transferId) {
        FileTransferEntry fileTransferEntry = MessageTable.getInstance().getFileTransferEntryByRecordId(recordId);
        if (null == fileTransferEntry) {
            logger.debug("onFileTransferCanceled Error recordId = " + recordId + " transferId = " + transferId);
            fileTransferEntry = MessageTable.getInstance().getFileTransferEntryByTransferId(transferId);
            if (null == fileTransferEntry) {
                logger.debug("onFileTransferCanceled() getFileTransferEntryByTransferId Error ");
                return;
            }
        }
        recordId = fileTransferEntry.getRecordId();

        boolean result = MessageTable.getInstance().updateFileTransferStatus(recordId, 4);
        String fiiletype = fileTransferEntry.getFiletype();

        if (mResendManager != null) {
            ResendManager.removeFromResendList(fileTransferEntry.getGlobalTransId());
        }
        updateMessageStatus(fileTransferEntry, 4);
        fileTransferEntry.setStatus(4);

        Iterator<FileTransferManagerEventListener> iter = mFtmListeners.iterator();
        while (iter.hasNext()) {
            FileTransferManagerEventListener listener = iter.next();
            listener.onFileTransferCanceled(recordId);
        }
        int state = broadCastMessageStatusAsFail(fileTransferEntry);
        if (!fiiletype.equals("rcs.im")) {
            MessagingApi.ananlysis(recordId, true);
        }

        logger.debug("onFileTransferCanceled() Update file transfer status to CANCELED: _id=" + recordId + ", transferId=" + transferId + ", result=" + result + ",broadCastStatus:" + state);
    }

    @Override
    public void onFileTransferCompleted(long recordId, long transferId) {
        onFileTransferCompleted_r(recordId, transferId);
    }

    @Override
    public void onFileTransferFailed(long recordId, long transferId, long errCode) {
        FileTransferEntry fileTransferEntry = MessageTable.getInstance().getFileTransferEntryByRecordId(recordId);
        if (null == fileTransferEntry) {
            logger.debug("onFileTransferFailed() getFileTransferEntryByRecordId Error " + "recordId = " + recordId + " transferId = " + transferId + " stateCode = " + errCode);
            fileTransferEntry = MessageTable.getInstance().getFileTransferEntryByTransferId(transferId);
            if (null == fileTransferEntry) {
                logger.debug("onFileTransferFailed() getFileTransferEntryByTransferId Error ");
                return;
            }
        }

        if (bFtIsSupportUndelivered && !ResendManager.getSupAutoResend() && (mResendManager != null)) {
            ResendManager.removeFromResendList(fileTransferEntry.getGlobalTransId());
        }

        logger.debug("sa_ShareSendFailed:" + "globalmsgId = " + fileTransferEntry.getGlobalMsgId() + " globalTranfId = " + fileTransferEntry.getGlobalTransId() + " filename = " + fileTransferEntry.getFileName());

        if (fileTransferEntry.getStatus() == 3) {
            logger.debug("onFileTransferFailed() already completed recordId = " + recordId + " transferId = " + transferId);

        } else {

            logger.debug("onFileTransferFailed() getFileTransferEntryByTransferId ok");
            recordId = fileTransferEntry.getRecordId();

            boolean bAdd = false;
            boolean needSend = false;
            if ((2 == fileTransferEntry.getChatType())
                    || (3 == fileTransferEntry.getChatType())) {
                // the group may still be waiting to be created
                bAdd = ResendManager.getGroupWaitCreateMap().get(fileTransferEntry.getThreadId()) != null;
                needSend = ResendManager.retrySend(fileTransferEntry.getGlobalTransId(),
                        fileTransferEntry.getType(), fileTransferEntry.getChatType());
            }

            if (1 == fileTransferEntry.getChatType()) {
                needSend = ResendManager.retrySend(fileTransferEntry.getGlobalTransId(),
                        fileTransferEntry.getType(), fileTransferEntry.getChatType());
            }
            logger.debug("onFileTransferFailed: threadId  " + fileTransferEntry.getThreadId() + " bNeedCreate = " + bAdd + " bNeedSend = " + needSend);
            // an outgoing transfer that will be retried goes back to pending
            if ((fileTransferEntry.getType() == 2) && (bAdd || needSend)) {
                MessageTable.getInstance().updateFileTransferStatus(recordId, 0);
            } else {
                boolean result = MessageTable.getInstance().updateFileTransferStatus(recordId, 7);
                String fullFilename = fileTransferEntry.getFileName();
                String filetype = fileTransferEntry.getFiletype();
                logger.debug(" onFileTransferFailed fullFilename = " + fullFilename + " filetype = " + filetype);
                if (errCode == 404L) {
                    fileTransferEntry.setFileValidity(-2L);
                    FileTransferTable.updateFileTransfer(mContext.getContentResolver(), fileTransferEntry, new String[] {"file_validity"});
                }
                fileTransferEntry.setStatus(7);
                updateMessageStatus(fileTransferEntry, 7);

                LogApi.i("IM_FileTransferManager", "onFileTransferFailed type : " + fileTransferEntry.getType() + " fileName : " + fileTransferEntry.getFileName());
                if (1 == fileTransferEntry.getType()) {
                    removeDownloadBufferSize(fileTransferEntry.getFilesize());
                }
                Iterator<FileTransferManagerEventListener> iter = mFtmListeners.iterator();
                while (iter.hasNext()) {
                    FileTransferManagerEventListener listener = iter.next();
                    listener.onFileTransferFailed(recordId);
                }
                fileTransferEntry.setStateCode(errCode);
                int state = broadCastMessageStatusAsFail(fileTransferEntry);

                if (!filetype.equals("rcs.im")) {
                    MessagingApi.ananlysis(recordId, false);
                }

                logger.debug("onFileTransferFailed() Update file transfer status to FAILED: _id=" + recordId + ", transferId=" + transferId
                        + ", result=" + result + ",broadCastStatus:" + state);
            }
        }
    }
}
