/*
 * Routes incoming events to whichever listeners the application has registered. Four static slots
 * hold one Callback, one NoticeCallback, one SmsCtCallback and one GrpChatCallback, each set on
 * its own through its setter. Each static dispatcher below checks its own slot and forwards its
 * arguments, in order, to a single listener method. When that slot is null the dispatcher drops
 * the event and returns 1; otherwise it returns whatever the listener returns. Nothing is queued,
 * so a listener must be registered before its events arrive.
 */
package com.huawei.sci;

/**
 * Android IM instance for callback
 *
 */
public class SciImCb {

	/**
	 * Only one Callback is held at a time; setCallback overwrites the previous one, and passing
	 * null makes every Callback-routed dispatcher return 1.
	 */
	static Callback mCallback;
	static public void setCallback(Callback c) {
		mCallback = c;
	}

	/**
	 * Slot for the delivery and display notices sent by the imCbSet dispatchers; it is independent
	 * of mCallback, so either can be set without the other.
	 */
	static NoticeCallback mNoticeCallback;
	static public void setNoticeCallback(NoticeCallback c) {
		mNoticeCallback = c;
	}

	/**
	 * Slot read only by the three imSmsCt dispatchers.
	 */
	static SmsCtCallback mSmsCtCallback;
	static public void setSmsCtCallback(SmsCtCallback c) {
		mSmsCtCallback = c;
	}

	/**
	 * Slot for group events; imCbGroupCanceled and imCbGroupUpdate route here, not to the
	 * same-named methods on Callback.
	 */
	static GrpChatCallback mGrpChatCallback;
	static public void setGrpChatCallback(GrpChatCallback c) {
		mGrpChatCallback = c;
	}

	/**
	 * Holder passed as the last argument of sciImCbRecvIPSMSMsg; dwRefNum, dwTotalNum and
	 * dwCurrentSeqNum travel as given, with no checks in this class.
	 */
	static public class IPSMS {
		public String pcMsgType;
		public String pcMsgId;
		public String pcTimeToDeliver;
		public int dwRefNum;
		public int dwTotalNum;
		public int dwCurrentSeqNum;
		public String pcMsgReport;
	}

	/**
	 * Handed to sciImSmsCtCbRecvMsg as the same object the dispatcher received; this class neither
	 * fills nor checks iMsgLen against array or pcSmsMsg.
	 */
	static public class SmsCtRecvMsg {
		public int iMsgClass;
		public int iLongMsgId;
		public int iMsgLen;
		public byte array[];
		public String pcSmsMsg;
		public String pcDataCoding;
		public int iLongMsgSum;
		public int iLongMsgSeq;
		public int iPriority;
		public String pcScheduleDeliverTime;
	}

	/**
	 * Handed to sciImSmsCtCbRecvReceipt by imSmsCtCbRecvReceipt as the same object it received.
	 */
	static public class SmsCtReceipt {
		public int iErrCode;
		public String pcSmsMsg;
		public String pcMsgId;
		public String pcSubmitTime;
		public String pcDoneTime;
		public String pcDataCoding;
		public int iMsgLen;
		public byte array[];
		public int iMsgStatus;
	}

