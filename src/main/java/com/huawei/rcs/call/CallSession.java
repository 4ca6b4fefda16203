/*
 * Represents one call as a Java object keyed by a native session id. It holds the call's state and
 * metadata: status, media type, peer, start time, SIP and Q.850 causes, and flags that other
 * classes in the package fill in through the protected setters. Its public actions cover
 * answering, hold, mute, video, transfer, conference invite and kick, QoS and SIP header queries.
 * Each action logs through SciLog and forwards sessionId to _CallApi or SciCall, usually returning
 * the native result unchanged. occurDate is stamped at construction and is the base for
 * calcDuration, and isTerminatedByPeer stays true until one of the terminate methods clears it.
 */
package com.huawei.rcs.call;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.rcs.common.PeerInfo;
import com.huawei.rcs.log.LogApi;
import com.huawei.sci.SciCall;
import com.huawei.sci.SciCallAudioQosInfo;
import com.huawei.sci.SciCallVideoQosInfo;
import com.huawei.sci.SciLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serialized with a fixed serialVersionUID, so the instance fields below make up the stored form;
 * renaming or retyping them breaks reading back objects written earlier.
 */
public class CallSession implements Serializable
{
    /**
     * Log tag for every SciLog and LogApi info call in this class; the error paths log under the
     * literal tag "V2OIP" instead.
     */
    private static String TAG = "CallApi";
    
    /**
     * Status codes 0 to 8 are stored as given by the constructor and setStatus; this class never
     * checks or enforces transitions between them.
     */
    public static final int STATUS_IDLE = 0;
    
    public static final int STATUS_OUTGOING = 1;

    public static final int STATUS_INCOMING = 2;
    
    public static final int STATUS_ALERTING = 3;
    
    public static final int STATUS_CONNECTED = 4;
    
    public static final int STATUS_HOLD = 5;
    
    public static final int STATUS_HELD = 6;
    
    public static final int STATUS_FORWARDED = 7;
    
    protected static final int STATUS_ANSWERING = 8;
    
    /**
     * accept and acceptWithExtParas switch on TYPE_AUDIO and TYPE_VIDEO only; any other value,
     * TYPE_VIDEO_SHARE included, just logs an invalid accept and sends nothing.
     */
    public static final int TYPE_AUDIO = 0;
    
    public static final int TYPE_VIDEO = 1;
    
    /** 视频共享 */
    public static final int TYPE_VIDEO_SHARE = 2;
    
    /** 主流视频 */
    private static final int MEDIA_TYPE_MAIN_VIDEO = 0;
    
    /** 辅流视频 */
    private static final int MEDIA_TYPE_ASSIST_VIDEO = 1;
    
    protected static final int TYPE_SHARE_DIRECT_SEND = 1;
    
    protected static final int TYPE_SHARE_DIRECT_RECV = 2;
    
    private static final int TYPE_AUDIO_PARAMETER_COUNT = 6;
    
    /** 呼入音频通话 */
    public static final int TYPE_AUDIO_INCOMING = 1;
    
    /** 拨出音频通话 */
    public static final int TYPE_AUDIO_OUTGOING = 2;
    
    public static final int TYPE_AUDIO_MISSING = 3;
    
    /** 呼入视频通话 */
    public static final int TYPE_VIDEO_INCOMING = 4;
    
    /** 拨出视频通话 */
    public static final int TYPE_VIDEO_OUTGOING = 5;
    
    /** 未接视频通话 */
    public static final int TYPE_VIDEO_MISSING = 6;
    
    /** 呼入视频共享 */
    public static final int TYPE_VIDEO_SHARE_INCOMING = 7;
    
    /** 拨出视频共享 */
    public static final int TYPE_VIDEO_SHARE_OUTGOING = 8;
    
    /** 未接视频共享 */
    public static final int TYPE_VIDEO_SHARE_MISSING = 9;
    
    private static final int TYPE_VIDEO_PARAMETER_COUNT = 8;
    
    /** 音频流 */
    public static final int CALL_STREAM_TYPE_AUDIO = 0;
    
    /** 视频流 */
    public static final int CALL_STREAM_TYPE_VIDEO = 1;
    
    /** WAV 8位格式 */
    protected static final int CALL_AUDIO_FILE_WAV8BIT = 0;
    
    /** WAV 16位格式 */
    protected static final int CALL_AUDIO_FILE_WAV16BIT = 1;
    
    /** PCMA格式 */
    protected static final int CALL_AUDIO_FILE_PCMA = 2;
    
    /** PCMU格式 */
    protected static final int CALL_AUDIO_FILE_PCMU = 3;
    
    /** G729格式 */
    protected static final int CALL_AUDIO_FILE_G729 = 4;
    
    /** 视频宽度 */
    public static final int TYPE_VIDEO_INFO_H264_X_RES = 26;
    
    /** 视频高度 */
    public static final int TYPE_VIDEO_INFO_H264_Y_RES = 27;
    
    /** 音频接收端口  */
    public static final int TYPE_CALL_INFO_REMOTE_AUDIO_PORT = 18;
    
    /** 音频接收地址 */
    public static final int TYPE_CALL_INFO_REMOTE_AUDIO_IP = 17;
    
    /** 获得H.264码率 */
    public static final int TYPE_CALL_INFO_H264_BIT_RATE = 24;
    
    /**  视频接收地址 */
    public static final int TYPE_CALL_INFO_REMOTE_VIDEO_IP = 19;
    
    /** 视频接收端口 */
    public static final int TYPE_CALL_INFO_REMOTE_VIDEO_PORT = 20;
    
    /** 获得发送的H.264 payload值  */
    public static final int TYPE_CALL_INFO_H264_SEND_PAYLOAD = 21;
    
    /** 获得接收的H.264 payload值 */
    public static final int TYPE_CALL_INFO_H264_RECV_PAYLOAD = 22;
    
    /** 获得辅流的图像编码格式号 */
    public static final int TYPE_CALL_INFO_H264_CDC_PAYLOAD = 23;
    
    /** 获得帧率 */
    public static final int TYPE_CALL_INFO_H264_FRAME_RATE = 25;
    
    /** 获得视频宽度 */
    public static final int TYPE_CALL_INFO_H264_X_RES = 26;
    
    /** 获得视频高度 */
    public static final int TYPE_CALL_INFO_H264_Y_RES = 27;
    
    /** 当前协商的H.264 profile值 */
    public static final int TYPE_CALL_INFO_H264_CURR_PROFILE = 35;
    
    /** 广播窗口 */
    public static final int CALL_WINDOW_TYPE_BROADCAST = 0;
    
    /** 与会者窗口 */
    public static final int CALL_WINDOW_TYPE_ATTENDEE = 1;
    
    /** 音频发声指示：源来自Mic */
    public static final int CALL_AUDIO_SOURCE_MIC = 0;
    
