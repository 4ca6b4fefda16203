/*
 * Exposes a login and configuration component through static native methods: login, logout,
 * password change, status and config values, plus getters for service URIs, a token and
 * permissions. The class has no static initializer, so initial loads the native libraries itself
 * and only then calls the private native init.
 */
package com.huawei.sci;

public class SciUportal {

    public static native int destroy();

    public static native String getAuthName();

    public static native String getCabConfigUri();

    public static native String getCabUri();

    public static native String getCfgValue(int group, int key);

    public static native String getConfFactoryId();

    public static native String getConfResList();

    public static native String getDmsUri();

    public static native String getEabUri();

    public static native String getGroupServerProxyUri();

    public static native String getGroupServerUri();

    public static native String getMediaXUri();

    public static native String getMmltelUri();

    public static native String getNabUri();

    public static native String getPushUri();

    public static native String getToken();

    public static native String getUserPermission();

    /**
     * Reachable only through initial, which loads the libraries before calling it.
     */
    private static native int init();

    public static native int setLoginStatus(int status);

    public static native int login(String serverUrl, String userId);

    public static native int logout();

    public static native int cancelLogin();

    public static native int modifyPwd(String serverUrl, String oldPwd, String newPwd);

    public static native int getStatus();

    public static native int parseHttpUrl(String url, String[] enpStr);

    public static native int setCfgValue(int group, int key, String value);

    public static int initial() {
        // 此处放置依赖动态库，会提前加载
        SciSys.loadLib("uportal");
        // sci_uportal is loaded after uportal, and init runs only after both loads return.
        SciSys.loadLib("sci_uportal");
        return init();
    }
}
