package com.huawei.rcs.message;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.system.SysApi;
import com.huawei.rcs.utils.MessageUtil;
import com.huawei.rcs.utils.logger.Logger;
import com.huawei.sci.SciIm;
import com.huawei.sci.SciLog;

import java.io.File;
import java.util.HashMap;

public class FileTransferManager implements FileTransferFeatureEventListener {
    private static String DEFAULT_VIDEO_IMAGE_PATH;
    private static Context mContext;
    public static final String RECEIVE_IMAGE_STORE_PATH = DEFAULT_FILE_STORED_LOCATION + "/receivedImage/";
    public static final String RECEIVE_PTT_STORE_PATH = DEFAULT_FILE_STORED_LOCATION + "/receivedPtt/";
    public static final String RECEIVE_FILE_STORE_PATH = DEFAULT_FILE_STORED_LOCATION + "/receivedFile/";
    public static final String RECEIVE_VCARD_STORE_PATH = DEFAULT_FILE_STORED_LOCATION + "/receivedVcard/";
    public static final String RECEIVE_VIDEO_STORE_PATH = DEFAULT_FILE_STORED_LOCATION + "/receivedVideo/";
    private static long mDownloadBufferSize = 0;
    private static boolean bIsaddAfterCompleted = true;
    private Logger logger = Logger.getLogger("IM_FileTransferManager");
    private NodeSciAdapter mMessagingProcesser = null;
    private String mActiveGroupName = null;
    private HashMap<String, String> mFileInstancIdeMap = new HashMap<>();

