/*
 * Static facade for calls and media. Nearly every method logs its arguments through SciLog.logApi,
 * forwards them to _CallApi, SciCall, SciCfg or a fresh UspCfg, and returns that result unchanged.
 * The class's own state is two static fields: the one-time init guard and the registered CallBack.
 * A few wrappers range-check their input and return 1 without forwarding. Configuration comes in
 * two shapes: named strings through getCustomCfg/setCustomCfg, and numeric major/minor codes
 * through getConfig/setConfig. setConfig and both custom-config methods answer some keys from
 * local flags and pass the rest to SciCall, while getConfig returns null for keys it does not
 * know.
 */
package com.huawei.rcs.call;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceView;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.login._LoginApi;
import com.huawei.sci.SciCall;
import com.huawei.sci.SciCfg;
import com.huawei.sci.SciLog;
import com.huawei.usp.UspCfg;

import java.util.List;

public class CallApi
{
    /**
     * None of these three custom-config names is handled locally. setCustomCfg and getCustomCfg
     * therefore pass them straight to SciCall as named strings.
     */
    public static final String CFG_REJECT_WITH_486 = "RejectWith486";

    public static final String CFG_486_WARNING_CONTENT = "486Warning";

    public static final String CFG_486_WARN_CODE = "486WarnCode";

    /**
     * These are the string forms of the SRTP switch. setConfig parses CONFIG_MAJOR_TYPE_SRTP
     * values with Boolean.parseBoolean, so "true" in any letter case enables it. Every other
     * string, "yes" included, disables it.
     */
    public  static final String CFG_CALL_ENABLE_SRTP = "true";
    
    public static final String CFG_CALL_DISABLE_SRTP = "false";

    /**
     * Major config codes for getConfig and setConfig. Only the codes named in setConfig's switch
     * get special handling; any other major goes to SciCall.setCfgValue together with its minor.
     * Major and minor codes are separate numberings, so values can repeat across them:
     * CONFIG_MAJOR_CALLER_ID_TYPE and CONFIG_MINOR_ICE_CALL_TYPE are both 55.
     */
    public static final int CONFIG_MAJOR_TYPE_ARS_ENABLE = 0;
    public static final int CONFIG_MAJOR_TYPE_FACT_URI = 1;
    public static final int CONFIG_MAJOR_TYPE_USER_AGENT = 3;

    public static final int CONFIG_MAJOR_TYPE_VIDEO_DISPLAY_TYPE = 4;

    public static final int CONFIG_MAJOR_TYPE_VIDEO_PREFER_SIZE = 5;

    public static final int CONFIG_MAJOR_TYPE_SRTP = 6;
    /**
     * Minor codes under CONFIG_MAJOR_TYPE_SRTP. setConfig accepts only AUDIO (1) and VIDEO (2).
     * Passing ALL (3) takes the else branch, which logs an error and returns 1 without calling
     * SciCall.
     */
    public static final int CONFIG_MINOR_TYPE_SRTP_AUDIO = 1;
    public static final int CONFIG_MINOR_TYPE_SRTP_VIDEO = 2;
    public static final int CONFIG_MINOR_TYPE_SRTP_ALL = 3;

    public static final int CONFIG_MAJOR_TYPE_SEC = 15;
    
    public static final int CONFIG_MAJOR_DTMF_TYPE = 17;
    
    public static final int CONFIG_MAJOR_ICE = 21;
    
    public static final int CONFIG_MAJOR_UTIL = 23;
    
    public static final int CONFIG_MAJOR_VIDEO_QUALITY = 34;

    public static final int CONFIG_MAJOR_DEVICE_NAME = 35;

    public static final int CONFIG_MAJOR_KEY_INTERVAL = 36;

    public static final int CONFIG_MAJOR_PREVIEW_BEFORE_CONNED = 44;

    public static final int CONFIG_MAJOR_PLAY_INCOMING_RING = 45;

    public static final int CONFIG_MAJOR_PLAY_TONE = 48;

    public static final int CONFIG_MAJOR_TYPE_H264 = 8;
    
    public static final int CONFIG_MAJOR_CALLER_ID_TYPE = 55;

    public static final int CONFIG_MAJOR_ENABLE_OPENGLES = 80;
    
    public static final int CONFIG_MAJOR_AUDIO_CODEC_PRIORITY = 32;
    public static final int CONFIG_MAJOR_VIDEO_CODEC_PRIORITY = 43;
    public static final int CONFIG_MINOR_TYPE_H264_RESOLUTION = 98;

    /**
     * setConfig parses the value for this major with Integer.parseInt before calling
     * SciCall.setH264Profile. For example, H264_PROFILE_HIGH, the string "100", arrives as the int
     * 100.
     */
    public static final int CONFIG_MAJOR_TYPE_H264_PROFILE = 2;

    public static final String H264_PROFILE_BASELINE = "66";

    public static final String H264_PROFILE_HIGH = "100";

    public static final int CONFIG_MAJOR_TYPE_X_ACODECPRI = 107;
    
    public static final int CONFIG_MAJOR_SUPT_VIDEO_CODEC = 13;

    /**
     * CONFIG_MAJOR_TYPE_H265 has no case in setConfig. A level string such as H265_LEVEL_720P
     * therefore reaches SciCall.setCfgValue as text, together with the minor the caller supplies.
     */
    public static final int CONFIG_MAJOR_TYPE_H265 = 79;
    public static final int CONFIG_MINOR_SUPT_H265 = 110;
    public static final String H265_LEVEL_CIF = "60";
    public static final int CONFIG_MINOR_TYPE_H265_LEVEL = 109;
    
    public static final String H265_LEVEL_VGA = "90";
    
    public static final String H265_LEVEL_720P = "93";

    public static final String H265_LEVEL_1080P = "120";
    
    public static final int CONFIG_MAJOR_SUPT_AUDIO_CODEC = 11;

    public static final int CONFIG_MINOR_AUDIO_CODEC_OPUS = 14;
    
    public static final int CONFIG_MINOR_AUDIO_CODEC_ILBC = 15;
    public static final int CONFIG_MINOR_AUDIO_CODEC_PCMA = 17;
    public static final int CONFIG_MINOR_AUDIO_CODEC_PCMU = 16;
    public static final int CONFIG_MINOR_AUDIO_CODEC_G729 = 18;
    public static final int CONFIG_MINOR_AUDIO_CODEC_AMR = 19;
    public static final int CONFIG_MINOR_AUDIO_CODEC_AMR_WB = 20;

    public static final int CONFIG_MINOR_VIDEO_CODEC_H264 = 25;
    public static final int CONFIG_MINOR_VIDEO_CODEC_H263 = 24;
    
    public static final int CONFIG_MAJOR_LOCAL_RING_DELAY_TIME = 20;
    
    public static final int CONFIG_MAJOR_PREFIXNUM_FOR_SSOP = 16;

    public static final int CONFIG_MAJOR_REINVITETIME = 18;

    public static final int CONFIG_MAJOR_SIPPAIPREFERRED = 19;
    
    /**
     * These are the spellings used by every yes/no flag in this class. Comparisons use
     * String.equals, so only the exact lower-case "yes" turns a flag on; "YES", "true" or "1" all
     * turn it off. The getters answer with these same two strings.
     */
    public static final String CFG_VALUE_YES = "yes";

    public static final String CFG_VALUE_NO = "no";

    /**
     * Names that setCustomCfg handles locally. On read, getCustomCfg answers only
     * CFG_CALLLOG_INSERT_SYS_DB, CFG_MONITOR_SYS_CALL_STATUS and CFG_CALL_SUPPORT_RING from local
     * flags. The wake-lock, wake-without-unlock and UseSysCallLog names fall through to
     * SciCall.getCustomCfg when read.
     */
    public static final String CFG_MONITOR_SYS_CALL_STATUS = "MonitorSysCallStatus";
    
    public static final String CFG_CALL_SUPPORT_RING = "CallSupportRing";

    public static final String CFG_CALL_WAKE_LOCK = "CallWakeLock";
    
    /**
     * CFG_WARNING_VERSION is not matched in either custom-config method, so both reading and
     * writing it go to SciCall.
     */
    public static final String CFG_WARNING_VERSION = "WarningVersion";

    public static final String CFG_CALL_WAKE_WITHOUT_UNLOCK = "call_wake_without_unlock";

    public static final String CFG_CALLLOG_INSERT_SYS_DB = "CallLogInsertSysDB";

    public static final String CFG_USE_SYS_CALLLOG = "UseSysCallLog";
    

    /**
     * Log tag for the logging in this class. The exceptions are getCustomCfg's empty-name error
     * and setConfig's SRTP minor error, which log under "V2OIP" instead.
     */
    private static String TAG = "CallApi";


    /**
     * Set only after both _CallApi.initiateApi and ConferenceApi.init have returned. If either one
     * throws, the flag stays false and the next init call runs both steps again.
     */
    private static boolean bHasInit = false;

    /**
     * Single slot for the host-supplied CallBack. It stays null until setCallBack runs, and
     * setCallBack(null) clears it. Nothing in this class invokes the callback; getCallBack only
     * hands it out.
     */
    private static CallBack mCallBack = null;

    public static CallBack getCallBack()
    {
        return mCallBack;
    }


    /**
     * Overwrites any earlier callback without a check, so the last registration wins.
     */
    public static void setCallBack(CallBack callBack)
    {
        SciLog.logApi(TAG, "setCallBack callBack: " + callBack);

        mCallBack = callBack;
    }

