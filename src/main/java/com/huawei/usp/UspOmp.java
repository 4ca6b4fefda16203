/*
 * Exposes a native OMP module to Java: ids for result, business type, message body and body
 * length, one request id and one notification id, native calls to allocate objects and to add or
 * remove login plugins, and callbacks under UspPid.JPID_OMP (69). init and destroy are public
 * here, but initial is the call that loads "uspomp" before init.
 */
package com.huawei.usp;

public class UspOmp {
    public static final int JEN_UOMP_IE_RESULT = 0x0;
    public static final int JEN_UOMP_IE_BUSI_TYPE = 0x02;
    public static final int JEN_UOMP_IE_MSGBODY = 0x03;
    public static final int JEN_UOMP_IE_MSGBODY_LEN = 0x04;

    public static final int JEN_UOMP_MSG_SELFOPEN = 0x0a;
    public static final int JEN_UOMP_NTY_SELFOPEN = 0xc8;

    public static native int init();

    public static native int destroy();

    public static int initial() {
        UspSys.loadLibrary("uspomp");
        return init();
    }

    public static native int objAlloc(int pid, int objId);

    public static native void objFree(int ObjIndex);

    public static native int loginAddPlugin(int pid, int objId);

    public static native int loginRmvPlugin(int pid, int objId);

    public static int setCallback(int msgId, UspSysCb callback) {
        return UspSys.registerCallBack(UspPid.JPID_OMP, msgId, callback);
    }
}
