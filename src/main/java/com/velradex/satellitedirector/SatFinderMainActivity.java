/*
 * Drives the main pointing screen: sensor and location updates feed the shared _model, which calls
 * back onModelChanged, and each kind of change updates one part of the screen. Heading changes
 * rotate the compass view by a smoothed angle that is carried across the 0°/360° boundary, and
 * produce turn instructions against the satellite's azimuth, with a short vibration when the
 * difference first falls within one degree. Listeners are registered in onResume and removed in
 * onPause. The map callback restores the last satellite from preferences and marks the map ready,
 * which gates the one-time automatic calibration started on low sensor accuracy. Satellite choice
 * goes through SatSelectActivity and comes back in onActivityResult.
 */
package com.velradex.satellitedirector;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.velradex.satellitedirector.activities.BaseActivity;
import com.velradex.satellitedirector.activities.CalibrateActivity;
import com.velradex.satellitedirector.exeptions.NotInitializesException;
import com.velradex.satellitedirector.exeptions.PositionRequestNotPossible;
import com.velradex.satellitedirector.globals.Settings;
import com.velradex.satellitedirector.helpers.Helper;
import com.velradex.satellitedirector.helpers.Satellite;
import com.velradex.satellitedirector.helpers.SatellitePosition;
import com.velradex.satellitedirector.models.FinderObject;
import com.velradex.satellitedirector.models.IModelChangeListener;
import com.velradex.satellitedirector.models.ModelChangeObservable;
import com.velradex.satellitedirector.models.ModelChangeObservable.WhatHasChanged;
import com.velradex.satellitedirector.views.CompassView;
import com.velradex.satellitedirector.views.FinderMapView;

import java.text.DecimalFormat;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.Queue;

public class SatFinderMainActivity extends BaseActivity implements OnMapReadyCallback, IModelChangeListener {
	public static final int SELECT_SAT_DIALOG = 10001;
	/**
	 * Heading from the previous magnetic update, compared with the next one to detect a pass
	 * across 0°/360°.
	 */
	Integer _lastHeading=0;
	/**
	 * Set while the difference is within ±1°, so the vibration fires only on entering that range,
	 * not on every update inside it.
	 */
	boolean _lastHeadingWasPerfect=false;
	boolean _locationPermissionRequested=false;
	
	/**
	 * Set only after the compass view was initialised with the map; until then automatic
	 * calibration is not started.
	 */
	Boolean _mapReady=false;
	/**
	 * Lets automatic calibration start at most once per activity instance.
	 */
	Boolean _automaticCalibrationPassed=false;
	Vibrator _vibrator=null;
	TextView _txtDrehen;
	TextView _txtWohin;
	TextView _txtAnweisung;
	TextView _debug;
	TextView _txtGrad;
	TextView _txtSatPosition;
	TextView _txtLaengengrad;
	TextView _txtBreitengrad;
	TextView _txtCalibrateText;
	Button _btnSatSelect;

	boolean _debugMode=false;

	
	@Override
	/**
	 * initializes UI widgets and event listeners if needed...
	 */
	protected void onCreate(Bundle savedInstanceState){		
	    super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sat_finder_main);

	    // The completion callback is empty; the ad request below is built and loaded right after,
	    // without waiting for it.
	    MobileAds.initialize(this, new OnInitializationCompleteListener() {
			
			@Override
			public void onInitializationComplete(InitializationStatus arg0) {
			}
	    });	
	    
	    mAdView = (AdView) findViewById(R.id.adView);	    
	    AdRequest adRequest = new AdRequest.Builder().build();	    
	    mAdView.loadAd(adRequest);

		initWidgeds();
		
		if(Settings.canEnableHardwareAcceleration()){
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
					WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		}
		
