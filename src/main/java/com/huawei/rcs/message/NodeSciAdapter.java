/*
 * Bridges the app's messaging layer to the native IM and file-sharing library: each public method
 * logs its arguments, converts them into the library's form (participant-list handles,
 * out-parameter arrays, normalized strings) and reports success by comparing the library status
 * with ZOK. A single instance, created lazily through getInstance, registers the shared static
 * callback objects with SciImCb and SciShareCb once, in its constructor. Inbound events arrive on
 * those callback objects, and setChatFeatureListener and setFileTransferFeatureListener push the
 * app's listeners into them. The same static listener fields let outbound calls here report
 * group-creation errors, cancellations, rejections and newly assigned transfer ids. Outgoing text
 * is first offered to sendTextLocationMsg, which claims JSON payloads that carry a longitude.
 */
package com.huawei.rcs.message;

import android.text.TextUtils;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.utils.logger.Logger;
import com.huawei.sci.SciIm;
import com.huawei.sci.SciImCb;
import com.huawei.sci.SciPartp;
import com.huawei.sci.SciShare;
import com.huawei.sci.SciShareCb;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NodeSciAdapter {

    /**
     * Status code the library returns for a successful call; every boolean result in this class
     * comes from comparing a library return value with it (or with the literal 0, which is the
     * same value).
     */
    public static final int ZOK = 0;
    public static final int ZFAILED = 1;
    public static final int NO_DURATION = 0;
    public static final String NO_PREVIEW_IMAGE = "";
    /**
     * Participant-list type passed to SciPartp.lstCreateWithType when building mass-message and
     * mass-file recipient lists, as opposed to the plain lstCreate used for group lists.
     */
    public static final int PARTP_LST_MASS_MEMLIST = 0x04;

    private static final String TAG = "IM_" + NodeSciAdapter.class.getSimpleName();

    /**
     * Icon size cap of 3072 bytes (1024 × 3), visible within the package.
     */
    static final long ICON_MAX_SIZE = 1024L * 3;

    private static Logger logger = Logger.getLogger(TAG);

    /**
     * Listener fields are static, so they are shared by every caller of the singleton; both start
     * null, and each use in this class is guarded by a null check, so events are simply not
     * reported until a setter runs.
     */
    private static ChatFeatureEventListener mChatFeatureListener = null;
    private static FileTransferFeatureEventListener mFileTransferFeatureListener = null;

    /**
     * Callback singletons held here so that init can register them with the native side and the
     * listener setters can update the same objects later.
     */
    private static SciImCbImpl mSciImCbImpl = SciImCbImpl.getInstance();
    private static SciImGroupCbImpl mSciImGroupCbImpl = SciImGroupCbImpl.getInstance();
    private static SciImNoticeCbImpl mSciImNoticeCbImpl = SciImNoticeCbImpl.getInstance();

    private static SciImShareCbImpl mSciImShareCbImpl = SciImShareCbImpl.getInstance();
    private static SciImGroupShareCbImpl mSciImGroupShareCbImpl = SciImGroupShareCbImpl
                .getInstance();

    /**
     * Lazily created by getInstance; holding it keeps callback registration to a single run.
     */
    private static NodeSciAdapter sInstance = null;

    /**
     * Synchronized so two threads racing on the first call cannot both construct an instance and
     * register the callbacks twice.
     */
    public static synchronized NodeSciAdapter getInstance() {
        if (sInstance == null) {
            sInstance = new NodeSciAdapter();
        }
        return sInstance;
    }

    /**
     * Private so that construction, and with it the native callback registration in init, only
     * happens through getInstance.
     */
    private NodeSciAdapter() {
        init();
        logger.info("Sci SmsExtTable Processer is loaded.");
    }

    /**
     * Installs the three IM callbacks (one-to-one, group, notice) and the two file-share callbacks
     * (one-to-one, group); the listener setters later configure these same instances, so
     * registration does not need repeating when listeners change.
     */
    private void init() {
        //Register callbacks;
        SciImCb.setCallback(mSciImCbImpl);
        SciImCb.setGrpChatCallback(mSciImGroupCbImpl);
        SciImCb.setNoticeCallback(mSciImNoticeCbImpl);

        //Register callbacks for file transfer;
        SciShareCb.setCallback(mSciImShareCbImpl);
        SciShareCb.setGrpShareCallback(mSciImGroupShareCbImpl);
    }

    /**
     * Asks the sharing library whether the preview-icon feature is supported; each file-send
     * method checks it before passing a preview image, and passes null when it is false.
     */
    protected static boolean isSupIconByDM() {
        return SciShare.isSupIcon();
    }

    /**
     * Debug-logs with a " -- " prefix so these adapter-level entries appear indented under the
     * caller's own log lines.
     */
    private void printFirstIndentLog(String content) {
        logger.debug(" -- " + content);
    }

    /**
     * create group.
     *
     * @param threadId
     * @param subject
     * @param participants
     * @return
     */
    public boolean createGroup(long threadId, String subject,
            String[] participants) {
        // participants must be non-null: the for-each loop below dereferences it, and an empty
        // array yields an empty participant list.
        printFirstIndentLog("handleCreateGroup: threadId = " + threadId
                    + ",subject = " + subject + ", participants = "
                    + Arrays.toString(participants));
        boolean isSuccess = false;
        // One-element array used as an out-parameter; the library writes the new group's native id
        // into slot 0.
        long[] scGroupId = { 0 };
        // The participant list is a native handle: it is created, filled, passed to the library,
        // and then released with lstDelete once the call returns.
        long partpList = SciPartp.lstCreate();
        for (String particip : participants) {
            SciPartp.lstAddPartp(partpList, null, particip);
        }
        isSuccess = SciIm.imCreateGroup(threadId, subject == null ? "" : subject,
                partpList, scGroupId) == ZOK;
        // The list is released whether or not creation succeeded, so the handle never outlives
        // this call.
        SciPartp.lstDelete(partpList);
        if (isSuccess) {
            // Only on success is the native group id stored against the thread, so later calls
            // such as modifySubject or exitGroup can address the group by scGroupId.
            GroupChatTable.udpateScGroupId(MessageTable.mContentResolver, threadId, scGroupId[0]);
        }
        // On failure the chat listener, if one is set, is told which thread's group could not be
        // created.
        if(!isSuccess && mChatFeatureListener != null){
            mChatFeatureListener.onGroupChatCreatedError(threadId);
        }
        return isSuccess;
    }

    /**
     * Reform group.
     *
     * @param threadId
     * @param subject
     * @param globalGrpId
     * @param chatUri
     * @param participants
     * @param inviteMessage
     * @param conversationId
     * @param scGroupId
     * @return
     */
    public boolean reCreateGroup(long threadId, String subject, String globalGrpId, String chatUri,
            String[] participants, String inviteMessage, String conversationId, long scGroupId) {
        // Unlike createGroup, a null or empty participants array is accepted and selects a
        // different library call below.
        printFirstIndentLog("handleReCreateGroup: threadId = " + threadId
                + ",globalGrpId = " + globalGrpId + ", participants = "
                + Arrays.toString(participants));
        long[] outScGroupId = { 0 };
        boolean isSuccess = false;
        long partpList = SciPartp.lstCreate();
        if (participants != null && participants.length > 0) {
            for (String particip : participants) {
                SciPartp.lstAddPartp(partpList, null, particip);
            }
        }
        // A null subject is sent as an empty string, as in createGroup.
        final String subjectTmp = subject == null ? "" : subject;
        // without participants, recreate the public group by its global id
        if (participants == null || participants.length == 0) {
            // Example: participants == null or {} → imReCreatePubGroup with globalGrpId and
            // chatUri; the list handle built above stays empty and is only deleted.
            isSuccess = SciIm.imReCreatePubGroup(threadId, subjectTmp, globalGrpId, chatUri,
                    outScGroupId) == ZOK;
        } else {
            // With participants, imCreateGroupX receives the list together with the global id,
            // chat URI, invite text and conversation id; its eighth argument is passed as null.
            isSuccess = SciIm.imCreateGroupX(threadId, subjectTmp, partpList, globalGrpId,
                    chatUri, inviteMessage, conversationId, null, outScGroupId) == ZOK;
        }
        // scGroupId is a by-value parameter, so this assignment changes only the logged value: the
        // new id on success, 0 on failure.
        scGroupId = isSuccess ? outScGroupId[0] : 0;
        LogApi.d(TAG, "reCreateGroup scGroupId:" + scGroupId);
        SciPartp.lstDelete(partpList);
        // Failure is reported to the chat listener exactly as in createGroup; success persists
        // nothing here.
        if(!isSuccess && mChatFeatureListener != null ){
            mChatFeatureListener.onGroupChatCreatedError(threadId);
        }
        return isSuccess;
    }

    /**
     * Recreate the group with an invitation that does not carry the participant list.
     *
     * @param threadId
     * @param subject
     * @param globalGrpId
     * @param chatUri
     * @param participants
     * @param inviteMessage
     * @param conversationId
     * @param scGroupId
     * @return
     */
    public boolean reCreateGroupX(long threadId, String subject, String globalGrpId, String chatUri,
            String[] participants, String inviteMessage, String conversationId, long scGroupId) {
        boolean isSuccess = false;
        long[] outScGroupId = { 0 };
        long partpList = SciPartp.lstCreate();
        printFirstIndentLog("reCreateGroupX: threadId = " + threadId
                + ",globalGrpId = " + globalGrpId + ", participants = "
                + Arrays.toString(participants));
        if (participants != null && participants.length > 0) {
            for (String particip : participants) {
                SciPartp.lstAddPartp(partpList, null, particip);
            }
        }
        final String subjectTmp = subject == null ? "" : subject;
        // the invitation is sent without the participant list;
        printFirstIndentLog("reCreateGroupX: set invite is not with partpList false");
        // Marks the list so the invitation goes out without the member list while the members are
        // still handed to imCreateGroupX; this flag is what distinguishes this method from
        // reCreateGroup's participant branch.
        SciPartp.setWithPartpLst(partpList, false);
        // Unlike reCreateGroup, this method calls imCreateGroupX even when participants is null or
        // empty, which then passes an empty list.
        isSuccess = SciIm.imCreateGroupX(threadId, subjectTmp, partpList, globalGrpId, chatUri,
                inviteMessage, conversationId, null, outScGroupId) == ZOK;
        SciPartp.lstDelete(partpList);
        // On failure the incoming scGroupId is kept for the log rather than being replaced by 0 as
        // in reCreateGroup.
        scGroupId = isSuccess ? outScGroupId[0] : scGroupId;
        LogApi.d(TAG, "reCreateGroupX scGroupId:" + scGroupId);
        if(!isSuccess && mChatFeatureListener != null){
            mChatFeatureListener.onGroupChatCreatedError(threadId);
        }
        return isSuccess;
    }

    /**
     * Modify group name.
     *
     * @param threadId
     * @param scGroupId
     * @param newSubject
     * @return
     */
    public boolean modifySubject(long threadId, long scGroupId, String newSubject) {
        printFirstIndentLog("modifySubject: threadId = " + threadId
                + "; scGroupId = " + scGroupId + "; new subject = " + newSubject
                + ";");
        // threadId only appears in the log; the library addresses the group solely by its native
        // scGroupId.
        return SciIm.imModifySubject(scGroupId, newSubject) == ZOK;
    }

    /**
     * Modifies the display name of the group.
     *
     * @param threadId
     * @param scGroupId
     * @param newMyDispName
     * @return
     */
    public boolean modifyMyDispName(long threadId, long scGroupId, String newMyDispName) {
        printFirstIndentLog("modifyMyDispName: threadId = " + threadId
                + "; scGroupId = " + scGroupId + "; newMyDispName = "
                + newMyDispName);
        // Changes this user's display name inside the group identified by scGroupId; threadId is
        // used only for logging.
        return SciIm.imModifyDispName(scGroupId, newMyDispName) == ZOK;
    }

    /**
     * Accept group invitation.
     *
     * @param threadId
     * @param scGroupId
     * @param convId
     * @param chairMan
     */
    public void groupInviteAccept(long threadId, long scGroupId,
            String convId, String chairMan) {
        // Fire-and-forget: the library status is not checked or returned, so the caller gets no
        // success indication.
        SciIm.groupInviteAccept(threadId, scGroupId, convId, chairMan);
    }

    /**
     * Reject group chat.
     *
     * @param threadId
     * @param scGroupId
     * @param convId
     * @param expExitTime
     * @param rejectReason
     */
    public void groupInviteReject(long threadId, long scGroupId, String convId,
            long expExitTime, String rejectReason) {
        // Also fire-and-forget; expExitTime and rejectReason are forwarded to the library
        // unchanged.
        SciIm.groupInviteReject(threadId, scGroupId, convId, expExitTime, rejectReason);
    }

    /**
     * Operates singly.
     *
     * @param dwSessionId
     * @param pcUri
     * @param pcConversationId
     */
    public void singleInviteAccept(long dwSessionId,
            String pcUri, String pcConversationId) {
        // Accepts a one-to-one chat invitation for the given session; the library status is
        // discarded.
        SciIm.imInviteAccept(dwSessionId, pcUri, pcConversationId);
    }

    /**
     * Reject.
     * @param sessionId
     * @param uri
     * @param participantName
     */
    public void singleInviteDecline(long sessionId, String uri, String participantName) {
        LogApi.d(TAG, "singleInviteDecline() pcUri:" + uri + ", dwSessId:"
                + sessionId + " pcName = " + participantName);
        // Declines a one-to-one invitation for the session; like the accept path, no result is
        // returned to the caller.
        SciIm.imInviteDecline(sessionId, uri, participantName);
    }

    /**
     * Transfer the chairman's authority.
     *
     * @param threadId
     * @param scGroupId
     * @param memberNum
     * @return
     */
    public boolean transferChairmanRight(long threadId, long scGroupId, String memberNum) {
        printFirstIndentLog("handleRemoveChatGroupMember: threadId = "
                + threadId + "; scGroupId = " + scGroupId + "; memberNum = "
                + memberNum + ";");
        // memberNum identifies the member who receives the chairman role; threadId is used only
        // for logging.
        return SciIm.imTransferChairmanRight(scGroupId, memberNum) == ZOK;
    }

    /**
     * Exit group.
     *
     * @param threadId
     * @param scGroupId
     * @param conversationId
     * @return
     */
    public boolean exitGroup(long threadId, long scGroupId, String conversationId) {
        printFirstIndentLog("handleExitGroup: threadId = " + threadId
                + ", scGroupId" + scGroupId);
        // Leaves a group addressed by native scGroupId, in contrast to exitPremanentGroup, which
        // addresses it by URI and global id.
        return SciIm.imExitGroup(scGroupId, conversationId) == ZOK;
    }

    /**
     * Exit group
     *
     * @param threadId
     * @param groupUri
     * @param globalGroupId
     * @param chatUri
     * @param conversationId
     * @return
     */
    public boolean exitPremanentGroup(long threadId, String groupUri, String globalGroupId,
            String chatUri, String conversationId) {
        printFirstIndentLog("handleExitPremanentGroup: threadId = " + threadId
                + ", globalGrpId=" + globalGroupId + ", chatUri=" + chatUri
                + ", convId" + conversationId);
        // This exit path needs no native group id, so it can be used when only the group URI,
        // global id and chat URI are known; threadId is only logged.
        int ret = SciIm.imExitGroupX(groupUri, globalGroupId, chatUri, conversationId);
        return ret == ZOK;
    }

    /**
     * Exit group and disband group.
     *
     * @param threadId
     * @param scGroupId
     * @param conversationId
     * @return
     */
    public boolean dismissGroup(long threadId, long scGroupId, String conversationId) {
        printFirstIndentLog("handleDismissGroup: threadId = " + threadId
                + ", scGroupId" + scGroupId);
        // Dismisses the group by its native id, with the conversation id sent along.
        return SciIm.imDismissGroup(scGroupId, conversationId) == ZOK;
    }

    /**
     * Dismiss group globally.
     *
     * @param threadId
     * @param groupUri
     * @param globalGroupId
     * @param chatUri
     * @param conversationId
     * @return
     */
    public boolean dismissGroupByGlobalId(long threadId, String groupUri,
            String globalGroupId, String chatUri, String conversationId) {
        printFirstIndentLog("handleDismissGroupByGlobalId: threadId = "
                + threadId + ", globalGrpId" + globalGroupId);
        // Global-id variant of dismissGroup, parallel to exitPremanentGroup: the group is
        // identified by URI, global id and chat URI instead of scGroupId.
        return SciIm.imDismissGroupByGlobalId(groupUri, globalGroupId, chatUri, conversationId) == ZOK;
    }

    /**
     * Inquire group memberList.
     *
     * @param scGroupId
     * @return
     */
    public List<ChatMemberEntry> getScGroupMemberList(long scGroupId) {
        logger.debug("getScGroupMemberList: scGroupId = " + scGroupId);
        List<ChatMemberEntry> list = new ArrayList<ChatMemberEntry>();
        return list;
    }

    /**
     * Add group member.
     *
     * @param threadId
     * @param scGroupId
     * @param participants
     * @return
     */
    public boolean addGroupChatMember(long threadId, long scGroupId,
            String[] participants) {
        // participants must be non-null; its length is read for the log before any other use.
        printFirstIndentLog("handleAddChatGroupMember: threadId = " + threadId
                + "; scGroupId = " + scGroupId + "; participants.size = "
                + participants.length + ";");
        // Same create-fill-delete lifecycle for the native list as in createGroup; the result is
        // captured before lstDelete so the handle is released on every outcome.
        long partpList = SciPartp.lstCreate();
        for (String particip : participants) {
            SciPartp.lstAddPartp(partpList, null, particip);
        }
        // Adds every listed participant to the group in one library call; per-participant outcomes
        // arrive through the callbacks, not this boolean.
        boolean result = SciIm.imAddMemberX(scGroupId, partpList) == ZOK;
        SciPartp.lstDelete(partpList);
        return result;
    }

    /**
     * Remove group member.
     *
     * @param threadId
     * @param scGroupId
     * @param participants
     * @return
     */
    public boolean removeGroupChatMember(long threadId, long scGroupId,
                 String[] participants) {
        // participants must be non-null here as well, because participants.length is evaluated for
        // the log.
        printFirstIndentLog("handleRemoveChatGroupMember: threadId = "
                + threadId + "; scGroupId = " + scGroupId + "; participants.size = "
                + participants.length + ";");
        long partpList = SciPartp.lstCreate();
        for (String particip : participants) {
            SciPartp.lstAddPartp(partpList, null, particip);
        }
        // Removal mirrors addGroupChatMember: one library call with the whole list, then the list
        // is released.
        boolean result = SciIm.imRemoveMemberX(scGroupId, partpList) == ZOK;
        SciPartp.lstDelete(partpList);
        return result;
    }

    /**
     * Send the display notification.
     *
     * @param nodeMsgId
     * @param strRecipient
     * @param strGlobalMsgId
     * @param msgType
     * @param deliveryReportType
     * @param context
     * @param txt
     * @return
     */
    public boolean sendDisplayIndicator(long nodeMsgId, String strRecipient,
            String strGlobalMsgId, String msgType, String deliveryReportType, String context,
            String txt) {
        // Two copies are kept so the log shows both the original recipient and the form actually
        // sent.
        String newstrRecipient = strRecipient;
        String adjustedStrRecipient = strRecipient;

        // When the messaging settings ask for URI adjustment, spaces and then dashes are removed;
        // for example "12 34-56" becomes "123456". A null recipient stays null because each step
        // checks for null.
        if (Messaging.getInstance().getIsNeedToAdjustUri()) {
            adjustedStrRecipient = newstrRecipient != null ? newstrRecipient.replace(" ", "") : newstrRecipient;
            adjustedStrRecipient = adjustedStrRecipient != null ? adjustedStrRecipient.replace("-", "")
                    : adjustedStrRecipient;
        }

        printFirstIndentLog("handleSendDisplayIndicator: receivedMsgId = " + nodeMsgId
                + "; recipient = " + strRecipient + "; globalMsgId = "
                + strGlobalMsgId + " number = " + adjustedStrRecipient);

        // msgType, deliveryReportType, context and txt are forwarded unchanged; only the recipient
        // is normalized.
        return SciIm.imReadMsg(adjustedStrRecipient, strGlobalMsgId, msgType, deliveryReportType, context, txt) == ZOK;
    }

    /**
     * Send the input symbol status.
     *
     * @param number
     * @return
     */
    public boolean sendComposingStatus(String number) {
        String newNumber = number;
        // Same normalization as sendDisplayIndicator: with adjustment on, "12 34-56" is sent as
        // "123456"; null passes through unchanged.
        if (Messaging.getInstance().getIsNeedToAdjustUri()) {
            newNumber = number != null ? number.replace(" ", "") : newNumber;
            newNumber = newNumber != null ? newNumber.replace("-", "") : newNumber;
        }
        printFirstIndentLog("sendComposingStatus  number = " + newNumber);
        int result = SciIm.imSendCompStatus(newNumber);
        return result == ZOK;
    }

    /**
     * Send the input symbol status.
     *
     * @param strGroupId
     * @return
     */
    public boolean sendGroupComposingStatus(String strGroupId) {
        printFirstIndentLog("Sci sendGroupComposingStatus: groupId = " + strGroupId);
        // The second argument is the constant true; unlike the one-to-one variant, the group id is
        // not normalized.
        return SciIm.imSendGroupCompStatus(strGroupId, true) == ZOK;
    }

    /**
     * Transmit a geographic location.
     *
     * @param nodeMsgId
     * @param strRecipient
     * @param text
     * @param strGlobalMsgId
     * @param popStatusExtCode
     * @return
     */
    public boolean sendLocation(long nodeMsgId, String strRecipient, String text, String strGlobalMsgId,
            int popStatusExtCode) {
        String toDialString = strRecipient;
        // The recipient is normalized the same way; the log prints both the raw and adjusted
        // forms.
        if (Messaging.getInstance().getIsNeedToAdjustUri()) {
            toDialString = strRecipient != null ? strRecipient.replace(" ", "") : toDialString;
            toDialString = toDialString != null ? toDialString.replace("-", "") : toDialString;
        }
        printFirstIndentLog("handle sendLocation: msgId = " + nodeMsgId
                + "; recipient = " + strRecipient + "; strGlobalMsgId="
                + strGlobalMsgId + "; location = " + text + " number = " + toDialString
                + " serviceKind = " + popStatusExtCode);
        // popStatusExtCode is forwarded to imSendLocPosG as is; the location text is not parsed
        // here, unlike in sendTextLocationMsg.
        return SciIm.imSendLocPosG(nodeMsgId, toDialString, text, strGlobalMsgId, popStatusExtCode) == ZOK;
    }

    /**
     * Transmit a single geographic location, text message.
     *
     * @param nodeMsgId
     * @param recipient
     * @param text
     * @param mScGroupId
     * @param strGlobalMsgId
     * @param isToGroupChat
     * @param conversationId
     * @param contributionId
     * @param replyToContributionId
     * @param replyTo
     * @return If the sending is complete of the geographic location, then return of true; or return is false.
     */
    public boolean sendTextLocationMsg(long nodeMsgId, String recipient,
            String text, long mScGroupId, String strGlobalMsgId, boolean isToGroupChat,
            String conversationId, String contributionId, String replyToContributionId,
            String replyTo) {
        // An empty or null body can never be a location, so the method answers false and the
        // caller continues with a plain text send.
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        // The return value means "this text was a location payload and was handed to a location
        // send", not "the send succeeded"; the library result is only logged.
        boolean isLocation = false;
        JSONObject jObject;
        try {
            // Text that is not a JSON object, or lacks a "longitude" key (getString throws
            // JSONException), lands in the catch block and is treated as ordinary text.
            jObject = new JSONObject(text);
            String longitude = jObject.getString("longitude");
            // An empty longitude string also counts as not-a-location, so the JSON is left for the
            // normal text path.
            if (!TextUtils.isEmpty(longitude)) {
                isLocation = true;
                // Missing optional fields get defaults. Example:
                // {"longitude":"1.5","latitude":"2.5"} → body "", accuracy "0", and the
                // coordinates are passed as the strings "1.5" and "2.5".
                String body = jObject.optString("body", "");
                String latitude = jObject.optString("latitude", "");
                String imSendRcsLocAccuracy = jObject.optString("accuracy", "0");
                LogApi.d(TAG, "sendTextLocationMsg msgId:" + nodeMsgId
                        + ",longitude:" + longitude + ",latitude:" + latitude + ",accuracy:"
                        + imSendRcsLocAccuracy);
                boolean result = false;
                // The one-to-one path carries the recipient plus conversation, contribution and
                // reply-to ids; the group path addresses the group by mScGroupId and needs none of
                // them.
                if (!isToGroupChat) {
                    result = SciIm.imSendRcsLoc(nodeMsgId, recipient, body, strGlobalMsgId, longitude, latitude,
                            imSendRcsLocAccuracy, conversationId, contributionId, replyToContributionId,
                            replyTo) == ZOK;
                } else {
                    result = SciIm.imSendGrpRcsLoc(nodeMsgId, mScGroupId,
                            strGlobalMsgId, body, longitude, latitude,
                            imSendRcsLocAccuracy) == ZOK;
                }
                LogApi.d(TAG, "sendTextLocationMsg msgId:" + nodeMsgId
                        + ",result:" + result);
            }
        } catch (JSONException e) {
            // A parse failure after isLocation was set would also reset it, so a false return
            // always lets the caller fall back to a normal text send.
            isLocation = false;
        }
        return isLocation;
    }

    /**
     * Send a group text message.
     *
     * @param nodeMsgId
     * @param scGroupId
     * @param text
     * @param strGlobalMsgId
     * @param popStatusExtCode
     * @return
     */
    public boolean sendGroupTextMessage(long nodeMsgId, long scGroupId, String text,
            String strGlobalMsgId, int popStatusExtCode) {
        String strMessage = text;
        printFirstIndentLog("handleSendGroupTextMessage: msgId = " + nodeMsgId
                + "; scGroupId = " + scGroupId + "; context = " + text
                + "; strGlobalMsgId = " + strGlobalMsgId + " serviceKind = "
                + popStatusExtCode);
        // A null body is sent as an empty string; the location check below also receives this
        // non-null value.
        if (text == null) {
            strMessage = "";
        }
        // If the body was a location JSON, it has already been sent as a group location, and this
        // method then returns false regardless of that send's outcome, skipping the text send.
        if (sendTextLocationMsg(nodeMsgId, null, strMessage,
                scGroupId, strGlobalMsgId, true, null, null, null, null)) {
            return false;
        }
        // Plain group text goes out through imSendGrpMsgG with popStatusExtCode forwarded
        // unchanged.
        return SciIm.imSendGrpMsgG(nodeMsgId, scGroupId, strGlobalMsgId,
                strMessage, popStatusExtCode) == ZOK;
    }

    /**
     * Send a group chat message.
     *
     * @param nodeMsgId
     * @param mScGroupId
     * @param strTitle
     * @param text
     * @param strGlobalMsgId
     * @return
     */
    public boolean sendGroupTextMessageExt(long nodeMsgId, long mScGroupId, String strTitle,
            String text, String strGlobalMsgId) {
        // Null text becomes "" before it is logged and sent; no location detection is done on this
        // path.
        String message = text;
        if (text == null) {
            message = "";
        }
        printFirstIndentLog("sendGroupTextMessageExt: msgId = " + nodeMsgId
                + "; scGroupId = " + mScGroupId + "; scGroupUri = " + strTitle
                + "; text = " + message + "; strGlobalMsgId = " + strGlobalMsgId);
        // The last argument is the constant 1, and the status is compared with 0, the same value
        // as ZOK.
        return SciIm.imSendGrpMsgExt(nodeMsgId, mScGroupId, strTitle,
                strGlobalMsgId, message, 1) == 0;
    }

    /**
     * Send a message.
     *
     * @param nodeMsgId
     * @param strRecipient
     * @param text
     * @param strGlobalMsgId
     * @param popStatusExtCode
     * @param currentNumber
     * @param totalNumber
     * @param mPidfNode
     * @param conversationId
     * @param contributionId
     * @param replyToContributionId
     * @param replyTo
     * @param serviceKind
     * @return
     */
    public boolean sendTextMessage(long nodeMsgId, String strRecipient, String text,
            String strGlobalMsgId, int popStatusExtCode, int currentNumber, int totalNumber,
            int mPidfNode, String conversationId, String contributionId,
            String replyToContributionId, String replyTo, int serviceKind) {
        String recipient = strRecipient;
        // Spaces and dashes are stripped from the recipient when adjustment is enabled, as in the
        // other one-to-one senders.
        if (Messaging.getInstance().getIsNeedToAdjustUri()) {
            recipient = strRecipient != null ? strRecipient.replace(" ", "") : recipient;
            recipient = recipient != null ? recipient.replace("-", "") : recipient;
        }
        LogApi.d(TAG, "sendTextMessage msgId:" + nodeMsgId
                + ", recipient:" + strRecipient + ", strGlobalMsgId:" + strGlobalMsgId
                + ", sendMode:" + popStatusExtCode + ", currentNumber:" + currentNumber
                + ", totalNumber:" + totalNumber + ", refNumber:" + mPidfNode
                + ", conversationId:" + conversationId + ", contributionId:"
                + contributionId + ", replyToContributionId:" + replyToContributionId
                + ", replyTo:" + replyTo + ", serviceKind:" + serviceKind);
        // The location check receives the unadjusted strRecipient, while the plain-text sends
        // below use the adjusted recipient; a detected location makes this method return false
        // without sending text.
        if (sendTextLocationMsg(nodeMsgId, strRecipient, text, 0, strGlobalMsgId, false,
                conversationId, contributionId, replyToContributionId, replyTo)) {
            return false;
        }
        // send mode 2 goes out as SMS
        return popStatusExtCode == 2 ? SciIm.imSendMsgSMS(
                nodeMsgId, recipient, text, strGlobalMsgId,
                2, mPidfNode, totalNumber,
                currentNumber, conversationId, contributionId, replyToContributionId,
                replyTo) == ZOK : SciIm.imSendMsgG(nodeMsgId,
                recipient, text, strGlobalMsgId, popStatusExtCode,
                conversationId, contributionId, replyToContributionId, replyTo,
                serviceKind) == ZOK;
    }

    /**
     * Send the message.
     *
     * @param nodeMsgId
     * @param strRecipient
     * @param addressList
     * @param text
     * @param strGlobalMsgId
     * @param strChatId
     * @param contributionId
     * @param strReplyToMsgId
     * @param mP_asserted_identity
     * @param serviceKind
     * @return
     */
    public int sendMassTextMessage(long nodeMsgId, String strRecipient, List<String> addressList, String text,
            String strGlobalMsgId, String strChatId, String contributionId, String strReplyToMsgId,
            String mP_asserted_identity, int serviceKind) {
        // Mass lists are created with the PARTP_LST_MASS_MEMLIST type; addressList must be
        // non-null because it is iterated directly.
        long partpList = SciPartp.lstCreateWithType(PARTP_LST_MASS_MEMLIST);
        Iterator<String> iterator = addressList.iterator();
        StringBuffer stringBuffer = new StringBuffer();
        while (iterator.hasNext()) {
            String address = iterator.next();
            SciPartp.lstAddPartp(partpList, null, address);
            // The buffer only feeds the log line, leaving a trailing ", " after the last address;
            // for ["a","b"] it reads "a, b, ".
            stringBuffer = stringBuffer.append(address + ", ");
        }
        // strRecipient (logged as AS_URI) is added after all listed addresses, so the native list
        // always ends with it.
        SciPartp.lstAddPartp(partpList, null, strRecipient);
        LogApi.d(TAG, "sendMassTextMessage msgId:" + nodeMsgId
                + ", recipient:" + stringBuffer.toString() + ", strGlobalMsgId:"
                + strGlobalMsgId + ", AS_URI:" + strRecipient);
        // Returns the library's raw int status rather than a boolean; the constant 9 is passed as
        // the send mode.
        return SciIm.imSendMassMsg(nodeMsgId, strRecipient, text,
                strGlobalMsgId, 9, partpList, strChatId, contributionId,
                strReplyToMsgId, mP_asserted_identity, serviceKind);
    }

    /**
     * Send a file message.
     *
     * @param fileRecord
     * @param fileNameUri
     * @param subContent
     * @param strTitle
     * @param replyToMsgId
     * @return
     */
    public boolean transferFileExt(long fileRecord, String fileNameUri, String subContent,
            String strTitle, String replyToMsgId) {
        // Only the file URI, record id, reply-to id, sub-content and title are supplied; the
        // remaining optional arguments are null, and a status of 0 (ZOK) means success.
        return SciShare.sendFileMXExt(null, fileNameUri, fileRecord, replyToMsgId, subContent,
                null, null, null, null, null, strTitle) == 0;
    }

    /**
     * Transfer files
     *
     * @param fileRecordId
     * @param groupUri
     * @param chatUri
     * @param subContent
     * @param address_list
     * @param responseMsg
     * @param timeLen
     * @param globalTransId
     * @param previewImage
     * @param shareType
     * @param conversationId
     * @param contributionId
     * @param strExtraInfo
     * @return
     */
    public boolean transferGroupFile(long fileRecordId, String groupUri,
            String chatUri, String subContent, String[] address_list,
            String responseMsg, int timeLen, String globalTransId,
            String previewImage, int shareType, String conversationId,
            String contributionId, String strExtraInfo) {
        // ret stays false unless one of the two sendGrpFile calls returns ZOK.
        boolean ret = false;
        long[] outScGroupId = { 0 };
        // Null text arguments are normalized to empty strings so that both the log and the native
        // call receive non-null values; conversationId, contributionId and strExtraInfo are passed
        // as given.
        final String chatUriTmp = chatUri == null ? "" : chatUri;
        final String subContentTmp = subContent == null ? "" : subContent;
        final String responseMsgTmp = responseMsg == null ? "" : responseMsg;
        final String globalTransIdTmp = globalTransId == null ? "" : globalTransId;
        final String previewImageTmp = previewImage == null ? "" : previewImage;
        printFirstIndentLog("NodeSciAdapter.transferGroupFile: fileRecordId = "
                + fileRecordId + " grobalGrpID = " + groupUri + " chatUri = " + chatUriTmp
                + " subject = " + subContentTmp + " fileName = "
                + responseMsgTmp + " globalTransId = " + globalTransIdTmp + " timeLen = " + timeLen
                + " globalTransId:" + globalTransIdTmp + " previewImage:"
                + previewImageTmp + ", isResend:false, shareType:" + shareType
                + " conversationId:" + conversationId + " contributionId:" + contributionId);
        long partpList = SciPartp.lstCreate();
        // A null or empty address_list is allowed and produces an empty participant list.
        if (address_list != null && address_list.length > 0) {
            for (String particip : address_list) {
                SciPartp.lstAddPartp(partpList, null, particip);
            }
        }

        // A global message id already stored for this file record marks the send as a resend,
        // which is passed to the library as isResendMsg.
        String mGlobalMsgId = MessageTable.queryFileGlobalMsgId(fileRecordId);
        boolean isResendMsg = !TextUtils.isEmpty(mGlobalMsgId);

        // Check the icon file to see whether is exist and another device support the icon feature.;
        boolean isSupIconByDm = isSupIconByDM();
        boolean isIconExist = (!TextUtils.isEmpty(previewImageTmp));

        printFirstIndentLog("NodeSciAdapter.transferGroupFile: isIconExist:"
                + isIconExist + ", isSupIconByDm:" + isSupIconByDm
                + ", globalMsgId:" + mGlobalMsgId + ", isResend:" + isResendMsg + ".");

        // The preview image is sent only when one was supplied and the library supports icons;
        // otherwise null is passed in that slot and every other argument stays the same.
        if (isIconExist && isSupIconByDm) {
            ret = (SciShare.sendGrpFile(fileRecordId, groupUri, chatUriTmp, subContentTmp, partpList,
                    responseMsgTmp, timeLen, globalTransIdTmp, outScGroupId, previewImageTmp, isResendMsg,
                    shareType, conversationId, contributionId, strExtraInfo) == ZOK);
        } else {
            ret = (SciShare.sendGrpFile(fileRecordId, groupUri, chatUriTmp, subContentTmp, partpList,
                    responseMsgTmp, timeLen, globalTransIdTmp, outScGroupId, null, isResendMsg,
                    shareType, conversationId, contributionId, strExtraInfo) == ZOK);
        }

        // The participant list handle is released after the send in either branch.
        SciPartp.lstDelete(partpList);
        // The library-assigned transfer id is reported only when it is non-zero, and this check
        // does not depend on ret.
        if (mFileTransferFeatureListener != null && outScGroupId[0] != 0) {
            mFileTransferFeatureListener.saveFileTransferId(fileRecordId, outScGroupId[0]);
        }
        return ret;
    }

    /**
     * Transfer mass files.
     *
     * @param fileRecordId
     * @param strChatId
     * @param address_list
     * @param responseMsg
     * @param timeLen
     * @param globalTransId
     * @param previewImage
     * @param shareType
     * @param conversationId
     * @param contributionId
     * @param strExtraInfo
     * @return
     */
    public boolean transferMassFile(long fileRecordId, String strChatId,
            List<String> address_list, String responseMsg, int timeLen,
            String globalTransId, String previewImage, int shareType,
            String conversationId, String contributionId, String strExtraInfo) {
        boolean ret = false;
        long[] outScGroupId = { 0 };
        final String responseMsgTmp = responseMsg == null ? "" : responseMsg;
        final String globalTransIdTmp = globalTransId == null ? "" : globalTransId;
        final String previewImageTmp = previewImage == null ? "" : previewImage;
        // Mass file recipients use the mass list type, like sendMassTextMessage; address_list must
        // be non-null.
        long listAdressListMass = SciPartp.lstCreateWithType(PARTP_LST_MASS_MEMLIST);
        Iterator<String> iterator = address_list.iterator();
        StringBuffer stringBuffer = new StringBuffer();
        while (iterator.hasNext()) {
            String address = iterator.next();
            SciPartp.lstAddPartp(listAdressListMass, null, address);
            stringBuffer = stringBuffer.append(address + ", ");
        }
        printFirstIndentLog("NodeSciAdapter.transferMassFile: fileRecordId = "
                + fileRecordId + " recipient:" + stringBuffer.toString() + " fileName = "
                + responseMsgTmp + " globalTransId = " + globalTransIdTmp + " timeLen = "
                + timeLen + " globalTransId" + globalTransIdTmp + " previewImage:" + previewImageTmp
                + ", isResendfalse, shareType" + shareType);

        // strChatId is appended after all recipients, so the list ends with the chat id, mirroring
        // how sendMassTextMessage appends strRecipient.
        SciPartp.lstAddPartp(listAdressListMass, null, strChatId);

        // Resend detection works as in transferGroupFile: a stored global message id for this
        // record makes isResendMsg true.
        String mGlobalMsgId = MessageTable.queryFileGlobalMsgId(fileRecordId);
        boolean isResendMsg = !TextUtils.isEmpty(mGlobalMsgId);

        // Check the icon file to see whether is exist and another device support the icon feature;
        boolean isSupIconByDm = isSupIconByDM();
        boolean isIconExist = (!TextUtils.isEmpty(previewImageTmp));

        printFirstIndentLog("NodeSciAdapter.transferMassFile: isIconExist:"
                + isIconExist + ", isSupIconByDm:" + isSupIconByDm
                + ", globalMsgId:" + mGlobalMsgId + ", isResend:" + isResendMsg + ".");
        // Same preview rule as the group path: previewImageTmp goes to the library only when it is
        // non-empty and icons are supported, otherwise null.
        if (isIconExist && isSupIconByDm) {
            ret = (SciShare.sendFileForMass(strChatId, fileRecordId,
                    listAdressListMass,  responseMsgTmp, timeLen, globalTransIdTmp,
                    outScGroupId, previewImageTmp, isResendMsg, shareType,
                    conversationId, contributionId, strExtraInfo) == ZOK);
        } else {
            ret = (SciShare.sendFileForMass(strChatId, fileRecordId,
                    listAdressListMass, responseMsgTmp, timeLen, globalTransIdTmp,
                    outScGroupId, null, isResendMsg, shareType,
                    conversationId, contributionId, strExtraInfo) == ZOK);
        }
        // A non-zero transfer id written by the library is handed to the listener so later
        // operations such as cancel can address this transfer.
        if (mFileTransferFeatureListener != null && outScGroupId[0] != 0) {
            mFileTransferFeatureListener.saveFileTransferId(fileRecordId, outScGroupId[0]);
        }
        return ret;
    }

    /**
     * Upload a file.
     *
     * @param msgId
     * @param recipient
     * @param filePath
     * @param previewImage
     * @param duration
     * @param shareType
     * @param serviceKind
     * @param reserved
     * @param deviceType
     * @return
     */
    public boolean transferFile(long msgId, String recipient, String filePath,
            String previewImage, int duration, int shareType, int serviceKind,
            String reserved, int deviceType) {
        // Out-parameter that receives the transfer id the library assigns to this send.
        long[] outScGroupId = { 0 };

        // strip spaces and dashes from the recipient number
        String newRecipient = recipient;
        // With adjustment enabled, recipient must be non-null because replace is called on it
        // directly; "12 34-56" becomes "123456".
        if (Messaging.getInstance().getIsNeedToAdjustUri()) {
            newRecipient = recipient.replace(" ", "").replace("-", "");
        }

        boolean ret = false;
        // All per-transfer ids come from the stored record for msgId; without a record nothing is
        // sent and the method returns false.
        FileTransferEntry entry = MessageTable.getInstance().getFileTransferEntryByRecordId(msgId);
        if (null != entry) {
            String globalTransId = entry.getGlobalTransId();
            String globalMsgId = entry.getGlobalMsgId();
            String contributionId = entry.getContributionId();
            String replyToContributionId = entry.getReplyToContId();
            // The conversation id is looked up from the record's thread and sent as strTitle.
            String strTitle = MessageTable.getInstance().getChatConversationIdByThreadId(entry.getThreadId());
            printFirstIndentLog("transferFile: convId = " + strTitle
                    + " contId = " + contributionId + " threadId = " + entry.getThreadId());
            // As in the group and mass paths, an existing global message id marks this as a
            // resend.
            boolean isResend = !TextUtils.isEmpty(globalMsgId);
            // Check the icon file to see whether exists and another device support the icon feature;
            boolean isSupIconByDm = isSupIconByDM();
            boolean isIconExist = (!TextUtils.isEmpty(previewImage));
            printFirstIndentLog("transferFile: SciShareType:" + shareType
                    + " recordId = " + msgId + "; contact = " + recipient + "; file = "
                    + filePath + "; globalTransferId = " + globalTransId
                    + ", previewFile:" + previewImage + ", duration" + duration
                    + ", isIconExist:" + isIconExist + ", isSupIconByDm:"
                    + isSupIconByDm + ", isResend:" + isResend + " ,globalMsgId:"
                    + globalMsgId + " ,serviceKind:" + serviceKind + ".");
            printFirstIndentLog("transferFile: 11 convId = " + strTitle + " contId = " + contributionId);
            // service kind 7 is sent as service kind 1
            if (serviceKind == 7) {
                serviceKind = 1;
            }

            // The preview image is passed only when it is non-empty and icons are supported; both
            // calls otherwise share identical arguments, including the possibly remapped
            // serviceKind.
            if (isIconExist && isSupIconByDm) {
                ret = (SciShare.sendFile(newRecipient, msgId, filePath, duration, globalTransId,
                                outScGroupId, previewImage, isResend, shareType, strTitle, contributionId,
                                replyToContributionId, serviceKind, reserved, deviceType) == 0);
            } else {
                ret = (SciShare.sendFile(newRecipient, msgId, filePath, duration, globalTransId,
                                outScGroupId, null, isResend, shareType, strTitle, contributionId,
                                replyToContributionId, serviceKind, reserved, deviceType) == 0);
            }
            // The assigned transfer id is saved whenever the library wrote a non-zero value,
            // independent of ret.
            if (mFileTransferFeatureListener != null && outScGroupId[0] != 0) {
                mFileTransferFeatureListener.saveFileTransferId(msgId, outScGroupId[0]);
            }
        } else {
            // Reached when no stored record exists for msgId; ret remains false.
            logger.error("transferFile get the null entry by recordId[" + msgId + "].");
        }

        return ret;
    }

    /**
     * Cancel file transmission.
     *
     * @param msgId
     * @param sessionId
     * @return
     */
    public boolean cancelFileTransfer(long msgId, long sessionId) {
        printFirstIndentLog("cancelFileTransfer() transferId = " + sessionId + ";msgId:" + msgId);

        // sessionId is the library's transfer id, the value earlier reported through
        // saveFileTransferId, not the app's record id.
        boolean result = SciShare.cancel(sessionId) == ZOK;
        // The listener hears about a cancellation only when the library accepted it, so a failed
        // cancel leaves the app's state unchanged.
        if (result) {
            if (mFileTransferFeatureListener != null) {
                mFileTransferFeatureListener.onFileTransferCanceled(msgId, sessionId);
            }
        }
        return result;
    }

    /**
     * Download the file.
     *
     * @param contact
     * @param recordId
     * @param filePath
     * @param fileName
     * @param globalTransId
     * @param fileSize
     * @param timeLen
     * @param shareType
     * @param transferType
     * @param conversationId
     * @param contributionId
     * @param strExtraInfo
     * @return
     */
    public boolean downloadFile(String contact, long recordId, String filePath,
            String fileName, String globalTransId, long fileSize, long timeLen, long shareType,
            int transferType, String conversationId, String contributionId, String strExtraInfo) {
        boolean result = false;
        long[] outScGroupId = { 0 };
        printFirstIndentLog("downloadFile recordId:" + recordId + ", contact:" + contact
                + ", file:" + fileName + ", fileSize:" + fileSize + ", timeLen:"
                + timeLen + ", globalTransferId:" + globalTransId + ", sciShareType:"
                + shareType + ", transferType:" + transferType + ", convId:"
                + conversationId + ", contId:" + contributionId);
        // fileSize, timeLen, shareType and transferType are forwarded as given; the library may
        // write a transfer id into outScGroupId.
        result = (SciShare.downloadFile(contact, recordId, filePath, fileName, fileSize,
                timeLen, globalTransId, shareType, transferType, outScGroupId, conversationId,
                contributionId, strExtraInfo) == ZOK);
        // As with the sends, a non-zero id is recorded against recordId even if the download call
        // did not return ZOK.
        if (mFileTransferFeatureListener != null && outScGroupId[0] != 0) {
            mFileTransferFeatureListener.saveFileTransferId(recordId, outScGroupId[0]);
        }
        return result;
    }

    /**
     * Accept the file send request.
     *
     * @param msgId
     * @param transferId
     * @param fullFilename
     * @param deliveryNote
     * @return
     */
    public boolean acceptFileTransfer(long msgId, long transferId, String fullFilename,
            int deliveryNote) {
        printFirstIndentLog("handleAcceptFileTransfer: transferId = "
                + transferId + "; fullFilename = " + fullFilename + "; msgId = "
                + msgId + ";");
        // deliveryNote is accepted but not passed to the library; the file is accepted into
        // fullFilename for the given transfer.
        return SciShare.accept(transferId, msgId, fullFilename) == ZOK;
    }

    /**
     * Decline the file transfer request.
     *
     * @param msgId
     * @param sessionId
     * @param deliveryNote
     * @return true if the file transfer request was rejected successfully, false otherwise.
     */
    public boolean rejectFileTransfer(long msgId, long sessionId, int deliveryNote) {
        printFirstIndentLog("rejectFileTransfer: transferId = " + sessionId
                + "; filetype = " + deliveryNote + ";");
        // deliveryNote is only logged; the library call needs just the session id.
        boolean result = SciShare.reject(sessionId) == ZOK;
        if (result) {
            // A msgId of -1 suppresses the listener callback even after a successful reject; the
            // constant 0 is passed as the third argument.
            if (mFileTransferFeatureListener != null && msgId != -1) {
                mFileTransferFeatureListener.onFileTransferRejected(msgId, sessionId, 0);
            }
        }
        return result;
    }

    /**
     * The four *FileExt methods issue the same imSendFileMsgExt call and differ only in the action
     * code (0 here, then 3, 1 and 2); each returns the raw library status.
     */
    public int requestFileExt(String uriFrom, String msgFrom, long fileRecord, String uriTo,
            String globalTransId, String file, long message) {
        return SciIm.imSendFileMsgExt(uriFrom, msgFrom, fileRecord, uriTo, globalTransId,
                file, 0, message);
    }

    public int cancelFileExt(String uriFrom, String msgFrom, long fileRecord, String uriTo,
                String globalTransId, String file, long message) {
        // Same call as requestFileExt with action code 3.
        return SciIm.imSendFileMsgExt(uriFrom, msgFrom, fileRecord, uriTo, globalTransId,
                file, 3, message);
    }

    public int acceptFileExt(String uriFrom, String msgFrom, long fileRecord, String uriTo,
            String globalTransId, String file, long message) {
        // Same call with action code 1.
        return SciIm.imSendFileMsgExt(uriFrom, msgFrom, fileRecord, uriTo, globalTransId,
                file, 1, message);
    }

    public int rejectFileExt(String uriFrom, String msgFrom, long fileRecord, String uriTo,
                String globalTransId, String file, long message) {
        // Same call with action code 2.
        return SciIm.imSendFileMsgExt(uriFrom, msgFrom, fileRecord, uriTo, globalTransId,
                file, 2, message);
    }

    /**
     * Set chat feature listener.
     *
     * @param l
     */
    public void setChatFeatureListener(ChatFeatureEventListener l) {
        // The listener is stored for this class's own error reports and pushed into all three IM
        // callback objects, so setting null silences both inbound and outbound chat notifications.
        mChatFeatureListener = l;
        mSciImCbImpl.setChatFeatureEventListener(mChatFeatureListener);
        mSciImGroupCbImpl.setChatFeatureEventListener(mChatFeatureListener);
        mSciImNoticeCbImpl.setChatFeatureEventListener(mChatFeatureListener);
    }

    /**
     * Set file transfer feature listener.
     *
     * @param l
     */
    public void setFileTransferFeatureListener(FileTransferFeatureEventListener l) {
        // The file-transfer listener is stored for the send, cancel and reject paths here and also
        // given to the one-to-one IM callback and both share callbacks, which handle inbound
        // transfer events.
        mFileTransferFeatureListener = l;
        mSciImCbImpl.setFileTransferFeatureEventListener(mFileTransferFeatureListener);
        mSciImShareCbImpl.setFileTransferFeatureEventListener(mFileTransferFeatureListener);
        mSciImGroupShareCbImpl.setFileTransferFeatureEventListener(mFileTransferFeatureListener);
    }

}
