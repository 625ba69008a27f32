// Stand-in for the Google Maps SDK (a map renderer, not served here): the map's control flags.
package com.google.android.gms.maps;

public class UiSettings {
    private boolean _allGesturesEnabled = true;
    private boolean _compassEnabled = true;

    public void setAllGesturesEnabled(boolean enabled) {
        _allGesturesEnabled = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        _compassEnabled = enabled;
    }
}
