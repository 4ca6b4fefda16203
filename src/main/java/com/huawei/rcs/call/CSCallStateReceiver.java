/*
 * Tracks the phone's circuit-switched call state from outgoing-call and phone-state broadcasts,
 * and forwards each change to SciCall. The state lives in static flags, so it survives across
 * receiver instances and isCSCallStateIdle can read it. setMonitorCSCallState can switch off all
 * handling, and isCSCallHoldVoip decides whether off-hook is reported for outgoing calls. All
 * handling runs inside one try block that only logs exceptions.
 */
package com.huawei.rcs.call;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.system.SysApi;
import com.huawei.sci.SciCall;

public class CSCallStateReceiver extends BroadcastReceiver
{
    private static final String TAG = "V2OIP";
    
    private static final String REGEX_CONSTANT_NUMBERS = "[0-9]+";
    
    /**
     * Starts true. It is cleared by an outgoing call with a digits-only number, by ringing or by
     * off-hook, and it is set again only on idle.
     */
    private static boolean isCSCallStateIdle = true;
    
    /**
     * When false, onReceive returns right after logging, so none of the flags change.
     */
    private static boolean ifMonitorCSCallState = true;
    
    protected static boolean ifMonitorCSCallState()
    {
        return ifMonitorCSCallState;
    }
    
    protected static void setMonitorCSCallState(boolean ifMonitorCSCallState)
    {
        CSCallStateReceiver.ifMonitorCSCallState = ifMonitorCSCallState;
    }
    
    /**
     * Set on ringing and cleared on idle, so at off-hook it tells whether the call started as
     * incoming.
     */
    private static boolean isCSCallIncoming = false;
    
    /**
     * Defaults to true. When false, off-hook is reported to SciCall only for calls that rang
     * first.
     */
    private static boolean isCSCallHoldVoipFlag = true;
    
    public static void isCSCallHoldVoip(boolean isCSCallHoldVoipFlag)
    {
        LogApi.d(TAG, "isCSCallHoldVoip set isCSCallHoldVoipFlag = " + isCSCallHoldVoipFlag);
        CSCallStateReceiver.isCSCallHoldVoipFlag = isCSCallHoldVoipFlag;
    }
    
    @Override
    public void onReceive(Context context, Intent intent)
    {
        try
        {
            LogApi.d(TAG, "CSCallStateReceiver onReceive: action " + intent.getAction() + " ifMonitorCSCallState = "
                + ifMonitorCSCallState);
            if (!ifMonitorCSCallState)
            {
                return;
            }
            
            String action = intent.getAction();
            if (action == null)
            {
                LogApi.e(TAG, "CSCallStateReceiver action is null");
                return;
            }
            
            // Every other action is treated as a phone-state broadcast and read for its state and
            // incoming number.
            if (action.equals(Intent.ACTION_NEW_OUTGOING_CALL))
            {
                String number = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
                LogApi.d(TAG, "CSCallStateReceiver onReceive outgoing numuber: " + number);
                // Without a ready SIM, the outgoing call is not reported and the idle flag is left
                // as it was.
                if (!SysApi.PhoneUtils.isSimCardReady(context))
                {
                    LogApi.d(TAG, "CSCallStateReceiver SimCard is not ready");
                    return;
                }
                
                // Only all-digit numbers pass: "+4412" or "*21#" fail the pattern, so nothing is
                // reported and the idle flag keeps its value.
                if (number != null && number.matches(REGEX_CONSTANT_NUMBERS))
                {
                    SciCall.notifyCSOutgoing(number);
                    isCSCallStateIdle = false;
                }
            }
            else
            {
                String callstate = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
                String number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
                LogApi.d(TAG, "CSCallStateReceiver onReceive: cscall state " + callstate + " number = " + number);
                // The three state checks are separate ifs, and a single state string can match at
                // most one of them.
                if (TelephonyManager.EXTRA_STATE_RINGING.equals(callstate))
                {
                    isCSCallStateIdle = false;
                    LogApi.d(TAG, "CSCallStateReceiver in isCSCallIncoming set isCSCallIncoming true");
                    isCSCallIncoming = true;
                    // Ringing with an empty or null number still sets both flags but skips the
                    // incoming notice.
                    if (!TextUtils.isEmpty(number))
                    {
                        SciCall.notifyCSIncoming(number);
                    }
                }
                if (TelephonyManager.EXTRA_STATE_IDLE.equals(callstate))
                {
                    isCSCallStateIdle = true;
                    LogApi.d(TAG, "CSCallStateReceiver in EXTRA_STATE_IDLE set isCSCallIncoming false");
                    isCSCallIncoming = false;
                    SciCall.notifyCSIdle();
                }
                if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(callstate))
                {
                    isCSCallStateIdle = false;
                    LogApi.d(TAG, "CSCallStateReceiver in EXTRA_STATE_OFFHOOK isCSCallIncoming = " + isCSCallIncoming
                        + ", isCSCallHoldVoipFlag = " + isCSCallHoldVoipFlag);
                    // Example: an outgoing call with the flag set false reaches off-hook with
                    // isCSCallIncoming false, so SciCall gets no off-hook notice; an answered
                    // incoming call always gets one.
                    if (isCSCallHoldVoipFlag || isCSCallIncoming)
                    {
                        SciCall.notifyCSOffHook();
                    }
                }
            }
            LogApi.d(TAG, "CSCallStateReceiver isCSCallIncoming = " + isCSCallIncoming);
            LogApi.d(TAG, "CSCallStateReceiver isCSCallStateIdle = " + isCSCallStateIdle);
        }
        catch (Exception e)
        {
            LogApi.e(TAG, "CSCallStateReceiver exception : " + e.getMessage());
        }
    }
    
    public static boolean isCSCallStateIdle()
    {
        return isCSCallStateIdle;
    }
}
