package com.huawei.rcs.message;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.system.SysApi;
import com.huawei.rcs.utils.FileTransUtils;
import com.huawei.rcs.utils.logger.Logger;
import com.huawei.sci.SciCfg;
import com.huawei.sci.SciIm;
import com.huawei.sci.SciLog;
import com.huawei.sci.SciPartp;
import com.huawei.sci.SciShare;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class FileTransferManager implements FileTransferFeatureEventListener {

    static final int Android_2_3_2 = 9;

    public static final String SMS_TEXT_FILE = "[File]";

    public static final String SMS_TEXT_FILE_PRE = " file:/";

    public static final String SMS_TEXT_PTT = "[Voice message]";

    public static final String SMS_TEXT_IMAGE = "[Image]";

    public static final String SMS_TEXT_VCARD = "[vCard]";

    public static final String SMS_TEXT_VIDEO = "[Video]";

    public static final String SMS_TEXT_LOCATION = "[Location]";

    public static final String VCARD_SUFFIX_NAME = ".vcf";

    static final String TAG = "IM_FileTransferManager";

    static final int WHAT_MSG_STATUS_CHANGE = 2;

    protected static final int SERVICE_KIND_SHARE_MSG = 4;

    private static final String MESSAGE_FAILED_PEERURI = "com.huawei.rcs.MESSAGE_FAILED_PEERURI";

    private static final String MESSAGE_FAILED_OPTION = "com.huawei.rcs.MESSAGE_FAILED_OPTION";

    private static final String PARAM_AUTO_ACCEPT = "autoaccept";

    /** 文件发送/保存默认路径 */
    private static final String DEFAULT_FILE_STORED_LOCATION = SysApi.DEFAULT_FILE_STORED_LOCATION;

    private static String DEFAULT_VIDEO_IMAGE_PATH;

    public static final String RECEIVE_IMAGE_STORE_PATH = DEFAULT_FILE_STORED_LOCATION + "/receivedImage/";

    public static final String RECEIVE_PTT_STORE_PATH = DEFAULT_FILE_STORED_LOCATION + "/receivedPtt/";

    public static final String RECEIVE_FILE_STORE_PATH = DEFAULT_FILE_STORED_LOCATION + "/receivedFile/";

    public static final String RECEIVE_VCARD_STORE_PATH = DEFAULT_FILE_STORED_LOCATION + "/receivedVcard/";

    public static final String RECEIVE_VIDEO_STORE_PATH = DEFAULT_FILE_STORED_LOCATION + "/receivedVideo/";

    public static final String PARAM_MESSAGE_TYPE = "messagetype";

    public static final String PARAM_RECORD_ID = "recordid";

    private static Context mContext;

    private static boolean bFtIsSupportUndelivered = false;

    private String DM_IM_AS_URI = "./IM/RCS/AS_URI";

    private Logger logger = Logger.getLogger(TAG);

    private NodeSciAdapter mMessagingProcesser = null;

    private String mActiveGroupName = null;

    private boolean bIsVcardNotToAnalysis = false;

    private boolean mFileAutoAccept = false;

    private boolean mImageShareAutoAccept = true;

    private boolean mVideoShareAutoAccept = true;

    private boolean mGroupFileAutoAccept = true;

    private boolean mSupGroupLocationViaFt = false;

    /**
     * key is globalTransferId, value is fileInstanceId.
     */
    private HashMap<String, String> mFileInstancIdeMap = new HashMap<String, String>();

    private static long mDownloadBufferSize = 0;

    private static final List<FileTransferManagerEventListener> mFtmListeners = new ArrayList<FileTransferManagerEventListener>();

    private static ResendManager mResendManager = null;

    private static boolean bIsaddAfterCompleted = true;

    private static boolean bAutoAcceptGroupVcard = false;

    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // file incoming msg
                case 1:
                    long transRecordId = ((Long) msg.obj).longValue();
                    // arg1 equal to 1 means the incoming file was auto-accepted.
                    boolean isAutoAccept = (1 == msg.arg1);

                    broadCastMessageIncomingEvent(transRecordId, true,
                            isAutoAccept, null, null);
                    break;
                case WHAT_MSG_STATUS_CHANGE:
                    long msgID = ((Long) msg.obj).longValue();
                    int msgSilentType = msg.arg1;
                    int msgServiceId = msg.arg2;

                    // Every listener is told the transfer completed before the type-specific
                    // status broadcast follows.
                    Iterator<FileTransferManagerEventListener> it = mFtmListeners.iterator();
                    while (it.hasNext()) {
                        FileTransferManagerEventListener listener = (FileTransferManagerEventListener)it.next();
                        listener.onFileTransferCompleted(msgID);
                    }

                    // location transfers are reported separately
                    if (msgServiceId == 5) {
                        brocastLocationFileTrf(msgID, msgSilentType);
                        break;
                    }

                    FileMessage fileMessage = MessageTable.getInstance().getFileMessageByRecordId(msgID);
                    // Silent type 1 broadcasts status event 4; any other value broadcasts 16.
                    if (1 == msgSilentType)
                        broadCastMessageStatusChangeEvent(fileMessage, 4);
                    else
                        broadCastMessageStatusChangeEvent(fileMessage, 16);
                    break;
            }
        }
    };

    ICommonCallback mCallback = new ICommonCallback() {

        @Override
        public void handleMessage(int msg, long wParam, long lParam, Object arg) {

            switch (msg) {
                // STATUS_SINGLE_FILE_SEND_FAIL
                case 2:

                    logger.debug("STATUS_SINGLE_FILE_SEND_FAIL globalTransId ="
                            + (String) arg);
                    FileTransferEntry singleFileEntry = MessageTable.getInstance().getFileTransferEntryByGlobalTransId((String) arg);

                    if (null != singleFileEntry) {
                        int newStatus = 0;
                        int eventType = 0;
                        // A send failure on an entry in status 3 moves it to 11 with event 9;
                        // status up to 3 or exactly 10 moves it to 7 with event 64; any other
                        // status is left untouched and nothing is broadcast.
                        if (3 == singleFileEntry
                                         .getStatus()) {
                            newStatus = 11;
                            eventType = 9;
                        } else {
                            int status = singleFileEntry
                                            .getStatus();
                            if (status <= 3 ||
                                       status == 10) {
                                newStatus = 7;
                                eventType = 64;
                            } else {
                                break;
                            }
                        }
                        updateMessageStatus(singleFileEntry, newStatus);

                        MessageTable.getInstance().updateFileTransferStatus(singleFileEntry.getRecordId(), newStatus);
                        // Entries of type "rcs.im" carry a text message, so the text message
                        // status event is sent instead of the file message event; it is skipped if
                        // the looked-up message is not a TextMessage.
                        if (TextUtils.equals(singleFileEntry.getFiletype(), "rcs.im")) {
                            logger.debug("STATUS_FILE_SEND_FAIL broadCastTextMessageStatusChangeEvent");
                            Message message = MessageTable.getInstance().getMessageByMessageId(singleFileEntry.getMessageID(), singleFileEntry.getChatType());
                            if (message instanceof TextMessage) {
                                broadCastTextMessageStatusChangeEvent((TextMessage)message, eventType);
                            }
                        }else {
                            broadCastMessageStatusChangeEvent(
                                    getFileMessageByFileEntry(singleFileEntry), eventType);
                        }
                        logger.debug("STATUS_SINGLE_FILE_SEND_FAIL recordId = "
                                +   singleFileEntry.getRecordId() + ", transferId ="
                                +   singleFileEntry.getTransferId());
                    }
                    break;
                // STATUS_FILE_SEND_FAIL
                case 4:
                // Codes 4 and 15 are handled the same way as a full send failure.
                case 15:
                    logger.debug("STATUS_FILE_SEND_FAIL globalTransId =" + (String) arg);
                    FileTransferEntry entryFail = MessageTable.getInstance().getFileTransferEntryByGlobalTransId((String) arg);

                    if (null != entryFail) {
                        int status = entryFail.getStatus();
                        // The transfer is cancelled in the stack only while network and IMS are
                        // available and the entry is still in status 1 or 2; either way the entry
                        // is marked failed with status 7.
                        if (getNetAndImsStatus() && (2 == status || 1 == status)) {
                            SciShare.cancel(entryFail.getTransferId());
                        }
                        updateMessageStatus(entryFail, 7);

                        MessageTable.getInstance().updateFileTransferStatus(entryFail.getRecordId(), 7);
                        if (TextUtils.equals(entryFail.getFiletype(), "rcs.im")) {
                            logger.debug("STATUS_FILE_SEND_FAIL broadCastTextMessageStatusChangeEvent");
                            Message message = MessageTable.getInstance().getMessageByMessageId(entryFail.getMessageID(), entryFail.getChatType());
                            if (message instanceof TextMessage) {
                                broadCastTextMessageStatusChangeEvent((TextMessage)message, 64);
                            }
                        }else {
                            broadCastMessageStatusChangeEvent(
                                    getFileMessageByFileEntry(entryFail), 64);
                        }
                        logger.debug("STATUS_FILE_SEND_FAIL recordId = "
                                +   entryFail.getRecordId() + ", transferId ="
                                +   entryFail.getTransferId() + ", chatType ="
                                +   entryFail.getChatType());
                    }
                    break;

                // CMD_SINGLE_RESEND_FILE
                case 7:
                    FileTransferEntry reSendFileEntry = (FileTransferEntry) arg;
                    if (null == reSendFileEntry) {
                        logger.debug("CMD_SINGLE_RESEND_FILE null == fileTransferEntry");
                        break;
                    }

                    // A single resend is only started when private IM extension support is off;
                    // the details are logged in both cases.
                    if (!Messaging.getInstance().getIsSuptPrvImExt()) {
                        transferFile(reSendFileEntry.getRecordId(),
                                reSendFileEntry.getPeerUri(),
                                reSendFileEntry.getFileName(),
                                reSendFileEntry.getCompressPath(),
                                reSendFileEntry.getDuration(),
                                reSendFileEntry.getFiletype(),
                                reSendFileEntry.getServiceKind(),
                                null,
                                0);
                    }

                    logger.debug("CMD_SINGLE_RESEND_FILE reSendFileMsg PeerUri="
                            + reSendFileEntry.getPeerUri()
                            + ",Filename=" + reSendFileEntry.getFileName()
                            + ",RecordId=" + reSendFileEntry.getRecordId()
                            + ",Filetype=" + reSendFileEntry.getFiletype()
                            + ",Duration=" + reSendFileEntry.getDuration()
                            + ",CompressPath="
                            + reSendFileEntry.getCompressPath()
                            + ",ServiceKind="
                            + reSendFileEntry.getServiceKind());
                    break;
                // CMD_GROUP_RESEND_FILE
                case 9:
                    FileTransferEntry reSendFileEntryForGroup = (FileTransferEntry) arg;
                    if (null == reSendFileEntryForGroup) {
                        logger.debug("CMD_GROUP_RESEND_FILE null == fileTransferEntry");
                        break;
                    }

                    ChatGroupEntry entry = MessageTable.getInstance().getChatGroupEntryByThreadId(reSendFileEntryForGroup.getThreadId());
                    // The file type is mapped before the group lookup, and a missing group entry
                    // ends the resend without sending.
                    int sciFileType = getSciFileTypeByFileServiceCenterType(reSendFileEntryForGroup.getFiletype());

                    if (null == entry) {
                        logger.debug("CMD_GROUP_RESEND_FILE null == entry");
                        break;
                    }
                    transferGroupFileByEntry(entry, reSendFileEntryForGroup.getRecordId(), reSendFileEntryForGroup.getFileName(), sciFileType, reSendFileEntryForGroup.getDuration(), reSendFileEntryForGroup.getGlobalTransId(), reSendFileEntryForGroup.getCompressPath(), reSendFileEntryForGroup.getContributionId(), reSendFileEntryForGroup.getReplyToContId());
                    logger.debug("reSendGroupFile groupthreadid="
                            + reSendFileEntryForGroup.getThreadId() + ",Filename="
                            + reSendFileEntryForGroup.getFileName() + ",globaltransferid="
                            + reSendFileEntryForGroup.getGlobalTransId() + ",RecordId="
                            + reSendFileEntryForGroup.getRecordId() + ",SciFileType="
                            + sciFileType + ",Duration="
                            + reSendFileEntryForGroup.getDuration() + ",CompressPath="
                            + reSendFileEntryForGroup.getCompressPath());
                    break;
                // CMD_MASS_RESEND_FILE
                case 17:
                    FileTransferEntry fileTransferEntry = (FileTransferEntry) arg;
                    if (null == fileTransferEntry) {
                        logger.debug("CMD_MASS_RESEND_FILE null == fileTransferEntry");
                        break;
                    }

                    ChatGroupEntry chatGroupEntry = MessageTable.getInstance().getChatGroupEntryByThreadId(fileTransferEntry.getThreadId());
                    int sciFileTypeForMass = getSciFileTypeByFileServiceCenterType(fileTransferEntry.getFiletype());

                    if (null == chatGroupEntry) {
                        logger.debug("CMD_MASS_RESEND_FILE null == entry");
                        break;
                    }
                    transferMassFileByEntry(chatGroupEntry, fileTransferEntry.getRecordId(), fileTransferEntry.getFileName(), sciFileTypeForMass, fileTransferEntry.getDuration(), fileTransferEntry.getGlobalTransId(), fileTransferEntry.getCompressPath(), fileTransferEntry.getContributionId(), fileTransferEntry.getReplyToContId());
                    logger.debug("reSendGroupFile groupthreadid="
                            + fileTransferEntry.getThreadId() + ",Filename="
                            + fileTransferEntry.getFileName() + ",globaltransferid="
                            + fileTransferEntry.getGlobalTransId() + ",RecordId="
                            + fileTransferEntry.getRecordId() + ",SciFileType="
                            + sciFileTypeForMass + ",Duration="
                            + fileTransferEntry.getDuration() + ",CompressPath="
                            + fileTransferEntry.getCompressPath());
                    break;
            }
        }
    };

    FileTransferManager() {
        logger.info("FileTransfer Manager is loaded.");

        mMessagingProcesser = NodeSciAdapter.getInstance();
        mMessagingProcesser.setFileTransferFeatureListener(this);

        // The file auto-accept setting is read once when the manager is built, so later changes in
        // the stack are not picked up here.
        mFileAutoAccept = SciIm.imShareIsAutoAccept();

        logger.info("FileTransfer Manager mIsAutoAccept = " + mFileAutoAccept);
    }

    /**
     * Adds to a running static total shared by all instances; the log shows it in MB by dividing
     * twice by 1024, for example 3145728 bytes logs as 3 MB.
     */
    protected static void addDownloadBufferSize(long fileSize) {
        mDownloadBufferSize += fileSize;
        LogApi.i(TAG, "addDownloadBufferSize fileSize : " + fileSize + " mDownloadBufferSize : " + mDownloadBufferSize + " buffer size : " + (mDownloadBufferSize / 1024) / 1024 + " MB");
    }

    /**
     * Returns false without touching the database when the participant list is empty; otherwise
     * adds each non-owner member and a single group text message naming them.
     */
    private boolean addGroupPartpLstMember(ChatGroupEntry entry,
                    long groupPartpLstId, boolean isInvite) {
        int size = SciPartp.lstGetSize(groupPartpLstId);
        if (size <= 0) {
            return false;
        }

        long threadId = entry.getThreadId();
        String groupName = entry.getName();
        boolean isActive = isActiveGroup(groupName);
        String ownerUri = entry.getOwnerAddr();

        // A null owner address is compared as an empty string so every participant is checked
        // against it.
        if (ownerUri == null) {
            ownerUri = "";
        }

        String entryMember = "";

        String[] arr = new String[4];
        for (int i = 0; i < size; i++) {
            SciPartp.lstGetPartp(groupPartpLstId, i, arr);

            // index 1 holds the uri, index 3 the role
            String sipUri = SciCfg.getUriUserPart(arr[1]);

            // The role arrives as a decimal string and is converted from the stack's role value to
            // the stored one; a non-numeric value throws NumberFormatException.
            int role = ChatMemberTable.convertMTCPartpRoleToSAPartpRole(Integer.parseInt(arr[3]));

            // The group owner is never added as a member or named in the notice.
            if (!SysApi.PhoneUtils.compareUri(ownerUri, sipUri)) {
                if ("".equals(entryMember)) {
                    entryMember = sipUri;
                } else {
                    // Members are joined with commas, for example "a,b,c" for three participants.
                    entryMember = entryMember + "," + sipUri;
                }
                MessageTable.getInstance().addGroupChatMember(threadId, null, sipUri, 1, role);
            }
        }

        if (!"".equals(entryMember)) {
            if (isInvite)
                MessageTable.getInstance().addGroupInviteTextGroupMessage(
                                threadId, entryMember, isActive);
            else
                MessageTable.getInstance().addMemberEnterTextGroupMessage(
                                threadId, entryMember, isActive);
            logger.debug("addGroupPartpLstMember groupname" + groupName
                            + " enter member:" + entryMember);
        } else {
            // With no members besides the owner, only an invite produces a group message, with an
            // empty member list; a member-enter notice is skipped.
            if (isInvite)
                MessageTable.getInstance().addGroupInviteTextGroupMessage(
                                threadId, "", isActive);
            logger.debug("addGroupPartpLstMember groupname" + groupName
                            + " no member");
        }
        return true;
    }

    /**
     * Creates or reuses the thread for the peer, records the file's SIP instance id by
     * globalTransId, and returns the record id of the new file transfer entry.
     */
    private long addIncomingFileToDB(long instanceId, String fileName,
            int fileSize, String globalTransId,
            String conversationId, String contributeId, String filePath,
            FileTransferEntry fileTransferEntry, String peerUri, String filetype,
            String fileStatus, String smsText, int chatType, boolean isNeedAddToSms, String threadIdString, long burnTime,
            int imdnStatus, String broadcastId, String messageType, String uuid, boolean isGroupChatImdnEnabled, int langCode, String replyToContId) {
        long threadId = MessageTable.getInstance().getOrCreateThreadId(peerUri);
        String fileInstanceId = SciShare
                        .getSipInstance(instanceId);
        // The instance id is stored even when empty, so a later lookup by globalTransId may return
        // an empty value.
        mFileInstancIdeMap.put(globalTransId, fileInstanceId);
        long messageId = -1;
        LogApi.d(TAG, "addIncomingFileToDB isNeedAddToSms:" + isNeedAddToSms + ",file:" + fileName);
        if (isNeedAddToSms) {
            // Suppresses the database-changed broadcast while the text message and its file entry
            // are written, so listeners see one change; it is turned back on and broadcast once
            // after the file entry is added.
            MessagingApi.isNeedBroadCastDBChanged = false;
            messageId = MessageTable.getInstance()
                            .addIncomingFileTransferAttachedTextMessage(
                                            threadId, peerUri, smsText, fileStatus,
                                            globalTransId, conversationId, broadcastId,
                                            messageType, uuid, isGroupChatImdnEnabled, langCode);
            // The instance id is kept in the map only until it can be stored against a message;
            // with no text message, or an empty id, the map entry stays keyed by globalTransId.
            if (!TextUtils.isEmpty(fileInstanceId)) {
                MessageTable.getInstance().saveInstanceIdByMsgId(messageId,
                                fileInstanceId);
                mFileInstancIdeMap.remove(globalTransId);
            }

        }
        long recordId = 0;

        // an existing entry for the same file is replaced
        if (null != fileTransferEntry) {
            recordId = fileTransferEntry.getRecordId();
            long oldMsgId = fileTransferEntry.getMessageID();
            fileName = fileTransferEntry.getFileName();
            MessageTable.deleteMessageForResume(recordId, oldMsgId, 1);

            logger.debug("addIncomingFileToDB filename exist then delete recordId = "
                            + recordId
                            + " filename = "
                            + fileName + ",oldMsgId:" + oldMsgId);
        }
        String fileHash = null;
        // A file hash is requested only when a file path is known; otherwise the entry is stored
        // with a null hash.
        if (!TextUtils.isEmpty(filePath)) {
            fileHash = SciShare.getFileHash(instanceId);
        }
        LogApi.d(TAG, "addIncomingFileToDB fileHash:" + fileHash);
        // The record id returned here always replaces the one taken from the old entry, so callers
        // get the new row's id.
        recordId = MessageTable.getInstance().addFileTransferEntry(
                        threadId,
                        messageId,
                        peerUri,
                        filetype,
                        1,
                        fileName, filePath,
                        fileStatus, fileSize, null,
                        chatType,
                        instanceId,
                        globalTransId,
                        conversationId,
                        contributeId,
                        1,
                        threadIdString, burnTime, imdnStatus, broadcastId, messageType, uuid, fileHash, isGroupChatImdnEnabled, langCode, replyToContId);
        if (isNeedAddToSms) {
            MessagingApi.isNeedBroadCastDBChanged = true;
            MessagingApi.broadcastDbChanged();
        }
        // When the IM backup flag is set, a parallel copy of the message, its extension, chat and
        // file share rows is written to the temporary backup tables.
        if (true == SciIm.getIMBackUpFlag()) {
            long backUpmessageDate = System.currentTimeMillis();
            long backUpthreadId = MessageTable.getInstance().getOrCreateThreadId(peerUri);
            MessageEntry backUpSmsEntry = MessageTable.fillMessageEntry(
                            0L,
                            backUpthreadId, peerUri,
                            backUpmessageDate, 4,
                            Integer.valueOf(1), smsText, globalTransId,
                            broadcastId, false, fileStatus, messageType, uuid, isGroupChatImdnEnabled, langCode);
            backUpSmsEntry.setGlobalDate(conversationId);

            // The backup message id must be set on the entry before the extension row is written,
            // since that row is filled from the same entry.
            long backUpmessageId = MessageTable.addTempSingleIM(backUpSmsEntry);
            SciLog.d(TAG, "insert backup db:" + backUpmessageId + " threadId:" + backUpthreadId);
            backUpSmsEntry.setId(backUpmessageId);

            // insert single_message_extend
            MessageTable.addTempSingleMsgExt(backUpSmsEntry);

            // insert single_chat
            MessageTable.addTempSingleChat(MessageTable.fillSingleChatEntryValues(backUpthreadId, MessageTable.getInstance()
                            .getChatConversationIdByThreadId(backUpthreadId), peerUri, backUpmessageDate, null, 0));

            // insert file_share
            MessageTable.addTempFileShare(MessageTable.fillFileTransferEntryValues(
                            backUpmessageId,
                            backUpthreadId,
                            Integer.valueOf(1), fileName, filePath, FileTransUtils.getFileType(fileName),
                            fileSize, null, 0, 0L,
                            2,
                            filetype, peerUri,
                            globalTransId, conversationId,
                            contributeId, 1,
                            threadIdString, burnTime,
                            imdnStatus, broadcastId,
                            messageType, uuid, null,
                            isGroupChatImdnEnabled, null, langCode));
        }
        return recordId;
    }

    /**
     * Unlike addIncomingFileToDB, this uses the message id passed in, adds no text message, stores
     * no file hash and writes no backup rows.
     */
    private long addIncomingFileToDBExt(long instanceId, String fileName,
            int fileSize, String globalTransId,
            String conversationId, String contributeId, String filePath,
            FileTransferEntry fileTransferEntry, String peerUri, String filetype,
            String fileStatus, String smsText, int chatType, boolean isNeedAddToSms, String threadIdString, long burnTime,
            int imdnStatus, String broadcastId, String messageType, String uuid, boolean isGroupChatImdnEnabled, String replyToContId, long messageId) {
        long threadId = MessageTable.getInstance().getOrCreateThreadId(peerUri);
        String fileInstanceId = SciShare
                        .getSipInstance(instanceId);
        // This entry is never removed here, since no message id is saved against the instance id
        // in this path.
        mFileInstancIdeMap.put(globalTransId, fileInstanceId);

        long recordId = MessageTable.getInstance().addFileTransferEntryExt(
                        threadId,
                        messageId,
                        peerUri,
                        filetype,
                        1,
                        fileName, filePath,
                        fileStatus, fileSize, null,
                        chatType,
                        instanceId,
                        globalTransId,
                        conversationId,
                        contributeId,
                        1,
                        threadIdString, burnTime, imdnStatus, broadcastId, messageType, uuid, null, isGroupChatImdnEnabled, replyToContId);
        return recordId;
    }
}
