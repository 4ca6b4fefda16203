/*
 * Keeps IM settings as single values in the "setting_config" preferences and the number blacklist
 * as one ";"-joined string in a separate "black_list" file, with thin pass-throughs to SciIm,
 * SciCfg and Messaging. For the blacklist, getBlackList parses the stored string, and
 * isBlackListed and removeFromBlackList compare numbers with the suffix rule in isSameNumber.
 * saveBlackList rewrites the whole string and sends EVENT_BLACK_LIST_CHANGE through
 * LocalBroadcastManager. filterBlackListed, getBlackListContacts and excludeExistingContacts are
 * built on those calls. Many getters accept a null context and then return a fixed fallback, which
 * can differ from the default used when the key is missing.
 */
package by.pribevia.maxiphone.android.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;

import by.pribevia.maxiphone.android.permissions.PermissionChecker;

import com.huawei.rcs.contact.ContactApi;
import com.huawei.rcs.contact.ContactSummary;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.message.Conversation;
import com.huawei.rcs.message.Messaging;
import com.huawei.sci.SciCfg;
import com.huawei.sci.SciIm;

import java.util.ArrayList;
import java.util.List;

public class ImSettings {
	private static final String TAG = ImSettings.class.getSimpleName();
	private static final String SHARED_PREFERENCE = "setting_config";
	private static final String BLACK_LIST_PREFERENCE = "black_list";
	private static final String KEY_IM_SESSION_MODE = "key_im_session_mode";
	private static final String KEY_HAS_ACCEPT_DM_TERM = "key_has_accept_dm_term";
	private static final String KEY_TERMS_SHOWN = "key_terms_shown";
	private static final String KEY_BLACK_LIST = "key_black_list";
	private static final String KEY_ACCEPT_ROMATING = "key_accept_romating";
	private static final String KEY_IS_MAIN_DEVICE = "key_is_main_device";
	private static final String KEY_NO_EXTRACHARGE_TIP = "key_no_extracharge_tip";
	private static final String KEY_DM_SDK_VERSION = "key_dm_sdk_version";
	private static final String KEY_KEY_AUTOACCEPT = "autoaccept";
	public static final String EVENT_BLACK_LIST_CHANGE = "EVENT_BLACK_LIST_CHANGE";
	private static final String JOYN_ENABLED = "gsma.joyn.enabled";

	private static ImSettings instance = new ImSettings();

	private ImSettings() {
	};

	public static void initSettings(Context context) {

	}

	public static long getMaxFileSize() {
		LogApi.i(TAG, "SciIm.ImShareGetMaxFileSize()="
				+ SciIm.imShareGetMaxFileSize());
		// The value comes from the IM SDK on every call and is not stored in preferences.
		return SciIm.imShareGetMaxFileSize();

	}

	/**
	 * getBlackListContacts only queries the contact database when both of these permissions are
	 * granted.
	 */
	private static final String[] PERMISSIONS = new String[] {
		"android.permission.READ_CONTACTS",
		"android.permission.WRITE_CONTACTS" };
	/**
	 * Exclude black list from given list
	 * 
	 * @param fromList
	 *            Source list of ContactSummary
	 * @return Filtered ContactSummary. Only not blacklisted contacts.
	 */
	public static List<ContactSummary> excludeExistingContacts(Context context,
			List<ContactSummary> fromList) {
		// Filters by contact id, not by number, using getBlackListContacts. A blacklisted number
		// with no matching contact therefore filters nothing.
		List<ContactSummary> retList = new ArrayList<ContactSummary>();

		List<ContactSummary> blackList = getBlackListContacts(context);

		// In both early returns the caller gets back its own list, unfiltered, not a copy.
		if (blackList == null || blackList.size() == 0) {
			return fromList;

		}

		if (fromList == null || fromList.size() == 0) {
			return fromList;
		}

		for (ContactSummary contact : fromList) {
			boolean isAdd = false;
			for (ContactSummary blackContect : blackList) {
				// Despite its name, isAdd turns true when the contact is blacklisted, and such
				// contacts are left out.
				if (blackContect.getContactId() == contact.getContactId()) {
					isAdd = true;
				}
			}

			if (!isAdd) {
				retList.add(contact);
			}
		}

		return retList;
	}

