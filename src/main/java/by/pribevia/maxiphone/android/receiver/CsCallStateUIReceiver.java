/*
 * Reacts to phone call broadcasts by ending RCS video shares and by starting or stopping
 * RcsVideoShareService according to the call state. An outgoing call broadcast only ends the
 * shares. Other broadcasts read the current state from TelephonyManager rather than from the
 * intent.
 */
package by.pribevia.maxiphone.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import by.pribevia.maxiphone.android.service.RcsVideoShareService;
import by.pribevia.maxiphone.android.util.SharedPrefsHelper;

import com.huawei.rcs.call.CallApi;
import com.huawei.rcs.call.CallSession;
import com.huawei.rcs.log.LogApi;

import java.util.List;

public class CsCallStateUIReceiver extends BroadcastReceiver {

    private static final String TAG = CsCallStateUIReceiver.class.getSimpleName();

    /**
     * Ends video share on every session of type 2 in the call session list; a null list means
     * there is nothing to end.
     */
    public void terminateVideoShares() {
        List<CallSession> callSessions = CallApi.getCallSessionList();

        if (callSessions != null) {

            for (CallSession callSession : callSessions) {
                if (2 == callSession.getType()) {
                    callSession.termVideoShare();
                }
            }
        }
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }

        LogApi.d(TAG, "CsCallStateUIReceiver onReceive phoneNumber " + intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER) + "   CsCallStateUIReceiver onReceive: action=" + intent.getAction());


        // Returns before the call state is read, so an outgoing call never starts the video share
        // service here.
        if (Intent.ACTION_NEW_OUTGOING_CALL.equals(intent.getAction())) {
            terminateVideoShares();
            return;
        }

        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        LogApi.d(TAG, "CsCallStateUIReceiver onReceive: tm.getCallState()=" + tm.getCallState());
        switch (tm.getCallState()) {
            // 挂机
            case TelephonyManager.CALL_STATE_IDLE: {
                // Back to idle: both chat-on-call flags are cleared before the shares end and the
                // service stops.
                SharedPrefsHelper.putBoolean("is_chating_on_call", false);
                SharedPrefsHelper.putBoolean("is_chating_on_cscall", false);

                terminateVideoShares();
                context.stopService(new Intent(context, RcsVideoShareService.class));
                break;
            }
            // 来电
            case TelephonyManager.CALL_STATE_RINGING: {
                String incomingNumber = intent.getExtras().getString(TelephonyManager.EXTRA_INCOMING_NUMBER);
                LogApi.d(TAG, "CsCallStateUIReceiver incomingNumber=" + incomingNumber);

                terminateVideoShares();
                break;
            }
            case TelephonyManager.CALL_STATE_OFFHOOK: {
                // Passes the incoming number extra as the contact; on broadcasts without that
                // extra it is null.
                context.startService(new Intent(context, RcsVideoShareService.class).putExtra("CS_CALL_CONTACT",
                        intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER)));
                break;
            }
        }
    }
}