    /** 音频发声指示：源来自听筒Horn */
    public static final int CALL_AUDIO_SOURCE_HORN = 1;
    
    /** 音频发声指示：源来自混合Mixed */
    public static final int CALL_AUDIO_SOURCE_MIXED = 2;
    
    /** 音频发声指示：左Mic，右Horn */
    public static final int CALL_AUDIO_SOURCE_STEREO = 3;
    
    //---------------------错误码-------------------//
    /** 操作成功 */
    public static final int ERRCODE_OK = 0;
    /** 操作失败 */
    public static final int ERRCODE_FAILED = 1;
    /** 服务器断开 */
    public static final int ERRCODE_SERVER_DISCONNECTED = 2;
    /** 已有电路域呼叫存在*/
    public static final int ERRCODE_EXIST_CS_CALL = 3;
    /** 摄像头操作失败*/
    public static final int ERRCODE_CAMERA_FAILED = 4;
    /** 无视频能力的license*/
    public static final int ERRCODE_USER_NOLICENSE = 5;
    
    /** 非法SessionID */
    public static final int INVALID_ID = 0xFF;
    
    /**
     * Keys compared with equals in getPeerUserAgentInfoByParameter; each one selects a different
     * SciCall product query, and any other string yields null.
     */
    public static final String GET_PEER_USER_AGENT_PRODUCT_NAME = "productName";
    
    public static final String GET_PEER_USER_AGENT_PRODUCT_VERSION = "productVersion";
    
    public static final String GET_PEER_USER_AGENT_PRODUCT_COMMENT = "productComment";
    
    /**
     * 消息体类型：AC模块自定义数据 
     */
    public static final int INFO_BODY_TYPE_APPLICATION = 5;
    
    /**
     * 消息体的格式为XML 
     */
    public static final int INFO_BODY_MINOR_TYPE_XML = 44;
    
    /** 获取SIP消息体From URI */
    public static final int SIP_CONTENT_TYPE_FROM_URI = 0;
    
    /** 获取SIP消息体P-Asserted-Uri */
    public static final int SIP_CONTENT_TYPE_PAI_URI = 1;
    
    /** 获取对端会议信息 */
    public static final int SIP_CONTENT_TYPE_CONF_INFO = 2;
    
    /** 获取SIP下的PA SIP uri信息 */
    public static final int SIP_CONTENT_TYPE_PAI_SIP_URI = 3;
    
    /** 获取P-Asserted-Service信息 */
    public static final int SIP_CONTENT_TYPE_P_ASSERTED_SERVICE = 4;
    
    /** 获取X-IMS-AC-Generic-Value信息 */
    public static final int SIP_CONTENT_TYPE_AC_GEN_VAL = 5;
    
    /** 获取第三方下发的信息 */
    public static final int SIP_CONTENT_TYPE_THIRD_PARTY_APP_INFO = 6;
    
    /** 获取X-Conference-ID信息 */
    public static final int SIP_CONTENT_TYPE_X_CONFERENCE_ID = 7;
    
    /** 获取From Header */
    public static final int SIP_CONTENT_TYPE_FROM_HEADER = 8;
    
    /** 获取通用应用SIP消息体内容 */
    public static final int SIP_CONTENT_TYPE_GEN_APP_INFO = 9;

    /**
     * Must stay unchanged for previously serialized sessions to deserialize into this class.
     */
    private static final long serialVersionUID = 8076738102077130834L;
        
    /**
     * Key passed to every native and _CallApi call below; the QoS queries narrow it to int, so
     * only its low 32 bits reach them.
     */
    private long sessionId;
    
    /**
     * One of the STATUS_* codes; only changed through setStatus, never by the action methods
     * themselves.
     */
    private int status;
    
    /**
     * Current media type, while originType keeps the detail type that getDetailsType reports; the
     * two are set separately and may differ.
     */
    private int type;
    
    /** 原始呼叫类型 */
    private int originType;
    
    /**
     * Seconds since occurDate, but only as of the last calcDuration call; getDuration returns 0
     * until that method has run.
     */
    private int duration = 0;
    
    /** 0: 默认铃声；其余取值由Alert-Info类型决定 */
    private int ringtype = 0;
        
    /**
     * inviteParticipant reads getPeer().getNumber() from other sessions, so a session with a null
     * peer contributes no number to an invite.
     */
    private PeerInfo peer;
    
    /** 呼叫发生时间 */
    private long occurDate;
    
    /**
     * Only exposed through the protected isInComing, so code outside the package cannot read the
     * call direction from here.
     */
    private boolean isInComing;
    
    /** 是否由对端挂断 */
    private boolean isTerminatedByPeer = true;
    
    /** true : 会议呼叫；  false：单呼呼叫 */
    private boolean isConf = false;
    
    /** true: 未知类型的呼叫 */
    private boolean isUnknowType = true;
    
    /** true: 视频对接某个第三方模式的呼叫，具体模式由该第三方确定并在此携带出来给UI使用 */
    private boolean isSpVideoCall = false;
    
    /** 跟呼叫相关联的appKey */
    private String appKey = null;
    
    /** 界面上要显示的诊断结果 */
    private int diagnosesResult = 0;
    
    /** 诊断结果的来源，默认为15 */
    private int diagnosesSrc = 0x0F;
    
    /** 自动应答接听的呼叫 */
    private boolean autoAnswer;
    
    /** 呼叫出错码 */
    private int errCode;
    
    /**
     * Cause and status fields from here on are only stored through setters and returned by
     * getters; this class never interprets them.
     */
    private long sipCause;
    
    private String reasonText;
    
    private long sipStatusCode;
    
    private String warningText;
    
    /** sip 参数*/
    private String featureCapsUri;

    /**
     * Set by setPAsstSrvNum and returned by getPAsstSrvNum with no processing.
     */
    private String passtSrvNum;
    
    /**
     * Spelling differs from its setter setReferredByUri, but both read and write this one field.
     */
    private String refferredByUri;
    
    /** 历史号码集合 */
    private List<String> pcHiInfoNumsList;
    
    /**
     * Raw value handed in by setQ850Cause, kept as a long like sipCause.
     */
    private long q850Cause;
    
    /** 协商是否带有早媒体 */
    private boolean isWithEarlyMedia = false;
    
    /** 是否是护士端 */
    private boolean isNurse;
    
    /**
     * Stamps occurDate with the current wall-clock time, so calcDuration measures from
     * construction unless setOccurDate later moves the start. The diagnosis fields are reset to 0
     * and 0x0F, the same values as their initializers. isTerminatedByPeer keeps its default of
     * true, and autoAnswer and isNurse stay false.
     */
    protected CallSession(int errCode, int type, int originType,
            PeerInfo peer, long sessionId, int status, boolean isInComing, boolean isConf, 
            boolean isUnknowType, boolean isSpVideoCall, String appKey)
    {
        this.errCode = errCode;
        this.type = type;
        this.originType = originType;
        this.peer = peer;
        this.sessionId = sessionId;
        this.status = status;
        occurDate = System.currentTimeMillis();
        this.isInComing = isInComing;
        this.isConf = isConf;
        diagnosesResult = 0;
        diagnosesSrc = 0x0F;
        this.isUnknowType = isUnknowType;
        this.isSpVideoCall = isSpVideoCall;
        this.appKey = appKey;
    }
    
