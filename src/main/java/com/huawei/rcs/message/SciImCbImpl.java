/*
 * Receives callbacks from the SCI IM stack, decodes UTF-8 payloads and forwards each event to the
 * chat listener set through setChatFeatureEventListener, answering the stack with ZOK or ZFAILED.
 * One shared instance is created lazily by getInstance. Until a listener is set, most callbacks
 * log and return ZFAILED. When Messaging.getSupDb() is on, delivery-status callbacks turn a global
 * message id into a local id through the listener and store the pair. Several incoming-message
 * callbacks use the same lookup to drop messages that are already stored. Text, IP-SMS and
 * location-text messages all end up in the String-body sciImCbRecvMsg overload.
 */
package com.huawei.rcs.message;

import android.text.TextUtils;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.utils.logger.Logger;
import com.huawei.sci.SciImCb;
import com.huawei.sci.SciLog;
import com.huawei.sci.SciLogin;
import com.huawei.sci.SciPartp;

public final class SciImCbImpl implements SciImCb.Callback {

    private static final String TAG = "IM_SciImCbImpl";
    /**
     * When an incoming message has this message type, the shared handler flags it as SMS. Any
     * other value, including null, is treated as not SMS, because equals is called on the
     * constant.
     */
    private static final String MESSAGE_TYPE_IPSMS = "SM";

    /**
     * These are the only two return codes handed back to the SCI stack by the callbacks below.
     */
    public static final int ZOK = 0;
    public static final int ZFAILED = 1;

    /**
     * The status callbacks treat both MSGID_NULL and MSGID_MAX (0xffffffff, the largest unsigned
     * 32-bit value) as "no usable local id". In that case they fall back to looking up the global
     * message id.
     */
    public static final long MSGID_NULL = -1;
    public static final long MSGID_MAX = 0xffffffffl;



    /**
     * This value is the last argument of onReceiveIncomingMessage. Ordinary and system messages
     * pass 0, and the bulletin callback passes the literal 7, which equals
     * PEER_TYPE_ENTERPRISE_BULLETIN.
     */
    public static final int PEER_TYPE_COSTUM = 0;
    public static final int PEER_TYPE_ENTERPRISE_BULLETIN = 7;


    private Logger logger = Logger.getLogger(TAG);

    private static SciImCbImpl sInstance = null;

    private ChatFeatureEventListener mChatFeatureListener;

    private FileTransferFeatureEventListener mFileTransferFeatureListener;


    private SciImCbImpl() {

    }
    
    /**
     * Lazily creates the single shared instance. The method is synchronized so that two concurrent
     * first calls cannot each create one.
     */
    static synchronized SciImCbImpl getInstance() {
        if (sInstance == null) {
            sInstance = new SciImCbImpl();
        }

        return sInstance;
    }
    
    /**
     * Returns -1 when no listener is set, and otherwise whatever the listener's lookup gives.
     * Callers treat -1 as "not stored".
     */
    private long sciImCbQueryMsgId(String globalMsgId) {
        long msgId = -1;
        if (mChatFeatureListener == null) {
            logger.error("Chat feature event listener is NOT ready. Please check.");
        } else {
            msgId = mChatFeatureListener.queryMsgId(globalMsgId);
        }
        return msgId;
    }

    /**
     * Turns the listener's boolean into ZOK or ZFAILED, and a missing listener also gives ZFAILED.
     * Callers in this class ignore the result, so a failed save does not stop the status update.
     */
    private int sciImCbSaveGlobalMsgId(long msgId, String globalMsgId) {
        int ret = ZFAILED;
        if (mChatFeatureListener == null) {
            logger.error("Chat feature event listener is NOT ready. Please check.");
        } else {
            boolean ok = mChatFeatureListener.saveGlobalMsgId(msgId, globalMsgId);
            if (ok) {
                ret = ZOK;
            }
        }
        return ret;
    }

