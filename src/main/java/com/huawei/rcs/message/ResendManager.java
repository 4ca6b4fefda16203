/*
 * Tracks outgoing chat messages and pending group creations, and retries or fails them.
 * addToResendList records an entry keyed by its global id and schedules a send timeout on the
 * shared Handler. retrySend re-dispatches an entry through the IM or file-transfer callback,
 * picked by message type and chat type, and counts attempts up to a limit; while IMS or the
 * network is down it marks the entry as waiting instead. A login-status broadcast with status 1
 * replays pending group creations and queued sends, and timeout messages mark entries exhausted,
 * report them through the callbacks and drop them. Nearly all state is static, so every instance
 * shares one list, one set of maps and one Handler, and setContext plus both callback setters must
 * have run before sends or timeouts are handled.
 */
package com.huawei.rcs.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.system.SysApi;
import com.huawei.rcs.utils.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * The instance methods only act on the static state below, so which instance calls them makes no
 * difference, apart from the login receiver, which belongs to the instance whose setContext ran
 * first.
 */
public class ResendManager {

    /**
     * Wait-type values stored in MessageRetryEntity.iWait: 1 means the entry was queued or retried
     * while connected, 2 means it is parked until the server is reachable again.
     */
    private static final int ENTITY_WAIT_SERVER_CONNECTED = 2;
    private static final int ENTITY_SERVER_CONNECTED = 1;
    /**
     * Attempt limits: with auto-resend on, an entry may be re-sent while retryTime is 0, 1 or 2;
     * with it off the limit is 0, so every entry already counts as exhausted.
     */
    private static final int MAX_RETRY_TIMES = 3;
    private static final int MAX_RETRY_TIMES_FOR_GSMA = 0;

    /**
     * Handler message codes: send timeouts carry a global id String, the group-create timeout
     * carries a Long thread id, and the three delay-send codes carry the MessageRetryEntity
     * itself.
     */
    private static final int WHAT_GROUP_CREATE_TIMEOUT = 2;

    private static final int WHAT_MESSAGE_SEND_TIMEOUT = 1;
    private static final int WHAT_MESSAGE_ALL_SEND_TIMEOUT = 5;

    private static final int WHAT_MESSAGE_SINGLE_DELAY_SEND = 3;
    private static final int WHAT_MESSAGE_GROUP_DELAY_SEND = 4;
    private static final int WHAT_MESSAGE_MASS_DELAY_SEND = 6;
    /**
     * All three per-index delays are 0, so i * 0 gives 0 ms and the delayed sends are queued to
     * run in list order as soon as the Handler is free.
     */
    private static final int WHAT_MESSAGE_SINGLE_DELAY_TIME = 0;
    private static final int WHAT_MESSAGE_GROUP_DELAY_TIME = 0;
    private static final int WHAT_MESSAGE_MASS_DELAY_TIME = 0;

    private static Logger logger = Logger.getLogger(ResendManager.class.getName());

    /**
     * Last known link state; it only decides the initial wait type of new entries in
     * addToResendList and is refreshed by every connectivity check in this class.
     */
    private static boolean bServerConnected = false;

    private static LocalBroadcastManager mLocalBroadcastManager = null;

    /**
     * Pending sends in insertion order; despite the name this is a list, searched linearly by
     * getMessageRetryEntity, with at most one entry per global id because addToResendList skips
     * duplicates.
     */
    private static List<MessageRetryEntity> mSendMessageMap = new ArrayList<MessageRetryEntity>();
    /**
     * Thread ids of groups whose creation must be retried; an entry leaves on success failure, on
     * the group-create timeout or when reCreateGroup decides no creation is needed.
     */
    private static ConcurrentMap<Long, ChatGroupEntry> mGroupWaitCreateMap 
        = new ConcurrentHashMap<Long, ChatGroupEntry>();

    /**
     * Ids that retrySend found exhausted; they are removed from mSendMessageMap only after the
     * loops that walk that list have finished.
     */
    private static List<String> removeGlobalIdLst = new ArrayList<String>();
    /**
     * Scratch list used only inside markAllSendingMessageAsFailed and cleared at its end.
     */
    private static List<String> failedGlobalIdMap = new ArrayList<String>();
    protected static ConcurrentMap<Long, ChatGroupEntry> mGroupAutoReCreate 
        = new ConcurrentHashMap<Long, ChatGroupEntry>();

    /**
     * Number of creation attempts made per thread id, compared against mMaxRetryTimes in
     * reCreateGroup.
     */
    private static HashMap<Long, Integer> mGroupCreatedTimesMap = new HashMap<Long, Integer>();
    
    /**
     * Only its size is read here: any entry makes reCreateGroup willing to recreate a group while
     * attempts remain.
     */
    private static HashMap<Long, GroupMessageList> mGroupAddMemberList = new HashMap<Long, GroupMessageList>();

    private static Context mContext = null;

    private static ICommonCallback mImCallback;
    private static ICommonCallback mFtCallback;

    /**
     * Recomputed from getSupAutoResend before every use, so a change made through setSupAutoResend
     * takes effect on the next retry or timeout.
     */
    private static int mMaxRetryTimes = MAX_RETRY_TIMES;

    /**
     * Send and group-create timeout in milliseconds; 180 * 1000 gives three minutes by default,
     * and it is overwritten from DM config whenever entries are added.
     */
    private static int mMaxSendTimeOut = 180 * 1000;
    private static boolean bSupAutoResend = true;
    
    /**
     * DM config values cached from the last read; they are re-read on every add so a changed
     * config applies to the next timeout scheduled.
     */
    private static String dmSupOffline = null;
    private static String dmDeliTimeout = null;
    
    public static HashMap<Long, GroupMessageList> getGroupAddMemberList() {
		return mGroupAddMemberList;
	}

    protected static ConcurrentMap<Long, ChatGroupEntry> getGroupWaitCreateMap() {
		return mGroupWaitCreateMap;
	}
    