    /**
     * Answers an incoming call as audio or video depending on the type argument. Video uses
     * acceptVideoCallX, while acceptWithExtParas uses a variant that also takes window parameters.
     * Nothing is returned, so the caller cannot see whether the native accept succeeded.
     */
    public void accept(int type)
    {
        switch(type)
        {
        case TYPE_AUDIO:
            SciLog.logApi(TAG, "accept audio ID:" + this.sessionId);
            _CallApi.acceptAudioCall(this.sessionId);
            break;
        case TYPE_VIDEO:
            SciLog.logApi(TAG, "accept video ID:" + this.sessionId);
            _CallApi.acceptVideoCallX(this.sessionId);
            break;
        default:
            SciLog.logApi(TAG, "accept invalid ID:" + this.sessionId );
            break;
        }  
    }

    /**
     * Agrees to the peer's request to add video on this call by forwarding the session id to
     * _CallApi.acceptAddingVideoX.
     */
    public void acceptAddVideo()
    {
        SciLog.logApi(TAG, "acceptAddVideo ID:" + this.sessionId);
        
        _CallApi.acceptAddingVideoX(this.sessionId);
    }

    /**
     * Returns the _CallApi result directly; acceptVideoShareReq below has the same shape but calls
     * a separate _CallApi entry point.
     */
    public int acceptVideoShare(){
        SciLog.logApi(TAG, "acceptVideoShare ID:" + this.sessionId);
        return _CallApi.acceptVideoShare(this.sessionId);
    }
    
    public int acceptVideoShareReq(){   
        SciLog.logApi(TAG, "acceptVideoShareReq ID:" + this.sessionId);
        return _CallApi.acceptVideoShareReq(this.sessionId);
    }
    
    /**
     * Only the video branch passes videoWndParas on; an audio accept ignores the Intent
     * completely.
     */
    public void acceptWithExtParas(int type, Intent videoWndParas)
    {
        switch(type)
        {
        case TYPE_AUDIO:
            SciLog.logApi(TAG, "accept audio ID:" + this.sessionId);
            _CallApi.acceptAudioCall(this.sessionId);
            break;
        case TYPE_VIDEO:
            SciLog.logApi(TAG, "accept acceptWithExtParas ID:" + this.sessionId);
            _CallApi.acceptVideoCallWithExtParas(this.sessionId, videoWndParas);
            break;
        default:
            SciLog.logApi(TAG, "accept invalid ID:" + this.sessionId );
            break;
        }       
    }
    
    /**
     * Unlike most actions this one writes no log, and it hands back the ConfWindowParams built by
     * _CallApi. removeStrmLabel takes such an object back later.
     */
    public ConfWindowParams addStrmLabel(Context context, char streamLabel)
    {
        return _CallApi.addStrmLabel(this.sessionId, context, streamLabel);
    }

    /**
     * Starts adding video to this call; rejectAddVideo and acceptAddVideo are the answering side
     * of the same request.
     */
    public void addVideo()
    {
        SciLog.logApi(TAG, "addVideo ID:" + this.sessionId);
        
        _CallApi.addVideoX(this.sessionId);
    }

    /**
     * The assistant-video methods go straight to SciCall rather than through _CallApi, returning
     * the native int unchanged.
     */
    public int agreeAddAssistantVideo()
    {
        SciLog.logApi(TAG, "agreeAddAssistantVideo ID:" + this.sessionId);
        
        return  SciCall.agreeAddAssistantVideo(this.sessionId);
    }
    
    public int assistantVideoRelease()
    {
        SciLog.logApi(TAG, "assistantVideoRelease ID:" + this.sessionId);
        
        return  SciCall.assistantVideoRelease(this.sessionId);
    }
    
    public int assistantVideoRequest()
    {
        SciLog.logApi(TAG, "assistantVideoRequest ID:" + this.sessionId);
        
        return  SciCall.assistantVideoRequest(this.sessionId);
    }

    /**
     * Whole seconds since occurDate, using integer division, so the value is truncated rather than
     * rounded; it is stored in duration as well as returned. For example, 90,500 ms after
     * occurDate gives 90,500 / 1000 = 90.
     */
    protected int calcDuration()
    {
        long now = System.currentTimeMillis();
        duration = (int)((now-occurDate)/1000);
        return duration;
    }

    /**
     * Transfers this call to the party of the other call, whose id is dwTrsfCallId; the native
     * result is returned as is.
     */
    public int callAttendedTransfer(long dwTrsfCallId)
    {
        SciLog.logApi(TAG, "callAttendedTransfer ID:" + this.sessionId + " dwTrsfCallId:" + dwTrsfCallId);
        
        return  _CallApi.callAttendedTransfer(this.sessionId, dwTrsfCallId);
    }

    /**
     * Sends an INFO body with a major and minor type; for example, INFO_BODY_TYPE_APPLICATION (5)
     * with INFO_BODY_MINOR_TYPE_XML (44) sends pBuf as application XML. Only the body type is
     * logged, not the content.
     */
    public int callSendInfo(int iBodyType,int iMinorType,String pBuf)
    {
        SciLog.logApi(TAG, "callSendInfo ID:" + this.sessionId + " bodyType:" + iBodyType);
        
        return  SciCall.callSendInfo(this.sessionId, iBodyType, iMinorType, pBuf);
    }

    /**
     * Passes the char videoType straight to SciCall and writes no log.
     */
    public int callSupportAssistant(char videoType)
    {
        return  SciCall.callSupportAssistant(this.sessionId, videoType);
    }
    
    /**
     * Blind transfer to the given number; the number is written to the API log in full.
     */
    public int callUnattendedTransfer(String number)
    {
        SciLog.logApi(TAG, "callUnattendedTransfer ID:" + this.sessionId + " number:" + number);
        return  _CallApi.callUnattendedTransfer(this.sessionId, number);
    }
    
    public int closeLocalVideo()
    {
        SciLog.logApi(TAG, "closeLocalVideo ID:" + this.sessionId);
        return  _CallApi.closeLocalVideo(this.sessionId);
    }
    
    /**
     * videoType is a char, so the log shows it as a character, not as a number.
     */
    public int createVideoWindow(char videoType)
    {
        SciLog.logApi(TAG, "createVideoWindow ID:" + this.sessionId + " videoType:" + videoType);
        return  _CallApi.createVideoWindow(this.sessionId, videoType);
    }

