/*
 * Map view that follows the device over satellite imagery at a fixed zoom. init stores the
 * GoogleMap, switches it to satellite tiles and turns off gestures and the compass, so only code
 * moves the camera. Position and magnetic-position changes from the model recenter the camera. A
 * settings flag decides whether it animates to the position or jumps there with the heading as
 * bearing.
 */
package com.velradex.satellitedirector.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.velradex.satellitedirector.exeptions.NotInitializesException;
import com.velradex.satellitedirector.exeptions.UnInitializedProperty;
import com.velradex.satellitedirector.globals.Settings;
import com.velradex.satellitedirector.helpers.Position;
import com.velradex.satellitedirector.models.FinderModel;
import com.velradex.satellitedirector.models.ModelChangeObservable;

public class FinderMapView extends MapView
{
	/**
	 * Zoom level used by both camera paths, so the scale stays the same whichever path runs.
	 */
	final static int ZOOM = 18;
	LatLng _currentPosition;
	GoogleMap _map;
	/**
	 * Set by init; checkInit throws NotInitializesException while it is false.
	 */
	boolean _bInit = false;

	public FinderMapView(Context context)
	{
		super(context);
	}

	public FinderMapView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public FinderMapView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public void init(GoogleMap map) throws NotInitializesException
	{
		_bInit = true;
		_map = map;

		_map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
		_map.getUiSettings().setAllGesturesEnabled(false);
		_map.getUiSettings().setCompassEnabled(false);
	}

	void checkInit() throws NotInitializesException
	{
		if (!_bInit)
		{
			throw new NotInitializesException();
		}
	}

	/**
	 * Animates to the stored position at ZOOM, which needs init to have set _map first.
	 */
	void repositionCamera()
	{
		final CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(getCurrentPosition(), ZOOM);
		_map.animateCamera(cu);
	}

	public LatLng getCurrentPosition()
	{
		return _currentPosition;
	}

	void setCurrentPosition(LatLng currentPos) throws NotInitializesException
	{
		_currentPosition = currentPos;
		repositionCamera();
	}

	/**
	 * Other kinds of change are ignored. Both branches return without moving when the heading is
	 * null, so the map does not follow the position until a heading exists.
	 */
	void onModelChanged(ModelChangeObservable observable, ModelChangeObservable.WhatHasChanged what)
	{
		if (what == ModelChangeObservable.WhatHasChanged.Position && observable instanceof FinderModel)
		{
			FinderModel model = (FinderModel) observable;
			Position pos = model.getPosition();
			LatLng newPos = new LatLng(pos.getLatitude(), pos.getLongitude());
			try
			{
				if (model.getHeading() == null)
				{
					return;
				}
				// With hardware acceleration the camera animates to the new center. Otherwise
				// moveCamera jumps there with tilt 0 and the heading as bearing, so the map turns
				// with the device; a heading of 90 puts east at the top.
				if (Settings.canEnableHardwareAcceleration())
				{
					setCurrentPosition(newPos);
				}
				else
				{
					CameraPosition newCamera = new CameraPosition(newPos, ZOOM, 0, model.getHeading());

					final CameraUpdate cu = CameraUpdateFactory.newCameraPosition(newCamera);
					_map.moveCamera(cu);
				}
			}
			catch (NotInitializesException e)
			{
				// Failures are only logged: the update is dropped and the camera stays where it
				// was.
				Log.d("onModelChanged", "NotInitializesException");
			}
			catch (UnInitializedProperty exception)
			{
				Log.d("UnInitializedProperty", exception.getMessage());
			}
		}
		else if (what == ModelChangeObservable.WhatHasChanged.MageticPosition)
		{
			FinderModel model = (FinderModel) observable;
			Position pos = model.getPosition();
			LatLng newPos = new LatLng(pos.getLatitude(), pos.getLongitude());
			try
			{
				if (model.getHeading() == null)
				{
					return;
				}
				if (Settings.canEnableHardwareAcceleration())
				{
					setCurrentPosition(newPos);
				}
				else
				{
					CameraPosition newCamera = new CameraPosition(newPos, ZOOM, 0, model.getHeading());

					final CameraUpdate cu = CameraUpdateFactory.newCameraPosition(newCamera);
					_map.moveCamera(cu);
				}
			}
			catch (NotInitializesException e)
			{
				Log.d("onModelChanged", "NotInitializesException");
			}
			catch (UnInitializedProperty exception)
			{
				Log.d("UnInitializedProperty", exception.getMessage());
			}
		}
	}
}
