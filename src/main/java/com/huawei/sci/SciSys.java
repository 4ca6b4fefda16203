package com.huawei.sci;

import android.content.Context;

/**
 * System facade of the native stack: start-up, network and screen state, keep-alive, log paths
 * and crypto helpers. The context and the library path are kept here in Java.
 */
public class SciSys {

    /** Broken-down time as the stack fills it in (transferTime2SysTime, call log records). */
    public static class SYS_TIME {
        /**
         * Native code fills these fields by name and JNI type, so renaming a field or changing its
         * type breaks transferTime2SysTime.
         */
        public short wYear;
        public byte ucMonth;
        public byte ucDay;
        public byte ucHour;
        public byte ucMinute;
        public byte ucWeekDay;
        public byte iTimeZone;
    }

    /**
     * Set only by init, and null until then.
     */
    private static Context mContext = null;

    /** Directory the native libraries load from; empty means the platform's search path. */
    private static String mLibPath = "";

    /**
     * Keeps the context for getContext, loads the system library and starts the native stack.
     */
    public static int init(Context context, String rootAuth, SciLogCfg logCfg, long reserved) {
        // Stored before the library loads, so getContext returns it even if initSys fails.
        mContext = context;
        // hw_sys must be loaded before initSys. Calling a native method whose library is not
        // loaded throws UnsatisfiedLinkError.
        loadLib("hw_sys");
        return initSys(context, rootAuth, logCfg, reserved);
    }

    private static native int initSys(Context context, String rootAuth, SciLogCfg logCfg, long reserved);

    public static Context getContext() {
        return mContext;
    }

    /**
     * Set this before init. loadLib reads it on every load.
     */
    public static void setLibPath(String libPath) {
        mLibPath = libPath;
    }

    public static String getLibPath() {
        return mLibPath;
    }

    /**
     * Loads "lib<name>.so" from the library path when one is set, otherwise by name from the
     * platform's search path.
     */
    public static void loadLib(String libName) {
        // A null path is treated like an empty one.
        if ((null == mLibPath) || (0 == mLibPath.length())) {
            System.loadLibrary(libName);
        } else {
            // For example, path /data/app/lib and name hw_sys give /data/app/lib/libhw_sys.so.
            // System.load needs this absolute file path.
            System.load(mLibPath + "/lib" + libName + ".so");
        }
    }

    /**
     * "destory" is spelled as it stands, because the native symbol is built from the method name.
     */
    public static native int destory();

    public static native int initCds();

    public static native String getVersion();

    public static native String getBuildTime();

    public static native boolean isVersionChanged();

    /** 1 when the client is connected to the server. */
    public static native int getServerLoginStatus();

    public static native int keepAlive();

    public static native long getKeepAliveTimerLen();

    public static native int setKeepAliveEnable(boolean enable);

    public static native int setSharingSipStack(boolean enable);

    public static native int setAppOnForeGround(boolean onForeground);

    public static native int setScreenUnLock(boolean unLock);

    public static native int setNotifyFilter(int paramType, String value);

    public static native int notifyNetConnect(int netType, String ip, String netName, String apn);

    public static native int notifyNetDisconnect();

    public static native String getDMParamConfig(String paramName);

    public static native String encryptData(String data);

    public static native String getEnApkSig(Context context);

    public static native String CreatRandAesIv();

    public static native String EncryptJointData(int srcType, long xBuffer);

    public static native String aes128cbcEncryptData(byte[] data, String aesKey, String aesIv);

    public static native String aes128cbcDecryptData(byte[] data, String aesKey, String aesIv);

    public static native long transferTime2SysTime(long time, SYS_TIME[] sysTime);

    public static native String getCurLogPath();

    public static native String getCurLogQoePath();

    public static native String getLogPathInSDCard();

    public static native String getLogPathInWorkPath();

    public static native String getLogQoePathInSDCard();

    public static native String getLogQoePathInWorkPath();
}
