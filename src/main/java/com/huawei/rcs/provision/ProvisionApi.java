/*
 * Wraps the native SciProvision calls for registration, password reset and password change. It
 * turns native results delivered through SciProvisionCb into local broadcasts with action
 * BROADCAST_ACCOUNT, carrying type, status and message extras. The constructor installs mCallback,
 * which maps native operation and status codes to the TYPE_ and STATUS_ constants here. For
 * registration by IMSI, native statuses 408 and 409 start an SMS flow instead of a broadcast.
 * getSMSCenterInfo fetches the target number and text, then the SMS is either sent or announced
 * with STATUS_SEND_SMS when smCharge is 1. A successful send starts a native result query, tracked
 * by isInquirying and iSendSMSTime.
 */
package com.huawei.rcs.provision;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.SmsManager;

import com.huawei.rcs.login._LoginApi;
import com.huawei.sci.SciLog;
import com.huawei.sci.SciProvision;
import com.huawei.sci.SciProvisionCb;
import com.huawei.sci.SciSys;

public class ProvisionApi {
    
    private static final String TAG = ProvisionApi.class.getSimpleName();
    
    /**
     * Equal to Integer.MAX_VALUE.
     */
    public static final int CONFIG_MINOR_TYPE_DEFAULT = 0x7FFFFFFF;
    
    ///< REGISTER :100
    public static final int TYPE_REGISTER = 100;

    ///< RESETPWD
    public static final int TYPE_RESETPWD = 101;

    ///< CHANGEPWD
    public static final int TYPE_CHANGEPWD = 102;

    ///< QUERYCLNGS
    public static final int TYPE_QUERYCLNGS = 103;

    ///< CHANGECLNGS:104
    public static final int TYPE_CHANGECLNGS = 104;

    ///< QUERYCFD
    public static final int TYPE_QUERYCFD = 105;

    ///< CHANGECFD
    public static final int TYPE_CHANGECFD = 106;

    ///< REGISTERWITHBOSS:107
    public static final int TYPE_REGISTERWITHBOSS = 107;

    ///< QUERYUSERPACKAGES:108
    public static final int TYPE_QUERYUSERPACKAGES = 108;

    ///< QUERYBALANCE:109
    public static final int TYPE_QUERYBALANCE = 109;

    ///< QUERYPACKAGES:110
    public static final int TYPE_QUERYPACKAGES = 110;

    ///< REGISTER_WITH_IMSI
    public static final int TYPE_REGISTER_WITH_IMSI = 111;

    ///< GET_SM_RESULT
    public static final int TYPE_GET_SM_RESULT = 112;

    /**
     * STATUS_ values are what listeners receive, and mapScStatusToSa translates native codes into
     * them. The two ranges share numbers with different meanings: native 201 becomes 313, while
     * 201 here is STATUS_SEND_SMS.
     */
    public static final int STATUS_SUCCESS = 200;

    public static final int STATUS_SEND_SMS = 201;

    public static final int STATUS_WRONG_ORIGINAL_PWD = 315;

    public static final int STATUS_INTERNAL_ERROR = 203;

    public static final int STATUS_INVALID_IMSI = 202;

    public static final int STATUS_INVALID_REQUEST = 204;

    public static final int STATUS_DUPLICATE_REGISTER = 313;

    public static final int STATUS_FAILED_RESET_PWD = 320;

    public static final int STATUS_WRONG_VERIFY_CODE = 314;

    public static final int STATUS_SERVER_BUSY = 205;

    public static final int STATUS_SERVER_ERROR = 206;

    public static final int STATUS_REQUEST_TIMEOUT = 207;

    public static final int STATUS_SERVER_UNREACHABLE = 208;

    public static final int STATUS_UNKNOWN_ERROR = 209;

    public static final int STATUS_REQUEST_USER_NOT_EXISTED = 319;

    public static final int STATUS_TEMP_NA_NET_UNAVAILABLE = 325;

    public static final int STATUS_WRONG_USERNAME_FORMAT = 317;

    public static final int STATUS_REQUEST_VERIFY_CODE_FAILED = 318;

    public static final int STATUS_VERIFY_CODE_MISSED = 321;

    public static final int STATUS_OUTTIME_VERIFY_CODE = 316;
    
