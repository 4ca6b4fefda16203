/*
 * Wraps one group chat thread and routes group operations through two back ends: the Messaging
 * singleton, which performs network actions such as creating groups, changing members, exiting and
 * sending content, and the MessageTable, GroupMessageTable and ConversationTable stores, which
 * hold the thread's records. Static factories build participant lists or look up a
 * GroupConversation by group id, thread key, message or chat URI. Instance methods key Messaging
 * calls on groupName and storage calls on threadId, so both must be set before use. Each send
 * method checks its inputs, asks Messaging to send or to record a failed send, then reads the
 * stored record back by its id and returns it typed, or null. Exiting via exit(boolean) also parks
 * the global group id in a shared static map for ten seconds.
 */
package com.huawei.rcs.message;

import android.content.Intent;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;

import com.huawei.rcs.common.PeerInfo;
import com.huawei.rcs.pubgroup.PubGroupDao;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.system.SysApi;
import com.huawei.rcs.utils.CountryCodeUtil;
import com.huawei.sci.SciLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Holds per-group state cached from storage and server (status, contact and list flags, local and
 * server subject, chairman, owner, member count) on top of the thread fields inherited from
 * Conversation, such as threadId, lastMsg, msgCount and unReadMsgCount.
 */
public class GroupConversation extends Conversation {

    /**
     * Shares GroupMessageTable's content URI with callers of this class; it is public and not
     * final, so any caller can reassign it.
     */
    public static Uri MESSAGE_CONTENT_URI = GroupMessageTable.CONTENT_URI;
    private static final String TAG = "IMGroupConversation";

    /**
     * Global group ids of groups exited within the last DELAY milliseconds. Only key presence is
     * read here and every value put in is null. It is static, so all instances share it, and
     * getExitGroupTempList hands out the same map.
     */
    private static HashMap<String, String> exitGroupTempList = new HashMap<String, String>();

    /**
     * Upper bound in chars for topics accepted by updateTopic and updateServerTopic: a 256-char
     * topic passes, a 257-char one is rejected and logged.
     */
    private static final int groupSubjectMaxLen = 256;

    /**
     * 1000 * 10 = 10,000 ms, the time an exited group's global id stays in exitGroupTempList
     * before the timer task removes it.
     */
    private static final long DELAY = 1000 * 10;

    /**
     * Timer created by the latest startHoldTimerTask call on this instance; the scheduled task
     * cancels whatever Timer this field holds when it runs.
     */
    private Timer timer;

    private static final long serialVersionUID = 3686619113249236683L;

    /**
     * Group state code read by isInvalid, where 0, 3, 4 and 6 make the group report invalid and
     * any other value valid.
     */
    private int status;

    /**
     * Own display name in this group as last set by modifyDispName. Neither constructor fills it,
     * so the first non-empty name passed to modifyDispName always counts as a change.
     */
    private String displayName;

    /**
     * Identifier passed as the group key to every Messaging call and returned by getGroupID; the
     * send methods return null when it is empty.
     */
    private String groupName;

    /**
     * chat thread uri
     */
    private String chatUri;

    /**
     * group title from server
     */
    private String serverSubject;

    /**
     * 1 after saveToContact, 0 after deleteFromContact or by default; isSavedToContact() is true
     * only for exactly 1.
     */
    private int isSavedToContact;

    /**
     * Starts at 1 in the no-argument constructor and becomes 0 once hideFromConversationList runs;
     * the same value is written to the store for this thread.
     */
    private int isDispInChatList;

    /**
     * Own address, filled lazily from MessageTable on first use by isChairMan, isMember or isOwner
     * and reused while it is non-empty.
     */
    private String myAddr;

    /**
     * Compared with myAddr by exact string equality in isChairMan; transferChairmanRight
     * overwrites it right after sending its request.
     */
    private String chairMan;

    /**
     * Group subject a human readable name of the group.
     */
    private String subject;

    /**
     * When non-empty, marks the group as permanent for isPermanent and is the key holdExitGroup
     * puts into exitGroupTempList on exit.
     */
    private String globalGroupId;

    /**
     * the number of group member
     */
    private int memberCount;

    /**
     * Set by the full constructor or setGroupType; this class only stores and returns it.
     */
    private int groupType;

    /**
     * the owner of the group
     */
    private String ownerAddr;

    /**
     * Defaults a new object to not saved to contacts (0) and shown in the chat list (1); chatType
     * is fixed at 2 here and in the other constructor.
     */
    protected GroupConversation() {
        this.chatType = 2;
        isSavedToContact = 0;
        isDispInChatList = 1;
    }

    /**
     * Loads state from a stored row. The displayName argument goes into groupName, not into the
     * displayName field, while subject and global group id go through their setters.
     */
    protected GroupConversation(String displayName, String subject, String globalGroupId, String chatUri,
            Message msg, int count, int rcount, long id,
            int status, int isSavedToContact, int isDispInChatList, int groupType) {
        this.chatType = 2;
        this.groupName = displayName;
        this.lastMsg = msg;
        this.msgCount = count;
        this.unReadMsgCount = rcount;
        this.threadId = id;
        this.status = status;
        this.isSavedToContact = isSavedToContact;
        this.isDispInChatList = isDispInChatList;
        setSubject(subject);
        setGlobalGroupId(globalGroupId);
        this.chatUri = chatUri;
        this.groupType = groupType;
    }

    /**
     * Builds participants from peers (duplicates and own number dropped, country code added) and
     * asks Messaging to start a group chat with the subject, returning the id Messaging reports.
     * Returns null without contacting Messaging when no participant remains, for example when
     * peers holds only the user's own number.
     */
    public static String createGroup(String subject, List<PeerInfo> peers) {
        String chatId = null;
        List<Participant> participants = getParticipants(peers);
        if (participants == null || participants.isEmpty()) {
            SciLog.logApi(TAG, "createGroup no member");
        } else {
            // The builder only feeds the log line below, a space-separated list of participant
            // URIs.
            StringBuilder builder = new StringBuilder(participants.size());
            for (Participant participant : participants) {
                builder.append(" " + participant.getUri());
            }

            SciLog.logApi(TAG, "createGroup topic : " + subject + " size : " + participants.size()
                    + " participants : " + builder.toString());

            chatId = Messaging.getInstance().initiateGroupChat(subject, participants);
        }
        return chatId;
    }

    /**
     * Same flow as createGroup, but numbers are used as given, with no names and no country-code
     * formatting. A null or empty nums list makes getParticipantsNum return null, so the first
     * branch logs and returns null; a non-empty list whose entries are all blank or own numbers
     * yields an empty participant list that still reaches initiateGroupChat.
     */
    public static String createGroupByNumList(String subject, List<String> nums) {
        String groupName = null;
        List<Participant> participants = getParticipantsNum(nums);
        if (participants == null) {
            LogApi.e(TAG, "createGroupByNumList participants is null");
        } else if (nums == null || nums.isEmpty()) {
            SciLog.logApi(TAG, "createGroupByNumList no member");
        } else {
            StringBuilder builder = new StringBuilder(participants.size());
            for (Participant participant : participants) {
                builder.append(" " + participant.getUri());
            }

            SciLog.logApi(TAG, "createGroupByNumList topic : " + subject + " size : "
                    + participants.size() + " participants : " + builder.toString());

            groupName = Messaging.getInstance().initiateGroupChat(subject, participants);
        }
        return groupName;
    }