    public int deleteVideoWindow(char videoType)
    {
        SciLog.logApi(TAG, "deleteVideoWindow ID:" + this.sessionId + " videoType:" + videoType);

        return  _CallApi.deleteVideoWindow(this.sessionId, videoType);
    }
    
    public int disagreeAddAssistantVideo()
    {
        SciLog.logApi(TAG, "disagreeAddAssistantVideo ID:" + this.sessionId);
        
        return  SciCall.disagreeAddAssistantVideo(this.sessionId);
    }    
    
    /**
     * Two sessions are equal when their sessionId values match; a null argument yields false. This
     * method takes a CallSession parameter, so it is only chosen when the argument's static type
     * is CallSession.
     */
    public boolean equals(CallSession o) {
        if (o != null && sessionId == ((CallSession)o).getSessionId()) {
            return true;
        } else {
            return false;
        }
    }
    
    public String getAppKey() {
        return appKey;
    }
    
    /**
     * 视频辅流实时质量报告
     * 
     * @return VideoQosInfo 视频辅流实时质量
     */
    public VideoQosInfo getAssistVideoQos()
    {
        // Reuses getVideoQos with the assist-stream selector, so the four score fields, which are
        // filled only for the main stream, stay at their defaults.
        LogApi.i(TAG, "getAssistVideoQos: ");
        return getVideoQos(MEDIA_TYPE_ASSIST_VIDEO);
    }
    
    /**
     * 音频实时质量报告
     * 
     * @return AudioQosInfo 音频实时质量
     */
    public AudioQosInfo getAudioQos()
    {
        // Pre-creates the single array slot so the native call has an object to fill; if the
        // native side leaves the slot null, the method logs and returns null instead of an empty
        // report.
        AudioQosInfo audioQos = new AudioQosInfo();
        SciCallAudioQosInfo[] scCallAudioQos = new SciCallAudioQosInfo[1];
        scCallAudioQos[0] = new SciCallAudioQosInfo();
        // The session id is narrowed to int for this native query.
        SciCall.getAudioQoS((int)this.sessionId, scCallAudioQos);
        if (null == scCallAudioQos[0])
        {
            LogApi.e("V2OIP", "CallSession getAudioQos scCallAudioQos is empty");
            audioQos = null;
        }
        else
        {
            // Copies every audio metric across field by field; a new metric on SciCallAudioQosInfo
            // needs its own setter line here.
            audioQos.setDelay(scCallAudioQos[0].delay);
            audioQos.setJitter(scCallAudioQos[0].jitter);
            audioQos.setLostRatio(scCallAudioQos[0].lostRatio);
            audioQos.setSendLostRatio(scCallAudioQos[0].sendLostRatio);
            audioQos.setRecvBitRate(scCallAudioQos[0].recvBitRate);
            audioQos.setSendBitRate(scCallAudioQos[0].sendBitRate);
            audioQos.setCodec(scCallAudioQos[0].codec);
            audioQos.setUpMeanSpeechLevel(scCallAudioQos[0].upMeanSpeechLevel);
            audioQos.setDownMeanSpeechLevel(scCallAudioQos[0].downMeanSpeechLevel);
             
            LogApi.i(TAG, "getAudioQos upMeanSpeechLevel : " + audioQos.getUpMeanSpeechLevel() + 
                    " downMeanSpeechLevel : " + audioQos.getDownMeanSpeechLevel());        
        }
        return audioQos;
   }
    
    /**
     * type selects a TYPE_CALL_INFO_* key; for example, TYPE_CALL_INFO_REMOTE_AUDIO_PORT (18) asks
     * for the remote audio port.
     */
    public int getCallInfoInt(int type)
    {
         return SciCall.callGetInfoInt(this.sessionId, type);
    }
    
    /**
     * String counterpart of getCallInfoInt, for keys such as TYPE_CALL_INFO_REMOTE_AUDIO_IP (17).
     */
    public String getCallInfoStr(int type)
    {
         return SciCall.callGetInfoStr(this.sessionId, type);
    }
    
    /**
     * Video counterpart, for keys such as TYPE_VIDEO_INFO_H264_X_RES (26) and
     * TYPE_VIDEO_INFO_H264_Y_RES (27), which share their values with the TYPE_CALL_INFO_H264
     * resolution keys.
     */
    public int getCallvideoInfo(int type)
    {
         return SciCall.callVideoGetInfo(this.sessionId, type);
    }
    
    /**
     * Converts the native int to its decimal text, so the result is never null; a native result of
     * 3 becomes "3".
     */
    public String getCurrH264Profile()
    {
        String currH264Profile = null;
        int iProfile = SciCall.getCurrH264Profile(this.sessionId);
        currH264Profile = String.valueOf(iProfile);
        return currH264Profile;
    }
    
    /**
     * Returns originType, not type, so a call whose media type changed later still reports the
     * detail type it was created or set with.
     */
    public int getDetailsType()
    {
        return originType;
    }
    
    public int getDiagnosesResult() {
        return diagnosesResult;
    }
    
    public int getDiagnosesSrc() {
        return diagnosesSrc;
    }
    
    public int getDuration() {
        return duration;
    }
    
    public int getErrCode()
    {
        return errCode;
    }

    public String getFeatureCapsUri()
    {
        return featureCapsUri;
    }
    
    /**
     * Returns the list object stored by setHistoryInfoNumList itself, or null if it was never set.
     */
    public List<String> getHistoryInfoNumList()
    {
    	return pcHiInfoNumsList;
    }
    
    public long getOccurDate() {
        return occurDate;
    }

    public String getPAsstSrvNum()
    {
        return passtSrvNum;
    }
    
    /**
     * Looks the number up through ConferenceApi's static state and does not use this session's id.
     */
    public ConfParticipant getParticipant(String partNum ) {
    	return ConferenceApi.getConfParticipant(partNum);
    }
    
    /**
     * Same static ConferenceApi source, so every CallSession returns the same participant list.
     */
    public List<ConfParticipant> getParticipantList() {
    	return ConferenceApi.getConfParticipantList();
    }
    
    public PeerInfo getPeer()
    {
        return peer;
    }
    
    /**
     * 获取对端User Agent信息
     * 
     * @param parameter 具体参数
     *    GET_PEER_USER_AGENT_PRODUCT_NAME
     *    GET_PEER_USER_AGENT_PRODUCT_VERSION
     *    GET_PEER_USER_AGENT_PRODUCT_COMMENT
     * @return String
     */
    public String getPeerUserAgentInfoByParameter(String parameter)
    {
        String peerAgentInfo = null;
        
        // A null or empty parameter is logged as an error and returns null without any native
        // query.
        if (TextUtils.isEmpty(parameter))
        {
            LogApi.e("V2OIP", "CallSession getPeerUserAgentInfoByParameter parameter is empty");
        }
        else
        {
            if (GET_PEER_USER_AGENT_PRODUCT_NAME.equals(parameter))
            {
                peerAgentInfo = SciCall.getPeerProductName(this.sessionId);
            }
            else if (GET_PEER_USER_AGENT_PRODUCT_VERSION.equals(parameter))
            {
                peerAgentInfo = SciCall.getPeerProductVer(this.sessionId);
            }
            else if (GET_PEER_USER_AGENT_PRODUCT_COMMENT.equals(parameter))
            {
                peerAgentInfo = SciCall.getPeerProductComment(this.sessionId);
            }
            else
            {
                // Strings other than the three GET_PEER_USER_AGENT_* keys also end up here and
                // return null.
                LogApi.e("V2OIP", "CallSession getPeerUserAgentInfoByParameter parameter is invalid");
            }
        }
        
        return peerAgentInfo;
    }