    /**
     * Returns the entry whose global id matches, or null for a null id or no match. An entry of
     * msgtype 4 also matches when the id passed is a message id whose file-transfer id equals the
     * entry's id, so file entries can be found by either id; this costs one table query per
     * msgtype-4 entry passed.
     */
    public static MessageRetryEntity getMessageRetryEntity(String strGlobalMsgId) {
        MessageRetryEntity rMsgRetryEntity = null;

        if (strGlobalMsgId == null) {
            return rMsgRetryEntity;
        }

        for (int index = 0; index < mSendMessageMap.size(); index++) {
            if (strGlobalMsgId.equals(mSendMessageMap.get(index).strGlobalId)) {
                rMsgRetryEntity = mSendMessageMap.get(index);
                logger.debug("getMessageRetryEntity strGlobalMsgId = " + strGlobalMsgId);
                break;
            } else {
                if (mSendMessageMap.get(index).msgtype == 4) {
                    String strGlobalTransTd = MessageTable.queryFileTransIdByGlobalMsgId(strGlobalMsgId,
                            mSendMessageMap.get(index).chatType);
                    if (!TextUtils.isEmpty(strGlobalTransTd)) {
                        if (strGlobalTransTd.equals(mSendMessageMap.get(index).strGlobalId)) {
                            rMsgRetryEntity = mSendMessageMap.get(index);
                            logger.debug("getMessageRetryEntity FileMessage strGlobalTransTd = " + strGlobalTransTd);
                            break;
                        }
                    }
                }
            }
        }

        return rMsgRetryEntity;
    }

    /**
     * True when IMS is not connected or the network is unavailable; it reads mContext, so
     * setContext must have run first.
     */
    private static boolean getNotNetOrImsStatus() {
        boolean bNotNetOrImsStatus;

        if ((!LoginApi.isImsConnected()) || (!SysApi.NetUtils.isNetworkAvailable(mContext))) {
            bNotNetOrImsStatus = true;
        } else {
            bNotNetOrImsStatus = false;
        }

        return bNotNetOrImsStatus;
    }

    public static List<MessageRetryEntity> getSendMessageMap() {
        return mSendMessageMap;
    }

    public static boolean getSupAutoResend() {
        logger.debug("getSupAutoResend bSupAutoResend " + bSupAutoResend);
        return bSupAutoResend;
    }

    private static boolean bSupBroadFailure = false;

    public static boolean getSupBroadFailure() {
        logger.debug("getSupBroadFailure bSupBroadFailure " + bSupBroadFailure);
        return bSupBroadFailure;
    }

    /**
     * Reports a failed file send: chat types 1, 2 and 3 select callback codes 2, 4 and 15 with the
     * global id; any other chat type reports nothing.
     */
    public static void handleFileMessageByChatType(MessageRetryEntity entry) {
        switch (entry.chatType) {
        case 1:
            mFtCallback.handleMessage(2, -1, -1, entry.strGlobalId);
            break;
        case 2:
            mFtCallback.handleMessage(4, -1, -1, entry.strGlobalId);
            break;
        case 3:
            mFtCallback.handleMessage(15, -1, -1, entry.strGlobalId);
            break;
        default:
            break;
        }
    }

    /**
     * Text counterpart of handleFileMessageByChatType, using codes 1, 3 and 14 on the IM callback.
     */
    public static void handleTextMessageByChatType(MessageRetryEntity entry) {
        switch (entry.chatType) {
        case 1:
            mImCallback.handleMessage(1, -1, -1, entry.strGlobalId);
            break;
        case 2:
            mImCallback.handleMessage(3, -1, -1, entry.strGlobalId);
            break;
        case 3:
            mImCallback.handleMessage(14, -1, -1, entry.strGlobalId);
            break;
        default:
            break;
        }
    }

    /**
     * Anything that is not one of the six text-like types counts as a file, including unknown
     * values such as 0.
     */
    private static boolean isFileMessage(int msgtype) {
        boolean isFile = false;
        switch (msgtype) {
        case 1:
        case 20:
        case 19:
        case 18:
        case 3:
        case 17:
            break;
        default:
            isFile = true;
            break;
        }
        return isFile;
    }

    /**
     * Reads the transfer status of the entry's global id, looked up in the group table when
     * chatType is 2, and returns false only for a null msg.
     */
    public static boolean isNeedUpdateMessageStatus(MessageRetryEntity msg) {
        boolean isUpdate = false;
        int status = -1;
        if (msg != null) {
            isUpdate = true;
            boolean bIsFile = false;
            boolean bIsMulti = false;
            if (2 == msg.chatType) {
                bIsMulti = true;
            }
            status = MessageTable.getFileTransferStatusByGlobalTransId(msg.strGlobalId, bIsMulti);

            bIsFile = isFileMessage(msg.msgtype);
            logger.debug("isNeedUpdateMessageStatus() status = " + status + " bIsFile = " + bIsFile);
            if (bIsFile && (1 == status || 2 == status)) {
                isUpdate = false;
            } else {
                isUpdate = true;
                logger.debug("isNeedUpdateMessageStatus() isUpdate = " + isUpdate);
            }
            if (bIsFile && (1 == status || 2 == status)) {
                isUpdate = true;
                logger.debug("isNeedUpdateMessageStatus() No Network isUpdate = " + isUpdate);
            }
            logger.debug("isNeedUpdateMessageStatus() isUpdate = " + isUpdate);
        }
        return isUpdate;
    }

    /**
     * Collects every pending id first and then schedules an all-send timeout for each 100 ms
     * later, so the entries are failed and removed on the Handler rather than while this list is
     * being walked; the threadId argument is not used.
     */
    public static void markAllSendingMessageAsFailed(long threadId) {
        for (int i = 0; i < mSendMessageMap.size(); i++) {
            String globalId = mSendMessageMap.get(i).strGlobalId;
            failedGlobalIdMap.add(globalId);
        }
        Iterator<String> iter = failedGlobalIdMap.iterator();
        while (iter.hasNext()) {
            String globalId = iter.next();
            mHandler.sendMessageDelayed(mHandler.obtainMessage(WHAT_MESSAGE_ALL_SEND_TIMEOUT, globalId), 100);
            logger.debug("markAllSendingMessageAsFailed MESSAGE_ALL send timeout,globalId = " + globalId);
        }
        failedGlobalIdMap.clear();
    }

