// Stand-in for the Google Maps SDK (a map renderer, not served here).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {
    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return new CameraUpdate(null, target, zoom);
    }

    public static CameraUpdate newCameraPosition(CameraPosition camera) {
        return new CameraUpdate(camera, null, 0);
    }
}