    /**
     * Resolves the thread id from the group name, fetches at most one message and builds the
     * conversation with that message as its last message, or with null when the query returns
     * nothing.
     */
    public static GroupConversation getConversationByGroupId(String groupId) {
        SciLog.logApi(TAG, "getConversationByGroupId groupId:" + groupId);
        long threadId = GroupMessageTable.getGroupThreadIdByName(null, groupId);
        int mode = 0;
        // Mode is 1 when the "CFG_IS_SUPT_CMS_BACKUP" flag is true and 0 otherwise; the chosen
        // mode goes to ModeInfo with -1 as its second argument.
        if (ChatManager.MessageConfig
                .getBool("CFG_IS_SUPT_CMS_BACKUP")) {
            mode = 1;
        }
        MessageTable.ModeInfo modeInfo = MessageTable.ModeInfo.getModeInfo(mode, -1L);
        // A limit of 1 is enough because only the first row is handed on as the conversation's
        // last message.
        modeInfo.limit = 1; //update the limit
        List<Message> result = MessageTable.getMessageList(threadId,
                2,
                modeInfo);
        GroupConversation conv = null;
        if (result == null || result.size() < 1) {
            conv = ConversationTable.getGroupConversation(threadId, null);
        } else {
            SciLog.d(TAG, "getConversationByGroupId result.size():" + result.size());
            conv = ConversationTable.getGroupConversation(threadId, result.get(0));
        }
        return conv;
    }

    /**
     * Looks up by thread key directly, passing null as the message, so no message query is made.
     */
    public static GroupConversation getConversationByKeyId(long keyId) {
        SciLog.logApi(TAG, "getConversationByThreadId keyId:" + keyId);
        GroupConversation conv = ConversationTable
                .getGroupConversation(keyId, null);
        return conv;
    }

    /**
     * Uses msg.getKeyId() as the lookup key with the single-argument ConversationTable lookup; msg
     * must not be null.
     */
    public static GroupConversation getConversationByMessage(Message msg) {
        GroupConversation conv = ConversationTable.getGroupConversation(msg
                .getKeyId());
        return conv;
    }

    /**
     * Maps the chat URI to a thread id through GroupMessageTable, then loads the conversation
     * without a last message.
     */
    public static GroupConversation getConversationByUri(String chatUri) {
        SciLog.logApi(TAG, "getConversationByUri uri:" + chatUri);
        long threadId = GroupMessageTable.getGroupThreadIdByChatUri(null, chatUri);
        GroupConversation conv = ConversationTable
                .getGroupConversation(threadId, null);
        return conv;
    }

    /**
     * Returns the shared map itself, so entries added or removed by callers are seen by
     * holdExitGroup and by pending timer tasks.
     */
    protected static HashMap<String, String> getExitGroupTempList() {
        return exitGroupTempList;
    }

    /**
     * Cuts the URI at its first ';' to drop trailing parameters: "abc;x=1;y=2" becomes "abc".
     * Null, empty or ';'-free input is returned unchanged. getPubGroupConversationUri uses the
     * result for its lookup.
     */
    private String getFormatUri(String chatUri) {
        if (!TextUtils.isEmpty(chatUri)) {
            int idx = chatUri.indexOf(";");
            if (idx != -1) {
                chatUri = chatUri.substring(0, idx);
            }
        }
        return chatUri;
    }

    /**
     * Shared by every *Ext message getter; msgId -1 and limit -1 are passed through unchanged for
     * the table query to interpret. When the private IM extension is not supported, threadId is
     * first re-derived from the inherited numbers field, but the query itself is keyed by chatUri,
     * not by threadId.
     */
    private List<Message> getMessagesExt(long msgId, int limit, boolean latest) {
        if (!Messaging.getInstance().getIsSuptPrvImExt()) {
            this.threadId = MessageTable.getConversationIdByAddress(numbers);
        }
        return MessageTable.getGroupMessageListExt(chatUri, msgId, limit, latest);

    }

    /**
     * Returns null for null or empty peers, otherwise a list that may be empty. A peer is skipped
     * when compareUri matches it to the own address, or when its raw number is already in the list
     * of collected numbers; the list stores numbers after country-code formatting, so the
     * duplicate test compares raw against formatted values. Kept peers carry their name and
     * formatted number.
     */
    private static List<Participant> getParticipants(List<PeerInfo> peers) {
        List<Participant> participants = null;
        if (peers == null || peers.isEmpty()) {
            // do nothing
        } else {
            participants = new ArrayList<Participant>(peers.size());
            List<String> numbers = new ArrayList<String>(peers.size());
            String me = MessageTable.getInstance().getMyAddress();
            for (PeerInfo peer : peers) {
                if (!numbers.contains(peer.getNumber())
                        && !SysApi.PhoneUtils.compareUri(me, peer.getNumber())) {
                    String formatNumber =
                            CountryCodeUtil.addCountryCodeToNumber(peer.getNumber());
                    numbers.add(formatNumber);
                    participants.add(new Participant(peer.getName(), formatNumber));
                }
            }
        }
        return participants;

    }

    /**
     * Returns null for null or empty input, otherwise a possibly empty list. Duplicates, the own
     * number (via compareUri) and empty strings are dropped; numbers are kept unformatted and
     * names are null. Example: ["111", "111", "", own number] gives one participant with number
     * "111".
     */
    private static List<Participant> getParticipantsNum(List<String> peers) {
        List<Participant> participants = null;
        if (peers == null || peers.isEmpty()) {
            // do nothing
        } else {
            participants = new ArrayList<Participant>(peers.size());
            List<String> numbers = new ArrayList<String>(peers.size());
            String me = MessageTable.getInstance().getMyAddress();
            for (String peer : peers) {
                if (!numbers.contains(peer)
                        && !SysApi.PhoneUtils.compareUri(me, peer)
                        && !TextUtils.isEmpty(peer)) {
                    numbers.add(peer);
                    participants.add(new Participant(null, peer));
                }
            }
        }
        return participants;

    }

    /**
     * Records that this group was just exited. With an empty global id nothing is recorded. If the
     * id is already present the method returns without a second timer, so the 10 s window keeps
     * running from the first exit; otherwise it adds the id and starts the removal timer.
     */
    private void holdExitGroup() {
        LogApi.i(TAG, "holdExitGroup globalGroupId : " + globalGroupId);
        if (TextUtils.isEmpty(globalGroupId)) {
            LogApi.e(TAG, "holdExitGroup globalGroupId is empty");
        } else {
            if (exitGroupTempList.containsKey(globalGroupId)) {
                LogApi.e(TAG, "holdExitGroup the group is already in exitGroupTempList");
                return;
            }
            exitGroupTempList.put(globalGroupId, null);
            startHoldTimerTask(globalGroupId);
        }
    }

