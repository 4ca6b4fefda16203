/*
 * Static entry points for starting or joining audio and video conferences, each forwarding to
 * _CallApi and returning its CallSession, or null when a check fails first. Password-less
 * overloads pass a null password. The quickJoin variants pass either 0L when there are no options
 * or a fresh SciXBuffer holding one value. setConferenceInfo and the two initiate methods share a
 * stored id and password: the setter fills them, and an initiate call uses them once and clears
 * them.
 */
package com.huawei.rcs.call;

import android.text.TextUtils;

import com.huawei.rcs.log.LogApi;
import com.huawei.sci.SciLog;
import com.huawei.sci.SciXBuffer;

public class MeetingApi extends CallApi {
    private static final String TAG = "MeetingApi";

    /**
     * Shared by every caller through static state; only setConferenceInfo writes values, and only
     * a successful initiate call resets them to null.
     */
    private static String conferencId = null;
    private static String conferencePwd = null;

    public static CallSession callAudioConf(String telnum, String conferenceId, String confSubject) {

        // Same call as the four-argument overload with a null password, but without its API log
        // line.
        return _CallApi.callAudioConf(telnum, conferenceId, confSubject, null);
    }

    public static CallSession callAudioConf(String telnum, String conferenceId, String confSubject, String passwd) {

        SciLog.logApi(TAG, "callAudioConf with password");

        return _CallApi.callAudioConf(telnum, conferenceId, confSubject, passwd);
    }

    public static CallSession callAudioInstantConf(String telephoneNumber, MeetingParams meetingParams) {
        CallSession callSession = null;
        // A null meetingParams returns null without reaching _CallApi; telephoneNumber is passed
        // on unchecked.
        if (meetingParams == null) {
            LogApi.e(TAG, "MeetingApi callAudioInstantConf meetingParams is null.");
            return callSession;
        }

        callSession = _CallApi.callAudioInstantConf(telephoneNumber, meetingParams);

        return callSession;

    }

    public static CallSession callVideoConf(String telnum, String conferenceId, String confSubject) {

        return _CallApi.callVideoConf(telnum, conferenceId, confSubject, null);
    }

    public static CallSession callVideoConf(String telnum, String conferenceId, String confSubject, String passwd) {

        SciLog.logApi(TAG, "callVideoConf with password");

        return _CallApi.callVideoConf(telnum, conferenceId, confSubject, passwd);
    }

    public static CallSession callVideoInstantConf(String telephoneNumber, MeetingParams meetingParams) {
        CallSession callSession = null;
        if (meetingParams == null) {
            LogApi.e(TAG, "MeetingApi callVideoInstantConf meetingParams is null.");
            return callSession;
        }

        callSession = _CallApi.callVideoInstantConf(telephoneNumber, meetingParams);

        return callSession;

    }

    public static CallSession initiateAudioCall(String number) {
        CallSession callSession = null;
        // Both stored values must be non-empty; otherwise nothing is cleared and null is returned.
        // Example: after setConferenceInfo("123", "pw") the first call joins and clears the pair,
        // so a second call logs and returns null.
        if (TextUtils.isEmpty(conferencId) || TextUtils.isEmpty(conferencePwd)) {
            LogApi.e("V2OIP", "MeetingApi initiateAudioCall conferencId or conferencePdw is empty");
        } else {
            // The stored password goes in the third position, the one quickJoinAudioConf names
            // confSubject.
            callSession = quickJoinAudioConf(number, conferencId, conferencePwd);
            conferencId = null;
            conferencePwd = null;
        }
        return callSession;
    }

    public static CallSession initiateVideoCall(String number) {
        CallSession callSession = null;
        if (TextUtils.isEmpty(conferencId) || TextUtils.isEmpty(conferencePwd)) {
            LogApi.e("V2OIP", "MeetingApi initiateAudioCall conferencId or conferencePdw is empty");
        } else {
            callSession = quickJoinVideoConf(number, conferencId, conferencePwd);
            conferencId = null;
            conferencePwd = null;
        }
        return callSession;
    }

    public static CallSession quickJoinAudioConf(String telnum, String conferenceId, String confSubject) {
        // 0L is passed when there are no options, the same value that XBufCreate returns on
        // failure in the methods below.
        return _CallApi.quickJoinAudioConf(telnum, conferenceId, confSubject, 0L);

    }

    public static CallSession quickJoinDesktopSharingConf(String telnum, String conferenceId, String confSubject) {
        LogApi.d(TAG, "quickJoinDesktopSharingConf number is " + telnum);
        CallSession session = null;
        long optParams = SciXBuffer.XBufCreate("joinMeeting");
        // A zero handle means the buffer was not created, so the join is skipped and null is
        // returned.
        if (optParams == 0) {
            LogApi.e(TAG, "quickJoinDesktopSharingConf SciXBuffer.XBufCreate failed!");
            return session;
        }
        
        SciXBuffer.XBufAddUInt(optParams, 10, 1);
         
        // Desktop sharing joins through the audio-conference path, told apart only by the option
        // buffer.
        session = _CallApi.quickJoinAudioConf(telnum, conferenceId, confSubject, optParams); 
        return session;
    }

    public static CallSession quickJoinMultiStreamVideoConf(String telnum, String confId, String confSubject,
            MeetingParams meetingParams) {

        LogApi.d(TAG, "CallApi quickJoinMultiStreamVideoConf number is " + telnum);
        CallSession callSession = null;
 
        long opt = SciXBuffer.XBufCreate("scheduleMeeting");
        if (opt == 0) {
            LogApi.e(TAG, "MeetingManageApi scheduleMeeting SciXBuffer.XBufCreate failed!");
            return callSession;
        } 
        // Writes value 1 under tag 9, then hands this buffer to the video join.
        SciXBuffer.XBufAddUInt(opt, 9, 1); 

        callSession = _CallApi.quickJoinVideoConf(telnum, confId, confSubject, opt);

        return callSession;
    }

    public static CallSession quickJoinVideoConf(String telnum, String confId, String confSubject) {

        return _CallApi.quickJoinVideoConf(telnum, confId, confSubject, 0L);
    }

    public static void setConferenceInfo(String confId, String confPwd) {
        conferencId = confId;
        conferencePwd = confPwd;
    }

}
