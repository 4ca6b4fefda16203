// Stand-in for com.google.android.maps.MapActivity (the phone's Google Maps library, not served here).
package com.google.android.maps;

import android.app.Activity;

/**
 * The base of map screens in the phone's Maps library. Nothing in the app extends it: its presence
 * is what LocateUtils.checkMapActivity looks for.
 */
public abstract class MapActivity extends Activity {
}
