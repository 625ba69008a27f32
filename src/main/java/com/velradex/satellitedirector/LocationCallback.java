package com.velradex.satellitedirector;

import android.location.Location;

// notifies the caller on a new location:
public interface LocationCallback
{
    /**
     * Called with each newly obtained location.
     */
    void gotLocation(Location location);
}