    public static final int STATUS_RMVED_USER = 326;

    public static final int STATUS_SHORT_MESSAGE_REQUEST = 322;

    public static final int STATUS_SHORT_MESSAGE_RESEND_REQUEST = 323;

    public static final int STATUS_SHORT_MESSAGE_SEND_FAILED = 324;

    /**
     * Extra keys of every BROADCAST_ACCOUNT intent sent by this class.
     */
    public static final String PARAM_TYPE = "type";

    public static final String PARAM_STATUS = "status";

    public static final String PARAM_MESSAGE = "message";

    public static final String BROADCAST_ACCOUNT = "com.huawei.rcs.ACCOUNT";

    /**
     * Holds the SMS target from the last getSMSCenterInfo call. sendFeeMsg, requestSendSMS and
     * inquiryServerReceiveSMS read it without a null check, so they must run only after a fetch
     * has stored non-null info.
     */
    private ShortMessageInfo mShortMessageInfo = null;
	
	/**
	 * Used both for the local broadcasts and for registering the SMS-sent receiver.
	 */
	private Context mContext;

	public static String getConfig(int minorType, int configId) {
        return null;
    }

    public static int setConfig(int minorType, int configId, String configContent) {
        return 0;
    }

    public int changePwd(String username, String oldpassword, String newpassword,
            String requestId) {
        return SciProvision.changePwd(username, oldpassword, newpassword, requestId);
    }

    public int commitRegister(String username, String password, String verifycode,
            String requestId) {
        return SciProvision.commitRegister(username, password, verifycode, requestId);
    }

    public int commitResetPwd(String username, String password, String verifycode,
            String requestId) {
        return SciProvision.commitResetPwd(username, password, verifycode, requestId);
    }

    public int requestForRegisterWithImsi(String imsi) {
        // The IMSI is logged only after passing through SciSys.encryptData.
        SciLog.d(TAG, "requestForRegisterWithImsi() enter, parameter is " + SciSys.encryptData(imsi));
        return SciProvision.requestForRegisterWithImsi(imsi);
    }

    public int stopChangePwd() {
        SciLog.d(TAG, "stopChangePwd() enter,");
        return SciProvision.stopChangePwd();
    }

    public int stopRegister() {
        SciLog.d(TAG, "stopRegister() enter,");
        return SciProvision.stopRegister();
    }

    public int stopResetPwd() {
        SciLog.d(TAG, "stopResetPwd() enter,");
        return SciProvision.stopResetPwd();
    }

    public int requestVeriyCodeForRegister(String username, String password) {
        return SciProvision.requestVeriyCodeForRegister(username, password);
    }

    public int requestVeriyCodeForResetPwd(String username, String password) {
        return SciProvision.requestVeriyCodeForResetPwd(username, password);
    }

    /**
     * Holder whose single-element arrays serve as output parameters for
     * SciProvision.getShortMessageInfo; index 0 of each array holds the value.
     */
    protected static class ShortMessageInfo{
        public String number[] = new String[1];

        public int smCharge[] = new int[1];

        public String correlateId[] = new String[1];

        public String message[] = new String[1];

        public ShortMessageInfo() {

        }