    /**
     * Schedules a one-shot removal of groupID from exitGroupTempList after DELAY. The task first
     * checks that the id is still present, because code using getExitGroupTempList may have
     * removed it already, and in that case it only logs.
     */
    private void startHoldTimerTask(String groupID) {
        if (TextUtils.isEmpty(groupID)) {
            LogApi.e(TAG, "startHoldTimerTask globalGroupId is empty");
        } else {
            LogApi.i(TAG, "startHoldTimerTask globalGroupId : " + groupID);

            timer = new Timer();
            // Shadows the field with the argument so the task removes exactly the id it was
            // scheduled for, even if the field changes later.
            final String globalGroupId = groupID;
            timer.schedule(new TimerTask() {

                @Override
                public void run() {
                    if (!exitGroupTempList.containsKey(globalGroupId)) {
                        LogApi.e(TAG, "startHoldTimerTask end, but the group does not exist in exitGroupTempList globalGroupId : "
                                + globalGroupId);
                        return;
                    }
                    LogApi.i(TAG, "startHoldTimerTask end, globalGroupId : " + globalGroupId);
                    exitGroupTempList.remove(globalGroupId);
                    // Cancelling ends the Timer's background thread once its single task has run;
                    // the field is read at run time, so this cancels whichever Timer it then
                    // holds.
                    timer.cancel();
                }
            }, DELAY);
        }
    }

    /**
     * Converts peers like createGroup does and asks Messaging to add them to groupName; when
     * nothing remains after filtering, it only logs.
     */
    public void addMembers(List<PeerInfo> peers) {
        List<Participant> participants = getParticipants(peers);
        if (participants == null || participants.isEmpty()) {
            SciLog.logApi(TAG, "addMembers groupName:" + groupName + " no member");
        } else {
            StringBuilder builder = new StringBuilder(participants.size());
            for (Participant participant : participants) {
                builder.append(" " + participant.getUri());
            }

            SciLog.logApi(TAG, "addMembers groupName : " + groupName + " size : " + participants.size()
                    + " participants : " + builder.toString());

            Messaging.getInstance().addParticipants(groupName, participants);
        }
    }

    /**
     * Raw-number variant of addMembers; a null, empty or fully filtered list only logs.
     */
    public void addMembersByNumList(List<String> nums) {

        List<Participant> participants = getParticipantsNum(nums);
        if (participants == null || participants.isEmpty()) {
            SciLog.logApi(TAG, "addMembersByNumList groupName:" + groupName + " no member");
        } else {
            StringBuilder builder = new StringBuilder(participants.size());
            for (Participant participant : participants) {
                builder.append(" " + participant.getUri());
            }

            SciLog.logApi(TAG, "addMembersByNumList groupName : " + groupName + " size : " + participants.size()
                    + " participants : " + builder.toString());

            Messaging.getInstance().addParticipants(groupName, participants);
        }
    }

    /**
     * Creates an empty outgoing group text record for a later send. It proceeds only when
     * MessageTable has a chat group entry for groupName, intent is non-null, type is 1 and the
     * intent's "serviceKind" extra (default 0) is 2; any failed condition returns null. The record
     * is inserted with null content arguments, read back with getMessageByMessageId(msgId, 2), and
     * given its id and service kind before being returned.
     */
    public TextMessage creatMessage(int type, Intent intent) {
        TextMessage smsMessage = null;
        ChatGroupEntry entry =
                MessageTable.getInstance().getChatGroupEntryByGroupName(groupName);
        if (entry != null) {
            if (intent == null) {
                SciLog.logApi(TAG, "creatMessage intent null");
                return smsMessage;
            }
            if (1 != type) {
                SciLog.logApi(TAG, "creatMessage type is not 1");
                return smsMessage;
            }
            // This local shadows the threadId field, so the record goes into the thread stored for
            // groupName rather than into this.threadId.
            long threadId = entry.getThreadId();
            SciLog.logApi(TAG, "getMessage thread_id:" + threadId);

            int serviceKind = intent.getIntExtra("serviceKind", 0);
            if (2 != serviceKind) {
                SciLog.logApi(TAG, "creatMessage serviceKind is not 2");
                return smsMessage;
            }

            if (Messaging.getInstance() != null) {
                SciLog.logApi(TAG, "addOutgoingTextGroupMessage groupName:" + groupName);
                long msgId = MessageTable.getInstance().addOutgoingTextGroupMessage(
                        threadId,
                        null,
                        null,
                        -1,
                        -1L,
                        serviceKind,
                        0,
                        null);

                SciLog.logApi(TAG, "addGroupCloudTextMessage msgid:"
                        + msgId);
                // Null is returned when the stored record is not a TextMessage or when no
                // Messaging instance exists.
                Message baseMessage =
                        MessageTable.getInstance().getMessageByMessageId(msgId,
                                2);
                if (baseMessage != null && baseMessage instanceof TextMessage) {
                    smsMessage = (TextMessage) baseMessage;
                    smsMessage.setMessageId(msgId);
                    smsMessage.setServiceKind(serviceKind);
                    SciLog.logApi(TAG, "CreatMessage messageId:"
                            + smsMessage.getMessageId() + " serviceKind:"
                            + smsMessage.getServiceKind());
                }
            }
        }

        return smsMessage;
    }

    /**
     * Clears the flag locally before writing it; the store's result is returned, and the local
     * field stays 0 even if the write fails.
     */
    public boolean deleteFromContact() {
        isSavedToContact = 0;
        SciLog.logApi(TAG, "deleteFromContact groupName:" + groupName);
        return MessageTable.getInstance().updateChatGroupIsSavedToContact(
                threadId,
                isSavedToContact);
    }

    /**
     * Both branches pass clearHistory to dismissGroup; only clearing history also drops the thread
     * from the top conversations. The result is always true, whatever Messaging does.
     */
    public boolean dismiss(boolean clearHistory) {
        SciLog.logApi(TAG, "dismiss groupName:" + groupName + " bClearRecord = " + clearHistory);
        if (clearHistory) {
            Messaging.getInstance().dismissGroup(groupName, clearHistory);
            TopConversation.removeTopConversation(getExtType(), threadId);
        } else {
            Messaging.getInstance().dismissGroup(groupName, clearHistory);
        }
        return true;
    }

    /**
     * Exits with history cleared (true), but unlike exit(boolean) it neither removes the
     * top-conversation entry nor records the id in exitGroupTempList.
     */
    public void exit() {
        SciLog.logApi(TAG, "exit groupName:" + groupName);
        Messaging.getInstance().exitGroup(groupName, true, threadId);
    }

    /**
     * After asking Messaging to exit, holdExitGroup records the global group id for 10 s; with
     * clearHistory the top-conversation entry is removed as well.
     */
    public void exit(boolean clearHistory) {
        SciLog.logApi(TAG, "exit groupName:" + groupName + " bClearRecord = " + clearHistory);
        if (clearHistory) {
            Messaging.getInstance().exitGroup(groupName, clearHistory, threadId);
            TopConversation.removeTopConversation(getExtType(), threadId);
        } else {
            Messaging.getInstance().exitGroup(groupName, clearHistory, threadId);
        }
        holdExitGroup();
    }

    /**
     * Passes -1 as anchor and limit with latest false, asking the table query for the whole group
     * history by chatUri.
     */
    public List<Message> getAllMessageListExt() {
        return getMessagesExt(-1, -1, false);
    }

    public String getChairMan() {
        return chairMan;
    }

    /**
     * Reads the thread's stored draft; as a side effect it copies the draft's key into the
     * inherited msgKeyId. With no draft it returns null and leaves msgKeyId untouched.
     */
    @Override
    public String getDraft() {
        String draft = null;
        TextMessage draftMessage =
                GroupMessageTable.getGroupDraftMessageByThreadId(null, getThreadId());
        if (draftMessage != null) {
            msgKeyId = draftMessage.getKeyId();
            draft = draftMessage.getBody();
        }

        return draft;
    }

