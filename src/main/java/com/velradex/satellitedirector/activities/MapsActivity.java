/*
 * Shows a Google Maps view that follows the model's position. The map view gets each lifecycle
 * call of the screen, and the map arrives later through onMapReady. Only then does the screen
 * listen to the model and centre the camera. While resumed, the model receives location updates
 * from the location manager, and each Position change it reports animates the camera to the new
 * place at zoom 16.
 */
package com.velradex.satellitedirector.activities;

import android.os.Bundle;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.velradex.satellitedirector.R;
import com.velradex.satellitedirector.exeptions.PositionRequestNotPossible;
import com.velradex.satellitedirector.helpers.Position;
import com.velradex.satellitedirector.models.IModelChangeListener;
import com.velradex.satellitedirector.models.ModelChangeObservable;
import com.velradex.satellitedirector.models.ModelChangeObservable.WhatHasChanged;

/**
 * Live map: centred on the model's position once the map is ready, then following each position
 * change of the model.
 */
public class MapsActivity extends BaseActivity implements OnMapReadyCallback, IModelChangeListener {
	/**
	 * Zoom level passed with every camera move, so the first centring and each later follow keep
	 * the same scale.
	 */
	final static int ZOOM = 16;
	GoogleMap _map;
	MapView _mapView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_maps);

		// As in the finder, the map view gets onCreate with the saved state before getMapAsync.
		_mapView = (MapView) findViewById(R.id.mapView);
		_mapView.onCreate(savedInstanceState);
		_mapView.getMapAsync(this);
	}

	@Override
	public void onMapReady(GoogleMap map) {
		_map = map;
		// Listening starts only once the map exists, so a position change cannot reach
		// moveCameraToPosition before _map is set.
		_model.registerModelCHangeListener(this);
		// The first move uses the position the model already holds, so the map is centred before
		// any new fix arrives.
		moveCameraToPosition();
	}

	@Override
	protected void onResume() {
		super.onResume();
		_mapView.onResume();
		try {
			// The model itself is the location listener, which is why onPause removes updates from
			// _model. If the request cannot be made, only the toast follows and the camera stays
			// where it is.
			_model.startPositionChangeRequests(_locationManager);
		} catch (PositionRequestNotPossible e) {
			Toast.makeText(this, R.string.error_msg_no_pos, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onPause() {
		_locationManager.removeUpdates(_model);
		_mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		_mapView.onDestroy();
		super.onDestroy();
	}

	@Override
	public void onModelChanged(ModelChangeObservable observable, ModelChangeObservable.WhatHasChanged what) {
		// The null check covers a Position change that arrives before onMapReady has stored the
		// map.
		if (what == WhatHasChanged.Position && _map != null) {
			moveCameraToPosition();
		}
	}

	private void moveCameraToPosition() {
		Position pos = _model.getPosition();
		_map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(pos.getLatitude(), pos.getLongitude()), ZOOM));
	}
}
