/*
 * Holds one chat member: record and thread ids, RCS URI, nickname, role and status, plus the
 * Context it was built with. Identity rests only on rcsUri, compared without regard to case.
 * equals and hashCode agree on this, so a set of members keeps one entry per URI whatever its
 * case.
 */
package com.huawei.rcs.message;

import android.content.Context;

public class ChatMemberEntry {
	private Context mContext;

	public static final int ROLE_NONE = 0;
	public static final int ROLE_PARTICIPANT = 1;
	public static final int ROLE_INITIATOR = 2;
	public static final int STATUS_NONE = 0;

	private long recordId;
	private long threadId;
	private String rcsUri;
	private String nickname;
	private int role; //0: None, 1: Participant, 2: Initiator
	private int status;

	/**
	 * Leaves every field at its default, including a null rcsUri, so setRcsUri should be called
	 * before this entry is used as the receiver of equals.
	 */
	public ChatMemberEntry() {}
	
	public ChatMemberEntry(Context context) {
		mContext = context;
	}
	
	public ChatMemberEntry(Context context, long recordidLong,
			long threadIdLong, String rcsUri, String nickname, int role, int status) {
		mContext = context;
		
		this.recordId = recordidLong;
		this.threadId = threadIdLong;
		this.rcsUri = rcsUri;
		this.nickname = nickname;
		this.role = role;
		this.status = status;
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		else if (!(o instanceof ChatMemberEntry)) {
			return false;
		}
		else {
			ChatMemberEntry info = (ChatMemberEntry) o;
			
			// Only the URI counts; recordId, threadId, nickname, role and status are ignored.
			// "sip:A" equals "SIP:a". this.rcsUri must be non-null, since equalsIgnoreCase is
			// called on it.
			if (this.rcsUri.equalsIgnoreCase(info.getRcsUri())) {
				return true;
			} else {
				return false;			
			}

		}
	}

	@Override
	public String toString() {
		return "ChatMemberInfo: recordId=" + recordId
				+ "; threadId=" + threadId 
				+ "; nickname=" + nickname 
				+ "; rcsUri=" + rcsUri 
				+ "; status=" + status;
	}

	/**
	 * Hashes rcsUri ignoring case, consistent with equals.
	 */
	@Override
	public int hashCode() {
		int h = 0;
		if (rcsUri != null) {
			for (int i = 0; i < rcsUri.length(); i++) {
				// Mapping each char to upper and then lower case folds case the way
				// equalsIgnoreCase does, so "Sip" and "SIP" hash alike. For example, 's', 'i', 'p'
				// give 115 * 961 + 105 * 31 + 112 = 113882. A null rcsUri hashes to 0.
				h = 31 * h + Character.toLowerCase(Character.toUpperCase(rcsUri.charAt(i)));
			}
		}
		return h;
	}

	public String getNickName() {
		return nickname;
	}
	
	public String getRcsUri() {
		return rcsUri;
	}
	
	public long getRecordId() {
		return recordId;
	}
	
	public int getRole() {
		return role;
	}
	
	public int getStatus() {
		return status;
	}
	
	public long getThreadId() {
		return threadId;
	}
		
	public void setNickName(String nickname) {
		this.nickname = nickname;
	}

	public void setRcsUri(String rcsUri) {
		this.rcsUri = rcsUri;
	}

	public void setRecordId(long recordId) {
		this.recordId = recordId;
	}
	
	public void setRole(int role) {
		this.role = role;
	}
	
	public void setStatus(int status) {
		this.status = status;
	}
	
	public void setThreadId(long threadId) {
		this.threadId = threadId;
	}
}
