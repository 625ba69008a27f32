/*
 * Tests the level meter screen with steady accelerometer readings. tilt fills the averaging bubble
 * and lets the refresh loop run, and the tests then read the angle text, its colour and the bubble
 * point's position. The first test also checks that a paused screen no longer updates and that
 * destroying it unregisters the bubble. The second test checks that a small tilt is stored as zero
 * and kept for a new screen, that a larger tilt is refused, and that a long click clears the zero.
 */
package com.velradex.satellitedirector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.hardware.Sensor;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Job 5: the level meter. */
@RunWith(RobolectricTestRunner.class)
public class LevelMeterTest {
    /**
     * The colour the angle text takes when both axes read 0°.
     */
    static final int GREEN = Color.rgb(32, 255, 32);

    @Before
    public void setUp() {
        Phone.addSensors();
    }

    /** Fills Bubble's 20-value average with one steady reading, then lets the refresh loop run. */
    static void tilt(float x, float y) {
        Phone.send(Sensor.TYPE_ACCELEROMETER, 20, x, y, 9f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    static TextView angle(LevelMeter meter) {
        return meter.findViewById(R.id.angleTest);
    }

    @Test
    public void readingsMoveTextColourAndPointsUntilPaused() {
        ActivityController<LevelMeter> controller = Robolectric.buildActivity(LevelMeter.class).setup();
        LevelMeter meter = controller.get();
        tilt(4.91f, 0f);
        assertEquals("x: 30°\ny: 0°", angle(meter).getText().toString());
        assertEquals(Color.WHITE, angle(meter).getCurrentTextColor());
        View bar = meter.findViewById(R.id.bubble_horizontal);
        View point = meter.findViewById(R.id.bubble_point_horizontal);
        // The x at which the point sits centred on the bar. The width halves use integer division,
        // which the 0.5 tolerance below absorbs.
        float centred = bar.getX() + bar.getWidth() / 2 - point.getWidth() / 2;
        // A 30° tilt must move the point more than a fifth of the bar's width to the right of
        // centre.
        assertTrue(point.getX() > centred + bar.getWidth() / 5);

        tilt(0f, 0f);
        assertEquals("x: 0°\ny: 0°", angle(meter).getText().toString());
        assertEquals(GREEN, angle(meter).getCurrentTextColor());
        // Level again, the point returns to the centre within half a pixel.
        assertEquals(centred, point.getX(), 0.5f);

        controller.pause();
        // While paused, a new tilt leaves the text at its last value.
        tilt(4.91f, 0f);
        assertEquals("x: 0°\ny: 0°", angle(meter).getText().toString());
        controller.stop().destroy();
        // After destroy, the bubble must no longer be a sensor listener.
        assertFalse(shadowOf(Phone.sensorManager()).hasListener(meter.bubble));
    }

    @Test
    public void calibrationIsStoredRefusedWhenTiltedAndReset() {
        LevelMeter meter = Robolectric.buildActivity(LevelMeter.class).setup().get();
        tilt(0.5f, -0.3f);
        // A small tilt of 0.5 and -0.3 is accepted as the new zero, and the same reading then
        // shows 0° in green.
        meter.findViewById(R.id.calibrateBtn).performClick();
        assertEquals(meter.getString(R.string.calibrate_ok), ShadowToast.getTextOfLatestToast());
        tilt(0.5f, -0.3f);
        assertEquals("x: 0°\ny: 0°", angle(meter).getText().toString());
        assertEquals(GREEN, angle(meter).getCurrentTextColor());

        // A new screen starts with the stored zero, as the 3° reading below relies on.
        LevelMeter reopened = Robolectric.buildActivity(LevelMeter.class).setup().get();
        tilt(1f, -0.3f);
        reopened.findViewById(R.id.calibrateBtn).performClick();
        // A reading of 1 is refused, and the earlier zero of 0.5 stays in force.
        assertEquals(meter.getString(R.string.calibrate_error), ShadowToast.getTextOfLatestToast());
        tilt(1f, -0.3f);
        assertEquals("x: 3°\ny: 0°", angle(reopened).getText().toString());   // still relative to 0.5

        // A long click removes the stored zero.
        reopened.findViewById(R.id.calibrateBtn).performLongClick();
        assertEquals(meter.getString(R.string.calibrate_reset), ShadowToast.getTextOfLatestToast());
        tilt(1f, 0f);
        // Without the zero, the same reading of 1 shows 6°, where it showed 3° relative to 0.5.
        assertEquals("x: 6°\ny: 0°", angle(reopened).getText().toString());
    }
}
