/*
 * Checks the main menu screen with Robolectric. Each menu button must start its screen, and the
 * more-apps button must open a VIEW intent with the store address. A stub interstitial that never
 * shows, but keeps the callback it is given, checks that a failed ad still opens the chosen screen
 * once the failure is reported.
 */
package com.velradex.satellitedirector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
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
        // Each row pairs a button id with the screen class its click must start.
        // getNextStartedActivity takes each intent off the queue, so each check sees only the
        // click just made.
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

    /** An interstitial that the ad service fails to show still opens the screen. */
    @Test
    public void interstitialThatCannotShowStillOpensTheScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drops the intents started during setup, so the null check below sees only what the click
        // started.
        shadowOf(main).clearNextStartedActivities();
        final FullScreenContentCallback[] callback = new FullScreenContentCallback[1];
        // An interstitial whose show does nothing and which keeps the callback it is handed.
        // Setting mInterstitialAd sends the click through the ad path.
        main.mInterstitialAd = new InterstitialAd() {
            @Override
            public void show(Activity activity) {
            }

            @Override
            public void setFullScreenContentCallback(FullScreenContentCallback fullScreenContentCallback) {
                callback[0] = fullScreenContentCallback;
            }
        };
        main.findViewById(R.id.compass).performClick();
        // While the ad is pending, the click alone starts nothing.
        assertNull(shadowOf(main).getNextStartedActivity());
        // The callback is stored only if the click set it. Reporting the failure through it must
        // start the compass screen.
        callback[0].onAdFailedToShowFullScreenContent(new AdError());
        assertEquals(MainActivityCompass.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
