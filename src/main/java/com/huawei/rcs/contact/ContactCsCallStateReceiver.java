package com.huawei.rcs.contact;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.system.SysApi;
import com.huawei.sci.SciCapq;

/**
 * Forwards phone call state changes to SciCapq.notifyCsCallState as an integer code. The codes are
 * 3 for a new outgoing call with its number, 2 for ringing with the caller's number, 0 for idle
 * and 1 for off-hook. Idle and off-hook are sent with a null number. An outgoing call is forwarded
 * only when the SIM card is ready and the number is non-empty. Any exception raised while handling
 * a broadcast is caught and logged, so nothing propagates out of onReceive.
 */
public class ContactCsCallStateReceiver extends BroadcastReceiver {
    private static final String TAG = "ContactCsCallStateReceiver";

    /**
     * Sent in place of the caller's number when a ringing broadcast carries none, so the ringing
     * notification never passes a null or empty number.
     */
    private static final String INVISIBLE_NUMBER = "invalidnumber";

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String strAction = intent.getAction();
            LogApi.d(TAG, "onReceive: action " + strAction);
            if (strAction == null) {
                LogApi.e(TAG, "onReceive action is null");
                return;
            }
            // Every path in this branch returns, so the phone-state handling below runs only for
            // other actions.
            if (strAction.equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
                String strNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
                LogApi.d(TAG, "onReceive outgoing numuber: " + strNumber);

                if (!SysApi.PhoneUtils.isSimCardReady(context)) {
                    LogApi.d(TAG, "SimCard is not ready");
                    return;
                }

                if (!TextUtils.isEmpty(strNumber)) {
                    SciCapq.notifyCsCallState(strNumber, 3);
                    return;
                }
                return;
            }

            // Any action other than an outgoing call is read as a phone-state broadcast. If the
            // state extra is missing or unrecognized, none of the three checks below match and
            // nothing is sent.
            String strState = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
            String strNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
            LogApi.d(TAG, "onReceive: cscall state " + strState + " number = " + strNumber);

            if (TelephonyManager.EXTRA_STATE_RINGING.equals(strState)) {
                SciCapq.notifyCsCallState(TextUtils.isEmpty(strNumber) ? INVISIBLE_NUMBER
                        : strNumber, 2);
            }

            if (TelephonyManager.EXTRA_STATE_IDLE.equals(strState)) {
                // no number is passed for the idle state
                SciCapq.notifyCsCallState(null, 0);
            }

            if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(strState)) {
                // no number is passed for the off-hook state
                SciCapq.notifyCsCallState(null,
                        1);
            }
        } catch (Exception e) {
            LogApi.e(TAG, TAG + " exception : " + e.getMessage());
        }
    }
}
