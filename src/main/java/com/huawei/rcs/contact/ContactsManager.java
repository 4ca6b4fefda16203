/*
 * Keeps an in-memory index of every phone row in the system contacts provider and builds contact
 * lists, details, favorites, searches and avatar bitmaps on top of it, merged with capability and
 * presence data from CapabilityApi and CapqUtil. initPhones fills phonesList, phonesHash (phone id
 * to BO_Phone), uriHash (normalized URI to phone ids) and contactIdHash (contact id to sorted
 * phone ids) when the manager is built. After that, a ContentObserver on the phone table debounces
 * change notifications into phonesChange, which compares the provider against these maps instead
 * of rebuilding them. Numbers that need a capability refresh are queued in modifiedList and
 * handled by a second delayed task. Avatars come either from the provider or from a presence icon
 * file that updateContactPhoto decodes, caches and queues as batched provider writes, which
 * writeContactPhoto applies after a delay. createInstance must run before getInstance returns a
 * usable manager.
 */
package com.huawei.rcs.contact;

import android.annotation.SuppressLint;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.Contacts;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.system.SysApi;
import com.huawei.sci.FileUtils;
import com.huawei.sci.SciCapq;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Contacts manager, this class provide contacts management interfaces.
 */
@SuppressLint("ParserError")
public final class ContactsManager
{

    /**
     * Log tag passed to every LogApi call made by this class.
     */
    private static final String   TAG           = "Contact_ContactsManager";
    static final String           LOG_TAG       = "HWRCSSDK";
    static final String           TAG_Head      = "Contact_";

    /**
     * the context of the client.
     */
    private Context               ctx;

    /**
     * Favorite contact database manager.
     */
    private FavoriteDbManager     mFavoriteDbManager;
    /**
     * Short aliases for the structured postal and email column names of the contacts provider.
     */
    private static final String   COUNTRY       = ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY;
    private static final String   POSTCODE      = ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE;
    private static final String   STATE         = ContactsContract.CommonDataKinds.StructuredPostal.REGION;
    private static final String   CITY          = ContactsContract.CommonDataKinds.StructuredPostal.CITY;
    private static final String   STREET        = ContactsContract.CommonDataKinds.StructuredPostal.STREET;
    private static final String   EMAILTYPE     = ContactsContract.CommonDataKinds.Email.TYPE;
    private static final String   EMAIL         = ContactsContract.CommonDataKinds.Email.DATA;

    /**
     * Key in the "setting_config" SharedPreferences. While it reads true, which is also the
     * default when it is absent, getAllFavoriteContactList seeds the favorites table from starred
     * contacts and then stores false, so seeding happens once per install.
     */
    private static final String   IS_NEED_INIT_FAVORITES = "IS_NEED_INIT_FAVORITES";

    /**
     * Target size, in pixels, passed to SysApi.BitmapUtils.calculateInSampleSize whenever an
     * avatar is decoded, so decoded avatars stay near 90x90 instead of full resolution.
     */
    public static final String    ACCOUNT_MANAGER_TYPE = "com.huawei.rcs";
    public static final int       MAX_CONTACT_IMAGE_HEIGHT = 90;
    public static final int       MAX_CONTACT_IMAGE_WIDTH  = 90;

    private static final float PHOTO_ROUND_CORNER_VALUE     = 9;

    /**
     * Return codes of updateContactPhoto. getContactPhoto and getStrangerPhoto treat anything
     * other than ZOK as failure and clear the buddy icon for that URI.
     */
    public  static final int   ZOK                = 0;
    public  static final int   ZFAILED            = 1;

    /**
     * Initial capacity of both weak avatar caches. contactPhotoCache holds ids greater than 0 and
     * strangerPhotoCache holds ids of 0 or less, the same split that getPhoto,
     * releaseSpecialImageCache and updateContactPhoto use. A null value in contactPhotoCache marks
     * an avatar that has already been written to the provider, so the next read goes back to the
     * provider.
     */
    private static final int   IMAGE_CAHCE_AMOUNT = 50;
    private WeakHashMap<Long, Bitmap> contactPhotoCache      = new WeakHashMap<Long, Bitmap>(IMAGE_CAHCE_AMOUNT);
    private WeakHashMap<Long, Bitmap> strangerPhotoCache     = new WeakHashMap<Long, Bitmap>(IMAGE_CAHCE_AMOUNT);
    /**
     * Bitmaps that updateContactPhoto has set but that writeContactPhoto has not yet applied to
     * the provider. Both getContactPhoto overloads read this map before the provider, so a new
     * avatar shows up during the delay before the batch is written. It is emptied when the batch
     * task starts.
     */
    private ConcurrentHashMap<Long, Bitmap> waitWriteContactPhotoCache = new ConcurrentHashMap<Long, Bitmap>();

    /**
     * The four indexes below are kept in step by initPhones and phonesChange. Each uriHash bucket
     * lists phone ids in the order they were indexed and is dropped once it becomes empty, so a
     * bucket that is present always has a first element. contactIdHash lists are kept sorted
     * ascending.
     */
    private ConcurrentHashMap<String, ArrayList<Long>> uriHash = new ConcurrentHashMap<String, ArrayList<Long>>();      // key: onlyUri, value: phone ids
    private ConcurrentHashMap<Long, ArrayList<Long>> contactIdHash = new ConcurrentHashMap<Long, ArrayList<Long>>(); // key: contactId, value: phone ids
    private ConcurrentHashMap<Long, BO_Phone> phonesHash = new ConcurrentHashMap<Long, BO_Phone>();                   // key: phone id
    /**
     * Wrapped by Collections.synchronizedList, so single calls lock on the list. Code that
     * iterates over it must hold the same lock, as getAllRCSPhones does, or copy it first, as
     * getAllPhones and lookupPhonesName do.
     */
    private List<BO_Phone> phonesList = Collections.synchronizedList(new ArrayList<BO_Phone>());
    /**
     * Formatted numbers that phonesChange marks for a capability refresh. The observer's delayed
     * task reads them and clears the list. When a phone is deleted and its URI bucket empties,
     * phonesChange removes that number from the list again.
     */
    private List<String> modifiedList = new ArrayList<String>();

    /**
     * indicates if there is a thread writing Contact Photo or not
     */
    private Boolean isIdle2Write = true;
    /**
     * ArrayList of ContentProviderOperations waiting to be applied in batch mode
     */
    private ArrayList<ContentProviderOperation> pendingOperations = new ArrayList<ContentProviderOperation>();

    /**
     * Value of the HAS_PHONE_NUMBER column for a contact with at least one phone. Only such
     * contacts get a real CapqUtil buddy lookup; every other contact gets the invalid buddy info.
     */
    private static final int   HAS_PHONE_NUMBER   = 1;

