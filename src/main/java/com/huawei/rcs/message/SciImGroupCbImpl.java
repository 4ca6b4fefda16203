/*
 * Receives group-chat events from the SCI IM layer and hands each one to a single
 * ChatFeatureEventListener, which is installed through setChatFeatureEventListener on the instance
 * that getInstance creates on first use. Every callback first checks that a listener is set;
 * without one it logs an error and returns ZFAILED, and the event is not kept for later. Incoming
 * group messages arrive as bytes, as location payloads or as strings, and all of them end up in
 * the String overload of sciImCbRecvGrpMsg. That overload asks the listener whether the global
 * message id is already stored, drops known or empty messages, and otherwise sends the text to the
 * location handler or the text handler. Several callbacks release an SCI participant list through
 * SciPartp.lstDelete after the listener returns.
 */
package com.huawei.rcs.message;

import android.text.TextUtils;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.utils.logger.Logger;
import com.huawei.sci.SciImCb;
import com.huawei.sci.SciPartp;

/**
 * Chat-related callback implementation
 *
 *
 */
public final class SciImGroupCbImpl implements SciImCb.GrpChatCallback {

    /**
     * Marks a message with no stored row. sciImCbRecvGrpMsg starts from this value and replaces it
     * only when pcGlobalMsgId is non-empty, and it delivers a message only while its id still
     * equals -1. Any other value returned by the listener's lookup is treated as an existing
     * message.
     */
    public static final long MSGID_NULL = -1;

    /* callback result codes */
    public static final int ZOK = 0;
    /**
     * Every callback returns ZOK when the event reached the listener and ZFAILED when no listener
     * is set. sciImCbRecvGrpRcsLoc also returns the literal 1, which has the same value, when its
     * bytes cannot be decoded.
     */
    public static final int ZFAILED = 1;

    private static final String TAG = "IM_SciImGroupCbImpl";

    /**
     * A per-instance logger named after this class; LogApi with TAG is used only in
     * sciImCbRecvGrpRcsLoc.
     */
    private Logger logger = Logger.getLogger(getClass().getName());

    /**
     * Created lazily by getInstance and returned to every later caller.
     */
    private static SciImGroupCbImpl sInstance = null;
    /**
     * Every callback forwards to this field. It stays null until setChatFeatureEventListener is
     * called, and events that arrive before then are dropped with an error log.
     */
    private ChatFeatureEventListener mChatFeatureListener = null;

    /**
     * The constructor is private, so instances can only be obtained through getInstance.
     */
    private SciImGroupCbImpl() {

    }

    /**
     * Synchronized so that two threads calling this on first use cannot each create an instance.
     * The method is package-private, so only code in this package can obtain the callback object.
     */
    synchronized static SciImGroupCbImpl getInstance() {
        if (null == sInstance) {
            sInstance = new SciImGroupCbImpl();
        }
        return sInstance;
    }

    /**
     * Turns a global message id into the listener's stored id, or returns MSGID_NULL when there is
     * no listener. Its only caller, sciImCbRecvGrpMsg, has already checked the listener, so the
     * null branch is not taken from there.
     */
    private long sciImCbQueryMsgId(String pcMsg) {
        long nDbId = MSGID_NULL;
        if (null == mChatFeatureListener) {
            logger.error("Chat feature event listener is NOT ready. Please check.");
        } else {
            nDbId = mChatFeatureListener.queryGroupMsgId(pcMsg);
        }
        return nDbId;
    }

