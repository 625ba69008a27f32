/*
 * Round compass panel that connects a model to its child views. init stores the model, subscribes
 * to its changes and finds the map, scale and azimuth children by id. Each model change is then
 * passed on to the map and azimuth views, and the scale view supplies the radii that child drawing
 * reads.
 */
package com.velradex.satellitedirector.views;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.velradex.satellitedirector.R;
import com.velradex.satellitedirector.RoundedLayout;
import com.velradex.satellitedirector.exeptions.NotInitializesException;
import com.velradex.satellitedirector.models.FinderModel;
import com.velradex.satellitedirector.models.IModelChangeListener;
import com.velradex.satellitedirector.models.ModelChangeObservable;

public class CompassView extends RoundedLayout implements IModelChangeListener
{
	LatLng 			_currentPosition;
	FinderMapView 	_mapView;
	FinderModel 	_model;
	ScaleView 		_scaleView;
	SatAzimuthView 	_azimuthView = null;

	public CompassView(Context context)
	{
		super(context);
	}

	public CompassView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public CompassView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	/**
	 * Call this after the layout's children exist, because onModelChanged and setCurrentPosition
	 * use the views looked up here.
	 */
	public void init(GoogleMap map, FinderModel model) throws NotInitializesException
	{
		_model = model;
		model.registerModelCHangeListener(this);
		_mapView = (FinderMapView)findViewById(R.id.satFinderMapView);
		_scaleView = (ScaleView)findViewById(R.id.scaleView);
		_azimuthView = (SatAzimuthView)findViewById(R.id.azimuthView);
		_mapView.init(map);
	}
	
	public void setCurrentPosition(LatLng currentPos) throws NotInitializesException
	{
		_mapView.setCurrentPosition(currentPos);
	}

	@Override
	public void onModelChanged(ModelChangeObservable observable, ModelChangeObservable.WhatHasChanged what)
	{
		// The stored model is passed instead of the observable argument, so the children's
		// FinderModel checks apply to it.
		_mapView.onModelChanged(_model, what);
		_azimuthView.onModelChanged(_model, what);
        }

	/**
	 * Returns 0 while no scale view has been found, as before init; SatAzimuthView then ends its
	 * line at its own center.
	 */
	public Float getRadius()
	{
		if (_scaleView != null)
		{
			return _scaleView.getRadius();
		}
		else
		{
			return 0.0f;
		}
	}

	public Float getInnerRadius()
	{
		if (_scaleView != null)
		{
			return _scaleView.getInnerRadius();
		}
		else
		{
			return 0.0f;
		}
	}

	public void testInvalidate()
	{

	}
}