	public static void setDmSdkVersion(Context context, int dmVersion) {
		if (context != null) {
			LogApi.d(TAG, "setDmSdkVersion version = " + dmVersion);
			SharedPreferences sp = context.getSharedPreferences(
					SHARED_PREFERENCE, Context.MODE_PRIVATE);
			sp.edit().putInt(KEY_DM_SDK_VERSION, dmVersion).commit();
		}
	}

	public static void setAcceptRoaming(Context context, boolean isAccept) {
		if (context != null) {
			SharedPreferences sp = context.getSharedPreferences(
					SHARED_PREFERENCE, Context.MODE_PRIVATE);
			sp.edit().putBoolean(KEY_ACCEPT_ROMATING, isAccept).commit();
		}
	}

	public static void declineSingleInvite(String from) {
		Messaging msging = Messaging.getInstance();
		if (msging != null) {
			msging.singleInviteDecline(from);
		}
	}

	public static boolean isAcceptRoaming(Context context) {
		if (context == null) {
			return true;
		}
		SharedPreferences sp = context.getSharedPreferences(SHARED_PREFERENCE,
				Context.MODE_PRIVATE);
		return sp.getBoolean(KEY_ACCEPT_ROMATING, false);
	}

	public static boolean isJoynEnabled(Context context) {
		if (context == null) {
			return true;
		}
		SharedPreferences sp = context.getSharedPreferences(SHARED_PREFERENCE,
				Context.MODE_PRIVATE);
		return sp.getBoolean(JOYN_ENABLED, false);
	}

	/**
	 * Remove contact number from black list
	 * 
	 * @param contact
	 *            String with number to remove from black list
	 * @return true if contact was blacklisted and removed, false otherwise
	 */
	public static boolean removeFromBlackList(Context context, String contact) {
		// A null or empty number removes nothing, and the preferences are not rewritten.
		if (contact == null || contact.length() == 0)
			return false;

		List<String> list = getBlackList(context);

		boolean result = false;

		// Removes every entry that isBlackListed would match, suffix matches included.
		for (int i = list.size() - 1; i >= 0; i--) {
			String listed = list.get(i);
			if (isSameNumber(contact, listed)) {
				list.remove(i);
				result = true;
			}
		}
		if (result) {
			// The list is only saved, and the change only broadcast, when at least one entry was
			// removed.
			saveBlackList(context, list);
		}

		return result;

	}

	public static int getImSessionStartMode() {
		// This mode comes from the SDK, while getImSessionMode reads the value stored by
		// setImSessionMode.
		return SciIm.getImSessionStartMode();
	}

	/**
	 * Filter given conversations list according black list. Returned value is
	 * new list with filtered items.
	 * 
	 * @param conversations
	 *            list with conversations to filter
	 * @return new list with filtered conversations.
	 */
	public static List<Conversation> filterBlackListed(Context context,
			List<Conversation> conversations) {

		// A new list is always returned and the input is left unchanged. The input must not be
		// null, and each conversation number goes through the suffix match in isBlackListed.
		List<Conversation> filtered = new ArrayList<Conversation>();

		for (Conversation c : conversations) {
			if (!isBlackListed(context, c.getNumber())) {
				filtered.add(c);
			}
		}

		return filtered;

	}

	public static void setImSessionMode(Context context, int mode) {
		// Unlike most setters here, there is no null check, so the context must not be null.
		SharedPreferences sp = context.getSharedPreferences(SHARED_PREFERENCE,
				Context.MODE_PRIVATE);
		sp.edit().putInt(KEY_IM_SESSION_MODE, mode).commit();
	}

