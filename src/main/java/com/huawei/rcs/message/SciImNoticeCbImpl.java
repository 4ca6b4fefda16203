/*
 * Turns instant-message notices from the SciIm stack into local status updates. Delivery and
 * display reports carry a global message id. That id is looked up first as a single-chat message
 * and then as a group message through the registered ChatFeatureEventListener, and the result goes
 * back to that listener. The listener must be set before these notices arrive, or they return
 * ZFAILED. Results of sending display reports either update and broadcast a file record, when
 * message-like support is configured, or mark an SMS-ext row and queue a background task. That
 * task calls SciIm.imReadMsg for the conversation's pending entries.
 */
package com.huawei.rcs.message;

import android.text.TextUtils;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.utils.logger.Logger;
import com.huawei.sci.SciIm;
import com.huawei.sci.SciImCb;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Each callback reports its outcome to the stack with ZOK or ZFAILED.
 */
public final class SciImNoticeCbImpl implements SciImCb.NoticeCallback {
    private static final String TAG = "IM_" + SciImNoticeCbImpl.class.getSimpleName();

    /**
     * Returned by the query helpers when no listener is set, and compared with listener results to
     * detect that a global id matched nothing.
     */
    public static final long MSGID_NULL = -1;
    /**
     * 0xffffffff equals 4294967295, the largest unsigned 32-bit value; the trailing l makes the
     * literal a long.
     */
    public static final long MSGID_MAX = 0xffffffffl;
    public static final int ZOK = 0;
    public static final int ZFAILED = 1;

    /**
     * Created lazily by getInstance; the method is synchronized so concurrent first calls still
     * share one instance.
     */
    private static SciImNoticeCbImpl sInstance = null;

    private Logger logger = Logger.getLogger(getClass().getName());
    /**
     * Each background task replaces this list rather than appending to it, and reads it only while
     * holding the instance lock.
     */
    private List<MessageEntry> mExtMessageList = new ArrayList<MessageEntry>();
    /**
     * A single worker runs the queued read-report tasks one at a time, in submission order.
     */
    private final ExecutorService mIndicatorExecutor = Executors.newSingleThreadExecutor();

    /**
     * Stays null until setChatFeatureEventListener is called; the delivery and display callbacks
     * check it before doing anything else.
     */
    private ChatFeatureEventListener mChatFeatureListener;

    private SciImNoticeCbImpl() {
    }

    static synchronized SciImNoticeCbImpl getInstance() {
        if (sInstance == null) {
            sInstance = new SciImNoticeCbImpl();
        }
        return sInstance;
    }

    /**
     * Called only after the single-chat lookup has returned MSGID_NULL.
     */
    private long sciImCbQueryGroupMsgId(String pcGlobalMsgId) {
        if (mChatFeatureListener == null) {
            logger.error("sciImCbQueryGroupMsgId feature event listener is NOT ready. Please check.");
            return MSGID_NULL;
        }
        return mChatFeatureListener.queryGroupMsgId(pcGlobalMsgId);
    }

    private long sciImCbQueryMsgId(String pcGlobalMsgId) {
        if (mChatFeatureListener == null) {
            logger.error("Chat feature event listener is NOT ready. Please check.");
            return MSGID_NULL;
        }
        return mChatFeatureListener.queryMsgId(pcGlobalMsgId);
    }

