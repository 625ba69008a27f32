/*
 * Drives the compass calibration screen through Robolectric, with sensors that the test feeds by
 * hand. One test checks that the GIF is turned into a running animation and that the close button
 * ends the screen. The other reports each magnetometer accuracy in turn and checks the text, the
 * single opaque face and the button's visibility, then the delayed close after high accuracy.
 */
package com.velradex.satellitedirector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Animatable;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.felipecsl.gifimageview.library.GifImageView;
import com.velradex.satellitedirector.activities.CalibrateActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/** Job 4: the compass calibration screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)   // the framework decodes the GIF into an animation here
public class CalibrateTest {
    CalibrateActivity calibrate;

    @Before
    public void setUp() {
        // The screen looks up its sensors when it starts, so they have to exist before
        // buildActivity.
        Phone.addSensors();
        calibrate = Robolectric.buildActivity(CalibrateActivity.class).setup().get();
    }

    @Test
    public void showsTheAnimationAndItsButtonCloses() {
        GifImageView gif = calibrate.findViewById(R.id.gifImageView);
        assertTrue(gif.getDrawable() instanceof Animatable);
        assertTrue(((Animatable) gif.getDrawable()).isRunning());
        // Medium accuracy makes the close button visible, as the table below expects, before it is
        // clicked.
        Phone.reportAccuracy(SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM);
        calibrate.findViewById(R.id.button3).performClick();
        assertTrue(calibrate.isFinishing());
    }

    @Test
    public void accuracyShowsItsTextFaceAndButton() {
        // Each row holds the reported accuracy, the expected text, the face that must be fully
        // opaque and the expected button visibility. Unreliable and low both show the bad face and
        // keep the button hidden.
        Object[][] cases = {
                {SensorManager.SENSOR_STATUS_UNRELIABLE, "Accuracy: bad", R.id.smiliySchlecht, View.INVISIBLE},
                {SensorManager.SENSOR_STATUS_ACCURACY_LOW, "Accuracy: sufficient", R.id.smiliySchlecht, View.INVISIBLE},
                {SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM, "Accuracy: good", R.id.smiliyMittel, View.VISIBLE},
                {SensorManager.SENSOR_STATUS_ACCURACY_HIGH, "Accuracy: perfect", R.id.smiliyGut, View.VISIBLE},
        };
        int[] faces = {R.id.smiliyGut, R.id.smiliyMittel, R.id.smiliySchlecht};
        for (Object[] c : cases) {
            Phone.reportAccuracy((Integer) c[0]);
            // Lets the main looper run 600 ms of posted work so the screen has applied the new
            // accuracy before the checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            assertEquals(c[1], ((TextView) calibrate.findViewById(R.id.txtQuality)).getText().toString());
            assertEquals(c[3], calibrate.findViewById(R.id.button3).getVisibility());
            for (int face : faces) {
                // Exactly one face may be at alpha 1, and every other face must be at 0, within
                // 0.01.
                assertEquals(face == (Integer) c[2] ? 1f : 0f, ((ImageView) calibrate.findViewById(face)).getAlpha(), 0.01f);
            }
        }
        assertFalse(calibrate.isFinishing());   // high accuracy closes the screen after 2 s
        // The loop already idled 600 ms after the high report, and 600 + 1400 = 2000 ms reaches
        // the 2 s close.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertTrue(calibrate.isFinishing());
    }
}