	/**
	 * Listener for one-to-one messaging, session and account events; each int it returns is handed
	 * back by the matching dispatcher to that dispatcher's caller.
	 */
	static public interface Callback {
		public int sciImCbGroupUpdate(long groupId, int iGroupState, long sessionId, int reason);
		public int sciImCbGroupCanceled(long nGroupID, long lSessionId, String ownerInfo);
		public int sciImCbSingleInvite(long sessionId, String from, String subject);
		public int sciImCbRecvMsg(String from, String nickName, String fromUri,
				String to, byte[] msgBody, String msgId, String sessionId, String msgSummary,
				String time, boolean ftHttpStatus, int type);
		public int sciImCbRecvGrpMsg(long groupId, String sender, String senderUri, byte[] msgBody);
		public int sciImCbMsgStatus(long cSessIdx, int iMsgStatus, String pcFailReason,
				String pcMsgType, String pcSipCode, String pcSipReason);
		public int sciImCbMassMsgStatus(long cMassIdx, int iMassMsgStatus,
				String pcFailedSipCodes);
		public int sciImCbRecvSysMsg(String msgID, String from, String nickName, String to, byte[] msgBody);
		public int sciImCbRecvFileMsg(String from, String nickName, String fromUri,
				boolean isOnlineMsg, String msgId, String sessionId, String msgSummary, String time, String fileUri,
				long fileSize,	int type);
		public int sciImCbRecvLocMsg(String from, String nickName, String fromUri,
				String to, String msgID, String sessionId,
				String msgSummary, String time, String locInfo, boolean haveHistLoc,
				int locType);
		public int sciImCbRecvComposingState(String objectAddress, boolean hasContent, int refresh,
				long lastActive);
		public int sciImCbRecvMissCall(int cause, String remoteUri, String sessionId,
				String remoteDisplay, String from, long time);
		public int sciImCbRecvIPSMSMsg(String from, String to, String time, String recvTime,
				byte[] msgBody, IPSMS ipSmsMsg);
		public int sciImSessChangeStatus(int iToState);
		public int sciImSessChangeStatus(int iToState, String ownerInfo);
		public int sciImCbRecvConfInvite(byte[] inviteBody);
		public int sciImCbRecvRcsLoc(String from, String nickName, String fromUri,
				String to, byte[] msgBody, String msgId, String sessionId, String time);
		public int sciImCbRecvNetForbiddenNtf();
		public int sciImCbInstanceId(String instanceId, String publicG, String acssAddr,
				String pushToken);
		public int sciImCbRecvEnterpriseBulletinMsg(long hSms, String from, String to, String msgTxt,
				String sendTime);
		public int sciImCbRecvSubGroupLIst(long cNodeIdx);
	}

	/**
	 * Listener for per-message delivery and display results, each keyed by a message id string.
	 */
	static public interface NoticeCallback {
		public int sciImCbDeliverOk(String msgId, String time);
		public int sciImCbDeliverFailed(String msgId);
		public int sciImCbDisplayOk(String msgId, String time);
		public int sciImCbSendDisplayOk(String msgId);
		public int sciImCbSendDisplayFailed(String msgId);
	}

	/**
	 * Listener for the SMS events routed through mSmsCtCallback.
	 */
	static public interface SmsCtCallback {
		public int sciImSmsCtCbRecvMsg(String msgId, String from, String nickName,
				String to, SmsCtRecvMsg recvMsg);
		public int sciImSmsCtCbRecvReceipt(SmsCtReceipt receipt);
		public int sciImSmsCtCbMsgStatus(String msgId, int iMsgStatus);
	}

	/**
	 * Listener for group chat lifecycle, membership and group message events.
	 */
	static public interface GrpChatCallback {
		public int sciImCbRecvGrpMsg(String from, String sessionId,
				long conversationId, String nickName, String fromUri,
				String number, byte[] content, String time, int type);
		public int sciImCbRecvGrpRcsLoc(String from, String sessionId,
				long conversationId, String nickName, String fromUri,
				String number, byte[] content, String time, String tile, String locInfo);
		public int sciImCbGroupCreated(long groupId, long sessionId, String number,
				String nickName, String display, String invitor, String subject);
		public int sciImCbGroupInvite(long groupId, long sessionId, String number,
				String nickName, String display, String invitor, String subject);
		public int sciImCbGroupInvited(long groupId, String number, String nickName, String display,
				String invitor, String subject, String status);
		public int sciImCbGroupNotFound(long groupId, long sessionId, String reason, String display);
		public int sciImCbGroupSubjectChange(long groupId, String subject);
		public int sciImCbGroupSubjectModifyStat(long groupId, boolean result);
		public int sciImCbGroupCanceled(long groupId, long sessionId, String cancelReason);
		public int sciImCbGroupDeleted(long groupId, long sessionId, long owner, long cNodeIdx,
				String subject, String display);
		public int sciImCbGroupPartpEnter(long groupId, long sessionId, String number,
				String nickName, String display);
		public int sciImCbGroupPartpLeave(long groupId, long sessionId, String number,
				String nickName, String display);
		public int sciImCbGroupPartpAddOk(long groupId, long sessionId, long cNodeIdx);
		public int sciImCbGroupPartpAddFailed(long groupId, long sessionId, long cNodeIdx,
				String errDesp);
		public int sciImCbGroupPartpRemoveOk(long groupId, long sessionId, long cNodeIdx);
		public int sciImCbGroupPartpRemoveFailed(long groupId, long sessionId, long cNodeIdx,
				String errDesp);
		public int sciImCbGroupSendMsgOk(long groupId);
		public int sciImCbGroupSendMsgFailed(long groupId);
		public int sciImCbGroupSendFtHttpMsg(long groupId, String sessionId, String tile,
				String filename);
		public int sciImCbGroupUpdate(long cGiidx, long cGsidx, long cGRIdx, int iProcReslt);
	}

