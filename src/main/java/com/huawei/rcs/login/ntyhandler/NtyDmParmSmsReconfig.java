/*
 * Listens for a trigger data SMS and, when its text names this device, resets state and logs out.
 * registerNetCfgTriggerReceiver first runs isSdkParseUdhSms, which reads two login configs and
 * stores the port in SmsPort. Only when SDK parsing is selected does it register the static
 * receiver for data SMS on that port. On a match, the receiver calls reStartRCS, which clears
 * notifications, logs out and broadcasts a reconfig event locally.
 */
package com.huawei.rcs.login.ntyhandler;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.login.LoginApi;
import com.huawei.sci.SciCfg;
import com.huawei.sci.SciLog;

import java.io.UnsupportedEncodingException;

public class NtyDmParmSmsReconfig
{
    private static final String TAG = "NtyDmParmSmsReconfig";

    private static final String DEFAULT_NORMAL_SMS_PORT = "0";

    private static final String DEFAULT_UDH_SMS_PORT = "37273";

    private static final String SDK_PARSE_SMS = "0";

    /**
     * Written as a side effect of isSdkParseUdhSms and read by the intent filter, so it holds the
     * port from the most recent check.
     */
    private static String SmsPort = "";

    private static Context mContext = null;

    private static boolean isSdkParseUdhSms()
    {
        // config 68: who parses the trigger SMS, config 67: trigger SMS port
        String normalOrUdhParams = LoginApi.getConfig(68, Integer.MAX_VALUE);
        if (normalOrUdhParams == null || normalOrUdhParams.equals(""))
        {
            normalOrUdhParams = SDK_PARSE_SMS;
        }

        SmsPort = LoginApi.getConfig(67, Integer.MAX_VALUE);
        if (SmsPort == null || SmsPort.equals(""))
        {
            SmsPort = DEFAULT_UDH_SMS_PORT;
        }
        // True only when the parser setting is "0" and the port is not "0". For example, both
        // configs unset gives "0" and DEFAULT_UDH_SMS_PORT, so the SDK parses, while a port config
        // of "0" takes the UI path.
        return normalOrUdhParams.equals(SDK_PARSE_SMS)
                && !SmsPort.equals(DEFAULT_NORMAL_SMS_PORT);
    }

    private static boolean parseTriggerSms(Context context, Intent intent)
    {
        Bundle bundle = null;
        try
        {
            bundle = intent.getExtras();
        }
        catch (Exception e)
        {
            LogApi.e(TAG, "parseTriggerSms exception : " + e.getMessage());
        }
        String MsgBody = "";
        byte[] data = null;
        if (bundle != null)
        {
            // Each "pdus" entry becomes an SmsMessage; when several carry user data, only the last
            // one's bytes stay in data.
            Object[] myOBJpdus = (Object[])bundle.get("pdus");
            SmsMessage[] messages = new SmsMessage[myOBJpdus.length];
            for (int i = 0; i < messages.length; i++)
            {
                messages[i] = SmsMessage.createFromPdu((byte[])myOBJpdus[i]);
                if ((messages[i] != null)
                        && (messages[i].getUserData() != null))
                {
                    data = messages[i].getUserData();
                }
            }
            if (data == null)
            {
                return false;
            }
            try
            {
                MsgBody = new String(data, "UTF-16BE");
            }
            catch (UnsupportedEncodingException e)
            {
                LogApi.e(TAG, "msgBody turn to UTF-16BE failed.");
                return false;
            }
            LogApi.i(TAG, "msgBody = " + MsgBody);
        }

        // An empty body, including when the extras were missing or unreadable, skips both checks
        // and returns false.
        if (MsgBody.length() > 0)
        {
            TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

            String imsi = tm.getSubscriberId();
            // A match is the body equal to the subscriber ID, or to the DM private user identity,
            // followed by "-rcscfg"; identity X needs exactly "X-rcscfg".
            if (MsgBody.equals(imsi + "-rcscfg"))
            {
                return true;
            }
            String phoneNumEx = SciCfg.getDmParam("./3GPP_IMS/RCS/Private_user_identity");
            if (MsgBody.equals(phoneNumEx + "-rcscfg"))
            {
                return true;
            }
        }
        return false;
    }

    private static void reStartRCS(Context context)
    {
        // SciCfg.setVers(0, 0) and notification clearing run before logout, and the UI gets the
        // PARAM_RECONFIG broadcast with reason 39 only afterwards.
        SciCfg.setVers(0, 0);
        ((NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        LoginApi.logout();
        final Intent intent = new Intent("com.huawei.rcs.login.PARAM_RECONFIG");
        intent.putExtra("reason", 39);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        SciLog.logNty(TAG, "EVENT_PARAM_RECONFIG: notify UI logout");

    }

    private static BroadcastReceiver NetCfgTriggerReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {

            SciLog.d(TAG, "NetCfgTrigger broadcast receive");

            if (parseTriggerSms(context, intent))
            {

                reStartRCS(context);

            }
        }
    };

    public static void registerNetCfgTriggerReceiver(Context context)
    {
        mContext = context;
        if (isSdkParseUdhSms())
        {
            SciLog.d(TAG, "SDK reconfig DM param");
            IntentFilter filter = new IntentFilter("android.intent.action.DATA_SMS_RECEIVED");
            filter.addDataScheme("sms");
            filter.addDataAuthority("localhost", SmsPort);
            mContext.registerReceiver(NetCfgTriggerReceiver, filter);
        }
        else
        {
            SciLog.d(TAG, "UI reconfig DM param");
        }

    }

    public static void unRegisterNetCfgTriggerReceiver(Context context)
    {
        // Re-reads both configs, so unregistering happens only if they still select SDK parsing;
        // it uses the Context stored at registration.
        if (isSdkParseUdhSms())
        {
            mContext.unregisterReceiver(NetCfgTriggerReceiver);
        }
    }
}