	public static void setFileAutoAccept(Context context, boolean auto) {
		if (context != null) {
			SharedPreferences sp = context.getSharedPreferences(
					SHARED_PREFERENCE, Context.MODE_PRIVATE);
			sp.edit().putBoolean(KEY_KEY_AUTOACCEPT, auto).commit();
			LogApi.d(TAG, "setFileAutoAccept = " + auto);
		}
	}

	public static boolean getFileAutoAccept(Context context) {
		boolean ret = true;
		if (context != null) {
			SharedPreferences sp = context.getSharedPreferences(
					SHARED_PREFERENCE, Context.MODE_PRIVATE);
			// Auto-accept defaults to true both when the key is missing and when the context is
			// null.
			ret = sp.getBoolean(KEY_KEY_AUTOACCEPT, true);
			LogApi.i(TAG, "getFileAutoAccept autoAccept = " + ret);
		}
		return ret;
	}

	public static boolean isBlackListed(Context context, String number) {
		// A null context or a null or empty number is never reported as blacklisted.
		if (null == context || null == number) {
			return false;
		}
		if (number.length() == 0) {
			return false;
		}

		List<String> blackList = getBlackList(context);

		boolean result = false;

		for (String contact : blackList) {
			// Check if both number are equal (last digits)
			if (isSameNumber(number, contact)) {
				result = true;
				break;
			}

		}

		return result;

	}

	private static boolean isSameNumber(String number, String listed) {
		// Two numbers match if they are equal or if either one ends with the other. For example,
		// "291234567" matches a stored "+375291234567", so a local number matches its full
		// international form.
		return number.equals(listed) || listed.endsWith(number) || number.endsWith(listed);
	}

	public static void saveBlackList(Context context, List<String> blackList) {
		StringBuilder blackListAsString = new StringBuilder();

		if (blackList != null && blackList.size() > 0) {

			for (String contact : blackList) {
				// Every entry gets a trailing separator, so ["111","222"] is stored as "111;222;".
				// getBlackList drops the empty last piece when it splits the string.
				blackListAsString.append(contact).append(";");
			}
		}

		SharedPreferences sp = context.getSharedPreferences(
				BLACK_LIST_PREFERENCE, Context.MODE_PRIVATE);
		// clear() wipes everything in the blacklist file before the single key is written, and an
		// empty or null list stores "".
		sp.edit().clear().putString(KEY_BLACK_LIST, blackListAsString.toString())
				.commit();
		LocalBroadcastManager.getInstance(context).sendBroadcast(
				new Intent(EVENT_BLACK_LIST_CHANGE));

	}

	public static void setHasAcceptDmTerm(Context context, boolean isAccepted) {
		if (context != null) {
			SharedPreferences sp = context.getSharedPreferences(
					SHARED_PREFERENCE, Context.MODE_PRIVATE);
			sp.edit().putBoolean(KEY_HAS_ACCEPT_DM_TERM, isAccepted).commit();
		}
	}

	public static void setTermsShown(Context context, boolean isShown) {
		if (context != null) {
			SharedPreferences sp = context.getSharedPreferences(
					SHARED_PREFERENCE, Context.MODE_PRIVATE);
			sp.edit().putBoolean(KEY_TERMS_SHOWN, isShown).commit();
		}
	}

	public static boolean isSdkVersionSet() {
		// Any SDK version other than 0 counts as set.
		return SciCfg.getSdkVersion() == 0 ? false : true;
	}

	public static boolean hasAcceptDmTerm(Context context) {
		boolean ret = false;
		if (context != null) {
			SharedPreferences sp = context.getSharedPreferences(
					SHARED_PREFERENCE, Context.MODE_PRIVATE);
			ret = sp.getBoolean(KEY_HAS_ACCEPT_DM_TERM, false);
		}
		return ret;
	}

	public static int getImSessionMode(Context context) {
		SharedPreferences sp = context.getSharedPreferences(SHARED_PREFERENCE,
				Context.MODE_PRIVATE);
		// With no stored value the mode is 0, and the context must not be null.
		int sessionMode = sp.getInt(KEY_IM_SESSION_MODE, 0);
		return sessionMode;
	}

