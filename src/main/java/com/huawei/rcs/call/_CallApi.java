/*
 * Static bridge between the app and the native call stack in SciCall: public methods start,
 * answer, hold, transfer, end and reconfigure audio, video, video-share and conference calls, and
 * three callback objects registered in initiateApi receive native events and route them through
 * receive* and update* helpers that change CallSession objects and post local broadcasts. Every
 * live session sits in callSessionsHash, keyed by native call id. Outgoing paths add a session
 * once the native call returns its id, invitations add one on arrival, and terminate events remove
 * it. Tones, vibration, speaker routing, audio focus, the saved system audio snapshot and the
 * wake, Wi-Fi and keyguard locks are static and shared by all calls. initiateApi must run first,
 * because nearly every method relies on mContext, audioManager or mLocalBroadcastManager.
 */
package com.huawei.rcs.call;

import android.app.KeyguardManager;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.ToneGenerator;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.huawei.hme.Audio;
import com.huawei.rcs.call.provider.CallLogsProvider;
import com.huawei.rcs.common.PeerInfo;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.login.UserInfo;
import com.huawei.rcs.login._LoginApi;
import com.huawei.sci.SciAudioManager;
import com.huawei.sci.SciCall;
import com.huawei.sci.SciCallCb;
import com.huawei.sci.SciCallLogCb;
import com.huawei.sci.SciHmeVideo;
import com.huawei.sci.SciLog;
import com.huawei.sci.SciMedia;
import com.huawei.sci.SciSys;
import com.huawei.sci.SciVshrCb;
import com.huawei.sci.SciXBuffer;
import com.huawei.videoengine.ViERenderer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Every member is static, so the class holds a single call context for the whole process. Callers
 * reach it through the class methods, and state set by one call path, such as the tone players or
 * the lock fields, is seen by all the others.
 */
public class _CallApi {
    public static final int ALL_NAT_NULL = 0;

    // CallApi Log Tag
    private static String TAG = "CallApi";

    public static final int ALL_EXPARA_BASE2 = 2;
    public static final int CALL_EXPARA_BASE1 = 1;

    /**
     * 各个Activity（Service或其它App）之间传递CallSession的Key
     */
    public static final String PARAM_CALL_SESSION = "call_session";

    public static final String CALL_INITIATE_TIMEOUT = "com.huawei.rcs.call.CALL_INITIATE_TIMEOUT";

    /**
     * When true, sendDtmf mutes the microphone around each key and playTone may sound a local key
     * tone. When false, digits are sent with no local tone and the microphone is left alone. It is
     * changed only through setDtmfMode.
     */
    private static boolean dtmfWithTone = true;

    /**
     * SessionTerminated - Terminated normally
     */
    public static final int SESSION_TERMINATED_NORMAL = 0;
    /**
     * SessionTerminated - Terminated because the callee end call is not
     * available
     */
    public static final int SESSION_TERMINATED_NOT_AVAILABLE = 1;
    /**
     * SessionTerminated - Terminated because the callee end call is busy
     */
    public static final int SESSION_TERMINATED_BUSY = 2;
    /**
     * SessionTerminated - Terminated because local camera opened failed
     */
    public static final int SESSION_TERMINATED_CAMERA_FAILED = 4;
    /**
     * SessionTerminated - Terminated because there is no video call license
     */
    public static final int SESSION_TERMINATED_USER_NOLICENSE = 5;
    /**
     * 结果 - 失败
     */
    public static final int FAILED = 1;
    /**
     * 结果 - 成功
     */
    public static final int SUCCESSFUL = 0;
    /**
     * 无效的呼叫ID
     */
    public static final int INVALID_ID = 255;

    /**
     * Return values of checkInitiateCallAbility. -3 means the session argument was null, -2 means
     * a circuit-switched call is active, -1 means the server login status is not 1, and SUCCESSFUL
     * (0) means the call may go ahead. The outgoing paths compare only against SUCCESSFUL, so the
     * exact negative value is not shown to the app, which reads the session's error code instead.
     */
    public static final int INITIATE_CALL_FAILED = -3;
    public static final int INITIATE_CALL_FAILED_CS_EXIST = -2;
    public static final int INITIATE_CALL_FAILED_NOT_CONN_SERVER = -1;

    public static final int CALL_NAT_P2P = 1;
    public static final int CALL_NAT_P2N = 2;
    public static final int CALL_NAT_N2N = 3;

    public static final int LONG_TIME_NORTP = 3;

    public static final int QOS_QUALITY_GOOD = 0;
    public static final int QOS_QUALITY_NORMAL = 1;
    public static final int QOS_QUALITY_BAD = 2;

    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_ASSTANT = 1;

    public static final int VIDEO_DISPLAY_BORDER = 0;
    public static final int VIDEO_DISPLAY_CLIPPING = 1;
    public static final int VIDEO_DISPLAY_NONE = 2;

    public static final int VIDEO_PREFER_SIZE_352_288 = 1;
    public static final int VIDEO_PREFER_SIZE_4_3 = 2;

    protected static final String CAAS_AUDIOCALL = "Ca_ACa";
    protected static final String CAAS_VIDEOCALL = "Ca_VCa";
    protected static final String AUDIOCALL_ANSWER = "AudioCall_Answer";
    protected static final String AUDIOCALL_RING = "AudioCall_Ring";
    protected static final String AUDIOCALL_SENDCOUNT = "AudioCall_SendCount";
    protected static final String VIDEOCALL_ANSWER = "VideoCall_Answer";
    protected static final String VIDEOCALL_RING = "VideoCall_Ring";
    protected static final String VIDEOCALL_SENDCOUNT = "VideoCall_SendCount";
    protected static final String SA_SUCCESSRATE = "SA_SuccessRate";
    protected static final String SA_SUCCESSRATE_AUTOTEST = "SA_SuccessRate_AutoTest";

    /*
     * @interface SSOperation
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
    public static final int SSOP_CALL_ACTIVE_CFNL = 10;
    public static final int SSOP_CALL_DEACTIVE_CFNL = 11;
    public static final int SSOP_CALL_ACTIVE_CFNLVM = 12;
    public static final int SSOP_CALL_DEACTIVE_CFNLVM = 13;
    public static final int SSOP_CALL_ACTIVE_CLIP = 14;
    public static final int SSOP_CALL_DEACTIVE_CLIP = 15;
    public static final int SSOP_CALL_ACTIVE_CLIR = 16;
    public static final int SSOP_CALL_DEACTIVE_CLIR = 17;
    public static final int SSOP_CALL_ACTIVE_CNIR = 18;
    public static final int SSOP_CALL_DEACTIVE_CNIR = 19;
    public static final int SSOP_CALL_ACTIVE_COLP = 20;
    public static final int SSOP_CALL_DEACTIVE_COLP = 21;
    public static final int SSOP_CALL_ACTIVE_COLR = 22;
    public static final int SSOP_CALL_DEACTIVE_COLR = 23;

    // 扩展参数XBuffer中的字段ID
    private static final int EN_CAAS_CALL_EXT_PARA_AUDIO_LOCAL_IP = 0;
    /**
     * initiateAudioCallWithExtParas writes only the URI-format, assisted-server-number and
     * general-app-info keys. initiateVideoCallWithExtParas writes the IP, port, nurse,
     * third-party-app, user-agent and assisted-server-number keys, and acceptVideoCallWithExtParas
     * writes just the four IP and port keys.
     */
    private static final int EN_CAAS_CALL_EXT_PARA_AUDIO_LOCAL_PORT = 1;
    private static final int EN_CAAS_CALL_EXT_PARA_VIDEO_LOCAL_IP = 2;
    private static final int EN_CAAS_CALL_EXT_PARA_VIDEO_LOCAL_PORT = 3;
    private static final int EN_CAAS_CALL_EXT_PARA_AUDIO_URI_FORMAT = 4;
    // Nurse extpara
    private static final int EN_CAAS_CALL_EXT_PARA_NURSE = 8;
    // AppKey extpara
    private static final int EN_CAAS_CALL_EXT_THIRD_PARTY_APP_INFO = 11;
    // User-Agent extpara
    private static final int EN_CAAS_CALL_EXT_USER_AGENT = 12;
    // PA SERVER NUMBER extpara
    private static final int EN_CAAS_CALL_EXT_PARA_PASST_SRV_NUM = 16;
    // 一般应用补充相关的字段
    private static final int EN_CAAS_CALL_EXT_GEN_APP_INFO = 18;

    /**
     * Intent extra read by initiateAudioCallWithExtParas. Its int value defaults to ALL_NAT_NULL
     * (0) when absent and is stored under the URI-format buffer key.
     */
    public static final String EN_CALL_AUDIO_EXTPARAS_URI_FORMAT = "com.huawei.rcs.call.uri_format";

    /**
     * Searched for as a substring of the session reason text in updateCallSessionOnTerm. When the
     * multi-device config checked there is "1" and the text contains this phrase, no call log
     * entry is written for that call.
     */
    private static final String SIP_REASON_PARALLEL_FORK = "SCSCF released the session because of parallel fork";

    // App上下文
    private static Context mContext;
    // Audio管理对象
    private static AudioManager audioManager;
    // Call Session Hash Table: 由sessionId映射呼叫会话
    private static HashMap<Long, CallSession> callSessionsHash;
    // 通话期间持有的WakeLock、WifiLock、KeyguardLock
    private static PowerManager.WakeLock wakeLock;
    /**
     * The keyguard, wake and Wi-Fi locks are created together in acquireKeyguardWakeWifiLocks and
     * released together in releaseKeyguardWakeWifiLocks. Each field is set to null once released,
     * so the next acquire starts from nothing.
     */
    private static WifiManager.WifiLock wifiLock;
    private static KeyguardManager.KeyguardLock keyguardLock;
    // Phone State Listener
    private static CSCallStateReceiver csCallStateReceiver;
    /**
     * When true, checkInitiateCallAbility refuses new calls while CSCallStateReceiver reports a
     * circuit-switched call that is not idle. setCheckCSCallState can turn this check off.
     */
    private static boolean bCheckCSCallState = true;
    // Enter/Leave Conference判断标志
    private static boolean isEnteredConference = false;
    // Vibrator对象
    private static Vibrator vibrator;
    /**
     * One MediaPlayer per kind of tone. Each start helper stops the previous player of its kind
     * before building a new one. The stop helpers release the player and clear the field;
     * stopCallWaitTone does this whenever a player exists, the others only when it reports that it
     * is playing.
     */
    private static MediaPlayer mediaPlayerRingback = null;
    private static MediaPlayer mediaPlayerTerminate = null;
    private static MediaPlayer mediaPlayerRing = null;
    private static MediaPlayer mediaPlayerCallWait = null;
    /**
     * Created when the class loads, so it posts to the looper of the thread that loaded the class.
     * Delayed ringback, the delayed tone stops and the delayed microphone unmute all run there.
     */
    private static Handler handler = new Handler();
    /**
     * A native local ring delay equal to this value turns off the delayed local ringback in
     * scheduleLocalRingBackTone.
     */
    private static final int LOCAL_RING_BACK_TONE_OFF = 0; // 表示本地回铃音不播放

    /**
     * Milliseconds that the add-video call-wait tone plays before its delayed stop.
     * CALL_TERM_TONE_PLAY_TIME is how long the terminate tone plays before it is stopped and
     * system audio is restored.
     */
    private static int CALL_WAIT_TONE_PLAY_TIME = 2000;
    private static int CALL_TERM_TONE_PLAY_TIME = 2500;
    /**
     * Delay in milliseconds before sendDtmf unmutes the microphone after a digit has been sent.
     */
    private static final int CALL_WAIT_TONE_TIME = 500;
    /**
     * Raw mode value 3, passed to setMode by setAudioModeInComunication on API level 11 and later.
     * It equals AudioManager.MODE_IN_COMMUNICATION.
     */
    private static final int AUDIO_MODE_IN_COMMUNICATION = 3;

    /**
     * Switches changed by the protected setters. They control whether terminated calls are logged,
     * whether incoming calls ring, and whether any tone or vibration plays at all. isPlayTone
     * gates the ring, ringback, terminate tone and vibration alike.
     */
    private static boolean isCallLogInsertSysDb = true;
    private static boolean isPlayIncomingRing = true;
    private static boolean isPlayTone = true;
    /**
     * Stops ringback from being started twice for one outgoing call. Outgoing paths reset it to
     * false, playLocalRingBack and receiveCallSessionAlerted set it to true after starting
     * ringback, and an alert with early media sets it back to false.
     */
    private static boolean isPlayBackTone = false;
    // 是否支持锁机制
    private static boolean isSupWakeLock = true;
    /**
     * When isSupWakeLock is false, both lock helpers return at once and no lock is ever taken.
     * When isWakeWithoutUnLock is true, the screen is woken but the keyguard stays enabled.
     */
    private static boolean isWakeWithoutUnLock = false;
    // 是否使用系统通话记录
    private static boolean isUseSysCallLog = true;
    /**
     * Passed to ViERenderer.createRenderer by the remote, local-preview, local-render and
     * conference renderer factories. The assistant renderer ignores it and always passes true.
     */
    private static boolean useOpenGles = true;
    /**
     * Set in initiateApi and set again in setIsUseSysCallLog. Many senders call
     * LocalBroadcastManager.getInstance directly instead; that returns the same process-wide
     * instance, so all of them reach the same listeners.
     */
    private static LocalBroadcastManager mLocalBroadcastManager = null;

    /**
     * 判断是否需要添加通话记录信息。
     */
    private static boolean isNeedAddCalllog = true;

    public static final String EXTRA_KEY_CONTACT = "contact";
    public static final String EXTRA_KEY_DISPLAY_NAME = "Displayname";
    public static final String EXTRA_KEY_PEER_OFFER_VIDEO = "isPeerOfferVideo";
    /**
     * The key to get the session id from an extras bundle.
     */
    public static final String EXTRA_KEY_SESSION_ID = "sessionId";

    private static final String EXTRA_KEY_COMMAND = "command";

    /**
     * pausePlayingMusic sends this action with command "pause" and then a separate media-button
     * stop key event.
     */
    private static final String TOGGLEPAUSE_ACTION = "com.android.music.musicservicecommand.togglepause";

    private static final String COMMADE_TOGGLEPAUSE = "pause";

    /**
     * Shell commands run at init. The first file holds the highest CPU index, so getKernelAmount
     * adds one to get a count. The second holds the maximum frequency in kHz, which
     * getCpuFrequency passes on unchanged.
     */
    private static final String COMMAND_GET_KERNEL_AMOUNT = "cat /sys/devices/system/cpu/kernel_max";
    private static final String COMMAND_GET_KERNEL_FREQUENCY = "cat /sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq";

    /**
     * playTone asks ToneGenerator for 150 ms of key tone at relative volume 100, which is the
     * largest value ToneGenerator accepts.
     */
    private static final int TONE_LENGTH_MS = 150;

    private static final int TONE_RELATIVE_VOLUME = 100;

    /**
     * Posted by scheduleLocalRingBackTone after the native local ring delay, and removed by
     * receiveCallSessionAlerted on devices that are not exempt. It starts ringback only if some
     * call is still being established, the device is not exempt, and no ringback is already marked
     * as playing.
     */
    private static Runnable playLocalRingBack = new Runnable() {

        @Override
        public void run() {
            // When no ringback is marked active, any leftover player is stopped first, so the
            // start below never overlaps an old tone.
            if (!isPlayBackTone) {
                stopRingbackTone();
            }
            if (SciCall.existEstablishingCall() && !isAdaptedPhone() && false == isPlayBackTone) {
                startRingbackTone();
                isPlayBackTone = true;
            }
        }

    };

    /**
     * Native call callbacks. Each method forwards to a receive* handler on whatever thread the
     * native layer uses and returns 0, except the referred-call check, which returns the app's
     * answer. Status codes are first mapped by the mapSc*ToSa helpers, so listeners see this
     * class's values rather than raw native codes.
     */
    private static SciCallCb.Callback sciCallCb = new SciCallCb.Callback() {
        @Override
        public int sciCallCbAlerting(long dwCallId, long dwCookie, boolean bWithEarlyMedia, boolean bIsVideoCall) {
            receiveCallSessionAlerted(dwCallId, bWithEarlyMedia, bIsVideoCall);
            return 0;
        }

        @Override
        public int sciCallCbAssistFirstFrameArrived(long dwCallId, long dwCookie) {
            receiveAssistFirstFrameArrived(dwCallId);
            return 0;
        }

        @Override
        public int sciCallCbAssistantErrStatusChange(long dwCallId, long dwStatus) {
            receiveAssistantErrStatusChange(dwCallId, dwStatus);
            return 0;
        }

        @Override
        public int sciCallCbAssistantStatusChange(long dwCallId, long dwStatus) {
            receiveAssistantStatusChange(dwCallId, dwStatus);
            return 0;
        }

        @Override
        public int sciCallCbAssistantVideoAddReq(long dwCallId, long dwCookie) {
            receiveAssistantVideoAddReq(dwCallId);
            return 0;
        }

        @Override
        public int sciCallCbAssistantVideoRmvReq(long dwCallId, long dwCookie) {
            receiveAssistantVideoRmvReq(dwCallId);
            return 0;
        }

        @Override
        public int sciCallCbAudioDelay(int iAudioDelay) {
            receiveAudioDelay(iAudioDelay);
            return 0;
        }

        @Override
        public int sciCallCbCameraStarted(long dwCallId, long dwCookie) {
            receiveCallCameraStarted(dwCallId);
            return 0;
        }

        @Override
        public int sciCallCbCameraSwitched(long dwCallId, long dwCookie) {
            receiveCallCameraSwitched(dwCallId);
            return 0;
        }

        @Override
        public boolean sciCallCbCheckReferredCall(String pcReferredUri) {
            LogApi.d(TAG, "CallApi sciCallCbCheckReferredCall: " + pcReferredUri);
            // With no app callback installed the referred call is refused by returning false;
            // otherwise the app's checkReferredCall decides.
            return CallApi.getCallBack() == null ? false : CallApi.getCallBack().checkReferredCall(pcReferredUri);
        }

        @Override
        public int sciCallCbConfEnter(long dwCallId, long dwCookie, long dwConfId) {
            receiveConferenceEntered(dwCallId, dwConfId);
            return 0;
        }

        @Override
        public int sciCallCbDiagnosesReport(long dwCallId, int iDiagnosesResult, int iDiagnosesSrc) {
            receiveCallDiagnosesReport(dwCallId, iDiagnosesResult, iDiagnosesSrc);
            return 0;
        }

        @Override
        public int sciCallCbDtmfEventReport(long dwCallId, int iDtmfType) {
            receiveCallDtmfEventReport(dwCallId, iDtmfType);
            return 0;
        }

        @Override
        public int sciCallCbEncodeResolutionChange(long dwCallId, int iVideoType, int iWidth, int iHeight,
                boolean bRestartCamera) {
            receiveEncodeResolutionChange(dwCallId, iVideoType, iWidth, iHeight, bRestartCamera);
            return 0;
        }

        @Override
        public int sciCallCbFirstFrameArrived(long dwCallId, long dwCookie) {
            receiveFirstFrameArrived(dwCallId);
            return 0;
        }

        @Override
        public int sciCallCbForwarded(long dwCallId, long dwCookie) {
            receiveForwarded(dwCallId);
            return 0;
        }

        @Override
        public int sciCallCbHeld(long dwCallId, long dwCookie) {
            receiveCallSessionHeld(dwCallId);
            return 0;
        }

        @Override
        public int sciCallCbHoldResult(long dwCallId, long dwCookie, long dwStatCode) {
            // Two handlers run in this order. The first updates the session status and posts
            // STATUS_CHANGED using the 0/1 result map. The second posts EVENT_CALL_HOLD_RESULT
            // using the 0/1/2 map. Both leave the status at 5 (hold), whatever the result.
            receiveCallSessionHoldResult(dwCallId, mapScResultCodeToSa(dwStatCode));
            receiveCallHoldOperateResult(dwCallId, dwStatCode);
            return 0;
        }

        @Override
        public int sciCallCbIncoming(long dwCallId, boolean bReserved, boolean bVideoCall, boolean bIsCallHidden,
                boolean bWithSDP, String pcPeerName, String pcPeerUri, String strPeerNumber,
                String strFeatureCapsUri, String pcReferredByUri, String pcPAsstSrvNum) {
            // A new incoming call gets cookie 0 before any session object exists for it.
            SciCall.setCookie(dwCallId, 0L);
            receiveCallSessionInvitation(dwCallId, bVideoCall, bIsCallHidden, bWithSDP, pcPeerName, pcPeerUri,
                    strPeerNumber, strFeatureCapsUri, pcReferredByUri, pcPAsstSrvNum);
            return 0;
        }

        @Override
        public int sciCallCbMediaErr(int iErrCode, int iMediaType, int iErrorType) {
            receiveCallMediaErr(iErrCode, iMediaType, iErrorType);
            return 0;
        }

        @Override
        public int sciCallCbMediaModified(long dwCallId) {
            Intent intent = new Intent("com.huawei.rcs.call.MEDIA_MODIFIED");
            // If the id is unknown, the session extra is null, but the MEDIA_MODIFIED broadcast is
            // still sent.
            intent.putExtra(PARAM_CALL_SESSION, callSessionsHash.get(dwCallId));
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            SciLog.logNty(TAG, "EVENT_CALL_MEDIA_MODIFIED");
            return 0;
        }

        @Override
        public int sciCallCbMicAlreadyUse() {
            receiveCallMicAlreadyUse();
            return 0;
        }

        @Override
        public int sciCallCbNetQty(long dwCallId, long dwCookie, long dwQuality) {
            // Quality is mapped before it is forwarded. mapScNetworkQualityToSa reports every
            // level as 2 while IMS is not connected.
            receiveNetworkQualityNotification(dwCallId, mapScNetworkQualityToSa(dwQuality));
            return 0;
        }

        @Override
        public int sciCallCbNetStatusChange(long dwCallId, int iNetStatus, int iStreamType) {
            receiveNetStatusChange(dwCallId, iNetStatus, iStreamType);
            return 0;
        }

        @Override
        public int sciCallCbOutgoing(long dwCallId, long dwCookie) {
            receiveCallSessionOutgoing(dwCallId);
            return 0;
        }

        @Override
        public int sciCallCbResolutionChange(long dwCallId, int iVideoType, int iWidth, int iHeight) {
            receiveResolutionChange(dwCallId, iVideoType, iWidth, iHeight);
            return 0;
        }

        @Override
        public int sciCallCbSipInfo(long dwCallId, int iBodyType, int iMinorType, String pcBody) {
            callSipInfo(dwCallId, iBodyType, iMinorType, pcBody);
            return 0;
        }

        @Override
        public int sciCallCbStopPictureDisplay(long dwCallId, long dwCookie) {
            receiveStopPictureDisplayfinish(dwCallId);
            return 0;
        }

        @Override
        public int sciCallCbTalking(long dwCallId, long dwCookie, boolean bReserved, boolean bIsVideoCall,
                String pcFeatureCapsUri) {
            receiveCallSessionAccepted(dwCallId, bIsVideoCall, pcFeatureCapsUri);
            return 0;
        }

        @Override
        public int sciCallCbTermed(long dwCallId, long dwCookie, long dwStatCode, long dwSipStatusCode,
                long dwSipCause, long dwQ850Cause, String pcWarningText, String pcReasonText) {
            // Only dwStatCode is mapped. The SIP status, SIP cause, Q.850 cause and the warning
            // and reason texts are passed on unchanged.
            receiveCallSessionTerminated(dwCallId, mapScTerminatedCodeToSa(dwStatCode), dwSipStatusCode,
                    dwSipCause, dwQ850Cause, pcWarningText, pcReasonText);
            return 0;
        }

        @Override
        public int sciCallCbTransferResult(long dwCallId, long dwCookie, long dwStatCode) {
            callTransferResult(dwCallId, mapScResultCodeToSa(dwStatCode));
            return 0;
        }

        @Override
        public int sciCallCbTransferTermed(long dwCallId, long dwCookie, long dwSipRet) {
            callTransferTermed(dwCallId, dwSipRet);
            return 0;
        }

        @Override
        public int sciCallCbUnHeld(long dwCallId, long dwCookie, boolean bHold) {
            receiveCallSessionUnheld(dwCallId, bHold);
            return 0;
        }

        @Override
        public int sciCallCbUnHoldResult(long dwCallId, long dwCookie, long dwStatCode, boolean bHeld) {
            // This runs before receiveCallUnholdOperateResult, which then sets the status to 4
            // (connected) whatever the result, so the status left on the session comes from that
            // second handler.
            receiveCallSessionUnholdResult(dwCallId, mapScResultCodeToSa(dwStatCode), bHeld);
            receiveCallUnholdOperateResult(dwCallId, dwStatCode);
            return 0;
        }

        @Override
        public int sciCallCbVideoAddReq(long dwCallId, long dwCookie) {
            receiveAddingVideoInvitation(dwCallId);
            return 0;
        }

        @Override
        public int sciCallCbVideoAdded(long dwCallId, long dwCookie) {
            receiveAddingVideoAccepted(dwCallId);
            return 0;
        }

        @Override
        public int sciCallCbVideoArrived(long dwCallId, long dwCookie, long dwPayload) {
            receiveVideoArrived(dwCallId, dwPayload);
            return 0;
        }

        @Override
        public int sciCallCbVideoCanceled(long dwCallId, long dwCookie) {
            receiveAddingVideoCanceled(dwCallId);
            return 0;
        }

        @Override
        public int sciCallCbVideoRejected(long dwCallId, long dwCookie) {
            receiveAddingVideoRejected(dwCallId);
            return 0;
        }

        @Override
        public int sciCallCbVideoRemoved(long dwCallId, long dwCookie) {
            receiveVideoRemoved(dwCallId);
            return 0;
        }

        @Override
        public int sciCallCbVideoStarted(long dwCallId, long dwCookie) {
            receiveCallVideoStarted(dwCallId);
            return 0;
        }

        @Override
        public int sciCallCbVolumeReport(int iType, int iWarningLevel) {
            receiveCallVolumeReport(iType, iWarningLevel);
            return 0;
        }
    };