    /**
     * Single-chat file resend: looks up the transfer by global id, copies the service kind from
     * the message's extension parameters onto it and passes it to the file callback with code 7;
     * returns false when no transfer row exists.
     */
    private static boolean reSendFile(MessageRetryEntity msgReEntry) {
        boolean bSendSuccess = false;

        if (msgReEntry == null) {
            logger.debug("reSendFile msgReEntry is empty!");
            return bSendSuccess;
        }

        FileTransferEntry groupMessage = MessageTable.getInstance().getFileTransferEntryByGlobalTransId(
                msgReEntry.strGlobalId);

        if (groupMessage == null) {
            logger.debug("reSendFile groupMessage is null!");
            return bSendSuccess;
        }
        long msgId = MessageTable.queryMsgId(msgReEntry.strGlobalId);
        groupMessage.setServiceKind(MessageTable.querySingleMessageExtParambyMsgId(msgId).getServiceKind());
        mFtCallback.handleMessage(7, -1, -1, groupMessage);
        bSendSuccess = true;
        return bSendSuccess;
    }

    /**
     * Routes a file entry by chat type to the single, group or mass resend; any other chat type
     * returns false.
     */
    public static boolean reSendFileMessageByChatType(MessageRetryEntity entry) {
        boolean bSendSuccess = false;
        switch (entry.chatType) {
        case 1:
            bSendSuccess = reSendFile(entry);
            break;
        case 2:
            bSendSuccess = reSendGroupFile(entry);
            break;
        case 3:
            bSendSuccess = reSendMassFile(entry);
            break;
        default:
            break;
        }
        return bSendSuccess;
    }

    /**
     * Group file resend; unlike reSendFile it sends the transfer entry as read, without copying a
     * service kind, using code 9.
     */
    private static boolean reSendGroupFile(MessageRetryEntity msgReEntry) {
        boolean bSendSuccess = false;

        if (msgReEntry == null) {
            logger.debug("reSendFile msgReEntry is empty!");
            return bSendSuccess;
        }

        FileTransferEntry groupMessage = MessageTable.getInstance().getFileTransferEntryByGlobalTransId(
                msgReEntry.strGlobalId);

        if (groupMessage == null) {
            logger.debug("reSendFile groupMessage is null!");
            return bSendSuccess;
        }

        mFtCallback.handleMessage(9, -1, -1, groupMessage);
        bSendSuccess = true;
        return bSendSuccess;
    }

    /**
     * Looks up the group message by global id and passes it to the IM callback with code 11; false
     * when the row is missing.
     */
    private static boolean reSendGroupLocationMsg(MessageRetryEntity msgReEntry) {
        boolean bSendSuccess = false;

        if (msgReEntry == null) {
            logger.debug("reSendTextMsg msgReEntry is empty!");
            return bSendSuccess;
        }

        GroupMessageEntry groupMessage = GroupMessageTable.getGroupMessageByGlobalMsgId(mContext,
                msgReEntry.strGlobalId);

        if (groupMessage == null) {
            logger.debug("reSendTextMsg groupMessage is null!");
            return bSendSuccess;
        }

        mImCallback.handleMessage(11, -1, -1, groupMessage);
        bSendSuccess = true;
        return bSendSuccess;
    }

    /**
     * Same lookup as reSendGroupLocationMsg, dispatched with code 8 for group text.
     */
    private static boolean reSendGroupMsg(MessageRetryEntity msgReEntry) {
        boolean bSendSuccess = false;

        if (msgReEntry == null) {
            logger.debug("reSendTextMsg msgReEntry is empty!");
            return bSendSuccess;
        }

        GroupMessageEntry groupMessage = GroupMessageTable.getGroupMessageByGlobalMsgId(mContext,
                msgReEntry.strGlobalId);

        if (groupMessage == null) {
            logger.debug("reSendTextMsg groupMessage is null!");
            return bSendSuccess;
        }

        mImCallback.handleMessage(8, -1, -1, groupMessage);
        bSendSuccess = true;
        return bSendSuccess;
    }

    /**
     * Location messages only exist for single and group chats here, so chat type 3 and any other
     * value return false.
     */
    public static boolean reSendLocationMessageByChatType(MessageRetryEntity entry) {
        boolean bSendSuccess = false;
        switch (entry.chatType) {
        case 1:
            bSendSuccess = reSendLocationMsg(entry);
            break;
        case 2:
            bSendSuccess = reSendGroupLocationMsg(entry);
            break;
        default:
            break;
        }
        return bSendSuccess;
    }

    /**
     * Resolves the message id first; -1 means the global id is not in the table and nothing is
     * sent, otherwise the entry gets its service kind and goes out with code 6.
     */
    private static boolean reSendLocationMsg(MessageRetryEntity msgReEntry) {
        boolean bSendSuccess = false;
        if (msgReEntry == null) {
            logger.debug("reSendLocationMsg msgReEntry is empty");
            return bSendSuccess;
        }
        long msgId = MessageTable.queryMsgId(msgReEntry.strGlobalId);
        if (-1 == msgId) {
            logger.debug("reSendLocationMsg msgId is -1");
            return bSendSuccess;
        }
        MessageEntry smsEntry = MessageTable.getMessageEntryByMessageId(mContext, msgId);
        smsEntry.setServiceKind(MessageTable.querySingleMessageExtParambyMsgId(msgId).getServiceKind());
        mImCallback.handleMessage(6, -1, -1, smsEntry);
        bSendSuccess = true;
        return bSendSuccess;
    }

    /**
     * Mass-chat file resend through the file callback with code 17; false when the transfer row is
     * missing.
     */
    private static boolean reSendMassFile(MessageRetryEntity msgReEntry) {
        boolean bSendSuccess = false;
        if (msgReEntry == null) {
            logger.debug("reSendMassFile msgReEntry is empty!");
            return bSendSuccess;
        }
        FileTransferEntry massmessage = MessageTable.getInstance().getFileTransferEntryByGlobalTransId(
                msgReEntry.strGlobalId);
        if (massmessage == null) {
            logger.debug("reSendMassFile MassMessage is null!");
            return bSendSuccess;
        }
        mFtCallback.handleMessage(17, -1, -1, massmessage);
        bSendSuccess = true;
        return bSendSuccess;
    }

