package by.pribevia.maxiphone.shadows;

import com.huawei.sci.SciCfgLogin;
import com.huawei.sci.SciLoginUserInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stands in for the native side of com.huawei.sci.SciLogin (the SCI login store): the users set
 * with loginSetPara, each with its login flags (SciCfgLogin), kept by user name; the last one set
 * is the last and current user, whom the stand-in login module (NativeLogin) signs in and marks
 * verified once the server has taken him (the flag the app reads back and clears). The current
 * user's flags are also those that SciCfg.getSciLoginCfg/setSciLoginCfg read and write (with no
 * user yet, a set of flags of its own). It also keeps the login configuration (getCfgValue /
 * setCfgValue by major and minor type), starting from the stack's defaults: DM mode 1 (OMA agent,
 * the mode the code assumes when none is stored) and 0 for the ports (DM 2, IMS 4, remote
 * parameter group 8, DM HTTP 18, MDP 19), "" for every other item.
 */
@Implements(className = "com.huawei.sci.SciLogin", isInAndroidSdk = false)
public class ShadowSciLogin {
    private static final Map<String, SciLoginUserInfo> users = new LinkedHashMap<String, SciLoginUserInfo>();
    private static final Map<String, SciCfgLogin> loginCfgs = new HashMap<String, SciCfgLogin>();
    private static final SciCfgLogin noUserCfg = new SciCfgLogin();
    private static final Map<String, String> cfgValues = new HashMap<String, String>();
    private static String lastUser;

    @Resetter
    public static synchronized void reset() {
        users.clear();
        loginCfgs.clear();
        cfgValues.clear();
        noUserCfg.autoLogin = 0;
        noUserCfg.remPass = 0;
        noUserCfg.verified = 0;
        lastUser = null;
    }

    private static SciLoginUserInfo copy(SciLoginUserInfo u) {
        if (u == null) {
            return null;
        }
        SciLoginUserInfo c = new SciLoginUserInfo();
        c.userName = u.userName;
        c.passWord = u.passWord;
        c.authName = u.authName;
        c.areaCode = u.areaCode;
        c.countryCode = u.countryCode;
        return c;
    }

    static SciCfgLogin copy(SciCfgLogin cfg) {
        if (cfg == null) {
            return null;
        }
        SciCfgLogin c = new SciCfgLogin();
        c.autoLogin = cfg.autoLogin;
        c.remPass = cfg.remPass;
        c.verified = cfg.verified;
        return c;
    }

    /** The current (last) user, as SciCfg.getCurUserInfo answers it. */
    static synchronized SciLoginUserInfo currentUser() {
        return lastUser == null ? null : copy(users.get(lastUser));
    }

    /** The current user's login flags (SciCfg.getSciLoginCfg). */
    static synchronized SciCfgLogin currentCfg() {
        return copy(lastUser == null ? noUserCfg : loginCfgs.get(lastUser));
    }

    static synchronized void setCurrentCfg(SciCfgLogin cfg) {
        SciCfgLogin target = lastUser == null ? noUserCfg : loginCfgs.get(lastUser);
        target.autoLogin = cfg.autoLogin;
        target.remPass = cfg.remPass;
        target.verified = cfg.verified;
    }

    /** The server took the user: his login flags (if the store still holds him) say verified. */
    static synchronized void verified(String userName) {
        SciCfgLogin cfg = loginCfgs.get(userName);
        if (cfg != null) {
            cfg.verified = 1;
        }
    }

    @Implementation
    protected static int loginSetPara(SciLoginUserInfo userInfo, SciCfgLogin loginCfg) {
        if (userInfo == null || userInfo.userName == null) {
            return 1;
        }
        synchronized (ShadowSciLogin.class) {
            users.remove(userInfo.userName);
            users.put(userInfo.userName, copy(userInfo));
            loginCfgs.put(userInfo.userName, loginCfg == null ? new SciCfgLogin() : copy(loginCfg));
            lastUser = userInfo.userName;
        }
        NativeLogin.setUser(copy(userInfo));
        return 0;
    }

    @Implementation
    protected static synchronized SciLoginUserInfo getLastUserInfo() {
        return currentUser();
    }

    @Implementation
    protected static synchronized SciLoginUserInfo getUserInfo(String userName) {
        return copy(users.get(userName));
    }

    @Implementation
    protected static synchronized SciCfgLogin getLastUserLoginCfg() {
        return lastUser == null ? null : copy(loginCfgs.get(lastUser));
    }

    @Implementation
    protected static synchronized SciCfgLogin getUserLoginCfg(String userName) {
        return copy(loginCfgs.get(userName));
    }

    @Implementation
    protected static synchronized int delUser(String userName) {
        if (users.remove(userName) == null) {
            return 1;
        }
        loginCfgs.remove(userName);
        if (userName.equals(lastUser)) {
            lastUser = null;
        }
        return 0;
    }

    @Implementation
    protected static synchronized String[] getAllUser() {
        return new ArrayList<String>(users.keySet()).toArray(new String[0]);
    }

    @Implementation
    protected static synchronized String getCfgValue(int cfgId, int minorType) {
        String value = cfgValues.get(cfgId + ":" + minorType);
        if (value != null) {
            return value;
        }
        switch (cfgId) {
            case 0:
                return "1";
            case 2:
            case 4:
            case 8:
            case 18:
            case 19:
                return "0";
            default:
                return "";
        }
    }

    @Implementation
    protected static synchronized int setCfgValue(int cfgId, int minorType, String value) {
        if (value == null) {
            return 1;
        }
        cfgValues.put(cfgId + ":" + minorType, value);
        return 0;
    }
}