		// The MapView must get onCreate with the saved state before getMapAsync; onMapReady runs
		// once the map is available, and onPause, onResume and onDestroy forward the lifecycle to
		// the same view.
		MapView mv=(MapView)findViewById(R.id.satFinderMapView);
		if(mv!=null){
			mv.onCreate(savedInstanceState);
			mv.getMapAsync(this);
		}
		
		_vibrator=(Vibrator) getSystemService(VIBRATOR_SERVICE);
	}

	/**
	 * initializes Google maps
	 */
	@Override
	public void onMapReady(GoogleMap gmap) {
		
		CompassView cv = (CompassView)findViewById(R.id.comapssView);
		
		if(cv!=null) {
			try {
				cv.init(gmap,_model);
				Location l=null;
				try{
					// Prefers the GPS fix and falls back to the network one; without location
					// permission the SecurityException is swallowed and no position is seeded.
					l = _locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
					if(l==null)
						l = _locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				}catch(SecurityException ex){	
				}
				
				if(l!=null)
					_model.onLocationChanged(l);
				
				// The satellite is restored only after init succeeded; if init throws, this is
				// skipped and _mapReady stays false.
				loadStoredSatellite();
				
				_mapReady=true;	
			}catch (NotInitializesException e) {
				e.printStackTrace();
			}
		}
	} 

	private void loadStoredSatellite(){
		try{
			SharedPreferences sharedPref = getPreferences(Context.MODE_PRIVATE);
			// An empty string is the default when nothing was stored; whatever Satellite.find
			// returns for it goes to setSatellite, and any exception is only printed.
			String satName = sharedPref.getString(getString(R.string.last_satellite), "");
			Satellite sat = Satellite.find(satName);
			_model.setSatellite(sat);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	private void storeLastSatellite(){
		try {
			if (_model.getSatellite() != null) {
				SharedPreferences sharedPref = getPreferences(Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPref.edit();
				// Stores the satellite's toString(), the same text loadStoredSatellite passes to
				// Satellite.find; commit writes synchronously, and nothing is written when no
				// satellite is selected.
				editor.putString(getString(R.string.last_satellite), _model.getSatellite().toString());
				editor.commit();
			}
		}catch(Exception ex){
		}
	}
	
	/**
	 * initializes UI widgets and sets visibility based on debug status settings...
	 */
	private void initWidgeds(){
		_compass = (CompassView) findViewById(R.id.comapssView);
		_compass.setShapeCircle(true);
		_compass.showBorder(true);
		_compass.setBorderWidth(2);

		_txtGrad = (TextView)findViewById(R.id.txtGrad);
		_txtSatPosition = (TextView)findViewById(R.id.txtSatPosition);

		_txtDrehen = (TextView)findViewById(R.id.txtdrehen);
		_txtAnweisung = (TextView)findViewById(R.id.txtAnweisung);
		_txtWohin = (TextView)findViewById(R.id.txtWohin);

		_txtLaengengrad = (TextView)findViewById(R.id.txtLaengengradVal);
		_txtBreitengrad=(TextView)findViewById(R.id.txtBreitengradVal);
		_txtCalibrateText = (TextView)findViewById(R.id.txtCalibrate);
		_debug = (TextView)findViewById(R.id.debug);
		// The debug area stays hidden unless _debugMode is set, and setDebugInfo writes nothing
		// then.
		if(_debugMode==false) _debug.setVisibility(TextView.GONE);

		_btnSatSelect= (Button)findViewById(R.id.btnSatSelect);

		_txtCalibrateText.setOnTouchListener(new SecondCalibrationTouchListener());

		// The elevation and azimuth views are registered with the model only if they implement
		// IModelChangeListener, so they receive the same change events as this activity.
		View chView=this.findViewById(R.id.elevationView);

		if(chView instanceof IModelChangeListener)
		{
			_model.registerModelCHangeListener(((IModelChangeListener)chView));
		}

		chView = this.findViewById(R.id.azimuthView);
		if(chView instanceof IModelChangeListener){
			_model.registerModelCHangeListener((IModelChangeListener)chView);
		}
	}


	/**
	 * handle click event on help button
	 */
	protected void onCalibrateHelpClick(){
		String url = "https://youtu.be/M0tK0zWXUXU";
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		startActivity(i);
	}

	/**
	 * starts the calibration without delay when the calibration text is touched
	 */
	class SecondCalibrationTouchListener implements OnTouchListener{
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Touching the calibration text opens calibration at once; returning true consumes the
			// touch.
			startCalibartionAsync(true);
			return true;
		}
	}
	
	/**
	 * request the current location. initiates a permission request if permission is not granted...
	 */
	private void startLocationChangeRequests(){
		// checkSelfPermission returns a negative value (PERMISSION_DENIED) when permission is
		// missing. Request code 1966 must match the case in onRequestPermissionsResult.
		// The request is made once per screen: closing its dialog resumes the screen, and a
		// denial is not asked again at once.
		if(ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)<0) {
			if(_locationPermissionRequested==false){
				_locationPermissionRequested=true;
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
						1966);
			}
		}else{
			try {
				// With permission granted the model itself becomes the location listener; onPause
				// removes it with removeUpdates.
				_model.startPositionChangeRequests(_locationManager);
			} catch (PositionRequestNotPossible e) {				
				showErrorMessage(R.string.error_msg_no_pos);
			}
		} 
	}
	
	private void showErrorMessage(Integer stringResourceID){
		showErrorArea(true);
		TextView txtError = (TextView)findViewById(R.id.idErrorText);
		if(txtError!=null){
			txtError.setText(R.string.error_msg_no_pos);
		}
	}
	
	/**
	 * handle event when the permission has ben granted or revoked
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions,
			int[] grantResults) {
		switch (requestCode) {
		case 1966: {
			// permissions and grantResults are parallel arrays, so i tracks the index of perm;
			// updates start only for a granted fine-location entry.
			int i=0;
			for (String perm : permissions) {
				if (grantResults[i] == PackageManager.PERMISSION_GRANTED &&
						perm.compareToIgnoreCase(android.Manifest.permission.ACCESS_FINE_LOCATION)==0) {
					try {
						_model.startPositionChangeRequests(_locationManager);
					} catch (PositionRequestNotPossible e) {
						showErrorMessage(R.string.error_msg_no_pos);
					}
				}
				i++;
			}
		}
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * unregister location change and sensor change events when on pause and
	 * store the current selected satellite...
	 */
	@Override
	protected void onPause() {
		// _model is both the sensor and the location listener, so both registrations end here and
		// onResume restores them.
		_sMan.unregisterListener(_model);
		_locationManager.removeUpdates(_model);
		// Saved here as well as in onDestroy, so a paused screen already has the choice stored.
		storeLastSatellite();

		// the compass angle is calculated anew from the next heading, and so is its average
		calculatedAngle = null;
		filterNach.clear();

		FinderMapView mapView=(FinderMapView)findViewById(R.id.satFinderMapView);
		if(mapView!=null)
			mapView.onPause();
		
		super.onPause();
	}

	/**
	 * store the current selected satellite and reset the automatic calibration flag
	 * when on destroy...
	 */
	@Override
	protected void onDestroy() {
		storeLastSatellite();
		_automaticCalibrationPassed=false;
		FinderMapView mapView=(FinderMapView)findViewById(R.id.satFinderMapView);
		if(mapView!=null)
			mapView.onDestroy();
		super.onDestroy();
	}
	
	void showErrorArea(Boolean value){
		//get widgets
		RelativeLayout rl=(RelativeLayout)findViewById(R.id.layoutPosition);
		TextView tv=(TextView)findViewById(R.id.txtYourPosition);
		TextView idErrorText=(TextView)findViewById(R.id.idErrorText);

		// Does nothing unless all three views exist; true shows the error text and hides the
		// position layout, false does the reverse.
		if(rl!=null && tv!=null && idErrorText!=null){
			if(value){
				idErrorText.setVisibility(TextView.VISIBLE);
				rl.setVisibility(RelativeLayout.GONE);
			}else{
				idErrorText.setVisibility(TextView.GONE);
				rl.setVisibility(RelativeLayout.VISIBLE);
			}
		}
	}
	/**
	 * register location change and sensor change events when on resume
	 */
	@Override
	protected void onResume()
	{
		super.onResume();

		FinderMapView mapView=(FinderMapView)findViewById(R.id.satFinderMapView);
		if(mapView!=null)
			mapView.onResume();

		// Shows the position area again in case an earlier error hid it.
		showErrorArea(false);
		
		// Both magnetic field and accelerometer events go to the model at the normal sensor rate.
		_sMan.registerListener(_model, _magnetField, SensorManager.SENSOR_DELAY_NORMAL);
		_sMan.registerListener(_model, _acceloremeter, SensorManager.SENSOR_DELAY_NORMAL);
		startLocationChangeRequests();

		// The model reports its changes to this activity through onModelChanged.
		_model.registerModelCHangeListener(this);

		Log.d("Resume", "resume");
	} 

	public void onClick(View v){
		
		
		// The selection screen opens only when the compass view is present in the layout.
		final CompassView compass=(CompassView)findViewById(R.id.comapssView);
		if(compass!=null){
			showDialog();
		}
	}

	/**
	 * compass rotate event handler
	 */
	class CompassAnimationListener implements Animation.AnimationListener
	{

		@Override
		public void onAnimationEnd(Animation animation) {
			// Redraws the compass once the rotation has finished.
			_compass.testInvalidate();	
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationStart(Animation animation) {

		}
	}

	/**
	 * starts the calibration without delay on a touch event of the user
	 */
	class CalibrationTouchListener implements OnTouchListener{

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			startCalibartionAsync(true);
			return true;
		}
	}
	Bitmap bmp;
	Animation animation;


	/**
	 * angles used to rotate the compass based on the current heading
	 */
	Integer calculatedAngle=null;
	Integer startAngle=0;

	/**
	 * Orders satellites by their toString() text; sorts the list of the deprecated dialog.
	 */
	final Comparator<Satellite> comp = new SatelliteNameComparator();
	class SatelliteNameComparator implements Comparator<Satellite>{

		@Override
		public int compare(Satellite lhs, Satellite rhs) {

			return lhs.toString().compareTo(rhs.toString());
		}

	}
	
	private void onMagneticPositionChanged() {
		try {
			RotateAnimation anim;

			Integer aktHeading = _model.getHeading();
			Integer differenz_winkel=0;

			// A jump of more than 40° between two readings is taken as passing 0°/360°. Example:
			// last 10, current 350: the last value is smaller, so winkel becomes 350-360=-10 and
			// the difference 10-(-10)=20; going from 350 to 10 instead shifts the start to -10,
			// giving -10-10=-20.
			boolean nullDurchgang = (Helper.max(_lastHeading,aktHeading).intValue()-Helper.min(_lastHeading,aktHeading).intValue())
					>40;
			Integer ausgangsWinkel = _lastHeading;

			Integer winkel = aktHeading;

			if(nullDurchgang){
				Log.d("Nulldurchgang", "wahr");
				if(Math.abs(ausgangsWinkel)<Math.abs(winkel)){
					winkel=Math.abs(aktHeading)-360;
				}else{
					ausgangsWinkel=Math.abs(ausgangsWinkel)-360;
					winkel=aktHeading;
				}
			}

			differenz_winkel = ausgangsWinkel-winkel;
			Log.d("von:",ausgangsWinkel.toString());
			Log.d("nach:",winkel.toString()); 
			Log.d("dif:",differenz_winkel.toString());

			// The first reading after creation or onPause sets the angle directly; later readings
			// subtract the difference, so calculatedAngle keeps running past 360 or below 0
			// instead of jumping back. Example: 10 minus a difference of 20 gives -10, and the
			// compass turns the short way.
			if(calculatedAngle==null){
				startAngle = winkel;
				calculatedAngle = winkel;
			}else{
				startAngle = calculatedAngle;
				calculatedAngle=calculatedAngle-differenz_winkel;
			}


			// Drops the oldest entry once more than five are held, so the average covers at most
			// six angles.
			if(filterNach.size()>5){
				filterNach.remove();
			}
			filterNach.add(calculatedAngle);

			Integer sum=0;
			for(Integer i:filterNach){
				sum+=i;
			}

			if(filterVon.size()>5){
				filterVon.remove();
			}

			// average over the last angles to smooth the rotation
			Integer averagedAngle = (sum/filterNach.size());

			Log.d("calculatedAngle:",calculatedAngle.toString());

			// Integer division truncates: angles 10, 12 and 13 sum to 35 and average 11. Start and
			// end are both the negated average, so the view is set straight to it, rotating about
			// its centre, and setFillAfter keeps it there after the 250 ms.
			anim = new RotateAnimation(averagedAngle*-1,averagedAngle*-1,
					RotateAnimation.RELATIVE_TO_SELF, 0.5f,
					RotateAnimation.RELATIVE_TO_SELF, 0.5f);

			anim.setDuration(250);  

			anim.setFillAfter(true);
			anim.setAnimationListener(new CompassAnimationListener());

			_compass.startAnimation(anim); 
			// Updated only after the animation started; an exception anywhere above is swallowed
			// and leaves the previous heading in place.
			_lastHeading=aktHeading;
			_txtGrad.setText(aktHeading.toString() + "°");

			updateRotateText();
		}catch(Exception ex){

		}
	}

	/**
	 * zeigt tatsächliche position des Sateliten im UI
	 */
	private void onSatelliteChanged(){
		// An azimuth of 0 or below leaves the text unchanged, as it does in updateRotateText.
		Integer azim = _model.getAzimut();

		if(azim.intValue()>0){
			_txtSatPosition.setText(getString(R.string.azimuth) + " " + _model.getAzimut().toString() + "°");
			updateRotateText();        	
		}
	}

	Queue<Integer> filterNach= new LinkedList<Integer>();
	Queue<Integer> filterVon = new LinkedList<Integer>();

	/**
	 * anzeige der differenz winkel zwischen aktuelle heading und solletwinkel im UI 
	 * and auslösen der vibration bei Perfekter Übereinstimmung
	 */
	private void updateRotateText(){
		Integer azim = _model.getAzimut();

		if(azim.intValue()>0){
			// The sign chooses the direction: below -10 nach_rechts in red, -10 to -2
			// lagnsam_nach_rechts in blue, above 10 nach_links in red, 2 to 10 langsam_nach_links
			// in blue, and -1 to 1 perfekt with the instruction texts cleared. Example: -5 shows
			// 5° in blue with lagnsam_nach_rechts.
			Integer differenz_winkel = _model.getDifferenzWinkel();
			Integer absoluteWinkeldifferenz=Math.abs(differenz_winkel); 
			_txtAnweisung.setText(R.string.Drehen_Sie_die_Antenne);
			_txtDrehen.setText(absoluteWinkeldifferenz.toString() + "°");

			if(differenz_winkel<-10){
  			_lastHeadingWasPerfect=false;
  			// nach rechts drehen
  			_txtWohin.setText(R.string.nach_rechts);
  			_txtDrehen.setTextColor(Color.RED);
  		}else{
  			if(differenz_winkel<-1){
  				_lastHeadingWasPerfect=false;
  				// langsam rechts
  				_txtWohin.setText(R.string.lagnsam_nach_rechts);
  				_txtDrehen.setTextColor(Color.BLUE);
  			}else{
  				if(differenz_winkel>10){
  					_lastHeadingWasPerfect=false;
  					// nach links drehen
  					_txtWohin.setText(R.string.nach_links);
  					_txtDrehen.setTextColor(Color.RED);
  				}else{
  					if(differenz_winkel>1) {
  						_lastHeadingWasPerfect=false;
  						// langsam links
  						_txtWohin.setText(R.string.langsam_nach_links);
  						_txtDrehen.setTextColor(Color.BLUE);
  					} else {
  						// Vibrates only on the update that enters the ±1° range; any later update
  						// outside it clears the flag, so the next entry vibrates again.
  						if(_lastHeadingWasPerfect==false){
  							bmp=BitmapFactory.decodeResource(getResources(), R.drawable.sat2);
  							vibrate();
  						}
  						_lastHeadingWasPerfect=true;
  						_txtWohin.setText(R.string.perfekt);
  						_txtDrehen.setTextColor(Color.BLACK);
  						_txtDrehen.setText("");
  						_txtAnweisung.setText("");
  					}
  				}
  			}
  		}
		}
		
	}

	private void updatePositionText(){
		// The pattern keeps three decimals and at least one integer digit: 48.13712 shows as
		// 48.137.
		DecimalFormat myFormatter = new DecimalFormat("##0.000");
		_txtBreitengrad.setText(myFormatter.format(_model.getPosition().getLatitude()));
		_txtLaengengrad.setText(myFormatter.format(_model.getPosition().getLongitude()));

	}
	
	/**
	 * updates the UI depending on what has changed in the model
	 */
	@Override
	public void onModelChanged(ModelChangeObservable observable,ModelChangeObservable.WhatHasChanged what) {
		// Each change kind updates its own part of the screen; other kinds are ignored.
		if(what==WhatHasChanged.MageticPosition){
			onMagneticPositionChanged();
		}else if(what==WhatHasChanged.Satellite){
			onSatelliteChanged();

			// The button label follows the selected satellite's toString().
			if(_model!=null && _model.getSatellite()!=null)
				_btnSatSelect.setText(_model.getSatellite().toString());
		}else if(what==WhatHasChanged.Position){
			updatePositionText();
		}else if(what==WhatHasChanged.Accuracy){
			onAccuracyChanged();
		}
	}

	/**
	 * delayed calibration task: opens the compass calibration screen
	 */
	class CalibrationDelayRunnable implements Runnable{
		@Override
		public void run() {
			// Opens CalibrateActivity from this activity when the posted runnable runs.
			startActivity(new Intent(SatFinderMainActivity.this, CalibrateActivity.class));
		}
		
	}
	/**
	 * Opens the calibration screen at once, or after one second without withNoDelay.
	 */
	void startCalibartionAsync(boolean withNoDelay){
		// The Handler binds to the calling thread's looper; the callers run on the UI thread, so
		// the runnable starts the activity there.
		Handler handler = new Handler();
		Integer delay=1000;
		if(withNoDelay==true)
			delay=0;

		handler.postDelayed(new CalibrationDelayRunnable(),delay);
	}

	/**
	 * handles the accuracy change
	 */
	protected void onAccuracyChanged(){
		TextView txtCal = (TextView)findViewById(R.id.txtCalibrate);
		ViewGroup rl = (ViewGroup)findViewById(R.id.calibrateView);
		ViewGroup tl = (ViewGroup)findViewById(R.id.turnDisplay);
  	
		// The calibration view is hidden on every accuracy change, whatever the value.
		rl.setVisibility(View.INVISIBLE);
		
		try{
			int acc=_model.getCurrentAcuracy();
  	
			// Only no contact, unreliable or low accuracy lead to calibration, and only once the
			// map is ready; the flag is set before posting, so later low readings in the same
			// instance do nothing. The one-second delay applies here, unlike the touch listeners.
			if(acc==SensorManager.SENSOR_STATUS_NO_CONTACT
					|| acc==SensorManager.SENSOR_STATUS_UNRELIABLE
					|| acc==SensorManager.SENSOR_STATUS_ACCURACY_LOW) {
				if(_mapReady && _automaticCalibrationPassed==false){
					_automaticCalibrationPassed=true;
					startCalibartionAsync(false);
				}
			}
		}catch(Exception e){
			
		}
	}
	CompassView _compass;
	
	@Deprecated
  private	void showSatSelcetDialog() {
		AlertDialog.Builder builderSingle = new AlertDialog.Builder(
				this);
		builderSingle.setIcon(R.drawable.antenna_256_256);
		builderSingle.setTitle(this.getString(R.string.choose));

		final ArrayAdapter<Satellite> arrayAdapter =
			new ArrayAdapter<Satellite>(this,android.R.layout.select_dialog_item);

		// Only satellites with an elevation above 0 at the current position are listed, then
		// sorted by name with comp.
		for(FinderObject fo:Satellite.finderObjects){

			Satellite sat=(Satellite)fo;

			SatellitePosition satPos = new SatellitePosition(sat,_model.getPosition());
			if(satPos.getElevation().intValue()>0)
				arrayAdapter.add(sat);
		}

		arrayAdapter.sort(comp);
		builderSingle.setNegativeButton(getString(R.string.abbrechen),new CancelDialogClickListener());

		builderSingle.setAdapter(arrayAdapter,
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,
					int which) {
				Satellite selSat=arrayAdapter.getItem(which);
				// Choosing an entry sets it on the model directly, without going through
				// onActivityResult.
				_model.setSatellite(selSat);
			}
		});

		builderSingle.show();
		builderSingle.show();

	}
	
	class CancelDialogClickListener implements  DialogInterface.OnClickListener{
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	}

	/**
	 * appends the given info to the debug text view when debug mode is on
	 * @param info
	 */
	void setDebugInfo(String info)
	{
		if(_debugMode==true)
			_debug.setText(_debug.getText().toString() + "\r\n" + info);
	}

	
	/**
	 * handles resulst from select satellite dialog...
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		switch(requestCode){
		// Only RESULT_OK with data and a non-null satellite under MESSAGE_SELECTED_SATELLITE
		// changes the model; the key matches the one SatSelectActivity puts in its result. A
		// cancelled result leaves the current satellite in place.
		case SatFinderMainActivity.SELECT_SAT_DIALOG:
			if(RESULT_OK == resultCode){
  			if(data!=null){
  				Satellite selectedSatellite=(Satellite) data.getSerializableExtra("MESSAGE_SELECTED_SATELLITE");
  			
  				if(selectedSatellite!=null){
  					_model.setSatellite(selectedSatellite);
  				}
  			} else {
  				setDebugInfo("Do data returned");
  			}
  		}
			break;
		default:
			//do nothing
		}
		
	}

	public void showSatSelectDialogAlternative()
	{

		Intent intent = new Intent(this, SatSelectActivity.class);

		// The position goes out as the extras MESSAGE_LATITUDE and MESSAGE_LONGITUDE, which
		// SatSelectActivity reads; the result comes back tagged SELECT_SAT_DIALOG.
		intent.putExtra("MESSAGE_LATITUDE", _model.getPosition().getLatitude());
		intent.putExtra("MESSAGE_LONGITUDE", _model.getPosition().getLongitude());

		startActivityForResult(intent,SatFinderMainActivity.SELECT_SAT_DIALOG);



	}

	public void showDialog(){

		showSatSelectDialogAlternative();
	}


	void vibrate(){
  	if(_vibrator!=null){
  		// A 100 ms pulse; nothing happens when no vibrator service was returned.
  		_vibrator.vibrate(100);
  	}
	}

	AdView mAdView;
}