    /**
     * Registered on the phone content URI by the constructor and by registerPhoneObserver. new
     * Handler() binds to the Looper of the thread that builds the manager, so createInstance has
     * to be called on a thread that has a Looper.
     */
    private ContentObserver mPhoneObserver = new ContentObserver(new Handler())
    {
        // Daemon timer, so it does not keep the process alive. Both debounced tasks run one after
        // the other on its single background thread and never overlap.
        private Timer timer = new Timer(true);
        // Pending phonesChange run. Each notification cancels it and replaces it with a new one.
        private TimerTask mInitPhoneTask;
        private TimerTask mCapqTask;
        private TimerTask bCTask;

        // Each notification pushes the rescan 1800 ms further out. A burst of provider changes 200
        // ms apart therefore produces one phonesChange call, 1.8 s after the last change.
        @Override
        public void onChange(boolean selfChange)
        {
            LogApi.d(TAG, "onChange enter");
            super.onChange(selfChange);

            // 使用定时器收敛多次变化通知
            if (null != mInitPhoneTask)
                mInitPhoneTask.cancel();
            // Timer tasks cannot be rescheduled once cancelled, so a fresh TimerTask is built for
            // every notification.
            mInitPhoneTask = new TimerTask()
            {
                @Override
                public void run()
                {
                    phonesChange();
                }

            };
            timer.schedule(mInitPhoneTask, 1800);

            // 联系人变动后,重新获取能力
			if (SciCapq.supportCabDiscovery())
				modifiedList.clear();
			else
            {
				// Uses the same debounce with 4000 ms instead of 1800 ms. Both tasks share one
				// timer thread, so for a single burst the capability task runs after phonesChange
				// has filled modifiedList.
				if (null != mCapqTask)
	            	mCapqTask.cancel();
	        	mCapqTask = new TimerTask()
				{
					@Override
					public void run()
					{
						// The count is read once. More than 10 queued numbers switch from one
						// capability request per number to a single batch discovery. For example,
						// 12 numbers give broadcasts for the RCS users among them and one
						// startBatRcsUserDiscovery call, while 3 numbers give three
						// requestCapabilities calls.
						final int count = modifiedList.size();
						final boolean batchDiscovery = count > 10;
	                    
	                    for (int i = 0; i < count; i++)
		                {
			                String number = modifiedList.get(i);
			                
			                // The broadcast is sent only for numbers that ContactApi reports as
			                // RCS users. Capability requests below go out for every queued number,
			                // whether RCS or not, as long as the batch threshold is not reached.
			                com.huawei.rcs.contact.Phone phone = ContactApi.getPhone(number);
			                if (null != phone && phone.isRcsUser())
			                {
			                	LogApi.d("Contact_ContactsManager", "sendBroadcastPhoneChangex "+number);
		                        Intent intent = new Intent("com.huawei.rcs.contact.PHONEINFO_CHANGED");
		                        intent.putExtra("phone", phone);
		                        // LocalBroadcastManager delivers the intent only to receivers
		                        // inside this process.
		                        LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);
			                }
			                if (!batchDiscovery)
			                	CapabilityApi.getInstance(ctx).requestCapabilities(number);
		                }
		  				if (batchDiscovery)
						{
							SciCapq.startBatRcsUserDiscovery();
						}
						// Cleared after processing, so the same numbers are not requested again on
						// the next notification.
						modifiedList.clear();
					}

				};
				timer.schedule(mCapqTask, 4000);
			}
		}
    };

    /**
     * Create contacts manager instance.
     */
    private ContactsManager(Context context)
    {
        // The order matters. The favorites database is opened first, then initPhones fills the
        // indexes with one provider query on the calling thread, and only then is the observer
        // registered, so every later change is applied as a difference against complete maps.
        ctx = context;
        mFavoriteDbManager = new FavoriteDbManager();
        mFavoriteDbManager.init(context);

        // 初始化Phones数据
        initPhones();

        // 注册系统联系人数据库变化通知
        context.getContentResolver().registerContentObserver(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI, false, mPhoneObserver);
    }

    /**
     * Singleton set only by createInstance. It stays null until that call.
     */
    private static ContactsManager instance = null;

    /**
     * 添加联系人的所有号码
     * 
     * @param boContact
     */
    private void addPhones(BO_Contact boContact)
    {
        // Adds one ContactInfo to boContact.getPhones() for each non-empty number of the contact.
        // Each entry carries the formatted number, type, raw contact id, row id, and the
        // capability and presence values when CapabilityApi knows the number. Contacts with id 0
        // or below are ignored.
        if (boContact == null || boContact.getId() <= 0)
        {
            LogApi.d(TAG, "HRCS , addPhones boContact is null or contact id is invalid.");
            return;
        }

        Cursor c = null;
        try
        {
            c = ctx.getContentResolver().query(Phone.CONTENT_URI, null,
                    Phone.CONTACT_ID + "=" + boContact.getId(), null, null);

            if (c != null && c.moveToFirst())
            {
                int number = c.getColumnIndex(Phone.NUMBER);
                int type = c.getColumnIndex(Phone.TYPE);
                int colRawId = c.getColumnIndex(Phone.RAW_CONTACT_ID);
                int colId = c.getColumnIndex(Phone._ID);

                do
                {
                    String strNumber = c.getString(number);

                    // A continue inside the do-while still evaluates c.moveToNext(), so skipping
                    // an empty number still moves the cursor forward.
                    if (TextUtils.isEmpty(strNumber))
                    {
                        LogApi.d(TAG, "HRCS , addPhones  strNumber is null, CONTACT_ID = " + boContact.getId());
                        continue;
                    }

                    final long id = c.getLong(colId);
                    strNumber = SysApi.PhoneUtils.phoneNumFomat(strNumber);
                    ContactInfo contactinfo = new ContactInfo(strNumber, c.getInt(type));
               
                    contactinfo.setContactId(boContact.getId());
                    contactinfo.setRawContactId(c.getLong(colRawId));
                    contactinfo.setId(id);


                    // The capability and presence maps are keyed by the URI built from the
                    // formatted number, so the number has to be formatted before this lookup.
                    String pcOnlyUri = SysApi.PhoneUtils.getOnlyUri(strNumber);
                    BO_Capability boCapability = CapabilityApi.getInstance(ctx).getCapabilities().get(pcOnlyUri);
                    if (boCapability != null)
                    {
                        contactinfo.setRCSType(boCapability.getRCSType());
                        contactinfo.setRcsStatus(boCapability.getActiveStatus());
                    }

                    PresAllInfo presInfo = CapabilityApi.getInstance(ctx).getPres().get(pcOnlyUri);
                    if (presInfo != null)
                    {
                        contactinfo.setFriendRelation(presInfo.iFriendRelation);
                        contactinfo.setNote(presInfo.strSelfNote);
                    }

                   
                    boContact.getPhones().add(contactinfo);

                }
                while (c.moveToNext());
            }

        } catch (Exception e)
        {
            // Any exception stops the loop. The contact keeps the phones already added, and the
            // finally block still closes the cursor.
            LogApi.e(TAG, "addPhones Exception " + e);
        } finally
        {
            if (c != null)
            {
                c.close();
            }
        }
    }
 
    /**
     * Create contacts manager instance.
     * 
     * @param context The context of the client.
     */
    public static synchronized void createInstance(Context context)
    {
        // Only the first context is kept. Later calls, even with a different context, change
        // nothing.
        if (instance == null)
        {
            instance = new ContactsManager(context);
        }
    }

    /**
     * Get contact list.
     * 
     * @return List<_ContactSummary>
     */
    private List<_ContactSummary> getContactList(String strCategory)
    {
        // Returns every contact in ascending primary sort key order, filtered by strCategory. RCS
        // keeps only contacts whose buddy info says RCS user, ONLINE keeps RCS users whose status
        // is 0, and any other value, such as CONTACT, keeps all contacts. If the query fails, the
        // result is an empty list or the contacts read so far.
        List<_ContactSummary> datas = new ArrayList<_ContactSummary>();

        ContentResolver resolver = ctx.getContentResolver();
        Cursor curContact = null;
        try
        {
            curContact = resolver.query(Contacts.CONTENT_URI, null, null, null, Contacts.SORT_KEY_PRIMARY + " asc");
            if (curContact != null && curContact.moveToFirst())
            {
                int colNameHasPhone = curContact.getColumnIndex(Contacts.HAS_PHONE_NUMBER);
                do
                {
                    // Unlike the has-phone column, this column index is looked up again for every
                    // row.
                    Long contactId = curContact.getLong(curContact.getColumnIndex(Contacts._ID));
                    boolean hasPhone = (HAS_PHONE_NUMBER == curContact.getInt(colNameHasPhone));
                    // Contacts without a phone number skip the CapqUtil lookup by id and get the
                    // invalid buddy info, so they never pass the RCS or ONLINE filters.
                    CapqUtil.BuddyInfo buddyInfo = hasPhone ? CapqUtil.getInstance().getBuddyInfo(contactId) : CapqUtil.getInstance().getInvalidBuddyInfo();

                    if (ContactsManager.RCS.equals(strCategory) && !buddyInfo.isRcsUser())
                    {
                        continue;
                    }

                    if (ContactsManager.ONLINE.equals(strCategory)
                            && (!buddyInfo.isRcsUser() || buddyInfo.getStatus() != 0))
                    {
                        continue;
                    }

                    _ContactSummary contactSummary = new _ContactSummary();
                    contactSummary.setContactId(contactId);
                    contactSummary.setPhotoId(curContact.getLong(curContact.getColumnIndex(Contacts.PHOTO_ID)));

                    String strDisplayName = curContact
                            .getString(curContact.getColumnIndex(Contacts.DISPLAY_NAME));
                    // A null or empty display name becomes "", so callers never get null. The sort
                    // key below is handled the same way.
                    strDisplayName = TextUtils.isEmpty(strDisplayName) ? "" : strDisplayName;
                    contactSummary.setDisplayName(strDisplayName);
                    
                    String strSortKey = curContact.getString(curContact.getColumnIndex(Contacts.SORT_KEY_PRIMARY));
                    strSortKey = TextUtils.isEmpty(strSortKey) ? "" : strSortKey;
                    contactSummary.setSortkey(strSortKey);
                    contactSummary.setRcsUser(buddyInfo.isRcsUser());
                    contactSummary.setStatus(buddyInfo.getStatus());
                    contactSummary.setNote(buddyInfo.getNote());
                    contactSummary.setDomains(buddyInfo.getDomains());
                    datas.add(contactSummary);
                }
                while (curContact.moveToNext());
            }
        } catch (Exception e)
        {
            LogApi.e(TAG, "getContactList Exception " + e);
        } finally
        {

            if (null != curContact)
            {
                curContact.close();
            }
        }
        return datas;
    }

    /**
     * Get contact photo.
     * 
     * @param contactId
     *            The id of the contact.
     * @return Bitmap
     */
    private Bitmap getContactPhoto(long contactId){
    	// Tries each source in turn: a live bitmap in contactPhotoCache, then
    	// waitWriteContactPhotoCache, then the provider's photo stream decoded at about 90x90. If
    	// the contact has no stored photo, it falls back to the presence icon of one of its
    	// numbers. A recycled bitmap is evicted, and a null entry, which marks a photo already
    	// written, falls through to a fresh provider read.
    	Bitmap bitmap = null;
    	if (contactPhotoCache.containsKey(contactId)) {
    		bitmap = contactPhotoCache.get(contactId);
    		if (bitmap != null) {
    			if (!bitmap.isRecycled()) {
    				return bitmap;
    			} else {
    				contactPhotoCache.remove(contactId);
    			}
    		}
    	}
    	bitmap = waitWriteContactPhotoCache.get(contactId);
        if (bitmap == null)
        {
            Uri uri = ContentUris.withAppendedId(Contacts.CONTENT_URI, contactId);
            InputStream inputStream = Contacts.openContactPhotoInputStream(ctx.getContentResolver(), uri);

            if (inputStream != null)
            {
                try
                {
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    // Two-pass decode. The first pass only fills opts.outWidth and opts.outHeight,
                    // and the sample size is then computed from those bounds and the 90x90 target.
                    opts.inJustDecodeBounds = true;
                    BitmapFactory.decodeStream(inputStream, null, opts);

                    try
                    {
                        inputStream.close();
                    } catch (IOException ex)
                    {
                        LogApi.e(TAG, "getContactPhoto Exception " + ex);
                    }

                    // The bounds pass has consumed the first stream, so the photo stream is opened
                    // again for the real decode.
                    inputStream = Contacts.openContactPhotoInputStream(ctx.getContentResolver(), uri);

                    opts.inJustDecodeBounds = false;

                    opts.inSampleSize = SysApi.BitmapUtils.calculateInSampleSize(opts,
                            MAX_CONTACT_IMAGE_WIDTH,
                            MAX_CONTACT_IMAGE_HEIGHT);
                    bitmap = BitmapFactory.decodeStream(inputStream, null, opts);
                } catch (OutOfMemoryError e)
                {
                    LogApi.e(TAG, "getContactPhoto Exception2 " + e);
                } catch (Exception e)
                {
                    LogApi.e(TAG, "getContactPhoto Exception3 " + e);
                } finally
                {
                    if (inputStream != null)
                    {
                        try
                        {
                            inputStream.close();
                        } catch (IOException e)
                        {
                            LogApi.e(TAG, "getContactPhoto Exception4 " + e);
                        }
                    }
                }

                // 保存到联系人的缓存中
                contactPhotoCache.put(contactId, bitmap);
                
            } else
            {
                // Fallback when the provider has no photo for the contact. All phone rows are read
                // and matched to contactId in Java rather than through a selection.
                Cursor cursor = null;
                try
                {
                    cursor = ctx.getContentResolver().query(Phone.CONTENT_URI,
                        new String[]
                        { Phone.CONTACT_ID, Phone.NUMBER, Phone.SORT_KEY_PRIMARY },
                        null, null, Phone.SORT_KEY_PRIMARY + " asc");

                    if (cursor != null && cursor.moveToFirst())
                    {
                        int colContactId = cursor.getColumnIndex(Phone.CONTACT_ID);
                        int colNumber = cursor.getColumnIndex(Phone.NUMBER);
                        do
                        {
                            long cId = cursor.getLong(colContactId);
                            // The first matching number that lacks a URI, a presence entry, a
                            // friend relation of 2 or an icon path ends the method with null, so
                            // later numbers of the same contact are not tried. The return inside
                            // try still runs the finally block, which closes the cursor.
                            if (cId == contactId)
                            {
                                // 获得号码
                                String strNumber = cursor.getString(colNumber);
                                strNumber = SysApi.PhoneUtils.phoneNumFomat(strNumber);
                                String pcOnlyUri = SysApi.PhoneUtils.getOnlyUri(strNumber);

                                // 检测号码是否有效
                                if (null == pcOnlyUri || pcOnlyUri.trim().equals(""))
                                {
                                    LogApi.d(TAG,
                                            "getContactPhoto strNumber is null, contactId = "
                                                    + contactId);
                                    return null;
                                }

                                PresAllInfo presInfo = CapabilityApi.getInstance(ctx).getPres().get(pcOnlyUri);
                                if (null == presInfo)
                                {
                                    LogApi.d(TAG, "getContactPhoto presInfo is null, pcOnlyUri = "
                                                    + pcOnlyUri + ", contactId = " + contactId);
                                    return null;
                                }

                                LogApi.d(TAG, "getContactPhoto contactId = " + contactId + " pcOnlyUri " + pcOnlyUri + " strIconPath = " + presInfo.strIconPath + ".");
                                
                                if (presInfo.iFriendRelation != 2
                                        || TextUtils.isEmpty(presInfo.strIconPath) || presInfo.strIconPath.trim().equals(""))
                                {
                                    return null;
                                }

                                // On success, updateContactPhoto has already put the decoded
                                // bitmap into contactPhotoCache and queued the provider write,
                                // which is why the result is read back from the cache. On failure,
                                // the stored buddy icon for this URI is cleared in CapabilityApi.
                                int res = updateContactPhoto(contactId, presInfo.strIconPath);
                                if (res != ZOK)
                                {
                                	CapabilityApi.getInstance(ctx).clearBuddyIcon(pcOnlyUri);
                                    
                                    LogApi.d(TAG,
                                            "getContactPhoto update photo failed, contactId = "
                                                    + contactId + " pcOnlyUri = " + pcOnlyUri);
                                    return null;
                                }
                                bitmap = contactPhotoCache.get(contactId);
                            }
                        } while (cursor.moveToNext());
                    }
                } catch (Exception e)
                {
                    // Exceptions are logged and whatever bitmap was found so far is returned.
                    LogApi.e(TAG, "getContactPhoto Exception5 " + e);
                } finally
                {
                    if (null != cursor)
                    {
                        cursor.close();
                        cursor = null;
                    }
                }

                // 头像已写入系统联系人, 缓存项置空
                if (bitmap != null)
                    contactPhotoCache.put(contactId, null);
            }
        }
    	return bitmap;
    }

    /**
     * instance instance object.
     * 
     * @return ContactsManager
     */
    public static ContactsManager getInstance()
    {
        // Returns null until createInstance has been called.
        return instance;
    }

    /**
     * Get stranger photo
     * 
     * @param contactId
     *            The id of the stranger.
     * @return Bitmap
     */
    private Bitmap getStrangerPhoto(long contactId)
    {
        // Avatar lookup for ids of 0 or below. The stranger's URI comes from
        // CapabilityApi.getStrangerId() and is used as-is, without formatting. The relation and
        // icon-path checks match the contact path. updateContactPhoto stores stranger bitmaps only
        // in strangerPhotoCache, which is why the result is read from there.
        Bitmap bitmap = null;
        if (strangerPhotoCache.containsKey(contactId)) {
        	bitmap = strangerPhotoCache.get(contactId);
    		if (bitmap != null) {
    			// A recycled cached bitmap is not removed here. It falls through to a fresh
    			// decode, and updateContactPhoto's put then replaces the entry.
    			if (!bitmap.isRecycled()) {
    				return bitmap;
    			}
    		}
    	}
        
        String strNumber = CapabilityApi.getInstance(ctx).getStrangerId().get(contactId);
        if (null == strNumber || strNumber.trim().equals(""))
        {
            LogApi.d(TAG, "getStrangerPhoto strNumber is null, contactId = "
                            + contactId);
            return null;
        }
        String pcOnlyUri = strNumber;
        PresAllInfo presInfo = CapabilityApi.getInstance(ctx).getPres().get(pcOnlyUri);
        if (null == presInfo)
        {
            LogApi.d(TAG, "getStrangerPhoto presInfo is null, pcOnlyUri = "
                            + pcOnlyUri + ", contactId = " + contactId);
            return null;
        }

        LogApi.d(TAG, "getStrangerPhoto contactId = " + contactId + " pcOnlyUri " + pcOnlyUri + " strIconPath = " + presInfo.strIconPath + ".");
        
        if (presInfo.iFriendRelation != 2
                || TextUtils.isEmpty(presInfo.strIconPath) || presInfo.strIconPath.trim().equals(""))
        {
            return null;
        }

        int res = updateContactPhoto(contactId, presInfo.strIconPath);
        if (res != ZOK)
        {
        	CapabilityApi.getInstance(ctx).clearBuddyIcon(pcOnlyUri);
            
            LogApi.d(TAG,
                    "getStrangerPhoto update photo failed, contactId = "
                            + contactId + " pcOnlyUri = " + pcOnlyUri);
            return null;
        }
        bitmap = strangerPhotoCache.get(contactId);
        
        return bitmap;
    }

    /**
     * Init favorite contact.
     */
    private void initFavoriteContact(int number)
    {
        // Copies up to number starred contacts, in localized display-name order, into the
        // favorites table. The limit is checked after moveToNext, so with number 5 and 8 starred
        // contacts exactly 5 rows are inserted.
        ContentResolver resolver = ctx.getContentResolver();

        Cursor curContact = null;
        try
        {
            curContact = resolver.query(Contacts.CONTENT_URI, null,
                    Contacts.STARRED + "=?", new String[]
                    { "1" }, Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC");

            if (curContact != null && curContact.moveToFirst())
            {
                int count = 0;
                do
                {
                    // Only the contact id is stored. getAllFavoriteContactList reads the name,
                    // photo and status from the provider each time it runs.
                    Long contactId = curContact.getLong(curContact.getColumnIndex(Contacts._ID));

                    ContentValues mValues = new ContentValues();
                    mValues.put("ContactId", contactId);
                    mFavoriteDbManager.insert(FavoriteDbManager.CONTENT_URI, mValues);
                    count++;
                }
                while (curContact.moveToNext() && count < number);
                // 默认只初始化指定条数
            }

        } catch (Exception e)
        {
            LogApi.e(TAG, "initFavoriteContact Exception " + e);
        } finally
        {

            if (null != curContact)
            {
                curContact.close();
                curContact = null;
            }
        }
    }

    /**
     * 初始化联系人及联系人对应的所有phone信息list、hash，联系人发生变化统一只需更新phones表，其他缓存表和缓存哈希表自动更新
     */
    private void initPhones()
    {
        // Full rebuild of all four indexes and of contactPhotoCache from a single query of all
        // phone rows. Every row goes into phonesList and phonesHash, but only rows with non-empty
        // numbers are indexed in uriHash and contactIdHash. For example, contact 7 with phone ids
        // 12 then 9 in cursor order ends up as 7 -> [9, 12].
        phonesList.clear();
        phonesHash.clear();
        uriHash.clear();
        contactIdHash.clear();
        //更新联系人信息时，清除头像缓存
        contactPhotoCache.clear();

        Cursor c = null;
        try
        {
            c = ctx.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[] { Phone._ID, // 联系人所有电话号码ID
                    Phone.CONTACT_ID, // 联系人ID
                    Phone.DISPLAY_NAME, // 联系人姓名
                    Phone.NUMBER, // 电话号码
                    Phone.TYPE, // 电话类型
                    Phone.RAW_CONTACT_ID, // 系统联系人ID
                    Phone.PHOTO_ID, // 联系人头像ID
                    Phone.SORT_KEY_PRIMARY // 联系人索引
            }, null, null, "sort_key asc");

            if (c != null && c.moveToFirst())
            {
                // 遍历所有电话号码
                int colId = c.getColumnIndex(Phone._ID);
                int colContactId = c.getColumnIndex(Phone.CONTACT_ID);
                int colRawContactId = c.getColumnIndex(Phone.RAW_CONTACT_ID);
                int colNumber = c.getColumnIndex(Phone.NUMBER);
                int colDisplayName = c.getColumnIndex(Phone.DISPLAY_NAME);
                int colType = c.getColumnIndex(Phone.TYPE);
                int colSortkey = c.getColumnIndex(Phone.SORT_KEY_PRIMARY);
                int colPhotoId = c.getColumnIndex(Phone.PHOTO_ID);
                do
                {
                    long _id = c.getLong(colId);
                    long contactId = c.getLong(colContactId);
                    long rawContactId = c.getLong(colRawContactId);

                    String strNumber = c.getString(colNumber);
                    String strDisplayName = c.getString(colDisplayName);
                    int type = c.getInt(colType);
                    String sortKey = c.getString(colSortkey);
                    long photoId = c.getLong(colPhotoId);
                    strNumber = SysApi.PhoneUtils.phoneNumFomat(strNumber);
                    BO_Phone boPhone = new BO_Phone(_id, contactId, rawContactId, strNumber, strDisplayName,
                            type, sortKey, photoId);
                    boPhone.setCompany(null);
                    boPhone.setEmail(null);
                    phonesList.add(boPhone);
                    phonesHash.put(_id, boPhone);
                    
                    // Empty numbers get no URI bucket and no contact entry, the same rule
                    // phonesChange follows, so both build paths produce the same indexes.
                    if (strNumber != null && !strNumber.trim().equals(""))
                    {
                        String pcOnlyUri = SysApi.PhoneUtils.getOnlyUri(strNumber);
                        ArrayList<Long> uriArray = uriHash.get(pcOnlyUri);
                        if (uriArray == null)
                        {
                            uriArray = new ArrayList<Long>();
                        }
                        uriArray.add(_id);
                        // Putting the same list back is harmless for an existing bucket and is
                        // needed when the bucket was just created.
                        uriHash.put(pcOnlyUri, uriArray);

                        ArrayList<Long> phoneIdArray = contactIdHash.get(contactId);
                        if (phoneIdArray == null)
                        {
                            phoneIdArray = new ArrayList<Long>();
                        }
                        phoneIdArray.add(_id);
                        // 联系人的所有号码先简单排序
                        if (phoneIdArray.size() > 1)
                        {
                            // Rows arrive in sort_key order rather than id order, so the list is
                            // sorted to keep each contact's phone ids ascending.
                            Collections.sort(phoneIdArray);
                        }
                        contactIdHash.put(contactId, phoneIdArray);
                    }
                }
                while (c.moveToNext());
            }
        } catch (Exception e)
        {
            LogApi.e(TAG, "initPhones Exception " + e);
        } finally
        {

            if (null != c)
            {
                c.close();
                c = null;
            }
        }
    }

    /**
     * query contact is starred.
     * 
     * @param contactId
     *            The id of the contact.
     * @return int 1 if starred, otherwise 0
     */
    private int isStarred(long contactId)
    {
        // Scans every row of the favorites table instead of filtering by id. Returns 1 if any row
        // matches contactId, and 0 for no match, an empty table or a failed query.
        int result = 0;

        Cursor curStarred = null;
        try
        {
            curStarred = mFavoriteDbManager.query(FavoriteDbManager.CONTENT_URI, null, null, null, null);
            if (curStarred != null && curStarred.moveToFirst())
            {
                result = 0;
                int starredContactIdCol = curStarred.getColumnIndex("ContactId");
                do
                {
                    long starredContactId = curStarred.getLong(starredContactIdCol);
                    if (starredContactId == contactId)
                    {
                        result = 1;
                    }
                }
                while (curStarred.moveToNext());
            }
        } catch (Exception e)
        {
            LogApi.e(TAG, "isStarred Exception " + e);
        } finally
        {
            if (curStarred != null)
            {
                curStarred.close();
                curStarred = null;
            }
        }
        return result;
    }

    /**
     * Applies provider changes to the indexes without a full rebuild. Each current row replaces
     * its BO_Phone and is marked as seen. A row whose formatted number is unchanged stops there. A
     * changed or new number drops the contact's avatar cache and moves the phone id from the old
     * URI bucket to the new one. It also swaps recommendations and re-adds the id to the contact's
     * sorted list. A second pass then removes phones the query no longer returned. Finally, the
     * search key is reset.
     */
    private void phonesChange()
    {
        HashMap<Long, Long> temIdHash = new HashMap<Long, Long>();

        Cursor c = null;
        CapabilityApi capApi = CapabilityApi.getInstance(ctx);
        try
        {
            c = ctx.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[] { Phone._ID, // 联系人所有电话号码ID
                    Phone.CONTACT_ID, // 联系人ID
                    Phone.DISPLAY_NAME, // 联系人姓名
                    Phone.NUMBER, // 电话号码
                    Phone.TYPE, // 电话类型
                    Phone.RAW_CONTACT_ID, // 系统联系人ID
                    Phone.PHOTO_ID, // 联系人头像ID
                    Phone.SORT_KEY_PRIMARY // 联系人索引
            }, null, null, "sort_key asc");

            if (c != null && c.moveToFirst())
            {
                // 遍历所有电话号码
                int colId = c.getColumnIndex(Phone._ID);
                int colContactId = c.getColumnIndex(Phone.CONTACT_ID);
                int colRawContactId = c.getColumnIndex(Phone.RAW_CONTACT_ID);
                int colNumber = c.getColumnIndex(Phone.NUMBER);
                int colDisplayName = c.getColumnIndex(Phone.DISPLAY_NAME);
                int colType = c.getColumnIndex(Phone.TYPE);
                int colSortkey = c.getColumnIndex(Phone.SORT_KEY_PRIMARY);
                int colPhotoId = c.getColumnIndex(Phone.PHOTO_ID);
                do
                {
                    long _id = c.getLong(colId);
                    long contactId = c.getLong(colContactId);
                    long rawContactId = c.getLong(colRawContactId);

                    String newNumber = c.getString(colNumber);
                    String strDisplayName = c.getString(colDisplayName);
                    int type = c.getInt(colType);
                    String sortKey = c.getString(colSortkey);
                    long photoId = c.getLong(colPhotoId);

                    newNumber = SysApi.PhoneUtils.phoneNumFomat(newNumber);

                    LogApi.d(TAG, "phonesChange contactId is " + contactId + ", newNumber is " + newNumber);

                    // 遍历电话号码
                    String oldNumber = null;
                    // The old entry is read before the new one is stored, so the old number can
                    // still be compared and removed from its URI bucket.
                    BO_Phone oldPhone = phonesHash.get(_id);
                    if (oldPhone != null)
                    {
                        oldNumber = oldPhone.getNumber();
                        phonesList.remove(oldPhone);
                    }

                    BO_Phone newPhone = new BO_Phone(_id, contactId, rawContactId, newNumber, strDisplayName,
                            type, sortKey, photoId);
                    newPhone.setCompany(null);
                    newPhone.setEmail(null);
                    phonesList.add(newPhone);
                    phonesHash.put(_id, newPhone);
                    // Records every phone id the query returned. The cleanup pass after the cursor
                    // loop treats any phonesHash id missing from this map as deleted.
                    temIdHash.put(_id, _id);
                    
                    // 如果号码相同，说明只是姓名变化，其他号码不做变化; 不同则重新做链表和哈希维护和联系人能力维护
                    if (oldNumber != null && newNumber != null && oldNumber.equals(newNumber))
                    {
                        continue;
                    }
                    
                    // 缓存头像缓存处理，直接清除原联系人头像缓存缓存
                    releaseSpecialImageCache(contactId);

                    // 链表、哈希表、能力维护

                    String newPcOnlyUri = null;
                    String oldPcOnlyUri = null;
                    if (newNumber != null && !newNumber.trim().equals(""))
                    {
                        newPcOnlyUri = SysApi.PhoneUtils.getOnlyUri(newNumber);
                        if (null != capApi)
                        {
                            // The number is queued only when its URI has no bucket yet, meaning
                            // this is its first phone, or when no capabilities are known for it.
                            // This check must come before the id is added to the bucket below, or
                            // uriHash.get would never be null.
                            if (uriHash.get(newPcOnlyUri) == null || capApi.getCapabilities().get(newPcOnlyUri) == null)
                            {
                                modifiedList.add(newNumber);
                            }
                        }
                        // A phone whose number changes from "a" to "b" has its id appended to b's
                        // bucket here and removed from a's bucket in the next block.
                        ArrayList<Long> uriArray = uriHash.get(newPcOnlyUri);
                        if (uriArray == null)
                        {
                            uriArray = new ArrayList<Long>();
                        }
                        uriArray.add(_id);
                        uriHash.put(newPcOnlyUri, uriArray);
                    }

                    if (oldNumber != null && !oldNumber.trim().equals(""))
                    {
                        oldPcOnlyUri = SysApi.PhoneUtils.getOnlyUri(oldNumber);

                        // 查找并删除
                        ArrayList<Long> uriArray = uriHash.get(oldPcOnlyUri);
                        if (uriArray != null)
                        {
                            // The size is read once. The loop breaks right after the single
                            // removal, so the stale size is never used to index the shorter list.
                            final int size = uriArray.size();
                            for (int i = 0; i < size; i++)
                            {
                                // The Long element is unboxed, so == compares values here. This
                                // only holds while _id stays a primitive long.
                                if (uriArray.get(i) == _id)
                                {
                                    uriArray.remove(i);
                                    break;
                                }
                            }

                            // When the last phone with this URI moves away, the empty bucket is
                            // removed. This keeps the rule that every bucket has a first element,
                            // which getPhoneInfoByNumber relies on.
                            if (uriArray.size() == 0)
                            {
                                uriHash.remove(oldPcOnlyUri);
                                // 彻底无这个联系人的该号码
                            }
                        }
                    }

                    // newPcOnlyUri is null when the new number is empty. oldPcOnlyUri is null for
                    // a newly added phone or for an old number that was empty.
                    if (null != capApi)
                    {
                        capApi.rmvRecommend(newPcOnlyUri);
                        // 先清除新recommend，再添加原recommend
                        capApi.addRecommend(oldPcOnlyUri);
                    }

                    // The id is removed and added again, so it appears exactly once even if it was
                    // already listed. For example, 7 -> [9, 12] with phone 12 changing number goes
                    // to [9], then [9, 12], and stays sorted.
                    ArrayList<Long> phoneIdArray = contactIdHash.get(contactId);
                    // 查找并删除
                    if (phoneIdArray != null)
                    {
                        final int size = phoneIdArray.size();
                        for (int i = 0; i < size; i++)
                        {
                            if (phoneIdArray.get(i) == _id)
                            {
                                phoneIdArray.remove(i);
                                break;
                            }
                        }
                    }

                    if (phoneIdArray == null)
                    {
                        phoneIdArray = new ArrayList<Long>();
                    }
                    phoneIdArray.add(_id);

                    // 联系人的所有号码先简单排序
                    if (phoneIdArray.size() > 1)
                    {
                        Collections.sort(phoneIdArray);
                    }

                    // 重新放入联系人-电话号码关系
                    contactIdHash.put(contactId, phoneIdArray);

                }
                while (c.moveToNext());
            }
        } catch (Exception e)
        {
            LogApi.e(TAG, "phonesChange Exception " + e);
        } finally
        {

            if (null != c)
            {
                c.close();
                c = null;
            }
        }

        // 删除phonesHash和phonesList中不存在的phone并维护好链表和哈希表
        Iterator<Map.Entry<Long, BO_Phone>> it = phonesHash.entrySet().iterator();
        while (it.hasNext())
        {
            Map.Entry<Long, BO_Phone> entry = it.next();
            long phoneId = entry.getKey();
            Long temId = temIdHash.get(phoneId);

            if (null != temId)
            {
                continue;
            }

            // BO_Phone数据维护
            BO_Phone boPhone = entry.getValue();
            if (null == boPhone)
            {
                LogApi.d(TAG, "phonesChange boPhone is null");
                continue;
            }

            // A phone missing from the provider is removed from the list, the hash, its URI bucket
            // and its contact's id list. Its contact's avatar cache is released and its URI is
            // passed to addRecommend.
            long contactId = boPhone.getContact_id();
            String number = boPhone.getNumber();
            phonesList.remove(boPhone);
            phonesHash.remove(phoneId);

            // 联系人头像缓存处理，直接清除原联系人头像缓存缓存
            releaseSpecialImageCache(contactId);

            // 链表、哈希表、能力维护
            if (number != null && !number.trim().equals(""))
            {
                String pcOnlyUri = SysApi.PhoneUtils.getOnlyUri(number);

                ArrayList<Long> uriArray = uriHash.get(pcOnlyUri);
                if (uriArray != null)
                {
                    final int size = uriArray.size();
                    for (int i = 0; i < size; i++)
                    {
                        if (uriArray.get(i) == phoneId)
                        {
                            uriArray.remove(i);
                            break;
                        }
                    }
                    
                    if (uriArray.size() == 0)
                    {
                        uriHash.remove(pcOnlyUri);
                        // When no phone is left with this URI, the number is also removed from the
                        // capability queue. modifiedList holds formatted numbers and BO_Phone
                        // numbers are formatted too, so the strings match.
                        modifiedList.remove(number);
                    }
                }
                
                if (null != capApi)
                    capApi.addRecommend(pcOnlyUri);

            }

            ArrayList<Long> phoneIdArray = contactIdHash.get(contactId);
            if (phoneIdArray != null)
            {
                final int size = phoneIdArray.size();
                for (int i = 0; i < size; i++)
                {
                    if (phoneIdArray.get(i) == phoneId)
                    {
                        phoneIdArray.remove(i);
                        break;
                    }
                }

                // The contact entry is removed only when its last phone is gone, so later lookups
                // by contact id find no entry instead of an empty list.
                if (phoneIdArray.size() == 0)
                {
                    contactIdHash.remove(contactId); // 联系人的所有电话号码都发生删除才可以调用
                }
            }
        }
        temIdHash.clear();
        // The search caches hold the old phones: the next search starts from the new list.
        SearchHelper.lastSearchKey = null;
    }

    /**
     * Refreshes, in place, the entries of contactList that own at least one number in numberList.
     * It first collects fresh CapqUtil buddy info for those contacts. Entries that no longer match
     * strCategory are dropped. The rest get their avatar in photoList refreshed and their RCS
     * flag, status, note and domains updated. Entries that own none of the numbers are left
     * untouched.
     */
    private void updateOtherContactList(List<_ContactSummary> contactList, LruCache<Long, Bitmap> photoList,
            List<String> numberList, String strCategory)
    {
        //此处不是在主线程中运行
        if (null == contactList || contactList.isEmpty() || numberList == null || numberList.isEmpty())
        {
            return;
        }

        HashMap<Long, CapqUtil.BuddyInfo> buddyInfoMap = new HashMap<Long, CapqUtil.BuddyInfo>();
        for (String strNumber : numberList)
        {
            String pcOnlyUri = SysApi.PhoneUtils.getOnlyUri(strNumber);
            // Numbers that are not in the index belong to no contact, so they are skipped.
            ArrayList<Long> array = uriHash.get(pcOnlyUri);
            if (array == null)
            {
                LogApi.d(TAG, "HRCS , updateRCSContactList uriArray is null, number = " + strNumber);
                continue;
            }

            final int size = array.size();
            for (int i = 0; i < size; i++)
            {
                long id = array.get(i);
                BO_Phone phone = phonesHash.get(id);
                if (phone == null)
                {
                    continue;
                }
                long contactId = phone.getContact_id();
                CapqUtil.BuddyInfo buddyInfo = CapqUtil.getInstance().getBuddyInfo(contactId);
                buddyInfoMap.put(contactId, buddyInfo);
            }
        }

        List<_ContactSummary> temList = new ArrayList<_ContactSummary>();
        for (final _ContactSummary contact : contactList)
        {
            long id = contact.getContactId();
            CapqUtil.BuddyInfo buddyInfo = buddyInfoMap.get(id);
            if (null != buddyInfo)
            {
                // For example, with ONLINE, a contact whose refreshed status is no longer 0 is
                // collected here and removed from the caller's list after the loop.
                if (ContactsManager.RCS.equals(strCategory) && !buddyInfo.isRcsUser())
                {
                    temList.add(contact);
                    continue;
                }
                
                if (ContactsManager.ONLINE.equals(strCategory)
						&& (!buddyInfo.isRcsUser() || buddyInfo.getStatus() != 0))
				{
					temList.add(contact);
					continue;
				}
                
                if (photoList != null)
                {
                    // When no avatar can be found, the photoList entry is removed so an outdated
                    // bitmap is not shown for this contact.
                    Bitmap bitmap = getContactPhoto(contact);
                    if (bitmap != null)
                    {
                        photoList.put(id, bitmap);
                    } else
                    {
                        photoList.remove(id);
                    }
                }

                contact.setRcsUser(buddyInfo.isRcsUser());
                contact.setStatus(buddyInfo.getStatus());
                contact.setNote(buddyInfo.getNote());
                contact.setDomains(buddyInfo.getDomains());
            }
        }

        // Removal happens after the loop because removing from contactList inside the for-each
        // over it would throw ConcurrentModificationException.
        contactList.removeAll(temList);
        buddyInfoMap.clear();
    }

    /**
     * writes the pending Contact Photos and released isIdle2Write to let other threads write again
     */
    private void writeContactPhoto(){
        // Only one flush is pending at a time. The first call after an idle period schedules a
        // task 10 s later on a new Timer, and calls within that window only add operations, which
        // the same task picks up. The flag is set back to true after the batch, even when the
        // batch fails.
        if (isIdle2Write) {
            isIdle2Write = false;
            new Timer().schedule(new TimerTask() {
                public void run(){
                    ArrayList<ContentProviderOperation> pendingOperationsLocal = null;
                    try {
                        // The pending bitmaps are dropped as the batch starts, so after this point
                        // getContactPhoto reads avatars from the provider instead.
                        waitWriteContactPhotoCache.clear();
                        synchronized (pendingOperations) {
                        	// The copy and clear happen under the same lock that
                        	// updateContactPhoto takes when adding, so operations added while
                        	// applyBatch runs go into the next batch.
                        	pendingOperationsLocal = (ArrayList<ContentProviderOperation>) pendingOperations.clone();
                        	//double buffer, to avoid another thread making pendingOperations grow while it's being applied
                        	pendingOperations.clear();
						}
                        
                        // applyBatch runs outside the lock. If it throws, the operations in this
                        // batch are not retried, because pendingOperations was already cleared.
                        ctx.getContentResolver().applyBatch(ContactsContract.AUTHORITY, pendingOperationsLocal);
                        pendingOperationsLocal.clear();
                        LogApi.d(TAG, "writeContactPhoto applyBatch update contact photo");
                    } catch (Exception ex) {
                        LogApi.e(TAG, "writeContactPhoto applyBatch update contact photo exception " + ex);
                    }
                    
                    // Set only after the batch has been applied, so a writeContactPhoto call
                    // during the batch does not start a second flush.
                    isIdle2Write = true;
                    
                }
            }, 10000);
        }
    }
       
	/**
	 * Fills the search fields of each entry: the Chinese flag, name digits, brief and full
	 * spellings, the pinyin list, and their digit forms. When isContainChinese reports true and
	 * the name equals its sort key, the entry is skipped and keeps its current values. Names it
	 * reports as non-Chinese get nameToNum from the name lowercased in the default locale.
	 */
	public void addContactsOtherInfo(List<ContactsInfo> infoList)
	{
	    int size = infoList.size();
	    for (int i=0; i<size; i++)
	    {
	    	if (ContactToolsUtil.isContainChinese(infoList.get(i).getName_info()))
	    	{
	    		if (!infoList.get(i).getName_info().equals(infoList.get(i).getSortkey_info()))
	    		{
	    			infoList.get(i).setChinese(true);
	    		} else
	    		{
	    			continue;
	    		}
	    	} else
	    	{
	    		infoList.get(i).setNameToNum(ContactToolsUtil.getStringNum(infoList.get(i).getName_info().toLowerCase(Locale.getDefault())));
	    	}
	    	
	    	try
	    	{
	    		// The spelling helpers work from the sort key and the name. A
	    		// StringIndexOutOfBoundsException leaves the remaining fields of that entry unset,
	    		// and the loop moves on to the next entry.
	    		infoList.get(i).setBriSp_info(ContactToolsUtil.getContactBriefSpell(infoList.get(i).getSortkey_info(), infoList.get(i).getName_info()));
	    		infoList.get(i).setFulSp_info(ContactToolsUtil.getContactFullSpell(infoList.get(i).getSortkey_info(), infoList.get(i).getName_info()));
	    		infoList.get(i).setPingyin(ContactToolsUtil.getPingYinList(infoList.get(i).getSortkey_info(), infoList.get(i).getName_info()));
	    		
	    		infoList.get(i).setBriSpToNum(ContactToolsUtil.getStringNum(infoList.get(i).getBriSp_info()));
	    		infoList.get(i).setFulSpToNum(ContactToolsUtil.getStringNum(infoList.get(i).getFulSp_info()));
	    		infoList.get(i).setPyNumber(ContactToolsUtil.getPinYinListNum(infoList.get(i).getPingyin()));
	    	} catch (StringIndexOutOfBoundsException e) 
	    	{
	    		LogApi.e("Contact_ContactsManager", "addContactsOtherInfo catch StringIndexOutOfBoundsException" + e.getMessage());
			}
	    	
	    }
	}

	public void clearStrangerPhotoCache()
    {   
        strangerPhotoCache.clear();
    }
    
	/**
     * Delete contact.
     * 
     * @param contactId
     *            The id of the contact.
     */
    public void deleteContact(long contactId)
    {

        // Deletes the aggregate contact by id through the Contacts URI. The number of deleted rows
        // is only logged, not returned.
        Uri uri = Uri.withAppendedPath(Contacts.CONTENT_URI, "" + contactId);
        int result = ctx.getContentResolver().delete(uri, null, null);
        LogApi.d(TAG, "deleteContact result:" + result);
    }
    
    /**
     * Get all contact list.
     * 
     * @return List<_ContactSummary>
     */
    public List<_ContactSummary> getAllContactList()
    {

        // The unfiltered counterpart of getContactList. It uses a narrower projection and reads
        // the column indexes once, before the loop.
        List<_ContactSummary> datas = new ArrayList<_ContactSummary>();

        ContentResolver resolver = ctx.getContentResolver();
        Cursor curContact = null;
        try
        {
            curContact = resolver.query(Contacts.CONTENT_URI, new String[] {
                    Contacts._ID, Contacts.PHOTO_ID, Contacts.HAS_PHONE_NUMBER, Contacts.DISPLAY_NAME,
                    Contacts.SORT_KEY_PRIMARY }, null, null, Contacts.SORT_KEY_PRIMARY + " asc");
            if (curContact != null && curContact.moveToFirst())
            {
                int colId = curContact.getColumnIndex(Contacts._ID);
                int colPhotoId = curContact.getColumnIndex(Contacts.PHOTO_ID);
                int colName = curContact.getColumnIndex(Contacts.DISPLAY_NAME);
                int colSortkey = curContact.getColumnIndex(Contacts.SORT_KEY_PRIMARY);
                int colNameHasPhone = curContact.getColumnIndex(Contacts.HAS_PHONE_NUMBER);
                do
                {
                    _ContactSummary contactSummary = new _ContactSummary();
                    Long contactId = curContact.getLong(colId);
                    contactSummary.setContactId(contactId);
                    contactSummary.setPhotoId(curContact.getLong(colPhotoId));

                    String strDisplayName = curContact.getString(colName);
                    strDisplayName = TextUtils.isEmpty(strDisplayName) ? "" : strDisplayName;
                    contactSummary.setDisplayName(strDisplayName);

                    String strSortKey = curContact.getString(colSortkey);
                    strSortKey = TextUtils.isEmpty(strSortKey) ? "" : strSortKey;
                    contactSummary.setSortkey(strSortKey);

                    // As in getContactList, contacts without a phone get the invalid buddy info
                    // instead of a lookup.
                    boolean hasPhone = (HAS_PHONE_NUMBER == curContact.getInt(colNameHasPhone));
                    CapqUtil.BuddyInfo buddyInfo = hasPhone ? CapqUtil.getInstance().getBuddyInfo(contactId) : CapqUtil.getInstance().getInvalidBuddyInfo();
                    contactSummary.setRcsUser(buddyInfo.isRcsUser());
                    contactSummary.setStatus(buddyInfo.getStatus());
                    contactSummary.setNote(buddyInfo.getNote());
                    contactSummary.setDomains(buddyInfo.getDomains());
                    datas.add(contactSummary);
                }
                while (curContact.moveToNext());
            }
        } catch (Exception e)
        {
            LogApi.e(TAG, "getAllContactList Exception " + e);
        } finally
        {

            if (null != curContact)
            {
                curContact.close();
                curContact = null;
            }
        }

        return datas;
    }

    /**
     * Get all contact list.
     * 
     * @return List<ContactsInfo>
     */
	public List<ContactsInfo> getAllContactsList()
	{
		// Builds one ContactsInfo per phone row, not per contact, so a contact with three numbers
		// appears three times, in sort key order. The number is formatted and the photo id is read
		// with getInt.
		List<ContactsInfo> list = new ArrayList<ContactsInfo>();
		String[] Projection = { ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
				ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
				ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY,
				ContactsContract.CommonDataKinds.Phone.PHOTO_ID,
				ContactsContract.CommonDataKinds.Phone.NUMBER };

		Cursor curPhone = null;
		try
		{
			curPhone = ctx.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, Projection,
					null, null, ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY + " asc");
			if (curPhone != null && curPhone.moveToFirst())
			{
				do
				{
					list.add(new ContactsInfo(curPhone.getLong(curPhone
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID)), SysApi.PhoneUtils
							.phoneNumFomat(curPhone.getString(curPhone
									.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))), curPhone
							.getString(curPhone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY)),
							curPhone.getString(curPhone
									.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)), curPhone
									.getInt(curPhone
											.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_ID))));
				} while (curPhone.moveToNext());
			}
		} catch (Exception e)
		{
			LogApi.e(TAG, "getAllContactsList Exception " + e);
		} finally
		{
			if (null != curPhone)
			{
				curPhone.close();
				curPhone = null;
			}
		}

		return list;
	}

    /**
     * Get all favorite contact list.
     * 
     * @return List<_ContactSummary>
     */
    public List<_ContactSummary> getAllFavoriteContactList(int number)
    {
        // On the first call ever, starred contacts up to number are seeded into the favorites
        // table. commit() writes the flag synchronously, so seeding does not repeat.
        int flag =  ctx.getSharedPreferences("setting_config", Context.MODE_PRIVATE).getBoolean(
                IS_NEED_INIT_FAVORITES, true) ? 1 : 0;
        if (0 != flag)
        {
            initFavoriteContact(number);
            ctx.getSharedPreferences("setting_config", Context.MODE_PRIVATE).edit()
                    .putBoolean(IS_NEED_INIT_FAVORITES, false).commit();
        }

        List<_ContactSummary> datas = new ArrayList<_ContactSummary>();

        ContentResolver resolver = ctx.getContentResolver();
        Cursor curFavoriteContactId = null;
        try
        {
            // Favorites are listed in table order. Each stored id is looked up in the provider on
            // its own.
            curFavoriteContactId = mFavoriteDbManager.query(FavoriteDbManager.CONTENT_URI, null, null, null, null);

            if (curFavoriteContactId != null && curFavoriteContactId.moveToFirst())
            {

                int colFavoriteContentId = curFavoriteContactId
                        .getColumnIndex("ContactId");

                do
                {
                    Long contactId = curFavoriteContactId.getLong(colFavoriteContentId);
                    Cursor curContact = null;
                    try
                    {
                        curContact = resolver.query(Contacts.CONTENT_URI, null,
                                Contacts._ID + "=?", new String[]
                                { Long.toString(contactId) }, Contacts.SORT_KEY_PRIMARY + " asc");

                        // A favorite whose contact no longer exists is deleted from the favorites
                        // table, so deleted contacts drop out of later results.
                        if (curContact != null && curContact.getCount() > 0)
                        {
                            curContact.moveToFirst();
                            _ContactSummary contactSummary = new _ContactSummary();
                            contactSummary.setContactId(contactId);
                            contactSummary.setPhotoId(curContact.getLong(curContact
                                    .getColumnIndex(Contacts.PHOTO_ID)));

                            int colNameHasPhone = curContact.getColumnIndex(Contacts.HAS_PHONE_NUMBER);
                            boolean hasPhone = (HAS_PHONE_NUMBER == curContact.getInt(colNameHasPhone));

                            String strDisplayName = curContact.getString(curContact
                                    .getColumnIndex(Contacts.DISPLAY_NAME));
                            strDisplayName = TextUtils.isEmpty(strDisplayName) ? "" : strDisplayName;
                            contactSummary.setDisplayName(strDisplayName);
                            
                            String strSortKey = curContact.getString(curContact
                                    .getColumnIndex(Contacts.SORT_KEY_PRIMARY));
                            if (!TextUtils.isEmpty(strSortKey)) {
                                contactSummary.setSortkey(
                                        strSortKey);
                            } else {
                                contactSummary.setSortkey("");
                            }
                            
                            // Contacts without a phone get the invalid buddy info. Domains are not
                            // copied onto favorite summaries.
                            CapqUtil.BuddyInfo buddyInfo = hasPhone ? CapqUtil.getInstance().getBuddyInfo(contactId) : CapqUtil.getInstance().getInvalidBuddyInfo();
                            contactSummary.setRcsUser(buddyInfo.isRcsUser());
                            contactSummary.setStatus(buddyInfo.getStatus());
                            contactSummary.setNote(buddyInfo.getNote());
                            datas.add(contactSummary);
                        } else
                        {
                            mFavoriteDbManager.delete(FavoriteDbManager.CONTENT_URI,
                                    "ContactId=?", new String[]
                                    { Long.toString(contactId) });
                            LogApi.d(TAG, "HRCS , getAllFavoriteContactList delete contactId = "
                                            + Long.toString(contactId));
                        }
                    } catch (Exception e)
                    {
                        // The inner try lets one bad favorite be skipped without ending the loop
                        // over the rest.
                        LogApi.e(TAG, "getAllFavoriteContactList Exception1 " + e);
                    } finally
                    {

                        if (null != curContact)
                        {
                            curContact.close();
                            curContact = null;
                        }
                    }
                }
                while (curFavoriteContactId.moveToNext());
            }
        } catch (Exception e)
        {
            LogApi.e(TAG, "getAllFavoriteContactList Exception2 " + e);
        } finally
        {

            if (null != curFavoriteContactId)
            {
                curFavoriteContactId.close();
                curFavoriteContactId = null;
            }
        }

        return datas;
    }

    /**
     * All contacts that are RCS users with buddy status 0.
     */
    public List<_ContactSummary> getAllOnlineContactList()
    {
        return getContactList(ContactsManager.ONLINE);
    }

    /**
     * Reads the provider directly rather than the cached indexes, so the result includes changes
     * that the debounced rescan has not picked up yet. Numbers are formatted and returned in sort
     * key order.
     */
    public List<String> getAllPhoneNumberByContactId(long contactId)
    {
        Cursor cursor = null;
        List<String> numbers = new ArrayList<String>();
        try
        {
            cursor = ctx.getContentResolver().query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[]
                    { ContactsContract.CommonDataKinds.Phone.NUMBER },
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + contactId,
                    null, ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY + " asc");

            if (cursor != null && cursor.moveToFirst())
            {
                do
                {
                    String number = cursor.getString(0);
                    number = SysApi.PhoneUtils.phoneNumFomat(number);
                    numbers.add(number);
                }
                while (cursor.moveToNext());
            }
        } catch (Exception e)
        {
            LogApi.e(TAG, "getAllPhoneNumberByContactId Exception " + e);
        } finally
        {
            if (cursor != null)
            {
                cursor.close();
                cursor = null;
            }
        }
        return numbers;
    }

    /**
     * Get all phone.
     * 
     * @return List<BO_Phone>
     */
    public List<BO_Phone> getAllPhones()
    {
        // Returns a snapshot. Copying a synchronized list goes through its locked toArray, so
        // callers can iterate without holding the lock. The BO_Phone objects themselves are shared
        // with the index.
        return new ArrayList<BO_Phone>(phonesList);
    }

    public List<_ContactSummary> getAllRCSContactList()
    {
        return getContactList(ContactsManager.RCS);
    }

    /**
     * Returns the cached phones whose URI has a capability entry with an RCS type other than 3 or
     * 255. Each returned phone gets the capability and presence objects set on it, which changes
     * the shared cached object. Every phone visited has its search match info cleared, including
     * phones that are skipped.
     */
    public List<BO_Phone> getAllRCSPhones()
    {
        List<BO_Phone> rcsList = new ArrayList<BO_Phone>();
        // Locks on the list itself, the same lock its synchronized wrapper takes for every change.
        synchronized (phonesList)
        {
            for (BO_Phone phone : phonesList)
            {
                phone.clearSearchMatchInfo();
                String number = phone.getNumber();
                String pcOnlyUri = SysApi.PhoneUtils.getOnlyUri(number);
                if (null == pcOnlyUri || pcOnlyUri.trim().equals(""))
                {
                    continue;
                }
                BO_Capability boCapability = CapabilityApi.getInstance(ctx).getCapabilities().get(pcOnlyUri);
                if (boCapability == null || (boCapability.getRCSType() == 3)
                        || (boCapability.getRCSType() == 255))
                {
                    LogApi.d(TAG, "getAllRCSPhones boCapability(" + number
                            + ") is null or is not rcs user, pcOnlyUri = " + pcOnlyUri);
                    continue;
                }
                BO_Pres boPres = PresAllInfo.transferToPres(CapabilityApi.getInstance(ctx).getPres().get(pcOnlyUri));

                phone.setCapability(boCapability);
                phone.setPres(boPres);
                rcsList.add(phone);
            }
        }

        return rcsList;
    }

    /**
     * Get the details of the contact.
     * 
     * @return BO_Contact
     */
    public BO_Contact getContactDetails(long contactId)
    {
        // Builds a BO_Contact from three sources: the display name from the contacts table, fields
        // from every Data row of the contact chosen by MIME type, and the phones added by
        // addPhones. If a query fails, the method still returns the contact with its id set and
        // whatever was read before the failure.
        BO_Contact contact = new BO_Contact();
        contact.setId(contactId);
        String displayName = null;
        
        Cursor cursor = null;
        try
        {
            cursor = ctx.getContentResolver().query(
                    ContactsContract.Contacts.CONTENT_URI, new String[]
                    { ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.SORT_KEY_PRIMARY }, // 读取contacts表的数据
                    ContactsContract.Contacts._ID + " = " + contactId, null,
                    ContactsContract.Contacts.SORT_KEY_PRIMARY + " asc");

            if (cursor != null && cursor.moveToFirst())
            {
                displayName = cursor.getString(cursor
                        .getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                displayName = TextUtils.isEmpty(displayName) ? "" : displayName;
            }
            
        } catch (Exception e)
        {
            LogApi.e(TAG, "getContactDetails Exception " + e);
        } finally
        {

            if (null != cursor)
            {
                cursor.close();
                cursor = null;
            }
        }

        contact.setDisplayName(displayName);
        
        try
        {
            cursor = ctx.getContentResolver().query(ContactsContract.Data.CONTENT_URI, null,
                    ContactsContract.Data.CONTACT_ID + "=?", new String[]
                    { contactId + "" },
                    ContactsContract.Data.CONTACT_ID);

            // addPhones runs only when this query does not throw. A contact with no Data rows
            // still gets its phones.
            if (cursor != null && cursor.moveToFirst())
            {

                do
                {
                    contact.setStarred(isStarred(contactId));

                    String mimeType = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.MIMETYPE));

                    if (ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE.equals(mimeType))
                    {
                        // 姓名
                        String contactName = cursor.getString(cursor
                                .getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.DATA1));
                        // Name fields are taken only from the structured-name row whose data1
                        // equals the display name, so other name rows of the same aggregate
                        // contact are ignored.
                        if ((displayName != null && displayName.equals(contactName)))
                        {
                            String sortKey = cursor.getString(cursor
                                    .getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.SORT_KEY_PRIMARY));
                            String givenName = cursor.getString(cursor
                                    .getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME));
                            String familyName = cursor.getString(cursor
                                    .getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME));
                            String middleName = cursor.getString(cursor
                                    .getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME));
                            sortKey = TextUtils.isEmpty(sortKey) ? "" : sortKey;
                            contact.setSortkey(sortKey);
                            contact.setFirstName(givenName);
                            contact.setLastName(familyName);
                            contact.setMiddleName(middleName);
                        }

                    } else if (ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE.equals(mimeType))
                    {
                        // Emails are keyed by their type string, so two emails of the same type
                        // keep only the last one read. Postal and organization fields below are
                        // also overwritten by later rows.
                        contact.getEmails().put(
                                cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE)),
                                cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA1)));
                    } else if (ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE.equals(mimeType))
                    {
                        contact.setStreet(cursor.getString(cursor
                                .getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.STREET)));
                        contact.setCity(cursor.getString(cursor
                                .getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.CITY)));
                        contact.setState(cursor.getString(cursor
                                .getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.REGION)));
                        contact.setPostcode(cursor.getString(cursor
                                .getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE)));
                        contact.setCountry(cursor.getString(cursor
                                .getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY)));
                    } else if (ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE.equals(mimeType))
                    {
                        contact.setOrganise(cursor.getString(cursor
                                .getColumnIndex(ContactsContract.CommonDataKinds.Organization.COMPANY)));
                        contact.setOrganiseTitle(cursor.getString(cursor
                                .getColumnIndex(ContactsContract.CommonDataKinds.Organization.TITLE)));
                    } else if (ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE.equals(mimeType))
                    {
                        // 备注
                        contact.setRemarks(cursor.getString(cursor
                                .getColumnIndex(ContactsContract.CommonDataKinds.Note.NOTE)));
                    } else if (ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE.equals(mimeType))
                    {
                        // 头像
                        contact.setPhotoPath(cursor.getString(cursor
                                .getColumnIndex(ContactsContract.CommonDataKinds.Photo.PHOTO_ID)));
                    }
                }
                while (cursor.moveToNext());
            }

            // add phones
            addPhones(contact);

        } catch (Exception e)
        {
            LogApi.e(TAG, "getContactDetails Exception2 " + e);
        } finally
        {
            if (null != cursor)
            {
                cursor.close();
                cursor = null;
            }
        }

        return contact;
    }

    /**
     * 获取联系人-电话号码哈希表
     * 
     * @return
     */
    public ConcurrentHashMap<Long, ArrayList<Long>> getContactIdHash()
    {
        return contactIdHash;
    }
    
    /**
     * Lookup order: a live cached bitmap, then the pending-write cache, then the PHOTO blob of the
     * Data row with id photoId, decoded at full size. A decoded blob is not cached. When neither
     * cache has the contact, a photoId of 0 or below returns null without a query.
     */
    protected Bitmap getContactPhoto(long contactId, long photoId) {
    	Bitmap bitmap = null;
    	if (contactPhotoCache.containsKey(contactId)) {
    		bitmap = contactPhotoCache.get(contactId);
    		if (bitmap != null) {
    			if (!bitmap.isRecycled()) {
    				return bitmap;
    			} else {
    				contactPhotoCache.remove(contactId);
    			}
    		}
    	}
    	bitmap = waitWriteContactPhotoCache.get(contactId);
    	
    	if (bitmap == null) {
    		if (photoId <= 0) {
    			return null;
    		}
    		// The photo is read through the Data row id. This is why callers pass the photo id
    		// from their summary and not the contact id.
    		Uri uri = ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, photoId);
            Cursor cursor = null;
            try {
                cursor = ctx.getContentResolver().query(uri, new String[]
                        { ContactsContract.CommonDataKinds.Photo.PHOTO }, null, null, null);
                
                if (cursor != null && cursor.moveToNext())
                {
                	byte[] data = cursor.getBlob(0);
                    if (data != null)
                    {
                    	bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    }
                }
                
            } catch (Exception e) {
            	LogApi.e(TAG, "getContactPhoto Exception " + e);
			} finally {
				if (null != cursor) {
					cursor.close();
					cursor = null;
				}
			}
		}
    	return bitmap;
    }
	/**
	 * Get contact photo.
	 *
	 * @param contact
	 *            The contact.
	 * @return Bitmap
	 */
	public Bitmap getContactPhoto(_ContactSummary contact)
	{
		// A null summary returns null. Otherwise the call goes to the photo-id based lookup.
		if (contact == null)
		{
			LogApi.d(TAG, "HRCS , getContactPhoto contact is null");
			return null;
		}

		long contactId = contact.getContactId();
		long photoId = contact.getPhotoId();
		return getContactPhoto(contactId, photoId);
	}

    /**
     * Get favorite count.
     * 
     * @return int
     */
    public int getFavoriteCount()
    {
        // The count(0) projection makes the favorites query return a single row holding the row
        // count. On an empty table or a failed query the method returns 0.
        Cursor curFavoriteContactId = null;
        int count = 0;
        try
        {
            curFavoriteContactId = mFavoriteDbManager.query(FavoriteDbManager.CONTENT_URI, new String[]
                    { "count(0)" }, null, null, null);

            if (curFavoriteContactId != null && curFavoriteContactId.moveToFirst())
            {
                count = curFavoriteContactId.getInt(0);
            }

        } catch (Exception e)
        {
            LogApi.e(TAG, "getFavoriteCount Exception " + e);
        } finally
        {

            if (null != curFavoriteContactId)
            {
                curFavoriteContactId.close();
                curFavoriteContactId = null;
            }
        }
        return count;
    }

    /**
     * 根据电话号码，从联系人和陌生人中获得该号码的信息
     * @param strNumber
     * @param bSearchNameEnable
     * @return
     */
    public BO_Phone getPhoneInfoByNumber(String strNumber, boolean bSearchNameEnable)
    {
        // Resolves a number in this order: the cached index by URI, where the first id in the
        // bucket is the one indexed earliest; then a provider query for the number exactly as
        // passed in; then the recommend or stranger path. Contact hits get capability and presence
        // attached. Blank input or a number with no URI returns null.
        BO_Phone phone = null;
        String pcOnlyUri = null;

        if (strNumber == null || strNumber.trim().equals(""))
        {
            return null;
        }
        final String rawNumber = strNumber;
        strNumber = SysApi.PhoneUtils.phoneNumFomat(strNumber);
        pcOnlyUri = SysApi.PhoneUtils.getOnlyUri(strNumber);
        // 检测号码是否有效
        if (null == pcOnlyUri || pcOnlyUri.trim().equals(""))
        {
            LogApi.d(TAG, "getPhoneInfoByNumber number is null, number = " + strNumber + ", pcOnlyUri = "
                            + pcOnlyUri);
            return null;
        }

        LogApi.i(TAG, "getPhoneInfoByNumber pcOnlyUri : " + pcOnlyUri + ", number: " + strNumber);

        ArrayList<Long> uriArray = uriHash.get(pcOnlyUri);
        if (null != uriArray)
        {
            // uriHash buckets are removed once they are empty, so get(0) is safe. If the id has no
            // phonesHash entry, null is returned without trying the fallbacks.
            phone = phonesHash.get(uriArray.get(0));
            if (phone == null)
            {
                LogApi.d(TAG, "getPhoneInfoByNumber from uriHash failed, number = "
                        + strNumber + ", pcOnlyUri = " + pcOnlyUri);
                return null;
            }
        } else
        {
            Cursor cursor = null;
            try
            {
                cursor = ctx.getContentResolver().query(Phone.CONTENT_URI,
                        new String[]
                        { Phone._ID, Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER, Phone.TYPE,
                                Phone.RAW_CONTACT_ID, Phone.PHOTO_ID, Phone.SORT_KEY_PRIMARY },
                        Phone.NUMBER + " = ?", new String[] { rawNumber }, Phone.SORT_KEY_PRIMARY + " asc");

                if (cursor != null && cursor.moveToFirst())
                {
                    int id = cursor.getColumnIndex(Phone._ID);
                    int contactId = cursor.getColumnIndex(Phone.CONTACT_ID);
                    int rawcontactId = cursor.getColumnIndex(Phone.RAW_CONTACT_ID);
                    int displayName = cursor.getColumnIndex(Phone.DISPLAY_NAME);
                    int number = cursor.getColumnIndex(Phone.NUMBER);
                    int type = cursor.getColumnIndex(Phone.TYPE);
                    int sort_key = cursor.getColumnIndex(Phone.SORT_KEY_PRIMARY);
                    int photoId = cursor.getColumnIndex(Phone.PHOTO_ID);

                    long _id = cursor.getLong(id);
                    long contact_id = cursor.getLong(contactId);
                    long rawcontact_id = cursor.getLong(rawcontactId);
                    String displayname = cursor.getString(displayName);
                    strNumber = cursor.getString(number);
                    strNumber = SysApi.PhoneUtils.phoneNumFomat(strNumber);
                    int phoneType = cursor.getInt(type);
                    String sortkey = cursor.getString(sort_key);
                    long photoid = cursor.getLong(photoId);

                    phone = new BO_Phone(_id, contact_id, rawcontact_id, strNumber, displayname, phoneType,
                            sortkey, photoid);
                }
            } catch (Exception e)
            {
                LogApi.e(TAG, "getPhoneInfoByNumber Exception " + e);
            } finally
            {
                if (null != cursor)
                {
                    cursor.close();
                    cursor = null;
                }
            }
        }

        if (phone != null)
        {
            BO_Capability boCapability = CapabilityApi.getInstance(ctx).getCapabilities().get(pcOnlyUri);
            BO_Pres boPres = PresAllInfo.transferToPres(CapabilityApi.getInstance(ctx).getPres().get(pcOnlyUri));
            phone.setCapability(boCapability);
            phone.setPres(boPres);
        } else
        {
            // Falls back to the stranger lookup, which may register the number as a stranger in
            // CapabilityApi.
            phone = getStrangeInfoByNumber(strNumber, bSearchNameEnable);
        }
        return phone;
    }

    /**
     * 获取指定电话号码的list
     * 
     * @param strNumber
     * @return List<BO_Phone>
     */
    public List<BO_Phone> getPhoneList(String strNumber)
    {
        // Returns every cached phone that shares the number's URI, all with the same capability
        // and presence attached. When there is none, it returns a single stranger entry, or an
        // empty list if that lookup also fails. Returns null only for blank input or a number with
        // no URI.
        if (null == strNumber || strNumber.trim().equals(""))
            return null;

        List<BO_Phone> phoneList = new ArrayList<BO_Phone>();

        String pcOnlyUri = null;
        strNumber = SysApi.PhoneUtils.phoneNumFomat(strNumber);
        pcOnlyUri = SysApi.PhoneUtils.getOnlyUri(strNumber);
        // 检测号码是否有效
        if (null == pcOnlyUri || pcOnlyUri.trim().equals(""))
        {
            LogApi.d(TAG,
                    "getPhoneList pcOnlyUri is null, number = " + strNumber);
            return null;
        }

        ArrayList<Long> uriArray = uriHash.get(pcOnlyUri); // 在uriHash中寻找对应的Phone id 表
        if (null != uriArray)
        {
            BO_Capability boCapability = CapabilityApi.getInstance(ctx).getCapabilities().get(pcOnlyUri);
            BO_Pres boPres = PresAllInfo.transferToPres(CapabilityApi.getInstance(ctx).getPres().get(pcOnlyUri));

            long phoneId = 0;
            final int size = uriArray.size();
            for (int i = 0; i < size; i++)
            {
                phoneId = uriArray.get(i);
                BO_Phone phone = phonesHash.get(phoneId); // 在phonesHash中寻找对应号码
                if (null != phone)
                {
                    phone.setCapability(boCapability);
                    phone.setPres(boPres);
                    LogApi.d(TAG,
                            "getPhoneList contactId = " + phone.getContact_id()
                                    + ", name = " + phone.getDisplayname());
                    phoneList.add(phone);
                }
            }
        }

        if (phoneList.size() == 0) // no contact
        {
            BO_Phone strangePhone = getStrangeInfoByNumber(strNumber, true);
            if (strangePhone != null)
            {
                phoneList.add(strangePhone);
            }
        }

        return phoneList;
    }

    /**
     * Returns the live map rather than a copy, so callers see the observer's updates as they
     * happen.
     */
    public ConcurrentHashMap<Long, BO_Phone> getPhonesHash()
    {
        return phonesHash;
    }

    /**
     * get photo by contact id
     * 
     * @return
     */
    public Bitmap getPhoto(long contactId)
    {
        // Ids greater than 0 are treated as contacts. Ids of 0 or below, including 0 itself, are
        // treated as strangers.
        Bitmap bitmap = null;
        if (contactId > 0)
        {
            bitmap = getContactPhoto(contactId); // 读取通讯录头像
        } else
        {
            bitmap = getStrangerPhoto(contactId); // 读取陌生人头像
        }
        LogApi.d(TAG, "getPhoto contactId = " + contactId + " bitmap = " + bitmap);
        return bitmap;
    }

    /**
     * 获取服务号码
     * 
     * @return
     */
    public String getSecretaryPhonenumber()
    {
        // SciCapq fills the one-element array as an out parameter. Its first element is returned
        // only when the call reports 0.
        String[] strSerivceNumber = new String[1];
        int ret = SciCapq.getServicesNumber(strSerivceNumber);
        if (ret == 0)
        {
            return strSerivceNumber[0];
        }

        return null;
    }

    /**
     * 获取号码的社交网络信息
     * 
     * @param strNumber
     * @return
     */
    public String getSocialNetwork(String strNumber)
    {
        // Returns "" when the number has no URI or no presence entry. Otherwise it returns the
        // presence's social network value as stored.
        String strNetWork = "";

        strNumber = SysApi.PhoneUtils.phoneNumFomat(strNumber);
        String pcOnlyUri = SysApi.PhoneUtils.getOnlyUri(strNumber);
        if (!(null == pcOnlyUri || pcOnlyUri.trim().equals("")))
        {
            PresAllInfo presInfo = CapabilityApi.getInstance(ctx).getPres().get(pcOnlyUri);
            if (presInfo != null)
            {
                strNetWork = presInfo.strSocialNetwork;
            }
        }

        return strNetWork;
    }

    /**
     * 获取陌生人phone
     * 
     * @param strNumber
     * @param bSearchNameEnable
     *            是否返回显示名
     * @return BO_Phone
     */
    public BO_Phone getStrangeInfoByNumber(String strNumber, boolean bSearchNameEnable)
    {
        // Looks up the number in the recommend map first and converts the entry into a phone. If
        // it is not there, the number is registered through addStranger and read back from the
        // stranger map by URI. Either way, capability and presence are attached before returning.
        // bSearchNameEnable set to false blanks the display name only on the recommend path.
        BO_Phone phone = null;
        String pcOnlyUri = null;

        if (strNumber == null || strNumber.trim().equals(""))
        {
            return phone;
        }

        strNumber = SysApi.PhoneUtils.phoneNumFomat(strNumber);
        pcOnlyUri = SysApi.PhoneUtils.getOnlyUri(strNumber);

        BO_Recommend recommend = null;
        BO_Capability boCapability;
        BO_Pres boPres;

		recommend = CapabilityApi.getInstance(ctx).getRecommends().get(pcOnlyUri); // 在推荐表中寻找
        if (recommend != null)
        {
            phone = BO_Recommend.transferToPhone(recommend);
            if (!bSearchNameEnable) // no name
            {
                phone.setDisplayname("");
            }

        } else
        {
            CapabilityApi.getInstance(ctx).addStranger(strNumber);
            phone = CapabilityApi.getInstance(ctx).getStranger().get(pcOnlyUri);
            if (null == phone)
            {
                LogApi.d(TAG, "getStrangeInfoByNumber boPhone is null, number = "
                        + strNumber + ", pcOnlyUri = " + pcOnlyUri);
                return phone;
            }
        }
        boCapability = CapabilityApi.getInstance(ctx).getCapabilities().get(pcOnlyUri);
        boPres = PresAllInfo.transferToPres(CapabilityApi.getInstance(ctx).getPres().get(pcOnlyUri));
        phone.setCapability(boCapability);
        phone.setPres(boPres);

        return phone;
    }

    /**
     * @return the uriHash
     */
    public ConcurrentHashMap<String, ArrayList<Long>> getUriHash()
    {
        // Returns the live index, not a copy.
        return uriHash;
    }

    /**
     * 输入号码，查询联系人表信息
     * 
     * @param numberList
     * @return HashMap<String, String>
     */
    public HashMap<String, String> lookupPhonesName(List<String> numberList)
    {
        // Maps each input number to the display name of the first cached phone that compareUri
        // matches. The work grows with the count of numbers times the count of phones. Numbers
        // with no match are left out of the map, and an exception for one number only skips that
        // number.
        HashMap<String, String> resultSet = new HashMap<String, String>();

        // The scan runs over a snapshot, so observer updates during the lookup cannot affect the
        // iteration.
        List<BO_Phone> temList = new ArrayList<BO_Phone>(phonesList);

        for (String number : numberList)
        {
	        try
	        {
				for (final BO_Phone phone : temList)
				{
					if (SysApi.PhoneUtils.compareUri(number, phone.getNumber()))
					{
						resultSet.put(number, phone.getDisplayname());
						break;
					}
				}
			} catch (Exception e)
			{
	        	LogApi.e(TAG,"lookupPhonesName Exception " + e);
	        }
        }

        temList.clear();

        return resultSet;
    }

    /**
     * 注册系统联系人数据库变化通知
     */
    public void registerPhoneObserver()
    {
        // Pairs with unregisterPhoneObserver and uses the same observer object the constructor
        // registers.
        ctx.getContentResolver().registerContentObserver(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI, false, mPhoneObserver);
    }

    /**
     * Uses the same id sign rule as getPhoto. Ids greater than 0 are dropped from the contact
     * cache, and ids of 0 or below from the stranger cache.
     */
    public void releaseSpecialImageCache(long contactId)
    {
        if (contactId > 0)
        {
            contactPhotoCache.remove(contactId);
        } else
        {
            strangerPhotoCache.remove(contactId);
        }
    }

    /**
     * Search contact.
     * 
     * @param content
     *            Search content.
     * @return List<_ContactSummary>
     */
    public List<_ContactSummary> search(String content)
    {
        // Blank or null content returns the full list from getAllContactList. Any other content is
        // searched with a new SearchHelper on each call.
        List<_ContactSummary> datas;
        if (content != null && !content.trim().equals(""))
        {
            SearchHelper searchHelper = new SearchHelper(ctx);
            datas = searchHelper.searchContact(content);
        } else
        {
            datas = getAllContactList();
        }
        return datas;
    }

    /**
     * 查找所有联系人
     * 
     * @param content
     * @return
     */
    public List<_ContactSummary> searchAllContact(String content)
    {
        return search(content);
    }

    /**
     * 查找收藏联系人
     * 
     * @param content
     * @return
     */
    public List<_ContactSummary> searchFavoritesContact(String content)
    {
        // Keeps the search results whose contact id is in the favorites table, in favorites order.
        // Passing Integer.MAX_VALUE means a first-time seed copies every starred contact.
        List<_ContactSummary> datas = search(content);
        List<_ContactSummary> favoriteDatas = new ArrayList<_ContactSummary>();
        final List<_ContactSummary> favoriteContactList = getAllFavoriteContactList(Integer.MAX_VALUE);
        for (final _ContactSummary favoriteContact : favoriteContactList)
        {
            for (final _ContactSummary contact : datas)
            {
                if (favoriteContact.getContactId() == contact.getContactId())
                {
                    favoriteDatas.add(contact);
                }
            }
        }

        return favoriteDatas;
    }

    /**
     * 查找在线联系人
     * 
     * @param content
     * @return
     */
    public List<_ContactSummary> searchOnlineContact(String content)
    {
        // Keeps only results that are RCS users with status 0, the same rule that getContactList
        // applies for ONLINE.
        List<_ContactSummary> datas = search(content);
        List<_ContactSummary> onlineDatas = new ArrayList<_ContactSummary>();
        for (int i = 0; i < datas.size(); i++)
        {
            if (datas.get(i).isRcsUser() && (datas.get(i).getStatus() == 0))
            {
                onlineDatas.add(datas.get(i));
            }
        }
        return onlineDatas;
    }

    /**
     * 查找phone
     * 
     */
    public List<BO_Phone> searchPhone(String content)
    {
        // Null entries from the search are skipped. Each remaining phone gets the capability and
        // presence for its URI attached.
        SearchHelper searchHelper = new SearchHelper(ctx);
        List<BO_Phone> searchList = searchHelper.searchPhone(content);
        List<BO_Phone> finalList = new ArrayList<BO_Phone>();
        for (BO_Phone phone : searchList)
        {
            if (phone == null)
            {
                LogApi.e(TAG, "searchPhone phone is null tag one");
                continue;
            }

            String pcOnlyUri = SysApi.PhoneUtils.getOnlyUri(phone.getNumber());
            BO_Capability boCapability = CapabilityApi.getInstance(ctx).getCapabilities().get(pcOnlyUri);
            BO_Pres boPres = PresAllInfo.transferToPres(CapabilityApi.getInstance(ctx).getPres().get(pcOnlyUri));
            phone.setCapability(boCapability);
            phone.setPres(boPres);
            finalList.add(phone);
        }
        return finalList;
    }

    /**
     * 查找RCS联系人
     * 
     * @param content
     * @return
     */
    public List<_ContactSummary> searchRCSContact(String content)
    {
        // Keeps only results flagged as RCS users, whatever their status.
        List<_ContactSummary> datas = search(content);
        List<_ContactSummary> rcsDatas = new ArrayList<_ContactSummary>();
        for (int i = 0; i < datas.size(); i++)
        {
            if (datas.get(i).isRcsUser())
            {
                rcsDatas.add(datas.get(i));
            }
        }
        return rcsDatas;
    }

    /**
     * Set favorite contact.
     * 
     * @param contactId
     *            The id of the contact.
     * @param isStarred
     *            If the contact is favorite.
     */
    public void setFavoriteContact(long contactId, Boolean isStarred)
    {
        // isStarred is unboxed, so it must not be null. True inserts a row with the contact id,
        // and false deletes every favorites row with that id.
        ContentValues mValues = new ContentValues();
        mValues.put("ContactId", contactId);
        if (isStarred)
        {
            mFavoriteDbManager.insert(FavoriteDbManager.CONTENT_URI, mValues);
        } else
        {
            mFavoriteDbManager.delete(FavoriteDbManager.CONTENT_URI,
                    "ContactId=?", new String[]
                    { Long.toString(contactId) });
        }
    }

    /**
     * 反注册系统联系人数据库变化通知
     */
    public void unregisterPhoneObserver()
    {
        ctx.getContentResolver().unregisterContentObserver(mPhoneObserver);
    }
    
    /**
     * Same collection step as updateOtherContactList but without category filtering. Every entry
     * that owns one of the numbers gets its avatar and buddy fields refreshed, and nothing is
     * removed from the list.
     */
    public void updateContactList(List<_ContactSummary> contactList, LruCache<Long, Bitmap> photoList, List<String> numberList){
        //此处不是在主线程中运行
        if (null == contactList || contactList.isEmpty() || numberList == null || numberList.isEmpty()) {
        	return;
        }

        HashMap<Long, CapqUtil.BuddyInfo> buddyInfoMap = new HashMap<Long, CapqUtil.BuddyInfo>();
        for (String strNumber : numberList) {
        	String pcOnlyUri = SysApi.PhoneUtils.getOnlyUri(strNumber);
	        ArrayList<Long> array = uriHash.get(pcOnlyUri);
			if (array == null) {
				LogApi.d(TAG, "HRCS , updateContactList uriArray is null, number = "+strNumber);
				continue;
			}
			
	        final int size = array.size();
	        for (int i = 0; i < size; i++) {
	        	long id = array.get(i);
	            BO_Phone phone = phonesHash.get(id);
	            if (phone == null) {
	            	continue;
	            }
	            long contactId = phone.getContact_id();
        	    CapqUtil.BuddyInfo buddyInfo = CapqUtil.getInstance().getBuddyInfo(contactId);
        	    buddyInfoMap.put(contactId, buddyInfo);
	        }
		}

        for (final _ContactSummary contact : contactList) {
            long id = contact.getContactId();
            CapqUtil.BuddyInfo buddyInfo = buddyInfoMap.get(id);
            if (null != buddyInfo) {
                if (photoList != null) {
                	Bitmap bitmap = getContactPhoto(contact);
                	if (bitmap != null) {
                		photoList.put(id, bitmap);
                	} else {
                		photoList.remove(id);
                	}
                }
                
                contact.setRcsUser(buddyInfo.isRcsUser());
                contact.setStatus(buddyInfo.getStatus());
    			contact.setNote(buddyInfo.getNote());
    			contact.setDomains(buddyInfo.getDomains());
            }
        }
        buddyInfoMap.clear();
    }


	/**
	 * Update contact photo.
	 *
	 * @param contactId
	 *            The id of the contact.
	 * @param newPhotoDir
	 *            The photo path of the contact.
	 * @return int
	 */
	public int updateContactPhoto(long contactId, String newPhotoDir)
	{
		// Decodes the icon file, caches the bitmap and, for contacts, queues provider writes. Only
		// the file name is kept and it is looked for in the app's files directory, so
		// "/x/y/icon.png" becomes FileUtils.getAppPath(ctx) + "/files/icon.png". Returns ZFAILED
		// for a blank path or an undecodable file, and ZOK otherwise.
		if (newPhotoDir == null || newPhotoDir.trim().equals(""))
		{
			LogApi.d(TAG, "updateContactPhoto(" + contactId + ") newPhotoDir is null");
			return ZFAILED;
		}

		LogApi.d(TAG, "updateContactPhoto:contactId = " + contactId + " newPhotoDir = " + newPhotoDir);

		String filename = newPhotoDir;
		if (newPhotoDir.lastIndexOf("/") > 0)
		{
			filename = newPhotoDir.substring(newPhotoDir.lastIndexOf("/") + 1);
		}
		filename = FileUtils.getAppPath(ctx) + "/files/" + filename;
    	LogApi.d(TAG, "updateContactPhoto:filename:"+filename);
    	
        Bitmap bitmap = null;
        FileInputStream photoStream = null;
        try
        {
        	BitmapFactory.Options opts = new BitmapFactory.Options();
        	opts.inJustDecodeBounds = true;
			// Same two-pass decode as getContactPhoto: read the bounds, compute the sample size
			// for 90x90, then decode from a fresh stream.
			BitmapFactory.decodeFile(filename, opts);

			opts.inJustDecodeBounds = false;
			opts.inSampleSize = SysApi.BitmapUtils.calculateInSampleSize(opts,
					MAX_CONTACT_IMAGE_WIDTH,
					MAX_CONTACT_IMAGE_HEIGHT);
			photoStream = SysApi.getFileInputStream(filename);
			bitmap = BitmapFactory.decodeStream(photoStream, null, opts);

        	
        	LogApi.d(TAG, "updateContactPhoto decodeStream bitmap:"+bitmap);
		} catch (OutOfMemoryError e)
		{
			LogApi.e(TAG, "updateContactPhoto OutOfMemoryError Exception " + e.getMessage());
		} catch (FileNotFoundException e)
		{
			LogApi.e(TAG, "updateContactPhoto FileNotFoundException Exception " + e.getMessage());
		} finally {
        	if (photoStream != null) {
        		try {
					photoStream.close();
				} catch (Exception e) {
					LogApi.e(TAG, "updateContactPhoto Exception " + e.getMessage());
				}
        	}
        }

		if (bitmap == null) {
    		LogApi.d(TAG, "updateContactPhone contactPhotoCache failed:"+contactId);
        	return ZFAILED;
		}
         
        // The bitmap is PNG-encoded; the quality value of 100 is ignored for this lossless format.
        // For each phone row of the contact, the photo Data row is updated if the row has a photo
        // id, and otherwise a new photo row is inserted for its raw contact. A contact with two
        // numbers therefore queues two operations.
        if (contactId > 0){
            try
            {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    
                bitmap.compress(CompressFormat.PNG , 100, stream);

                byte[] byteArray = stream.toByteArray();
                    
                ContentValues values = new ContentValues();
                values.put(ContactsContract.CommonDataKinds.Photo.PHOTO, byteArray);

                Cursor cursor = null;
                try
                {
                    cursor = ctx.getContentResolver().query(
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            new String[]
                            { ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
                                    ContactsContract.CommonDataKinds.Phone.PHOTO_ID },
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + contactId, null, null);
                    
                    // 向联系人URI添加头像
                    if (cursor != null && cursor.moveToFirst())
                    {
                        long photoId = 0;
                        int colRawContactId = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID);
                        int colPhotoId = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_ID);
                        do
                        {
                            photoId = cursor.getLong(colPhotoId);
                            if (photoId > 0){
                                    Uri uri = ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, photoId);
                                    synchronized (pendingOperations) {
                                    	pendingOperations.add(ContentProviderOperation
                                    			.newUpdate(uri)
                                    			.withValues(values)
                                    			.build());
									}
                                    
                            } else {
                                    long rawContactId = cursor.getLong(colRawContactId);
                                    // Insert rows use their own copy of values, so MIMETYPE and
                                    // RAW_CONTACT_ID never reach later update operations.
                                    ContentValues insertValues = new ContentValues(values);
                                    insertValues.put(ContactsContract.Data.MIMETYPE,Photo.CONTENT_ITEM_TYPE);
                                    insertValues.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
                                    synchronized (pendingOperations) {
                                    	pendingOperations.add(ContentProviderOperation
                                    			.newInsert(ContactsContract.Data.CONTENT_URI)
                                    			.withValues(insertValues)
                                    			.build());
									}
                            }
                        } while(cursor.moveToNext());
                        // The flush is scheduled only when the contact had phone rows, but the
                        // caches below are filled either way.
                        writeContactPhoto();
                    }
                } catch (Exception e) {
                    LogApi.e(TAG, "updateContactPhoto Exception5 " + e);
                } finally {
                    if (cursor != null){
                        cursor.close();
                        cursor = null;
                    }
                }
            } catch (Exception e) {
                LogApi.e(TAG, "updateContactPhoto Exception6 " + e);
                return ZFAILED;
            }
            // Both caches get the bitmap, so reads made before the delayed batch is applied still
            // return the new avatar.
            contactPhotoCache.put(contactId, bitmap);
            waitWriteContactPhotoCache.put(contactId, bitmap);
        } else {
            // Strangers have no provider row, so their bitmap lives only in the weak stranger
            // cache.
            strangerPhotoCache.put(contactId, bitmap);
        }
        
		LogApi.d(TAG, "updateContactPhoto success:contactId:"+contactId+" newPhotoDir:"+newPhotoDir + " Bitmap:"+bitmap);
		
		return ZOK;
	}

    /**
     * 更新数组中的在线值和签名
     * 
     * @param contactList
     * @param photoList
     *            需要更新的头像索引值
     */
    public void updateOnlineContactList(List<_ContactSummary> contactList, LruCache<Long, Bitmap> photoList, List<String> numberList)
    {
		// Entries that are no longer online RCS contacts are removed from contactList.
		updateOtherContactList(contactList, photoList, numberList, ContactsManager.ONLINE);
    }
	
	/**
	 * 更新数组中的RCS值和签名
	 *
	 * @param contactList
	 * @param photoList
	 *            需要更新的头像索引值
	 */
	public void updateRCSContactList(List<_ContactSummary> contactList, LruCache<Long, Bitmap> photoList, List<String> numberList)
	{
		// Entries that are no longer RCS users are removed from contactList.
		updateOtherContactList(contactList, photoList, numberList, ContactsManager.RCS);
	}

	/**
	 * Category keys compared with equals by getContactList and updateOtherContactList. CONTACT, or
	 * any other value, applies no filter.
	 */
	public static final String RCS = "2";
	public static final String ONLINE = "3";
	public static final String CONTACT = "1";
}
