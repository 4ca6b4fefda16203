package by.pribevia.maxiphone.shadows;

import android.content.Context;

import com.huawei.hme.Audio;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the native audio device of the media engine behind com.huawei.hme.Audio: it keeps
 * the context the engine is handed at start (setAndroidObjects), on which it reaches the phone's
 * AudioManager (see ShadowSciMedia).
 */
@Implements(value = Audio.class, isInAndroidSdk = false)
public class ShadowHmeAudio {
    private static Context context;

    static Context context() {
        return context;
    }

    @Implementation
    protected static void setAndroidObjects(Context ctx, String deviceClassPath) {
        context = ctx;
    }
}
