/*
 * Declares numeric codes for a native module: element ids (IE), message types (MSG), notification
 * types (NTY), error codes (ERR) and upgrade results. It also exposes static entry points into
 * that module. initial passes the library name uspdma to UspSys.loadLibrary and then runs the
 * private native init, and setCallback registers handlers through UspSys under a fixed module
 * number. objAlloc and objFree work on an int object id, and destroy is the module-wide native
 * teardown.
 */
package com.huawei.usp;

public class UspDma
{

    /**
     * Element ids run from 0 to 21 without gaps, then 23; 22 is not defined here.
     */
    public static final int JEN_UDMA_IE_RESULT                              = 0;


    public static final int JEN_UDMA_IE_ERRCODE                             = 1;

    public static final int JEN_UDMA_IE_UPLOG_URI                           = 2;
    public static final int JEN_UDMA_IE_UPLOG_PATH                          = 3;

    public static final int JEN_UDMA_IE_UPGRADE_URI_STR                     = 4;
    public static final int JEN_UDMA_IE_UPGRADE_URI_MD5                     = 5;
    public static final int JEN_UDMA_IE_UPGRADE_NEW_VER                     = 6;

    public static final int JEN_UDMA_IE_UPGRADE_URI_2_STR                   = 7;
    public static final int JEN_UDMA_IE_UPGRADE_URI_2_MD5                   = 8;
    public static final int JEN_UDMA_IE_UPGRADE_FORCE_FLAG                  = 9;

    public static final int JEN_UDMA_IE_MSISDN                              = 10;

    public static final int JEN_UDMA_IE_OPT                                 = 11;

    public static final int JEN_UDMA_IE_CURVERSION                          = 12;

    public static final int JEN_UDMA_IE_UPGRADE_NONAUTH_RET                 = 13;
    public static final int JEN_UDMA_IE_UPGRADE_NONAUTH_URL1                = 14;
    public static final int JEN_UDMA_IE_UPGRADE_NONAUTH_MD51                = 15;
    public static final int JEN_UDMA_IE_UPGRADE_NONAUTH_URL2                = 16;
    public static final int JEN_UDMA_IE_UPGRADE_NONAUTH_MD52                = 17;
    public static final int JEN_UDMA_IE_UPGRADE_NONAUTH_TAG                 = 18;
    public static final int JEN_UDMA_IE_UPGRADE_NONAUTH_CHGDES              = 19;
    public static final int JEN_UDMA_IE_UPGRADE_NONAUTH_NEW_VER             = 20;
    public static final int JEN_UDMA_IE_UPGRADE_NONAUTH_RSP_ORDER           = 21;
    public static final int JEN_UDMA_IE_COOKIE                              = 23;



    /**
     * Message ids run from 0 to 9, then 14 and 15 are declared in reverse order; 10 to 13 are not
     * defined.
     */
    public static final int JEN_UDMA_MSG_START_DM                           = 0;
    public static final int JEN_UDMA_MSG_STOP_DM                            = 1;
    public static final int JEN_UDMA_MSG_UPGRADE_CHECK                      = 2;
    public static final int JEN_UDMA_MSG_UPGRADE_RESULT                     = 3;
    public static final int JEN_UDMA_MSG_UPLOG_REQUEST                      = 4;
    public static final int JEN_UDMA_MSG_UPLOG_RESULT                       = 5;
    public static final int JEN_UDMA_MSG_POST_UPGRADE                       = 6;
    public static final int JEN_UDMA_MSG_START_HTTPS_WITH_MSISDN            = 7;
    public static final int JEN_UDMA_MSG_START_HTTPS_WITH_OPT               = 8;
    public static final int JEN_UDMA_MSG_UPGRADE_NONAUTH                    = 9;
    public static final int JEN_UDMA_MSG_START_HTTPS_WITH_OPT_ENHANCEMENT   = 15;
    public static final int JEN_UDMA_MSG_START_HTTP_WITH_MSISDN_ENHANCEMENT = 14;



    /**
     * Notification ids start at 100, above every message id, so the two sets do not overlap.
     */
    public static final int JEN_UDMA_NTY_RESULT                             = 100;
    public static final int JEN_UDMA_NTY_UPGRADE_RET                        = 101;