    /**
     * Mass-chat text resend through the IM callback with code 16, reading the message from the
     * group message table.
     */
    private static boolean reSendMassMsg(MessageRetryEntity msgReEntry) {
        boolean bSendSuccess = false;
        if (msgReEntry == null) {
            logger.debug("reSendMassMsg msgReEntry is empty!");
            return bSendSuccess;
        }
        GroupMessageEntry massmessage = GroupMessageTable.getGroupMessageByGlobalMsgId(mContext,
                msgReEntry.strGlobalId);
        if (massmessage == null) {
            logger.debug("reSendMassTextMsg MassMessage is null!");
            return bSendSuccess;
        }
        mImCallback.handleMessage(16, -1, -1, massmessage);
        bSendSuccess = true;
        return bSendSuccess;
    }

    /**
     * Routes text-like entries by chat type; any chat type outside 1 to 3 returns false and no
     * attempt is counted by retrySend.
     */
    public static boolean reSendTextMessageByChatType(MessageRetryEntity entry) {
        boolean bSendSuccess = false;
        switch (entry.chatType) {
        case 1:
            bSendSuccess = reSendTextMsg(entry);
            break;
        case 2:
            bSendSuccess = reSendGroupMsg(entry);
            break;
        case 3:
            bSendSuccess = reSendMassMsg(entry);
            break;
        default:
            break;
        }
        return bSendSuccess;
    }

    /**
     * Single-chat text resend: reloads the message by id, stamps it with the entry's global id and
     * passes the entry's IM mode as the callback's third argument.
     */
    private static boolean reSendTextMsg(MessageRetryEntity msgReEntry) {
        boolean bSendSuccess = false;

        if (msgReEntry == null) {
            logger.debug("reSendTextMsg msgReEntry is empty");
            return bSendSuccess;
        }

        long msgId = MessageTable.queryMsgId(msgReEntry.strGlobalId);

        if (-1 == msgId) {
            logger.debug("reSendTextMsg msgId is -1");
            return bSendSuccess;
        }

        MessageEntry smsEntry = MessageTable.getMessageEntryByMessageId(mContext, msgId);
        smsEntry.setGlobalMsgId(msgReEntry.strGlobalId);
        logger.debug("reSendTextMsg address = " + smsEntry.address + ",mId = " + smsEntry.mId + ",strGlobalId:"
                + msgReEntry.strGlobalId + ",getGlobalMsgId" + smsEntry.getGlobalMsgId());
        mImCallback.handleMessage(5, -1, msgReEntry.getImMode(), smsEntry);

        bSendSuccess = true;
        return bSendSuccess;
    }

    /**
     * Drops the entry and cancels its pending timeout and delayed-send messages.
     * Handler.removeMessages matches obj by identity, which works because the timeout was queued
     * with the same String reference the entity holds and the delayed sends carry the entity
     * itself.
     */
    public static void removeFromResendList(String strGlobalMsgId) {
        if (mSendMessageMap.size() == 0) {
            logger.debug("RemoveFromResendList mSendMessageMap is empty");
            return;
        }

        MessageRetryEntity msgEntry = getMessageRetryEntity(strGlobalMsgId);

        if (msgEntry == null) {
            logger.debug("RemoveFromResendList msgEntry is empty strGlobalMsgId = " + strGlobalMsgId);
            return;
        }

        // The all-send timeout code is not cancelled here; if one fires after removal its lookup
        // finds no entry and it only logs.
        mSendMessageMap.remove(msgEntry);
        if (!TextUtils.isEmpty(msgEntry.strGlobalId)) {
            mHandler.removeMessages(WHAT_MESSAGE_SEND_TIMEOUT, msgEntry.strGlobalId);
            mHandler.removeMessages(WHAT_MESSAGE_SINGLE_DELAY_SEND, msgEntry);
            mHandler.removeMessages(WHAT_MESSAGE_GROUP_DELAY_SEND, msgEntry);
            mHandler.removeMessages(WHAT_MESSAGE_MASS_DELAY_SEND, msgEntry);
        }

        logger.debug("RemoveFromResendList strGlobalId =" + msgEntry.strGlobalId + ",msgtype=" + msgEntry.msgtype
                + ",chatType = " + msgEntry.chatType + "; sendmap count = " + mSendMessageMap.size());
    }

    /**
     * Only group (2) and mass (3) entries are checked, text and location through the group message
     * table and everything else through the transfer table. Matching ids are collected first and
     * removed after the loop, because removing while indexing through mSendMessageMap would shift
     * later entries and skip them.
     */
    public static void removeGroupMsgFromList(long threadid) {
        List<String> removeIdMap = new ArrayList<String>();
        logger.debug("RemoveGroupMsgFromList threadid =" + threadid);
        try {
            for (int i = 0; i < mSendMessageMap.size(); i++) {
                MessageRetryEntity entry = mSendMessageMap.get(i);
                if ((2 == entry.chatType) || (3 == entry.chatType)) {
                    if ((1 == entry.msgtype) || ((3 == entry.msgtype))) {
                        GroupMessageEntry groupmessage = GroupMessageTable.getGroupMessageByGlobalMsgId(mContext,
                                entry.strGlobalId);
                        if ((groupmessage != null) && (groupmessage.getThreadId() == threadid)) {
                            removeIdMap.add(groupmessage.getGlobalMsgId());
                        }
                    } else {
                        FileTransferEntry file = MessageTable.getInstance().getFileTransferEntryByGlobalTransId(
                                entry.strGlobalId);
                        if ((file != null) && (file.getThreadId() == threadid)) {
                            removeIdMap.add(file.getGlobalTransId());
                        }
                    }
                }
            }
        } catch (java.util.ConcurrentModificationException e) {
            logger.debug("RemoveGroupMsgFromList ConcurrentModificationException");
        }
        
        for(String globalId : removeIdMap){
            removeFromResendList(globalId);
        }
        removeIdMap.clear();
    }

