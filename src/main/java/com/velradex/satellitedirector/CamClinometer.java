/*
 * A square view that shows roll, pitch and azimuth readings and sounds warning and alarm tones.
 * Readings come in through SetSensorValues, which subtracts the calibration offsets to set target
 * values. Each onDraw then moves the displayed values one step toward those targets and redraws
 * until they are within 0.1 degree. After each step, the absolute roll and pitch are checked
 * against the warning and alarm levels to start or pause the two MediaPlayers. The players and the
 * optional SensorMon are set up in onAttachedToWindow and released in onDetachedFromWindow.
 */
package com.velradex.satellitedirector;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * CamClinometer - Camera Inclinometer. Smooths roll, pitch and azimuth values
 * and plays warning and alarm tones when the configured levels are exceeded.
 */
public final class CamClinometer extends SurfaceView {

	private static final String TAG = "Inclinometer";

	private Context myContext = null;

	private Typeface MyTypeFace = null;

	/**
	 * WarnPlayer plays once per entry into the warning state and AlarmPlayer loops; each stays
	 * null until it is prepared and is set back to null when preparing fails, so every use checks
	 * for null first.
	 */
	private MediaPlayer WarnPlayer = null;
	private MediaPlayer AlarmPlayer = null;
	private SensorMon SensorMonitor = null;

	private Uri WarnUri = Settings.System.DEFAULT_NOTIFICATION_URI;
	private Uri AlarmUri = Settings.System.DEFAULT_ALARM_ALERT_URI;

	/**
	 * The order NORMAL < WARN < ALARM matters, because the sound logic tests "Prev < WARN" to find
	 * a change from NORMAL into WARN.
	 */
	private static final int NORMAL = 0;
	private static final int WARN = 1;
	private static final int ALARM = 2;

	private int RollValueType = NORMAL;
	private int PitchValueType = NORMAL;
	private int PrevRollValueType = NORMAL;
	private int PrevPitchValueType = NORMAL;

	// Variables for storing sensor values and calculating
	private float[] SensorValues = new float[3];
	/**
	 * Cur* are the displayed values, which move step by step; CorFil* are the targets, equal to
	 * the raw reading minus the Zero* offset.
	 */
	private float CurPitch = 0.0f;
	private float CurRoll = 0.0f;
	private float CurAzimuth = 0.0f;
	private float CorFilPitch = 0.0f;
	private float CorFilRoll = 0.0f;
	private float CorFilAzimuth = 0.0f;
	private float ZeroPitch = 0.0f;
	private float ZeroRoll = 0.0f;
	private float ZeroAzimuth = 0.0f;
	private boolean SizeSet = false;
	/**
	 * Used as the side length when the parent gives no size limit.
	 */
	private int DefaultSize = 300;

	private float RollScaleBGWidth = 0.07f;
	private float RollPitchScaleGap = 0.05f;
	/**
	 * Displayed roll and pitch are clamped to plus or minus these values, in degrees.
	 */
	private float MaxRoll = 90.0f;
	private float MaxPitch = 90.0f;
	/**
	 * The roll and pitch levels use >= tests on absolute values, so 20 degrees already counts as a
	 * warning.
	 */
	private float WarningPitch = 20.0f;
	private float WarningRoll = 20.0f;
	private float AlarmPitch = 35.0f;
	private float AlarmRoll = 30.0f;

	private boolean EnableAlarmSound = true;
	private boolean EnableWarnSound = true;

	public CamClinometer(Context aContext) {
		super(aContext);
		init(aContext, null);
	}

	public CamClinometer(Context aContext, AttributeSet aAttrSet) {
		super(aContext, aAttrSet);
		init(aContext, aAttrSet);
	}

