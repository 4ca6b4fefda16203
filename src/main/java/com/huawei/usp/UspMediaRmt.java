/*
 * Exposes a native remote-media module for sharing and releasing an assistant. It holds request
 * and response ids and information-element ids for error reason, IP, port and view, plus static
 * calls to start and stop the library, allocate and free objects, and register callbacks under
 * UspPid.JPID_MEDIA_RMT (79).
 */
package com.huawei.usp;

public class UspMediaRmt {
    /**
     * Request and response ids alternate: even values are requests and odd values are responses.
     */
    public static final int JEN_UMEDIA_RMT_MSG_SHARE_ASSISTANT_REQ = 0x0;
    public static final int JEN_UMEDIA_RMT_MSG_SHARE_ASSISTANT_RSP = 0x1;
    public static final int JEN_UMEDIA_RMT_MSG_RELEASE_ASSISTANT_REQ = 0x2;
    public static final int JEN_UMEDIA_RMT_MSG_RELEASE_ASSISTANT_RSP= 0x3;
    public static final int JEN_UMEDIA_RMT_IE_ERR_REASON = 0x0;
    public static final int JEN_UMEDIA_RMT_IE_IP = 0x1;
    public static final int JEN_UMEDIA_RMT_IE_PORT = 0x2;
    public static final int JEN_UMEDIA_RMT_IE_ASSISTANT_VIEW = 0x3;

    private static native int init();

    public static native int destroy();

    public static int initial() {
        UspSys.loadLibrary("uspmediarmt");
        return init();
    }

    public static native int objAlloc(int pid, int objId);

    public static native void objFree(int ObjIndex);

    public static int setCallback(int msgId, UspSysCb callback){
        return UspSys.registerCallBack(UspPid.JPID_MEDIA_RMT, msgId, callback);
    }
}
