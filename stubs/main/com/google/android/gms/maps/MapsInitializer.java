// Stand-in for com.google.android.gms.maps.MapsInitializer (Google Play services maps, not served here).
package com.google.android.gms.maps;

import android.content.Context;

/**
 * The library loads its renderer here; the stand-in has nothing to load.
 */
public final class MapsInitializer {

    private MapsInitializer() {
    }

    public static void initialize(Context context) {
    }
}
