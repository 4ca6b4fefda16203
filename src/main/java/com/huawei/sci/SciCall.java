/*
 * Exposes a native call engine to Java through static members: int codes for statuses, DTMF keys,
 * supplementary service operations, meeting fields and codec settings, plus native methods for
 * placing, answering, holding, transferring and ending calls, driving video windows, conferences,
 * QoS and configuration. initial() calls SciSys.loadLib for five library names in a fixed order
 * and then the native init. Ending a call is split in two: term() hides the local video at once,
 * then queues a message so the private termX runs later on the thread that owns mHandler. RECT and
 * VIDEO_WIN carry window geometry to and from the video methods.
 */
package com.huawei.sci;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * Every member is static and the Java side keeps no per-call objects: a call or conference is
 * named only by the long id passed to the native methods, and the only Java state is mHandler with
 * its message queue.
 */
public class SciCall
{
    public static final int  EN_MTC_CALL_NAT_NULL  = 0;
    public static final int  EN_MTC_CALL_NAT_P2P   = 1;
    public static final int  EN_MTC_CALL_NAT_P2N   = 2;
    public static final int  EN_MTC_CALL_NAT_N2N   = 3;

    /**
     * The limit is 128 for each of URI, number and name strings, but no method in this class
     * checks a String against these limits before handing it to native code, so a caller that
     * needs the limit must enforce it.
     */
    public static final int  MAX_URI_LEN           = 128;
    public static final int  MAX_NUM_LEN           = 128;
    public static final int  MAX_NAME_LEN          = 128;
    public static final int  INVALID_ID            = 0xFF;

    /**
     * These are small int codes from 0 to 11, not the characters '0' to '9', '*' and '#'. The dtmf
     * method takes a char, so passing one of these needs a cast: (char) DTMF_STAR is char 10, not
     * '*'.
     */
    public static final int  DTMF_0                = 0;
    public static final int  DTMF_1                = 1;
    public static final int  DTMF_2                = 2;
    public static final int  DTMF_3                = 3;
    public static final int  DTMF_4                = 4;
    public static final int  DTMF_5                = 5;
    public static final int  DTMF_6                = 6;
    public static final int  DTMF_7                = 7;
    public static final int  DTMF_8                = 8;
    public static final int  DTMF_9                = 9;
    public static final int  DTMF_STAR             = 10;
    public static final int  DTMF_POUND            = 11;

    public static final int  VIDEO_DISPLAY_TYPE_BORDER  = 0;
    public static final int  VIDEO_DISPLAY_TYPE_CLIP    = 1;

    /**
     * The rotation values are literal degrees rather than indices 0 to 3, so a value can be used
     * directly as an angle; for example 270 is three quarter turns. The setters
     * setVideoCameraRotate and setVideoRenderRotate take a plain int, so nothing limits them to
     * these four values.
     */
    public static final int  VIDEO_CAMERA_ROTATE_0      = 0;
    public static final int  VIDEO_CAMERA_ROTATE_90     = 90;
    public static final int  VIDEO_CAMERA_ROTATE_180    = 180;
    public static final int  VIDEO_CAMERA_ROTATE_270    = 270;

    /**
     * There is no status code 3; the named values are 0, 1, 2, 4 and 5, so a range test would also
     * admit an unnamed code.
     */
    public static final int  STATCODE_NORMAL            = 0;
    public static final int  STATCODE_NOT_AVAILABLE     = 1;
    public static final int  STATCODE_BUSY              = 2;
    public static final int  STATCODE_CAMERA_FAILED     = 4;
    public static final int  STATCODE_USER_NOLICENSE    = 5;

    /**
     * The ten status codes run from 0 to 9 with no gaps, so the test 0 <= s && s <= 9 covers every
     * named status and nothing above 9 is named.
     */
    public static final int  STATUS_IDLE                = 0;
    public static final int  STATUS_BOOKED              = 1;
    public static final int  STATUS_WAITING             = 2;
    public static final int  STATUS_CALLING             = 3;
    public static final int  STATUS_INCOMING            = 4;
    public static final int  STATUS_ALERTING            = 5;
    public static final int  STATUS_ANSWERING           = 6;
    public static final int  STATUS_TALKING             = 7;
    public static final int  STATUS_TERMING             = 8;
    public static final int  STATUS_TERMED              = 9;

