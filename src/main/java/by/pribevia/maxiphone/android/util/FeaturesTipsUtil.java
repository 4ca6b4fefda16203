/*
 * Keeps an "is_read_features" flag in the "setting_config" preferences and resets it to false
 * whenever the installed versionCode is higher than the one stored. The constructor does the
 * check, so each new instance may reset the flag.
 */
package by.pribevia.maxiphone.android.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.huawei.rcs.log.LogApi;

public class FeaturesTipsUtil {
    private Context context;
    private SharedPreferences prefs;
    private final String tag = this.getClass().getName();

    public FeaturesTipsUtil(Context context){
        this.context = context;
        prefs = this.context.getSharedPreferences("setting_config", Context.MODE_PRIVATE);
        if(versionChanged()){
            LogApi.d(tag, "features_tips_versioncode has changed, resetFeaturesTips.");
            resetReadFlag();
        }
    }

    private void saveVersionCode(int currentVersionCode) {
        prefs.edit().putInt("features_tips_versioncode", currentVersionCode)
                .commit();
    }

    /**
     * The stored code defaults to 0. If the package lookup fails, the current code stays -1, which
     * is never higher, so nothing is reset. The new code is saved before returning true, so later
     * instances on the same version see no change. For example, a stored 0 and an installed 5
     * return true and store 5.
     */
    private boolean versionChanged() {
        int oldVersionCode = 0;
        int currentVersionCode = -1;

        oldVersionCode = prefs.getInt("features_tips_versioncode", 0);

        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pkgInfo = pm.getPackageInfo(
                    context.getPackageName(), 0);
            currentVersionCode = pkgInfo.versionCode;
        } catch (Exception e) {
            LogApi.e(tag, "CodeNotFoundException" + e.getMessage());
        }

        LogApi.d(tag, "oldVersionCode=" + oldVersionCode + " currentVersionCode="
                + currentVersionCode);
        if (currentVersionCode > oldVersionCode) {
            saveVersionCode(currentVersionCode);
            return true;
        } else {
            return false;
        }
    }

    private void resetReadFlag() {
        prefs.edit().putBoolean("is_read_features", false).commit();
    }

    /**
     * Returns false when the key is absent. This class only ever writes false to it.
     */
    public boolean isFeaturesRead(){
        return prefs.getBoolean("is_read_features", false);
    }
}
