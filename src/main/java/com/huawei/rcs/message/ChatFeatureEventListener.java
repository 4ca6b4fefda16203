/*
 * Declares callbacks for chat events: group chat lifecycle, member changes, incoming messages of
 * several kinds, delivery and composing status, and missed calls. It also declares lookup and
 * storage hooks that map a global message id to a long id and store contribution and conversation
 * ids. Notification methods return nothing. The query methods return a long, and the save and
 * update methods return a boolean.
 */
package com.huawei.rcs.message;

public interface ChatFeatureEventListener {

	/**
	 * Interface fields are implicitly public static final, so these are constants even without the
	 * keyword. They differ from BaseMessageEntry's MESSAGE_STATUS values, where failure is 4 and
	 * read is 3, so the two sets must not be mixed.
	 */
	public static int STATUS_MESSAGE_FAILURE = -1;
	public static int STATUS_MESSAGE_SENT = 1;
	public static int STATUS_MESSAGE_DELIVERED = 2;
	public static int STATUS_MESSAGE_DISPLAYED = 3;

	public void onGroupChatCanceled(long recordId, String groupUri);

	public void onGroupChatCreated(long threadId, long recordId, String subject, String oldUri, String ownerAddr, String chatUri, String globalGroupId);
	
	public void onGroupChatCreatedError(long recordId);

	public void onGroupChatDeleted(long recordId, long isLeader, long reason, long isCancel, String groupUri, String oldUri);
	
	/**
	 * chatId arrives here as a String, while onReceiveGroupInvite passes it as a long.
	 */
	public void onGroupChatInvited(long isCancel, String groupUri,String groupList, String chatId, String ownerAddr, String subject, String oldUri);
	
	public void onGroupChatNotFound(long recordId, long threadId, String subject, String chatUri);
	
	/**
	 * imsi is a String in this failure callback, but a long in onGroupChatPartpAddOk.
	 */
	public void onGroupChatPartpAddFailed(long recordId, long threadId, String imsi, long reason);
	
	/**
	 * imsi is a long here, unlike the String passed to the failure and enter/leave callbacks.
	 */
	public void onGroupChatPartpAddOk(long recordId, long threadId, long imsi);
	
	public void onGroupChatPartpEnter(long threadId, long recordId, String imsi, String tel);
	
	public void onGroupChatPartpLeave(long threadId, long recordId, String imsi, String tel);
	
	public void onGroupChatPartpRemoveFailed(long recordId, long threadId, String imsi, long reason);
	
	/**
	 * As with onGroupChatPartpAddOk, imsi is a long here, while onGroupChatPartpRemoveFailed
	 * passes a String.
	 */
	public void onGroupChatPartpRemoveOk(long recordId, long threadId, long imsi);
	
	public void onGroupChatSendFtHttpMsg(long threadId, String dataPtr, String filePath, String msgId);
	
	public void onGroupChatSendMsgFailed(long threadId);
	
	public void onGroupChatSendMsgOk(long threadId);
	
	public void onGroupChatSubjectChange(long recordId, String newSbuject);
	
	/**
	 * bIsCreater is an int, not a boolean, so implementers must decide which values count as true.
	 */
	public void onGroupChatUpdate(long recordId, long threadId, long reason, int bIsCreater);
	
	/**
	 * The stat code comes as a long, alongside a separate boolean.
	 */
	public void onGroupSubjectModifyStat(long stat, boolean bModify);
	
	public void onImSessChangeStatus(int status, String contributionId);
	
	public void onMassMessageDeliveryStatusUpdate(long map, String id, int status);
	
	/**
	 * status here is compared against the STATUS_MESSAGE constants above, not against
	 * BaseMessageEntry's codes.
	 */
	public void onMessageDeliveryStatusUpdate(long threadId, int status, String srcImsi);
	
	public void onReceiveComposingStatus(String contributionId, boolean isTyping, int audioType, long timeout);
	
	public void onReceiveGroupInvite(long isCancel, long chatId, String groupUri, String ownerAddr, String subject, String oldUri, String ownerImsi);
	
	public void onReceiveIncomingConfInviteMsg(String nickName);
	
	public void onReceiveIncomingFileMsgExt(String url, String from, String peer, boolean isToMe, String msgId, String urlStr, String audioTime, String fileName, long fileSize, String datetime, int type);
	
	public void onReceiveIncomingGroupLocationMessage(long recordId, String address, String label, String latitude, String longitude, String globalmsgid);
	
	public void onReceiveIncomingGroupMessage(long msgId, String splitNum, String srcImsi, String oldUri, String nickName, String datetime, String body, int encodeType);
	
	/**
	 * One call carries all of an incoming message's fields, including read state, display flag and
	 * send status, so implementers build the whole record from this argument list.
	 */
	public void onReceiveIncomingMessage(String address, String body, String party, String msgId, String dateTime, boolean msgRead, int msgType, int contentType, int messageSize, String msgStatus, String subject, String oldUri, String oriMsisdn, boolean needDisplay, int sendStatus, int sendAction);
	
	public void onReceiveLocationMessage(String address, String label, String latitude, String longitude, String globalmsgid, boolean isSIngle);
	
	public void onReceiveMissCall(int callType, String originAddr, String srcUsrName, String dispMsisdn, String timeDate, long duration);
	
	public void onReceiveSingleInvite(long missed, String chatURI, String confID);
	
	/**
	 * From here on the methods return values to the caller. The query methods return a long looked
	 * up from a record id or global message id.
	 */
	public long queryGroupChatThreadId(long recordId);
	
	public long queryGroupMsgId(String globalmsgid);
	
	public long queryMsgId(String globalmsgid);
	
	/**
	 * Each save and update hook reports through its boolean whether the value was stored.
	 */
	public boolean saveGlobalMsgId(long msgId, String globalmsgid);
	
	public boolean saveGroupGlobalMsgId(long threadId, String globalmsgid);

	public boolean updateSingleChatConversationId(long msgId, String conversationId);
	
	public boolean updateSingleChatConversationIdByMsgId(long msgId, String address);
	
	public boolean updateSingleMsgContributionId(long msgId, String contributionId);
}