    public static final int  TYPE_AUDIO_CALL            = 0;
    public static final int  TYPE_VIDEO_CALL            = 1;
    public static final int  TYPE_VIDEO_SHARE           = 2;
    public static final int  TYPE_CONF_CALL             = 3;

    /**
     * The eleven indices from 0 to 10 are contiguous. getExtPara takes an int paraId together with
     * an int[] holder, and these names fit that shape.
     */
    public static final int  SCI_CALL_EXT_PARA_LOCAL_AUDIO_IP           = 0;    // Local Audio IP parameter index
    public static final int  SCI_CALL_EXT_PARA_LOCAL_AUDIO_PORT         = 1;    // Local Audio Port parameter index
    public static final int  SCI_CALL_EXT_PARA_LOCAL_VIDEO_IP           = 2;    // Local Video IP parameter index
    public static final int  SCI_CALL_EXT_PARA_LOCAL_VIDEO_PORT         = 3;    // Local Video Port parameter index
    public static final int  SCI_CALL_EXT_PARA_AUDIO_URI_FORMAT         = 4;    // Audio Uri format parameter index
    public static final int  SCI_CALL_EXT_PARA_CALL_TERM_REASON         = 5;    // Call termination reason parameter index
    public static final int  SCI_CALL_EXT_PARA_CALL_CALL_TYPE           = 6;    // Call call type parameter index
    public static final int  SCI_CALL_EXT_PARA_SRV_TYPE                 = 7;    // Call server type parameter index
    public static final int  SCI_CALL_EXT_PARA_NURSE                    = 8;    // Nurse or not parameter index
    public static final int  SCI_CALL_EXT_PARA_CONF_MULTISTRM           = 9;    // Multiple stream conference
    public static final int  SCI_CALL_EXT_PARA_CONF_DESKTOPSHARING      = 10;   // Conference desktop sharing mode

    /**
     * These values, 8 to 13, reuse numbers that other groups already hold. For example,
     * SCI_CALL_TYPE_PATTERN1, SCI_CALL_EXT_PARA_NURSE and SCI_CALL_ACTIVE_CFNRC are all 8. Because
     * every group is a plain int, passing a code from the wrong group compiles and is not caught.
     */
    public static final int  SCI_CALL_TYPE_PATTERN1 = 8;
    public static final int  SCI_CALL_TYPE_PATTERN2 = 9;
    public static final int  SCI_CALL_TYPE_PATTERN3 = 10;
    public static final int  SCI_CALL_TYPE_PATTERN4 = 11;
    public static final int  SCI_CALL_TYPE_PATTERN5 = 12;
    public static final int  SCI_CALL_TYPE_PATTERN6 = 13;

    /**
     * The codes come in pairs: each ACTIVE code is even (2k) and its DEACTIVE partner is the next
     * odd number (2k+1). So CW is 0/1 and COLR is 22/23, and code ^ 1 flips between the two.
     * getSSOpNumber and SSOp both take an int ssOpType.
     */
    public static final int  SCI_CALL_ACTIVE_CW                 = 0;
    public static final int  SCI_CALL_DEACTIVE_CW               = 1;
    public static final int  SCI_CALL_ACTIVE_CFU                = 2;
    public static final int  SCI_CALL_DEACTIVE_CFU              = 3;
    public static final int  SCI_CALL_ACTIVE_CFB                = 4;
    public static final int  SCI_CALL_DEACTIVE_CFB              = 5;
    public static final int  SCI_CALL_ACTIVE_CFNRY              = 6;
    public static final int  SCI_CALL_DEACTIVE_CFNRY            = 7;
    public static final int  SCI_CALL_ACTIVE_CFNRC              = 8;
    public static final int  SCI_CALL_DEACTIVE_CFNRC            = 9;
    public static final int  SCI_CALL_ACTIVE_CFNL               = 10;
    public static final int  SCI_CALL_DEACTIVE_CFNL             = 11;
    public static final int  SCI_CALL_ACTIVE_CFNLVM             = 12;
    public static final int  SCI_CALL_DEACTIVE_CFNLVM           = 13;
    public static final int  SCI_CALL_ACTIVE_CLIP               = 14;
    public static final int  SCI_CALL_DEACTIVE_CLIP             = 15;
    public static final int  SCI_CALL_ACTIVE_CLIR               = 16;
    public static final int  SCI_CALL_DEACTIVE_CLIR             = 17;
    public static final int  SCI_CALL_ACTIVE_CNIR               = 18;
    public static final int  SCI_CALL_DEACTIVE_CNIR             = 19;
    public static final int  SCI_CALL_ACTIVE_COLP               = 20;
    public static final int  SCI_CALL_DEACTIVE_COLP             = 21;
    public static final int  SCI_CALL_ACTIVE_COLR               = 22;
    public static final int  SCI_CALL_DEACTIVE_COLR             = 23;

