/*
 * Contract for any object that exposes an elevation and an azimut as Double values.
 */
package com.velradex.satellitedirector.helpers;

public interface IFinderPosition {
    Double getElevation();
    Double getAzimut();
}