	public static boolean isNotSupported() {
		return false;
	}

	public static void setJoynEnabled(Context context, boolean enabled) {
		if (context != null) {
			SharedPreferences sp = context.getSharedPreferences(
					SHARED_PREFERENCE, Context.MODE_PRIVATE);
			sp.edit().putBoolean(JOYN_ENABLED, enabled).commit();
		}
	}

	public static void setMainDevice(Context context, boolean isMainDevice) {
		if (context != null) {
			SharedPreferences sp = context.getSharedPreferences(
					SHARED_PREFERENCE, Context.MODE_PRIVATE);
			sp.edit().putBoolean(KEY_IS_MAIN_DEVICE, isMainDevice).commit();
		}
	}

	public static boolean isMainDevice(Context context) {
		// Both a null context and a missing key give true.
		boolean isMainDevice = true;
		if (context != null) {
			SharedPreferences sp = context.getSharedPreferences(
					SHARED_PREFERENCE, Context.MODE_PRIVATE);
			isMainDevice = sp.getBoolean(KEY_IS_MAIN_DEVICE, true);
		}
		return isMainDevice;
	}

	public static void setNoExtraChargeTip(Context context, boolean enabled) {
		if (context != null) {
			SharedPreferences sp = context.getSharedPreferences(
					SHARED_PREFERENCE, Context.MODE_PRIVATE);
			sp.edit().putBoolean(KEY_NO_EXTRACHARGE_TIP, enabled).commit();
		}
	}

	public static boolean isNoExtraChargeTip(Context context) {
		// A null context gives true, but a missing key gives false.
		boolean isNOExtraChargeTip = true;
		if (context != null) {
			SharedPreferences sp = context.getSharedPreferences(
					SHARED_PREFERENCE, Context.MODE_PRIVATE);
			isNOExtraChargeTip = sp.getBoolean(KEY_NO_EXTRACHARGE_TIP, false);
		}
		return isNOExtraChargeTip;
	}

	/**
	 * Gets all blacklisted contacts
	 *
	 * @return List of ContactSummary contacts from blacklist
	 */
	public static List<ContactSummary> getBlackListContacts(Context context) {

		// Each number becomes at most one contact, the first search result. Numbers with no match,
		// or all numbers when the permissions are missing, are skipped, so the result can be
		// shorter than the blacklist.
		List<ContactSummary> contacts = new ArrayList<ContactSummary>();

		List<String> numbers = getBlackList(context);
		if (numbers != null && numbers.size() > 0) {

			for (String number : numbers) {
				List<ContactSummary> contactList = null;
				if(PermissionChecker.hasPermissions(context, PERMISSIONS)){
				 contactList = ContactApi
						.searchContact(number, 2);
				}
				if (contactList != null && contactList.size() > 0) {
					contacts.add(contactList.get(0));
				}
			}
		}

		return contacts;
	}

	/**
	 * Gets all blacklisted numbers
	 * 
	 * @return List of String's numbers from blacklist
	 */
	public static List<String> getBlackList(Context context) {
		// Always returns a new list, which is empty when nothing is stored, so callers can change
		// it and pass it to saveBlackList. The context must not be null.
		List<String> blackList = new ArrayList<String>();

		SharedPreferences sp = context.getSharedPreferences(
				BLACK_LIST_PREFERENCE, Context.MODE_PRIVATE);
		String blackListData = sp.getString(KEY_BLACK_LIST, "");

		if (blackListData != null && blackListData.length() > 0) {
			// Empty pieces, such as the one after the trailing ";" or the ones from ";;", are
			// dropped.
			String[] numbers = blackListData.split(";");
			for (String number : numbers) {
				if (number != null && number.length() > 0) {
					blackList.add(number);
				}
			}
		}

		return blackList;
	}

}
