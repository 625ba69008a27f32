/*
 * Calibration screen that shows an animated GIF and three face images whose opacity tracks the
 * accuracy reported for the magnetic and accelerometer sensors. The listener is registered only
 * while the activity is resumed. Each accuracy callback sets a quality text, fades in one face and
 * shows the close button only at medium accuracy or better. High accuracy unregisters the listener
 * and closes the screen after two seconds.
 */
package com.velradex.satellitedirector.activities;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.felipecsl.gifimageview.library.GifImageView;
import com.velradex.satellitedirector.R;

import java.io.IOException;
import java.io.InputStream;

public class CalibrateActivity extends AppCompatActivity   implements SensorEventListener {

    protected Sensor _acceloremeter = null;
    protected Sensor _magnetField = null;
    protected SensorManager _sMan = null;
    protected GifImageView _calibrateGif = null;
    protected ImageView _smily_gut =null;
    protected ImageView _smily_mittel =null;
    protected ImageView _smily_schlecht =null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calibrate);
        this._sMan= (SensorManager)  getSystemService(Context.SENSOR_SERVICE);
        this._magnetField = _sMan.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        this._acceloremeter = _sMan.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        _smily_gut = (ImageView) findViewById(R.id.smiliyGut);
        _smily_mittel = (ImageView) findViewById(R.id.smiliyMittel);
        _smily_schlecht = (ImageView) findViewById(R.id.smiliySchlecht);
        // Starts with only the bad face visible until the first accuracy report.
        _smily_gut.setAlpha(0.0f);
        _smily_mittel.setAlpha(0.0f);
        _smily_schlecht.setAlpha(1.0f);
        _calibrateGif = (GifImageView) findViewById(R.id.gifImageView);
        try {
            byte[] bytes;
            InputStream is;
            is = getAssets().open("unnamed.gif");
            // The asset is read in one call into a buffer sized by available(). On an IOException
            // the trace is printed and no animation starts.
            bytes = new byte[is.available()];
            is.read(bytes);
            is.close();
            _calibrateGif.setBytes(bytes);
            _calibrateGif.startAnimation();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        _sMan.unregisterListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both sensors share this listener, so accuracy reports from either one drive the same
        // indicator, and the latest report wins.
        _sMan.registerListener(this, _magnetField, SensorManager.SENSOR_DELAY_NORMAL);
        _sMan.registerListener(this, _acceloremeter, SensorManager.SENSOR_DELAY_NORMAL);
    }

    /**
     * Sensor readings are ignored; this screen reacts only to accuracy changes.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {

    }

    /**
     * Handler of the close button, bound by name in the layout.
     */
    public void OnClick(View view) {
        this.finish();
    }

    /**
     * LOW, NO_CONTACT and UNRELIABLE show the bad face, MEDIUM shows the middle one, and HIGH or
     * any other value shows the good one. The three faces fade over 500 ms to 1 or 0, so one ends
     * fully visible. LOW shows the bad face even though its text reads sufficient.
     */
    void setAccuracyIndicator(int accuracy){
        float bad = 0;
        float medium = 0;
        float good = 0;
        switch (accuracy) {
            case SensorManager.SENSOR_STATUS_ACCURACY_LOW:
            case SensorManager.SENSOR_STATUS_NO_CONTACT:   /* -1: */
            case SensorManager.SENSOR_STATUS_UNRELIABLE: /* 0: */
                bad = 1;
                break;
            case SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM:
                medium = 1;
                break;
            case SensorManager.SENSOR_STATUS_ACCURACY_HIGH:
            default:
                good = 1;
                break;
        }

        ObjectAnimator objectAnimatorOut = ObjectAnimator.ofFloat(_smily_schlecht, View.ALPHA, bad);
        ObjectAnimator objectAnimatorMittel = ObjectAnimator.ofFloat(_smily_mittel, View.ALPHA, medium);
        ObjectAnimator objectAnimatorIn = ObjectAnimator.ofFloat(_smily_gut, View.ALPHA, good);
        objectAnimatorOut.setDuration(500);
        objectAnimatorMittel.setDuration(500);
        objectAnimatorIn.setDuration(500);
        objectAnimatorOut.start();
        objectAnimatorMittel.start();
        objectAnimatorIn.start();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // The accuracy values are NO_CONTACT -1, UNRELIABLE 0, LOW 1, MEDIUM 2 and HIGH 3.
        TextView tv = findViewById(R.id.txtQuality);
        switch (accuracy) {
            case SensorManager.SENSOR_STATUS_NO_CONTACT:   /* -1: */
                tv.setText(R.string.accuracy_bad);
                break;
            case SensorManager.SENSOR_STATUS_UNRELIABLE: /* 0: */
                tv.setText(R.string.accuracy_bad);
                break;
            case SensorManager.SENSOR_STATUS_ACCURACY_LOW:
                tv.setText(R.string.accuracy_sufficient);
                break;
            case SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM:
                tv.setText(R.string.accuracy_ok);
                break;
            case SensorManager.SENSOR_STATUS_ACCURACY_HIGH:
                tv.setText(R.string.accuracy_perfect);
                // Created on the main thread, so finish runs there after 2000 ms.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        finish();
                    }
                }, 2000);

                 // Stops further accuracy reports so the indicator stays on the good face while
                 // the screen waits to close.
                 _sMan.unregisterListener(this);
                break;
        }
        setAccuracyIndicator(accuracy);
        Button closeButton = (Button) findViewById(R.id.button3);
        // Values 1, 0 and -1 hide the button, so the user cannot leave through it until accuracy
        // reaches MEDIUM.
        if (accuracy < SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM) {
                closeButton.setVisibility(View.INVISIBLE);
        } else {
            closeButton.setVisibility(View.VISIBLE);
        }
    }

}