    /**
     * Works like sciImCbSaveGlobalMsgId but stores through the listener's group variant. Only the
     * mass-message status path uses it.
     */
    private int sciImCbSaveMassGlobalMsgId(long msgId, String globalMsgId) {
        int ret = ZFAILED;
        if (mChatFeatureListener == null) {
            logger.error("Chat feature event listener is NOT ready. Please check.");
        } else {
            boolean ok = mChatFeatureListener.saveGroupGlobalMsgId(msgId, globalMsgId);
            if (ok) {
                ret = ZOK;
            }
        }
        return ret;
    }

    /**
     * Only logs, and returns ZFAILED whether or not a listener is set. The listener is never
     * notified.
     */
    @Override
    public int sciImCbGroupCanceled(long dwGroupId, long reserved, String pcGlobalGrpId) {
        logger.debug("Error nouse now sciImCbGroupCanceled, dwGroupId = " + dwGroupId
                + ",pcGlobalGrpId = " + pcGlobalGrpId);

        if (mChatFeatureListener == null) {
            logger.error("Chat feature event listener is NOT ready. Please check.");
        }

        return ZFAILED;
    }

    /**
     * Like sciImCbGroupCanceled, this only logs and always returns ZFAILED without notifying
     * anyone.
     */
    @Override
    public int sciImCbGroupUpdate(long dwGroupId, int iMemberCount, long reserved1, int dwVer) {
        logger.debug("Error nouse now sci_ImCbSetGroupChatUpdate dwGroupId = " + dwGroupId
                + ",iMemberCount = " + iMemberCount);

        if (mChatFeatureListener == null) {
            logger.error("Chat feature event listener is NOT ready. Please check.");
        }

        return ZFAILED;
    }

    /**
     * Saves the instance id against the global id only when both are non-empty, and needs no
     * listener. It returns ZOK even when nothing was saved.
     */
    @Override
    public int sciImCbInstanceId(String pcGlobalMsgId, String pcInstanceId, String reserved1,
            String reserved2) {
        logger.debug("sciImCbInstanceId globalMsgId = " + pcGlobalMsgId + ",instanceId = "
                + pcInstanceId);
        if (!TextUtils.isEmpty(pcGlobalMsgId) && !TextUtils.isEmpty(pcInstanceId)) {
            MessageTable.getInstance().saveInstanceIdByGlobalMsgId(pcGlobalMsgId, pcInstanceId);
        }
        return ZOK;
    }

    /**
     * Maps the stack's state code to a listener delivery status for a mass (group) message. First
     * it resolves which local message id the update belongs to.
     */
    @Override
    public int sciImCbMassMsgStatus(long dwMsgId, int iStateCode, String pcGlobalMsgId) {
        logger.debug("sci_ImCbSetSendMassMsgStatus iStateCode = " + iStateCode);

        if (mChatFeatureListener == null) {
            logger.error("Chat feature event listener is NOT ready. Please check.");
            return ZFAILED;
        } else {
            logger.debug(" sciImCbMassMsgStatus dwMsgId = " + dwMsgId + " dwGlobalMsgId = "
                    + pcGlobalMsgId);
            long msgId = dwMsgId;
            // With database support on, a valid dwMsgId is used as is, and only a missing one is
            // resolved from the global id. Example: dwMsgId -1 with global id present, and a
            // lookup returning 42, gives msgId 42. If the lookup returns -1, or the global id is
            // empty, the method returns ZFAILED without notifying the listener.
            if (Messaging.getSupDb()) {
                long queryId;
                if (msgId != MSGID_NULL && msgId != MSGID_MAX) {
                    queryId = msgId;
                } else {
                    if ((pcGlobalMsgId != null) && (!pcGlobalMsgId.equals(""))) {
                        msgId = sciImCbQueryMsgId(pcGlobalMsgId);
                        queryId = msgId;
                    } else {
                        return ZFAILED;
                    }
                }
                msgId = queryId;
                if (msgId == MSGID_NULL)
                    return ZFAILED;
                logger.debug(" sciImCbMassMsgStatus iStateCode = " + iStateCode + " msgId = "
                        + msgId);
            }
            // State 0 reports status 1 and state 1 reports -1, each after saving the global id
            // when database support is on. Any other code is ignored but still returns ZOK. With
            // database support off, dwMsgId is passed on unchanged, even if it is -1.
            switch (iStateCode) {
                case 0:
                    if (Messaging.getSupDb() && msgId != MSGID_NULL && pcGlobalMsgId != null
                            && !pcGlobalMsgId.equals("")) {
                        sciImCbSaveMassGlobalMsgId(msgId, pcGlobalMsgId);
                    }
                    mChatFeatureListener.onMassMessageDeliveryStatusUpdate(msgId, null, 1);
                    break;
                case 1:
                    if (Messaging.getSupDb() && msgId != MSGID_NULL && pcGlobalMsgId != null
                            && !pcGlobalMsgId.equals("")) {
                        sciImCbSaveMassGlobalMsgId(msgId, pcGlobalMsgId);
                    }
                    mChatFeatureListener.onMassMessageDeliveryStatusUpdate(msgId, null, -1);
                    break;
                default:
                    break;
            }
            return ZOK;
        }
    }