    /**
     * Registered in initiateApi but ignores every added entry and returns 0. Call logs are written
     * by updateCallSessionOnTerm and by missCallReceiver instead.
     */
    private static SciCallLogCb.Callback sciCallLogCb = new SciCallLogCb.Callback() {
        @Override
        public int sciCallLogCbLogAdded(long dwCookie, SciCallLogCb.CALL_LOG callLog) {
            return 0;
        }
    };

    /**
     * Video-share callbacks. Alerting, talking and termination update an existing share session in
     * place, while an incoming share creates a new session whose kind depends on iShareType.
     */
    private static SciVshrCb.Callback sciVshrCb = new SciVshrCb.Callback() {
        @Override
        public int sciVshrCbAlerting(long dwCallId, long dwCookie, boolean bWithEarlyMedia, boolean bReserved) {
            receiveVideoSharingAlerted(dwCallId, bWithEarlyMedia);
            return 0;
        }

        @Override
        public int sciVshrCbIncoming(long dwCallId, String pcPeerName, String pcPeerUri, String strPeerNumber,
                int iShareType, String strFeatureCapsUri, String pcReferredByUri) {
            SciCall.setCookie(dwCallId, 0L);
            // Share type 1 goes to the share-request path, which uses detail type 4 and the
            // VIDEO_SHARE_REQUEST_INVITATION broadcast. Every other value goes to the plain share
            // path, which uses detail type 7 and the INVITATION broadcast.
            if (iShareType == 1) {
                receiveVideoSharingReqInvitation(dwCallId, pcPeerName, strPeerNumber, strFeatureCapsUri,
                        pcReferredByUri);
            } else {
                receiveVideoSharingInvitation(dwCallId, pcPeerName, strPeerNumber, strFeatureCapsUri,
                        pcReferredByUri);
            }
            return 0;
        }

        @Override
        public int sciVshrCbTalking(long dwCallId, long dwCookie, String pcFeatureCapsUri) {
            receiveVideoSharingAccepted(dwCallId, pcFeatureCapsUri);
            return 0;
        }

        @Override
        public int sciVshrCbTermed(long dwCallId, long dwCookie, long dwStatCode, long dwSipCause,
                long dwSipStatusCode, long dwQ850Cause) {
            // Only the mapped status and the SIP status code reach the handler; the SIP cause and
            // Q.850 cause are not used for shares.
            receiveVideoSharingTerminated(dwCallId, mapScTerminatedCodeToSa(dwStatCode), dwSipStatusCode);
            return 0;
        }
    };

