/*
 * Decides how an outgoing call request is handled and answers questions about the current call
 * state, using the RCS call, contact, login and system APIs. launchCall picks a path from the
 * network type, the SIM state and the IMS connection. On WIFI it hands over to launchCallOverWifi,
 * which starts ACT_CallOutGoing through launchOutgoingCall when IMS is connected. In every other
 * case it shows a toast or opens ACT_CallTerminateTip with an alert mode id. The session helpers
 * read the session count and the conference state, and isOnlyOneLivingCall decides what
 * saveCurrentCallNumber stores under "current_call_number" in shared preferences.
 */
package by.pribevia.maxiphone.android.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Surface;
import android.widget.Toast;

import by.pribevia.maxiphone.android.activity.ACT_CallOutGoing;
import by.pribevia.maxiphone.android.activity.ACT_CallTerminateTip;
import by.pribevia.maxiphone.android.permissions.PermissionChecker;
import by.pribevia.maxiphone2.R;

import com.huawei.rcs.call.CallApi;
import com.huawei.rcs.call.CallSession;
import com.huawei.rcs.call.ConferenceApi;
import com.huawei.rcs.call._CallApi;
import com.huawei.rcs.contact.ContactApi;
import com.huawei.rcs.contact.Phone;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.system.SysApi;

import java.util.List;

/**
 * 跟呼叫相关的工具类。
 */
public class CallUtil {
    /**
     * getContactDisplayName needs both permissions before it looks a contact up; if either is
     * missing, no lookup is made.
     */
    private static final String[] contactPermissions = new String[]{
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS};

    /**
     * The context must be an Activity, because the cast below is unchecked. With fielType 0 the
     * display rotation is subtracted and 360 is added to keep the result non-negative:
     * rotationIndex 90 on a display at 270 gives (90-270+360)%360 = 180. With fielType 1 it is
     * added: 90+270 = 360, which gives 0. Any other fielType returns 0.
     */
    public static int calculateRotation(Context mContext, int rotationIndex, int fielType){
        int degrees = 0;
        int rotation = ((Activity)mContext).getWindowManager().getDefaultDisplay().getRotation();
        // A rotation value outside the four Surface constants leaves degrees at 0.
        switch(rotation) {
            case Surface.ROTATION_0: degrees = 0; break;
            case Surface.ROTATION_90: degrees = 90; break;
            case Surface.ROTATION_180: degrees = 180; break;
            case Surface.ROTATION_270: degrees = 270; break;
        }

        int result = 0;
        switch (fielType) {
            case 0:
                result = (rotationIndex - degrees + 360) % 360;
                break;
            case 1:
                result = (rotationIndex + degrees) % 360;
                break;
            default:
                result = 0;
        }

        return result;
    }

    /**
     * Falls back to the "unknow" string in three cases: the contact permissions are missing, no
     * contact matches the number, or the contact has an empty display name.
     */
    public static String getContactDisplayName(Context context, String phoneNumber) {
        String name = null;
        Phone phoneContact = null;
        if (PermissionChecker.hasPermissions(context, contactPermissions)) {
            phoneContact = ContactApi.getPhone(phoneNumber);
        }

        if (phoneContact == null) {
            name = context.getResources().getString(R.string.unknow);
        } else {
            name = phoneContact.getDisplayname();
            if (TextUtils.isEmpty(name)) {
                name = context.getResources().getString(R.string.unknow);
            }
        }

        return name;
    }

    /**
     * A number that PhoneUtil rejects as invalid is returned exactly as it was passed in.
     */
    public static String formatNumber(String phoneNumber) {
        if (PhoneUtil.isValidPhoneNumber(phoneNumber)) {
            return PhoneUtil.normalizePhoneNumber(phoneNumber);
        }
        return phoneNumber;
    }

    /**
     * The IMS check only shows a toast and does not return, so the outgoing screen is started in
     * either case. The screen dials the SSOP number for ssop_type and receives forwardNumber as a
     * separate extra.
     */
    public static void launchSsopCall(Context context, int ssop_type, String forwardNumber) {
        if (!LoginApi.isImsConnected()) {
            LogApi.d("V2OIP", "CallUtil launchSsopCall: disconnect to ims server");
            Toast.makeText(context, R.string.out_of_service, Toast.LENGTH_LONG).show();
        }

        LogApi.d("V2OIP","CallUtil launchSsopCall: forwardNumber: " + forwardNumber);
        Intent intent = new Intent(context, ACT_CallOutGoing.class);
        String ssopSendingNumber = _CallApi.getSSOpNumberByType(ssop_type);
        intent.putExtra("contact_number", ssopSendingNumber);
        intent.putExtra("ssop_type", ssop_type);
        intent.putExtra("forward_number", forwardNumber);
        context.startActivity(intent);
    }