    /**
     * Uses the same id resolution and state mapping as sciImCbMassMsgStatus. The differences are
     * that it saves through the one-to-one path and also forwards pcStatusInfo to the listener.
     */
    @Override
    public int sciImCbMsgStatus(long dwMsgId, int iStateCode, String pcGlobalMsgId,
            String pcConvId, String pcContId, String pcStatusInfo) {
        logger.debug("sciImCbMsgStatus iStateCode = " + iStateCode);
        if (mChatFeatureListener == null) {
            logger.error("Chat feature event listener is NOT ready. Please check.");
            return ZFAILED;
        } else {
            logger.debug(" sciImCbMsgStatus dwMsgId = " + dwMsgId + " dwGlobalMsgId = "
                    + pcGlobalMsgId + " pcConvId = " + pcConvId + " pcContId = " + pcContId);
            long msgId = dwMsgId;
            if (Messaging.getSupDb()) {
                long queryId;
                if (msgId != MSGID_NULL && msgId != MSGID_MAX) {
                    queryId = msgId;
                } else {
                    if ((pcGlobalMsgId != null) && (!pcGlobalMsgId.equals(""))) {
                        msgId = sciImCbQueryMsgId(pcGlobalMsgId);
                        queryId = msgId;
                    } else {
                        return ZFAILED;
                    }
                }
                msgId = queryId;
                if (msgId == MSGID_NULL)
                    return ZFAILED;
                logger.debug(" sciImCbMsgStatus iStateCode = " + iStateCode + " msgId = " + msgId);
            }
            switch (iStateCode) {
                case 0:
                    if (Messaging.getSupDb() && msgId != MSGID_NULL && pcGlobalMsgId != null
                            && !pcGlobalMsgId.equals("")) {
                        sciImCbSaveGlobalMsgId(msgId, pcGlobalMsgId);
                    }
                    mChatFeatureListener.onMessageDeliveryStatusUpdate(msgId, 1, pcStatusInfo);
                    break;
                case 1:
                    if (Messaging.getSupDb() && msgId != MSGID_NULL && pcGlobalMsgId != null
                            && !pcGlobalMsgId.equals("")) {
                        sciImCbSaveGlobalMsgId(msgId, pcGlobalMsgId);
                    }
                    mChatFeatureListener.onMessageDeliveryStatusUpdate(msgId, -1, pcStatusInfo);
                    break;
                default:
                    break;
            }
            return ZOK;
        }
    }

