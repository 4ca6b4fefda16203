/*
 * Connects the native sharing layer to the app's message tables for one-to-one, group and mass
 * transfers of files, images, voice clips, videos, vCards and locations. Incoming offers are
 * screened by checkFileState, which rejects or ignores repeats and files larger than free storage.
 * They are then written through addIncomingFileToDB or addIncomingGroupFileToDB, and each is
 * either accepted at once through acceptFileTransferSession or announced so the user can accept
 * it. Accept, progress, cancel, reject, terminate and fail callbacks update the record's status
 * column and the linked message row through updateMessageStatus before anything is broadcast.
 * Completion is dispatched on the stored filetype string to one background worker per type. The
 * context, listener list, resend manager, download-size counter and the accept-related flags are
 * static, so every instance shares them.
 */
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
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import com.huawei.rcs.utils.MessageUtil;
import java.io.File;
import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import com.huawei.rcs.login.LoginApi;
import java.util.concurrent.Executors;
import java.io.IOException;
import org.json.JSONException;
import org.json.JSONObject;
import com.huawei.rcs.common.PeerInfo;

/**
 * Receives file-transfer feature events, records incoming and outgoing file messages in
 * MessageTable, and publishes progress, incoming and status changes as local broadcasts. mContext
 * must be set before any broadcast method runs, since every one of them passes it to
 * LocalBroadcastManager.getInstance.
 * Routes file-transfer events to the message tables and broadcasts. Each completion handler below
 * runs on its own new thread or single-thread executor and reports back through mHandler: what 2
 * carries is the entry type with an arg2 that is 0 everywhere except the location path, which
 * passes 5; what 1 carries is a flag that is 1 when the compressed-file or icon path applies.
 * Builds file transfer records in MessageTable and hands them to the SCI layer; each send path
 * writes the database first, registers the global transfer id for resend, then transmits only if
 * network and IMS are up.
 */
public class FileTransferManager implements FileTransferFeatureEventListener {

    static final int Android_2_3_2 = 9;

    /**
     * Bracketed labels used as the first part of a file message body; the code below builds bodies
     * from literal strings equal to these, so changing a constant alone does not change stored
     * bodies.
     */
    public static final String SMS_TEXT_FILE = "[File]";

    public static final String SMS_TEXT_FILE_PRE = " file:/";

    public static final String SMS_TEXT_PTT = "[Voice message]";

    public static final String SMS_TEXT_IMAGE = "[Image]";

    public static final String SMS_TEXT_VCARD = "[vCard]";

    public static final String SMS_TEXT_VIDEO = "[Video]";

    public static final String SMS_TEXT_LOCATION = "[Location]";

    /**
     * checkIsVcard compares against the same literal ".vcf", ignoring case.
     */
    public static final String VCARD_SUFFIX_NAME = ".vcf";

    static final String TAG = "IM_FileTransferManager";

    /**
     * Posted as the literal 2 by every completion worker; mHandler's second case handles it.
     */
    static final int WHAT_MSG_STATUS_CHANGE = 2;

    protected static final int SERVICE_KIND_SHARE_MSG = 4;

    /**
     * The action and extra key here match the literal strings sent by broadCastMessageStatusAsFail
     * after any failure broadcast.
     */
    private static final String MESSAGE_FAILED_PEERURI = "com.huawei.rcs.MESSAGE_FAILED_PEERURI";

    private static final String MESSAGE_FAILED_OPTION = "com.huawei.rcs.MESSAGE_FAILED_OPTION";

    /**
     * The same key names the shared-preference flag read in getFileAutoAccept and the boolean
     * extra on incoming-message intents.
     */
    private static final String PARAM_AUTO_ACCEPT = "autoaccept";

    /** 文件发送/保存默认路径 */
    private static final String DEFAULT_FILE_STORED_LOCATION = SysApi.DEFAULT_FILE_STORED_LOCATION;

    /**
     * Null until setDefaultVideoImage accepts an existing file. getVideoImageAndDuration falls
     * back to it when no frame can be grabbed, and a null here ends up as an empty thumbnail path.
     */
    private static String DEFAULT_VIDEO_IMAGE_PATH;

    /**
     * Each receive folder ends with a slash so a file name can be appended directly.
     * getAcceptFilePath uses these only when CFG_FILE_STORE_PATH is not configured.
     */
    public static final String RECEIVE_IMAGE_STORE_PATH = DEFAULT_FILE_STORED_LOCATION + "/receivedImage/";

    public static final String RECEIVE_PTT_STORE_PATH = DEFAULT_FILE_STORED_LOCATION + "/receivedPtt/";

    public static final String RECEIVE_FILE_STORE_PATH = DEFAULT_FILE_STORED_LOCATION + "/receivedFile/";

    public static final String RECEIVE_VCARD_STORE_PATH = DEFAULT_FILE_STORED_LOCATION + "/receivedVcard/";

    public static final String RECEIVE_VIDEO_STORE_PATH = DEFAULT_FILE_STORED_LOCATION + "/receivedVideo/";

    public static final String PARAM_MESSAGE_TYPE = "messagetype";

    public static final String PARAM_RECORD_ID = "recordid";

    /**
     * Static and set only through setContext. Every broadcast, the network check and the
     * content-resolver updates read it, so it must be set before events arrive on any instance.
     */
    private static Context mContext;

    /**
     * When false, a completed one-to-one transfer is removed from the resend list. When true,
     * onFileTransferFailed removes it only when automatic resend is off.
     */
    private static boolean bFtIsSupportUndelivered = false;

    /**
     * Configuration key read through SciCfg.getDmParam to find the server URI for mass transfers;
     * an empty or missing value is replaced with a fixed default.
     */
    private String DM_IM_AS_URI = "./IM/RCS/AS_URI";

    private Logger logger = Logger.getLogger(TAG);

    /**
     * Bound in the constructor to the NodeSciAdapter singleton; every outgoing command (send,
     * accept, reject, cancel, download, group re-create) goes through it.
     */
    private NodeSciAdapter mMessagingProcesser = null;

    /**
     * Compared by isActiveGroup when participant notices are written; registerActiveGroup sets it
     * and removeActiveGroup clears it.
     */
    private String mActiveGroupName = null;

    /**
     * When true, .vcf files are not given vCard handling and take the plain-file path in both
     * single and group receive.
     */
    private boolean bIsVcardNotToAnalysis = false;

    /**
     * Refreshed from SciIm.imShareIsAutoAccept in the constructor, in onReceiveFileTransfer and in
     * addIncomingGroupFileToDB. The completion worker for plain files reads whatever value the
     * last of these left.
     */
    private boolean mFileAutoAccept = false;

    // per file type transfer autoAccept
    private boolean mImageShareAutoAccept = true;

    /**
     * Read by onReceiveVideoFileTransfer: only when true is an offer without preview accepted
     * immediately.
     */
    private boolean mVideoShareAutoAccept = true;

    /**
     * Defaults to true, which by itself makes addIncomingGroupFileToDB notify listeners for every
     * non-location group file.
     */
    private boolean mGroupFileAutoAccept = true;

    /**
     * Only stored and returned here; no transfer path in this class reads it.
     */
    private boolean mSupGroupLocationViaFt = false;

    /**
     * key is globalTransferId, value is fileInstanceId.
     */
    private HashMap<String, String> mFileInstancIdeMap = new HashMap<String, String>();

    /**
     * Running total of bytes handed to downloadFile. Incoming (type 1) records subtract their size
     * on completion or failure.
     */
    private static long mDownloadBufferSize = 0;

    /**
     * Static, so a listener registered through any instance receives events from every instance;
     * callbacks run on whichever thread delivers the event, including mHandler's thread.
     */
    private static final List<FileTransferManagerEventListener> mFtmListeners = new ArrayList<FileTransferManagerEventListener>();

    /**
     * Null until attachResendManager runs; instance calls on it are guarded by null checks, while
     * the static ResendManager helpers used in the fail and terminate callbacks are called
     * regardless.
     */
    private static ResendManager mResendManager = null;

    /**
     * Controls when an incoming message row is created. Under the conditions worked out in each
     * receive method, true defers it until the transfer completes, and false creates it when the
     * offer arrives.
     */
    private static boolean bIsaddAfterCompleted = true;

    /**
     * Set through setIsAutoAcceptGroupVcard. Read by addIncomingGroupFileToDB for message type 107
     * and by broadCastVcardMessageIncomingEvent.
     */
    private static boolean bAutoAcceptGroupVcard = false;

    /**
     * A Handler built with no Looper binds to the thread that constructs this manager, which must
     * therefore have a Looper. Workers post here so listener calls and broadcasts run on that
     * thread, in the order they were posted.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // file incoming msg
                case 1:
                    // Both cases carry the record id boxed as a Long in obj.
                    long transRecordId = ((Long) msg.obj).longValue();
                    boolean isAutoAccept = (1 == msg.arg1);

                    // The flag becomes the isIconMode argument and haveComplete is fixed at true.
                    // For a received non-vCard message, isNeedToNotify therefore broadcasts only
                    // when the flag is 0 and bIsaddAfterCompleted is true; vCard records follow
                    // the broadCastVcardMessageIncomingEvent rules instead.
                    broadCastMessageIncomingEvent(transRecordId, true,
                            isAutoAccept, null, null);
                    break;
                case WHAT_MSG_STATUS_CHANGE:
                    long msgID = ((Long) msg.obj).longValue();
                    int msgSilentType = msg.arg1;
                    int msgServiceId = msg.arg2;

                    // Listeners hear about completion before any broadcast, including for location
                    // records.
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

                    // Reloaded from the table so the broadcast carries the body and thumbnail path
                    // the worker has just written.
                    FileMessage fileMessage = MessageTable.getInstance().getFileMessageByRecordId(msgID);
                    // Records created by the incoming paths have type 1 and are reported with
                    // status 4; outgoing records (type 2) are reported with 16.
                    if (1 == msgSilentType)
                        broadCastMessageStatusChangeEvent(fileMessage, 4);
                    else
                        broadCastMessageStatusChangeEvent(fileMessage, 16);
                    break;
            }
        }
    };

    /**
     * Installed on the resend manager by attachResendManager; the msg codes below arrive from it
     * with the global transfer id or the stored entry in arg.
     */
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
                        // Status 3 moves to 11 with event 9; status 0 to 3 or 10 moves to 7 with
                        // event 64. For example, status 2 becomes 7 and 64, while status 5 leaves
                        // the entry untouched and nothing is broadcast.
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
                        // The linked message row is updated before the file record. For status 11,
                        // updateMessageStatus changes only outgoing one-to-one messages.
                        updateMessageStatus(singleFileEntry, newStatus);

                        MessageTable.getInstance().updateFileTransferStatus(singleFileEntry.getRecordId(), newStatus);
                        // rcs.im records are shown as text messages, so they are reported through
                        // the text broadcast; every other filetype goes out as a file message.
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
                // Both fail codes share this handling.
                case 15:
                    logger.debug("STATUS_FILE_SEND_FAIL globalTransId =" + (String) arg);
                    FileTransferEntry entryFail = MessageTable.getInstance().getFileTransferEntryByGlobalTransId((String) arg);

