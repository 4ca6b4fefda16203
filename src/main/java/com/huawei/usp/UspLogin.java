/*
 * Exposes the native login module to Java through several groups of constants: request ids such as
 * login, logout, refresh and network change, notification ids for server connection state,
 * information-element ids that tag message fields, reason codes, and default priorities. initial
 * asks UspSys to load "usplogin" and then calls native init, and deactivate calls native destroy.
 * stateChange and netChange push app state and network details to native code. setCallback
 * registers a handler for one message id under UspPid.JPID_ULOGIN (50).
 */
package com.huawei.usp;

public class UspLogin {
    /**
     * Request ids run from 0 to 5 and notification ids start at 0x64 (100), so the two ranges do
     * not overlap.
     */
    public static final int JEN_ULGN_MSG_USER_LOGIN = 0x0;
    public static final int JEN_ULGN_MSG_USER_LOGOUT = 0x1;
    public static final int JEN_ULGN_MSG_USER_REFRESH = 0x2;
    public static final int JEN_ULGN_MSG_USER_NOTIFY = 0x3;
    public static final int JEN_ULGN_MSG_NET_CONNECT = 0x4;
    public static final int JEN_ULGN_MSG_NET_DISCONNECT = 0x5;
    public static final int JEN_ULGN_NTY_SERVER_CONNECTED = 0x64;
    public static final int JEN_ULGN_NTY_SERVER_DISCONNECTED = 0x65;
    public static final int JEN_ULGN_NTY_SERVER_CONNECTING = 0x66;
    public static final int JEN_ULGN_NTY_SERVER_DISCONNECTING = 0x67;
    public static final int JEN_ULGN_NTY_INSTANCE_AMOUNT_CHANGED = 0x68;
    /**
     * Information-element ids fall into groups: 0x00 to 0x03 cover expiry, auto-login, verified
     * flag and user event; 0x0a to 0x12 cover errors and state changes; 0x14 to 0x1a cover network
     * details and instance amount; and 0xc8 (200) tags a broadcast event.
     */
    public static final int JEN_ULGN_IE_EXPIRES = 0x0;
    public static final int JEN_ULGN_IE_B_AUTO_LOGIN = 0x1;
    public static final int JEN_ULGN_IE_B_VERIFIED = 0x2;
    public static final int JEN_ULGN_IE_USER_EVENT = 0x3;
    public static final int JEN_ULGN_IE_ERR_TYPE = 0x0a;
    public static final int JEN_ULGN_IE_ERR_CODE = 0x0b;
    public static final int JEN_ULGN_IE_ERR_PARA = 0x0c;
    public static final int JEN_ULGN_IE_ERR_DESC = 0x0d;
    public static final int JEN_ULGN_IE_OLD_STATE = 0x0e;
    public static final int JEN_ULGN_IE_NEW_STATE = 0x0f;
    public static final int JEN_ULGN_IE_ERR_REASON = 0x10;
    public static final int JEN_ULGN_IE_PLUGIN_TYPE = 0x11;
    public static final int JEN_ULGN_IE_SUBERRCODE = 0x12;
    public static final int JEN_ULGN_IE_NET_IP = 0x14;
    public static final int JEN_ULGN_IE_NET_ACC = 0x15;
    public static final int JEN_ULGN_IE_NET_SSID = 0x16;
    public static final int JEN_ULGN_IE_NET_APN = 0x17;
    public static final int JEN_ULGN_IE_NET_BSID = 0x18;
    public static final int JEN_ULGN_IE_NET_MSID = 0x19;
    public static final int JEN_ULGN_IE_INSTANCE_AMOUNT = 0x1a;
    public static final int JEN_ULGN_IE_BROADCAST_EVENT = 0xc8;
    /**
     * Reason codes in this group and the groups below do not clash. Status-change reasons use 0 to
     * 20 (0x14), reconfig reasons 21 to 24, and server-unavailable reasons 25 to 27 plus 101
     * (0x65). Further status-change reasons follow at 28, 29, 31, 32 and 100, and three groups
     * share 0xff for unknown.
     */
    public static final int JEN_ULGN_PARM_RECONFIG_REASON_UNKNOWN = 0xff;
    public static final int JEN_ULGN_PARM_RECONFIG_REASON_CONF_RECONFIG_REQUEST = 0x15;
    public static final int JEN_ULGN_PARM_RECONFIG_REASON_CONF_RECONFIG_CONFIRM_REQUEST = 0x16;
    public static final int JEN_ULGN_PARM_RECONFIG_REASON_CONF_RECONFIG_CONFIRM_ACK = 0x17;
    public static final int JEN_ULGN_PARM_RECONFIG_REASON_CONF_RECONFIG_REQUEST_NOTIFY = 0x18;
    public static final int JEN_ULGN_SERVER_TEMP_UNAVILABLE_REASON_UNKNOWN =  0xff;
    public static final int JEN_ULGN_SERVER_TEMP_UNAVILABLE_REASON_WAIT_USER_ACCEPT = 0x65;
    public static final int JEN_ULGN_SERVER_TEMP_UNAVILABLE_REASON_CONF_NETPWRK_AUTH_FAILED = 0x19;
    public static final int JEN_ULGN_SERVER_TEMP_UNAVILABLE_REASON_CONF_PWD_MISSED = 0x1a;
    public static final int JEN_ULGN_SERVER_TEMP_UNAVILABLE_REASON_CONF_MSISDN_INVALID = 0x1b;
    public static final int JEN_ULGN_STATUS_CHANGE_REASON_NULL = 0x0;
    public static final int JEN_ULGN_STATUS_CHANGE_REASON_CONNCET_ERR = 0x1;
    public static final int JEN_ULGN_STATUS_CHANGE_REASON_SERVER_BUSY = 0x2;
    public static final int JEN_ULGN_STATUS_CHANGE_REASON_AUTH_FAILED = 0x3;
    public static final int JEN_ULGN_STATUS_CHANGE_REASON_WRONG_LOCAL_TIME = 0x4;
    public static final int JEN_ULGN_STATUS_CHANGE_REASON_NET_UNAVAILABLE = 0x5;
    public static final int JEN_ULGN_STATUS_CHANGE_REASON_DEACTED = 0x6;
    public static final int JEN_ULGN_STATUS_CHANGE_REASON_SRV_FORCE_LOGOUT = 0x7;
    public static final int JEN_ULGN_STATUS_CHANGE_REASON_USER_CANCEL = 0x8;
    public static final int JEN_ULGN_STATUS_CHANGE_REASON_ACCESSTOKEN_INVALID = 0x9;
    public static final int JEN_ULGN_STATUS_CHANGE_REASON_ACCESSTOKEN_EXPIRED = 0xa;
    public static final int JEN_ULGN_STATUS_CHANGE_REASON_APPKEY_INVALID = 0xb;
    public static final int JEN_ULGN_STATUS_CHANGE_REASON_UNREG_USER = 0xc;
    public static final int JEN_ULGN_STATUS_CHANGE_REASON_RMVED_USER = 0xd;
    public static final int JEN_ULGN_STATUS_CHANGE_REASON_CONF_INVALID_REQ = 0xe;
    public static final int JEN_ULGN_STATUS_CHANGE_REASON_CONF_SERVER_IN_ERR = 0xf;
    public static final int JEN_ULGN_STATUS_CHANGE_REASON_CONF_RETRY_LATER = 0x10;
    public static final int JEN_ULGN_STATUS_CHANGE_REASON_USER_SWITCHED = 0x11;
    public static final int JEN_ULGN_STATUS_CHANGE_REASON_CONF_DISABLED = 0x12;
    public static final int JEN_ULGN_STATUS_CHANGE_REASON_CONF_DORMANT = 0x13;
    public static final int JEN_ULGN_STATUS_CHANGE_REASON_CONF_ACTION_NEEDED = 0x14;
    /**
     * These values are written in decimal and out of order, and they continue after the hex run
     * that ends at 0x14 (20).
     */
    public static final int JEN_ULGN_STATUS_CHANGE_REASON_EXCEED_MAX_INSTANCE_NUM = 32;
    public static final int JEN_ULGN_STATUS_CHANGE_REASON_FORCE_LOGOUT = 31;
    public static final int JEN_ULGN_STATUS_CHANGE_REASON_OTP_INVALID = 29;
    public static final int JEN_ULGN_STATUS_CHANGE_REASON_CONF_TMP_DISABLED = 28;
    public static final int JEN_ULGN_USER_STATUS_CHANGE_REASON_UNKNOWN = 0xff;
    public static final int JEN_ULGN_STATUS_CHANGE_REASON_ACCOUNT_EXCEPTION = 100;