    /*
     * (non-Javadoc)
     * @see
     * com.huawei.sci.SciImCb.GrpChatCallback#sciImCbGroupCanceled(long,
     * long, java.lang.String)
     */
    @Override
    public int sciImCbGroupCanceled(long dwGroupId, long dwPartpLstId, String pcGlobalGrpId) {
        // dwPartpLstId is accepted but not passed on; only the group id and the global group id
        // reach the listener.
        logger.debug("sciImCbGroupCanceled, dwGroupId = " + dwGroupId + ",pcGlobalGrpId= " + pcGlobalGrpId);
        int eRet = ZOK;

        // This guard is repeated in every callback below. With no listener, the event is logged,
        // reported as ZFAILED, and none of the participant-list deletions further down happen.
        if (null == mChatFeatureListener) {
            logger.error("Chat feature event listener is NOT ready. Please check.");
            eRet = ZFAILED;
        } else {
            mChatFeatureListener.onGroupChatCanceled(dwGroupId, pcGlobalGrpId);
        }
        return eRet;
    }

    /*
     * (non-Javadoc)
     * @see
     * com.huawei.sci.SciImCb.GrpChatCallback#sciImCbGroupCreated(long,
     * long, java.lang.String, java.lang.String, java.lang.String,
     * java.lang.String, java.lang.String)
     */
    @Override
    public int sciImCbGroupCreated(long dwGroupId, long dwPartpLstId, String pcGlobalGrpId, String pcChatUri,
            String pcConvId, String pcContId, String pcReplyToContId) {
        logger.debug("sciImCbGroupCreated dwGroupId = " + dwGroupId + " pcGlobalGrpId = " + pcGlobalGrpId
                + " pcChatUri = " + pcChatUri + " pcContId = " + pcContId + " pcReplyToContId = " + pcReplyToContId);
        int eRet = ZOK;

        if (null == mChatFeatureListener) {
            logger.error("Chat feature event listener is NOT ready. Please check.");
            eRet = ZFAILED;
        } else {
            // All seven values are passed on unchanged and in the same order.
            mChatFeatureListener.onGroupChatCreated(dwGroupId, dwPartpLstId, pcGlobalGrpId, pcChatUri, pcConvId,
                    pcContId, pcReplyToContId);
        }
        return eRet;
    }

    /*
     * (non-Javadoc)
     * @see
     * com.huawei.sci.SciImCb.GrpChatCallback#sciImCbGroupDeleted(long,
     * long, long, long, java.lang.String, java.lang.String)
     */
    @Override
    public int sciImCbGroupDeleted(long dwGroupId, long dwPartpLstId, long dwStatusCode, long dwEstabStat,
            String pcErrorCode, String pcGlobalGrpId) {
        logger.debug("sciImCbGroupDeleted, dwGroupId = " + dwGroupId + "dwStatusCode =" + dwStatusCode);
        int eRet = ZOK;

        if (null == mChatFeatureListener) {
            logger.error("Chat feature event listener is NOT ready. Please check.");
            eRet = ZFAILED;
        } else {
            // The status code, establishment state and error code are passed through without being
            // read, so any meaning they carry is decided by the listener.
            mChatFeatureListener.onGroupChatDeleted(dwGroupId, dwPartpLstId, dwStatusCode, dwEstabStat, pcErrorCode,
                    pcGlobalGrpId);
        }

        return eRet;
    }

    /*
     * (non-Javadoc)
     * @see
     * com.huawei.sci.SciImCb.GrpChatCallback#sciImCbGroupInvite(long,
     * long, java.lang.String, java.lang.String, java.lang.String,
     * java.lang.String, java.lang.String)
     */
    @Override
    public int sciImCbGroupInvite(long dwSessId, long dwPartpLstId, String pcGlobalGrpId, String pcSubject,
                                  String pcUri, String pcConvId, String pcChatUri) {
        logger.debug("sciImCbGroupInvite dwSessId = " + dwSessId + ",dwPartpLstId=" + dwPartpLstId
                        + ",pcGlobalGrpId = " + pcGlobalGrpId + " pcSubject =" + pcSubject + " pcUri = " + pcUri
                        + "convId = " + pcConvId + " chatUri : " + pcChatUri);

        int eRet = ZOK;

        if (null == mChatFeatureListener) {
            logger.error("Chat feature event listener is NOT ready. Please check.");
            eRet = ZFAILED;
        } else {
            // Invitations are keyed by a session id, not a group id, and every argument is
            // forwarded in its received order.
            mChatFeatureListener.onReceiveGroupInvite(dwSessId, dwPartpLstId, pcGlobalGrpId,
                    pcSubject, pcUri, pcConvId, pcChatUri);
        }

        return eRet;
    }