    /**
     * Passes the peer's typing state and refresh values straight to the listener, with no
     * transformation.
     */
    @Override
    public int sciImCbRecvComposingState(String pcUri, boolean bComposingStat, int iRefresh,
            long dwRefreshTime) {
        logger.debug("sci_ImCbSetRecvComposingState pcUri = " + pcUri + ",bComposingStat = "
                + bComposingStat);
        if (mChatFeatureListener == null) {
            logger.error("Chat feature event listener is NOT ready. Please check.");
            return ZFAILED;
        } else {
            mChatFeatureListener.onReceiveComposingStatus(pcUri, bComposingStat, iRefresh,
                    dwRefreshTime);
            return ZOK;
        }
    }

	/**
	 * Decoding happens before the listener check. A null content throws NullPointerException from
	 * the String constructor, which is caught here like an encoding failure and reported as
	 * ZFAILED.
	 */
	@Override
	public int sciImCbRecvConfInvite(byte[] content) {
		String pcMsg = null;
		try {
            pcMsg = new String(content, "utf-8");
        } catch (Exception e) {
        	LogApi.e(TAG, "sciImCbRecvConfInvite: get msg failed.");
            return ZFAILED;
        }
        
        if (mChatFeatureListener == null) {
            logger.error("Chat feature event listener is NOT ready. Please check.");
            return ZFAILED;
        }
        mChatFeatureListener.onReceiveIncomingConfInviteMsg(pcMsg);
        return ZOK;
	}

    /**
     * Forwarded as an ordinary incoming message with a null global id, not flagged as SMS, with
     * display off, zero segment fields and peer type 7. Because there is no global id, no
     * duplicate check is made.
     */
    @Override
    public int sciImCbRecvEnterpriseBulletinMsg(long ulServiceType, String pcmsg,
            String displayName, String peerUri, String createTime) {
        logger.debug("sciImCbRecvEnterpriseBulletinMsg ulServiceType = " + ulServiceType
                + ",pcmsg = " + pcmsg + ",displayName:" + displayName + ",peerUri:" + peerUri
                + ", createTime = " + createTime);
        if (mChatFeatureListener == null) {
            logger.error("Chat feature event listener is NOT ready. Please check.");
            return ZFAILED;
        } else {
            boolean needDisp = false;
            mChatFeatureListener.onReceiveIncomingMessage(null, displayName, peerUri, pcmsg,
                    createTime, needDisp, 0, 0, 0, null, null, null, null, needDisp, 0, 7);
            return ZOK;
        }
    }

	/**
	 * A file message whose global id already maps to a local id is dropped only when pcFileId is
	 * empty. Example: a known global id with an empty file id returns ZOK without calling the
	 * listener, while a known global id with a file id is forwarded again.
	 */
	@Override
	public int sciImCbRecvFileMsg(String pcConvId, String peerUri_pcContId,
			String pcContId_needDisplay, boolean bNeedDisp, String pcGlobalMsgId,
			String pcGlobalMsgTime, String pcInstanceId, String pcFileName, String pcFileId,
			long dwFileSize, int iFileStatus) {
		LogApi.d(TAG, "sciImCbRecvFileMsg pcPeerUri : " + peerUri_pcContId + " pcFileName : "
                + pcFileName + " pcFileId : " + pcFileId + " dwFileSize : " + dwFileSize
                + " iFileStatus : " + iFileStatus + " pcGlobalMsgId : " + pcGlobalMsgId
                + " pcGlobalMsgTime : " + pcGlobalMsgTime + " pcInstanceId : " + pcInstanceId);
        if (mChatFeatureListener == null) {
        	LogApi.e(TAG, "sciImCbRecvFileMsg Chat feature event listener is NOT ready. Please check.");
            return ZFAILED;
        } else {
        	long queryId = MSGID_NULL;
        	if ((pcGlobalMsgId != null) && !pcGlobalMsgId.equals("")) {
        		queryId = sciImCbQueryMsgId(pcGlobalMsgId);
        	}
        	
        	if ((queryId != MSGID_NULL) && TextUtils.isEmpty(pcFileId)) {
        		LogApi.e(TAG, "sciImCbRecvFileMsg msg is exist pcGlobalMsgId : " + pcGlobalMsgId);
        		return ZOK;
        	}
        	mChatFeatureListener.onReceiveIncomingFileMsgExt(pcConvId, peerUri_pcContId,
        			pcContId_needDisplay, bNeedDisp,
					pcGlobalMsgId, pcGlobalMsgTime, pcInstanceId, 
					pcFileName, dwFileSize, pcFileId, iFileStatus);
            return ZOK;
        }
	}