    // 登录状态变化时切换通话记录数据库
    private static BroadcastReceiver dbConnectStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // new_status defaults to -1, which matches neither branch, so an intent without this
            // extra leaves the call-log database unchanged.
            int newStatus = intent.getIntExtra("new_status", -1);
            // Before the last user is verified, only status 1 switches the database, using the
            // current user's name. After verification, statuses 1, 2 and 3 switch it using the
            // last user's name. A null user or null username only logs. This receiver is
            // registered only by setIsUseSysCallLog(false).
            if (!_LoginApi.isLastUserVerified()) {
                if (newStatus == 1) {
                    UserInfo curUserInfo = _LoginApi.getCurUserInfo();
                    if (curUserInfo == null) {
                        LogApi.e(TAG, "dbConnectStatusReceiver userInfo is null");
                    } else {
                        String username = curUserInfo.username;
                        if (username != null) {
                            CallLogsProvider.setDatabaseName(mContext, username);
                        }
                    }
                }
            } else if (newStatus == 1 || newStatus == 3 || newStatus == 2) {
                UserInfo lastUserInfo = _LoginApi.getLastUserInfo();
                if (lastUserInfo == null) {
                    LogApi.e(TAG, "dbConnectStatusReceiver userInfo is null");
                } else {
                    String username = lastUserInfo.username;
                    if (username != null) {
                        CallLogsProvider.setDatabaseName(mContext, username);
                    }
                }
            }
        }
    };

    // 收到未接来电消息时插入通话记录并广播
    private static BroadcastReceiver missCallReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any exception, including one thrown by the call-log insert, is logged and swallowed,
            // so a malformed intent or a failed insert does not escape onReceive.
            try {
                String caller = intent.getStringExtra("caller");
                long timeSec = intent.getLongExtra("timesec", 0L);
                if (caller == null) {
                    LogApi.d(TAG, "CallApi MissCallReceiver caller is null.");
                } else {
                    // A missing or zero timesec extra is replaced by the current time in
                    // milliseconds, so the stored record and the MISS_CALL broadcast carry the
                    // same time.
                    if (0L == timeSec) {
                        timeSec = System.currentTimeMillis();
                    }
                    // Stored with detail type 3, the value incoming audio invitations use, and
                    // duration 0. The caller string fills both the number and the name.
                    CallLogs.getInstance().insertCallLogRecord(caller, caller, 3, 0, timeSec);
                    sendMissCallBroadcast(caller, timeSec);
                    LogApi.d(TAG, "CallApi MissCallReceiver caller(" + caller + ") call at " + new Date(timeSec));
                }
            } catch (Exception e) {
                LogApi.e(TAG, "missCallReceiver exception : " + e.getMessage());
            }
        }
    };

    /**
     * 初始化
     *
     * @param context
     *            初始化需要依赖的Context对象
     */
    public static void init(Context context) {
        // Delegates entirely to initiateApi, so both entry points behave the same.
        initiateApi(context);
    }

    /**
     * 呼叫相关的初始化工作：注册回调与广播监听等。
     *
     * @param context
     *            程序运行context
     */
    public static void initiateApi(Context context) {

        // Runs before anything else, so the provider authorities are already set when
        // CallLogs.createInstance builds its wrapper a few steps later.
        setProviderAuth(context);

        // mContext and audioManager are static, so calling initiateApi again replaces them for
        // every later call.
        mContext = context;
        audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);

        // 初始化callLogs的封装类
        CallLogs.createInstance(mContext);

        mLocalBroadcastManager = LocalBroadcastManager.getInstance(mContext);
        // A native init failure is only logged. Callbacks, media init and receivers are still set
        // up, and later calls reach the native stack regardless.
        if (SciCall.initial() != 0) {
            LogApi.e(TAG, "CallApi initiateApi: Call API initiate failed");

        }
        // Until these three callback objects are registered, no native event reaches this class
        // and no session status changes.
        SciCallCb.setCallback(sciCallCb);
        SciCallLogCb.setCallback(sciCallLogCb);
        SciVshrCb.setCallback(sciVshrCb);

        // Media setup needs the same context and follows the native call init and callback
        // registration.
        MediaApi.init(context);

        // 设置屏幕尺寸、内核数与CPU频率信息
        setScreenKernelCpuFrequencyInfo();

        // Listens for the system outgoing-call and phone-state broadcasts, so
        // checkInitiateCallAbility and restoreSystemAudioConfig can take circuit-switched calls
        // into account.
        registerCSCallStatusChangeReceiver();

        // Registered with the local manager, so only in-process broadcasts of the missed-call
        // action reach missCallReceiver.
        mLocalBroadcastManager.registerReceiver(missCallReceiver, new IntentFilter(
                "com.huawei.rcs.messaging.MESSAGE_MISSCALL_RECEIVED"));

        LogApi.d(TAG, "CallApi initiateApi: Call API is initiated");
    }

    /**
     * 销毁Call，取消广播监听
     */
    public static void closeApi() {
        // Undoes initiateApi's receivers and also unregisters dbConnectStatusReceiver, which
        // exists only after setIsUseSysCallLog(false). callSessionsHash, the tone players and the
        // locks are left as they are.
        Audio.onDestroy();
        unregisterCSCallStatusChangeReceiver();
        mLocalBroadcastManager.unregisterReceiver(missCallReceiver);
        mLocalBroadcastManager.unregisterReceiver(dbConnectStatusReceiver);
    }

    /**
     * 当前是否可以发起语音通话
     */
    public static boolean isAbleToInitAudioCall() {

        // Asks the native stack whether an audio call can be started now. No session or audio
        // state changes.
        return SciCall.canAudio();
    }

    /**
     * 发起语音通话请求
     *
     * @param strPeerUri
     *            目标用户（被叫方）的URI
     * @return 返回一个代表此次呼叫的CallSession
     */
    public static CallSession initiateAudioCall(String strPeerUri) {
        // The flow is: build the session, check that a call is possible, ask the native stack for
        // a call id, then schedule ringback, set up audio and record the session. A failure at any
        // step returns the session without recording it.
        CallSession session = null;
        // Outgoing audio sessions start with type 0, detail type 2 and the placeholder id 255
        // (INVALID_ID) until the native stack hands back the real id.
        session = initCallSession(strPeerUri, 0, 2, false, false, null);
        // The session is built before the check, so a refusal can be reported through its error
        // code. A refused session is returned unrecorded and no native call is made.
        int retCode = checkInitiateCallAbility(session);
        if (retCode == SUCCESSFUL) {

            // Resetting the flag lets the delayed ringback or the first alert start the ringback
            // tone for this new call.
            isPlayBackTone = false;

            // Single-element array used as the out-parameter through which SciCall.audio writes
            // the new call id.
            long[] dwCallId = new long[1];
            dwCallId[0] = 0;
            int ret = SciCall.audio(strPeerUri, 0, dwCallId);

            if (ret != SUCCESSFUL) {
                LogApi.d(TAG, "CallApi initiateAudioCall: initiate audio call failed");
                // On native failure the session keeps id 255 and error code FAILED and is never
                // recorded, so later events for it find nothing.
                session.setErrCode(FAILED);
            } else {
                LogApi.d(TAG, "initiateAudioCall isAdaptedPhone:" + isAdaptedPhone() + " current device"
                        + android.os.Build.MODEL);
                // Ringback is scheduled after the native delay; an alerting event that arrives
                // first cancels it.
                scheduleLocalRingBackTone();

                // Locks and audio settings are applied only when this is the sole native call, so
                // a second call leaves the first call's routing and locks in place.
                if (1 == SciCall.getCallCount()) {
                    acquireKeyguardWakeWifiLocks();
                    // 配置音频配置信息
                    configInitCallAudioSettings(false);
                }
                // The id must be set before recording, because recordCallSession keys the map by
                // getSessionId().
                session.setSessionId(dwCallId[0]);
                recordCallSession(session);
            }
        }
        return session;
    }

    public static CallSession initiateAudioCallForSpecAdjust(String strPeerUri, String strSubAddr, long dwStatus) {
        // The native stack rewrites the number using the sub-address and status, then the regular
        // audio path runs, so every check and side effect of initiateAudioCall applies.
        String strPeerUriAdjust = SciCall.callAdjustNum(strPeerUri, strSubAddr, dwStatus);

        LogApi.d(TAG, "initiateAudioCallForSpecAdjust adjustNum:" + strPeerUriAdjust);

        return initiateAudioCall(strPeerUriAdjust);
    }

    /**
     * 发起语音会议
     *
     * @param strPeerUri
     *            目的URI地址
     * @return 生成的 CallSession 对象
     */
    protected static CallSession callAudioConf(String strPeerUri, String strSubj, String strAddr, String strConfInfo) {
        LogApi.d(TAG, "CallApi callAudioConf: Initiate an audio conference session with " + strPeerUri);
        CallSession session = null;
        // Built like a plain audio call, with type 0 and detail type 2, but flagged as a
        // conference.
        session = initCallSession(strPeerUri, 0, 2, true, false, null);
        // Unlike initiateAudioCall, the ringback flag is reset before the ability check, so it is
        // cleared even when the conference is refused.
        isPlayBackTone = false;
        int iRet = checkInitiateCallAbility(session);
        if (iRet == SUCCESSFUL) {

            long[] dwCallId = new long[1];
            dwCallId[0] = 0;

            iRet = SciCall.callAudioConf(strPeerUri, strSubj, 0, dwCallId, strAddr, strConfInfo);
            if (iRet != SUCCESSFUL) {
                LogApi.d(TAG, "CallApi callAudioConf: initiate audio conference failed");
                session.setErrCode(FAILED);
            } else {
                scheduleLocalRingBackTone();

                if (1 == SciCall.getCallCount()) {
                    acquireKeyguardWakeWifiLocks();

                    // 配置音频配置信息
                    configInitCallAudioSettings(false);
                }
                session.setSessionId(dwCallId[0]);
                recordCallSession(session);

            }
        }
        return session;
    }

    /**
     * 收到来电邀请，存储CallSession并通知上层
     */
    private static void receiveCallSessionInvitation(long dwCallId, boolean bVideoCall, boolean bIsCallHidden,
            boolean bWithSDP, String pcPeerName, String pcPeerUri, String strPeerNumber, String strFeatureCapsUri,
            String pcReferredByUri, String pcPAsstSrvNum) {

        // Invitation handling order: refuse it during a conference; otherwise play call-wait or
        // prepare locks, audio and ring; then build, record and broadcast the session.
        LogApi.d(TAG, "CallApi receiveCallSessionInvitation: Receive call invitation from " + strPeerNumber
                + "isEnteredConference: " + isEnteredConference + " bWithSDP: " + bWithSDP + " pcFeatureCapsUri : "
                + strFeatureCapsUri + "pcReferredByUri : " + pcReferredByUri);

        // 如果收到邀请，本端正在会议，那么拒绝此次邀请
        if (isEnteredConference) {
            // While in a conference, every new invitation is ended at once; no session is recorded
            // and no invitation broadcast is sent.
            terminateCall(dwCallId);
        } else {
            // If an audio call is already in the foreground, only the call-wait tone plays. Music,
            // locks, the saved audio snapshot and the ringer are left as the first call set them.
            if (SciCall.existFgAudioCall()) {
                // 播放呼叫等待音
                startCallWaitTone();
            } else {
                // 暂停播放歌曲
                pausePlayingMusic();

                // Locks are taken for every invitation that is not a waiting call; any locks held
                // before are released first.
                acquireKeyguardWakeWifiLocks();

                // 停止播放term音
                stopTerminateTone();

                // 保存系统音频状态，挂断后恢复
                saveCurentAudioConfig();
                // isPlayIncomingRing decides whether the ringer runs at all; notifyCallIncoming
                // then picks ring, vibration or both from the ringer mode.
                if (true == isPlayIncomingRing) {
                    // 播放来电铃声和设置震动
                    notifyCallIncoming(dwCallId);
                }
            }

            // The peer keeps the display name, number and URI exactly as the native stack reported
            // them.
            PeerInfo peerInfo = new PeerInfo(pcPeerName, strPeerNumber, pcPeerUri);

            // A video invitation gets type 1 and detail type 6, an audio one type 0 and detail
            // type 3. updateCallSessionOnAccepted later sets the origin type from these detail
            // types. Call-hidden and the negated bWithSDP flag are also stored on the session.
            CallSession session = new CallSession(0, bVideoCall ? 1 : 0, bVideoCall ? 6 : 3, peerInfo, dwCallId, 2,
                    true, bIsCallHidden, !bWithSDP, false, null);
            session.setFeatureCapsUri(strFeatureCapsUri);
            session.setReferredByUri(pcReferredByUri);
            session.setPAsstSrvNum(pcPAsstSrvNum);

            // History-info numbers are copied from the native stack by index. When the count is 0,
            // the list stays null rather than empty.
            final int iHiInfoNumsCount = SciCall.getHiInfoCount(dwCallId);
            session.setRingtype(dwCallId);
            List<String> hiNumList = null;
            if (iHiInfoNumsCount != 0) {
                hiNumList = new ArrayList<String>();
                for (int i = 0; i < iHiInfoNumsCount; i++) {
                    hiNumList.add(SciCall.getHiInfoNumber(dwCallId, i));
                }
                LogApi.d(TAG, "CallApi receiveCallSessionInvitation:  History-info Numbers:  " + hiNumList.toString());

            }
            session.setHistoryInfoNumList(hiNumList);
            // Auto-answer mode and the nurse flag are read from the native stack per call id and
            // stored before the session is shared.
            session.setAutoAnswer(SciCall.getAnswerMode(dwCallId));
            session.setNurse(SciCall.getNurse(dwCallId));

            LogApi.d(TAG, "CallApi receiveCallSessionInvitation isNurse:" + session.isNurse());
            // Recorded before the broadcast, so a listener that looks the id up at once finds it.
            recordCallSession(session);

            // Listeners get the full session under PARAM_CALL_SESSION.
            sendCallInvitationBroadcast(session);
        }
    }

    /**
     * 结束正在进行的音视频通话
     *
     * @param dwCallId
     *            需要终止的 CallSession 的ID
     */
    public static void terminateCall(long dwCallId) {

        // 停止播放term音
        stopTerminateTone();
        // 停止播放来电铃声和震动
        stopRingTone();
        // Ring, vibration and any terminate tone stop before the native term, so the user hears
        // nothing after pressing end.
        stopVibrate();

        // When a foreground video call exists, the local preview of this call is hidden first.
        if (SciCall.existFgVideoCall()) {
            showLocalVideo(dwCallId, false);
        }

        // The session stays in the map until the native terminated callback removes it and writes
        // the call log.
        SciCall.term(dwCallId, 0);

        // Restores audio now. It does nothing while more than one native call is counted or a
        // circuit-switched call exists.
        restoreSystemAudioConfig();

    }

    // 播放挂断提示音，播放完成后恢复系统音频配置
    private static boolean isPlayTerminateToneSuccessfully(int tone) {
        boolean bRetV = true;
        // Returns false when no tone id was found (0), tones are disabled, or the player could not
        // be built; startTerminateTone then restores audio itself.
        if (tone != 0) {
            if (true == isPlayTone) {
                mediaPlayerTerminate = createRingToneFromRaw(mContext, tone, AudioManager.STREAM_VOICE_CALL);
                if (null == mediaPlayerTerminate) {
                    bRetV = false;
                } else {
                    mediaPlayerTerminate.start();
                    // The player loops, so this delayed task is what ends it after
                    // CALL_TERM_TONE_PLAY_TIME; it then restores the system audio snapshot.
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            stopTerminateTone();
                            restoreSystemAudioConfig();
                        }
                    }, CALL_TERM_TONE_PLAY_TIME);
                }
            } else {
                bRetV = false;
            }
        } else {
            bRetV = false;
        }

        return bRetV;
    }

    /**
     * 保存当前系统音频状态
     */
    private static void saveCurentAudioConfig() {
        // The snapshot saved here is put back by restoreSystemAudioConfig through
        // SciAudioManager.restoreSysCfg.
        SciAudioManager.saveSysCfg(mContext);
    }

    /**
     * 根据铃声模式播放来电铃声或震动
     *
     * @param dwCallId
     */
    private static void notifyCallIncoming(long dwCallId) {

        // Silent mode stops both ring and vibration, vibrate mode only vibrates, normal mode rings
        // and also vibrates when the system reports that ringer vibration is on, and any other
        // mode just rings.
        int iCurRingerMode = audioManager.getRingerMode();
        switch (iCurRingerMode) {
            case AudioManager.RINGER_MODE_SILENT:
                stopVibrate();
                stopRingTone();
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                startVibrate();
                break;
            case AudioManager.RINGER_MODE_NORMAL:
                startRingTone(dwCallId);
                if (audioManager.shouldVibrate(AudioManager.VIBRATE_TYPE_RINGER))
                    startVibrate();
                break;
            default:
                startRingTone(dwCallId);
                break;
        }
    }

    /**
     * 配置发起呼叫时的音频状态
     *
     * @param type
     *            是否为视频呼叫
     */
    private static void configInitCallAudioSettings(boolean type) {
        // 保存系统音频状态
        saveCurentAudioConfig();
        // Speakerphone goes on only for video calls with no enabled Bluetooth adapter and no wired
        // headset. For example, a video call with a wired headset plugged in keeps the
        // speakerphone off.
        if (type && !isBluetoothAvailable() && !audioManager.isWiredHeadsetOn()) {
            audioManager.setSpeakerphoneOn(true);
        } else {
            audioManager.setSpeakerphoneOn(false);
        }
        // Focus is requested with a null listener, so focus loss is not reported back.
        // restoreSystemAudioConfig abandons focus with the same null listener.
        audioManager.requestAudioFocus(null, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN);
    }

    /**
     * 发起有扩展参数的语音通话
     *
     * @param pcPeerURI
     *            目的URI地址
     * @param intent
     *            扩展参数
     * @return 返回已填入相关呼叫所需的 CallSession
     */
    public static CallSession initiateAudioCallWithExtParas(String pcPeerURI, Intent intent) {
        CallSession session = null;
        session = initCallSession(pcPeerURI, 0, 2, false, false, null);

        // Reset before anything else, so the flag is cleared even if the ability check fails.
        isPlayBackTone = false;

        long dwCallId[] = new long[1];
        dwCallId[0] = 0;

        // 创建临时xbuf
        long xBufIdTemp = SciXBuffer.XBufCreate("mExtParasBufID");

        String strPAsstSrvNum = null;
        String strAppInfo = null;
        int imsCallType = 0;

        // Without an intent, the URI format is 0 and both strings stay null; the null strings are
        // still written to the buffer.
        if (null != intent) {
            imsCallType = intent.getIntExtra(EN_CALL_AUDIO_EXTPARAS_URI_FORMAT, ALL_NAT_NULL);
            strPAsstSrvNum = intent.getStringExtra("com.huawei.rcs.call.passt_srv_num");
            strAppInfo = intent.getStringExtra("com.huawei.rcs.call.general_app_info");
        } else {
            strPAsstSrvNum = null;
            imsCallType = 0;
        }

        // The buffer is filled before the ability check, so it is built even for a call that is
        // then refused.
        SciXBuffer.XBufAddUInt(xBufIdTemp, EN_CAAS_CALL_EXT_PARA_AUDIO_URI_FORMAT, imsCallType);
        SciXBuffer.XBufAddStr(xBufIdTemp, EN_CAAS_CALL_EXT_PARA_PASST_SRV_NUM, strPAsstSrvNum);
        SciXBuffer.XBufAddStr(xBufIdTemp, EN_CAAS_CALL_EXT_GEN_APP_INFO, strAppInfo);

        String logInfo = "CallApi initiateAudioCallWithExtParas: Initiate an audio call session with " + pcPeerURI
                + ", uri format " + imsCallType;
        LogApi.d(TAG, logInfo);
        // Same refusal rules as the other outgoing paths; a refusal returns the unrecorded session
        // with its error code.
        int iRet = checkInitiateCallAbility(session);
        if (iRet == SUCCESSFUL) {

            iRet = SciCall.audioWithExtParas(pcPeerURI, 0, dwCallId, xBufIdTemp);

            if (iRet != SUCCESSFUL) {
                LogApi.d(TAG, "CallApi initiateAudioCallWithExtParas: initiate audio call failed");

                session.setErrCode(FAILED);
                // After the native call returns, the buffer is deleted in both the success and the
                // failure branch.
                SciXBuffer.XBufDelete(xBufIdTemp);
            } else {
                SciXBuffer.XBufDelete(xBufIdTemp);
                LogApi.d(TAG, "initiateAudioCallWithExtParas isAdaptedPhone:" + isAdaptedPhone() + " current device"
                        + android.os.Build.MODEL);
                scheduleLocalRingBackTone();

                if (1 == SciCall.getCallCount()) {
                    acquireKeyguardWakeWifiLocks();
                    configInitCallAudioSettings(false);
                }
                session.setSessionId(dwCallId[0]);
                recordCallSession(session);
            }
        }
        return session;
    }

    /**
     * 发起补充业务操作呼叫
     */
    public static CallSession initiateSsopCall(int dwSSOpcode, String pcSubAddr) {
        // The dial string for a supplementary-service operation, such as SSOP_CALL_ACTIVE_CFU,
        // comes from the native stack by opcode.
        String pcPeerUri = SciCall.getSSOpNumber(dwSSOpcode);
        String logInfo = "CallApi initiateSsopCall: ssopType " + dwSSOpcode + ", contact" + pcPeerUri;
        LogApi.d(TAG, logInfo);
        CallSession session = null;
        session = initCallSession(pcPeerUri, 0, 2, false, false, null);
        int retCode = checkInitiateCallAbility(session);
        if (retCode == SUCCESSFUL) {
            // Unlike the audio call paths, audio settings and locks are applied before the native
            // call on every passed check, whatever the call count.
            configInitCallAudioSettings(false);

            acquireKeyguardWakeWifiLocks();

            long dwCallId[] = new long[1];
            dwCallId[0] = 0;
            // The native result is not checked. The session is recorded with whatever id the
            // out-array holds, which is 0 if nothing was written.
            SciCall.SSOp(dwSSOpcode, pcSubAddr, 0, dwCallId);
            session.setSessionId(dwCallId[0]);
            recordCallSession(session);
        }
        return session;
    }

    private static void sendAudioDelayBroadcast(int iAudioDelay) {
        // Sent without a session; listeners get only the delay value under audio_delay.
        Intent intent = new Intent("com.huawei.rcs.call.AUDIO_DELAY");
        intent.putExtra("audio_delay", iAudioDelay);
        mLocalBroadcastManager.sendBroadcast(intent);
        SciLog.logNty(TAG, "EVENT_AUDIO_DELAY:recv AudioDelay change: " + iAudioDelay);
    }

    private static void receiveCallVolumeReport(int iType, int iWarningLevel) {
        sendVolumeReport(iType, iWarningLevel);
    }

    private static void sendVolumeReport(int iType, int iWarningLevel) {
        // Type and warning level are forwarded unchanged under call_volume_type and
        // call_volume_warning_level.
        Intent intent = new Intent("com.huawei.rcs.call.EVENT_CALL_VOLUME_REPORT");
        intent.putExtra("call_volume_type", iType);
        intent.putExtra("call_volume_warning_level", iWarningLevel);
        mLocalBroadcastManager.sendBroadcast(intent);
        SciLog.logNty(TAG, "EVENT_CALL_VOLUME_REPORT iType: " + iType + ", iWarningLevel : " + iWarningLevel);
    }

    /**
     * 对端振铃时，处理本地回铃音
     */
    private static void receiveCallSessionAlerted(long dwCallId, boolean bWithEarlyMedia, boolean bIsVideoCall) {
        LogApi.d(TAG, "CallApi receiveCallSessionAlerted: receiveCallSessionAlerted, sessionId: " + dwCallId);

        // On devices that are not exempt, the pending delayed ringback is cancelled, because the
        // alert now decides whether ringback plays.
        if (!isAdaptedPhone()) {
            LogApi.d(TAG, "receiveCallSessionAlerted currrent device is " + android.os.Build.MODEL);
            handler.removeCallbacks(playLocalRingBack);
        }

        // Early media means the remote side supplies audio during ringing, so the local tone
        // stops. The flag is cleared, so a later alert without early media can start ringback
        // again.
        if (bWithEarlyMedia) {
            // 对端带早期媒体时，停止本地回铃音
            stopRingbackTone();
            isPlayBackTone = false;
        }

        // Example: an alert without early media on a device that is not exempt and has no ringback
        // yet starts the tone and sets the flag, so a repeated alert does not restart it.
        if (false == bWithEarlyMedia && !isAdaptedPhone() && !isPlayBackTone) {
            startRingbackTone();
            isPlayBackTone = true;
        }

        // The session update comes after the tone decision. An unknown id still affects tones but
        // sends no broadcast.
        updateCallSessionOnAlerted(dwCallId, bWithEarlyMedia, bIsVideoCall);
    }

    private static void updateCallSessionOnAlerted(long dwCallId, boolean bWithEarlyMedia, boolean bIsVideoCall) {
        CallSession session = callSessionsHash.get(dwCallId);
        if (null == session) {
            LogApi.d(TAG, "updateCallSessionOnAlerted session is null.");
            return;
        }

        // A video alert marks the session as video. An audio alert with early media forces audio.
        // An audio alert without early media keeps the type the session already had.
        if (bIsVideoCall) {
            session.setType(1);
        } else {
            if (bWithEarlyMedia) {
                session.setType(0);
            }
        }

        // The Q.850 cause is read from the native stack at alert time, so the status broadcast
        // below carries it.
        long sipQ850Cause = SciCall.getQ850Cause(dwCallId);
        String strLogMsg = "updateCallSessionOnAlerted sessionId : " + dwCallId + ", sipQ850Cause : " + sipQ850Cause;
        LogApi.i(TAG, strLogMsg);

        int iOldStatus = session.getStatus();
        // Status 3 is alerting, following the labels in sendCallStatusChangedBroadcast.
        session.setStatus(3);
        session.setWithEarlyMedia(bWithEarlyMedia);

        // 记录和更新对方的sipQ850Cause
        session.setQ850Cause(sipQ850Cause);

        sendCallStatusChangedBroadcast(session, iOldStatus, 3);
    }

    private static void sendCallStatusChangedBroadcast(CallSession session, int iOldStatus, int iNewStatus) {
        // A null session sends nothing. Callers that look up an unknown id, such as
        // receiveForwarded, rely on this.
        if (null == session) {
            LogApi.d(TAG, "error:CallApi sent CallStatusChangedBroadcast invalid sessionId.");
            return;
        }

        // Listeners get the session, the old and new status, and whatever SIP cause, Q.850 cause,
        // status code, reason and warning texts are stored on it at this moment.
        Intent intent = new Intent("com.huawei.rcs.call.STATUS_CHANGED");
        intent.putExtra(PARAM_CALL_SESSION, session);
        intent.putExtra("old_status", iOldStatus);
        intent.putExtra("new_status", iNewStatus);
        intent.putExtra("sip_cause", session.getSipCause());
        intent.putExtra("Q850_cause", session.getQ850Cause());
        intent.putExtra("sip_status_code", session.getSipStatusCode());
        intent.putExtra("sip_reason_text", session.getReasonText());
        intent.putExtra("sip_warning_text", session.getWarningText());

        mLocalBroadcastManager.sendBroadcast(intent);

        String strStatus = null;
        // The label is used only for the log line; any status above 8 or below 0 shows as
        // "unknown".
        switch (iNewStatus) {
            case 0:
                strStatus = "idle";
                break;
            case 1:
                strStatus = "outgoing";
                break;
            case 2:
                strStatus = "incoming";
                break;
            case 3:
                strStatus = "alerting";
                break;
            case 4:
                strStatus = "connected";
                break;
            case 5:
                strStatus = "hold";
                break;
            case 6:
                strStatus = "held";
                break;
            case 7:
                strStatus = "forwarded";
                break;
            case 8:
                strStatus = "answering";
                break;
            default:
                strStatus = "unknown";
                break;
        }

        long sipStatusCode = session.getSipStatusCode();
        long sipCause = session.getSipCause();
        long q850Cause = session.getQ850Cause();
        String strReasonText = session.getReasonText();
        String strWarningText = session.getWarningText();

        SciLog.logNty(TAG, "EVENT_CALL_STATUS_CHANGED: call " + strStatus + " ID:" + session.getSessionId()
                + " oldStatus:" + iOldStatus + " newStatus:" + iNewStatus + " Sip StatusCode:" + sipStatusCode
                + " Sip Cause:" + sipCause + " Sip Q850 Cause:" + q850Cause + " Sip ReasonText:" + strReasonText
                + " Sip WarningText:" + strWarningText);
    }

    /**
     * 视频接收方,被叫侧按键接听视频
     */
    public static void acceptVideoCallX(long dwCallId) {
        // Android 平台无效填0
        long dwRemoteWinX = 0;
        long dwRemoteWinY = 0;
        long dwRemoteWinW = 0;
        long dwRemoteWinH = 0;
        long dwLocalWinX = 0;
        long dwLocalWinY = 0;
        long dwLocalWinW = 0;
        long dwLocalWinH = 0;
        // acceptVideoCall also stops ring and vibration before the native answer.
        acceptVideoCall(dwCallId, dwRemoteWinX, dwRemoteWinY, dwRemoteWinW, dwRemoteWinH, dwLocalWinX, dwLocalWinY,
                dwLocalWinW, dwLocalWinH);
    }

    private static SciCall.VIDEO_WIN getRemoteWin(long dwRemoteWinX, long dwRemoteWinY, long dwRemoteWinW,
            long dwRemoteWinH) {
        // Wraps the given position and size in a VIDEO_WIN rect; getLocalWin builds the same
        // structure for the local window.
        SciCall.VIDEO_WIN pstRemoteWindow = new SciCall.VIDEO_WIN();

        pstRemoteWindow.stRect = new SciCall.RECT();
        pstRemoteWindow.stRect.dwX = dwRemoteWinX;
        pstRemoteWindow.stRect.dwY = dwRemoteWinY;
        pstRemoteWindow.stRect.dwWidth = dwRemoteWinW;
        pstRemoteWindow.stRect.dwHeight = dwRemoteWinH;

        return pstRemoteWindow;
    }

    private static SciCall.VIDEO_WIN getLocalWin(long dwLocalWinX, long dwLocalWinY, long dwLocalWinW,
            long dwLocalWinH) {
        SciCall.VIDEO_WIN pstLocalWindow = new SciCall.VIDEO_WIN();

        pstLocalWindow.stRect = new SciCall.RECT();
        pstLocalWindow.stRect.dwX = dwLocalWinX;
        pstLocalWindow.stRect.dwY = dwLocalWinY;
        pstLocalWindow.stRect.dwWidth = dwLocalWinW;
        pstLocalWindow.stRect.dwHeight = dwLocalWinH;

        return pstLocalWindow;
    }

    private static void acceptVideoCall(long dwCallId, long dwRemoteWinX, long dwRemoteWinY, long dwRemoteWinW,
            long dwRemoteWinH, long dwLocalWinX, long dwLocalWinY, long dwLocalWinW, long dwLocalWinH) {
        SciCall.VIDEO_WIN pstRemoteWindow = getRemoteWin(dwRemoteWinX, dwRemoteWinY, dwRemoteWinW, dwRemoteWinH);

        SciCall.VIDEO_WIN pstLocalWindow = getLocalWin(dwLocalWinX, dwLocalWinY, dwLocalWinW, dwLocalWinH);

        // Ring and vibration stop before answering, so they do not continue into the connected
        // call.
        stopRingTone();
        stopVibrate();

        long dwExtPara = 0;
        // The extension parameter is always 0 here; acceptVideoCallWithExtParas is the variant
        // that passes local IPs and ports.
        SciCall.videoAnswer(dwCallId, dwExtPara, pstRemoteWindow, pstLocalWindow);
    }

    /**
     * 接受增加视频的请求
     *
     * @param callID
     *            呼叫ID
     */
    private static void acceptAddingVideo(long callID, long dwRemoteWinX, long dwRemoteWinY, long dwRemoteWinW,
            long dwRemoteWinH, long dwLocalWinX, long dwLocalWinY, long dwLocalWinW, long dwLocalWinH) {
        // Both windows are built from the given coordinates and handed to the native accept for
        // the add-video request.
        SciCall.agreeAddVideo(callID, getRemoteWin(dwRemoteWinX, dwRemoteWinY, dwRemoteWinW, dwRemoteWinH),
                getLocalWin(dwLocalWinX, dwLocalWinY, dwLocalWinW, dwLocalWinH));
    }

    public static void acceptAddingVideoX(long dwCallId) {
        // All window values are 0, like the other X variants.
        acceptAddingVideo(dwCallId, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L);
    }

    public static void acceptAudioCall(long dwCallId) {
        // Ring and vibration stop before the native answer; audio routing is set later when the
        // talking callback arrives.
        stopRingTone();
        stopVibrate();
        SciCall.audioAnswer(dwCallId, 0L);
    }

    /**
     * 带扩展参数接听视频
     */
    public static void acceptVideoCallWithExtParas(long dwCallId, Intent intent) {
        // A null intent returns before anything else, so ring and vibration keep going and the
        // call is not answered.
        if (null == intent) {
            LogApi.d(TAG, "CallApi acceptVideoCallWithExtParas: extParas null");
            return;
        }

        // Missing extras become null strings and port 0, and are written to the buffer as they
        // are.
        String strAudioLocalIP = intent.getStringExtra("com.huawei.rcs.call.audio_local_ip");
        int iAudioLocalPort = intent.getIntExtra("com.huawei.rcs.call.audio_local_port", 0);
        String strVideoLocalIP = intent.getStringExtra("com.huawei.rcs.call.video_local_ip");
        int iVideoLocalPort = intent.getIntExtra("com.huawei.rcs.call.video_local_port", 0);

        long xBufIdTemp = SciXBuffer.XBufCreate("mExtParasBufID");
        SciXBuffer.XBufAddStr(xBufIdTemp, EN_CAAS_CALL_EXT_PARA_AUDIO_LOCAL_IP, strAudioLocalIP);
        SciXBuffer.XBufAddUInt(xBufIdTemp, EN_CAAS_CALL_EXT_PARA_AUDIO_LOCAL_PORT, iAudioLocalPort);
        SciXBuffer.XBufAddStr(xBufIdTemp, EN_CAAS_CALL_EXT_PARA_VIDEO_LOCAL_IP, strVideoLocalIP);
        SciXBuffer.XBufAddUInt(xBufIdTemp, EN_CAAS_CALL_EXT_PARA_VIDEO_LOCAL_PORT, iVideoLocalPort);

        stopRingTone();
        stopVibrate();

        long dwExtPara = 0;
        // Ring and vibration have already stopped; the filled buffer goes to the native answer
        // together with extension parameter 0.
        SciCall.videoAnswerWithExtParas(dwCallId, dwExtPara, xBufIdTemp);
    }

    public static int acceptVideoShare(long dwCallId) {
        // Answers a share with an all-zero window and returns the native result;
        // acceptVideoShareReq does the same for share requests.
        SciCall.VIDEO_WIN win = new SciCall.VIDEO_WIN();
        win.stRect = new SciCall.RECT();
        win.stRect.dwX = 0L;
        win.stRect.dwY = 0L;
        win.stRect.dwWidth = 0L;
        win.stRect.dwHeight = 0L;
        return SciCall.videoShareAnswer(dwCallId, 0L, win);
    }

    public static int acceptVideoShareReq(long dwCallId) {
        SciCall.VIDEO_WIN win = new SciCall.VIDEO_WIN();
        win.stRect = new SciCall.RECT();
        win.stRect.dwX = 0L;
        win.stRect.dwY = 0L;
        win.stRect.dwWidth = 0L;
        win.stRect.dwHeight = 0L;
        return SciCall.videoShareAnswerReq(dwCallId, 0L, win);
    }

    public static void addVideoX(long dwCallId) {
        // Android 平台无效填0
        long dwRemoteWinX = 0;
        long dwRemoteWinY = 0;
        long dwRemoteWinW = 0;
        long dwRemoteWinH = 0;
        long dwLocalWinX = 0;
        long dwLocalWinY = 0;
        long dwLocalWinW = 0;
        long dwLocalWinH = 0;
        // Routes to addVideo with all-zero windows.
        addVideo(dwCallId, dwRemoteWinX, dwRemoteWinY, dwRemoteWinW, dwRemoteWinH, dwLocalWinX, dwLocalWinY,
                dwLocalWinW, dwLocalWinH);
    }

    /**
     * 增加视频到已存在的语音会话中
     */
    private static void addVideo(long dwCallId, long dwRemoteWinX, long dwRemoteWinY, long dwRemoteWinW,
            long dwRemoteWinH, long dwLocalWinX, long dwLocalWinY, long dwLocalWinW, long dwLocalWinH) {

        // Builds the same window structures as getRemoteWin and getLocalWin inline. The native
        // result is not returned, so success shows up only through later callbacks.
        SciCall.VIDEO_WIN pstRemoteWindow = new SciCall.VIDEO_WIN();

        pstRemoteWindow.stRect = new SciCall.RECT();
        pstRemoteWindow.stRect.dwX = dwRemoteWinX;
        pstRemoteWindow.stRect.dwY = dwRemoteWinY;
        pstRemoteWindow.stRect.dwWidth = dwRemoteWinW;
        pstRemoteWindow.stRect.dwHeight = dwRemoteWinH;

        SciCall.VIDEO_WIN pstLocalWindow = new SciCall.VIDEO_WIN();

        pstLocalWindow.stRect = new SciCall.RECT();
        pstLocalWindow.stRect.dwX = dwLocalWinX;
        pstLocalWindow.stRect.dwY = dwLocalWinY;
        pstLocalWindow.stRect.dwWidth = dwLocalWinW;
        pstLocalWindow.stRect.dwHeight = dwLocalWinH;

        SciCall.addVideo(dwCallId, pstRemoteWindow, pstLocalWindow);
    }

    private static void receiveVideoArrived(long dwCallId, long dwPayload) {
        LogApi.d(TAG, "CallApi reveiveVideoArrived: Session video arrived, payload is " + dwPayload);
        // The session may be null for an unknown id; the broadcast is sent anyway.
        sendVideoStreamArrivedBroadcast(callSessionsHash.get(dwCallId), dwPayload);
    }

    private static void sendVideoStreamArrivedBroadcast(CallSession session, long payloadType) {
        Intent intent = new Intent("com.huawei.rcs.call.VIDEO_STREAM_ARRIVED");
        intent.putExtra(PARAM_CALL_SESSION, session);
        intent.putExtra("payload_type", payloadType);
        // Sent even when the session is null; only the log line differs.
        mLocalBroadcastManager.sendBroadcast(intent);
        if (null == session) {
            LogApi.d(TAG, "CallApi sent VideoStreamArrivedBroadcast invalid sessionId.");
        } else {
            SciLog.logNty(TAG, "EVENT_CALL_VIDEO_STREAM_ARRIVED: recv first video packet ID:" + session.getSessionId()
                    + " payload type: " + payloadType);
        }
    }

    public static void removeVideo(long dwCallId) {
        SciCall.rmvVideo(dwCallId);
    }

    /**
     * 恢复系统音频配置
     */
    private static void restoreSystemAudioConfig() {
        // Runs only when at most one RCS call is counted and no circuit-switched call exists,
        // because the call that is ending may still be counted. With two calls up, the other call
        // keeps its audio setup.
        if (SciCall.getCallCount() <= 1 && !SciCall.existCSCall()) {
            // The current SDK settings are saved and cleared before the system snapshot from
            // saveCurentAudioConfig is put back.
            SciAudioManager.saveSdkCfg(mContext);
            SciAudioManager.clearSdkCfg(mContext);

            SciAudioManager.restoreSysCfg(mContext);

            // Mode, focus and speakerphone are reset after the restore, so they end up normal,
            // abandoned and off whatever the snapshot held.
            audioManager.setMode(AudioManager.MODE_NORMAL);

            audioManager.abandonAudioFocus(null);

            LogApi.d(TAG, "exit RCS call set speaker phone off");
            audioManager.setSpeakerphoneOn(false);
        }
    }

    public static void stopAudio(long dwCallId) {
        SciCall.audioStop(dwCallId);
    }

    public static void startAudio(long dwCallId) {
        SciCall.audioStart(dwCallId);
    }

    public static int setVideoConfigSet(int configSet) {
        return SciCall.setVideoConfigSet(configSet);
    }

    public static int getMaxVideoLevelFormCamera() {
        return SciMedia.getVideoLevel();
    }

    public static long getFgAudioCallId() {
        return SciCall.getFgAudioCall();
    }

    public static String getSSOpNumberByType(int SSOpType) {
        return SciCall.getSSOpNumber(SSOpType);

    }

    public static void stopVideo(long callId) {
        SciCall.videoStop(callId);
    }

    public static int startDisplayStaticPicture(long sessionID, String fileName, int slideShow, int repeatMode) {
        return SciCall.startDisplayStaticPicture(sessionID, fileName, slideShow, repeatMode);
    }

    public static int stopDisplayStaticPicture(long sessionID) {
        return SciCall.stopDisplayStaticPicture(sessionID);
    }

    public static int setRenderRotate(int iRotateType) {
        return SciCall.setVideoRenderRotate(iRotateType);
    }

    public static int setDisplayType(int iDisplayType) {
        return SciCall.setVideoDisplayType(iDisplayType);
    }

    /**
     * 保持音频会话
     *
     * @param dwCallId
     *            会话ID
     */
    public static void holdAudio(long dwCallId) {
        SciCall.audioHold(dwCallId);
    }

    /**
     * 恢复音频会话
     */
    public static void unholdAudio(long dwCallId) {
        SciCall.audioUnHold(dwCallId);
    }

    /**
     * 发送DTMF
     *
     * @param callId
     *            会话ID
     * @param code
     *            DTMF按键
     * @return 发送结果
     */
    public static int sendDtmf(final long callId, final String code) {
        // Starts as 1 (failure), which is what an empty code or any key other than 0-9, * and #
        // returns.
        int iRet = 1;
        if (TextUtils.isEmpty(code))
            LogApi.e(TAG, "CallApi sendDtmf: dtmf is null.");
        else {
            // Mute the call while calling playTone
            if (dtmfWithTone) {
                // The microphone is muted while the local key tone plays and is unmuted
                // CALL_WAIT_TONE_TIME ms after the digit is sent.
                audioManager.setMicrophoneMute(true);
            }

            // Native DTMF values: digits map to 0-9, * to 10 and # to 11. For example "#" plays
            // TONE_DTMF_P locally and sends 11.
            char dtmf = 0;
            if (code.equals("0")) {
                playTone(ToneGenerator.TONE_DTMF_0);
                dtmf = 0;
            } else if (code.equals("1")) {
                playTone(ToneGenerator.TONE_DTMF_1);
                dtmf = 1;
            } else if (code.equals("2")) {
                playTone(ToneGenerator.TONE_DTMF_2);
                dtmf = 2;
            } else if (code.equals("3")) {
                playTone(ToneGenerator.TONE_DTMF_3);
                dtmf = 3;
            } else if (code.equals("4")) {
                playTone(ToneGenerator.TONE_DTMF_4);
                dtmf = 4;
            } else if (code.equals("5")) {
                playTone(ToneGenerator.TONE_DTMF_5);
                dtmf = 5;
            } else if (code.equals("6")) {
                playTone(ToneGenerator.TONE_DTMF_6);
                dtmf = 6;
            } else if (code.equals("7")) {
                playTone(ToneGenerator.TONE_DTMF_7);
                dtmf = 7;
            } else if (code.equals("8")) {
                playTone(ToneGenerator.TONE_DTMF_8);
                dtmf = 8;
            } else if (code.equals("9")) {
                playTone(ToneGenerator.TONE_DTMF_9);
                dtmf = 9;
            } else if (code.equals("*")) {
                playTone(ToneGenerator.TONE_DTMF_S);
                dtmf = 10;
            } else if (code.equals("#")) {
                playTone(ToneGenerator.TONE_DTMF_P);
                dtmf = 11;
            } else {
                LogApi.d(TAG, "CallApi sendDtmf: Unknown dtmf");
                // An unknown key unmutes at once, so the microphone is not left muted, and nothing
                // is sent.
                if (dtmfWithTone) {
                    audioManager.setMicrophoneMute(false);
                }
                return iRet;
            }

            iRet = SciCall.dtmf(callId, (char) dtmf);
            if (dtmfWithTone) {
                // Each key posts its own delayed unmute, so with quick presses the first unmute
                // can fire while a later key's tone is still playing.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        audioManager.setMicrophoneMute(false);
                    }
                }, CALL_WAIT_TONE_TIME);

            }
        }
        return iRet;
    }

    private static void playTone(int tone) {
        // No key tone in silent or vibrate ringer mode or when dtmfWithTone is off.
        int ringerMode = audioManager.getRingerMode();
        if (ringerMode == AudioManager.RINGER_MODE_SILENT || ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
            return;
        }
        if (!dtmfWithTone) {
            LogApi.d(TAG, "dtmf playTone WithTone:" + dtmfWithTone);
            return;
        }
        // The system dtmf_tone setting must be 1; a missing setting counts as 1.
        boolean bDtmfToneEnabled = Settings.System.getInt(mContext.getContentResolver(), "dtmf_tone", 1) == 1;
        ToneGenerator toneGenerator = null;
        // ToneGenerator creation can throw RuntimeException; then the generator stays null and no
        // tone plays.
        try {
            toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, TONE_RELATIVE_VOLUME);
        } catch (RuntimeException e) {
            // 无法创建ToneGenerator时不播放按键音
        }
        if (bDtmfToneEnabled && toneGenerator != null) {
            // The audio mode is switched to normal only for the tone and then set back to what it
            // was.
            int iOldMode = audioManager.getMode();
            audioManager.setMode(AudioManager.MODE_NORMAL);
            toneGenerator.startTone(tone, TONE_LENGTH_MS);
            toneGenerator.release();
            audioManager.setMode(iOldMode);
        } else if (toneGenerator != null) {
            toneGenerator.release();
        }
    }

    /**
     * 下发暂停音乐的指令
     */
    private static void pausePlayingMusic() {
        // Acts only if music is playing. It takes transient, may-duck focus, whose result is only
        // logged, then sends the pause command and the media-button stop event.
        if (audioManager.isMusicActive()) {
            if (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager.requestAudioFocus(null,
                    AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK)) {
                LogApi.d(TAG, "CallApi pausePlayingMusic: AudioManager Request Audio Success");
            } else {
                LogApi.d(TAG, "CallApi pausePlayingMusic: AudioManager Request Audio Failed");
            }
            // Sent with the normal broadcast sender, so any app listening for this action can
            // receive it.
            Intent i = new Intent(TOGGLEPAUSE_ACTION);
            i.putExtra(EXTRA_KEY_COMMAND, COMMADE_TOGGLEPAUSE);
            mContext.sendBroadcast(i);

            // Only the key-up event of the stop key is sent.
            i = new Intent(Intent.ACTION_MEDIA_BUTTON);
            final KeyEvent upEvent = new KeyEvent(KeyEvent.ACTION_UP,
                    KeyEvent.KEYCODE_MEDIA_STOP);
            i.putExtra(Intent.EXTRA_KEY_EVENT, upEvent);
            mContext.sendBroadcast(i);
        }
    }

    /**
     * 创建一个视频窗口
     */
    public static int createVideoWindow(long sessionId, char videoWindowType) {
        return SciCall.videoCreateWindow(sessionId, videoWindowType);
    }

    public static void moveLocalVideo(long dwCallId, long dwPosX, long dwPosY, long dwWidth, long dwHeight) {
        // Packs position and size into a RECT for the native move; moveRemoteVideo does the same
        // for the remote window.
        SciCall.RECT position = new SciCall.RECT();
        position.dwX = dwPosX;
        position.dwY = dwPosY;
        position.dwWidth = dwWidth;
        position.dwHeight = dwHeight;

        SciCall.videoMoveLocal(dwCallId, position);

    }

    public static void moveRemoteVideo(long dwCallId, long dwPosX, long dwPosY, long dwWidth, long dwHeight) {
        SciCall.RECT position = new SciCall.RECT();
        position.dwX = dwPosX;
        position.dwY = dwPosY;
        position.dwWidth = dwWidth;
        position.dwHeight = dwHeight;

        SciCall.videoMoveRemote(dwCallId, position);

    }

    public static int deleteVideoWindow(long dwCallId, char dwWindowId) {
        return SciCall.videoDeleteWindow(dwCallId, dwWindowId);
    }

    /**
     * 获取当前音视频呼叫的数量
     */
    public static long getCallSessionAmount() {
        // Counts native calls of type 0 or 1, walking indices from 0 to the call count. For
        // example, three calls of types 0, 1 and 2 give 2.
        long callSessionAmount = 0;

        // 获取当前的呼叫数量
        long callCount = SciCall.getCallCount();

        int iCallType = 0;

        for (long i = 0; i < callCount; i++) {
            iCallType = SciCall.getCallType(SciCall.getCallId(i));

            // 只统计语音和视频呼叫
            if (iCallType == 0 || iCallType == 1) {
                callSessionAmount++;
            }
        }
        return callSessionAmount;
    }

    public static boolean isSuptH265HardEncode() {
        return SciMedia.isSuptH265HardEncode();
    }

    /**
     * 播放呼叫等待音
     */
    private static void startCallWaitTone() {
        // Stops any existing call-wait player first. A missing raw resource named callwait, or a
        // player that fails to build, leaves no tone.
        stopCallWaitTone();

        String packageName = mContext.getPackageName();
        int id = mContext.getResources().getIdentifier("callwait", "raw", packageName);

        if (0 != id) {
            mediaPlayerCallWait = createRingToneFromRaw(mContext, id, AudioManager.STREAM_VOICE_CALL);
            if (null == mediaPlayerCallWait) {
                return;
            } else {
                // The player loops and nothing here schedules a stop; it ends when
                // stopCallWaitTone runs on accept, termination or an add-video event.
                mediaPlayerCallWait.start();
            }
        } else {
            return;
        }

    }

    /**
     * 停止播放呼叫等待音
     */
    private static void stopCallWaitTone() {
        // Unlike the other stop helpers, this one stops and releases whenever a player exists,
        // whether or not it is playing.
        if (mediaPlayerCallWait != null) {
            mediaPlayerCallWait.stop();
            mediaPlayerCallWait.release();
            mediaPlayerCallWait = null;
        }
    }

    protected static ConfWindowParams addStrmLabel(long dwCallId, Context context, char enStreamType) {
        long[] adwStreamLabel = { 0 };
        // The remote renderer is created and bound to the media engine before the label is
        // requested, so it exists even when the request fails.
        SurfaceView remoteRender = ViERenderer.createRenderer(context, isOpenGles());
        SciHmeVideo.createHMERender(remoteRender);
        int ret = SciCall.callAddStrmLabel(dwCallId, enStreamType, adwStreamLabel);

        ConfWindowParams confWindowParams;
        // Only a return of 1 counts as failure and gives null. Any other value wraps the renderer
        // and the label written into the out-array.
        if (1 == ret) {
            LogApi.d(TAG, "CallApi addStrmLabel strmLabel failed");
            confWindowParams = null;
        } else {
            LogApi.d(TAG, "CallApi addStrmLabel strmLabel is ." + adwStreamLabel[0]);

            confWindowParams = new ConfWindowParams(remoteRender, adwStreamLabel[0]);
        }

        return confWindowParams;
    }

    protected static void rmvStrmLabel(long dwCallId, ConfWindowParams confWindowParams, char enStreamType) {
        // Uses the label stored by addStrmLabel; confWindowParams must not be null.
        SciCall.callRmvStrmLabel(dwCallId, enStreamType, confWindowParams.getStrmLabel());
    }

    /**
     * 是否已进入会议
     *
     * @return bool
     */
    public static boolean isEnteredConference() {
        return isEnteredConference;
    }

    private static void receiveCallSessionHeld(long callId) {
        LogApi.d(TAG, "CallApi reveiveCallSessionHeld: reveiveCallSessionHeld, sessionId: " + callId);
        updateCallSessionOnHeld(callId);
    }

    /**
     * 处理呼叫/会话的hold操作结果
     *
     * @param dwCallId
     *            呼叫ID
     * @param dwStatCode
     *            处理结果
     */
    private static void receiveCallHoldOperateResult(long dwCallId, long dwStatCode) {
        LogApi.d(TAG, "CallApi receiveCallHoldOperateResult sessionId: " + dwCallId);
        // Unknown ids are logged and dropped without a hold-result broadcast.
        CallSession session = callSessionsHash.get( dwCallId);
        if (null == session) {
            LogApi.d(TAG, "CallApi receiveCallHoldOperateResult invalid sessionId");
            return;
        }

        sendCallHoldResultBroadcast( session, dwStatCode);
    }

    /**
     * 携带呼叫hold操作结果广播通知上层应用处理结果
     *
     * @param session
     *            呼叫会话
     * @param dwStatCode
     *            响应码
     */
    private static void sendCallHoldResultBroadcast(CallSession session, long dwStatCode) {
        // 将底层响应码转为上层可识别码
        int iResult = mapScTerminatedCodeToSaNew(dwStatCode);
        // Status becomes 5 (hold) whatever the result. Listeners read call_operate_result to tell
        // success from failure, and old_status to see where the session came from.
        int iOldStatus = session.getStatus();
        session.setStatus(5);
        Intent intent = new Intent("com.huawei.rcs.call.EVENT_CALL_HOLD_RESULT");
        intent.putExtra(PARAM_CALL_SESSION, session);
        intent.putExtra("call_operate_result", iResult);
        intent.putExtra("old_status", iOldStatus);
        mLocalBroadcastManager.sendBroadcast(intent);
        SciLog.logNty(TAG, "EVENT_CALL_HOLD_RESULT: call hold result ID:" + session.getSessionId());
    }

    /**
     * 底层响应码与上层码映射转换
     *
     * @param dwStatCode
     *            底层响应码
     * @return 上层响应码
     */
    private static int mapScTerminatedCodeToSaNew(long dwStatCode) {
        // Keeps 0 and 2 and turns 1 and every unknown code into 1. For example, native 7 becomes 1
        // with a log line.
        int iStatCode = 1;
        switch ((int) dwStatCode) {
            case 0:
                iStatCode = 0;
                break;

            case 1:
                break;

            case 2:
                iStatCode = 2;
                break;
            default:
                LogApi.d(TAG, "CallApi mapScTerminatedCodeToSaNew: mapScTerminatedCodeToSaNew, Unknown code from SC");
                break;
        }
        return iStatCode;
    }

    private static void receiveCallSessionUnheld(long callId, boolean bHold) {
        LogApi.d(TAG, "CallApi reveiveCallSessionUnheld:  reveiveCallSessionUnheld, sessionId: " + callId + " bHold: "
                + bHold);
        updateCallSessionOnUnheld(callId, bHold);
    }

    /**
     * 呼叫Unhold操作结果处理
     *
     * @param callId
     *            呼叫ID
     * @param dwStatCode
     *            业务操作结果
     * @param bHeld
     *            是否被对端保持
     */
    private static void receiveCallSessionUnholdResult(long callId, long dwStatCode, boolean bHeld) {
        LogApi.d(TAG, "CallApi reveiveCallSessionUnholdResult: reveiveCallSessionUnholdResult, sessionId: " + callId
                + " bHeld: " + bHeld);
        // Inside an established conference the session status is left untouched here. The
        // unhold-result broadcast from receiveCallUnholdOperateResult still goes out afterwards.
        if (!ConferenceApi.isConferenceEstablished()) {
            // 更新状态机状态
            updateCallSessionOnUnholdResult(callId, dwStatCode, bHeld);
        }
    }

    /**
     * 处理呼叫/会话的unhold操作结果
     *
     * @param callId
     *            呼叫ID
     * @param dwStatCode
     *            处理结果
     */
    private static void receiveCallUnholdOperateResult(long callId, long dwStatCode) {
        LogApi.d(TAG, "CallApi receiveCallUnholdOperateResult sessionId: " + callId);
        CallSession session = callSessionsHash.get( callId);
        if (null == session) {
            LogApi.d(TAG, "CallApi receiveCallUnholdOperateResult invalid sessionId");
            return;
        }
        sendCallUnholdResultBroadcast(session, dwStatCode);
    }

    /**
     * 携带呼叫unhold操作结果广播通知上层应用处理结果
     *
     * @param session
     *            呼叫会话
     * @param statCode
     *            响应码
     */
    private static void sendCallUnholdResultBroadcast(CallSession session, long statCode) {
        // 将底层响应码转为上层可识别码
        int ret = mapScTerminatedCodeToSaNew(statCode);
        // Status becomes 4 (connected) whatever the native result, and listeners read
        // call_operate_result for the outcome.
        int oldStatus = session.getStatus();
        session.setStatus(4);
        Intent intent = new Intent("com.huawei.rcs.call.EVENT_CALL_UNHOLD_RESULT");
        intent.putExtra(PARAM_CALL_SESSION, session);
        intent.putExtra("call_operate_result", ret);
        intent.putExtra("old_status", oldStatus);
        mLocalBroadcastManager.sendBroadcast(intent);
        SciLog.logNty(TAG, "EVENT_CALL_UNHOLD_RESULT: call unhold result ID:" + session.getSessionId());
    }

    /**
     * Unhold结果的状态更新
     *
     * @param callId
     *            呼叫ID
     * @param bHeld
     *            是否被对端保持
     */
    private static void updateCallSessionOnUnholdResult(long callId, long dwResult, boolean bHeld) {
        CallSession session = callSessionsHash.get( callId);
        if (null == session) {
            LogApi.d(TAG, "updateCallSessionOnUnholdResult session is null.");
            return;
        }
        int iOldStatus = session.getStatus();

        // On success the status becomes 6 (held) when bHeld is true, otherwise 4 (connected). On
        // failure the broadcast carries equal old and new status, reporting that nothing changed.
        if (dwResult == 0) {
            if (true == bHeld) {
                session.setStatus(6);
                sendCallStatusChangedBroadcast(session, iOldStatus, 6);
            } else {
                session.setStatus(4);
                sendCallStatusChangedBroadcast(session, iOldStatus, 4);
            }

        } else {
            sendCallStatusChangedBroadcast(session, iOldStatus, iOldStatus);
        }
    }

    /**
     * 进入会议
     *
     * @param callId
     *            呼叫ID
     * @param confId
     *            会议ID
     */
    private static void receiveConferenceEntered(long callId, long confId) {
        // While this flag is set, receiveCallSessionInvitation ends every new invitation. Any
        // terminated call session clears it again.
        isEnteredConference = true;

        sendConferenceEnteredBroadcast(callSessionsHash.get( callId));

        ConferenceApi.sendConferenceEnteredBroadcast(callId, confId);
    }

    public static int setKeepAlive(long dwIPType) {
        return SciCall.setKeepAlive(dwIPType);
    }

    private static MediaPlayer createRingToneFromRaw(Context context, int tone, int streamType) {
        AssetFileDescriptor assetFileDescriptor = null;
        MediaPlayer mediaPlayer = null;
        try {
            // The raw resource is opened as a file descriptor slice, and its offset and length
            // tell the player where the sound data is.
            assetFileDescriptor = context.getResources().openRawResourceFd(tone);
            if (null == assetFileDescriptor) {
                return null;
            }
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(),
                    assetFileDescriptor.getLength());

            assetFileDescriptor.close();
            if (streamType != AudioManager.STREAM_RING)
                mediaPlayer.setAudioStreamType(streamType);
            // Every tone player loops, so each one plays until its stop helper or a delayed task
            // ends it.
            mediaPlayer.setLooping(true);
            // Prepared synchronously. Any caught failure returns null, and callers then skip
            // playback.
            mediaPlayer.prepare();
            return mediaPlayer;
        } catch (IOException e) {
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException e1) {
                LogApi.e(TAG, "createRingToneFromRaw IOException IllegalStateException " + e1);
            }
            LogApi.e(TAG, "createRingToneFromRaw IOException" + e);
            return null;
        } catch (IllegalArgumentException e) {
            LogApi.e(TAG, "createRingToneFromRaw IllegalArgumentException" + e);
            return null;
        } catch (SecurityException e) {
            LogApi.e(TAG, "createRingToneFromRaw SecurityException" + e);
            return null;
        } finally {
            if (null != assetFileDescriptor) {
                try {
                    assetFileDescriptor.close();
                } catch (IOException e) {
                    LogApi.e(TAG, "createRingToneFromRaw IOException" + e);
                }
            }
        }
    }

    private static void acquireKeyguardWakeWifiLocks() {
        if (!isSupWakeLock) {
            LogApi.d(TAG, "acquireKeyguardWakeWifiLocks is not Support WakeLock");
            return;
        }
        LogApi.d(TAG, "CallApi acquierKeybuardWakeWifiLocks: acquierKeybuardWakeWifiLocks is called");
        // Locks held from before are released first, so repeated calls hold at most one lock of
        // each kind.
        releaseKeyguardWakeWifiLocks();
        if (!isWakeWithoutUnLock) {
            // The keyguard is disabled unless isWakeWithoutUnLock is set, in which case the lock
            // screen stays.
            keyguardLock = ((KeyguardManager) mContext.getSystemService(Context.KEYGUARD_SERVICE))
                    .newKeyguardLock(TAG + " CallApi");
            keyguardLock.disableKeyguard();
        }
        // A full wake lock with ACQUIRE_CAUSES_WAKEUP turns the screen on when taken and is held
        // until releaseKeyguardWakeWifiLocks.
        wakeLock = ((PowerManager) mContext.getSystemService(Context.POWER_SERVICE)).newWakeLock(
                PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.FULL_WAKE_LOCK, TAG + " CallApi");
        wakeLock.acquire();
        // A full-mode Wi-Fi lock keeps Wi-Fi active while the call runs.
        wifiLock = ((WifiManager) mContext.getSystemService(Context.WIFI_SERVICE)).createWifiLock(
                WifiManager.WIFI_MODE_FULL, TAG + " CallApi");
        wifiLock.acquire();
    }

    protected static int callAttendedTransfer(long dwCallId, long dwTargetCallId) {
        return SciCall.callATrsf(dwCallId, dwTargetCallId, 0L);
    }

    protected static CallSession callAudioInstantConf(String strPeerUri, MeetingParams params) {
        LogApi.d(TAG, "CallApi callAudioInstantConf: Initiate an audio conference session with " + strPeerUri);
        CallSession session = initCallSession(strPeerUri, 0, 2, true, false, null);
        int iRet = checkInitiateCallAbility(session);
        isPlayBackTone = false;
        // A refused check returns the session with its error code. A failed buffer creation or a
        // null attendee returns null instead, so callers must handle both.
        if (iRet != SUCCESSFUL) {
            return session;
        }
        // The buffer carries the meeting parameters to the native stack under fixed numeric keys.
        long xBufId = SciXBuffer.XBufCreate("meetingParams");
        if (0L == xBufId) {
            LogApi.e("MeetingApi", "callAudioInstantConf SciXBuffer.XBufCreate failed!");
            return null;
        }
        SciXBuffer.XBufAddStr(xBufId, 0, params.getStartTime());
        SciXBuffer.XBufAddInt(xBufId, 1, params.getTimeZone());
        SciXBuffer.XBufAddLong(xBufId, 2, params.getLength());
        SciXBuffer.XBufAddInt(xBufId, 3, params.getSize());
        SciXBuffer.XBufAddStr(xBufId, 4, params.getSubject());
        SciXBuffer.XBufAddInt(xBufId, 5, params.getMediaType());
        SciXBuffer.XBufAddStr(xBufId, 6, params.getLanguage());
        // Key 10 is always "MOBILE" for audio instant conferences; the video variant takes this
        // value from params.getUserType().
        SciXBuffer.XBufAddStr(xBufId, 10, "MOBILE");
        SciXBuffer.XBufAddStr(xBufId, 15, params.getScheduleName());
        SciXBuffer.XBufAddBool(xBufId, 8, params.isAutoInvite());
        SciXBuffer.XBufAddBool(xBufId, 9, params.isAllowRecord());
        SciXBuffer.XBufAddInt(xBufId, 7, params.getEncryptMode());
        SciXBuffer.XBufAddBool(xBufId, 11, params.isAutoProlong());
        SciXBuffer.XBufAddBool(xBufId, 12, params.isAutoRecord());
        SciXBuffer.XBufAddBool(xBufId, 13, params.isWaitChairman());
        SciXBuffer.XBufAddBool(xBufId, 14, params.isCycleType());
        List<MeetingAttendee> attendeeList = params.getAttendeeList();
        // With attendees, key 58 holds the count and keys 50-57 are repeated once per attendee in
        // list order; empty or null strings become a single space. With a null list, key 58 is not
        // written.
        if (attendeeList != null) {
            int size = attendeeList.size();
            SciXBuffer.XBufAddInt(xBufId, 58, size);
            for (int i = 0; i < size; i++) {
                MeetingAttendee attendee = attendeeList.get(i);
                // A null attendee deletes the buffer and returns null before any native call, so
                // no conference starts.
                if (attendee == null) {
                    LogApi.e("MeetingApi", "MeetingApi callAudioInstantConf : the %d attendee is null." + i);
                    SciXBuffer.XBufDelete(xBufId);
                    return null;
                }
                xbufAddStrByDefalt(xBufId, 50, attendee.getName());
                xbufAddStrByDefalt(xBufId, 51, attendee.getNumber());
                xbufAddStrByDefalt(xBufId, 52, attendee.getLeftNumber());
                xbufAddStrByDefalt(xBufId, 53, attendee.getRightNumber());
                xbufAddStrByDefalt(xBufId, 54, attendee.getSmsNumber());
                xbufAddStrByDefalt(xBufId, 55, attendee.getEmail());
                xbufAddStrByDefalt(xBufId, 57, attendee.getAccountId());
                SciXBuffer.XBufAddInt(xBufId, 56, attendee.getRole());
            }
        }
        long[] dwCallId = { 0L };
        // On success, audio settings and locks are applied only when this is the sole native call,
        // as for plain audio calls.
        if (SciCall.callAudioInstantConf(strPeerUri, 0L, xBufId, dwCallId) != SUCCESSFUL) {
            LogApi.d(TAG, "CallApi callAudioInstantConf: initiate audio conference failed");
            session.setErrCode(FAILED);
        } else {
            scheduleLocalRingBackTone();
            if (1L == SciCall.getCallCount()) {
                acquireKeyguardWakeWifiLocks();
                configInitCallAudioSettings(false);
            }
            session.setSessionId(dwCallId[0]);
            recordCallSession(session);
        }
        return session;
    }

    private static void callSipInfo(long dwCallId, int iBodyType, int iMinorType, String pcBody) {
        // Forwards the info body, body type and minor type unchanged; the session may be null for
        // an unknown id.
        CallSession session = callSessionsHash.get(dwCallId);
        LogApi.d(TAG, "callSipInfo dwCallId:" + dwCallId + "iBodyType:" + iBodyType + "iMinorType" + iMinorType);
        Intent intent = new Intent("com.huawei.rcs.call.EVENT_CALL_CONN_INFO_REPORT");
        intent.putExtra(PARAM_CALL_SESSION, session);
        intent.putExtra("call_info_body", pcBody);
        intent.putExtra("call_info_body_type", iBodyType);
        intent.putExtra("call_info_body_minor_type", iMinorType);
        boolean sendResult = LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        SciLog.logNty(TAG, "EVENT_CALL_CONN_INFO_REPORT, callSipInfo result:" + sendResult);
    }

    private static void callTransferResult(long dwCallId, long dwStatCode) {
        CallSession session = callSessionsHash.get(dwCallId);
        LogApi.d(TAG, "callTransferResult dwCallId:" + dwCallId + " dwStatCode" + dwStatCode);
        Intent intent = new Intent("com.huawei.rcs.call.EVENT_CALL_TRANSFER_RESULT");
        intent.putExtra(PARAM_CALL_SESSION, session);
        // The mapped 0/1 result goes under transfer_result, the same key callTransferTermed uses
        // for its raw SIP value.
        intent.putExtra("transfer_result", dwStatCode);
        boolean sendResult = LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        SciLog.logNty(TAG, "EVENT_CALL_TRANSFER_RESULT, callTransferTermed result:" + sendResult);
    }

    private static void callTransferTermed(long dwCallId, long dwSipRet) {
        CallSession session = callSessionsHash.get(dwCallId);
        LogApi.d(TAG, "callTransferTermed dwCallId:" + dwCallId + "dwSipRet:" + dwSipRet);
        Intent intent = new Intent("com.huawei.rcs.call.EVENT_CALL_TRANSFER_TERMED");
        intent.putExtra(PARAM_CALL_SESSION, session);
        // The raw SIP value is forwarded without mapping.
        intent.putExtra("transfer_result", dwSipRet);
        boolean sendResult = LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        SciLog.logNty(TAG, "EVENT_CALL_TRANSFER_TERMED, callTransferTermed result:" + sendResult);
    }

    protected static int callUnattendedTransfer(long dwCallId, String pcTargetUri) {
        return SciCall.callUTrsf(dwCallId, pcTargetUri, 0L);
    }

    protected static int callUpdateDirect(long dwCallId, int iDirect) {
        return SciCall.callUpdateDirect(dwCallId, iDirect);
    }

    protected static CallSession callVideoConf(String strPeerUri, String strSubj, String strAddr,
            String strConfInfo) {
        LogApi.d(TAG, "CallApi callVideoConf: Initiate an video conference session with " + strPeerUri);
        // Video conferences use type 1 and detail type 5. Audio settings and locks are applied on
        // every successful start, not only for the first call.
        CallSession session = initCallSession(strPeerUri, 1, 5, true, false, null);
        int iRet = checkInitiateCallAbility(session);
        isPlayBackTone = false;
        if (iRet == SUCCESSFUL) {
            long[] dwCallId = { 0L };
            if (SciCall.callVideoConf(strPeerUri, strSubj, 0L, dwCallId, strAddr, strConfInfo) != SUCCESSFUL) {
                LogApi.d(TAG, "CallApi callVideoConf: initiate video conference failed");
                session.setErrCode(FAILED);
            } else {
                scheduleLocalRingBackTone();
                // Passing true turns the speakerphone on unless an enabled Bluetooth adapter or a
                // wired headset is present.
                configInitCallAudioSettings(true);
                acquireKeyguardWakeWifiLocks();
                session.setSessionId(dwCallId[0]);
                recordCallSession(session);
            }
        }
        return session;
    }

    protected static CallSession callVideoInstantConf(String strPeerUri, MeetingParams params) {
        LogApi.d(TAG, "CallApi quickJoinVideoConf: Initiate an video conference session with " + strPeerUri);
        CallSession session = initCallSession(strPeerUri, 1, 5, true, false, null);
        int iRet = checkInitiateCallAbility(session);
        isPlayBackTone = false;
        if (iRet != SUCCESSFUL) {
            return session;
        }
        long xBufId = SciXBuffer.XBufCreate("meetingParams");
        if (0L == xBufId) {
            LogApi.e("MeetingApi", "callVideoInstantConf SciXBuffer.XBufCreate failed!");
            return null;
        }
        SciXBuffer.XBufAddStr(xBufId, 0, params.getStartTime());
        SciXBuffer.XBufAddInt(xBufId, 1, params.getTimeZone());
        SciXBuffer.XBufAddLong(xBufId, 2, params.getLength());
        SciXBuffer.XBufAddInt(xBufId, 3, params.getSize());
        SciXBuffer.XBufAddStr(xBufId, 4, params.getSubject());
        SciXBuffer.XBufAddInt(xBufId, 5, params.getMediaType());
        SciXBuffer.XBufAddStr(xBufId, 6, params.getLanguage());
        // The user type comes from params here, where the audio variant hard-codes "MOBILE".
        SciXBuffer.XBufAddStr(xBufId, 10, params.getUserType());
        SciXBuffer.XBufAddStr(xBufId, 15, params.getScheduleName());
        SciXBuffer.XBufAddBool(xBufId, 8, params.isAutoInvite());
        SciXBuffer.XBufAddBool(xBufId, 9, params.isAllowRecord());
        SciXBuffer.XBufAddInt(xBufId, 5, params.getMediaType());
        SciXBuffer.XBufAddInt(xBufId, 7, params.getEncryptMode());
        // Image type and switch mode (keys 16 and 17) are written only for video conferences.
        SciXBuffer.XBufAddInt(xBufId, 16, params.getImageType());
        SciXBuffer.XBufAddInt(xBufId, 17, params.getSwitchMode());
        List<MeetingAttendee> attendeeList = params.getAttendeeList();
        if (attendeeList != null) {
            int size = attendeeList.size();
            SciXBuffer.XBufAddInt(xBufId, 58, size);
            for (int i = 0; i < size; i++) {
                MeetingAttendee attendee = attendeeList.get(i);
                if (attendee == null) {
                    LogApi.e("MeetingApi", "MeetingApi callVideoInstantConf : the %d attendee is null." + i);
                    SciXBuffer.XBufDelete(xBufId);
                    return null;
                }
                // Unlike the audio variant, keys 52 and 53 are not written for each attendee.
                xbufAddStrByDefalt(xBufId, 50, attendee.getName());
                xbufAddStrByDefalt(xBufId, 51, attendee.getNumber());
                xbufAddStrByDefalt(xBufId, 54, attendee.getSmsNumber());
                xbufAddStrByDefalt(xBufId, 55, attendee.getEmail());
                xbufAddStrByDefalt(xBufId, 57, attendee.getAccountId());
                SciXBuffer.XBufAddInt(xBufId, 56, attendee.getRole());
            }
        }
        LogApi.d(TAG, "CallApi quickJoinVideoConf: xBufId is " + xBufId);
        long[] dwCallId = { 0L };
        if (SciCall.callVideoInstantConf(strPeerUri, 0L, xBufId, dwCallId) != SUCCESSFUL) {
            LogApi.d(TAG, "CallApi quickJoinVideoConf: initiate video conference failed");
            session.setErrCode(FAILED);
        } else {
            scheduleLocalRingBackTone();
            configInitCallAudioSettings(true);
            acquireKeyguardWakeWifiLocks();
            session.setSessionId(dwCallId[0]);
            recordCallSession(session);
        }
        return session;
    }

    // 校验诊断结果与诊断来源是否匹配
    private static boolean checkDiagnosesReport(int iDiagnosesResult, int iDiagnosesSrc) {
        boolean bValid = true;
        // Results 0, 3, 4 and 5 accept any source. Result 1 needs a source from 0 to 10, result 2
        // one from 11 to 14, and any other result fails. For example, result 2 with source 9 is
        // rejected.
        switch (iDiagnosesResult) {
            case 0:
            case 3:
            case 4:
            case 5:
                break;
            case 1:
                if (iDiagnosesSrc < 0 || iDiagnosesSrc > 10) {
                    bValid = false;
                }
                break;
            case 2:
                if (iDiagnosesSrc < 11 || iDiagnosesSrc > 14) {
                    bValid = false;
                }
                break;
            default:
                bValid = false;
                break;
        }
        return bValid;
    }

    private static int checkInitiateCallAbility(CallSession session) {
        int iRet;
        // Checks run in order and the first failure wins. For example, a circuit-switched call
        // while offline reports -2 with error code 3, not -1.
        if (session == null) {
            LogApi.d(TAG, "checkInitiateCallAbility session param is null.");
            iRet = INITIATE_CALL_FAILED;
        } else if (bCheckCSCallState && !CSCallStateReceiver.isCSCallStateIdle()) {
            LogApi.d(TAG,
                    "CallApi checkInitiateCallAbility: CSCallStateReceiver has a or more cs call isCSCallStateIdle "
                    + CSCallStateReceiver.isCSCallStateIdle());
            session.setErrCode(3);
            iRet = INITIATE_CALL_FAILED_CS_EXIST;
        } else if (1 != SciSys.getServerLoginStatus()) {
            LogApi.d(TAG, "CallApi checkInitiateCallAbility: Service is not connected to IMS");
            session.setErrCode(2);
            iRet = INITIATE_CALL_FAILED_NOT_CONN_SERVER;
        } else {
            iRet = SUCCESSFUL;
        }
        return iRet;
    }

    public static int closeLocalVideo(long dwCallId) {
        return SciCall.videoCloseLocal(dwCallId);
    }

    public static int closeLocalView() {
        return SciMedia.closeLocalView();
    }

    public static int createAssistantVideoSurface(Surface surface) {
        return SciHmeVideo.createAssistantSurface(surface);
    }

    public static SurfaceView createAssistantVideoView(Context context) {
        // The assistant renderer always uses OpenGL ES, whatever useOpenGles is set to.
        SurfaceView view = ViERenderer.createRenderer(context, true);
        SciHmeVideo.createAssistantHMERender(view);
        return view;
    }

    public static SurfaceView createLocalPreview(Context context) {
        SurfaceView view = ViERenderer.createRenderer(context, isOpenGles());
        SciHmeVideo.createLocalPreview(view);
        return view;
    }

    public static int createLocalPreviewSurface(Surface surface) {
        return SciHmeVideo.createLocalPreviewSurface(surface);
    }

    public static SurfaceView createLocalVideoRender(Context context) {
        SurfaceView view = ViERenderer.createRenderer(context, isOpenGles());
        SciHmeVideo.createLocalRender(view);
        return view;
    }

    public static int createLocalVideoSurface(Surface surface) {
        return SciHmeVideo.createLocalSurface(surface);
    }

    public static SurfaceView createLocalVideoView(Context context) {
        // Uses ViERenderer's own local renderer; deleteLocalVideoView frees that resource without
        // using its view argument.
        return ViERenderer.createLocalRenderer(context);
    }

    public static int createRemoteVideoSurface(Surface surface) {
        return SciHmeVideo.createRemoteSurface(surface);
    }

    public static SurfaceView createRemoteVideoView(Context context) {
        SurfaceView view = ViERenderer.createRenderer(context, isOpenGles());
        SciHmeVideo.createHMERender(view);
        return view;
    }

    public static void deleteAssistantVideoSurface() {
        SciHmeVideo.deleteAssistantSurface();
    }

    public static void deleteAssistantVideoView(SurfaceView view) {
        SciHmeVideo.deleteAssistantHMERender(view);
    }

    public static void deleteLocalPreviewSurface() {
        SciHmeVideo.deleteLocalPreviewSurface();
    }

    public static void deleteLocalVideoRender(SurfaceView view) {
        // Only clears the renderer's surface; the SurfaceView itself stays with the caller.
        ViERenderer.setSurfaceNull(view);
    }

    public static void deleteLocalVideoSurface(Surface surface) {
        SciHmeVideo.deleteLocalSurface(surface);
    }

    public static void deleteLocalVideoView(SurfaceView view) {
        // Frees ViERenderer's shared local render resource, whatever view is passed.
        ViERenderer.freeLocalRenderResource();
    }

    public static void deleteRemoteVideoSurface(Surface surface) {
        SciHmeVideo.deleteRemoteSurface(surface);
    }

    public static void deleteRemoteVideoView(SurfaceView view) {
        ViERenderer.setSurfaceNull(view);
    }

    public static CallSession getCallSessionById(long dwCallId) {
        CallSession session;
        // The map is null until the first recordCallSession creates it, so lookups before any call
        // return null.
        if (callSessionsHash == null) {
            LogApi.d(TAG, "CallApi getCallSessionById callSessionsHash is null");
            session = null;
        } else {
            session = callSessionsHash.get(dwCallId);
        }
        return session;
    }

    protected static HashMap<Long, CallSession> getCallSessionHash() {
        // Returns the live map, not a copy, so changes a caller makes affect this class's session
        // tracking.
        return callSessionsHash;
    }

    protected static List<CallSession> getCallSessionList() {
        List<CallSession> sessionList;
        if (callSessionsHash == null) {
            LogApi.d(TAG, "CallApi getCallSessionList callSessionsHash is null.");
            sessionList = null;
        } else {
            sessionList = new ArrayList<CallSession>();
            // Builds a new list with one entry per key, taken from the map when this is called.
            Iterator<Long> iterator = callSessionsHash.keySet().iterator();
            try {
                while (iterator.hasNext()) {
                    sessionList.add(callSessionsHash.get(iterator.next()));
                }
            } catch (ConcurrentModificationException e) {
                e.getStackTrace();
                LogApi.d(TAG, "CallApi getCallSessionList ConcurrentModificationException happened.");
            }
        }
        return sessionList;
    }

    public static int getCamera() {
        return SciMedia.getCamPos();
    }

    public static int getCameraCount() {
        return SciMedia.getCameraCount();
    }

    public static int getCameraRotate() {
        return SciMedia.getCameraRotate();
    }

    public static int getCameraRotateByCameraId(int cameraId) {
        return SciMedia.getCameraRotateByID(cameraId);
    }

    public static int getCameraRotateById(int cameraId) {
        return SciMedia.getCameraRotateByID(cameraId);
    }

    // 读取CPU最高频率，失败时使用默认值800M
    private static int getCpuFrequency() {
        // The default of 800000 kHz (800 MHz) is kept when the command fails, prints nothing, or
        // prints text that is not a number.
        int cpuFrequency = 800000;
        LineNumberReader reader = null;
        try {
            Process process = Runtime.getRuntime().exec(COMMAND_GET_KERNEL_FREQUENCY);
            reader = new LineNumberReader(new InputStreamReader(process.getInputStream()));
            String line = reader.readLine();
            if (line != null) {
                // The first line is parsed as a whole number; any exception falls back to the
                // default.
                cpuFrequency = Integer.valueOf(line);
            }
        } catch (Exception e) {
            LogApi.d(TAG, "CallApi getCpuFrequency: failed to getCpuFrequency, use the default value: 800M");
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    LogApi.d(TAG, "CallApi getKernelAmount: failed to close LineNumberReader.");
                }
            }
        }
        return cpuFrequency;
    }

    public static int getExtendPara(long dwCallId, int iParaType, int[] paraValues) {
        return SciCall.getExtPara(dwCallId, iParaType, paraValues);
    }

    public static long getFgCallId() {
        return SciCall.getFgCall();
    }

    public static CallSession getFgCallSession() {
        CallSession session;
        if (callSessionsHash == null) {
            LogApi.d(TAG, "CallApi getFgCallSession callSessionsHash is null");
            session = null;
        } else {
            session = callSessionsHash.get(SciCall.getFgCall());
        }
        return session;
    }

    public static long getForegroundCallSessionId() {
        return SciCall.getFgCall();
    }

    protected static boolean getIsUseSysCallLog() {
        return isUseSysCallLog;
    }

    // 读取内核数量，失败时默认单核
    private static int getKernelAmount() {
        int kernelAmount = 1;
        LineNumberReader reader = null;
        try {
            Process process = Runtime.getRuntime().exec(COMMAND_GET_KERNEL_AMOUNT);
            reader = new LineNumberReader(new InputStreamReader(process.getInputStream()));
            String line = reader.readLine();
            if (line != null) {
                // The file holds the highest CPU index, so one is added: "3" gives 4 cores. A
                // failed read keeps 1.
                kernelAmount = Integer.valueOf(line).intValue() + 1;
            }
        } catch (IOException e) {
            LogApi.d(TAG,
                    "CallApi getKernelAmount: failed to getKernelAmount, use the default value: single kernel");
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    LogApi.d(TAG, "getKernelAmount:input close failed, error message:" + e.getMessage());
                }
            }
        }
        return kernelAmount;
    }

    public static int getMicLevel() {
        return SciMedia.getMicLevel();
    }

    private static int[] getScreenSizeInfo() {
        int[] screenSize = new int[2];
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        int height = windowManager.getDefaultDisplay().getHeight();
        int width = windowManager.getDefaultDisplay().getWidth();
        // Always returns {long side, short side}. For example, a 1080x1920 portrait screen gives
        // {1920, 1080}.
        if (height > width) {
            int temp = height;
            height = width;
            width = temp;
        }
        screenSize[0] = width;
        screenSize[1] = height;
        return screenSize;
    }

    public static int getSpeaker() {
        return SciMedia.getSpkPos();
    }

    public static int getSpkLevel() {
        return SciMedia.getSpkLevel();
    }

    public static int getSpkVol() {
        return SciMedia.getSpkVol();
    }

    public static int getVideoQuality() {
        return SciCall.callGetVideoQuality();
    }

    public static void handleVolumeChanged() {
        // Stops the incoming ring and vibration; the call itself is not touched.
        stopRingTone();
        stopVibrate();
    }

    public static void hideVideoWindow(long dwCallId) {
        SciCall.videoWinHide(dwCallId);
    }

    public static int increaseSpeedVideo(long dwCallId) {
        return SciCall.videoIncreaseSpeed(dwCallId);
    }

    private static CallSession initCallSession(String strPeerUri, int type, int detailsType, boolean bIsConf,
            boolean bReserved, String strAppKey) {
        // The URI is kept only when the string contains a colon. "sip:1001@host" is used as both
        // number and URI, while "1001" alone gets a null URI.
        String strUri = (strPeerUri != null && strPeerUri.contains(":")) ? strPeerUri : null;
        PeerInfo peerInfo = new PeerInfo("", strPeerUri, strUri);
        // Every new outgoing session starts with id 255 (INVALID_ID) and no app key until the
        // callers fill them in.
        return new CallSession(0, type, detailsType, peerInfo, 255L, 1, false, bIsConf, false, bReserved, strAppKey);
    }

    public static CallSession initiateVideoCall(String strPeerUri) {
        return initiateVideoCall(strPeerUri, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L);
    }

    private static CallSession initiateVideoCall(String strPeerUri, long dwRemoteWinX, long dwRemoteWinY,
            long dwRemoteWinW, long dwRemoteWinH, long dwLocalWinX, long dwLocalWinY, long dwLocalWinW,
            long dwLocalWinH) {
        // Reset first, so a refused video call also clears the ringback flag.
        isPlayBackTone = false;
        CallSession session = initCallSession(strPeerUri, 1, 5, false, false, null);
        if (checkInitiateCallAbility(session) == SUCCESSFUL) {
            SciCall.VIDEO_WIN pstRemoteWindow = getRemoteWin(dwRemoteWinX, dwRemoteWinY, dwRemoteWinW, dwRemoteWinH);
            SciCall.VIDEO_WIN pstLocalWindow = getLocalWin(dwLocalWinX, dwLocalWinY, dwLocalWinW, dwLocalWinH);
            long[] dwCallId = { 0L };
            if (SciCall.video(strPeerUri, 0L, pstRemoteWindow, pstLocalWindow, dwCallId) != SUCCESSFUL) {
                LogApi.d(TAG, "CallApi initiateVideoCall: initiate video call failed");
                session.setErrCode(FAILED);
            } else {
                LogApi.d(TAG, "initiateVideoCall isAdaptedPhone:" + isAdaptedPhone() + "current device "
                        + Build.MODEL);
                scheduleLocalRingBackTone();
                // Video calls apply audio settings and locks on every success, unlike audio calls,
                // which do so only when they are the sole call.
                configInitCallAudioSettings(true);
                acquireKeyguardWakeWifiLocks();
                session.setSessionId(dwCallId[0]);
                recordCallSession(session);
            }
        }
        return session;
    }

    public static CallSession initiateVideoCallForSpecAdjust(String strPeerUri, String strSubAddr, long dwStatus) {
        // The adjusted number goes through initiateVideoCallX, so all video-call checks and side
        // effects apply.
        String strPeerUriAdjust = SciCall.callAdjustNum(strPeerUri, strSubAddr, dwStatus);
        LogApi.d(TAG, "initiateVideoCallForSpecAdjust adjustNum:" + strPeerUriAdjust);
        return initiateVideoCallX(strPeerUriAdjust);
    }

    public static CallSession initiateVideoCallWithExtParas(String strPeerUri, Intent intent) {
        CallSession session = initCallSession(strPeerUri, 1, 5, false, false, null);
        isPlayBackTone = false;
        // A null intent fails with FAILED before any buffer is built or native call made; the
        // session is not recorded.
        if (intent == null) {
            LogApi.d(TAG, "CallApi initiateVideoCallWithExtParas: extParas null");
            session.setErrCode(FAILED);
            return session;
        }
        String strAudioLocalIP = intent.getStringExtra("com.huawei.rcs.call.audio_local_ip");
        int iAudioLocalPort = intent.getIntExtra("com.huawei.rcs.call.audio_local_port", 0);
        String strVideoLocalIP = intent.getStringExtra("com.huawei.rcs.call.video_local_ip");
        int iVideoLocalPort = intent.getIntExtra("com.huawei.rcs.call.video_local_port", 0);
        // Nurse defaults to 0 and missing strings stay null. All eight values are written before
        // the ability check runs.
        int iNurse = intent.getIntExtra("com.huawei.rcs.call.nurse", 0);
        String strThirdPartyAppInfo = intent.getStringExtra("com.huawei.rcs.call.third_party_app_info");
        String strUserAgent = intent.getStringExtra("com.huawei.rcs.call.user_agent");
        String strPAsstSrvNum = intent.getStringExtra("com.huawei.rcs.call.passt_srv_num");
        long xBufIdTemp = SciXBuffer.XBufCreate("mExtParasBufID");
        SciXBuffer.XBufAddStr(xBufIdTemp, EN_CAAS_CALL_EXT_PARA_AUDIO_LOCAL_IP, strAudioLocalIP);
        SciXBuffer.XBufAddUInt(xBufIdTemp, EN_CAAS_CALL_EXT_PARA_AUDIO_LOCAL_PORT, iAudioLocalPort);
        SciXBuffer.XBufAddStr(xBufIdTemp, EN_CAAS_CALL_EXT_PARA_VIDEO_LOCAL_IP, strVideoLocalIP);
        SciXBuffer.XBufAddUInt(xBufIdTemp, EN_CAAS_CALL_EXT_PARA_VIDEO_LOCAL_PORT, iVideoLocalPort);
        SciXBuffer.XBufAddInt(xBufIdTemp, EN_CAAS_CALL_EXT_PARA_NURSE, iNurse);
        SciXBuffer.XBufAddStr(xBufIdTemp, EN_CAAS_CALL_EXT_THIRD_PARTY_APP_INFO, strThirdPartyAppInfo);
        SciXBuffer.XBufAddStr(xBufIdTemp, EN_CAAS_CALL_EXT_USER_AGENT, strUserAgent);
        SciXBuffer.XBufAddStr(xBufIdTemp, EN_CAAS_CALL_EXT_PARA_PASST_SRV_NUM, strPAsstSrvNum);
        // The refusal rules match the other outgoing paths.
        if (checkInitiateCallAbility(session) == SUCCESSFUL) {
            long[] dwCallId = { 0L };
            // The app key is the text after the first "=". With no "=", indexOf gives -1, so the
            // whole string is kept; "key=abc" gives "abc".
            if (!TextUtils.isEmpty(strThirdPartyAppInfo)) {
                // AppKey取"="之后的部分
                session.setAppKey(strThirdPartyAppInfo.substring(strThirdPartyAppInfo.indexOf("=") + 1,
                        strThirdPartyAppInfo.length()));
            }
            if (SciCall.videoWithExtParas(strPeerUri, 0L, dwCallId, xBufIdTemp) != SUCCESSFUL) {
                LogApi.d(TAG, "CallApi initiateVideoCallWithExtParas: initiate video call failed");
                session.setErrCode(FAILED);
            } else {
                SciXBuffer.XBufDelete(xBufIdTemp);
                LogApi.d(TAG, "initiateVideoCallWithExtParas isAdaptedPhone:" + isAdaptedPhone()
                        + "current device " + Build.MODEL);
                scheduleLocalRingBackTone();
                configInitCallAudioSettings(true);
                acquireKeyguardWakeWifiLocks();
                session.setSessionId(dwCallId[0]);
                recordCallSession(session);
            }
        }
        return session;
    }

    public static CallSession initiateVideoCallX(String strPeerUri) {
        return initiateVideoCall(strPeerUri, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L);
    }

    public static CallSession initiateVideoShare(String strPeerUri) {
        // Share sessions use type 2 and detail type 8. No ability check, ringback, audio setup or
        // locks apply.
        CallSession session = initCallSession(strPeerUri, 2, 8, false, false, null);
        SciCall.VIDEO_WIN win = new SciCall.VIDEO_WIN();
        win.stRect = new SciCall.RECT();
        win.stRect.dwX = 0L;
        win.stRect.dwY = 0L;
        win.stRect.dwHeight = 0L;
        win.stRect.dwWidth = 0L;
        long[] dwCallId = { 0L };
        if (SciCall.videoShare(strPeerUri, 0L, win, dwCallId) != SUCCESSFUL) {
            LogApi.d(TAG, "CallApi initiateVideoShare: initiate video share failed");
            session.setErrCode(FAILED);
        } else {
            session.setSessionId(dwCallId[0]);
            // Origin type 8 marks a plain share; the request variant sets 5.
            session.setOriginType(8);
            session.setType(2);
            recordCallSession(session);
        }
        return session;
    }

    public static CallSession initiateVideoShareReq(String strPeerUri) {
        CallSession session = initCallSession(strPeerUri, 2, 8, false, false, null);
        SciCall.VIDEO_WIN win = new SciCall.VIDEO_WIN();
        win.stRect = new SciCall.RECT();
        win.stRect.dwX = 0L;
        win.stRect.dwY = 0L;
        win.stRect.dwHeight = 0L;
        win.stRect.dwWidth = 0L;
        long[] dwCallId = { 0L };
        if (SciCall.videoShareReq(strPeerUri, 0L, win, dwCallId) != SUCCESSFUL) {
            LogApi.d(TAG, "CallApi initiateVideoShareReq: initiate video share failed");
            session.setErrCode(FAILED);
        } else {
            session.setSessionId(dwCallId[0]);
            // Share requests get origin type 5 and are recorded like plain shares.
            session.setOriginType(5);
            session.setType(2);
            recordCallSession(session);
        }
        return session;
    }

    public static boolean isAbleToAddVideo(long dwCallId) {
        return SciCall.canAddVideo(dwCallId);
    }

    public static boolean isAbleToHold(long dwCallId) {
        return SciCall.canHold(dwCallId);
    }

    public static boolean isAbleToInitVideoCall() {
        return SciCall.canVideo();
    }

    public static boolean isAbleToUnhold(long dwCallId) {
        return SciCall.canUnHold(dwCallId);
    }

    // 特殊机型不播放本地回铃音
    private static boolean isAdaptedPhone() {
        // Two device models are exempt from local ringback. The model match ignores case and is
        // logged on every call.
        boolean bAdapted = Build.MODEL.equalsIgnoreCase("HTC X920e") || Build.MODEL.equalsIgnoreCase("M030");
        LogApi.d(TAG, "isAdaptedPhone currrent device is " + Build.MODEL + " isSpecialPhone " + bAdapted);
        return bAdapted;
    }

    protected static boolean isAudioRecordSourceLegal(int source) {
        // Only sources 0 to 3 are accepted.
        return source == 1 || source == 0 || source == 2 || source == 3;
    }

    public static boolean isBluetoothAvailable() {
        // True only when Bluetooth SCO is usable off-call and the default adapter exists and is
        // enabled; a headset need not be connected.
        boolean bAvailable = false;
        LogApi.d(TAG, "isBluetoothAvailable.");
        if (!isBluetoothSupported()) {
            LogApi.d(TAG, "isBluetoothAvailable. !isBluetoothSupported ");
        } else {
            BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
            if (defaultAdapter != null) {
                bAvailable = defaultAdapter.isEnabled();
            }
        }
        return bAvailable;
    }

    public static boolean isBluetoothConnected() {
        boolean bConnected = false;
        if (!isBluetoothAvailable()) {
            LogApi.d(TAG, "isBluetoothConnected. !isBluetoothAvailable ");
        } else {
            BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
            if (defaultAdapter == null) {
                LogApi.d(TAG, "isBluetoothConnected. bluetoothAdapter == null ");
            } else {
                // A2DP、HEADSET、HEALTH 任一处于已连接状态
                int a2dpState = defaultAdapter.getProfileConnectionState(2);
                int headsetState = defaultAdapter.getProfileConnectionState(1);
                int healthState = defaultAdapter.getProfileConnectionState(3);
                // State 2 is BluetoothProfile.STATE_CONNECTED, so any one connected profile makes
                // the result true.
                if (a2dpState == 2 || headsetState == 2 || healthState == 2) {
                    bConnected = true;
                }
            }
        }
        return bConnected;
    }

    public static boolean isBluetoothSupported() {
        LogApi.d(TAG, "isBluetoothSupported.");
        // Requires API level 8 or later and an initialized audioManager, so before initiateApi it
        // returns false.
        return Integer.parseInt(Build.VERSION.SDK) >= 8 && audioManager != null
                ? audioManager.isBluetoothScoAvailableOffCall() : false;
    }

    protected static boolean isCallLogInsertSysDb() {
        return isCallLogInsertSysDb;
    }

    public static boolean isInRcsCall() {
        return SciCall.getCallCount() > 0L;
    }

    protected static boolean isNeedAddCalllog() {
        return isNeedAddCalllog;
    }

    public static boolean isOpenGles() {
        return useOpenGles;
    }

    protected static boolean isPlayIncomingRing() {
        return isPlayIncomingRing;
    }

    protected static boolean isPlayTone() {
        return isPlayTone;
    }

    private static long mapScNetworkQualityToSa(long dwQuality) {
        long quality = 1L;
        // Codes 0 to 3 pass through and anything else becomes 1.
        switch ((int) dwQuality) {
            case 0:
                quality = 0L;
                break;
            case 1:
                break;
            case 2:
                quality = 2L;
                break;
            case 3:
                quality = 3L;
                break;
            default:
                LogApi.d(TAG, "CallApi mapScNetworkQualityToSa: mapScNetworkQualityToSa, Unknown code from SC");
                break;
        }
        // While IMS is not connected every level is reported as 2 (QOS_QUALITY_BAD); for example
        // native 0 reports 2 when offline.
        return _LoginApi.isImsConnected() ? quality : 2L;
    }

    private static long mapScResultCodeToSa(long dwStatCode) {
        long result = 1L;
        // 0 stays 0; 1 and every unknown code become 1.
        switch ((int) dwStatCode) {
            case 0:
                result = 0L;
                break;
            case 1:
                break;
            default:
                LogApi.d(TAG, "CallApi mapScResultCodeToSa: mapScResultCodeToSa, Unknown code from SC");
                break;
        }
        return result;
    }

    private static long mapScTerminatedCodeToSa(long dwStatCode) {
        long result = 1L;
        // Keeps 0, 1, 2, 4 and 5, which match the SESSION_TERMINATED_* values; 3 and unknown codes
        // become 1.
        switch ((int) dwStatCode) {
            case 0:
                result = 0L;
                break;
            case 1:
                break;
            case 2:
                result = 2L;
                break;
            case 4:
                result = 4L;
                break;
            case 5:
                result = 5L;
                break;
            default:
                LogApi.d(TAG, "CallApi mapScTerminatedCodeToSa: mapScTerminatedCodeToSa, Unknown code from SC:"
                        + dwStatCode);
                break;
        }
        return result;
    }

    public static int openLocalVideo(long dwCallId) {
        return SciCall.videoOpenLocal(dwCallId);
    }

    public static int openLocalView() {
        return SciMedia.openLocalView();
    }

    public static void prepareVideo(long dwCallId) {
        SciCall.prepareVideo(dwCallId, 0L);
    }

    protected static CallSession quickJoinAudioConf(String strPeerUri, String strConfId, String strPassword,
            long dwPara) {
        LogApi.d(TAG, "CallApi quickJoinAudioConf: Initiate an audio conference session with " + strPeerUri);
        // Same as callAudioConf except the native stack joins by conference id and password, and
        // locks and audio apply only for the sole call.
        CallSession session = initCallSession(strPeerUri, 0, 2, true, false, null);
        isPlayBackTone = false;
        if (checkInitiateCallAbility(session) == SUCCESSFUL) {
            long[] dwCallId = { 0L };
            if (SciCall.quickAudioConf(strPeerUri, strConfId, strPassword, 0L, dwCallId, dwPara) != SUCCESSFUL) {
                LogApi.d(TAG, "CallApi quickJoinAudioConf: initiate audio conference failed");
                session.setErrCode(FAILED);
            } else {
                scheduleLocalRingBackTone();
                if (1L == SciCall.getCallCount()) {
                    acquireKeyguardWakeWifiLocks();
                    configInitCallAudioSettings(false);
                }
                session.setSessionId(dwCallId[0]);
                recordCallSession(session);
            }
        }
        return session;
    }

    protected static CallSession quickJoinVideoConf(String strPeerUri, String strConfId, String strPassword,
            long dwPara) {
        LogApi.d(TAG, "CallApi quickJoinVideoConf: Initiate an video conference session with " + strPeerUri);
        // Video variant of the quick join; audio settings and locks apply on every success.
        CallSession session = initCallSession(strPeerUri, 1, 5, true, false, null);
        isPlayBackTone = false;
        if (checkInitiateCallAbility(session) == SUCCESSFUL) {
            long[] dwCallId = { 0L };
            if (SciCall.quickVideoConf(strPeerUri, strConfId, strPassword, 0L, dwCallId, dwPara) != SUCCESSFUL) {
                LogApi.d(TAG, "CallApi quickJoinVideoConf: initiate video conference failed");
                session.setErrCode(FAILED);
            } else {
                scheduleLocalRingBackTone();
                configInitCallAudioSettings(true);
                acquireKeyguardWakeWifiLocks();
                session.setSessionId(dwCallId[0]);
                recordCallSession(session);
            }
        }
        return session;
    }

    private static void receiveAddingVideoAccepted(long dwCallId) {
        LogApi.d(TAG, "CallApi reveiveAddingVideoAccepted: reveiveAddingVideoAccepted, sessionId: " + dwCallId);
        stopCallWaitTone();
        // The speakerphone is forced on only when no route is active: not speaker, not Bluetooth
        // SCO and not a wired headset.
        if (!audioManager.isSpeakerphoneOn() && !audioManager.isBluetoothScoOn() && !audioManager.isWiredHeadsetOn()) {
            audioManager.setSpeakerphoneOn(true);
        }
        CallSession session = callSessionsHash.get(dwCallId);
        if (session == null) {
            LogApi.d(TAG, "receiveAddingVideoAccepted session is null.");
        } else {
            // The type goes from 0 to 1, and the broadcast always reports audio to video.
            session.setType(1);
            sendCallTypeChangedBroadcast(session, 0, 1);
        }
    }

    private static void receiveAddingVideoCanceled(long dwCallId) {
        LogApi.d(TAG, "CallApi receiveAddingVideoCanceled: receiveAddingVideoCanceled, sessionId invalid: "
                + dwCallId);
        stopCallWaitTone();
        // Canceled and rejected broadcasts both report old and new type 0.
        sendCallTypeChangeCanceledBroadcast(callSessionsHash.get(dwCallId));
    }

    private static void receiveAddingVideoInvitation(long dwCallId) {
        LogApi.d(TAG, "CallApi reveiveAddingVideoInvitation: reveiveAddingVideoInvitation, sessionId: " + dwCallId);
        stopCallWaitTone();
        String packageName = mContext.getPackageName();
        int id = mContext.getResources().getIdentifier("callwait", "raw", packageName);
        // The call-wait tone signals the request, and its stop is scheduled only when the callwait
        // resource exists.
        if (id != 0) {
            mediaPlayerCallWait = createRingToneFromRaw(mContext, id, AudioManager.STREAM_VOICE_CALL);
            if (mediaPlayerCallWait != null) {
                mediaPlayerCallWait.start();
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    stopCallWaitTone();
                }
            }, CALL_WAIT_TONE_PLAY_TIME);
        }
        sendCallTypeChangeInvitationBroadcast(callSessionsHash.get(dwCallId));
    }

    private static void receiveAddingVideoRejected(long dwCallId) {
        LogApi.d(TAG, "CallApi reveiveAddingVideoRejected: reveiveAddingVideoRejected, sessionId invalid: "
                + dwCallId);
        stopCallWaitTone();
        sendCallTypeChangeRejectBroadcast(callSessionsHash.get(dwCallId));
    }

    private static void receiveAssistFirstFrameArrived(long dwCallId) {
        LogApi.d(TAG, "CallApi receiveAssistFirstFrameArrived: Session frame arrived");
        sendAssistFirstFrameArrivedBroadcast(callSessionsHash.get(dwCallId));
    }

    private static void receiveAssistantErrStatusChange(long dwCallId, long dwStatus) {
        LogApi.d(TAG, "CallApi receiveAssistantStatusChange: receiveAssistantStatusChange, sessionId: " + dwCallId);
        sendAssistantErrStatusChangeBroadcast(callSessionsHash.get(dwCallId), dwStatus);
    }

    private static void receiveAssistantStatusChange(long dwCallId, long dwStatus) {
        LogApi.d(TAG, "CallApi receiveAssistantStatusChange: receiveAssistantStatusChange, sessionId: " + dwCallId);
        sendAssistantStatusChangeBroadcast(callSessionsHash.get(dwCallId), dwStatus);
    }

    private static void receiveAssistantVideoAddReq(long dwCallId) {
        LogApi.d(TAG, "CallApi receiveAssistantVideoAddReq: receiveAssistantVideoAddReq, sessionId: " + dwCallId);
        sendAddAssistantVideoInvitationBroadcast(callSessionsHash.get(dwCallId));
    }

    private static void receiveAssistantVideoRmvReq(long dwCallId) {
        LogApi.d(TAG, "CallApi receiveAssistantVideoRmvReq: receiveAssistantVideoRmvReq, sessionId: " + dwCallId);
        sendRmvAssistantVideoInvitationBroadcast(callSessionsHash.get(dwCallId));
    }

    private static void receiveAudioDelay(int iAudioDelay) {
        sendAudioDelayBroadcast(iAudioDelay);
    }

    private static void receiveCallCameraStarted(long dwCallId) {
        LogApi.d(TAG, "CallApi receiveCallCameraStarted sessionId: " + dwCallId);
        // An unknown id is only logged; a known one posts CAMERA_STARTED.
        if (callSessionsHash.get(dwCallId) == null) {
            LogApi.d(TAG, "CallApi receiveCallCameraStarted invalid sessionId");
        } else {
            sendCameraStartedBroadcast(callSessionsHash.get(dwCallId));
        }
    }

    private static void receiveCallCameraSwitched(long dwCallId) {
        LogApi.d(TAG, "CallApi receiveCallCameraSwitched sessionId: " + dwCallId);
        if (callSessionsHash.get(dwCallId) == null) {
            LogApi.d(TAG, "CallApi receiveCallCameraSwitched invalid sessionId");
        } else {
            sendCameraSwitchedBroadcast(callSessionsHash.get(dwCallId));
        }
    }

    private static void receiveCallDiagnosesReport(long dwCallId, int iDiagnosesResult, int iDiagnosesSrc) {
        LogApi.d(TAG, "CallApi receiveCallDiagnosesReport sessionId: " + dwCallId);
        CallSession session = callSessionsHash.get(dwCallId);
        // An unknown id, or a result and source pair that fails checkDiagnosesReport, is logged
        // and dropped. A valid pair is stored on the session before it is broadcast.
        if (session == null) {
            LogApi.e(TAG, "CallApi receiveCallDiagnosesReport invalid sessionId: " + dwCallId);
        } else if (!checkDiagnosesReport(iDiagnosesResult, iDiagnosesSrc)) {
            LogApi.e(TAG, "CallApi receiveCallDiagnosesReport invalid diagnoses report { iDiagnosesResult: "
                    + iDiagnosesResult + ", iDiagnosesSrc: " + iDiagnosesSrc + " }.");
        } else {
            session.setDiagnosesResult(iDiagnosesResult);
            session.setDiagnosesSrc(iDiagnosesSrc);
            sendDiagnosesReport(session, iDiagnosesResult, iDiagnosesSrc);
        }
    }

    private static void receiveCallDtmfEventReport(long dwCallId, int iDtmfType) {
        LogApi.d(TAG, "CallApi receiveCallDtmfEventReport sessionId: " + dwCallId);
        CallSession session = callSessionsHash.get(dwCallId);
        if (session == null) {
            LogApi.e(TAG, "CallApi receiveCallDtmfEventReport invalid sessionId: " + dwCallId);
        } else {
            sendDtmfEventReport(session, iDtmfType);
        }
    }

    private static void receiveCallMediaErr(int iErrCode, int iMediaType, int iErrorType) {
        sendMediaErrBroadcast(iErrCode, iMediaType, iErrorType);
    }

    private static void receiveCallMicAlreadyUse() {
        sendMicAlreadyUse();
    }

    private static void receiveCallSessionAccepted(long dwCallId, boolean bIsVideoCall, String pcFeatureCapsUri) {
        LogApi.d(TAG, "CallApi receiveCallSessionAccepted: receiveCallSessionAccepted, sessionId: " + dwCallId
                + "isVideoCall: " + bIsVideoCall + " pcFeatureCapsUri : " + pcFeatureCapsUri);
        // An accept for a session already removed on termination is ignored, so no tones stop and
        // no audio mode changes.
        if (!callSessionsHash.containsKey(dwCallId)) {
            LogApi.d(TAG, "CallApi receiveCallSessionAccepted: the session is termed " + dwCallId);
            return;
        }
        // Every local tone and vibration stops before the audio mode switch.
        stopCallWaitTone();
        stopRingbackTone();
        stopRingTone();
        stopVibrate();
        // Switches the audio mode only on two listed device models.
        setAudioModeInComunication();
        // Only the callee side sets routing here: speaker for a native video call with no wired
        // headset, otherwise speaker off. The caller keeps what configInitCallAudioSettings chose.
        if (!SciCall.isCaller(dwCallId)) {
            if (1 == SciCall.getCallType(dwCallId) && !audioManager.isWiredHeadsetOn()) {
                audioManager.setSpeakerphoneOn(true);
            } else {
                audioManager.setSpeakerphoneOn(false);
            }
        }
        updateCallSessionOnAccepted(dwCallId, bIsVideoCall, pcFeatureCapsUri);
    }

    private static void receiveCallSessionHoldResult(long dwCallId, long dwResult) {
        LogApi.d(TAG, "CallApi reveiveCallSessionHoldResult: reveiveCallSessionHoldResult, sessionId: " + dwCallId);
        updateCallSessionOnHoldResult(dwCallId, dwResult);
    }

    private static void receiveCallSessionOutgoing(long dwCallId) {
        LogApi.d(TAG, "CallApi receiveCallSessionOutgoing: receiveCallSessionOutgoing, sessionId: " + dwCallId);
        updateCallSessionOnOutgoing(dwCallId);
    }

    private static void receiveCallSessionTerminated(long dwCallId, long dwReason, long dwSipStatusCode,
            long dwSipCause, long dwQ850Cause, String pcWarningText, String pcReasonText) {
        LogApi.d(TAG, "CallApi receiveCallSessionTerminated: receiveCallSessionTerminated, sessionId: " + dwCallId
                + " sipCause: " + dwSipStatusCode);
        // Ids that were already removed or never recorded are ignored, so a duplicate terminate
        // does nothing.
        if (callSessionsHash == null || !callSessionsHash.containsKey(dwCallId)) {
            LogApi.d(TAG, "CallApi receiveCallSessionTerminated: the session has already termed ");
            return;
        }
        if (getCallSessionAmount() > 1L && isEnteredConference) {
            LogApi.d(TAG, "CallApi receiveCallSessionTerminated: sessionId: " + dwCallId + " getCallSessionAmount(): "
                    + getCallSessionAmount() + " isEnteredConference: " + isEnteredConference
                    + ", now no return!!!!");
        }
        // All local tones and vibration stop before the ending sound is chosen.
        stopCallWaitTone();
        stopRingbackTone();
        stopRingTone();
        stopVibrate();
        CallSession session = callSessionsHash.get(dwCallId);
        if (session == null) {
            LogApi.d(TAG, "receiveCallSessionTerminated session is null.");
            return;
        }
        // 对端挂断已建立或正在建立的呼叫时播放挂断提示音
        if (session.getStatus() != 4 && session.getStatus() != 6 && session.getStatus() != 5
                && session.getStatus() != 1 && session.getStatus() != 3 || !session.isTerminatedByPeer()
                || ConferenceApi.isConferenceEstablished()) {
            // The terminate tone plays only when the peer ended a session in status 1, 3, 4, 5 or
            // 6 and no conference is established; otherwise audio is restored at once. For
            // example, the peer hanging up a connected call (4) plays a tone, then the delayed
            // task restores audio.
            restoreSystemAudioConfig();
        } else {
            startTerminateTone(dwReason);
        }
        // Reasons 4 and 5 are kept as error codes; any other reason, including 0, sets FAILED (1).
        if (dwReason == 4L) {
            LogApi.d(TAG, "receiveCallSessionTerminated reason:" + dwReason);
            session.setErrCode(4);
        } else if (dwReason == 5L) {
            LogApi.d(TAG, "receiveCallSessionTerminated reason:" + dwReason);
            session.setErrCode(5);
        } else {
            LogApi.d(TAG, "receiveCallSessionTerminated old errcode:" + session.getErrCode());
            session.setErrCode(1);
        }
        // The SIP, Q.850, warning and reason fields are stored before the term update, so the call
        // log and final broadcast carry them.
        session.setSipCause(dwSipStatusCode);
        session.setQ850Cause(dwQ850Cause);
        session.setWarningText(pcWarningText);
        session.setReasonText(pcReasonText);
        session.setSipStatusCode(dwSipCause);
        // Locks are released only when this is the last native call still counted.
        if (1L == SciCall.getCallCount()) {
            releaseKeyguardWakeWifiLocks();
        }
        // The log and broadcast happen while the session is still in the map; then the conference
        // flag is cleared and the entry removed.
        updateCallSessionOnTerm(dwCallId);
        isEnteredConference = false;
        callSessionsHash.remove(Long.valueOf(dwCallId));
    }

    private static void receiveCallVideoStarted(long dwCallId) {
        LogApi.d(TAG, "CallApi receiveCallVideoStarted sessionId: " + dwCallId);
        // Video-started reuses the CAMERA_STARTED broadcast, so listeners cannot tell it from a
        // camera start.
        if (callSessionsHash.get(dwCallId) == null) {
            LogApi.d(TAG, "CallApi receiveCallVideoStarted invalid sessionId");
        } else {
            sendCameraStartedBroadcast(callSessionsHash.get(dwCallId));
        }
    }

    private static void receiveEncodeResolutionChange(long dwCallId, int iVideoType, int iWidth, int iHeight,
            boolean bRestartCamera) {
        LogApi.d(TAG, "CallApi receiveEncodeResolutionChange: Session video resolution change, session " + dwCallId
                + " VideoType:" + iVideoType + " width:" + iWidth + " height:" + iHeight + " restartCamera:"
                + bRestartCamera);
        sendEncodeResolutionChangeBroadcast(callSessionsHash.get(dwCallId), iVideoType, iWidth, iHeight,
                bRestartCamera);
    }

    private static void receiveFirstFrameArrived(long dwCallId) {
        LogApi.d(TAG, "CallApi receiveFirstFrameArrived: Session frame arrived");
        sendVideoFirstFrameArrivedBroadcast(callSessionsHash.get(dwCallId));
    }

    private static void receiveForwarded(long dwCallId) {
        LogApi.d(TAG, "CallApi reveiveForwarded: reveiveForwarded, sessionId: " + dwCallId);
        // Always reported as outgoing (1) to forwarded (7); the session's stored status does not
        // change.
        sendCallStatusChangedBroadcast(callSessionsHash.get(dwCallId), 1, 7);
    }

    private static void receiveNetStatusChange(long dwCallId, int iNetStatus, int iStreamType) {
        // Stream type 0 goes to the main video status broadcast and 1 to the assistant mode
        // broadcast; other types are dropped.
        if (iStreamType == 0) {
            sendNetStatusChangeBroadcast(callSessionsHash.get(dwCallId), iNetStatus);
        } else if (1 == iStreamType) {
            sendNetStatusChangeAssiantBroadcast(callSessionsHash.get(dwCallId), iNetStatus);
        }
    }

    private static void receiveNetworkQualityNotification(long dwCallId, long dwQuality) {
        LogApi.d(TAG, "CallApi reveiveNetworkQualityNotification: Notify session network quality: " + dwQuality);
        sendCallQosReportBroadcast(callSessionsHash.get(dwCallId), (int) dwQuality);
    }

    private static void receiveResolutionChange(long dwCallId, int iVideoType, int iWidth, int iHeight) {
        LogApi.d(TAG, "CallApi receiveResolutionChange: Session video resolution change, session " + dwCallId
                + " VideoType:" + iVideoType + " width:" + iWidth + " height:" + iHeight);
        sendResolutionChangeBroadcast(callSessionsHash.get(dwCallId), iVideoType, iWidth, iHeight);
    }

    private static void receiveStopPictureDisplayfinish(long dwCallId) {
        LogApi.d(TAG, "CallApi receiveStopPictureDisplayfinish: receiveStopPictureDisplayfinish, sessionId: "
                + dwCallId);
        sendStopPictureDisplayfinishBroadcast(callSessionsHash.get(dwCallId));
    }

    private static void receiveVideoRemoved(long dwCallId) {
        LogApi.d(TAG, "CallApi reveiveVideoRemoved: reveiveVideoRemoved, sessionId: " + dwCallId);
        // The speakerphone is turned off whenever video is removed, even if it was on before video
        // was added.
        if (audioManager.isSpeakerphoneOn()) {
            audioManager.setSpeakerphoneOn(false);
        }
        CallSession session = callSessionsHash.get(dwCallId);
        if (session == null) {
            LogApi.d(TAG, "receiveVideoRemoved session is null.");
        } else {
            // The type goes from 1 to 0, reported as video to audio.
            session.setType(0);
            sendCallTypeChangedBroadcast(callSessionsHash.get(dwCallId), 1, 0);
        }
    }

    private static void receiveVideoSharingAccepted(long dwCallId, String pcFeatureCapsUri) {
        CallSession session = callSessionsHash.get(dwCallId);
        if (session == null) {
            LogApi.d(TAG, "CallApi receiveVideoSharingAccepted invalid sessionId");
            return;
        }
        // Share sessions build their STATUS_CHANGED intent here, without the SIP fields that
        // sendCallStatusChangedBroadcast adds.
        int iOldStatus = session.getStatus();
        session.setStatus(4);
        session.setFeatureCapsUri(pcFeatureCapsUri);
        Intent intent = new Intent("com.huawei.rcs.call.STATUS_CHANGED");
        intent.putExtra(PARAM_CALL_SESSION, session);
        intent.putExtra("old_status", iOldStatus);
        intent.putExtra("new_status", 4);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        SciLog.logNty(TAG, "EVENT_CALL_STATUS_CHANGED: video share connected:" + dwCallId);
    }

    private static void receiveVideoSharingAlerted(long dwCallId, boolean bWithEarlyMedia) {
        CallSession session = callSessionsHash.get(dwCallId);
        if (session == null) {
            LogApi.d(TAG, "receiveVideoSharingAlerted invalid sessionId");
            return;
        }
        int iOldStatus = session.getStatus();
        session.setStatus(3);
        Intent intent = new Intent("com.huawei.rcs.call.STATUS_CHANGED");
        intent.putExtra(PARAM_CALL_SESSION, session);
        intent.putExtra("old_status", iOldStatus);
        intent.putExtra("new_status", 3);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        SciLog.logNty(TAG, "EVENT_CALL_STATUS_CHANGED: video share alerting ID:" + dwCallId);
    }

    private static void receiveVideoSharingInvitation(long dwCallId, String pcPeerName, String strPeerNumber,
            String strFeatureCapsUri, String pcReferredByUri) {
        PeerInfo peerInfo = new PeerInfo(pcPeerName, strPeerNumber);
        CallSession session = new CallSession(0, 2, 7, peerInfo, dwCallId, 2, true, false, false, false, null);
        // Recorded before the caps and referred-by setters; the same object is in the map, so
        // those later setters still take effect.
        recordCallSession(session);
        session.setFeatureCapsUri(strFeatureCapsUri);
        session.setReferredByUri(pcReferredByUri);
        Intent intent = new Intent("com.huawei.rcs.call.INVITATION");
        intent.putExtra(PARAM_CALL_SESSION, session);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        SciLog.logNty(TAG, "EVENT_CALL_INVITATION: video share incoming ID:" + dwCallId);
    }

    private static void receiveVideoSharingReqInvitation(long dwCallId, String pcPeerName, String strPeerNumber,
            String strFeatureCapsUri, String pcReferredByUri) {
        PeerInfo peerInfo = new PeerInfo(pcPeerName, strPeerNumber);
        // Share requests use detail type 4, where plain share invitations use 7.
        CallSession session = new CallSession(0, 2, 4, peerInfo, dwCallId, 2, true, false, false, false, null);
        recordCallSession(session);
        session.setFeatureCapsUri(strFeatureCapsUri);
        session.setReferredByUri(pcReferredByUri);
        Intent intent = new Intent("com.huawei.rcs.call.VIDEO_SHARE_REQUEST_INVITATION");
        intent.putExtra(PARAM_CALL_SESSION, session);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        SciLog.logNty(TAG, "EVENT_VIDEO_SHARE_REQUEST_INVITATION: video share request incoming ID:" + dwCallId);
    }

    private static void receiveVideoSharingTerminated(long dwCallId, long dwStatCode, long dwSipStatusCode) {
        CallSession session = callSessionsHash.get(dwCallId);
        if (session == null) {
            LogApi.d(TAG, "CallApi receiveVideoSharingTerminated invalid sessionId");
            return;
        }
        int iOldStatus = session.getStatus();
        // Status goes to 0 and only the SIP status code is stored; no tone, lock or call-log
        // handling happens for shares.
        session.setStatus(0);
        session.setSipStatusCode(dwSipStatusCode);
        Intent intent = new Intent("com.huawei.rcs.call.STATUS_CHANGED");
        intent.putExtra(PARAM_CALL_SESSION, session);
        intent.putExtra("old_status", iOldStatus);
        intent.putExtra("new_status", 0);
        intent.putExtra("sip_status_code", session.getSipStatusCode());
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        SciLog.logNty(TAG, "EVENT_CALL_STATUS_CHANGED: video share term idle ID:" + dwCallId + " statCode"
                + dwStatCode + "StatusCode" + dwSipStatusCode);
        // The session is removed after the broadcast, so listeners still find it by id while
        // handling it.
        callSessionsHash.remove(Long.valueOf(dwCallId));
    }

    protected static void recordCallSession(CallSession session) {
        // Creates the map on first use.
        if (callSessionsHash == null) {
            callSessionsHash = new HashMap<Long, CallSession>();
        }
        if (session == null) {
            LogApi.d(TAG, "recordCallSession session param is null.");
        } else {
            // A second session with the same id replaces the first.
            callSessionsHash.put(session.getSessionId(), session);
        }
    }

    private static void registerCSCallStatusChangeReceiver() {
        // A new receiver is made each time and registered with mContext for system phone
        // broadcasts, unlike the local receivers.
        csCallStateReceiver = new CSCallStateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.NEW_OUTGOING_CALL");
        filter.addAction("android.intent.action.PHONE_STATE");
        mContext.registerReceiver(csCallStateReceiver, filter);
    }

    public static void rejectAddingVideo(long dwCallId) {
        SciCall.disagreeAddVideo(dwCallId);
    }

    private static void releaseKeyguardWakeWifiLocks() {
        if (!isSupWakeLock) {
            LogApi.d(TAG, "releaseKeyguardWakeWifiLocks is not Support WakeLock");
            return;
        }
        // The keyguard is re-enabled only when it was disabled here; with isWakeWithoutUnLock set
        // it is left as is.
        if (!isWakeWithoutUnLock && keyguardLock != null) {
            keyguardLock.reenableKeyguard();
            keyguardLock = null;
        }
        // The wake and Wi-Fi locks are released only if currently held, so calling this twice is
        // harmless.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }
        if (wifiLock != null && wifiLock.isHeld()) {
            wifiLock.release();
            wifiLock = null;
        }
    }

    protected static void removeCallSession(long dwCallId) {
        // Id 255 (INVALID_ID) is never removed, and nothing is done before the map exists.
        if (callSessionsHash != null && INVALID_ID != dwCallId) {
            callSessionsHash.remove(Long.valueOf(dwCallId));
        }
    }

    private static void scheduleLocalRingBackTone() {
        int localRingDelayTime = SciCall.getLocalRingDelayTime();
        // Skipped on exempt devices and when the native delay is 0; otherwise playLocalRingBack
        // runs after that many milliseconds.
        if (!isAdaptedPhone() && localRingDelayTime != LOCAL_RING_BACK_TONE_OFF) {
            handler.postDelayed(playLocalRingBack, localRingDelayTime);
        }
    }

    private static void sendAddAssistantVideoInvitationBroadcast(CallSession session) {
        // Sent even with a null session; only the log text changes.
        Intent intent = new Intent("com.huawei.rcs.call.EVENT_CALL_ADDASSITANT");
        intent.putExtra(PARAM_CALL_SESSION, session);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        if (session == null) {
            SciLog.logNty(TAG, "EVENT_CALL_ADDASSITANT: add assistant no session");
        } else {
            SciLog.logNty(TAG, "EVENT_CALL_ADDASSITANT: add assistant ID:" + session.getSessionId());
        }
    }

    private static void sendAssistFirstFrameArrivedBroadcast(CallSession session) {
        Intent intent = new Intent("com.huawei.rcs.call.ASSIST_FIRST_FRAME_ARRIVED");
        intent.putExtra(PARAM_CALL_SESSION, session);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        if (session == null) {
            LogApi.d(TAG, "CallApi sent sendAssistFirstFrameArrivedBroadcast invalid sessionId.");
        } else {
            SciLog.logNty(TAG, "EVENT_CALL_ASSIST_FIRST_FRAME_ARRIVED: recv first assistant video frame ID:"
                    + session.getSessionId());
        }
    }

    private static void sendAssistantErrStatusChangeBroadcast(CallSession session, long dwStatus) {
        Intent intent = new Intent("com.huawei.rcs.call.EVENT_CALL_ASSIST_ERROR_STATUS_CHANGE");
        intent.putExtra(PARAM_CALL_SESSION, session);
        intent.putExtra("error_assist__status", dwStatus);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        if (session == null) {
            SciLog.logNty(TAG, "EVENT_CALL_ASSIST_ERROR_STATUS_CHANGE: change assistant no session");
        } else {
            SciLog.logNty(TAG, "EVENT_CALL_ASSIST_ERROR_STATUS_CHANGE: change assistant ID:" + session.getSessionId()
                    + " status:" + dwStatus);
        }
    }

    private static void sendAssistantStatusChangeBroadcast(CallSession session, long dwStatus) {
        Intent intent = new Intent("com.huawei.rcs.call.EVENT_CALL_ASSIST_STATUS_CHANGE");
        intent.putExtra(PARAM_CALL_SESSION, session);
        intent.putExtra("assist_status", dwStatus);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        if (session == null) {
            SciLog.logNty(TAG, "EVENT_CALL_ASSIST_STATUS_CHANGE: change assistant no session");
        } else {
            SciLog.logNty(TAG, "EVENT_CALL_ASSIST_STATUS_CHANGE: change assistant ID:" + session.getSessionId()
                    + " status:" + dwStatus);
        }
    }

    private static void sendCallInvitationBroadcast(CallSession session) {
        Intent intent = new Intent("com.huawei.rcs.call.INVITATION");
        intent.putExtra(PARAM_CALL_SESSION, session);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        if (session == null) {
            LogApi.d(TAG, "CallApi sent CallInvitationBroadcast invalid sessionId.");
        } else {
            SciLog.logNty(TAG, "EVENT_CALL_INVITATION: call incoming ID:" + session.getSessionId());
        }
    }

    private static void sendCallQosReportBroadcast(CallSession session, int iQos) {
        Intent intent = new Intent("com.huawei.rcs.call.QOS_REPORT");
        intent.putExtra(PARAM_CALL_SESSION, session);
        intent.putExtra("call_qos", iQos);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        if (session == null) {
            LogApi.d(TAG, "CallApi sent CallQosReportBroadcast invalid sessionId.");
        }
    }

    private static void sendCallTypeChangeCanceledBroadcast(CallSession session) {
        Intent intent = new Intent("com.huawei.rcs.call.TYPE_CHANGE_CANCELED");
        intent.putExtra(PARAM_CALL_SESSION, session);
        intent.putExtra("old_type", 0);
        intent.putExtra("new_type", 0);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        if (session == null) {
            LogApi.d(TAG, "sent sendCallTypeChangeCanceledBroadcast invalid sessionId.");
        } else {
            SciLog.logNty(TAG, "EVENT_CALL_TYPE_CHANGED_CANCELED: reject add video ID:" + session.getSessionId());
        }
    }

    private static void sendCallTypeChangeInvitationBroadcast(CallSession session) {
        Intent intent = new Intent("com.huawei.rcs.call.TYPE_CHANGE_INVITATION");
        intent.putExtra(PARAM_CALL_SESSION, session);
        // Always announces 0 to 1, audio to video, whatever the session's current type.
        intent.putExtra("old_type", 0);
        intent.putExtra("new_type", 1);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        if (session == null) {
            SciLog.logNty(TAG, "EVENT_CALL_TYPE_CHANGED_INVITATION: add video request no session");
        } else {
            SciLog.logNty(TAG, "EVENT_CALL_TYPE_CHANGED_INVITATION: add video request ID:" + session.getSessionId());
        }
    }

    private static void sendCallTypeChangeRejectBroadcast(CallSession session) {
        Intent intent = new Intent("com.huawei.rcs.call.TYPE_CHANGE_REJECTED");
        intent.putExtra(PARAM_CALL_SESSION, session);
        intent.putExtra("old_type", 0);
        intent.putExtra("new_type", 0);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        if (session == null) {
            LogApi.d(TAG, "sent CallTypeChangeRejectBroadcast invalid sessionId.");
        } else {
            SciLog.logNty(TAG, "EVENT_CALL_TYPE_CHANGED_REJECTED: reject add video ID:" + session.getSessionId());
        }
    }

    private static void sendCallTypeChangedBroadcast(CallSession session, int iOldType, int iNewType) {
        Intent intent = new Intent("com.huawei.rcs.call.TYPE_CHANGED");
        intent.putExtra(PARAM_CALL_SESSION, session);
        intent.putExtra("old_type", iOldType);
        intent.putExtra("new_type", iNewType);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        if (session == null) {
            LogApi.d(TAG, "CallApi sent CallTypeChangedBroadcast invalid sessionId.");
        } else {
            // Any new type other than 1 is logged as "audio".
            String strType = iNewType == 1 ? "video" : "audio";
            SciLog.logNty(TAG, "EVENT_CALL_TYPE_CHANGED: switch to " + strType + " ID: " + session.getSessionId()
                    + " oldType: " + iOldType + " newType: " + iNewType);
        }
    }

    private static void sendCameraStartedBroadcast(CallSession session) {
        Intent intent = new Intent("com.huawei.rcs.call.CAMERA_STARTED");
        intent.putExtra(PARAM_CALL_SESSION, session);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        if (session == null) {
            LogApi.d(TAG, "CallApi sent CameraStartedBroadcast invalid sessionId.");
        } else {
            SciLog.logNty(TAG, "EVENT_CALL_CAMERA_STARTED: camera started ID:" + session.getSessionId());
        }
    }

    private static void sendCameraSwitchedBroadcast(CallSession session) {
        Intent intent = new Intent("com.huawei.rcs.call.CAMERA_SWITCHED");
        intent.putExtra(PARAM_CALL_SESSION, session);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        if (session == null) {
            LogApi.d(TAG, "CallApi sent CameraSwitchedBroadcast invalid sessionId.");
        } else {
            SciLog.logNty(TAG, "EVENT_CALL_CAMERA_SWITCHED: camera switched ID:" + session.getSessionId());
        }
    }

    private static void sendConferenceEnteredBroadcast(CallSession session) {
        Intent intent = new Intent("com.huawei.rcs.call.CONFERENCE_ENTERED");
        intent.putExtra(PARAM_CALL_SESSION, session);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        if (session == null) {
            LogApi.d(TAG, "CallApi sent ConferenceEnteredBroadcast invalid sessionId.");
        } else {
            SciLog.logNty(TAG, "EVENT_CALL_CONFERENCE_ENTERED: session id:" + session.getSessionId());
        }
    }

    private static void sendDiagnosesReport(CallSession session, int iDiagnosesResult, int iDiagnosesSrc) {
        Intent intent = new Intent("com.huawei.rcs.call.EVENT_CALL_DIAGNOSES_REPORT");
        intent.putExtra(PARAM_CALL_SESSION, session);
        intent.putExtra("call_diagnoses_result", iDiagnosesResult);
        intent.putExtra("call_diagnoses_src", iDiagnosesSrc);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        // Callers must pass a non-null session; receiveCallDiagnosesReport checks this before
        // calling.
        SciLog.logNty(TAG, "EVENT_CALL_DIAGNOSES_REPORT: session ID:" + session.getSessionId()
                + ", iDiagnosesResult: " + iDiagnosesResult + ", iDiagnosesSrc: " + iDiagnosesSrc);
    }

    private static void sendDtmfEventReport(CallSession session, int iDtmfType) {
        Intent intent = new Intent("com.huawei.rcs.call.EVENT_CALL_DTMF_EVENT_REPORT");
        intent.putExtra(PARAM_CALL_SESSION, session);
        intent.putExtra("call_dtmf_event_result", iDtmfType);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        SciLog.logNty(TAG, "sendDtmfEventReport: session ID:" + session.getSessionId() + ", iDtmfType: " + iDtmfType);
    }

    private static void sendEncodeResolutionChangeBroadcast(CallSession session, int iVideoType, int iWidth,
            int iHeight, boolean bRestartCamera) {
        Intent intent = new Intent("com.huawei.rcs.call.VIDEO_ENCODERESOLUTION_CHANGE");
        intent.putExtra(PARAM_CALL_SESSION, session);
        intent.putExtra("video_type", iVideoType);
        intent.putExtra("video_width", iWidth);
        intent.putExtra("video_height", iHeight);
        intent.putExtra("video_restartcamera", bRestartCamera);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        if (session == null) {
            LogApi.d(TAG, "CallApi sent sendEncodeResolutionChangeBroadcast invalid sessionId.");
        } else {
            SciLog.logNty(TAG, "EVENT_CALL_VIDEO_ENCODERESOLUTION_CHANGE: VideoType:" + iVideoType + " width:"
                    + iWidth + " height:" + iHeight + " restartCamera:" + bRestartCamera);
        }
    }

    private static void sendMediaErrBroadcast(int iErrCode, int iMediaType, int iErrorType) {
        Intent intent = new Intent("com.huawei.rcs.call.MEDIA_ERROR");
        intent.putExtra("media_errcode", iErrCode);
        intent.putExtra("media_type", iMediaType);
        intent.putExtra("media_error_type", iErrorType);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        SciLog.logNty(TAG, "EVNET_MEDIA_ERROR: error mediaType " + iMediaType + " errCode " + iErrCode
                + " errorType " + iErrorType);
    }

    private static void sendMicAlreadyUse() {
        Intent intent = new Intent("com.huawei.rcs.call.MIC_ALREADYUSE");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        SciLog.logNty(TAG, "sendMicAlreadyUse reports.");
    }

    private static void sendMissCallBroadcast(String caller, long time) {
        Intent intent = new Intent("com.huawei.rcs.call.MISS_CALL");
        intent.putExtra("caller", caller);
        intent.putExtra("time", time);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        SciLog.logNty(TAG, "EVENT_MISS_CALL: caller " + caller);
    }

    private static void sendNetStatusChangeAssiantBroadcast(CallSession session, int iMode) {
        // Mode 0 posts the stop intent and 1 the start intent; any other mode posts nothing but is
        // still logged.
        if (iMode == 0) {
            Intent intent = new Intent("com.huawei.rcs.call.ASSIANT_VIDEO_STOP_MODE");
            intent.putExtra(PARAM_CALL_SESSION, session);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        } else if (1 == iMode) {
            Intent intent = new Intent("com.huawei.rcs.call.ASSIANT_VIDEO_START_MODE");
            intent.putExtra(PARAM_CALL_SESSION, session);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        }
        if (session == null) {
            LogApi.d(TAG, "CallApi sent sendNetStatusChangeAssiantBroadcast invalid sessionId.");
        } else {
            SciLog.logNty(TAG, "sendNetStatusChangeAssiantBroadcast: recv assiant video mode:" + iMode);
        }
    }

    private static void sendNetStatusChangeBroadcast(CallSession session, int iNetStatus) {
        Intent intent = new Intent("com.huawei.rcs.call.VIDEO_NET_STATUS_CHANGE");
        intent.putExtra(PARAM_CALL_SESSION, session);
        intent.putExtra("net_status", iNetStatus);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        if (session == null) {
            LogApi.d(TAG, "CallApi sent sendNetStatusChangeBroadcast invalid sessionId.");
        } else {
            SciLog.logNty(TAG, "EVENT_CALL_VIDEO_NET_STATUS_CHANGE: recv net status change:" + iNetStatus);
        }
    }

    private static void sendResolutionChangeBroadcast(CallSession session, int iVideoType, int iWidth,
            int iHeight) {
        Intent intent = new Intent("com.huawei.rcs.call.VIDEO_RESOLUTION_CHANGE");
        intent.putExtra(PARAM_CALL_SESSION, session);
        intent.putExtra("video_type", iVideoType);
        intent.putExtra("video_width", iWidth);
        intent.putExtra("video_height", iHeight);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        if (session == null) {
            LogApi.d(TAG, "CallApi sent sendResolutionChangeBroadcast invalid sessionId.");
        } else {
            SciLog.logNty(TAG, "EVENT_CALL_VIDEO_RESOLUTION_CHANGE: VideoType:" + iVideoType + " width:" + iWidth
                    + " height:" + iHeight);
        }
    }

    private static void sendRmvAssistantVideoInvitationBroadcast(CallSession session) {
        Intent intent = new Intent("com.huawei.rcs.call.EVENT_CALL_RMVASSITANT");
        intent.putExtra(PARAM_CALL_SESSION, session);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        if (session == null) {
            SciLog.logNty(TAG, "EVENT_CALL_RMVASSITANT: rmv assistant no session");
        } else {
            SciLog.logNty(TAG, "EVENT_CALL_RMVASSITANT: rmv assistant ID:" + session.getSessionId());
        }
    }

    private static void sendStopPictureDisplayfinishBroadcast(CallSession session) {
        Intent intent = new Intent("com.huawei.rcs.call.EVENT_CALL_STOP_PICTURE_DISPLAY_FINISH");
        intent.putExtra(PARAM_CALL_SESSION, session);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        if (session == null) {
            SciLog.logNty(TAG, "sendStopPictureDisplayfinishBroadcast:  no session");
        } else {
            SciLog.logNty(TAG, "sendStopPictureDisplayfinishBroadcast: session ID:" + session.getSessionId());
        }
    }

    private static void sendVideoFirstFrameArrivedBroadcast(CallSession session) {
        Intent intent = new Intent("com.huawei.rcs.call.VIDEO_FIRST_FRAME_ARRIVED");
        intent.putExtra(PARAM_CALL_SESSION, session);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        if (session == null) {
            LogApi.d(TAG, "CallApi sent sendVideoFirstFrameArrivedBroadcast invalid sessionId.");
        } else {
            SciLog.logNty(TAG, "EVENT_CALL_VIDEO_FIRST_FRAME_ARRIVED: recv first video frame ID:"
                    + session.getSessionId());
        }
    }

    // 部分机型接通后需切换到通话音频模式
    private static void setAudioModeInComunication() {
        // Only two listed models switch mode. API 11 and later use MODE_IN_COMMUNICATION through
        // the constant, older versions MODE_IN_CALL.
        if (Build.MODEL.equalsIgnoreCase("GT-I9103") || Build.MODEL.equalsIgnoreCase("M030")) {
            LogApi.d(TAG, "setAudioModeInComunication currrent device is " + Build.MODEL);
            if (Build.VERSION.SDK_INT >= 11) {
                LogApi.d(SciCallCb.class.getName(), "Android 11 or bigger");
                audioManager.setMode(AUDIO_MODE_IN_COMMUNICATION);
            } else {
                LogApi.d(SciCallCb.class.getName(), "Android smaller 11");
                audioManager.setMode(AudioManager.MODE_IN_CALL);
            }
        }
    }

    protected static void setCallLogInsertSysDb(boolean isCallLogInsertSysDb) {
        _CallApi.isCallLogInsertSysDb = isCallLogInsertSysDb;
    }

    public static int setCameraRotate(int iRotate) {
        return SciCall.setVideoCameraRotate(iRotate);
    }

    public static void setCheckCSCallState(boolean bCheckCSCallState) {
        _CallApi.bCheckCSCallState = bCheckCSCallState;
    }

    public static int setCustomedCauseAndReason(long dwCallId, long dwCause, String pcReason, String pcWarning,
            String pcExtra, long dwPara) {
        return SciCall.setCustomedCauseAndReason(dwCallId, dwCause, pcReason, pcWarning, pcExtra, dwPara);
    }

    public static void setDtmfMode(boolean dtmfWithTone) {
        _CallApi.dtmfWithTone = dtmfWithTone;
    }

    protected static void setIsNeedAddCalllog(boolean isNeedAddCalllog) {
        _CallApi.isNeedAddCalllog = isNeedAddCalllog;
    }

    protected static void setIsPlayIncomingRing(boolean isPlayIncomingRing) {
        _CallApi.isPlayIncomingRing = isPlayIncomingRing;
    }

    protected static void setIsPlayTone(boolean isPlayTone) {
        _CallApi.isPlayTone = isPlayTone;
    }

    protected static void setIsUseSysCallLog(boolean isUseSysCallLog) {
        _CallApi.isUseSysCallLog = isUseSysCallLog;
        // Turning system call logs off registers dbConnectStatusReceiver for login status changes,
        // so the call-log database follows the logged-in user.
        if (!_CallApi.isUseSysCallLog) {
            mLocalBroadcastManager = LocalBroadcastManager.getInstance(mContext);
            mLocalBroadcastManager.registerReceiver(dbConnectStatusReceiver,
                    new IntentFilter("com.huawei.rcs.login.STATUS_CHANGED"));
        }
    }

    public static int setMicVol(int iVolume) {
        return SciMedia.setMicVol(iVolume);
    }

    public static void setOpenGles(boolean useOpenGles) {
        _CallApi.useOpenGles = useOpenGles;
    }

    private static void setProviderAuth(Context context) {
        try {
            // Reads this package's declared providers, with an unknown package only logged.
            ProviderInfo[] providers = context.getPackageManager().getPackageInfo(
                    context.getApplicationContext().getPackageName(), PackageManager.GET_PROVIDERS).providers;
            if (providers != null) {
                for (ProviderInfo info : providers) {
                    // Names compare ignoring case, and each match passes its manifest authority to
                    // that provider class.
                    if ("com.huawei.rcs.call.RichAddressBookProvider".equalsIgnoreCase(info.name)) {
                        RichAddressBookProvider.setAuth(info.authority);
                    } else if (CallLogsProvider.class.getName().equalsIgnoreCase(info.name)) {
                        CallLogsProvider.setAuth(info.authority);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogApi.d(TAG, "setProviderAuth: failed to setProviderAuth, error message" + e.getMessage());
        }
    }

    public static int setRegion(int iLeft, int iTop, int iRight, int iBottom, int iWidth, int iHeight) {
        return SciMedia.setRegion(iLeft, iTop, iRight, iBottom, iWidth, iHeight);
    }

    private static int setScreenKernelCpuFrequencyInfo() {
        // Passes the core count, maximum CPU frequency and the long and short screen sides to the
        // native stack once during init.
        int[] screenSizeInfo = getScreenSizeInfo();
        return SciCall.setSystemInfo(getKernelAmount(), getCpuFrequency(), screenSizeInfo[0], screenSizeInfo[1]);
    }

    public static void setScreenOrientation(int iOrientation) {
        SciCall.setScreenOrientation(iOrientation);
    }

    public static int setSpkVol(int iVolume) {
        return SciMedia.setSpkVol(iVolume);
    }

    public static int setStbInputDevice(int iDevice) {
        return SciMedia.setStbInputDevice(iDevice);
    }

    protected static void setSupWakeLock(boolean isSupWakeLock) {
        _CallApi.isSupWakeLock = isSupWakeLock;
    }

    public static int setVideoHardwareAcc(boolean bEnable) {
        // Maps the flag to 1 or 0 for the native call.
        return bEnable ? SciCall.setVideoHardwareAcc(1) : SciCall.setVideoHardwareAcc(0);
    }

    public static int setVideoPrefer(int preferSize) {
        return SciCall.setVideoPreferSize(preferSize);
    }

    public static int setVideoPreferSize(int preferSize) {
        return SciCall.setVideoPreferSize(preferSize);
    }

    public static int setVideoQuality(int iQuality) {
        return SciCall.callSetVideoQuality(iQuality);
    }

    public static int setVisible(int iWindow, boolean bVisible) {
        return SciMedia.setVisible(iWindow, bVisible);
    }

    protected static void setWakeWithoutUnLock(boolean isWakeWithoutUnLock) {
        _CallApi.isWakeWithoutUnLock = isWakeWithoutUnLock;
    }

    public static void showLocalVideo(long dwCallId, boolean bShow) {
        SciCall.videoShowLocal(dwCallId, bShow);
    }

    public static void showRemoteVideo(long dwCallId, boolean bShow) {
        SciCall.videoShowRemote(dwCallId, bShow);
    }

    public static void showVideoWindow(long dwCallId) {
        SciCall.videoWinShow(dwCallId);
    }

    public static int startMediaPlay(String strFile) {
        return SciMedia.mediaPlayPttStart(strFile);
    }

    public static int startMediaRecMic(String strFile, String strFormat) {
        return SciMedia.mediaRecMicStart(strFile, strFormat);
    }

    // 根据Alert-Info类型选择来电铃声并播放
    private static void startRingTone(long dwCallId) {
        String strRingName = "ring";
        // No ring at all when tones are disabled.
        if (true != isPlayTone) {
            return;
        }
        stopRingTone();
        String packageName = mContext.getPackageName();
        int alertInfoType = SciCall.getAlertInfoType(dwCallId);
        // Alert-Info types 8 to 13 choose raw resources pattern1 to pattern6; any other type uses
        // "ring". For example, type 10 plays pattern3.
        if (8 == alertInfoType) {
            strRingName = "pattern1";
        } else if (9 == alertInfoType) {
            strRingName = "pattern2";
        } else if (10 == alertInfoType) {
            strRingName = "pattern3";
        } else if (11 == alertInfoType) {
            strRingName = "pattern4";
        } else if (12 == alertInfoType) {
            strRingName = "pattern5";
        } else if (13 == alertInfoType) {
            strRingName = "pattern6";
        }
        int id = mContext.getResources().getIdentifier(strRingName, "raw", packageName);
        // Before API 14, an enabled adapter is enough to turn SCO on; from 14, a connected profile
        // is required.
        if (Build.VERSION.SDK_INT < 14) {
            if (isBluetoothAvailable()) {
                LogApi.d(TAG, "startRingTone  Bluetooth is Available");
                turnBluetoothSco(true);
            }
        } else if (isBluetoothConnected()) {
            LogApi.d(TAG, "startRingTone  Bluetooth is Connected");
            turnBluetoothSco(true);
        }
        if (id != 0) {
            // Rings on the ring stream by default, but on the voice-call stream when Bluetooth, by
            // the same API rule, or a wired headset is present.
            int streamType = AudioManager.STREAM_RING;
            if (Build.VERSION.SDK_INT < 14) {
                if (isBluetoothAvailable() || audioManager.isWiredHeadsetOn()) {
                    streamType = AudioManager.STREAM_VOICE_CALL;
                }
            } else if (isBluetoothConnected() || audioManager.isWiredHeadsetOn()) {
                streamType = AudioManager.STREAM_VOICE_CALL;
            }
            mediaPlayerRing = createRingToneFromRaw(mContext, id, streamType);
            if (mediaPlayerRing != null) {
                mediaPlayerRing.start();
            }
        }
    }

    private static void startRingbackTone() {
        if (true != isPlayTone) {
            return;
        }
        stopRingbackTone();
        String packageName = mContext.getPackageName();
        int id = mContext.getResources().getIdentifier("ringback", "raw", packageName);
        if (id != 0) {
            // Two listed models play ringback on the system stream; all others use the voice-call
            // stream.
            if (!Build.MODEL.equalsIgnoreCase("HTC X720d") && !Build.MODEL.equalsIgnoreCase("GH800")) {
                mediaPlayerRingback = createRingToneFromRaw(mContext, id, AudioManager.STREAM_VOICE_CALL);
            } else {
                LogApi.d(TAG, "startRingbackTone creat system stream");
                mediaPlayerRingback = createRingToneFromRaw(mContext, id, AudioManager.STREAM_SYSTEM);
            }
            if (mediaPlayerRingback != null) {
                mediaPlayerRingback.start();
            }
        }
    }

    // 根据挂断原因播放对应的提示音
    private static void startTerminateTone(long dwReason) {
        stopTerminateTone();
        // With the speakerphone off, the mode is set to in-call and SCO is turned on if Bluetooth
        // is enabled, before the tone plays.
        if (!audioManager.isSpeakerphoneOn()) {
            audioManager.setMode(AudioManager.MODE_IN_CALL);
            if (isBluetoothAvailable()) {
                turnBluetoothSco(true);
            }
        }
        String packageName = mContext.getPackageName();
        int id = 0;
        // Reason 0 plays "term", 1 and 4 play "call_failed", 2 plays "busy"; any other reason
        // leaves id 0, so playing fails and audio is restored at once.
        switch ((int) dwReason) {
            case 0:
                id = mContext.getResources().getIdentifier("term", "raw", packageName);
                break;
            case 1:
            case 4:
                id = mContext.getResources().getIdentifier("call_failed", "raw", packageName);
                break;
            case 2:
                id = mContext.getResources().getIdentifier("busy", "raw", packageName);
                break;
            default:
                break;
        }
        // When playback starts, the restore is left to the delayed task posted in
        // isPlayTerminateToneSuccessfully.
        if (!isPlayTerminateToneSuccessfully(id)) {
            restoreSystemAudioConfig();
        }
    }

    private static void startVibrate() {
        if (true == isPlayTone) {
            vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
            stopVibrate();
            // Waits one second, vibrates one second, and repeats from index 0 until stopVibrate
            // cancels it.
            vibrator.vibrate(new long[] { 1000L, 1000L }, 0);
        }
    }

    public static void startVideo(long dwCallId) {
        SciCall.videoStart(dwCallId);
    }

    public static int stopMediaPlay() {
        return SciMedia.mediaPlayPttStop();
    }

    public static int stopMediaRecMic() {
        return SciMedia.mediaRecMicStop();
    }

    private static void stopRingTone() {
        if (mediaPlayerRing != null) {
            // When isPlaying throws, the field gets a fresh idle player and bPlaying stays false,
            // so nothing is stopped or released.
            boolean bPlaying = false;
            try {
                bPlaying = mediaPlayerRing.isPlaying();
            } catch (IllegalStateException e) {
                mediaPlayerRing = null;
                mediaPlayerRing = new MediaPlayer();
            }
            // A player that exists but is not playing is kept as it is.
            if (bPlaying) {
                mediaPlayerRing.pause();
                mediaPlayerRing.stop();
                mediaPlayerRing.release();
                mediaPlayerRing = null;
            }
        }
    }

    private static void stopRingbackTone() {
        if (mediaPlayerRingback != null) {
            boolean bPlaying = false;
            try {
                bPlaying = mediaPlayerRingback.isPlaying();
            } catch (IllegalStateException e) {
                mediaPlayerRingback = null;
                mediaPlayerRingback = new MediaPlayer();
            }
            if (bPlaying) {
                mediaPlayerRingback.pause();
                mediaPlayerRingback.stop();
                mediaPlayerRingback.release();
                mediaPlayerRingback = null;
            }
        }
    }

    private static void stopTerminateTone() {
        if (mediaPlayerTerminate != null) {
            boolean bPlaying = false;
            try {
                bPlaying = mediaPlayerTerminate.isPlaying();
            } catch (IllegalStateException e) {
                mediaPlayerTerminate = null;
                mediaPlayerTerminate = new MediaPlayer();
            }
            if (bPlaying) {
                mediaPlayerTerminate.pause();
                mediaPlayerTerminate.stop();
                mediaPlayerTerminate.release();
                mediaPlayerTerminate = null;
            }
        }
    }

    private static void stopVibrate() {
        // Safe before any vibration, because the field stays null until startVibrate.
        if (vibrator != null) {
            vibrator.cancel();
        }
    }

    public static void switchCamera() {
        SciMedia.switchCam();
    }

    public static void switchCameraTo(int iCameraPos) {
        SciMedia.switchCamTo(iCameraPos);
    }

    public static void switchSpeaker() {
        SciMedia.switchSpk();
    }

    public static void switchSpeakerTo(int iSpeakerPos) {
        SciMedia.switchSpkToX(iSpeakerPos);
    }

    public static void turnBluetoothSco(boolean bOn) {
        // Does nothing unless Bluetooth is available. Turning on sets the SCO flag and starts SCO,
        // and a NullPointerException is logged as no device connected.
        if (!isBluetoothAvailable()) {
            LogApi.d(TAG, "turnBluetoothSco. !isBluetoothAvailable");
        } else if (audioManager != null) {
            if (bOn) {
                LogApi.d(TAG, "turnBluetoothSco. set on");
                audioManager.setBluetoothScoOn(true);
                try {
                    audioManager.startBluetoothSco();
                } catch (NullPointerException e) {
                    LogApi.d(TAG, "startBluetoothSco() failed. no bluetooth device connected.");
                }
            } else {
                LogApi.d(TAG, "turnBluetoothSco. set off");
                audioManager.setBluetoothScoOn(false);
                audioManager.stopBluetoothSco();
            }
        }
    }

    private static void unregisterCSCallStatusChangeReceiver() {
        // Requires a prior registerCSCallStatusChangeReceiver; the field is then cleared.
        mContext.unregisterReceiver(csCallStateReceiver);
        csCallStateReceiver = null;
    }

    private static void updateCallSessionOnAccepted(long dwCallId, boolean bIsVideoCall, String pcFeatureCapsUri) {
        CallSession session = callSessionsHash.get(dwCallId);
        if (session == null) {
            LogApi.d(TAG, "updateCallSessionOnAccepted session is null.");
            return;
        }
        int iOldStatus = session.getStatus();
        // A session that was answering (8) is reported as incoming (2) to connected, so listeners
        // see the usual incoming-to-connected step.
        if (iOldStatus == 8) {
            iOldStatus = 2;
        }
        session.setStatus(4);
        // The occur date is set at connect time, and the call log later stores it.
        session.setOccurDate(System.currentTimeMillis());
        session.setFeatureCapsUri(pcFeatureCapsUri);
        // Detail type 3 becomes origin 1, audio. Type 5 becomes origin 5, video, or origin 2,
        // audio, when the call connected without video. Type 6 becomes origin 4 or 1 by the same
        // test. Other detail types keep their values.
        switch (session.getDetailsType()) {
            case 3:
                session.setOriginType(1);
                session.setType(0);
                break;
            case 5:
                if (!bIsVideoCall) {
                    session.setOriginType(2);
                    session.setType(0);
                } else {
                    session.setOriginType(5);
                    session.setType(1);
                }
                break;
            case 6:
                session.setOriginType(bIsVideoCall ? 4 : 1);
                session.setType(bIsVideoCall ? 1 : 0);
                break;
            default:
                break;
        }
        sendCallStatusChangedBroadcast(session, iOldStatus, 4);
    }

    private static void updateCallSessionOnHeld(long dwCallId) {
        CallSession session = callSessionsHash.get(dwCallId);
        if (session == null) {
            LogApi.d(TAG, "updateCallSessionOnHeld session is null.");
            return;
        }
        int iOldStatus = session.getStatus();
        // Status 6 means held by the peer; the previous status is reported as old.
        session.setStatus(6);
        sendCallStatusChangedBroadcast(session, iOldStatus, 6);
    }

    private static void updateCallSessionOnHoldResult(long dwCallId, long dwResult) {
        // Inside an established conference nothing changes here.
        if (ConferenceApi.isConferenceEstablished()) {
            LogApi.d(TAG, "CallApi reveiveCallSessionUnholdResult: 3pty conference, sessionId: " + dwCallId);
            return;
        }
        CallSession session = callSessionsHash.get(dwCallId);
        if (session == null) {
            LogApi.d(TAG, "updateCallSessionOnHoldResult session is null.");
        } else if (dwResult == 0L) {
            int iOldStatus = session.getStatus();
            session.setStatus(5);
            sendCallStatusChangedBroadcast(session, iOldStatus, 5);
        } else {
            // Status becomes 5 on both success and failure. On failure the broadcast reports the
            // old status as the new one, for example 4 to 4.
            int iOldStatus = session.getStatus();
            session.setStatus(5);
            sendCallStatusChangedBroadcast(session, iOldStatus, iOldStatus);
        }
    }

    private static void updateCallSessionOnOutgoing(long dwCallId) {
        if (callSessionsHash == null) {
            LogApi.d(TAG, "updateCallSessionOnOutgoing callSessionsHash is null.");
            return;
        }
        CallSession session = callSessionsHash.get(dwCallId);
        if (session == null) {
            LogApi.d(TAG, "updateCallSessionOnOutgoing session is null.");
        } else {
            int iOldStatus = session.getStatus();
            // The outgoing callback moves the session to status 1 whatever it was before.
            session.setStatus(1);
            sendCallStatusChangedBroadcast(session, iOldStatus, 1);
        }
    }

    // 会话结束时更新状态并写入通话记录
    private static void updateCallSessionOnTerm(long dwCallId) {
        LogApi.d(TAG, "CallApi updateCallSessionOnTerm: sessionId " + dwCallId);
        CallSession session = callSessionsHash.get(dwCallId);
        if (session == null) {
            LogApi.d(TAG, "updateCallSessionOnTerm session is null.");
            return;
        }
        int iOldStatus = session.getStatus();
        int iDuration = 0;
        // Duration is computed only for connected (4) or hold (5) sessions; ringing or held ones
        // log 0.
        if (session.getStatus() == 4 || session.getStatus() == 5) {
            iDuration = session.calcDuration();
        }
        session.setStatus(0);
        // Unless the peer ended this call, every other incoming (2) session is accepted with
        // accept(0) and marked answering (8).
        Iterator<Long> iterator = callSessionsHash.keySet().iterator();
        while (iterator.hasNext()) {
            CallSession otherSession = callSessionsHash.get(iterator.next());
            if (otherSession.getStatus() == 2 && !session.isTerminatedByPeer()) {
                otherSession.accept(0);
                otherSession.setStatus(8);
            }
        }
        // Nothing is logged when logging is off, the SIP cause is 200, a conference is
        // established, or CallLogs was never created.
        if (CallLogs.getInstance() != null && isCallLogInsertSysDb && 200L != session.getSipCause()
                && !ConferenceApi.isConferenceEstablished()) {
            String number = session.getPeer().getNumber();
            String strSipContent1 = null;
            String strSipContent3 = null;
            String sipContent;
            // Incoming calls take the SIP content at index 0 as the peer URI and keep indices 1
            // and 3; outgoing calls use the peer URI.
            if (session.isInComing()) {
                sipContent = session.getSipContent(0);
                session.getPeer().setUri(sipContent);
                strSipContent1 = session.getSipContent(1);
                strSipContent3 = session.getSipContent(3);
            } else {
                sipContent = session.getPeer().getUri();
            }
            // The number is cut to its user part: "sip:1001@host" becomes "1001".
            if (number.startsWith("sip:")) {
                number = number.substring("sip:".length());
            }
            if (number.contains("@")) {
                number = number.substring(0, number.indexOf("@"));
            }
            // The multi-device check reads a login config value and acts only when it is exactly
            // "1".
            String config = LoginApi.getConfig(72, Integer.MAX_VALUE);
            if (config != null && config.equals("1")) {
                LogApi.i(TAG, "updateCallSessionOnTerm support Multi-Dev, ReasonText : " + session.getReasonText());
                String reasonText = session.getReasonText();
                if (!TextUtils.isEmpty(reasonText) && reasonText.contains(SIP_REASON_PARALLEL_FORK)) {
                    LogApi.i(TAG, "updateCallSessionOnTerm the invitation has been accepted by another callee with the same account, SDK should not add a calllog");
                    setIsNeedAddCalllog(false);
                }
            }
            // Calls that report isSpVideoCall are never logged.
            if (session.isSpVideoCall()) {
                setIsNeedAddCalllog(false);
            }
            // The system log takes five fields; the private log also stores the SIP content and
            // the two extra values.
            if (isNeedAddCalllog) {
                if (getIsUseSysCallLog()) {
                    CallLogs.getInstance().insertCallLogRecord(number, session.getPeer().getName(),
                            session.getDetailsType(), iDuration, session.getOccurDate());
                } else {
                    CallLogs.getInstance().insertCallLogRecord(number, session.getPeer().getName(), sipContent,
                            session.getDetailsType(), iDuration, session.getOccurDate(), strSipContent1,
                            strSipContent3);
                }
            }
        }
        // The skip flag is reset after every termination, so a suppression applies to this one
        // call only.
        setIsNeedAddCalllog(true);
        sendCallStatusChangedBroadcast(session, iOldStatus, 0);
    }

    private static void updateCallSessionOnUnheld(long dwCallId, boolean bHold) {
        CallSession session = callSessionsHash.get(dwCallId);
        if (session == null) {
            LogApi.d(TAG, "updateCallSessionOnUnheld session is null.");
            return;
        }
        int iOldStatus = session.getStatus();
        // A true bHold leaves status 5 (hold); false sets 4 (connected).
        if (true == bHold) {
            session.setStatus(5);
            sendCallStatusChangedBroadcast(session, iOldStatus, 5);
        } else {
            session.setStatus(4);
            sendCallStatusChangedBroadcast(session, iOldStatus, 4);
        }
    }

    // 空字符串以空格代替写入XBuffer
    private static void xbufAddStrByDefalt(long xBufId, int iKey, String strValue) {
        // Null also becomes a single space, because TextUtils.isEmpty treats null as empty, so
        // every attendee key is always written.
        SciXBuffer.XBufAddStr(xBufId, iKey, TextUtils.isEmpty(strValue) ? " " : strValue);
    }
}
