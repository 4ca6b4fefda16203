package com.huawei.rcs.service.call;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.huawei.rcs.caassys.AuthApi;
import com.huawei.rcs.call.CallApi;
import com.huawei.rcs.call.CallSession;
import com.huawei.rcs.log.LogApi;

/**
 * Serves the CallService binder of CaaSCallService: starts and answers calls for a bound
 * application and reports the call events of its calls back to it through
 * CaaSCallService.postEvent, keyed by the call's app key.
 */
public class CaaSCallManager {

    private static String tag = "CaaSCallManager";
    /**
     * Created on first use by getInstance. ensureInstance checks again under the class lock, so
     * two first callers still end up with one instance.
     */
    private static CaaSCallManager instance = null;
    private CaaSCallReceiver receiver = null;
    /** CallSession.TYPE_AUDIO or TYPE_VIDEO: the kind of call dial starts. */
    private int callMode = CallSession.TYPE_VIDEO;

    public static CaaSCallManager getInstance() {
        // This unlocked check keeps later calls off the class lock.
        if (instance == null) {
            ensureInstance();
        }
        return instance;
    }
    protected static synchronized void ensureInstance() {
        if (instance == null) {
            instance = new CaaSCallManager();
        }
    }

    /**
     * AuthApi.init and every bind of CaaSCallService call this; the receiver is registered once.
     */
    public void init(Context context) {
        LogApi.d(tag, "enter init!");
        // Later binds return here, so the receiver is registered once and each broadcast is posted
        // to the application once.
        if (receiver != null) {
            return;
        }
        receiver = new CaaSCallReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.huawei.rcs.call.STATUS_CHANGED");
        intentFilter.addAction("com.huawei.rcs.call.VIDEO_RESOLUTION_CHANGE");
        intentFilter.addAction("com.huawei.rcs.call.VIDEO_ENCODERESOLUTION_CHANGE");
        intentFilter.addAction(AuthApi.BROADCAST_APPLICATION_AUTH_RESULT);
        // This is a LocalBroadcastManager registration, so the receiver only sees intents sent
        // through LocalBroadcastManager in this process.
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, intentFilter);
    }

    /**
     * The next dial reads this value, and handleAuthResult falls back to it when the bundle has no
     * call type. A dial already sent keeps the type it put in its bundle.
     */
    public void setMode(int mode) {
        callMode = mode;
    }

    /**
     * The application is authorised first; the call starts in handleAuthResult. appName is the
     * key the application registered its callback under.
     */
    public void dial(String appName, String appUserId, String outgoingNumber) {
        Bundle bundle = new Bundle();
        bundle.putString(AuthApi.PARAM_CALL_NUMBER, outgoingNumber);
        bundle.putInt(AuthApi.PARAM_CALL_TYPE, callMode);
        // appName fills three of the arguments. The number and call type go in the bundle under
        // the keys that handleAuthResult reads them back from.
        AuthApi.sendGainAuthBroadCast(appName, appUserId, appName, appName, AuthApi.AUTH_TYPE_CALL, bundle);
    }

    /**
     * The application answers an incoming call with the given call type.
     */
    public void reportEvent(long sessionId, int callType, String appUserId, String number) {
        CallSession session = CallApi.getCallSessionById(sessionId);
        // An unknown session id is only logged, and the application gets no reply.
        if (session == null) {
            LogApi.e(tag, "reportEvent no session " + sessionId);
            return;
        }
        // The session is flagged as an application's call, the same way handleAuthResult flags
        // outgoing ones.
        session.setIsSpVideoCall(true);
        session.accept(callType);
    }

    /**
     * The application cannot take the call: it is ended.
     */
    public void reportError(long sessionId, int errCode, String appUserId, String number) {
        LogApi.i(tag, "reportError sessionId = " + sessionId + ", errCode = " + errCode);
        CallSession session = CallApi.getCallSessionById(sessionId);
        // A session that is already gone needs no action.
        if (session != null) {
            session.terminate();
        }
    }

    public void handleStatusChanged(CallSession session, int oldStatus, int newStatus) {
        Bundle data = new Bundle();
        data.putLong(AuthApi.PARAM_SESSION_ID, session.getSessionId());
        data.putInt("old_status", oldStatus);
        data.putInt("new_status", newStatus);
        // The event goes only to the application whose app key the session carries.
        CaaSCallService.postEvent("com.huawei.rcs.call.STATUS_CHANGED", data, session.getAppKey());
    }

    public void handleVideoResolutionChange(CallSession session, int videoType, int videoWidth, int videoHeight) {
        Bundle data = new Bundle();
        data.putLong(AuthApi.PARAM_SESSION_ID, session.getSessionId());
        data.putInt("video_type", videoType);
        data.putInt("video_width", videoWidth);
        data.putInt("video_height", videoHeight);
        CaaSCallService.postEvent("com.huawei.rcs.call.VIDEO_RESOLUTION_CHANGE", data, session.getAppKey());
    }

    public void handleVideoEncodeResolutionChange(CallSession session, int videoType, int videoWidth,
            int videoHeight, boolean resetLocalRender) {
        Bundle data = new Bundle();
        data.putLong(AuthApi.PARAM_SESSION_ID, session.getSessionId());
        data.putInt("video_type", videoType);
        data.putInt("video_width", videoWidth);
        data.putInt("video_height", videoHeight);
        data.putBoolean("video_restartcamera", resetLocalRender);
        CaaSCallService.postEvent("com.huawei.rcs.call.VIDEO_ENCODERESOLUTION_CHANGE", data, session.getAppKey());
    }

    /**
     * Only call authorisations are handled here (login ones belong to CaaSAuthManager). A granted
     * call is started as a third-party call of appId, whose events then go back to appId.
     */
    public void handleAuthResult(boolean bRet, int authType, String appId, Bundle bundle) {
        LogApi.d(tag, "enter handleAuthResult : authResult=" + bRet + ",authType = " + authType);
        // init registers for the auth result broadcast, so results for other auth types reach this
        // method as well.
        if (authType != AuthApi.AUTH_TYPE_CALL) {
            return;
        }

        Bundle data = new Bundle();
        data.putBoolean(AuthApi.PARAM_AUTH_RESULT, bRet);
        if (bRet) {
            String number = bundle.getString(AuthApi.PARAM_CALL_NUMBER);
            // When the bundle has no call type, the current mode is used.
            int callType = bundle.getInt(AuthApi.PARAM_CALL_TYPE, callMode);
            CallSession session = (callType == CallSession.TYPE_AUDIO) ? CallApi.initiateAudioCall(number)
                    : CallApi.initiateVideoCall(number);
            session.setIsSpVideoCall(true);
            session.setAppKey(appId);
            data.putLong(AuthApi.PARAM_SESSION_ID, session.getSessionId());
            // A granted call reports its session id and its start error code. A refusal carries
            // only the result.
            data.putInt("error_code", session.getErrCode());
        }
        // The result is posted to appId whether the call was granted or refused.
        CaaSCallService.postEvent(AuthApi.BROADCAST_APPLICATION_AUTH_RESULT, data, appId);
    }
}//end class
