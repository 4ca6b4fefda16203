// Stand-in for com.google.android.gms.maps.CameraUpdate (Google Play services maps, not served here).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/**
 * A camera move made by CameraUpdateFactory: a new target and/or zoom, or a zoom step.
 */
public final class CameraUpdate {
    private final LatLng target;
    private final Float zoom;
    private final float zoomBy;

    CameraUpdate(LatLng target, Float zoom, float zoomBy) {
        this.target = target;
        this.zoom = zoom;
        this.zoomBy = zoomBy;
    }

    CameraPosition applyTo(CameraPosition from, float minZoom, float maxZoom) {
        LatLng newTarget = target != null ? target : from.target;
        float newZoom = zoom != null ? zoom.floatValue() : from.zoom + zoomBy;
        newZoom = Math.max(minZoom, Math.min(maxZoom, newZoom));
        return new CameraPosition(newTarget, newZoom);
    }
}