    /*
     * (non-Javadoc)
     * @see
     * com.huawei.sci.SciImCb.GrpChatCallback#sciImCbGroupInvited(long,
     * java.lang.String, java.lang.String, java.lang.String,
     * java.lang.String, java.lang.String, java.lang.String)
     */
    @Override
    public int sciImCbGroupInvited(long dwGroupId, String pcConvId, String pcGlobalGrpId, String pcChatUri,
                                   String pcGroupConvId, String pcContId, String pcReplyToContId) {
        logger.debug("sciImCbGroupInvited dwGroupId = " + dwGroupId + " pcGlobalGrpId = "
                     + pcGlobalGrpId + " pcChatUri = " + pcChatUri + " pcConvId = " + pcGroupConvId
                     + " pcContId = " + pcContId + " pcReplyToContId = " + pcReplyToContId);
        int eRet = ZOK;

        if (null == mChatFeatureListener) {
            logger.error("Chat feature event listener is NOT ready. Please check.");
            eRet = ZFAILED;
        } else {
            // pcConvId and pcGroupConvId are separate arguments and both are forwarded.
            mChatFeatureListener.onGroupChatInvited(dwGroupId, pcConvId, pcGlobalGrpId, pcChatUri, pcGroupConvId,
                                                    pcContId, pcReplyToContId);
        }

        return eRet;
    }

    @Override
    public int sciImCbGroupNotFound(long dwGroupId, long dwPartpLstId, String pcGlobalGrpId, String pcUri) {
        logger.debug("imCbGroupNotFound, dwGroupId = " + dwGroupId);
        int eRet = ZOK;

        if (null == mChatFeatureListener) {
            logger.error("Chat feature event listener is NOT ready. Please check.");
            eRet = ZFAILED;
        } else {
            // All four values, including pcUri, are passed to the listener.
            mChatFeatureListener.onGroupChatNotFound(dwGroupId, dwPartpLstId, pcGlobalGrpId, pcUri);
        }

        return eRet;
    }

    /*
     * (non-Javadoc)
     * @see
     * com.huawei.sci.SciImCb.GrpChatCallback#sciImCbGroupPartpAddFailed
     * (long, long, long, java.lang.String)
     */
    @Override
    public int sciImCbGroupPartpAddFailed(long dwGroupId, long dwPartpLstId, long dwStatCode, String pcUri) {
        logger.debug("sciImCbGroupPartpAddFailed dwGroupId = " + dwGroupId + "　dwStatCode= " + dwStatCode);
        int eRet = ZOK;

        if (null == mChatFeatureListener) {
            logger.error("Chat feature event listener is NOT ready. Please check.");
            eRet = ZFAILED;
        } else {
            // The listener takes pcUri before the status code, which is the reverse of this
            // callback's parameter order.
            mChatFeatureListener.onGroupChatPartpAddFailed(dwGroupId, dwPartpLstId, pcUri, dwStatCode);
        }

        return eRet;
    }

    /*
     * (non-Javadoc)
     * @see
     * com.huawei.sci.SciImCb.GrpChatCallback#sciImCbGroupPartpAddOk(long
     * , long, long)
     */
    @Override
    public int sciImCbGroupPartpAddOk(long dwGroupId, long dwPartpLstId, long dwPartpId) {
        logger.debug("sciImCbGroupPartpAddOk dwGroupId = " + dwGroupId);
        int eRet = ZOK;

        if (null == mChatFeatureListener) {
            logger.error("Chat feature event listener is NOT ready. Please check.");
            eRet = ZFAILED;
        } else {
            // SciPartp.lstDelete is called with dwPartpId after the listener returns, and only on
            // this branch. Without a listener, that id is not deleted here.
            mChatFeatureListener.onGroupChatPartpAddOk(dwGroupId, dwPartpLstId, dwPartpId);
            /* 释放资源 */
            SciPartp.lstDelete(dwPartpId);
        }

        return eRet;
    }

