/*
 * Connects the native SciNab address-book sync to Android. getInstance initialises the native
 * module once and installs nabCallback. invokeSyncByUI, the terminate methods and the delayed CAB
 * sync drive syncs, while the native side calls nabCallback to read raw contacts and their data
 * rows from ContactsContract, to write restored contacts back, and to report results. Those
 * reports become local broadcasts tagged with a service type. All state is static: mContext and
 * mHandler exist only after getInstance, and syncServiceType and deviceChangeServiceType carry
 * service types from the start and device-change calls to later reports and commands.
 */
package com.huawei.rcs.nab;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v4.content.LocalBroadcastManager;

import com.huawei.rcs.contact_sync.ContactSyncApi;
import com.huawei.sci.SciLog;
import com.huawei.sci.SciNab;
import com.huawei.sci.SciNabCb;

import java.util.ArrayList;
import java.util.List;

/**
 * The address book sync (NAB backup/restore and push buddy discovery) over SciNab. Sync results
 * come back through SciNabCb and go out as the ContactSyncApi EVENT_CONTACTSYNC_* local
 * broadcasts; the local contacts are read from the system address book for the native layer.
 */
public class NABApi {
    private static final String TAG = "NABApi";

    private static NABApi instance = null;
    /**
     * Application context from the first getInstance; until then sendBroadcast drops every intent.
     */
    private static Context mContext = null;
    /**
     * Main-thread handler for the delayed CAB sync; null before getInstance, and while it is null
     * delay requests are ignored.
     */
    private static Handler mHandler = null;
    /**
     * Read when a delayed CAB sync fires, not when it is scheduled; true until setIsUserAllowCAB
     * changes it.
     */
    private static boolean isUserAllowCAB = true;
    /** service whose sync reported a device change, continued or stopped by the user */
    private static int deviceChangeServiceType = SciNab.SERVICE_TYPE_PUSH_BUDDY_DISCOVERY;
    /** service of the sync started last; the native results do not name it */
    private static int syncServiceType = SciNab.SERVICE_TYPE_NAB;