    /**
     * Clears both the pending-creation record and the attempt count, so a later
     * addToReCreateGroupList starts counting again from 0.
     */
    public static void removeReCreateGroupList(long threadid) {
        logger.debug("removeReCreateGroupList threadId " + threadid);
        mGroupWaitCreateMap.remove(threadid);
        mGroupCreatedTimesMap.remove(threadid);
    }

    /**
     * Returns false for an empty id, an unknown id, or an exhausted entry when broadcasting
     * failure is off; otherwise true. For example with a limit of 3, an entry with retryTime 2 is
     * re-sent and goes to 3, and the next call puts its id on removeGlobalIdLst.
     */
    public static boolean retrySend(String strGlobalMsgId, int msgType, int chatType) {
        boolean bSendSuccess = false;

        logger.debug("retrySend strGlobalMsgId = " + strGlobalMsgId + ",msgType = " + msgType + ",chatType = "
                + chatType);
        if (TextUtils.isEmpty(strGlobalMsgId)) {
            logger.debug("retrySend strGlobalMsgId is null!");
            return bSendSuccess;
        }

        MessageRetryEntity msgRetryEntity;
        msgRetryEntity = getMessageRetryEntity(strGlobalMsgId);

        if (msgRetryEntity == null) {
            logger.debug("retrySend mSendMessageMap is empty with strGlobalMsgId:" + strGlobalMsgId);
            return bSendSuccess;
        }

        if (getSupAutoResend()) {
            mMaxRetryTimes = MAX_RETRY_TIMES;
        } else {
            mMaxRetryTimes = MAX_RETRY_TIMES_FOR_GSMA;
        }

        logger.debug("retrySend retry times = " + msgRetryEntity.retryTime + ", mMaxRetryTimes = " + mMaxRetryTimes);
        // Exhausted entries are not re-sent; they are left in place when failures are broadcast,
        // otherwise queued for removal by the caller's purge.
        if (msgRetryEntity.retryTime >= mMaxRetryTimes) {
            if (getSupBroadFailure()) {
                bSendSuccess = true;
            } else {
                removeGlobalIdLst.add(strGlobalMsgId);
            }
        } else {
            // While offline the entry is only marked as waiting and true is returned without
            // counting an attempt, so a dropped link does not use up retries.
            if (getNotNetOrImsStatus()) {
                logger.debug("retrySend server disconnected, wait server connected!");
                bServerConnected = false;
                msgRetryEntity.setWaittype(ENTITY_WAIT_SERVER_CONNECTED);
                bSendSuccess = true;
                return bSendSuccess;
            } else {
                bServerConnected = true;
                msgRetryEntity.setWaittype(ENTITY_SERVER_CONNECTED);
            }
            // Message types 1 and 17 to 20 go through the text path, 3 through the location path
            // and 4 to 8 through the file path; other types dispatch nothing.
            switch (msgRetryEntity.msgtype) {
            case 1:
            case 17:
            case 18:
            case 19:
            case 20:
                bSendSuccess = reSendTextMessageByChatType(msgRetryEntity);
                break;
            case 3:
                bSendSuccess = reSendLocationMessageByChatType(msgRetryEntity);
                break;
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                bSendSuccess = reSendFileMessageByChatType(msgRetryEntity);
                break;
            default:
                break;
            }
            // An attempt is counted only when a callback was actually invoked, yet the method
            // still returns true below for any entry that had retries left.
            if (bSendSuccess) {
                msgRetryEntity.incRetryTime();
            }
            logger.debug("retrySend " + msgRetryEntity.toString());

            bSendSuccess = true;
        }

        return bSendSuccess;
    }

    public static void setSupAutoResend(boolean bSup) {
        bSupAutoResend = bSup;
    }

    public static void setSupBroadFailure(boolean bSup) {
        logger.debug("SetSupBroadFailure bSupBroadFailure " + bSup);
        bSupBroadFailure = bSup;
    }

    /**
     * Location messages (type 3) report through the text callback; types outside the listed ones
     * report nothing.
     */
    private static void updateMessageStatus(MessageRetryEntity msg) {
        switch (msg.msgtype) {
        case 1:
        case 17:
        case 18:
        case 19:
        case 20:
            handleTextMessageByChatType(msg);
            break;
        case 3:
            handleTextMessageByChatType(msg);
            break;
        case 4:
        case 5:
        case 6:
        case 7:
        case 8:
            handleFileMessageByChatType(msg);
            break;
        default:
            break;

        }
    }

    /**
     * Records the group for re-creation and schedules a group-create timeout after
     * mMaxSendTimeOut; when that fires the group is dropped from both creation maps and from the
     * chat manager's group message list.
     */
    public void addToReCreateGroupList(Long threadId, ChatGroupEntry entry) {
        mGroupWaitCreateMap.put(threadId, entry);
        dmSupOffline = SysApi.getDMConfig("./IM/RCS/Ext/RCS-e/imCapAlwaysON");
        dmDeliTimeout = SysApi.getDMConfig("./APPLICATION/joyn/deliveryTimeout");
        logger.debug("addToReCreateGroupList threadId " + threadId + " dmSupOffline = " + dmSupOffline + " dmDeliTimeout = " + dmDeliTimeout);
        
        // The DM timeout, in seconds, replaces the default only when the first config value is "0"
        // and the second is non-empty, e.g. "60" gives 60000 ms; a non-numeric value makes
        // Integer.parseInt throw.
        if("0".equals(dmSupOffline) && !TextUtils.isEmpty(dmDeliTimeout)){
            mMaxSendTimeOut =  Integer.parseInt(dmDeliTimeout) * 1000;  
        }
        mHandler.sendMessageDelayed(mHandler.obtainMessage(WHAT_GROUP_CREATE_TIMEOUT, threadId), mMaxSendTimeOut);
    }

