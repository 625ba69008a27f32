package com.velradex.satellitedirector;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.velradex.satellitedirector.activities.MapsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void eachMenuEntryOpensItsScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Object[][] entries = {
                {R.id.satfinder, SatFinderMainActivity.class},
                {R.id.levelmeter, LevelMeter.class},
                {R.id.inclinometer, InclinometerActivity.class},
                {R.id.livemap, MapsActivity.class},
                {R.id.compass, MainActivityCompass.class},
        };
        for (Object[] entry : entries) {
            main.findViewById((Integer) entry[0]).performClick();
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(((Class<?>) entry[1]).getName(), started.getComponent().getClassName());
        }
        main.findViewById(R.id.moreapps).performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/developer?id=Example+Developer", store.getDataString());
    }
}
