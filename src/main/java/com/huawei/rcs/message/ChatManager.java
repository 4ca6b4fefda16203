/*
 * Sends and receives single, group, mass, location and file-by-reference chat messages and keeps
 * the message tables in step with the stack. Each outgoing call first writes a row through
 * MessageTable, then asks NodeSciAdapter to send it, and marks the row failed when IMS is down or
 * the adapter refuses. The resend manager's callback re-enters the same send helpers. Stack events
 * arrive through the ChatFeatureEventListener methods, which update the tables and then notify the
 * registered listeners, and for some events also send a local broadcast. Contact URIs and folders
 * live in static maps shared by every instance; listeners, active groups and waiting files belong
 * to each instance.
 */
package com.huawei.rcs.message;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.Html;
import android.text.TextUtils;

import com.huawei.rcs.common.PeerInfo;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.pubgroup.PubGroupDao;
import com.huawei.rcs.system.SysApi;
import com.huawei.rcs.utils.MessageUtil;
import com.huawei.sci.SciIm;
import com.huawei.sci.SciPartp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The chat counterpart of FileTransferManager: Messaging's text, location, group and mass chat
 * operations. Each send stores the message through MessageTable first and then hands it to the
 * stack (NodeSciAdapter); the stack's chat events come back here as ChatFeatureEventListener calls,
 * update the store and are passed on to the ChatManagerEventListeners (Messaging).
 */
public class ChatManager implements ChatFeatureEventListener {
    private static final String TAG = "IM_ChatManager";

    /** Delivery results the chat callbacks report. */
    private static final int DELIVERY_OK = 1;

    /** Number (as stored) to the contact URI the stack reported for it. */
    private static final Map<String, String> sContactUris = new ConcurrentHashMap<String, String>();

    /** Conversation key (contact URI or global group id) to its chat folder. */
    private static final Map<String, Conversation.FolderInfo> sFolders = new ConcurrentHashMap<String, Conversation.FolderInfo>();

    /**
     * Copy-on-write, so the event callbacks can iterate the list while addListener adds to it.
     * addListener keeps out duplicates, so no listener is notified twice.
     */
    private final List<ChatManagerEventListener> mListeners = new CopyOnWriteArrayList<ChatManagerEventListener>();

    /** Groups whose chat window is open. */
    private final List<String> mActiveGroups = new CopyOnWriteArrayList<String>();

    /** Group files waiting for their group session, by group name. */
    private final Map<String, List<String>> mWaitingGroupFiles = new HashMap<String, List<String>>();

    /**
     * Maps a message type to its enabled flag. A type that was never set counts as enabled, so
     * only an explicit false filters it out.
     */
    private final Map<Integer, Boolean> mMsgTypeFilter = new HashMap<Integer, Boolean>();

    /**
     * Set by setContext. The local broadcasts, the context reads of GroupMessageTable and
     * MessageTable, and attachResendManager all use it, so setContext has to run before any of
     * them.
     */
    private Context mContext;

    /**
     * The adapter singleton. The constructor also registers this instance as its chat feature
     * listener.
     */
    private NodeSciAdapter mAdapter;

    /**
     * Stays null until attachResendManager runs. sendSingle checks it before queueing a global id
     * for resend.
     */
    private ResendManager mResendManager;

    /**
     * Each flag is false until its setter runs. The fields are plain and are read only through the
     * accessors below or the event handlers.
     */
    private boolean mIdleExitGrpSendBye;
    private boolean mIsNeedToAdjustUri;
    private boolean mIsNeedToRejectInvitationWhenExitGroup;
    private boolean mIsSuptHtmlFilter;
    private boolean mIsSuptPrvImExt;
    private boolean mGroupRejoinWithRecipientList;
    private boolean mImIsSupportUndelivered;
    private boolean mInsertMemberEnterMsgForManualAccept;
    /**
     * When true, onGroupChatPartpEnter also writes a member-entered notice into the group's
     * history.
     */
    private boolean mMemberEnterInfoEnable;

    /**
     * Settings of the message layer, by CFG_ name. set() keeps a value in memory only;
     * setCfgOnLoginOk() saves the values once signed in, and init() reads the saved ones back.
     */
    public static class MessageConfig {
        /**
         * Prefix of the saved preference keys. For example, CFG_THUMB_MAX_SIZE is saved as
         * "MessageConfig.CFG_THUMB_MAX_SIZE".
         */
        private static final String PREFIX = "MessageConfig.";

        /**
         * A ConcurrentHashMap, which refuses null keys and values. This is why set removes the key
         * on a null value and getString answers null for a null key.
         */
        private static final Map<String, String> sValues = new ConcurrentHashMap<String, String>();

        /**
         * Only these keys are read back by init. A key set through set but absent from this list
         * is written on login, yet it is never restored.
         */
        private static final String[] KEYS = { "CFG_IS_SUPT_CMS_BACKUP", "CFG_GET_MESSAGES_ORDER_BY_DATETIME",
                "CFG_FILE_STORE_PATH", "CFG_IS_SUPT_MULTI_DEV", "CFG_THUMB_MAX_SIZE", "CFG_SHOW_MEMBER_EXIT_GROUP",
                "CFG_SUPT_MESSAGE_LIKE" };

        /**
         * A value already held in memory wins over the saved one, so calling set before init keeps
         * the value that was set.
         */
        public static void init() {
            for (String key : KEYS) {
                String saved = BasePreference.getString(PREFIX + key, null);
                if (saved != null && !sValues.containsKey(key)) {
                    sValues.put(key, saved);
                }
            }
        }

        /**
         * A null value removes the key from memory, so the next setCfgOnLoginOk does not write it.
         * The preference saved at an earlier login stays, and init reads it back.
         */
        public static void set(String key, String value) {
            if (key == null) {
                return;
            }
            if (value == null) {
                sValues.remove(key);
            } else {
                sValues.put(key, value);
            }
        }

        /**
         * Writes every value held in memory, not only those in KEYS, each under PREFIX plus its
         * key.
         */
        public static void setCfgOnLoginOk() {
            for (Map.Entry<String, String> entry : sValues.entrySet()) {
                BasePreference.commitString(PREFIX + entry.getKey(), entry.getValue());
            }
        }

        public static String getString(String key) {
            return key == null ? null : sValues.get(key);
        }

        /**
         * "1" and "true" are true; anything else, or no value, is false.
         */
        public static boolean getBool(String key) {
            String value = getString(key);
            return "1".equals(value) || "true".equalsIgnoreCase(value);
        }