    /**
     * Adds a new entry with retryTime 0 unless one with this id already exists; in that case no
     * second timeout is scheduled.
     */
    public void addToResendList(String strGlobalMsgId, int msgtype, int chatType) {
        if (null != getMessageRetryEntity(strGlobalMsgId)) {
            logger.debug("AddToResendList mSendMessageMap have " + strGlobalMsgId);
            return;
        }
        logger.debug("AddToResendList bServerConnected = " + bServerConnected);
        int waittype = ENTITY_WAIT_SERVER_CONNECTED;
        if (bServerConnected) {
            waittype = ENTITY_SERVER_CONNECTED;
        } else {
            waittype = ENTITY_WAIT_SERVER_CONNECTED;
        }

        MessageRetryEntity entry = new MessageRetryEntity(strGlobalMsgId, 0, msgtype, chatType, waittype);
        dmSupOffline = SysApi.getDMConfig("./IM/RCS/Ext/RCS-e/imCapAlwaysON");
        dmDeliTimeout = SysApi.getDMConfig("./APPLICATION/joyn/deliveryTimeout");
        if("0".equals(dmSupOffline) && !TextUtils.isEmpty(dmDeliTimeout)){
            mMaxSendTimeOut =  Integer.parseInt(dmDeliTimeout) * 1000;  
        }
        // The timeout carries the id String itself, which the entity also stores, so
        // removeFromResendList can cancel it by identity.
        mHandler.sendMessageDelayed(mHandler.obtainMessage(WHAT_MESSAGE_SEND_TIMEOUT, strGlobalMsgId), mMaxSendTimeOut);

        mSendMessageMap.add(entry);
        logger.debug("addToResendList strGlobalId =" + strGlobalMsgId + " msgtype=" + msgtype + " chatType = "
                + chatType + " dmSupOffline = " + dmSupOffline + " dmDeliTimeout = " + dmDeliTimeout + " sendMap count = " + mSendMessageMap.size());
    }

    /**
     * Decides whether a group for threadId should be created again and, if so and online, asks the
     * IM callback (code 10) to do it and counts the attempt. Returns true when creation was
     * requested or deferred for lack of connectivity; otherwise forgets the group and returns
     * false.
     */
    public boolean reCreateGroup(long threadId) {
        int createdTimes = 0;
        Integer value = 0;
        logger.debug("reCreateGroup threadId = " + threadId);

        if (getSupAutoResend()) {
            mMaxRetryTimes = MAX_RETRY_TIMES;
        } else {
            mMaxRetryTimes = MAX_RETRY_TIMES_FOR_GSMA;
        }
        boolean bNeedCreate = false;
        try {
            // Any group-chat entry of this thread with retries left triggers creation; text and
            // location need only to belong to the thread, files must also have status 7 or 0.
            // Exhausted entries get a send timeout 100 ms later unless failures are broadcast.
            for (int i = 0; i < mSendMessageMap.size(); i++) {
                MessageRetryEntity entry = mSendMessageMap.get(i);
                logger.debug("mSendMessageMap mSendMessageMap.size = " + mSendMessageMap.size());
                if (2 == entry.chatType) {
                    if ((1 == entry.msgtype) || (3 == entry.msgtype)) {
                        GroupMessageEntry groupmessage = GroupMessageTable.getGroupMessageByGlobalMsgId(mContext,
                                entry.strGlobalId);
                        if ((groupmessage != null) && (groupmessage.getThreadId() == threadId)
                                && (entry.retryTime < mMaxRetryTimes)) {
                            bNeedCreate = true;
                            break;
                        }
                        if ((entry.retryTime >= mMaxRetryTimes) && !getSupBroadFailure()) {
                            mHandler.sendMessageDelayed(mHandler.obtainMessage(WHAT_MESSAGE_SEND_TIMEOUT,
                                    entry.strGlobalId), 100);
                        }
                    } else {
                        FileTransferEntry file = FileTransferTable.getFileTransferInfoByGlobalTransferid(mContext,
                                entry.strGlobalId, 2);
                        if ((file != null) && (file.getThreadId() == threadId)
                                && (entry.retryTime < mMaxRetryTimes)
                                && ((7 == file.getStatus()) || (0 == file.getStatus()))) {
                            bNeedCreate = true;
                            break;
                        }
                        if ((entry.retryTime >= mMaxRetryTimes) && !getSupBroadFailure()) {
                            mHandler.sendMessageDelayed(mHandler.obtainMessage(WHAT_MESSAGE_SEND_TIMEOUT,
                                    entry.strGlobalId), 100);
                        }
                    }
                }
            }
        } catch (java.util.ConcurrentModificationException e) {
            logger.debug("reCreateGroup ConcurrentModificationException");
        }

        // A thread with no stored count starts at 0 attempts.
        value = mGroupCreatedTimesMap.get(threadId);
        if (null == value) {
            value = 0;
        }

        // These size checks cover the whole lists, not only this thread's entries, and the second
        // rule runs last, so with a limit of 3 a stored count of 0 to 3 allows creation and the
        // count can reach 4.
        if ((mGroupWaitCreateMap.containsKey(threadId)) && (value > mMaxRetryTimes)) {
            bNeedCreate = false;
        }
        if ((mGroupAddMemberList.size() > 0 || mSendMessageMap.size() > 0) && (value <= mMaxRetryTimes)) {
            bNeedCreate = true;
        }

        logger.debug("reCreateGroup bNeedCreate = " + bNeedCreate);
        if (bNeedCreate) {
            // Offline, nothing is counted and true is returned, so the group stays in
            // mGroupWaitCreateMap for the next login-status broadcast.
            if (getNotNetOrImsStatus()) {
                logger.debug("reCreateGroup server disconnected, wait server connected.");
                bServerConnected = false;
                return true;
            }

            createdTimes = value + 1;
            mGroupCreatedTimesMap.put(threadId, createdTimes);
            logger.debug("reCreateGroup createdTimes = " + createdTimes);
            mImCallback.handleMessage(10, threadId, -1, null);

            return true;
        } else {
            // No creation needed: the group leaves both creation maps and its queued messages are
            // discarded through the chat manager.
            removeReCreateGroupList(threadId);
            ManagerFactory.createChatManager().removeGroupMessageList(threadId);
            return false;
        }
    }