    /**
     * The name pairs with callSendInfo's minorType parameter, just as SCI_INFO_BODY_TYPE_APP pairs
     * with its bodyType parameter.
     */
    public static final int  SCI_INFO_BODY_MINOR_TYPE_XML       = 44;

    /**
     * Meeting-level fields use 0 to 17 and attendee fields start at 50 (see below), leaving 18 to
     * 49 unnamed, so the two ranges can be told apart by value.
     */
    public static final int  EN_CALL_MEETING_XEVNT_IE_START_TIME        = 0;
    public static final int  EN_CALL_MEETING_XEVNT_IE_TIME_ZONE         = 1;
    public static final int  EN_CALL_MEETING_XEVNT_IE_TIME_LENGTH       = 2;
    public static final int  EN_CALL_MEETING_XEVNT_IE_SIZE              = 3;
    public static final int  EN_CALL_MEETING_XEVNT_IE_SUBJECT           = 4;
    public static final int  EN_CALL_MEETING_XEVNT_IE_MEDIA_TYPE        = 5;
    public static final int  EN_CALL_MEETING_XEVNT_IE_LANGUAGE          = 6;
    public static final int  EN_CALL_MEETING_XEVNT_IE_ENCRYPT_TYPE      = 7;
    public static final int  EN_CALL_MEETING_XEVNT_IE_IS_AUTO_INVITE    = 8;
    public static final int  EN_CALL_MEETING_XEVNT_IE_IS_ALLOW_RECORD   = 9;
    public static final int  EN_CALL_MEETING_XEVNT_IE_USER_TYPE         = 10;
    public static final int  EN_CALL_MEETING_XEVNT_IE_IS_AUTO_PROLONG   = 11;
    public static final int  EN_CALL_MEETING_XEVNT_IE_IS_AUTO_RECORD    = 12;
    public static final int  EN_CALL_MEETING_XEVNT_IE_IS_WAIT_CHAIRMAN  = 13;
    public static final int  EN_CALL_MEETING_XEVNT_IE_IS_CYCLE_TYPE     = 14;
    public static final int  EN_CALL_MEETING_XEVNT_IE_SCHEDULER_NAME    = 15;
    public static final int  EN_CALL_MEETING_XEVNT_IE_IMAGE_TYPE        = 16;
    public static final int  EN_CALL_MEETING_XEVNT_IE_SWITCH_MODE       = 17;

    public static final int  EN_CALL_MEETING_XEVNT_IE_ATTENDEE_NAME         = 50;
    public static final int  EN_CALL_MEETING_XEVNT_IE_ATTENDEE_NUMBER       = 51;
    public static final int  EN_CALL_MEETING_XEVNT_IE_ATTENDEE_LEFTNUMBER   = 52;
    public static final int  EN_CALL_MEETING_XEVNT_IE_ATTENDEE_RIGHTNUMBER  = 53;
    public static final int  EN_CALL_MEETING_XEVNT_IE_ATTENDEE_SMSNUMBER    = 54;
    public static final int  EN_CALL_MEETING_XEVNT_IE_ATTENDEE_EMAIL        = 55;
    public static final int  EN_CALL_MEETING_XEVNT_IE_ATTENDEE_ROLE         = 56;
    public static final int  EN_CALL_MEETING_XEVNT_IE_ATTENDEE_ACCOUNTID    = 57;
    public static final int  EN_CALL_MEETING_XEVNT_IE_ATTENDEE_COUNT        = 58;