    public long getQ850Cause()
    {
        return q850Cause;
    }
    
    public String getReasonText()
    {
        return reasonText;
    }
    
    public String getRefferredByUri()
    {
        return refferredByUri;
    }

    public long getSessionId() {
        return sessionId;
    }

    public long getSipCause()
    {
        return sipCause;
    }
    
    /**
     * 根据不同类型提取SIP消息体内容
     * @param swSipContentType SIP消息体类型
     * <p>取值范围：[0,9]</p>
     * <li>@see CallSession#SIP_CONTENT_TYPE_FROM_URI</li>
     * <li>@see CallSession#SIP_CONTENT_TYPE_PAI_URI</li>
     * <li>@see CallSession#SIP_CONTENT_TYPE_PAI_SIP_URI</li>
     * <li>@see CallSession#SIP_CONTENT_TYPE_CONF_INFO</li>
     * <li>@see CallSession#SIP_CONTENT_TYPE_P_ASSERTED_SERVICE</li>
     * <li>@see CallSession#SIP_CONTENT_TYPE_AC_GEN_VAL</li>
     * <li>@see CallSession#SIP_CONTENT_TYPE_THIRD_PARTY_APP_INFO</li>
     * <li>@see CallSession#SIP_CONTENT_TYPE_X_CONFERENCE_ID</li>
     * <li>@see CallSession#SIP_CONTENT_TYPE_FROM_HEADER</li>
     * <li>@see CallSession#SIP_CONTENT_TYPE_GEN_APP_INFO</li>
     * @return SIP消息体
     */
    
    public String getSipContent(int swSipContentType)
    {
        // Stays null for any type outside 0 to 9, since the default branch does nothing.
        String sipContent = null;
        
        switch (swSipContentType)
        {
        case SIP_CONTENT_TYPE_FROM_URI:
            sipContent = SciCall.getSipPeerFromUri(this.sessionId);
            break;
        case SIP_CONTENT_TYPE_PAI_URI:
            sipContent = SciCall.getSipPeerAsstUri(this.sessionId);
            break;
        case SIP_CONTENT_TYPE_CONF_INFO:
            sipContent = SciCall.getPeerConfInfo(this.sessionId);
            break;
        case SIP_CONTENT_TYPE_PAI_SIP_URI:
            sipContent = SciCall.getSipPeerAsstSipUri(this.sessionId);
            break;
        case SIP_CONTENT_TYPE_P_ASSERTED_SERVICE:
            sipContent = SciCall.getSipPeerAssertServiceId(this.sessionId);
            break;
        case SIP_CONTENT_TYPE_AC_GEN_VAL:
            sipContent = SciCall.getSipPeerACGenVal(this.sessionId);
            break;
        case SIP_CONTENT_TYPE_THIRD_PARTY_APP_INFO:
            sipContent = SciCall.getThirdPartyAppInfo(this.sessionId);
            break;
        case SIP_CONTENT_TYPE_X_CONFERENCE_ID:
            sipContent = SciCall.getPeerXConfId(this.sessionId);
            break;
        case SIP_CONTENT_TYPE_FROM_HEADER:
            sipContent = SciCall.getSipPeerFromHdr(this.sessionId);
            break;
        case SIP_CONTENT_TYPE_GEN_APP_INFO:
            sipContent = SciCall.getGenAppInfo(this.sessionId);
            break;
        default:
            break;
        }
        
        return sipContent;
    }

    public long getSipStatusCode()
    {
        return sipStatusCode;
    }
    
    public int getStatus() {
        return status;
    }
    
    public int getType() {
        return type;
    }
    
    /**
     * 主流视频实时质量报告
     * 
     * @return VideoQosInfo 主流实时质量
     */
    public VideoQosInfo getVideoQos()
    {
        // Main-stream variant; the only path where the four scores are filled.
        LogApi.i(TAG, "getVideoQos : ");
        return getVideoQos(MEDIA_TYPE_MAIN_VIDEO);
    }
    
    /**
     * 视频实时质量报告
     * 
     * @param videoType 主流或辅流，0表示主流，1表示辅流
     * @return VideoQosInfo
     */
    public VideoQosInfo getVideoQos(int videoType)
    {       
        // A videoType other than 0 or 1 makes no native query. The slot then still holds the fresh
        // SciCallVideoQosInfo created below, so the method returns a report built from that
        // object's default values, not null.
        VideoQosInfo videoQos = new VideoQosInfo();
        SciCallVideoQosInfo[] scCallVideoQos = new SciCallVideoQosInfo[1];
        scCallVideoQos[0] = new SciCallVideoQosInfo();
        if (MEDIA_TYPE_MAIN_VIDEO == videoType)
        {
            SciCall.getVideoQoS((int)this.sessionId, scCallVideoQos);
        }
        else if (MEDIA_TYPE_ASSIST_VIDEO == videoType)
        {
            SciCall.getAssistVideoQoS((int)this.sessionId, scCallVideoQos);
        }
        
        // As with audio, a slot cleared by the native side turns the whole result into null.
        if (null == scCallVideoQos[0])
        {
            LogApi.e("V2OIP", "CallSession getVideoQos scCallVideoQos is empty");
            videoQos = null;
        }
        else
        {
            videoQos.setDelay(scCallVideoQos[0].delay);
            videoQos.setJitter(scCallVideoQos[0].jitter);
            videoQos.setLostRatio(scCallVideoQos[0].lostRatio);
            videoQos.setSendLostRatio(scCallVideoQos[0].sendLostRatio);
            videoQos.setRecvBitRate(scCallVideoQos[0].recvBitRate);
            videoQos.setSendBitRate(scCallVideoQos[0].sendBitRate);
            videoQos.setRecvFramRate(scCallVideoQos[0].recvFramRate);
            videoQos.setSendFramRate(scCallVideoQos[0].sendFramRate);
            videoQos.setSendResWidth(scCallVideoQos[0].sendResWidth);
            videoQos.setSendResHeight(scCallVideoQos[0].sendResHeight);
            videoQos.setRecvResWidth(scCallVideoQos[0].recvResWidth);
            videoQos.setRecvResHeight(scCallVideoQos[0].recvResHeight);
            videoQos.setKeyRedundanceRate(scCallVideoQos[0].keyRedundanceRate);
            videoQos.setRefRedundanceRate(scCallVideoQos[0].refRedundanceRate);
            videoQos.setNoRefRedundanceRate(scCallVideoQos[0].noRefRedundanceRate);
            videoQos.setNetLostPktCounts(scCallVideoQos[0].netLostPktCounts);
            videoQos.setCodec(scCallVideoQos[0].codec);
            // Scores arrive scaled by 10 and are divided back to doubles; a raw qualityScore of 35
            // becomes 3.5.
            if (MEDIA_TYPE_MAIN_VIDEO == videoType)
            {
                videoQos.setQualityScore(((double)scCallVideoQos[0].qualityScore) / 10);
                videoQos.setInteractionScore(((double)scCallVideoQos[0].interactionScore) / 10);
                videoQos.setViewScore(((double)scCallVideoQos[0].viewScore) / 10);
                videoQos.setVmosScore(((double)scCallVideoQos[0].vmosScore) / 10);
            }    
            LogApi.i(TAG, "keyRedundanceRate : " + videoQos.getKeyRedundanceRate() + 
                    " refRedundanceRate : " + videoQos.getRefRedundanceRate() +
                    " noRefRedundanceRate : " + videoQos.getNoRefRedundanceRate() +
                    " netLostPktCounts : " + videoQos.getNetLostPktCounts());
        }
       
        return videoQos;
    }