	/**
	 * Reaches the four-argument sciImCbGroupUpdate on mGrpChatCallback, so a listener registered
	 * only as a Callback never sees these updates.
	 */
	static public int imCbGroupUpdate(long cGiidx, long cGsidx, long cGRIdx, int iProcReslt) {
		if (mGrpChatCallback != null) {
			return mGrpChatCallback.sciImCbGroupUpdate(cGiidx, cGsidx, cGRIdx, iProcReslt);
		} else {
		    // 1 means no listener was registered; every dispatcher in this class returns this same
		    // value when its slot is empty.
		    return 1;
		}
	}

	/**
	 * Calls the GrpChatCallback method whose third argument is cancelReason, not the Callback
	 * method whose third argument is ownerInfo.
	 */
	static public int imCbGroupCanceled(long groupId, long sessionId, String cancelReason) {
		if (mGrpChatCallback != null) {
			return mGrpChatCallback.sciImCbGroupCanceled(groupId, sessionId, cancelReason);
		} else {
		    return 1;
		}
	}

	static public int imCbSingleInvite(long sessionId, String from, String subject) {
		if (mCallback != null) {
			return mCallback.sciImCbSingleInvite(sessionId, from, subject);
		} else {
		    return 1;
	    }
	}

	static public int imCbRecvMsg(String from, String nickName, String fromUri, String to,
			byte[] msgBody, String msgId, String issuedTime, String msgSummary,
			String attachmentInfo, boolean isOnlineMsg, int msgType) {
		if (mCallback != null) {
			// Arguments are passed by position, so the listener's sessionId receives issuedTime,
			// its time receives attachmentInfo and its ftHttpStatus receives isOnlineMsg. Keep
			// both parameter lists aligned when editing either one.
			return mCallback.sciImCbRecvMsg(
					from, nickName, fromUri, to, msgBody, msgId, issuedTime, msgSummary,
					attachmentInfo, isOnlineMsg, msgType);
		} else {
		    return 1;
		}
	}

	static public int imCbRecvGrpMsg(String from, String sessionId, long conversationId,
			String nickName, String fromUri, byte[] msgBody, String subject, int msgType) {
		if (mGrpChatCallback != null) {
			// The user part is extracted only when a listener exists. The listener gets it as its
			// number argument, alongside the raw fromUri.
			String number = SciCfg.getUriUserPart(fromUri);
			// subject fills the listener's time position.
			return mGrpChatCallback.sciImCbRecvGrpMsg(
					from, sessionId, conversationId, nickName, fromUri, number, msgBody, subject, msgType);
		} else {
		    return 1;
		}
	}

	static public int imCbSendMsgStatus(long cSessIdx, int iMsgStatus, String pcFailReason,
			String pcMsgType, String pcSipCode, String pcSipReason) {
		if (mCallback != null) {
			// Reports the outcome for the session message identified by cSessIdx; the failure
			// reason, SIP code and SIP reason strings pass through as supplied.
			return mCallback.sciImCbMsgStatus(
					cSessIdx, iMsgStatus, pcFailReason, pcMsgType,
					pcSipCode, pcSipReason);
		} else {
		    return 1;
		}
	}

	static public int imCbSendMassMsgStatus(long cMassIdx, int iMassMsgStatus, String pcFailedSipCodes) {
		if (mCallback != null) {
			// pcFailedSipCodes is forwarded as one string; it is not split here.
			return mCallback.sciImCbMassMsgStatus(cMassIdx, iMassMsgStatus, pcFailedSipCodes);
		} else {
		    return 1;
		}
	}

	static public int imCbRecvSysMsg(String pcMsgId, String from, String nickName, String fromUri, byte[] msgBody) {
		if (mCallback != null) {
			// fromUri is delivered in the listener's to position.
			return mCallback.sciImCbRecvSysMsg(
					pcMsgId, from, nickName, fromUri, msgBody);
		} else {
		    return 1;
		}
	}