    /*
     * (non-Javadoc)
     * @see
     * com.huawei.sci.SciImCb.GrpChatCallback#sciImCbGroupPartpEnter(long
     * , long, java.lang.String, java.lang.String, java.lang.String)
     */
    @Override
    public int sciImCbGroupPartpEnter(long dwGroupId, long dwPartpLstId, String pcGlobalGrpId, String pcUri,
            String pcContributionId) {
        logger.debug("sciImCbGroupPartpEnter dwGroupId = " + dwGroupId);
        int eRet = ZOK;

        if (null == mChatFeatureListener) {
            logger.error("Chat feature event listener is NOT ready. Please check.");
            eRet = ZFAILED;
        } else {
            // pcUri is logged nowhere and not forwarded. The listener receives the group id, the
            // list id, the global group id and the contribution id.
            mChatFeatureListener.onGroupChatPartpEnter(dwGroupId, dwPartpLstId, pcGlobalGrpId, pcContributionId);
        }

        return eRet;
    }

    /*
     * (non-Javadoc)
     * @see
     * com.huawei.sci.SciImCb.GrpChatCallback#sciImCbGroupPartpLeave(long
     * , long, java.lang.String, java.lang.String, java.lang.String)
     */
    @Override
    public int sciImCbGroupPartpLeave(long dwGroupId, long dwPartpLstId, String pcGlobalGrpId,
                                      String pcUri, String pcContributionId) {
        logger.debug("sciImCbGroupPartpLeave dwGroupId = " + dwGroupId);
        int eRet = ZOK;

        if (null == mChatFeatureListener) {
            logger.error("Chat feature event listener is NOT ready. Please check.");
            eRet = ZFAILED;
        } else {
            // As with enter, pcUri is dropped and the contribution id is forwarded.
            mChatFeatureListener.onGroupChatPartpLeave(dwGroupId, dwPartpLstId, pcGlobalGrpId, pcContributionId);
        }

        return eRet;
    }

    /*
     * (non-Javadoc)
     * @see
     * com.huawei.sci.SciImCb.GrpChatCallback#sciImCbGroupPartpRemoveFailed
     * (long, long, long, java.lang.String)
     */
    @Override
    public int sciImCbGroupPartpRemoveFailed(long dwGroupId, long dwPartpLstId, long dwStatCode, String pcUri) {
        logger.debug("sciImCbGroupPartpRemoveFailed dwGroupId = " + dwGroupId + "　dwStatCode= " + dwStatCode);
        int eRet = ZOK;

        if (null == mChatFeatureListener) {
            logger.error("Chat feature event listener is NOT ready. Please check.");
            eRet = ZFAILED;
        } else {
            // The same argument swap as in sciImCbGroupPartpAddFailed: pcUri comes before
            // dwStatCode.
            mChatFeatureListener.onGroupChatPartpRemoveFailed(dwGroupId, dwPartpLstId, pcUri, dwStatCode);
        }

        return eRet;
    }

    /*
     * (non-Javadoc)
     * @see
     * com.huawei.sci.SciImCb.GrpChatCallback#sciImCbGroupPartpRemoveOk
     * (long, long, long)
     */
    @Override
    public int sciImCbGroupPartpRemoveOk(long dwGroupId, long dwPartpLstId, long dwPartpId) {
        logger.debug("imCbGroupPartpRemoveOk dwGroupId = " + dwGroupId);
        int eRet = ZOK;

        if (null == mChatFeatureListener) {
            logger.error("Chat feature event listener is NOT ready. Please check.");
            eRet = ZFAILED;
        } else {
            // As in sciImCbGroupPartpAddOk, dwPartpId is deleted only after the listener call and
            // only when a listener exists.
            mChatFeatureListener.onGroupChatPartpRemoveOk(dwGroupId, dwPartpLstId, dwPartpId);
            /* 释放资源 */
            SciPartp.lstDelete(dwPartpId);
        }
        return eRet;
    }

