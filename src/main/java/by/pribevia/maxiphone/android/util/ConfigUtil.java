/*
 * Lazily loads key/value settings from the raw XML resource ui_setting into one static Properties
 * table, and getSetting reads from that table. loadSettings must be called first, because settings
 * stays null until it runs.
 */
package by.pribevia.maxiphone.android.util;

import android.content.Context;
import android.content.res.Resources;

import by.pribevia.maxiphone2.R;

import com.huawei.rcs.log.LogApi;

import java.util.Properties;

public class ConfigUtil {
    
    private static Properties settings;
    
    public static String getSetting(final String key) {
        return settings.getProperty(key);
    }
    
    public synchronized static void loadSettings(Context mContext) {
        // Only the first call reads the resource, and the class lock keeps concurrent first calls
        // from loading twice. If loading fails, the empty or partial table is kept and later calls
        // do not retry.
        if (settings == null) {
            settings = new Properties();
            try {
                Resources resource = mContext.getResources();
                settings.loadFromXML(resource.openRawResource(R.raw.ui_setting));
            }catch(Exception e) {
                LogApi.e("CustomizeUtil", "Properties loadFromXML error!");
            }
        }
    }
}
