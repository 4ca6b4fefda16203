/*
 * Hands the stored context to native code through setAndroidObjects, then registers a receiver
 * held by a static AudioDeviceAndroid for SCO audio state, wired headset plug and Bluetooth
 * headset state and connection changes. onCreate must run before onDestroy, because onDestroy
 * unregisters through the context that onCreate stores in static state.
 */
package com.huawei.hme;

import android.content.Context;
import android.content.IntentFilter;
import android.util.Log;

import com.huawei.AudioDeviceAndroid;

public class Audio {

	private static AudioDeviceAndroid Boradcast = new AudioDeviceAndroid();
	private static Context mCtx = null;

	public static void onCreate(Context ctx) {
		Log.i("AudioDeviceMonitor", "AudioDeviceMonitor onCreate in");
		mCtx = ctx;
		Context ContextObject = mCtx;
		setAndroidObjects(ContextObject, "com/huawei/AudioDeviceAndroid");
		IntentFilter Boradcastfilter = new IntentFilter();
		Boradcastfilter.addAction("android.media.SCO_AUDIO_STATE_CHANGED");
		Boradcastfilter.addAction("android.intent.action.HEADSET_PLUG");
		Boradcastfilter.addAction("android.bluetooth.headset.action.STATE_CHANGED");
        Boradcastfilter.addAction("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED");
		mCtx.registerReceiver(Boradcast.broadcastReceiver, Boradcastfilter);
		Log.i("AudioDeviceMonitor", "AudioDeviceMonitor onCreate out");
	}

   public static void onDestroy() {
	   Log.i("AudioDeviceMonitor", "AudioDeviceMonitor onDestroy in");
	   // mCtx is null until onCreate has run, so calling this first fails; the receiver
	   // unregistered is the same static instance that onCreate registered.
	   mCtx.unregisterReceiver(Boradcast.broadcastReceiver);
	   Log.i("AudioDeviceMonitor", "AudioDeviceMonitor onDestroy out");
   }

	private native static void setAndroidObjects(Context context,
			String deviceClassPath);
}
