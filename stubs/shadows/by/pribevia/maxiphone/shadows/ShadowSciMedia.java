package by.pribevia.maxiphone.shadows;

import android.content.Context;
import android.media.AudioManager;

import com.huawei.sci.SciMedia;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the audio device of the native media engine behind com.huawei.sci.SciMedia: the
 * engine routes the call's audio to the route the code asks for (CallApi.AUDIO_ROUTE_EARPHONE 0,
 * HANDFREE 1, BLUETOOTH 2, DEFAULT 3) through the phone's AudioManager, on the context the engine
 * was handed at start (ShadowHmeAudio). Everything else keeps the default (0 / false / null) answer.
 */
@Implements(value = SciMedia.class, isInAndroidSdk = false)
public class ShadowSciMedia {

    @Implementation
    protected static int switchSpkToX(int pos) {
        Context context = ShadowHmeAudio.context();
        if (context == null || pos < 0 || pos > 3) {
            return 1;
        }
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setSpeakerphoneOn(pos == 1);
        audioManager.setBluetoothScoOn(pos == 2);
        return 0;
    }
}