	/**
	 * Unlike the other byte[] callbacks, this one checks the listener before decoding. No
	 * duplicate check is made for group messages.
	 */
	@Override
	public int sciImCbRecvGrpMsg(long dwGroupId, String peerUri, String peerDisplayName, byte[] content) {
		logger.debug("sciImCbRecvGrpMsg 1-N dwGroupId = " + dwGroupId);
		if (mChatFeatureListener == null) {
            logger.error("Chat feature event listener is NOT ready. Please check.");
            return ZFAILED;
        } else {

        	String pcMsg = null;
        	try {
				pcMsg = new String(content, "utf-8");
			} catch (Exception e) {
				LogApi.e(TAG, "sciImCbRecvGrpMsg: get pcMsg failed.");
				return ZFAILED;
			}
            logger.debug("sciImCbRecvGrpMsg content = " + pcMsg);
            mChatFeatureListener.onReceiveIncomingGroupMessage(dwGroupId, peerUri, peerDisplayName,
                    pcMsg, null, null, null, 0);
            return ZOK;
        }
	}

	/**
	 * Decodes the body, then hands the IP-SMS segment fields to the shared handler with display on
	 * and service kind 0. In the handler, stIpSMS.pcMsgType decides whether the message is flagged
	 * as SMS.
	 */
	@Override
	public int sciImCbRecvIPSMSMsg(String pcGlobalMsgId, String pcMsgDateTime, String pcDisplayName,
			String pcPeerUri, byte[] content, SciImCb.IPSMS stIpSMS) {
    	String pcMsg = null;
    	try {
            pcMsg = new String(content, "utf-8");
        } catch (Exception e) {
        	LogApi.e(TAG, "sciImCbRecvIPSMSMsg: get pcMsg failed.");
            return ZFAILED;
        }
    	
		return sciImCbRecvMsg(pcGlobalMsgId, pcMsgDateTime, pcDisplayName, pcPeerUri, pcMsg,
                stIpSMS.pcMsgType, stIpSMS.dwRefNum, stIpSMS.dwTotalNum, 
                stIpSMS.dwCurrentSeqNum, stIpSMS.pcTimeToDeliver,
				null, null, null, null, true, 0);
	}

	/**
	 * Forwards the message only when the global id is empty or unknown, that is when the lookup
	 * gives -1. A known global id is logged and dropped, and the method still returns ZOK.
	 */
	@Override
	public int sciImCbRecvLocMsg(String pcGlobalMsgId,
			String pcDateTime,
			String pcDisplayName,
			String pcPeerUri,
			String pcMsg,
			String pcDisplayName_pcReplyTo, String mLongitude,
			String mLatitude, String bNeedDisp_disposid, boolean bNeedDisp,
			int iServiceKind) {
        logger.debug("sciImCbRecvLocMsg location pcGlobalMsgId = " + pcGlobalMsgId 
                + ",pcDateTime=" + pcDateTime + ",pcMsg= " + pcMsg
                + " bNeedDisp = " + bNeedDisp);
        if (mChatFeatureListener == null) {
            logger.error("IM Feature Listener is NOT ready. Please check.");
            return ZFAILED;
        } else {
            long msgId = -1;
            if ((pcGlobalMsgId != null) && (!pcGlobalMsgId.equals(""))) {
                msgId = sciImCbQueryMsgId(pcGlobalMsgId);
            }

            if (msgId == -1) {
                mChatFeatureListener.onReceiveLocationMessage(pcGlobalMsgId,
                        pcPeerUri, pcDisplayName, pcMsg, pcDateTime, bNeedDisp);
            } else {
                logger.debug("sciImCbRecvLocMsg location msg is exist pcGlobalMsgId = " + pcGlobalMsgId 
                        + ",pcDateTime = " + pcDateTime);
            }
            return ZOK;
        }
	}

