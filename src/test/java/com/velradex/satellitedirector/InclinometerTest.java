/*
 * Exercises the inclinometer screen with accelerometer readings built from a wanted roll and
 * pitch. start accepts the terms dialog where it appears. lean sends the reading and draws the
 * view repeatedly, and field reads the view's private values by reflection. drawnTexts records the
 * strings drawn with drawPosText, and openMenu and confirm stand in for the user on menu and
 * dialogs. The tests cover the angles and the hiding action bar, the stored terms, calibration and
 * fixed orientation from the menu, the warning and alarm bands, and the camera preview across a
 * pause.
 */
package com.velradex.satellitedirector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.os.Looper;
import android.view.Menu;

import androidx.appcompat.view.menu.MenuBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Job 6: the inclinometer, its terms dialog and its menu; and the camera inclinometer's preview. */
@RunWith(RobolectricTestRunner.class)
public class InclinometerTest {
    /**
     * Values the view's RollValueType and PitchValueType fields are expected to hold for the
     * normal, warning and alarm bands.
     */
    static final int NORMAL = 0, WARN = 1, ALARM = 2;

    @Before
    public void setUp() {
        Phone.addSensors();
    }

    /** Starts the screen and accepts the terms where they are asked for. */
    static InclinometerActivity start() {
        InclinometerActivity activity = Robolectric.buildActivity(InclinometerActivity.class).setup().get();
        // The terms are asked for only until they are accepted, so a missing or hidden dialog
        // means there is nothing to click.
        Dialog terms = ShadowDialog.getLatestDialog();
        if (terms != null && terms.isShowing()) {
            ((AlertDialog) terms).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Runs the work the click posted, so the screen is ready before the test goes on.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    /** Held upright, tilted sideways by roll and backwards by pitch degrees; the view then draws until it settles. */
    static Inclinometer lean(InclinometerActivity activity, double roll, double pitch) {
        // Gravity of 9.81 is split so that x² + y² + z² stays 9.81²: x carries sin(roll), z
        // carries sin(pitch) and y the rest. For roll 12 and pitch 8 that gives about 2.04, 9.50
        // and 1.37. The square root needs cos²(roll) ≥ sin²(pitch), which every tilt used here
        // meets.
        double r = Math.toRadians(roll), p = Math.toRadians(pitch);
        Phone.send(Sensor.TYPE_ACCELEROMETER, 400, (float) (9.81 * Math.sin(r)),
                (float) (9.81 * Math.sqrt(Math.cos(r) * Math.cos(r) - Math.sin(p) * Math.sin(p))), (float) (9.81 * Math.sin(p)));
        Inclinometer view = activity.findViewById(R.id.Inclinometer);
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 200; frame++) {
            view.draw(canvas);
        }
        return view;
    }

    static float field(Inclinometer view, String name) {
        // Reads a private field by its exact name and widens it through Number, so int and float
        // fields both come back as float.
        return ((Number) ReflectionHelpers.getField(view, name)).floatValue();
    }

    /** The texts that the view places glyph by glyph in one frame. */
    static List<String> drawnTexts(Inclinometer view) {
        List<String> texts = new ArrayList<>();
        // A canvas subclass whose drawPosText only records the string, so only texts drawn through
        // that call are collected.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawPosText(String text, float[] pos, Paint paint) {
                texts.add(text);
            }
        });
        return texts;
    }

    static Menu openMenu(InclinometerActivity activity) {
        // A MenuBuilder stands in for the action bar's menu. Calling create and then prepare
        // follows the framework's order, so visibility and titles set while preparing are visible
        // to the test.
        Menu menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        return menu;
    }

    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rollAndPitchFollowTheTiltAndTheBarHides() {
        InclinometerActivity activity = start();
        Inclinometer view = lean(activity, 12, 8);
        assertEquals(12f, field(view, "CurRoll"), 0.2f);
        assertEquals(8f, field(view, "CurPitch"), 0.2f);
        // Leaning again to 12° and 15° must draw each value once, each with a minus sign.
        List<String> texts = drawnTexts(lean(activity, 12, 15));
        assertEquals(1, Collections.frequency(texts, "-12"));
        assertEquals(1, Collections.frequency(texts, "-15"));

        assertTrue(activity.getSupportActionBar().isShowing());
        // After 5 s the action bar has hidden itself, and opening the menu brings it back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(activity.getSupportActionBar().isShowing());
        openMenu(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportActionBar().isShowing());
    }

    @Test
    public void termsAreStoredOnlyByOk() {
        InclinometerActivity declined = Robolectric.buildActivity(InclinometerActivity.class).setup().get();
        AlertDialog terms = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Satellite Director v1.0", shadowOf(terms).getTitle().toString());
        // Declining the terms ends the screen and, as the next screen shows, stores nothing.
        terms.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(declined.isFinishing());

        Robolectric.buildActivity(InclinometerActivity.class).setup();
        Dialog again = ShadowDialog.getLatestDialog();
        // The second screen asks again with a new dialog, since nothing was stored on declining.
        assertTrue(again != terms && again.isShowing());
        ((AlertDialog) again).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Robolectric.buildActivity(InclinometerActivity.class).setup();
        // After OK, a third screen shows no dialog: the latest dialog is still the accepted one
        // and it is no longer showing.
        assertSame(again, ShadowDialog.getLatestDialog());
        assertFalse(again.isShowing());
    }

    @Test
    public void menuCalibratesResetsAndFixesTheOrientation() {
        InclinometerActivity activity = start();
        lean(activity, 10, 5);
        Menu menu = openMenu(activity);
        // Before any zero is set, only the calibrate entry is offered, not the reset.
        assertTrue(menu.findItem(R.id.menu_calib).isVisible());
        assertFalse(menu.findItem(R.id.menu_reset_calib).isVisible());

        shadowOf(activity).clickMenuItem(R.id.menu_calib);
        // Confirming calibration locks portrait and takes the current tilt as zero, so the same
        // lean of 10° and 5° then reads 0° and 0°.
        confirm();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        Inclinometer view = lean(activity, 10, 5);
        assertEquals(0f, field(view, "CurRoll"), 0.2f);
        assertEquals(0f, field(view, "CurPitch"), 0.2f);
        menu = openMenu(activity);
        assertFalse(menu.findItem(R.id.menu_calib).isVisible());
        assertTrue(menu.findItem(R.id.menu_reset_calib).isVisible());
        assertFalse(menu.findItem(R.id.menu_fix_orient).isVisible());   // no turning while the zero holds

        shadowOf(activity).clickMenuItem(R.id.menu_reset_calib);
        confirm();
        // Resetting frees the orientation again, and the same lean reads its full 10° roll once
        // more.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
        lean(activity, 10, 5);
        // The view object from the earlier lean is still the one on screen, so its fields show the
        // new reading.
        assertEquals(10f, field(view, "CurRoll"), 0.2f);
        assertTrue(openMenu(activity).findItem(R.id.menu_calib).isVisible());

        // The orientation entry toggles between portrait and unspecified, and its title names the
        // action that the next click will take.
        shadowOf(activity).clickMenuItem(R.id.menu_fix_orient);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertEquals("Auto orientation", openMenu(activity).findItem(R.id.menu_fix_orient).getTitle().toString());
        shadowOf(activity).clickMenuItem(R.id.menu_fix_orient);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
        assertEquals("Fix orientation", openMenu(activity).findItem(R.id.menu_fix_orient).getTitle().toString());
    }

    @Test
    public void warningAndAlarmBandsFollowTheLevels() {
        InclinometerActivity activity = start();
        // the default levels: roll warns from 20° and alarms from 30°, pitch from 40° and 50°
        double[][] tilts = {{10, 0, NORMAL, NORMAL}, {25, 0, WARN, NORMAL}, {35, 0, ALARM, NORMAL},
                {0, 45, NORMAL, WARN}, {0, 55, NORMAL, ALARM}};
        // Each row holds roll, pitch and the expected roll and pitch bands. With the default
        // levels, 25° roll lies between 20 and 30 and warns, 35° is past 30 and alarms, and 45°
        // and 55° pitch land in the warning and alarm bands the same way.
        for (double[] tilt : tilts) {
            Inclinometer view = lean(activity, tilt[0], tilt[1]);
            // Compared as doubles with no tolerance, so the field must hold exactly the band code
            // whatever its numeric type.
            assertEquals(tilt[2], ((Number) ReflectionHelpers.getField(view, "RollValueType")).doubleValue(), 0);
            assertEquals(tilt[3], ((Number) ReflectionHelpers.getField(view, "PitchValueType")).doubleValue(), 0);
        }
    }

    @Test
    public void cameraPreviewSurvivesAPauseAndANewSurface() {
        // The preview is built without an activity, and the layout gives it a 300 by 500 size to
        // choose a preview size for.
        CamPreview preview = new CamPreview(Phone.context());
        preview.layout(0, 0, 300, 500);
        // The test calls the SurfaceHolder callback itself to open the camera and start the
        // preview.
        preview.surfaceCreated(preview.getHolder());
        Camera camera = ReflectionHelpers.getField(preview, "mCamera");
        assertTrue(shadowOf(camera).isPreviewing());
        Camera.Parameters parameters = camera.getParameters();
        // The chosen preview size must be one that the camera lists as supported.
        assertTrue(parameters.getSupportedPreviewSizes().contains(parameters.getPreviewSize()));

        preview.onPause();
        preview.surfaceDestroyed(preview.getHolder());
        // A pause followed by a lost and a new surface must leave the camera previewing again.
        preview.surfaceCreated(preview.getHolder());
        Camera reopened = ReflectionHelpers.getField(preview, "mCamera");
        assertTrue(shadowOf(reopened).isPreviewing());
    }
}
