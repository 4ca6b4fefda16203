package com.huawei.usp;

/*=============================================================================
|    JNI for UATK    |   WATCHER INTERFACE - Record function call status
=============================================================================*/
public class UspWatcher {
    public static int initial() {
        // JUSP_OK is always returned, because a load failure throws UnsatisfiedLinkError instead
        // of returning a code.
        UspSys.loadLibrary("uspwatcher");
        return UspSys.JUSP_OK;
    }

    /**
     * Start record
     *
     * @param recordPath record output path
     * @param fileCnt    file count
     * @return UspSys.Jusp_OK on success, other value on failure
     */
    public static native int start(String recordPath, int fileCnt);

    /**
     * Stop record
     *
     * @return UspSys.Jusp_OK on success, other value on failure
     */
    public static native int stop();

    /**
     * Export record
     *
     * @param instId     USP instance identifier
     * @param importPath import path
     * @return UspSys.Jusp_OK on success, other value on failure
     */
    public static native int export(int instId, String importPath);
}