	/**
	 * Forwards all missed-call fields unchanged and returns ZOK once a listener is set.
	 */
	@Override
    public int sciImCbRecvMissCall(int iServiceKind,
            String pcPeerUri,
            String pcDisplayName,
            String pcDateTime,
            String pcExtInfo,
            long dwGlobalMsgId) {
        if (mChatFeatureListener == null) {
            logger.error("sciImCbRecvSmsMsg Chat feature event listener is NOT ready. Please check.");
            return ZFAILED;
        } else {
            mChatFeatureListener.onReceiveMissCall(
                    iServiceKind,
                    pcPeerUri,
                    pcDisplayName,
                    pcDateTime,
                    pcExtInfo,
                    dwGlobalMsgId);
        }
        return ZOK;
    }

    /**
     * This is the shared entry point for text, IP-SMS and location-text messages. It decides the
     * SMS flag, narrows the segment counters and can strip HTML before the single
     * onReceiveIncomingMessage call.
     */
    public int sciImCbRecvMsg(String pcGlobalMsgId, String pcDateTime, String pcDisplayName,
            String pcPeerUri, String pcMsg, String pcMsgType, long dwRefNum, long dwTotalNum,
            long dwCurrentSeqNum, String pcTimeToDeliver, String pcSessUri, String pcMsgID,
            String pcExt, String pcUriList, boolean bNeedDisp, int iServiceKind) {
        logger.debug("sciImCbRecvMsg 1-1 pcGlobalMsgId = " + pcGlobalMsgId + ",pcMsgDateTime = "
                + pcDateTime + ",pcMsgType:" + pcMsgType + ",dwRefNum:" + dwRefNum + ",dwTotalNum:"
                + dwTotalNum + ",dwCurrentSeqNum:" + dwCurrentSeqNum + ",pcConvId:" + pcSessUri
                + ",pcContId:" + pcMsgID + ",pcReplyToContId:" + pcExt + ",pcReplyTo:" + pcUriList
                + ",bNeedDisp:" + bNeedDisp + ",iServiceKind:" + iServiceKind);
        if (mChatFeatureListener == null) {
            logger.error("Chat feature event listener is NOT ready. Please check.");
            return ZFAILED;
        } else {
            boolean isSms = false;

            if (MESSAGE_TYPE_IPSMS.equals(pcMsgType)) {
                isSms = true;
            }

            // The long segment counters are cast to int, which keeps only their low 32 bits. The
            // plain text path and the location path pass 0 for all three.
            int timerLocSts = (int) dwCurrentSeqNum;
            int timerLocMax = (int) dwTotalNum;
            int dwId = (int) dwRefNum;
            
            // When HTML filtering is enabled, the listener receives the text produced by
            // ChatManager.htmlToText instead of the raw body.
            boolean isChangeHtmlToText = Messaging.getInstance().getIsSuptHtmlFilter();
            if(isChangeHtmlToText){
                pcMsg = ChatManager.htmlToText(pcMsg);
            }
            
            mChatFeatureListener.onReceiveIncomingMessage(pcGlobalMsgId, pcDisplayName, pcPeerUri,
                    pcMsg, pcDateTime, isSms, timerLocSts, timerLocMax,
                    dwId, pcSessUri, pcMsgID, pcExt,
                    pcUriList, bNeedDisp, iServiceKind, PEER_TYPE_COSTUM);
            return ZOK;
        }
    }

