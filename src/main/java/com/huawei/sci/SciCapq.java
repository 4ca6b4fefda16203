/*
 * Bridges Java and the native presence and capability libraries. Native methods are declared for
 * buddy, group, presence-rule, configuration and query operations. Static forwarders pass
 * notifications and database reads and writes on to the callback held in SciCapqCb.mCallback.
 * capqInital must run before any capqAsync* method, because it loads both libraries, calls init
 * and creates the single-thread executor that those methods submit to; queued native buddy tasks
 * then run one at a time in submission order.
 */
package com.huawei.sci;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SciCapq {
    /**
     * Integer codes grouped by name prefix, and each group counts from 0 on its own, so 0 means
     * UPLOAD_MY_INFO here, NOTE among the upload codes and IDLE among the call-state codes; a code
     * is only meaningful together with its group.
     */
    public static final int EN_CAPQ_DISP_CONTROL_UPLOAD_MY_INFO = 0;
    public static final int EN_CAPQ_DISP_CONTROL_SHOW_ONLINE_LIST = 1;
    /**
     * Upload codes run 0 to 7 without gaps; the custom tags that follow jump to 20, so 8 to 19 are
     * not used by any constant in this group.
     */
    public static final int EN_CAPQ_PRES_UPLOAD_NOTE = 0;
    public static final int EN_CAPQ_PRES_UPLOAD_NICKNAME = 1;
    public static final int EN_CAPQ_PRES_UPLOAD_HOMEPAGE = 2;
    public static final int EN_CAPQ_PRES_UPLOAD_SOCIALNETWORK = 3;
    public static final int EN_CAPQ_PRES_UPLOAD_STATUS = 4;
    public static final int EN_CAPQ_PRES_UPLOAD_ICON = 5;
    public static final int EN_CAPQ_PRES_UPLOAD_BUT = 6;
    public static final int EN_CAPQ_PRES_UPLOAD_LOCALNICKNAME = 7;
    /**
     * Custom tag n maps to 19 + n, e.g. tag 5 is 24 and tag 8 is 27; a new tag that follows this
     * pattern would take 28.
     */
    public static final int EN_CAPQ_PRES_UPLOAD_CUSTOM_TAG_1 = 20;
    public static final int EN_CAPQ_PRES_UPLOAD_CUSTOM_TAG_2 = 21;
    public static final int EN_CAPQ_PRES_UPLOAD_CUSTOM_TAG_3 = 22;
    public static final int EN_CAPQ_PRES_UPLOAD_CUSTOM_TAG_4 = 23;
    public static final int EN_CAPQ_PRES_UPLOAD_CUSTOM_TAG_5 = 24;
    public static final int EN_CAPQ_PRES_UPLOAD_CUSTOM_TAG_6 = 25;
    public static final int EN_CAPQ_PRES_UPLOAD_CUSTOM_TAG_7 = 26;
    public static final int EN_CAPQ_PRES_UPLOAD_CUSTOM_TAG_8 = 27;
    /**
     * Call-state codes 0 to 3, from idle through outgoing.
     */
    public static final int EN_CAPQ_CS_CALL_STATE_IDLE = 0;
    public static final int EN_CAPQ_CS_CALL_STATE_OFFHOOK = 1;
    public static final int EN_CAPQ_CS_CALL_STATE_INCOMING = 2;
    public static final int EN_CAPQ_CS_CALL_STATE_OUTGOING = 3;
    /**
     * The MODE values run 0 to 2 and the USER_SET values 0 to 1, so a MODE code of 2 has no
     * USER_SET counterpart.
     */
    public static final int EN_CPS_BUDDY_DISCOVER_MODE_VALUE_MANUAL = 0;
    public static final int EN_CPS_BUDDY_DISCOVER_MODE_VALUE_CFG = 1;
    public static final int EN_CPS_BUDDY_DISCOVER_MODE_VALUE_AUTO = 2;
    public static final int EN_CPS_BUDDY_DISCOVER_USER_SET_VALUE_MANUAL = 0;
    public static final int EN_CPS_BUDDY_DISCOVER_USER_SET_VALUE_AUTO = 1;
    /**
     * Discovery type codes; NONE is 3, the highest, not 0, so a zero value here means OPTION.
     */
    public static final int EN_CPS_BUDDY_DISCOVER_TYPE_VALUE_OPTION = 0;
    public static final int EN_CPS_BUDDY_DISCOVER_TYPE_VALUE_MESSAGE = 1;
    public static final int EN_CPS_BUDDY_DISCOVER_TYPE_VALUE_CAB = 2;
    public static final int EN_CPS_BUDDY_DISCOVER_TYPE_VALUE_NONE = 3;
    public static final int EN_CPS_XCAP_TYPE_VALUE_HTTP = 0;
    public static final int EN_CPS_XCAP_TYPE_VALUE_HTTPS = 1;
    public static final int EN_CPS_XCAP_TYPE_VALUE_SVN = 2;
    /**
     * Selector between main (0) and backup (1) addresses, reusing the same numbers as the first
     * two configuration item codes below.
     */
    public static final int EN_CPS_CFG_MAIN_ADDR = 0;
    public static final int EN_CPS_CFG_BACKUP_ADDR = 1;
    /**
     * Configuration item codes run 0 to 29 without gaps; a new item would naturally take 30.
     */
    public static final int EN_CPS_CFG_MAJOR_SERVICES_NUMBER = 0;
    public static final int EN_CPS_CFG_MAJOR_BUDDY_DISCOVER_MODE = 1;
    public static final int EN_CPS_CFG_MAJOR_BUDDY_DISCOVER_USER_SET = 2;
    public static final int EN_CPS_CFG_MAJOR_BUDDY_DISCOVER_TYPE = 3;
    public static final int EN_CPS_CFG_MAJOR_BUDDY_DISCOVER_MESSAGE = 4;
    public static final int EN_CPS_CFG_MAJOR_XCAP_TYPE = 5;
    public static final int EN_CPS_CFG_MAJOR_XCAP_GROUP_SERVER_IP = 6;
    public static final int EN_CPS_CFG_MAJOR_XCAP_GROUP_SERVER_PORT = 7;
    public static final int EN_CPS_CFG_MAJOR_XCAP_AGENT_PROXY_IP = 8;
    public static final int EN_CPS_CFG_MAJOR_XCAP_AGENT_PROXY_PORT = 9;
    public static final int EN_CPS_CFG_MAJOR_PRES_POLLING_PERIOD = 10;
    public static final int EN_CPS_CFG_MAJOR_FT_ON_2G = 11;
    public static final int EN_CPS_CFG_MAJOR_OPTION_QUERY_PERIOD = 12;
    public static final int EN_CPS_CFG_MAJOR_OPTION_POLLING_PERIOD = 13;
    public static final int EN_CPS_CFG_MAJOR_OPTION_EXPIRES = 14;
    public static final int EN_CPS_CFG_MAJOR_RVK_DURATION = 15;
    public static final int EN_CPS_CFG_MAJOR_XCAP_ROOT = 16;
    public static final int EN_CPS_CFG_MAJOR_QUERY_TIMES_PER_SECOND = 17;
    public static final int EN_CPS_CFG_MAJOR_SUPPORT_ACTIVE_STATUS = 18;
    public static final int EN_CPS_CFG_MAJOR_SUPPORT_PRV_ACTIVE_STATUS = 19;
    public static final int EN_CPS_CFG_MAJOR_SUPPORT_BARCYCLE = 20;
    public static final int EN_CPS_CFG_MAJOR_SEND_OPTIONS_ONCALL = 21;
    public static final int EN_CPS_CFG_MAJOR_BATCH_QUERY_SECOND = 22;
    public static final int EN_CPS_CFG_MAJOR_REFRESH_OFFLINE_IF_DISCED = 23;
    public static final int EN_CPS_CFG_MAJOR_NORESOURCE_UNDELBUDDY = 24;
    public static final int EN_CPS_CFG_MAJOR_SUPT_AUTO_PUBLISH = 25;
    public static final int EN_CPS_CFG_MAJOR_SUPT_STRANGER_ADD_BUDDY = 26;
    public static final int EN_CPS_CFG_MAJOR_SUPT_BACKGROUND_ACTIVE = 27;
    public static final int EN_CPS_CFG_MAJOR_FORCE_OPTION_QUERY = 28;
    public static final int EN_CPS_CFG_MAJOR_LOAD_BUDDY_STATUS_FROM_DB = 29;
    /**
     * The only constant not in a small range; Integer.MAX_VALUE keeps it above every other code in
     * this class.
     */
    public static final int EN_CPS_CFG_MINOR_BUTT = Integer.MAX_VALUE;
    /**
     * Null until capqInital calls startNewThread; all three capqAsync* methods submit to this one
     * executor.
     */
    private static ExecutorService mExecutorService;

    public static native int notifyCsCallState(String account, int i);

    public static native int addBuddy(long handler, String account, String buddyUri, String remark);

    public static native int refuseBuddy(long handler, String account);

    public static native int rmvBuddy(long handler, String account, String buddyUri);

    public static native int addBlkBuddy(long handler, String account, String buddyUri);

    public static native int rmvBlkBuddy(long handler, String account);

    public static native String getCfgValue(int i, int i2);

    public static native int setCfgValue(int i, int i2, String str);

    public static native boolean supportCabDiscovery();

    /**
     * Run on the executor thread by capqAsyncDbDealBuddyLoad, whose caller never sees this return
     * value.
     */
    public static native int buddyTaskDealBuddyLoad();

    /**
     * Run on the executor thread by capqAsyncDbDealPres; its return value is dropped.
     */
    public static native int buddyTaskDealPres();

    /**
     * Run on the executor thread by capqAsyncDbWrite, which passes its bTimeOut argument through
     * unchanged.
     */
    public static native int buddyTaskWriteDb(boolean z);

    public static native int rmvOneRevokeForLL(String number);

    public static native int rmvOneBuddyForLLT(String buddyUri);

    public static native int putPresenceRules(long handler, String account, int value);

    public static native int getPresenceRules(long handler, String account);

    public static native int delPresenceRules(long handler, String account);

    public static native int getPhotoFromServer(long handler, String account);

    public static native int getUserDataFromServer(long handler, String account);

    public static native int uploadMyInfo(long handler, String account);

    public static native int uploadUserData(long handler, String account, String data);

    public static native int query(long handler, String account, boolean bUpdate);

    public static native int startBatRcsUserDiscovery();

    public static native int optionQuery(long handler, String phoneNumber);

    public static native int setPrintBuddyDetailLog(boolean bOpen);

    /**
     * Called by capqInital only after both libraries are loaded; a JNI native method invoked
     * before its library is linked throws UnsatisfiedLinkError.
     */
    public static native int init();

    public static native int destroy();

    /**
     * Takes arrays of the record types nested in SciCapqCb, the same types the forwarders below
     * hand to the callback.
     */
    public static native int batchSetBuddyInfo(SciCapqCb.BUDDY_PRES_DB_INFO[] presInfo, boolean bCheckNum);

    public static native int batchSetContactInfo(SciCapqCb.CAP_READ_NUMBERS_INFO[] cap, boolean bFullUpdate);

    public static native int getServicesNumber(String[] serviceNum);

    public static native int rmvGrp(long handler, String group);

    public static native int addGrp(long handler, String group, String oldGroup);

    public static native int setBuddyNickName(long handler, String buddyUri, String groupName, String remark);

    public static native int setWaitRspTmrLen(long handler);

    public static native boolean getDispControl(long tag);

    /**
     * Order matters: libraries first so the native methods can link, then init, then log settings,
     * then the executor. The result is init's own return code, and the later steps run whatever
     * that code is.
     */
    public static int capqInital() {
        SciSys.loadLib("pres");
        SciSys.loadLib("sci_capq");
        int iRet = init();
        // Buddy detail logging is switched off on every initialisation, whatever was set before.
        setPrintBuddyDetailLog(false);
        startNewThread();
        return iRet;
    }

    private static void startNewThread() {
        // A single worker thread takes tasks in FIFO order, so buddy-load, presence and DB-write
        // tasks never overlap each other; the default thread factory makes it a non-daemon thread.
        mExecutorService = Executors.newSingleThreadExecutor();
    }

    /**
     * Returns 0 at once, before the task runs, so the native buddyTaskWriteDb result never reaches
     * the caller. mExecutorService is null until capqInital has run, so calling this earlier
     * throws NullPointerException.
     */
    public static int capqAsyncDbWrite(final boolean bTimeOut) {
        Runnable r = new Runnable() {
            public void run() {
                SciCapq.buddyTaskWriteDb(bTimeOut);
            }
        };
        mExecutorService.execute(r);
        return 0;
    }

    /**
     * Same queuing as capqAsyncDbWrite, for the native buddy-load task; always returns 0.
     */
    public static int capqAsyncDbDealBuddyLoad() {
        Runnable r = new Runnable() {
            public void run() {
                SciCapq.buddyTaskDealBuddyLoad();
            }
        };
        mExecutorService.execute(r);
        return 0;
    }

    /**
     * Same queuing as capqAsyncDbWrite, for the native presence task; always returns 0.
     */
    public static int capqAsyncDbDealPres() {
        Runnable r = new Runnable() {
            public void run() {
                SciCapq.buddyTaskDealPres();
            }
        };
        mExecutorService.execute(r);
        return 0;
    }

    /**
     * Every int forwarder below follows this pattern: ret starts at 1 and is replaced by the
     * callback's result only when SciCapqCb.mCallback is set, so 1 signals that no callback was
     * registered.
     */
    public static int capqCbNtyClear() {
        int ret = 1;
        if (SciCapqCb.mCallback != null) {
            ret = SciCapqCb.mCallback.sciCapqCbNtyClear();
        }
        return ret;
    }

    public static int capqCbNtyMyInfo(SciCapqCb.MY_PRES_NTY_INFO myPresNtyInfo) {
        int ret = 1;
        if (SciCapqCb.mCallback != null) {
            ret = SciCapqCb.mCallback.sciCapqCbNtyMyInfo(myPresNtyInfo);
        }
        return ret;
    }

    /**
     * The array reference is handed to the callback as is, so the callback sees the same elements
     * the caller passed.
     */
    public static int capqCbNtyBuddyInfo(SciCapqCb.BUDDY_PRES_NTY_INFO[] buddyPresInifo) {
        int ret = 1;
        if (SciCapqCb.mCallback != null) {
            ret = SciCapqCb.mCallback.sciCapqCbNtyBuddyInfo(buddyPresInifo);
        }
        return ret;
    }

    public static int capqCbBatFinishNty() {
        int ret = 1;
        if (SciCapqCb.mCallback != null) {
            ret = SciCapqCb.mCallback.sciCapqCbBatFinishNty();
        }
        return ret;
    }

    public static int capqCbNtyRefreshOffline() {
        int ret = 1;
        if (SciCapqCb.mCallback != null) {
            ret = SciCapqCb.mCallback.sciCapqCbNtyRefreshOffline();
        }
        return ret;
    }

    /**
     * tag, peerAccount and pCapInfo are passed through without checks; a null peerAccount reaches
     * the callback unchanged.
     */
    public static int capqCbNtyPeerCapInfo(long tag, String peerAccount, SciCapqCb.CAP_INFO pCapInfo) {
        int ret = 1;
        if (SciCapqCb.mCallback != null) {
            ret = SciCapqCb.mCallback.sciCapqCbNtyPeerCapInfo(tag, peerAccount, pCapInfo);
        }
        return ret;
    }

    public static int capqCbNtyPeerUserInfo(long tag, String peerAccount, SciCapqCb.USER_INFO userInfo, SciCapqCb.CAP_INFO capInfo) {
        int ret = 1;
        if (SciCapqCb.mCallback != null) {
            ret = SciCapqCb.mCallback.sciCapqCbNtyPeerUserInfo(tag, peerAccount, userInfo, capInfo);
        }
        return ret;
    }

    /**
     * Write requests go to the callback as well, so nothing is stored when no callback is set and
     * the caller gets 1.
     */
    public static int capqDbWriteMyInfo(String localAccount, SciCapqCb.MY_PRES_DB_INFO capInfo) {
        int ret = 1;
        if (SciCapqCb.mCallback != null) {
            ret = SciCapqCb.mCallback.sciCapqDbWriteMyInfo(localAccount, capInfo);
        }
        return ret;
    }

    public static int capqDbWriteCapInfo(long tag, String peerAccount, SciCapqCb.CAP_INFO capInfo) {
        int ret = 1;
        if (SciCapqCb.mCallback != null) {
            ret = SciCapqCb.mCallback.sciCapqDbWriteCapInfo(tag, peerAccount, capInfo);
        }
        return ret;
    }

    public static int capqDbWriteUserInfo(long tag, String peerAccount, SciCapqCb.USER_INFO userInfo, SciCapqCb.CAP_INFO capInfo) {
        int ret = 1;
        if (SciCapqCb.mCallback != null) {
            ret = SciCapqCb.mCallback.sciCapqDbWriteUserInfo(tag, peerAccount, userInfo, capInfo);
        }
        return ret;
    }

    public static int capqDbWriteBuddyInfo(SciCapqCb.BUDDY_PRES_DB_INFO[] buddyPresInifo) {
        int ret = 1;
        if (SciCapqCb.mCallback != null) {
            ret = SciCapqCb.mCallback.sciCapqDbWriteBuddyInfo(buddyPresInifo);
        }
        return ret;
    }

    /**
     * The caller's array is passed by reference, so entries the callback places in myAllInfo are
     * visible to the caller after this returns.
     */
    public static int capqDbReadMyInfo(String localAccount, SciCapqCb.MY_PRES_DB_INFO[] myAllInfo) {
        int ret = 1;
        if (SciCapqCb.mCallback != null) {
            ret = SciCapqCb.mCallback.sciCapqDbReadMyInfo(localAccount, myAllInfo);
        }
        return ret;
    }

    /**
     * Like capqDbReadMyInfo, results come back through the myAllInfo array the caller supplies.
     */
    public static int capqDbReadCapInfo(long tag, String peerAccount, SciCapqCb.CAP_INFO[] myAllInfo) {
        int ret = 1;
        if (SciCapqCb.mCallback != null) {
            ret = SciCapqCb.mCallback.sciCapqDbReadCapInfo(tag, peerAccount, myAllInfo);
        }
        return ret;
    }

    /**
     * Results come back through allInfoArr, which the callback receives as the same array object.
     */
    public static int capqDbReadBuddyInfo(SciCapqCb.BUDDY_PRES_DB_INFO[] allInfoArr) {
        int ret = 1;
        if (SciCapqCb.mCallback != null) {
            ret = SciCapqCb.mCallback.sciCapqDbReadBuddyInfo(allInfoArr);
        }
        return ret;
    }

    /**
     * Unlike the other read methods, this takes no array, so any data goes through the callback's
     * own path rather than through this call.
     */
    public static int capqDbReadAllBuddyInfo() {
        int ret = 1;
        if (SciCapqCb.mCallback != null) {
            ret = SciCapqCb.mCallback.sciCapqDbReadAllBuddyInfo();
        }
        return ret;
    }

    public static int capqDbReadAllContactInfo() {
        int ret = 1;
        if (SciCapqCb.mCallback != null) {
            ret = SciCapqCb.mCallback.sciCapqDbReadAllContactInfo();
        }
        return ret;
    }

    public static int capqDbClear() {
        int ret = 1;
        if (SciCapqCb.mCallback != null) {
            ret = SciCapqCb.mCallback.sciCapqDbClear();
        }
        return ret;
    }

    public static int capqDbRefreshOffline() {
        int ret = 1;
        if (SciCapqCb.mCallback != null) {
            ret = SciCapqCb.mCallback.sciCapqDbRefreshOffline();
        }
        return ret;
    }

    public static int capqCbRcvAddBuddyReq(String localNumber, String peerNumber) {
        int ret = 1;
        if (SciCapqCb.mCallback != null) {
            ret = SciCapqCb.mCallback.sciCapqCbRcvAddBuddyReq(localNumber, peerNumber);
        }
        return ret;
    }

    /**
     * Unlike the int forwarders, the default here is false, so a missing callback reads as "not in
     * contacts". buddyAccount is the caller's array, passed on by reference.
     */
    public static boolean capqCbFindIfInContact(String phoneNumber, String[] buddyAccount) {
        boolean bIn = false;
        if (SciCapqCb.mCallback != null) {
            bIn = SciCapqCb.mCallback.sciCapqCbFindIfInContact(phoneNumber, buddyAccount);
        }
        return bIn;
    }

    /**
     * transId and result are long values passed through untouched; the int return follows the same
     * default of 1.
     */
    public static int CapqCbNtyUserDataOperResult(long tag, long transId, String buddyAccount, String urlKey, long result) {
        int ret = 1;
        if (SciCapqCb.mCallback != null) {
            ret = SciCapqCb.mCallback.sciCapqCbNtyUserDataOperResult(tag, transId, buddyAccount, urlKey, result);
        }
        return ret;
    }

    /**
     * result precedes account here, while capqCbPresOperRst puts account before result; match
     * parameters by name when wiring callbacks.
     */
    public static int CapqCbNtyGetPhotoResult(long tag, long result, String account, String signature) {
        int ret = 1;
        if (SciCapqCb.mCallback != null) {
            ret = SciCapqCb.mCallback.sciCapqCbNtyGetPhotoResult(tag, result, account, signature);
        }
        return ret;
    }

    public static int capqCbRcvLoutTimestamp(String phoneNumber) {
        int ret = 1;
        if (SciCapqCb.mCallback != null) {
            ret = SciCapqCb.mCallback.sciCapqCbRcvLoutTimestamp(phoneNumber);
        }
        return ret;
    }

    /**
     * operType and result travel as long values straight to sciCapqCbPresOperRst.
     */
    public static int capqCbPresOperRst(long tag, long operType, String account, String buddyUri, long result) {
        int ret = 1;
        if (SciCapqCb.mCallback != null) {
            ret = SciCapqCb.mCallback.sciCapqCbPresOperRst(tag, operType, account, buddyUri, result);
        }
        return ret;
    }

    /**
     * resultType is the only int among these otherwise long identifiers, and it keeps that type
     * through to sciCapqCbPresenceRulesOperRst.
     */
    public static int CapqCbPresenceRulesOperRst(long requestId, int resultType, long requestType, long result) {
        int ret = 1;
        if (SciCapqCb.mCallback != null) {
            ret = SciCapqCb.mCallback.sciCapqCbPresenceRulesOperRst(requestId, resultType, requestType, result);
        }
        return ret;
    }
}
