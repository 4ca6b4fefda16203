/*
 * A plain mutable holder for one group chat: record, thread, server group and global group ids,
 * URIs, subjects, counters and flags. Each field is set only through its setter, with no checks,
 * so it holds whatever the caller supplies. equals compares recordId, threadId and name, while
 * hashCode uses only the two ids. That keeps equal entries in the same hash bucket even if their
 * names differ in case.
 */
package com.huawei.rcs.message;

public class ChatGroupEntry {
	
	/* group information */
	private long recordId;
	private long threadId;
	private long scGroupId;
	private String name;
	private String contributionId;
	private String conversationId;
	private String replyToContributionId;
	private String chairMan;
	private String subject;
	private String serverSubject;// the group name(subject) saved in server
	private String chatUri;
	private String ownerAddr;
	private String globalGroupId;
	private String myDisplayName;
	/**
	 * type, groupType and status are plain ints with no named values in this class, so their
	 * meaning is set by the code that fills them.
	 */
	private int type;
	private int groupType;
	private int status;
	private int unReadCount;
	private int memberCount;
	private int iRetryTime;// the retry count
	private int isDispInChatList;
	/**
	 * Starts at 0 explicitly; the other counters and flags rely on Java's zero default.
	 */
	private int isSavedToContact = 0;
	private boolean bReCreating; // whether the group is being re-created
	private long date;
	
	public String getChairMan() {
		return this.chairMan;
		
	}
	
	public String getChatUri() {
		return this.chatUri;
	}
	
	public String getContributionId() {
		// A String here, separate from threadId, whereas BaseMessageEntry uses the long thread_id
		// as its conversation id.
		return this.contributionId;
	}
	
	public String getConversationId() {
		return this.conversationId;
	}
	
	public long getDate() {
		return this.date;
	}
	
	public String getGlobalGroupId() {
		return this.globalGroupId;
	}

	public int getGroupType() {
		return this.groupType;
	}
	
	public int getIsDispInChatList() {
		return this.isDispInChatList;
	}
	
	public int getIsSavedToContact() {
		return this.isSavedToContact;
	}
	
	public int getMemberCount() {
		return this.memberCount;
	}
	
	public String getMyDispName() {
		return this.myDisplayName;
	}
	
	public String getName() {
		return this.name;
	}
	
	public String getOwnerAddr() {
		return this.ownerAddr;
	}
	
	public long getRecordId() {
		return this.recordId;
	}
	
	public String getReplyToContributionId() {
		return this.replyToContributionId;
	}

	public int getRetryTime() {
		return this.iRetryTime;
	}
	
	public long getScGroupId() {
		return this.scGroupId;
	}
	
	public String getServerSubject() {
		return this.serverSubject;
	}
	
	
	public int getStatus() {
		return this.status;
	}

	public String getSubject() {
		return this.subject;
	}
	
	public long getThreadId() {
		return this.threadId;
	}
	
	public int getType() {
		return this.type;
	}
	
	public int getUnReadCount() {
		return this.unReadCount;
	}
	
	/**
	 * The accessor pair for bReCreating uses lowercase names, getrecreating and setrecreating.
	 */
	public boolean getrecreating() {
		return bReCreating;
	}
	
	public void setChairMan(String strChairMan) {
		this.chairMan = strChairMan;
	}
	
	public void setChatUri(String strChatUri) {
		this.chatUri = strChatUri;
	}
	
	public void setContributionId(String strcontributionId) {
		this.contributionId = strcontributionId;
	}
	
	public void setConversationId(String strconversationId) {
		this.conversationId = strconversationId;
	}
	
	public void setDate(long dateLong) {
		this.date = dateLong;
	}
	
	public void setGlobalGroupId(String strGlobalGroupId) {
		this.globalGroupId = strGlobalGroupId;
	}

	public void setGroupType(int iGroupType) {
		this.groupType = iGroupType;
	}
	
	public void setIsDispInChatList(int iIsDispInChatList) {
		this.isDispInChatList = iIsDispInChatList;
	}
	
	public void setIsSavedToContact(int iIsSavedToContact) {
		this.isSavedToContact = iIsSavedToContact;
	}

	public void setMemberCount(int iMemberCount) {
		this.memberCount = iMemberCount;
	}
	
	public void setMyDispName(String strMyDisplayName) {
		this.myDisplayName = strMyDisplayName;
	}
	
	public void setName(String strName) {
		this.name = strName;
	}
	
	public void setOwnerAddr(String strOwnerAddr) {
		this.ownerAddr = strOwnerAddr;
	}
	
	public void setRecordId(long recordidLong) {
		this.recordId = recordidLong;
	}
	
	public void setReplyToContributionId(String strreplyToContributionId) {
		this.replyToContributionId = strreplyToContributionId;
	}

	public void setRetryTime(int iRetryTime) {
		this.iRetryTime = iRetryTime;
	}
	
	public void setScGroupId(long scGroupIdLong) {
		this.scGroupId = scGroupIdLong;
	}
	
	public void setServerSubject(String strServerSubject) {
		this.serverSubject = strServerSubject;
	}
	
	
	public void setStatus(int iStatus) {
		this.status = iStatus;
	}

	public void setSubject(String strsubject) {
		this.subject = strsubject;
	}
	
	public void setThreadId(long threadIdLong) {
		this.threadId = threadIdLong;
	}
	
	public void setType(int iType) {
		this.type = iType;
	}
	
	public void setUnReadCount(int iUnReadCount) {
		this.unReadCount = iUnReadCount;
	}
	
	public void setrecreating(boolean brecreating) {
		this.bReCreating = brecreating;
	}
	
	/**
	 * Two entries match on record id, thread id and a case-insensitive name; two null names
	 * match.
	 */
	@Override
	public boolean equals(Object o) {
		boolean bResult = false;

		if(o == this){
			bResult = true;
		} 
		else if(!(o instanceof ChatGroupEntry)){
			bResult = false;
		}
		else {
			ChatGroupEntry info = (ChatGroupEntry) o;

			// All three checks must pass. For example, recordId 5, threadId 9, names "Team" and
			// "TEAM" are equal, but changing threadId to 10 makes them unequal. Any field added
			// here must stay out of hashCode unless it is also compared, or equal entries may hash
			// apart.
			if (this.recordId == info.getRecordId()
					&& this.threadId == info.getThreadId()
					&& (this.name == null ? info.getName() == null : this.name.equalsIgnoreCase(info.getName()))) {
				// Returns at once on a match; otherwise bResult keeps its false value.
				return true;
			}
		}
		
		return bResult;
	}

	/**
	 * Hashes the record id and thread id, so entries that are equal share a hash bucket.
	 */
	@Override
	public int hashCode() {
		// Each long is folded into an int by XOR-ing its high and low halves, as Long.hashCode
		// does. recordId 1 and threadId 2 give 31 * 1 + 2 = 33. A recordId of 2^32 folds to 1, so
		// it hashes like recordId 1.
		return 31 * (int) (recordId ^ (recordId >>> 32)) + (int) (threadId ^ (threadId >>> 32));
	}

	@Override
	public String toString() {
		// The prefix reads ChatGroupInfo, not the class name. URIs, subjects, contribution ids and
		// the global group id are not printed.
		return "ChatGroupInfo: recordId=" + recordId
				+ "; threadId=" + threadId
				+ "; scGroupId=" + scGroupId
				+ "; name=" + name
				+ "; type=" + type
				+ "; status=" + status
				+ "; unReadCount=" + unReadCount
				+ "; memberCount=" + memberCount
				+ "; retrytimes =" + iRetryTime;
	}

	
}