    /**
     * Decodes the body and delegates with no message type and zero segment fields, so these
     * messages are never flagged as SMS.
     */
    @Override
    public int sciImCbRecvMsg(String pcGlobalMsgId, String pcMsgDateTime, String pcDisplayName,
            String pcPeerUri, byte[] content, String pcConvId, String pcContId,
            String pcReplyToContId, String pcReplyTo, boolean bNeedDisp, int iServiceKind) {

    	String pcMsg = null;
    	try {
            pcMsg = new String(content, "utf-8");
        } catch (Exception e) {
        	LogApi.e(TAG, "sciImCbRecvMsg: get pcMsg failed.");
            return ZFAILED;
        }
    	
        return sciImCbRecvMsg(pcGlobalMsgId, pcMsgDateTime, pcDisplayName, pcPeerUri, pcMsg,
                null, 0, 0, 0, null, pcConvId,
                pcContId, pcReplyToContId, pcReplyTo, bNeedDisp, iServiceKind);
    }

    @Override
    public int sciImCbRecvNetForbiddenNtf() {
        return ZOK;
    }

    /**
     * Here the content bytes are decoded as the creation time, not as the message body. The body
     * becomes the JSON that Conversation.getTextLocationJson builds from that time and the
     * location fields, sent with display on and no message type.
     */
    @Override
    public int sciImCbRecvRcsLoc(String pcPeerMsgId, String pcPeerUri, String pcDisplayName,
            String pcActionInfo, byte[] content, String pcGlobalLocId, String pcLocationInfo,
            String pcLocationPoint) {
    	String pcCreateTime = null;
    	try {
            pcCreateTime = new String(content, "utf-8");
        } catch (Exception e) {
        	LogApi.e(TAG, "sciImCbRecvRcsLoc: get msg failed.");
            return ZFAILED;
        }
    	
    	String joData = Conversation.getTextLocationJson(pcCreateTime, pcGlobalLocId, pcLocationInfo, pcLocationPoint);
    	LogApi.d(TAG, "sciImCbRecvRcsLoc");
        return sciImCbRecvMsg(pcPeerMsgId, pcPeerUri, pcDisplayName, pcActionInfo, joData,
                null, 0L, 0L, 0L, null, null, null, null, null, true, 0);
    }

    @Override
    public int sciImCbRecvSubGroupLIst(long dwGrpLstId){
    	int size = SciPartp.lstGetSize(dwGrpLstId);
    	LogApi.d(TAG, "sciImCbRecvSubGroupLIst:" + size);
    	if(size > 0){
    		// One four-slot buffer is reused for every participant. Slot 1 is read as the group
    		// chat uri, and entries without it are only logged. Each group found is reassigned to
    		// the local user's own address.
    		String[] pcArrayPartp = new String[4];
    		for(int index = 0; index < size; ++index){
    			SciPartp.lstGetPartp(dwGrpLstId, index, pcArrayPartp);
    			if(!TextUtils.isEmpty(pcArrayPartp[1])){
    				String chatUri = pcArrayPartp[1];
    				SciLog.d(TAG, "Receive backup message report group chaturi:" + chatUri);
    				
    				MessageTable.getInstance().updateChatGroupOwnerByChatUri(chatUri, MessageTable.getInstance().getMyAddress());
    			}else{
    				SciLog.e(TAG, "Receive backup message report, group chat uri == null");
    			}
    		}
    		// The list is deleted after all entries are read. This step is skipped when the list
    		// reported no entries.
    		SciPartp.lstDelete(dwGrpLstId);
    	}
    	return ZOK;
    }
    
