package com.huawei.sci;

/**
 * Client upgrade facade of the native stack. Check results arrive through SciUpgradeCb.
 */
public class SciUpgrade {

    public static native int initDmCfg();

    /**
     * The outcome of a check arrives later through SciUpgradeCb, not in this return value.
     */
    public static native int check();

    public static native boolean isChecking();

    public static native int result(int upgradeResult);

    /** Fills element 0 of each array with the package's version, download URL and description. */
    public static native int getUpgradePackageInfo(String language, String regionCode,
            String[] version, String[] dataUrl, String[] changeDescription);
}