    /**
     * These are the alert mode ids used in this class: 4 means no network and a voice call with a
     * SIM. 5 means IMS is not connected on a voice call. 6 and 7 mean a voice or a video call over
     * SIM data.
     */
    public static void showCallTerminateTip(Context context, String callNumber, int alertModeId) {
        Intent intent = new Intent(context, ACT_CallTerminateTip.class);
        intent.putExtra("alert_mode_id", alertModeId);
        intent.putExtra("contact_number", callNumber);
        context.startActivity(intent);
    }

    public static void showCallTerminateTipWithDuration(Context context, String callNumber,
                                                        CharSequence duration, int alertModeId) {
        Intent intent = new Intent(context, ACT_CallTerminateTip.class);
        intent.putExtra("alert_mode_id", alertModeId);
        intent.putExtra("contact_number", callNumber);
        intent.putExtra("call_duration", duration);
        context.startActivity(intent);
    }

    /**
     * A number starting with "-" is treated as a contact that has no phone number; the call is
     * refused before the network is checked.
     */
    public static void launchCall(Context context, String callNumber, boolean isVideoCall) {
        if (callNumber != null && callNumber.startsWith("-")) {
            Toast.makeText(context, R.string.contact_no_phone, Toast.LENGTH_LONG).show();
            reportCallEvent(context, isVideoCall, "Send_Count");
            reportCallEvent(context, isVideoCall, "UI_CalleeNumber_error");
            return;
        }
        // The value is 4 when there is no network at all. Otherwise it is the SysApi type, where 1
        // is WIFI.
        int networkType = getCallNetworkType(context);
        // 1: WIFI
        if (networkType == 1) {
            launchCallOverWifi(context, callNumber, isVideoCall);
            return;
        }

        // With a SIM, the condition below is true when there is no network or IMS is connected.
        // Even with IMS connected over SIM data, no call is started: only a terminate tip with
        // mode 6 or 7 is shown.
        if (isSimReady(context)) {
            // 4: no network
            if ((networkType == 4)
                    || (networkType != 4 && LoginApi
                    .isImsConnected())) {

                /**
                 * No network access
                 */
                if (networkType == 4) {
                    // Without a network, video only gets a toast, while voice gets the tip screen
                    // with mode 4.
                    if (isVideoCall) {
                        LogApi.d("V2OIP", "CallUtil launchCall: no internet access with SIM card while try video");
                        Toast.makeText(context, R.string.sim_unavailable_network_video,
                                Toast.LENGTH_LONG).show();
                        reportCallEvent(context, isVideoCall, "Send_Count");
                        reportCallEvent(context, isVideoCall, "UI_NOAcess_NOWIFI_SIMOK");
                    } else {
                        LogApi.d("V2OIP", "CallUtil launchCall: no internet access with SIM card while try voice");
                        showCallTerminateTip(context, callNumber, 4);
                    }
                    return;
                }

                /**
                 * SIM Network access
                 */
                if (isVideoCall) {
                    LogApi.d("V2OIP", "CallUtil launchCall: ps access with SIM card while try video");
                    showCallTerminateTip(context, callNumber, 7);
                } else {
                    LogApi.d("V2OIP", "CallUtil launchCall: ps access with SIM card while try vocie");
                    showCallTerminateTip(context, callNumber, 6);
                }
            } else {
                // This branch means there is data access without WIFI and IMS is disconnected.
                if (isVideoCall) {
                    LogApi.d("V2OIP", "CallUtil launchCall: ps access but lost connection to ims server while try video");
                    Toast.makeText(context, R.string.out_of_service, Toast.LENGTH_LONG).show();
                    reportCallEvent(context, isVideoCall, "Send_Count");
                    reportCallEvent(context, isVideoCall, "UI_PSAcess_noSIM_LostConnection");
                } else {
                    LogApi.d("V2OIP", "CallUtil launchCall: ps access but lost connection to ims server while try vocie");
                    reportCallEvent(context, isVideoCall, "Send_Count");
                    reportCallEvent(context, isVideoCall, "UI_PSAcess_SimandIMSNotConnected");
                    showCallTerminateTip(context, callNumber, 5);
                }
            }
        } else {
            // This covers no SIM on a network other than WIFI, whatever the IMS state is.
            LogApi.d("V2OIP", "CallUtil launchCall: no wif no SIM card and lost connection to ims server");
            Toast.makeText(context, R.string.no_sim_no_net, Toast.LENGTH_LONG).show();
            reportCallEvent(context, isVideoCall, "Send_Count");
            reportCallEvent(context, isVideoCall, "UI_noWifi_noSIM_LostConnection");
        }
    }

    /**
     * The body is empty, so every reportCallEvent call in this class has no effect.
     */
    private static void reportCallEvent(Context context, boolean isVideoCall, String key) {
        // Does nothing.
    }


    /**
     * Returns true as soon as at least one call session exists, whatever state it is in.
     */
    public static boolean hasActiveCallSession() {
        return (0 < _CallApi.getCallSessionAmount());
    }

    /**
     * Returns true only when rangeBase is at least 3 and toSeeNum is at least 75% of it. For
     * example, base 4 with 3 gives 0.75, which is true; base 2 is false for any toSeeNum.
     */
    public static boolean isRatioWithinRange(double rangeBase, double toSeeNum) {
        return Double.compare(3, rangeBase) <= 0
                && Double.compare(0.75, toSeeNum / rangeBase) <= 0;
    }

