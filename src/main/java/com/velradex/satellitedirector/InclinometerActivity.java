package com.velradex.satellitedirector;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * Screen showing the inclinometer with an ad banner; it owns the calibration state and screen
 * orientation locking and keeps the display on.
 */
public class InclinometerActivity extends AppCompatActivity {

	// Logging TAG
	private final static String TAG = "InclinometerFree";

	// Receives delayed messages about the Action Bar
	private Handler ActionBarVisHandler;
	// Action Bar Visibility Duration in milliseconds.
	private int ActionBarVisDur = 5000;

	// REQUIRED. The Clinometer
	Inclinometer Clinometer = null;

	/**
	 * AutoOrientation, the user's choice, decides the orientation item's title and the rotation lock
	 * while no calibration holds it; Calibrated decides which calibration group is shown, and
	 * group_calib holds the orientation item too.
	 */
	private boolean AutoOrientation = true;
	private boolean Calibrated = false;

	// REQUIRED BY Clinometer
	SensorMon SensorMonitor = null;

	// Used for obtaining a returned value from a sub activity
	int ReqCode = 1;

	// Warning and alarm levels

	private int pitchalarmlevel = 35;
	private int pitchwarnlevel = 20;
	private int rollalarmlevel = 30;
	private int rollwarnlevel = 20;

	AdView mAdView;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

		ActionBarVisHandler = new HideActionBarHandler();
		// Message 0 after ActionBarVisDur ms; onPrepareOptionsMenu clears and re-posts it to
		// restart the timer.
		ActionBarVisHandler.sendEmptyMessageDelayed(0, ActionBarVisDur);

		setContentView(R.layout.carinclinometer);

		//Show the End User Licence Agreement
		eula eula = new eula(this);
		eula.show();

