/*
 * Keeps the signed-in user's contact capability and presence data in memory and in the
 * CapabilityProvider tables, and connects that data to the SciCapq native layer. One instance is
 * built by createInstance or loadData. It fills the pres, capabilities and recommends maps from
 * the provider, then registers sciCapqCb. Through sciCapqCb the native layer reads from these maps
 * and pushes updates back into them. Callback updates change the maps first; database rows are
 * then either inserted at once or queued by updateDB and applied as one batch 30 seconds later.
 * Changes reach the UI as LocalBroadcastManager intents, and numbers absent from the phone book
 * are kept as recommends or stranger phones under negative ids.
 */
package com.huawei.rcs.contact;

import android.content.BroadcastReceiver;
import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.OperationApplicationException;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.system.SysApi;
import com.huawei.rcs.system.SysApi.PhoneUtils;
import com.huawei.rcs.utils.CountryCodeUtil;
import com.huawei.sci.FileUtils;
import com.huawei.sci.SciCapq;
import com.huawei.sci.SciCapqCb;
import com.huawei.sci.SciCapqCb.BUDDY_PRES_DB_INFO;
import com.huawei.sci.SciCapqCb.BUDDY_PRES_NTY_INFO;
import com.huawei.sci.SciCapqCb.CAP;
import com.huawei.sci.SciCapqCb.CAP_INFO;
import com.huawei.sci.SciCapqCb.CAP_READ_NUMBERS_INFO;
import com.huawei.sci.SciCapqCb.MY_PRES_DB_INFO;
import com.huawei.sci.SciCapqCb.MY_PRES_NTY_INFO;
import com.huawei.sci.SciCapqCb.USER_INFO;
import com.huawei.sci.SciCfg;
import com.huawei.sci.SciLog;
import com.huawei.sci.SciLogin;
import com.huawei.sci.SciLoginUserInfo;
import com.huawei.sci.SciSys;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Singleton held in the static instance field. Public operations format the number first, and
 * those that contact the server usually check checkNetStaus before calling SciCapq. A native
 * result of 0 becomes ZOK and any other value becomes ZFAILED, unless a method returns the native
 * code as it is.
 */
public class CapabilityApi {
    protected static final String TAG = "Contact_CapabilityApi";

    /**
     * Ids passed to getDispControl, which hands them unchanged to SciCapq.getDispControl.
     */
    public static final int EN_CAPQ_DISP_CONTROL_UPLOAD_MY_INFO = 0;
    public static final int EN_CAPQ_DISP_CONTROL_SHOW_ONLINE_LIST = 1;

    public static final int EN_CAPQ_NOT_READ = 0;
    public static final int EN_CAPQ_READ = 1;
    /**
     * Peer user types read from USER_INFO.iUserType. Only PEER_USER_TYPE_UNKNWON (0) lets the
     * peer-user callbacks overwrite a stored presence entry, and it is also the value that makes
     * refuseBuddy ask the server instead of deleting locally. ACTIVE and DOUBLE make
     * sciCapqCbNtyPeerUserInfo announce a phone change instead of building a recommend.
     */
    public static final long PEER_USER_TYPE_INDIRECT = 3;
    public static final long PEER_USER_TYPE_DOUBLE = 4;
    public static final long PEER_USER_TYPE_UNKNWON = 0;
    public static final long PEER_USER_TYPE_ACTIVE = 1;
    public static final long PEER_USER_TYPE_PASSIVE = 2;
    public static final int EN_CAPQ_BUT = 255;

    /**
     * RCS types stored per number in BO_Capability. Only USER_TYPE_RCS and USER_TYPE_RCS_RCSE
     * qualify a number for recommends and for getWhoCanSeeMeList. sciCapqCbNtyRefreshOffline
     * leaves USER_TYPE_NOT_RCS entries untouched.
     */
    public static final int USER_TYPE_RCS = 0;
    public static final int USER_TYPE_RCS_E = 1;
    public static final int USER_TYPE_RCS_RCSE = 2;
    public static final int USER_TYPE_VOBB = 3;
    public static final int USER_TYPE_NOT_RCS = 255;

    /**
     * Active status values. STAT_OFFLINE is written by the refresh-offline callback and by
     * initCapabilities when isLoadBuddyStatusFromDb is false; STAT_ONLINE is the default own
     * status set by initMyInfo.
     */
    public static final int STAT_BUFF = 255;
    public static final int STAT_ONLINE = 0;
    public static final int STAT_BUSY = 1;
    public static final int STAT_AWAY = 2;
    public static final int STAT_CALLING = 3;
    public static final int STAT_OFFLINE = 4;
    public static final int STAT_MEETING = 5;
    public static final int STAT_NO_DISTURBING = 6;
    public static final int STAT_REPAST = 7;

    /**
     * Presence operation codes. The eight custom-tag codes, 20 to 27, are the upload types that
     * uploadMyInfo checks against MAX_CUSTOMTAG_LEN.
     */
    public static final int EN_CAPQ_ADD_GRP = 1;
    public static final int EN_CAPQ_MOD_GRP_DISPNAME = 2;
    public static final int EN_CAPQ_RMV_GRP = 3;
    public static final int EN_CAPQ_ADD_BUDDY_TO_GRP = 4;
    public static final int EN_CAPQ_MOD_BUDDY_GRP_DISPNAME = 5;
    public static final int EN_CAPQ_RMV_BUDDY_FROM_GRP = 6;
    public static final int EN_CAPQ_ADD_BUDDY_TO_BLKGRP = 7;
    public static final int EN_CAPQ_MOD_BUDDY_BLKGRP_DISPNAME = 8;
    public static final int EN_CAPQ_RMV_BUDDY_FROM_BLKGRP = 9;
    public static final int EN_CAPQ_SET_NICKNAME = 10;
    public static final int EN_CAPQ_SET_HOMEPAGE = 11;
    public static final int EN_CAPQ_SET_SOCIALNETWORK = 12;
    public static final int EN_CAPQ_SET_NOTE = 13;
    public static final int EN_CAPQ_SET_ACTIVESTATUS = 14;
    public static final int EN_CAPQ_SET_ICON = 15;
    public static final int EN_CAPQ_SET_NOTENAME = 16;
    public static final int EN_CAPQ_GET_PRESENCE_RULES = 17;
    public static final int EN_CAPQ_PUT_PRESENCE_RULES = 18;
    public static final int EN_CAPQ_DEL_PRESENCE_RULES = 19;
    public static final int EN_CAPQ_PRES_UPLOAD_CUSTOM_TAG_1 = 20;
    public static final int EN_CAPQ_PRES_UPLOAD_CUSTOM_TAG_2 = 21;
    public static final int EN_CAPQ_PRES_UPLOAD_CUSTOM_TAG_3 = 22;
    public static final int EN_CAPQ_PRES_UPLOAD_CUSTOM_TAG_4 = 23;
    public static final int EN_CAPQ_PRES_UPLOAD_CUSTOM_TAG_5 = 24;
    public static final int EN_CAPQ_PRES_UPLOAD_CUSTOM_TAG_6 = 25;
    public static final int EN_CAPQ_PRES_UPLOAD_CUSTOM_TAG_7 = 26;
    public static final int EN_CAPQ_PRES_UPLOAD_CUSTOM_TAG_8 = 27;
    public static final int EN_CAPQ_OPER_BUT = 255;

    public static final int EN_CAPQ_OPERATE_SUCCESS = 0;
    public static final int EN_CAPQ_OPERATE_TIMEOUT = 1;
    public static final int EN_CAPQ_OPERATE_NOT_RCSUSER = 2;
    public static final int EN_CAPQ_OPERATE_UNKNOWN = 255;
    /**
     * Presence state codes. sendBroadcastGetPhoneResult turns OK (0) into 0 and NOT_FOUND (9) into
     * 1, and every other code into 255.
     */
    public static final int EN_CAPQ_PRES_STATECODE_OK = 0;

    public static final int EN_CAPQ_PRES_STATECODE_NOT_FOUND = 9;

    public static final int EN_CAPQ_RCS_AUTO_DISCOVERY_INIT = 0;
    public static final int EN_CAPQ_RCS_AUTO_DISCOVERY_FINISH = 1;
    public static final int EN_CAPQ_RCS_AUTO_DISCOVERY_BUT = 255;

    /**
     * Friend relation values stored in PresAllInfo.iFriendRelation. ACTIVE, PENDING or WAITING
     * make a number outside the phone book a recommend, and only ACTIVE allows a photo update.
     * BLOCK hides the number from getWhoCanSeeMeList, and NORMAL is what the peer-user callbacks
     * write.
     */
    public static final int EN_CAPQ_PRES_NORMAL = 0;
    public static final int EN_CAPQ_PRES_PENDING = 1;
    public static final int EN_CAPQ_PRES_ACTIVE = 2;
    public static final int EN_CAPQ_PRES_WAITING = 3;
    public static final int EN_CAPQ_PRES_DELING = 4;
    public static final int EN_CAPQ_PRES_BLOCK = 5;
    public static final int EN_CAPQ_PRES_UPLOAD_BUT = 6;
    public static final int EN_CAPQ_PRES_BUFF = 255;

    /**
     * Upload types for uploadMyInfo, also used as keys in the Presence maps built by getBuddyList.
     * After a successful upload, updateMyInfoBuf copies types 0 to 4 into m_BO_MyInfos.
     */
    public static final int EN_CAPQ_PRES_UPLOAD_NOTE = 0;
    public static final int EN_CAPQ_PRES_UPLOAD_NICKNAME = 1;
    public static final int EN_CAPQ_PRES_UPLOAD_HOMEPAGE = 2;
    public static final int EN_CAPQ_PRES_UPLOAD_SOCIALNETWORK = 3;
    public static final int EN_CAPQ_PRES_UPLOAD_STATUS = 4;
    public static final int EN_CAPQ_PRES_UPLOAD_ICON = 5;
    public static final int EN_CAPQ_PRES_UPLOAD_NOTENAME = 7;

    public static final int EN_SDK_PRES_BUDDY_DEVICE_UNKNOWN = 0;
    public static final int EN_SDK_PRES_BUDDY_DEVICE_IOS = 1;
    public static final int EN_SDK_PRES_BUDDY_DEVICE_ANDROID = 2;
    public static final int EN_SDK_PRES_BUDDY_DEVICE_WIN = 3;

    /**
     * Return codes of the public methods. NO_NET_ACCESS and CONNECT_SERVER_FAILED come only from
     * checkNetStaus, and callers such as addBuddy return them unchanged.
     */
    public static final int ZOK = 0;
    public static final int ZFAILED = 1;
    public static final int NO_NET_ACCESS = 2;
    public static final int CONNECT_SERVER_FAILED = 3;

    public static final String EXTRA_KEY_OPER_RST_TYPE = "OperRstType";
    public static final String EXTRA_KEY_OPER_RST_STATCODE = "OperRstStatCode";
    public static final String EXTRA_KEY_OPER_RST_COOKIE = "cookie";
    public static final String EXTRA_KEY_OPER_RST_GRP_NAME = "OperRstGrpName";
    public static final String EXTRA_KEY_OPER_RST_URI = "OperRstUri";
    public static final String EXTRA_KEY_BUDDY_NICKNAME = "BuddyNickName";
    public static final String EXTRA_KEY_BUDDY_NUMBER = "BuddyNumber";
    public static final String EXTRA_KEY_FILE_PATH = "FilePath";
    public static final String Broadcast_Phone_Change = "com.huawei.rcs.capability.CONTACT_CAPABILITIES";
    public static final String Broadcast_Stranger_Change = "com.huawei.rcs.capability.STRANGER_CAPABILITIES";
    public static final String Broadcast_Recommend_Change = "com.huawei.rcs.capability.RECOMMEND_CAPABILITIES";
    public static final String Broadcast_MyInfo = "com.huawei.rcs.capability.CONTACT_MYINFO";
    public static final String Broadcast_Pres_Oper_Rst = "com.huawei.rcs.capability.PRES_OPER_RST";
    public static final String Broadcast_Data_Clear = "com.huawei.rcs.capability.DATA_CLEAR";
    public static final String Broadcast_UpLoad_ADD_BUDDY_REQ = "com.huawei.rcs.capability.UPLOAD_MYINFO_RST";
    public static final String EXTRA_KEY_MYINFO = "myInfo";
    public static final String EXTRA_KEY_UP_ICON_FLAG = "myUpIconFlag";
    public static final String EXTRA_KEY_UP_HDICON_FLAG = "myUpHDIconFlag";

    /**
     * Action of the local broadcast that mFileFailedReceiver listens for, and the extra key that
     * carries the peer URI to query again.
     */
    private static final String MESSAGE_FAILED_OPTION = "com.huawei.rcs.MESSAGE_FAILED_OPTION";
    private static final String MESSAGE_FAILED_PEERURI = "com.huawei.rcs.MESSAGE_FAILED_PEERURI";

    /**
     * Singleton reference. loadData replaces it when the signed-in user changes, and close clears
     * it.
     */
    private static CapabilityApi instance = null;
    /**
     * User part of the account whose database is open. loadData compares the current login with it
     * to decide whether to switch databases and rebuild the instance, and initMyInfo prefers it as
     * the own number.
     */
    private static String strLastUser = null;
    /**
     * Name of the SharedPreferences file where sciCapqDbWriteMyInfo stores the full path of the
     * own icon, keyed by the user's only URI.
     */
    private static final String ICON_PATH = "IconPath";
    private static boolean isSuptPrvStatus = false;

    private static boolean isForceOptionQuery =false;

    /**
     * When false, initCapabilities ignores the stored iActiveStatus and loads every number as
     * STAT_OFFLINE. Because it is read only while the maps are built, a change takes effect for
     * the next instance.
     */
    private static boolean isLoadBuddyStatusFromDb = true;

    private Context mcontext;
    public static final String RCS_GRP = "rcs";
    /**
     * Presence per buddy, keyed by the only number from PhoneUtils.getOnlyUri. Callbacks change
     * entries in place, and getPres hands out this same map.
     */
    private ConcurrentHashMap<String, PresAllInfo> pres = 
            new ConcurrentHashMap<String, PresAllInfo>();
    /**
     * Capability per number, under the same only-number key as pres. sciCapqDbReadCapInfo reports
     * failure for any number missing here.
     */
    private ConcurrentMap<String, BO_Capability> capabilities = 
            new ConcurrentHashMap<String, BO_Capability>();
    /**
     * Numbers outside the phone book that qualify as recommends, keyed by only number. Each one
     * carries a negative id that strangerId maps back to the number.
     */
    private ConcurrentHashMap<String, BO_Recommend> recommends = 
            new ConcurrentHashMap<String, BO_Recommend>();
    /**
     * Placeholder BO_Phone entries created by addStranger for numbers that are neither recommends
     * nor contacts. Each uses its negative id as phone, contact and raw contact id.
     */
    private ConcurrentHashMap<String, BO_Phone> strangerPhones = 
            new ConcurrentHashMap<String, BO_Phone>();
    /**
     * Reverse index from a negative recommend or stranger id to its only number. Adds happen when
     * a new id is handed out; rmvRecommend and refuseBuddy remove entries by id.
     */
    private ConcurrentHashMap<Long, String> strangerId = 
            new ConcurrentHashMap<Long, String>();
    /**
     * Next negative id to hand out. It starts at -11 and is post-decremented, so the first
     * recommend gets -11 and the counter becomes -12. The constructor, initRecommend and
     * sciCapqDbClear reset it to -11.
     */
    private long recommendCount = -11L;
    /**
     * Inserts waiting for the delayed batch in updateDB. All reads and writes happen inside
     * synchronized blocks on this list, except the clear in sciCapqDbClear.
     */
    private ArrayList<ContentProviderOperation> pendingOperations = 
            new ArrayList<ContentProviderOperation>();
    /**
     * True while no batch timer is pending. updateDB sets it false when it schedules a timer, and
     * the timer sets it back after applying the batch.
     */
    private Boolean isIdle2Write = true;

    /**
     * Own profile, decoded own icon and own SIP URI. initMyInfo resets them, the my-info callback
     * and the upload methods refresh them, and sciCapqDbReadMyInfo reports m_MySipUri back to the
     * native layer as pcMyURI.
     */
    private BO_MyInfo m_BO_MyInfos = null;
    private String m_MySipUri = null;
    private Bitmap m_MyIcon = null;

    /**
     * Threads most recently started by sciCapqDbReadAllContactInfo and sciCapqDbReadAllBuddyInfo.
     * The references are only stored, never joined or read.
     */
    private Thread threadReadContact = null;
    private Thread threadReadCapq = null;

    /**
     * Length limits in characters, checked before anything is sent. uploadUserData returns 2 above
     * MAX_USERDATA_LEN, uploadMyInfo returns 2 above the per-type limits, and setNoteName
     * truncates to MAX_NOTE_NAME_LEN.
     */
    private static final int MAX_USERDATA_LEN = 20480;
    private static final int MAX_NICKNAME_LEN = 256;
    private static final int MAX_HOMEPAGE_LEN = 256;
    private static final int MAX_NOTE_NAME_LEN = 128;
    private static final int MAX_SOCIALNETWORK_LEN = 512;
    private static final int MAX_SELFNOTE_LEN = 512;
    private static final int MAX_CUSTOMTAG_LEN = 256;

    /**
     * Single worker thread shared by every instance. The two buddy batch callbacks run their work
     * here, so batches are handled one after another in the order they arrive and outside the
     * callback thread.
     */
    private static ExecutorService mExecutorService = Executors.newSingleThreadExecutor();

