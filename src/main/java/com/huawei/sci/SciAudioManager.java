/*
 * Snapshots and reapplies device audio routing around a call, keeping two class-wide snapshots:
 * one for the system's own state and one for the SDK's state. Each save method reads the
 * speakerphone, Bluetooth A2DP and microphone-mute flags from the AudioManager into its snapshot,
 * and the matching restore method writes the speakerphone and A2DP flags back. A save must come
 * before its restore, and each new save replaces the previous snapshot. clearSdkCfg returns the
 * SDK snapshot to its initial all-off values.
 */
package com.huawei.sci;

import android.content.Context;
import android.media.AudioManager;

/**
 * Audio Status Controller.
 * Saves and restores the audio state (speakerphone, Bluetooth A2DP, microphone mute)
 * of the system and of the SDK.
 * 1,while start call,save audio state.
 * 2,while stop call,restore audio state.
 */
public class SciAudioManager {
	private static final String TAG = "SCI";
	/**
	 * Until saveSysCfg runs, this holds all-false defaults, so restoreSysCfg would turn both
	 * speakerphone and A2DP off.
	 */
	private static AudioInfo sysAudioInfo = new AudioInfo();
	private static AudioInfo sdkAudioInfo = new AudioInfo();
	static class AudioInfo {
		boolean isSpeakerphoneOn = false;
		boolean isBluetoothA2dpOn = false;
		boolean isMicrophoneMute = false;
		/**
		 * No save method writes this; only clearSdkCfg sets it, back to 0.
		 */
		int streamVolume = 0;
		@Override
		public String toString() {
			return "AudioInfo [ isBluetoothA2dpOn="
					+ isBluetoothA2dpOn
					+ " isMicrophoneMute=" + isMicrophoneMute + " streamVolume=" + streamVolume + "]";
		}
	}
	
	public static void saveSysCfg(Context context){
		// A null context leaves the previous snapshot unchanged.
		if (null != context) {
			AudioManager audioManager = (AudioManager) context
					.getSystemService(Context.AUDIO_SERVICE);
			sysAudioInfo.isSpeakerphoneOn = audioManager.isSpeakerphoneOn();
			sysAudioInfo.isBluetoothA2dpOn = audioManager.isBluetoothA2dpOn();
			sysAudioInfo.isMicrophoneMute = audioManager.isMicrophoneMute();
			if (sysAudioInfo.isMicrophoneMute){
				SciLog.d(TAG, "###_RTo Care, Get System Microphone state is Mute.");
			}
			SciLog.d(TAG, "SciAudioManager.saveSysCfg[" + sysAudioInfo.toString() + "]");
		}
	}
	
	public static void	saveSdkCfg(Context context){
		if (null != context) {
			AudioManager audioManager = (AudioManager) context
					.getSystemService(Context.AUDIO_SERVICE);
			sdkAudioInfo.isSpeakerphoneOn = audioManager.isSpeakerphoneOn();
			sdkAudioInfo.isBluetoothA2dpOn = audioManager.isBluetoothA2dpOn();
			sdkAudioInfo.isMicrophoneMute = audioManager.isMicrophoneMute();
			SciLog.d(TAG, "SciAudioManager.saveSdkConfig[" + sdkAudioInfo.toString() + "]");
		}
	}
	
	public static void restoreSysCfg(Context context){
		SciLog.d(TAG, "SciAudioManager.restoreSysCfg()");
		if (null != context) {
			AudioManager audioManager = (AudioManager) context
					.getSystemService(Context.AUDIO_SERVICE);
			if (sysAudioInfo != null) {
				// Only speakerphone and A2DP are applied; the saved mute flag is not written back.
				audioManager.setSpeakerphoneOn(sysAudioInfo.isSpeakerphoneOn);
				audioManager.setBluetoothA2dpOn(sysAudioInfo.isBluetoothA2dpOn);
				SciLog.d(TAG, "SciAudioManager.restoreSysCfg[" + sysAudioInfo.toString() + "]");
			}
		}
	}
	
	public static void	restoreSdkCfg(Context context){
		SciLog.d(TAG, "SciAudioManager.restoreSdkConfig()");
		if (null != context) {
			AudioManager audioManager = (AudioManager) context
					.getSystemService(Context.AUDIO_SERVICE);
			if (sdkAudioInfo != null) {
				audioManager.setSpeakerphoneOn(sdkAudioInfo.isSpeakerphoneOn);
				audioManager.setBluetoothA2dpOn(sdkAudioInfo.isBluetoothA2dpOn);
				SciLog.d(TAG, "SciAudioManager.restoreSdkCfg[" + sdkAudioInfo.toString() + "]");
			}
		}
	}
	
	public static void	clearSdkCfg(Context context){
		if (sdkAudioInfo != null){
			// The chained assignment sets all three flags to false, matching a freshly created
			// AudioInfo.
			sdkAudioInfo.isBluetoothA2dpOn = sdkAudioInfo.isMicrophoneMute = sdkAudioInfo.isSpeakerphoneOn = false;
			sdkAudioInfo.streamVolume = 0;
		}
	}
}