		// Sets the window to stay on while the inclinometer runs
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		 // Initialize the Mobile Ads SDK.
		MobileAds.initialize(this, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {
			}

		});

		mAdView = (AdView) findViewById(R.id.adView);

		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

		// Get the Inclinometer
		Clinometer = (Inclinometer) findViewById(R.id.Inclinometer);

		// Put in Pitch and Roll Mode
		Clinometer.SetDisplayMode(Inclinometer.INCL);

		// Create a Sensor Monitor
		SensorMonitor = new SensorMon(getBaseContext());
		// Tell the inclinometer about the Sensor Monitor
		Clinometer.SetSensorMonitor(SensorMonitor);
		// Also tell the monitor about the inclinometer
		SensorMonitor.SetInclinometer(Clinometer);

		// Set Preferences from SharedPreferences
		// Default sharePreferences file
		UpdatePreferences();
	}


	// This is automatically called from onCreate
	// It is also called when a sub activity started with ReqCode returns
	private void UpdatePreferences() {
		// Default sharePreferences file
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);

		// These stored defaults take priority over the field initialisers, for example pitch
		// warning 40 instead of 20.
		rollwarnlevel = prefs.getInt("pref_roll_warn_level", 20);
		pitchwarnlevel = prefs.getInt("pref_pitch_warn_level", 40);
		rollalarmlevel = prefs.getInt("pref_roll_alarm_level", 30);
		pitchalarmlevel = prefs.getInt("pref_pitch_alarm_level", 50);

		// Parse the sensitivity. If it can't be parsed, then put in a default.

		float sensitivity = 0.95f;
		try {
			// A constant string is parsed, so sensitivity is always 0.95 and the catch is never
			// reached.
			sensitivity = Float.parseFloat("0.95f");
		} catch (Exception e) {
			Log.e(TAG, "Pref: bad sensitivity");
			sensitivity = 0.95f;
		}

		Log.d(TAG, "Prefs: Sensitivity " + sensitivity);

		// Skipped when either object is missing, so the levels and colours would not reach the
		// inclinometer.
		if (Clinometer != null && SensorMonitor != null) {
			SensorMonitor.SetSensitivity(sensitivity);

			Clinometer.SetWarningAlarmLevels(rollwarnlevel, pitchwarnlevel,
					rollalarmlevel, pitchalarmlevel);
			Clinometer.SetThemeColour(0xFF4060FF, 0xFFF0F0F0, 0xFFF0F0F0,
					0xFFF0F0F0, 0xBDBE7F00, 0xBDFF0000, 0xFFBE7F00, 0xFFFF0000);
		}

	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.main_menu, menu);
		return true;
	}


	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		// Action bar handled only from API level 15 onwards
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
		{
			ActionBar myActionBar =
					getSupportActionBar();
			// Each menu opening either restarts the delay or shows the bar and starts it.
			if (myActionBar.isShowing()) {
				ActionBarVisHandler.removeCallbacksAndMessages(null);
				ActionBarVisHandler.sendEmptyMessageDelayed(0,
						ActionBarVisDur);
			} else {
				myActionBar.show();
				ActionBarVisHandler.sendEmptyMessageDelayed(0,
						ActionBarVisDur);
			}
		}

		// The super call comes after the visibility handling and before items are looked up;
		// menu_fix_orient must exist in main_menu or the title update throws.
		super.onPrepareOptionsMenu(menu);

		MenuItem freezeorientationItem = menu
				.findItem(R.id.menu_fix_orient);

		if (AutoOrientation) {
			freezeorientationItem
					.setTitle(R.string.menu_fix_orient);
		} else {
			freezeorientationItem
					.setTitle(R.string.menu_auto_orient);
		}

		// Enable calibration menu
		menu.setGroupEnabled(R.id.group_calib, !Calibrated);
		// Exactly one of the two calibration groups is visible at a time.
		menu.setGroupVisible(R.id.group_calib, !Calibrated);

		menu.setGroupVisible(R.id.group_reset_calib, Calibrated);

		return true;

	}

	public boolean onOptionsItemSelected(MenuItem item)
	{

		return MenuChoice(item);
	}

	public void onOptionsMenuClosed(Menu menu)
	{
		super.onOptionsMenuClosed(menu);
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
			getSupportActionBar().hide();
		}
	}


	// The event handler when an option menu selection is made.
	private boolean MenuChoice(MenuItem item) {
		int id; // ID of the item chosen

		id = item.getItemId();
		switch (id) {
			case R.id.menu_calib:
				showDialog(0);
				break;

			case R.id.menu_fix_orient:

				// Invalidating the menu refreshes the toggle's title on API 15 and above.
				AutoOrientation = !AutoOrientation;
				if (AutoOrientation) {
					enableRotation();
				} else {
					disableRotation();
				}
				if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
				{
					invalidateOptionsMenu();
				}
				break;

			case R.id.menu_reset_calib:
				showDialog(1);
				break;


			default:
				break;
		} //switch


		// Returns false even for handled items.
		return false;
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == ReqCode) {
			UpdatePreferences();
		}

	}


	/**
	 * Locks rotation before zeroing so that later readings keep the same axes as the new zero.
	 */
	class CalibrationListener implements
			DialogInterface.OnClickListener {
		public void onClick(DialogInterface dialog, int whichButton) {

			// User clicked OK so do some stuff

			if (Clinometer != null) {
				// Attempt to recalibrate the pitch and roll
				// to this new zero.
				disableRotation();
				Calibrated = true;
				Clinometer.SetCurRollPitchAsZero();
				if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
				{
					invalidateOptionsMenu();
				}
			}
		}
	}

	class CalibrationCancelListener implements
			DialogInterface.OnClickListener {
		public void onClick(DialogInterface dialog, int whichButton) {
			/* User clicked Cancel */
		}
	}

	class ResetCalibrationListener implements
			DialogInterface.OnClickListener {
		public void onClick(DialogInterface dialog, int whichButton) {

			// User clicked OK so do some stuff

			if (Clinometer != null) {
				Clinometer.ResetZero();
				Calibrated = false;
				// Rotation is unlocked only if the user had not fixed it by hand.
				if (AutoOrientation) {
					enableRotation();
				}
				if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
				{
					invalidateOptionsMenu();
				}
			}
		}
	}

	class ResetCalibrationCancelListener implements
			DialogInterface.OnClickListener {
		public void onClick(DialogInterface dialog, int whichButton) {
			/* User clicked Cancel */
		}
	}

	class RateListener implements
			DialogInterface.OnClickListener {
		public void onClick(DialogInterface dialog, int whichButton) {

			if (Clinometer != null) {
				Intent marketIntent = new Intent(Intent.ACTION_VIEW);
				marketIntent.setData(Uri.parse("market://details?id=com.example.tiltmeterfree"));
				startActivity(marketIntent);
			}
		}
	}

	class RateCancelListener implements
			DialogInterface.OnClickListener {
		public void onClick(DialogInterface dialog, int whichButton) {
			/* User clicked Cancel */
		}
	}

	class UpgradeListener implements
			DialogInterface.OnClickListener {
		public void onClick(DialogInterface dialog, int whichButton) {

			if (Clinometer != null) {
				Intent marketIntent = new Intent(Intent.ACTION_VIEW);
				marketIntent.setData(Uri.parse("market://details?id=com.example.tiltmeter"));
				startActivity(marketIntent);
			}
		}
	}

	class UpgradeCancelListener implements
			DialogInterface.OnClickListener {
		public void onClick(DialogInterface dialog, int whichButton) {
			/* User clicked Cancel */
		}
	}


	/**
	 * Ids 0-3 are calibrate, reset calibration, upgrade and rate; any other id gives null.
	 */
	protected Dialog onCreateDialog(int id) {
		switch (id) {
			case 0:
				return new AlertDialog.Builder(this).setTitle(
						R.string.calib_title).setMessage(R.string.calib_desc)
						.setPositiveButton("OK",
								new CalibrationListener()).setNegativeButton(
								"Cancel", new CalibrationCancelListener()).create();

			case 1:
				return new AlertDialog.Builder(this).setTitle(
						R.string.reset_calib_title).setMessage(
						R.string.reset_calib_desc).setPositiveButton("OK",
						new ResetCalibrationListener()).setNegativeButton(
						"Cancel", new ResetCalibrationCancelListener()).create();

			case 2:
				return new AlertDialog.Builder(this).setTitle(
						R.string.upgrade_title).setMessage(
						R.string.upgrade_summary).setPositiveButton(
						R.string.upgrade_ok_title,
						new UpgradeListener()).setNegativeButton(
						R.string.rate_cancel_title,
						new UpgradeCancelListener()).create();

			case 3:
				return new AlertDialog.Builder(this).setTitle(
						R.string.rate_title).setMessage(
						R.string.rate_summary).setPositiveButton(
						R.string.rate_ok_title,
						new RateListener()).setNegativeButton(
						R.string.rate_cancel_title,
						new RateCancelListener()).create();
		}

		return null;
	}



	/** Function to lock the screen to its current orientation */
	private void disableRotation() {

		// Uses the configuration orientation together with the display rotation to pick the normal
		// or reversed lock.
		int currentOrientation = getResources().getConfiguration().orientation;

		int rotationAngle = getWindowManager().getDefaultDisplay().getOrientation();

		int reverseLandscape;
		int reversePortrait;

		// At API 15 and below the reversed cases fall back to plain orientations, so 180 and 270
		// degree positions lock upright.
		if(Build.VERSION.SDK_INT <=Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
		{
			// Plain orientations on API level 15 and below
			reverseLandscape =
					ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
			reversePortrait =
					ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		}
		else
		{
			reverseLandscape =
					ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
			reversePortrait =
					ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
		}

        if(rotationAngle==Surface.ROTATION_0 || rotationAngle==Surface.ROTATION_90)
        {
            if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
 
        }
 
        else if(rotationAngle==Surface.ROTATION_180 || rotationAngle==Surface.ROTATION_270 )
        {
 
            if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
                setRequestedOrientation(reversePortrait);
            } else if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(reverseLandscape);
            }
        }
	}

	/**
	 * Function to allow the device to rotate automatically
	 */
	private void enableRotation() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
	}

	//Class HideActionBarHandler always has handleMessage called
	//This allows processing of one or more messages
	//The first parameter of sendEmptyMessageDelayed can be used to identify
	//each message, if required.
	class HideActionBarHandler extends Handler {
		@Override
		public void handleMessage(Message m) {
			super.handleMessage(m);
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
				getSupportActionBar().hide();
			}
		}
	}


	@Override
	protected void onDestroy() {

		super.onDestroy();

	}


	/**
	 * This function is called when the screen is touched.
	 * The event is always consumed.
	 */
	public boolean onTouchEvent(MotionEvent event) {


		// Consumes every touch so nothing is passed on to the default handling.
		return true;
	}

}
