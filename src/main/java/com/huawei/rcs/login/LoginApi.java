package com.huawei.rcs.login;

import com.huawei.rcs.RCSApplication;
import com.huawei.rcs.client.ClientApi;
import com.huawei.sci.SciCfg;
import com.huawei.sci.SciCfgLogin;
import com.huawei.sci.SciLog;
import com.huawei.sci.SciLogin;
import com.huawei.sci.SciSys;

/**
 * A static facade over the login layer, as CallApi is over _CallApi. Methods log through
 * SciLog.logApi and forward to _LoginApi or SciLogin, returning that layer's result.
 */
public class LoginApi
{
    private static final String TAG = "LoginApi";

    /**
     * Initialises the client (ClientApi: native stack, USP plugins, keep-alive), keeps the
     * application context for every later call, installs the native callbacks and stores the
     * client version reported to the DM server.
     */
    public static void init(RCSApplication application, String clientVersion)
    {
        // The client version is written to the API log as given.
        SciLog.logApi(TAG, "init clientVersion:" + clientVersion);
        ClientApi.initiateApi(application, clientVersion);
        _LoginApi.setClientVersion(clientVersion);
        // isInit reads _LoginApi.mContext, so it turns true only once this step has stored the
        // context.
        _LoginApi.initialApi(application);
    }

    public static boolean isInit()
    {
        // Only tells whether _LoginApi holds a context; it says nothing about the login state.
        return _LoginApi.mContext != null;
    }

    public static void close()
    {
        SciLog.logApi(TAG, "close");
        _LoginApi.closeApi();
    }

    public static void login(UserInfo userInfo, LoginCfg loginCfg)
    {
        SciLog.logApi(TAG, "login");
        _LoginApi.login(userInfo, loginCfg);
    }

    public static void logout()
    {
        SciLog.logApi(TAG, "logout");
        _LoginApi.logout();
    }

    /**
     * The server login status kept by the native layer; 1 is connected.
     */
    public static int getStatus()
    {
        return SciSys.getServerLoginStatus();
    }

    public static boolean isImsConnected()
    {
        return _LoginApi.isImsConnected();
    }

    public static UserInfo getUserInfo(String userName)
    {
        return _LoginApi.getUserInfo(userName);
    }

    public static LoginCfg getLoginCfg(String userName)
    {
        return _LoginApi.getUserLoginCfg(userName);
    }

    public static String getLastUserName()
    {
        UserInfo userInfo = _LoginApi.getLastUserInfo();
        // Null when _LoginApi has no last user.
        return (userInfo == null) ? null : userInfo.username;
    }

    public static String getCurUserName()
    {
        UserInfo userInfo = _LoginApi.getCurUserInfo();
        // Null while no user is current.
        return (userInfo == null) ? null : userInfo.username;
    }

    public static String getImsiFromSim()
    {
        return _LoginApi.getImsiFromSim();
    }

    public static boolean isNeedGoToTips()
    {
        // Checked for the last user name, which is null before any user has been stored.
        return _LoginApi.isNeedGoToTips(getLastUserName());
    }

    /**
     * Stores the login flags of the current user; each flag is kept natively as 1 or 0.
     */
    public static void setCurrentUserLoginCfg(LoginCfg loginCfg)
    {
        if (loginCfg == null)
        {
            return;
        }
        // Only the three flags are logged, never the password.
        SciLog.logApi(TAG, "setCurrentUserLoginCfg remPass:" + loginCfg.isRememberPassword
                + " autoLogin:" + loginCfg.isAutoLogin + " verified:" + loginCfg.isVerified);
        SciCfgLogin sciCfgLogin = SciCfg.getSciLoginCfg();
        // With no stored native config a new SciCfgLogin is used, so every field but the three
        // flags keeps its initial value.
        if (sciCfgLogin == null)
        {
            sciCfgLogin = new SciCfgLogin();
        }
        sciCfgLogin.remPass = loginCfg.isRememberPassword ? 1 : 0;
        sciCfgLogin.autoLogin = loginCfg.isAutoLogin ? 1 : 0;
        sciCfgLogin.verified = loginCfg.isVerified ? 1 : 0;
        SciCfg.setSciLoginCfg(sciCfgLogin);
    }

    /**
     * Numbers are sent with the country code when the DM international URL format is "0", the same
     * setting CountryCodeUtil.addCountryCodeToNumber checks.
     */
    public static boolean getIsSuptTelNumberWithCountryCode()
    {
        // Only the exact string "0" counts; no value or any other format gives false.
        return "0".equals(SciCfg.getDmParam("./3GPP_IMS/RCS/IntUrlFmt"));
    }

    /**
     * Reads a login setting from the native configuration; unknown types give the native answer.
     */
    public static String getConfig(int majorType, int minorType)
    {
        return SciLogin.getCfgValue(majorType, minorType);
    }

    /**
     * Null is rejected with 1 before anything is logged; every other value is passed unchanged to
     * the native layer, whose code is returned.
     */
    public static int setConfig(int majorType, int minorType, String strConfigValue)
    {
        if (strConfigValue == null)
        {
            return 1;
        }

        // The value is written to the API log as given, before the native layer sees it.
        SciLog.logApi(TAG, "setConfig majorType:" + majorType
                + " minorType:" + minorType + " value:" + strConfigValue);

        return SciLogin.setCfgValue(majorType, minorType, strConfigValue);
    }
}
