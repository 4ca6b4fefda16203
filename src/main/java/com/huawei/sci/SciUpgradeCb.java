/*
 * One static field holds the listener, read by both forwarders on every event, so setCallback must
 * run before the native stack reports; earlier events are logged and dropped, not queued. A later
 * setCallback replaces the listener for all following events, and null turns forwarding off.
 */
package com.huawei.sci;

/**
 * Native-to-Java bridge for upgrade check events. Each method forwards to the one registered
 * Callback; with none set the event is only logged.
 */
public class SciUpgradeCb {
    private static final String TAG = "SciUpgradeCb";

    static Callback mCallback = null;

    public interface Callback {
        void sciUpgradeCbUpgradeCheckNotify(int iResult);

        void sciUpgradeCbUpgradeNotify(String strNewVersion, String strUrl, String strUrlMd5,
                String strUrl2, String strUrl2Md5, int bForceUpgrade);
    }

    public static void setCallback(Callback cb) {
        mCallback = cb;
    }

    public static void upgradeCbUpgradeCheckNotify(int iResult) {
        if (null == mCallback) {
            SciLog.e(TAG, "upgradeCbUpgradeCheckNotify null == SciUpgradeCb.mCallback");
            return;
        }
        mCallback.sciUpgradeCbUpgradeCheckNotify(iResult);
    }

    /**
     * bForceUpgrade arrives as an int and is passed on unchanged; nothing here turns it into a
     * boolean.
     */
    public static void upgradeCbUpgradeNotify(String strNewVersion, String strUrl, String strUrlMd5,
            String strUrl2, String strUrl2Md5, int bForceUpgrade) {
        if (null == mCallback) {
            SciLog.e(TAG, "upgradeCbUpgradeNotify null == SciUpgradeCb.mCallback");
            return;
        }
        mCallback.sciUpgradeCbUpgradeNotify(strNewVersion, strUrl, strUrlMd5, strUrl2, strUrl2Md5,
                bForceUpgrade);
    }
}