    /**
     * Asks the IM callback (code 13) to recreate each group in mGroupAutoReCreate; connectivity is
     * checked per key, and offline keys are skipped but kept for the next pass.
     */
    public void reLoopAutoCreateGroup() {
        for (Long lThreadId : mGroupAutoReCreate.keySet()) {
            logger.debug("reLoopAutoCreateGroup lThreadId = " + lThreadId);
            if (getNotNetOrImsStatus()) {
                logger.debug("reLoopAutoCreateGroup server disconnected, wait server connected.");
                continue;
            }
            mImCallback.handleMessage(13, lThreadId, -1, null);
        }
    }

    /**
     * The ConcurrentHashMap key iterator is weakly consistent, so reCreateGroup removing the
     * current thread id does not break this loop; always returns true.
     */
    public boolean reLoopCreateGroup() {
        for (Long lThreadId : mGroupWaitCreateMap.keySet()) {
            logger.debug("reLoopCreateGroup lThreadId = " + lThreadId);
            reCreateGroup(lThreadId);
        }
        return true;
    }

    /**
     * Online only: schedules single (1) and mass (3) entries for delayed resend with IM mode 8;
     * group entries are left for reSendGroupMsgForCreated. Returns false when offline.
     */
    public boolean reSendChatMessage() {
        boolean bSendSuccess = false;

        if (getNotNetOrImsStatus()) {
            logger.debug("reSendChatMessage server disconnect");
            bServerConnected = false;
            return bSendSuccess;
        }

        logger.debug("reSendChatMessage mSendMessageMap.size =" + mSendMessageMap.size());

        try {
            for (int i = 0; i < mSendMessageMap.size(); i++) {
                MessageRetryEntity entity = mSendMessageMap.get(i);
                if (entity != null) {
                    entity.setImMode(8);
                    logger.debug("reSendChatMessage chatType = " + entity.chatType);
                    if (1 == entity.chatType) {
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(WHAT_MESSAGE_SINGLE_DELAY_SEND, entity),
                                i * WHAT_MESSAGE_SINGLE_DELAY_TIME);
                    }
                    if (3 == entity.chatType) {
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(WHAT_MESSAGE_MASS_DELAY_SEND, entity),
                                i * WHAT_MESSAGE_MASS_DELAY_TIME);
                    }
                }
            }
        } catch (java.util.ConcurrentModificationException e) {
            logger.debug("reSendSingleChatMessage ConcurrentModificationException");
        }
        // The delayed sends run later on the Handler, so ids they find exhausted are added after
        // this purge and are removed by a later call to one of the three resend methods.
        for(String globalId : removeGlobalIdLst){
            removeFromResendList(globalId);
        }
        removeGlobalIdLst.clear();
        bSendSuccess = true;

        return bSendSuccess;
    }

    /**
     * Schedules every pending entry, whatever its chat type, for a delayed resend through the
     * group delay code; returns false when offline.
     */
    public boolean reSendGroupMsgForCreated() {
        boolean bSendSuccess = false;

        if (getNotNetOrImsStatus()) {
            logger.debug("reSendGroupMsgForCreated server disconnect");
            bServerConnected = false;
            return bSendSuccess;
        }

        logger.debug("reSendGroupMsgForCreated mSendMessageMap.size =" + mSendMessageMap.size());

        try {
            for (int i = 0; i < mSendMessageMap.size(); i++) {
                MessageRetryEntity entity = mSendMessageMap.get(i);
                mHandler.sendMessageDelayed(mHandler.obtainMessage(WHAT_MESSAGE_GROUP_DELAY_SEND, entity), i
                        * WHAT_MESSAGE_GROUP_DELAY_TIME);
            }
        } catch (java.util.ConcurrentModificationException e) {
            logger.debug("reSendGroupMsgForCreated ConcurrentModificationException");
        }
        
        for(String globalId : removeGlobalIdLst){
            removeFromResendList(globalId);
        }
        removeGlobalIdLst.clear();
        bSendSuccess = true;

        return bSendSuccess;
    }

    /**
     * Unlike the other two resend methods this one calls retrySend directly, and only for group
     * text and location entries.
     */
    public boolean reSendGroupTextMsgWhenOk() {
        boolean bSendSuccess = false;

        if (getNotNetOrImsStatus()) {
            logger.debug("reSendGroupTextMsgWhenOk server disconnect");
            bServerConnected = false;
            return bSendSuccess;
        }

        logger.debug("reSendGroupTextMsgWhenOk mSendMessageMap.size =" + mSendMessageMap.size());

        try {
            for (int i = 0; i < mSendMessageMap.size(); i++) {
                MessageRetryEntity entity = mSendMessageMap.get(i);
                if (entity != null) {
                    if ((2 == entity.chatType) && ((1 == entity.msgtype) || (3 == entity.msgtype))) {
                        retrySend(entity.strGlobalId, entity.msgtype, 2);
                    }
                }
            }
        } catch (java.util.ConcurrentModificationException e) {
            logger.debug("reSendGroupTextMsgWhenOk ConcurrentModificationException");
        }
        
        for(String globalId : removeGlobalIdLst){
            removeFromResendList(globalId);
        }
        removeGlobalIdLst.clear();
        bSendSuccess = true;

        return bSendSuccess;
    }

    /**
     * Only the first call has any effect: it stores the context, registers the login-status
     * receiver on the local broadcast manager and assumes the server is connected.
     */
    public void setContext(Context context) {
        if (mContext == null) {
            mContext = context;

            mLocalBroadcastManager = LocalBroadcastManager.getInstance(context);
            mLocalBroadcastManager.registerReceiver(mLoginStatusChangedReceiver,
                    new IntentFilter("com.huawei.rcs.login.STATUS_CHANGED"));
            bServerConnected = true;
            dmSupOffline = SysApi.getDMConfig("./IM/RCS/Ext/RCS-e/imCapAlwaysON");
            dmDeliTimeout = SysApi.getDMConfig("./APPLICATION/joyn/deliveryTimeout");
            logger.debug("setContext param default dmSupOffline = " + dmSupOffline + " dmDeliTimeout = " + dmDeliTimeout);
        }
    }

    /**
     * The file-transfer callback receives all file resends and file failure reports; it is read
     * without null checks.
     */
    public void setFtCallback(ICommonCallback mFtCallback) {
        ResendManager.mFtCallback = mFtCallback;
    }

    public void setImCallback(ICommonCallback mImCallback) {
        ResendManager.mImCallback = mImCallback;
    }

    /**
     * Retry state of one pending send: its global id, message type, chat type, attempt count, IM
     * mode passed on single-chat text resends and wait type.
     */
    public static class MessageRetryEntity {
        /**
         * The constructor does not assign this, so every entry starts with 0 attempts; the Handler
         * sets it straight to the limit on a timeout.
         */
        public int retryTime = 0;

        public String strGlobalId;

        public int msgtype;

        public int chatType;

        public int iImMode;
        
        public int iWait;
        
        public MessageRetryEntity(String gId, int rtime, int type, int chattype, int iTypeWait) {
            strGlobalId = gId;
            msgtype = type;
            chatType = chattype;
            iWait = iTypeWait;
        }

        public int getImMode() {
            return iImMode;
        }

        public void incRetryTime() {
            logger.debug("addToReCreateGroupList before retryTime " + retryTime);
            retryTime++;
        }

        public void setImMode(int iImMode) {
            this.iImMode = iImMode;
        }
        
        public void setWaittype(int iWaittype) {
            iWait = iWaittype;
        }

        @Override
        public String toString() {
            return "MessageRetryEntityInfo: retryTime=" + retryTime + "; strGlobalId=" + strGlobalId + "; msgtype="
                    + msgtype + "; chatType=" + chatType + "; waittype=" + iWait;
        }
    }

    public ResendManager() {
    }

    /**
     * Last status seen by the receiver; it is only logged.
     */
    private int ims_old_status = 0;
    /**
     * On new_status 1 (a missing extra reads as -1) it retries pending group creations first, then
     * auto-recreated groups, then queued chat messages if any remain.
     */
    private BroadcastReceiver mLoginStatusChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int newstats = intent.getIntExtra("new_status", -1);

            logger.debug("mLoginStatusChangedReceiver ims_old_status = " + ims_old_status + ",newstats = " + newstats);

            if (1 == newstats) {
                logger.debug("mGroupWaitCreateMap.size = " + mGroupWaitCreateMap.size()
                        + ",mSendMessageMap.size = " + mSendMessageMap.size());

                reLoopCreateGroup();

                reLoopAutoCreateGroup();

                if (mSendMessageMap.size() > 0) {
                    reSendChatMessage();
                }
            }

            ims_old_status = newstats;
        }
    };

    /**
     * Created with the no-argument constructor, so it runs on the Looper of the thread that loads
     * this class, and every timeout and delayed send is handled one at a time on that thread.
     */
    static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (getSupAutoResend()) {
                mMaxRetryTimes = MAX_RETRY_TIMES;
            } else {
                mMaxRetryTimes = MAX_RETRY_TIMES_FOR_GSMA;
            }

            switch (msg.what) {
            case WHAT_MESSAGE_SEND_TIMEOUT:
            case WHAT_MESSAGE_ALL_SEND_TIMEOUT:
                String strGlobalId = (String) msg.obj;
                // A send timeout forces retryTime to the limit so later retrySend calls treat the
                // entry as exhausted; the all-send code always reports and removes it, while the
                // plain timeout does so when isNeedUpdateMessageStatus agrees.
                if (mSendMessageMap.size() != 0) {
                    MessageRetryEntity entry = getMessageRetryEntity(strGlobalId);

                    if (entry == null) {
                        logger.debug("WHAT_MESSAGE_SEND_TIMEOUT entry is null,globalmsgid = " + strGlobalId);
                        return;
                    }
                    entry.retryTime = mMaxRetryTimes;
                    logger.debug(" : " + entry.toString() + " msg.what = " + msg.what + " msg.msgtype = "
                            + entry.msgtype + " chatType = " + entry.chatType);
                    if (WHAT_MESSAGE_ALL_SEND_TIMEOUT == msg.what) {
                        updateMessageStatus(entry);
                        removeFromResendList(entry.strGlobalId);
                    } else if (isNeedUpdateMessageStatus(entry)) {
                        updateMessageStatus(entry);
                        removeFromResendList(entry.strGlobalId);
                    }
                }
                break;
            // A group creation that has not finished in time is abandoned along with its queued
            // group messages.
            case WHAT_GROUP_CREATE_TIMEOUT:
                long threadId = (Long) msg.obj;
                logger.debug("create group timeout(WHAT_GROUP_CREATE_TIMEOUT)");
                removeReCreateGroupList(threadId);
                ManagerFactory.createChatManager().removeGroupMessageList(threadId);
                break;
            case WHAT_MESSAGE_SINGLE_DELAY_SEND:
            case WHAT_MESSAGE_GROUP_DELAY_SEND:
            case WHAT_MESSAGE_MASS_DELAY_SEND:
                logger.debug("send message delay send");
                MessageRetryEntity item = (MessageRetryEntity) msg.obj;
                if (null != item) {
                    // The status lookup passes the group flag when item.chatType is 2.
                    int fileStatus = MessageTable.getFileTransferStatusByGlobalTransId(item.strGlobalId,
                            2 == item.chatType);
                    boolean bIsFile = isFileMessage(item.msgtype);
                    logger.debug("reSendChatMessage fileStatus = " + fileStatus + " bIsFile = " + bIsFile
                            + " chatType = " + item.chatType);
                    // File entries whose transfer status is 1 or 2 are skipped; everything else
                    // goes through retrySend, which counts the attempt or parks the entry if
                    // offline.
                    if (bIsFile && (1 == fileStatus || 2 == fileStatus)) {
                        // Not need to resend;
                    } else {
                        retrySend(item.strGlobalId, item.msgtype, item.chatType);
                    }
                }
                break;
            default:
                break;
            }
        }
    };
}
