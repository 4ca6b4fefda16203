/*
 * Holds one row of a conversation list, either a single-message entry (id, thread, address, body,
 * read flag, type, service center, date) or a group-chat entry, told apart by mExtType. Each of
 * the two full constructors fixes the ext type. Setters fill in counts, snippet and the unread and
 * attachment flags afterwards. isGroupChat is derived from mExtType, and toString dumps most of
 * the state for logging.
 */
package com.huawei.rcs.message;

import android.content.Context;
import android.graphics.Bitmap;

public class ConversationEntry {

    /**
     * These column names are the same as the Android SMS provider's columns of the same meaning.
     */
    protected final static String COLUMN_ID = "_id";

    protected final static String COLUMN_THREAD_ID = "thread_id";

    protected final static String COLUMN_ADDRESS = "address";

    protected final static String COLUMN_BODY = "body";

    protected final static String COLUMN_READ = "read";

    protected final static String COLUMN_TYPE = "type";

    protected final static String COLUMN_SERVICE_CENTER = "service_center";

    protected final static String COLUMN_DATE = "date";

    /**
     * isGroupChat compares mExtType against these two values; the full constructors assign one or
     * the other.
     */
    protected final static int EXT_TYPE_MESSAGE = 0;

    protected final static int EXT_TYPE_GROUP_MESSAGE = 1;

    /**
     * The group constructor stores one of these statuses in the read field, not a read flag.
     */
    protected final static int CHAT_GROUP_STATUS_END = 1;

    protected final static int CHAT_GROUP_STATUS_READY = 0;

    protected final static int CHAT_GROUP_STATUS_UNKNOWN = -1;

    protected final static int TYPE_NORMAL = 0;

    protected final static int TYPE_BROADCAST = 1;

    private Context mContext;

    private long mId;

    private int messageCount;

    private int unReadCount;

    /**
     * For message entries this is the read flag, but for group entries it holds the chat-group
     * status, so read it together with getExtType.
     */
    private int read;

    private int mType;

    /**
     * This default makes an entry built with only a Context a non-group entry until setExtType
     * changes it.
     */
    private int mExtType = EXT_TYPE_MESSAGE;

    private long threadid;

    private String address;

    private String body;

    /**
     * Kept apart from body: the constructors write their snippet argument into body, so getSnippet
     * returns null until setSnippet is called.
     */
    private String mSnippet;

    private boolean mHasUnread;

    private boolean mHasAttachment;

    private long mDate;

    private String serviceCenter;

    /**
     * The snippet argument lands in body, and mExtType is forced to the message kind.
     */
    protected ConversationEntry(Context context, long id, long threadId, String recipient,
            String snippet, int read, int type, String serviceCenter, long date) {
        mContext = context;
        mId = id;
        this.threadid = threadId;
        this.address = recipient;
        this.body = snippet;
        this.read = read;
        this.mType = type;
        this.mDate = date;
        this.serviceCenter = serviceCenter;
        mExtType = ConversationEntry.EXT_TYPE_MESSAGE;
    }

    /**
     * Group entries get id 0 and no service center. Example: passing CHAT_GROUP_STATUS_END (1)
     * means getRead later returns 1.
     */
    protected ConversationEntry(Context context, long threadId, String address, String body,
            int chatGroupStatus, int type, long date) {
        this.mContext = context;
        this.mId = 0L;
        this.threadid = threadId;
        this.address = address;
        this.body = body;
        this.read = chatGroupStatus;
        this.mType = type;
        this.mDate = date;
        mExtType = ConversationEntry.EXT_TYPE_GROUP_MESSAGE;
    }

    /**
     * Every other field keeps its default: id 0, counts 0, strings null and ext type message.
     */
    protected ConversationEntry(Context context) {
        mContext = context;
    }

    protected String getAddress() {
        return address;
    }

    protected String getBody() {
        return body;
    }

    protected long getDate() {
        return mDate;
    }

    protected int getExtType() {
        return mExtType;
    }

    protected long getId() {
        return mId;
    }

    protected int getMessageCount() {
        return messageCount;
    }

    protected int getRead() {
        return read;
    }

    /**
     * Same field as getAddress; setRecipient and setAddress both overwrite it.
     */
    protected String getRecipient() {
        return address;
    }

    protected Bitmap getRecipientDisplayAvatar() {
        Bitmap avatar = null;
        if (address != null && isGroupChat()) {
        }
        return avatar;
    }

    protected String getServiceCenter() {
        return serviceCenter;
    }

    protected String getSnippet() {
        return mSnippet;
    }

    protected long getThreadId() {
        return threadid;
    }

    protected int getType() {
        return mType;
    }

    protected int getUnReadCount() {
        return unReadCount;
    }

    /**
     * True only for value 1; any other value set through setExtType, such as 2, counts as not a
     * group chat.
     */
    protected boolean isGroupChat() {
        return mExtType == EXT_TYPE_GROUP_MESSAGE;
    }

    protected boolean isHasAttachment() {
        return mHasAttachment;
    }

    protected boolean isHasUnread() {
        return mHasUnread;
    }

    protected void setAddress(String address) {
        this.address = address;
    }

    protected void setBody(String body) {
        this.body = body;
    }

    protected void setDate(long date) {
        this.mDate = date;
    }

    protected void setExtType(int type) {
        this.mExtType = type;
    }

    protected void setHasAttachment(boolean hasAttachment) {
        this.mHasAttachment = hasAttachment;
    }

    protected void setHasUnread(boolean hasUnread) {
        this.mHasUnread = hasUnread;
    }

    protected void setId(long id) {
        this.mId = id;
    }

    protected void setMessageCount(int num) {
        this.messageCount = num;
    }

    protected void setRead(int read) {
        this.read = read;
    }

    protected void setRecipient(String recipient) {
        this.address = recipient;
    }

    protected void setServiceCenter(String serviceCenter) {
        this.serviceCenter = serviceCenter;
    }

    protected void setSnippet(String snippet) {
        this.mSnippet = snippet;
    }

    protected void setThreadId(long id) {
        this.threadid = id;
    }

    protected void setType(int type) {
        this.mType = type;
    }

    protected void setUnReadCount(int num) {
        this.unReadCount = num;
    }

    @Override
    public String toString() {
        // Body, thread id, read value and service center are left out of this text.
        StringBuffer buffer = new StringBuffer();
        buffer.append("ConversationEntry:").append(" Id=").append(mId).append("; Date=")
                .append(mDate).append("; MessageCount=").append(messageCount).append("; Type=")
                .append(mType).append("; Recipient=").append(address).append("; Snippet=")
                .append(mSnippet).append("; HasUnread=").append(mHasUnread)
                .append("; HasAttachment=").append(mHasAttachment).append("; isGroupChat=")
                .append(isGroupChat());
        return buffer.toString();
    }

}