                    if (null != entryFail) {
                        int status = entryFail.getStatus();
                        // Only a transfer at status 1 or 2 is cancelled natively, and only while
                        // network and IMS are up; the record and message are set to 7 in every
                        // case.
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
                    // The resend manager passes the whole stored entry rather than an id.
                    FileTransferEntry reSendFileEntry = (FileTransferEntry) arg;
                    if (null == reSendFileEntry) {
                        logger.debug("CMD_SINGLE_RESEND_FILE null == fileTransferEntry");
                        break;
                    }

                    // When getIsSuptPrvImExt is true, nothing is resent here and only the log line
                    // runs.
                    if (!Messaging.getInstance().getIsSuptPrvImExt()) {
                        // Reuses the stored record id, so transferFile only resets the status to 0
                        // and resubmits; no new message or record row is created.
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

                    // The group is found through the record's thread id, so a record whose group
                    // row was removed is dropped with a log line.
                    ChatGroupEntry entry = MessageTable.getInstance().getChatGroupEntryByThreadId(reSendFileEntryForGroup.getThreadId());
                    int sciFileType = getSciFileTypeByFileServiceCenterType(reSendFileEntryForGroup.getFiletype());

                    if (null == entry) {
                        logger.debug("CMD_GROUP_RESEND_FILE null == entry");
                        break;
                    }
                    // The stored global transfer id is passed again so the resend-list entry still
                    // matches the transfer's later events.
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

                    // Mass records are resolved through the same group table as group records.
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

    /**
     * Package-private, so instances are created elsewhere in this package. The constructor
     * registers this instance as the adapter's feature listener, so no transfer events reach it
     * before construction finishes.
     */
    FileTransferManager() {
        logger.info("FileTransfer Manager is loaded.");

        mMessagingProcesser = NodeSciAdapter.getInstance();
        mMessagingProcesser.setFileTransferFeatureListener(this);

        // Seeds the auto-accept flag; several receive paths refresh it again before use.
        mFileAutoAccept = SciIm.imShareIsAutoAccept();

        logger.info("FileTransfer Manager mIsAutoAccept = " + mFileAutoAccept);
    }

    /**
     * Static and unsynchronised like the field it updates. For example, adding 3,145,728 to 0 logs
     * 3 MB; integer division truncates, so 1,048,575 logs 0 MB.
     */
    protected static void addDownloadBufferSize(long fileSize) {
        mDownloadBufferSize += fileSize;
        LogApi.i(TAG, "addDownloadBufferSize fileSize : " + fileSize + " mDownloadBufferSize : " + mDownloadBufferSize + " buffer size : " + (mDownloadBufferSize / 1024) / 1024 + " MB");
    }

    /**
     * Returns false without writing anything when the native list is empty. Otherwise every
     * participant except the owner is added to the member table and one notice lists them.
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

        if (ownerUri == null) {
            ownerUri = "";
        }

        String entryMember = "";

        String[] arr = new String[4];
        for (int i = 0; i < size; i++) {
            // The four-slot array is refilled for each index; slot 1 and slot 3 are the only ones
            // read.
            SciPartp.lstGetPartp(groupPartpLstId, i, arr);

            // index 1 holds the uri, index 3 the role
            String sipUri = SciCfg.getUriUserPart(arr[1]);

            // Integer.parseInt throws NumberFormatException if slot 3 is not numeric, and nothing
            // in this method catches it.
            int role = ChatMemberTable.convertMTCPartpRoleToSAPartpRole(Integer.parseInt(arr[3]));

            // The owner is skipped. A null owner was replaced with "" above so the comparison
            // always receives a string.
            if (!SysApi.PhoneUtils.compareUri(ownerUri, sipUri)) {
                // Builds a comma-separated list: members a and b give "a,b".
                if ("".equals(entryMember)) {
                    entryMember = sipUri;
                } else {
                    entryMember = entryMember + "," + sipUri;
                }
                MessageTable.getInstance().addGroupChatMember(threadId, null, sipUri, 1, role);
            }
        }

        // With members, isInvite chooses between an invite notice and a member-enter notice. With
        // none, only the invite case writes a notice, with an empty member list. The method
        // returns true either way because the native list was not empty.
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
            if (isInvite)
                MessageTable.getInstance().addGroupInviteTextGroupMessage(
                                threadId, "", isActive);
            logger.debug("addGroupPartpLstMember groupname" + groupName
                            + " no member");
        }
        return true;
    }

    /**
     * Writes one incoming one-to-one file record. When isNeedAddToSms is true, the text message it
     * hangs on is written first so the record can reference its id; otherwise messageId stays -1
     * and dealSingleFileTransferCompleted creates the message when the transfer finishes.
     */
    private long addIncomingFileToDB(long instanceId, String fileName,
            int fileSize, String globalTransId,
            String conversationId, String contributeId, String filePath,
            FileTransferEntry fileTransferEntry, String peerUri, String filetype,
            String fileStatus, String smsText, int chatType, boolean isNeedAddToSms, String threadIdString, long burnTime,
            int imdnStatus, String broadcastId, String messageType, String uuid, boolean isGroupChatImdnEnabled, int langCode, String replyToContId) {
        // One thread per peer URI, created on first use.
        long threadId = MessageTable.getInstance().getOrCreateThreadId(peerUri);
        String fileInstanceId = SciShare
                        .getSipInstance(instanceId);
        // The instance id waits in the map until a message id exists to store it against. It is
        // removed right away when the message is written here, and dealSingleFileTransferCompleted
        // takes it out later otherwise.
        mFileInstancIdeMap.put(globalTransId, fileInstanceId);
        long messageId = -1;
        LogApi.d(TAG, "addIncomingFileToDB isNeedAddToSms:" + isNeedAddToSms + ",file:" + fileName);
        if (isNeedAddToSms) {
            // Suppresses the database-changed broadcast while the message and record are both
            // written; the flag is set back and one broadcast is sent after the record insert.
            // When no message is added here, the flag is left alone.
            MessagingApi.isNeedBroadCastDBChanged = false;
            messageId = MessageTable.getInstance()
                            .addIncomingFileTransferAttachedTextMessage(
                                            threadId, peerUri, smsText, fileStatus,
                                            globalTransId, conversationId, broadcastId,
                                            messageType, uuid, isGroupChatImdnEnabled, langCode);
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
            // The stored file name replaces the incoming one. The old record and its message are
            // deleted before the new insert, whose id replaces the old recordId.
            fileName = fileTransferEntry.getFileName();
            MessageTable.deleteMessageForResume(recordId, oldMsgId, 1);

            logger.debug("addIncomingFileToDB filename exist then delete recordId = "
                            + recordId
                            + " filename = "
                            + fileName + ",oldMsgId:" + oldMsgId);
        }
        String fileHash = null;
        // The native file hash is fetched only when filePath is non-empty; otherwise the record
        // stores null.
        if (!TextUtils.isEmpty(filePath)) {
            fileHash = SciShare.getFileHash(instanceId);
        }
        LogApi.d(TAG, "addIncomingFileToDB fileHash:" + fileHash);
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
        // When the backup flag is set, the message is also copied into the temporary backup tables
        // in a fixed order. The message goes first because its id keys the extension row and the
        // file-share row, then the chat row is written.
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
        // The id of the new record, not of the message.
        return recordId;
    }

    /**
     * Slimmer variant that writes only the file record, against a message id the caller already
     * owns. It adds no text message, deletes no old record, fetches no hash and makes no backup
     * copy, and the map entry it adds is not removed here.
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
  
  private long addIncomingGroupFileToDB(FileTransferEntry fileEntry, long sessionId, String from, String remoteFileName,
      long fileSize, String chatSession, String remoteUri, String pcGlobalTransId, String thumb, ChatGroupEntry groupChatEntry,
      boolean isAutoAccept, String groupSubject, int msgType, int serviceType, String content, int media_type, String filetype,
      long audiotime, int chatType, String mappedId, String mappedUri, String conversationId)
  {
    // One timestamp is used both for the live group message and for its backup copy.
    long date = System.currentTimeMillis();
    long threadId = groupChatEntry.getThreadId();
    LogApi.d("IM_FileTransferManager", "addIncomingGroupFileToDB thread_id:" + threadId + ",recordId:0, fileName:"
        + remoteFileName + ",pcGlobalTransId:" + pcGlobalTransId);

    // Broadcasts are suppressed across the message and record inserts and switched back on after
    // the record is written, whatever the message type.
    MessagingApi.isNeedBroadCastDBChanged = false;

    // The group message is always inserted first; its id links the file record and is reused as
    // the backup message id further down.
    long messageId = MessageTable.getInstance().addIncomingAttachGroupMessage(groupChatEntry, msgType, from, content,
        chatSession, date, false, isAutoAccept, remoteUri, mappedId, mappedUri, conversationId, 0);


    LogApi.d("IM_FileTransferManager", "addIncomingGroupFileToDB thread_id:" + threadId + " fileEntry = " + fileEntry);
    // A record that already exists for the same transfer is removed together with its message
    // before the new one is written; the 2 selects the group message table.
    if (fileEntry != null)
    {
      long delRecoreId = fileEntry.getRecordId();
      long oldMsgId = fileEntry.getMessageID();
      String delFilename = fileEntry.getFileName();
      MessageTable.deleteMessageForResume(delRecoreId, oldMsgId, 2);
      logger.debug("addIncomingGroupFileToDB filename exist then delete recordId = " + delRecoreId + " filename = "
          + delFilename + ",oldMsgId:" + oldMsgId);
    }

    String fileHash = null;
    // The hash is fetched only when a thumbnail was offered.
    if (TextUtils.isEmpty(thumb) == false)
    {
        fileHash = SciShare.getFileHash(sessionId);
    }

    int MsgExtStatus = 0;
    // Message type 1 is what onReceiveGroupLocationTransfer passes; it marks the record's
    // extension status 6, the same value used for outgoing location records.
    if (msgType == 1) {
      logger.info("addIncomingGroupFileToDB this message is a location message via ft, serviceKind = 6");
      MsgExtStatus = 6;
    }
    LogApi.d("IM_FileTransferManager", "addIncomingGroupFileToDB fileHash:" + fileHash);
    long recordId = MessageTable.getInstance().addFileTransferEntry(threadId, messageId, from, null, 1, remoteFileName,
        thumb, groupSubject, fileSize, null, media_type, sessionId, chatSession, remoteUri, pcGlobalTransId, 2,
        filetype, audiotime, chatType, mappedId, mappedUri, conversationId, fileHash, false, MsgExtStatus, null);

    
      MessagingApi.isNeedBroadCastDBChanged = true;
      MessagingApi.broadcastDbChanged();


    // Location records always reach the listeners, so they are fetched without asking the user.
    if (msgType == 1) {
      logger.info("addIncomingGroupFileToDB this message is a location message via ft, so auto accept");
      for (FileTransferManagerEventListener listener : mFtmListeners)
      {
        listener.onReceiveIncomingGroupTransfer(recordId, messageId, from, remoteFileName,
            serviceType, thumb);
      }
    } else {
      // Listeners are told about any other file when at least one of three holds: it is a vCard
      // (107) and group vCards auto-accept, group files auto-accept, or the global share
      // auto-accept is on. Because the group flag defaults to true, all three must be off to skip
      // them.
      boolean isAutoAccept2 = msgType == 107 ? bAutoAcceptGroupVcard : false;
      mFileAutoAccept = SciIm.imShareIsAutoAccept();
      logger.info("addIncomingGroupFileToDB mIsAutoAccept = " + mFileAutoAccept
          + " isAutoAcceptGroupVcard : " + isAutoAccept2);
      if (isAutoAccept2 || getGroupFileAutoAccept() || mFileAutoAccept) {
        for (FileTransferManagerEventListener listener : mFtmListeners)
        {
          listener.onReceiveIncomingGroupTransfer(recordId, messageId, from, remoteFileName,
              serviceType, thumb);
        }
      }
    }
    /* 建立灾备备份信息 */
    boolean isBackupFlag = true == SciIm.getIMBackUpFlag();
    // The backup copy creates a separate group thread in the temporary tables, resets its id, then
    // copies the message, the members and the file share in that order, because each later row
    // needs an id from an earlier one.
    if (isBackupFlag) {
      ChatGroupEntry imbChatGroupEntry = MessageTable.getInstance().getGroupChatEntryByThreadId(threadId);
      if (null == imbChatGroupEntry) {
        return 1;
      }
      /* 备份时，新建一群，使用新的群ID */
      ChatGroupEntry chatGroup = MessageTable.fillChatGroupEntry(MessageTable.getInstance().getMyAddress(), 0, 0,
          mappedId, imbChatGroupEntry.getChatUri(), date, imbChatGroupEntry.getName(),
          imbChatGroupEntry.getServerSubject(), imbChatGroupEntry.getType(), imbChatGroupEntry.getStatus(),
          imbChatGroupEntry.getIsSavedToContact(), imbChatGroupEntry.getIsDispInChatList(),
          imbChatGroupEntry.getConversationId(), mappedId, mappedUri);

      long imbGroupThreadId = MessageTable.addTempGroupChat(chatGroup);
      SciLog.d("IM_FileTransferManager", "backup message group threadId:" + imbGroupThreadId);
      if (imbGroupThreadId <= 0) {
        return 1;
      }

      MessageTable.resetImbGroupThreadId(imbGroupThreadId, imbGroupThreadId);
      messageId = MessageTable.addTmpGroupChatMessage(MessageTable.fillGroupMessageEntry(2, imbGroupThreadId, msgType,
          from, date, false, 4, TextUtils.isEmpty(remoteFileName) ? content : remoteFileName, chatSession, 0,
          null, remoteUri, 2, mappedId, mappedUri, conversationId, null, MsgExtStatus));

      SciLog.d("IM_FileTransferManager", "backup message group msgId:" + messageId);

      // The -1 passed here asks for the member list without the filter value 0 used when sending.
      List<ChatMemberEntry> chatMemList = MessageTable.getInstance().getGroupMemberListByThreadId(threadId, -1);
      if (null == chatMemList) {
        SciLog.d("IM_FileTransferManager", "addIncomingGroupFileToDB:failed to get members");
        return 0;
      }
      Iterator<ChatMemberEntry> iter = chatMemList.iterator();

      if (null == iter) {
        return 0;
      }

      ChatMemberEntry entry;
      /* 如果群ID已经被用不重新加入 */
      if (false == MessageTable.chatMemberIsExistInTmpTable(imbGroupThreadId)) {
        while (true == iter.hasNext()) {
          entry = iter.next();

          if (null == entry) {
            return 0;
          }
          MessageTable.addTmpChatMember(MessageTable.fillChatMemberEntry(imbGroupThreadId, 0, null, entry.getRcsUri(),
              0, 0));

        }
      }

      /* 备份文件信息 */
      if (false == TextUtils.isEmpty(remoteFileName)) {
        SciLog.d("IM_FileTransferManager", "backup message group fileName:" + remoteFileName + " prevImage:" + thumb);
        MessageTable.addTempFileShare(MessageTable.fillFileTransferEntryValues(messageId, imbGroupThreadId, 1,
            remoteFileName, thumb, FileTransUtils.getFileType(remoteFileName), fileSize, content, media_type, sessionId,
            3, null, from, chatSession, remoteUri, pcGlobalTransId, 2, filetype, audiotime, chatType, mappedId,
            mappedUri, conversationId, null, false, null, MsgExtStatus));
      }

      /* 灾备备份信息结束 */
    }

    return recordId;
  }

  /**
   * Maps the share type to a placeholder body, a filetype string and a group message type, then
   * writes the outgoing group message and its file record under one database-changed broadcast.
   * Returns the record id, or -1 when no group entry is given.
   */
  private long addTransferGroupFileToDb(ChatGroupEntry groupChatEntry, String file, int fileType, int isFlashMode,
      long[] messageId, String compress_image, String pcGlobalTransId, String mappedId,
      String mappedUri, String conversationId)
  {
    if (groupChatEntry == null) {
      LogApi.e("IM_FileTransferManager", "addTransferGroupFileToDb entry is empty");
      return -1;
    }
    long threadId = groupChatEntry.getThreadId();
    LogApi.d("IM_FileTransferManager", "addTransferGroupFileToDb thread_id:" + threadId + ",file:" + file
        + ", compress_image:" + compress_image);

    String content = null;
    String fileContent = null;
    String filetype = null;
    int msg_type = 0;
    String thumb = compress_image;
    // Share types follow getSciFileTypeByFileServiceCenterType: 0 image, 1 voice, 2 vCard, 4
    // video, 5 rcs.im. Anything else, including 3, is stored as a plain file with message type
    // 100.
    switch (fileType)
    {
      case 0 :
        content = "[Image]";
        filetype = "rcs.image";
        msg_type = 102;
        break;
      case 1 :
        content = "[Voice message]";
        filetype = "rcs.ptt";
        msg_type = 104;
        break;
      case 2 :
        content = "[vCard]";
        filetype = "rcs.vcard";
        msg_type = 106;
        // For vCards, the parsed card text is stored as the record's file content; an unreadable
        // card leaves it null but the record is still written.
        VCardEntry vCardEntry = MessageUtil.readVCard(file);
        logger.debug("addTransferGroupFileToDb type is vcard, vCardEntry = " + vCardEntry + "," + "file:" + file);
        if (null != vCardEntry) {
          fileContent = vCardEntry.toString();
        } else {
          logger.error("addTransferGroupFileToDb type is vcard, vCardEntry is null ");
        }
        break;
      case 4 :
        content = "[Video]";
        filetype = "rcs.video";
        msg_type = 110;
        break;
      case 5 :
        // For type 5, the string passed as compress_image becomes both the message text and the
        // file content, and no thumbnail is stored.
        content = compress_image;
        fileContent = compress_image;
        thumb = null;
        filetype = "rcs.im";
        msg_type = 4;
        break;
      default:
        content = "[File]";
        filetype = "rcs.file";
        msg_type = 100;
        break;
    }
    MessagingApi.isNeedBroadCastDBChanged = false;
    // The message id is returned through the caller's array, which must have at least one slot.
    messageId[0] = MessageTable.getInstance().addOutgoingAttachGroupMessage(threadId, msg_type, content,
        groupChatEntry.getChatUri(), 0, null, null);
    File f = new File(file);
    // File.length returns 0 for a missing file, so a bad path still produces a record, with size
    // 0.
    long file_size = f.length();

    int MsgExtStatus = 0;
    // Message type 4 comes only from share type 5 and gets extension status 6, matching the
    // incoming group location path.
    if (msg_type == 4) {
      MsgExtStatus = 6;
    }
    // The group record has an empty peer URI and type 2, and its date is taken in Greenwich time
    // at the moment of writing.
    long recordId = MessageTable.getInstance().addFileTransferEntry(threadId, messageId[0], "", null, 2, file,
        thumb, filetype, file_size, fileContent, isFlashMode, 0L, null,
        SysApi.TimeUtils.getGreenWichTime(System.currentTimeMillis()), pcGlobalTransId, 2, null, 0L, 0, mappedId,
        mappedUri, conversationId, null, false, MsgExtStatus, null);

    
      MessagingApi.isNeedBroadCastDBChanged = true;
      MessagingApi.broadcastDbChanged();
    

    return recordId;
  }

  private long addTransferMassFileToDb(long threadId, String amsg, String file, int fileType, int isFlashMode,
      long[] messageId, String compress_image, String pcGlobalTransId, String mappedId, String mappedUri)
  {
    String content = null;
    String fileContent = null;
    String filetype = null;
    int msg_type = 0;
    LogApi.d("IM_FileTransferManager", "addTransferMassFileToDb thread_id:" + threadId + ",file:" + file
        + ", compress_image:" + compress_image);
    String thumb = compress_image;
    switch (fileType)
    {
      case 0 :
        content = "[Image]";
        filetype = "rcs.image";
        msg_type = 102;
        break;
      case 1 :
        content = "[Voice message]";
        filetype = "rcs.ptt";
        msg_type = 104;
        break;
      case 2 :
        content = "[vCard]";
        filetype = "rcs.vcard";
        msg_type = 106;
        VCardEntry vCardEntry = MessageUtil.readVCard(file);
        logger.debug("addTransferMassFileToDb type is vcard, vCardEntry = " + vCardEntry + "," + "file:" + file);
        if (null != vCardEntry) {
          fileContent = vCardEntry.toString();
        } else {
          logger.error("addTransferMassFileToDb type is vcard, vCardEntry is null ");
        }
        break;
      case 4 :
        content = "[Video]";
        filetype = "rcs.video";
        msg_type = 110;
        break;
      case 5 :
        content = "[Location]";
        filetype = "rcs.im";
        msg_type = 4;
        break;
      default:
        content = "[File]";
        filetype = "rcs.file";
        msg_type = 100;
        break;
    }
    MessagingApi.isNeedBroadCastDBChanged = false;
    messageId[0] = MessageTable.getInstance().addAttachMassMessage(threadId, msg_type,
        (amsg != null ? amsg : (content + " file:/" + file)), mappedId, mappedUri, null);
    File f = new File(file);
    long file_size = f.length();
    // Written with chat category 3, no conversation id and no extension status, unlike the group
    // writer.
    long recordId = MessageTable.getInstance().addFileTransferEntry(threadId, messageId[0], "", null, 2, file,
        thumb, filetype, file_size, fileContent, isFlashMode, 0L, null,
        SysApi.TimeUtils.getGreenWichTime(System.currentTimeMillis()), pcGlobalTransId, 3, null, 0L, 0, mappedId,
        mappedUri, null, null, false, 0, null);

    
      MessagingApi.isNeedBroadCastDBChanged = true;
      MessagingApi.broadcastDbChanged();
    

    return recordId;
  }

  /**
   * sessionId is a record id. Location records (rcs.im) and unknown ids produce no progress
   * broadcast.
   */
  private void broaCastMessageProcessEvent(long sessionId, int total, int current, int process)
  {
    FileTransferEntry fileTransfer = MessageTable.getInstance().getFileTransferEntryByRecordId(sessionId);
    if (fileTransfer == null)
    {
      logger.debug("onFileTransferAccepted Error recordId = " + sessionId);
      return;
    } else {
      if (fileTransfer.getFiletype().equals("rcs.im"))
      {
        return;
      }
    }
    
    FileMessage fileInfo = MessageTable.getInstance().getFileMessageByRecordId(sessionId);
    if (fileInfo == null)
    {
      SciLog.logNty("IM_FileTransferManager", "broaCastMessageProcessEvent() failed to getFileMessageByRecordId = "
          + sessionId);
      return;
    }
    
    // An outgoing record that has not reached its last chunk is dropped from the resend list and
    // added again with type 4 and its chat type. With total 100, current 98 is re-registered (98 <
    // 99) and current 99 is not.
    if (fileTransfer.getType() == 2
        && current < total - 1) 
    {
        logger.debug("broaCastMessageProcessEvent() entry.getGlobalTransId()=" + fileTransfer.getGlobalTransId()
            + " entry.getChatType()=" + fileTransfer.getChatType());
        if(mResendManager != null)
        {
            ResendManager.removeFromResendList(fileTransfer.getGlobalTransId());
            mResendManager.addToResendList(fileTransfer.getGlobalTransId(), 4, fileTransfer.getChatType());
        }
    }
    
    SciLog.logNty("IM_FileTransferManager",
        "EVENT_MESSAGE_PROGRESS_CHANGED broaCastMessageProcessEvent " + " recordId : " + sessionId
            + " msgId:" + fileInfo.getKeyId() + " totalSize : " + total + " transferredSize : " + current);
    // The message copy carries current and total sizes plus the caller's status code: 32 for
    // ordinary progress, 128 for the last chunk.
    fileInfo.setFileCurSize(current);
    fileInfo.setFileTotalSize(total);
    fileInfo.setStatus(process);

    Intent intent = new Intent("com.huawei.rcs.message.EVENT_MESSAGE_PROGRESS_CHANGED");
    intent.putExtra("message", fileInfo);
    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
  }

  /**
   * 一对一文件消息的接收通知广播
   */
  private void broadCastMessageIncomingEvent(long sessionId, boolean isAutoAccept, String content)
  {
    // Unlike the five-argument overload, this one applies no completion or icon-mode gating. It
    // drops only outgoing messages and passes the caller's auto-accept flag and text-in-image
    // straight into the intent.
    FileMessage message = MessageTable.getInstance().getFileMessageByRecordId(sessionId);
    if (message == null)
    {
      logger.error("broadCastMessageIncomingEvent failed to getFileMessageByRecordId = " + sessionId);
      return;
    } else {
      if (message.isSender)
      {//发送消息不在此处理
        return;
      }
    }
    
    SciLog.logNty("IM_FileTransferManager", "EVENT_MESSAGE_INCOMING isAutoAccept:" + isAutoAccept + " recordId = "
        + sessionId + ", messgeid:" + message.getKeyId() + ",msgType:" + message.getType() + ",msgDuration:"
        + message.getDuration() + ", pcTextInImage:" + content);
    Intent intent = new Intent("com.huawei.rcs.message.EVENT_MESSAGE_INCOMING");
    intent.putExtra("message", message);
    intent.putExtra("autoaccept", isAutoAccept);
    intent.putExtra("textInImage", content);
    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
  }

  /**
   * 群聊文件消息的接收通知广播
   * @param haveComplete
   * @param isIconMode
   * @param content
   */
  private void broadCastMessageIncomingEvent(long sessionId, boolean haveComplete, boolean isIconMode,
      String content, ChatGroupEntry chatEntry)
  { //sessionId=recordId
    LogApi.d("IM_FileTransferManager",
        "broadCastMessageIncomingEvent,  recordId : " + sessionId + " haveComplete : " + haveComplete
            + " isIconMode : " + isIconMode + " bIsaddAfterCompleted : " + bIsaddAfterCompleted
            + " textInImage : " + content);
    // The message is looked up by record id; an unknown id ends the call with an error log and
    // nothing is sent.
    FileMessage message = MessageTable.getInstance().getFileMessageByRecordId(sessionId);
    if (null == message) {
      LogApi.e("IM_FileTransferManager",
          "broadCastMessageIncomingEvent, failed to getFileMessageByRecordId recordId : " + sessionId);
      return;
    }
    LogApi.i("IM_FileTransferManager",
        "broadCastMessageIncomingEvent,  msgType : " + message.getType() + " chatType : " + message.getChatType());
    /* VCARD消息 */
    if (message.getType() == 8) {
      broadCastVcardMessageIncomingEvent(sessionId, haveComplete, isIconMode,
              (message.getChatType() == 2 ? true : false));

    }
    else if (message.isSender)
    {
      LogApi.i("IM_FileTransferManager", "broadCastMessageIncomingEvent, the message is sent by self");
    } else if (isNeedToNotify(isIconMode, haveComplete)) {
      // group_id carries the group's name, so it stays null for one-to-one messages and for
      // callers that pass no group entry.
      String groupId = null;
      if (null != chatEntry) {
        groupId = chatEntry.getName();
      }
      SciLog.logNty("IM_FileTransferManager", "EVENT_MESSAGE_INCOMING,  keyId : " + message.getKeyId() + " msgType : "
          + message.getType() + " msgDuration : " + message.getDuration() + " groupId : " + groupId + " msgStatus : "
          + message.getStatus());
      Intent intent = new Intent("com.huawei.rcs.message.EVENT_MESSAGE_INCOMING");
      intent.putExtra("message", message);
      // The autoaccept extra is fixed at false on this path, whatever the caller decided.
      intent.putExtra("autoaccept", false);
      intent.putExtra("textInImage", content);
      intent.putExtra("group_id", groupId);
      LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }
  }

  /**
   * Sends status 64 as a text broadcast for location records, or as a file broadcast carrying the
   * entry's state code, then a separate failure notice holding the peer URI. Returns 64 so callers
   * can log it.
   */
  private int broadCastMessageStatusAsFail(FileTransferEntry entry)
  {
    long recordId = entry.getRecordId();
    String filetype = entry.getFiletype();
    long stateCode = entry.getStateCode();
    if (filetype.equals("rcs.im"))
    {
      broadCastTextMessageStatusChangeEvent(MessageTable.getInstance().getFileMessageToTextMessageByRecordId(recordId),
          64);
    } else {
      FileMessage fileMessage = getFileMessageByFileEntry(entry);
      fileMessage.setStateCode(stateCode);
      broadCastMessageStatusChangeEvent(fileMessage, 64);
    }
    LogApi.d("IM_FileTransferManager", "broadCastMessageStatusAsFail peerUri = " + entry.getPeerUri());

    Intent intent = new Intent("com.huawei.rcs.MESSAGE_FAILED_OPTION");
    intent.putExtra("com.huawei.rcs.MESSAGE_FAILED_PEERURI", entry.getPeerUri());
    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    return 64;
  }

  /**
   * Static so it can run without an instance, but it still depends on the static context being
   * set. The status is written into the passed message object before it is broadcast.
   */
  protected static void broadCastMessageStatusChangeEvent(FileMessage message, int status)
  {
    if (message == null)
    {
      SciLog.logNty("IM_FileTransferManager",
          "broadCastMessageStatusChangeEvent() failed fileMessage == null");
      return;
    }

    SciLog.logNty("IM_FileTransferManager", "EVENT_MESSAGE_STATUS_CHANGED broadCastMessageStatusChangeEvent "
        + " msgId : " + message.getKeyId() + " msgType : " + message.getType() + " status:" + status
        + " stateCode:" + message.getStateCode() + " chatType:" + message.getChatType());

    message.setStatus(status);
    String fileId = message.getFileId();
    // When the message carries a file id, the mapped status is also saved for that id. Status 64
    // on a sent message saves 5, while 32 maps to the default 8 and saves nothing.
    if (!TextUtils.isEmpty(fileId))
    {
      LogApi.i("IM_FileTransferManager", " broadCastMessageStatusChangeEvent fileId : " + fileId);
      int fileStatus = getFileMsgExtStatus(status, message.isSender());
      if (fileStatus != 8) {
        MessageTable.getInstance().saveFileStatusByFileId(fileId, fileStatus);
      }
    }
    Intent intent = new Intent("com.huawei.rcs.message.EVENT_MESSAGE_STATUS_CHANGED");
    intent.putExtra("message", message);
    
    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
  }

  /**
   * Text counterpart used for location records; unlike the file version, nothing is saved per file
   * id.
   */
  private void broadCastTextMessageStatusChangeEvent(Message message, int status)
  {
    if (message == null)
    {
      SciLog.logNty("IM_FileTransferManager",
          "broadCastTextMessageStatusChangeEvent() failed fileMessage == null");
      return;
    }

    SciLog.logNty("IM_FileTransferManager", "EVENT_MESSAGE_STATUS_CHANGED broadCastTextMessageStatusChangeEvent"
        + " msgId : " + message.getKeyId() + " msgType : " + message.getType() + " tatus " + status);
    message.setStatus(status);
    Intent intent = new Intent("com.huawei.rcs.message.EVENT_MESSAGE_STATUS_CHANGED");
    intent.putExtra("message", message);
    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
  }

  /**
   * VCARD消息的接收消息通知广播
   * @param sessionId
   * @param haveComplete
   * @param isIconMode
   * @param isGroupMsg
   */
  private void broadCastVcardMessageIncomingEvent(long sessionId, boolean haveComplete, boolean isIconMode,
      boolean isGroupMsg)
  {
    LogApi.i("IM_FileTransferManager", "broadCastVcardMessageIncomingEvent  haveComplete:" + haveComplete
        + ", isIconMode : " + isIconMode + " , bIsaddAfterCompleted:" + bIsaddAfterCompleted
        + " bAutoAcceptGroupVcard : " + bAutoAcceptGroupVcard + " isGroupMsg : " + isGroupMsg);
    FileMessage message = MessageTable.getInstance().getFileMessageByRecordId(sessionId);
    if (message == null)
    {
      logger.error("broadCastMessageIncomingEvent failed to getFileMessageByRecordId = " + sessionId);
      return;
    }
    
    // With icon mode on, the broadcast goes out only before completion. Otherwise, auto-accepted
    // group vCards and the default bIsaddAfterCompleted=true announce on completion, and
    // bIsaddAfterCompleted=false announces on the offer. isGroupMsg only appears in the log.
    boolean needBroadCast = false;
     if (isIconMode)
    {
      needBroadCast= !haveComplete;//传输未完成时通知
    }
    else
    {
    	if(bAutoAcceptGroupVcard)
    	{
    		needBroadCast=haveComplete;
    	}
    	else if (!bIsaddAfterCompleted)
        {
          needBroadCast= !haveComplete;
        }else{
        	needBroadCast=haveComplete;
        }
    }

    /* only notify when the message is not sent by me */
    if (needBroadCast && !message.isSender)
    {
      SciLog.logNty("IM_FileTransferManager", "EVENT_MESSAGE_INCOMING" + " keyId : " + message.getKeyId()
          + " msgType : " + message.getType() + " duration :" + message.getDuration());
      Intent intent = new Intent("com.huawei.rcs.message.EVENT_MESSAGE_INCOMING");
      intent.putExtra("message", message);
      intent.putExtra("autoaccept", false);
      LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }
  }

    /**
     * Sets the status on the passed message before sending the incoming event; a null message is
     * not checked for.
     */
    private void broadcastTextMessageIncoming(Message message, int status) {
        SciLog.logNty("IM_FileTransferManager", "EVENT_MESSAGE_INCOMING status : " + status);
        message.setStatus(status);
        Intent intent = new Intent("com.huawei.rcs.message.EVENT_MESSAGE_INCOMING");
        intent.putExtra("message", message);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    /**
     * type is the record's type as posted by the worker. One-to-one and group records with type 1
     * are announced as incoming with status 4, other types get a status-16 change, and mass
     * records (chat type 3) always get 16.
     */
    private void brocastLocationFileTrf(long recordId, int type) {
        int chatType = MessageTable.getInstance().getFileTransferEntryByRecordId(recordId).getChatType();
        Message message = MessageTable.getInstance().getFileMessageToTextMessageByRecordId(recordId);
        this.logger.debug("onFileTransferCompleted() type:" + (message instanceof TextMessage)
                + ", chattype = " + chatType + ", type = " + type);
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
     * Returns true only when the offer should be stored as new. A record already at status 3 or 5
     * is rejected with cause 3. One at 0, 1 or 2 just has the new transfer id saved so later
     * events match it. A record that exists and comes with a preview again is ignored. Any other
     * case falls through to the storage check.
     */
    private boolean checkFileState(FileTransferEntry entry, long transferId, int fileSize, String globalTransId, String previewInfo) {
        boolean result;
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
            // When no SD card space is reported, the system data partition is checked instead. For
            // example, a 10,000,000-byte offer with 5,000,000 available is rejected.
            long available = SysApi.FileUtils.getAvailableSizeOfSDCard();
            if (0L == available) {
                available = SysApi.FileUtils.getSystemAvailableSpace();
                this.logger.debug("checkFileState() has no sdcard, use data/data catalogue");
            }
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

    /**
     * Takes the text from the last dot, dot included, and compares it ignoring case: "a.VCF" is
     * true, "a.vcf.txt" gives ".txt" and is false, and a name with no dot is false.
     */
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
     * Finishes a received one-to-one transfer; other chat types return right after the body is
     * built. Location records use fileContent as the body, and the others use label plus path.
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
        // When the message was deferred at offer time, it is created now, the record is pointed at
        // it, and any instance id waiting under the record's global message id is moved onto it.
        if (isNeedAddToSms) {
            MessagingApi.isNeedBroadCastDBChanged = false;
            long msgId = MessageTable.getInstance().addIncomingFileTransferAttachedTextMessage(entry.getThreadId(), entry.getPeerUri(), body,
                    entry.getFiletype(), entry.getGlobalMsgId(), entry.getGlobalDate(), entry.getContributionId(),
                    entry.getReplyToContId(), entry.getReplyTo(), entry.getNeedDisplay(), entry.getServiceKind());
            MessageTable.getInstance().updateFileMsgIdAndFileContent(entry.getRecordId(), msgId, fileContent, 1);
            String instanceId = this.mFileInstancIdeMap.remove(entry.getGlobalMsgId());
            if (!TextUtils.isEmpty(instanceId)) {
                MessageTable.getInstance().saveInstanceIdByMsgId(msgId, instanceId);
            }
            MessagingApi.isNeedBroadCastDBChanged = true;
            MessagingApi.broadcastDbChanged();
            return;
        }
        // Otherwise the existing message gets the final body, and file content is stored only when
        // there is some.
        MessageTable.getInstance().updateSmsBody(entry.getMessageID(), body);
        long messageId = entry.getMessageID();
        if (!TextUtils.isEmpty(fileContent)) {
            MessageTable.getInstance().updateFileMsgIdAndFileContent(entry.getRecordId(), messageId, fileContent, 1);
        }
    }

    /**
     * Group records take their global group id, chat URI and conversation id from the group row
     * (all null if it is missing); one-to-one records use the peer URI and the thread's
     * conversation id.
     */
    private void downloadFile(FileTransferEntry entry, int saShareType, String savePath) {
        String globalGroupId = null;
        String chatUri = null;
        String conversationId = null;
        long sciShareType = getSciShareTypeBySaShareType(saShareType);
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
        // The download-size counter grows only when the download is actually submitted, that is,
        // while network and IMS are up.
        if (getNetAndImsStatus()) {
            String number = MessageTable.adjustNumber(chatUri);
            addDownloadBufferSize(entry.getFilesize());
            this.mMessagingProcesser.downloadFile(number, entry.getRecordId(), globalGroupId, savePath, entry.getGlobalTransId(), entry.getFilesize(), entry.getDuration(), sciShareType, entry.getTransferType(), conversationId, contributionId, fileHash);
        }
    }

    /**
     * Handles offers that carry a file id. They are stored only when the file id already maps to a
     * message and its saved file status is 1; otherwise the offer is rejected when online.
     */
    private void fileExtIncoming(long transferId, String peerUri, String remoteName, String fileName, int fileSize, String contentType, String fileHash, String globalTransId, String previewInfo, String fileDownloadUrl, long fileValidity, int transferType, String extraInfo, String extraData, boolean extFlag, String fileId) {
        FileTransferEntry existing = !TextUtils.isEmpty(globalTransId) ? MessageTable.getInstance().getFileMessageByGlobalTransId(globalTransId) : null;
        if (!checkFileState(existing, transferId, fileSize, globalTransId, previewInfo)) {
            return;
        }
        String userPart = MessageUtil.getUriUserPart(peerUri);
        ChatManager.setContactUri(userPart, peerUri);
        boolean fileExists = true;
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
            // The record is written against the message found for the file id, so no new message
            // row is created.
            long recordId = addIncomingFileToDBExt(transferId, fileName, fileSize, contentType, fileHash, globalTransId, previewInfo, null, userPart, remoteName, "rcs.file", "[File]", 0, false, fileDownloadUrl, fileValidity, transferType, extraInfo, extraData, null, extFlag, fileId, msgId);
            LogApi.i("IM_FileTransferManager", "fileExtIncoming recordId = " + recordId + " transferId = " + transferId + " fileDownloadUrl = " + fileDownloadUrl + ",fileValidity = " + fileValidity + " transferType = " + transferType);
            String instanceId = null;
            try {
                instanceId = acceptFileTransferSessionExt(MessageTable.getInstance().getFileTransferEntryByRecordId(recordId), true);
            } catch (Exception e) {
                LogApi.e("IM_FileTransferManager", "fileExtIncoming get Exception" + e.getMessage());
            }
            // The saved text is the value returned by acceptFileTransferSessionExt, the chosen
            // local path, followed by the size, e.g. "<path> size:2048". Null or an exception
            // saves nothing.
            if (!TextUtils.isEmpty(instanceId)) {
                String instanceInfo = instanceId + " size:" + fileSize;
                MessageTable.getInstance().saveInstanceIdByMsgId(msgId, instanceInfo);
            }
        } else if (getNetAndImsStatus()) {
            this.mMessagingProcesser.rejectFileTransfer(-1L, transferId, 3);
        }
    }

    /**
     * Builds a fresh local path for an accepted file. Directory parts from either slash style are
     * stripped, "." or ".." become empty, and an empty name becomes "-".
     */
    private String getAcceptFilePath(String fileName, int fileType) {
        if (fileName != null) {
            int separator = Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\'));
            if (separator >= 0) {
                fileName = fileName.substring(separator + 1);
            }
            if (".".equals(fileName) || "..".equals(fileName)) {
                fileName = "";
            }
        }
        if ((fileName != null) && (!"".equals(fileName))) {
            // characters not allowed in file names
            String[] invalidChars = {"?", ":", "*", "|", "<", ">"};
            // Each of the six characters becomes "-": "../x/a:b?.txt" is first cut to "a:b?.txt"
            // and then becomes "a-b-.txt".
            for (int j = 0; j < invalidChars.length; j++) {
                fileName = fileName.replace(invalidChars[j], "-");
            }
        } else {
            fileName = "-";
        }
        // A configured store folder takes precedence over the per-type folders; share types 3 and
        // 5 and any unknown type fall to the generic receive folder.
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
        // existThenRenameFile supplies a non-clashing path when a file of that name already
        // exists, and parent folders are created for it; a failed mkdirs is only logged.
        String path = SysApi.FileUtils.existThenRenameFile(fileUri);
        File localFile = new File(path);
        if ((!localFile.exists()) && (!localFile.getParentFile().mkdirs())) {
            LogApi.i("IM_FileTransferManager", "getAcceptFilePath() mkdirs.");
        }
        return path;
    }

    /**
     * Returns the configured store folder with a trailing separator in the same style, creating
     * the folder if missing. "/data/in" becomes "/data/in/", "C:\in" becomes "C:\in\", and "store"
     * becomes "store/". An unset value gives null.
     */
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

    /**
     * 1048576 is 1024 × 1024, the same MB conversion as the add and remove logs.
     */
    protected static long getDownloadBufferSize() {
        LogApi.i("IM_FileTransferManager", "getDownloadBufferSize  buffer size : " + mDownloadBufferSize / 1048576L + " MB");
        return mDownloadBufferSize;
    }

    /**
     * Reads the "autoaccept" flag from the "setting_config" preferences in private mode,
     * defaulting to false; a null context also gives false.
     */
    private boolean getFileAutoAccept(Context context) {
        boolean bool = false;
        if (context != null) {
            bool = context.getSharedPreferences("setting_config", 0).getBoolean("autoaccept", false);
            this.logger.info("getFileAutoAccept autoAccept = " + bool);
        }
        return bool;
    }

    /**
     * Looks the message up by record id, then by native transfer id, and returns null if both
     * fail. Callers pass the result straight to broadCastMessageStatusChangeEvent, which ignores
     * null.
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
     * Maps a broadcast status to the per-file status column: 4 to 6, 16 to 4, and 64 to 5 for sent
     * or 7 for received. Anything else gives 8, which the caller treats as nothing to save.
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

    /**
     * Finds or creates the local group for an incoming group transfer. It tries the global group
     * id, then the conversation id, then, for public groups, the chat URI; an empty global id
     * returns null.
     */
    private ChatGroupEntry getGlobalGroupEntry(String globalGroupId, String chatUri, String subject, long partpLstId, String conversationId) {
        LogApi.i("IM_FileTransferManager", "getGlobalGroupEntry :  pcGlobalGrpId : " + globalGroupId + " pcChatUri = " + chatUri + " pcSubject = " + subject + " dwPartpLstId = " + partpLstId + " pcConversationId = " + conversationId);
        if (TextUtils.isEmpty(globalGroupId)) {
            LogApi.e("IM_FileTransferManager", "getGlobalGroupEntry pcGlobalGrpId is empty");
            return null;
        }
        ChatGroupEntry entry = MessageTable.getInstance().getChatGroupEntryGlobalGroupId(globalGroupId);
        if (entry == null) {
            entry = MessageTable.getInstance().getChatGroupEntryConversationId(conversationId);
        }
        if (entry != null) {
            LogApi.i("IM_FileTransferManager", "getGlobalGroupEntry:pcGlobalGrpId = " + globalGroupId + " ThreadId()= " + entry.getThreadId() + " groupName = " + entry.getName() + " chatUri = " + entry.getChatUri());
            // An existing group whose server subject was never stored takes the subject from this
            // offer.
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
        if (isPubGroup && !TextUtils.isEmpty(chatUri)) {
            entry = MessageTable.getInstance().getChatGroupEntryChatUri(chatUri);
            if (entry != null) {
                LogApi.i("IM_FileTransferManager", "getGlobalGroupEntry has found a GroupConversation with the same chatUri");
                return entry;
            }
        }
        // A new group gets a generated local name and a new global id; the conversation id is
        // taken from the offer or generated when it is empty.
        String groupName = MessageTable.getInstance().generateGroupName();
        String newGlobalGroupId = SciIm.imGenerateGlobalGrpId();
        String groupConversationId = TextUtils.isEmpty(conversationId) ? SciIm.imGenerateGlobalGrpId() : conversationId;
        long threadId = MessageTable.getInstance().addIncomingChatGroupEntry(0L, 0L, groupName, globalGroupId, chatUri, subject, System.currentTimeMillis(), groupConversationId, newGlobalGroupId, null, groupType);
        // The thread id is written back onto the new row before it is reloaded; failure returns
        // null, so the caller drops the offer.
        if (!MessageTable.getInstance().resetGroupThreadId(threadId, threadId)) {
            LogApi.i("IM_FileTransferManager", "getGlobalGroupEntry fail to set threadid:" + threadId);
            return null;
        }
        entry = MessageTable.getInstance().getChatGroupEntryByThreadId(threadId);
        if (entry == null) {
            LogApi.i("IM_FileTransferManager", "getGlobalGroupEntry: canot get entry");
            return null;
        }
        // Non-public groups are re-created natively with the new row's ids.
        if (!isPubGroup) {
            this.mMessagingProcesser.reCreateGroupX(threadId, entry.getServerSubject(), entry.getGlobalGroupId(), entry.getChatUri(), null, entry.getConversationId(), entry.getContributionId(), entry.getScGroupId());
            LogApi.i("IM_FileTransferManager", "getGlobalGroupEntryEx: resend reCreate group chatUri= " + entry.getChatUri() + ", threadId = " + threadId);
        }
        // Each new group gets exactly one invite notice: with participants when the native list is
        // non-empty, otherwise an empty one.
        if (0L < partpLstId) {
            if (!addGroupPartpLstMember(entry, partpLstId, true)) {
                MessageTable.getInstance().addGroupInviteTextGroupMessage(threadId, "", false);
            }
        } else {
            MessageTable.getInstance().addGroupInviteTextGroupMessage(threadId, "", false);
        }
        return entry;
    }

    /**
     * Checked afresh on every call rather than cached, so each send, accept or reject decision
     * uses the current network and IMS state.
     */
    private boolean getNetAndImsStatus() {
        boolean status = SysApi.NetUtils.isNetworkAvailable(mContext) && LoginApi.isImsConnected();
        this.logger.debug("getNetAndImsStatus imsStatus = " + status);
        return status;
    }

    /**
     * Maps stored filetype strings to numeric share types: image 0, voice 1, vCard 2, file 3,
     * video 4, rcs.im 5. Null or unknown strings also give 3.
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

    /**
     * Returns a two-element array {thumbnail path, duration in seconds}. Any exception returns
     * what was reached so far, so a bad path gives {"", 0}.
     */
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
            // Key 9 is MediaMetadataRetriever.METADATA_KEY_DURATION, in milliseconds; integer
            // division truncates, so 90,500 ms gives 90.
            String durationStr = retriever.extractMetadata(9);
            LogApi.d("IM_FileTransferManager", "getVideoImageAndDuration() durationStr:" + durationStr);
            duration = Integer.parseInt(durationStr) / 1000;
            if (Build.VERSION.SDK_INT > 9) {
                // The frame at 1 microsecond uses option 2, OPTION_CLOSEST_SYNC; the call is only
                // made above SDK 9.
                previewImage = retriever.getFrameAtTime(1L, 2);
                LogApi.d("IM_FileTransferManager", "getVideoImageAndDuration() getFrameAtTime:" + previewImage);
            }
            if (previewImage == null) {
                compressImage = DEFAULT_VIDEO_IMAGE_PATH;
            } else {
                compressImage = SysApi.BitmapUtils.createBitMapCompressFile(context, previewImage, filePath);
            }
            retriever.release();
            // A null or empty result, or one equal to the source path, is turned into "", so
            // callers can test for an empty string.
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
     * isFirst is the icon-mode flag. With icon mode, or with bIsaddAfterCompleted false, the event
     * goes out only before completion. Otherwise it goes out only on completion, e.g. (false,
     * true) with the flag true gives true.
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

    /**
	 * Update status of file transfer to failed and broadcast with it.
	 * 
	 * @param recordId
	 */
	private void markFileAsFailedAndBroadCast(long recordId) {
		// The status is set on both the table and the entry object before broadcasting, so the
		// broadcast sees status 7.
		FileTransferEntry fileEntry = MessageTable.getInstance().getFileTransferEntryByRecordId(recordId);

		if (fileEntry == null) {
			logger.debug("markFileAsFailedAndBroadCast fileEntry == null ");
		} else {
			logger.debug("markFileAsFailedAndBroadCast messageID = " + fileEntry.getMessageID());
			MessageTable.getInstance().updateFileTransferStatus(fileEntry.getRecordId(), 7);
			fileEntry.setStatus(7);
			
			updateMessageStatus(fileEntry, 7);
			
			broadCastMessageStatusAsFail(fileEntry);
		}
		
	}
    
    
    
    /**
     * Overload for callers holding only a record id; it always passes auto-accept true.
     */
    public void acceptFileTransferSession(long recordId) {
		acceptFileTransferSession(MessageTable.getInstance().getFileTransferEntryByRecordId(recordId), true);
	}

    private long transferGroupFileByEntry(ChatGroupEntry chatGroupEntry, long recordId, String str, int i, int duration, String sendResult, String bundle,
    		String messageId, String mimeType) {
        // The server subject is used once one has been stored for the thread; until then the local
        // subject is sent.
        long groupId = chatGroupEntry.getThreadId();
        String globalGroupId = chatGroupEntry.getGlobalGroupId();
        String rcsUri = chatGroupEntry.getChatUri();
        String subject = null;
        String LOG_TAG = "IM_FileTransferManager";
        String[] address = null;
        if (null == MessageTable.getInstance().getServerSubjectByThreadId(groupId)) {
            subject = chatGroupEntry.getSubject();
        } else {
            subject = chatGroupEntry.getServerSubject();
        }
        String conversationId = chatGroupEntry.getConversationId();

        LogApi.d(LOG_TAG, "transferGroupFileByEntry recordId:" + recordId + ",serverSubject:"
                + subject + ",file:" + str + ", duration:" + duration + ",preview:" + bundle);
        
        // A group with no chat URI cannot be sent to: all its sending messages are marked failed
        // and 0 is returned instead of the record id.
        if (rcsUri == null || "".equals(rcsUri)) {
            MessageTable.getInstance().markAllSendingGroupMessageStatusAsFailed(groupId);
            recordId = 0L;
            logger.debug("transferGroupFile thread_id:" + groupId + " no chatUri:" + rcsUri);
        } else {
            // Collect member URIs
            List<ChatMemberEntry> members = MessageTable.getInstance().getGroupMemberListByThreadId(groupId, 0);
            // address stays null when the group has no members with filter 0.
            if(members.size()>0){
            	address = new String[members.size()];
            	Iterator<ChatMemberEntry> iterator = members.iterator();
            	int index = 0;
            	while (iterator.hasNext()) {
                    ChatMemberEntry member = iterator.next();
                    address[index] = member.getRcsUri();
                    index++;
                }
            }
            // The incoming share type is mapped again here; the record is set to 0 before the
            // online check, so an offline send stays at 0.
            int type = getSciShareTypeBySaShareType(i);
            MessageTable.getInstance().updateFileTransferStatus(recordId, 0);

            if (getNetAndImsStatus()) {
                mMessagingProcesser.transferGroupFile(recordId, globalGroupId,
                        rcsUri, subject, address, str, duration, sendResult,
                        bundle, type, conversationId, messageId, mimeType);
            }
        }
        return recordId;
    }
    
    private long transferMassFileByEntry(ChatGroupEntry chatGroupEntry, long l, String str, int i, int
            price, String bundle, String conversationId, String rcsUri, String mimeType) {
        // The group's conversation id doubles as the mass subject.
        long groupId = chatGroupEntry.getThreadId();
        String masssubject = chatGroupEntry.getConversationId();
        String mAsUri = SciCfg.getDmParam(DM_IM_AS_URI);
        String LOG_TAG = "IM_FileTransferManager";
        if (mAsUri == null || mAsUri.equals("")) {
            mAsUri = "sip:msg.psi.carrier.example";
        }
        // Recipients are read from the group member numbers each time rather than passed in.
        List<String> tmp = GroupMessageTable.getGroupMemberNumbers(groupId);

        LogApi.d(LOG_TAG, "transferMassFileByEntry recordId:" + l + ",file:" + str +
                ", duration:" + price + ",preview:" + conversationId);
        int type = getSciShareTypeBySaShareType(i);
        MessageTable.getInstance().updateFileTransferStatus(l, 0);

        mMessagingProcesser.transferMassFile(l, mAsUri, tmp, str, price, bundle,
                conversationId, type, masssubject, rcsUri, mimeType);

        return l;
    }
    
    /**
     * The second argument is passed where other callers pass a chat type. Auto-accept is false, so
     * a record with a thumbnail is fetched through downloadFile.
     */
    public void acceptFileTransfer(long msgId, int isNeedAdd) {
        FileTransferEntry fileEntry;
        fileEntry = MessageTable.getInstance().getFileTransferEntryByMsgId(msgId, isNeedAdd);
        acceptFileTransferSession(fileEntry, false);
    }
    
    /**
     * Mirrors a file-record status onto the linked message row. One-to-one messages go through the
     * text-message helpers, and group (2) and mass (3) messages through the group helper. Returns
     * false only for a null entry or a message id of -1.
     */
    private boolean updateMessageStatus(FileTransferEntry fileEntry, int status) {
        boolean result = false;
        if (fileEntry == null) {
            return result;
        }

        long messageId = fileEntry.getMessageID();
        if (-1 == messageId) {
            return result;
        }

        logger.debug("markFileTransferStatus msgId = "
                + messageId
                + " status = "
                + status
                + " chatType = "
                + fileEntry.getChatType()
                + " type = "
                + fileEntry.getType());
        // Examples: an incoming one-to-one record at status 3 marks its message 6; an outgoing
        // group record at 7 marks its message failed. Status 11 touches only outgoing one-to-one
        // messages, and unlisted statuses change nothing but still return true.
        switch (fileEntry.getChatType()) {
        case 1:
            switch (status) {
            case 0:
            case 1:
            case 2:
                if (2 == fileEntry.getType()) {
                    MessageTable.markOutgoingTextMessageStatusAsSending(messageId);
                } else if (1 == fileEntry.getType()) {
                    MessageTable.markIncomingTextMessageStatusAsRecving(messageId);
                }
                break;
            case 3:
                if (2 == fileEntry.getType()) {
                    MessageTable.markOutgoingTextMessageStatusAsSent(messageId);
                } else {
                	MessageTable.markTextMessageStatus(messageId, 6);
                }
                break;
            case 4:
            case 5:
            case 6:
            case 7:
                if (2 == fileEntry.getType()) {
                    MessageTable.getInstance().markOutgoingTextMessageStatusAsFailure(messageId);
                } else {
                	MessageTable.markTextMessageStatus(messageId, 64);
                }
                break;
            case 11:
                if (2 == fileEntry.getType()) {
                    MessageTable.markOutgoingTextMessageStatusAsUndelivered(messageId);
                }
                break;
            default:
                break;
            }
            break;
        case 2:
        case 3:
            switch (status) {
            case 0:
            case 1:
            case 2:
                if (2 == fileEntry.getType()) {
                    MessageTable.getInstance().markGroupMessageStatus(messageId, 0);
                } else if (1 == fileEntry.getType()) {
                    MessageTable.getInstance().markGroupMessageStatus(messageId, 5);
                }
                break;
            case 3:
                if (2 == fileEntry.getType()) {
                    MessageTable.getInstance().markGroupMessageStatus(messageId, 1);
                } else {
                	MessageTable.getInstance().markGroupMessageStatus(messageId, 6);
                }
                break;
            case 4:
            case 5:
            case 6:
            case 7:
                if (2 == fileEntry.getType()) {
                    MessageTable.getInstance().markSendingGroupMessageStatusAsFailed(messageId);
                } else {
                	MessageTable.getInstance().markGroupMessageStatus(messageId, 4);
                }
                break;
            default:
                break;
            }
            break;
        default:
            break;
        }
        result = true;
        return result;
    }
    
    /**
     * Runs the completion steps in order: the record is set to 3, the resend entry is dropped, the
     * message status is set, the download size is released, then per-type handling runs.
     */
    private void onFileTransferCompleted_r(long recordId, long transferId) {
        FileTransferEntry fileEntry = MessageTable.getInstance().getFileTransferEntryByRecordId(recordId);
        if (fileEntry == null) {
            LogApi.i("IM_FileTransferManager", "onFileTransferCompleted_r Error recordId = " + recordId + " transferId = " + transferId);
            return;
        }
        boolean result = MessageTable.getInstance().updateFileTransferStatus(recordId,
                3, fileEntry.getProgress(), 0L);

        int mChatType = fileEntry.getChatType();
        // Group and mass transfers always leave the resend list on completion; one-to-one ones
        // leave it only when undelivered reporting is off.
        if (mResendManager != null 
                && (mChatType == 2
                || mChatType == 3
                || (mChatType == 1 && false == bFtIsSupportUndelivered))) {
            ResendManager.removeFromResendList(fileEntry.getGlobalTransId());
        }

        String fullFilename = fileEntry.getFileName();
        String filetype = fileEntry.getFiletype();
        LogApi.i("IM_FileTransferManager", "onFileTransferCompleted_r fullFilename = " + fullFilename + " filetype = " + filetype);
        updateMessageStatus(fileEntry, 3);
        
        LogApi.i("IM_FileTransferManager", "onFileTransferCompleted_r type : " + fileEntry.getType() + " fileName : " + fileEntry.getFileName());
        // Only incoming records had their size added when downloading, so only they subtract it.
        if (1 == fileEntry.getType()) {
            removeDownloadBufferSize(fileEntry.getFilesize());
        }

        if (!filetype.equals("rcs.im")) {
			MessagingApi.ananlysis(recordId, false);
		}
        
        // Dispatch is by the stored filetype string; rcs.file and anything unrecognised go to the
        // plain-file worker.
        if ("rcs.image".equals(filetype)) {
            onImageTransferCompleted(fileEntry);
        } else if ("rcs.video".equals(filetype)) {
            onVideoTransferCompleted(fileEntry);
        } else if ("rcs.vcard".equals(filetype)) {
            onVCardTransferCompleted(fileEntry);
        } else if ("rcs.im".equals(filetype)) {
            onLocationTransferCompleted(fileEntry);
        } else if ("rcs.ptt".equals(filetype)) {
            onVoiceTransferCompleted(recordId, fileEntry);
        } else {
            onFileTransferCompleted(recordId, fileEntry);
        }

        LogApi.i("IM_FileTransferManager", "onFileTransferCompleted_r type:" + fileEntry.getType() + ",recordId:" + recordId + ",transferId:"
                + transferId + ", result:" + result);
    }
    
    private void onFileTransferCompleted(long recordId, final FileTransferEntry fileEntry) {
        new Thread() {
            public void run() {
				// The message is added now only if all four conditions hold: not an HTTP transfer
				// under multi-device support, bIsaddAfterCompleted, global auto-accept, and no
				// existing thumbnail file. With the defaults, an auto-accepted file without
				// thumbnail qualifies.
				boolean isNeedAddSmsDB = true;
				boolean fileCompressed = !TextUtils.isEmpty(fileEntry.getCompressPath())
						&& SysApi.FileUtils.isFileExist(fileEntry.getCompressPath());
				LogApi.i("IM_FileTransferManager", "onFileTransferCompleted fileCompressPath : " + fileEntry.getCompressPath()
						+ " bIsaddAfterCompleted : " + bIsaddAfterCompleted + " mFileAutoAccept : " + mFileAutoAccept + " transferType : "
						+ fileEntry.getTransferType());
				if ((1 == fileEntry.getTransferType())
						&& ChatManager.MessageConfig.getBool("CFG_IS_SUPT_MULTI_DEV")) {
					// With multi-device support, a file received over HTTP adds no message here.
					LogApi.i("IM_FileTransferManager", "onFileTransferCompleted SDK support Multi-Dev, file transfer via http should not add a message");
					isNeedAddSmsDB = false;
				}
                if (!bIsaddAfterCompleted) {
                    isNeedAddSmsDB = false;
                }
                if (!mFileAutoAccept) {
                    isNeedAddSmsDB = false;
                }
                if (fileCompressed) {
                    isNeedAddSmsDB = false;
                }
                
                // Only incoming one-to-one records get a final body; outgoing and group records
                // skip straight to the notifications.
                if (1 == fileEntry.getChatType() && 1 == fileEntry.getType()) {
                    dealSingleFileTransferCompleted(fileEntry,
                            isNeedAddSmsDB,
                            "[File]",
                			 null);
                }
                logger.debug("onFileTransferCompleted() isNeedAddSmsDB = " + isNeedAddSmsDB);
                // The status message is posted before the incoming one, and the handler processes
                // them in that order, so the status broadcast comes first.
                mHandler.obtainMessage(2, fileEntry.getType(), 0,
                        Long.valueOf(recordId)).sendToTarget();

                // The incoming notice follows only when the message row was created now, with arg1
                // 0 so icon mode is off.
                if (isNeedAddSmsDB) {
                    mHandler.obtainMessage(1, 0, 0,
                            Long.valueOf(recordId)).sendToTarget();

                }
            }
        }.start();
    }
    
  
    private void onImageTransferCompleted(final FileTransferEntry fileEntry) {
        // Create compressed file for thumbnail show
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Outgoing images keep the flag at true, which the handler passes on as icon mode.
                boolean isSupIconMode = true;
                boolean isNeedAddSmsDB = bIsaddAfterCompleted;
                if (1 == fileEntry.getType()) {
                    // An incoming image whose thumbnail file already exists is in icon mode, and
                    // its message is not added now. Otherwise a thumbnail is made from the full
                    // image and stored, and the message is added according to
                    // bIsaddAfterCompleted.
                    if (!TextUtils.isEmpty(fileEntry.getCompressPath())
                            && SysApi.FileUtils.isFileExist(fileEntry.getCompressPath())) {
                        isSupIconMode = true;
                    } else {
                        isSupIconMode = false;
                        final String compressedFileName = SysApi.BitmapUtils.createBitMapCompressFile(mContext,
                                fileEntry.getFileName());
                        MessageTable.getInstance().updateTransferCompressedFilename(fileEntry.getRecordId(), compressedFileName);
                    }
                    if (isSupIconMode) {
                        isNeedAddSmsDB = false;
                    }
                    logger.debug("onImageTransferCompleted() isSupIconMode:" + isSupIconMode
                            + ",entry.getCompressPath():" + fileEntry.getCompressPath()
                            + ",file:" + fileEntry.getFileName());
                    SciLog.logQoePrint("ImageShare_downloadOK");
                    dealSingleFileTransferCompleted(fileEntry,
                            isNeedAddSmsDB,
                            "[Image]",
                			null);
                } else {
                    SciLog.logQoePrint("ImageShare_sendOK");
                }
                mHandler.obtainMessage(2, fileEntry.getType(),
                        0, Long.valueOf(fileEntry.getRecordId())).sendToTarget();
                mHandler.obtainMessage(1, isSupIconMode ? 1 : 0, 0,
                        Long.valueOf(fileEntry.getRecordId())).sendToTarget();
            }
        };

        // Each completion gets its own single-thread executor.
        Executors.newSingleThreadExecutor().submit(runnable);
    }

    private void onLocationTransferCompleted(final FileTransferEntry fileEntry) {
        Runnable locationRunnable = new Runnable() {
            @Override
            public void run() {
                String thumbnailMode = "";
                String longtitude = "";
                String latitude = "";
                String magnitude = "";
				String content = "";

                // Only incoming location records are parsed; outgoing ones go straight to the
                // notifications.
                if (1 == fileEntry.getType()) {
                    String[] arrya1 = new String[1];
                    String[] arrya2 = new String[1];
                    String[] arrya3 = new String[1];
                    String[] arrya4 = new String[1];
                    LogApi.d("IM_FileTransferManager", "onLocationTransferCompleted FileName:" + fileEntry.getFileName());
                    // The native reader fills the first slot of each one-element array with one of
                    // four location fields read from the received file.
                    SciShare.readRcsLocFile(arrya1, arrya2, arrya3, arrya4, fileEntry.getFileName());
                    thumbnailMode = arrya1[0];
                    longtitude = arrya2[0];
                    latitude = arrya3[0];
                    magnitude = arrya4[0];
                    LogApi.d("IM_FileTransferManager", "onLocationTransferCompleted longitude:" + longtitude);
					content = Conversation.getTextLocationJson(thumbnailMode,longtitude, latitude,magnitude);
                    LogApi.d("IM_FileTransferManager", "onLocationTransferCompleted body:" + content);
					// A null JSON body returns without posting anything, so neither listeners nor
					// broadcasts hear about this completion.
					if (content == null) {
						return;
					}
                    // Group records store the JSON on both the record and the group message body.
                    // Everything else goes through dealSingleFileTransferCompleted with the
                    // message forced on, which writes only for one-to-one chats.
                    if (2 == fileEntry.getChatType()) {
                        MessageTable.getInstance().updateFileMsgIdAndFileContent(fileEntry.getRecordId(),
                                fileEntry.getMessageID(),content, fileEntry.getChatType());
                        LogApi.d("IM_FileTransferManager", "onLocationTransferCompleted body:" + content
                                + ", result:"
                                + MessageTable.getInstance().updateGroupMessageBodyWithLocationInfo(fileEntry.getMessageID(),
                                		content));
                    } else {
                        dealSingleFileTransferCompleted(fileEntry,
                                true,
                                "[Location]",
                        		content);
                    }
                }

                mHandler.obtainMessage(2, fileEntry.getType(), 5,
                        Long.valueOf(fileEntry.getRecordId())).sendToTarget();
                // The incoming notice always carries flag 1 for location records.
                mHandler.obtainMessage(1, 1, 0,
                        Long.valueOf(fileEntry.getRecordId())).sendToTarget();
            }
        };

        Executors.newSingleThreadExecutor().submit(locationRunnable);
    }

    /**
     * Normal progress: the record is set to 2 with the new sizes, listeners are told, then the
     * progress broadcast carries status 32.
     */
    private void onUpdateFileTransferProgress_r(long recordId, long transferId, int progress, int total) {
        MessageTable.getInstance().updateFileTransferProgress(recordId, 2, progress, total);
        for (FileTransferManagerEventListener listener : mFtmListeners) {
            listener.onUpdateFileTransferProgress(recordId, progress, total);
        }
        broaCastMessageProcessEvent(recordId, total, progress, 32);
    }
    
    private void onVideoTransferCompleted(final FileTransferEntry fileEntry) {
        Runnable vidoeRunnable = new Runnable() {
            public void run() {
                boolean isSupIconMode = true;
                if (1 == fileEntry.getType()) {
                    // An incoming video with an existing thumbnail file is in icon mode; otherwise
                    // a first-frame thumbnail is extracted and stored, and an empty string is
                    // stored when none could be made.
                    if (!TextUtils.isEmpty(fileEntry.getCompressPath())
                            && SysApi.FileUtils.isFileExist(fileEntry.getCompressPath())) {
                        isSupIconMode = true;
                    } else {
                        isSupIconMode = false;
                        Object[] videoCompressFile = getVideoImageAndDuration(mContext,
                                fileEntry.getFileName());
                        String videoCompressFileName = "";
                        if (videoCompressFile[0] != null) {
                            videoCompressFileName = (String) videoCompressFile[0];
                        }
                        MessageTable.getInstance().updateTransferCompressedFilename(fileEntry.getRecordId(), videoCompressFileName);
                    }

                    // Only one-to-one videos get a final body; group videos only get a thumbnail.
                    if(1 == fileEntry.getChatType()) {
                        boolean isNeedAddSmsDB = bIsaddAfterCompleted;
                        if (isSupIconMode) {
                            isNeedAddSmsDB = false;
                        }
                        dealSingleFileTransferCompleted(fileEntry,
                                isNeedAddSmsDB,
                                "[Video]",
                				null);
                   }
                }
                mHandler.obtainMessage(2, fileEntry.getType(), 0,
                        Long.valueOf(fileEntry.getRecordId())).sendToTarget();
                mHandler.obtainMessage(1, isSupIconMode ? 1 : 0, 0,
                        Long.valueOf(fileEntry.getRecordId())).sendToTarget();
            }
        };

        Executors.newSingleThreadExecutor().submit(vidoeRunnable);

    }
    
  
    private void onVCardTransferCompleted(final FileTransferEntry fileEntry) {

       Runnable vcardRunnable = new Runnable() {
            public void run() {
                String vCardFileName = fileEntry.getFileName();
                // Whether a thumbnail file exists is decided before the type check and is also
                // used as the handler's icon flag for outgoing records.
                boolean fileCompressed = !TextUtils.isEmpty(fileEntry.getCompressPath())
                        && SysApi.FileUtils.isFileExist(fileEntry.getCompressPath());
                if (1 == fileEntry.getType()
                        || 3 == fileEntry.getType()) {

                    VCardEntry vCardEntry = MessageUtil.readVCard(vCardFileName);
                    LogApi.d("IM_FileTransferManager", "onVCardTransferCompleted vCardEntry:"
                            + vCardEntry
                            + ", chatType:" + fileEntry.getChatType());
                    // An unreadable card returns without posting anything, so no completion notice
                    // follows.
                    if (vCardEntry == null) {
                        return;
                    }
                    boolean isNeedAddSmsDB = bIsaddAfterCompleted;
                    if (fileCompressed) {
                        isNeedAddSmsDB = false;
                    }
                    String globalMsgId = fileEntry.getGlobalMsgId();
                    long uid = MessageTable.getInstance().queryUIDByGlobalMsgId(globalMsgId);
                    int fileTransferType = fileEntry.getTransferType();
                    LogApi.i("IM_FileTransferManager", "onVCardTransferCompleted fileTransferType : " + fileTransferType
                            + " globalMsgId : " + globalMsgId + " uid : " + uid);
                    if (1 == fileTransferType
                            && uid > 0L) {
                        // if this vCard has been stored in our storage already, no need add it again.
                        isNeedAddSmsDB = false;
                    }
                    // Group records only store the card text; one-to-one and mass records go
                    // through dealSingleFileTransferCompleted, which returns early for mass.
                    if (2 == fileEntry.getChatType()) {
                        MessageTable
						.getInstance()
						.updateFileMsgIdAndFileContent(
								fileEntry.getRecordId(),
								fileEntry.getMessageID(),
								vCardEntry.toString(), fileEntry.getChatType());
                    } else {
                        dealSingleFileTransferCompleted(fileEntry,
								isNeedAddSmsDB, "[vCard]",
								vCardEntry.toString());
                    }
                }
                mHandler.obtainMessage(2, fileEntry.getType(), 0,
                        Long.valueOf(fileEntry.getRecordId())).sendToTarget();
                mHandler.obtainMessage(1, fileCompressed ? 1 : 0, 0,
                        Long.valueOf(fileEntry.getRecordId())).sendToTarget();
            }
        };

        Executors.newSingleThreadExecutor().submit(vcardRunnable);
    }
    
    /**
	 * Handles a completed voice message transfer.
	 */
	 private void onVoiceTransferCompleted(long recordId, final FileTransferEntry fileEntry) {
	        new Thread() {
	            public void run() {
					// An HTTP voice transfer whose global message id already maps to a stored uid
					// is not added a second time.
					String globalMsgId = fileEntry.getGlobalMsgId();
					long uid = MessageTable.getInstance()
							.queryUIDByGlobalMsgId(globalMsgId);
					int fileTransferType = fileEntry.getTransferType();
					LogApi.i("IM_FileTransferManager",
							"onVoiceTransferCompleted fileTransferType : "
									+ fileTransferType + " globalMsgId : "
									+ globalMsgId + " uid : " + uid);
					boolean isNeedAddSmsDB = bIsaddAfterCompleted;
					if (1 == fileTransferType
							&& uid > 0L) {
						// if this voice message has been stored in our storage
						// already, no need add it again.
						isNeedAddSmsDB = false;
					}
	                // Only one-to-one records of type 1 or 3 get a final body.
	                if (1 == fileEntry.getChatType() && (1 == fileEntry.getType() || 3 == fileEntry.getType()) ) {
	                    dealSingleFileTransferCompleted(fileEntry,
	                    		isNeedAddSmsDB, 
	                            "[Voice message]",
								null);
	                }

	                // The notice flag is 0, so the handler announces completion only when
	                // bIsaddAfterCompleted is true.
	                mHandler.obtainMessage(2, fileEntry.getType(), 0,
	                        Long.valueOf(recordId)).sendToTarget();
	                mHandler.obtainMessage(1, 0, 0,
	                        Long.valueOf(recordId)).sendToTarget();
	            }
	        }.start();
	    }
	
	
	/**
	 * Counterpart of addDownloadBufferSize; no lower bound is applied to the result.
	 */
	protected static void removeDownloadBufferSize(long fileSize) {
        mDownloadBufferSize -= fileSize;
        LogApi.i("IM_FileTransferManager", "removeDownloadBufferSize fileSize : " + fileSize
                + " mDownloadBufferSize : " + mDownloadBufferSize + " buffer size : "
                + mDownloadBufferSize / 1024L / 1024L + " MB");
    }
    
    /**
     * A path to a file that does not exist is ignored, and the previous default stays.
     */
    public static void setDefaultVideoImage(String path) {
        if (SysApi.FileUtils.isFileExist(path)) {
            DEFAULT_VIDEO_IMAGE_PATH = path;
        }
    }
    
	
	/**
	 * Static, so the setting applies to every instance.
	 */
	protected static void setIsAutoAcceptGroupVcard(boolean isAuto) {
		bAutoAcceptGroupVcard = isAuto;
	}
	
	
	public static void setFtIsSupportUndelivered(boolean isSupport){
		bFtIsSupportUndelivered=isSupport;
	}
	
	
	/**
	 * Static, so every instance and every pending worker sees the new value at its next read.
	 */
	public static void setbIsaddAfterCompleted(boolean bIsaddAfterCompleted) {
		FileTransferManager.bIsaddAfterCompleted = bIsaddAfterCompleted;
	}

    /**
     * Accepts an incoming offer. A record without a native transfer id does nothing, and an
     * offline device marks the record failed and broadcasts that instead.
     */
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
        // A bare name, or a path outside the stored location once resolved, is replaced with a
        // fresh receive path. "a.jpg" and "/other/a.jpg" are replaced, while a path inside the
        // store is kept.
        if ((newName != null) && ((!newName.contains("/") && !newName.contains("\\")) || !isInStoredLocation(newName))) {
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

        // The chosen path is stored and the record and message move to 1 before the transfer
        // starts. Location records and records without a message get no status broadcast.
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
        // HTTP transfers are always fetched through downloadFile; a non-empty download URL
        // replaces the global transfer id on the entry object before it is passed on.
        if (fileTransferEntry.getTransferType() == 1) {
            String fileUrl = fileTransferEntry.getFileDownloadUrl();
            LogApi.i("IM_FileTransferManager", "acceptFileTransferSession download http file, fileUrl : " + fileUrl);
            if (!TextUtils.isEmpty(fileUrl)) {
                fileTransferEntry.setGlobalTransId(fileUrl);
            }
            downloadFile(fileTransferEntry, fileType, newName);
        } else {
            // Native transfers are accepted directly when auto-accepted or when there is no
            // thumbnail. A user-accepted offer that has a thumbnail is fetched through
            // downloadFile.
            if (isAutoAccept || noIconMode) {
                if (getNetAndImsStatus()) {
                    mMessagingProcesser.acceptFileTransfer(fileTransferEntry.getRecordId(), fileTransferEntry.getTransferId(), newName, fileType);
                }
            } else {
                downloadFile(fileTransferEntry, fileType, newName);
            }
        }
    }

    /**
     * Same flow for file-id offers, with three differences: it returns the chosen path or null, it
     * leaves the message status alone, and it does not swap in the download URL.
     */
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
        // Names without the store prefix get a fresh path, while names with it must still resolve
        // inside: the store path followed by "/../f.txt" contains the prefix text but resolves
        // outside, so null is returned.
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

    /**
     * Both paths are resolved canonically and compared with a trailing separator, so a sibling
     * such as "storeX/f" is not taken as inside "store". An IOException counts as outside.
     */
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

    /**
     * Duplicates are not filtered, so adding a listener twice delivers each event to it twice.
     */
    public void addListener(FileTransferManagerEventListener listener) {
        if (null != mFtmListeners) {
            mFtmListeners.add(listener);
        }
    }

    /**
     * Looks the group up by name and returns 0 if it is missing. A fresh global transfer id is
     * registered in the resend list as a group transfer (2) before the rows are written.
     */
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

    /**
     * Writes the rows and marks the message 4 and the record 7. Nothing is sent, nothing is put on
     * the resend list, and 0 comes back when the write fails.
     */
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

    /**
     * Parses the location JSON, writes the native location file under a new global transfer id,
     * registers that id for resend and then writes the rows.
     */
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
            // getString throws when "longitude" is missing, which skips the remaining reads, so
            // label, latitude and accuracy stay null. optString supplies "", "" and "0" for the
            // other keys when only they are missing.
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

    /**
     * setContext must run first because the static context is handed to the resend manager here;
     * the callback installed here routes resend commands back to this instance.
     */
    public void attachResendManager() {
        mResendManager = ManagerFactory.getResendManagerInstance();
        mResendManager.setContext(mContext);
        mResendManager.setFtCallback(mCallback);
    }

    /**
     * Only asks the native layer to cancel, and only when online; the record changes state when
     * onFileTransferCanceled arrives.
     */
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

    /**
     * Records without a native transfer id are left alone. Otherwise the record is set to 4 and
     * the message broadcast as 64 before the native cancel, which is sent whatever the network
     * state.
     */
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

    /**
     * The sending message is always marked failed; the transfer itself is cancelled only when
     * bRevoke is set.
     */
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

    /**
     * Maps numeric share types to native share types: 0 to 0, 1 to 2, 4 to 6 and 5 to 7, while 2
     * (vCard), 3 (file) and anything else give 1.
     */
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

    /**
     * String counterpart of the mapping above: vCards and plain files both map to 1, and unknown
     * or null strings also give 1.
     */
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

    /**
     * Only forwarded to listeners; nothing is written.
     */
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
        // Looked up by record id, falling back to the native transfer id.
        FileTransferEntry fileTransferEntry = MessageTable.getInstance().getFileTransferEntryByRecordId(recordId);
        if (null == fileTransferEntry) {
            logger.debug("onFileTransferAccepted Error recordId = " + recordId + " transferId = " + transferId);
            fileTransferEntry = MessageTable.getInstance().getFileTransferEntryByTransferId(transferId);
            if (null == fileTransferEntry) {
                logger.debug("onFileTransferAccepted getFileTransferEntryByTransferId Error ");
                return;
            }
        }
        // The status update and the listener call use the record id that was passed in.
        boolean result = MessageTable.getInstance().updateFileTransferStatus(recordId, 1);

        Iterator<FileTransferManagerEventListener> iter = mFtmListeners.iterator();
        while (iter.hasNext()) {
            FileTransferManagerEventListener listener = iter.next();
            listener.onFileTransferAccepted(recordId);
        }

        logger.debug("Update file transfer status to ACCEPTED: _id=" + recordId + ", transferId=" + transferId + ", result=" + result);
        updateMessageStatus(fileTransferEntry, 1);
        // Location records get no accept broadcast.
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
        // Switches to the entry's own id so the updates below hit the row the fallback lookup
        // found.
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
        // The failure broadcast follows the listener calls, and analysis for non-location records
        // runs last with its flag set to true.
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

    /**
     * A record already at 3 is ignored. Otherwise retry logic may put an outgoing record back to 0
     * silently, and anything not retried is set to 7, released, reported to listeners and
     * broadcast.
     */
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

        // With undelivered reporting on and automatic resend off, the record leaves the resend
        // list before the retry check below.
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
                // Error 404 sets file validity to -2 and persists only that column.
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

    @Override
    public void onReceiveFileTransfer(long transferId, String senderUri, String senderName,
            String fileName, int state, String pcGlobalMsgId, String pcConvId, String globalTransId,
            String previewImage, String fileDownloadUrl, long fileValidity, int transferType,
            String pcExt1, String pcExt2, boolean isCpim, String pcFileId, int serviceKind,
            long fileSize, String textImage) {
        logger.debug("onReceiveFileTransfer  globalTransId= " + globalTransId + " filename = "
                + fileName + " pcGlobalMsgId = " + pcGlobalMsgId + " fileDownloadUrl ="
                + fileDownloadUrl + " transferType =" + transferType + " pcFileId : " + pcFileId
                + " serviceKind = " + serviceKind);
        // Offers with a file id take the file-id path; vCards, unless analysis is disabled, take
        // the vCard path. Only the remaining offers reach the general flow below.
        if (!TextUtils.isEmpty(pcFileId)) {
            fileExtIncoming(transferId, senderUri, senderName, fileName, state, pcGlobalMsgId,
                    pcConvId, globalTransId, previewImage, fileDownloadUrl, fileValidity,
                    transferType, pcExt1, pcExt2, isCpim, pcFileId);
            return;
        }
        boolean checkIsVcard = isVcardNotToAnaylyze() ? false : checkIsVcard(fileName);

        if (checkIsVcard) {
            onReceiveVcardTransfer(transferId, senderUri, senderName, fileName, state,
                    pcGlobalMsgId, pcConvId, globalTransId, previewImage, fileDownloadUrl,
                    fileValidity, transferType, pcExt1, pcExt2, isCpim, serviceKind);
            return;
        }

        FileTransferEntry oldFileEntry = null;
        if (!TextUtils.isEmpty(globalTransId)) {
            oldFileEntry = MessageTable.getInstance().getFileMessageByGlobalTransId(globalTransId);
        }

        if (!checkFileState(oldFileEntry, transferId, state, globalTransId, previewImage)) {
            return;
        }

        String readableName = "rcs.file";
        // With a non-zero SDK version, image MIME types are stored as rcs.image and the preference
        // flag is read; the flag is then replaced from SciIm before it is used.
        if (SciCfg.getSdkVersion() != 0) {
            mFileAutoAccept = getFileAutoAccept(mContext);
            String fileType = FileTransUtils.getFileType(fileName);
            if ("image/*".equals(fileType)) {
                readableName = "rcs.image";
            }
        }

        String uri = MessageUtil.getUriUserPart(senderUri);

        ChatManager.setContactUri(uri, senderUri);

        // An empty or null preview is stored as "".
        boolean isIconMode = true;
        if (TextUtils.isEmpty(previewImage)) {
            isIconMode = false;
            previewImage = "";
        }
        boolean isNeedAddToSMS = true;

        mFileAutoAccept = SciIm.imShareIsAutoAccept();
        // an auto-accepted file without thumbnail is not added to the sms list yet
        isNeedAddToSMS = !bIsaddAfterCompleted || !mFileAutoAccept || isIconMode;
        
        logger.debug("onReceiveFileTransfer  mIsAutoAccept:" + mFileAutoAccept
                + ", bIsaddAfterCompleted:" + bIsaddAfterCompleted + ", isIconMode:" + isIconMode);

        // transfer type 1 always waits for the user to accept
        if (transferType == 1) {
            isNeedAddToSMS = true;
        }

        // The message row is created at offer time only when isNeedAddToSMS; otherwise it waits
        // for completion.
        long recordId = addIncomingFileToDB(transferId, fileName, state, pcGlobalMsgId, pcConvId,
                globalTransId, previewImage, oldFileEntry, uri, senderName, readableName, "[File]",
                (int) fileSize, isNeedAddToSMS, fileDownloadUrl, fileValidity, transferType, pcExt1,
                pcExt2, null, isCpim, serviceKind, textImage);

        logger.debug("onReceiveFileTransfer recordId = " + recordId + " transferId = "
                + transferId + ",isNeedAddToSMS = " + isNeedAddToSMS + " fileDownloadUrl = "
                + fileDownloadUrl + ",fileValidity = " + fileValidity + " transferType = "
                + transferType);

        // A message created now is announced for the user to accept. Otherwise the transfer is
        // accepted at once, and an exception is only logged.
        if (isNeedAddToSMS)
            broadCastMessageIncomingEvent(recordId, false, textImage);
        else {
            try {
                FileTransferEntry entry = MessageTable.getInstance().getFileTransferEntryByRecordId(
                        recordId);
                acceptFileTransferSession(entry, true);
            } catch (Exception e) {
                LogApi.e("IM_FileTransferManager", "accept file transfer exception:" + e.getMessage());
            }
        }
    }

    @Override
    public void onHttpThumbDownloadOk(String globalMsgId, String thumbPath) {
        LogApi.i("IM_FileTransferManager", "onHttpThumbDownloadOk globalMsgId : " + globalMsgId
                + " thumbPath : " + thumbPath);
        // Stores the downloaded thumbnail path against the global message id.
        MessageTable.updateThumbPath(globalMsgId, thumbPath);
    }

    @Override
    public void onReceiveGroupFileTransfer(long transferId, String pcGlobalGrpId, String grpName,
            String pcSubject, String nickName, String memberUri, String fileName, long state,
            String pcGlobalMsgId, String pcConvId, String globalTransId, long groupNumId,
            String previewImage, String fileDownloadUrl, long fileValidity, int transferType,
            String convId, String contId, String pcExt1, String pcExt2, long fileSize) {
        logger.debug("onReceiveGroupFileTransfer:transferId = " + transferId + " pcGlobalGrpId="
                + pcGlobalGrpId + ",fileName:" + fileName + ",convId = " + convId + ",contId = "
                + contId);
        FileTransferEntry oldFileEntry = null;
        if (!TextUtils.isEmpty(globalTransId)) {
            oldFileEntry = MessageTable.getInstance().getFileMessageByGlobalTransId(globalTransId);
        }
        if (!checkFileState(oldFileEntry, transferId, (int) state, globalTransId, previewImage)) {
            return;
        }
        // Resolves or creates the local group first; a null result drops the offer after
        // checkFileState has already passed it.
        ChatGroupEntry groupEntry = getGlobalGroupEntry(pcGlobalGrpId, grpName, pcSubject,
                groupNumId, convId);
        if (groupEntry == null) {
            return;
        }
        String readableName = "rcs.file";
        int msgType = 101;
        String content = "[File]";
        int fileClass = 3;
        // vCard names switch label, message type 107 and share type 2, unless vCard analysis is
        // disabled.
        boolean isVcard = checkIsVcard(fileName);
        if (bIsVcardNotToAnalysis) {
            LogApi.i("IM_FileTransferManager",
                    "onReceiveGroupFileTransfer Vcard is not to analyze:false");
            isVcard = false;
        }
        LogApi.d("IM_FileTransferManager", "onReceiveGroupFileTransfer isVcard:" + isVcard);
        if (isVcard) {
            readableName = "rcs.vcard";
            content = "[vCard]";
            msgType = 107;
            fileClass = 2;
        }
        boolean isIconMode = true;
        if (TextUtils.isEmpty(previewImage)) {
            isIconMode = false;
            previewImage = "";
        }
        long recordId = addIncomingGroupFileToDB(oldFileEntry, transferId, memberUri, fileName,
                state, pcGlobalMsgId, pcConvId, globalTransId, previewImage, groupEntry, isIconMode,
                readableName, msgType, fileClass, content, (int) fileSize, fileDownloadUrl,
                fileValidity, transferType, contId, pcExt1, null);
        long threadId = groupEntry.getThreadId();
        // Marks the group to be shown in the chat list.
        MessageTable.getInstance().updateChatGroupIsDispInChatList(threadId, 1);
        // A non-empty nickname updates the member's stored name. Listeners hear of the change,
        // with code 2, only when the update reports changed members.
        if (!TextUtils.isEmpty(nickName) && !TextUtils.isEmpty(memberUri)) {
            List<PeerInfo> changedMembers = MessageTable.getInstance()
                    .updateSingleGroupMemberNickName(threadId, memberUri, nickName);
            if (changedMembers != null) {
                for (FileTransferManagerEventListener el : mFtmListeners) {
                    el.onFileChatGroupPartpInfoChange(groupEntry.getName(), 2, changedMembers);
                }
            }
        }
        // vCards use the vCard rules as a group message; other files use the general rules with
        // the group's name attached.
        if (isVcard) {
            broadCastVcardMessageIncomingEvent(recordId, false, isIconMode, true);
        } else {
            broadCastMessageIncomingEvent(recordId, false, true, null, groupEntry);
        }
    }

    @Override
    public void onReceiveGroupImageTransfer(long transferId, String pcGlobalGrpId, String grpName,
            String pcSubject, String nickName, String memberUri, String fileName, long state,
            String pcGlobalMsgId, String pcConvId, String globalTransId, long groupNumId,
            String previewImage, String fileDownloadUrl, long fileValidity, int transferType,
            String convId, String contId, String pcExt1, String pcExt2) {
        logger.debug("onReceiveGroupImageTransfer() transferId:" + transferId + ",pcGlobalGrpId:"
                + pcGlobalGrpId + ",filename:" + fileName + ",previewImage:" + previewImage
                + ",pcSubject:" + pcSubject + ",globalTransId:" + globalTransId + ",convId = "
                + convId + ",contId = " + contId);
        FileTransferEntry oldFileEntry = null;
        if (!TextUtils.isEmpty(globalTransId)) {
            oldFileEntry = MessageTable.getInstance().getFileMessageByGlobalTransId(globalTransId);
        }
        if (!checkFileState(oldFileEntry, transferId, (int) state, globalTransId, previewImage)) {
            return;
        }
        ChatGroupEntry groupEntry = getGlobalGroupEntry(pcGlobalGrpId, grpName, pcSubject,
                groupNumId, convId);
        if (groupEntry == null) {
            return;
        }
        boolean isIconMode = true;
        if (TextUtils.isEmpty(previewImage)) {
            isIconMode = false;
            previewImage = "";
        }
        // The image is stored under rcs.image with message type 103 and share type 0.
        long recordId = addIncomingGroupFileToDB(oldFileEntry, transferId, memberUri, fileName,
                state, pcGlobalMsgId, pcConvId, globalTransId, previewImage, groupEntry, isIconMode,
                "rcs.image", 103, 0, "[Image]", 0, fileDownloadUrl, fileValidity, transferType,
                contId, pcExt1, null);
        long threadId = groupEntry.getThreadId();
        MessageTable.getInstance().updateChatGroupIsDispInChatList(threadId, 1);
        broadCastMessageIncomingEvent(recordId, false, isIconMode, null, groupEntry);
    }

    @Override
    public void onReceiveGroupLocationTransfer(long transferId, String pcGlobalGrpId,
            String grpName, String pcSubject, String nickName, String memberUri, String fileName,
            long state, String pcGlobalMsgId, String pcConvId, String globalTransId,
            long groupNumId, String fileDownloadUrl, long fileValidity, int transferType,
            String convId, String contId, String pcExt1, String pcExt2) {
        logger.debug("onReceiveGroupLocationTransfer() transferId:" + transferId
                + ",pcGlobalGrpId:" + pcGlobalGrpId + ",filename:" + fileName + ",pcSubject:"
                + pcSubject + ",globalTransId:" + globalTransId + ",convId = " + convId
                + ",contId = " + contId);
        FileTransferEntry oldFileEntry = null;
        if (!TextUtils.isEmpty(globalTransId)) {
            oldFileEntry = MessageTable.getInstance().getFileMessageByGlobalTransId(globalTransId);
        }
        if (!checkFileState(oldFileEntry, transferId, (int) state, globalTransId, null)) {
            return;
        }
        ChatGroupEntry groupEntry = getGlobalGroupEntry(pcGlobalGrpId, grpName, pcSubject,
                groupNumId, convId);
        if (groupEntry == null) {
            return;
        }
        // Group locations are never previewed and send no incoming broadcast from here; listeners
        // were already told inside addIncomingGroupFileToDB, as for message type 1.
        addIncomingGroupFileToDB(oldFileEntry, transferId, memberUri, fileName, state,
                pcGlobalMsgId, pcConvId, globalTransId, null, groupEntry, false, "rcs.im", 1, 5,
                "[Location]", 0, fileDownloadUrl, fileValidity, transferType, contId, pcExt1, null);
        long threadId = groupEntry.getThreadId();
        MessageTable.getInstance().updateChatGroupIsDispInChatList(threadId, 1);
    }

    @Override
    public void onReceiveGroupPttTransfer(long transferId, String pcGlobalGrpId, String grpName,
            String pcSubject, String nickName, String memberUri, String fileName, long state,
            long fileSize, String pcGlobalMsgId, String pcConvId, String globalTransId,
            long groupNumId, String fileDownloadUrl, long fileValidity, int transferType,
            String convId, String contId, String pcExt1, String pcExt2) {
        logger.debug("onReceiveGroupPttTransfer:transferId = " + transferId + " pcGlobalGrpId = "
                + pcGlobalGrpId + ",convId = " + convId + ",contId = " + contId);
        FileTransferEntry oldFileEntry = null;
        if (!TextUtils.isEmpty(globalTransId)) {
            oldFileEntry = MessageTable.getInstance().getFileMessageByGlobalTransId(globalTransId);
        }
        if (!checkFileState(oldFileEntry, transferId, (int) state, globalTransId, null)) {
            return;
        }
        ChatGroupEntry groupEntry = getGlobalGroupEntry(pcGlobalGrpId, grpName, pcSubject,
                groupNumId, convId);
        if (groupEntry == null) {
            return;
        }
        long recordId = addIncomingGroupFileToDB(oldFileEntry, transferId, memberUri, fileName,
                state, pcGlobalMsgId, pcConvId, globalTransId, null, groupEntry, false, "rcs.ptt",
                105, 1, "[Voice message]", (int) fileSize, fileDownloadUrl, fileValidity,
                transferType, contId, pcExt1, null);
        long threadId = groupEntry.getThreadId();
        MessageTable.getInstance().updateChatGroupIsDispInChatList(threadId, 1);
        // No group entry is passed, so the broadcast carries a null group_id.
        broadCastMessageIncomingEvent(recordId, false, false, null, null);
    }

    @Override
    public void onReceiveGroupVideoTransfer(long transferId, String pcGlobalGrpId, String grpName,
            String pcSubject, String nickName, String memberUri, String fileName, long state,
            long fileSize, String pcGlobalMsgId, String pcConvId, String globalTransId,
            long groupNumId, String previewImage, String fileDownloadUrl, long fileValidity,
            int transferType, String convId, String contId, String pcExt1, String pcExt2) {
        logger.debug("onReceiveGroupVideoTransfer() transferId:" + transferId + ",pcGlobalGrpId:"
                + pcGlobalGrpId + ",filename:" + fileName + ",previewImage:" + previewImage
                + ",pcSubject:" + pcSubject + ",globalTransId:" + globalTransId + ",convId = "
                + convId + ",contId = " + contId);
        FileTransferEntry oldFileEntry = null;
        if (!TextUtils.isEmpty(globalTransId)) {
            oldFileEntry = MessageTable.getInstance().getFileMessageByGlobalTransId(globalTransId);
        }
        if (!checkFileState(oldFileEntry, transferId, (int) state, globalTransId, previewImage)) {
            return;
        }
        ChatGroupEntry groupEntry = getGlobalGroupEntry(pcGlobalGrpId, grpName, pcSubject,
                groupNumId, convId);
        if (groupEntry == null) {
            return;
        }
        boolean isIconMode = true;
        if (TextUtils.isEmpty(previewImage)) {
            isIconMode = false;
            previewImage = "";
        }
        // Stored under rcs.video with message type 111 and share type 4; the broadcast's icon flag
        // follows the preview.
        long recordId = addIncomingGroupFileToDB(oldFileEntry, transferId, memberUri, fileName,
                state, pcGlobalMsgId, pcConvId, globalTransId, previewImage, groupEntry, isIconMode,
                "rcs.video", 111, 4, "[Video]", (int) fileSize, fileDownloadUrl, fileValidity,
                transferType, contId, pcExt1, null);
        long threadId = groupEntry.getThreadId();
        MessageTable.getInstance().updateChatGroupIsDispInChatList(threadId, 1);
        broadCastMessageIncomingEvent(recordId, false, isIconMode, null, groupEntry);
    }

    @Override
    public void onReceiveImageFileTransfer(long transferId, String senderUri, String senderName,
            String fileName, int state, String pcGlobalMsgId, String pcConvId, String globalTransId,
            String previewImage, String fileDownloadUrl, long fileValidity, int transferType,
            String pcExt1, String pcExt2, boolean isCpim, int serviceKind, String textInImage) {
        LogApi.d("IM_FileTransferManager", "onReceiveImageFileTransfer transferId :" + transferId
                + " senderUri : " + senderUri + " filename : " + fileName + " previewImage :"
                + previewImage + " pcGlobalMsgId : " + pcGlobalMsgId + " globalTransId : "
                + globalTransId + " serviceKind : " + serviceKind + " textInImage : " + textInImage);
        FileTransferEntry oldFileEntry = null;
        if (!TextUtils.isEmpty(globalTransId)) {
            oldFileEntry = MessageTable.getInstance().getFileMessageByGlobalTransId(globalTransId);
        }
        if (!checkFileState(oldFileEntry, transferId, state, globalTransId, previewImage)) {
            LogApi.i("IM_FileTransferManager",
                    "onReceiveImageFileTransfer, this image should be ignored");
            return;
        }

        String uri = MessageUtil.getUriUserPart(senderUri);

        ChatManager.setContactUri(uri, senderUri);

        boolean existThumbnail = false;
        if (!TextUtils.isEmpty(previewImage)) {
            SciLog.logQoePrint("Image_thumbnail_notify");
            existThumbnail = true;
        } else {
            previewImage = "";
        }
        boolean needAddToSms;
        // The message row is deferred only for an image with no thumbnail while
        // bIsaddAfterCompleted and image auto-accept are both on; in every other case it is
        // created now.
        if (!existThumbnail && bIsaddAfterCompleted && getImageShareAutoAccept()) {
            needAddToSms = false;
        } else {
            needAddToSms = true;
        }
        LogApi.d("IM_FileTransferManager", "onReceiveImageFileTransfer, bIsaddAfterCompleted : "
                + bIsaddAfterCompleted + " existThumbnail : " + existThumbnail
                + " needAddToSms : " + needAddToSms);

        long recordId = addIncomingFileToDB(transferId, fileName, state, pcGlobalMsgId, pcConvId,
                globalTransId, previewImage, oldFileEntry, uri, senderName, "rcs.image", "[Image]",
                0, needAddToSms, fileDownloadUrl, fileValidity, transferType, pcExt1, pcExt2, null,
                isCpim, serviceKind, textInImage);

        // With image auto-accept off, the offer is announced with the plain overload and left for
        // the user.
        if (!getImageShareAutoAccept()) {
            broadCastMessageIncomingEvent(recordId, false, textInImage);
            return;
        }
        // Without a thumbnail the image is fetched now. If accepting throws, the method returns
        // before any broadcast.
        if (!existThumbnail) {
            try {
                FileTransferEntry entry = MessageTable.getInstance().getFileTransferEntryByRecordId(
                        recordId);
                acceptFileTransferSession(entry, true);
            } catch (Exception e) {
                LogApi.e("IM_FileTransferManager",
                        "onReceiveImageFileTransfer, accept file transfer Exception : "
                        + e.getMessage());
                return;
            }
        }
        // With a thumbnail, isNeedToNotify(true, false) announces the offer now. Without one, and
        // with bIsaddAfterCompleted true, it returns false and the notice comes on completion.
        broadCastMessageIncomingEvent(recordId, false, existThumbnail, textInImage, null);
    }

    @Override
    public void onReceiveLocationTransfer(long transferId, String senderUri, String senderName,
            String fileName, int state, String pcGlobalMsgId, String pcConvId, String globalTransId,
            String previewImage, String fileDownloadUrl, long fileValidity, int transferType,
            String pcExt1, String pcExt2, boolean isCpim, int serviceKind) {
        logger.debug("onReceiveLocationTransfer  globalTransId= " + globalTransId + " filename = "
                + fileName + " pcGlobalMsgId = " + pcGlobalMsgId);
        FileTransferEntry oldFileEntry = null;
        if (!TextUtils.isEmpty(globalTransId)) {
            oldFileEntry = MessageTable.getInstance().getFileMessageByGlobalTransId(globalTransId);
        }
        if (!checkFileState(oldFileEntry, transferId, state, globalTransId, previewImage)) {
            return;
        }

        String uri = MessageUtil.getUriUserPart(senderUri);

        ChatManager.setContactUri(uri, senderUri);

        boolean isIconMode = true;
        if (TextUtils.isEmpty(previewImage)) {
            isIconMode = false;
            previewImage = "";
        }

        // The message row is created now when bIsaddAfterCompleted is off or a preview exists; 6
        // is passed where other callers pass a service kind.
        long recordId = addIncomingFileToDB(transferId, fileName, state, pcGlobalMsgId, pcConvId,
                globalTransId, previewImage, oldFileEntry, uri, senderName, "rcs.im", "[Location]",
                0, !bIsaddAfterCompleted || isIconMode, fileDownloadUrl, fileValidity, transferType,
                pcExt1, pcExt2, null, isCpim, 6, null);

        logger.debug("onReceiveLocationTransfer recordId = " + recordId + " transferId = "
                + transferId + ",bIsaddAfterCompleted = " + bIsaddAfterCompleted + ",isIconMode = "
                + isIconMode);

        // Locations without a preview are accepted at once; none of the branches broadcasts an
        // incoming event here.
        if (!isIconMode) {
            try {
                FileTransferEntry entry = MessageTable.getInstance().getFileTransferEntryByRecordId(
                        recordId);
                acceptFileTransferSession(entry, true);
            } catch (Exception e) {
                LogApi.e("IM_FileTransferManager", "accept file transfer exception:" + e.getMessage());
            }
        }
    }

    @Override
    public void onFileTransferRejected(long recordId, long transferId, long errorCode) {
        FileTransferEntry file = MessageTable.getInstance().getFileTransferEntryByRecordId(
                recordId);
        if (null == file) {
            logger.debug("onFileTransferRejected Error recordId = " + recordId + " transferId = "
                    + transferId);

            file = MessageTable.getInstance().getFileTransferEntryByTransferId(transferId);
            if (null == file) {
                logger.debug("onFileTransferRejected() getFileTransferEntryByTransferId Error ");
                return;
            }
        }

        // need remove resend record in resend list
        if (mResendManager != null) {
            ResendManager.removeFromResendList(file.getGlobalTransId());
        }

        long fileRcdId = file.getRecordId();
        // The record and message move to 5 before listeners are told.
        boolean result = MessageTable.getInstance().updateFileTransferStatus(fileRcdId, 5);
        updateMessageStatus(file, 5);
        file.setStatus(5);
        for (FileTransferManagerEventListener el : mFtmListeners) {
            el.onFileTransferRejected(fileRcdId);
        }
        logger.debug("onFileTransferRejected Update file transfer status to REJECTED: _id="
                + fileRcdId + ", transferId=" + transferId + ", result=" + result);
        // Location records get a text broadcast; other files carry the error code as their state
        // code.
        if (file.getFiletype().equals("rcs.im")) {
            Message fMessageToMessage = MessageTable.getInstance()
                    .getFileMessageToTextMessageByRecordId(fileRcdId);
            broadCastTextMessageStatusChangeEvent(fMessageToMessage, 64);
        } else {
            FileMessage fileMessage = MessageTable.getInstance()
                    .getFileMessageByRecordId(fileRcdId);
            fileMessage.setStateCode(errorCode);
            broadCastMessageStatusChangeEvent(fileMessage, 64);
        }
    }

    @Override
    public void onFileTransferTerminated(long recordId, long transferId) {
        FileTransferEntry file = MessageTable.getInstance().getFileTransferEntryByRecordId(
                recordId);
        if (null == file) {
            logger.debug("onFileTransferTerminated Error recordId = " + recordId + " transferId = "
                    + transferId);

            file = MessageTable.getInstance().getFileTransferEntryByTransferId(transferId);
            if (null == file) {
                logger.debug("onFileTransferTerminated() getFileTransferEntryByTransferId Error ");
                return;
            }
        }

        long fileRcdId = file.getRecordId();

        // Unlike onFileTransferFailed, only one-to-one and group records go through the retry
        // check; mass records are terminated directly.
        boolean bNeedCreate = false;
        boolean bNeedSend = false;

        // need deal with Group Create
        if (2 == file.getChatType()) {
            bNeedCreate = ResendManager.getGroupWaitCreateMap().get(file.getThreadId()) != null;
            bNeedSend = ResendManager.retrySend(file.getGlobalTransId(), file.getType(),
                    file.getChatType());
        }

        if (1 == file.getChatType()) {
            bNeedSend = ResendManager.retrySend(file.getGlobalTransId(), file.getType(),
                    file.getChatType());
        }

        logger.debug("onFileTransferFailed: threadId  " + file.getThreadId() + " bNeedCreate = "
                + bNeedCreate + " bNeedSend = " + bNeedSend);
        // do not report the fail notification
        if (file.getType() == 2 && (bNeedCreate || bNeedSend)) {
            return;
        }

        // Otherwise the record and message go to 6, listeners are told, and the failure broadcast
        // follows.
        boolean result = MessageTable.getInstance().updateFileTransferStatus(fileRcdId, 6);
        updateMessageStatus(file, 6);
        file.setStatus(6);
        for (FileTransferManagerEventListener el : mFtmListeners) {
            el.onFileTransferTerminated(fileRcdId);
        }
        int broadCastEvent = broadCastMessageStatusAsFail(file);
        logger.debug("onFileTransferTerminated() Update file transfer status to CANCELED: recordId="
                + fileRcdId + ", transferId=" + transferId + ", result=" + result
                + ",broadCastStatus:" + broadCastEvent);
    }

	@Override
	public void onReceivePttFileTransfer(long transferId, String uri, String displayName, String filename, int status,
			long duration, String pcGlobalMsgId, String msgExtra, String globalTransId, String thumbnail,
			long fileSize, int encryptType, String remoteUrl, String filetype, boolean isGroupChat, int serviceKind) {
		this.logger.debug("onReceivePttFileTransfer  globalTransId= " + globalTransId + " filename = " + filename
				+ " pcGlobalMsgId = " + pcGlobalMsgId);
		FileTransferEntry entry = null;
		if (!TextUtils.isEmpty(globalTransId)) {
			entry = MessageTable.getInstance().getFileMessageByGlobalTransId(globalTransId);
		}
		if (!checkFileState(entry, transferId, status, globalTransId, null)) {
			return;
		}
		String senderuri = MessageUtil.getUriUserPart(uri);
		ChatManager.setContactUri(senderuri, uri);
		this.logger.debug("onReceivePttFileTransfer() bIsaddAfterCompleted:" + bIsaddAfterCompleted);
		// A voice clip's message row is created at offer time only when bIsaddAfterCompleted is
		// off.
		long recordId = addIncomingFileToDB(transferId, filename, status, pcGlobalMsgId, msgExtra, globalTransId,
				null, entry, senderuri, displayName, "rcs.ptt", "[Voice message]", (int) duration,
				!bIsaddAfterCompleted, thumbnail, fileSize, encryptType, remoteUrl, filetype, null, isGroupChat,
				serviceKind, null);
		// The record is set to 0 and then accepted at once whether or not the user auto-accepts;
		// an exception is only logged.
		MessageTable.getInstance().updateFileTransferStatus(recordId, 0);
		try {
			FileTransferEntry fileTransferEntry = MessageTable.getInstance().getFileTransferEntryByRecordId(recordId);
			acceptFileTransferSession(fileTransferEntry, true);
		} catch (Exception e) {
			LogApi.e("IM_FileTransferManager", "accept file transfer exception:" + e.getMessage());
		}

		// The broadcast runs with icon mode off, so with bIsaddAfterCompleted true nothing is
		// announced until completion.
		broadCastMessageIncomingEvent(recordId, false, false, null, null);
	}

	@Override
	public void onReceiveVcardTransfer(long transferId, String uri, String displayName, String filename, int status,
			String pcGlobalMsgId, String msgExtra, String globalTransId, String preview, String thumbNailPath,
			long fileSize, int encryptType, String orignalPath, String fileOriginalHash, boolean isGroupChat,
			int serviceKind) {
		this.logger.debug("onReceiveVcardTransfer  globalTransId= " + globalTransId + " filename = " + filename
				+ " pcGlobalMsgId = " + pcGlobalMsgId + " serviceKind = " + serviceKind);
		FileTransferEntry entry = null;
		if (!TextUtils.isEmpty(globalTransId)) {
			entry = MessageTable.getInstance().getFileMessageByGlobalTransId(globalTransId);
		}
		if (!checkFileState(entry, transferId, status, globalTransId, preview)) {
			return;
		}
		String senderuri = MessageUtil.getUriUserPart(uri);
		ChatManager.setContactUri(senderuri, uri);
		boolean isNeedAddToSMS = true;
		boolean isNeedAutoAccept = false;
		String encryptThumbData = "";
		// A vCard without preview is accepted automatically, and with bIsaddAfterCompleted its
		// message waits for completion; with a preview the message is created now and the offer
		// waits for the user.
		if (TextUtils.isEmpty(preview)) {
			isNeedAutoAccept = true;
		} else {
			encryptThumbData = preview;
		}
		if (bIsaddAfterCompleted && (isNeedAutoAccept)) {
			isNeedAddToSMS = false;
		}

		long recordId = addIncomingFileToDB(transferId, filename, status, pcGlobalMsgId, msgExtra, globalTransId,
				encryptThumbData, entry, senderuri, displayName, "rcs.vcard", "[vCard]", 0, isNeedAddToSMS,
				thumbNailPath, fileSize, encryptType, orignalPath, fileOriginalHash, null, isGroupChat, serviceKind,
				null);

		this.logger.debug("onReceiveVcardTransfer recordId = " + recordId + " transferId = " + transferId
				+ ",bIsaddAfterCompleted = " + bIsaddAfterCompleted + ",isNeedAddToSMS:" + isNeedAddToSMS);

		if (isNeedAutoAccept) {
			try {
				FileTransferEntry fileTransferEntry = MessageTable.getInstance()
						.getFileTransferEntryByRecordId(recordId);
				acceptFileTransferSession(fileTransferEntry, true);
			} catch (Exception e) {
				LogApi.e("IM_FileTransferManager", "accept file transfer exception:" + e.getMessage());
			}
		}
		// The icon-mode flag passed on is true exactly when a preview was offered.
		broadCastVcardMessageIncomingEvent(recordId, false, !isNeedAutoAccept, false);
	}

	@Override
	public void onReceiveVideoFileTransfer(long transferId, String uri, String displayName, String filename,
			int status, String pcGlobalMsgId, String msgExtra, String globalTransId, long duration, String previewImageData,
			String thumbNailPath, long fileSize, int encryptType, String orignalPath, String fileOriginalHash,
			boolean isGroupChat, int serviceKind) {
		this.logger.debug("onReceiveVideoFileTransfer() transferId:" + transferId + ",senderUri:" + uri + ",filename:"
				+ filename + ",previewImage:" + previewImageData + ",pcGlobalMsgId:" + pcGlobalMsgId
				 + ",globalTransId:" + globalTransId + ",duration:" + duration + ",serviceKind:" + serviceKind);

		FileTransferEntry entry = null;
		if (!TextUtils.isEmpty(globalTransId)) {
			entry = MessageTable.getInstance().getFileMessageByGlobalTransId(globalTransId);
		}
		if (!checkFileState(entry, transferId, status, globalTransId, previewImageData)) {
			return;
		}
		// Video transfers are rejected on very old platform versions
		if (Build.VERSION.SDK_INT <= 8) {
			if (getNetAndImsStatus()) {
				this.mMessagingProcesser.rejectFileTransfer(-1L, transferId, 3);
			}
			return;
		}
		String senderuri = MessageUtil.getUriUserPart(uri);
		ChatManager.setContactUri(senderuri, uri);
		boolean isNeedAddToSMS = true;
		boolean isNeedReslut = false;
		String encryptThumbData = "";
		if (TextUtils.isEmpty(previewImageData)) {
			isNeedReslut = true;
		} else {
			encryptThumbData = previewImageData;
		}
		// The message is created now unless there is no preview and bIsaddAfterCompleted is on.
		if ((!bIsaddAfterCompleted) || (!isNeedReslut)) {
			isNeedAddToSMS = true;
		} else {
			isNeedAddToSMS = false;
		}
		long recordId = addIncomingFileToDB(transferId, filename, status, pcGlobalMsgId, msgExtra, globalTransId,
				encryptThumbData, entry, senderuri, displayName, "rcs.video", "[Video]", (int) duration, isNeedAddToSMS,
				thumbNailPath, fileSize, encryptType, orignalPath, fileOriginalHash, null, isGroupChat, serviceKind,
				null);
		// Only preview-less offers with video auto-accept on are fetched now; an exception during
		// accept returns without the broadcast.
		if ((isNeedReslut) && (getVideoShareAutoAccept())) {
			try {
				FileTransferEntry fileTransferEntry = MessageTable.getInstance()
						.getFileTransferEntryByRecordId(recordId);
				acceptFileTransferSession(fileTransferEntry, true);
			} catch (Exception e) {
				LogApi.e("IM_FileTransferManager", "accept file transfer Exception:" + e.getMessage());
				return;
			}
		}
		broadCastMessageIncomingEvent(recordId, false, !isNeedReslut, null, null);
	}

	@Override
	public void onUpdateFileTransferProgress(long recordId, long sciFileTransId, int sciTransferredSize,
			int sciTotalSize) {
		this.logger.info("onUpdateFileTransferProgress broascast transferredSize = " + sciTransferredSize
				+ " totalSize = " + sciTotalSize);
		FileTransferEntry entry = MessageTable.getInstance().getFileTransferEntryByRecordId(recordId);

		if (null == entry) {
			this.logger.debug("onUpdateFileTransferProgress Error recordId = " + recordId + " transferId = "
					+ sciFileTransId);

			entry = MessageTable.getInstance().getFileTransferEntryByTransferId(sciFileTransId);
			if (null == entry) {
				this.logger.debug("onUpdateFileTransferProgress() getFileTransferEntryByTransferId Error ");
				return;
			}
		}
		this.logger.info("onUpdateFileTransferProgress entry.getStatus = " + entry.getStatus());
		// Progress for a record at 3, 4, 6 or 7 is dropped so a late chunk cannot overwrite a
		// final state.
		if ((4 == entry.getStatus()) || (7 == entry.getStatus()) || (3 == entry.getStatus())
				|| (6 == entry.getStatus())) {
			this.logger.debug("onUpdateFileTransferProgress() entry.getStatus == canceled or failed or completed no refresh db");

			return;
		}
		// The chunk before last is treated as the end: with total 500, transferred 499 sets the
		// record to 10 and broadcasts 128, and listeners are not called for it.
		if (sciTransferredSize + 1 == sciTotalSize) {
			this.logger.info("onUpdateFileTransferProgress broascast STATUS_SEND_LAST recordId = " + recordId);
			MessageTable.getInstance().updateFileTransferProgress(recordId, 10, sciTransferredSize, sciTotalSize);
			broaCastMessageProcessEvent(recordId, sciTotalSize, sciTransferredSize, 128);
		} else {
			onUpdateFileTransferProgress_r(recordId, sciFileTransId, sciTransferredSize, sciTotalSize);
		}
	}

	@Override
	public long queryFileMsgId(String pcGlobalTransId) {
		// Returns the record id found for the global transfer id.
		long msgId = MessageTable.getInstance().queryFileTransferRecordId(pcGlobalTransId);
		this.logger.debug("queryFileMsgId: pcGlobalTransId=" + pcGlobalTransId + ", return: msgId = " + msgId);
		return msgId;
	}

	@Override
	public long queryFileStatus(String filetransId) {
		long status = MessageTable.getInstance().queryFileTransferStatus(filetransId);
		this.logger.debug("queryFileStatus: transferId=" + filetransId + ", return:status=" + status);
		return status;
	}

	@Override
	public long queryFileTransferRecordId(long transferId) {
		long recordId = MessageTable.getInstance().queryFileTransferRecordId(transferId);
		this.logger.debug("queryFileTransferRecordId: transferId=" + transferId + ", return:recordId=" + recordId);
		return recordId;
	}

	/**
	 * Only one group can be active; a second call replaces the first.
	 */
	public void registerActiveGroup(String activeGroupName) {
		this.mActiveGroupName = activeGroupName;
	}

	public void rejectFileTransfer(long msgId, int result) {
		FileTransferEntry fileTransferEntry = MessageTable.getInstance().getFileTransferEntryByMsgId(msgId, result);
		// The second argument is passed where other callers pass a chat type; the reject is sent
		// without an IMDN error.
		rejectFileTransferSession(fileTransferEntry, false);
	}

	/**
	 * Non-HTTP transfers are rejected natively when online, and the record changes when the
	 * callback arrives. HTTP transfers need no native reject, so the record is set to 5 locally
	 * and broadcast as 64.
	 */
	public void rejectFileTransferSession(long recordId, int cause) {
		long filetransId = MessageTable.getInstance().queryFileTransferId(recordId);
		this.logger.debug("rejectFileTransferSession recordId = " + recordId + ", result:transferId = " + filetransId);

		if (filetransId != -1L) {
			FileTransferEntry fileEntry = MessageTable.getInstance().getFileTransferEntryByRecordId(recordId);
			if (fileEntry.getTransferType() != 1) {
				if (getNetAndImsStatus()) {
					this.mMessagingProcesser.rejectFileTransfer(recordId, filetransId, cause);
				}
			} else {
				MessageTable.getInstance().updateFileTransferStatus(recordId, 5);
				if (fileEntry.getMessageID() > 0L)
					broadCastMessageStatusChangeEvent(getFileMessageByFileEntry(fileEntry), 64);
				this.logger
						.debug("rejectFileTransferSession: for File transfer via HTTP, don't need to reject request. recondId:"
								+ recordId + ", transferId = " + filetransId);
			}
		}
	}

	public void rejectFileTransferSession(FileTransferEntry fileTransferEntry, boolean isSendImdnError) {
		if (fileTransferEntry == null) {
			this.logger.debug("rejectFileTransferSession() fileTransferEntry is null ");
			return;
		}
		if (fileTransferEntry.getTransferId() == -1L) {
			this.logger.debug("rejectFileTransferSession() getTransferId() is null ");
			return;
		}

		int sciFileType = getSciFileTypeByFileServiceCenterType(fileTransferEntry.getFiletype());
		this.logger.debug("rejectFileTransferSession() Get transfer Id from database: recordId = "
				+ fileTransferEntry.getRecordId() + ", result:transferId = " + fileTransferEntry.getTransferId()
				+ " scifileType = " + sciFileType + ",msgId:" + fileTransferEntry.getMessageID());

		// The record is set to 5 before anything is sent. The message broadcast and status change
		// happen only when a message row exists.
		MessageTable.getInstance().updateFileTransferStatus(fileTransferEntry.getRecordId(), 5);

		if (fileTransferEntry.getMessageID() > 0L) {
			broadCastMessageStatusChangeEvent(getFileMessageByFileEntry(fileTransferEntry), 64);
			this.logger.debug("rejectFileTransferSession: set group_message table status failed");
			updateMessageStatus(fileTransferEntry, 5);
			fileTransferEntry.setStatus(5);
		}

		// HTTP transfers are only marked locally; the share type computed above is passed as the
		// last native argument.
		if (fileTransferEntry.getTransferType() != 1) {
			if (getNetAndImsStatus())
				this.mMessagingProcesser.rejectFileTransfer(fileTransferEntry.getRecordId(),
						fileTransferEntry.getTransferId(), sciFileType);
		} else {
			this.logger.debug("rejectFileTransferSession() reject file transfer via http, do nothing.");
		}
	}

	/**
	 * Clears the active group whatever name is passed.
	 */
	public void removeActiveGroup(String groupName) {
		this.mActiveGroupName = null;
	}

	public void removeListener(FileTransferManagerEventListener iListener) {
		// List.remove deletes one occurrence, so a listener added twice needs two removals.
		if (mFtmListeners.contains(iListener))
			mFtmListeners.remove(iListener);
	}

	/**
	 * Prepares an existing group record for resend without sending it. The message and record go
	 * back to 0, the message date becomes now, a broadcast goes out and the id is re-registered
	 * for resend. Returns 0 for a non-positive or unknown id, and the passed id otherwise.
	 */
	public long resetTransferGroupFileToDb(String groupName, long fileMessageId, long[] msgidArray, int reason) {

		LogApi.d("IM_FileTransferManager", "resetTransferGroupFileToDb groupName:" + groupName + ",fileDbId:" + fileMessageId);

		if (fileMessageId <= 0L) {
			fileMessageId = 0L;
		} else {

			FileTransferEntry fileEntry = MessageTable.getInstance().getFileTransferEntryByRecordId(fileMessageId);

			if (fileEntry == null) {
				this.logger.debug("transferGroupFile Error fileDbId = " + fileMessageId + " groupName = " + groupName);
				fileMessageId = 0L;
			} else {
				long msgId = fileEntry.getMessageID();

				MessageTable.getInstance().markGroupMessageStatus(msgId, 0);

				// The record to reset is found again through the message id in the group table
				// (chat category 2).
				long recordId = MessageTable.queryFileRecordIdByMsgId(Long.toString(msgId), 2);

				MessageTable.getInstance().updateFileTransferStatus(recordId, 0);
				MessageTable.getInstance().markGroupMessageDataTime(msgId, System.currentTimeMillis());
				FileMessage fileMessage = getFileMessageByFileEntry(fileEntry);

				// Reason 5 sends the raw group message as a status change; any other reason
				// broadcasts the file message with status 32.
				if (reason != 5) {
					broadCastMessageStatusChangeEvent(fileMessage, 32);
				} else {
					Message message = MessageTable.getInstance().getMessageByMessageId(
							fileEntry.getMessageID(), 2);
					SciLog.logNty("IM_FileTransferManager", "broadCastTextMessageStatusChangeEvent status : " + message.getStatus());
					Intent result = new Intent("com.huawei.rcs.message.EVENT_MESSAGE_STATUS_CHANGED");
					result.putExtra("message", message);
					LocalBroadcastManager.getInstance(mContext).sendBroadcast(result);
				}
				if (mResendManager != null) {
					mResendManager.addToResendList(fileEntry.getGlobalTransId(), 4, 2);
				}
				msgidArray[0] = msgId;
			}
		}
		return fileMessageId;
	}

	public long retransferLocationFile(String contact, String filePath, long[] messageIDArr, long msgId,
			String thumbNailPath, int encryptType, int duration) {
		// With msgId above 0, transferFile takes its resend branch and reuses the stored record,
		// so the freshly generated global id is only used when msgId is 0 or less.
		return transferFile(contact, filePath, messageIDArr, msgId, "rcs.im", "[Location]", duration, null,
				thumbNailPath, SciShare.genGlobalTransferId(), encryptType, null, 0);
	}

	@Override
	public boolean saveFileGlobalTransferId(long recordId, String globalTransId) {
		// A bare entry holding only the record id and global transfer id, so the update writes
		// just that column; true means at least one row changed.
		FileTransferEntry fileEntry = new FileTransferEntry();
		fileEntry.setRecordId(recordId);
		fileEntry.setGlobalTransId(globalTransId);
		int size = FileTransferTable.updateFileTransfer(mContext.getContentResolver(), fileEntry,
				new String[] { "global_trans_id" });

		this.logger.debug("saveFileTransferId: recordId=" + recordId + ", transferId=" + globalTransId + ", result="
				+ size);
		return size > 0 ? true : false;
	}

	@Override
	public boolean saveFileTransferId(long recordId, long filetransId) {
		boolean result = MessageTable.getInstance().saveFileTransferId(recordId, filetransId);
		this.logger.debug("saveFileTransferId: recordId=" + recordId + ", transferId=" + filetransId + ", result="
				+ result);
		return result;
	}

	@Override
	public long saveGlobalMsgId(long recordId, String pcGlobalMsgId) {
		long result = 0L;

		FileTransferEntry fileEntry = MessageTable.getInstance().getFileTransferEntryByRecordId(recordId);

		if (null == fileEntry) {
			this.logger.debug("saveGlobalMsgId Error recordId = " + recordId + " pcGlobalMsgId = " + pcGlobalMsgId);
			result = 0L;
		} else {
			// Returns the number of rows updated, or 0 when the record is unknown.
			int count = MessageTable.getInstance().saveFileGlobalMsgId(recordId, pcGlobalMsgId, fileEntry.getChatType(),
					fileEntry.getMessageID());
			this.logger.debug("saveGlobalMsgId: pcGlobalMsgId = " + pcGlobalMsgId + " recordId = " + recordId
					+ " conut = " + count);

			result = count;
		}

		return result;
	}

	/**
	 * Sets the static context, so the last call on any instance applies to all of them.
	 */
	public void setContext(Context context) {
		mContext = context;
	}

	public void setGroupFileAutoAccept(boolean isAutoAccept) {
		this.mGroupFileAutoAccept = isAutoAccept;
	}

	public void setImageShareAutoAccept(boolean isAutoAccept) {
		this.mImageShareAutoAccept = isAutoAccept;
	}

	public void setIsSupGroupLocationViaFt(boolean isDetermined) {
		this.mSupGroupLocationViaFt = isDetermined;
	}

	public void setVcardIsNotToAnalysis(boolean isVcardNotToAnalysis) {
		this.bIsVcardNotToAnalysis = isVcardNotToAnalysis;
	}

	public void setVideoShareAutoAccept(boolean isAutoAccept) {
		this.mVideoShareAutoAccept = isAutoAccept;
	}

	public long transferFile(String contact, String officialUri, long[] msgIdArray,
			long referredMessageId, String service, String action, int duration, String msgContext, String thumbnailPath,
			String globalTransId, int encryptType, String encryptThumbData, int serviceKind) {
		String strBody = "";
		File file = new File(officialUri);
		if (service.equals("rcs.im")) {
			strBody = msgContext;
		} else {
			strBody = action + " file:/" + officialUri;
		}
		LogApi.d("IM_FileTransferManager", "transferFile, file : " + officialUri + " contact : " + contact + " msgId : "
				+ referredMessageId + " textInImage : " + encryptThumbData);

		// With a referred message id, the existing record is resent: the message is marked
		// sending, dated now, broadcast and re-registered, then resubmitted with its stored
		// thumbnail and duration. Returns -1 if no record is attached to that message.
		if (referredMessageId > 0L) {
			FileTransferEntry fileEntry = MessageTable.getInstance().getFileTransferEntryByAttachedMessageId(
					referredMessageId, 1);

			if (fileEntry == null) {
				LogApi.d("IM_FileTransferManager", "transferFile fileTransferEntry is null");
				return -1L;
			}

			MessageTable.markOutgoingTextMessageStatusAsSending(referredMessageId);
			MessageTable.getInstance().updateSmsDate(referredMessageId, System.currentTimeMillis());
			FileMessage fileMessage = getFileMessageByFileEntry(fileEntry);

			long recordId = MessageTable.queryFileRecordIdByMsgId(Long.toString(referredMessageId), 1);

			MessageTable.getInstance().updateFileTransferStatus(recordId, 0);
			if (!"rcs.im".equals(service)) {
				broadCastMessageStatusChangeEvent(fileMessage, 32);
			} else {
				SciLog.logNty("IM_FileTransferManager", "EVENT_MESSAGE_STATUS_CHANGED transferFile msgId : " + referredMessageId);
				Message message = MessageTable.getInstance().getMessageByMessageId(referredMessageId, 1);
				Intent result = new Intent("com.huawei.rcs.message.EVENT_MESSAGE_STATUS_CHANGED");
				result.putExtra("message", message);
				LocalBroadcastManager.getInstance(mContext).sendBroadcast(result);
			}
			if (mResendManager != null)
				mResendManager.addToResendList(fileEntry.getGlobalTransId(), 4, 1);
			transferFile(fileEntry.getRecordId(), contact, officialUri, fileEntry.getCompressPath(),
					fileEntry.getDuration(), service, encryptType, encryptThumbData, serviceKind);
			return fileEntry.getRecordId();
		}
		MessagingApi.isNeedBroadCastDBChanged = false;

		// Images are stored under the image service type; the original service is still used for sending
		String storedService = service;
		if (SciCfg.getSdkVersion() != 0) {
			String fileType = FileTransUtils.getFileType(officialUri);
			if ("image/*".equals(fileType)) {
				storedService = "rcs.image";
			}
		}
		// A missing one-to-one conversation is created, and an existing one with an empty id gets
		// a new id before the message is written.
		long threadId = MessageTable.getInstance().getOrCreateThreadId(contact);
		boolean existConv = MessageTable.getInstance().checkChatConversationByThreadId(threadId, false);
		this.logger.debug("transferFile from db thread_id:" + threadId + " existConv = " + existConv);
		String convId = null;
		if (!existConv) {
			convId = SciIm.imGenerateGlobalGrpId();
			MessageTable.getInstance().addSingleChatConversation(threadId, convId, contact, null,
					System.currentTimeMillis(), 0, null, null);
		} else {
			convId = MessageTable.getInstance().getChatConversationIdByThreadId(threadId);
			if (TextUtils.isEmpty(convId)) {
				convId = SciIm.imGenerateGlobalGrpId();
				MessageTable.getInstance().updateSingleChatConversationId(threadId, convId);
			}
		}
		// A new contribution id is generated per send and stored on both the message and the
		// record.
		String contId = SciIm.imGenerateGlobalGrpId();
		LogApi.d("IM_FileTransferManager", "transferFile convId = " + convId + " contId = " + contId);
		msgIdArray[0] = MessageTable.getInstance().addOutgoingFileTransferAttachedTextMessage(threadId, contact,
				strBody, storedService, contId, null, null, encryptType);
		long msgId = msgIdArray[0];
		long fileSize = file.length();
		long recordId = MessageTable.getInstance().addFileTransferEntry(
				threadId,
				msgId,
				contact,
				null,
				2,
				officialUri,
				thumbnailPath,
				storedService,
				fileSize,
				msgContext,
				duration,
				0L,
				null,
				SysApi.TimeUtils.getGreenWichTime(System.currentTimeMillis()), globalTransId, 1, null, 0L, 2,
				contId, null, null,null, false, encryptType, encryptThumbData);

		MessagingApi.isNeedBroadCastDBChanged = true;
		MessagingApi.broadcastDbChanged();
		// The new global transfer id is registered as a one-to-one transfer (1) before sending, so
		// a failure before any native callback can still be retried.
		if (mResendManager != null)
			mResendManager.addToResendList(globalTransId, 4, 1);
		transferFile(recordId, contact, officialUri, thumbnailPath, duration, service, encryptType, encryptThumbData,
				serviceKind);
		return recordId;
	}

	/**
	 * Sets the record to 0 and submits only while online; an offline send is left at 0.
	 */
	public void transferFile(long recordId, String contact, String originalPath, String thumPath, int pttDuration,
			String service, int encryptType, String encryptThumbData, int serviceKind) {
		int call = getSciShareTypeBySaShareTypeString(service);
		MessageTable.getInstance().updateFileTransferStatus(recordId, 0);
		if (getNetAndImsStatus())
			this.mMessagingProcesser.transferFile(recordId, contact, originalPath, thumPath, pttDuration, call,
					encryptType, encryptThumbData, serviceKind);
	}
    /**
     * Writes only the file record, against a message id the caller already owns, registers it for
     * resend and submits it.
     */
    public long transferFileExt(String contact, String filePath, long  msgId, String commonFormat,
        String globalTransId, String shareMsgId, String generatedMessageId) {

        File file = new File(filePath);
        LogApi.d("IM_FileTransferManager", "transferFileExt filePath:" + filePath + ", contact:" + contact + ", msgId:"  + msgId);

        MessagingApi.isNeedBroadCastDBChanged = false;

        long threadId = MessageTable.getInstance().getOrCreateThreadId(contact);
        long fileSize = file.length();

        long recordId = MessageTable.getInstance().addFileTransferEntryExt(threadId, msgId, contact,
                null, 2, filePath, null, commonFormat,
                fileSize, null, 0, 0L, null, SysApi.TimeUtils.getGreenWichTime(System.currentTimeMillis()), globalTransId,
                1, null, 0L, 2,
                null, null, null, null, false, shareMsgId);

        MessagingApi.isNeedBroadCastDBChanged = true;
        MessagingApi.broadcastDbChanged();

        if (mResendManager != null) {
            mResendManager.addToResendList(globalTransId, 4,
                    1);
        }
        transferFileExt(recordId, contact, filePath, shareMsgId, generatedMessageId);

        return recordId;
    }
    /**
     * Same online gate as transferFile: the record is reset to 0 first and submitted only when
     * network and IMS are up.
     */
    public void transferFileExt(long recordId, String contact, String filePath, String shareMsgId, String generatedMessageId) {
        MessageTable.getInstance().updateFileTransferStatus(recordId,
                0);

        boolean isImsConnected = getNetAndImsStatus();
        if (isImsConnected) {
            mMessagingProcesser.transferFileExt(recordId, contact, filePath, shareMsgId, generatedMessageId);
        }
    }

    public long transferGenericFile(String contact, String filePath, long[] recordId,
            long messageId, String previewImage, int hadAccept, int duration, String shareMsgId) {
        // Sends a plain file with a new global transfer id; hadAccept is passed in the
        // encryption-type position.
        return transferFile(contact, filePath, recordId, messageId,
                "rcs.file", "[File]", duration,
                null, previewImage, SciShare.genGlobalTransferId(), hadAccept,
                shareMsgId, 0);
    }

    public long transferGenericFileExt(String contact, String filePath, long messageId, String shareMsgId) {
        // A new global message id is generated here for every call.
        return transferFileExt(contact, filePath, messageId, "rcs.file",
                SciShare.genGlobalTransferId(), shareMsgId, SciIm.imGenerateGlobalMsgIdExt());
    }

    /**
     * Sends a group file by group name; 0 comes back when the group or the resend record is
     * missing. With fileDbId above 0 the stored record is reused; otherwise new rows are written.
     */
    public long transferGroupFile(String groupName, String file, int type, int duration,
            long fileDbId, long[] recordIdInfo, String vcardFormat, String generatedMessageId,
            String conversationId) {

        LogApi.d("IM_FileTransferManager", "transferGroupFile groupName:" + groupName + ", file:" + file
                + ", fileDbId:" + fileDbId + ",filetype:" + type);
        long recordId = 0;
        ChatGroupEntry groupEntry =
                MessageTable.getInstance().getChatGroupEntryByGroupName(groupName);
        if (groupEntry == null) return recordId;

        String shareMsgId;
        if (fileDbId > 0) {
            // resend an existing record
            FileTransferEntry fileEntry =
                    MessageTable.getInstance().getFileTransferEntryByRecordId(fileDbId);
            if (fileEntry == null) {
                logger.debug("transferGroupFile Error fileDbId = " + fileDbId
                        + " groupName = " + groupName);
                return recordId;
            }

            LogApi.d("IM_FileTransferManager", "transferGroupFile fileEntry.file:" + fileEntry.getFileName());

            // The message and record go back to 0 and the message date becomes now, so the resent
            // item sorts as new.
            MessageTable.getInstance().markGroupMessageStatus(fileEntry.getMessageID(),
                    0);

            FileMessage fileMsg = getFileMessageByFileEntry(fileEntry);

            long primary_id = MessageTable.queryFileRecordIdByMsgId(Long.toString(fileEntry.getMessageID()),
                    2);
            MessageTable.getInstance().updateFileTransferStatus(primary_id,
                    0);

            if (fileMsg != null) {
                MessageTable.getInstance().markGroupMessageDataTime(fileMsg.getMsgId(), System.currentTimeMillis());

            }
            // Share type 5 broadcasts the raw group message; other types broadcast the file
            // message with status 32.
            if (5 != type) {
                broadCastMessageStatusChangeEvent(fileMsg, 32);
            } else {
                Message stickerMsg = MessageTable.getInstance().getMessageByMessageId(fileEntry.getMessageID(),
                        2);
                SciLog.logNty("IM_FileTransferManager", "EVENT_MESSAGE_STATUS_CHANGED transferFile status : "
                        + stickerMsg.getStatus());
                Intent intent = new Intent("com.huawei.rcs.message.EVENT_MESSAGE_STATUS_CHANGED");
                intent.putExtra("message", stickerMsg);
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            }
            // The stored duration and global transfer id replace the caller's values, so the
            // resend keeps its original identity.
            duration = fileEntry.getDuration();
            shareMsgId = fileEntry.getGlobalTransId();
            recordIdInfo[0] = fileEntry.getMessageID();
        } else {
            shareMsgId = SciShare.genGlobalTransferId();
            fileDbId = addTransferGroupFileToDb(groupEntry, file, type, duration, recordIdInfo,
                    vcardFormat, shareMsgId, generatedMessageId, conversationId, null);
        }
        if (mResendManager != null) {
            mResendManager.addToResendList(shareMsgId, 4,
                    2);
        }
        long threadId = groupEntry.getThreadId();
        //update ChatList display status.
        MessageTable.getInstance().updateChatGroupIsDispInChatList(threadId, 1);
        // Sent through the same helper as resends, which handles the missing-chat-URI case.
        recordId = transferGroupFileByEntry(groupEntry, fileDbId, file, type, duration,
                shareMsgId, vcardFormat, generatedMessageId, conversationId);
        return recordId;
    }

    public long transferGroupLocationFile(String groupName, String file, int type, int duration,
                                          long fileDbId, long[] recordIdInfo, String vcardFormat, String generatedMessageId,
                                          String conversationId, String jsonItem, int activityType) {

        LogApi.d("IM_FileTransferManager", "transferGroupFile groupName:" + groupName + ", file:" + file
                + ", fileDbId:" + fileDbId + ",");
        long recordId = 0;
        ChatGroupEntry groupEntry =
                MessageTable.getInstance().getChatGroupEntryByGroupName(groupName);
        if (groupEntry == null) return recordId;

        String shareMsgId;

        shareMsgId = SciShare.genGlobalTransferId();
        // Rows are always new here; the location JSON is parsed after they are written, and the
        // native location file is saved under the same global id used for the send.
        fileDbId = addTransferGroupFileToDb(groupEntry, file, type, duration, recordIdInfo,
                jsonItem, shareMsgId, generatedMessageId, conversationId, null);
        String jsonTitle = null;
        String longitude = null;
        String latitude = null;
        String accuracy =null;
        try {
            JSONObject object = new JSONObject(jsonItem);
            longitude = object.getString("longitude");
            if (TextUtils.isEmpty(longitude)) {
                LogApi.e("transferGroupLocationFile", "longitude is null");
            }
            jsonTitle= object.optString("body", "");
            latitude = object.optString("latitude", "");
            accuracy= object.optString("accuracy", "0");
            LogApi.d("IM_FileTransferManager", "transferGroupLocationFile longitude:" + longitude
                    + ",latitude:" + latitude+",accuracy:"+accuracy);
        } catch (JSONException e) {
            LogApi.e("transferGroupLocationFile", "longitude is null");
        }
        SciShare.saveRcsLocFile(jsonTitle, longitude, latitude, accuracy, file, shareMsgId);

        if (mResendManager != null) {
            mResendManager.addToResendList(shareMsgId, 4,
                    2);
        }
        long threadId = groupEntry.getThreadId();
        //update ChatList display status.
        MessageTable.getInstance().updateChatGroupIsDispInChatList(threadId, 1);
        recordId = transferGroupFileByEntry(groupEntry, fileDbId, file, type, duration,
                shareMsgId, vcardFormat, generatedMessageId, conversationId);
        return recordId;
    }

    public long transferImageFile(String contact, String filePath, long[] recordId,
            long messageId, String previewImage, int hadAccept,
            String sharingMsgId, int sendMode) {
        // A thumbnail is generated only for new sends with no preview and hadAccept other than 4.
        if (messageId <= 0 && TextUtils.isEmpty(previewImage) && hadAccept != 4) {
            // need to make the bigger picture to smaller and save to cache.
            previewImage = SysApi.BitmapUtils.createBitMapCompressFile(mContext, filePath);
        }
        logger.debug("transferImageFile() previewImage = " + previewImage
                + ",file:" + filePath + ",msgId:" + messageId);

        return transferFile(contact, filePath, recordId, messageId,
                "rcs.image", "[Image]", 0,
                null, previewImage, SciShare.genGlobalTransferId(), hadAccept,
                sharingMsgId, sendMode);
    }

    public long transferLocationFile(String contact, String jsonItem, String filePath, long[] recordId,
                                     long messageId,  int hadAccept) {
        String jsonTitle = null;
        String longitude = null;
        String latitude = null;
        String accuracy =null;
        logger.debug("transferLocationFile() msgId = " + messageId+",file:"
                + filePath);
        try {
            // A missing "longitude" throws and leaves the remaining fields null; the JSON text is
            // still sent as the message body.
            JSONObject object = new JSONObject(jsonItem);
            longitude = object.getString("longitude");
            if (TextUtils.isEmpty(longitude)) {
                LogApi.e("transferMassFile", "longitude is null");
            }
            jsonTitle= object.optString("body", "");
            latitude = object.optString("latitude", "");
            accuracy= object.optString("accuracy", "0");
            LogApi.d("IM_FileTransferManager", "transferLocationFile longitude:" + longitude
                    + ",latitude:" + latitude+",accuracy:"+accuracy);
        } catch (JSONException e) {
            LogApi.e("transferLocationFile", "longitude is null");
        }
        // The location file and the record share one new global transfer id, so native events for
        // the send match the file.
        String shareMsgId = SciShare.genGlobalTransferId();
        SciShare.saveRcsLocFile(jsonTitle, longitude, latitude, accuracy, filePath, shareMsgId);
        return transferFile(contact, filePath, recordId, messageId,
                "rcs.im", "[Location]", 0,
                jsonItem, null, shareMsgId, hadAccept,
                null, 0);
    }

    /**
     * Sends a file to a mass list. A missing conversation id is generated and an empty server URI
     * is replaced with a default. With fileDbId above 0 the stored record is reused, otherwise new
     * rows are written; the result is the record id, or 0 if the group is missing.
     */
    public long transferMassFile(long threadId, List<String> recipients, String file, int type,
            int duration, long fileDbId, long[] recordIdInfo, String shareMsgId,
             String caption, String jsonItem) {

        LogApi.d("IM_FileTransferManager", "transferMassFile threadId:" + threadId + ", file:" + file
                + ", fileDbId:" + fileDbId + ",");
        long recordId = 0;
        ChatGroupEntry groupEntry = MessageTable.getInstance().getChatGroupEntryByThreadId(threadId);
        if (groupEntry == null) return recordId;
        String conversationId = groupEntry.getConversationId();
        LogApi.d("IM_FileTransferManager", "transferMassFile conversationId:" + conversationId);

        if (TextUtils.isEmpty(conversationId)) {
            conversationId = SciIm.imGenerateGlobalGrpId();
        }
        String serverUri = SciCfg.getDmParam(DM_IM_AS_URI);
        if (serverUri == null || serverUri.equals("")) {
            serverUri = "sip:msg.psi.operator-ims.example";
        }

        String globalTransferId;
        if (fileDbId > 0) {
            // resend an existing record
            FileTransferEntry fileEntry =
                    MessageTable.getInstance().getFileTransferEntryByRecordId(fileDbId);
            if (fileEntry == null) {
                logger.debug("transferMassFile Error fileDbId = " + fileDbId);
                return recordId;
            }

            LogApi.d("IM_FileTransferManager", "transferMassFile fileEntry.file:" + fileEntry.getFileName());

            MessageTable.getInstance().markGroupMessageStatus(fileEntry.getMessageID(),
                    0);
            long primary_id = MessageTable.queryFileRecordIdByMsgId(Long.toString(fileEntry.getMessageID()),
                    3);
            MessageTable.getInstance().updateFileTransferStatus(primary_id,
                    0);
            FileMessage fileMsg = getFileMessageByFileEntry(fileEntry);
            broadCastMessageStatusChangeEvent(fileMsg, 32);
            duration = fileEntry.getDuration();
            globalTransferId = fileEntry.getGlobalTransId();
            recordIdInfo[0] = fileEntry.getMessageID();
        } else {
            globalTransferId = SciShare.genGlobalTransferId();
            fileDbId = addTransferMassFileToDb(threadId, null, file, type, duration,
                    recordIdInfo, shareMsgId, globalTransferId, caption, jsonItem);
        }
        // Mass transfers are registered for resend with chat type 3.
        if (mResendManager != null) {
            mResendManager.addToResendList(globalTransferId, 4,
                    3);
        }
        int sciType = getSciShareTypeBySaShareType(type);
        boolean isImsConnected = getNetAndImsStatus();

        // Submitted only while online; an offline send stays at status 0.
        if (isImsConnected) {
            mMessagingProcesser.transferMassFile(fileDbId, serverUri, recipients, file, duration,
                    globalTransferId, shareMsgId, sciType, conversationId, caption, jsonItem);
        }
        return fileDbId;
    }
    public long transferMassLocationFile(long threadId, List<String> recipients, String jsonItem, String file, int type,
                                         int duration, long fileDbId, long[] recordIdInfo, String shareMsgId,
                                         String caption, String locationTitle ) {

        LogApi.d("IM_FileTransferManager", "transferMassFile threadId:" + threadId + ", file:" + jsonItem
                + ", fileDbId:" + fileDbId + ",");
        long recordId = 0;
        ChatGroupEntry groupEntry = MessageTable.getInstance().getChatGroupEntryByThreadId(threadId);
        if (groupEntry == null) return recordId;
        String conversationId = groupEntry.getConversationId();
        LogApi.d("IM_FileTransferManager", "transferMassFile conversationId:" + conversationId);

        if (TextUtils.isEmpty(conversationId)) {
            conversationId = SciIm.imGenerateGlobalGrpId();
        }
        String serverUri = SciCfg.getDmParam(DM_IM_AS_URI);
        if (serverUri == null || serverUri.equals("")) {
            serverUri = "sip:msg.psi.operator-ims.example";
        }

        String globalTransferId;

        globalTransferId = SciShare.genGlobalTransferId();
        // jsonItem is passed as the message text, so the mass message body is the location JSON
        // rather than label plus path.
        fileDbId = addTransferMassFileToDb(threadId, jsonItem, file, type, duration,
                recordIdInfo, shareMsgId, globalTransferId, caption, locationTitle);

        String jsonTitle = null;
        String longitude = null;
        String latitude = null;
        String accuracy =null;
        try {
            JSONObject object = new JSONObject(jsonItem);
            longitude = object.getString("longitude");
            if (TextUtils.isEmpty(longitude)) {
                LogApi.e("transferMassFile", "longitude is null");
            }
            jsonTitle= object.optString("body", "");
            latitude = object.optString("latitude", "");
            accuracy= object.optString("accuracy", "0");
            LogApi.d("IM_FileTransferManager", "transferMassFile longitude:" + longitude
                    + ",latitude:" + latitude+",accuracy:"+accuracy);
        } catch (JSONException e) {
            LogApi.e("transferMassFile", "longitude is null");
        }
        // The location file is written after the rows, under the global id used for the send.
        SciShare.saveRcsLocFile(jsonTitle, longitude, latitude, accuracy, file, globalTransferId);

        int sciType = getSciShareTypeBySaShareType(type);
        boolean isImsConnected = getNetAndImsStatus();

        if (isImsConnected) {
            mMessagingProcesser.transferMassFile(fileDbId, serverUri, recipients, file, duration,
                    globalTransferId, shareMsgId, sciType, conversationId, caption, locationTitle);
        }
        return fileDbId;
    }

    public long transferPttFile(String contact, String filePath, long[] recordId, int duration,
            long messageId, int hadAccept) {
        logger.debug("transferPttFile() duration = " + duration + ",file:" + filePath);
        // No thumbnail and no encryption data are sent with voice clips.
        return transferFile(contact, filePath, recordId, messageId,
                "rcs.ptt", "[Voice message]", duration,
                null, null, SciShare.genGlobalTransferId(), hadAccept,
                null, 0);
    }

    /**
     * Records a one-to-one file that never reaches the network: conversation, message and record
     * are written, then marked failed (message failure, record 7).
     */
    public long transferShareFileAsFailed(String contact, String filePath, int duration,
            int shareType, String description) {
        File file = new File(filePath);
        String file_type = "";
        logger.debug("transferShareFileAsFailed file = " + filePath + " shareType = "
                + shareType + " description =  contact = " + contact);
        // Share types 4 to 8 pick a label; any other value leaves an empty label, so the body
        // becomes " file:/" plus the path.
        switch (shareType) {
            case 4: {
                file_type = "[File]";
                break;
            }
            case 5: {
                file_type = "[Image]";
                break;
            }
            case 6: {
                file_type = "[Voice message]";
                break;
            }
            case 7: {
                file_type = "[Video]";
                break;
            }
            case 8: {
                file_type = "[vCard]";
                break;
            }
            default:
                break;
        }
        String body = file_type + " file:/" + filePath;
        MessagingApi.isNeedBroadCastDBChanged = false;

        long threadId = MessageTable.getInstance().getOrCreateThreadId(contact);
        boolean existConv = MessageTable.getInstance().checkChatConversationByThreadId(threadId, false);
        logger.debug("transferShareFileAsFailed from db thread_id:" + threadId + " existConv = " + existConv);
        if (!existConv){
            String conversationId = SciIm.imGenerateGlobalGrpId();
            MessageTable.getInstance().addSingleChatConversation(
                    threadId, conversationId, contact, null, System.currentTimeMillis(), 0, null, null);
        } else {
            String converId = MessageTable.getInstance().getChatConversationIdByThreadId(threadId);
            if (TextUtils.isEmpty(converId)) {
                String conversationId = SciIm.imGenerateGlobalGrpId();
                MessageTable.getInstance().updateSingleChatConversationId(threadId,
                        conversationId);
            }
        }

        String generatedMessageId = SciIm.imGenerateGlobalGrpId();
        long messageId =
                MessageTable.getInstance().addOutgoingFileTransferAttachedTextMessage(threadId,
                        contact, body, MessageTable.mapMessageTypeToService(shareType),
                        generatedMessageId, null, null, 0);
        long fileSize = file.length();
        String vcardString = null;
        // Only vCards (8) store parsed card text; an unreadable card stores null.
        switch (shareType) {
            case 8: {
                VCardEntry vcardEntry = MessageUtil.readVCard(filePath);
                if (vcardEntry != null) {
                    vcardString = vcardEntry.toString();
                }
                break;
            }
            default:
                break;
        }

        long recordId =
                MessageTable.getInstance().addFileTransferEntry(threadId, messageId, contact, null,
                        2, filePath, description,
                        MessageTable.mapMessageTypeToService(shareType), fileSize, vcardString, duration, 0L,
                        null, null, null, 1, null, 0L,
                        2, generatedMessageId, null,
                        null, null,false, 0, null);

        MessagingApi.isNeedBroadCastDBChanged = true;
        MessagingApi.broadcastDbChanged();
        logger.debug("transferShareFileAsFailed record_id = " + recordId
                + " message_id = " + messageId + " thread_id = " + threadId);
        MessageTable.getInstance().markOutgoingTextMessageStatusAsFailure(messageId);
        MessageTable.getInstance().updateFileTransferStatus(recordId,
                7);
        return recordId;
    }

    /**
     * Returns -1 without writing anything when the card cannot be parsed; otherwise its text is
     * sent as file content with a label-plus-path body.
     */
    public long transferVcardFile(String contact, String filePath, long[] recordId,
        long messageId, String previewImage) {
        VCardEntry vCardEntry = MessageUtil.readVCard(filePath);
        logger.debug("transferVcardFile() vCardEntry = " + vCardEntry
                + ",file:" + filePath + ",previewImage:" + previewImage);
        if (vCardEntry == null) {
            return -1L;
        }
        String shareMsgId = SciShare.genGlobalTransferId();
        return transferFile(contact, filePath, recordId, messageId,
                "rcs.vcard", "[vCard]", 0,
                vCardEntry.toString(), previewImage, shareMsgId, 0,
                null, 0);
    }

    public long transferVideoFile(String contact, String filePath, long[] recordId, long messageId,
            String previewImage, int hadAccept, int sendMode) {
        logger.debug("transferVideoFile() msgId = " + messageId+",file:" + filePath);
        // An empty path returns -1 before any rows are written.
        if (TextUtils.isEmpty(filePath)) {
            return -1L;
        }

        int duration = 0;
        // Duration and a first-frame thumbnail are computed only for new sends; a resend reuses
        // the stored values and passes duration 0.
        if (messageId <= 0) {
            Object[] values = FileTransferManager.getVideoImageAndDuration(mContext, filePath);
            duration = (Integer) values[1];
            if (TextUtils.isEmpty(previewImage)) {
                previewImage = (String) values[0];
            }
        }
        logger.debug("transferVideoFile() duration = " + duration + ",file:" + filePath+",previewImage:"+previewImage);

        return transferFile(contact, filePath, recordId, messageId,
                "rcs.video", "[Video]", duration,
                null, previewImage, SciShare.genGlobalTransferId(), hadAccept,
                null, sendMode);
    }
}