	static public int imCbRecvFileMsg(String from, String nickName, String fromUri, boolean isOnlineMsg,
			String msgId, String issuedTime, String msgSummary, String attachmentInfo, String fileUri,
			long fileSize, int fileType) {
		if (mCallback != null) {
			// issuedTime and attachmentInfo land in the listener's sessionId and time positions.
			return mCallback.sciImCbRecvFileMsg(
					from, nickName, fromUri, isOnlineMsg, msgId, issuedTime, msgSummary,
					attachmentInfo, fileUri, fileSize, fileType);
		} else {
		    return 1;
		}
	}


	static public int imCbRecvLocMsg(String from, String nickName, String fromUri, String to,
			String msgId, String pcUrl, String issuedTime, String msgSummary, String attachmentInfo,
			boolean fileSize, int fileType) {
		if (mCallback != null) {
			// By position, pcUrl fills sessionId, issuedTime fills msgSummary, msgSummary fills
			// time, attachmentInfo fills locInfo, the boolean named fileSize becomes haveHistLoc
			// and fileType becomes locType.
			return mCallback.sciImCbRecvLocMsg(from, nickName, fromUri, to,
					msgId, pcUrl, issuedTime, msgSummary, attachmentInfo,
					fileSize, fileType);
		} else {
		    return 1;
		}
	}

	static public int imCbRecvComposingState(String objectAddress, boolean hasContent, int refresh,
			long lastActive) {
		if (mCallback != null) {
			// refresh and lastActive are forwarded untouched; repeated composing notices are not
			// filtered here.
			return mCallback.sciImCbRecvComposingState(
					objectAddress, hasContent, refresh, lastActive);
		} else {
		    return 1;
		}
	}

	static public int imCbRecvMissCall(int cause, String remoteUri, String nickName,
			String sessionId, String mediaType, long cTime) {
		if (mCallback != null) {
			// By position, nickName arrives as sessionId, sessionId as remoteDisplay and mediaType
			// as from; cTime becomes time.
			return mCallback.sciImCbRecvMissCall(
					cause, remoteUri, nickName, sessionId, mediaType, cTime);
		} else {
		    return 1;
		}
	}

	static public int imCbRecvIPSMSMsg(String pcContactInfo, String fromUri, String sessionID,
			String subject, byte[] pacMsgBody, IPSMS saIPSMSMsg) {
		if (mCallback != null) {
			// By position, fromUri arrives as to, sessionID as time and subject as recvTime.
			return mCallback.sciImCbRecvIPSMSMsg(
					pcContactInfo, fromUri, sessionID, subject, pacMsgBody, saIPSMSMsg);
		} else {
		    return 1;
		}
	}

	static public int imCbSetDeliverOk(String cMsgIdx, String msgID) {
		if (mNoticeCallback != null) {
			// cMsgIdx becomes the listener's msgId and msgID becomes its time argument.
			return mNoticeCallback.sciImCbDeliverOk(cMsgIdx, msgID);
		} else {
		    return 1;
		}
	}

	static public int imCbSetDeliverFailed(String cMsgIdx) {
		if (mNoticeCallback != null) {
			return mNoticeCallback.sciImCbDeliverFailed(cMsgIdx);
		} else {
		    return 1;
		}
	}

	static public int imCbSetDisplayOk(String cMsgIdx, String msgID) {
		// Same mapping as imCbSetDeliverOk: cMsgIdx as msgId and msgID as time.
		if (mNoticeCallback != null) {
			return mNoticeCallback.sciImCbDisplayOk(cMsgIdx, msgID);
		} else {
		    return 1;
		}
	}

	static public int imCbSetSendDisplayOk(String cMsgIdx) {
		if (mNoticeCallback != null) {
			return mNoticeCallback.sciImCbSendDisplayOk(cMsgIdx);
		} else {
		    return 1;
		}
	}

	static public int imCbSetSendDisplayFailed(String cMsgIdx) {
		if (mNoticeCallback != null) {
			return mNoticeCallback.sciImCbSendDisplayFailed(cMsgIdx);
		} else {
		    return 1;
		}
	}

	static public int imSessChangeStatus(int iToState, String reason) {
		if (mCallback != null) {
			// Calls the overload that takes a String, passing reason as its ownerInfo.
			return mCallback.sciImSessChangeStatus(iToState, reason);
		} else {
		    return 1;
		}
	}

	static public int imCbRecvConfInvite(byte[] msg) {
		if (mCallback != null) {
			return mCallback.sciImCbRecvConfInvite(msg);
		} else {
		    return 1;
		}
	}

