/*
 * Loads "uspstg" and starts it, passes object allocation, freeing and login-plugin calls straight
 * to native code, and registers callbacks under UspPid.JPID_STG (8).
 */
package com.huawei.usp;

public class UspStg {

    private static native int init();

    public static int initial() {
        UspSys.loadLibrary("uspstg");
        return init();
    }

    private static native int destroy();

    public static native int objAlloc(int pid, int objId);

    public static native void objFree(int ObjIndex);

    public static native int loginAddPlugin(int pid, int objId);

    public static int setCallback(int msgId, UspSysCb callback) {
        return UspSys.registerCallBack(UspPid.JPID_STG, msgId, callback);
    }
}
