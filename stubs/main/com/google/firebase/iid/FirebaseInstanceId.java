// Stand-in for com.google.firebase.iid.FirebaseInstanceId (Firebase instance id, not served here).
package com.google.firebase.iid;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.security.SecureRandom;

/**
 * The instance id of the app and the token the FCM service issues for it. When the app's process
 * starts (FirebaseInitProvider) on a device with Play services, the token kept from an earlier
 * start is loaded; on the first start a token is issued here, as the service would issue one (a
 * random instance id and a random secret part), kept in the library's own preferences and
 * announced later on the main looper with the token refresh event
 * (com.google.firebase.INSTANCE_ID_EVENT) to the app's instance id service. Without Play services
 * no token is issued and getToken answers null.
 */
public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private String token;

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /**
     * Unlike the library, a missing token is not fetched on this call.
     */
    public String getToken() {
        return token;
    }

    /** The library's start in the app's process. */
    public static void start(final Context context) {
        if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) != ConnectionResult.SUCCESS) {
            return;
        }
        final SharedPreferences store = context.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE);
        INSTANCE.token = store.getString("token", null);
        if (INSTANCE.token != null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                SecureRandom random = new SecureRandom();
                byte[] id = new byte[8];
                byte[] secret = new byte[96];
                random.nextBytes(id);
                random.nextBytes(secret);
                int flags = Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP;
                INSTANCE.token = Base64.encodeToString(id, flags) + ":" + Base64.encodeToString(secret, flags);
                store.edit().putString("token", INSTANCE.token).apply();
                context.startService(new Intent(FirebaseInstanceIdService.ACTION_INSTANCE_ID_EVENT)
                        .setPackage(context.getPackageName()));
            }
        });
    }
}