	static public int imSmsCtCbRecvMsg(String pcPeerUri, String pcPeerDisplay, String pcDate, String pcCltIdx, SmsCtRecvMsg ctsms) {
		if (mSmsCtCallback != null) {
			// By position, pcPeerUri arrives as msgId, pcPeerDisplay as from, pcDate as nickName
			// and pcCltIdx as to.
			return mSmsCtCallback.sciImSmsCtCbRecvMsg(pcPeerUri, pcPeerDisplay, pcDate, pcCltIdx, ctsms);
		} else {
		    return 1;
		}
	}

	static public int imSmsCtCbRecvReceipt(SmsCtReceipt receipt) {
		if (mSmsCtCallback != null) {
			return mSmsCtCallback.sciImSmsCtCbRecvReceipt(receipt);
		} else {
		    return 1;
		}
	}

	static public int imSmsCtCbSendMsgStatus(String pcCltIdx, int imSmsCtMsgStatus) {
		if (mSmsCtCallback != null) {
			// The listener receives pcCltIdx as its msgId.
			return mSmsCtCallback.sciImSmsCtCbMsgStatus(pcCltIdx, imSmsCtMsgStatus);
		} else {
		    return 1;
		}
	}

	static public int imCbRecvGrpRcsLoc(String from, String sessionId, long conversationId,
			String nickName, String fromUri, byte[] msgBody, String time,
			String title, String locInfo) {
		if (mGrpChatCallback != null) {
			// Derives the user part the same way imCbRecvGrpMsg does; time, title and locInfo fill
			// the listener's time, tile and locInfo positions.
			String number = SciCfg.getUriUserPart(fromUri);
			return mGrpChatCallback.sciImCbRecvGrpRcsLoc(from, sessionId, conversationId, nickName, fromUri, number, msgBody, time, title, locInfo);
		} else {
		    return 1;
		}
	}

	static public int imCbRecvRcsLoc(String pcContactInfo, String number, String fromUri, String sessionID,
			byte[] pacMsgBody, String pcMsgID, String subject, String geocloudId) {
		if (mCallback != null) {
			// By position, number arrives as nickName, sessionID as to, subject as sessionId and
			// geocloudId as time.
			return mCallback.sciImCbRecvRcsLoc(
					pcContactInfo, number, fromUri, sessionID, pacMsgBody, pcMsgID, subject, geocloudId);
		} else {
		    return 1;
		}
	}

	static public int imCbGroupCreated(long cGiidx, long cGsidx, String number, String nickName,
			String display, String invitor, String subject) {
		if (mGrpChatCallback != null) {
			// cGiidx and cGsidx feed the listener's groupId and sessionId.
			return mGrpChatCallback.sciImCbGroupCreated(cGiidx, cGsidx, number, nickName, display, invitor, subject);
		} else {
		    return 1;
	    }
	}

	static public int imCbGroupInvite(long cGiidx, long cGsidx, String number, String nickName,
			String display, String invitor, String subject) {
		if (mGrpChatCallback != null) {
			return mGrpChatCallback.sciImCbGroupInvite(cGiidx, cGsidx, number, nickName, display, invitor, subject);
		} else {
		    return 1;
	    }
	}

	static public int imCbGroupInvited(long cGiidx, String number, String nickName, String display,
			String invitor, String subject, String status) {
		if (mGrpChatCallback != null) {
			return mGrpChatCallback.sciImCbGroupInvited(cGiidx, number, nickName, display, invitor, subject, status);
		} else {
		    return 1;
	    }
	}

	static public int imCbGroupNotFound(long group, long session, String number, String reason) {
		if (mGrpChatCallback != null) {
			// By position, number arrives as reason and reason arrives as display.
			return mGrpChatCallback.sciImCbGroupNotFound(group, session, number, reason);
		} else {
		    return 1;
	    }
	}

	static public int imCbGroupSubjectChange(long group, String subject) {
		if (mGrpChatCallback != null) {
			return mGrpChatCallback.sciImCbGroupSubjectChange(group, subject);
		} else {
		    return 1;
	    }
	}

	static public int imCbGroupSubjectModifyStat(long group, boolean status) {
		if (mGrpChatCallback != null) {
			return mGrpChatCallback.sciImCbGroupSubjectModifyStat(group, status);
		} else {
		    return 1;
	    }
	}