    /**
     * The major and minor codes are the two keys taken by setCfgValue and getCfgValue, and the
     * value travels as a String in both directions. The codes are not declared in numeric order:
     * 44 follows 46 here, and H264 (25) comes before H263 (24). Read values by name and do not
     * rely on their order.
     */
    public static final int  EN_CTS_CFG_MAJOR_SUPT_AUDIO_CODEC              = 11;
    public static final int  EN_CTS_CFG_MAJOR_SUPT_VIDEO_CODEC              = 13;
    public static final int  EN_CTS_CFG_MAJOR_AUDIO_CODEC_PRIORITY          = 32;
    public static final int  EN_CTS_CFG_MAJOR_VIDEO_CODEC_PRIORITY          = 43;
    public static final int  EN_CTS_CFG_MAJOR_AUDIO_CODEC_REDTIMES          = 46;
    public static final int  EN_CTS_CFG_MAJOR_PREVIEW_BEFORE_CONNED         = 44;

    public static final int  EN_CTS_CFG_MINOR_AUDIO_CODEC_OPUS              = 14;
    public static final int  EN_CTS_CFG_MINOR_AUDIO_CODEC_ILBC              = 15;
    public static final int  EN_CTS_CFG_MINOR_AUDIO_CODEC_PCMU              = 16;
    public static final int  EN_CTS_CFG_MINOR_AUDIO_CODEC_PCMA              = 17;
    public static final int  EN_CTS_CFG_MINOR_AUDIO_CODEC_G729              = 18;
    public static final int  EN_CTS_CFG_MINOR_AUDIO_CODEC_AMR               = 19;
    public static final int  EN_CTS_CFG_MINOR_AUDIO_CODEC_AMR_WB            = 20;
    public static final int  EN_CTS_CFG_MINOR_VIDEO_CODEC_H264              = 25;
    public static final int  EN_CTS_CFG_MINOR_VIDEO_CODEC_H263              = 24;

    public static final int  SCI_INFO_BODY_TYPE_APP                         = 5;

    public static final int  EN_MTC_CALL_EXPARA_BASE1                       = 1;
    public static final int  EN_MTC_CALL_EXPARA_BASE2                       = 2;

    /**
     * 200 is the SIP success status code. It is declared long, matching the long results of
     * methods such as getQ850Cause.
     */
    public static final long EN_SCI_CALL_SIP_REASON_CODE_OK                 =  200;

