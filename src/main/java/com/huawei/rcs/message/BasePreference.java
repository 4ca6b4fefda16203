/*
 * Keeps one process-wide SharedPreferences file in static fields and gives subclasses typed read
 * and write helpers over it. initPreference must run first: until then each commit helper does
 * nothing and each getter returns the default it was given. Each commit helper writes one key and
 * commits it at once.
 */
package com.huawei.rcs.message;

import android.content.Context;
import android.content.SharedPreferences;

/** Save the configuration to the preference */
public class BasePreference {

	static SharedPreferences mPreference;
	static SharedPreferences.Editor mEditor;

	/**
	 * commit writes synchronously to storage before returning, so a value set here can be read
	 * back at once through the matching getter.
	 */
	protected static void commitBoolean(String key, boolean value) {
		if (mEditor != null) {
			mEditor.putBoolean(key, value);
			mEditor.commit();
		}
	}

	/**
	 * The boxed Float is unboxed by putFloat, so passing null throws NullPointerException;
	 * commitLong, getFloat and getLong behave the same with a null Long or Float.
	 */
	protected static void commitFloat(String key, Float value) {
		if (mEditor != null) {
			mEditor.putFloat(key, value);
			mEditor.commit();
		}
	}

	protected static void commitInt(String key, int value) {
		if (mEditor != null) {
			mEditor.putInt(key, value);
			mEditor.commit();
		}
	}

	protected static void commitLong(String key, Long value) {
		if (mEditor != null) {
			mEditor.putLong(key, value);
			mEditor.commit();
		}
	}

	protected static void commitString(String key, String value) {
		if (mEditor != null) {
			mEditor.putString(key, value);
			mEditor.commit();
		}
	}

	protected static boolean getBoolean(String key, boolean defValue) {
		if (mPreference != null) {
			return mPreference.getBoolean(key, defValue);
		} else {
			return defValue;
		}
	}

	protected static float getFloat(String key, Float defValue) {
		if (mPreference != null) {
			return mPreference.getFloat(key, defValue);
		} else {
			return defValue;
		}
	}

	protected static int getInt(String key, int defValue) {
		if (mPreference != null) {
			return mPreference.getInt(key, defValue);
		} else {
			return defValue;
		}
	}

	protected static long getLong(String key, Long defValue) {
		if (mPreference != null) {
			return mPreference.getLong(key, defValue);
		} else {
			return defValue;
		}
	}

	protected static String getString(String key, String defValue) {
		if (mPreference != null) {
			return mPreference.getString(key, defValue);
		} else {
			return defValue;
		}
	}

	/**
	 * Synchronized on the class, so two threads calling at once cannot each open the file and
	 * leave the fields pointing at different editors.
	 */
	public synchronized static void initPreference(Context context, String name) {
		// Only the first call opens a file; a later call with another name keeps the first file,
		// because both fields are already set.
		if (mPreference == null || mEditor == null) {
			mPreference = context.getSharedPreferences(name,
					Context.MODE_PRIVATE);
			mEditor = mPreference.edit();
		}
	}

}
