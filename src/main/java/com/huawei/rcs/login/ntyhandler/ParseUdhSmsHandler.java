/*
 * Carries a one-time verify code from a data SMS into the login flow when the password is missing,
 * or hands that job to the UI. onPasswordMissed reads the parse mode and port from config and
 * stores the port in SmsPort. If the UI parses, it sends a local broadcast. Otherwise it registers
 * mParseUdhSmsReceiver for data SMS on that port. The receiver decodes the message, and either
 * starts HTTPS with the extracted digits or broadcasts an unknown-error status change.
 * isParseUdhSmsReceiverRegistered makes unregisterParseUdhSmsReceiver act only after a
 * registration.
 */
package com.huawei.rcs.login.ntyhandler;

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
import com.huawei.rcs.login._LoginApi;
import com.huawei.sci.SciCfg;
import com.huawei.sci.SciLog;
import com.huawei.sci.SciSys;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parse UDH SMS Handler
 * 
 */
public class ParseUdhSmsHandler {
    private static final String TAG = "ParseUdhSmsReceiver";
    /**
     * Used when config entry 67 is null or empty.
     */
    private static final String DEFAULT_UDH_SMS_PORT = "37273";
    /**
     * A configured port equal to this value sends parsing to the UI, whatever the parse mode says.
     */
    private static final String DEFAULT_NORMAL_SMS_PORT = "0";
    /**
     * Parse-mode value that sends the code to the UI; any other value lets the SDK parse, unless
     * the port is "0".
     */
    private static final String UI_PARSE_SMS = "1";
    private static final String SDK_PARSE_SMS = "0";
    /**
     * Written on each onPasswordMissed call and passed to the receiver's intent filter.
     */
    private static String SmsPort = "";

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered, so
     * this flag guards the unregister call.
     */
    private static boolean isParseUdhSmsReceiverRegistered = false;

