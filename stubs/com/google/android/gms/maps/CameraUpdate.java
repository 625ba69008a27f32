// Stand-in for the Google Maps SDK (a map renderer, not served here): a change of the camera, applied by GoogleMap.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    private final CameraPosition _camera;
    private final LatLng _target;
    private final float _zoom;

    CameraUpdate(CameraPosition camera, LatLng target, float zoom) {
        _camera = camera;
        _target = target;
        _zoom = zoom;
    }

    /** A whole camera replaces the current one; a target and zoom keep its tilt and bearing. */
    CameraPosition applyTo(CameraPosition current) {
        if (_camera != null) {
            return _camera;
        }
        return new CameraPosition(_target, _zoom, current.tilt, current.bearing);
    }
}
