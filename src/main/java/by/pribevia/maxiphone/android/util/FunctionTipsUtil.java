/*
 * Keeps per-tip flags in the "sp_fuction_tip" preferences. When the constructor finds that the
 * versionCode differs from the stored one, it resets four known tips to true. All writes go
 * through one shared editor.
 */
package by.pribevia.maxiphone.android.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.huawei.rcs.log.LogApi;

public class FunctionTipsUtil {
    private Context context;
    private SharedPreferences prefs;
    /**
     * One editor is held for the object's lifetime, so any value put earlier is written by the
     * next commit, whichever method makes it.
     */
    private SharedPreferences.Editor editor ;

    private final String tag = this.getClass().getName();
    public FunctionTipsUtil(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("sp_fuction_tip",
                Context.MODE_PRIVATE);
        editor = prefs.edit();
        if (checkVersionChanged()) {
            initDefaultTips();
        }
    }

    private boolean checkVersionChanged() {
        int oldVersion = prefs.getInt("current_version", 0);
        int currentVersion = -1;

        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pkgInfo = pm.getPackageInfo(context.getPackageName(), 0);
            currentVersion = pkgInfo.versionCode;
        } catch (Exception e) {
            LogApi.d(tag, "CodeNotFoundException！！！" + e.getMessage());
        }

        // Any difference counts, including a downgrade, or a failed lookup that stores -1. The new
        // version is only put here; the commit in initDefaultTips writes it.
        boolean changed = (oldVersion != currentVersion);
        if (changed)
            editor.putInt("current_version", currentVersion);

        return changed;
    }

    public void initDefaultTips() {

        editor.putBoolean("sp_item_home",true);
        editor.putBoolean("sp_item_im", true);
        editor.putBoolean("sp_item_presence",true);
        editor.putBoolean("sp_item_group_chat",true);

        editor.commit();

    }

    public void setTipShown(String key,boolean showed){
        editor.putBoolean(key, showed);
        editor.commit();
    }

    /**
     * An absent key reads as true, the same value that initDefaultTips writes.
     */
    public boolean isTipShown(String key){
         return prefs.getBoolean(key, true);
    }

}
