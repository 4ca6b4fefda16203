/*
 * Exposes a native IMBS module to Java: integer codes for notifications, requests, information
 * elements, statuses and status codes, plus static calls that start the native library, allocate
 * and free native objects, and register Java callbacks per message id. initial must run before the
 * other native methods, because it is the call that asks UspSys to load "uspimbs".
 */
package com.huawei.usp;

public class UspImbs {

    /**
     * Notification ids start at 0x64 (100), above the request ids 0 to 2 below, so the two groups
     * never share a value.
     */
    public static final int JEN_IMBS_NTY_QUERY = 0x64;
    public static final int JEN_IMBS_NTY_OPEN = 0x65;
    public static final int JEN_IMBS_NTY_CLOSE = 0x66;

    public static final int JEN_IMBS_MSG_QUERY = 0x0;
    public static final int JEN_IMBS_MSG_OPEN = 0x1;
    public static final int JEN_IMBS_MSG_CLOSE = 0x2;

    public static final int JEN_IMBS_IE_STATUS = 0x0;
    public static final int JEN_IMBS_IE_STATCODE = 0x1;
    public static final int JEN_IMBS_IE_TOTAL_SIZE = 0x2;
    public static final int JEN_IMBS_IE_CURRENT_SIZE = 0x3;

    public static final int JEN_IMBS_STATUS_OPEN = 0x0;
    public static final int JEN_IMBS_STATUS_CLOSE = 0x1;
    public static final int JEN_IMBS_STATUS_UNKNOWN = 0x2;

    public static final int JEN_IMBS_STATCODE_SUCCESS = 0x00;
    public static final int JEN_IMBS_STATCODE_BAD_GW = 0x01;
    public static final int JEN_IMBS_STATCODE_UNSUBSCRIBE = 0x02;
    public static final int JEN_IMBS_STATCODE_AUTH_FAILED = 0x03;
    public static final int JEN_IMBS_STATCODE_SERVER_ERROR = 0x04;
    public static final int JEN_IMBS_STATCODE_BAD_REQ = 0x05;
    public static final int JEN_IMBS_STATCODE_TIME_OUT = 0x06;
    public static final int JEN_IMBS_STATCODE_OTHER = 0xff;

    private static native int init();

    /**
     * The library is requested first because native init can only be bound once the library
     * holding it is loaded; calling a native method with no such library loaded throws
     * UnsatisfiedLinkError.
     */
    public static int initial() {
        UspSys.loadLibrary("uspimbs");
        return init();
    }

    private static native int destroy();

    public static native int objAlloc(int pid, int objId);

    public static native void objFree(int ObjIndex);

    /**
     * Keys the callback on module id UspPid.JPID_IMBS (73) plus msgId, and returns whatever
     * UspSys.registerCallBack returns.
     */
    public static int setCallback(int msgId, UspSysCb callback) {
        return UspSys.registerCallBack(UspPid.JPID_IMBS, msgId, callback);
    }
}