    private void broadcastTextMessageIncoming(Message message, int status) {
        SciLog.logNty("IM_FileTransferManager", "EVENT_MESSAGE_INCOMING status : " + status);
        message.setStatus(status);
        Intent intent = new Intent("com.huawei.rcs.message.EVENT_MESSAGE_INCOMING");
        intent.putExtra("message", message);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    private void brocastLocationFileTrf(long recordId, int type) {
        int chatType = MessageTable.getInstance().getFileTransferEntryByRecordId(recordId).getChatType();
        Message message = MessageTable.getInstance().getFileMessageToTextMessageByRecordId(recordId);
        this.logger.debug("onFileTransferCompleted() type:" + (message instanceof TextMessage)
                + ", chattype = " + chatType + ", type = " + type);
        // Chat types 1 and 2 broadcast an incoming message with status 4 when type is 1 and a
        // status change to 16 otherwise; chat type 3 always broadcasts the status change.
        if (chatType == 1) {
            if (1 == type) {
                broadcastTextMessageIncoming((TextMessage) message, 4);
            } else {
                broadCastTextMessageStatusChangeEvent(message, 16);
            }
        }
        if (chatType == 3) {
            broadCastTextMessageStatusChangeEvent(message, 16);
        }
        if (chatType == 2) {
            if (1 == type) {
                broadcastTextMessageIncoming((TextMessage) message, 4);
            } else {
                broadCastTextMessageStatusChangeEvent(message, 16);
            }
        }
    }

    /**
     * Returns true only when the incoming transfer should be accepted as a new record; every false
     * path either rejects, relinks or ignores it.
     */
    private boolean checkFileState(FileTransferEntry entry, long transferId, int fileSize, String globalTransId, String previewInfo) {
        boolean result;
        // Status 3 or 5 on an existing entry with the same global transfer id means the offer is
        // refused; the reject is only sent while network and IMS are both up, and false is
        // returned either way.
        if ((entry != null) && ((3 == entry.getStatus()) || (5 == entry.getStatus()))) {
            LogApi.d("IM_FileTransferManager", "checkFileState reject filename= " + entry.getFileName() + " globalTransId = " + globalTransId + " status =" + entry.getStatus());
            if (getNetAndImsStatus()) {
                this.mMessagingProcesser.rejectFileTransfer(-1L, transferId, 3);
            }
            result = false;
        } else if ((entry != null) && ((entry.getStatus() == 0) || (1 == entry.getStatus()) || (2 == entry.getStatus()))) {
            LogApi.d("IM_FileTransferManager", "checkFileState ignore filename= " + entry.getFileName() + " globalTransId = " + globalTransId + " status =" + entry.getStatus());
            MessageTable.getInstance().saveFileTransferId(entry.getRecordId(), transferId);
            result = false;
        } else if ((entry != null) && (entry.getRecordId() > 0L) && (!TextUtils.isEmpty(previewInfo))) {
            LogApi.d("IM_FileTransferManager", "checkFileState repeat preview share");
            result = false;
        } else {
            // Free space is checked on the SD card first; a reported 0 is read as "no SD card" and
            // the system data space is used instead.
            long available = SysApi.FileUtils.getAvailableSizeOfSDCard();
            if (0L == available) {
                available = SysApi.FileUtils.getSystemAvailableSpace();
                this.logger.debug("checkFileState() has no sdcard, use data/data catalogue");
            }
            // fileSize is an int while available is a long, so the comparison is done in long; a
            // file larger than free space is rejected.
            if (fileSize > available) {
                this.logger.debug("checkFileState() has no sdcard or no space transferId:" + transferId + ",globalTransId:" + globalTransId + ",fileSize:" + fileSize + ",available:" + available);
                if (getNetAndImsStatus()) {
                    this.mMessagingProcesser.rejectFileTransfer(-1L, transferId, 3);
                }
                result = false;
            } else {
                result = true;
            }
        }
        return result;
    }

    public static boolean checkIsVcard(String fileName) {
        String extension = null;
        if (TextUtils.isEmpty(fileName)) {
            return false;
        }
        if (fileName.lastIndexOf(".") != -1) {
            extension = fileName.substring(fileName.lastIndexOf("."));
        }
        return ".vcf".equalsIgnoreCase(extension);
    }

    /**
     * For "rcs.im" entries the body is the file content itself; for others it is the prefix plus "
     * file:/" and the file name. Nothing is written unless the chat type is 1.
     */
    private void dealSingleFileTransferCompleted(FileTransferEntry entry, boolean isNeedAddToSms, String bodyPrefix, String fileContent) {
        String body;
        if (entry.getFiletype().equals("rcs.im")) {
            body = fileContent;
        } else {
            body = bodyPrefix + " file:/" + entry.getFileName();
        }
        if (1 != entry.getChatType()) {
            return;
        }
        LogApi.d("IM_FileTransferManager", "dealSingleFileTransferCompleted isNeedAddToSms:" + isNeedAddToSms + ", file:" + entry.getFileName());
        if (isNeedAddToSms) {
            // DB change broadcasts are held off while the message row, file link and instance id
            // are written, then one broadcast is sent at the end.
            MessagingApi.isNeedBroadCastDBChanged = false;
            long msgId = MessageTable.getInstance().addIncomingFileTransferAttachedTextMessage(entry.getThreadId(), entry.getPeerUri(), body,
                    entry.getFiletype(), entry.getGlobalMsgId(), entry.getGlobalDate(), entry.getContributionId(),
                    entry.getReplyToContId(), entry.getReplyTo(), entry.getNeedDisplay(), entry.getServiceKind());
            MessageTable.getInstance().updateFileMsgIdAndFileContent(entry.getRecordId(), msgId, fileContent, 1);
            // The instance id is removed from the map by global message id so each entry is
            // consumed at most once.
            String instanceId = this.mFileInstancIdeMap.remove(entry.getGlobalMsgId());
            if (!TextUtils.isEmpty(instanceId)) {
                MessageTable.getInstance().saveInstanceIdByMsgId(msgId, instanceId);
            }
            MessagingApi.isNeedBroadCastDBChanged = true;
            MessagingApi.broadcastDbChanged();
            return;
        }
        // When no new SMS row is needed, the existing message body is rewritten; the file content
        // link is updated only if content is present.
        MessageTable.getInstance().updateSmsBody(entry.getMessageID(), body);
        long messageId = entry.getMessageID();
        if (!TextUtils.isEmpty(fileContent)) {
            MessageTable.getInstance().updateFileMsgIdAndFileContent(entry.getRecordId(), messageId, fileContent, 1);
        }
    }

    private void downloadFile(FileTransferEntry entry, int saShareType, String savePath) {
        String globalGroupId = null;
        String chatUri = null;
        String conversationId = null;
        // The SA share type is translated first because downloadFile expects the SCI value.
        long sciShareType = getSciShareTypeBySaShareType(saShareType);
        // Group chats take uri, group id and conversation id from the group entry; if that entry
        // is missing all three stay null. Other chats use the peer uri and no group id.
        if (entry.getChatType() == 2) {
            ChatGroupEntry chatGroupEntry = MessageTable.getInstance().getChatGroupEntryByThreadId(entry.getThreadId());
            if (chatGroupEntry != null) {
                globalGroupId = chatGroupEntry.getGlobalGroupId();
                chatUri = chatGroupEntry.getChatUri();
                conversationId = chatGroupEntry.getConversationId();
            }
        } else {
            chatUri = entry.getPeerUri();
            conversationId = MessageTable.getInstance().getChatConversationIdByThreadId(entry.getThreadId());
            globalGroupId = null;
        }
        String contributionId = entry.getContributionId();
        String fileHash = entry.getFilehash();
        this.logger.debug("downloadFile() fileHash = " + fileHash);
        if (getNetAndImsStatus()) {
            String number = MessageTable.adjustNumber(chatUri);
            // The buffer size grows only when a download is actually started, that is when network
            // and IMS are both available.
            addDownloadBufferSize(entry.getFilesize());
            this.mMessagingProcesser.downloadFile(number, entry.getRecordId(), globalGroupId, savePath, entry.getGlobalTransId(), entry.getFilesize(), entry.getDuration(), sciShareType, entry.getTransferType(), conversationId, contributionId, fileHash);
        }
    }

    private void fileExtIncoming(long transferId, String peerUri, String remoteName, String fileName, int fileSize, String contentType, String fileHash, String globalTransId, String previewInfo, String fileDownloadUrl, long fileValidity, int transferType, String extraInfo, String extraData, boolean extFlag, String fileId) {
        // A null or empty global transfer id skips the lookup, so checkFileState sees a null entry
        // and only the space check applies.
        FileTransferEntry existing = !TextUtils.isEmpty(globalTransId) ? MessageTable.getInstance().getFileMessageByGlobalTransId(globalTransId) : null;
        if (!checkFileState(existing, transferId, fileSize, globalTransId, previewInfo)) {
            return;
        }
        String userPart = MessageUtil.getUriUserPart(peerUri);
        ChatManager.setContactUri(userPart, peerUri);
        boolean fileExists = true;
        // A negative msgId means no message carries this fileId; that, or a stored file status
        // other than 1, leads to a reject.
        long msgId = MessageTable.queryMsgIdByFileId(fileId);
        if (msgId < 0L) {
            LogApi.e("IM_FileTransferManager", "fileExtIncoming pcFileId is not exist, just reject it");
            fileExists = false;
        }
        int oldFileStatus = MessageTable.getInstance().queryFileStatusByFileId(fileId);
        boolean fileAccepted = true;
        if (1 != oldFileStatus) {
            LogApi.e("IM_FileTransferManager", "fileExtIncoming iOldFileStatus is not accept, just reject it");
            fileAccepted = false;
        }
        if (fileExists && fileAccepted) {
            long recordId = addIncomingFileToDBExt(transferId, fileName, fileSize, contentType, fileHash, globalTransId, previewInfo, null, userPart, remoteName, "rcs.file", "[File]", 0, false, fileDownloadUrl, fileValidity, transferType, extraInfo, extraData, null, extFlag, fileId, msgId);
            LogApi.i("IM_FileTransferManager", "fileExtIncoming recordId = " + recordId + " transferId = " + transferId + " fileDownloadUrl = " + fileDownloadUrl + ",fileValidity = " + fileValidity + " transferType = " + transferType);
            String instanceId = null;
            // Exceptions from accepting are only logged so the record written above stays in
            // place; the instance id is then simply not saved.
            try {
                instanceId = acceptFileTransferSessionExt(MessageTable.getInstance().getFileTransferEntryByRecordId(recordId), true);
            } catch (Exception e) {
                LogApi.e("IM_FileTransferManager", "fileExtIncoming get Exception" + e.getMessage());
            }
            if (!TextUtils.isEmpty(instanceId)) {
                // The saved instance info has the form "<id> size:<n>", for example "abc
                // size:2048".
                String instanceInfo = instanceId + " size:" + fileSize;
                MessageTable.getInstance().saveInstanceIdByMsgId(msgId, instanceInfo);
            }
        } else if (getNetAndImsStatus()) {
            this.mMessagingProcesser.rejectFileTransfer(-1L, transferId, 3);
        }
    }

    private String getAcceptFilePath(String fileName, int fileType) {
        // Only the part after the last '/' or '\' is kept, so a remote name such as
        // "a/../../x.jpg" cannot steer the file outside the store directory; "." and ".." alone
        // are then treated as empty.
        if (fileName != null) {
            int separator = Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\'));
            if (separator >= 0) {
                fileName = fileName.substring(separator + 1);
            }
            if (".".equals(fileName) || "..".equals(fileName)) {
                fileName = "";
            }
        }
        // Null or empty names fall back to "-" so the resulting path still ends in a file name
        // rather than the bare directory.
        if ((fileName != null) && (!"".equals(fileName))) {
            // characters not allowed in file names
            String[] invalidChars = {"?", ":", "*", "|", "<", ">"};
            for (int j = 0; j < invalidChars.length; j++) {
                fileName = fileName.replace(invalidChars[j], "-");
            }
        } else {
            fileName = "-";
        }
        String str = getCfgFileStorePath();
        String fileUri;
        if (!TextUtils.isEmpty(str)) {
            fileUri = str + fileName;
        } else {
            switch (fileType) {
                case 0:
                    fileUri = RECEIVE_IMAGE_STORE_PATH + fileName;
                    break;
                case 1:
                    fileUri = RECEIVE_PTT_STORE_PATH + fileName;
                    break;
                case 2:
                    fileUri = RECEIVE_VCARD_STORE_PATH + fileName;
                    break;
                case 4:
                    fileUri = RECEIVE_VIDEO_STORE_PATH + fileName;
                    break;
                default:
                    fileUri = RECEIVE_FILE_STORE_PATH + fileName;
                    break;
            }
        }
        LogApi.d("IM_FileTransferManager", "getAcceptFilePath() file_uri = " + fileUri);
        // existThenRenameFile may return a different path when the target already exists, so the
        // returned value, not fileUri, is what gets created and returned.
        String path = SysApi.FileUtils.existThenRenameFile(fileUri);
        File localFile = new File(path);
        // mkdirs returning false is only logged; the caller still receives the path even if the
        // parent directory could not be made.
        if ((!localFile.exists()) && (!localFile.getParentFile().mkdirs())) {
            LogApi.i("IM_FileTransferManager", "getAcceptFilePath() mkdirs.");
        }
        return path;
    }

    protected static String getCfgFileStorePath() {
        String str = ChatManager.MessageConfig.getString("CFG_FILE_STORE_PATH");
        if (!TextUtils.isEmpty(str)) {
            File localFile = new File(str);
            if ((localFile != null) && (!localFile.exists())) {
                localFile.mkdirs();
            }
            if (str.contains("\\")) {
                if (!str.endsWith("\\")) {
                    str = str + "\\";
                }
            } else if (str.contains("/")) {
                if (!str.endsWith("/")) {
                    str = str + "/";
                }
            } else {
                str = str + "/";
            }
            return str;
        }
        return null;
    }

    protected static long getDownloadBufferSize() {
        // The value is logged in whole MB; 1048576 bytes is one MB, so 3,500,000 bytes logs as 3.
        LogApi.i("IM_FileTransferManager", "getDownloadBufferSize  buffer size : " + mDownloadBufferSize / 1048576L + " MB");
        return mDownloadBufferSize;
    }

    private boolean getFileAutoAccept(Context context) {
        boolean bool = false;
        if (context != null) {
            bool = context.getSharedPreferences("setting_config", 0).getBoolean("autoaccept", false);
            this.logger.info("getFileAutoAccept autoAccept = " + bool);
        }
        return bool;
    }

    /**
     * Looks the message up by record id first and falls back to the transfer id; returns null when
     * both fail or the entry is null.
     */
    private FileMessage getFileMessageByFileEntry(FileTransferEntry entry) {
        if (entry == null) {
            this.logger.error("getFileMessageByFileEntry() null == entry Error ");
            return null;
        }
        FileMessage message = MessageTable.getInstance().getFileMessageByRecordId(entry.getRecordId());
        if (message == null) {
            this.logger.error("getFileMessageByFileEntry null == message recordId = " + entry.getRecordId() + " transferId = " + entry.getTransferId());
            message = MessageTable.getInstance().getFileMessageByTransferId(entry.getTransferId());
            if (message == null) {
                this.logger.error("getFileMessageByFileEntry() getFileMessageByTransferId Error ");
                return null;
            }
        } else {
            this.logger.info("getFileMessageByFileEntry()  ok message keyId = " + message.getKeyId() + " status = " + message.getStatus());
        }
        return message;
    }

    /**
     * Maps a message status to a file status: 4 gives 6, 16 gives 4, 64 gives 5 when sending or 7
     * when receiving, anything else gives 8.
     */
    private static int getFileMsgExtStatus(int status, boolean isSend) {
        int i;
        switch (status) {
            case 4:
                i = 6;
                break;
            case 16:
                i = 4;
                break;
            case 64:
                if (isSend) {
                    i = 5;
                } else {
                    i = 7;
                }
                break;
            default:
                i = 8;
                break;
        }
        LogApi.i("IM_FileTransferManager", "getFileMsgExtStatus status : " + status + " isSend : " + isSend + " fileStatus : " + i);
        return i;
    }

    private ChatGroupEntry getGlobalGroupEntry(String globalGroupId, String chatUri, String subject, long partpLstId, String conversationId) {
        LogApi.i("IM_FileTransferManager", "getGlobalGroupEntry :  pcGlobalGrpId : " + globalGroupId + " pcChatUri = " + chatUri + " pcSubject = " + subject + " dwPartpLstId = " + partpLstId + " pcConversationId = " + conversationId);
        if (TextUtils.isEmpty(globalGroupId)) {
            LogApi.e("IM_FileTransferManager", "getGlobalGroupEntry pcGlobalGrpId is empty");
            return null;
        }
        // A group is matched by global group id first, then by conversation id; the server subject
        // is filled in only when none is stored yet.
        ChatGroupEntry entry = MessageTable.getInstance().getChatGroupEntryGlobalGroupId(globalGroupId);
        if (entry == null) {
            entry = MessageTable.getInstance().getChatGroupEntryConversationId(conversationId);
        }
        if (entry != null) {
            LogApi.i("IM_FileTransferManager", "getGlobalGroupEntry:pcGlobalGrpId = " + globalGroupId + " ThreadId()= " + entry.getThreadId() + " groupName = " + entry.getName() + " chatUri = " + entry.getChatUri());
            if (MessageTable.getInstance().getServerSubjectByThreadId(entry.getThreadId()) == null) {
                MessageTable.getInstance().updateServerGroupSubject(entry.getThreadId(), subject);
            }
            return entry;
        }
        int groupType = 0;
        boolean isPubGroup = false;
        if (ChatManager.isPubGroup(chatUri)) {
            groupType = 1;
            isPubGroup = true;
        }
        // Public groups may also be matched by chat uri before a new group entry is created.
        if (isPubGroup && !TextUtils.isEmpty(chatUri)) {
            entry = MessageTable.getInstance().getChatGroupEntryChatUri(chatUri);
            if (entry != null) {
                LogApi.i("IM_FileTransferManager", "getGlobalGroupEntry has found a GroupConversation with the same chatUri");
                return entry;
            }
        }
        String groupName = MessageTable.getInstance().generateGroupName();
        String newGlobalGroupId = SciIm.imGenerateGlobalGrpId();
        // A missing conversation id is replaced by a freshly generated global group id.
        String groupConversationId = TextUtils.isEmpty(conversationId) ? SciIm.imGenerateGlobalGrpId() : conversationId;
        long threadId = MessageTable.getInstance().addIncomingChatGroupEntry(0L, 0L, groupName, globalGroupId, chatUri, subject, System.currentTimeMillis(), groupConversationId, newGlobalGroupId, null, groupType);
        // The new group row's thread id is reset to its own id; if that fails the new group is not
        // returned.
        if (!MessageTable.getInstance().resetGroupThreadId(threadId, threadId)) {
            LogApi.i("IM_FileTransferManager", "getGlobalGroupEntry fail to set threadid:" + threadId);
            return null;
        }
        entry = MessageTable.getInstance().getChatGroupEntryByThreadId(threadId);
        if (entry == null) {
            LogApi.i("IM_FileTransferManager", "getGlobalGroupEntry: canot get entry");
            return null;
        }
        // The group is recreated on the server only for non-public groups.
        if (!isPubGroup) {
            this.mMessagingProcesser.reCreateGroupX(threadId, entry.getServerSubject(), entry.getGlobalGroupId(), entry.getChatUri(), null, entry.getConversationId(), entry.getContributionId(), entry.getScGroupId());
            LogApi.i("IM_FileTransferManager", "getGlobalGroupEntryEx: resend reCreate group chatUri= " + entry.getChatUri() + ", threadId = " + threadId);
        }
        // The invite text message is added when there is no participant list, or when adding its
        // members fails.
        if (0L < partpLstId) {
            if (!addGroupPartpLstMember(entry, partpLstId, true)) {
                MessageTable.getInstance().addGroupInviteTextGroupMessage(threadId, "", false);
            }
        } else {
            MessageTable.getInstance().addGroupInviteTextGroupMessage(threadId, "", false);
        }
        return entry;
    }

    private boolean getNetAndImsStatus() {
        boolean status = SysApi.NetUtils.isNetworkAvailable(mContext) && LoginApi.isImsConnected();
        this.logger.debug("getNetAndImsStatus imsStatus = " + status);
        return status;
    }

    /**
     * Unknown types and "rcs.file" both map to 3.
     */
    private int getSciFileTypeByFileServiceCenterType(String fileType) {
        int type = 3;
        if ("rcs.image".equals(fileType)) {
            type = 0;
        } else if (!"rcs.file".equals(fileType)) {
            if ("rcs.ptt".equals(fileType)) {
                type = 1;
            } else if ("rcs.video".equals(fileType)) {
                type = 4;
            } else if ("rcs.vcard".equals(fileType)) {
                type = 2;
            } else if ("rcs.im".equals(fileType)) {
                type = 5;
            }
        }
        return type;
    }

    @SuppressLint({"NewApi"})
    protected static Object[] getVideoImageAndDuration(Context context, String filePath) {
        LogApi.d("IM_FileTransferManager", "getVideoImageAndDuration file:" + filePath);
        Bitmap previewImage = null;
        int duration = 0;
        String compressImage = "";
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(filePath);
            LogApi.d("IM_FileTransferManager", "getVideoImageAndDuration() setDataSource");
            String durationStr = retriever.extractMetadata(9);
            LogApi.d("IM_FileTransferManager", "getVideoImageAndDuration() durationStr:" + durationStr);
            // Metadata key 9 gives the duration in ms, which is turned into whole seconds, for
            // example "12500" becomes 12. A null or non-numeric value throws and leaves duration
            // at 0.
            duration = Integer.parseInt(durationStr) / 1000;
            if (Build.VERSION.SDK_INT > 9) {
                // Takes a frame near 1 µs using option 2, only on SDK levels above 9.
                previewImage = retriever.getFrameAtTime(1L, 2);
                LogApi.d("IM_FileTransferManager", "getVideoImageAndDuration() getFrameAtTime:" + previewImage);
            }
            if (previewImage == null) {
                compressImage = DEFAULT_VIDEO_IMAGE_PATH;
            } else {
                compressImage = SysApi.BitmapUtils.createBitMapCompressFile(context, previewImage, filePath);
            }
            retriever.release();
            // An empty result, or one equal to the source video path, becomes "" so the source is
            // never reported as its own preview.
            compressImage = compressImage == null || TextUtils.isEmpty(compressImage) || compressImage.equals(filePath) ? "" : compressImage;
        } catch (Exception e) {
            LogApi.e("IM_FileTransferManager", "getVideoImageAndDuration() SDK_INT:" + Build.VERSION.SDK_INT + ", file:" + filePath + ", error:" + e.getMessage());
        }
        LogApi.d("IM_FileTransferManager", "getVideoImageAndDuration() previewImage:" + previewImage + ",duration:" + duration + ",compress_image:" + compressImage);
        return new Object[]{compressImage, Integer.valueOf(duration)};
    }

    private boolean isActiveGroup(String groupName) {
        if (this.mActiveGroupName != null) {
            return this.mActiveGroupName.equals(groupName);
        }
        return false;
    }

    /**
     * On the first call a completed transfer is not notified. Later, if bIsaddAfterCompleted is
     * set, only completed transfers notify; otherwise only incomplete ones do.
     */
    private boolean isNeedToNotify(boolean isFirst, boolean isCompleted) {
        boolean needBroadcast = true;
        if (isFirst) {
            if (isCompleted) {
                needBroadcast = false;
            }
        } else if (!bIsaddAfterCompleted) {
            if (isCompleted) {
                needBroadcast = false;
            }
        } else {
            needBroadcast = isCompleted;
        }
        LogApi.i("IM_FileTransferManager", "isNeedToNotify, needBroadcast : " + needBroadcast);
        return needBroadcast;
    }
}
