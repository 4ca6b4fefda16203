// Stand-in for android.support.multidex.MultiDex (com.android.support:multidex, not served here).
package android.support.multidex;

import android.content.Context;

/**
 * The library loads the secondary dex files of an APK. Here every class is on the one class
 * path, so there is nothing to install.
 */
public final class MultiDex {

    private MultiDex() {
    }

    public static void install(Context context) {
    }
}
