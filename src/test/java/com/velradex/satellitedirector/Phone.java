/*
 * Helpers that play the device for the tests through Robolectric's shadows. They add an
 * accelerometer and a magnetometer and send them readings, including a flat phone facing a given
 * heading. They also report an accuracy change to every registered listener, build location fixes,
 * and switch GPS on at a known fix or turn every location provider off.
 */
package com.velradex.satellitedirector;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.LinkedHashSet;

/** The device around the app in tests: its sensors and its location. */
final class Phone {
    /**
     * The fix that gpsOn stores as last known and that the tests compare with.
     */
    static final double LATITUDE = 48.1;
    static final double LONGITUDE = 11.6;

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    static SensorManager sensorManager() {
        return (SensorManager) context().getSystemService(Context.SENSOR_SERVICE);
    }

    static LocationManager locationManager() {
        return (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
    }

    /** Adds an accelerometer and a magnetometer; call before the screen starts. */
    static void addSensors() {
        // Registered with the shadow so getDefaultSensor returns these sensors; without them send
        // and reportAccuracy find no sensor.
        shadowOf(sensorManager()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        shadowOf(sensorManager()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
    }

    static void send(int type, int times, float... values) {
        Sensor sensor = sensorManager().getDefaultSensor(type);
        for (int i = 0; i < times; i++) {
            // Each event gets its own copy of the values, so a listener that keeps or changes the
            // array cannot alter later events.
            shadowOf(sensorManager()).sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values.clone()).build(), sensor);
        }
    }

    static void reportAccuracy(int accuracy) {
        Sensor sensor = sensorManager().getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        // Iterates over a copy, so a listener that unregisters during its callback does not
        // disturb the loop. The set also collapses a listener registered for both sensors into one
        // call.
        for (SensorEventListener listener : new LinkedHashSet<>(shadowOf(sensorManager()).getListeners())) {
            listener.onAccuracyChanged(sensor, accuracy);
        }
    }

    /** Lying flat, the top of the phone pointing to the given heading; enough events to settle any filter. */
    static void turnTo(double heading) {
        double h = Math.toRadians(heading);
        // Accelerometer and magnetometer alternate over 80 pairs, so anything pairing the latest
        // of each always has both. Gravity lies along z, and the horizontal field of 22 turns with
        // the heading: at 0° it lies along y, and at 90° it is -22 along x.
        for (int i = 0; i < 80; i++) {
            send(Sensor.TYPE_ACCELEROMETER, 1, 0f, 0f, 9.81f);
            send(Sensor.TYPE_MAGNETIC_FIELD, 1, (float) (-22 * Math.sin(h)), (float) (22 * Math.cos(h)), -40f);
        }
    }

    static Location location(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    /** Location granted, GPS on with its last fix at LATITUDE, LONGITUDE. */
    static void gpsOn() {
        // Both location permissions are granted, so a screen that checks either finds it.
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // A last known fix lets a screen show a position before any update arrives.
        shadowOf(locationManager()).setLastKnownLocation(LocationManager.GPS_PROVIDER, location(LATITUDE, LONGITUDE));
    }

    static void locationOff() {
        // Both providers are switched off, so no location request can be served.
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
    }
}
