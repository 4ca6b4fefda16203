/*
 * Static native entry points into the stack's configuration. They cover device-management
 * parameters, identity and terminal details, network, DNS and log settings, long-keyed custom
 * values, and URI parsing and comparison. No Java state is kept, and each call goes straight to
 * native code.
 */
package com.huawei.sci;

/**
 * Configuration facade of the native stack: device management (DM) parameters, terminal and
 * user identity, URI helpers and stack settings. Setters return 0 on success.
 */
public class SciCfg {

    /**
     * The class loads no library itself. A native method here links only once a loaded library
     * provides it, for example after SciSys.loadLib, and calling it earlier throws
     * UnsatisfiedLinkError.
     */
    public static native String getDmParam(String paramName);

    public static native String getDmLargeParam(String paramName);

    public static native int setDmParam(String paramName, String value);

    public static native int setDmCurVersion(String version);

    public static native int setDmLanguage(String language);

    public static native int setVers(int version, int validity);

    /** 0 when a login may start now. */
    public static native int checkLoginTime();

    public static native int clearCfgFilesForUser();

    public static native int startHttpsWithOTP(String url, String otp);

    public static native SciLoginUserInfo getCurUserInfo();

    public static native SciCfgLogin getSciLoginCfg();

    public static native int setSciLoginCfg(SciCfgLogin loginCfg);

    public static native int setLocalUri(String localUri);

    public static native int setMsisdn(String msisdn);

    public static native int setImsi(String imsi);

    public static native int setImei(String imei);

    public static native int setMCC(String mcc);

    public static native int setMNC(String mnc);

    public static native int setTerminalVendor(String vendor);

    public static native int setTerminalModel(String model);

    public static native int setTerminalSWVer(String swVersion);

    public static native int setClientVersion(String clientVersion);

    public static native int setDevType(String devType);

    public static native int setAppKey(String appKey);

    public static native int setAccessToken(String accessToken);

    public static native int setUserAgent(String userAgent);

    public static native int setXAcodecpri(String codecPriority);

    public static native int setTrustCaFilePath(String caPath);

    public static native int setUseNetType(int netType);

    /**
     * SetIpAddress, SetIpType and every other method here are bound to native code by exact name
     * and parameter types. Renaming one or changing a parameter breaks the link until the native
     * side changes to match.
     */
    public static native int SetIpAddress(String ipAddress);

    public static native int SetIpType(int ipType);

    public static native String getLocalIP();

    public static native boolean getSupportIpv6();

    public static native boolean getIpv6Scene();

    public static native int setDnsQryOnceTimeLen(long timeLen);

    public static native int setDnsTotalQryTimeLen(long timeLen);

    public static native int setShareHttpConnect(int enable);

    public static native int setTmsAuthAlgorithm(int algorithmType);

    public static native int setLogLevel(int level);

    public static native int setLogEncrypt(int encrypt);

    public static native int setLogDispTimeInMs(int millisec);

    /**
     * Custom parameters are keyed by a long, whereas the DM parameters above are keyed by name.
     */
    public static native String getCustomPara(long key);

    public static native int setCustomPara(long key, String value);

    public static native int getSdkVersion();

    public static native boolean getIsRCSEA();

    public static native boolean getIsDbShare();

    public static native boolean getDisNetworkCfg();

    public static native String inviteFriend();

    public static native String getUriUserPart(String uri);

    public static native String adjustNumberToUriX(String number);

    public static native String getOnlyUri(String uri);

    public static native boolean compareUri(String uri1, String uri2);

    public static native int setMaxUriLenForCmp(int maxLen);

    public static native int getMaxUriLenForCmp();
}
