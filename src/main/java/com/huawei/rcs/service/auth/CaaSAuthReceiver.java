/*
 * Receives the locally broadcast application-auth result, reads the result flag, type, app key and
 * bundle from the intent and hands them to the CaaSAuthManager singleton; a null action or any
 * other action is ignored.
 */
package com.huawei.rcs.service.auth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.rcs.log.LogApi;

public class CaaSAuthReceiver extends BroadcastReceiver {

    public CaaSAuthReceiver() {
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        CaaSAuthManager authManager = CaaSAuthManager.getInstance();
        String action = intent.getAction();
        if (null == action) {
            LogApi.e("CaaSAuthReceiver", "CaaSAuthReceiver action is null");
            return;
        }
        if (action.equals("com.huawei.rcs.call.BROADCAST_APPLICATION_AUTH_RESULT")) {
            // Missing extras default to false and 0, so an intent without them is handled as a
            // failed auth.
            boolean bRet = intent.getBooleanExtra("auth_result", false);
            int authType = intent.getIntExtra("auth_type", 0);
            try {
                String appKey = intent.getStringExtra("app_key");
                Bundle bundle = intent.getBundleExtra("app_bundle");
                authManager.handleAuthResult(bRet, authType, appKey, bundle);
            } catch(Exception e) {
                LogApi.e("CaaSAuthReceiver", "CaaSAuthReceiver exception : " + e.getMessage());
            }
        }
    }

}