	/**
	 * The service number is fetched first, and if that throws, ZFAILED is returned before the
	 * listener is checked. The sender passed to the listener is that service number, not pcUri.
	 */
	@Override
	public int sciImCbRecvSysMsg(String pcMsgId,
			String pcMsgDateTime,
			String paeer_pcDisplayName,
			String pcUri,
			byte[] content) {
		String[] serviceArray = new String[1];
		String pcServiceNumber = "";

		logger.debug("sciImCbRecvSysMsg pcGlobalMsgId = " + pcMsgId + ",pcMsgDateTime = " + pcMsgDateTime);

		try {
			SciLogin.getServicesNumber(serviceArray);
		} catch (Exception e) {
			logger.error("sciImCbRecvSysMsg() SciCapq.getServicesNumber error pcUri = " + pcUri + "\n" + e.getMessage());
			return ZFAILED;
		}

		if (mChatFeatureListener == null) {
			logger.error("sciImCbRecvSysMsg Chat feature event listener is NOT ready. Please check.");
			return ZFAILED;
		} else {
			pcServiceNumber = serviceArray[0];
			
			String pcMsg = null;
			try {
	            pcMsg = new String(content, "utf-8");
	        } catch (Exception e) {
	        	LogApi.e(TAG, "sciImCbRecvSysMsg: get pcMsg failed.");
	            return ZFAILED;
	        }
			
            logger.debug("sciImCbRecvSysMsg content = " + pcMsg);
			long msgId = -1;
			if ((pcMsgId != null) && (!pcMsgId.equals(""))) {
				msgId = sciImCbQueryMsgId(pcMsgId);
			}

			// Only messages with an empty or unknown id are forwarded. Without database support,
			// the display name is replaced by an empty string.
			if (msgId == -1) {
				if (!Messaging.getSupDb()) {
					mChatFeatureListener.onReceiveIncomingMessage(pcMsgId, "", pcServiceNumber, pcMsg,
							pcMsgDateTime, false, 0, 0, 0, null, null, null, null, false, 0, 0);
				} else {
					mChatFeatureListener.onReceiveIncomingMessage(pcMsgId, paeer_pcDisplayName, pcServiceNumber,
							pcMsg, pcMsgDateTime, false, 0, 0, 0, null, null, null, null, false, 0, 0);
				}
			} else {
				logger.debug("sciImCbRecvSysMsg 1-1 msg is exist pcGlobalMsgId = " + pcMsgId + ",pcMsgDateTime = " + pcMsgDateTime);
			}
			return ZOK;
		}
	}

	/**
	 * Forwards a one-to-one session invitation to the listener unchanged.
	 */
	@Override
	public int sciImCbSingleInvite(long dwSessId, String pcUrl, String pcName) {
        logger.debug("sciImCbSingleInvite dwSessId = " + dwSessId + ",pcUrl=" + pcUrl + ",pcName= "
                + pcName);
        if (mChatFeatureListener == null) {
            logger.error("Chat feature event listener is NOT ready. Please check.");
            return ZFAILED;
        }
        mChatFeatureListener.onReceiveSingleInvite(dwSessId, pcUrl, pcName);
        return ZOK;
	}

    @Override
    public int sciImSessChangeStatus(int iStatCode) {
        return ZOK;
    }

    @Override
    public int sciImSessChangeStatus(int iStatCode, String peerUri) {
        LogApi.d(TAG, "sciImSessChangeStatus statusCode = " + iStatCode + " peerUri = " + peerUri);
        if (mChatFeatureListener == null) {
            logger.error("Chat feature event listener is NOT ready. Please check.");
            return ZFAILED;
        }
        mChatFeatureListener.onImSessChangeStatus(iStatCode, peerUri);
        return ZOK;
    }

    /**
     * Callbacks that check the listener log and return ZFAILED until this has been called with a
     * non-null listener.
     */
    public void setChatFeatureEventListener(ChatFeatureEventListener listener) {
        mChatFeatureListener = listener;
    }

    public void setFileTransferFeatureEventListener(FileTransferFeatureEventListener listener) {
        mFileTransferFeatureListener = listener;
    }
    
}
