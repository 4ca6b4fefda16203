/*
 * Reacts to two broadcasts: a data SMS and an RCS login status change. A data SMS whose whole body
 * is the device IMSI or the RCS private user identity followed by "-rcsconfiguration" cancels
 * notifications, logs out, resets settings and opens the OTP registration screen. A status change
 * with reason 513 does the same, while reason 0 opens registration only when another screen of the
 * app is in front. Status changes are ignored while the registration screen reports itself active.
 */
package by.pribevia.maxiphone.android.receiver;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;

import by.pribevia.maxiphone.android.activity.ACT_OTPRegister;
import by.pribevia.maxiphone.android.util.DialogUtil;
import by.pribevia.maxiphone.android.util.ImSettings;
import by.pribevia.maxiphone2.R;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.login.LoginApi;
import com.huawei.sci.SciCfg;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Network configuration trigger broadcast receiver
 */
public class NetCfgTriggerReceiver extends BroadcastReceiver {
    /**
     * Class name
     */
    private static final String TAG = NetCfgTriggerReceiver.class.getName();

    /**
     * Receive bradcast
     *
     * @param context [
     *                    Application context]
     * @param intent  [
     *                    Specifies the content of the broadcast]
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // Dispatches on the action string; any other action does nothing.
        LogApi.d(TAG, "NetCfgTriggerReceiver onReceive()");

        if ("android.intent.action.DATA_SMS_RECEIVED".equals(intent.getAction())) {
           handleSmsTrigger(context, intent);
        } else if ("com.huawei.rcs.login.STATUS_CHANGED".equals(intent.getAction())) {
        	/*用于处理在线到离线的业务变化*/
        	isInMainApp(context);
        	// Status handling is skipped when isActive returns true.
        	if (!ACT_OTPRegister.isActive()) {
        		// Runs only when ACT_OTPRegister is not active, so the screen is not opened a
        		// second time while registration is already under way.
        		handleImsStatus(context, intent);
        	}
        }
    }


    /**
     * Checks the top activity of the running tasks
     *
     * @param context [
     *                    Application context]
     * @return [
     * Whether an application activity other than the registration and welcome screens is on top]
     */
    private boolean isInMainApp(Context context) {
        // True only when the top activity belongs to the app's activity package and is neither the
        // OTP registration nor the login welcome screen; with no running task the name is empty
        // and the result is false.
        boolean isTip = false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningTaskInfo> runningTaskInfos = am.getRunningTasks(10);
        String currentActivityName = "";
        if (runningTaskInfos.size() >= 1) {
            ComponentName topActivity = runningTaskInfos.get(0).topActivity;
            currentActivityName = topActivity.getClassName();
        }
        if (currentActivityName.indexOf("by.pribevia.maxiphone.android.activity") >= 0
                && !"by.pribevia.maxiphone.android.activity.ACT_OTPRegister".equals(currentActivityName)
                && !"by.pribevia.maxiphone.android.activity.ACT_LoginWelcome".equals(currentActivityName)) {
            isTip = true;
        }

        return isTip;
    }

    /**
     * Logout then register the account.
     *
     * @param context Application context.
     */
    private void logoutAndRegister(Context context) {
        // Notifications are cancelled and a progress dialog is shown before logout; settings are
        // then reset and registration is started, in that order.
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();

        DialogUtil dlgUtil = new DialogUtil(context);
        dlgUtil.showCancelableProgressDialog(R.string.exiting, false);

        LoginApi.logout();

        ImSettings.initSettings(context);
        Intent intent = new Intent(context, ACT_OTPRegister.class);
        // NEW_TASK is needed because the context comes from a broadcast receiver, not from an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Handle the IMS connection status change
     *
     * @param context Application context
     * @param intent  Status change broadcast carrying the reason code
     */
    private void handleImsStatus(Context context, Intent intent) {
        // A missing reason becomes -1 and falls through to default, so nothing happens.
        int imsResult = intent.getIntExtra("reason", -1);
        LogApi.d(TAG, "Receivte ims connection staus change broadcast: result code = " + imsResult);
        switch (imsResult) {
            case 0:
                if (isInMainApp(context)) {
                    ACT_OTPRegister.start(context);
                }
                break;
            case 513: {
                logoutAndRegister(context);
                break;
            }
            default:
                break;
        }
    }

    // Checks whether the data SMS body is "<imsi or impi>-rcsconfiguration"
    private boolean isRcsConfigSms(Context context, Intent intent) {
        // Concatenates the user data of every PDU in order and compares the result with two
        // patterns built from the IMSI and the private user identity. Pattern.quote makes each
        // identity literal and matches() needs the whole body, so for an IMSI 12345 only the exact
        // body "12345-rcsconfiguration" qualifies. A null identity is turned into the text "null"
        // by String.valueOf.
        boolean isRcsConfigSms_temp = false;
        String imsi = "";
        String impi = "";
        StringBuffer smsBody = new StringBuffer();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            Object[] smsextras = (Object[]) extras.get("pdus");
            SmsMessage[] smsmsg = new SmsMessage[smsextras.length];

            for (int i = 0; i < smsmsg.length; i++) {
                smsmsg[i] = SmsMessage.createFromPdu((byte[]) smsextras[i]);
                if (smsmsg[i] != null) {
                    if (smsmsg[i].getUserData() != null) {
                        // The bytes are decoded with the platform default charset.
                        smsBody.append(new String(smsmsg[i].getUserData()));
                    }
                }
            }
            LogApi.i("SmsDemo", "msgBody=" + smsBody);
        }
        // An empty body returns false without querying either identity.
        if (smsBody != null && smsBody.length() > 0) {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            imsi = telephonyManager.getSubscriberId();
            LogApi.i("SmsDemo", "imsi=" + imsi);

            String imsiSmsTrigger = "^" + Pattern.quote(String.valueOf(imsi)) + "-rcsconfiguration$";
            Pattern imsiSmsTriggerPattern = Pattern.compile(imsiSmsTrigger);
            Matcher imsiSmsTriggerMatcher = imsiSmsTriggerPattern.matcher(smsBody);
            impi = SciCfg.getDmParam("./3GPP_IMS/RCS/Private_user_identity");
            LogApi.i("SmsDemo", "impi=" + impi);

            String impiSmsTrigger = "^" + Pattern.quote(String.valueOf(impi)) + "-rcsconfiguration$";
            Pattern impiSmsTriggerPattern = Pattern.compile(impiSmsTrigger);
            Matcher impiSmsTriggerMatcher = impiSmsTriggerPattern.matcher(smsBody);
            if (imsiSmsTriggerMatcher.matches() || impiSmsTriggerMatcher.matches()) {   //See if it matches the preset format
                isRcsConfigSms_temp = true;
            }
        }

        return isRcsConfigSms_temp;
    }

    
    /**
     * A matching SMS forces logout and a new registration; anything else is only logged.
     */
    private void handleSmsTrigger(Context context, Intent intent) {
        if (isRcsConfigSms(context, intent)) {
            logoutAndRegister(context);
        } else {
            LogApi.d(TAG, "NetCfgTriggerReceiver handleSmsTrigger() sms no match");
        }
    }
}
