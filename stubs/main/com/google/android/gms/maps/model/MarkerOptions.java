// Stand-in for com.google.android.gms.maps.model.MarkerOptions (Google Play services maps, not served here).
package com.google.android.gms.maps.model;

/**
 * What a marker shows and where.
 */
public final class MarkerOptions {
    private LatLng position;
    private BitmapDescriptor icon;

    public MarkerOptions position(LatLng latlng) {
        this.position = latlng;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor iconDescriptor) {
        this.icon = iconDescriptor;
        return this;
    }
}