    /**
     * Logs on every call, but initialises only while bHasInit is false. Once the flag is set,
     * later calls are ignored, even if they pass a different Context. _CallApi is started before
     * ConferenceApi.
     */
    public static void init(Context context)
    {
        SciLog.logApi(TAG, "init");

        if (!bHasInit)
        {
            _CallApi.initiateApi(context);
            ConferenceApi.init(context);
            bHasInit = true;
        }
    }

    /**
     * Pass-through with no logging; the answer comes entirely from _CallApi.
     */
    public static boolean isAudioRecordSourceLegal(final int type)
    {
        
        return _CallApi.isAudioRecordSourceLegal(type);
    }

    /**
     * Logs the number and returns whatever CallSession _CallApi produces. strCallee is not checked
     * here, so a null or empty number reaches _CallApi unchanged.
     */
    public static CallSession initiateAudioCall(String strCallee)
    {
        SciLog.logApi(TAG, "initiateAudioCall number: " + strCallee);

        return _CallApi.initiateAudioCall(strCallee);
    }

    public static boolean isAbleToInitAudioCall()
    {
        SciLog.logApi(TAG, "isAbleToInitAudioCall.");

        return _CallApi.isAbleToInitAudioCall();
    }
    
    /**
     * The interval is a long, logged raw and forwarded with no range check. The int result is
     * _CallApi's own.
     */
    public static int setKeepAlive(long iInterval)
    {
        SciLog.logApi(TAG,"setKeepAlive time: " + iInterval);

        return _CallApi.setKeepAlive(iInterval);
    }

    /**
     * Route codes run from 0 to 3. switchSpeakerTo does not check its argument against them.
     */
    public static final int AUDIO_ROUTE_EARPHONE = 0; 
    public static final int AUDIO_ROUTE_HANDFREE   = 1;     
    public static final int AUDIO_ROUTE_BLUETOOTH  = 2;   
    public static final int AUDIO_ROUTE_DEFAULT  = 3;   
 
    /**
     * Unlike setMicVolScale, there is no range check here. Any level goes to _CallApi.setSpkVol,
     * and its return value is passed back.
     */
    public static int setSpkVolScale(int iLevel)
    {
        SciLog.logApi(TAG, "setSpkVolScale iLevel:" + iLevel);

        return _CallApi.setSpkVol(iLevel);
    }

    /**
     * Reads the level back through _CallApi.getSpkVol, the counterpart of setSpkVolScale.
     */
    public static int getSpkVolScale()
    {
        SciLog.logApi(TAG, "getSpkVolScale.");

        return _CallApi.getSpkVol();
    }

    /**
     * Inclusive bounds that setMicVolScale enforces before forwarding.
     */
    public static final int SET_MIC_VOLUME_MAX_SCALE = 1000;

    public static final int SET_MIC_VOLUME_MIN_SCALE = 0;

    /**
     * Rejects levels outside the inclusive range 0 to 1000. For example, 0 and 1000 pass, while -1
     * or 1001 log "invalid" and return 1 without calling _CallApi.setMicVol. Valid levels return
     * _CallApi's result.
     */
    public static int setMicVolScale(int iLevel)
    {
        SciLog.logApi(TAG, "setMicVolScale iLevel:" + iLevel);

        if (iLevel < SET_MIC_VOLUME_MIN_SCALE || iLevel > SET_MIC_VOLUME_MAX_SCALE)
        {
            SciLog.logApi(TAG, "setMicVolScale  iLevel is invalid");
            return 1;
        }
        return _CallApi.setMicVol(iLevel);
    }

    /**
     * The flag is logged under the label withTone and forwarded unchanged. The method returns
     * nothing, so callers get no success code.
     */
    public static void setDtmfMode(boolean bInBandDtmf)
    {
        SciLog.logApi(TAG, "setDtmfMode withTone:" + bInBandDtmf);

        _CallApi.setDtmfMode(bInBandDtmf);
    }

    /**
     * The rotation is forwarded untouched, and getCameraRotate reads it back from _CallApi.
     */
    public static int setCameraRotate(int iRotate)
    {
        SciLog.logApi(TAG, "setCameraRotate iRotate:" + iRotate);

        return _CallApi.setCameraRotate(iRotate);
    }
    
    public static int getCameraRotate()
    {
        return _CallApi.getCameraRotate();
    } 
    
    /**
     * Unlike setCameraRotate, this goes straight to SciCall instead of through _CallApi. The two
     * rotations are set through different layers.
     */
    public static int setVideoRenderRotate(int iRotate)
    {
        SciLog.logApi(TAG, "setVideoRenderRotate iRotate:" + iRotate);
        return  SciCall.setVideoRenderRotate(iRotate);
    }

    /**
     * Per-camera variant of getCameraRotate. iCameraId is not checked against getCameraCount here.
     */
    public static int getCameraRotateByCameraId(int iCameraId)
    {
        return _CallApi.getCameraRotateById(iCameraId);
    } 
    
    public static int getCameraCount()
    {
        return _CallApi.getCameraCount();
    } 

    public static int getMobileDeviceVideoLevel()
    {
        return SciCall.getMobileDeviceVideoLevel();
    }

    /**
     * The log line labels strFromNumber as areaCode and connectType as numType. All three values
     * go to _CallApi unchanged.
     */
    public static CallSession initiateAudioCallForSpecAdjust(String strFromNumber, String strCallee,long connectType)
    {
        SciLog.logApi(TAG, "initiateAudioCallForSpecAdjust areaCode: " + strFromNumber + " number: " + strCallee + " numType: " + connectType);

        return _CallApi.initiateAudioCallForSpecAdjust(strFromNumber, strCallee,connectType);
    }


    public static CallSession initiateVideoCallForSpecAdjust(String strFromNumber, String strCallee,long connectType)
    {
        SciLog.logApi(TAG, "initiateVideoCallForSpecAdjust areaCode: " + strFromNumber + " number: " + strCallee + " numType: " + connectType);

        return _CallApi.initiateVideoCallForSpecAdjust(strFromNumber, strCallee,connectType);
    }

    /**
     * The extras Intent is neither read nor checked here, so a null Intent reaches _CallApi as it
     * is.
     */
    public static CallSession initiateAudioCallWithExtParas(String strCallee, Intent extparas)
    {
        SciLog.logApi(TAG, "initiateAudioCallWithExtParas number: " + strCallee);

        return _CallApi.initiateAudioCallWithExtParas(strCallee, extparas);
    }

    /**
     * Forwards to _CallApi.initiateVideoCallX.
     */
    public static CallSession initiateVideoCall(String strCallee)
    {
        SciLog.logApi(TAG, "initiateVideoCall number: " + strCallee);

        return _CallApi.initiateVideoCallX(strCallee);
    }

    /**
     * Video counterpart of initiateAudioCallWithExtParas. eatparas goes to _CallApi unread.
     */
    public static CallSession initiateVideoCallWithExtParas(String strCallee, Intent eatparas)
    {
        SciLog.logApi(TAG, "initiateVideoCallWithExtParas number: " + strCallee);

        return _CallApi.initiateVideoCallWithExtParas(strCallee, eatparas);
    }

    /**
     * The log text reads isSupportHardDecode, although the call asks
     * _CallApi.isSuptH265HardEncode. Search the logs for the former.
     */
    public static boolean isSuptH265HardEncode()
    {
       SciLog.logApi(TAG,"isSupportHardDecode");

       return _CallApi.isSuptH265HardEncode();
    }

    public static boolean isAbleToInitVideoCall()
    {
        SciLog.logApi(TAG, "isAbleToInitVideoCall.");

        return _CallApi.isAbleToInitVideoCall();
    }

    /**
     * The path is neither logged nor checked. The int result is SciCall's.
     */
    public static int startVoiceGuide(String strVoiceFilePath)
    {
        SciLog.logApi(TAG, "startVoiceGuide");

        return SciCall.startVoiceGuide(strVoiceFilePath);
    }

    public static void stopVoiceGuide()
    {
        SciLog.logApi(TAG, "stopVoiceGuide");

        SciCall.stopVoiceGuide();
    }

    /**
     * video_level is narrowed to char, which is 16-bit and unsigned, before the call. For example,
     * 7 stays 7, but -1 arrives as 65535 and 65536 as 0. The log still shows the original int.
     */
    public static int setAssistantVideoPara(int video_level, long frame_rate, long bit_rate)
    {
        SciLog.logApi(TAG, "setAssistantVideoPara,Resolution:" + video_level + ";FrameRate:" + frame_rate + ";BitRate:" + bit_rate);
        return SciCall.setAssistantVideoPara((char) video_level, frame_rate, bit_rate);
    }
    
    /**
     * All four values reach SciCall without validation. The screen size is a double and the
     * resolution values are ints.
     */
    public static int setMediaData(int terminal_type, double screen_size, int screen_resolution_width, int screen_resolution_height)
    {
        SciLog.logApi(TAG, "setMediaData,terminalType:" + terminal_type + ";screensize:" + screen_size + ";screenresolutionwidth:" + screen_resolution_width
                + ";screenresolutionheight:" + screen_resolution_height);
        return SciCall.setMediaData(terminal_type, screen_size, screen_resolution_width, screen_resolution_height);
    }
    
    
    /**
     * No logging here; the session comes from _CallApi.getFgCallSession.
     */
    public static CallSession getForegroudCallSession()
    {
        return _CallApi.getFgCallSession();
    }