    /**
     * Error codes are not in declared order: 403 is listed among the 5xx codes, and 511 to 522 are
     * interleaved.
     */
    public static final int JEN_UDMA_ERR_SUCC                               = 0;
    public static final int JEN_UDMA_ERR_REG_FAILED                         = 400;
    public static final int JEN_UDMA_ERR_CONN_FAILED                        = 401;
    public static final int JEN_UDMA_ERR_UNKOWN_ERR                         = 402;
    public static final int JEN_UDMA_ERR_CONN_TIMEOUT                       = 404;

    public static final int JEN_UDMA_ERR_CONF_SERVER_IN_ERR                 = 500;
    public static final int JEN_UDMA_ERR_UNREG_USER                         = 501;
    public static final int JEN_UDMA_ERR_RMVED_USER                         = 502;
    public static final int JEN_UDMA_ERR_CONF_RETRY_LATER                   = 503;
    public static final int JEN_UDMA_ERR_ACCESSTOKEN_INVALID                = 504;
    public static final int JEN_UDMA_ERR_ACCESSTOKEN_EXPIRED                = 505;
    public static final int JEN_UDMA_ERR_APPKEY_INVALID                     = 506;
    public static final int JEN_UDMA_ERR_START_USER_SWITCHED                = 518;
    public static final int JEN_UDMA_ERR_CONF_MSISDN_INVALID                = 517;
    public static final int JEN_UDMA_ERR_CONF_PWD_MISSED                    = 512;
    public static final int JEN_UDMA_ERR_CONF_TMP_DISABLED                  = 519;
    public static final int JEN_UDMA_ERR_CONF_NETWORK_AUTH_FAILED           = 511;
    public static final int JEN_UDMA_ERR_CONF_OTP_INVALID                   = 520;
    public static final int JEN_UDMA_ERR_CONF_INVALID_REQ                   = 403;
    public static final int JEN_UDMA_ERR_CONF_RECONFIG_REQUEST              = 513;
    public static final int JEN_UDMA_ERR_CONF_RECONFIG_CONFIRM_REQUEST      = 514;
    public static final int JEN_UDMA_ERR_CONF_RECONFIG_CONFIRM_ACK          = 515;
    public static final int JEN_UDMA_ERR_CONF_RECONFIG_REQUEST_NOTIFY       = 516;
    public static final int JEN_UDMA_ERR_WAIT_USER_ACCEPT                   = 521;
    public static final int JEN_UDMA_ERR_WAIT_USER_ACCEPT_TIMEOUT           = 522;
    /**
     * The upgrade result values 0 to 3 overlap the message ids and JEN_UDMA_ERR_SUCC, so they can
     * be told apart only by where they are read; BUTT is 4, one above the highest of the others.
     */
    public static final int JEN_UDMA_UPGRADE_VERSION_EXIST = 0;
    public static final int JEN_UDMA_UPGRADE_VERSION_NONEXIST =1;
    public static final int JEN_UDMA_UPGRADE_SERVER_FAIL =2;
    public static final int JEN_UDMA_UPGRADE_TIMEOUT= 3;
    public static final int JEN_UDMA_UPGRADE_BUTT     =4;

    private static native int init();
    /**
     * The library is handed to UspSys.loadLibrary before init, because calling a native method
     * whose library is not yet loaded throws UnsatisfiedLinkError. The result of init is returned
     * unchanged.
     */
    public static int initial()
    {
        UspSys.loadLibrary("uspdma");

        return init();
    }

    /**
     * Registers cb with UspSys under the fixed number 70 and the caller's type. Nothing is stored
     * in this class, so the registration lives entirely in UspSys.
     */
    public static int setCallback(int type, UspSysCb cb)
    {
        return UspSys.registerCallBack(70, type, cb);
    }

    /**
     * objFree takes the id that objAlloc returns. Nothing in Java tracks which ids are still
     * allocated.
     */
    public native static int objAlloc(int instId, int account);

    public native static void objFree(int objId);

    public native static int loginAddPlugin(int id, int loginId);

    public native static int destroy();
}
