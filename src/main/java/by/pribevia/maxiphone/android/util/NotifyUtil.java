/*
 * Plays the notification sound and vibration for incoming messages, unless a call is active. A
 * static flag blocks further alerts for 3 seconds. The handler turns the flag off (3), turns it
 * back on 3000 ms later (2), and plays the alert (1). Three preference keys, each defaulting to
 * true, control the alert as a whole, the sound, and the vibration.
 */
package by.pribevia.maxiphone.android.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;

import com.huawei.rcs.log.LogApi;

public class NotifyUtil {
	private final String tag = "IM_" + this.getClass().getSimpleName();
	protected Context context;
	/**
	 * Static, so the 3-second block applies across all instances.
	 */
	private static boolean needNotify = true;

	public NotifyUtil(Context context) {
		this.context = context;
	}

	/**
	 * 播放提示音
	 * */
	private void playRingtone() {
		boolean needPlayRing = SharedPrefsHelper.getBoolean(
				"key_request_sound_notify", true);
		if (needPlayRing) {
			LogApi.d(tag, "startRing() to play");
			Uri notification = RingtoneManager
					.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			Ringtone r = RingtoneManager.getRingtone(context, notification);
			if (r != null) {
				if (r.isPlaying()) {
					r.stop();
				}
				r.play();
			}
		}
	}

	/**
	 * 收到消息震动
	 */
	private void vibrate() {
		AudioManager audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		boolean needVibrate = SharedPrefsHelper.getBoolean(
				"key_request_vibrate_notify", true);
		// Vibrates only when the setting allows it and the ringer mode allows vibration according
		// to shouldVibrate.
		if (needVibrate && audioManager != null
				&& audioManager.shouldVibrate(AudioManager.VIBRATE_TYPE_RINGER)) {
			LogApi.d(tag, "startVibrate() to vibrate");
			Vibrator vibrator = (Vibrator) context
					.getSystemService(Context.VIBRATOR_SERVICE);
			if (vibrator != null) {
				vibrator.cancel();
				// Cancelling first stops any vibration already running. The pattern waits 500 ms,
				// then vibrates for 500 ms, and -1 means it does not repeat.
				vibrator.vibrate(new long[] { 500l, 500l }, -1);
			}
		}
	}

	public void ringAndVibrate() {
		if(CallUtil.hasActiveCallSession()){
			return;
		}
		LogApi.d(tag, "ringAndVibrateNotify() mIsNeedNotify=" + needNotify);
		// The flag is read here but changed only when the handler processes messages 3 and 2. The
		// 3-second block therefore starts when message 3 runs.
		boolean canRingVibrate = needNotify;
		if (canRingVibrate) {
			handler.sendEmptyMessage(3);
			handler.sendEmptyMessageDelayed(2, 3000);
			handler.sendEmptyMessage(1);
		}
	}

	/**
	 * Created with the no-argument constructor, so the handler runs on the looper of the thread
	 * that builds this object.
	 */
	protected Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				boolean needPlayRing = SharedPrefsHelper.getBoolean(
						"key_request_notify", true);
				if (needPlayRing) {
					playRingtone();
					vibrate();
				}
				break;

			case 2:
				needNotify = true;
				break;
			case 3:
				needNotify = false;
				break;
			}
		}
	};
}
