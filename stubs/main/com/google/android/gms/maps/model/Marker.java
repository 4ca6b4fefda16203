// Stand-in for com.google.android.gms.maps.model.Marker (Google Play services maps, not served here).
package com.google.android.gms.maps.model;

/**
 * A marker placed on the map by GoogleMap.addMarker.
 */
public final class Marker {
    private final MarkerOptions options;

    public Marker(MarkerOptions options) {
        this.options = options;
    }
}
