/*
 * Exposes a native client through static methods. initial loads the imap and sci_imb libraries and
 * then calls the private native init. The remaining natives cover login, folder create, delete,
 * list and select requests, fetch, store and append, configuration get and set, and reading list
 * and select responses back through caller-supplied arrays.
 */
package com.huawei.sci;

public class SciIMB {

    // 初始化
    private static native int init();

    /**
     * Must run before the other natives here unless the libraries were loaded some other way.
     * There is no static block, so a native call made first fails with UnsatisfiedLinkError.
     */
    public static int initial() {
        // The 1 is always overwritten by init, so the returned value is whatever native init
        // reports.
        int rst = 1;
        SciSys.loadLib("imap");

        SciSys.loadLib("sci_imb");

        rst = init();

        return rst;
    }

    public static native int login(int type, String username, String passw, String url);

    public static native int loginWithoutUserName();

    public static native int destroy();

    public static native int request(int type);

    public static native int createRequest(int type, String folder);

    public static native int deleteRequest(int type, String folderId);

    public static native int cancelReuqest();

    public static native int setAppEndTotalNum(long total);


    public static native int appEndRequest(String account, long fileId, boolean displayfileornot,
                                           String callId, String previewImage, String fileReceived,
                                           int decryptphotonum, String nameSpaceUri, String name,
                                           String display, String signature, long lifeTime,
                                           int messageType, String fileName, String fileUrl,
                                           int fileType, long fileSize,SciIMBFileInfo mFileExInfo);

    public static native int setCfgValue(int key, int value, String buf);
    public static native String getCfgValue(int key, int value);
    public static native int startTlsRequest(int value, String server, String port);

    public native static int fetchRequest(int fetchtype, long start, long len);

    public native static int setFetchTotalNum(long total);

    public static native int listRequest(int placeType, String folder);

    public static native int getStatus();

    public static native int getListRspItem(String[] key, String []value);

    public static native int getSelectRsp(String[] key, String []value);

    public static native int getNextListRsp(int[] type);

    public static native int selectRequest(int value, String folder);

    public static native int getFlag(String[] flag);

    public static native int storeRequest(int mbxType, String service, int fmlen);


}