    /**
     * Nothing is checked. A null forwardNumber is logged as the text "null" by string
     * concatenation and then forwarded.
     */
    public static CallSession initiateSsopCall(int ssopType, String forwardNumber)
    {
        SciLog.logApi(TAG, "initiateSsopCall ssopType: " + ssopType + " forwardNumber" + forwardNumber);

        return _CallApi.initiateSsopCall(ssopType, forwardNumber);
    }

    /**
     * These codes come in activate/deactivate pairs from 0 to 9, followed by 16 and 17; the values
     * 10 to 15 are not defined here. They are a separate numbering from the CONFIG_MINOR_SSOP_*
     * codes, which run from 27 to 51.
     */
    public static final int SSOP_CALL_ACTIVE_CW = 0;
    public static final int SSOP_CALL_DEACTIVE_CW = 1;
    public static final int SSOP_CALL_ACTIVE_CFU = 2;
    public static final int SSOP_CALL_DEACTIVE_CFU = 3;
    public static final int SSOP_CALL_ACTIVE_CFB = 4;
    public static final int SSOP_CALL_DEACTIVE_CFB = 5;
    public static final int SSOP_CALL_ACTIVE_CFNRY = 6;
    public static final int SSOP_CALL_DEACTIVE_CFNRY = 7;
    public static final int SSOP_CALL_ACTIVE_CFNRC = 8;
    public static final int SSOP_CALL_DEACTIVE_CFNRC = 9;


    public static final int SSOP_CALL_ACTIVE_CLIR = 16;
    public static final int SSOP_CALL_DEACTIVE_CLIR = 17;

    /**
     * Quality grades ordered from GOOD (0) to BAD (2).
     */
    public static final int QOS_QUALITY_GOOD = 0;
    public static final int QOS_QUALITY_NORMAL = 1;
    public static final int QOS_QUALITY_BAD = 2;

    public static final String PARAM_CALL_QOS = "call_qos";

    public static final String PARAM_CALL_SESSION = "call_session";
    
    public static final String PARAM_CALL_PAYLOAD = "payload_type";

    public static final int MEDIA_TYPE_AUDIO = 0;
    public static final int MEDIA_TYPE_VIDEO = 1;
    public static final String PARAM_NEW_STATUS = "new_status";

    public static final String PARAM_NEW_TYPE = "new_type";

    public static final String PARAM_OLD_STATUS = "old_status";

    public static final String PARAM_OLD_TYPE = "old_type";
    
    public static final String PARAM_CALL_OPERATE_RESULT = "call_operate_result";
        
    public static final int CALL_OPERATE_RESULT_NORMAL = 0;
    
    public static final int CALL_OPERATE_RESULT_NOTAVAILABLE = 1;
    
    public static final int CALL_OPERATE_RESULT_BUSY = 2;

    public static final String PARAM_MEDIA_ERROR_CODE = "media_errcode";

    public static final String PARAM_MEDIA_TYPE = "media_type";

    public static final String PARAM_SIP_STATUS_CODE = "sip_status_code";

    public static final String PARAM_SIP_REASON_TEXT = "sip_reason_text";

    public static final String PARAM_SIP_WARNING_TEXT = "sip_warning_text";

    public static final String EVENT_CALL_INVITATION = "com.huawei.rcs.call.INVITATION";
    public static final String EVENT_CALL_STATUS_CHANGED = "com.huawei.rcs.call.STATUS_CHANGED";
    public static final String EVENT_VIDEO_SHARE_REQUEST_INVITATION = "com.huawei.rcs.call.VIDEO_SHARE_REQUEST_INVITATION";
    public static final String EVNET_MEDIA_ERROR = "com.huawei.rcs.call.MEDIA_ERROR";
    public static final String EVENT_CALL_QOS_REPORT = "com.huawei.rcs.call.QOS_REPORT";
    public static final String EVENT_AUDIO_DELAY = "com.huawei.rcs.call.AUDIO_DELAY";

    public static final String PARAM_AUDIO_DELAY = "audio_delay";
    
    public static final String EVENT_CALL_DTMF_EVENT_REPORT = "com.huawei.rcs.call.EVENT_CALL_DTMF_EVENT_REPORT";
    
    public static final String PARAM_CALL_DTMF_TYPE = "call_dtmf_event_result";
    
    public static final String EVENT_CALL_CONN_INFO_REPORT = "com.huawei.rcs.call.EVENT_CALL_CONN_INFO_REPORT";
    
    public static final String PARAM_CALL_INFO_BODY = "call_info_body";
    
    public static final String PARAM_CALL_INFO_BODY_MINOR_TYPE = "call_info_body_minor_type";
    public static final String PARAM_CALL_INFO_BODY_TYPE = "call_info_body_type";

    
    public static final String EVENT_MISS_CALL = "com.huawei.rcs.call.MISS_CALL";

    public static final String PARAM_MISS_CALL_CALLER = "caller";

    public static final String PARAM_MISS_CALL_TIME = "time";



    public static final String EN_CALL_EXTPARAS_GEN_APP_INFO = "com.huawei.rcs.call.general_app_info";

    public static final String EN_CALL_EXTPARAS_THIRD_PARTY_APP_INFO = "com.huawei.rcs.call.third_party_app_info";

    /** extra parameter : UA **/
    public static final String EN_CALL_EXTPARAS_USER_AGENT = "com.huawei.rcs.call.user_agent";

    public static final String EN_CALL_AUDIO_EXTPARAS_LOCAL_IP = "com.huawei.rcs.call.audio_local_ip";

    public static final String EN_CALL_AUDIO_EXTPARAS_LOCAL_PORT = "com.huawei.rcs.call.audio_local_port";

    public static final String EN_CALL_PASST_SRV_NUM = "com.huawei.rcs.call.passt_srv_num";

    public static final String EN_CALL_AUDIO_EXTPARAS_URI_FORMAT = "com.huawei.rcs.call.uri_format";

    public static final int URI_FORMAT_SIP = 1;
    public static final int URI_FORMAT_TEL = 2;

    public static final String EN_CALL_VIDEO_EXTPARAS_LOCAL_IP = "com.huawei.rcs.call.video_local_ip";

    public static final String EN_CALL_VIDEO_EXTPARAS_LOCAL_PORT = "com.huawei.rcs.call.video_local_port";
    /** Nurse extra parameter **/
    public static final String EN_CALL_VIDEO_EXTPARAS_NURSE = "com.huawei.rcs.call.nurse";

    public static final String PARAM_CALL_NET_STATUS = "net_status";

    public static final String PARAM_SIP_CAUSE = "sip_cause";

    public static final String PARAM_Q850_CAUSE = "Q850_cause";
    
    /**  transfer result param */
    public static final String PARAM_CALL_TRANSFER_RESULT = "transfer_result";

    public static final String EVENT_CALL_STOP_PICTURE_DISPLAY_FINISH = "com.huawei.rcs.call.EVENT_CALL_STOP_PICTURE_DISPLAY_FINISH";

    public static final String EVENT_CALL_VIDEO_ENCODERESOLUTION_CHANGE = "com.huawei.rcs.call.VIDEO_ENCODERESOLUTION_CHANGE";

    /**
     * These are the same "video_width" and "video_height" strings as
     * PARAM_CALL_VIDEO_RESOLUTION_WIDTH and HEIGHT below. As keys the two pairs are identical, so
     * only the event action tells the two reports apart.
     */
    public static final String PARAM_CALL_VIDEO_ENCODERESOLUTION_WIDTH = "video_width";

    public static final String PARAM_CALL_VIDEO_ENCODERESOLUTION_HEIGHT = "video_height";

    /**
     * Video stream types 0 to 2. setVisible and setRegion reject any type outside LOCAL to ASSIST,
     * so adding a stream type means widening those checks.
     */
    public static final int VIDEO_TYPE_LOCAL = 0;
    public static final int VIDEO_TYPE_REMOTE = 1;
    public static final int VIDEO_TYPE_ASSIST = 2;

    public static final String EVENT_CALL_VIDEO_FIRST_FRAME_ARRIVED = "com.huawei.rcs.call.VIDEO_FIRST_FRAME_ARRIVED";
    public static final String EVENT_CALL_ASSIST_FIRST_FRAME_ARRIVED = "com.huawei.rcs.call.ASSIST_FIRST_FRAME_ARRIVED";
    public static final String PARAM_CALL_VIDEO_TYPE = "video_type";

    public static final String EVENT_CALL_VIDEO_RESOLUTION_CHANGE = "com.huawei.rcs.call.VIDEO_RESOLUTION_CHANGE";
    public static final String EVENT_CALL_VIDEO_STREAM_ARRIVED = "com.huawei.rcs.call.VIDEO_STREAM_ARRIVED";
    public static final String PARAM_CALL_VIDEO_RESTARTCAMERA = "video_restartcamera";

    public static final String PARAM_CALL_VIDEO_RESOLUTION_WIDTH = "video_width";
    
    public static final String PARAM_CALL_VIDEO_RESOLUTION_HEIGHT = "video_height";

    public static final String EVENT_CALL_CAMERA_OPENED = "com.huawei.rcs.call.CAMERA_OPENED";

    public static final String EVENT_CALL_CAMERA_STARTED = "com.huawei.rcs.call.CAMERA_STARTED";

