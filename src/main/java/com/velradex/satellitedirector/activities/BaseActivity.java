/*
 * Base activity that, on creation, looks up the location and sensor services and the default
 * magnetic field and accelerometer sensors, then hides the action bar. It then builds the shared
 * FinderModel from the last known GPS location. Subclasses read these protected fields after
 * calling super.onCreate.
 */
package com.velradex.satellitedirector.activities;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.velradex.satellitedirector.models.FinderModel;

public class BaseActivity extends AppCompatActivity {


    public static final String MESSAGE_SELECTED_SATELLITE = "MESSAGE_SELECTED_SATELLITE";
    public static final String _MESSAGE_LATITUDE = "MESSAGE_LATITUDE";
    public static final String _MESSAGE_LONGITUDE = "MESSAGE_LONGITUDE";
    public static final String _MESSAGE_ACCURACY = "MESSAGE_ACCURACY";

    protected FinderModel _model;

    protected Sensor _acceloremeter = null;
    protected LocationManager _locationManager = null;
    protected Sensor _magnetField = null;
    protected SensorManager _sMan = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this._locationManager = (LocationManager)  getSystemService(Context.LOCATION_SERVICE);

        this._sMan= (SensorManager)  getSystemService(Context.SENSOR_SERVICE);
        // getDefaultSensor returns null when the device has no such sensor, so either field can be
        // null.
        this._magnetField = _sMan.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        this._acceloremeter = _sMan.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Stays null if location permission is missing, which raises the SecurityException ignored
        // below, or if GPS has no stored fix. In either case FinderModel receives null.
        Location here = null;
        try {
            here = _locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }
        catch(SecurityException se){

        }
        // Null when the theme provides no action bar.
        ActionBar bar = getSupportActionBar();
        if (null!=bar){
            bar.hide();
        }
        _model= new FinderModel(here);


    }
}