    /*
     * (non-Javadoc)
     * @see
     * com.huawei.sci.SciImCb.GrpChatCallback#sciImCbGroupSendFtHttpMsg
     * (long, java.lang.String, java.lang.String, java.lang.String)
     */
    @Override
    public int sciImCbGroupSendFtHttpMsg(long dwUserMsgId, String pcGlobalGrpId, String pcGlobalMsgId,
                                         String pcChatUuid) {
        logger.debug("sciImCbGroupSendFtHttpMsg dwUserMsgId = " + dwUserMsgId
                + ", pcGlobalGrpId = " + pcGlobalGrpId + ", pcGlobalMsgId = " + pcGlobalMsgId);
        int eRet = ZOK;

        if (null == mChatFeatureListener) {
            logger.error("Chat feature event listener is NOT ready. Please check.");
            eRet = ZFAILED;
        } else {
            // pcChatUuid is forwarded even though the debug line above leaves it out.
            mChatFeatureListener.onGroupChatSendFtHttpMsg(dwUserMsgId, pcGlobalGrpId, pcGlobalMsgId, pcChatUuid);
        }

        return eRet;
    }

    /*
     * (non-Javadoc)
     * @see
     * com.huawei.sci.SciImCb.GrpChatCallback#sciImCbGroupSendMsgFailed
     * (long)
     */
    @Override
    public int sciImCbGroupSendMsgFailed(long dwMsgId) {
        logger.debug("sciImCbGroupSendMsgFailed dwMsgId = " + dwMsgId);
        int eRet = ZOK;

        if (null == mChatFeatureListener) {
            logger.error("Chat feature event listener is NOT ready. Please check.");
            eRet = ZFAILED;
        } else {
            // The outcome is reported by message id alone, and no message lookup is done here.
            mChatFeatureListener.onGroupChatSendMsgFailed(dwMsgId);
        }

        return eRet;
    }

    @Override
    public int sciImCbGroupSendMsgOk(long dwMsgId) {
        logger.debug("sciImCbGroupSendMsgOk dwMsgId = " + dwMsgId);
        int eRet = ZOK;

        if (null == mChatFeatureListener) {
            logger.error("Chat feature event listener is NOT ready. Please check.");
            eRet = ZFAILED;
        } else {
            // This is the success counterpart of sciImCbGroupSendMsgFailed and is keyed only by
            // dwMsgId.
            mChatFeatureListener.onGroupChatSendMsgOk(dwMsgId);
        }
        return eRet;
    }

    /*
     * (non-Javadoc)
     * @see
     * com.huawei.sci.SciImCb.GrpChatCallback#sciImCbGroupSubjectChange
     * (long, java.lang.String)
     */
    @Override
    public int sciImCbGroupSubjectChange(long dwGroupId, String pcSubject) {
        logger.debug("sci_ImCbGroupSubjectChange dwGroupId = " + dwGroupId + "　pcSubject= " + pcSubject);
        int eRet = ZOK;

        if (null == mChatFeatureListener) {
            logger.error("Chat feature event listener is NOT ready. Please check.");
            eRet = ZFAILED;
        } else {
            // The new subject is passed as received; an empty or null subject is not checked here.
            mChatFeatureListener.onGroupChatSubjectChange(dwGroupId, pcSubject);
        }

        return eRet;
    }

    @Override
    public int sciImCbGroupSubjectModifyStat(long dwGroupId, boolean bSuccess) {
        // Unlike the other callbacks, this one writes no debug line before forwarding bSuccess.
        int eRet = ZOK;

        if (null == mChatFeatureListener) {
            logger.error("Chat feature event listener is NOT ready. Please check.");
            eRet = ZFAILED;
        } else {
            mChatFeatureListener.onGroupSubjectModifyStat(dwGroupId, bSuccess);
        }

        return eRet;
    }