	public CamClinometer(Context aContext, AttributeSet aAttrSet, int aDefStyle) {
		super(aContext, aAttrSet, aDefStyle);
		init(aContext, aAttrSet);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (WarnUri != null) {
			// A player is created only if none exists, so a tone set earlier through
			// SetWarningTone or SetAlarmTone is kept when the view is attached.
			if (WarnPlayer == null) {
				WarnPlayer = new MediaPlayer();
				WarnPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
				try {
					WarnPlayer.setDataSource(myContext, WarnUri);
					WarnPlayer.prepare();
					WarnPlayer.setLooping(false);
				} catch (Exception e) {
					WarnPlayer.release();
					WarnPlayer = null;
					Log.e(TAG, "Error playing Warning audio resource");
				}
			}
		}
		if (AlarmUri != null) {
			if (AlarmPlayer == null) {
				AlarmPlayer = new MediaPlayer();
				AlarmPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
				try {
					AlarmPlayer.setDataSource(myContext, AlarmUri);
					AlarmPlayer.prepare();
					AlarmPlayer.setLooping(true);
				} catch (Exception e) {
					AlarmPlayer.release();
					AlarmPlayer = null;
					Log.e(TAG, "Error playing Alarm audio resource");
				}
			}
		}
		// The sensor monitor is attached after both players are ready, so alarm handling can use
		// them as soon as readings arrive.
		if (SensorMonitor != null) {
			SensorMonitor.attachToSensor();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if (SensorMonitor != null) {
			SensorMonitor.detachFromSensor();
		}
		if (WarnPlayer != null) {
			WarnPlayer.release();
			WarnPlayer = null;
		}
		if (AlarmPlayer != null) {
			AlarmPlayer.release();
			AlarmPlayer = null;
		}
		super.onDetachedFromWindow();
		// Cleared so the view counts as unsized until onSizeChanged runs again after it is
		// reattached.
		SizeSet = false;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		// The cast works only with the Bundle that onSaveInstanceState builds under the key
		// "superState".
		Bundle bun = (Bundle) state;
		Parcelable superState = bun.getParcelable("superState");
		super.onRestoreInstanceState(superState);
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		Parcelable superState = super.onSaveInstanceState();
		Bundle bun = new Bundle();
		bun.putParcelable("superState", superState);
		return bun;
	}

	@Override
	protected void onMeasure(int aWidthMeasureSpec, int aHeightMeasureSpec) {
		int chosenWidth = chooseDimension(MeasureSpec.getMode(aWidthMeasureSpec),
				MeasureSpec.getSize(aWidthMeasureSpec));
		int chosenHeight = chooseDimension(MeasureSpec.getMode(aHeightMeasureSpec),
				MeasureSpec.getSize(aHeightMeasureSpec));

		// For example, a width of EXACTLY 600 and a height of AT_MOST 800 give a 600x600 view; if
		// both specs are UNSPECIFIED, the view is 300x300.
		int chosenDimension = Math.min(chosenWidth, chosenHeight);

		setMeasuredDimension(chosenDimension, chosenDimension);
	}

	private int chooseDimension(int aMode, int aSize) {
		if (aMode == MeasureSpec.AT_MOST || aMode == MeasureSpec.EXACTLY) {
			return aSize;
		} else { // (modeWidth == MeasureSpec.UNSPECIFIED)
			return DefaultSize;
		}
	}

	@Override
	protected void onSizeChanged(int aNewWidth, int aNewHeight, int aOldWidth, int aOldHeight) {
		Log.d(TAG, "Size changed to " + aNewWidth + "x" + aNewHeight);

		RegenerateBackground();
		SizeSet = true;
	}

	@Override
	protected void onDraw(Canvas aCanvas) {
		DrawBackground(aCanvas);

		// Scaling by the width lets later drawing use coordinates from 0 to 1 across the square
		// view.
		float scale = getWidth();
		aCanvas.save();
		aCanvas.scale(scale, scale);
		if (SensorMonitor != null) {
			SensorMonitor.GetSensorValues(SensorValues);
		}
		// Each draw moves the values one step, and MovePitchRollAzimuth calls invalidate while
		// anything changes, so the draws repeat until all three values are within 0.1 of their
		// targets.
		if (PitchIncorrect() || RollIncorrect() || AzimuthIncorrect()) {
			MovePitchRollAzimuth();
		}
	}

	// ====================================================================
//
// Initialization

	// Software layer is set via reflection so older platforms without setLayerType still work
	private void init(Context aContext, AttributeSet aAttributeSet) {
		if (aContext != null) {
			myContext = aContext;
		}
		try {
			// setLayerType is looked up at run time, so the view still builds where the method
			// does not exist.
			Method method = getClass().getMethod("setLayerType", int.class, Paint.class);
			method.invoke(this, View.LAYER_TYPE_SOFTWARE, null);
		} catch (NoSuchMethodException nsme) {
			// Not available on lower versions.
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}

		// SurfaceView does not call onDraw by default; without this line the smoothing and alarm
		// logic would never run.
		setWillNotDraw(false);
		initDrawingTools();
	}

	private void initDrawingTools() {
	}

	// ====================================================================

	private void MovePitchRollAzimuth() {
		boolean ischanged = false;
		// Roll
		float rolldiff = CurRoll - CorFilRoll;
		float rolldiffabs = Math.abs(rolldiff);
		// A gap of 0.5 or more closes by a fifth: roll 10 toward a target of 0 becomes 8, then
		// 6.4. A gap from 0.1 to 0.5 moves by a fixed 0.1: 0.3 becomes 0.2, then 0.1. Smaller gaps
		// are left alone.
		if (rolldiffabs >= 0.1f) {
			ischanged = true;
			if (rolldiffabs < 0.5f) {
				CurRoll -= (rolldiff / rolldiffabs / 10);
			} else {
				CurRoll -= (rolldiff / 5);
			}
		}
		// Pitch
		float pitchdiff = CurPitch - CorFilPitch;
		float pitchdiffabs = Math.abs(pitchdiff);
		if (pitchdiffabs >= 0.1f) {
			ischanged = true;
			if (pitchdiffabs < 0.5f) {
				CurPitch -= (pitchdiff / pitchdiffabs / 10);
			} else {
				CurPitch -= (pitchdiff / 5);
			}
		}

		// Azimuth
		float azimuthdiff = AngleDifferenceDeg(CurAzimuth, CorFilAzimuth);
		// The gap is measured the short way around the circle: a current value of 350 with a
		// target of 10 gives a gap of -20, so azimuth moves up by 4 to 354 rather than down
		// through 180.
		float azimuthdiffabs = Math.abs(azimuthdiff);
		if (azimuthdiffabs >= 0.1f) {
			// Shift rotation angle in correct direction
			ischanged = true;
			if (azimuthdiffabs < 0.5f) {
				CurAzimuth -= (azimuthdiff / azimuthdiffabs / 10);
			} else {
				CurAzimuth -= (azimuthdiff / 5);
			}
		}

		// Keeps azimuth within 0 to 360 after a step crosses north, so 358 + 4 becomes 2.
		if (CurAzimuth < 0)
			CurAzimuth += 360;
		else if (CurAzimuth >= 360)
			CurAzimuth -= 360;

		if (CurRoll > MaxRoll)
			CurRoll = MaxRoll;
		else if (CurRoll < -MaxRoll)
			CurRoll = -MaxRoll;
		if (CurPitch > MaxPitch)
			CurPitch = MaxPitch;
		else if (CurPitch < -MaxPitch)
			CurPitch = -MaxPitch;

		// Roll Warning Handling
		if (Math.abs(CurRoll) >= AlarmRoll) {
			RollValueType = ALARM;
			// The alarm starts only if it is not already playing, so a looping alarm is never
			// restarted from the beginning.
			if (AlarmPlayer != null && AlarmPlayer.isPlaying() == false) {
				if (EnableAlarmSound)
					AlarmPlayer.start();
			}
		} else if (Math.abs(CurRoll) >= WarningRoll) {
			RollValueType = WARN;
			// The warning plays only when roll comes up from NORMAL; staying in WARN, or dropping
			// from ALARM to WARN, does not play it again.
			if (PrevRollValueType < WARN) {
				if (WarnPlayer != null && EnableWarnSound) {
					WarnPlayer.start();
				}
			}
			if (AlarmPlayer != null && AlarmPlayer.isPlaying() == true) {
				// Pitch has not been judged yet in this step, so the previous pitch state decides
				// whether pitch still needs the alarm.
				if (PrevPitchValueType != ALARM) {
					AlarmPlayer.pause();
				}
			}
		} else {
			RollValueType = NORMAL;
			if (AlarmPlayer != null && AlarmPlayer.isPlaying() == true) {
				if (PrevPitchValueType != ALARM) {
					AlarmPlayer.pause();
				}
			}
		}
		// The saved state is used on the next call to detect entry into WARN.
		PrevRollValueType = RollValueType;

		// Pitch Warning handling
		if (Math.abs(CurPitch) >= AlarmPitch) {
			PitchValueType = ALARM;
			if (AlarmPlayer != null && AlarmPlayer.isPlaying() == false) {
				if (EnableAlarmSound)
					AlarmPlayer.start();
			}
		} else if (Math.abs(CurPitch) >= WarningPitch) {
			PitchValueType = WARN;
			if (PrevPitchValueType < WARN) {
				if (WarnPlayer != null && EnableWarnSound) {
					WarnPlayer.start();
				}
			}
			if (AlarmPlayer != null && AlarmPlayer.isPlaying() == true) {
				// Roll was judged earlier in this step, so its current state decides whether the
				// alarm must keep playing.
				if (RollValueType != ALARM) {
					AlarmPlayer.pause();
				}
			}
		} else {
			PitchValueType = NORMAL;
			if (AlarmPlayer != null && AlarmPlayer.isPlaying() == true) {
				if (RollValueType != ALARM) {
					AlarmPlayer.pause();
				}
			}
		}
		PrevPitchValueType = PitchValueType;

		// Redrawing only on movement ends the onDraw loop once every value has settled.
		if (ischanged) {
			invalidate();
		}
	}

	public void SetCurRollPitchAsZero() {
		// The zero point is the last raw reading stored in SensorValues. The new targets take
		// effect on the next SetSensorValues call.
		ZeroRoll = SensorValues[0]; // Value as defalut view
		ZeroPitch = SensorValues[1]; // Value as defalut view
		Log.d(TAG, "Calibrated: ZeroRoll:" + ZeroRoll + " ZeroPitch:" + ZeroPitch);
		RegenerateBackground();
		invalidate();
	}

	public void ResetZero() {
		ZeroPitch = 0;
		ZeroRoll = 0;
		Log.d(TAG, "Calibration Reset");
		RegenerateBackground();
		invalidate();
	}

	public void SetWarningTone(String URI) {
		// The old player is stopped and released before a new one is made. If the new URI cannot
		// be prepared, no warning sound plays until another tone is set or the view is reattached.
		WarnUri = Uri.parse(URI);
		if (WarnPlayer != null) {
			if (WarnPlayer.isPlaying())
				WarnPlayer.pause();
			WarnPlayer.stop();
			WarnPlayer.release();
			WarnPlayer = null;
		}
		WarnPlayer = new MediaPlayer();
		WarnPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
		try {
			WarnPlayer.setDataSource(myContext, WarnUri);
			WarnPlayer.prepare();
			WarnPlayer.setLooping(false);
		} catch (Exception e) {
			WarnPlayer.release();
			WarnPlayer = null;
			Log.e(TAG, "Error playing Warning audio resource");
		}
	}

	public void SetAlarmTone(String URI) {
		AlarmUri = Uri.parse(URI);
		if (AlarmPlayer != null) {
			if (AlarmPlayer.isPlaying())
				AlarmPlayer.pause();
			AlarmPlayer.stop();
			AlarmPlayer.release();
			AlarmPlayer = null;
		}
		AlarmPlayer = new MediaPlayer();
		AlarmPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
		try {
			AlarmPlayer.setDataSource(myContext, AlarmUri);
			AlarmPlayer.prepare();
			AlarmPlayer.setLooping(true);
		} catch (Exception e) {
			AlarmPlayer.release();
			AlarmPlayer = null;
			Log.e(TAG, "Error playing Alarm audio resource");
		}
	}

	public void SetEnableSounds(boolean Warn, boolean Alarm) {
		EnableWarnSound = Warn;
		EnableAlarmSound = Alarm;
	}

	/**
	 * The whole-degree arguments are stored as floats and compared with absolute roll and pitch on
	 * the next movement step.
	 */
	public void SetWarningAlarmLevels(int aWarnRoll, int aWarnPitch, int aAlarmRoll, int aAlarmPitch) {
		WarningRoll = aWarnRoll;
		WarningPitch = aWarnPitch;
		AlarmRoll = aAlarmRoll;
		AlarmPitch = aAlarmPitch;
	}

	public void SetSensorValues(float aRoll, float aPitch, float aAzimuth) {
		SensorValues[0] = aRoll;
		SensorValues[1] = aPitch;
		SensorValues[2] = aAzimuth;
		// For example, a raw roll of 5 with ZeroRoll at 2 gives a target of 3.
		CorFilRoll = SensorValues[0] - ZeroRoll;
		CorFilPitch = SensorValues[1] - ZeroPitch;
		CorFilAzimuth = SensorValues[2] - ZeroAzimuth;
		if (RollIncorrect() || PitchIncorrect() || AzimuthIncorrect()) {
			invalidate();
		}
	}

	private boolean RollIncorrect() {
		// The 0.1 tolerance matches the movement threshold, so a redraw is requested only when
		// MovePitchRollAzimuth has something to move.
		return Math.abs(CurRoll - CorFilRoll) > 0.1f;
	}

	private boolean PitchIncorrect() {
		return Math.abs(CurPitch - CorFilPitch) > 0.1f;
	}

	private boolean AzimuthIncorrect() {
		return Math.abs(CurAzimuth - CorFilAzimuth) > 0.1f;
	}

	public void SetSensorMonitor(SensorMon aSensorMonitor) {
		SensorMonitor = aSensorMonitor;
	}

	// Difference of two angles normalized to the range -180..180
	private float AngleDifferenceDeg(float angle1, float angle2) {

		// For example, 350 - 10 = 340 becomes -20. Only one correction of 360 is applied, so the
		// result falls within -180 to 180 only when the raw difference is within -540 to 540.
		float diff = (angle1 - angle2);
		if ((diff) > 180)
			return diff - 360;
		else if ((diff) < -180)
			return diff + 360;
		else
			return diff;
	}

	// ====================================================================

	private void DrawBackground(Canvas aCanvas) {
	}

	private void RegenerateBackground() {
	}

	public void onProviderDisabled(String aProvider) {
	}

	public void onProviderEnabled(String aProvider) {
	}

	public void onStatusChanged(String aProvider, int aStatus, Bundle aExtras) {
	}

}
