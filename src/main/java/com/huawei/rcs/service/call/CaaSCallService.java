/*
 * Bound service that gives a client app the CallStub binder for driving video calls. Binder
 * methods either call the static _CallApi directly for views, surfaces, regions and hang-up, or go
 * through the CaaSCallManager singleton for dialing, mode and reported errors and events. Results
 * flow back through postEvent to the CallCallback the app registered with addCallback.
 */
package com.huawei.rcs.service.call;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.view.Surface;

import com.huawei.rcs.call2.CallCallback;
import com.huawei.rcs.call2.CallService.CallStub;
import com.huawei.rcs.call._CallApi;
import com.huawei.rcs.log.LogApi;

import java.util.HashMap;

public class CaaSCallService extends Service {
    /**
     * Kept in step with appListeners by addCallback and removeCallback; the map chooses the single
     * callback postEvent calls, and this list only supplies the broadcast bracket around that
     * call.
     */
    private static final RemoteCallbackList<CallCallback> callbacks = new RemoteCallbackList<CallCallback>();
    /**
     * Filled with the appName from addCallback but read in postEvent with appId, so an app gets
     * events only when those two strings are equal; adding the same name again replaces the mapped
     * callback.
     */
    private static HashMap<String, CallCallback> appListeners = new HashMap<String, CallCallback>();
    /**
     * Set in onBind before the binder is returned; as clients reach the binder only through
     * onBind, setMode, dial, reportError and reportEvent find it set.
     */
    CaaSCallManager callManager = null;
    private final CallStub binder = new CallStub(){

        @Override
        public void start() throws RemoteException {
            LogApi.d("CaaSCallService", "enter openLocalView");
            _CallApi.openLocalView();
        }

        @Override
        public void setMode(int type) throws RemoteException {
            LogApi.i("CaaSCallService","setWakeUpTimelength : Timelength = "+type);
            callManager.setMode(type);
        }
        @Override
        public void setVideoRect(int displayType, int top, int left, int width,
                int height, int zOrder) throws RemoteException {
            LogApi.d("CaaSCallService", "enter setRegion : type = "+displayType+",left"+top+",top = "+left+", width = "+width+",height = "+height+",layer = "+zOrder);
            // The six values go to _CallApi.setRegion unchanged and in the order received, top
            // before left.
            _CallApi.setRegion(displayType, top, left, width, height, zOrder);
        }
        @Override
        public void dial(String appName, String appUserId, String outgoingNumber)
                throws RemoteException {
            LogApi.d("CaaSCallService", "enter initiateVideoCall : number = "+appName+",appUserId = "+appUserId);
             callManager.dial(appName, appUserId, outgoingNumber);
        }

        @Override
        public void setMute(int displayType, boolean mute) throws RemoteException {
            LogApi.d("CaaSCallService", "enter setVisible : type = "+displayType+",visible = "+mute);
            _CallApi.setVisible(displayType, mute);
        }

        @Override
        public void acceptCall(long callId) throws RemoteException {
            LogApi.d("CaaSCallService", "enter showVideoWindow : sessionId = "+callId);
            _CallApi.showVideoWindow(callId);
        }

        @Override
        public void hangUp(long callId) throws RemoteException {
            LogApi.d("CaaSCallService", "enter terminate : sessionId = "+callId);
            _CallApi.terminateCall(callId);
        }

        @Override
        public void stop() throws RemoteException {
            LogApi.d("CaaSCallService", "enter closeLocalView");
            _CallApi.closeLocalView();
        }

        @Override
        public void addCallback(String appName, CallCallback back) {
            appListeners.put(appName, back);
            callbacks.register(back);
        }

        @Override
        public void removeCallback(String appName, CallCallback back) {
            appListeners.remove(appName);
            callbacks.unregister(back);
        }

        @Override
        public void setPreviewSurface(Surface surface) throws RemoteException {
            // The three surface setters each hand the Surface to a different _CallApi creator;
            // this one uses createRemoteVideoSurface, setLocalSurface uses
            // createLocalPreviewSurface and setRemoteSurface uses createLocalVideoSurface.
            LogApi.d("CaaSCallService", "enter createRemoteVideoSurface");
            _CallApi.createRemoteVideoSurface(surface);
        }

        @Override
        public void setLocalSurface(Surface surface) throws RemoteException {
            LogApi.d("CaaSCallService", "enter createLocalPreviewSurface");
            _CallApi.createLocalPreviewSurface(surface);
        }

        @Override
        public void setRemoteSurface(Surface surface) throws RemoteException {
            LogApi.d("CaaSCallService", "enter createLocalVideoSurface");
            _CallApi.createLocalVideoSurface(surface);
        }

        @Override
        public void reportError(long sessionId, int state, String appUserId,
                String outgoingNumber) throws RemoteException {
            LogApi.i("CaaSCallService","wakeUpResponse : sessionId = "+sessionId+", callType = "+state+",appUserId = "+appUserId);
            // reportError and reportEvent pass all four values unchanged to the manager methods of
            // the same name.
            callManager.reportError(sessionId, state,  appUserId,
                    outgoingNumber);
        }

        @Override
        public void reportEvent(long sessionId, int state, String appUserId,
                String outgoingNumber) throws RemoteException {
            LogApi.d("CaaSCallService","enter accept : sessionId = "+sessionId+", callType = "+state+",appUserId = "+appUserId);
            callManager.reportEvent(sessionId, state,  appUserId,
                    outgoingNumber);
        }
    };

    public static void postEvent(String wEvent,  Bundle data, String appId) {

        LogApi.d("CaaSCallService", "postEvent wEvent = "+wEvent);
        CallCallback cListener = appListeners.get(appId);
        if (cListener != null) {
            // finishBroadcast follows the catch so a RemoteException still closes the broadcast
            // begun here; an appId with no mapped callback drops the event after the log line.
            callbacks.beginBroadcast();

            try {
                cListener.onResult(wEvent, data, appId);
            } catch ( RemoteException e) {
                LogApi.d("CaaSCallService", "postEvent RemoteException!");
            }
            callbacks.finishBroadcast();
        }
    }

    public CaaSCallService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Runs on every bind and calls init each time, before the binder is returned to the
        // client.
        callManager= CaaSCallManager.getInstance();
        callManager.init(this);
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
