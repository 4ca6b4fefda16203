package by.pribevia.maxiphone.shadows;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.huawei.sci.SciPushCb;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the native push module behind com.huawei.sci.SciPush and the RCS push server it
 * registers with. It keeps the push configuration the code sets and the push token registered
 * with the server. enablePush registers a token (only a non-empty token with a known OS type is
 * taken), disablePush removes the registered one; each is answered later on the main looper
 * through SciPushCb with state 0 (done) or 1 (refused).
 */
@Implements(className = "com.huawei.sci.SciPush", isInAndroidSdk = false)
public class ShadowSciPush {
    private static final Map<String, String> config = new HashMap<String, String>();
    private static String registeredToken;

    /** The token the push server holds for this client, or null. */
    public static synchronized String registeredToken() {
        return registeredToken;
    }

    @Resetter
    public static synchronized void reset() {
        config.clear();
        registeredToken = null;
    }

    @Implementation
    protected static synchronized int setCfgValue(int major, int minor, String value) {
        config.put(major + "/" + minor, value);
        return 0;
    }

    @Implementation
    protected static synchronized String getCfgValue(int major, int minor) {
        return config.get(major + "/" + minor);
    }

    @Implementation
    protected static synchronized boolean getIsSupportPush() {
        return "1".equals(config.get("0/0"));
    }

    @Implementation
    protected static synchronized int enablePush(int lang, String token) {
        final boolean taken = !TextUtils.isEmpty(token) && config.get("0/4") != null;
        if (taken) {
            registeredToken = token;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                SciPushCb.pushCbSetPush(taken ? 0 : 1);
            }
        });
        return 0;
    }

    @Implementation
    protected static synchronized int disablePush(int lang, String token) {
        final boolean removed = registeredToken != null
                && ("NULL".equals(token) || registeredToken.equals(token));
        if (removed) {
            registeredToken = null;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                SciPushCb.pushCbSetUnPush(removed ? 0 : 1);
            }
        });
        return 0;
    }
}