    public static final String EVENT_CALL_CAMERA_SWITCHED = "com.huawei.rcs.call.CAMERA_SWITCHED";

    public static final String EVENT_CALL_HOLD_RESULT = "com.huawei.rcs.call.EVENT_CALL_HOLD_RESULT";

    public static final String EVENT_CALL_UNHOLD_RESULT = "com.huawei.rcs.call.EVENT_CALL_UNHOLD_RESULT";

    public static final String EVENT_CALL_ASSIST_STATUS_CHANGE = "com.huawei.rcs.call.EVENT_CALL_ASSIST_STATUS_CHANGE";

    public static final String EVENT_CALL_ASSIST_ERROR_STATUS_CHANGE = "com.huawei.rcs.call.EVENT_CALL_ASSIST_ERROR_STATUS_CHANGE";

    public static final String EVENT_CALL_ADDASSITANT = "com.huawei.rcs.call.EVENT_CALL_ADDASSITANT";

    public static final String EVENT_CALL_RMVASSITANT = "com.huawei.rcs.call.EVENT_CALL_RMVASSITANT";

    public static final String PARAM_CALL_ASSIST_STATUS = "assist_status";
    
    public static final String PARAM_CALL_ERROR_ASSIST_STATUS = "error_assist__status";

    /**
     * The grant/deny/release/revoke codes and the error codes both use 0 to 3; for example,
     * GRANTED and NETWORK_ERR are both 0. A value cannot be decoded without knowing which of the
     * two sets applies.
     */
    public static final int ASSIST_STATUS_GRANTED = 0;

    public static final int ASSIST_STATUS_RELEASED = 2;

    public static final int ASSIST_STATUS_SERVER_ERR = 1;
    public static final int ASSIST_STATUS_NETWORK_ERR = 0;
    public static final int ASSIST_STATUS_SENDING_ERR = 2;
    public static final int ASSIST_STATUS_GETTOKEN_ERR = 3;
    public static final int ASSIST_STATUS_DENIED = 1;
    public static final int ASSIST_STATUS_REVOKED = 3;

    public static final int AGREE_ASSIST_VIDEO_OK = 43;
    public static final int AGREE_ASSIST_VIDEO_FAIL = 44;

    public static final String EVENT_CALL_TRANSFER_RESULT = "com.huawei.rcs.call.EVENT_CALL_TRANSFER_RESULT";

    public static final String EVENT_CALL_TRANSFER_TERMED = "com.huawei.rcs.call.EVENT_CALL_TRANSFER_TERMED";

    public static final String EVENT_CALL_CONFERENCE_ENTERED = "com.huawei.rcs.call.CONFERENCE_ENTERED";

    public static final String EVENT_CALL_MEDIA_MODIFIED = "com.huawei.rcs.call.MEDIA_MODIFIED";
    public static final String EVENT_CALL_MIC_ALREADYUSE = "com.huawei.rcs.call.MIC_ALREADYUSE";

    public static final int VIDEO_LEVEL_INVALID = -1;

    public static final int VIDEO_LEVEL_OTHER = 0;

    /**
     * setRegion treats TOP (0) and DOWN (3) as the ends of the valid range. BOTTOM sits inside
     * that range at 2.
     */
    public static final int VIDEO_LAYER_TOP = 0;
    public static final int VIDEO_LAYER_UP = 1;
    public static final int VIDEO_LAYER_BOTTOM = 2;
    public static final int VIDEO_LAYER_DOWN = 3;

    public static final String VIDEO_MODE_CROP = "2";
    public static final String VIDEO_MODE_ENCPAD = "4";
    
    public static final int PHONE_TYPE_FIXED = 0;

    public static final int PHONE_TYPE_MOBILE = 1;

    public static final int LONG_TIME_NORTP = 3;

    public static final int MEDIA_DATA_TERMINAL_TYPE_TV = 0;

    public static final int MEDIA_DATA_TERMINAL_TYPE_MOBILE = 1;
    public static final int MEDIA_DATA_TERMINAL_TYPE_PC = 2;



    /**
     * Two video-level scales share numbers. The *_MOBILE set runs from 0 to 7, while the
     * CIF/VGA/720P/1080P set uses 4, 7, 8 and 50 to 56. So 4 is both VGA_NORMAL_MOBILE and
     * CIF_LOW, and 7 is both 720P_HIGH_MOBILE and CIF_NOMAL; use constants from one set
     * consistently.
     */
    public static final int VIDEO_LEVEL_DEFAULT_MOBILE = 0;
    public static final int VIDEO_LEVEL_QVGA_LOW_MOBILE = 1;
    public static final int VIDEO_LEVEL_QVGA_NORMAL_MOBILE = 2;
    public static final int VIDEO_LEVEL_QVGA_HIGH_MOBILE = 3;
    public static final int VIDEO_LEVEL_VGA_NORMAL_MOBILE = 4;
    public static final int VIDEO_LEVEL_VGA_HIGH_MOBILE = 5;
    public static final int VIDEO_LEVEL_720P_NORMAL_MOBILE = 6;
    public static final int VIDEO_LEVEL_720P_HIGH_MOBILE = 7;

    public static final int VIDEO_LEVEL_CIF_LOW = 4;
    public static final int VIDEO_LEVEL_CIF_NOMAL = 7;
    public static final int VIDEO_LEVEL_CIF_HIGH = 8;
    public static final int VIDEO_LEVEL_VGA_NOMAL = 50;
    public static final int VIDEO_LEVEL_VGA_HIGH = 51;
    public static final int VIDEO_LEVEL_720P_NOMAL = 52;
    public static final int VIDEO_LEVEL_720P_HIGH = 53;
    public static final int VIDEO_LEVEL_1080P_NOMAL = 54;
    public static final int VIDEO_LEVEL_1080P_HIGH = 55;
    public static final int VIDEO_LEVEL_1080P_25FPS = 56;

    public static final int CALLER_ID_TYPE_DEFAULT = 0;
    public static final int CALLER_ID_TYPE_PAI = 1;
    
    /**
     * String forms of the caller-id types, for string-valued config. CONFIG_MAJOR_CALLER_ID_TYPE
     * has no case in setConfig, so "1" reaches SciCall.setCfgValue as text.
     */
    public static final String CFG_CALLER_ID_TYPE_PAI = "1";
    
    public static final String CFG_CALLER_ID_TYPE_DEFAULT = "0";
    
    public static final int CONFIG_MINOR_SUPPORT_SEC = 58;
    public static final int CONFIG_MINOR_ICE_CALL_TYPE = 55;
    public static final int CONFIG_MINOR_ICE_FOR_CALL = 54;
    public static final int CONFIG_MINOR_ICE_SERVER_ADDR = 52;
    public static final int CONFIG_MINOR_ICE_SERVER_PORT = 53;
    
    public static final int CONFIG_MINOR_TYPE_DEFAULT = 65535;
    

    /**
     * SSOP minor codes in activate/deactivate pairs from 27 to 50, with voice mail at 51.
     * Activating CFNLVM uses 43, the same number as CONFIG_MAJOR_VIDEO_CODEC_PRIORITY; this works
     * only because majors and minors are passed as separate arguments.
     */
    public static final int CONFIG_MINOR_SSOP_ACTIVE_CW = 27;
    public static final int CONFIG_MINOR_SSOP_DEACTIVATE_CW = 28;

    public static final int CONFIG_MINOR_SSOP_ACTIVE_CFU = 29;
    public static final int CONFIG_MINOR_SSOP_DEACTIVATE_CFU = 30;

    public static final int CONFIG_MINOR_SSOP_ACTIVE_CFB = 31;
    public static final int CONFIG_MINOR_SSOP_DEACTIVATE_CFB = 32;

    public static final int CONFIG_MINOR_SSOP_ACTIVE_CFNRY = 33;
    public static final int CONFIG_MINOR_SSOP_DEACTIVATE_CFNRY = 34;

    public static final int CONFIG_MINOR_SSOP_ACTIVE_CFNRC = 35;
    public static final int CONFIG_MINOR_SSOP_DEACTIVATE_CFNRC = 36;

    public static final int CONFIG_MINOR_SSOP_ACTIVE_CLIP = 37;
    public static final int CONFIG_MINOR_SSOP_DEACTIVATE_CLIP = 38;

    public static final int CONFIG_MINOR_SSOP_ACTIVE_CLIR = 39;
    public static final int CONFIG_MINOR_SSOP_DEACTIVATE_CLIR = 40;

    public static final int CONFIG_MINOR_SSOP_ACTIVE_CFNL = 41;
    public static final int CONFIG_MINOR_SSOP_DEACTIVATE_CFNL = 42;

    public static final int CONFIG_MINOR_SSOP_ACTIVE_CFNLVM = 43;
    public static final int CONFIG_MINOR_SSOP_DEACTIVATE_CFNLVM = 44;

    public static final int CONFIG_MINOR_SSOP_ACTIVE_CNIR = 45;
    public static final int CONFIG_MINOR_SSOP_DEACTIVATE_CNIR = 46;

    public static final int CONFIG_MINOR_SSOP_ACTIVE_COLP = 47;
    public static final int CONFIG_MINOR_SSOP_DEACTIVATE_COLP = 48;

    public static final int CONFIG_MINOR_SSOP_ACTIVE_COLR = 49;
    public static final int CONFIG_MINOR_SSOP_DEACTIVATE_COLR = 50;