    /*
     * (non-Javadoc)
     * @see
     * com.huawei.sci.SciImCb.GrpChatCallback#sciImCbGroupUpdate(long,
     * long, long, int)
     */
    @Override
    public int sciImCbGroupUpdate(long dwGroupId, long dwPartpSetId, long dwPartpLstId, int nGrpConfInfoState) {
        logger.debug("sci_ImCbSetGroupChatUpdate dwGroupId = " + dwGroupId + "　grpConfState= " + nGrpConfInfoState);
        int eRet = ZOK;

        if (null == mChatFeatureListener) {
            logger.error("Chat feature event listener is NOT ready. Please check.");
            eRet = ZFAILED;
        } else {
            // After the listener returns, dwPartpLstId is deleted; dwPartpSetId is forwarded but
            // not deleted here.
            mChatFeatureListener.onGroupChatUpdate(dwGroupId, dwPartpSetId, dwPartpLstId, nGrpConfInfoState);
            /* 释放资源 */
            SciPartp.lstDelete(dwPartpLstId);
        }

        return eRet;
    }

    /*
     * (non-Javadoc)
     * @see
     * com.huawei.sci.SciImCb.GrpChatCallback#sciImCbRecvGrpMsg(java
     * .lang.String, java.lang.String, long, java.lang.String,
     * java.lang.String, java.lang.String, byte[],
     * java.lang.String, int)
     */
    @Override
    public int sciImCbRecvGrpMsg(String pcGlobalMsgId, String pcMsgDateTime, long dwGroupId, String pcFrom,
            String pcFromDispName, String pcConvId, byte[] pcMsg, String pcContId, int iServiceKind) {
        // new String(byte[]) decodes with the platform default charset, whereas
        // sciImCbRecvGrpRcsLoc decodes as UTF-8. Delegating keeps the duplicate check and the
        // delivery choice in one place.
        int nRet = sciImCbRecvGrpMsg(pcGlobalMsgId, pcMsgDateTime, dwGroupId, pcFrom, pcFromDispName, pcConvId,
                                     new String(pcMsg), pcContId, iServiceKind);

        return nRet;
    }

    /*
     * (non-Javadoc)
     * @see
     * com.huawei.sci.SciImCb.GrpChatCallback#sciImCbRecvGrpRcsLoc(java
     * .lang.String, java.lang.String, long, java.lang.String,
     * java.lang.String, java.lang.String, byte[],
     * java.lang.String, java.lang.String, java.lang.String)
     */
    @Override
    public int sciImCbRecvGrpRcsLoc(String pcGlobalMsgId, String pcMsgDateTime, long dwGroupId, String pcFrom,
                                    String pcFromDispName, String pcConvId, byte[] pcMsg, String pcContId,
                                    String pcReplyTo, String pcChatUri) {
        // Defaults to 0 and is replaced by the result of the delegated call.
        int nRet = 0;
        String msg = null;

        // Decoding names UTF-8 explicitly. Any exception ends the callback with 1 before the
        // listener is involved.
        try {
            msg = new String(pcMsg, "utf-8");
        } catch (Exception e) {
            LogApi.e(TAG, "sciImCbRecvIPSMSMsg: get pcMsg failed.");
            return 1;
        }

        /* json格式解析 */
        String locJsonStr = Conversation.getTextLocationJson(msg, pcContId, pcReplyTo, pcChatUri);
        LogApi.d(TAG, "sciImCbRecvGrpRcsLoc");
        // When no location JSON is produced, an empty message is still passed on.
        // sciImCbRecvGrpMsg skips empty text, so with a listener set the event ends as a debug log
        // and returns ZOK.
        if (null == locJsonStr) {
            nRet = sciImCbRecvGrpMsg(pcGlobalMsgId, pcMsgDateTime, dwGroupId, pcFrom, pcFromDispName,
                                     pcConvId, "", null, 0);
        } else {
            // pcContId, pcReplyTo and pcChatUri go only into getTextLocationJson. The delegated
            // call gets null as the contribution id and 0 as the service kind in both branches.
            nRet = sciImCbRecvGrpMsg(pcGlobalMsgId, pcMsgDateTime, dwGroupId, pcFrom, pcFromDispName,
                                     pcConvId, locJsonStr, null, 0);
        }

        return nRet;

    }

