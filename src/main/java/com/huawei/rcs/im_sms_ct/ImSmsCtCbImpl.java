/*
 * Receives SMS events from the native layer and turns them into local broadcasts. The constructor
 * stores a LocalBroadcastManager in a static field that all instances share, so the most recently
 * built instance sets it. Status changes and incoming messages become intents sent through that
 * manager, while receipts are only decoded and logged. Each callback returns 0 when it has done
 * its work, and 1 when no manager is held and nothing was sent.
 */
package com.huawei.rcs.im_sms_ct;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.huawei.rcs.common.PeerInfo;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.message.IpMessage;
import com.huawei.sci.SciImCb;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public class ImSmsCtCbImpl implements SciImCb.SmsCtCallback {
    /**
     * Error codes run from 0 for no error through 14, with 999 for an unknown error; MSG_STATUS
     * values 0 to 2 mark success, expiry and failure.
     */
    public static final int ERR_CODE_DATA_ERROR = 9;
    public static final int ERR_CODE_DELIVER_ERROR = 10;
    public static final int ERR_CODE_DESTINATION_ABSENT = 1;
    public static final int ERR_CODE_DESTINATION_BUSY = 2;
    public static final int ERR_CODE_DESTINATION_IN_BLACK_LIST = 5;
    public static final int ERR_CODE_DESTINATION_NOT_FOUND = 3;
    public static final int ERR_CODE_DESTINATION_UNSUPPORTED = 12;
    public static final int ERR_CODE_EXCEED_VALIDITY_PERIOD = 14;
    public static final int ERR_CODE_INVALID_DESTINATION = 4;
    public static final int ERR_CODE_IN_PROGESS = 13;
    public static final int ERR_CODE_NO_ERROR = 0;
    public static final int ERR_CODE_OUT_OF_MEMORY = 7;
    public static final int ERR_CODE_OVERDUE_BILL = 11;
    public static final int ERR_CODE_PROTOCOL_ERROR = 8;
    public static final int ERR_CODE_SYSTEM_ERROR = 6;
    public static final int ERR_CODE_UNKNOWN_ERROR = 999;
    public static final int MSG_STATUS_EXPIRED = 1;
    public static final int MSG_STATUS_FAILURE = 2;
    public static final int MSG_STATUS_SUCCESS = 0;
    private static String TAG = "ImSmsCtCbImpl";
    private static LocalBroadcastManager smsctLocalBroadcastManager = null;
    Context mContext;

    /**
     * Package-private, so code in this package such as ImSmsCtApi.init creates it. The constructor
     * also replaces the shared broadcast manager.
     */
    ImSmsCtCbImpl(Context context) {
        this.mContext = context;
        smsctLocalBroadcastManager = LocalBroadcastManager.getInstance(this.mContext);
    }

    @Override
    public int sciImSmsCtCbMsgStatus(String pcMsgId, int iStateCode) {
        LogApi.d("TAG", "sciImSmsCtCbMsgStatus pcMsgId = " + pcMsgId + " iStateCode = " + iStateCode);
        Intent msgStatusIntent = new Intent("com.huawei.rcs.message.EVENT_IPMESSAGE_STATUS_CHANGED");
        msgStatusIntent.putExtra("global_message_id", pcMsgId);
        msgStatusIntent.putExtra("status_code", iStateCode);
        if (smsctLocalBroadcastManager == null) {
            LogApi.e("TAG", "sciImSmsCtCbMsgStatus smsctLocalBroadcastManager = null");
            return 1;
        }
        smsctLocalBroadcastManager.sendBroadcast(msgStatusIntent);
        return 0;
    }

    @Override
    public int sciImSmsCtCbRecvMsg(String pcDstNum, String pcSrcName, String pcSrcUri, String pcSrcNum, SciImCb.SmsCtRecvMsg pStruMsg) {
        LogApi.d(TAG, "sciImSmsCtCbRecvMsg pcMsgId = " + pcDstNum + " pcName = " + pcSrcName + " pcUri = " + pcSrcUri + " pcNum = " + pcSrcNum + " pcMsg = " + pStruMsg.pcSmsMsg + " iMsgClass = " + pStruMsg.iMsgClass + " iLongMsgSum = " + pStruMsg.iLongMsgSum + " iLongMsgId = " + pStruMsg.iLongMsgId + " iLongMsgSeq = " + pStruMsg.iLongMsgSeq + " byte array = " + Arrays.toString(pStruMsg.array));
        IpMessage newMessage = new IpMessage(new PeerInfo(pcSrcName, pcSrcNum, pcSrcUri), pcDstNum, pStruMsg.pcScheduleDeliverTime, pStruMsg.iMsgLen, pStruMsg.pcDataCoding);
        newMessage.setLongMsgSeq(pStruMsg.iLongMsgSeq);
        newMessage.setLongMsgSum(pStruMsg.iLongMsgSum);
        newMessage.setMsgClass(pStruMsg.iMsgClass);
        newMessage.setPriotity(pStruMsg.iPriority);
        newMessage.setSmsMsg(pStruMsg.pcSmsMsg);
        newMessage.setByteArray(pStruMsg.array);
        newMessage.setLongMsgId(pStruMsg.iLongMsgId);
        Intent msgIntent = new Intent("com.huawei.rcs.message.EVENT_IPMESSAGE_INCOMING");
        msgIntent.putExtra("message", newMessage);
        if (smsctLocalBroadcastManager == null) {
            LogApi.e("TAG", "sciImSmsCtCbRecvMsg smsctLocalBroadcastManager = null");
            return 1;
        }
        smsctLocalBroadcastManager.sendBroadcast(msgIntent);
        return 0;
    }

    @Override
    public int sciImSmsCtCbRecvReceipt(SciImCb.SmsCtReceipt pStruReceipt) {
        if (pStruReceipt != null && pStruReceipt.array != null) {
            try {
                // Replaces any pcSmsMsg with the array decoded as UCS2. If that charset is not
                // supported, the exception is logged and pcSmsMsg keeps its earlier value.
                pStruReceipt.pcSmsMsg = new String(pStruReceipt.array, "UCS2");
            } catch (UnsupportedEncodingException e) {
                LogApi.e(TAG, "smsCtReceipt create string failed:" + e);
            }
            LogApi.d(TAG, "sciImSmsCtCbRecvReceipt pcMsgId = " + pStruReceipt.pcMsgId + " iMsgStatus = " + pStruReceipt.iMsgStatus + " pcMsg = " + pStruReceipt.pcSmsMsg);
        }
        return 0;
    }
}