    public String getWarningText()
    {
        return warningText;
    }
    
    public void hideVideoWindow()
    {
        SciLog.logApi(TAG, "hideVideoWindow ID:" + this.sessionId);

        _CallApi.hideVideoWindow(this.sessionId);
    }

    /**
     * Goes straight to SciCall.audioHold and returns nothing; isAbleToHold can be asked first.
     */
    public void hold()
    {
        SciLog.logApi(TAG, "hold ID:" + this.sessionId);
        
        SciCall.audioHold(this.sessionId);
    }
    
    //提高视频通话的播放速度
    public int increaseSpeedVideo()
    {
        SciLog.logApi(TAG, "increaseSpeedVideo ID:" + this.sessionId);
        return  _CallApi.increaseSpeedVideo(this.sessionId);
    }

    /**
     * Builds the invitation from two sources: existing sessions, which are sent by id, and plain
     * numbers. Both are collected into participants, whose conference status is then marked
     * inviting. configInfo is not read here.
     */
    public int inviteParticipant(List<CallSession> inCallpartsList, List<String> outCallpartsList, Intent configInfo)
    {
        SciLog.logApi(TAG, "inviteParticipant enter");
        int iResult = 0;
    	
        List<String> participants = new ArrayList<String>();
        List<CallSession> callIdList = new ArrayList<CallSession>();
        long[] partyIds = null;
        String[] partyNumbers = null;
        // A null or empty in-call list leaves callIdList empty, so partyIds stays null.
        if (null == inCallpartsList || inCallpartsList.size() <= 0)
        {
    	    // no in call parts
    	}
        else
        {
            for (int i = 0; i < inCallpartsList.size(); i++)
            {
                // Skips null entries and this session itself, so the host call is never invited
                // into its own conference.
                if (null == inCallpartsList.get(i) || inCallpartsList.get(i).getSessionId() == this.getSessionId())
                {
                    continue;
                }
                else
                {
                    callIdList.add(inCallpartsList.get(i));
                }
            } 
        }

    	    
        // 如果有单呼参与方
        if (callIdList.size() > 0)
        {
            partyIds = new long[callIdList.size()];
            for (int i = 0; i < partyIds.length; i++)
            {
                // A session with a null peer keeps the default id 0 in its partyIds slot and adds
                // no number to participants.
                if ((null != callIdList.get(i) ) && (null != callIdList.get(i).getPeer()))
                {
        	        partyIds[i] = callIdList.get(i).getSessionId();
                    String peerNum = callIdList.get(i).getPeer().getNumber();
                    SciLog.logApi(TAG, "inviteParticipant peerNum in call: " + peerNum);
        	        participants.add(peerNum);
        	    }
            }
        }

        // Each outside number goes into both the native array and the participants list,
        // duplicates included.
        if (null != outCallpartsList && outCallpartsList.size() > 0)
        {
            partyNumbers = new String[outCallpartsList.size()];
            for (int i = 0; i < partyNumbers.length; i++)
            {
                partyNumbers[i] = outCallpartsList.get(i);
                participants.add(outCallpartsList.get(i));
            }
        }

    	// Either array may be null when its list was empty. Example: in-call list [this, session 7
    	// with peer 100, null] and numbers [200] send partyIds [7] and partyNumbers [200], and
    	// mark 100 and 200 as inviting.
    	iResult = SciCall.confInvite(this.sessionId, partyIds, partyNumbers);
        // Any non-zero native code collapses to 1 (ERRCODE_FAILED), and no participant status is
        // changed.
        if (0 != iResult)
        {
            SciLog.logApi(TAG, "inviteParticipant confInvite failed");
            iResult = 1;
            return iResult;
        }
        
        // Statuses are only marked after the native invite succeeded, so ConferenceApi never shows
        // inviting for a request that was refused at once.
        for (int i = 0; i < participants.size(); i++)
        {
        	ConferenceApi.setPartpStatusInviting(participants.get(i));
        }
        
        return iResult;
    }

    /**
     * 判断是否可增加视频
     * 
     * @return 返回是否增加视频
     */
    public boolean isAbleToAddVideo()
    {
        return SciCall.canAddVideo(this.sessionId);
    }

    public boolean isAbleToHold()
    {
        return SciCall.canHold(this.sessionId);
    }
    
    public boolean isAbleToUnhold()
    {
        return SciCall.canUnHold(this.sessionId);
    }
    
    public boolean isAutoAnswer() {
        return autoAnswer;
    }
    
    public boolean isConf()
    {
        return isConf;
    }
    
    protected boolean isInComing()
    {
        return isInComing;
    }
    
    public boolean isNurse()
    {
        return isNurse;
    }
    
    public boolean isSpVideoCall()
    {
        return isSpVideoCall;
    }

    /**
     * True by default; only terminate and terminateWithoutCallLog set it to false, so a session
     * ended any other way counts as ended by the peer.
     */
    protected boolean isTerminatedByPeer()
    {
        return isTerminatedByPeer;
    }
    
    public boolean isUnknowType() {
        return isUnknowType;
    }
    
    /**
     * 判断是否有媒体采用SRTP
     * 
     * @param mediaType 媒体类型：音频或是视频
     * <p>取值范围：</p>
     * <li>@see CallSession#CALL_STREAM_TYPE_AUDIO</li>
     * <li>@see CallSession#CALL_STREAM_TYPE_VIDEO</li>
     * @return 是否采用SRTP
     */
    public boolean isUseSRTP(int mediaType)
    {        
        return SciCall.isUseSRTP(this.sessionId, mediaType);
    }
    
