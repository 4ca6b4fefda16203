/*
 * Receives Firebase token refreshes and stores the new token through PushManager. When the IMS
 * connection is up, it immediately re-enables push with that token.
 */
package by.pribevia.maxiphone.android.push.google;

import android.text.TextUtils;
import android.util.Log;

import by.pribevia.maxiphone.android.push.PushManager;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.login.LoginApi;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private void handleToken(String registrationId) {
        // Null or empty tokens are ignored, so a previously saved id is kept.
        if (!TextUtils.isEmpty(registrationId)) {
            PushManager.saveRegId(this, registrationId);
            // While disconnected only the token is saved; a later enablePush call reads it.
            if (LoginApi.isImsConnected()) {
                PushManager.enablePush(this);
            }
        }
    }

    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        LogApi.d("MyFirebaseIIDService", "Refreshed token received");
        Log.d("MyFirebaseIIDService", "Refreshed token received");
        handleToken(refreshedToken);
    }
}