    private static BroadcastReceiver mFileFailedReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A failed message makes the peer URI from the intent get a new option query with
            // cookie 0. An empty URI is ignored. Any exception is caught and logged so it does not
            // escape onReceive.
            try {
                String peerUri = intent.getStringExtra(MESSAGE_FAILED_PEERURI);
                LogApi.d(TAG, "mFileFailedReceiver peerUri = " + peerUri);
                if (TextUtils.isEmpty(peerUri)) {
                    return;
                }
                SciCapq.optionQuery(0, peerUri);
            } catch (Exception e) {
                LogApi.e(TAG, "mFileFailedReceiver exception : " + e.getMessage());
            }
        }
    };

    /**
     * Rebuilds the instance through loadData when the login status broadcast carries new_status 1
     * or 3. Other values, including the -1 used when the extra is missing, are ignored.
     */
    private static BroadcastReceiver imsConnectStatusChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogApi.d(TAG, "imsConnectStatusChangeReceiver receive broadcast.");
            int newStatus = intent.getIntExtra("new_status", -1);

            switch (newStatus) {
            case 1:
            case 3:
                loadData(context);
                break;
            default:
                break;
            }
        }
    };

    /**
     * Clears every cache before loading anything. It then loads own info, capabilities and
     * presence from the provider, and only then builds recommends, because initRecommend walks
     * pres and addRecommend reads capabilities. The native callback is registered last, so native
     * reads arrive after the maps are filled.
     */
    private CapabilityApi(Context context) {
        mcontext = context;

        recommendCount = -11L;
        recommends.clear();

        strangerPhones.clear();
        strangerId.clear();

        pres.clear();
        capabilities.clear();

        pendingOperations.clear();
        isIdle2Write = true;

        m_BO_MyInfos = null;
        m_MyIcon = null;

        initMyInfos();
        initCapabilities();
        initPresAll();
        initRecommend();

        SciCapqCb.setCallback(sciCapqCb);
    }

    /**
     * Starts the native module and registers both static receivers even when capqInital fails. The
     * instance is built, and DB_LOAD_OK broadcast, only when a last-used account is known.
     * Otherwise getInstance builds the instance later through loadData.
     */
    public static synchronized void createInstance(Context context) {
        if (SciCapq.capqInital() != 0) {
            LogApi.d(TAG, "createInstance capqInital failed.");
        }
        CapqUtil.createInstance(context);
        LocalBroadcastManager.getInstance(context).registerReceiver(
                imsConnectStatusChangeReceiver,
                new IntentFilter("com.huawei.rcs.login.STATUS_CHANGED"));

        LocalBroadcastManager.getInstance(context).registerReceiver(mFileFailedReceiver,
                new IntentFilter(MESSAGE_FAILED_OPTION));

        strLastUser = getLastUserName();
        if (strLastUser != null && !strLastUser.trim().equals("")) {
            // The provider has to point at this user's database before the constructor queries it,
            // or the maps would load another account's rows.
            CapabilityProvider.changeDB(context, strLastUser);
            instance = new CapabilityApi(context);

            Intent intent = new Intent("com.huawei.rcs.contact.DB_LOAD_OK");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

            SciLog.logNty(TAG,
                    "EVENT_DB_LOAD_OK createInstance load presence and capability ok");
        }
    }

    /**
     * Runs one delete as a single-item batch against CapabilityProvider.AUTHORITY and logs how
     * many results came back. RemoteException and OperationApplicationException are only logged.
     */
    private void deleteFromDB(Uri uri, String selection, String[] selectionArgs) {
        ArrayList<ContentProviderOperation> operations = 
                new ArrayList<ContentProviderOperation>();
        ContentProviderOperation.Builder builder = 
                ContentProviderOperation.newDelete(uri);
        builder.withSelection(selection, selectionArgs);
        operations.add(builder.build());

        try {
            int rst = mcontext.getContentResolver().applyBatch(
                            CapabilityProvider.AUTHORITY, operations).length;
            LogApi.d(TAG, "deleteFromDB end applyBatch refuseBuddyforCAB, there are ops delete success!---CAB " +
                    rst + "/" + operations.size());
        } catch (RemoteException e) {
            LogApi.e(TAG, "deleteFromDB Exception " + e);
        } catch (OperationApplicationException ex) {
            LogApi.e(TAG, "deleteFromDB Exception2 " + ex);
        }
    }

    /**
     * Maps a native capability record to the capability table's columns, with both the only number
     * and the SIP number as keys. It returns null only when capability is null. The column names
     * must match those initCapabilities reads back.
     */
    private ContentValues getCapabilityValuesByCapInfo(String pcOnlyNumber,
            String pcSipNumber ,final CAP_INFO capability) {
        ContentValues values = null;

        if (capability == null) {
            LogApi.d(TAG, "getCapabilityValuesByCapInfo capability is null.");
            return values;
        }

        values = new ContentValues();
        values.put("only_number", pcOnlyNumber);
        values.put("sip_number", pcSipNumber);
        values.put("iActiveStatus", capability.iActiveStatus);
        values.put("iRCSType", capability.iRCSType);
        values.put("iLastCheckTime", capability.iLastCheckTime);
        values.put("bIsSuptIm", capability.stCap.bIsSuptIm);
        values.put("bIsSuptFt", capability.stCap.bIsSuptFt);
        values.put("bIsSuptFTvHTTP", capability.stCap.bIsSuptFTvHTTP);
        values.put("bIsSuptIs", capability.stCap.bIsSuptIs);
        values.put("bIsSuptVs", capability.stCap.bIsSuptVs);
        values.put("bIsSuptSp", capability.stCap.bIsSuptSp);
        values.put("bIsSuptDp", capability.stCap.bIsSuptDp);
        values.put("bIsSuptMt", capability.stCap.bIsSuptMt);
        values.put("bIsSuptCs", capability.stCap.bIsSuptCs);
        values.put("bIsSuptAc", capability.stCap.bIsSuptAc);
        values.put("bIsSuptVc", capability.stCap.bIsSuptVc);
        values.put("bIsSuptSms", capability.stCap.bIsSuptSms);
        values.put("bIsSuptLs", capability.stCap.bIsSuptLs);
        values.put("bIsSuptNab", capability.stCap.bIsSuptNab);
        values.put("bIsSuptPs", capability.stCap.bIsSuptPs);
        values.put("bIsSuptBarCycle", capability.stCap.bIsSuptBarCycle);
        return values;
    }

    /**
     * Same columns as getCapabilityValuesByCapInfo, but taken from a buddy record, with sip_number
     * from pcBuddyURI. It returns null when the record or its stCap is missing, and
     * sciCapqDbWriteBuddyInfo then skips the capability write for that buddy.
     */
    private ContentValues getCapabilityValuesByPres(String pcOnlyNumber,
            final BUDDY_PRES_DB_INFO buddyInfo) {
        ContentValues values = null;

        if (buddyInfo == null || buddyInfo.stCap == null ) {
            LogApi.d(TAG, "getCapabilityValuesByPres buddyInfo is null.");
            return values;
        }

        values = new ContentValues();
        values.put("only_number", pcOnlyNumber);
        values.put("sip_number", buddyInfo.pcBuddyURI);
        values.put("iActiveStatus", buddyInfo.iActiveStatus);
        values.put("iRCSType", buddyInfo.iRCSType);
        values.put("iLastCheckTime", buddyInfo.iLastCheckTime);
        values.put("bIsSuptIm", buddyInfo.stCap.bIsSuptIm);
        values.put("bIsSuptFt", buddyInfo.stCap.bIsSuptFt);
        values.put("bIsSuptFTvHTTP", buddyInfo.stCap.bIsSuptFTvHTTP);
        values.put("bIsSuptIs", buddyInfo.stCap.bIsSuptIs);
        values.put("bIsSuptVs", buddyInfo.stCap.bIsSuptVs);
        values.put("bIsSuptSp", buddyInfo.stCap.bIsSuptSp);
        values.put("bIsSuptDp", buddyInfo.stCap.bIsSuptDp);
        values.put("bIsSuptMt", buddyInfo.stCap.bIsSuptMt);
        values.put("bIsSuptCs", buddyInfo.stCap.bIsSuptCs);
        values.put("bIsSuptAc", buddyInfo.stCap.bIsSuptAc);
        values.put("bIsSuptVc", buddyInfo.stCap.bIsSuptVc);
        values.put("bIsSuptSms", buddyInfo.stCap.bIsSuptSms);
        values.put("bIsSuptLs", buddyInfo.stCap.bIsSuptLs);
        values.put("bIsSuptNab", buddyInfo.stCap.bIsSuptNab);
        values.put("bIsSuptPs", buddyInfo.stCap.bIsSuptPs);
        values.put("bIsSuptBarCycle", buddyInfo.stCap.bIsSuptBarCycle);
        return values;
    }

    /**
     * Turns the configured user name into a URI with adjustNumberToUriX and keeps only its user
     * part. It returns null when there is no user info or the name is blank, which loadData treats
     * as no current user.
     */
    private static String getCurUserName() {
        SciLoginUserInfo scUserInfo = SciCfg.getCurUserInfo();
        String strLoginUser = null;

        if (scUserInfo == null || scUserInfo.userName == null
                || scUserInfo.userName.trim().equals("")) {
            LogApi.d(TAG, "getCurUserName scUserInfo is null");
        } else {
            String userName = SciCfg.adjustNumberToUriX(scUserInfo.userName);
            strLoginUser = SciCfg.getUriUserPart(userName);
        }
        return strLoginUser;
    }

    /**
     * Builds the instance on first use through loadData, which also switches to the current user's
     * database. Later calls return the existing instance without checking whether the user
     * changed.
     */
    public static synchronized CapabilityApi getInstance(Context context) {
        if (instance == null) {
            loadData(context);
        }
        return instance;
    }

    protected static boolean getIsSuptForceOptionQuery() {
        return isForceOptionQuery;
    }

    protected static boolean getIsSuptPrvStatus() {
        return isSuptPrvStatus;
    }

    /**
     * Same derivation as getCurUserName, but from the last login recorded by SciLogin.
     * createInstance uses it to open the previous account's database before any new login.
     */
    private static String getLastUserName() {
        SciLoginUserInfo scUserInfo = SciLogin.getLastUserInfo();
        String strLastUser = null;

        if (scUserInfo == null || scUserInfo.userName == null
                || scUserInfo.userName.trim().equals("")) {
            LogApi.d(TAG, "getLastUserName scUserInfo is null");
        } else {
            String userName = SciCfg.adjustNumberToUriX(scUserInfo.userName);
            strLastUser = SciCfg.getUriUserPart(userName);
        }
        return strLastUser;
    }

    /**
     * Maps an own-profile record to the my-info table's columns. A null record gives null, and
     * sciCapqDbWriteMyInfo then returns ZFAILED without writing.
     */
    private ContentValues getMyInfoValues(MY_PRES_DB_INFO stMyInfo) {
        ContentValues values = null;

        if (stMyInfo == null) {
            LogApi.d(TAG, "getMyInfoValues stMyInfo is null.");
            return values;
        }

        values = new ContentValues();
        values.put("sip_number", stMyInfo.pcMyURI);
        values.put("iconPath", stMyInfo.pcIconPath);
        values.put("iconEtag", stMyInfo.pcEtag);
        values.put("HDIconPath", stMyInfo.pcHDIconPath);
        values.put("HDIconEtag", stMyInfo.pcHDEtag);
        values.put("nickName", stMyInfo.pcNickName);
        values.put("homePage", stMyInfo.pcHomePage);
        values.put("SocialNetwork", stMyInfo.pcSocialNetwork);
        values.put("note", stMyInfo.pcSelfNote);
        values.put("status", stMyInfo.iActiveStatus);
        return values;
    }

    /**
     * Looks up the phone-row ids that ContactsManager holds for an only number. A null result is
     * how sendBuddyInfo and the capability callback tell that the number is not in the phone book.
     */
    private ArrayList<Long> getPhoneIds(String strNumber) {
        ConcurrentHashMap<String, ArrayList<Long>> uriHash = 
                ContactsManager.getInstance().getUriHash();
        ArrayList<Long> phoneIdsOfUri = uriHash.get(strNumber);
        return phoneIdsOfUri;
    }

    /**
     * Reads every phone number from the system contacts and maps its only number to the formatted
     * number. Rows without an only number are skipped, and when two rows share an only number the
     * later row wins. On an exception the method returns whatever it collected so far.
     */
    private HashMap<String, String> getPhonesInPhoneBook() {
        HashMap<String, String> phones = new HashMap<String, String>();
        Cursor cursor = null;

        try {
            cursor = mcontext.getContentResolver().query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[] {
                            "data1"
                    }, null, null, null);

            if (cursor != null && cursor.moveToFirst()) {
                int iNumber = cursor.getColumnIndex("data1");
                do {
                    String originalNumber = cursor.getString(iNumber);

                    String strNumber = PhoneUtils.phoneNumFomat(originalNumber);
                    String pcOnlyNumber = PhoneUtils.getOnlyUri(strNumber);
                    if (pcOnlyNumber == null || pcOnlyNumber.trim().equals("")) {
                        // In a do-while, continue jumps to the moveToNext test, so the cursor
                        // still advances past the skipped row.
                        continue;
                    }
                    phones.put(pcOnlyNumber, strNumber);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            LogApi.e(TAG, "getPhonesInPhoneBook Exception " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return phones;
    }

    /**
     * Maps a presence entry to the presence table's columns, keyed by the given only number. It
     * returns null only when presInfo is null.
     */
    private ContentValues getPresenceValues(String pcOnlyNumber,
            PresAllInfo presInfo) {
        ContentValues values = null;

        if (presInfo == null) {
            LogApi.d(TAG, "getPresenceValues presInfo is null.");
            return values;
        }

        values = new ContentValues();
        values.put("only_number", pcOnlyNumber);
        values.put("sip_number", presInfo.sip_number);
        values.put("relation", presInfo.iFriendRelation);
        values.put("sGroup", presInfo.strGrpName);
        values.put("ideviceType", presInfo.iDeviceType);
        values.put("autoDiscoveryFlag", presInfo.iAutoDiscoveryFlag);
        values.put("iconPath", presInfo.strIconPath);
        values.put("iconEtag", presInfo.strIconEtag);
        values.put("iconMD5", presInfo.strIconMD5);
        values.put("HDIconPath", presInfo.strHDIconPath);
        values.put("HDIconEtag", presInfo.strHDIconEtag);
        values.put("nickName", presInfo.strNickName);
        values.put("noteName", presInfo.strNoteName);
        values.put("homePage", presInfo.strHomepage);
        values.put("SocialNetwork", presInfo.strSocialNetwork);
        values.put("note", presInfo.strSelfNote);
        values.put("bRead", presInfo.bReadFlag);
        values.put("customText1", presInfo.strCustomText1);
        values.put("customText2", presInfo.strCustomText2);
        values.put("customText3", presInfo.strCustomText3);
        values.put("customText4", presInfo.strCustomText4);
        values.put("customText5", presInfo.strCustomText5);
        values.put("customText6", presInfo.strCustomText6);
        values.put("customText7", presInfo.strCustomText7);
        values.put("customText8", presInfo.strCustomText8);
        return values;
    }

    /**
     * Falls back to the whole URI when SciCfg finds no user part. A non-empty input therefore
     * always gives a non-empty display number, for example as the nickname fallback for
     * recommends.
     */
    private String getUriUserPart(String uri) {
        String uri_user = SciCfg.getUriUserPart(uri);

        if (!TextUtils.isEmpty(uri_user)) {
            return uri_user;
        }
        return uri;
    }

    /**
     * Rebuilds capabilities from every row of the capability table. Exceptions are logged, and the
     * rows loaded before the failure stay in the map.
     */
    private void initCapabilities() {
        Cursor cursor = null;
        BO_Capability boCapability = null;

        try {
            capabilities.clear();
            cursor = mcontext.getContentResolver().query(
                            CapabilityProvider.CONTENT_CAPABILITY_URI, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {

                int iOnlyNumber = cursor.getColumnIndex("only_number");
                int iSipNumber = cursor.getColumnIndex("sip_number");
                int iActiveStatus = cursor.getColumnIndex("iActiveStatus");
                int iRCSType = cursor.getColumnIndex("iRCSType");
                int iLastCheckTime = cursor.getColumnIndex("iLastCheckTime");
                int iBIsSuptIm = cursor.getColumnIndex("bIsSuptIm");
                int iBIsSuptFt = cursor.getColumnIndex("bIsSuptFt");
                int iBIsSuptIs = cursor.getColumnIndex("bIsSuptIs");
                int iBIsSuptVs = cursor.getColumnIndex("bIsSuptVs");
                int iBIsSuptSp = cursor.getColumnIndex("bIsSuptSp");
                int iBIsSuptDp = cursor.getColumnIndex("bIsSuptDp");
                int iBIsSuptMt = cursor.getColumnIndex("bIsSuptMt");
                int iBIsSuptCs = cursor.getColumnIndex("bIsSuptCs");
                int iBIsSuptAc = cursor.getColumnIndex("bIsSuptAc");
                int iBIsSuptVc = cursor.getColumnIndex("bIsSuptVc");
                int iBIsSuptSms = cursor.getColumnIndex("bIsSuptSms");
                int iBIsSuptLs = cursor.getColumnIndex("bIsSuptLs");
                int iBIsSuptNab = cursor.getColumnIndex("bIsSuptNab");
                int iBIsPs = cursor.getColumnIndex("bIsSuptPs");
                int iBIsFTvHTTP = cursor.getColumnIndex("bIsSuptFTvHTTP");
                int iBisSuptBarCycle = cursor.getColumnIndex("bIsSuptBarCycle");


                do {
                    String pcOnlyNumber = cursor.getString(iOnlyNumber);
                    String pcSipNumber = cursor.getString(iSipNumber);

                    // Rows stored without an only number get one derived from their SIP number.
                    // Rows where that is also empty are skipped, so every key in the map is
                    // non-empty.
                    if (pcOnlyNumber.equals("")) {
                        pcOnlyNumber = PhoneUtils.getOnlyUri(pcSipNumber);

                        if (pcOnlyNumber.equals("")) {
                            LogApi.e("HRCS", "initCapabilities onlyNumber is empty, sipNumber = " + pcSipNumber);
                            continue;
                        }
                    }

                    boCapability = new BO_Capability();
                    boCapability.setOnlyNumber(pcOnlyNumber);
                    boCapability.setSipNumber(pcSipNumber);

                    // With the switch off, every loaded number starts as STAT_OFFLINE in both the
                    // active and the real status, and only later presence updates change it.
                    if(isLoadBuddyStatusFromDb)
                    {
                        boCapability.setActiveStatus(cursor.getInt(iActiveStatus));
                        boCapability.setRealStatus(cursor.getInt(iActiveStatus));
                    }
                    else
                    {
                        boCapability.setActiveStatus(CapabilityApi.STAT_OFFLINE);
                        boCapability.setRealStatus(CapabilityApi.STAT_OFFLINE);
                    }

                    boCapability.setCapRCSType(cursor.getInt(iRCSType));
                    boCapability.setLastCheckTime(cursor.getLong(iLastCheckTime));

                    boCapability.setIsSuptIm(cursor.getInt(iBIsSuptIm) != 0);
                    boCapability.setIsSuptFt(cursor.getInt(iBIsSuptFt) != 0);
                    boCapability.setIsSuptIs(cursor.getInt(iBIsSuptIs) != 0);
                    boCapability.setVsSuptVs(cursor.getInt(iBIsSuptVs) != 0);
                    boCapability.setIsSuptSp(cursor.getInt(iBIsSuptSp) != 0);
                    boCapability.setIsSuptDp(cursor.getInt(iBIsSuptDp) != 0);
                    boCapability.setIsSuptMt(cursor.getInt(iBIsSuptMt) != 0);
                    boCapability.setIsSuptCs(cursor.getInt(iBIsSuptCs) != 0);
                    boCapability.setIsSuptAc(cursor.getInt(iBIsSuptAc) != 0);
                    boCapability.setIsSuptVc(cursor.getInt(iBIsSuptVc) != 0);
                    boCapability.setIsSuptSms(cursor.getInt(iBIsSuptSms) != 0);
                    boCapability.setIsSuptLs(cursor.getInt(iBIsSuptLs) != 0);
                    boCapability.setIsSuptNab(cursor.getInt(iBIsSuptNab) != 0);
                    boCapability.setIsSuptPs(cursor.getInt(iBIsPs) != 0);
                    boCapability.setIsSuptFtViaHttp(cursor.getInt(iBIsFTvHTTP) != 0);
                    boCapability.setIsSuptBarCycle(cursor.getInt(iBisSuptBarCycle) != 0);
                    // A later row with the same only number replaces an earlier one.
                    capabilities.put(pcOnlyNumber, boCapability);

                    LogApi.i(TAG, "initCapabilities onlyNumber : " + pcOnlyNumber +
                            " sipNumber : " + pcSipNumber +
                            " rcsType : " + boCapability.getRCSType());

                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            LogApi.e(TAG, "initCapabilities Exception " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Resets the own profile to defaults: the number comes from strLastUser or else the current
     * login, the status is STAT_ONLINE and the text fields are null. m_MySipUri is recomputed only
     * when a number exists, so an earlier value survives when neither source has one.
     */
    private void initMyInfo() {
        m_BO_MyInfos = null;
        m_MyIcon = null;

        m_BO_MyInfos = new BO_MyInfo();

        if (strLastUser != null && !strLastUser.trim().equals("")) {
            m_BO_MyInfos.setNumber(strLastUser);
        } else {
            m_BO_MyInfos.setNumber(CapabilityApi.getCurUserName());
        }
        m_BO_MyInfos.setActiveStatus(STAT_ONLINE);
        m_BO_MyInfos.setHomepage(null);
        m_BO_MyInfos.setSocialNetwork(null);
        m_BO_MyInfos.setNickName(null);
        m_BO_MyInfos.setSelfNote(null);

        m_MyIcon = null;

        if (!TextUtils.isEmpty(m_BO_MyInfos.getNumber())) {
            m_MySipUri = SciCfg.adjustNumberToUriX(m_BO_MyInfos.getNumber());
        }
    }

    /**
     * Starts from initMyInfo's defaults, then applies the first row of the my-info table and loads
     * the icon file that row names. With no row, the defaults stay.
     */
    private void initMyInfos() {
        Cursor cursor = null;
        initMyInfo();
        try {
            cursor = mcontext.getContentResolver().query(
                    CapabilityProvider.CONTENT_MYINFO_URI, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int iIconPath = cursor.getColumnIndex("iconPath");
                int iHDIconPath = cursor.getColumnIndex("HDIconPath");
                int iNickName = cursor.getColumnIndex("nickName");
                int iHomepage = cursor.getColumnIndex("homePage");
                int iSocialNetwork = cursor.getColumnIndex("socialNetwork");
                int iSelfNote = cursor.getColumnIndex("note");
                int iActiveStatus = cursor.getColumnIndex("status");

                String pcIconPath = cursor.getString(iIconPath);
                String pcHDIconPath = cursor.getString(iHDIconPath);

                m_BO_MyInfos.setNickName(cursor.getString(iNickName));
                m_BO_MyInfos.setHomepage(cursor.getString(iHomepage));
                m_BO_MyInfos.setSocialNetwork(cursor.getString(iSocialNetwork));
                m_BO_MyInfos.setSelfNote(cursor.getString(iSelfNote));
                m_BO_MyInfos.setActiveStatus(cursor.getInt(iActiveStatus));
                // Only the stored file name matters here, because updateMyIcon strips the
                // directory and opens the file from the app's private files.
                updateMyIcon(pcIconPath);
            }
        } catch (Exception e) {
            LogApi.e(TAG, "initMyInfos Exception " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Rebuilds pres from every row of the presence table, using the same empty-only-number
     * recovery as initCapabilities. Exceptions are logged, and entries loaded so far are kept.
     */
    private void initPresAll() {
        Cursor cursor = null;
        PresAllInfo presInfo = null;

        try {
            pres.clear();
            cursor = mcontext.getContentResolver().query(
                    CapabilityProvider.CONTENT_PRESENCE_URI, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int iOnlyNumber = cursor.getColumnIndex("only_number");
                int iSipNumber = cursor.getColumnIndex("sip_number");
                int iRelation = cursor.getColumnIndex("relation");
                int iGroup = cursor.getColumnIndex("sGroup");
                int iDeviceType = cursor.getColumnIndex("ideviceType");
                int iAutoDiscover = cursor.getColumnIndex("autoDiscoveryFlag");
                int iIconPath = cursor.getColumnIndex("iconPath");
                int iIconEtag = cursor.getColumnIndex("iconEtag");
                int iIconMD5 = cursor.getColumnIndex("iconMD5");
                int iHDIconPath = cursor.getColumnIndex("HDIconPath");
                int iHDEtag = cursor.getColumnIndex("HDIconEtag");
                int iNickName = cursor.getColumnIndex("nickName");
                int iNoteName = cursor.getColumnIndex("noteName");
                int iHomepage = cursor.getColumnIndex("homePage");
                int iSocialNetwork = cursor.getColumnIndex("socialNetwork");
                int iSelfNote = cursor.getColumnIndex("note");
                int iReadFlag = cursor.getColumnIndex("bRead");
                int iCustomText1 = cursor.getColumnIndex("customText1");
                int iCustomText2 = cursor.getColumnIndex("customText2");
                int iCustomText3 = cursor.getColumnIndex("customText3");
                int iCustomText4 = cursor.getColumnIndex("customText4");
                int iCustomText5 = cursor.getColumnIndex("customText5");
                int iCustomText6 = cursor.getColumnIndex("customText6");
                int iCustomText7 = cursor.getColumnIndex("customText7");
                int iCustomText8 = cursor.getColumnIndex("customText8");

                do {
                    String strOnlyNumber = cursor.getString(iOnlyNumber);
                    String strSipNumber = cursor.getString(iSipNumber);

                    // Same recovery as in initCapabilities: the only number is derived from the
                    // SIP number, and the row is skipped if it is still empty.
                    if (strOnlyNumber.equals("")) {
                        strOnlyNumber = PhoneUtils.getOnlyUri(strSipNumber);

                        if (strOnlyNumber.equals("")) {
                            LogApi.e("HRCS", "initPresAll onlyNumber is empty, sipNumber = " + strSipNumber);
                            continue;
                        }
                    }

                    presInfo = new PresAllInfo();
                    presInfo.only_number = strOnlyNumber;
                    presInfo.sip_number = strSipNumber;
                    presInfo.iFriendRelation = cursor.getInt(iRelation);
                    presInfo.strGrpName = cursor.getString(iGroup);
                    presInfo.iDeviceType = cursor.getInt(iDeviceType);
                    presInfo.iAutoDiscoveryFlag = cursor.getInt(iAutoDiscover);
                    presInfo.strIconPath = cursor.getString(iIconPath);
                    presInfo.strIconEtag = cursor.getString(iIconEtag);
                    presInfo.strIconMD5 = cursor.getString(iIconMD5);
                    presInfo.strHDIconPath = cursor.getString(iHDIconPath);
                    presInfo.strHDIconEtag = cursor.getString(iHDEtag);
                    presInfo.strNickName = cursor.getString(iNickName);
                    presInfo.strNoteName = cursor.getString(iNoteName);
                    presInfo.strHomepage = cursor.getString(iHomepage);
                    presInfo.strSocialNetwork = cursor.getString(iSocialNetwork);
                    presInfo.strSelfNote = cursor.getString(iSelfNote);
                    presInfo.bReadFlag = cursor.getInt(iReadFlag) != 0 ? true : false;
                    presInfo.strCustomText1 = cursor.getString(iCustomText1);
                    presInfo.strCustomText2 = cursor.getString(iCustomText2);
                    presInfo.strCustomText3 = cursor.getString(iCustomText3);
                    presInfo.strCustomText4 = cursor.getString(iCustomText4);
                    presInfo.strCustomText5 = cursor.getString(iCustomText5);
                    presInfo.strCustomText6 = cursor.getString(iCustomText6);
                    presInfo.strCustomText7 = cursor.getString(iCustomText7);
                    presInfo.strCustomText8 = cursor.getString(iCustomText8);

                    pres.put(strOnlyNumber, presInfo);

                    LogApi.i(TAG, "initPresAll onlyNumber : " + strOnlyNumber
                            + " sipNumber : " + strSipNumber
                            +" strCustomText1 : " + presInfo.strCustomText1
                            +" strCustomText2 : " + presInfo.strCustomText2
                            +" strCustomText3 : " + presInfo.strCustomText3
                            +" strCustomText4 : " + presInfo.strCustomText4
                            +" strCustomText5 : " + presInfo.strCustomText5
                            +" strCustomText6 : " + presInfo.strCustomText6
                            +" strCustomText7 : " + presInfo.strCustomText7
                            +" strCustomText8 : " + presInfo.strCustomText8);
                    
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            LogApi.e(TAG, "initPresAll Exception " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Clears the stranger photo cache and all recommend and stranger state, then re-derives
     * recommends from pres with addRecommend. Ids therefore restart at -11 in map iteration order.
     * It must run after initPresAll and initCapabilities, because addRecommend reads both maps.
     */
    private void initRecommend() {
        ContactsManager.getInstance().clearStrangerPhotoCache();

        recommendCount = -11L;

        recommends.clear();
        strangerPhones.clear();
        strangerId.clear();

        Iterator<Entry<String, PresAllInfo>> it = pres.entrySet().iterator();
        while (it.hasNext()) {
            Entry<String, PresAllInfo> entry = it.next();
            String pcOnlyNumber = entry.getKey();
            addRecommend(pcOnlyNumber);
        }
    }

    /**
     * Returns at once, keeping the current instance, when the current user equals strLastUser. A
     * different user switches the provider database and records the new user before the rebuild.
     * When no current user is known, the database is not switched, but a new instance is still
     * built over whatever database is open, and DB_LOAD_OK is broadcast.
     */
    private static void loadData(Context context) {
        String curUserName = CapabilityApi.getCurUserName();

        if (curUserName != null && !curUserName.trim().equals("")) {
            if (curUserName.equals(strLastUser)) {
                return;
            } else {
                strLastUser = curUserName;
                CapabilityProvider.changeDB(context, curUserName);
            }
        }

        instance = new CapabilityApi(context);

        Intent intent = new Intent("com.huawei.rcs.contact.DB_LOAD_OK");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

        SciLog.logNty(TAG,
                "EVENT_DB_LOAD_OK loadData load presence and capability ok");
    }

    /**
     * Given the phone ids of one contact, finds that contact's first phone that is an active buddy
     * and, if it is strNumber, sets the contact photo from the buddy's icon path. Phones missing
     * from the phone hash, phones without an only number and phones that are not active buddies
     * are skipped without ending the loop.
     */
    private void multiPhoneOnContact(String strNumber,
            ArrayList<Long> phoneIdsOfContact) {
        ConcurrentHashMap<Long, BO_Phone> phones = 
                ContactsManager.getInstance().getPhonesHash();
        int len = phoneIdsOfContact.size();
        long phoneId = 0;
        BO_Phone boPhone = null;

        for (int i = 0; i < len; i++) {
            phoneId = phoneIdsOfContact.get(i);
            boPhone = phones.get(phoneId);

            if (boPhone == null) {
                LogApi.d(TAG, "multiPhoneOnContact boPhone is null.");
                continue;
            }

            String number = boPhone.getNumber();
            String pcOnlyNumber = PhoneUtils.getOnlyUri(number);

            if (pcOnlyNumber == null || pcOnlyNumber.trim().equals("")) {
                continue;
            }

            PresAllInfo presInfo = pres.get(pcOnlyNumber);

            if (presInfo == null
                    || presInfo.iFriendRelation != EN_CAPQ_PRES_ACTIVE) {
                continue;
            }

            // only the first buddy phone of the contact is handled
            if (PhoneUtils.compareUri(strNumber, number)) {
                long contactId = boPhone.getContact_id();
                String pcIconPath = presInfo.strIconPath;

                int ret = ContactsManager.getInstance().updateContactPhoto(contactId, pcIconPath);

                // A non-zero result clears the buddy's icon data through clearBuddyIcon. That also
                // empties strIconMD5, so the next notification carrying an icon hash differs from
                // it again and the update is retried.
                if (ret != 0) {
                    clearBuddyIcon(pcOnlyNumber);
                    LogApi.d(TAG,
                            "multiPhoneOnContact update photo failed, contactId = "
                                    + contactId + ", strNumber = " + number + ", pcOnlyNumber = "
                                    + pcOnlyNumber);
                }
            }
            // The break is outside the match test, so the loop stops at the first active-buddy
            // phone even if it is a different number. Example: the contact's ids give phones A
            // then B, both active buddies, and strNumber is B. A is reached first, does not match,
            // and no photo is updated.
            break;
        }
    }

    /**
     * Drops a buddy only locally, by deleting its presence row and its pres entry. Nothing is sent
     * to the server, and the result is always ZOK.
     */
    private int refuseBuddyforCAB(String pcOnlyNumber) {
        deleteFromDB(CapabilityProvider.CONTENT_PRESENCE_URI,
                "only_number =? ",
                new String[] {
                        pcOnlyNumber
                });
        pres.remove(pcOnlyNumber);

        return 0;
    }

    /**
     * Encrypts profile text before it is written to logs. Null and empty strings are returned as
     * they are.
     */
    private String saEncryptData(String data) {
        if (data != null && data.length() > 0) {
            String encryptedData = SciSys.encryptData(data);
            return encryptedData;
        }
        return data;
    }

    /**
     * Logs a buddy record with the profile text fields encrypted. It returns quietly when the
     * record or its capability part is missing.
     */
    private void sciPrintBuddyDbInfo(String addr, BUDDY_PRES_DB_INFO stDbInfo) {
        if (stDbInfo == null || stDbInfo.stCap == null) {
            LogApi.d(TAG, "stDbInfo or stDbInfo.stCap is null");
            return;
        }

        LogApi.d(TAG, "BuddyDbInfo:" + addr + " pcBuddyURI:"
                + stDbInfo.pcBuddyURI + " iRCSType:" + stDbInfo.iRCSType
                + " iFriendRelation:" + stDbInfo.iFriendRelation
                + " iAutoDiscoveryFlag:" + stDbInfo.iAutoDiscoveryFlag
                + " iActiveStatus:" + stDbInfo.iActiveStatus
                + " iDeviceType:" + stDbInfo.iDeviceType + " pcGrpName:"
                + saEncryptData(stDbInfo.pcGrpName) + " pcNickName:"
                + saEncryptData(stDbInfo.pcNickName) + " pcNoteName:"
                + saEncryptData(stDbInfo.pcLocalNickName) + " pcHomePage:"
                + saEncryptData(stDbInfo.pcHomePage) + " pcSocialNetwork:"
                + saEncryptData(stDbInfo.pcSocialNetwork) + " pcSelfNote:"
                + saEncryptData(stDbInfo.pcSelfNote) + " pcIconPath:"
                + stDbInfo.pcIconPath + " pcEtag:" + stDbInfo.pcEtag
                + " pcMD5:" + stDbInfo.pcMD5 + " pcHDIconPath:"
                + stDbInfo.pcHDIconPath + " pcHDEtag:" + stDbInfo.pcHDEtag
                + " IM:" + stDbInfo.stCap.bIsSuptIm + "FTvHTTP:"
                + stDbInfo.stCap.bIsSuptFTvHTTP + " FT:"
                + stDbInfo.stCap.bIsSuptFt + " IS:"
                + stDbInfo.stCap.bIsSuptIs + "  VS:"
                + stDbInfo.stCap.bIsSuptVs + " Time:"
                + stDbInfo.iLastCheckTime + " BarCycle:"
                + stDbInfo.stCap.bIsSuptBarCycle);
    }

    /**
     * Logs an own-profile record with its profile text fields encrypted.
     */
    private void sciPrintMyPresDbInfo(String addr, MY_PRES_DB_INFO stMyInfo) {
        LogApi.d(TAG, "MyPresDbInfo:" + addr + ":1 pcMyURI["
                + stMyInfo.pcMyURI + "]pcNickName["
                + saEncryptData(stMyInfo.pcNickName) + "]pcHomePage["
                + saEncryptData(stMyInfo.pcHomePage) + "]pcSocialNetwork["
                + saEncryptData(stMyInfo.pcSocialNetwork) + "]pcSelfNote["
                + saEncryptData(stMyInfo.pcSelfNote) + "]pcIconPath["
                + stMyInfo.pcIconPath + "]pcEtag[" + stMyInfo.pcEtag
                + "] pcHDIconPath[" + stMyInfo.pcHDIconPath + "] pcHDEtag["
                + stMyInfo.pcHDEtag + "] iActiveStatus["
                + stMyInfo.iActiveStatus + "]");
    }

    private void sendBroadcastDataClear() {
    }

    /**
     * Forwards a photo download result to the UI with the state code reduced to three values.
     * Example: native code 9 is sent as operate_statcode 1, and a code such as 3 is sent as 255.
     */
    private void sendBroadcastGetPhoneResult(long dwCookie, long dwStateCode,
                    String pcPeerUri, String pcFilePath) {
        long operationStatCode = 0;

        if (dwStateCode == EN_CAPQ_PRES_STATECODE_OK) {
            operationStatCode = 0;
        } else if (dwStateCode == EN_CAPQ_PRES_STATECODE_NOT_FOUND) {
            operationStatCode = 1;
        } else {
            operationStatCode = 255;
        }

        Intent intent = new Intent("com.huawei.rcs.contact.EVENT_GET_PHOTO_RESULT");
        intent.putExtra("PARA_COOKIE", dwCookie);
        intent.putExtra("operate_statcode", operationStatCode);
        intent.putExtra("PARAM_BUDDY_URI", pcPeerUri);
        intent.putExtra("PARAM_PHOTO_PATH", pcFilePath);
        LocalBroadcastManager.getInstance(mcontext).sendBroadcast(intent);
    }

    /**
     * The two icon flags are only logged; the MYINFO_CHANGED intent carries no extras, so
     * receivers have to read getMyInfo and getMyIcon themselves.
     */
    private void sendBroadcastMyInfo(boolean bUpIconFlag, boolean bUpHDIconFlag) {
        LogApi.d("HRCS", "sendBroadcastMyInfo bUpIconFlag:" + bUpIconFlag
                + " bUpHDIconFlag:" + bUpHDIconFlag);
        Intent intent = new Intent("com.huawei.rcs.capability.MYINFO_CHANGED");
        LocalBroadcastManager.getInstance(mcontext).sendBroadcast(intent);
    }

    /**
     * Phone, recommend and stranger changes all end in sendNewInterfaceBroadcast; only the log
     * line tells them apart.
     */
    private void sendBroadcastPhoneChange(String pcUri) {
        LogApi.d(TAG, "sendBroadcastPhoneChange " + pcUri);
        sendNewInterfaceBroadcast(pcUri);
    }

    private void sendBroadcastRecommendChange(String pcUri) {
        LogApi.d(TAG, "sendBroadcastRecommendChange " + pcUri);
        sendNewInterfaceBroadcast(pcUri);
    }

    private void sendBroadcastRefreshOffline() {
        SciLog.logNty(
                TAG, "EVENT_REFRESH_OFFLINE notify UI to refresh all buddys' status to offline");
        Intent intent = new Intent("com.huawei.rcs.contact.REFRESH_OFFLINE");
        LocalBroadcastManager.getInstance(mcontext).sendBroadcast(intent);
    }

    private void sendBroadcastStrangerChange(String strNumber) {
        LogApi.d(TAG, "sendBroadcastStrangerChange " + strNumber);
        sendNewInterfaceBroadcast(strNumber);
    }

    /**
     * Forwards the result of a user-data upload or download to the UI unchanged, including the
     * native state code and operation type.
     */
    private void sendBroadcastUserDataOperResult(long dwCookie,
            long dwStateCode, String pcPeerUri, String pcUserData, long dwOperType) {
        SciLog.logNty(
                TAG, "EVENT_USERDATA_OPER_RESULT notify UI to get the result of userdata operation.");
        Intent intent = new Intent("com.huawei.rcs.contact.EVENT_USERDATA_OPER_RESULT");
        intent.putExtra("PARA_COOKIE", dwCookie);
        intent.putExtra("operate_statcode", dwStateCode);
        intent.putExtra("PARAM_BUDDY_URI", pcPeerUri);
        intent.putExtra("PARAM_USERDATA", pcUserData);
        intent.putExtra("CONTACT_OPERATE_TYPE", dwOperType);
        LocalBroadcastManager.getInstance(mcontext).sendBroadcast(intent);
    }

    /**
     * Decides how to announce a presence update for one buddy. Numbers missing from the phone book
     * go to sentToStranger. Contacts that are not active buddies just get a change broadcast.
     * Active buddies whose icon hash changed get their contact photos refreshed first. pcMD5 is
     * the hash from before the update, and presInfo already holds the new one.
     */
    private int sendBuddyInfo(String pcOnlyNumber, String pcMD5, 
            int iRCSType, PresAllInfo presInfo) {
        if (presInfo == null) {
            LogApi.d(TAG, "sendBuddyInfo presInfo is null.");
            return ZFAILED;
        }

        String pcUri = presInfo.sip_number;

        LogApi.d(TAG, "sendBuddyInfo pcUri:" + pcUri);

        ArrayList<Long> phoneIdsOfUri = getPhoneIds(pcOnlyNumber);

        // the number is not in contact
        if (phoneIdsOfUri == null) {
            // A null phone-id list means the number is in no contact, so the stranger and
            // recommend rules apply instead.
            return sentToStranger(pcOnlyNumber, pcMD5, iRCSType, presInfo);
        }

        // the number is not an active buddy
        if (presInfo.iFriendRelation != EN_CAPQ_PRES_ACTIVE) {
            // Only active buddies may change contact photos; other contacts are just announced.
            sendBroadcastPhoneChange(pcUri);
            return ZOK;
        }

        String serverMD5 = presInfo.strIconMD5;

        // The photo is refreshed when at least one hash is non-empty and the two differ. Example:
        // old empty and new X refreshes; old X and new empty refreshes; both X or both empty skip
        // it.
        if ((!TextUtils.isEmpty(serverMD5) || !TextUtils.isEmpty(pcMD5))
                && (serverMD5 == null || !serverMD5.equals(pcMD5))) {

            ConcurrentHashMap<Long, BO_Phone> phones = ContactsManager.getInstance()
                    .getPhonesHash();
            ConcurrentHashMap<Long, ArrayList<Long>> contactIdHash = ContactsManager
                    .getInstance().getContactIdHash();

            int len = phoneIdsOfUri.size();
            ArrayList<Long> phoneIdsOfContact = null;
            BO_Phone phone = null;
            for (int i = 0; i < len; i++) {
                long phoneId = phoneIdsOfUri.get(i);
                phone = phones.get(phoneId);

                if (phone == null) {
                    LogApi.d(TAG, "sendBuddyInfo phone is null.");
                    continue;
                }

                phoneIdsOfContact = contactIdHash.get(phone.getContact_id());

                if (phoneIdsOfContact == null) {
                    LogApi.d(TAG, "sendBuddyInfo phoneIdsOfContact is null.");
                    continue;
                }

                // Every contact holding the number is visited, since the same number can be stored
                // under several contacts.
                multiPhoneOnContact(pcUri, phoneIdsOfContact);
            }
        }
        sendBroadcastPhoneChange(pcUri);
        return ZOK;
    }

    /**
     * Broadcasts PHONEINFO_CHANGED with the Phone object that ContactApi builds for the URI.
     * Nothing is sent when no Phone is found. A value containing '@' is treated as a SIP URI and
     * copied onto the phone as its SIP number.
     */
    private void sendNewInterfaceBroadcast(String strUri) {
        Intent intent = new Intent("com.huawei.rcs.contact.PHONEINFO_CHANGED");
        Phone phone = ContactApi.getPhone(strUri);
        if (phone == null) {
            LogApi.e("HRCS", "sendNewInterfaceBroadcast phone is null, number = " + strUri);
            return;
        }

        if (strUri != null && strUri.contains("@")) {
            phone.setSipNumber(strUri);
        }

        SciLog.logNty(
                TAG, "EVENT_PHONEINFO_CHANGED notify UI to get the result of the change in social presence information.");
        intent.putExtra("phone", phone);
        LocalBroadcastManager.getInstance(mcontext).sendBroadcast(intent);

    }

    /**
     * Handles a presence update for a number outside the phone book. The own URI gets only a
     * stranger broadcast. RCS numbers with an ACTIVE, PENDING or WAITING relation are created or
     * renamed as recommends, and ACTIVE ones also get a photo refresh under their recommend id.
     */
    private int sentToStranger(String pcOnlyNumber, String pcMD5,
                    int iRCSType, PresAllInfo presInfo) {
        long recommendId = 0;
        String strNickName = null;
        String pcUri = presInfo.sip_number;

        // compareUri with the own SIP URI stops the account from listing itself as a recommend.
        if (PhoneUtils.compareUri(pcUri, m_MySipUri)) {
            sendBroadcastStrangerChange(pcUri);
            return ZOK;
        }

        if (iRCSType == USER_TYPE_RCS || USER_TYPE_RCS_RCSE == iRCSType) {
            int iFriendRelation = presInfo.iFriendRelation;

            if(EN_CAPQ_PRES_ACTIVE == iFriendRelation ||
                    EN_CAPQ_PRES_PENDING == iFriendRelation ||
                    EN_CAPQ_PRES_WAITING == iFriendRelation) {
                String strNumber = getUriUserPart(pcUri);

                strNickName = presInfo.strNickName;
                if (strNickName == null || strNickName.trim().equals("")) {
                    strNickName = strNumber;
                }
    
                BO_Recommend recommend = recommends.get(pcOnlyNumber);
    
                if (recommend == null) {
                    // Post-decrement hands out the current negative id and moves the counter down.
                    // Example: counter -13 gives id -13 and leaves -14.
                    recommendId = recommendCount--;
                    recommend = new BO_Recommend(recommendId, pcOnlyNumber,
                            strNumber, strNickName, presInfo.bReadFlag);
                    strangerId.put(recommendId, pcOnlyNumber);
                } else {
                    recommendId = recommend.getId();
                    // An existing recommend keeps its id and only gets its display name refreshed
                    // from the nickname.
                    recommend.setDisplayName(strNickName);
                }
                recommends.put(pcOnlyNumber, recommend);
    
                if (EN_CAPQ_PRES_ACTIVE == iFriendRelation) {
                    String serverMD5 = presInfo.strIconMD5;
    
                    if ((!TextUtils.isEmpty(serverMD5) || !TextUtils.isEmpty(pcMD5))
                            && (serverMD5 == null || !serverMD5.equals(pcMD5))) {
                        // The negative recommend id is passed where a contact id is expected, so
                        // the photo cache is keyed by that id. rmvRecommend releases the same key.
                        int ret = ContactsManager.getInstance().updateContactPhoto(recommendId, presInfo.strIconPath);
    
                        // clear the cached icon and its md5
                        if (ret != 0) {
                            clearBuddyIcon(pcOnlyNumber);
                            LogApi.d(TAG,
                                    "sentToStranger update photo failed, id = " + recommendId +
                                        ", pcUri = " + pcUri +
                                        ", pcOnlyUri = " + pcOnlyNumber);
                        }
                    }
                }

                sendBroadcastRecommendChange(pcUri);
            }
        }
        // Every path that reaches here ends with a stranger broadcast. That includes non-RCS
        // numbers and relations outside the three accepted ones, which do not become recommends.
        sendBroadcastStrangerChange(pcUri);
        return ZOK;
    }

    /**
     * Copies the cached capability flags into a native CAP structure. When no capability is
     * cached, every flag is false, which is how unknown numbers are reported to the native layer.
     */
    private CAP setCAP(BO_Capability boCapability) {
        CAP stCap = new CAP();

        if (boCapability == null) {
            stCap.bIsSuptIm = false;
            stCap.bIsSuptFt = false;
            stCap.bIsSuptIs = false;
            stCap.bIsSuptVs = false;
            stCap.bIsSuptSp = false;
            stCap.bIsSuptDp = false;
            stCap.bIsSuptMt = false;
            stCap.bIsSuptCs = false;
            stCap.bIsSuptAc = false;
            stCap.bIsSuptVc = false;
            stCap.bIsSuptSms = false;
            stCap.bIsSuptLs = false;
            stCap.bIsSuptNab = false;
            stCap.bIsSuptPs = false;
            stCap.bIsSuptFTvHTTP = false;
            stCap.bIsSuptBarCycle = false;
        } else {
            stCap.bIsSuptIm = boCapability.getIsSuptIm();
            stCap.bIsSuptFt = boCapability.getIsSuptFt();
            stCap.bIsSuptIs = boCapability.getIsSuptIs();
            stCap.bIsSuptVs = boCapability.getIsSuptVs();
            stCap.bIsSuptSp = boCapability.getIsSuptSp();
            stCap.bIsSuptDp = boCapability.getIsSuptDp();
            stCap.bIsSuptMt = boCapability.getIsSuptMt();
            stCap.bIsSuptCs = boCapability.getIsSuptCs();
            stCap.bIsSuptAc = boCapability.getIsSuptAc();
            stCap.bIsSuptVc = boCapability.getIsSuptVc();
            stCap.bIsSuptSms = boCapability.getIsSuptSms();
            stCap.bIsSuptLs = boCapability.getIsSuptLs();
            stCap.bIsSuptNab = boCapability.getIsSuptNab();
            stCap.bIsSuptPs = boCapability.getIsSuptPs();
            stCap.bIsSuptFTvHTTP = boCapability.getIsSuptFtViaHttp();
            stCap.bIsSuptBarCycle = boCapability.getIsSuptBarCycle();
        }
        return stCap;
    }

    protected static void setIsSuptForceOptionQuery(boolean bEnable) {
        isForceOptionQuery = bEnable;
    }

    /**
     * Only initCapabilities reads this switch, and only while an instance is being built.
     */
    protected static void setIsSuptLoadBuddyStatusFromDb(boolean bEnable)
    {
        isLoadBuddyStatusFromDb = bEnable;
        LogApi.d(TAG, "setIsSuptLoadBuddyStatusFromDb isLoadBuddyStatusFromDb = " 
                + isLoadBuddyStatusFromDb);
    }

    protected static void setIsSuptPrvStatus(boolean bEnable) {
        isSuptPrvStatus = bEnable;
    }

    public static boolean supportCabDiscovery() {
        return SciCapq.supportCabDiscovery();
    }

    /**
     * Queues an insert and, if no timer is pending, schedules one that applies the whole queue 30
     * seconds later. Example: writes at 0 s, 5 s and 20 s all go into the single batch applied at
     * 30 s, and a write at 31 s starts a new timer. The provider is expected to treat these
     * inserts as replacements of existing rows.
     */
    private void updateDB(Uri uri, ContentValues values) {
        synchronized (pendingOperations) {
        pendingOperations.add(ContentProviderOperation
                .newInsert(uri)
                .withValues(values)
                .build());

        if (isIdle2Write) {
            isIdle2Write = false;
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    synchronized (pendingOperations) {
                        try {
                            // The queue is copied and cleared before applyBatch, so inserts queued
                            // after this point go to the next batch. The lock is held through
                            // applyBatch, so updateDB callers wait until it ends.
                            @SuppressWarnings("unchecked")
                            ArrayList<ContentProviderOperation> operations =
                            (ArrayList<ContentProviderOperation>) pendingOperations
                                    .clone();
                            pendingOperations.clear();
                            mcontext.getContentResolver().applyBatch(
                                    CapabilityProvider.AUTHORITY, operations);
                            LogApi.d(TAG,
                                            "updateDB pendingOperations OK count:" + operations.size());
                            operations.clear();
                        } catch (Exception e) {
                            LogApi.e(TAG, "updatgeDB applyBatch caught exception " + e);
                        }
                        // Set back even when applyBatch throws, so the next updateDB call
                        // schedules a new timer. The operations of the failed batch have already
                        // been taken from the queue.
                        isIdle2Write = true;
                    }
                }
            }, 30 * 1000);
        }
        }
    }

    /**
     * Loads the own icon bitmap from the app's private files and returns true when a file could be
     * opened and closed. An empty path or a missing file leaves m_MyIcon as it was and returns
     * false.
     */
    private boolean updateMyIcon(String newMyIconDir) {
        boolean updateSuc = false;

        LogApi.d(TAG, "updateMyIcon:newMyIconDir = " + newMyIconDir);

        if (newMyIconDir == null || newMyIconDir.trim().equals("")) {
            LogApi.d(TAG, "newMyIconDir is null.");
            return updateSuc;
        }

        // Only the file name is kept. Example: a path ending in files/sa_my_icon.png becomes
        // sa_my_icon.png. A path whose only slash is at index 0 is left unchanged.
        if (newMyIconDir.lastIndexOf("/") > 0) {
            newMyIconDir = newMyIconDir.substring(newMyIconDir.lastIndexOf("/") + 1);
        }

        LogApi.d(TAG, "filename:" + newMyIconDir);
        FileInputStream fis = null;

        try {
            fis = mcontext.openFileInput(newMyIconDir);
        } catch (FileNotFoundException e) {
            LogApi.e(TAG, "updateMyIcon Exception " + e);
            return updateSuc;
        }

        if (fis == null) {
            LogApi.d(TAG, "open input is null.");
        } else {
            m_MyIcon = BitmapFactory.decodeStream(fis);
            updateSuc = true;

            try {
                fis.close();
            } catch (IOException e) {
                updateSuc = false;
                LogApi.e(TAG, "updateMyIcon close file failed, Exception " + e);
            }

            if (updateSuc) {
                LogApi.d(TAG, "updateMyIcon success.");
            }
        }
        return updateSuc;
    }

    /**
     * Copies a successfully uploaded value into m_BO_MyInfos. For STATUS, the value must be a
     * decimal integer string because it goes through Integer.parseInt. Icon, custom-tag and other
     * types leave the buffer unchanged.
     */
    private void updateMyInfoBuf(int type, String val) {
        switch (type) {
        case EN_CAPQ_PRES_UPLOAD_NOTE:
            m_BO_MyInfos.setSelfNote(val);
            break;
        case EN_CAPQ_PRES_UPLOAD_NICKNAME:
            m_BO_MyInfos.setNickName(val);
            break;
        case EN_CAPQ_PRES_UPLOAD_HOMEPAGE:
            m_BO_MyInfos.setHomepage(val);
            break;
        case EN_CAPQ_PRES_UPLOAD_SOCIALNETWORK:
            m_BO_MyInfos.setSocialNetwork(val);
            break;
        case EN_CAPQ_PRES_UPLOAD_STATUS:
            m_BO_MyInfos.setActiveStatus(Integer.parseInt(val));
            break;
        default:
            break;
        }
    }

    /**
     * Writes the bitmap as PNG at quality 90 into the app's private files under the given name.
     * Write errors are only logged and the result is ZOK either way, so uploadMyIcon relies on its
     * later file-size check.
     */
    private int writeMyIcon(Bitmap icon, String filename) {
        FileOutputStream fileopen = null;

        try {
            fileopen = mcontext.openFileOutput(filename, Context.MODE_PRIVATE);
            icon.compress(CompressFormat.PNG, 90, fileopen);
            fileopen.close();
        } catch (Exception e) {
            LogApi.e(TAG, "writeMyIcon Exception " + e);
        }
        return ZOK;
    }

    /**
     * Formats the number and asks the server to add it to the block list under the given nickname,
     * but only when checkNetStaus passes.
     */
    public int addBlkBuddy(String original, String strNickName) {
        String strNumber = PhoneUtils.phoneNumFomat(original);
        int ret = checkNetStaus();

        if (ret == ZOK) {
            ret = SciCapq.addBlkBuddy(0, strNumber, strNickName) == 0 ? ZOK
                    : ZFAILED;
        }
        return ret;
    }

    /**
     * Formats the number, passes it through CountryCodeUtil.addmNumberPrefixToNumber, and asks the
     * server to add it to group RCS_GRP, using the number as its display name too. The result
     * arrives later through sciCapqCbPresOperRst.
     */
    public int addBuddy(String original) {
        String strNumber = CountryCodeUtil.addmNumberPrefixToNumber(PhoneUtils.phoneNumFomat(original));
        int ret = checkNetStaus();

        if (ret == ZOK) {
            ret = SciCapq.addBuddy(0, RCS_GRP, strNumber, strNumber) == 0 ?
                    ZOK : ZFAILED;
        }
        return ret;
    }

    /**
     * Creates a server-side group after the network check; the native result 0 becomes ZOK.
     */
    public int addGrp(String grpName, String dispName) {
        int ret = checkNetStaus();

        if (ret == ZOK) {
            ret = SciCapq.addGrp(0, grpName, dispName) == 0 ? ZOK : ZFAILED;
        }
        return ret;
    }

    /**
     * Creates a recommend for a number that is in no contact, is not the own URI, has an RCS type
     * of RCS or RCS_RCSE, and has a presence entry. The number is skipped early when it is blank,
     * in a contact, without a cached capability or without a SIP number.
     */
    public void addRecommend(String pcOnlyNumber) {
        if (pcOnlyNumber == null || pcOnlyNumber.trim().equals("")) {
            return;
        }

        ConcurrentHashMap<String, ArrayList<Long>> uriHash = 
                ContactsManager.getInstance().getUriHash();

        ArrayList<Long> phoneIds = uriHash.get(pcOnlyNumber);

        // the number is in contact
        if (phoneIds != null) {
            return;
        }

        BO_Capability boCapability = capabilities.get(pcOnlyNumber);

        if (boCapability == null) {
            LogApi.d(TAG,
                    "addRecommend boCapability is null, only_number = "
                            + pcOnlyNumber);
            return;
        }

        String pcUri = boCapability.getSipNumber();

        if (pcUri == null) {
            LogApi.d(TAG, "addRecommend sip_number is null, only_number = "
                    + pcOnlyNumber);
            return;
        }

        if (!PhoneUtils.compareUri(pcUri, m_MySipUri)) {

            int iRCSType = boCapability.getRCSType();

            if (iRCSType == USER_TYPE_RCS || iRCSType == USER_TYPE_RCS_RCSE) {
                PresAllInfo presInfo = pres.get(pcOnlyNumber);
    
                if (presInfo == null) {
                    LogApi.d(TAG, "addRecommend presInfo is null, only_number = "
                            + pcOnlyNumber + " uri = " + pcUri);
                    return;
                }
                int iFriendRelation = presInfo.iFriendRelation;
                long iUserType = presInfo.iUserType;

                // Besides the three relations, any known peer user type also qualifies. Example: a
                // NORMAL relation with user type PASSIVE (2) still becomes a recommend.
                if(EN_CAPQ_PRES_ACTIVE == iFriendRelation ||
                        EN_CAPQ_PRES_PENDING == iFriendRelation ||
                        EN_CAPQ_PRES_WAITING == iFriendRelation ||
                        PEER_USER_TYPE_UNKNWON != iUserType) {
                    String strNumber = getUriUserPart(pcUri);
                    String strNickName = presInfo.strNickName;
                    if (strNickName == null || strNickName.trim().equals("")) {
                        strNickName = strNumber;
                    }

                    // A new id is taken on every qualifying call, and the put replaces any
                    // recommend already stored for the number.
                    long recommendId = recommendCount--;
                    BO_Recommend boRecommend = new BO_Recommend(recommendId, 
                            pcOnlyNumber, strNumber, strNickName, presInfo.bReadFlag);
                    recommends.put(pcOnlyNumber, boRecommend);
                    strangerId.put(recommendId, pcOnlyNumber);

                    LogApi.d(TAG, "addRecommend uri = " + pcUri
                            + ", only_number = " + pcOnlyNumber);
                }
            }
        }
    }

    /**
     * Adds a placeholder stranger for a number that is neither a recommend nor a known stranger.
     * The display name is the user part of the given value. The new negative id is used for the
     * phone, contact and raw contact ids alike.
     */
    public void addStranger(String original) {
        String strNumber = PhoneUtils.getOnlyUri(original);

        BO_Recommend boRecommend = recommends.get(strNumber);
        BO_Phone boPhone = strangerPhones.get(strNumber);

        if (boRecommend == null && boPhone == null) {
            long id = recommendCount--;
            String displayName = getUriUserPart(original);
            boPhone = new BO_Phone(id, id, id, displayName, "", 0, "", 1);

            strangerId.put(id, strNumber);
            strangerPhones.put(strNumber, boPhone);
        }
    }

    /**
     * Reports NO_NET_ACCESS when the platform network type is 4, CONNECT_SERVER_FAILED when the
     * server login status is not 1, and ZOK otherwise. Network type is checked first, so without a
     * network the login status is never looked at.
     */
    public int checkNetStaus() {
        int ret = ZOK;
        int iNetType = SysApi.NetUtils.getNetworkType(mcontext);

        if (4 == iNetType) {
            ret = NO_NET_ACCESS;
        } else if (SciSys.getServerLoginStatus() != 1) {
            ret = CONNECT_SERVER_FAILED;
        }
        return ret;
    }

    /**
     * Deletes a buddy's normal and HD icon files and blanks every icon path, etag and hash in its
     * presence entry. It then queues the entry for the delayed database write. Numbers without a
     * presence entry are ignored.
     */
    public void clearBuddyIcon(String pcOnlyNumber)
    {
        LogApi.d(TAG, "clearIcon enter, pcOnlyUri = " + pcOnlyNumber);
        PresAllInfo presInfo = pres.get(pcOnlyNumber);

        if(presInfo == null)
        {
            LogApi.d(TAG, "clearIcon presInfo = null, pcOnlyUri = " + pcOnlyNumber);
            return;
        }

        FileUtils.deleteFile(presInfo.strIconPath);
        FileUtils.deleteFile(presInfo.strHDIconPath);

        presInfo.strIconPath = "";
        presInfo.strIconEtag = "";
        presInfo.strIconMD5 = "";
        presInfo.strHDIconPath = "";
        presInfo.strHDIconEtag = "";
        
        pres.put(pcOnlyNumber, presInfo);

        ContentValues presVvalues = getPresenceValues(pcOnlyNumber, presInfo);

        if (presVvalues != null) {
            updateDB(CapabilityProvider.CONTENT_PRESENCE_URI, presVvalues);
        }
    }

    /**
     * Forgets the instance and the last user, so the next getInstance call rebuilds from the
     * current login, and unregisters both static receivers. createInstance registers them again.
     */
    public void close() {
        instance = null;
        strLastUser = null;

        LocalBroadcastManager.getInstance(mcontext).unregisterReceiver(imsConnectStatusChangeReceiver);
        LocalBroadcastManager.getInstance(mcontext).unregisterReceiver(mFileFailedReceiver);
    }

    /**
     * Formats the number and asks the server to delete its presence rules, passing the caller's
     * cookie through. No network check is made here.
     */
    public int delPresenceRules(long dwCookie, String number) {
        String strNumber = PhoneUtils.phoneNumFomat(number);
        return SciCapq.delPresenceRules(dwCookie, strNumber) == 0 ? ZOK : ZFAILED;
    }

    /**
     * Builds a Phone for every pres entry. Each Phone gets its profile texts, relation, photo key,
     * and the status fields from the cached capability. Numbers with no capability get EN_CAPQ_BUT
     * (255) in every status field, and the displayed number comes from the capability's SIP URI
     * when one exists.
     */
    protected List<Phone> getBuddyList() {
        if (pres == null) {
            LogApi.e(TAG, "getBuddyList pres is null");
            return null;
        }

        if (capabilities == null) {
            LogApi.e(TAG, "getBuddyList capabilities is null");
            return null;
        }

        Set<Entry<String, PresAllInfo>> sets = pres.entrySet();
        Iterator<Entry<String, PresAllInfo>> iterator = sets.iterator();
        List<Phone> buddyList = new ArrayList<Phone>();

        while (iterator.hasNext()) {
            Entry<String, PresAllInfo> mapentry = iterator.next();
            String pcOnlyNumber = mapentry.getKey();
            PresAllInfo presInfo = mapentry.getValue();

            Phone phone = new Phone(pcOnlyNumber);
            Presence presence = new Presence();

            presence.setPresToHashMap(EN_CAPQ_PRES_UPLOAD_HOMEPAGE, presInfo.strHomepage);
            presence.setPresToHashMap(EN_CAPQ_PRES_UPLOAD_NICKNAME, presInfo.strNickName);
            presence.setPresToHashMap(EN_CAPQ_PRES_UPLOAD_NOTENAME, presInfo.strNoteName);
            presence.setPresToHashMap(EN_CAPQ_PRES_UPLOAD_NOTE, presInfo.strSelfNote);
            presence.setPresToHashMap(EN_CAPQ_PRES_UPLOAD_SOCIALNETWORK, presInfo.strSocialNetwork);
            presence.setFriendRelation(presInfo.iFriendRelation);
            presence.setPresPhotoToHashMap(EN_CAPQ_PRES_UPLOAD_ICON, pcOnlyNumber);

            BO_Pres boPres = PresAllInfo.transferToPres(presInfo);

            phone.setPres(presence);
            BO_Capability boCapability = capabilities.get(pcOnlyNumber);

            phone.setRCSType(boCapability == null ? CapabilityApi.EN_CAPQ_BUT
                            : boCapability.getRCSType());
            // The displayed status is combined from capability and presence by CapqUtil.getStatus,
            // while the service and real status are copied straight from the capability.
            phone.setStatus(boCapability == null ? CapabilityApi.EN_CAPQ_BUT
                            : CapqUtil.getInstance().getStatus(boCapability, boPres));
            phone.setServiceStatus(boCapability == null ? CapabilityApi.EN_CAPQ_BUT
                            : boCapability.getActiveStatus());

            phone.setRealStatus(boCapability == null ? CapabilityApi.EN_CAPQ_BUT
                            : boCapability.getRealStatus());

            if (boCapability != null) {
                String sipNumber = boCapability.getSipNumber();
                if (sipNumber != null) {
                    phone.setSipNumber(sipNumber);
                    String number = SciCfg.getUriUserPart(sipNumber);
                    if (!TextUtils.isEmpty(number)) {
                        phone.setNumber(number);
                    }
                }
            }
            buddyList.add(phone);
        }

        return buddyList;
    }

    /**
     * Returns the live map, not a copy, so callers see later changes and their own changes affect
     * this class.
     */
    public ConcurrentMap<String, BO_Capability> getCapabilities() {
        return capabilities;
    }

    public boolean getDispControl(long dwDispControlID) {
        boolean pbSupt = SciCapq.getDispControl(dwDispControlID);

        return pbSupt;
    }

    public Bitmap getMyIcon() {
        return m_MyIcon;
    }

    public BO_MyInfo getMyInfo() {
        return m_BO_MyInfos;
    }

    /**
     * Counts recommends whose read flag is false. setReadFlag keeps these flags in step with pres.
     */
    public int getNotReadNum() {
        int notReadNum = 0;

        for (Entry<String, BO_Recommend> entry : recommends.entrySet()) {
            BO_Recommend boRecommend = entry.getValue();

            if (boRecommend != null) {
                if (boRecommend.getReadFlag()) {
                    continue;
                }
                notReadNum++;
            }
        }
        LogApi.d(TAG, "getNotReadNum notReadNum is " + notReadNum);
        return notReadNum;
    }

    public int getPhotoFromServer(long dwCookie, String pcPeerUri) {
        int ret = SciCapq.getPhotoFromServer(dwCookie, pcPeerUri);
        return ret;
    }

    public ConcurrentHashMap<String, PresAllInfo> getPres() {
        return pres;
    }

    /**
     * Formats the number and asks the server for its presence rules with cookie 0; the answer
     * comes back through sciCapqCbPresenceRulesOperRst.
     */
    public int getPresenceRules(String number) {
        String strNumber = PhoneUtils.phoneNumFomat(number);
        return SciCapq.getPresenceRules(0, strNumber) == 0 ? ZOK : ZFAILED;
    }

    /**
     * Returns the recommends that still have a capability and a presence entry and are not in the
     * phone book now. Each gets its capability and presence attached, and the list is sorted by
     * last check time, oldest first.
     */
    public List<BO_Recommend> getRecommendList() {
        HashMap<String, String> phones = getPhonesInPhoneBook();
        List<BO_Recommend> recommendList = new ArrayList<BO_Recommend>();

        Set<Entry<String, BO_Recommend>> sets = recommends.entrySet();
        Iterator<Entry<String, BO_Recommend>> iterator = sets.iterator();
        
        while (iterator.hasNext()) {
            Entry<String, BO_Recommend> mapentry = iterator.next();
            BO_Recommend boRecommend = mapentry.getValue();

            if (boRecommend == null) {
                LogApi.d(TAG, "getRecommendList boRecommend is null.");
                continue;
            }

            String strNumber = boRecommend.getOnlyNumber();
            BO_Capability boCapability = capabilities.get(strNumber);

            if (boCapability == null) {
                LogApi.d(TAG,
                        "getRecommendList boCapability is null, pcOnlyUri = "
                                + strNumber);
                continue;
            }

            PresAllInfo presInfo = pres.get(strNumber);

            if (presInfo == null) {
                LogApi.d(TAG, "getRecommendList presInfo is null, pcOnlyUri = "
                        + strNumber);
                continue;
            }

            // The phone book is read again on every call, so a number saved to contacts since the
            // recommend was made is left out, although it stays in recommends.
            if (phones.containsKey(strNumber)) {
                LogApi.d(TAG,
                        "getRecommendList strNumber in contact, pcOnlyUri = "
                                + strNumber);
                continue;
            }

            BO_Pres boPres = PresAllInfo.transferToPres(presInfo);

            boRecommend.setCapability(boCapability);
            boRecommend.setPres(boPres);

            recommendList.add(boRecommend);
        }

        // The comparator reads getCapability from each item, which is safe to do here only because
        // every item got a capability just above.
        Collections.sort(recommendList, new ComparatorValues());
        phones.clear();
        return recommendList;
    }

    public int getRecommendNum() {
        int iRCmdNum = recommends.size();
        return iRCmdNum;
    }

    public ConcurrentHashMap<String, BO_Recommend> getRecommends() {
        return recommends;
    }
    public ConcurrentHashMap<String, BO_Phone> getStranger() {
        return strangerPhones;
    }

    public ConcurrentHashMap<Long, String> getStrangerId() {
        return strangerId;
    }

    public int getUserDataFromServer(long dwCookie, String pcPeerUri) {
        LogApi.d(TAG, "getUserDataFromServer enter.");
        int ret = SciCapq.getUserDataFromServer(dwCookie, pcPeerUri);
        return ret;
    }

    /**
     * Lists phone-book contacts that could see the user's presence. Rows are read in sort_key
     * order; each only number appears once; the number must have a cached capability with RCS type
     * RCS or RCS_RCSE; and blocked buddies are left out.
     */
    public List<BO_Phone> getWhoCanSeeMeList() {
        List<BO_Phone> whoCanSeeMeList = new ArrayList<BO_Phone>();
        String strNumber = null;
        Cursor cursor = null;

        HashMap<String, String> tmpHash = new HashMap<String, String>();

        try {
            cursor = mcontext.getContentResolver().query(
                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, "sort_key asc");

            if (cursor != null && cursor.moveToFirst()) {
                int iId = cursor.getColumnIndex("_id");
                int iContactId = cursor.getColumnIndex("contact_id");
                int iRawId = cursor.getColumnIndex("raw_contact_id");
                int iNumber = cursor.getColumnIndex("data1");
                int iDisplayName = cursor.getColumnIndex("display_name");
                int iType = cursor.getColumnIndex("data2");
                int iAlternativeName = cursor
                        .getColumnIndex("sort_key");
                int iPhotoId = cursor.getColumnIndex("photo_id");

                do {
                    String originalNumber = cursor.getString(iNumber);

                    strNumber = PhoneUtils.phoneNumFomat(originalNumber);
                    String pcOnlyNumber = PhoneUtils.getOnlyUri(strNumber);

                    // skip numbers without an only number
                    if (pcOnlyNumber == null || pcOnlyNumber.trim().equals(""))
                        continue;

                    // tmpHash records only numbers already added, so a contact with the same
                    // number stored twice is listed once, at its first row in sort order.
                    if (tmpHash.get(pcOnlyNumber) != null) {
                        continue;
                    }

                    BO_Capability boCapability = capabilities.get(pcOnlyNumber);

                    if (boCapability == null) {
                        LogApi.d(TAG,
                                        "getWhoCanSeeMeList boCapability is null , strNumber = "
                                                + strNumber + ", pcOnlyUri = "
                                                + pcOnlyNumber);
                        continue;
                    }

                    int iRCSType = boCapability.getRCSType();
                    // Numbers with no cached capability or a non-RCS type are skipped before any
                    // row data is read.
                    if (iRCSType != USER_TYPE_RCS && iRCSType != USER_TYPE_RCS_RCSE) {
                        LogApi.d(TAG,
                                "getWhoCanSeeMeList type != USER_TYPE_RCS , strNumber = "
                                        + strNumber + ", pcOnlyUri = " + pcOnlyNumber);
                        continue;
                    }

                    PresAllInfo boPresInfo = pres.get(pcOnlyNumber);

                    // Numbers without a presence entry are not blocked and are still listed.
                    if (boPresInfo != null
                            && boPresInfo.iFriendRelation == EN_CAPQ_PRES_BLOCK) {
                        LogApi.d(TAG,
                                        "getWhoCanSeeMeList iFriendRelation = "
                                                + " EN_CAPQ_PRES_BLOCK, strNumber = "
                                                + strNumber + ", pcOnlyUri = "
                                                + pcOnlyNumber);
                        continue;
                    }
                        long id = cursor.getLong(iId);
                        long contactId = cursor.getLong(iContactId);
                        long rawContactId = cursor.getLong(iRawId);
                        String strDisplayName = cursor.getString(iDisplayName);
                        int nType = cursor.getInt(iType);
                        String strAlternativeName = cursor.getString(iAlternativeName);
                        long photoId = cursor.getLong(iPhotoId);

                        BO_Phone boPhone = new BO_Phone(id, contactId,
                                rawContactId, strNumber, strDisplayName, nType,
                                strAlternativeName, photoId);

                        boPhone.setCapability(boCapability);
                        boPhone.setPres(PresAllInfo.transferToPres(boPresInfo));

                        whoCanSeeMeList.add(boPhone);
                        tmpHash.put(pcOnlyNumber, pcOnlyNumber);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            LogApi.e(TAG, "getWhoCanSeeMeList Exception " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        tmpHash.clear();

        return whoCanSeeMeList;
    }

    /**
     * Sends a capability option query unless the number is the secretary number known to
     * ContactsManager. The query uses the number's user part, with the prefix and country code
     * added when login settings require country codes.
     */
    public void optionQuery(String number) {
        LogApi.d(TAG, "optionQuery input phoneNumber:" + number);
        String strNumber = PhoneUtils.phoneNumFomat(number);

        //whether number secretary or not.
        String pcSecretaryNumber = ContactsManager.getInstance().getSecretaryPhonenumber();
        
        if (pcSecretaryNumber != null && PhoneUtils.compareUri(pcSecretaryNumber, strNumber)) {
            LogApi.d(TAG,
                    "optionQuery secretary number, no need to send capability query.");
            return;
        }
        
        String oj_strNumber=SciCfg.getUriUserPart(strNumber);
        if(LoginApi.getIsSuptTelNumberWithCountryCode()){
            oj_strNumber= CountryCodeUtil.addCountryCodeToNumber(CountryCodeUtil.addmNumberPrefixToNumber(oj_strNumber));
        }
        
        SciCapq.optionQuery(0,oj_strNumber);
    }

    public int putPresenceRules(long dwCookie, String number, int dwPresRules) {
        String strNumber = PhoneUtils.phoneNumFomat(number);
        return SciCapq.putPresenceRules(dwCookie, strNumber, dwPresRules) == 0 ? ZOK
                : ZFAILED;
    }

    /**
     * With an unknown peer user type, the refusal is sent to the server. Any other type only
     * deletes the local presence row and entry. When the number has no presence entry, nothing is
     * refused and the result stays ZFAILED. Either way, a recommend for the number is dropped.
     */
    public int refuseBuddy(String original) {
        int ret = ZFAILED;
        String strNumber = CountryCodeUtil.addmNumberPrefixToNumber(PhoneUtils.phoneNumFomat(original));
        String pcOnlyNumber = PhoneUtils.getOnlyUri(strNumber);

        if (pcOnlyNumber == null || pcOnlyNumber.trim().equals("")) {
            return ret;
        }

        PresAllInfo presInfo = pres.get(pcOnlyNumber);

        if (presInfo != null) {
            if (PEER_USER_TYPE_UNKNWON == presInfo.iUserType) {
                ret = SciCapq.refuseBuddy(0, strNumber) == 0 ? ZOK : ZFAILED;
            } else {
                ret = refuseBuddyforCAB(pcOnlyNumber);
            }
        }

        BO_Recommend boRecommned = recommends.get(pcOnlyNumber);

        if (boRecommned != null) {
            strangerId.remove(boRecommned.getId());
            recommends.remove(pcOnlyNumber);
        }

        if (ret == ZOK) {
            ret = ZOK;
        }
        return ret;
    }

    public void requestCapabilities(String number) {
        requestCapabilities(number, true);
    }

    /**
     * Asks the native layer for the number's capabilities unless it is the secretary number. When
     * country codes are required, the prefix and country code are added to the raw input, and that
     * result replaces the formatted number.
     */
    public void requestCapabilities(String number, boolean bTimeLimit) {
        LogApi.d(TAG, "requestCapabilities phoneNumber : " + number
                + " bTimeLimit : " + bTimeLimit);

        String strNumber = PhoneUtils.phoneNumFomat(number);
        if(LoginApi.getIsSuptTelNumberWithCountryCode()){
            strNumber = CountryCodeUtil.addCountryCodeToNumber(CountryCodeUtil.addmNumberPrefixToNumber(number));
        }



        LogApi.d("addCountryCodeToNumber", "phoneNumber= " + number +" Number= " + strNumber);
        String pcSecretaryNumber = ContactsManager.getInstance().getSecretaryPhonenumber();
        
        if (pcSecretaryNumber != null && PhoneUtils.compareUri(pcSecretaryNumber, strNumber)) {
            LogApi.d(TAG,
                    "requestCapabilities secretary number, no need to send capability query.");
            return;
        }

        SciCapq.query(0, strNumber, bTimeLimit);
    }

    /**
     * Formats the number and removes it from the block list after the network check.
     */
    public int rmvBlkBuddy(String number) {
        String strNumber = PhoneUtils.phoneNumFomat(number);
        int ret = checkNetStaus();

        if (ret == ZOK) {
            ret = SciCapq.rmvBlkBuddy(0, strNumber) == 0 ? ZOK : ZFAILED;
        }
        return ret;
    }

    /**
     * Same number handling as addBuddy, and removes the number from group RCS_GRP on the server
     * after the network check.
     */
    public int rmvBuddy(String original) {
        String strNumber = CountryCodeUtil.addmNumberPrefixToNumber(PhoneUtils.phoneNumFomat(original));
        int ret = checkNetStaus();

        if (ret == ZOK) {
            ret = SciCapq.rmvBuddy(0, RCS_GRP, strNumber) == 0 ? ZOK : ZFAILED;
        }
        return ret;
    }

    /**
     * Removes a server-side group after the network check.
     */
    public int rmvGrp(String grpName) {
        int ret = checkNetStaus();

        if (ret == ZOK) {
            ret = SciCapq.rmvGrp(0, grpName) == 0 ? ZOK : ZFAILED;
        }
        return ret;
    }

    /**
     * Removes a number from both the stranger and the recommend collections. Each removal also
     * releases the photo cache under that entry's negative id and drops the id from strangerId.
     * Blank numbers are ignored.
     */
    public void rmvRecommend(String pcOnlyNumber) {
        if (pcOnlyNumber == null || pcOnlyNumber.trim().equals("")) {
            return;
        }

        BO_Phone boPhone = strangerPhones.get(pcOnlyNumber);

        if (boPhone != null) {
            ContactsManager.getInstance().releaseSpecialImageCache(boPhone.getContact_id());
            strangerId.remove(boPhone.getContact_id());
            strangerPhones.remove(pcOnlyNumber);
        }

        BO_Recommend boRecommned = recommends.get(pcOnlyNumber);

        if (boRecommned != null) {
            ContactsManager.getInstance().releaseSpecialImageCache(boRecommned.getId());
            strangerId.remove(boRecommned.getId());
            recommends.remove(pcOnlyNumber);
        }
        LogApi.d(TAG, "rmvRecommend only_number = " + pcOnlyNumber);
    }

    /**
     * Truncates the note name and then sets it on the server for the buddy in RCS_GRP. Example: a
     * 200-character name is cut to its first 128 characters; a 128-character name goes through the
     * same substring and stays whole.
     */
    public int setNoteName(String number, String strNickName) {
        int ret = ZOK;

        if (strNickName != null && strNickName.length() >= MAX_NOTE_NAME_LEN) {
            strNickName = strNickName.substring(0, MAX_NOTE_NAME_LEN);
        }

        String strNumber = PhoneUtils.phoneNumFomat(number);
        ret = checkNetStaus();

        if (ret != ZOK) {
            return ret;
        }
    
        ret = SciCapq.setBuddyNickName(0, RCS_GRP, strNumber, strNickName) == 0 ? ZOK
                : ZFAILED;
        return ret;
    }

    /**
     * Sets a buddy's read flag in pres and in its recommend, then queues the presence row for the
     * delayed write. Numbers without an only number or without a presence entry return ZFAILED.
     */
    public int setReadFlag(String number, boolean bReadFlag) {
        LogApi.d(TAG, "phoneNumber = " + number + ", bReadFlag = " + bReadFlag);

        int ret = ZFAILED;
        String strNumber = PhoneUtils.phoneNumFomat(number);
        String pcOnlyNumber = PhoneUtils.getOnlyUri(strNumber);

        if (pcOnlyNumber == null || pcOnlyNumber.trim().equals("")) {
            return ret;
        }

        PresAllInfo presInfo = pres.get(pcOnlyNumber);

        if (presInfo == null) {
            LogApi.d(TAG, "setReadFlag presInfo is null, phoneNumber = "
                    + strNumber + ", pcOnlyNumber = " + pcOnlyNumber);
            return ret;
        }

        // An unchanged flag returns ZOK without queueing a database write.
        if (presInfo.bReadFlag == bReadFlag) {
            return ZOK;
        }

        presInfo.bReadFlag = bReadFlag;
        pres.put(pcOnlyNumber, presInfo);

        BO_Recommend boRecommend = recommends.get(pcOnlyNumber);
        if (boRecommend != null) {
            boRecommend.setReadFlag(bReadFlag);
            recommends.put(pcOnlyNumber, boRecommend);
        }
        ContentValues presVvalues = getPresenceValues(pcOnlyNumber, presInfo);

        if (presVvalues == null) {
            return ret;
        }

        updateDB(CapabilityProvider.CONTENT_PRESENCE_URI, presVvalues);
        return ZOK;
    }

    public int setWaitRspTmrLen(long dwWaitRspTmrLen) {
        int ret = SciCapq.setWaitRspTmrLen(dwWaitRspTmrLen);
        return ret;
    }

    /**
     * Replaces the own icon with newIcon, saves it as files/sa_my_icon.png and uploads that file.
     * The previous bitmap is put back when the file is too large or the upload fails. Without
     * network or server login, nothing is written and the result is ZFAILED.
     */
    public int uploadMyIcon(Bitmap newIcon) {
        int ret = ZFAILED;

        if (checkNetStaus() == ZOK) {
            Bitmap oriMyIcon = null;
            String pcConfigPath = FileUtils.getAppPath(mcontext);

            oriMyIcon = m_MyIcon;
            m_MyIcon = newIcon;

            pcConfigPath += "/files";
            FileUtils.createDir(pcConfigPath);
            String pcIconPath = pcConfigPath + "/sa_my_icon.png";

            writeMyIcon(newIcon, "sa_my_icon.png");

            long dwSize = FileUtils.getFileSize(pcIconPath);
            LogApi.d(TAG, "uploadMyIcon fileSize = " + dwSize);

            // The size is measured on the written PNG. Example: a 50000-byte file returns 3
            // without uploading, while a 40000-byte file is sent.
            if (dwSize > 48000) {
                ret = 3;
                m_MyIcon = oriMyIcon;
            } else {
                int uploadRet = SciCapq.uploadMyInfo(EN_CAPQ_PRES_UPLOAD_ICON, pcIconPath);

                if (uploadRet != ZOK) {
                    m_MyIcon = oriMyIcon;
                }

                if (uploadRet == ZOK) {
                    ret = ZOK;
                }
            }
        }

        return ret;
    }

    /**
     * Checks the value's length against the limit for its upload type and returns 2 when it is too
     * long, before any network check. Example: a 300-character nickname exceeds MAX_NICKNAME_LEN
     * (256) and returns 2. Types without a listed limit, such as status, are not checked.
     */
    public int uploadMyInfo(long iUpLoadType, String pcValue) {
        int ret = ZFAILED;
        long dwSize = pcValue.length();

        switch ((int) iUpLoadType) {
        case EN_CAPQ_PRES_UPLOAD_NOTE:
            if (dwSize > MAX_SELFNOTE_LEN) {
                return 2;
            }
            break;
        case EN_CAPQ_PRES_UPLOAD_NICKNAME:
            if (dwSize > MAX_NICKNAME_LEN) {
                return 2;
            }
            break;
        case EN_CAPQ_PRES_UPLOAD_HOMEPAGE:
            if (dwSize > MAX_HOMEPAGE_LEN) {
                return 2;
            }
            break;
        case EN_CAPQ_PRES_UPLOAD_SOCIALNETWORK:
            if (dwSize > MAX_SOCIALNETWORK_LEN) {
                return 2;
            }
            break;
        case EN_CAPQ_PRES_UPLOAD_CUSTOM_TAG_1:
        case EN_CAPQ_PRES_UPLOAD_CUSTOM_TAG_2:
        case EN_CAPQ_PRES_UPLOAD_CUSTOM_TAG_3:
        case EN_CAPQ_PRES_UPLOAD_CUSTOM_TAG_4:
        case EN_CAPQ_PRES_UPLOAD_CUSTOM_TAG_5:
        case EN_CAPQ_PRES_UPLOAD_CUSTOM_TAG_6:
        case EN_CAPQ_PRES_UPLOAD_CUSTOM_TAG_7:
        case EN_CAPQ_PRES_UPLOAD_CUSTOM_TAG_8:
            if (dwSize > MAX_CUSTOMTAG_LEN) {
                return 2;
            }
            break;
        default:
            break;
        }

        // A failed network check leaves ret at ZFAILED instead of returning the checkNetStaus
        // code. After a successful upload, the local profile buffer is updated at once, before the
        // server confirms through sciCapqCbPresOperRst.
        if (checkNetStaus() == ZOK) {
            int uploadRet = SciCapq.uploadMyInfo(iUpLoadType, pcValue);

            if (uploadRet == ZOK) {
                updateMyInfoBuf((int) iUpLoadType, pcValue);
            }

            if (uploadRet == ZOK) {
                ret = ZOK;
            }
        }
        return ret;
    }

    /**
     * Rejects values longer than MAX_USERDATA_LEN with 2 and otherwise returns the native result
     * unchanged; the outcome arrives later through sciCapqCbNtyUserDataOperResult.
     */
    public int uploadUserData(long dwLen, String pcTag, String pcVal) {
        int ret = 0;
        long dwSize = pcVal.length();

        LogApi.d(TAG, "uploadUserData enter.");
        if (dwSize > MAX_USERDATA_LEN) {
            LogApi.e(TAG, "uploadUserData pcVal:" + pcVal + " is too long.");
            return 2;
        }

        ret = SciCapq.uploadUserData(dwLen, pcTag, pcVal);
        return ret;
    }

    /**
     * Sends every cached buddy to the native layer in one batch. Each entry combines presence
     * fields from pres with RCS type, status, capability flags and last check time from
     * capabilities.
     */
    class ReadAllBuddyInfoThread extends Thread {
        @Override
        public void run() {
            int iRcsTypeInCapability = 0;
            int size = pres.size();
            PresAllInfo presInfo = null;
            BUDDY_PRES_DB_INFO[] buddyDbInfo = new BUDDY_PRES_DB_INFO[size];
            BO_Capability boCapability = null;
            int index = 0;

            Set<Entry<String, PresAllInfo>> sets = pres.entrySet();
            Iterator<Entry<String, PresAllInfo>> iterator = sets.iterator();
            Entry<String, PresAllInfo> mapentry = null;

            // The array is sized from pres before iterating, and the index < size test keeps the
            // loop inside it if entries are added during iteration.
            while (iterator.hasNext() && index < size) {
                mapentry = iterator.next();
                presInfo = mapentry.getValue();

                if (presInfo == null) {
                    LogApi.d(TAG, "sciCapqDbReadAllBuddyInfo presInfo is null.");
                    continue;
                }

                String onlyUri = presInfo.only_number;
                boCapability =  capabilities.get(onlyUri);

                buddyDbInfo[index] = new BUDDY_PRES_DB_INFO();
                // Buddies without a cached capability are sent with RCS type and status 255, all
                // capability flags false and last check time 0.
                iRcsTypeInCapability = boCapability == null ? 255 : boCapability.getRCSType();

                buddyDbInfo[index].iRCSType = iRcsTypeInCapability;
                buddyDbInfo[index].iFriendRelation = presInfo.iFriendRelation;
                buddyDbInfo[index].iAutoDiscoveryFlag = presInfo.iAutoDiscoveryFlag;
                buddyDbInfo[index].iActiveStatus = boCapability == null ? 255 : boCapability.getActiveStatus();

                buddyDbInfo[index].iDeviceType = presInfo.iDeviceType;
                buddyDbInfo[index].pcBuddyURI = presInfo.sip_number;
                buddyDbInfo[index].pcGrpName = presInfo.strGrpName;
                buddyDbInfo[index].pcNickName = presInfo.strNickName;
                buddyDbInfo[index].pcLocalNickName = presInfo.strNoteName;
                buddyDbInfo[index].pcHomePage = presInfo.strHomepage;
                buddyDbInfo[index].pcSocialNetwork = presInfo.strSocialNetwork;
                buddyDbInfo[index].pcSelfNote = presInfo.strSelfNote;
                buddyDbInfo[index].pcIconPath = presInfo.strIconPath;
                buddyDbInfo[index].pcEtag = presInfo.strIconEtag;
                buddyDbInfo[index].pcMD5 = presInfo.strIconMD5;
                buddyDbInfo[index].pcHDIconPath = presInfo.strHDIconPath;
                buddyDbInfo[index].pcHDEtag = presInfo.strHDIconEtag;
                
                buddyDbInfo[index].pcCustomText1 = presInfo.strCustomText1;
                buddyDbInfo[index].pcCustomText2 = presInfo.strCustomText2;
                buddyDbInfo[index].pcCustomText3 = presInfo.strCustomText3;
                buddyDbInfo[index].pcCustomText4 = presInfo.strCustomText4;
                buddyDbInfo[index].pcCustomText5 = presInfo.strCustomText5;
                buddyDbInfo[index].pcCustomText6 = presInfo.strCustomText6;
                buddyDbInfo[index].pcCustomText7 = presInfo.strCustomText7;
                buddyDbInfo[index].pcCustomText8 = presInfo.strCustomText8;
           

                buddyDbInfo[index].stCap = setCAP(boCapability);
                buddyDbInfo[index].iLastCheckTime = boCapability == null ? 0 : boCapability.getLastCheckTime();

                sciPrintBuddyDbInfo("sciCapqDbReadAllBuddyInfo", buddyDbInfo[index]);
                index++;
            }

            // The whole array goes to the native layer in one call.
            int ret = SciCapq.batchSetBuddyInfo(buddyDbInfo, true);
        }
    }

    /**
     * Sends every phone-book number to the native layer in one batch, with its cached RCS type and
     * last check time, or 255 and 0 when no capability is cached.
     */
    class ReadAllContactInfoThread extends Thread {
        @Override
        public void run() {
            LogApi.d(TAG, "ReadAllContactInfoThread enter.");
            HashMap<String, String> phones = getPhonesInPhoneBook();

            CAP_READ_NUMBERS_INFO[] stReadNumbers = new CAP_READ_NUMBERS_INFO[phones
                    .size()];
            int index = 0;

            for (Entry<String, String> phone : phones.entrySet()) {
                String strPhone_OnlyNumber = phone.getKey();
                String strPhone_Number = phone.getValue();
                // Numbers are sent with the prefix and country code added, while the capability
                // lookup still uses the only number that is the map key.
                strPhone_Number = CountryCodeUtil.addmNumberPrefixToNumber(strPhone_Number);
                strPhone_Number = CountryCodeUtil.addCountryCodeToNumber(strPhone_Number);
                BO_Capability boCapability = capabilities
                        .get(strPhone_OnlyNumber);

                stReadNumbers[index] = new CAP_READ_NUMBERS_INFO();
                stReadNumbers[index].dwCookie = ZOK;
                stReadNumbers[index].acNumbers = strPhone_Number;
                stReadNumbers[index].iRCSType =
                                        boCapability == null ? 255 : boCapability.getRCSType();
                stReadNumbers[index].iLastCheckTime = boCapability == null ? 0
                                : boCapability.getLastCheckTime();
                index++;
            }

            SciCapq.batchSetContactInfo(stReadNumbers, true);
            phones.clear();
        }
    }

    /**
     * Orders recommends by their capability's last check time, oldest first. Example: times 300,
     * 100 and 200 sort as 100, 200, 300; equal times compare as 0, so their order is left to the
     * sort.
     */
    private final static class ComparatorValues implements Serializable,
            Comparator<BO_Recommend> {
        private static final long serialVersionUID = 1L;

        @Override
        public int compare(BO_Recommend obj1, BO_Recommend obj2) {
            long t1 = obj1.getCapability().getLastCheckTime();
            long t2 = obj2.getCapability().getLastCheckTime();

            if (t1 > t2) {
                return 1;
            } else if (t1 < t2) {
                return -1;
            }
            return 0;
        }
    }

    
    /**
     * Callbacks from the native layer. Notification callbacks update the maps and broadcast
     * changes, the DbWrite callbacks persist native data, and the DbRead callbacks fill the arrays
     * the native layer passes in, using the in-memory maps or the provider.
     */
    SciCapqCb.Callback sciCapqCb = new SciCapqCb.Callback() {        
        // Broadcasts the logout timestamp text to the UI as it was received.
        @Override
        public int sciCapqCbRcvLoutTimestamp(String pcTime) {
            LogApi.d(TAG, "sciCapqCbRcvLoutTimestamp pcTime = "+pcTime);
            Intent intent = new Intent("com.huawei.rcs.contact.EVENT_PRESENCE_OFFLINE_TIME");
            intent.putExtra("PARA_LOGOUT_TIMESTAMP", pcTime);
            LocalBroadcastManager.getInstance(mcontext).sendBroadcast(intent);
            return 0;
        }
        
        // Turns an incoming friend request into a Phone with the sender's nickname and broadcasts
        // it. An empty number returns 1 without a broadcast.
        @Override
        public int sciCapqCbRcvAddBuddyReq(final String pcNumber,final String pcNickName) {

            if (TextUtils.isEmpty(pcNumber)) {
                LogApi.e(TAG, "sciCapqCbRcvAddBuddyReq pcUri is null");
                return 1;
            }

            SciLog.logNty(TAG, "EVENT_RECV_ADD_BUDDY_REQ pcUri : " + pcNumber + " pcNickName : " + pcNickName);

            Phone phone = new Phone(pcNumber);
            phone.setNickName(pcNickName);
           
            Intent intent = new Intent("com.huawei.rcs.contact.RECV_ADD_BUDDY_REQ");
            intent.putExtra("phone", phone);
            LocalBroadcastManager.getInstance(mcontext).sendBroadcast(intent);
            return 0;
        }
        
        // Accepts only notification types 18, 19 and 20 and forwards them unchanged with the state
        // code, cookie and buffer id. Any other type returns 1 without a broadcast.
        @Override
        public int sciCapqCbPresenceRulesOperRst(long dwCookie,int iNtyType,long dwStatCode, long aBufId) {
            LogApi.d(TAG, "sciCapqCbPresenceRulesOperRst:dwCookie:" + dwCookie + " iNtyType:" + iNtyType +
                    " dwStatCode:" + dwStatCode + " aBufId:" + aBufId);

            long dwNewType;

            switch (iNtyType) {
            case 18:
                dwNewType = 18L;
                break;
            case 19:
                dwNewType = 19L;
                break;
            case 20:
                dwNewType = 20L;
                break;
            default:
                LogApi.d(TAG, "sciCapqCbPresenceRulesOperRst: unknown type");
                return 1;
            }

            LogApi.d(TAG, "sciCapqCbPresenceRulesOperRst: dwNewType = " + dwNewType);

            Intent intent = new Intent("com.huawei.rcs.contact.RECV_PRESENCE_RULES_RESULT");
            intent.putExtra("PRESENCE_RULES_OPER_TYPE", dwNewType);
            intent.putExtra("PRESENCE_RULES_STAT_CODE", dwStatCode);
            intent.putExtra("PARA_COOKIE", dwCookie);
            intent.putExtra("PRESENCE_RULES_BUFFID", aBufId);
            LocalBroadcastManager.getInstance(mcontext).sendBroadcast(intent);
            return 0;
        }
        
        // Translates the native operation type to the type sent to the UI. Example: native 14
        // becomes 0, 11 becomes 1 and 24 becomes 28. Types not listed return 1 without a
        // broadcast.
        @Override
        public int sciCapqCbPresOperRst(long dwCookie,long iType, String pcUri, String pcGrpName,long dwStatCode) {
            LogApi.d(TAG, "sciCapqCbPresOperRst:dwCookie:" + dwCookie + " dwType:" + iType +
                    " pcUri:" + pcUri + " pcGrpName:" + saEncryptData(pcGrpName) + " dwStatCode: " + dwStatCode);
            long dwNewType;
            switch ((int)iType) {
            case 4:
                dwNewType = 10L;
                break;
            case 6:
                dwNewType = 7L;
                break;
            case 7:
                dwNewType = 11L;
                break;
            case 11:
                dwNewType = 1L;
                break;
            case 12:
                dwNewType = 2L;
                break;
            case 13:
                dwNewType = 3L;
                break;
            case 14:
                dwNewType = 0L;
                break;
            case 15:
                dwNewType = 4L;
                break;
            case 16:
                dwNewType = 5L;
                break;
            case 21:
                dwNewType = 21L;
                break;
            case 24:
                dwNewType = 28L;
                break;
            case 25:
                dwNewType = 29L;
                break;
            case 26:
                dwNewType = 30L;
                break;
            case 27:
                dwNewType = 31L;
                break;
            case 28:
                dwNewType = 32L;
                break;
            case 29:
                dwNewType = 33L;
                break;
            case 30:
                dwNewType = 34L;
                break;
            case 31:
                dwNewType = 35L;
                break;
            default:
                LogApi.d(TAG, "sciCapqCbPresOperRst: unknown type");
                return 1;
            }

            LogApi.d(TAG, "sciCapqCbPresOperRst: dwNewType = " + dwNewType);

            // my info results and custom tags go to the my info listener
            if ((dwNewType >= 0L && dwNewType <= 5L)
                    ||(dwNewType >= 28L 
                    && dwNewType <= 35L)) {
                Intent intent = new Intent("com.huawei.rcs.contact.UPDATE_MYINFO_RESULT");
                intent.putExtra("PARAM_MYINFO_TYPE", dwNewType);
                intent.putExtra("operate_statcode", dwStatCode);
                LocalBroadcastManager.getInstance(mcontext).sendBroadcast(intent);
            } else {
                String number = getUriUserPart(pcUri);

                Intent intent = new Intent("com.huawei.rcs.contact.CONTACT_OPERATE_RESULT");
                intent.putExtra("CONTACT_OPERATE_TYPE", dwNewType);
                intent.putExtra("PARAM_BUDDY_URI", number);
                intent.putExtra("operate_statcode", dwStatCode);
                LocalBroadcastManager.getInstance(mcontext).sendBroadcast(intent);
            }
            return 0;
        }
        
        // Forwards the user-data operation result to the UI through
        // sendBroadcastUserDataOperResult.
        @Override
        public int sciCapqCbNtyUserDataOperResult(long dwCookie,long dwStateCode, String pcPeerUri, String pcUserData,long dwOperType) {
            LogApi.i(TAG, "sciCapqCbNtyUserDataOperResult "
                    + " dwCookie : " + dwCookie
                    + " dwStateCode : " + dwStateCode
                    + " pcPeerUri : " + pcPeerUri
                    + " dwOperType : " + dwOperType);
            sendBroadcastUserDataOperResult(dwCookie, dwStateCode,pcPeerUri, pcUserData, dwOperType);
            return 0;
        }

        // Marks every number whose RCS type is not USER_TYPE_NOT_RCS as offline, in both statuses.
        // This changes memory only; the provider rows are reset by sciCapqDbRefreshOffline.
        @Override
        public int sciCapqCbNtyRefreshOffline() {
            LogApi.d(TAG, "sciCapqCbNtyRefreshOffline enter.");
            int refreshCount = 0;

            Iterator<String> iterator = capabilities.keySet().iterator();
            while (iterator.hasNext()) {
                String pcOnlyUri = iterator.next();
                BO_Capability boCapability = capabilities.get(pcOnlyUri);

                if (boCapability.getRCSType() != USER_TYPE_NOT_RCS) {
                    boCapability.setActiveStatus(STAT_OFFLINE);
                    boCapability.setRealStatus(STAT_OFFLINE);
                    refreshCount++;
                }
            }
            LogApi.d(TAG, "sciCapqCbNtyRefreshOffline refreshCount is " + refreshCount);
            sendBroadcastRefreshOffline();
            return 0;
        }
        
        // Stores the peer's capability. If its presence entry still has an unknown user type, or
        // none exists, it records the user type and nickname with a NORMAL relation. ACTIVE and
        // DOUBLE peers get a phone-change broadcast; other peers become or refresh a recommend.
        // The pres map is updated here, but no database row is written.
        @Override
        public int sciCapqCbNtyPeerUserInfo(long dwCookie, String pcUri,
                        USER_INFO stUserInfo, CAP_INFO stCapInfo) {
            String pcOnlyUri = PhoneUtils.getOnlyUri(pcUri);
            LogApi.d(TAG, "sciCapqCbNtyPeerUserInfo pcOnlyUri:" + pcOnlyUri);

            if (pcOnlyUri == null || pcOnlyUri.trim().equals("")) {
                return ZFAILED;
            }

            BO_Capability boCapability = capabilities.get(pcOnlyUri);

            if (boCapability == null) {
                boCapability = new BO_Capability();
            }
            boCapability.updataCapabilityByCapInfo(pcOnlyUri, pcUri, stCapInfo);
            capabilities.put(pcOnlyUri, boCapability);

            PresAllInfo presInfo = pres.get(pcOnlyUri);

            if (presInfo != null) {
                // user already exists
                if (presInfo.iUserType != PEER_USER_TYPE_UNKNWON) {
                    return ZOK;
                }
            } else {
                presInfo = new PresAllInfo();
                presInfo.bReadFlag = false;
            }
            presInfo.iUserType = stUserInfo.iUserType;
            presInfo.strNickName = stUserInfo.pcNickName;
            presInfo.iFriendRelation = EN_CAPQ_PRES_NORMAL;
            presInfo.only_number = pcOnlyUri;
            presInfo.sip_number = pcUri;
            pres.put(pcOnlyUri, presInfo);

            if ((PEER_USER_TYPE_ACTIVE == stUserInfo.iUserType) ||
                            (PEER_USER_TYPE_DOUBLE == stUserInfo.iUserType)) {
                sendBroadcastPhoneChange(pcUri);
            } else {
                // The own URI is matched here with an exact string comparison, unlike the
                // compareUri used in sentToStranger and addRecommend.
                if (pcUri != null && pcUri.equals(m_MySipUri)) {
                    sendBroadcastStrangerChange(pcUri);
                    return ZOK;
                }
                String strNumber = getUriUserPart(pcUri);
                String strNickName = presInfo.strNickName;
                if (strNickName == null || strNickName.trim().equals("")) {
                    strNickName = strNumber;
                }

                BO_Recommend boRecommend = recommends.get(pcOnlyUri);
                long recommendId = 0;
                if (boRecommend == null) {
                    recommendId = recommendCount--;
                    boRecommend = new BO_Recommend(recommendId, pcOnlyUri,
                            strNumber, strNickName, presInfo.bReadFlag);
                    strangerId.put(recommendId, pcOnlyUri);
                } else {
                    boRecommend.setDisplayName(strNickName);
                }
                recommends.put(pcOnlyUri, boRecommend);

                sendBroadcastRecommendChange(pcUri);
                sendBroadcastStrangerChange(pcUri);
            }
            return 0;
        }
        
        // Stores the peer's capability and broadcasts a phone change for phone-book numbers or a
        // stranger change otherwise. Nothing is written to the database here; that happens through
        // sciCapqDbWriteCapInfo.
        @Override
        public int sciCapqCbNtyPeerCapInfo(long dwCookie, String pcUri,
                        CAP_INFO stCapInfo) {
            LogApi.d(TAG, "sciCapqCbNtyPeerCapInfo cookie = " + dwCookie
                            + " pcUri = " + pcUri);

            String pcOnlyUri = PhoneUtils.getOnlyUri(pcUri);

            if (pcOnlyUri == null || pcOnlyUri.trim().equals("")) {
                return 1;
            }

            BO_Capability boCapability = capabilities.get(pcOnlyUri);

            if (boCapability == null) {
                boCapability = new BO_Capability();
            }

            boCapability.updataCapabilityByCapInfo(pcOnlyUri, pcUri, stCapInfo);
            capabilities.put(pcOnlyUri, boCapability);
            ArrayList<Long> phoneIds = getPhoneIds(pcOnlyUri);

            if (phoneIds != null) {
                sendBroadcastPhoneChange(pcUri);
            } else {
                sendBroadcastStrangerChange(pcUri);
            }
            return 0;
        }
        
        // Copies the notified profile into m_BO_MyInfos, creating defaults first if needed. It
        // reloads the icon bitmap from the notified path and broadcasts MYINFO_CHANGED. The HD
        // icon flag is always false here.
        @Override
        public int sciCapqCbNtyMyInfo(MY_PRES_NTY_INFO stMyInfo) {
            if (m_BO_MyInfos == null) {
                initMyInfo();
            }

            boolean bUpIconFlag = false;

            m_BO_MyInfos.setNickName(stMyInfo.pcNickName);
            m_BO_MyInfos.setHomepage(stMyInfo.pcHomePage);
            m_BO_MyInfos.setSocialNetwork(stMyInfo.pcSocialNetwork);
            m_BO_MyInfos.setSelfNote(stMyInfo.pcSelfNote);
            m_BO_MyInfos.setActiveStatus(stMyInfo.iActiveStatus);

            bUpIconFlag = updateMyIcon(stMyInfo.pcIconPath);

            sendBroadcastMyInfo(bUpIconFlag, false);
            return 0;
        }
        
        // Forwards a photo download result; sendBroadcastGetPhoneResult reduces the state code to
        // 0, 1 or 255.
        @Override
        public int sciCapqCbNtyGetPhotoResult(long dwCookie, long dwStateCode, String pcPeerUri, String pcFilePath) {
            LogApi.i(TAG, "sciCapqCbNtyGetPhotoResult "
                            + " dwCookie : " + dwCookie
                            + " dwStateCode : " + dwStateCode
                            + " pcPeerUri : " + pcPeerUri
                            + " pcFilePath : " + pcFilePath);
            sendBroadcastGetPhoneResult(dwCookie, dwStateCode, pcPeerUri, pcFilePath);
            return 0;
        }
        
        // Only logs and calls sendBroadcastDataClear; the in-memory data is reset by
        // sciCapqDbClear instead.
        @Override
        public int sciCapqCbNtyClear() {
            LogApi.d(TAG, "sciCapqCbNtyClear enter.");
            sendBroadcastDataClear();
            return 0;
        }
        
        // Applies a batch of presence notifications on the shared executor and returns 0 at once.
        // For each buddy with a usable URI it updates capability and presence, then lets
        // sendBuddyInfo decide on photo updates and broadcasts. Nothing is written to the database
        // here.
        @Override
        public int sciCapqCbNtyBuddyInfo(final BUDDY_PRES_NTY_INFO[] arrPresInfo) {
            Runnable run = new Runnable() {
                @Override
                public void run() {
                    int len = arrPresInfo.length;
                    String pcOnlyUri = null;

                    for (int i = 0; i < len; i++) {
                        pcOnlyUri = PhoneUtils.getOnlyUri(arrPresInfo[i].pcBuddyURI);

                        if (pcOnlyUri == null || pcOnlyUri.trim().equals("")) {
                            continue;
                        }

                        BO_Capability boCapability = capabilities.get(pcOnlyUri);

                        if (boCapability == null) {
                            boCapability = new BO_Capability();
                        }

                        boCapability.updataCapabilityByPresInfo(
                                pcOnlyUri,
                                arrPresInfo[i]);
                        capabilities.put(pcOnlyUri, boCapability);

                        PresAllInfo presInfo = pres.get(pcOnlyUri);

                        if (presInfo == null) {
                            presInfo = new PresAllInfo();
                        }

                        // The old icon hash is captured before updataPresByNty overwrites it,
                        // because sendBuddyInfo compares it with the new one to decide whether
                        // photos need refreshing.
                        String oldMD5 = presInfo.strIconMD5;
                
                        presInfo.updataPresByNty(pcOnlyUri, arrPresInfo[i]);
                        pres.put(pcOnlyUri, presInfo);

                        sendBuddyInfo(pcOnlyUri, oldMD5, boCapability.getRCSType(), presInfo);
                    }
                }
            };
            mExecutorService.execute(run);
            return 0;
        }
        
        // Stores the capability in memory and inserts its row at once, bypassing the delayed
        // batch. If the presence entry still has an unknown user type, or none exists, the entry
        // is rebuilt with a NORMAL relation and its row is also inserted directly. Insert errors
        // are only logged.
        @Override
        public int sciCapqDbWriteUserInfo(long dwCookie, String pcUri,
                        USER_INFO stUserInfo, CAP_INFO stCapInfo) {
            LogApi.d(TAG, "sciCapqDbWriteUserInfo begin iUserType [ "
                            + stUserInfo.iUserType
                            + " ] pcNickName [ "
                            + saEncryptData(stUserInfo.pcNickName)
                            + " ] pcRelNumber1 [ " + stUserInfo.pcRelNumber1
                            + " ] pcRelNumber2 [ " + stUserInfo.pcRelNumber2
                            + " ]");

            LogApi.d(TAG, "sciCapqDbWriteUserInfo pcUri [" + pcUri
                            + "] iRCSType [" + stCapInfo.iRCSType
                            + "] iActiveStatus [" + stCapInfo.iActiveStatus
                            + "] iLastCheckTime [" + stCapInfo.iLastCheckTime
                            + "] bIsSuptIm [" + stCapInfo.stCap.bIsSuptIm
                            + "] bIsSuptFt [" + stCapInfo.stCap.bIsSuptFt
                            + "] bIsSuptFTvHTTP [" + stCapInfo.stCap.bIsSuptFTvHTTP
                            + "] bIsSuptIs [" + stCapInfo.stCap.bIsSuptIs
                            + "] bIsSuptVs [" + stCapInfo.stCap.bIsSuptVs
                            + "] bIsSuptBarCycle [" + stCapInfo.stCap.bIsSuptBarCycle
                            + "]");

            String pcOnlyUri = PhoneUtils.getOnlyUri(pcUri);

            if (pcOnlyUri == null || pcOnlyUri.trim().equals("")) {
                return ZFAILED;
            }

            BO_Capability boCapability = capabilities.get(pcOnlyUri);

            if (boCapability == null) {
                boCapability = new BO_Capability();
            }

            boCapability.updataCapabilityByCapInfo(pcOnlyUri, pcUri, stCapInfo);
            capabilities.put(pcOnlyUri, boCapability);

            ContentValues capValues = getCapabilityValuesByCapInfo(pcOnlyUri, pcUri, stCapInfo);

            if (capValues == null) {
                return ZFAILED;
            }
            try {
                mcontext.getContentResolver().insert(
                        CapabilityProvider.CONTENT_CAPABILITY_URI, capValues);
            } catch (Exception e) {
                LogApi.e(TAG, "sciCapqDbWriteUserInfo  CONTENT_CAPABILITY_URI Exception " + e);
            }

            PresAllInfo presInfo = pres.get(pcOnlyUri);

            if (presInfo != null) {
                // user already exists
                if (presInfo.iUserType != PEER_USER_TYPE_UNKNWON) {
                    return ZOK;
                }
            } else {
                presInfo = new PresAllInfo();
                presInfo.bReadFlag = false;
            }
            presInfo.iUserType = stUserInfo.iUserType;
            presInfo.strNickName = stUserInfo.pcNickName;
            presInfo.iFriendRelation = EN_CAPQ_PRES_NORMAL;
            presInfo.only_number = pcOnlyUri;
            presInfo.sip_number = pcUri;
            pres.put(pcOnlyUri, presInfo);

            ContentValues presVvalues = getPresenceValues(pcOnlyUri, presInfo);

            if (presVvalues != null) {
                try {
                    mcontext.getContentResolver().insert(
                            CapabilityProvider.CONTENT_PRESENCE_URI, presVvalues);
                } catch (Exception e) {
                    LogApi.e(TAG, "sciCapqDbWriteUserInfo  CONTENT_PRESENCE_URI Exception " + e);
                }
            }
            return 0;
        }
        
        // Writes the own profile row directly. When an icon file name is present, it also saves
        // that file's full path under files in the IconPath preferences, keyed by the current
        // user's only URI. commit writes the preference synchronously.
        @Override
        public int sciCapqDbWriteMyInfo(String pcNumber, MY_PRES_DB_INFO stMyInfo) {
            LogApi.d(TAG, "sciCapqDbWriteMyInfo enter.");

            sciPrintMyPresDbInfo("sciCapqDbWriteMyInfo", stMyInfo);

            ContentValues values = getMyInfoValues(stMyInfo);

            if (values == null) {
                return ZFAILED;
            }
            mcontext.getContentResolver().insert(
                    CapabilityProvider.CONTENT_MYINFO_URI,
                    values);

            if (stMyInfo.pcIconPath != null && stMyInfo.pcIconPath.length() != 0) {
                String strConfigPath = FileUtils.getAppPath(mcontext);
                strConfigPath += (File.separator + "files");
                String pcIconPath = strConfigPath + File.separator + stMyInfo.pcIconPath;
                String pcOnlyUri = SciCfg.getOnlyUri(LoginApi.getCurUserName());
                SharedPreferences sp = mcontext.getSharedPreferences(ICON_PATH, Context.MODE_PRIVATE);
                Editor editor = sp.edit();
                editor.putString (pcOnlyUri, pcIconPath);
                editor.commit();
            }
            return 0;
        }
        
        // Stores the capability in memory and queues its row for the delayed batch in updateDB, so
        // the database row lags the map by up to 30 seconds.
        @Override
        public int sciCapqDbWriteCapInfo(long dwCookie, String pcUri,  CAP_INFO  stCapInfo) {
            LogApi.d(TAG, "sciCapqDbWriteCapInfo : pcUri [" + pcUri + 
                "] iRCSType [" + stCapInfo.iRCSType + 
                "] iActiveStatus [" + stCapInfo.iActiveStatus + 
                "] iLastCheckTime [" + stCapInfo.iLastCheckTime + 
                "] bIsSuptIm [" + stCapInfo.stCap.bIsSuptIm + 
                "] bIsSuptFt [" + stCapInfo.stCap.bIsSuptFt + 
                "] bIsSuptFTvHTTP [" + stCapInfo.stCap.bIsSuptFTvHTTP +
                "] bIsSuptIs [" + stCapInfo.stCap.bIsSuptIs + 
                "] bIsSuptVs [" + stCapInfo.stCap.bIsSuptVs + 
                "]] bIsSuptBarCycle [" + stCapInfo.stCap.bIsSuptBarCycle + "]");

            String pcOnlyUri = PhoneUtils.getOnlyUri(pcUri);

            if (TextUtils.isEmpty(pcOnlyUri)) {
                LogApi.e(TAG, "sciCapqDbWriteCapInfo : pcOnlyUri == null, error");
                return ZFAILED;
            }
            
            BO_Capability boCapability = capabilities.get(pcOnlyUri);

            if (boCapability == null) {
                boCapability = new BO_Capability();
            }
            boCapability.updataCapabilityByCapInfo(pcOnlyUri, pcUri, stCapInfo);
            capabilities.put(pcOnlyUri, boCapability);
            
            ContentValues capValues = getCapabilityValuesByCapInfo(pcOnlyUri, pcUri, stCapInfo);
            if (capValues == null) {
                LogApi.e(TAG, "sciCapqDbWriteCapInfo : values == null, error");
                return ZFAILED;
            }

            updateDB(CapabilityProvider.CONTENT_CAPABILITY_URI, capValues);
            return 0;
        }
        
        // Persists a batch of buddy records on the shared executor and returns 0 at once. For each
        // buddy with a usable URI, the capability row and the updated presence entry are queued
        // through updateDB. The capabilities map itself is not updated here.
        @Override
        public int sciCapqDbWriteBuddyInfo(final BUDDY_PRES_DB_INFO[] arrBuddyInfo) {
            Runnable run = new Runnable() {
                @Override
                public void run() {
                    LogApi.d(TAG, "sciCapqDbWriteBuddyInfo enter.");
                    int len = arrBuddyInfo.length;
                    String pcOnlyUri = null;

                    for (int i = 0; i < len; i++) {
                        sciPrintBuddyDbInfo("sciCapqDbWriteBuddyInfo", arrBuddyInfo[i]);

                        pcOnlyUri = PhoneUtils.getOnlyUri(arrBuddyInfo[i].pcBuddyURI);

                        if (pcOnlyUri == null || pcOnlyUri.trim().equals("")) {
                            continue;
                        }

                        ContentValues capValues = getCapabilityValuesByPres(
                                pcOnlyUri, arrBuddyInfo[i]);

                        if (capValues != null) {
                            updateDB(CapabilityProvider.CONTENT_CAPABILITY_URI, capValues);
                        }

                        PresAllInfo presInfo = pres.get(pcOnlyUri);

                        if (presInfo == null) {
                            presInfo = new PresAllInfo();
                        }

                        presInfo.updataPresByDb(pcOnlyUri, arrBuddyInfo[i]);
                        pres.put(pcOnlyUri, presInfo);

                        ContentValues presVvalues = getPresenceValues(pcOnlyUri, presInfo);

                        if (presVvalues != null) {
                            updateDB(CapabilityProvider.CONTENT_PRESENCE_URI, presVvalues);
                        }
                    }
                }
            };
            mExecutorService.execute(run);
            return 0;
        }

        // Fills stMyInfo[0] for the native layer. It starts from the cached own SIP URI and active
        // status, with null texts and icons, then overwrites them with the first row of the
        // my-info table if there is one. A null slot 0 returns ZFAILED.
        @Override
        public int sciCapqDbReadMyInfo(String pcNumber, MY_PRES_DB_INFO[] stMyInfo) {
            LogApi.d(TAG, "sciCapqDbReadMyInfo begin.");

            if (stMyInfo[0] == null) {
                LogApi.d(TAG, "sciCapqDbReadMyInfo stMyInfo is null.");
                return ZFAILED;
            }

            if (m_BO_MyInfos == null) {
                initMyInfo();
            }

            stMyInfo[0].pcMyURI = m_MySipUri;
            stMyInfo[0].pcIconPath = null;
            stMyInfo[0].pcEtag = null;
            stMyInfo[0].pcHDIconPath = null;
            stMyInfo[0].pcHDEtag = null;
            stMyInfo[0].pcNickName = null;
            stMyInfo[0].pcHomePage = null;
            stMyInfo[0].pcSocialNetwork = null;
            stMyInfo[0].pcSelfNote = null;
            stMyInfo[0].iActiveStatus = m_BO_MyInfos.getActiveStatus();

            Cursor cursor = null;

            try {
                cursor = mcontext.getContentResolver().query(
                        CapabilityProvider.CONTENT_MYINFO_URI, null, null, null, null);

                if (cursor != null && cursor.moveToFirst()) {
                    int iIconPath = cursor.getColumnIndex("iconPath");
                    int iIconEtag = cursor.getColumnIndex("iconEtag");
                    int iHDIconPath = cursor.getColumnIndex("HDIconPath");
                    int iHDIconEtag = cursor.getColumnIndex("HDIconEtag");
                    int iNickName = cursor.getColumnIndex("nickName");
                    int iHomepage = cursor.getColumnIndex("homePage");
                    int iSocialNetwork = cursor.getColumnIndex("socialNetwork");
                    int iSelfNote = cursor.getColumnIndex("note");
                    int iActiveStatus = cursor.getColumnIndex("status");

                    stMyInfo[0].pcIconPath = cursor.getString(iIconPath);
                    stMyInfo[0].pcEtag = cursor.getString(iIconEtag);
                    stMyInfo[0].pcHDIconPath = cursor.getString(iHDIconPath);
                    stMyInfo[0].pcHDEtag = cursor.getString(iHDIconEtag);
                    stMyInfo[0].pcNickName = cursor.getString(iNickName);
                    stMyInfo[0].pcHomePage = cursor.getString(iHomepage);
                    stMyInfo[0].pcSocialNetwork = cursor.getString(iSocialNetwork);
                    stMyInfo[0].pcSelfNote = cursor.getString(iSelfNote);
                    stMyInfo[0].iActiveStatus = cursor.getInt(iActiveStatus);
                }
            } catch (Exception e) {
                LogApi.e(TAG, "sciCapqDbReadMyInfo Exception " + e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            sciPrintMyPresDbInfo("sciCapqDbReadMyInfo end", stMyInfo[0]);
            return 0;
        }

        // Fills stCapInfo[0] from the cached capability. It returns ZFAILED when the URI has no
        // only number or nothing is cached, and in that case the slot is left untouched.
        @Override
        public int sciCapqDbReadCapInfo(long dwCookie, String pcUri, CAP_INFO[] stCapInfo) {
            String pcOnlyUri = PhoneUtils.getOnlyUri(pcUri);

            if (pcOnlyUri == null || pcOnlyUri.trim().equals("")) {
                return ZFAILED;
            }

            BO_Capability boCapability = capabilities.get(pcOnlyUri);

            if (boCapability == null) {
                LogApi.d(TAG, "sciCapqDbReadCapInfo no capability, return failed pcUri = "
                        + pcUri + ", pcOnlyUri = " + pcOnlyUri);
                return ZFAILED;
            }

            stCapInfo[0].iRCSType = boCapability.getRCSType();
            stCapInfo[0].iActiveStatus = boCapability.getActiveStatus();
            stCapInfo[0].stCap = setCAP(boCapability);
            stCapInfo[0].iLastCheckTime = boCapability.getLastCheckTime();

            LogApi.d(TAG, "sciCapqDbReadCapInfo : pcUri [" + pcUri +
                "] iRCSType [" + stCapInfo[0].iRCSType +
                "] iActiveStatus [" + stCapInfo[0].iActiveStatus +
                "] iLastCheckTime [" + stCapInfo[0].iLastCheckTime +
                "] bIsSuptIm [" + stCapInfo[0].stCap.bIsSuptIm +
                "] bIsSuptFt [" + stCapInfo[0].stCap.bIsSuptFt +
                "] bIsSuptIs [" + stCapInfo[0].stCap.bIsSuptIs +
                "] bIsSuptVs [" + stCapInfo[0].stCap.bIsSuptVs +
                "] bIsSuptFTvHTTP [" + stCapInfo[0].stCap.bIsSuptFTvHTTP +
                "] bIsSuptBarCycle [" + stCapInfo[0].stCap.bIsSuptBarCycle + "]");
            return 0;
        }

        // Reads the URI from stBuddyInfo[0].pcBuddyURI and fills the rest of that slot from pres
        // and capabilities. A missing presence entry returns ZFAILED; a missing capability gives
        // RCS type 255, STAT_OFFLINE, all flags false and check time 0.
        @Override
        public int sciCapqDbReadBuddyInfo(BUDDY_PRES_DB_INFO[] stBuddyInfo) {
            String pcUri = stBuddyInfo[0].pcBuddyURI;
            String pcOnlyUri = PhoneUtils.getOnlyUri(pcUri);

            if (pcOnlyUri == null || pcOnlyUri.trim().equals("")) {
                return ZFAILED;
            }

            PresAllInfo presInfo = pres.get(pcOnlyUri);

            if (presInfo == null) {
                LogApi.d(TAG, "sciCapqDbReadBuddyInfo pcUri = " + pcUri
                        + " not find in db, pcOnlyUri = " + pcOnlyUri);
                return ZFAILED;
            }

            BO_Capability boCapability = capabilities.get(pcOnlyUri);

            stBuddyInfo[0].iRCSType = boCapability == null ? 255 : boCapability.getRCSType();
            stBuddyInfo[0].iFriendRelation = presInfo.iFriendRelation;
            stBuddyInfo[0].iAutoDiscoveryFlag = presInfo.iAutoDiscoveryFlag;
            stBuddyInfo[0].iActiveStatus = boCapability == null ? STAT_OFFLINE : boCapability.getActiveStatus();
            stBuddyInfo[0].iDeviceType = presInfo.iDeviceType;
            stBuddyInfo[0].pcGrpName = presInfo.strGrpName;
            stBuddyInfo[0].pcNickName = presInfo.strNickName;
            stBuddyInfo[0].pcLocalNickName = presInfo.strNoteName;
            stBuddyInfo[0].pcHomePage = presInfo.strHomepage;
            stBuddyInfo[0].pcSocialNetwork = presInfo.strSocialNetwork;
            stBuddyInfo[0].pcSelfNote = presInfo.strSelfNote;
            stBuddyInfo[0].pcIconPath = presInfo.strIconPath;
            stBuddyInfo[0].pcEtag = presInfo.strIconEtag;
            stBuddyInfo[0].pcMD5 = presInfo.strIconMD5;
            stBuddyInfo[0].pcHDIconPath = presInfo.strHDIconPath;
            stBuddyInfo[0].pcHDEtag = presInfo.strHDIconEtag;
            stBuddyInfo[0].pcCustomText1 = presInfo.strCustomText1;
            stBuddyInfo[0].pcCustomText2 = presInfo.strCustomText2;
            stBuddyInfo[0].pcCustomText3 = presInfo.strCustomText3;
            stBuddyInfo[0].pcCustomText4 = presInfo.strCustomText4;
            stBuddyInfo[0].pcCustomText5 = presInfo.strCustomText5;
            stBuddyInfo[0].pcCustomText6 = presInfo.strCustomText6;
            stBuddyInfo[0].pcCustomText7 = presInfo.strCustomText7;
            stBuddyInfo[0].pcCustomText8 = presInfo.strCustomText8;
            stBuddyInfo[0].stCap = setCAP(boCapability);
            stBuddyInfo[0].iLastCheckTime = boCapability == null ? 0 : boCapability.getLastCheckTime();
            return 0;
        }

        // Starts ReadAllBuddyInfoThread and returns 0 at once; the data reaches the native layer
        // later through batchSetBuddyInfo.
        @Override
        public int sciCapqDbReadAllBuddyInfo() {
            threadReadCapq = new ReadAllBuddyInfoThread();
            threadReadCapq.start();
            return 0;
        }

        // Starts ReadAllContactInfoThread and returns 0 at once; the numbers reach the native
        // layer later through batchSetContactInfo.
        @Override
        public int sciCapqDbReadAllContactInfo() {
            threadReadContact = new ReadAllContactInfoThread();
            threadReadContact.start();
            return 0;
        }
        
        // Sets every row of the capability table to offline through the provider; the in-memory
        // side is handled by sciCapqCbNtyRefreshOffline.
        @Override
        public int sciCapqDbRefreshOffline() {
            LogApi.d(TAG, "sciCapqDbRefreshOffline enter.");
            CapabilityProvider.refreshAllToOffline(CapabilityProvider.CONTENT_CAPABILITY_URI);
            return 0;
        }

        // Resets every map, the id counter, the pending write queue and the own profile. It then
        // empties all three provider tables. A batch timer already scheduled still runs, but finds
        // an empty queue.
        @Override
        public int sciCapqDbClear() {
            LogApi.d(TAG, "sciCapqDbClear enter.");
            pres.clear();
            capabilities.clear();
            recommends.clear();
            strangerPhones.clear();
            strangerId.clear();
            recommendCount = -11L;
            pendingOperations.clear();
            isIdle2Write = true;
            initMyInfo();
            CapabilityProvider.clearTable(CapabilityProvider.CONTENT_MYINFO_URI);
            CapabilityProvider.clearTable(CapabilityProvider.CONTENT_CAPABILITY_URI);
            CapabilityProvider.clearTable(CapabilityProvider.CONTENT_PRESENCE_URI);
            return 0;
        }
        
        // Scans every phone-book row for a number that compareUri matches with pcUri. On a match,
        // the formatted number is stored in aszStrNumber[0] and true is returned. The scan stops
        // at the first match; a blank URI or a query error gives false.
        @Override
        public boolean sciCapqCbFindIfInContact(String pcUri, String[] aszStrNumber){
            LogApi.d(TAG, "sciCapqCbFindIfInContact begin pcUri = " + pcUri);

            if (pcUri == null || pcUri.trim().equals("")) {
                return false;
            }

            boolean bFind = false;
            Cursor cursor = null;

            try {
                cursor = mcontext.getContentResolver().query(
                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);

                if (cursor != null && cursor.moveToFirst()) {
                    int iNumber = cursor.getColumnIndex("data1");

                    do {
                        String originalNumber = cursor.getString(iNumber);

                        String strNumber = PhoneUtils.phoneNumFomat(originalNumber);

                        if (PhoneUtils.compareUri(pcUri, strNumber)) {
                            aszStrNumber[0] = strNumber;
                            LogApi.d(TAG, "sciCapqCbFindIfInContact:pcUri[" + pcUri
                                            + "] is in contact, strNumber is " + strNumber);
                            bFind = true;
                            break;
                        }
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                LogApi.e(TAG, "sciCapqCbFindIfInContact Exception " + e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                cursor = null;
            }
            return bFind;
        }
        
        // Only logs the end-of-batch notice; no state changes here.
        @Override
        public int sciCapqCbBatFinishNty() {
            LogApi.d(TAG, "sciCapqCbBatFinishNty enter.");
            return 0;
        }
    };
}
