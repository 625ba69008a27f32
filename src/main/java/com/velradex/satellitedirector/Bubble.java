package com.velradex.satellitedirector;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class Bubble implements SensorEventListener {

	private SensorManager SM;
	private Sensor mySensor;
	Context context;
	static int SOFT_ARRAY_SIZE = 20;
	private float xSoft, ySoft, zSoft;
	private float xSensorValue, ySensorValue, zSensorValue;
	private float[] xSoftArray = new float[SOFT_ARRAY_SIZE];
	private float[] ySoftArray = new float[SOFT_ARRAY_SIZE];
	private float[] zSoftArray = new float[SOFT_ARRAY_SIZE];

	public Bubble(Context aContext) {
		context = aContext;
		SM = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);

		// Accelerometer Sensor
		mySensor = SM.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

		// Register sensor Listener
		SM.registerListener(this, mySensor, SensorManager.SENSOR_DELAY_GAME);
	}

	// Stops the readings; the screen that created this object calls it when it is destroyed
	public void unregister() {
		SM.unregisterListener(this);
	}

	// Shifts the history by one and stores the new (capped) value at the front
	private void doSoftArray(float[] aArray, float aNewValue) {

		// Only the upper end is capped at 10; negative readings pass through unchanged.
		if (aNewValue > 10)
			aNewValue = 10;

		for (int i = 0; i < SOFT_ARRAY_SIZE - 1; i++) {
			// Walks from the back so each slot is overwritten only after its old value has moved
			// one place along; walking forward would copy one value into every slot.
			aArray[SOFT_ARRAY_SIZE - i - 1] = aArray[SOFT_ARRAY_SIZE - i - 2];
		}
		aArray[0] = aNewValue;
	}

	// Moving average over the last SOFT_ARRAY_SIZE values
	private float doSoftValues(float[] aArray, float aNewValue) {
		doSoftArray(aArray, aNewValue);
		float tSum = 0;
		for (int i = 0; i < SOFT_ARRAY_SIZE; i++) {
			tSum += aArray[i];
		}
		// The history starts as zeros, so the first 19 averages lean toward zero, e.g. after one
		// reading of 9.8 the result is 9.8 / 20 = 0.49.
		return (tSum / SOFT_ARRAY_SIZE);
	}

	public float getX() {
		return xSoft;
	}

	public float getY() {
		return ySoft;
	}

	public float getZ() {
		return zSoft;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		xSensorValue = event.values[0];
		ySensorValue = event.values[1];
		zSensorValue = event.values[2];
		// Each axis keeps its own history, so the three averages advance together once per sensor
		// event.
		xSoft = doSoftValues(xSoftArray, xSensorValue);
		ySoft = doSoftValues(ySoftArray, ySensorValue);
		zSoft = doSoftValues(zSoftArray, zSensorValue);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

}