    public static final int CONFIG_MINOR_SSOP_VOICE_MAIL = 51;   
    public static final int CONFIG_MINOR_CALL_ASSIST_VIDEO_ENABLE = 95;   
    public static final int CONFIG_MINOR_CONF_ASSIST_VIDEO_ENABLE = 96;
    public static final int CONFIG_MINOR_TYPE_H264_BIT_RATE = 99;
    public static final int CONFIG_MINOR_TYPE_H264_FRAME_RATE = 100;
    
    public static final int CONFIG_MAJOR_AUDIO_CODEC_REDTIMES = 46;
    
    public static final int CONFIG_MAJOR_RESOLUTION_ADJUSTED = 61;
    
    public static final int CONFIG_MAJOR_PERF_LEVEL = 62;
    
    public static final int CONFIG_MAJOR_SET_SUPT_CLIR = 64;

    public static final int CONFIG_MAJOR_SET_SUPT_ASYMMETRY_ENCODE = 65;
    
    public static final int CONFIG_MAJOR_SET_IS_SUPT_EXT = 67;

    public static final int CONFIG_MAJOR_SET_ANR = 68;

    
    public static final int CONFIG_MINOR_UTIL_SUPT_BYE_REASON_HEADER = 69;

    public static final int CONFIG_MINOR_UTIL_SUPT_EARLYMEDIA = 106;
    
    /**
     * CONFIG_MAJOR_SET_AGC_STATUS is 69, the same number as
     * CONFIG_MINOR_UTIL_SUPT_BYE_REASON_HEADER. Whether the major or minor argument carries the
     * value decides which one applies.
     */
    public static final int CONFIG_MAJOR_SET_AGC_STATUS = 69;
    
    public static final int CONFIG_MAJOR_IS_SUPT_PLAY_SOUND_WTHOUT_PEM = 73;


    public static final int CONFIG_MAJOR_REFRESH_BY_UPDATE = 74;
    
    public static final int CONFIG_MAJOR_ASSIST_VIDEO = 54;

    public static final int CONFIG_MAJOR_ENBALE_FORKING = 56;
    
    public static final int CONFIG_MAJOR_ENABLE_CVO = 57;

    public static final int CONFIG_MAJOR_ENABLE_MEDIA_ALIVENESS_CHECK_BY_RTCP = 59;
    
    public static final int CONFIG_MAJOR_PREPROCESS_MODE = 75;

    public static final int CONFIG_MAJOR_DEVICE_TYPE = 76;

    public static final int CONFIG_MAJOR_NETWORK_TYPE = 77;
    public static final int CONFIG_MAJOR_SUPT_MULTI_CALL = 42;

    /**
     * DTMF key codes: each digit maps to its own value, star is 10 and pound is 11.
     */
    public static final int CALL_DTMF_0 = 0;
    public static final int CALL_DTMF_1 = 1;
    public static final int CALL_DTMF_2 = 2;
    public static final int CALL_DTMF_3 = 3;
    public static final int CALL_DTMF_4 = 4;
    public static final int CALL_DTMF_5 = 5;
    public static final int CALL_DTMF_6 = 6;
    public static final int CALL_DTMF_7 = 7;
    public static final int CALL_DTMF_8 = 8;
    public static final int CALL_DTMF_9 = 9;
    public static final int CALL_DTMF_STAR = 10;
    public static final int CALL_DTMF_POUND = 11;
    
    
    /**
     * Resolution type strings run from "0" to "4" in order of size. 90P is "0" even though it is
     * listed last.
     */
    public static final String CALL_RESOLUTION_TYPE_180P = "1";
    public static final String CALL_RESOLUTION_TYPE_360P = "2";
    public static final String CALL_RESOLUTION_TYPE_720P = "3";
    public static final String CALL_RESOLUTION_TYPE_1080P = "4";
    public static final String CALL_RESOLUTION_TYPE_90P = "0";


    public static final String DEVICE_NAME_A40 = "STB_A40"; 

    public static final String DEVICE_NAME_3716 = "TvRCS_godbox";

    public static final String DEVICE_NAME_3719C = "STB_3719C";

    public static final String DEVICE_NAME_3798M = "STB_3798M";

    public static final String DEVICE_NAME_OTHER = "STB_OTHER";
    public static final String DEVICE_NAME_TINYALSA = "STB_ALSA";

    /**
     * Volume warning types: ECHOCLIP is 0, SINCLIP is 1 and SMALLVOICE is 2.
     */
    public static final int CALL_VOLUME_TYPE_SINCLIP  = 1;
    public static final int CALL_VOLUME_TYPE_ECHOCLIP  = 0;
    public static final int CALL_VOLUME_TYPE_SMALLVOICE  = 2;

    public static final int CAMERA_TYPE_FRONT = 0;
    public static final int CAMERA_TYPE_BACK = 1;

    public static final String PARAM_CALL_VOLUME_TYPE = "call_volume_type";
    public static final String PARAM_CALL_VOLUME_WARNING_LEVEL = "call_volume_warning_level";
    public static final String EVENT_CALL_VOLUME_REPORT = "com.huawei.rcs.call.EVENT_CALL_VOLUME_REPORT"; 

 
    public static final String PARAM_CALL_DIAGNOSES_RESULT = "call_diagnoses_result";

    public static final String PARAM_CALL_DIAGNOSES_SRC = "call_diagnoses_src";

    public static final String EVENT_CALL_DIAGNOSES_REPORT = "com.huawei.rcs.call.EVENT_CALL_DIAGNOSES_REPORT";

    /**
     * Diagnosis results are numbered from 0 (OK) to 5 (WITH_NOISE).
     */
    public static final int CALL_DIAGNOSES_RESULT_OK = 0;

    public static final int CALL_DIAGNOSES_RESULT_INACTIVE = 1;

    public static final int CALL_DIAGNOSES_RESULT_INTERMITTENCE = 2;

    public static final int CALL_DIAGNOSES_RESULT_LOW_VOLUME = 3;

    public static final int CALL_DIAGNOSES_RESULT_WITH_ECHO = 4;

    public static final int CALL_DIAGNOSES_RESULT_WITH_NOISE = 5;

    /**
     * The source codes form one sequence from 0 to 17: 0 to 10 for inactive causes, 11 to 14 for
     * intermittence causes, and 15 to 17 for general ones. Each source number is therefore unique
     * across the groups.
     */
    public static final int CALL_DIAGNOSES_INACTIVE_SRC_CAPTURE_NO_RUNNING = 0;

    public static final int CALL_DIAGNOSES_INACTIVE_SRC_RENDER_NO_RUNNING = 1;

    public static final int CALL_DIAGNOSES_INACTIVE_SRC_NO_PACKET_RX = 2;

    public static final int CALL_DIAGNOSES_INACTIVE_SRC_MASS_LOSS = 3;

    public static final int CALL_DIAGNOSES_INACTIVE_SRC_SRTP_UNPACK = 4;

    public static final int CALL_DIAGNOSES_INACTIVE_SRC_MULTI_STREAM = 5;

    public static final int CALL_DIAGNOSES_INACTIVE_SRC_PT_NOT_SUPPORT = 6;

    public static final int CALL_DIAGNOSES_INACTIVE_SRC_DECODE_EXCEPTION = 7;

    public static final int CALL_DIAGNOSES_INACTIVE_SRC_PACKET_EXCEPTION = 8;
    
    public static final int CALL_DIAGNOSES_INACTIVE_SRC_JB_DISCARD = 9;
    
    public static final int CALL_DIAGNOSES_INACTIVE_SRC_SIGNAL_MUTE = 10;
    
    public static final int CALL_DIAGNOSES_INTERMITTENCE_SRC_LOSS_PACKET = 11;

    public static final int CALL_DIAGNOSES_INTERMITTENCE_SRC_DISCARD_PACKET = 12;

    public static final int CALL_DIAGNOSES_INTERMITTENCE_SRC_RENDER_BLOCK = 13;

    public static final int CALL_DIAGNOSES_INTERMITTENCE_SRC_SIGNAL_INTERMITTENCE = 14;

    public static final int CALL_DIAGNOSES_SRC_NONE = 15;

    public static final int CALL_DIAGNOSES_SRC_CAPTURE_JITTER = 16;

    public static final int CALL_DIAGNOSES_SRC_USING_ERR_STRATEGY = 17;
    public static final String EVENT_CALL_ASSIANT_VIDEO_START_MODE = "com.huawei.rcs.call.ASSIANT_VIDEO_START_MODE";
    public static final String EVENT_CALL_ASSIANT_VIDEO_STOP_MODE = "com.huawei.rcs.call.ASSIANT_VIDEO_STOP_MODE";

    public static final String EVENT_CALL_VIDEO_NET_STATUS_CHANGE = "com.huawei.rcs.call.VIDEO_NET_STATUS_CHANGE";

    public static final String EVENT_CALL_TYPE_CHANGED = "com.huawei.rcs.call.TYPE_CHANGED";

    public static final String EVENT_CALL_TYPE_CHANGED_INVITATION = "com.huawei.rcs.call.TYPE_CHANGE_INVITATION";
    
    public static final String EVENT_CALL_TYPE_CHANGED_REJECTED = "com.huawei.rcs.call.TYPE_CHANGE_REJECTED";
    
