/*
 * JNI binding for a portal module, made of integer codes plus a small set of entry points. The
 * codes cover message ids, notify ids offset by 100, parameter ids, and the status, transport and
 * result values that travel inside UspMessage parameters. initial loads the "uspuportal" native
 * library through UspSys.loadLibrary, so the path and ignore list stored by UspSys.initial apply,
 * and then runs native init. setCallback registers in the UspSys callback pool under module id 71.
 */
package com.huawei.usp;

/*=============================================================================
|    JNI for UATK    |   Uportal INTERFACE
=============================================================================*/
public class UspUportal {
    /* value define */
    public static final int JEN_UPORTAL_TRANSTYPE_HTTP = 0;
    /**
     * Transport type values for the portal connection.
     */
    public static final int JEN_UPORTAL_TRANSTYPE_HTTPS = 1;
    /**
     * Connection state values.
     */
    public static final int JEN_UPORTAL_STATUS_IDLE = 0;
    public static final int JEN_UPORTAL_STATUS_CONNECTED = 1;
    public static final int JEN_UPORTAL_STATUS_DISCONNECTED = 2;
    public static final int JEN_UPORTAL_STATUS_CONNECTING = 3;
    public static final int JEN_UPORTAL_STATUS_DISCONNECTING = 4;

    /**
     * Status codes, with 255 covering any unknown error.
     */
    public static final int JEN_UPORTAL_STATCODE_SUCCESS = 0; /** <0:success */
    public static final int JEN_UPORTAL_STATCODE_FORBIDDEN = 1; /** <1:forbidden */
    public static final int JEN_UPORTAL_STATCODE_TIMEOUT = 2; /** <2:time out */
    public static final int JEN_UPORTAL_STATCODE_CONN_ERROR = 3; /** <3: connect error */
    public static final int JEN_UPORTAL_STATCODE_LOCKED = 4; /** <4:account locked */
    public static final int JEN_UPORTAL_STATCODE_OTHER = 255; /** <255:other unknown error */

    /**
     * Result codes, likely the values carried in JEN_UPORTAL_IE_CTDRESULT.
     */
    public static final int JEN_UPORTAL_CTDRESULT_SUCCESS = 0;
    public static final int JEN_UPORTAL_CTDRESULT_CALLER_INVALID = 1;
    public static final int JEN_UPORTAL_CTDRESULT_NORIGHT = 2;
    public static final int JEN_UPORTAL_CTDRESULT_SYSERROR = 3;
    public static final int JEN_UPORTAL_CTDRESULT_OTHER = 255;

    public static final int JEN_UPORTAL_PROV_MODIFY_PWD = 0;
    /* Message Code */
    /** message */
    public static final int JEN_UPORTAL_MSG_REG = 0;
    /**
     * Request ids sent to the module; each matching notify id below is 100 higher, except the
     * grab-register notify at 104.
     */
    public static final int JEN_UPORTAL_MSG_UNREG = 1;
    public static final int JEN_UPORTAL_MSG_NET_CONNECT = 2;
    public static final int JEN_UPORTAL_MSG_MODIFYPWD = 3;
    public static final int JEN_UPORTAL_MSG_GETNONCE = 4;
    public static final int JEN_UPORTAL_MSG_CANCEL_REG = 5;
    public static final int JEN_UPORTAL_MSG_CTDCALL = 6;
    /** notify */
    public static final int JEN_UPORTAL_NTY_REGED = 100;
    public static final int JEN_UPORTAL_NTY_UNREGED = 101;
    public static final int JEN_UPORTAL_NTY_MODIFYPWD = 102;
    public static final int JEN_UPORTAL_NTY_GETNONCE = 103;
    public static final int JEN_UPORTAL_NTY_GRAB_REG = 104;
    public static final int JEN_UPORTAL_NTY_CTD_CALL = 105;
    /* PID */
    /** IE info  */
    public static final int JEN_UPORTAL_IE_FORCENTY = 0;
    /** REQ,RSP: result(0--success other--fail reason )  */
    public static final int JEN_UPORTAL_IE_RESULT = 1;
    /** user name  */
    public static final int JEN_UPORTAL_IE_USERNAME = 2;
    /** old password  */
    public static final int JEN_UPORTAL_IE_OLDPASSWORD = 3;
    /** new password  */
    public static final int JEN_UPORTAL_IE_NEWPASSWORD = 4;
    /**
     * Further parameter ids, numbered after the new-password id.
     */
    public static final int JEN_UPORTAL_IE_CALLERNUM = 5;
    public static final int JEN_UPORTAL_IE_CALLEENUM = 6;
    public static final int JEN_UPORTAL_IE_CTDRESULT = 7;
    public static final int JEN_UPORTAL_IE_ALIAS = 8;

    private static native int destroy();

    private static native int init();

    /**
     * Uportal module initialization
     *
     * @return 0 if success, otherwise if fail
     */
    public static int initial() {
        // A failed load throws UnsatisfiedLinkError out of this method, and if the library is on
        // the ignore list, init is still called without it.
        UspSys.loadLibrary("uspuportal");
        return init();
    }

    /**
     * Add plugin into agent instance
     *
     * @param instId   USP instance identifier
     * @param pluginId plugin identifier
     * @return 0 if success, otherwise if fail
     */
    public static native int addNetChangePlugin(int instId, int pluginId);

    public static native int objAlloc(int type, int parameters);

    public static native void objFree(int objectId);

    public static int setCallback(int instId, UspSysCb ucb) {
        // Incoming messages reach ucb only when their source pid is 71 and instanceSolutionGet of
        // their instance equals instId.
        return UspSys.registerCallBack(71, instId, ucb);
    }
}
