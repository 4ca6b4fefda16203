/*
 * A static front for one preferences file. Before init, every put is dropped and every get returns
 * its default. After the first successful init, later init calls are ignored, even with a
 * different file name.
 */
package by.pribevia.maxiphone.android.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefsHelper {
	private static SharedPreferences prefs;
	private static SharedPreferences.Editor editor;

	public static  synchronized void init(Context context, String spFile) {
		if (prefs == null || editor == null) {
			prefs = context.getSharedPreferences(spFile,
					Context.MODE_PRIVATE);
			editor = prefs.edit();
		}
	}

	public static void putString(String key, String value) {
		if (editor != null) {
			editor.putString(key, value);
			editor.commit();
		}
	}

	public static void putBoolean(String key, boolean value) {
		if (editor != null) {
			editor.putBoolean(key, value);
			editor.commit();
		}
	}

	public static String getString(String key, String defValue) {
		return prefs != null ? prefs.getString(key, defValue) : defValue;
	}

	public static boolean getBoolean(String key, boolean defValue) {
		return prefs != null ? prefs.getBoolean(key, defValue) : defValue;
	}
}