    /**
     * Each native method has no Java body, so its arguments cross JNI unchecked: a null String,
     * array, RECT or VIDEO_WIN reaches the native code as is.
     */
    public static native void destroy();
    public static native int startVideoRecording(long callId, String path);
    public static native int stopVideoRecording(long callId);
    public static native int setAssistantVideoEnable(boolean enable);
    /**
     * A Java char is an unsigned 16-bit value (0 to 65535), and here, as in dtmf,
     * videoCreateWindow and the setVideoMax* setters, it serves as a small number rather than as
     * text.
     */
    public static native int setAssistantVideoPara(char para, long val1, long val2);
    public static native int setCfgValue(int cfgMajor, int cfgMinor, String val);
    public static native String getCfgValue(int cfgMajor, int cfgMinor);
    public static native String getCustomCfg(String key);
    public static native int setCustomCfg(String key, String val);
    /**
     * Each QoS query takes an array of a holder class whose fields are public and mutable, rather
     * than returning a new object.
     */
    public static native int getAssistVideoQoS(long callId, SciCallVideoQosInfo[] qosInfo);
    public static native int getAudioQoS(long callId, SciCallAudioQosInfo[] qosInfo);
    public static native int getVideoCallDftSpkPos();
    public static native int setVideoCallDftSpkPos(int val);
    public static native int getAudioCallDftSpkPos();
    public static native int getVideoSnapshot(long callId,int streamType,String fileName);
    public static native boolean isUseSRTP(long callId,int streamType);
    public static native long getBgCallCount();
    public static native long getFgAudioCallCount();
    public static native int confKickUser(long conf,String[] ptptNums);
    public static native String getSSOpNumber(int ssOpType);
    /**
     * ssOpType is an int, so the caller picks the operation from the even/odd
     * SCI_CALL_ACTIVE_/DEACTIVE_ pairs declared above.
     */
    public static native int SSOp(int ssOpType,String ptptNum,long cookie,long[] callID);
    public static native int callSendInfo(long call, int bodyType, int minorType, String bodyValue);
    public static native int callATrsf(long fg,long bg, long cookie);
    public static native int callUTrsf(long call,String target,long cookie);
    public static native int confInvite(long conf, long[] lst, String[] lstNumbers);
    public static native int callAudioConf(String nbr, String src, long term, long[] ids, String extPara, String confUri);
    public static native long getCallCount();
    public static native int callAudioInstantConf(String confNbr, long call, long cookie, long[] extParas);
    public static native int callVideoConf(String nbr, String src, long term, long[] ids, String extPara, String confUri);
    public static native int callVideoInstantConf(String confNbr, long call, long cookie, long[] extParas);
    public static native int videoStart(long callId);
    public static native int videoStop(long callId);
    public static native int videoWithExtParas(String nbr,long term,long[] ids,long extPara);
    /**
     * The RECT fields are long, so coordinates and sizes are not limited to int range on the Java
     * side.
     */
    public static native int videoMoveRemote(long callId,RECT rectResize);
    public static native int videoMoveLocal(long callId,RECT rectResize);
    public static native boolean getSrtpVideo();
    public static native int setSrtpVideo(boolean enable);
    public static native boolean getSrtpAudio();
    public static native int setSrtpAudio(boolean enable);
    public static native boolean isHeld(long callId);
    public static native int videoCloseLocal(long callId);
    public static native int videoOpenLocal(long callId);
    public static native int getAlertInfoType(long callId);
    public static native boolean getAnswerMode(long callId);
    public static native String getSipPeerAssertServiceId(long callId);
    public static native String getSipPeerACGenVal(long callId);
    public static native String getGenAppInfo(long callId);
    public static native long getQ850Cause(long callId);
    public static native int setSystemInfo(int systemMedia,int systemScene,int MEdia,int minorMedia);
    public static native int setMediaData(int type, double val, int para1, int para2);
    public static native int startDisplayStaticPicture(long callId,String str,int num,int num1);
    public static native int stopDisplayStaticPicture(long callId);
    public static native boolean existServerConf();
    public static native boolean existCSCall();
    public static native boolean existEstablishingCall();
    public static native boolean isStopVideo(long callId);
    public static native int confPtptLstGetPtpt(long conf,int ptptId,String[] name,String[] number,long[] byVal,String[] uri,long[] terminal);
    public static native int confPtptLstGetSize(long conf);
    public static native String getConfPtptUri(long conf,long ptptId);
    public static native String getConfPtptNum(long conf,String uri);
    public static native long getConfPtptConnedCount(long conf);
    public static native long getConfLeftCount(long conf);
    public static native long getConfPtptCount(long conf);
    public static native String getSipPeerFromUri(long callId);
    public static native String getSipPeerFromHdr(long callId);
    public static native String getSipPeerAsstSipUri(long callId);
    public static native String getSipPeerAsstUri(long callId);
    public static native long getCallId(long index);
    public static native int getCallType(long callId);
    public static native boolean isLocalShow(long callId);
    public static native boolean isRemoteShow(long callId);
    public static native int quickVideoConf(String nbr, String src, String confUri, long term, long[] ids, long extPara);
    public static native int videoIncreaseSpeed(long callId);
    public static native int setVideoHardwareAcc(int disableHA);
    public static native int setVideoProfileLevel(int profileLevel);
    public static native int setVideoPreferSize(int val);
    public static native int setH264Profile(int profile);
    public static native int getCurrH264Profile(long callId);
    public static native int setCallFactUri(String uri);
    public static native int setCallVolume(long volum);
    public static native long getCallVolume();
    public static native boolean canHold(long callId);
    public static native boolean canUnHold(long callId);
    public static native int getVideoDelay();
    public static native int setVideoDelay(int val);
    public static native int getVoiceDelay();
    public static native int setVoiceDelay(int val);
    /**
     * A VIDEO_WIN built with new has a null stRect until one is assigned, and that null goes to
     * native code unchanged.
     */
    public static native int video(String nbr, long term, VIDEO_WIN localWin,VIDEO_WIN rmtWin,long[] out);
    public static native int videoAnswerWithExtParas(long call, long term, long localWin);
    public static native int videoDeleteWindow(long callId,char ch);
    public static native int videoCreateWindow(long callId,char ch);
    public static native int setCookie(long call,long cookie);
    public static native int quickAudioConf(String nbr, String src, String term, long cookie, long[] ids, long extPara);
    public static native int callSetVideoQuality(int cloudQuality);
    public static native int callGetVideoQuality();
    public static native int callGetInfoInt(long callId,int intPara);
    public static native int callUpdateDirect(long callId,int direction);
    public static native int getLocalRingDelayTime();
    public static native int setCustomedCauseAndReason(long callId, long arg2, String arg3,
                                                       String arg4, String arg5, long arg6);
    public static native int setKeepAlive(long callId);
    public static native int getExtPara(long callId,int paraId,int[] val);
    public static native boolean isCaller(long callId);
    public static native int setArsEnable(int arsEnable);
    public static native boolean isStopAudio(long callId);
    public static native int RestartPlayAudioSend(long call);
    public static native int pauseRecording(long callId, int callType);
    public static native int openFlashLight(long callId,boolean val);
    public static native int resetEncoderParameter(long callId,int frameRate,int sendWith,int sendHeight,int sendBitRate);
    public static native int setMaxVideoLevel(int val);
    public static native int setVideoDisplayType(int val);
    public static native int setVideoCameraRotate(int val);
    public static native int setVideoRenderRotate(int val);
    public static native int startVoiceGuide(String val);
    public static native int stopVoiceGuide();
    public static native boolean canVideoShare();
    public static native int videoShare(String nbr, long term, VIDEO_WIN win,long[] ids);
    public static native int videoShareReq(String nbr, long term, VIDEO_WIN win,long[] ids);
    public static native int videoShareAnswer(long call, long term, VIDEO_WIN win);
    public static native int videoShareAnswerReq(long call, long term, VIDEO_WIN win);
    public static native int videoWinShow(long callId);
    public static native int videoWinHide(long callId);
    public static native String callAdjustNum(String number, String netId, long callId);
    public static native int addVideo(long callId, VIDEO_WIN win1,VIDEO_WIN win2);
    public static native boolean canAddVideo(long callId);
    public static native int audioAnswer(long call, long term);
    public static native boolean getNurse(long callId);
    public static native boolean isHold(long callId);
    public static native boolean isWaitAddVideoRsp(long callId);
    public static native int getMobileDeviceVideoLevel();
    public static native int audioWithExtParas(String nbr, long term, long[] ids, long extPara);
    public static native int setAudioCallDftSpkPos(int val);
    public static native boolean canVideo();
    public static native int getCallStatus(long callId);
    public static native int dtmf(long callId,char ch);
    public static native int optAudioRes(long callId,int val);
    public static native int stopRecording(long callId);
    public static native int startRecording(long callId, String fileName, int fileFormat, int type);
    public static native boolean canConf();
    public static native int callAddStrmLabel(long callId, char para2, long[] ids);
    public static native int callRmvStrmLabel(long callId, char con2, long Id);
    public static native int conf(long term, long[] ids, long[] ids2, String[] nums);
    public static native long getFgCall();
    public static native long getFgAudioCall();
    public static native long getFgConf();
    public static native boolean existFgAudioCall();
    public static native boolean existFgVideoCall();
    public static native int audio(String nbr, long term,long[] out);
    public static native int audioHold(long call);
    public static native int audioUnHold(long call);
    public static native int videoShowLocal(long callId,boolean bFlag);
    public static native int videoShowRemote(long callId,boolean bFlag);
    public static native int startAudioSend(long callId);
    public static native int stopAudioSend(long callId);
    public static native int disagreeAddAssistantVideo(long callId);
    public static native int agreeAddVideo(long callId,VIDEO_WIN call1,VIDEO_WIN call2);
    public static native String callGetInfoStr(long callId,int intPara);
    public static native String getPeerProductVer(long callId);
    public static native int agreeAddAssistantVideo(long callId);
    public static native boolean existFgVideoShare();
    public static native boolean canAudio();
    public static native String getThirdPartyAppInfo(long callId);
    public static native int disagreeAddVideo(long callId);
    public static native String getPeerDispName(long callId);
    public static native int rmvVideo(long callId);
    public static native String getPeerProductComment(long callId);
    public static native String getPeerProductName(long callId);
    public static native int audioStart(long callId);
    public static native int audioStop(long callId);
    public static native int prepareVideo(long call,long cookie);
    public static native String getPeerNum(long callId);
    public static native String getPeerUri(long callId);
    public static native int setScreenOrientation(int val);
    public static native VIDEO_WIN getLocalWin(long callId);
    public static native int setVideoConfigSet(int val);
    public static native int getVideoConfigSet();
    public static native int getVideoQoS(long callId,SciCallVideoQosInfo[] out);
    public static native VIDEO_WIN getRemoteWin(long callId);
    public static native long getInCallCount();
    public static native long getFgVideoShare();
    public static native String getPeerXConfId(long callId);
    /**
     * termX is private, so the only route to it is term(), which defers the call through mHandler.
     */
    private static native int termX(long call,long cookie);
    public static native int confPtptLstDelete(long conf);
    public static native String getPeerConfInfo(long callId);
    public static native boolean existLocalConf();
    public static native int getMaxBgCallNum();
    public static native int getMaxConfPtptNum();
    public static native int getMaxFgCallNum();
    public static native int getMaxIncomingNum();
    public static native int getVideoMaxSendBitRate();
    public static native int getVideoMaxRecvBitRate();
    public static native int getVideoMaxSendFrameRate();
    public static native int getVideoMaxRecvFrameRate();
    public static native int getVideoMaxSendSize();
    public static native int getVideoMaxRecvSize();
    /**
     * Rate and size travel as a char, so values above 65535 cannot be expressed. A cast such as
     * (char) 70000 wraps to 4464 (70000 minus 65536) without any error.
     */
    public static native int setVideoMaxSendBitRate(char bitRate,long channelId);
    public static native int setVideoMaxRecvBitRate(char bitRate,long channelId);
    public static native int setVideoMaxSendFrameRate(char frameRate,long channelId);
    public static native int setVideoMaxRecvFrameRate(char frameRate,long channelId);
    public static native int setVideoMaxSendSize(char size,long channelId);
    public static native int setVideoMaxRecvSize(char size,long channelId);
    public static native int videoAnswer(long call, long term, VIDEO_WIN localWin,VIDEO_WIN rmtWin);
    public static native int getHiInfoCount(long callId);
    public static native String getHiInfoNumber(long callId,long index);
    public static native int callVideoGetInfo(long callId,int intPara);
    public static native int assistantVideoRequest(long callId);
    public static native int assistantVideoRelease(long callId);
    public static native int getConfPtptStatus(long call,String ptpt);
    public static native int callSupportAssistant(long call,char ch);


