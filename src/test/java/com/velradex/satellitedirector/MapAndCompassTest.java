/*
 * Tests the live map and the compass screen with sensors added and GPS on at a known fix. The map
 * has to centre on that fix when it becomes ready and move to a simulated new fix. With every
 * location provider off, starting the map shows the no-position toast. The compass has to show
 * whole degrees and turn its dial by the negated heading.
 */
package com.velradex.satellitedirector;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.velradex.satellitedirector.activities.MapsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Jobs 7 and 8: the live map and the compass. */
@RunWith(RobolectricTestRunner.class)
public class MapAndCompassTest {

    @Before
    public void setUp() {
        Phone.addSensors();
        Phone.gpsOn();
    }

    @Test
    public void liveMapFollowsThePosition() {
        MapsActivity maps = Robolectric.buildActivity(MapsActivity.class).setup().get();
        // Lets getMapAsync deliver onMapReady, which centres the camera.
        shadowOf(Looper.getMainLooper()).idle();
        CameraPosition camera = SatFinderTest.map(maps, R.id.mapView).getCameraPosition();
        assertEquals(Phone.LATITUDE, camera.target.latitude, 1e-9);
        assertEquals(Phone.LONGITUDE, camera.target.longitude, 1e-9);

        // The simulated fix reaches the model as location listener, and the camera has to follow
        // it.
        shadowOf(Phone.locationManager()).simulateLocation(Phone.location(-33.9, 18.4));
        shadowOf(Looper.getMainLooper()).idle();
        camera = SatFinderTest.map(maps, R.id.mapView).getCameraPosition();
        assertEquals(-33.9, camera.target.latitude, 1e-9);
        assertEquals(18.4, camera.target.longitude, 1e-9);
    }

    @Test
    public void liveMapWithoutLocationProviderSaysSo() {
        // Both providers are off before the screen starts, so its position request fails in
        // onResume.
        Phone.locationOff();
        MapsActivity maps = Robolectric.buildActivity(MapsActivity.class).setup().get();
        assertEquals(maps.getString(R.string.error_msg_no_pos), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void compassTurnsItsDialWithTheHeading() {
        MainActivityCompass compass = Robolectric.buildActivity(MainActivityCompass.class).setup().get();
        // The half degree keeps the input off a whole number, and the expected text is 100, not
        // 101.
        Phone.turnTo(100.5);
        assertEquals("100°", SatFinderTest.text(compass, R.id.txtGrad));
        // The dial turns by minus the heading, so 100° becomes a rotation of -100.
        assertEquals(-100f, compass.findViewById(R.id.scaleView).getRotation(), 0f);
        Phone.turnTo(250.5);
        assertEquals("250°", SatFinderTest.text(compass, R.id.txtGrad));
        assertEquals(-250f, compass.findViewById(R.id.scaleView).getRotation(), 0f);
    }
}
