/*
 * Keeps the push registration id and a Play Services availability flag in one private preferences
 * file, and uses them to turn push on or off through PushApi. init must run first so the flag is
 * stored, because enablePush does nothing while the flag is false or missing.
 */
package by.pribevia.maxiphone.android.push;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.rcs.log.LogApi;
import by.pribevia.maxiphone.android.util.PushRegistrationUtil;
import com.huawei.rcs.push.PushApi;

public class PushManager {

    /**
     * Created lazily on first use and shared by all the static methods; every method that reads or
     * writes it calls initPrefs first.
     */
    private static SharedPreferences prefs = null;

    private static void initPrefs(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("gcm_setting_name", Context.MODE_PRIVATE);
        }
    }

    public static void init(Context context) {
        PushApi.init(context);
        initPrefs(context);
        prefs.edit().putBoolean("IS_GOOGLE_PLAY_SERVICES_AVAILABLE", PushRegistrationUtil.checkPlayServices(context)).apply();
    }

    public static void saveRegId(Context context, String registrationId) {
        initPrefs(context);

        LogApi.i("XSPushService", "Saving regId on app");
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("registration_id", registrationId);
        editor.apply();
    }

    public static void enablePush(Context v) {
        initPrefs(v);
        boolean isPlaySrvExists = prefs.getBoolean("IS_GOOGLE_PLAY_SERVICES_AVAILABLE", false);
        LogApi.d("XSPushService", "enablePush isPlaySrvExist =" + isPlaySrvExists);

        if (isPlaySrvExists) {
            String registrationId = getRegId(v);
            LogApi.d("XSPushService", "registrationId loaded");

            // An empty saved id, which getRegId returns when none was stored, stops here without
            // touching PushApi.
            if (registrationId.length() < 1) {
                LogApi.e("XSPushService", " registrationId.length < 1, token post abort");
            } else {
                PushApi.setConfig(0, 4, "Android_FCM");
                PushApi.enablePush(0, registrationId);
            }
        }
    }

    public static void disablePush(Context v) {
        LogApi.d("XSPushService", "disablePush ");
        String registrationId = getRegId(v);

        // With no saved id, PushApi.disablePush is still called, with null in place of the id.
        if (registrationId.length() < 1) {
            LogApi.d("XSPushService", "registrationId.length < 1");
            PushApi.disablePush(0, null);
            return;
        }

        PushApi.disablePush(0, registrationId);

    }

    /* Private methods */

    private static String getRegId(Context context) {
        initPrefs(context);
        return prefs.getString("registration_id", "");
    }

}
