/*
 * Only native static entry points with no Java logic, so each int returned is the native stack's
 * own status. An upload's outcome comes later through SciUplogCb, so its Callback has to be
 * registered first or that outcome is only logged.
 */
package com.huawei.sci;

/**
 * Log upload facade of the native stack. Results of an upload arrive through SciUplogCb.
 */
public class SciUplog {

    public static native int upload(String url, String filePath);

    public static native int nonAuthUpload(String url, String filePath);

    public static native int getNonAuthUploadUrl(String serverHost, long serverPort, String[] url);

    public static native int getUrl(String[] url);

    public static native int fixupXLogFile(String srcFile, String desFile);

    public static native int getFlushLog();

    public static native int setLogFileCount(int fileCount);

    public static native int setLogNtyErrCode(boolean enable);

    public static native int setLogQoeEnable(boolean enable);

    public static native int result(int result);
}
