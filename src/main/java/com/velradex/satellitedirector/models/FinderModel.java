/*
 * Tracks the device's compass heading and geographic position and works out where the selected
 * satellite lies relative to them. Positions arrive through onLocationChanged or the setPosition
 * overloads, and accelerometer and magnetometer readings arrive through onSensorChanged. Each path
 * stores its value, recomputes the satellite's azimuth and elevation once both a satellite and a
 * position exist, and reports the kind of change to registered listeners through modelChanged.
 * Views read the derived values through getAzimut, getElevation, getHeading and
 * getDifferenzWinkel. Live position updates start only after startPositionChangeRequests has been
 * called with a LocationManager.
 */
package com.velradex.satellitedirector.models;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.velradex.satellitedirector.exeptions.PositionRequestNotPossible;
import com.velradex.satellitedirector.exeptions.UnInitializedProperty;
import com.velradex.satellitedirector.helpers.Position;
import com.velradex.satellitedirector.helpers.Satellite;
import com.velradex.satellitedirector.helpers.SatellitePosition;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Model class for a satellite Finder.
 * It is the model in simple MVC model.
 * This class is a Observable to the view, so the view known if the model had change.
 *
 */
public class FinderModel extends ModelChangeObservable implements SensorEventListener, LocationListener {
    /**
     * Current observer position. The constructors set it before anything reads it, and no setter
     * assigns null to it.
     */
    private Position _position;

    private Satellite _satellite;
    /**
     * Azimuth and elevation of _satellite as seen from _position. It stays null until both a
     * satellite and a position have been set.
     */
    private SatellitePosition _satPosition;
    /**
     * Last compass heading in whole degrees, from 0 to 359. It stays null until both sensors have
     * reported, and while it is null getHeading throws.
     */
    private Integer _lastHeading = null;

    /**
     * Minimum interval in milliseconds and minimum distance in meters handed to
     * requestLocationUpdates.
     */
    private static final long MIN_TIME_BW_UPDATES = 50;
    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 1;
    /**
     * Smoothing factor for lowPass. With 0.2, a stored value of 10 and a new reading of 20 give
     * 12.
     */
    static final float ALPHA = 0.2f; // if ALPHA = 1, no filter applies.

    float passed[];
    /**
     * Filtered sensor vectors. They start at zero, so the first readings climb from zero toward
     * the real value over several events.
     */
    private float[] mLastAccelerometer = new float[3];
    private float[] mLastMagnetometer = new float[3];
    /**
     * An orientation is computed only when both flags are set, because getRotationMatrix needs a
     * gravity vector and a geomagnetic vector.
     */
    private boolean mLastAccelerometerSet = false;
    private boolean mLastMagnetometerSet = false;
    /**
     * Reused buffers: a 3x3 rotation matrix, and azimuth, pitch and roll in radians.
     */
    private float[] mR = new float[9];
    private float[] mOrientation = new float[3];
    private int mCurrentAcuracy = 0;

    Queue<Integer> filter = new LinkedList<Integer>();

    /**
     * Create this Model with the default values.
     * @param defaultLocation The Default location for this Model is given by a Location Object  of a somwhere on earth point.
     * @param defaultSatellite The Default satellite what the model should use. This is a valid Satellite object an not a reference.
     */
    public FinderModel(Location defaultLocation, Satellite defaultSatellite) {
        super();
        // Set first so that setSatellite, which recomputes the satellite position from _position,
        // has a position to work with.
        _position = new Position(0.0 , 0.0);

        if (defaultSatellite != null)
            setSatellite(defaultSatellite);

        if (defaultLocation == null) {
            _position = new Position(0.0 , 0.0);
        }
        else {
            // Goes through the same path as a live fix, so the satellite position is computed and
            // listeners are notified.
            onLocationChanged(defaultLocation);
        }
    }

    /**
     * Consourter of the Class
     * Create this Model with the default values.
     * @param defaultLocation The Default location for this Model is given by a Location Object  of a somwhere on earth point.
     */
    public FinderModel(Location defaultLocation){
        this(defaultLocation, null);
    }

    /**
     * Default consuctor for this Class.
     */
    public FinderModel() {
        this(null,null);
    }

    /**
     * Registers this model for updates from each enabled provider and seeds the position from the
     * last known fix, preferring the GPS fix when both exist. Throws PositionRequestNotPossible
     * when neither provider is enabled, or when the platform raises a SecurityException, for
     * example without location permission.
     */
    public void startPositionChangeRequests(LocationManager _locationManager) throws PositionRequestNotPossible {
        try {
            boolean gps_enabled = _locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean network_enabled = _locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            Location loc = null;
            if (!gps_enabled && !network_enabled) {
                throw new PositionRequestNotPossible();
            }
            if (network_enabled) {
                _locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                if (_locationManager != null) {
                    loc = _locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

                }
            }
            if (gps_enabled) {
                _locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                if (_locationManager != null) {
                    Location gpsLoc = _locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    if (gpsLoc != null)
                        loc = gpsLoc;
                }
            }

            if (loc != null) {
                setPosition(loc);
            }


        }
        catch (SecurityException e) {
            throw new PositionRequestNotPossible();
        }
    }