    /**
     * Receives the verify code data SMS and starts HTTPS with the OTP,
     * unless it is a reconfiguration SMS.
     */
    private static BroadcastReceiver mParseUdhSmsReceiver = new BroadcastReceiver() {
        // A reconfig SMS ends here with no HTTPS start and no error broadcast; only a null or
        // empty code triggers the error broadcast.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (null == intent) {
                return;
            }
            String strVerifyCode = parseVerifyCodeSms(context, intent);
            if (strVerifyCode != null && !strVerifyCode.equals("")) {
                if (!isReconfigSms(context, strVerifyCode)) {
                    SciCfg.startHttpsWithOTP("", strVerifyCode);
                }
            } else {
                sendUnknowErrorBroadcast(context);
            }

        }
    };

    /**
     * Matches the whole text against two forms, the subscriber ID followed by "-rcscfg" or the DM
     * private user identity followed by "-rcscfg"; the second is read only when the first does not
     * match.
     */
    private static boolean isReconfigSms(Context context, String strVerifyCode) {
        boolean res = false;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (strVerifyCode.equals(tm.getSubscriberId() + "-rcscfg")) {
            res = true;
        } else {
            String impu = SciCfg.getDmParam("./3GPP_IMS/RCS/Private_user_identity");
            if (strVerifyCode.equals(impu + "-rcscfg")) {
                res = true;
            }
        }
        return res;
    }

    public static void onPasswordMissed(Context context, String cookie) {
        // A null or empty parse mode falls back to SDK parsing.
        String uiParseSms = LoginApi.getConfig(68, Integer.MAX_VALUE);
        if ((uiParseSms == null) || uiParseSms.equals("")) {
            uiParseSms = SDK_PARSE_SMS;
        }
        SmsPort = LoginApi.getConfig(67, Integer.MAX_VALUE);
        if ((SmsPort == null) || SmsPort.equals("")) {
            SmsPort = DEFAULT_UDH_SMS_PORT;
        }
        // With parse mode "0" and an empty port, the port becomes 37273, so the SDK registers its
        // receiver. Parse mode "1", or a port of "0", takes the UI branch.
        if (uiParseSms.equals(UI_PARSE_SMS) || SmsPort.equals(DEFAULT_NORMAL_SMS_PORT)) {
            SciLog.d(TAG, "UI parse OTP udh sms");
            SciLog.logNty(TAG, "send Password Missed broadcast to UI");
            // The cookie extra is added only when non-null, so UI receivers must allow for it
            // being absent.
            Intent intent = new Intent("com.huawei.rcs.login.PASSWORD_MISSED");
            intent.putExtra("reason", 20);
            if (cookie != null) {
                intent.putExtra("cookie", cookie);
            }
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        } else {
            SciLog.d(TAG, "SDK parse OTP udh sms");
            // Each call registers the receiver again without checking the flag first.
            ParseUdhSmsHandler.registerParseUdhSmsReceiver(SmsPort);
        }
    }

    /**
     * Returns the first run of digits, the whole text for a reconfig SMS, or null when there is no
     * bundle, no user data, no text or no digits.
     */
    private static String parseVerifyCodeSms(Context context, Intent intent) {
        Bundle bundle = null;
        byte[] sms = null;
        // If getExtras throws, bundle stays null and the method returns null, which the receiver
        // turns into the error broadcast.
        try {
            bundle = intent.getExtras();
        } catch (Exception e) {
            LogApi.e(TAG, "parseVerifyCodeSms exception : " + e.getMessage());
        }
        if (bundle != null) {
            Object[] pdus = (Object[]) bundle.get("pdus");
            SmsMessage[] messages = new SmsMessage[pdus.length];
            byte[] smsData = null;
            /*
             * If receiving long SMS , pdus array length is lager than 1
             */
            for (int i = 0; i < messages.length; i++) {
                messages[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
                if (messages[i] != null) {
                    if (messages[i].getUserData() != null) {
                        // The loop keeps overwriting smsData, so only the last PDU with user data
                        // is decoded.
                        smsData = messages[i].getUserData();
                    }
                }
            }
            sms = smsData;
        }

        if (sms != null) {
            String otpPattern = null;
            String strSms = null;
            try {
                // The payload is read as UTF-16 big-endian, two bytes per character; for example,
                // the bytes 00 34 00 32 give "42".
                strSms = new String(sms, "UTF-16BE");
            } catch (UnsupportedEncodingException e1) {
                LogApi.d(TAG, "parseVerifyCodeSms() fail, take place  UnsupportedEncodingException ");
                strSms = "";
            }
            LogApi.d(TAG, "parseVerifyCodeSms() msgBody length = " + strSms.length());
            if (strSms.length() > 0) {
                // A reconfig text is returned unchanged so onReceive's own isReconfigSms check
                // matches it again and skips the OTP login.
                if (!isReconfigSms(context, strSms)) {
                    // The verify code is the first run of digits in the message
                    Pattern otpPat = Pattern.compile("\\d+");
                    Matcher otpMatch = otpPat.matcher(strSms);
                    // For "Code 4821, valid 5 min" the match gives "4821"; the later "5" is
                    // ignored.
                    if (otpMatch.find()) {
                        otpPattern = otpMatch.group();
                    }
                } else {
                    otpPattern = strSms;
                }
            }
            return otpPattern;
        }
        return null;
    }

    private static void registerParseUdhSmsReceiver(String smsPort) {
        IntentFilter filter = new IntentFilter("android.intent.action.DATA_SMS_RECEIVED");
        filter.addDataScheme("sms");
        // Only data SMS addressed to this port on the sms scheme reach the receiver; text SMS are
        // not delivered to it.
        filter.addDataAuthority("localhost", smsPort);
        // Registration uses _LoginApi.mContext, not the caller's context, so unregistering must
        // use the same context.
        _LoginApi.mContext.registerReceiver(mParseUdhSmsReceiver, filter);
        isParseUdhSmsReceiverRegistered = true;
    }

    private static void sendUnknowErrorBroadcast(Context context) {
        // A local broadcast reaches only receivers in this app process; the old status is read
        // from SciSys at send time.
        SciLog.logNty(TAG, "EVENT_LOGIN_STATUS_CHANGED: disconnected, reason unknow");
        Intent intent = new Intent("com.huawei.rcs.login.STATUS_CHANGED");
        intent.putExtra("old_status", SciSys.getServerLoginStatus());
        intent.putExtra("new_status", 2);
        intent.putExtra("reason", 6);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * unregister Parse Udh Sms Receiver
     */
    public static void unregisterParseUdhSmsReceiver() {
        // The receiver is registered only once the SDK parses an OTP SMS.
        if (isParseUdhSmsReceiverRegistered) {
            // Clearing the flag afterwards lets a later onPasswordMissed register again.
            _LoginApi.mContext.unregisterReceiver(mParseUdhSmsReceiver);
            isParseUdhSmsReceiverRegistered = false;
        }
    }
}
