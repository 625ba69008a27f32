/*
 * Tests the satellite finder and the selection screen, and the azimuth and version rules they
 * depend on, with sensors added and GPS on at a known fix. Helpers start the finder and let posted
 * work run, read a text, fetch a map from its view, and hand the finder a chosen satellite as an
 * activity result. The tests cover heading and position display, the missing-provider error, a
 * denied permission, the dial angle after a pause, the selection list, the turn instructions, the
 * satellite kept across restarts, calibration starts and hardware acceleration by version.
 */
package com.velradex.satellitedirector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Looper;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.CameraPosition;
import com.velradex.satellitedirector.activities.CalibrateActivity;
import com.velradex.satellitedirector.globals.Settings;
import com.velradex.satellitedirector.helpers.Position;
import com.velradex.satellitedirector.helpers.Satellite;
import com.velradex.satellitedirector.helpers.SatellitePosition;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Jobs 2 and 3: the satellite finder and the satellite selection, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class SatFinderTest {

    @Before
    public void setUp() {
        Phone.addSensors();
        Phone.gpsOn();
    }

    static ActivityController<SatFinderMainActivity> startFinder() {
        ActivityController<SatFinderMainActivity> finder = Robolectric.buildActivity(SatFinderMainActivity.class).setup();
        // Runs posted work such as the map becoming ready, so tests start from a settled screen.
        shadowOf(Looper.getMainLooper()).idle();
        return finder;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static GoogleMap map(Activity activity, int id) {
        // The array carries the map out of the lambda. Idling delivers the callback, and the
        // result stays null if it never came.
        final GoogleMap[] map = new GoogleMap[1];
        ((MapView) activity.findViewById(id)).getMapAsync(m -> map[0] = m);
        shadowOf(Looper.getMainLooper()).idle();
        return map[0];
    }

    static void choose(SatFinderMainActivity finder, String name) {
        // Builds the result the selection screen would return and delivers it under
        // SELECT_SAT_DIALOG with RESULT_OK.
        Intent result = new Intent().putExtra("MESSAGE_SELECTED_SATELLITE", Satellite.find(name));
        shadowOf(finder).callOnActivityResult(SatFinderMainActivity.SELECT_SAT_DIALOG, Activity.RESULT_OK, result);
    }

    @Test
    public void finderShowsHeadingAndPositionAndItsMapFollows() {
        SatFinderMainActivity finder = startFinder().get();
        Phone.turnTo(100.5);
        assertEquals("100°", text(finder, R.id.txtGrad));
        // Coordinates are shown with three decimals, so 48.1 reads 48.100.
        assertEquals("48.100", text(finder, R.id.txtBreitengradVal));
        assertEquals("11.600", text(finder, R.id.txtLaengengradVal));

        shadowOf(Phone.locationManager()).simulateLocation(Phone.location(47.5, 12.25));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("47.500", text(finder, R.id.txtBreitengradVal));
        CameraPosition camera = map(finder, R.id.satFinderMapView).getCameraPosition();
        assertEquals(47.5, camera.target.latitude, 1e-9);
        assertEquals(12.25, camera.target.longitude, 1e-9);
        // The finder's map turns with the heading as well as following the fix: a bearing of 100
        // for a 100.5 heading.
        assertEquals(100f, camera.bearing, 0f);
    }

    @Test
    public void finderWithoutLocationProviderShowsTheError() {
        Phone.locationOff();
        SatFinderMainActivity finder = startFinder().get();
        assertEquals(View.VISIBLE, finder.findViewById(R.id.idErrorText).getVisibility());
        // With no provider, the error text replaces the position block.
        assertEquals(finder.getString(R.string.error_msg_no_pos), text(finder, R.id.idErrorText));
        assertEquals(View.GONE, finder.findViewById(R.id.layoutPosition).getVisibility());
    }

    @Test
    public void deniedLocationIsNotAskedForAgainOnResume() {
        // Denying fine location makes the finder ask for it at start, under the request code
        // checked below.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<SatFinderMainActivity> finder = startFinder();
        ShadowActivity.PermissionsRequest asked = shadowOf(finder.get()).getLastRequestedPermission();
        assertEquals(1966, asked.requestCode);
        finder.get().onRequestPermissionsResult(1966, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        finder.pause().resume();
        // Answering with a denial and then pausing and resuming must not ask again: the last
        // request is still the same object.
        assertSame(asked, shadowOf(finder.get()).getLastRequestedPermission());
    }

    @Test
    public void compassAngleStartsAnewAfterAPausePastNorth() {
        ActivityController<SatFinderMainActivity> finder = startFinder();
        Phone.turnTo(100.5);   // from 0 to 100 counts as past north: the dial's angle is -260
        finder.pause().resume();
        Phone.turnTo(102.5);
        RotateAnimation rotation = (RotateAnimation) finder.get().findViewById(R.id.comapssView).getAnimation();
        float turned = ReflectionHelpers.<Float>getField(rotation, "mFromDegrees");
        // Maps any angle into 0 to 360, so a from-angle of -102 reads 258. The dial therefore
        // starts from minus the new heading, not from the earlier running total.
        assertEquals(360f - 102f, (turned % 360 + 360) % 360, 1f);
    }

    @Test
    public void selectedSatelliteIsShownAndCancelKeepsIt() {
        SatFinderMainActivity finder = startFinder().get();
        Phone.turnTo(100.5);
        finder.findViewById(R.id.btnSatSelect).performClick();
        ShadowActivity.IntentForResult request = shadowOf(finder).getNextStartedActivityForResult();
        assertEquals(SatFinderMainActivity.SELECT_SAT_DIALOG, request.requestCode);
        // The selection request carries the current position, which the list uses to work out
        // elevation and azimuth.
        assertEquals(Phone.LATITUDE, request.intent.getDoubleExtra("MESSAGE_LATITUDE", 0), 1e-9);
        assertEquals(Phone.LONGITUDE, request.intent.getDoubleExtra("MESSAGE_LONGITUDE", 0), 1e-9);

        SatSelectActivity select = Robolectric.buildActivity(SatSelectActivity.class, request.intent).setup().get();
        ListView list = select.findViewById(R.id.satList);
        ListAdapter adapter = list.getAdapter();
        List<String> names = new ArrayList<>();
        // Every listed satellite must be at least 1° above the horizon.
        for (int i = 0; i < adapter.getCount(); i++) {
            SatellitePosition position = (SatellitePosition) adapter.getItem(i);
            assertTrue(position.getElevation() >= 1);
            names.add(position.getSatellite().toString());
        }
        List<String> sorted = new ArrayList<>(names);
        // Sorting with null uses natural order, so the list must already be in alphabetical order.
        sorted.sort(null);
        assertEquals(sorted, names);
        assertFalse(names.contains("Galaxy 15"));   // -39° at this place
        int astra = names.indexOf("Astra 19.2E");
        View row = adapter.getView(astra, null, list);
        assertEquals("Astra 19.2E", ((TextView) row.findViewById(R.id.txtSatName)).getText().toString());
        // The row shows azimuth and elevation with two decimals and a degree sign, and the orbit
        // position as east or west with its degrees.
        assertEquals("169.84°", ((TextView) row.findViewById(R.id.txtAzimut)).getText().toString());
        assertEquals("34.27°", ((TextView) row.findViewById(R.id.txtElevation)).getText().toString());
        assertEquals("(east 19.2°)", ((TextView) row.findViewById(R.id.txtangle)).getText().toString());
        View west = adapter.getView(names.indexOf("EchoStar 16"), null, list);
        assertEquals("(west 61.5°)", ((TextView) west.findViewById(R.id.txtangle)).getText().toString());

        // Picking a row ends the selection with RESULT_OK.
        list.performItemClick(row, astra, 0);
        assertTrue(select.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        // The test hands the selection's result to the finder itself.
        shadowOf(finder).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        assertEquals("Astra 19.2E", text(finder, R.id.btnSatSelect));
        // The azimuth of 169.84 is shown as 169°. With the heading at 100, 169 - 100 = 69 gives
        // "to the right" and 69°.
        assertEquals("Azimuth 169°", text(finder, R.id.txtSatPosition));
        assertEquals("to the right", text(finder, R.id.txtWohin));
        assertEquals("69°", text(finder, R.id.txtdrehen));
        // The elevation view must draw the 34.27° elevation as 34°.
        assertTrue(drawnTexts(finder.findViewById(R.id.elevationView)).contains("34°"));

        finder.findViewById(R.id.btnSatSelect).performClick();
        Intent again = shadowOf(finder).getNextStartedActivityForResult().intent;
        SatSelectActivity cancelled = Robolectric.buildActivity(SatSelectActivity.class, again).setup().get();
        cancelled.findViewById(R.id.btnCancel).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
        // Cancelling returns RESULT_CANCELED with no data, and the finder keeps the satellite it
        // already had.
        assertNull(shadowOf(cancelled).getResultIntent());
        shadowOf(finder).receiveResult(again, Activity.RESULT_CANCELED, null);
        assertEquals("Astra 19.2E", text(finder, R.id.btnSatSelect));
    }

    static List<String> drawnTexts(View view) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        // Reads the text history the canvas shadow records while the view draws.
        ShadowLegacyCanvas shadow = Shadow.extract(canvas);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < shadow.getTextHistoryCount(); i++) {
            texts.add(shadow.getDrawnTextEvent(i).text);
        }
        return texts;
    }

    @Test
    public void satelliteOnTheSameLongitudeIsDueSouthOrDueNorth() {
        Satellite astra = Satellite.find("Astra 19.2E");
        // The satellite and the place share the longitude 19.2, so the azimuth is exactly 180 at
        // 48.1 north and exactly 0 at 33.9 south.
        assertEquals(180.0, new SatellitePosition(astra, new Position(19.2, 48.1)).getAzimut(), 0);
        assertEquals(0.0, new SatellitePosition(astra, new Position(19.2, -33.9)).getAzimut(), 0);
    }

    @Test
    public void turnInstructionFollowsTheHeadingBands() {
        SatFinderMainActivity finder = startFinder().get();
        Vibrator vibrator = (Vibrator) finder.getSystemService(Activity.VIBRATOR_SERVICE);
        choose(finder, "Astra 19.2E");   // azimuth 169° here
        // Each row holds a heading, the expected instruction, the degrees left to turn and their
        // colour. Against 169°, headings of 149 and 189 are 20° off and red, 164 and 174 are 5°
        // off and blue, and 169 is on target with no number.
        Object[][] bands = {
                {149.5, "to the right", "20°", Color.RED},
                {164.5, "slowly to the right", "5°", Color.BLUE},
                {169.5, "Perfect!", "", Color.BLACK},
                {174.5, "slowly to the left", "5°", Color.BLUE},
                {189.5, "to the left", "20°", Color.RED},
        };
        for (Object[] band : bands) {
            Phone.turnTo((Double) band[0]);
            assertEquals(band[1], text(finder, R.id.txtWohin));
            assertEquals(band[2], text(finder, R.id.txtdrehen));
            assertEquals(band[3], ((TextView) finder.findViewById(R.id.txtdrehen)).getCurrentTextColor());
            if (band[1].equals("Perfect!")) {
                // Reaching the perfect band vibrates once for 100 ms.
                assertTrue(shadowOf(vibrator).isVibrating());
                assertEquals(100, shadowOf(vibrator).getMilliseconds());
                // After the 100 ms vibration has ended, moving 1° within the perfect band must not
                // vibrate again.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                Phone.turnTo(170.5);   // still within the perfect band: no second vibration
                assertEquals("Perfect!", text(finder, R.id.txtWohin));
                assertFalse(shadowOf(vibrator).isVibrating());
            }
        }
    }

    @Test
    public void lastSatelliteIsStoredOnPauseAndChosenAgain() {
        ActivityController<SatFinderMainActivity> first = startFinder();
        choose(first.get(), "Hot Bird 13A");
        // The chosen satellite is stored on the way out, and a new finder has to show it and its
        // azimuth.
        first.pause().stop().destroy();

        SatFinderMainActivity second = startFinder().get();
        assertEquals("Hot Bird 13A", text(second, R.id.btnSatSelect));
        assertTrue(text(second, R.id.txtSatPosition).startsWith("Azimuth "));
    }

    @Test
    public void calibrationStartsOnTouchAndOnceOnLowAccuracy() {
        SatFinderMainActivity finder = startFinder().get();
        // A touch-down on the calibrate text starts the calibration screen.
        finder.findViewById(R.id.txtCalibrate).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CalibrateActivity.class.getName(), shadowOf(finder).getNextStartedActivity().getComponent().getClassName());

        Phone.reportAccuracy(SensorManager.SENSOR_STATUS_ACCURACY_LOW);
        // One second of idling lets a delayed start run. Low accuracy starts calibration, and a
        // further unreliable report must not start it a second time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(CalibrateActivity.class.getName(), shadowOf(finder).getNextStartedActivity().getComponent().getClassName());
        Phone.reportAccuracy(SensorManager.SENSOR_STATUS_UNRELIABLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertNull(shadowOf(finder).getNextStartedActivity());
    }

    @Test
    public void hardwareAccelerationOnlyBelowAndroid7() {
        String release = Build.VERSION.RELEASE;
        try {
            // RELEASE is a string: "15" must refuse hardware acceleration and "6.0.1" must allow
            // it.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "RELEASE", "15");
            assertFalse(Settings.canEnableHardwareAcceleration());
            ReflectionHelpers.setStaticField(Build.VERSION.class, "RELEASE", "6.0.1");
            assertTrue(Settings.canEnableHardwareAcceleration());
        } finally {
            // The real value is restored even when an assertion fails, so other tests see the true
            // version.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "RELEASE", release);
        }
    }
}