    /**
     * Returns heading minus satellite azimuth in degrees: a heading of 200 and an azimuth of 180
     * give 20. The result is not wrapped, so 10 and 350 give -340. Returns 0 while the satellite,
     * its position or the heading is unknown.
     */
    public Integer getDifferenzWinkel() {
        Integer Ziel = 0;

        Satellite aktSat = getSatellite();
        if (aktSat == null || _satPosition == null) {
            return Ziel;
        }

        try {

            Integer aktWinkel = getHeading();
            if (aktWinkel != null) {
                Ziel = (aktWinkel - _satPosition.getAzimut().intValue());
            }

        }
        catch (UnInitializedProperty unInitializedProperty) {

        }

        return Ziel;
    }

    public Integer getAzimut() {
        if (getSatellite() == null || _satPosition == null) {
            return 0;
        }
        // intValue truncates the azimuth, so 179.9 becomes 179.
        return _satPosition.getAzimut().intValue();
    }

    public Integer getElevation() {
        if (getSatellite() == null || _satPosition == null) {
            return 0;
        }
        // Rounds to the nearest degree, so 29.6 gives 30.
        return (int) Math.round(_satPosition.getElevation());
    }

    // Exponential low-pass filter: moves output towards input by ALPHA.
    public float [] lowPass( float [] input, float [] output ) {
        // With no previous output, the raw input is returned as is. Otherwise output is updated in
        // place and returned.
        if ( output == null ) return input;
        for ( int i=0; i < input.length; i++ ) {
            output[i] = output[i] + ALPHA * (input[i] - output[i]);
        }
        return output;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        // Any exception while processing is swallowed, which leaves the previous heading in place.
        try {
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                // The stored array is never null, so lowPass returns that same array, now updated.
                mLastAccelerometer = lowPass( event.values.clone(), mLastAccelerometer);
                mLastAccelerometerSet = true;
            } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                mLastMagnetometer = lowPass( event.values.clone(), mLastMagnetometer);
                mLastMagnetometerSet = true;
            }

            if (mLastAccelerometerSet && mLastMagnetometerSet) {
                SensorManager.getRotationMatrix(mR, null, mLastAccelerometer, mLastMagnetometer);
                // mOrientation[0] is the azimuth in radians, between -π and π.
                SensorManager.getOrientation(mR, mOrientation);

                // Shifts the value into 0..360: -90° becomes 270, and 45° becomes 405 % 360 = 45.
                float azimuth = (float) (Math.toDegrees(mOrientation[0])+360)%360;

                // Truncated to whole degrees. Listeners are notified only when this integer
                // changes, so jitter below one degree fires no update.
                Integer aktorientierung = (int) azimuth;
                if (_lastHeading == null){
                    _lastHeading = aktorientierung;
                    modelChanged(WhatHasChanged.MageticPosition);
                } else {
                    if (aktorientierung.intValue() != _lastHeading.intValue()) {
                        _lastHeading = aktorientierung;
                        modelChanged(WhatHasChanged.MageticPosition);
                    }
                }
            }
        }
        catch (Exception ex)
        {
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // Stores the accuracy from whichever sensor reported last.
        mCurrentAcuracy = accuracy;
        modelChanged(WhatHasChanged.Accuracy);
    }

    @Override
    public void onLocationChanged(Location location) {
        Log.d("Pos ",location.toString());
        // setPosition already recomputes _satPosition and fires Position. The lines below fire
        // PositionRelativToSatellite as well, so with a satellite set, one fix produces both
        // notifications in that order.
        setPosition(location);
        if (getSatellite() != null) {
            _satPosition = new SatellitePosition(getSatellite(), getPosition());
            modelChanged(WhatHasChanged.PositionRelativToSatellite);
        }
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }


    @Override
    public void onProviderDisabled(String s) {

    }


    public Satellite getSatellite() {
        return _satellite;
    }

    /**
     * A null satellite leaves the old _satPosition in place, but the getters still return 0
     * because they check getSatellite first.
     */
    public void setSatellite(Satellite satellite ) {
        _satellite = satellite;
        updateSatellitePosition();
        modelChanged(WhatHasChanged.Satellite);
    }

    public Position getPosition() {
        return _position.getPosition();
    }

    public void setPosition(Location location) {
        _position = new Position(location);
        updateSatellitePosition();
        modelChanged(WhatHasChanged.Position);
    }

    /**
     * Set a new Position wia a Position objects
     * @param position The new position; if null, only the change is reported.
     */
    public void setPosition(Position position) {
        if (position != null) {
            _position = position;
            updateSatellitePosition();
        }

        modelChanged(WhatHasChanged.Position);
    }

    /**
     * Set a new Position wia a LatLng object
     *
     */
    public void setPosition(LatLng position) {
        _position = new Position(position);
        updateSatellitePosition();

        modelChanged(WhatHasChanged.Position);
    }

    private void updateSatellitePosition() {
        // If either input is null, _satPosition keeps its previous value.
        if (_satellite !=null && _position != null)
            _satPosition = new SatellitePosition(_satellite, _position);
    }

    public Integer getHeading() throws UnInitializedProperty {
        if (_lastHeading == null){
            throw new UnInitializedProperty("_lastHeading");
        } else {
            return _lastHeading;
        }
    }

    /**
     * Holds the accuracy constant delivered by SensorManager, and 0 until the first callback.
     */
    public int getCurrentAcuracy() {
        return mCurrentAcuracy;
    }

}
