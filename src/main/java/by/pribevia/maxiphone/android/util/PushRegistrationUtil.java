/*
 * Registers the device for cloud push and switches push on or off through PushApi. initPushFromDm
 * is the entry point: it reads the sender id from DM config, checks PushApi support and Google
 * Play services, records whether the push tip should be shown, and then registers or disables
 * push. The registration id is stored with the app version code in the "gcm_setting_name"
 * preferences, and getRegistrationId treats an id saved under a different version as absent. The
 * class works on shared static state: preferences is created lazily by initPreferences, and
 * context must be set through setContext before the enable and disable calls, which read it.
 * Network-facing work runs on new threads through the three Runnable fields.
 */
package by.pribevia.maxiphone.android.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.push.PushApi;
import com.huawei.rcs.system.SysApi;

public class PushRegistrationUtil {

	private static final String TAG = "GCMUtil";

	private static final String PROPERTY_SENDER_ID = "sender_id";
	private static final String PROPERTY_REG_ID = "registration_id";
	private static final String PROPERTY_APP_VERSION = "appVersion";
	private static final String PROPERTY_CLIENT_IS_SHOW_PUSH_TIP = "client_is_show_push_tip";
	private static final int MAX_CYCLE_TIMES = 3;
	private static final int THREAD_SLEEP_TIME = 5000;

	private static SharedPreferences preferences;
	private static String senderId;
	private static Context context;
	private static void onInit() {

	}

	private static Runnable registerTask = new Runnable() {
		public void run() {
			String registrationId = requestRegistrationId();
			// An id is accepted only if it is longer than one character. Otherwise push is
			// disabled so the server does not keep a stale id.
			if (registrationId.length() > 1) {
				saveRegistrationId(context, registrationId);
				sendEnablePush();
			} else {
				LogApi.d(TAG, "Device registered, registrationId length < 1");
				sendDisablePush();
			}
		}
	};

	private static Runnable enablePushTask = new Runnable() {

		@Override
		public void run() {
			sendEnablePush();

		}
	};

	private static Runnable disablePushTask = new Runnable() {

		@Override
		public void run() {
			sendDisablePush();

		}
	};

	public static void stopPushInBackground() {

		sendDisablePushInBackground();
	}

	public static void setContext(Context contextIn) {
		context = contextIn;
	}

	/**
	 * This does not call initPreferences, so one of the initializing getters or savers has to run
	 * first. Saving the version code lets getRegistrationId discard the id after an app update.
	 */
	public static void saveRegistrationId(Context context, String regId) {
		final int appVersion = getAppVersionCode(context);
		LogApi.i(TAG, "Saving regId on app version " + appVersion + " regId = "
				+ regId);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(PROPERTY_REG_ID, regId);
		editor.putInt(PROPERTY_APP_VERSION, appVersion);
		editor.commit();
	}

	public static void saveClientIsShowPush(Context context, boolean flag) {
		initPreferences(context);
		LogApi.i(TAG, "Saving ClientIsShowPush =" + flag);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(PROPERTY_CLIENT_IS_SHOW_PUSH_TIP, flag);
		editor.commit();
	}

	public static void setSenderId(String senderIdIn) {
		senderId = senderIdIn;
	}

	public static String requestRegistrationId() {

		onInit();
		String registrationId = "";
		// Checks up to MAX_CYCLE_TIMES (3) times, sleeping THREAD_SLEEP_TIME (5000 ms) after each
		// check that has no usable id, so a call can block for about 15 seconds. That is why it
		// runs on a background thread.
		for (int i = 0; i < MAX_CYCLE_TIMES; i++) {
			LogApi.d(TAG, "Device registered, CYCLE_TIMES i = " + i);

			if (registrationId.length() > 1) {

				LogApi.d(TAG, "Device registered, registrationId="
						+ registrationId);
				break;
			} else {
				if (i == MAX_CYCLE_TIMES) {
					break;
				} else {
					sleepBeforeRetry();
				}
			}
		}
		return registrationId;
	}

	public static void checkRegistration(Context context) {
		String registrationId = getRegistrationId(context);
		// With no valid stored id it starts a fresh registration, and otherwise it just re-enables
		// push with the stored id. Both paths run off the calling thread.
		if (registrationId.length() < 1) {
			LogApi.i(TAG, "regid.isEmpty()");
			registerInBackground();
		} else {
			LogApi.i(TAG, "Already registered. regId = " + registrationId);
			sendEnablePushInBackground();
		}
	}

	public static void saveSenderId(Context context, String senderId) {
		initPreferences(context);
		LogApi.i(TAG, "Saving senderId =" + senderId);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(PROPERTY_SENDER_ID, senderId);
		editor.commit();
	}

	public static String getRegistrationId(Context context) {
		initPreferences(context);
		String registrationId = preferences.getString(PROPERTY_REG_ID, "");
		if (registrationId.length() < 1) {
			LogApi.i(TAG, "Registration not found.");
			registrationId = "";
		} else {
			// The version defaults to Integer.MIN_VALUE, so an id stored without a version does
			// not match an ordinary version code. For example, an id saved under version 12 reads
			// as "" once the app reports 13.
			int registeredVersion = preferences.getInt(PROPERTY_APP_VERSION,
					Integer.MIN_VALUE);
			int currentVersion = getAppVersionCode(context);
			if (registeredVersion != currentVersion) {
				LogApi.i(TAG, "App version changed.");
				registrationId = "";
			}
		}

		return registrationId;
	}

