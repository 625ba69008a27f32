// Stand-in for the Google Maps SDK (a map renderer, not served here): the map keeps the settings and the camera that the code gives it; it draws no tiles.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public class GoogleMap {
    public static final int MAP_TYPE_SATELLITE = 2;

    private int _mapType;
    private final UiSettings _uiSettings = new UiSettings();
    private CameraPosition _camera = new CameraPosition(new LatLng(0, 0), 2, 0, 0);

    public void setMapType(int mapType) {
        _mapType = mapType;
    }

    public UiSettings getUiSettings() {
        return _uiSettings;
    }

    /**
     * No zoom clamping here; the SDK keeps zoom within the map's limits.
     */
    public void moveCamera(CameraUpdate update) {
        _camera = update.applyTo(_camera);
    }

    /** Nothing is drawn here, so the camera gets to its end at once. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public CameraPosition getCameraPosition() {
        return _camera;
    }
}