    /**
     * 判断是否带有早媒体
     * @return true-带有早媒体，false-不带早媒体
     */
    public boolean isWithEarlyMedia()
    {
        return isWithEarlyMedia;
    }
    
    /**
     * Mirrors inviteParticipant for removal. A null or empty list sends a null array, a non-zero
     * native result becomes 1, and only on success is each number marked kicking. configInfo is
     * not read. Example: [200, 300] sends both and marks both kicking.
     */
    public int kickParticipant(List<String> outCallpartsList, Intent configInfo)
    {
    	SciLog.logApi(TAG, "kickParticipant entered");
    	int iResult = 0;
    	
        List<String> participants = new ArrayList<String>();
        String[] partyNumbers = null;
        if (null != outCallpartsList && outCallpartsList.size() > 0)
        {
            partyNumbers = new String[outCallpartsList.size()];
            for (int i = 0; i < partyNumbers.length; i++)
            {
                partyNumbers[i] = outCallpartsList.get(i);
                participants.add(outCallpartsList.get(i));
            }
        }

    	iResult = SciCall.confKickUser(this.sessionId, partyNumbers);
        if (0 != iResult)
        {
            SciLog.logApi(TAG, "kickParticipant confKickUser failed");
            iResult = 1;
            return iResult;
        }
        
        for (int i = 0; i < participants.size(); i++)
        {
        	ConferenceApi.setPartpStatusKicking(participants.get(i));
        }

        return iResult;

    }
    /**
     * Uses SciCall.audioStop, while pauseAudio uses stopAudioSend; they are separate native calls
     * and neither changes any field here.
     */
    public void mute()
    {
        SciLog.logApi(TAG, "mute ID:" + sessionId);
        
        SciCall.audioStop(sessionId);
    }

    /**
     * The log text joins the id and the flag with no space in between.
     */
    public int openFlashLight(boolean iOpen) {
        SciLog.logApi(TAG, "openFlashLight Id:" + sessionId + "bOpen:" + iOpen);
        return SciCall.openFlashLight(sessionId, iOpen);
    }
    
    public int openLocalVideo()
    {
        SciLog.logApi(TAG, "openLocalVideo ID:" + this.sessionId);
        return  _CallApi.openLocalVideo(this.sessionId);
    }

    /**
     * phScene is forwarded unchecked, and its value is logged as the operation.
     */
    public int optAudioRes(int phScene)
    {
        SciLog.logApi(TAG, "optAudioRes ID:" + sessionId + " , operation:" + phScene);
        return SciCall.optAudioRes(sessionId, phScene);
    }
    
    /**
     * Pairs with resumeAudio, which calls startAudioSend; both return the native result.
     */
    public int pauseAudio()
    {
        SciLog.logApi(TAG, "pauseAudio ID:" + sessionId);
        return SciCall.stopAudioSend(this.sessionId);
    }

    public void prepareVideo()
    {
        SciLog.logApi(TAG, "prepareVideo ID:" + this.sessionId);
        _CallApi.prepareVideo(this.sessionId);
    }
    
    public void rejectAddVideo()
    {
        SciLog.logApi(TAG, "rejectAddVideo ID:" + this.sessionId);

        _CallApi.rejectAddingVideo(this.sessionId);
    }
    
    public void removeStrmLabel(ConfWindowParams wndParams, char streamLabel)
    {
        _CallApi.rmvStrmLabel(this.sessionId, wndParams, streamLabel);
    }
    
    public void removeVideo()
    {
        SciLog.logApi(TAG, "removeVideo ID:" + this.sessionId );

        _CallApi.removeVideo(this.sessionId);
    }

    public int resetEncoderParameter(int iminFrameRate, int imaxFrameRate, int iMinBitRate, int iMaxBitRate)
    {
        SciLog.logApi(TAG, "resetEncoderParameter ID:" + this.sessionId + " iminFrameRate:" + iminFrameRate +
                " imaxFrameRate:" + imaxFrameRate + " iMinBitRate:" + iMinBitRate + " iMaxBitRate:" + iMaxBitRate);
        
        return  SciCall.resetEncoderParameter(this.sessionId, iminFrameRate, imaxFrameRate, iMinBitRate, iMaxBitRate);
    }
    
    /**
     * Calls a third native audio entry point, separate from the stop and start pair above.
     */
    public int restartAudioPlay()
    {
        SciLog.logApi(TAG, "restartAudioPlay ID:" + sessionId);
        return SciCall.RestartPlayAudioSend(this.sessionId);
    }
    
    public int resumeAudio()
    {
        SciLog.logApi(TAG, "resumeAudio ID:" + sessionId);
        return SciCall.startAudioSend(this.sessionId);
    }
    
    /**
     * Reflects the last mapping made by setRingtype, or 0 if none applied.
     */
    public int ringType()
    {
        return ringtype;
    }
    
    /**
     * The string is forwarded as is and written to the log in full.
     */
    public int sendDtmf(String peerNum)
    {
        SciLog.logApi(TAG, "sendDtmf ID:" + this.sessionId + " dtmf:" + peerNum);
        return  _CallApi.sendDtmf(this.sessionId, peerNum);
    }

