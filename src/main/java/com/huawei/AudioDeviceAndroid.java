package com.huawei;

import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.util.Log;

/**
 * Audio device monitor of the media engine (registered by com.huawei.hme.Audio). Headset plug and
 * Bluetooth SCO/headset changes are handed to the engine, which picks the audio route.
 */
public class AudioDeviceAndroid {
    private static final String TAG = "AudioDeviceAndroid";

    /** Extra of the legacy "android.bluetooth.headset.action.STATE_CHANGED" broadcast. */
    private static final String EXTRA_HEADSET_STATE = "android.bluetooth.headset.extra.STATE";

    /**
     * Every broadcast is forwarded with its action, even one without a state extra, which is
     * passed as -1.
     */
    public BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            int state = getState(intent, action);
            Log.i(TAG, "onReceive action = " + action + ", state = " + state);
            onAudioDeviceChanged(action, state);
        }
    };

    /**
     * The state extra of each monitored broadcast; -1 when the broadcast carries none.
     */
    private static int getState(Intent intent, String action) {
        if ("android.media.SCO_AUDIO_STATE_CHANGED".equals(action)) {
            return intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1);
        } else if (Intent.ACTION_HEADSET_PLUG.equals(action)) {
            // The plug broadcast's "state" extra is 0 for unplugged and 1 for plugged.
            return intent.getIntExtra("state", -1);
        } else if ("android.bluetooth.headset.action.STATE_CHANGED".equals(action)) {
            return intent.getIntExtra(EXTRA_HEADSET_STATE, -1);
        } else {
            // Any other action is read as a BluetoothProfile connection change; an action without
            // that extra also gives -1.
            return intent.getIntExtra(BluetoothProfile.EXTRA_STATE, -1);
        }
    }

    /**
     * The action string goes to the engine unchanged, so the engine tells the sources apart by it.
     */
    private static native void onAudioDeviceChanged(String action, int state);
}
