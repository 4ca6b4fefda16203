package com.huawei.usp;

/*=============================================================================
|    JNI for UATK    |   USTUN INTERFACE
=============================================================================*/
public class UspStun {
    /* 1. Message List Enumerate */
    public static final int JEN_USTUN_MSG_BIND_REQ = 0;
    /* 2. Message Notify Enumerate */
    /* 2.1 Bind Notify */
    public static final int JEN_USTUN_NTY_RESULT = 100;
    /* 3. Message Information Element Enumerate */
    /* 3.1 Bind Notify Information Element Enumerate */
    public static final int JEN_USTUN_IE_RETCODE = 10;
    public static final int JEN_USTUN_IE_RETPORT = 11;
    /* 3.2 Binding Information Element Enumerate */
    public static final int JEN_USTUN_IE_SERVER_ADDR = 0;
    public static final int JEN_USTUN_IE_SERVER_PORT = 1;
    public static final int JEN_USTUN_IE_TRY_COUNT = 2;

    private static native int destroy();

    private static native int init();

    /**
     * Uspstun module initialization
     *
     * @return 0 if success, otherwise if fail
     */
    public static int initial() {
        // The native library has to be loaded before init() is called, or the native method cannot
        // be linked and the call throws UnsatisfiedLinkError.
        UspSys.loadLibrary("uspstun");
        return init();
    }

    /**
     * Add plugin into agent instance
     *
     * @param instId   USP instance identifier
     * @param pluginId plugin identifier
     * @return 0 if success, otherwise if fail
     */
    public static native int loginAddPlugin(int instId, int pluginId);

    /**
     * The returned id is later passed to objFree. Free each allocated object only once.
     */
    public static native int objAlloc(int type, int parameters);

    public static native void objFree(int objectId);

    public static int setCallback(int instId, UspSysCb ucb) {
        // Module id 7 is the key this module's callbacks are stored under in the UspSys callback
        // pool. It must match the source pid that native messages for this module carry.
        return UspSys.registerCallBack(7, instId, ucb);
    }
}