    /**
     * 设置本通呼叫的AppKey
     * @param appKey 呼叫关联的APPKEY
     */
    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }
    
    protected void setAutoAnswer(boolean autoAnswer) {
        this.autoAnswer = autoAnswer;
    }
    
    /**
     * 设置指定呼叫的自定义cause
     * @param customedCause 自定义cause
     * @param customedReason 自定义原因字符信息
     * @param sipStatus 自定义sip状态信息
     * @param warningInfo 自定义warning信息
     * @param dualCause 自定义双cause信息
     * @return 执行结果，参数为空时返回1
     */
    public int setCustomedCauseAndReason(long customedCause, String customedReason, String sipStatus, String warningInfo, long dualCause)
    {
        int result = 1;
        
        // Any null string argument returns 1 without calling _CallApi; empty strings are still
        // passed on.
        if (null == customedReason || null == sipStatus || null == warningInfo)
		{
		    LogApi.e(TAG, "CallSession setCustomedCauseAndReason parameter is null");
		}
		else
		{
            SciLog.logApi(TAG, "setCustomedCauseAndReason, sessionId:" + this.sessionId);
            result = _CallApi.setCustomedCauseAndReason(this.sessionId, customedCause, customedReason, sipStatus, warningInfo, dualCause);
		}
      
        return result;
    }
    
    protected void setDiagnosesResult(int result) {
        diagnosesResult = result;
    }
    
    protected void setDiagnosesSrc(int src) {
        diagnosesSrc = src;
    }
    
    protected void setErrCode(int errCode)
    {
         this.errCode = errCode;
    }
    
    protected void setFeatureCapsUri(String featureCapsUri)
    {
        this.featureCapsUri = featureCapsUri;
    }
    
    /**
     * Keeps the caller's list object itself, so later changes to that list show up through
     * getHistoryInfoNumList.
     */
    protected void setHistoryInfoNumList(List<String> pcHiInfoNumsList)
    {
    	this.pcHiInfoNumsList = pcHiInfoNumsList;
    }
    
    protected void setInComing(boolean isInComing)
    {
        this.isInComing = isInComing;
    }

    protected void setIsConf(boolean isConf)
    {
        this.isConf = isConf;
    }
    
    /**
     * 设置某一视频呼叫是否为第三方视频呼叫，由第三方在建立时指定
     * @param isSpVideoCall 是否为第三方视频呼叫
     *      true ：第三方视频呼叫
     *      false : 普通视频呼叫
     */
    public void setIsSpVideoCall(boolean isSpVideoCall)
    {
        this.isSpVideoCall = isSpVideoCall;
    }
    
    protected void setIsUnknowType(boolean isUnknowType) {
        this.isUnknowType = isUnknowType;
    }
    
    protected void setNurse(boolean isNurse)
    {
        this.isNurse = isNurse;
    }
    
    /**
     * Moves the base of calcDuration; durations computed afterwards measure from this value.
     */
    protected void setOccurDate(long occurDate) {
        this.occurDate = occurDate;
    }
    
    protected void setOriginType(int originType)
    {
        this.originType = originType;
    }
    
    protected void setPAsstSrvNum(String passtSrvNum)
    {
        this.passtSrvNum = passtSrvNum;
    }

    protected void setPeer(PeerInfo peer) {
        this.peer = peer;
    }
    
    protected void setQ850Cause(long q850Cause)
    {
        this.q850Cause = q850Cause;
    }
    
    protected void setReasonText(String reasonText)
    {
        this.reasonText = reasonText;
    }
    
    protected void setReferredByUri(String refferredByUri)
    {
        this.refferredByUri = refferredByUri;
    }

    /**
     * Maps alert-info types 8 to 13 onto ring types 1 to 6, that is type minus 7; for example, 10
     * gives 3. Any other type leaves ringtype at its previous value, which is 0 the first time.
     */
    protected void setRingtype(long alertInfo)
    {
        int alertInfoType = SciCall.getAlertInfoType(alertInfo);
        if (8 == alertInfoType)
        {
            ringtype = 1;
        }
        else if (9 == alertInfoType)
        {
            ringtype = 2;
        }
        else if (10 == alertInfoType)
        {
            ringtype = 3;
        }
        else if (11 == alertInfoType)
        {
            ringtype = 4;
        }
        else if (12 == alertInfoType)
        {
            ringtype = 5;
        }
        else if (13 == alertInfoType)
        {
            ringtype = 6;
        }
    }

    /**
     * Changes the key for every later native call made through this object, and the identity used
     * by equals.
     */
    protected void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }

    protected void setSipCause(long sipCause)
    {
        this.sipCause = sipCause;
    }
    
    protected void setSipStatusCode(long sipStatusCode)
    {
        this.sipStatusCode = sipStatusCode;
    }

    protected void setStatus(int status) {
        this.status = status;
    }

    protected void setType(int type) {
        this.type = type;
    }

    protected void setWarningText(String warningText)
    {
        this.warningText = warningText;
    }

    protected void setWithEarlyMedia(boolean isWithEarlyMedia)
    {
        this.isWithEarlyMedia = isWithEarlyMedia;
    }
    
    public void showVideoWindow()
    {
        SciLog.logApi(TAG, "showVideoWindow ID:" + sessionId);

        _CallApi.showVideoWindow(sessionId);
    }
    
    public int startDisplayStaticPicture(String peerNum, int x, int y)
    {
        SciLog.logApi(TAG, "startDisplayStaticPicture ID:" + this.sessionId );

        return  _CallApi.startDisplayStaticPicture(this.sessionId, peerNum, x, y);
    }
    
    /**
     * Calls _CallApi.handleVolumeChanged, which takes no session id; this session's id appears
     * only in the log.
     */
    public void stopAlerting()
    {
        SciLog.logApi(TAG, "stopAlerting ID:" + this.sessionId );
        
        _CallApi.handleVolumeChanged();
    }
    
    public int stopDisplayStaticPicture()
    {
        SciLog.logApi(TAG, "stopDisplayStaticPicture ID:" + this.sessionId);

        return  _CallApi.stopDisplayStaticPicture(this.sessionId);
    }

    /**
     * Calls SciCall.term with 0L, exactly as termVideoShareReq does, so the two differ only in
     * their log text.
     */
    public int termVideoShare(){
        SciLog.logApi(TAG, "termVideoShare ID:" + this.sessionId);
        return SciCall.term(this.sessionId, 0L);
    }
    
    public int termVideoShareReq(){
        SciLog.logApi(TAG, "termVideoShareReq ID:" + this.sessionId);
        return SciCall.term(this.sessionId, 0L);
    }
    
    /**
     * The flag is cleared before terminateCall, so anything reading isTerminatedByPeer after this
     * point sees a local hang-up.
     */
    public void terminate() {
        SciLog.logApi(TAG, "terminate ID:" + this.sessionId );
        this.isTerminatedByPeer = false;
        _CallApi.terminateCall(sessionId);
    }
    
    /**
     * Sets _CallApi's call-log flag through a static call before terminating; that flag is held by
     * _CallApi, not by this session.
     */
    public void terminateWithoutCallLog() {
        this.isTerminatedByPeer = false;
        SciLog.logApi(TAG, "terminateWithNoCallLog,terminate ID:" + sessionId);

        _CallApi.setIsNeedAddCalllog(false);
        _CallApi.terminateCall(sessionId);
    }

    /**
     * Counterpart of hold; the result of audioUnHold is discarded.
     */
    public void unHold()
    {
        SciLog.logApi(TAG, "unHold ID:" + this.sessionId);
        
        SciCall.audioUnHold(sessionId);
    }
    
    /**
     * Counterpart of mute through SciCall.audioStart; nothing is returned.
     */
    public void unMute()
    {
        SciLog.logApi(TAG, "unMute ID:" + sessionId);
        
        SciCall.audioStart(sessionId);
    }
    
    /**
     * 执行动态更新媒体数据工作
     * 
     * @param cameraStatus 指定Camera状态
     * @return 执行结果
     */
    public int updateDirect(int cameraStatus)
    {
        // cameraStatus is forwarded unchecked, and the _CallApi result is returned unchanged.
        SciLog.logApi(TAG, "updateDirect ID:" + this.sessionId + " cameraStatus:" + cameraStatus);

        return  _CallApi.callUpdateDirect(sessionId, cameraStatus);
    }
    
}