    /**
     * Static so it can be handed to SciNabCb in getInstance. The data callbacks return 0 on
     * success and 1 on failure; the sync event callbacks always return 0.
     */
    private static SciNabCb.Callback nabCallback = new SciNabCb.Callback() {

        @Override
        public long[] sciNabGetContactIdList(int iType) {
            // Lists the ids of raw contacts whose DELETED flag is 0, whatever iType is; on a query
            // error it returns the ids read so far, possibly an empty array, never null.
            List<Long> ids = new ArrayList<Long>();
            Cursor cursor = null;
            try {
                cursor = mContext.getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI,
                        new String[] { ContactsContract.RawContacts._ID },
                        ContactsContract.RawContacts.DELETED + "=?", new String[] { "0" }, null);
                while (cursor != null && cursor.moveToNext()) {
                    ids.add(cursor.getLong(0));
                }
            } catch (Exception e) {
                SciLog.e(TAG, "sciNabGetContactIdList failed " + e.getMessage());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            long[] result = new long[ids.size()];
            for (int i = 0; i < result.length; i++) {
                result[i] = ids.get(i);
            }
            return result;
        }

        @Override
        public int sciNabGetContactData(int iType, long dwKey, SciNabCb.CONTACT_DATA[] vCardInfo) {
            // Only vCardInfo[0] is filled, so a null or empty array counts as a failure.
            if (vCardInfo == null || vCardInfo.length == 0) {
                return 1;
            }
            SciNabCb.CONTACT_DATA data = new SciNabCb.CONTACT_DATA();
            data.rawContactID = dwKey;
            Cursor cursor = null;
            try {
                cursor = mContext.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                        new String[] { ContactsContract.Data.MIMETYPE, ContactsContract.Data.DATA1,
                                ContactsContract.Data.DATA2 },
                        ContactsContract.Data.RAW_CONTACT_ID + "=?", new String[] { String.valueOf(dwKey) }, null);
                // Each field keeps the last row of its kind: with two mobile numbers the later one
                // wins. DATA2 holds the phone type, and types other than home, work and mobile go
                // to pcOtherPhone.
                while (cursor != null && cursor.moveToNext()) {
                    String mimeType = cursor.getString(0);
                    String value = cursor.getString(1);
                    // For a structured name, DATA1 is the display name.
                    if (ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE.equals(mimeType)) {
                        data.pcName = value;
                    } else if (ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(mimeType)) {
                        int phoneType = cursor.getInt(2);
                        if (phoneType == ContactsContract.CommonDataKinds.Phone.TYPE_HOME) {
                            data.pcHomeTel = value;
                        } else if (phoneType == ContactsContract.CommonDataKinds.Phone.TYPE_WORK) {
                            data.pcCompanyTel = value;
                        } else if (phoneType == ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE) {
                            data.pcMobile = value;
                        } else {
                            data.pcOtherPhone = value;
                        }
                    } else if (ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE.equals(mimeType)) {
                        data.pcMail = value;
                    } else if (ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE.equals(mimeType)) {
                        data.pcNickName = value;
                    } else if (ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE.equals(mimeType)) {
                        data.pcMemo = value;
                    }
                }
            } catch (Exception e) {
                SciLog.e(TAG, "sciNabGetContactData failed " + e.getMessage());
                // A query error returns 1 and leaves vCardInfo untouched.
                return 1;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            // A contact with no data rows still succeeds, carrying only its raw contact id.
            vCardInfo[0] = data;
            return 0;
        }

        @Override
        public int sciNabUpdateContactData(int ucStatus, SciNabCb.CONTACT_DATA vCardInfo, String[] pszErrEntry) {
            SciLog.d(TAG, "sciNabUpdateContactData status " + ucStatus);
            // OPER_DEL deletes the raw contact, OPER_ADD inserts a new one, and OPER_MODIFY does
            // both, so a modified contact ends up under a new raw contact id; other statuses
            // change nothing and return 0.
            if (vCardInfo == null) {
                return 1;
            }
            ContentResolver resolver = mContext.getContentResolver();
            try {
                long rawContactId = vCardInfo.rawContactID;
                if (ucStatus == SciNabCb.OPER_DEL || ucStatus == SciNabCb.OPER_MODIFY) {
                    // Deleting through RawContacts without the sync-adapter flag only marks the
                    // row DELETED, which keeps it out of sciNabGetContactIdList.
                    resolver.delete(ContactsContract.RawContacts.CONTENT_URI,
                            ContactsContract.RawContacts._ID + "=?", new String[] { String.valueOf(rawContactId) });
                }
                if (ucStatus == SciNabCb.OPER_ADD || ucStatus == SciNabCb.OPER_MODIFY) {
                    ContentValues values = new ContentValues();
                    // An empty row, so the raw contact has no account name or type.
                    Uri rawUri = resolver.insert(ContactsContract.RawContacts.CONTENT_URI, values);
                    // A null insert result makes parseId throw, and the catch reports 1.
                    rawContactId = ContentUris.parseId(rawUri);
                    // Each field becomes one data row with its own type; name, nickname and note
                    // pass 0 so no DATA2 is written, and insertData skips empty fields.
                    insertData(resolver, rawContactId, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE,
                            vCardInfo.pcName, 0);
                    insertData(resolver, rawContactId, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE,
                            vCardInfo.pcMobile, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
                    insertData(resolver, rawContactId, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE,
                            vCardInfo.pcHomeTel, ContactsContract.CommonDataKinds.Phone.TYPE_HOME);
                    insertData(resolver, rawContactId, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE,
                            vCardInfo.pcCompanyTel, ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
                    insertData(resolver, rawContactId, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE,
                            vCardInfo.pcOtherPhone, ContactsContract.CommonDataKinds.Phone.TYPE_OTHER);
                    insertData(resolver, rawContactId, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE,
                            vCardInfo.pcMail, ContactsContract.CommonDataKinds.Email.TYPE_OTHER);
                    insertData(resolver, rawContactId, ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE,
                            vCardInfo.pcNickName, 0);
                    insertData(resolver, rawContactId, ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE,
                            vCardInfo.pcMemo, 0);
                }
            } catch (Exception e) {
                SciLog.e(TAG, "sciNabUpdateContactData failed " + e.getMessage());
                return 1;
            }
            return 0;
        }

        @Override
        public int sciNabSyncOk(int usStatus) {
            // usStatus is not forwarded; the event names the service of the latest invokeSyncByUI.
            Intent intent = new Intent(ContactSyncApi.EVENT_CONTACTSYNC_OK);
            intent.putExtra(ContactSyncApi.PARAM_CONTACTSYNC_SERVICE_TYPE, syncServiceType);
            sendBroadcast(intent);
            return 0;
        }

        @Override
        public int sciNabSyncFailed(int usSyncErrCode, int usServerCause, int uiLenErrData) {
            Intent intent = new Intent(ContactSyncApi.EVENT_CONTACTSYNC_FAILED);
            intent.putExtra(ContactSyncApi.PARAM_CONTACTSYNC_SERVICE_TYPE, syncServiceType);
            // The server cause goes out as the failure type and the sync error code as the failure
            // code; uiLenErrData is not forwarded.
            intent.putExtra(ContactSyncApi.PARAM_CONTACTSYNC_FAILED_TYPE, usServerCause);
            intent.putExtra(ContactSyncApi.PARAM_CONTACTSYNC_FAILED_CODE, usSyncErrCode);
            sendBroadcast(intent);
            return 0;
        }

        @Override
        public int sciNabSyncProgress(int iItemType, int dwOperPhase, int iPrecent, int iSyncType) {
            Intent intent = new Intent(ContactSyncApi.EVENT_CONTACTSYNC_PROGRESS);
            intent.putExtra(ContactSyncApi.PARAM_CONTACTSYNC_SERVICE_TYPE, syncServiceType);
            // Only the percentage is forwarded; item type, phase and sync type are dropped.
            intent.putExtra(ContactSyncApi.PARAM_CONTACTSYNC_PROGRESS, iPrecent);
            sendBroadcast(intent);
            return 0;
        }

        @Override
        public int sciNabSyncServiceChange(int usServiceType, int iFlag) {
            // Only a device change acts: its service type is saved for
            // continueSyncWhenDeviceChange and terminateSyncWhenDeviceChange and sent with the
            // event; other flags are ignored.
            if (iFlag == SciNabCb.SYNC_SERCHG_DEVICECHAGE) {
                deviceChangeServiceType = usServiceType;
                Intent intent = new Intent(ContactSyncApi.EVENT_CONTACTSYNC_DEVICE_CHANGE);
                intent.putExtra(ContactSyncApi.PARAM_CONTACTSYNC_SERVICE_TYPE, usServiceType);
                sendBroadcast(intent);
            }
            return 0;
        }
    };

    private NABApi() {
    }

    /**
     * One data row of a restored contact; an empty value writes nothing.
     */
    private static void insertData(ContentResolver resolver, long rawContactId, String mimeType, String value,
            int type) {
        if (value == null || value.length() == 0) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
        values.put(ContactsContract.Data.MIMETYPE, mimeType);
        values.put(ContactsContract.Data.DATA1, value);
        // A type of 0 writes no DATA2, so the row has no subtype.
        if (type != 0) {
            values.put(ContactsContract.Data.DATA2, type);
        }
        resolver.insert(ContactsContract.Data.CONTENT_URI, values);
    }

    /**
     * The first call loads the native address book module and installs its callbacks.
     */
    public static synchronized NABApi getInstance(Context context) {
        // Later calls ignore their context. The context and handler are set before the callback is
        // installed, so callbacks do not run with a null mContext.
        if (instance == null) {
            mContext = context.getApplicationContext();
            mHandler = new Handler(Looper.getMainLooper());
            SciNab.nabInital();
            SciNabCb.setCallback(nabCallback);
            instance = new NABApi();
        }
        return instance;
    }

    private static void sendBroadcast(Intent intent) {
        if (mContext != null) {
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        }
    }

    public static int invokeSyncByUI(int serviceType, int syncType) {
        SciLog.logApi(TAG, "invokeSyncByUI serviceType:" + serviceType + " syncType:" + syncType);
        // Recorded before the native start so result callbacks are tagged with this service; the
        // native return code is passed back unchanged.
        syncServiceType = serviceType;
        return SciNab.syncStart(serviceType, syncType);
    }

    public static void terminateSync(int serviceType) {
        SciLog.logApi(TAG, "terminateSync serviceType:" + serviceType);
        SciNab.syncStop(serviceType);
    }

    /**
     * Stops on a worker thread and reports EVENT_CONTACTSYNC_TERMINATE_OK when done.
     */
    public static void terminateSyncInThread(final int serviceType) {
        // A worker thread keeps syncStop off the caller's thread; TERMINATE_OK follows once
        // syncStop returns, since syncStop gives no result.
        new Thread(new Runnable() {
            @Override
            public void run() {
                terminateSync(serviceType);
                Intent intent = new Intent(ContactSyncApi.EVENT_CONTACTSYNC_TERMINATE_OK);
                intent.putExtra(ContactSyncApi.PARAM_CONTACTSYNC_SERVICE_TYPE, serviceType);
                sendBroadcast(intent);
            }
        }).start();
    }

    public static void continueSyncWhenDeviceChange() {
        // Acts on the service from the last device-change callback, or on push buddy discovery if
        // none has come.
        SciNab.syncContinue(deviceChangeServiceType);
    }

    public static void terminateSyncWhenDeviceChange() {
        SciNab.syncStop(deviceChangeServiceType);
    }

    public static void setIsUserAllowCAB(boolean isAllow) {
        isUserAllowCAB = isAllow;
    }

    /**
     * Starts a push buddy discovery sync after the given seconds, if the user still allows it.
     */
    public static void invokeCabSyncbySDKDelayed(int delaySeconds) {
        // Before getInstance there is no handler, so the request is dropped.
        if (mHandler == null) {
            return;
        }
        // The delay is multiplied as a long, so large second counts do not overflow int: 5 gives
        // 5000 ms.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Checked when the delay ends, so disabling CAB in the meantime cancels this sync.
                if (isUserAllowCAB) {
                    invokeSyncByUI(SciNab.SERVICE_TYPE_PUSH_BUDDY_DISCOVERY, SciNab.SYNC_TYPE_SDK_SELECTED_SYNC);
                }
            }
        }, delaySeconds * 1000L);
    }
}
