/*
 * Static entry point to the contact subsystem. init stores the context and the favorites manager
 * in static fields and creates the ContactsManager, CapqUtil, CapabilityApi and TransferUtil
 * instances, so init must run before any other method. Most public methods ask one of those
 * managers and turn the BO_ and underscore-prefixed results into public Contact, ContactSummary
 * and Phone objects through TransferUtil. A few methods work directly on the system contacts
 * provider, a favorites table, a SharedPreferences photo index or vCard files. Configuration and
 * call-state calls go straight to SciCapq. The LIST_FILTER_* values control which entries the list
 * and search methods return.
 */
package com.huawei.rcs.contact;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.Contacts;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.system.SysApi;
import com.huawei.sci.SciCapq;
import com.huawei.sci.SciCfg;
import com.huawei.sci.SciLog;
import com.huawei.sci.SciVcard;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ContactApi {

	/**
	 * Action name and extra keys for contact-operation result broadcasts; the TYPE_* values are
	 * what PARAM_OPERATE_TYPE holds.
	 */
	public final static String EVENT_CONTACT_OPERATE_RESULT = "com.huawei.rcs.contact.CONTACT_OPERATE_RESULT";
	public final static String TYPE_REFUSE_BUDDY = "refuse_buddy";
	public final static String TYPE_RMV_BUDDY = "rmv_buddy";
	public final static String TYPE_ADD_BUDDY = "add_buddy";
	public final static String PARAM_OPERATE_TYPE = "CONTACT_OPERATE_TYPE";
	public final static String PARAM_OPERATE_STATCODE = "operate_statcode";
	public final static String PARAM_PHONE = "phone";
	private static final String TAG = "Contact_ContactApi";

	public static final String EVENT_DB_LOAD_OK = "com.huawei.rcs.contact.DB_LOAD_OK";
	public static final String EVENT_RECV_PRESENCE_RULES_RESULT = "com.huawei.rcs.contact.RECV_PRESENCE_RULES_RESULT"; 															// 收到的更新PresRules结果
	public static final String PRESENCE_RULES_STAT_CODE = "PRESENCE_RULES_STAT_CODE"; // 更新结果stat-code
	public static final String PRESENCE_RULES_OPER_TYPE = "PRESENCE_RULES_OPER_TYPE"; 	// 添加/删除 buddy
	public static final String PRESENCE_RULES_BUFFID = "PRESENCE_RULES_BUFFID"; // 更新消息的buffID
	public static final String EVENT_RECV_ADD_BUDDY_REQ = "com.huawei.rcs.contact.RECV_ADD_BUDDY_REQ"; // 收到的添加buddy请求
	public static final String EVENT_REFRESH_OFFLINE = "com.huawei.rcs.contact.REFRESH_OFFLINE";
	public static final String EVENT_MYINFO_CHANGED = "com.huawei.rcs.capability.MYINFO_CHANGED"; // 本人的详细信息发生改变。
	public static final String EVENT_UPDATE_MYINFO_RESULT = "com.huawei.rcs.contact.UPDATE_MYINFO_RESULT";
	public static final String EVENT_GET_PHOTO_RESULT = "com.huawei.rcs.contact.EVENT_GET_PHOTO_RESULT";
	public static final String PARAM_MYINFO_TYPE = "PARAM_MYINFO_TYPE";
	public static final String PARAM_PHOTO_PATH = "PARAM_PHOTO_PATH";
	public static final String PARAM_BUDDY_URI = "PARAM_BUDDY_URI";
	public static final String PARA_COOKIE = "PARA_COOKIE";
	/**
	 * Any status above STAT_OFFLINE is turned into this value by getContactSummaryList, so
	 * summaries from that method only carry 0 to 4 or 0xFF.
	 */
	public static final int STAT_UNKNOW = 0xFF;
	public static final int STAT_ONLINE = 0;
	public static final int STAT_BUSY = 1;
	public static final int STAT_AWAY = 2;
	public static final int STAT_CALLING = 3;
	public static final int STAT_OFFLINE = 4;
	public static final int STAT_MEETING = 5;
	public static final int STAT_NO_DISTURBING = 6;
	public static final int STAT_REPAST = 7;
	/**
	 * Result codes for contact operations, read from the PARAM_OPERATE_STATCODE extra.
	 */
	public final static int OPERATE_SUCCESS = 0;
	public final static int OPERATE_TIMEOUT = 1;
	public final static int OPERATE_NOT_RCSUSER = 2;
	public final static int OPERATE_UNKNOWN = 3;

	public static final String PARAM_USERDATA = "PARAM_USERDATA";
	public static final String EVENT_USERDATA_OPER_RESULT = "com.huawei.rcs.contact.EVENT_USERDATA_OPER_RESULT";

	public static final String PARA_LOGOUT_TIMESTAMP = "PARA_LOGOUT_TIMESTAMP"; // 离
																	// 线时间戳
	public static final String EVENT_PRESENCE_OFFLINE_TIME = "com.huawei.rcs.contact.EVENT_PRESENCE_OFFLINE_TIME";

	public static final String EVENT_PHONEINFO_CHANGED = "com.huawei.rcs.contact.PHONEINFO_CHANGED";
	
	public static final int STATECODE_OK = 0;
	public static final int STATECODE_NOT_FOUND = 1;
	public static final int STATECODE_INVALID = 0xFF;

	/**
	 * getContactSummaryList, searchContact and searchPhone return an empty list for any filter
	 * value other than these three; getFavoriteContactList passes the value on unchecked.
	 */
	public static final int LIST_FILTER_ALL = 1;
	public static final int LIST_FILTER_RCS = 2;
	public static final int LIST_FILTER_ONLINE = 3;
	
	public final static int USER_TYPE_RCS = 0;
	public final static int USER_TYPE_RCS_E = 1;
	public final static int USER_TYPE_UNKNOWN = 2;
	public final static int USER_TYPE_NOT_RCS = 255;

	/**
	 * setCsCallState gives CS_CALL_STATE_OFFHOOK extra handling; any other value is forwarded as
	 * it is.
	 */
	public static final int CS_CALL_STATE_IDLE = 0;
	public static final int CS_CALL_STATE_OFFHOOK = 1;
	
	
	// //////////////////////////////
	// CapQ
	// /////////////////////
	private static FavoriteDbManager mFavoriteDbManager;
	/**
	 * Set by init. Every method that reaches a content resolver, SharedPreferences, a receiver or
	 * CapabilityApi.getInstance reads it.
	 */
	private static Context context;
	
	/**
	 * Kept in a static field after init registers it for outgoing-call and phone-state broadcasts.
	 */
	private static ContactCsCallStateReceiver csCallStateReceiver;


	//表示是CAB
	public static final int BUDDY_DISCOVER_TYPE_VALUE_CAB = 2;
	
	public static final int BUDDY_DISCOVER_TYPE_VALUE_OPTION = 0;
	public static final int BUDDY_DISCOVER_TYPE_VALUE_MESSAGE = 1;
	/**
	 * 无Discover方式
	 */
	public static final int BUDDY_DISCOVER_TYPE_VALUE_NONE = 3;
	
	/**
	 * 自动的Discover方式
	 */
	public static final int BUDDY_DISCOVER_MODE_VALUE_AUTO = 2;
	
	public static final int XCAP_TYPE_VALUE_HTTPS = 1;
	public static final int XCAP_TYPE_VALUE_SVN = 2;
	
	/**
	 * Major keys for getConfig and setConfig. setConfig also caches keys 19, 28 and 29 in
	 * CapabilityApi.
	 */
	public static final int CONFIG_MAJOR_BUDDY_DISCOVER_USER_SET = 2;
	public static final int CONFIG_MAJOR_BUDDY_DISCOVER_MESSAGE = 4;
	public static final int CONFIG_MAJOR_GROUP_SERVER_IP = 6;
	public static final int CONFIG_MAJOR_GROUP_SERVER_PORT = 7;
	public static final int CONFIG_MAJOR_AGENT_PROXY_IP = 8;
	public static final int CONFIG_MAJOR_AGENT_PROXY_PORT = 9;
	public static final int CONFIG_MAJOR_PRES_POLLING_PERIOD = 10;
	public static final int CONFIG_MAJOR_FT_ON_2G = 11;
	public static final int CONFIG_MAJOR_OPTION_QUERY_PERIOD = 12;
	public static final int CONFIG_MAJOR_OPTION_POLLING_PERIOD = 13;
	public static final int CONFIG_MAJOR_OPTION_EXPIRES = 14;
	public static final int CONFIG_MAJOR_QUERY_TIMES_PER_SECOND = 17;
	public static final int CONFIG_MAJOR_SUPPORT_ACTIVE_STATUS = 18;
	public static final int CONFIG_MAJOR_SUPPORT_PRV_ACTIVE_STATUS = 19;
	public static final int CONFIG_MAJOR_SUPPORT_FORCE_OPTION_QUERY = 28;
	public static final int CONFIG_MAJOR_SUPPORT_LOAD_BUDDY_STATUS_FROM_DB = 29;
	/**
	 * Minor keys; CONFIG_MINOR_TYPE_DEFAULT is for entries that have no main or backup variant.
	 */
	public static final int CONFIG_MINOR_MAIN_ADDR = 0;
	public static final int CONFIG_MINOR_BACKUP_ADDR = 1;
	public static final int CONFIG_MINOR_TYPE_DEFAULT = Integer.MAX_VALUE;
	public static final int BUDDY_DISCOVER_MODE_VALUE_MANUAL = 0;
	public static final int BUDDY_DISCOVER_MODE_VALUE_CFG = 1;
	public static final int BUDDY_DISCOVER_USER_SET_VALUE_MANUAL = 0;
	public static final int BUDDY_DISCOVER_USER_SET_VALUE_AUTO = 1;
	public static final int CONFIG_MAJOR_XCAP_TYPE = 5;
	public static final int CONFIG_MAJOR_RVK_DURATION = 15;
	public static final int CONFIG_MAJOR_XCAP_ROOT = 16;
	public static final int CONFIG_MAJOR_SERVICES_NUMBER = 0;
	public static final int CONFIG_MAJOR_BUDDY_DISCOVER_MODE = 1;
	public static final int CONFIG_MAJOR_BUDDY_DISCOVER_TYPE = 3;
	public static final int XCAP_TYPE_VALUE_HTTP = 0;
	public static final int CONFIG_MAJOR_SUPPORT_BARCYCLE = 20;
	public static final int CONFIG_MAJOR_SEND_OPTIONS_ONCALL = 21;
	public static final int CONFIG_MAJOR_BATCH_QUERY_SECOND = 22;
	public static final int CONFIG_MAJOR_REFRESH_OFFLINE_IF_DISCED = 23;
	public static final int CONFIG_MAJOR_NORESOURCE_UNDELBUDDY = 24;
	public static final int CONFIG_MAJOR_SUPT_AUTO_PUBLISH = 25;
	public static final int CONFIG_MAJOR_SUPT_STRANGER_ADD_BUDDY = 26;
	public static final int CONFIG_MAJOR_SUPT_BACKGROUND_ACTIVE = 27;
	
	
	/**
	 * Suffix that makeVcard adds after a millisecond timestamp to name each file it writes.
	 */
	private static String VCARD_SUFFIX_NAME = ".vcf";
	/**
	 * Name of the SharedPreferences file that getUserPhoto reads; it maps a normalized user URI to
	 * a local photo path.
	 */
	private static final String ICON_PATH = "IconPath";
	/**
	 * The value of Contacts.HAS_PHONE_NUMBER that means the contact has at least one number.
	 */
	private static final int HAS_PHONE_NUMBER = 1;

	/**
	 * Order matters: the context is stored first because setProviderAuth and every createInstance
	 * call read it. The favorites manager is made last. A second call replaces the favorites
	 * manager and registers one more receiver.
	 */
	public static void init(Context ctx) {
		SciLog.logApi(TAG, "init");
		context = ctx;
		setProviderAuth();
		ContactsManager.createInstance(context);
		CapqUtil.createInstance(context);
		CapabilityApi.createInstance(context);
		TransferUtil.init(context);
		ContactApi.mFavoriteDbManager = new FavoriteDbManager();
		ContactApi.mFavoriteDbManager.init(context);
		
		registerCSCallStatusChangeReceiver();
		
	}

	/**
	 * Reads this app's own providers from the manifest (GET_PROVIDERS). For each one whose class
	 * name matches CapabilityProvider, CABContactProvider or ContactProvider, ignoring case, it
	 * passes the declared authority to that class's setAuth. If there are no providers it does
	 * nothing. A missing package is only logged.
	 */
	private static void setProviderAuth() {
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(
							context.getApplicationContext().getPackageName(),
							PackageManager.GET_PROVIDERS);

			ProviderInfo[] providers = packageInfo.providers;
			if (providers == null) {
				return;
			}

			String packageName = null;
			String clsName = null;
			for (ProviderInfo n : providers) {
				packageName = n.name;
				clsName = CapabilityProvider.class.getName();
				if (clsName.equalsIgnoreCase(packageName)) {
					CapabilityProvider.setAuth(n.authority);
					// After a match it moves on to the next provider, so each provider entry sets
					// at most one authority.
					continue;
				}

				clsName = CABContactProvider.class.getName();
				if (clsName.equalsIgnoreCase(packageName)) {
					CABContactProvider.setAuth(n.authority);
					continue;
				}
				
				clsName = ContactProvider.class.getName();
				if (clsName.equalsIgnoreCase(packageName)) {
					ContactProvider.setAuth(n.authority);
					continue;
				}
			}
		} catch (NameNotFoundException e) {
			LogApi.e(TAG, "setProviderAuth Exception " + e);
		}
	}

	/**
	 * Queries every row of the system Contacts table in ascending primary sort key order. For each
	 * row it builds a summary and adds buddy details from CapqUtil, then keeps the summary only if
	 * it passes the filter. prestTime adds up the time spent in buddy lookups, and both that and
	 * the total time are logged.
	 */
	public static List<ContactSummary> getContactSummaryList(int filter) {
		long startTime = System.currentTimeMillis();
		long prestTime = 0;
		List<ContactSummary> contacts = new ArrayList<ContactSummary>();
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(
					Contacts.CONTENT_URI,
					new String[] { Contacts._ID, Contacts.PHOTO_ID,
							Contacts.HAS_PHONE_NUMBER, Contacts.DISPLAY_NAME,
							Contacts.SORT_KEY_PRIMARY }, null, null,
					Contacts.SORT_KEY_PRIMARY + " asc");
			// A null or empty cursor gives an empty list.
			if (cursor != null && cursor.moveToFirst()) {
				// Column indexes are resolved once, outside the per-row loop.
				int idColumnIndex = cursor.getColumnIndex(Contacts._ID);
				int photoIdColumnIndex = cursor
						.getColumnIndex(Contacts.PHOTO_ID);

				int displayNameColumnIndex = cursor
						.getColumnIndex(Contacts.DISPLAY_NAME);
				int sortKeyIndex = cursor.getColumnIndex(Contacts.SORT_KEY_PRIMARY);
				int phoneNumberColumnIndex = cursor
						.getColumnIndex(Contacts.HAS_PHONE_NUMBER);

				long contactId;
				String displayName;
				String sortkey;
				boolean hasPhoneNumber;
				do {
					ContactSummary contactSummary = new ContactSummary();

					contactId = cursor.getLong(idColumnIndex);
					displayName = cursor.getString(displayNameColumnIndex);
					sortkey = cursor.getString(sortKeyIndex);
					hasPhoneNumber = HAS_PHONE_NUMBER == cursor
							.getInt(phoneNumberColumnIndex);

					contactSummary.setContactId(contactId);
					contactSummary.setPhotoId(cursor
							.getLong(photoIdColumnIndex));
					// A null or empty name or sort key is stored as "", so callers can sort and
					// display without null checks.
					contactSummary.setDisplayName(TextUtils
							.isEmpty(displayName) ? "" : displayName);
					contactSummary
							.setSortkey(TextUtils.isEmpty(sortkey) ? "" : sortkey);

					long startTimeTmp = System.currentTimeMillis();
					CapqUtil.BuddyInfo buddyInfo;
					// Contacts with no phone number skip the per-contact lookup and get CapqUtil's
					// placeholder buddy info instead.
					if (hasPhoneNumber) {
						buddyInfo = CapqUtil.getInstance().getBuddyInfo(
								contactId);
					} else {
						buddyInfo = CapqUtil.getInstance().getInvalidBuddyInfo();
					}
					prestTime += (System.currentTimeMillis() - startTimeTmp);

					contactSummary.setDomains(buddyInfo.getDomains());
					contactSummary.setRcsUser(buddyInfo.isRcsUser());
					contactSummary.setNote(buddyInfo.getNote());

					// Keeps the statuses STAT_ONLINE to STAT_OFFLINE and collapses the rest. For
					// example, status 2 (away) stays 2, while 6 (no disturbing) or 7 (repast)
					// becomes 0xFF.
					if (buddyInfo.getStatus() <= STAT_OFFLINE) {
						contactSummary.setStatus(buddyInfo.getStatus());
					} else {
						contactSummary.setStatus(STAT_UNKNOW);
					}
					
					// LIST_FILTER_RCS keeps only RCS users. LIST_FILTER_ONLINE also requires the
					// already mapped status to equal STAT_ONLINE.
					if(LIST_FILTER_ALL == filter){
						contacts.add(contactSummary);					
					} else if(LIST_FILTER_RCS == filter){
						if(contactSummary.isRcsUser()){
							contacts.add(contactSummary);												
						}
					} else if(LIST_FILTER_ONLINE == filter){
						if(contactSummary.isRcsUser() && contactSummary.getStatus() == STAT_ONLINE){
							contacts.add(contactSummary);												
						}
					}
				} while (cursor.moveToNext());
			}

		} catch (Exception e) {
			LogApi.e(TAG,"getContactSummaryList Exception " + e);
		} finally {
			// The cursor is closed on every path, including after an exception.
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		long endTime = System.currentTimeMillis();
		LogApi.d("ContactApi", "getContactSummaryList spent: "
				+ (endTime - startTime) + ", prest_time : " + prestTime);
		return contacts;
	}

	/**
	 * Trims the keyword; a null keyword is passed on as null. The filter chooses which
	 * ContactsManager search runs, and with an unknown filter nothing runs and the list is empty.
	 * Results are converted one by one, in order.
	 */
	public static List<ContactSummary> searchContact(String keyword, int filter) {
		if (null != keyword) {
			keyword = keyword.trim();
		}
		List<ContactSummary> contacts = new ArrayList<ContactSummary>();
		List<_ContactSummary> tmpContacts = null;
		if(LIST_FILTER_ALL == filter){
			tmpContacts = ContactsManager.getInstance().search(keyword);
		}else if(LIST_FILTER_RCS == filter){
			tmpContacts = ContactsManager.getInstance().searchRCSContact(keyword);
		} else if(LIST_FILTER_ONLINE == filter){
			tmpContacts= ContactsManager.getInstance().searchOnlineContact(keyword);
		}
		if (null != tmpContacts) {
			for (_ContactSummary _cs : tmpContacts) {
				ContactSummary c = TransferUtil.transfer2ContactSummary(_cs);
				contacts.add(c);
			}
		}
		return contacts;
	}

	/**
	 * Gets candidates either from a new SearchHelper for the dial pad or from ContactsManager.
	 * Unlike searchContact, it applies the filter here on each BO_Phone and does not trim the
	 * keyword. For example, with LIST_FILTER_ONLINE an RCS phone with status STAT_BUSY is dropped.
	 */
	public static List<Phone> searchPhone(String keyword, int filter, boolean isDialPlate) {
		List<Phone> phones = new ArrayList<Phone>();
		List<BO_Phone> tmpPhones = new ArrayList<BO_Phone>();
		if(isDialPlate){			
			tmpPhones = new SearchHelper(context).searchInDialPlate(keyword);
		}else{
			tmpPhones = ContactsManager.getInstance().searchPhone(keyword);
		}
		
		for (BO_Phone bophone : tmpPhones) {
			if(LIST_FILTER_ALL == filter){				
				Phone c = TransferUtil.transfer2Phone(bophone);
				phones.add(c);
			} else if(LIST_FILTER_RCS == filter){
				if(bophone.isRcsUser()){					
					Phone c = TransferUtil.transfer2Phone(bophone);
					phones.add(c);
				}
			} else if(LIST_FILTER_ONLINE == filter){
				if(bophone.isRcsUser() && bophone.getStatus() == STAT_ONLINE){					
					Phone c = TransferUtil.transfer2Phone(bophone);
					phones.add(c);
				}
			}
		}
		tmpPhones.clear();
		tmpPhones = null;
		return phones;
	}

	/**
	 * Converts each BO_Phone that CapabilityApi returns into a public Phone, keeping the order.
	 */
	public static List<Phone> getWhoCanSeeMeList() {
		List<Phone> wcampList = new ArrayList<Phone>();

		List<BO_Phone> memberList = CapabilityApi.getInstance(context).getWhoCanSeeMeList();
		for (BO_Phone bo : memberList) {
			Phone p = TransferUtil.transfer2Phone(bo);
			wcampList.add(p);
		}
		return wcampList;
	}

	/**
	 * A null list from CapabilityApi gives an empty result.
	 */
	public static List<Recommend> getRecommendList() {
		List<Recommend> wcampList = new ArrayList<Recommend>();

		List<BO_Recommend> memberList = CapabilityApi.getInstance(context).getRecommendList();
		if (memberList != null) {
			for (BO_Recommend bo : memberList) {
				Recommend p = TransferUtil.transfer2Recommend(bo);
				wcampList.add(p);
			}
		}
		return wcampList;
	}

	/**
	 * Only the presence part of MyInfo is filled. The fields go into the Presence map under keys 0
	 * (self note), 1 (nickname), 2 (homepage) and 3 (social network).
	 */
	public static MyInfo getMyInfo() {
		BO_MyInfo boMyInfo = CapabilityApi.getInstance(context).getMyInfo();
		MyInfo myInfo = new MyInfo();

		Presence pres = new Presence();
		pres.setPresToHashMap(2,
				boMyInfo.getHomepage());
		pres.setPresToHashMap(1,
				boMyInfo.getNickName());
		pres.setPresToHashMap(0,
				boMyInfo.getSelfNote());
		pres.setPresToHashMap(3,
				boMyInfo.getSocialNetwork());
		myInfo.setMyPresence(pres);
		return myInfo;
	}

	/**
	 * Returns CapabilityApi's list unchanged, which may be null; a null list is logged as size 0.
	 * The duration is logged in whole seconds by integer division, so 1999 ms shows as 1 s.
	 */
	public static List<Phone> getBuddyList() {
		long startTime = System.currentTimeMillis();
		List<Phone> whatsupList = CapabilityApi.getInstance(context).getBuddyList();
		long endTime = System.currentTimeMillis();
		SciLog.logApi(TAG, "getBuddyList size : " + (null != whatsupList ? whatsupList.size() : 0) + " duration : " + (endTime-startTime) / 1000 + " s");
		return whatsupList;
	}

	/**
	 * Copies each field from ContactsManager's details into a new Contact. Each phone is built
	 * with constructPhone against the returned contact, so every Phone is linked to it.
	 */
	public static Contact getContact(long contactId) {
		BO_Contact contactTmp = ContactsManager.getInstance().getContactDetails(contactId);
		Contact contactRet = new Contact();

		contactRet.setId(contactId);
		contactRet.setFirstName(contactTmp.getFirstName());
		contactRet.setMiddleName(contactTmp.getMiddleName());
		contactRet.setLastName(contactTmp.getLastName());
		contactRet.setDisplayName(contactTmp.getDisplayName());
		contactRet.setCity(contactTmp.getCity());
		contactRet.setCountry(contactTmp.getCountry());
		contactRet.setEmails(contactTmp.getEmails());
		contactRet.setOrganise(contactTmp.getOrganise());
		contactRet.setOrganise_title(contactTmp.getOrganiseTitle());
		contactRet.setRemarks(contactTmp.getRemarks());
		contactRet.setSortkey(contactTmp.getSortkey());
		contactRet.setStarred(contactTmp.getStarred());
		contactRet.setState(contactTmp.getState());
		contactRet.setStreet(contactTmp.getStreet());
		// The photo path holds a numeric photo id as text and is parsed with Integer.parseInt.
		// Text that is not a number throws NumberFormatException to the caller.
		if(!TextUtils.isEmpty(contactTmp.getPhotoPath())){
			contactRet.setPhotoId(Integer.parseInt(contactTmp.getPhotoPath()));
		}
		List<ContactInfo> phones = contactTmp.getPhones();
		List<Phone> phoneList = new ArrayList<Phone>();
		for (ContactInfo info : phones) {
			phoneList.add(ContactApi.constructPhone(info, contactRet));
		}
		contactRet.setPhones(phoneList);
		return contactRet;
	}

	/**
	 * Returns null if the number does not resolve to a BO_Phone or cannot be converted. A positive
	 * contact id gives the full contact. Otherwise it builds a minimal Contact that has that id,
	 * the phone's display name and a one-element phone list.
	 */
	public static Contact getContact(String phoneNumber) {
		Contact contact = null;
		BO_Phone boPhone = ContactsManager.getInstance().getPhoneInfoByNumber(
				phoneNumber, true);
		if (null != boPhone) {
			if (boPhone.getContact_id() > 0) {
				contact = getContact(boPhone.getContact_id());
			} else {
				Phone phone = TransferUtil.transfer2Phone(boPhone);
				if (null != phone) {
					contact = new Contact();
					contact.setId(boPhone.getContact_id());
					contact.setDisplayName(phone.getDisplayname());

					List<Phone> phoneList = new ArrayList<Phone>();
					phoneList.add(phone);
					contact.setPhones(phoneList);
				}
			}
		}
		return contact;
	}

	public static Phone getPhone(String phoneNumberOrImpu) {
		return TransferUtil.getPhone(phoneNumberOrImpu);
	}

	/**
	 * A null result from ContactsManager gives an empty list.
	 */
	public static List<Phone> getPhoneList(String number) {
		List<Phone> list = new ArrayList<Phone>();
		List<BO_Phone> boPhones = ContactsManager.getInstance().getPhoneList(
				number);
		if (null != boPhones) {
			for (BO_Phone boPhone : boPhones) {
				Phone phone = TransferUtil.transfer2Phone(boPhone);
				list.add(phone);
			}
		}
		return list;
	}

	public static Phone constructPhone(ContactInfo contactInfo, Contact contact) {
		return TransferUtil.transfer2Phone(contactInfo, contact);
	}

	/**
	 * Drops ContactsManager's cached image for this contact id.
	 */
	public static void refreshContactPhoto(long contactId) {
		ContactsManager.getInstance().releaseSpecialImageCache(contactId);
	}

	public static HashMap<String, String> lookupPhonesName(List<String> numbers) {
		return ContactsManager.getInstance().lookupPhonesName(numbers);
	}

	public static boolean isSupportCabDiscovery() {
		return SciCapq.supportCabDiscovery();
	}

	public static boolean isPresenceEnable() {
		return CapabilityApi.getInstance(context).getDispControl(0L);
	}

	/**
	 * SciCapq fills the one-element array as an output parameter. Its value is returned only when
	 * the call returns 0; any other code gives null.
	 */
	public static String getServicesNumber() {
		String[] servicesNumber = new String[1];
		return SciCapq.getServicesNumber(servicesNumber) == 0 ? servicesNumber[0] : null;
	}

	/**
	 * Inserts a row with only the ContactId column and returns the URI that the favorites manager
	 * gives back.
	 */
	public static Uri addFavoriteContact(long contactId) {
		ContentValues values = new ContentValues();
		values.put("ContactId", contactId);
		Uri uri = mFavoriteDbManager.insert(FavoriteDbManager.CONTENT_URI,
				values);
		return uri;
	}

	/**
	 * Deletes the rows whose ContactId equals the given id and returns the count that the
	 * favorites manager reports.
	 */
	public static int deleteFavoriteContact(long contactId) {
		ContentValues values = new ContentValues();
		values.put("ContactId", contactId);
		int flag = mFavoriteDbManager.delete(FavoriteDbManager.CONTENT_URI,
				"ContactId" + "=?",
				new String[] { Long.toString(contactId) });
		return flag;
	}

	/**
	 * Reads the whole favorites table and compares the ContactId of each row, returning true at
	 * the first match. The finally block closes the cursor even on that early return. A query
	 * error is logged and the result is false.
	 */
	public static boolean isFavoriteContact(long contactId) {
		Cursor cursor = null;
		try {
			cursor = mFavoriteDbManager.query(FavoriteDbManager.CONTENT_URI,
					null, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						if (contactId == cursor
								.getLong(cursor
										.getColumnIndex("ContactId")))
							return true;
					} while (cursor.moveToNext());
				}
			}
		} catch (Exception e) {
			LogApi.e(TAG, "isFavoriteContact Exception " + e);
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		return false;
	}

	public static int getFavoriteContactCount() {
		return ContactsManager.getInstance().getFavoriteCount();
	}

	/**
	 * ContactsManager applies the filter; this method only converts each result into a public
	 * ContactSummary.
	 */
	public static List<ContactSummary> getFavoriteContactList(int filter) {
		List<ContactSummary> contacts = new ArrayList<ContactSummary>();
		List<_ContactSummary> contactList = ContactsManager.getInstance()
				.getAllFavoriteContactList(filter);
		for (_ContactSummary _cs : contactList) {
			ContactSummary c = TransferUtil.transfer2ContactSummary(_cs);
			contacts.add(c);
		}
		return contacts;
	}

	/**
	 * Builds Contacts.CONTENT_URI with the contact id appended and deletes through the content
	 * resolver. It returns the number of rows deleted.
	 */
	public static int deleteContact(long contactId) {
		Uri u = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, ""
				+ contactId);
		return context.getContentResolver().delete(u, null, null);
	}

	/**
	 * An empty peer URI is rejected with 1 before any request is made. Otherwise the cookie and
	 * URI go to CapabilityApi, and its return code is passed back.
	 */
	public static int getPhotoFromServer(long cookie, String peerUri) {
		if (TextUtils.isEmpty(peerUri)) {
			LogApi.e(TAG, "getPhotoFromServer peeruri is empty");
			return 1;
		}
		LogApi.d(TAG, "getPhotoFromServer peerUri : " + peerUri);
		return CapabilityApi.getInstance(context).getPhotoFromServer(cookie,
				peerUri);
	}

	public static String getConfig(int majorType, int minorType) {
		return SciCapq.getCfgValue(majorType, minorType);
	}

	/**
	 * Keys 19, 28 and 29 also set flags in CapabilityApi: "1" means true, any other non-null text
	 * means false, and null leaves the flag as it is. Key 19 is then also stored in SciCapq. Keys
	 * 28 and 29 are not, and they return 0. For example, setConfig(28, CONFIG_MINOR_TYPE_DEFAULT,
	 * "1") sets forced option query on and returns 0.
	 */
	public static int setConfig(int majorType, int minorType, String val) {
		int ret = 0;
		SciLog.logApi(TAG, "setConfig majorType:" + majorType + " minorType:" + minorType
				+ " value:" + val);
		switch (majorType) {
		case CONFIG_MAJOR_SUPPORT_PRV_ACTIVE_STATUS:
			// 需要知道是否支持PRV_ACTIVE_STATUS
			if (null != val) {
				CapabilityApi.setIsSuptPrvStatus(val.equals("1"));
			}
			ret = SciCapq.setCfgValue(majorType, minorType, val);
			break;
		case CONFIG_MAJOR_SUPPORT_LOAD_BUDDY_STATUS_FROM_DB:
			// 需要知道是否支持从db中加载buddy状态
			if (null != val) {
				CapabilityApi.setIsSuptLoadBuddyStatusFromDb(val.equals("1"));
			}
			break;
		case CONFIG_MAJOR_SUPPORT_FORCE_OPTION_QUERY:
			// 是否支持强制OPTION查询
			if (null != val) {
				CapabilityApi.setIsSuptForceOptionQuery(val.equals("1"));
			}
			break;
		default:
			ret = SciCapq.setCfgValue(majorType, minorType, val);
		}
		return ret;
	}
	
	/**
	 * The URI is normalized with SciCfg.getOnlyUri before it is used as the key in the ICON_PATH
	 * preferences. It returns null when there is no entry, the stored path is empty, or the file
	 * no longer exists. Otherwise SysApi decodes the file.
	 */
	public static Bitmap getUserPhoto(String uri){
		uri = SciCfg.getOnlyUri(uri);
		SharedPreferences preferences = context.getSharedPreferences(ICON_PATH, Context.MODE_PRIVATE);
		String path = preferences.getString(uri, null);
		if(path != null && path.length() != 0){
			File file = new File(path);
			if(file.exists()){
				return SysApi.BitmapUtils.createBitMap(context, path);			
			}else {
				return null;
			}
		}else {
		    return null;
		}
	}

	/**
	 * Returns 1 without sending anything if either the peer URI or the value is empty; otherwise
	 * it passes on CapabilityApi's code.
	 */
	public static int uploadUserDataToServer(long cookie, String peerUri,
			String pcVal) {
		if (TextUtils.isEmpty(peerUri) || TextUtils.isEmpty(pcVal)) {
			LogApi.d(TAG, "uploadUserDataToServer peeruri or pcVal is empty:"
					+ peerUri);
			return 1;
		}
		return CapabilityApi.getInstance(context).uploadUserData(cookie,
				peerUri, pcVal);
	}

	/**
	 * Returns 1 for an empty peer URI; otherwise it passes on CapabilityApi's code.
	 */
	public static int downloadUserDataFromServer(long cookie, String peerUri) {
		if (TextUtils.isEmpty(peerUri)) {
			LogApi.d(TAG,
					"downloadUserDataFromServer peeruri or pcVal is empty:"
							+ peerUri);
			return 1;
		}
		return CapabilityApi.getInstance(context).getUserDataFromServer(cookie,
				peerUri);
	}

	/**
	 * Returns null for an id of zero or less, or when external storage is not mounted. Otherwise
	 * it fills a SciVcard handle with the name parts, the display name and every phone number. It
	 * saves the handle to DEFAULT_FILE_STORED_LOCATION/sentVcard/<millis>.vcf, then deletes the
	 * handle and returns the path. Saving has to come before the delete, because the delete
	 * releases the handle.
	 */
	public static String makeVcard(long contactId) {
		String destPath = null;
		if (contactId <= 0) {
			LogApi.d(TAG, "makeVcard contactId:" + contactId + ", return null");
			return null;
		}
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {

			// name
			Contact contact = getContact(contactId);
			if (null != contact) {
				HashMap map = getVcardContactNumber(contact);
				// A one-element array serves as the output parameter through which SciVcard.create
				// returns the handle id used by every later call.
				long[] cardId = new long[]{0};
				SciVcard.create(cardId);
				// name
				String firstName = contact.getFirstName();
				// Empty name parts are left out instead of being written as blank fields.
				if (!TextUtils.isEmpty(firstName)) {
					SciVcard.setInfo(cardId[0], 0,
							"FIRSTNAME", firstName);
				}

				String middleName = contact.getMiddleName();
				if (!TextUtils.isEmpty(middleName)) {
					SciVcard.setInfo(cardId[0], 0,
							"MIDDLENAME", middleName);
				}

				String lastName = contact.getLastName();
				if (!TextUtils.isEmpty(lastName)) {
					SciVcard.setInfo(cardId[0], 0,
							"FAMILYNAME", lastName);
				}

				// fn
				String displayName = contact.getDisplayName();
				if (!TextUtils.isEmpty(displayName)) {
					SciVcard.setInfo(cardId[0], 1,
							"FAMILYNAME", displayName);
				}
				// tel
				// 1、预置变量
				List<String> HomeList = null;
				List<String> WorkList = null;
				List<String> MobileList = null;
				// 2、取值
				if (map.size() > 0) {
					WorkList = (List<String>) map.get("WorkList");
					HomeList = (List<String>) map.get("HomeList");
					MobileList = (List<String>) map.get("MobileList");
				}
				// 3、设置

				if (HomeList != null && HomeList.size() > 0) {
					for (int index = 0; index < HomeList.size(); index++) {
						SciVcard.setInfo(cardId[0], 2,
								"HOME", HomeList.get(index));
					}
				}
				if (MobileList != null && MobileList.size() > 0) {
					for (int index = 0; index < MobileList.size(); index++) {
						SciVcard.setInfo(cardId[0], 2,
								"CELL", MobileList.get(index));
					}
				}
				if (WorkList != null && WorkList.size() > 0) {
					for (int index = 0; index < WorkList.size(); index++) {
						SciVcard.setInfo(cardId[0], 2,
								"WORK", WorkList.get(index));
					}
				}

				// The file is named from the current time in milliseconds, for example
				// 1234567890123.vcf. Two calls within the same millisecond would give the same
				// name.
				destPath = System.currentTimeMillis() + VCARD_SUFFIX_NAME;

				destPath = SysApi.DEFAULT_FILE_STORED_LOCATION
						+ "/sentVcard/" + destPath;

				File saveFile = new File(destPath);
				// mkdirs runs only when the file is absent. A false result, for example when the
				// folder already exists, is only logged.
				if (!saveFile.exists()) {
					if (!saveFile.getParentFile().mkdirs()) {
						LogApi.i("ContactApi", "makeVcard mkdirs");
					}
				}

				SciVcard.saveFile(cardId[0], destPath);
				SciVcard.delete(cardId[0]);

			}
		}
		return destPath;
	}

	/**
	 * Sorts the contact's phones by type: TYPE_HOME goes to HomeList, TYPE_WORK to WorkList, and
	 * every other type to MobileList. Empty numbers are skipped. For example, home "111", mobile
	 * "222" and fax "333" give HomeList ["111"], MobileList ["222", "333"] and WorkList empty.
	 */
	private static HashMap getVcardContactNumber(Contact item) {

		// 1、预置变量
		List<String> WorkList = new ArrayList<String>();
		List<String> HomeList = new ArrayList<String>();
		List<String> MobileList = new ArrayList<String>();
		String[] contactNumber = new String[3];
		for (int index = 0; index < item.getPhones().size(); index++) {
			Phone p = item.getPhones().get(index);
			switch (p.getType()) {
			case CommonDataKinds.Phone.TYPE_HOME:
				if (!TextUtils.isEmpty(p.getNumber())) {
					contactNumber[0] = p.getNumber();
					HomeList.add(p.getNumber());
				}
				break;
			case CommonDataKinds.Phone.TYPE_WORK:
				if (!TextUtils.isEmpty(p.getNumber())) {
					contactNumber[2] = p.getNumber();
					WorkList.add(p.getNumber());
				}
				break;
			default:
				if (!TextUtils.isEmpty(p.getNumber())) {
					contactNumber[1] = p.getNumber();
					MobileList.add(p.getNumber());
				}
				break;
			}
		}

		HashMap<String, List<String>> ret = new HashMap<String, List<String>>();
		ret.put("HomeList", HomeList);
		ret.put("WorkList", WorkList);
		ret.put("MobileList", MobileList);
		return ret;
	}
	
	/**
	 * Registers on the stored context, so it must run after init has set that context.
	 */
	private static void registerCSCallStatusChangeReceiver() {
		csCallStateReceiver = new ContactCsCallStateReceiver();
		
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
		filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		ContactApi.context.registerReceiver(csCallStateReceiver, filter);
	}

	/**
	 * States other than off-hook are forwarded with peerUri as given, even if it is null. Off-hook
	 * needs a peer URI and first sends state 3. If that fails it returns 1 without sending the
	 * requested state; otherwise it then sends the requested state. For example, ("x", 1) sends
	 * ("x", 3) and then ("x", 1).
	 */
	public static int setCsCallState(String peerUri, int iState){
		LogApi.d(TAG, "setCsCallState iState = " + iState);
		
		int ret;
			
		if(iState == CS_CALL_STATE_OFFHOOK){
			if(null == peerUri){
				LogApi.d(TAG, "setCsCallState no peer num in offhook state");
				return 1;
			}
			ret = SciCapq.notifyCsCallState(peerUri, 3);
			if(0 != ret){
				LogApi.d(TAG,"setCsCallState set outgoing fail");
				return 1;
			}
		}
		ret = SciCapq.notifyCsCallState(peerUri, iState);
		
		return ret;
	}
	
	/**
	 * A negative length is rejected with 1; zero and above are passed to CapabilityApi, and its
	 * code is returned.
	 */
	public static int setWaitRspTmrLen(long waitRspTmrLen ) {
		if (waitRspTmrLen < 0) {
			LogApi.e(TAG, "SetWaitRspTmrLen timer length is smaller than zero, len: " + waitRspTmrLen);
			return 1;
		}
		
		LogApi.d(TAG, "SetWaitRspTmrLen len: " + waitRspTmrLen);
		return CapabilityApi.getInstance(context).setWaitRspTmrLen(waitRspTmrLen);
	}

}
