package by.pribevia.maxiphone.android.util;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;

import by.pribevia.maxiphone.android.HwRCSApplication;

import java.text.DecimalFormat;

public class PhoneUtil {

	/**
	 * Null for negatives; hours are shown only when non-zero, e.g. 3725 gives "01:02:05" and 125
	 * gives "02:05".
	 */
	public static String formatDuration(int second) {
		String durationText = null;
		if (second < 0) {// Of a negative.
			durationText = null;
		} else if (second == 0) {
			durationText = "00:00";
		} else {
			int hour = second / 3600;
			int minute = second / 60;
			int sec = second % 60;
			// minute counts total minutes, so it is reduced modulo 60 once hours are shown
			// separately.
			if (minute >= 60) {
				minute = minute % 60;
			}
			DecimalFormat df = new DecimalFormat("00");
			String hourText = df.format(hour);
			String minuteText = df.format(minute);
			String secText = df.format(sec);
			if (hour > 0) {
				durationText = hourText + ":" + minuteText + ":" + secText;
			} else {
				durationText = minuteText + ":" + secText;
			}
		}
		return durationText;
	}

	/**
	 * Make the system Notification disappears
	 *
	 * @param context
	 * @param NotifiId
	 *            Need to make the different IDs for the same disappeared
	 *            Notification.
	 */
	public static void cancelNotification(Context context, int NotifiId) {
		NotificationManager mNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		mNM.cancel(NotifiId);
	}

	/**
	 * Shows a notification that opens the given intent.
	 *
	 * @param context
	 * @param intent
	 * @param iconResId
	 * @param title
	 * @param msg
	 */
	public static void showNotification(Context context, Intent intent, int iconResId, final String title,
			final String msg) {
		HwRCSApplication.showNotification(context, title, msg,
				PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT), iconResId);
	}

	public static void callNumber(Context context, String number) {
		Uri uri = null;
		if (PhoneNumberUtils.isGlobalPhoneNumber(number)) {
			uri = Uri.parse("tel://" + number);
		} else {
			uri = Uri.fromParts("tel", number, "#");
		}
		if (uri != null) {
			// ACTION_CALL dials directly and needs the call permission.
			context.startActivity(new Intent(Intent.ACTION_CALL, uri));
		}
	}

	/**
	 * Checks whether the SIM card is ready
	 *
	 * @param context
	 *            caller context
	 * @return true if it is and false if not
	 */
	public static boolean isSimReady(Context context) {
		final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return TelephonyManager.SIM_STATE_READY == tm.getSimState();
	}

	public static boolean isValidPhoneNumber(String pNumber) {
		if (pNumber != null) {
			// Dashes, spaces and underscores are ignored, so "+375-29 123" passes; only one
			// leading '+' is allowed.
			String phoneNumber = pNumber.replace("-", "").replace(" ", "").replace("_", "");
			// Match "+974847" or "23244" for example
			return phoneNumber.matches("\\+?[0-9]+");
		} else {
			return false;
		}
	}

	/**
	 * Throws on null, unlike isValidPhoneNumber.
	 */
	public static String normalizePhoneNumber(String pNumber) {
		String phoneNumber = pNumber.replace("-", "").replace(" ", "").replace("_", "");
		return phoneNumber;
	}

}