    /**
     * This is the common String entry point and is not an interface override. It checks the
     * listener, looks up the global message id to filter duplicates, and then chooses between
     * location delivery and text delivery.
     */
    public int sciImCbRecvGrpMsg(String pcGlobalMsgId, String pcMsgDateTime, long dwGroupId, String pcFrom,
                                 String pcFromDispName, String pcConvId, String pcMsg, String pcContId,
                                 int iServiceKind) {
        logger.debug("sciImCbRecvGrpMsg 1-N dwGroupId = " + dwGroupId + ",pcGlobalMsgId = " + pcGlobalMsgId
                + ",pcMsgDateTime = " + pcMsgDateTime + ",iServiceKind = " + iServiceKind);
        int nRet = ZOK;

        if (null == mChatFeatureListener) {
            logger.error("Chat feature event listener is NOT ready. Please check.");
            nRet = ZFAILED;
        } else {
            long nDbId = MSGID_NULL;

            // An empty global id skips the lookup, so nDbId stays MSGID_NULL and the message is
            // treated as new.
            if (!TextUtils.isEmpty(pcGlobalMsgId)) {
                nDbId = sciImCbQueryMsgId(pcGlobalMsgId);
            }

            logger.debug("sciImCbRecvGrpMsg content = " + pcMsg + " msgId = " + nDbId);

            // Only a new, non-empty message is delivered. For example, if the lookup for id "g1"
            // returns 42, which is not -1, the else branch only logs the message. An empty pcMsg
            // also lands there, even when it is new.
            if (nDbId == MSGID_NULL && !TextUtils.isEmpty(pcMsg)) {
                // A prefix match on this literal URL sends the text to the location handler with
                // pcFrom as the sender. This branch skips the HTML filter and the sender choice
                // below.
                if (pcMsg.startsWith("http://maps.google.com")) {
                    mChatFeatureListener.onReceiveIncomingGroupLocationMessage(dwGroupId, pcFrom, pcConvId,
                                                                               pcMsg, pcGlobalMsgId, pcMsgDateTime);
                } else {
                    // HTML is converted to plain text only when Messaging reports support for it,
                    // and the conversion happens before either text delivery call.
                    if (Messaging.getInstance().getIsSuptHtmlFilter()) {
                        pcMsg = ChatManager.htmlToText(pcMsg);
                    }
                    // The two calls differ only in the sender argument: pcFromDispName when
                    // getIsSuptPrvImExt is true, and pcFrom otherwise.
                    if (Messaging.getInstance().getIsSuptPrvImExt()) {
                        mChatFeatureListener.onReceiveIncomingGroupMessage(dwGroupId, pcFromDispName, pcConvId,
                                                                           pcMsg, pcGlobalMsgId, pcMsgDateTime,
                                                                           pcContId, iServiceKind);
                    } else {
                        mChatFeatureListener.onReceiveIncomingGroupMessage(dwGroupId, pcFrom, pcConvId,
                                                                           pcMsg, pcGlobalMsgId, pcMsgDateTime,
                                                                           pcContId, iServiceKind);
                    }
                }
            } else {
                logger.debug("sciImCbRecvGrpMsg msg is exist pcGlobalMsgId = " + pcGlobalMsgId);
            }

        }

        return nRet;
    }

    /**
     * Sets chat feature event listener
     *
     * @param chatFeatureListener
     */
    public void setChatFeatureEventListener(ChatFeatureEventListener chatFeatureListener) {
        // Replaces any earlier listener. Passing null makes every later callback drop its event
        // and return ZFAILED.
        mChatFeatureListener = chatFeatureListener;
    }
}