	static public int imCbGroupDeleted(long group, long session, long groupId,
			long conversationId, String memberId, String display) {
		if (mGrpChatCallback != null) {
			// By position, groupId arrives as owner, conversationId as cNodeIdx and memberId as
			// subject.
			return mGrpChatCallback.sciImCbGroupDeleted(group, session, groupId, conversationId, memberId, display);
		} else {
		    return 1;
	    }
	}

	static public int imCbGroupPartpEnter(long group, long session, String memberId, String nickName,
			String display) {
		if (mGrpChatCallback != null) {
			// memberId fills the listener's number position.
			return mGrpChatCallback.sciImCbGroupPartpEnter(group, session, memberId, nickName, display);
		} else {
		    return 1;
	    }
	}

	static public int imCbGroupPartpLeave(long group, long session, String memberId, String nickName,
			String display) {
		if (mGrpChatCallback != null) {
			return mGrpChatCallback.sciImCbGroupPartpLeave(group, session, memberId, nickName, display);
		} else {
		    return 1;
	    }
	}

	static public int imCbGroupPartpAddOk(long group, long session, long conversationId) {
		if (mGrpChatCallback != null) {
			// conversationId is delivered as cNodeIdx.
			return mGrpChatCallback.sciImCbGroupPartpAddOk(group, session, conversationId);
		} else {
		    return 1;
	    }
	}

	static public int imCbGroupPartpAddFailed(long group, long session, long conversationId, String subject) {
		if (mGrpChatCallback != null) {
			// subject is delivered as errDesp.
			return mGrpChatCallback.sciImCbGroupPartpAddFailed(group, session, conversationId, subject);
		} else {
		    return 1;
	    }
	}

	static public int imCbGroupPartpRemoveOk(long group, long session, long conversationId) {
		if (mGrpChatCallback != null) {
			return mGrpChatCallback.sciImCbGroupPartpRemoveOk(group, session, conversationId);
		} else {
		    return 1;
	    }
	}

	static public int imCbGroupPartpRemoveFailed(long group, long session, long conversationId, String subject) {
		if (mGrpChatCallback != null) {
			return mGrpChatCallback.sciImCbGroupPartpRemoveFailed(group, session, conversationId, subject);
		} else {
		    return 1;
	    }
	}

	static public int imCbGroupSendMsgOk(long group) {
		if (mGrpChatCallback != null) {
			return mGrpChatCallback.sciImCbGroupSendMsgOk(group);
		} else {
		    return 1;
	    }
	}

	static public int imCbGroupSendMsgFailed(long group) {
		if (mGrpChatCallback != null) {
			return mGrpChatCallback.sciImCbGroupSendMsgFailed(group);
		} else {
		    return 1;
	    }
	}

	static public int imCbGroupSendFtHttpMsg(long group, String session, String nickName, String display) {
		if (mGrpChatCallback != null) {
			// nickName and display fill the listener's tile and filename positions.
			return mGrpChatCallback.sciImCbGroupSendFtHttpMsg(group, session, nickName, display);
		} else {
		    return 1;
	    }
	}

	static public int imCbRecvNetForbiddenNtf() {
		if (mCallback != null) {
			// Carries no data; the listener learns only that this notice arrived.
			return mCallback.sciImCbRecvNetForbiddenNtf();
		} else {
		    return 1;
	    }
	}

	static public int imCbInstanceId(String instanceId, String pcPublicGruid, String pcAcsAddr, String pcPtk) {
		if (mCallback != null) {
			// The four identifiers are forwarded in order as instanceId, publicG, acssAddr and
			// pushToken.
			return mCallback.sciImCbInstanceId(instanceId, pcPublicGruid, pcAcsAddr, pcPtk);
		} else {
		    return 1;
	    }
	}

	static public int imCbRecvEnterpriseBulletinMsg(long hSms, String pccallingId, String msgId,
			String msgTxt, String ucSmsTime) {
		if (mCallback != null) {
			// By position, pccallingId arrives as from, msgId as to and ucSmsTime as sendTime.
			return mCallback.sciImCbRecvEnterpriseBulletinMsg(hSms, pccallingId, msgId, msgTxt, ucSmsTime);
		} else {
		    return 1;
	    }
	}

	static public int imCbRecvSubGroupLIst(long groupId) {
		if (mCallback != null) {
			// groupId is delivered as the listener's cNodeIdx.
			return mCallback.sciImCbRecvSubGroupLIst(groupId);
		} else {
		    return 1;
	    }
	}

}