        /**
         * A missing or non-numeric value gives 0. Surrounding spaces are trimmed, so " 512 " gives
         * 512.
         */
        public static int getInt(String key) {
            String value = getString(key);
            try {
                return value == null ? 0 : Integer.parseInt(value.trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }

    /**
     * Registers with the adapter during construction, before setContext. Events that broadcast or
     * read through the context therefore rely on setContext having run by the time the stack
     * raises them.
     */
    public ChatManager() {
        mAdapter = NodeSciAdapter.getInstance();
        mAdapter.setChatFeatureListener(this);
    }

    public void setContext(Context context) {
        mContext = context;
    }

    /**
     * Only Messaging instances can be added; null and repeated listeners are ignored.
     */
    public void addListener(Messaging listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    // ------------------------------------------------------------------ static helpers

    public static String getContactUri(String number) {
        // The number has to match the stored key exactly. A number written with its country code
        // and the same number written without it are different keys.
        return number == null ? null : sContactUris.get(number);
    }

    /**
     * A null number or URI is ignored, since the map refuses nulls. A later URI for the same
     * number replaces the earlier one.
     */
    public static void setContactUri(String number, String uri) {
        if (number != null && uri != null) {
            sContactUris.put(number, uri);
        }
    }

    /**
     * Loads the number to URI pairs stored with the single chats.
     */
    public static void initContactUriMap(Context context) {
        // The query runs through MessageTable's static resolver rather than the given context, so
        // MessageTable must already be set up.
        Cursor cursor = SingleChatTable.queryUriList(MessageTable.mContentResolver);
        if (cursor == null) {
            return;
        }
        try {
            int numberIndex = cursor.getColumnIndex("number");
            int uriIndex = cursor.getColumnIndex("uri");
            // Missing columns or an empty cursor leave the map unchanged. Rows whose number or URI
            // is null are skipped inside setContactUri.
            if (numberIndex >= 0 && uriIndex >= 0 && cursor.moveToFirst()) {
                do {
                    setContactUri(cursor.getString(numberIndex), cursor.getString(uriIndex));
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }
    }

    public static String htmlToText(String html) {
        // Parses through the platform HTML parser and returns the plain text. For example,
        // "a&amp;b" comes back as "a&b".
        return html == null ? null : Html.fromHtml(html).toString();
    }

    public static boolean isPubGroup(String chatUri) {
        // An empty or null URI is rejected before the DAO is asked.
        return !TextUtils.isEmpty(chatUri) && PubGroupDao.getInstance().isGroupExist(chatUri);
    }

    public static List<Conversation.FolderInfo> getConvFolderList() {
        // Returns a new list copied from the map. Changing it leaves the folders as they were, and
        // its order follows the map, not the order of insertion.
        return new ArrayList<Conversation.FolderInfo>(sFolders.values());
    }

    public static Conversation.FolderInfo getFolderByConvKey(String key) {
        return key == null ? null : sFolders.get(key);
    }

    public static void romoveFolder(String key) {
        if (key != null) {
            sFolders.remove(key);
        }
    }

    // ------------------------------------------------------------------ flags

    public boolean getIdleExitGrpSendBye() {
        return mIdleExitGrpSendBye;
    }

    public void setIdleExitGrpSendBye(boolean value) {
        mIdleExitGrpSendBye = value;
    }

    public boolean getIsNeedToAdjustUri() {
        return mIsNeedToAdjustUri;
    }

    public void setIsNeedToAdjustUri(boolean value) {
        mIsNeedToAdjustUri = value;
    }

    public boolean getIsNeedToRejectInvitationWhenExitGroup() {
        return mIsNeedToRejectInvitationWhenExitGroup;
    }

    public void setIsNeedToRejectInvitationWhenExitGroup(boolean value) {
        mIsNeedToRejectInvitationWhenExitGroup = value;
    }

    public boolean getIsSuptHtmlFilter() {
        return mIsSuptHtmlFilter;
    }

    public void setIsSuptHtmlFilter(boolean value) {
        mIsSuptHtmlFilter = value;
    }

    public boolean getIsSuptPrvImExt() {
        return mIsSuptPrvImExt;
    }

    public void setIsSuptPrvImExt(boolean value) {
        mIsSuptPrvImExt = value;
    }

    public void setGroupRejoinWithRecipientList(boolean value) {
        mGroupRejoinWithRecipientList = value;
    }

    public void setImIsSupportUndelivered(boolean value) {
        mImIsSupportUndelivered = value;
    }

    public void setInsertMemberEnterMsgForManualAccept(boolean value) {
        mInsertMemberEnterMsgForManualAccept = value;
    }

    public void setMemberEnterInfoEnable(boolean value) {
        mMemberEnterInfoEnable = value;
    }

    /**
     * Message types are let through unless filtered out.
     */
    public boolean getMsgTypeFilter(int type) {
        Boolean enabled = mMsgTypeFilter.get(type);
        return enabled == null || enabled.booleanValue();
    }

    /**
     * Storing true has the same effect as no entry at all.
     */
    public void setMsgTypeFilter(int type, boolean enable) {
        mMsgTypeFilter.put(type, enable);
    }

    // ------------------------------------------------------------------ resend

    private final ICommonCallback mCallback = new ICommonCallback() {
        @Override
        public void handleMessage(int msg, long wParam, long lParam, Object arg) {
            // The status codes mark a stored message failed, and the command codes resend one. For
            // the status codes the arg is a global message id string; for the command codes it is
            // a message entry.
            switch (msg) {
                case STATUS_SINGLE_MESSAGE_SEND_FAIL: {
                    // Only a positive id is marked. Any other result means no stored single
                    // message carries this global id.
                    long msgId = MessageTable.queryMsgId((String) arg);
                    if (msgId > 0) {
                        MessageTable.getInstance().markOutgoingTextMessageStatusAsFailure(msgId);
                    }
                    break;
                }
                case STATUS_GROUP_MESSAGE_SEND_FAIL:
                case STATUS_MASS_MESSAGE_SEND_FAIL: {
                    // Group and mass failures use the same group message lookup and the same
                    // failure mark.
                    long msgId = queryGroupMsgId((String) arg);
                    if (msgId > 0) {
                        MessageTable.getInstance().markSendingGroupMessageStatusAsFailed(msgId);
                    }
                    break;
                }
                case CMD_SINGLE_RESEND_MESSAGE:
                case CMD_SINGLE_RESEND_LOCATION: {
                    MessageEntry entry = (MessageEntry) arg;
                    // lParam carries the send mode. The resend reuses the entry's stored global id
                    // instead of generating a new one, so sendSingle queues that same id again.
                    sendSingle(entry.getId(), entry.getAddress(), entry.getBody(), entry.getGlobalMsgId(),
                            (int) lParam, entry.getServiceKind());
                    break;
                }
                case CMD_GROUP_RESEND_MESSAGE:
                case CMD_GROUP_RESEND_LOCATION:
                case CMD_MASS_RESEND_MESSAGE: {
                    GroupMessageEntry entry = (GroupMessageEntry) arg;
                    // The group is found from the message's thread. When the group row is gone,
                    // the resend does nothing.
                    ChatGroupEntry group = MessageTable.getInstance().getChatGroupEntryByThreadId(entry.getThreadId());
                    if (group != null) {
                        sendGroup(entry.getId(), group, entry.getBody(), entry.getGlobalMsgId(), entry.getServiceKind());
                    }
                    break;
                }
                default:
                    LogApi.d(TAG, "resend callback " + msg + " not handled by chat");
                    break;
            }
        }
    };

    /**
     * Hands the context stored by setContext to the resend manager, so setContext has to run
     * first. After this, sendSingle starts queueing global ids for resend.
     */
    public void attachResendManager() {
        mResendManager = ManagerFactory.getResendManagerInstance();
        mResendManager.setContext(mContext);
        mResendManager.setImCallback(mCallback);
    }

    // ------------------------------------------------------------------ single chat

    private static boolean isLocation(String content) {
        // A body counts as a location when it contains the quoted key "longitude". For example,
        // {"latitude":1,"longitude":2} is a location and plain text is not.
        return content != null && content.contains("\"longitude\"");
    }

    /**
     * Hands a stored single message to the stack; when it cannot go out the message is marked
     * failed.
     */
    private boolean sendSingle(long msgId, String recipient, String content, String globalMsgId, int mode,
            int serviceKind) {
        // When IMS is down the adapter is never called. The conversation id comes from the
        // recipient's thread, which is created if it does not exist yet.
        boolean sent = LoginApi.isImsConnected()
                && mAdapter.sendTextMessage(msgId, recipient, content, globalMsgId, mode, 0, 0, 0,
                        MessageTable.getInstance().getChatConversationIdByThreadId(
                                MessageTable.getInstance().getOrCreateThreadId(recipient)), null, null, null, serviceKind);
        // The message is marked failed unless it was sent or it is a location with IMS connected.
        // The other branch covers a successful send and a location that failed with IMS connected,
        // and queues the global id for resend when a resend manager is attached.
        if (!sent && !(LoginApi.isImsConnected() && isLocation(content))) {
            MessageTable.getInstance().markOutgoingTextMessageStatusAsFailure(msgId);
        } else if (mResendManager != null) {
            mResendManager.addToResendList(globalMsgId, 1, 1);
        }
        return sent;
    }

    private static int serviceKind(Intent intent) {
        // The intent's serviceKind extra. It is 0 when the intent is null or has no such extra.
        return intent == null ? 0 : intent.getIntExtra("serviceKind", 0);
    }

    /**
     * Stores first and then sends, so the row and its id exist before the stack reports on them.
     * An empty recipient or null content returns -1 without storing. A store that fails returns
     * the table's non-positive id and sends nothing.
     */
    private long storeAndSend(String recipient, String content, Intent intent, String service, int mode) {
        if (TextUtils.isEmpty(recipient) || content == null) {
            return -1;
        }
        MessageTable table = MessageTable.getInstance();
        long threadId = table.getOrCreateThreadId(recipient);
        // Each new message gets a fresh global id, while the resend paths look the stored id up
        // again.
        String globalMsgId = SciIm.imGenerateGlobalMsgId();
        int kind = serviceKind(intent);
        long msgId = table.addOutgoingTextMessage(threadId, recipient, content, globalMsgId, service, null, null, null,
                mode, kind);
        if (msgId > 0) {
            sendSingle(msgId, recipient, content, globalMsgId, mode, kind);
        }
        return msgId;
    }

    public long sendTextMessage(String recipient, String content, Intent intent) {
        return storeAndSend(recipient, content, intent, "rcs.im", SciIm.MODE_AUTO);
    }

    public long sendTextMessageExt(String recipient, String content, Intent intent) {
        return storeAndSend(recipient, content, intent, "rcs.im", SciIm.MODE_FORCE_SESS);
    }

    /**
     * Unlike a text message, a location goes through the adapter's sendLocation and is never
     * queued for resend. IMS being down or the adapter refusing marks it failed.
     */
    public long sendLocation(String recipient, String content, Intent intent) {
        if (TextUtils.isEmpty(recipient) || content == null) {
            return -1;
        }
        MessageTable table = MessageTable.getInstance();
        long threadId = table.getOrCreateThreadId(recipient);
        String globalMsgId = SciIm.imGenerateGlobalMsgId();
        int kind = serviceKind(intent);
        long msgId = table.addOutgoingLocationMessage(threadId, recipient, content, globalMsgId, null, null, null, kind);
        // A store failure skips both the send and the failure mark; only a positive id reaches the
        // adapter.
        if (msgId > 0 && !(LoginApi.isImsConnected() && mAdapter.sendLocation(msgId, recipient, content, globalMsgId, kind))) {
            table.markOutgoingTextMessageStatusAsFailure(msgId);
        }
        return msgId;
    }

    /**
     * Puts the row back to sending, then retries with its stored global id. The given msgId is
     * returned whatever the outcome.
     */
    public long reSendLocation(String recipient, String content, long msgId, int serviceKind) {
        MessageTable.markOutgoingTextMessageStatusAsSending(msgId);
        String globalMsgId = MessageTable.getInstance().queryGlobalMsgId(msgId);
        if (!(LoginApi.isImsConnected() && mAdapter.sendLocation(msgId, recipient, content, globalMsgId, serviceKind))) {
            MessageTable.getInstance().markOutgoingTextMessageStatusAsFailure(msgId);
        }
        return msgId;
    }

    /**
     * Resets the row to sending before sendSingle, which marks it failed again if the send does
     * not go out.
     */
    public void resendTextMessage(String recipient, String content, long msgId, int serviceKind) {
        MessageTable.markOutgoingTextMessageStatusAsSending(msgId);
        sendSingle(msgId, recipient, content, MessageTable.getInstance().queryGlobalMsgId(msgId), SciIm.MODE_AUTO,
                serviceKind);
    }

    public void resendTextMessageExt(String recipient, String content, long msgId, int serviceKind) {
        MessageTable.markOutgoingTextMessageStatusAsSending(msgId);
        sendSingle(msgId, recipient, content, MessageTable.getInstance().queryGlobalMsgId(msgId),
                SciIm.MODE_FORCE_SESS, serviceKind);
    }

    /**
     * A file message sent by reference (file name and length), recorded as an outgoing file
     * message; returns its message id.
     */
    public long sendFileMsgExt(String recipient, String fileName, long length, Intent intent) {
        // Writes two rows: the outgoing file message, and a transfer record tied to it with status
        // READY and a new global transfer id. Both are marked failed when IMS is down or the
        // request is refused.
        MessageTable table = MessageTable.getInstance();
        long threadId = table.getOrCreateThreadId(recipient);
        long msgId = table.addOutgoingFileTransferAttachedTextMessage(threadId, recipient, fileName, "rcs.file", null,
                null, null, serviceKind(intent));
        String globalTransId = SciIm.imGenerateGlobalMsgId();
        long recordId = table.addFileTransferEntry(threadId, msgId, recipient, null, FileTransferTable.TYPE_OUTGOING,
                fileName, null, "rcs.file", length, null, 0, 0L, null, null, globalTransId, 1, null, 0L,
                FileTransferTable.STATUS_READY, null, null, null, null, true, 0, null);
        // Any non-zero return from requestFileExt counts as a refusal. The request is skipped
        // altogether while IMS is down.
        if (!LoginApi.isImsConnected()
                || mAdapter.requestFileExt(table.getMyAddress(), null, recordId, recipient, globalTransId, fileName, msgId) != 0) {
            table.updateFileTransferStatus(recordId, FileTransferTable.STATUS_FAILED);
            table.markOutgoingTextMessageStatusAsFailure(msgId);
        }
        return msgId;
    }

    /**
     * Finds the stored file message by its file id, then its transfer record. When either is
     * missing, -1 and a null global id go to the adapter. Action 1 accepts, 2 rejects and any
     * other value cancels, so rejectFileExt passes 2. The result is the message id on a 0 return,
     * otherwise -1.
     */
    private long fileExt(String contact, String fileId, int action) {
        MessageTable table = MessageTable.getInstance();
        long msgId = MessageTable.queryMsgIdByFileId(fileId);
        // A transfer record is looked up only for a positive message id; the second argument, 1,
        // is passed as given.
        FileTransferEntry entry = msgId > 0 ? table.getFileTransferEntryByMsgId(msgId, 1) : null;
        long recordId = entry == null ? -1 : entry.getRecordId();
        String globalTransId = entry == null ? null : entry.getGlobalTransId();
        int ret;
        switch (action) {
            case 1:
                ret = mAdapter.acceptFileExt(table.getMyAddress(), null, recordId, contact, globalTransId, fileId, msgId);
                break;
            case 2:
                ret = mAdapter.rejectFileExt(table.getMyAddress(), null, recordId, contact, globalTransId, fileId, msgId);
                break;
            default:
                ret = mAdapter.cancelFileExt(table.getMyAddress(), null, recordId, contact, globalTransId, fileId, msgId);
                break;
        }
        return ret == 0 ? msgId : -1;
    }

    public long acceptFileExt(String contact, String fileId, String contributionId, Intent intent) {
        return fileExt(contact, fileId, 1);
    }

    public long rejectFileExt(String contact, String fileId, Intent intent) {
        return fileExt(contact, fileId, 2);
    }

    public long cancelFileExt(String contact, String fileId, Intent intent) {
        return fileExt(contact, fileId, 3);
    }

    public void sendComposingStatus(String number) {
        mAdapter.sendComposingStatus(number);
    }

    public void sendGroupComposingStatus(String groupName) {
        mAdapter.sendGroupComposingStatus(groupName);
    }

    /**
     * Sends the read report of an incoming single message.
     */
    public void sendDisplay(long msgId, String contact) {
        // Nothing is sent when the message has no stored global id.
        String globalMsgId = MessageTable.getInstance().queryGlobalMsgId(msgId);
        if (globalMsgId != null) {
            mAdapter.sendDisplayIndicator(msgId, contact, globalMsgId, null, "display", null, null);
        }
    }

    public void sendDisplayIndicator(String globalMsgId, long msgId, boolean isToRead) {
        // Reads the entry through the context, so setContext must have run. A false isToRead or a
        // missing entry sends nothing, and the peer address comes from the stored entry, not from
        // the caller.
        MessageEntry entry = MessageTable.getMessageEntryByMessageId(mContext, msgId);
        if (entry != null && isToRead) {
            mAdapter.sendDisplayIndicator(msgId, entry.getAddress(), globalMsgId, null, "display", null, null);
        }
    }

    public void singleInviteAccept(String number) {
        // Passes session id 0 and the conversation id of the number's thread; the thread is
        // created if it does not exist.
        mAdapter.singleInviteAccept(0, number, MessageTable.getInstance().getChatConversationIdByThreadId(
                MessageTable.getInstance().getOrCreateThreadId(number)));
    }

    public void singleInviteDecline(String number) {
        mAdapter.singleInviteDecline(0, number, null);
    }

    // ------------------------------------------------------------------ group chat

    private ChatGroupEntry group(String groupName) {
        return MessageTable.getInstance().getChatGroupEntryByGroupName(groupName);
    }

    /**
     * Maps the members to their RCS URIs, keeping their order. A null list gives an empty array,
     * and two members give a two-element array.
     */
    private static String[] uris(List<ChatMemberEntry> members) {
        List<String> list = new ArrayList<String>();
        if (members != null) {
            for (ChatMemberEntry member : members) {
                list.add(member.getRcsUri());
            }
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * Uses the same failure rule as sendSingle but never queues a resend. The group is addressed
     * by its stack group id.
     */
    private boolean sendGroup(long msgId, ChatGroupEntry group, String content, String globalMsgId, int serviceKind) {
        boolean sent = LoginApi.isImsConnected()
                && mAdapter.sendGroupTextMessage(msgId, group.getScGroupId(), content, globalMsgId, serviceKind);
        if (!sent && !(LoginApi.isImsConnected() && isLocation(content))) {
            MessageTable.getInstance().markSendingGroupMessageStatusAsFailed(msgId);
        }
        return sent;
    }

    /**
     * With send false, the message is stored and marked failed at once; the AsFail variants use
     * this. An unknown group or null content returns -1 without storing.
     */
    private long storeAndSendGroup(String groupName, String content, String contributionId, Intent intent, boolean send) {
        ChatGroupEntry group = group(groupName);
        if (group == null || content == null) {
            return -1;
        }
        String globalMsgId = SciIm.imGenerateGlobalMsgId();
        int kind = serviceKind(intent);
        long msgId = MessageTable.getInstance().addOutgoingTextGroupMessage(group.getThreadId(), content, globalMsgId,
                -1, System.currentTimeMillis(), kind, 0, contributionId);
        if (msgId > 0) {
            if (send) {
                sendGroup(msgId, group, content, globalMsgId, kind);
            } else {
                MessageTable.getInstance().markSendingGroupMessageStatusAsFailed(msgId);
            }
        }
        return msgId;
    }

    public long sendGroupTextMessage(String groupName, String content, Intent intent) {
        return storeAndSendGroup(groupName, content, null, intent, true);
    }

    public long sendGroupTextMessageExt(String groupName, String content, String contributionId, Intent intent) {
        return storeAndSendGroup(groupName, content, contributionId, intent, true);
    }

    public long sendGroupTextMessageAsFail(String groupName, String content) {
        return storeAndSendGroup(groupName, content, null, null, false);
    }

    /**
     * A positive messageId resends that stored row; otherwise a new row is stored and sent along
     * the group text path.
     */
    public long sendGroupLocationMessage(String groupName, String content, long messageId) {
        if (messageId > 0) {
            return resendGroupTextMessage(groupName, messageId, content);
        }
        return storeAndSendGroup(groupName, content, null, null, true);
    }

    public long sendGroupLocationMessageAsFail(String groupName, String content) {
        return storeAndSendGroup(groupName, content, null, null, false);
    }

    /**
     * Resets the row to sending, then resends it with its stored global id, or null when the row
     * is gone, and service kind 0. msgId is returned even when the send fails.
     */
    public long resendGroupTextMessage(String groupName, long msgId, String content) {
        ChatGroupEntry group = group(groupName);
        if (group == null) {
            return -1;
        }
        MessageTable.getInstance().markGroupMessageStatus(msgId, BaseMessageEntry.MESSAGE_STATUS_SENDING);
        // Reads through the context, so setContext must have run.
        GroupMessageEntry entry = GroupMessageTable.getGroupMessageByMsgId(mContext, msgId);
        sendGroup(msgId, group, content, entry == null ? null : entry.getGlobalMsgId(), 0);
        return msgId;
    }

    public long resendGroupTextMessageExt(String groupName, long msgId, String content) {
        return resendGroupTextMessage(groupName, msgId, content);
    }

    /**
     * Creates the group row and asks the stack to create the group; returns the group name.
     */
    public String initiateGroupChat(String subject, List<ChatMemberEntry> members) {
        // Stores the group as NEEDACTIVE with its members, then asks the stack to create it. A
        // refusal from the stack is only logged and the group name is still returned, so the row
        // stays NEEDACTIVE.
        MessageTable table = MessageTable.getInstance();
        String groupName = table.generateGroupName();
        long threadId = table.addOutgoingChatGroupEntry(0, groupName, subject, System.currentTimeMillis(), null, null,
                null, MessageConsts.GroupStatus.NEEDACTIVE, null, null);
        if (threadId <= 0) {
            return null;
        }
        // The members list is iterated directly, so a null list throws here, unlike in uris.
        for (ChatMemberEntry member : members) {
            table.addGroupChatMember(threadId, member.getNickName(), member.getRcsUri(), member.getStatus(),
                    member.getRole());
        }
        if (!mAdapter.createGroup(threadId, subject, uris(members))) {
            LogApi.e(TAG, "initiateGroupChat create failed threadId:" + threadId);
        }
        return groupName;
    }

    /**
     * A mass conversation with the participants, stored as a mass chat row.
     */
    public MassConversation initiateMassChat(List<String> participants) {
        MessageTable table = MessageTable.getInstance();
        String name = table.generateGroupName();
        // Stored as a custom chat row. resetMassThreadId then sets the row's mass thread id to the
        // row's own id.
        long threadId = table.addChatCustomEntry(3, name, null, System.currentTimeMillis());
        if (threadId <= 0) {
            return null;
        }
        table.resetMassThreadId(threadId, threadId);
        for (String participant : participants) {
            // Each participant is added with no nick name, status 0 and role 0.
            table.addGroupChatMember(threadId, null, participant, 0, 0);
        }
        return ConversationTable.getMassConversation(threadId, null, name);
    }

    /**
     * Stores the mass message and sends it at once through resendMassTextMsg. A store failure
     * returns the non-positive id and sends nothing.
     */
    public long sendMassTextMsg(long threadId, List<String> recipients, String content, Intent intent) {
        String globalMsgId = SciIm.imGenerateGlobalMsgId();
        int kind = serviceKind(intent);
        long msgId = MessageTable.getInstance().addTextMassMessage(threadId, content, globalMsgId, -1, null, null, null,
                0, kind);
        if (msgId > 0) {
            resendMassTextMsg(threadId, msgId, content, recipients, globalMsgId);
        }
        return msgId;
    }

    public long resendMassTextMsg(long threadId, long msgId, String content, List<String> recipients,
            String globalMsgId) {
        // IMS being down counts as a result of -1. Any non-zero result marks the message failed,
        // and msgId is returned either way.
        int ret = LoginApi.isImsConnected() ? mAdapter.sendMassTextMessage(msgId, null, recipients, content, globalMsgId,
                null, null, null, null, 0) : -1;
        if (ret != 0) {
            MessageTable.getInstance().markSendingGroupMessageStatusAsFailed(msgId);
        }
        return msgId;
    }

    /**
     * An unknown group name does nothing. Member rows are not touched here; onGroupChatPartpEnter
     * and onGroupChatPartpLeave update them.
     */
    public void addGroupChatMember(String groupName, List<ChatMemberEntry> members) {
        ChatGroupEntry group = group(groupName);
        if (group != null) {
            mAdapter.addGroupChatMember(group.getThreadId(), group.getScGroupId(), uris(members));
        }
    }

    public void removeGroupChatMember(String groupName, List<ChatMemberEntry> members) {
        ChatGroupEntry group = group(groupName);
        if (group != null) {
            mAdapter.removeGroupChatMember(group.getThreadId(), group.getScGroupId(), uris(members));
        }
    }

    public void transferGroupRight(String groupName, ChatMemberEntry member) {
        ChatGroupEntry group = group(groupName);
        if (group != null && member != null) {
            // Does nothing for an unknown group or a null member; otherwise it passes the member's
            // RCS URI to the stack.
            mAdapter.transferChairmanRight(group.getThreadId(), group.getScGroupId(), member.getRcsUri());
        }
    }

    public void modifyGroupSubject(String groupName, String subject) {
        ChatGroupEntry group = group(groupName);
        // The stored subject changes only when the adapter accepts the request. updateGroupSubject
        // below writes the store without asking the stack.
        if (group != null && mAdapter.modifySubject(group.getThreadId(), group.getScGroupId(), subject)) {
            MessageTable.getInstance().updateGroupSubject(group.getThreadId(), subject);
        }
    }

    public void updateGroupSubject(String groupName, String subject) {
        ChatGroupEntry group = group(groupName);
        if (group != null) {
            MessageTable.getInstance().updateGroupSubject(group.getThreadId(), subject);
        }
    }

    public void modifyGroupMyDispName(String groupName, String name) {
        ChatGroupEntry group = group(groupName);
        // The stored display name changes only when the adapter accepts the request.
        if (group != null && mAdapter.modifyMyDispName(group.getThreadId(), group.getScGroupId(), name)) {
            GroupChatTable.udpateChatGroupMyDispName(MessageTable.mContentResolver, group.getThreadId(), name);
        }
    }

    public void groupInviteAccept(String groupName) {
        ChatGroupEntry group = group(groupName);
        if (group != null) {
            // Hands the stored conversation id and chairman back to the stack.
            mAdapter.groupInviteAccept(group.getThreadId(), group.getScGroupId(), group.getConversationId(),
                    group.getChairMan());
        }
    }

    public void groupInviteReject(String groupName, long cause) {
        ChatGroupEntry group = group(groupName);
        if (group != null) {
            mAdapter.groupInviteReject(group.getThreadId(), group.getScGroupId(), group.getConversationId(), cause, null);
            // A rejection also deletes the group and its whole history locally, right after the
            // stack call.
            MessageTable.getInstance().deleteGroupChatAllByThreadId(group.getThreadId());
        }
    }

    /**
     * A group is permanent when it has a global group id.
     */
    public boolean isPremanentGroup(String groupName) {
        ChatGroupEntry group = group(groupName);
        return group != null && !TextUtils.isEmpty(group.getGlobalGroupId());
    }

    public void exitGroupChat(String groupName, boolean clearHistory, boolean dismiss) {
        ChatGroupEntry group = group(groupName);
        if (group == null) {
            return;
        }
        // There are four paths, chosen by dismiss and by whether the group has a global id:
        // dismiss by global id, dismiss by stack id, leave a group that has a global id, or leave
        // one by stack id. For example, dismiss false with a global id goes to exitPremanentGroup.
        // Every path then sets the row to END and, when clearHistory is set, deletes it.
        if (dismiss && isPremanentGroup(groupName)) {
            mAdapter.dismissGroupByGlobalId(group.getThreadId(), groupName, group.getGlobalGroupId(),
                    group.getChatUri(), group.getConversationId());
        } else if (dismiss) {
            mAdapter.dismissGroup(group.getThreadId(), group.getScGroupId(), group.getConversationId());
        } else if (isPremanentGroup(groupName)) {
            mAdapter.exitPremanentGroup(group.getThreadId(), groupName, group.getGlobalGroupId(), group.getChatUri(),
                    group.getConversationId());
        } else {
            mAdapter.exitGroup(group.getThreadId(), group.getScGroupId(), group.getConversationId());
        }
        GroupChatTable.udpateChatGroupStatus(MessageTable.mContentResolver, group.getThreadId(),
                MessageConsts.GroupStatus.END);
        if (clearHistory) {
            MessageTable.getInstance().deleteGroupChatAllByThreadId(group.getThreadId());
        }
    }

    public void leaveGroupChat(String groupName) {
        // Only drops the group from the active list; there is no stack call and no change to the
        // store.
        removeActiveGroup(groupName);
    }

    public void deleteGroupChat(long threadId) {
        MessageTable.getInstance().deleteGroupChatAllByThreadId(threadId);
    }

    public int clearGroupChatHistory(long threadId) {
        // Deletes the thread's group messages and its file transfer records, passing 2 as given,
        // and returns only the count of deleted messages.
        int count = GroupMessageTable.deleteByThreadId(MessageTable.mContentResolver, threadId);
        FileTransferTable.deleteByThreadId(MessageTable.mContentResolver, threadId, 2);
        return count;
    }

    public void removeGroupMessageList(long threadId) {
        clearGroupChatHistory(threadId);
    }

    public String retrieveGroupChat(String groupId) {
        // Looks the group up by its global group id; the result is null when no such group is
        // stored.
        ChatGroupEntry group = MessageTable.getInstance().getChatGroupEntryGlobalGroupId(groupId);
        return group == null ? null : group.getName();
    }

    public void registerActiveGroup(String groupName) {
        // Null and repeated names are ignored.
        if (groupName != null && !mActiveGroups.contains(groupName)) {
            mActiveGroups.add(groupName);
        }
    }

    public void removeActiveGroup(String groupName) {
        mActiveGroups.remove(groupName);
    }

    /**
     * Queues a group file until the group's session is ready; true when the file has to wait.
     */
    public boolean setWaitGroupFileMessage(String groupName, String filePath) {
        ChatGroupEntry group = group(groupName);
        // A group is ready only when it exists with status READY. An unknown group also makes the
        // file wait.
        boolean ready = group != null && group.getStatus() == MessageConsts.GroupStatus.READY;
        if (!ready) {
            // Locked on the map itself. Files are appended under the group name, so the files for
            // one group keep their order.
            synchronized (mWaitingGroupFiles) {
                List<String> files = mWaitingGroupFiles.get(groupName);
                if (files == null) {
                    files = new ArrayList<String>();
                    mWaitingGroupFiles.put(groupName, files);
                }
                files.add(filePath);
            }
        }
        return !ready;
    }

    // ------------------------------------------------------------------ stack events

    private ChatGroupEntry groupOf(long groupId) {
        // The group id the stack reports is the thread id that createGroup passed, so the lookup
        // is by thread.
        return MessageTable.getInstance().getChatGroupEntryByThreadId(groupId);
    }

    @Override
    public long queryMsgId(String globalMsgId) {
        return MessageTable.queryMsgId(globalMsgId);
    }

    @Override
    public long queryGroupMsgId(String globalMsgId) {
        Cursor cursor = GroupMessageTable.queryByGlobalMsgId(MessageTable.mContentResolver, globalMsgId);
        if (cursor == null) {
            return -1;
        }
        try {
            // Gives the _id of the first matching row, or -1 when no row matches or the query
            // returns null.
            return cursor.moveToFirst() ? cursor.getLong(cursor.getColumnIndex("_id")) : -1;
        } finally {
            cursor.close();
        }
    }

    @Override
    public long queryGroupChatThreadId(long groupId) {
        ChatGroupEntry group = groupOf(groupId);
        // Returns the row's thread id, or -1 when no group row has this id.
        return group == null ? -1 : group.getThreadId();
    }

    @Override
    public boolean saveGlobalMsgId(long msgId, String globalMsgId) {
        // True when at least one extension row was updated.
        return SmsExtTable.updateGlobalMsgId(MessageTable.mContentResolver, msgId, globalMsgId) > 0;
    }

    @Override
    public boolean saveGroupGlobalMsgId(long msgId, String globalMsgId) {
        return GroupMessageTable.updateGlobalMsgId(MessageTable.mContentResolver, msgId, globalMsgId) > 0;
    }

    @Override
    public boolean updateSingleChatConversationId(long threadId, String conversationId) {
        return SingleChatTable.updateConversationIdByThreadId(MessageTable.mContentResolver, threadId,
                conversationId) > 0;
    }

    @Override
    public boolean updateSingleChatConversationIdByMsgId(long msgId, String conversationId) {
        // Resolves the message to its thread through MessageTable, then updates that thread's
        // single chat conversation id.
        return updateSingleChatConversationId(MessageTable.getConversationIdByMessageId(msgId), conversationId);
    }

    @Override
    public boolean updateSingleMsgContributionId(long msgId, String contributionId) {
        return SmsExtTable.updateContributionId(MessageTable.mContentResolver, msgId, contributionId) > 0;
    }

    @Override
    public void onMessageDeliveryStatusUpdate(long msgId, int status, String info) {
        // Any status other than DELIVERY_OK counts as a failure.
        if (status == DELIVERY_OK) {
            MessageTable.markOutgoingTextMessageStatusAsSent(msgId);
        } else {
            MessageTable.getInstance().markOutgoingTextMessageStatusAsFailure(msgId);
        }
        // the open chat and Home show the new status, as for files (FileTransferManager)
        android.support.v4.content.LocalBroadcastManager.getInstance(mContext).sendBroadcast(
                new Intent(MessagingApi.EVENT_MESSAGE_STATUS_CHANGED).putExtra("message",
                        MessageTable.getInstance().getMessageByMessageId(msgId, 1)));
    }

    @Override
    public void onMassMessageDeliveryStatusUpdate(long msgId, String peer, int status) {
        // The status is set on the mass message by its id, whichever peer the report comes from.
        MessageTable.getInstance().markGroupMessageStatus(msgId,
                status == DELIVERY_OK ? BaseMessageEntry.MESSAGE_STATUS_SENT : BaseMessageEntry.MESSAGE_STATUS_FAILURE);
    }

    @Override
    public void onGroupChatSendMsgOk(long msgId) {
        MessageTable.getInstance().markGroupMessageStatus(msgId, BaseMessageEntry.MESSAGE_STATUS_SENT);
    }

    @Override
    public void onGroupChatSendMsgFailed(long msgId) {
        MessageTable.getInstance().markSendingGroupMessageStatusAsFailed(msgId);
    }

    /**
     * An incoming single text: stored in the sender's thread, under the sender's number (the user
     * part of the URI the network gives, as an incoming file is), then passed on.
     */
    @Override
    public void onReceiveIncomingMessage(String globalMsgId, String displayName, String peerUri, String body,
            String dateTime, boolean isSms, int currentNumber, int totalNumber, int refNumber, String conversationId,
            String contributionId, String replyToContId, String replyTo, boolean needDisplay, int serviceKind,
            int peerType) {
        peerUri = MessageUtil.getUriUserPart(peerUri);
        MessageTable table = MessageTable.getInstance();
        long threadId = table.getOrCreateThreadId(peerUri);
        // isSms selects the IPSMS type, and everything else is NORMAL. The display name is stored
        // with the row.
        long msgId = table.addIncomingTextMessage(threadId, peerUri, body, globalMsgId, dateTime,
                isSms ? MessageConsts.MessageType.ImType.IPSMS : MessageConsts.MessageType.ImType.NORMAL,
                contributionId, replyToContId, replyTo, needDisplay, serviceKind, displayName);
        // When a conversation id is given, the thread's single chat row is updated if it exists,
        // or a new row is added. An empty id leaves the rows unchanged.
        if (!TextUtils.isEmpty(conversationId)) {
            if (table.checkChatConversationByThreadId(threadId, false)) {
                table.updateSingleChatConversationId(threadId, conversationId);
            } else {
                table.addSingleChatConversation(threadId, conversationId, peerUri, null, System.currentTimeMillis(), 0,
                        null, null);
            }
        }
        // Listeners are told even when storing failed. The broadcast below goes out only for a
        // stored message that can be read back.
        for (ChatManagerEventListener listener : mListeners) {
            listener.onReceiveIncomingMessage(msgId, threadId, peerUri, null, displayName, body, globalMsgId);
        }
        Message message = msgId > 0 ? table.getMessageByMessageId(msgId, 1) : null;
        if (message != null) {
            android.support.v4.content.LocalBroadcastManager.getInstance(mContext).sendBroadcast(
                    new Intent(MessagingApi.EVENT_MESSAGE_INCOMING).putExtra("message", message));
        }
    }

    @Override
    public void onReceiveLocationMessage(String globalMsgId, String peerUri, String displayName, String body,
            String dateTime, boolean needDisplay) {
        peerUri = MessageUtil.getUriUserPart(peerUri);
        MessageTable table = MessageTable.getInstance();
        long threadId = table.getOrCreateThreadId(peerUri);
        // Stored with the text message helper but typed LOCATION. Unlike a text, no conversation
        // row or broadcast follows.
        long msgId = table.addIncomingTextMessage(threadId, peerUri, body, globalMsgId, dateTime,
                MessageConsts.MessageType.LOCATION, null, null, null, needDisplay, 0, displayName);
        for (ChatManagerEventListener listener : mListeners) {
            listener.onReceiveLocationMessage(threadId, msgId, peerUri, displayName, body, globalMsgId);
        }
    }

    private long storeIncomingGroup(long groupId, int type, String from, String body, String globalMsgId,
            String dateTime, String contributionId, int serviceKind) {
        // Writes the row straight through the resolver as unread and received, timestamped now.
        // The row id is the last segment of the returned URI. An unknown group is logged and gives
        // -1.
        ChatGroupEntry group = groupOf(groupId);
        if (group == null) {
            LogApi.e(TAG, "incoming group message for unknown group " + groupId);
            return -1;
        }
        ContentValues values = GroupMessageTable.addGroupMessageEntrytoValues(2, group.getThreadId(), type, from, System.currentTimeMillis(), GroupMessageTable.READ_NO,
                BaseMessageEntry.MESSAGE_STATUS_RECVED, body, globalMsgId, 0, null, dateTime, 0, contributionId, null,
                null, null, serviceKind, 0);
        android.net.Uri uri = MessageTable.mContentResolver.insert(GroupMessageTable.CONTENT_URI, values);
        // Long.parseLong throws if the returned URI does not end in a number.
        return uri == null ? -1 : Long.parseLong(uri.getLastPathSegment());
    }

    @Override
    public void onReceiveIncomingGroupMessage(long groupId, String from, String conversationId, String body,
            String globalMsgId, String dateTime, String contributionId, int serviceKind) {
        from = MessageUtil.getUriUserPart(from);
        long msgId = storeIncomingGroup(groupId, GroupMessageTable.MESSAGE_TYPE_INBOX, from, body, globalMsgId,
                dateTime, contributionId, serviceKind);
        // Listeners and the broadcast are skipped when storing failed. The message id is passed to
        // the listeners twice, in the second and in the last position.
        if (msgId > 0) {
            // The group is read again to get its thread and name; storeIncomingGroup found it just
            // before.
            ChatGroupEntry group = groupOf(groupId);
            for (ChatManagerEventListener listener : mListeners) {
                listener.onReceiveIncomingGroupMessage(group.getThreadId(), msgId, from, group.getName(), dateTime,
                        body, globalMsgId, msgId);
            }
            // announced as a single text is, for the alert and the open group's list
            android.support.v4.content.LocalBroadcastManager.getInstance(mContext).sendBroadcast(
                    new Intent(MessagingApi.EVENT_MESSAGE_INCOMING).putExtra("message",
                            MessageTable.getInstance().getMessageByMessageId(msgId, 2)));
        }
    }

    @Override
    public void onReceiveIncomingGroupLocationMessage(long groupId, String from, String conversationId, String body,
            String globalMsgId, String dateTime) {
        from = MessageUtil.getUriUserPart(from);
        // Stored like a group text but with the location-received type; no listener or broadcast
        // is told.
        storeIncomingGroup(groupId, GroupMessageTable.MESSAGE_TYPE_LOCATION_RECV, from, body, globalMsgId, dateTime,
                null, 0);
    }

    @Override
    public void onReceiveComposingStatus(String uri, boolean isTyping, int refresh, long refreshTime) {
        for (ChatManagerEventListener listener : mListeners) {
            // Listeners get only the URI and the typing flag.
            listener.onReceiveComposingStatus(uri, isTyping);
        }
    }

    @Override
    public void onReceiveIncomingConfInviteMsg(String message) {
        LogApi.d(TAG, "onReceiveIncomingConfInviteMsg " + message);
    }

    @Override
    public void onReceiveIncomingFileMsgExt(String conversationId, String peerUri, String contributionId,
            boolean needDisplay, String globalMsgId, String globalMsgTime, String instanceId, String fileName,
            long fileSize, String fileId, int fileStatus) {
        peerUri = MessageUtil.getUriUserPart(peerUri);
        MessageTable table = MessageTable.getInstance();
        long threadId = table.getOrCreateThreadId(peerUri);
        // Writes the file message first, then its extension row with the file's name, size, status
        // and id, then the instance id. fileExt later finds the message again by this file id.
        long msgId = table.addIncomingFileTransferAttachedTextMessage(threadId, peerUri, fileName,
                MessageConsts.MessageType.FILE, globalMsgId, globalMsgTime, contributionId, null, null, needDisplay, 0);
        if (msgId > 0) {
            SmsExtTable.addFileMsgExt(MessageTable.mContentResolver, msgId, threadId, false,
                    BaseMessageEntry.MESSAGE_STATUS_RECVED, globalMsgId, globalMsgTime, MessageConsts.MessageType.FILE,
                    peerUri, needDisplay, fileName, fileSize, fileStatus, fileId);
            table.saveInstanceIdByMsgId(msgId, instanceId);
        }
    }

    @Override
    public void onReceiveMissCall(int callType, String originAddr, String srcUsrName, String dispMsisdn,
            String timeDate, long duration) {
        for (ChatManagerEventListener listener : mListeners) {
            listener.onReceiveMissCall(callType, originAddr, srcUsrName, dispMsisdn, timeDate, duration);
        }
    }

    @Override
    public void onReceiveSingleInvite(long sessionId, String uri, String name) {
        // Every incoming single invite is accepted at once, with the given session id and no
        // conversation id.
        mAdapter.singleInviteAccept(sessionId, uri, null);
    }

    @Override
    public void onImSessChangeStatus(int status, String peerUri) {
        LogApi.d(TAG, "onImSessChangeStatus " + status + " " + peerUri);
    }

    @Override
    public void onGroupChatCreated(long groupId, long partpLstId, String globalGroupId, String chatUri,
            String conversationId, String contributionId, String replyToContId) {
        ChatGroupEntry group = groupOf(groupId);
        if (group == null) {
            return;
        }
        MessageTable table = MessageTable.getInstance();
        // Saves the global id and chat URI, marks the group ready and stores the conversation id
        // before telling listeners, so a listener that reads the row sees the new values.
        table.saveGroupGlobalGroupId(group.getThreadId(), globalGroupId, chatUri);
        table.markChatGroupStatusAsReady(group.getThreadId());
        GroupChatTable.udpateConversationId(MessageTable.mContentResolver, group.getThreadId(), conversationId);
        for (ChatManagerEventListener listener : mListeners) {
            listener.onChatGroupCreated(group.getName(), chatUri);
        }
    }

    @Override
    public void onGroupChatCreatedError(long groupId) {
        ChatGroupEntry group = groupOf(groupId);
        if (group != null) {
            // The group row becomes INVALID, and listeners get the re-create error with its name
            // and subject. Cancel and not-found events take this same path.
            GroupChatTable.udpateChatGroupStatus(MessageTable.mContentResolver, group.getThreadId(),
                    MessageConsts.GroupStatus.INVALID);
            for (ChatManagerEventListener listener : mListeners) {
                listener.onChatGroupReCreatedError(group.getName(), group.getSubject());
            }
        }
    }

    @Override
    public void onGroupChatCanceled(long groupId, String globalGroupId) {
        onGroupChatCreatedError(groupId);
    }

    @Override
    public void onGroupChatDeleted(long groupId, long partpLstId, long statusCode, long estabStat, String errorCode,
            String reason) {
        ChatGroupEntry group = groupOf(groupId);
        if (group == null) {
            return;
        }
        GroupChatTable.udpateChatGroupStatus(MessageTable.mContentResolver, group.getThreadId(),
                MessageConsts.GroupStatus.END);
        for (ChatManagerEventListener listener : mListeners) {
            // A statusCode of 0 is reported to listeners as success; the code itself is also
            // passed on, cast to int.
            listener.onChatGroupDeleted(group.getName(), group.getSubject(), statusCode == 0, (int) statusCode);
        }
    }

    @Override
    public void onGroupChatInvited(long groupId, String conversationId, String globalGroupId, String chatUri,
            String groupConversationId, String subject, String from) {
        // Only notifies the listeners. Nothing is stored for this event, unlike
        // onReceiveGroupInvite.
        for (ChatManagerEventListener listener : mListeners) {
            listener.onChatGroupInvited(from, chatUri);
        }
    }

    /**
     * An invite to a group not known yet is kept (with its session and inviter, which the accept
     * hands back to the stack, and its members) and offered as an invitation: a conversation with
     * no thread of its own yet (key id 0), from the inviter. A group already known is offered as
     * itself, to view.
     */
    @Override
    public void onReceiveGroupInvite(long sessionId, long partpLstId, String globalGroupId, String subject,
            String from, String conversationId, String chatUri) {
        MessageTable table = MessageTable.getInstance();
        ChatGroupEntry group = table.getChatGroupEntryGlobalGroupId(globalGroupId);
        GroupConversation conversation;
        if (group == null) {
            String inviter = MessageUtil.getUriUserPart(from);
            String name = table.generateGroupName();
            long threadId = table.addIncomingChatGroupEntry(0L, sessionId, name, globalGroupId, chatUri,
                    subject, System.currentTimeMillis(), conversationId, null, null, 0);
            // The new row's thread id is reset to its own id, and the inviter is stored as
            // chairman, before any member is added.
            table.resetGroupThreadId(threadId, threadId);
            GroupChatTable.udpateChatGroupChairMan(MessageTable.mContentResolver, threadId, inviter);
            // One four-slot buffer, filled again by each lstGetPartp call.
            String[] partp = new String[4];
            for (int i = 0; i < SciPartp.lstGetSize(partpLstId); i++) {
                // the name at 0, the URI at 1, the role at 3; the user himself is not a member row
                SciPartp.lstGetPartp(partpLstId, i, partp);
                String member = MessageUtil.getUriUserPart(partp[1]);
                if (!SysApi.PhoneUtils.compareUri(table.getMyAddress(), member)) {
                    // Members are stored with status 1 and the stack's role converted. A role that
                    // is not a number makes Integer.parseInt throw.
                    table.addGroupChatMember(threadId, partp[0], member, 1,
                            ChatMemberTable.convertMTCPartpRoleToSAPartpRole(Integer.parseInt(partp[3])));
                }
            }
            // Adds the invite notice to the new group's history.
            table.addGroupInviteTextGroupMessage(threadId, inviter, false);
            // Built directly with status INVALID rather than read back from the new row. The
            // chairman and time are set on it afterwards.
            conversation = new GroupConversation(name, subject, globalGroupId, chatUri, null, 0, 0, 0L,
                    MessageConsts.GroupStatus.INVALID, 0, 1, 0);
            conversation.setChairMan(inviter);
            conversation.setTime(System.currentTimeMillis());
        } else {
            conversation = GroupConversation.getConversationByKeyId(group.getThreadId());
        }
        // Both paths end in one EVENT_GROUP_INVITE broadcast that carries the conversation, which
        // needs the context to be set.
        android.support.v4.content.LocalBroadcastManager.getInstance(mContext).sendBroadcast(
                new Intent(MessagingApi.EVENT_GROUP_INVITE).putExtra(MessagingApi.PARAM_CONVERSION, conversation));
    }

    @Override
    public void onGroupChatNotFound(long groupId, long partpLstId, String globalGroupId, String uri) {
        onGroupChatCreatedError(groupId);
    }

    /**
     * Reports to each listener with the group's subject, not its name. The success events have no
     * URI, so listeners get null for it.
     */
    private void memberResult(long groupId, String uri, boolean added, boolean ok) {
        ChatGroupEntry group = groupOf(groupId);
        if (group == null) {
            return;
        }
        for (ChatManagerEventListener listener : mListeners) {
            if (added) {
                listener.onChatGroupMemberAdded(group.getSubject(), uri, ok);
            } else {
                listener.onChatGroupMemberDeleted(group.getSubject(), uri, ok);
            }
        }
    }

    @Override
    public void onGroupChatPartpAddFailed(long groupId, long partpLstId, String uri, long statusCode) {
        memberResult(groupId, uri, true, false);
    }

    @Override
    public void onGroupChatPartpAddOk(long groupId, long partpLstId, long partpId) {
        memberResult(groupId, null, true, true);
    }

    @Override
    public void onGroupChatPartpRemoveFailed(long groupId, long partpLstId, String uri, long statusCode) {
        memberResult(groupId, uri, false, false);
    }

    @Override
    public void onGroupChatPartpRemoveOk(long groupId, long partpLstId, long partpId) {
        memberResult(groupId, null, false, true);
    }

    @Override
    public void onGroupChatPartpEnter(long groupId, long partpLstId, String uri, String displayName) {
        ChatGroupEntry group = groupOf(groupId);
        if (group != null) {
            MessageTable table = MessageTable.getInstance();
            // The member row gets GroupStatus.READY as its status and role 0. The entered notice
            // is added only when mMemberEnterInfoEnable is set.
            table.addGroupChatMember(group.getThreadId(), displayName, uri, MessageConsts.GroupStatus.READY, 0);
            if (mMemberEnterInfoEnable) {
                table.addMemberEnterTextGroupMessage(group.getThreadId(), uri, false);
            }
        }
    }

    @Override
    public void onGroupChatPartpLeave(long groupId, long partpLstId, String uri, String displayName) {
        ChatGroupEntry group = groupOf(groupId);
        if (group != null) {
            // Deletes by the full URI and then by its user part. Members from an invite are stored
            // by user part, while those from an enter event are stored by the URI as given.
            ChatMemberTable.deleteMemberByRcsUri(MessageTable.mContentResolver, group.getThreadId(), uri);
            ChatMemberTable.deleteMemberByRcsUri(MessageTable.mContentResolver, group.getThreadId(),
                    MessageUtil.getUriUserPart(uri));
        }
    }

    @Override
    public void onGroupChatSendFtHttpMsg(long msgId, String globalGroupId, String globalMsgId, String chatUuid) {
        // Only records the global message id and drops the update's boolean result.
        saveGroupGlobalMsgId(msgId, globalMsgId);
    }

    @Override
    public void onGroupChatSubjectChange(long groupId, String subject) {
        ChatGroupEntry group = groupOf(groupId);
        if (group != null) {
            // Writes the new subject to the row before telling listeners. Listeners receive the
            // subject first and the group name second.
            MessageTable.getInstance().updateServerGroupSubject(group.getThreadId(), subject);
            for (ChatManagerEventListener listener : mListeners) {
                listener.onChatGroupSubjectChange(subject, group.getName());
            }
        }
    }

    @Override
    public void onGroupSubjectModifyStat(long groupId, boolean modified) {
        ChatGroupEntry group = groupOf(groupId);
        if (group != null) {
            for (ChatManagerEventListener listener : mListeners) {
                // Only notifies, with the subject currently stored; nothing is written.
                listener.onChatGroupSubjectModifyStat(group.getSubject(), modified);
            }
        }
    }

    @Override
    public void onGroupChatUpdate(long groupId, long partpSetId, long partpLstId, int state) {
        ChatGroupEntry group = groupOf(groupId);
        if (group != null) {
            for (ChatManagerEventListener listener : mListeners) {
                // Only notifies, with the group's subject and thread id; the member list itself is
                // not read here.
                listener.onChatGroupMemberUpdate(group.getSubject(), group.getThreadId());
            }
        }
    }
}
