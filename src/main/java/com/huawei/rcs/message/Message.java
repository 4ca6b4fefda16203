/*
 * Holds one stored chat message in memory and maps its read, delete and refresh operations onto
 * the storage for its chat type. Single chats use the sms and sms extension tables; every other
 * chat type uses the group message table. Subclasses fill in type-specific behaviour, and status,
 * times and ids are filled through setters after the row is read. Every storage call goes through
 * getMsgId, so an id set by setMessageId takes precedence over keyId.
 */
package com.huawei.rcs.message;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;

import com.huawei.rcs.common.PeerInfo;
import com.huawei.rcs.log.LogApi;

import java.io.Serializable;
import java.util.HashMap;

/**
 * One stored message of a single (chatType 1), group (2) or mass (3) chat. keyId is the row id of
 * the message: the sms row for single chats, the rcs_group_message row for group and mass chats.
 * type is the message type: 0 sms, 1 text, 3 location, 4 file, 5 image, 6 voice, 7 video,
 * 8 vcard.
 */
public abstract class Message implements Serializable {
    private static final long serialVersionUID = 7526471155622776147L;

    protected static String TAG = "IM_Message";

    protected long keyId;

    protected boolean isSender;

    protected PeerInfo peer;

    protected int chatType;

    protected int type;

    protected int serviceKind;

    protected String body;

    protected long dateTime;

    private int status;

    private long localDateTime;

    private String globalMsgId;

    private String globalMsgTime;

    private String contributionId;

    private long conversationId;

    /**
     * -1 means unset; any value of 0 or above replaces keyId in getMessageId.
     */
    private long messageId = -1;

    private boolean isNeedHidden;

    private String customType;

    /**
     * Per-instance flags keyed by name; addExtendData overwrites an existing key.
     */
    private HashMap<String, Boolean> extendData = new HashMap<String, Boolean>();

    protected Message(long keyId, boolean isSender, PeerInfo peer, String globalMsgId, String contributionId,
            int type, int chatType) {
        this.keyId = keyId;
        this.isSender = isSender;
        this.peer = peer;
        this.globalMsgId = globalMsgId;
        this.contributionId = contributionId;
        this.type = type;
        this.chatType = chatType;
    }

    public void addExtendData(String key, boolean value) {
        extendData.put(key, value);
    }

    public String getBody() {
        return body;
    }

    public int getChatType() {
        return chatType;
    }

    public String getContributionId() {
        return contributionId;
    }

    public long getConversationId() {
        return conversationId;
    }

    public long getDateTime() {
        return dateTime;
    }

    public String getGlobalMsgId() {
        return globalMsgId;
    }

    public String getGlobalMsgTime() {
        return globalMsgTime;
    }

    public long getKeyId() {
        return keyId;
    }

    public long getLocalDateTime() {
        return localDateTime;
    }

    /**
     * The id set by setMessageId, or keyId when none was set.
     */
    public long getMessageId() {
        // For example, keyId 42 with no setMessageId call gives 42; after setMessageId(7) it gives
        // 7.
        return messageId >= 0 ? messageId : keyId;
    }

    /**
     * Routes through getMessageId, so the read, remove, update and resend paths all use the same
     * id.
     */
    protected long getMsgId() {
        return getMessageId();
    }

    public PeerInfo getPeer() {
        return peer;
    }

    public int getServiceKind() {
        return serviceKind;
    }

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    public boolean isSender() {
        return isSender;
    }

    /**
     * Base resend does nothing; each sendable message type overrides it.
     */
    public void reSend(Context context) {
        // Only logs the type; a subclass without an override sends nothing.
        LogApi.d(TAG, "reSend not supported for type " + type);
    }

    /**
     * Marks the stored message as read by the user.
     */
    public void read() {
        long msgId = getMsgId();
        // Single chats mark both the incoming sms row and its extension row; every other chat type
        // sets the read operate code on the group message row.
        if (chatType == 1) {
            MessageTable.getInstance().markIncomingTextMessageAsRead(msgId);
            MessageTable.getInstance().markSmsExtMessageAsRead(msgId);
        } else {
            GroupMessageTable.markMessageOprateCode(MessageTable.mContentResolver, msgId, GroupMessageTable.OPERATE_CODE_READ);
        }
    }

    /**
     * Deletes the stored message and the file-transfer row attached to it.
     */
    public void remove() {
        long msgId = getMsgId();
        LogApi.d(TAG, "remove msgId:" + msgId + " chatType:" + chatType);
        if (chatType == 1) {
            // A single chat deletes the sms row by appending the id to the sms content URI, then
            // deletes its extension row.
            MessageTable.mContentResolver.delete(ContentUris.withAppendedId(SmsTable.Sms.CONTENT_URI, msgId), null, null);
            SmsExtTable.deleteByMsgId(MessageTable.mContentResolver, msgId);
        } else {
            GroupMessageTable.deleteByMsgId(MessageTable.mContentResolver, msgId);
        }
        // Runs for every chat type after the message rows are deleted, passing chatType along with
        // the id.
        FileTransferTable.deleteFileByMsgId(MessageTable.mContentResolver, msgId, chatType);
    }

    public void setBody(String body) {
        this.body = body;
    }

    protected void setContributionId(String contributionId) {
        this.contributionId = contributionId;
    }

    public void setConversationId(long conversationId) {
        this.conversationId = conversationId;
    }

    public void setCustomType(String customType) {
        this.customType = customType;
    }

    public void setDateTime(long dateTime) {
        this.dateTime = dateTime;
    }

    protected void setGlobalMsgId(String globalMsgId) {
        this.globalMsgId = globalMsgId;
    }

    public void setGlobalMsgTime(String globalMsgTime) {
        this.globalMsgTime = globalMsgTime;
    }

    /**
     * Reads the global_date column of the cursor's current row; a cursor without it leaves the
     * value unchanged.
     */
    public void setGlobalMsgTime(Cursor cursor) {
        if (cursor == null) {
            return;
        }
        // getColumnIndex returns -1 when the column is absent, which is why the value is then left
        // as it was.
        int index = cursor.getColumnIndex("global_date");
        if (index >= 0) {
            this.globalMsgTime = cursor.getString(index);
        }
    }

    public void setIsNeedHidden(boolean isNeedHidden) {
        this.isNeedHidden = isNeedHidden;
    }

    public void setLocalDateTime(long localDateTime) {
        this.localDateTime = localDateTime;
    }

    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    protected void setServiceKind(int serviceKind) {
        this.serviceKind = serviceKind;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Reloads status, time and global id from the stored row.
     */
    public void update() {
        // Looks the row up by the same id and chat type; when no row is found, nothing changes.
        Message stored = MessageTable.getInstance().getMessageByMessageId(getMsgId(), chatType);
        if (stored != null) {
            this.status = stored.status;
            this.dateTime = stored.dateTime;
            this.localDateTime = stored.localDateTime;
            // A stored null global id does not clear one already held in memory.
            if (stored.globalMsgId != null) {
                this.globalMsgId = stored.globalMsgId;
            }
        }
    }
}
