/*
 * Acts as a process-wide facade over a chat manager and a file transfer manager. Callers first
 * obtain the single instance through getInstance(Context), whose construction builds both
 * managers, registers this object as their listener and creates the MessageTable instance; most
 * public and protected methods then delegate to one manager after a null check. Every transfer
 * that creates a session here stores it in a shared concurrent map keyed by its record id, and
 * manager callbacks look sessions up there to forward acceptance and progress and remove them on
 * completion, cancellation, failure, rejection or termination. Group file sends that the chat
 * manager marks as waiting are only written to the database and are resent when a group-created or
 * invited callback carries a non-empty recreate id, or exited on a recreate error. Group and
 * composing events go to registered in-process or remote listeners and out as
 * LocalBroadcastManager intents.
 */
package com.huawei.rcs.message;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.huawei.rcs.common.PeerInfo;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.system.SysApi;
import com.huawei.rcs.utils.FileTransUtils;
import com.huawei.rcs.utils.MessageUtil;
import com.huawei.rcs.utils.logger.Logger;
import com.huawei.sci.SciIm;
import com.huawei.sci.SciLog;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Implements four listener interfaces so that both managers built in init can call back into this
 * one object; the callbacks work on the static session map and listener lists shared by every
 * method below.
 */
public class Messaging implements ChatManagerEventListener, FileTransferListener, FileTransferManagerEventListener,
        FileTransferSessionListener {

    /**
     * Set only inside the synchronized getInstance(Context); getInstance() reads it without
     * locking and returns null until that first call has completed.
     */
    private static Messaging instance;

    protected static final String Log_TAG_Head = "IM_";

    /**
     * Appended to the current millisecond clock to name each location file under the sentLocation
     * directory, so a clock reading of 5000 gives the name 5000.xml.
     */
    private static String LOCATION_SUFFIX_NAME = ".xml";

    private static final String TAG = Log_TAG_Head + "Messaging";

    /**
     * Public message kind codes numbered 0 to 6 for callers; the file-type arguments passed inside
     * this class follow their own numbering, for example the video paths pass 4 while
     * MESSAGE_TYPE_VIDEO is 6, so the two sets are not interchangeable.
     */
    public static final int MESSAGE_TYPE_TEXT = 0;

    public static final int MESSAGE_TYPE_PTT = 1;

    public static final int MESSAGE_TYPE_IMAGE = 2;

    public static final int MESSAGE_TYPE_LOCATION = 3;

    public static final int MESSAGE_TYPE_FILE = 4;

    public static final int MESSAGE_TYPE_VCARD = 5;

    public static final int MESSAGE_TYPE_VIDEO = 6;

    /**
     * Assigned in init; most methods check it for null first and then return 0, null, false or
     * nothing instead of calling through.
     */
    private static ChatManager mImManager = null;

    /**
     * Assigned in init alongside the chat manager; it performs the actual transfers and database
     * writes behind every session created in this class.
     */
    private static FileTransferManager mFtManager = null;

    /**
     * Needed for LocalBroadcastManager, bitmap compression and the managers' setContext calls; the
     * same context is handed to MessageTable.createInstance.
     */
    private Context mContext;

    /**
     * Group listeners are called synchronously before each group broadcast; being an ArrayList, a
     * listener registered twice is notified twice, and removeGroupListener drops one occurrence
     * per call.
     */
    private static final List<GroupChatEventListener> mGcSessions = new ArrayList<GroupChatEventListener>();

    /**
     * Live sessions keyed by the record id the file transfer manager returns;
     * createFileTransferSession adds entries, while the terminal callbacks and
     * cancelAllGroupFileSession remove them. Accepted and progress callbacks leave entries in
     * place.
     */
    private static ConcurrentMap<Long, FileTransferSession> mFtSessions = new ConcurrentHashMap<Long, FileTransferSession>();

    /**
     * Each remote listener is registered with the contact it watches as its cookie, which
     * onReceiveComposingStatus compares against the incoming contact.
     */
    private static RemoteCallbackList<IComposingStatusEventListener> mIComposingStatusEventListeners = new RemoteCallbackList<IComposingStatusEventListener>();

    /**
     * Receives handleFileStarted fan-out; entries are added and removed by the register and remove
     * methods below with no null filtering.
     */
    private static final List<FileTransferListener> mFileTransferListener = new ArrayList<FileTransferListener>();

    /**
     * Read and written only through getSupDb and setSupDb here; starts as true.
     */
    private static boolean mbSupDb = true;

    /**
     * Starts true and is cleared after the first secretary insert; nothing in this class sets it
     * back, so at most one such message is inserted per loaded class.
     */
    private static boolean bSecretarty = true;

    private Logger logger = Logger.getLogger(TAG);

    /**
     * Reachable only through getInstance(Context); the context must be stored before init because
     * init hands it to both managers, FileMessageExt and MessageTable.
     */
    private Messaging(Context context) {

        logger.info("Messaging is loaded");

        mContext = context;

        init();

    }

    /**
     * Reports the create outcome to receivers in this process only; the created and invited
     * callbacks send true and the recreate error sends false.
     */
    private void broadcastGroupCreateStatus(String groupId, boolean status) {

        Intent intent = new Intent("com.huawei.rcs.message.EVENT_GROUP_CREATE");

        intent.putExtra("status", status);

        intent.putExtra("group_id", groupId);

        SciLog.logNty(TAG, "broadcast EVENT_GROUP_CREATE groupId " + groupId + " status = " + status);

        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

    }

    /**
     * The member URI from the callback travels in the pc_uri extra next to the group id and the
     * add result.
     */
    private void broadcastGroupMemberAdded(String groupName, boolean status, String pcUri) {

        SciLog.logNty(TAG, "EVENT_GROUP_MEMBER_ADD_RESULT groupId : " + groupName + " status : " + status);

        Intent intent = new Intent("com.huawei.rcs.message.EVENT_GROUP_MEMBER_ADD_RESULT");

        intent.putExtra("status", status);

        intent.putExtra("group_id", groupName);

        intent.putExtra("pc_uri", pcUri);

        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

    }

    /**
     * Sends the member count read from GroupMessageTable and, when msgId is positive, the stored
     * message as well; a msgId of 0 or less sends the count alone and logs a null content.
     */
    private void broadcastGroupMemberChange(String groupName, long msgId) {

        int count = GroupMessageTable.getGroupMemberCount(null, groupName);

        Intent intent = new Intent("com.huawei.rcs.message.EVENT_GROUP_MEMBER_CHANGE");

        intent.putExtra("count", count);
        intent.putExtra("group_id", groupName);

        String content = null;

        if (msgId > 0) {

            Message message = MessageTable.getInstance().getMessageByMessageId(msgId, 2);

            intent.putExtra("message", message);

            content = message.getBody();
        }

        SciLog.logNty(TAG, "EVENT_GROUP_MEMBER_CHANGE groupId : " + groupName + " memberCount : " + count
                + " msgId : " + msgId + " content : " + content);

        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

    }

    /**
     * Mirror of the member-added broadcast for removals, carrying the removed member URI in
     * pc_uri.
     */
    private void broadcastGroupMemberRemove(String groupName, boolean status, String pcUri) {

        SciLog.logNty(TAG, "EVENT_GROUP_MEMBER_REMOVE_RESULT groupId : " + groupName + " status : " + status);

        Intent intent = new Intent("com.huawei.rcs.message.EVENT_GROUP_MEMBER_REMOVE_RESULT");

        intent.putExtra("status", status);

        intent.putExtra("group_id", groupName);

        intent.putExtra("pc_uri", pcUri);

        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

    }

    /**
     * Stops every group session addressed to groupName: each match gets exitGroupFileTransfer with
     * bClear, and its id is collected so map entries are removed only after the scan. Sessions
     * whose chat type is not 2, whose session id is not positive, or whose remote contact differs
     * are left alone. Returns at once when either the manager or groupName is null.
     */
    private void cancelAllGroupFileSession(String groupName, boolean bClear) {

        if ((mFtManager == null) || groupName == null) {

            return;

        }

        FileTransferSession ftSession;

        List<Long> fileDbIdList = new ArrayList<Long>();

        logger.debug("cancelAllGroupFileSession groupName=" + groupName + " mFtSessions.size = "

        + mFtSessions.size());

        try {

            // ConcurrentHashMap key iteration is weakly consistent, so sessions added by callbacks
            // during the scan may or may not be visited.
            for (long fileDbId : mFtSessions.keySet()) {

                ftSession = mFtSessions.get(fileDbId);

                if (ftSession == null) {

                    continue;

                }

                // only group chat sessions
                if (2 != ftSession.getChatType()) {

                    continue;

                }

                // The session id, not the map key, drives the rest of the loop; for sessions built
                // by createFileTransferSession the two are equal because both come from the same
                // fileDbId.
                fileDbId = ftSession.getSessionId();

                logger.debug("cancelAllGroupFileSession fileDbId=" + fileDbId + " getFileName = "

                + ftSession.getFileName() + " msgId = " + ftSession.getMessageID());

                if (0 < fileDbId) {

                    if (groupName.equals(ftSession.getRemoteContact())) {

                        fileDbIdList.add(fileDbId);

                        mFtManager.exitGroupFileTransfer(groupName, fileDbId, ftSession.getFiletype(),

                        ftSession.getMessageID(), bClear);

                        logger.debug("cancelAllGroupFileSession groupName=" + groupName + " fileDbId="

                        + fileDbId + " msgId = " + ftSession.getMessageID());

                    }

                }

            }

        } catch (Exception e) {

            logger.error("cancelAllGroupFileSession Error groupName=" + groupName);

        }

        // Runs even after the catch above, so every session that already received
        // exitGroupFileTransfer before an exception is still dropped from the map.
        for (Long fileDbId : fileDbIdList) {

            mFtSessions.remove(fileDbId);

        }

        fileDbIdList.clear();

    }

    /**
     * One-to-one overload: chat type 1, not waiting, no preview, outgoing, and no contribution or
     * reply-to ids.
     */
    private FileTransferSession createFileTransferSession(long fileDbId, String recipient, String filePath,

    int ftType, long msgId) {

        return createFileTransferSession(fileDbId, recipient, filePath, ftType,

        msgId, 1, false, null, false, null, null);

    }

    /**
     * Builds a session, copies the identifiers onto it and registers it under fileDbId, replacing
     * any session already stored under that key. fileDbId serves as session id, record id and map
     * key at once, which is what lets the manager callbacks find it again. The waiting flag,
     * preview path and chat type are stored only when chatType is 2, so mass sessions with chat
     * type 3 keep whatever defaults a new session starts with.
     */
    private FileTransferSession createFileTransferSession(long fileDbId, String recipient, String filePath,

    int ftType, long msgId, int chatType, boolean bWaiting, String previewPath, boolean bReceived, String globalMsgId, String globalGrpId) {

        FileTransferSession session = new FileTransferSession(fileDbId, this);

        session.setSessionId(fileDbId);

        session.setRemoteContact(recipient);

        session.setFileName(filePath);

        session.setMessageID(msgId);

        session.setRecordId(fileDbId);

        session.setFiletype(ftType);

        session.setReceivedSession(bReceived);

        session.setContributionId(globalMsgId);

        session.setReplyToContId(globalGrpId);

        // group chat sessions keep the waiting state and preview image
        if (2 == chatType) {

            session.setChatType(chatType);

            session.setWaiting(bWaiting);

            session.setCompressImage(previewPath);

        }

        logger.debug("createFileTransferSession() recipient:" + recipient + ", messageId: " + msgId

        + " recordId:" + fileDbId + "file:" + filePath);

        mFtSessions.put(fileDbId, session);

        return session;

    }

    /**
     * Returns null before getInstance(Context) has run; transferGroupLocationFile calls it to
     * reach the settings of the existing instance.
     */
    public static Messaging getInstance() {

        return instance;

    }

    /**
     * Synchronized so two first callers cannot both construct; later calls ignore their context
     * argument and return the existing instance.
     */
    public synchronized static Messaging getInstance(Context context) {

        if (instance == null) {

            instance = new Messaging(context);

        }

        return instance;

    }

    public static boolean getSupDb() {

        return mbSupDb;

    }

    /**
     * Order matters: the managers must exist before setContext and addListener, and
     * MessageTable.createInstance must run before any method here calls MessageTable.getInstance,
     * such as the failure-recording helpers and broadcastGroupMemberChange. Registering this
     * object on both managers is what routes the callbacks below here.
     */
    private void init() {

        mImManager = ManagerFactory.createChatManager();

        mFtManager = ManagerFactory.createFileTransferManager();

        mImManager.setContext(mContext);

        mFtManager.setContext(mContext);

        FileMessageExt.setContext(mContext);

        mImManager.addListener(this);

        mFtManager.addListener(this);

        logger.info("Messaging init()");

        mImManager.attachResendManager();

        mFtManager.attachResendManager();

        MessageTable.createInstance(mContext);

    }

    /**
     * Sends the group sessions for groupName that transferGroupFile parked as waiting. Each
     * qualifying session has its waiting flag cleared, then goes to the manager's
     * transferGroupFile with duration 0 and its stored file name, type, preview, contribution id
     * and reply-to id; it stays in the map under the same key and the returned record id is only
     * logged. Non-group, non-waiting, other-group and non-positive-id sessions are skipped.
     */
    private void reSendAllGroupFile(String groupName) {

        if ((mFtManager == null) || groupName == null) {

            return;

        }

        FileTransferSession ftSession;

        try {

            long fileDbId;

            long recordId = 0;

            // One-element out-parameter array for the manager's message id; its contents are not
            // read afterwards in this method.
            long msgId[] = { 0 };

            Collection<FileTransferSession> ftSessionIt = mFtSessions.values();

            Iterator<?> iter = ftSessionIt.iterator();

            while (iter.hasNext()) {

                ftSession = (FileTransferSession) iter.next();

                if (ftSession == null) {

                    continue;

                }

                // only waiting group chat sessions
                if (2 != ftSession.getChatType()) {

                    continue;

                }

                if (!ftSession.getWaiting()) {

                    continue;

                }

                fileDbId = ftSession.getSessionId();

                if (0 < fileDbId) {

                    if (groupName.equals(ftSession.getRemoteContact())) {

                        // Clearing the flag before sending means a later group-created callback
                        // will not send this file again, even if the transfer call below throws.
                        ftSession.setWaiting(false);

                        recordId = mFtManager.transferGroupFile(groupName, ftSession.getFileName(),

                        ftSession.getFiletype(), 0, fileDbId, msgId,

                        ftSession.getCompressImage(), ftSession.getContributionId(),

                        ftSession.getReplyToContId());

                        logger.debug("reSendAllGroupFile groupName=" + groupName + " fileDbId = " + fileDbId

                        + " recordId = " + recordId);

                    }

                }

            }

        } catch (Exception e) {

            // An exception stops the scan; sessions not yet reached keep their waiting flag and
            // are picked up by the next call for this group.
            logger.debug("reSendAllGroupFile Error groupName = " + groupName);

        }

    }

    private void sendFileReceivedBroadcast(long fileDbId, long messageId, long groupId, String contact,

    String fileName, int fileType, String previewImage, int category) {

    }

    public static void setDefaultVideoImage(String path) {

        FileTransferManager.setDefaultVideoImage(path);

    }

    public static void setSupDb(boolean set) {

        mbSupDb = set;

    }

    /**
     * Common path for every public group file send. A global id is generated and
     * setWaitGroupFileMessage decides whether the file must wait: if so only a database record is
     * written, otherwise the file goes straight to the manager's transferGroupFile. Either way a
     * group session (chat type 2) is created with the waiting flag set to that answer, so
     * reSendAllGroupFile can later send the parked ones. Returns null with no side effect when
     * either manager is null.
     */
    private IFileTransferSession transferGroupFile(String groupName, String filePath, int fileType, int duration,

    long fileDbId, String filePreviewImagePath) {

        LogApi.d(TAG, "transferGroupFile mImManager:" + mImManager + ", groupName:" + groupName + ", file:"

        + filePath);

        // check if IM Manager is connected

        if (mImManager == null) {

            return null;

        }

        // check if file transfer manager is connected

        if (mFtManager == null) {

            return null;

        }

        // Transfer the all file

        long msgId[] = { 0 };

        long fileTransferRecordId = 0;

        // Becomes the session's contribution id as well as the manager argument, so a later resend
        // from reSendAllGroupFile reuses this id instead of generating another.
        String globalMsgId = SciIm.imGenerateGlobalGrpId();

        // check the group chat is active or not , if not active transfer thumbnail

        boolean isActivity = mImManager.setWaitGroupFileMessage(groupName, filePath);

        if (isActivity) {

            // add the record to db waiting send in activity group chat in onChatGroup

            // Active Callback.

            if (fileDbId > 0) {

                // A positive fileDbId is passed to resetTransferGroupFileToDb instead of adding a
                // new row; the id returned becomes the session key.
                fileTransferRecordId = mFtManager.resetTransferGroupFileToDb(groupName, fileDbId, msgId, fileType);

            } else {

                fileTransferRecordId = mFtManager.addTransferGroupFileToDb(groupName, filePath, fileType,

                duration, msgId, filePreviewImagePath, globalMsgId, null, null);

            }

        } else {

            // Not waiting: the file is handed to the manager now, with fileDbId passed through as
            // given, and its record id keys the session.
            fileTransferRecordId = mFtManager.transferGroupFile(groupName, filePath, fileType, duration,

            fileDbId, msgId, filePreviewImagePath, globalMsgId, null);

        }

        // Create a file transfer session

        return createFileTransferSession(fileTransferRecordId, groupName, filePath, fileType, msgId[0],

        2, isActivity, filePreviewImagePath, false, globalMsgId, null);

    }

    /**
     * Overload with no preview image, used by the PTT and video fail paths.
     */
    private long transferGroupFileAsFail(String groupName, String filePath, int fileType, int duration) {

        return transferGroupFileAsFail(groupName, filePath, fileType, duration, null);

    }

    /**
     * Writes a failed group send to the database and returns its record id; no session is created
     * and nothing is sent, so no callback refers to this id here. Returns 0 when the file transfer
     * manager is null.
     */
    private long transferGroupFileAsFail(String groupName, String filePath, int fileType, int duration,

    String filePreviewImagePath) {

        long fileDbId = 0;

        if (mFtManager == null) {

            return fileDbId;

        }

        // Transfer the all file

        long msgId[] = { 0 };

        fileDbId = mFtManager.addTransferGroupFileToDbAsFail(groupName, filePath, fileType, duration, msgId,

        filePreviewImagePath);

        logger.debug("Transfer fail file to " + groupName + ", messageId: " + msgId[0] + " recordId = "

        + fileDbId);

        return fileDbId;

    }

    /**
     * Null in gives null out and an empty list gives an empty list; each participant's URI and
     * name are copied in list order.
     */
    private List<ChatMemberEntry> translateParticipantToChatMemberInfo(List<Participant> participantList) {

        if (participantList == null) {

            return null;

        }

        List<ChatMemberEntry> chatMemberEntryList = new ArrayList<ChatMemberEntry>();

        for (Participant participant : participantList) {

            ChatMemberEntry chatMemberEntry = new ChatMemberEntry();

            chatMemberEntry.setRcsUri(participant.getUri());

            chatMemberEntry.setNickName(participant.getName());

            chatMemberEntryList.add(chatMemberEntry);

        }

        return chatMemberEntryList;

    }

    /**
     * Single-participant form of the same copy, used by transferChairRight; null gives null.
     */
    private ChatMemberEntry translateParticipantToChatMemberSingle(Participant participant) {

        if (participant == null) {

            return null;

        }

        ChatMemberEntry chatMemberEntry = new ChatMemberEntry();

        chatMemberEntry.setRcsUri(participant.getUri());

        chatMemberEntry.setNickName(participant.getName());

        return chatMemberEntry;

    }

    public String UTCToLocalTime(long date) {

        return SciIm.UTCToLocalTime(date);

    }

    /**
     * onReceiveMissCall multiplies this seconds result by 1000 to get milliseconds.
     */
    public long UTCToLocalTimeSec(long date) {

        return SciIm.UTCToLocalTimeSec(date);

    }

    /**
     * Returns 0 when the chat manager is null, otherwise whatever acceptFileExt on the chat
     * manager returns.
     */
    protected long acceptFileExt(String contact, String fileId, String ContributionID, Intent intent) {

        LogApi.d(TAG, "acceptFileExt recipient : " + contact + " filePath : " + fileId + " fileId : "

        + ContributionID);

        if (mImManager == null) {

            return 0;

        }

        return mImManager.acceptFileExt(contact, fileId, ContributionID, intent);

    }

    public void acceptFileTransfer(long fileDbId, int msgId) {

        mFtManager.acceptFileTransfer(fileDbId, msgId);

    }

    /**
     * Unlike the delegates that quietly return, this and the other session operations from the
     * listener interface throw when the file transfer manager is null, which is why
     * onReceiveIncomingGroupTransfer wraps its call in try/catch.
     */
    @Override
    public void acceptFileTransferSession(long fileDbId) throws Exception {

        logger.debug("Accept file transfer session: sessionId = " + fileDbId);

        if (mFtManager == null) {

            throw new Exception("File Transfer Manager is NOT ready.");

        }

        mFtManager.acceptFileTransferSession(fileDbId);

    }

    /**
     * Null listeners are ignored; the contact becomes the RemoteCallbackList cookie that filters
     * composing events for this listener.
     */
    public void addComposingStatusEventListener(String contact, IComposingStatusEventListener listener) {

        if (listener != null) {

            mIComposingStatusEventListeners.register(listener, contact);

        }

    }

    /**
     * Records a location entry without sending it: fresh global ids are generated, the contact's
     * thread is looked up or created, the text is stored with a [Location] prefix and marked
     * failed at once, and the new message id is returned.
     */
    public long addLocationAndMarkStatusAsFailure(String contact, String locationInfo) {

        logger.debug("addLocationAndMarkStatusAsFailure Location to: " + contact + ", locationInfo: "

        + locationInfo);

        String globalMsgId = SciIm.imGenerateGlobalMsgId();

        String globalGrpId = SciIm.imGenerateGlobalGrpId();

        // Location is saved as STATUS_FAILED msg

        long threadId = MessageTable.getInstance().getOrCreateThreadId(contact);

        long messageId = MessageTable.getInstance().addOutgoingLocationMessage(threadId, contact,

        "[Location]" + locationInfo, globalMsgId, globalGrpId, null, null, 0);

        MessageTable.getInstance().markOutgoingTextMessageStatusAsFailure(messageId);

        return messageId;

    }

    /**
     * Text counterpart of the location helper: stored under service type rcs.im and marked failed
     * straight away, so the message appears in the thread without any send attempt.
     */
    public long addOutgoingAndMarkStatusAsFailure(String contact, String message) {

        String globalMsgId = SciIm.imGenerateGlobalMsgId();

        String globalGrpId = SciIm.imGenerateGlobalGrpId();

        long threadId = MessageTable.getInstance().getOrCreateThreadId(contact);

        long messageId = MessageTable.getInstance().addOutgoingTextMessage(threadId, contact, message,

        globalMsgId, "rcs.im", globalGrpId, null, null, -1, 0);

        MessageTable.getInstance().markOutgoingTextMessageStatusAsFailure(messageId);

        return messageId;

    }

    /**
     * Returns silently on a null name or list, an empty list, or a missing chat manager; otherwise
     * all participants are converted and passed to addGroupChatMember in a single call.
     */
    protected void addParticipants(String groupName, List<Participant> participantList) {

        // Parameters check

        if ((groupName == null) || (participantList == null)) {

            return;

        }

        logger.debug("Add participants: groupName = " + groupName + ", count = " + participantList.size());

        if (participantList.size() < 1) {

            return;

        }

        // check if IM Manager is connected

        if (mImManager == null) {

            return;

        }

        // Emit the operation under a chat group session

        List<ChatMemberEntry> chatMemberEntryList = translateParticipantToChatMemberInfo(participantList);

        mImManager.addGroupChatMember(groupName, chatMemberEntryList);

    }

    /**
     * Inserts an incoming system message with service type rcs.sysim into the thread for
     * phoneNumber. Only the first call after the class loads inserts; bSecretarty is then cleared,
     * so every later call returns -1 without touching MessageTable.
     */
    public long addSecretaryMessageToInbox(String phoneNumber, String content) {

        logger.debug("addSecretaryMessageToInbox recipient = " + phoneNumber);

        if (!bSecretarty) {

            return -1;

        }

        long threadId = MessageTable.getInstance().getOrCreateThreadId(phoneNumber);

        logger.debug("addSecretaryMessageToInbox thread_id = " + threadId);

        long messageId = -1;

        messageId = MessageTable.getInstance().addIncomingTextMessage(threadId, phoneNumber, content, "", "",

        "rcs.sysim", null, null, null, false, 0, null);

        bSecretarty = false;

        return messageId;

    }

    protected void broadCastMessageGroupConversationContactChangedEvent() {

        SciLog.logNty(TAG, "EVENT_MESSAGE_GROUP_CONVERSATION_CONTACT_CHANGED_NOTIFY");

        Intent intent = new Intent("com.huawei.rcs.message.EVENT_MESSAGE_GROUUP_CONVERSATION_CONTACT_CHANGED_NOTIFY");

        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

    }

    protected long cancelFileExt(String contact, String fileId, Intent intent) {

        LogApi.d(TAG, "cancelFileExt recipient : " + contact + " fileId : " + fileId);

        if (mImManager == null) {

            return 0;

        }

        return mImManager.cancelFileExt(contact, fileId, intent);

    }

    @Override
    public void cancelFileTransferSession(long fileDbId) throws Exception {

        logger.debug("Accept file transfer session: sessionId = " + fileDbId);

        if (mFtManager == null) {

            throw new Exception("File Transfer Manager is NOT ready.");

        }

        mFtManager.cancelFileTransferSession(fileDbId);

    }

    public void cancelFileTransferSession(long fileDbId, int msgId) {

        mFtManager.cancelFileTransferSession(fileDbId, msgId);

    }

    /**
     * Returns -1 when the chat manager is null. For permanent groups the group's file sessions are
     * exited with bClear true before the history of thread_id is cleared; other groups go straight
     * to the history clear.
     */
    protected int clearGroupChatHistory(String groupName, long thread_id) {

        if (mImManager == null) {

            return -1;

        }

        LogApi.d("TAG", "clearGroupChatHistory, groupName : " + groupName + " isPremanentGroup : "

        + mImManager.isPremanentGroup(groupName));

        // if it is ftr chat ,clear the files download

        if (mImManager.isPremanentGroup(groupName)) {

            cancelAllGroupFileSession(groupName, true);

        }

        return mImManager.clearGroupChatHistory(thread_id);

    }

    public void close() {

    }

    public long convertGMTToUTC(String sTimestamp) {

        return SciIm.convertGMTToUTC(sTimestamp);

    }

    public void deleteGroup(long threadId) {

        logger.debug("delete group: threadId = " + threadId);

        // check if IM Manager is connected

        if (mImManager != null) {

            // Emit the operation under a chat group session

            mImManager.deleteGroupChat(threadId);

        }

    }

    /**
     * Passes true as the third exitGroupChat argument where exitGroup passes false, and, unlike
     * exitGroup, stops no file sessions; an empty group name is logged and the call still
     * proceeds.
     */
    protected void dismissGroup(String groupName, boolean clearHistory) {

        if (TextUtils.isEmpty(groupName)) {

            LogApi.d("TAG", "dismissGroup groupName is null");

        }

        logger.debug("Dismiss group: groupName = " + groupName);

        // check if IM Manager is connected

        if (mImManager != null) {

            // Emit the operation under a chat group session

            mImManager.exitGroupChat(groupName, clearHistory, true);

        }

    }

    /**
     * For permanent groups the file sessions are exited first and, when clearHistory is set, every
     * file path recorded for threadId with chat type 2 is deleted from storage before the chat is
     * exited; other groups only run exitGroupChat.
     */
    protected void exitGroup(String groupName, boolean clearHistory, long threadId) {

        logger.debug("exit group: groupName = " + groupName);

        // check if IM Manager is connected

        if (mImManager != null) {

            // if it is ftr chat delete the files download

            if (mImManager.isPremanentGroup(groupName)) {

                cancelAllGroupFileSession(groupName, true);

                if (clearHistory) {

                    FileTransUtils.FileDeleteUtils.deleteFileList(FileTransferTable.getAllFilePathInConversation(

                    MessageTable.mContentResolver, threadId, 2));

                }

            }

            // Emit the operation under a chat group session

            mImManager.exitGroupChat(groupName, clearHistory, false);

        }

    }

    /**
     * Returns the live session for a record id, or null once a terminal callback or group cancel
     * has removed it.
     */
    public IFileTransferSession getFileTransferSession(long fileDbId) {

        if (mFtSessions.containsKey(fileDbId)) {

            return mFtSessions.get(fileDbId);

        } else {

            return null;

        }

    }

    /**
     * Snapshots the map values as binders, skipping null entries; any exception during the
     * snapshot is rethrown as ServerApiException carrying its message.
     */
    public List<IBinder> getFileTransferSessions() throws RemoteException {

        try {

            Collection<FileTransferSession> sessions = mFtSessions.values();

            Iterator<FileTransferSession> iter = sessions.iterator();

            ArrayList<IBinder> result = new ArrayList<IBinder>(sessions.size());

            while (iter.hasNext()) {

                FileTransferSession session = iter.next();

                if (session != null) {

                    result.add(session.asBinder());

                }

            }

            return result;

        } catch (Exception e) {

            throw new ServerApiException(e.getMessage());

        }

    }

    public boolean getGroupFileAutoAccept() {

        if (mFtManager == null) {

            return false;

        }

        return mFtManager.getGroupFileAutoAccept();

    }

    /**
     * Defaults to true when the chat manager is null, as getIsSuptPrvImExt does; the other
     * manager-backed boolean getters here default to false.
     */
    public boolean getIdleExitGrpSendBye() {

        if (mImManager == null) {

            return true;

        }

        return mImManager.getIdleExitGrpSendBye();

    }

    public boolean getImageShareAutoAccept() {

        if (mFtManager == null) {

            return false;

        }

        return mFtManager.getImageShareAutoAccept();

    }

    public boolean getIsNeedToAdjustUri() {

        if (mImManager == null) {

            return false;

        }

        return mImManager.getIsNeedToAdjustUri();

    }

    public boolean getIsNeedToRejectInvitationWhenExitGroup() {

        if (mImManager == null) {

            return false;

        }

        return mImManager.getIsNeedToRejectInvitationWhenExitGroup();

    }

    public boolean getIsSupGroupLocationViaFt() {

        if (mFtManager == null) {

            return false;

        }

        return mFtManager.getIsSupGroupLocationViaFt();

    }

    public boolean getIsSuptHtmlFilter() {

        if (mImManager == null) {

            return false;

        }

        return mImManager.getIsSuptHtmlFilter();

    }

    public boolean getIsSuptPrvImExt() {

        if (mImManager == null) {

            return true;

        }

        return mImManager.getIsSuptPrvImExt();

    }

    public long getMaxFileShareSize() {

        return SciIm.imShareGetMaxFileSize();

    }

    public long getMaxImageShareSize() {

        return SciIm.imShareGetMaxImageSize();

    }

    public boolean getMsgTypeFilter(int type) {

        return mImManager.getMsgTypeFilter(type);

    }

    protected boolean getSendRequestDeli() {

        return SciIm.imGetSentDeli();

    }

    protected boolean getSendRequestDisp() {

        return SciIm.imGetSentDisp();

    }

    public boolean getSupAutoResend() {

        return ResendManager.getSupAutoResend();

    }

    public boolean getSupBroadFailure() {

        return ResendManager.getSupBroadFailure();

    }

    public boolean getVideoShareAutoAccept() {

        if (mFtManager == null) {

            return false;

        }

        return mFtManager.getVideoShareAutoAccept();

    }

    public void groupInviteAccept(String groupName) {

        logger.debug(" send groupInviteAccept to: " + groupName);

        // Check if IM Manager is connected

        if (mImManager != null) {

            // Emit the group chat invite accept operation

            mImManager.groupInviteAccept(groupName);

        }

    }

    public void groupInviteReject(String groupName) {

        logger.debug(" send groupInviteReject to: " + groupName);

        // Check if IM Manager is connected

        if (mImManager != null) {

            // Emit the group chat invite reject operation

            long cause = 0;

            mImManager.groupInviteReject(groupName, cause);

        }

    }

    /**
     * Forwards the start notice to every registered FileTransferListener in registration order;
     * with none registered only the log line runs.
     */
    @Override
    public void handleFileStarted(long msgId) {

        logger.debug("handleFileStarted messageId: " + msgId);

        for (FileTransferListener listener : mFileTransferListener) {

            listener.handleFileStarted(msgId);

        }

    }

    /**
     * Null or empty lists return null before the manager is checked. URIs are joined only for the
     * log, each followed by a comma and space, so members a and b log as 'a, b, '. The name
     * returned by the chat manager is what the other group methods take as groupName.
     */
    protected String initiateGroupChat(String groupSubject, List<Participant> participantList) {

        if (participantList == null) {

            return null;

        }

        if (participantList.size() < 1) {

            return null;

        }

        Iterator<Participant> iterator = participantList.iterator();

        StringBuffer participants = new StringBuffer();

        while (iterator.hasNext()) {

            Participant participant = (Participant) iterator.next();

            participants = participants.append(participant.getUri() + ", ");

        }

        logger.debug("Initiate group chat session. Participant: " + participants.toString());

        // Check if IM Manager is connected

        if (mImManager == null) {

            return null;

        }

        // Translate participants

        List<ChatMemberEntry> chatMemberEntryList = translateParticipantToChatMemberInfo(participantList);

        // Emit initiate group chat session and return a group identifier

        String groupName = mImManager.initiateGroupChat(groupSubject, chatMemberEntryList);

        logger.debug("Initiate group chat. group name: " + groupName + " subject:" + groupSubject);

        return groupName;

    }

    /**
     * Same guards as initiateGroupChat but with plain address strings; the manager's conversation
     * is returned even when null, in which case only an error is logged.
     */
    protected MassConversation initiateMassChat(List<String> participantList) {

        if (participantList == null) {

            return null;

        }

        if (participantList.size() < 1) {

            return null;

        }

        Iterator<String> iterator = participantList.iterator();

        StringBuffer participants = new StringBuffer();

        while (iterator.hasNext()) {

            String participant = iterator.next();

            participants = participants.append(participant + ", ");

        }

        logger.debug("Initiate mass chat. members: " + participants.toString());

        // Check if IM Manager is connected

        if (mImManager == null) {

            return null;

        }

        // Emit initiate mass chat and return the conversation

        MassConversation conversation = mImManager.initiateMassChat(participantList);

        if (conversation != null) {

            logger.debug("Initiate mass chat. threadId: " + conversation.threadId);

        } else {

            logger.error("Initiate a null mass chat.");

        }

        return conversation;

    }

    public boolean isPremanentGroup(String groupName) {

        if (mImManager == null) {

            return false;

        }

        return mImManager.isPremanentGroup(groupName);

    }

    public boolean isSupOfflineSend() {

        return SciIm.isSupOfflineSend();

    }

    public boolean isSupOfflineShare() {

        return SciIm.imShareIsSupOffline();

    }

    public boolean isSupShareAt2G() {

        return SciIm.imShareIsSupAt2G();

    }

    /**
     * For permanent groups the file sessions are exited with bClear true before leaveGroupChat;
     * other groups only leave.
     */
    protected void leaveGroup(String groupName) {

        logger.debug("Leave group: groupName = " + groupName);

        // check if IM Manager is connected

        if (mImManager != null) {

            // if it is ftr chat, cancel its file sessions

            if (mImManager.isPremanentGroup(groupName)) {

                cancelAllGroupFileSession(groupName, true);

            }

            // Emit the operation under a chat group session

            mImManager.leaveGroupChat(groupName);

        }

    }

    public void modifyGroupMyDispName(String groupName, String nickName) {

        if (mImManager != null) {

            mImManager.modifyGroupMyDispName(groupName, nickName);

        }

    }

    public void modifyGroupSubject(String groupName, String groupSubject) {

        logger.debug("modify group: groupName = " + groupName + " subject = " + groupSubject);

        // check if IM Manager is connected

        if (mImManager != null) {

            logger.debug("modify group: use modify[new]");

            // Modify the group chat subject

            mImManager.modifyGroupSubject(groupName, groupSubject);

        }

    }

    /**
     * A non-empty recreateFileId triggers reSendAllGroupFile for the sends parked while the group
     * was set up, and the success broadcast follows; with a null or empty id only the broadcast
     * goes out.
     */
    @Override
    public void onChatGroupCreated(String groupName, String recreateFileId) {

        // Resend waiting files, then notify

        if (!TextUtils.isEmpty(recreateFileId)) {

            reSendAllGroupFile(groupName);

        }

        broadcastGroupCreateStatus(groupName, true);

    }

    /**
     * In-process listeners hear of the deletion first; the broadcast then adds the status and
     * reason that the listener call does not carry.
     */
    @Override
    public void onChatGroupDeleted(String groupName, String groupSubject, boolean status, int reason) {

        for (GroupChatEventListener listener : mGcSessions) {

            listener.onGroupChatDeleted(groupName, groupSubject);

        }

        SciLog.logNty(TAG, "broadcast EVENT_GROUP_DELETED groupName : " + groupName + " state : " + status
                + " reason : " + reason);

        Intent intent = new Intent("com.huawei.rcs.message.EVENT_GROUP_DELETED");

        intent.putExtra("status", status);

        intent.putExtra("group_id", groupName);

        intent.putExtra("reason", reason);

        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

    }

    /**
     * Handled exactly like group creation, including the EVENT_GROUP_CREATE broadcast with status
     * true.
     */
    @Override
    public void onChatGroupInvited(String groupName, String recreateFileId) {

        // Resend waiting files, then notify

        if (!TextUtils.isEmpty(recreateFileId)) {

            reSendAllGroupFile(groupName);

        }

        broadcastGroupCreateStatus(groupName, true);

    }

    /**
     * Listeners get the member and result directly; the broadcast repeats them with the member in
     * the pc_uri extra.
     */
    @Override
    public void onChatGroupMemberAdded(String groupName, String member, boolean status) {

        // Notify the listener

        for (GroupChatEventListener listener : mGcSessions) {

            listener.onGroupChatMemberAdded(groupName, member, status);

        }

        broadcastGroupMemberAdded(groupName, status, member);

    }

    @Override
    public void onChatGroupMemberDeleted(String groupName, String member, boolean satus) {

        // Notify the listener

        for (GroupChatEventListener listener : mGcSessions) {

            listener.onGroupChatMemberDeleted(groupName, member, satus);

        }

        broadcastGroupMemberRemove(groupName, satus, member);

    }

    /**
     * Listeners receive only the group name, while the broadcast adds the member count and, for a
     * positive msgId, the stored message.
     */
    @Override
    public void onChatGroupMemberUpdate(String groupName, long msgId) {

        // Notify the listener

        for (GroupChatEventListener listener : mGcSessions) {

            listener.onGroupChatMemberUpdate(groupName);

        }

        logger.debug("onChatGroupMemberUpdate: groupName = " + groupName);

        broadcastGroupMemberChange(groupName, msgId);

    }

    @Override
    public void onChatGroupPartpInfoChange(String groupName, int partpInfoType, List<PeerInfo> peerList) {

        SciLog.logNty(TAG, "EVENT_GROUP_PARTP_INFO_CHANGE onChatGroupPartpInfoChange  groupName : " + groupName
                + " partpInfoType : " + partpInfoType);

        Intent intent = new Intent("com.huawei.rcs.message.EVENT_GROUP_PARTP_INFO_CHANGE");

        intent.putExtra("group_id", groupName);

        intent.putExtra("param_type_partp_info", partpInfoType);

        // The list is cast to Serializable for the extra, so the concrete list passed by the
        // manager must be serializable, as ArrayList is.
        intent.putExtra("peer_info", (Serializable) peerList);

        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

    }

    /**
     * With a non-empty recreate id the parked group sessions are exited with bClear false, so
     * their files are kept, and a failed create status is then broadcast.
     */
    @Override
    public void onChatGroupReCreatedError(String groupName, String recreateFileId) {

        if ((recreateFileId != null) && (!"".equals(recreateFileId))) {

            cancelAllGroupFileSession(groupName, false);

        }

        broadcastGroupCreateStatus(groupName, false);

    }

    @Override
    public void onChatGroupSubjectChange(String groupName, String subject) {

        SciLog.logNty(TAG, "EVENT_GROUP_SUBJECT_CHANGE onChatGroupSubjectChange  groupName : " + groupName

        + "new subject : " + subject);

        Intent intent = new Intent("com.huawei.rcs.message.EVENT_GROUP_SUBJECT_CHANGE");

        intent.putExtra("group_id", groupName);

        intent.putExtra("subject", subject);

        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

    }

    @Override
    public void onChatGroupSubjectModifyStat(String groupName, boolean status) {

        SciLog.logNty(TAG, "EVENT_GROUP_SUBJECT_MODIFY_RESULT  groupName : " + groupName + " modify result : "

        + status);

        Intent intent = new Intent("com.huawei.rcs.message.EVENT_GROUP_SUBJECT_MODIFY_RESULT");

        intent.putExtra("group_id", groupName);

        intent.putExtra("status", status);

        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

    }

    /**
     * Uses the same action and extras as onChatGroupPartpInfoChange, so receivers cannot tell the
     * two sources apart by the intent.
     */
    @Override
    public void onFileChatGroupPartpInfoChange(String groupName, int partpInfoType, List<PeerInfo> peerList) {

        SciLog.logNty(TAG, "EVENT_GROUP_PARTP_INFO_CHANGE onFileChatGroupPartpInfoChange  groupName : "

        + groupName + " partpInfoType : " + partpInfoType);

        Intent intent = new Intent("com.huawei.rcs.message.EVENT_GROUP_PARTP_INFO_CHANGE");

        intent.putExtra("group_id", groupName);

        intent.putExtra("param_type_partp_info", partpInfoType);

        intent.putExtra("peer_info", (Serializable) peerList);

        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

    }

    /**
     * Accepted and progress notices keep the session in the map because further callbacks for the
     * same id follow; unknown ids are ignored.
     */
    @Override
    public void onFileTransferAccepted(long fileDbId) {

        if (mFtSessions.containsKey(fileDbId)) {

            mFtSessions.get(fileDbId).notifyFileTransferAccepted();

        }

    }

    /**
     * Terminal outcome: remove returns the session and it is notified in the same step, so
     * getFileTransferSession no longer finds it; the completed, failed, rejected and terminated
     * handlers below follow the same pattern.
     */
    @Override
    public void onFileTransferCanceled(long fileRecordId) {

        if (mFtSessions.containsKey(fileRecordId)) {

            mFtSessions.remove(fileRecordId).notifyFileTransferCanceled();

        }

    }

    @Override
    public void onFileTransferCompleted(long fileRecordId) {

        logger.debug("onFileTransferCompleted recordId = " + fileRecordId);

        if (mFtSessions.containsKey(fileRecordId)) {

            mFtSessions.remove(fileRecordId).notifyFileTransferCompleted();

        }

    }

    @Override
    public void onFileTransferFailed(long fileRecordId) {

        if (mFtSessions.containsKey(fileRecordId)) {

            mFtSessions.remove(fileRecordId).notifyFileTransferFailed();

        }

    }

    @Override
    public void onFileTransferRejected(long sessionId) {

        if (mFtSessions.containsKey(sessionId)) {

            mFtSessions.remove(sessionId).notifyFileTransferRejected();

        }

    }

    @Override
    public void onFileTransferTerminated(long sessionId) {

        if (mFtSessions.containsKey(sessionId)) {

            mFtSessions.remove(sessionId).notifyFileTransferTerminated();

        }

    }

    /**
     * Delivers a typing indication only to listeners whose registered contact matches by
     * SysApi.PhoneUtils.compareUri, and passes the registered cookie rather than the incoming
     * contact string. A RemoteException from one listener is logged and the loop moves on to the
     * next.
     */
    @Override
    public void onReceiveComposingStatus(String contact, boolean isTyping) {

        logger.info("Receive composing status from " + contact);

        // beginBroadcast returns the snapshot size and must be paired with finishBroadcast below
        // before another broadcast can begin on this list.
        int n = mIComposingStatusEventListeners.beginBroadcast();

        for (int i = 0; i < n; i++) {

            try {

                String cookie = (String) mIComposingStatusEventListeners.getBroadcastCookie(i);

                logger.info("Receive composing status 1 contact " + cookie);

                if (!SysApi.PhoneUtils.compareUri(contact, cookie)) {

                    continue;

                }

                logger.info("Receive composing status 2 contact " + cookie);

                if (mIComposingStatusEventListeners.getBroadcastItem(i) != null) {

                    mIComposingStatusEventListeners.getBroadcastItem(i).handleIsComposingEvent(cookie, isTyping);

                }

            } catch (RemoteException e) {

                logger.error("Can't notify listener", e);

            }

        }

        mIComposingStatusEventListeners.finishBroadcast();

    }

    /**
     * Passes the manager's ftType through as the category, whereas the image, PTT and video
     * handlers below pass the fixed categories 0, 1 and 4; nothing is forwarded when the file
     * transfer manager is null.
     */
    @Override
    public void onReceiveIncomingFileTransfer(long fileDbId, long msgId, long recordId, int ftType,

    String recipient, String filePath, int filetype, String filePreviewImagePath) {

        // check the file transfer manager is ready or not ?

        if (mFtManager == null) {

            logger.debug("File Transfer Manager is NOT ready.");

            return;

        }

        sendFileReceivedBroadcast(fileDbId, msgId, recordId, recipient, filePath, filetype,

        filePreviewImagePath, ftType);

    }

    @Override
    public void onReceiveIncomingGroupLocationMessage(long messageId, long threadId, String groupName,

    String sender, String pcUri, String location, String globalMsgId, long receivaTime) {

    }

    @Override
    public void onReceiveIncomingGroupMessage(long messageId, long threadId, String contact, String groupName,

    String sender, String text, String globalMsgId, long receivaTime) {

    }

    /**
     * A repeat notice for a fileDbId already tracked is ignored. Otherwise an incoming group
     * session is created (received true, not waiting, preview stored) and accepted at once only
     * when there is no preview image; with a preview it is left unaccepted here. If accepting
     * throws, the session stays registered and the error is logged.
     */
    @Override
    public void onReceiveIncomingGroupTransfer(long fileDbId, long msgId, String contact, String fileName,

    int fileType, String filePreviewImagePath) {

        if (mFtManager == null) {

            logger.debug("File Transfer Manager is NOT ready.");

            return;

        }

        // check the same file session exist or not

        if (mFtSessions.containsKey(fileDbId)) {

            return;

        }

        // Create a new group chat file transfer session

        createFileTransferSession(fileDbId, contact, fileName, fileType, msgId, 2, false,

        filePreviewImagePath, true, null, null);

        // Automatically accept transfer without thumnail

        if (TextUtils.isEmpty(filePreviewImagePath)) {

            try {

                acceptFileTransferSession(fileDbId);

            } catch (Exception e) {

                LogApi.e("accept file transfer session exception:", e.getMessage());

            }

        }

    }

    @Override
    public void onReceiveIncomingImageFileTransfer(long fileDbId, long msgId, long recordId, String recipient,

    String filePath, int filetype, String filePreviewImagePath) {

        // check the file transfer manager is ready or not ?

        if (mFtManager == null) {

            logger.debug("File Transfer Manager is NOT ready.");

            return;

        }

        sendFileReceivedBroadcast(fileDbId, msgId, recordId, recipient, filePath, filetype,

        filePreviewImagePath, 0);

    }

    @Override
    public void onReceiveIncomingMessage(long messageId, long threadId, String contact, String groupName,

    String sender, String text, String globalMsgId) {

    }

    @Override
    public void onReceiveIncomingPttFileTransfer(long fileDbId, long msgId, long recordId, String recipient,

    String filePath, int filetype, int duration, String filePreviewImagePath) {

        // check the file transfer manager is ready or not ?

        if (mFtManager == null) {

            logger.debug("File Transfer Manager is NOT ready.");

            return;

        }

        sendFileReceivedBroadcast(fileDbId, msgId, recordId, recipient, filePath, filetype,

        filePreviewImagePath, 1);

    }

    @Override
    public void onReceiveIncomingVideoFileTransfer(long fileDbId, long msgId, long recordId, String recipient,

    String filePath, int filetype, String filePreviewImagePath) {

        // check the file transfer manager is ready or not ?

        if (mFtManager == null) {

            logger.debug("File Transfer Manager is NOT ready.");

            return;

        }

        sendFileReceivedBroadcast(fileDbId, msgId, recordId, recipient, filePath, filetype,

        filePreviewImagePath, 4);

    }

    @Override
    public void onReceiveLocationMessage(long messageId, long threadId, String recipient, String groupName,

    String location, String globalMsgId) {

        logger.info("broadcast Receive location message from " + recipient);

    }

    /**
     * Drops notices with no caller. The time falls back to now; a positive sentTime is converted
     * with UTCToLocalTimeSec and multiplied by 1000, so a converted value of 60 seconds becomes
     * 60000 milliseconds in the timesec extra. Caller and callee carry only the user part of each
     * URI.
     */
    @Override
    public void onReceiveMissCall(int msgId, String messageId, String threadId, String recipient,

    String receivaNumber, long sentTime) {

        if (recipient == null || "".equals(recipient)) {

            logger.error("onReceiveMissCall pcCaller is null.");

            return;

        }

        long receivaTime = System.currentTimeMillis();

        if (sentTime > 0) {

            receivaTime = UTCToLocalTimeSec(sentTime) * 1000;

        }

        logger.info("broadcast Receive miss call from " + recipient + " at time(" + new Date(receivaTime));

        String caller = MessageUtil.getUriUserPart(recipient);

        String callee = MessageUtil.getUriUserPart(receivaNumber);

        Intent intent = new Intent("com.huawei.rcs.messaging.MESSAGE_MISSCALL_RECEIVED");

        intent.putExtra("caller", caller);

        intent.putExtra("callee", callee);

        intent.putExtra("timesec", receivaTime);

        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

    }

    /**
     * Progress leaves the session registered; sizes are passed through as the int byte counts the
     * manager reports.
     */
    @Override
    public void onUpdateFileTransferProgress(long fileDbId, int currentSize, int totalSize) {

        if (mFtSessions.containsKey(fileDbId)) {

            mFtSessions.get(fileDbId).notifyFileTransferProgress(currentSize, totalSize);

        }

    }

    /**
     * Cuts any text before the first map link so that only the link and what follows are resent;
     * for example a location reading 'Home ' followed by the link resends from the link onward.
     * Text without the link is sent unchanged. Returns 0 when the chat manager is null.
     */
    public long reSendLocationMessage(String contact, String location, long messageId, int serviceType) {

        logger.debug("sending Location to: " + contact + ", locationInfo: " + location + ", serviceKind: "

        + serviceType);

        // keep the content starting at the map link

        String tempstr;

        if (location.startsWith("http://maps.google.com/?q=")) {

            tempstr = location;

        } else {

            int pos = location.indexOf("http://maps.google.com/?q=");

            tempstr = pos >= 0 ? location.substring(pos) : location;

        }

        logger.debug("resending Location to: " + contact + ", locationInfo: " + location + ", content = "

        + tempstr);

        if (mImManager == null) {

            return 0;

        }

        // Emit the send message operation

        return mImManager.reSendLocation(contact, tempstr, messageId, serviceType);

    }

    /**
     * Registers the group with each manager independently, so a null in one still lets the other
     * register.
     */
    protected void registerActiveGroup(String groupName) {

        logger.debug("registerActiveGroup: groupName = " + groupName);

        // check if IM Manager is connected

        if (mImManager != null) {

            mImManager.registerActiveGroup(groupName);

        }

        if (mFtManager != null) {

            mFtManager.registerActiveGroup(groupName);

        }

    }

    /**
     * No null or duplicate filtering: each call appends, so a listener added twice hears every
     * event twice.
     */
    public void registerFileTransferListener(FileTransferListener listener) {

        mFileTransferListener.add(listener);

    }

    public void registerGroupListener(GroupChatEventListener listener) {

        mGcSessions.add(listener);

    }

    protected long rejectFileExt(String contact, String fileId, Intent intent) {

        LogApi.d(TAG, "acceptFileExt recipient : " + contact + " fileId : " + fileId);

        if (mImManager == null) {

            return 0;

        }

        return mImManager.rejectFileExt(contact, fileId, intent);

    }

    public void rejectFileTransfer(long fileRecordId, int type) {

        mFtManager.rejectFileTransfer(fileRecordId, type);

    }

    /**
     * Throws like accept and cancel when the file transfer manager is null; the mapped reject type
     * is all the manager receives.
     */
    @Override
    public void rejectFileTransferSession(long fileDbId, int reason) throws Exception {

        logger.debug("Reject file transfer session: sessionId = " + fileDbId);

        // check if file transfer manager is connected

        if (mFtManager == null) {

            throw new Exception("File Transfer Manager is NOT ready.");

        }

        // reasons other than 0 and 1 map to reject type 3
        int rejectType = 3;

        switch (reason) {

        case 0:

            rejectType = 0;

            break;

        case 1:

            rejectType = 1;

            break;

        }

        // Reject file transfer

        mFtManager.rejectFileTransferSession(fileDbId, rejectType);

    }

    /**
     * Counterpart of registerActiveGroup, again applied to each manager that exists.
     */
    protected void removeActiveGroup(String groupName) {

        logger.debug("removeActiveGroup: groupName = " + groupName);

        // check if IM Manager is connected

        if (mImManager != null) {

            mImManager.removeActiveGroup(groupName);

        }

        if (mFtManager != null) {

            mFtManager.removeActiveGroup(groupName);

        }

    }

    public void removeComposingStatusEventListener(IComposingStatusEventListener listener) {

        if (listener != null) {

            mIComposingStatusEventListeners.unregister(listener);

        }

    }

    public void removeFileTransferListener(FileTransferListener listener) {

        if (mFileTransferListener.contains(listener)) {

            mFileTransferListener.remove(listener);

        }

    }

    public void removeGroupListener(GroupChatEventListener listener) {

        if (mGcSessions.contains(listener)) {

            mGcSessions.remove(listener);

        }

    }

    /**
     * Same guards as addParticipants: null arguments, an empty list or a missing chat manager
     * return without effect.
     */
    public void removeParticipants(String groupName, List<Participant> participantList) {

        // Parameters check

        if ((groupName == null) || (participantList == null)) {

            return;

        }

        logger.debug("Remove participants: groupName = " + groupName + ", count = " + participantList.size());

        if (participantList.size() < 1) {

            return;

        }

        // Check if IM Manager is connected

        if (mImManager == null) {

            return;

        }

        // Emit the operation under a chat group session

        List<ChatMemberEntry> chatMemberEntryList = translateParticipantToChatMemberInfo(participantList);

        mImManager.removeGroupChatMember(groupName, chatMemberEntryList);

    }

    /**
     * The group resend and send methods below each return 0 when the chat manager is null and
     * otherwise return the manager's result unchanged.
     */
    public long resendGroupTextMessage(String groupName, long msgId, String content) {

        logger.debug("reSend text message to chat group: groupName = " + groupName + ", msgId=" + msgId);

        // Check if IM Manager is connected

        if (mImManager == null) {

            return 0;

        }

        // Emit the send message operation

        return mImManager.resendGroupTextMessage(groupName, msgId, content);

    }

    public long resendGroupTextMessageExt(String groupName, long msgId, String content) {

        logger.debug("reSend text message to chat group: groupName = " + groupName + ", msgId=" + msgId);

        // Check if IM Manager is connected

        if (mImManager == null) {

            return 0;

        }

        // Emit the send messge operation

        return mImManager.resendGroupTextMessageExt(groupName, msgId, content);

    }

    /**
     * Recipients are joined only for the log, before the manager check; the global id supplied by
     * the caller is passed through rather than generated here.
     */
    public long resendMassTextMessage(long threadId, long msgId, String content, List<String> recipients,

    String globalMsgId) {

        Iterator<String> iterator = recipients.iterator();

        StringBuffer participants = new StringBuffer();

        while (iterator.hasNext()) {

            String participant = iterator.next();

            participants = participants.append(participant + ", ");

        }

        logger.debug("reSend text message to chat mass: msgId=" + msgId + ",members:" + participants.toString());

        if (mImManager == null) {

            return 0;

        }

        // Emit the send message operation

        return mImManager.resendMassTextMsg(threadId, msgId, content, recipients, globalMsgId);

    }

    public void resendTextMessage(String recipient, String Content, long msgId, int serviceType) {

        // Check if IM Manager is connected

        if (mImManager != null) {

            mImManager.resendTextMessage(recipient, Content, msgId, serviceType);

        }

    }

    public void resendTextMessageExt(String recipient, String Content, long msgId, int serviceType) {

        // check if IM Manager is connected

        if (mImManager != null) {

            mImManager.resendTextMessageExt(recipient, Content, msgId, serviceType);

        }

    }

    /**
     * Group location retransfer through the common group path with file type 5, the same type
     * transferGroupLocationFile records.
     */
    public IFileTransferSession retransferGroupLocationFile(String contact, String filePath, long fileDbId,

    String filePreviewImagePath, int duration) {

        logger.debug("retransferGroupLocationFile to " + contact + ", file: " + filePath + " fileDbId = "

        + fileDbId);

        // transfer group location file

        return transferGroupFile(contact, filePath, 5, duration, fileDbId,

        filePreviewImagePath);

    }

    /**
     * The session's message id is fileDbId when positive, otherwise the id the manager wrote into
     * msgId; the session uses type 5 and the one-to-one defaults.
     */
    public IFileTransferSession retransferLocationFile(String recipient, String fileToken, long fileDbId,

    String locationText, int duration, int category) {

        logger.debug("retransferLocationFile to " + recipient + ", file: " + fileToken);

        // Check if IM Manager is connected

        if (mImManager == null) {

            return null;

        }

        // Transfer the pdif/xml file and message

        long msgId[] = { 0 };

        long recordId = mFtManager.retransferLocationFile(recipient, fileToken, msgId, fileDbId, locationText,

        duration, category);

        return createFileTransferSession(recordId, recipient, fileToken, 5,

        fileDbId > 0 ? fileDbId : msgId[0]);

    }

    public String retrieveGroupChat(String groupId) {

        logger.debug("Retrieve group chat session: groupName = " + groupId);

        if (mImManager == null) {

            return null;

        }

        return mImManager.retrieveGroupChat(groupId);

    }

    /**
     * Returns 0 whether or not the chat manager exists; the send has no result here.
     */
    public int sendComposingStatus(String phoneNumber) {

        if (mImManager != null) {

            mImManager.sendComposingStatus(phoneNumber);

        }

        return 0;

    }

    /**
     * An empty or null contact sends nothing, even when the chat manager exists.
     */
    protected void sendDisplay(long msgId, String Contact) {

        LogApi.i(TAG, "sendDisplay messageId : " + msgId + " receiver : " + Contact);

        // Check if IM Manager is connected

        if (mImManager != null) {

            if (TextUtils.isEmpty(Contact)) {

                return;

            }

            // Emit the send display operation

            mImManager.sendDisplay(msgId, Contact);

        }

    }

    /**
     * A null incoming message id is skipped along with a missing manager, so no indicator is sent
     * without an id to reference.
     */
    protected void sendDisplayIndicator(String incomingMessageID, long conversationID, boolean isToRead) {

        logger.debug("Sending display indicator for received message, ID = " + conversationID);

        // Check if IM Manager is connected

        if ((mImManager != null) && (incomingMessageID != null)) {

            // Emit the send display indicator operation

            mImManager.sendDisplayIndicator(incomingMessageID, conversationID, isToRead);

        }

    }

    /**
     * Measures the file first, using 0 when the path is not a regular file such as a missing path
     * or a directory, and passes that size to sendFileMsgExt; the manager's result, not the size,
     * is returned. Returns 0 when the chat manager is null.
     */
    protected long sendFileMessageExt(String recipient, String fileName, Intent intent) {

        LogApi.d(TAG, "sendFileMessageExt recipient : " + recipient + " filePath : " + fileName);

        long length = 0;

        if (mImManager != null) {

            File f = new File(fileName);

            if (f.isFile()) {

                length = f.length();

            }

            length = mImManager.sendFileMsgExt(recipient, fileName, length, intent);

        }

        return length;

    }

    public int sendGroupComposingStatus(String groupId) {

        if (mImManager != null) {

            mImManager.sendGroupComposingStatus(groupId);

        }

        return 0;

    }

    public long sendGroupLocationMessage(String groupName, String content, long messageId) {

        logger.debug("Send Location message to chat group: groupName = " + groupName + ", locationInfo = "

        + content);

        // Check if IM Manager is connected

        if (mImManager == null) {

            return 0;

        }

        // Emit the send message operation

        return mImManager.sendGroupLocationMessage(groupName, content, messageId);

    }

    /**
     * Records a group location message as failed through the chat manager rather than sending it;
     * 0 when the manager is null.
     */
    public long sendGroupLocationMessageAsFail(String groupName, String content) {

        logger.debug("Fail Send Location message to chat group: groupName = " + groupName + ", locationInfo = "

        + content);

        if (mImManager == null) {

            return 0;

        }

        return mImManager.sendGroupLocationMessageAsFail(groupName, content);

    }

    public long sendGroupTextMessage(String groupName, String content, Intent intent) {

        logger.debug("Send text message to chat group: groupName = " + groupName);

        // Check if IM Manager is connected

        if (mImManager == null) {

            return 0;

        }

        // Emit the send message operation

        return mImManager.sendGroupTextMessage(groupName, content, intent);

    }

    public long sendGroupTextMessageAsFail(String groupName, String content) {

        logger.debug("Fail Send text message to chat group: groupName = " + groupName);

        // Check if IM Manager is connected

        if (mImManager == null) {

            return 0;

        }

        // Emit the send message operation

        return mImManager.sendGroupTextMessageAsFail(groupName, content);

    }

    public long sendGroupTextMessageExt(String groupName, String content, String ContributionID, Intent extraInfo) {

        logger.debug("Send text message Ext to chat group: groupName = " + groupName);

        // Check if IM Manager is connected

        if (mImManager == null) {

            return 0;

        }

        // Emit the send messge operation

        return mImManager.sendGroupTextMessageExt(groupName, content, ContributionID, extraInfo);

    }

    public long sendLocationMessage(String recipient, String content, Intent intent) {

        logger.debug("sending Location to: " + recipient + ", locationInfo: " + content);

        // Check if IM Manager is connected

        if (mImManager == null) {

            return 0;

        }

        // Emit the send message operation

        return mImManager.sendLocation(recipient, content, intent);

    }

    /**
     * Recipients are joined only for the log, before the manager check; the send itself gets the
     * thread id, full list and intent.
     */
    protected long sendMassTextMessage(long threadId, List<String> recipients, String content, Intent intent) {

        Iterator<String> iterator = recipients.iterator();

        StringBuffer participants = new StringBuffer();

        while (iterator.hasNext()) {

            String participant = iterator.next();

            participants = participants.append(participant + ", ");

        }

        logger.debug("Sending Mass message to: " + participants.toString() + ", Content: " + content);

        if (mImManager == null) {

            return 0;

        }

        // Emit the send messge operation

        return mImManager.sendMassTextMsg(threadId, recipients, content, intent);

    }

    /**
     * One-to-one text send; 0 when the chat manager is null, else the manager's result.
     */
    protected long sendTextMessageNew(String recipient, String Content, Intent intent) {

        logger.debug("Sending text message to: " + recipient + ", Content: " + Content);

        // Check if IM Manager is connected

        if (mImManager == null) {

            return 0;

        }

        // Emit the send message operation

        return mImManager.sendTextMessage(recipient, Content, intent);

    }

    protected long sendTextMessageNewExt(String recipient, String Content, Intent intent) {

        logger.debug("Sending text message Ext to: " + recipient + ", Content: " + Content);

        // Check if IM Manager is connected

        if (mImManager == null) {

            return 0;

        }

        // Emit the send message operation

        return mImManager.sendTextMessageExt(recipient, Content, intent);

    }

    /**
     * The setters below forward only when the relevant manager exists and otherwise do nothing.
     */
    public void setGroupFileAutoAccept(boolean autoAccept) {

        if (mFtManager != null) {

            mFtManager.setGroupFileAutoAccept(autoAccept);

        }

    }

    public void setGroupRejoinWithRecipientList(boolean groupRejoinWithRecipientList) {

        if (mImManager != null) {

            mImManager.setGroupRejoinWithRecipientList(groupRejoinWithRecipientList);

        }

    }

    public void setIdleExitGrpSendBye(boolean sendBye) {

        if (mImManager != null) {

            mImManager.setIdleExitGrpSendBye(sendBye);

        }

    }

    public void setImIsSupportUndelivered(boolean isSupportUndelivered) {

        if (mImManager != null) {

            mImManager.setImIsSupportUndelivered(isSupportUndelivered);

        }

    }

    public void setImageShareAutoAccept(boolean autoAccept) {

        if (mFtManager != null) {

            mFtManager.setImageShareAutoAccept(autoAccept);

        }

    }

    public void setInsertMemberEnterMsgForManualAccept(boolean isInsertMemberEnterMsgForManualAccept) {

        if (mImManager != null) {

            mImManager.setInsertMemberEnterMsgForManualAccept(isInsertMemberEnterMsgForManualAccept);

        }

    }

    public void setIsNeedToAdjustUri(boolean needToAdjustUri) {

        if (mImManager != null) {

            mImManager.setIsNeedToAdjustUri(needToAdjustUri);

        }

    }

    public void setIsNeedToRejectInvitationWhenExitGroup(boolean reject) {

        if (mImManager != null) {

            mImManager.setIsNeedToRejectInvitationWhenExitGroup(reject);

        }

    }

    public void setIsSupGroupLocationViaFt(boolean isSupGroupLocationViaFt) {

        if (mFtManager != null) {

            mFtManager.setIsSupGroupLocationViaFt(isSupGroupLocationViaFt);

        }

    }

    public void setIsSuptHtmlFilter(boolean isSuptHtmlFilter) {

        if (mImManager != null) {

            mImManager.setIsSuptHtmlFilter(isSuptHtmlFilter);

        }

    }

    public void setIsSuptPrvImExt(boolean isSuptPrvImExt) {

        if (mImManager != null) {

            mImManager.setIsSuptPrvImExt(isSuptPrvImExt);

        }

    }

    public void setMemberEnterInfoEnable(boolean enterGroupInfo) {

        if (mImManager != null) {

            mImManager.setMemberEnterInfoEnable(enterGroupInfo);

        }

    }

    public void setMsgTypeFilter(int type, boolean enable) {

        mImManager.setMsgTypeFilter(type, enable);

    }

    /**
     * Delivery and display request settings go straight to SciIm and do not depend on either
     * manager.
     */
    protected void setSendRequestDeli(boolean sendDeli) {

        SciIm.imSetSentDeli(sendDeli);

    }

    protected void setSendRequestDisp(boolean sendDisp) {

        SciIm.imSetSentDisp(sendDisp);

    }

    /**
     * Resend settings live in ResendManager's static state, shared by both managers' attached
     * resend managers.
     */
    public void setSupAutoResend(boolean enable) {

        ResendManager.setSupAutoResend(enable);

    }

    public void setSupBroadFailure(boolean enable) {

        ResendManager.setSupBroadFailure(enable);

    }

    public void setVcardIsNotToAnalysis(boolean vcardIsNotToAnalysis) {

        if (mImManager != null) {

            mFtManager.setVcardIsNotToAnalysis(vcardIsNotToAnalysis);

        }

    }

    public void setVideoShareAutoAccept(boolean set) {

        if (mFtManager != null) {

            mFtManager.setVideoShareAutoAccept(set);

        }

    }

    /**
     * Calls SciIm directly, without the chat manager check the invite methods use.
     */
    public void singleChatLeave(String phoneNumber) {

        logger.debug(" send singleChatLeave to: " + phoneNumber);

        SciIm.imChatLeave(phoneNumber);

    }

    public void singleInviteAccept(String phoneNumber) {

        logger.debug(" send singleInviteAccept to: " + phoneNumber);

        if (mImManager != null) {

            mImManager.singleInviteAccept(phoneNumber);

        }

    }

    public void singleInviteDecline(String phoneNumber) {

        logger.debug(" send singleInviteDecline to: " + phoneNumber);

        if (mImManager != null) {

            mImManager.singleInviteDecline(phoneNumber);

        }

    }

    /**
     * An empty group name or null participant is logged and ignored; the participant is converted
     * to a single member entry before delegating.
     */
    public void transferChairRight(String groupName, Participant participant) {

        if (TextUtils.isEmpty(groupName) || participant == null) {

            LogApi.d("TAG", "transferChairRight groupName or participant is null");

            return;

        }

        logger.debug("Transfer chairman right to participant: groupName = " + groupName + ", participant = "

        + participant.getUri());

        // check if im manager is connected

        if (mImManager != null) {

            // Translate participants

            ChatMemberEntry memberEntry = translateParticipantToChatMemberSingle(participant);

            mImManager.transferGroupRight(groupName, memberEntry);

        }

    }

    /**
     * Generic one-to-one send with file type 3. The session's message id is messageID when
     * positive, otherwise the id the manager wrote, so messageID 0 with 57 written gives 57.
     */
    public IFileTransferSession transferFile(String contact, String filePath, long messageID,

    String previewThumbsPath, int category, int duration, String ContributionID) {

        logger.debug("Transfer generic file to " + contact + ", file: " + filePath);

        // Check if IM Manager is connected

        if (mImManager == null) {

            return null;

        }

        // Transfer the generic file

        long msgId[] = { 0 };

        long recordId = mFtManager.transferGenericFile(contact, filePath, msgId, messageID, previewThumbsPath,

        category, duration, ContributionID);

        return createFileTransferSession(recordId, contact, filePath, 3,

        messageID > 0 ? messageID : msgId[0]);
    }

    /**
     * Unlike transferFile, messageId goes to the session unchanged, with no fallback to a
     * manager-written id.
     */
    public IFileTransferSession transferFileExt(String contact, String fileId, long messageId, String previewThumbsPath) {
        LogApi.i(TAG, "transferFileExt recipient : " + contact + " filePath : " + fileId + " msgId : "
                + messageId + " fileId : " + previewThumbsPath);
        if (mImManager == null) {
            return null;
        }
        long recordId = mFtManager.transferGenericFileExt(contact, fileId, messageId, previewThumbsPath);
        return createFileTransferSession(recordId, contact, fileId, 3, messageId);
    }

    /**
     * Public generic group send: file type 3 through the common group path, including the waiting
     * check.
     */
    public IFileTransferSession transferGroupFile(String contact, String fileToken, long fileDbId,

    String filePreviewImagePath, int duration) {

        logger.debug("Transfer file to " + contact + ", file: " + fileToken + " fileDbId = " + fileDbId);

        // transfer group file

        return transferGroupFile(contact, fileToken, 3, duration, fileDbId,

        filePreviewImagePath);

    }

    /**
     * Failed generic group record with file type 3 and duration 0.
     */
    public long transferGroupFileAsFail(String groupName, String fileName, String filePreviewImagePath) {

        return transferGroupFileAsFail(groupName, fileName, 3, 0,

        filePreviewImagePath);

    }

    /**
     * When no preview is supplied a compressed copy of the image is made first, so the manager and
     * the session both see a preview path; file type 0.
     */
    public IFileTransferSession transferGroupImageFile(String contact, String filePath, long fileDbId,

    String filePreviewImagePath) {

        logger.debug("Transfer image to " + contact + ", file: " + filePath + " fileDbId = " + fileDbId

        + ", previewImage: " + filePreviewImagePath);

        String strPreviewImage = filePreviewImagePath;

        // use a compressed copy of the image if the previewPath is empty

        if (TextUtils.isEmpty(strPreviewImage)) {

            strPreviewImage = SysApi.BitmapUtils.createBitMapCompressFile(mContext, filePath);

        }

        // transfer group file

        return transferGroupFile(contact, filePath, 0, 0, fileDbId, strPreviewImage);

    }

    /**
     * The preview is always generated from the file here, since this overload takes no preview
     * argument.
     */
    public long transferGroupImageFileAsFail(String groupName, String fileName) {

        return transferGroupFileAsFail(groupName, fileName, 0, 0,

        SysApi.BitmapUtils.createBitMapCompressFile(mContext, fileName));

    }

    /**
     * Writes no location text itself: it builds a new .xml path, makes its parent directories,
     * then either records a waiting entry or hands path and text to the manager. When the group is
     * not waiting and location via file transfer is off, it returns null without creating a
     * session. Returns null early when either manager is null.
     */
    public IFileTransferSession transferGroupLocationFile(String contact, String locationText, long fileDbId,

    int duration) {

        LogApi.d(TAG, "transferGroupLocationFile mImManager:" + mImManager + ", groupName:" + contact

        + ", locationText:" + locationText + ", fileDbId:" + fileDbId);

        // Check if IM Manager is connected

        if (mImManager == null) {

            return null;

        }

        // check if file transfer manager is connected

        if (mFtManager == null) {

            return null;

        }

        long msgId[] = { 0 };

        long recordId = 0;

        String globalMsgId = SciIm.imGenerateGlobalGrpId();

        // Transfer the file and message

        String fileName = (System.currentTimeMillis() + LOCATION_SUFFIX_NAME);

        // Each call gets a fresh path under sentLocation named by the current millisecond clock.
        String filePath = SysApi.DEFAULT_FILE_STORED_LOCATION + "/sentLocation/" + fileName;

        File fileTemp = new File(filePath);

        if (!fileTemp.exists()) {

            // mkdirs returns false both when the directory already exists and when creation fails,
            // so this log line also appears in the normal case.
            if (!fileTemp.getParentFile().mkdirs()) {

                LogApi.i("transferMassFile", "make locaion mkdirs");

            }

        }

        // check the group chat is active or not ,if not active transfer thumbnail

        boolean isActivity = mImManager.setWaitGroupFileMessage(contact, filePath);

        if (isActivity) {

            // add the record to db waiting send in activity group chat in onChatGroup

            // Activity Callback.

            if (fileDbId > 0) {

                recordId = mFtManager.resetTransferGroupFileToDb(contact, fileDbId, msgId,

                5);

            } else {

                // New waiting entries carry the location text directly to the database with file
                // type 5.
                recordId = mFtManager.addTransferGroupLocationFileViaFtToDb(contact, filePath,

                5, 0, msgId, null, globalMsgId, null, null,

                locationText);

            }

        } else {

            // premanent chat use msrp send location xml

            boolean supportGroupLocViaFT = getInstance().getIsSupGroupLocationViaFt();

            if (!supportGroupLocViaFT) {

                LogApi.d(TAG, "transferGroupLocationFile the group chat is activity,"

                + " use MSRP to send location");

                // Nothing is sent or recorded on this branch; only the parent directory may have
                // been created.
                return null;

            }

            recordId = mFtManager.transferGroupLocationFile(contact, filePath, 5,

            0, fileDbId, msgId, null, globalMsgId, null, locationText, duration);

        }

        // Group session of type 5 whose waiting flag lets reSendAllGroupFile pick it up later.
        return createFileTransferSession(recordId, contact, filePath, 5, msgId[0],

        2, isActivity, null, false, globalMsgId, null);

    }

    /**
     * Group PTT send with file type 1 and no preview, through the common group path.
     */
    public IFileTransferSession transferGroupPttFile(String contact, String fileToken, int duration,

    long fileDbId) {

        logger.debug("Transfer ptt to " + contact + ", file: " + fileToken + " fileDbId = " + fileDbId);

        logger.debug("sa_SendGroupPtt: goupName = " + contact + " file = " + fileToken + " fileDbId = "

        + fileDbId);

        // transfer group ptt file

        return transferGroupFile(contact, fileToken, 1, duration, fileDbId, null);

    }

    /**
     * Failed group PTT record; the caller supplies the duration.
     */
    public long transferGroupPttFileAsFail(String contact, String fileToken, int duration) {

        return transferGroupFileAsFail(contact, fileToken, 1, duration);

    }

    /**
     * Group vCard send with file type 2 and duration 0.
     */
    public IFileTransferSession transferGroupVcardFile(String contact, String filePath, long fileDbId,

    String filePreviewImagePath) {

        logger.debug("Transfer vcard to " + contact + ", file: " + filePath + " fileDbId = " + fileDbId);

        // transfer group vcard file

        return transferGroupFile(contact, filePath, 2, 0, fileDbId,

        filePreviewImagePath);

    }

    public long transferGroupVcardFileAsFail(String groupName, String fileName, String filePreviewImagePath) {

        return transferGroupFileAsFail(groupName, fileName, 2, 0,

        filePreviewImagePath);

    }

    /**
     * An empty path returns null before any video probing. Otherwise the preview and duration come
     * from getVideoImageAndDuration and the send goes through the common group path with file type
     * 4.
     */
    public IFileTransferSession transferGroupVideoFile(String contact, String filePath, long fileDbId,

    String filePreviewImagePath) {

        logger.debug("Transfer video to " + contact + ", file: " + filePath + " fileDbId = " + fileDbId

        + ", previewImage: " + filePreviewImagePath);

        if (TextUtils.isEmpty(filePath)) {

            return null;

        }

        // Element 0 is the extracted preview path and element 1 the duration as an Integer; a
        // caller-supplied preview replaces the extracted one, while the extracted duration is
        // always used.
        Object[] videoInfo = FileTransferManager.getVideoImageAndDuration(MessagingApi.mContext, filePath);

        int duration = (Integer) videoInfo[1];

        String strPreviewImage = (String) videoInfo[0];

        if (!TextUtils.isEmpty(filePreviewImagePath)) {

            strPreviewImage = filePreviewImagePath;

        }

        logger.debug("transferGroupVideoFile() duration = " + duration + ",file:" + filePath

        + ",previewImage:" + strPreviewImage);

        // transfer group file

        return transferGroupFile(contact, filePath, 4, duration, fileDbId,

        strPreviewImage);

    }

    /**
     * Probes the video only for its duration; the extracted preview is not passed to the failed
     * record.
     */
    public long transferGroupVideoFileAsFail(String groupName, String fileName) {

        Object[] videoInfo = FileTransferManager.getVideoImageAndDuration(MessagingApi.mContext, fileName);

        int duration = (Integer) videoInfo[1];

        return transferGroupFileAsFail(groupName, fileName, 4, duration);

    }

    /**
     * One-to-one image send with file type 0; the session's message id is messageId when positive,
     * else the manager-written id.
     */
    public IFileTransferSession transferImageFile(String contact, String filePath, long messageId,

    String filePreviewImagePath, int category, String ContributionID,

    int customType) {

        logger.debug("Transfer image to " + contact + ", file: " + filePath + " msgId = " + messageId

        + ", previewImage: " + filePreviewImagePath + " customType : " + customType);

        // Check if IM Manager is connected

        if (mImManager == null) {

            return null;

        }

        // Transfer the pdif/xml file and message

        long msgId[] = { 0 };

        long recordId = mFtManager.transferImageFile(contact, filePath, msgId, messageId,

        filePreviewImagePath, category, ContributionID, customType);

        return createFileTransferSession(recordId, contact, filePath, 0,

        messageId > 0 ? messageId : msgId[0]);

    }

    /**
     * Builds a new .xml path under sentLocation, makes its parent directories and lets the manager
     * write and send the location; the session's message id falls back to the manager's when
     * fileDbId is not positive.
     */
    public IFileTransferSession transferLocationFile(String recipient, String content, long fileDbId,

    int category) {

        logger.debug("transferLocationFile to " + recipient);

        // Check if IM Manager is connected

        if (mImManager == null) {

            return null;

        }

        // Transfer the pdif/xml file and message

        String fileName = System.currentTimeMillis() + LOCATION_SUFFIX_NAME;

        String filePath = SysApi.DEFAULT_FILE_STORED_LOCATION + "/sentLocation/" + fileName;

        File fileTemp = new File(filePath);

        if (!fileTemp.exists()) {

            if (!fileTemp.getParentFile().mkdirs()) {

                LogApi.i("transferLocationFile", "make locaion mkdirs");

            }

        }

        long msgId[] = { 0 };

        long recordId = mFtManager.transferLocationFile(recipient, content, filePath, msgId, fileDbId,

        category);

        return createFileTransferSession(recordId, recipient, filePath, 5,

        fileDbId > 0 ? fileDbId : msgId[0]);

    }

    /**
     * Generic mass send with file type 3. The session has a null remote contact and chat type 3,
     * so the preview path passed to it is not stored on the session.
     */
    protected IFileTransferSession transferMassFile(long threadId, List<String> recipients,

    String fileToken, long fileDbId, String filePreviewImagePath, int duration) {

        LogApi.d(TAG, "transferMassFile mImManager:" + mImManager + ", file:" + fileToken);

        // Check if IM Manager is connected

        if (mImManager == null) {

            return null;

        }

        // check if file transfer manager is connected

        if (mFtManager == null) {

            return null;

        }

        // Transfer the file and message

        long msgId[] = { 0 };

        String globalMsgId = SciIm.imGenerateGlobalGrpId();

        long recordId = 0;

        recordId = mFtManager.transferMassFile(threadId, recipients, fileToken, 3,

        duration, fileDbId, msgId, filePreviewImagePath, globalMsgId, null);

        // Create a file transfer session

        return createFileTransferSession(recordId, null, fileToken, 3, msgId[0],

        3, false, filePreviewImagePath, false, globalMsgId, null);

    }

    /**
     * The compressed preview is created before the manager check, so it can be produced even when
     * the method then returns null.
     */
    public IFileTransferSession transferMassImageFile(long threadId, List<String> recipients, String fileToken,

            long fileDbId, String filePreviewImagePath) {

        String strPreviewImage = filePreviewImagePath;

        // use a compressed copy of the image if the previewPath is empty

        if (TextUtils.isEmpty(strPreviewImage)) {

            strPreviewImage = SysApi.BitmapUtils.createBitMapCompressFile(mContext, fileToken);

        }

        // Check if IM Manager is connected

        if (mImManager == null) {

            return null;

        }

        // Transfer the file and message

        String globalMsgId = SciIm.imGenerateGlobalGrpId();

        long msgId[] = { 0 };

        long recordId = 0;

        recordId = mFtManager.transferMassFile(threadId, recipients, fileToken, 0, 0, fileDbId, msgId, strPreviewImage, globalMsgId, null);

        // Create a file transfer session

        return createFileTransferSession(recordId, null, fileToken, 0,

                msgId[0], 3, false, strPreviewImage, false, globalMsgId, null);

    }

    /**
     * Mass location send: a new .xml path is built as in the one-to-one case and the manager is
     * given both the text and the path; the session uses type 5 and chat type 3.
     */
    public IFileTransferSession transferMassLocaionFile(long threadId, List<String> recipients, String locationInfo) {

        // Check if IM Manager is connected

        if (mImManager == null) {

            return null;

        }

        String globalMsgId = SciIm.imGenerateGlobalGrpId();

        // Transfer the file and message

        String fileName = (System.currentTimeMillis() + LOCATION_SUFFIX_NAME);

        String filePath = SysApi.DEFAULT_FILE_STORED_LOCATION + "/sentLocation/" + fileName;

        File fileTemp = new File(filePath);

        if (!fileTemp.exists()) {

            if (!fileTemp.getParentFile().mkdirs()) {

                LogApi.i("transferMassFile", "make locaion mkdirs");

            }

        }

        long msgId[] = { 0 };

        long recordId = mFtManager.transferMassLocationFile(threadId, recipients, locationInfo, filePath,

                5, 0, 0, msgId, null, globalMsgId, null);

        // Create a file transfer session

        return createFileTransferSession(recordId, null, filePath, 5, msgId[0],

                3, false, null, false, globalMsgId, null);

    }

    /**
     * Mass PTT send with file type 1 and the caller's duration; returns null when either manager
     * is null.
     */
    public IFileTransferSession transferMassPttFile(long threadId, List<String> recipients, String fileToken,

    int duration, long fileDbId) {

        logger.debug("transferMassPttFile:  file = " + fileToken + " fileDbId = " + fileDbId);

        // Check if IM Manager is connected

        if (mImManager == null) {

            return null;

        }

        // check if file transfer manager is connected

        if (mFtManager == null) {

            return null;

        }

        // Transfer the file and message

        String globalMsgId = SciIm.imGenerateGlobalGrpId();

        long msgId[] = { 0 };

        long recordId = mFtManager.transferMassFile(threadId, recipients, fileToken, 1,

        duration, fileDbId, msgId, null, globalMsgId, null);

        // Construct a file transfer session

        return createFileTransferSession(recordId, null, fileToken, 1, msgId[0],

        3, false, null, false, globalMsgId, null);

    }

    /**
     * Mass vCard send with file type 2; the preview reaches the manager but not the session.
     */
    public IFileTransferSession transferMassVcardFile(long threadId, List<String> recipients, String fileToken,

    long fileDbId, String filePreviewImagePath) {

        logger.debug("transferMassVcardFile:  file = " + fileToken + " fileDbId = " + fileDbId);

        // Check if IM Manager is connected

        if (mImManager == null) {

            return null;

        }

        // check if file transfer manager is connected

        if (mFtManager == null) {

            return null;

        }

        // Transfer the file and message

        String globalMsgId = SciIm.imGenerateGlobalGrpId();

        long msgId[] = { 0 };

        long recordId = mFtManager.transferMassFile(threadId, recipients, fileToken, 2, 0,

        fileDbId, msgId, filePreviewImagePath, globalMsgId, null);

        // Construct a file transfer session

        return createFileTransferSession(recordId, null, fileToken, 2, msgId[0],

        3, false, null, false, globalMsgId, null);

    }

    /**
     * Same probing as transferGroupVideoFile, then a mass send with file type 4 and the extracted
     * duration; an empty path returns null.
     */
    public IFileTransferSession transferMassVideoFile(long threadId, List<String> recipients, String filePath,

            long fileDbId, String filePreviewImagePath) {

        logger.debug("transferMassVideoFile video file: " + filePath + " fileDbId = " + fileDbId + ", previewImage: "

                + filePreviewImagePath);

        if (TextUtils.isEmpty(filePath)) {

            return null;

        }

        Object[] videoInfo = FileTransferManager.getVideoImageAndDuration(MessagingApi.mContext, filePath);

        int duration = (Integer) videoInfo[1];

        String strPreviewImage = (String) videoInfo[0];

        if (!TextUtils.isEmpty(filePreviewImagePath)) {

            strPreviewImage = filePreviewImagePath;

        }

        // Transfer the file and message

        String globalMsgId = SciIm.imGenerateGlobalGrpId();

        long msgId[] = { 0 };

        logger.debug("transferMassVideoFile duration = " + duration + ",file:" + filePath + ",previewImage:"

                + strPreviewImage);

        long recordId = mFtManager.transferMassFile(threadId, recipients, filePath, 4, duration,

                fileDbId, msgId, strPreviewImage, globalMsgId, null);

        // Construct a file transfer session

        return createFileTransferSession(recordId, null, filePath, 4, msgId[0],

                3, false, null, false, globalMsgId, null);

    }

    public IFileTransferSession transferPttFile(String recipient, String fileToken, long fileDbId,

    long messageId, int duration) {

        logger.debug("Transfer ptt to " + recipient + ", file: " + fileToken + " msgId = " + messageId);

        // Check if IM Manager is connected

        if (mImManager == null) {

            return null;

        }

        // Transfer the pdif file and message

        long msgId[] = { 0 };

        // fileDbId is narrowed to int for this call, so only ids within int range reach the
        // manager unchanged.
        long recordId = mFtManager.transferPttFile(recipient, fileToken, msgId, (int) fileDbId, messageId,

        duration);

        return createFileTransferSession(recordId, recipient, fileToken, 1,

        messageId > 0 ? messageId : msgId[0]);

    }

    /**
     * Returns 0 when the file transfer manager is null; fileDbId is narrowed to int the same way
     * as in transferPttFile.
     */
    public long transferShareFileAsFailed(String contact, String filePath, long fileDbId, int duration,

    String filePreviewImagePath) {

        logger.debug("transferShareFileAsFailed contact = " + contact + ", file: " + filePath + ",previewImage:"

        + filePreviewImagePath);

        // Check if file transfer manager is connected

        if (mFtManager == null) {

            return 0;

        }

        return mFtManager.transferShareFileAsFailed(contact, filePath, (int) fileDbId, duration,

        filePreviewImagePath);

    }

    /**
     * One-to-one vCard send with file type 2; the session's message id falls back to the
     * manager-written id when fileDbId is not positive.
     */
    public IFileTransferSession transferVcardFile(String recipient, String filePath, long fileDbId,

    String filePreviewImagePath) {

        logger.debug("Transfer vcard file to " + recipient + ", file: " + filePath);

        // Check if IM Manager is connected

        if (mImManager == null) {

            return null;

        }

        // Transfer the pdif file and message

        long msgId[] = { 0 };

        long recordId = mFtManager.transferVcardFile(recipient, filePath, msgId, fileDbId, filePreviewImagePath);

        return createFileTransferSession(recordId, recipient, filePath, 2,

        fileDbId > 0 ? fileDbId : msgId[0]);

    }

    /**
     * One-to-one video send with file type 4; category and customType go to the manager only and
     * are not stored on the session.
     */
    public IFileTransferSession transferVideoFile(String recipient, String filePath, long fileDbId,

            String filePreviewImagePath, int category, int customType) {

        logger.debug("transferVideoFile to " + recipient + ", file: " + filePath + " msgId = " + fileDbId + ", previewImage: "

                + filePreviewImagePath + " customType: " + customType);

        // Check if IM Manager is connected

        if (mImManager == null) {

            return null;

        }

        // Transfer the pdif file and message

        long msgId[] = { 0 };

        long recordId = mFtManager.transferVideoFile(recipient, filePath, msgId, fileDbId, filePreviewImagePath, category, customType);

        return createFileTransferSession(recordId, recipient, filePath, 4,

                fileDbId > 0 ? fileDbId : msgId[0]);

    }

    /**
     * Calls updateGroupSubject on the chat manager, a different manager method from the one
     * modifyGroupSubject uses, and does nothing when the manager is null.
     */
    public void updateGroupSubject(String groupName, String groupSubject) {

        logger.debug("Update group: groupName = " + groupName + " subject = " + groupSubject);

        // check if IM Manager is connected

        if (mImManager != null) {

            // Update the group chat subject

            mImManager.updateGroupSubject(groupName, groupSubject);

        }

    }

}