    public static final String EVENT_CALL_TYPE_CHANGED_CANCELED = "com.huawei.rcs.call.TYPE_CHANGE_CANCELED";
    
    public static final String PARAM_MEDIA_ERROR_TYPE = "media_error_type";

    public static final int MEDIA_TYPE_AUDIO_ERROR_DEFAULT = 0;
    public static final int MEDIA_TYPE_VIDEO_ERROR_DEFAULT = 0;

    public static final int MEDIA_TYPE_VIDEO_ERROR_CAMERA = 1; 

    public static final int CALL_ASSIANT_VIDEO_STOP_MODE = 0;
    public static final int CALL_ASSIANT_VIDEO_START_MODE = 1;

    /**
     * Bit-rate presets use K = 1000, so 768K is 768000, not 786432.
     */
    public static final long CALL_VIDEO_BIT_RATE_768K = 768000;

    public static final long CALL_VIDEO_BIT_RATE_384K = 384000;

    public static final long CALL_VIDEO_BIT_RATE_512K = 512000;
    
    public static final long CALL_VIDEO_BIT_RATE_1024K = 1024000;
    
    public static final long CALL_VIDEO_BIT_RATE_128K = 128000;

    /**
     * CALL_VIDEO_RESOLUTION_SIZE equals the highest size code, CALL_VIDEO_SIZE_CTM. The size codes
     * run from SQCIF at 0 to CTM at 29.
     */
    public static final int CALL_VIDEO_RESOLUTION_SIZE = 29;
    public static final int CALL_VIDEO_SIZE_SQCIF = 0;
    public static final int CALL_VIDEO_SIZE_QCIF = 1;
    public static final int CALL_VIDEO_SIZE_QVGA = 2;

    public static final int CALL_VIDEO_SIZE_525_SIF = 3;

    public static final int CALL_VIDEO_SIZE_CIF = 4;

    public static final int CALL_VIDEO_SIZE_525_HHR = 5;

    public static final int CALL_VIDEO_SIZE_625_HHR = 6;
    
    public static final int CALL_VIDEO_SIZE_VGA = 7;
    public static final int CALL_VIDEO_SIZE_525_4SIF = 8;

    public static final int CALL_VIDEO_SIZE_525_SD = 9;
    
    public static final int CALL_VIDEO_SIZE_4CIF = 10;
    
    public static final int CALL_VIDEO_SIZE_625_SD = 11;
    
    public static final int CALL_VIDEO_SIZE_SVGA = 12;

    public static final int CALL_VIDEO_SIZE_XGA = 13;
    
    public static final int CALL_VIDEO_SIZE_720P_HD = 14;
    public static final int CALL_VIDEO_SIZE_4VGA = 15;

    public static final int CALL_VIDEO_SIZE_SXGA = 16;

    public static final int CALL_VIDEO_SIZE_525_16SIF = 17;

    public static final int CALL_VIDEO_SIZE_16CIF = 18;

    public static final int CALL_VIDEO_SIZE_4SVGA = 19;
    

    public static final int CALL_VIDEO_SIZE_1080_HD = 20;

    public static final int CALL_VIDEO_SIZE_2K_1K = 21;

    public static final int CALL_VIDEO_SIZE_2K_1080 = 22;

    public static final int CALL_VIDEO_SIZE_4XGA = 23;

    public static final int CALL_VIDEO_SIZE_16VGA = 24;

    public static final int CALL_VIDEO_SIZE_3616_1536 = 25;

    public static final int CALL_VIDEO_SIZE_3672_1536 = 26;

    public static final int CALL_VIDEO_SIZE_4K_2K = 27;

    public static final int CALL_VIDEO_SIZE_4096_2304 = 28;
    
    public static final int CALL_VIDEO_SIZE_CTM = 29;

    /**
     * Declared as char, the same type as the eType parameter of the setVideoMax* methods. Java
     * appends a char to a string as a character, so type 0 shows up in those log lines as an
     * invisible NUL rather than "0".
     */
    public static final char CALL_VIDEO_TYPE_MAIN = 0;
    public static final char CALL_VIDEO_TYPE_ASSISTANT = 1;

    public static final int CALL_VIDEO_H264_CODEC = 0;
    public static final int CALL_VIDEO_H263_CODEC = 1;

    /**
     * No logging here; _CallApi does the lookup by numeric id.
     */
    public static CallSession getCallSessionById(long lId)
    {
        return _CallApi.getCallSessionById(lId);
    }

    public static int openLocalView()
    {
        SciLog.logApi(TAG, "openLocalView.");

        return _CallApi.openLocalView();
    }

    public static int closeLocalView()
    {
        SciLog.logApi(TAG, "closeLocalView.");

        return _CallApi.closeLocalView();
    }

    /**
     * The orientation is logged and forwarded without validation.
     */
    public static void setScreenOrientation(int orientation)
    {
        SciLog.logApi(TAG, "setScreenOrientation: " + orientation);

        _CallApi.setScreenOrientation(orientation);
    }


    /**
     * Single-method hook that the host registers through setCallBack. checkReferredCall receives a
     * called-party string and returns a boolean. CallApi stores the instance but never calls it.
     */
    public interface CallBack
    {        
        boolean checkReferredCall(String calledParty);

    }
    
    /**
     * getVideoLevel and setVideoLevel read and write SciCall's video config set. Neither is
     * bounded here against getMaxVideoLevelFormCamera.
     */
    public static int getVideoLevel()
    {
        return SciCall.getVideoConfigSet();
    }

    public static void setVideoLevel(int iVideoLevel)
    {
        SciLog.logApi(TAG, "setVideoLevel iVideoLevel:" + iVideoLevel);
        
        SciCall.setVideoConfigSet(iVideoLevel);
    }

    public static int setStbInputDevice(int iCardId)
    {
        SciLog.logApi(TAG, "setStbInputDevice iCardId:" + iCardId);

        return _CallApi.setStbInputDevice(iCardId);
    }
    /**
     * The delay is forwarded to SciCall with no unit or range enforced here; getVideoDelay reads
     * it back. The voice delay pair below follows the same pattern.
     */
    public static int setVideoDelay(int iDelay) 
    {
        SciLog.logApi(TAG, "setVideoDelay : " + iDelay);
        
        return SciCall.setVideoDelay(iDelay);
    }

    public static int getVideoDelay()
    {
        return SciCall.getVideoDelay();
    }

    public static int setVoiceDelay(int iDelay)
    {
        SciLog.logApi(TAG, "setVoiceDelay:" + iDelay);
        
        return SciCall.setVoiceDelay(iDelay);
    }

    public static int getVoiceDelay()
    {
        return SciCall.getVoiceDelay();
    }


    public static CallSession initiateVideoShare(String callee)
    {
        SciLog.logApi(TAG, "initiateVideoShare number: " + callee);

        return _CallApi.initiateVideoShare(callee);
    }

    /**
     * Each create*Surface method returns _CallApi's int result, and each delete* method returns
     * nothing. Local and remote deletes take the Surface back, while the preview and assistant
     * deletes take no argument.
     */
    public static int createLocalVideoSurface(Surface surface)
    {
        SciLog.logApi(TAG, "createLocalVideoSurface");

        return _CallApi.createLocalVideoSurface(surface);
    }

    public static void deleteLocalVideoSurface(Surface surface)
    {
        SciLog.logApi(TAG, "deleteLocalVideoSurface");

        _CallApi.deleteLocalVideoSurface(surface);
    }

    public static int createRemoteVideoSurface(Surface surface)
    {
        SciLog.logApi(TAG, "createRemoteVideoSurface");

        return _CallApi.createRemoteVideoSurface(surface);
    }

    public static void deleteRemoteVideoSurface(Surface surface)
    {
        SciLog.logApi(TAG, "deleteRemoteVideoSurface");

        _CallApi.deleteRemoteVideoSurface(surface);
    }

    /**
     * The only view factory in this class that does not log.
     */
    public static SurfaceView createLocalPreview(Context context)
    {
        return _CallApi.createLocalPreview(context);
    }

    public static int createLocalPreviewSurface(Surface surface)
    {
        SciLog.logApi(TAG, "createLocalPreviewSurface");

        return _CallApi.createLocalPreviewSurface(surface);
    }

    public static void deleteLocalPreviewSurface()
    {          
        SciLog.logApi(TAG, "deleteLocalPreviewSurface");

        _CallApi.deleteLocalPreviewSurface();
    }
    
    public static int createAssistantVideoSurface(Surface surface)
    {
        SciLog.logApi(TAG, "createAssistantVideoSurface");

        return _CallApi.createAssistantVideoSurface(surface);
    }

    public static void deleteAssistantVideoSurface()
    {          
        SciLog.logApi(TAG, "deleteAssistantVideoSurface");

        _CallApi.deleteAssistantVideoSurface();
    }

    /**
     * Each view factory returns a SurfaceView built by _CallApi. Pass the same SurfaceView back to
     * its matching delete* method, for example createLocalVideoView with deleteLocalVideoView.
     */
    public static SurfaceView createLocalVideoView(Context context)
    {
        SciLog.logApi(TAG, "createLocalVideoView");

        return _CallApi.createLocalVideoView(context);
    }

    public static SurfaceView createRemoteVideoView(Context context)
    {
        SciLog.logApi(TAG, "createRemoteVideoView");

        return _CallApi.createRemoteVideoView(context);
    }

