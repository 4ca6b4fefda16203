/*
 * Base activity that forces a fixed display density on some screens by rewriting the shared
 * display metrics in onCreate and again in onResume. keepsDefaultDensity decides whether to act;
 * when it returns false, density becomes 2.0, the dpi values become 320 and the font scale is
 * reset to 1.0.
 */
package by.pribevia.maxiphone.android.activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.huawei.rcs.log.LogApi;

/**
 * Adapts the display density for phones of different resolutions.
 */
public class ACT_ScreenAdapter extends Activity {

    private void applyScreenDensity() {
        Resources resources = super.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();

        // A 720x1280 screen at density 1.5 is rewritten to density 2.0. A 480x800 screen, or any
        // screen whose density is above 1.5, keeps its own metrics.
        if (!keepsDefaultDensity(dm)) {
            Configuration configuration = resources.getConfiguration();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                LogApi.d(getClass().getSimpleName(), "Build.VERSION >= 17 ");
                configuration.densityDpi = 320;
            }
            dm.density = 2.0f;
            dm.xdpi = 320.0f;
            dm.ydpi = 320.0f;

            configuration.fontScale = 1.0f;
            dm.densityDpi = 320;
            resources.updateConfiguration(configuration, dm);
        }
    }

    // false only for a low density (<= 1.5) on a screen of at least 720x1200 in either orientation
    private boolean keepsDefaultDensity(DisplayMetrics dm) {
        return !(dm.density <= 1.5f) || ((dm.widthPixels < 720 || dm.heightPixels < 1200) && (dm.widthPixels < 1200 || dm.heightPixels < 720));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyScreenDensity();
    }

    @Override
    protected void onResume() {
        super.onResume();
        applyScreenDensity();
    }
}
