/*
 * Singleton that turns application-auth requests into AuthApi broadcasts and turns the returned
 * result into an event for the requesting app. A request with any null argument fails at once.
 * Otherwise the answer comes back through the CaaSAuthReceiver that init registers locally, and
 * handleAuthResult posts success with the logged-in user name, or failure, through
 * CaaSAuthService.postEvent, keyed by a string the caller supplied.
 */
package com.huawei.rcs.service.auth;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.huawei.rcs.caassys.AuthApi;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.login.LoginApi;

public class CaaSAuthManager {

    private static String tag="CaaSAuthManager";
    private static CaaSAuthManager instance = null;
    private CaaSAuthReceiver receiver = null;

    /**
     * The unsynchronized check skips locking once the instance exists; ensureInstance rechecks
     * under the class lock so concurrent first calls create one instance.
     */
    public static CaaSAuthManager getInstance() {
        if (instance == null) {
            ensureInstance();
        }
        return instance;
    }
    protected static synchronized void ensureInstance() {
        if (instance == null) {
            instance = new CaaSAuthManager();
        }
    }

    /**
     * The third argument is the lookup key in CaaSAuthService, so it must equal the homeNumber the
     * app gave to login for the event to reach it.
     */
    public static void postAppAuthResult(boolean retcode, String homeNumber, String appKey){
        LogApi.d(tag, "enter postAppHpNumber : retCode = "+retcode+",homeNumber = "+homeNumber);
        Bundle bundle = new Bundle();
        bundle.putString("app_home_number", homeNumber);
        bundle.putBoolean("app_auth_retcode",retcode);
        CaaSAuthService.postEvent("com.huawei.rcs.caasompaidl.BROADCAST_APPLICATION_AUTH_RESLULT", bundle, appKey);
    }

    public void init(Context context) {
        LogApi.d(tag, "enter init!");
        // A non-null receiver means registration already happened, so repeated calls, such as one
        // per onBind, do not register twice.
        if (receiver != null) {
            return;
        }
        receiver = new CaaSAuthReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.huawei.rcs.call.BROADCAST_APPLICATION_AUTH_RESULT");
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, intentFilter);
    }

    public void getApplicationAuth(String appId, String homeNumber, String authenToken, String homeNumberAlias) {
        // On a null argument the failure is posted keyed by homeNumberAlias and nothing is sent;
        // otherwise the request goes out with type 0 and an empty Bundle.
        if(homeNumber == null || authenToken == null || homeNumberAlias == null || appId == null){
            postAppAuthResult(false, null, homeNumberAlias);
            return;
        }
        AuthApi.sendGainAuthBroadCast(homeNumber, authenToken, homeNumberAlias, appId, 0, new Bundle());
    }

    public void getApplicationAuthWithParams(String appId, String homeNumber, String authenToken, String homeNumberAlias, Bundle bundle){
        if(homeNumber == null || authenToken == null || homeNumberAlias == null || appId == null || bundle == null){
            postAppAuthResult(false, null, homeNumberAlias);
            return;
        }
        AuthApi.sendGainAuthBroadCast(homeNumber, authenToken, homeNumberAlias, appId, 0, bundle);
    }

    public void handleAuthResult(boolean bRet, int authType, String appId, Bundle bundle) {
        LogApi.d(tag, "enter handleAuthResult : authResult="+bRet+",authType = "+authType);

        if (!bRet) {
            postAppAuthResult(false,  null, appId);
            return;
        }

        // auth type 0 asks for the home number of the logged-in user
        if (authType == 0) {
            // A null last user name is reported as failure. With bRet true and any authType other
            // than 0, for example 1, nothing is posted at all.
            String hpNumber = LoginApi.getLastUserName();
            if (hpNumber != null) {
                postAppAuthResult(true, hpNumber, appId);
            } else {
                postAppAuthResult(false,  null, appId);
            }
        }
    }
}//end class