    /**
     * The fields default to 0, so a freshly built RECT is an empty rectangle at the origin until
     * its four fields are set.
     */
    public static class RECT {
         public long dwX;
         public long dwY;
         public long dwWidth;
         public long dwHeight;
    };
    /**
     * Wraps a single RECT. It is both passed into the video, videoAnswer, addVideo and share
     * methods and returned by getLocalWin and getRemoteWin.
     */
    public static class VIDEO_WIN
    {
         public RECT stRect;
    };

    /**
     * The no-argument Handler constructor binds to the Looper of the thread running SciCall's
     * static initializer. If that thread has no Looper, the constructor throws and class
     * initialization fails, so the class should first be touched from a thread that has a Looper,
     * such as the main thread. Every deferred termX runs on that thread.
     */
    private static final Handler mHandler   = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // This guard logs and returns before any field of msg is read.
            if (null == msg)
            {
                SciLog.e(SciCall.class.getName(), "mHandler handleMessage msg is null!");
                return;
            }
            // The base Handler.handleMessage is empty, so this call changes nothing for the switch
            // that follows.
            super.handleMessage(msg);
            // The case label compiles even though HANDLER_MSG_DELAY_TERM is declared below
            // mHandler, because it is a static final int constant that is inlined. Turning it into
            // a non-constant would break this switch.
            switch(msg.what) {
            case HANDLER_MSG_DELAY_TERM:
                {
                    // The Bundle keys must match the ones term() writes. Bundle.getLong returns 0
                    // for a missing key, so a message with what 0 and no data still reaches termX,
                    // as termX(0, 0).
                    Bundle b = msg.getData();
                    SciCall.termX(b.getLong(HANDLER_IE_CALLID),b.getLong(HANDLER_IE_COOKIE));
                }
                break;
            // Messages with any other what value are dropped silently.
            default:
                break;
            }
        }
    };
    /**
     * Message.what defaults to 0, so any message sent to mHandler without setting what is also
     * treated as a deferred terminate.
     */
    private static final int    HANDLER_MSG_DELAY_TERM     = 0;
    /**
     * Both keys are shared by the writer in term() and the reader in handleMessage, so renaming
     * one side alone makes termX receive 0.
     */
    private static final String HANDLER_IE_CALLID          = "HANDLER_IE_CALLID";
    private static final String HANDLER_IE_COOKIE          = "HANDLER_IE_COOKIE";

    private static native int init();

    /**
     * The five library names load in this fixed order, and init runs only after the last loadLib
     * call returns. init's result is returned unchanged. Nothing here records that initialization
     * already happened, so a second call repeats every step.
     */
    public static int initial() {
        SciSys.loadLib("hw_media");
        SciSys.loadLib("uspuvmos");
        SciSys.loadLib("uspice");
        SciSys.loadLib("call");
        SciSys.loadLib("sci_call");
        return init();
    }

    /**
     * term returns 0 immediately, before termX has run, so a caller never sees termX's result. The
     * termination itself happens later on mHandler's thread, while the local video is already
     * hidden when term returns.
     */
    public static int term(long callId,long cookie) {

        //First Hide the local video and then Delay to TERM
        videoShowLocal(callId, false);
        // Message.obtain reuses a message from the shared pool. sendMessage with no delay still
        // places it in the queue behind any pending work, so the "delay" is deferral through the
        // queue, not a timer. If term is called on the handler's own thread, termX runs only after
        // the current callback finishes.
        Message msg = Message.obtain();
        msg.what = HANDLER_MSG_DELAY_TERM;
        Bundle b     = new Bundle();
        b.putLong(HANDLER_IE_CALLID, callId);
        b.putLong(HANDLER_IE_COOKIE, cookie);
        msg.setData(b);
        // The boolean result of sendMessage is not checked. If the Looper has quit, sendMessage
        // returns false and termX never runs, yet term still reports 0.
        mHandler.sendMessage(msg);
        return 0;
    }

    /**
     * This is a thin pass-through. Its native target notifyCSIdleX is public too, so callers can
     * reach it either way.
     */
    public static int notifyCSIdle() {
        return notifyCSIdleX();
    }
    public static native int notifyCSIdleX();

    /**
     * notifyCSIncomingX is private, so this method is the only way to report an incoming number.
     */
    public static int notifyCSIncoming(String num) {
        return notifyCSIncomingX(num);
    }
    private static native int notifyCSIncomingX(String num);

    /**
     * Unlike its neighbours, this native method has no Java wrapper and is called directly.
     */
    public static native int notifyCSOffHook();

    /**
     * The native target notifyCSOutgoingX is public, so this wrapper adds nothing beyond a non-X
     * name.
     */
    public static int notifyCSOutgoing(String num) {
        return notifyCSOutgoingX(num);
    }
    public static native int notifyCSOutgoingX(String num);

}