    /**
     * Any SIM state other than SIM_STATE_ABSENT counts as ready, including a PIN-locked or unknown
     * state.
     */
    private static boolean isSimReady(Context context) {
        boolean ready = false;
        TelephonyManager telephoneManager = ((TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE));
        ready = !(TelephonyManager.SIM_STATE_ABSENT == telephoneManager.getSimState());

        return ready;
    }

    /**
     * The check for network availability runs first, so the SysApi type is only read when a
     * network exists.
     */
    private static int getCallNetworkType(Context mContext) {
        // 4 stands for no network
        if (!SysApi.NetUtils.isNetworkAvailable(mContext)) {
            return 4;
        } else {
            return SysApi.NetUtils.getNetworkType(mContext);
        }
    }



    /**
     * Makes no connectivity check of its own; launchCallOverWifi calls it only after confirming
     * IMS is connected.
     */
    public static void launchOutgoingCall(Context context, String number,
                                          boolean isVideo) {
        reportCallEvent(context, isVideo, "Send_Count");
        Intent launchIntent = new Intent(context, ACT_CallOutGoing.class);
        launchIntent.putExtra("call_type_video", isVideo);
        launchIntent.putExtra("contact_number", number);
        context.startActivity(launchIntent);
    }

    /**
     * The line is busy while a conference is active or while two or more sessions exist.
     */
    public static boolean isCallBusy() {
        return (isConferenceActive() || (2 <= _CallApi.getCallSessionAmount()));

    }

    /**
     * Only reached when the network type is 1. Without IMS, the SIM state decides the outcome:
     * with a SIM, video gets a toast and voice gets tip 5; without a SIM, a toast is shown.
     */
    private static void launchCallOverWifi(Context context, String number,
                                           boolean isVideo) {
        LogApi.d("V2OIP", "CallUtil handleWifiAccess Enter: ");
        if (LoginApi.isImsConnected()) {
            launchOutgoingCall(context, number, isVideo);
        } else {
            if (isSimReady(context)) {
                reportCallEvent(context, isVideo, "Send_Count");
                reportCallEvent(context, isVideo, "UI_SimandIMSNotConnected_inWIFI");
                if (isVideo) {
                    LogApi.d("V2OIP", "CallUtil handleWifiAccess: disconnect to ims server and try video call");
                    Toast.makeText(context, R.string.can_not_connect_to_sevver,
                            Toast.LENGTH_LONG).show();
                } else {
                    LogApi.d("V2OIP", "CallUtil handleWifiAccess: disconnect to ims server and try voice call");
                    showCallTerminateTip(context, number, 5);
                }
            } else {
                LogApi.d("V2OIP", "CallUtil handleWifiAccess: disconnect to ims server and no sim card");
                reportCallEvent(context, isVideo, "Send_Count");
                reportCallEvent(context, isVideo, "UI_NoSimandIMSNotConnected_inWIFI");
                Toast.makeText(context, R.string.no_sim_disconnect_wifi,
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    //判断是否有处于已建立状态的会议
    public static boolean isConferenceActive() {
        // Either API reporting a conference is enough for this to return true.
        return ConferenceApi.isConferenceEstablished() || _CallApi.isEnteredConference();
    }

    /***
     * 当前是否存在且只存在一个通话
     *
     * @return boolean
     */
    public static boolean isOnlyOneLivingCall() {
        // The two tests together require exactly one session. That session must also have status
        // 4, 5 or 6, and no conference may be active.
        long sessionAmount = _CallApi.getCallSessionAmount();
        if (0 != sessionAmount && 1 >= sessionAmount
                && !isConferenceActive()) {
            List<?> callSessionList = CallApi
                    .getCallSessionList();
            // Reading index 0 relies on the session list holding the one session counted above.
            CallSession session = (CallSession) callSessionList.get(0);
            boolean flag = false;

            if (session != null) {
                int sessionStatus = session.getStatus();
                LogApi.d("V2OIP", "hasOnlyOneLivingCall status = " + sessionStatus);
                if (sessionStatus == 4
                        || sessionStatus == 6
                        || sessionStatus == 5) {
                    flag = true;
                }
            }

            return flag;
        } else {
            return false;
        }
    }




    // 记录当前唯一通话的对端号码
    public static void saveCurrentCallNumber() {
        // The empty default is stored when there is not exactly one living call, which overwrites
        // any previously saved number.
        String currentNum = "";
        if (isOnlyOneLivingCall()) {
            List<?> callSessionList = CallApi.getCallSessionList();
            CallSession session = (CallSession) callSessionList.get(0);
            // The peer of the single session is used without a null check.
            currentNum = session.getPeer().getNumber();
        }
        SharedPrefsHelper.putString("current_call_number",
                currentNum);
        LogApi.d("V2OIP", "saveOnlyOneLivingCallNumber currentNum = "
                + currentNum);
    }
}
