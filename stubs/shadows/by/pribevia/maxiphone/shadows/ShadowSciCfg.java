package by.pribevia.maxiphone.shadows;

import com.huawei.sci.SciCfgLogin;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the native configuration store behind com.huawei.sci.SciCfg (SCI config library):
 * it keeps the current user's login flags (SciCfgLogin), the device-management parameters and the
 * custom parameters that the code sets, and reads them back. It also holds the operator's build
 * configuration that the stack is delivered with: whether accounts are created automatically from
 * the SIM (getIsRCSEA), set by a run as the operator's configuration would set it. A one-time
 * password sent with startHttpsWithOTP goes to the DM server (NativeDm). Everything else keeps the
 * default (0 / false / null) answer.
 */
@Implements(className = "com.huawei.sci.SciCfg", isInAndroidSdk = false)
public class ShadowSciCfg {
    private static final Map<String, String> dmParams = new HashMap<String, String>();
    private static final Map<Long, String> customParas = new HashMap<Long, String>();
    private static final SciCfgLogin loginCfg = new SciCfgLogin();
    private static boolean autoCreateAccount;

    /** The operator's configuration: accounts are created from the SIM (RCS-e auto-configuration). */
    public static synchronized void setIsRCSEA(boolean autoCreate) {
        autoCreateAccount = autoCreate;
    }

    @Implementation
    protected static synchronized boolean getIsRCSEA() {
        return autoCreateAccount;
    }

    @Implementation
    protected static int startHttpsWithOTP(String url, String otp) {
        return NativeDm.startHttpsWithOtp(otp);
    }

    @Resetter
    public static synchronized void reset() {
        dmParams.clear();
        customParas.clear();
        autoCreateAccount = false;
        loginCfg.autoLogin = 0;
        loginCfg.remPass = 0;
        loginCfg.verified = 0;
    }

    @Implementation
    protected static synchronized SciCfgLogin getSciLoginCfg() {
        SciCfgLogin copy = new SciCfgLogin();
        copy.autoLogin = loginCfg.autoLogin;
        copy.remPass = loginCfg.remPass;
        copy.verified = loginCfg.verified;
        return copy;
    }

    @Implementation
    protected static synchronized int setSciLoginCfg(SciCfgLogin cfg) {
        loginCfg.autoLogin = cfg.autoLogin;
        loginCfg.remPass = cfg.remPass;
        loginCfg.verified = cfg.verified;
        return 0;
    }

    @Implementation
    protected static synchronized String getDmParam(String name) {
        return dmParams.get(name);
    }

    @Implementation
    protected static synchronized String getDmLargeParam(String name) {
        return dmParams.get(name);
    }

    @Implementation
    protected static synchronized int setDmParam(String name, String value) {
        dmParams.put(name, value);
        return 0;
    }

    @Implementation
    protected static synchronized String getCustomPara(long key) {
        return customParas.get(key);
    }

    @Implementation
    protected static synchronized int setCustomPara(long key, String value) {
        customParas.put(key, value);
        return 0;
    }
}
