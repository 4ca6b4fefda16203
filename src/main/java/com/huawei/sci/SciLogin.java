package com.huawei.sci;

/**
 * Store of the login users and their login configuration in the native stack, plus the
 * message-waiting (MWI) state it received.
 */
public class SciLogin {

    /**
     * Like every native method here, it binds by package, class and method name, so renaming it
     * breaks the link.
     */
    public static native int initLoginCfg();

    public static native int loginSetPara(SciLoginUserInfo userInfo, SciCfgLogin loginCfg);

    public static native boolean getVerify();

    public static native int initLastUserInfo();

    public static native SciLoginUserInfo getLastUserInfo();

    public static native SciLoginUserInfo getUserInfo(String userName);

    public static native SciCfgLogin getLastUserLoginCfg();

    public static native SciCfgLogin getUserLoginCfg(String userName);

    public static native int delUser(String userName);

    public static native String[] getAllUser();

    public static native String getCfgValue(int cfgId, int minorType);

    /**
     * Takes the same cfgId and minorType pair that getCfgValue reads.
     */
    public static native int setCfgValue(int cfgId, int minorType, String value);

    /** Each array gets four counts: new, old, new emergent, old emergent. */
    public static native int getMwiVoiceMessageCount(int[] counts);

    /**
     * Fills the array the same way as getMwiVoiceMessageCount, so it needs at least four elements.
     */
    public static native int getMwiVideoMessageCount(int[] counts);

    /**
     * Also four counts, so the array needs at least four elements.
     */
    public static native int getMwiFaxMessageCount(int[] counts);

    public static native String getMwiMessageAccount();

    public static native boolean getMwiMessageWait();

    public static native int getServicesNumber(String[] numbers);
}
