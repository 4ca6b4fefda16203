package by.pribevia.maxiphone.shadows;

import com.huawei.sci.SciCfgLogin;
import com.huawei.sci.SciLoginUserInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the native configuration store behind com.huawei.sci.SciCfg (SCI config library):
 * it keeps the device-management parameters and the custom parameters that the code sets and reads
 * them back; the current user and his login flags come from the login store (ShadowSciLogin). It
 * reports the SDK version of the stack's build (SDK_VERSION, non-zero) and the operator's invitation
 * text for SMS invites (none provisioned: an empty string, as the stack hands back an empty value),
 * and does the stack's work on numbers and URIs, from what it is given:
 * <ul>
 * <li>getUriUserPart: the user part of a URI: "sip:+375291234567@ims;user=phone", "tel:+375291234567"
 * and "Bob &lt;sip:+375291234567@ims&gt;" all give "+375291234567"; a plain number is its own user
 * part.</li>
 * <li>adjustNumberToUriX: a number as a tel URI with a global number: visual separators dropped, "00"
 * made "+", and a national number (a leading trunk "0" dropped) given the current user's country
 * code, as the stack dials; "291234567" for a +375 user gives "tel:+375291234567". A URI is left as
 * it is, a "user@host" address becomes a sip URI.</li>
 * <li>getOnlyUri: the key one number is known by: the digits of the user part, cut to the last
 * getMaxUriLenForCmp() of them (9 unless set: the national number of the app's market, so
 * "+375291234567", "tel:+375291234567" and "291234567" share "291234567"); an address that is not a
 * number keeps its user@host part.</li>
 * <li>compareUri: whether two URIs have the same non-empty getOnlyUri.</li>
 * </ul>
 * It also holds the operator's build configuration that the stack is delivered with: whether
 * accounts are created automatically from the SIM (getIsRCSEA), set by a run as the operator's
 * configuration would set it. A one-time password sent with startHttpsWithOTP goes to the DM server
 * (NativeDm).
 */
@Implements(className = "com.huawei.sci.SciCfg", isInAndroidSdk = false)
public class ShadowSciCfg {
    /** The SDK version the stack's build reports; only 0 would mean none. */
    static final int SDK_VERSION = 1;
    private static final int DEFAULT_MAX_URI_LEN_FOR_CMP = 9;
    private static final Map<String, String> dmParams = new HashMap<String, String>();
    private static final Map<Long, String> customParas = new HashMap<Long, String>();
    private static int maxUriLenForCmp = DEFAULT_MAX_URI_LEN_FOR_CMP;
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
        maxUriLenForCmp = DEFAULT_MAX_URI_LEN_FOR_CMP;
        autoCreateAccount = false;
    }

    @Implementation
    protected static SciCfgLogin getSciLoginCfg() {
        return ShadowSciLogin.currentCfg();
    }

    @Implementation
    protected static int setSciLoginCfg(SciCfgLogin cfg) {
        ShadowSciLogin.setCurrentCfg(cfg);
        return 0;
    }

    @Implementation
    protected static SciLoginUserInfo getCurUserInfo() {
        return ShadowSciLogin.currentUser();
    }

    /** The invitation text the operator provisions for SMS invites: none here, an empty string. */
    @Implementation
    protected static String inviteFriend() {
        return "";
    }

    @Implementation
    protected static int getSdkVersion() {
        return SDK_VERSION;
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

    @Implementation
    protected static synchronized int setMaxUriLenForCmp(int maxLen) {
        if (maxLen <= 0) {
            return 1;
        }
        maxUriLenForCmp = maxLen;
        return 0;
    }

    @Implementation
    protected static synchronized int getMaxUriLenForCmp() {
        return maxUriLenForCmp;
    }

    /** Drops a display name around "<...>", the scheme, and the parameters and headers. */
    private static String stripUri(String uri) {
        String s = uri.trim();
        int open = s.indexOf('<');
        int close = s.indexOf('>', open + 1);
        if (open >= 0 && close > open) {
            s = s.substring(open + 1, close).trim();
        }
        s = s.replaceFirst("^[A-Za-z][A-Za-z0-9+.-]*:", "");
        int end = s.length();
        for (char c : new char[] { ';', '?' }) {
            int i = s.indexOf(c);
            if (i >= 0 && i < end) {
                end = i;
            }
        }
        return s.substring(0, end);
    }

    @Implementation
    protected static String getUriUserPart(String uri) {
        if (uri == null) {
            return null;
        }
        String s = stripUri(uri);
        int at = s.indexOf('@');
        return at >= 0 ? s.substring(0, at) : s;
    }

    @Implementation
    protected static String adjustNumberToUriX(String number) {
        if (number == null) {
            return null;
        }
        String s = number.trim();
        if (s.length() == 0) {
            return s;
        }
        if (s.matches("^[A-Za-z][A-Za-z0-9+.-]*:.*")) {
            return s;
        }
        if (s.indexOf('@') >= 0) {
            return "sip:" + s;
        }
        s = s.replaceAll("[\\s().-]", "");
        if (s.startsWith("00")) {
            s = "+" + s.substring(2);
        } else if (s.matches("[0-9]+")) {
            SciLoginUserInfo user = ShadowSciLogin.currentUser();
            String cc = user == null || user.countryCode == null ? "" : user.countryCode.trim();
            if (cc.matches("\\+?[0-9]+")) {
                s = (cc.startsWith("+") ? cc : "+" + cc) + (s.startsWith("0") ? s.substring(1) : s);
            }
        }
        return "tel:" + s;
    }

    @Implementation
    protected static String getOnlyUri(String uri) {
        if (uri == null) {
            return null;
        }
        String user = getUriUserPart(uri).replaceAll("[\\s().-]", "");
        if (!user.matches("\\+?[0-9]+")) {
            return stripUri(uri);
        }
        String digits = user.startsWith("+") ? user.substring(1) : user;
        int max = getMaxUriLenForCmp();
        return digits.length() > max ? digits.substring(digits.length() - max) : digits;
    }

    @Implementation
    protected static boolean compareUri(String uri1, String uri2) {
        if (uri1 == null || uri2 == null) {
            return false;
        }
        String a = getOnlyUri(uri1);
        return a.length() > 0 && a.equals(getOnlyUri(uri2));
    }
}