    /**
     * msgId may be MSGID_NULL when the global id was empty; it is passed on to the MessageTable
     * lookups unchanged.
     */
    private void sendIndicatiorByMsgId(final long msgId) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // The message id resolves to its thread id, and the thread id to the chat
                // conversation id that every imReadMsg call in the loop shares.
                long conversationIdByMessageId = MessageTable.getConversationIdByMessageId(msgId);
                String chatConversationIdByThreadId = MessageTable
                        .getInstance()
                        .getChatConversationIdByThreadId(conversationIdByMessageId);
                // Locking on this instance keeps exclusive access while the list field is
                // reassigned and read inside the block.
                synchronized (SciImNoticeCbImpl.this) {
                    mExtMessageList = MessageTable
                            .getSendNoticeFailedFromSmsExtByThreadId(conversationIdByMessageId);
                    int size = mExtMessageList.size();
                    if (size < 0){
                        return;
                    }
                    // Only entries whose status is 1 get a read report. An exception on one entry
                    // is logged and the loop moves on to the next.
                    for (int i = 0; i < size; i++) {
                        try {
                            if (mExtMessageList.get(i).getStatus() == 1) {
                                SciIm.imReadMsg(mExtMessageList.get(i).getAddress(), mExtMessageList.get(i).getGlobalMsgId(),
                                        mExtMessageList.get(i).getGlobalDate(), mExtMessageList.get(i).getInstanceId(),
                                        chatConversationIdByThreadId, mExtMessageList.get(i).getContributionId());
                                logger.debug("sendIndicatiorByThreadId background when send display ok");
                            }
                        } catch (Exception e) {
                            LogApi.e("sendIndicatiorByThreadId exception:", e.getMessage());
                        }
                    }
                }
            }
        };
        // All calls share one single-thread executor. Lookups and read reports therefore run off
        // the callback thread, one task per display confirmation.
        mIndicatorExecutor.submit(task);
    }

    /**
     * A delivery failure causes no lookup or update and is acknowledged with ZOK.
     */
    @Override
    public int sciImCbDeliverFailed(String pcGlobalMsgId) {
        return ZOK;
    }

    @Override
    public int sciImCbDeliverOk(String pcPeerUri, String pcGlobalMsgId) {
        if (mChatFeatureListener == null) {
            logger.error("Chat feature event listener is NOT ready. Please check.");
            return ZFAILED;
        }

        logger.debug(" sciImCbDeliverOk dwGlobalMsgId = " + pcGlobalMsgId);

        // When getSupDb is false the notice is acknowledged with ZOK and nothing is looked up or
        // updated.
        if (!Messaging.getSupDb()) {
            return ZOK;
        }

        if (TextUtils.isEmpty(pcGlobalMsgId)) {
            return ZFAILED;
        }
        long msgId = sciImCbQueryMsgId(pcGlobalMsgId);
        logger.debug(" sciImCbDeliverOk single msgId = " + msgId);
        // 1: single chat message, 2: group message
        int conversationType = 1;
        // For example, a single-chat lookup returning -1 triggers the group lookup. If that also
        // returns -1, the callback ends with ZFAILED below.
        if (MSGID_NULL == msgId) {
            msgId = sciImCbQueryGroupMsgId(pcGlobalMsgId);
            conversationType = 2;
        }
        logger.debug(" sciImCbDeliverOk msgId = " + msgId + ", pcPeerUri: " + pcPeerUri);
        if (msgId == MSGID_NULL) {
            logger.error(" sciImCbDeliverOk msgId == -1 failed");
            return ZFAILED;
        }
        // A single-chat message is updated by message id with status 2. A group message also
        // passes the peer URI, so the update names the member who reported it.
        if (1 == conversationType) {
            mChatFeatureListener.onMessageDeliveryStatusUpdate(msgId,
                    2, null);
        } else {
            mChatFeatureListener.onMassMessageDeliveryStatusUpdate(msgId, pcPeerUri,
                    2);
        }

        return ZOK;

    }

    @Override
    public int sciImCbDisplayOk(String pcPeerUri, String pcGlobalMsgId) {
        if (mChatFeatureListener == null) {
            logger.error("Chat feature event listener is NOT ready. Please check.");
            return ZFAILED;
        }

        logger.debug(" sciImCbDisplayOk dwGlobalMsgId = " + pcGlobalMsgId);
        if (!Messaging.getSupDb()) {
            return ZOK;
        }

        if (TextUtils.isEmpty(pcGlobalMsgId)) {
            return ZFAILED;
        }
        // Follows the same lookup order as sciImCbDeliverOk but reports status 3, and a miss
        // returns ZFAILED without logging an error.
        long msgId = sciImCbQueryMsgId(pcGlobalMsgId);
        logger.debug(" sciImCbDeliverOk single msgId = " + msgId);
        // 1: single chat message, 2: group message
        int conversationType = 1;
        if (MSGID_NULL == msgId) {
            msgId = sciImCbQueryGroupMsgId(pcGlobalMsgId);
            conversationType = 2;
        }

        logger.debug(" sciImCbDisplayOk msgId = " + msgId);

        if (msgId == MSGID_NULL) {
            return ZFAILED;
        }
        if (1 == conversationType) {
            mChatFeatureListener.onMessageDeliveryStatusUpdate(msgId,
                    3, null);
        } else {
            mChatFeatureListener.onMassMessageDeliveryStatusUpdate(msgId, pcPeerUri,
                    3);
        }

        return ZOK;
    }

    @Override
    public int sciImCbSendDisplayFailed(String pcGlobalMsgId) {
        LogApi.i(TAG, "sciImCbSendDisplayFailed pcGlobalMsgId : " + pcGlobalMsgId);
        // When the flag is off or the id is empty, nothing is done and ZOK is returned.
        if (ChatManager.MessageConfig.getBool("CFG_SUPT_MESSAGE_LIKE") && !TextUtils.isEmpty(pcGlobalMsgId)) {
            long recordId = MessageTable.queryFileRecordIdByGlobalMsgId(pcGlobalMsgId,
                    1);
            if (recordId < 0) {
                LogApi.e(TAG, "sciImCbSendDisplayFailed recordId is invalid");
                return ZFAILED;
            }
            FileMessage fileMessage = MessageTable.getInstance().getFileMessageByRecordId(recordId);
            if (fileMessage == null) {
                LogApi.e(TAG, "sciImCbSendDisplayFailed fileMessage is null");
                return ZFAILED;
            }
            // The event is rebroadcast with the record's current status, which is left unchanged.
            FileTransferManager.broadCastMessageStatusChangeEvent(fileMessage, fileMessage.getStatus());
        }
        return ZOK;
    }

    @Override
    public int sciImCbSendDisplayOk(String pcGlobalMsgId) {
        LogApi.i(TAG, "sciImCbSendDisplayOk pcGlobalMsgId : " + pcGlobalMsgId);
        if (ChatManager.MessageConfig.getBool("CFG_SUPT_MESSAGE_LIKE") && !TextUtils.isEmpty(pcGlobalMsgId)) {
            long recordId = MessageTable.queryFileRecordIdByGlobalMsgId(pcGlobalMsgId,
                    1);
            if (recordId < 0) {
                LogApi.e(TAG, "sciImCbSendDisplayOk recordId is invalid");
                return ZFAILED;
            }
            // The stored status is forced to 9 before the record is read back, so the broadcast
            // message and the stored row agree.
            MessageTable.getInstance().forceUpdateFileTransferStatus(recordId,
                    9);
            FileMessage fileMessage = MessageTable.getInstance().getFileMessageByRecordId(recordId);
            if (fileMessage == null) {
                LogApi.e(TAG, "sciImCbSendDisplayFailed fileMessage is null");
                return ZFAILED;
            }
            FileTransferManager.broadCastMessageStatusChangeEvent(fileMessage,
                    9);
        } else {
            // This branch runs when message-like support is off or the global id is empty.
            if (!Messaging.getSupDb()) {
                return ZOK;
            }
            // With an empty global id, msgId stays MSGID_NULL and is still passed to both calls
            // below.
            long msgId = MSGID_NULL;
            if (!TextUtils.isEmpty(pcGlobalMsgId)) {
                msgId = sciImCbQueryMsgId(pcGlobalMsgId);
            }
            logger.debug("sciImCbSendDisplayOk pcGlobalMsgId = " + pcGlobalMsgId + " msgId = "
                    + msgId);
            MessageTable.getInstance().markSmsExtStatusAsSuccess(msgId);
            sendIndicatiorByMsgId(msgId);
        }
        return ZOK;
    }

    /**
     * Replaces any earlier listener; later callbacks use whichever one was set last.
     */
    public void setChatFeatureEventListener(ChatFeatureEventListener listener) {
        mChatFeatureListener = listener;
    }
}
