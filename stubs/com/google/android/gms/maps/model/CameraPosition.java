// Stand-in for the Google Maps SDK (a map renderer, not served here): where the map's camera looks.
package com.google.android.gms.maps.model;

public final class CameraPosition {
    public final LatLng target;
    public final float zoom;
    public final float tilt;
    public final float bearing;

    public CameraPosition(LatLng target, float zoom, float tilt, float bearing) {
        this.target = target;
        this.zoom = zoom;
        this.tilt = tilt;
        this.bearing = bearing;
    }

    public static Builder builder(CameraPosition camera) {
        return new Builder(camera);
    }

    public static final class Builder {
        private final LatLng _target;
        private final float _zoom;
        private final float _tilt;
        private float _bearing;

        Builder(CameraPosition camera) {
            _target = camera.target;
            _zoom = camera.zoom;
            _tilt = camera.tilt;
            _bearing = camera.bearing;
        }

        public Builder bearing(float bearing) {
            _bearing = bearing;
            return this;
        }

        public CameraPosition build() {
            return new CameraPosition(_target, _zoom, _tilt, _bearing);
        }
    }
}