    public String getGlobalGroupId() {
        return globalGroupId;
    }

    public String getGroupID() {
        return groupName;
    }

    public int getGroupType() {
        return groupType;
    }

    /**
     * Returns null for a non-positive limit or a null msg; otherwise queries from msg's key id
     * with latest set to true, the only getter here that passes true.
     */
    public List<Message> getLatestMessagesExt(Message msg, int limit) {
        if (limit <= 0 || msg == null) {
            return null;
        }
        return getMessagesExt(msg.getKeyId(), limit, true);
    }

    public int getMemberCount() {
        return memberCount;
    }

    /**
     * Read from the store by threadId on each call; the cached memberCount field is not consulted.
     */
    public List<String> getMembers() {
        return GroupMessageTable.getGroupMemberNumbers(threadId);
    }

    public List<Message> getMessageListExt(int limit) {
        return getMessagesExt(-1, limit, false);
    }

    /**
     * No limit is applied; msg must be non-null because its key id is read directly.
     */
    public List<Message> getMessageListExt(Message msg) {
        return getMessagesExt(msg.getKeyId(), -1, false);
    }

    /**
     * Like getMessageListExt(Message) but passes the caller's limit; msg must be non-null.
     */
    public List<Message> getMoreMessageListExt(Message msg, int limit) {
        return getMessagesExt(msg.getKeyId(), limit, false);
    }

    protected String getOwnerAddr() {
        return ownerAddr;
    }

    /**
     * Checks whether a public group exists for the chat URI stripped of ';' parameters, but
     * returns the original chatUri when it does and null otherwise. Example: "abc;x=1" is looked
     * up as "abc" and "abc;x=1" is returned.
     */
    public String getPubGroupConversationUri() {
        String formatUri = getFormatUri(chatUri);
        boolean isExist = PubGroupDao.getInstance().isGroupExist(formatUri);
        SciLog.logApi(TAG, "getPubGroupConversationUri chatUri : " + chatUri
                + " formatUri : " + formatUri + " isExist : " + isExist);
        return isExist ? chatUri : null;
    }

    public String getServerTopic() {
        return serverSubject;
    }

    public String getTopic() {
        return subject;
    }

    /**
     * Sets the flag to 0 before writing it and returns the store's result; the local field stays 0
     * even when the write fails.
     */
    public boolean hideFromConversationList() {
        SciLog.logApi(TAG, "hideFromConversationList groupName:" + groupName);
        isDispInChatList = 0;
        return MessageTable.getInstance().updateChatGroupIsDispInChatList(
                threadId,
                isDispInChatList);
    }