    public static final int JEN_UGP_APPSTATE_ON_FOREGROUND = 0x1;
    public static final int JEN_UGP_APPSTATE_ON_BACKGROUND = 0x2;
    public static final int JEN_UGP_APPSTATE_SCREEN_LOCK = 0x3;
    public static final int JEN_UGP_APPSTATE_SCREEN_UNLOCK = 0x4;
    /**
     * Has the same value, 200, as JEN_ULGN_IE_BROADCAST_EVENT (0xc8).
     */
    public static final int JEN_ULGN_BROADCAST = 200;

    /**
     * The default priorities are listed out of numeric order; sorted, they run UPORTAL 100, DM
     * 200, SIPDNS 210, STUN 300, STG 310, SIPREG 500, SIPSUB 510, OPTION 512, NETDETECT 600.
     */
    public static final int JEN_ULGN_DFT_PRIORITY_OPTION = 512;
    public static final int JEN_ULGN_DFT_PRIORITY_NETDETECT = 600;
    public static final int JEN_ULGN_DFT_PRIORITY_STUN = 300;
    public static final int JEN_ULGN_DFT_PRIORITY_DM = 200;
    public static final int JEN_ULGN_DFT_PRIORITY_SIPSUB = 510;
    public static final int JEN_ULGN_DFT_PRIORITY_SIPREG = 500;
    public static final int JEN_ULGN_DFT_PRIORITY_SIPDNS = 210;
    public static final int JEN_ULGN_DFT_PRIORITY_UPORTAL = 100;
    public static final int JEN_ULGN_DFT_PRIORITY_STG = 310;

    private static native int init();

    /**
     * The library is requested before init because the native init can only be bound once the
     * library holding it is loaded; otherwise the call throws UnsatisfiedLinkError.
     */
    public static int initial() {
        UspSys.loadLibrary("usplogin");
        return init();
    }

    /**
     * Public way to run the private native destroy; returns its result code.
     */
    public static int deactivate() {
        return destroy();
    }

    private static native int destroy();

    /**
     * objAlloc and objFree go straight to native code, with no checks on the Java side.
     */
    public static native int objAlloc(int pid, int objId);

    public static native void objFree(int objId);

    public static native int stateChange(int state);

    /**
     * Network details are passed as five separate strings in the order ip, ssid, apn, bsid, msid;
     * swapping two of them still compiles, since all are String.
     */
    public static native int netChange(int type, int state, String ip, String ssid, String apn, String bsid, String msid);

    /**
     * Keys the handler on UspPid.JPID_ULOGIN (50) and msgId.
     */
    public static int setCallback(int msgId, UspSysCb callback) {
        return UspSys.registerCallBack(UspPid.JPID_ULOGIN, msgId, callback);
    }
}
