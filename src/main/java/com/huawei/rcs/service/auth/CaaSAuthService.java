/*
 * Bound service that gives client apps the AuthStub binder. login and logout keep a map from the
 * given home number to the app's AuthCallback next to a RemoteCallbackList, the authenticate calls
 * are passed to CaaSAuthManager, and postEvent returns results to the callback mapped to a key.
 * onBind initializes the manager before handing out the binder, so its receiver is registered
 * before any request arrives.
 */
package com.huawei.rcs.service.auth;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.huawei.rcs.auth.AuthCallback;
import com.huawei.rcs.auth.AuthService.AuthStub;
import com.huawei.rcs.log.LogApi;

import java.util.HashMap;

public class CaaSAuthService extends Service {
    static final RemoteCallbackList<AuthCallback> listeners = new RemoteCallbackList<AuthCallback>();
    /**
     * Keyed by the homeNumber from login; a second login with the same key replaces the mapped
     * callback, and postEvent calls only the callback found here.
     */
    private static HashMap<String, AuthCallback> appListeners = new HashMap<String, AuthCallback>();
    private final AuthStub binder = new AuthStub() {

        @Override
        public void login(String homeNumber, AuthCallback callback) {
            appListeners.put(homeNumber, callback);
            listeners.register(callback);
        }

        @Override
        public void authenticateWithExtras(String appId, String homeNumber,
                String authenToken, String homeNumberAlias, Bundle extras)
                throws RemoteException {
            LogApi.d("CaaSAuthService", "enter getApplicationAuthWithParams : appPackageName= "+appId+", appName = "+homeNumber);
            CaaSAuthManager.getInstance().getApplicationAuthWithParams(appId,  homeNumber,
                    authenToken, homeNumberAlias, extras);
        }

        @Override
        public void logout(String homeNumber, AuthCallback callback) {
            appListeners.remove(homeNumber);
            listeners.unregister(callback);
        }
        @Override
        public void authenticate(String appId, String homeNumber,
                String authenToken, String homeNumberAlias)
                throws RemoteException {
            LogApi.d("CaaSAuthService", "enter getApplicationAuth : appPackageName= "+appId+", appName = "+homeNumber);
            CaaSAuthManager.getInstance().getApplicationAuth(appId,  homeNumber,
                    authenToken, homeNumberAlias);

        }
    };

    public static void postEvent(String wEvent, Bundle data, String homeNumber) {
        LogApi.d("CaaSAuthService","postEvent wEvent = "+wEvent);
        // An unknown key drops the event with only the log line above.
        AuthCallback aListener = appListeners.get(homeNumber);
        if (aListener != null) {
            // beginBroadcast and finishBroadcast must pair up, so finishBroadcast sits after the
            // catch and still runs when the client throws a RemoteException.
            listeners.beginBroadcast();
            try {
                aListener.onResult(wEvent,data,homeNumber);
            } catch (RemoteException e) {
                LogApi.d("CaaSAuthService","postEvent RemoteException!");
            }
            listeners.finishBroadcast();
        }
    }

    public CaaSAuthService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        CaaSAuthManager.getInstance().init(this);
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