    /**
     * Uses exact string equality with chairMan, unlike isOwner's compareUri, so differently
     * written forms of one address do not match. Returns true when MessageTable yields a null own
     * address.
     */
    protected boolean isChairMan() {
        if (TextUtils.isEmpty(myAddr)) {
            myAddr = MessageTable.getInstance().getMyAddress();
        }

        if (myAddr == null || myAddr.equals(chairMan)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Statuses 0, 3 and 6 report invalid with no other effect. Status 4 first asks the Messaging
     * instance obtained with MessagingApi's context to leave the group, then reports invalid, so
     * every call with status 4 repeats that leave request. Other statuses report valid.
     */
    public boolean isInvalid() {
        boolean isInvalid = false;
        switch (status) {
            // for group invalid case.
            case 0:
            case 3:
            case 6:
                SciLog.logApi(TAG, "isInvalid groupName:" + groupName + " invalid");
                isInvalid = true;
                break;
            case 4:
                Messaging.getInstance(MessagingApi.getContext()).leaveGroup(groupName);
                SciLog.logApi(TAG, "isInvalid groupName:" + groupName + " will invalid");
                isInvalid = true;
                break;
            default:
                break;
        }

        return isInvalid;
    }

    /**
     * Queries the member table of this thread for the own address; any non-empty result counts as
     * membership. The answer is not cached, so each call hits the store.
     */
    public boolean isMember() {
        boolean bIsMember = false;
        if (TextUtils.isEmpty(myAddr)) {
            myAddr = MessageTable.getInstance().getMyAddress();
        }
        String participant = GroupMessageTable.getGroupMemberbyAddress(threadId, myAddr);
        if (TextUtils.isEmpty(participant)) {
            bIsMember = false;
        } else {
            bIsMember = true;
        }

        SciLog.logApi(TAG, "isMember() bIsMember = " + bIsMember);
        return bIsMember;
    }

    /**
     * True when the own address is null or compareUri matches it to ownerAddr; a null ownerAddr is
     * handed to compareUri as is.
     */
    public boolean isOwner() {
        boolean bIsOwner = false;
        if (TextUtils.isEmpty(myAddr)) {
            myAddr = MessageTable.getInstance().getMyAddress();
        }
        if (myAddr == null
                || SysApi.PhoneUtils.compareUri(myAddr, ownerAddr)) {
            bIsOwner = true;
        } else {
            bIsOwner = false;
        }

        return bIsOwner;
    }

    /**
     * Only groups with a non-empty global id count as permanent; the same id drives the exit hold
     * list.
     */
    public boolean isPermanent() {
        return !TextUtils.isEmpty(globalGroupId);
    }

    public boolean isSavedToContact() {
        return isSavedToContact == 1;
    }

    /**
     * Returns false without contacting Messaging for an empty name or one equal to the cached
     * displayName. Example: displayName null and "A" sends the change and returns true; a second
     * call with "A" returns false.
     */
    public boolean modifyDispName(String newDispName) {
        SciLog.logApi(TAG,
                "modifyDispName  groupName : " + groupName
                        + " newDispName : " + newDispName + " displayName : " + displayName);

        boolean bIsUpdate = false;
        if (TextUtils.isEmpty(newDispName) || TextUtils.equals(displayName, newDispName)) {
            bIsUpdate = false;
        } else {
            Messaging.getInstance().modifyGroupMyDispName(groupName, newDispName);
            displayName = newDispName;
            bIsUpdate = true;
        }

        return bIsUpdate;

    }

    /**
     * Marks all stored messages of the thread as read; the inherited unread counter is not changed
     * here.
     */
    @Override
    public void read() {
        SciLog.logApi(TAG, "read groupName : " + groupName);
        GroupMessageTable.markAllMessageStatusAsRead(null, getThreadId());
    }

    /**
     * Asks Messaging to leave the group; isInvalid makes the same call for status 4.
     */
    public void releaseResource() {
        SciLog.logApi(TAG, "releaseResource groupName:" + groupName);
        Messaging.getInstance().leaveGroup(groupName);
    }

    /**
     * Same exit request as exit(), with history cleared, plus removal from top conversations; no
     * exit hold is recorded.
     */
    @Override
    public void remove() {
        SciLog.logApi(TAG, "remove groupName:" + groupName);
        Messaging.getInstance().exitGroup(groupName, true, threadId);
        // remove the conversation in the top conversation table
        TopConversation.removeTopConversation(getExtType(), threadId);
    }

    /**
     * Returns Messaging's result for clearing this group's history unchanged.
     */
    @Override
    public int removeAllMessage() {
        SciLog.logApi(TAG, "removeAllMessage groupName:" + groupName);
        int ret = Messaging.getInstance().clearGroupChatHistory(groupName, threadId);
        return ret;
    }

    /**
     * Always returns true; the outcome of the delete is not checked.
     */
    @Override
    public boolean removeDraft() {
        SciLog.logApi(TAG, "removeDraft groupName : " + groupName);
        GroupMessageTable.delGroupDraftMessageByThreadId(null, getThreadId());
        return true;
    }

    /**
     * Goes through getParticipantsNum, so the own number, duplicates and empty entries are dropped
     * before the removal request; nothing is sent when none remain.
     */
    public void removeMembersByNumList(List<String> nums) {

        List<Participant> participants = getParticipantsNum(nums);
        if (participants == null || participants.isEmpty()) {
            SciLog.logApi(TAG, "removeMembersByNumList groupName:" + groupName + " no member");
        } else {
            StringBuilder builder = new StringBuilder(participants.size());
            for (Participant participant : participants) {
                builder.append(" " + participant.getUri());
            }

            SciLog.logApi(TAG, "removeMembersByNumList groupName : " + groupName + " size : " + participants.size()
                    + " participants : " + builder.toString());

            Messaging.getInstance().removeParticipants(groupName, participants);
        }
    }

    /**
     * Stores the draft under threadId, where getDraft later reads it; always returns true.
     */
    @Override
    public boolean saveDraft(String draft) {
        SciLog.logApi(TAG, "saveDraft groupName:" + groupName);
        GroupMessageTable.addGroupDraftMessage(threadId, draft);
        return true;
    }

    /**
     * Sets the flag to 1 before writing it and returns the store's result.
     */
    public boolean saveToContact() {
        isSavedToContact = 1;
        SciLog.logApi(TAG, "saveToContact groupName:" + groupName);

        return MessageTable.getInstance().updateChatGroupIsSavedToContact(
                threadId,
                isSavedToContact);
    }

    /**
     * Delegates to MessageTable with this thread's id; keyword, service centres, anchor message
     * and direction pass through unchanged.
     */
    public List<Message> searchMessage(String keyword,
            ArrayList<String> serviceCenters, Message msg,
            int searchDirection) {
        return MessageTable.searchGroupMessages(threadId, keyword,
                serviceCenters, msg, searchDirection);
    }

    /**
     * Does nothing when groupName is empty or no Messaging instance exists.
     */
    public void sendComposing() {
        SciLog.logApi(TAG, "sendComposing groupName : " + groupName);

        if (!TextUtils.isEmpty(groupName)) {
            Messaging instance = Messaging.getInstance();
            if (instance != null) {
                instance.sendGroupComposingStatus(groupName);
            }
        }
    }

    /**
     * Delegates with no preview and no extras.
     */
    @Override
    public FileMessage sendFile(String file) {
        SciLog.logApi(TAG, "sendFile groupName:" + groupName + " file:" + file);
        return sendFile(file, null, null);
    }

    /**
     * Delegates with no extras, so the duration passed on is 0.
     */
    @Override
    public FileMessage sendFile(String file, String previewImagePath) {
        SciLog.logApi(TAG, "sendFile groupName : " + groupName + " file : " + file
                + " previewImage : " + previewImagePath);
        return sendFile(file, previewImagePath, null);
    }

    /**
     * Sends a file to the group: checks inputs and limits, starts a transfer, then finds the
     * stored file record by the session id and returns it with the current local time. Null is
     * returned on empty group name or file, missing Messaging, a failed check, no session or a
     * RemoteException.
     */
    @Override
    public FileMessage sendFile(String file, String previewImagePath, Intent extras) {
        SciLog.logApi(TAG, "sendFile groupName : " + groupName + " file : " + file
                + " previewImage : " + previewImagePath);

        FileMessage fileTransfer = null;
        // An empty group name or file skips everything and ends in the final return of null.
        if (TextUtils.isEmpty(groupName) || TextUtils.isEmpty(file)) {
        } else {
            Messaging instance = Messaging.getInstance();
            if (instance == null) {
                return fileTransfer;
            }
            
            // Duration comes from the "fileDuration" extra, defaulting to -1 and clamped to 0: no
            // extras gives 0, -1 gives 0, 15 stays 15.
            int duration = 0;
            if (extras != null) {
                duration = extras.getIntExtra("fileDuration", -1);
            }
            if (duration < 0) {
                duration = 0;
            }
            
            // The false argument asks for the non-image file check; sendImage passes true.
            if (MessagingApi.checGroupkShareFileError(file, false)) {
                return fileTransfer;
            }
            if (MessagingApi.checkPreviewFileSizeError(previewImagePath)) {
                return fileTransfer;
            }
            SciLog.logQoePrint("FileTransfer_sendStart");
            IFileTransferSession session =
                    instance.transferGroupFile(groupName, file, -1, previewImagePath, duration);
            if (session == null) {
                return fileTransfer;
            }
            // A RemoteException from getSessionId is swallowed, leaving fileTransfer null.
            try {
                fileTransfer =
                        MessageTable.getInstance()
                                .getFileMessageByRecordId(session.getSessionId());
                if (fileTransfer != null) {
                    // Only the returned object gets the local time; nothing here writes it back to
                    // the store.
                    fileTransfer.setLocalDateTime(System.currentTimeMillis());
                }
            } catch (RemoteException e) {
            }
        }
        return fileTransfer;
    }

    /**
     * Delegates with no preview.
     */
    @Override
    public FileMessage sendFileAsFailed(String file) {
        SciLog.logApi(TAG, "sendFileAsFailed groupName:" + groupName + " file:" + file);
        return sendFileAsFailed(file, null);
    }

    /**
     * Records a file send as failed without starting a transfer. Unlike sendFile, the file and
     * preview checks run before Messaging is fetched; the record is found by the id that
     * transferGroupFileAsFail returns.
     */
    @Override
    public FileMessage sendFileAsFailed(String file, String previewImagePath) {

        SciLog.logApi(TAG, "sendFileAsFailed groupName : " + groupName
                + " file : " + file + " previewImage : "
                + previewImagePath);

        FileMessage fileTransfer = null;

        if (TextUtils.isEmpty(groupName) || TextUtils.isEmpty(file)) {
            return fileTransfer;
        }

        if (MessagingApi.checGroupkShareFileError(file, false)) {
            return fileTransfer;
        }

        if (MessagingApi.checkPreviewFileSizeError(previewImagePath)) {
            return fileTransfer;
        }

        Messaging instance = Messaging.getInstance();
        if (instance == null) {
            return fileTransfer;
        }

        long messageId =
                instance.transferGroupFileAsFail(groupName, file, previewImagePath);
        fileTransfer =
                MessageTable.getInstance().getFileMessageByRecordId(messageId);
        if (fileTransfer != null) {
            fileTransfer.setLocalDateTime(System.currentTimeMillis());
        }

        return fileTransfer;
    }

    /**
     * Delegates with no preview.
     */
    @Override
    public ImageMessage sendImage(String file) {
        SciLog.logApi(TAG, "sendImage groupName:" + groupName + " imageFile:" + file);
        return sendImage(file, null);
    }

    /**
     * Sends an image: same flow as sendFile without a duration, with the share check in image mode
     * (true). A stored record that is not an ImageMessage gives null.
     */
    @Override
    public ImageMessage sendImage(String file, String previewImagePath) {
        SciLog.logApi(TAG, "sendImage groupName : " + groupName +
                " imageFile : " + file + " previewImage : " + previewImagePath);

        if (TextUtils.isEmpty(groupName)) {
            return null;
        }
        if (TextUtils.isEmpty(file)) {
            return null;
        }
        Messaging instance = Messaging.getInstance();
        if (instance == null) {
            return null;
        }
        if (MessagingApi.checGroupkShareFileError(file, true)) {
            return null;
        }
        if (MessagingApi.checkPreviewFileSizeError(previewImagePath)) {
            return null;
        }

        SciLog.logQoePrint("ImageShare_sendstart");

        IFileTransferSession session =
                instance.transferGroupImageFile(groupName, file, -1, previewImagePath);
        if (session == null) {
            return null;
        }
        try {
            FileMessage fileTransfer =
                    MessageTable.getInstance().getFileMessageByRecordId(
                            session.getSessionId());
            if (fileTransfer instanceof ImageMessage) {
                ImageMessage im = (ImageMessage) fileTransfer;
                im.setLocalDateTime(System.currentTimeMillis());
                return im;
            }
            return null;
        } catch (RemoteException e) {
        }
        return null;
    }

    @Override
    public ImageMessage sendImage(String file, String previewImagePath, Intent extras) {
        return null;
    }

    /**
     * Records a failed image send. Unlike sendImage, no share or preview check runs and no preview
     * is passed; the record is returned only if it is an ImageMessage, stamped with the current
     * local time.
     */
    @Override
    public ImageMessage sendImageAsFailed(String file) {

        SciLog.logApi(TAG, "sendImageAsFailed groupName:" + groupName + " imageFile:" + file);

        if (TextUtils.isEmpty(groupName)) {
            return null;
        }
        if (TextUtils.isEmpty(file)) {
            return null;
        }
        Messaging instance = Messaging.getInstance();
        if (instance == null) {
            return null;
        }

        long messageId =
                instance.transferGroupImageFileAsFail(groupName, file);
        FileMessage fileTransfer =
                MessageTable.getInstance().getFileMessageByRecordId(messageId);
        if (fileTransfer != null && fileTransfer instanceof ImageMessage) {
            ImageMessage im = (ImageMessage) fileTransfer;
            im.setLocalDateTime(System.currentTimeMillis());
            return im;
        }
        return null;
    }

    /**
     * Sends a location to the group as a text-encoded map link and returns the stored
     * LocationMessage, or null when groupName is empty, Messaging is missing or the record has
     * another type.
     */
    @Override
    public LocationMessage sendLocation(double latitude, double longitude, String name,
            String address) {
        SciLog.logApi(TAG, "sendLocation groupName:" + groupName);
        if (TextUtils.isEmpty(groupName)) {
            return null;
        }
        // The location is sent as a map URL; name and address are URL-encoded as query values.
        StringBuilder msgContent = new StringBuilder();
        msgContent.append("http://maps.google.com/?q=");
        // Example: latitude 1.5, longitude 2.5 and name "a b" give the query
        // q=1.5,2.5&version=1.0&title=a%20b; an empty name or address leaves out its part.
        msgContent.append(latitude);
        msgContent.append(",");
        msgContent.append(longitude);
        msgContent.append("&version=1.0");

        if (!TextUtils.isEmpty(name)) {
            msgContent.append("&title=");
            msgContent.append(Uri.encode(name));
        }

        if (!TextUtils.isEmpty(address)) {
            msgContent.append("&subTitle=");
            msgContent.append(Uri.encode(address));
        }
        Messaging instance = Messaging.getInstance();
        if (instance != null) {
            long msgId = instance.sendGroupLocationMessage(groupName, msgContent.toString(), -1);
            // The record is read back with type 2, as in the other group lookups in this class.
            Message baseMessage =
                    MessageTable.getInstance().getMessageByMessageId(msgId,
                            2);
            if (baseMessage instanceof LocationMessage) {
                return (LocationMessage) baseMessage;
            }
        }
        return null;

    }

    @Override
    public LocationMessage sendLocation(double latitude, double longitude, String name,
            String address, Intent extras) {
        return null;
    }

    /**
     * Records a failed location send with the same content format as sendLocation; here the
     * Messaging instance is checked before the content is built.
     */
    @Override
    public LocationMessage sendLocationAsFailed(double latitude, double longitude,
            String name, String address) {

        SciLog.logApi(TAG, "sendLocationAsFailed groupName:" + groupName);
        if (TextUtils.isEmpty(groupName)) {
            return null;
        }

        Messaging instance = Messaging.getInstance();
        if (instance == null) {
            return null;
        }

        StringBuilder msgContent = new StringBuilder();
        msgContent.append("http://maps.google.com/?q=");
        msgContent.append(latitude);
        msgContent.append(",");
        msgContent.append(longitude);
        msgContent.append("&version=1.0");

        if (!TextUtils.isEmpty(name)) {
            msgContent.append("&title=");
            msgContent.append(Uri.encode(name));
        }

        if (!TextUtils.isEmpty(address)) {
            msgContent.append("&subTitle=");
            msgContent.append(Uri.encode(address));
        }

        long msgId = instance.sendGroupLocationMessageAsFail(groupName, msgContent.toString());
        Message baseMessage =
                MessageTable.getInstance().getMessageByMessageId(msgId,
                        2);
        if (baseMessage instanceof LocationMessage) {
            return (LocationMessage) baseMessage;
        }
        return null;
    }

    /**
     * Sends a prepared group message and reports whether Messaging sent the expected one. It needs
     * a non-empty group name, a non-null intent and a "serviceKind" extra of 2. True only when the
     * id returned by sendGroupTextMessage equals the intent's "messageId" extra (default -1).
     * Example: extra 42 and returned id 42 give true; returned id 43 gives false.
     */
    public boolean sendMessage(String msg, Intent intent) {
        boolean flag = false;
        if (TextUtils.isEmpty(groupName)) {
            return flag;
        }
        if (intent == null) {
            SciLog.logApi(TAG, "sendMessage intent is null ");
            return flag;
        }

        int serviceKind =
                intent.getIntExtra("serviceKind", 0);
        if (2 != serviceKind) {
            SciLog.logApi(TAG, "sendMessage serviceKind is not 2");
        } else {
            Messaging instance = Messaging.getInstance();
            long msgIdPara = intent.getLongExtra("messageId", -1);
            SciLog.logApi(TAG, "creatMessage msgId:" + msgIdPara);
            if (instance == null) {
                SciLog.logApi(TAG, "instance is null ");
                return flag;
            }

            long msg_id = instance.sendGroupTextMessage(groupName, msg, intent);
            SciLog.logApi(TAG, "send Group Cloud Message msg_id:" + msg_id);
            if (msgIdPara == msg_id) {
                flag = true;
            }
        }
        return flag;
    }

    @Override
    public TextMessage sendText(String msg) {
        SciLog.logApi(TAG, "sendText groupName:" + groupName);
        return sendText(msg, null);
    }

    /**
     * Sends text to the group. If getTextLocationJson yields content for msg and extras, it is
     * sent as a location file transfer; otherwise msg goes as plain group text. The stored record
     * is returned when it is a TextMessage, else null.
     */
    @Override
    public TextMessage sendText(String msg, Intent extras) {
        TextMessage textMessage = null;
        if (TextUtils.isEmpty(groupName)) {
            return textMessage;
        }
        Messaging instance = Messaging.getInstance();

        if (instance == null) {
            return textMessage;
        }

        String locatiinMsg = getTextLocationJson(msg, extras);

        SciLog.logApi(TAG,"locatiinMsg : "+locatiinMsg);
        int serviceKind = 0;

        // The service kind from extras (default 0) is used only on the location transfer path.
        if (extras != null) {
            serviceKind = extras.getIntExtra("serviceKind",
                    0);
        }

        if (locatiinMsg == null) {
            long msgId = instance.sendGroupTextMessage(groupName, msg, extras);
            Message baseMessage = MessageTable.getInstance()
                    .getMessageByMessageId(msgId, 2);
            if (baseMessage instanceof TextMessage) {
                textMessage = (TextMessage) baseMessage;
            }
        } else {

            SciLog.logApi(TAG, "sendGrpTextMsg locationMsg:" + locatiinMsg);
            IFileTransferSession session = instance.transferGroupLocationFile(
                    groupName, locatiinMsg, -1,
                    serviceKind);
            // Without a session the original text is sent as a normal group message and that
            // record is returned.
            if (session == null) {
                SciLog.logApi(TAG, "sendGrpTextMsg session is null, means need to send location via MSRP");
                long msgId = instance.sendGroupTextMessage(groupName, msg, extras);
                Message baseMessage = MessageTable.getInstance()
                        .getMessageByMessageId(msgId, 2);
                if (baseMessage instanceof TextMessage) {
                    textMessage = (TextMessage) baseMessage;
                }
                return textMessage;
            }

            try {
                // The transfer's record is looked up in its text form by session id; a
                // RemoteException leaves the result null.
                Message message = MessageTable.getInstance()
                        .getFileMessageToTextMessageByRecordId(
                                session.getSessionId());
                if (message instanceof TextMessage) {
                    textMessage = (TextMessage) message;
                }
            } catch (RemoteException e) {
            }

        }

        return textMessage;
    }

    /**
     * Records a failed text send and returns the stored TextMessage, or null when groupName is
     * empty, Messaging is missing or the record has another type.
     */
    @Override
    public TextMessage sendTextAsFailed(String msg) {

        SciLog.logApi(TAG, "sendTextAsFailed groupName:" + groupName);
        if (TextUtils.isEmpty(groupName)) {
            return null;
        }

        Messaging instance = Messaging.getInstance();
        if (instance == null) {
            return null;
        }

        long msgId = instance.sendGroupTextMessageAsFail(groupName, msg);
        Message baseMessage =
                MessageTable.getInstance().getMessageByMessageId(msgId,
                        2);
        if (baseMessage instanceof TextMessage) {
            return (TextMessage) baseMessage;
        }
        return null;
    }

    /**
     * Like the plain-text path of sendText, but also passes chatUri to Messaging and never tries
     * the location path.
     */
    public TextMessage sendTextExt(String text, Intent extras) {

        TextMessage textMessage = null;
        if (TextUtils.isEmpty(groupName)) {
            return textMessage;
        }
        Messaging instance = Messaging.getInstance();
        if (instance != null) {
            long msgId = instance.sendGroupTextMessageExt(groupName, chatUri, text, extras);
            Message baseMessage =
                    MessageTable.getInstance().getMessageByMessageId(msgId,
                            2);
            if (baseMessage instanceof TextMessage) {
                textMessage = (TextMessage) baseMessage;
            }
        }
        return textMessage;
    }

    /**
     * Sends a vCard file with no preview; the share check runs in non-image mode. A stored record
     * of another type, a missing session or a RemoteException gives null.
     */
    @Override
    public VcardMessage sendVcard(String file) {
        SciLog.logApi(TAG, "sendVcard groupName:" + groupName + " vcardFile:" + file);
        VcardMessage vcardFileTransfer = null;

        if (TextUtils.isEmpty(groupName) || TextUtils.isEmpty(file)) {
            return vcardFileTransfer;
        }

        Messaging instance = Messaging.getInstance();
        if (instance == null) {
            return vcardFileTransfer;
        }
        if (MessagingApi.checGroupkShareFileError(file, false)) {
            return vcardFileTransfer;
        }

        IFileTransferSession session =
                instance.transferGroupVcardFile(groupName, file, -1, null);
        if (session == null) {
            return vcardFileTransfer;
        }
        try {
            FileMessage message =
                    MessageTable.getInstance().getFileMessageByRecordId(
                            session.getSessionId());
            if (message instanceof VcardMessage) {
                vcardFileTransfer = (VcardMessage) message;
            }
            if (vcardFileTransfer != null) {
                vcardFileTransfer.setLocalDateTime(System.currentTimeMillis());
            }
        } catch (RemoteException e) {
        }
        return vcardFileTransfer;
    }

    /**
     * Records a failed vCard send; unlike the image, video and voice failed variants, it runs the
     * share check first.
     */
    @Override
    public VcardMessage sendVcardAsFailed(String file) {

        SciLog.logApi(TAG, "sendVcardAsFailed groupName:" + groupName
                + " vcardFile:" + file);
        VcardMessage vcardFileTransfer = null;

        if (TextUtils.isEmpty(groupName) || TextUtils.isEmpty(file)) {
            return vcardFileTransfer;
        }

        if (MessagingApi.checGroupkShareFileError(file, false)) {
            return vcardFileTransfer;
        }

        Messaging instance = Messaging.getInstance();
        if (instance == null) {
            return vcardFileTransfer;
        }

        long msgId = instance.transferGroupVcardFileAsFail(groupName, file, null);
        FileMessage message =
                MessageTable.getInstance().getFileMessageByRecordId(msgId);
        if (message instanceof VcardMessage) {
            vcardFileTransfer = (VcardMessage) message;
        }
        if (vcardFileTransfer != null) {
            vcardFileTransfer.setLocalDateTime(System.currentTimeMillis());
        }

        return vcardFileTransfer;
    }

    /**
     * Delegates with no preview.
     */
    @Override
    public VideoMessage sendVideo(String file) {
        SciLog.logApi(TAG, "sendVideo groupName:" + groupName + " videoFile:" + file);
        return sendVideo(file, null);
    }

    /**
     * Same flow as sendFile without duration, plus checkShareTimeError on the video before the
     * preview check; only a VideoMessage record is returned.
     */
    @Override
    public VideoMessage sendVideo(String file, String previewImagePath) {
        SciLog.logApi(TAG, "sendVideo groupName : " + groupName
                + " videoFile : " + file + " previewImage : "
                + previewImagePath);

        VideoMessage videoFileTransfer = null;

        if (TextUtils.isEmpty(groupName) || TextUtils.isEmpty(file)) {
            return videoFileTransfer;
        }

        Messaging instance = Messaging.getInstance();
        if (instance == null) {
            return videoFileTransfer;
        }

        if (MessagingApi.checGroupkShareFileError(file, false)) {
            return videoFileTransfer;
        }
        if (MessagingApi.checkShareTimeError(file)) {
            return videoFileTransfer;
        }

        if (MessagingApi.checkPreviewFileSizeError(previewImagePath)) {

            return videoFileTransfer;
        }
        IFileTransferSession session =
                instance.transferGroupVideoFile(groupName, file, -1, previewImagePath);
        if (session == null) {
            return videoFileTransfer;
        }
        try {
            FileMessage message =
                    MessageTable.getInstance().getFileMessageByRecordId(
                            session.getSessionId());
            if (message instanceof VideoMessage) {
                videoFileTransfer = (VideoMessage) message;
            }
            if (videoFileTransfer != null) {
                videoFileTransfer.setLocalDateTime(System.currentTimeMillis());
            }
        } catch (RemoteException e) {
        }

        return videoFileTransfer;
    }

    @Override
    public VideoMessage sendVideo(String file, String previewImagePath, Intent extras) {
        return null;
    }

    /**
     * Records a failed video send without the share, time or preview checks and returns the record
     * only if it is a VideoMessage.
     */
    @Override
    public VideoMessage sendVideoAsFailed(String file) {
        SciLog.logApi(TAG, "sendVideoAsFailed groupName:" + groupName + " voiceFile:" + file);

        VideoMessage videoFileTransfer = null;

        if (TextUtils.isEmpty(groupName) || TextUtils.isEmpty(file)) {
            return videoFileTransfer;
        }

        Messaging instance = Messaging.getInstance();
        if (instance == null) {
            return videoFileTransfer;
        }

        long msgId = instance.transferGroupVideoFileAsFail(groupName, file);
        FileMessage message =
                MessageTable.getInstance().getFileMessageByRecordId(msgId);
        if (message instanceof VideoMessage) {
            videoFileTransfer = (VideoMessage) message;
        }
        if (videoFileTransfer != null) {
            videoFileTransfer.setLocalDateTime(System.currentTimeMillis());
        }

        return videoFileTransfer;
    }

    /**
     * Sends a voice clip with the given duration passed straight to Messaging; the share check
     * runs in non-image mode and only a VoiceMessage record is returned, stamped with the current
     * local time.
     */
    @Override
    public VoiceMessage sendVoice(String file, int duration) {
        SciLog.logApi(TAG, "sendVoice groupName:" + groupName + " voiceFile:" + file + " duration:"
                + duration);
        if (TextUtils.isEmpty(groupName)) {
            return null;
        }
        if (TextUtils.isEmpty(file)) {
            return null;
        }
        Messaging instance = Messaging.getInstance();
        if (instance == null) {
            return null;
        }
        VoiceMessage voiceFileTransfer = null;
        if (MessagingApi.checGroupkShareFileError(file, false)) {
            return voiceFileTransfer;
        }
        IFileTransferSession session =
                instance.transferGroupPttFile(groupName, file, duration, -1);
        if (session == null) {
            return voiceFileTransfer;
        }

        try {
            FileMessage message =
                    MessageTable.getInstance().getFileMessageByRecordId(
                            session.getSessionId());
            if (message instanceof VoiceMessage) {
                voiceFileTransfer = (VoiceMessage) message;
            }
            if (voiceFileTransfer != null) {
                voiceFileTransfer.setLocalDateTime(System.currentTimeMillis());
            }
        } catch (RemoteException e) {
        }
        return voiceFileTransfer;
    }

    @Override
    public VoiceMessage sendVoice(String file, int duration, Intent extras) {
        return null;
    }

    /**
     * Records a failed voice send. The (int) cast keeps the low 32 bits of duration, so 5000 stays
     * 5000 but values beyond the int range wrap. The returned record gets no local time, unlike
     * sendVoice.
     */
    @Override
    public VoiceMessage sendVoiceAsFailed(String file, long duration) {
        SciLog.logApi(TAG, "sendVoiceAsFailed groupName:" + groupName + " voiceFile:" + file
                + " duration" + duration);
        if (TextUtils.isEmpty(groupName)) {
            return null;
        }
        if (TextUtils.isEmpty(file)) {
            return null;
        }
        Messaging instance = Messaging.getInstance();
        if (instance == null) {
            return null;
        }
        VoiceMessage voiceFileTransfer = null;
        long msgId =
                instance.transferGroupPttFileAsFail(groupName, file, (int) duration);
        FileMessage message =
                MessageTable.getInstance().getFileMessageByRecordId(msgId);
        if (message instanceof VoiceMessage) {
            voiceFileTransfer = (VoiceMessage) message;
        }

        return voiceFileTransfer;
    }

    protected void setChairMan(String chairMan) {
        this.chairMan = chairMan;
    }

    protected void setGlobalGroupId(String globalGroupId) {
        this.globalGroupId = globalGroupId;
    }

    /**
     * Changes the key used by every Messaging call on this object.
     */
    protected void setGroupID(String groupName) {
        this.groupName = groupName;
    }

    protected void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    /**
     * Registers the group as active with Messaging when flag is true and removes that registration
     * when false.
     */
    public void setIsActive(boolean flag) {
        SciLog.logApi(TAG, "setIsActive groupName : " + groupName
                + " flag : " + flag);
        if (flag) {
            Messaging.getInstance().registerActiveGroup(groupName);
        } else {
            Messaging.getInstance().removeActiveGroup(groupName);
        }
    }

    protected void setMemberCount(int nMember) {
        this.memberCount = nMember;
    }

    protected void setOwnerAddr(String ownerAddr) {
        this.ownerAddr = ownerAddr;
    }

    protected void setServerSubject(String subject) {
        this.serverSubject = subject;
    }

    protected void setSubject(String subject) {
        this.subject = subject;
    }

    @Override
    public ImageMessage shareImage(String imagefile) {
        return null;
    }

    /**
     * Sends the transfer request with a nameless participant, then sets chairMan to member at once
     * without waiting for the outcome, and always returns true. After it, isChairMan is false
     * unless member equals the own address exactly.
     */
    public boolean transferChairmanRight(String member) {
        Participant Participant = new Participant(null, member);

        SciLog.logApi(TAG, "transferChairmanRight groupName : " + groupName
                + " member : " + member);

        Messaging.getInstance().transferChairRight(groupName, Participant);
        chairMan = member;
        return true;
    }

    /**
     * Sends a new server subject. A topic over 256 chars is rejected; an empty topic or one equal
     * to serverSubject changes nothing; both cases return false. Otherwise modifyGroupSubject is
     * called, serverSubject and subject both take the topic, and true is returned. The length test
     * reads topic before the empty check, so topic must be non-null.
     */
    public boolean updateServerTopic(String topic) {
        SciLog.logApi(TAG, "updateServerTopic  groupName : " + groupName
                + " topic : " + topic + " serverSubject : " + serverSubject);

        boolean bIsUpdate = false;
        if (topic.length() > groupSubjectMaxLen) {
            LogApi.e(TAG, "updateServerTopic topic is too long max length is "
                    + groupSubjectMaxLen);
        } else if (!TextUtils.isEmpty(topic) && !topic.equals(serverSubject)) {
            SciLog.logApi(TAG, "updateServerTopic for groupName:"
                    + groupName + " with Servertopic:" + topic);
            Messaging.getInstance().modifyGroupSubject(groupName, topic);
            serverSubject = topic;
            subject = topic;
            bIsUpdate = true;
        }
        return bIsUpdate;
    }

    /**
     * Updates only the local subject via updateGroupSubject, leaving serverSubject and so
     * getServerTopic unchanged. Topics over 256 chars are logged and ignored, empty ones silently;
     * topic must be non-null because its length is read first.
     */
    public void updateTopic(String topic) {
        SciLog.logApi(TAG, "updateTopic groupName:" + groupName + " topic:"
                + topic);
        if (topic.length() > groupSubjectMaxLen) {
            LogApi.e(TAG, "updateTopic topic is too long max length is " + groupSubjectMaxLen);
        } else if (!TextUtils.isEmpty(topic)) {
            Messaging.getInstance().updateGroupSubject(groupName, topic);
            subject = topic;
        }
    }
}