	public static boolean sendEnablePush() {
		boolean isSuccess = false;
		LogApi.d(TAG, "sendEnablePush ");
		String registrationId = getRegistrationId(context);
		// Push is only enabled with a valid stored id. The return value says whether an id was
		// sent, not whether PushApi succeeded.
		if (registrationId.length() < 1) {
			LogApi.d(TAG, "sendEnablePush  length < 1 registrationId = "
					+ registrationId);
		} else {
			PushApi.enablePush(0, registrationId);
			isSuccess = true;
		}
		return isSuccess;
	}

	public static String getSenderId(Context context) {
		initPreferences(context);
		String senderId = preferences.getString(PROPERTY_SENDER_ID, "");
		return senderId;
	}

	public static boolean sendDisablePush() {
		boolean isSuccess = false;
		LogApi.d(TAG, "sendDisablePush ");
		String registrationId = getRegistrationId(context);
		int length = registrationId.length();
		// A disable request is sent even without a stored id, with a null id, but only a request
		// carrying an id counts as success.
		if (length < 1) {
			LogApi.d(TAG, "sendDisablePush  length < 1 registrationId = "
					+ registrationId);
			PushApi.disablePush(0, null);
		} else {
			PushApi.disablePush(0, registrationId);
			isSuccess = true;
		}
		return isSuccess;
	}

	public static boolean isNeedPush(Context context) {
		initPreferences(context);
		// Push is wanted by default when the flag has never been stored.
		boolean needPush = preferences.getBoolean("is_need_push", true);
		return needPush;
	}

	private static void registerInBackground() {
		Thread registerT = new Thread(registerTask);
		registerT.start();
	}

	public static boolean checkPlayServices(Context context) {
		int resultCode = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(context);
		// Both failure kinds return false, and only the log text tells a user-recoverable error
		// from an unsupported device.
		if (resultCode != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				LogApi.i(TAG, "This device no google account.");
			} else {
				LogApi.i(TAG, "This device is not supported.");
			}
			return false;
		}
		return true;
	}

	private static void sendEnablePushInBackground() {

		Thread enablePush = new Thread(enablePushTask);
		enablePush.start();

	}

	public static void initPushFromDm(Context context) {
		String senderId = SysApi
				.getDMConfig("./HuaweiExt/OpenApi/SenderID");
		LogApi.d(TAG, "senderId from DM is: " + senderId);
		// A missing or empty sender id hides the push tip, and nothing is registered.
		if (null != senderId && senderId.length() >= 1) {
			LogApi.d(TAG, "PushApi.isSupportPush() = "
					+ PushApi.isSupportPush() + " checkPlayServices(this)="
					+ checkPlayServices(context));
			if (!PushApi.isSupportPush() || !checkPlayServices(context)) { // Not supported
				saveClientIsShowPush(context, false);
			} else {
				// needPush is read before any preference is rewritten, so a sender change does not
				// affect it.
				boolean needPush = isNeedPush(context);
				String oldSenderId = getSenderId(context);
				if (!senderId.equals(oldSenderId)) {// SenderId is changed.
					LogApi.d(TAG, "reset registrationId  senderId="
							+ senderId + " oldSenderId=" + oldSenderId);
					// A new sender id makes the old registration unusable. Clearing the stored id
					// makes checkRegistration register again.
					saveSenderId(context, senderId);
					saveRegistrationId(context, "");
				}
				saveClientIsShowPush(context, true);
				LogApi.d(TAG, "isNeedPush=" + needPush + " SenderId=" + senderId);
				if (needPush) {
					setSenderId(senderId);
					checkRegistration(context);
				} else {
					stopPushInBackground();
				}
			}
		} else {
			LogApi.d(TAG, "senderId from DM ,length < 1");
			saveClientIsShowPush(context, false);
		}
	}

	private static void sendDisablePushInBackground() {

		Thread disablePush = new Thread(disablePushTask);
		disablePush.start();
	}

	private static void sleepBeforeRetry() {
		try {
			Thread.sleep(THREAD_SLEEP_TIME);
		} catch (InterruptedException e) {
			LogApi.d(TAG, e.getMessage());
		}
	}

	private static void initPreferences(Context context) {
		if (preferences == null) {
			// The preferences come from the first context passed in and are cached, so later
			// contexts are ignored.
			preferences = context.getSharedPreferences("gcm_setting_name", 0);
		}
	}

	private static int getAppVersionCode(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			int versionCode = packageInfo.versionCode;
			LogApi.i(TAG, "App version = " + versionCode);
			return versionCode;
		} catch (PackageManager.NameNotFoundException e) {

			// A missing own package is turned into an unchecked exception, so every caller of
			// getAppVersionCode, such as getRegistrationId and saveRegistrationId, can throw.
			throw new RuntimeException("Could not get package name: " + e);
		}
	}
}
