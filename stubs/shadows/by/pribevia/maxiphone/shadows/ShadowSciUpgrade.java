/*
 * Answers upgrade checks from the package last given to publish: check compares its dotted version
 * numbers with the installed app's versionName, then calls SciUpgradeCb on the main looper, and
 * result only records the reported value for lastReportedResult.
 */
package by.pribevia.maxiphone.shadows;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.huawei.sci.SciUpgradeCb;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Stands in for the native upgrade module behind com.huawei.sci.SciUpgrade and the DM upgrade
 * server it asks. The server holds the package it publishes (publish); a check compares that
 * package's version with the installed client's version and answers later on the main looper
 * through SciUpgradeCb: upgradeCbUpgradeNotify for a newer package, otherwise
 * upgradeCbUpgradeCheckNotify(255) (no new package).
 */
@Implements(className = "com.huawei.sci.SciUpgrade", isInAndroidSdk = false)
public class ShadowSciUpgrade {
    private static String publishedVersion;
    private static String publishedUrl;
    private static int publishedForce;
    private static String publishedDescription;
    private static boolean checking;
    private static int lastResult = -1;

    /** What the upgrade server offers from now on. */
    public static synchronized void publish(String version, String url, int force, String description) {
        publishedVersion = version;
        publishedUrl = url;
        publishedForce = force;
        publishedDescription = description;
    }

    /** The last upgrade result the client reported (SciUpgrade.result), -1 if none. */
    public static synchronized int lastReportedResult() {
        return lastResult;
    }

    @Resetter
    public static synchronized void reset() {
        publishedVersion = null;
        publishedUrl = null;
        publishedForce = 0;
        publishedDescription = null;
        checking = false;
        lastResult = -1;
    }

    @Implementation
    protected static synchronized int check() {
        if (checking) {
            return 3;
        }
        checking = true;
        final String installed = installedVersion();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String version;
                String url;
                int force;
                synchronized (ShadowSciUpgrade.class) {
                    checking = false;
                    version = publishedVersion;
                    url = publishedUrl;
                    force = publishedForce;
                }
                if (version != null && isNewer(version, installed)) {
                    SciUpgradeCb.upgradeCbUpgradeNotify(version, url, null, null, null, force);
                } else {
                    SciUpgradeCb.upgradeCbUpgradeCheckNotify(255);
                }
            }
        });
        return 0;
    }

    @Implementation
    protected static synchronized boolean isChecking() {
        return checking;
    }

    @Implementation
    protected static synchronized int result(int upgradeResult) {
        lastResult = upgradeResult;
        return 0;
    }

    @Implementation
    protected static synchronized int getUpgradePackageInfo(String language, String regionCode,
            String[] version, String[] dataUrl, String[] changeDescription) {
        if (publishedVersion == null) {
            return 1;
        }
        version[0] = publishedVersion;
        dataUrl[0] = publishedUrl;
        changeDescription[0] = publishedDescription;
        return 0;
    }

    private static String installedVersion() {
        Context app = RuntimeEnvironment.getApplication();
        try {
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return null;
        }
    }

    /** Compares the dotted numbers of "V1.2.88.5-02230000"-style versions. */
    private static boolean isNewer(String offered, String installed) {
        if (installed == null) {
            return true;
        }
        String[] a = numbers(offered);
        String[] b = numbers(installed);
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? Integer.parseInt(a[i]) : 0;
            int y = i < b.length ? Integer.parseInt(b[i]) : 0;
            if (x != y) {
                return x > y;
            }
        }
        return false;
    }

    private static String[] numbers(String version) {
        String v = version.replace("V", "");
        int dash = v.indexOf('-');
        return (dash >= 0 ? v.substring(0, dash) : v).split("\\.");
    }
}