    public static SurfaceView createLocalVideoRender(Context context)
    {
        SciLog.logApi(TAG, "createLocalVideoRender");

        return _CallApi.createLocalVideoRender(context);
    }

    public  static void deleteLocalVideoRender(SurfaceView surfaceView)
    {
        SciLog.logApi(TAG, "deleteLocalVideoRender");

        _CallApi.deleteLocalVideoRender(surfaceView);
    }
    
    public static SurfaceView createAssistantVideoView(Context context)
    {
        SciLog.logApi(TAG, "createAssistantVideoView");

        return _CallApi.createAssistantVideoView(context);
    }

    public  static void deleteAssistantVideoView(SurfaceView surfaceView)
    {
        SciLog.logApi(TAG, "deleteAssistantVideoView");

        _CallApi.deleteAssistantVideoView(surfaceView);
    }

    public  static void deleteLocalVideoView(SurfaceView surfaceView)
    {
        SciLog.logApi(TAG, "deleteLocalVideoView");

        _CallApi.deleteLocalVideoView(surfaceView);
    }

    
    public static void  deleteRemoteVideoView(SurfaceView surfaceView)
    {
        SciLog.logApi(TAG, "deleteRemoteVideoView");

        _CallApi.deleteRemoteVideoView(surfaceView);
    }
   
    /**
     * Goes straight to SciCall, and the result code is SciCall's.
     */
    public  static int setAssistVideoEnable(boolean isEnable)
    {
        SciLog.logApi(TAG,"setAssistVideoEnable isEnable:" + isEnable);
        return  SciCall.setAssistantVideoEnable(isEnable);
    }
    
    public static int getVideoMaxSendFrameRate()
    {
        return SciCall.getVideoMaxSendFrameRate();
    }

    public static int getVideoMaxRecvFrameRate()
    {
        return SciCall.getVideoMaxRecvFrameRate();
    }

    /**
     * eType appears in the log as a character, not a number. The frame rate is a long and is not
     * range-checked. The getters above take no type and return an int.
     */
    public static int setVideoMaxSendFrameRate(char eType, long iFrameRate)
    {
        SciLog.logApi(TAG,"setVideoMaxSendFrameRate,codec:" + eType + ";frameRate:" + iFrameRate);
        return  SciCall.setVideoMaxSendFrameRate(eType,iFrameRate);
    }

    public static int setVideoMaxRecvFrameRate(char eType, long iFrameRate)
    {
        SciLog.logApi(TAG,"setVideoMaxRecvFrameRate,codec:" + eType + ";frameRate:" + iFrameRate );
        return  SciCall.setVideoMaxRecvFrameRate(eType,iFrameRate);
    }
    
    public static int getVideoMaxSendBitRate()
    {
        return SciCall.getVideoMaxSendBitRate();
    }

    public static int getVideoMaxRecvBitRate()
    {
        return SciCall.getVideoMaxRecvBitRate();
    }

    /**
     * Same pattern for bit rate. The CALL_VIDEO_BIT_RATE_* longs match the type of iBitRate.
     */
    public static int setVideoMaxSendBitRate(char eType, long iBitRate)
    {
        SciLog.logApi(TAG,"setVideoMaxSendBitRate,codec:" + eType + ";bitRate:" + iBitRate );
        return SciCall.setVideoMaxSendBitRate(eType,iBitRate);
    }

    public static int setVideoMaxRecvBitRate(char eType, long iBitRate)
    {
        SciLog.logApi(TAG,"setVideoMaxRecvBitRate,codec:" + eType + ";bitRate:" + iBitRate );
        return SciCall.setVideoMaxRecvBitRate(eType, iBitRate);
    }
    
    public static int getVideoMaxSendSize()
    {
        return SciCall.getVideoMaxSendSize();
    }

    public static int getVideoMaxRecvSize()
    {
        return SciCall.getVideoMaxRecvSize();
    }

    /**
     * iSize is a long with no check that it lies within the CALL_VIDEO_SIZE_* codes, which run
     * from 0 to 29.
     */
    public static int setVideoMaxSendSize(char eType, long iSize)
    {
        SciLog.logApi(TAG,"setVideoMaxSendSize,codec:" + eType + ";size:" + iSize );
        return SciCall.setVideoMaxSendSize(eType,iSize);
    }

    public static int setVideoMaxRecvSize(char eType, long iSize)
    {
        SciLog.logApi(TAG,"setVideoMaxRecvSize,codec:" + eType + ";size:" + iSize );
        return SciCall.setVideoMaxRecvSize(eType, iSize);
    }

    /**
     * Returns the list exactly as _CallApi provides it.
     */
    public static List<CallSession> getCallSessionList()
    {
        return _CallApi.getCallSessionList();
    }
    
    /**
     * Logs through LogApi.d rather than SciLog. The flag is handed to CSCallStateReceiver through
     * its isCSCallHoldVoip(boolean) method.
     */
    public static void setCSCallHoldVoip(boolean isCSCallHoldVoip)
    {
        LogApi.d(TAG,"setCSCallHoldVoip set isCSCallHoldVoipFlag = " + isCSCallHoldVoip);
        CSCallStateReceiver.isCSCallHoldVoip(isCSCallHoldVoip);
    }

    /**
     * Unlike setCSCallHoldVoip, this flag goes to _CallApi, not to CSCallStateReceiver.
     */
    public static void setCheckCSCallState(boolean isCheckCSCallState)
    {
        SciLog.logApi(TAG,"setCheckCSCallState bCheck:" + isCheckCSCallState);
        _CallApi.setCheckCSCallState(isCheckCSCallState);
    }
    
    /**
     * No logging or validation; the type code goes to SciCall.getSSOpNumber unchanged.
     */
    public static String getSSOpNumberByType(int type)
    {    
        return SciCall.getSSOpNumber(type);
    }

    public static int getMaxVideoLevelFormCamera()
    {
        return _CallApi.getMaxVideoLevelFormCamera();
    }


    /**
     * The maximum level is written to SciCall, while getMaxVideoLevelFormCamera reads from
     * _CallApi. The two are not compared here.
     */
    public static void setMaxVideoLevel(int iLevel)
    {
        SciLog.logApi(TAG,"setMaxVideoLevel: "+iLevel);
        SciCall.setMaxVideoLevel(iLevel);
        
    }
    
    public static void switchCamera()
    {
        SciLog.logApi(TAG,"switchCamera");
        _CallApi.switchCamera();
    }
    
    /**
     * iCamera is not range-checked. CAMERA_TYPE_FRONT (0) and CAMERA_TYPE_BACK (1) are the camera
     * codes defined in this class.
     */
    public static void switchCameraTo(int iCamera)
    {
        SciLog.logApi(TAG,"switchCameraTo camera: " + iCamera);
        _CallApi.switchCameraTo(iCamera);
    }
    
    public static int getCamera()
    {
        return _CallApi.getCamera();
    }
    
    public static void switchSpeaker()
    {
        SciLog.logApi(TAG,"switchSpeaker");
        _CallApi.switchSpeaker();
    }
    
    /**
     * iSpeaker is forwarded without checking it against the AUDIO_ROUTE_* codes 0 to 3.
     */
    public static void switchSpeakerTo(int iSpeaker)
    {
        SciLog.logApi(TAG,"switchSpeakerTo speaker:" + iSpeaker);
        _CallApi.switchSpeakerTo(iSpeaker);
    }
    public static CallSession initiateVideoShareReq(String strCallee)
    {
        SciLog.logApi(TAG, "initiateVideoShareReq number: " + strCallee);

        return _CallApi.initiateVideoShareReq(strCallee);
    }
    
    /**
     * type must lie between VIDEO_TYPE_LOCAL and VIDEO_TYPE_ASSIST (0 to 2). A value such as 3 or
     * -1 logs an error and returns 1 before _CallApi is reached. The request is logged before the
     * check, so a rejected call leaves two log lines.
     */
    public static int setVisible(int type, boolean isVisible)
    {
        SciLog.logApi(TAG, "setVisible type: " + type + ", visible: " + isVisible);

        if (type < VIDEO_TYPE_LOCAL || type > VIDEO_TYPE_ASSIST)
        {
            SciLog.e(TAG, "setVisible type is invalid");
            return 1;
        }

        return _CallApi.setVisible(type, isVisible);
    }
    
    /**
     * Checks type (0 to 2) first and layer (0 to 3) second, and either failure returns 1.
     * Coordinates and sizes are not checked, so a zero or negative width reaches _CallApi. For
     * example, type 1 with order 4 passes the first test, fails the second and returns 1.
     */
    public static int setRegion(int type, int x, int y, int width, int height, int order)
    {
        SciLog.logApi(TAG, "setRegion type: " + type + ", left: " + x
                + ", top: " + y + ", width: " + width + ", height: "
                + height + ", layer: " + order);

        if (type < VIDEO_TYPE_LOCAL || type > VIDEO_TYPE_ASSIST)
        {
            SciLog.e(TAG, "setRegion type is invalid");

            return 1;
        }

        if (order < VIDEO_LAYER_TOP || order > VIDEO_LAYER_DOWN)
        {
            SciLog.e(TAG, "setRegion layer is invalid");

            return 1;
        }

        return _CallApi.setRegion(type, x, y, width, height, order);
    }

