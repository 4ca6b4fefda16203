package com.huawei.rcs.message;

import android.content.Context;

/**
 * Plain holder for one message's fields; every setter stores its argument as given, with no range
 * or null checks, so callers keep the values consistent.
 */
public class BaseMessageEntry {
	protected String address;
	protected String body;
	protected String contributionId;
	protected String globalmsgid;
	protected String globalDate;
	
	/**
	 * Status codes are not in lifecycle order: SENDING is 0 and SENT 1, while DRAFT (7) and
	 * WAIT_TO_DOWNLOAD (8) sit after RECVED, so never compare statuses with less-than or
	 * greater-than.
	 */
	public static final int MESSAGE_STATUS_DELIVERED = 2;
	public static final int MESSAGE_STATUS_DRAFT = 7;
	public static final int MESSAGE_STATUS_FAILURE = 4;
	public static final int MESSAGE_STATUS_NONE = -1;
	public static final int MESSAGE_STATUS_READ = 3;
	public static final int MESSAGE_STATUS_RECVED = 6;
	public static final int MESSAGE_STATUS_RECVING = 5;
	public static final int MESSAGE_STATUS_SENDING = 0;
	public static final int MESSAGE_STATUS_SENT = 1;
	public static final int MESSAGE_STATUS_WAIT_TO_DOWNLOAD = 8;
	/**
	 * Type codes share numbers with status codes (DRAFT is 3 here but 7 as a status), so keep type
	 * and status values apart.
	 */
	public static final int MESSAGE_TYPE_DRAFT = 3;
	public static final int MESSAGE_TYPE_INCOMING = 1;
	public static final int MESSAGE_TYPE_NONE = 0;
	public static final int MESSAGE_TYPE_OUTGOING = 2;
	protected boolean needDisplay;
	protected Context mContext;
	
	protected long mId;
	protected long thread_id;
	protected long date;
	
	/**
	 * A fresh entry reports type NONE (0) and status NONE (-1) until a setter runs.
	 */
	protected int type = MESSAGE_TYPE_NONE;
	protected int status = MESSAGE_STATUS_NONE;
	/**
	 * Stored as an int flag; only the value 1 counts as read.
	 */
	protected int read;
	protected int chatType;
	protected String replyTo;
	protected String replyToContributionId;
	
	/**
	 * @param context the context
	 */
	protected BaseMessageEntry(Context context) {
		mContext = context;
	}

	/**
	 * @return the address
	 */
	public String getAddress() {
		return address;
	}

	/**
	 * @return the body
	 */
	public String getBody() {
		return body;
	}
	
	
	/**
	 * @return the chatType
	 */
	public int getChatType() {
		return chatType;
	}
	
	/**
	 * @return the contributionId
	 */
	public String getContributionId() {
		return contributionId;
	}

	/**
	 * @return the conversationId
	 */
	public long getConversationId() {
		return thread_id;
	}

	/**
	 * @return the date
	 */
	public long getDate() {
		return date;
	}
	
	/**
	 * @return the globalDate
	 */
	public String getGlobalDate() {
		return globalDate;
	}
	
	/**
	 * @return the globalMsgId
	 */
	public String getGlobalMsgId() {
		return globalmsgid;
	}
	
	
	/**
	 * @return the id
	 */
	public long getId() {
		return mId;
	}
	
	/**
	 * @return the needDisplay
	 */
	public boolean getNeedDisplay() {
		return needDisplay;
	}
	/**
	 * @return the read
	 */
	public int getRead() {
		return read;
	}
	
	/**
	 * @return the replyTo
	 */
	public String getReplyTo() {
		return replyTo;
	}
	/**
	 * @return the replyToContributionId
	 */
	public String getReplyToContributionId() {
		return replyToContributionId;
	}
	
	/**
	 * @return the status
	 */
	public int getStatus() {
		return status;
	}
	
	/**
	 * @return the threadId
	 */
	public long getThreadId() {
		return thread_id;
	}

	/**
	 * @return the type
	 */
	public int getType() {
		return type;
	}
	
	/**
	 * @return the isRead
	 */
	public boolean isRead() {
		// Any value other than 1, including 2 or -1, reports unread.
		return read == 1 ? true : false;
	}
	
	/**
	 * @param address the address to set
	 */
	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * @param body the body to set
	 */
	public void setBody(String body) {
		this.body = body;
	}
	
	
	/**
	 * @param chatType the chatType to set
	 */
	public void setChatType(int chatType) {
		this.chatType = chatType;
	}
	
	/**
	 * @param contributionId the contributionId to set
	 */
	public void setContributionId(String contributionId) {
		this.contributionId = contributionId;
	}
	
	
	/**
	 * @param conversationId the conversationId to set
	 */
	public void setConversationId(long conversationId) {
		this.thread_id = conversationId;
	}
	
	/**
	 * @param date the date to set
	 */
	public void setDate(long date) {
		this.date = date;
	}
	
	/**
	 * @param globalDate the globalDate to set
	 */
	public void setGlobalDate(String globalDate) {
		this.globalDate = globalDate;
	}
	
	/**
	 * @param globalmsgid the globalmsgid to set
	 */
	public void setGlobalMsgId(String globalmsgid) {
		this.globalmsgid = globalmsgid;
	}
	
	/**
	 * @param mId the mId to set
	 */
	public void setId(long mId) {
		this.mId = mId;
	}
	
	/**
	 * @param need whether the message is read
	 */
	public void setIsRead(boolean need) {
		this.read = need ? 1 : 0;
	}
	
	/**
	 * @param needDisplay the needDisplay to set
	 */
	public void setNeedDisplay(boolean needDisplay) {
		this.needDisplay = needDisplay;
	}

	
	/**
	 * @param replyTo the replyTo to set
	 */
	public void setReplyTo(String replyTo) {
		this.replyTo = replyTo;
	}

	
	/**
	 * @param replyToContributionId the replyToContributionId to set
	 */
	public void setReplyToContributionId(String replyToContributionId) {
		this.replyToContributionId = replyToContributionId;
	}
	
	
	/**
	 * @param status the status to set
	 */
	public void setStatus(int status) {
		this.status = status;
	}
	
	/**
	 * @param threadId the threadId to set
	 */
	public void setThreadId(long threadId) {
		this.thread_id = threadId;
	}
	
	/**
	 * @param type the type to set
	 */
	public void setType(int type) {
		this.type = type;
	}
	

}
