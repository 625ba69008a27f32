/*
 * Smooths accelerometer readings into a gravity vector and turns it into roll and pitch angles in
 * degrees, which are stored and pushed to an attached Inclinometer. attachToSensor registers this
 * listener for the first accelerometer and the first magnetic field sensor at the fastest rate,
 * and detachFromSensor removes it. Every event of either type recomputes the angles, but only
 * accelerometer events update the vector, after remapping its axes to the current display
 * rotation. The vector is static, so all instances share it. SensorAzimuth keeps its initial 0,
 * because no code here assigns it again.
 */
package com.velradex.satellitedirector;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Surface;
import android.view.WindowManager;

import java.util.List;

public class SensorMon implements SensorEventListener {
    private Context MyContext;

    private Handler my_handler;

    // The current rotation
    private float SensorAzimuth;
    private float SensorPitch;
    private float SensorRoll;

    // Low pass filter: output = output * alpha + input * (1 - alpha), first three components
    private static void lowPass(float[] input, float[] output, float lowPassAlpha) {
        final float coeff = lowPassAlpha;
        final float oneMinusCoeff = 1.0f - coeff;
        for (int i = 0; i < 3; i++) {
            output[i] = input[i] * oneMinusCoeff + output[i] * coeff;
        }
    }

    public SensorMon(Context context) {
        MyContext = context;
        CarInc=null;
        SensorAzimuth = 0.0f;
        SensorPitch = 0.0f;
        SensorRoll = 0.0f;
    }

    // Inclinometer that receives the computed sensor values
    private Inclinometer CarInc;
    /**
     * Weight kept by the old filtered value. A value nearer 1 gives smoother but slower angles;
     * SetSensitivity keeps it between 0.95 and 0.99.
     */
    private float LPAlpha = 0.95f;
    @Override
    public void onSensorChanged(SensorEvent event) {
        // Magnetic events pass this check but skip the remap below, so they only recompute the
        // angles from the current vector.
        if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD ||
                event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {

            // Current display rotation
            WindowManager wm = (WindowManager) MyContext.getSystemService(Context.WINDOW_SERVICE);
            // Read on each event, so turning the screen takes effect on the next reading.
            int screenRotation = wm.getDefaultDisplay().getRotation();

            // Calculate pitch and roll with respect to the vertical z-axis
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                // Rotate accelerometer coordinates to align with screen coordinates
                switch (screenRotation) {
                    case Surface.ROTATION_0:
                        lowPass(event.values, grav, LPAlpha);
                        break;
                    // Device (x, y, z) becomes (-y, x, z). For example, (1, 2, 9) is fed in as
                    // (-2, 1, 9).
                    case Surface.ROTATION_90:
                        // Swap x and y
                        lowPass(new float[] { -event.values[1], event.values[0], event.values[2] }, grav, LPAlpha);
                        break;
                    case Surface.ROTATION_180:
                        // Invert x and y
                        lowPass(new float[] { -event.values[0], -event.values[1], event.values[2] }, grav, LPAlpha);
                        break;
                    // Device (x, y, z) becomes (y, -x, z), the reverse of the 90-degree case.
                    case Surface.ROTATION_270:
                        // Swap x and y
                        lowPass(new float[] { event.values[1], -event.values[0], event.values[2] }, grav, LPAlpha);
                        break;
                }

            }
            CalculatePitchRollAzimuthCorrections();
        }
    }

    private SensorManager getSensorManager() {
        return (SensorManager) MyContext.getSystemService(Context.SENSOR_SERVICE);
    }

    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    public void onProviderEnabled(String provider) {

    }

    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    public void attachToSensor() {
        // Get the sensor manager
        SensorManager sensorMgr = getSensorManager();
        // Orientation changes as fast as they like
        Sensor accelerometer = null;
        // Takes the first listed sensor of each type. If one is missing, an error is logged and
        // the other is still registered.
        List<Sensor> sensors = sensorMgr.getSensorList(Sensor.TYPE_ACCELEROMETER);
        if (sensors.size() > 0) {
            accelerometer = sensors.get(0);
            sensorMgr.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_FASTEST, my_handler);
        } else {
            Log.e(TAG, "No accelerometer sensor found");
        }

        Sensor magnetic = null;
        sensors = sensorMgr.getSensorList(Sensor.TYPE_MAGNETIC_FIELD);
        if (sensors.size() > 0) {
            magnetic = sensors.get(0);
            sensorMgr.registerListener(this, magnetic, SensorManager.SENSOR_DELAY_FASTEST, my_handler);
        } else {
            Log.e(TAG, "No magnetic field sensor found");
        }
    }

    public void detachFromSensor() {
        getSensorManager().unregisterListener(this);
    }

    private static final String TAG = "Inclinometer";

    /**
     * Static, so its filtered state survives new SensorMon instances and is shared between them.
     */
    private static final float[] grav = new float[]{0.0f, 0.0f, 0.0f};
    /**
     * Lying flat, (0, 0, 9.81) gives roll asin(0) = 0, and since z < y is false, pitch = 90 -
     * asin(0) in degrees = 90. Upright, (0, 9.81, 0) takes the z < y branch and gives pitch
     * asin(0) = 0. Before any accelerometer event the vector is all zero, so the norm is 0 and
     * both angles come out NaN.
     */
    private void CalculatePitchRollAzimuthCorrections() {
        float norm_Of_g = (float) Math.sqrt(grav[0] * grav[0] + grav[1] * grav[1] + grav[2] * grav[2]);
        // Normalize the accelerometer vector
        double roll_radians = Math.asin(grav[0] / norm_Of_g);
        double pitch_radians = 0;
        // if z < y swap range for pitch - > 0 to 180 to 0 for pitch in
        // case of perfectly vertical position
        if (grav[2] < grav[1])
            pitch_radians = Math.asin(grav[2] / norm_Of_g);
        else
            pitch_radians = +Math.PI / 2 - Math.asin(grav[1] / norm_Of_g);
        SensorRoll = (float) Math.toDegrees(roll_radians);
        SensorPitch = (float) Math.toDegrees(pitch_radians);
        // Values go out in roll, pitch, azimuth order, and only while an Inclinometer is attached.
        if (null != CarInc) {
            CarInc.SetSensorValues(SensorRoll,SensorPitch,SensorAzimuth);
        }
    }

    /**
     * Inputs below 0.95 become 0.95, inputs of 1.0 or more become 0.99, and anything in between is
     * used as is. For example, 1.2 gives an alpha of 0.99.
     */
    public void SetSensitivity(float sensitivity){
        assert sensitivity >= 0.95f && sensitivity < 1.0f;
        if (sensitivity < 0.95f)
            LPAlpha = 0.95f;
        else if (sensitivity >= 1.0f)
            LPAlpha = 0.99f;
        else
            LPAlpha = sensitivity;
    }
    /**
     * ret needs at least three slots and receives roll, pitch and azimuth in degrees.
     */
    public void GetSensorValues(float[] ret){
        ret[0]=SensorRoll;
        ret[1]=SensorPitch;
        ret[2]=SensorAzimuth;
    }
    public void SetInclinometer(Inclinometer inclinometer){
        CarInc=inclinometer;
    }
}
