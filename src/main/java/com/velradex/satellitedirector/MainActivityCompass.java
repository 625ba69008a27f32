package com.velradex.satellitedirector;

import android.hardware.SensorManager;
import android.os.Bundle;
import android.widget.TextView;

import com.velradex.satellitedirector.activities.BaseActivity;
import com.velradex.satellitedirector.exeptions.UnInitializedProperty;
import com.velradex.satellitedirector.models.IModelChangeListener;
import com.velradex.satellitedirector.models.ModelChangeObservable;
import com.velradex.satellitedirector.models.ModelChangeObservable.WhatHasChanged;
import com.velradex.satellitedirector.views.ScaleView;

/**
 * Compass screen: the dial is turned by the model's heading so that its north points north, and
 * the heading is shown in degrees.
 */
public class MainActivityCompass extends BaseActivity implements IModelChangeListener {
	ScaleView _scaleView;
	TextView _txtGrad;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_compass);
		_scaleView = (ScaleView) findViewById(R.id.scaleView);
		_txtGrad = (TextView) findViewById(R.id.txtGrad);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// As in the finder, both sensors feed the model, which derives the heading from them.
		_sMan.registerListener(_model, _magnetField, SensorManager.SENSOR_DELAY_NORMAL);
		_sMan.registerListener(_model, _acceloremeter, SensorManager.SENSOR_DELAY_NORMAL);
		_model.registerModelCHangeListener(this);
	}

	@Override
	protected void onPause() {
		_sMan.unregisterListener(_model);
		super.onPause();
	}

	@Override
	public void onModelChanged(ModelChangeObservable observable, ModelChangeObservable.WhatHasChanged what) {
		// Only magnetic changes turn the dial; every other kind of change from the shared model is
		// ignored here.
		if (what == WhatHasChanged.MageticPosition) {
			// Until the model holds a heading, the exception leaves the dial and the text as they
			// were.
			try {
				Integer heading = _model.getHeading();
				// Negated so the dial turns against the phone: at a heading of 100 the dial stands
				// at -100, which puts its north back on north.
				_scaleView.setRotation(-heading);
				// Shows the whole number the model gives, so a heading of 100 reads "100°".
				_txtGrad.setText(heading.toString() + "°");
			} catch (UnInitializedProperty e) {
			}
		}
	}
}