        /**
         * Checks only the shape of the arrays, not their contents. A fresh instance is therefore
         * not empty, even though its slots still hold null or 0.
         */
        public boolean isEmty() {
            if (number == null || number.length != 1 || smCharge == null || smCharge.length != 1
                    || correlateId == null || correlateId.length != 1 || message == null
                    || message.length != 1) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Registers mCallback with SciProvisionCb, so native provisioning results are delivered to it
     * and broadcast through this context.
     */
    public ProvisionApi(Context context) {
        mContext = context;
        SciProvisionCb.setCallback(mCallback);
    }

    /**
     * Native operation types 0 to 10 map to 100 to 110, 12 maps to 111 and 13 maps to 112; 11 and
     * any other value give -1. For example, native 12 becomes TYPE_REGISTER_WITH_IMSI, which is
     * the value that triggers SMS handling in mCallback.
     */
    protected int mapScOpTypeToSa(int type) {
        int provisionType = -1;
        SciLog.d(TAG, " mapScOpTypeToSa(), type = " + type);
        switch (type) {
            case 0:
                provisionType = TYPE_REGISTER;
                break;
            case 1:
                provisionType = TYPE_RESETPWD;
                break;
            case 2:
                provisionType = TYPE_CHANGEPWD;
                break;
            case 3:
                provisionType = TYPE_QUERYCLNGS;
                break;
            case 4:
                provisionType = TYPE_CHANGECLNGS;
                break;
            case 5:
                provisionType = TYPE_QUERYCFD;
                break;
            case 6:
                provisionType = TYPE_CHANGECFD;
                break;
            case 7:
                provisionType = TYPE_REGISTERWITHBOSS;
                break;
            case 8:
                provisionType = TYPE_QUERYUSERPACKAGES;
                break;
            case 9:
                provisionType = TYPE_QUERYBALANCE;
                break;
            case 10:
                provisionType = TYPE_QUERYPACKAGES;
                break;
            case 12:
                provisionType = TYPE_REGISTER_WITH_IMSI;
                break;
            case 13:
                provisionType = TYPE_GET_SM_RESULT;
                break;
            default:
                break;
        }

        return provisionType;

    }
    
    /**
     * Examples: native 0 becomes STATUS_SUCCESS (200), native 213 and 214 both become
     * STATUS_INVALID_IMSI (202), and an unlisted code such as 500 is returned as 500.
     */
    protected int mapScStatusToSa(int statusCode) {
        // codes without a mapping are passed through unchanged
        int status = statusCode;
        SciLog.d(TAG, " mapScStatusToSa(), status = " + statusCode);
        switch (statusCode) {
            case 0:
                status = STATUS_SUCCESS;
                break;
            case 201:
                status = STATUS_DUPLICATE_REGISTER;
                break;
            case 202:
                status = STATUS_WRONG_VERIFY_CODE;
                break;
            case 203:
                status = STATUS_WRONG_ORIGINAL_PWD;
                break;
            case 204:
                status = STATUS_INVALID_REQUEST;
                break;
            case 205:
                status = STATUS_OUTTIME_VERIFY_CODE;
                break;
            case 206:
                status = STATUS_SERVER_ERROR;
                break;
            case 207:
                status = STATUS_WRONG_USERNAME_FORMAT;
                break;
            case 208:
                status = STATUS_REQUEST_VERIFY_CODE_FAILED;
                break;
            case 209:
                status = STATUS_REQUEST_USER_NOT_EXISTED;
                break;
            case 210:
                status = STATUS_FAILED_RESET_PWD;
                break;
            case 402:
                status = STATUS_VERIFY_CODE_MISSED;
                break;
            case 408:
                status = STATUS_SHORT_MESSAGE_REQUEST;
                break;
            case 409:
                status = STATUS_SHORT_MESSAGE_RESEND_REQUEST;
                break;
            case 419:
                status = STATUS_SHORT_MESSAGE_SEND_FAILED;
                break;
            case 503:
                status = STATUS_SERVER_BUSY;
                break;
            case 900:
                status = STATUS_REQUEST_TIMEOUT;
                break;
            case 901:
                status = STATUS_SERVER_UNREACHABLE;
                break;
            case 999:
                status = STATUS_UNKNOWN_ERROR;
                break;
            case 213:
            case 214:
                status = STATUS_INVALID_IMSI;
                break;
            default:
                break;
        }

        return status;
    }

    /**
     * True while an SM-result query started by inquiryServerReceiveSMS is outstanding. It is
     * cleared by the next IMSI-registration or SM-result callback.
     */
    private boolean isInquirying = false;

    /**
     * Count passed to each SM-result query. It is post-incremented, so the first query sends 0,
     * and nothing in this class resets it.
     */
    private int iSendSMSTime = 0;

    protected int requestSmResultForRegisterWithImsi(String correlateId, int retryCount) {
        SciLog.d(TAG, "getSmResultForRegisterWithImsi() enter, correlateid is " + correlateId
                + ", retryCount is " + retryCount);
        return SciProvision.getSmResultForRegisterWithImsi(correlateId, retryCount);
    }

    /**
     * Passes its argument straight to SciProvision.stopOperation; mCallback calls it with
     * TYPE_GET_SM_RESULT.
     */
    protected int stopInquirySMS(int retryCount) {
        SciLog.d(TAG, "stopInquirySMS() enter, count is " + retryCount);
        int ret = SciProvision.stopOperation(retryCount);
        return ret;
    }

    /**
     * The SMS info is fetched again for every request or resend request.
     */
    protected void getSMSCenterInfo() {
        mShortMessageInfo = getShortMessageInfo();
        // A null result means the native fetch failed. The field is then left null, and nothing is
        // sent or broadcast beyond the log line.
        if (mShortMessageInfo != null && mShortMessageInfo.isEmty() == false) {
            sendFeeMsg();
            SciLog.d(TAG, "getSMSCenterInfo() success.");
        } else {
            SciLog.d(TAG, "getSMSCenterInfo() failed.");
        }
    }

    /**
     * Expects mShortMessageInfo to be non-null; getSMSCenterInfo, its caller here, checks this
     * first. When smCharge[0] is 1 no SMS is sent; a STATUS_SEND_SMS broadcast with an empty
     * message goes out instead. Any other value sends the SMS at once.
     */
    protected void sendFeeMsg() {
        
        if (mShortMessageInfo.smCharge[0] == 1) {
            Intent intent = new Intent(BROADCAST_ACCOUNT);
            intent.putExtra(PARAM_TYPE, TYPE_REGISTER_WITH_IMSI);
            intent.putExtra(PARAM_STATUS, STATUS_SEND_SMS);
            intent.putExtra(PARAM_MESSAGE, "");
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        } else {
            requestSendSMS();
        }
    }

    protected int inquiryServerReceiveSMS() {
        // Marks the query as outstanding before starting it, so that a later IMSI-registration
        // callback knows to stop it. It uses the correlateId from the last fetched info, and the
        // receiver treats a non-zero return as failure.
        isInquirying = true;
        return requestSmResultForRegisterWithImsi(mShortMessageInfo.correlateId[0],
                iSendSMSTime++);
    }

    /**
     * Receives the raw native status, which is why it tests 408 and 409 rather than the mapped
     * STATUS_SHORT_MESSAGE_ values. For those two codes the SMS flow restarts and false tells
     * mCallback not to broadcast; every other status returns true.
     */
    protected boolean handlerStatus(int status) {
        boolean toNotifyApp = true;
        SciLog.d(TAG, " status = " + status);
        switch (status) {
            case 408:
            case 409:
                getSMSCenterInfo();
                toNotifyApp = false;
                break;
            default:
                break;
        }
        return toNotifyApp;
    }

    /**
     * The arrays act as output slots filled by the native call; null is returned when the
     * slots are not single-element arrays or the native call fails.
     */
    protected ShortMessageInfo getShortMessageInfo() {
        SciLog.d(TAG, "getShortMessageInfo() enter.");
        ShortMessageInfo shortMsgInfo = new ShortMessageInfo();
        if (shortMsgInfo.isEmty() == false) {
            int iResult = SciProvision.getShortMessageInfo(shortMsgInfo.number, shortMsgInfo.smCharge,
                    shortMsgInfo.correlateId, shortMsgInfo.message);
            SciLog.d(TAG, "getShortMessageInfo result : iResult = " + iResult + ", number is "
                    + shortMsgInfo.number[0] + ", smCharge is " + shortMsgInfo.smCharge[0]
                    + ", correlateId is " + shortMsgInfo.correlateId[0] + ", message is "
                    + shortMsgInfo.message[0]);
            // Any non-zero native result discards the holder, so callers get null rather than
            // partly filled slots.
            if (iResult != 0) {
                shortMsgInfo = null;
            }
        } else {
            shortMsgInfo = null;
        }

        return shortMsgInfo;
    }

    protected SciProvisionCb.Callback mCallback = new SciProvisionCb.Callback() {
        @Override
        public void sciProvCbPostProvisionResult(int type, int status, String message) {
            SciLog.d(TAG, "SC call ProvisionApi.sciProvCbPostProvisionResult. optype:" + type
                    + " status:" + status + " showMsg:" + message);
            boolean toNotifyApp = true;

            // Only the two IMSI-related types get special handling. For all other types
            // toNotifyApp stays true and the result is broadcast directly.
            int actType = mapScOpTypeToSa(type);
            if (actType == TYPE_REGISTER_WITH_IMSI) {
                // check registerWithImsi status
                if (isInquirying) {
                    // An IMSI-registration result ends any pending SM-result query, so that query
                    // is stopped before the status is handled.
                    isInquirying = false;
                    stopInquirySMS(TYPE_GET_SM_RESULT);
                }

                toNotifyApp = handlerStatus(status);
            } else if (actType == TYPE_GET_SM_RESULT) {
                isInquirying = false;
                toNotifyApp = handlerStatus(status);
            }

            if (toNotifyApp) {
                // Tests the raw status, so it must stay ahead of the mapping below. Native 0 for
                // either IMSI step counts as success and stores the login success info.
                if (status == 0 && (TYPE_REGISTER_WITH_IMSI == actType || TYPE_GET_SM_RESULT == actType)) {
                    _LoginApi.saveLoginSuccessInfo();
                }

                // Listeners receive the mapped status and the mapped type; a type with no mapping
                // arrives as -1.
                status = mapScStatusToSa(status);
                Intent intent = new Intent(BROADCAST_ACCOUNT);
                intent.putExtra(PARAM_TYPE, actType);
                intent.putExtra(PARAM_STATUS, status);
                intent.putExtra(PARAM_MESSAGE, message);
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            }
        }
    };

    /**
     * One-shot receiver for the sent-status broadcast of the SMS from requestSendSMS; it
     * unregisters itself after every result.
     */
    private BroadcastReceiver smsbroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            /* receive sms send result */
            int resultCode = getResultCode();
            if (resultCode == Activity.RESULT_OK) {
                // After a successful send, the server is asked whether the SMS arrived. If that
                // call fails, the receiver unregisters and returns early, because a second
                // unregisterReceiver call would throw IllegalArgumentException.
                if (inquiryServerReceiveSMS() != 0) {
                    SciLog.e(TAG, "getSmResultForRegisterWithImsi failed");
                    mContext.unregisterReceiver(smsbroadcastReceiver);
                    return;
                }
            } else if (resultCode == SmsManager.RESULT_ERROR_GENERIC_FAILURE
                    || resultCode == SmsManager.RESULT_ERROR_RADIO_OFF
                    || resultCode == SmsManager.RESULT_ERROR_NULL_PDU) {
                // Only these three failure codes are logged; any other non-OK code passes
                // silently. No inquiry is started in either case.
                SciLog.e(TAG, "send sms failed");
            }
            // Reached for every outcome except the early return above, so the receiver is removed
            // exactly once.
            mContext.unregisterReceiver(smsbroadcastReceiver);
        };
    };

