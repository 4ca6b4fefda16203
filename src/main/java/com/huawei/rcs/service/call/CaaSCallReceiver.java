/*
 * Dispatches call broadcasts to the CaaSCallManager singleton: status changes, decode and encode
 * video resolution changes, and application-auth results. Each branch reads its data from the
 * intent's extras and forwards it only when the session and data are present. The call branches
 * forward only sessions for which isSpVideoCall is true, so other calls are ignored here.
 */
package com.huawei.rcs.service.call;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.rcs.call.CallSession;
import com.huawei.rcs.log.LogApi;

public class CaaSCallReceiver extends BroadcastReceiver {
    CaaSCallManager callManager = null;
    String tag = "CaaSCallReceiver";
    public CaaSCallReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String sAction = intent.getAction();
        // Fetched on every broadcast rather than at construction, so each branch always has the
        // singleton before using it.
        callManager = CaaSCallManager.getInstance();
        LogApi.d(tag,"sAction = "+sAction);
        if (sAction.equals("com.huawei.rcs.call.STATUS_CHANGED")){
            CallSession cs = (CallSession) intent.getSerializableExtra("call_session");
            // Status extras default to 0 when absent; a missing call_session forwards nothing.
            int old = intent.getIntExtra("old_status", 0);
            int state = intent.getIntExtra("new_status", 0);
            if (null != cs && cs.isSpVideoCall()) {
                callManager.handleStatusChanged(cs, old, state);
            }
        } else if (sAction.equals("com.huawei.rcs.call.VIDEO_RESOLUTION_CHANGE")) {
            // The whole extras bundle supplies video_type, video_width and video_height; if
            // reading it throws, bundle stays null and the branch forwards nothing.
            Bundle bundle = null;
            try {
                bundle = intent.getExtras();
            } catch(Exception e) {
                LogApi.e(tag, "CaaSCallReceiver exception : " + e.getMessage());
            }

            CallSession cs = (CallSession) intent.getSerializableExtra("call_session");
            int videoHeight = 0;
            int videoWidth = 0;
            int videoType = 0;
            if (null != cs && null != bundle) {
                videoType = bundle.getInt("video_type");
                videoWidth = bundle.getInt("video_width");
                videoHeight = bundle.getInt("video_height");
                if (cs.isSpVideoCall()) {
                    callManager.handleVideoResolutionChange(cs, videoType, videoWidth, videoHeight);
                }
            }
        } else if (sAction.equals("com.huawei.rcs.call.VIDEO_ENCODERESOLUTION_CHANGE")) {

            Bundle bundle = null;
            try {
                bundle = intent.getExtras();
            } catch(Exception e){
                LogApi.e(tag, "CaaSCallReceiver exception : " + e.getMessage());
            }
            CallSession cs = (CallSession) intent.getSerializableExtra("call_session");
            int videoHeight = 0;
            int videoWidth = 0;
            int videoType = 0;
            // Defaults to false when video_restartcamera is absent; the encode handler then takes
            // width before height, the same order as the decode handler.
            boolean resetLocalRender = false;
            if (null != cs && null != bundle) {
                videoType = bundle.getInt("video_type");
                videoHeight = bundle.getInt("video_height");
                videoWidth = bundle.getInt("video_width");
                resetLocalRender = bundle.getBoolean("video_restartcamera");
                if (cs.isSpVideoCall()) {
                    callManager.handleVideoEncodeResolutionChange(cs, videoType, videoWidth, videoHeight,resetLocalRender);
                }
            }
        } else if (sAction.equals("com.huawei.rcs.call.BROADCAST_APPLICATION_AUTH_RESULT")) {
            try {
                boolean bRet = intent.getBooleanExtra("auth_result", false);
                int authType = intent.getIntExtra("auth_type", 0);
                String appKey = intent.getStringExtra("app_key");
                Bundle bundle = intent.getBundleExtra("app_bundle");
                // Here a missing app_bundle stops the branch with a log line, so the manager
                // always receives a non-null bundle; a missing auth_result still arrives as false.
                if (null == bundle) {
                    LogApi.e(tag, "CaaSCallReceiver bundle is null");
                    return;
                }
                callManager.handleAuthResult(bRet, authType, appKey,bundle);
            } catch(Exception e) {
                LogApi.e(tag, "CaaSCallReceiver exception : " + e.getMessage());
            }
        }
    }
}