    public static int setConfigInt(int major, int value)
    {
        SciLog.logApi(TAG, "setConfigInt type:" + major + " value:" + value);

        // A new UspCfg is built on every call for the login instance id read at that moment. The
        // second constructor argument is fixed, and major becomes the key passed to setUint.
        // Nothing is handled locally, and setUint's result is returned directly.
        UspCfg uspCfg = new UspCfg(_LoginApi.getInstanceId(),4);

        return uspCfg.setUint(major, value);
    }
    
    /**
     * A null or empty name logs an error under "V2OIP" and returns null. Three names are answered
     * from local flags as "yes" or "no". Any other name, including the wake-lock names that
     * setCustomCfg keeps locally, is read from SciCall.getCustomCfg.
     */
    public static String getCustomCfg(String strName)
    {
        if (TextUtils.isEmpty(strName))
        {
            LogApi.e("V2OIP", "CallApi getCustomCfg strName is empty");
            return null;
        }
        else if (CFG_CALLLOG_INSERT_SYS_DB.equals(strName))
        {
            return _CallApi.isCallLogInsertSysDb() ? CFG_VALUE_YES : CFG_VALUE_NO;
        }
        else if (CFG_MONITOR_SYS_CALL_STATUS.equals(strName))
        {
            // Reads CSCallStateReceiver's monitoring flag, the same flag setCustomCfg writes for
            // this name.
            return CSCallStateReceiver.ifMonitorCSCallState() ? CFG_VALUE_YES : CFG_VALUE_NO;
        }
        else if (CFG_CALL_SUPPORT_RING.equals(strName))
        {
            // CFG_CALL_SUPPORT_RING and CONFIG_MAJOR_PLAY_TONE both read _CallApi.isPlayTone, so
            // they report the same flag.
            return _CallApi.isPlayTone() ? CFG_VALUE_YES : CFG_VALUE_NO;
        }

        return SciCall.getCustomCfg(strName);
    }

    /**
     * A null or empty name or value returns 1 before either is logged. Locally handled names map
     * "yes" to true and any other value to false, then return 0 whatever the setter did. Other
     * names return SciCall.setCustomCfg's result. For example, ("CallSupportRing", "no") clears
     * the play-tone flag and returns 0.
     */
    public static int setCustomCfg(String strName, String strValue)
    {
        if (TextUtils.isEmpty(strName) || TextUtils.isEmpty(strValue))
        {
            SciLog.logApi(TAG, "setCustomCfg strName or strValue is empty");
            return 1;
        }
        SciLog.logApi(TAG, "setCustomCfg strName:" + strName + " strValue:" + strValue);
        if (CFG_CALLLOG_INSERT_SYS_DB.equals(strName))
        {
            boolean bEnable = CFG_VALUE_YES.equals(strValue);
            _CallApi.setCallLogInsertSysDb(bEnable);
        }
        else if (CFG_MONITOR_SYS_CALL_STATUS.equals(strName))
        {
            boolean monitor = CFG_VALUE_YES.equals(strValue);
            CSCallStateReceiver.setMonitorCSCallState(monitor);
        }
        else if (CFG_CALL_SUPPORT_RING.equals(strName))
        {
            boolean isCallSupportRing = CFG_VALUE_YES.equals(strValue);
            // Same setter that setConfig uses for CONFIG_MAJOR_PLAY_TONE, so the two entry points
            // change one flag.
            _CallApi.setIsPlayTone(isCallSupportRing);
        }
        else if(CFG_CALL_WAKE_LOCK.equals(strName))
        {
            boolean isSupCallWakeLock = CFG_VALUE_YES.equals(strValue);
            _CallApi.setSupWakeLock(isSupCallWakeLock);
        
        }
        else if(CFG_CALL_WAKE_WITHOUT_UNLOCK.equals(strName))
        {
            boolean isWakeWithoutUnlock = CFG_VALUE_YES.equals(strValue);
            _CallApi.setWakeWithoutUnLock(isWakeWithoutUnlock);
        
        }
        else if(CFG_USE_SYS_CALLLOG.equals(strName))
        {
            // The only branch with a follow-up step: CallLogs.setCallLogUri runs after the flag
            // has been handed to _CallApi.
            boolean isSysCallLog = CFG_VALUE_YES.equals(strValue);
            _CallApi.setIsUseSysCallLog(isSysCallLog);
            CallLogs.setCallLogUri();
        }
        else
        {
            return SciCall.setCustomCfg(strName, strValue);
        }

        return 0;
    }
    
    /**
     * Only CONFIG_MAJOR_PLAY_INCOMING_RING and CONFIG_MAJOR_PLAY_TONE are readable, and minorType
     * is ignored. Every other major returns null, including majors setConfig accepts such as SRTP.
     * For example, getConfig(CONFIG_MAJOR_PLAY_TONE, 0) returns "yes" whenever
     * _CallApi.isPlayTone() is true.
     */
    public static String getConfig(int majorType, int minorType)
    {
        boolean bNir = false;

        String strConfig = null;
        switch (majorType)
        {
            case CONFIG_MAJOR_PLAY_INCOMING_RING:
                bNir = _CallApi.isPlayIncomingRing();
                strConfig = bNir ? CFG_VALUE_YES : CFG_VALUE_NO;
                break;
            case CONFIG_MAJOR_PLAY_TONE:
                bNir = _CallApi.isPlayTone();
                strConfig = bNir ? CFG_VALUE_YES : CFG_VALUE_NO;
                break;
            default:
                break;
        }
        return strConfig;
    }

    /**
     * A null value returns 1 before anything is logged. The three flag majors compare the value
     * against "yes". Numeric majors go through Integer.parseInt with no catch, so text like "abc"
     * throws NumberFormatException to the caller. String majors reach SciCfg or SciCall as text.
     * minorType matters only for SRTP and the default branch.
     */
    public static int setConfig(int majorType, int minorType, String strConfigValue)
    {
        if (strConfigValue == null)
        {
            return 1;
        }
        
        SciLog.logApi(TAG, "setConfig majorType:" + majorType
                + " minorType:" + minorType + " value:" + strConfigValue);
        
        boolean bNir = false;
        // result stays 0 for the three locally stored flags, which report no failure.
        int result = 0;
        switch (majorType)
        {
            case CONFIG_MAJOR_PLAY_INCOMING_RING:
                bNir = strConfigValue.equals(CFG_VALUE_YES);
                _CallApi.setIsPlayIncomingRing(bNir);
                break;
            case CONFIG_MAJOR_PLAY_TONE:
                bNir = strConfigValue.equals(CFG_VALUE_YES);
                _CallApi.setIsPlayTone(bNir);
                break;
            case CONFIG_MAJOR_ENABLE_OPENGLES:
                bNir = strConfigValue.equals(CFG_VALUE_YES);
                _CallApi.setOpenGles(bNir);
                break;
            case CONFIG_MAJOR_TYPE_VIDEO_DISPLAY_TYPE:
                // For example, "2" becomes 2 for setVideoDisplayType. " 2" with a leading space
                // throws, because parseInt does not trim.
                result = SciCall.setVideoDisplayType(Integer.parseInt(strConfigValue));
                break;
            case CONFIG_MAJOR_TYPE_VIDEO_PREFER_SIZE:
                result = SciCall.setVideoPreferSize(Integer.parseInt(strConfigValue));
                break;
            case CONFIG_MAJOR_TYPE_USER_AGENT:
                result = SciCfg.setUserAgent(strConfigValue);
                break;
            case CONFIG_MAJOR_TYPE_X_ACODECPRI:
                result = SciCfg.setXAcodecpri(strConfigValue);
                break;
            case CONFIG_MAJOR_TYPE_FACT_URI:
                result = SciCall.setCallFactUri(strConfigValue);
                break;
            case CONFIG_MAJOR_TYPE_ARS_ENABLE:
                result = SciCall.setArsEnable(Integer.parseInt(strConfigValue));
                break;
            case CONFIG_MAJOR_TYPE_H264_PROFILE:
                result = SciCall.setH264Profile((Integer.parseInt(strConfigValue)));
                break;
            case CONFIG_MAJOR_TYPE_SRTP:
                if (minorType == CONFIG_MINOR_TYPE_SRTP_AUDIO)
                {
                    // Boolean.parseBoolean turns "TRUE" into true and "yes" into false, unlike the
                    // "yes" rule used by the flag majors above.
                    result = SciCall.setSrtpAudio(bNir = Boolean.parseBoolean(strConfigValue));
                }
                else if (minorType == CONFIG_MINOR_TYPE_SRTP_VIDEO)
                {
                    result = SciCall.setSrtpVideo(bNir = Boolean.parseBoolean(strConfigValue));
                }
                else
                {
                    result = 1;
                    LogApi.e("V2OIP", "CallApi setConfig minor type is incorrect!");
                }
                break;
            default:
                // The major, minor and value go to SciCall.setCfgValue unchanged. Any
                // CONFIG_MAJOR_* code without a case here is therefore interpreted entirely by
                // SciCall.
                result = SciCall.setCfgValue(majorType, minorType, strConfigValue);
                break;
        }
        return result;
    }
    
    public static int setPauseMode(int mode)
    {
        SciLog.logApi(TAG, "setPauseMode " + mode);

        // mode is stored under key 0 of a new UspCfg for the current login instance. Its fixed
        // second argument differs from the one setConfigInt uses. mode is not validated, and
        // setUint's result is returned.
        UspCfg uspCfg = new UspCfg(_LoginApi.getInstanceId(),40);

        return uspCfg.setUint(0, mode);
              
    }

}