    /**
     * The receiver is registered before the send so the sent-status broadcast cannot be missed; if
     * sending throws it is unregistered and false is returned. The radio reports the send through
     * the pending intent, a system-wide broadcast, so the receiver is registered with the context.
     */
    public boolean requestSendSMS() {
        // True only means the send was handed to SmsManager without an exception; the actual
        // outcome arrives later at smsbroadcastReceiver.
        boolean toStartInquiry = true;
        mContext.registerReceiver(smsbroadcastReceiver, new IntentFilter("com.huawei.rcs.send.sms"));
        SciLog.d(TAG, "requestSendSMS() enter. number is " + mShortMessageInfo.number[0]
                + ", message is " + mShortMessageInfo.message[0]);
        try {
            SmsManager smsManager = SmsManager.getDefault();
            // The action must match the filter registered above, or the sent-status broadcast
            // would not reach the receiver.
            Intent itSend = new Intent("com.huawei.rcs.send.sms");
            // With request code 0 and flags 0, repeated calls get the same PendingIntent for this
            // action.
            PendingIntent mSendPI = PendingIntent.getBroadcast(mContext, 0, itSend, 0);
            // No delivery-report intent is passed, so only the sent status is observed.
            smsManager.sendTextMessage(mShortMessageInfo.number[0], null,
                    mShortMessageInfo.message[0], mSendPI, null);
        } catch (Exception e) {
            SciLog.e(TAG, "sendSMS failed. error is " + e.getMessage());
            toStartInquiry = false;
            mContext.unregisterReceiver(smsbroadcastReceiver);
        }
        return toStartInquiry;
    }

}
